package oracle.sdovis.util;

public class XMLDOMParser {
}
