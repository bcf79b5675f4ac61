// Stand-in for the maker's help system: handles the value of a link written in a custom protocol ("name:value").
package oracle.help;

public interface CustomProtocolHandler
{
  void handleValue(String value);
}
