/*
 * Lets the user choose one of four marker kinds with grouped radio buttons, and maps the selected
 * button to one of four parameter panels. A shape combo box is enabled only while the vector type
 * is applied, and its choice is passed as a string to the vector parameter panel. A radio click is
 * applied only while the panel is active. Otherwise the selection goes back to the last applied
 * button, which is held in appliedRadioButton. The setAs methods apply a type from code, leaving
 * the modified flag unchanged and firing no state change.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.style.MarkerStyleModel;

/**
 * Panel used to define marker type:
 * 	- image marker,
 *  - vector marker,
 *  - ttf font point marker or
 *  - svg marker.
 */
public class MarkerTypeOptionPanel extends OptionPanel {

	private JLabel jLabel1 = new JLabel();
	private JRadioButton imgRadioButton = new JRadioButton();
	private JRadioButton vectRadioButton = new JRadioButton();
	private JRadioButton ttfRadioButton = new JRadioButton();
	private JRadioButton svgRadioButton = new JRadioButton();
	private ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Holds the four vector shape names. Their text must match the names that
	 * MarkerTypeParameterPanel.setVectorMarkerType accepts.
	 */
	private JComboBox geomtypeCombo = new JComboBox();
	private ImageMarkerParameterPanel imagePanel = new ImageMarkerParameterPanel();
	private MarkerTypeParameterPanel vectorPanel = new MarkerTypeParameterPanel();
	private PanelTTFMarker ttfPanel = new PanelTTFMarker();
	private PanelMarkerSVG svgPanel = new PanelMarkerSVG();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Records whether image was the last applied type.
	 */
	private boolean isImageType = true;
	// Radio button of the last applied type. The radio handlers compare against it to decide
	// whether to set the modified flag, so any change of type sets it.
	private JRadioButton appliedRadioButton = imgRadioButton;
	// 5 = image marker, 6 = ttf marker, 7 = svg marker
	private int markerType = 5;
	
public MarkerTypeOptionPanel(String name) {
	super(name);
	super.addMouseListener(this);
	
	// Registers all four parameter panels with the base class. getParameterPanel decides which one
	// belongs to the current selection.
	addParameterPanel(imagePanel);
	addParameterPanel(vectorPanel);
	addParameterPanel(ttfPanel);
	addParameterPanel(svgPanel);
	try {
		jbInit();
	} catch (Exception e) {
		e.printStackTrace();
	}

}
private void jbInit() {
	this.setLayout(gridBagLayout1);
	this.setSize(new Dimension(140, 145));
	this.setPreferredSize(new Dimension(120,140));
	this.setMaximumSize(new Dimension(180, 160));
	this.setMinimumSize(new Dimension(120, 135));
	
	// Filled before the combo's action listener is attached below, so adding the items pushes
	// nothing into the vector panel and leaves the modified flag unchanged.
	initGeomComboBox();
	
	jLabel1.setText(MessagesBundle.getMessage("Label_marker_type")); //Label_marker_type
	imgRadioButton.setText(MessagesBundle.getMessage("Image")); //Image
	// Starts on image, which matches the initial values of isImageType, appliedRadioButton and
	// markerType.
	imgRadioButton.setSelected(true);
	imgRadioButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			imgRadioButton_actionPerformed(e);
		}
	});
	vectRadioButton.setText(MessagesBundle.getMessage("Label_vector")); //Label_vector
	vectRadioButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			vectRadioButton_actionPerformed(e);
		}
	});
	ttfRadioButton.setText(MessagesBundle.getMessage("Label_ttf_symbol"));
	ttfRadioButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			ttfRadioButton_actionPerformed(e);
		}
	});
	svgRadioButton.setText(MessagesBundle.getMessage("Svg"));
	svgRadioButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			svgRadioButton_actionPerformed(e);
		}
	});
	
	geomtypeCombo.setToolTipText(MessagesBundle.getMessage("Combobox_vectormarker_tooltip"));
	// Any combo action marks the panel modified and notifies listeners. This also happens when
	// code selects a shape through setVectorMarkerShape.
	geomtypeCombo.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			geomtypeCombo_actionPerformed(e);
			setModified(true);
			fireStateChanged();
		}
	});
	
	
    // Grid rows are label 0, image 1, vector 2 (with the shape combo beside it in column 1), ttf 3
    // and svg 4.
    this.add(svgRadioButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
    		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 20, 5, 0), 0, 0));
    this.add(ttfRadioButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
    		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 20, 5, 0), 0, 0));
	this.add(vectRadioButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 20, 5, 0), 0, 0));
	this.add(imgRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, 
			GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), 
			0, 0));
    this.add(geomtypeCombo, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, 
    		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
	
	// The group keeps exactly one of the four buttons selected.
	buttonGroup.add(imgRadioButton);
	buttonGroup.add(vectRadioButton);
	buttonGroup.add(ttfRadioButton);
	buttonGroup.add(svgRadioButton);
	
}

