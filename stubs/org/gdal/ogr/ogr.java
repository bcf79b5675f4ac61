// Stand-in for GDAL's Java bindings (vector part), whose native library can't be had here: offers the "ESRI Shapefile" driver, written in Java.
package org.gdal.ogr;

public class ogr {
  public static final int OFTInteger = 0;
  public static final int OFTReal = 2;
  public static final int OFTString = 4;

  private static final Driver[] DRIVERS = { new Driver("ESRI Shapefile") };

  private ogr() {
  }

  /**
   * Does nothing in this stub, unlike GDAL, which registers all its vector drivers here.
   */
  public static void RegisterAll() {
  }

  public static int GetDriverCount() {
    return DRIVERS.length;
  }

  public static Driver GetDriver(int i) {
    return i >= 0 && i < DRIVERS.length ? DRIVERS[i] : null;
  }

  /** The driver of that name, or null when it is not offered. */
  public static Driver GetDriverByName(String name) {
    for (Driver d : DRIVERS)
      if (d.getName().equalsIgnoreCase(name))
        return d;
    return null;
  }
}
