/*
 * Defines a raster theme in one of two forms: rasters from a table, or a virtual mosaic whose
 * parameters also supply the SRID. Setters store the image processing, mask, transparency and
 * reprojection options in fields. Which form a theme has depends only on whether mosaic parameters
 * were given.
 */
package oracle.sdovis.theme;

import oracle.mapviewer.share.GeoRasterBitmapMask;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.VirtualMosaicParameters;

/**
 * A GeoRaster theme: rasters of a GeoRaster column, or a virtual mosaic of several tables.
 */
public class GeoRasterThemeDefinition extends ThemeDefinition {

  private final String geoRasterColumn;
  private String rasterTable;
  private String rasterId;
  private String pyramid;
  private String bands;
  /**
   * Non-null only in the mosaic form; isVirtualMosaicTheme checks just this field.
   */
  private VirtualMosaicParameters virtualMosaic;
  /**
   * The mask coordinates have their own SRID, kept in polygonMaskSrid.
   */
  private double[] polygonMask;
  private int polygonMaskSrid;
  private String[] maskTable;
  private String[] operationNames;
  /**
   * Paired with operationNames by setImageProcess.
   */
  private java.util.Hashtable operationParameters;
  private boolean useGlobalStatistics;
  private GeoRasterBitmapMask[] bitmapMasks;
  private boolean nodataTransparent;
  private int alphaBand;
  private String reprojectionMode;
  private boolean filterReprojectionResult;
  private String renderInterpolationHint;

  /** A theme on the rasters of a table. */
  public GeoRasterThemeDefinition(String name, String dataSourceName, String baseTable,
                                  String geoRasterColumn, String keyColumn, String rasterTable,
                                  String rasterId, String pyramid, String bands, StylingRule[] rules,
                                  int srid) {
    super(name, dataSourceName, srid);
    this.mBaseTable = baseTable;
    this.geoRasterColumn = geoRasterColumn;
    this.mKeyColumn = keyColumn;
    this.rasterTable = rasterTable;
    this.rasterId = rasterId;
    this.pyramid = pyramid;
    this.bands = bands;
    this.stylingRules = rules;
    // The first styling rule is also kept as mSRule, which getStylingRule returns; a null or empty
    // array leaves it null.
    this.mSRule = rules != null && rules.length > 0 ? rules[0] : null;
  }

  /** A virtual mosaic theme. */
  public GeoRasterThemeDefinition(String name, String dataSourceName, String baseTable,
                                  String geoRasterColumn, VirtualMosaicParameters vmp) {
    // Without mosaic parameters the SRID is 0. This form sets no key column, raster table, raster
    // id or styling rules.
    super(name, dataSourceName, vmp == null ? 0 : vmp.getSrid());
    this.mBaseTable = baseTable;
    this.geoRasterColumn = geoRasterColumn;
    this.virtualMosaic = vmp;
  }

  public String getThemeType() {
    return "GEORASTER";
  }

  public String getGeoRasterColumn() { return geoRasterColumn; }
  public String getRasterTable() { return rasterTable; }
  public String getRasterId() { return rasterId; }
  public StylingRule getStylingRule() { return mSRule; }
  public boolean isVirtualMosaicTheme() { return virtualMosaic != null; }
  public void setBands(String v) { bands = v; }

  public void setPolygonMask(double[] coords, int srid) {
    // The array is kept as given, not copied, so later changes by the caller change the mask.
    polygonMask = coords;
    polygonMaskSrid = srid;
  }

  public void setPolygonMaskFromTable(String table, String geomColumn, String condition,
                                      String geomJoinColumn, String rasterJoinColumn) {
    // Five strings in a fixed order: table, geometry column, condition, geometry join column,
    // raster join column.
    maskTable = new String[] { table, geomColumn, condition, geomJoinColumn, rasterJoinColumn };
  }

  public void setImageProcess(String[] names, java.util.Hashtable parameters) {
    // Names and parameters are stored together and are not checked against each other.
    operationNames = names;
    operationParameters = parameters;
  }

  public void setImageProcessUseGlobalStatistics(boolean v) { useGlobalStatistics = v; }
  public void setBitmapMasks(GeoRasterBitmapMask[] v) { bitmapMasks = v; }
  public void setNODATATransparent(boolean v) { nodataTransparent = v; }
  public void setAlphaBand(int v) { alphaBand = v; }
  public void setReprojectionMode(String v) { reprojectionMode = v; }
  public void setFilterReprojectionResult(boolean v) { filterReprojectionResult = v; }
  public void setRenderInterpolationHint(String v) { renderInterpolationHint = v; }

  /** Drops rasters kept for the theme; this definition keeps none, so there is nothing to drop. */
  public void clearObjectCache() {
  }
}
