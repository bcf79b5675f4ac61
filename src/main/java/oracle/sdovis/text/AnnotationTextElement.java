package oracle.sdovis.text;

public class AnnotationTextElement {
}
