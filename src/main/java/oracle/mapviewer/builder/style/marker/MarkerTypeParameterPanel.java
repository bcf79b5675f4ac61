/*
 * Parameter panel for vector markers. It holds a text area for coordinates, fill and stroke
 * sections that are each switched by a checkbox in their title, and a stroke width control.
 * setVectorMarkerType picks the shape and relabels the text area. For circles it disables the text
 * area and uses a stored radius instead of the text. getCoordinates and setCoordinates convert
 * between that text and a double array. The modified state and change listeners are spread across
 * this panel and its three child controls, so the modified and listener methods forward to all of
 * them.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.color.FillParameterPanel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.sdovis.util.Util;

/**
 * Parameter panel to define vector marker. Users can define different
 * type of vector markers:
 *  - polygon,
 *  - polyline,
 *  - circle,
 *  - rectangle.
 */
public class MarkerTypeParameterPanel extends ParameterPanel {

	private JLabel shapeLabel = new JLabel();
	private JTextArea jTextAreaVector = new JTextArea();
	private JScrollPane scrollPane1 = new JScrollPane(jTextAreaVector);
	
	/**
	 * Set by typing in the text area and by the two checkboxes. isModified also consults the child
	 * controls.
	 */
	private boolean modified = false;
	/**
	 * Holds one of the MarkerStyleModel shape constants, or 0 for an unknown name.
	 */
	private int markerType = 0;
	private JLabel label_Filler = new JLabel();
	private FillParameterPanel fillColorPanel = new FillParameterPanel();
	private FillParameterPanel strkColorPanel = new FillParameterPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JCheckBox fillColorCheckBox = new JCheckBox();
	private TitledPane fillColorTitledPanel = new TitledPane();
	private JCheckBox strkColorCheckBox = new JCheckBox();
	private TitledPane strkColorTitledPanel = new TitledPane();
	private SizePanel strkWidthPanel = new SizePanel();
	private JPanel strkPanel = new JPanel();
	/**
	 * The radius reported for circles. Only setCoordinates changes it, and only while the circle
	 * type is set.
	 */
	private double origCircleRadius = 5.0;
	/**
	 * The last coordinate text typed or set. It is restored whenever the shape changes, so leaving
	 * the circle type brings back the coordinates instead of the circle help text.
	 */
	private String lastText = "";
	
public MarkerTypeParameterPanel() {
	super();
	try {
		jbInit();
	} catch (Exception e) {
		e.printStackTrace();
	}

}
private void jbInit() throws Exception {

	this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Vector_marker")));
	this.setLayout(gridBagLayout1);
	this.setSize(new Dimension(304, 380));
	this.setPreferredSize(new Dimension(320, 380));
	
	jTextAreaVector.setToolTipText(MessagesBundle.getMessage("Textarea_coordinatedef_tooltip"));
	fillColorPanel.setBorderTitle (MessagesBundle.getMessage("Label_fill_color"));
	strkColorPanel.setBorderTitle (MessagesBundle.getMessage("Label_stroke_color"));
	shapeLabel.setText(MessagesBundle.getMessage("Label_coordinates")); //Label_coordinates
	jTextAreaVector.setText("0");
	jTextAreaVector.setLineWrap(true);
	fillColorPanel.setBorder(null);
	strkColorPanel.setBorder(null);
	fillColorCheckBox.setText(MessagesBundle.getMessage("Fill_parameters"));
	fillColorCheckBox.setSelected(true);
	strkColorCheckBox.setText(MessagesBundle.getMessage("Stroke_parameters"));
	strkColorCheckBox.setSelected(true);
	// The checkbox serves as the section header, so it stays visible above the fill controls it
	// switches.
	fillColorTitledPanel.setTitle(fillColorCheckBox);
	fillColorTitledPanel.setContent(fillColorPanel);
	strkColorTitledPanel.setTitle(strkColorCheckBox);
	
	strkPanel.setLayout(new GridBagLayout());
	strkWidthPanel.setSizeLabel(MessagesBundle.getMessage("Label_width"));
	strkWidthPanel.setSizeValue(1.0);
	strkWidthPanel.setUnitEnabled(false);
	strkPanel.add(strkWidthPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,20,0,0), 0, 0));
	strkPanel.add(strkColorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,3,0,0), 0, 0));
	strkColorTitledPanel.setContent(strkPanel);
	
	fillColorCheckBox.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Unchecking stops edits to the fill colors. The toggle also counts as a modification.
			fillColorPanel.getColorPanel().allowChanges(fillColorCheckBox.isSelected());
			modified = true;
			fireStateChanged();
		}
	});
	strkColorCheckBox.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			strkColorPanel.getColorPanel().allowChanges(strkColorCheckBox.isSelected());
			modified = true;
			fireStateChanged();
		}
	});
	
	this.add(strkColorTitledPanel, new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0, 
		GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
	this.add(fillColorTitledPanel, new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0, 
		GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
	// The internal padding of 20 gives the coordinate area extra height. Rows are label 0, text 1,
	// fill 2, stroke 3 and an empty filler 4.
	this.add(scrollPane1, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, 
			GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 20));
	this.add(shapeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
	this.add(label_Filler,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	
	jTextAreaVector.addKeyListener(new java.awt.event.KeyListener() {
		public void keyPressed (KeyEvent e) {}
		public void keyReleased (KeyEvent e) {
			lastText = jTextAreaVector.getText();
		}
		// Only typed keys set the modified flag; lastText is updated on key release.
		public void keyTyped(KeyEvent e) {
			modified = true;
			fireStateChanged();
		}
	});
	
	// Sets the starting shape to polygon. This also loads lastText into the text area.
	setVectorMarkerType("Polygon");
}

public int getVectorMarkerType() {
	return markerType;
}

public void setVectorMarkerType(String type) {
	if (type == null)
		return;

	// The area is re-enabled and refilled on every call because the circle branch disables it and
	// overwrites it. Example: with lastText "0,0,10,10", choosing Circle shows the help text, and
	// then choosing Polygon shows "0,0,10,10" again.
	jTextAreaVector.setEnabled(true);
	jTextAreaVector.setText(lastText);
	
	if (type.equalsIgnoreCase("polygon")) {
		markerType = MarkerStyleModel.MARKER_POLYGON;
		shapeLabel.setText(MessagesBundle.getMessage("Label_polygon_coordinates")); //Label_polygon_coordinates
		jTextAreaVector.setToolTipText(MessagesBundle.getMessage("Textarea_polygon_tooltip")); //Textarea_polygon_tooltip
	} else if (type.equalsIgnoreCase("polyline")) {
		markerType = MarkerStyleModel.MARKER_POLYLINE;
		shapeLabel.setText(MessagesBundle.getMessage("Label_polyline_coordinates")); //Label_polyline_coordinates
		jTextAreaVector.setToolTipText(MessagesBundle.getMessage("Textarea_polyline_tooltip")); //Textarea_polyline_tooltip
	} else if (type.equalsIgnoreCase("circle")) {
		markerType = MarkerStyleModel.MARKER_CIRCLE;
		shapeLabel.setText(MessagesBundle.getMessage("Label_circle_radius")); //Label_circle_radius
		jTextAreaVector.setToolTipText(MessagesBundle.getMessage("Textarea_circle_radius"));
		jTextAreaVector.setText("Use marker size to define circle radius (same width and height).");
		jTextAreaVector.setEnabled(false);
	} else if (type.equalsIgnoreCase("rectangle")) {
		markerType = MarkerStyleModel.MARKER_RECTANGLE;
		shapeLabel.setText(MessagesBundle.getMessage("Label_rectangle_coordinates")); //Label_rectangle_coordinates
		jTextAreaVector.setToolTipText(MessagesBundle.getMessage("Label_rectangle_coordinates")); //Label_rectangle_coordinates
	} else {
		// An unknown name leaves the text area enabled with lastText, and the label and tooltip
		// unchanged.
		markerType = 0; // undefined
	}

}

public double[] getCoordinates() {
	// For circles the text area holds only the help text, so a one-element array with the stored
	// radius is returned.
	if (markerType == MarkerStyleModel.MARKER_CIRCLE) {
		// this is circle...
		double[] cr = new double[1];
		cr[0] = origCircleRadius;

		return cr;
	}

	String cs = jTextAreaVector.getText();
	cs = cs.trim();
	// For all other shapes, the trimmed text is parsed by Util.convert.
	double[] coords = Util.convert(cs);

	return coords;
}

/**
 * Call setVectorMarkerType first, because the current type decides whether the values go to the
 * text or to the circle radius.
 */
public void setCoordinates(double[] c) {
	if (c == null || c.length == 0) {
		// For circles, null or an empty array keeps both the stored radius and the text unchanged.
		if (markerType != MarkerStyleModel.MARKER_CIRCLE) {
			jTextAreaVector.setText("");
			lastText = "";
		}
	} else {
		if (markerType != MarkerStyleModel.MARKER_CIRCLE) {
			// Joins the values with commas. For example, {1.0, 2.5, 3.0} becomes "1.0,2.5,3.0",
			// and lastText is set to match.
			StringBuffer sb = new StringBuffer();
			sb.append("" + c[0]);
			for (int i = 1; i < c.length; i++)
				sb.append("," + c[i]);

			jTextAreaVector.setText(sb.toString());
			lastText = sb.toString();
		} else {
			// Only the first value is used as the radius, and lastText is left unchanged.
			origCircleRadius = c[0];
		}
	}
}

public boolean isModified() {
	// True if this panel or any of its three child controls has been changed.
	if (modified || fillColorPanel.isModified() 
			|| strkColorPanel.isModified() || strkWidthPanel.isModified())
		return true;
	else 
		return false;
}

public void setModified(boolean value) {
	// Forwarded to every child as well, so a reset clears all four flags.
	modified = value;
	fillColorPanel.setModified(value);
	strkColorPanel.setModified(value);
	strkWidthPanel.setModified(value);
}

public FillParameterPanel getFillColorPanel() {
	return fillColorPanel;
}
    
public FillParameterPanel getStrokeColorPanel() {
	return strkColorPanel;
}

public void addChangeListener(ChangeListener c) {
	// A null listener is ignored. Otherwise the listener is added to this panel and to all three
	// children, so a change in any of them reaches it.
	if (c == null)
		return;
		
	fillColorPanel.addChangeListener(c);
	strkColorPanel.addChangeListener(c);
	strkWidthPanel.addChangeListener(c);
	super.addChangeListener(c);
}

public void removeChangeListeners() {
	fillColorPanel.removeChangeListeners();
	strkColorPanel.removeChangeListeners();
	strkWidthPanel.removeChangeListeners();

	super.removeChangeListeners();
}

public void setFillColorSelected(boolean selected) {
	// setSelected fires no action event, so allowChanges is called here directly, and the modified
	// flag stays unchanged.
	fillColorCheckBox.setSelected(selected);
	fillColorPanel.getColorPanel().allowChanges(selected);
}

public boolean isFillColorSelected() {
	return fillColorCheckBox.isSelected();
}

public void setStrokeColorSelected(boolean selected) {
	// Works like setFillColorSelected but for the stroke section. It does not set the modified
	// flag.
	strkColorCheckBox.setSelected(selected);
	strkColorPanel.getColorPanel().allowChanges(selected);
}

public boolean isStrokeColorSelected() {
	return strkColorCheckBox.isSelected();
}

public void setStrokeWidth(float width) {
	// Values of zero or below are stored as 0.0. For example, -2 becomes 0.0.
	if (width <= 0)
		strkWidthPanel.setSizeValue(0.0);
	else
		strkWidthPanel.setSizeValue(width);
}

public float getStrokeWidth() {
	// The control holds a double. Values of zero or below are reported as 0, and other values are
	// narrowed to float.
	if (strkWidthPanel.getSizeValue() <= 0)
		return 0;
	else
		return (float)strkWidthPanel.getSizeValue();
}

}
