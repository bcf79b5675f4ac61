/*
 * Only a holder for the nested theme descriptor; the private constructor means no BaseMap instance
 * is made.
 */
package oracle.sdovis;

/**
 * A base map: its themes, in drawing order.
 */
public class BaseMap {

  /** A theme of a base map, by name. */
  public static class PredefinedThemeDesc {
    private final String name;

    public PredefinedThemeDesc(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  private BaseMap() {
  }
}
