// Stand-in for the map rendering engine: TopologyThemeProducer.
package oracle.sdovis.theme;

public class TopologyThemeProducer {
}
