/*
 * Edits the members of a collection style as table rows, each holding a style name and a shape
 * type ("all", polygon, line or point). setStyle fills the rows from a CollectionStyleModel, and
 * getCollectionStyle builds a new CollectionStyle from them in row order, mapping "all" to a null
 * shape. Buttons add, edit (through a dialog around CollectionStyleAttributePanel), delete and
 * reorder rows. selectedRow follows the table selection and is mirrored to the button panel after
 * each action. Any table model change or combo action sets the modified flag and fires a state
 * change.
 */
package oracle.mapviewer.builder.style.advanced.collectionstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.CollectionStyle;

public class CollectionStyleParameterPanel extends ParameterPanel {

    /**
     * The row order of this model is the member order written into the built style.
     */
    CollectionStyleTableModel tableModel = new CollectionStyleTableModel();
    private JTable jTable1 = new JTable(tableModel);
    private JScrollPane scrollPane = new JScrollPane(jTable1);

    /**
     * Set by every table model event and combo action, and cleared only through setModified.
     */
    boolean modified = false;
    /**
     * Holds the index of the selected row, or -1 when no row is selected. The selection listener
     * and each button handler keep it current.
     */
    int selectedRow = -1;

    private TableRowControlButtonsPanel tableControl =
        new TableRowControlButtonsPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();
    private JComboBox shapetypesComboBox = new JComboBox();

    /**
     * This user and manager are handed to each edit dialog's attribute panel, so they must be set
     * through the setters before Edit is used.
     */
    private String userName = null;
    private StyleManager styManager = null;

    public CollectionStyleParameterPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserName(String user) {
        userName = user;
    }

