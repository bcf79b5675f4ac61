package oracle.sdovis.theme;

public class NetworkThemeDefinition {
}
