/*
 * Builds, fills and removes Oracle Spatial topologies over JDBC by running SQL statements and
 * anonymous PL/SQL blocks with bound parameters. createTopology creates the feature tables, the
 * topology, the universe face and the topo geometry layers. populateTopoLayer then fills a base
 * layer from the rows of a geometry table, and populateParentTopoLayer builds parent-layer
 * features from the distinct key values of a filled child layer. loadTopoLayers reads a topology's
 * layers back from metadata, and dropTopology removes the layers, the topology and the feature
 * tables. The long-running populate loops share one static abort flag, set through
 * stopFeatureCreation, and every method logs failures and reports them through its return value
 * instead of throwing.
 */
package oracle.mapviewer.builder.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.EsapiUtil;
import oracle.spatial.type.SdoGeometry;
import oracle.spatial.type.SdoTopoGeometry;
import oracle.spatial.type.TopoMapWrapper;

public class SdoTopoMethods 
{
    private static final Logger log =LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Abort request shared by all callers and both populate loops. Each loop checks it before
     * every row and resets it to false when it stops, so one request is consumed by the first loop
     * that sees it. If no loop is running, the request stays pending until the next one starts.
     */
    private static boolean stopFeatCreation = false;

    /**
     * Returns true only when every step succeeds. The steps commit separately: first the feature
     * tables are created, then the topology in its own committed block, then the layers and
     * metadata in a second block. A failure partway through therefore leaves the earlier objects
     * in the database and returns false.
     */
    public static boolean createTopology(Connection conn, String topoName, double tolerance, int srid, Vector<TopoGeometryLayer> topoLayers)
    {
        PreparedStatement pstmt = null;
        CallableStatement callstmt = null;

        String topo = topoName.toUpperCase();

        try
        {
            log.info("Creating feature tables...");
            // create feature tables
            for (int i=0; i<topoLayers.size(); i++)
            {
                TopoGeometryLayer tply = topoLayers.get(i);
                // All layer tables are created before either topology block runs, because each
                // table must exist before it can be registered as a topo geometry layer below.
                String createTable = getCreateTopoTableCall(tply);
                createTable = EsapiUtil.canonicalize(createTable, true);
                pstmt= conn.prepareStatement(createTable);
                pstmt.execute();
                pstmt.close();
            }

            // create topology 
            String createTopo = "declare\n"+
                                "begin\n"+
                                "SDO_TOPO.CREATE_TOPOLOGY (?,?,?);\n"+
                                "commit;\n"+
                                "end;";
            createTopo = EsapiUtil.canonicalize(createTopo, true);
            log.finest("Create topo:\n"+createTopo);
            log.info("Creating topology...");
            callstmt = conn.prepareCall(createTopo);  
            callstmt.setString(1, topo);
            callstmt.setDouble(2, tolerance);
            callstmt.setInt(3, srid);
            callstmt.execute();
            callstmt.close();

            // Holds the bind values in exactly the order their ? markers are appended to topoCall.
            // They are bound by position with setObject, so adding SQL without its value shifts
            // every later binding.
            Vector<Object> params = new Vector<Object>();

            // insert the universe face into the _FACE$ table
            String topoCall = "declare\n"+
                "begin\n" +
                "execute immediate 'insert into '||DBMS_ASSERT.SIMPLE_SQL_NAME(?||'_FACE$')||' (face_id,boundary_edge_id,island_edge_id_list,island_node_id_list,mbr_geometry) VALUES (-1, NULL, SDO_LIST_TYPE(), SDO_LIST_TYPE(), NULL)';\n";
            // The face table name is formed inside the block by appending _FACE$ to this bound,
            // upper-cased topology name. The row written is face -1 with no boundary edge and
            // empty island lists.
            params.add(topo);

            // add topo geometry layers and initialize metadata
            log.info("Adding topo geometry layers and initializing metadata...");
            // Layers are added in vector order. A child layer id above zero selects the
            // six-argument call, which passes null as the fifth argument and the child id last.
            // The layer it refers to must therefore be added earlier. Example: with two layers
            // where the second has child id 3, the binds are topo; then topo, table, column, type;
            // then topo, table, column, type, 3; then topo for the metadata call, eleven in all.
            for (int i=0; i<topoLayers.size(); i++)
            {
                TopoGeometryLayer tply = topoLayers.get(i);
                int childId = tply.getChildLayerId();
                params.add(topo);
                params.add(tply.getTopoTable().toUpperCase());
                params.add(tply.getTopoColumn().toUpperCase());
                params.add(tply.getTopoType().toUpperCase());
                if (childId <= 0)
                    topoCall += "SDO_TOPO.ADD_TOPO_GEOMETRY_LAYER(?,?,?,?);\n";
                else
                {
                    topoCall += "SDO_TOPO.ADD_TOPO_GEOMETRY_LAYER(?,?,?,?,null,?);\n";
                    params.add(Integer.valueOf(childId));
                }
            }

            // Runs inside the same block after every layer has been added, so the metadata covers
            // all layers registered here.
            topoCall += "SDO_TOPO.INITIALIZE_METADATA (?);\n";
            params.add(topo);
            topoCall +=  "commit;\nend;\n";

            topoCall = EsapiUtil.canonicalize(topoCall, true);
            log.finest("Initialize topology:\n"+topoCall);
            callstmt = conn.prepareCall(topoCall);  
            for (int i = 0; i < params.size(); i++)
                callstmt.setObject(i+1, params.get(i));
            callstmt.execute();

            log.info("Done.");
            return true;
        }
        catch (Exception ex)
        {
            log.severe("SdoTopoMethods:createTopology: "+ex.getMessage());
        }
        finally
        {
            // The try block may already have closed these statements; a second close is wrapped so
            // that any error from it is ignored.
            if (pstmt != null)
                try {pstmt.close();} catch (Exception ex1) {}
            if (callstmt != null)
                try {callstmt.close();} catch (Exception ex1) {}
        }
        return false;
    }

