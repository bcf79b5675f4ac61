/*
 * Inserts an external tile layer (is_internal 'NO', no base map) and copies it under a new name in
 * the same data source with Methods.duplicateMapCache. It then reads the copy's is_internal flag
 * to check that it is still 'NO'.
 */
package oracle.mapviewer.builder.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/**
 * Renaming a tile layer copies it under the new name: an external layer (no base map) is copied
 * and stays external.
 */
public class MapCacheDuplicateTest
{
  @Test
  public void externalTileLayerCopiesAsExternal() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("mcdup").toString());
    DSManager.registerOracleJdbcDS("mcdup", "localhost", "1521", "orcl", "mcdup", "mcdup", "thin", 2);
    try (Connection conn = DSManager.get("mcdup").getConnection(); Statement st = conn.createStatement())
    {
      st.execute("insert into user_sdo_cached_maps (name, is_online, is_internal, definition)"
                 + " values ('EXT', 'YES', 'NO', '<map_tile_layer name=\"EXT\"/>')");
    }

    // Source and target data source are the same, and only the layer name changes, from EXT to
    // EXT2.
    assertTrue(Methods.duplicateMapCache("mcdup", "EXT", "mcdup", "EXT2"));

    try (Connection conn = DSManager.get("mcdup").getConnection(); Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("select is_internal from user_sdo_cached_maps where name = 'EXT2'"))
    {
      assertTrue(rs.next());
      assertEquals("NO", rs.getString(1));
    }
  }
}
