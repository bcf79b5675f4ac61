/*
 * Keeps a static table from EPSG code to SRID, shared by every caller in the JVM. A static
 * initializer fills it with the built-in pairs through resetMappings; addSRSMapping then adds or
 * overrides pairs, and resetMappings drops all additions. Keys and values are trimmed when stored
 * and lookup keys when read, so " 4326 " finds the pair stored for "4326".
 */
package oracle.mapviewer.share.util;

import java.util.Hashtable;

/**
 * The table of EPSG coordinate system codes mapped to database SRIDs: the built-in pairs (those
 * the SRS mapping dialog lists as predefined) and the custom pairs set in the preferences.
 */
public class EPSG2SDO
{
  /**
   * A Hashtable, so each get and put is synchronized, and null keys or values would throw, which
   * is why nulls are filtered before every put.
   */
  private static final Hashtable<String, String> mappings = new Hashtable<String, String>();

  /** The built-in pairs: EPSG code, SRID. */
  private static final String[] PREDEFINED = {
    "4202", "81920", "4203", "81921", "4267", "8260", "4269", "8265", "4326", "8307",
    "20248", "81922", "20249", "81924", "20250", "81926", "20251", "81928", "20252", "81930",
    "20253", "81932", "20254", "81934", "20255", "81936", "20256", "81938", "20257", "81940",
    "20258", "81942", "20348", "81923", "20349", "81925", "20350", "81927", "20351", "81929",
    "20352", "81931", "20353", "81933", "20354", "81935", "20355", "81937", "20356", "81939",
    "20357", "81941", "20358", "81943", "23028", "82323", "23029", "82328", "23030", "82337",
    "23031", "82340", "23032", "82343", "23033", "82346", "23034", "82349", "23035", "82352",
    "23036", "82355", "23037", "82358", "23038", "82361" };

  /**
   * Must stay below PREDEFINED, since static initializers run in textual order and the array would
   * still be null above it.
   */
  static
  {
    resetMappings();
  }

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
    // A mapping for a code already present, built-in or not, replaces it until the next
    // resetMappings.
    if (epsg != null && sdo != null)
      mappings.put(epsg.trim(), sdo.trim());
  }

  /** Removes every custom mapping, leaving the built-in pairs. */
  public static void resetMappings()
  {
    mappings.clear();
    // The array alternates code and SRID, so it must keep an even length; i steps by two, taking
    // PREDEFINED[i] as key and PREDEFINED[i + 1] as value.
    for (int i = 0; i < PREDEFINED.length; i += 2)
      mappings.put(PREDEFINED[i], PREDEFINED[i + 1]);
  }
}
