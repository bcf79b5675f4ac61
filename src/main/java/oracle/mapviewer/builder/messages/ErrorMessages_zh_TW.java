/*
 * Traditional Chinese (Taiwan) texts for the builder's error messages, keyed by codes of the form
 * MAPVIEWER-02nnn. The keys fall into numbered blocks: 020xx for database connections, 0205x for
 * saving and copying definitions, 021xx for styles, themes and file output, 022xx for GeoRaster
 * import, and 023xx for spatial data providers. ResourceBundle picks this class from its _zh_TW
 * suffix when that locale is asked for under the base name ErrorMessages in this package.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

public class ErrorMessages_zh_TW extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this to build its lookup table, and it returns the shared static
   * array itself rather than a copy.
   */
  public Object[][] getContents()
  {
      return contents;
  }

  /**
   * Each row is a key and value pair, and every key is distinct. No value holds a {n} placeholder,
   * so formatting one with arguments leaves the text unchanged.
   */
  static final Object[][] contents =
  {
    {"MAPVIEWER-02000", "\u672A\u8F09\u5165\u8CC7\u6599\u5EAB\u9023\u7DDA."},
    {"MAPVIEWER-02001", "\u9023\u7DDA\u6E2C\u8A66\u5931\u6557."},
    {"MAPVIEWER-02002", "\u7121\u6CD5\u8A3B\u518A\u8CC7\u6599\u4F86\u6E90\u9023\u7DDA."},

    {"MAPVIEWER-02050", "\u7121\u6CD5\u5132\u5B58\u57FA\u672C\u5716\u5B9A\u7FA9."},
    {"MAPVIEWER-02051", "\u7121\u6CD5\u5132\u5B58\u6A23\u5F0F\u5B9A\u7FA9."},
    {"MAPVIEWER-02052", "\u7121\u6CD5\u5132\u5B58\u4E3B\u984C\u5B9A\u7FA9."},
    {"MAPVIEWER-02053", "\u7121\u6CD5\u5132\u5B58\u5F71\u50CF\u5206\u5272\u5716\u5C64\u5B9A\u7FA9."},
    {"MAPVIEWER-02054", "\u7121\u6CD5\u8907\u88FD\u63CF\u8FF0\u8CC7\u6599."},
    {"MAPVIEWER-02055", "\u7121\u6CD5\u522A\u9664\u63CF\u8FF0\u8CC7\u6599."},

    {"MAPVIEWER-02100", "\u7121\u6548\u7684\u9032\u968E\u6A23\u5F0F\u985E\u578B."},
    {"MAPVIEWER-02101", "\u7121\u6CD5\u5EFA\u7ACB\u4E3B\u984C\u5B9A\u7FA9."},
    {"MAPVIEWER-02102", "\u7121\u6CD5\u5256\u6790\u5341\u516D\u9032\u4F4D\u503C."},
    {"MAPVIEWER-02103", "\u7121\u6CD5\u5256\u6790\u6A23\u5F0F\u5B9A\u7FA9."},
    {"MAPVIEWER-02104", "\u7CFB\u7D71\u5C07\u7121\u6CD5\u5132\u5B58\u6B64\u6A94\u6848."},
    {"MAPVIEWER-02105", "\u7121\u6CD5\u5132\u5B58 HTML \u6A94\u6848."},

    {"MAPVIEWER-02200", "\u7121\u6548\u7684\u7DB2\u683C\u65B9\u584A\u5927\u5C0F."},
    {"MAPVIEWER-02201", "\u7121\u6CD5\u5EFA\u7ACB GeoRaster \u8868\u683C."},
    {"MAPVIEWER-02202", "\u7121\u6CD5\u5EFA\u7ACB GeoRaster \u7DB2\u683C\u8CC7\u6599\u8868\u683C."},
    {"MAPVIEWER-02203", "\u7121\u6CD5\u63D2\u5165 GeoRaster \u8A18\u9304."},
    {"MAPVIEWER-02204", "\u7121\u6CD5\u532F\u5165\u5F71\u50CF\u6A94."},
    {"MAPVIEWER-02205", "\u7121\u6CD5\u53C3\u7167 GeoRaster \u7269\u4EF6\u7684\u5730\u7406\u4F4D\u7F6E."},
    {"MAPVIEWER-02206", "\u7121\u6CD5\u66F4\u65B0 GeoRaster \u7269\u4EF6\u7684\u7A7A\u9593\u64F4\u5145\u5340\u584A."},
    {"MAPVIEWER-02207", "\u7121\u6CD5\u7522\u751F GeoRaster \u7269\u4EF6\u7684\u91D1\u5B57\u5854\u5716\u50CF."},
    {"MAPVIEWER-02208", "\u7121\u6CD5\u64F7\u53D6 GeoRaster \u7269\u4EF6\u5927\u5C0F."},
    {"MAPVIEWER-02209", "\u7121\u6CD5\u5132\u5B58 GeoRaster \u63CF\u8FF0\u8CC7\u6599."},
    {"MAPVIEWER-02210", "\u7121\u6CD5\u5EFA\u7ACB GeoRaster \u8868\u683C\u7684\u7A7A\u9593\u7D22\u5F15."},

    {"MAPVIEWER-02300", "\u672A\u8A3B\u518A\u7A7A\u9593\u8CC7\u6599\u63D0\u4F9B\u8005."},
    {"MAPVIEWER-02301", "\u7121\u6CD5\u8D77\u59CB\u7A7A\u9593\u8CC7\u6599\u63D0\u4F9B\u8005."},
    {"MAPVIEWER-02302", "\u7121\u6CD5\u5EFA\u7ACB\u7A7A\u9593\u63D0\u4F9B\u8005\u985E\u5225\u57F7\u884C\u8655\u7406."}
  };
}
