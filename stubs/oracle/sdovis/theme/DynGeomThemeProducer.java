// Stand-in for the map rendering engine: DynGeomThemeProducer.
package oracle.sdovis.theme;

public class DynGeomThemeProducer {
}
