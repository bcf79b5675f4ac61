/*
 * Lets the user pick the vertical alignment of text along a line from a four-entry combo box, and
 * keeps the choice in a private LabelingHints object under KEY_LINE_VALIGN. setLabelingHints loads
 * a value and selects the matching entry; a combo action writes the chosen constant back, sets the
 * modified flag and notifies change listeners. The hints object exists only after the first
 * setLabelingHints call, so that call has to come before the combo is used, and until then
 * getLabelingHints returns null.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.share.LabelingHints;

public class VerticalAlignParameterPanel extends ParameterPanel {

    /**
     * Set true by any combo action and cleared only through setModified; loading hints does not
     * reset it.
     */
    private boolean modified = false;
    private JLabel jLabel1 = new JLabel();
    /**
     * Item order is relied on by index: 0 MIDDLE, 1 BASELINE, 2 TOP, 3 BOTTOM must match both the
     * switch in the action handler and the index chosen in setLabelingHints.
     */
    private JComboBox jComboBoxVAlign =
        new JComboBox(new String[] { "MIDDLE", "BASELINE", "TOP", "BOTTOM" });
    private JLabel jLabelFiller = new JLabel();
    private LabelingHints hints = null;
    private JLabel jLabelVFiller = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Loaded once for the class and shared by all instances.
     */
    static ImageIcon icon = Icons.getIcon("pathvalign.gif");
    private GridBagLayout gridBagLayout = new GridBagLayout();

    public VerticalAlignParameterPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        this.setLayout(gridBagLayout);
        this.setSize(new Dimension(386, 186));
        this.setPreferredSize(new Dimension(275, 335));
        jLabel1.setText(MessagesBundle.getMessage("Label_vertical_align"));
        jComboBoxVAlign.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jComboBoxVAlign_actionPerformed(e);
                }
            });
        jComboBoxVAlign.setToolTipText(MessagesBundle.getMessage("Combobox_vertical_textalign"));
        jLabel2.setText("");
        jLabel2.setIcon(icon);
        // The combo sits to the right of the caption in row 0 and is widened by 70 pixels of
        // internal padding; the icon goes beneath it in row 1.
        this.add(jComboBoxVAlign, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(10, 5, 10,
                                                                    10), 70,
                                                         0));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(10, 10, 10, 15), 0,
                                                 0));
        // The filler in row 4 takes all spare height and the one in column 2 takes all spare
        // width, which pins the controls to the top left corner.
        this.add(jLabelFiller, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                                                      GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.VERTICAL,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        this.add(jLabelVFiller, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 0, 0, 0),
                                                       0, 0));
        this.add(jLabel2, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(0, 0, 0, 0), 0, 0));
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean value) {
        modified = value;
    }

    private void jComboBoxVAlign_actionPerformed(ActionEvent e) {
        modified = true;
        // Maps the selected index to its LabelingHints constant; an index outside 0 to 3 (for
        // example -1 with nothing selected) writes nothing but still marks the panel modified and
        // fires a change.
        int idx = jComboBoxVAlign.getSelectedIndex();
        switch (idx) {
        case 0:
            hints.put(LabelingHints.KEY_LINE_VALIGN,
                      LabelingHints.VALUE_LINE_VALIGN_MIDDLE);
            break;
        case 1:
            hints.put(LabelingHints.KEY_LINE_VALIGN,
                      LabelingHints.VALUE_LINE_VALIGN_BASELINE);
            break;
        case 2:
            hints.put(LabelingHints.KEY_LINE_VALIGN,
                      LabelingHints.VALUE_LINE_VALIGN_TOP);
            break;
        case 3:
            hints.put(LabelingHints.KEY_LINE_VALIGN,
                      LabelingHints.VALUE_LINE_VALIGN_BOTTOM);
            break;
        }
        fireStateChanged();
    }

    /**
     * The argument must not be null, since its entry is read at once. Only its vertical-align
     * entry is copied into this panel's own hints, so later combo edits leave the caller's object
     * alone. Example: hints without the key default to BASELINE, which is stored and shown as
     * index 1.
     */
    public void setLabelingHints(LabelingHints hints) {
        Object valign =
            hints.get(LabelingHints.KEY_LINE_VALIGN);
        if (valign == null) {
            valign = LabelingHints.VALUE_LINE_VALIGN_BASELINE;
        }
        if (this.hints == null) {
            this.hints = new LabelingHints();
        }

        this.hints.put(LabelingHints.KEY_LINE_VALIGN, valign);
        // Matching is by identity against the constants; BOTTOM and any other value fall through
        // to index 3, while an unmatched value is still stored in the hints unchanged.
        int idx = 3;
        if (valign == LabelingHints.VALUE_LINE_VALIGN_MIDDLE)
            idx = 0;
        else if (valign == LabelingHints.VALUE_LINE_VALIGN_BASELINE)
            idx = 1;
        else if (valign == LabelingHints.VALUE_LINE_VALIGN_TOP)
            idx = 2;

        jComboBoxVAlign.setSelectedIndex(idx);
    }

    /**
     * Returns this panel's own hints object, not the one passed in, and null before any
     * setLabelingHints call.
     */
    public LabelingHints getLabelingHints() {
        return hints;
    }

    /**
     * Null listeners are ignored.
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
