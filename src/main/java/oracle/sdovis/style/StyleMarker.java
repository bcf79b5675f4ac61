/*
 * Draws a marker at every point of a point shape, or once at the centre of any other shape, scaled
 * to the model's width and height. The source is chosen in this order: the image decoded from the
 * model's binary, then a shape set through setMarkerShp, then a TrueType glyph whose font
 * resolveStyles looked up, then the vector shape from the definition. The decoded image is cached,
 * and refreshThis clears the derived shape and image after the model changes. Every shape is
 * scaled into a w-by-h box centred on its target point.
 */
package oracle.sdovis.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;

import javax.imageio.ImageIO;

import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyledFeatureI;

/**
 * A marker style: a vector shape, an image or a TrueType glyph drawn at points.
 */
public class StyleMarker extends Style {

  private Shape markerShape;
  private Image image;
  private java.awt.Font ttfFont;

  public StyleMarker(MarkerStyleModel model) {
    super(model);
  }

  /** A marker parsed from its XML definition. */
  public StyleMarker(String xml) {
    // A definition that parses to another kind of model fails this cast with a ClassCastException.
    this((MarkerStyleModel) parseModel(xml));
  }

  private MarkerStyleModel getMarkerModel() {
    return (MarkerStyleModel) model;
  }

  public double getDoubleDesiredWidth() {
    return getMarkerModel().getMarkerWidth();
  }

  public double getDoubleDesiredHeight() {
    return getMarkerModel().getMarkerHeight();
  }

  /** Sets the shape drawn for the marker; null goes back to the shape of the definition. */
  public void setMarkerShp(Shape shp) {
    markerShape = shp;
  }

  /** Takes the font of a TrueType marker from the style cache. */
  public void resolveStyles(StyleCache sc, Connection conn) {
    MarkerStyleModel m = getMarkerModel();
    // Only TTF markers with a cache look up a font; in every other case ttfFont keeps whatever
    // value it had.
    if (sc == null || m.getMarkerType() != MarkerStyleModel.MARKER_TTF)
      return;
    TruetypeFont f = sc.getFont(m.getTruetypeFontName());
    // An unknown font leaves ttfFont null, so drawAt falls back to the vector shape.
    ttfFont = f == null ? null : f.getFont();
  }

  /** Drops what was derived from the model, after the model was changed. */
  public void refreshThis() {
    // ttfFont is left as it is; only resolveStyles changes it.
    markerShape = null;
    image = null;
  }

  public void apply(StyledFeatureI feature, Graphics2D g, Shape shape, int gtype, Style pixelStyle) {
    if (shape == null)
      return;
    double w = getDoubleDesiredWidth() > 0 ? getDoubleDesiredWidth() : 8;
    // The width defaults to 8, and the height defaults to the width, so width 12 with height 0
    // gives a 12-by-12 marker.
    double h = getDoubleDesiredHeight() > 0 ? getDoubleDesiredHeight() : w;
    int t = gtype % 10;
    if (t == GTYPE_POINT || t == GTYPE_MULTIPOINT) {
      PathIterator it = shape.getPathIterator(null);
      double[] c = new double[6];
      while (!it.isDone()) {
        // Each MOVETO starts a new point, so a multipoint path gets one marker per subpath.
        if (it.currentSegment(c) == PathIterator.SEG_MOVETO)
          drawAt(g, c[0], c[1], w, h);
        it.next();
      }
    } else {
      Rectangle2D b = shape.getBounds2D();
      // The box is clamped to the shape's bounds, so a 20-wide marker in a 16-wide legend cell is
      // drawn 16 wide; zero-sized bounds keep the desired size.
      drawAt(g, b.getCenterX(), b.getCenterY(), b.getWidth() > 0 ? Math.min(w, b.getWidth()) : w,
        b.getHeight() > 0 ? Math.min(h, b.getHeight()) : h);
    }
  }

  /** The shape of a vector marker: its polygon or polyline coordinates, a rectangle or a circle. */
  private Shape vectorShape() {
    MarkerStyleModel m = getMarkerModel();
    double[] v = m.getVector();
    int type = m.getMarkerType();
    // Needs at least two x,y pairs; with an odd count, the last value is ignored by the loop
    // bound.
    if ((type == MarkerStyleModel.MARKER_POLYGON || type == MarkerStyleModel.MARKER_POLYLINE) &&
        v != null && v.length >= 4) {
      Path2D.Double p = new Path2D.Double();
      p.moveTo(v[0], v[1]);
      for (int i = 2; i + 1 < v.length; i += 2)
        p.lineTo(v[i], v[i + 1]);
      if (type == MarkerStyleModel.MARKER_POLYGON)
        p.closePath();
      return p;
    }
    if (type == MarkerStyleModel.MARKER_RECTANGLE)
      return new java.awt.geom.Rectangle2D.Double(-0.5, -0.5, 1, 1);
    return new Ellipse2D.Double(-0.5, -0.5, 1, 1);
  }

  private void drawAt(Graphics2D g, double x, double y, double w, double h) {
    byte[] bin = getMarkerModel().getMarkerImageBinary();
    // The image is decoded once and kept; a failed read leaves it null, so it is tried again on
    // the next draw.
    if (image == null && bin != null) {
      try {
        image = ImageIO.read(new ByteArrayInputStream(bin));
      } catch (IOException e) {
        image = null;
      }
    }
    if (image != null) {
      // The image is stretched to w by h, with position and size truncated to whole pixels.
      g.drawImage(image, (int) (x - w / 2), (int) (y - h / 2), (int) w, (int) h, null);
      return;
    }
    // A glyph is used only when no explicit shape is set and a font was resolved for a TTF marker.
    boolean glyph = markerShape == null && ttfFont != null &&
      getMarkerModel().getMarkerType() == MarkerStyleModel.MARKER_TTF;
    Shape s = markerShape != null ? markerShape : glyph ?
      ttfFont.deriveFont(100f).createGlyphVector(new java.awt.font.FontRenderContext(null, true, true),
        new char[] { (char) getMarkerModel().getGlyphCharCode() }).getOutline() : vectorShape();
    Rectangle2D sb = s.getBounds2D();
    java.awt.geom.AffineTransform at = new java.awt.geom.AffineTransform();
    at.translate(x, y);
    // The shape's centre moves to the origin, its bounds scale to w by h, and it then moves to (x,
    // y). For example, the unit circle with w = h = 8 is scaled by 8. The 1e-9 floor keeps a flat
    // shape, such as a horizontal polyline, from dividing by zero.
    at.scale(w / Math.max(sb.getWidth(), 1e-9), h / Math.max(sb.getHeight(), 1e-9));
    at.translate(-sb.getCenterX(), -sb.getCenterY());
    Shape m = at.createTransformedShape(s);
    Color fill = getMarkerModel().getVectorFillColor();
    Color stroke = getMarkerModel().getVectorStrokeColor();
    if (fill != null) {
      g.setColor(fill);
      g.fill(m);
    }
    // Glyphs are only filled, never outlined.
    if (stroke != null && !glyph) {
      g.setColor(stroke);
      float sw = getMarkerModel().getVectorStrokeWidth();
      g.setStroke(new BasicStroke(sw > 0 ? sw : 1f));
      g.draw(m);
    }
  }
}
