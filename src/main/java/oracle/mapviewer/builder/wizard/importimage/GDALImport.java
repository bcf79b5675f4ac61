/*
 * Imports a raster image into an Oracle GeoRaster table through GDAL's CreateCopy, and records
 * progress and a validation query for the result. The constructor stores the data source, table,
 * column and option values. It then builds the destination string from saved connection
 * preferences after opening and closing one test connection. GDALImport() registers the drivers,
 * opens the source and asks the database for the next raster id. It then copies with a
 * CommandlineProgressCallback that writes progress back into this object. After a successful copy,
 * setValidateInfo parses the new dataset's description into a validateGeoRaster query and the new
 * raster id; every failure path logs and returns 0.
 */
package oracle.mapviewer.builder.wizard.importimage;

import java.util.Vector;
import java.util.logging.Logger;

import oracle.jdbc.pool.OracleDataSource;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

import org.gdal.gdal.Band;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.Driver;
import org.gdal.gdal.gdal;

public class GDALImport
{

	private static final Logger log =
		LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
	
	//Members
	
	private String      dataSource =null;
	/**
	 * Compared case-insensitively in setValidateInfo; any other driver name makes validateInfo
	 * just the output dataset description.
	 */
	private String      outputDriver ="georaster";
	
	private String      datasetName =null; 
	//Full Source File Name, 
	//could be in one of the valid GDAL Image formats, 
	//it could reference a server, protocal, or file system path.
	
	private String      dstDataset =null; 
	/* [Geor:
	   Specifies the destination database connect info,
	   driver name to be used for the output file.
	   example: geor:mapuser/mapuser@127.0.0.1:1521:orcl,demo_georaster,geor_p
	   ].
	*/
	

	Vector <String> optionVector;
	//Vector when populated has optional parameters to be send to GDAL
	
	
	private String georTbl =null;
	private String georCol =null;
	private String rstTbl = null;
	private String connStr =null;
	/**
	 * Set by setValidateInfo after a successful copy; stays null if the import fails or has not
	 * run.
	 */
	private String validateInfo =null;
	
	/**
	 * Reset to 0 at the start of each import and then written by the progress callback during
	 * CreateCopy.
	 */
	private int progress =0;
	private String progressDescription;	
	
	/**
	 * Stays -1 until a georaster import completes and its id is parsed from the output
	 * description.
	 */
	private double newRasterId =-1.0 ;	
	


	double rasterid = 1.0;

	/**
	 * Runs the import and returns 0 on any failure. On success it queries getNextRasterID again
	 * after the copy, so the value returned is one more than the highest id then recorded for the
	 * table pair.
	 */
	public double GDALImport() throws Exception {
		Dataset srcDs = null, outDs = null;
		Driver driver = null;
	
		// Drivers must be registered before GetDriverByName can find the output driver.
		gdal.AllRegister();
			
		driver = gdal.GetDriverByName(outputDriver);
		
		if (driver == null) {
			log.severe("Failed to get driver" +
					outputDriver);					
			gdal.GDALDestroyDriverManager();
			return 0;
		}
					     
		srcDs = gdal.Open(datasetName);
					     
		if (srcDs == null) {
			log.severe("Failed open source dataset ("
					+ datasetName
					+ "); " + getLastGDALErrorMsgs());
			gdal.GDALDestroyDriverManager();
			return 0;
		}
				     
		// Band 1 is used only to check that the source has raster data and to log its data type
		// code.
		Band srcBand = srcDs.GetRasterBand(1);
					      
		if (srcBand == null) {
			log.severe("No band found in source image"
					+ "; " + getLastGDALErrorMsgs());
			if (srcDs != null)	srcDs.delete();
			gdal.GDALDestroyDriverManager();
			return 0;
		}
			
		int bands = srcDs.getRasterCount();
	
		int dType = srcBand.GetRasterDataType();
			
		log.info( "[band(s) number] " + bands
				+ "; [data type code] " + dType);
		// Yields max+1 from the system view, e.g. a highest recorded id of 7 gives 8; it is cast
		// to int and passed as CreateCopy's third argument.
		double raster_id = getNextRasterID(dataSource, georTbl, rstTbl);
		// The query returns 0 on failure, so any non-positive value stops the import before
		// copying.
		if(raster_id <= 0) {
			log.warning("Failed to get raster_id for importing.");
			return 0;
		}
		long start = System.currentTimeMillis();
		progress = 0;
		progressDescription = "0%";
		
		CommandlineProgressCallback progressCallback = new CommandlineProgressCallback(this);
		
		// While this runs, the callback pushes progress and progressDescription through their
		// setters.
		outDs = driver.CreateCopy(dstDataset, srcDs, (int) raster_id , optionVector , progressCallback);
										  
		if (outDs == null) {
			log.severe(
					"Failed to import into georaster using GDAL;"+
					getLastGDALErrorMsgs());			 	
			if (srcDs  != null) srcDs.delete();
			gdal.GDALDestroyDriverManager();
			return 0;
		}
		// Copies the source geotransform to the output, which must happen before srcDs is released
		// below.
		outDs.SetGeoTransform(srcDs.GetGeoTransform());			
		log.info("Generated a new georaster : "+ outDs.GetDescription());
		srcDs.delete();
		// Must run before outDs.delete(), since it reads the output dataset's description.
		setValidateInfo(outDs);
		outDs.delete();
				     
		gdal.GDALDestroyDriverManager();
		log.info("Success importing "+ datasetName);	
		long duration = System.currentTimeMillis() - start;
		log.info("Duration:"+ duration/1000 + " seconds.");
		raster_id = getNextRasterID(dataSource, georTbl, rstTbl);
		return raster_id;
	
	}
	/**
	 * Returns one more than the highest raster_id for the GeoRaster table and raster data table,
	 * whose names are upper-cased for the comparison. With no matching rows max is null, getDouble
	 * gives 0 and the result is 1; any exception gives 0.
	 */
	public static double  getNextRasterID(String dataSource, String georasterTable, String rasterTable){
			java.sql.Connection conn = null;
			java.sql.PreparedStatement st = null;
			java.sql.ResultSet rs = null;
			double new_raster_id = 0;	
			try {
				AbstractDBDataSource adb =
					(AbstractDBDataSource) DSManager.get(dataSource);
				conn = adb.getConnection();
				String ridquery = "select max(raster_id) from user_sdo_geor_sysdata where table_name = :1 and rdt_table_name = :2";
				st = conn.prepareStatement(ridquery);
				st.setString(1, georasterTable.toUpperCase());
				st.setString(2, rasterTable.toUpperCase());
				rs = st.executeQuery();
				if (rs.next()){
					new_raster_id = rs.getDouble(1);
				}
				new_raster_id = new_raster_id + 1;
				return new_raster_id;
				
			}catch ( Exception ex ) {
				log.warning("Failed to generated a new raster.");
			}		
			finally {
				// Each resource is closed in its own try, so one failing close does not skip the
				// others.
				if (rs != null)
				{
					try { rs.close();} catch (Exception e) {}
				}
				if (st != null)
				{
					try { st.close();} catch (Exception e) {}
				}
				if (conn != null)
				{
					try { conn.close();} catch (Exception e) {}
				}
			}	
			return 0;
		}
		public int getProgress() {
			return progress;
		}
		public String getProgressDescription() {
			return progressDescription;
		}

