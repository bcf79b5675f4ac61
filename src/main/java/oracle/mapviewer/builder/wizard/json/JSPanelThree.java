/*
 * Third page of the JSON wizard. It wraps a JSONexportPanel for the output file, SRIDs and spatial
 * window. Before the page is left, it checks that a not yet existing output file is named and that
 * the spatial source handed in earlier yields a theme. Callers fill it through setSourceSRID,
 * setTargetSRID and setDataMBR, which forward to the export panel, and through setSpatialSource,
 * which stores the source for validation.
 */
package oracle.mapviewer.builder.wizard.json;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.control.JSONexportPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.Theme;
import oracle.sdovis.stream.SpatialSource;

/**
 * STEP THREE of JSON Wizard. This panel is to define the output file name and
 * to define optional settings like spatial reference system ids and
 * spatial window.
 */
public class JSPanelThree extends JPanel implements WizardValidateListener
{
  private String dataSource = null;
  
  /**
   * Built in the constructor from the data source with a null second argument; the SRID, extent
   * and file settings of this page all live there.
   */
  private JSONexportPanel jsonPanel = null;


  /**
   * Stays null until setSpatialSource is called, and validation refuses to leave the page while it
   * is null.
   */
  private SpatialSource sptSource = null;


  /**
   * Holds the theme obtained at the last validation that got past the file and source checks.
   */
  private Theme theme = null;

  public JSPanelThree(String dataSrc)
  {
    dataSource = dataSrc;
    jsonPanel = new JSONexportPanel(dataSource,null);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(438, 167));
    this.add(jsonPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5,
            5, 5), 0, 0));

    
  }

  // validate panel before change panel
  public void wizardValidatePage(WizardEvent event)
  {
   
    // Checks run in this order: file name given, file not already present, source set, theme
    // available. The first failure shows a warning and cancels the event, so the wizard stays on
    // this page.
    String filename = jsonPanel.getOutputFile();
    if (filename == null)
    {
      // show error message
      JOptionPane.showMessageDialog(this, MessagesBundle
          .getMessage("Undefined_file_name"), MessagesBundle
          .getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }
    File f = new File(filename);
    // An existing file is refused rather than overwritten.
    if (f.exists())
    {
      // show message file exists..
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getFormattedMessage("file_exists", filename),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }
    if (sptSource == null)
    {
      // show error message
      JOptionPane.showMessageDialog(this, MessagesBundle
          .getMessage("Undefined_datasource"), MessagesBundle
          .getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;

    }
    theme = null;
    // The source is asked for its theme on every validation attempt, and a null result blocks the
    // page.
    theme = sptSource.getTheme();
    if (theme == null)
    {
        JOptionPane.showMessageDialog(this, MessagesBundle
           .getMessage("Unable_to_build_theme"), MessagesBundle
           .getMessage("Warning_message"),
            JOptionPane.WARNING_MESSAGE);
        ((Cancelable) event).cancel();
        return;      
    }
    
    
  }

  public void setSourceSRID(int srid)
  {
    jsonPanel.setSourceSRID(srid);
  }

  public void setTargetSRID(int srid)
  {
    jsonPanel.setTargetSRID(srid);
  }
  
  public void setDataMBR(Rectangle2D mbr)
  {
    // A null box selects the full extent; otherwise the four bounds are copied. For example, a box
    // at (-10, 20) with width 5 and height 3 gives xmin -10, ymin 20, xmax -5 and ymax 23.
    if (mbr == null)
      jsonPanel.setFullExtent();
    else
    {
      jsonPanel.setXMinValue(mbr.getMinX());
      jsonPanel.setYMinValue(mbr.getMinY());
      jsonPanel.setXMaxValue(mbr.getMaxX());
      jsonPanel.setYMaxValue(mbr.getMaxY());
    }
  }

  public JSONexportPanel getJSONPanel()
  {
    return jsonPanel;
  }

  /**
   * Must be called before this page is validated, or validation stops with the undefined data
   * source warning.
   */
  public void setSpatialSource(SpatialSource source)
  {
    sptSource = source;
  }

}
