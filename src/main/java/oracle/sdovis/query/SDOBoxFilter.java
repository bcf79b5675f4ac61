package oracle.sdovis.query;

public class SDOBoxFilter {
}
