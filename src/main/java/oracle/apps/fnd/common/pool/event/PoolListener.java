package oracle.apps.fnd.common.pool.event;

import java.util.EventListener;

/**
 * An object registered with the pool for the connection it uses.
 */
public interface PoolListener extends EventListener
{
}
