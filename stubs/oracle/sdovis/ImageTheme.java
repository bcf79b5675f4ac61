// Stand-in for the map rendering engine: an image theme.
package oracle.sdovis;

import oracle.sdovis.theme.ImageThemeDefinition;

public class ImageTheme extends Theme {

  public ImageTheme(ImageThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.ImageThemeProducer(this);
  }
}
