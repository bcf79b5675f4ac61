/*
 * Defines an image theme and builds the query that fetches the key, image and MBR columns of its
 * table.
 */
package oracle.sdovis.theme;

import oracle.sdovis.style.StylingRule;

/**
 * An image theme: georeferenced images stored in a table, with the MBR of each in a geometry
 * column.
 */
public class ImageThemeDefinition extends ThemeDefinition {

  protected String imageColumn;
  protected String mbrColumn;
  protected String imageFormat;
  protected boolean is9i;
  protected String imageResolutionUnit;
  protected double imageResolution;

  public ImageThemeDefinition(String name, String dataSourceName, String baseTable, String mbrColumn,
                              String keyColumn, String imageColumn, String imageFormat,
                              StylingRule[] rules, int srid) {
    super(name, dataSourceName, srid);
    this.mBaseTable = baseTable;
    this.mbrColumn = mbrColumn;
    // The MBR column is also the theme's geometry column, so after construction geomColumn and
    // mbrColumn name the same column.
    this.geomColumn = mbrColumn;
    this.mKeyColumn = keyColumn;
    this.imageColumn = imageColumn;
    this.imageFormat = imageFormat;
    this.stylingRules = rules;
    // The first rule, if there is one, supplies both the feature condition for getImageQuery and
    // the pass-through flag.
    this.mSRule = rules != null && rules.length > 0 ? rules[0] : null;
    this.predefined = true;
    this.passThrough = mSRule != null && mSRule.isQueryPassThrough();
  }

  public String getThemeType() {
    return "IMAGE";
  }

  public boolean is9i() {
    return is9i;
  }

  public void setImageResolution(String unit, double resolution) {
    imageResolutionUnit = unit;
    imageResolution = resolution;
  }

  /** The query that fetches the images of the theme. */
  public String getImageQuery() {
    // A query set on the theme takes priority over the built one.
    if (query != null)
      return query;
    String cond = mSRule == null ? null : mSRule.getFeatureCond();
    // Example: key ID, image IMG, MBR column MBR, table PHOTOS and condition zone = 3 give SELECT
    // ID, IMG, MBR FROM PHOTOS WHERE zone = 3; with no condition there is no WHERE clause.
    return "SELECT " + mKeyColumn + ", " + imageColumn + ", " + mbrColumn + " FROM " + mBaseTable +
      (cond == null ? "" : " WHERE " + cond);
  }
}
