/*
 * Edits the runtime parameters of a custom geometry provider as table rows of name, value and
 * encrypted flag, and offers actions that run those values against the provider looked up by id
 * through SDataProviderMgr. A table model listener marks the panel modified and fires state
 * changes on cell updates. When a row's encrypted flag changes, it swaps a masked editor and
 * renderer onto that row's value cell. The rebuild-index and reset-rule actions both turn the
 * non-blank rows into a Properties set, and reset-rule then pushes the provider's attribute names
 * into the linked styling rule and advanced panels. The metadata action gathers the provider's
 * required parameters from the table and shows the spatial tables it reports in a dialog.
 */
package oracle.mapviewer.builder.theme.customgeom;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.AttributeValueTablePanel;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;

/**
 * This panel allows users to change the Custom Geometry provider
 * runtime parameters.
 */
public class CustomGeomParametersPanel extends ParameterPanel {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    private GridBagLayout gridBagLayout = new GridBagLayout();
    /**
     * Column 0 holds the parameter name, column 1 the value and column 2 the Boolean encrypted
     * flag; the getters below read them at those indexes.
     */
    private RuntimeParametersTableModel tableModel = new RuntimeParametersTableModel();
    private RuntimeParametersTable attrTable = new RuntimeParametersTable(tableModel);
    private JScrollPane scrollPane = new JScrollPane(attrTable);
    private JButton valueButton = new JButton();
    private boolean modified = false;
    private JButton sptidxButton = new JButton();
    /**
     * Id passed to SDataProviderMgr.getProviderInstance by every action; while it is null the
     * index, reset and metadata actions return early.
     */
    private String providerId = null;
    private JLabel label_Filler = new JLabel();
    /**
     * Both linked panels start null, which keeps the reset button disabled until one of them is
     * set.
     */
    private CustomGeomStylingRulePanel rulePanel = null;
    private CustomGeomAdvancedPanel advPanel = null;
    private JButton refreshattrButton = new JButton();
    private JButton metadataButton = new JButton();

