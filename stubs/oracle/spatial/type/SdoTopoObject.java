// Stand-in for the spatial library's custom type mapping of SDO_TOPO_OBJECT: a topology primitive (id and type) of a feature.
package oracle.spatial.type;

import oracle.sql.NUMBER;

public class SdoTopoObject {
  final NUMBER topoId;
  final NUMBER topoType;

  public SdoTopoObject(NUMBER topoId, NUMBER topoType) {
    this.topoId = topoId;
    this.topoType = topoType;
  }
}
