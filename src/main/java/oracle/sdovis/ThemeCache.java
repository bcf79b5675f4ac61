package oracle.sdovis;

public class ThemeCache {
}
