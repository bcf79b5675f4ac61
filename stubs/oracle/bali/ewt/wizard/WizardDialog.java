// Stand-in for the maker's UI library: a modal dialog running a wizard until it is finished or canceled.
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class WizardDialog extends JDialog
{
  public WizardDialog(BaseWizard wizard, Frame owner)
  {
    super(owner, true);
    _wizard = wizard;
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(wizard, BorderLayout.CENTER);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        _wizard.doCancel();
      }
    });
    wizard.addWizardListener(new WizardListener()
    {
      public void wizardSelectionChanged(WizardEvent event)
      {
      }

      public void wizardApplyState(WizardEvent event)
      {
      }

      public void wizardFinished(WizardEvent event)
      {
        _finished = true;
        dispose();
      }

      public void wizardCanceled(WizardEvent event)
      {
        _finished = false;
        dispose();
      }
    });
    pack();
    setLocationRelativeTo(owner);
  }

  /**
   * Shows the dialog and waits until the wizard is finished or canceled.
   *
   * @return true when the wizard was finished
   */
  public boolean runDialog()
  {
    _finished = false;
    setVisible(true);
    return _finished;
  }

  private final BaseWizard _wizard;
  private boolean _finished;
}
