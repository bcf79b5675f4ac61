// Stand-in for the map rendering engine: CustomGeomTheme.
package oracle.sdovis;

public class CustomGeomTheme {
}
