// Stand-in for GDAL's Java bindings (raster part), whose native library can't be had here: opens image files through Java image I/O and offers the GeoRaster driver through the database stand-in.
package org.gdal.gdal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

public class gdal {
  /** Error class of GDAL's error calls: an application error, a failed open. */
  static final int CPLE_AppDefined = 1;
  static final int CPLE_OpenFailed = 4;

  private static String lastErrorMsg = "";
  private static int lastErrorNo = 0;

  private gdal() {
  }

  /**
   * Registers nothing in this stub, unlike GDAL, which registers all its raster drivers here.
   */
  public static void AllRegister() {
  }

  public static void GDALDestroyDriverManager() {
  }

  /** The driver of that short name: only "GeoRaster" (any case) is offered; null otherwise. */
  public static Driver GetDriverByName(String name) {
    if (name != null && name.equalsIgnoreCase("georaster"))
      return new Driver("GeoRaster");
    error(CPLE_AppDefined, "Driver " + name + " is not available.");
    return null;
  }

  /** Opens an image file readable by Java image I/O (with its world file, if any); null, with the error recorded, otherwise. */
  public static Dataset Open(String name) {
    File f = new File(name);
    if (!f.isFile()) {
      error(CPLE_OpenFailed, name + ": No such file or directory");
      return null;
    }
    BufferedImage img;
    try {
      img = ImageIO.read(f);
    } catch (IOException e) {
      error(CPLE_OpenFailed, name + ": " + e.getMessage());
      return null;
    }
    if (img == null) {
      error(CPLE_OpenFailed, "`" + name + "' not recognized as a supported file format.");
      return null;
    }
    return new Dataset(name, f, img, worldFile(f));
  }

  /** The geotransform of the image's world file (.wld, or the extension's first and last letters plus "w"), or null. */
  private static double[] worldFile(File image) {
    String n = image.getName();
    int dot = n.lastIndexOf('.');
    String base = dot < 0 ? n : n.substring(0, dot);
    String ext = dot < 0 ? "" : n.substring(dot + 1);
    String[] candidates = ext.length() >= 2
        ? new String[] { ext.charAt(0) + "" + ext.charAt(ext.length() - 1) + "w", ext + "w", "wld" }
        : new String[] { "wld" };
    File[] siblings = image.getAbsoluteFile().getParentFile().listFiles();
    if (siblings == null)
      return null;
    for (String c : candidates)
      for (File s : siblings)
        if (s.getName().equalsIgnoreCase(base + "." + c)) {
          try {
            List<String> lines = Files.readAllLines(s.toPath());
            double[] v = new double[6];
            int k = 0;
            for (String l : lines)
              if (!l.trim().isEmpty() && k < 6)
                v[k++] = Double.parseDouble(l.trim());
            if (k < 6)
              return null;
            // world file: A, D, B, E, C, F of the pixel centre; geotransform: corner origin
            return new double[] { v[4] - v[0] / 2 - v[2] / 2, v[0], v[2], v[5] - v[1] / 2 - v[3] / 2, v[1], v[3] };
          } catch (IOException | NumberFormatException e) {
            return null;
          }
        }
    return null;
  }

  static void error(int no, String msg) {
    lastErrorNo = no;
    lastErrorMsg = msg;
  }

  public static String GetLastErrorMsg() {
    return lastErrorMsg;
  }

  public static int GetLastErrorNo() {
    return lastErrorNo;
  }
}
