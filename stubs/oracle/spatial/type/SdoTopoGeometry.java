// Stand-in for the spatial library's custom type mapping of SDO_TOPO_GEOMETRY: a feature of a topology layer, and its constructor that records the feature's primitives.
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.CHAR;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

public class SdoTopoGeometry implements ORAData {
  private final Connection conn;
  private int tgType;
  private long tgId;
  private long tgLayerId;
  private long topologyId;

  public SdoTopoGeometry(Connection conn) {
    this.conn = conn;
  }

  /** A new feature of the layer (topology, table, column) made of topology primitives (face, edge and node ids with their types). */
  public SdoTopoGeometry sdoTopoGeometry(CHAR topology, CHAR table, CHAR column, NUMBER tgType,
      SdoTopoObjectArray topoIds, SdoTopoGeometry[] out) throws SQLException {
    SdoTopoGeometry g = newFeature(topology, table, column, tgType);
    for (SdoTopoObject o : topoIds.objects)
      if (o != null)
        g.relate(topology.stringValue(), o.topoId.longValue(), o.topoType.intValue());
    if (out != null && out.length > 0)
      out[0] = g;
    return g;
  }

  /** A new feature of a parent layer made of features of its child layer (layer id and feature id each). */
  public SdoTopoGeometry sdoTopoGeometry(CHAR topology, CHAR table, CHAR column, NUMBER tgType,
      SdoTglObjectArray features, SdoTopoGeometry[] out) throws SQLException {
    SdoTopoGeometry g = newFeature(topology, table, column, tgType);
    for (SdoTglObject o : features.objects)
      if (o != null)
        g.relate(topology.stringValue(), o.featureId.longValue(), o.layerId.intValue());
    if (out != null && out.length > 0)
      out[0] = g;
    return g;
  }

  private SdoTopoGeometry newFeature(CHAR topology, CHAR table, CHAR column, NUMBER tgType) throws SQLException {
    SdoTopoGeometry g = new SdoTopoGeometry(conn);
    g.tgType = tgType.intValue();
    try (PreparedStatement ps = conn.prepareStatement("SELECT TOPOLOGY_ID, TG_LAYER_ID FROM USER_SDO_TOPO_METADATA"
        + " WHERE TOPOLOGY = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
      ps.setString(1, topology.stringValue());
      ps.setString(2, table.stringValue());
      ps.setString(3, column.stringValue());
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next())
          throw new SQLException("Layer " + table.stringValue() + "." + column.stringValue()
              + " is not registered with topology " + topology.stringValue());
        g.topologyId = rs.getLong(1);
        g.tgLayerId = rs.getLong(2);
      }
    }
    try (PreparedStatement ps = conn.prepareStatement(
        "SELECT COALESCE(MAX(TG_ID), 0) + 1 FROM " + topology.stringValue() + "_RELATION$ WHERE TG_LAYER_ID = ?")) {
      ps.setLong(1, g.tgLayerId);
      try (ResultSet rs = ps.executeQuery()) {
        rs.next();
        g.tgId = rs.getLong(1);
      }
    }
    return g;
  }

  private void relate(String topology, long topoId, int topoType) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement(
        "INSERT INTO " + topology + "_RELATION$ (TG_LAYER_ID, TG_ID, TOPO_ID, TOPO_TYPE) VALUES (?, ?, ?, ?)")) {
      ps.setLong(1, tgLayerId);
      ps.setLong(2, tgId);
      ps.setLong(3, topoId);
      ps.setInt(4, topoType);
      ps.executeUpdate();
    }
  }

  public Datum toDatum(Connection c) throws SQLException {
    return new STRUCT(StructDescriptor.createDescriptor("MDSYS.SDO_TOPO_GEOMETRY", c), c,
        new Object[] { new NUMBER(tgType), new NUMBER(tgId), new NUMBER(tgLayerId), new NUMBER(topologyId) });
  }
}
