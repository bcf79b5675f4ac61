/*
 * Turns XML from a base map definition into settings. extractThemeModifiers copies each attribute
 * of one theme element onto a fresh ThemeDecorator, and parseCustomTags gathers name and value
 * pairs. Both read the XML only through XMLDOMParser's helpers, and a malformed number throws
 * NumberFormatException to the caller.
 */
package oracle.sdovis;

import java.util.ArrayList;
import java.util.Hashtable;

import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the parts of a base map definition (USER_SDO_MAPS.DEFINITION): the modifiers of each
 * &lt;theme&gt; and the &lt;custom_tags&gt;.
 */
public class MapTable {

  private MapTable() {
  }

  /** The modifiers written as attributes of a &lt;theme&gt; element of the map. */
  public static ThemeDecorator extractThemeModifiers(XMLDOMParser parser, Node theme) {
    ThemeDecorator d = new ThemeDecorator();
    String v;
    // An absent attribute leaves the decorator's own default untouched, except for the scale mode
    // and the workspace fields below. Double.parseDouble and Float.parseFloat skip surrounding
    // whitespace themselves, so those values are not trimmed.
    if ((v = XMLDOMParser.getAttribute(theme, "min_scale")) != null)
      d.setMinScale(Double.parseDouble(v));
    if ((v = XMLDOMParser.getAttribute(theme, "max_scale")) != null)
      d.setMaxScale(Double.parseDouble(v));
    if ((v = XMLDOMParser.getAttribute(theme, "label_min_scale")) != null)
      d.setLabelMinScale(Double.parseDouble(v));
    if ((v = XMLDOMParser.getAttribute(theme, "label_max_scale")) != null)
      d.setLabelMaxScale(Double.parseDouble(v));
    // Any case of ratio becomes "RATIO", other values are kept exactly as written, and a missing
    // attribute means "MAPVIEWER_NATIVE".
    if ((v = XMLDOMParser.getAttribute(theme, "scale_mode")) != null)
      d.setScaleType(v.toUpperCase().equals("RATIO") ? "RATIO" : v);
    else
      d.setScaleType("MAPVIEWER_NATIVE");
    if ((v = XMLDOMParser.getAttribute(theme, "info_columns")) != null) {
      // Util.splitBy breaks the list at commas, and the pieces become the info columns in order.
      ArrayList l = Util.splitBy(v, ",");
      d.setInfoColumns((String[]) l.toArray(new String[l.size()]));
    }
    // Boolean.parseBoolean is true only for "true" in any case, so after trimming " TRUE " is
    // true, while "yes" or "1" is false.
    if ((v = XMLDOMParser.getAttribute(theme, "label_always_on")) != null)
      d.setLabelAlwaysOn(Boolean.parseBoolean(v.trim()));
    if ((v = XMLDOMParser.getAttribute(theme, "fast_unpickle")) != null)
      d.setFastUnpickle(Boolean.parseBoolean(v.trim()));
    if ((v = XMLDOMParser.getAttribute(theme, "user_clickable")) != null)
      d.setClickable(Boolean.parseBoolean(v.trim()));
    if ((v = XMLDOMParser.getAttribute(theme, "reorient_lines")) != null)
      d.setReorientLines(Boolean.parseBoolean(v.trim()));
    if ((v = XMLDOMParser.getAttribute(theme, "upside_down_labels")) != null)
      d.setUpsideDownLabels(Boolean.parseBoolean(v.trim()));
    if ((v = XMLDOMParser.getAttribute(theme, "min_dist")) != null)
      d.setMinDistBetweenPoints(Double.parseDouble(v));
    // Integer.parseInt and Long.parseLong reject surrounding spaces, so these values are trimmed
    // first.
    if ((v = XMLDOMParser.getAttribute(theme, "minimum_pixels")) != null)
      d.setMinimumFeatureSizePx(Integer.parseInt(v.trim()));
    if ((v = XMLDOMParser.getAttribute(theme, "fetch_size")) != null)
      d.setFetchSize(Integer.parseInt(v.trim()));
    if ((v = XMLDOMParser.getAttribute(theme, "timeout")) != null)
      d.setRequestTimeout(Long.parseLong(v.trim()));
    // The transparency value is passed unchanged to setOpacity.
    if ((v = XMLDOMParser.getAttribute(theme, "transparency")) != null)
      d.setOpacity(Float.parseFloat(v));
    if ((v = XMLDOMParser.getAttribute(theme, "simplify_shapes")) != null)
      d.setSimplifiedShapes(Boolean.parseBoolean(v.trim()));
    // These two are public fields set directly rather than through setters.
    if ((v = XMLDOMParser.getAttribute(theme, "no_repetitive_label")) != null)
      d.noRepetitiveLabel = Boolean.parseBoolean(v.trim());
    if ((v = XMLDOMParser.getAttribute(theme, "allow_naked_points")) != null)
      d.allowNakedPoints = Boolean.parseBoolean(v.trim());
    // These setters run even when the attribute is missing, so they may receive null.
    d.setWorkspaceName(XMLDOMParser.getAttribute(theme, "workspace_name"));
    d.setWorkspaceSavedPoint(XMLDOMParser.getAttribute(theme, "workspace_savedpoint"));
    d.setWorkspaceDate(XMLDOMParser.getAttribute(theme, "workspace_date"));
    // The date format is set only when given, so otherwise the decorator keeps its own value.
    if ((v = XMLDOMParser.getAttribute(theme, "workspace_date_format")) != null)
      d.setWorkspaceDateFormat(v);
    d.setWorkspaceDateNlsParam(XMLDOMParser.getAttribute(theme, "workspace_date_nlsparam"));
    if ((v = XMLDOMParser.getAttribute(theme, "workspace_date_tswtz")) != null)
      d.setWorkspaceDateTsWtz(Boolean.parseBoolean(v.trim()));
    if ((v = XMLDOMParser.getAttribute(theme, "snap_to_tile_scale")) != null)
      d.setSnapToTileScale(Boolean.parseBoolean(v.trim()));
    if ((v = XMLDOMParser.getAttribute(theme, "tile_resizing_option")) != null)
      d.setTileResizingOption(v);
    if ((v = XMLDOMParser.getAttribute(theme, "current_threads")) != null)
      d.setCurrentThreads(Integer.parseInt(v.trim()));
    if ((v = XMLDOMParser.getAttribute(theme, "max_features")) != null)
      d.setMaxFeaturesToBePrepared(Long.parseLong(v.trim()));
    return d;
  }

  /** The &lt;custom_tags&gt; of the map: tag name to value (both trimmed). */
  public static Hashtable parseCustomTags(XMLDOMParser parser) {
    Hashtable<String, String> tags = new Hashtable<String, String>();
    // Every tag element the parser returns is read. A tag missing its name or value is skipped,
    // and a repeated name keeps the last value.
    NodeList nl = parser.getElementNodes("tag");
    for (int i = 0; nl != null && i < nl.getLength(); i++) {
      String name = XMLDOMParser.getElementValue(XMLDOMParser.getSubElement(nl.item(i), "name"));
      String value = XMLDOMParser.getElementValue(XMLDOMParser.getSubElement(nl.item(i), "value"));
      if (name != null && value != null)
        tags.put(name.trim(), value.trim());
    }
    // Empty when no tags are found.
    return tags;
  }
}
