/*
 * Swing panel for editing the fence (hash-mark) settings of a line style: height, gap, unit and
 * color. It is filled either from a StyleLine's LineStyleModel through setStyle or from a
 * FenceModel through setFenceModel. getFenceModel reads the text fields, color panel and unit
 * combo back into a new FenceModel. The unit combo is filled once during construction by
 * fillUnitCombo, so setUnit can only select among the lowercased entries already in it.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.SRS;
import oracle.sdovis.style.StyleLine;

/**
 * This class is the GUI component for displaying and editing a FenceModel-based
 * model.
 *
 */
public class PanelFence extends JPanel {
    /**
     * Holds the last color copied into or out of the color panel; setStyle, setFenceModel and
     * getFenceModel all overwrite it.
     */
    private Color color = null;
    private JLabel jLabel1 = new JLabel();
    private JTextField jTextFieldHeight = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextFieldGap = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabelFiller = new JLabel();
    private ColorPanel colorPanel1 = new ColorPanel();
    private JLabel jLabelHelp = new JLabel();
    private JLabel unitLabel = new JLabel();
    private JComboBox unitCombo = new JComboBox();
    private ImageIcon icon =
        Icons.getIcon("fence_help.gif");

    public PanelFence() {
        try {
            // Exceptions from jbInit are only printed, so a failed layout leaves a partly built
            // panel instead of failing the constructor.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.
            getMessage("Label_fence_style")));
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(400, 276));
        jLabel1.setText(MessagesBundle.getMessage("Label_height"));
        // These defaults of 3 and 5 are what getFenceModel returns if neither setStyle nor
        // setFenceModel has been called.
        jTextFieldHeight.setText("3");
        jLabel2.setText(MessagesBundle.getMessage("Label_gap"));
        jTextFieldGap.setText("5");
        jTextFieldGap.setToolTipText(MessagesBundle.
            		     getMessage("Textfield_fencegaps_tooltip"));
        jLabelHelp.setIcon(icon);
        unitLabel.setText(MessagesBundle.getMessage("Label_unit"));
        // Must run before any setUnit call, since setUnit can only select items already in the
        // combo.
        fillUnitCombo();
        // Grid rows: row 0 holds the help icon, row 1 the height and gap fields, row 2 the unit,
        // row 3 the color panel spanning four columns, and row 4 a filler.
        this.add(unitLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.EAST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(10, 15, 0, 5),
                                                   0, 1));
        this.add(unitCombo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(10, 5, 0, 5),
                                                   40, 0));
        this.add(jTextFieldGap, new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0,
                                                       GridBagConstraints.
                                                       WEST,
                                                       GridBagConstraints.
                                                       HORIZONTAL,
                                                       new Insets(0, 10, 0, 10),
                                                       0, 0));
        this.add(jLabel2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 20, 0, 0),
                                                 11, 0));
        this.add(jTextFieldHeight, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
                                                          GridBagConstraints.
                                                          WEST,
                                                          GridBagConstraints.
                                                          HORIZONTAL,
                                                          new Insets(0, 5, 0,
                10), 0, 0));
        this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 15, 0, 5), 0, 1));

        // The filler's vertical weight of 1.0 takes all extra height, which keeps the other rows
        // packed at the top.
        this.add(jLabelFiller, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(colorPanel1, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(15, 10, 0, 10), 0, -9));
        this.add(jLabelHelp,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 15, 10, 0), 0, 0));
    }



    /**
     * Only the height, gap and color controls follow the flag; the unit combo keeps its current
     * state.
     */
    public void enableAll(boolean enabled) {
        jTextFieldHeight.setEnabled(enabled);
        jTextFieldGap.setEnabled(enabled);
        colorPanel1.setEnabled(enabled);
    }

    public FenceModel getFenceModel() {
		FenceModel model = new FenceModel();

		// A value that does not parse, such as "abc", only prints a stack trace and leaves that
		// model field as FenceModel initialised it; the remaining fields are still filled.
		try {
			model.height = Float.parseFloat(jTextFieldHeight.getText().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			model.gap = Float.parseFloat(jTextFieldGap.getText().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getColorWithOpacity is used, so the stored color carries the panel's alpha as well.
		color = colorPanel1.getColorWithOpacity();
		model.color = color;
		model.unit = getUnit();
		return model;
    }

    public void setStyle(StyleLine style) {
        // A null style leaves every control unchanged.
        if (style == null)
            return;

        LineStyleModel styleModel = (LineStyleModel) style.getModel();
        // Appending an empty string turns the numbers into field text, which getFenceModel later
        // parses back with Float.parseFloat.
        jTextFieldHeight.setText(styleModel.getHashMarkLength() + "");
        jTextFieldGap.setText(styleModel.getHashMarkGap() + "");
        setUnit(styleModel.getHashMarkUnit());
        color = styleModel.getHashMarkColor();

        // A null color keeps whatever color the panel already shows.
        if (color != null)
            colorPanel1.setColor(color);
    }

    /**
     * model must not be null, because its fields are read without a check.
     */
    public void setFenceModel(FenceModel model) {
    	jTextFieldHeight.setText(model.height + "");
    	jTextFieldGap.setText(model.gap + "");
    	setUnit(model.unit);
    	color = model.color;

    	if (color != null)
    	    colorPanel1.setColor(color);

    }

    public String getUnit( ) {
    	// A negative index means nothing is selected, for example when the combo is empty, and the
    	// method then returns null instead of calling toString on nothing.
    	if (unitCombo.getSelectedIndex() < 0) {
    		return null;
    	} else {
    		return unitCombo.getSelectedItem().toString();
    	}
    }

    public void setUnit(String unit) {
    	// Null or blank input falls back to "px", the same default fillUnitCombo selects.
    	if (unit == null || unit.trim().length() == 0) {
    		unitCombo.setSelectedItem("px");
    		return;
    	}

    	// Input is lowercased to match the combo entries, so "PX" selects "px". On a non-editable
    	// combo, a value not in the list leaves the previous selection in place.
    	unitCombo.setSelectedItem(unit.toLowerCase());
    }

    /**
     * Builds the unit list from "px", "pt" and each key of SRS.getDistanceUnitList, lowercased,
     * then sorts it and loads it into the combo.
     */
    private void fillUnitCombo() {
    	unitCombo.removeAllItems();
    	ArrayList<String> units = new ArrayList<String>();
    	units.add("px");
    	units.add("pt");

    	Hashtable ulist = SRS.getDistanceUnitList();
    	Enumeration e = ulist.keys();

    	while (e.hasMoreElements()) {
    		units.add(((String)e.nextElement()).toLowerCase());
    	}

    	// Sorting is alphabetical, so "px" and "pt" end up among the distance units rather than
    	// first.
    	Collections.sort(units);

    	for (int i = 0; i < units.size(); i++) {
    		unitCombo.addItem(units.get(i));
    	}

    	unitCombo.setSelectedItem("px");
    }
}