    /**
     * Paints a value cell as a password field, so its text shows as echo characters rather than
     * plain text. Each instance returns itself for every cell it paints, and a null value shows as
     * empty.
     */
    private class PasswordFieldCellRenderer extends JPasswordField
    implements TableCellRenderer {
        public PasswordFieldCellRenderer() {}

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            if (value != null)
                setText(value.toString());
            else
                setText("");
            return this;
        }
    }


    /**
     * Only stores the provider id. Unlike setProvider, it does not look up the provider or set the
     * enabled state of the metadata and index buttons. Layout errors are printed, not rethrown.
     */
    public CustomGeomParametersPanel(String provider) {
        this.providerId = provider;
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout);
        this.setSize(new Dimension(400, 270));
        this.setPreferredSize(new Dimension(400, 180));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Provider_runtime_parameters")));
        valueButton.setText(MessagesBundle.getMessage("Button_select_value"));
        valueButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                valueButton_actionPerformed(e);
            }
        });
        sptidxButton.setText(MessagesBundle.getMessage("Rebuild_spatial_index"));
        sptidxButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sptidxButton_actionPerformed(e);
            }
        });
        refreshattrButton.setText(MessagesBundle.getMessage("Reset_theme_rule"));
        refreshattrButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshattrButton_actionPerformed(e);
            }
        });
        metadataButton.setText(MessagesBundle.getMessage("Button_query_spatial_tables"));
        metadataButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                metadataButton_actionPerformed(e);
            }
        });
        // The table spans both grid columns and takes all extra space (weights 1.0, fill BOTH),
        // while the buttons below keep their natural size.
        this.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                                                    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        this.add(metadataButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 15), 0, 0));
        this.add(valueButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                     , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 15, 5, 15), 0, 0));
        this.add(sptidxButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(refreshattrButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                           , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
        // Reacts only to UPDATE events. Every updated row marks the panel modified and fires a
        // state change, and an edit to column 2 also switches the value cell between masked and
        // plain display.
        attrTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                int firstRow = e.getFirstRow();
                // Clamps the range to existing rows. For example, fireTableDataChanged reports
                // lastRow as Integer.MAX_VALUE, so with 3 rows lastRow = min(MAX_VALUE, max(0, 2))
                // = 2. With no rows, max(0, -1) = 0 and the loop still runs once for row 0.
                int lastRow = Math.min(e.getLastRow(), Math.max(firstRow, tableModel.getRowCount() - 1));
                int mColIndex = e.getColumn();

                switch (e.getType()) {
                case TableModelEvent.UPDATE:

                    // A HEADER_ROW event signals a structure change, not a cell edit, so it is
                    // ignored.
                    if (firstRow == TableModelEvent.HEADER_ROW)
                        break;

                    for (int r = firstRow; r <= lastRow; r++) {
                        // An ALL_COLUMNS update, such as the one from fireTableDataChanged, marks
                        // the panel modified and fires once for each row in the range.
                        if (mColIndex == TableModelEvent.ALL_COLUMNS) {
                            modified = true;
                            fireStateChanged();
                        }
                        else {
                            // When the encrypted flag changes, the value cell switches
                            // to a password editor and renderer, or back.
                            if (mColIndex == 2) {
                                // The flag is read from firstRow, and only that row's editor and
                                // renderer are switched.
                                Boolean value = (Boolean)tableModel.getValueAt(firstRow,
                                                                               2);
                                if (value) {
                                    attrTable.addCellEditor(firstRow, new DefaultCellEditor(new JPasswordField()));
                                    attrTable.addCellRenderer(firstRow, new PasswordFieldCellRenderer());
                                }
                                else {
                                    attrTable.removeCellEditor(firstRow);
                                    attrTable.removeCellRenderer(firstRow);
                                }
                                // The value-cell update has column 1, so when it comes back to
                                // this listener it only marks the panel modified again and does
                                // not re-enter the column 2 branch.
                                tableModel.fireTableCellUpdated(firstRow, 1); // Refreshes the value cell
                            }

                            modified = true;
                            fireStateChanged();
                        }
                    }
                // UPDATE falls through to here after its loop; insert and delete events do
                // nothing.
                default:
                    break;
                }
            }
        });
        // Keeps the name column at most 130 pixels and the flag column at most 60, so the value
        // column gets the remaining width.
        attrTable.getColumnModel().getColumn(0).setMaxWidth(130);
        attrTable.getColumnModel().getColumn(2).setMaxWidth(60);
        // Disables the reset button at start, because no linked panel is set yet.
        updaterefreshButtonStatus();
    }

    /**
     * A null name adds nothing. Otherwise the row is added unencrypted and the last row is
     * selected, on the assumption that the new record was appended.
     */
    public void addParameter(String param, String value) {
        if (param == null)
            return;

        tableModel.addRecord(param, value, new Boolean(false)); // Not Encrypted
        int nrows = tableModel.getRowCount();
        attrTable.setRowSelectionInterval(nrows - 1, nrows - 1);
    }

    /**
     * Out-of-range rows, including -1, return null instead of throwing; the value and encrypted
     * getters use the same bound check.
     */
    public String getParameterName(int row) {
        if (row >= 0 && row < tableModel.getRowCount())
            return (String)tableModel.getValueAt(row, 0);
        return null;
    }

    public String getParameterValue(int row) {
        if (row >= 0 && row < tableModel.getRowCount())
            return (String)tableModel.getValueAt(row, 1);
        return null;
    }

    public Boolean getParameterEncrypted(int row) {
        if (row >= 0 && row < tableModel.getRowCount())
            return (Boolean)tableModel.getValueAt(row, 2);
        return null;
    }

    /**
     * Scans the rows in order and returns the first one whose name matches, ignoring case, or -1
     * for a null name or no match. For example, "Url" finds a row named "URL".
     */
    private int getParameterRow(String name) {
        if (name == null)
            return -1;

        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String parameter = this.getParameterName(i);
            if (parameter.equalsIgnoreCase(name))
                return i;
        }

        return -1;
    }

    /**
     * Requires a selected row, otherwise it only shows a warning. The chosen file's full path goes
     * into that row's value column, the chooser's directory is remembered for the next chooser,
     * and the panel is marked modified.
     */
    private void valueButton_actionPerformed(ActionEvent e) {
        int row = attrTable.getSelectedRow();

        if (row == -1) {
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                          "Select a row on table and try again.", MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }

        JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
        String[] filters = null;
        ExtensionFilter filter = new ExtensionFilter(filters);
        chooser.setFileFilter(filter);
        chooser.setAcceptAllFileFilterUsed(true); // flag -> All Files - *.*

        // Show the dialog; wait until dialog is closed
        int returnVal = chooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            log.info("Selected object: " + chooser.getSelectedFile().getPath());
            attrTable.getModel().setValueAt(chooser.getSelectedFile().getPath(), row, 1);
            GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
            modified = true;
            fireStateChanged();
        }
    }

    /**
     * Stores the id even when no provider instance is found; in that case both buttons keep their
     * previous enabled state.
     */
    public void setProvider(String provider) {
        this.providerId = provider;

        SDataProvider sprov = SDataProviderMgr.getProviderInstance(provider);
        // The metadata and spatial index buttons are enabled only if the
        // provider supports these operations.
        if (sprov != null) {
            // The metadata button is enabled only for a non-null, non-empty list of metadata
            // parameters, and that list is requested from the provider twice.
            if (sprov.getParametersToQuerySpatialMetadata() != null &&
                sprov.getParametersToQuerySpatialMetadata().length > 0)
                metadataButton.setEnabled(true);
            else
                metadataButton.setEnabled(false);

            if (sprov.canBuildSpatialIndex())
                sptidxButton.setEnabled(true);
            else
                sptidxButton.setEnabled(false);
        }
    }

    public String getProvider() {
        return providerId;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean flag) {
        this.modified = flag;
    }

    /**
     * Does nothing without a provider id or a provider instance; otherwise it passes the current
     * parameters to the provider's buildSpatialIndex.
     */
    private void sptidxButton_actionPerformed(ActionEvent e) {
        if (providerId == null) {
            log.warning("Spatial Data Provider is not defined.");
            return;
        }

        Properties prop = new Properties();

        // Only rows whose trimmed name and value are both non-empty are added, and they are stored
        // trimmed. A row (" url ", " x ") is stored as url=x, while a row with a blank value is
        // dropped. Keys are case-sensitive, and if a name repeats, the later row's value wins.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String pname = this.getParameterName(i);
            String value = this.getParameterValue(i);
            if (pname != null && pname.trim().length() > 0 && value != null &&
                value.trim().length() > 0)
                prop.put(pname.trim(), value.trim());
        }

        SDataProvider dataProvider =
            SDataProviderMgr.getProviderInstance(providerId);

        if (dataProvider == null)
            return;

        log.finest("Calling SDataProvider buildSpatialIndex method.");
        dataProvider.buildSpatialIndex(prop);
    }

    /**
     * Attaching either linked panel recomputes the reset button's enabled state.
     */
    public void setStylingRulePanel(CustomGeomStylingRulePanel rpanel) {
        this.rulePanel = rpanel;
        updaterefreshButtonStatus();
    }

    public void setAdvancedPanel(CustomGeomAdvancedPanel apanel) {
        this.advPanel = apanel;
        updaterefreshButtonStatus();
    }

    /**
     * The reset button is enabled when at least one of the two linked panels is set.
     */
    private void updaterefreshButtonStatus() {
        if (rulePanel == null && advPanel == null)
            refreshattrButton.setEnabled(false);
        else
            refreshattrButton.setEnabled(true);
    }

    /**
     * Asks the provider for its attribute list under the current parameters and resets the linked
     * panels to those names.
     */
    private void refreshattrButton_actionPerformed(ActionEvent e) {
        if (providerId == null) {
            log.warning("Spatial Data Provider is not defined.");
            return;
        }

        Properties prop = new Properties();

        // Applies the same filter as the index rebuild: only non-blank names and values, trimmed.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String pname = this.getParameterName(i);
            String value = this.getParameterValue(i);
            if (pname != null && pname.trim().length() > 0 && value != null &&
                value.trim().length() > 0)
                prop.put(pname.trim(), value.trim());
        }

        SDataProvider dataProvider =
            SDataProviderMgr.getProviderInstance(providerId);

        if (dataProvider == null)
            return;

        // Stays null when the provider returns no field list, and that null is passed to the
        // panels as their column choices.
        String[] attrNames = null;

        Field[] fields = dataProvider.getAttributeList(prop);

        if (fields != null) {
            attrNames = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                attrNames[i] = fields[i].getName();
            }
        }

        // Resets the styling rule: the label and key column choices become the attribute names,
        // labelling is turned off and the attribute name list is cleared.
        if (rulePanel != null) {
            rulePanel.setLabelColumns(attrNames);
            rulePanel.setKeyColumns(attrNames);
            rulePanel.setLabelSelected(false);
            rulePanel.setAttributeNames("");
            log.info("Styling Rule panel has been reset.");
        }

        if (advPanel != null) {
            advPanel.setAttributeColumns(attrNames);
            // Clears the info columns by passing null.
            advPanel.setInfoColumns((String[][])null);
            log.info("Advanced Panel has been reset.");
        }

        // Marks the panel modified only when at least one linked panel was actually reset.
        if (rulePanel != null || advPanel != null) {
            modified = true;
            fireStateChanged();
        }
    }

    public void clearData() {
        tableModel.clearData();
    }

    /**
     * Unlike addParameter, this keeps the given encrypted flag and does not select the row. An
     * encrypted record gets a password editor and renderer on the last row index, on the
     * assumption that the record was appended.
     */
    public void addRecord(String name, String value, Boolean encrypted) {
        tableModel.addRecord(name, value, encrypted);
        if (encrypted) {
            attrTable.addCellEditor(tableModel.getRowCount() - 1,
                                    new DefaultCellEditor(new JPasswordField()));
            attrTable.addCellRenderer(tableModel.getRowCount() - 1, new PasswordFieldCellRenderer());
        }
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    /**
     * Requires a provider id. The wait cursor set below is restored to the default before each
     * return once it has been set.
     */
    private void metadataButton_actionPerformed(ActionEvent e) {
        // Display a table with the spatial tables and geometry columns
        // reported by the provider.
        if (providerId == null)
            return;

        // End any cell editing in progress
        this.attrTable.forceTableEndEditing();

        SDataProvider sprov = SDataProviderMgr.getProviderInstance(providerId);
        if (sprov != null) {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String[] metadataParams =
                sprov.getParametersToQuerySpatialMetadata();
            // A provider with no metadata parameters skips both the query and the dialog.
            if (metadataParams != null && metadataParams.length > 0) {
                Properties params = new Properties();
                for (int i = 0; i < metadataParams.length; i++) {
                    // Each required name is looked up in the table ignoring case. A missing row or
                    // a blank value stops the action with a warning that lists every required
                    // name; for example, required names A and B give the list [A,B].
                    int row = getParameterRow(metadataParams[i]);
                    String value = null;
                    if (row > -1)
                        value = getParameterValue(row);
                    if (value == null || value.trim().length() == 0) {
                        this.setCursor(Cursor.getDefaultCursor());
                        String message =
                            "All parameters to query metadata must be defined:\n[";
                        for (int j = 0; j < metadataParams.length; j++) {
                            if (j > 0)
                                message += ",";
                            message += metadataParams[j];
                        }
                        message += "]";
                        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                                      message, MessagesBundle.getMessage("Warning_message"),
                                                      JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    // The key keeps the provider's spelling of the name rather than the table's,
                    // and the value is stored untrimmed.
                    params.put(metadataParams[i], value);
                }

                // In each returned row, index 0 holds the table name and index 1 the geometry
                // column.
                String[][] tablesInfo = sprov.getSpatialTables(params);
                if (tablesInfo == null) {
                    this.setCursor(Cursor.getDefaultCursor());
                    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                                  "Unable to list spatial tables for provider [" +
                                                  providerId + "].",
                                                  MessagesBundle.getMessage("Warning_message"),
                                                  JOptionPane.WARNING_MESSAGE);
                    return;
                }

                // Shows values in the dialog.
                AttributeValueTablePanel attrTable =
                    new AttributeValueTablePanel();
                // This local attrTable shadows the field, so inside this block it refers to the
                // dialog's table, not the parameter table.
                attrTable.getTableModel().setColumnName(0,
                                                        MessagesBundle.getMessage("Table_table_name"));
                attrTable.getTableModel().setColumnName(1,
                                                        MessagesBundle.getMessage("Table_geometry_column"));
                for (int i = 0; i < tablesInfo.length; i++)
                    attrTable.addRow(tablesInfo[i][0], tablesInfo[i][1],
                                     false);

                // The dialog is disposed as soon as show returns.
                OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Spatial_tables"), attrTable);
                metaDialog.setAsCloseSelection(true);
                metaDialog.setSize(300, 300);
                metaDialog.show();
                metaDialog.dispose();
            }
            this.setCursor(Cursor.getDefaultCursor());
        }
        else
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                          "Unable to get instance for provider [" +
                                          providerId + "].", MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows or hides the index, reset and metadata buttons together; the file value button is not
     * affected.
     */
    public void setMetadataButtonsVisible(boolean visible) {
        sptidxButton.setVisible(visible);
        refreshattrButton.setVisible(visible);
        metadataButton.setVisible(visible);
    }
}
