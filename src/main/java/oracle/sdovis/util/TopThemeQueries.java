package oracle.sdovis.util;

public class TopThemeQueries {
}
