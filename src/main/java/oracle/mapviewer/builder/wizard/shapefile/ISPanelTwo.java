/*
 * A wizard page that collects the SRID for the imported geometries, plus options for an
 * attribute-name suffix, appending records and building a spatial index. The SRID exists only as
 * locale-formatted text in sridTxt. setSRID formats a long into that text, getSRID parses it back,
 * and jbInit starts it at 8307. The SRID button opens a dialog that lists SRIDs from the data
 * source and writes the chosen one back into the text. When the page is left, validation rejects a
 * negative SRID. For a geodetic SRID with a known data source and shapefile, it also reads the
 * shapefile's extents and asks for confirmation if they fall outside -180..180 by -90..90. The
 * suffix and append getters report false or null whenever their check box is disabled, even if it
 * is checked.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.SRIDPanel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.spatial.util.ShapefileReaderJGeom;

public class ISPanelTwo extends JPanel implements WizardValidateListener
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  /**
   * Data source name, used both to load SRIDs for the dialog and to test whether an SRID is
   * geodetic.
   */
  String datasource    = null;
  
  private JButton sridButton           = new JButton();
  private JTextField sridTxt           = new JTextField(); 
  private JCheckBox extCheck           = new JCheckBox();
  private JCheckBox appendCheck        = new JCheckBox();
  private JCheckBox sptindexCheck      = new JCheckBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel sridLabel             = new JLabel();
  private JLabel fileLabel             = new JLabel();
  /**
   * Created on the first click of the SRID button and then reused for every later dialog.
   */
  private SRIDPanel sridPanel          = null;  
  /**
   * Set through setShapefileName; while it is null, validation skips the extent check.
   */
  private String shapefileName         = null; 
  
  public ISPanelTwo(String dsrc)
  {
    datasource = dsrc;
    try 
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   *
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(274, 166));
    sridLabel.setText(MessagesBundle.getMessage("Label_spatial_reference_info"));
    sridLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    fileLabel.setText(MessagesBundle.getMessage("Label_table_information"));
    fileLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    sridButton.setText(MessagesBundle.getMessage("Button_srid"));
    sridButton.setToolTipText(MessagesBundle.getMessage("Button_srid_tooltip"));
    sridButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        sridButton_actionPerformed(e);
      }
    });

    extCheck.setText(MessagesBundle.getMessage("Label_shapefile_append"));
    appendCheck.setText(MessagesBundle.getMessage("Checkbox_append_records"));
    sptindexCheck.setText(MessagesBundle.getMessage("Checkbox_spatial_index"));
    // The spatial index option starts on.
    sptindexCheck.setSelected(true);
    this.add(sridLabel,     new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
    this.add(sridButton,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
    // The internal padding (ipadx 50) makes the SRID field wide enough to type a value.
    this.add(sridTxt,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 50, 0));

    this.add(fileLabel,     new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 5), 0, 0));
    this.add(extCheck,     new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    this.add(appendCheck,     new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    this.add(sptindexCheck,   new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));

    // Written through setSRID so the default appears in the same locale format that getSRID
    // parses.
    setSRID(8307L);
  } // end of method jbInit
  
  
    /**
     * Cancels leaving the page for a negative SRID, or when the user declines
     * to go on with shapefile extents outside a geodetic SRID's range.
     *
     * @param evt
     */
    public void wizardValidatePage(WizardEvent evt)
    {
        long srid = 0;
        long value;
        try
        {
            value = getSRID();
            // Zero is accepted; only negative values fail here. getSRID already turns unparsable
            // text into 0.
            if (value < 0)
            {
                 JOptionPane.showMessageDialog(this, 
                     MessagesBundle.getMessage("Invalid_srid_value"),
                     MessagesBundle.getMessage("Warning_message"),
                     JOptionPane.WARNING_MESSAGE);
                 ((oracle.bali.ewt.event.Cancelable) evt).cancel();
                 return;
            }
        }
        catch(Exception e)
        {
             JOptionPane.showMessageDialog(this, 
                 MessagesBundle.getMessage("Invalid_srid_value"),
                 MessagesBundle.getMessage("Warning_message"),
                 JOptionPane.WARNING_MESSAGE);
             ((oracle.bali.ewt.event.Cancelable) evt).cancel();
             return;
        }
        
        srid  = value;
        // The SRID is narrowed to int for the geodetic test. The extent check runs only when both
        // the data source and the shapefile name are set.
        if(datasource!=null && shapefileName!=null && Methods.isGeodeticSRid(datasource, (int)srid))
        {
            Rectangle2D rect = getDataExtents();
            // If the extents cannot be read, the page is accepted without any prompt.
            if (rect != null)
            {
                double xmin = rect.getMinX();
                double xmax = rect.getMaxX();
                double ymin = rect.getMinY();
                double ymax = rect.getMaxY();

                // For example, extents of (500000, 4000000) to (600000, 4100000) under a geodetic
                // SRID give xmax > 180, so the user is asked whether to continue.
                if (xmin < -180. || xmax > 180. || ymin < -90. || ymax > 90.)
                {
                    String message = "Shapefile extents appears to be inconsistent with geodetic SRID "
                        + srid + ".\n(" + xmin + "," + ymin + ") , ("
                        + xmax + "," + ymax
                        + ")\nFinal result may be wrong. Continue?";
                    int sel = JOptionPane.showConfirmDialog(this, message,
                        MessagesBundle.getMessage("Warning_message"),
                            JOptionPane.YES_NO_OPTION);
                    // Any answer other than Yes, including closing the dialog, cancels leaving the
                    // page.
                    if (sel != JOptionPane.YES_OPTION)
                    {
                        ((oracle.bali.ewt.event.Cancelable) evt).cancel();
                        return;
                    }
                }
            }
        }
    } // end of method wizardValidatePage 

    /**
     * Returns a long containing the SRID value specified by the user.
     *
     */
    public long getSRID()
    {
        // NumberFormat.parse reads the longest leading number in the current locale, so "8,307"
        // gives 8307 in an English locale, "123abc" gives 123 and "12.7" truncates to 12. Text
        // with no leading number makes parse throw, and this method then returns 0.
        long value = 0;
        
	NumberFormat nf = NumberFormat.getInstance();        
       
        try
        {
	    value = nf.parse(sridTxt.getText()).longValue();
        }
	catch(Exception e)
        {
          value = 0;
        }
       
        return value;
    }
    
    /**
     * Sets the SRID value.
     *
     * @param value
     */
    public void setSRID(long value)
    {
      
	NumberFormat nf = NumberFormat.getInstance(); 
	// Formats with locale grouping, so getSRID can read the same text back.
	sridTxt.setText(nf.format(value));
    }
    
    
    /**
     * Returns the suffix for attribute column names, or null when the option is off.
     */
    public String getAttributeExtension()
    {
        // Returns "_mb" only when the box is both enabled and checked, the same condition under
        // which appendExtensionToColumnNames returns true.
        if (extCheck.isEnabled() && extCheck.isSelected())
            return "_mb";
        else
            return null;
    }
    
    
   /**
    *
    * @param e
    */
    private void sridButton_actionPerformed(ActionEvent e)
    {
        
        // The panel is created once and kept, while a new dialog is built around it on each click.
        if (sridPanel == null)
            sridPanel = new SRIDPanel();

        OlafDialog sridDialog = new OlafDialog(MessagesBundle.getMessage(
            "Select_srid"), sridPanel);
            
        //Search Database for new  SRIDs
        sridPanel.loadSRIDs(datasource);
        
        sridDialog.setHelpTopic("srid_selection");
        
        sridDialog.setSize(450, 350);
        sridDialog.show();

        // If the user finished (not canceled) the dialog receives the selected SRID.
        if (!sridDialog.isCancelled() && sridPanel.getSelectedSRID() != null)
        {
            // The selected SRID string is parsed with Long.parseLong, so it must be plain digits;
            // setSRID then writes it back in locale format.
            setSRID(Long.parseLong( sridPanel.getSelectedSRID()));
        }
        
        // Only the dialog is disposed; sridPanel survives for the next click.
        sridDialog.dispose();
    
    }
    
    /**
     * Returns the extents of the shapefile, or null if it cannot be read.
     */
    private Rectangle2D getDataExtents()
    {
        // Returns null when no name is set. Otherwise it cuts the name at the first ".shp", found
        // case-insensitively, before opening the reader; for example "C:/data/Roads.SHP" becomes
        // "C:/data/Roads".
        String fileName = this.shapefileName;
        if (fileName == null || fileName.length() < 1)
            return null;
       
       String shapefileName = fileName;
       int index = fileName.toLowerCase().indexOf(".shp");
       if (index > -1)
            shapefileName = fileName.substring(0, index);
        
        /*--- Read shapefile extent ---*/
        try
        {
            ShapefileReaderJGeom sfh = new ShapefileReaderJGeom(shapefileName);
            double x1 = sfh.getMinX();
            double x2 = sfh.getMaxX();
            double y1 = sfh.getMinY();
            double y2 = sfh.getMaxY();
            log.info("Shapefile extents: ("+x1+", "+y1+") , ("+x2+", "+y2+")");
            // Stored as a minimum corner plus width and height, so getMinX, getMaxX, getMinY and
            // getMaxY in validation give back the same four bounds.
            return new Rectangle2D.Double(x1, y1, x2-x1, y2-y1);

        }
        catch(Exception ex)
        {
            // Any read failure becomes null, which makes validation skip the extent prompt.
            return null;
        }
    }
    
   /**
    *
    * @param name
    */
    public void setShapefileName(String name)
    {
        shapefileName = name;
    }

    
    public boolean appendExtensionToColumnNames()
    {
        // A disabled box counts as off, whatever its checked state.
        if (extCheck.isEnabled())
          return extCheck.isSelected();
        else
          return false;
    }

    public boolean appendRecords()
    {
        // Like the extension option, appending counts only while the box is enabled.
        if (appendCheck.isEnabled())
          return appendCheck.isSelected();
        else
          return false;
    }

   /**
    * Enables the Extension option.
    *
    * @param enable
    */
    public void enableExtensionCheck(boolean enable)
    {
        extCheck.setEnabled(enable);
        
    }

   /**
    * Enables the Append option.
    *
    * @param enable
    */
    public void enableAppendCheck(boolean enable)
    {
        appendCheck.setEnabled(enable);
    }
    
   /**
    * Sets the Append option to true.
    *
    */
    public void setAppendCheck()
    {
        // Can only switch the option on; clearing it is left to the user.
        appendCheck.setSelected(true);
    }
    
   /**
    * Returns whether to create a spatial index on the table.
    *
    */
    public boolean updateSpatialIndex()
    {
       // Unlike the other options, this one does not check whether its box is enabled.
       return sptindexCheck.isSelected();
    }
}
