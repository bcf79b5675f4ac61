/*
 * Used by the Context copy constructor to give each store of the new context its own copy, where
 * the store supports one.
 */
package oracle.apps.fnd.common;

/**
 * Copies the objects that a context holds for a new context.
 */
public class AOLCloneableUtils
{
  /**
   * Returns the copy of pObject bound to pCtx. An object that is not AOLCloneable, or that gives
   * no copy, is shared as it is.
   */
  public static Object clone(Context pCtx, Object pObject)
  {
    if (pObject == null)
      return null;
    if (pObject instanceof AOLCloneable)
    {
      Object copy = ((AOLCloneable) pObject).clone(pCtx);
      // A null copy means the object is already bound to pCtx, so the original is kept.
      if (copy != null)
        return copy;
    }
    return pObject;
  }
}
