// Stand-in for the map rendering engine: the settings of a map legend.
package oracle.sdovis;

import java.awt.Color;

/**
 * The settings are only stored in this stub: nothing reads them and no legend is drawn, whereas
 * the engine draws the legend on the map.
 */
public class Legend {

  private Color background;
  private Color borderColor;
  private int profile;
  private String positionHint;

  public Legend() {
  }

  public void setBackground(Color c) { background = c; }
  public void setBorderColor(Color c) { borderColor = c; }
  public void setProfile(int p) { profile = p; }
  public void setPositionHint(String h) { positionHint = h; }
}
