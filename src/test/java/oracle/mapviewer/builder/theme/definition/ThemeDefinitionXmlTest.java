/*
 * Writes theme definitions to XML with getDefinition, parses that text into a fresh definition
 * with setDefinition, and compares fields. It covers the custom geometry provider parameters with
 * encryption flags, and the GeoRaster raster, mask and operation settings. A geometry theme's
 * label without a style must also survive being written back.
 */
package oracle.mapviewer.builder.theme.definition;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import oracle.mapviewer.share.GeoRasterBitmapMask;

import org.junit.jupiter.api.Test;

class ThemeDefinitionXmlTest
{
  @Test
  void customGeometryThemeKeepsItsProviderParameters()
  {
    CustomGeomThemeDefinition def = new CustomGeomThemeDefinition("CUSTOM_DATA", "GEOMETRY");
    def.setProviderId("shapefileSDP");
    def.addRuntimeParameter("filename", "/data/roads.shp");
    // The '<' in the value checks that the writer escapes it and the reader restores it.
    def.addRuntimeParameter("password", "a<b");
    // Encryption is flagged per parameter, and the read-back must keep it on password only.
    def.setParameterEncrypted("password", true);

    CustomGeomThemeDefinition read = new CustomGeomThemeDefinition();
    assertTrue(read.setDefinition(def.getDefinition()));
    assertEquals("shapefileSDP", read.getProviderId());
    // The parameter names come back in the order they were added.
    assertArrayEquals(new String[] { "filename", "password" }, read.getRuntimeParameterNames());
    assertEquals("a<b", read.getRuntimeParameterValue("password"));
    assertTrue(read.isEncryptedParameter("password"));
    assertFalse(read.isEncryptedParameter("filename"));
  }

  @Test
  void geoRasterThemeKeepsItsRasterMasksAndOperations()
  {
    GeoRasterThemeDefinition def = new GeoRasterThemeDefinition("IMAGES", "RASTER");
    def.setRasterId("1");
    def.setRasterTable("RDT_1");
    def.setAlphaBand(3);
    def.setPolygonMask("0,0,10,0,10,10,0,0");
    def.setPolygonMaskSRID("8307");
    def.setOperationNames(new String[] { "normalize" });
    // Operation parameters are a Hashtable from operation name to a Hashtable of that operation's
    // parameter values.
    Hashtable params = new Hashtable();
    Hashtable normalize = new Hashtable();
    normalize.put("mean", "128");
    params.put("normalize", normalize);
    def.setOperationParameters(params);
    GeoRasterBitmapMask mask = new GeoRasterBitmapMask();
    mask.setRasterId(2);
    mask.setRasterDataTableName("RDT_MASK");
    mask.setLayers(new int[] { 1, 2 });
    // The bitmap mask has its own raster id, data table and layers, separate from the theme's
    // raster.
    def.setBitmapMasks(new GeoRasterBitmapMask[] { mask });

    GeoRasterThemeDefinition read = new GeoRasterThemeDefinition();
    assertTrue(read.setDefinition(def.getDefinition()));
    assertEquals("1", read.getRasterId());
    assertEquals("RDT_1", read.getRasterTable());
    assertEquals(3, read.getAlphaBand());
    assertEquals("0,0,10,0,10,10,0,0", read.getPolygonMask());
    assertEquals("8307", read.getPolygonMaskSRID());
    assertArrayEquals(new String[] { "normalize" }, read.getOperationNames());
    assertEquals("128", ((Hashtable)read.getOperationParameters().get("normalize")).get("mean"));
    assertEquals("RDT_MASK", read.getBitmapMasks()[0].getRasterDataTableName());
    assertArrayEquals(new int[] { 1, 2 }, read.getBitmapMasks()[0].getLayers());
    // getDefinition is expected to write the theme type attribute as "georaster".
    assertEquals("georaster", read.getThemeTypeAttribute());
  }

  @Test
  void aLabelWithoutStyleIsWrittenBackAsReadableXml()
  {
    GeometryThemeDefinition def = new GeometryThemeDefinition("PARKS", "GEOM");
    // The label rule has a column but no style attribute, which is the case written back here.
    assertTrue(def.setDefinition("<?xml version=\"1.0\" standalone=\"yes\"?>\n<styling_rules>\n  <rule>\n"
      + "    <features style=\"C.PARK\"> </features>\n    <label column=\"NAME\"> 1 </label>\n  </rule>\n"
      + "</styling_rules>"));

    GeometryThemeDefinition read = new GeometryThemeDefinition("PARKS", "GEOM");
    // The written XML is the failure message, so a parse failure shows exactly what was produced.
    assertTrue(read.setDefinition(def.getDefinition()), def.getDefinition());
    assertEquals("NAME", read.getStylingRules()[0].getLabelColumn());
  }
}
