/*
 * Modal dialog that runs the metadata validation tool and shows its results as rows of a status
 * icon and a message. The tool's observer notifications reach update(): strings become the task
 * message and descriptors become table rows. The array returned by each validation run is kept in
 * lastValidation so the combo box can later refilter the table by result. Cancel, Close and the
 * progress bar are driven from outside, typically by MetadataValidationThread.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

/** The dialog for managing the user interface of the Metadata 
  * Validation tool. 
  */
public class MetadataValidationDialog extends JDialog implements Observer
{
  /**
   * Only ever set to true, by Cancel or by closing the window, so once cancelled it stays
   * cancelled for the dialog's lifetime.
   */
  private boolean    isCancelled = false;
  private JButton    cancelButton = new JButton();
  private JProgressBar jProgressBar1 = new JProgressBar();
  private JLabel     jLabel1 = new JLabel();
  private JButton    closeButton = new JButton();

  /** Handle to an instance of the metadata validation tool */
  private MetadataValidationTool metadataTool = null;

  /**
   * The table shows rows from this model, which is filled by update() during a run and rebuilt by
   * the combo-box filter afterwards.
   */
  private MetadataValidationTableModel tableModel = new MetadataValidationTableModel();
  private JTable     metadataTable = new JTable(tableModel);
  private JScrollPane scrollPanel = new JScrollPane(metadataTable);
  private JPanel     metadataPanel = new JPanel();
  private JLabel     showLabel = new JLabel();
  private JComboBox  showComboBox = new JComboBox();
  
  /**
   * The three icons match the validation values "true", "false" and "?".
   */
  private ImageIcon okMark = Icons.getIcon("check.png");
  private ImageIcon questionMark = Icons.getIcon("questionmark.gif");
  private ImageIcon errorMark = Icons.getIcon("error.png");

  /**
   * May be null, in which case validateAllMetadata lets the tool validate everything on its own.
   */
  private MapViewerMetadata metadata = null;
  /**
   * Results of the latest run; null before any run or after a run with no items, and the filter
   * then shows an empty table.
   */
  private MetadataValidationDescriptor[] lastValidation = null;

