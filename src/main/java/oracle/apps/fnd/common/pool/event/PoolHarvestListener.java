package oracle.apps.fnd.common.pool.event;

/**
 * A pool listener that is told when the pool takes back (harvests) the connection it borrowed.
 */
public interface PoolHarvestListener extends PoolListener
{
}
