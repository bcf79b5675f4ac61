/*
 * Collects a map's data source, title and themes. Themes keep the order of the addTheme calls, and
 * getThemes returns them as a new array.
 */
package oracle.lbs.mapcommon;

import java.util.ArrayList;

/**
 * The map of a map request: its data source, title and themes.
 */
public class MapDefinition
{
  String mapDataSource = null;
  String title = null;
  /**
   * Never null, so getThemes gives an empty array before any theme is added.
   */
  ArrayList<ThemeDescriptor> themes = new ArrayList<ThemeDescriptor>();

  public MapDefinition()
  {
  }

  public void setMapDataSource(String mapDataSource)
  {
    this.mapDataSource = mapDataSource;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void addTheme(ThemeDescriptor theme)
  {
    themes.add(theme);
  }

  public ThemeDescriptor[] getThemes()
  {
    return themes.toArray(new ThemeDescriptor[themes.size()]);
  }
}
