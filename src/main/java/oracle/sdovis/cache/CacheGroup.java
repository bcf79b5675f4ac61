package oracle.sdovis.cache;

public class CacheGroup {
}
