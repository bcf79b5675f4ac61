/*
 * Gives the level constants a log uses and a helper that formats a method's message before passing
 * it to the one abstract write.
 */
package oracle.apps.fnd.common;

/**
 * A log that messages are written to with a level: 1 statement, 2 procedure, 3 event,
 * 4 exception, 5 error, 6 unexpected.
 */
public abstract class Log
{
  public static final int STATEMENT = 1;
  public static final int PROCEDURE = 2;
  public static final int EVENT = 3;
  public static final int EXCEPTION = 4;
  public static final int ERROR = 5;
  public static final int UNEXPECTED = 6;

  /**
   * Writes a message from pSource at pLevel.
   */
  public abstract void write(Object pSource, String pMessage, int pLevel);

  /**
   * Writes a method's message with its arguments: "method: phase args".
   */
  public void write(Object pSource, String pMethodName, String pPhase, String pArgs, int pLevel)
  {
    // A null pArgs drops the trailing space, so write(src, "init", "begin", null, 2) writes "init:
    // begin" at the procedure level.
    write(pSource, pMethodName + ": " + pPhase + (pArgs == null ? "" : " " + pArgs), pLevel);
  }
}
