/*
 * Marks a value set failure in which the value set has no definition.
 */
package oracle.apps.fnd.flexj;

import oracle.apps.fnd.common.ErrorStack;

/**
 * A value set that has no definition.
 */
public class ValueSetNotFoundException extends ValueSetException
{
  public ValueSetNotFoundException(ErrorStack errorStack)
  {
    super(errorStack);
  }
}
