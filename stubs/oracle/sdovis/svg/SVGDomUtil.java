// Stand-in for the map rendering engine: SVGDomUtil.
package oracle.sdovis.svg;

public class SVGDomUtil {
}
