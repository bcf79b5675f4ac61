/*
 * Provides the wizard page that lists the bar items of a bar chart style, each with a name and a
 * color, by wrapping a BarChartParameterPanel in a grid-bag layout. setBarNames refills the item
 * table from the given labels. wizardValidatePage blocks leaving the page until at least one item
 * exists.
 */
package oracle.mapviewer.builder.wizard.style.barchart;

import java.awt.Color;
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
import oracle.mapviewer.builder.style.advanced.barchart.BarChartParameterPanel;

public class BCPanelThree
  extends JPanel
  implements WizardValidateListener
{
  private BarChartParameterPanel barPanel = new BarChartParameterPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Default colors for the first eight bars, in order; any later bars get black.
   */
  Color[] colors = {Color.black, Color.red, Color.green, Color.blue,
      Color.yellow, Color.cyan, Color.gray, Color.magenta
  };

  public BCPanelThree()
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
    add(barPanel,
        new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                               , GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(10, 20, 10, 20), 0, 0));

    // Names cannot be edited in the table, and the control buttons start in edit mode with no row
    // selected.
    barPanel.getTableModel().setNameEditable(false);
    barPanel.getControlButtonsPanel().setEditMode(true);
    barPanel.getControlButtonsPanel().setSelectedRow(-1);
  }

  /**
   * Cancels the page change when no bar items are defined.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    // A warning dialog is shown first, then the event is cast to Cancelable to stop the page
    // change.
    if (barPanel.getNumberOfSlices() < 1)
    {
      javax.swing.JOptionPane.showMessageDialog(this,
                                  MessagesBundle.getMessage("Undefined_bar_items"),
                                  MessagesBundle.getMessage("Warning_message"),
                                  javax.swing.
                                  JOptionPane.WARNING_MESSAGE);
      ( (Cancelable) event).cancel();
      return;
    }
  }

  public BarChartParameterPanel getBarChartPanel()
  {
    return this.barPanel;
  }

  /**
   * Clears the existing rows and adds one bar per label; a null array leaves the table unchanged.
   * For example, ten labels give bars 0 to 7 the matching colors entries and bars 8 and 9 black.
   */
  public void setBarNames(String[] labels)
  {
    if (labels == null) return;
    barPanel.getTableModel().clearData();
    for (int i = 0; i < labels.length; i++)
    {
      if (i < 8)
      {
        barPanel.getTableModel().addNewBar( -1, labels[i], colors[i]);
      }
      else
        barPanel.getTableModel().addNewBar( -1, labels[i], Color.black);

    }
  }
}
