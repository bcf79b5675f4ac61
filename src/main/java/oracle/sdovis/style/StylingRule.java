/*
 * Holds one styling rule: which features a theme draws, in which named style, and how they are
 * labeled, plus the link, node and path settings of network themes. The XML constructor fills the
 * fields from a rule element and its features and label children, and every field also has a plain
 * setter and getter so a rule can be built or changed in code. The rule only carries names,
 * columns and SQL text; resolving the style names and running the queries happen where the rule is
 * read.
 */
package oracle.sdovis.style;

import java.util.ArrayList;

import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.SizeDefinition;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * One &lt;rule&gt; of a theme's styling rules: which features are drawn (a condition or a query),
 * in which style, and how they are labeled; network and topology themes add link, node and
 * path settings.
 */
public class StylingRule {

  /**
   * Table and geometry column the rule's features come from, given by the caller rather than read
   * from the element.
   */
  private String baseTable;
  private String spatialColumn;
  /**
   * Extra attribute columns to fetch, split from the rule's column attribute; null when there are
   * none.
   */
  private String[] attributeColumns;
  /**
   * Set when the column attribute is just an asterisk, in which case attributeColumns stays null.
   */
  private boolean starColumn;
  /**
   * Text of the features element: a condition, or a whole query when it starts with SELECT.
   */
  private String featureCond;
  private String featureStyleName;
  /**
   * Starts true and stays true unless the features text turns out to be a complete query; the XML
   * constructor keeps it the opposite of completeSQLQuery.
   */
  private boolean simpleRule = true;
  private boolean completeSQLQuery;
  /**
   * Read from the features element's asis attribute; only the case-insensitive text true sets it.
   */
  private boolean queryPassThrough;
  private String orderByColumns;
  private String sortOrder;
  /**
   * True whenever the rule has a label element, even one with no column, style or text.
   */
  private boolean labeled;
  private String labelColumn;
  private String labelStyleName;
  private String labelFunction;
  private RenderingRule[] renderingRules;

  private String linkStyle;
  private String linkLabelStyle;
  private String linkLabelColumn;
  private String directionStyle;
  private String biDirectionStyle;
  /**
   * Zero size with no unit until a direction marker size is read or set.
   */
  private SizeDefinition directionStyleSize = new SizeDefinition(0, null);
  /**
   * Where along a link the direction marker sits, 0.5 unless direction_position gives another
   * number.
   */
  private double directionPosition = 0.5;
  private boolean multipleDirectionMarkers;
  private String nodeStyle;
  private SizeDefinition nodeStyleSize = new SizeDefinition(0, null);
  private String nodeLabelStyle;
  private String nodeLabelColumn;
  private String pathIds;
  private String pathStyles;
  private String pathLabelStyle;
  private String pathLabelColumn;

  public StylingRule() {
  }

