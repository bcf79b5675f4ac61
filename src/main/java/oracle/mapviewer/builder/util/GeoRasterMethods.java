/*
 * Manages Oracle GeoRaster storage over JDBC. It creates and drops georaster tables and raster
 * data tables (RDTs), inserts or loads raster objects, georeferences them, computes and reads
 * spatial extents, builds pyramids, registers spatial metadata and checks whether tables exist.
 * Every public method is static and self-contained: it looks up a named data source through
 * DSManager, opens its own connection, runs SQL or an anonymous PL/SQL block, and closes
 * everything in finally. Caller identifiers go through sqlName before being spliced into SQL text,
 * while values are bound and dictionary lookups use uppercase names. Most operations address an
 * object by raster id plus RDT, so the tables and the object must exist before Georeference,
 * UpdateSpatialExtent, GeneratePyramidLevels or CreateMetadata can succeed. Errors are caught
 * inside each method and turned into false, 0 or null.
 */
package oracle.mapviewer.builder.util;

import java.awt.geom.Rectangle2D;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import oracle.jdbc.OraclePreparedStatement;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.EsapiUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.spatial.georaster.JGeoRaster;
import oracle.spatial.georaster.rasterio.GeoRasterAdapter;
import oracle.sql.STRUCT;

/**
 * Holds no state apart from the logger, so the methods may be called in any order, provided the
 * tables and objects they address already exist.
 */
