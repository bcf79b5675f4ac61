package oracle.sdovis.stream;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import oracle.mapviewer.share.FeatureGroup;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.Theme;

/**
 * The features of a registered spatial data provider (property providerid, and the provider's
 * runtime parameters).
 */
public class CustomSource extends SpatialSource {

  private SDataProvider provider() {
    return SDataProviderMgr.getProviderInstance(props.getProperty("providerid"));
  }

  /** The attribute names that the provider lists for the parameters. */
  public String[] getAttributes() {
    SDataProvider p = provider();
    Field[] f = p == null ? null : p.getAttributeList(props);
    if (f == null)
      return null;
    ArrayList<String> names = new ArrayList<String>();
    for (Field x : f)
      names.add(x.getName());
    return names.toArray(new String[0]);
  }

  /** Not known: providers report no extent. */
  public Rectangle2D getSpatialExtent() {
    return null;
  }

  /** Providers are not run by the map stand-in: no theme. */
  public Theme getTheme() {
    return null;
  }

  /** Providers hand no features to this program: an empty group. */
  public FeatureGroup getFeatures(Rectangle2D window) {
    FeatureGroup fg = new FeatureGroup(props.getProperty("providerid"));
    fg.setSrid(getSRID());
    return fg;
  }
}
