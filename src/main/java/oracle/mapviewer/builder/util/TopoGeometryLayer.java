/*
 * Holds the description of one topology geometry layer. The table, column and type are fixed at
 * construction. Column types, primary key columns, layer and child layer ids, level, schema and
 * SRID are filled in later through setters. The setters store their values as given and nothing
 * here touches a database.
 */
package oracle.mapviewer.builder.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class TopoGeometryLayer
{

	private String topoTable		= null;
	private String topoColumn		= null;
	private String topoType			= null;
	private Hashtable<String, String> tableColumns	= null;	// <table column name, type>
	private String primaryKeyColumns	= null;

	private int    layerId			= 0;
	private int    childLayerId		= 0;
	private int    layerLevel		= 0;

	private String tableSchema		= null;
	private int    srid			= 0; 

	public TopoGeometryLayer (String topoTable, String topoColumn, String topoType)
	{
		this.topoTable	= topoTable;
		this.topoColumn = topoColumn;
		this.topoType 	= topoType;
	}

	public String getTopoTable()
	{
		return (topoTable);
	}

	public String getTopoColumn()
	{
		return (topoColumn);
	}

	public String getTopoType()
	{
		return (topoType);
	}

	/**
	 * Copies the keys of the column map into a new array in the Hashtable's enumeration order,
	 * which need not match insertion order. Returns null both when no map was set and when it is
	 * empty.
	 */
	public String[] getTopoTableColumns()
	{
		if (tableColumns == null || tableColumns.size() == 0) return (null);

		String[] columns = new String[tableColumns.size()];
		int count = 0;
		Enumeration<String> e = tableColumns.keys();
		while (e.hasMoreElements()) columns[count++] = e.nextElement();

		return (columns);
	}

	/**
	 * Looks up the type stored for a column name in the map given to setTopoTableColumns, so an
	 * unknown name yields null. The null guard is needed because Hashtable.get throws on a null
	 * key.
	 */
	public String getTopoTableColumnType (String column)
	{
		if (column == null)	return (null);
		return (tableColumns.get(column));
	}

	public void setTopoTableColumns (Hashtable<String, String> tableColumns)
	{
		this.tableColumns = tableColumns;
	}

	public String getPrimaryKeyColumns()
	{
		return (primaryKeyColumns);
	}

	public void setPrimaryKeyColumns (String primaryKeyColumns)
	{
		this.primaryKeyColumns = primaryKeyColumns;
	}

	public int getChildLayerId()
	{
		return (childLayerId);
	}

	public void setChildLayerId (int childLayerId)
	{
		this.childLayerId = childLayerId;
	}

	public int getLayerId()
	{
		return (layerId);
	}

	public void setLayerId (int layerId)
	{
		this.layerId = layerId;
	}

	public int getLayerLevel()
	{
		return (layerLevel);
	}

	public void setLayerLevel (int layerLevel)
	{
		this.layerLevel = layerLevel;
	}

	public String getTableSchema()
	{
		return (tableSchema);
	}

	public void setTableSchema (String tableSchema)
	{
		this.tableSchema = tableSchema;
	}

	public int getSrid()
	{
		return (srid);
	}

	public void setSrid(int srid)
	{
		this.srid = srid;
	}

}
