package oracle.sdovis.util;

public class MMExport {
}
