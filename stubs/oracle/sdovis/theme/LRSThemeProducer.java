// Stand-in for the map rendering engine: the segments of an LRS theme (measures are not clipped here: it yields none).
package oracle.sdovis.theme;

import java.sql.Connection;
import java.util.ArrayList;

import oracle.sdovis.Proj;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

public class LRSThemeProducer extends LocalThemeDataProducer {

  private Object[] bindingParameters;

  public LRSThemeProducer(Theme theme) {
    super(theme);
  }

  public void setBindingParameters(Object[] params) {
    bindingParameters = params;
  }
}
