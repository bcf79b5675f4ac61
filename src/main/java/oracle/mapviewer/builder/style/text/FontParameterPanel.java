/*
 * Edits the font part of a text style. The font is either a Java font named in the text field,
 * with bold and italic flags, or a TrueType font picked from a combo of fonts stored with the
 * styles; size, unit, minimum size and letter spacing are edited too. User actions go through
 * changed(), which sets the modified flag and notifies listeners. The setters raise the loading
 * flag so that programmatic updates do not count as edits. updateItems keeps the name field,
 * select button and TrueType combo enabled or disabled in step with the TrueType check box.
 * getStyleFont resolves a TrueType font through the cache given by setStyleCache and falls back to
 * the Java font by name.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.StyleCache;

/**
 * The font tab of a text style: a Java font (name, bold, italic) or a TrueType font stored
 * with the styles, its size and size unit, the smallest size it shrinks to and the spacing of
 * its letters.
 */
public class FontParameterPanel extends ParameterPanel {

  /**
   * This panel's own modified flag; the size panel tracks its own, and isModified combines the
   * two.
   */
  private boolean modified = false;
  /**
   * While true, changed() ignores events, so listeners fired by setter calls neither set modified
   * nor notify.
   */
  private boolean loading = false;
  private StyleCache styleCache = null;
  private JLabel nameLabel = new JLabel();
  private JTextField nameTxt = new JTextField("Serif");
  private JButton selectButton = new JButton();
  private JCheckBox boldBox = new JCheckBox("Bold");
  private JCheckBox italicBox = new JCheckBox("Italic");
  private JCheckBox ttfBox = new JCheckBox("TrueType");
  private JComboBox ttfCombo = new JComboBox();
  private SizePanel sizePanel = new SizePanel();
  private JLabel minSizeLabel = new JLabel();
  /**
   * Minimum font size runs from 0 to 1000 in steps of 1.
   */
  private JSpinner minSizeSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 1000.0, 1.0));
  private JLabel spacingLabel = new JLabel();
  /**
   * Letter spacing may be negative, from -100 to 100 in steps of 0.5.
   */
  private JSpinner spacingSpinner =
    new JSpinner(new SpinnerNumberModel(0.0, -100.0, 100.0, 0.5));

  public FontParameterPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());
    nameLabel.setText(MessagesBundle.getMessage("Label_font"));
    selectButton.setText(MessagesBundle.getMessage("Button_select"));
    sizePanel.setSizeLabel(MessagesBundle.getMessage("Label_size"));
    minSizeLabel.setText(MessagesBundle.getMessage("Label_min_font_size"));
    spacingLabel.setText(MessagesBundle.getMessage("Label_letter_spacing"));
    sizePanel.setSizeValue(12);

    add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    add(nameTxt, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 5), 0, 0));
    add(selectButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
    add(boldBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(italicBox, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(ttfBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(ttfCombo, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(sizePanel, new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    add(minSizeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(minSizeSpinner, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 20, 0));
    add(spacingLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(spacingSpinner, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 20, 0));
    // Empty filler that takes all spare space, so the controls stay packed at the top left.
    add(new JLabel(), new GridBagConstraints(0, 6, 4, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    selectButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          FontDialog dlg = new FontDialog(GlobalContext.getMainApplication(),
                                          MessagesBundle.getMessage("Font_selection"), true);
          dlg.setVisible(true);
          // The name is taken only when the dialog is confirmed; cancelling leaves the field and
          // the modified flag unchanged.
          if (dlg.isOk()) {
            nameTxt.setText(dlg.getSelectedFont());
            changed();
          }
        }
      });
    // Shared by the check boxes and the combo, so any of them refreshes the enabled states before
    // flagging the change.
    ActionListener al = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateItems();
          changed();
        }
      };
    boldBox.addActionListener(al);
    italicBox.addActionListener(al);
    ttfBox.addActionListener(al);
    ttfCombo.addActionListener(al);
    ChangeListener cl = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          changed();
        }
      };
    minSizeSpinner.addChangeListener(cl);
    spacingSpinner.addChangeListener(cl);
    // Typing flags a change on every key release.
    nameTxt.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          changed();
        }
      });
    // Sets the starting enabled states: with TrueType off, the combo is disabled.
    updateItems();
  }

  private void updateItems() {
    boolean ttf = ttfBox.isSelected();
    nameTxt.setEnabled(!ttf);
    selectButton.setEnabled(!ttf);
    // An empty TrueType list keeps the combo disabled even when TrueType is selected.
    ttfCombo.setEnabled(ttf && ttfCombo.getItemCount() > 0);
  }

  private void changed() {
    if (loading)
      return;
    modified = true;
    fireStateChanged();
  }

  public boolean isModified() {
    return modified || sizePanel.isModified();
  }

  public void setModified(boolean value) {
    // Sets both this panel's flag and the size panel's, so clearing it makes the whole panel read
    // as unmodified.
    modified = value;
    sizePanel.setModified(value);
  }

  public void addChangeListener(ChangeListener c) {
    if (c == null) return;
    sizePanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  public void removeChangeListeners() {
    sizePanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  /**
   * The cache that holds the TrueType fonts stored with the styles.
   */
  public void setStyleCache(StyleCache sc) {
    styleCache = sc;
  }

  /**
   * The Java font, or the TrueType font chosen, at the style's size and weight.
   */
  public Font getStyleFont() {
    // Font.PLAIN is 0, so the flags OR together: bold plus italic gives BOLD|ITALIC, which is 3.
    int style = Font.PLAIN;
    if (boldBox.isSelected())
      style |= Font.BOLD;
    if (italicBox.isSelected())
      style |= Font.ITALIC;
    float size = getStyleFontSize();
    // The TrueType path needs the check box selected, a style cache and a selected combo item. If
    // any of these is missing, or the cache has no usable font, the Java font is built instead.
    if (ttfBox.isSelected() && styleCache != null && getStyleFontText() != null) {
      TruetypeFont ttf = styleCache.getFont(getStyleFontText());
      if (ttf != null && ttf.getFont() != null)
        return ttf.getFont().deriveFont(style, size);
    }
    // The int constructor drops the fraction, so a size of 10.7 gives a 10-point font, while the
    // TrueType path keeps 10.7.
    return new Font(nameTxt.getText().trim(), style, (int)size);
  }

  public void setStyleFont(Font font) {
    if (font == null)
      return;
    loading = true;
    // Only the family, bold and italic are taken; the font's size is set through setStyleFontSize.
    nameTxt.setText(font.getFamily());
    boldBox.setSelected(font.isBold());
    italicBox.setSelected(font.isItalic());
    loading = false;
  }

  public float getStyleFontSize() {
    return (float)sizePanel.getSizeValue();
  }

  public void setStyleFontSize(float size) {
    sizePanel.setSizeValue(size);
  }

  public String getStyleFontSizeUnit() {
    return sizePanel.getUnit();
  }

  public void setStyleFontSizeUnit(String unit) {
    sizePanel.setUnit(unit);
  }

  public float getStyleMinFontSize() {
    return ((Number)minSizeSpinner.getValue()).floatValue();
  }

  public void setStyleMinFontSize(float size) {
    loading = true;
    // The float is stored as a Double to match the Double values of the spinner model.
    minSizeSpinner.setValue(Double.valueOf(size));
    loading = false;
  }

  /**
   * The name of the TrueType font chosen, or null.
   */
  public String getStyleFontText() {
    return (String)ttfCombo.getSelectedItem();
  }

  public void setStyleFontText(String ttf) {
    if (ttf == null)
      return;
    loading = true;
    boolean found = false;
    // Matching ignores case and keeps the first hit, so the combo's own spelling is selected. A
    // name not in the list is added upper-cased, so arial becomes ARIAL.
    Object match = ttf.toUpperCase();
    for (int i = 0; i < ttfCombo.getItemCount(); i++)
      if (!found && ttf.equalsIgnoreCase((String)ttfCombo.getItemAt(i))) {
        found = true;
        match = ttfCombo.getItemAt(i);
      }
    if (!found)
      ttfCombo.addItem(ttf.toUpperCase());
    ttfCombo.setSelectedItem(match);
    updateItems();
    loading = false;
  }

  public boolean isEmbeddedTTF() {
    return ttfBox.isSelected();
  }

  public void setEmbeddedTTF(boolean value) {
    ttfBox.setSelected(value);
    updateItems();
  }

  /**
   * The TrueType fonts the style can use.
   */
  public void setAvailableTTFs(String[] ttfs) {
    loading = true;
    // The previous selection is chosen again after the list is rebuilt. This runs under loading,
    // so the combo's events do not mark the style as modified.
    Object selected = ttfCombo.getSelectedItem();
    ttfCombo.removeAllItems();
    for (int i = 0; ttfs != null && i < ttfs.length; i++)
      ttfCombo.addItem(ttfs[i]);
    if (selected != null)
      ttfCombo.setSelectedItem(selected);
    updateItems();
    loading = false;
  }

  public float getLetterSpacing() {
    return ((Number)spacingSpinner.getValue()).floatValue();
  }

  public void setLetterSpacing(float spacing) {
    loading = true;
    spacingSpinner.setValue(Double.valueOf(spacing));
    loading = false;
  }

  public void enableLetterSpacing() {
    spacingSpinner.setEnabled(true);
  }

  /**
   * Disabling only blocks editing; getLetterSpacing still returns the spinner's value.
   */
  public void disableLetterSpacing() {
    spacingSpinner.setEnabled(false);
  }
}
