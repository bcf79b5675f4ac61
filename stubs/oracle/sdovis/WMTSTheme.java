// Stand-in for the map rendering engine: WMTSTheme.
package oracle.sdovis;

public class WMTSTheme {
}
