/*
 * Carries a pool failure and its cause.
 */
package oracle.apps.fnd.common;

/**
 * A failure of a pool to hand out an object, with the exception that caused it.
 */
public class PoolException extends Exception
{
  private Throwable mWrapped;

  public PoolException(String pMessage)
  {
    super(pMessage);
  }

  public PoolException(String pMessage, Throwable pWrapped)
  {
    super(pMessage);
    // Stored apart from Throwable's own cause and read back only through getWrappedException.
    mWrapped = pWrapped;
  }

  public Throwable getWrappedException()
  {
    return mWrapped;
  }
}
