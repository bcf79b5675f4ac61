// Stand-in for the maker's UI library: an event fired by a wizard about one of its pages.
package oracle.bali.ewt.wizard;

import java.util.EventObject;

import oracle.bali.ewt.event.Cancelable;

public class WizardEvent extends EventObject implements Cancelable
{
  public static final int WIZARD_SELECTION_CHANGED = 1;
  public static final int WIZARD_VALIDATE_PAGE = 2;
  public static final int WIZARD_APPLY_STATE = 3;
  public static final int WIZARD_FINISHED = 4;
  public static final int WIZARD_CANCELED = 5;

  public WizardEvent(BaseWizard source, int id, WizardPage page)
  {
    super(source);
    _id = id;
    _page = page;
  }

  public WizardPage getPage()
  {
    return _page;
  }

  public void cancel()
  {
    _canceled = true;
  }

  public boolean isCanceled()
  {
    return _canceled;
  }

  private final int _id;
  private final WizardPage _page;
  private boolean _canceled;
}
