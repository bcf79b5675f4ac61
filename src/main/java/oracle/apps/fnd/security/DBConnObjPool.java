/*
 * Keeps one Vector of DBConnectionObj per database identifier in mPools, and locks each Vector on
 * its own while it is scanned or changed. borrowDBConnObj first trims idle connections with decay,
 * then reuses a free one that passes isUsable. Only when none is free and the pool is below the
 * maximum does it ask the SessionManager for a guest connection. returnDBConnObj, the listener
 * methods and setReleaseLevel find the wrapper by identity through find.
 */
package oracle.apps.fnd.security;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsEnvironmentStore;
import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.PoolException;
import oracle.apps.fnd.common.pool.event.PoolListener;

/**
 * The one pool of applications database connections of the JVM, kept per database. A borrower
 * gets a free connection of its database, or a new one that the session manager opens (through
 * the guest user) while fewer than the maximum are open. A returned connection is free again;
 * free connections beyond the buffer minimum are closed once they have not been used for the
 * buffer decay interval, buffer decay size at a time. A GWYUID connection per database is kept
 * beside the pool.
 */
public class DBConnObjPool
{
  private static final DBConnObjPool s_instance = new DBConnObjPool();

  private final Hashtable mPools = new Hashtable();      // db identifier -> Vector of objects
  private final Hashtable mGwyuidConns = new Hashtable(); // db identifier -> Connection

  /**
   * These are the defaults; the setters ignore a maximum of 0 or less, a negative buffer minimum
   * and a decay size of 0 or less.
   */
  private int mMaxNumberObjects = 100;
  private boolean mUsableCheck = true;
  private boolean mContextCheck = true;
  private boolean mPlsqlReset = false;
  private int mBufferMin = 1;
  private String mBufferMax = "50%";
  private int mBufferDecaySize = 5;
  private int mBufferDecayInterval = 300;

  private DBConnObjPool()
  {
  }

  public static DBConnObjPool getInstance()
  {
    return s_instance;
  }

  /**
   * Hands out a connection of the database pDBIdentifier to pThis for the session pSessionId.
   */
  public DBConnectionObj borrowDBConnObj(Object pThis, String pSessionId, SessionManager pSm,
                                         String pDBIdentifier, boolean pIsProtected,
                                         AppsLog pLog)
    throws PoolException
  {
    String db = String.valueOf(pDBIdentifier);
    Vector pool = getPool(db);
    synchronized (pool)
    {
      // Decay runs on every borrow, under the same lock, before the free connections are scanned.
      decay(pool);
      for (int i = 0; i < pool.size(); i++)
      {
        DBConnectionObj connObj = (DBConnectionObj) pool.elementAt(i);
        if (!connObj.isBorrowed())
        {
          if (mUsableCheck && !isUsable(connObj.getConnection()))
          {
            // A closed connection is dropped from the pool and the index steps back, because the
            // removal shifts the next element into position i.
            pool.removeElementAt(i--);
            continue;
          }
          connObj.borrow(pSessionId, pIsProtected);
          log(pLog, "Borrowed a free connection of " + db + " for " + pSessionId);
          return connObj;
        }
      }
      // Reached only when every pooled connection is borrowed; e.g. with the default 100 and all
      // 100 borrowed, the caller gets a PoolException instead of a new connection.
      if (pool.size() >= mMaxNumberObjects)
        throw new PoolException("All " + mMaxNumberObjects + " connections of " + db
                                + " are in use");
    }
    Connection conn;
    try
    {
      // The guest connection is opened outside the lock, so other borrowers of this database are
      // not held up while it connects.
      conn = pSm.makeGuestConnection();
    }
    catch (RuntimeException e)
    {
      throw new PoolException("Unable to open a connection to " + db, e);
    }
    // A runtime failure or a null from makeGuestConnection both become a PoolException, and
    // nothing is added to the pool.
    if (conn == null)
      throw new PoolException("Unable to open a connection to " + db);
    DBConnectionObj connObj = new DBConnectionObj(conn, db);
    connObj.borrow(pSessionId, pIsProtected);
    synchronized (pool)
    {
      pool.addElement(connObj);
    }
    log(pLog, "Opened a new connection of " + db + " for " + pSessionId);
    return connObj;
  }

