// Stand-in for GDAL's vector driver: the shapefile driver, whose data source is a folder of shapefiles.
package org.gdal.ogr;

import java.io.File;

public class Driver {
  private final String name;

  Driver(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** A data source writing into the folder (made if missing); null when it can't be made. */
  public DataSource CreateDataSource(String path) {
    File dir = new File(path);
    if (!dir.isDirectory() && !dir.mkdirs())
      return null;
    return new DataSource(dir);
  }
}
