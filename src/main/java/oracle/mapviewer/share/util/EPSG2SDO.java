package oracle.mapviewer.share.util;

import java.util.Hashtable;

/**
 * The table of EPSG coordinate system codes mapped to database SRIDs, as set
 * in the preferences (SRS mapping).
 */
public class EPSG2SDO
{
  private static final Hashtable<String, String> mappings = new Hashtable<String, String>();

  private EPSG2SDO()
  {
  }

  /** The SRID the EPSG code is mapped to, or null when it has no mapping. */
  public static String EPSGtoSDO(String epsg)
  {
    return epsg == null ? null : mappings.get(epsg.trim());
  }

  /** Maps an EPSG code to an SRID; a null in either leaves the table as it is. */
  public static void addSRSMapping(String epsg, String sdo)
  {
    if (epsg != null && sdo != null)
      mappings.put(epsg.trim(), sdo.trim());
  }

  /** Removes every mapping. */
  public static void resetMappings()
  {
    mappings.clear();
  }
}
