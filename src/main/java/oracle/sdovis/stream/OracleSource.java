package oracle.sdovis.stream;

public class OracleSource {
}
