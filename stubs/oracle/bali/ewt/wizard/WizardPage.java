// Stand-in for the maker's UI library: one page of a wizard, holding its content component.
package oracle.bali.ewt.wizard;

import java.awt.Component;

import java.util.ArrayList;
import java.util.List;

public class WizardPage
{
  public WizardPage(Component content, String title)
  {
    _content = content;
    _title = title;
  }

  public Component getContent()
  {
    return _content;
  }

  public void setContent(Component content)
  {
    Component old = _content;
    _content = content;
    if (_wizard != null)
      _wizard.pageContentChanged(this, old);
  }

  public String getTitle()
  {
    return _title;
  }

  /**
   * The label names the page in the wizard's list of steps; it defaults to the title.
   */
  public String getLabel()
  {
    return (_label != null) ? _label : _title;
  }

  public void setLabel(String label)
  {
    _label = label;
    if (_wizard != null)
      _wizard.pageLabelChanged(this);
  }

  /**
   * @return the position of this page in its wizard, or -1 when it is in none
   */
  public int getIndex()
  {
    return (_wizard == null) ? -1 : _wizard.indexOf(this);
  }

  public void addWizardValidateListener(WizardValidateListener listener)
  {
    if (listener != null)
      _validateListeners.add(listener);
  }

  /**
   * Asks every validate listener about this page; false when one of them canceled the event.
   */
  boolean validatePage()
  {
    WizardEvent event =
      new WizardEvent(_wizard, WizardEvent.WIZARD_VALIDATE_PAGE, this);
    for (WizardValidateListener l : new ArrayList<>(_validateListeners))
    {
      l.wizardValidatePage(event);
      if (event.isCanceled())
        return false;
    }
    return true;
  }

  void setWizard(BaseWizard wizard)
  {
    _wizard = wizard;
  }

  private Component _content;
  private final String _title;
  private String _label;
  private BaseWizard _wizard;
  private final List<WizardValidateListener> _validateListeners = new ArrayList<>();
}
