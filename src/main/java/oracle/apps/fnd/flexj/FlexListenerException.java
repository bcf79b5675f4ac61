/*
 * Records which segment the listener failed on, and keeps the listener's exception both as the
 * cause and for getException.
 */
package oracle.apps.fnd.flexj;

/**
 * A failure of a flexfield's listener to give the value of a segment.
 */
public class FlexListenerException extends FlexException
{
  private Segment segment;
  private Exception exception;

  public FlexListenerException(Segment segment, Exception exception)
  {
    // No error stack is given, so getErrorStack returns null; the reason is found only in the
    // cause.
    super(null);
    initCause(exception);
    this.segment = segment;
    this.exception = exception;
  }

  public Segment getSegment()
  {
    return segment;
  }

  public Exception getException()
  {
    return exception;
  }
}
