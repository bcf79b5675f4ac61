package oracle.sdovis.util;

public class SSLUtil {
}
