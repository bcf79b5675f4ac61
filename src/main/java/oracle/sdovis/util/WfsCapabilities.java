package oracle.sdovis.util;

public class WfsCapabilities {
}
