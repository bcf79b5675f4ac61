package oracle.sdovis.util;

public class DBTable {
}
