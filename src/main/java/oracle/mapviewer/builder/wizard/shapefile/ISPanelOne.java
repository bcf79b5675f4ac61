/*
 * A wizard page where the user chooses between importing one shapefile and importing several files
 * or directories. Each choice is a titled pane whose title is its own radio button. Selecting a
 * button enables that panel's items and disables the other panel's items. When the wizard tries to
 * leave the page, wizardValidatePage checks only the selected panel, shows a warning on the first
 * problem and cancels the event. The public getters also read from whichever panel is selected at
 * the moment they are called, so callers get single-file or multiple-file values depending on the
 * current radio state.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;

public class ISPanelOne extends JPanel implements WizardValidateListener
{
    private JRadioButton singleRadioButton = new JRadioButton();
    private JRadioButton multiRadioButton  = new JRadioButton();
        
    /**
     * Makes the two radio buttons mutually exclusive, so isSingleFile can treat "single not
     * selected" as meaning the multiple-file option was chosen.
     */
    private ButtonGroup group = new ButtonGroup();
    /**
     * Built in the constructor instead of here because it needs the data source string.
     */
    private SingleFilePanel singlePanel     = null;
    private MultipleFilesPanel multiPanel = new MultipleFilesPanel();
    private TitledPane singleTPanel         = new TitledPane();
    private TitledPane multiTPanel          = new TitledPane();
    private GridBagLayout gridBagLayout1    = new GridBagLayout();
    private GridBagLayout gridBagLayout2    = new GridBagLayout();
    private GridBagLayout gridBagLayout3    = new GridBagLayout();
    private JLabel label_Filler             = new JLabel();
    private JLabel titleLabel               = new JLabel();    
    /**
     * Data source name, used by Methods.tableExists during validation; the same value is given to
     * the single-file panel.
     */
    private String dataSource               = null;
	
    public ISPanelOne(String dsrc)
    {

    	dataSource = dsrc;
    	// Must run before jbInit so that the panel exists when jbInit places it in its titled
    	// pane.
    	singlePanel = new SingleFilePanel(dsrc); 
        try 
        {
            jbInit();
        }
        catch (Exception e)
        {
            // Layout errors are printed and swallowed, so the constructor still returns a page
            // even if it is only partly built.
            e.printStackTrace();
        }
    }

    /**
     *
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout3);
        this.setSize(new Dimension(370, 333));
        titleLabel.setText(MessagesBundle.getMessage("Data_selection"));
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        
        group.add(singleRadioButton);
        group.add(multiRadioButton);
        singleRadioButton.setText(MessagesBundle.getMessage("Single_file"));
        // Single-file is the starting choice, which is why jbInit later disables the multiple-file
        // panel's items so the two panels start in step with the buttons.
        singleRadioButton.setSelected(true);
        singleRadioButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                singleRadioButton_actionPerformed(e);
            }
        });
        
        multiRadioButton.setText(MessagesBundle.getMessage("Multiple_files_or_directories"));
        multiRadioButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                multiRadioButton_actionPerformed(e);
            }
        });
        
        singleTPanel.setLayout(gridBagLayout1);
        multiTPanel.setLayout(gridBagLayout2);
        
        singleTPanel.setContent(singlePanel);
        // Using the radio button as the pane title puts each choice directly above the fields it
        // controls.
        singleTPanel.setTitle(singleRadioButton);
        multiTPanel.setContent(multiPanel);
        multiTPanel.setTitle(multiRadioButton); 
        
        // Matches the default selection above; without this, both panels would start out editable.
        multiPanel.disableItems();
        
        this.add(titleLabel,     new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
        this.add(singleTPanel,   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 6, 10), 0, 0));
        
        // This row is the only one with a vertical weight (1.0), so any extra height goes to the
        // multiple-file pane.
        this.add(multiTPanel,   new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
        
       
    } // end of method jbInit

   /**
    * Cancels leaving the page when the selected input is incomplete or invalid.
    *
    * @param e
    */
    public void wizardValidatePage(WizardEvent e)
    {
        // Checks run in a fixed order and each failure returns at once. For a single file the
        // order is file name, table name present, table name valid, geometry column, and then, for
        // a new table only, that the table does not already exist.
        if (singleRadioButton.isSelected())
        {
            String fileTxt = singlePanel.getFileName(); 
            
            if ((fileTxt == null) || (fileTxt.trim().length() < 1))
            {    
                // Showing the warning and then cancelling the event keeps the wizard on this page.
                JOptionPane.showMessageDialog(this, 
                    MessagesBundle.getMessage("Undefined_shapefile_name"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((oracle.bali.ewt.event.Cancelable) e).cancel();
                return;
            }
            
            
            String tableName = singlePanel.getTableName();
            
            if ((tableName == null) || (tableName.trim().length() < 1))
            {    
                JOptionPane.showMessageDialog(this, 
                    MessagesBundle.getMessage("Undefined_geometry_table"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((oracle.bali.ewt.event.Cancelable) e).cancel();
                return;
            }
            
            // Runs only after the blank check, so Util.isValidTableName is never handed an empty
            // or whitespace-only name.
            if (!Util.isValidTableName(tableName))
            {    
                JOptionPane.showMessageDialog(this, 
                    MessagesBundle.getMessage("Invalid_table_name"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((oracle.bali.ewt.event.Cancelable) e).cancel();
                return;
            }
            
            String columnName = singlePanel.getGeometryColumn();
            
            if ((columnName == null) || (columnName.trim().length() < 1))
            {    
                JOptionPane.showMessageDialog(this, 
                    MessagesBundle.getMessage("Undefined_geometry_column"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((oracle.bali.ewt.event.Cancelable) e).cancel();
                return;
            }
            
            // When isNewTable returns false, the existence check is skipped.
            if (singlePanel.isNewTable())
            {
                // Database lookup through the data source; it comes last, so it runs only once
                // every local check has passed.
                if (Methods.tableExists(dataSource, tableName))
                {
                    JOptionPane.showMessageDialog(this,
                        MessagesBundle.getMessage("Table_already_exists"),
                        MessagesBundle.getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                    ((oracle.bali.ewt.event.Cancelable) e).cancel();
                    return;                
                }
            }
        }
        else
        {
            
            // In multiple-file mode no table name is checked, only the geometry column and then
            // the file list.
            String columnName = multiPanel.getGeometryColumn();
            
            if ((columnName == null) || (columnName.trim().length() < 1))
            {    
                JOptionPane.showMessageDialog(this, 
                    MessagesBundle.getMessage("Undefined_geometry_column"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((oracle.bali.ewt.event.Cancelable) e).cancel();
                return;
            }
            
            String[] files = multiPanel.getFileNames();
            
            // A null array and an empty array are both treated as having no files.
            if ((files == null) || (files.length == 0))
            {    
                // This warning text is a literal English string, unlike the other warnings, which
                // come from MessagesBundle.
                JOptionPane.showMessageDialog(this, 
                    "There are no files to import",
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((oracle.bali.ewt.event.Cancelable) e).cancel();
                return;
            }
                       
        }
        
    } // end of method wizardValidatePage

    /**
     * Returns the SingleFilePanel of this wizard page.
     */
    public SingleFilePanel getSingleFilePanel()
    {
        return singlePanel;
    }

    /**
     * Returns the MultipleFilesPanel of this wizard page.
     */
    public MultipleFilesPanel getMultipleFilesPanel()
    {
        return multiPanel;
    }
	
    /**
     *
     * @param e
     */
    private void singleRadioButton_actionPerformed(ActionEvent e)
    {
        // Keeps which fields are editable in step with the selected radio button.
        singlePanel.enableItems();
        multiPanel.disableItems();
    }

    /**
     *
     * @param e
     */
    private void multiRadioButton_actionPerformed(ActionEvent e)
    {
        singlePanel.disableItems();
        multiPanel.enableItems();
    }
    
    
    public boolean isSingleFile()
    {
        // Reads the live button state, so the answer changes whenever the user switches option.
        return singleRadioButton.isSelected();
    }
    
    /**
     * In single-file mode the one name is wrapped in a one-element array; if this is called before
     * validation, that element may be null or blank. In multiple-file mode the panel's array is
     * returned as it is.
     */
    public String[] getFileNames()
    {
        String[] files = null;
        
        if (isSingleFile())
        {
            files = new String[1];
            files[0] = singlePanel.getFileName();
        }
        else
        {
            files = multiPanel.getFileNames();
        }
       
       return files;
    }
    
    
    
    /**
     * A table name exists only in single-file mode; in multiple-file mode this returns null, so
     * callers must handle null.
     */
    public String getTableName()
    {
        if (isSingleFile())
            return singlePanel.getTableName();
        else
            return null;
    }
    
    /**
     * Takes the geometry column from whichever panel is currently selected.
     */
    public String getGeometryColumn()
    {
        if (isSingleFile())
            return singlePanel.getGeometryColumn();
        else
            return multiPanel.getGeometryColumn();
    }
}
