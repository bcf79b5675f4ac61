/*
 * JTable for the theme list that picks a renderer by model column, so column 0 draws with
 * MapTableCellRenderer and column 1 with a MapThemePropViewPanel even after columns are reordered;
 * any other column gets null.
 */
package oracle.mapviewer.builder.basemap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class MapTable extends JTable {
    MapThemePropViewPanel tp = new MapThemePropViewPanel();
    MapTableCellRenderer cr = new MapTableCellRenderer();

    public MapTable(TableModel m) {
        super(m);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        switch (convertColumnIndexToModel(column)) {
        case 0:
            //this is the row header
            return cr;
        case 1:
            //this is the style definition
            return tp;
        default:
            return null;
        }

    }

}
