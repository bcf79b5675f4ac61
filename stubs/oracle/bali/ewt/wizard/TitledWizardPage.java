// Stand-in for the maker's UI library: a wizard page whose title is shown above its content.
package oracle.bali.ewt.wizard;

import java.awt.Component;

public class TitledWizardPage extends WizardPage
{
  public TitledWizardPage(Component content, String title)
  {
    super(content, title);
  }
}
