/*
 * Keeps key/value entries with their put time in an insertion-ordered map; put removes and
 * reinserts a key, so iteration always runs from the oldest write to the newest. Expiry is checked
 * lazily on lookup and, once setupCleanupThread has run, periodically by a timer thread. Size is
 * bounded only when memory tracking is on and the maximum is non-negative. get calls the
 * subclass's load on a miss and then looks again, so load is expected to call put. Every limit
 * starts off (-1) and takes effect at the next check.
 */
package oracle.apps.fnd.common;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A cache bound to a context. Entries expire after the expiration time; when memory tracking is
 * on, the oldest entries are dropped once the count times the average entry size passes the
 * maximum size. A cleanup thread, once set up, drops expired entries every cleanup period.
 * A missing entry is asked from load, which subclasses implement.
 */
public abstract class Cache
{
  protected AppsContext mCtx;

  private LinkedHashMap mEntries;
  /**
   * -1 means entries never expire.
   */
  private long mExpirationMillis = -1;
  private long mFreqMillis = -1;
  private int mAverageSize = 1;
  private long mMaxSize = -1;
  private boolean mTrackMemUsage;
  private Timer mCleanup;

  protected Cache(AppsContext pCtx)
  {
    mCtx = pCtx;
    mEntries = new LinkedHashMap();
  }

  protected Cache(AppsContext pCtx, Cache pCache)
  {
    mCtx = pCtx;
    synchronized (pCache)
    {
      // The clone is a new map holding the same Entry objects, which are immutable.
      mEntries = (LinkedHashMap) pCache.mEntries.clone();
    }
    mExpirationMillis = pCache.mExpirationMillis;
    mFreqMillis = pCache.mFreqMillis;
    mAverageSize = pCache.mAverageSize;
    mMaxSize = pCache.mMaxSize;
    // The cleanup timer is not copied; the copy needs its own setupCleanupThread.
    mTrackMemUsage = pCache.mTrackMemUsage;
  }

  /**
   * Loads the entry of a key into the cache; returns true when it did.
   */
  public abstract boolean load(Object key);

  public Object get(Object key)
  {
    Object value = lookup(key);
    // A null key never triggers load, and a load that returns false leaves the result null.
    if (value == null && key != null && load(key))
      value = lookup(key);
    return value;
  }

  private synchronized Object lookup(Object key)
  {
    Entry e = (Entry) mEntries.get(key);
    if (e == null)
      return null;
    if (isExpired(e, System.currentTimeMillis()))
    {
      // An expired entry found by lookup is dropped on the spot.
      mEntries.remove(key);
      return null;
    }
    return e.mValue;
  }

  public synchronized void put(Object key, Object value)
  {
    if (key == null)
      return;
    // Removing before putting moves the key to the newest end of the insertion-ordered map.
    mEntries.remove(key);
    if (value == null)
      return;
    mEntries.put(key, new Entry(value, System.currentTimeMillis()));
    if (mTrackMemUsage && mMaxSize >= 0)
    {
      Iterator it = mEntries.keySet().iterator();
      // Example: an average size of 100 and a maximum of 250 allow 2 entries, so the third put
      // drops the oldest. With a maximum below the average, even the new entry is dropped. The
      // long cast keeps the product from overflowing int.
      while ((long) mEntries.size() * mAverageSize > mMaxSize && it.hasNext())
      {
        it.next();
        it.remove();
      }
    }
  }

  public synchronized void remove(Object key)
  {
    mEntries.remove(key);
  }

  public synchronized void clear()
  {
    mEntries.clear();
  }

  public synchronized int size()
  {
    return mEntries.size();
  }

  /** Seconds between two cleanups. */
  public void setFreq(int pSeconds)
  {
    // Read only when the cleanup thread starts, so it must be set before setupCleanupThread.
    mFreqMillis = pSeconds * 1000L;
  }

  /** Seconds an entry is kept; a negative value keeps it for good. */
  public void setExpiration(int pSeconds)
  {
    // Zero expires an entry as soon as any time has passed since its put.
    mExpirationMillis = pSeconds < 0 ? -1 : pSeconds * 1000L;
  }

  /** The size taken for each entry when memory use is tracked. */
  public void setAverageSize(int pBytes)
  {
    // Raised to at least 1 so that the size check counts every entry.
    mAverageSize = Math.max(pBytes, 1);
  }

  /** The most memory the entries may take when memory use is tracked. */
  public void setMaxSize(int pBytes)
  {
    mMaxSize = pBytes;
  }

  public void setTrackMemUsage(boolean pTrack)
  {
    mTrackMemUsage = pTrack;
  }

  /**
   * Starts the daemon thread that drops the expired entries every cleanup period.
   */
  public synchronized void setupCleanupThread()
  {
    // Runs at most once, and not at all without a positive period.
    if (mCleanup != null || mFreqMillis <= 0)
      return;
    // A daemon timer does not keep the JVM alive; the first run comes one period after setup.
    mCleanup = new Timer("AppsCacheCleanup", true);
    mCleanup.schedule(new TimerTask()
    {
      public void run()
      {
        cleanup();
      }
    }, mFreqMillis, mFreqMillis);
  }

  /**
   * Drops the expired entries.
   */
  public synchronized void cleanup()
  {
    long now = System.currentTimeMillis();
    for (Iterator it = mEntries.values().iterator(); it.hasNext();)
    {
      if (isExpired((Entry) it.next(), now))
        it.remove();
    }
  }

  private boolean isExpired(Entry e, long now)
  {
    // The comparison is strictly greater: with 60 seconds, an entry is still valid 60000 ms after
    // its put and expired at 60001.
    return mExpirationMillis >= 0 && now - e.mTime > mExpirationMillis;
  }

  private static final class Entry
  {
    final Object mValue;
    final long mTime;

    Entry(Object pValue, long pTime)
    {
      mValue = pValue;
      mTime = pTime;
    }
  }
}
