// Stand-in for the map rendering engine: features held in memory for a theme.
package oracle.sdovis.theme;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import oracle.sdovis.LocalTheme;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

/**
 * Keeps features in one list that the setters replace wholesale; prepareData ignores its window
 * and context and only reports the current count, while selection and the data MBR test each
 * feature's geometry MBR, skipping features without one.
 */
public class LocalThemeDataProducer implements ThemeDataProducer {

  private final Theme theme;
  private final ArrayList<StyledFeatureI> features = new ArrayList<StyledFeatureI>();

  public LocalThemeDataProducer(Theme theme) {
    this.theme = theme;
  }

  public Theme getTheme() { return theme; }
  public int prepareData(Rectangle2D queryWin, VisContext vc) { return features.size(); }
  public void postPreparation(VisContext vc) { }
  public int size() { return features.size(); }
  public StyledFeatureI getStyledFeature(int idx) { return features.get(idx); }
  public StyledFeatureI[] getStyledFeatures() { return features.toArray(new StyledFeatureI[0]); }

  public void setStyledFeatures(StyledFeatureI[] sfs) {
    features.clear();
    if (sfs != null)
      for (StyledFeatureI f : sfs)
        features.add(f);
  }

  public void setStyledFeatures(List sfs) {
    features.clear();
    if (sfs != null)
      for (Object f : sfs)
        features.add((StyledFeatureI) f);
  }

  public StyledFeatureI[] getSelectedFeatures(Rectangle2D window) {
    ArrayList<StyledFeatureI> sel = new ArrayList<StyledFeatureI>();
    for (StyledFeatureI f : features) {
      double[] m = f.getGeometry() == null ? null : f.getGeometry().getMBR();
      if (m != null && window.intersects(m[0], m[1], Math.max(m[2] - m[0], 1e-12), Math.max(m[3] - m[1], 1e-12)))
        sel.add(f);
    }
    return sel.toArray(new StyledFeatureI[0]);
  }

  public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D window, String name) {
    List<StyledFeatureI> sel = java.util.Arrays.asList(getSelectedFeatures(window));
    return new LocalTheme(name, sel);
  }

  public double[] getDataMBR() {
    double[] r = null;
    for (StyledFeatureI f : features) {
      double[] m = f.getGeometry() == null ? null : f.getGeometry().getMBR();
      if (m == null)
        continue;
      if (r == null)
        r = m.clone();
      else {
        r[0] = Math.min(r[0], m[0]);
        r[1] = Math.min(r[1], m[1]);
        r[2] = Math.max(r[2], m[2]);
        r[3] = Math.max(r[3], m[3]);
      }
    }
    return r;
  }

  public StyledFeatureI getNewStyledFeatureInstance() { return new StyledFeature(); }
  public void destroy() { features.clear(); }
  public void abort() { }
}
