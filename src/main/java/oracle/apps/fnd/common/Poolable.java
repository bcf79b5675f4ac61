/*
 * Lets a pool record and read which thread has an object.
 */
package oracle.apps.fnd.common;

/**
 * An object a pool hands out. A borrowed object is bound to the thread that borrowed it, unless
 * that is set to null (a dedicated object).
 */
public interface Poolable
{
  void setBorrowingThread(Thread pThread);

  Thread getBorrowingThread();
}
