/*
 * Wizard page that picks the feature style of a geometry theme and, for advanced styles, pairs
 * each style entry with an attribute column of the base table. The text field holds the chosen
 * style name. The table model holds rows of style name and attribute, and its second column is
 * edited through a combo box filled with attribute names. The constructor can preload both from an
 * existing styling rule, and the Select button replaces both through the style picker. Callers
 * read the results through getStyle and getAttributeNames, and should call setAttributeNames first
 * so the combo box offers the current table's columns.
 */
package oracle.mapviewer.builder.wizard.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.stylex.AdvancedStyle;
import oracle.sdovis.stylex.PieChartStyle;

/**
 * Registered as this page's validate listener, but wizardValidatePage checks nothing, so the page
 * never blocks navigation.
 */
public class GTPanelTwo extends JPanel implements WizardValidateListener {
    private String dataSource = null;
    private StyleManager styleManager = null;
    private String userName = null;
    /**
     * Attribute column names offered in the combo box; the first one becomes the default attribute
     * of rows created after a style pick. setAttributeNames replaces this list.
     */
    private ArrayList attrNames = null;
    /**
     * Filter passed to the style picker so it only lists these style categories.
     */
    private String[] styleTypes = null;
    private JLabel jLabel2 = new JLabel();
    private JButton styButton = new JButton();
    /**
     * Backing model shared by the table, the preload code, the style button handler and
     * getAttributeNames.
     */
    private StyleAttributeTableModel tableModel = new StyleAttributeTableModel();
    private JTable jTable1 = new JTable(tableModel);
    private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
    private JLabel jLabel3 = new JLabel();
    private JComboBox attrComboBox = new JComboBox();
    private JTextField stylenameTxt = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public GTPanelTwo(String dataSrc,
                      StyleManager stymgr,
                      String user,
                      ArrayList attributes,
                      StylingRule styleRule) {
        this.dataSource = dataSrc;
        this.styleManager = stymgr;
        this.userName = user;
        this.attrNames = attributes;
        this.styleTypes =
                new String[] { "COLOR", "MARKER", "LINE", "AREA",
                               "ADVANCED" };

        // Any exception while building the layout or loading the rule is printed and swallowed, so
        // the panel may come up only partly filled.
        try {
            jbInit();
            // Rows are preloaded only when the rule names a feature style and that style resolves
            // to an advanced style model; simple styles only fill the name field.
            if (styleRule != null) {
                if (styleRule.getFeatureStyleName() != null) {
                    setStyle(styleRule.getFeatureStyleName());
                    Style sty = Util.getStyle(styleRule.getFeatureStyleName(), stymgr, user, dataSrc);
                    if (sty != null) {
                        Util.getStyleType(sty);
                        StyleModel model = sty.getModel();
                        if (model.getType() == StyleModel.TYPE_ADVANCED) {
                            String[] attrs = styleRule.getAttributeColumnsAsArray();
                            if ((sty instanceof PieChartStyle) || (attrs == null)) {
                                PieChartStyle piesty = (PieChartStyle)sty;
                                // Pie chart path: one row per slice, pairing the slice name with
                                // the attribute at the same index. For example, three slices and
                                // attributes {A, B, C} give rows (slice0, A), (slice1, B),
                                // (slice2, C).
                                for (int i = 0; i < piesty.getNumSlices(); i++) {
                                    String name = ((PieChartStyleModel)piesty.getModel()).getPieSlice(i).getName();
                                    addTableRow(name, attrs[i]);
                                }
                            } else {
                                // Any other advanced style gets a single row with the style name
                                // and the rule's first attribute column.
                                addTableRow(styleRule.getFeatureStyleName(), attrs[0]);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid bag layout: row 0 holds the label, the style name field and the Select button; row 1
     * holds the caption; row 2 holds the table, which spans six columns and takes all extra space
     * through weights of 1.0.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(375, 249));
        this.setBorder(BorderFactory.createTitledBorder(""));
        jLabel2.setText(MessagesBundle.getMessage("Label_render_style"));
        styButton.setText(MessagesBundle.getMessage("Button_select"));
        styButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
        styButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    styButton_actionPerformed(e);
                }
            });

        jLabel3.setText(MessagesBundle.getMessage("Label_attributes_advstyle"));
        
        // set editor for the line item
        if (attrNames != null) {
            // Fills the combo box from the constructor's list. The wizard passes null here, so the
            // combo stays empty until setAttributeNames is called.
            for (int i = 0; i < attrNames.size(); i++)
                attrComboBox.addItem(attrNames.get(i));
        }
        // Column 1 is the attribute column. Because the combo box editor is editable, users can
        // type a column name that is not in the list.
        TableColumn tableColumn = jTable1.getColumnModel().getColumn(1);
        tableColumn.setCellEditor(new DefaultCellEditor(attrComboBox));
        attrComboBox.setEditable(true);
        // set renderer to include tooltip.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setToolTipText(MessagesBundle.getMessage("Alias_attribute_tooltip"));
        stylenameTxt.setText("C.RED");
        tableColumn.setCellRenderer(renderer);
        // The style name field has a horizontal weight of 1.0, so it stretches with the panel
        // width.
        this.add(stylenameTxt,
                 new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 10),
                                        133, 1));
        this.add(jLabel3,
                 new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(18, 9, 0, 0), 3, -4));
        this.add(jScrollPane1,
                 new GridBagConstraints(0, 2, 6, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH, new Insets(5, 9, 8, 9), -107,
                                        -316));
        this.add(styButton,
                 new GridBagConstraints(4, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE, new Insets(10, 0, 0, 9), 24, 2));
        this.add(jLabel2,
                 new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(12, 9, 0, 0), 14, 6));
    }

    /**
     * Invoked when the page is validated. Nothing is checked on this page.
     *
     * @param event the WizardEvent object
     */
    public void wizardValidatePage(WizardEvent event) {
    }

    /**
     * Does nothing when there is no style manager or user, or when the picker returns no name
     * (cancelled).
     */
    private void styButton_actionPerformed(ActionEvent e) {
        if (styleManager != null && userName != null) {
            String[] styleFilter = styleTypes;
            String stylename = StylePickerUtil.callStylePicker(null, styleManager, userName, styleFilter);
            if (stylename == null)
                return;

            // The name is looked up among shared styles first and then among the user's own
            // styles; if neither has it, the panel is left unchanged.
            Style sty = styleManager.getStyle(stylename);
            if (sty == null) {
                sty = styleManager.getUserStyle(userName, stylename);
                if (sty == null)
                    return;
            }

            // Only after a style resolves are the name field and the table reset, so rows from the
            // previous style never mix with the new one.
            stylenameTxt.setText(stylename);
            tableModel.clearRows();
            // Only advanced styles get rows, so picking a simple style leaves the table empty.
            // With no attribute names known, a single row with an empty attribute is added.
            if (sty instanceof AdvancedStyle) {
                if (this.attrNames != null && this.attrNames.size() > 0) {
                    if (!(sty instanceof PieChartStyle)) {
                        tableModel.addNewRow(-1, stylename, (String)this.attrNames.get(0));
                    } else {
                        PieChartStyle piesty = (PieChartStyle)sty;
                        // Every pie slice starts bound to the first attribute name; the user then
                        // changes each row through the combo box editor.
                        for (int i = 0; i < piesty.getNumSlices(); i++) {
                            String name = ((PieChartStyleModel)piesty.getModel()).getPieSlice(i).getName();
                            tableModel.addNewRow(-1, name,
                                                 (String)this.attrNames.get(0));
                        }
                    }
                } else
                    tableModel.addNewRow(-1, stylename, "");
            }
        }
    }

    /**
     * Used by the constructor to preload rows from an existing styling rule.
     */
    public void addTableRow(String style, String attribute) {
        tableModel.addNewRow(-1, style, attribute);
    }

    public void clearTable() {
        tableModel.clearRows();
    }

    public String getStyle() {
        return stylenameTxt.getText();
    }

    public void setStyle(String style) {
        stylenameTxt.setText(style);
    }

    /**
     * Returns the attribute column of the table rows as the user last edited them.
     */
    public String[] getAttributeNames() {
        return tableModel.getAttributeNames();
    }

    /**
     * A null array clears the combo box but keeps the old attrNames list. Otherwise attrNames
     * becomes a fresh list, so later style picks default to the new table's first column.
     */
    public void setAttributeNames(String[] names) {
        attrComboBox.removeAllItems();
        if (names == null)
            return;
        attrNames = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            attrComboBox.addItem(names[i]);
            attrNames.add(names[i]);
        }
    }
}
