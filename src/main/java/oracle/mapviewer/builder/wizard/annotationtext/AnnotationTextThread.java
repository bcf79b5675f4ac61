/*
 * Runs in the background to build a new annotation text table from a geometry table. It reads each
 * row's text and geometry centroid and inserts one annotation text object per row in batches. It
 * then writes annotation text metadata, registers the envelope sub-column in geometry metadata and
 * builds a spatial index on it. endRun sets a flag the read loop checks between rows, and
 * isCompleted reports whether every step finished. On an exception or abort, the finally block
 * drops the table and deletes any metadata created so far.
 */
package oracle.mapviewer.builder.wizard.annotationtext;

import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.logging.Logger;

import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.text.AnnotationText;
import oracle.sdovis.text.AnnotationTextElement;
import oracle.sdovis.util.JDBCUtil;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

public class AnnotationTextThread extends Thread
{
	//Definitions
    private static final Logger log = LogFactory.getLogger (LogFactory.LoggerEnum.MAPBUILDER);

	//Declarations
	private String dataSource			= null;

	private String geomTable			= null;
	private String geomColumn			= null;
	private String geomtextColumn		= null;
	private String atextTable			= null;
	private String atextColumn			= null;

	private String xmlTextAttributes	= null;

	private double metaBaseScale		= Double.NaN;

	private ProgressDialog pgrdlg		= null;
	/**
	 * Set by endRun; run checks it before each row and again before the metadata steps.
	 */
	private boolean abortThread			= false;
	/**
	 * Set to true only after the spatial index is built, and reset at the start of each run.
	 */
	private boolean success				= false;

    // Constructor
	public AnnotationTextThread (String dataSource, String geomTable, 
			String geomColumn, String geomtextColumn, String atextTable, String atextColumn, 
			String xmlTextAttributes, double metaBaseScale, ProgressDialog pgrdlg)
	{
		super();

		this.dataSource			= dataSource;
		this.geomTable			= geomTable;
		this.geomColumn			= geomColumn;
		this.geomtextColumn		= geomtextColumn;
		this.atextTable			= atextTable;
		this.atextColumn		= atextColumn;
		this.xmlTextAttributes	= xmlTextAttributes;
		this.metaBaseScale		= metaBaseScale;

		this.pgrdlg 			= pgrdlg;
	}

