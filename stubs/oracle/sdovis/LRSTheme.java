// Stand-in for the map rendering engine: LRSTheme.
package oracle.sdovis;

public class LRSTheme {
}
