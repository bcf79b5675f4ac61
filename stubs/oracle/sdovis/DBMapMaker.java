// Stand-in for the map rendering engine: a map maker on a data source.
package oracle.sdovis;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.style.Style;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;

public class DBMapMaker extends MapMaker {

  private String masterDataSource;
  private String cacheSubRegionName;

  public DBMapMaker(String dataSource) {
    setMasterDataSource(dataSource);
  }

  public String getMasterDataSource() { return masterDataSource; }

  public void setMasterDataSource(String ds) {
    masterDataSource = ds;
    vc.setMasterDataSourceName(ds);
    cacheSubRegionName = null;
  }

  public void setMasterSRID(int srid) { vc.setMasterSRID(srid); }

  public Style getStyleWithName(String name) {
    StyleCache sc = oracle.sdovis.ds.DSManager.getStyleCache(masterDataSource);
    return sc == null ? null : sc.get(name);
  }

  /** The cache region of the master data source's database account. */
  public String getCacheSubRegionName() {
    if (cacheSubRegionName == null && masterDataSource != null) {
      Connection conn = null;
      try {
        conn = DSUtil.getDBConnection(masterDataSource, vc);
        cacheSubRegionName = CacheMgr2.getSubRegionName(conn);
        CacheMgr2.createSubRegion(cacheSubRegionName);
      } catch (SQLException e) {
        cacheSubRegionName = null;
      } finally {
        DSUtil.closeDBConnection(conn, masterDataSource);
      }
    }
    return cacheSubRegionName;
  }

  /** Adds a theme of the themes table by name. */
  public void addPredefinedTheme(String name) {
    ThemeDefinition def = oracle.sdovis.ds.DSManager.get(masterDataSource).getThemeCache()
                                                   .getOrLoadThemeDefinition(name);
    if (def instanceof PredGeomThemeDefinition)
      addTheme(new PredefinedGeometryTheme((PredGeomThemeDefinition) def));
    else if (def instanceof DynGeomThemeDefinition)
      addTheme(new DynamicGeometryTheme((DynGeomThemeDefinition) def));
  }
}
