/*
 * Loads, on a background thread, everything the builder keeps for one database data source. It
 * fills a DBConnection with MapViewer metadata, spatial tables and spatial models, and stores it
 * in the shared table under the data source name. Before each step it updates the progress
 * dialog's task message, and it hides the dialog when loading ends.
 */
package oracle.mapviewer.builder.util;

import java.util.Hashtable;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
* A thread to load all data related to a database data source.
*/
public class LoadDatabaseConnectionThread extends Thread
{
  private String dataSource = null;
  private Hashtable dbConnections = null;
  
  private ProgressDialog pgrdlg = null;

  /** Creates an instance of this class.
  * @param datasource database connection data source
  * @param connections data structure to store all database data
  * @param dlg progress dialog for displaying status information
  */
  public LoadDatabaseConnectionThread(String datasource, Hashtable connections, ProgressDialog dlg)
  {
    dataSource = datasource;
    dbConnections = connections;
    pgrdlg = dlg;
  }

  /** Performs the task of loading database connection data in background.
  */
  public void run()
  {
    // Without a data source nothing is stored in the table and the dialog is left as it is.
    if( dataSource == null )
    {
      System.out.println("Unable to start load connection thread: data source is null");
      return;
    }
    System.out.println("LoadDatabaseConnection running thread: " + Thread.currentThread().getName());
    pgrdlg.setTitle(MessagesBundle.getFormattedMessage("loading_Datasource_message", dataSource));
    
    DBConnection dbConn = new DBConnection();
    // The entry is put in the shared table before any loading. Other code reading the table can
    // therefore see a DBConnection whose metadata, tables and models are not set yet.
    dbConnections.put(dataSource, dbConn);

    MapViewerMetadata mvmeta = new MapViewerMetadata();
    pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_basemaps_task"));
    mvmeta.loadBaseMaps(dataSource);

    pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_themes_task"));
    mvmeta.loadThemes(dataSource);

    pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_styles_task"));
    mvmeta.loadStyles(dataSource);

    pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_cachedmaps_task"));
    mvmeta.loadCachedMaps(dataSource);

    // The metadata is attached only after all four of its load calls have returned.
    dbConn.setMapViewerMetadata(mvmeta);

    pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_spatialtables_task"));
    DBSpatialTables dbtables = new DBSpatialTables();
    dbtables.load(dataSource, false);

    dbConn.setDBSpatialTables(dbtables);

    pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_spatialmodels_task"));
    DBSpatialModels dbmodels = new DBSpatialModels();
    dbmodels.load(dataSource, false);

    dbConn.setDBSpatialModels(dbmodels);

    // Hiding the dialog is the only completion signal this thread gives.
    pgrdlg.setVisible(false);
  }
      
}
