// Stand-in for the map rendering engine: an annotation text theme.
package oracle.sdovis;

import oracle.sdovis.theme.AnnotationTextThemeDefinition;

public class AnnotationTextTheme extends Theme {

  public AnnotationTextTheme(AnnotationTextThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.AnnotationTextThemeProducer(this);
  }

  public AnnotationTextTheme(AnnotationTextThemeDefinition def, Object[] bindingParameters) {
    // The binding parameters are ignored in this stub, whereas the engine's theme binds them into
    // its query.
    this(def);
  }
}
