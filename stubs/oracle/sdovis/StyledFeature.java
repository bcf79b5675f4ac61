// Stand-in for the map rendering engine: a plain feature to draw.
package oracle.sdovis;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SimpleFeatureI;
import oracle.spatial.geometry.JGeometry;
import oracle.sdovis.style.Style;

public class StyledFeature implements StyledFeatureI, SimpleFeatureI {

  private String id;
  private JSDOGeometry geometry;
  private Field[] attributes;
  private String dataSource;
  private Style featureStyle;
  private String featureStyleName;
  private String label;
  private String labelStyleName;
  private int markerSize;

  public StyledFeature() {
  }

  public StyledFeature(String id, JSDOGeometry geometry, Field[] attributes) {
    this.id = id;
    this.geometry = geometry;
    this.attributes = attributes;
  }

  public String getID() { return id; }
  public void setID(String v) { id = v; }
  public JSDOGeometry getGeometry() { return geometry; }
  public void setGeometry(JSDOGeometry geom) { geometry = geom; }
  public void setGeometry(JGeometry geom) { geometry = JSDOGeometry.recast(geom); }
  public int getGeomType() { return geometry == null ? 0 : geometry.getType(); }
  public Field[] getAttributes() { return attributes; }
  public void setDataSource(String ds) { dataSource = ds; }
  public void setFeatureStyle(Style style) { featureStyle = style; }
  public Style getFeatureStyle() { return featureStyle; }
  public void setFeatureStyleName(String name) { featureStyleName = name; }
  public String getFeatureStyleName() { return featureStyleName; }
  public void setLabel(String l) { label = l; }
  public String getLabel() { return label; }
  public void setLabelStyleName(String name) { labelStyleName = name; }
  public String getLabelStyleName() { return labelStyleName; }
  /**
   * The orientation is dropped by this stub's empty body, whereas the engine's feature keeps it to
   * turn its marker.
   */
  public void setMarkerStyleOrientation(double dx, double dy, int position) { }
  public void setMarkerStyleSize(int size) { markerSize = size; }

  /** The feature's style: the one set, else the named one from the data source's styles. */
  Style resolveStyle(StyleCache sc) {
    if (featureStyle == null && featureStyleName != null && sc != null)
      featureStyle = sc.get(featureStyleName);
    return featureStyle;
  }

  public String getDataSource() {
    return dataSource;
  }
}
