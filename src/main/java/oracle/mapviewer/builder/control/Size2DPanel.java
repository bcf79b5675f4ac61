/*
 * Collects a width and a height with a shared unit, plus an optional maximum size in pixels, and
 * converts between the text fields and numbers with the default-locale NumberFormat. Typing in any
 * field, changing the unit or clicking the checkbox sets the modified flag, and all of these
 * except the checkbox also call the inherited fireStateChanged. Setters that write text leave the
 * flag alone, and setUnit restores it after selecting. Choosing px or pt disables the maximum-size
 * controls, and getMaxSizeValue then reports 0.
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

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.SizeDefinition2D;
import oracle.sdovis.SRS;

/**
 * This is a panel which displays two-parameters (width, height) inputs.
 * It also allow to select units and enable maximum pixel size.
 */
public class Size2DPanel extends ParameterPanel {
    /**
     * Set true by user edits; it is cleared only through setModified, and setUnit restores it to
     * its value before the call.
     */
    private boolean modified = false;
    private JLabel xLabel = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTextField xTxt = new JTextField();
    private JTextField yTxt = new JTextField();
    private JCheckBox checkboxMaxSize = new JCheckBox();
    private JTextField maxSize = new JTextField();
    private JLabel yLabel = new JLabel();
    /**
     * Holds lowercase unit names, which setUnit matches by lowercasing its argument.
     */
    private JComboBox unitCombo = new JComboBox();
    private JLabel jLabelFiller = new JLabel();
    private JLabel jLabelFillerX = new JLabel();