    /**
     * Builds the CREATE TABLE text for a layer from its column names, each followed by its type,
     * plus an optional primary key clause. Example: table ROADS with ID NUMBER, NAME VARCHAR2(40)
     * and key ID gives "create table ROADS(ID NUMBER,\nNAME VARCHAR2(40),\n primary key(ID))".
     * Returns null when the layer is null or has no columns.
     */
    private static String getCreateTopoTableCall(TopoGeometryLayer topoLayer)
    {
        if (topoLayer == null)
            return null;

        String[] columns = topoLayer.getTopoTableColumns();
        if (columns == null || columns.length == 0)
            return null;

        String cols = "";
        // The separator is written before every column after the first, so no trailing comma
        // reaches the SQL.
        for (int i = 0; i < columns.length; i++)
        {
            if (i > 0)
                cols += ",\n";
            cols += columns[i] + " " + topoLayer.getTopoTableColumnType(columns[i]);
        }

        String primaryKey = topoLayer.getPrimaryKeyColumns();
        if (primaryKey != null)
            cols += ",\n primary key(" + primaryKey + ")";

        String sql = "create table " + topoLayer.getTopoTable() + "(" + cols + ")";
        return sql;
    }

    // Reads the mapped attributes and the geometry column of each record of the
    // geometry table and inserts a topo feature built from the geometry
    public static synchronized boolean populateTopoLayer(Connection conn,
                                                         String topology,
                                                         String geomTable,
                                                         String geomColumn,
                                                         TopoGeometryLayer tply,
                                                         Hashtable<String, String> geomTopoAttrsMap,
                                                         AbstractThread thread)
    {
        // Only base layers are accepted, since features here come from geometries; a layer with a
        // child id is built through populateParentTopoLayer instead. The method is synchronized on
        // the class, so only one base-layer fill runs at a time.
        if (tply == null)
        {
            log.warning("Topo geometry layer must be defined.");
            return false;
        }
        else if (tply.getChildLayerId() > 0)
        {
            log.warning("Topo geometry layer child ID must be 0.");
            return false;
        }

        if (geomTopoAttrsMap == null || geomTopoAttrsMap.size() == 0)
        {
            log.warning("Mapping between attrbiutes of geometry table and topology table must be defined.");
            return false;
        }

        // get mapping column list
        String[] geomAttrs = new String[geomTopoAttrsMap.size()];
        // The map's keys are geometry-table columns and its values are the matching topo-table
        // columns. Keys are read once into geomAttrs, and both the insert column list and the
        // select list are built from this array, so bind position i in the insert always takes
        // column i of the query.
        int count = 0;
        Enumeration e = geomTopoAttrsMap.keys();
        while (e.hasMoreElements())
            geomAttrs[count++] = (String)e.nextElement();

        PreparedStatement pstmt = null;
        PreparedStatement istmt = null;
        ResultSet rs = null;

        String topo = topology.toUpperCase();

        String attrvalues = "";
        try
        {
            // Example: with key order NAME, ID mapped to FNAME, FID, the insert becomes "insert
            // into T (FNAME,FID,TOPOCOL) values (?,?,?)" and the query becomes "select
            // NAME,ID,GEOM from G". The last marker takes the topo geometry.
            String insertStmt = "insert into "+tply.getTopoTable()+" (";
            for (int i = 0; i < geomAttrs.length; i++)
            {
                if (i == 0)
                    insertStmt += geomTopoAttrsMap.get(geomAttrs[i]);
                else
                    insertStmt += ","+geomTopoAttrsMap.get(geomAttrs[i]);
            }
            insertStmt += ","+tply.getTopoColumn()+") values (";

            // Writes one marker per mapped column plus one for the topo geometry, which is why the
            // loop runs to length+1.
            for (int i = 0; i < geomAttrs.length+1; i++)
            {
                if (i == 0)
                    insertStmt += "?";
                else
                    insertStmt += ",?";
            }
            insertStmt += ")";
            insertStmt = EsapiUtil.canonicalize(insertStmt, true);
            // With Oracle update batching set to 30, each executeUpdate below queues its row and
            // the driver sends the rows in groups of 30. The remainder must be flushed with
            // sendBatch after the loop.
            istmt = conn.prepareStatement(insertStmt);
            ((OraclePreparedStatement)istmt).setExecuteBatch(30);

            String geomQuery = "select ";
            for (int i = 0; i < geomAttrs.length; i++)
            {
                if (i == 0)
                    geomQuery += geomAttrs[i];
                else
                    geomQuery += ","+geomAttrs[i];
            }
            geomQuery += ","+geomColumn+" from "+geomTable;

            geomQuery = EsapiUtil.canonicalize(geomQuery, true);
            pstmt = conn.prepareStatement(geomQuery);
            rs = pstmt.executeQuery();

            // count is reused as the row counter. It counts both inserted and skipped rows and
            // drives the progress message every 10 rows.
            count = 0;
            log.info("Starting topo layer creation...");
            while (rs.next())
            {
                // user cancel operation
                if (stopFeatCreation)
                {
                    stopFeatCreation = false;
                    log.warning("Feature creation aborted.");
                    break;
                }
                // attrvalues keeps only the current row's values, so that on an exception the
                // warning in the catch block shows the record being processed.
                attrvalues = "";
                for (int i = 0; i < geomAttrs.length; i++)
                {
                    String value = rs.getString(geomAttrs[i]);
                    istmt.setString(i+1, value);
                    attrvalues += " : "+value;
                }

                // The geometry column is read through the Oracle result set as an SdoGeometry, so
                // the connection must come from the Oracle JDBC driver.
                SdoGeometry sdogeom = (SdoGeometry)((OracleResultSet)rs).getORAData(geomColumn,
                        SdoGeometry.getORADataFactory());

                // Creates a topo feature for this layer from the row's geometry. A null result
                // skips the row with a warning instead of stopping the load.
                SdoTopoGeometry topoFeat = TopoMapWrapper.createFeature(topo,
                                                                        tply.getTopoTable(),
                                                                        tply.getTopoColumn(),
                                                                        sdogeom);
                if (topoFeat != null)
                {
                    istmt.setObject(geomAttrs.length+1, topoFeat);
                    istmt.executeUpdate();
                }
                else
                {
                    // log and ignore
                    log.warning("No topo feature generated. Record "+(count+1)+" is ignored.");
                }
                count++;
                // Progress goes to the worker's task message when a thread is given, and to the
                // finest log level otherwise. For example, after the 20th row the message reads
                // "record # 20".
                if (count % 10 == 0)
                {
                    // log to status frame
                    if (thread != null)
                        thread.setTaskMessage("Feature Table "+ tply.getTopoTable() +": record # "+count);
                    else
                        log.finest("Feature Table "+ tply.getTopoTable() +": record # "+count);
                }
            }
            // send the rest of batch values
            ((OraclePreparedStatement)istmt).sendBatch();

            // Also reached after an abort, because the abort only breaks out of the loop. The rows
            // processed before it are flushed and the call still returns true.
            return true;
        }
        catch (Exception ex)
        {
            log.warning(attrvalues);
            log.severe("Exception in populateTopoLayer:\n"+ex.getMessage());
        }
        finally
        {
            if (rs != null)
                try {rs.close();} catch (Exception ex1) {}
  
            if (pstmt != null)
                try {pstmt.close();} catch (Exception ex1) {}

            if (istmt != null)
                try {istmt.close();} catch (Exception ex1) {}
        }
        return false;
    }

