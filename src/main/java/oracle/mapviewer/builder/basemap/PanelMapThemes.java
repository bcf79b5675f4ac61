/*
 * Shows the map's themes in a single-selection table under a PanelDefControl, and lets the user
 * reorder themes, or add new ones, by drag and drop. The table model holds the theme list:
 * loadThemeData fills it from a MapDefinition and getThemeData reads it back. Any model change
 * sets the modified flag, which a successful load clears. Drags started on the table carry "MOVE_"
 * plus the selected row. A drop whose text starts with "ADD_" inserts the theme named after that
 * prefix. Both the table and its scroll pane accept drops, so the empty area below the rows is a
 * target too.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class PanelMapThemes extends JPanel implements DragGestureListener, DragSourceListener,
        DropTargetListener {
    /**
     * Set by the model listener on every table change; cleared by a successful load or by
     * setModified(false).
     */
    private boolean modified = false;
    MapThemeTableModel mapThemeModel = new MapThemeTableModel();
    JTable jTableThemes = new JTable(mapThemeModel);
    JScrollPane jScrollPaneMapThemes = new JScrollPane(jTableThemes);
    PanelDefControl paneDef = new PanelDefControl();
    JComboBox scaleMode_Combo = new JComboBox();
    String currentTheme = null;
    /**
     * Index of the selected row, or -1 when none; it is passed on to paneDef so its controls act
     * on the same theme.
     */
    int selectedMapTheme = -1;
    String loadedMapName = null;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();

    public PanelMapThemes() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(303, 178));
        jTableThemes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableThemes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jTableThemes_valueChanged(e);
            }
        });
        jTableThemes.setRowHeight(20);
        jTableThemes.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                e.getFirstRow();
                e.getColumn();
                // This also fires while loadThemeData fills the model, which is why the load
                // clears the flag afterwards.
                modified = true;
            }
        });
        jTableThemes.setToolTipText(MessagesBundle.getMessage("Table_themescale_tooltip"));
        // Column 3 is edited through this combo, so its values are limited to these two scale
        // modes.
        scaleMode_Combo.addItem("RATIO");
        scaleMode_Combo.addItem("MAPVIEWER_NATIVE");
        TableColumn tableColumn = jTableThemes.getColumnModel().getColumn(3);
        tableColumn.setCellEditor(new DefaultCellEditor(scaleMode_Combo));
        tableColumn.setCellRenderer(new DefaultTableCellRenderer());
        // The table takes all extra space in row 1, below paneDef, whose minimum and maximum sizes
        // hold it at 20 pixels high.
        this.add(jScrollPaneMapThemes, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 3), 0, 0));
        this.add(paneDef, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        TableColumn col = jTableThemes.getColumnModel().getColumn(0);
        col.setPreferredWidth(150);
        paneDef.setMinimumSize(new Dimension(300, 20));
        paneDef.setMaximumSize(new Dimension(2000, 20));
        paneDef.setMapThemeTable(jTableThemes);

        DragSource dragSource = DragSource.getDefaultDragSource();
        // The panel is both the gesture listener and the drag source listener, so a drag on the
        // table calls dragGestureRecognized.
        dragSource.createDefaultDragGestureRecognizer(jTableThemes,
                DnDConstants.ACTION_COPY_OR_MOVE, this);
        // Registering the scroll pane as well means drops below the last row, or on an empty
        // table, reach drop with the scroll pane as the target component.
        new DropTarget(jTableThemes, DnDConstants.ACTION_COPY_OR_MOVE, this);
        new DropTarget(jScrollPaneMapThemes, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    public void forceTableEndEditing() {
        // editCellAt first stops any active cell editor and then fails on the invalid cell, so an
        // edit still in progress is committed to the model without a new one starting.
        jTableThemes.editCellAt(-1, -1);
    }

    void jTableThemes_valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events fired while the selection is still being dragged, so
        // paneDef gets only the final row.
        if (e.getValueIsAdjusting()) {
            return;
        }
        selectedMapTheme = jTableThemes.getSelectedRow();
        paneDef.setSelectedMapThemeIndex(selectedMapTheme);
    }

    public boolean loadThemeData(MapDefinition mdef) {
        if (!mapThemeModel.loadThemeData(mdef)) {
            return false;
        }
        modified = false;
        return true;
    }

    public MapDefinition getThemeData() {
        return mapThemeModel.getThemeData();
    }

    public JTable getThemeTable() {
        return jTableThemes;
    }

    public PanelDefControl getControlPanel() {
        return paneDef;
    }

    public MapThemeTableModel getMapThemeTableModel() {
        return mapThemeModel;
    }

    public void dragGestureRecognized(DragGestureEvent e) {
        // The payload names the selected row, but drop ignores that number and uses the table's
        // current selection; DefaultMoveDrop only sets the drag cursor.
        e.startDrag(DragSource.DefaultMoveDrop,
                new StringSelection("MOVE_" + jTableThemes.getSelectedRow()), this);
    }

    public void dragDropEnd(DragSourceDropEvent e) {
    }

    public void dragEnter(DragSourceDragEvent e) {
    }

    public void dragExit(DragSourceEvent e) {
    }

    public void dragOver(DragSourceDragEvent e) {
    }

    public void dropActionChanged(DragSourceDragEvent e) {
    }

    public void drop(DropTargetDropEvent e) {
        Point loc = e.getLocation();
        DataFlavor stringFlavor = DataFlavor.stringFlavor;
        Transferable tr = e.getTransferable();
        // The source tells whether the drop landed on the table or on its scroll pane.
        DropTarget target = (DropTarget) e.getSource();

        String source = null;
        try {
            // If the data can't be read as a string, source stays null and nothing is changed,
            // though the drop is still reported complete.
            source = (String) tr.getTransferData(stringFlavor);
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }

        if (source != null) {
            // r is the insertion index. On the table, a point in the lower half of a row inserts
            // after that row and a point in the upper half inserts before it. With row height 20,
            // y=35 lies in row 1 and y-10=25 is still row 1, so r becomes 2. With y=25, y-10=15 is
            // in row 0, so r stays 1.
            int r = jTableThemes.rowAtPoint(loc);
            int h = jTableThemes.getRowHeight();
            Rectangle bound = jTableThemes.getBounds();
            if (target.getComponent() instanceof JScrollPane) {
                // On the scroll pane the drop goes to the end, unless the point is nearer the
                // table's top edge than its bottom edge, in which case it goes to row 0.
                r = mapThemeModel.getRowCount();
                if (r > 0 && Math.abs(loc.getY() - bound.getMinY()) < Math.abs(loc.getY()
                        - bound.getMaxY())) {
                    r = 0;
                }
            }

            else if (loc.getY() - bound.getMinY() < h / 2) {
                // A point within half a row of the table's top edge inserts before the first row.
                r = 0;
            }
            else if (jTableThemes.rowAtPoint(new Point((int) loc.getX(), (int) (loc.getY()
                    - h / 2))) == r) {
                r++;
            }
            else if (jTableThemes.rowAtPoint(new Point((int) loc.getX(), (int) (loc.getY() + h / 2))) == r) {
                // do nothing
            }

            if (source.startsWith("ADD_")) {
                // The text after the four-character "ADD_" prefix is the theme name; the new row
                // is selected only if the model accepts it.
                if (mapThemeModel.addNewThemeAt(r, source.substring(4))) {
                    jTableThemes.setRowSelectionInterval(r, r);
                }
                e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            }
            else { // MOVE_ drag inside Map Themes panel
                int selectedRow = jTableThemes.getSelectedRow();
                // Dropping a row onto its own index is rejected, and the order is left alone.
                if (selectedRow == r) {
                    e.rejectDrop();
                }
                else {
                    // Removing the dragged row shifts the later rows up by one, so a target below
                    // it is reduced by one. For example, selected row 1 dropped at r=4 becomes
                    // r=3, an offset of 2, and the row ends at index 3.
                    if (r > selectedRow) {
                        r -= 1;
                    }
                    int movepos = r;
                    // moveTheme takes an offset relative to selectedRow, which is negative for a
                    // move up.
                    mapThemeModel.moveTheme(selectedRow, false, (r - selectedRow));
                    jTableThemes.setRowSelectionInterval(movepos, movepos);
                    e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                }
            }
        }

        e.dropComplete(true);
    }

    public void dragEnter(DropTargetDragEvent e) {
    }

    public void dragExit(DropTargetEvent e) {
    }

    public void dragOver(DropTargetDragEvent e) {
    }

    public void dropActionChanged(DropTargetDragEvent e) {
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean value) {
        this.modified = value;
    }

    public int getNumberOfThemes() {
        return mapThemeModel.getNumberOfThemes();
    }
}
