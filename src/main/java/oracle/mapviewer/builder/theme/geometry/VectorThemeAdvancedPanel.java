/*
 * Swing form for the advanced settings of a vector theme: key column, caching mode, table alias,
 * highlight style, fetch size, translation class and a table of info columns. A caller fills the
 * fields with setProperties and reads them back through the getters, which turn blank text into
 * null and bad fetch sizes into 100. Every user edit (typing, a combo choice, the style picker or
 * the info-column dialog) goes through changed(), which sets the shared modified flag and calls
 * the inherited fireStateChanged. Info columns live in the nested two-column model as rows of
 * {column, name}, split into parallel arrays for editing and rebuilt afterwards.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class VectorThemeAdvancedPanel extends ParameterPanel {
    
    /**
     * The data source string is stored before the components are built; the style picker splits it
     * later.
     */
    public VectorThemeAdvancedPanel(String dsrc) {
        dataSource = dsrc;
        initComponents();
    }
    
    /**
     * Setting the combo selection fires its action listener, which calls changed(). That call sets
     * the modified flag and fires a state change. The flag is saved first and restored at the end,
     * so loading values does not count as an edit, although listeners still get the state event.
     */
    public void setProperties(String keyCol, String cachingMode, String tableAlias,
                              String highlightStyle, int fetchSize,
                              String resClassName, String[][] infoCols) {
        boolean oldvalue = modified;
        // A null key column shows the ROWID default; any other value is upper-cased, so "gid"
        // becomes "GID".
        jTextField_keycol.setText(keyCol == null ? "ROWID" : keyCol.toUpperCase());
        // A null or blank alias leaves whatever text the field already holds.
        if (tableAlias != null && tableAlias.trim().length() > 0)
            aliasTxt.setText(tableAlias.trim());
        // Reset to index 0 (NORMAL) first, so a null or unknown mode ends up as NORMAL; the match
        // ignores case, so "all" selects "ALL".
        jComboBox_caching.setSelectedIndex(0);
        for (int i = 0; i < CACHE_MODES.length; i++)
            if (CACHE_MODES[i].equalsIgnoreCase(cachingMode)) {
                jComboBox_caching.setSelectedItem(CACHE_MODES[i]);
                break;
            }
        // A null style leaves the previous text in place.
        if (highlightStyle != null)
            jTextFieldHLStyle.setText(highlightStyle);
        setFetchSize(fetchSize);
        // setData keeps this array by reference, so the table shows the caller's own array.
        model.setData(infoCols);
        setResourceClassName(resClassName);
        modified = oldvalue;
    }
    
    public void setTableAttributes(String[] attrs) {
        tableAttributes = attrs;
    }
    
    /**
     * The combo only holds the CACHE_MODES entries, so the result is one of them.
     */
    public String getCachingMode() {
        return (String)jComboBox_caching.getSelectedItem();
    }
    
    /**
     * Returned as typed, without trimming, so it can be empty.
     */
    public String getKeyColumn() {
        return jTextField_keycol.getText();
    }
    
    /**
     * Whitespace-only text gives null, and surrounding spaces are removed.
     */
    public String getTableAlias() {
        String alias = aliasTxt.getText().trim();
        if (alias != null && alias.length() > 0)
            return alias;
        return null;
    }
    
    /**
     * Returns the model's own array, which is null when there are no info columns.
     */
    public String[][] getInfoColumns() {
        return model.data;
    }
    
    public String getHighlightStyle() {
        String hls = jTextFieldHLStyle.getText().trim();
        if (hls != null && hls.length() > 0)
            return hls;
        return null;
    }
    
    /**
     * Sizes below 1, including 0, are shown as 100. The default-locale format may add grouping, so
     * 1500 can show as "1,500".
     */
    public void setFetchSize(int size) {
        NumberFormat nf = NumberFormat.getInstance();
        if (size < 1)
            fetchsizeTextField.setText(nf.format(100));
        else
            fetchsizeTextField.setText(nf.format(size));
    }
    
    /**
     * Parsing uses the same locale format, so grouped text such as "1,500" reads back as 1500. The
     * parse reads a leading number, so "12abc" gives 12. intValue truncates, so "2.7" gives 2.
     * Text that cannot be parsed, and any result below 1, falls back to 100.
     */
    public int getFetchSize() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            int size = nf.parse(fetchsizeTextField.getText()).intValue();
            if (size >= 1)
                return size;
            else
                return 100;
        }
        catch (Exception e) {
        }
        return 100;
    }
    
    /**
     * A null or empty name leaves the field unchanged, so an existing value cannot be cleared
     * through this setter.
     */
    public void setResourceClassName(String clsName) {
        if (clsName != null && clsName.length() > 0)
            jTextField_nlsClass.setText(clsName);
    }
    
    /**
     * The text is trimmed; if nothing is left, the result is null.
     */
    public String getResourceClassName() {
        String res = jTextField_nlsClass.getText();
        if (res != null) {
            res = res.trim();
            if (res.length() == 0)
                return null;
            else
                return res;
        }
        return null;
    }
    
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }
    
    public String getDataSource() {
        return dataSource;
    }
    
    /**
     * Builds the widgets, sets the defaults (ROWID key, fetch size 100), wires the listeners and
     * lays them out. The text fields react to keyTyped only, so setText calls from the setters
     * never mark the panel modified.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        jTextField_keycol = new JTextField();
        jLabel2 = new JLabel();
        jComboBox_caching = new JComboBox();
        jLabel3 = new JLabel();
        aliasTxt = new JTextField();
        jLabel4 = new JLabel();
        jTextFieldHLStyle = new JTextField();
        jButton_style = new JButton();
        jLabel5 = new JLabel();
        fetchsizeTextField = new JTextField();
        jLabel6 = new JLabel();
        jTextField_nlsClass = new JTextField();
        jLabel7 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jButton_edit = new JButton();


        jLabel1.setText("Key Column:");

        jTextField_keycol.setText("ROWID");
        jTextField_keycol.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextField_keycolKeyTyped(evt);
            }
        });

        jLabel2.setText("Caching:");

        // The combo model is built from CACHE_MODES, so the list order is that array's order and
        // index 0 is NORMAL.
        jComboBox_caching.setModel(new DefaultComboBoxModel(CACHE_MODES));
        jComboBox_caching.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox_cachingActionPerformed(evt);
            }
        });

        jLabel3.setText("Table Alias:");

        aliasTxt.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                aliasTxtKeyTyped(evt);
            }
        });

        jLabel4.setText("Highlight Style:");

        jTextFieldHLStyle.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextFieldHLStyleKeyTyped(evt);
            }
        });

        jButton_style.setText("Select");
        jButton_style.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButton_styleActionPerformed(evt);
                }
            });

        jLabel5.setText("Fetch Size:");

        fetchsizeTextField.setText("100");
        fetchsizeTextField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                fetchsizeTextFieldKeyTyped(evt);
            }
        });

        jLabel6.setText("Translation Class:");

        jTextField_nlsClass.setToolTipText("Name of a resource bundle class.");
        jTextField_nlsClass.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextField_nlsClassKeyTyped(evt);
            }
        });

        jLabel7.setText("Info Columns:");

        // The table shows the shared model, so each setData call on it refreshes the view.
        jTable1.setModel(model);
        jScrollPane1.setViewportView(jTable1);

        // The edit button has only an icon and no text.
        jButton_edit.setIcon(icon);
        jButton_edit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButton_editActionPerformed(evt);
                }
            });

        // Two columns: labels in a leading group, fields in a second group with the Select button
        // 19 pixels to the right. The scroll pane stretches with the panel, and the edit button
        // sits below the Info Columns label.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2)
                    .add(jLabel3)
                    .add(jLabel4)
                    .add(jLabel5)
                    .add(jLabel6)
                    .add(jLabel7))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, jTextField_nlsClass)
                            .add(GroupLayout.LEADING, fetchsizeTextField)
                            .add(GroupLayout.LEADING, jTextFieldHLStyle)
                            .add(GroupLayout.LEADING, aliasTxt)
                            .add(GroupLayout.LEADING, jComboBox_caching, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, jTextField_keycol, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE))
                        .add(19, 19, 19)
                        .add(jButton_style)))
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jButton_edit)
                .addContainerGap(400, Short.MAX_VALUE))
        );
        // Each label shares a baseline with its field, and larger gaps set off the highlight row
        // and the info-column area. The Info Columns label and the edit button are stacked next to
        // the scroll pane.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jTextField_keycol, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jComboBox_caching, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(aliasTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(jTextFieldHLStyle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jButton_style))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(fetchsizeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(jTextField_nlsClass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel7)
                        .addPreferredGap(LayoutStyle.RELATED, 135, Short.MAX_VALUE)
                        .add(jButton_edit))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE))
                .addContainerGap())
        );
    }


    /**
     * The data source is split by Util.breakDownDataSrc, and its second element goes to the style
     * picker together with the style kinds it may offer.
     */
    private void jButton_styleActionPerformed(ActionEvent evt) {
        String[] info = Util.breakDownDataSrc(dataSource);
        StyleManager styManager =
            GlobalContext.getMapViewerNavigator().getStyleManager();
        String style =
            StylePickerUtil.callStylePicker(null, styManager, info[1],
                                            new String[] { "COLOR", "MARKER",
                                                           "LINE", "AREA",
                                                           "ADVANCED", "TEXT" });
        // Only a non-null pick updates the field and marks the panel modified.
        if (style != null) {
            jTextFieldHLStyle.setText(style);
            changed();
        }
    }

    /**
     * The model rows are split into parallel column and name arrays for the edit panel; both are
     * null when the table is empty. The dialog's result is read through isCancelled right after
     * show().
     */
    private void jButton_editActionPerformed(ActionEvent evt) {
        String[] columns = model.getColumns();
        String[] names = model.getNames();
        
        HiddenInfoPanel hiddenPanel =
            new HiddenInfoPanel(tableAttributes, columns, names);
        OlafDialog editDialog =
            new OlafDialog(MessagesBundle.getMessage("Edit_info_columns"),
                          hiddenPanel);
        editDialog.setSize(400, 300);
        editDialog.show();
        if (!editDialog.isCancelled()) {
            // Table editing is ended before the column and attribute names are read from the edit
            // panel.
            hiddenPanel.forceTableEndEditing();
            columns = hiddenPanel.getColumnNames();
            names = hiddenPanel.getAttributeNames();
            // The panel is marked modified only if the edit panel reports a change. The model is
            // rebuilt from the returned arrays in every case; a null or empty column array clears
            // the table.
            if (hiddenPanel.isModified())
                changed();
            editDialog.dispose();
            model.setData(columns, names);
        } else {
            editDialog.dispose();
        }
    }

    /**
     * All of these event handlers only forward to changed(), so each edit of any kind has the same
     * effect.
     */
    private void jComboBox_cachingActionPerformed(ActionEvent evt) {
        changed();
    }

    private void jTextField_keycolKeyTyped(KeyEvent evt) {
        changed();
    }

    private void aliasTxtKeyTyped(KeyEvent evt) {
        changed();
    }

    private void jTextFieldHLStyleKeyTyped(KeyEvent evt) {
        changed();
    }

    private void fetchsizeTextFieldKeyTyped(KeyEvent evt) {
        changed();
    }

    private void jTextField_nlsClassKeyTyped(KeyEvent evt) {
        changed();
    }

    
    /**
     * Single change hook: sets the flag, then fires the inherited state-change notification.
     */
    private void changed() {
        modified = true;
        fireStateChanged();
    }
    
    public boolean isModified() {
        return modified;
    }
    
    /**
     * Sets the flag without firing any state change.
     */
    public void setModified(boolean value) {
        modified = value;
    }
    
    /**
     * Allowed caching modes. setProperties matches against this list and falls back to its first
     * entry.
     */
    private static String[] CACHE_MODES = new String[] {
        "NORMAL", "NONE", "ALL"
    };
    
    /**
     * Loaded once per class and shared by every panel.
     */
    private static ImageIcon icon =
        Icons.getIcon("edit16.png");
    

    private JLabel jLabel1;
    private JTextField jTextField_keycol;
    private JLabel jLabel2;
    private JComboBox jComboBox_caching;
    private JLabel jLabel3;
    private JTextField aliasTxt;
    private JLabel jLabel4;
    private JTextField jTextFieldHLStyle;
    private JButton jButton_style;
    private JLabel jLabel5;
    private JTextField fetchsizeTextField;
    private JLabel jLabel6;
    private JTextField jTextField_nlsClass;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JButton jButton_edit;

    
    /**
     * Starts with null data, so the table shows zero rows until setData is called.
     */
    private MyTableModel model = new MyTableModel((String[][])null);
    private String dataSource = null;
    /**
     * Set by setTableAttributes and passed unchanged to the info-column edit panel.
     */
    private String[] tableAttributes = null;
    /**
     * True after any user edit; setProperties and setModified are the only code here that sets it
     * back.
     */
    private boolean modified = false;
    
    /**
     * Each row is a two-string array: element 0 is shown under the table-column header, element 1
     * under the name header.
     */
    static class MyTableModel extends AbstractTableModel {
        String[][] data = null;
        public MyTableModel(String[][] data) {
            this.data = data;
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            // Column 0 gets the Table_column header; any other index gets Table_name.
            return (column == 0 ? MessagesBundle.getMessage("Table_column") : MessagesBundle.getMessage("Table_name"));
        }

        /**
         * A null array counts as zero rows.
         */
        public int getRowCount() {
            return (data == null ? 0 : data.length);
        }

        public Object getValueAt(int row, int col) {
            // Reads the held array directly, so each row needs at least two elements.
            return data[row][col];
        }

        /**
         * New data fires a full refresh. Clearing fires a row deletion over the old range: with 3
         * old rows it reports rows 0 to 2, and with none it still reports (0, 0).
         */
        public void setData (String[][] data) {
            int oldlen = 0;
            if (this.data != null)
                oldlen = this.data.length;
            this.data = data;
            if (data != null)
                fireTableDataChanged();
            else
                fireTableRowsDeleted(0,Math.max(0,oldlen-1));
        }

        /**
         * Pairs cols[i] with names[i] into new rows, so names needs at least as many entries as
         * cols. A null or empty cols clears the model.
         */
        public void setData (String[] cols, String[] names) {
            if (cols == null || cols.length == 0) {
                setData((String[][])null);
                return;
            }
            String[][] nd = new String[cols.length][];
            for (int i=0; i<cols.length;i++) {
                nd[i] = new String[] {cols[i], names[i]};
            }
            setData(nd);
        }

        public String[][] getData() {
            return data;
        }
        
        /**
         * Returns element 1 of each row, or null instead of an empty array when there are no rows.
         */
        public String[] getNames() {
            if (data == null || data.length == 0)
                return null;
            String[] names = new String[data.length];
            for (int i=0; i<data.length; i++) {
                names[i] = data[i][1];
            }
            return names;
        }
        
        /**
         * Returns element 0 of each row, or null when there are no rows, matching getNames.
         */
        public String[] getColumns() {
            if (data == null || data.length == 0)
                return null;
            String[] cols = new String[data.length];
            for (int i=0; i<data.length; i++) {
                cols[i] = data[i][0];
            }
            return cols;
        }
    }
}
