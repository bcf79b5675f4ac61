/*
 * Collects the settings for a mask polygon taken from a geometry table: the table, its geometry
 * column, a free-text query condition, and optionally a pair of join columns linking mask rows to
 * GeoRaster rows. setDataSources stores the data source and GeoRaster table and fills the combos
 * through Methods lookups; choosing a table in tableCombo reloads its geometry and attribute
 * columns into the dependent combos. User actions set the modified flag and fire a state change,
 * while setDataSources and the combo and checkbox setters save and restore the flag so loading
 * values is not counted as an edit. The join section sits in a TitledPane titled by a checkbox
 * that enables its two combos, and the whole section can be taken off with removeLinkPanel.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;

/**
 * GeoRasterTablePolyMaskPanel is a panel for specifying the paramterss of mask
 * polygon from polygon table.
 */
public class GeoRasterTablePolyMaskPanel extends ParameterPanel {
    /**
     * Set true by each user-driven handler in this panel; setters that trigger those handlers save
     * it first and restore it afterwards.
     */
    private boolean modified = false;

    private JLabel tableLabel = new JLabel();
    private JComboBox tableCombo = new JComboBox();

    private JLabel geomcolLabel = new JLabel();
    private JComboBox geomcolCombo = new JComboBox();

    private JLabel condLabel = new JLabel();
    private JTextField condTxt = new JTextField();

    /**
     * Titles the join section; while unchecked, both join getters return null.
     */
    private JCheckBox linkBox = new JCheckBox();
    private JLabel joingeomLabel = new JLabel();
    /**
     * Refilled with the non-complex attribute columns of the selected mask table each time
     * tableCombo fires.
     */
    private JComboBox joingeomCombo = new JComboBox();
    private JLabel joingeorLabel = new JLabel();
    /**
     * Refilled on each populateCombos with the non-complex columns of the GeoRaster table.
     */
    private JComboBox joingeorCombo = new JComboBox();
    private TitledPane linkTitledPanel = new TitledPane();
    private JPanel linkPanel = new JPanel();

    private JLabel label_Filler = new JLabel();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    // The database connection parameters
    private String dsrc = null;
    /**
     * populateCombos fills nothing until both dsrc and georTable are non-null, and table
     * selections are ignored while dsrc is null.
     */
    private String georTable = null;
    /**
     * Candidate mask tables; null means they are looked up on the next populateCombos.
     */
    private String[] geomTables = null;

    /**
     * Basic constructor of GeoRasterTablePolyMaskPanel.
     * If tableNames is null, all geometry tables will be collected when the
     * set method setDataSources() is invoked.
     */
    public GeoRasterTablePolyMaskPanel(String[] tableNames) {
        // A null array defers the table list to a database lookup in populateCombos.
        this.geomTables = tableNames;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializing this panel.
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(335, 185));

