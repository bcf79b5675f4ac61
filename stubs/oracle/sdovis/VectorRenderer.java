// Stand-in for the map rendering engine: VectorRenderer.
package oracle.sdovis;

public class VectorRenderer {
}
