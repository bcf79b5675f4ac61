package oracle.sdovis.util;

public class MMImport {
}
