package oracle.sdovis.theme;

public class MapCacheThemeDefinition {
}
