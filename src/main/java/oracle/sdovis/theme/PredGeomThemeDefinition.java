package oracle.sdovis.theme;

public class PredGeomThemeDefinition {
}
