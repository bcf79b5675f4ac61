// Stand-in for the map rendering engine: what feeds a theme its features.
package oracle.sdovis.theme;

import java.awt.geom.Rectangle2D;

import oracle.sdovis.DataException;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;

public interface ThemeDataProducer {

  Theme getTheme();

  /** Loads the features within the query window (null: all); returns how many. */
  int prepareData(Rectangle2D queryWin, VisContext vc) throws DataException;

  void postPreparation(VisContext vc);

  int size();

  StyledFeatureI getStyledFeature(int idx);

  StyledFeatureI[] getStyledFeatures();

  void setStyledFeatures(StyledFeatureI[] sfs);

  StyledFeatureI[] getSelectedFeatures(Rectangle2D window);

  LocalTheme getSelectedFeaturesAsTheme(Rectangle2D window, String name);

  /** minx, miny, maxx, maxy of the loaded features, or null. */
  double[] getDataMBR();

  StyledFeatureI getNewStyledFeatureInstance();

  void destroy();

  void abort();
}
