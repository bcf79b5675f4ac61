package oracle.sdovis;

public class BasemapCache {
}
