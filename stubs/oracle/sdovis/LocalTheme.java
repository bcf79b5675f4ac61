// Stand-in for the map rendering engine: a theme of features held in memory.
package oracle.sdovis;

import java.util.List;

import oracle.sdovis.theme.LocalThemeDataProducer;

public class LocalTheme extends Theme {

  public LocalTheme(String name, List features) {
    super(name, null, null);
    LocalThemeDataProducer p = new LocalThemeDataProducer(this);
    p.setStyledFeatures(features);
    producer = p;
  }
}
