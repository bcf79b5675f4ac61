/*
 * Accumulates statistics about a theme's data one geometry at a time through addGeometry, which
 * ThemeUtils calls while scanning a table. The caller sets the feature count separately with
 * setSize. The type map and the extent stay null until the first geometry, or the first one with a
 * box, arrives.
 */
package oracle.sdovis.theme;

import java.util.Map;
import java.util.TreeMap;

/**
 * What a theme's data holds: its number of features and, in full, their extent, the number of
 * each geometry type and of vertices.
 */
public class ThemeStatistics {

  private String theme;
  private long size;
  private double[] extent;
  private Map<String, Long> geometryTypes;
  private long vertices;

  public ThemeStatistics() {
  }

  public String getTheme() { return theme; }
  public void setTheme(String v) { theme = v; }
  public long getSize() { return size; }
  public void setSize(long v) { size = v; }
  /** minX, minY, maxX, maxY; null when not computed. */
  public double[] getExtent() { return extent; }
  public void setExtent(double[] v) { extent = v; }
  public Map<String, Long> getGeometryTypes() { return geometryTypes; }
  public long getVertices() { return vertices; }

  /**
   * The mbr holds the minimums of every dimension followed by the maximums, so d = length / 2 is
   * where the maximums start. For example, the 3D box {1, 2, 0, 5, 6, 9} gives d = 3 and
   * contributes minX 1, minY 2, maxX 5, maxY 6.
   */
  void addGeometry(String type, int nVertices, double[] mbr) {
    if (geometryTypes == null)
      geometryTypes = new TreeMap<String, Long>();
    // The TreeMap keeps the type names sorted, and merge adds 1 to the type's count or starts it
    // at 1.
    geometryTypes.merge(type, 1L, Long::sum);
    vertices += nVertices;
    // The type and vertices are counted even when there is no box; only the extent depends on it.
    if (mbr == null)
      return;
    int d = mbr.length / 2;
    if (extent == null)
      extent = new double[] { mbr[0], mbr[1], mbr[d], mbr[d + 1] };
    else {
      extent[0] = Math.min(extent[0], mbr[0]);
      extent[1] = Math.min(extent[1], mbr[1]);
      extent[2] = Math.max(extent[2], mbr[d]);
      extent[3] = Math.max(extent[3], mbr[d + 1]);
    }
  }
}
