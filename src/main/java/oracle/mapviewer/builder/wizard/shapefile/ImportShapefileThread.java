/*
 * Imports one or more shapefiles into database tables on a background thread. For each file it
 * reads the shape and DBF attribute files, creates a table or reuses one, and records the table's
 * bounds in user_sdo_geom_metadata. It then batch-inserts every record and, on Oracle databases,
 * builds a spatial index. run() opens one connection from the named data source and passes it to
 * importFile() for each file; prepareTableForData() uses getJavaDBRelSchema() and
 * replaceAllWords1() to build the CREATE TABLE column list. importFile() must fill the dimArray
 * fields before prepareTableForData() reads them, and endRun() sets a flag that the loops poll.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.EsapiUtil;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.DBFReaderJGeom;
import oracle.spatial.util.ShapefileFeatureJGeom;
import oracle.spatial.util.ShapefileReaderJGeom;
import oracle.spatial.util.WKB;
import oracle.sql.STRUCT;

/**
 * Each instance carries one import job. The getters return values that run() sets while it
 * executes, so they are complete only once the thread has finished.
 */
public class ImportShapefileThread extends Thread
{
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private String dataSource = null;
  private String table = null;
  private String geomColumn = null;
  private ProgressDialog pgrdlg = null;
  /**
   * Dimension bounds for the current file in SDO_DIM_ARRAY constructor syntax, built by
   * importFile(). prepareTableForData() writes this into the metadata row, so it must be set
   * before that call.
   */
  private String dimArray = null;
  /**
   * Same bounds as dimArray but always with the non-geodetic tolerance. It is placed inside
   * SDO_MIGRATE.TO_CURRENT in the insert statement used for polygon types.
   */
  private String dimArrayMig = null;
  /**
   * XML form of the same bounds. It is stored as a quoted string in the metadata row when the
   * database is not Oracle.
   */
  private String dimArrayJDB = null;
  /**
   * Suffix appended to every DBF column name. It stays null unless the constructor flag asks for
   * it, and in that case prepareTableForData() renames only reserved-word columns.
   */
  private String attrExtension = null;
  /**
   * Coordinate system id for geometries and metadata. A value of zero or below leaves the metadata
   * SRID as NULL on Oracle and 0 elsewhere.
   */
  private long SRid = 0;
  /**
   * Applies only when a fixed target table is given; for generated table names run() decides per
   * file whether the table is new.
   */
  private boolean newTable = true;
  private boolean appendExt = false;
  /**
   * When true and the table is not new, rows are added to the existing table instead of dropping
   * and recreating it.
   */
  private boolean appendRecords = false;
  /**
   * Gates the spatial index step at the end of importFile(); an index is only ever built on Oracle
   * connections.
   */
  private boolean buildIndexes = true;
  private String[] files = null;
  /**
   * Set by endRun(). The file loop checks it before each file and the record loop every tenth
   * record, and a set flag also skips index creation.
   */
  private boolean abortThread = false;
  /**
   * Tables that took at least one successful import in this run. run() also consults it so that a
   * later file mapping to the same generated name appends instead of recreating the table.
   */
  private ArrayList<String> usedTables = new ArrayList<>();
  private int numFiles = 0;
  /**
   * 1-based position of the file being processed, shown in progress messages; success counts files
   * for which importFile() returned nonzero.
   */
  private int file = 0;
  private int success = 0;
  /**
   * When true, every geometry is reduced to 2D and the metadata always gets X/Y bounds only.
   */
  private boolean force2DShapes = false;

  //used to generate unique names for index
  private Hashtable<String, Integer> usedIndex = new Hashtable<>();



  /**
   * Only stores settings; no file or database work happens until the thread is started. File names
   * may use either slash style, and the .shp extension is optional because importFile() strips it.
   */
  public
    ImportShapefileThread(String datasource,
                        String table,
                        boolean isNewTable,
                        String geomColumn,
                        String[] fileNames,
                        long SRid,
                        boolean appendAttrExtension,
                        boolean appendRecords,
                        boolean indexUpdate,
                        ProgressDialog dlg)
  {
    this.dataSource = datasource;
    this.table = table;
    this.geomColumn = geomColumn;
    this.SRid = SRid;
    this.pgrdlg = dlg;
    this.newTable = isNewTable;
    this.appendExt = appendAttrExtension;

    // The suffix is fixed; with the flag off, attrExtension stays null.
    if (appendAttrExtension)
      this.attrExtension = "_mb";

    this.appendRecords = appendRecords;
    this.files = fileNames;
    this.buildIndexes = indexUpdate;

    //two dimension shapes flag
    Properties p = System.getProperties();
    // Read from the JVM system property force_2d_shapes. Any value other than a case-insensitive
    // true keeps shapes at their native dimensions.
    String s = p.getProperty("force_2d_shapes");
    if ((s != null) && (s.equalsIgnoreCase("true")))
      force2DShapes = true;
    else
      force2DShapes = false;

    if (force2DShapes)
      log.warning("All shapes will be converted into 2D geometries during " +
                  "import!");
  }

