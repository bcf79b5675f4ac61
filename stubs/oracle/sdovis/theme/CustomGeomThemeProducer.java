// Stand-in for the map rendering engine: CustomGeomThemeProducer.
package oracle.sdovis.theme;

public class CustomGeomThemeProducer {
}
