package oracle.mapviewer.builder.style.line;

import java.awt.Color;

/**
 * used to wrap the fence attributes
 */
public class FenceModel
{
  public float height;    // the height of the fence
  public float gap;       // the gap between two fence
  public String unit;     // the unit of the height and gap
  public Color  color;    // the color of the fence
}
