package oracle.sdovis.text;

public class AnnotationText {
}
