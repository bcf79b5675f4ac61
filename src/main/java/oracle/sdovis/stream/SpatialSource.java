package oracle.sdovis.stream;

public class SpatialSource {
}
