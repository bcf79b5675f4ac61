/*
 * Static helpers with no shared state: a geometric scale series for zoom levels, a mapping from
 * format names to image format codes, and the ordinates of a shape as a space-separated string.
 */
package oracle.lbs.mapcache.util;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Helpers of the map tile server: scale series of zoom levels, image format codes, and bounds as
 * text.
 */
public class Util
{
  /**
   * Returns nlevels scales from the largest scale (level 0, least detail) down to the smallest
   * (the last level, most detail), each level dividing the scale by the same factor.
   * @param minScale the smallest scale denominator
   * @param maxScale the largest scale denominator
   * @param nlevels number of zoom levels
   */
  public static double[] calcScaleSeries(double minScale, double maxScale, int nlevels)
  {
    if (nlevels <= 0)
      return new double[0];
    double[] scales = new double[nlevels];
    // A single level gets the largest scale only.
    if (nlevels == 1)
    {
      scales[0] = maxScale;
      return scales;
    }
    // Each step multiplies by the same ratio: from 1000000 down to 1000 over 4 levels gives a
    // ratio of 0.1 and the scales 1000000, 100000, 10000 and 1000.
    double ratio = Math.pow(minScale / maxScale, 1.0 / (nlevels - 1));
    scales[0] = maxScale;
    for (int i = 1; i < nlevels - 1; i++)
      scales[i] = scales[i - 1] * ratio;
    // Both ends are assigned directly, so rounding in the repeated products cannot move them.
    scales[nlevels - 1] = minScale;
    return scales;
  }

  /**
   * Returns the image format code of a format name, such as PNG, PNG_STREAM or png: 7 GIF,
   * 22 JPEG, 26 PNG8 and 14 (PNG stream) for PNG, a missing or any other name.
   */
  public static int getImageFormat(String format)
  {
    if (format == null)
      return 14;
    String f = format.trim().toUpperCase();
    // The _STREAM suffix is dropped before matching, so JPEG_STREAM maps like JPEG to 22.
    if (f.endsWith("_STREAM"))
      f = f.substring(0, f.length() - "_STREAM".length());
    if (f.equals("GIF"))
      return 7;
    if (f.equals("JPEG") || f.equals("JPG"))
      return 22;
    if (f.equals("PNG8"))
      return 26;
    return 14;
  }

  /**
   * Returns the ordinates of a bound separated by spaces: "minx miny maxx maxy" for a rectangle,
   * the vertices in order for any other shape.
   */
  public static String getOrdinates(Shape bound)
  {
    if (bound == null)
      return "";
    if (bound instanceof Rectangle2D)
    {
      Rectangle2D r = (Rectangle2D) bound;
      // A 10 by 5 rectangle at the origin gives 0.0 0.0 10.0 5.0.
      return r.getMinX() + " " + r.getMinY() + " " + r.getMaxX() + " " + r.getMaxY();
    }
    StringBuffer sb = new StringBuffer();
    double[] c = new double[6];
    // Only move-to and line-to points are listed, in the shape's own path order; curve and close
    // segments add nothing.
    for (PathIterator pi = bound.getPathIterator(null); !pi.isDone(); pi.next())
    {
      int seg = pi.currentSegment(c);
      if (seg == PathIterator.SEG_MOVETO || seg == PathIterator.SEG_LINETO)
      {
        if (sb.length() > 0)
          sb.append(' ');
        sb.append(c[0]).append(' ').append(c[1]);
      }
    }
    return sb.toString();
  }
}
