/*
 * Reads map metadata from the data sources that DSManager holds. Every query opens a connection
 * from the named source and, in a finally block, closes the result set, statement and connection
 * while ignoring close errors. listPredefinedThemesType and getThemeInfo query USER_SDO_THEMES and
 * use getThemeType to read theme_type from each theme's styling rules XML. getMapThemes checks the
 * source's base map cache before reading USER_SDO_MAPS, then parses the definition for theme
 * elements. getDefaultDataSource reads a system property on every call.
 */
package oracle.lbs.mapserver.core;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import java.util.ArrayList;
import java.util.Hashtable;

import oracle.sdovis.BaseMap;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The configuration of the map server: its default data source, the XML schemas that requests are
 * validated against, and the map metadata (themes, base maps) of the data sources registered in
 * DSManager.
 */
public class MapperConfig
{
  /** Name of the system property that names the default data source. */
  public static final String DEFAULT_DATA_SOURCE_PROPERTY = "oracle.lbs.default_data_source";

  /**
   * A data source of the configuration.
   */
  public static class DataSourceEntry
  {
    public String name;

    public DataSourceEntry(String name)
    {
      this.name = name;
    }
  }

  /** The XML schemas (bytes) of the requests, by file name such as "mcadminreq.xsd". */
  public Hashtable XSD_Store = new Hashtable();

  public MapperConfig()
  {
  }

  /**
   * Returns the default data source, named by the system property
   * oracle.lbs.default_data_source, or null when none is set.
   */
  public DataSourceEntry getDefaultDataSource()
  {
    // Read on every call, so a change to the property counts at once; a blank value counts as
    // unset, and a set name is trimmed.
    String name = System.getProperty(DEFAULT_DATA_SOURCE_PROPERTY);
    if (name == null || name.trim().length() == 0)
      return null;
    return new DataSourceEntry(name.trim());
  }

