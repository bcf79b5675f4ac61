// Stand-in for GDAL's raster dataset: an image read through Java image I/O, or a raster written by the GeoRaster driver.
package org.gdal.gdal;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * delete does nothing in this stub, unlike GDAL, where it closes the dataset and frees its native
 * handle.
 */
public class Dataset {
  private final String description;
  final File file;
  final BufferedImage image;
  private double[] geoTransform;

  Dataset(String description, File file, BufferedImage image, double[] geoTransform) {
    this.description = description;
    this.file = file;
    this.image = image;
    this.geoTransform = geoTransform;
  }

  /** Band i, counted from 1; null when there is no such band. */
  public Band GetRasterBand(int i) {
    if (image == null || i < 1 || i > getRasterCount())
      return null;
    return new Band(image.getSampleModel().getDataType());
  }

  public int getRasterCount() {
    return image == null ? 0 : image.getRaster().getNumBands();
  }

  /** The affine transform from pixel to map coordinates; the identity (with Y down) when the image has none. */
  public double[] GetGeoTransform() {
    return geoTransform == null ? new double[] { 0, 1, 0, 0, 0, 1 } : geoTransform.clone();
  }

  public int SetGeoTransform(double[] transform) {
    geoTransform = transform == null ? null : transform.clone();
    return 0;
  }

  public String GetDescription() {
    return description;
  }

  public void delete() {
  }
}
