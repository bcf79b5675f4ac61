package oracle.sdovis.stylex;

import java.awt.Color;

import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.ColorSchemeStyleModel;

/**
 * A color scheme style: buckets shaded from a base color.
 */
public class ColorSchemeStyle extends BucketStyle {

  public ColorSchemeStyle(ColorSchemeStyleModel model) {
    super(model);
  }

  public ColorSchemeStyle() {
    this(new ColorSchemeStyleModel());
  }

  public ColorSchemeStyle(BucketSeries buckets, Color base, Color stroke, float strokeWidth) {
    this();
    ColorSchemeStyleModel m = (ColorSchemeStyleModel) model;
    m.setBucketSeries(buckets);
    m.setBaseColor(base);
    m.setStrokeColor(stroke);
    m.setStrokeWidth(strokeWidth);
  }

  public Color getBaseColor() {
    return ((ColorSchemeStyleModel) model).getBaseColor();
  }

  public void setBaseColor(Color c) {
    ((ColorSchemeStyleModel) model).setBaseColor(c);
  }

  public Color getStrokeColor() {
    return ((ColorSchemeStyleModel) model).getStrokeColor();
  }

  public void setStrokeColor(Color c) {
    ((ColorSchemeStyleModel) model).setStrokeColor(c);
  }
}
