package oracle.sdovis.theme;

public class AnnotationTextThemeDefinition {
}
