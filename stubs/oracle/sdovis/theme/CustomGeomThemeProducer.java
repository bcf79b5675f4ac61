// Stand-in for the map rendering engine: the features of a custom geometry theme (providers are not run here: it yields none).
package oracle.sdovis.theme;

import java.sql.Connection;
import java.util.ArrayList;

import oracle.sdovis.Proj;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

public class CustomGeomThemeProducer extends LocalThemeDataProducer {

  private Object[] bindingParameters;

  public CustomGeomThemeProducer(Theme theme) {
    super(theme);
  }

  public void setBindingParameters(Object[] params) {
    bindingParameters = params;
  }
}
