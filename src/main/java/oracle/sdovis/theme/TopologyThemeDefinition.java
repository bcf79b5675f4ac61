/*
 * Describes a topology theme in one of two modes, fixed at construction. The first constructor
 * builds a feature theme on a table with a topology geometry column. The second builds a debug
 * theme that draws the topology's edges, nodes and faces in its own styles. Both modes keep the
 * feature table in mBaseTable. Only the feature constructor sets the rules, key column and caching
 * mode, and only the debug constructor sets the styles and predefined. Cache group names derive
 * from the theme name.
 */
package oracle.sdovis.theme;

import java.util.Hashtable;

import oracle.sdovis.style.StylingRule;

/**
 * A topology theme: the features of a topology feature table, or (debug mode) the edges, nodes
 * and faces of a topology.
 */
public class TopologyThemeDefinition extends ThemeDefinition {

  private final String topology;
  private String topoGeometryColumn;
  private final boolean debugTheme;
  private String viewName;
  private String viewColumn;
  private String edgeStyle;
  private String nodeStyle;
  private String faceStyle;
  /**
   * Maps keyed by SRID; the getters return these instances themselves, so callers share their
   * contents.
   */
  private final Hashtable<Integer, String> edgeSRidCache = new Hashtable<Integer, String>();
  private final Hashtable<Integer, String> nodeSRidCache = new Hashtable<Integer, String>();

  /** A theme on a feature table with a topology geometry column. */
  public TopologyThemeDefinition(String name, String dataSourceName, String topology,
                                 String featureTable, String topoGeometryColumn, String keyColumn,
                                 StylingRule[] rules, int srid, int cachingMode) {
    super(name, dataSourceName, srid);
    this.topology = topology;
    this.mBaseTable = featureTable;
    this.topoGeometryColumn = topoGeometryColumn;
    this.mKeyColumn = keyColumn;
    this.stylingRules = rules;
    this.cachingMode = cachingMode;
    this.debugTheme = false;
  }

  /** A debug theme that draws the topology's primitives in the given styles. */
  public TopologyThemeDefinition(String name, String dataSourceName, String srid, String topology,
                                 String featureTable, String edgeStyle, String directionStyle,
                                 int directionStyleSize, String edgeLabelStyle, String nodeStyle,
                                 String nodeLabelStyle, String faceStyle, String faceLabelStyle,
                                 boolean predefined) {
    // The SRID arrives as text: null gives 0, and a non-numeric value throws
    // NumberFormatException.
    super(name, dataSourceName, srid == null ? 0 : Integer.parseInt(srid));
    this.topology = topology;
    this.mBaseTable = featureTable;
    this.edgeStyle = edgeStyle;
    this.nodeStyle = nodeStyle;
    this.faceStyle = faceStyle;
    this.predefined = predefined;
    this.debugTheme = true;
  }

  public String getThemeType() {
    return "TOPOLOGY";
  }

  /**
   * Sets the view name and column together, replacing any earlier pair.
   */
  public void setTopoViewParameters(String view, String column) {
    viewName = view;
    viewColumn = column;
  }

  public boolean getDebugTheme() { return debugTheme; }
  public String getFeatureTable() { return mBaseTable; }
  public String getTopoGeometryColumn() { return topoGeometryColumn; }
  public String getCacheSubRegion() { return cacheSubRegionName; }
  /**
   * For example, theme T gives the groups T_EDGES and T_NODES.
   */
  public String getCacheEdgeGroup() { return name + "_EDGES"; }
  public String getCacheNodeGroup() { return name + "_NODES"; }
  public Hashtable getSRidEdgeCache() { return edgeSRidCache; }
  public Hashtable getSRidNodeCache() { return nodeSRidCache; }
}
