// Stand-in for the map rendering engine: AnnotationTextTheme.
package oracle.sdovis;

public class AnnotationTextTheme {
}
