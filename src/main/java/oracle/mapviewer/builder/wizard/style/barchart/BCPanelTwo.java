/*
 * Provides the wizard page for bar size information by placing a BarInfoParameterPanel in a
 * grid-bag layout with the bar size unit control disabled; it performs no page validation.
 */
package oracle.mapviewer.builder.wizard.style.barchart;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.style.advanced.barchart.BarInfoParameterPanel;

public class BCPanelTwo
  extends JPanel
  implements WizardValidateListener
{
  private BarInfoParameterPanel barPanel = new BarInfoParameterPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public BCPanelTwo()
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

  /**
   * Initialize the component.
   */
  private void jbInit() throws
      Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(352, 295));
    // Places the panel at row 1, two columns wide, stretching both ways with 10-pixel top and
    // bottom insets and 20-pixel side insets.
    add(barPanel,
        new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                               , GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(10, 20, 10, 20), 0, 0));

    barPanel.setBarSizeUnitEnabled(false);
  }

  /**
   * Empty method to satisfy WizardValidateListener interface, currently no state
   * information maintained here.
   */
  public void wizardValidatePage(WizardEvent event)
  {

  }

  /**
   * Exposes the wrapped panel so that callers can read or change its settings directly.
   */
  public BarInfoParameterPanel getBarInfoPanel()
  {
    return this.barPanel;
  }
}