    /*
     *  Create parent topo geometry from child topo geometry
     */
    public static boolean populateParentTopoLayer(Connection conn,
                                                  String topoName,
                                                  TopoGeometryLayer parentLayer,
                                                  TopoGeometryLayer childLayer, 
                                                  Hashtable<String, String> childToParentKeysMap,
                                                  AbstractThread thread)
    {
        // Builds one parent feature for each distinct combination of child key values. The map's
        // keys are columns of the child table, and its values are the parent-table columns that
        // receive those key values.
        if (conn == null || topoName == null || parentLayer == null || childLayer == null)
            return false;

        if (childToParentKeysMap == null || childToParentKeysMap.size() == 0)
        {
            log.warning("Child key mapping to parent attributes must be defined.");
            return false;
        }

        String childKey = null;

        // get mapping column list
        int count = 0;
        // The enumeration order fixes both childKeysMap and the comma-joined childKey text, so the
        // distinct query, the insert columns and the bind positions all line up.
        String[] childKeysMap = new String[childToParentKeysMap.size()];
        Enumeration e = childToParentKeysMap.keys();
        while (e.hasMoreElements())
        {
            childKeysMap[count] = (String)e.nextElement();
            if (count == 0)
                childKey = childKeysMap[count];
            else
                childKey += ","+childKeysMap[count];
            count++;
        }

        PreparedStatement pstmt = null;
        PreparedStatement istmt = null;
        ResultSet rs = null;

        String topo = topoName.toUpperCase();

        try
        {
            String insertStmt = "insert into "+parentLayer.getTopoTable()+" (";
            if (childKeysMap != null && childKeysMap.length > 0)
            {
                for (int i = 0; i < childKeysMap.length; i++)
                {
                    if (i == 0)
                        insertStmt += childToParentKeysMap.get(childKeysMap[i]);
                    else
                        insertStmt += ","+childToParentKeysMap.get(childKeysMap[i]);
                }
                insertStmt += ","+parentLayer.getTopoColumn()+") values (";

                for (int i = 0; i < childKeysMap.length; i++)
                {
                    if (i == 0)
                        insertStmt += "?";
                    else
                        insertStmt += ",?";
                }
                insertStmt += ",?)";
            }
            else
                insertStmt += parentLayer.getTopoColumn()+") values (?)";
                
            insertStmt = EsapiUtil.canonicalize(insertStmt, true);
            istmt = conn.prepareStatement(insertStmt);
            ((OraclePreparedStatement)istmt).setExecuteBatch(30);

            // Example: keys STATE and COUNTY give "select distinct STATE,COUNTY from" the child
            // table, and each returned row becomes one parent feature.
            String query = " select distinct "+childKey+" from "+childLayer.getTopoTable();
            log.info("Key query:\n"+query);
            pstmt = conn.prepareStatement(query);
            rs = pstmt.executeQuery();

            count = 0;
            log.info("Starting topo layer creation ["+parentLayer.getTopoTable()+"]...");

            while (rs.next())
            {
                // user cancel operation
                if (stopFeatCreation)
                {
                    // Unlike populateTopoLayer, an abort here returns false at once and skips the
                    // sendBatch call below.
                    stopFeatCreation = false;
                    log.warning("Feature creation aborted.");
                    return false;
                }

                // The clause selects the child features that make up this parent, for example
                // STATE = 'A' and COUNTY = 'B'. The same key values are bound as strings to insert
                // positions 1 through n.
                String whereClause = "";
                for (int i = 0; i < childKeysMap.length; i++)
                {
                    String value = rs.getString(childKeysMap[i]);
                    istmt.setString(i+1, value);
                    // escape quotes so the value stays a single SQL literal
                    String quoted = (value == null) ? null : value.replace("'", "''");
                    if (i == 0)
                        whereClause += childKeysMap[i]+" = '"+quoted+"'";
                    else
                        whereClause += " and "+childKeysMap[i]+" = '"+quoted+"'";
                }

                // This form of createFeature takes the where clause instead of a geometry and
                // builds the parent feature from the features the clause selects.
                SdoTopoGeometry topoFeat = TopoMapWrapper.createFeature(topo,
                                                                        parentLayer.getTopoTable(),
                                                                        parentLayer.getTopoColumn(),
                                                                        whereClause);
                if (topoFeat != null)
                {
                    // The topo feature always goes into the last marker, after the n key values.
                    istmt.setObject(childKeysMap.length+1, topoFeat);
                    istmt.executeUpdate();
                }
                else
                {
                    // log and ignore
                    log.warning("No topo feature generated. Record "+(count+1)+" is ignored.");
                }
                count++;
                if (count % 10 == 0)
                {
                    // log to status frame
                    if (thread != null)
                        thread.setTaskMessage("Feature Table "+ parentLayer.getTopoTable() +": record # "+count);
                    else
                        log.finest("Feature Table "+ parentLayer.getTopoTable() +": record # "+count);
                }
            }
            // send the rest of batch values
            ((OraclePreparedStatement)istmt).sendBatch();

            return true;
        }
        catch (Exception ex)
        {
            log.severe("Exception in populateParentTopoLayer:\n"+ex.getMessage());
        }
        finally
        {
            if (rs != null)
                try {rs.close();} catch (Exception ex1) {}
  
            if (pstmt != null)
                try {pstmt.close();} catch (Exception ex1) {}

            if (istmt != null)
                try {istmt.close();} catch (Exception ex1) {}
        }
        return false;
    }

