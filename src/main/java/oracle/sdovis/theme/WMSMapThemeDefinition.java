package oracle.sdovis.theme;

public class WMSMapThemeDefinition {
}
