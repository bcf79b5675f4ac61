package oracle.sdovis;

public class ThemeTable {
}