  /**
   * Takes a connection back. A connection the pool did not hand out is left to its owner.
   */
  public void returnDBConnObj(Connection pConn, String pSessionId, String pDBIdentifier,
                              AppsEnvironmentStore pEnvStore, AppsLog pLog)
  {
    // The connection is found by identity across all pools; one that is in no pool returns here
    // without a rollback.
    DBConnectionObj connObj = find(pConn);
    if (connObj == null)
      return;
    try
    {
      // Uncommitted work is rolled back so the next borrower does not inherit this session's
      // changes; a failing rollback still lets the connection be released.
      if (!pConn.getAutoCommit())
        pConn.rollback();
    }
    catch (SQLException e)
    {
    }
    // With PL/SQL reset on, the next borrower must run apps_initialize and alter session again.
    if (mPlsqlReset)
    {
      connObj.setNeedAppInit(true);
      connObj.setNeedAltSession(true);
    }
    // release clears the session, thread and listeners and restarts the idle clock that decay
    // reads.
    connObj.release();
    log(pLog, "Returned a connection of " + connObj.getDBIdentifier() + " from " + pSessionId);
  }

  public static PoolListener addListener(PoolListener pListener, AppsContext pCtx,
                                         Connection pConn)
  {
    // Both listener methods return the listener on success, and null when the connection is not
    // pooled, the listener is null, or, for removal, it was never registered.
    DBConnectionObj connObj = s_instance.find(pConn);
    if (connObj == null || pListener == null)
      return null;
    connObj.addListener(pCtx, pListener);
    return pListener;
  }

  public static PoolListener removeListener(PoolListener pListener, Connection pConn)
  {
    DBConnectionObj connObj = s_instance.find(pConn);
    if (connObj == null || !connObj.getListeners().contains(pListener))
      return null;
    connObj.removeListener(pListener);
    return pListener;
  }

  public void setReleaseLevel(Connection pConn, int pReleaseLevel)
  {
    DBConnectionObj connObj = find(pConn);
    if (connObj != null)
      connObj.setReleaseLevel(pReleaseLevel);
  }

  public Connection getGwyuidConn(String pDBIdentifier)
  {
    if (pDBIdentifier == null)
      return null;
    Connection conn = (Connection) mGwyuidConns.get(pDBIdentifier);
    // A closed GWYUID connection is forgotten and null is returned, and later calls also return
    // null until a new one is set.
    if (conn != null && !isUsable(conn))
    {
      mGwyuidConns.remove(pDBIdentifier);
      return null;
    }
    return conn;
  }

  public void setGwyuidConn(Connection pConn, String pDBIdentifier)
  {
    if (pDBIdentifier == null)
      return;
    if (pConn == null)
      mGwyuidConns.remove(pDBIdentifier);
    else
      mGwyuidConns.put(pDBIdentifier, pConn);
  }

  public int getMaxNumberObjects()
  {
    return mMaxNumberObjects;
  }

  public void setMaxNumberObjects(int pMax)
  {
    if (pMax > 0)
      mMaxNumberObjects = pMax;
  }

  public boolean getUsableCheck()
  {
    return mUsableCheck;
  }

  public void setUsableCheck(boolean pCheck)
  {
    mUsableCheck = pCheck;
  }

  public boolean getContextCheck()
  {
    return mContextCheck;
  }

  public void setContextCheck(boolean pCheck)
  {
    mContextCheck = pCheck;
  }

  public boolean getPlsqlReset()
  {
    return mPlsqlReset;
  }

  public void setPlsqlReset(boolean pReset)
  {
    mPlsqlReset = pReset;
  }

  public int getBufferMin()
  {
    return mBufferMin;
  }

  public void setBufferMin(int pMin)
  {
    if (pMin >= 0)
      mBufferMin = pMin;
  }

  /**
   * The most free connections kept: a number, or a percentage of the maximum ("50%").
   */
  public String getBufferMax()
  {
    return mBufferMax;
  }

  public void setBufferMax(String pMax)
  {
    // bufferMax is called here only to check the value: a null or unparsable value throws
    // IllegalArgumentException and keeps the old setting.
    bufferMax(pMax);
    mBufferMax = pMax.trim();
  }

