/*
 * Draws several member styles over one another, in the order the collection model lists their
 * names. resolveStyles turns each name into a style from the cache, and apply then draws each
 * resolved member whose shape setting fits the feature's geometry type.
 */
package oracle.sdovis.stylex;

import java.sql.Connection;

import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.style.Style;

/**
 * A collection style: several styles drawn over each other.
 */
public class CollectionStyle extends AdvancedStyle {

  public CollectionStyle(CollectionStyleModel model) {
    super(model);
  }

  public CollectionStyle() {
    this(new CollectionStyleModel());
  }

  /**
   * Empty until resolveStyles runs, so apply draws nothing before then.
   */
  private Style[] styles = new Style[0];

  /** Looks up each member style by its name. */
  public void resolveStyles(StyleCache sc, Connection conn) {
    CollectionStyleModel m = (CollectionStyleModel) model;
    // The array is sized even without a cache, in which case every entry stays null and is skipped
    // when drawing.
    styles = new Style[m.getNumberOfStyles()];
    for (int i = 0; sc != null && i < styles.length; i++)
      styles[i] = sc.get(m.getStyleName(i));
  }

  /**
   * Applies each member style in turn: to a feature of the member's shape (polygon, line or point;
   * every shape when it names none), and every member to a style sample, which has no feature.
   */
  public void apply(oracle.sdovis.StyledFeatureI feature, java.awt.Graphics2D g, java.awt.Shape shape,
                    int gtype, Style pixelStyle) {
    CollectionStyleModel m = (CollectionStyleModel) model;
    for (int i = 0; shape != null && i < styles.length; i++) {
      String s = m.getStyleShape(i);
      // A shape name other than point, line or polygon gives 0, which matches every geometry.
      int t = "point".equalsIgnoreCase(s) ? GTYPE_POINT : "line".equalsIgnoreCase(s) ? GTYPE_LINE :
              "polygon".equalsIgnoreCase(s) ? GTYPE_POLYGON : 0;
      // The formula maps a gtype's last digit 1, 2 or 3 to itself and 5, 6 or 7 to 1, 2 or 3, so
      // 2003 and 2007 both give 3 for comparison with the member's type; a null feature marks a
      // sample and draws every member.
      if (styles[i] != null && (t == 0 || feature == null || t == (gtype % 10 - 1) % 4 + 1))
        styles[i].apply(feature, g, shape, gtype, pixelStyle);
    }
  }
}