  /** Creates the metadata validation dialog instance.
    * @param parent parent window.
    * @param dataSource database connection data source.
    * @param metadata list of All cachedmaps, basemaps, themes, and styles in database.
    */  
  public MetadataValidationDialog(JFrame parent, String dataSource, MapViewerMetadata metadata)
  {
    // Created modal with an empty title; jbInit sets the title later.
    super(parent, "", true);

    // Each dialog owns its own tool instance for the given data source.
    metadataTool = new MetadataValidationTool(dataSource);
    this.metadata = metadata;

    try
    {
      jbInit();
      setLocationRelativeTo(null);
      // The bar moves without a value until the validation thread switches it to determinate at
      // the end.
      jProgressBar1.setIndeterminate(true);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    metadataPanel.setLayout(new GridBagLayout());
    metadataPanel.setSize(new Dimension(300, 170));
    cancelButton.setText(MessagesBundle.getMessage("Button_cancel"));
    cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          cancel_actionPerformed(e);
        }
      });
    closeButton.setText(MessagesBundle.getMessage("Button_close"));
    closeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          close_actionPerformed(e);
        }
      });
    jProgressBar1.setForeground(new Color(52, 113, 211));
    jLabel1.setText(MessagesBundle.getMessage("Task_message"));
    // Keeps the icon column narrow so the message column gets the remaining width.
    metadataTable.getColumnModel().getColumn(0).setMaxWidth(40);
    showLabel.setText(MessagesBundle.getMessage("Label_list"));
    // The listener is attached before the items are added. Adding the first item to the empty box
    // selects it and fires the listener, which only clears the table because lastValidation is
    // still null.
    showComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showComboBox_actionPerformed(e);
      }
    });

    // Item order is significant: showComboBox_actionPerformed treats index 0 as all, 1 as valid, 2
    // as invalid and 3 as not checked.
    showComboBox.addItem(MessagesBundle.getMessage("All"));
    showComboBox.addItem(MessagesBundle.getMessage("True"));
    showComboBox.addItem(MessagesBundle.getMessage("False"));
    showComboBox.addItem(MessagesBundle.getMessage("Not_checked"));

    metadataPanel.add(jLabel1, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    metadataPanel.add(jProgressBar1, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    metadataPanel.add(cancelButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    metadataPanel.add(showLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    // The label and combo box share grid cell (0,3). The 40-pixel left inset places the combo box
    // just to the right of the label.
    metadataPanel.add(showComboBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 40, 0, 0), 0, 0));
    metadataPanel.add(scrollPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), 0, 0));
    metadataPanel.add(closeButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

    getContentPane().setLayout(new GridBagLayout());
    setSize(new Dimension(500, 360));
    setTitle(MessagesBundle.getMessage("Metadata_validation"));
    setModal(true);
    getContentPane().add(metadataPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

    // Closing the window cancels the same way as the Cancel button, so the tool is told to stop.
    addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          isCancelled = true;
          metadataTool.stopProcessing();
        }
      });
    // Registering here routes the tool's notifications to update().
    metadataTool.addObserver(this);
  }

    /** Sets min and max values for the progress bar.
      * @param min min value, typically zero.
      * @param max max value which indicates 100% complete.
      */
  public void setBarMinMaxValues(int min, int max)
  {
    jProgressBar1.setMinimum(min);
    jProgressBar1.setMaximum(max);
  }

  /** Sets the progress bar value such as 75
    * on a scale of 1 to 100.
    * @param value value for bar
    */
  public void setBarValue(int value)
  {
    jProgressBar1.setValue(value);
  }

  /** Sets progress bar to be indeterminate, which
    * displays a moving bar.
    * @param value true for moving bar; false for progress bar
    */
  public void setBarIndeterminate(boolean value)
  {
    jProgressBar1.setIndeterminate(value);
  }

  private void cancel_actionPerformed(ActionEvent e)
  {
    Cancel();
  }

  private void close_actionPerformed(ActionEvent e)
  {
    this.setVisible(false);
  }

    /** Sets the message describing the current task being performed.
      * @param message task description
      */
  public void setTaskMessage(String message)
  {
    jLabel1.setText(message);
  }

  /** Sets the progress bar value such as 75 on a scale of 1 to 100.
    * @param val value
    */
  public void setProgressValue(int val)
  {
    jProgressBar1.setValue(val);
  }

  /** Indicates whether task was cancelled.
    * @return Returns true if user or metadata validation tool cancelled
    *   task; false otherwise.
    */
  public boolean isCancelled()
  {
    return (isCancelled);
  }

  /** Cancels task. */
  public void Cancel()
  {
    // Setting the flag before stopping the tool lets isCancelled report true even while the tool
    // is still finishing.
    isCancelled = true;
    metadataTool.stopProcessing();
  }

  /** Enables the Cancel button. */
  public void enableCancelButton()
  {
    cancelButton.setEnabled(true);
  }

  /** Disables the Cancel button. */
  public void disableCancelButton()
  {
    cancelButton.setEnabled(false);
  }

  /** Enables the Close button. */
  public void enableCloseButton()
  {
    closeButton.setEnabled(true);
  }
  
  /** Disables the Close button. */
  public void disableCloseButton()
  {
    closeButton.setEnabled(false);
  }

  /** Produces full validation report based on all metadata.
    */
  public void validateAllMetadata()
  {
    // The table and the last result are reset first, so a run that returns nothing leaves both
    // empty.
    tableModel.clearData();
    lastValidation = null;
    if( metadata == null )
      lastValidation = metadataTool.validateAll();
    else
    {
      // Styles and TrueType fonts are merged into one array because validateMetadata takes a
      // single style list. For example, two styles and one font give a three-name array, styles
      // first.
      String[] styles = metadata.getStyles();
      String[] ttfs = metadata.getTTFonts();
      ArrayList stylesArray = new ArrayList();
      if( styles != null )
      {
        for( int i=0; i<styles.length; i++ )
          stylesArray.add(styles[i]);
      }
      if( ttfs != null )
      {
        for( int i=0; i<ttfs.length; i++ )
          stylesArray.add(ttfs[i]);
      }
      String[] allStyles = null;
      // An empty merged list is passed as null rather than as a zero-length array.
      if( stylesArray.size() > 0 )
        allStyles = (String[]) stylesArray.toArray(new String[stylesArray.size()]);
      lastValidation = validateMetadata(metadata.getCachedMaps(),
                                        metadata.getBaseMaps(), metadata.getThemes(),
                                        allStyles);
    }
  }

   /** Produces partial validation report based on
     * a selected set of metadata items.
     * @param tileLayers array of cached map names.
     * @param baseMaps array of base map names.
     * @param themes array of theme names.
     * @param styles array of style & truetype names.
     */
  public void validateMetadataItems(String[] tileLayers, String[] baseMaps,
                         String[] themes, String[] styles)
  {
    tableModel.clearData();
    lastValidation = null;
    // When all four arrays are null or empty the method returns with an empty table and
    // lastValidation null, and the tool is never called.
    if ((tileLayers == null || tileLayers.length == 0) &&
       (baseMaps == null || baseMaps.length == 0) &&
       (themes == null || themes.length == 0) &&
       (styles == null || styles.length == 0))
        return;
    lastValidation = validateMetadata(tileLayers, baseMaps, 
                                        themes, styles);
  }
  
  private MetadataValidationDescriptor[] validateMetadata(String[] tileLayers, String[] baseMaps,
                         String[] themes, String[] styles)
  {                                       
    // The tool's cache is cleared before every run, whether full or partial.
    metadataTool.clearCache();

    return metadataTool.validateMetadata(tileLayers, baseMaps, 
                                      themes, styles);
  }

    /** Indicates to a status update (validation detail or message)
      * to be displayed.
      * @param o Observable instance
      * @param arg argument passed to this method, such as 
      * MetadataValidationDescriptor object containing validation details,
      * and String object containing status message.
      */
  public void update(Observable o, Object arg)
  {
    // Notifications with no argument are ignored.
    if (arg == null)
      return;
    if( (arg instanceof String) )
      setTaskMessage(arg.toString());
    else if( (arg instanceof MetadataValidationDescriptor) )
    {
      MetadataValidationDescriptor mvd = (MetadataValidationDescriptor) arg;
      // Matching is case-insensitive; a validation value other than true, false or ? adds no row.
      if( mvd.getValidation().equalsIgnoreCase("true") )
        tableModel.addRecord(okMark, mvd.getMessage());
      else if( mvd.getValidation().equalsIgnoreCase("false") )
        tableModel.addRecord(errorMark, mvd.getMessage());
      else if( mvd.getValidation().equalsIgnoreCase("?") )
        tableModel.addRecord(questionMark, mvd.getMessage());
    }
  }

  private void showComboBox_actionPerformed(ActionEvent e)
  {
    // The table is rebuilt from lastValidation, not from the rows update() added. For example,
    // with results true, false and ?, choosing index 2 shows only the false row.
    tableModel.clearData();
    if( lastValidation == null )
      return;

    for( int i=0; i<lastValidation.length; i++ )
    {
      MetadataValidationDescriptor mvd = lastValidation[i];

      if( mvd.getValidation().equalsIgnoreCase("true") &&
          (showComboBox.getSelectedIndex() == 0 || showComboBox.getSelectedIndex() == 1))
        tableModel.addRecord(okMark, mvd.getMessage());
      else if( mvd.getValidation().equalsIgnoreCase("false") &&
               (showComboBox.getSelectedIndex() == 0 || showComboBox.getSelectedIndex() == 2))
        tableModel.addRecord(errorMark, mvd.getMessage());
      else if( mvd.getValidation().equalsIgnoreCase("?") &&
               (showComboBox.getSelectedIndex() == 0 || showComboBox.getSelectedIndex() == 3))
        tableModel.addRecord(questionMark, mvd.getMessage());
    }
  }

}
