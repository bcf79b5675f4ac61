package oracle.sdovis.theme;

public class ThemeDefinition {
}
