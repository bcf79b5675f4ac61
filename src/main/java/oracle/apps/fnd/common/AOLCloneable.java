/*
 * Contract by which a store gives a copy of itself bound to another context.
 */
package oracle.apps.fnd.common;

/**
 * An object that a context copies for a new context. clone returns null when asked for the
 * context it is already bound to.
 */
public interface AOLCloneable
{
  Object clone(Context ctx);
}
