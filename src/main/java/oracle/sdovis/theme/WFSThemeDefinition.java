package oracle.sdovis.theme;

public class WFSThemeDefinition {
}