public class GeoRasterMethods {
    /**
     * Shared logger for the map builder category. flushError writes failures here, and several
     * methods log progress or the generated SQL at info and finest.
     */
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);


	/**
	 * This method is used to create the georaster object table
     * @param dataSource data source
	 * @param georasterTable the name of the georaster table to create
	 * @param idColumn the column to be used for primary and foreign key (Not required for Non-Imaging)
	 * @param georasterColumn the name of the column to store the georaster object to be created
	 * @return boolean
	*/
	public static boolean CreateGeoRasterTable(String dataSource,String georasterTable,String idColumn,String georasterColumn)
	{
		Connection conn=null;
		PreparedStatement pstmt = null;
		CallableStatement callstmt=null;
		AbstractDBDataSource adb;

		try
		{
			// The data source is fetched by name and a fresh connection is opened on each call.
			// The cast assumes the registered source is database-backed; any other type throws and
			// the method reports false.
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			// DDL cannot bind identifiers, so each name is first checked by the database through
			// sqlName. An invalid name throws, and the method returns false before any table is
			// created.
			georasterTable = sqlName(conn, georasterTable);
			georasterColumn = sqlName(conn, georasterColumn);
			// idColumn is optional and is validated only when present. A null value selects the
			// single-column layout below.
			if (idColumn != null)
				idColumn = sqlName(conn, idColumn);

			log.info("Creating GeoRaster Table...");

			String createTable = null;
			// Without an id column the table holds only the georaster column; with one, a NUMBER
			// column comes first. For example, table IMAGES, id ID and column GEOR give create
			// table IMAGES (ID NUMBER, GEOR mdsys.sdo_georaster).
			if(idColumn == null)
			{
				createTable = "create table "+ georasterTable+"("+ georasterColumn +" mdsys.sdo_georaster)";
			}
			else
			{
				createTable = "create table "+ georasterTable+" (" + idColumn + " NUMBER, " + georasterColumn +" mdsys.sdo_georaster)";
			}


			log.finest(createTable);
			// The statement is canonicalized with EsapiUtil just before it is prepared, so the
			// text logged above is the form before canonicalization.
			createTable = EsapiUtil.canonicalize(createTable, true);
			pstmt = conn.prepareStatement(createTable);
			pstmt.execute();
			log.info("Calling DML trigger...");
			// The DML trigger can only be created once the table exists, which is why the two
			// executes run in this order. The trigger block commits on its own.
			String createTrigger =
            "declare\n" +
            "begin\n" +
            "sdo_geor_utl.createDMLTrigger(?, ?);\n" +
            "commit;\n" +
            "end;\n";
			// A readable copy with the names inlined is logged. The executed block binds the table
			// and column as parameters 1 and 2 instead.
			log.finest(
					"Call procedure:\n" +
					"declare\n" +
					"begin\n" +
					"sdo_geor_utl.createDMLTrigger('" + georasterTable + "','" + georasterColumn +"');\n" +
					"commit;\n" +
					"end;\n");

			callstmt=conn.prepareCall(createTrigger);
			callstmt.setString(1, georasterTable);
			callstmt.setString(2, georasterColumn);
            callstmt.execute();

		}
		catch(Exception ex)
		{
			// Any failure in either step, including a table that already exists, is logged and
			// reported as false. If only the trigger call fails, the table created by the DDL
			// stays in place.
			flushError( null,ex);
			return false;
		}
		finally
		{
			// Each close swallows its own exception, so a failing close cannot change the result
			// or stop the later closes from running.
			if (pstmt != null)
			{
				try{ pstmt.close(); } catch (Exception ignore) { }
			}
			if(callstmt!=null)
			{
				try
				{
					callstmt.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		return true;
	}


	/**
	 * This method is used to create the raster data table
	 * @param rasterTable raster data table
	 * @return boolean true if raster data table is created successfully otherwise false
	 */
	public static boolean CreateRasterDataTable(String dataSource,String rasterTable)
	{

		Connection conn=null;
		PreparedStatement pstmt = null;
		AbstractDBDataSource adb;
        try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();
			// Only the table name needs validating, because the columns of the object table come
			// from the sdo_raster type itself.
			rasterTable = sqlName(conn, rasterTable);
			log.info("Creating raster data table...");
			// The primary key spans raster id, pyramid level and the three block numbers, so each
			// stored block is unique per object and level. The rasterblock LOB is stored nocache
			// nologging.
			String createRDT ="create table "+ rasterTable+" of mdsys.sdo_raster (primary key (rasterId, pyramidLevel, " +
					"bandBlockNumber,rowBlockNumber, columnBlockNumber)) lob(rasterblock) store as (nocache nologging)";
			log.finest(createRDT);
			pstmt = conn.prepareStatement(createRDT);
			pstmt.execute();
		}
		catch(Exception ex)
		{
			// A name already in use and an invalid name both end here and return false.
			flushError( null,ex);
			return false;
		}
		finally
		{
			if (pstmt != null)
			{
				try{ pstmt.close(); } catch (Exception ignore) { }
			}
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		return true;

	}


	/**
	 * This method is used to import image from file
	 * @param georasterTable georaster table
	 * @param georasterColumn georaster column
	 * @param rasterTable rasterdatatable
	 * @param filename  file name of the image file in the resource folder
	 * @param format  format the image file
	 * @param tfwFile  name of tfw file
	 * @return new_raster_id the raster id of the imported image
	 */
	public static double ImportImage(String dataSource,String georasterTable,String georasterColumn,String rasterTable,
			String filename,String format,String tfwFile)
	{
		Connection conn=null;
		// Stays 0 unless the final lookup finds a row, so 0 is the value that signals failure to
		// callers.
		double new_raster_id=0;
		PreparedStatement pstmt = null;
		CallableStatement callstmt=null;
		PreparedStatement st=null;
		ResultSet rs=null;
		AbstractDBDataSource adb;

		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			georasterTable = sqlName(conn, georasterTable);
			georasterColumn = sqlName(conn, georasterColumn);
			rasterTable = sqlName(conn, rasterTable);

			// Without a world file the import reads only the image. With one, the WORDFILE source
			// adds a sixth bound parameter naming the file that supplies the georeferencing.
			String impStr="";
			if (tfwFile == null)
				impStr="mdsys.sdo_geor.importFrom(md_geor, '', ?, 'file',\n ?);\n";
			else // WORDFILE mode
				impStr="mdsys.sdo_geor.importFrom(md_geor, '', ?, 'file',\n ?,'WORDFILE','FILE',\n?);\n";

				// Runs in one round trip. The block inserts an object initialised for rasterTable,
				// takes the highest raster id registered for this table and RDT pair as the new
				// one, locks that row, imports the file into it, writes it back and commits.
				callstmt=conn.prepareCall(
			     "declare \n" +
			     "md_geor MDSYS.SDO_GEORASTER;\n"+
			     "rasterid NUMBER;\n"+
			     "begin\n"+
				 "insert into "+ georasterTable + "\n values(mdsys.sdo_geor.init(?) );\n"+
				 "select max(raster_id) into rasterid from user_sdo_geor_sysdata \n where table_name = ?\n" +
				 " and rdt_table_name = ?\n;"+
				 "select tbgeor." + georasterColumn + " into md_geor \n"+
			      "from " + georasterTable +" tbgeor where \n"+
			      "tbgeor." + georasterColumn + ".rasterid = rasterid for update;\n" +
				 impStr +
				 "update "+ georasterTable +" tbgeor set tbgeor." + georasterColumn + " = md_geor where \n"+
				 "tbgeor." + georasterColumn + ".rasterid = rasterid;\n"+
				 "commit;\n" +
				 "end;\n");

			// Binding follows the placeholders in the block: 1 is the RDT for init, 2 and 3 the
			// table and RDT for the dictionary lookup, 4 the format, 5 the file name and 6 the
			// optional world file.
			callstmt.setString(1, rasterTable);
			// The dictionary view is queried with uppercase values, while init receives the
			// validated RDT name exactly as given.
			callstmt.setString(2, georasterTable.toUpperCase());
			callstmt.setString(3, rasterTable.toUpperCase());
			callstmt.setString(4, format);
			callstmt.setString(5, filename);
			if (tfwFile != null)
				callstmt.setString(6, tfwFile);
			callstmt.execute();

			//query the raster_id
			String ridquery = "select max(raster_id) from user_sdo_geor_sysdata where table_name = :1 and rdt_table_name = :2";
			// The id is read again outside the block because the PL/SQL variable is never
			// returned. After the commit, the same max query yields the newest id for the pair;
			// for example, 12 if ids 1 through 12 exist.
			st = conn.prepareStatement(ridquery);
			st.setString(1, georasterTable.toUpperCase());
			st.setString(2, rasterTable.toUpperCase());
			rs = st.executeQuery();

			// max over no rows still returns one row holding SQL NULL, which getDouble turns into
			// 0.
			if (rs.next())
				new_raster_id = rs.getDouble(1);
		}
		catch(Exception ex)
		{
			flushError( null,ex);
			return 0;
		}
		finally
		{
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if(callstmt!=null)
			{
				try
				{
					callstmt.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception ignore)
				{
				}
			}
			
			if (st != null)
			{
				try
				{
					st.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		return new_raster_id;

	}

	/**
	 * This method is used to replace an image with an existing georaster according the given raster id
	 * @param dataSource the data source
	 * @param georasterTable georaster table
	 * @param georasterColumn georaster column
	 * @param rasterTable rasterdatatable
	 * @param imageFileName name of the image file, which must be in the resource folder
	 * @param rasterid the raster id of the georaster object
	 * @param storageParameters the storage parameters of the new image
	 * @return the raster id if succeed, otherwise 0.
	 */
	public static double ImportImage(String dataSource,String georasterTable, String georasterColumn,
			String rasterTable, String imageFileName, double rasterid, GeoRasterStorageParameters storageParameters)
	{
		// Missing names, or a raster id below 1, are rejected with 0 before any connection is
		// opened. 0 is the same value used for every other failure.
		if (dataSource == null || georasterTable == null || georasterColumn == null
					|| rasterTable == null || imageFileName == null || rasterid < 1)
		{
			return 0;
		}
		
		Connection conn=null;
		OraclePreparedStatement qstmt = null;
		OraclePreparedStatement ustmt = null;
		AbstractDBDataSource adb;
		ResultSet qrs=null;
		
		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();
			
			conn.getAutoCommit();
			// With auto-commit off, the row locked by the select below stays locked through the
			// load until the explicit commit after the update.
			conn.setAutoCommit(false);
		
			georasterTable = sqlName(conn, georasterTable);
			georasterColumn = sqlName(conn, georasterColumn);
			// The row is addressed by raster id and RDT together, because raster ids are only
			// unique within one raster data table. FOR UPDATE locks the row while the new image is
			// loaded.
			String q = "SELECT " + georasterColumn + " FROM " + georasterTable+" a" +
				" where a." + georasterColumn + ".rasterid = ? and a."+georasterColumn+".rasterdatatable = ? FOR UPDATE";
			String u = "UPDATE " + georasterTable + " a" +
				" SET a." + georasterColumn + " = ?" +
				" WHERE a." + georasterColumn + ".rasterid = ? and a."+georasterColumn+".rasterdatatable = ?";
			
			q = EsapiUtil.canonicalize(q, true);
			u = EsapiUtil.canonicalize(u, true);
			qstmt = (OraclePreparedStatement) conn.prepareStatement(q);
			ustmt =  (OraclePreparedStatement)conn.prepareStatement(u);
			
			STRUCT oldGeor = null, newGeor = null;

			// The RDT is compared in uppercase, as in every other lookup in this class.
			qstmt.setDouble(1, rasterid);
			qstmt.setString(2,rasterTable.toUpperCase());
			qrs = qstmt.executeQuery();
			
			if (qrs.next())
			{
				// The existing object is passed to the loader below as the target, and the raster
				// id of the row does not change.
				oldGeor = (STRUCT) qrs.getObject(1);
			}
			else
			{
				// When no object matches, nothing is loaded and 0 is returned. The finally block
				// still closes the statements and the connection.
				log.warning("No georaster object exists at rasterid = " + rasterid + ", RDT = " +
						rasterTable.toUpperCase());
				return 0;
			}
			
		// Builds the storage clause, adding each part only when it is set. For example, row 512,
		// column 512, band 3, optimal padding on and compression JPEG-F at quality 75 give
		// blocksize=(512,512,3) blocking=OPTIMALPADDING compression=JPEG-F quality=75.
		String storageParams = "";
		// Block size is emitted only when both the row and column dimensions are positive; the
		// band dimension is then optional. Row 256, column 256 and band 0 give
		// blocksize=(256,256).
		if(storageParameters.getRowBlockDimension() > 0 && storageParameters.getColumnBlockDimension() > 0)
		{
			storageParams += " blocksize=(" + storageParameters.getRowBlockDimension() + "," +
					storageParameters.getColumnBlockDimension();
			if(storageParameters.getBandBlockDimension() > 0)
			{
				storageParams += "," + storageParameters.getBandBlockDimension() + ")";
			}
			else
			{
			   	storageParams += ")";
			}
		}
		if(storageParameters.getOptimalPaddingFlag())
		{
			storageParams += " blocking=OPTIMALPADDING";
		}
		// A null mode or NONE (in any case) adds no compression. Any other mode is passed through,
		// with the quality value appended as it is.
		if(storageParameters.getCompressionMode() != null && !storageParameters.getCompressionMode().equalsIgnoreCase("NONE"))
		{
	   		storageParams += " compression=" + storageParameters.getCompressionMode() + " quality=" + storageParameters.getCompressionQuality();
		}
		// Every part starts with a space, so the result is trimmed. An empty clause becomes null,
		// so the loader receives no storage parameters at all.
		if(storageParams.length() == 0)
		{
			storageParams = null;
		}
		else
		{
			storageParams = storageParams.trim();
		}

		
			// The file is loaded into the locked object through the same connection that holds the
			// row lock.
			newGeor = GeoRasterAdapter.loadFromFile(
					"", imageFileName, null, null, storageParams, oldGeor, conn);
			
			// Only a non-null result is written back. The update uses the same id and RDT key as
			// the select, and its commit releases the lock.
			if (newGeor != null)
			{
				ustmt.setObject(1, newGeor);
				ustmt.setDouble(2, rasterid);
				ustmt.setString(3, rasterTable.toUpperCase());
				ustmt.execute();
				conn.commit();
				
			}
			else
			{
				// A null result returns 0 without running the update or the commit.
				log.warning("\nThe georaster object is not loaded correctly!!");
				return 0;
			}
			
			// On success the caller gets back the raster id it passed in.
			return rasterid;
		}
		catch(Exception ex)
		{
			flushError( null,ex);
			return 0;
		}
		finally
		{
			if (qstmt != null)
			{
				try{ qstmt.close(); } catch (Exception ignore) { }
			}
			if(ustmt!=null)
			{
				try
				{
					ustmt.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (qrs != null)
			{
				try
				{
					qrs.close();
				}
				catch (Exception ignore)
				{
				}
			}

			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}
	}


	/**
	 * This method is used to create a georaster record
	 * @param georasterTable georaster table
	 * @param georasterColumn georaster column 
	 * @param rasterTable rasterdatatable
	 * @param idColumn the column to be used for primary and foreign key
	 * @return the raster id of the new record, or 0 on failure
	 */	
	public static double CreateGeoRasterRecord(String dataSource,String georasterTable,String georasterColumn,String rasterTable,String idColumn)
	{
		// idColumn is optional; the other names are required, and a missing one returns 0 without
		// connecting.
		if (dataSource == null || georasterTable == null || georasterColumn == null
				|| rasterTable == null)
			return 0;
		
		Connection conn=null;
		double new_raster_id=0;
		CallableStatement callstmt=null;
		PreparedStatement st=null;
		ResultSet rs=null;
		AbstractDBDataSource adb;

		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			georasterTable = sqlName(conn, georasterTable);
			georasterColumn = sqlName(conn, georasterColumn);
			if (idColumn != null)
				idColumn = sqlName(conn, idColumn);

			//query the raster_id
			String ridquery = "select max(raster_id) from user_sdo_geor_sysdata where table_name = :1 and rdt_table_name = :2";
			// Finds the highest raster id already used for this table and RDT pair. When there is
			// none, the max is NULL and is read as 0.
			ridquery = EsapiUtil.canonicalize(ridquery, true);
			st = conn.prepareStatement(ridquery);
			st.setString(1, georasterTable.toUpperCase());
			st.setString(2, rasterTable.toUpperCase());
			rs = st.executeQuery();

			if (rs.next())
				new_raster_id = rs.getDouble(1);

			// Both are closed here because st is reused for the update below. The finally block
			// closes them again, and any exception from that second close is ignored.
			rs.close();
			st.close();

			// The new id is one above the current maximum: a max of 7 gives 8, and a pair with no
			// objects gives 1.
			new_raster_id++;

			// Use the next free rasterId for the new record

			callstmt=conn.prepareCall(
			     "declare \n" +
			     "begin\n"+
				 "insert into "+ georasterTable + " (" + georasterColumn + ")\n" +
				 " values(mdsys.sdo_geor.init(?," + new_raster_id + ") );\n"+
				 "commit;\n" +
				 "end;\n");

			// The id is concatenated into the block as a Java double, so id 8 appears as
			// init(?,8.0). The RDT name is bound as parameter 1, and the block commits the insert
			// itself.
			callstmt.setString(1, rasterTable);
			callstmt.execute();

			// new_raster_id is always at least 1 by this point, so in practice the test depends
			// only on whether an id column was given.
			if (idColumn != null && new_raster_id > 0)
			{
				// Set the record identifier to the raster id of the new georaster
				String updquery = "update " + georasterTable+ " grtb set grtb." + idColumn + "=? where grtb." + georasterColumn + ".rasterid=?";
				updquery = EsapiUtil.canonicalize(updquery, true);
				st = conn.prepareStatement(updquery);
				// Both parameters carry the same value: the new id written to the id column, and
				// the raster id that selects the row.
				st.setDouble(1, new_raster_id);
				st.setDouble(2, new_raster_id);
				st.executeUpdate();
			}
		}
		catch(Exception ex)
		{
			flushError( null,ex);
			return 0;
		}
		finally
		{
			if(callstmt!=null)
			{
				try
				{
					callstmt.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception ignore)
				{
				}
			}
			
			if (st != null)
			{
				try
				{
					st.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		return new_raster_id;

	}




	/**
	 * This method is used to georeference an image
	 * @param georasterTable georaster table
	 * @param georasterColumn georaster column 
	 * @param rasterTable rasterdatatable
	 * @param rasterId  raster id of the georaster object
	 * @param Srid SRID of the coordinate system which is used for the georeference
	 * @param ulX Upper left X
	 * @param ulY Upper left Y
	 * @param resX	resolution in X
	 * @param resY resolution in Y
	 * @param rotX rotation in X
	 * @param rotY rotation in Y
	 * @param modelLocation
	 * modelLocation represents the pixel location of the georeference point with respect to the
	 * specified 2D shape:
	 * modelLocation = 0 corresponds to upper left corner
	 * modelLocation = 1 corresponds to upper right corner
	 * modelLocation = 2 corresponds to lower right corner
	 * modelLocation = 3 corresponds to lower left corner
	 * modelLocation = 4 corresponds to center location
	 * @return true if the georaster is georeferenced successfully otherwise false
	 */
	public static boolean Georeference(String dataSource,String georasterTable,String georasterColumn,String rasterTable
			,double rasterId, int Srid,double ulX,double ulY,double resX,double resY, double rotX, double rotY, int modelLocation)
	{
		Connection conn=null;
		CallableStatement callstmt=null;
		AbstractDBDataSource adb;

		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			georasterTable = sqlName(conn, georasterTable);
			georasterColumn = sqlName(conn, georasterColumn);

			// The block selects the object for update, georeferences it, writes it back and
			// commits. rasterId, Srid, modelLocation and the six coefficients are spliced into the
			// text as numbers; only the RDT name is bound.
			callstmt=conn.prepareCall
			 ("DECLARE\n"+
			 "  grSel sdo_georaster;\n"+
			 "BEGIN\n"+
			 "  select grMBtable." + georasterColumn +" into grSel\n"+
			 "    from " +  georasterTable + " grMBtable"+
			 " where grMBtable." + georasterColumn+".rasterid = " +
			 rasterId + " and grMBtable." + georasterColumn + ".rasterdatatable = ? for update;\n"+
			 "  sdo_geor.georeference(grSel,"+Srid+","+modelLocation+",\n"+
			 " sdo_number_array("+resX+","+rotX+","+ulX+"),\n"+
			 " sdo_number_array("+rotY+","+resY+","+ulY+"));\n"+
			 "  update "+georasterTable+" grMBtable"+
			 " set grMBtable." + georasterColumn + " = grSel"+
			 " where grMBtable." + georasterColumn+".rasterid = " + rasterId +" and grMBtable."+ georasterColumn+".rasterdatatable = ?;\n"+
			 "  COMMIT;\n"+
			 "END;");

			 // The RDT is bound twice, once for the select and once for the update. The
			 // coefficient arrays are (resX, rotX, ulX) and (rotY, resY, ulY); for example, resX
			 // 2, rotX 0, ulX 100, rotY 0, resY 2, ulY 500 give sdo_number_array(2.0,0.0,100.0)
			 // and sdo_number_array(0.0,2.0,500.0).
			 callstmt.setString(1, rasterTable.toUpperCase());
			 callstmt.setString(2, rasterTable.toUpperCase());
			 callstmt.execute();
		}
		catch(Exception ex)
		{
			// A missing object makes SELECT INTO raise NO_DATA_FOUND, which lands here and returns
			// false.
			flushError( null,ex);
			return false;
		}
		finally
		{

			if(callstmt!=null)
			{
				try
				{
					callstmt.close();
				}
				catch (Exception ignore)
				{
				}
			}

			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		return true;
	}


	/**
	 * This method is to generate the spatial extent of a georaster object.
	 * @param georasterTable georaster table
	 * @param georasterColumn georaster column
	 * @param rasterTable rasterdatatable
	 * @param rasterId raster id of the georaster object
	 * @return boolean
	 */
	public static boolean UpdateSpatialExtent(String dataSource,String georasterTable,String georasterColumn,String rasterTable,double rasterId)
	{
		Connection conn=null;
		CallableStatement callstmt=null;
		AbstractDBDataSource adb;

		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			georasterTable = sqlName(conn, georasterTable);
			georasterColumn = sqlName(conn, georasterColumn);

			// Computes the footprint of the stored object with generateSpatialExtent, then writes
			// it into the spatialextent attribute of the same row and commits.
			callstmt=conn.prepareCall
			("DECLARE\n"+
			  "  sdoGeom sdo_geometry;\n"+
			  "BEGIN\n"+
			  "  SELECT sdo_geor.generateSpatialExtent(grMBtable." + georasterColumn + ") INTO sdoGeom\n" +
			  "          FROM " + georasterTable + " grMBtable WHERE grMBtable." + georasterColumn + ".rasterid = " + rasterId +" and grMBtable." + georasterColumn + ".rasterdatatable = ? for update;\n" +
			  "  UPDATE " + georasterTable +" grMBtable SET grMBtable." + georasterColumn + ".spatialextent = sdoGeom WHERE grMBtable." + georasterColumn + ".rasterId = " + rasterId + " and grMBtable." + georasterColumn + ".rasterdatatable = ?;\n" +
			  "  COMMIT;\n" +
			  "END;");

		// Same pattern as Georeference: the id is spliced into the text and the uppercase RDT is
		// bound to both WHERE clauses.
		callstmt.setString(1, rasterTable.toUpperCase());
		callstmt.setString(2, rasterTable.toUpperCase());
		callstmt.execute();
		}
		catch(Exception ex)
		{
			flushError( null,ex);
			return false;
		}
		finally
		{
			if(callstmt!=null)
			{
				try
				{
					callstmt.close();
				}
				catch (Exception ignore)
				{

				}
			}

			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		return true;
	}


	/**
	 * This method is used to get the spatial extent of a georaster object
	 * @param georasterTable georaster table
	 * @param georasterColumn georaster column
	 * @param rasterTable rasterdatatable
	 * @param rasterId raster id of the georaster object
	 * @return the spatial extent of the georaster object
	 */
	public static Rectangle2D GetSpatialExtent(String dataSource,String georasterTable,String georasterColumn,
			String rasterTable,double rasterId)
	{
	   Rectangle2D mbr = null;
	   Connection conn=null;
	   PreparedStatement pstmt = null;
	   ResultSet rs=null;
	   AbstractDBDataSource adb;

	 	try
	 	{
	 		adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			georasterTable = sqlName(conn, georasterTable);
			georasterColumn = sqlName(conn, georasterColumn);
			// Reads only the spatialextent attribute, binding both the id and the RDT. A missing
			// row, or a geometry that yields no object or no MBR, leads to null.
			String getSE = "select  grMBtable." +georasterColumn+".spatialextent from "+ georasterTable +
				" grMBtable WHERE grMBtable."+georasterColumn+".rasterid = ? and grMBtable." +
				georasterColumn+".rasterdatatable = ?";
			getSE = EsapiUtil.canonicalize(getSE, true);
	 		pstmt = conn.prepareStatement(getSE);
	 		pstmt.setDouble(1, rasterId);
	 		pstmt.setString(2, rasterTable.toUpperCase());
	 		rs = pstmt.executeQuery();

	 		if (rs.next())
	 		{
	 			 STRUCT st = (STRUCT)rs.getObject(1);
	 			 JSDOGeometry geom = JSDOGeometry.loadFromDB(st);
	 			 if (geom == null)
	 				 return null;
	 			 // The MBR array is read as minX, minY, maxX, maxY and turned into an origin plus
	 			 // a size. For example, [10, 20, 50, 80] becomes x 10, y 20, width 40 and height
	 			 // 60.
	 			 double[] rect = geom.getMBR();
	 			 if (rect == null)
	 				 return null;
	 			 mbr = new Rectangle2D.Double(rect[0], rect[1], rect[2]
		             - rect[0], rect[3] - rect[1]);
	 			 return mbr;
	 		}
	 		else
	 		{
	 			 return null;
	 		}
	    }
	 	catch (Exception ex)
	 	{
      		// Query errors, including a failed STRUCT cast, are logged and return null, the same
      		// value as for no row.
      		flushError( null,ex);
	   		return null;
	 	}
	 	finally
	 	{
	 		if (pstmt != null)
	 		{
	 			try
				{
	 				pstmt.close();
				}
				catch (Exception ignore)
				{
				}
	 		}
	 		if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception ignore)
				{
				}
			}

			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
	 	}
	}


	/**
	 * This method is used to generate the pyramid levels of a georaster object
	 * @param levels number of pyramid levels, or 0 to let the database decide
	 * @param resampling resampling mode; NN is used if it is null or invalid
	 * @return true if the pyramid is generated successfully otherwise false
	 */
	public static boolean GeneratePyramidLevels(String dataSource,String georasterTable,String georasterColumn, String rasterTable, double rasterId, int levels, String resampling)
	{
		// Resampling defaults to NN. Only NN, BILINEAR, AVERAGE4, AVERAGE16 and CUBIC are
		// accepted, in any case, and an accepted value is uppercased; anything else falls back to
		// NN.
		String mode="NN";
		if ((resampling != null))
		{
			if (!(resampling.equalsIgnoreCase("NN") || resampling.equalsIgnoreCase("BILINEAR") || resampling.equalsIgnoreCase("AVERAGE4") || resampling.equalsIgnoreCase("AVERAGE16") || resampling.equalsIgnoreCase("CUBIC")))
			{
				System.out.println("Invalid resampling mode. NN will be used");
			}
			else
			{
				mode = resampling.toUpperCase();
			}
		}
		else
		{
			log.warning("Resampling mode is null. NN will be used.");
		}

		// The string is appended after grSel, so it starts with a comma and holds one quoted
		// argument. Levels 3 with BILINEAR gives ,'rLevel=3, resampling=BILINEAR'; levels 0 or
		// below gives ,'resampling=NN' and leaves the level count to generatePyramid.
		String parameters = "";

		if(levels>0)
		{
			parameters+=",'rLevel=" + levels;
			if(mode.length() > 0)
			{
				parameters += ", resampling="+mode + "'";
			}
			else
			{
				parameters+="'";
			}

		}
		else
		{
			parameters += ",'resampling="+mode + "'";
		}

		Connection conn=null;
		CallableStatement callstmt=null;
		AbstractDBDataSource adb;

		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			georasterTable = sqlName(conn, georasterTable);
			georasterColumn = sqlName(conn, georasterColumn);

			// The block locks the object, builds its pyramid in place, writes the object back and
			// commits. As in Georeference, the raster id is part of the text and only the RDT is
			// bound, twice.
			String strSql = "declare\n" +
				 "  grSel mdsys.sdo_georaster;\n" +
				 "begin\n" +
				 "  select grMBtable." + georasterColumn + " into grSel\n" +
				 "    from " + georasterTable + " grMBtable where grMBtable." + georasterColumn + ".rasterid = " + rasterId + " and grMBtable." + georasterColumn +".rasterdatatable = ? for update;\n" +
				 "  sdo_geor.generatePyramid(grSel"+parameters+");\n" +
				 "  update " + georasterTable + " grMBtable set grMBtable." + georasterColumn + " = grSel" +
				 " where grMBtable." + georasterColumn + ".rasterid = "  + rasterId + " and grMBtable."+ georasterColumn + ".rasterdatatable = ?;\n" +
				 "  commit;\n" +
				 "end;";

			callstmt=conn.prepareCall(strSql);
			callstmt.setString(1, rasterTable.toUpperCase());
			callstmt.setString(2, rasterTable.toUpperCase());
			callstmt.execute();
		}
		catch(Exception ex)
		{
			flushError( null,ex);
			return false;
		}
		finally
		{
			if(callstmt!=null)
			{
				try
				{
					callstmt.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		return true;
	}


	/**
	 * This method is used to create metadata in sdo_geom_metadata_table
	 * @param georasterTable georaster table
	 * @param georasterColumn georaster column
	 * @param llX lower left X
	 * @param llY lower left Y
	 * @param urX upper right X
	 * @param urY upper right Y
	 * @param tol tolerance
	 * @param Srid SRID of the coordinate system
	 * @return boolean
	 */
	public static boolean CreateMetadata(String dataSource,String georasterTable,String georasterColumn,
			double llX, double llY, double urX, double urY, double tol, int Srid)
	{
		Connection conn=null;
		PreparedStatement pstmt = null;
		AbstractDBDataSource adb;

		//Remove existing metadata
		try{
			
		// Phase one removes any existing metadata entry for this extent column, so the insert
		// below cannot collide with it. Every error in this phase is ignored, including failing to
		// connect.
		adb = (AbstractDBDataSource)DSManager.get(dataSource);
		conn = adb.getConnection();

		String deleteMeta =
			"delete from "+"user_sdo_geom_metadata " +
			" where table_name = ? and column_name = ?";

		pstmt = conn.prepareStatement(deleteMeta);
		pstmt.setString(1, georasterTable.toUpperCase());
		// Georaster metadata is keyed on the spatialextent attribute, so the column name is the
		// georaster column plus .SPATIALEXTENT, for example GEOR.SPATIALEXTENT.
		pstmt.setString(2, georasterColumn.toUpperCase()+".SPATIALEXTENT");
		pstmt.execute();
		}
		catch(Exception ex)
		{
			//ignore the error if the entry doesnot exist
		}
		finally
		{
			if (pstmt != null)
			{
				try{ pstmt.close(); } catch (Exception ignore) { }
			}
			if (conn != null)
			{
				try{ conn.close(); } catch (Exception ignore) { }
			}
		}

		pstmt = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// drop the spatial index for the table if it exists
		try{
			// Phase two, on a new connection, drops any spatial index already on the extent,
			// because the index is recreated below under a fixed name. Failures in this phase are
			// ignored too.
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			String query = "select index_name from user_sdo_index_info where table_name = :1 and column_name = :2";
			query = EsapiUtil.canonicalize(query, true);
			String indexName = null;
			stmt = conn.prepareStatement(query);
			stmt.setString(1,georasterTable.toUpperCase());
			stmt.setString(2,georasterColumn.toUpperCase()+".SPATIALEXTENT");
			rs = stmt.executeQuery();
			if(rs.next())
				indexName = rs.getString(1);
			//delete the previous index
			if(indexName != null)
			{
				// The index name is read from the dictionary, so it is used directly without going
				// through sqlName.
				String deleteIndex = "drop index "+ indexName;
				pstmt = conn.prepareStatement(deleteIndex);
				pstmt.execute();
			}
		}
		catch(Exception ex)
		{
			//ignore the error if the entry doesnot exist
		}
		finally
		{
			if (pstmt != null)
			{
				try{ pstmt.close(); } catch (Exception ignore) { }
			}
			if (stmt != null)
			{
				try{ stmt.close(); } catch (Exception ignore) { }
			}
			if (rs != null)
			{
				try{ rs.close(); } catch (Exception ignore) { }
			}
			if (conn != null)
			{
				try{ conn.close(); } catch (Exception ignore) { }
			}
		}

		pstmt = null;

		// Phase three, on a third connection, inserts the metadata and builds the index. Only this
		// phase decides the return value.
		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			georasterTable = sqlName(conn, georasterTable);
			georasterColumn = sqlName(conn, georasterColumn);

			// The bounds and tolerance are spliced in as numbers, and the table and column are
			// bound. For example, llX -180, urX 180, llY -90, urY 90 and tol 0.05 give
			// sdo_dim_element('X',-180.0,180.0,0.05) and sdo_dim_element('Y',-90.0,90.0,0.05).
			String insertMeta =
					"insert into user_sdo_geom_metadata values " +
					"(?,?,"+
					"sdo_dim_array(" +
					"sdo_dim_element('X',"+llX+","+urX+","+tol+")," +
					"sdo_dim_element('Y',"+llY+","+urY+","+tol+"))," +
					Srid+")";

			log.info("Inserting metadata entry...");
			insertMeta = EsapiUtil.canonicalize(insertMeta, true);
			pstmt = conn.prepareStatement(insertMeta);
			pstmt.setString(1, georasterTable.toUpperCase());
			pstmt.setString(2, georasterColumn.toUpperCase()+".SPATIALEXTENT");
			pstmt.execute();

			// The index is named after the uppercase table with _RTREEIDX appended, for example
			// IMAGES_RTREEIDX. It is created after the metadata row, which a spatial index
			// requires.
			String createIndex = "create index "+georasterTable.toUpperCase()+"_RTREEIDX on " + georasterTable+"(" + georasterColumn +
					".spatialextent) indextype is mdsys.spatial_index";

			log.info("Creating spatial index...");
			pstmt = conn.prepareStatement(createIndex);
			pstmt.execute();
		}
		catch(Exception ex)
		{
			flushError( null,ex);
			return false;
		}
		finally
		{
			if (pstmt != null)
			{
		   		try{ pstmt.close(); } catch (Exception ignore) { }
			}
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		return true;
	}


	/**
	 * This method is used to drop the raster data table, the georaster table and its dimension metadata
	 * @param georasterTable georaster table
	 * @param georasterColumn georaster column
	 * @param rasterTable rasterdatatable
	 * @return boolean
	 */
	public static boolean DropTables(String dataSource,String georasterTable,String georasterColumn,String rasterTable)
	{
		Connection conn=null;
		PreparedStatement pstmt = null;
		AbstractDBDataSource adb;

		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			rasterTable = sqlName(conn, rasterTable);
			georasterTable = sqlName(conn, georasterTable);

			// Drops the RDT first, then the georaster table, then the metadata. The first failure
			// stops the sequence and returns false without logging, and earlier drops stay in
			// effect.
			pstmt = conn.prepareStatement("drop table "+ rasterTable);
			pstmt.execute();

			pstmt = conn.prepareStatement("drop table "+ georasterTable);
			pstmt.execute();

			// Remove metadata
			String deleteMeta = "delete from "+"user_sdo_geom_metadata " +
			" where table_name = ? and column_name = ?";
			deleteMeta = EsapiUtil.canonicalize(deleteMeta, true);
			pstmt = conn.prepareStatement(deleteMeta);
			pstmt.setString(1, georasterTable.toUpperCase());
			// The key uses the raw column name in uppercase plus .SPATIALEXTENT, the same form
			// CreateMetadata writes.
			pstmt.setString(2, georasterColumn.toUpperCase()+".SPATIALEXTENT");
			pstmt.execute();

		}
		catch(Exception ex)
		{
			return false;
		}
		finally
		{
			if (pstmt != null)
			{
		   		try{ pstmt.close(); } catch (Exception ignore) { }
			}

			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}
		return true;
	}


	/**
	 * This method is used to drop the georaster table and its dimension metadata
	 * @param georasterTable georaster table
	 * @param georasterColumn georaster column
	 * @return boolean
	 */
	public static boolean DropGeoRasterTable(String dataSource,String georasterTable,String georasterColumn)
	{
		Connection conn=null;
		PreparedStatement pstmt = null;
		AbstractDBDataSource adb;

		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			georasterTable = sqlName(conn, georasterTable);
			// Only the georaster table is dropped. A raster data table holding its blocks is left
			// for DropRdtTable to remove.
			String q = "drop table "+ georasterTable;
			q = EsapiUtil.canonicalize(q, true);
			pstmt = conn.prepareStatement(q);
			pstmt.execute();

			// Remove metadata
			String deleteMeta = "delete from "+"user_sdo_geom_metadata " +
			" where table_name = ? and column_name = ?";
			deleteMeta = EsapiUtil.canonicalize(deleteMeta, true);
			pstmt = conn.prepareStatement(deleteMeta);
			pstmt.setString(1, georasterTable.toUpperCase());
			pstmt.setString(2, georasterColumn.toUpperCase()+".SPATIALEXTENT");
			pstmt.execute();

		}
		catch(Exception ex)
		{
			return false;
		}
		finally
		{
			if (pstmt != null)
			{
		   		try{ pstmt.close(); } catch (Exception ignore) { }
			}

			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}
		return true;
	}

	/**
	 * This method is used to drop the rdt table
	 * @param rasterTable rdt table
	 * @return boolean
	 */
	public static boolean DropRdtTable(String dataSource,String rasterTable)
	{
		Connection conn=null;
		PreparedStatement pstmt = null;
		AbstractDBDataSource adb;

		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();
			rasterTable = sqlName(conn, rasterTable);
			// Drops only the named table. Any failure, such as a table that does not exist,
			// returns false without logging.
			String q = "drop table "+ rasterTable;
			q = EsapiUtil.canonicalize(q, true);
			pstmt = conn.prepareStatement(q);
			pstmt.execute();
		}
		catch(Exception ex)
		{
			return false;
		}
		finally
		{
			if (pstmt != null)
			{
		   		try{ pstmt.close(); } catch (Exception ignore) { }
			}

			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}
		return true;
	}

	/**
	 * This method is to return the column name which contains a geoRaster object 
	 * @param georasterTable georaster table
	 * @return name of the column with Georaster object
	 */
	public static String GetGeoRasterColumnName(String dataSource,String georasterTable)
	{
		if (dataSource == null || georasterTable == null)
			return null;

		Connection conn=null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		AbstractDBDataSource adb;
		String query=null;

		try
		{
			 adb = (AbstractDBDataSource)DSManager.get(dataSource);
			 conn = adb.getConnection();

			 // Returns the column from the first row for this table in the user's GeoRaster system
			 // data. When several columns qualify, the query does not fix which comes first, and a
			 // table absent from the view gives null.
			 query = "select column_name from user_sdo_geor_sysdata where table_name = :1";
			 stmt = conn.prepareStatement(query);
			 stmt.setString(1, georasterTable.toUpperCase());

			 rs = stmt.executeQuery();

			 if (rs.next())
			 {
				 return rs.getString(1);
			 }
			 else
			 {
				 return null;
			 }

		}
		catch (Exception ex)
		{
			// Unlike most methods here, this one passes the failing query text, so flushError logs
			// it.
			flushError( query, ex);
			return null;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (rs != null)
			{
				try
				{
				   rs.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		 }
	}

	/**
	 * This method is used to update SRS
	 *
	 * @param georasterTable georaster table
	 * @param georasterColumn georaster column
	 * @param rasterTable rdt table
	 * @param georasterId georaster id
	 * @param SRid SRID
	 * @param resolutionX resolution X
	 * @param resolutionY resolution Y
	 * @return boolean
	 */

	public static boolean UpdateSRS(String dataSource,String georasterTable,String georasterColumn,
			String rasterTable,
			double georasterId,
			int SRid, double resolutionX, double resolutionY)

	{
		Connection conn=null;
		CallableStatement callstmt=null;
		AbstractDBDataSource adb;

		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			georasterTable = sqlName(conn, georasterTable);
			georasterColumn = sqlName(conn, georasterColumn);

			// Reads the object, takes its SRS, replaces the SRID and the resolution pair, stores
			// the SRS back, updates the row and commits. For example, resolutions 0.5 and 0.25
			// become sdo_number_array(0.5,0.25).
			callstmt=conn.prepareCall
			("DECLARE\n"+
					"  grSel sdo_georaster;\n"+
					"  srs sdo_geor_srs;\n"+
					"BEGIN\n"+
					"  select grMBtable."+georasterColumn+" into grSel\n" +
					"    from " + georasterTable + " grMBtable where grMBtable." + georasterColumn + ".rasterid = " + georasterId +
					" and grMBtable." + georasterColumn + ".rasterdatatable = ?;\n"+
					" srs := sdo_geor.getSRS(grSel);\n" +
					" srs.srid := "+SRid+";\n"+
					" srs.spatialResolution := sdo_number_array("+ resolutionX+","+ resolutionY+");\n"+
					" sdo_geor.setSRS(grSel, srs);\n"+
					"  update "+georasterTable+" grMBtable" +
					" set grMBtable." + georasterColumn + " = grSel"+
					" where grMBtable." + georasterColumn + ".rasterid = " +georasterId +
					" and grMBtable." + georasterColumn + ".rasterdatatable = ?;\n"+
					" COMMIT;\n"+
				"END;");

			callstmt.setString(1, rasterTable.toUpperCase());
			callstmt.setString(2, rasterTable.toUpperCase());
			callstmt.execute();
		}
		catch(Exception ex)
		{
			flushError( null,ex);
			return false;
		}
		finally
		{
			if(callstmt!=null)
			{
				try
				{
					callstmt.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}
	    return true;
	}


	/**
	 * This method is used to check whether a georaster table exists or not
	 * @param georasterTable georaster table
	 * @return boolean true if the georaster table exists, otherwise false
	 */
	public static boolean GeoRasterTableExists(String dataSource,String georasterTable)
	{
		if (dataSource == null || georasterTable == null)
			return false;

		int count=0;
		Connection conn=null;
		PreparedStatement st=null;
		ResultSet rs=null;

		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

    		// Counts rows for the uppercase table name in the user's GeoRaster system data, so a
    		// table that merely has a georaster column does not count; isGeoRasterTable checks for
    		// that.
    		String querystr =
			"SELECT count(*) from user_sdo_geor_sysdata where table_name = :1";
    		st = conn.prepareStatement(querystr);
			st.setString(1, georasterTable.toUpperCase());
			rs = st.executeQuery();

    		if (rs.next())
    		{
    			count = rs.getInt(1);
    		}
	    }
    	catch (Exception ex)
    	{
    		// Errors print a stack trace and report the table as absent.
    		ex.printStackTrace();
    	    return false;
    	}
    	finally
    	{
    		if (rs != null)
	    	{
    			try
				{
 		    		rs.close();
				}
				catch (Exception ignore)
				{
				}
			}
    		if (st != null)
	    	{
    			try
				{
			    	st.close();
				}
				catch (Exception ignore)
				{
				}
			}
    		if (conn != null)
    		{
    			try
				{
    				conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
    	}

    	if (count > 0)
	    	return true;
    	else
 	    	return false;
	}

	/**
	 * This method is used to check if a table is georaster table or not
	 * @param georasterTable georaster table
	 * @return boolean true if the georaster table exists, otherwise false
	 */
	public static boolean isGeoRasterTable(String dataSource,String georasterTable)
	{
		if (dataSource == null || georasterTable == null)
			return false;

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();
			// Match on data_type rather than column_name, since only the table name is given
			String querystr =
				"select table_name from all_tab_cols where data_type = ?  and table_name = ?";

			// all_tab_cols covers every schema the user can see, so a same-named table in another
			// schema with a georaster column also returns true.
			st = conn.prepareStatement(querystr);
			// The dictionary type name of the georaster object type, bound as parameter 1.
			st.setString(1, "SDO_GEORASTER");
			st.setString(2, georasterTable.toUpperCase());
			rs = st.executeQuery();

			if (rs.next())
			{
				return true;
			}
			else
			{
				return false;
			}
	    }
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	    return false;
    	}
    	finally
    	{
    		if (rs != null)
	    	{
    			try
				{
 		    		rs.close();
				}
				catch (Exception ignore)
				{
				}
			}
    		if (st != null)
	    	{
    			try
				{
			    	st.close();
				}
				catch (Exception ignore)
				{
				}
			}
    		if (conn != null)
    		{
    			try
				{
    				conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
    	}
	}


	/**
	 * This method is used to check whether a raster data table exists or not
	 * @param rasterTable raster table
	 * @return boolean true if the raster data table exits, otherwise false
	 */
	public static boolean GeoRasterRDTTableExists(String dataSource,String rasterTable)
	{
		if (dataSource == null || rasterTable == null)
			return false;

		int count=0;
		Connection conn=null;
		PreparedStatement st=null;
		ResultSet rs=null;

		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

    		// First test: the name is already registered as an RDT in the user's GeoRaster system
    		// data.
    		String querystr =
			"SELECT count(*) from user_sdo_geor_sysdata where rdt_table_name = :1";

    		st = conn.prepareStatement(querystr);
			st.setString(1, rasterTable.toUpperCase());
			rs = st.executeQuery();

    		if (rs.next())
    		{
    			count = rs.getInt(1);
    		}

    		int validCounter = 0;
    		// Second test, for a name not registered there: the table must consist of exactly the
    		// seven sdo_raster columns and nothing else.
    		if(count == 0) // not found in metadata user_sdo_geor_sysdata,
    		{
    			//check if it has the RDT columns
    			rs.close();
    			st.close();

    			// The column set expected of an sdo_raster object table.
    			ArrayList<String> columns = new ArrayList<String>();
    			columns.add("BLOCKMBR");
    			columns.add("RASTERBLOCK");
    			columns.add("COLUMNBLOCKNUMBER");
    			columns.add("ROWBLOCKNUMBER");
    			columns.add("BANDBLOCKNUMBER");
    			columns.add("PYRAMIDLEVEL");
    			columns.add("RASTERID");

    			querystr =
    				"select column_name from all_tab_columns where table_name = ?";
    			st = conn.prepareStatement(querystr);
    			st.setString(1, rasterTable.toUpperCase());
    			rs = st.executeQuery();

    			// Any column outside the set ends the check at once with false. For example, an
    			// extra NAME column fails even when all seven are present.
    			while (rs.next())
    			{
    				String column = rs.getString(1);
    				if(column != null && columns.contains(column.toUpperCase()))
    				{
    					validCounter++;
    				}
    				else
    				{
    					return false;
    				}
    			}

    			// Only exactly seven matches count as an RDT. An unknown table returns no rows and
    			// stays at 0, and because the view spans all schemas, two same-named tables give
    			// 14 and also fail.
    			if(validCounter != 7)
    				count = 0;
    			else
    				count = validCounter;
    		}
	    }
    	catch (Exception ex)
    	{
    	    // Errors return false without any logging.
    	    return false;
    	}
    	finally
    	{
    		if (rs != null)
	    	{
    			try
				{
 		    		rs.close();
				}
				catch (Exception ignore)
				{
				}
			}
    		if (st != null)
	    	{
    			try
				{
			    	st.close();
				}
				catch (Exception ignore)
				{
				}
			}
    		if (conn != null)
    		{
    			try
				{
    				conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
    	}

    	if (count > 0)
	    	return true;
    	else
 	    	return false;
	}


	/**
	 * This method is used to check whether a georaster object exists or not
	 * @param georasterTable georaster table
	 * @param georasterColumn name of the coulmn which contains the MDSYS.SDO_GEORASTER object
	 * @return boolean true if the georaster table and column exist, otherwise false
	 */
	public static boolean GeoRasterTableExists(String dataSource,String georasterTable,String georasterColumn)
	{
		if (dataSource == null || georasterTable == null || georasterColumn == null)
			return false;

		int count=0;
		Connection conn=null;
		PreparedStatement st=null;
		ResultSet rs=null;

		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			// Same as the one-name overload, but the column must also match; both values are
			// uppercased.
			String querystr =
			"SELECT count(*) from user_sdo_geor_sysdata where table_name = :1 and column_name = :2";
			st = conn.prepareStatement(querystr);
			st.setString(1, georasterTable.toUpperCase());
			st.setString(2, georasterColumn.toUpperCase());
			rs = st.executeQuery();

    		if (rs.next())
    		{
    			count = rs.getInt(1);
    		}
	    }
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	    return false;
    	}
    	finally
    	{
    		if (rs != null)
	    	{
    			try
				{
 		    		rs.close();
				}
				catch (Exception ignore)
				{
				}
			}
    		if (st != null)
	    	{
    			try
				{
			    	st.close();
				}
				catch (Exception ignore)
				{
				}
			}
    		if (conn != null)
    		{
    			try
				{
    				conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
    	}

    	if (count > 0)
	    	return true;
    	else
 	    	return false;
	}


	/**
	 * This method is used to delete the georaster object
	 * @param georasterTable georaster table
	 * @param georasterColumn georaster column 
	 * @param rasterTable rdt table
	 * @param georasterId raster id of the georaster object
	 * @return boolean true if the georaster object is deleted successfully otherwise false
	 */
	public static boolean DeleteGeoRaster(String dataSource,String georasterTable,String georasterColumn,String rasterTable,double georasterId)
	{
		if (dataSource == null || georasterTable == null || georasterColumn == null
				|| rasterTable == null)
		{
			log.warning("Input values must not be null.");
			return false;
		}

		Connection conn = null;
		PreparedStatement deleteStmt = null;
		AbstractDBDataSource adb = null;

		try
		{
			adb = (AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			conn.getAutoCommit();
			conn.setAutoCommit(false);

			georasterTable = sqlName(conn, georasterTable);
			georasterColumn = sqlName(conn, georasterColumn);

			// The row is matched on the raster id, spliced in as a number, and the bound uppercase
			// RDT. A call that matches no row deletes nothing and still returns true.
			String delstmt = "delete from " + georasterTable +" grMBtable where grMBtable." + georasterColumn + ".rasterid = " + georasterId + " and grMBtable." + georasterColumn + ".rasterdatatable = ?";
			delstmt = EsapiUtil.canonicalize(delstmt, true);
			deleteStmt = conn.prepareStatement(delstmt);
			deleteStmt.setString(1, rasterTable.toUpperCase());
			deleteStmt.executeUpdate();

			// Auto-commit is off, so commit explicitly
			conn.commit();
		}
		catch(Exception ex)
		{
			flushError( null,ex);
			return false;
		}
		finally
		{
			if (deleteStmt != null)
			{
				try
				{
					deleteStmt.close();
				}
				catch (Exception ignore)
				{
				}
			}

			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}
	   	return true;
	}

	/**
	 * This method is used to validate the RDT table
	 * @param rasterTable rdt table
	 * @return boolean
	 */
	public static boolean ValidateRDTTable(String dataSource,String rasterTable)
	{
		// The RDT name is valid if it is already owned by the current user,
		// or if the database reports it as unique.

    	if (dataSource == null || rasterTable == null)
    	{
    		return false;
    	}

    	String userName = null;
    	String owner = null;
    	Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		try
		{
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
			// The data source's configured user is compared with the RDT owner below.
			userName = adb.getUser();

			conn = adb.getConnection();
    		// all_sdo_geor_sysdata covers every schema. When several schemas use the name, only
    		// the first owner returned is compared, without regard to case.
    		String querystr =
			"select unique owner from all_sdo_geor_sysdata where rdt_table_name = :1";
    		st = conn.prepareStatement(querystr);
			st.setString(1, rasterTable.toUpperCase());
			rs = st.executeQuery();
			if(rs.next())
			{

    			owner = rs.getString(1);
    			if(owner.equalsIgnoreCase(userName))
    			{
    				return true;
    			}
    			else
    				return false;
			}

			// Before 11g the uniqueness check below does not run, and a name that no one uses
			// counts as valid.
			if(!oracle.sdovis.util.Util.is11gOrAfter(conn))
			{
				return true;
			}

    		rs.close();
    		st.close();
    		// From 11g on, the database is asked whether the name is unique. The function answers
    		// with a string: only FALSE, in any case, rejects the name, while any other answer or
    		// no row accepts it.
    		querystr = "SELECT SDO_GEOR_ADMIN.IsRDTNameUnique(:1) FROM DUAL";
    		st = conn.prepareStatement(querystr);
			st.setString(1, rasterTable.toUpperCase());
			rs = st.executeQuery();
			if(!rs.next())
			{
				return true;
			}

			String flag = rs.getString(1);

			if(flag.equalsIgnoreCase("false"))
			{
				return false;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return true;
		}
		finally
		{
			if (rs != null)
			{
				try
				{
 		    		rs.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (st != null)
			{
				try
				{
			    	st.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (conn != null)
			{
				try
				{
			    	conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		 }
		return true;
	}

	/**
	 * Get a georaster object  from database
	 * @param dataSource name of data source 
	 * @param georTable georaster table
	 * @param georColumn georaster column
	 * @param rasterId the raster id of the georaster object
	 * @param rdtTable rdt table
	 * @return an instance of JGeoRaster object if succeeds, otherwise null
	 */
	public static JGeoRaster GetGeoRasterObject(String dataSource,
			String georTable, String georColumn, long rasterId, String rdtTable)
	{
		if (dataSource == null || georTable == null || georColumn == null
				|| rdtTable == null)
		{
			return null;
		}
        
		Connection conn=null;
        PreparedStatement st=null;
        ResultSet rs=null;
	    
        // The SQL is built before connecting so the catch block can log it.
        String sql = "select " + georColumn + " from " + georTable +
        				" mv_geor_tb " +
        				" where mv_geor_tb." +georColumn + ".rasterid = ? and " +
        				" mv_geor_tb." +georColumn + ".rasterdatatable = ?";
        
        try
        {
        	AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
        	conn = adb.getConnection();
        	
        	sqlName(conn, georTable);
        	sqlName(conn, georColumn);
        	st = conn.prepareStatement(sql);
        	// rasterId is a long here and is bound as one, while the other methods take a double.
        	st.setLong(1, rasterId);
        	st.setString(2, rdtTable.toUpperCase());
        	rs = st.executeQuery();
        	
        	if(rs.next())
        	{
        		// The column value is read as an Oracle STRUCT through JDBCUtil and wrapped in a
        		// JGeoRaster, which is returned directly.
        		STRUCT geor = JDBCUtil.getOracleSTRUCT(rs, 1);
        		        		
        		JGeoRaster geoRaster = new JGeoRaster(geor);
        		
        		return geoRaster;
        	}
        	else
        	{
        	    return null;
        	}
        }
        catch (Exception ex)
        {
        	// Logs the id and RDT ahead of the query and message, so the log shows which object
        	// failed to load.
        	log.info("Raster ID: " + rasterId + " RDT name: "+ rdtTable.toUpperCase());
        	flushError( sql,ex);
        	return null;
        }
        finally
        {
        	if (rs != null)
        		try{ rs.close(); } catch (Exception ignore) { }
        	if (st != null)
        		try{ st.close(); } catch (Exception ignore) { }
            if (conn != null)
            	try{ conn.close(); } catch (Exception ignore) { }
        }
	}
    
	/**
	 * Has the database validate an identifier with dbms_assert.qualified_sql_name, which returns
	 * the input when it is a legal name, possibly dotted such as SCHEMA.TABLE, and raises an error
	 * otherwise. The SQLException propagates, so the caller's catch turns it into that caller's
	 * failure value. A query on dual yields one row, so next is not checked, and the statement is
	 * closed even on failure.
	 */
	private static String sqlName(Connection conn, String name) throws SQLException
	{
		PreparedStatement ps = conn.prepareStatement("select dbms_assert.qualified_sql_name(?) from dual");
		ResultSet rs = null;
		try
		{
			ps.setString(1, name);
			rs = ps.executeQuery();
			rs.next();
			return rs.getString(1);
		}
		finally
		{
			if (rs != null)
				try{ rs.close(); } catch (Exception ignore) { }
			try{ ps.close(); } catch (Exception ignore) { }
		}
	}

	/**
	 * Reports a caught exception: the query text at info when one is given, and the exception
	 * message at severe. The stack trace is not logged, and a null exception logs nothing.
	 */
	private static void flushError(String query,Exception ex)
	{
		if (ex == null) return;
		if(query!=null)
			log.info("Query: " + query);
		log.severe("Exception: " + ex.getMessage());
	}
}
