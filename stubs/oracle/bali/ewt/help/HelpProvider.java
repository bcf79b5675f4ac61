// Stand-in for the maker's UI library: what shows the help topic a component names.
package oracle.bali.ewt.help;

public interface HelpProvider
{
  void showHelp(String helpID);
}
