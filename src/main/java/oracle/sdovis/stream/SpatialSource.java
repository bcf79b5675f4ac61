/*
 * Keeps a copy of the caller's configuration and a list of selected attribute names, which
 * concrete sources use when they report attribute names, SRID, extent, theme and features.
 * initProperties replaces the whole property set, while updateProperty edits one entry at a time.
 * Only the SRID is read here, from the "srid" entry; subclasses supply all the data reading.
 */
package oracle.sdovis.stream;

import java.awt.geom.Rectangle2D;
import java.util.Properties;

import oracle.mapviewer.share.FeatureGroup;
import oracle.sdovis.Theme;

/**
 * A source of spatial features to export or simplify, set up by properties (datasource,
 * geomtable, geomcolumn, keyattr, srid, ...).
 */
public abstract class SpatialSource {

  protected Properties props = new Properties();
  protected String[] selectedAttributes;

  /**
   * Starts from a fresh Properties each time, so entries from an earlier call never linger; a null
   * argument leaves the set empty.
   */
  public void initProperties(Properties p) {
    props = new Properties();
    if (p != null)
      props.putAll(p);
  }

  public String getProperty(String name) {
    return props.getProperty(name);
  }

  /** Sets a property; a null value removes it. */
  public void updateProperty(String name, String value) {
    if (value == null)
      props.remove(name);
    else
      props.setProperty(name, value);
  }

  /** The attributes that the exported features carry. */
  public void setSelectedAttributes(String[] attributes) {
    // The array is kept as given, so later changes the caller makes to it are seen by the source.
    selectedAttributes = attributes;
  }

  /** The names of the source's attributes (besides the geometry). */
  public abstract String[] getAttributes();

  /** The SRID of the geometries; the srid property when it is set. */
  public int getSRID() {
    String s = props.getProperty("srid");
    // An unset srid gives 0; the value is trimmed first, so " 8307 " parses, while a non-numeric
    // value throws NumberFormatException.
    return s == null ? 0 : Integer.parseInt(s.trim());
  }

  /** The extent of the geometries, or null when it is not known. */
  public abstract Rectangle2D getSpatialExtent();

  /** A theme that shows the source's features, or null when none can be built. */
  public abstract Theme getTheme();

  /**
   * The features within the window (null: all) with the selected attributes, as StyledFeature
   * objects whose attributes are fields named after the columns.
   */
  public abstract FeatureGroup getFeatures(Rectangle2D window) throws Exception;
}
