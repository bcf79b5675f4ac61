// Stand-in for the map rendering engine: XFViewPort.
package oracle.sdovis;

public class XFViewPort {
}
