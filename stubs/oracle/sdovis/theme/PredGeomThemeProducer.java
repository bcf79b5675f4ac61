// Stand-in for the map rendering engine: reads the features of a geometry theme from its table.
package oracle.sdovis.theme;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.style.StylingRule;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Runs one select per styling rule over a single connection, released in the finally block, keeps
 * rows whose geometry MBR meets the query window, and hands the collected list to an inner
 * LocalThemeDataProducer, to which every reading method delegates. Columns are positional: key,
 * then geometry, then label or a null placeholder, then identifiable columns. Rows whose second
 * column is not a STRUCT are dropped, binding parameters are set only up to the statement's
 * parameter count, and a row matched by two rules is added twice.
 */
public class PredGeomThemeProducer implements ThemeDataProducer {

  protected final Theme theme;
  protected Object[] bindingParameters;
  protected final LocalThemeDataProducer features;

  public PredGeomThemeProducer(Theme theme, Object[] bindingParameters) {
    this.theme = theme;
    this.bindingParameters = bindingParameters;
    this.features = new LocalThemeDataProducer(theme);
  }

  public void setBindingParameters(Object[] params) {
    bindingParameters = params;
  }

  public Theme getTheme() {
    return theme;
  }

  /** One query per styling rule: key, geometry and label of the rows that match its condition. */
  public int prepareData(Rectangle2D queryWin, VisContext vc) throws DataException {
    PredGeomThemeDefinition def = (PredGeomThemeDefinition) theme.getDefinition();
    ArrayList<StyledFeatureI> list = new ArrayList<StyledFeatureI>();
    Connection conn = null;
    try {
      conn = DSUtil.getDBConnection(theme.getDataSourceName(), vc);
      StylingRule[] rules = def.getStylingRules();
      for (int r = 0; rules != null && r < rules.length; r++) {
        StylingRule rule = rules[r];
        String label = rule.getLabeled() ? rule.getLabelColumn() : null;
        String sql = "select " + def.getKeyColumn() + ", " + def.getGeomColumn() + ", " +
          (label != null ? label : "null") + attributeColumns(def) + " from " + def.getBaseTable() +
          (def.tableAlias != null ? " " + def.tableAlias : "") +
          (rule.getFeatureCond() != null ? " where " + rule.getFeatureCond() : "");
        read(conn, sql, rule.getFeatureStyleName(), label != null ? rule.getLabelStyleName() : null,
             queryWin, list);
      }
    } catch (SQLException e) {
      throw new DataException(e.getMessage(), e);
    } finally {
      DSUtil.closeDBConnection(conn, theme.getDataSourceName());
    }
    features.setStyledFeatures(list);
    return list.size();
  }

  /** The identifiable columns of the theme, as ", a, b" (empty when it has none). */
  protected static String attributeColumns(ThemeDefinition def) {
    StringBuilder b = new StringBuilder();
    if (def.getIdentifiableColumns() != null)
      for (oracle.mapviewer.share.Field f : def.getIdentifiableColumns())
        b.append(", ").append(f.getName());
    return b.toString();
  }

  /** Reads rows of key, geometry, label and attribute columns into features. */
  protected void read(Connection conn, String sql, String styleName, String labelStyle,
                      Rectangle2D queryWin, ArrayList<StyledFeatureI> list) throws SQLException {
    PreparedStatement ps = conn.prepareStatement(sql);
    try {
      int n = ps.getParameterMetaData().getParameterCount();
      for (int i = 0; bindingParameters != null && i < Math.min(n, bindingParameters.length); i++)
        ps.setObject(i + 1, bindingParameters[i]);
      ResultSet rs = ps.executeQuery();
      java.sql.ResultSetMetaData md = rs.getMetaData();
      while (rs.next()) {
        Object o = rs.getObject(2);
        JSDOGeometry geom = o instanceof STRUCT ? JSDOGeometry.recast(JGeometry.load((STRUCT) o)) : null;
        if (geom == null)
          continue;
        double[] m = geom.getMBR();
        if (queryWin != null && m != null &&
            !queryWin.intersects(m[0], m[1], Math.max(m[2] - m[0], 1e-12), Math.max(m[3] - m[1], 1e-12)))
          continue;
        oracle.mapviewer.share.Field[] attrs = new oracle.mapviewer.share.Field[md.getColumnCount() - 3];
        for (int c = 4; c <= md.getColumnCount(); c++)
          attrs[c - 4] = new oracle.mapviewer.share.Field(rs.getString(c)).setName(md.getColumnName(c));
        StyledFeature f = new StyledFeature(rs.getString(1), geom, attrs);
        f.setDataSource(theme.getDataSourceName());
        f.setFeatureStyleName(styleName);
        if (labelStyle != null) {
          f.setLabel(rs.getString(3));
          f.setLabelStyleName(labelStyle);
        }
        list.add(f);
      }
      rs.close();
    } finally {
      ps.close();
    }
  }

  public void postPreparation(VisContext vc) { }
  public int size() { return features.size(); }
  public StyledFeatureI getStyledFeature(int idx) { return features.getStyledFeature(idx); }
  public StyledFeatureI[] getStyledFeatures() { return features.getStyledFeatures(); }
  public void setStyledFeatures(StyledFeatureI[] sfs) { features.setStyledFeatures(sfs); }
  public StyledFeatureI[] getSelectedFeatures(Rectangle2D window) { return features.getSelectedFeatures(window); }
  public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D window, String name) { return features.getSelectedFeaturesAsTheme(window, name); }
  public double[] getDataMBR() { return features.getDataMBR(); }
  public StyledFeatureI getNewStyledFeatureInstance() { return new StyledFeature(); }
  public void destroy() { features.destroy(); }
  public void abort() { }
}
