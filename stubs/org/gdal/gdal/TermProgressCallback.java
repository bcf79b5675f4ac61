// Stand-in for GDAL's terminal progress callback: prints the progress in steps of ten percent.
package org.gdal.gdal;

public class TermProgressCallback extends ProgressCallback {
  private int lastTenth = -1;

  public int run(double dfComplete, String pszMessage) {
    int tenth = (int) Math.floor(dfComplete * 10);
    while (lastTenth < tenth && lastTenth < 10) {
      lastTenth++;
      System.out.print(lastTenth == 10 ? "100 - done.\n" : lastTenth * 10 + "...");
    }
    System.out.flush();
    return 1;
  }
}
