// Stand-in for the map rendering engine: ThemeDataProducer.
package oracle.sdovis.theme;

public interface ThemeDataProducer {
}
