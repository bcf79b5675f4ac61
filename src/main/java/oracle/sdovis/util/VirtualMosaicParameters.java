/*
 * Holds the settings of a virtual mosaic as plain mutable state for callers to fill and read. The
 * sources are either a list of tables, each with its raster column and an optional condition, or a
 * SQL text. The other settings cover SRID, gap filling, NODATA, resolution filtering, common-point
 * rule, resampling and color balance. Nothing here checks or combines the values, and fields stay
 * at zero, false or null until set.
 */
package oracle.sdovis.util;

import java.util.ArrayList;

/**
 * The parameters of a GeoRaster virtual mosaic: the tables (or SQL) whose rasters form it and
 * how they are joined.
 */
public class VirtualMosaicParameters {

  /**
   * Each entry is a three-element array in the order table, column, condition, and the indexed
   * getters read it back by position. Entries keep insertion order and duplicates are kept.
   */
  private final ArrayList<String[]> tables = new ArrayList<String[]>();
  private String sql;
  private int srid;
  private boolean fillGap;
  private boolean includeNODATA;
  private boolean applyResolutionFilter;
  private String commonPointRule;
  private String resamplingMode;
  private double resamplingTolerance;
  private String colorBalance;
  private double minStretchValue;
  private double maxStretchValue;
  private double mean;
  private double standardDeviation;

  public VirtualMosaicParameters() {
  }

  public void clearTables() { tables.clear(); }

  /** Adds a table, its GeoRaster column and a query condition (may be null). */
  public void addTable(String table, String column, String condition) {
    tables.add(new String[] { table, column, condition });
  }

  public int getNumberOfTables() { return tables.size(); }
  /**
   * Index i follows addTable order: after addTable("A","G",null) then addTable("B","H","x>1"),
   * getTable(1) is "B" and getTableCondition(0) is null. An index outside 0 to
   * getNumberOfTables()-1 throws IndexOutOfBoundsException.
   */
  public String getTable(int i) { return tables.get(i)[0]; }
  public String getTableColumn(int i) { return tables.get(i)[1]; }
  public String getTableCondition(int i) { return tables.get(i)[2]; }
  public String getSQL() { return sql; }
  public void setSQL(String v) { sql = v; }
  public int getSrid() { return srid; }
  public void setSrid(int v) { srid = v; }
  public boolean getFillGap() { return fillGap; }
  public void setFillGap(boolean v) { fillGap = v; }
  public boolean getIncludeNODATA() { return includeNODATA; }
  public void setIncludeNODATA(boolean v) { includeNODATA = v; }
  public boolean getApplyResolutionFilter() { return applyResolutionFilter; }
  public void setApplyResolutionFilter(boolean v) { applyResolutionFilter = v; }
  public String getCommonPointRule() { return commonPointRule; }
  public void setCommonPointRule(String v) { commonPointRule = v; }
  public String getResamplingMode() { return resamplingMode; }
  public void setResamplingMode(String v) { resamplingMode = v; }
  public double getResamplingTolerance() { return resamplingTolerance; }
  public void setResamplingTolerance(double v) { resamplingTolerance = v; }
  public String getColorBalance() { return colorBalance; }
  public void setColorBalance(String v) { colorBalance = v; }
  public double getMinStretchValue() { return minStretchValue; }
  public void setMinStretchValue(double v) { minStretchValue = v; }
  public double getMaxStretchValue() { return maxStretchValue; }
  public void setMaxStretchValue(double v) { maxStretchValue = v; }
  public double getMean() { return mean; }
  public void setMean(double v) { mean = v; }
  public double getStandardDeviation() { return standardDeviation; }
  public void setStandardDeviation(double v) { standardDeviation = v; }
}
