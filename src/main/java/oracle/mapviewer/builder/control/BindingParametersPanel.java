/*
 * Shows binding parameters in a table backed by BindingParametersTableModel; the panel's accessors
 * hand rows and values to and from that model. The third column is edited through a combo of type
 * names: seven built-in Java type names, followed by any SQL type names a caller adds in
 * uppercase.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class BindingParametersPanel extends JPanel 
{
  private BindingParametersTableModel tableModel = new BindingParametersTableModel();
  private JTable jTable1 = new JTable(tableModel);

  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);

  private JLabel jLabel3 = new JLabel();
  private  JComboBox typesComboBox = new  JComboBox();
  
  
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  
  public BindingParametersPanel(){
    super();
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
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(375, 249));
    this.setBorder(BorderFactory.createTitledBorder(""));
    jLabel3.setText(MessagesBundle.getMessage("Binding_parameters"));
    
    // set the JCombo Box for JTable
    TableColumn tableColumn = jTable1.getColumnModel().getColumn(2);
    // The combo becomes the editor of column 2. Items added to it later also appear in the editor,
    // because the editor uses this same instance. Columns 2 and 0 are capped at 70 pixels.
    tableColumn.setCellEditor(new DefaultCellEditor(typesComboBox));
    tableColumn.setMaxWidth(70);
    tableColumn = jTable1.getColumnModel().getColumn(0);
    tableColumn.setMaxWidth(70);
    
    typesComboBox.addItem("String");
    typesComboBox.addItem("Integer");
    typesComboBox.addItem("Double");
    typesComboBox.addItem("Float");
    typesComboBox.addItem("Long");
    typesComboBox.addItem("Short");
    typesComboBox.addItem("BigDecimal");
    
      
    this.add(jLabel3, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 3, -4));

    // The negative ipadx and ipady reduce the scroll pane's minimum size by 107 and 316 pixels, so
    // the layout can shrink it well below its natural size.
    this.add(jScrollPane1, new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 8, 10), -107, -316));    
  }
  
  public void addTableRow(String name,String value,String type)
  {
    tableModel.addNewRow(-1,name,value,type);
  }
  
  public void clearTable()
  {
    tableModel.clearRows();
  }
  
  public String[] getParamValues()
  {
    return tableModel.getParamValues();
  }
  
  public String[] getParamTypes()
  {
    return tableModel.getParamTypes();
  }

  /**
   * JTable.editCellAt first stops any active cell editor, which commits its pending value, and
   * then rejects the out-of-range cell. Calling this before reading values makes sure an edit
   * still in progress is included.
   */
  public void forceTableEndEditing()
  {
      this.jTable1.editCellAt(-1,-1);
   
  }
  
  public void addUserSQLTypes(String[] types)
  {
      // A null array is ignored. Each name is uppercased and added after the built-in types.
      if(types==null)
        return;
    
      for(int i=0;i<types.length;i++)
      {
        this.typesComboBox.addItem(types[i].toUpperCase());
      }
  }

}
