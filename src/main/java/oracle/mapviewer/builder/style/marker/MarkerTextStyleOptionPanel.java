/*
 * Builds an option entry with a localized marker text label that owns one text parameter panel. In
 * jbInit that panel is set up to offer offsets and to hide text decoration, letter spacing and
 * background color. Both getters return that same instance, one typed as JPanel and one as
 * TextParameterPanel.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.text.TextParameterPanel;

/**
 * Panel to define parameters for text placed near marker.
 */
public class MarkerTextStyleOptionPanel extends OptionPanel {
	private JLabel jLabel1 = new JLabel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private TextParameterPanel textParamPanel = new TextParameterPanel();	

public MarkerTextStyleOptionPanel(String name) {
	super(name);
	// Registers the panel as its own mouse listener, so clicks on it reach the mouse handling in
	// OptionPanel.
	super.addMouseListener(this);
	
	try {
		// A layout failure is only printed, and the object is still constructed.
		jbInit();
	} catch (Exception e) {
		e.printStackTrace();
	}

}
private void jbInit() {
	this.setLayout(gridBagLayout1);
	this.setSize(new Dimension(140, 30));
	this.setPreferredSize(new Dimension(120,30));
	this.setMaximumSize(new Dimension(180, 40));
	this.setMinimumSize(new Dimension(120, 25));
	jLabel1.setText(MessagesBundle.getMessage("Marker_text")); //Marker_text
		
    this.add(jLabel1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, 
			GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), 
			0, 0));
	
    // These switches run once, at construction, so every use of this option panel gets the same
    // reduced set of text controls.
    textParamPanel.enableOffsets();
    textParamPanel.disableTextDecoration();
    textParamPanel.disableLetterSpacing();
    textParamPanel.enableBackgroundColor(false);
}


public JPanel getParameterPanel() {
	return textParamPanel;
}

/**
 * Returns the same object as getParameterPanel, typed so callers can reach the text settings.
 */
public TextParameterPanel getFontParamPanel() {
	return textParamPanel;
}
}
