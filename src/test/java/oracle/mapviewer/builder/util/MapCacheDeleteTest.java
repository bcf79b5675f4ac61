/*
 * Creates a log table and an MBR table, and a USER_SDO_CACHED_MAPS row whose auto_update section
 * names both. The row also lists a theme, GONE, that exists nowhere. After Methods.deleteMapCache
 * the log table must be gone from the JDBC metadata, so the missing theme must not stop the drop.
 */
package oracle.mapviewer.builder.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/**
 * Deleting a tile layer with auto-update also drops its log and MBR tables, even when one of its
 * themes has been deleted before.
 */
public class MapCacheDeleteTest
{
  @Test
  public void autoUpdateTablesGoEvenWhenAThemeIsGone() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("mcdel").toString());
    DSManager.registerOracleJdbcDS("mcdel", "localhost", "1521", "orcl", "mcdel", "mcdel", "thin", 2);
    try (Connection conn = DSManager.get("mcdel").getConnection(); Statement st = conn.createStatement())
    {
      st.execute("create table au_log (id number)");
      st.execute("create table au_mbr (id number)");
      // No USER_SDO_THEMES row named GONE is ever inserted, so the layer points at a deleted theme
      // from the start.
      st.execute("insert into user_sdo_cached_maps (name, is_online, is_internal, definition)"
                 + " values ('AU', 'YES', 'YES', '<map_tile_layer name=\"AU\"><auto_update>"
                 + "<logtable name=\"AU_LOG\"/><dirty_mbr_table name=\"AU_MBR\"/></auto_update>"
                 + "<themes><theme name=\"GONE\"/></themes></map_tile_layer>')");
    }

    assertTrue(Methods.deleteMapCache("mcdel", "AU"));

    // Table existence is read through DatabaseMetaData.getTables; an empty result means AU_LOG was
    // dropped.
    try (Connection conn = DSManager.get("mcdel").getConnection();
         ResultSet rs = conn.getMetaData().getTables(null, null, "AU_LOG", null))
    {
      assertFalse(rs.next());
    }
  }
}
