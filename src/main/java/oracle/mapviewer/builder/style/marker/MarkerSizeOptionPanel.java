/*
 * Builds an option entry that shows only a localized marker size label, plus a separate parameter
 * panel with a titled border that holds a two-dimensional size control. The label is laid out
 * inside this panel. The bordered parameter panel and the size control inside it are handed out
 * through the two getters, so callers can place the container and read or set the size through it.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Panel to define marker size.
 */
public class MarkerSizeOptionPanel extends OptionPanel {
	private JLabel jLabel1 = new JLabel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private ParameterPanel paramPanel = new ParameterPanel();
	private Size2DPanel sizeParamPanel = new Size2DPanel();

public MarkerSizeOptionPanel(String name) {
	super(name);
	// Registers the panel as its own mouse listener, so clicks on it go through the mouse handling
	// that OptionPanel provides.
	super.addMouseListener(this);
	
	try {
		// A failure while building the layout is only printed, and construction still completes.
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
	jLabel1.setText(MessagesBundle.getMessage("Marker_size")); //Marker_size
		
    // Spans three columns with horizontal weight 1.0, so the label takes any extra width.
    this.add(jLabel1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, 
			GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), 
			0, 0));
	
    paramPanel.setLayout(new GridBagLayout());
    paramPanel.add(sizeParamPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
    		GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 0, 0));
    // The border title uses the same message key as the label above.
    paramPanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Marker_size")));
}


public JPanel getParameterPanel() {
	return paramPanel;
}

public Size2DPanel getSizeParamPanel() {
	return sizeParamPanel;
}

}
