/*
 * Edits a single size value and its unit, parsing the text with the default-locale NumberFormat
 * and offering px, pt and the SRS distance units in lowercase, sorted order. Typing in the field
 * or changing the unit sets the modified flag and calls the inherited fireStateChanged, while
 * setSizeValue and setUnit leave the flag as it was. fillUnitCombo restores the flag after
 * refilling, so a newly built panel starts unmodified with px selected.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.SRS;

/**
 * This is a panel which displays a size input with a unit selection.
 */
public class SizePanel extends ParameterPanel {
    /**
     * Set true by typing or by a unit change; cleared only through setModified.
     */
    private boolean modified = false;
    private JLabel jLabel1 = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTextField sizeTxt = new JTextField();
    private JComboBox unitCombo = new JComboBox();
    private JLabel jLabelFillerX = new JLabel();
    private JLabel jLabelFiller = new JLabel();

    /**
     * Create an instance of SizePanel.
     */
    public SizePanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize components of panel.
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(190, 22));
        jLabel1.setText(MessagesBundle.getMessage("Size_text"));
        unitCombo.setToolTipText("Select size unit");
        // Registered before fillUnitCombo, so filling the combo already triggers
        // unitCombo_actionPerformed.
        unitCombo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        unitCombo_actionPerformed(e);
                    }
                });
        // ipadx 50 widens the field by 50 pixels beyond its preferred width.
        this.add(sizeTxt,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(0, 10, 0,
                                                                            0), 50,
                                        0));
        this.add(jLabel1,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(0, 0, 0,
                                                                            0), 0,
                                        0));
        this.add(unitCombo,
                 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(0, 10, 0,
                                                                            0), 0,
                                        0));
        // Fillers take the extra height below row 0 and the extra width right of column 2, keeping
        // the inputs in the top-left corner.
        this.add(jLabelFiller,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                                                            0), 0,
                                        0));
        this.add(jLabelFillerX,
                 new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        // Runs before the typed character is inserted, so a handler reading getSizeValue from
        // fireStateChanged sees the previous text.
        sizeTxt.addKeyListener(new KeyListener() {
                    public void keyTyped(KeyEvent e) {
                        modified = true;
                        fireStateChanged();
                    }

                    public void keyPressed(KeyEvent e) {
                    }

                    public void keyReleased(KeyEvent e) {
                    }
                });
        fillUnitCombo();
    }

    /**
     * Check if panel is modified.
     * @return
     */
    @Override
    public boolean isModified() {
        return modified;
    }

    /**
     * Set the modified flag of panel.
     * @param value
     */
    @Override
    public void setModified(boolean value) {
        modified = value;
    }

    /**
     * Set size value.
     * @param size
     */
    public void setSizeValue(double size) {
        NumberFormat nf = NumberFormat.getInstance();
        // At most three fraction digits are kept, so 0.12345 is shown as 0.123 and that rounded
        // value is what getSizeValue later returns.
        sizeTxt.setText(nf.format(size));
    }

    /**
     * Get size value.
     * @return
     */
    public double getSizeValue() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // Parses the longest numeric prefix, so "10pt" gives 10; empty or non-numeric text
            // falls back to 12.0, which callers cannot tell from a typed 12.
            return nf.parse(sizeTxt.getText()).doubleValue();
        } catch (Exception e) {
            return 12.0;
        }
    }

    /**
     * Set label of size.
     * @param text
     */
    public void setSizeLabel(String text) {
        jLabel1.setText(text);
    }

    /**
     * Fill unit combobox.
     */
    private void fillUnitCombo() {
        // Adding items fires unitCombo_actionPerformed, which sets modified; restoring the saved
        // value afterwards undoes that, although fireStateChanged has already run.
        boolean oldmodified = modified;
        unitCombo.removeAllItems();
        ArrayList<String> units = new ArrayList<String>();
        units.add("px");
        units.add("pt");
        Hashtable ulist = SRS.getDistanceUnitList();
        Enumeration e = ulist.keys();
        while (e.hasMoreElements()) {
            units.add(((String)e.nextElement()).toLowerCase());
        }
        // Sorting gives a fixed alphabetical order regardless of the Hashtable's key order.
        Collections.sort(units);
        for (int i = 0; i < units.size(); i++)
            unitCombo.addItem(units.get(i));
        modified = oldmodified;
        // Passing null selects px as the default.
        setUnit(null);
    }

    /**
     * Get selected unit.
     * @return
     */
    public String getUnit() {
        // Returns null when nothing is selected, for example while the combo is empty.
        if (unitCombo.getSelectedIndex() < 0)
            return null;
        return unitCombo.getSelectedItem().toString();
    }

    /**
     * Select a unit.
     * @param unit
     */
    public void setUnit(String unit) {
        // The selection fires the combo listener, which sets modified; restoring the saved value
        // keeps programmatic selection from counting as a user edit.
        boolean oldmodified = modified;
        if (unit == null || unit.trim().length() == 0) {
            this.unitCombo.setSelectedItem("px");
            modified = oldmodified;
            return;
        }
        // Lowercasing matches the lowercased list; a name not in the list leaves the current
        // selection unchanged, since the combo is not editable.
        this.unitCombo.setSelectedItem(unit.toLowerCase());
        modified = oldmodified;
    }

    private void unitCombo_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged();
    }

    public void setUnitEnabled(boolean edit) {
        unitCombo.setEnabled(edit);
    }

    public void setUnitVisible(boolean visible) {
        unitCombo.setVisible(visible);
    }

    /**
     * Only the field and the combo are affected; the label keeps its state.
     */
    public void enableAll() {
        sizeTxt.setEnabled(true);
        unitCombo.setEnabled(true);
    }

    public void disableAll() {
        sizeTxt.setEnabled(false);
        unitCombo.setEnabled(false);
    }
}
