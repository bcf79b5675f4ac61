package oracle.sdovis.stylex;

import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.sdovis.style.StyleMarker;

/**
 * A variable marker style: a base marker drawn larger for each bucket of values.
 */
public class VariableMarkerStyle extends AdvancedStyle {

  public VariableMarkerStyle(VariableMarkerStyleModel model) {
    super(model);
  }

  public VariableMarkerStyle() {
    this(new VariableMarkerStyleModel());
  }

  public VariableMarkerStyle(BucketSeries buckets, StyleMarker baseMarker, int startSize, int increment) {
    this();
    VariableMarkerStyleModel m = (VariableMarkerStyleModel) model;
    m.setBucketSeries(buckets);
    m.setBaseMarkerName(baseMarker == null ? null : baseMarker.getName());
    m.setStartSize(startSize);
    m.setIncrement(increment);
  }

  public String getBaseMarkerName() {
    return ((VariableMarkerStyleModel) model).getBaseMarkerName();
  }

  public void setBaseMarkerName(String name) {
    ((VariableMarkerStyleModel) model).setBaseMarkerName(name);
  }
}
