package oracle.sdovis;

public class ElementIterator {
}
