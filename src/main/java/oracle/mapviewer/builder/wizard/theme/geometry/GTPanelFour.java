/*
 * Wizard page that holds a feature query condition, a pass-through flag and a table alias for a
 * geometry theme. The constructor builds the layout, then preloads the condition and the flag from
 * a StylingRule when one is given; callers read the values back through the getters. The Edit
 * button opens an AttributeQueryDialog for the data source and table held in the two fields and
 * writes the dialog's condition back into the text area. The setters can change the data source
 * and table after construction.
 */
package oracle.mapviewer.builder.wizard.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.AttributeQueryDialog;
import oracle.sdovis.style.StylingRule;

public class GTPanelFour extends JPanel implements WizardValidateListener {
    /**
     * Passed unchanged to AttributeQueryDialog each time Edit is pressed, so a later setDataSource
     * or setTableName call affects the next dialog opened.
     */
    private String dataSource = null;
    private String tableName = null;
    private JLabel jLabel2 = new JLabel();
    private JCheckBox asisCheckBox = new JCheckBox();
    private JTextArea condTextArea = new JTextArea();
    private JButton editButton = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabel3 = new JLabel();
    private JTextField aliasTextField = new JTextField();

    public GTPanelFour(String dataSrc, String table, StylingRule styleRule) {
        dataSource = dataSrc;
        tableName = table;
        // Any exception from building the layout or reading the rule is printed and swallowed, so
        // construction never fails but the remaining steps of the try are skipped.
        try {
            jbInit();
            if (styleRule != null) {
                if (styleRule.getFeatureCond() != null) {
                    String condition = styleRule.getFeatureCond();
                    // The stored condition keeps < and > escaped as &lt; and &gt;. Both are turned
                    // back into plain characters before display, so "a &lt; 5" shows as "a < 5".
                    condition = condition.replaceAll("&lt;", "<");
                    condition = condition.replaceAll("&gt;", ">");
                    setCondition(condition);
                }
                // The pass-through flag is copied even when the rule has no feature condition.
                isPassThrough(styleRule.isQueryPassThrough());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(309, 174));
        this.setBorder(BorderFactory.createTitledBorder(""));
        jLabel2.setText(MessagesBundle.getMessage("Label_query_condition"));
        asisCheckBox.setText(MessagesBundle.getMessage("Checkbox_asis"));
        asisCheckBox.setToolTipText(MessagesBundle.getMessage("Checkbox_asis_tooltip"));
        condTextArea.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        condTextArea.setLineWrap(true);
        editButton.setText(MessagesBundle.getMessage("Button_edit"));
        editButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editButton_actionPerformed(e);
                }
            });
        jLabel3.setText(MessagesBundle.getMessage("Label_table_alias"));
        aliasTextField.setToolTipText(MessagesBundle.getMessage("Textfield_alias_tooltip"));
        // Row 0 holds the label across both columns and the Edit button in column 1. Row 1 gives
        // the text area both columns, all extra space (weights 1.0) and 34 pixels of extra height.
        // Row 2 holds the check box, and column 1 of that row holds the alias label and field.
        add(editButton,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
        add(condTextArea,
            new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 34));
        add(asisCheckBox,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 24, 0));
        add(jLabel2,
            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 12, 6));
        add(jLabel3,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        // The field shares cell (1,2) with its label and is pushed 62 pixels right by its left
        // inset so it sits after the label text; ipadx 50 widens it beyond its preferred width.
        add(aliasTextField,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 62, 0, 0), 50, 0));
    }
    /**
     * Every page change is accepted; nothing on this page is checked.
     */
    public void wizardValidatePage(WizardEvent we) {}
    
    private void editButton_actionPerformed(ActionEvent e) {
        // The dialog starts from whatever text is in the area now, so an edit continues from the
        // current condition rather than the rule's original one.
        AttributeQueryDialog attrdlg =
                new AttributeQueryDialog(GlobalContext.getMainApplication(), dataSource, tableName,
                                         condTextArea.getText());
        attrdlg.setVisible(true);
        // The area is replaced only when getCloseStatus reports true; otherwise the text is left
        // unchanged. The same &lt;/&gt; unescaping as in the constructor is applied.
        if (attrdlg.getCloseStatus()) {
            String condition = attrdlg.getQueryCondition();
            condition = condition.replaceAll("&lt;", "<");
            condition = condition.replaceAll("&gt;", ">");
            condTextArea.setText(condition);
        }
        attrdlg = null;
    }
    
    /**
     * Returns the text as shown, with < and > in plain form; this panel does not escape them
     * again.
     */
    public String getCondition() {
        return condTextArea.getText();
    }
    
    public void setCondition(String text) {
        condTextArea.setText(text);
    }
    
    public boolean isPassThrough() {
        return asisCheckBox.isSelected();
    }

    /**
     * Setter despite the getter-like name: ticks or clears the as-is check box; the constructor
     * passes the rule's query pass-through flag here.
     */
    public void isPassThrough(boolean flag) {
        asisCheckBox.setSelected(flag);
    }

    public String getTableAlias() {
        return aliasTextField.getText();
    }
    
    /**
     * Null is shown as an empty field, so getTableAlias then returns "" rather than null.
     */
    public void setTableAlias(String alias) {
        if (alias != null)
            aliasTextField.setText(alias);
        else
            aliasTextField.setText("");
    }
    
    public void setDataSource(String dsrc) {
        dataSource = dsrc;
    }
    
    public void setTableName(String table) {
        tableName = table;
    }
}
