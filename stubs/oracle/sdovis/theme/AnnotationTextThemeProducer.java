// Stand-in for the map rendering engine: the texts of an annotation text theme (annotation objects are not read here: it yields none).
package oracle.sdovis.theme;

import java.sql.Connection;
import java.util.ArrayList;

import oracle.sdovis.Proj;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

public class AnnotationTextThemeProducer extends LocalThemeDataProducer {

  private Object[] bindingParameters;

  public AnnotationTextThemeProducer(Theme theme) {
    super(theme);
  }

  public void setBindingParameters(Object[] params) {
    bindingParameters = params;
  }
}
