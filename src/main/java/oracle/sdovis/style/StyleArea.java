/*
 * Fills shapes with a texture tiled from the model's image or, when there is no usable image, with
 * the model's fill colour. It then outlines them with the resolved border line style, or else with
 * the model's border colour and width. The texture is built on first use and kept in fillPaint.
 * The border line style is looked up in a StyleCache by resolveStyles.
 */
package oracle.sdovis.style;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;

import javax.imageio.ImageIO;

import oracle.mapviewer.share.style.AreaStyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyledFeatureI;

/**
 * An area style: a fill color or an image pattern filling polygons, with an optional border
 * (a line style, or a color and width).
 */
public class StyleArea extends Style {

  private Style borderStyle;
  private TexturePaint fillPaint;

  public StyleArea(AreaStyleModel model) {
    super(model);
  }

  public StyleArea() {
    this(new AreaStyleModel());
  }

  private AreaStyleModel getAreaModel() {
    return (AreaStyleModel) model;
  }

  /** The line style named as the border, once resolved. */
  public Style getBorderLineStyle() {
    return borderStyle;
  }

  public void resolveStyles(StyleCache sc, Connection conn) {
    String name = getAreaModel().getBorderStyleName();
    // With no cache or no border name, the border is cleared and apply falls back to the colour
    // and width border.
    borderStyle = (sc == null || name == null) ? null : sc.get(name);
  }

  /** Drops the resolved border, to be resolved again from the model's border name. */
  public void refreshBorderStroke() {
    // Until resolveStyles runs again, apply uses the colour and width border.
    borderStyle = null;
  }

  /** Rebuilds the fill pattern from the model's image. */
  public void refreshFillPattern() {
    fillPaint = null;
    byte[] bin = getAreaModel().getFillPatternImage();
    if (bin == null)
      return;
    try {
      BufferedImage img = ImageIO.read(new ByteArrayInputStream(bin));
      // ImageIO.read returns null for an unsupported format, which leaves fillPaint null so the
      // fill colour is used. The texture rectangle is the image's own size, so it tiles at one
      // image pixel per user unit.
      if (img != null)
        fillPaint = new TexturePaint(img, new Rectangle(0, 0, img.getWidth(), img.getHeight()));
    } catch (IOException e) {
      fillPaint = null;
    }
  }

  public void apply(StyledFeatureI feature, Graphics2D g, Shape shape, int gtype, Style pixelStyle) {
    if (shape == null)
      return;
    // With no pattern cached, each apply tries to build one again from the model.
    if (fillPaint == null)
      refreshFillPattern();
    if (fillPaint != null) {
      // The previous paint is restored so that later drawing is not filled with the texture.
      java.awt.Paint p = g.getPaint();
      g.setPaint(fillPaint);
      g.fill(shape);
      g.setPaint(p);
    } else
      paint(g, shape, gtype, getAreaModel().getFillColor(), null, 0);
    if (borderStyle != null)
      borderStyle.apply(feature, g, shape, GTYPE_LINE, pixelStyle);
    else if (getAreaModel().getBorderWidth() > 0)
      paint(g, shape, gtype, null, getAreaModel().getBorderColor(), getAreaModel().getBorderWidth());
  }
}