  public int getBufferDecaySize()
  {
    return mBufferDecaySize;
  }

  public void setBufferDecaySize(int pSize)
  {
    if (pSize > 0)
      mBufferDecaySize = pSize;
  }

  /** Seconds a free connection stays unused before it may be closed. */
  public int getBufferDecayInterval()
  {
    return mBufferDecayInterval;
  }

  public void setBufferDecayInterval(int pSeconds)
  {
    // A negative interval turns off the closing of stale connections in decay; closing over the
    // maximum still applies.
    mBufferDecayInterval = pSeconds;
  }

  private int bufferMax(String pMax)
  {
    if (pMax == null)
      throw new IllegalArgumentException("FND_JDBC_BUFFER_MAX is null");
    String s = pMax.trim();
    try
    {
      if (s.endsWith("%"))
        return Integer.parseInt(s.substring(0, s.length() - 1).trim()) * mMaxNumberObjects / 100;
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e)
    {
      throw new IllegalArgumentException("Invalid FND_JDBC_BUFFER_MAX: " + pMax);
    }
  }

  // Closes free connections beyond the minimum: those past the maximum at once, those unused
  // for the decay interval by decay size at a time.
  private void decay(Vector pPool)
  {
    Vector free = new Vector();
    for (int i = 0; i < pPool.size(); i++)
      if (!((DBConnectionObj) pPool.elementAt(i)).isBorrowed())
        free.addElement(pPool.elementAt(i));
    // The keep limit is never below the minimum; e.g. a minimum of 10 with "5%" of 100 gives 10.
    int max = Math.max(bufferMax(mBufferMax), mBufferMin);
    long now = System.currentTimeMillis();
    int decayed = 0;
    // free.size() - i counts the free connections from i onward, so the last mBufferMin of them
    // are never closed. E.g. with max 50 and min 1, 53 free connections: the first three are
    // closed as over the maximum, then up to five more only if idle longer than the interval.
    for (int i = 0; i < free.size() && free.size() - i > mBufferMin; i++)
    {
      DBConnectionObj connObj = (DBConnectionObj) free.elementAt(i);
      boolean overMax = free.size() - i > max;
      // The interval is in seconds, hence the * 1000L, which is done in long so the product cannot
      // overflow int.
      boolean stale = mBufferDecayInterval >= 0 && decayed < mBufferDecaySize
                      && now - connObj.getLastUsed() > mBufferDecayInterval * 1000L;
      if (overMax || stale)
      {
        // The connection leaves the pool before it is closed; a close that fails is ignored, and
        // the connection is out of the pool either way.
        pPool.removeElement(connObj);
        if (stale)
          decayed++;
        try
        {
          connObj.getConnection().close();
        }
        catch (SQLException e)
        {
        }
      }
    }
  }

  private DBConnectionObj find(Connection pConn)
  {
    if (pConn == null)
      return null;
    for (Enumeration e = mPools.elements(); e.hasMoreElements();)
    {
      Vector pool = (Vector) e.nextElement();
      synchronized (pool)
      {
        for (int i = 0; i < pool.size(); i++)
        {
          DBConnectionObj connObj = (DBConnectionObj) pool.elementAt(i);
          if (connObj.getConnection() == pConn)
            return connObj;
        }
      }
    }
    return null;
  }

  /**
   * Synchronized on the pool manager, so two first borrowers of one database get the same Vector.
   */
  private synchronized Vector getPool(String pDBIdentifier)
  {
    Vector pool = (Vector) mPools.get(pDBIdentifier);
    if (pool == null)
    {
      pool = new Vector();
      mPools.put(pDBIdentifier, pool);
    }
    return pool;
  }

  private static boolean isUsable(Connection pConn)
  {
    try
    {
      return pConn != null && !pConn.isClosed();
    }
    catch (SQLException e)
    {
      return false;
    }
  }

  private static void log(AppsLog pLog, String pMessage)
  {
    if (pLog != null && pLog.isEnabled())
      pLog.write(DBConnObjPool.class.getName(), pMessage, Log.STATEMENT);
  }
}
