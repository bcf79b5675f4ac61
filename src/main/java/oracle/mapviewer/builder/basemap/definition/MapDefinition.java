/*
 * Keeps a base map's ordered list of theme entries and a table of custom name/value tags, and
 * converts between that state and a map_definition XML string. setDefinition parses XML,
 * rebuilding the theme list from theme elements with their modifiers and replacing the tag table
 * with the parsed tags. getDefinition walks the current themes, writes each as one theme element
 * with only the attributes that differ from the defaults it checks, then appends the custom_tags
 * block. The add, remove and tag methods edit the same state between those two calls, so the XML
 * reflects whatever is held when getDefinition runs.
 */
package oracle.mapviewer.builder.basemap.definition;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.sdovis.MapTable;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MapDefinition {


    /**
     * Entries in output order; addTheme rejects an entry already present via contains, and since
     * MapThemeDefinition does not override equals, that means the same instance.
     */
    private ArrayList themes = new ArrayList(5);
    /**
     * Maps tag name to value, both Strings, since getCustomTags casts them; setCustomTags and
     * getCustomTagValues share this table by reference.
     */
    private Hashtable customTags = new Hashtable();
	private boolean keepThemesOrder = false;


    public MapDefinition() {

    }


    public MapDefinition(String xml) {

		// The parse result is dropped, so a caller can only detect failure by getNumberOfThemes
		// returning 0.
		setDefinition(xml);

	}


    /**
     * Set the map definition based on xml
     * @param xml
     * @return True if parsing is successful, false otherwise
     */


    public boolean setDefinition(String xml) {

		keepThemesOrder = false;

        themes.clear();

		if (xml == null) {
			return false;
		}

        // Parse the map data

        XMLDOMParser parser = new XMLDOMParser();
        if (!parser.parse(xml)) {
            System.out.println("Cannot parse map definition.");
            return false;
        }

        Document doc = parser.getDocument();

        if (doc == null) {
            return false;
        }

        Node root = parser.getElementNode("map_definition");
        if (root == null) {
            return false;
        }

		String keepOrder = XMLDOMParser.getAttribute(root, "keepthemesorder");

		// Only "true" after trimming, ignoring case, turns the flag on; " TRUE " sets it, "yes"
		// leaves it false.
		if (keepOrder != null && keepOrder.trim().equalsIgnoreCase("true")) {

			keepThemesOrder = true;

			}

        // Every element this returns becomes one theme entry, in the order returned.
        NodeList nl = parser.getElementNodes("theme");

        for (int i = 0; i < nl.getLength(); i++) {

            Node theme = nl.item(i);
            MapThemeDefinition td = new MapThemeDefinition();
            td.setName(XMLDOMParser.getAttribute(theme, "name"));
            // Scale limits and other per-theme options are read from the node into a
            // ThemeDecorator, which getDefinition later turns back into attributes.
            ThemeDecorator mods = MapTable.extractThemeModifiers(parser,
                    theme);
            td.setThemeDecorator(mods);
            themes.add(td);

        }

        // Replaces the whole table, so tags added before this call are lost.
        customTags = MapTable.parseCustomTags(parser);

        parser.close();

        return true;

    }


    public int getNumberOfThemes() {

        return themes.size();

    }


    public boolean addTheme(MapThemeDefinition theme) {

        if (theme == null || themes.contains(theme)) {

            return false;
        }

        themes.add(theme);

        return true;

    }


    /**
     * index may equal the size to append; with three themes, 0 through 3 are accepted.
     */
    public boolean addTheme(int index, MapThemeDefinition theme) {

        if (theme == null || themes.contains(theme)) {

            return false;
        }

        if (index < 0 || index > themes.size()) {

            return false;
        }

        themes.add(index, theme);

        return true;

    }


    public MapThemeDefinition getTheme(int index) {

        // Valid indexes are 0 to size-1; on an empty list every index returns null.
        if (index < 0 || index > themes.size() - 1) {

            return null;

        }

        return (MapThemeDefinition) themes.get(index);

    }


    public boolean removeTheme(int index) {

        if (index < 0 || index > themes.size() - 1) {

            return false;

        }

        MapThemeDefinition theme = (MapThemeDefinition) themes.remove(index);

        if (theme == null) {

            return false;
        }

        return true;

    }


    /**
     * Return the map definition as an xml string
     * @return The map definition, or null if there are no themes
     */
    public String getDefinition() {
        //// Add the header to the definition ////
        if (themes.size() < 1) {

            // With no themes no XML is produced at all, even when custom tags exist.
            return null;
        }
        String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n  <map_definition>\n";
		if (keepThemesOrder) {
			xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n  <map_definition keepthemesorder=\"true\">\n";
		}
        //// Add the theme info to the definition ////
		for (int i = 0; i < themes.size(); i++) {
            MapThemeDefinition td = (MapThemeDefinition) themes.get(i);
			ThemeDecorator theme = td.getThemeDecorator();
            xmlDef += "    <theme name=\""
                    + XMLUtil.replaceXMLEntities(td.getName()) + "\"";
            // POSITIVE_INFINITY for min and NEGATIVE_INFINITY for max mark unset scales; if only
            // one is set the else branch writes both, so min 50000 with no max gives
            // max_scale="-Infinity".
            if (theme.getMinScale() == Double.POSITIVE_INFINITY
                    && theme.getMaxScale() == Double.NEGATIVE_INFINITY) {
                //// if min_scale and max_scale are not set, we only give the 
                //// possibility to set label_min_scale and label_max_scale. If
                //// these two values are set, then we also give the possibility 
                //// to set scale mode ////
                if (theme.getLabelMinScale() != Double.POSITIVE_INFINITY
                        || theme.getLabelMaxScale() != Double.NEGATIVE_INFINITY) {
                    // Both label scales are written when either is set, so the unset one appears
                    // as Infinity or -Infinity.
                    xmlDef += " label_min_scale=\"" + theme.getLabelMinScale()
                            + "\"";
                    xmlDef += " label_max_scale=\"" + theme.getLabelMaxScale()
                            + "\"";
                    String scaleMode = theme.getScaleType();
                    if ("RATIO".equals(scaleMode)) {
                        //// ratio-based label scale ////
                        xmlDef += " scale_mode=\"RATIO\"";
                    }
                } // end of if (theme.getLabelMinScale() ...
            } // end of if (theme.getMinScale() == Double.POSITIVE_INFINITY ...
            else {
                //// if min_scale and max_scale are set, the theme is visible only
                //// between min_scale and max_scale; label scales are added when set ////
                xmlDef += " min_scale=\"" + theme.getMinScale() + "\"";
                xmlDef += " max_scale=\"" + theme.getMaxScale() + "\"";
                if (theme.getLabelMinScale() != Double.POSITIVE_INFINITY
                        || theme.getLabelMaxScale() != Double.NEGATIVE_INFINITY) {
                    xmlDef += " label_min_scale=\"" + theme.getLabelMinScale()
                            + "\"";
                    xmlDef += " label_max_scale=\"" + theme.getLabelMaxScale()
                            + "\"";
                } // end of if (theme.getLabelMinScale() ...
                String scaleMode = theme.getScaleType();
                if ("RATIO".equals(scaleMode)) {
                    //// ratio-based label scale ////
                    xmlDef += " scale_mode=\"RATIO\"";
                }
            } // end of "if-else" block for if (theme.getMinScale() == Double.POSITIVE_INFINITY ...
            //// info columns
            if (theme.getInfoColumns() != null) {
                String[] columns = theme.getInfoColumns();
                // Columns are escaped and joined with commas, so {"A","B"} becomes
                // info_columns="A,B".
                xmlDef += " info_columns=\"" + XMLUtil.replaceXMLEntities(columns[0]);
                for (int k = 1; k < columns.length; k++)
                    xmlDef += "," + XMLUtil.replaceXMLEntities(columns[k]);
                xmlDef += "\"";
            }
            //// always on labels
            if (theme.isLabelAlwaysOn())
                xmlDef += " label_always_on=\"" + theme.isLabelAlwaysOn()
                + "\"";
            // Boolean options are written only when they differ from the value this method treats
            // as default: fast_unpickle, reorient_lines, simplify_shapes and allow_naked_points
            // when false, the others when true.
            if (!theme.isFastUnpickle())
                xmlDef += " fast_unpickle=\"" + theme.isFastUnpickle() + "\"";
            // user clickable
            if (theme.isClickable()) {

                xmlDef += " user_clickable=\"" + theme.isClickable() + "\"";
            }
            if (!theme.isReorientLines())
                xmlDef += " reorient_lines=\"" + theme.isReorientLines() + "\"";
            if (theme.getUpsideDownLabels())
                xmlDef += " upside_down_labels=\""
                        + theme.getUpsideDownLabels() + "\"";
            // Omitted when not positive or exactly 0.5; fetch_size is skipped at 100 and
            // current_threads at 8 in the same way.
            if (theme.getMinDistBetweenPoints() > 0.0
                    && theme.getMinDistBetweenPoints() != 0.5)
                xmlDef += " min_dist=\"" + theme.getMinDistBetweenPoints()
                        + "\"";
            if (theme.getMinimumFeatureSizePx() > 0)
                xmlDef += " minimum_pixels=\"" + theme.getMinimumFeatureSizePx()
                        + "\"";
            if (theme.getFetchSize() > 0
                    && theme.getFetchSize() != 100)
                xmlDef += " fetch_size=\"" + theme.getFetchSize() + "\"";
            if (theme.getRequestTimeout() > 0)
                xmlDef += " timeout=\"" + theme.getRequestTimeout() + "\"";
            // Opacity is emitted under the name transparency whenever it is not 1, e.g. 0.5 gives
            // transparency="0.5".
            if (theme.getOpacity() != 1)
                xmlDef += " transparency=\"" + theme.getOpacity() + "\"";
            if (!theme.isSimplifiedShapes()) {
                xmlDef += " simplify_shapes=\"false\"";
            }
            if (theme.noRepetitiveLabel) {
                xmlDef += " no_repetitive_label=\"true\"";
            }
            if (!theme.allowNakedPoints) {
                xmlDef += " allow_naked_points=\"false\"";
            }
            // workspace name
			if (theme.getWorkspaceName() != null) 
			{
				// Workspace attributes appear only with a workspace name; the saved point and the
				// date are each written independently when present.
				xmlDef += " workspace_name=\"" + XMLUtil.replaceXMLEntities(theme.getWorkspaceName()) + "\"";
				if (theme.getWorkspaceSavedPoint() != null) {
					xmlDef += " workspace_savedpoint=\"" + XMLUtil.replaceXMLEntities(theme.getWorkspaceSavedPoint()) + "\"";
					}
				if (theme.getWorkspaceDate() != null) {
					xmlDef += " workspace_date=\"" + XMLUtil.replaceXMLEntities(theme.getWorkspaceDate()) + "\"";
					// The date format is written unless it equals mmddyyyyhh24miss ignoring case;
					// format, NLS parameter and tswtz are only considered when a date is set.
					if (!theme.getWorkspaceDateFormat().equalsIgnoreCase("mmddyyyyhh24miss"))
					{
						xmlDef += " workspace_date_format=\"" + XMLUtil.replaceXMLEntities(theme.getWorkspaceDateFormat()) + "\"";
						}
					if (theme.getWorkspaceDateNlsParam() != null)
					{
						xmlDef += " workspace_date_nlsparam=\"" + XMLUtil.replaceXMLEntities(theme.getWorkspaceDateNlsParam()) + "\"";
						}
					if (theme.isWorkspaceDateTsWtz()) 
					{
						xmlDef += " workspace_date_tswtz=\"" + theme.isWorkspaceDateTsWtz() + "\"";
						}							
					}
			}                      
            //Tile specific: snap to tile scale / resize options
            if (theme.getSnapToTileScale())
                xmlDef += " snap_to_tile_scale=\"true\"";
            else if (theme.getTileResizingOption() != null && !theme.getTileResizingOption().equalsIgnoreCase("unbiased"))
                xmlDef += " tile_resizing_option=\"" + XMLUtil.replaceXMLEntities(theme.getTileResizingOption()) + "\"";
            if (theme.getCurrentThreads() > 0 && theme.getCurrentThreads() != 8)
                xmlDef += " current_threads=\"" + theme.getCurrentThreads() + "\"";
            if (theme.getMaxFeaturesToBePrepared() > 0)
                xmlDef += " max_features=\"" + theme.getMaxFeaturesToBePrepared() + "\"";
            // Each theme is a self-closing element with no children.
            xmlDef += "/>\n";
        } // end of "for (int i = 0; i < themes.size(); i++) ".
        // Custom tags are placed inside map_definition after all themes.
        xmlDef += getCustomTags();
        xmlDef += "  </map_definition>";
        return xmlDef;
    }


    public String getCustomTags() {

        if (customTags.size() == 0)
            return "";

        // Keys and values are collected by separate enumerations; pairing index i of the two
        // arrays relies on both visiting entries in the same order with the table unchanged in
        // between.
        String[] tagkeys = new String[customTags.size()];
        String[] tagvalues = new String[customTags.size()];

        int i = 0;
        Enumeration e = customTags.keys();
        while (e.hasMoreElements()) {
            tagkeys[i] = (String) e.nextElement();
            i++;
        }

        i = 0;
        e = customTags.elements();
        while (e.hasMoreElements()) {

            tagvalues[i] = (String) e.nextElement();
            i++;
        }
        // Indentation nests this block one level under map_definition.
        String tags = "    <custom_tags>\n";
        for (i = 0; i < customTags.size(); i++) {
            tags += "      <tag>\n";
            // The name is entity-escaped and padded with one space on each side inside the
            // element; the value goes in CDATA instead.
            tags += "        <name> " + XMLUtil.replaceXMLEntities(tagkeys[i]) + " </name>\n";
            // a "]]>" inside the value would end the CDATA section early, so split it
            tags += "        <value> <![CDATA[ " + tagvalues[i].replace("]]>", "]]]]><![CDATA[>")
                    + " ]]> </value>\n";
            tags += "      </tag>\n";
        }
        tags += "    </custom_tags>\n";

        return tags;
    }


    public Hashtable getCustomTagValues() {

        // Returns the live table, so changes made through it show up in later getCustomTags
        // output.
        return customTags;
    }


    public String getCustomTag(String tag) {

        // A null tag, or an empty table, yields null just as a missing tag does.
        if (tag == null || customTags.size() == 0) {

            return null;
        }

        return (String) customTags.get(tag);

    }


    public void addCustomTag(String tag, String value) {

        // A null tag or value is ignored silently rather than stored.
        if (tag == null || value == null) {

            return;

        }

        // An existing tag with the same name gets its value replaced.
        customTags.put(tag, value);

    }


    public void removeCustomTag(String tag) {

        if (tag == null) {

            return;
        }

        customTags.remove(tag);

    }


    public int getNumberOfCustomtags() {

        return customTags.size();
    }


    public void clearCustomTags() {

        customTags.clear();
    }


    public void setCustomTags(Hashtable tags) {

        if (tags == null) {

            // Null clears the current table in place instead of replacing it.
            customTags.clear();

        } else {

            // Adopts the caller's table by reference, so later changes by the caller alter the
            // output; keys and values must be Strings for getCustomTags.
            customTags = tags;
        }

    }


    public boolean getKeepThemesOrder() {

        return keepThemesOrder;

    }


    public void setKeepThemesOrder(boolean keep) {

        // Affects only the header written by the next getDefinition; setDefinition resets it from
        // the parsed attribute.
        keepThemesOrder = keep;

    }


}
