/*
 * Builds a tabbed editor for text style settings and serves as a single façade over its
 * sub-panels: the font, color, decoration and offset panels each own their values, and every
 * getter or setter here forwards to one of them. Modified state and change listeners are fanned
 * out to all four sub-panels, so callers can treat the group as one ParameterPanel. Color access
 * reaches through the color panel's fill and background sub-panels to their ColorPanel.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.sdovis.StyleCache;

public class TextParameterPanel extends ParameterPanel {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private FontParameterPanel fontPanel = new FontParameterPanel();
    private TextColorParameterPanel colorPanel = new TextColorParameterPanel();
    private TextDecorationParameterPanel decorPanel = new TextDecorationParameterPanel();
    private TextOffsetParameterPanel offsetPanel = new TextOffsetParameterPanel();
    private JTabbedPane tabPane = new JTabbedPane();

    /**
     * Construction runs the layout in jbInit; an exception there is printed rather than thrown, so
     * the panel may be left partly built.
     */
    public TextParameterPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Text")));
        // A parent layout manager replaces the setSize value when it sizes the panel; containers
        // that go by preferred size use 275 by 335 instead.
        setSize(new Dimension(388, 226));
        setPreferredSize(new Dimension(275, 335));

        tabPane.add(MessagesBundle.getMessage("Font"), fontPanel);
        tabPane.add(MessagesBundle.getMessage("Color"), colorPanel);
        tabPane.add(MessagesBundle.getMessage("Decoration"), decorPanel);
        // The tab pane fills the only grid cell with weights 1.0 and fill BOTH, so it takes all
        // the space inside the titled border, with no insets.
        add(tabPane,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH, new Insets(0, 0,
                                                                       0, 0),
                                   0, 0));
    }

    /**
     * Returns the live ColorPanel for the text fill, so callers can change it directly;
     * getFontColor and setFontColor go through the same path.
     */
    public ColorPanel getColorPanel() {
        return colorPanel.getFillColorPanel().getColorPanel();
    }

    /**
     * Same route as getColorPanel, but through the background sub-panel of the color tab.
     */
    public ColorPanel getBackgroundColorPanel() {
        return colorPanel.getBackgroundColorPanel().getColorPanel();
    }

    public void setBackgroundColorSelected(boolean selected) {
        colorPanel.setBackgroundColorSelected(selected);
    }

    public boolean isBackgroundColorSelected() {
        return colorPanel.isBackgroundColorSelected();
    }

    /**
     * True as soon as any one of the four sub-panels reports a change; false only when none of
     * them does.
     */
    public boolean isModified() {
        if (!fontPanel.isModified() && !colorPanel.isModified() &&
            !decorPanel.isModified() && !offsetPanel.isModified())
            return false;
        return true;
    }

    /**
     * Sets the same flag on all four sub-panels; for example, passing false means the next
     * isModified call returns false until some sub-panel marks itself changed again.
     */
    public void setModified(boolean value) {
        fontPanel.setModified(value);
        colorPanel.setModified(value);
        decorPanel.setModified(value);
        offsetPanel.setModified(value);
    }

    public void setStyleFont(Font font) {
        fontPanel.setStyleFont(font);
    }

    public void setStyleFontSize(float f) {
        fontPanel.setStyleFontSize(f);
    }

    public float getStyleFontSize() {
        return fontPanel.getStyleFontSize();
    }

    public void setStyleMinFontSize(float f) {
        fontPanel.setStyleMinFontSize(f);
    }

    public float getStyleMinFontSize() {
        return fontPanel.getStyleMinFontSize();
    }

    public void setStyleFontSizeUnit(String unit) {
        fontPanel.setStyleFontSizeUnit(unit);
    }

    public String getStyleFontSizeUnit() {
        return fontPanel.getStyleFontSizeUnit();
    }

    public Color getFontColor() {
        return colorPanel.getFillColorPanel().getColorPanel().getColor();
    }

    public void setFontColor(Color c) {
        colorPanel.getFillColorPanel().getColorPanel().setColor(c);
    }

    public Color getFontBackgroundColor() {
        return colorPanel.getBackgroundColorPanel().getColorPanel().getColor();
    }

    public void setFontBackgroundColor(Color c) {
        colorPanel.getBackgroundColorPanel().getColorPanel().setColor(c);
    }

    /**
     * Only the font panel receives the style cache.
     */
    public void setStyleCache(StyleCache sc) {
        fontPanel.setStyleCache(sc);
    }

    public Font getStyleFont() {
        return fontPanel.getStyleFont();
    }

    public String getStyleFontText() {
        return fontPanel.getStyleFontText();
    }

    public void setStyleFontText(String font) {
        fontPanel.setStyleFontText(font);
    }

    public void setLetterSpacing(float spacing) {
        fontPanel.setLetterSpacing(spacing);
    }

    public float getLetterSpacing() {
        return fontPanel.getLetterSpacing();
    }


    public boolean isEmbeddedTTF() {
        return fontPanel.isEmbeddedTTF();
    }

    public void setEmbeddedTTF(boolean value) {
        fontPanel.setEmbeddedTTF(value);
    }

    public void setAvailableTTFs(String[] ttfs) {
        fontPanel.setAvailableTTFs(ttfs);
    }

    public void setOffsetX(float v) {
        offsetPanel.setOffsetX(v);
    }

    public float getOffsetX() {
        return offsetPanel.getOffsetX();
    }


    public void setOffsetY(float v) {
        offsetPanel.setOffsetY(v);
    }

    public float getOffsetY() {
        return offsetPanel.getOffsetY();
    }

    public String getOffsetUnit() {
        return offsetPanel.getOffsetUnit();
    }

    public void setOffsetUnit(String unit) {
        offsetPanel.setOffsetUnit(unit);
    }


    /**
     * The same listener is added to each sub-panel and to this panel itself, so an edit in any of
     * them reaches it; a null listener is ignored and registered nowhere.
     */
    public void addChangeListener(ChangeListener c) {
        if (c != null) {
            fontPanel.addChangeListener(c);
            colorPanel.addChangeListener(c);
            decorPanel.addChangeListener(c);
            offsetPanel.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    /**
     * Clears listeners on the four sub-panels and on this panel, mirroring the registrations made
     * in addChangeListener.
     */
    public void removeChangeListeners() {
        fontPanel.removeChangeListeners();
        colorPanel.removeChangeListeners();
        decorPanel.removeChangeListeners();
        offsetPanel.removeChangeListeners();
        super.removeChangeListeners();
    }

    public String getTextDecoration() {
        return decorPanel.getTextDecoration();
    }

    public void setTextDecoration(String decoration) {
        decorPanel.setTextDecoration(decoration);
    }

    /**
     * Each enable or disable call for offsets, decoration, letter spacing and background color
     * affects only the one sub-panel that owns that control.
     */
    public void enableOffsets() {
        offsetPanel.enableOffsets();
    }

    public void disableOffsets() {
        offsetPanel.disableOffsets();
    }

    public void enableTextDecoration() {
        decorPanel.enableTextDecoration();
    }

    public void disableTextDecoration() {
        decorPanel.disableTextDecoration();
    }


    public void enableLetterSpacing() {
        fontPanel.enableLetterSpacing();
    }

    public void disableLetterSpacing() {
        fontPanel.disableLetterSpacing();
    }

    public void enableOffsetPanel(boolean enable) {

    }


    public void enableBackgroundColor(boolean enable) {
        colorPanel.enableBackgroundColor(enable);
    }

}
