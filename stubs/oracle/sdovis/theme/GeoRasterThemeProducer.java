// Stand-in for the map rendering engine: the rasters of a GeoRaster theme (rasters are not decoded here: it yields none).
package oracle.sdovis.theme;

import java.sql.Connection;
import java.util.ArrayList;

import oracle.sdovis.Proj;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

public class GeoRasterThemeProducer extends LocalThemeDataProducer {

  private Object[] bindingParameters;

  public GeoRasterThemeProducer(Theme theme) {
    super(theme);
  }

  public void setBindingParameters(Object[] params) {
    bindingParameters = params;
  }
}
