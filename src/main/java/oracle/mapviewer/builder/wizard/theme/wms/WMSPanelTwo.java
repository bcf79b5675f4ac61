/*
 * Shows a WmsInfoParameterPanel as the second page of the WMS theme wizard. When the wizard leaves
 * the page, it checks that the panel yields a GetMap service URL, at least one layer and an SRS.
 * getInfoPanel returns the embedded panel.
 */
package oracle.mapviewer.builder.wizard.theme.wms;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.wms.WmsInfoParameterPanel;

/**
 * The second panel of the sequence of panels displayed by <code>WmsThemeWizard</code>. 
 * It holds a <code>WmsInfoParameterPanel</code>.
 *
 */
public class WMSPanelTwo extends JPanel implements WizardValidateListener
{
    private WmsInfoParameterPanel infoPanel = new WmsInfoParameterPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public WMSPanelTwo()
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
        this.setSize(new Dimension(425, 176));
        this.add(infoPanel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 0, 0), 0, 0));
    }

    /**
     * The checks run in the order URL, layers, SRS. The first failure shows a warning, cancels the
     * event so the page stays, and returns, so only one message appears per attempt.
     */
    public void wizardValidatePage(WizardEvent event)
    {
        String serviceUrl = infoPanel.getServiceUrl();
        // Null and whitespace-only text both count as missing, for the URL here and for the SRS
        // below.
        if (serviceUrl == null || serviceUrl.trim().length() == 0)
        {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_getmap_url"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        String[] layers = infoPanel.getLayers();
        // An empty layer array fails the same way as null.
        if (layers == null || layers.length == 0)
        {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_layers"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        String srs = infoPanel.getSRS();
        if (srs == null || srs.trim().length() == 0)
        {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_srs"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
    }

    /**
     * Returns the panel instance created with this page, so its values are the ones the user
     * entered here.
     */
    public WmsInfoParameterPanel getInfoPanel()
    {
        return infoPanel;
    }
}
