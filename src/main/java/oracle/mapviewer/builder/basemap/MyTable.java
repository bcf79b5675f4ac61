/*
 * A JTable that draws model column 0 with MapTableCellRenderer and column 1 with one shared
 * MapThemePropViewPanel. The mapping uses model indexes, so it still holds after the user reorders
 * columns.
 */
package oracle.mapviewer.builder.basemap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class MyTable extends JTable {
  public MyTable(TableModel m) {
    super(m);
  }
  public TableCellRenderer getCellRenderer(int row, int column){
        switch (convertColumnIndexToModel(column)) {
          case 0: return cr;
          case 1: return tp;
          // Columns beyond 1 get no renderer here.
          default: return null;
        }
      }

    MapThemePropViewPanel tp=new MapThemePropViewPanel();
    MapTableCellRenderer cr=new MapTableCellRenderer();
}