	public void setProgress(int prog)
	{
		this.progress = prog;
	}	
	public void setProgressDescription(String progDesc)
	{
		this.progressDescription = progDesc;
	}	

	private void setValidateInfo(Dataset dataset) {
		if (dataset != null){
			// The destination string and output description are comma lists; the last two fields
			// give table and column, or raster data table and id. E.g. "...,IMG_TBL,IMG_COL" gives
			// geortable IMG_TBL, and a description ending "RDT_1,8" gives rid 8.
			if(this.outputDriver.equalsIgnoreCase("georaster")){				
				String datasetdescriptions[] = dataset.GetDescription().split(",");
				String dstdatasetinfo [] = dstDataset.split(",");
				String georcolumn = dstdatasetinfo[dstdatasetinfo.length - 1];
				String geortable = dstdatasetinfo[dstdatasetinfo.length - 2];			
				
				String rid = datasetdescriptions[datasetdescriptions.length - 1];
				String rdttable = datasetdescriptions[datasetdescriptions.length - 2];
				
				this.validateInfo = String.format("select sdo_geor.validateGeoRaster(%s) from %s t where t.%s.rasterid=%s and t.%s.rasterDataTable='%s'",georcolumn, geortable, georcolumn, rid, georcolumn, rdttable);
				log.finest(validateInfo);
				// parseDouble throws if the last description field is not numeric.
				this.newRasterId = Double.parseDouble(rid);
			} else {
				this.validateInfo = dataset.GetDescription();
			}
			
		}	
	}

	public String getValidateInfo() {
		return validateInfo;
	}
	
	
	public String getSrcDataset() {
		return dataSource;
	}
	public String getOutputDriver() {
		return outputDriver;
	}
	public String getDstDataset() {
		return dstDataset;
	}
	private String getLastGDALErrorMsgs(){
		String msg = null;
		int no = 0;
		msg = gdal.GetLastErrorMsg();
		no = gdal.GetLastErrorNo();
		// Pairs GDAL's most recent error number and message for appending to log lines.
		return String.format("ERROR %d: %s\n", no, msg);
		
	}
	/**
	 * If no preferences exist for dataSourceName, or the connection attempt throws, dstDataset
	 * stays null because it is assigned last.
	 */
	public GDALImport(String dataSourceName, String georasterTableName, String georasterColumnName, String rasterDataTableName, String srcDatasetName, Vector <String> options) {
		this.dataSource = dataSourceName;
		this.georTbl = georasterTableName;
		this.georCol = georasterColumnName;
		this.rstTbl = rasterDataTableName;
		this.datasetName = srcDatasetName;
		this.optionVector = options;
		
		
        
	    PreferencesData.ConnectionDescriptor dbi = GlobalContext.getPreferences().getConnectionParameters(dataSource);
	    if (dbi == null)
	    {	
			log.warning("Unable to get connection parameters.");
	        return;
	    }
		
		OracleDataSource ods;
		try {
	          ods  = new OracleDataSource();
	          ods.setDriverType("thin");
	          ods.setServerName(dbi.strDBHost);
	          ods.setDatabaseName(dbi.strDBSID);
	          ods.setPortNumber(dbi.iDBPort);
	          ods.setUser(dbi.userName);
	          ods.setPassword(dbi.userPasswd);
	   	      // Opening and closing one connection checks the parameters before the URL is read.
	   	      ods.getConnection().close();
	          String url = ods.getURL();
	          // keep only the host:port:sid part after the '@'
	          int n = url.indexOf('@');
	          url =url.substring(n+1);
	          // E.g. a URL ending in "@host:1521:sid" gives "geor:user/password@host:1521:sid",
	          // and the table and column are then appended after commas.
	          connStr = "geor:"+dbi.userName +"/"+dbi.userPasswd +"@" + url;
	          this.dstDataset = this.connStr+","+ this.georTbl+","+this.georCol;	         
	      } catch (Exception e) {
	          e.printStackTrace();
	      } 
		
	}
	/**
	 * Returns -1 until a georaster import has parsed the new raster's id.
	 */
	public double getNewRasterId() {
		return newRasterId;
	}
}
