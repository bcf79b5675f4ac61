/*
 * Simplifies the geometries of the features in a FeatureGroup in place. applySimplification first
 * turns the threshold into a distance: either a percentage of the overall extent of all features
 * or the threshold itself. It then replaces each non-point geometry with its simplified form,
 * using spheroid parameters when the coordinate system is geodetic. Failures are logged per
 * feature and leave that geometry unchanged.
 */
package oracle.lbs.util;

import java.util.List;
import java.util.logging.Logger;

import oracle.mapviewer.share.FeatureGroup;
import oracle.mapviewer.share.SimpleFeatureI;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRS;
import oracle.spatial.geometry.JGeometry;

/**
 * Simplifies the geometries of a group of features, such as features exported to GeoJSON.
 */
public class GeometrySimplifier
{
  /** The threshold is a percentage of the larger side of the features' extent. */
  public static final int THRESHOLD_PERCENT = 2;

  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPVIEWER);

  FeatureGroup features;

  public GeometrySimplifier(FeatureGroup features)
  {
    this.features = features;
  }

  /**
   * Replaces the geometry of each feature with its simplification. A geometry that cannot be
   * simplified, or that simplification would empty, is kept as it is.
   * @param threshold the simplification threshold
   * @param thresholdType THRESHOLD_PERCENT, or another value for a distance (in the data's units,
   *        or in meters for geodetic data)
   * @param srs the coordinate system of the features, or null
   * @return the features
   */
  public List<SimpleFeatureI> applySimplification(double threshold, int thresholdType, SRS srs)
  {
    List<SimpleFeatureI> list = features.getFeatures();
    double distance = threshold;
    boolean geodeticMeters = false;
    if (thresholdType == THRESHOLD_PERCENT)
    {
      double[] extent = null;
      for (SimpleFeatureI f : list)
      {
        JGeometry g = f.getGeometry();
        if (g == null)
          continue;
        double[] mbr = g.getMBR();
        // The MBR holds all minimum ordinates, then all maximums, so d indexes the first maximum:
        // a 2D box of length 4 has minX, minY at 0, 1 and maxX, maxY at 2, 3; for 3D (length 6) d
        // is 3.
        int d = mbr.length / 2;
        if (extent == null)
          extent = new double[] { mbr[0], mbr[1], mbr[d], mbr[d + 1] };
        else
        {
          extent[0] = Math.min(extent[0], mbr[0]);
          extent[1] = Math.min(extent[1], mbr[1]);
          extent[2] = Math.max(extent[2], mbr[d]);
          extent[3] = Math.max(extent[3], mbr[d + 1]);
        }
      }
      if (extent == null)
        return list;
      // Example: threshold 2 over an extent 500 wide and 200 tall gives 2 / 100 * 500 = 10 units.
      distance = threshold / 100.0 * Math.max(extent[2] - extent[0], extent[3] - extent[1]);
    }
    else
    {
      geodeticMeters = srs != null && srs.isGeodetic() && srs.getSpheroid() != null;
    }
    // A zero or negative distance, such as from threshold 0 or from features that all lie at one
    // point, leaves every geometry untouched.
    if (distance <= 0)
      return list;

    for (SimpleFeatureI f : list)
    {
      JGeometry g = f.getGeometry();
      if (g == null || g.isPoint())
        continue;
      try
      {
        // The spheroid form is used only on the direct-distance path with a geodetic SRS that has
        // a spheroid; a percentage-derived distance is always applied in the data's own units.
        JGeometry s = geodeticMeters ?
          g.simplify(distance, srs.getSpheroid().getSemiMajorAxis(), srs.getSpheroid().getFlattening()) :
          g.simplify(distance);
        if (s != null && s.getOrdinatesArray() != null && s.getOrdinatesArray().length > 0)
          f.setGeometry(s);
      }
      catch (Exception e)
      {
        log.warning("Failed to simplify a geometry: " + e.getMessage());
      }
    }
    return list;
  }
}
