/*
 * Wizard page for a theme's label style, shown as a titled pane whose title is a check box and
 * whose content is a LabelPanel. Nearly every method forwards to the LabelPanel; this class only
 * adds the check box, which enables or disables the panel's items. The constructor first
 * initialises the LabelPanel with the data source, style manager, user and attribute lists. It
 * then fills the panel from an optional StylingRule and finally matches the enabled state to the
 * check box.
 */
package oracle.mapviewer.builder.wizard.theme.geometry;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.stylex.PieChartStyle;

public class GTPanelThree extends TitledPane implements WizardValidateListener {
    private JCheckBox labelCheckBox  = new JCheckBox();
    private LabelPanel labelPane = new LabelPanel();
    
    public GTPanelThree(String dataSrc, StyleManager stymgr, String user, ArrayList attributes,
                        ArrayList types, StylingRule styleRule) {
        try {
            jbInit();

            // The rule's values are applied only after the panel has been initialised with the
            // attribute names and types.
            labelPane.init(dataSrc, stymgr, user, attributes, types);

            if (styleRule != null && styleRule.getLabelStyleName() != null) {
                setHasLabelStyle(true);
                setStyle(styleRule.getLabelStyleName());

                Style sty = Util.getStyle(styleRule.getLabelStyleName(), stymgr, user, dataSrc);
                if (sty != null) {
                    String type = Util.getStyleType(sty);
                    if (type != null) 
                        setStyleType(type);

                    // Rows are rebuilt from the rule; each row pairs a style name with an
                    // attribute column, which addTableRow uppercases.
                    clearTable();
                    String[] attrs = styleRule.getAttributeColumnsAsArray();
                    StyleModel model = sty.getModel();
                    // chart style, one table row per slice
                    if (model.getType() == StyleModel.TYPE_ADVANCED) {
                        if (!(sty instanceof PieChartStyle)) {
                            // A non-pie advanced style gets one row using the rule's first
                            // attribute column.
                            addTableRow(styleRule.getLabelStyleName(), attrs[0]);
                        } else {
                            PieChartStyle piesty = (PieChartStyle)sty;
                            // Example: slices "A", "B" and "C" with attribute columns {"pop",
                            // "area", "gdp"} give the rows (A, POP), (B, AREA) and (C, GDP).
                            for (int i = 0; i < piesty.getNumSlices(); i++) {
                                String name = ((PieChartStyleModel)piesty.getModel()).getPieSlice(i).getName();
                                addTableRow(name, attrs[i]);
                            }
                        }
                        labelPane.setDummyLabel(true);
                    } else {
                        // Other styles get a single row with the rule's label column.
                        addTableRow(styleRule.getLabelStyleName(), styleRule.getLabelColumn());
                    }
                } 
                // A missing label function is shown as an empty string; this runs only when the
                // rule names a label style.
                if (styleRule.getLabelFunction() != null)
                    setLabelFunction(styleRule.getLabelFunction());
                else
                    setLabelFunction("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try so the items' enabled state matches the check box even when loading
        // the rule failed; without a label style the box stays clear and the items start disabled.
        labelCheckBox_actionPerformed(null);
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(405, 285));
        labelCheckBox.setText(MessagesBundle.getMessage("Label_label_style"));
        labelCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                labelCheckBox_actionPerformed(e);
            }
        });
        this.setTitle(labelCheckBox);
        this.setContent(labelPane);
    }
    
    public boolean getHasLabelStyle() {
        return labelCheckBox.isSelected();
    }
    
    public void setHasLabelStyle(boolean v) {
        labelCheckBox.setSelected(v);
    }
    
    public void wizardValidatePage(WizardEvent we) {
    }
    
    public String getStyle() {
        return labelPane.getStyle();
    }
    
    public void setStyle(String style) {
        labelPane.setStyle(style);
    }
    
    public void setAttributeNames(ArrayList names) {
        labelPane.setAttributeNames(names);
    }
    
    public String[] getAttributeNames() {
       return labelPane.getAttributeNames();
    }
    
    public String getLabelFunction() {        
        return labelPane.getLabelFunction();
    }

    public void setLabelFunction(String function) {
        labelPane.setLabelFunction(function);
    }    
    public void setStyleType(String type) {
        labelPane.setStyleType(type);
    }
    
    public void addTableRow(String style, String attribute) {
        // The attribute is uppercased, so "pop" is stored as "POP".
        labelPane.addTableRow(style, attribute.toUpperCase());
    }
    
    public void clearTable() {
        labelPane.clearTable();
    }

    /**
     * The event is ignored, which lets the constructor call this with null.
     */
    private void labelCheckBox_actionPerformed(ActionEvent e) {
        if (labelCheckBox.isSelected()) {
            labelPane.enableItems();
        } else {
            labelPane.disableItems();
        }
    }
    
    public LabelPanel getLabelPanel() {
        return labelPane;
    }
    
}
