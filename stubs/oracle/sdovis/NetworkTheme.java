// Stand-in for the map rendering engine: NetworkTheme.
package oracle.sdovis;

public class NetworkTheme {
}
