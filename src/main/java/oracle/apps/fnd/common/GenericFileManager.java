/*
 * Ties file services to one AppsContext. clone gives a new manager bound to another AppsContext,
 * and returns null for a null context, the same context, or a context of another kind.
 */
package oracle.apps.fnd.common;

/**
 * The file services of a context; it is bound to the context and copied with it.
 */
public class GenericFileManager implements AOLCloneable
{
  private AppsContext mCtx;

  public GenericFileManager(AppsContext pCtx)
  {
    mCtx = pCtx;
  }

  public AppsContext getContext()
  {
    return mCtx;
  }

  public Object clone(Context ctx)
  {
    if (ctx == null || ctx == mCtx || !(ctx instanceof AppsContext))
      return null;
    return new GenericFileManager((AppsContext) ctx);
  }
}
