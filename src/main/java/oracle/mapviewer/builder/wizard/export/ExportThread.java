/*
 * Exports a list of database tables to files through OGR, one table at a time, on a worker thread.
 * run gets a JDBC connection for the named data source and registers the OGR drivers. It then
 * calls exportTable for each ExportRowInfo and reports progress through the shared ProgressDialog,
 * closing the connection and hiding the dialog at the end. exportTable creates a layer, adds one
 * field per non-geometry column and writes one feature per result row. endRun sets a flag that
 * both methods poll, and the numFiles, file and success counters hold the result for the getters.
 */
package oracle.mapviewer.builder.wizard.export;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.WKB;
import oracle.sql.STRUCT;

import org.gdal.ogr.DataSource;
import org.gdal.ogr.Driver;
import org.gdal.ogr.Feature;
import org.gdal.ogr.FeatureDefn;
import org.gdal.ogr.FieldDefn;
import org.gdal.ogr.Geometry;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;

public class ExportThread extends Thread{
    
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    
    private String dataSource = null;
    private String fileFormat = null;
    private ExportRowInfo[] tbData = null;
    private String outDirectory = null;
    private boolean overwrite = true;
    private ProgressDialog pgrdlg = null;
    private long SRid = 0;
    /**
     * Set by endRun from another thread. run checks it before starting each table, and exportTable
     * checks it every tenth record.
     */
    private boolean abortThread = false;
    /**
     * numFiles is the number of tables to export, file is the number started so far, and success
     * is the number whose export returned nonzero.
     */
    private int numFiles = 0, file = 0, success = 0;
    
    /** Creates a new instance of ExportThread */
    public ExportThread(String datasource, String format, ExportRowInfo[] data, String outputDir, boolean overwriteFiles, ProgressDialog dlg) {
        this.dataSource = datasource;
        this.fileFormat = format;
        this.tbData = data;
        this.outDirectory = outputDir;
        this.overwrite = overwriteFiles;
        this.pgrdlg = dlg;
    }
    
    /** Exports each selected table to the output directory in the chosen format.
     */     
    public void run() {
        Connection conn = null;
        int status = 0;
        
        // Both of these early returns leave the progress dialog as it is; only a failed connection
        // lookup below cancels it.
        if (dataSource == null){
            log.warning("Unable to start import shapefile thread: data source is null");
            return;
        }
        if (tbData == null || tbData.length == 0) {
            log.warning("There are no tables to export.");
            return;
        }
        log.info("ExportThread running thread: " + Thread.currentThread().getName());
        //get datasource connection
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
        } catch (Exception e) {
            log.warning("Unable to get connection for datasource: " + dataSource);
            pgrdlg.Cancel();
            return;
        } 
            
        pgrdlg.setTitle("Exporting Tables");
        
