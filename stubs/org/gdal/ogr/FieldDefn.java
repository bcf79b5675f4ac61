// Stand-in for GDAL's field definition: a name, a type (integer, real or string) and a width.
package org.gdal.ogr;

public class FieldDefn {
  final String name;
  final int type;
  int width;

  public FieldDefn(String name, int type) {
    this.name = name;
    this.type = type;
  }

  public void SetWidth(int width) {
    this.width = width;
  }
}
