/*
 * Holds the LRS settings of a theme and moves them to and from the root attributes of its
 * styling-rules XML. These settings are the link column into the LRS table, the join table and its
 * link column, and either a start and end measure or a single measure. setDefinition lets
 * ThemeDefinition read the shared parts first, then parses the XML again to read the six
 * attributes. getDefinition writes them after the common attributes, and both constructors fix
 * themeType to "lrs".
 */
package oracle.mapviewer.builder.theme.definition;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * Theme definition for LRS themes: the LRS table joined to a table of measures, and the measure
 * or the measure range of the features shown.
 */
public class LRSThemeDefinition extends ThemeDefinition
{
  private String lrsTableLink = null;
  private String joinTable = null;
  private String joinTableLink = null;
  private String startMeasure = null;
  private String endMeasure = null;
  private String measure = null;

  public LRSThemeDefinition()
  {
    super();
    this.themedefType = LRS_TYPE;
    this.themeType = "lrs";
  }

  public LRSThemeDefinition(String baseTable, String spatialColumn)
  {
    super(baseTable, spatialColumn);
    this.themedefType = LRS_TYPE;
    this.themeType = "lrs";
  }

  public boolean setDefinition(String xml)
  {
    // A failure in the superclass parse returns false before any LRS field changes.
    if (!super.setDefinition(xml))
      return false;
    XMLDOMParser parser = new XMLDOMParser();
    if (!parser.parse(xml))
      return false;
    Node root = parser.getElementNode("styling_rules");
    // All six fields are replaced together from the root element, so loading a definition discards
    // values set earlier through the setters.
    lrsTableLink = XMLDOMParser.getAttribute(root, "lrs_table_link");
    joinTable = XMLDOMParser.getAttribute(root, "join_table");
    joinTableLink = XMLDOMParser.getAttribute(root, "join_table_link");
    startMeasure = XMLDOMParser.getAttribute(root, "start_measure");
    endMeasure = XMLDOMParser.getAttribute(root, "end_measure");
    measure = XMLDOMParser.getAttribute(root, "measure");
    return true;
  }

  public String getAttributes()
  {
    // The attributes are written in a fixed order, and null or blank values are omitted. Nothing
    // here ties start_measure and end_measure to measure, so both forms appear in the output if
    // both are set.
    return attribute("lrs_table_link", lrsTableLink) + attribute("join_table", joinTable) +
      attribute("join_table_link", joinTableLink) + attribute("start_measure", startMeasure) +
      attribute("end_measure", endMeasure) + attribute("measure", measure);
  }

  /**
   * Element order is info fields, scale ranges, rules, then custom tags.
   */
  public String getDefinition()
  {
    String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
      "<styling_rules" + getCommonAttributes() + getAttributes() + ">\n";

    xmlDef += getInfoFields();
    xmlDef += getScaleRanges();

    StylingRule[] rules = getStylingRules();
    if (rules != null)
    {
      for (int i = 0; i < rules.length; i++)
      {
        xmlDef += "  <rule" + getRuleAttributes(i) + ">\n";
        xmlDef += getRuleFeatures(i);
        xmlDef += getRuleLabel(i);
        xmlDef += getRuleRendering(i);
        xmlDef += "  </rule>\n";
      }
    }

    xmlDef += getCustomTags();
    xmlDef += "</styling_rules>";

    return xmlDef;
  }

  public String getLRSTableLink()
  {
    return lrsTableLink;
  }

  public void setLRSTableLink(String column)
  {
    lrsTableLink = column;
  }

  public String getJoinTable()
  {
    return joinTable;
  }

  public void setJoinTable(String table)
  {
    joinTable = table;
  }

  public String getJoinTableLink()
  {
    return joinTableLink;
  }

  public void setJoinTableLink(String column)
  {
    joinTableLink = column;
  }

  public String getStartMeasure()
  {
    return startMeasure;
  }

  public void setStartMeasure(String value)
  {
    startMeasure = value;
  }

  public String getEndMeasure()
  {
    return endMeasure;
  }

  public void setEndMeasure(String value)
  {
    endMeasure = value;
  }

  public String getMeasure()
  {
    return measure;
  }

  public void setMeasure(String value)
  {
    measure = value;
  }

  /**
   * An empty string for a null or blank value.
   */
  private static String attribute(String name, String value)
  {
    // Example: measure " 12.5 " yields ` measure="12.5"`, and null or blank yields "". The value
    // is trimmed and entity-escaped before it is quoted.
    if (value == null || value.trim().length() == 0)
      return "";
    return " " + name + "=\"" + XMLUtil.replaceXMLEntities(value.trim()) + "\"";
  }
}
