/*
 * Holds values in a LinkedHashMap kept in access order. Each value is keyed by a Key that pairs
 * the DB_ID from a context's environment with the caller's key, so the same key under two
 * databases gives two entries. The context-free get, put and remove use a null DB_ID, which is the
 * same slot that a context without an environment or DB_ID reaches. Every put goes through
 * putEntry, which then calls trim to drop entries from the least recently accessed end until the
 * size is back within the limit. All map access is synchronized on the cache, because even a get
 * reorders an access-ordered map.
 */
package oracle.apps.fnd.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.apps.fnd.common.AppsContext;

/**
 * A cache of at most a given number of entries, kept apart per database: an entry put through a
 * context is found only through contexts of the same database (DB_ID). When full, the least
 * recently used LOW priority entry is dropped first, then the least recently used one.
 */
public class AppsCache implements Cache
{
  public static final int DEFAULT_MAX_SIZE = 1000;

  /**
   * Never changed here, so entries put without attributes always get HIGH priority.
   */
  private static final Attributes DEFAULT_ATTRIBUTES = new Attributes();

  private final LinkedHashMap mEntries;
  /**
   * A negative maximum turns trimming off; zero drops every entry as soon as it is put.
   */
  private int mMaxSize = DEFAULT_MAX_SIZE;

  public AppsCache()
  {
    this(16);
  }

  public AppsCache(int pInitialSize)
  {
    // The third argument makes iteration run from least to most recently accessed, which trim
    // relies on; an initial size below 1 is raised to 1.
    mEntries = new LinkedHashMap(Math.max(pInitialSize, 1), 0.75f, true);
  }

  public synchronized void setMaxSize(int pMaxSize)
  {
    mMaxSize = pMaxSize;
    // Lowering the limit drops the surplus entries at once.
    trim();
  }

  public int getMaxSize()
  {
    return mMaxSize;
  }

  public synchronized int size()
  {
    return mEntries.size();
  }

  public Object get(Object pKey, AppsContext pCtx)
  {
    return get(new Key(dbId(pCtx), pKey));
  }

  public void put(Object pKey, Object pValue, AppsContext pCtx)
  {
    put(pKey, pValue, DEFAULT_ATTRIBUTES, pCtx);
  }

  public synchronized void put(Object pKey, Object pValue, Attributes pAttributes,
                               AppsContext pCtx)
  {
    putEntry(new Key(dbId(pCtx), pKey), pValue,
             pAttributes == null ? DEFAULT_ATTRIBUTES : pAttributes);
  }

  public void remove(Object pKey, AppsContext pCtx)
  {
    remove(new Key(dbId(pCtx), pKey));
  }

  public synchronized void clear()
  {
    mEntries.clear();
  }

  public synchronized Object get(Object pKey)
  {
    // A Key passed in is used as it is, so a caller holding one reaches a database-bound entry.
    Entry e = (Entry) mEntries.get(pKey instanceof Key ? pKey : new Key(null, pKey));
    return e == null ? null : e.mValue;
  }

  public synchronized void put(Object pKey, Object pValue)
  {
    putEntry(pKey instanceof Key ? (Key) pKey : new Key(null, pKey), pValue, DEFAULT_ATTRIBUTES);
  }

  public synchronized void remove(Object pKey)
  {
    mEntries.remove(pKey instanceof Key ? pKey : new Key(null, pKey));
  }

  private void putEntry(Key pKey, Object pValue, Attributes pAttributes)
  {
    // An entry with a null key is ignored rather than stored.
    if (pKey.mKey == null)
      return;
    // A null value removes the key's entry instead of storing null, so a null from get always
    // means the entry is absent.
    if (pValue == null)
    {
      mEntries.remove(pKey);
      return;
    }
    mEntries.put(pKey, new Entry(pValue, pAttributes.getPriority()));
    trim();
  }

  private void trim()
  {
    if (mMaxSize < 0)
      return;
    while (mEntries.size() > mMaxSize)
    {
      Object victim = null;
      // Example: with limit 2, put A as LOW, put B as HIGH, get A, then put C. The order is now B,
      // A, C; the scan finds A first as LOW and drops it, though B was used less recently.
      for (Iterator it = mEntries.entrySet().iterator(); it.hasNext();)
      {
        Map.Entry me = (Map.Entry) it.next();
        // Priorities are compared by identity, which holds because Priority has only its two
        // constants.
        if (((Entry) me.getValue()).mPriority == Priority.LOW)
        {
          victim = me.getKey();
          break;
        }
      }
      // With no LOW entry the least recently accessed entry goes, whatever its priority.
      if (victim == null)
        victim = mEntries.keySet().iterator().next();
      mEntries.remove(victim);
    }
  }

  private static String dbId(AppsContext pCtx)
  {
    // Without an environment the key falls into the null-DB_ID slot shared with the context-free
    // calls.
    if (pCtx == null || pCtx.getEnvStore() == null)
      return null;
    return pCtx.getEnvStore().getEnv("DB_ID");
  }

  private static final class Entry
  {
    final Object mValue;
    final Priority mPriority;

    Entry(Object pValue, Priority pPriority)
    {
      mValue = pValue;
      mPriority = pPriority;
    }
  }

  /**
   * Two keys are equal when both DB_ID and key are equal, nulls matching nulls; hashCode combines
   * the two the same way, so the pair works as a map key.
   */
  private static final class Key
  {
    final String mDbId;
    final Object mKey;

    Key(String pDbId, Object pKey)
    {
      mDbId = pDbId;
      mKey = pKey;
    }

    public boolean equals(Object o)
    {
      if (!(o instanceof Key))
        return false;
      Key k = (Key) o;
      return (mDbId == null ? k.mDbId == null : mDbId.equals(k.mDbId))
             && (mKey == null ? k.mKey == null : mKey.equals(k.mKey));
    }

    public int hashCode()
    {
      return (mDbId == null ? 0 : mDbId.hashCode()) * 31 + (mKey == null ? 0 : mKey.hashCode());
    }
  }
}
