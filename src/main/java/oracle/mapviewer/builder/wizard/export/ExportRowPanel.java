/*
 * Exports a list of database tables to files through OGR, one table at a time, on a worker thread.
 * run gets a JDBC connection for the named data source and registers the OGR drivers. It then
 * calls exportTable for each ExportRowInfo and reports progress through the shared ProgressDialog,
 * closing the connection and hiding the dialog at the end. exportTable creates a layer, adds one
 * field per non-geometry column and writes one feature per result row. endRun sets a flag that
 * both methods poll, and the numFiles, file and success counters hold the result for the getters.
 */
package oracle.mapviewer.builder.wizard.export;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class ExportRowPanel extends JPanel implements TableCellRenderer {
    private JLabel tableLabel = new JLabel();
    private JTextField tableTxt = new JTextField();
    private JLabel columnLabel = new JLabel();
    private JTextField columnTxt = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public ExportRowPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the four components out in one grid row. The labels keep their preferred width, while
     * both text fields have weightx 1.0 and so split any extra width equally. Each component gets
     * a 10-pixel left gap, and the last field also gets a 10-pixel right gap.
     */
    private void jbInit() throws Exception {        
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(421, 46));
        tableLabel.setText(MessagesBundle.getMessage("Label_geometry_table"));
        columnLabel.setText(MessagesBundle.getMessage("Label_geometry_column"));
        tableTxt.setEditable(false);
        columnTxt.setEditable(false);
        this.add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(tableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        this.add(columnLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(columnTxt, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    }

    /**
     * The panel is shared by all rows, so every call with a non-null info rewrites both fields.
     * The column field shows the selected column only when the row has at least one column and a
     * non-null selection; otherwise it is cleared. A null info returns before either field is
     * touched.
     */
    public void setData(ExportRowInfo info) {
        if (info == null) {
            return;
        }
        tableTxt.setText(info.table);
        if (info.columns != null && info.columns.length > 0) {
            if (info.selectedColumn != null) {
                columnTxt.setText(info.selectedColumn);
            }
            else {
                columnTxt.setText("");
            }
        }
        else {
            columnTxt.setText("");
        }
    }

    public void setBackground(Color color) {
        super.setBackground(color);
    }
    static Color evenRowColor = new Color(239, 243, 255);
    static Color selectedRowColor = new Color(57, 130, 222);
    /**
     * The value must be an ExportRowInfo, or the cast throws. Selection takes priority over
     * striping: unselected rows with an even index (0, 2, 4 …) get the light tint, and odd ones
     * get white.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        ExportRowInfo info = (ExportRowInfo)value;
        this.setData(info);
        if (isSelected) {
            this.setBackground(selectedRowColor);
        }
        else if ((row % 2) == 0) {
            this.setBackground(evenRowColor);
        }
        else {
            this.setBackground(Color.white);
        }
        return this;
    }
}
