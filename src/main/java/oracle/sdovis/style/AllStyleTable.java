/*
 * Looks up styles in a view that has an OWNER column, adding an owner filter when the style name
 * holds a colon after its first character.
 */
package oracle.sdovis.style;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The styles that a data source's user can see (ALL_SDO_STYLES, with an OWNER column); a name
 * of the form OWNER:NAME picks another user's style.
 */
public class AllStyleTable extends StyleTable {

  public AllStyleTable(String dataSource, String tableName) {
    super(dataSource, tableName);
  }

  protected String whereClause(String styleName) {
    // A colon at position 0 does not count, so ":X" is searched as a plain name.
    return styleName.indexOf(':') > 0 ? " where owner = ? and name = ?" : " where name = ?";
  }

  protected void bind(PreparedStatement ps, String styleName) throws SQLException {
    int i = styleName.indexOf(':');
    if (i > 0) {
      // "gis:roads" binds GIS and ROADS; only the first colon splits, so any later colon stays
      // part of the name.
      ps.setString(1, styleName.substring(0, i).toUpperCase());
      ps.setString(2, styleName.substring(i + 1).toUpperCase());
    } else
      ps.setString(1, styleName.toUpperCase());
  }
}
