// Stand-in for the map rendering engine: VisContext.
package oracle.sdovis;

public class VisContext {
}
