// Stand-in for GDAL's vector data source: a folder that gets one shapefile a layer, written when the data source is closed.
package org.gdal.ogr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataSource {
  private final File dir;
  private final List<Layer> layers = new ArrayList<>();

  DataSource(File dir) {
    this.dir = dir;
  }

  /** A new layer (name.shp, .shx, .dbf); null when a shapefile of that name already exists. */
  public Layer CreateLayer(String name) {
    for (String ext : new String[] { "shp", "shx", "dbf" })
      if (new File(dir, name + "." + ext).exists())
        return null;
    Layer l = new Layer(new File(dir, name));
    layers.add(l);
    return l;
  }

  /** Closes the data source, writing its layers. */
  public void delete() {
    for (Layer l : layers) {
      try {
        l.write();
      } catch (IOException e) {
        System.err.println("ERROR: writing " + l.base + ": " + e.getMessage());
      }
    }
    layers.clear();
  }
}
