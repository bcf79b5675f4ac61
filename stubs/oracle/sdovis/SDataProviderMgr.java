// Stand-in for the map rendering engine: SDataProviderMgr.
package oracle.sdovis;

public class SDataProviderMgr {
}
