/*
 * Builds a small form with three drop-down lists (horizontal alignment, vertical alignment,
 * multiline justification) and a text field for multiline spacing, stacked in grid rows 0 to 3. An
 * empty filler in row 4 takes the spare height. Listeners on all four controls set one shared
 * modified flag, which callers read and reset through isModified and setModified. The setters push
 * values into the controls and the getters read them back. Alignment strings are matched in upper
 * case, and spacing is read as a non-negative float.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

/** AnnotationTextLayoutPanel
 *
 * Layout tab for annotation text attributes.
 */

public class AnnotationTextLayoutPanel extends JPanel {

  /**
   * Shared dirty flag. It is set by every control listener and is only cleared through
   * setModified.
   */
  private boolean modified = false;

  private JLabel mlinespacingLabel = new JLabel();
  private JTextField mlinespacingTxt = new JTextField();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

  private JLabel halignLabel = new JLabel();
  private JComboBox halignCombo = new JComboBox();

  private JLabel valignLabel = new JLabel();
  private JComboBox valignCombo = new JComboBox();

  private JLabel mlinejustLabel = new JLabel();
  private JComboBox mlinejustCombo = new JComboBox();

  private Vector changeListeners = new Vector();

  /**
   * If jbInit throws, the trace is printed and the panel keeps whatever controls were added before
   * the failure.
   */
  public AnnotationTextLayoutPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(319, 128));
    this.setPreferredSize(new Dimension(275, 335));

    // Row 4 has weighty 1.0 and every other row has 0.0, so all extra vertical space goes to this
    // empty label and the four rows stay packed at the top.
    this.add(label_Filler, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
                                                 , GridBagConstraints.WEST,
                                                 GridBagConstraints.VERTICAL,
                                                 new Insets(0, 0, 0, 0), 0, 0));
    mlinespacingLabel.setText(MessagesBundle.getMessage("Label_multiline_spacing"));

    this.add(mlinespacingLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));

    // The field starts as "0", which getMultilineSpacing reads back as 0.0.
    mlinespacingTxt.setText("0");
    this.add(mlinespacingTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 10, 0, 50), 0, 0));

    halignLabel.setText(MessagesBundle.getMessage("Label_horizontal_align"));

    // The listener is attached before the items are added. JComboBox fires action events on
    // programmatic selection as well, so adding the first item and calls to setHorizontalAlignment
    // also set the flag.
    halignCombo.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            modified = true;
          }
        });
    // These strings are the only values setHorizontalAlignment can select and the only ones
    // getHorizontalAlignment returns.
    halignCombo.addItem("START");
    halignCombo.addItem("CENTER");
    halignCombo.addItem("END");
    this.add(halignLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    this.add(halignCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 10, 0, 50), 0, 0));

    valignLabel.setText(MessagesBundle.getMessage("Label_vertical_align"));
    valignCombo.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            modified = true;
          }
        });
    // Same pattern as the horizontal list. Only these four upper-case values can be selected.
    valignCombo.addItem("TOP");
    valignCombo.addItem("CENTER");
    valignCombo.addItem("BASELINE");
    valignCombo.addItem("BOTTOM");
    this.add(valignLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    this.add(valignCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 10, 0, 50), 0, 0));

    mlinejustLabel.setText(MessagesBundle.getMessage("Label_multiline_justification"));
    mlinejustCombo.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            modified = true;
          }
        });
    // Same pattern as the other lists. Only LEFT, CENTER and RIGHT can be selected.
    mlinejustCombo.addItem("LEFT");
    mlinejustCombo.addItem("CENTER");
    mlinejustCombo.addItem("RIGHT");

    this.add(mlinejustLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    this.add(mlinejustCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 10, 0, 50), 0, 0));

    // Only keyTyped marks the panel modified. It fires for character input, not for keys such as
    // arrows or Shift that only produce pressed/released events.
    mlinespacingTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
      }
    });
  }

  public boolean isModified() {
    if (modified) {
      return true;
    }
    else
      return false;
  }

  public void setModified(boolean value) {
    modified = value;
  }

  /**
   * The value is formatted with the default-locale NumberFormat, whose default of three fraction
   * digits turns 1.23456 into "1.235" in an English locale. A negative value is shown as "0".
   */
  public void setMultilineSpacing(float spacing) {

    NumberFormat nf = NumberFormat.getInstance();
    if (spacing < 0.0f)
      mlinespacingTxt.setText("0");
    else
      mlinespacingTxt.setText(nf.format(spacing));
  }

  /**
   * The value is parsed with the same default-locale format, so text written by
   * setMultilineSpacing reads back. Parsing stops at the first character that cannot be part of a
   * number, so "2.5px" yields 2.5. Empty or unparsable text gives 0.0, and so does a negative
   * value, so the result is never below zero.
   */
  public float getMultilineSpacing() {
    String text = mlinespacingTxt.getText();
    if (text == null || text.length() == 0) {
      return 0.0f;
    }
    NumberFormat nf = NumberFormat.getInstance();
    try {
      float spacing = nf.parse(text).floatValue();
      if (spacing < 0.0f)
        return 0.0f;
      return spacing;
    }
    catch (Exception e) {
      return 0.0f;
    }
  }

  public String getHorizontalAlignment() {
    return halignCombo.getSelectedItem().toString();
  }

  /**
   * A null argument leaves the selection unchanged. Upper-casing lets "center" match "CENTER". A
   * non-editable JComboBox ignores a value that is not in its list, so unknown strings also leave
   * the current selection.
   */
  public void setHorizontalAlignment(String alignment) {

    if (alignment == null)
      return;

    halignCombo.setSelectedItem(alignment.toUpperCase());
  }

  public String getVerticalAlignment() {

    return valignCombo.getSelectedItem().toString();
  }

  public void setVerticalAlignment(String alignment) {

    if (alignment == null) {
      return;
    }
    valignCombo.setSelectedItem(alignment.toUpperCase());
  }

  public String getMultilineJustification() {
    return mlinejustCombo.getSelectedItem().toString();
  }

  public void setMultilineJustification(String justification) {
    if (justification == null) {
      return;
    }
    mlinejustCombo.setSelectedItem(justification.toUpperCase());
  }

  /**
   * Only the four editors are enabled or disabled. The labels stay as they are.
   */
  public void allowChanges(boolean enable) {
    mlinespacingTxt.setEnabled(enable);
    halignCombo.setEnabled(enable);
    valignCombo.setEnabled(enable);
    mlinejustCombo.setEnabled(enable);

  }
}
