/*
 * Hosts a PanelBaseMap in which the user picks themes for the base map, and fills it with the
 * theme names it is given. It blocks leaving the page until at least one theme has been added, and
 * the wizard later reads the chosen themes as a MapDefinition.
 */
package oracle.mapviewer.builder.wizard.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.basemap.PanelBaseMap;
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class BMPanelTwo
       extends JPanel
       implements WizardValidateListener
{

    /**
     * Single child that fills the whole panel through the BOTH fill and weights of 1.0.
     */
    private PanelBaseMap jPanel1 = new PanelBaseMap();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public BMPanelTwo(java.util.ArrayList themes)
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs even if jbInit threw, so the theme names are loaded into the panel either way.
        jPanel1.loadThemeNames(themes);
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(518, 208));
        this.add(jPanel1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(15, 10, 10, 10), -5, -7));
    }

    /**
     * Callback for the event of validation defined as WizardValidateListener
     *
     * @param event event
     */
    public void wizardValidatePage(WizardEvent event)
    {
        int numThemes = jPanel1.getNumberOfMapThemes();
        // Cancelling keeps the wizard on this page until the map has at least one theme.
        if (numThemes < 1)
        {
            JOptionPane.showMessageDialog(this,
                MessagesBundle.getMessage("Add_theme_to_basemap"),
                MessagesBundle.getMessage("Warning_message"),
                JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
    }

    public MapDefinition getMapDefinition()
    {
        // The wizard reads this when its summary page is selected.
        return(jPanel1.getThemeData());
    }

    public PanelBaseMap getBaseMapPanel()
    {
        return(jPanel1);
    }

}
