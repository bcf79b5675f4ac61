package oracle.sdovis;

import java.awt.Color;

/**
 * Defaults of map rendering.
 */
public class VisConstants {

  /** The background of a map that sets none. */
  public static final Color DEFAULT_MAP_BACKGROUND = new Color(0xA6, 0xCA, 0xF0);

  private VisConstants() {
  }
}
