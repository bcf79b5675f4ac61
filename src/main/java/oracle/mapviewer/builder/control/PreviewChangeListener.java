/*
 * Reacts to change events whose source is a style, basemap or theme preferences object by adding
 * that object to the connection descriptor for the data source currently open in the map viewer
 * navigator. It returns without effect when the event, its source, the current data source, the
 * preference data or the matching descriptor is null, and it ignores sources of any other type.
 */
package oracle.mapviewer.builder.control;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;

/**
 * This class detects changes in preview panels and saves
 * relevant preferences.
 */
public class PreviewChangeListener implements ChangeListener
{
  public PreviewChangeListener()
  {
  }

  public void stateChanged(ChangeEvent e)
  {
    if( e==null ) return;
    Object obj = e.getSource();
    if( obj==null ) return;

    // get current data source
    String datasource = GlobalContext.getMapViewerNavigator()
                        .getMapViewerMetadata().getDataSource();
    if( datasource==null ) return;

    MapBuilderPreferences mprefs  = GlobalContext.getPreferences();
    PreferencesData pdata         = mprefs.getPrefData();
    if( pdata==null ) return;
    // The descriptor is looked up by data source name, so preferences are filed under whichever
    // connection is active when the event fires.
    PreferencesData.ConnectionDescriptor dbu = pdata.getDB(datasource);
    if( dbu==null ) return;

    // add display definition to database descriptor
    if(      obj instanceof PreferencesData.StylePreferences )
    {
      dbu.addStylePreferences((PreferencesData.StylePreferences)obj);
    }
    else if( obj instanceof PreferencesData.BasemapPreferences )
    {
      dbu.addBasemapPreferences((PreferencesData.BasemapPreferences)obj);
    }
    else if( obj instanceof PreferencesData.ThemePreferences )
    {
      dbu.addThemePreferences((PreferencesData.ThemePreferences)obj);
    }
    
  }
}
