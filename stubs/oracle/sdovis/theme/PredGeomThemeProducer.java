// Stand-in for the map rendering engine: PredGeomThemeProducer.
package oracle.sdovis.theme;

public class PredGeomThemeProducer {
}
