/*
 * Carries one theme's stored definition as plain serializable properties, with the styling rules
 * kept as a single XML string.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * A theme as stored in the themes table: name, description, kind, base
 * table, spatial column, SRID and styling rules (XML).
 */
public class MVThemeMetadata implements Serializable
{
  /**
   * The kind value for geometry themes, to compare with what getType returns.
   */
  public static final String GEOMETRY_TYPE = "GEOMETRY";

  private String name;
  private String description;
  /**
   * Null until setType is called.
   */
  private String type;
  private String baseTable;
  private String spatialColumn;
  /**
   * Stays 0 until setSRID is called, so getSRID cannot tell an unset SRID from 0.
   */
  private int srid;
  /**
   * Stored as the XML text given, without parsing or checking it.
   */
  private String stylingRules;

  public MVThemeMetadata()
  {
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  /** The kind of theme, for example GEOMETRY_TYPE. */
  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public String getBaseTable()
  {
    return baseTable;
  }

  public void setBaseTable(String baseTable)
  {
    this.baseTable = baseTable;
  }

  public String getSpatialColumn()
  {
    return spatialColumn;
  }

  public void setSpatialColumn(String spatialColumn)
  {
    this.spatialColumn = spatialColumn;
  }

  public int getSRID()
  {
    return srid;
  }

  public void setSRID(int srid)
  {
    this.srid = srid;
  }

  public String getStylingRules()
  {
    return stylingRules;
  }

  public void setStylingRules(String stylingRules)
  {
    this.stylingRules = stylingRules;
  }
}
