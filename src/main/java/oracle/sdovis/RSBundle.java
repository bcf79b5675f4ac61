package oracle.sdovis;

public class RSBundle {
}
