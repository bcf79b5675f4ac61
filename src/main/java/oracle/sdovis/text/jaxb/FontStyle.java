package oracle.sdovis.text.jaxb;

public class FontStyle {
}
