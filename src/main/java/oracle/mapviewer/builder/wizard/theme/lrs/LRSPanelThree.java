/*
 * A Swing wizard page that gathers display settings for an LRS theme: a render style, a
 * comma-separated attribute list, an optional label column with its label style, a query condition
 * and a key column. The constructors store the data source, user, style manager and attribute
 * names, then jbInit builds a grid layout and fills the label-column combo from those names. Each
 * Select button either opens a style picker through the style manager or opens a shuttle dialog
 * over attrNames, and writes the choice back into a text field. The surrounding wizard sets and
 * reads every value through the public setters and getters. The key combo always starts with
 * defaultKey, so setDefaultKeyColumn has to run before setKeyColumns for a new default to appear.
 */
package oracle.mapviewer.builder.wizard.theme.lrs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.sdovis.util.Util;

public class LRSPanelThree extends JPanel
   implements WizardValidateListener {
    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JButton jButton1 = new JButton();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JLabel jLabel_Filler = new JLabel();
    private JComboBox jComboBox2 = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JTextField jTextField2 = new JTextField();
    private JButton jButton2 = new JButton();
    /**
     * Supplies styles to the two style pickers; while it is null, both style Select buttons print
     * a message and do nothing else.
     */
    private StyleManager styMgr = null;
    private String dataSource = null;
    private String userName = null;
    private JLabel jLabel4 = new JLabel();
    private JTextField jTextField3 = new JTextField();
    private JLabel qconditionLabel = new JLabel();
    private JTextField qconditionTxt = new JTextField();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JButton jButton4 = new JButton();

    /**
     * Column names shared by the label-column combo and the attribute shuttle dialog;
     * setLabelColumns and setAttributeNames(String[]) both replace it.
     */
    private String[] attrNames = null;
    private JLabel keyLabel = new JLabel();
    private JComboBox keyCombo = new JComboBox();

    /**
     * Placeholder that setKeyColumns puts first in the key combo; selecting it means no key
     * column, so getKeyColumn returns null.
     */
    private String defaultKey = "N/A"; //$NON-NLS-1$

    /**
     * With every argument null, the label combo holds only the "dummy" entry and the style buttons
     * stay inactive until setStyleManager is called.
     */
    public LRSPanelThree() {
        this(null, null, null, null);
    }

    public LRSPanelThree(String dsrc, String user, StyleManager stym) {
        this(dsrc, user, stym, null);
    }

    /**
     * An exception from jbInit is printed and swallowed, so the panel can be returned half built.
     */
    public LRSPanelThree(String dsrc, String user, StyleManager stym,
                         String[] attrList) {
        this.styMgr = stym;
        this.dataSource = dsrc;
        this.userName = user;
        this.attrNames = attrList;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces only the array used by the shuttle dialog and setLabelColumn; the combo items are
     * not rebuilt, whereas setLabelColumns does both.
     */
    public void setAttributeNames(String[] attrs) {
        this.attrNames = attrs;
    }

    public void setDataSource(String dsrc) {
        this.dataSource = dsrc;
    }

    public void setUserName(String user) {
        this.userName = user;
    }

    public void setStyleManager(StyleManager stm) {
        this.styMgr = stm;
    }

    private void jbInit() {
        setLayout(gridBagLayout1);
        // Fixed sizes keep the page narrow inside the wizard, with maximum width 320 and height
        // 200.
        this.setSize(new Dimension(311, 200));
        this.setPreferredSize(new Dimension(250, 200));
        this.setMaximumSize(new Dimension(320, 200));
        jLabel1.setText(MessagesBundle.getMessage("Label_render_style")); //$NON-NLS-1$
        jTextField1.setText("C.RED");
        jButton1.setText(MessagesBundle.getMessage("Button_select")); //$NON-NLS-1$
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
        jCheckBox1.setText(MessagesBundle.getMessage("Label_column")); //$NON-NLS-1$
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jCheckBox1_actionPerformed(e);
                    }
                });
        jLabel3.setText(MessagesBundle.getMessage("Label_label_style1")); //$NON-NLS-1$
        jTextField2.setText("T.CITY NAME");
        jButton2.setText(MessagesBundle.getMessage("Button_select")); //$NON-NLS-1$
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton2_actionPerformed(e);
                    }
                });
        jLabel4.setText(MessagesBundle.getMessage("Label_attributes1")); //$NON-NLS-1$
        jButton4.setText(MessagesBundle.getMessage("Button_select")); //$NON-NLS-1$
        jButton4.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton4_actionPerformed(e);
                    }
                });
        // Editable, so a label column that is not in the list can be typed in directly.
        jComboBox2.setEditable(true);
        qconditionLabel.setText(MessagesBundle.getMessage("Label_query_condition")); //$NON-NLS-1$
        keyLabel.setText(MessagesBundle.getMessage("Label_key_column")); //$NON-NLS-1$
        keyCombo.setEditable(true);
        add(jLabel1,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                   0, 0));
        add(jTextField1,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0,
                        0), 0, 0));
        // jButton4 sits in row 0 next to the render-style field, and its handler opens the
        // render-style picker.
        add(jButton4,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0,
                                   0));
        add(jLabel4,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                   0, 0));
        add(jTextField3,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0,
                        0), 0, 0));
        // jButton1 sits in row 1 next to the attribute field, and its handler opens the attribute
        // shuttle rather than a style picker.
        add(jButton1,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0,
                                   0));
        add(jCheckBox1,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                   0, 0));
        add(jComboBox2,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0,
                        0), 0, 0));
        add(jLabel3,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                   0, 0));
        add(jTextField2,
            new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0,
                        0), 0, 0));
        add(jButton2,
            new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0,
                                   0));
        add(qconditionLabel,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                   0, 0));
        add(qconditionTxt,
            new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0,
                        0), 0, 0));
        add(keyLabel,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                   0, 0));
        add(keyCombo,
            new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0,
                        0), 0, 0));

        // Fills the label combo before updateLabelBoxStatus, so the combo's enabled state matches
        // the checkbox, which starts unchecked.
        setLabelColumns(attrNames);
        updateLabelBoxStatus();
    }

    /**
     * Left empty, so this page never blocks the wizard from moving on.
     */
    public void wizardValidatePage(WizardEvent event) {

    }

    public String getRenderStyle() {
        return jTextField1.getText().trim();
    }

    public void setRenderStyle(String style) {
        if (style == null) {
            jTextField1.setText(""); //$NON-NLS-1$
        } else {
            jTextField1.setText(style);
        }
    }

    /**
     * After setLabelColumns the combo always holds at least the "dummy" entry, so this normally
     * returns the selected or typed value, which may be "dummy" itself.
     */
    public String getLabelColumn() {
        if (jComboBox2.getItemCount() < 1)
            return null;
        else
            return jComboBox2.getSelectedItem().toString();
    }

    public boolean isLabelSelected() {
        return jCheckBox1.isSelected();
    }

    public void setLabelSelected(boolean sel) {
        jCheckBox1.setSelected(sel);
        updateLabelBoxStatus();
    }

    public String getLabelStyle() {
        return jTextField2.getText().trim();
    }

    public void setLabelStyle(String style) {
        if (style == null) {
            jTextField2.setText(""); //$NON-NLS-1$
        } else {
            jTextField2.setText(style);
        }
    }

    /**
     * Rebuilds the combo from scratch and always appends "dummy" last; for example {"ID","NAME"}
     * gives ID, NAME, dummy, and null gives only dummy.
     */
    public void setLabelColumns(String[] columns) {
        jComboBox2.removeAllItems();

        this.attrNames = columns;

        if (columns == null) {
            jComboBox2.addItem("dummy");
            return;
        }
        for (int i = 0; i < columns.length; i++) {
            jComboBox2.addItem(columns[i]);
        }
        jComboBox2.addItem("dummy");
    }

    /**
     * Blank input leaves the current selection unchanged.
     */
    public void setLabelColumn(String column) {
        if (column == null || column.trim().length() == 0)
            return;

        // check if column is one of the columns in the current list.
        if (attrNames != null) {
            for (int i = 0; i < attrNames.length; i++) {
                // Matching ignores case but selects the list's own spelling, so "name" selects
                // NAME when attrNames holds NAME.
                if (attrNames[i].equalsIgnoreCase(column)) {
                    jComboBox2.setSelectedItem(attrNames[i]);
                    return;
                }
            }
        }
        // if the column is not in the current column list, add it.
        jComboBox2.addItem(column);
        // The unknown column is appended after "dummy"; attrNames is left as it is.
        jComboBox2.setSelectedItem(column);
    }

    public void setDefaultKeyColumn(String key) {
        if (key != null)
            this.defaultKey = key;
    }

    /**
     * The trimmed field text is split on commas by Util.splitBy; an empty field yields null rather
     * than an empty array.
     */
    public String[] getAttributeNames() {
        if (jTextField3.getText().trim().length() > 0) {
            ArrayList al = Util.splitBy(jTextField3.getText().trim(), ","); //$NON-NLS-1$
            return (String[])al.toArray(new String[al.size()]);
        } else
            return null;
    }

    public void setAttributeNames(String attrs) {
        if (attrs == null)
            jTextField3.setText(""); //$NON-NLS-1$
        else
            jTextField3.setText(attrs);
    }

    /**
     * Opens a shuttle dialog: available names on one side, already chosen names on the other,
     * built from attrNames and the current field text.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        String[] from = this.attrNames;
        // Without a column list there is nothing to pick from, so a warning is shown and the field
        // is left unchanged.
        if (from == null) {
            // no columns
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Empty_attribute_list"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }

        String colNames = jTextField3.getText();
        ArrayList al = Util.splitBy(colNames, ","); //$NON-NLS-1$
        String[] attrColumns = null;
        if (al == null || al.size() < 1)
            attrColumns = null;
        else {
            String[] columnNames =
                (String[])al.toArray(new String[al.size()]);
            ArrayList validNames = new ArrayList();
            // Keeps only typed names that match an entry of attrNames ignoring case, stored
            // upper-cased and once each. For attrNames {ID, NAME, POP} and text "name,foo,NAME",
            // validNames becomes [NAME] and "foo" is dropped.
            for (int i = 0; i < columnNames.length; i++) {
                for (int k = 0; k < from.length; k++) {
                    if (from[k].equalsIgnoreCase(columnNames[i])) {
                        if (!validNames.contains(columnNames[i].toUpperCase()))
                            validNames.add(columnNames[i].toUpperCase());
                        break;
                    }
                }
            }
            if (validNames.size() > 0)
                attrColumns =
                        (String[])validNames.toArray(new String[validNames.size()]);
            else
                attrColumns = null;
        }

        String[] to = attrColumns;

        if (to != null) {
            // Sized as from.length minus to.length because each entry of to was built from a match
            // in from; continuing the example, from becomes {ID, POP}.
            String[] filtered = new String[from.length - to.length];
            int k = 0;
            for (int i = 0; i < from.length; i++) {
                String v = from[i];
                boolean flag = false;
                for (int j = 0; j < to.length; j++) {
                    if (v.equalsIgnoreCase(to[j])) {
                        flag = true;
                    }
                }
                if (!flag)
                    filtered[k++] = v;
            }
            from = filtered;
        }
        StringShuttlePanel shuttle =
            new StringShuttlePanel(from, to);
        OlafDialog editDialog =
            new OlafDialog(MessagesBundle.getMessage("Attribute_selection"), shuttle); //$NON-NLS-1$
        editDialog.setHelpTopic("attribute_selection");
        editDialog.setSize(450, 320);
        editDialog.show();
        // A cancelled dialog leaves the field untouched; a confirmed empty selection clears it.
        if (!editDialog.isCancelled()) {
            attrColumns = shuttle.getSelectedItems();
            if (attrColumns != null &&
                attrColumns.length > 0) {
                // Joins the chosen names with bare commas, for example {ID, NAME} becomes
                // "ID,NAME", which is the same format getAttributeNames splits.
                String v = attrColumns[0];
                for (int i = 1; i < attrColumns.length; i++)
                    v = v + "," + attrColumns[i]; //$NON-NLS-1$

                jTextField3.setText(v);
            } else
                jTextField3.setText(""); //$NON-NLS-1$
        }
        // Disposed on both the cancel and the confirm path, after the selection has been read.
        editDialog.dispose();

    }

    /**
     * Picks the label style, offering only TEXT, MARKER and ADVANCED styles for the current user.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (styMgr == null) {
            System.out.println("Style manager is not defined.");
            return;
        }
        String oldstyle = jTextField2.getText();
        String[] styleFilter = { "TEXT", "MARKER", //$NON-NLS-1$ //$NON-NLS-2$
                                         "ADVANCED" }; //$NON-NLS-1$

        String stylename = StylePickerUtil.callStylePicker(null, styMgr, userName, styleFilter);
        // A null result from the picker leaves the existing label style in place.
        if (stylename == null)
            return;

        jTextField2.setText(stylename);
        if (!oldstyle.equalsIgnoreCase(stylename)) {
        }
    }

    /**
     * Picks the render style, offering COLOR, AREA, LINE, MARKER and ADVANCED styles for the
     * current user.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (styMgr == null) {
            System.out.println("Style manager is not defined.");
            return;
        }
        String oldstyle = jTextField1.getText();
        String[] styleFilter =
        { "COLOR", "AREA", "LINE", "MARKER", "ADVANCED" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

        String stylename = StylePickerUtil.callStylePicker(null, styMgr, userName, styleFilter);

        if (stylename == null)
            return;

        jTextField1.setText(stylename);
        if (!oldstyle.equalsIgnoreCase(stylename)) {
        }
    }

    /**
     * The label column, label style field and its Select button are usable only while the label
     * checkbox is ticked.
     */
    private void updateLabelBoxStatus() {
        if (jCheckBox1.isSelected()) {
            jComboBox2.setEnabled(true);
            jTextField2.setEnabled(true);
            jButton2.setEnabled(true);
        } else {
            jComboBox2.setEnabled(false);
            jTextField2.setEnabled(false);
            jButton2.setEnabled(false);
        }
    }

    public void setQueryCondition(String condition) {
        if (condition == null)
            qconditionTxt.setText(""); //$NON-NLS-1$
        else
            qconditionTxt.setText(condition);
    }

    /**
     * Blank or whitespace-only text is reported as null, so callers can treat no condition and an
     * empty condition the same way.
     */
    public String getQueryCondition() {
        String cond = qconditionTxt.getText();
        if (cond == null || cond.trim().length() == 0)
            return null;
        return cond.trim();
    }

    /**
     * Shows or hides the label and the field together; their values are kept while they are
     * hidden.
     */
    public void enableQueryCondition(boolean enabled) {
        qconditionLabel.setVisible(enabled);
        qconditionTxt.setVisible(enabled);
    }

    private void jCheckBox1_actionPerformed(ActionEvent e) {
        updateLabelBoxStatus();
    }

    /**
     * defaultKey always goes first, and ROWID in any letter case is left out. For
     * {"ID","ROWID","NAME"} with the default "N/A", the combo shows N/A, ID, NAME.
     */
    public void setKeyColumns(String[] columns) {
        keyCombo.removeAllItems();

        keyCombo.addItem(defaultKey);

        if (columns == null)
            return;
        for (int i = 0; i < columns.length; i++)
            if (!columns[i].equalsIgnoreCase("rowid")) //$NON-NLS-1$
                keyCombo.addItem(columns[i]);
    }

    /**
     * Upper-cases the key before selecting it, so "id" selects ID; a null key or ROWID falls back
     * to the default entry.
     */
    public void setKeyColumn(String key) {
        if (key != null && !key.equalsIgnoreCase("rowid")) //$NON-NLS-1$
            keyCombo.setSelectedItem(key.toUpperCase());
        else
            keyCombo.setSelectedItem(defaultKey);
    }

    /**
     * Index 0 is always the defaultKey entry, so choosing it returns null. A value typed into the
     * editable combo that is not in the list is returned as typed.
     */
    public String getKeyColumn() {
        if (keyCombo.getItemCount() == 0)
            return null;

        if (keyCombo.getSelectedIndex() == 0)
            return null;
        else
            return keyCombo.getSelectedItem().toString();
    }
}
