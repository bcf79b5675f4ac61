package oracle.sdovis;

public class MapTable {
}
