/*
 * Holds the GeoRaster-specific parts of a theme definition on top of ThemeDefinition's common
 * settings. setDefinition lets the base class parse first, then parses the XML again. It resets
 * and refills the raster attributes and the polygon mask, operations and bitmap mask elements,
 * defaulting missing or bad numbers. getAttributes and getDefinition write the same fields back
 * and leave out blank strings, false flags and empty lists. A field left out therefore reads back
 * as null, false or the default. The getters and setters expose the fields directly for editing
 * between a read and a write.
 */
package oracle.mapviewer.builder.theme.definition;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.mapviewer.share.GeoRasterBitmapMask;
import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.VirtualMosaicParameters;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * Theme definition for GeoRaster themes: the raster shown (one raster by id and raster data
 * table, the rasters a rule's query selects, or a virtual mosaic), its pyramid level and bands,
 * a polygon mask given by coordinates or by a table of geometries, bitmap masks, image
 * operations with their parameters, and the rendering options.
 */
public class GeoRasterThemeDefinition extends ThemeDefinition
{
  /**
   * Kept as text; written as raster_id only when not blank.
   */
  private String rasterId = null;
  private String rasterTable = null;
  private String rasterPyramid = null;
  private String rasterBands = null;
  /**
   * -1 means no alpha band. It is then left out of the XML, and it is also the value taken when
   * the attribute is missing or not an integer.
   */
  private int alphaBand = -1;
  private boolean nodataTransparent = false;
  private String reprojectionMode = null;
  private boolean filterReprojectionResult = false;
  private String renderInterpolationHint = null;

  /**
   * Trimmed text of the polygon_mask element, or null when that element is absent or has blank
   * text.
   */
  private String polygonMask = null;
  private String polygonMaskSRID = null;
  /**
   * Together with the four fields below, describes a mask taken from geometries in a table rather
   * than from coordinates. clearPolygonMaskTableParameters resets all five at once.
   */
  private String polygonMaskTable = null;
  private String polygonMaskGeometryColumn = null;
  private String polygonMaskQueryCondition = null;
  private String polygonMaskGeometryJoinColumn = null;
  private String polygonMaskGeoRasterJoinColumn = null;

  /**
   * Operations in the order they are written. Each name is also the key of its parameter table in
   * operationParameters.
   */
  private String[] operationNames = null;
  /**
   * Keyed by operation name; each value is a Hashtable of the operation's parameters by name.
   */
  private Hashtable operationParameters = null;
  private boolean operationUseGlobalStatistics = false;

  private GeoRasterBitmapMask[] bitmapMasks = null;

  /**
   * Non-null means a virtual mosaic theme. Only its presence is written, as virtual_mosaic="true",
   * and reading that attribute always creates fresh, empty parameters.
   */
  private VirtualMosaicParameters virtualMosaic = null;

  public GeoRasterThemeDefinition()
  {
    super();
    this.themedefType = GEORASTER_TYPE;
    this.themeType = "georaster";
  }

  public GeoRasterThemeDefinition(String baseTable, String spatialColumn)
  {
    super(baseTable, spatialColumn);
    this.themedefType = GEORASTER_TYPE;
    this.themeType = "georaster";
  }

  public boolean setDefinition(String xml)
  {
    if (!super.setDefinition(xml))
      return false;

    // The base class has already parsed this XML; this second parse reads only the GeoRaster
    // parts.
    XMLDOMParser parser = new XMLDOMParser();
    if (!parser.parse(xml))
      return false;
    Node root = parser.getElementNode("styling_rules");
    rasterId = XMLDOMParser.getAttribute(root, "raster_id");
    rasterTable = XMLDOMParser.getAttribute(root, "raster_table");
    rasterPyramid = XMLDOMParser.getAttribute(root, "raster_pyramid");
    rasterBands = XMLDOMParser.getAttribute(root, "raster_bands");
    // For example, alpha_band="3" gives 3, while a missing or non-numeric value gives -1.
    alphaBand = parseInt(XMLDOMParser.getAttribute(root, "alpha_band"), -1);
    nodataTransparent = "true".equalsIgnoreCase(XMLDOMParser.getAttribute(root,
                                                                         "nodata_transparent"));
    reprojectionMode = XMLDOMParser.getAttribute(root, "reprojection_mode");
    filterReprojectionResult =
      "true".equalsIgnoreCase(XMLDOMParser.getAttribute(root, "filter_reprojection_result"));
    renderInterpolationHint = XMLDOMParser.getAttribute(root, "interpolation_hint");
    // Any earlier mosaic parameters are discarded here, even when the theme was and stays a
    // mosaic.
    virtualMosaic = "true".equalsIgnoreCase(XMLDOMParser.getAttribute(root, "virtual_mosaic")) ?
      new VirtualMosaicParameters() : null;

    // Mask fields are reset first, so a definition without polygon_mask clears those kept from an
    // earlier load.
    polygonMask = null;
    polygonMaskSRID = null;
    clearPolygonMaskTableParameters();
    Node mask = parser.getElementNode("polygon_mask");
    if (mask != null)
    {
      polygonMaskSRID = XMLDOMParser.getAttribute(mask, "srid");
      polygonMaskTable = XMLDOMParser.getAttribute(mask, "table");
      polygonMaskGeometryColumn = XMLDOMParser.getAttribute(mask, "geometry_column");
      polygonMaskQueryCondition = XMLDOMParser.getAttribute(mask, "query_condition");
      polygonMaskGeometryJoinColumn = XMLDOMParser.getAttribute(mask, "geometry_join_column");
      polygonMaskGeoRasterJoinColumn = XMLDOMParser.getAttribute(mask, "georaster_join_column");
      // The coordinates are the element's text. Blank text leaves polygonMask null even when table
      // attributes are present.
      String coords = XMLDOMParser.getElementValue(mask);
      if (coords != null && coords.trim().length() > 0)
        polygonMask = coords.trim();
    }

    // Reset so that a definition without operations clears earlier ones.
    operationNames = null;
    operationParameters = null;
    operationUseGlobalStatistics = false;
    Node ops = parser.getElementNode("operations");
    if (ops != null)
    {
      operationUseGlobalStatistics =
        "true".equalsIgnoreCase(XMLDOMParser.getAttribute(ops, "use_global_statistics"));
      ArrayList<Node> list = XMLDOMParser.getSubElements(ops, "operation");
      ArrayList<String> names = new ArrayList<String>();
      Hashtable params = new Hashtable();
      for (int i = 0; i < list.size(); i++)
      {
        String name = XMLDOMParser.getAttribute(list.get(i), "name");
        // Unnamed operations are skipped. A repeated name is listed twice, and the later
        // operation's parameters replace the earlier ones in params.
        if (name == null)
          continue;
        names.add(name);
        Hashtable opParams = new Hashtable();
        ArrayList<Node> plist = XMLDOMParser.getSubElements(list.get(i), "parameter");
        for (int j = 0; j < plist.size(); j++)
        {
          String pname = XMLDOMParser.getAttribute(plist.get(j), "name");
          String pvalue = XMLDOMParser.getAttribute(plist.get(j), "value");
          // Parameters lacking a name or a value are dropped; Hashtable cannot hold null keys or
          // values.
          if (pname != null && pvalue != null)
            opParams.put(pname, pvalue);
        }
        params.put(name, opParams);
      }
      // Names and parameters are only stored when at least one named operation was read; otherwise
      // both stay null. use_global_statistics is kept either way.
      if (names.size() > 0)
      {
        operationNames = names.toArray(new String[names.size()]);
        operationParameters = params;
      }
    }

    bitmapMasks = null;
    Node masks = parser.getElementNode("bitmap_masks");
    if (masks != null)
    {
      ArrayList<Node> list = XMLDOMParser.getSubElements(masks, "bitmap_mask");
      ArrayList<GeoRasterBitmapMask> result = new ArrayList<GeoRasterBitmapMask>();
      for (int i = 0; i < list.size(); i++)
      {
        Node m = list.get(i);
        GeoRasterBitmapMask bm = new GeoRasterBitmapMask();
        // Missing or non-numeric attributes default to raster_id 0, zero_mapping 0 and one_mapping
        // 1.
        bm.setRasterId(parseInt(XMLDOMParser.getAttribute(m, "raster_id"), 0));
        bm.setRasterDataTableName(XMLDOMParser.getAttribute(m, "raster_data_table"));
        bm.setZeroMapping(parseInt(XMLDOMParser.getAttribute(m, "zero_mapping"), 0));
        bm.setOneMapping(parseInt(XMLDOMParser.getAttribute(m, "one_mapping"), 1));
        String layers = XMLDOMParser.getAttribute(m, "layers");
        if (layers != null && layers.trim().length() > 0)
        {
          // StringTokenizer skips empty tokens and bad numbers become 0. For example, "1,,3" gives
          // {1,3} and "1, 3,x" gives {1,3,0}.
          StringTokenizer st = new StringTokenizer(layers, ",");
          int[] l = new int[st.countTokens()];
          for (int j = 0; j < l.length; j++)
            l[j] = parseInt(st.nextToken().trim(), 0);
          bm.setLayers(l);
        }
        result.add(bm);
      }
      // An empty bitmap_masks element leaves bitmapMasks null, the same as having no element.
      if (result.size() > 0)
        bitmapMasks = result.toArray(new GeoRasterBitmapMask[result.size()]);
    }
    return true;
  }

  public String getAttributes()
  {
    // Blank strings are left out through attribute(). Flags are written only when true, so false
    // and missing read back the same.
    String attrs = attribute("raster_id", rasterId) + attribute("raster_table", rasterTable) +
      attribute("raster_pyramid", rasterPyramid) + attribute("raster_bands", rasterBands);
    if (alphaBand >= 0)
      attrs += " alpha_band=\"" + alphaBand + "\"";
    if (nodataTransparent)
      attrs += " nodata_transparent=\"true\"";
    attrs += attribute("reprojection_mode", reprojectionMode);
    if (filterReprojectionResult)
      attrs += " filter_reprojection_result=\"true\"";
    attrs += attribute("interpolation_hint", renderInterpolationHint);
    if (virtualMosaic != null)
      attrs += " virtual_mosaic=\"true\"";
    return attrs;
  }

  /**
   * Element order is info fields, scale ranges, rules, polygon mask, operations, bitmap masks,
   * then custom tags.
   */
  public String getDefinition()
  {
    String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
      "<styling_rules" + getCommonAttributes() + getAttributes() + ">\n";

    xmlDef += getInfoFields();
    xmlDef += getScaleRanges();

    StylingRule[] rules = getStylingRules();
    if (rules != null)
    {
      for (int i = 0; i < rules.length; i++)
      {
        xmlDef += "  <rule" + getRuleAttributes(i) + ">\n";
        xmlDef += getRuleFeatures(i);
        xmlDef += getRuleLabel(i);
        xmlDef += getRuleRendering(i);
        xmlDef += "  </rule>\n";
      }
    }

    // Written when coordinates or a mask table are set. The SRID and the other table fields are
    // only written inside this element, so they are lost from the XML when both of those are null.
    if (polygonMask != null || polygonMaskTable != null)
    {
      xmlDef += "  <polygon_mask" + attribute("srid", polygonMaskSRID) +
        attribute("table", polygonMaskTable) +
        attribute("geometry_column", polygonMaskGeometryColumn) +
        attribute("query_condition", polygonMaskQueryCondition) +
        attribute("geometry_join_column", polygonMaskGeometryJoinColumn) +
        attribute("georaster_join_column", polygonMaskGeoRasterJoinColumn) + ">" +
        (polygonMask == null ? "" : XMLUtil.replaceXMLEntities(polygonMask)) +
        "</polygon_mask>\n";
    }

    if (operationNames != null && operationNames.length > 0)
    {
      xmlDef += "  <operations" +
        (operationUseGlobalStatistics ? " use_global_statistics=\"true\"" : "") + ">\n";
      for (int i = 0; i < operationNames.length; i++)
      {
        xmlDef += "    <operation name=\"" + XMLUtil.replaceXMLEntities(operationNames[i]) +
          "\">\n";
        // operationParameters may be null or may lack an entry for this name; the operation is
        // then written with no parameters.
        Hashtable params = operationParameters == null ? null :
          (Hashtable)operationParameters.get(operationNames[i]);
        if (params != null)
        {
          // Parameters are written in the Hashtable's enumeration order, which need not match the
          // order in which they were read.
          for (Enumeration e = params.keys(); e.hasMoreElements(); )
          {
            // The table is untyped, so names and values are turned into text with toString.
            String name = e.nextElement().toString();
            xmlDef += "      <parameter name=\"" + XMLUtil.replaceXMLEntities(name) +
              "\" value=\"" + XMLUtil.replaceXMLEntities(params.get(name).toString()) +
              "\"/>\n";
          }
        }
        xmlDef += "    </operation>\n";
      }
      xmlDef += "  </operations>\n";
    }

    if (bitmapMasks != null && bitmapMasks.length > 0)
    {
      xmlDef += "  <bitmap_masks>\n";
      for (int i = 0; i < bitmapMasks.length; i++)
      {
        GeoRasterBitmapMask bm = bitmapMasks[i];
        String layers = "";
        int[] l = bm.getLayers();
        // Joins the layers with commas, so {1,3} becomes "1,3". Null or empty layers give "",
        // which attribute() then drops.
        for (int j = 0; l != null && j < l.length; j++)
          layers += (j > 0 ? "," : "") + l[j];
        // raster_id, zero_mapping and one_mapping are always written, even when they hold the
        // defaults used on reading.
        xmlDef += "    <bitmap_mask raster_id=\"" + bm.getRasterId() + "\"" +
          attribute("raster_data_table", bm.getRasterDataTableName()) +
          " zero_mapping=\"" + bm.getZeroMapping() + "\" one_mapping=\"" +
          bm.getOneMapping() + "\"" + attribute("layers", layers) + "/>\n";
      }
      xmlDef += "  </bitmap_masks>\n";
    }

    xmlDef += getCustomTags();
    xmlDef += "</styling_rules>";

    return xmlDef;
  }

  public String getRasterId()
  {
    return rasterId;
  }

  public void setRasterId(String id)
  {
    rasterId = id;
  }

  public String getRasterTable()
  {
    return rasterTable;
  }

  public void setRasterTable(String table)
  {
    rasterTable = table;
  }

  public String getRasterPyramid()
  {
    return rasterPyramid;
  }

  public void setRasterPyramid(String pyramid)
  {
    rasterPyramid = pyramid;
  }

  public String getRasterBands()
  {
    return rasterBands;
  }

  public void setRasterBands(String bands)
  {
    rasterBands = bands;
  }

  /**
   * -1 when no band holds the transparency.
   */
  public int getAlphaBand()
  {
    return alphaBand;
  }

  public void setAlphaBand(int band)
  {
    alphaBand = band;
  }

  public boolean isNODATATransparent()
  {
    return nodataTransparent;
  }

  public void setNODATATransparent(boolean transparent)
  {
    nodataTransparent = transparent;
  }

  public String getReprojectionMode()
  {
    return reprojectionMode;
  }

  public void setReprojectionMode(String mode)
  {
    reprojectionMode = mode;
  }

  public boolean getFilterReprojectionResult()
  {
    return filterReprojectionResult;
  }

  public void setFilterReprojectionResult(boolean filter)
  {
    filterReprojectionResult = filter;
  }

  public String getRenderInterpolationHint()
  {
    return renderInterpolationHint;
  }

  public void setRenderInterpolationHint(String hint)
  {
    renderInterpolationHint = hint;
  }

  /**
   * The mask's coordinates, comma separated.
   */
  public String getPolygonMask()
  {
    return polygonMask;
  }

  public void setPolygonMask(String coords)
  {
    polygonMask = coords;
  }

  public String getPolygonMaskSRID()
  {
    return polygonMaskSRID;
  }

  public void setPolygonMaskSRID(String srid)
  {
    polygonMaskSRID = srid;
  }

  public String getPolygonMaskTable()
  {
    return polygonMaskTable;
  }

  public void setPolygonMaskTable(String table)
  {
    polygonMaskTable = table;
  }

  public String getPolygonMaskGeometryColumn()
  {
    return polygonMaskGeometryColumn;
  }

  public void setPolygonMaskGeometryColumn(String column)
  {
    polygonMaskGeometryColumn = column;
  }

  public String getPolygonmaskQueryCondition()
  {
    return polygonMaskQueryCondition;
  }

  public void setPolygonMaskQueryCondition(String condition)
  {
    polygonMaskQueryCondition = condition;
  }

  public String getPolygonMaskGeometryJoinColumn()
  {
    return polygonMaskGeometryJoinColumn;
  }

  public void setPolygonMaskGeometryJoinColumn(String column)
  {
    polygonMaskGeometryJoinColumn = column;
  }

  public String getPolygonMaskGeoRasterJoinColumn()
  {
    return polygonMaskGeoRasterJoinColumn;
  }

  public void setPolygonMaskGeoRasterJoinColumn(String column)
  {
    polygonMaskGeoRasterJoinColumn = column;
  }

  public boolean hasPolygonMaskJoinColumns()
  {
    // Both join columns must be set; one alone counts as none.
    return polygonMaskGeometryJoinColumn != null && polygonMaskGeoRasterJoinColumn != null;
  }

  /**
   * Clears only the table-based mask fields; polygonMask and polygonMaskSRID keep their values.
   */
  public void clearPolygonMaskTableParameters()
  {
    polygonMaskTable = null;
    polygonMaskGeometryColumn = null;
    polygonMaskQueryCondition = null;
    polygonMaskGeometryJoinColumn = null;
    polygonMaskGeoRasterJoinColumn = null;
  }

  public String[] getOperationNames()
  {
    return operationNames;
  }

  public void setOperationNames(String[] names)
  {
    // Stored as given. getDefinition looks each name up in operationParameters, so the keys there
    // must match these names.
    operationNames = names;
  }

  public Hashtable getOperationParameters()
  {
    // Returns the table the theme itself holds, so changes made through it appear in the next
    // getDefinition.
    return operationParameters;
  }

  public void setOperationParameters(Hashtable params)
  {
    operationParameters = params;
  }

  public boolean getOperationUseGlobalStatistics()
  {
    return operationUseGlobalStatistics;
  }

  public void setOperationUseGlobalStatistics(boolean use)
  {
    operationUseGlobalStatistics = use;
  }

  public GeoRasterBitmapMask[] getBitmapMasks()
  {
    return bitmapMasks;
  }

  public void setBitmapMasks(GeoRasterBitmapMask[] masks)
  {
    bitmapMasks = masks;
  }

  public boolean isVirtualMosaic()
  {
    return virtualMosaic != null;
  }

  /**
   * A virtual mosaic theme shows the rasters of several tables as one; its parameters start
   * empty.
   */
  public void setAsVirtualMosaic(boolean value)
  {
    // true keeps existing parameters when the theme is already a mosaic; false drops them.
    if (!value)
      virtualMosaic = null;
    else if (virtualMosaic == null)
      virtualMosaic = new VirtualMosaicParameters();
  }

  public VirtualMosaicParameters getVirtualMosaicParameters()
  {
    return virtualMosaic;
  }

  /**
   * Returns the default for null, blank or non-integer text, and allows surrounding spaces; for
   * example, " 7 " gives 7 and "" gives the default.
   */
  private static int parseInt(String value, int defaultValue)
  {
    if (value == null)
      return defaultValue;
    try
    {
      return Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  /**
   * An empty string for a null or blank value.
   */
  private static String attribute(String name, String value)
  {
    // The value is trimmed and XML escaped, so ("table", " MASKS ") gives ` table="MASKS"` with
    // its leading space.
    if (value == null || value.trim().length() == 0)
      return "";
    return " " + name + "=\"" + XMLUtil.replaceXMLEntities(value.trim()) + "\"";
  }
}
