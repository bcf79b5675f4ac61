/*
 * The base class for every theme kind. Subclass constructors fill the table, column, rule and
 * caching fields directly, since these are protected, and each subclass supplies getThemeType. The
 * constructor sets only the name, data source and SRID, and it also reuses the name as the cache
 * group name. Other code reaches the fields through the accessors below.
 */
package oracle.sdovis.theme;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.RenderingRule;
import oracle.sdovis.style.StylingRule;

/**
 * What a theme draws: its data source, table or query, SRID, styling rules and scale limits.
 */
public abstract class ThemeDefinition {

  /**
   * The values for cachingMode; the field starts at CACHING_NORMAL unless a subclass or
   * setCachingMode changes it.
   */
  public static final int CACHING_NORMAL = 1;
  public static final int CACHING_ALL = 2;
  public static final int CACHING_NONE = 3;

  protected String name;
  protected String dataSourceName;
  protected String description;
  protected int srid;
  /**
   * The number of rows to fetch per round trip; it defaults to 100 until setFetchSize changes it.
   */
  protected int fetchSize = 100;
  protected String mBaseTable;
  protected String geomColumn;
  protected String mKeyColumn;
  /**
   * May be null, as subclass constructors store whatever array they are given.
   */
  protected StylingRule[] stylingRules;
  protected StylingRule mSRule;
  protected String query;
  /**
   * True for PredGeomThemeDefinition, and for a debug topology theme when it is asked for;
   * NetworkThemeDefinition adds rowid to its queries when it is set.
   */
  protected boolean predefined;
  protected boolean passThrough;
  protected int cachingMode = CACHING_NORMAL;
  protected String cacheGroupName;
  protected String cacheSubRegionName;
  protected String tableAlias;
  protected String resourceClassName;
  protected Field[] identifiableColumns;
  protected RenderingRule[] renderingRules;

  protected String scaleType;
  /**
   * The infinite defaults impose no scale limit: a theme renders and labels at any scale until a
   * setter narrows the range.
   */
  protected double minRenderScale = Double.NEGATIVE_INFINITY;
  protected double maxRenderScale = Double.POSITIVE_INFINITY;
  protected double minLabelScale = Double.NEGATIVE_INFINITY;
  protected double maxLabelScale = Double.POSITIVE_INFINITY;

  protected ThemeDefinition(String name, String dataSourceName, int srid) {
    this.name = name;
    this.dataSourceName = dataSourceName;
    this.srid = srid;
    // The cache group name is fixed here; a later name change, such as
    // WMSMapThemeDefinition.setName, leaves it unchanged.
    this.cacheGroupName = name;
  }

  /** The theme type as written in the styling rules' theme_type (for example GEOMETRY). */
  public abstract String getThemeType();

  public String getName() { return name; }
  public String getDataSourceName() { return dataSourceName; }
  public void setDataSourceName(String v) { dataSourceName = v; }
  public String getDescription() { return description; }
  public void setDescription(String v) { description = v; }
  public int getSrid() { return srid; }
  public void setSrid(int v) { srid = v; }
  public int getFetchSize() { return fetchSize; }
  public void setFetchSize(int v) { fetchSize = v; }
  public String getBaseTable() { return mBaseTable; }
  public String getKeyColumn() { return mKeyColumn; }
  public StylingRule[] getStylingRules() { return stylingRules; }
  public boolean isPredefined() { return predefined; }
  public void setCachingMode(int v) { cachingMode = v; }
  public int getCachingMode() { return cachingMode; }
  public String getCacheGroupName() { return cacheGroupName; }
  public String getCacheSubRegionName() { return cacheSubRegionName; }
  public void setCacheSubRegionName(String v) { cacheSubRegionName = v; }
  public void setTableAlias(String v) { tableAlias = v; }
  public void setResourceClassName(String v) { resourceClassName = v; }
  public void setIdentifiableColumns(Field[] v) { identifiableColumns = v; }
  public Field[] getIdentifiableColumns() { return identifiableColumns; }
  public void setRenderingRules(RenderingRule[] v) { renderingRules = v; }

  public void setScaleType(String v) { scaleType = v; }
  public String getScaleType() { return scaleType; }
  public void setMinRenderScale(double v) { minRenderScale = v; }
  public double getMinRenderScale() { return minRenderScale; }
  public void setMaxRenderScale(double v) { maxRenderScale = v; }
  public double getMaxRenderScale() { return maxRenderScale; }
  public void setMinLabelScale(double v) { minLabelScale = v; }
  public double getMinLabelScale() { return minLabelScale; }
  public void setMaxLabelScale(double v) { maxLabelScale = v; }
  public double getMaxLabelScale() { return maxLabelScale; }
}
