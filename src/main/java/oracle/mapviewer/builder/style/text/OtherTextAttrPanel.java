/*
 * Edits text decoration, letter spacing and word spacing for a text style in a three-row grid and
 * keeps its own list of change listeners. A decoration selection, or a key typed in either spacing
 * field, sets modified and calls fireStateChanged, which notifies each registered listener in
 * turn. The spacing setters and getters convert between floats and locale-formatted text. Empty,
 * unreadable or negative input is read back as 0.
 */
package oracle.mapviewer.builder.style.text;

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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class OtherTextAttrPanel extends JPanel {
    private boolean modified = false;
    private JLabel jLabel7 = new JLabel();
    private JTextField letterSpacing = new JTextField();
    private JLabel wdspacingLabel = new JLabel();
    private JTextField wordSpacing = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();
    private JLabel textdecorLabel = new JLabel();
    private JComboBox textdecorCombo = new JComboBox();
    /**
     * Holds ChangeListener objects added by addChangeListener; fireStateChanged copies it to an
     * array on every call.
     */
    private Vector changeListeners = new Vector();

    public OtherTextAttrPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        setSize(new Dimension(319, 96));
        setPreferredSize(new Dimension(275, 335));

        jLabel7.setText(MessagesBundle.getMessage("Label_letter_spacing"));
        letterSpacing.setText("0");
        letterSpacing.setToolTipText(MessagesBundle.getMessage("Textfield_letterspacing_tooltip"));

        // The filler in row 3 has weighty 1 and takes all spare height, keeping decoration (row
        // 0), letter spacing (row 1) and word spacing (row 2) at the top.
        add(label_Filler,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.VERTICAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
        add(jLabel7,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.EAST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 5, 0, 0), 0, 0));
        add(letterSpacing,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 10, 0, 50), 0, 0));
        wdspacingLabel.setText(MessagesBundle.getMessage("Label_word_spacing"));
        add(wdspacingLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.EAST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 5, 0, 0), 0, 0));
        add(wordSpacing,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 10, 0, 50), 0, 0));
        textdecorLabel.setText(MessagesBundle.getMessage("Label_decoration"));
        textdecorCombo.setToolTipText(MessagesBundle.getMessage("Combobox_textdecoration_tooltip"));
        // The listener is attached before the items are added, so adding the first item, which the
        // combo selects automatically, already runs the handler and sets modified during
        // construction. NONE ends up as the initial decoration.
        textdecorCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textdecorCombo_actionPerformed(e);
            }
        });

        textdecorCombo.addItem("NONE");
        textdecorCombo.addItem("UNDERLINE");
        textdecorCombo.addItem("LINETHROUGH");
        textdecorCombo.addItem("OVERLINE");

        add(textdecorLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.EAST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 5, 0, 0), 0, 0));
        add(textdecorCombo,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 10, 0, 50), 0, 0));
        // keyTyped reaches listeners before the field inserts the character, so a listener that
        // calls getLetterSpacing inside stateChanged still sees the previous text. A programmatic
        // setText triggers nothing here.
        letterSpacing.addKeyListener(new java.awt.event.KeyListener() {
                    public void keyTyped(KeyEvent e) {
                        modified = true;
                        fireStateChanged();
                    }

                    public void keyPressed(KeyEvent e) {
                    }

                    public void keyReleased(KeyEvent e) {
                    }
        });wordSpacing.addKeyListener(new java.awt.event.KeyListener() {
                    public void keyTyped(KeyEvent e) {
                        modified = true;
                        fireStateChanged();
                    }

                    public void keyPressed(KeyEvent e) {
                    }

                    public void keyReleased(KeyEvent e) {
                    }
        });
    }

    public boolean isModified() {
        if (modified) {
            return true;
        } else {
            return false;
        }
    }

    public void setModified(boolean value) {
        modified = value;
    }

    /**
     * Formats with the default-locale NumberFormat, which groups digits and keeps at most three
     * fraction digits; for example, 1234.5f shows as "1,234.5" in an English locale. Any negative
     * value shows as "0".
     */
    public void setLetterSpacing(float spacing) {
        NumberFormat nf = NumberFormat.getInstance();
        if (spacing < 0.0f) {
            letterSpacing.setText("0");
        } else {
            letterSpacing.setText(nf.format(spacing));
        }
    }

    /**
     * Parses the leading number with the default-locale NumberFormat, so in an English locale
     * "1,234.5" reads as 1234.5 and "2px" as 2. Empty text, text that doesn't start with a number,
     * and negative values all return 0.
     */
    public float getLetterSpacing() {
        String text = letterSpacing.getText();
        if (text == null || text.length() == 0) {
            return 0.0f;
        } else {
            NumberFormat nf = NumberFormat.getInstance();
            try {
                float spacing = nf.parse(text).floatValue();
                if (spacing < 0.0f) {
                    return 0.0f;
                } else {
                    return spacing;
                }
            } catch (Exception e) {
                return 0.0f;
            }
        }
    }

    public void setWordSpacing(float spacing) {
        NumberFormat nf = NumberFormat.getInstance();
        if (spacing < 0.0f) {
            wordSpacing.setText("0");
        } else {
            wordSpacing.setText(nf.format(spacing));
        }
    }

    /**
     * Parses and clamps word spacing the same way getLetterSpacing does for letter spacing.
     */
    public float getWordSpacing() {
        String text = wordSpacing.getText();
        if (text == null || text.length() == 0) {
            return 0.0f;
        } else {
            NumberFormat nf = NumberFormat.getInstance();
            try {
                float spacing = nf.parse(text).floatValue();
                if (spacing < 0.0f) {
                    return 0.0f;
                } else {
                    return spacing;
                }
            } catch (Exception e) {
                return 0.0f;
            }
        }
    }

    /**
     * Returns the text of the selected item, which is one of the four items added in jbInit; a
     * selection always exists because the first addItem creates one.
     */
    public String getTextDecoration() {

        return textdecorCombo.getSelectedItem().toString();
    }

    /**
     * Upper-cases the argument, so "underline" selects "UNDERLINE". A value not in the list leaves
     * the selection unchanged and fires nothing. A matching value goes through the combo's action
     * event, which sets modified and notifies listeners even when that item was already selected.
     */
    public void setTextDecoration(String decoration) {
        if (decoration == null)
            return;
        textdecorCombo.setSelectedItem(decoration.toUpperCase());


    }

    private void textdecorCombo_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged();
    }

    public void addChangeListener(ChangeListener c) {
        if (c != null)
            changeListeners.add(c);
    }

    /**
     * Copies the listeners to an array first, so a listener that adds or clears listeners during
     * its callback doesn't disturb this loop; listeners run in the order they were added.
     */
    public void fireStateChanged() {
        ChangeEvent e = new ChangeEvent(this);
        ChangeListener[] listeners = (ChangeListener[])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++)
                listeners[i].stateChanged(e);
        }
    }

    public void removeChangeListeners() {
        changeListeners.clear();
    }

    /**
     * Disabling only blocks user input; the setters still change all three values.
     */
    public void allowChanges(boolean enable) {
        textdecorCombo.setEnabled(enable);
        wordSpacing.setEnabled(enable);
        letterSpacing.setEnabled(enable);
    }
}
