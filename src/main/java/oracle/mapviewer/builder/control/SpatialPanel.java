/*
 * Base panel that only stores a theme type, theme definition, sdovis Theme, data source and base
 * table in protected fields, which subclasses share.
 */
package oracle.mapviewer.builder.control;

import javax.swing.JPanel;

import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.sdovis.Theme;

public class SpatialPanel extends JPanel {
  protected String themeType = null;

  /**
   * Returned by getThemeDefinition; nothing here assigns it, so it stays null unless a subclass
   * sets it.
   */
  protected ThemeDefinition themeDef = null;

  protected Theme sdovisTheme = null;

  protected String dataSource = null;

  protected String baseTable = null;

  public SpatialPanel() {
  }

  public SpatialPanel(String type) {
    themeType = type;
  }

  public ThemeDefinition getThemeDefinition() {
    return themeDef;
  }

  public void setDataSource(String dsrc) {
    dataSource = dsrc;
  }

  public void setBaseTable(String table) {
    baseTable = table;
  }
  
  public void setSDOVISTheme(Theme theme) {
    sdovisTheme = theme;
  }

}
