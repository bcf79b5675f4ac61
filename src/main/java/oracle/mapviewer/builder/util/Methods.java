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

// Database lookup helpers that read map, theme, style and attribute names
// and parse style definitions from the database.
public class Methods
{
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private static final int LIMIT  = 28;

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
      return(String[])
          ((String[])mapNames.toArray(new String[mapNames.size()]));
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
      return(String[])
           ((String[])themeNames.toArray(new String[themeNames.size()]));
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
      return(String[])
        ((String[])themeNames.toArray(new String[themeNames.size()]));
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
      return(String[])
          ((String[])styleNames.toArray(new String[styleNames.size()]));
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
      return(String[])
          ((String[])styleNames.toArray(new String[styleNames.size()]));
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
      return(String[])
          ((String[])cacheNames.toArray(new String[cacheNames.size()]));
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

          xml = (String)defStr.toString();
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
          xml = (String)defStr.toString();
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
      String dsrc = dataSource;
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      ArrayList names = new ArrayList();
      String query = null;

      try
      {
        AbstractDBDataSource adb =
               (AbstractDBDataSource)DSManager.get(dsrc);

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
      return(String[])
          ((String[])columns.toArray(new String[columns.size()]));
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
      return(String[])
          ((String[])columns.toArray(new String[columns.size()]));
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


}