    /**
     * Returns the topology's layers as TopoGeometryLayer objects. It returns null both when the
     * topology has no layers and when the query fails, so callers cannot tell the two apart.
     */
    public static Vector<TopoGeometryLayer> loadTopoLayers(Connection conn, String topology)
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        if (conn == null || topology == null)
            return null;

        Vector<TopoGeometryLayer> topoLayers = new Vector<TopoGeometryLayer>();
        try
        {
            String connUser = conn.getMetaData().getUserName();
            String topoOwner = connUser;
            String topo = topology;

            // A dotted name splits into owner and topology, so MV.CITY gives owner MV and topology
            // CITY. Without a dot, the owner is the connected user. Both parts are upper-cased
            // before binding.
            int index = topology.indexOf(".");
            if (index > -1)
            {
                topoOwner = topology.substring(0, index);
                topo = topology.substring(index+1, topology.length());
            }

            String query = "select table_owner, table_name, column_name, srid, tg_layer_id, tg_layer_type, tg_layer_level, child_layer_id from all_sdo_topo_metadata where  owner = ? and topology = ?";

            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, topoOwner.toUpperCase());
            pstmt.setString(2, topo.toUpperCase());         
            rs = pstmt.executeQuery();

            while (rs.next())
            {
                String tbOwner  = rs.getString("table_owner");
                String tbName  = rs.getString("table_name");
                String columnName  = rs.getString("column_name");

                int srid  = rs.getInt("srid");
                int tgLayerId  = rs.getInt("tg_layer_id");
                String tgLayerType  = rs.getString("tg_layer_type");
                int tgLayerLevel  = rs.getInt("tg_layer_level");
                int childLayerId  = rs.getInt("child_layer_id");

                // A base layer has a null child_layer_id, which getInt returns as 0. That matches
                // the childId <= 0 test in createTopology.
                TopoGeometryLayer tp = new TopoGeometryLayer(tbName, columnName, tgLayerType);
                tp.setSrid(srid);
                tp.setTableSchema(tbOwner);
                tp.setLayerId(tgLayerId);
                tp.setLayerLevel(tgLayerLevel);
                tp.setChildLayerId(childLayerId);

                topoLayers.add(tp);
            }
        }
        catch (Exception ex)
        {
            log.severe("Exception in loadTopoLayers:\n"+ex.getMessage());
            return null;
        }
        finally
        {
            if (rs != null)
                try {rs.close();} catch (Exception ex1) {}
  
            if (pstmt != null)
                try {pstmt.close();} catch (Exception ex1) {}
        }

        return ((topoLayers.size() > 0) ? topoLayers : null);
    }

    /**
     * Removes every layer of the topology, then the topology itself, then the feature tables.
     * Returns true even when the topology has no layers; in that case only DROP_TOPOLOGY runs.
     */
    public static boolean dropTopology(Connection conn, String topology)
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CallableStatement callstmt = null;
        if (conn == null || topology == null)
            return false;

        try
        {
            String connUser = conn.getMetaData().getUserName();
            String topoOwner = connUser;
            String topo = topology;

            int index = topology.indexOf(".");
            if (index > -1)
            {
                topoOwner = topology.substring(0, index);
                topo = topology.substring(index+1, topology.length());
            }

            // Layers are ordered by descending level, so each parent layer is deleted before the
            // child layers it is built on.
            String query = "select table_name, column_name  from all_sdo_topo_metadata where  owner = ? and topology = ? order by tg_layer_level desc";

            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, topoOwner.toUpperCase());
            pstmt.setString(2, topo.toUpperCase());
            rs = pstmt.executeQuery();

            String dropTopo = "declare\n"+ 
                              "begin\n";

            Vector<String> tables = new Vector<String>();
            Vector<String> params = new Vector<String>();

            // Each layer appends a delete call with three binds and records its table, qualified
            // by the owner, for dropping after the block. Example: two layers give binds topo,
            // table, column twice, then topo, seven in all.
            while (rs.next())
            {
                String table = rs.getString(1);
                String column = rs.getString(2);
                dropTopo += "SDO_TOPO.DELETE_TOPO_GEOMETRY_LAYER (?,?,?);\n";
                params.add(topo.toUpperCase());
                params.add(table.toUpperCase());
                params.add(column.toUpperCase());
                tables.add(topoOwner+"."+table);
            }
            dropTopo += "SDO_TOPO.DROP_TOPOLOGY (?);\n";
            params.add(topo.toUpperCase());
            dropTopo +=  "commit;\nend;\n";

            log.finest("Drop topology:\n" +dropTopo);

            log.info("Dropping topology...");
            dropTopo = EsapiUtil.canonicalize(dropTopo, true);
            callstmt = conn.prepareCall(dropTopo);  
            for (int i = 0; i < params.size(); i++)
                callstmt.setString(i+1, params.get(i));
            callstmt.execute();
            callstmt.close();

            log.info("Done");

            log.info("Dropping feature tables...");

            // drop feature tables
            for (int i = 0; i < tables.size(); i++)
            {
                // Tables are dropped only after the block has removed their layers and committed.
                // A failure here returns false even though the topology is already gone.
                String dropTable = "drop table "+tables.get(i);
                dropTable = EsapiUtil.canonicalize(dropTable, true);
                pstmt= conn.prepareStatement(dropTable);
                pstmt.execute();
                pstmt.close();
            }
            log.info("Done");
        }
        catch (Exception ex)
        {
            log.severe("Exception in dropTopology:\n"+ex.getMessage());
            return false;
        }
        finally
        {
            if (rs != null)
                try {rs.close();} catch (Exception ex1) {}
  
            if (pstmt != null)
                try {pstmt.close();} catch (Exception ex1) {}
    
            if (callstmt != null)
                try {callstmt.close();} catch (Exception ex1) {}
        }
        return true;
    }

    /**
     * Passing true asks the running populate loop, or the next one if none is running, to stop
     * before its next row.
     */
    public static void stopFeatureCreation(boolean status)
    {
        stopFeatCreation = status;
    }
}
