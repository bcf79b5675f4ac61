/*
 * Reads spatial metadata rows (table, column, dimension info, SRID) through the named data
 * source's connection and keeps the bounds, tolerances, SRID and dimension count of the row read
 * in fields served by the getters. query and queryForTheme first reset SRID, dimension count and
 * bounds, then try the configured metadata view filtered by owner. On an SQL error they retry
 * against USER_SDO_GEOM_METADATA without an owner filter. updateLocalData copies the current
 * result row into the fields, taking X from the first dimension element and Y from the second.
 * getTablesAndColumns instead maps every table name to a column name.
 */
package oracle.sdovis.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class GeomMetaTable extends DBTable
{
  String  mSpatialTableName;
  String  mSpatialColumnName;
  int     mSRID;
  int     mDimensions;
  double  mXMin, mYMin, mXMax, mYMax;
  double  mXTolerance, mYTolerance;
  /**
   * Passed to the superclass as the table name, so it becomes mTableName in the SQL below.
   */
  public static final String  DEFAULT_TABLE_NAME = "ALL_SDO_GEOM_METADATA";

  public GeomMetaTable(String dataSrc)
  {
    super(dataSrc, DEFAULT_TABLE_NAME);
  }

  public double getXMin() { return mXMin; }
  public double getYMin() { return mYMin; }
  public double getXMax() { return mXMax; }
  public double getYMax() { return mYMax; }
  public double getXTolerance() { return mXTolerance; }
  public double getYTolerance() { return mYTolerance; }

  public int getSRID() { return mSRID; }

  public int getDimensions() { return mDimensions; }

  public String getSpatialTableName() { return mSpatialTableName; }
  public String getSpatialColumnName() { return mSpatialColumnName; }

  public String getUserName()   { return mUser;  }

  public int getId() throws SQLException {
    return 0;
  }

  /**
   * return whole table
   */
  public java.util.Hashtable getTablesAndColumns(){

    PreparedStatement pstmt = null;
    // The map is keyed by table name, so when a table has several geometry columns only the last
    // one read is kept.
    Hashtable ht = new java.util.Hashtable( 512 );
    try{
      AbstractDBDataSource ds = (AbstractDBDataSource) DSManager.get(mDataSource);
      mConnection = ds.getConnection();

      pstmt = mConnection.prepareStatement("select table_name, column_name from " + mTableName);
      query(pstmt);

      while(mResultSet.next()){
        String table = mResultSet.getString(1);
        String column = mResultSet.getString(2);
        ht.put( table, column );
      }
    }
    catch(SQLException e){
      // Any SQL error yields null rather than a partly filled map.
      e.printStackTrace();
      return null;
    }
    finally{
      // Statement and query resources are closed on every path; an error while closing is dropped.
      try{
        if ( pstmt!= null ) pstmt.close();
        closeQuery();
      }
      catch(SQLException e) {
        // ignore
      }
    }

    return ht;
  }

  /**
   * Returns 0 when the lookup fails; 0 is also the value query resets mSRID to before it runs.
   */
  public int getSRID( String table, String column )  {
    if(query(table, column)){
      return mSRID;
    }
    else
      return 0;
  }

  public int update() throws SQLException  {
    return 0;
  }

  public int insert() throws SQLException {
    return 0;
  }
  public int delete() throws SQLException {
    return 0;
  }

  public boolean query( String table, String column )
  {
    PreparedStatement pstmt = null;

    // These defaults stay in place if the lookup fails: SRID 0, two dimensions, all bounds 0.
    // Tolerances are not reset and keep their previous values.
    mSRID = 0;
    mDimensions =2;
    mYMax = 0;
    mXMax = 0;
    mYMin = 0;
    mXMin = 0;
    // Upper-casing lets input such as "roads" / "geom" match stored names "ROADS" / "GEOM".
    if(table != null)
      table = table.toUpperCase();
    if(column != null)
      column = column.toUpperCase();
    AbstractDBDataSource ds = null;
    try{
      ds = (AbstractDBDataSource) DSManager.get(mDataSource);
      mConnection = ds.getConnection();
      String qq = "SELECT table_name, column_name, diminfo, srid FROM " + mTableName +
                  " WHERE TABLE_NAME=? and COLUMN_NAME=? and OWNER=?";

      pstmt = mConnection.prepareStatement(qq);
      pstmt.setString(1, table);
      pstmt.setString(2, column);
      // Restricts rows to the owner held in the inherited mUser field.
      pstmt.setString(3, mUser);

      query(pstmt);
      next();
      // Returns true once the statement has run; the result of next() is not checked.
      return true;
    }
    catch(SQLException e)
    {
      // Releases the failed query's resources before retrying; a close failure is only logged.
      try{
        closeQuery();
      }catch(Exception closeError){
        System.err.println("cannot query metadata from " + mTableName + " for " + table + ":" + column) ;
      }

      try{
        if( mConnection == null )
         mConnection = ds.getConnection();
        // The user-scoped view has no OWNER column, so the fallback filters on table and column
        // only.
        String qq = "SELECT table_name, column_name, diminfo, srid FROM user_sdo_geom_metadata" + " WHERE TABLE_NAME=? and COLUMN_NAME=?";
        pstmt = mConnection.prepareStatement(qq);
        pstmt.setString(1, table);
        pstmt.setString(2, column);

        query(pstmt);
        next();
        return true;
      }catch(SQLException ex) {
        ex.printStackTrace(System.err);
        return false;
      }
    }
    finally{
     try{
        if ( pstmt!= null ) pstmt.close();
        closeQuery();
      }
      catch(SQLException e) {
        // ignore
      }
    }
  }

 public boolean queryForTheme( String themeName )
  {
    PreparedStatement pstmt = null;

    mSRID = 0;
    mDimensions =2;
    mYMax = 0;
    mXMax = 0;
    mYMin = 0;
    mXMin = 0;

    AbstractDBDataSource ds = null;
    try{
      ds = (AbstractDBDataSource) DSManager.get(mDataSource);
      mConnection = ds.getConnection();

      // Joins the theme to its base table. The column may be the geometry column itself or carry a
      // suffix: a theme with GEOMETRY_COLUMN "GEOM" matches "GEOM", "GEOM.SPATIALEXTENT" or
      // "GEOM.PRIVATEENVELOPE".
      String qq ="SELECT table_name, column_name, diminfo, srid FROM " + mTableName + ", USER_SDO_THEMES b "
                + " WHERE upper(b.NAME) =?"
                + " and TABLE_NAME=BASE_TABLE and (COLUMN_NAME=GEOMETRY_COLUMN "
                + " OR COLUMN_NAME = (GEOMETRY_COLUMN || '.SPATIALEXTENT')"
                + " OR COLUMN_NAME = (GEOMETRY_COLUMN || '.PRIVATEENVELOPE')) "
                + " and OWNER=?";

      pstmt = mConnection.prepareStatement(qq);
      // The name is upper-cased and compared with upper(b.NAME), so the theme lookup ignores case.
      pstmt.setString(1, themeName.toUpperCase() );
      pstmt.setString(2, mUser);

      query(pstmt);
      next();
      return true;
    }
    catch(SQLException e)
    {
      try{
        if ( pstmt!= null ) pstmt.close();
        closeQuery();
      }
      catch(SQLException ex){
        System.err.println("cannot query metadata from " + mTableName + " for " + themeName) ;
      }

      // we are here only if tried  above failed
      // try USER_SDO_GEOM_METADATA instead of DEFAULT_TABLE_NAME
      try{
        if( mConnection == null )
         mConnection = ds.getConnection();
        System.err.println("looking at USER_SDO_GEOM_METADATA for theme " + themeName) ;
        // Same join as above, but against the current user's metadata and with no owner binding.
        String qq ="SELECT table_name, column_name, diminfo, srid FROM " + "USER_SDO_GEOM_METADATA" + " , USER_SDO_THEMES b "
                 + " WHERE upper(b.NAME) =?"
                 + " and TABLE_NAME=BASE_TABLE and (COLUMN_NAME=GEOMETRY_COLUMN "
                 + " OR COLUMN_NAME = (GEOMETRY_COLUMN || '.SPATIALEXTENT')"
                 + " OR COLUMN_NAME = (GEOMETRY_COLUMN || '.PRIVATEENVELOPE'))";

        pstmt = mConnection.prepareStatement(qq);
        pstmt.setString(1, themeName.toUpperCase() );

        query(pstmt);
        next();
        return true;
      }catch(SQLException ex) {
        ex.printStackTrace(System.err);
        return false;
      }
    }
    finally{
      try{
        if ( pstmt!= null ) pstmt.close();
        closeQuery();
      }
      catch(SQLException e) {
        // ignore
      }
    }
  }

  protected void initDeleteStatement() throws SQLException {
  }

  protected void initInsertStatement() throws SQLException {
  }

  protected void initUpdateStatement() throws SQLException {
  }

  /**
   * Reads columns 1 to 4 of the current row. Column 3 is an array of dimension-element structs
   * whose attributes 1, 2 and 3 give the lower bound, upper bound and tolerance. The array must
   * hold at least two elements, or the indexing below fails.
   */
  protected void updateLocalData() throws SQLException {
    // Update data from RS to local variables
    mSpatialTableName = mResultSet.getString(1);
    mSpatialColumnName = mResultSet.getString(2);
    ARRAY sdoDimArray = null;
    Datum[] sdoDimInfoArray;
    try{
      // Any cast failure is rethrown as an SQLException without the original cause.
      sdoDimArray = JDBCUtil.safeCastARRAY(mResultSet.getObject(3));
    }catch(Exception ex)
    {
        throw new SQLException( "Cannot get dim array.");
    }
    mSRID = mResultSet.getInt(4);
    sdoDimInfoArray = sdoDimArray.getOracleArray();
    // The dimension count is the array length, for example 3 for X, Y, Z, but only the first two
    // elements are read.
    mDimensions = sdoDimInfoArray.length;

    STRUCT struct =  (STRUCT) sdoDimInfoArray[0];
    Datum[] dim1Attrs = struct.getOracleAttributes();

    struct =  (STRUCT) sdoDimInfoArray[1];
    Datum[] dim2Attrs = struct.getOracleAttributes();

    // For elements (X, -180, 180, 0.05) and (Y, -90, 90, 0.05), the extent is X -180..180 and Y
    // -90..90, each with tolerance 0.05.
    mXMin = dim1Attrs[1].doubleValue();
    mYMin = dim2Attrs[1].doubleValue();
    mXMax = dim1Attrs[2].doubleValue();
    mYMax = dim2Attrs[2].doubleValue();
    mXTolerance = dim1Attrs[3].doubleValue();
    mYTolerance = dim2Attrs[3].doubleValue();
  }

}
