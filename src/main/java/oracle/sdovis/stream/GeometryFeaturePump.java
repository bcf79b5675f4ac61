package oracle.sdovis.stream;

public class GeometryFeaturePump {
}
