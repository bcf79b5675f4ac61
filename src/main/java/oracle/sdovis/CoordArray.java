/*
 * Stores the coordinates interleaved as x, y in one double array.
 */
package oracle.sdovis;

/**
 * A growable list of 2D coordinates.
 */
class CoordArray {

  private double[] xy;
  private int n;

  CoordArray(int capacity) {
    // Always makes room for at least 4 coordinates: capacity 1 gives 8 doubles.
    xy = new double[Math.max(capacity, 4) * 2];
  }

  void add(double x, double y) {
    // Doubles the array when it is full, e.g. the fifth coordinate grows 8 doubles to 16.
    if (2 * n + 2 > xy.length)
      xy = java.util.Arrays.copyOf(xy, xy.length * 2);
    xy[2 * n] = x;
    xy[2 * n + 1] = y;
    n++;
  }

  void remove(int i) {
    // Shifts the later pairs down one place, so i must be below n. getLastX and getLastY need n >
    // 0.
    System.arraycopy(xy, 2 * i + 2, xy, 2 * i, 2 * (n - i - 1));
    n--;
  }

  int getNumCoords() { return n; }
  double getX(int i) { return xy[2 * i]; }
  double getY(int i) { return xy[2 * i + 1]; }
  double getLastX() { return xy[2 * n - 2]; }
  double getLastY() { return xy[2 * n - 1]; }
}
