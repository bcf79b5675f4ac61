/*
 * Frames a single GeoRasterSelectPanel under a titled border and passes the modified state and
 * change listeners through to it, so callers can treat the pair as one parameter panel.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * GeoRasterTypeParameterPanel is a parameters panel panel to allow enduser to
 * specify GeoRaster images.
 */
public class GeoRasterTypeParameterPanel extends ParameterPanel {
    /**
     * The only child; all values are read and set through getGeoRasterTypePanel.
     */
    private GeoRasterSelectPanel jPanel1 = new GeoRasterSelectPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public GeoRasterTypeParameterPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(312, 257));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Georaster_selection")));

        // The inner border is cleared so only this panel's titled border shows, and the child
        // fills the whole panel.
        jPanel1.setBorder(BorderFactory.createEmptyBorder());
        this.add(jPanel1,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));

    }

    public GeoRasterSelectPanel getGeoRasterTypePanel() {
        return jPanel1;
    }

    /**
     * Modified exactly when the inner panel or one of its sub-panels is.
     */
    public boolean isModified() {
        return jPanel1.isModified();
    }

    public void setModified(boolean value) {
        jPanel1.setModified(value);
    }

    /**
     * A null listener is ignored; otherwise it goes to the inner panel, which passes it on to its
     * two sub-panels, and to this panel.
     */
    public void addChangeListener(ChangeListener c) {
        if (c == null) {
            return;
        }
        jPanel1.addChangeListener(c);
        super.addChangeListener(c);
    }

    /**
     * Clears listeners across the inner panel tree as well as on this panel.
     */
    public void removeChangeListeners() {
        jPanel1.removeChangeListeners();
        super.removeChangeListeners();
    }
}
