/*
 * A plain holder for the values of one style row, with public mutable fields and no checks.
 */
package oracle.sdovis;

import oracle.spatial.geometry.JGeometry;

/**
 * One row of the styles table.
 */
public class StyleRowData {
  public String name;
  public String type;
  public String description;
  public String definition;
  public byte[] image;
  public JGeometry geometry;
}
