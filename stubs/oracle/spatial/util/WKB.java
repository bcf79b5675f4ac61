// Stand-in for the spatial library's WKB codec: Well-Known Binary to and from JGeometry, through JTS.
package oracle.spatial.util;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.geometry.JtsConverter;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKBWriter;

public class WKB {

  public WKB() {
  }

  /** The geometry of a WKB (or extended WKB with SRID) value. */
  public JGeometry toJGeometry(byte[] wkb) throws ParseException {
    if (wkb == null)
      return null;
    Geometry g = new WKBReader().read(wkb);
    return JtsConverter.fromJts(g, g.getSRID(), 3);
  }

  /** The WKB value of a geometry (with Z when the geometry has three dimensions). */
  public byte[] fromJGeometry(JGeometry geom) {
    if (geom == null)
      return null;
    int outDim = geom.getDimensions() >= 3 && geom.getLRMDimension() != 3 ? 3 : 2;
    return new WKBWriter(outDim).write(JtsConverter.toJts(geom));
  }
}
