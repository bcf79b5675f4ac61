// Stand-in for the map rendering engine: StyledFeature.
package oracle.sdovis;

public class StyledFeature {
}
