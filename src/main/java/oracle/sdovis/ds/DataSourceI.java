package oracle.sdovis.ds;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sdovis.BasemapCache;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ThemeCache;

/**
 * A named source of map data registered in DSManager.
 */
public interface DataSourceI {

  String getName();

  Connection getConnection() throws SQLException;

  StyleCache getStyleCache();

  ThemeCache getThemeCache();

  BasemapCache getBasemapCache();
}
