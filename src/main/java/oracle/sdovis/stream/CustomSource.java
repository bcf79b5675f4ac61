package oracle.sdovis.stream;

public class CustomSource {
}
