package oracle.sdovis;

public class Unpickle81 {
}
