/*
 * Extends ThemeDecorator with public fields that name a theme and its kind, the tile layer and
 * server it is fetched from, and the values bound to its query.
 */
package oracle.lbs.mapcommon;

import oracle.mapviewer.share.theme.ThemeDecorator;

/**
 * A theme of a map request: its name and kind, how a map tile layer theme is fetched, and the
 * values bound to the theme's query.
 */
public class ThemeDescriptor extends ThemeDecorator
{
  /** kind of theme: 1 predefined, 9 map tile layer */
  public int type = 1;
  public String name = null;

  /** map tile layer of a tile layer theme */
  public String cacheMapSource = null;
  public boolean snapToCacheScale = false;
  /** map server that serves the tile layer */
  public String externalMapViewerURL = null;

  /** values bound to the theme's query */
  public Object[] bindingParameters = null;

  public ThemeDescriptor()
  {
  }
}
