package oracle.sdovis;

public class VisConstants {
}
