/*
 * Extends the plain name/value store with three groups of values: the dbc file entries loaded by
 * loadDbcFile, the values marked as security-context dependent through the three-argument setEnv,
 * and the fixed NLS names. clearScDependencies and clearNLSSetting each remove only their own
 * group, while clear removes everything and the marks too. generateDBCPath only builds a file name
 * and reads no file. A copy made for another context takes the values, the dbc entries and the
 * marks along.
 */
package oracle.apps.fnd.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The environment of an application context: the entries of its dbc file, and values that
 * depend on the current user and responsibility, which are dropped when those change.
 */
public class AppsEnvironmentStore extends EnvironmentStore
{
  /**
   * Names removed by clearNLSSetting; the marks in mScDependent are left as they are.
   */
  private static final String[] NLS_SETTINGS = {
    "NLS_LANGUAGE", "NLS_DATE_FORMAT", "NLS_DATE_LANGUAGE", "NLS_NUMERIC_CHARACTERS",
    "NLS_SORT", "NLS_TERRITORY", "NLS_CHARACTERSET", "NLS_LANG", "LANG_CODE",
    "DISPLAY_LANGUAGE"
  };

  private Context mCtx;
  private Properties mDbcProps;
  /** Names of the values set as depending on the security context. */
  private Hashtable mScDependent = new Hashtable();

  public AppsEnvironmentStore(Context pCtx)
  {
    mCtx = pCtx;
  }

  protected AppsEnvironmentStore(Context pCtx, AppsEnvironmentStore pStore)
  {
    super(pStore);
    mCtx = pCtx;
    // Properties is a Hashtable, so the clone is a separate table holding the same strings.
    mDbcProps = pStore.mDbcProps == null ? null : (Properties) pStore.mDbcProps.clone();
    mScDependent = (Hashtable) pStore.mScDependent.clone();
  }

  /**
   * Sets a value; with pScDependent true the value is dropped by clearScDependencies.
   */
  public void setEnv(String pName, String pValue, boolean pScDependent)
  {
    // The value is stored or removed even for a null name, in which case the base store ignores
    // it.
    setEnv(pName, pValue);
    if (pName == null)
      return;
    // Removing a value, or setting it as not dependent, drops its mark, so a later
    // clearScDependencies leaves the name alone.
    if (pScDependent && pValue != null)
      mScDependent.put(pName, pName);
    else
      mScDependent.remove(pName);
  }

  /**
   * Drops the values that depend on the current user and responsibility.
   */
  public void clearScDependencies()
  {
    // Each marked name is reset before the marks are cleared.
    for (Enumeration e = mScDependent.keys(); e.hasMoreElements();)
      reset((String) e.nextElement());
    mScDependent.clear();
  }

  /**
   * Drops the NLS settings, so that they are taken again for the next user.
   */
  public void clearNLSSetting()
  {
    for (int i = 0; i < NLS_SETTINGS.length; i++)
      reset(NLS_SETTINGS[i]);
  }

  public void clear()
  {
    super.clear();
    mScDependent.clear();
  }

  /**
   * Loads the entries of a dbc file (a properties file) into the store. The keys are taken in
   * upper case, and DBC_FILE_PATH is set to the file. Returns false when the file can't be read.
   */
  public boolean loadDbcFile(String pFileName)
  {
    if (pFileName == null)
      return false;
    Properties props = new Properties();
    InputStream in = null;
    try
    {
      in = new FileInputStream(pFileName);
      props.load(in);
    }
    catch (IOException e)
    {
      // A missing file also ends up here, because FileNotFoundException is an IOException. The
      // context's error stack gets the message, the file name and the trace, and the store is left
      // as it was.
      if (mCtx != null && mCtx.getErrorStack() != null)
      {
        mCtx.getErrorStack().addMessage("FND", "SECURITY_INVALID_DBC_FILE");
        mCtx.getErrorStack().addToken("FILE", pFileName);
        mCtx.getErrorStack().addStackTrace(e);
      }
      return false;
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
      }
      catch (IOException e)
      {
      }
    }
    // Reached only after a full read. Keys are upper-cased only in the store, while
    // getDBCProperties keeps their case from the file. Values are trimmed, and entries from an
    // earlier file stay unless overwritten.
    mDbcProps = props;
    for (Enumeration names = props.propertyNames(); names.hasMoreElements();)
    {
      String name = (String) names.nextElement();
      setEnv(name.toUpperCase(), props.getProperty(name).trim());
    }
    // Set after the entries, so a DBC_FILE_PATH entry in the file is replaced by the real path.
    setEnv("DBC_FILE_PATH", pFileName);
    return true;
  }

  /**
   * The entries of the loaded dbc file, or null when none was loaded.
   */
  public Properties getDBCProperties()
  {
    return mDbcProps;
  }

  /**
   * The dbc file of a web server: <dir>/<host>_<port>.dbc, the host in lower case. A null
   * directory uses the FND_SECURE setting, then the current directory.
   */
  public String generateDBCPath(String pWebHost, String pWebPort, String pDBCFileDir)
  {
    String dir = pDBCFileDir;
    if (dir == null)
      dir = getEnv("FND_SECURE");
    if (dir == null)
      dir = System.getProperty("FND_SECURE", ".");
    // Example: host WebHost, port 8000 and directory /u01/secure on Unix give
    // /u01/secure/webhost_8000.dbc; with no port the name is webhost.dbc.
    StringBuffer name = new StringBuffer(String.valueOf(pWebHost).toLowerCase());
    if (pWebPort != null)
      name.append("_").append(pWebPort);
    name.append(".dbc");
    // Avoids a doubled separator when the directory already ends with one.
    if (dir.endsWith(File.separator))
      return dir + name;
    return dir + File.separator + name;
  }

  public Object clone(Context ctx)
  {
    // Returns null for the context the store is already bound to, which tells AOLCloneableUtils to
    // keep this store.
    if (ctx == null || ctx == mCtx)
      return null;
    return new AppsEnvironmentStore(ctx, this);
  }
}
