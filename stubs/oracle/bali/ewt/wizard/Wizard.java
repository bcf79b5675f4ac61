// Stand-in for the maker's UI library: the wizard panel that the project's wizards extend.
package oracle.bali.ewt.wizard;

public class Wizard extends BaseWizard
{
  public Wizard()
  {
    super();
  }
}
