package oracle.mapviewer.builder.util;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.mapviewer.builder.basemap.MapModel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.JDBCUtil;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Static helpers for spatial metadata, table lookups and tile layer definition text. Each database
 * method gets its own connection from the data source and closes it before returning.
 */
public class Methods
{
 private static final Logger log =
   LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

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
              (String [])cols.toArray( new String[cols.size()] ) );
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
          (String [])cols.toArray( new String[cols.size()] ) );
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

  // The result is index-aligned with themes.
  String [] basetables = new String[themes.length];
  for( int i = 0; i < themes.length; i++ )
  {
    String theme = themes[i];
    ThemeModel tm = getTheme( dataSource,  theme );
    basetables[i] = tm.baseTable;
  }
  return basetables;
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
      if( str.length() > 28 )
        {
        String strTmp = "System generated trigger name based on datasource name and tile layer name for basetable ["+
                        basetables[i]+"]: '"+
                        str+"' exceeds length limit of "+
                        28+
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
  if( logtable.length() > 28 )
    {
    String strTmp = "Logtable name: "+logtable+
                    " exceeds length limit of "+
                    28+
                    ". Shorten the name and try "+
                    "again.";
    log.warning( strTmp );
    JOptionPane.showMessageDialog(null, strTmp,
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
          return false;
    }

  if( mbrtable.length() > 28 )
    {
   String strTmp = "MBR Table name: "+mbrtable+
                   " exceeds length limit of "+
                   28+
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
