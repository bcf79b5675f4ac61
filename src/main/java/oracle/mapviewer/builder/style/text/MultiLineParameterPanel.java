/*
 * Edits how a text style lays out text of several lines through five controls. Every user edit
 * goes through changed(), which raises the modified flag and fires a ParameterPanel change. The
 * setters write straight to the controls, so only some of them fire. Setting the spinners or the
 * alignment combo produces Swing events that reach changed(). Setting the check boxes does not, so
 * a caller that loads values should clear the modified flag afterwards.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.LabelingHints;

/**
 * Edits how a text style shows text of several lines: whether new line characters break the
 * text, whether long text wraps and at what width, how the lines align and how far apart they
 * are.
 */
public class MultiLineParameterPanel extends ParameterPanel {

  /**
   * Item order matches ALIGN_VALUES.
   */
  private static final Object[] ALIGN_VALUES = { LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_LEFT,
    LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_CENTER,
    LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_RIGHT };

  /**
   * Raised by changed() on any control event; only setModified lowers it.
   */
  private boolean modified = false;
  private JCheckBox honorNewLineBox = new JCheckBox();
  private JCheckBox autoWrapBox = new JCheckBox();
  /**
   * Starts at 20 with a step of 1, and its model range is 1 to 1000. It stays disabled until the
   * auto wrap box is checked.
   */
  private JSpinner wrapSizeSpinner = new JSpinner(new SpinnerNumberModel(20, 1, 1000, 1));
  private JComboBox alignCombo = new JComboBox(new String[] { "LEFT", "CENTER", "RIGHT" });
  /**
   * Line spacing, starting at 0 and moving in steps of 0.5 between -100 and 100.
   */
  private JSpinner spacingSpinner =
    new JSpinner(new SpinnerNumberModel(0.0, -100.0, 100.0, 0.5));

  public MultiLineParameterPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Arranges check boxes and label/control pairs in rows 0 to 3 of columns 0 and 1. An empty label
   * at column 2, row 4 carries both weights of 1.0 and takes all spare space, pinning the controls
   * to the top left.
   */
  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());
    honorNewLineBox.setText(MessagesBundle.getMessage("Checkbox_honor_newline"));
    autoWrapBox.setText(MessagesBundle.getMessage("Checkbox_auto_wrap"));
    // Index 1 is CENTER, the same entry setTextAlignment falls back to.
    alignCombo.setSelectedIndex(1);
    add(honorNewLineBox, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    add(autoWrapBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
    add(wrapSizeSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 20, 0));
    add(new JLabel(MessagesBundle.getMessage("Label_multiline_justification")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
    add(alignCombo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
    add(new JLabel(MessagesBundle.getMessage("Label_multiline_spacing")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
    add(spacingSpinner, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 20, 0));
    add(new JLabel(), new GridBagConstraints(2, 4, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // One listener serves all three controls, so the wrap spinner's enabled state follows the auto
    // wrap box after any of their events.
    ActionListener al = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          wrapSizeSpinner.setEnabled(autoWrapBox.isSelected());
          changed();
        }
      };
    honorNewLineBox.addActionListener(al);
    autoWrapBox.addActionListener(al);
    alignCombo.addActionListener(al);
    ChangeListener cl = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          changed();
        }
      };
    wrapSizeSpinner.addChangeListener(cl);
    spacingSpinner.addChangeListener(cl);
    // Disabled at the start because the auto wrap box starts unchecked.
    wrapSizeSpinner.setEnabled(false);
  }

  /**
   * The single place where control events become the modified flag and a change notification to
   * listeners.
   */
  private void changed() {
    modified = true;
    fireStateChanged();
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean value) {
    modified = value;
  }

  public boolean getHonorNewLine() {
    return honorNewLineBox.isSelected();
  }

  public void setHonorNewLine(boolean honor) {
    honorNewLineBox.setSelected(honor);
  }

  public boolean getAutoWrap() {
    return autoWrapBox.isSelected();
  }

  public void setAutoWrap(boolean wrap) {
    autoWrapBox.setSelected(wrap);
    // setSelected raises no action event. The spinner's enabled state must therefore be synced
    // here by hand, and the modified flag is left unchanged.
    wrapSizeSpinner.setEnabled(wrap);
  }

  public int getWrapSize() {
    return ((Number)wrapSizeSpinner.getValue()).intValue();
  }

  /**
   * A size below 1 leaves the current size.
   */
  public void setWrapSize(int size) {
    // Setting a value that differs from the current one fires the spinner's change event and so
    // marks the panel modified.
    if (size >= 1)
      wrapSizeSpinner.setValue(Integer.valueOf(size));
  }

  /**
   * One of the LabelingHints multiline text alignment values.
   */
  public Object getTextAlignment() {
    // The combo index maps straight into ALIGN_VALUES; for example, "RIGHT" at index 2 gives
    // VALUE_MULTILINE_TEXT_ALIGN_RIGHT.
    return ALIGN_VALUES[alignCombo.getSelectedIndex()];
  }

  /**
   * A null or unknown value selects center alignment.
   */
  public void setTextAlignment(Object align) {
    int idx = 1;
    // equals is called on each array entry, so a null align never matches and keeps idx 1.
    for (int i = 0; i < ALIGN_VALUES.length; i++)
      if (ALIGN_VALUES[i].equals(align))
        idx = i;
    alignCombo.setSelectedIndex(idx);
  }

  public float getMultilineSpacing() {
    // Narrows the spinner's Double to float.
    return ((Number)spacingSpinner.getValue()).floatValue();
  }

  public void setMultilineSpacing(float spacing) {
    // Widens to a Double to match the number type of the model; for example, 1.5f becomes 1.5.
    spacingSpinner.setValue(Double.valueOf(spacing));
  }
}
