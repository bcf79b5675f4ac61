/*
 * Three shared instances stand for the true, false and unknown outcomes of a check.
 */
package oracle.apps.fnd.flexj;

/**
 * A three-state flag: true, false, or unknown (not checked).
 */
public final class TriValue
{
  public static final TriValue TRUE = new TriValue("TRUE");
  public static final TriValue FALSE = new TriValue("FALSE");
  public static final TriValue UNKNOWN = new TriValue("UNKNOWN");

  private final String name;

  /**
   * The private constructor keeps the three constants the only instances, so the is-methods can
   * compare by identity.
   */
  private TriValue(String name)
  {
    this.name = name;
  }

  public boolean isTrue() { return this == TRUE; }
  public boolean isFalse() { return this == FALSE; }
  public boolean isUnknown() { return this == UNKNOWN; }

  public String toString()
  {
    return name;
  }
}