private void initGeomComboBox(){
	geomtypeCombo.addItem("Polygon");
	geomtypeCombo.addItem("Polyline");
	geomtypeCombo.addItem("Circle");
	geomtypeCombo.addItem("Rectangle");
}

public JPanel getParameterPanel() {
	
	// Decided by the button selected now, checked in order. If none of the first three is
	// selected, the svg panel is returned.
	if(imgRadioButton.isSelected())
		return imagePanel;
	else if(vectRadioButton.isSelected())
		return vectorPanel;
	else if(ttfRadioButton.isSelected())
		return ttfPanel;
	else
	    return svgPanel;  
}

/**
 * When active, the type is applied and a state change always fires. When inactive, the click is
 * not applied; if the applied type isn't image, its button is selected again.
 */
private void imgRadioButton_actionPerformed(ActionEvent e) {

	if (this.isActive()) {
		// Uses isImageType rather than appliedRadioButton. Clicking image when image is already
		// applied therefore does not mark the panel modified.
		if (!isImageType) {
			this.setModified(true);
		}
		this.fireStateChanged();
	
		disableVectorItems();
		isImageType = true;
		markerType = 5;
		appliedRadioButton = imgRadioButton;
	} else {
		// If image is already applied, the click changes nothing, so there is nothing to revert.
		if (!isImageType) {
			// select current type:
			selectAppliedType();
		}
	}

	// this method will trigger activate function:
	mouseClicked(null);
}

private void disableVectorItems() {
	geomtypeCombo.setEnabled(false);
}

private void enableVectorItems() {
	geomtypeCombo.setEnabled(true);
}

/**
 * setSelected on a radio button fires no action event, so reverting does not re-enter the click
 * handlers.
 */
private void selectAppliedType() {
	appliedRadioButton.setSelected(true);
	// The shape combo stays usable only when vector is the applied type.
	geomtypeCombo.setEnabled(appliedRadioButton == vectRadioButton);
}

private void vectRadioButton_actionPerformed(ActionEvent e) {
	if (this.isActive()) {
		// Clicking the type that is already applied fires a state change but leaves the modified
		// flag unchanged.
		if (appliedRadioButton != vectRadioButton) {
			this.setModified(true);
		}
		this.fireStateChanged();
  		    
		enableVectorItems();
		isImageType = false;
		appliedRadioButton = vectRadioButton;
	} else {
		// select current type:
		selectAppliedType();
	}

	// this method will trigger activate function:
	mouseClicked(null);
}

/**
 * Follows the same pattern as the vector handler, but it disables the shape combo and records 6 as
 * the marker type.
 */
private void ttfRadioButton_actionPerformed(ActionEvent e) {
	if (this.isActive()) {
		if (appliedRadioButton != ttfRadioButton) {
			this.setModified(true);
		}
		this.fireStateChanged();
  		    
		disableVectorItems();

		isImageType = false;
		markerType = 6;
		appliedRadioButton = ttfRadioButton;
	} else {
		// select current type:
		selectAppliedType();
	}

	// this method will trigger activate function:
	mouseClicked(null);
}

