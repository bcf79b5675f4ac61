// Stand-in for the map rendering engine: GeoRasterTheme.
package oracle.sdovis;

public class GeoRasterTheme {
}