  /** A rule read from its &lt;rule&gt; element. */
  public StylingRule(String baseTable, String spatialColumn, XMLDOMParser parser, Node rule) {
    this.baseTable = baseTable;
    this.spatialColumn = spatialColumn;
    // A missing column attribute leaves both starColumn and attributeColumns at their defaults.
    String cols = XMLDOMParser.getAttribute(rule, "column");
    if (cols != null) {
      // Surrounding spaces are ignored, so " * " also selects every column.
      if (cols.trim().equals("*"))
        starColumn = true;
      else
        setAttributeColumns((String[]) Util.splitBy(cols, ",").toArray(new String[0]));
    }
    orderByColumns = XMLDOMParser.getAttribute(rule, "order_by");
    sortOrder = XMLDOMParser.getAttribute(rule, "sort_order");
    Node n = XMLDOMParser.getSubElement(rule, "features");
    if (n != null) {
      featureStyleName = XMLDOMParser.getAttribute(n, "style");
      // trim turns blank element text into null, so featureCond is either null or non-empty text.
      featureCond = trim(XMLDOMParser.getElementValue(n));
      queryPassThrough = "true".equalsIgnoreCase(XMLDOMParser.getAttribute(n, "asis"));
      // Any features text that starts with SELECT, in any case, counts as a complete query;
      // "select id from t" does, "id > 5" does not.
      completeSQLQuery = featureCond != null &&
        featureCond.trim().toUpperCase().startsWith("SELECT");
      simpleRule = !completeSQLQuery;
      // network rules: the link, node and path styles
      Node c = XMLDOMParser.getSubElement(n, "link");
      if (c != null) {
        linkStyle = XMLDOMParser.getAttribute(c, "style");
        directionStyle = XMLDOMParser.getAttribute(c, "direction_style");
        biDirectionStyle = XMLDOMParser.getAttribute(c, "bidirection_style");
        directionStyleSize = size(XMLDOMParser.getAttribute(c, "direction_markersize"));
        String p = XMLDOMParser.getAttribute(c, "direction_position");
        if (p != null)
          directionPosition = Double.parseDouble(p);
        multipleDirectionMarkers = "true".equalsIgnoreCase(XMLDOMParser.getAttribute(c, "direction_multimarker"));
      }
      c = XMLDOMParser.getSubElement(n, "node");
      if (c != null) {
        nodeStyle = XMLDOMParser.getAttribute(c, "style");
        nodeStyleSize = size(XMLDOMParser.getAttribute(c, "markersize"));
      }
      c = XMLDOMParser.getSubElement(n, "path");
      if (c != null) {
        pathIds = XMLDOMParser.getAttribute(c, "ids");
        pathStyles = XMLDOMParser.getAttribute(c, "styles");
      }
    }
    // The label element is read apart from features, so a rule may carry a label with no features
    // element.
    n = XMLDOMParser.getSubElement(rule, "label");
    if (n != null) {
      labeled = true;
      labelColumn = XMLDOMParser.getAttribute(n, "column");
      labelStyleName = XMLDOMParser.getAttribute(n, "style");
      // Text inside the label element, trimmed to null when blank.
      labelFunction = trim(XMLDOMParser.getElementValue(n));
      // network rules: the link, node and path labels
      Node c = XMLDOMParser.getSubElement(n, "link");
      if (c != null) {
        linkLabelColumn = XMLDOMParser.getAttribute(c, "column");
        linkLabelStyle = XMLDOMParser.getAttribute(c, "style");
      }
      c = XMLDOMParser.getSubElement(n, "node");
      if (c != null) {
        nodeLabelColumn = XMLDOMParser.getAttribute(c, "column");
        nodeLabelStyle = XMLDOMParser.getAttribute(c, "style");
      }
      c = XMLDOMParser.getSubElement(n, "path");
      if (c != null) {
        pathLabelColumn = XMLDOMParser.getAttribute(c, "column");
        pathLabelStyle = XMLDOMParser.getAttribute(c, "style");
      }
    }
  }

  /**
   * Returns the trimmed text, or null for null or all-space input, so callers test only for null.
   */
  private static String trim(String s) {
    if (s == null)
      return null;
    s = s.trim();
    return s.length() == 0 ? null : s;
  }

  /** A size written as a number with an optional unit, such as "8" or "2.5km". */
  private static SizeDefinition size(String s) {
    if (s == null)
      return new SizeDefinition(0, null);
    // The pattern accepts signs, digits, dots and exponent letters, then letters for a unit;
    // surrounding spaces are allowed.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*([-+0-9.eE]+)\\s*([a-zA-Z]*)\\s*").matcher(s);
    // Text that does not fit the pattern, such as "large", yields size 0 with no unit, like a
    // missing attribute.
    if (!m.matches())
      return new SizeDefinition(0, null);
    // "2.5km" gives 2.5 with unit km and " 8 " gives 8 with no unit; a number part the pattern
    // allows but Double.parseDouble rejects, such as "1.2.3", throws NumberFormatException.
    return new SizeDefinition(Double.parseDouble(m.group(1)), m.group(2).length() == 0 ? null : m.group(2));
  }

  public void setBaseTable(String v) { baseTable = v; }
  public String getBaseTable() { return baseTable; }
  public void setSpatialColumn(String v) { spatialColumn = v; }
  public String getSpatialColumn() { return spatialColumn; }

  public void setAttributeColumns(String[] cols) { attributeColumns = cols; }

  /** The attribute columns joined with commas, or null. */
  public String getAttributeColumns() {
    // An empty array is treated like no columns, so callers get null rather than an empty string.
    if (attributeColumns == null || attributeColumns.length == 0)
      return null;
    // Columns are joined with a bare comma; {"a", "b"} gives "a,b".
    return String.join(",", attributeColumns);
  }

