/*
 * Holds a line style's color, width, dash pattern, their units and a fence model, with static
 * helpers that turn a dash array into comma-separated text and back.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;
import java.util.ArrayList;

import oracle.sdovis.util.Util;

/**
 * Helper class holding the values of a line style.
 */

public class LineModel {
  public Color color;
  public float width;
  public String widthUnit = null;
  public String dash;
  public String dashUnit = null;
  public FenceModel fence;

  public static String dashToString(float[] dash) {
    String _dash = "";
    // Example: {4.0f, 2.0f} becomes "4.0,2.0"; a null or empty array gives "".
    if (dash == null || dash.length == 0) {
      return _dash;
    }

    int i = 0;
    for (; i < dash.length - 1; i++) {
      _dash += dash[i] + ",";
    }
    _dash += dash[dash.length - 1] + "";
    return _dash;
  }

  public static float[] stringToDash(String d) {
    ArrayList al = Util.splitBy(d, ",");
    if (al == null || al.size() == 0) {
      return null;
    }

    float[] res = new float[al.size()];
    for (int i = 0; i < al.size(); i++) {
      String v = (String)al.get(i);
      if (v != null) {
        v = v.trim();
      }
      // Each part is trimmed before parsing, so " 4, 2" gives {4.0, 2.0}; a non-numeric part
      // throws NumberFormatException.
      res[i] = Float.parseFloat(v);
    }

    return res;
  }
}
