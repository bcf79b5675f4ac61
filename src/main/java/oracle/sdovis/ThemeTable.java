/*
 * Builds theme definitions from rows of a data source's USER_SDO_THEMES. loadThemeDefinition reads
 * one row by its upper-cased name, gets the SRID of the base table's geometry column from
 * USER_SDO_GEOM_METADATA on the same connection, and passes everything to getThemeDefinition. That
 * method parses the styling_rules XML, turns each rule element into a StylingRule, and picks the
 * definition class from the theme_type attribute. getWMSThemeDefinition reads the child element
 * values of WMS themes.
 */
package oracle.sdovis;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.AnnotationTextThemeDefinition;
import oracle.sdovis.theme.CustomGeomThemeDefinition;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.ImageThemeDefinition;
import oracle.sdovis.theme.NetworkThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.TopologyThemeDefinition;
import oracle.sdovis.theme.WMSMapThemeDefinition;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The themes table of a data source (USER_SDO_THEMES: NAME, DESCRIPTION, BASE_TABLE,
 * GEOMETRY_COLUMN, STYLING_RULES): builds theme definitions from its rows.
 */
public class ThemeTable {

  private final String dataSource;

  public ThemeTable(String dataSource) {
    this.dataSource = dataSource;
  }

  /** The definition of the named theme read from the table, or null. */
  public ThemeDefinition loadThemeDefinition(String name) {
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null || name == null)
      return null;
    try {
      Connection conn = ds.getConnection();
      try {
        PreparedStatement ps = conn.prepareStatement(
          "select name, description, base_table, geometry_column, styling_rules from user_sdo_themes where name = ?");
        // Names are matched upper-cased, so a theme stored with lower-case letters in its name is
        // never found.
        ps.setString(1, name.toUpperCase());
        ResultSet rs = ps.executeQuery();
        ThemeDefinition def = null;
        if (rs.next()) {
          Clob c = rs.getClob(5);
          // The CLOB is read whole; its offsets start at 1, and the length is cast to int.
          String rules = c == null ? null : c.getSubString(1, (int) c.length());
          String table = rs.getString(3), column = rs.getString(4);
          // The SRID lookup runs on the same connection while this result set is still open.
          def = getThemeDefinition(rs.getString(1), rs.getString(2), table, column,
                                   rules == null ? null : new StringBuffer(rules),
                                   getSrid(conn, table, column));
        }
        rs.close();
        ps.close();
        return def;
      } finally {
        conn.close();
      }
    } catch (SQLException e) {
      return null;
    }
  }

  private static int getSrid(Connection conn, String table, String column) throws SQLException {
    PreparedStatement ps = conn.prepareStatement(
      "select srid from user_sdo_geom_metadata where table_name = ? and column_name = ?");
    // Names are upper-cased to match the metadata. A null stays null, so setString binds SQL NULL,
    // no row matches, and the SRID is 0.
    ps.setString(1, table == null ? null : table.toUpperCase());
    ps.setString(2, column == null ? null : column.toUpperCase());
    ResultSet rs = ps.executeQuery();
    // 0 when no metadata row exists, which SRSCache.get treats as no coordinate system.
    int srid = rs.next() ? rs.getInt(1) : 0;
    rs.close();
    ps.close();
    return srid;
  }

  /**
   * The definition of a theme from its row values, by the rules' theme_type: a geometry theme
   * whose rules hold a complete query is dynamic; image, network, topology, annotation, WMS and
   * custom geometry themes read their own attributes; other types give null.
   */
  public ThemeDefinition getThemeDefinition(String name, String description, String baseTable,
                                            String spatialColumn, StringBuffer stylingRules,
                                            int srid) {
    if (stylingRules == null)
      return null;
    XMLDOMParser parser = new XMLDOMParser();
    // Unparsable XML gives null, as do missing rules and a missing styling_rules element.
    if (!parser.parse(stylingRules.toString()))
      return null;
    Node root = parser.getElementNode("styling_rules");
    if (root == null)
      return null;
    String type = XMLDOMParser.getAttribute(root, "theme_type");
    String key = XMLDOMParser.getAttribute(root, "key_column");
    // Without key_column, features are keyed by rowid.
    if (key == null)
      key = "rowid";
    ArrayList<StylingRule> list = new ArrayList<StylingRule>();
    NodeList nl = parser.getElementNodes("rule");
    // Every rule element becomes a StylingRule bound to the base table and geometry column, in
    // document order.
    for (int i = 0; i < nl.getLength(); i++)
      list.add(new StylingRule(baseTable, spatialColumn, parser, nl.item(i)));
    StylingRule[] rules = list.toArray(new StylingRule[list.size()]);
    ThemeDefinition def;
    // A missing theme_type counts as GEOMETRY.
    if (type == null || type.equalsIgnoreCase("GEOMETRY")) {
      StylingRule q = null;
      // Only the first rule that holds a complete query is used; any others are dropped for a
      // dynamic theme.
      for (StylingRule r : rules)
        if (r.isCompleteSQLQuery()) {
          q = r;
          break;
        }
      if (q != null) {
        // The rule's feature condition becomes the theme's query, and its pass-through flag,
        // feature style, label column and label style carry over.
        DynGeomThemeDefinition d = new DynGeomThemeDefinition(name, dataSource, q.getFeatureCond(),
                                                              spatialColumn, srid);
        d.setPassthrough(q.isQueryPassThrough());
        d.setFeatureStyleName(q.getFeatureStyleName());
        d.setLabelColumn(q.getLabelColumn());
        d.setLabelStyleName(q.getLabelStyleName());
        def = d;
      } else
        def = new PredGeomThemeDefinition(name, dataSource, baseTable, spatialColumn, key, rules,
                                          srid);
    } else if (type.equalsIgnoreCase("NETWORK")) {
      String level = XMLDOMParser.getAttribute(root, "network_level");
      // network_level defaults to 1 and is trimmed before parsing. A non-numeric value throws
      // NumberFormatException out of this method.
      def = new NetworkThemeDefinition(name, dataSource, XMLDOMParser.getAttribute(root, "network_name"),
                                       level == null ? 1 : Integer.parseInt(level.trim()), rules, srid,
                                       ThemeDefinition.CACHING_NORMAL);
    } else if (type.equalsIgnoreCase("TOPOLOGY")) {
      def = new TopologyThemeDefinition(name, dataSource, XMLDOMParser.getAttribute(root, "topology_name"),
                                        baseTable, spatialColumn, key, rules, srid,
                                        ThemeDefinition.CACHING_NORMAL);
    } else if (type.equalsIgnoreCase("ANNOTATION")) {
      def = new AnnotationTextThemeDefinition(name, dataSource, baseTable, spatialColumn, key, rules, srid);
    } else if (type.equalsIgnoreCase("WMS")) {
      // Uses the same parser. Its null case, a missing styling_rules element, was already ruled
      // out above, so def is not null here.
      def = getWMSThemeDefinition(name, parser);
      def.setDataSourceName(dataSource);
    } else if (type.equalsIgnoreCase("IMAGE")) {
      def = new ImageThemeDefinition(name, dataSource, baseTable, spatialColumn, key,
                                     XMLDOMParser.getAttribute(root, "image_column"),
                                     XMLDOMParser.getAttribute(root, "image_format"), rules, srid);
    } else if (type.equalsIgnoreCase("GEOM_CUSTOM")) {
      // Takes its provider from the provider_id attribute. Like the WMS case, it gets the data
      // source through the setter, not the constructor.
      def = new CustomGeomThemeDefinition(name, XMLDOMParser.getAttribute(root, "provider_id"), null, srid,
                                          rules, key);
      def.setDataSourceName(dataSource);
    } else
      return null;
    def.setDescription(description);
    return def;
  }

  /** The WMS map definition held in a WMS theme's parsed styling rules. */
  public static WMSMapThemeDefinition getWMSThemeDefinition(String name, XMLDOMParser parser) {
    Node root = parser.getElementNode("styling_rules");
    if (root == null)
      return null;
    WMSMapThemeDefinition def = new WMSMapThemeDefinition();
    def.setName(name);
    def.setServerUrlPrefix(value(root, "service_url"));
    def.setCapabilitiesUrlPrefix(value(root, "capabilities_url"));
    // Credentials are set only when a user element exists; the password may then be null.
    if (value(root, "user") != null)
      def.setAuthentication(value(root, "user"), value(root, "password"));
    String v = value(root, "layers");
    if (v != null)
      def.setLayers((String[]) Util.splitBy(v, ",").toArray(new String[0]));
    v = value(root, "styles");
    if (v != null)
      def.setStyles((String[]) Util.splitBy(v, ",").toArray(new String[0]));
    // version and format are set only when present, so the definition's own values stand
    // otherwise. The other values are set even when null.
    if (value(root, "version") != null)
      def.setWmtVersion(value(root, "version"));
    def.setSrs(value(root, "srs"));
    if (value(root, "format") != null)
      def.setFormat(value(root, "format"));
    def.setBgColor(value(root, "bgcolor"));
    // Only the text true, in any case, turns transparency on; a missing element means false.
    def.setTransparent("true".equalsIgnoreCase(value(root, "transparent")));
    def.setExceptions(value(root, "exceptions"));
    def.setIgnoreAxisOrderCheck("true".equalsIgnoreCase(value(root, "ignore_axis_order_check")));
    Node vsps = XMLDOMParser.getSubElement(root, "vendor_specific_parameters");
    if (vsps != null) {
      ArrayList<Node> list = XMLDOMParser.getSubElements(vsps, "vsp");
      // Row 0 holds the parameter names and row 1 their values, with one column per vsp element.
      String[][] pairs = new String[2][list.size()];
      for (int i = 0; i < list.size(); i++) {
        pairs[0][i] = value(list.get(i), "name");
        pairs[1][i] = value(list.get(i), "value");
      }
      def.setVsps(pairs);
    }
    return def;
  }

  private static String value(Node parent, String tag) {
    String v = XMLDOMParser.getElementValue(XMLDOMParser.getSubElement(parent, tag));
    // Trimmed, so whitespace around element text in the XML never reaches the definition.
    return v == null ? null : v.trim();
  }
}