	public void run()
	{
		this.success = false;

		// A missing parameter is logged and run returns before any database work and before the
		// progress dialog is hidden.
		if (this.dataSource == null)
        {
            log.warning ("Unable to start annotation text thread: data source is null");
            return;
        }
		if (this.geomTable == null)
        {
            log.warning ("Unable to start annotation text thread: geometry table is null");
            return;
        }
		if (this.geomColumn == null)
        {
            log.warning ("Unable to start annotation text thread: geometry column is null");
            return;
        }
		if (this.geomtextColumn == null)
        {
            log.warning ("Unable to start annotation text thread: text column is null");
            return;
        }
		if (this.atextTable == null)
        {
            log.warning ("Unable to start annotation text thread: annotation text table is null");
            return;
        }
		if (this.atextColumn == null)
        {
            log.warning ("Unable to start annotation text thread: annotation text column is null");
            return;
        }

		Connection       conn 			= null;
		PreparedStatement stmt 			= null;
		PreparedStatement insertStmt 	= null;
		ResultSet        rs     		= null;

		String query 		   			= null;
		String insertRec				= null;

		int reccount					= 0;
		// Counts only inserted rows, starting at 1, so skipped rows leave no gaps in the id
		// column.
		int nextID						= 1;
		int batchSize					= 50;
		int srid						= 0;

		boolean tableCreated			= false;
		boolean atextMetaCreated		= false;
		boolean geomMetaCreated			= false;
		boolean envelopeIndexed			= false;

		try
		{
			conn = DSUtil.getDBConnection(this.dataSource, null);

			// Column 1 is the text and column 2 the centroid of the geometry, computed with
			// tolerance 0.000005 and aliased to the geometry column name.
			query = "select " + this.geomtextColumn +", sdo_geom.sdo_centroid(" + 
					this.geomColumn + ",0.000005) " + this.geomColumn + " from " + this.geomTable;
			stmt = conn.prepareStatement(query);
			rs = stmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();

			String[] columns = new String [3];
			columns[0] = "id";
			columns[1] = this.geomtextColumn;
			columns[2] = this.atextColumn;

			String[] types = new String [3];
			types[0] = "NUMBER";
			// The new text column copies the source type, and VARCHAR2 gets its precision
			// appended, so a source of precision 40 gives VARCHAR2(40).
			if (meta.getColumnTypeName(1).equalsIgnoreCase("VARCHAR2"))
					{ types[1] = meta.getColumnTypeName(1)+"("+meta.getPrecision(1)+")"; }
			else
					{ types[1] = meta.getColumnTypeName(1); }
			types[2] = "MDSYS.ST_ANNOTATION_TEXT";

			boolean[] notNull = new boolean[3];
			notNull[0] = false;
			notNull[1] = false;
			notNull[2] = false;

			this.pgrdlg.setTaskMessage("Creating table [" + this.atextTable + "] ...");
			JDBCUtil.createTable(conn, this.atextTable, columns, types, notNull, null);
			tableCreated = true;

			insertRec = "insert into " + this.atextTable + " values (?,?,?)";
			insertStmt = conn.prepareStatement(insertRec);

			Object[] descs = AnnotationText.getDBDescriptors(conn);

			// Running extents of the inserted centroids, later used as the metadata bounds; if no
			// row is inserted they keep these starting values.
			double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
			double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

			while (rs.next() && this.abortThread == false)
			{
				reccount++;
				// Counts every row read, skipped or not, and updates the dialog on records 1, 21,
				// 41 and so on.
				if (((reccount-1)%20) == 0)
					{ this.pgrdlg.setTaskMessage("Processing Record #"+reccount+" ..."); }

				String textValue = rs.getString(1);

				JGeometry geom = JDBCUtil.loadGeometry(rs, 2, false);
				// Rows with null text or no geometry are skipped and consume no id.
				if (textValue == null || geom == null)
					{ continue; }

				Point2D pt = geom.getJavaPoint();
				if (minX > pt.getX()) minX = pt.getX();
				if (maxX < pt.getX()) maxX = pt.getX();
				if (minY > pt.getY()) minY = pt.getY();
				if (maxY < pt.getY()) maxY = pt.getY();

				insertStmt.setString(1, ""+nextID);
				insertStmt.setString(2, textValue);

				AnnotationText atext = new AnnotationText();

				double mbr[] = geom.getMBR();
				JGeometry envelope = null;
				if (mbr != null)
				{
					int dim = geom.getDimensions();
					// The MBR array lists all minimum ordinates, then all maximum ordinates. With
					// dim 2 the envelope spans mbr[0],mbr[1] to mbr[2],mbr[3].
					envelope = new JGeometry(mbr[0], mbr[1], mbr[dim], mbr[dim+1], geom.getSRID());
				}
				atext.setEnvelope(envelope);

				AnnotationTextElement elem = new AnnotationTextElement();
				elem.setLocation(geom);
				atext.addElement(elem);

				STRUCT atxs = null;
				atxs = atext.store(conn, descs); 
				insertStmt.setObject(3, atxs);
				insertStmt.addBatch();
				// The post-increment tests the id just used, so rows with ids 50, 100 and so on
				// trigger executeBatch on the 50 rows queued so far.
				if (((nextID++)%batchSize) == 0 && nextID > 0)
					{ insertStmt.executeBatch(); }

				srid = geom.getSRID();
			}
			// An abort skips the final flush and every metadata step, leaving success false so the
			// finally block drops the table.
			if (this.abortThread == false)
			{
				insertStmt.executeBatch();

				this.pgrdlg.setTaskMessage("Creating annotation text metadata table ...");
				JDBCUtil.createAnnotationTextMetadata(conn, this.atextTable, this.atextColumn, 
					this.metaBaseScale, this.geomtextColumn, this.xmlTextAttributes);
				atextMetaCreated = true;

				this.pgrdlg.setTaskMessage("Registering annotation text envelope in metadata ...");
				String[] dimName  = {"X","Y"};
				double[] min      = {minX, minY};
				double[] max      = {maxX, maxY};
				double[] tol      = {5e-6, 5e-6};
				// The tolerance matches the centroid tolerance, and srid is that of the last
				// inserted geometry.
				JDBCUtil.createGeometryMetadata(conn, this.atextTable, this.atextColumn+".PRIVATEENVELOPE", dimName, min, max, tol, srid);
				geomMetaCreated = true;

				// The index name is the table name plus _atx and a random suffix from 0 to 999.
				JDBCUtil.createSpatialIndex(conn, this.atextTable+"_atx"+(int)(Math.random()*1000.0),
											this.atextTable, this.atextColumn+".PRIVATEENVELOPE");
				envelopeIndexed = true;

				success = true;
			}
		}
		catch (Exception ex)
		{
			log.severe(ex.getMessage());
			ex.printStackTrace();
		}
		finally
		{
			// Each cleanup runs only for what was created and ignores its own failure, so a failed
			// drop does not prevent the metadata deletes.
			if (this.success == false)
			{
				if (tableCreated == true)
				{ try { JDBCUtil.dropTable(conn, this.atextTable); } catch (Exception ex) {} }

				if (atextMetaCreated == true)
				{ try { JDBCUtil.deleteAnnotationTextMetadata(conn, this.atextTable, this.atextColumn); } catch (Exception ex) {} }

				if (geomMetaCreated == true)
				{ try { JDBCUtil.deleteGeometryMetadata(conn, this.atextTable, this.atextColumn+".PRIVATEENVELOPE"); } catch (Exception ex) {} }
			}

			if (rs != null) try { rs.close(); } catch (Exception ex) {}
			if (stmt != null) try { stmt.close(); } catch (Exception ex) {}
			if (insertStmt != null) try { insertStmt.close(); } catch (Exception ex) {}
			if (conn != null) try { DSUtil.closeDBConnection(conn, this.dataSource); } catch (Exception ex) { ex.printStackTrace(); }
		}

		this.pgrdlg.setVisible(false);
	}

	public void endRun()
    {
        // The loop notices this after the current row; rows still queued in the batch are never
        // written because the final flush is skipped.
        this.abortThread = true;
    }

    public boolean isCompleted()
    {
        return (this.success);
    }
}
