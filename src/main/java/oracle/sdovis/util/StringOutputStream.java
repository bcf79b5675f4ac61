package oracle.sdovis.util;

public class StringOutputStream {
}
