// Stand-in for the spatial library's GeoRaster object: the SDO_GEORASTER value's spatial extent and metadata.
package oracle.spatial.georaster;

import java.sql.SQLException;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.Datum;
import oracle.sql.STRUCT;
import oracle.xdb.XMLType;

public class JGeoRaster {
  private final JGeometry spatialExtent;
  private final JGeoRasterMeta metadata;

  /** Reads an SDO_GEORASTER value (raster type, spatial extent, raster data table, raster id, metadata): its extent and metadata. */
  public JGeoRaster(STRUCT geor) throws SQLException {
    Datum[] a = geor.getOracleAttributes();
    spatialExtent = a[1] == null ? null : JGeometry.load((STRUCT) a[1]);
    String xml = a[4] == null ? null : a[4] instanceof XMLType ? ((XMLType) a[4]).getStringVal() : a[4].stringValue();
    metadata = xml == null || xml.trim().isEmpty() ? null : new JGeoRasterMeta(xml);
  }

  public JGeometry getSpatialExtent() {
    return spatialExtent;
  }

  public JGeoRasterMeta getMetadataObject() {
    return metadata;
  }
}
