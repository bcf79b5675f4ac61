/*
 * Wizard page for a geometry theme's name, description, table owner, base table and spatial
 * column. Picking an owner refreshes the base table list from Methods.getGeometryTableNames, and
 * picking a base table refreshes the spatial column list from Methods.getGeometryColumns, so the
 * three combo boxes form a chain: setOwners, updateBaseTables, setBaseTables,
 * updateSpatialColumns, setSpatialColumns. Table names are kept bare in the combo box and are
 * qualified as OWNER.TABLE only when the owner differs from the connected user, ignoring case. The
 * updateBaseTables flag can switch off the first refresh step, and wizardValidatePage blocks
 * leaving the page until a unique name, a base table and a spatial column are set.
 */
package oracle.mapviewer.builder.wizard.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;

public class GTPanelOne extends JPanel implements WizardValidateListener {
    private String dataSource = null;
    private String userName = null;
    /**
     * Names of themes that already exist; a new name equal to any of them, ignoring case and
     * surrounding spaces, is refused. Null skips the check.
     */
    private String[] themeNames = null;
    /**
     * While false, updateBaseTables() returns at once, so owner changes leave the base table and
     * column lists as they are.
     */
    private boolean updateBaseTables = true;
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JTextField nameTxt = new JTextField();
    private JTextField descTxt = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JComboBox basetableCombo = new JComboBox();
    private JComboBox geomComboBox = new JComboBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel ownerLabel = new JLabel();
    private JComboBox ownerCombo = new JComboBox();

    public GTPanelOne(String dataSrc, String user, String[] existingThemes) {
        dataSource = dataSrc;
        userName = user;
        themeNames = existingThemes;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(429, 123));
        jLabel2.setText(MessagesBundle.getMessage("Label_name"));
        jLabel5.setText(MessagesBundle.getMessage("Label_description"));
        // Default name shown until setName is called.
        nameTxt.setText("themename");
        jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
        jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
        ownerLabel.setText(MessagesBundle.getMessage("Label_table_owner"));
        
