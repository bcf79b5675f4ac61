package oracle.sdovis.theme;

public class GeoRasterThemeDefinition {
}
