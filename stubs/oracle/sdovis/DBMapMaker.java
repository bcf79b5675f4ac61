// Stand-in for the map rendering engine: DBMapMaker.
package oracle.sdovis;

public class DBMapMaker {
}
