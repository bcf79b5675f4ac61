// Stand-in for the maker's UI library: asked before the wizard leaves a page; cancel the event to stay.
package oracle.bali.ewt.wizard;

import java.util.EventListener;

public interface WizardValidateListener extends EventListener
{
  void wizardValidatePage(WizardEvent event);
}
