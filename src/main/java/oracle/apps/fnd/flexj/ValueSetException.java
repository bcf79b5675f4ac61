/*
 * An exception for value set failures that carries the error stack holding its messages.
 */
package oracle.apps.fnd.flexj;

import oracle.apps.fnd.common.ErrorStack;

/**
 * A failure to load or use a value set; the messages that explain it are on its error stack.
 */
public class ValueSetException extends FlexException
{
  public ValueSetException(ErrorStack errorStack)
  {
    super(errorStack);
  }
}