    public void setStyleManager(StyleManager stymgr) {
        styManager = stymgr;
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(386, 188));
        this.setPreferredSize(new Dimension(320, 180));
        // Row 0 holds the button bar and rows 1 to 3 hold the table, which takes all extra space
        // (both weights 1.0).
        this.add(tableControl,
                 new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 10), 0, 0));

        this.add(scrollPane,
                 new GridBagConstraints(0, 1, 2, 3, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 10, 10, 10), 0, 0));
        this.add(label_Filler,
                 new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));

        // shape type column uses a combo box editor
        TableColumn tableColumn =
            jTable1.getColumnModel().getColumn(1);
        // The combo fires an action and marks the panel modified as soon as a choice is made while
        // editing a cell, before the value reaches the table model.
        shapetypesComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                modified = true;
                fireStateChanged();
            }
        });

        shapetypesComboBox.addItem("all");
        shapetypesComboBox.addItem("polygon");
        shapetypesComboBox.addItem("line");
        shapetypesComboBox.addItem("point");
        // One combo serves as the editor for every cell of column 1, offering the four shapes
        // added just above.
        tableColumn.setCellEditor(new DefaultCellEditor(shapetypesComboBox));

        // configure table selection
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jTable1_valueChanged(e);
            }
        });

        // configure TableModelListener
        jTable1.getModel().addTableModelListener(new TableModelListener() {
            // This also fires for the clearRows and addNewRow calls in setStyle, which is why
            // setStyle restores the previous flag afterwards.
            public void tableChanged(TableModelEvent e) {
                modified = true;
                fireStateChanged();
            }
        });

        // configure TableRowControlButtonsPanel
        tableControl.addActionListener("add", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAddNewStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("edit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEditStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("del", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDeleteStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("top", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveTopStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("up", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveUpStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("down", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveDownStyle_actionPerformed(e);
            }
        });

        tableControl.addActionListener("bottom", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveBottomStyle_actionPerformed(e);
            }
        });

        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Collection_styles")));
    }

    /**
     * Reads the table's current selection (-1 if none) and passes it to the button panel. The
     * event is not used, so setStyle can call this with null.
     */
    private void jTable1_valueChanged(ListSelectionEvent e) {
        selectedRow = jTable1.getSelectedRow();
        tableControl.setSelectedRow(selectedRow);
    }


    public CollectionStyleTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Null or non-collection styles are ignored, and the table is left untouched. Otherwise the
     * rows are rebuilt with one row per member in model order, and a null shape is shown as "all".
     * The modified flag from before the call is restored at the end.
     */
    public void setStyle(Style sty) {
        int i = 0;
        String stylename = null;
        String shapetype = null;

        boolean oldvalue = modified;
        if (sty == null)
            return;
        if (!(sty instanceof CollectionStyle))
            return;

        // reset everything
        CollectionStyle style = (CollectionStyle)sty;
        CollectionStyleModel styleModel =
            (CollectionStyleModel)style.getModel();
        tableModel.clearRows();

        for (i = 0; i < styleModel.getNumberOfStyles(); i++) {
            stylename = styleModel.getStyleName(i);
            shapetype = styleModel.getStyleShape(i);
            if (shapetype == null)
                shapetype = "all";
            tableModel.addNewRow(-1, stylename, shapetype);
        }
        // Refreshes selectedRow and the button panel from whatever the table now has selected
        // after its rows were rebuilt.
        jTable1_valueChanged(null);
        setModified(oldvalue);
    }


    /**
     * An empty table gives an empty CollectionStyle. Otherwise each row becomes one member, and
     * "all" in any letter case becomes a null shape. For example, rows (A, all) and (B, line) give
     * addStyle("A", null, null) and then addStyle("B", null, "line").
     */
    public Style getCollectionStyle() {
        CollectionStyle colstyle = new CollectionStyle();

        if (this.getNumberOfStyles() == 0)
            return colstyle;

        CollectionStyleModel model =
            (CollectionStyleModel)colstyle.getModel();

        String[] styleNames = tableModel.getStyleNames();
        String[] shapeTypes = tableModel.getShapeTypes();


        // The loop is bounded by the row count, so both arrays are expected to hold one entry per
        // row.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String shape = shapeTypes[i];
            if (shape != null) {
                if (shape.equalsIgnoreCase("all"))
                    shape = null;
            }
            model.addStyle(styleNames[i], null, shape);
        }
        return colstyle;
    }

    public int getNumberOfStyles() {
        return tableModel.getRowCount();
    }

    /**
     * Returns null rather than an empty array when the table has no rows; getShapeTypes does the
     * same.
     */
    public String[] getStyleNames() {
        if (tableModel.getRowCount() == 0)
            return null;
        return tableModel.getStyleNames();
    }

    public String[] getShapeTypes() {
        if (tableModel.getRowCount() == 0)
            return null;
        return tableModel.getShapeTypes();
    }


    public boolean isModified() {
        if (modified)
            return true;
        return false;
    }

    public void setModified(boolean v) { modified = v; }

    //////////////////////table button listeners/////////////////////////
    void jButtonAddNewStyle_actionPerformed(ActionEvent e) {
        // A new member starts with this default name and shape "all". It becomes the selected last
        // row, so Edit applies to it next.
        String stylename = "C.RED";
        tableModel.addNewRow(-1, stylename, "all");
        selectedRow = tableModel.getRowCount() - 1;
        jTable1.setRowSelectionInterval(selectedRow, selectedRow);
        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * Does nothing without a selection. The name and shape are read back after show() returns and
     * only if the dialog was not cancelled. The row changes only when the name (ignoring case) or
     * the shape differs, so confirming without changes fires no table event and sets no modified
     * flag.
     */
    void jButtonEditStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;
        CollectionStyleAttributePanel attrPanel =
            new CollectionStyleAttributePanel(userName, styManager);
        OlafDialog attrDialog =
            new OlafDialog(MessagesBundle.getMessage("Edit_collection_style_attribute"),
                           attrPanel);
        String cur_style = tableModel.getStyleNames()[selectedRow];
        String cur_shape = tableModel.getShapeTypes()[selectedRow];
        attrPanel.getStyleNamePanel().setStyleName(cur_style);

        attrPanel.setShapeType(cur_shape);
        attrDialog.setSize(300, 250);
        attrDialog.show();

        if (!attrDialog.isCancelled()) {
            String styname = attrPanel.getStyleNamePanel().getStyleName();
            String shape = attrPanel.getShapeType();
            if (!cur_style.equalsIgnoreCase(styname) ||
                !cur_shape.equalsIgnoreCase(shape))
            {
                tableModel.updateRow(selectedRow, styname, shape);
            }
        }
        // The dialog is disposed whether it was confirmed or cancelled.
        attrDialog.dispose();
    }

    /**
     * Chooses the selection after a delete. With 3 rows, deleting row 2 leaves 2 rows and selects
     * row 1; deleting row 1 selects row 1, the row that moved up; deleting row 0 keeps row 0
     * selected. Once the table is empty the selection becomes -1.
     */
    void jButtonDeleteStyle_actionPerformed(ActionEvent e) {
        int currentRow = 0;
        if (selectedRow != -1) {
            currentRow = selectedRow;
            tableModel.deleteRow(selectedRow);
            if (currentRow == 0) {
                if (tableModel.getRowCount() == 0)
                    selectedRow = -1;
            } else if (currentRow == tableModel.getRowCount())
                selectedRow = tableModel.getRowCount() - 1;
            else
                selectedRow = currentRow;
            if (selectedRow > -1)
                jTable1.setRowSelectionInterval(selectedRow, selectedRow);
        }
        // The button panel is updated even when nothing was selected.
        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * Whatever row was chosen, row 0 is selected and recorded afterwards.
     */
    void jButtonMoveTopStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;
        tableModel.moveRow(selectedRow, true, -1);
        jTable1.setRowSelectionInterval(0, 0);
        selectedRow = 0;
        tableControl.setSelectedRow(selectedRow);

    }

    /**
     * The selection follows the row down one place unless it was already last. With 4 rows, row 1
     * becomes row 2, while row 3 stays at 3.
     */
    void jButtonMoveDownStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;
        int currentRow = selectedRow;
        tableModel.moveRow(selectedRow, false, 1);
        if (currentRow != (tableModel.getRowCount() - 1)) {
            jTable1.setRowSelectionInterval(currentRow + 1, currentRow + 1);
            selectedRow = currentRow + 1;
        } else {
            jTable1.setRowSelectionInterval(currentRow, currentRow);
            selectedRow = currentRow;
        }
        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * The selection moves up one row, except that row 0 stays at 0.
     */
    void jButtonMoveUpStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;

        int currentRow = selectedRow;
        tableModel.moveRow(selectedRow, false, -1);
        if (currentRow != 0) {
            jTable1.setRowSelectionInterval(currentRow - 1, currentRow - 1);
            selectedRow = currentRow - 1;
        } else {
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }
        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * The last row is selected afterwards. With a single row that index is 0, so both branches
     * pick the same row.
     */
    void jButtonMoveBottomStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;
        tableModel.moveRow(selectedRow, true, 1);
        if (tableModel.getRowCount() > 1) {
            jTable1.setRowSelectionInterval((tableModel.getRowCount()) - 1,
                                            (tableModel.getRowCount()) - 1);
            selectedRow = tableModel.getRowCount() - 1;
        } else {
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }
        tableControl.setSelectedRow(selectedRow);
    }

    public TableRowControlButtonsPanel getControlButtonsPanel() {
        return tableControl;
    }
}
