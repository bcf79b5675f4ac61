/*
 * Drives a spatial index panel against a database reached through a data source registered after a
 * system property is pointed at a fresh temporary directory. The setup creates a ROADS table with
 * two geometry columns: GEOM is registered in the geometry metadata, and GEOM2 only carries a
 * spatial index. The test checks the panel's column list, then picks a column and an index name on
 * the Swing thread and clicks build. It reads the index info view to confirm the index exists,
 * then clicks drop and confirms it is gone. Buttons are looked up by their texts from
 * MessagesBundle, so the lookup follows the bundle.
 */
package oracle.mapviewer.builder.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import java.nio.file.Files;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/**
 * The spatial index job of the spatial tables navigator: the panel lists the table's geometry
 * columns (those in the geometry metadata and those only indexed), builds an index on the chosen
 * column and drops it again.
 */
public class SpatialIndexPanelTest
{
  @Test
  public void panelListsColumnsBuildsAndDropsIndex() throws Exception
  {
    // Set before the data source is registered, because the registration and every connection
    // below run after it and see the new directory.
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("sidx").toString());
    DSManager.registerOracleJdbcDS("sidx", "localhost", "1521", "orcl", "sidx", "sidx", "thin", 2);
    try (Connection conn = DSManager.get("sidx").getConnection(); Statement st = conn.createStatement())
    {
      st.execute("create table roads (id number primary key, geom mdsys.sdo_geometry, geom2 mdsys.sdo_geometry)");
      st.execute("insert into roads values (1, mdsys.sdo_geometry(2001, 8307, mdsys.sdo_point_type(1, 2, null), null, null),"
                 + " mdsys.sdo_geometry(2001, 8307, mdsys.sdo_point_type(3, 4, null), null, null))");
      st.execute("insert into user_sdo_geom_metadata values ('ROADS', 'GEOM', mdsys.sdo_dim_array("
                 + "mdsys.sdo_dim_element('X',-180,180,0.05), mdsys.sdo_dim_element('Y',-90,90,0.05)), 8307)");
      // GEOM2 has an index but no metadata entry
      st.execute("create index roads_g2_idx on roads(geom2) indextype is mdsys.spatial_index");
    }

    // A one-element array lets the lambda on the event thread hand the panel back to the test
    // thread.
    SpatialIndexPanel[] panel = new SpatialIndexPanel[1];
    // invokeAndWait keeps the construction on the event thread and returns only after it has
    // finished, so the combo box read below already holds its items.
    SwingUtilities.invokeAndWait(() -> panel[0] = new SpatialIndexPanel("sidx", "ROADS", SpatialIndexPanel.GEOMETRY_TYPE));
    List<String> columns = new ArrayList<>();
    JComboBox combo = (JComboBox)find(panel[0], JComboBox.class, null);
    for (int i = 0; i < combo.getItemCount(); i++)
      columns.add(combo.getItemAt(i).toString());
    // The metadata column comes first and the index-only column after it; the assertion fixes both
    // membership and this order.
    assertEquals(List.of("GEOM", "GEOM2"), columns);

    // Column, index name and the build click share one event-thread task, so the selections are in
    // place before the click handler reads them.
    SwingUtilities.invokeAndWait(() -> {
      panel[0].setSpatialColumn("GEOM");
      panel[0].setSpatialIndex("ROADS_SIDX");
      ((JButton)find(panel[0], JButton.class, MessagesBundle.getMessage("Button_build"))).doClick();
    });
    // A non-null result means the index info view has a row for the new index and names GEOM as
    // its column.
    assertEquals("GEOM", indexedColumn("ROADS_SIDX"));
    JButton drop = (JButton)find(panel[0], JButton.class, MessagesBundle.getMessage("Button_drop"));
    assertTrue(drop.isEnabled());

    // The drop click also runs on the event thread, and it has completed by the time the two
    // checks below read the database and the button state.
    SwingUtilities.invokeAndWait(drop::doClick);
    assertNull(indexedColumn("ROADS_SIDX"));
    assertFalse(drop.isEnabled());
  }

  /**
   * Returns the column of the first matching row, or null when the view has no row for that index
   * name, which is how the drop is detected.
   */
  private static String indexedColumn(String index) throws Exception
  {
    try (Connection conn = DSManager.get("sidx").getConnection(); Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("select column_name from user_sdo_index_info where index_name = '" + index + "'"))
    {
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /**
   * Searches depth-first in component order and returns the first match, or null. When text is
   * given, the match is cast to JButton, so a text lookup needs type to be JButton or a subclass
   * of it.
   */
  private static Component find(Container c, Class<?> type, String text)
  {
    for (Component child : c.getComponents())
    {
      if (type.isInstance(child) && (text == null || text.equals(((JButton)child).getText())))
        return child;
      if (child instanceof Container)
      {
        Component found = find((Container)child, type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
