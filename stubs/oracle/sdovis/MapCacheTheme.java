// Stand-in for the map rendering engine: MapCacheTheme.
package oracle.sdovis;

public class MapCacheTheme {
}
