/*
 * Holds the metadata, spatial tables and spatial models for one connection; each stays null until
 * its setter is called, so callers must check for null.
 */
package oracle.mapviewer.builder.util;

public class DBConnection
{
  private MapViewerMetadata mvMetadata = null;
  private DBSpatialTables   dbTables = null;
  private DBSpatialModels   dbModels = null;
    
  public MapViewerMetadata getMapViewerMetadata()
  {
    return mvMetadata;
  }
  
  public void setMapViewerMetadata(MapViewerMetadata meta)
  {
    mvMetadata = meta;
  }
  
  public DBSpatialTables getDBSpatialTables()
  {
    return dbTables;
  }
  
  public void setDBSpatialTables(DBSpatialTables dbtables)
  {
    dbTables = dbtables;
  }
  
  public DBSpatialModels getDBSpatialModels()
  {
    return dbModels;
  }
  
  public void setDBSpatialModels(DBSpatialModels dbmodels)
  {
    dbModels = dbmodels;
  }
}
