/*
 * Edits the horizontal and vertical alignment hints for oriented-point labels, plus a flag for
 * extending them to simple points, in a panel with two combo boxes and a check box.
 * setLabelingHints copies the two alignment values into a LabelingHints object the panel owns and
 * selects the matching combo entries. After that, each combo selection writes its value back into
 * that object, sets modified and calls the inherited fireStateChanged. setLabelingHints has to run
 * before any combo selection, because the selection handlers write into the object it creates.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.LabelingHints;

public class OPointParameterPanel extends ParameterPanel {
    /**
     * Each widget handler sets this to true and nothing here clears it, so it stays true until
     * setModified(false) is called.
     */
    private boolean modified = false;
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Both combos depend on item order: indexes 0, 1 and 2 map to CENTER/START/END and
     * MIDDLE/TOP/BOTTOM in the two handlers' switches and in setLabelingHints. Reordering the
     * items means changing all three places.
     */
    private JComboBox jComboBoxHAlign = new JComboBox(new String[] {"CENTER", "START", "END"});
    private JComboBox jComboBoxVAlign = new JComboBox(new String[] {"MIDDLE", "TOP", "BOTTOM"});
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabelFiller = new JLabel();
    /**
     * Null until the first setLabelingHints call creates it; the combo handlers write into it
     * without a null check.
     */
    private LabelingHints hints = null;
    private JLabel jLabelVFiller = new JLabel();
    private JCheckBox applySimplepointsBox = new JCheckBox();

    public OPointParameterPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Oriented_point_label_align")));
        setSize(new Dimension(294, 106));
        setPreferredSize(new Dimension(266, 106));
        jLabel1.setText(MessagesBundle.getMessage("Label_horizontal_align"));
        jLabel2.setText(MessagesBundle.getMessage("Label_vertical_align"));
        // The combos were filled and their first item selected in the field initializers, before
        // these listeners existed, so building the panel never reaches the handlers while hints is
        // still null.
        jComboBoxHAlign.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jComboBoxHAlign_actionPerformed(e);
                    }
                });
        jComboBoxVAlign.setToolTipText(MessagesBundle.getMessage("Tooltip_text_vertical_alignment"));
        jComboBoxVAlign.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jComboBoxVAlign_actionPerformed(e);
                    }
                });
        applySimplepointsBox.setText(MessagesBundle.getMessage("Checkbox_apply_hints_simple_point"));
        applySimplepointsBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        applySimplepointsBox_actionPerformed(e);
                    }
                });
        // The grid puts right-aligned labels in column 0 and controls in column 1, with the
        // horizontal combo in row 0, the vertical one in row 1 and the check box in row 2; ipadx
        // 70 widens the combos.
        add(jComboBoxVAlign, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 5), 70, 0));
        add(jComboBoxHAlign,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 5, 0, 10), 70, 0));
        add(jLabel1,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.EAST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 10, 0, 0), 0, 0));
        add(jLabel2,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.EAST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 10, 0, 0), 0, 0));
        // This row 3 filler has weighty 1 and takes all spare height, keeping the rows at the top;
        // the column 2 filler below has weightx 1 and takes spare width.
        add(jLabelFiller,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.VERTICAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
        add(jLabelVFiller,
            new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
        add(applySimplepointsBox,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 5, 0, 5), 0, 0));
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified( boolean modified ) {
        this.modified = modified;
    }

    /**
     * Maps the chosen index to a horizontal hint constant, so picking START (index 1) stores
     * VALUE_OPOINT_HALIGN_START. An index of -1, when nothing is selected, matches no case: the
     * hint stays as it was, but modified is still set and listeners are still notified.
     */
    private void jComboBoxHAlign_actionPerformed(ActionEvent e) {
        modified = true;
        int idx = jComboBoxHAlign.getSelectedIndex();
        switch (idx) {
        case 0:
            hints.put(LabelingHints.KEY_OPOINT_HALIGN,
                      LabelingHints.VALUE_OPOINT_HALIGN_CENTER);
            break;
        case 1:
            hints.put(LabelingHints.KEY_OPOINT_HALIGN,
                      LabelingHints.VALUE_OPOINT_HALIGN_START);
            break;
        case 2:
            hints.put(LabelingHints.KEY_OPOINT_HALIGN,
                      LabelingHints.VALUE_OPOINT_HALIGN_END);
            break;
        default:
            break;
        }
        fireStateChanged();
    }

    private void jComboBoxVAlign_actionPerformed(ActionEvent e) {
        modified = true;
        int idx = jComboBoxVAlign.getSelectedIndex();
        switch (idx) {
        case 0:
            hints.put(LabelingHints.KEY_OPOINT_VALIGN,
                      LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE);
            break;
        case 1:
            hints.put(LabelingHints.KEY_OPOINT_VALIGN,
                      LabelingHints.VALUE_OPOINT_VALIGN_TOP);
            break;
        case 2:
            hints.put(LabelingHints.KEY_OPOINT_VALIGN,
                      LabelingHints.VALUE_OPOINT_VALIGN_BOTTOM);
            break;
        default:
            break;
        }
        fireStateChanged();
    }

    /**
     * Reads only the two alignment keys from the given hints, which must not be null, and falls
     * back to CENTER or MIDDLE when a key is missing. The values are copied into the panel's own
     * object, so the argument is never written to.
     */
    public void setLabelingHints(LabelingHints hints) {
        Object halign = hints.get(LabelingHints.KEY_OPOINT_HALIGN);
        Object valign = hints.get(LabelingHints.KEY_OPOINT_VALIGN);
        if (halign == null) {
            halign = LabelingHints.VALUE_OPOINT_HALIGN_CENTER;
        }
        if (valign == null) {
            valign = LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE;
        }

        // This object must exist before the indexes are set below, because setting an index runs
        // the selection handlers, which write into it.
        if (this.hints == null) {
            this.hints = new LabelingHints();
        }
        this.hints.put(LabelingHints.KEY_OPOINT_HALIGN, halign);
        this.hints.put(LabelingHints.KEY_OPOINT_VALIGN, valign);

        // Values are compared by reference with the constants, so only those exact objects select
        // index 0 or 1; anything else selects 2. For example, a missing halign becomes CENTER and
        // selects index 0.
        int idx =
            halign == LabelingHints.VALUE_OPOINT_HALIGN_CENTER ? 0 : halign ==
            LabelingHints.VALUE_OPOINT_HALIGN_START ? 1 : 2;
        // JComboBox fires an action event from setSelectedIndex, so this call and the one below
        // run the handlers. They store the same value again, set modified and notify listeners.
        jComboBoxHAlign.setSelectedIndex(idx);

        idx =
                valign == LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE ? 0 : valign ==
                LabelingHints.VALUE_OPOINT_VALIGN_TOP ? 1 : 2;
        jComboBoxVAlign.setSelectedIndex(idx);
    }

    /**
     * Returns the panel's own object, not a copy, so later combo selections keep changing what the
     * caller holds; the result is null before setLabelingHints has run.
     */
    public LabelingHints getLabelingHints() {
        return hints;
    }

    public void addChangeListener(ChangeListener c) {
        if (c != null)
            super.addChangeListener(c);
    }

    public void removeChangeListeners() {
        super.removeChangeListeners();
    }

    /**
     * Sets whether the oriented point hints are also applied to simple points.
     *
     * @param apply
     */
    public void setApplyHintsSimplePoints(boolean apply) {
        // setSelected fires no action event, so unlike a user click this leaves modified unchanged
        // and notifies no listener.
        this.applySimplepointsBox.setSelected(apply);
    }

    public boolean getApplyHintsSimplePoints() {
        return this.applySimplepointsBox.isSelected();
    }

    /**
     * The check box value is not written into the hints; this only flags the change, and listeners
     * read the value through getApplyHintsSimplePoints.
     */
    private void applySimplepointsBox_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged();
    }
}
