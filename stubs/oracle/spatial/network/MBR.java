// Stand-in for the spatial network library's bounding box: the window a network is read in.
package oracle.spatial.network;

import java.util.Arrays;

public class MBR {
  private final double[] low;
  private final double[] high;

  MBR(double[] low, double[] high) {
    this.low = low.clone();
    this.high = high.clone();
  }

  /** Whether the point lies inside the box (in the dimensions both have). */
  boolean contains(double[] p) {
    for (int d = 0; d < low.length && d < p.length; d++)
      if (p[d] < low[d] || p[d] > high[d])
        return false;
    return true;
  }

  public String toString() {
    return "MBR" + Arrays.toString(low) + Arrays.toString(high);
  }
}
