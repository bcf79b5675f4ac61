/*
 * Collects the parameters of a WMS map request through setters, because the no-argument
 * constructor leaves the name, data source and SRID as null, null and 0. The version defaults to
 * 1.1.1 and the format to image/png, while transparent and the axis order flag start false.
 * setName is the only way to name the theme, and the cache group name set by ThemeDefinition stays
 * null.
 */
package oracle.sdovis.theme;

/**
 * A WMS theme: map images requested from a Web Map Service.
 */
public class WMSMapThemeDefinition extends ThemeDefinition {

  private String serverUrlPrefix;
  private String capabilitiesUrlPrefix;
  private String userName;
  private String password;
  private String[] layers;
  private String[] styles;
  private String wmtVersion = "1.1.1";
  private String srs;
  private String format = "image/png";
  private String bgColor;
  private boolean transparent;
  private String exceptions;
  private String[][] vsps;
  private boolean ignoreAxisOrderCheck;

  public WMSMapThemeDefinition() {
    // Passes null as the name, so ThemeDefinition also sets cacheGroupName to null.
    super(null, null, 0);
  }

  public String getThemeType() {
    return "WMS";
  }

  /**
   * Changes only name; cacheGroupName keeps the value it had at construction.
   */
  public void setName(String name) { this.name = name; }
  public String getServerUrlPrefix() { return serverUrlPrefix; }
  public void setServerUrlPrefix(String v) { serverUrlPrefix = v; }
  public String getCapabilitiesUrlPrefix() { return capabilitiesUrlPrefix; }
  public void setCapabilitiesUrlPrefix(String v) { capabilitiesUrlPrefix = v; }

  public void setAuthentication(String user, String pwd) {
    userName = user;
    password = pwd;
  }

  /**
   * Authentication is judged by the user name alone, so a password set without a user counts as
   * none.
   */
  public boolean hasAuthentication() { return userName != null; }
  public String getUserName() { return userName; }
  public String getPassword() { return password; }
  public String[] getLayers() { return layers; }
  public void setLayers(String[] v) { layers = v; }
  public String[] getStyles() { return styles; }
  public void setStyles(String[] v) { styles = v; }
  public String getWmtVersion() { return wmtVersion; }
  public void setWmtVersion(String v) { wmtVersion = v; }
  public String getSrs() { return srs; }
  public void setSrs(String v) { srs = v; }
  public String getFormat() { return format; }
  public void setFormat(String v) { format = v; }
  public String getBgColor() { return bgColor; }
  public void setBgColor(String v) { bgColor = v; }
  public boolean isTransparent() { return transparent; }
  public void setTransparent(boolean v) { transparent = v; }
  public String getExceptions() { return exceptions; }
  public void setExceptions(String v) { exceptions = v; }
  public String[][] getVsps() { return vsps; }
  public void setVsps(String[][] v) { vsps = v; }
  public boolean getIgnoreAxisOrderCheck() { return ignoreAxisOrderCheck; }
  public void setIgnoreAxisOrderCheck(boolean v) { ignoreAxisOrderCheck = v; }
}
