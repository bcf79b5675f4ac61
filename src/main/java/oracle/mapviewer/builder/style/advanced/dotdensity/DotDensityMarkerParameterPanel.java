/*
 * Wraps a StyleNamePanel, limited to marker styles, in a titled panel used to pick the marker that
 * a dot-density style draws. Its modified state and change listeners go straight to that inner
 * panel.
 */
package oracle.mapviewer.builder.style.advanced.dotdensity;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class DotDensityMarkerParameterPanel extends ParameterPanel {
	private StyleNamePanel stylenamePanel = new StyleNamePanel();
	private JLabel label_Filler = new JLabel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	public DotDensityMarkerParameterPanel() {
	    try {
	        jbInit();
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
    }

    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Marker_style")));
        setSize(new Dimension(277, 73));
        setMaximumSize(new Dimension(350, 350));
        // The filler in row 1 takes all the vertical weight, which keeps the style name panel at
        // the top.
        add(label_Filler, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 9, 0, 0), 28, 1));
        // Spans two columns and stretches horizontally to fill the panel's width.
        add(stylenamePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 6), 0, 0));
        stylenamePanel.setStyleName("");
        String [] filters = {"Marker"};
        // Restricts the style choices offered to styles of the "Marker" kind.
        stylenamePanel.setStyleFilters(filters);
    }

   

    public boolean isModified() {
	    return stylenamePanel.isModified();
    }
    
    public void setModified(boolean value) {
    	stylenamePanel.setModified(value);
    }

    public StyleNamePanel getStyleNamePanel() {
    	return stylenamePanel;
    }
    
    /**
     * A null listener is ignored. Other listeners are registered on both the inner panel and this
     * panel.
     */
    public void addChangeListener(ChangeListener c) {
        if(c == null) return;
       
        stylenamePanel.addChangeListener(c);
        super.addChangeListener(c);
    }

    public void removeChangeListeners() {
        stylenamePanel.removeChangeListeners();
        super.removeChangeListeners();
    }
	
}
