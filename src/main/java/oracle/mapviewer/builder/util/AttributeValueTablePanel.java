/*
 * Shows an AttributeValueTableModel in a JTable inside a scroll pane that fills the panel with a
 * 10-pixel margin. Callers add rows and read attribute names and values through the panel, which
 * passes each call to the model. Text still open in a cell editor stays outside the model until
 * forceTableEndEditing stops the edit.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class AttributeValueTablePanel extends JPanel {
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private AttributeValueTableModel tableModel = new AttributeValueTableModel( );
  private JTable jTable1 = new JTable(tableModel);    
  private JScrollPane scrollPane = new JScrollPane( jTable1);
  public AttributeValueTablePanel() {
    // Any exception from building the layout is printed, not thrown.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(269, 235));
    
    this.add( scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }
  public AttributeValueTableModel getTableModel() {
    return tableModel;
  }
  public void addRow( String column, String value, boolean edit) {
    this.tableModel.addNewRecord( column, value, edit);
  }
  public JTable getTable() {
    return jTable1;
  }
  public String  getTableValue( int row, int column) {
    return (String)this.tableModel.getValueAt( row, column);
  }
  public String[] getAttributeValues() {
     int rows = this.tableModel.getRowCount();
     // An empty table yields null, not an empty array; otherwise index i holds the value cell of
     // row i.
     if ( rows == 0 ) return null;
     String[] values = new String[rows];
     for ( int i = 0; i < rows; i++) {
       values[i] = (String)this.tableModel.getValueAt( i, 1);
     }
    return values;
  }
  public String getAttributeName( int row) {
    int rows = this.tableModel.getRowCount();
    // Returns null only when the table is empty; an out-of-range row on a non-empty table reads as
    // an empty string from getValueAt.
    if ( rows == 0 ) return null;
    return (String)this.tableModel.getValueAt( row, 0);
  }
  public String getAttributeValue( int row) {
    int rows = this.tableModel.getRowCount();
    if ( rows == 0 ) return null;
    return (String)this.tableModel.getValueAt( row, 1);

  }
  public void forceTableEndEditing() {
    // Asking JTable to edit an out-of-range cell first stops any active editor, which writes its
    // text to the model, and then starts no new edit.
    this.jTable1.editCellAt( -1, -1);
  }
  
}