        numFiles = tbData.length;
        file = 0;
        log.info("Number of tables to process: " + numFiles);
        status = 0;
        success = 0;
        // Registers every OGR driver before exportTable looks one up by format name.
        ogr.RegisterAll();
        // An abort stops the loop before the next table starts, so file then tells how many tables
        // were begun.
        for (int i=0; i < numFiles && !abortThread; i++) {
            file++;
            ExportRowInfo info = tbData[i];
            pgrdlg.setTaskMessage("Exporting " + info.table + " ... [" + file + " of " + numFiles + "]");
            log.info("Exporting " + info.table + " ... [" + file + " of " + numFiles + "]");
            status = exportTable(conn, info.table, info.selectedColumn);
            log.info("Done with " + info.table);
            // exportTable returns 1 when it runs to the end and 0 on any failure, so success
            // counts the nonzero results.
            if (status != 0) {
                success++;
            }
        }
        log.info("Number of tables processed: " + file);
        log.info("Number of tables exported: " + success);
        log.info("Done.");
        try {
            conn.close();
        } catch (Exception e) {
            log.severe(e.getMessage());
        }
        this.pgrdlg.setVisible(false);
    }
    

    public int getNumberOfTables() {
        return numFiles;
    }
    
    public int getNumberOfSuccess() {
        return success;
    }
        
    public void endRun() {
        abortThread = true;
    }
    
    /**
     * Writes one table to a new layer named after the lowercased table name. It returns 1 when the
     * row loop ends, including when it breaks on an abort, and 0 when the driver, data source or
     * layer can't be created or any exception is thrown.
     */
    private int exportTable(Connection conn, String tableName, String geomColumn) {
        
        PreparedStatement st = null;
        ResultSet rs = null;
        int count = 0;
        int status = 1;
        Driver driver = null;
        DataSource newds = null;
        Layer dlayer = null;
        long starttime, endtime;
        
        starttime = System.currentTimeMillis();
        try {
            driver = ogr.GetDriverByName(fileFormat);
            if (driver == null) {
                log.warning("Unable to get OGR driver for format [" + fileFormat + "].");
                return 0;
            }
            // A new OGR data source is created on outDirectory for every table and released again
            // in the finally block.
            newds = driver.CreateDataSource(outDirectory);
            if (newds == null) {
                log.warning("Unable to create OGR data source for directory [" + outDirectory + "].");
                return 0;
            }
            // Overwriting drops the files of the table's earlier export, which CreateLayer won't replace.
            if (overwrite) {
                // For table ROADS, every file in the directory whose name starts with "roads." is
                // deleted, whatever its extension.
                File[] old = new File(outDirectory).listFiles();
                for (int i = 0; old != null && i < old.length; i++)
                    if (old[i].getName().startsWith(tableName.toLowerCase() + "."))
                        old[i].delete();
            }
            dlayer = newds.CreateLayer(tableName.toLowerCase());
            if (dlayer == null) {
                log.warning("Unable to create output for table [" + tableName + "]. File may already exists in output format [" + fileFormat + "].");
                return 0;
            }
            String[] tbcolumns = Methods.getNonComplexAttributeNames(dataSource, tableName, false);
            // With geometry column GEOM and attributes NAME and LEN, the query becomes "select
            // GEOM, NAME, LEN from ROADS".
            String sql = "select " + geomColumn;
            if (tbcolumns != null && tbcolumns.length > 0) {
                for(int i = 0; i < tbcolumns.length; i++) {
                    sql = sql + ", " + tbcolumns[i];
                }
            }
            sql = sql + " from " + tableName;
            log.info("Query [" + tableName + "]: " + sql);
            st = conn.prepareStatement(sql);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            Hashtable<String, String> colTypes = new Hashtable<String, String>();
            // Maps each JDBC type to an OGR field type: the four integer types become integer
            // fields, the floating and decimal types become real fields, and anything else becomes
            // a string field.
            for (int i = 1; i <= colCnt; i++) {
                int type = rsmeta.getColumnType(i);
                int width = rsmeta.getColumnDisplaySize(i);
                String colname = rsmeta.getColumnName(i);
                // The geometry column is skipped by a name match that ignores case, because it is
                // written as the feature geometry and not as a field.
                if (!colname.equalsIgnoreCase(geomColumn)) {
                    String attrType = "string";
                    FieldDefn fieldDefn = null;
                    if (type == Types.TINYINT || type == Types.INTEGER || type == Types.SMALLINT || type == Types.BIGINT) {
                        fieldDefn = new FieldDefn(colname, ogr.OFTInteger);
                        attrType = "integer";
                    }
                    else if (type == Types.DOUBLE || type == Types.FLOAT || type == Types.REAL || type == Types.DECIMAL || type == Types.NUMERIC) {
                        fieldDefn = new FieldDefn(colname, ogr.OFTReal);
                        attrType = "double";
                    }
                    else {
                        fieldDefn = new FieldDefn(colname, ogr.OFTString);
                    }
                   
                    fieldDefn.SetWidth(width);
                    dlayer.CreateField(fieldDefn);
                    // Keys are upper-cased so that the lookup by tbcolumns name below matches
                    // whatever case the metadata reports.
                    colTypes.put(colname.toUpperCase(), attrType);
                }
            }
            FeatureDefn featureDefn = dlayer.GetLayerDefn();
            WKB wkb = new WKB();
            
            while(rs.next()) {
                // For records 10, 20, 30 and so on, checks for an abort and refreshes the progress
                // text. A break here keeps the rows already written, and the method still returns
                // 1.
                if ((count+1) % 10 == 0) {
                    if (abortThread) break;
                    pgrdlg.setTaskMessage("Record #" + (count + 1) + " of  " + tableName);
                }
                Feature feature = new Feature(featureDefn);    
                //retrieve column data
                if (tbcolumns != null && tbcolumns.length > 0) {
                    for(int i = 0; i < tbcolumns.length; i++) {
                        // A column with no recorded type falls back to the string getter.
                        String attrType = colTypes.get(tbcolumns[i].toUpperCase());
                        if (attrType != null && attrType.equals("integer")) {
                            feature.SetField(tbcolumns[i], rs.getInt(tbcolumns[i]));
                        }
                        else if (attrType != null && attrType.equals("double")) {
                            feature.SetField(tbcolumns[i], rs.getDouble(tbcolumns[i]));
                        }
                        else {
                            feature.SetField(tbcolumns[i], rs.getString(tbcolumns[i]));
                        }
                    }
                }
                //get geometry
                STRUCT geomStruct = (STRUCT) rs.getObject(geomColumn); 
                // Converts the database geometry to a JGeometry, then to WKB bytes, and then to an
                // OGR geometry. A null load result gives a feature with no geometry.
                JGeometry geom = JGeometry.load(geomStruct);
                if (geom != null) {
                    feature.SetGeometry(Geometry.CreateFromWkb(wkb.fromJGeometry(geom)));
                }
                else {
                   feature.SetGeometry(null);
                }
                dlayer.CreateFeature(feature);
                count++;
            }
        }
        catch (Exception ex) {
            log.info("Exception while exporting table [" + tableName + "]\n" + ex.getMessage());
            return 0;
        }
        finally {
            // rs and st may still be null when an earlier step failed or returned; the empty
            // catches absorb that.
            try { rs.close();} catch(Exception e) {}
            try { st.close();} catch(Exception e) {}
            // Releasing the data source runs on every exit path, including the early returns
            // above.
            if (newds != null) {
                newds.delete();
            }
        }
        endtime = System.currentTimeMillis();
        // count holds the number of features written, which is fewer than the table's rows when an
        // abort stopped the loop.
        log.info("" + count +" exported from table " + tableName);
        return status;
    }
}
