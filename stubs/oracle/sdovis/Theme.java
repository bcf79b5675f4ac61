// Stand-in for the map rendering engine: Theme.
package oracle.sdovis;

public class Theme {
}
