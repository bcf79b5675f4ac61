// Stand-in for the spatial library's custom type mapping of SDO_TGL_OBJECT: a child feature (layer id and feature id) of a feature.
package oracle.spatial.type;

import oracle.sql.NUMBER;

public class SdoTglObject {
  final NUMBER layerId;
  final NUMBER featureId;

  public SdoTglObject(NUMBER layerId, NUMBER featureId) {
    this.layerId = layerId;
    this.featureId = featureId;
  }
}
