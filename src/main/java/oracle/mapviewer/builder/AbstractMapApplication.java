/*
 * Base class for the main application frame: it keeps an application name and declares the
 * connection, style and GUI-status operations that a subclass must supply for each data source.
 * GlobalContext casts its registered main frame to this type to delegate its static helpers, so
 * that frame must extend this class.
 */
package oracle.mapviewer.builder;

import java.util.Hashtable;

import javax.swing.JFrame;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.DBConnection;

public abstract class AbstractMapApplication extends JFrame
{
  protected String applicationName = "";
  
  public String getApplicationName()
  {
    return applicationName;
  }

  public void setApplicationName(String app)
  {
    // A null name is ignored, so this setter never replaces the name with null.
    if(app == null) return;
    
    applicationName = app;
  }
  
  public abstract boolean addConnection();
  
  public abstract void addToDataSourceListNames(String datasource);

  public abstract boolean removeConnection(String datasource);
  
  public abstract void setDBConnection(String datasource);
    
  public abstract DBConnection getDBConnection(String datasource);
  
  public abstract boolean loadConnection(String datasource);

  public abstract StyleManager getStyleManager(String datasource);
  
  public abstract Hashtable getStyleManagers();
  
  public abstract void updateGUIStatus(boolean treeexpandedorcollapsed);

  public abstract String[] getDatabaseNames();
}
