package oracle.mapviewer.builder.util;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.EsapiUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import java.util.regex.Pattern;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Statement;
import java.sql.Blob;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DataSourceI;
import oracle.mapviewer.builder.basemap.MapModel;
import oracle.mapviewer.builder.mapcache.MapCacheModel;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.sdovis.StyleRowData;
import java.util.Vector;
import oracle.sdovis.style.Style;
import java.util.Hashtable;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;
import java.sql.CallableStatement;
import java.awt.geom.Rectangle2D;
import javax.swing.JOptionPane;
import oracle.mapviewer.builder.messages.MessagesBundle;

// Database lookup helpers that read map, theme, style and attribute names
// and parse style definitions from the database.
/**
 * Static helpers that query database metadata to find geometry, georaster, topology,
 * numeric, character and BLOB column names, and network table and path identifiers.
 *
 * Static helpers that list spatial table names, owners and style types through a data source
 * registered with DSManager. Every method opens its own connection and closes it in finally, so
 * callers hold no database resources. Results are returned as arrays, and null is returned instead
 * of an empty array.
 *
 * This class consists of methods that help to get database meta data for
 * Common Utility Library
 *
 * Static helpers that read and write map cache, theme, map and style definitions and manage base
 * table triggers through JDBC. Each method gets a connection from the DSManager data source by
 * name and closes it in finally. Failures are logged or passed to flushError and come back as
 * false, null or 0 rather than as exceptions.
 *
 * Static helpers for spatial metadata, table lookups and tile layer definition text. Each database
 * method gets its own connection from the data source and closes it before returning.
 */
@SuppressWarnings("unchecked")
public class Methods
{
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private static final int LIMIT  = 28;

