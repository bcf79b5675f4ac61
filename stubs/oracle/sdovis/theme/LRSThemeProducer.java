// Stand-in for the map rendering engine: LRSThemeProducer.
package oracle.sdovis.theme;

public class LRSThemeProducer {
}
