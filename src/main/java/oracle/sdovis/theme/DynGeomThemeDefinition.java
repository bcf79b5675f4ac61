package oracle.sdovis.theme;

public class DynGeomThemeDefinition {
}
