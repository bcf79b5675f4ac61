package oracle.sdovis.util;

public class EsapiUtil {
}
