/*
 * Draws a text label through Graphics2D using the font, foreground color and halo held in the
 * TextStyleModel that Style keeps as its model. drawString sets the font, may turn the graphics
 * about the baseline start, strokes a halo outline, fills the text on top of it and then puts the
 * transform back. apply takes its label from the feature and its position from the shape's bounds.
 */
package oracle.sdovis.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import oracle.mapviewer.share.style.TextStyleModel;
import oracle.sdovis.StyledFeatureI;

/**
 * A text style: a font, a color and a halo for labels.
 */
public class StyleText extends Style {

  public StyleText(TextStyleModel model) {
    super(model);
  }

  /** A text style with the font, color and halo size (negative: no halo). */
  public StyleText(Font font, Color color, float haloSize) {
    // Only a positive halo size is stored; zero and negative sizes leave the new model's halo as
    // it comes.
    this(new TextStyleModel());
    getTextModel().setFont(font);
    getTextModel().setForeground(color);
    if (haloSize > 0)
      getTextModel().setHaloSize(haloSize);
  }

  private TextStyleModel getTextModel() {
    // The cast holds because both constructors hand Style a TextStyleModel.
    return (TextStyleModel) model;
  }

  public Font getFont() {
    return getTextModel().getFont();
  }

  public Color getColor() {
    return getTextModel().getForeground();
  }

  /** Draws a label with its baseline starting at (x, y), turned by angle radians. */
  public void drawString(Graphics2D g, float x, float y, double angle, String text, Style pixelStyle) {
    if (text == null)
      return;
    // A model with no font falls back to 12-point plain Dialog.
    Font f = getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12);
    // The transform is saved before any rotation so it can be put back at the end; without that,
    // the turn would carry over into whatever is drawn next with the same graphics.
    AffineTransform old = g.getTransform();
    g.setFont(f);
    if (angle != 0)
      g.rotate(angle, x, y);
    float halo = getTextModel().getHaloWidth();
    if (halo > 0) {
      // the halo: the text's outline drawn in the halo color, halo width on each side
      java.awt.Stroke st = g.getStroke();
      g.setColor(getTextModel().getHaloColor() != null ? getTextModel().getHaloColor() : Color.white);
      // The stroke is centered on the glyph outline, so a width of 2 * halo reaches halo pixels
      // out on each side; a halo of 1.5 gives a stroke 3 wide. Round caps and joins keep sharp
      // letter corners from spiking.
      g.setStroke(new java.awt.BasicStroke(2 * halo, java.awt.BasicStroke.CAP_ROUND,
                                           java.awt.BasicStroke.JOIN_ROUND));
      g.draw(f.createGlyphVector(g.getFontRenderContext(), text).getOutline(x, y));
      // The caller's stroke is restored right after the halo, since the text fill below does not
      // use it.
      g.setStroke(st);
    }
    // The text is filled after the halo so the letters sit on top of it; a model with no color
    // draws them in black.
    g.setColor(getColor() != null ? getColor() : Color.black);
    g.drawString(text, x, y);
    g.setTransform(old);
  }

  public void apply(StyledFeatureI feature, Graphics2D g, Shape shape, int gtype, Style pixelStyle) {
    if (shape == null)
      return;
    Rectangle2D b = shape.getBounds2D();
    // A call with no feature, as for a style sample, draws the word Text.
    String label = feature != null ? feature.getLabel() : "Text";
    // The baseline starts at the left edge and vertical middle of the bounds, unturned; bounds at
    // (10, 20) sized 100 by 40 put it at (10, 40).
    drawString(g, (float) b.getMinX(), (float) b.getCenterY(), 0, label, pixelStyle);
  }
}
