/*
 * Type-safe enumeration of the two cache priorities, LOW and HIGH.
 */
package oracle.apps.fnd.cache;

/**
 * How long a cache keeps an entry when it is full: LOW entries go before HIGH ones.
 */
public final class Priority
{
  public static final Priority LOW = new Priority(0, "LOW");
  public static final Priority HIGH = new Priority(1, "HIGH");

  private final int mRank;
  private final String mName;

  /**
   * The private constructor limits instances to the two constants, so they can be compared with
   * ==.
   */
  private Priority(int pRank, String pName)
  {
    mRank = pRank;
    mName = pName;
  }

  int getRank()
  {
    return mRank;
  }

  public String toString()
  {
    return mName;
  }
}