    /**
     * One name part is either an unquoted identifier that starts with a letter and continues with
     * letters, digits, '_', '$' or '#', or any run of non-quote characters inside double quotes.
     * Examples are CITIES and "My Table".
     */
    private static final String SQL_NAME_PART = "(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")";

    /**
     * One or more parts are joined by single dots, so SCOTT.CITIES and SCOTT."x y" match. A
     * leading or trailing dot, "a..b", spaces outside quotes and semicolons do not match.
     */
    private static final Pattern SQL_NAME =
        Pattern.compile(SQL_NAME_PART + "(?:\\." + SQL_NAME_PART + ")*");

    /**
     * Returns the name of the maps in the repository.
     *
     * @param dataSource the name of the datasource
     * @return the names of the maps in the repostory
     */
    public static String[] getMapNames(String dataSource)
    {
      if (dataSource == null) return null;

      ArrayList mapNames = new ArrayList();
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      String querystr = null;

      try
      {
        AbstractDBDataSource adb = 
            (AbstractDBDataSource)DSManager.get(dataSource);

        conn = adb.getConnection();
        querystr = "select name from user_sdo_maps order by name";
        st = conn.prepareStatement(querystr);
        rs = st.executeQuery();
        while (rs.next()) mapNames.add(rs.getString(1));
      }
      catch (Exception ex)
      {
        // The query text is logged together with the error. It is null when the data source lookup
        // or getConnection failed.
        flushError(querystr, ex);
        mapNames = null;
      }
      finally
      {
        // Resources are closed in reverse order of opening. Each close has its own try so that one
        // failure does not leave the others open.
        if (rs != null) try {rs.close();} catch (Exception e) {}
        if (st != null) try {st.close();} catch (Exception e) {}
        if (conn != null) try {conn.close();} catch (Exception e) {}
      }
      // A failure and an empty result both come back as null, so callers cannot tell no maps from
      // a database error.
      if (mapNames == null || (mapNames != null && mapNames.size() == 0))
        return null;
      return (String[])mapNames.toArray(new String[mapNames.size()]);
    }

    /**
     * Returns the names of the themes defined in the repository.
     *
     * @param dataSource the name of the datasource
     * @return the names of the themes defined in the repository
     */
    public static String[] getThemeNames(String dataSource)
    {
      if (dataSource == null) return null;

      ArrayList themeNames = new ArrayList();
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      String querystr = null;

      try
      {
        AbstractDBDataSource adb = 
            (AbstractDBDataSource)DSManager.get(dataSource);

        conn = adb.getConnection();
        querystr = "select name from user_sdo_themes order by name";
        st = conn.prepareStatement(querystr);
        rs = st.executeQuery();
        while (rs.next()) themeNames.add(rs.getString(1));
      }
      catch (Exception ex)
      {
        flushError(querystr, ex);
        themeNames = null;
      }
      finally
      {
        if (rs != null) try {rs.close();} catch (Exception e) {}
        if (st != null) try {st.close();} catch (Exception e) {}
        if (conn != null) try {conn.close();} catch (Exception e) {}
      }
      if (themeNames == null || (themeNames != null && themeNames.size() == 0))
        return null;
      return (String[])themeNames.toArray(new String[themeNames.size()]);
    }

    /**
     * Returns the names of the themes based on the specified table/column.
     *
     * @param dataSource the name of the datasource
     * @param baseTable the base table
     * @param baseColumn the base column
     * @return the names of the themes based on the specified table/column
     */
    public static String[] getThemeNames(String dataSource, String baseTable,
        String baseColumn)
    {
      if (dataSource == null || baseTable == null || baseColumn == null)
        return null;

      ArrayList themeNames = new ArrayList();
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      String querystr = null;

      try
      {
        AbstractDBDataSource adb =
            (AbstractDBDataSource)DSManager.get(dataSource);

        conn = adb.getConnection();
        querystr = "select name from user_sdo_themes where base_table = ? " +
                   "and geometry_column = ? order by name";
        
        st = conn.prepareStatement(querystr);
        // Both values are upper-cased before binding, so only upper-case stored table and column
        // names can match.
        st.setString(1, baseTable.toUpperCase());
        st.setString(2, baseColumn.toUpperCase());
        rs = st.executeQuery();
        while (rs.next()) themeNames.add(rs.getString(1));
      }
      catch (Exception ex)
      {
        flushError(querystr, ex);
        themeNames = null;
      }
      finally
      {
        if (rs != null) try {rs.close();} catch (Exception e) {}
        if (st != null) try {st.close();} catch (Exception e) {}
        if (conn != null) try {conn.close();} catch (Exception e) {}
      }

      if (themeNames == null ||
          (themeNames != null && themeNames.size() == 0))
      {
        return null;
      }
      return (String[])themeNames.toArray(new String[themeNames.size()]);
    }

    /**
     * Returns the names of the styles defined in the repository.
     *
     * @param dataSource the name of the datasource
     * @return the names of the styles defined in the repository
     */
    public static String[] getStyleNames(String dataSource)
    {
      if (dataSource == null) return null;

      ArrayList styleNames = new ArrayList();
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      String querystr = null;

      try
      {
        AbstractDBDataSource adb =
            (AbstractDBDataSource)DSManager.get(dataSource);

        conn = adb.getConnection();
        querystr = "select name from user_sdo_styles order by name";
        st = conn.prepareStatement(querystr);
        rs = st.executeQuery();
        while (rs.next()) styleNames.add(rs.getString(1));
      }
      catch (Exception ex)
      {
        flushError(querystr, ex);
        styleNames = null;
      }
      finally
      {
        if (rs != null) try {rs.close();} catch (Exception e) {}
        if (st != null) try {st.close();} catch (Exception e) {}
        if (conn != null) try {conn.close();} catch (Exception e) {}
      }
      if (styleNames == null ||
          (styleNames != null && styleNames.size() == 0))
      {
        return null;
      }
      return (String[])styleNames.toArray(new String[styleNames.size()]);
    }

    /**
     * Returns the names of the styles which are not TTF style.
     *
     * @param dataSource the name of the datasource
     * @return the names of the styles which are not TTF style
     */
    public static String[] getNonTTFStyleNames(String dataSource)
    {
      if (dataSource == null) return null;

      ArrayList styleNames = new ArrayList();
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      String querystr = null;

      try
      {
        AbstractDBDataSource adb =
            (AbstractDBDataSource)DSManager.get(dataSource);

        conn = adb.getConnection();
        // Styles with type TTF are excluded. The rest are returned sorted by name.
        querystr = "select name from user_sdo_styles where type != 'TTF' order by name";
        st = conn.prepareStatement(querystr);
        rs = st.executeQuery();
        while (rs.next()) styleNames.add(rs.getString(1));
      }
      catch (Exception ex)
      {
        flushError(querystr, ex);
        styleNames = null;
      }
      finally
      {
        if (rs != null) try {rs.close();} catch (Exception e) {}
        if (st != null) try {st.close();} catch (Exception e) {}
        if (conn != null) try {conn.close();} catch (Exception e) {}
      }
      if (styleNames == null ||
          (styleNames != null && styleNames.size() == 0))
      {
        return null;
      }
      return (String[])styleNames.toArray(new String[styleNames.size()]);
    }

    /**
     * Returns the names of the map caches defined in the repository.
     */
    public static String[] getMapCacheNames(String dataSource)
    {
      if (dataSource == null) return null;

      ArrayList cacheNames = new ArrayList();
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      String querystr = null;

      try
      {
        AbstractDBDataSource adb =
            (AbstractDBDataSource)DSManager.get(dataSource);

        conn = adb.getConnection();
        // Cache names are read from user_sdo_cached_maps and follow the same null rules as the
        // other name lists.
        querystr = "select name from user_sdo_cached_maps order by name";
        st = conn.prepareStatement(querystr);
        rs = st.executeQuery();
        while (rs.next()) cacheNames.add(rs.getString(1));
      }
      catch (Exception ex)
      {
        flushError(querystr, ex);
        cacheNames = null;
      }
      finally
      {
        if (rs != null) try {rs.close();} catch (Exception e) {}
        if (st != null) try {st.close();} catch (Exception e) {}
        if (conn != null) try {conn.close();} catch (Exception e) {}
      }
      if (cacheNames == null ||
          (cacheNames != null && cacheNames.size() == 0))
      {
        return null;
      }
      return (String[])cacheNames.toArray(new String[cacheNames.size()]);
    }

    /**
     * Returns the type of the specified theme
     *
     * @param dataSource the name of the datasource
     * @param themeName the theme name
     * @return the theme_type attribute of the theme's styling rules,
     * or null if it has none.
     */
    public static String getThemeType(String dataSource,
                                      String themeName)
    {
      if (dataSource == null || themeName == null) return null;

      String query = null;
      String xml = null;
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      try
      {
        AbstractDBDataSource adb =
            (AbstractDBDataSource)DSManager.get(dataSource);

        conn = adb.getConnection();
        query = "select styling_rules from user_sdo_themes where name = ?";
        st = conn.prepareStatement(query);
        // Unlike the style lookup, the theme name is bound as given, so it must match the stored
        // name's case exactly.
        st.setString(1, themeName);
        rs = st.executeQuery();
        if (rs.next())
        {
          Clob stylingRules = rs.getClob("STYLING_RULES");
          StringBuffer defStr = null;

          // Clob positions start at 1, so this reads the whole styling rules text.
          defStr = new StringBuffer(
            stylingRules.getSubString(1, (int)stylingRules.length()));

          xml = defStr.toString();
        }
      }
      catch (Exception ex)
      {
        // The query is set only after a connection is obtained. A failure in getting the data
        // source or the connection is therefore logged without the theme name.
        if (query != null)
          log.info("name = '"+ themeName + "'");
        flushError(query, ex);
        return null;
      }
      finally
      {
        if (rs != null) try{rs.close();} catch (Exception e) {}
        if (st != null) try {st.close();} catch (Exception e) {}
        if (conn != null) try {conn.close();} catch (Exception e) {}
      }
      // A missing theme, unparsable XML, a missing styling_rules element, or an empty theme_type
      // attribute all give null.
      if (xml == null)
        return null;

      XMLDOMParser parser = new XMLDOMParser();
      if (! parser.parse(xml))
        return null;

      Node root = parser.getElementNode("styling_rules");
      if (root == null)
        return null;

      String type = XMLDOMParser.getAttribute(root, "theme_type");
      if (type == null || type.length() < 1)
        return null;
      return type;
    }

    /**
     * Returns the type of advanced style
     * @param dataSource the name of the datasource
     * @param styleName the name of the style
     * @return the type of the specified advanced style.
     * Examples for possible values: EqualBucket, RangedColorScheme,
     * PieChart, BarChart, etc.
     */
    public static String getAdvancedStyleType(String dataSource,
                                              String styleName)
         throws OMSException
    {
      if (dataSource == null || styleName == null)
        return null;

      String query = null;
      String xml = null;
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;

      try
      {
        AbstractDBDataSource adb =
            (AbstractDBDataSource)DSManager.get(dataSource);

        conn = adb.getConnection();
        query = "select definition from user_sdo_styles where name = ?";
        st = conn.prepareStatement(query);
        // The style name is upper-cased before binding, so the lookup matches upper-case stored
        // names whatever case the caller passes.
        st.setString(1, styleName.toUpperCase());
        rs = st.executeQuery();
        if (rs.next())
        {
          Clob definition = rs.getClob("DEFINITION");
          StringBuffer defStr = null;

          defStr = new StringBuffer(definition.getSubString(1, (int)definition.length()));
          xml = defStr.toString();
        }
      }

      catch (Exception ex)
      {
        if (query != null)
          log.info("name = '" +  styleName + "'");
        flushError(query, ex);
        return null;
      }
      finally
      {
        if (rs != null) try {rs.close();} catch (Exception e) {}
        if (st != null) try {st.close();} catch (Exception e) {}
        if (conn != null) try {conn.close();} catch (Exception e) {}
      }

      // No row for the name leaves xml null. This is logged and returns null, the same result as a
      // database failure.
      if (xml == null)
      {
        log.warning("Unable to get definition for style: " + styleName);
        return null;
      }

      Document doc = XMLDOMParser.parseToDoc(xml);

      // Style kinds are tested in a fixed order and the first match wins. A definition with no
      // AdvancedStyle element, or with none of the known children, gives null.
      Node adv = XMLDOMParser.getSubElement(doc, "AdvancedStyle");
      if (adv == null)
      {
        log.warning("Invalid advanced style definition. [" + styleName +
                        "]");
        log.warning("XML definition:\n" + xml);
        return null;
      }
      Node elem = XMLDOMParser.getSubElement(adv, "BucketStyle");
      if (elem != null)
      {
        Node node = XMLDOMParser.getSubElement(elem, "Buckets");
        ArrayList nl = XMLDOMParser.getRealChildNodes(node);

        int nBuckets = 0;
        if (nl != null)
          nBuckets = nl.size();
        else
          nBuckets = 0;
        // Example: a BucketStyle whose Buckets element has no child elements is "EqualBucket". If
        // the first child is named RangedBucket (any case), the result is "RangedBucket"; any
        // other first child name gives "CollectionBucket". Only the first child is examined.
        if (nBuckets == 0)
          return "EqualBucket";
        else
        {
          Node e = (Node)nl.get(0);
          if (e.getNodeName().equalsIgnoreCase("RangedBucket"))
            return "RangedBucket";
          else //CollectionBucket
            return "CollectionBucket";
        }
      }

      elem = XMLDOMParser.getSubElement(XMLDOMParser.getSubElement(
               adv, "ColorSchemeStyle"), "Buckets");
      if (elem != null)
      {
        // This walks down to the same ColorSchemeStyle/Buckets node again, starting from the
        // document root.
        elem = XMLDOMParser.getSubElement(doc, "AdvancedStyle");
        Node elemCS =
          XMLDOMParser.getSubElement(elem, "ColorSchemeStyle");
        elem = XMLDOMParser.getSubElement(elemCS, "Buckets");

        ArrayList nl = XMLDOMParser.getRealChildNodes(elem);
   
        int nBuckets = 0;
        if (nl != null)
          nBuckets = nl.size();
        else
          nBuckets = 0;
          // A color scheme with an empty Buckets element is "EqualColorScheme". One with any
          // bucket children is "RangedColorScheme".
          if (nBuckets == 0)
            return "EqualColorScheme";
          else
            return "RangedColorScheme";
          }

      // The variable marker and variable pie chart kinds need a Buckets child. The plain chart,
      // dot density, collection and heat map kinds below need only their element.
      elem = XMLDOMParser.getSubElement(
          XMLDOMParser.getSubElement(adv, "VariableMarkerStyle"),
          "Buckets");
      if (elem != null)
        return "VariableMarker";

      elem = XMLDOMParser.getSubElement(
          XMLDOMParser.getSubElement(adv, "VariablePieChartStyle"),
          "Buckets");
      if (elem != null)
        return "VariablePieChart";


      elem = XMLDOMParser.getSubElement(adv, "PieChartStyle");
      if (elem != null)
        return "PieChart";

      elem = XMLDOMParser.getSubElement(adv, "BarChartStyle");
      if (elem != null)
        return "BarChart";

      elem = XMLDOMParser.getSubElement(adv, "DotDensityStyle");
      if (elem != null)
        return "DotDensity";

      elem = XMLDOMParser.getSubElement(adv, "CollectionStyle");
      if (elem != null)
        return "Collection";

      elem = XMLDOMParser.getSubElement(adv, "HeatMapStyle");
      if (elem != null)
        return "HeatMap";

      return null; //misc advanced styles
    }

    public static String[] getAllSDOStyleUserNames(String dataSource)
    {
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      ArrayList names = new ArrayList();
      String query = null;

      try
      {
        AbstractDBDataSource adb =
               (AbstractDBDataSource)DSManager.get(dataSource);

        conn = adb.getConnection();

        // On Oracle this returns every distinct owner found in all_sdo_styles. On any other
        // database it returns only the data source's own user.
        if (conn.getMetaData().
              getDatabaseProductName().toUpperCase().indexOf(
            "ORACLE")>-1)
        {
          query = "select distinct owner from all_sdo_styles";
          st = conn.prepareStatement(query);
          rs = st.executeQuery();
          while (rs.next())
          {
            String name = rs.getString(1);
            names.add(name);
          }
        }
        else
        { //JDBC
          String user = adb.getUser();
          names.add(user);
        }

      }
      catch (Exception ex)
      {
        flushError(query, ex);
        return null;
      }
      finally
      {
        if (rs != null) try {rs.close();} catch (Exception e) {}
        if (st != null) try {st.close();} catch (Exception e) {}
        if (conn != null) try {conn.close();} catch (Exception e) {}
      }

      // No owners, or a failure (which returns earlier), gives null rather than an empty array.
      if (names.size() > 0)
      {
        String[] out = new String[names.size()];
        Object[] obj = names.toArray();
        for (int i = 0; i < obj.length; i++)
        {
          out[i] = (String)obj[i];
        }
        return out;
      }
      return null;
    }

    /**
     * Get the non-complex attribute names of the given table.
     */
    public static String[] getNonComplexAttributeNames(String dataSource,
        String tableName, boolean checkObject)
    {
      // The dataSource and tableName are not checked for null here; a failure in the try block is
      // logged and the method returns null.
      ArrayList columns = new ArrayList();

      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      String querystr = null;

      try
      {
        AbstractDBDataSource adb = 
            (AbstractDBDataSource)DSManager.get(dataSource);

        conn = adb.getConnection();
        DatabaseMetaData dbmeta = conn.getMetaData();

        // The database counts as Oracle when its product name contains "ORACLE" in any case. Only
        // that branch uses rownum and dbms_assert; every other database is read through JDBC
        // column metadata.
        if (dbmeta.getDatabaseProductName().toUpperCase().indexOf("ORACLE")>-1)
        {
            // Read the column list from the metadata of an empty query.
            querystr = "select * from " +
                qualifiedTableName(conn,
                    EsapiUtil.canonicalize(tableName, true)) +
                " where rownum < 1";
            // The name has been checked by qualifiedTableName. If the database rejects it, that
            // call throws, control goes to the catch below, and the method returns null.
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();

            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            String dbName = oracle.sdovis.util.Util.getDBName(conn);

            for (int i = 1; i <= colCnt; i++)
            {
              int type = rsmeta.getColumnType(i);
              String typename = rsmeta.getColumnTypeName(i);
              String colname = rsmeta.getColumnName(i);
              // Plain columns are kept as they are. A STRUCT column is either dropped or, when
              // checkObject is true, replaced by the non-complex attribute names that JDBCUtil
              // reports for its type.
              if (!JDBCUtil.isComplexAttribute(type, dbName) &&
                      type != Types.STRUCT)
              {
                columns.add(colname);
              }
              else if (type == Types.STRUCT && checkObject)
              {
                String[] cols =
                  JDBCUtil.getNonComplexAttributes(conn, typename, colname);
                if (cols != null)
                {
                  for (int k = 0; k < cols.length; k++)
                    columns.add(cols[k]);
                }
              }
            }
        }
        else
        {
          // The table name is used as a JDBC name pattern with no catalog or schema, so more than
          // one table can match. The contains check below keeps each column name once.
          rs = dbmeta.getColumns(null, null, tableName, null);
          while (rs.next())
          {
            int type = rs.getInt("DATA_TYPE");
            if (!JDBCUtil.isComplexAttribute(type, 
                dbmeta.getDatabaseProductName()))
            {
              String colname = rs.getString("COLUMN_NAME");
              if (!columns.contains(colname))
                columns.add(colname);
            }
          }
        }
      }
      catch (Exception ex)
      {
        flushError(querystr, ex);
        columns.clear();
      }
      finally
      {
        if (rs != null) try {rs.close();} catch (Exception e) {}
        if (st != null) try {st.close();} catch (Exception e) {}
        if (conn != null) try {conn.close();} catch (Exception e) {}
      }

      // An empty column list, whether from a table with no matching columns or from a failure that
      // cleared the list, is returned as null. Otherwise the names come back sorted.
      if (columns.size() == 0)
        return null;

      Collections.sort(columns);
      return (String[])columns.toArray(new String[columns.size()]);
    }


    /**
     * Get the attribute names of the given table.
     */
    public static String[] getAttributeNames(String dataSource,
                                             String tableName,
                                             String[] attrTypes)
    {
      if (dataSource == null || tableName == null || attrTypes == null)
        return null;

      ArrayList columns = new ArrayList();

      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      String querystr = null;

      try
      {
        AbstractDBDataSource adb =
            (AbstractDBDataSource)DSManager.get(dataSource);

        conn = adb.getConnection();

        if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE")>-1)
        {
            // Read the column list from the metadata of an empty query.
            querystr = "select * from " +
                qualifiedTableName(conn, tableName) + " where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();

            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            for (int i = 1; i <= colCnt; i++)
            {
              rsmeta.getColumnType(i);
              String typename = rsmeta.getColumnTypeName(i);
              String colname = rsmeta.getColumnName(i);
              for (int j = 0; j < attrTypes.length; j++)
              {
                 // Type names are compared ignoring case. The break adds a column only once, even
                 // when attrTypes lists its type more than once.
                 if (typename.equalsIgnoreCase(attrTypes[j]))
                 {
                   columns.add(colname);
                   break;
                 }
              }
            }
        }
        else
        {
          DatabaseMetaData dbmeta = conn.getMetaData();
          // Here the type name comes from the TYPE_NAME column of the JDBC metadata, not from the
          // result set metadata.
          rs = dbmeta.getColumns(null, null, tableName, null);
          while (rs.next())
          {
            String typename =
              rs.getString("TYPE_NAME");
            for (int j = 0; j < attrTypes.length; j++)
            {
              if (typename.equalsIgnoreCase(attrTypes[j]))
              {
                String colname = rs.getString("COLUMN_NAME");
                if (!columns.contains(colname))
                  columns.add(colname);
                break;
              }
            }
          }
        }
      }
      catch (Exception ex)
      {
        flushError(querystr, ex);
        columns.clear();
      }
      finally
      {
        if (rs != null) try {rs.close();} catch (Exception e) {}
        if (st != null) try {st.close();} catch (Exception e) {}
        if (conn != null) try {conn.close();} catch (Exception e) {}
      }

      if (columns.size() == 0)
        return null;

      Collections.sort(columns);
      return (String[])columns.toArray(new String[columns.size()]);
    }

    /**
     * Checks with the database that the given text is a qualified SQL name
     * and returns it; raises an SQLException otherwise.
     */
    private static String qualifiedTableName(Connection conn, String tableName)
        throws SQLException
    {
      PreparedStatement ps = conn.prepareStatement(
          "select sys.dbms_assert.qualified_sql_name(?) from dual");
      ResultSet r = null;
      try
      {
        ps.setString(1, tableName);
        r = ps.executeQuery();
        // The query selects from dual, so a valid name always yields one row. This check only
        // guards against an empty result.
        if (!r.next())
          throw new SQLException("Invalid table name");
        return r.getString(1);
      }
      finally
      {
        // The result set and the statement are closed on every path, including when the assertion
        // raises. A failure while closing is ignored so that it cannot hide the original
        // exception.
        if (r != null) try {r.close();} catch (Exception e) {}
        try {ps.close();} catch (Exception e) {}
      }
    }

    /**
     * Checks that the given (optionally schema-qualified or dotted) name is a
     * well-formed SQL identifier before it is placed into a statement.
     */
    private static String sqlName(String name) throws SQLException
    {
        // Surrounding whitespace is trimmed before matching, and the trimmed form is what goes
        // into the statement. A null or non-matching name throws SQLException, which each caller's
        // catch turns into a null result.
        String n = (name == null) ? null : name.trim();
        if (n == null || !SQL_NAME.matcher(n).matches())
            throw new SQLException("Invalid SQL name: " + name);
        return n;
    }

    /**
     * Returns a list of geometry columns from a table.
     */
    public static String[] getGeometryColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String colname;
        String typename;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            boolean isOracle = false;
            // Detection is a case-insensitive substring match on the product name.
            if((conn.getMetaData().getDatabaseProductName().toUpperCase()).indexOf("ORACLE") > -1)
               isOracle = true;

            if (isOracle)
            {
                int colCnt, type;
                // rownum < 1 selects no rows, so only the result set metadata is read. This query
                // is used only when the product name contains ORACLE.
                querystr = "select * from "+sqlName(tableName)+" where rownum < 1";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                ResultSetMetaData rsmeta = rs.getMetaData();
                colCnt = rsmeta.getColumnCount();

                for (int i = 1; i <= colCnt; i++)
                {
                    type = rsmeta.getColumnType(i);
                    typename = rsmeta.getColumnTypeName(i);
                    colname = rsmeta.getColumnName(i);
                    if (typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY"))
                    {
                        columns.add(colname);
                    }
                    else if (typename.equalsIgnoreCase("MDSYS.SDO_GEORASTER")) {
                        //For a GeoRaster, we append ".SPATIALEXTENT" to the column name.
                        columns.add(colname+".SPATIALEXTENT");
                    }
                    else if (typename.equalsIgnoreCase("MDSYS.SDO_CART_TEXT"))
                    {
                        // A cart text column contributes three entries. For a column LBL they are
                        // LBL.LOCATION, LBL.LEADER_LINE and LBL.ENVELOPE.
                        columns.add(colname+".LOCATION");
                        columns.add(colname+".LEADER_LINE");
                        columns.add(colname+".ENVELOPE");
                    }
                    else if (oracle.sdovis.util.Util.isSTGeometryType(typename))
                    {
                        columns.add(colname);
                    }
                    else if (type == Types.STRUCT)
                    {
                        // Other object types are searched for SDO_GEOMETRY attributes. A null
                        // result means none were found and adds nothing.
                        String[] cols = JDBCUtil.getSpatialAttributes(conn, typename, colname, "SDO_GEOMETRY");
                        if (cols != null)
                        {
                            for (int k = 0; k < cols.length; k++)
                            {
                                columns.add(cols[k]);
                            }
                        }
                    }
                }
            }
            else
            {
                // This branch binds tableName as a value and does not run sqlName, so it matches
                // table_name exactly as passed.
                querystr = "select column_name from user_sdo_geom_metadata where table_name = ?";
                st = conn.prepareStatement(querystr);
                st.setString(1, tableName);
                rs = st.executeQuery();
                while(rs.next())
                {
                    colname = rs.getString(1);
                    columns.add(colname);
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure clears the list so that a partial scan is never returned.
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        // This runs after the connection is closed and also after a failure cleared the list, so
        // index-derived names can still be returned. They are added in upper case and are not
        // checked against names already in the list.
        String[] fidColumns = getGeometryColumnsFromIndexInfo(dataSource, tableName, columns);
        if (fidColumns != null && fidColumns.length > 0) {
            for (int i = 0; i < fidColumns.length; i++) {
                columns.add(fidColumns[i].toUpperCase());
            }
        }
        // An empty result is reported as null, never as an empty array.
        if (columns.size() == 0) return null;
        // This is natural String order and is case-sensitive, so upper-case names sort before
        // lower-case ones.
        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }

    /**
     * Returns a list of georaster columns from a table.
     */
    public static String[] getGeoRasterColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String colname;
        String typename;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            {
                int colCnt, type;
                querystr = "select * from "+sqlName(tableName)+" where rownum < 1";
                // Canonicalization is applied after validation, and the statement actually
                // prepared is the canonicalized text.
                querystr = EsapiUtil.canonicalize(querystr, true);
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                ResultSetMetaData rsmeta = rs.getMetaData();
                colCnt = rsmeta.getColumnCount();

                for (int i = 1; i <= colCnt; i++)
                {
                    type = rsmeta.getColumnType(i);
                    typename = rsmeta.getColumnTypeName(i);
                    colname = rsmeta.getColumnName(i);
                    // GeoRaster columns are returned by plain name here, without the
                    // .SPATIALEXTENT suffix used for geometry lookups.
                    if (typename.equalsIgnoreCase("MDSYS.SDO_GEORASTER"))
                    {
                        columns.add(colname);
                    }
                    else if (type == Types.STRUCT)
                    {
                        // Object-typed columns are searched for SDO_GEORASTER attributes. A null
                        // result adds nothing.
                        String[] cols = JDBCUtil.getSpatialAttributes(conn, typename, colname, "SDO_GEORASTER");
                        if (cols != null)
                        {
                            for (int k = 0; k < cols.length; k++)
                            {
                                columns.add(cols[k]);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        if (columns.size() == 0) return null;

        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }


    /**
     * Returns an array of topo columns for the specified table.
     */
    public static String[] getTopologyColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            int colCnt;
            querystr = "select * from "+sqlName(tableName)+" where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            colCnt = rsmeta.getColumnCount();
            for (int i = 1; i <= colCnt; i++)
            {
                rsmeta.getColumnType(i);
                String typename = rsmeta.getColumnTypeName(i);
                String colname = rsmeta.getColumnName(i);
                // Only columns whose type name is MDSYS.SDO_TOPO_GEOMETRY, ignoring case, are
                // collected.
                if (typename.equalsIgnoreCase("MDSYS.SDO_TOPO_GEOMETRY"))
                {
                    columns.add(colname);
                }
            }
        }
        catch (Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        if (columns.size() == 0) return null;

        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }


    /**
     * Returns a list of column names of the specified table. Only numeric columns are returned.
     */
    public static String[] getNumericColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            DatabaseMetaData dbmeta = conn.getMetaData();
            // The JDBC table name argument is a pattern, so '_' and '%' in tableName act as
            // wildcards. It is matched as given, with no catalog or schema filter. Same-named
            // tables in several schemas can repeat a column, which is why the contains check below
            // drops duplicates.
            rs = dbmeta.getColumns(null, null, tableName, null);
            while (rs.next())
            {
                int type = rs.getInt("DATA_TYPE");
                switch(type)
                {
                case Types.BIGINT:
                case Types.SMALLINT:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.REAL:
                    String column = rs.getString("COLUMN_NAME");
                    // contains is a linear scan. It keeps one entry per column name even when
                    // several tables match the pattern.
                    if (!columns.contains(column))
                        columns.add(column);
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        if (columns.size() == 0) return null;

        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }

    /**
     * Returns a list of column names of the specified table.
     * Columns with numeric or char datatypes are returned.
     */
    public static String[] getNumericAndCharColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            DatabaseMetaData dbmeta = conn.getMetaData();
            rs = dbmeta.getColumns(null, null, tableName, null);
            while (rs.next())
            {
                int type = rs.getInt("DATA_TYPE");
                switch(type)
                {
                case Types.BIGINT:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.REAL:
                // Character types, including the national character variants, are accepted here in
                // addition to the numeric types.
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.SMALLINT:
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.LONGNVARCHAR:
                    String column = rs.getString("COLUMN_NAME");
                    if (!columns.contains(column))
                        columns.add(column);
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        if (columns.size() == 0) return null;

        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }


    /**
     * Returns an array of names of the BLOB column for the specified table.
     */
    public static String[] getBLOBColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            int colCnt;
            querystr = "select * from "+sqlName(tableName)+" where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            colCnt = rsmeta.getColumnCount();
            for (int i = 1; i <= colCnt; i++)
            {
                rsmeta.getColumnType(i);
                String typename = rsmeta.getColumnTypeName(i);
                String colname = rsmeta.getColumnName(i);
                // The type name is compared without regard to case against BLOB only.
                if (typename.equalsIgnoreCase("BLOB"))
                {
                    columns.add(colname);
                }
            }
        }
        catch (Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        if (columns.size() == 0) return null;

        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }

    /**
     * Returns the link table name and link geometry column of the specified network.
     */
    public static String[] getNetworkLinkTableAndColumnName(String dataSource, String networkName)
    {
        if (dataSource == null || networkName == null) return null;

        String[] names = new String[2];
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        String netName = null;
        String owner = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();

            // Before 10g this returns null without querying. The finally block still closes the
            // connection.
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn)) return null;

            netName = networkName;
            owner = user;
            // The name is split at the first dot only. "A.B.C" gives owner A and network "B.C".
            // Without a dot, the data source user is the owner.
            int index = networkName.indexOf(".");
            if (index > -1)
            {
                owner = networkName.substring(0, index);
                netName = networkName.substring(index+1, networkName.length());
            }
            /**
             * use bind variables
             */
            querystr = "select link_table_name,link_geom_column from all_sdo_network_metadata " +
                        "where network = :1 and owner = :2";
            st = conn.prepareStatement(querystr);
            // The network name is bound as given, while the owner is upper-cased, so the network
            // must match the stored case.
            st.setString(1, netName);
            st.setString(2, owner.toUpperCase());
            rs = st.executeQuery();
            // Only the first metadata row is used.
            if (rs.next()) {
                names[0] = rs.getString(1);
                names[1] = rs.getString(2);
                return names;
            } else //Do not raise an exception when network metadata introspection is unsuccessful.
            {
               return null;
            }
        }
        catch (Exception ex)
        {
            // The bound values are logged only once the query text has been built.
            if(querystr != null) {
                log.info("network = '" + netName+"'");
                log.info("owner = '" + owner.toUpperCase() + "'");
            }
            flushError(querystr, ex);
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        // This is reached only after an exception, so failures also yield null.
        return null;
    }

    /**
     * Returns a list of path ids for the specified network.
     */
    public static String[] getNetworkPathIds(String dataSource, String networkName)
    {
        if (dataSource == null || networkName == null) return null;

        ArrayList ids = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String pathquery = null;
        String netName = null;
        String owner = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();

            netName = networkName;
            owner = user;
            int index = networkName.indexOf(".");
            if (index > -1)
            {
                owner = networkName.substring(0, index);
                netName = networkName.substring(index+1, networkName.length());
            }

            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
            {
                return null;
            }

            // The schema prefix is added only when the owner differs from the login user, ignoring
            // case. Owner SCOTT with user MV and path table ROADS_PATH gives "SCOTT.ROADS_PATH".
            String dbSchema = "";
            if (!owner.equalsIgnoreCase(user))
            {
                dbSchema = owner+".";
            }
            /**
             * use bind variables
             */
            pathquery = "select path_table_name from all_sdo_network_metadata " +
                        "where network = :1 and owner = :2";
            st = conn.prepareStatement(pathquery);
            st.setString(1, netName);
            st.setString(2, owner.toUpperCase());
            rs = st.executeQuery();
            if (rs.next())
            {
                String pathTable = rs.getString(1);
                if (pathTable != null)
                {
                    // The combined schema and table name is validated as a whole before it is
                    // concatenated.
                    String pathids = "select path_id from "+sqlName(dbSchema+pathTable);
                    pathids = EsapiUtil.canonicalize(pathids, true);
                    PreparedStatement stpath = null;
                    ResultSet rspath = null;
                    try
                    {
                        stpath = conn.prepareStatement(pathids);
                        rspath = stpath.executeQuery();
                        while (rspath.next())
                        {
                            ids.add(rspath.getString(1));
                        }
                    }
                    catch (Exception ep)
                    {
                        // A failure reading path ids sets ids to null, and the method then returns
                        // null.
                        flushError(pathids, ep);
                        ids = null;
                    }
                    finally
                    {
                        if (rspath != null) try { rspath.close(); } catch(Exception e) {}
                        if (stpath != null) try { stpath.close(); } catch(Exception e) {}
                    }
                }
            }
        }
        catch (Exception ex)
        {
            if(pathquery != null) {
                log.info("network = '" + netName+"'");
                log.info("owner = '" + owner.toUpperCase() + "'");
            }
            flushError(pathquery, ex);
            ids.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        // Both a null list and an empty list are reported as null.
        if (ids == null || ids.size() == 0) return null;

        Collections.sort(ids);
        return (String[]) ids.toArray(new String[ids.size()]);
    }

    /**
     * Returns style type names for the geometry kinds found in geomColumn, or null on null input,
     * on failure, or when nothing is added.
     */
    public static String[] getStyleTypesForGeometryColumn(String dataSource, String tableName, String geomColumn)
    {
        if (dataSource == null || tableName == null || geomColumn == null)
            return null;

        ArrayList filterTypes = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try {
          AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
          conn = adb.getConnection();

          // Oracle only allows attribute access such as col.sdo_gtype through a table alias, so
          // the MV_TB alias is required. Both the column and the table name pass sqlName before
          // they are concatenated.
          querystr = "select distinct MV_TB."+sqlName(geomColumn)+".sdo_gtype gtype from " +
                      sqlName(tableName) + " MV_TB";
          st = conn.prepareStatement(querystr);
          rs = st.executeQuery();
          boolean hasPolygon = false;
          boolean hasLine = false;
          boolean hasPoint = false;
          while (rs.next()) {
            // SDO_GTYPE has the form DLTT, so the last two digits give the geometry type: 2003
            // gives 3 (polygon) and 3302 gives 2 (line).
            int gtype  = rs.getInt(1) % 100;
            if (gtype == JGeometry.GTYPE_POINT || gtype == JGeometry.GTYPE_MULTIPOINT) {
                hasPoint = true;
            } else if (gtype == JGeometry.GTYPE_CURVE || gtype == JGeometry.GTYPE_MULTICURVE) {
                hasLine = true;
            } else if (gtype == JGeometry.GTYPE_POLYGON || gtype == JGeometry.GTYPE_MULTIPOLYGON) {
                hasPolygon = true;
            } else if (gtype == JGeometry.GTYPE_COLLECTION) {
                // A collection can hold every kind, so all three flags are set and scanning stops,
                // since no later row can change the result.
                hasPoint = true;
                hasLine = true;
                hasPolygon = true;
                break;
            }
          }
          // && binds tighter than ||. So the full list is used when no recognised type was seen
          // (an empty table, only null geometries, or other type codes) or when all three kinds
          // are present.
          if (!hasPoint && !hasLine && !hasPolygon || (hasPoint && hasLine && hasPolygon)) {
              filterTypes.add("Color");
              filterTypes.add("Area");
              filterTypes.add("Line");
              filterTypes.add("Marker");
              filterTypes.add("Advanced");
          } else if (hasPoint) {
              filterTypes.add("Marker");
              filterTypes.add("Color");
              if (hasLine)
                  filterTypes.add("Line");
              if (hasPolygon)
                  filterTypes.add("Area");
              filterTypes.add("Advanced");
          } else if (hasLine) {
              filterTypes.add("Line");
              filterTypes.add("Color");
              if (hasPolygon)
                  filterTypes.add("Area");
              filterTypes.add("Advanced");
          } else if (hasPolygon) {
              filterTypes.add("Color");
              filterTypes.add("Area");
              filterTypes.add("Advanced");
              filterTypes.add("Line");
          }
        } catch (Exception e) {
            flushError(querystr, e);
            filterTypes.clear();
        } finally {
            if (rs != null) try {
                rs.close();
            } catch (Exception e) {
            }
            if (st != null) try {
                st.close();
            } catch (Exception e) {
            }
            if (conn != null) try {
                conn.close();
            } catch (Exception e) {
            }
        }
        if (filterTypes.size() == 0) return null;
        return (String[])filterTypes.toArray(new String[filterTypes.size()]);
    }

    /**
     * Returns the style types for one topology column, based on its TG_LAYER_TYPE. Returns null
     * when any argument is null, when the column is not in user_sdo_topo_metadata, or on any
     * error.
     */
    public static String[] getStyleTypesForTopoColumn(String dataSource, String topology, String tableName, String topoColumn) {
        if(dataSource == null || tableName == null || topology == null || topoColumn == null)
            return null;
        ArrayList filterTypes = new ArrayList();

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)oracle.sdovis.ds.DSManager.get(dataSource);
            conn = adb.getConnection();
            querystr = "select tg_layer_type from user_sdo_topo_metadata where topology = :1 and table_name = :2 and column_name = :3";
            st = conn.prepareStatement(querystr);
            st.setString(1, topology);
            st.setString(2, tableName);
            st.setString(3, topoColumn);
            rs = st.executeQuery();
            // Only the first matching row is read. Any other layer type falls through to the full
            // list of five style types.
            if(rs.next()) {
                String tgLayerType = rs.getString(1);
                // A null layer type throws here and is handled by the catch block, so the method
                // returns null.
                if(tgLayerType.equalsIgnoreCase("POINT")) {
                    filterTypes.add("Marker");
                    filterTypes.add("Color");
                    filterTypes.add("Advanced");
                } else if(tgLayerType.equalsIgnoreCase("LINE")) {
                    filterTypes.add("Line");
                    filterTypes.add("Color");
                    filterTypes.add("Advanced");
                } else if(tgLayerType.equalsIgnoreCase("POLYGON")) {
                    filterTypes.add("Color");
                    filterTypes.add("Area");
                    filterTypes.add("Advanced");
                    filterTypes.add("Line");
                } else {
                    filterTypes.add("Color");
                    filterTypes.add("Area");
                    filterTypes.add("Line");
                    filterTypes.add("Marker");
                    filterTypes.add("Advanced");
                }
            }
        } catch(Exception ex) {
            // querystr is set just before the statement is prepared. If it is still null, the
            // failure came from the data source lookup or the connection, and the bind values are
            // not logged.
            if(querystr != null) {
                log.info("topology = '" + topology + "'");
                log.info("table_name = '" + tableName + "'");
                log.info("column_name = '" + topoColumn + "'");              
            }
            flushError(querystr, ex);
            // Partial results are dropped so that a failure returns null rather than a shortened
            // list.
            filterTypes.clear();
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        
        if(filterTypes.size() == 0)
            return null;
        else
            return (String[])filterTypes.toArray(new String[filterTypes.size()]);        
    }

    /**
     * Lists geometry tables. With a null owner, the connection user's own tables come first as
     * plain names, followed by other schemas' tables as OWNER.TABLE. With an owner given, only
     * plain names for that owner are listed.
     */
    public static String[] getGeometryTableNames(String dataSource, String owner) {
        if(dataSource == null) return null;
        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();
            // The product name is matched case-insensitively. Only Oracle databases use the ALL_
            // views; other products fall back to user_sdo_geom_metadata.
            if(conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1) {
                oracle.sdovis.util.Util.getDBVersion(conn);
                if(owner == null) {
                    // On 10g or later, MINUS removes geometry columns that are registered as
                    // topology features. Those are listed by getTopologyTableNames instead.
                    if(oracle.sdovis.util.Util.is10gOrAfter(conn))
                        querystr = "select distinct table_name, owner from (select table_name, column_name, owner from all_sdo_geom_metadata "
                            + "minus  select table_name, column_name, table_owner from all_sdo_topo_metadata) order by table_name";
                    else
                        querystr = "select distinct table_name, owner from all_sdo_geom_metadata order by table_name";
                    st = conn.prepareStatement(querystr);
                    rs = st.executeQuery();
                } else {
                    if(oracle.sdovis.util.Util.is10gOrAfter(conn)) {
                        querystr = "select distinct table_name from (select table_name, column_name, owner from all_sdo_geom_metadata where owner = :1 "
                            + "minus  select table_name, column_name, table_owner from all_sdo_topo_metadata where table_owner = :2) order by table_name";
                        st = conn.prepareStatement(querystr);
                        // The owner is uppercased to match unquoted schema names as the dictionary
                        // stores them, so "scott" finds SCOTT.
                        st.setString(1, owner.toUpperCase());
                        st.setString(2, owner.toUpperCase());
                        rs = st.executeQuery();
                    } else {
                        querystr = "select distinct table_name from all_sdo_geom_metadata  where owner = :1  order by table_name";
                        st = conn.prepareStatement(querystr);
                        st.setString(1, owner.toUpperCase());
                        rs = st.executeQuery();
                    }
                }
                while(rs.next()) {
                    if(owner == null) {
                        String db_table = rs.getString(1);
                        String db_owner = rs.getString(2);
                        // The owner is compared with the data source user ignoring case. A null
                        // user throws here, and the method then returns null.
                        if(user.equalsIgnoreCase(db_owner))
                            tableNames.add(db_table);
                        else
                            userTables.add(db_owner + "." + db_table);
                    } else {
                        tableNames.add(rs.getString(1));
                    }
                }
            } else if(owner == null || owner.equalsIgnoreCase(user)) {
                // This branch is reached only on non-Oracle products, when owner is null or equal
                // to the user. Any other owner leaves the list empty, so the method returns null.
                querystr = "select table_name from user_sdo_geom_metadata";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                while(rs.next()) {
                    String db_table = rs.getString(1);
                    tableNames.add(db_table);
                }               
            }
        } catch(Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        // A null list means the catch block ran.
        if(tableNames == null) return null;
        
        if(tableNames.size() > 0) {
            Collections.sort(tableNames);
        }
        // Own tables are sorted first, then the qualified names are sorted and appended after
        // them. For example, own tables B and A and foreign X.C give [A, B, X.C].
        if(userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }                    
        // A successful query with no rows also returns null.
        if(tableNames.size() < 1) return null;
        return tableNames.toArray(new String[tableNames.size()]);  
    }

    
    /**
     * Lists topology feature tables with the same ordering and OWNER.TABLE rules as
     * getGeometryTableNames. Returns null on databases before 10g.
     */
    public static String[] getTopologyTableNames(String dataSource, String owner) {
        if(dataSource == null) return null;
        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();
            // This return inside try still runs the finally block, so the connection is closed.
            if(!oracle.sdovis.util.Util.is10gOrAfter(conn)) 
                return null;
            if(owner == null) {
                querystr = "select distinct table_name,table_owner from all_sdo_topo_metadata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_sdo_topo_metadata where table_owner = :1  order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }
            while(rs.next()) {
                if(owner == null) {
                    String topoTable = rs.getString(1);
                    String tb_schema = rs.getString(2);
                    if(topoTable != null) {
                        // A trailing "_LT" is cut off, so ROADS_LT is listed as ROADS. Because of
                        // endsWith, lastIndexOf here always finds that suffix.
                        if(topoTable.endsWith("_LT")) {
                            int idx = topoTable.lastIndexOf("_LT");
                            topoTable = topoTable.substring(0, idx);
                        }
                        if(user.equalsIgnoreCase(tb_schema))
                            tableNames.add(topoTable);
                        else
                            userTables.add(tb_schema + "." + topoTable);
                    }
                } else {
                    String topoTable = rs.getString(1);
                    if(topoTable != null) {
                        if(topoTable.endsWith("_LT")) {
                            int idx = topoTable.lastIndexOf("_LT");
                            topoTable = topoTable.substring(0, idx);
                        }
                        tableNames.add(topoTable);
                    }
                }
            }
        }catch(Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(tableNames == null) return null;
        
        if(tableNames.size() > 0) {
            Collections.sort(tableNames);
        }
        if(userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }                    
        if(tableNames.size() < 1) return null;
        return tableNames.toArray(new String[tableNames.size()]);          
    }

    /**
     * Lists GeoRaster tables from all_sdo_geor_sysdata, using the same own-then-qualified
     * ordering. Returns null before 10g.
     */
    public static String[] getGeoRasterTableNames(String dataSource, String owner) {
        if(dataSource == null) return null;
        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();
            if(!oracle.sdovis.util.Util.is10gOrAfter(conn)) 
                return null;
            if(owner == null) {
                querystr = "select distinct table_name,owner from all_sdo_geor_sysdata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_sdo_geor_sysdata where owner = :1  order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }
            while(rs.next()) {
                if(owner == null) {
                    String db_table = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if(user.equalsIgnoreCase(db_owner))
                        tableNames.add(db_table);
                    else
                        userTables.add(db_owner + "." + db_table);
                } else {
                    tableNames.add(rs.getString(1));
                }
            }
        }catch(Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(tableNames == null) return null;
        
        if(tableNames.size() > 0) {
            Collections.sort(tableNames);
        }
        if(userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }                    
        if(tableNames.size() < 1) return null;
        return tableNames.toArray(new String[tableNames.size()]);          
    }

    /**
     * Lists every table in all_tab_cols that has a column of type SDO_GEORASTER. Names are not
     * qualified by owner and are not filtered by owner. Returns null before 10g, on error, or when
     * nothing is found.
     */
    public static String[] getAllGeoRasterTableNames(String dataSource) {
        if(dataSource == null)
            return null;
        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            adb.getUser();
            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;
            // The type name is passed as a bind value, so it must match the dictionary's uppercase
            // spelling.
            querystr = "select table_name from all_tab_cols where data_type = ?";
            st = conn.prepareStatement(querystr);
            st.setString(1, "SDO_GEORASTER");
            rs = st.executeQuery();
            while (rs.next()) {
                    tableNames.add(rs.getString(1));
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if (rs != null) {
                try {
                        rs.close();
                } catch (Exception e) {
                }
            }
            if (st != null) {
                try {
                        st.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                        conn.close();
                } catch (Exception e) {
                }
            }
        }
        if (tableNames == null)
            return null;

        if (tableNames.size() > 0) {
            Collections.sort(tableNames);
        }
        if (tableNames.size() < 1)
            return null;
        return tableNames.toArray(new String[tableNames
                        .size()]);
    }

    
    /**
     * Lists annotation text tables with the same ordering rules as the other table-name methods.
     * Unsupported database versions log a warning and return null.
     */
    public static String[] getAnnotationTextTableNames(String dataSource, String owner) {
        if(dataSource == null) return null;
        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();
            String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
            if(!oracle.sdovis.util.Util.is11gOrAfter(conn) && dbVersion.indexOf("10.2.0.3") <= 0 && dbVersion.indexOf("10.2.0.4") <= 0) {
                log.warning("Annotation texts are not supported by database " + dbVersion);
                return null;
            }            
            if(owner == null) {
                querystr = "select distinct table_name,owner from all_annotation_text_metadata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_annotation_text_metadata where owner = :1  order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }
            while(rs.next()) {
                if(owner == null) {
                    String db_table = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if(user.equalsIgnoreCase(db_owner))
                        tableNames.add(db_table);
                    else
                        userTables.add(db_owner + "." + db_table);
                } else {
                    tableNames.add(rs.getString(1));
                }
            }           
        }catch(Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(tableNames == null) return null;
        
        if(tableNames.size() > 0) {
            Collections.sort(tableNames);
        }
        if(userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }                    
        if(tableNames.size() < 1) return null;
        return tableNames.toArray(new String[tableNames.size()]);  
    }

    
    /**
     * Returns the sorted distinct owners of geometry tables. On 10g or later, owners whose only
     * geometry columns are topology features are left out. For non-Oracle products, the data
     * source user is the only entry.
     */
    public static String[] getGeometryTableOwners(String dataSource){
        if(dataSource == null) return null;
        ArrayList<String> ownerNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try{
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();
            if(conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1) {
                oracle.sdovis.util.Util.getDBVersion(conn);
                // This uses the same MINUS as getGeometryTableNames, so the owner list matches the
                // tables that method would return.
                if(oracle.sdovis.util.Util.is10gOrAfter(conn))
                    querystr = "select distinct owner from "
                            + "(select table_name, column_name, owner from all_sdo_geom_metadata " 
                            + " minus " 
                            + " select table_name, column_name, table_owner from all_sdo_topo_metadata) order by owner";
                else
                    querystr = "select distinct owner from all_sdo_geom_metadata order by owner";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                while(rs.next()) {
                    String owner = rs.getString(1);
                    ownerNames.add(owner);
                }
            } else {
                // Non ORACLE 
                ownerNames.add(user); // just add the user name
            }
        } catch(Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(ownerNames == null) return null;
        
        if(ownerNames.size() > 0) {
            Collections.sort(ownerNames);
        }
        if(ownerNames.size() < 1) return null;
        return ownerNames.toArray(new String[ownerNames.size()]);
    }

    /**
     * Returns the sorted distinct GeoRaster owners. Returns null before 10g, on error, or when
     * there are none.
     */
    public static String[] getGeoRasterTableOwners(String dataSource) {
        if(dataSource == null) return null;
        ArrayList<String> ownerNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try{
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            if(!oracle.sdovis.util.Util.is10gOrAfter(conn)) 
                return null;
            querystr = "select distinct owner from all_sdo_geor_sysdata order by owner";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            while(rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch(Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(ownerNames == null) return null;
        
        if(ownerNames.size() > 0) {
            Collections.sort(ownerNames);
        }
        if(ownerNames.size() < 1) return null;
        return ownerNames.toArray(new String[ownerNames.size()]);        
    }

    /**
     * Returns the sorted distinct annotation text owners. Uses the same version gate as
     * getAnnotationTextTableNames.
     */
    public static String[] getAnnotationTextTableOwners(String dataSource) {
        if(dataSource == null) return null;
        ArrayList<String> ownerNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try{
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
            // The same version test as getAnnotationTextTableNames. The two must stay in step, or
            // owners could be listed whose tables cannot be listed.
            if(!oracle.sdovis.util.Util.is11gOrAfter(conn) && dbVersion.indexOf("10.2.0.3") <= 0 && dbVersion.indexOf("10.2.0.4") <= 0) {
                log.warning("Annotation texts are not supported by database " + dbVersion);
                return null;
            }              
            querystr = "select distinct owner from all_annotation_text_metadata order by owner";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            while(rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch(Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(ownerNames == null) return null;
        
        if(ownerNames.size() > 0) {
            Collections.sort(ownerNames);
        }
        if(ownerNames.size() < 1) return null;
        return ownerNames.toArray(new String[ownerNames.size()]);        
    }

	/**
	 * Return all of topology table owners visible to the user for Oracle
	 * 
	 * @param dataSource
	 *            The name of the data source
	 * 
	 * @return An array containing owner names.
	 * 
	 */
	public static String[] getTopologyTableOwners(String dataSource)
	{
		if(dataSource == null)
		   return null;
		ArrayList<String> ownerNames = new ArrayList<String>();

		Connection conn=null;
		PreparedStatement st =null;
		ResultSet rs = null;

		String querystr=null;

		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			String user = adb.getUser();

			conn=adb.getConnection();

			if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
			  return null;
			querystr = "select table_owner from (select distinct "+
			"table_owner from all_sdo_topo_metadata " + 
			" where table_owner = :1 " +
			" union all " +
			"select distinct a.table_owner from all_sdo_topo_metadata a, all_tables b " +
			" where a.table_owner <> :2 " +
			" and a.table_owner = b.owner and a.table_name = b.table_name)  order by table_owner";
			st=conn.prepareStatement(querystr);
		  st.setString(1,user.toUpperCase());
		  st.setString(2,user.toUpperCase());
			rs = st.executeQuery();

			while(rs.next())
			{
				String owner = rs.getString(1);

				ownerNames.add(owner);

			}

		}catch(Exception ex)
		{
			flushError(querystr,ex);
			ownerNames = null;
		}
		finally
		{
			if(rs!=null)
			{
				try{rs.close();}catch(Exception ex){}
			}
			if(st!=null)
			{
				try{st.close();}catch(Exception ex){}
			}

			if(conn!=null)
			{
				try{conn.close();}catch(Exception ex){}
			}
		}
		if(ownerNames==null)
		 return null;

		if(ownerNames.size()>0)
		{
			Collections.sort(ownerNames);
		}
		if(ownerNames.size() < 1)
			return null;

		return ownerNames.toArray(new String[ownerNames.size()]);
	}



	/**
	 * Reads a GeoRaster column's metadata
	 * @param dataSource The name of the data source
	 * @param tableName The table having the GeoRaster column
	 * @param georColumn The GeoRaster column to read
	 * @param rasterId The raster id
	 * @param rasterDataTable The raster data table (optional)
	 * @return A String containing the GeoRaster metadata
	 */
	public static String getGeoRasterMetadata( String dataSource, String tableName,
			String georColumn, double rasterId, String rasterDataTable )
	{
		if(dataSource == null || tableName == null || georColumn == null)
			return null;

		Connection conn=null;
		PreparedStatement st =null;
		ResultSet rs = null;
		String metadata = null;
		String query = null;
		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();
			if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
			{
			    return null;
			}
			query = "select geortb." + georColumn
			+ ".metadata.getClobVal() from " + tableName
			+ " geortb where  geortb." + georColumn + ".rasterid = :1";
			query = EsapiUtil.canonicalize(query, true);
			if ( rasterDataTable != null )
				query = query + " and geortb." + georColumn + ".rasterdatatable = :2";
			st = conn.prepareStatement(query);
			st.setDouble(1, rasterId);
			if ( rasterDataTable != null )
				st.setString(2, rasterDataTable);
			rs = st.executeQuery();
			if (rs.next())
			{
				Clob clob = rs.getClob(1);
				metadata = clob.getSubString(1L, (int) clob.length());
			}
		}
		catch(Exception ex)
		{
			flushError(query,ex);
			metadata = null;
		}
		finally
		{
			if (rs!=null)
			{
				try{rs.close();}catch(Exception ex){}
			}
			if (st!=null)
			{
				try{st.close();}catch(Exception ex){}
			}

			if (conn!=null)
			{
				try{conn.close();}catch(Exception ex){}
			}
		}
		return metadata;
	}

	/**
	 * Reads a GeoRaster column's metadata
	 * @param dataSource The name of the data source
	 * @param tableName The table having the GeoRaster column
	 * @param georColumn The GeoRaster column to read
	 * @param whereClause The where clause to apply (optional)
	 * @return A String containing the GeoRaster metadata
	 */
	public static String getGeoRasterMetadata( String dataSource, String tableName,
			String georColumn, String whereClause )
	{
		if(dataSource == null || tableName == null || georColumn == null)
			return null;

		String query = null;
		Connection conn=null;
		PreparedStatement st =null;
		ResultSet rs = null;
		String metadata = null;
		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();
			if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
			{
			    return null;
			}
			query = "select geortb." + georColumn
			+ ".metadata.getClobVal() from " + tableName + " geortb";
			if ( whereClause != null && whereClause.trim().length() > 0 )
				query += " where " + whereClause;
			query = EsapiUtil.canonicalize(query, true);
			st = conn.prepareStatement(query);
			rs = st.executeQuery();
			if (rs.next())
			{
				Clob clob = rs.getClob(1);
				metadata = clob.getSubString(1L, (int) clob.length());
			}
		}
		catch(Exception ex)
		{
			log.info("Unable to get GeoRaster metadata using where clause "+whereClause);
			flushError(query,ex);
			metadata = null;
		}
		finally
		{
			if (rs!=null)
			{
				try{rs.close();}catch(Exception ex){}
			}
			if (st!=null)
			{
				try{st.close();}catch(Exception ex){}
			}

			if (conn!=null)
			{
				try{conn.close();}catch(Exception ex){}
			}
		}
		return metadata;
	}

	/**
	 * Returns Network model names visible for Oracle user for a
	 * given schema owner
	 *
	 * @param dataSource The name of the data source
	 * @param owner The schema owner for which network names are retrieved. If null,
	 *            network names under all visible schemas are returned, those of
	 *            other schemas prefixed with their owner.
	 * @return String[], Schema's network names;
	 */

	public static String[] getNetworkModelNames(String dataSource, String owner)
	{
		if(dataSource == null)
			return null;

		ArrayList<String> netNames = new ArrayList<String>();

		ArrayList<String> userNets = new ArrayList<String>();

		Connection conn=null;
		PreparedStatement st =null;
		ResultSet rs = null;

		String querystr=null;

		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			String user = adb.getUser();

			conn=adb.getConnection();

			if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
			{
			   return null;
			}

			if (owner == null)
			{

				querystr = "select distinct network, owner from all_sdo_network_metadata order by network";
				st=conn.prepareStatement(querystr);
				rs = st.executeQuery();
			}
			else
			{

				querystr="select distinct network from all_sdo_network_metadata where "+
				"owner = :1 "+
				" order by network";
				st=conn.prepareStatement(querystr);
				st.setString(1, owner.toUpperCase());
				rs = st.executeQuery();
			}
			while(rs.next())
			{
				if (owner == null)
				{
					String netName = rs.getString(1);
					String db_owner = rs.getString(2);

					if (netName !=null )
					{
					  if (db_owner.equalsIgnoreCase(user))
					    netNames.add(netName);
					  else userNets.add(db_owner+"."+netName);
					}
				}
				else
				{
				  netNames.add(rs.getString(1));
				}
			}
			if (netNames.size() > 0)
			{
				Collections.sort(netNames);
			}

			if(userNets.size()>0)
			{
				Collections.sort(userNets);

				for(int i=0; i<userNets.size();i++)
					netNames.add(userNets.get(i));
			}
		}
		catch(Exception ex)
		{
			flushError(querystr,ex);
			netNames = null;
		}
		finally
		{
			if (rs!=null)
			{
				try{rs.close();}catch(Exception ex){}
			}
			if (st!=null)
			{
				try{st.close();}catch(Exception ex){}
			}

			if (conn!=null)
			{
				try{conn.close();}catch(Exception ex){}
			}
		}

		if((netNames == null) ||  (netNames != null && netNames.size() == 0) )
			return null;

		return netNames.toArray(new String[netNames.size()]);
	}

	/**
	 * 
	 * Returns names of schemas/owners, that have Network model names visible
	 * to current schema.
	 *
	 * @param dataSource The name of the data source
	 * @return String[], Network owner names;
	 */

	public static String[] getNetworkOwners(String dataSource)
	{
		if(dataSource == null)
			return null;

		//check if session user has SELECT ANY TABLE
		boolean hasSelectAnyTable = sessionHasPrivilege(dataSource, "SELECT ANY TABLE");

		ArrayList<String> netOwners = new ArrayList<String>();

		Connection conn=null;
		PreparedStatement st =null;
		ResultSet rs = null;

		String querystr=null;

		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			String user = adb.getUser();

			conn=adb.getConnection();

			if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
			{
			return null;
			}

			if (hasSelectAnyTable)
			{

				querystr = "select distinct owner from all_sdo_network_metadata order by owner";
				st=conn.prepareStatement(querystr);
				rs = st.executeQuery();
			}
			else
			{

				querystr="select owner from ("+
				"select owner from all_sdo_network_metadata where "+
				"owner = :1 "+
				"union all select /*+ RULE */ distinct a.owner from "+
				"all_sdo_network_metadata a, user_tab_privs b " +
				"where a.owner <> :2  "+
				"and b.privilege = 'SELECT' and a.owner = b.owner and "+
				" (a.link_table_name = b.table_name or  "+
				  " a.node_table_name = b.table_name or  "+
				  " a.path_table_name = b.table_name or  "+
				  " a.path_link_table_name = b.table_name))"+
		      "  order by owner";
		st=conn.prepareStatement(querystr);
				st.setString(1, user.toUpperCase());
		    st.setString(2, user.toUpperCase());
				rs = st.executeQuery();
			}
			while(rs.next())
				netOwners.add(rs.getString(1));
			if (netOwners.size() > 0)
			{
				Collections.sort(netOwners);
			}
		}
		catch(Exception ex)
		{
			flushError(querystr,ex);
			netOwners = null;
		}
		finally
		{
			if (rs!=null)
			{
				try{rs.close();}catch(Exception ex){}
			}
			if (st!=null)
			{
				try{st.close();}catch(Exception ex){}
			}

			if (conn!=null)
			{
				try{conn.close();}catch(Exception ex){}
			}
		}

		if((netOwners == null) ||  (netOwners != null && netOwners.size() == 0) )
			return null;

		return netOwners.toArray(new String[netOwners.size()]);
	}



	/**
	 * Returns Topology model names visible for Oracle user for a
	 * given schema owner
	 *
	 * @param dataSource The name of the data source
	 * @param owner The schema owner for which topology names are retrieved. If null,
	 *            topologies under all visible schemas are returned, those of
	 *            other schemas prefixed with their owner.
	 * @return String[], Topology names;
	 */
	public static String[] getTopologyOwnerModelNames(String dataSource, String owner)
	{
		if(dataSource == null)
			return null;

		ArrayList<String> topoNames = new ArrayList<String>();

		ArrayList<String> userTopos = new ArrayList<String>();

		Connection conn=null;
		PreparedStatement st =null;
		ResultSet rs = null;

		String querystr=null;

		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			String user = adb.getUser();

			conn=adb.getConnection();

			if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
			{
				return null;
			}
			if (owner == null)
			{
				querystr = "select distinct topology, owner from all_sdo_topo_metadata order by topology";
				st=conn.prepareStatement(querystr);
				rs = st.executeQuery();
			}
			else
			{
				querystr="select distinct topology from all_sdo_topo_metadata where "+
				"owner = :1 "+
				" order by topology";
				st=conn.prepareStatement(querystr);
				st.setString(1, owner.toUpperCase());
				rs = st.executeQuery();
			}
			while(rs.next())
			{
				if (owner == null)
				{
					String netName = rs.getString(1);
					String db_owner = rs.getString(2);

					if (netName !=null )
					{
					  if (db_owner.equalsIgnoreCase(user))
					    topoNames.add(netName);
					  else userTopos.add(db_owner+"."+netName);
					}
				}
				else
				{
				  topoNames.add(rs.getString(1));
				}
			}
			if (topoNames.size() > 0)
			{
				Collections.sort(topoNames);
			}

			if(userTopos.size()>0)
			{
				Collections.sort(userTopos);

				for(int i=0; i<userTopos.size();i++)
					topoNames.add(userTopos.get(i));
			}
		}
		catch(Exception ex)
		{
			flushError(querystr,ex);
			topoNames = null;
		}
		finally
		{
			if (rs!=null)
			{
				try{rs.close();}catch(Exception ex){}
			}
			if (st!=null)
			{
				try{st.close();}catch(Exception ex){}
			}

			if (conn!=null)
			{
				try{conn.close();}catch(Exception ex){}
			}
		}

		if((topoNames == null) ||  (topoNames != null && topoNames.size() == 0) )
			return null;

		return topoNames.toArray(new String[topoNames.size()]);
	}

	
	/**
	 * Returns Topology model names visible for Oracle user for a
	 * given topology table
	 *
	 * @param dataSource The name of the data source
	 * @param topoTable The table for which topology infos to be retrieved. If
	 *            owner is not provided, owner is assumed current user of
	 *            specified connection
	 * @return String[], Topology names;
	 */
	public static String[] getTopologyModelNames(String dataSource, String topoTable)
	{
		if(dataSource == null || topoTable==null )
			return null;

		ArrayList<String> topoNames = new ArrayList<String>();

		Connection conn=null;
		PreparedStatement st =null;
		ResultSet rs = null;

		String querystr=null;

		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			String user = adb.getUser();

			conn=adb.getConnection();

			if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
			{
				return null;
			}
			int index = topoTable.indexOf(".");
			if (index<0)
			{ 
				querystr = "select distinct topology,owner from all_sdo_topo_metadata where (table_name = :1 "+"or table_name = :2) and table_owner = :3 "+" order by topology";
				st=conn.prepareStatement(querystr);
				st.setString(1, topoTable);
				st.setString(2, topoTable+"_LT");
				st.setString(3, user.toUpperCase());
			}
			else
			{
				String tbScheme = topoTable.substring(0,index);
				String tbName = topoTable.substring(index+1, topoTable.length());
				querystr = "select distinct topology,owner from all_sdo_topo_metadata where (table_name = :1 or table_name = :2) and table_owner = :3 order by topology";
				st=conn.prepareStatement(querystr);
				st.setString(1, tbName);
				st.setString(2, tbName+"_LT");
				st.setString(3, tbScheme);
			}

			rs = st.executeQuery();
			while(rs.next())
			{
				String tpName = rs.getString(1);
				String tpOwner = rs.getString(2);

				if(tpOwner.equalsIgnoreCase(user))
				  topoNames.add(tpName);
				else
				  topoNames.add(tpOwner+"."+tpName);
			}
		}
		catch(Exception ex)
		{
			flushError(querystr,ex);
			topoNames = null;
		}
		finally
		{
			if (rs!=null)
			{
				try{rs.close();}catch(Exception ex){}
			}
			if (st!=null)
			{
				try{st.close();}catch(Exception ex){}
			}

			if (conn!=null)
			{
				try{conn.close();}catch(Exception ex){}
			}
		}

		if((topoNames == null) ||  (topoNames != null && topoNames.size() == 0) )
			return null;

		Collections.sort(topoNames);
		return topoNames.toArray(new String[topoNames.size()]);
	}

	/**
	 * Returns Topology model names of tables owned by the current user
	 *
	 * @param dataSource The name of the data source
	 * @return String[], Topology names;
	 */

	public static String[] getTopologyModelNames(String dataSource)
	{
		if(dataSource == null)
			return null;

		ArrayList<String> topoNames = new ArrayList<String>();

		Connection conn=null;
		PreparedStatement st =null;
		ResultSet rs = null;

		String querystr=null;

		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			String user = adb.getUser();

			conn=adb.getConnection();

			if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
			{
				return null;
			}
		
			querystr = "select distinct topology from all_sdo_topo_metadata where table_owner = :1 "+
				" order by topology";
			st=conn.prepareStatement(querystr);
			st.setString(1, user.toUpperCase());
			rs = st.executeQuery();
			while(rs.next())
			{
				String tpName = rs.getString(1);
				topoNames.add(tpName);
			}
		}
		catch(Exception ex)
		{
			flushError(querystr,ex);
			topoNames = null;
		}
		finally
		{
			if (rs!=null)
			{
				try{rs.close();}catch(Exception ex){}
			}
			if (st!=null)
			{
				try{st.close();}catch(Exception ex){}
			}

			if (conn!=null)
			{
				try{conn.close();}catch(Exception ex){}
			}
		}

		if((topoNames == null) ||  (topoNames != null && topoNames.size() == 0) )
			return null;

		Collections.sort(topoNames);
		return topoNames.toArray(new String[topoNames.size()]);
	}

	/**
	 * Get GeoRaster column's max pyramid level.
	 *
	 * @param dataSource
	 * @param geoRasterTable
	 * @param geoRasterColumn
	 * @return The max pyramid level or 0 if failed
	 */
	public static int getGeoRasterMaxPyramidLevel(String dataSource,
			String geoRasterTable, String geoRasterColumn)
	{
		if(dataSource == null || geoRasterTable == null || geoRasterColumn == null)
			return 0;

		int maxPyramidLevel = 0;

		Connection conn=null;
		PreparedStatement st =null;
		ResultSet rs = null;

		String querystr=null;
		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn=adb.getConnection();
			if(!oracle.sdovis.util.Util.is10gOrAfter(conn))
			{
				return 0;
			}
			querystr = "select max(sdo_geor.getPyramidMaxLevel(grtb." + geoRasterColumn
			+ ")) maxlevel from " + geoRasterTable + " grtb";
			st=conn.prepareStatement(querystr);
			rs = st.executeQuery();
			if(rs.next()){
				maxPyramidLevel = rs.getInt(1);
			}
		}catch(Exception ex)
		{
			flushError(querystr,ex);
			maxPyramidLevel = 0;
		}
		finally
		{
			if (rs!=null)
			{
				try{rs.close();}catch(Exception ex){}
			}
			if (st!=null)
			{
				try{st.close();}catch(Exception ex){}
			}

			if (conn!=null)
			{
				try{conn.close();}catch(Exception ex){}
			}
		}
		return maxPyramidLevel;
	}

  /**
   * Checks that a name is a plain or schema-qualified SQL object name whose
   * parts are either simple identifiers or double-quoted identifiers.
   */
  private static boolean isSqlObjectName(String name) {
    String[] parts = name.split("\\.", -1);
    for (String part : parts) {
      if (!part.matches("[A-Za-z][A-Za-z0-9_$#]*") &&
          !part.matches("\"[^\"\\u0000]+\""))
        return false;
    }
    return true;
  }

  
  
  /**
   * This method will retrieve the raster id / raster data table pairs
   * stored for the GeoRaster specified by the <code>geoRasterTable</code>
   * and <code>geoRasterColumn</code> parameters.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param geoRasterTable The table name of a GeoRaster.
   * @param geoRasterColumn The column name of a GeoRaster.
   * @return A String array containing a list of "rasterId:rdtTable" entries or a null
   *         object in the case of an error.
   */
  public static String[] getGeoRasterIdRasterTablePairs(String dataSource,
                                                 String geoRasterTable,
                                                 String geoRasterColumn) {
    if (dataSource == null ||
        geoRasterTable == null ||
        geoRasterColumn == null)
      return null;
    ArrayList<String> idrdts = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try {

      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);

      String user = adb.getUser();
      String owner = user;
      String georTable = geoRasterTable;
      int index = geoRasterTable.indexOf(".");
      if (index > -1) {
        owner = geoRasterTable.substring(0, index);
        georTable =
            geoRasterTable.substring(index + 1, geoRasterTable.length());
      }

      conn = adb.getConnection();

      // If database version prior to Oracle 10g?
      if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr =
          "select raster_id, rdt_table_name from all_sdo_geor_sysdata where owner = :1 and table_name = :2 and column_name = :3";
      st = conn.prepareStatement(querystr);
      st.setString(1, owner.toUpperCase());
      st.setString(2, georTable.toUpperCase());
      st.setString(3, geoRasterColumn.toUpperCase());
      rs = st.executeQuery();
      while (rs.next()) {
        idrdts.add(rs.getString(1) + ":"+rs.getString(2));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      idrdts = null;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }
    }

    if (idrdts == null || (idrdts != null && idrdts.size() == 0))
      return null;
    return idrdts.toArray( 
                    new String[idrdts.size()] );
  }

  /**
   * This method will retrieve all the GeoRaster table/column combinations for 
   * a particular MapViewer data source.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @return A String array containing a list of table column entries or a null
   *         object in the case of an error.
   */
  public static String[] getGeoRasterTableColumnPairs(String dataSource) {
    if (dataSource == null)
      return null;
    ArrayList<String> tbcols = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try {

      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);

      String user = adb.getUser();

      conn = adb.getConnection();

      // If database version prior to Oracle 10g?
      if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr = "select distinct table_name, column_name from all_sdo_geor_sysdata where owner = :1";
      st = conn.prepareStatement(querystr);
      st.setString(1, user.toUpperCase());
      rs = st.executeQuery();
      while (rs.next()) {
        tbcols.add(rs.getString(1) +":"+rs.getString(2));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      tbcols = null;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }
    }

    if (tbcols == null || (tbcols != null && tbcols.size() == 0))
      return null;
    return tbcols.toArray( 
                    new String[tbcols.size()] );
  }

  /**
   * This method will retrieve data tables for the specified
   * GeoRaster table and column, provided that the current user
   * has access.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param geoRasterTable The table name of a GeoRaster.
   * @param geoRasterColumn The column name of a GeoRaster.
   * @return A String array containing a list of GeoRaster data tables 
   *         or a null object.
   */
  public static String[] getGeoRasterDataTables(String dataSource, 
                                                String geoRasterTable,
                                                String geoRasterColumn) {
    if (dataSource == null ||
        geoRasterTable == null ||
        geoRasterColumn == null)
      return null;
    ArrayList<String> rdts = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try {

      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);

      String user = adb.getUser();
      String owner = user;
      String georTable = geoRasterTable;
      int index = geoRasterTable.indexOf(".");
      if (index > -1) {
        owner = geoRasterTable.substring(0, index);
        georTable =
            geoRasterTable.substring(index + 1, geoRasterTable.length());
      }

      conn = adb.getConnection();

      // If database version prior to Oracle 10g?
      if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr =
          "select distinct rdt_table_name from all_sdo_geor_sysdata where owner = :1 and table_name = :2 and column_name = :3";
      st = conn.prepareStatement(querystr);
      st.setString(1, owner.toUpperCase());
      st.setString(2, georTable.toUpperCase());
      st.setString(3, geoRasterColumn.toUpperCase());
      rs = st.executeQuery();
      while (rs.next()) {
        rdts.add(rs.getString(1));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      rdts = null;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }
    }
    
    if (rdts == null || (rdts != null && rdts.size() == 0))
      return null;
    return rdts.toArray( 
                    new String[rdts.size()] );
  }

  
  /**
   * This method will retrieve distinct band block numbers for a GeoRaster
   * stored in a data table for the specified rasterid, provided that 
   * the current user has access. These represent the mask layers for  
   * an image.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param rasterDataTable The table name of a Georaster image.
   * @param rasterId The rasterId of a GeoRaster image.
   * @return A String array containing a list of GeoRaster bandblocknumbers 
   *         or a null object.
   */  
  public static String[] getGeoRasterImageMaskLayers(String dataSource,
                                                          String rasterDataTable, 
                                                          String rasterId) {

    if (dataSource == null ||
        rasterDataTable == null)
      return null;
      
    ArrayList<String> layers = new ArrayList<String>();
    
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try {


      AbstractDBDataSource adb =
        (AbstractDBDataSource) DSManager.get(dataSource);

      conn = adb.getConnection();

      // If database version prior to Oracle 10g?
      if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      if (!isSqlObjectName(rasterDataTable))
        throw new IllegalArgumentException("Invalid raster data table name: " +
                                           rasterDataTable);

      querystr =
          "select distinct bandblocknumber from " + rasterDataTable + 
          " where pyramidlevel < 0 and rasterid = :1  order by bandblocknumber";

      st = conn.prepareStatement(querystr);
      st.setString(1, rasterId);
      rs = st.executeQuery();
      while (rs.next()) {
        layers.add(rs.getString(1));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      layers = null;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }
    }

    if (layers == null || (layers != null && layers.size() == 0))
      return null;
    
    return layers.toArray( 
                    new String[layers.size()] );  
  }

  /**
   * This method will retrieve views for the database user.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param owner  A schema (or owner) of a table.
   * @return A String array representing the name of the view or a null object.
   */
  public static String[] getUserViews(String dataSource, String owner) {

    if (dataSource == null || owner == null)
      return null;

    ArrayList<String> views = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    ArrayList<String> userViews = new ArrayList<String>();
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);

      String user = adb.getUser();
      conn = adb.getConnection();
      querystr = "select view_name from all_views where owner = :1 order by view_name";
      st = conn.prepareStatement(querystr);
      st.setString(1, owner.toUpperCase());
      rs = st.executeQuery();
      while (rs.next()) {
        userViews.add(rs.getString(1));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      userViews = null;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }
    }
    if (userViews == null)
      return null;

    if (userViews.size() < 1)
      return null;

    return userViews.toArray( 
                    new String[userViews.size()] );
  }

  
  /**
   * This method will insert a new theme into MapViewer.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the theme
   * @param description Description of the theme
   * @param baseTable Base table of the theme
   * @param geometryColumn Spatical column of the theme
   * @param stylingRules Styling rules of the theme
   * @return boolean representing success or failure.
   */
  public static boolean insertTheme(String dataSource, String name, 
                                    String description, 
                                   String baseTable, String geometryColumn,
                                   String stylingRules) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Theme name must be defined.");
      return false;
    }

    if (baseTable == null) {
      log.warning("Base table must be defined.");
      return false;
    }

    if (geometryColumn == null) {
      log.warning("Spatial column must be defined.");
      return false;
    }

    if (stylingRules == null) {
      log.warning("Styling rules must be defined.");
      return false;
    }

    Connection conn = null;
    PreparedStatement insertStmt = null;
    PreparedStatement deleteStmt = null;
    Statement stmt = null;
    ResultSet rs = null;

    Clob clobSVG = null;
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource) DSManager.get(dataSource);

      conn = adb.getConnection();
      DatabaseMetaData metaData = conn.getMetaData() ;
      // For Oracle, insert "empty_clob()" first, then select the row
      // for update and write the CLOB contents.
      if (metaData.getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1 ){

        boolean isAutoCommit = conn.getAutoCommit() ;
        conn.setAutoCommit(false);

        insertStmt =
            conn.prepareStatement("INSERT INTO user_sdo_themes (name,description,base_table,geometry_column,styling_rules) VALUES(?, ?, ?, ?, empty_clob())");
        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);    
        insertStmt.setString(3, baseTable.toUpperCase());
        insertStmt.setString(4, geometryColumn.toUpperCase());
        insertStmt.executeUpdate();

        conn.commit();

        conn.setAutoCommit(false);
        String sel = "SELECT styling_rules FROM user_sdo_themes WHERE name = ? FOR UPDATE" ;
        sel = EsapiUtil.canonicalize(sel, true) ;
        PreparedStatement selectStmt = conn.prepareStatement(sel);
        stmt = selectStmt;
        selectStmt.setString(1, name.toUpperCase());
        
        rs = selectStmt.executeQuery();
        if (!rs.next()) {
          log.info("Query: " + sel) ;
            log.severe("Cannot query " + name
                             + "! The inserted row is deleted.");
          deleteStmt =
              conn.prepareStatement("DELETE FROM user_sdo_themes WHERE name = ?");
          deleteStmt.setString(1, name.toUpperCase());
          deleteStmt.executeUpdate();
          conn.commit();
          return false;
        }
        clobSVG = rs.getClob("STYLING_RULES");
        oracle.sdovis.util.Util.putClobContents(clobSVG, stylingRules);
        conn.commit();
      } else {
        insertStmt =
            conn.prepareStatement("INSERT INTO user_sdo_themes (name,description,base_table,geometry_column,styling_rules) VALUES(?, ?, ?, ?, ?)");
        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);      
        insertStmt.setString(3, baseTable.toUpperCase());
        insertStmt.setString(4, geometryColumn.toUpperCase());
        if (stylingRules == null) {
          clobSVG = null;
          insertStmt.setClob(5, clobSVG);
        } else {
          ByteArrayOutputStream b = new ByteArrayOutputStream();
        BufferedWriter w =
          new BufferedWriter(new OutputStreamWriter(b, "UTF8"));        
        w.write(stylingRules);
        w.close();
        byte ba[] = b.toByteArray();        
        ByteArrayInputStream barray = new ByteArrayInputStream(ba);        
        insertStmt.setAsciiStream(5, barray, ba.length);
        }
        insertStmt.executeUpdate();
      }
    } catch (Exception ex) {
      flushError(null, ex);
      return false;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }

      if (stmt != null)
        try {
          stmt.close();
        } catch (Exception ex1) {
        }
      if (insertStmt != null)
        try {
          insertStmt.close();
        } catch (Exception ex1) {
        }
      if (deleteStmt != null)
        try {
          deleteStmt.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }

    }
    return true;
  }

  /**
   * This method will delete a theme from MapViewer.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the theme to dlete
   * @return boolean representing success or failure.
   */
  public static boolean deleteTheme(String dataSource, String name) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Theme name must be defined.");
      return false;
    }

    Connection conn = null;
    PreparedStatement deleteStmt = null;
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource) DSManager.get(dataSource);

      conn = adb.getConnection();

      boolean isAutoCommit = conn.getAutoCommit() ;
      conn.setAutoCommit(false);

      deleteStmt =
          conn.prepareStatement("DELETE FROM user_sdo_themes WHERE name = ?");
      deleteStmt.setString(1, name);
      deleteStmt.executeUpdate();
      conn.commit();
    } catch (Exception ex) {
      flushError(null, ex);
      return false;
    } finally {
      if (deleteStmt != null)
        try {
          deleteStmt.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }

    }
    return true;
  }

  /**
   * This method will replace a theme in MapViewer by deleting and
   * inserting it again.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the theme
   * @param baseTable Base table of the theme
   * @param geometryColumn Spatial column of the theme
   * @param stylingRules Styling rules of the theme
   * @return boolean representing success or failure.
   */
  public static boolean updateTheme(String dataSource, String name, String description,
                                   String baseTable, String geometryColumn,
                                   String stylingRules) {

    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Theme name must be defined.");
      return false;
    }

    if (baseTable == null) {
      log.warning("Base table must be defined.");
      return false;
    }

    if (geometryColumn == null) {
      log.warning("Spatial column must be defined.");
      return false;
    }

    if (stylingRules == null) {
      System.out.println("Styling rules must be defined.");
      return false;
    }

    if (!deleteTheme(dataSource, name))
      return false;

    return insertTheme(dataSource, name, description, baseTable, geometryColumn, stylingRules);

  }

  
  /**
   * This method will insert a new base map into MapViewer.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the theme
   * @param description Description of the theme
   * @param definition XML definition of the base map
   * @return boolean representing success or failure.
   */
  public static boolean insertBaseMap(String dataSource, String name, 
                                    String description, 
                                   String definition) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Base Map name must be defined.");
      return false;
    }

    if (definition == null) {
      log.warning("XML definition must be defined.");
      return false;
    }

    Connection conn = null;
    PreparedStatement insertStmt = null;
    PreparedStatement deleteStmt = null;
    Statement stmt = null;
    ResultSet rs = null;

    Clob clobSVG = null;
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource) DSManager.get(dataSource);

      conn = adb.getConnection();
      DatabaseMetaData metaData = conn.getMetaData() ;
      // For Oracle, insert "empty_clob()" first, then select the row
      // for update and write the CLOB contents.
      if (metaData.getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1 ){

        boolean isAutoCommit = conn.getAutoCommit() ;
        conn.setAutoCommit(false);

        insertStmt =
            conn.prepareStatement("INSERT INTO user_sdo_maps (name,description,definition) VALUES(?, ?,empty_clob())");
        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);    
        insertStmt.executeUpdate();

        conn.commit();

        conn.setAutoCommit(false);
        String sel = "SELECT definition FROM user_sdo_maps WHERE name = ? FOR UPDATE" ;
        sel = EsapiUtil.canonicalize(sel, true) ;
        PreparedStatement selectStmt = conn.prepareStatement(sel);
        stmt = selectStmt;
        selectStmt.setString(1, name.toUpperCase());
        
        rs = selectStmt.executeQuery();
        if (!rs.next()) {
          System.err.println("Query: " + sel) ;
          System.err.println("Cannot query " + name
                             + "! The inserted row is deleted.");
          deleteStmt =
              conn.prepareStatement("DELETE FROM user_sdo_maps WHERE name = ?");
          deleteStmt.setString(1, name.toUpperCase());
          deleteStmt.executeUpdate();
          conn.commit();
          return false;
        }
        clobSVG = rs.getClob("DEFINITION");
        oracle.sdovis.util.Util.putClobContents(clobSVG, definition);
        conn.commit();
      } else {
        insertStmt =
            conn.prepareStatement("INSERT INTO user_sdo_maps (name,description,definition) VALUES(?, ?, ?)");
        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);      
        if (definition == null) {
          insertStmt.setClob(3, (Clob)null);
        } else {
          ByteArrayOutputStream b = new ByteArrayOutputStream();
        BufferedWriter w =
          new BufferedWriter(new OutputStreamWriter(b, "UTF8"));        
        w.write(definition);
        w.close();
        byte ba[] = b.toByteArray();        
        ByteArrayInputStream barray = new ByteArrayInputStream(ba);        
        insertStmt.setAsciiStream(3, barray, ba.length);
        }
        insertStmt.executeUpdate();
      }
    } catch (Exception ex) {
      flushError(null, ex);
      return false;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }

      if (stmt != null)
        try {
          stmt.close();
        } catch (Exception ex1) {
        }
      if (insertStmt != null)
        try {
          insertStmt.close();
        } catch (Exception ex1) {
        }
      if (deleteStmt != null)
        try {
          deleteStmt.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }

    }
    return true;
  }

  /**
   * This method will delete a base map from MapViewer.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the base map to delete
   * @return boolean representing success or failure.
   */
  public static boolean deleteBaseMap(String dataSource, String name) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Base Map name must be defined.");
      return false;
    }

    Connection conn = null;
    PreparedStatement deleteStmt = null;
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource) DSManager.get(dataSource);

      conn = adb.getConnection();

      boolean isAutoCommit = conn.getAutoCommit() ;
      conn.setAutoCommit(false);

      deleteStmt =
          conn.prepareStatement("DELETE FROM user_sdo_maps WHERE name = ?");
      deleteStmt.setString(1, name);
      deleteStmt.executeUpdate();
      conn.commit();
    } catch (Exception ex) {
      flushError(null, ex);
      return false;
    } finally {
      if (deleteStmt != null)
        try {
          deleteStmt.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }

    }
    return true;
  }

  /**
   * This method will replace a base map in MapViewer by deleting and
   * inserting it again.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the base map 
   * @param description Description of the base map 
   * @param definition XML definition of the base map
   * @return boolean representing success or failure.
   */
  public static boolean updateBaseMap(String dataSource, String name, String description,                                      
                                   String definition) {

    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Base Map name must be defined.");
      return false;
    }

    if (definition == null) {
      log.warning("XML definition must be defined.");
      return false;
    }

    if (!deleteBaseMap(dataSource, name))
      return false;

    return insertBaseMap(dataSource, name, description, definition);

  }

  /**
   * Inserts a new style into user_sdo_styles table.
   * 
   * @param dataSource The data source where to do insertion.
   * @param name The name of the style to be inserted.
   * @param type It is STYLE or TTF for this table.
   * @param description A textual description about the style.
   * @param definition The XML definition of the style.
   * @param image The images of the style as an array of bytes.
   * @return true if insertion succeeds; false, otherwise.
   */
  public static boolean insertStyle(String dataSource, String name, String type,
                                    String description, String definition,
                                    byte[] image) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (name == null) {
      log.warning("Style name must be defined.");
      return false;
    }
    
    if (type == null) {
      log.warning("Type must be defined.");
      return false;
    }
    else if (!oracle.mapviewer.builder.util.Util.assertStyleOrTTF(type)) {
      log.warning("Invalid style type");
      return false;
    }
    
    if (definition == null) {
      log. warning("XML definition must be defined.");
      return false;
    }
    
    Connection conn = null;
    PreparedStatement insertStmt = null;
    PreparedStatement deleteStmt = null;
    Statement stmt = null;
    ResultSet rs = null;
    
    Clob clobSVG = null;
    Blob blobImage = null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().
          indexOf("ORACLE") > -1) {
        // step 1. Insert an empty_clob() into the definition column.
        // Commit after insertion.
        conn.getAutoCommit();
        conn.setAutoCommit(false);

        insertStmt = conn.prepareStatement(
            "INSERT INTO user_sdo_styles " +
            "(name,type,description,definition,image) " +
            "VALUES(?, ?, ?, empty_clob(),empty_blob())");
        
        insertStmt.setString(1, name.toUpperCase());
        insertStmt.setString(2, type.toUpperCase());
        if (description == null)
          insertStmt.setString(3, "");
        else
          insertStmt.setString(3, description);
        insertStmt.executeUpdate();
        conn.commit();
        conn.setAutoCommit(false);

        // step 2. Select the inserted row out, write data into the definition column.
        String sel = "SELECT definition, image FROM user_sdo_styles " +
                   "WHERE name=? FOR UPDATE";
        sel = EsapiUtil.canonicalize(sel,true);
        PreparedStatement selStmt = conn.prepareStatement(sel);
        stmt = selStmt;
        selStmt.setString(1, name.toUpperCase());
        rs = selStmt.executeQuery();
      
        if (rs.next() == false) {
          System.err.println("Query: "+sel);
          System.err.println("Cannot query "+name+"! The inserted row is deleted.");
          deleteStmt = conn.prepareStatement(
              "DELETE FROM user_sdo_styles WHERE name = ?");
          deleteStmt.setString(1, name.toUpperCase());
          deleteStmt.executeUpdate();
          conn.commit();
          return false;
        }
      
        clobSVG = rs.getClob("DEFINITION");
        
        // note that we use the Util from oracle.sdovis
        oracle.sdovis.util.Util.putClobContents(clobSVG, definition);
        
        blobImage = rs.getBlob("IMAGE");
        if (image != null)
          oracle.sdovis.util.Util.putBlobContents(blobImage, image);

        conn.commit();
      } // apart from oracle datbase
      else {
        insertStmt = conn.prepareStatement(
            "INSERT INTO user_sdo_styles " +
            "(name,type,description,definition,image) " +
            "VALUES(?, ?, ?, ?, ?)");

        insertStmt.setString(1, name.toUpperCase());
        insertStmt.setString(2, type.toUpperCase());
        if (description == null)
          insertStmt.setString(3, "");
        else
          insertStmt.setString(3, description);
          
        if (definition == null) {
          insertStmt.setClob(4, (Clob)null);
        }
        else {
          ByteArrayOutputStream b = new ByteArrayOutputStream();
          BufferedWriter w = new BufferedWriter(new OutputStreamWriter(b, 
                                                                       "UTF8"));
          w.write(definition);
          w.close();
          byte[] ba = b.toByteArray();
          ByteArrayInputStream barray = new ByteArrayInputStream(ba);
          insertStmt.setAsciiStream(4, barray, ba.length);
        }
      
        if (image == null) {
          insertStmt.setBlob(5, (Blob)null);
        }
        else {
          ByteArrayInputStream barray = new ByteArrayInputStream(image);
          insertStmt.setBinaryStream(5, barray, image.length);
        }

        insertStmt.executeUpdate();
      }
    }
    catch (Exception ex) {
      flushError(null, ex);
      return false;
    }
    
    finally {
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (stmt != null)
        try {stmt.close();} catch (Exception e) {}
      if (insertStmt != null)
        try {insertStmt.close();} catch (Exception e) {}
      if (deleteStmt != null)
        try {deleteStmt.close();} catch (Exception e) {}  
      if (conn != null) 
        try {conn.close();} catch (Exception e) {}
    }       

    return true;
  }

  /**
   * Deletes a style from the user_sdo_styles table.
   * 
   * @param dataSource The data source where to delete the style.
   * @param name The name of the style to be deleted.
   * @return true if deletion succeeds; false, otherwise.
   */
  public static boolean deleteStyle(String dataSource, String name) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (name == null) {
      log.warning("Style name must be defined.");
      return false;
    }
    
    Connection conn = null;
    PreparedStatement deleteStmt = null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      
      // commit after deletion
      conn.getAutoCommit();
      conn.setAutoCommit(false);
      deleteStmt = conn.prepareStatement(
        "DELETE FROM user_sdo_styles WHERE name = ?");
      deleteStmt.setString(1, name);
      deleteStmt.executeUpdate();
      conn.commit();
    }
    catch (Exception ex) {
      flushError(null, ex);
      return false;
    }
    
    finally {
      if (deleteStmt != null)
        try {deleteStmt.close();} catch (Exception e) {}   
      if (conn != null)
        try {conn.close();} catch (Exception e) {}
    }
    
    // remove the style by name from the style cache
    DataSourceI ds = DSManager.get(dataSource);    
    StyleCache sc = ds.getStyleCache();
    sc.remove(name);
    return true;
  }

    /**
   * Updates a style into the user_sdo_styles table.
   * 
   * @param dataSource The data source where to update the style.
   * @param name The name of the style to be updated.
   * @param type It is STYLE or TTF for this table.
   * @param description A textual description about the style.
   * @param definition The XML definition of the style.
   * @param image The images of the style as an array of bytes.
   * @return true if updating succeeds; false, otherwise.
   */
  public static boolean updateStyle(String dataSource, String name, 
                                    String type, String description,
                                    String definition, byte[] image) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (name == null) {
      log.warning("Style name must be defined.");
      return false;
    }
    
    if (type == null) {
      log.warning("Type must be defined.");
      return false;
    }
    else if (!oracle.mapviewer.builder.util.Util.assertStyleOrTTF(type)) {
      log.warning("Invalid style type");
      return false;
    }
    
    if (definition == null) {
      log. warning("XML definition must be defined.");
      return false;
    }
    
    if (!deleteStyle(dataSource, name))
      return false;
    
    return insertStyle(dataSource, name, type, description, 
                       definition, image);
  }

  
  /**
   * Insert a new map cache into user_sdo_cached_maps table.
   * 
   * @param dataSource The data source where to make the insertion.
   * @param name The name of the map cache to be inserted.
   * @param description A description about the map cache.
   * @param tilesTable The tiles table of the map cache.
   * @param isOnline Is this map an on-line map? Yes, or No.
   * @param isInternal Is this map an internal one? Yes, or No.
   * @param definition The XML definition of the map cache.
   * @param baseMap The name of the base map if the map cache is internal.
   * @param image The image of the map cache as an array of bytes.
   * @return true if insertion succeeds; false, otherwise.
   */
  public static boolean insertMapCache(String dataSource, String name, 
                                       String description,
                                       String tilesTable, String isOnline, 
                                       String isInternal, String definition, 
                                       String baseMap, byte[] image) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (name == null) {
      log.warning("Map cache name must be defined.");
      return false;
    }
    
    if (definition == null) {
      log. warning("XML definition must be defined.");
      return false;
    }
    
    if ((isInternal != null && isInternal.toUpperCase().equals("YES")) &&
        baseMap == null) {
      log. warning("Map cache base map must be defined.");
      return false;
    }
    
    Connection conn = null;
    PreparedStatement insertStmt = null;
    PreparedStatement deleteStmt = null;
    Statement stmt = null;
    ResultSet rs = null;
    
    Clob clobSVG = null;
    Blob blobImage = null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().
          indexOf("ORACLE") > -1) {
        // step 1. Insert an empty_clob() into the definition column.
        // Commit after insertion.
        conn.getAutoCommit();
        conn.setAutoCommit(false);

        insertStmt = conn.prepareStatement(
            "INSERT INTO user_sdo_cached_maps " +
            "(name,description,tiles_table," +
            "is_online,is_internal,definition,base_map,map_adapter) " +
            "VALUES(?, ?, ?, ?, ?, empty_clob(), ?, empty_blob())");
        
        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);
        insertStmt.setString(3, tilesTable);
        if (isOnline != null &&
            isOnline.equalsIgnoreCase("NO"))
          insertStmt.setString(4, "NO");
        else insertStmt.setString(4, "YES");
        if (isInternal != null &&
            isInternal.equalsIgnoreCase("NO"))
          insertStmt.setString(5, "NO");
        else insertStmt.setString(5, "YES");
        if (baseMap != null)
          insertStmt.setString(6, baseMap.toUpperCase());
        else insertStmt.setString(6, null);

        insertStmt.executeUpdate();
        conn.commit();
        conn.setAutoCommit(false);

        // step 2. Select the inserted row out, write data into the definition column.
        String sel = "SELECT definition, map_adapter FROM user_sdo_cached_maps " +
                   "WHERE name=? FOR UPDATE";
        sel = EsapiUtil.canonicalize(sel,true);
        PreparedStatement selStmt = conn.prepareStatement(sel);
        stmt = selStmt;
        selStmt.setString(1, name.toUpperCase());
        rs = selStmt.executeQuery();
      
        if (rs.next() == false) {
          System.err.println("Query: "+sel);
          System.err.println("Cannot query "+name+"! The inserted row is deleted.");
          deleteStmt = conn.prepareStatement(
              "DELETE FROM user_sdo_cached_maps WHERE name = ?");
          deleteStmt.setString(1, name.toUpperCase());
          deleteStmt.executeUpdate();
          conn.commit();
          return false;
        }
      
        clobSVG = rs.getClob("DEFINITION");
        
        // note that we use the Util from oracle.sdovis
        oracle.sdovis.util.Util.putClobContents(clobSVG, definition);
        
        blobImage = rs.getBlob("MAP_ADAPTER");
        if (image != null)
          oracle.sdovis.util.Util.putBlobContents(blobImage, image);

        conn.commit();
      } // apart from oracle datbase
      else {
        insertStmt = conn.prepareStatement(
            "INSERT INTO user_sdo_cached_maps " +
            "(name,description,tiles_table," +
            "is_online,is_internal,definition,base_map,map_adapter) " +
            "VALUES(?, ?, ?, ?, ?, ?, ?, ?)");

        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);
        insertStmt.setString(3, tilesTable);
        if (isOnline != null &&
            isOnline.equalsIgnoreCase("NO"))
          insertStmt.setString(4, "NO");
        else insertStmt.setString(4, "YES");
        if (isInternal != null &&
            isInternal.equalsIgnoreCase("NO"))
          insertStmt.setString(5, "NO");
        else insertStmt.setString(5, "YES");
        if (baseMap != null)
          insertStmt.setString(7, baseMap.toUpperCase());
        else insertStmt.setString(7, null);
              
        if (definition == null) {
          insertStmt.setClob(6, (Clob)null);
        }
        else {
          ByteArrayOutputStream b = new ByteArrayOutputStream();
          BufferedWriter w = new BufferedWriter(new OutputStreamWriter(b, 
                                                                       "UTF8"));
          w.write(definition);
          w.close();
          byte[] ba = b.toByteArray();
          ByteArrayInputStream barray = new ByteArrayInputStream(ba);
          insertStmt.setAsciiStream(6, barray, ba.length);
        }
      
        if (image == null) {
          insertStmt.setBlob(8, (Blob)null);
        }
        else {
          ByteArrayInputStream barray = new ByteArrayInputStream(image);
          insertStmt.setBinaryStream(8, barray, image.length);
        }

        insertStmt.executeUpdate();
      }
    }
    catch (Exception ex) {
      flushError(null, ex);
      return false;
    }
    
    finally {
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (stmt != null)
        try {stmt.close();} catch (Exception e) {}
      if (insertStmt != null)
        try {insertStmt.close();} catch (Exception e) {}
      if (deleteStmt != null)
        try {deleteStmt.close();} catch (Exception e) {}   
      if (conn != null) 
        try {conn.close();} catch (Exception e) {}
    }       

    return true;
  }

  private static boolean isAutoUpdateEnabled(String xml) {
    if (xml.indexOf("<auto_update") > -1) {
      return true;
    }
    return false;
  }

  
  // remove some objects
  public static void dropMCAUTblSeqTrig(String dataSource, String tlName, 
                                        String logtable, String mbrtable, 
                                        String[] basetables) {
    String seqName = logtable+"se";
    dropSequence(dataSource, seqName);
    String triName = logtable+"tr";
    dropTrigger(dataSource, triName);
    dropTable(dataSource, logtable);
    
    seqName = mbrtable+"SE";
    dropSequence(dataSource, seqName);
    triName = mbrtable+"TR";
    dropTrigger(dataSource, triName);
    dropTable(dataSource, mbrtable);
    
    for (int i=0; i<basetables.length; i++) {
      String trigger = dataSource+tlName+basetables[i]+"TR";
      trigger = trigger.toUpperCase();
      dropTrigger(dataSource, trigger);
    }
  }

  
  // remove the auto-update objects of a map cache
  private static void deleteMCAUObjects(String dataSource, String tlName,
                                              String xml) {    
    String logtable = retrieveLogTable(xml);
    String mbrtable = retrieveMBRTable(xml);
    String[] themes = retrieveThemes(xml);
    String[] basetables = retrieveBasetables(dataSource, themes);
    basetables = removeDuplicates(basetables);
    dropMCAUTblSeqTrig(dataSource, tlName, logtable, mbrtable, basetables);
  }

  
  public static String getLogTableSQL(String logtable) {
    String sql = "CREATE TABLE "+
      " " + logtable + "\n(\n"+
      "  id         number,\n"+
      "  geomO      sdo_geometry,\n"+
      "  geomN      sdo_geometry,\n"+
      "  modified   date,\n"+
      "  status     varchar2(1),\n"+
      "  datasource varchar2(32),\n"+
      "  tile_layer varchar2(32),\n"+
      "  basetable  varchar2(32)\n)\n";
    return sql;
  }

  
  public static String getTriggerSQL(String table) {
    String tri = table+"tr";
    tri = tri.toUpperCase();
    String seq = table+"se";
    seq = seq.toUpperCase();
    
    String sql = "CREATE OR REPLACE TRIGGER "+
      " " + tri + "\n"+
      "  BEFORE INSERT ON " + table + "\n"+
      "  REFERENCING NEW AS new OLD AS old\n"+
      "  FOR EACH ROW \n"+
      "  BEGIN \n"+
      "    SELECT " + seq + ".nextval INTO :new.id FROM dual; \n"+
      "  END;\n";
    return sql;
  }

  
  public static boolean createLogTable(String dataSource, String tlName, 
                                                String logtable) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (tlName == null) {
      log.warning("Map cache name must be defined.");
      return false;
    }
    
    Connection conn = null;
    Statement stmt = null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().
          indexOf("ORACLE") > -1) {
        // create log table
        stmt = conn.createStatement(); 
        String sql = null;
        try {
          sql = getLogTableSQL(logtable);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in log table creation: "+sql);
          return false;
        }
        log.finest("Log table ["+logtable+"] created: " + sql);
        
        try {
          String seq = logtable + "SE";
          sql = getSeqSQL(seq);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in sequence creation: "+sql);
          return false;
        }
        log.finest("Sequence created for log table "+logtable+": " + sql);

        try {
          sql = getTriggerSQL(logtable);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in trigger creation: "+sql);
          return false;
        }
        log.finest("Trigger created for log table "+logtable+": " + sql);        
      }
      
      return true;
    }
    
    catch (Exception ex) {
      log.warning(ex.getMessage());
      flushError(null, ex);
      return false;
    }
    
    finally {
      if (stmt != null)
        try {stmt.close();} catch (Exception e) {}
      if (conn != null)
        try {conn.close();} catch (Exception e) {}
    }     
  }

  
  public static void dropSequence(String dataSource, String seq) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return;
    }
    
    seq = seq.toUpperCase();
    String sql = "DROP SEQUENCE " + seq;
    Connection conn = null;
    Statement stmt = null;
    
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
           
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().
          indexOf("ORACLE") > -1) {
        stmt = conn.createStatement();
        try {
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
        }

        log.info("Sequence dropped: "+seq);
      }

    }
    
    catch (Exception ex) {
      log.warning(ex.getMessage());
      flushError(null, ex);
    }
    
    finally {
      if (stmt != null)
        try {stmt.close();} catch (Exception e) {}
      if (conn != null)
        try {conn.close();} catch (Exception e) {}
    }
    
  }

  
  public static String getMBRTableSQL(String mbrtable) {
    String sql = "CREATE TABLE "+
      " "+ mbrtable + "\n(\n" +
      "  id             number,\n"+
      "  datasource     varchar2(32),\n"+
      "  tile_layer     varchar2(32),\n"+
      "  logtable       varchar2(32),\n"+
      "  refresh_status varchar2(1),\n"+
      "  clear_status   varchar2(1),\n"+
      "  mbr_to_clear   varchar2(1),\n"+
      "  zoom_level     number,\n"+
      "  mx             number,\n"+
      "  my             number,\n"+
      "  minx           number,\n"+
      "  miny           number,\n"+
      "  maxx           number,\n"+
      "  maxy           number,\n"+
      "  insert_time    Date,\n"+
      "  update_time    Date\n)\n";
    return sql;
  }

  
  public static String getSeqSQL(String seq) {
    seq = seq.toUpperCase();
    String sql = "CREATE SEQUENCE "+
      " " + seq + "\n"+
      " START WITH 1 \n INCREMENT BY 1 \n CYCLE \n MAXVALUE 9999999999\n";
    return sql;
  }

  
  public static boolean createMBRTable(String dataSource, 
                                       String tlName, String mbrtable) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (tlName == null) {
      log.warning("Map cache name must be defined.");
      return false;
    }
    
    Connection conn = null;
    Statement stmt = null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().
          indexOf("ORACLE") > -1) {
        // create MBR table
        stmt = conn.createStatement(); 
        String sql = null;
        try {
          sql = getMBRTableSQL(mbrtable);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in MBR table creation: "+sql);
          return false;
        }
        log.finest("Table "+mbrtable+" created: "+sql);
        
        try {
          String seq = mbrtable + "SE";
          sql = getSeqSQL(seq);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in sequence creation: "+sql);
          return false;
        }
        log.finest("Sequence created for "+mbrtable+": " + sql);

        try {
          sql = getTriggerSQL(mbrtable);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in MBR table creation: " + sql);
          return false;
        }
        log.finest("Trigger created for MBR table " + mbrtable + ": " + sql);        
      }
      return true;
    }    
    catch (Exception ex) {
      flushError(null, ex);
      return false;
    }  
    finally {
      if (stmt != null)
        try {stmt.close();} catch (Exception e) {}
      if (conn != null)
        try {conn.close();} catch (Exception e) {}
    }     
  }

    public static String getBaseTableTriggerSQL(String ds, String tl, String logtable, String basetable, int tlSrid, String spCol) {
        // This name must match the one checked in createBasetableTrigger, so change both together.
        // For example, ds "MVDEMO", tl "TL1" and basetable "CITIES" give "MVDEMOTL1CITIESTR".
        String trigger = ds + tl + basetable + "TR";
        trigger = trigger.toUpperCase();

        // Only the three values stored as string literals have their single quotes doubled. The
        // trigger name, basetable, logtable and spCol go in as they are, and
        // createBasetableTrigger checks them with checkSqlName first. tlSrid is an int, so it
        // needs no quoting.
        String sql = "CREATE OR REPLACE TRIGGER "
            + " " + trigger
            + "\n AFTER INSERT OR UPDATE OR DELETE ON " + basetable + "\n"
            + " REFERENCING NEW AS new OLD AS old \n FOR EACH ROW "
            + " WHEN (old." + spCol + " IS NOT NULL OR new." + spCol + " IS NOT NULL)"
            + "\n DECLARE\n"
            + "   oldGeom SDO_GEOMETRY;\n"
            + "   newGeom SDO_GEOMETRY;\n"
            + "   tileSRID  NUMBER;\n"
            + " BEGIN \n"
            + "    tileSRID := " + tlSrid + ";\n"
            + "    oldGeom  := :old." + spCol + ";\n"
            + "    IF (:old." + spCol + " IS NOT NULL) THEN\n"
            + "      IF (:old." + spCol + ".SDO_SRID != tileSRID) THEN\n"
            + "        SELECT SDO_CS.TRANSFORM(:old." + spCol + ", tileSRID)  INTO oldGeom FROM dual;\n"
            + "      END IF;\n"
            + "    END IF;\n"
            + "    newGeom:=:new." + spCol + ";\n"
            + "    IF (:new." + spCol + " IS NOT NULL) THEN\n"
            + "      IF (:new." + spCol + ".SDO_SRID!= tileSRID) THEN\n"
            + "        SELECT SDO_CS.TRANSFORM(:new." + spCol + ", tileSRID)  INTO newGeom FROM dual;\n"
            + "      END IF;\n"
            + "    END IF;\n"
            + "    INSERT INTO "
            + logtable + "(id, geomO, geomN, modified, status, datasource, tile_layer, basetable)\n"
            + "         VALUES(null, oldGeom, newGeom, sysdate, 'n', '"
            + ds.toUpperCase().replace("'", "''") + "', '" + tl.toUpperCase().replace("'", "''") + "'"
            + ", '" + basetable.toUpperCase().replace("'", "''") + "');\n"
            + " END;\n";
        return sql;
    }

    public static void dropTrigger(String dataSource, String tri) {

        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return;
        }

        Connection conn = null;
        Statement stmt = null;

        // tri is used before the try block, so it must not be null. It is upper-cased before the
        // name check and the DROP.
        tri = tri.toUpperCase();

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            // The name check runs before the DROP, and a name it rejects aborts the drop.
            checkSqlName(conn, tri);
            stmt = conn.createStatement();
            String sql = "DROP TRIGGER  " + tri;
            stmt.executeUpdate(sql);
            log.info("Trigger dropped: " + tri);
        } catch (Exception ex) {
            // Any failure is only logged, so callers cannot tell whether the trigger was dropped.
            log.warning(ex.getMessage());
            return;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static boolean createBasetableTrigger(String dataSource,
                                              String tlName,
                                              String logtable,
                                              String basetable,
                                              String spCol,
                                              int tlSrid) {

        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        if (tlName == null) {
            log.warning("Map cache name must be defined.");
            return false;
        }

        Connection conn = null;
        Statement stmt = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            stmt = conn.createStatement();

            String sql = null;
            try {
                // Every identifier that goes into the DDL, including the trigger name built the
                // same way as in getBaseTableTriggerSQL, is checked before the SQL is built.
                checkSqlName(conn, logtable);
                checkSqlName(conn, basetable);
                checkSqlName(conn, spCol);
                checkSqlName(conn, (dataSource + tlName + basetable + "TR").toUpperCase());
                sql = getBaseTableTriggerSQL(dataSource, tlName, logtable, basetable, tlSrid, spCol);
                stmt.executeUpdate(sql);
            } catch (Exception e) {
                // If a name check fails, sql is still null and the log shows "null". The method
                // returns false in either case.
                log.warning("Failed in trigger creation: " + sql);
                return false;
            }
            // true is returned only after the CREATE OR REPLACE ran without an exception.
            log.finest("Triggers created for basetable [" + basetable + "]: " + sql);

        } catch (Exception ex) {
            flushError(null, ex);
            return false;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }

        return true;
    }

    /**
     * The query result is discarded. Only the SQLException that DBMS_ASSERT.QUALIFIED_SQL_NAME
     * raises for a name that is not a qualified SQL name matters here.
     */
    private static void checkSqlName(Connection conn, String name) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT DBMS_ASSERT.QUALIFIED_SQL_NAME(?) FROM dual");
        try {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            rs.close();
        } finally {
            ps.close();
        }
    }

    public static boolean updateMapCache(String dataSource,
                                         String name,
                                         String description,
                                         String tilesTable,
                                         String isOnline,
                                         String isInternal,
                                         String definition,
                                         String baseMap,
                                         byte[] image) {

        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        if (name == null) {
            log.warning("Map cache name must be defined.");
            return false;
        }

        if (definition == null) {
            log.warning("XML definition must be defined.");
            return false;
        }

        if (baseMap == null) {
            log.warning("Map cache base map must be defined.");
            return false;
        }

        // This is a delete followed by an insert. The delete is committed before the insert runs,
        // so if the insert fails no row is left under this name.
        if (!deleteMapCache(dataSource, name)) {
            return false;
        }

        return insertMapCache(dataSource, name, description, tilesTable, isOnline,
                              isInternal, definition, baseMap, image);
    }

    public static boolean deleteMapCache(String dataSource, String name) {

        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        if (name == null) {
            log.warning("Map Cache name must be defined.");
            return false;
        }

        // The definition is read before the delete because it is needed afterwards to decide
        // whether auto-update objects must be removed. Once the row is deleted it can no longer be
        // read.
        String xmldef = getMapCacheDefinition(dataSource, name);

        Connection conn = null;
        PreparedStatement deleteStmt = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            conn.getAutoCommit();
            // Auto-commit is turned off so the delete is committed only by the explicit commit
            // below.
            conn.setAutoCommit(false);

            deleteStmt =
                    conn.prepareStatement("DELETE FROM user_sdo_cached_maps WHERE" +
                                          " name = ?");
            // The name is bound as given here, while getMapCacheDefinition upper-cases it for the
            // lookup.
            deleteStmt.setString(1, name);

            deleteStmt.executeUpdate();

            // Deleting zero rows still commits and returns true.
            conn.commit();

            // Cleanup runs only after the commit and uses the definition captured before the
            // delete.
            if (Methods.isAutoUpdateEnabled(xmldef)) {
                log.warning("You may need to delete triggers and sequences manually" +
                            " if they were not created by MapBuilder due to" +
                            " different naming conventions.");
                deleteMCAUObjects(dataSource, name, xmldef);
            }

        } catch (Exception ex) {
            log.warning(ex.getMessage());
            flushError(null, ex);
            return false;
        } finally {
            if (deleteStmt != null) {
                try {
                    deleteStmt.close();
                } catch (Exception e) {
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
        return true;
    }

    /**
     * Return the XML definition of the given map cache.
     *
     * @param dataSource
     *            data source name
     * @param mapcacheName
     *            map cache name
     *
     * @return the XML definition, or null if not found
     */
    public static String getMapCacheDefinition(String dataSource,
                                               String mapcacheName) {

        // The result is null when there is no matching row, when the CLOB cannot be read, or on
        // any error.
        if (dataSource == null || mapcacheName == null) {
            return null;
        }

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        String definition = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            querystr = "select * from user_sdo_cached_maps where name = ?";

            st = conn.prepareStatement(querystr);
            // The name is upper-cased, so the stored name must be in upper case to match.
            st.setString(1, mapcacheName.toUpperCase());
            rs = st.executeQuery();

            if (rs.next()) {
                Clob stylingRules = rs.getClob("DEFINITION");
                StringBuffer defStr = null;
                try {
                    // getSubString is 1-based. The cast to int limits the text to
                    // Integer.MAX_VALUE characters.
                    defStr =
                            new StringBuffer(stylingRules.getSubString(1, (int) stylingRules.length()));
                } catch (SQLException e) {
                    defStr = null;
                }
                if (defStr != null) {
                    definition = new String(defStr);
                }
            }

        } catch (Exception ex) {
            flushError(querystr, ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }

            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }

        return definition;
    }

    /**
     * Extract SRID from the geometry metadata views.
     */
    public static int getTableSrid(String dataSource,
                                   String tableName,
                                   String spatialColumn) {

        // 0 means unknown: null inputs, no metadata row, an error, or a NULL srid, because getInt
        // returns 0 for SQL NULL.
        if (dataSource == null || tableName == null || spatialColumn == null) {
            return 0;
        }

        int Srid = 0;

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            String user = adb.getUser();
            String owner = user;
            String table = tableName;

            // The name is split at the first dot into owner and table. For example, "SCOTT.CITIES"
            // gives owner SCOTT and table CITIES. Without a dot, the owner is the data source
            // user.
            int index = tableName.indexOf(".");
            if (index > -1) {
                owner = tableName.substring(0, index);
                table = tableName.substring(index + 1, tableName.length());
            }

            // On Oracle, the lookup is narrowed by owner, table and column, all upper-cased.
            if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") >
                -1) {
                query =
                        "select srid from all_sdo_geom_metadata where table_name = :1 and column_name = :2 and owner = :3";
                st = conn.prepareStatement(query);
                st.setString(1, table.toUpperCase());
                st.setString(2, spatialColumn.toUpperCase());
                st.setString(3, owner.toUpperCase());
            } else {
                // Elsewhere, only the table name is matched, so owner and column are ignored and
                // the first row wins.
                query = "select srid from user_sdo_geom_metadata where table_name = ?";
                st = conn.prepareStatement(query);
                st.setString(1, table.toUpperCase());
            }
            rs = st.executeQuery();

            if (rs.next()) {
                Srid = rs.getInt(1);
            }

        } catch (Exception ex) {
            flushError(query, ex);
            return 0;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }

            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }

        return Srid;
    }

    /**
     * Return the theme object associated with the given name.
     * @param dataSource data source name
     * @param themeName theme name
     * @return theme object associated with the given name
     */
    public static ThemeModel getTheme(String dataSource,
                                              String themeName) {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ThemeModel theme = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            querystr = "select * from user_sdo_themes where name = ?";
            st = conn.prepareStatement(querystr);
            // The theme name is bound as given, so the match is case-sensitive.
            st.setString(1, themeName);
            rs = st.executeQuery();
            if (rs.next()) {
                theme = new ThemeModel();
                theme.name = rs.getString("NAME");
                theme.description = rs.getString("DESCRIPTION");
                theme.baseTable = rs.getString("BASE_TABLE");
                theme.geometryColumn = rs.getString("GEOMETRY_COLUMN");

                // A NULL STYLING_RULES makes getClob return null. The resulting exception is not a
                // SQLException, so it reaches the outer catch.
                Clob stylingRules = rs.getClob("STYLING_RULES");
                StringBuffer defStr = null;
                try {
                    defStr = new StringBuffer(stylingRules.getSubString(1, (int) stylingRules.length()));
                } catch (SQLException e) {
                    defStr = null;
                }
                if (defStr != null) {
                    theme.stylingRules = new String(defStr);
                }
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            // theme may already be filled in when this runs. It is returned with stylingRules left
            // null rather than discarded.
            return theme;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }

            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }

        return theme;
    }

    /**
     * Duplicate a theme definition.
     * params must target dataSource,
     * target theme name (if duplicating in the same datasource),
     * and (optionally) target theme's basetable and geometry column
     */
    public static boolean duplicateTheme(String originSource,
                                         String originTheme,
                                         String targetSource,
                                         String targetTheme,
                                         String targetTable,
                                         String targetColumn) {
        if (originSource == null ||
            originTheme == null ||
            targetSource == null ||
            targetTheme == null) {
            return false;
        }

        // cannot be same theme under same datasource:
        if (originSource.equalsIgnoreCase(targetSource) &&
            originTheme.equalsIgnoreCase(targetTheme)) {
            return false;
        }

        ThemeModel model = getTheme(originSource, originTheme);
        if (model == null) {
            return false;
        }

        // use original basetable and geometry column or override
        String baseTable = model.baseTable;
        String geometryColumn = model.geometryColumn;
        // A null target table or column keeps the origin theme's value.
        if (targetTable != null) {
            baseTable = targetTable;
        }
        if (targetColumn != null) {
            geometryColumn = targetColumn;
        }

        // Description and styling rules come from the origin theme. stylingRules may be null if
        // its CLOB could not be read.
        return insertTheme(targetSource, targetTheme, model.description,
                           baseTable, geometryColumn, model.stylingRules);
    }

    public static MapModel getMap(String dataSrc, String mapName) {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        MapModel map = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
            conn = adb.getConnection();
            querystr = "select * from user_sdo_maps where name = ?";
            st = conn.prepareStatement(querystr);
            st.setString(1, mapName);
            rs = st.executeQuery();
            if (rs.next()) {
                map = new MapModel();
                StringBuffer defStr = null;

                map.name = rs.getString("NAME");
                map.description = rs.getString("DESCRIPTION");

                Clob definition = rs.getClob("DEFINITION");
                // If the definition cannot be read, the map is still returned with definition
                // null, both here and when the outer catch runs.
                try {
                    defStr = new StringBuffer(definition.getSubString(1, (int) definition.length()));
                    map.definition = new String(defStr);
                } catch (SQLException e) {
                    defStr = null;
                }

            }
        } catch (Exception ex) {
            flushError(querystr, ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }

            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }

        return map;
    }

    /**
     * Duplicate a map definition.
     * params must target dataSource and target map name.
     */
    public static boolean duplicateBaseMap(String originSource,
                                           String originMap,
                                           String targetSource,
                                           String targetMap) {
        if (originSource == null ||
            originMap == null ||
            targetSource == null ||
            targetMap == null) {
            return false;
        }

        // cannot be same map under same datasource:
        if (originSource.equalsIgnoreCase(targetSource) &&
            originMap.equalsIgnoreCase(targetMap)) {
            return false;
        }

        MapModel model = getMap(originSource, originMap);
        if (model == null) {
            return false;
        }

        // model.definition may be null if the origin map's CLOB could not be read.
        return insertBaseMap(targetSource, targetMap, model.description,
                             model.definition);
    }

    public static StyleRowData getStyle(String dataSrc, String styleName)
    {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        StyleRowData style = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
            conn = adb.getConnection();
            querystr = "select * from user_sdo_styles where name = ?";
            st = conn.prepareStatement(querystr);
            st.setString(1, styleName);
            rs = st.executeQuery();
            if (rs.next()) {
                style = new StyleRowData();
                StringBuffer defStr = null;

                // This value is overwritten at once by the stored name.
                style.name = styleName;
                style.name = rs.getString("NAME");
                style.type = rs.getString("TYPE");
                style.description = rs.getString("DESCRIPTION");

                Clob definition = rs.getClob("DEFINITION");

                Blob blobImage = rs.getBlob("IMAGE");

                try {
                    defStr = new StringBuffer(definition.getSubString(1, (int) definition.length()));
                    style.definition = new String(defStr);
                } catch (SQLException e) {
                    defStr = null;
                }
                if (blobImage == null)
                  {
                  style.image = null;
                  }
                else
                  {
                    try {
                    // An image BLOB shorter than 5 bytes is treated as no image.
                    if (blobImage.length() < 5)
                      {
                      style.image = null;
                      }
                    else
                      {
                      style.image = blobImage.getBytes(1, (int)blobImage.length());
                      }
                  } catch (SQLException e) {
                    style.image = null;
                  }
                }
                // geometry is always null for styles read here.
                style.geometry = null;
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            // Unlike getTheme and getMap, any error discards the partly filled style.
            style = null;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }

            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }

        return style;

    }


    /**
     * Duplicate a style definition.
     * params must target dataSource and target style name.
     */
    public static boolean duplicateStyle(String originSource,
                                           String originStyle,
                                           String targetSource,
                                           String targetStyle) {
        if (originSource == null ||
            originStyle == null ||
            targetSource == null ||
            targetStyle == null) {
            return false;
        }

        // cannot be same style under same datasource:
        if (originSource.equalsIgnoreCase(targetSource) &&
            originStyle.equalsIgnoreCase(targetStyle)) {
            return false;
        }

        StyleRowData model = getStyle(originSource, originStyle);
        if (model == null) {
            return false;
        }

        // The style's image bytes and type are copied as read, and image may be null.
        return Methods.insertStyle(targetSource, targetStyle, model.type,
                                   model.description, model.definition, model.image);
    }

    public static boolean duplicateMapCache(String originSource,
                                           String originMapCache,
                                           String targetSource,
                                           String targetMapCache) {
        if (originSource == null ||
            originMapCache == null ||
            targetSource == null ||
            targetMapCache == null) {
            return false;
        }

        // cannot be same map cache under same datasource:
        if (originSource.equalsIgnoreCase(targetSource) &&
            originMapCache.equalsIgnoreCase(targetMapCache)) {
            return false;
        }

        // Any read error in getMapCache yields null, so the copy is skipped and false is returned.
        MapCacheModel model = getMapCache(originSource, originMapCache);
        if (model == null) {
            return false;
        }

        // The map adapter bytes read from the origin are passed in the image position of
        // insertMapCache.
        return Methods.insertMapCache(targetSource, targetMapCache,
                                      model.description, model.tilesTable,
                                      model.isOnline, model.isInternal,
                                      model.definition, model.basemap,
                                      model.mapAdapter);
    }

    public static MapCacheModel getMapCache(String dataSrc, String mapCacheName)
    {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        MapCacheModel model = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
            conn = adb.getConnection();
            querystr = "select * from user_sdo_cached_maps where name = ?";
            querystr = EsapiUtil.canonicalize(querystr, true);
            st = conn.prepareStatement(querystr);
            st.setString(1, mapCacheName);
            rs = st.executeQuery();
            if (rs.next()) {
                model = new MapCacheModel();
                StringBuffer defStr = null;

                // This value is overwritten at once by the stored name.
                model.name = mapCacheName;
                model.name = rs.getString("NAME");
                model.description = rs.getString("DESCRIPTION");
                model.isOnline = rs.getString("IS_ONLINE");
                model.isInternal = rs.getString("IS_INTERNAL");
                model.tilesTable = rs.getString("TILES_TABLE");
                Clob definition = rs.getClob("DEFINITION");
                model.basemap = rs.getString("BASE_MAP");
                // The BLOB handle is taken here, and its bytes are copied below while the result
                // set is still open.
                Blob blobAdpt = rs.getBlob("MAP_ADAPTER");

                try {
                    defStr = new StringBuffer(definition.getSubString(1, (int) definition.length()));
                    model.definition = new String(defStr);
                } catch (SQLException e) {
                    defStr = null;
                }
                if (blobAdpt == null)
                  {
                  model.mapAdapter = null;
                  }
                else
                  {
                    try {
                    // A map adapter BLOB shorter than 5 bytes is stored as null, the same rule as
                    // style images.
                    if (blobAdpt.length() < 5)
                      {
                      model.mapAdapter = null;
                      }
                    else
                      {
                      model.mapAdapter = blobAdpt.getBytes(1, (int)blobAdpt.length());
                      }
                  } catch (SQLException e) {
                    model.mapAdapter = null;
                  }
                }
            }

        } catch (Exception ex) {
            flushError(querystr, ex);
            // Any error yields null, even when some fields were already set.
            model = null;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }

            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }

        return model;
    }

    /**
     * The result is true only when MDSYS.geodetic_srids has a row for srid. A null data source, no
     * row, or an error all give false.
     */
    public static boolean isGeodeticSRid(String dataSource, int srid)
      {
      if (dataSource == null)
        {
        return false;
        }
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      String querystr = null;

      try {
          AbstractDBDataSource adb =
              (AbstractDBDataSource)DSManager.get(dataSource);
          conn = adb.getConnection();
          querystr = "SELECT srid FROM MDSYS.geodetic_srids where srid = ?";
          st = conn.prepareStatement(querystr);
          st.setInt(1, srid);
          rs = st.executeQuery();

          if (rs.next()) {
              // Returning here still runs the finally block, so resources are closed.
              return true;
          }
      } catch (Exception ex) {
          flushError(querystr, ex);
          return false;
      } finally {
          if (rs != null) {
              try {
                  rs.close();
              } catch (Exception e) {
              }
          }

          if (st != null) {
              try {
                  st.close();
              } catch (Exception e) {
              }
          }

          if (conn != null) {
              try {
                  conn.close();
              } catch (Exception e) {
              }
          }
      }

      return false;
    }

	/**
	 * Detects whether the passed column can be used as a primary key column.
	 * 
	 * @param dataSource
	 * @param table
	 * @param column
	 * @return true if the column has as many distinct values as the table has rows
	 */
	public static boolean isColumnValidAsPrimaryKey(final String dataSource, final String table, final String column) {
		if (dataSource == null || table == null || column == null)
			return false;
		boolean valid = false;
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			query = "SELECT count(*) FROM " + table;
			query = EsapiUtil.canonicalize(query, true);
			st = conn.prepareStatement(query);
			rs = st.executeQuery();
			if (rs.next()) {
				final long size = rs.getLong(1);
				rs.close();
				st.close();
				query = "select count(*) from (select distinct " + column + " from " + table + ")";
				st = conn.prepareStatement(query);
				rs = st.executeQuery();
				if (rs.next()) {
					final long count = rs.getLong(1);
					if (size == count) {
						valid = true;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (final Exception ex) {
			flushError(query, ex);
			return false;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return valid;
	}

	/**
	 * This method inserts the style name and style into the MapViewer IN memory
	 * style cache.
	 * 
	 * @param dataSrc
	 * @param name
	 * @param style
	 */
	public static void insertStyleIntoCache(final String dataSrc, final String name, final Style style) {
		final DataSourceI ds = DSManager.get(dataSrc);
		final StyleCache sc = ds.getStyleCache();
		sc.put(name, style);
	}

	/**
	 * Gets theme buckets by user specified number of buckets and uses equal
	 * interval for the partition.
	 * 
	 * @param dataSrc
	 * @param tableName
	 * @param column
	 * @param numParts
	 * @return the bucket ranges, or null on invalid input or error
	 */
	public static String[] getBucketsByEqualIntervals(final String dataSrc, final String tableName, final String column, final int numParts) {
		if (dataSrc == null || tableName == null || column == null)
			return null;
		if (numParts < 1)
			return null;

		final String[] buckets = new String[numParts];
		String query = null;
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
			conn = adb.getConnection();
			query = "select min(" + column + ") minv, max(" + column + ") maxv from " + tableName;
			query = EsapiUtil.canonicalize(query, true);
			st = conn.prepareStatement(query);
			rs = st.executeQuery();
			if (rs.next()) {
				final double min = rs.getDouble(1);
				final double max = rs.getDouble(2);
				final double slice = (max - min) / numParts;

				for (int i = 0; i < numParts; i++) {
					final double start = min + i * slice;
					final double end = min + (i + 1) * slice;
					buckets[i] = String.valueOf(start) + " ~ " + String.valueOf(end);
				}
			}
		} catch (final Exception ex) {
			flushError(query, ex);
			return null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return buckets;
	}

	/**
	 * Gets buckets using quantiles.
	 * 
	 * @param dataSrc
	 * @param tableName
	 * @param column
	 * @param numParts
	 * @return the bucket ranges, or null on invalid input or error
	 */
	public static String[] getBucketsByQuantiles(final String dataSrc, final String tableName, final String column, final int numParts) {
		if (dataSrc == null || tableName == null || column == null)
			return null;
		if (numParts < 1)
			return null;

		final String[] buckets = new String[numParts];
		final Vector values = new Vector(10);
		String query = null;
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
			conn = adb.getConnection();
			query = "select " + column + " from " + tableName + " order by " + column;
			st = conn.prepareStatement(query);
			rs = st.executeQuery();
			while (rs.next()) {
				final Double value = new Double(rs.getDouble(1));
				values.add(value);
			}

			final int size = values.size();
			final double step = (double) size / numParts;
			int n = 0;
			int it = 0;
			while (it < size - 1) {
				final double start = ((Double) values.get(it)).doubleValue();
				n++;
				final int p = (int) (step * n + 0.5);
				it = p - 1;
				double end = 0;
				if (it < size - 1)
					end = ((Double) values.get(it)).doubleValue();
				else
					end = ((Double) values.get(size - 1)).doubleValue();
				buckets[n - 1] = String.valueOf(start) + " ~ " + String.valueOf(end);
			}
		} catch (final Exception ex) {
			flushError(query, ex);
			return null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return buckets;

	}

	/**
	 * Gets theme buckets using standard deviations.
	 * 
	 * @param dataSrc
	 * @param tableName
	 * @param column
	 * @param stdVar
	 * @return always null
	 */
	public static String[] getBucketsByStandardDeviation(final String dataSrc, final String tableName, final String column, final double stdVar) {
		if (dataSrc == null || tableName == null || column == null)
			return null;

		final Vector values = new Vector(10);
		final String query = "select " + column + " from " + tableName + " order by " + column;

		return null;
	}

	/**
	 * Checks if the table name provided exists in the schema. If
	 * it exists, true is returned; false otherwise.
	 * 
	 * @param dataSource
	 *          data source name
	 * @param tableName
	 *          table name
	 * @return true if it exists, false otherwise
	 */
	public static boolean tableExists(final String dataSource, final String tableName) {
		if (dataSource == null || tableName == null)
			return false;

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();

			final String dbName = conn.getMetaData().getDatabaseProductName();
			if (dbName.toUpperCase().indexOf("ORACLE") > -1) {
				querystr = "select table_name from tabs where table_name = :1";
				st = conn.prepareStatement(querystr);
				st.setString(1, tableName.toUpperCase());
				rs = st.executeQuery();
				if (rs.next())
					return true;
				else
					return false;
			} else {
				querystr = "select count(*) from " + tableName;
				st = conn.prepareStatement(querystr);
				rs = st.executeQuery();
				if (rs.next())
					return true;
				else
					return false;
			}
		} catch (final Exception ex) {
			flushError(querystr, ex);
			return false;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
	}

	/**
	 * Gets the spatial index information of the spatial table. If the table does
	 * not have any spatial index, it returns null; otherwise, it returns the index
	 * name.
	 * 
	 * @param dataSource
	 *          data source
	 * @param tableName
	 *          spatial table, optionally prefixed with its owner
	 * @param spatialColumn
	 *          spatial column
	 * @return index name or null
	 */
	public static String getSpatialIndex(final String dataSource, final String tableName, final String spatialColumn) {
		if (dataSource == null || tableName == null || spatialColumn == null)
			return null;
		String indexName = null;
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		String owner = null;
		String tbName = tableName;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			final String user = adb.getUser();
			owner = user;
			final int index = tableName.indexOf(".");
			if (index > -1) {
				owner = tableName.substring(0, index);
				tbName = tableName.substring(index + 1, tableName.length());
			}
			querystr = "select index_name from all_sdo_index_info where table_name = :1 and " + "column_name = :2 and table_owner = :3";
			st = conn.prepareStatement(querystr);
			st.setString(1, tbName.toUpperCase());
			st.setString(2, spatialColumn.toUpperCase());
			st.setString(3, owner.toUpperCase());
			rs = st.executeQuery();
			if (rs.next()) {
				indexName = rs.getString(1);
			}
		} catch (final Exception ex) {
			flushError(querystr, ex);
			indexName = null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return indexName;
	}

	/**
	 * Drops the spatial index.
	 * 
	 * @param dataSource
	 *          data source
	 * @param indexName
	 *          index name
	 * @return whether the index is dropped.
	 */
	public static boolean dropIndex(final String dataSource, final String indexName) {
		if (dataSource == null) {
			log.warning("Data source must be defined.");
			return false;
		}
		if (indexName == null) {
			log.warning("Index name must be defined.");
			return false;
		}

		Connection conn = null;
		PreparedStatement dropStmt = null;
		String dropstmt = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			conn.getAutoCommit();
			conn.setAutoCommit(false);
			dropstmt = "Drop index " + indexName.toUpperCase();
			dropStmt = conn.prepareStatement(dropstmt);

			dropStmt.executeUpdate();
			conn.commit();
		} catch (final Exception ex) {
			flushError(dropstmt, ex);
			return false;
		} finally {
			if (dropStmt != null)
				try {
					dropStmt.close();
				} catch (final Exception e) {
				}

			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return true;
	}

	/**
	 * Drops the table.
	 * 
	 * @param dataSource
	 *          data source where the table is located
	 * @param tableName
	 *          the table name
	 * @return true if the table is successfully dropped; false otherwise.
	 */
	public static boolean dropTable(final String dataSource, final String tableName) {
		if (dataSource == null) {
			log.warning("Data source must be defined.");
			return false;
		}
		if (tableName == null) {
			log.warning("Table name must be defined.");
			return false;
		}

		Connection conn = null;
		PreparedStatement dropStmt = null;
		String dropstmt = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			conn.getAutoCommit();
			conn.setAutoCommit(false);
			dropstmt = "Drop table " + tableName.toUpperCase();
			dropStmt = conn.prepareStatement(dropstmt);

			dropStmt.executeUpdate();
			conn.commit();
			log.info("Table [" + tableName.toUpperCase() + "] dropped.");
		} catch (final Exception ex) {
			flushError(dropstmt, ex);
			return false;
		} finally {
			if (dropStmt != null)
				try {
					dropStmt.close();
				} catch (final Exception e) {
				}

			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return true;
	}

	/**
	 * Deletes geometry metadata from the dictionary.
	 * 
	 * @param dataSource
	 *          data source
	 * @param tableName
	 *          table to remove geometry metadata for
	 * @param sptColumnName
	 *          spatial column
	 * @return true when the metadata is removed successfully
	 */
	public static boolean deleteGeometryMetadata(final String dataSource, final String tableName, final String sptColumnName) {
		if (dataSource == null) {
			log.warning("Data source must be defined.");
			return false;
		}
		if (tableName == null) {
			log.warning("Table name must be defined.");
			return false;
		}
		if (sptColumnName == null) {
			log.warning("Spatial column name must be defined.");
			return false;
		}
		Connection conn = null;
		PreparedStatement dropStmt = null;
		String delStmt = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			conn.getAutoCommit();
			conn.setAutoCommit(false);
			delStmt = "delete from user_sdo_geom_metadata where table_name = :1 and column_name = :2";
			dropStmt = conn.prepareStatement(delStmt);
			dropStmt.setString(1, tableName.toUpperCase());
			dropStmt.setString(2, sptColumnName.toUpperCase());
			dropStmt.executeUpdate();
			conn.commit();
		} catch (final Exception ex) {
			flushError(delStmt, ex);
			return false;
		} finally {
			if (dropStmt != null)
				try {
					dropStmt.close();
				} catch (final Exception e) {
				}

			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return true;
	}

	/**
	 * Deletes annotation metadata from the dictionary.
	 * 
	 * @param dataSource
	 *          data source where the table is located
	 * @param tableName
	 *          table to remove annotation metadata for
	 * @param sptColumnName
	 *          annotation column
	 * @return true is returned if the metadata is deleted successfully
	 */
	public static boolean deleteAnnotationTextMetadata(final String dataSource, final String tableName, final String sptColumnName) {
		if (dataSource == null) {
			log.warning("Data source must be defined.");
			return false;
		}
		if (tableName == null) {
			log.warning("Table name must be defined.");
			return false;
		}
		if (sptColumnName == null) {
			log.warning("Spatial column name must be defined.");
			return false;
		}
		Connection conn = null;
		PreparedStatement dropStmt = null;
		String delStmt = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			conn.getAutoCommit();
			conn.setAutoCommit(false);
			delStmt = "delete from user_annotation_text_metadata where table_name = :1 and column_name = :2";
			dropStmt = conn.prepareStatement(delStmt);
			dropStmt.setString(1, tableName.toUpperCase());
			dropStmt.setString(2, sptColumnName.toUpperCase());
			dropStmt.executeUpdate();
			conn.commit();
		} catch (final Exception ex) {
			flushError(delStmt, ex);
			return false;
		} finally {
			if (dropStmt != null)
				try {
					dropStmt.close();
				} catch (final Exception e) {
				}

			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return true;
	}

	/**
	 * Creates the spatial index on the table in the data source.
	 * 
	 * @param dataSource
	 *          data source
	 * @param indexName
	 *          index name
	 * @param tableName
	 *          spatial table name
	 * @param spatialColumn
	 *          spatial column
	 * @return true if the creation succeeds
	 */
	public static boolean createSpatialIndex(final String dataSource, final String indexName, final String tableName, final String spatialColumn) {
		if (dataSource == null || indexName == null || tableName == null || spatialColumn == null) {
			log.warning("Input parameters must not be null.");
			return false;
		}
		Connection conn = null;
		PreparedStatement pstmt = null;
		String createIndex = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			createIndex = "create index " + indexName.toUpperCase() + " on " + tableName + "(" + spatialColumn + ") indextype is mdsys.spatial_index";
			pstmt = conn.prepareStatement(createIndex);
			pstmt.execute();
		} catch (final Exception ex) {
			flushError(createIndex, ex);
			return false;
		} finally {
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (final Exception e) {
				}

			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return true;
	}

	/**
	 * Gets the list of Oracle data type names the user defines.
	 * 
	 * @param dataSource
	 *          dataSource
	 * @return the list of user defined type names
	 */
	public static String[] getUserSQLTypeNames(final String dataSource) {
		if (dataSource == null)
			return null;
		ArrayList typeNames = new ArrayList();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			querystr = "select type_name from user_types";
			querystr = EsapiUtil.canonicalize(querystr, true);
			st = conn.prepareStatement(querystr);
			rs = st.executeQuery();
			while (rs.next()) {
				final String tb = rs.getString(1);
				typeNames.add(tb);
			}
		} catch (final Exception ex) {
			flushError(querystr, ex);
			typeNames = null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		if (typeNames == null || typeNames != null && typeNames.size() == 0)
			return null;
		return (String[]) typeNames.toArray(new String[typeNames.size()]);
	}

	/**
	 * This method checks if the session has the privilege passed as the second
	 * input parameter.
	 * 
	 * @param dataSource
	 * @param priv
	 * @return true if the privilege is granted to the session
	 */
	public static boolean sessionHasPrivilege(final String dataSource, final String priv) {
		if (dataSource == null || priv == null)
			return false;
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			final String dbName = conn.getMetaData().getDatabaseProductName();
			if (dbName.toUpperCase().indexOf("ORACLE") >= 0) {
				querystr = "select * from session_privs where privilege = :1";
				st = conn.prepareStatement(querystr);
				st.setString(1, priv.toUpperCase());
				rs = st.executeQuery();
				if (rs.next())
					return true;
				else
					return false;
			} else {
				return false;
			}
		} catch (final Exception ex) {
			flushError(querystr, ex);
			return false;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
	}

	/**
	 * Returns the data source user name.
	 * 
	 * @param dataSource
	 *          - the data source
	 * @return the user name associated with the data source
	 */
	public static String getDataSourceUser(final String dataSource) {
		if (dataSource == null)
			return null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			return adb.getUser();
		} catch (final Exception e) {
			return null;
		}
	}

    /**
     * Returns attribute values for any interact
     * @param dataSource
     * @param tableName
     * @param spatialColumn
     * @param x
     * @param y
     * @param tolx
     * @param toly
     * @param srid
     * @param queryConditions
     * @param attributeNames
     * @param attributeValues
     * @param geometries
     * @param topology
     * @param workspaceName
     * @return 
     */
    public static boolean getAttributesAndValuesForAnyInteract(String dataSource,
                                                               String tableName, 
                                                               String spatialColumn, 
                                                               double x, 
                                                               double y,
                                                               double tolx, 
                                                               double toly, 
                                                               int    srid,
                                                               String[] queryConditions,
                                                               ArrayList attributeNames,
                                                               Vector<ArrayList> attributeValues,
                                                               Vector<Object> geometries,
                                                               boolean topology, String workspaceName)
    {
        if(dataSource == null || tableName == null ||
           spatialColumn == null)
        {
            return false;
        }
        
        if(attributeNames == null || attributeValues == null)
        {
            return false;
        }
        
        attributeNames.clear();
        attributeValues.clear();
        
        Connection                   conn         = null;
        PreparedStatement            st           = null;
        ResultSet                    rs           = null;
        String                       query        = null;
        int loop = 1;
        if (queryConditions != null && queryConditions.length > 0)
            loop = queryConditions.length;

        try
        {
            // Connect the database
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();

          
            query = "";
            for(int i = 0; i<loop; i++)
            {
                // Query GEOMETRY
                String querystr = "select * from " + tableName + " mv_srctb where ";
                StringBuffer sb = new StringBuffer(256);
                String sptcolumn = spatialColumn;
                if(spatialColumn.toUpperCase().indexOf("MDSYS.") == -1)
                    sptcolumn = "mv_srctb." + spatialColumn;
                
                if (!topology) {
                    sb.append("MDSYS.SDO_RELATE(" + sptcolumn + ", MDSYS.SDO_GEOMETRY(2003,");
                } else {
                    sb.append("SDO_ANYINTERACT("+ sptcolumn +", MDSYS.SDO_GEOMETRY(2003,");
                }
                
                if(srid == 0)
                    sb.append("NULL");
                else
                    sb.append(srid);
                
                if (!topology) {
                    sb.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
                                                            (x-tolx) + "," + (y-toly) + "," + (x+tolx) + "," + (y+toly) +
                    "))" +
                    ", 'mask=ANYINTERACT querytype=WINDOW')" +
                    " = 'TRUE'");
                } else {
                    sb.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
                                                           (x-tolx) + "," + (y-toly) + "," + (x+tolx) + "," + (y+toly) +
                    ")))" +
                    "  = 'TRUE'");
                }
                if(queryConditions != null && queryConditions[i] != null)
                    sb.append(" and " + queryConditions[i]);
                querystr += sb.toString();
                if(i > 0)
                    query += "\nunion all\n";
                query += querystr;
            } //EndOf loop
            
            query = EsapiUtil.canonicalize(query, true);

            log.info("Identify query:\n" + query);

            if (workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) { 
                Util.gotoWorkspace(conn, workspaceName);
            }

            st = conn.prepareStatement(query);

            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            boolean first = true;
            String dbName = Util.getDBName(conn);

            while(rs.next())
            {
                ArrayList<String> attrvalues = new ArrayList<String>();
                for(int i = 1; i<=colCnt; i++)
                {
                    String typename = rsmeta.getColumnTypeName(i);
                    String colname  = rsmeta.getColumnName(i);

                     if(typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY") &&
                        colname.equalsIgnoreCase(spatialColumn))
                     {
                         STRUCT  str = JDBCUtil.getOracleSTRUCT(rs, i); 
                         JGeometry geom = JGeometry.load(str);
                         geometries.add(geom);
                     }
                     else
                     {
                         int type = rsmeta.getColumnType(i);
                         if(!JDBCUtil.isComplexAttribute(type, dbName))
                         {
                           if(first)
                               attributeNames.add(colname);
                           
                           Object obj=rs.getObject(i);

                        // Check whether the object of rs is null before using toString().
                          // Otherwise, if the value of obj is null, toString() will throw exception
                          if(obj == null)
                            attrvalues.add("");
                          else
                            attrvalues.add(obj.toString());
                         }
                     }
                }

                attributeValues.add(attrvalues);
                first = false;
            }

        }
        catch(Exception ex)
        {
            flushError(query, ex);
            attributeNames.clear();
            attributeValues.clear();
            return false;
        }
        finally
        {
            if(rs !=null)
            {
                try
                {
                    rs.close();
                }catch(Exception ex)
                {
                }
            }

            if(st !=null)
            {
                try
                {
                    st.close();
                }catch(Exception ex)
                {
                }
            }

            if(conn !=null)
            {

                if (workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) { 
                    try {
                        Util.gotoWorkspace(conn, "LIVE");
                    } catch (Exception e) {
                    }                    
                }

                try
                {
                  conn.close();
                }
                catch(Exception ex)
                {
                }
            }
        }

        return true;
    }

    
    /**
     * Returns attribute values for SDO_RELATE query with windows query window.
     * @param dataSource
     * @param sqlExpression 
     * @param spatialColumn
     * @param x
     * @param y
     * @param tolx
     * @param toly
     * @param srid
     * @param attributeNames
     * @param attributeValues
     * @param geometries
     * @param workspaceName
     * @return
    */
    public static boolean getAttributesAndValuesForAnyInteract(String dataSource,
        String sqlExpression, 
        String spatialColumn, 
        double x, 
        double y,
        double tolx, 
        double toly, 
        int    srid,
        ArrayList attributeNames,
        Vector<ArrayList> attributeValues,
        Vector<Object> geometries, String workspaceName)
    {
        if(dataSource == null || sqlExpression == null ||
          spatialColumn == null)
        {
            return false;
        }
        
        if(attributeNames == null || attributeValues == null)
        {
            return false;
        }
        
        attributeNames.clear();
        attributeValues.clear();
        
        Connection                   conn         = null;
        PreparedStatement            st           = null;
        ResultSet                    rs           = null;
        String                       query        = null;
        
        try
        {
            // Connect the database
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();

            query = "select * from (" + sqlExpression + ") where ";         
            StringBuffer sb = new StringBuffer(256);
            sb.append("MDSYS.SDO_RELATE(" + spatialColumn + ", MDSYS.SDO_GEOMETRY(2003,");
            if(srid == 0)
                sb.append("NULL");
            else
                sb.append(srid);
            sb.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
                (x-tolx) + "," + (y-toly) + "," + (x+tolx) + "," + (y+toly) +
                "))" +
                ", 'mask=ANYINTERACT querytype=WINDOW')" +
                " = 'TRUE'");
            query += sb.toString();
           
            log.info("Identify query:\n" + query);

            
            if (workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) { 
                Util.gotoWorkspace(conn, workspaceName);
            }

            st = conn.prepareStatement(query);           
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            boolean first = true;
            
            String dbName = Util.getDBName(conn);

            while(rs.next())
            {
                ArrayList<String> attrvalues = new ArrayList<String>();
                for(int i = 1; i<=colCnt; i++)
                {
                    String typename = rsmeta.getColumnTypeName(i);
                    String colname  = rsmeta.getColumnName(i);

                    if(typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY") &&
                       colname.equalsIgnoreCase(spatialColumn))
                    {
                        STRUCT  str = JDBCUtil.getOracleSTRUCT(rs, i); 
                        JGeometry geom = JGeometry.load(str);
                        geometries.add(geom);
                    }
                    else
                    {
                        int type = rsmeta.getColumnType(i);
                        if(!JDBCUtil.isComplexAttribute(type, dbName))
                        {
                            if(first)
                                attributeNames.add(colname);
                            
                            Object obj=rs.getObject(i);

                            // Check whether the object of rs is null before using toString().
                            // Otherwise, if the value of obj is null, toString() will throw exception
                            if(obj == null)
                                attrvalues.add("");
                            else
                               attrvalues.add(obj.toString());
                          }
                      }
                }

                attributeValues.add(attrvalues);
                first = false;
            }

        }
        catch(Exception ex)
        {
            flushError(query, ex);
            attributeNames.clear();
            attributeValues.clear();
            return false;
        }
        finally
        {
            if(rs !=null)
            {
                try
                {
                    rs.close();
                }catch(Exception ex)
                {
                }
            }

            if(st !=null)
            {
                try
                {
                    st.close();
                }catch(Exception ex)
                {
                }
            }

            if(conn !=null)
            {

                if (workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) { 
                    try {
                        Util.gotoWorkspace(conn, "LIVE");
                    } catch (Exception e) {
                    }                    
                }

                try
                {
                  conn.close();
                }
                catch(Exception ex)
                {
                }
            }
        }

        return true;
    }

    
    /*
     * Displays SQL statement and exception if available.
     * @param query
     * @param ex
     */
    private static void flushError(String query, Exception ex)
    {
        if(ex == null)
            return;
        
        if (query != null)
        {
            log.info("Query: " + query);
        }

        log.severe("Exception: " + ex.getMessage());


    }

    

    /**
     * Returns annotation text metadata for a given annotation text column. 
     * The metadata is available only in Oracle 10.2.0.3 and later
     * @param dataSource
     * @param tableName
     * @param columnName
     * @return the the first metadata item is the map base scale
     * the second item is the annotation text expression
     * the third item is the the annotation text attributes that are used to 
     * compute the text expression 
     */
    public static String[] getAnnotationTextTableMetadata(String dataSource, 
                                                          String tableName, 
                                                          String columnName)
    {
        if(dataSource == null || tableName == null ||
           columnName == null)
        {
            return null;
        }
        
        ArrayList attrtypes = new ArrayList();
        Connection                   conn         = null;
        PreparedStatement            st           = null;
        ResultSet                    rs           = null;
        String                       querystr     = null;
        String user = null;
        String owner = null;
        String tbName = tableName;
        try
        {
            // Connect the database
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            user = adb.getUser();
            conn = adb.getConnection();
            
            String dbVersion = Util.getDBVersion(conn);
            
            if (Util.is11gOrAfter(conn) || dbVersion.indexOf("10.2.0.3") > 0 || dbVersion.indexOf("10.2.0.4") > 0)
            {
              
                
                owner = user;
                int index = tableName.indexOf(".");
                if(index > -1)
                {
                  owner = tableName.substring(0,index);
                  tbName = tableName.substring(index +1 , tableName.length());
                }
                
                querystr = "select map_base_scale,text_expression,text_attributes" + 
                           " from " +
                           " all_annotation_text_metadata" +
                           " where " +
                           " owner = :1 and " +
                           "table_name = :2 and" +                           
                           " column_name = :3";
                
                
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                st.setString(2, tbName.toUpperCase());
                st.setString(3,columnName.toUpperCase());
                rs = st.executeQuery();
                if(rs.next())
                {
                  double mapScale = rs.getDouble(1);
                  String expr = rs.getString(2);
                  String attrs = rs.getString(3);
                  String[] result = new String[3];
                  result[0] = String.valueOf(mapScale);
                  result[1] = expr;
                  result[2] = attrs;
                  return result;
                }
              }
              else
              {
                log.warning("Annotation texts are not supported by database "
                  + dbVersion);
              }
            }
            catch(Exception ex)
            {
            }
            finally
            {
                if(rs !=null)
                {
                    try
                    {
                        rs.close();
                    }catch(Exception ex)
                    {
                    }
                }

                if(st !=null)
                {
                    try
                    {
                        st.close();
                    }catch(Exception ex)
                    {
                    }
                }

                if(conn !=null)
                {
                    try
                    {
                        conn.close();
                    }
                    catch(Exception ex)
                    {
                    }
                }
            }
        return null;
    }

    
           
    
    /**
     *  Returns the columns of a table which can hold annotation text data.
     * @param dataSource The name of the data source
     * @param tableName  The table name
     * @return array of annotation text columns. 
     */
    public static String[] getAnnotationTextColumns(String dataSource, 
                                                    String tableName)
    {
        if(dataSource == null || tableName == null)
        {
            return null;
        }
        
        ArrayList columns = new ArrayList();
        Connection                   conn         = null;
        PreparedStatement            st           = null;
        ResultSet                    rs           = null;
        String                       querystr     = null;
        
        try
        {
            // Connect the database
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
           
            querystr = "select * from " + tableName + " where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();

            for(int i = 1; i<=colCnt; i++)
            {
                int type = rsmeta.getColumnType(i);
                String typename = rsmeta.getColumnTypeName(i);
                String colname  = rsmeta.getColumnName(i);
              
                if(typename.equalsIgnoreCase("MDSYS.ST_ANNOTATION_TEXT"))
                  columns.add(colname);        
                else
                  if(type == java.sql.Types.STRUCT)
                  {
                    // User defined data type, check if it contains
                    // ST_ANNOTATION_TEXT attributes
                    
                    String[] cols = JDBCUtil.getSpatialAttributes(conn, typename,colname, "ST_ANNOTATION_TEXT");
          
                    if(cols != null)
                    {
                      for(int k = 0; k< cols.length; k++)
                      {
                        columns.add(cols[k]);
                      }
                    }
                                      
                  }
              
            }

        }
        catch(Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if(rs !=null)
            {
                try
                {
                    rs.close();
                }catch(Exception ex)
                {
                }
            }

            if(st !=null)
            {
                try
                {
                    st.close();
                }catch(Exception ex)
                {
                }
            }

            if(conn !=null)
            {
                try
                {
                    conn.close();
                }
                catch(Exception ex)
                {
                }
            }
        }

        if(columns.size() == 0)
            return null;
        
        
        Collections.sort(columns);
        return (String[])columns.toArray( new String[columns.size()] ); 
    }

    
    
    /**
     * Updates user annotation text metadata in the database
     * @param dataSource
     * @param tableName
     * @param columnName
     * @param mapBaseScale
     * @param expression
     * @param attributes
     * @return
     */
    public static boolean updateUserAnnotationTextMetadata(String dataSource, 
                                                           String tableName, 
                                                       String columnName,
                                                       double mapBaseScale,
                                                       String expression,
                                                       String attributes)
    {
        if(dataSource == null)
        {
          log.warning("Data source must be defined.");
          return false;
        };
        
        if(tableName == null)
        {
           log.warning("Table name must be defined.");
           return false;
        }
        
        if(columnName == null)
        {
          log.warning("Column name must be defined.");
          return false;
        }
        
        if(tableName.indexOf(".") > -1)
        {
          log.warning("Update of annotation text metadata for cross schema user is not allowed.");
          return false;
        }
        Connection                   conn           = null;
        PreparedStatement            updateStmt     = null;
        
        String update = "update user_annotation_text_metadata set\n" +
                      "map_base_scale = :1,\n" +
                      "text_expression = :2,\n" +
                      "text_attributes = :3\n" +
                      "where \n" + 
                      "table_name = :4 and\n" +
                      "column_name = :5";
        
        try
        {
            // Connect the database
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
           
            updateStmt = conn.prepareStatement(update);
            updateStmt.setDouble(1, mapBaseScale);
            updateStmt.setString(2,expression);
            updateStmt.setString(3,attributes);
            updateStmt.setString(4,tableName.toUpperCase());
            updateStmt.setString(5,columnName.toUpperCase());
            updateStmt.executeUpdate();
           
         
        }
        catch(Exception ex)
        {
            flushError(update, ex);
            return false;
        }
        finally
        {
            
            if(updateStmt !=null)
            {
                try
                {
                  updateStmt.close();
                }catch(Exception ex)
                {
                }
            }
            
            if(conn !=null)
            {
                try
                {
                    conn.close();
                }
                catch(Exception ex)
                {
                }
            }
        }

        return true;

    }

    
    
     /**
   * Get geometric column names from the index info table
   * 
   * @param dataSource
   *          The name of the data source
   * @param tableName
   *          The table name
   * @param excludedColumns
   *          The list of column names that will not be included in the returned
   *          name array
   */
  public static String[] getGeometryColumnsFromIndexInfo(String dataSource,
      String tableName, ArrayList excludedColumns)
  {
    if(dataSource == null || tableName == null)
    {
      return null;
    }
    ArrayList columns = new ArrayList();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String tabName = tableName;
    String owner = null;
    int index = tableName.indexOf(".");
    if(index > -1)
    {
      owner = tableName.substring(0, index);
      tabName = tableName.substring(index + 1, tableName.length());
    }
    
    String querystr = null;
    try
    {
      // Connect the database
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = adb.getUser();
      if(owner != null)
        user = owner;
      conn = adb.getConnection();

      querystr = "select column_name from all_sdo_index_info where "
          + "sdo_index_owner = :1 and table_name = :2 and sdo_index_type = 'RTREE'";

      // Excluded column names are bound as parameters :3, :4, ...
      String addtoquery = "";
      if(excludedColumns != null && excludedColumns.size() > 0)
      {
        addtoquery = " and column_name not in (:3";
        for(int i = 1; i < excludedColumns.size(); i++)
        {
          addtoquery = addtoquery + "," + ":" + (i + 3);
        }
        addtoquery = addtoquery + ")";
      }
      querystr = querystr + addtoquery;
      
      st = conn.prepareStatement(querystr);
      st.setString(1, user.toUpperCase());
      st.setString(2, tabName.toUpperCase());
      if(excludedColumns != null)
      {
        for(int i = 0; i < excludedColumns.size(); i++)
        {
          String col = (String)excludedColumns.get(i);
          st.setString(i + 3, col.toUpperCase());
        }
      }
      rs = st.executeQuery();

      while(rs.next())
      {
        columns.add(rs.getString(1));
      }
    }
    catch(Exception ex)
    {
      columns.clear();
    }
    finally
    {
      if(rs != null)
      {
        try
        {
          rs.close();
        }
        catch(Exception ex)
        {
        }
      }

      if(st != null)
      {
        try
        {
          st.close();
        }
        catch(Exception ex)
        {
        }
      }

      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch(Exception ex)
        {
        }
      }
    }

    if(columns.size() == 0)
      return null;

    Collections.sort(columns);
    return (String[])columns.toArray(new String[columns.size()]);
  }

  
      /**
     * Returns not null column names as keys, and types as values 
     * @param dataSource
     * @param tableName
     * @return
     */
    public static Hashtable getNotNullColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null)
            return null;

        Hashtable columns = new Hashtable();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try
        {
            // Connect the database
            AbstractDBDataSource adb =
                (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();

            querystr = "select * from " + tableName + " where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();

            for(int i = 1; i <= colCnt; i++)
            {
                String typename = rsmeta.getColumnTypeName(i);
                String colname = rsmeta.getColumnName(i);
                int isnull = rsmeta.isNullable(i);
                if(isnull == ResultSetMetaData.columnNoNulls)
                {
                    columns.put(colname, typename);
                }
            }

        }
        catch(Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if(rs != null)
            {
                try
                {
                    rs.close();
                }
                catch(Exception ex)
                {
                }
            }

            if(st != null)
            {
                try
                {
                    st.close();
                }
                catch(Exception ex)
                {
                }
            }

            if(conn != null)
            {
                try
                {
                    conn.close();
                }
                catch(Exception ex)
                {
                }
            }
        }

        if(columns.size() == 0)
            return null;
        
        return columns;
    }

	
	public static Hashtable<String, String> getNonComplexAttributesAndTypes(
			String dataSource, String tableName) {
		if ((dataSource == null) || (tableName == null)) {
			return null;
		}
		Hashtable<String, String> columns = new Hashtable<String, String>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			querystr = "select * from " + tableName + " where rownum < 1";
			st = conn.prepareStatement(querystr);
			rs = st.executeQuery();
			ResultSetMetaData rsmeta = rs.getMetaData();
			int colCnt = rsmeta.getColumnCount();
			String dbName = oracle.sdovis.util.Util.getDBName(conn);
			for (int i = 1; i <= colCnt; i++) {
				int type = rsmeta.getColumnType(i);
				String typename = rsmeta.getColumnTypeName(i);
				String colname = rsmeta.getColumnName(i);
				int precision = rsmeta.getPrecision(i);
				if (!(JDBCUtil.isComplexAttribute(type, dbName)) && 
					(type != Types.STRUCT)) {
					if (precision != 0) {
						typename += "(" + precision + ")";
					}
					columns.put(colname, typename);
				}
			}
		} catch (Exception ex) {
			flushError(querystr, ex);
			columns.clear();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (columns.size() == 0) {
			return null;
		}
		return columns;
	}

	public static Hashtable getTableAndColumnFromGeometryMetadata(
			String dataSource) {
		if (dataSource == null) {
			return null;
		}
		Hashtable columns = new Hashtable();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			boolean isNetworkMetadataViewPresent = oracle.sdovis.util.Util
					.isNetworkMetadataViewPresent(conn);
			boolean isTopologyMetadataViewPresent = oracle.sdovis.util.Util
					.isTopologyMetadataViewPresent(conn);
			if ((!(oracle.sdovis.util.Util.is10gOrAfter(conn)))
					|| ((!(isNetworkMetadataViewPresent))
							&& (!(isTopologyMetadataViewPresent)))) {
				querystr = "select distinct table_name, column_name from user_sdo_geom_metadata order by table_name";
			} else if ((isNetworkMetadataViewPresent)
					&& (isTopologyMetadataViewPresent)) {
				querystr = "select distinct table_name, column_name from \n"
						+ "(select table_name, column_name from user_sdo_geom_metadata minus  select table_name, column_name from user_sdo_topo_metadata)\n"
						+ " where table_name not in\n"
						+ "  (select link_table_name from user_sdo_network_metadata where link_table_name is not null\n"
						+ "   union all\n"
						+ "   select node_table_name from user_sdo_network_metadata where node_table_name is not null\n"
						+ "   union all\n"
						+ "   select lrs_table_name from user_sdo_network_metadata where lrs_table_name is not null)\n"
						+ " order by table_name";
			} else if (isNetworkMetadataViewPresent) {
				querystr = "select distinct table_name, column_name from \n"
						+ "(select table_name, column_name from user_sdo_geom_metadata) where table_name not in\n"
						+ "  (select link_table_name from user_sdo_network_metadata where link_table_name is not null\n"
						+ "   union all\n"
						+ "   select node_table_name from user_sdo_network_metadata where node_table_name is not null\n"
						+ "   union all\n"
						+ "   select lrs_table_name from user_sdo_network_metadata where lrs_table_name is not null)\n"
						+ " order by table_name";
			} else {
				querystr = "select distinct table_name, column_name from \n"
						+ "(select table_name, column_name from user_sdo_geom_metadata minus  select table_name, column_name from user_sdo_topo_metadata)\n"
						+ " order by table_name";
			}

			st = conn.prepareStatement(querystr);
			rs = st.executeQuery();
			while (rs.next()) {
				String table = rs.getString(1);
				String column = rs.getString(2);
				columns.put(table.toUpperCase(), column.toUpperCase());
			}
		} catch (Exception ex) {
			flushError(querystr, ex);
			columns.clear();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (columns.size() == 0) {
			return null;
		}
		return columns;
	}

	public static boolean isVersionedTable(String dataSource, String owner,
			String table) {
		if ((dataSource == null) || (table == null)) {
			return false;
		}
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		String user = owner;

		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			if(user == null)
				user = adb.getUser();
			querystr = "select table_name from all_wm_versioned_tables where  owner = ? and table_name = ?";
			st = conn.prepareStatement(querystr);
			st.setString(1, user.toUpperCase());
			st.setString(2, table.toUpperCase());
			rs = st.executeQuery();
			if (rs.next()) {
				boolean versioned = true;
				return versioned;
			}
			return false;
		} catch (Exception ex) {
			flushError(querystr, ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		return false;
	}

	public static String[] getWorkspaceNames(String dataSource, String owner) {
		if (dataSource == null) {
			return null;
		}

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		ArrayList wspNames = new ArrayList();
		String querystr = null;
		String user = owner;

		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			if(user == null)
				user = adb.getUser();			
			querystr = "select workspace from all_workspaces where owner = ?";
			st = conn.prepareStatement(querystr);
			st.setString(1, user.toUpperCase());
			rs = st.executeQuery();
			while (rs.next()) {
				wspNames.add(rs.getString(1));
			}
		} catch (Exception ex) {
			flushError(querystr, ex);
			wspNames = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (wspNames == null) {
			return null;
		}
		if (wspNames.size() > 0) {
			Collections.sort(wspNames);
		}
		return (String[]) wspNames.toArray(new String[wspNames.size()]);
	}

	public static String[] getWorkspaceSavepoints(String dataSource,
			String owner, String workspace) {
		if ((dataSource == null) || (workspace == null)) {
			return null;
		}

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		ArrayList wspspNames = new ArrayList();
		String querystr = null;
		String user = owner;

		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			if(user == null)
				user = adb.getUser();			
			querystr = "select savepoint from all_workspaces_savepoints where owner = ? and workspace = ?";
			st = conn.prepareStatement(querystr);
			st.setString(1, user.toUpperCase());
			st.setString(2, workspace);
			rs = st.executeQuery();
			while (rs.next()) {
				wspspNames.add(rs.getString(1));
			}
		} catch (Exception ex) {
			flushError(querystr, ex);
			wspspNames = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (wspspNames == null) {
			return null;
		}
		if (wspspNames.size() > 0) {
			Collections.sort(wspspNames);
		}
		return (String[]) wspspNames.toArray(new String[wspspNames.size()]);
	}

	public static String[] getPrimaryKeyColumns(String dataSource,
			String table) {
		if ((dataSource == null) || (table == null)) {
			return null;
		}

		Connection conn = null;
		ResultSet rs = null;
		ArrayList pkNames = new ArrayList();

		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			DatabaseMetaData meta = conn.getMetaData();
			rs = meta.getPrimaryKeys(null, null, table);
			while (rs.next()) {
				pkNames.add(rs.getString(4));
			}
		} catch (Exception ex) {
			flushError(null, ex);
			pkNames.clear();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (pkNames.size() == 0) {
			return null;
		}
		if (pkNames.size() > 0) {
			Collections.sort(pkNames);
		}
		return (String[]) pkNames.toArray(new String[pkNames.size()]);
	}

	/** 
	 *  This method enables table versioning 
	 * */
	public static boolean enableVersioning(String dataSource , String table) {

		if (dataSource == null  ||  table == null) {
			log.warning("Data source and table names must be defined.");
			return false;
		}

		Connection conn = null;
		PreparedStatement pstmt = null;
		CallableStatement callstmt = null;
		// quotes are doubled so the name stays inside the PL/SQL string literal
		String callStr = "declare\n" +
		 "begin\n" + 
		 "dbms_wm.EnableVersioning('"+table.replace("'", "''")+"','VIEW_WO_OVERWRITE');\n" +
		 "end;\n";
		
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			callstmt = conn.prepareCall(callStr);
			callstmt.execute();
		} catch (Exception ex) {
			flushError(callStr, ex);
			return false;
		} finally {
			if (callstmt != null) {
				try {
					callstmt.close();
				} catch (Exception ex) {
					// to do nothing here
				}

			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
					// to do nothing here
				}
			}
		}
		return true;
	}

	
	/**
	 * This method creates a user-managed workspace with versioning mode
	 * "view_wo_overwrite".
	 * 
	 * @param dataSource
	 *            Name of the data source.
	 * @param workspace
	 *            String name of workspace.
	 */
	public static boolean createWorkspace(String dataSource, String workspace) {

		if (dataSource == null || workspace == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement pstmt = null;
		CallableStatement callstmt = null;
		// quotes are doubled so the name stays inside the PL/SQL string literal
		String callStr = "declare\n" +
        "begin\n" + 
        "dbms_wm.CreateWorkspace('"+workspace.replace("'", "''")+"','VIEW_WO_OVERWRITE');\n" +
        "end;\n";
		
		try {
		    AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			callstmt = conn.prepareCall(callStr);
			callstmt.execute();
		} catch (Exception ex) {
		    flushError(callStr, ex);
			return false;
		} finally {
			if (callstmt != null) {
				try {
					callstmt.close();
				} catch (Exception ex) {
					// to do nothing here
				}

			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
					// to do nothing here
				}
			}
		}
		return true;
	}

	
	/**
	 * This method determines whether or not a versioned table has any child
	 * workspaces modifying the table.
	 * 
	 * @param dataSource
	 *            Name of the data source.
	 * @param owner
	 *            Owner of table.
	 * @param table
	 *            Name of versioned table.
	 * @param parentWorkspace
	 *            Name of parent workspace.
	 * @return String[] array containing all child workspaces.
	 */
	public static String[] getChildWorkspaceNames(String dataSource,
			String owner, String table, String parentWorkspace) {
		if ((dataSource == null) || (table == null) || (parentWorkspace == null)) {
			return null;
		}

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		ArrayList wspNames = new ArrayList();
		String querystr = null;
		String user = owner;

		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			if(user == null)
				user = adb.getUser();			
			querystr = "select a.workspace from (select workspace from all_workspaces where owner = ? and parent_workspace = ? ) a, (select distinct(workspace), table_name from all_wm_modified_tables where workspace != ? and table_name = ? ) b where a.workspace = b.workspace";
			st = conn.prepareStatement(querystr);
			st.setString(1, user.toUpperCase());
			st.setString(2, parentWorkspace);
			st.setString(3, parentWorkspace);
			st.setString(4, user.toUpperCase() + "." + table.toUpperCase());
			rs = st.executeQuery();
			while (rs.next()) {
				wspNames.add(rs.getString(1));
			}
		} catch (Exception ex) {
			flushError(querystr, ex);
			wspNames = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (wspNames == null) {
			return null;
		}
		if (wspNames.size() > 0) {
			Collections.sort(wspNames);
		}
		return (String[]) wspNames.toArray(new String[wspNames.size()]);
	}

	
	
	/**
	 * This method creates an empty table as a copy of a pre-existing table. It
	 * is simply just ripped from the schema and not considered for geospatial
	 * elements.
	 * 
	 * @param dataSource
	 *            Name of the data source.
	 * @param newTable
	 *            Name of new table.
	 * @param templateTable
	 *            Name of old table.
	 */
	public static boolean createTable(String dataSource, String newTable,
			String templateTable) {

		if (dataSource == null || newTable == null || templateTable == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String createStmt = null;
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			createStmt = "create table " + newTable + " as select * from "
					+ templateTable + " where rownum < 1";
			st = conn.prepareStatement(createStmt);
			st.execute();
		} catch (Exception ex) {
			flushError(createStmt, ex);
			return false;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		return true;
	}

    /**
	 * This method creates an empty table with user defined columns, types and
	 * not null constraints.
	 * 
	 * @param dataSource
	 *            Name of the data source.
	 * @param table
	 *            Name of new table.
	 * @param columns
	 *            The set of column names for the table create statement.
	 * @param types
	 *            The set of column types for the table create statement.
	 * @param notNull
	 *            Boolean stating whether the column is not nullable.
	 * @param primaryKey
	 *            String listing which columns will be joined together to create 
	 *            composite primary key.
	 */
    public static boolean createTable(String dataSource, String table, 
        String[] columns, String[] types, boolean[] notNull, String primaryKey) {

		if (dataSource == null || table == null) {
			return false;
		}
		if (columns == null || columns.length == 0) {
			log.severe("Column names, types, and not null parameters must be defined.");
			return false;
		}
		if (types == null || types.length == 0) {
			log.severe("Column names, types, and not null parameters must be defined.");
			return false;
		}
		if (notNull == null || notNull.length == 0) {
			log.severe("Column names, types, and not null parameters must be defined.");
			return false;
		}
		if (columns.length != types.length  ||  columns.length != notNull.length) {
			log.severe("Column names, types, and not null parameters must have same size.");
			return false;
		}
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String createTable = null;
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
            createTable = "create table " + table + "(\n";
            for(int i=0; i<columns.length; i++) {
                if (i > 0) {
                    // append a comma after every column declaration but the last one
                    createTable += ",\n";
                }
                createTable += columns[i] + " " + types[i];
                if (notNull[i]) {
                    createTable += " NOT NULL";
                }
            }
            if (primaryKey != null) {
                createTable += ",\n PRIMARY KEY (" + primaryKey + ")\n)";
            } else {
                createTable += "\n)";
            }
			st = conn.prepareStatement(createTable);
			st.execute();
		} catch (Exception ex) {
			flushError(createTable, ex);
			return false;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		return true;
	}

	
	/**
	 * This method creates a geometry metadata row in
	 * user_sdo_geom_metadata, copied from the template table's metadata.
	 * 
	 * @param dataSource
	 *            Name of the data source.
	 * @param newTable
	 *            Name of new table.
	 * @param templateTable
	 *            Name of old table.
	 * @param templateGeomColumn
	 *            Name of geometry enabled column from old table .
	 */
	public static boolean createGeometryMetadata(String dataSource,
			String newTable, String templateTable, String templateGeomColumn) {

		if (dataSource == null || newTable == null || templateTable == null ||
				templateGeomColumn == null) {
			log.severe("Data source, new table, template table, and template geometry column must be defined.");
			return false;
		}

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String createMeta = null;
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			// quotes are doubled so the name stays inside the SQL string literal
			createMeta = "insert into user_sdo_geom_metadata select '"
					+ newTable.toUpperCase().replace("'", "''")
					+ "', column_name, diminfo,srid from  "
					+ "user_sdo_geom_metadata where table_name = :1 and  column_name = :2";
			st = conn.prepareStatement(createMeta);
			st.setString(1, templateTable.toUpperCase());
			st.setString(2, templateGeomColumn.toUpperCase());
			st.execute();
		} catch (Exception ex) {
			log.info("SQL: " + createMeta +
					"\nTemplate Table: " + templateTable.toUpperCase() +
					"\nTemplate Column: " + templateGeomColumn.toUpperCase());
			log.severe("Exception: " + ex.getMessage());
			return false;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		return true;
	}

 static public boolean createGeometryMetadata( String dataSource,
            String table, String geomColumn, String [] dimName,
            double [] min, double [] max, double [] tol, long srid )
 {
  if( dataSource != null && table != null && geomColumn != null )
    {
    // All four arrays must be non-empty and of equal length, one entry per dimension, before any
    // SQL is built.
    if( dimName == null || dimName.length == 0 ||
        min == null || min.length == 0 ||
        max == null || max.length == 0 ||
        tol == null || tol.length == 0 )
      {
      log.severe( "Dimension array elements must be defined." );
      return false;
      }
    if( min.length != dimName.length ||
        min.length != max.length ||
        min.length != tol.length )
      {
      log.severe( "Dimension array elements must be of same size." );
      return false;
      }
    int dim = min.length;
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    String createMeta = null;
    try
      {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get( dataSource );
      conn = adb.getConnection();

      // string literals have their single quotes doubled
      createMeta = "insert into user_sdo_geom_metadata values (\n";
      // Names are upper-cased to match how the metadata view stores unquoted identifiers.
      createMeta += "'"+table.toUpperCase().replace( "'", "''" )+"',\n'"+
        geomColumn.toUpperCase().replace( "'", "''" )+
        "',\nMDSYS.SDO_DIM_ARRAY(\n";
      for( int i = 0; i < dim; i++ )
        {
        if( i > 0 )
          {
          createMeta += ",\n";
          }
        // Bounds and tolerance are written in Java's double text form, for example 5.0E-6.
        createMeta += "MDSYS.SDO_DIM_ELEMENT('"+dimName[i].replace( "'", "''" )+"',"+
          min[i]+", "+max[i]+", "+tol[i]+")";
        }
      // An SRID of 0 is written as SQL null, that is, no coordinate system.
      createMeta += "\n),\n"+(srid==0L ? "null" : srid)+"\n)";
      st = conn.prepareStatement( createMeta );
      st.execute();
      }
    catch( Exception ex )
      {
      // The failed statement text is passed along; it is null if the connection could not be
      // obtained.
      flushError( createMeta, ex );
      return false;
      }
    finally
      {
      if( rs != null ) try{ rs.close(); }catch( Exception e ){}
      if( st != null ) try{ st.close(); }catch( Exception e ){}
      if( conn != null ) try{ conn.close(); }catch( Exception e ){}
      }
    return true;
    }
  else
    {
    log.severe( "Data source,table,  and geometry column must be defined." );
    return false;
    }
 }

 static public boolean createAnnotationTextMetadata( String dataSource,
            String table, String atextColumn, Double baseScale, String
            textExpression, String graphicAttrs, long srid, boolean isGeodeticSRID )
 {
  if( dataSource != null && table != null && atextColumn != null &&
      graphicAttrs != null )
    {
    Connection conn = null;
    PreparedStatement st = null;

    String createMeta = null;
    boolean annometaCreated = false;
    try
      {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get( dataSource );
      conn = adb.getConnection();

      // string literals have their single quotes doubled
      createMeta = "insert into user_annotation_text_metadata values(\n";
      createMeta += "'"+table.toUpperCase().replace( "'", "''" )+"',\n'"+
        atextColumn.toUpperCase().replace( "'", "''" )+
        "',\n";
      // A null baseScale fails on unboxing here and is reported like a database error. Zero,
      // negative or non-finite scales are stored as null.
      if( Double.isNaN( baseScale ) || Double.isInfinite( baseScale ) ||
          baseScale <= 0 )
        {
        createMeta += "null,";
        }else
        {
        createMeta += ""+baseScale+",";
        }
      if( textExpression == null )
        {
        createMeta += "null,\n";
        }else
        {
        createMeta += "'"+textExpression.replace( "'", "''" )+"',\n";
        }
      createMeta += "'"+graphicAttrs.replace( "'", "''" )+"')";
      st = conn.prepareStatement( createMeta );
      // The first statement is closed here because st is reused; finally closes only the second.
      st.execute(); st.close();
      annometaCreated = true;

      //create .PRIVATEENVELOPE metadata
      createMeta = "insert into user_sdo_geom_metadata values (\n";
      createMeta += "'"+table.toUpperCase().replace( "'", "''" )+"',\n'"+
            atextColumn.toUpperCase().replace( "'", "''" )+".PRIVATEENVELOPE"+
                    "',\nMDSYS.SDO_DIM_ARRAY(\n";
      // Geodetic extents are longitude -180..180 and latitude -90..90, and the SRID is written
      // even when it is 0. Otherwise the extent is the unit square and an SRID of 0 becomes null.
      if(isGeodeticSRID)
      {
          createMeta += "MDSYS.SDO_DIM_ELEMENT('X',-180.0, 180.0, 5.0E-6)";
          createMeta += ",\n";
          createMeta += "MDSYS.SDO_DIM_ELEMENT('Y',-90.0, 90.0, 5.0E-6)";
          createMeta += "\n),\n"+ srid +"\n)";
      }
      else
      {
          createMeta += "MDSYS.SDO_DIM_ELEMENT('X',0.0, 1.0, 5.0E-6)";
          createMeta += ",\n";
          createMeta += "MDSYS.SDO_DIM_ELEMENT('Y',0.0, 1.0, 5.0E-6)";
          createMeta += "\n),\n"+(srid==0L ? "null" : srid)+"\n)";
      }

      st = conn.prepareStatement( createMeta );
      st.execute();
      }
    catch( Exception ex )
      {
      flushError( createMeta, ex );
      // The first insert is already done, so its row is removed again. The caller sees either both
      // metadata rows or none.
      if( annometaCreated )
        {
        deleteAnnotationTextMetadata( dataSource, table, atextColumn );
        }
      return false;
      }
    finally
      {
      if( st != null ) try{ st.close(); }catch( Exception e ){}
      if( conn != null ) try{ conn.close(); }catch( Exception e ){}
      }
    return true;
    }
  else
    {
    log.severe( "Data source, table, annotation text column, "+
                "and graphic attributes must be defined." );
    return false;
    }
 }

 static public boolean setTablePrimaryKey( String dataSource,
            String table, String keyColumn )
 {
  if( dataSource != null && table != null && keyColumn != null )
    {
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    String alterTable = null;
    try
      {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get( dataSource );
      conn = adb.getConnection();

      // Identifiers cannot be bound in DDL, so both names are first checked by dbms_assert through
      // bind parameters, and only the returned values are put into the alter statement.
      st = conn.prepareStatement(
        "select sys.dbms_assert.qualified_sql_name(?), "+
        "sys.dbms_assert.simple_sql_name(?) from dual" );
      st.setString( 1, table );
      st.setString( 2, keyColumn );
      rs = st.executeQuery();
      rs.next();
      String tableName = rs.getString( 1 );
      String columnName = rs.getString( 2 );
      // References are nulled after closing so the finally block does not close them again.
      rs.close(); rs = null;
      st.close(); st = null;

      alterTable = "alter table "+tableName+" add primary key ("+columnName+")";
      st = conn.prepareStatement( alterTable );
      st.execute();
      }
    catch( Exception ex )
      {
      flushError( alterTable, ex );
      return false;
      }
    finally
      {
      if( rs != null ) try{ rs.close(); }catch( Exception e ){}
      if( st != null ) try{ st.close(); }catch( Exception e ){}
      if( conn != null ) try{ conn.close(); }catch( Exception e ){}
      }
    return true;
    }
  else
    {
    log.severe( "Data source, table and key column must be defined." );return false;
    }
 }

 static public Rectangle2D convertRectangleSRID( String dataSource,
   Rectangle2D rect, int fromSRID, int toSRID )
 {
  if( dataSource != null && rect != null )
    {
    double xl = rect.getMinX(); double yl = rect.getMinY();
    double xh = rect.getMaxX(); double yh = rect.getMaxY();
    // A non-finite corner cannot be sent to the database, so such a rectangle gives null.
    if( Double.isInfinite( xl ) || Double.isNaN( xl ) ||
        Double.isInfinite( yl ) || Double.isNaN( yl ) ||
        Double.isInfinite( xh ) || Double.isNaN( xh ) ||
        Double.isInfinite( yh ) || Double.isNaN( yh ) )
      {
      return null;
      }

    //Use SDO_CS.TRANSFORM to reproject MBR
    double[] cvmbr = null;
    // The rectangle is sent as an optimized rectangle (etype 1003, interpretation 3), which needs
    // only the lower-left and upper-right corners; the bind order is fromSRID, xl, yl, xh, yh,
    // toSRID.
    String cvquery =
    "select sdo_cs.transform(MDSYS.SDO_GEOMETRY( "+
    "2003,?, NULL,MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3),MDSYS.SDO_ORDINATE_ARRAY"+
    "(?,?,?,?)),?) from dual";

    Connection conn = null;
    ResultSet rs = null;
    PreparedStatement st = null;

    try
      {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get( dataSource );
      conn = adb.getConnection();

      st = conn.prepareStatement( cvquery );
      st.setInt( 1, fromSRID );
      st.setDouble( 2, xl );
      st.setDouble( 3, yl );
      st.setDouble( 4, xh );
      st.setDouble( 5, yh );
      st.setInt( 6, toSRID );

      rs = st.executeQuery();

      if( rs.next() )
        {
        STRUCT str = JDBCUtil.getOracleSTRUCT( rs, 1 );
        JGeometry geom = JGeometry.load( str );
        cvmbr = geom.getMBR();
        }
      }
    catch( Exception ex )
      {
      log.warning( "Exception while converting rectangle MBR: "+ex );
      return null;
      }
    finally
      {
      if( rs != null ) try{ rs.close(); }catch( Exception ex ) {}
      if( st != null ) try{ st.close(); }catch( Exception ex ) {}
      if( conn != null ) try{ conn.close(); }catch( Exception ex ) {}
      }

    // getMBR yields {minX, minY, maxX, maxY}, so it is turned into origin plus size: an MBR of
    // {10, 20, 30, 50} gives x=10, y=20, width 20, height 30.
    Rectangle2D outRect = new Rectangle2D.Double( cvmbr[0], cvmbr[1],
      cvmbr[2] - cvmbr[0], cvmbr[3] - cvmbr[1] );
    return outRect;
    }
  else
    {
    return null;
    }
 }

 public static Hashtable<String,String[]> getRegisteredGeometryColumns(
  String dataSource, String [] tableNames )
 {
  if( dataSource != null && tableNames != null && tableNames.length != 0 )
    {
    Hashtable<String,String[]> columns = new Hashtable<String, String[]>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    String lastTable = null;
    ArrayList<String> cols = new ArrayList<String>();
    try
      {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get( dataSource );
      conn = adb.getConnection();
      querystr =
        "select table_name, column_name from user_sdo_geom_metadata "+
        " where table_name in (";
      for( int i = 0; i < tableNames.length; i++ )
        {
        if( i > 0 )
          {
          querystr += ",";
          }
        querystr += ("'"+tableNames[i].toUpperCase().replace( "'", "''" )+"'");
        }
      querystr += ") order by table_name,column_name";

      st = conn.prepareStatement( querystr );
      rs = st.executeQuery();

      while( rs.next() )
        {
        String table = rs.getString( 1 );
        String column = rs.getString( 2 );
        // Rows arrive sorted by table_name, so all columns of one table are adjacent and a change
        // of table closes the previous group. Without the order by clause a table could be put
        // twice and its earlier columns overwritten.
        if( lastTable == null )
          {
          lastTable = table;
          cols.add( column );
          }
        else
          {
          if( lastTable.equalsIgnoreCase( table ) )
            {
            cols.add( column );
            }
          else
            {
            columns.put( lastTable,
              cols.toArray( new String[cols.size()] ) );
            cols.clear();
            cols.add( column );
            lastTable = table;
            }
          }
        }
      // The last group is never closed inside the loop, so it is stored here.
      if( cols.size() > 0 )
        {
        columns.put( lastTable,
          cols.toArray( new String[cols.size()] ) );
        }
      }
    catch( Exception ex )
      {
      flushError( querystr, ex );
      columns.clear();
      }
    finally
      {
      if( rs != null ) try{ rs.close(); }catch( Exception ex ) {}
      if( st != null ) try{ st.close(); }catch( Exception ex ) {}
      if( conn != null ) try{ conn.close(); }catch( Exception ex ) {}
      }
    // Both an error and a query with no matching rows give null, never an empty table.
    if( columns.size() == 0 )
      {
      return null;
      }
    else
      {
      return columns;
      }
    }
  else
    {
    return null;
    }
 }

 /**
  *
  * @param dataSource
  * @return an array of table names owned by dataSource, or null if dataSource is null, no names were found or they cannot be retrieved.
  */
 public static String[] getTableNames(String dataSource)
 {
     if (dataSource == null)
     {
         return null;
     }

     // Table names come from tabs, that is, the tables of the connected user, in name order.
     ArrayList tableNames = new ArrayList();

     Connection conn = null;
     PreparedStatement st = null;
     ResultSet rs = null;
     String querystr = null;

     try
     {
         AbstractDBDataSource adb =
                 (AbstractDBDataSource) DSManager.get(dataSource);
         conn = adb.getConnection();
         querystr = "select table_name from tabs order by table_name";

         st = conn.prepareStatement(querystr);
         rs = st.executeQuery();
         while (rs.next())
         {
             String table = rs.getString(1);

             // skip anything ends with '$' or '_LT' or '_AUX' or '_LCK'
             if (table.endsWith("$") || table.endsWith("_LT") || table.endsWith("_AUX") || table.endsWith("_LCK"))
                 continue;
             tableNames.add(table);
         }
     }
     catch (Exception ex)
     {
         flushError(querystr, ex);
         tableNames = null;
     }
     finally
     {
         if (rs != null) try
         {
             rs.close();
         }
         catch (Exception ex) {}
         if (st != null) try
         {
             st.close();
         }
         catch (Exception ex) {}
         if (conn != null) try
         {
             conn.close();
         }
         catch (Exception ex) {}
     }
     // An error and an empty result both give null.
     if (tableNames == null || (tableNames != null && tableNames.size() == 0))
     {
         return null;
     }
     else
     {
         return (String[]) tableNames.toArray(new String[tableNames.size()]);
     }
 }


 public static String retrieveLogTable( String xml )
 {
  String logTable = null;

  // This takes the first name attribute at or after the tag, which may belong to a later element
  // if the tag has none. The offset 6 is the length of name=".
  int idx = xml.indexOf( "<logtable" );
  if( idx > -1 )
    {
    String theme = "";
    int start = xml.indexOf( "name=\"", idx  );
    if( start > -1 )
      {
      int end = xml.indexOf( "\"", start+6 );
      if( end > -1 )
        {
        logTable = xml.substring( start+6, end );
        return logTable;
        }
      }
    }
  return logTable;
 }

 public static String retrieveMBRTable( String xml )
 {
  String mbrTable = null;

  // Same lookup as for the log table, on the dirty MBR table tag.
  int idx = xml.indexOf( "<dirty_mbr_table" );
  if( idx > -1 )
    {
    String theme = "";
    int start = xml.indexOf( "name=\"", idx  );
    if( start > -1 )
      {
      int end = xml.indexOf( "\"", start+6 );
      if( end > -1 )
        {
        mbrTable = xml.substring( start+6, end );
        return mbrTable;
        }
      }
    }
  return mbrTable;
 }

 public static String [] retrieveBasetables( String dataSource, String[] themes )
 {
   if (themes == null)
   {
     log.warning("Themes list is empty.");
     return null;
   }

  // Themes that cannot be found are skipped.
  ArrayList<String> basetables = new ArrayList<String>();
  for( int i = 0; i < themes.length; i++ )
  {
    String theme = themes[i];
    ThemeModel tm = getTheme( dataSource,  theme );
    if( tm == null )
    {
      log.warning( "Theme not found: "+theme );
      continue;
    }
    basetables.add( tm.baseTable );
  }
  return basetables.toArray( new String[basetables.size()] );
}

  public static boolean validateAutoUpdateNames(
  String ds, String tlName, String logtable, String mbrtable, String [] basetables )
 {
  // With no base tables only a warning is logged, and the table names are still checked.
  if( basetables == null || basetables.length == 0 )
    {
    log.warning( "No base tables were identified for tile layer: "+tlName );
    }
  else
    {
    for( int i = 0; i < basetables.length; i++ )
      {
      // The combined length of data source, tile layer and base table name is checked against the
      // 28-character limit on generated trigger names.
      String str = ds+tlName+basetables[i];
      if( str.length() > LIMIT )
        {
        String strTmp = "System generated trigger name based on datasource name and tile layer name for basetable ["+
                        basetables[i]+"]: '"+
                        str+"' exceeds length limit of "+
                        LIMIT+
                        " letters. Shorten their names and try "+
                        "again.";
        log.warning( strTmp );
        // The dialog is modal, so this blocks until the user closes it; the first violation ends
        // the check.
        JOptionPane.showMessageDialog(null, strTmp,
        MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        return false;
        }
      }
    }

  // logtable and mbrtable must not be null.
  if( logtable.length() > LIMIT )
    {
    String strTmp = "Logtable name: "+logtable+
                    " exceeds length limit of "+
                    LIMIT+
                    ". Shorten the name and try "+
                    "again.";
    log.warning( strTmp );
    JOptionPane.showMessageDialog(null, strTmp,
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
          return false;
    }

  if( mbrtable.length() > LIMIT )
    {
   String strTmp = "MBR Table name: "+mbrtable+
                   " exceeds length limit of "+
                   LIMIT+
                   ". Shorten the name and try "+
                   "again.";
    log.warning( strTmp );
    JOptionPane.showMessageDialog(null, strTmp,
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
          return false;
    }

  return true;
 }


/**
   Remove duplicate elements from a String array
*/
   public static String [] removeDuplicates(String[] inTbls) {
{
      if (inTbls == null || inTbls.length <1) {
         log.warning("The input string array is empty.");
         return inTbls;
      }

      if (inTbls.length == 1)
         return inTbls;

      ArrayList<String> list = new ArrayList<String>(inTbls.length);
      String basetable;
      boolean unique;
      // Each element is kept only if no later element equals it ignoring case, so the last
      // occurrence survives and keeps its place. Example: {A, b, a, C} gives {b, a, C}.
      for ( int i=0; i < ( inTbls.length - 1); i++ )
      {
         basetable = inTbls[i];
         unique = true;
            for (int j=i+1; j < inTbls.length; j++)
         {

            if (basetable.equalsIgnoreCase( inTbls[j]) )
            {
             unique = false;
             break;
            }
         }
         if (unique) {
            list.add(basetable);
         }
         else {
            log.finest(basetable + " is not unique.");
         }
      }
      // add last item without duplicate comparison
      list.add(inTbls[inTbls.length-1]);

      return list.toArray(new String[list.size()]);
   }
}

  public static String [] retrieveThemes( String xml )
  {
   ArrayList<String> list = new ArrayList<String>();
   int idx = xml.indexOf( "<themes>" );
   //case themes element exists
   int start = idx;
   if( idx > -1 )
    {
     while( true )
      {
       String theme = "";
       // Every name attribute after <themes> up to the end of the text is collected, including
       // ones on elements after the themes block.
       start = xml.indexOf( "name=\"", start  );
       if( start > -1 )
        {
         int end = xml.indexOf( "\"", start+6 );
         if( end > -1 )
          {
           theme = xml.substring( start+6, end );
           list.add( theme );
           // Restarting at the closing quote moves the search past the value just read.
           start = end;
          }
         else break;
        }
       else break;
      }
      // With a themes element but no names this returns an empty array, not null.
      return list.toArray(new String[list.size()]);
    }
   else
    {
     //getting basemap
     String basemap = null;
     String datasource = null;
     // Without a themes element the theme list comes from the base map, named by the first
     // base_map and data_source attributes; 10 and 13 are the lengths of those prefixes with their
     // quote.
     int start2 = xml.indexOf( "base_map=\"" );
     if( start2 > -1 )
      {
       int end2 = xml.indexOf( "\"", start2+10 );
       if( end2 > -1 )
        {
         basemap = xml.substring( start2+10, end2 );

         start2 = xml.indexOf( "data_source=\"" );
         if( start2 > -1 )
          {
           int end21 = xml.indexOf( "\"", start2+13 );
           if( end21 > -1 )
            {
             datasource = xml.substring( start2+13, end21 );
             MapModel model = Methods.getMap( datasource, basemap );
             ArrayList<String> list2 = Methods.getThemeNamesFromBasemap( model );
             if( list2 != null )
              {
               return list2.toArray(new String[list2.size()]);
              }
             else return null;
            }else
            {
             log.warning( "Failed to retrieve basemap name." );
             return null;
            }
          }else
          {
           log.warning( "Failed to retrieve basemap name." );
           return null;
          }
        }else
        {
         log.warning( "Failed to retrieve basemap name." );
         return null;
        }
      }else
      {
       log.warning( "Failed to retrieve basemap name." );
       return null;
      }
    }
  }

  public static ArrayList<String> getThemeNamesFromBasemap( MapModel model )
  {
   ArrayList<String> list = new ArrayList<String>();
   String xml = model.definition;
   int mapDef = xml.indexOf( "<map_definition>" );
   if( mapDef > -1 )
    {
	   int end = -1; 
	   // The offset 16 is the length of <map_definition>; every name attribute after it is taken
	   // as a theme name.
	   int start = xml.indexOf( "name=\"", mapDef+16 );
	   String tname = null;
	   while(true)
	   {
		   if( start > -1 )
		   {
			   end = xml.indexOf( "\"", start+6 );
			   tname = xml.substring( start+6, end );
			   list.add( tname );
			   
			   //update the start
			   start = end;
			   start = xml.indexOf( "name=\"", end );

			   if( start < 0 )
			   {
				   break;
			   }
		   }else
		   {
			   break;
		   }
	   }
      }
   return list;
  }


}
