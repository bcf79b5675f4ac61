/*
 * Groups font, fill, stroke and other text attributes into a tab pane with its tabs along the
 * bottom, and combines their modified state and editability. It also hands out the sub-panels
 * themselves through getters, so callers read and write values on them directly rather than
 * through forwarding methods.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StrokePanel;

public class TextParameterPanel1 extends ParameterPanel {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTabbedPane tabPane = new JTabbedPane();
    private PanelFont fontPanel = new PanelFont();
    private ColorPanel colorPanel = new ColorPanel();
    private StrokePanel strokePanel = new StrokePanel();
    private OtherTextAttrPanel otherPanel = new OtherTextAttrPanel();

    public TextParameterPanel1() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        setSize(new Dimension(354, 203));
        setPreferredSize(new Dimension(275, 335));
        tabPane.setTabPlacement(JTabbedPane.BOTTOM);
        // Tab titles are fixed literals, not looked up through MessagesBundle.
        tabPane.add("Font", fontPanel);
        tabPane.add("Fill", colorPanel);
        tabPane.add("Stroke", strokePanel);
        tabPane.add("Other", otherPanel);
        add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * The listener is added to the fill, stroke and other panels and to this panel; the font panel
     * does not get it, though its state still counts in isModified. A null listener is ignored.
     */
    public void addChangeListener(ChangeListener c) {
        if (c != null) {
            colorPanel.addChangeListener(c);
            strokePanel.addChangeListener(c);
            otherPanel.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    public void removeChangeListeners() {
        colorPanel.removeChangeListeners();
        strokePanel.removeChangeListeners();
        otherPanel.removeChangeListeners();
        super.removeChangeListeners();
    }

    /**
     * True if any of the four sub-panels reports a change, false only when all report none.
     */
    public boolean isModified() {
        if (!fontPanel.isModified() && !colorPanel.isModified() &&
            !strokePanel.isModified() && !otherPanel.isModified())
            return false;
        return true;
    }

    public void setModified(boolean value) {
        fontPanel.setModified(value);
        colorPanel.setModified(value);
        strokePanel.setModified(value);
        otherPanel.setModified(value);
    }

    public PanelFont getFontPanel() {
        return fontPanel;
    }

    public ColorPanel getColorPanel() {
        return colorPanel;
    }

    public StrokePanel getStrokePanel() {
        return strokePanel;
    }

    public OtherTextAttrPanel getOtherAttrPanel() {
        return otherPanel;
    }

    /**
     * Disabling the tab pane also stops switching between tabs, and each sub-panel is told to lock
     * or unlock its own controls.
     */
    public void allowChanges(boolean enable) {
        tabPane.setEnabled(enable);
        fontPanel.allowChanges(enable);
        colorPanel.allowChanges(enable);
        strokePanel.allowChanges(enable);
        otherPanel.allowChanges(enable);
    }
}
