// Stand-in for the map rendering engine: LocalTheme.
package oracle.sdovis;

public class LocalTheme {
}
