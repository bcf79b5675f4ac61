// Stand-in for the map rendering engine: MapMaker.
package oracle.sdovis;

public class MapMaker {
}
