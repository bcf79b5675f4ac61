package oracle.sdovis;

public class CoordArray {
}
