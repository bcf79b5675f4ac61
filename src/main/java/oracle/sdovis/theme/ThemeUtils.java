package oracle.sdovis.theme;

public class ThemeUtils {
}