  /**
   * Checks its inputs, opens a connection, then imports files in order until all are done, a fixed
   * table has been loaded once, or endRun() is called. On normal completion it closes the
   * connection and hides the dialog.
   */
  @Override
  public void run()
  {
    // These three early returns only log and leave the dialog as it is; only the connection and
    // table-list failures below cancel it.
    if (dataSource == null)
    {
      log.warning("Unable to start import shapefile thread: " +
                       "data source is null");
      return;
    }

    if (files == null || files.length == 0)
    {
      log.warning("There are no files to import.");
      return;
    }

    if (geomColumn == null)
    {
      log.warning("Unable to start import shapefile thread: " +
                        "geometry column is null");
      return;
    }

    log.info("ImportShapefileThread running thread: " +
                Thread.currentThread().getName());

    Connection conn = null;

    try
    {
      // The data source must be a database source; a failed cast lands in the catch like any
      // connection error.
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      conn = adb.getConnection();
    }
    catch (Exception e)
    {
      log.warning("Unable to get connection for datasource: " + dataSource);
      pgrdlg.Cancel();
      return;
    }

    //clean used indexes
    usedIndex.clear();

    // A geodetic SRID makes importFile() replace the file's extent with whole-globe bounds and a
    // larger tolerance.
    boolean isGeodeticSRID = Methods.isGeodeticSRid(dataSource, (int)SRid);
    // A null list means the lookup failed. That is fatal only when table names are generated,
    // because only then does the list decide between creating a table and appending to it.
    ArrayList<String> geomTables = getExistingGeometryTables(conn);
    if (geomTables == null && this.table == null)
    {
      log.warning("Unable to read existing geometry tables for datasource: " +
                  dataSource);
      try
      {
        conn.close();
      }
      catch (Exception e)
      {
        log.warning(e.getMessage());
      }
      pgrdlg.Cancel();
      return;
    }
    pgrdlg.setTitle("Importing Shapefiles");
    int index;
    numFiles = files.length;
    file = 0;

    log.info("Number of files to process: " + numFiles);

    int status = 0;
    String tableName;
    success = 0;

    for (int i = 0; i < numFiles && !abortThread; i++)
    {
      file++;
      // Takes the name after the last separator, trying forward slash first. For example,
      // C:\data\roads.shp has no '/', so the backslash at index 7 gives roads.shp.
      index = files[i].lastIndexOf("/");
      if (index == -1)
        index = files[i].lastIndexOf("\\");

      String fileN = "";

      if (index == -1)
        fileN = files[i];
      else
        fileN = files[i].substring(index + 1, files[i].length());

      pgrdlg.setTaskMessage("Importing " + fileN + " ... [" + (file) +
                            " of " + numFiles + "]");
      log.info("Importing " + files[i] +
                        " ... [" + (file) +" of " + numFiles + "]");
      // tableName must be set on both paths because it is added to usedTables after a successful
      // import.
      tableName = this.table; //used by getUsedTables
      if (this.table != null)
      {
        status = importFile(conn,
                            files[i],
                            this.table,
                            this.newTable,
                            isGeodeticSRID, i+1);
      }
      else
      {
        //getting generated table name
        index = fileN.toUpperCase().indexOf(".SHP");

        // The name runs up to the first .SHP found case-insensitively. index > 0 keeps a name that
        // starts with .shp whole. For example, Roads.shp gives Roads before it is made a valid
        // table name.
        if (index > 0)
          tableName = fileN.substring(0, index);
        else
          tableName = fileN;

        //generate a valid table name
        tableName = Util.convertToValidTableName(tableName);

        //check if this table already exists or was used as generated table
        //if so we need to try to APPEND to this table
        boolean newTb = true;

        // An existing geometry table (compared in upper case) or one created earlier in this run
        // means append mode. The usedTables check compares the converted name exactly.
        if ((geomTables != null && geomTables.contains(tableName.toUpperCase())
            || usedTables.contains(tableName)))
          newTb = false;

        status = importFile(conn,
                            files[i],
                            tableName,
                            newTb,
                            isGeodeticSRID, i+1);
      }

      log.info("Done with " + files[i]);

      // importFile() returns 0 on failure; any other value counts the file as imported.
      if (status != 0)
      {
        usedTables.add(tableName);
        success++;
      }

      // With a fixed table only the first file is imported, even if more were passed.
      if (this.table != null) //there should be only 1 file to process here
        break;
    }

    log.info("Number of files processed: " + file);
    log.info("Number of files imported: " + success);
    log.info("Done.");

    try
    {
      conn.close();
    }
    catch (Exception e)
    {
      log.warning(e.getMessage());
    }

    // Hiding the dialog, rather than cancelling it, marks normal completion.
    pgrdlg.setVisible(false);
  }

  /**
   * It gets used tables
   * @return String[]
   */
  public String[] getUsedTables()
  {
    // Returns null instead of an empty array when nothing was imported, so callers must check for
    // null.
    if (usedTables.size() == 0)
      return null;
    return usedTables.toArray(new String[usedTables.size()]);
  }

  /**
   * It returns the number of files to process
   * @return int
   */
  public int getNumberOfFiles()
  {
    // Zero until run() has passed its checks. It counts all selected files, even when a fixed
    // table stops the loop after one.
    return this.numFiles;
  }

  /**
   * It returns the number of successfully processed files
   * @return int
   */
  public int getNumberOfSuccess()
  {
    // Counts files whose importFile() call returned nonzero; files with some rejected records
    // still count.
    return this.success;
  }

  /**
   * It returns the number of used tables
   * @return int
   */
  public int numberOfUsedTables()
    {
      return this.usedTables.size();
    }

  public void endRun()
  {
    // Only requests a stop. The current file still sends its pending batch and commits, so rows
    // already inserted stay, but its spatial index is skipped.
    this.abortThread = true;
  }

