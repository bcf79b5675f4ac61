// Stand-in for the map rendering engine: LocalThemeDataProducer.
package oracle.sdovis.theme;

public class LocalThemeDataProducer {
}
