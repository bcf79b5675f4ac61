// Stand-in for GDAL's feature definition: the fields of a layer.
package org.gdal.ogr;

import java.util.ArrayList;
import java.util.List;

public class FeatureDefn {
  final List<FieldDefn> fields = new ArrayList<>();

  /** The index of the field of that name (ignoring case), or -1. */
  int index(String name) {
    for (int i = 0; i < fields.size(); i++)
      if (fields.get(i).name.equalsIgnoreCase(name))
        return i;
    return -1;
  }
}
