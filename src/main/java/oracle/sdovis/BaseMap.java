package oracle.sdovis;

public class BaseMap {
}
