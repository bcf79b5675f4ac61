/*
 * Carries the priority that an entry is put with into an AppsCache.
 */
package oracle.apps.fnd.cache;

/**
 * The settings of a cache entry.
 */
public class Attributes
{
  private Priority mPriority = Priority.HIGH;

  public void setPriority(Priority pPriority)
  {
    // Null resets the priority to HIGH, the default, so getPriority never returns null.
    mPriority = pPriority == null ? Priority.HIGH : pPriority;
  }

  public Priority getPriority()
  {
    return mPriority;
  }
}
