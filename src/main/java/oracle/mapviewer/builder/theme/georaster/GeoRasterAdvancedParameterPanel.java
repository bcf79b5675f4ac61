/*
 * Wraps a GeoRasterParamPanel inside a titled border and forwards the modified flag and
 * change-listener registration to it, so an outer dialog can treat the inner parameter panel as
 * one ParameterPanel. The inner panel fills the whole grid cell with 10-pixel insets and weights
 * of 1.0, so it grows and shrinks with this panel.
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

public class GeoRasterAdvancedParameterPanel extends ParameterPanel
{
    private GeoRasterParamPanel jPanel1 = new GeoRasterParamPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    public GeoRasterAdvancedParameterPanel() 
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(312, 320));
        this.setPreferredSize(new Dimension(320, 320));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Georaster_parameters")));
        jPanel1.setBorder(BorderFactory.createEmptyBorder());
        this.add(jPanel1,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 10, 10, 10), 0, 0));
    }
    
    public GeoRasterParamPanel getGeoRasterAdvancedPanel()
    {
        return jPanel1;
    }
    
    public boolean isModified()
    {
        return jPanel1.isModified();
    }
    
    public void setModified(boolean value)
    {
        jPanel1.setModified(value);
    }

    public void addChangeListener(ChangeListener c)
    {
        // Null listeners are ignored. A non-null one is registered both on the inner panel and on
        // this panel, so events from either of them reach it.
        if (c == null)
        {
            return;
        }
        jPanel1.addChangeListener(c);
        super.addChangeListener(c);
    }

    public void removeChangeListeners()
    {
        // Clears listeners at both levels, matching the double registration done in
        // addChangeListener.
        jPanel1.removeChangeListeners();
        super.removeChangeListeners();
    }
}
