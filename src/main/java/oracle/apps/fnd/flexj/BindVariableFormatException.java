/*
 * Checked exception with no state beyond its message and no cause; callers must catch or declare
 * it.
 */
package oracle.apps.fnd.flexj;

/**
 * A bind variable in SQL text that is not well formed; the message is the offending text.
 */
public class BindVariableFormatException extends Exception
{
  public BindVariableFormatException(String text)
  {
    super(text);
  }
}
