// Stand-in for GDAL's feature: field values and a geometry.
package org.gdal.ogr;

public class Feature {
  final FeatureDefn defn;
  final Object[] values;
  Geometry geometry;

  public Feature(FeatureDefn defn) {
    this.defn = defn;
    this.values = new Object[defn.fields.size()];
  }

  public void SetField(String name, int value) {
    set(name, value);
  }

  public void SetField(String name, double value) {
    set(name, value);
  }

  public void SetField(String name, String value) {
    set(name, value);
  }

  private void set(String name, Object value) {
    int i = defn.index(name);
    // An unknown field name is silently ignored here, whereas GDAL reports a "No such field"
    // error.
    if (i >= 0)
      values[i] = value;
  }

  public void SetGeometry(Geometry geometry) {
    this.geometry = geometry;
  }
}
