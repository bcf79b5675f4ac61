// Stand-in for the map rendering engine: the features of a topology theme (topology geometries are not read here: it yields none).
package oracle.sdovis.theme;

import java.sql.Connection;
import java.util.ArrayList;

import oracle.sdovis.Proj;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

public class TopologyThemeProducer extends LocalThemeDataProducer {

  private Object[] bindingParameters;

  public TopologyThemeProducer(Theme theme) {
    super(theme);
  }

  public void setBindingParameters(Object[] params) {
    bindingParameters = params;
  }

  /** Adds the features of the predefined topology theme to the set; returns the new count. */
  public int processPredefinedQuery(Connection conn, boolean transformSrid, double xl, double yl,
                                    double xh, double yh, ArrayList featureSet, Proj proj,
                                    boolean geodetic, int count, VisContext vc) {
    // This stub ignores the connection, window and projection, and adds only the features already
    // set on it.
    StyledFeatureI[] fs = getStyledFeatures();
    for (StyledFeatureI f : fs)
      featureSet.add(f);
    return count + fs.length;
  }
}
