package oracle.sdovis;

public class CacheMgr2 {
}
