// Stand-in for the map rendering engine: a geometry theme given by a SQL query.
package oracle.sdovis;

import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.DynGeomThemeProducer;

public class DynamicGeometryTheme extends Theme {

  public DynamicGeometryTheme(DynGeomThemeDefinition def) {
    this(def, null);
  }

  public DynamicGeometryTheme(DynGeomThemeDefinition def, Object[] bindingParameters) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new DynGeomThemeProducer(this, bindingParameters);
  }

  public DynamicGeometryTheme(String name, String dataSource, String query, String geomColumn,
                              String srid, String featureStyle, String labelColumn,
                              String labelStyle, boolean passThrough) {
    this(define(name, dataSource, query, geomColumn, srid, featureStyle, labelColumn, labelStyle,
                passThrough), null);
  }

  private static DynGeomThemeDefinition define(String name, String dataSource, String query,
                                               String geomColumn, String srid, String featureStyle,
                                               String labelColumn, String labelStyle,
                                               boolean passThrough) {
    DynGeomThemeDefinition d = new DynGeomThemeDefinition(name, dataSource, query, geomColumn,
      srid == null || srid.length() == 0 ? 0 : Integer.parseInt(srid));
    d.setFeatureStyleName(featureStyle);
    d.setLabelColumn(labelColumn);
    d.setLabelStyleName(labelStyle);
    d.setPassthrough(passThrough);
    return d;
  }

  public String getFeatureStyleName() {
    return ((DynGeomThemeDefinition) definition).getFeatureStyleName();
  }

  public String getLabelStyleName() {
    return ((DynGeomThemeDefinition) definition).getLabelStyleName();
  }

  public void setSRID(int srid) {
    definition.setSrid(srid);
  }
}
