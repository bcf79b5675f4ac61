/*
 * Writes timestamped lines to a file or to standard error when the log is enabled and the message
 * level is at least the set level. The constructors read the system properties first; the one
 * taking a context then replaces them with the context's values. reInitialize repeats that lookup
 * whenever the context's settings change. The output writer is opened lazily on the first write
 * and is replaced when the file name changes.
 */
package oracle.apps.fnd.common;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The log of an application context. It is set from the AFLOG_ENABLED (Y or TRUE), AFLOG_LEVEL
 * (the lowest level written, 1 to 6) and AFLOG_FILENAME (the file written to; standard error when
 * unset) settings of the context, or of the system properties of the same names without one.
 */
public class AppsLog extends Log
{
  private boolean mEnabled;
  /**
   * Kept until a parsable AFLOG_LEVEL arrives.
   */
  private int mLevel = ERROR;
  private String mFileName;
  private PrintWriter mOut;

  public AppsLog()
  {
    configure(System.getProperty("AFLOG_ENABLED"), System.getProperty("AFLOG_LEVEL"),
              System.getProperty("AFLOG_FILENAME"));
  }

  public AppsLog(AppsContext pCtx)
  {
    this();
    reInitialize(pCtx);
  }

  private AppsContext mCtx;

  /**
   * Takes the log settings of a context.
   */
  public void reInitialize(AppsContext pCtx)
  {
    mCtx = pCtx;
    reInitialize();
  }

  /**
   * Takes the log settings again, for instance after the user or responsibility changed.
   */
  public synchronized void reInitialize()
  {
    if (mCtx == null || mCtx.getEnvStore() == null)
      return;
    EnvironmentStore env = mCtx.getEnvStore();
    String enabled = env.getEnv("AFLOG_ENABLED");
    String level = env.getEnv("AFLOG_LEVEL");
    String file = env.getEnv("AFLOG_FILENAME");
    if (enabled == null)
      enabled = System.getProperty("AFLOG_ENABLED");
    if (level == null)
      level = System.getProperty("AFLOG_LEVEL");
    if (file == null)
      file = System.getProperty("AFLOG_FILENAME");
    configure(enabled, level, file);
  }

  private void configure(String pEnabled, String pLevel, String pFile)
  {
    // Recomputed on every configure, so an unset AFLOG_ENABLED turns the log off.
    mEnabled = pEnabled != null
               && (pEnabled.equalsIgnoreCase("Y") || pEnabled.equalsIgnoreCase("TRUE"));
    if (pLevel != null)
    {
      try
      {
        // A blank or non-numeric level keeps the previous one.
        mLevel = Integer.parseInt(pLevel.trim());
      }
      catch (NumberFormatException e)
      {
      }
    }
    // Only a change of file name drops the writer. When the old writer was standard error (no file
    // name), it is not closed.
    if (pFile == null ? mFileName != null : !pFile.equals(mFileName))
    {
      if (mOut != null && mFileName != null)
        mOut.close();
      mOut = null;
      mFileName = pFile;
    }
  }

  public boolean isEnabled()
  {
    return mEnabled;
  }

  public boolean isEnabled(int pLevel)
  {
    // Example: level 3 writes messages at levels 3 to 6 and skips levels 1 and 2.
    return mEnabled && pLevel >= mLevel;
  }

  public int getLevel()
  {
    return mLevel;
  }

  public synchronized void write(Object pSource, String pMessage, int pLevel)
  {
    if (!isEnabled(pLevel))
      return;
    PrintWriter out = getWriter();
    // Only the class name of the source is written, not its toString.
    String source = pSource == null ? "" : pSource.getClass().getName();
    out.println("[" + new Date() + "] [" + pLevel + "] " + source + ": " + pMessage);
    out.flush();
  }

  private PrintWriter getWriter()
  {
    if (mOut == null)
    {
      if (mFileName != null)
      {
        try
        {
          // Opened in append mode, so earlier lines in the file are kept.
          mOut = new PrintWriter(new FileWriter(mFileName, true));
        }
        catch (IOException e)
        {
          // A file that can't be opened is forgotten and output falls back to standard error; a
          // later configure with the same name tries it again.
          mFileName = null;
        }
      }
      if (mOut == null)
        mOut = new PrintWriter(System.err);
    }
    return mOut;
  }
}
