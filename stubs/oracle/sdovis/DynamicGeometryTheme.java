// Stand-in for the map rendering engine: DynamicGeometryTheme.
package oracle.sdovis;

public class DynamicGeometryTheme {
}
