package oracle.sdovis.stylex;

import java.sql.Connection;

import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;

/**
 * A variable marker style: a base marker drawn larger for each bucket of values.
 */
public class VariableMarkerStyle extends BucketStyle {

  public VariableMarkerStyle(VariableMarkerStyleModel model) {
    super(model);
  }

  public VariableMarkerStyle() {
    this(new VariableMarkerStyleModel());
  }

  public VariableMarkerStyle(BucketSeries buckets, StyleMarker baseMarker, int startSize, int increment) {
    this();
    this.baseMarker = baseMarker;
    VariableMarkerStyleModel m = (VariableMarkerStyleModel) model;
    m.setBucketSeries(buckets);
    m.setBaseMarkerName(baseMarker == null ? null : baseMarker.getName());
    m.setStartSize(startSize);
    m.setIncrement(increment);
  }

  private StyleMarker baseMarker;

  /** Sets the resolved base marker; null has it looked up again by resolveStyles. */
  public void setBaseMarkerStyle(StyleMarker marker) {
    baseMarker = marker;
  }

  /** Resolves the base marker and the buckets' styles. */
  public void resolveStyles(StyleCache sc, Connection conn) {
    super.resolveStyles(sc, conn);
    if (baseMarker == null && sc != null && getBaseMarkerName() != null) {
      Style s = sc.get(getBaseMarkerName());
      if (s instanceof StyleMarker)
        baseMarker = (StyleMarker) s;
    }
  }

  public String getBaseMarkerName() {
    return ((VariableMarkerStyleModel) model).getBaseMarkerName();
  }

  public void setBaseMarkerName(String name) {
    ((VariableMarkerStyleModel) model).setBaseMarkerName(name);
  }
}
