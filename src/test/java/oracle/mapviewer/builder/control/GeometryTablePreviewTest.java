/*
 * Builds a PARKS table with one polygon and one point, plus its spatial metadata row, in a
 * registered data source. It then drives a GeometryTablePanel on the Swing event thread to choose
 * NAME as the label column. The panel's theme definition is converted to a predefined geometry
 * theme and rendered, and the rendered features' labels are compared with the two names. The find
 * helper searches a component tree and is also used by the topology simplify preview test.
 */
package oracle.mapviewer.builder.control;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import java.nio.file.Files;

import java.sql.Connection;
import java.sql.Statement;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.theme.PredGeomThemeDefinition;

import org.junit.jupiter.api.Test;

/**
 * The geometry table "Preview" job with its "Column" option: the table's features are read and
 * labelled by the chosen column, as the preview draws them.
 */
public class GeometryTablePreviewTest
{
  @Test
  public void previewLabelsFeaturesByTheChosenColumn() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("gtprev").toString());
    DSManager.registerOracleJdbcDS("gtp", "localhost", "1521", "orcl", "gtp", "gtp", "thin", 2);
    try (Connection conn = DSManager.get("gtp").getConnection(); Statement st = conn.createStatement())
    {
      // NAME is the column the label combo box is set to below, so each row's name becomes its
      // feature label.
      st.execute("create table parks (id number primary key, name varchar2(40), geom mdsys.sdo_geometry)");
      st.execute("insert into parks values (1, 'Central', mdsys.sdo_geometry(2003, 8307, null,"
                 + " mdsys.sdo_elem_info_array(1,1003,3), mdsys.sdo_ordinate_array(-73.98,40.76,-73.95,40.80)))");
      st.execute("insert into parks values (2, 'Bryant', mdsys.sdo_geometry(2001, 8307,"
                 + " mdsys.sdo_point_type(-73.98, 40.75, null), null, null))");
      st.execute("insert into user_sdo_geom_metadata values ('PARKS', 'GEOM', mdsys.sdo_dim_array("
                 + "mdsys.sdo_dim_element('X',-180,180,0.05), mdsys.sdo_dim_element('Y',-90,90,0.05)), 8307)");
    }

    // A one-element array lets the lambda hand the panel back to the test thread, since a captured
    // local must stay effectively final.
    GeometryTablePanel[] panel = new GeometryTablePanel[1];
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new GeometryTablePanel("gtp", "PARKS");
      // The label column box is told apart from other combo boxes by its first item,
      // GEOM.SDO_GTYPE, and by holding more than that one item.
      JComboBox labels = (JComboBox)find(panel[0], c -> c instanceof JComboBox
                                                       && ((JComboBox)c).getItemCount() > 1
                                                       && "GEOM.SDO_GTYPE".equals(((JComboBox)c).getItemAt(0)));
      labels.setSelectedItem("NAME");
      ((JCheckBox)find(panel[0], c -> c instanceof JCheckBox)).doClick();
    });
    PredGeomThemeDefinition def = (PredGeomThemeDefinition)ToSdoVisThemeDefinition.toGeometryDefinition(
      (GeometryThemeDefinition)panel[0].getThemeDefinition(), "gtp");
    PredefinedGeometryTheme theme = new PredefinedGeometryTheme(def);
    DBMapMaker mm = new DBMapMaker("gtp");
    mm.setDeviceSize(0, 0, 100, 100);
    mm.addTheme(theme);
    mm.renderMap();

    // A TreeSet drops order and duplicates, so the check holds whichever order the features come
    // back in.
    Set<String> labels = new TreeSet<>();
    for (StyledFeatureI f : theme.getStyledFeatures())
      labels.add(f.getLabel());
    assertEquals(Set.of("Bryant", "Central"), labels);
  }

  /**
   * Searches depth first, going into a child before its later siblings. The container passed in is
   * never tested itself, and null comes back when nothing matches.
   */
  static Component find(Container c, java.util.function.Predicate<Component> p)
  {
    for (Component child : c.getComponents())
    {
      if (p.test(child))
        return child;
      if (child instanceof Container)
      {
        Component found = find((Container)child, p);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
