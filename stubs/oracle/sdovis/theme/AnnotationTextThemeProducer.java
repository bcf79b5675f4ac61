// Stand-in for the map rendering engine: AnnotationTextThemeProducer.
package oracle.sdovis.theme;

public class AnnotationTextThemeProducer {
}
