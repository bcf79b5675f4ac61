/*
 * Shows a three-item combo box of line horizontal alignments and keeps a LabelingHints object in
 * step with it. setLabelingHints loads an alignment, falling back to CENTER, and selects the
 * matching item. Every selection, whether made by the user or by that load, stores the chosen
 * value under KEY_LINE_HALIGN, raises the modified flag and fires a change to the ParameterPanel
 * listeners. Callers read the edited object back with getLabelingHints and clear the flag with
 * setModified.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.LabelingHints;

/**
 * Edits only the line horizontal alignment entry of a LabelingHints object that this panel owns.
 */
public class HorizontalAlignParameterPanel extends ParameterPanel {

    /**
     * Raised by every combo selection, including the one setLabelingHints makes; only setModified
     * lowers it again.
     */
    private boolean modified = false;
    private JLabel jLabel1 = new JLabel();
    /**
     * Item order is tied to the index switch in jComboBoxHAlign_actionPerformed and to the index
     * mapping in setLabelingHints.
     */
    private JComboBox jComboBoxHAlign =
        new JComboBox(new String[] { "START", "CENTER", "END" });
    private JLabel jLabelFiller = new JLabel();
    private JLabel jLabelHFiller = new JLabel();
    /**
     * Created the first time a selection or a load needs it. After that, the same object is kept
     * and reused by every later load and edit.
     */
    private LabelingHints hints = null;

    /**
     * If building the components fails, the error is printed and the caller gets a partly built
     * panel instead of an exception.
     */
    public HorizontalAlignParameterPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the label in column 0 and the combo, padded 70 pixels wider, in column 1. Two empty
     * labels take all spare room: jLabelHFiller has horizontal weight 1.0 in column 2 and
     * jLabelFiller has vertical weight 1.0 in row 1. This keeps both controls pinned to the top
     * left corner.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setPreferredSize(new Dimension(275, 335));
        jLabel1.setText(MessagesBundle.getMessage("Label_horizontal_align"));
        jComboBoxHAlign.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jComboBoxHAlign_actionPerformed(e);
                }
            });
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(10, 10, 10, 15), 0, 0));
        this.add(jComboBoxHAlign, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(10, 5, 10, 10), 70, 0));
        this.add(jLabelFiller, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                                                      GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.VERTICAL,
                                                      new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLabelHFiller, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 0, 0, 0), 0, 0));
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean value) {
        modified = value;
    }

    /**
     * Runs on every action event of the combo, so it also runs when setLabelingHints selects an
     * item. That is why a load alone marks the panel modified.
     */
    private void jComboBoxHAlign_actionPerformed(ActionEvent e) {
        modified = true;
        // Lets a selection made before any load still have an object to store its value in.
        if (hints == null)
            hints = new LabelingHints();
        // Indexes 0, 1 and 2 map to START, CENTER and END. An index of -1, with nothing selected,
        // matches no case: the stored value stays as it was, but the change is still fired.
        switch (jComboBoxHAlign.getSelectedIndex()) {
        case 0:
            hints.put(LabelingHints.KEY_LINE_HALIGN, LabelingHints.VALUE_LINE_HALIGN_START);
            break;
        case 1:
            hints.put(LabelingHints.KEY_LINE_HALIGN, LabelingHints.VALUE_LINE_HALIGN_CENTER);
            break;
        case 2:
            hints.put(LabelingHints.KEY_LINE_HALIGN, LabelingHints.VALUE_LINE_HALIGN_END);
            break;
        }
        fireStateChanged();
    }

    /**
     * Only the alignment value is copied into this panel's own LabelingHints; a missing one is
     * taken as CENTER. Selecting the item fires a change, so loading callers reset the modified
     * flag afterwards.
     */
    public void setLabelingHints(LabelingHints hints) {
        // For example, hints holding VALUE_LINE_HALIGN_END give idx 2. Hints with no entry store
        // CENTER and give idx 1.
        Object halign = hints.get(LabelingHints.KEY_LINE_HALIGN);
        if (halign == null)
            halign = LabelingHints.VALUE_LINE_HALIGN_CENTER;
        if (this.hints == null)
            this.hints = new LabelingHints();
        this.hints.put(LabelingHints.KEY_LINE_HALIGN, halign);
        // Any value other than START or END selects CENTER. An unknown value is stored at first,
        // but the action event from the selection below then overwrites it with CENTER.
        int idx = 1;
        if (LabelingHints.VALUE_LINE_HALIGN_START.equals(halign))
            idx = 0;
        else if (LabelingHints.VALUE_LINE_HALIGN_END.equals(halign))
            idx = 2;
        jComboBoxHAlign.setSelectedIndex(idx);
    }

    /**
     * The internal object itself, or null before setLabelingHints has been called.
     */
    public LabelingHints getLabelingHints() {
        return hints;
    }

    /**
     * A null listener is ignored here and never reaches ParameterPanel.
     */
    public void addChangeListener(ChangeListener c) {
        if (c != null) {
            super.addChangeListener(c);
        }
    }

    public void removeChangeListeners() {
        super.removeChangeListeners();
    }
}
