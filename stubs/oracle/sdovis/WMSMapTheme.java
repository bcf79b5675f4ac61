// Stand-in for the map rendering engine: WMSMapTheme.
package oracle.sdovis;

public class WMSMapTheme {
}
