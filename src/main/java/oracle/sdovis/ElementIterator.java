/*
 * Reads the element info as triplets of 1-based ordinate offset, element type and interpretation.
 * Each element's coordinate count comes from where the next element starts. Call next before
 * reading the fields, which hold the current element until the next call.
 */
package oracle.sdovis;

/**
 * Walks the simple elements of a geometry's element info: for each, where its ordinates start,
 * how many coordinates it has, its element type and interpretation.
 */
class ElementIterator {

  private final int[] elemInfo;
  private final int nOrds;
  private final int dim;
  /**
   * Starts one triplet before the array, so the first next lands on triplet 0.
   */
  private int triplet = -3;

  /** Index of the element's first ordinate. */
  int ord_offset;
  /** Number of coordinates of the element. */
  int nCoord;
  /** The element type as stored. */
  int original_etype;
  /** The interpretation: 1 straight lines, 2 arcs, 3 rectangle, 4 circle. */
  int eitpr;

  ElementIterator(JSDOGeometry geom) {
    elemInfo = geom.getElemInfo();
    double[] ords = geom.getOrdinatesArray();
    nOrds = ords == null ? 0 : ords.length;
    dim = geom.getDimensions();
  }

  /** Moves to the next simple element, skipping compound headers; false at the end. */
  boolean next() {
    if (elemInfo == null)
      return false;
    while (true) {
      triplet += 3;
      // A trailing partial triplet is ignored.
      if (triplet + 2 >= elemInfo.length)
        return false;
      int etype = elemInfo[triplet + 1];
      if (etype == 4 || etype == 1005 || etype == 2005)
        continue;
      ord_offset = elemInfo[triplet] - 1;
      int end = nOrds;
      // The element ends at the first later triplet that starts past it, or else at the end of the
      // ordinates. For 10 2D ordinates and info {1,2,1, 7,2,1}, the offsets are 0 and 6, with 3
      // and 2 coordinates.
      for (int k = triplet + 3; k + 2 < elemInfo.length; k += 3)
        if (elemInfo[k] - 1 > ord_offset) {
          end = elemInfo[k] - 1;
          break;
        }
      nCoord = (end - ord_offset) / dim;
      original_etype = etype;
      eitpr = elemInfo[triplet + 2];
      return true;
    }
  }
}
