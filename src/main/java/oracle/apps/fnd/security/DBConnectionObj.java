/*
 * Wraps one JDBC connection with the state that DBConnObjPool keeps in step through borrow and
 * release: borrow records the session, protection, current thread and time, and release clears
 * them and the listeners. The two need flags start true, so a new connection is set up on its
 * first use; the pool sets them back to true on return when PL/SQL reset is on.
 */
package oracle.apps.fnd.security;

import java.sql.Connection;
import java.util.Vector;

import oracle.apps.fnd.common.Poolable;
import oracle.apps.fnd.common.pool.event.PoolHarvestNotifier;
import oracle.apps.fnd.common.pool.event.PoolListener;

/**
 * A pooled database connection with the state that its next borrower must set up: the
 * applications session (apps_initialize) and the NLS settings (alter session).
 */
public class DBConnectionObj implements Poolable, PoolHarvestNotifier
{
  private Connection mConn;
  private String mDBIdentifier;
  private boolean mNeedAppInit = true;
  private boolean mNeedAltSession = true;
  private boolean mBorrowed;
  private boolean mProtected;
  private Thread mBorrowingThread;
  private String mSessionId;
  private int mReleaseLevel;
  /**
   * Milliseconds of the last borrow or release; decay compares it with the buffer decay interval
   * to close idle connections.
   */
  private long mLastUsed = System.currentTimeMillis();
  private Vector mListeners = new Vector();

  DBConnectionObj(Connection pConn, String pDBIdentifier)
  {
    mConn = pConn;
    mDBIdentifier = pDBIdentifier;
  }

  public Connection getConnection()
  {
    return mConn;
  }

  public String getDBIdentifier()
  {
    return mDBIdentifier;
  }

  public boolean needAppInit()
  {
    return mNeedAppInit;
  }

  public void setNeedAppInit(boolean pNeed)
  {
    mNeedAppInit = pNeed;
  }

  public boolean needAltSession()
  {
    return mNeedAltSession;
  }

  public void setNeedAltSession(boolean pNeed)
  {
    mNeedAltSession = pNeed;
  }

  public void setBorrowingThread(Thread pThread)
  {
    mBorrowingThread = pThread;
  }

  public Thread getBorrowingThread()
  {
    return mBorrowingThread;
  }

  public void addListener(Object pOwner, PoolListener pListener)
  {
    // A null listener, or one already added, is ignored, so each listener is kept once.
    if (pListener != null && !mListeners.contains(pListener))
      mListeners.addElement(pListener);
  }

  public void removeListener(PoolListener pListener)
  {
    mListeners.removeElement(pListener);
  }

  Vector getListeners()
  {
    return mListeners;
  }

  boolean isBorrowed()
  {
    return mBorrowed;
  }

  void borrow(String pSessionId, boolean pProtected)
  {
    mBorrowed = true;
    mProtected = pProtected;
    mSessionId = pSessionId;
    // The borrowing thread is whichever thread calls borrow, that is, the pool caller's thread.
    mBorrowingThread = Thread.currentThread();
    mLastUsed = System.currentTimeMillis();
  }

  void release()
  {
    mBorrowed = false;
    mProtected = false;
    mSessionId = null;
    mBorrowingThread = null;
    // Listeners belong to one borrow and are dropped when the connection goes back to the pool.
    mListeners.removeAllElements();
    mLastUsed = System.currentTimeMillis();
  }

  boolean isProtected()
  {
    return mProtected;
  }

  String getSessionId()
  {
    return mSessionId;
  }

  long getLastUsed()
  {
    return mLastUsed;
  }

  int getReleaseLevel()
  {
    return mReleaseLevel;
  }

  void setReleaseLevel(int pReleaseLevel)
  {
    mReleaseLevel = pReleaseLevel;
  }
}
