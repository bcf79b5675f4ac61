package oracle.sdovis.theme;

public class TopologyThemeDefinition {
}
