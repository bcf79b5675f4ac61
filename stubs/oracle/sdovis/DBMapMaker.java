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

  /** Adds the themes of a base map (USER_SDO_MAPS), in the order of its definition, with their scale ranges. */
  public void addPredefinedMap(String name) throws SQLException {
    oracle.sdovis.ds.DataSourceI ds = oracle.sdovis.ds.DSManager.get(masterDataSource);
    BasemapCache bc = ds.getBasemapCache();
    String def = bc.get(name);
    if (def == null) {
      try (Connection conn = ds.getConnection();
           java.sql.PreparedStatement ps = conn.prepareStatement("select definition from user_sdo_maps where name = ?")) {
        ps.setString(1, name.toUpperCase());
        java.sql.ResultSet rs = ps.executeQuery();
        if (rs.next()) {
          java.sql.Clob c = rs.getClob(1);
          def = c.getSubString(1, (int) c.length());
          bc.put(name, def);
        }
      }
    }
    if (def == null)
      throw new SQLException("Base map not found: " + name);
    oracle.sdovis.util.XMLDOMParser p = new oracle.sdovis.util.XMLDOMParser();
    if (!p.parse(def))
      throw new SQLException("Invalid base map definition: " + name);
    org.w3c.dom.NodeList nl = p.getElementNodes("theme");
    for (int i = 0; i < nl.getLength(); i++)
      addPredefinedTheme(oracle.sdovis.util.XMLDOMParser.getAttribute(nl.item(i), "name"), masterDataSource, themes.size(),
                         MapTable.extractThemeModifiers(p, nl.item(i)), null, null);
  }

  /** Adds a theme of the themes table by name. */
  public void addPredefinedTheme(String name) {
    addPredefinedTheme(name, masterDataSource, themes.size(), null, null, null);
  }

  /**
   * Adds a theme of a data source's themes table at the index, with the decorator (may be
   * null), binding parameters and definition to use instead of the stored one (both may be null).
   */
  public void addPredefinedTheme(String name, String dataSource, int index,
                                 oracle.mapviewer.share.theme.ThemeDecorator decorator,
                                 Object[] bindingParameters, ThemeDefinition definition) {
    ThemeDefinition def = definition != null ? definition :
      oracle.sdovis.ds.DSManager.get(dataSource).getThemeCache().getOrLoadThemeDefinition(name);
    Theme t;
    if (def instanceof PredGeomThemeDefinition)
      t = new PredefinedGeometryTheme(name, (PredGeomThemeDefinition) def, bindingParameters);
    else if (def instanceof DynGeomThemeDefinition)
      t = new DynamicGeometryTheme((DynGeomThemeDefinition) def, bindingParameters);
    else if (def instanceof oracle.sdovis.theme.ImageThemeDefinition)
      t = new ImageTheme((oracle.sdovis.theme.ImageThemeDefinition) def);
    else if (def instanceof oracle.sdovis.theme.TopologyThemeDefinition)
      t = new TopologyTheme((oracle.sdovis.theme.TopologyThemeDefinition) def);
    else if (def instanceof oracle.sdovis.theme.CustomGeomThemeDefinition)
      t = new CustomGeomTheme((oracle.sdovis.theme.CustomGeomThemeDefinition) def);
    else
      throw new IllegalArgumentException("Theme not found or not a geometry theme: " + name);
    if (decorator != null)
      t.setDecorator(decorator);
    addTheme(t, Math.min(Math.max(index, 0), themes.size()));
  }
}