/**
 * Follows the same pattern as the ttf handler and records 7 as the marker type.
 */
private void svgRadioButton_actionPerformed(ActionEvent e) {
	if (this.isActive()) {
		if (appliedRadioButton != svgRadioButton) {
			this.setModified(true);
		}
		this.fireStateChanged();
  		    
		disableVectorItems();

		isImageType = false;
		markerType = 7;
		appliedRadioButton = svgRadioButton;
	} else {
		// select current type:
		selectAppliedType();
	}

	// this method will trigger activate function:
	mouseClicked(null);
}

public void setAsImageMarker() {
	// Setting the button from code fires no action event, so none of the click handlers run and
	// nothing is marked modified.
	imgRadioButton.setSelected(true);
	appliedRadioButton = imgRadioButton;
	disableVectorItems();
	isImageType = true;
}

public void setAsVectorMarker() {
	vectRadioButton.setSelected(true);
	appliedRadioButton = vectRadioButton;
	enableVectorItems();
	isImageType = false;
}

public void setAsTTFMarker() {
	ttfRadioButton.setSelected(true);
	appliedRadioButton = ttfRadioButton;
	disableVectorItems();
	isImageType = false;
}

public void setAsSVGMarker() {
	svgRadioButton.setSelected(true);
	appliedRadioButton = svgRadioButton;
	disableVectorItems();
	isImageType = false;
}

/**
 * Selects one of supported vector marker shapes.
 * @param mktype 1 polygon, 2 polyline, 3 circle, 4 rectangle.
 * Other types are ignored 
 */
public void setVectorMarkerShape(int mktype) {
	String type = null;
	// Each matched branch calls setSelectedItem. The combo then notifies its action listener,
	// which updates the vector panel, sets the modified flag and fires a state change.
	if (mktype == MarkerStyleModel.MARKER_POLYGON) {
		geomtypeCombo.setSelectedItem("Polygon");
		type = "Polygon";
	} else if (mktype == MarkerStyleModel.MARKER_POLYLINE) {
		geomtypeCombo.setSelectedItem("Polyline");
		type = "Polyline";
	} else if (mktype == MarkerStyleModel.MARKER_CIRCLE) {
		geomtypeCombo.setSelectedItem("Circle");
		type = "Circle";
	} else if (mktype == MarkerStyleModel.MARKER_RECTANGLE) {
		geomtypeCombo.setSelectedItem("Rectangle");
		type = "Rectangle";
	}

}

/**
 * These report the currently selected button. During an inactive click, that can briefly differ
 * from the applied type until it is reverted.
 */
public boolean isImageMarkerSelected() {
	return imgRadioButton.isSelected();
}

public boolean isVectorMarkerSelected() {
	return vectRadioButton.isSelected();
}

public boolean isTTFMarkerSelected() {
	return ttfRadioButton.isSelected();
}

public boolean isSVGMarkerSelected(){
    return svgRadioButton.isSelected();
}

private void geomtypeCombo_actionPerformed(ActionEvent e) {
	// Passes the item text, which the vector panel matches without regard to case. Changing the
	// item text therefore changes which shape is applied.
	vectorPanel.setVectorMarkerType( geomtypeCombo.getSelectedItem().toString());
	mouseClicked(null);
}

/**
 * These return the panels created with this object, so callers and the base class share the same
 * instances.
 */
public ImageMarkerParameterPanel getImagePanel() {
	return imagePanel;
}

public MarkerTypeParameterPanel getVectorPanel() {
	return vectorPanel;
}

public PanelTTFMarker getTTFPanel() {
	return ttfPanel;
}

public PanelMarkerSVG getSVGPanel(){
    return svgPanel;
}
}
