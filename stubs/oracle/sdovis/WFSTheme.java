// Stand-in for the map rendering engine: WFSTheme.
package oracle.sdovis;

public class WFSTheme {
}