  public String[] getAttributeColumnsAsArray() { return attributeColumns; }
  public void setStarColumn(boolean v) { starColumn = v; }
  public boolean getStarColumn() { return starColumn; }

  public void setFeatureCond(String v) { featureCond = v; }
  public String getFeatureCond() { return featureCond; }
  public void setFeatureStyleName(String v) { featureStyleName = v; }
  public String getFeatureStyleName() { return featureStyleName; }
  public void setIsSimpleRule(boolean v) { simpleRule = v; }
  public boolean isSimpleRule() { return simpleRule; }
  public void setIsCompleteSQLQuery(boolean v) { completeSQLQuery = v; }
  public boolean isCompleteSQLQuery() { return completeSQLQuery; }
  public void setIsQueryPassThrough(boolean v) { queryPassThrough = v; }
  public boolean isQueryPassThrough() { return queryPassThrough; }
  public void setOrderByColumns(String v) { orderByColumns = v; }
  public String getOrderByColumns() { return orderByColumns; }
  public void setSortOrder(String v) { sortOrder = v; }
  public String getSortOrder() { return sortOrder; }

  public void setLabeled(boolean v) { labeled = v; }
  public boolean getLabeled() { return labeled; }
  public void setLabelColumn(String v) { labelColumn = v; }
  public String getLabelColumn() { return labelColumn; }
  public void setLabelStyleName(String v) { labelStyleName = v; }
  public String getLabelStyleName() { return labelStyleName; }
  public void setLabelFunction(String v) { labelFunction = v; }
  public String getLabelFunction() { return labelFunction; }
  public void setRenderingRules(RenderingRule[] v) { renderingRules = v; }
  public RenderingRule[] getRenderingRules() { return renderingRules; }

  public void setLinkStyle(String v) { linkStyle = v; }
  public String getLinkStyle() { return linkStyle; }
  public void setLinkLabelStyle(String v) { linkLabelStyle = v; }
  public String getLinkLabelStyle() { return linkLabelStyle; }
  public void setLinkLabelColumn(String v) { linkLabelColumn = v; }
  public String getLinkLabelColumn() { return linkLabelColumn; }
  public void setDirectionStyle(String v) { directionStyle = v; }
  public String getDirectionStyle() { return directionStyle; }
  public void setBiDirectionStyle(String v) { biDirectionStyle = v; }
  public String getBiDirectionStyle() { return biDirectionStyle; }
  /**
   * The int form stores the size with no unit.
   */
  public void setDirectionStyleSize(int v) { directionStyleSize = new SizeDefinition(v, null); }
  public void setDirectionStyleSize(SizeDefinition v) { directionStyleSize = v; }
  public SizeDefinition getDirectionStyleSize() { return directionStyleSize; }
  public void setDirectionPosition(double v) { directionPosition = v; }
  public double getDirectionPosition() { return directionPosition; }
  public void setMultipleDirectionMarkers(boolean v) { multipleDirectionMarkers = v; }
  public boolean hasMultipleDirectionMarkers() { return multipleDirectionMarkers; }
  public void setNodeStyle(String v) { nodeStyle = v; }
  public String getNodeStyle() { return nodeStyle; }
  /**
   * The int form stores the size with no unit.
   */
  public void setNodeStyleSize(int v) { nodeStyleSize = new SizeDefinition(v, null); }
  public void setNodeStyleSize(SizeDefinition v) { nodeStyleSize = v; }
  public SizeDefinition getNodeStyleSize() { return nodeStyleSize; }
  public void setNodeLabelStyle(String v) { nodeLabelStyle = v; }
  public String getNodeLabelStyle() { return nodeLabelStyle; }
  public void setNodeLabelColumn(String v) { nodeLabelColumn = v; }
  public String getNodeLabelColumn() { return nodeLabelColumn; }
  public void setPathIds(String v) { pathIds = v; }
  public String getPathIds() { return pathIds; }
  public void setPathStyles(String v) { pathStyles = v; }
  public String getPathStyles() { return pathStyles; }
  public void setPathLabelStyle(String v) { pathLabelStyle = v; }
  public String getPathLabelStyle() { return pathLabelStyle; }
  public void setPathLabelColumn(String v) { pathLabelColumn = v; }
  public String getPathLabelColumn() { return pathLabelColumn; }
}
