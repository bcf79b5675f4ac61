// Stand-in for the spatial library's custom type mapping of SDO_TGL_OBJECT_ARRAY.
package oracle.spatial.type;

public class SdoTglObjectArray {
  final SdoTglObject[] objects;

  public SdoTglObjectArray(SdoTglObject[] objects) {
    this.objects = objects;
  }
}
