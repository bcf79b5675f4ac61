/*
 * Stores the fixed settings of a WMTS theme: service URL, version, style, layer, image format,
 * matrix set id, and the dimension ids and values. All of these are final. Only the top-left
 * corner can change later, through its two setters, and it starts at 0, 0. The SRID given to
 * ThemeDefinition is 0.
 */
package oracle.sdovis.theme;

/**
 * A WMTS theme: map tiles requested from a Web Map Tile Service.
 */
public class WMTSThemeDefinition extends ThemeDefinition {

  private final String serviceUrl;
  private final String version;
  private final String style;
  private final String layer;
  private final String imageFormat;
  private final String matrixSetId;
  private final String[] dimIds;
  private final String[] dimValues;
  private double topLeftCornerX;
  private double topLeftCornerY;

  public WMTSThemeDefinition(String name, String dataSourceName, String serviceUrl, String version,
                             String style, String layer, String imageFormat, String matrixSetId,
                             String[] dimIds, String[] dimValues) {
    super(name, dataSourceName, 0);
    this.serviceUrl = serviceUrl;
    this.version = version;
    this.style = style;
    this.layer = layer;
    this.imageFormat = imageFormat;
    this.matrixSetId = matrixSetId;
    this.dimIds = dimIds;
    this.dimValues = dimValues;
  }

  public String getThemeType() {
    return "WMTS";
  }

  public void setTopLeftCornerX(double v) { topLeftCornerX = v; }
  public void setTopLeftCornerY(double v) { topLeftCornerY = v; }
}