  /**
   * It creates the proper table to hold the data and delete it previously if
   * already exists
   *
   * @param conn    Connection
   * @param tableName String
   * @param dbfr    DBFReaderJGeom
   * @param sf      ShapefileFeatureJGeom
   * @return boolean
   */
  private boolean prepareTableForData(Connection conn,
                                     String tableName,
                                     DBFReaderJGeom dbfr,
                                     ShapefileFeatureJGeom sf) throws
   IOException,
   SQLException
  {
    log.info("Dropping table and metadata... [" +tableName + "]");
    Statement stmt = null;
    //1. Remove existing table
    try
    {
      stmt = conn.createStatement();
      String update = "DROP TABLE " + tableName;
      stmt.executeUpdate(update);
      stmt.close();
      stmt = null;
    }
    catch (java.sql.SQLException e)
    {
    }

    //2. remove existing metadata
    try
    {
      stmt = conn.createStatement();
      // Metadata rows are keyed by the upper-case table name, matching the insert in step 4.
      String update = "DELETE FROM user_sdo_geom_metadata WHERE table_name = '" +
          tableName.toUpperCase() + "'";
      update = EsapiUtil.canonicalize(update, true);
      stmt.executeUpdate(update);
      stmt.close();
      stmt = null;
    }
    catch (java.sql.SQLException e)
    {
    }

    //3. create table
    boolean isOracleDB = true;
    String relSchema = null;

    try
    {
      // Oracle gets its column list from the library's getRelSchema. Other databases get a
      // VARCHAR/INTEGER/DOUBLE list with a BLOB geometry column from getJavaDBRelSchema().
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf(
          "ORACLE") > -1)
      {
        relSchema = ShapefileFeatureJGeom.getRelSchema(dbfr, null);
      }
      else
      {
        isOracleDB = false; //used by meta-data creation as well
        relSchema = this.getJavaDBRelSchema(dbfr);
      }

      //rename the geometry column
      String updatedRelSchema = replaceAllWords1(relSchema,
                                                 "geometry",
                                                 geomColumn);

      // By now the column named geometry has become geomColumn. Each pass feeds the previous
      // result back in, so every field is renamed. For example, with fields name and type, name
      // VARCHAR(20), type ... becomes name_mb VARCHAR(20), type_mb ...
      if (attrExtension != null)
      {
        for (int col = 0, numFields = dbfr.numFields(); col < numFields; col++)
        {
          relSchema = updatedRelSchema;
          updatedRelSchema = replaceAllWords1(relSchema,
                                              dbfr.getFieldName(col).toLowerCase(),
                                              dbfr.getFieldName(col).toLowerCase() +
                                              attrExtension);
        }
      }
      else
      {
        // Without an extension, only fields that Util.isReservedWord reports get _mb; all other
        // columns keep their DBF names in lower case.
        for (int col = 0, numFields = dbfr.numFields(); col < numFields; col++)
          //if the column name is a reserved keyword append _mb extension
          if (Util.isReservedWord(dbfr.getFieldName(col).toLowerCase()))
          {
            relSchema = updatedRelSchema;
            updatedRelSchema = replaceAllWords1(relSchema,
                                                dbfr.getFieldName(col).toLowerCase(),
                                                dbfr.getFieldName(col).toLowerCase() +
                                                "_mb");

          }
      }

      log.info("Creating table and metadata... [" +tableName + "]");
      stmt = conn.createStatement();
      // The table is created only after the old table and metadata were removed, so a new import
      // never mixes with old rows.
      String update = "CREATE TABLE " + tableName +
          " (" + updatedRelSchema + ")";
      update = EsapiUtil.canonicalize(update, true);
      stmt.executeUpdate(update);
      stmt.close();
      stmt = null;
    }
    catch (java.sql.SQLException de)
    {
      // Any failure creating the table makes importFile() return 0 for this file.
      log.warning(de.getMessage());
      return false;
    }

    //4. enter metadata
    try
    {
      // SRID text for the metadata row is NULL on Oracle and 0 elsewhere when SRid is not
      // positive. Otherwise it is the number itself; for example, SRid 4326 writes 4326 on both.
      String sridstr = "NULL";
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf(
        "ORACLE") < 0){
        sridstr = "0";
      }

      if (SRid > 0)
        sridstr = String.valueOf(SRid);

      stmt = conn.createStatement();
      String update;

      // Oracle stores the dim array as an object constructor expression; other databases store the
      // XML text as a quoted string literal.
      if (isOracleDB)
      {
        update = "INSERT INTO user_sdo_geom_metadata "
            + "VALUES ('"
            + tableName.toUpperCase() + "', '"
            + geomColumn.toUpperCase() + "', "
            + dimArray
            + ", " + sridstr + ")";
      }
      else
      {
        update = "INSERT INTO user_sdo_geom_metadata "
            + "VALUES ('"
            + tableName.toUpperCase() + "', '"
            + geomColumn.toUpperCase() + "', '"
            + dimArrayJDB
            + "', " + sridstr + ")";
      }

