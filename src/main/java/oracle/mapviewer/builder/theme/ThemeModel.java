package oracle.mapviewer.builder.theme;

import oracle.mapviewer.share.XMLUtil;

/**
 * basic structure to hold the name, attributes and styling rule definition
 * relevent for this theme
 * 
 */
public class ThemeModel
{
	public String name = "";
	public String description = "";
	public String baseTable = null;
	public String geometryColumn = null;
	public String stylingRules = null;

	public ThemeModel()
	{
	}

	/**
	 * baseTable and geometryColumn must be set before this call: both default to null and are
	 * upper-cased here. The name is upper-cased too; name and description are XML-escaped. Styling
	 * rules go inside CDATA so their markup stays text.
	 */
	public String toXmlFileFormat()
	{
		StringBuffer sb = new StringBuffer(1024);
		sb.append("    <theme>\n");
		sb.append("        <name>" + XMLUtil.replaceXMLEntities(name.toUpperCase()) + "</name>\n");
		sb.append("        <description>" + XMLUtil.replaceXMLEntities(description) + "</description>\n");
		sb.append("        <base_table>" + baseTable.toUpperCase() + "</base_table>\n");
		sb.append("        <geometry_column>" + geometryColumn.toUpperCase() + "</geometry_column>\n");
		sb.append("        <styling_rules><![CDATA[" + stylingRules
				+ "]]></styling_rules>\n");
		sb.append("    </theme>\n");
		return sb.toString();
	}
}
