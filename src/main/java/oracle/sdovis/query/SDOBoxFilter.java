package oracle.sdovis.query;

/**
 * SQL predicates that select the rows whose geometry meets a query window.
 */
public class SDOBoxFilter {

  private SDOBoxFilter() {
  }

  /**
   * An SDO_FILTER predicate on the column with the window (xl, yl, xh, yh) as four bind
   * parameters; params, when given, are the filter's extra parameters.
   */
  public static String getGenericFilterPredicate(String column, int srid, boolean is9i, String params) {
    String window = "MDSYS.SDO_GEOMETRY(2003, " + (srid == 0 ? "NULL" : String.valueOf(srid)) +
      ", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(?, ?, ?, ?))";
    return "MDSYS.SDO_FILTER(" + column + ", " + window + ", 'querytype=WINDOW" +
      (params == null ? "" : " " + params) + "') = 'TRUE'";
  }
}
