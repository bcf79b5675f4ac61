package oracle.sdovis.theme;

public class CustomGeomThemeDefinition {
}
