// Stand-in for the spatial library's custom type mapping of SDO_GEOMETRY: carries the database's geometry value.
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class SdoGeometry implements ORAData, ORADataFactory {
  private static final SdoGeometry FACTORY = new SdoGeometry();

  private STRUCT struct;

  public SdoGeometry() {
  }

  public static ORADataFactory getORADataFactory() {
    return FACTORY;
  }

  public ORAData create(Datum d, int sqlType) throws SQLException {
    if (d == null)
      return null;
    if (!(d instanceof STRUCT))
      throw new SQLException("Not an SDO_GEOMETRY value: " + d.getClass().getName());
    SdoGeometry g = new SdoGeometry();
    g.struct = (STRUCT) d;
    return g;
  }

  public Datum toDatum(Connection conn) throws SQLException {
    return struct;
  }
}
