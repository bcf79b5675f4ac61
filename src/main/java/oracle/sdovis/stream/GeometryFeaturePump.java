package oracle.sdovis.stream;

import java.awt.geom.Rectangle2D;

import oracle.mapviewer.share.FeatureGroup;
import oracle.mapviewer.share.SimpleFeatureI;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

/**
 * Reads the features of a theme within a window on its own thread, into a feature group.
 */
public class GeometryFeaturePump extends Thread {

  private final Theme theme;
  private final VisContext vc;
  private final Rectangle2D window;
  private final FeatureGroup features;
  private volatile boolean successful;

  public GeometryFeaturePump(Theme theme, VisContext vc, Rectangle2D window) {
    this.theme = theme;
    this.vc = vc;
    this.window = window;
    this.features = new FeatureGroup(theme.getName());
  }

  public void run() {
    try {
      theme.prepareData(window, vc);
      StyledFeatureI[] fs = theme.getStyledFeatures();
      features.setSrid(theme.getSRID());
      for (int i = 0; fs != null && i < fs.length; i++)
        if (fs[i] instanceof SimpleFeatureI)
          features.addFeature((SimpleFeatureI) fs[i]);
      successful = true;
    } catch (Exception e) {
      successful = false;
    }
  }

  public Theme getTheme() { return theme; }
  public FeatureGroup getFeatures() { return features; }
  public boolean isSuccessful() { return successful; }
}
