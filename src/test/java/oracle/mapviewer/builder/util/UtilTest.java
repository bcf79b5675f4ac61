/*
 * Checks Util's table-name conversion and validation on shapefile-style names, and reads the theme
 * type from styling rules XML.
 */
package oracle.mapviewer.builder.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilTest
{
  @Test
  void shapefileNamesBecomeValidTableNames()
  {
    // Examples: the hyphen in roads-v1 becomes an underscore and the name is upper-cased; 2010
    // census gets a leading T and an underscore; the reserved word table gets a _T suffix.
    assertEquals("ROADS_V1", Util.convertToValidTableName("roads-v1"));
    assertEquals("T2010_CENSUS", Util.convertToValidTableName("2010 census"));
    assertEquals("TABLE_T", Util.convertToValidTableName("table"));
    // The 38-character input comes out cut to 30 characters, the same limit the 34-character name
    // below fails.
    assertEquals(30, Util.convertToValidTableName("a_very_long_shapefile_name_of_counties").length());

    assertTrue(Util.isValidTableName("COUNTIES"));
    assertFalse(Util.isValidTableName("SELECT"));
    assertFalse(Util.isValidTableName("1COUNTIES"));
    assertFalse(Util.isValidTableName("A_VERY_LONG_TABLE_NAME_OF_COUNTIES"));
  }

  @Test
  void themeTypeComesFromTheStylingRules()
  {
    // Rules without a theme_type attribute count as a geometry theme, the attribute's value is
    // returned when present, and a non-styling_rules root gives null.
    assertEquals(MapViewerMetadata.GEOMETRY_THEME,
                 Util.getThemeType("<styling_rules><rule><features style=\"C.RED\"/></rule>" +
                                   "</styling_rules>"));
    assertEquals("image", Util.getThemeType("<styling_rules theme_type=\"image\"/>"));
    assertNull(Util.getThemeType("<map_definition/>"));
  }
}
