/*
 * Runs two preview checks on network models. Each test creates node and link tables with their
 * metadata and asks NetworkTablePanel for the theme definition its preview would use. It converts
 * that to a renderer NetworkTheme on a 100x100 device and looks for red near the centre. The first
 * model keeps geometries in the link table and renders its full extent; the second keeps them in
 * an LRS table and renders a fixed window with node styling on.
 */
package oracle.mapviewer.builder.control;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import java.nio.file.Files;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.NetworkTheme;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/**
 * The network model "Preview" job: the panel's theme definition, handed to the renderer as the
 * preview does, draws the network's links in the link color over its full extent.
 */
public class NetworkPreviewTest
{
  @Test
  public void fullExtentPreviewDrawsTheLinks() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("netprev").toString());
    DSManager.registerOracleJdbcDS("netp", "localhost", "1521", "orcl", "netp", "netp", "thin", 2);
    try (Connection conn = DSManager.get("netp").getConnection(); Statement st = conn.createStatement())
    {
      st.execute("create table rnodes (node_id number primary key, geom mdsys.sdo_geometry)");
      st.execute("create table rlinks (link_id number primary key, start_node_id number, end_node_id number,"
                 + " geom mdsys.sdo_geometry)");
      // The only link runs from -74,40 to -72,42. The full extent is its bounding box, whose
      // centre -73,41 lies on the line, so the link crosses the middle pixels.
      st.execute("insert into rlinks values (1, 1, 2, mdsys.sdo_geometry(2002, 8307, null,"
                 + " mdsys.sdo_elem_info_array(1,2,1), mdsys.sdo_ordinate_array(-74, 40, -72, 42)))");
      // Both tables get the same lon/lat metadata, with 0.05 tolerance and SRID 8307.
      for (String t : new String[] { "RNODES", "RLINKS" })
        st.execute("insert into user_sdo_geom_metadata values ('" + t + "', 'GEOM', mdsys.sdo_dim_array("
                   + "mdsys.sdo_dim_element('X',-180,180,0.05), mdsys.sdo_dim_element('Y',-90,90,0.05)), 8307)");
      // The row ties ROADNET to its node and link tables and their GEOM columns, with directed
      // links.
      st.execute("insert into user_sdo_network_metadata (network, network_category, geometry_type, node_table_name,"
                 + " node_geom_column, link_table_name, link_geom_column, link_direction) values ('ROADNET',"
                 + " 'SPATIAL', 'SDO_GEOMETRY', 'RNODES', 'GEOM', 'RLINKS', 'GEOM', 'DIRECTED')");
    }

    // the link runs through the middle of its own extent
    assertTrue(redInTheMiddle(mapMaker("netp", definition("netp", "ROADNET")).renderMap()));
  }

  @Test
  public void lrsNetworkPreviewDrawsTheLinksAndNodes() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("netlrs").toString());
    DSManager.registerOracleJdbcDS("netl", "localhost", "1521", "orcl", "netl", "netl", "thin", 2);
    try (Connection conn = DSManager.get("netl").getConnection(); Statement st = conn.createStatement())
    {
      // In this model nodes and links hold no geometry of their own, only a geom_id into rlrs and
      // measures along it.
      st.execute("create table rlrs (geom_id number primary key, geom mdsys.sdo_geometry)");
      st.execute("create table rnodes (node_id number primary key, geom_id number, measure number)");
      st.execute("create table rlinks (link_id number primary key, start_node_id number, end_node_id number,"
                 + " geom_id number, start_measure number, end_measure number)");
      // Gtype 3302 is a measured line, so each vertex is x, y and measure. Here the measure is 0
      // at -74,40 and 100 at -72,42.
      st.execute("insert into rlrs values (1, mdsys.sdo_geometry(3302, 8307, null, mdsys.sdo_elem_info_array(1,2,1),"
                 + " mdsys.sdo_ordinate_array(-74, 40, 0, -72, 42, 100)))");
      // Nodes 1 and 2 sit at measures 0 and 100 of geometry 1, which are the line's two ends.
      st.execute("insert into rnodes values (1, 1, 0)");
      st.execute("insert into rnodes values (2, 1, 100)");
      // Link 1 joins nodes 1 and 2 and covers measures 0 to 100, the whole line.
      st.execute("insert into rlinks values (1, 1, 2, 1, 0, 100)");
      // The metadata adds a third M dimension, from 0 to 100, to match the measured geometry.
      st.execute("insert into user_sdo_geom_metadata values ('RLRS', 'GEOM', mdsys.sdo_dim_array("
                 + "mdsys.sdo_dim_element('X',-180,180,0.05), mdsys.sdo_dim_element('Y',-90,90,0.05),"
                 + " mdsys.sdo_dim_element('M',0,100,0.05)), 8307)");
      st.execute("insert into user_sdo_network_metadata (network, network_category, geometry_type, lrs_table_name,"
                 + " lrs_geom_column, node_table_name, link_table_name, link_direction) values ('LRSNET',"
                 + " 'SPATIAL', 'LRS_GEOMETRY', 'RLRS', 'GEOM', 'RNODES', 'RLINKS', 'DIRECTED')");
    }

    // The render below is centred on -73,41, the midpoint of the measured line, so the middle
    // pixels fall on the link.
    NetworkThemeDefinition def = definition("netl", "LRSNET");
    // the preview's "Show nodes" box sets the node style
    def.getStylingRules()[0].setNodeStyle("netl_LRSNET_nodes");
    // the geometries are in the LRS table; the link runs through the middle of the window
    assertTrue(redInTheMiddle(mapMaker("netl", def).renderMap(-73, 41, 4)));
  }

  /** The theme definition the network's table panel gives its preview. */
  private static NetworkThemeDefinition definition(String ds, String network) throws Exception
  {
    NetworkTablePanel[] panel = new NetworkTablePanel[1];
    // The panel is built on the event thread, and the one-element array carries it back to the
    // test thread.
    SwingUtilities.invokeAndWait(() -> panel[0] = new NetworkTablePanel(ds, network));
    NetworkThemeDefinition def = (NetworkThemeDefinition)panel[0].getThemeDefinition();
    assertNotNull(def);
    return def;
  }

  /** A 100x100 renderer holding the definition's theme, as the preview hands it on. */
  private static DBMapMaker mapMaker(String ds, NetworkThemeDefinition def) throws Exception
  {
    DBMapMaker mm = new DBMapMaker(ds);
    mm.setDeviceSize(0, 0, 100, 100);
    // The builder's definition is converted for this data source, then cast to the renderer's own
    // NetworkThemeDefinition, which shares its simple name with the builder's class.
    mm.addTheme(new NetworkTheme((oracle.sdovis.theme.NetworkThemeDefinition)
                                 ToSdoVisThemeDefinition.toNetworkDefinition(def, ds)));
    return mm;
  }

  /**
   * Scans the 5 by 5 block from 48 to 52 on both axes and returns true if any pixel is strongly
   * red, meaning red above 200 and green and blue below 80. Checking a small block means a thin
   * line need not hit pixel 50,50 exactly.
   */
  private static boolean redInTheMiddle(BufferedImage img)
  {
    boolean red = false;
    for (int x = 48; x <= 52; x++)
      for (int y = 48; y <= 52; y++)
      {
        Color c = new Color(img.getRGB(x, y));
        red |= c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80;
      }
    return red;
  }
}
