// Stand-in for GDAL's geometry: a geometry read from WKB (held as a JTS geometry).
package org.gdal.ogr;

import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;

public class Geometry {
  final org.locationtech.jts.geom.Geometry jts;

  private Geometry(org.locationtech.jts.geom.Geometry jts) {
    this.jts = jts;
  }

  /** The geometry of a WKB value; null when the value can't be read. */
  public static Geometry CreateFromWkb(byte[] wkb) {
    if (wkb == null)
      return null;
    try {
      return new Geometry(new WKBReader().read(wkb));
    } catch (ParseException e) {
      return null;
    }
  }
}
