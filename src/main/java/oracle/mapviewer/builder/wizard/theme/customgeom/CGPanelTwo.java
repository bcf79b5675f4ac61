/*
 * Shows the chosen provider's runtime parameters in a three-column table (name, value, encrypted
 * flag), plus an SRID field and a spatial-index option. setProvider, called from the constructor
 * and later by callers, refills the table through fillParameters from SDataProviderMgr. A
 * table-model listener swaps a row's value cell to a masked password editor and renderer whenever
 * that row's flag column changes. wizardValidatePage checks that the SRID parses, that the
 * provider ID maps to a class name, and that a fresh instance of that class accepts the entered
 * parameters through init. Three buttons pick an SRID, fill a value cell with a file path, and
 * list spatial tables using the provider's metadata parameters.
 */
package oracle.mapviewer.builder.wizard.theme.customgeom;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.customgeom.RuntimeParametersTable;
import oracle.mapviewer.builder.theme.customgeom.RuntimeParametersTableModel;
import oracle.mapviewer.builder.util.AttributeValueTablePanel;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.SRIDPanel;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;

/**
 * Panel two of custom geometry theme wizard, which lists
 * provide parameters and allows to input values for each of them.
 */
public class CGPanelTwo extends JPanel implements WizardValidateListener {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER); 
  
  /**
   * The current provider ID. setProvider compares against it to decide whether the table must be
   * refilled.
   */
  private String provider = null;
  /**
   * Passed to SRIDPanel.loadSRIDs each time the SRID dialog opens.
   */
  public String dataSource = null;
  
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private JLabel providerLabel = new JLabel();
  private JTextField providerTxt = new JTextField();
  private JLabel paramLabel = new JLabel();
  private RuntimeParametersTableModel tableModel = new RuntimeParametersTableModel();
  private RuntimeParametersTable attrTable = new RuntimeParametersTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(attrTable);
  private JLabel sridLabel = new JLabel();
  private JTextField sridTxt = new JTextField();
  private JButton sridButton = new JButton();
  private JCheckBox sptindexCheckBox = new JCheckBox();
  private JButton valueButton = new JButton();
  private JButton metadataButton = new JButton();
  /**
   * Created on the first SRID button click and reused by later clicks.
   */
  private SRIDPanel sridPanel = null;
  
  /**
   * Renders a cell's value inside a JPasswordField so the text appears masked, showing an empty
   * field for null. The same instance is returned for every cell it paints.
   */
  private class PasswordFieldCellRenderer extends JPasswordField 
  implements TableCellRenderer {
    public PasswordFieldCellRenderer() {}
    
    public Component getTableCellRendererComponent(JTable table, 
        Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      if( value!=null )
        setText(value.toString());
      else
        setText("");
      return this;
    }
  }
  
  /**
   * The provider field is set before jbInit so providerTxt can show it. Because the table is still
   * empty at this point, the same-provider shortcut in setProvider does not fire and the
   * parameters are loaded.
   */
  public CGPanelTwo(String dsrc, String providerName) {
    dataSource = dsrc;
    provider = providerName;
    
    // initilize UI objects
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    // add parameters
    setProvider(provider);
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout);
    this.setSize(new Dimension( 330, 272 ));
    providerLabel.setText( MessagesBundle.getMessage("Label_spatial_provider"));
    providerTxt.setText( provider );
    providerTxt.setEditable( false );
    paramLabel.setText( MessagesBundle.getMessage("Provider_parameters"));
    sridLabel.setText(MessagesBundle.getMessage("Label_srid"));
    sridTxt.setText("8307");
    sridButton.setText(MessagesBundle.getMessage("Button_select"));
    sridButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sridButton_actionPerformed(e);
      }
    });
    sptindexCheckBox.setText(MessagesBundle.getMessage("Checkbox_build_spatial_index"));
    // This is only the initial state; fillParameters then enables or disables and checks or
    // unchecks the box according to the provider's capability.
    sptindexCheckBox.setSelected( true );
    valueButton.setText(MessagesBundle.getMessage("Button_select_value"));
    valueButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        valueButton_actionPerformed(e);
      }
    });
    metadataButton.setText(MessagesBundle.getMessage("Button_query_spatial_tables"));
    metadataButton.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        metadataButton_actionPerformed(e);
      }
    });
    
    this.add( providerLabel,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 0), 0, 0));
    this.add( providerTxt,          new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 15), 0, 0));
    this.add( paramLabel,           new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 0), 0, 0));
    this.add( scrollPane,    new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    this.add( sridLabel,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    // sridTxt and sridButton share grid cell (1,1). The text field is widened by an ipadx of 70,
    // and the button's left inset of 100 places it to the right of the field.
    this.add( sridTxt,       new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 70, 0));
    this.add( sridButton,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 100, 0, 0), 0, 0));
    this.add( sptindexCheckBox,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
    this.add( metadataButton,     new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 15), 0, 0));    
    this.add( valueButton,                     new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 15, 5, 15), 0, 0));

    // Only UPDATE events on column 2, the encrypted flag, have an effect. Insert, delete, header
    // and whole-row updates are ignored.
    attrTable.getModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        int firstRow = e.getFirstRow();
        // A whole-table event can report Integer.MAX_VALUE as its last row, so the value is
        // clamped to the last real row but never below firstRow. For example, firstRow 0 with 5
        // rows gives min(MAX_VALUE, max(0, 4)) = 4.
        int lastRow = Math.min(e.getLastRow(), Math.max(firstRow, tableModel.getRowCount() - 1));
        int mColIndex = e.getColumn();
        int i;

        switch (e.getType()) {
          case TableModelEvent.INSERT:
            break;

          case TableModelEvent.DELETE:
            break;

          case TableModelEvent.UPDATE:
            if (firstRow == TableModelEvent.HEADER_ROW) {
            }
            else {
              for (i = firstRow; i <= lastRow; i++) {
                if (mColIndex == -1) {
                }
                else if (mColIndex == 2) {
                  // Column 2 holds a Boolean. True installs a password editor and renderer for
                  // that row; false removes them so the value shows as plain text again.
                  Boolean value = (Boolean) tableModel.getValueAt(firstRow, 2);

                  if (value.booleanValue()) {
                    attrTable.addCellEditor(firstRow, new DefaultCellEditor(new JPasswordField()));
                    attrTable.addCellRenderer(firstRow, new PasswordFieldCellRenderer());
                  }
                  else {
                    attrTable.removeCellEditor(firstRow);
                    attrTable.removeCellRenderer(firstRow);
                  }

                  // Fires a column-1 update so the value cell repaints with the new renderer.
                  // Because the column is 1 rather than 2, this event does not re-enter the branch
                  // above.
                  tableModel.fireTableCellUpdated(firstRow, 1);
                }
              }
            }

            break;
          default:
            break;
        }
      }
    });
    
    // Caps the name column at 100 and the flag column at 60, leaving the remaining width to the
    // value column.
    attrTable.getColumnModel().getColumn(0).setMaxWidth(100);
    attrTable.getColumnModel().getColumn(2).setMaxWidth(60);
  }

  public void wizardValidatePage(WizardEvent event) {
    // check if SRID is valid
    NumberFormat nf = NumberFormat.getInstance();
    try {
      // NumberFormat.parse reads a leading number under the default locale, so "12,345" gives
      // 12345 in a locale that uses comma grouping, while text with no leading digits throws and
      // lands in the catch.
      nf.parse(sridTxt.getText()).intValue();
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Invalid_srid_value"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }
    
    // validate if parameters to provider is valid
    String className = SDataProviderMgr.getProviderClassName( providerTxt.getText() );
    if(className==null) {
      JOptionPane.showMessageDialog(
          this,
          ErrorMessagesBundle.getMsg("MAPVIEWER-02300") + " {" + providerTxt.getText() + "}",
          MessagesBundle.getMessage("Error_message"),
          JOptionPane.ERROR_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }
    // Commits any cell edit still in progress so that a value being typed is included in the
    // Properties below.
    attrTable.forceTableEndEditing();
    try {
      // A new instance is created through the no-arg constructor on each validation. Any exception
      // here, such as a missing class, a failed cast or init throwing, ends in the catch below
      // with message 02302.
      Class c = Class.forName(className);
      SDataProvider dataProvider = (SDataProvider) c.newInstance();
      Properties prop = new Properties();
      for( int i=0;i<tableModel.getRowCount();i++ ) {
        String pname = (String)tableModel.getValueAt(i, 0);
        String value = (String)tableModel.getValueAt(i, 1);
        // Rows with a blank name or value are left out and kept values are trimmed, so a parameter
        // left empty is simply absent when init decides whether the settings are acceptable.
        if( pname!=null && pname.trim().length()>0 &&
            value!=null && value.trim().length()>0 ) {
          prop.put(pname.trim(), value.trim());
        }
      }
      if( !dataProvider.init(prop) ) {
        JOptionPane.showMessageDialog(
            this,
            ErrorMessagesBundle.getMsg("MAPVIEWER-02301") + " {" + providerTxt.getText() + "}",
            MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
        ((Cancelable) event).cancel();
        return;
      }
    }
    catch( Exception e ) {
      JOptionPane.showMessageDialog(
          this,
          ErrorMessagesBundle.getMsg("MAPVIEWER-02302") +  " {" + className + "}",
          MessagesBundle.getMessage("Error_message"),
          JOptionPane.ERROR_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }
  }
  
  /**
   * Sets the spatial-index box and the metadata button from the provider's capabilities, then
   * reloads one table row per runtime parameter.
   */
  public void fillParameters() {
    // check spatial data provider capability
    SDataProvider sprov = SDataProviderMgr.getProviderInstance(provider);
    // When no instance is returned, the checkbox and metadata button keep whatever state they had
    // before.
    if( sprov!=null ) {
      if( sprov.canBuildSpatialIndex() ) {
        sptindexCheckBox.setSelected(true);
        sptindexCheckBox.setEnabled(true);
      }
      else {
        sptindexCheckBox.setSelected(false);
        sptindexCheckBox.setEnabled(false);
      }
      
      // if this provider needs specific parameters to run a metadata query 
      if( sprov.getParametersToQuerySpatialMetadata()!=null &&
          sprov.getParametersToQuerySpatialMetadata().length>0 ) {
        metadataButton.setEnabled(true);
      }
      else {
        metadataButton.setEnabled(false);
      }
    }
    
    // The table is cleared before the null checks, so a null provider or null parameter list
    // leaves the table empty.
    tableModel.clearData();
    if( provider==null )
      return;
    String[] params = SDataProviderMgr.getProviderRuntimeParameterNames(provider);
    if( params==null )
      return;
    
    for( int i=0;i<params.length;i++ ) {
      // A hint value, when present, prefills the value cell. Every row starts with the encrypted
      // flag set to false.
      String hintValue = SDataProviderMgr.getProviderRuntimeParameterHintValue( provider, params[i] );
      if( hintValue==null ) {
        tableModel.addRecord( params[i], "", new Boolean(false) );
      }
      else {
        tableModel.addRecord( params[i], hintValue, new Boolean(false) );
      }
    }
    
    // Preselects the first row so the value button has a target without an extra click.
    attrTable.setRowSelectionInterval( 0, 0 );
  }
  
  /**
   * Skips the refill only when the new ID matches the current one ignoring case and the table
   * already has rows; in every other case the field is replaced and the table rebuilt.
   */
  public void setProvider(String prov) {
    // if provider is the same as previous, no need to reset table
    if( prov!=null && provider!=null &&
        prov.equalsIgnoreCase( provider ) &&
        tableModel.getRowCount()>0 ) {
      return;
    }

    // re-fill table model with the new provider's parameters
    provider = prov;
    if( prov==null )
      providerTxt.setText( "" );
    else
      providerTxt.setText( prov );
    
    fillParameters();
  }
  
  /**
   * Formats with the default locale so that getSRID and validation can parse the text back; for
   * example, 12345 may display as "12,345".
   */
  public void setSRID(int srid) {                 
    NumberFormat nf = NumberFormat.getInstance();
    sridTxt.setText(nf.format(srid));
  }
  
  /**
   * Returns 0 for empty text or text with no leading number, so 0 also stands for "no valid SRID".
   */
  public int getSRID() {
    String text = sridTxt.getText();

    if ((text == null) || (text.length() == 0)) {
      return 0;
    }
    NumberFormat nf = NumberFormat.getInstance();

    try {
      int id = nf.parse(text).intValue();

      return id;
    }
    catch (Exception e) {
      return 0;
    }
  }

  public boolean buildSpatialIndex() {
    return sptindexCheckBox.isSelected();
  }

  /**
   * Writes the chosen file's path into the value column of the selected row. The chooser opens in
   * the last-used directory and stores the new one only when the user confirms a file.
   */
  private void valueButton_actionPerformed(ActionEvent e) {
    int row = attrTable.getSelectedRow();

    if( row==-1 ) {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                    "Select a row on table and try again.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
    String[] filters = null;
    ExtensionFilter filter = new ExtensionFilter(filters);

    chooser.setFileFilter(filter);
    // Keeps the accept-all filter available so any file can be picked.
    chooser.setAcceptAllFileFilterUsed(true);

    int returnVal = chooser.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      log.info("Selected object: " + chooser.getSelectedFile().getPath());
      tableModel.setValueAt(chooser.getSelectedFile().getPath(), row, 1);
      GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
    }
  }
  
  /**
   * SRIDs are reloaded for dataSource on every open. The text field changes only when the dialog
   * was not cancelled and a selection exists.
   */
  private void sridButton_actionPerformed(ActionEvent e) {
    if( sridPanel==null ) {
      sridPanel =  new SRIDPanel();
    }
    
    OlafDialog sridDialog = new OlafDialog(MessagesBundle.getMessage("Select_srid"), sridPanel);

    sridPanel.loadSRIDs(dataSource);
    sridDialog.setHelpTopic("srid_selection");
    sridDialog.setSize(450, 350);
    sridDialog.show();
    
    if( !sridDialog.isCancelled() &&
        sridPanel.getSelectedSRID()!=null )
      sridTxt.setText( sridPanel.getSelectedSRID() );
    sridDialog.dispose();
  }
  
  /**
   * This accessor and the two below return null for out-of-range rows instead of letting the table
   * model throw.
   */
  public String getParameterName(int row) {
    if( row<0 || row >= tableModel.getRowCount() )
      return null;
    return (String)tableModel.getValueAt(row, 0);
  }
 
  public String getParameterValue(int row) {
    if( row<0 || row >= tableModel.getRowCount() )
      return null;
    return (String)tableModel.getValueAt(row, 1);
  }
  
  public Boolean getParameterEncrypted(int row) {
    if( row<0 || row >= tableModel.getRowCount() )
      return null;
    return  (Boolean)tableModel.getValueAt(row, 2);
  }
  
  /**
   * Matches parameter names ignoring case and returns the first matching row.
   */
  private int getParameterRow(String name) {
    // if provider parameter is not provided, return -1 for failure
    if( name==null )
      return -1;
    for( int i=0; i<tableModel.getRowCount(); i++ ) {
      String parameter = getParameterName(i);
      if (parameter.equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }
  
  public int getRowCount() {
    return tableModel.getRowCount();    
  }
  
  /**
   * Commits any pending edit, collects a value for each of the provider's metadata parameters from
   * the table, and shows the tables returned by getSpatialTables. A missing or blank value aborts
   * the lookup with a message listing all required parameter names.
   */
  private void metadataButton_actionPerformed(ActionEvent e) {
    attrTable.forceTableEndEditing();
    SDataProvider sprov = SDataProviderMgr.getProviderInstance(provider);
    if( sprov!=null ) {
      String[] metadataParams = sprov.getParametersToQuerySpatialMetadata();
      if( metadataParams!=null && metadataParams.length>0 ) {
        // show wait cursor
        setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
        
        // get parameters from table in dialog, verify if all are filled
        Properties params = new Properties();
        for( int i=0;i<metadataParams.length;i++ ) {
          int row = getParameterRow(metadataParams[i]);
          String value = null;
          if (row > -1) {
            value = getParameterValue(row);
          }   
          if( value==null || value.trim().length()==0 ) {
            setCursor( Cursor.getDefaultCursor() );
            String message = "All parameters to query metadata must be defined:\n[";
            for (int j = 0; j < metadataParams.length; j++) {
              if( j>0 )
                message+=",";
              message += metadataParams[j];
            }
            message += "]";
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                message,
                MessagesBundle.getMessage("Warning_message"),
                JOptionPane.WARNING_MESSAGE);
            return;
          }
          // The Properties key keeps the provider's own spelling of the name, even when the table
          // row matched with different case.
          params.put( metadataParams[i], value );
        }
        
        // get a list of spatial tables info: [table_name, geometry column, ...]
        String[][] tablesInfo = sprov.getSpatialTables(params);
        if( tablesInfo==null ) {
          setCursor( Cursor.getDefaultCursor() );
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), "Unable to list spatial tables for provider [" + provider + "].",
              MessagesBundle.getMessage("Warning_message"),
              JOptionPane.WARNING_MESSAGE);
          return;
        }
        
        // build the table that lists the spatial tables
        AttributeValueTablePanel attrTable = new AttributeValueTablePanel();
        attrTable.getTableModel().setColumnName(0, MessagesBundle.getMessage("Table_table_name"));
        attrTable.getTableModel().setColumnName(1, MessagesBundle.getMessage("Table_geometry_column"));

        // add spatial tables to the dialog
        for(int i=0; i<tablesInfo.length; i++)
          attrTable.addRow(tablesInfo[i][0], tablesInfo[i][1], false);
        
        // show dialog with spatial tables
        OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Spatial_tables"), attrTable);
        metaDialog.setAsCloseSelection(true);
        metaDialog.setSize(300, 300);
        metaDialog.show(); 
        metaDialog.dispose();
      }
      // Also reached when the provider lists no metadata parameters, a case in which
      // fillParameters normally leaves this button disabled.
      setCursor( Cursor.getDefaultCursor() );
    }
    else {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), "Unable to get instance for provider [" + provider + "].",
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
    }
  }
}