    /**
     * Create an instance of Size2DPanel.
     */
    public Size2DPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize and display components of panel.
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(210, 51));
        xLabel.setText(MessagesBundle.getMessage("Label_width"));
        yLabel.setText(MessagesBundle.getMessage("Label_height"));
        checkboxMaxSize.setText(MessagesBundle.getMessage("Label_maximum_size_in_pixels"));
        checkboxMaxSize.setSelected(false);
        unitCombo.setToolTipText("Select size unit");
        // The listener is registered before fillUnitCombo runs, so adding items and selecting the
        // default unit there can already reach unitCombo_actionPerformed.
        unitCombo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        unitCombo_actionPerformed(e);
                    }
                });
        this.add(xLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(0, 0, 0,
                                                                            0), 0,
                                        0));
        // ipadx 50 widens the numeric field by 50 pixels beyond its preferred width, which for an
        // empty JTextField is very narrow.
        this.add(xTxt,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(0, 10, 0,
                                                                            0), 50,
                                        0));
        this.add(unitCombo,
                 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(0, 10, 0,
                                                                            0), 0,
                                        0));
        this.add(yLabel,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(10, 0, 0,
                                                                            0), 0,
                                        0));
        this.add(yTxt,
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(10, 10, 0,
                                                                            0), 50,
                                        0));
        // The checkbox spans columns 0 and 1, so the max-size field lines up under the unit combo
        // in column 2.
        this.add(checkboxMaxSize,
                 new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(10, 10, 0,
                                                                            0), 0,
                                        0));
        this.add(maxSize,
                 new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(10, 10, 0,
                                                                            0), 50,
                                        0));
        // This filler takes all extra height in row 3, keeping the inputs at the top, and the one
        // in column 3 takes extra width, keeping them at the left.
        this.add(jLabelFiller,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                                                            0), 0,
                                        0));
        this.add(jLabelFillerX,
                 new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        // Key listeners run before the typed character is inserted into the field, so a handler
        // reading getXValue from fireStateChanged sees the previous text; setText never fires
        // this.
        xTxt.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }
        });
        yTxt.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }
        });
        maxSize.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }
        });
        // Marks the panel modified but, unlike the other inputs, does not call fireStateChanged.
        checkboxMaxSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                modified = true;
            }
        });
        fillUnitCombo();
        // px is selected by fillUnitCombo at this point, so the max-size controls start disabled;
        // this repeats the check in unitCombo_actionPerformed.
        boolean bpixel =
            getUnit().equalsIgnoreCase("px") || getUnit().equalsIgnoreCase("pt");
        checkboxMaxSize.setEnabled(!bpixel);
        maxSize.setEnabled(!bpixel);
    }

    /**
     * Check if panel value is modified.
     * @return
     */
    @Override
    public boolean isModified() {
        return modified;
    }

    /**
     * Mark the check box of maximum pixel size.
     * @param checked
     */
    public void setMaxSizeChecked(boolean checked) {
        // Changes neither the modified flag nor the enabled state; while the box is disabled,
        // getMaxSizeValue still returns 0 even if it is checked.
        checkboxMaxSize.setSelected(checked);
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
     * Set size.
     * @param x
     * @param y
     */
    public void setSize2D(double x, double y) {
        // Writes only the text fields; the unit and the modified flag stay as they are.
        setXValue(x);
        setYValue(y);
    }

    /**
     * Set size with a unit.
     * @param x
     * @param y
     * @param unit
     */
    public void setSize2D(double x, double y, String unit) {
        // A null or blank unit selects px here.
        setXValue(x);
        setYValue(y);
        setUnit(unit);
    }

    /**
     * Set size with a unit and maximum pixel size.
     * @param x
     * @param y
     * @param unit
     * @param _maxSize - maximum pixel size.
     */
    public void setSize2D(double x, double y, String unit, int _maxSize) {
        setXValue(x);
        setYValue(y);
        // Unlike the three-argument overload, a null unit keeps the current selection instead of
        // falling back to px.
        if (unit != null)
            setUnit(unit);
        setMaxSizeValue(_maxSize);
    }

    /**
     * Get the content of panel.
     * @return
     */
    public SizeDefinition2D getSize2D() {
        // Unparseable width or height become 12.0 and an empty selection gives a null unit; the
        // maximum size is not included.
        SizeDefinition2D size =
            new SizeDefinition2D(getXValue(), getYValue(), getUnit());
        return size;
    }

    /**
     * Set value of width.
     * @param x
     */
    public void setXValue(double x) {
        // Formats with grouping and at most three fraction digits, so in a US locale 1.23456 shows
        // as 1.235 and 1234 as 1,234; reading it back gives the rounded value.
        NumberFormat nf = NumberFormat.getInstance();
        this.xTxt.setText(nf.format(x));
    }

    /**
     * Get value of width.
     * @return
     */
    public double getXValue() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // parse reads the longest numeric prefix, so "7.5cm" gives 7.5, while empty or
            // non-numeric text throws and the method returns 12.0.
            return nf.parse(this.xTxt.getText()).doubleValue();
        } catch (Exception e) {
            return 12.0;
        }
    }

    /**
     * Check if value of width is number.
     * @return
     */
    public boolean isXNumberValid() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // Uses the same parse as getXValue, so text passes if it merely starts with a number,
            // such as "7.5cm".
            nf.parse(this.xTxt.getText()).doubleValue();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Set value of height.
     * @param y
     */
    public void setYValue(double y) {
        NumberFormat nf = NumberFormat.getInstance();
        this.yTxt.setText(nf.format(y));
    }

    /**
     * Set maximum pixel size.
     * @param value
     */
    public void setMaxSizeValue(int value) {
        NumberFormat nf = NumberFormat.getInstance();
        this.maxSize.setText(nf.format(value));
    }

    /**
     * Get value of height.
     * @return
     */
    public double getYValue() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            return nf.parse(this.yTxt.getText()).doubleValue();
        } catch (Exception e) {
            return 12.0;
        }
    }

    /**
     * Get maximum pixel size.
     * @return
     */
    public int getMaxSizeValue() {
        // Disabled controls (unit px or pt, or after disableItems) and an unchecked box both
        // return 0, and so does unparseable text.
        if (!checkboxMaxSize.isEnabled() || !checkboxMaxSize.isSelected())
            return 0;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // intValue truncates, so "12.9" gives 12.
            return nf.parse(this.maxSize.getText()).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Check if value of height is number.
     * @return
     */
    public boolean isYNumberValid() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            nf.parse(this.yTxt.getText()).doubleValue();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Check if content of maximum pixel size is number.
     * @return
     */
    public boolean isMaxSizeValid() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // Checks the text whether or not the checkbox is enabled or selected.
            nf.parse(this.maxSize.getText()).intValue();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get selected unit.
     * @return
     */
    public String getUnit() {
        // Index -1 means nothing is selected, for example while the combo is empty.
        if (unitCombo.getSelectedIndex() < 0)
            return null;
        return unitCombo.getSelectedItem().toString();
    }

    /**
     * Select unit.
     * @param unit - unit value.
     */
    public void setUnit(String unit) {
        // Selecting an item fires unitCombo_actionPerformed, which sets modified; saving and
        // restoring it keeps this setter from marking the panel as edited, although
        // fireStateChanged still runs from that listener.
        boolean oldmodified = modified;
        if (unit == null || unit.trim().length() == 0) {
            this.unitCombo.setSelectedItem("px");
            modified = oldmodified;
            return;
        }
        // A name not in the list leaves the selection unchanged, since the combo is not editable.
        this.unitCombo.setSelectedItem(unit.toLowerCase());
        modified = oldmodified;
    }


    /**
     * Fill content of unit combobox.
     */
    private void fillUnitCombo() {
        // The keys of SRS.getDistanceUnitList are lowercased and merged with px and pt, then
        // sorted alphabetically, so the order does not depend on the Hashtable's iteration order.
        unitCombo.removeAllItems();
        ArrayList<String> units = new ArrayList<String>();
        units.add("px");
        units.add("pt");
        Hashtable ulist = SRS.getDistanceUnitList();
        Enumeration e = ulist.keys();
        while (e.hasMoreElements()) {
            units.add(((String)e.nextElement()).toLowerCase());
        }
        Collections.sort(units);
        for (int i = 0; i < units.size(); i++)
            unitCombo.addItem(units.get(i));
        // Passing null selects px as the default.
        setUnit(null);
    }

    /**
     * Disable all components of panel.
     */
    public void disableItems() {
        xTxt.setEnabled(false);
        yTxt.setEnabled(false);
        checkboxMaxSize.setEnabled(false);
        maxSize.setEnabled(false);
        unitCombo.setEnabled(false);
    }

    /**
     * Enable all components of panel.
     */
    public void enableItems() {
        xTxt.setEnabled(true);
        yTxt.setEnabled(true);
        // Turns the max-size controls on whatever the current unit is; they are switched off again
        // only on the next unit change.
        checkboxMaxSize.setEnabled(true);
        maxSize.setEnabled(true);
        unitCombo.setEnabled(true);
    }

    /**
     * Change labels of inputs.
     * @param labelX
     * @param labelY
     */
    public void setLabels(String labelX, String labelY) {
        xLabel.setText(labelX);
        yLabel.setText(labelY);
    }

    /**
     * A null title removes any border, including one set elsewhere.
     */
    public void setBorderTitle(String title) {
        if (title != null)
            setBorder(BorderFactory.createTitledBorder(title));
        else
            setBorder(null);
    }

    private void unitCombo_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged();
        // For px or pt the maximum-size checkbox and field are disabled, so getMaxSizeValue
        // returns 0 for those units.
        boolean bpixel =
            getUnit().equalsIgnoreCase("px") || getUnit().equalsIgnoreCase("pt");
        checkboxMaxSize.setEnabled(!bpixel);
        maxSize.setEnabled(!bpixel);
    }

    public void setUnitEnabled(boolean edit) {
        unitCombo.setEnabled(edit);
    }

    public void setXFieldTooltip(String tooltip) {
        // A null tooltip is replaced with an empty string.
        if (tooltip == null)
            xTxt.setToolTipText("");
        else
            xTxt.setToolTipText(tooltip);
    }

    public void setYFieldTooltip(String tooltip) {
        if (tooltip == null)
            yTxt.setToolTipText("");
        else
            yTxt.setToolTipText(tooltip);
    }

    public void setUnitVisible(boolean show) {
        unitCombo.setVisible(show);
    }

    /**
     * Hiding only affects display: a hidden checkbox that is enabled and selected still makes
     * getMaxSizeValue read the field.
     */
    public void setCheckboxMaxSizeVisible(boolean show) {
        checkboxMaxSize.setVisible(show);
    }

    public void setMaxSizeTextFieldVisible(boolean show) {
        maxSize.setVisible(show);
    }
}
