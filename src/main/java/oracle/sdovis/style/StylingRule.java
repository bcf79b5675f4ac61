package oracle.sdovis.style;

public class StylingRule {
}
