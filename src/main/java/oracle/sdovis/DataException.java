package oracle.sdovis;

public class DataException extends Exception {
}
