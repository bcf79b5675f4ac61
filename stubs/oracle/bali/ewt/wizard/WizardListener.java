// Stand-in for the maker's UI library: listener of a wizard's page changes, finish and cancel.
package oracle.bali.ewt.wizard;

import java.util.EventListener;

public interface WizardListener extends EventListener
{
  void wizardSelectionChanged(WizardEvent event);

  void wizardApplyState(WizardEvent event);

  void wizardFinished(WizardEvent event);

  void wizardCanceled(WizardEvent event);
}
