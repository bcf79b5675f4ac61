/*
 * Defines the checked exception the map services throw, with a message and an optional cause.
 */
package oracle.mapviewer.share;

/**
 * The exception of the map services: a malformed definition, a bad request
 * or a failed operation.
 */
public class OMSException extends Exception
{
  public OMSException(String message)
  {
    super(message);
  }

  public OMSException(String message, Throwable cause)
  {
    // The cause is kept and can be read back through getCause.
    super(message, cause);
  }
}
