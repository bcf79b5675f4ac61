// Stand-in for the spatial library's custom type mapping of SDO_TOPO_OBJECT_ARRAY.
package oracle.spatial.type;

public class SdoTopoObjectArray {
  final SdoTopoObject[] objects;

  public SdoTopoObjectArray(SdoTopoObject[] objects) {
    this.objects = objects;
  }
}
