/*
 * Records listeners against their owners, and removes them by listener alone.
 */
package oracle.apps.fnd.common.pool.event;

/**
 * A pooled object that keeps the listeners of its borrowers.
 */
public interface PoolHarvestNotifier
{
  void addListener(Object pOwner, PoolListener pListener);

  void removeListener(PoolListener pListener);
}
