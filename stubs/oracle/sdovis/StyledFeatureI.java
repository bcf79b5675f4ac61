// Stand-in for the map rendering engine: StyledFeatureI.
package oracle.sdovis;

public interface StyledFeatureI {
}
