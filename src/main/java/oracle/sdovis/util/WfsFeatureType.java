package oracle.sdovis.util;

public class WfsFeatureType {
}