  private static Connection getConnection(String dataSource) throws SQLException
  {
    // An unregistered name raises SQLException before any connection is opened.
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null)
      throw new SQLException("Data source [" + dataSource + "] is not defined.");
    return ds.getConnection();
  }

  private static String clobToString(Clob clob) throws SQLException
  {
    if (clob == null)
      return null;
    // getSubString is 1-based, so starting at 1 with the full length reads the whole CLOB as one
    // string.
    return clob.getSubString(1, (int) clob.length());
  }

  /**
   * Returns the theme_type attribute of styling rules; a theme without one is a geometry theme.
   */
  private static String getThemeType(String stylingRules)
  {
    try
    {
      // Any exception while parsing or reading is swallowed, so rules that fail to parse count as
      // a geometry theme.
      Document doc = XMLDOMParser.parseToDoc(stylingRules);
      String type = doc.getDocumentElement().getAttribute("theme_type");
      // A blank attribute also falls through to geometry.
      if (type != null && type.trim().length() > 0)
        return type.trim();
    }
    catch (Exception e)
    {
    }
    return "geometry";
  }

  /**
   * Lists the predefined themes of a data source with their types, by name.
   * @param dataSource data source name
   * @param type the theme type to list (case ignored), or null for all
   * @return one row per theme: the name at [0] and the type at [1]
   */
  public String[][] listPredefinedThemesType(String dataSource, String type)
    throws SQLException
  {
    Connection conn = getConnection(dataSource);
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      // Rows come back sorted by name; the type filter is applied in Java after each theme's rules
      // are parsed, not in SQL.
      st = conn.prepareStatement("select name, styling_rules from user_sdo_themes order by name");
      rs = st.executeQuery();
      ArrayList<String[]> list = new ArrayList<String[]>();
      while (rs.next())
      {
        String themeType = getThemeType(clobToString(rs.getClob(2)));
        // A null type keeps every row; the comparison ignores case, so GEOMETRY matches themes
        // that default to geometry.
        if (type == null || type.equalsIgnoreCase(themeType))
          list.add(new String[] { rs.getString(1), themeType });
      }
      // No matching themes gives a zero-length array, not null.
      return list.toArray(new String[list.size()][]);
    }
    finally
    {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (st != null) try { st.close(); } catch (Exception e) {}
      // Closed in reverse order of opening; each close is wrapped so that one failure neither
      // stops the rest nor replaces the method's own exception.
      try { conn.close(); } catch (Exception e) {}
    }
  }

  /**
   * Returns the themes of a base map, in the order of its definition. The definition is taken
   * from the data source's base map cache, or read from USER_SDO_MAPS and cached.
   * @param basemap base map name
   * @param dataSource data source name
   * @return the themes, or null when the base map is not found
   */
  public BaseMap.PredefinedThemeDesc[] getMapThemes(String basemap, String dataSource)
    throws Exception
  {
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null)
      throw new SQLException("Data source [" + dataSource + "] is not defined.");
    BasemapCache cache = ds.getBasemapCache();
    // A source with no base map cache reads from the table every time and caches nothing.
    String definition = cache == null ? null : cache.get(basemap);
    if (definition == null)
    {
      Connection conn = ds.getConnection();
      PreparedStatement st = null;
      ResultSet rs = null;
      try
      {
        // The name is bound as a parameter and matched exactly, with no change of case.
        st = conn.prepareStatement("select definition from user_sdo_maps where name = ?");
        st.setString(1, basemap);
        rs = st.executeQuery();
        if (rs.next())
          definition = clobToString(rs.getClob(1));
      }
      finally
      {
        if (rs != null) try { rs.close(); } catch (Exception e) {}
        if (st != null) try { st.close(); } catch (Exception e) {}
        try { conn.close(); } catch (Exception e) {}
      }
      // An unknown base map returns null and is not cached, so every later call queries again.
      if (definition == null)
        return null;
      // Only a definition read from the table is put into the cache; one taken from the cache is
      // not put back.
      if (cache != null)
        cache.put(basemap, definition);
    }
    Document doc = XMLDOMParser.parseToDoc(definition);
    // getElementsByTagName walks the whole document in order, so theme elements at any depth are
    // listed.
    NodeList nl = doc.getElementsByTagName("theme");
    BaseMap.PredefinedThemeDesc[] themes = new BaseMap.PredefinedThemeDesc[nl.getLength()];
    for (int i = 0; i < themes.length; i++)
      themes[i] = new BaseMap.PredefinedThemeDesc(((Element) nl.item(i)).getAttribute("name"));
    return themes;
  }

  /**
   * Returns the definition of a predefined theme.
   * @param dataSource data source name
   * @param theme theme name
   * @param format "json" for a JSON object of the theme's metadata row, otherwise its styling
   *        rules XML
   * @return the definition
   * @throws SQLException when the theme is not defined
   */
  public String getThemeInfo(String dataSource, String theme, String format) throws Exception
  {
    Connection conn = getConnection(dataSource);
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      st = conn.prepareStatement("select name, description, base_table, geometry_column, " +
                                 "styling_rules from user_sdo_themes where name = ?");
      st.setString(1, theme);
      rs = st.executeQuery();
      // With no row the theme is missing, and an error is raised instead of returning null.
      if (!rs.next())
        throw new SQLException("Theme [" + theme + "] is not defined.");
      String rules = clobToString(rs.getClob(5));
      // Any format other than json, including null, returns the styling rules XML, which is null
      // when the CLOB is null.
      if (!"json".equalsIgnoreCase(format))
        return rules;
      ObjectMapper mapper = new ObjectMapper();
      // The object keeps the order of the put calls: name, type, description, base_table,
      // geometry_column, styling_rules.
      ObjectNode node = mapper.createObjectNode();
      node.put("name", rs.getString(1));
      // The type is derived from the rules in the same way as in listPredefinedThemesType.
      node.put("type", getThemeType(rules));
      node.put("description", rs.getString(2));
      node.put("base_table", rs.getString(3));
      node.put("geometry_column", rs.getString(4));
      node.put("styling_rules", rules);
      return mapper.writeValueAsString(node);
    }
    finally
    {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (st != null) try { st.close(); } catch (Exception e) {}
      try { conn.close(); } catch (Exception e) {}
    }
  }
}
