/*
 * Parses styling-rules XML directly through ThemeTable.getThemeDefinition and checks which kind of
 * theme definition comes back and which settings it takes from the rules. A network theme's rules
 * yield a NetworkThemeDefinition, and a geometry rule whose features element holds a complete
 * query yields a DynGeomThemeDefinition.
 */
package oracle.sdovis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.NetworkThemeDefinition;

import org.junit.jupiter.api.Test;

class ThemeTableTest {

  @Test
  void networkRulesGiveLinkNodeAndPathSettings() {
    String rules = "<styling_rules theme_type=\"network\" network_name=\"ROADS_NET\">\n"
      + "  <rule>\n    <features>\n"
      + "      <link style=\"L.ROAD\" direction_style=\"M.ARROW\" direction_position=\"0.25\" direction_markersize=\"2.5km\"></link>\n"
      + "      <node style=\"M.NODE\" markersize=\"6\"></node>\n"
      + "      <path  ids=\"1,3\" styles=\"L.P1,L.P2\"></path>\n"
      + "    </features>\n    <label>\n      <link column=\"NAME\" style=\"T.ROAD\"> 1 </link>\n    </label>\n  </rule>\n"
      + "</styling_rules>";
    // The rules are passed as a StringBuffer, and the result is cast, so a different definition
    // type fails with a ClassCastException rather than an assertion.
    NetworkThemeDefinition def = (NetworkThemeDefinition) new ThemeTable("none")
      .getThemeDefinition("NET", null, null, null, new StringBuffer(rules), 8307);
    assertEquals("L.ROAD", def.getLinkStyle());
    assertEquals("M.ARROW", def.getDirectionStyle());
    assertEquals(0.25, def.getLinkDirectionPosition());
    assertEquals(2.5, def.getDirectionStyleSize().getValue());
    assertEquals("km", def.getDirectionStyleSize().getUnit());
    assertEquals(6.0, def.getNodeStyleSize().getValue());
    assertTrue(def.getNodeStyleSize().isPixelUnit());
    assertArrayEquals(new int[] { 1, 3 }, def.getPathIds());
    assertArrayEquals(new String[] { "L.P1", "L.P2" }, def.getPathStyles());
    assertEquals("NAME", def.getLinkLabelColumn());
    assertEquals("T.ROAD", def.getLinkLabelStyle());
  }

  @Test
  void geometryRuleWithACompleteQueryIsADynamicTheme() {
    // asis="true" is expected to come out as isPassthrough, and the query text is expected back
    // with its surrounding spaces trimmed.
    String rules = "<styling_rules><rule><features style=\"C.RED\" asis=\"true\"> select geom, name from parcels </features>"
      + "<label column=\"NAME\" style=\"T.NAME\"> 1 </label></rule></styling_rules>";
    // A table and geometry column are passed, yet the query checked below is the one written in
    // the rules, not one built from PARCELS and GEOM.
    DynGeomThemeDefinition def = (DynGeomThemeDefinition) new ThemeTable("none")
      .getThemeDefinition("Q", null, "PARCELS", "GEOM", new StringBuffer(rules), 0);
    assertEquals("select geom, name from parcels", def.getQuery());
    assertTrue(def.isPassthrough());
    assertEquals("C.RED", def.getFeatureStyleName());
    assertEquals("NAME", def.getLabelColumn());
  }
}
