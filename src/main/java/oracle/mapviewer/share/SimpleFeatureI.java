/*
 * Lets code read a feature's JGeometry and swap in another one, such as a simplified copy, without
 * knowing the feature's class.
 */
package oracle.mapviewer.share;

import oracle.spatial.geometry.JGeometry;

/**
 * A feature of a feature group: what the feature pumps and the geometry
 * simplifier hand on. Its geometry can be replaced (by a simplified one).
 */
public interface SimpleFeatureI
{
  JGeometry getGeometry();

  void setGeometry(JGeometry geometry);
}
