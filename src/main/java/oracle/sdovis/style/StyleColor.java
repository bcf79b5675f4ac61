/*
 * Paints shapes with a fill colour, a stroke colour and a stroke width held in a ColorStyleModel.
 * All drawing goes through Style.paint, so points become small circles and lines without a stroke
 * colour use the fill colour.
 */
package oracle.sdovis.style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import oracle.mapviewer.share.style.ColorStyleModel;
import oracle.sdovis.StyledFeatureI;

/**
 * A color style: a fill and a stroke color.
 */
public class StyleColor extends Style {

  public StyleColor(ColorStyleModel model) {
    super(model);
  }

  /**
   * Builds a fresh model, so the stroke width stays at that model's default until setStrokeWidth
   * is called.
   */
  public StyleColor(Color fill, Color stroke) {
    this(new ColorStyleModel());
    getColorModel().setFillColor(fill);
    getColorModel().setStrokeColor(stroke);
  }

  private ColorStyleModel getColorModel() {
    return (ColorStyleModel) model;
  }

  public Color getFillColor() {
    return getColorModel().getFillColor();
  }

  public Color getStrokeColor() {
    return getColorModel().getStrokeColor();
  }

  public void setFillColor(Color c) {
    getColorModel().setFillColor(c);
  }

  public void setStrokeColor(Color c) {
    getColorModel().setStrokeColor(c);
  }

  public float getStrokeWidth() {
    return getColorModel().getStrokeWidth();
  }

  public void setStrokeWidth(float w) {
    getColorModel().setStrokeWidth(w);
  }

  public void apply(StyledFeatureI feature, Graphics2D g, Shape shape, int gtype, Style pixelStyle) {
    // The handling of null colours, widths of zero or less, and line or point types comes from
    // Style.paint.
    paint(g, shape, gtype, getFillColor(), getStrokeColor(), getColorModel().getStrokeWidth());
  }
}
