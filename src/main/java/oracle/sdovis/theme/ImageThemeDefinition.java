package oracle.sdovis.theme;

public class ImageThemeDefinition {
}
