// Stand-in for the map rendering engine: GeoRasterThemeProducer.
package oracle.sdovis.theme;

public class GeoRasterThemeProducer {
}