        tableLabel.setText(MessagesBundle.getMessage("Label_mask_table"));
        // tableCombo drives the dependent combos: each of its action events reloads the geometry
        // and join-geometry column lists.
        tableCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableCombo_actionPerformed(e);
            }
        });
        geomcolLabel.setText(MessagesBundle.getMessage("Label_mask_column"));
        geomcolCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                geomcolCombo_actionPerformed(e);
            }
        });
        condLabel.setText(MessagesBundle.getMessage("Label_mask_condition"));
        linkBox.setText(MessagesBundle.getMessage("Checkbox_mask_georaster"));
        linkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                linkBox_actionPerformed(e);
            }
        });
        joingeomLabel.setText(MessagesBundle.getMessage("Label_mask_id"));
        joingeorLabel.setText(MessagesBundle.getMessage("Label_georaster_id"));
        joingeomCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                joingeomCombo_actionPerformed(e);
            }
        });
        joingeorCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                joingeorCombo_actionPerformed(e);
            }
        });

        this.add(tableLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));
        this.add(tableCombo,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 10), 0, 0));
        this.add(geomcolLabel,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));
        this.add(geomcolCombo,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 10), 0, 0));
        this.add(condLabel,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));
        this.add(condTxt,
                 new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 10), 0, 0));
        this.add(new JLabel(), new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(5, 10, 0, 10), 0,
                                                      0));
        linkPanel.setLayout(new GridBagLayout());
        linkPanel.add(joingeomLabel,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.EAST,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 10, 0, 0), 0, 0));
        linkPanel.add(joingeomCombo,
                      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 10, 0, 10), 0, 0));
        linkPanel.add(joingeorLabel,
                      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.EAST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 10, 0, 0), 0, 0));
        linkPanel.add(joingeorCombo,
                      new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 10, 0, 10), 0, 0));
        // The filler in row 2 with weighty 1.0 absorbs spare height so the two join rows stay at
        // the top of the link panel.
        linkPanel.add(label_Filler,
                      new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(5, 10, 0, 10), 0, 0));


        linkTitledPanel.setContent(linkPanel);
        linkTitledPanel.setTitle(linkBox);
        // Spans both columns in row 3 and takes the remaining height below the table, column and
        // condition rows.
        this.add(linkTitledPanel,
                 new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 10, 10, 10), 0, 0));
        // Only typed keys count as edits; setText from setQueryCondition fires no key event, so
        // loading a condition leaves the flag unchanged.
        condTxt.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }
        });
    }

    /**
     *  Set parameters for database connection
     *  @param dataSource data source
     *  @param geoRasterTable GeoRaster table name
     */
    public void setDataSources(String dataSource, String geoRasterTable) {
        // populateCombos can run tableCombo_actionPerformed through the combo's own events, which
        // sets modified; the saved value is put back so loading data sources is not an edit.
        boolean oldmodified = modified;

        this.dsrc = dataSource;
        this.georTable = geoRasterTable;

        populateCombos();
        modified = oldmodified;
    }

    /**
     * Fill items in combo boxes
     */
    private void populateCombos() {
        // Nothing is filled until both the data source and the GeoRaster table are known.
        if (dsrc == null || georTable == null) {
            return;
        }

        // Looked up only while the list is null, so a list from the constructor or an earlier call
        // is reused even if a later call passes another data source.
        if (geomTables == null) {
            geomTables = Methods.getGeometryTableNames(dsrc, null);
        }
        // Emptying the combo can fire an action event while it holds no items;
        // tableCombo_actionPerformed returns early for that case.
        tableCombo.removeAllItems();
        if (geomTables != null && geomTables.length > 0) {
            for (int i = 0; i < geomTables.length; i++) {
                tableCombo.addItem(geomTables[i]);
            }
            // To get geometry columns
            String[] geomColumns = Methods.getGeometryColumns(dsrc, tableCombo.getSelectedItem().toString());
            geomcolCombo.removeAllItems();
            if (geomColumns != null && geomColumns.length > 0) {
                for (int i = 0; i < geomColumns.length; i++) {
                    geomcolCombo.addItem(geomColumns[i]);
                }
            }
        }
        // To get all non-complex columns in georaster table
        String[] georColumns = Methods.getNonComplexAttributeNames(dsrc, georTable, false);
        joingeorCombo.removeAllItems();
        if (georColumns != null && georColumns.length > 0) {
            for (int i = 0; i < georColumns.length; i++) {
                joingeorCombo.addItem(georColumns[i]);
            }
        }
    }

    /**
     * Get mask table name.
     * @return mask table name
     */
    public String getMaskTable() {
        // Returns null when no tables are loaded; otherwise the selected item as a string.
        if (tableCombo.getItemCount() == 0) {
            return null;
        }
        return tableCombo.getSelectedItem().toString();
    }

    /**
     * Set mask table name.
     * @param table mask table name
     */
    public void setMaskTable(String table) {
        if (table == null) {
            return;
        }
        boolean oldmodified = modified;

        // Selecting fires tableCombo_actionPerformed, which reloads the geometry and join-geometry
        // column lists, so setMaskColumn and setJoinGeomColumn must be called after this; a name
        // not in the list leaves the selection as it was, and the flag the handler sets is then
        // put back.
        tableCombo.setSelectedItem(table);
        modified = oldmodified;
    }

    /**
     * Get mask geometry column
     * @return mask geometry column
     */
    public String getMaskColumn() {
        // Null when the selected table reported no geometry columns or none is loaded.
        if (geomcolCombo.getItemCount() == 0) {
            return null;
        }
        return geomcolCombo.getSelectedItem().toString();
    }

    /**
     * Set mask geometry column name
     * @param column mask geometry column name
     */
    public void setMaskColumn(String column) {
        if (column == null) {
            return;
        }
        boolean oldmodified = modified;

        // Fires geomcolCombo_actionPerformed, whose change to the flag is undone by the restore
        // below.
        geomcolCombo.setSelectedItem(column);
        modified = oldmodified;
    }

    /**
     * Get query condition
     * @return query condition
     */
    public String getQueryCondition() {
        String txt = condTxt.getText();
        // Blank text is reported as null; otherwise outer spaces are dropped, e.g. "  ID = 3 "
        // becomes "ID = 3".
        if (txt == null || txt.trim().length() == 0) {
            return null;
        }

        return txt.trim();
    }

    /**
     * Set query condition
     * @param cond query condition expression
     */
    public void setQueryCondition(String cond) {
        // A null condition clears the field.
        if (cond == null) {
            condTxt.setText("");
        } else {
            condTxt.setText(cond);
        }
    }

    /**
     * Determine if user wants to use join column
     * @return true if user wants to use join column
     */
    public boolean useJoinColumns() {
        return linkBox.isSelected();
    }

    /**
     * Set use join column condition
     * @param checked use join column condition
     */
    public void setJoinColumnsBox(boolean checked) {
        boolean oldmodified = modified;

        // setSelected fires no action event, so linkBox_actionPerformed is called directly to
        // bring the join combos' enabled state in line with the box; it also sets the flag and
        // fires a state change, and only the flag is restored afterwards.
        linkBox.setSelected(checked);
        linkBox_actionPerformed(null);
        modified = oldmodified;
    }

    /**
     * Get join geometry column
     * @return join geometry column name
     */
    public String getJoinGeomColumn() {
        // Both join getters return null while the box is unchecked, even if a column is selected.
        if (!useJoinColumns()) { // don't use join columns
            return null;
        }
        // Also null when no mask table has been chosen yet or it reported no non-complex columns.
        if (joingeomCombo.getItemCount() == 0) {
            return null;
        }
        return joingeomCombo.getSelectedItem().toString();
    }

    /**
     * Set join geometry column
     * @param column join geometry column name
     */
    public void setJoinGeomColumn(String column) {
        if (column == null) {
            return;
        }
        boolean oldmodified = modified;

        // joingeomCombo is refilled whenever the mask table changes, so a column set here only
        // stays if setMaskTable was called first.
        joingeomCombo.setSelectedItem(column);
        modified = oldmodified;
    }

    /**
     * Get join GeoRaster column
     * @return join GeoRaster column name
     */
    public String getJoinGeorColumn() {
        if (!useJoinColumns()) {
            return null;
        }

        // Also null when the GeoRaster table reported no non-complex columns.
        if (joingeorCombo.getItemCount() == 0) {
            return null;
        }

        return joingeorCombo.getSelectedItem().toString();
    }

    /**
     * Set join GeoRaster column
     * @param column join GeoRaster column name
     */
    public void setJoinGeorColumn(String column) {
        if (column == null) {
            return;
        }
        boolean oldmodified = modified;

        // A name not among the GeoRaster table's columns leaves the selection unchanged.
        joingeorCombo.setSelectedItem(column);
        modified = oldmodified;
    }

    private void tableCombo_actionPerformed(ActionEvent e) {
        // Skips events fired while the combo is empty and any selection made before setDataSources
        // supplies a data source.
        if (tableCombo.getItemCount() == 0 || dsrc == null) {
            return;
        }

        // Both lists come from the newly selected table and replace those of the previous one;
        // they are filled independently, so a table with no geometry columns can still offer join
        // columns.
        String[] geomColumns =
            Methods.getGeometryColumns(dsrc,
                                       tableCombo.getSelectedItem().toString());
        geomcolCombo.removeAllItems();
        if (geomColumns != null && geomColumns.length > 0) {
            for (int i = 0; i < geomColumns.length; i++) {
                geomcolCombo.addItem(geomColumns[i]);
            }
        }
        String[] attrColumns =
            Methods.getNonComplexAttributeNames(dsrc,
                                                tableCombo.getSelectedItem().toString(),
                                                false);
        joingeomCombo.removeAllItems();
        if (attrColumns != null && attrColumns.length > 0) {
            for (int i = 0; i < attrColumns.length; i++) {
                joingeomCombo.addItem(attrColumns[i]);
            }
        }
        // Marked modified even when the event came from populateCombos or a setter; those callers
        // restore the flag afterwards.
        modified = true;
        fireStateChanged();
    }

    /**
     * Enables both join combos only while the box is checked; used for clicks and by
     * setJoinColumnsBox.
     */
    private void linkBox_actionPerformed(ActionEvent e) {
        if (linkBox.isSelected()) {
            joingeomCombo.setEnabled(true);
            joingeorCombo.setEnabled(true);
        } else {
            joingeomCombo.setEnabled(false);
            joingeorCombo.setEnabled(false);
        }
        modified = true;
        fireStateChanged();
    }

    /**
     * Column choices only mark the panel modified and notify listeners; they reload no other
     * combo.
     */
    private void geomcolCombo_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged();
    }

    private void joingeomCombo_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged();
    }

    private void joingeorCombo_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged();
    }

    /**
     * Enable or disable items in this panel
     * @param enable -- enable or disable all parameters
     */
    public void enableItems(boolean enable) {
        // The join combos follow a stricter rule: enabled only when the panel is enabled and the
        // box is checked, so re-enabling the panel keeps them off while the box is clear.
        tableCombo.setEnabled(enable);
        geomcolCombo.setEnabled(enable);
        condTxt.setEnabled(enable);
        linkBox.setEnabled(enable);
        if (!enable) {
            joingeomCombo.setEnabled(enable);
            joingeorCombo.setEnabled(enable);
        } else if (linkBox.isSelected()) {
            joingeomCombo.setEnabled(true);
            joingeorCombo.setEnabled(true);
        } else {
            joingeomCombo.setEnabled(false);
            joingeorCombo.setEnabled(false);
        }
    }

    /**
     * Reports this panel's own flag only.
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Remove join columns panel
     */
    public void removeLinkPanel() {
        // Only the pane is taken off; linkBox keeps its state, so useJoinColumns and the join
        // getters still answer from it.
        this.remove(linkTitledPanel);
    }
}
