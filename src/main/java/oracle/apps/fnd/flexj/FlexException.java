/*
 * Carries no message of its own; callers read the reasons from getErrorStack, which is null for
 * listener failures.
 */
package oracle.apps.fnd.flexj;

import oracle.apps.fnd.common.ErrorStack;

/**
 * A failure of a flexfield operation; the messages that explain it are on its error stack.
 */
public class FlexException extends Exception
{
  private ErrorStack errorStack;

  public FlexException(ErrorStack errorStack)
  {
    super();
    this.errorStack = errorStack;
  }

  public ErrorStack getErrorStack()
  {
    return errorStack;
  }
}
