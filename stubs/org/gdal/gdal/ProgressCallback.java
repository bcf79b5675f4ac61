// Stand-in for GDAL's progress callback: told how far an operation has come (0 to 1); a return of 0 stops it.
package org.gdal.gdal;

public class ProgressCallback {
  public int run(double dfComplete, String pszMessage) {
    return 1;
  }
}
