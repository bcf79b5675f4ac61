/*
 * Carries a topology or network model's name, kind and SRID as a serializable value set through
 * setters.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * A spatial data model (a topology or a network) of the schema: name, kind and SRID.
 */
public class SpatialModelMetadata implements Serializable
{
  /**
   * setType accepts any string; these two constants are the kinds the class names.
   */
  public static final String TOPOLOGY_TYPE = "TOPOLOGY";
  public static final String NETWORK_TYPE = "NETWORK";

  private String name;
  private String type;
  private int srid;

  public SpatialModelMetadata()
  {
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setSRID(int srid)
  {
    this.srid = srid;
  }
}
