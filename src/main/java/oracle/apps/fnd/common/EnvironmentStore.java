/*
 * Wraps a Hashtable of case-sensitive names to string values. getEnv and setEnv guard against null
 * names and values, because a Hashtable rejects null keys and values. clone copies the table for
 * any context and never returns null, so AOLCloneableUtils always gives a new context its own
 * copy.
 */
package oracle.apps.fnd.common;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The name/value settings of a context, such as the dbc file entries, the session IDs and the NLS
 * settings.
 */
public class EnvironmentStore implements AOLCloneable
{
  protected Hashtable mEnv = new Hashtable();

  public EnvironmentStore()
  {
  }

  protected EnvironmentStore(EnvironmentStore pStore)
  {
    // Hashtable.clone gives a separate table holding the same immutable strings.
    mEnv = (Hashtable) pStore.mEnv.clone();
  }

  /**
   * Returns the value of a setting, or null when it is not set.
   */
  public String getEnv(String pName)
  {
    if (pName == null)
      return null;
    // Names are matched exactly, so DB_ID and db_id are different settings.
    return (String) mEnv.get(pName);
  }

  /**
   * Sets a value. A null value removes the setting.
   */
  public void setEnv(String pName, String pValue)
  {
    if (pName == null)
      return;
    if (pValue == null)
      mEnv.remove(pName);
    else
      mEnv.put(pName, pValue);
  }

  /**
   * Removes a setting.
   */
  public void reset(String pName)
  {
    if (pName != null)
      mEnv.remove(pName);
  }

  /**
   * Removes every setting.
   */
  public void clear()
  {
    mEnv.clear();
  }

  public Enumeration getEnvNames()
  {
    return mEnv.keys();
  }

  public Object clone(Context ctx)
  {
    return new EnvironmentStore(this);
  }
}