      update = EsapiUtil.canonicalize(update, true);
      stmt.executeUpdate(update);
      stmt.close();
      stmt = null;
    }
    catch (java.sql.SQLException de)
    {
      log.warning(de.getMessage());
      return false;
    }

    return true;
  }

  private String getJavaDBRelSchema(DBFReaderJGeom dbf) {
   int numFields = dbf.numFields();
   byte[] fieldTypes = new byte[numFields];
   for (int field = 0; field < numFields; field++)
     fieldTypes[field] = dbf.getFieldType(field);

   String schema = "";
   for (int col = 0; col < numFields; col++) {
     switch (fieldTypes[col]) {
       case 'L':
       case 'C':
         // The first column starts the string without a leading comma; each later column adds ", "
         // before its definition.
         if (col != 0)
           schema = schema + ", " + dbf.getFieldName(col).toLowerCase() +
               " VARCHAR(" +
               dbf.getFieldLength(col) + ")";
         else
           schema = dbf.getFieldName(col).toLowerCase() + " VARCHAR(" +
               dbf.getFieldLength(col) + ")";
         break;
       case 'D':
           if (col != 0)
             schema = schema + ", " + dbf.getFieldName(col).toLowerCase() +
                 " INTEGER";
           else
             schema = dbf.getFieldName(col).toLowerCase() + " INTEGER";
         break;
       case 'N':
       case 'F':
           if (col != 0)
             schema = schema + ", " + dbf.getFieldName(col).toLowerCase() +
                 " DOUBLE";
           else
             schema = dbf.getFieldName(col).toLowerCase() + " DOUBLE";
         break;
       // G, M and B fields are only reported on standard output and add no column.
       case 'G':
         System.out.println("Field type G not yet supported");
         break;
       case 'M':
         System.out.println("Field type M not yet supported");
         break;
       case 'B':
         System.out.println("Field type B not yet supported");
         break;
       case 'I':
           if (col != 0) {
             schema = schema + ", " + dbf.getFieldName(col).toLowerCase() +
                 " DOUBLE";
         } else
           schema = dbf.getFieldName(col).toLowerCase() + " DOUBLE";
         break;
       default:
         throw new RuntimeException("Undefined DBF field type (1) " +
                                    fieldTypes[col]);
     }
   }

   //add geometry columns
   schema = schema + ", geometry BLOB";
   return schema;
 }

 /**
  * Replaces whole tokens equal to find. It splits on + - * / ( ) , . and space, keeps those
  * delimiters, and rebuilds the string. For example, replacing geometry with geom in "geometry
  * BLOB, geometry_x INT" gives "geom BLOB, geometry_x INT", because the underscore is not a
  * delimiter. Matching is case-sensitive, which is why callers pass lower-case names.
  */
 private String replaceAllWords1(String original, String find,
                                String replacement) {
   String result = "";
   String delimiters = "+-*/(),. "; //the space char must be a delimiter also
   StringTokenizer st = new StringTokenizer(original, delimiters, true);
   while (st.hasMoreTokens()) {
     String w = st.nextToken();
     if (w.equals(find))
       result += replacement;
     else
       result += w;
   }
   return result;
 }

  /**
   * Process the shapefile and load the data into a JGeometry database table
   * @param conn Connection
   * @param fileName String
   * @param tableName String
   * @param isnewTable boolean
   * @param geodeticSrid boolean
   * @return int
   */
  private int importFile(Connection conn, String fileName, String tableName,
                           boolean isnewTable, boolean geodeticSrid, int idx)
  {
    // Returns 1 once the file's records have been processed, even if some records failed. It
    // returns 0 when reading the files, preparing the table or a statement fails. idx is the
    // 1-based file position and is used only in progress text.
    PreparedStatement ps = null;
    PreparedStatement psMig = null;
    // error_cnt and processed are read after the finally block for the summary log, so they live
    // outside the try.
    int error_cnt = 0;
    int processed = 0;
    int numRecords = 0;
    Hashtable ht;
    String m_idName;
    String sptindex = null;
    boolean isOracleDB = true;
    int status = 1;
    String tableStr = "[" + tableName + " - " + idx + " of " + numFiles +
        "]";
    long T1 = System.currentTimeMillis();

    DBFReaderJGeom dbfr = null;
    ShapefileReaderJGeom sfh = null;
    String shapefileName = fileName;

    //removes the .shp extension
    int index = fileName.toLowerCase().lastIndexOf(".shp");

    // The readers take the base path without .shp, matched case-insensitively at the last
    // occurrence. For example, /data/roads.SHP becomes /data/roads.
    if (index > -1)
      shapefileName = fileName.substring(0, index);

    try
    {
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf(
        "ORACLE") < 0)
        isOracleDB = false;

      // Both readers open before any table work, so a missing file fails before an existing table
      // is dropped.
      dbfr = new DBFReaderJGeom(shapefileName);
      sfh = new ShapefileReaderJGeom(shapefileName);
      ShapefileFeatureJGeom sf = new ShapefileFeatureJGeom();
      int shpFileType = sfh.getShpFileType();
      double minMeasure = sfh.getMinMeasure();
      double maxMeasure = sfh.getMaxMeasure();

      //check the measure
      if (maxMeasure <= -1.0E39)
        maxMeasure = Double.NaN;
      else //check for possible undefined measure
        if (minMeasure == maxMeasure &&
          (shpFileType == 11 ||
           shpFileType == 13 ||
           shpFileType == 15 ||
           shpFileType == 18)
          )
          {
            // For the listed shape types, equal min and max measures are checked by the library.
            // If they are judged invalid, maxMeasure becomes NaN and the file is treated as having
            // no measure. A maximum at or below -1.0E39 was already turned into NaN just above.
            if (!ShapefileFeatureJGeom.validateMvalue(sfh, (int)SRid))
              maxMeasure = Double.NaN;
          }

      double minZ = sfh.getMinZ();
      double maxZ = sfh.getMaxZ();
      double llX  = sfh.getMinX();
      double llY  = sfh.getMinY();
      double urX  = sfh.getMaxX();
      double urY  = sfh.getMaxY();
      // tol goes into the metadata and may be widened for geodetic data; mig_tol keeps the
      // original value for the SDO_MIGRATE dim array.
      double tol = 0.0000005;
      double mig_tol = tol;

      // Geodetic data gets bounds of -180..180 in X and -90..90 in Y and a tolerance of 0.05,
      // whatever the file's own extent.
      if (geodeticSrid) //hard coding geodetic bounds
      {
        llX = -180;
        urX = 180;
        llY = -90;
        urY = 90;
        tol = 0.05;
      }

      //Get shape file dims
      int shpDims = 0;
      // getShpDims takes maxMeasure into account, so a NaN set above can lower the count. A
      // 3-dimension result is treated as X/Y/Z when maxMeasure is NaN and as X/Y/M otherwise.
      // force2DShapes always picks the X/Y branch.
      shpDims = ShapefileReaderJGeom.getShpDims(shpFileType, maxMeasure);
      if (shpDims == 2 || shpDims == 0 || force2DShapes)
      {
        //2D geometry
        dimArray = "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " +
            llX + ", " + urX + ", " + tol + "), " +
            "MDSYS.SDO_DIM_ELEMENT('Y', " +
            llY + ", " + urY + ", " + tol + "))";

        dimArrayMig = "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " +
            llX + ", " + urX + ", " + mig_tol + "), " +
            "MDSYS.SDO_DIM_ELEMENT('Y', " +
            llY + ", " + urY + ", " + mig_tol + "))";

        // Doubles are concatenated with Java's default formatting. For a non-geodetic file
        // spanning 0..10 in X, the X element reads lower_bound 0.0, upper_bound 10.0 and tolerance
        // 5.0E-7.
        dimArrayJDB = "<sdo_dim_array>\n " +
            "<sdo_dim_element>\n " +
            "  <dimension>X</dimension>\n " +
            "  <lower_bound>" + llX + "</lower_bound>\n " +
            "  <upper_bound>" + urX + "</upper_bound>\n " +
            "  <tolerance>" + tol + "</tolerance>\n " +
            "</sdo_dim_element>\n " +
            "<sdo_dim_element>\n " +
            "  <dimension>Y</dimension>\n " +
            "  <lower_bound>" + llY +
            "</lower_bound>\n " +
            "  <upper_bound>" + urY + "</upper_bound>\n " +
            "  <tolerance>" + tol + "</tolerance>\n " +
            "</sdo_dim_element>\n" +
            "</sdo_dim_array>";
      }
      else if (shpDims == 3 && Double.isNaN(maxMeasure)) //3D XYZ
      {
        //3D geometry
        dimArray = "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " +
            llX + ", " + urX + ", " + tol + "), " +
            "MDSYS.SDO_DIM_ELEMENT('Y', " +
            llY + ", " + urY + ", " + tol + "), " +
            "MDSYS.SDO_DIM_ELEMENT('Z', " +
            minZ + ", " + maxZ + ", " + tol+ "))";

       dimArrayMig = "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " +
           llX + ", " + urX + ", " + mig_tol + "), " +
           "MDSYS.SDO_DIM_ELEMENT('Y', " +
           llY + ", " + urY + ", " + mig_tol + "), " +
           "MDSYS.SDO_DIM_ELEMENT('Z', " +
           minZ + ", " + maxZ + ", " + mig_tol + "))";

       dimArrayJDB = "<sdo_dim_array>\n " +
           "<sdo_dim_element>\n " +
           "  <dimension>X</dimension>\n " +
           "  <lower_bound>" + llX + "</lower_bound>\n " +
           "  <upper_bound>" + urX + "</upper_bound>\n " +
           "  <tolerance>" + tol + "</tolerance>\n " +
           "</sdo_dim_element>\n " +
           "<sdo_dim_element>\n " +
           "  <dimension>Y</dimension>\n " +
           "  <lower_bound>" + llY +
           "</lower_bound>\n " +
           "  <upper_bound>" + urY + "</upper_bound>\n " +
           "  <tolerance>" + tol + "</tolerance>\n " +
           "</sdo_dim_element>\n " +
           "<sdo_dim_element>\n " +
           "  <dimension>Z</dimension>\n " +
           "  <lower_bound>" + minZ +
           "</lower_bound>\n " +
           "  <upper_bound>" + maxZ + "</upper_bound>\n " +
           "  <tolerance>" + tol + "</tolerance>\n " +
           "</sdo_dim_element>\n" +
           "</sdo_dim_array>";
      }
      else if (shpDims == 3) //3D XYM
      {
        //3D geometry with measure
        dimArray = "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " +
            llX + ", " + urX + ", " + tol + "), " +
            "MDSYS.SDO_DIM_ELEMENT('Y', " +
            llY + ", " + urY + ", " + tol + "), " +
            "MDSYS.SDO_DIM_ELEMENT('M', " +
            minMeasure + ", " + maxMeasure + ", " + tol + "))";

       dimArrayMig = "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " +
           llX + ", " + urX + ", " + mig_tol + "), " +
           "MDSYS.SDO_DIM_ELEMENT('Y', " +
           llY + ", " + urY + ", " + mig_tol + "), " +
           "MDSYS.SDO_DIM_ELEMENT('M', " +
           minMeasure + ", " + maxMeasure + ", " + mig_tol + "))";

       dimArrayJDB = "<sdo_dim_array>\n " +
           "<sdo_dim_element>\n " +
           "  <dimension>X</dimension>\n " +
           "  <lower_bound>" + llX + "</lower_bound>\n " +
           "  <upper_bound>" + urX + "</upper_bound>\n " +
           "  <tolerance>" + tol + "</tolerance>\n " +
           "</sdo_dim_element>\n " +
           "<sdo_dim_element>\n " +
           "  <dimension>Y</dimension>\n " +
           "  <lower_bound>" + llY +
           "</lower_bound>\n " +
           "  <upper_bound>" + urY + "</upper_bound>\n " +
           "  <tolerance>" + tol + "</tolerance>\n " +
           "</sdo_dim_element>\n " +
           "<sdo_dim_element>\n " +
           "  <dimension>M</dimension>\n " +
           "  <lower_bound>" + minMeasure +
           "</lower_bound>\n " +
           "  <upper_bound>" + maxMeasure + "</upper_bound>\n " +
           "  <tolerance>" + tol + "</tolerance>\n " +
           "</sdo_dim_element>\n" +
           "</sdo_dim_array>";
      }
      else if (shpDims == 4) //4D XYZM
      {
        //4D geometry
        dimArray = "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " +
            llX + ", " + urX + ", " + tol + "), " +
            "MDSYS.SDO_DIM_ELEMENT('Y', " +
            llY + ", " + urY + ", " + tol + "), " +
            "MDSYS.SDO_DIM_ELEMENT('Z', " +
            minZ + ", " + maxZ + ", " + tol + "), " +
            "MDSYS.SDO_DIM_ELEMENT('M', " +
            minMeasure + ", " + maxMeasure + ", " + tol + "))";

       dimArrayMig = "MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', " +
           llX + ", " + urX + ", " + mig_tol + "), " +
           "MDSYS.SDO_DIM_ELEMENT('Y', " +
           llY + ", " + urY + ", " + mig_tol + "), " +
           "MDSYS.SDO_DIM_ELEMENT('Z', " +
           minZ + ", " + maxZ + ", " + mig_tol + "), " +
           "MDSYS.SDO_DIM_ELEMENT('M', " +
           minMeasure + ", " + maxMeasure + ", " + mig_tol + "))";

       dimArrayJDB = "<sdo_dim_array>\n " +
           "<sdo_dim_element>\n " +
           "  <dimension>X</dimension>\n " +
           "  <lower_bound>" + llX + "</lower_bound>\n " +
           "  <upper_bound>" + urX + "</upper_bound>\n " +
           "  <tolerance>" + tol + "</tolerance>\n " +
           "</sdo_dim_element>\n " +
           "<sdo_dim_element>\n " +
           "  <dimension>Y</dimension>\n " +
           "  <lower_bound>" + llY +
           "</lower_bound>\n " +
           "  <upper_bound>" + urY + "</upper_bound>\n " +
           "  <tolerance>" + tol + "</tolerance>\n " +
           "</sdo_dim_element>\n " +
           "<sdo_dim_element>\n " +
           "  <dimension>Z</dimension>\n " +
           "  <lower_bound>" + minZ +
           "</lower_bound>\n " +
           "  <upper_bound>" + maxZ + "</upper_bound>\n " +
           "  <tolerance>" + tol + "</tolerance>\n " +
           "</sdo_dim_element>\n " +
           "<sdo_dim_element>\n " +
           "  <dimension>M</dimension>\n " +
           "  <lower_bound>" + minMeasure +
           "</lower_bound>\n " +
           "  <upper_bound>" + maxMeasure + "</upper_bound>\n " +
           "  <tolerance>" + tol + "</tolerance>\n " +
           "</sdo_dim_element>\n" +
           "</sdo_dim_array>";
      }

      // Appending keeps the table and its rows. On Oracle, any existing spatial index is dropped
      // before inserting, and its name is kept in sptindex so the index is rebuilt under the same
      // name below. Every other case drops and recreates the table.
      if (!isnewTable && this.appendRecords)
      {
        if (isOracleDB)
        {
          sptindex = Methods.getSpatialIndex(this.dataSource,
                                             tableName,
                                             geomColumn);

          if (sptindex != null)
            Methods.dropIndex(dataSource, sptindex); //drop index first
        }
      }
      else
      {
        // A false return means the table could not be created or registered, and nothing has been
        // inserted.
        if (!prepareTableForData(conn, tableName, dbfr, sf))
          return 0;
      }

      error_cnt = 0;
      processed = 0;

      int numFields = dbfr.numFields();
      // The record loop runs over the DBF record count and reads the shape with the same index.
      numRecords = dbfr.numRecords();
      byte[] fieldTypes = new byte[numFields];

      for (int field = 0; field < numFields; field++)
        fieldTypes[field] = dbfr.getFieldType(field);

      // Fetch column data for the first record
      ht = null;
      m_idName = null;
      int m_commit_interval = 1000;
      // Record 0 is read here only to learn how many values a feature holds, which sizes the
      // parameter list; the loop reads it again.
      ht = ShapefileFeatureJGeom.fromRecordToFeature(dbfr,
                                  sfh,
                                  fieldTypes,
                                  numFields, 0,
                                  (int)SRid);

      // Now form the parameter list and insert the record.
      int featureSize = ht.size();
      String params = null;
      String paramsM = null;

      // m_idName is null here, so the list starts with just "(". With featureSize 3, params
      // becomes "( ?, ?, ?)".
      if (m_idName == null)
        params = "(";
      else
        params = "(?,";

      for (int i = 0; i < featureSize; i++)
        if (i == 0)
          params += " ?";
        else
          params += ", ?";

      params += ")";
      // Cutting the last two characters removes the final "?)". For example, "( ?, ?, ?)" becomes
      // "( ?, ?, MDSYS.SDO_MIGRATE.TO_CURRENT(?, dims))", so only the geometry placeholder is
      // wrapped.
      paramsM = params.substring(0, params.length() - 2) +
          "MDSYS.SDO_MIGRATE.TO_CURRENT(?, " + dimArrayMig + "))";

      // Parameter j+1 is bound from colNames[j], and the geometry always takes the parameter after
      // the last attribute.
      String[] colNames = ShapefileFeatureJGeom.getOraFieldNames(dbfr, fieldTypes, numFields);
      String insertRec = "INSERT INTO " + tableName + " VALUES" + params;
      insertRec = EsapiUtil.canonicalize(insertRec, true);
      ps = conn.prepareStatement(insertRec);

      //migrate case
      String insertMig = "INSERT INTO " + tableName + " VALUES" + paramsM;
      insertMig = EsapiUtil.canonicalize(insertMig, true);
      // The migrate statement is prepared only on Oracle, matching sdoMigrateNeeded, which is
      // always false elsewhere.
      if (isOracleDB)
        psMig = conn.prepareStatement(insertMig);

      STRUCT struct = null;
      WKB wkb = new WKB();

      pgrdlg.setTaskMessage("Importing Records... " + tableStr);
      int i;
      int batchSize = 50;
      //only polygon types are inserted through SDO_MIGRATE
      boolean sdoMigrateNeeded =
          (shpFileType == 5 ||
              shpFileType == 15 ||
             shpFileType == 25) && isOracleDB;

      for (i = 0; i < numRecords; i++)
      {
        // Cancellation and progress are checked at i = 9, 19, 29 and so on, so a stop request can
        // take up to ten records to be noticed.
        if ((i + 1) % 10 == 0)
        {
          if (this.abortThread)
            break;

          pgrdlg.setTaskMessage("Record #" + (i + 1) + " of " +
                                numRecords + " " + tableStr);
        }

        // Fetch column data for current record
        ht = ShapefileFeatureJGeom.fromRecordToFeature(dbfr, sfh, fieldTypes, numFields, i,
                                    (int)SRid);
        // A record whose value is not a String, Integer or Double counts as an error and is
        // skipped without adding a batch row.
        boolean validColumns = true;

        try
        {
          // Add all non-JGeometry fields to the prepared statement.
          if (sdoMigrateNeeded)
          {
            for (int j = 0; j < colNames.length; j++)
            {
              if (ht.get(colNames[j]) instanceof String)
              {
                psMig.setString(j + 1, (String) (ht.get(colNames[j])));
              }
              else if (ht.get(colNames[j]) instanceof Integer)
              {
                psMig.setInt(j + 1,
                           ( (Integer) (ht.get(colNames[j]))).intValue());
              }
              else if (ht.get(colNames[j]) instanceof Double)
              {
                psMig.setDouble(j + 1,
                              ( (Double) (ht.get(colNames[j]))).doubleValue());
              }
              else
              {
                log.warning("Unsupported Column Type. Column[" +
                                  colNames[j] + "]");
                validColumns = false;
              }
              if (validColumns == false)
              {
                break;
              }
            } //end colnames
            if (validColumns == false)
            {
              error_cnt++;
              processed++;
              continue;
            }

            // Add JGeometry field to the prepared statement if defined.
            JGeometry geom = (JGeometry)ht.get("geometry");
            // With force2DShapes the geometry is reduced to 2D, to match the X/Y-only metadata
            // chosen above.
            if (this.force2DShapes)
              geom = oracle.sdovis.util.Util.to2DGeom(geom);

            if (geom != null)
            {
              // Descriptors are created from the connection for each record. JGeometry.store turns
              // the geometry into an SDO_GEOMETRY STRUCT that the migrate placeholder receives.
              Object[] descs = oracle.sdovis.util.Util.createDBGeomDescriptors(conn);
              struct = JGeometry.store(geom, conn, descs);
              psMig.setObject(colNames.length + 1, struct);
            }
            else
            {
              // A record with no shape is inserted with a NULL SDO_GEOMETRY.
              psMig.setNull(colNames.length + 1, Types.STRUCT,
                          "MDSYS.SDO_GEOMETRY");
            }

            psMig.addBatch();

            // A batch is sent whenever i is a positive multiple of 50. The first send covers
            // records 0..50 (up to 51 rows) and later sends up to 50 each; the remainder goes
            // after the loop.
            if( i % batchSize == 0 && i>0){
              //batch update for every batchSize records
              psMig.executeBatch();
            }
          }
          else
          {
            for (int j = 0; j < colNames.length; j++)
            {
              if (ht.get(colNames[j]) instanceof String)
              {
                ps.setString(j + 1, (String) (ht.get(colNames[j])));
              }
              else if (ht.get(colNames[j]) instanceof Integer)
              {
                ps.setInt(j + 1,
                           ( (Integer) (ht.get(colNames[j]))).intValue());
              }
              else if (ht.get(colNames[j]) instanceof Double)
              {
                ps.setDouble(j + 1,
                              ( (Double) (ht.get(colNames[j]))).doubleValue());
              }
              else
              {
                log.warning("Unsupported Column Type. Column[" +
                                  colNames[j] + "]");
                validColumns = false;
              }
              if (validColumns == false)
              {
                break;
              }
            } //end colnames
            if (validColumns == false)
            {
              error_cnt++;
              processed++;
              continue;
            }

            // Add JGeometry field to the prepared statement if defined.
            JGeometry geom = (JGeometry)ht.get("geometry");
            if (this.force2DShapes)
              geom = oracle.sdovis.util.Util.to2DGeom(geom);

            // Oracle takes the geometry as an SDO_GEOMETRY STRUCT; other databases get it as WKB
            // bytes in the BLOB column.
            if (isOracleDB)
            {
              if (geom != null)
              {
                Object[] descs = oracle.sdovis.util.Util.createDBGeomDescriptors(conn);
                struct = JGeometry.store(geom, conn, descs);
                ps.setObject(colNames.length + 1, struct);
              }
              else
              {
                ps.setNull(colNames.length + 1, Types.STRUCT,
                           "MDSYS.SDO_GEOMETRY");
              }
            }
            else
            {
              if (geom == null)
              {
                ps.setBlob(colNames.length + 1, (Blob)null);
              }
              else
              {
                // When the WKB conversion returns null, the column gets a null BLOB instead of
                // failing the record.
                byte[] wkbBytes = wkb.fromJGeometry(geom);
                if (wkbBytes != null)
                {
                  ByteArrayInputStream barray = new ByteArrayInputStream(wkbBytes);
                  ps.setBinaryStream(colNames.length + 1, barray, wkbBytes.length);
                }
                else
                {
                  ps.setBlob(colNames.length + 1, (Blob)null);
                }
              }
            }

            ps.addBatch();

            if( i % batchSize == 0 && i>0){
              //batch update for every batchSize records
              ps.executeBatch();
            }
          }
        }
        catch (SQLException e)
        {
          // An SQLException from binding or from a batch send counts one error against the current
          // record, and the loop continues. The rows inside a failed batch are not counted one by
          // one.
          error_cnt++;
          log.warning(e +  "\n" + "Record #" + (i + 1) + " not converted." );
        }

        // Rejected records were already counted at their continue, so this counts only records
        // that reached the end of the loop body.
        processed++;
      }

      // Sends the records left since the last multiple of 50. This also runs after a cancellation
      // break.
      if (sdoMigrateNeeded)
        psMig.executeBatch();
      else
        ps.executeBatch();
    }
    catch (Exception e)
    {
      // Any other failure, including reader errors and an exception from the final batch, makes
      // the file count as failed.
      log.log(Level.SEVERE, "Exception while importing shapefile [" + shapefileName + "]:\n", e);
      return 0;
    } finally {
      try {
        // The commit runs even after a failure, so rows sent in earlier batches stay in the table.
        conn.commit();

        if ( dbfr != null)
          dbfr.closeDBF();

        if ( sfh != null)
          sfh.closeShapefile();

        if (ps != null)
          ps.close();

        if (psMig != null)
          psMig.close();

      } catch (Exception ex) {
        // lets not crash - even though this is not good
        log.log(Level.WARNING, "Exception while cleaning up imports.", ex);
      }
      long T2 = System.currentTimeMillis();
      // Elapsed time is cut to whole seconds by integer division; for example, 2999 ms logs 0
      // seconds and 3500 ms logs 3.
      log.info("Time spent importing file ["  + fileName + "]: " + ((T2 - T1) / (long)1000) + " seconds.");
    }

    // Only paths that did not return early reach the index step. A name kept from the dropped
    // index in append mode is reused; otherwise one is built from the table name.
    if (isOracleDB && this.buildIndexes)
    {
      if (!this.abortThread) //did not cancel this index?
      {
        pgrdlg.setTaskMessage("Spatial Indexing... " + tableStr);
        //Get index name from table name
        if (sptindex == null)
        {
          // Names of 20 or more characters are cut to their first 20, and repeats of a cut name
          // get a counter. For three tables sharing prefix P, the names are sidx_P, sidx_P_01 and
          // sidx_P_02. The counter map is cleared at the start of each run.
          if (tableName.length() >= 20)
          {
            sptindex = "sidx_" + tableName.substring(0, 20);

            //append a counter when the truncated index name was already used
            Integer uidx = usedIndex.get(sptindex.toUpperCase());

            if (uidx == null)
            {
              usedIndex.put(sptindex.toUpperCase(), new Integer(1));
            }
            else
            {
              usedIndex.put(sptindex.toUpperCase(),
                            new Integer(uidx.intValue() + 1));

              if (uidx.intValue() < 10)
                sptindex += "_0" + uidx.intValue();
              else
                sptindex += "_" + uidx.intValue();
            }
          }
          else
          {
            // Names under 20 characters are used whole, with no counter.
            sptindex = "sidx_" + tableName;
          }
        }

        Methods.createSpatialIndex(dataSource, sptindex, tableName, geomColumn);
      }
      else
        log.warning("Import process cancelled. Spatial index was " +
                          "not created for table [" + tableName + "].");
    }

    if (error_cnt > 0)
      log.info(error_cnt + " record(s) not converted.");

    // processed includes rejected records, so subtracting error_cnt gives the number converted.
    if (processed > 0)
      log.info(processed - error_cnt + " record(s) converted.");

    // Reaching this point means the file was processed, so run() counts it as a success.
    return status;
  }

  /**
   * Lists the tables that already have geometry, upper-cased and sorted. On Oracle these are
   * tables with an SDO_GEOMETRY column; elsewhere they are tables registered in
   * user_sdo_geom_metadata. Returns null for a null connection or any query failure.
   */
  private ArrayList<String> getExistingGeometryTables(Connection conn)
  {
    if (conn == null)
      return null;

    ArrayList<String> tables = new ArrayList<>();
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;

    try
    {
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf(
        "ORACLE") > -1)
      {
        querystr = "select distinct table_name from user_tab_cols " +
            "where data_type = 'SDO_GEOMETRY'";
      }
      else
      {
        querystr =
            "select distinct table_name from user_sdo_geom_metadata";
      }

      st = conn.prepareStatement(querystr);
      rs = st.executeQuery();

      while (rs.next())
      {
        String db_table = rs.getString(1);
        // Upper-casing lets run() compare against tableName.toUpperCase().
        tables.add(db_table.toUpperCase());
      }
    }
    catch (Exception ex)
    {
          log.log(Level.WARNING, "Unable to query existing geometry tables.", ex);
          tables = null;
    }
    finally
    {
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (Exception e)
        {}

      if (st != null)
        try
        {
          st.close();
        }
        catch (Exception e)
        {}
      }

      // A failed query has already set tables to null in the catch, so callers get null rather
      // than a partial list.
      if (tables == null)
        return null;

      if (tables.size() > 0)
        Collections.sort(tables);

      if (tables.size() < 1)
        return tables;

      return tables;
  }
}
