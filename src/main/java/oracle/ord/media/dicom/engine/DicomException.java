/*
 * A checked exception that carries one of the DICOM_EXCEPTION_* codes next to its message; the
 * code is fixed at construction and read back with getErrorCode.
 */
package oracle.ord.media.dicom.engine;

/**
 * A failure of the DICOM engine, with the error code that its calls return.
 */
public class DicomException extends Exception
{
  public static final int DICOM_EXCEPTION_NONE = 0;
  public static final int DICOM_EXCEPTION_INTERNAL = 1;
  public static final int DICOM_EXCEPTION_UNSUPPORTED_OPT = 2;
  public static final int DICOM_EXCEPTION_NULL_SOURCE = 3;

  public DicomException(String message, int errorCode)
  {
    super(message);
    _errorCode = errorCode;
  }

  public int getErrorCode()
  {
    return _errorCode;
  }

  /**
   * @return the exception that caused this one, or null
   */
  public Throwable getException()
  {
    // The constructor takes no cause, so this is non-null only after initCause has been called.
    return getCause();
  }

  private final int _errorCode;
}
