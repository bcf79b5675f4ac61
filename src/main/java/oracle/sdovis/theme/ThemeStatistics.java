package oracle.sdovis.theme;

public class ThemeStatistics {
}
