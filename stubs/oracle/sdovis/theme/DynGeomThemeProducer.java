// Stand-in for the map rendering engine: reads the features of a query-defined geometry theme.
package oracle.sdovis.theme;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.sdovis.DataException;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSUtil;

/**
 * Wraps the theme query in an outer select keyed by row number, then fills the inherited feature
 * store through the inherited row reader.
 */
public class DynGeomThemeProducer extends PredGeomThemeProducer {

  public DynGeomThemeProducer(Theme theme, Object[] bindingParameters) {
    super(theme, bindingParameters);
  }

  /** Runs the theme's query: rowid-like key, the spatial column and the label column. */
  public int prepareData(Rectangle2D queryWin, VisContext vc) throws DataException {
    DynGeomThemeDefinition def = (DynGeomThemeDefinition) theme.getDefinition();
    ArrayList<StyledFeatureI> list = new ArrayList<StyledFeatureI>();
    Connection conn = null;
    try {
      conn = DSUtil.getDBConnection(theme.getDataSourceName(), vc);
      String label = def.getLabelColumn();
      String sql = "select rownum, " + def.getSpatialColumn() + ", " + (label != null ? label : "null") +
        attributeColumns(def) + " from (" + def.getQuery() + ")";
      read(conn, sql, def.getFeatureStyleName(), label != null ? def.getLabelStyleName() : null,
           queryWin, list);
    } catch (SQLException e) {
      throw new DataException(e.getMessage(), e);
    } finally {
      DSUtil.closeDBConnection(conn, theme.getDataSourceName());
    }
    features.setStyledFeatures(list);
    return list.size();
  }
}
