/*
 * Base of the drawable styles: each style wraps a StyleModel that holds its settings and writes
 * its XML, and draws features through apply. Subclasses cast the model to their own model type.
 * The shared paint helper fills and outlines a shape according to the geometry type's last digit.
 * parse and parseModel turn XML into a style or a model, rethrowing parse errors as
 * IllegalArgumentException with the cause kept. resolveStyles and convertToPixelSize are no-op
 * defaults that subclasses may override.
 */
package oracle.sdovis.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;

import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.style.StyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.VisContext;

/**
 * A map style: its model holds the settings and writes the XML definition; the style draws
 * with them.
 */
public abstract class Style {

  /** Geometry types as in the SDO_GTYPE's last digits. */
  public static final int GTYPE_POINT = 1;
  public static final int GTYPE_LINE = 2;
  public static final int GTYPE_POLYGON = 3;
  public static final int GTYPE_COLLECTION = 4;
  public static final int GTYPE_MULTIPOINT = 5;
  public static final int GTYPE_MULTILINE = 6;
  public static final int GTYPE_MULTIPOLYGON = 7;

  /**
   * Subclasses cast this to their concrete model class, so a model of another kind causes a
   * ClassCastException when drawing.
   */
  protected StyleModel model;

  protected Style(StyleModel model) {
    this.model = model;
  }

  public StyleModel getModel() {
    return model;
  }

  public String getName() {
    return model.getName();
  }

  /** The XML definition, as kept in the DEFINITION column of USER_SDO_STYLES. */
  public String getDefinition() {
    return model.toXMLString();
  }

  /**
   * Looks up the styles that this one names (a border line, a marker, bucket styles) in the
   * style cache. Nothing to do for a style that names none.
   */
  public void resolveStyles(StyleCache sc, Connection conn) {
  }

  /** The style with its sizes in device pixels for the given view; sizes are kept in pixels. */
  public Style convertToPixelSize(VisContext vc) {
    // The default returns this same instance unchanged.
    return this;
  }

  /** Draws a sample of the style into the shape's bounds (style previews and legends). */
  public void apply(StyledFeatureI feature, Graphics2D g, Shape shape, Style pixelStyle) {
    // Previews draw as polygons, so colour styles fill the bounds and line styles draw a sample
    // line.
    apply(feature, g, shape, GTYPE_POLYGON, pixelStyle);
  }

  /** Draws a feature's shape, of the given geometry type, in this style. */
  public abstract void apply(StyledFeatureI feature, Graphics2D g, Shape shape, int gtype,
                             Style pixelStyle);

  protected static Style parse(String xml) {
    try {
      // The parsed model is wrapped in a Style of the matching kind through StyleFactory.
      return oracle.sdovis.StyleFactory.wrap(StyleModel.fromXMLString(xml));
    } catch (OMSException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  protected static StyleModel parseModel(String xml) {
    try {
      return StyleModel.fromXMLString(xml);
    } catch (OMSException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  /** Fills and outlines a shape; a null colour draws nothing of that part, but a line without a stroke colour takes its fill colour. */
  protected static void paint(Graphics2D g, Shape shape, int gtype, Color fill, Color stroke,
                              float width) {
    if (shape == null)
      return;
    // Only the last digit is compared, so 2003 gives 3 (polygon) and 2007 gives 7 (multipolygon).
    int t = gtype % 10;
    if (t == GTYPE_POINT || t == GTYPE_MULTIPOINT) {
      Rectangle2D b = shape.getBounds2D();
      // A point is drawn as an 8-pixel circle at the centre of the shape's bounds; a multipoint
      // therefore gets one circle at the centre of all its points.
      shape = new Ellipse2D.Double(b.getCenterX() - 4, b.getCenterY() - 4, 8, 8);
    }
    // Lines and multilines are never filled, whatever fill colour is given.
    if (fill != null && t != GTYPE_LINE && t != GTYPE_MULTILINE) {
      g.setColor(fill);
      g.fill(shape);
    }
    if (stroke == null && (t == GTYPE_LINE || t == GTYPE_MULTILINE))
      stroke = fill;
    if (stroke != null) {
      g.setColor(stroke);
      // A width of zero or less is drawn as 1.
      g.setStroke(new BasicStroke(width > 0 ? width : 1f));
      g.draw(shape);
    }
  }
}
