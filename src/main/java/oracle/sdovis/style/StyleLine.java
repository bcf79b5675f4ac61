/*
 * Draws lines in layers read from a LineStyleModel on every call: a wide wing stroke first, then
 * the overall line over it, then an optional dashed centre line, and finally an optional marker.
 * The setters only write into the model, so changes show on the next apply. Hash mark settings are
 * stored in the model, and markers are set separately.
 */
package oracle.sdovis.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.StyledFeatureI;

/**
 * A line style: an overall line, an optional center line and parallel (wing) lines, hash
 * marks and markers.
 */
public class StyleLine extends Style {

  private StyleMarker markerStyle;
  private StyleMarker[] markerPatternStyles;

  public StyleLine(LineStyleModel model) {
    super(model);
  }

  public StyleLine() {
    this(new LineStyleModel());
  }

  private LineStyleModel getLineModel() {
    return (LineStyleModel) model;
  }

  public void setOverallStyle(Color color, float width, int cap, int join) {
    LineStyleModel m = getLineModel();
    m.setFillColor(color);
    m.setLineWidth(width);
    m.setCap(cap);
    m.setJoin(join);
  }

  public void setCenterLineStyle(Color color, float width, float[] dash, float opacity) {
    LineStyleModel m = getLineModel();
    m.setCenterLineColor(color);
    m.setCenterLineWidth(width);
    m.setCenterLineDashPattern(dash);
  }

  public void setParallelLineStyle(Color color, float width, float[] dash, float opacity) {
    LineStyleModel m = getLineModel();
    m.setWingColor(color);
    m.setWingWidth(width);
    m.setWingDashPattern(dash);
  }

  public void setHashMarkStyle(Color color, float width, float length, float gap) {
    LineStyleModel m = getLineModel();
    // Hash marks are enabled exactly when a colour is given.
    m.setHashMarkEnabled(color != null);
    m.setHashMarkColor(color);
    m.setHashMarkWidth(width);
    m.setHashMarkLength(length);
    m.setHashMarkGap(gap);
  }

  public boolean hasCenterLine() {
    return getLineModel().getCenterLineColor() != null;
  }

  public boolean hasParallelLine() {
    // Presence depends on the wing width alone; apply also needs a wing colour before it draws
    // anything.
    return getLineModel().getWingWidth() > 0;
  }

  public void setMarkerStyle(StyleMarker marker) {
    markerStyle = marker;
  }

  public void setMarkerPatternStyles(StyleMarker[] markers) {
    markerPatternStyles = markers;
  }

  public void apply(StyledFeatureI feature, Graphics2D g, Shape shape, int gtype, Style pixelStyle) {
    if (shape == null)
      return;
    int t = gtype % 10;
    if (t == GTYPE_POLYGON || t == GTYPE_MULTIPOLYGON) {
      Rectangle2D b = shape.getBounds2D();
      // With no feature, as in a legend preview, a polygon shape becomes a horizontal line across
      // the middle of its bounds; with a feature, the polygon's outline is drawn.
      if (feature == null)
        shape = new Line2D.Double(b.getMinX(), b.getCenterY(), b.getMaxX(), b.getCenterY());
    }
    LineStyleModel m = getLineModel();
    // A width of zero or less becomes 1.
    float w = m.getLineWidth() > 0 ? m.getLineWidth() : 1f;
    if (hasParallelLine() && m.getWingColor() != null) {
      g.setColor(m.getWingColor());
      // Drawn first and wider than the overall line, so wingWidth shows on each side: with w = 3
      // and a wing width of 2, the wing stroke is 7 wide and 2 units show on each side.
      g.setStroke(new BasicStroke(w + 2 * m.getWingWidth()));
      g.draw(shape);
    }
    if (m.getFillColor() != null) {
      g.setColor(m.getFillColor());
      // This stroke always uses butt caps and round joins.
      g.setStroke(new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
      g.draw(shape);
    }
    if (hasCenterLine()) {
      float cw = m.getCenterLineWidth() > 0 ? m.getCenterLineWidth() : 1f;
      float[] dash = m.getCenterLineDashPattern();
      g.setColor(m.getCenterLineColor());
      // A null or empty dash pattern draws a solid centre line; otherwise the dash starts at phase
      // 0 with a miter limit of 10.
      g.setStroke(dash != null && dash.length > 0 ?
                  new BasicStroke(cw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, dash, 0f) :
                  new BasicStroke(cw));
      g.draw(shape);
    }
    if (markerStyle != null)
      markerStyle.apply(feature, g, shape, gtype, pixelStyle);
  }
}