        // Fires on selection changes made in code as well as by the user, so setSelectedItem and
        // items added to an empty combo box also rerun the refresh.
        ownerCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateBaseTables();
            }
        });
        basetableCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateSpatialColumns();
            }
        });
        // Rows 0 to 4 hold the name, description, owner, base table and spatial column. Labels sit
        // in column 0, and the fields sit in column 1, which takes all extra width (weightx 1.0).
        this.add(geomComboBox,
                 new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 10, 10), 0, 0));
        this.add(basetableCombo,
                 new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10),
                                        0, 0));
        this.add(jLabel4,
                 new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
        this.add(jLabel3,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(ownerLabel,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(ownerCombo,
                 new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10),
                                        0, 0));
        this.add(descTxt,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0,
                                        0));
        this.add(nameTxt,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 5, 0, 10), 0, 0));
        this.add(jLabel5,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(jLabel2,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    }

    /**
     * Checks run in this order and stop at the first failure, which shows one warning and cancels
     * the page change by casting the event to Cancelable; passing all of them lets the wizard go
     * on.
     */
    public void wizardValidatePage(WizardEvent we) {
        if (nameTxt.getText().trim().length() < 1) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_theme_name"),
                                          "warning", JOptionPane.WARNING_MESSAGE);
            ((Cancelable)we).cancel();
            return;
        }
        // Example: with existing theme "ROADS", entering " roads " is trimmed to "roads" and
        // matches, so the page stays.
        if (themeNames != null) {
            for (int i = 0; i < themeNames.length; i++) {
                String theme = themeNames[i];
                if (theme.equalsIgnoreCase(nameTxt.getText().trim())) {
                    JOptionPane.showMessageDialog(this,
                                                  MessagesBundle.getFormattedMessage("format_Theme_exists", 
                                                                                     nameTxt.getText().trim()),
                                                  MessagesBundle.getMessage("Warning_message"),
                                                  JOptionPane.WARNING_MESSAGE);
                    ((Cancelable)we).cancel();
                    return;
                }
            }
        }
        // An index below zero means nothing is selected, which includes an empty list after a
        // refresh found no tables.
        if (basetableCombo.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_base_table"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)we).cancel();
            return;
        }
        if (geomComboBox.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Select_spatial_column"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)we).cancel();
            return;
        }
    }

    /**
     * Overrides Component.getName and setName, so the Swing name of this panel is the theme name
     * text.
     */
    public String getName() {
        return nameTxt.getText();
    }

    public void setName(String name) {
        if (name != null)
            nameTxt.setText(name);
        else
            nameTxt.setText("");
    }

    public String getDescription() {
        return descTxt.getText();
    }

    public void setDescription(String desc) {
        if (desc != null)
            descTxt.setText(desc);
        else
            descTxt.setText("");
    }
    
    /**
     * Set the table owner
     */
    public void setOwner(String owner) {
        // Nothing happens for null, an empty owner list or an owner already selected (compared
        // ignoring case), so repeating the current owner does not reload the tables.
        if (owner == null)
            return;
        if (ownerCombo.getItemCount() < 1
            || ownerCombo.getSelectedItem().toString().equalsIgnoreCase(owner))
            return;
        
        // In a non-editable combo box an owner not in the list leaves the selection as it was, and
        // the tables are then reloaded for the owner still selected.
        ownerCombo.setSelectedItem(owner);
        updateBaseTables();
    }
    
    /**
     * Get the selected owner
     */
    public String getOwner() {
        // Null when no owners are loaded; updateBaseTables treats that as nothing to query.
        if (ownerCombo.getItemCount() == 0)
            return null;
        
        return (String) ownerCombo.getSelectedItem();
    }
    
    /**
     * Replaces the owner list; the owner listener and the closing updateBaseTables call reload the
     * base tables for whichever owner ends up selected.
     */
    public void setOwners(String[] owners) {
        ownerCombo.removeAllItems();
        if (owners == null)
            return;
        
        for (int i = 0; i < owners.length; i++) {
            ownerCombo.addItem(owners[i]);
        }
        updateBaseTables();
    }
    
    /**
     * Example: owner "SCOTT", user "MAPS" and table "ROADS" give "SCOTT.ROADS"; owner "maps" with
     * user "MAPS" gives plain "ROADS".
     */
    public String getBaseTable() {
        if (basetableCombo.getItemCount() == 0)
            return null;
        
        String bt = (String) basetableCombo.getSelectedItem();
        if (bt == null)
            return null;
        
        String owner = getOwner();
        if (!owner.equalsIgnoreCase(userName)) {
            bt = owner + "." + bt;
        }
        return bt;
    }

    /**
     * When the name has a dot, the part after the first dot is selected as written; otherwise the
     * uppercased name is selected, so "MAPS.ROADS" and "roads" both aim at "ROADS".
     */
    public void setBaseTable(String table) {
        if (table == null)
            return;

        String tb = table.toUpperCase();
        int index = table.indexOf(".");
        if (index > -1)
            tb = table.substring(index + 1, table.length());
        basetableCombo.setSelectedItem(tb);
        // The columns are then reloaded for whatever table is selected, which stays the previous
        // one if the name was not in the list.
        updateSpatialColumns();
    }

    public void setBaseTables(String[] tables) {
        basetableCombo.removeAllItems();
        if (tables == null)
            return;

        // Uses the same prefix stripping as setBaseTable, so entries are bare table names and the
        // owner is added back only when a name is read out.
        for (int i = 0; i < tables.length; i++) {
            String tb = tables[i].toUpperCase();
            int index = tables[i].indexOf(".");
            if (index > -1)
                tb = tables[i].substring(index + 1, tables[i].length());
            basetableCombo.addItem(tb);
        }
        // Fills the spatial column list for the table selected after loading.
        updateSpatialColumns();
    }

    public void setSpatialColumns(String[] names) {
        geomComboBox.removeAllItems();
        if (names == null)
            return;

        for (int i = 0; i < names.length; i++) {
            geomComboBox.addItem(names[i]);
        }
    }

    public String getSpatialColumn() {
        if (geomComboBox.getItemCount() == 0)
            return null;

        return geomComboBox.getSelectedItem().toString();
    }

    /**
     * Clears the base tables before the checks, so with no data source or no owner the list ends
     * up empty.
     */
    public void updateBaseTables() {
        if (!updateBaseTables)
            return;

        basetableCombo.removeAllItems();
        if (dataSource == null)
            return;
        
        String owner = getOwner();
        if (owner == null)
            return;

        // Queried by data source and owner; any owner prefix on the returned names is removed by
        // setBaseTables.
        String[] tables = Methods.getGeometryTableNames(dataSource, owner);
        setBaseTables(tables);
    }

    public void updateSpatialColumns() {
        geomComboBox.removeAllItems();
        if (dataSource == null)
            return;
        if (basetableCombo.getItemCount() == 0)
            return;

        // Qualifies the selected table the same way as getBaseTable before asking for its geometry
        // columns.
        String baseTable = basetableCombo.getSelectedItem().toString();
        if (baseTable == null)
            return;
        
        String owner = getOwner();

        String tb = baseTable;
        if (!owner.equalsIgnoreCase(userName)) {
            tb = owner + "." + baseTable;
        }
        
        String[] names = Methods.getGeometryColumns(dataSource, tb);
        setSpatialColumns(names);
    }

    /**
     * Sets the flag read by updateBaseTables().
     */
    public void updateBaseTables(boolean update) {
        updateBaseTables = update;
    }
}
