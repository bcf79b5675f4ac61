package oracle.sdovis.util;

public class ImageUtils {
}
