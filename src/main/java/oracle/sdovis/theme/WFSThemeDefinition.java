/*
 * Holds the request settings of a WFS theme. The service URL, SRS name and feature ids are fixed
 * at construction, with the feature type kept in mBaseTable and the spatial column in geomColumn.
 * The version, output format, credentials and axis order flag are set afterwards through setters.
 * The SRID given to ThemeDefinition is 0.
 */
package oracle.sdovis.theme;

import oracle.sdovis.style.StylingRule;

/**
 * A WFS theme: features requested from a Web Feature Service.
 */
public class WFSThemeDefinition extends ThemeDefinition {

  private final String serviceUrl;
  private final String srsName;
  private final String[] featureIds;
  private String version;
  private boolean versionChecked;
  private String outputFormat;
  private String user;
  private String password;
  private boolean ignoreAxisOrderCheck;

  public WFSThemeDefinition(String name, String dataSourceName, String serviceUrl, String srsName,
                            String featureType, String spatialColumn, StylingRule[] rules,
                            String[] featureIds, String keyColumn) {
    super(name, dataSourceName, 0);
    this.serviceUrl = serviceUrl;
    this.srsName = srsName;
    this.mBaseTable = featureType;
    this.geomColumn = spatialColumn;
    this.stylingRules = rules;
    this.featureIds = featureIds;
    this.mKeyColumn = keyColumn;
  }

  public String getThemeType() {
    return "WFS";
  }

  /**
   * The version and whether it has been checked are always set together.
   */
  public void setVersion(String v, boolean checked) {
    version = v;
    versionChecked = checked;
  }

  public void setOutputFormat(String v) { outputFormat = v; }

  public void setAuthentication(String user, String password) {
    this.user = user;
    this.password = password;
  }

  public void setIgnoreAxisOrderCheck(boolean v) { ignoreAxisOrderCheck = v; }
}
