/*
 * Builds a wizard page of raster storage settings (pyramid levels and resampling, block sizes and
 * padding, compression and quality, band interleaving) and keeps one GeoRasterStorageParameters
 * record per image file. The vector storageParams, the file combo's items and imgfiles share
 * positions, so index i in each names the same file. Choosing another file in the combo first
 * writes the controls into the record of the file shown before (prevIndex), then loads the new
 * file's record into the controls. The three checkboxes also write their flag straight into the
 * selected record. Validating the page checks the block sizes and then may copy the selected
 * record's settings to every other file.
 */
package oracle.mapviewer.builder.wizard.importimage;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.GeoRasterStorageParameters;
import oracle.mapviewer.share.util.LogFactory;

/**
 * The wizard passes a WizardEvent to wizardValidatePage, and the page rejects itself by casting
 * that event to Cancelable and cancelling it.
 */
public class IIPanelFour extends JPanel implements WizardValidateListener
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Only ever tested for null, in wizardValidatePage, where a null value stops the page from
     * passing.
     */
    String      datasource=null;
    
    private JCheckBox pyramidBox = new JCheckBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel rowblockLabel = new JLabel();
    private JComboBox rowblockCombo = new JComboBox();
    private JLabel columnblockLabel = new JLabel();
    private JComboBox columnblockCombo = new JComboBox() ;
    private JLabel bandblockLabel = new JLabel();
    private JTextField bandblockTxt = new JTextField();
    private JLabel titleLabel = new JLabel();
    private JLabel maxpyrLabel = new JLabel();
    private JTextField maxpyrTxt = new JTextField();
    private JLabel resampleLabel = new JLabel();
    private JComboBox resampleCombo = new JComboBox();    
    private JSeparator blockSep = new JSeparator();
    private JSeparator compressSep = new JSeparator();
    private JSeparator interleavingSep = new JSeparator();
    private JCheckBox defblockBox = new JCheckBox();  
    private JCheckBox compressBox = new JCheckBox();
    private JComboBox compressCombo = new JComboBox();
    private JCheckBox optpaddingBox = new JCheckBox();
    private JLabel compressLabel = new JLabel();
    private JLabel qualityLabel = new JLabel();
    private JSpinner qualitySpinner = new JSpinner();
    /**
     * Quality runs from 0 to 100 in steps of 1 and starts at 75; the model holds Doubles, so
     * getCompressionQuality truncates through intValue.
     */
    private SpinnerModel spinModel = new SpinnerNumberModel(75.0, 0.0, 100.0, 1.0);    
    private JLabel   interleavingLabel = new JLabel();
    private JComboBox interleavingCombo = new JComboBox();
    private JComboBox comboFileList = new JComboBox();
    /**
     * One record per file, in the same order as comboFileList's items and imgfiles;
     * initStorageParams and mergeImageFiles are the only methods that add or remove records.
     */
    Vector<GeoRasterStorageParameters>   storageParams = new Vector<GeoRasterStorageParameters>();
    /**
     * Null until setImageFiles runs; setCurFile, updateStorageParameters and
     * processCheckboxApplyToAll index into it, so they expect it to be set first.
     */
    String [] imgfiles = null;
    /**
     * Position of the file whose values the controls currently show, so updateStorageParameters
     * knows which record to write back to; -1 means no file shown since the list was built, and
     * mergeImageFiles resets it to -1.
     */
    private int prevIndex=-1;

    private JCheckBox applyToAllCheckBox = new JCheckBox();
    private JSeparator applyToAllSep = new JSeparator();
    
    /**
     * An exception from jbInit is only printed, leaving the panel as far as it got built.
     */
    public IIPanelFour(String dsrc)
    {
        datasource=dsrc;
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Component initialization
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(529, 343));
        pyramidBox.setText(MessagesBundle.getMessage("Label_pyramid_levels"));
        // Pyramids start ticked, which matches maxpyrTxt and resampleCombo being enabled by
        // default.
        pyramidBox.setSelected(true);
        pyramidBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                pyramidBox_actionPerformed(e);
            }
        });
        defblockBox.setText(MessagesBundle.getMessage("Checkbox_define_blocking"));
        // Blocking starts ticked, so the block fields start enabled to match.
        defblockBox.setSelected(true);
        defblockBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                defblockBox_actionPerformed(e);
            }
        });
        titleLabel.setText(MessagesBundle.getMessage("Label_storage_params"));
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 11));
        maxpyrLabel.setText(MessagesBundle.getMessage("Label_maximum_reduction_level"));
        maxpyrTxt.setToolTipText(MessagesBundle.getMessage("Textfield_max_reductionlevel_tooltip"));
        resampleLabel.setText(MessagesBundle.getMessage("Label_resampling"));
        // getResamplingMode returns the selected one of these strings and setPyramidResamplingMode
        // selects by them; on this non-editable combo a stored mode that is not in the list leaves
        // the selection unchanged.
        resampleCombo.addItem(GeoRasterStorageParameters.RESAMPLING_NN);
        resampleCombo.addItem(GeoRasterStorageParameters.RESAMPLING_BILINEAR);
        resampleCombo.addItem(GeoRasterStorageParameters.RESAMPLING_AVERAGE4);
        resampleCombo.addItem(GeoRasterStorageParameters.RESAMPLING_AVERAGE16);
        resampleCombo.addItem(GeoRasterStorageParameters.RESAMPLING_CUBIC);
  
        rowblockLabel.setText(MessagesBundle.getMessage("Label_row_dimension"));
        columnblockLabel.setText(MessagesBundle.getMessage("Label_column_dimension"));
        bandblockLabel.setText(MessagesBundle.getMessage("Label_band_dimension"));
        compressBox.setText(MessagesBundle.getMessage("Checkbox_apply_compression"));
        compressBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                compressBox_actionPerformed(e);
            }

        });       
        optpaddingBox.setText(MessagesBundle.getMessage("Checkbox_apply_optimal_padding"));
        compressLabel.setText(MessagesBundle.getMessage("Label_compression"));
        qualityLabel.setText(MessagesBundle.getMessage("Label_quality"));
        qualitySpinner.setModel(spinModel);

        interleavingLabel.setText(MessagesBundle.getMessage("Label_interleaving"));
        // This listener drives the per-file save and load described in
        // comboFileList_actionPerformed.
        comboFileList.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                comboFileList_actionPerformed(e);
            }
        });
        
        applyToAllCheckBox.setText(MessagesBundle.getMessage("Checkbox_apply_params_to_all"));
        // Ticked by default, so a passing validation copies the selected file's settings to all
        // other files unless the user clears it.
        applyToAllCheckBox.setSelected(true);        
        
        interleavingCombo.addItem(GeoRasterStorageParameters.INTERLEAVING_BIP);
        interleavingCombo.addItem(GeoRasterStorageParameters.INTERLEAVING_BIL);
        interleavingCombo.addItem(GeoRasterStorageParameters.INTERLEAVING_BSQ);
        
        this.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(comboFileList, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(pyramidBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        this.add(maxpyrLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(maxpyrTxt, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 60, 0));
        // resampleLabel and resampleCombo share grid cell (2, 2) and are offset from each other by
        // their different left insets instead of taking separate columns; the same pattern recurs
        // for the column, padding and quality rows.
        this.add(resampleLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, -50, 0, 0), 0, 0));
        this.add(resampleCombo, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 15, 0, 10), 0, 0));
        this.add(blockSep, new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5, 10, 0, 10), 0, 0));
        
       this.add(defblockBox, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(10, 10, 0, 0), 0, 0));
       this.add(rowblockLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE,  new Insets(5, 10, 0, 0), 0, 0));
       this.add(rowblockCombo, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5,10,0,10), 0, 0));
       this.add(columnblockLabel, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5,-50,0,0), 0, 0));
       // Spans two columns with a 50-pixel left inset so it sits to the right of columnblockLabel,
       // which shares its starting cell.
       this.add(columnblockCombo, new GridBagConstraints(2,5,2,1,0.0,0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5,50,0,10), 0, 0));
       this.add(bandblockLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE,  new Insets(5, 10, 0, 0), 0, 0));
       this.add(bandblockTxt, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 10, 0, 10), 50, 0));
       this.add(optpaddingBox, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, -50, 0, 10), 0, 0));
       this.add(compressSep, new GridBagConstraints(0, 7, 4, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5, 10, 0, 10), 0, 0));
       this.add(compressBox, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
       this.add(compressLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE,  new Insets(5, 5, 0, 0), 0, 0));
       this.add(compressCombo, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 10, 0, 0), 0, 0));
       this.add(qualityLabel, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, -50, 0, 0), 0, 0));
       this.add(qualitySpinner, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, -10, 0, 10), 0, 0));       
       this.add(interleavingSep, new GridBagConstraints(0, 10, 4, 1, 1.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5, 10, 0, 10), 0, 0));
       this.add(interleavingLabel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
           ,GridBagConstraints.EAST, GridBagConstraints.NONE,  new Insets(15, 5, 0, 0), 0, 0));
       this.add(interleavingCombo, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(10, 10, 0, 0), 30, 0));
       
       this.add(applyToAllSep, new GridBagConstraints(0, 12, 4, 1, 1.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5, 10, 0, 10), 0, 0));       
       this.add(applyToAllCheckBox, new GridBagConstraints(1,13, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(10, 10, 0, 0), 0, 0));       
      
        
       // Editable, so a user may type a size not in the list; wizardValidatePage and
       // getRowBlockSize parse whatever text ends up selected. Index 2 selects "256" as the
       // default for both block combos.
       rowblockCombo.addItem("64");
       rowblockCombo.addItem("128");
       rowblockCombo.addItem("256");
       rowblockCombo.addItem("512");
       rowblockCombo.addItem("1024"); 
       rowblockCombo.addItem("2048");
       rowblockCombo.setEditable(true);
       rowblockCombo.setToolTipText(MessagesBundle.getMessage("Editable_combo_box"));
       rowblockCombo.setSelectedIndex(2);
       
       columnblockCombo.addItem("64");
       columnblockCombo.addItem("128");
       columnblockCombo.addItem("256");
       columnblockCombo.addItem("512");
       columnblockCombo.addItem("1024");
       columnblockCombo.addItem("2048");
       columnblockCombo.setEditable(true);
       columnblockCombo.setToolTipText(MessagesBundle.getMessage("Editable_combo_box"));
       columnblockCombo.setSelectedIndex(2);
       
       // getCompressionMode returns one of these strings; since the combo is not editable,
       // setCompressionMode cannot select any other value.
       compressCombo.addItem("DEFLATE");
       compressCombo.addItem("JPEG-B");
       compressCombo.addItem("JPEG-F");

       //If initially not selected, then disable applying compression       
       compressBox_actionPerformed(null);      
       
    }
    
    /**
     * The checks run in order, and the first failure shows a dialog, cancels the event and
     * returns, so the apply-to-all copy happens only for a page that passes every check.
     */
    public void wizardValidatePage(WizardEvent event)
    {
        // Check if datasource is defined
        if(datasource==null)
        {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_datasource_name"), MessagesBundle.getMessage("Warning_message"), 
                    JOptionPane.WARNING_MESSAGE);    
            ((Cancelable)event).cancel();
            return;
        }        
        
         // The row size is checked only while blocking is ticked. A value below 2 and text that
         // Integer.parseInt rejects give the same error: "1" fails the range test and "25x" fails
         // in the parse.
         if(defblockBox.isSelected())
        {
            //Blocking size should be an integer equal to or greater than 2.
            try
            {
                int block=getRowBlockSize();
                if(block<2)
                {
                    JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02200"), 
                        MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);    
                    ((Cancelable)event).cancel();
                    return;
                }
            }catch(Exception e0)
             {
                    JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02200"), 
                         MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);    
                     ((Cancelable)event).cancel();
                     return;                 
             }
        }   
            
         // This column size check sits outside the defblockBox test, so it runs whether or not
         // blocking is ticked.
         try
         {
             int block=getColumnBlockSize();
             if(block<2)
             {
                 JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02200"), 
                     MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);    
                 ((Cancelable)event).cancel();
                 return;
             }
         }catch(Exception e1)
          {
                 JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02200"), 
                      MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);    
                  ((Cancelable)event).cancel();
                  return;                 
          }
         
        //Process apply to all check box
        processCheckboxApplyToAll();
     }
    
     /**
      * Keeps the caller's array itself (no copy) and builds a combo item and a default record for
      * each name.
      */
     public void setImageFiles(String[] files)
     {
         imgfiles=files;
         
         initStorageParams();
     }
     
     public String[] getImageFiles()
     {
         return imgfiles;
     }
    
     /**
      * Appends to whatever the combo and vector already hold, without checking for duplicate
      * names; because getVectorIndex matches case-insensitively and takes the first hit, names
      * that differ only in case resolve to one record.
      */
     private void initStorageParams()
     {
         GeoRasterStorageParameters sp=null;
         String fname=null;
         String mylog="";
         
         for(int i=0;i<imgfiles.length;i++)
         {
            fname=imgfiles[i];
            
            comboFileList.addItem(fname);
            
            //Create new GeoRasterStorageParameters object
            sp=new GeoRasterStorageParameters(fname);
            storageParams.addElement(sp);
       
            mylog ="Inserting file into vector: [file"+i+"]: "+fname;
            log.finest(mylog);
         }
     }
    
    /**
     * Reads the stored record, not pyramidBox, so it reflects the values last saved for that file;
     * an index outside the vector logs a warning and gives false.
     */
    public boolean isPyramidSelected(int index)
    {
        String mylog = "";

        if(index<0 || index>=storageParams.size())
        {
            mylog="File index output range.";
            log.warning(mylog);
            return false;
        }
       
        GeoRasterStorageParameters sp=storageParams.get(index);
        int nLvl=sp.getMaxPyramidLevel();
        
        // An unticked pyramid box, or a stored level of exactly 0, counts as no pyramid. Any other
        // level, including -1 from an unusable field, counts as selected.
        if(nLvl==0 || !sp.getBuildPyramidFlag())
        {
                 return false;
        }else
        {
                return true;
        }
    }    
    
    public boolean isBlockingSelected()
    {
         return defblockBox.isSelected();
    }
    
    public boolean isOptimalPaddingSelected()
    {
        return optpaddingBox.isSelected();
    }
    
    /**
     * Parses the combo's current item, which on an editable combo can be typed text;
     * Integer.parseInt accepts "512" but throws NumberFormatException on " 512" or "512.0", which
     * callers either catch or let propagate.
     */
    public int getRowBlockSize()
    {
       String str = rowblockCombo.getSelectedItem().toString();
       return Integer.parseInt(str);
    }
    
    /**
     * Same parsing and failure rules as getRowBlockSize.
     */
    public int getColumnBlockSize()
    {
        String str = columnblockCombo.getSelectedItem().toString();
        return Integer.parseInt(str);
    }
    
    /**
     * Unlike the block combos, this uses the locale's NumberFormat, which reads a leading number
     * and ignores the rest: "3" and "3 bands" give 3, "2.9" gives 2 through intValue, and "0",
     * negatives, blank or non-numeric text all give -1.
     */
    public int getBandBlockSize()
    {
        NumberFormat nf = NumberFormat.getInstance();
        try
        {
            int rf = nf.parse(bandblockTxt.getText()).intValue();
            return rf >= 1 ? rf : (-1);
        } catch (Exception e)
        {
            return (-1);
        }
    }
    
    /**
     * Same rules as getBandBlockSize, so an empty field saved through setCurStorageParams is
     * stored as -1, which isPyramidSelected still counts as a selected pyramid.
     */
    public int getMaxPyramidLevel()
    {
        NumberFormat nf = NumberFormat.getInstance();
        try
        {
            int rf = nf.parse(maxpyrTxt.getText()).intValue();
            return rf >= 1 ? rf : (-1);
        } catch (Exception e)
        {
            return (-1);
        }
    }
  
    public String getResamplingMode()
    {
        return resampleCombo.getSelectedItem().toString();
    }
    
    /**
     * Syncs the enabled state, then writes only the build flag into the selected file's record;
     * the level and resampling mode reach the record through setCurStorageParams. With no
     * selection (index -1, as before any files are listed) it stops after the enabling step.
     */
    private void pyramidBox_actionPerformed(ActionEvent e)
    {
        if(pyramidBox.isSelected())
        {
        	maxpyrTxt.setEnabled(true);
            resampleCombo.setEnabled(true);
        }else
        {
        	maxpyrTxt.setEnabled(false);
            resampleCombo.setEnabled(false);
        }
        
        //Update storage information
        int index=comboFileList.getSelectedIndex();
        if(index<0)
        {
            return;
        }        
        GeoRasterStorageParameters spSel=storageParams.get(index);
        if(spSel==null)
        {
            return;
        }
        
        spSel.setBuildPyramidFlag(pyramidBox.isSelected());
    }
    
    public boolean isCompressionSelected()
    {
         return compressBox.isSelected();
    }
    
    public String getCompressionMode()
    {
        return compressCombo.getSelectedItem().toString();
    }
    
    /**
     * jbInit calls this with a null event before any file is listed, so there only the enabling
     * step runs, disabling the mode and quality controls while compression is unticked. The event
     * argument is never read, which is why null is allowed.
     */
    private void compressBox_actionPerformed(ActionEvent e)
    {
         if(compressBox.isSelected())
         {
         	compressCombo.setEnabled(true);
            qualitySpinner.setEnabled(true);
         }else
         {
        	compressCombo.setEnabled(false);
            qualitySpinner.setEnabled(false);          
         }
         
         //Update storage information
         int index=comboFileList.getSelectedIndex();
         if(index<0)
         {
             return;
         }
         
         GeoRasterStorageParameters spSel=storageParams.get(index);
         if(spSel==null)
         {
             return;
         }
               
         spSel.setCompressFlag(compressBox.isSelected());
    }
    
    /**
     * Enables or disables all four blocking controls together, then writes only the blocking flag
     * into the selected record; the sizes and padding are saved by setCurStorageParams.
     */
    private void defblockBox_actionPerformed(ActionEvent e)
    {
        if(defblockBox.isSelected())
        {
            rowblockCombo.setEnabled(true);
            columnblockCombo.setEnabled(true);
            bandblockTxt.setEnabled(true);
            optpaddingBox.setEnabled(true);
        }else
        {
            rowblockCombo.setEnabled(false);
            columnblockCombo.setEnabled(false);
            bandblockTxt.setEnabled(false);
            optpaddingBox.setEnabled(false);
        }
        
        //Update storage information
        int index=comboFileList.getSelectedIndex();
        if(index<0)
        {
            return;
        }
        
        GeoRasterStorageParameters spSel=storageParams.get(index);
        if(spSel==null)
        {
            return;
        }
                 
        spSel.setBlockingFlag(defblockBox.isSelected());
   }

    /**
     * The cast holds because jbInit installs spinModel, a SpinnerNumberModel; a value of 75.0
     * reads back as 75.
     */
    public int getCompressionQuality()
    {
         return ((SpinnerNumberModel)qualitySpinner.getModel()).getNumber().intValue();
    }
    
    public String getInterleavingMode()
    {
        return interleavingCombo.getSelectedItem().toString();
    }
    
    /**
     * The name must match a listed file: an unknown name makes getVectorIndex return -1, which
     * Vector.get rejects with ArrayIndexOutOfBoundsException.
     */
    public GeoRasterStorageParameters getStorageParameters(String fname)
    {
    	int index=getVectorIndex(fname);    	
    	return storageParams.get(index);
    }
    
    /**
     * Linear scan comparing names case-insensitively; it returns the first match, or -1 when none
     * match or the vector is empty.
     */
    private int getVectorIndex(String fname)
    {
    	String mylog = "";
    	GeoRasterStorageParameters sp = null;
    	int fileIndex=-1;
    	
    	 for(int i = 0; i < storageParams.size(); i++)
         {
             sp = storageParams.get(i);
            
             //GeoRasterStorageParameters object may be found just as wanted.
             if(sp.getFileName().equalsIgnoreCase(fname))
             {
                 fileIndex = i;
                 break;
             }
         }
    	 
     	mylog="file "+fname+"'s index is "+fileIndex;
     	log.finest(mylog);
     	
     	return fileIndex;
    }
    
    /**
     * Lets a caller save the controls into the selected file's record without changing the
     * selection. Pointing prevIndex at the selection first skips the -1 branch of
     * updateStorageParameters, and a NumberFormatException from a typed block size is not caught
     * here.
     */
    public void updateCurSel()
    {    			
    	int index = comboFileList.getSelectedIndex();
        if(index < 0)
        {
            return;
        }
        prevIndex = index;
    	
        updateStorageParameters();
    }
   
    /**
     * Loads the record for imgfiles[index] into the controls, so index must be below
     * imgfiles.length. A group's values are copied only when its flag is set, so a group whose
     * flag is off keeps the previous file's values in its disabled controls. setSelected fires no
     * ActionEvent, so each checkbox handler is called explicitly to sync enablement; it also
     * rewrites the same flag into the selected record.
     */
    public void setCurFile(int index)
    {            
        GeoRasterStorageParameters sp = null;
        String fname = "";
        String mylog = "";
        int fileIndex=1;
        
        if(index < 0)
        {
            return;
        }
               
        mylog = "set record for "+imgfiles[index]+index;
        log.finest(mylog);
        
        fname = imgfiles[index];
        
        fileIndex=getVectorIndex(fname);
        // The name may not be found, for example when imgfiles and the vector hold different
        // names; nothing is loaded then and prevIndex is left as it was.
        if(fileIndex<0 || fileIndex>storageParams.size()-1)
       	{
       		 return;
       	}        
         
        //Obtain storage record from the vector
        sp = storageParams.get(fileIndex);

//Update compression
       if(sp.getCompressFlag())
       {
    	   compressBox.setSelected(true);
    	   setCompressionMode(sp.getCompressionMode());
    	   setCompressionQuality(sp.getCompressionQuality());
       }else
       {
    	   compressBox.setSelected(false);
       }
       compressBox_actionPerformed(null);
        
       if(sp.isBlockingSelected())
       {
    	   defblockBox.setSelected(true);
    	   // The block combos are editable, so setColumnBlockSize and setRowBlockSize can show a
    	   // stored size that is not in the list, such as 300.
    	   setBandBlockSize(sp.getBandBlockDimension());
    	   setColumnBlockSize(sp.getColumnBlockDimension());
    	   setRowBlockSize(sp.getRowBlockDimension());       	   
       }else
       {
    	   defblockBox.setSelected(false);
       }
       defblockBox_actionPerformed(null);
       
//Update pyramid
       if(sp.getBuildPyramidFlag())
       {
    	   pyramidBox.setSelected(true);
    	   // A stored level of -1 shows as "-1", and getMaxPyramidLevel reads it back as -1 on the
    	   // next save.
    	   setMaxPyramidLevel(sp.getMaxPyramidLevel());
    	   setPyramidResamplingMode(sp.getPyramidResamplingMode());
       }else
       {
    	   pyramidBox.setSelected(false);
       }
       pyramidBox_actionPerformed(null);

//Update optimal padding
       if(sp.getOptimalPaddingFlag())
       {
    	   optpaddingBox.setSelected(true);
       }else
       {
    	   optpaddingBox.setSelected(false);
       }
       
//Update interleaving
       setInterleavingMode(sp.getInterleavingMode());
       
       //Save last selected file index
        prevIndex = index;
     }
     
   
    public void setBandBlockSize(int bs)
    {
    	bandblockTxt.setText(""+bs);
    }
    
    public void setColumnBlockSize(int cs)
    {
    	// The int is turned into a String because the combo items are Strings; "256" then matches
    	// the existing item rather than adding a typed value.
    	columnblockCombo.setSelectedItem(""+cs);
    }
    
    public void setRowBlockSize(int rs)
    {
    	rowblockCombo.setSelectedItem(""+rs);
    }
    
    /**
     * The combo is not editable, so a mode string that is not one of its items leaves the current
     * selection in place.
     */
    public void setCompressionMode(String s)
    {
    	compressCombo.setSelectedItem(s);
    }
       
    public void setCompressionQuality(int val)
    {
    	// Stored as a Double to match the model's bounds and step; getCompressionQuality reads
    	// through Number.intValue.
    	qualitySpinner.setValue(Double.valueOf(val));
    }
    
    public void setMaxPyramidLevel(int lvl)
    {
    	maxpyrTxt.setText(""+lvl);
    }
    
    public void setPyramidResamplingMode(String rm)
    {
    	resampleCombo.setSelectedItem(rm);
    }
    
    public void setInterleavingMode(String im)
    {
    	interleavingCombo.setSelectedItem(im);
    }
    
    /**
     * The order matters because the controls still show the file being left, so they are saved
     * into that record before setCurFile overwrites them with the new file's values. A typed block
     * size that fails to parse aborts only the save: setCurStorageParams parses both sizes before
     * writing anything, so the old record stays intact and the switch still goes ahead.
     */
    private void comboFileList_actionPerformed(ActionEvent e)
    {
       JComboBox cb = (JComboBox)e.getSource();
       int index = cb.getSelectedIndex();
       int n=cb.getItemCount();

       
       String mylog="Item count "+n+"Current selection: "+index;
       log.finest(mylog);

       //First update the current selection
       try
       {
           updateStorageParameters();
       } catch (NumberFormatException ex)
       {
           log.warning("Block size is not an integer; settings not saved.");
       }
      
       //Then set new item's record
       setCurFile(index);
    }
    
    /**
     * Returns true only when a record was written. With no records it does nothing. With prevIndex
     * at -1 no file has been shown since the list was built, so it only marks position 0 as shown
     * and writes nothing.
     */
    private boolean updateStorageParameters()
    {
        String mylog = "";
        String fname="";
        
        if(storageParams.size() <= 0)
        {
        	mylog = "No storageParams objects to update.";
        	log.finest(mylog);
            return false;
        }
        
        if(prevIndex == -1)
        {
            mylog="Selection not set. Set it to "+imgfiles[0];
            log.finest(mylog);
            prevIndex=0;
            return false;
        }
          
        fname = imgfiles[prevIndex];

        // This local shadows the field and holds the vector position found by name;
        // setCurStorageParams still reads the field for its log message.
        int prevIndex=getVectorIndex(fname);
        
        mylog="prevname: "+fname+"; previndex: "+prevIndex+"vector size: "+storageParams.size();
        log.finest(mylog);
        
        if(prevIndex<0 || prevIndex>=storageParams.size())
        {
            mylog="Error encounted.";
            log.warning(mylog);
            return false;
        }
        
        //Get the record again and update it
        GeoRasterStorageParameters sp = storageParams.get(prevIndex);
        
        setCurStorageParams(sp);
               
        return true;
    }
    
    /*
     * This method is to update StorageParameters that already existing.
     */
    public void setCurStorageParams(GeoRasterStorageParameters sp)
    {
    	 // Both block sizes are parsed before any setter runs, so a NumberFormatException from
    	 // either leaves sp untouched.
    	 int colBlock = getColumnBlockSize();
    	 int rowBlock = getRowBlockSize();
    	 sp.setBandBlockDimension(getBandBlockSize());
         sp.setColumnBlockDimension(colBlock);
         sp.setRowBlockDimension(rowBlock);
         sp.setOptimalPaddingFlag(optpaddingBox.isSelected());
         
         //Compression flag
         if(compressBox.isSelected())
         {
             // Mode and quality are written only while compression is ticked; when it is unticked,
             // the record keeps its earlier mode and quality and only its flag is cleared.
             sp.setCompressFlag(true);
             sp.setCompressionMode(getCompressionMode());
             sp.setCompressionQuality(getCompressionQuality());
         } else
         {
             sp.setCompressFlag(false);
         }
         
         //Pyramid flag
         if(pyramidBox.isSelected())
         {
             // Same pattern as compression: level and resampling mode are saved only while
             // pyramids are ticked.
             sp.setBuildPyramidFlag(true);
             sp.setMaxPyramidLevel(getMaxPyramidLevel());
             sp.setPyramidResamplingMode(getResamplingMode());
         } else
         {
        	 sp.setBuildPyramidFlag(false);
         }
         
         //Interleaving mode
         sp.setInterleavingMode(getInterleavingMode());
         
         String mylog = "";
         
         // Re-reads the controls for logging and indexes imgfiles by the prevIndex field, so that
         // field must be a valid position when this runs.
         mylog = "\n[file name] " + imgfiles[prevIndex] + "\n[bnd block] " + getBandBlockSize() + "\n[col block] " + getColumnBlockSize() + "\n[row block] " + getRowBlockSize();
         log.finest(mylog);          	
    }
    
    /**
     * Reconciles the records with a new file list, matching names case-insensitively. Surviving
     * files keep their records and order, dropped files lose theirs, and new files get fresh
     * records at the end. For old [a, b, c] and updated [c, d], a and b are removed and d is
     * appended, giving [c, d].
     */
    public void mergeImageFiles(String[] oldimgfiles,String[] updatedimgfiles)
    {    	
    	//First, process the case where files are deleted or modified
        for(int i=0;i<oldimgfiles.length;i++)
        {
        	boolean bFound=false;
        	
        	for(int j=0;j<updatedimgfiles.length;j++)
        	{
        		if(oldimgfiles[i].equalsIgnoreCase(updatedimgfiles[j]))
        		{
        			//Yet the file is not deleted
        			bFound=true;
        			break;
        		}
        	}
        	
        	//Should delete corresponding StorageParameters object
        	if(!bFound)
        	{
        		//Find the object in the vector
        		int index=getVectorIndex(oldimgfiles[i]);
        		// The index is looked up by name each time, so earlier removals shifting later
        		// positions do no harm.
        		if(index>=0)
        		{        			
        			GeoRasterStorageParameters sp=storageParams.get(index);
        			storageParams.removeElementAt(index);
        			sp=null;
        		}
        	}
        }
        
        //Second, process the case where files are newly added
        for(int i=0;i<updatedimgfiles.length;i++)
        {
        	boolean bFound=false;
        	
        	for(int j=0;j<oldimgfiles.length;j++)
        	{
        		if(updatedimgfiles[i].equalsIgnoreCase(oldimgfiles[j]))
        		{
        			bFound=true;
        			break;
        		}
        	}
        	
        	if(!bFound)
        	{
        		// A new file starts with the record's constructor defaults, not with the values
        		// currently in the controls.
        		GeoRasterStorageParameters sp=new GeoRasterStorageParameters(updatedimgfiles[i]);
        		storageParams.addElement(sp);
        	}
        }
    	
       //Third, update the drop-down list
        comboFileList.removeAllItems();
        // imgfiles is rebuilt from the vector so both keep the same order as the combo items
        // filled below.
        String[] tmpfiles=new String[storageParams.size()];
        //Update file array
        imgfiles=tmpfiles;
        // Reset before the combo is refilled, so any selection event during refilling does not
        // write the controls into whichever record now sits at the old position.
        prevIndex=-1;
        for(int i=0;i<storageParams.size();i++)
        {
        	tmpfiles[i]=storageParams.get(i).getFileName();
        	comboFileList.addItem(tmpfiles[i]);
        }
        
    }
    
    /**
     * Copies every field of the selected file's stored record, not the controls, into each other
     * record. The controls reach that record when the file list moves off it or through
     * updateCurSel, and its three flags also through the checkbox handlers. The loop runs over
     * imgfiles.length and indexes storageParams with the same i, so both must hold one entry per
     * file.
     */
    private void processCheckboxApplyToAll()
    {
    	int index=comboFileList.getSelectedIndex();
        if(index<0)
        {
            return;
        }
        
        GeoRasterStorageParameters spSel=storageParams.get(index);
        if(spSel==null)
        {
            return;
        }
        
        //If checked, then simply set other files' related parameters; otherwise do nothing
        if(this.applyToAllCheckBox.isSelected())
        {
        	for(int i=0;i<imgfiles.length;i++)
        	{
        		//Don't consider selected file
        		if(i==index)
        		{
        			continue;
        		}
        		
        		GeoRasterStorageParameters sp = storageParams.get(i);        		
        		sp.setBuildPyramidFlag(spSel.getBuildPyramidFlag());
        		sp.setMaxPyramidLevel(spSel.getMaxPyramidLevel());
        		sp.setPyramidResamplingMode(spSel.getPyramidResamplingMode());
        		sp.setBlockingFlag(spSel.isBlockingSelected());
        		sp.setRowBlockDimension(spSel.getRowBlockDimension());
        		sp.setColumnBlockDimension(spSel.getColumnBlockDimension());
        		sp.setBandBlockDimension(spSel.getBandBlockDimension());
        		sp.setOptimalPaddingFlag(spSel.getOptimalPaddingFlag());
        		sp.setCompressFlag(spSel.getCompressFlag());
        		sp.setCompressionMode(spSel.getCompressionMode());
        		sp.setCompressionQuality(spSel.getCompressionQuality());
        		sp.setInterleavingMode(spSel.getInterleavingMode());
        	}
        	
        	String mylog="Current setting is applied to all files.";
        	log.finest(mylog);
        }
    }
}
