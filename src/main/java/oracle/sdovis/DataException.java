/*
 * Checked exception carrying a message, a cause or both.
 */
package oracle.sdovis;

/**
 * A failure to read a theme's data.
 */
public class DataException extends Exception {

  public DataException(String msg) {
    super(msg);
  }

  public DataException(Throwable cause) {
    super(cause);
  }

  public DataException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
