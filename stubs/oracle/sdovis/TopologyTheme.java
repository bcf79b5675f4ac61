// Stand-in for the map rendering engine: TopologyTheme.
package oracle.sdovis;

public class TopologyTheme {
}
