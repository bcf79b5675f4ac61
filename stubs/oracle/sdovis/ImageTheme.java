// Stand-in for the map rendering engine: an image theme (its images are read, not drawn).
package oracle.sdovis;

import java.awt.geom.Rectangle2D;

import oracle.sdovis.theme.ImageThemeDefinition;

public class ImageTheme extends Theme {

  public ImageTheme(ImageThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.ImageThemeProducer(this) {
      /** The renderer asks for the full extent with a null window; the producer takes an infinite one. */
      public int prepareData(Rectangle2D window, VisContext vc) throws DataException {
        return super.prepareData(window != null ? window : new Rectangle2D.Double(-Double.MAX_VALUE,
          -Double.MAX_VALUE, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY), vc);
      }
    };
  }
}
