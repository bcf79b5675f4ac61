// Stand-in for the map rendering engine: a feature to draw (geometry, style and label).
package oracle.sdovis;

import oracle.mapviewer.share.Field;
import oracle.sdovis.style.Style;

public interface StyledFeatureI {

  String getID();

  void setID(String id);

  JSDOGeometry getGeometry();

  void setGeometry(JSDOGeometry geom);

  int getGeomType();

  Field[] getAttributes();

  void setDataSource(String ds);

  void setFeatureStyle(Style style);

  Style getFeatureStyle();

  void setFeatureStyleName(String name);

  String getFeatureStyleName();

  void setLabel(String label);

  String getLabel();

  void setLabelStyleName(String name);

  String getLabelStyleName();

  void setMarkerStyleOrientation(double dx, double dy, int position);

  void setMarkerStyleSize(int size);
}
