/*
 * Holds the per-context objects and routes connection handling. The getJDBCConnection overloads
 * fill in a null owner and the session ID before calling the subclass's three-argument form, and
 * releases go to the session manager under a session ID. The copy constructor gives the new
 * context its own copies of the stores by passing itself to AOLCloneableUtils, shares the log, and
 * starts with no connection and no session ID.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;

import oracle.apps.fnd.security.DBConnectionObj;
import oracle.apps.fnd.security.SessionManager;

/**
 * The base of the application contexts: the stores a context holds (environment, resources,
 * preferences, profiles), its error stack and log, its session manager and the connection it
 * currently uses. Connections are borrowed from, and returned to, the pool through the session
 * manager.
 */
public abstract class Context implements Cloneable
{
  protected Log mLog;
  protected EnvironmentStore mEnvStore;
  protected ErrorStack mErrorStack;
  protected ResourceStore mResStore;
  protected PreferenceStore mPrefsStore;
  protected AppsProfileStore mProfsStore;
  protected SessionManager mSessionManager;
  /** The connection the context currently uses, if any. */
  protected Connection mConn;
  protected String mSessionId;

  protected Context()
  {
    // Every context has an error stack from the start, so stores can report errors without a null
    // check.
    mErrorStack = new ErrorStack(this);
  }

  /**
   * A copy of pCtx: each store is copied for the new context; the connection is not.
   */
  protected Context(Context pCtx)
  {
    // The log is shared with the source context, not copied.
    mLog = pCtx.mLog;
    // this is the new context, so each store's clone sees a context other than its own and returns
    // a copy.
    mEnvStore = (EnvironmentStore) AOLCloneableUtils.clone(this, pCtx.mEnvStore);
    mErrorStack = (ErrorStack) AOLCloneableUtils.clone(this, pCtx.mErrorStack);
    // A source without an error stack still gives the copy one.
    if (mErrorStack == null)
      mErrorStack = new ErrorStack(this);
    mResStore = (ResourceStore) AOLCloneableUtils.clone(this, pCtx.mResStore);
    mPrefsStore = (PreferenceStore) AOLCloneableUtils.clone(this, pCtx.mPrefsStore);
    mProfsStore = (AppsProfileStore) AOLCloneableUtils.clone(this, pCtx.mProfsStore);
    mSessionManager = (SessionManager) AOLCloneableUtils.clone(this, pCtx.mSessionManager);
  }

  public Log getLog()
  {
    return mLog;
  }

  public void setLog(Log pLog)
  {
    mLog = pLog;
  }

  public EnvironmentStore getEnvStore()
  {
    return mEnvStore;
  }

  public ErrorStack getErrorStack()
  {
    return mErrorStack;
  }

  public ResourceStore getResourceStore()
  {
    return mResStore;
  }

  public PreferenceStore getPreferenceStore()
  {
    return mPrefsStore;
  }

  public AppsProfileStore getProfileStore()
  {
    return mProfsStore;
  }

  public SessionManager getSessionManager()
  {
    return mSessionManager;
  }

  /**
   * The name under which the context borrows its connections.
   */
  public String getSessionId()
  {
    // Fixed at first use; mSessionId is not copied, so a copied context gets its own ID from
    // toString.
    if (mSessionId == null)
      mSessionId = toString();
    return mSessionId;
  }

  /**
   * The connection of the context; it becomes the context's current connection.
   */
  public Connection getJDBCConnection()
  {
    return getJDBCConnection(null);
  }

  /**
   * The connection of the context for pThis.
   */
  public Connection getJDBCConnection(Object pThis)
  {
    return getJDBCConnection(pThis, getSessionId());
  }

  public abstract Connection getJDBCConnection(Object pThis, String pSessionId);

  /**
   * Returns the current connection of the context to the pool.
   */
  public void releaseJDBCConnection()
  {
    Connection conn = mConn;
    // Cleared before the release, so a second call finds nothing to return.
    mConn = null;
    if (conn != null)
      releaseJDBCConnection(conn, getSessionId());
  }

  /**
   * Returns a connection to the pool.
   */
  public void releaseJDBCConnection(Connection pConn, String pSessionId)
  {
    if (pConn == null)
      return;
    // Releasing the current connection through this form also clears it.
    if (pConn == mConn)
      mConn = null;
    // Without a session manager the connection is only forgotten, not returned.
    if (mSessionManager != null)
      mSessionManager.returnConnection(pConn, pSessionId);
  }

  /**
   * Borrows a connection from the pool through the session manager; null without one.
   */
  protected DBConnectionObj borrowConnection(Object pThis, String pSessionId,
                                             boolean pIsProtected)
  {
    if (mSessionManager == null)
      return null;
    return mSessionManager.borrowConnection(pThis, pSessionId, pIsProtected);
  }
}
