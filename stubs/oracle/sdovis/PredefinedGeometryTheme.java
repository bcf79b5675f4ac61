// Stand-in for the map rendering engine: PredefinedGeometryTheme.
package oracle.sdovis;

public class PredefinedGeometryTheme {
}
