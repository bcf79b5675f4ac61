/*
 * Holds an SRID, its SRS object and the bounding box as plain public fields, and writes them as
 * one XML element.
 */
package oracle.lbs.mapcache.config;

import oracle.sdovis.SRS;

/**
 * The coordinate system of a map tile layer: its SRID and the data bounds that the tile mesh
 * covers.
 */
public class CoordinateSystem
{
  public int srid;
  public SRS srs;
  public double minX;
  public double maxX;
  public double minY;
  public double maxY;

  public CoordinateSystem(int srid, SRS srs, double minX, double maxX, double minY, double maxY)
  {
    this.srid = srid;
    this.srs = srs;
    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;
  }

  /**
   * Returns the coordinate_system element of the tile layer definition.
   */
  public String toXMLString()
  {
    // srs is not written; only the SRID and the four bounds appear, each in Java double text such
    // as 180.0.
    return "<coordinate_system srid=\"" + srid + "\" minX=\"" + minX + "\" maxX=\"" + maxX +
           "\" minY=\"" + minY + "\" maxY=\"" + maxY + "\"/>";
  }
}
