/*
 * Caches the styles and TrueType fonts of one data source under upper-cased names. On a style
 * miss, a style table reads from USER_SDO_STYLES, or from ALL_SDO_STYLES for OWNER:NAME. The style
 * is cached and then resolves the styles it refers to against this same cache. On a font miss, the
 * TTF row is queried directly and an AWT font is built from its stored bytes.
 */
package oracle.sdovis;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleTable;

/**
 * The styles of one data source by name (upper case); a style not yet cached is read from the
 * data source's styles.
 */
public class StyleCache {

  private final String dataSource;
  private final Hashtable<String, Style> styles = new Hashtable<String, Style>();
  private final Hashtable<String, TruetypeFont> fonts = new Hashtable<String, TruetypeFont>();

  public StyleCache(String dataSource) {
    this.dataSource = dataSource;
  }

  public void put(String name, Style style) {
    // Upper-casing here and in get makes names case-insensitive; toUpperCase uses the default
    // locale.
    if (name != null && style != null)
      styles.put(name.toUpperCase(), style);
  }

  public void remove(String name) {
    if (name != null)
      styles.remove(name.toUpperCase());
  }

  /** The style of the given name (NAME or OWNER:NAME), or null. */
  public Style get(String name) {
    if (name == null)
      return null;
    String key = name.toUpperCase();
    Style s = styles.get(key);
    if (s != null)
      return s;
    // A colon after the first character marks an owner-qualified name, which needs the all-users
    // table. A leading colon doesn't count.
    StyleTable table = key.indexOf(':') > 0 ? new AllStyleTable(dataSource, "ALL_SDO_STYLES") :
                       new StyleTable(dataSource, "USER_SDO_STYLES");
    s = table.getStyleObject(key);
    if (s != null) {
      // Cached before resolveStyles runs, so any lookups through this cache during resolution
      // already find this style.
      styles.put(key, s);
      s.resolveStyles(this, null);
    }
    return s;
  }

  public void removeFont(String name) {
    if (name != null)
      fonts.remove(name.toUpperCase());
  }

  /** The TrueType font stored under the given name, or null. */
  public TruetypeFont getFont(String name) {
    if (name == null)
      return null;
    String key = name.toUpperCase();
    TruetypeFont f = fonts.get(key);
    if (f != null)
      return f;
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null)
      return null;
    try {
      Connection conn = ds.getConnection();
      try {
        PreparedStatement ps = conn.prepareStatement(
          "select name, description, image from user_sdo_styles where type = 'TTF' and name = ?");
        ps.setString(1, key);
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
          f = new TruetypeFont();
          f.setName(rs.getString(1));
          f.setDescription(rs.getString(2));
          Blob b = rs.getBlob(3);
          // The whole blob is read at once; Blob offsets start at 1, and the length is cast to
          // int.
          f.setFontData(b == null ? null : b.getBytes(1, (int) b.length()));
          if (f.getFontData() != null) {
            try {
              f.setFont(java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT,
                                                 new java.io.ByteArrayInputStream(f.getFontData())));
            } catch (java.awt.FontFormatException | java.io.IOException e) {
              // Bytes that are not a valid TrueType font still produce a cached entry, with its
              // raw data and a null Font.
              f.setFont(null);
            }
          }
          // Only fonts that were found are cached, so a missing name is queried again on every
          // call.
          fonts.put(key, f);
        }
        rs.close();
        ps.close();
      } finally {
        conn.close();
      }
    } catch (SQLException e) {
      // Any SQL failure, including one from closing the connection, gives null.
      return null;
    }
    return f;
  }
}
