package oracle.mapviewer.builder.util;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.EsapiUtil;

/**
 * This class consists of methods that help to get database meta data for
 * Common Utility Library
 *
 */
public class Methods {	
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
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

		return (String[])(String[])ownerNames.toArray(new String[ownerNames.size()]);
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

		return (String[])(String[])netNames.toArray(new String[netNames.size()]);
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

		return (String[])(String[])netOwners.toArray(new String[netOwners.size()]);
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

		return (String[])(String[])topoNames.toArray(new String[topoNames.size()]);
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
		return (String[])topoNames.toArray(new String[topoNames.size()]);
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
		return (String[])topoNames.toArray(new String[topoNames.size()]);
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
}
