/*
 * Shows a WmsAdvancedPanel as the third page of the WMS theme wizard, stretched to fill the page,
 * and returns that same instance from getAdvancedPanel.
 */
package oracle.mapviewer.builder.wizard.theme.wms;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.theme.wms.WmsAdvancedPanel;

/**
 * The third panel in the sequence of pages displayed by <code>WmsThemeWizard</code>. It
 * holds a <code>WmsAdvancedPanel</code>.
 *
 */
public class WMSPanelThree extends JPanel implements WizardValidateListener
{
    private WmsAdvancedPanel advPanel = new WmsAdvancedPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public WMSPanelThree()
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
        this.setSize(new Dimension(425, 259));
        // Both weights at 1.0 with BOTH fill make the embedded panel take all the space of the
        // page.
        this.add(advPanel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 0, 0), 0, 0));
    }

    /**
     * Empty, so leaving this page is never cancelled.
     */
    public void wizardValidatePage(WizardEvent event)
    {
    }

    public WmsAdvancedPanel getAdvancedPanel()
    {
        return advPanel;
    }
}
