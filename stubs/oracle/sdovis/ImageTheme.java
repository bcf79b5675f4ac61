// Stand-in for the map rendering engine: ImageTheme.
package oracle.sdovis;

public class ImageTheme {
}
