// Stand-in for the map rendering engine: Legend.
package oracle.sdovis;

public class Legend {
}
