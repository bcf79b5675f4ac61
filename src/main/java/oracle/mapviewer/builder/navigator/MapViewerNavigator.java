/*
 * Builds a fixed tree of category nodes under the root: base maps, tile layers, a themes folder
 * with one group per theme type, and a styles folder with one group per style type plus fonts. It
 * fills the item groups from a MapViewerMetadata. setMetadata rebuilds every group in one pass.
 * The add methods first record a name in the metadata, and for styles and fonts in the style
 * manager, and only then insert and select a node. Lookups match item names case-insensitively
 * within one group, and each group supplies one icon that the renderer draws instead of the
 * folder.
 */
package oracle.mapviewer.builder.navigator;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.sdovis.style.Style;

/**
 * Navigator of the map metadata of the current connection: base maps, tile layers, themes by
 * type, styles by type and TrueType fonts. Item nodes hold a NodeInfo with the item's name.
 */
public class MapViewerNavigator extends JTree
{
  /**
   * These are the labels of the category nodes. getStyleGroup compares a style type against the
   * style group labels, so changing the Advanced, Area, Color, Line, Marker or Text label also
   * changes which type strings addStyle and refreshStyleNode accept.
   */
  public static final String ROOT_ENTRY = "Metadata";
  public static final String MAP_ENTRY = "Base Maps";
  public static final String CACHEDMAP_ENTRY = "Tile Layers";
  public static final String THEME_ENTRY = "Themes";
  public static final String ANNOTATIONTHEME_ENTRY = "Annotation";
  public static final String CUSTOMGEOMETRYTHEME_ENTRY = "Custom Geometry";
  public static final String GEOMETRYTHEME_ENTRY = "Geometry";
  public static final String GEORASTERTHEME_ENTRY = "GeoRaster";
  public static final String IMAGETHEME_ENTRY = "Image";
  public static final String LRSTHEME_ENTRY = "LRS";
  public static final String NETWORKTHEME_ENTRY = "Network";
  public static final String TOPOLOGYTHEME_ENTRY = "Topology";
  public static final String WFSTHEME_ENTRY = "WFS";
  public static final String WMSTHEME_ENTRY = "WMS";
  public static final String WMTSTHEME_ENTRY = "WMTS";
  public static final String STYLE_ENTRY = "Styles";
  public static final String ADVANCEDSTYLE_ENTRY = "Advanced";
  public static final String AREASTYLE_ENTRY = "Area";
  public static final String COLORSTYLE_ENTRY = "Color";
  public static final String LINESTYLE_ENTRY = "Line";
  public static final String MARKERSTYLE_ENTRY = "Marker";
  public static final String TEXTSTYLE_ENTRY = "Text";
  public static final String TTFONT_ENTRY = "TrueType Fonts";

  /**
   * The category nodes below stay in place for the life of the tree; setMetadata and the add
   * methods only replace or append their children.
   */
  private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(ROOT_ENTRY);
  private DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

  private DefaultMutableTreeNode mapNode = new DefaultMutableTreeNode(MAP_ENTRY);
  private DefaultMutableTreeNode cachedMapNode = new DefaultMutableTreeNode(CACHEDMAP_ENTRY);
  private DefaultMutableTreeNode themeNode = new DefaultMutableTreeNode(THEME_ENTRY);
  private DefaultMutableTreeNode annoThemeNode = new DefaultMutableTreeNode(ANNOTATIONTHEME_ENTRY);
  private DefaultMutableTreeNode customGeomThemeNode =
    new DefaultMutableTreeNode(CUSTOMGEOMETRYTHEME_ENTRY);
  private DefaultMutableTreeNode geomThemeNode = new DefaultMutableTreeNode(GEOMETRYTHEME_ENTRY);
  private DefaultMutableTreeNode georThemeNode = new DefaultMutableTreeNode(GEORASTERTHEME_ENTRY);
  private DefaultMutableTreeNode imageThemeNode = new DefaultMutableTreeNode(IMAGETHEME_ENTRY);
  private DefaultMutableTreeNode lrsThemeNode = new DefaultMutableTreeNode(LRSTHEME_ENTRY);
  private DefaultMutableTreeNode netThemeNode = new DefaultMutableTreeNode(NETWORKTHEME_ENTRY);
  private DefaultMutableTreeNode topoThemeNode = new DefaultMutableTreeNode(TOPOLOGYTHEME_ENTRY);
  private DefaultMutableTreeNode wfsThemeNode = new DefaultMutableTreeNode(WFSTHEME_ENTRY);
  private DefaultMutableTreeNode wmsThemeNode = new DefaultMutableTreeNode(WMSTHEME_ENTRY);
  private DefaultMutableTreeNode wmtsThemeNode = new DefaultMutableTreeNode(WMTSTHEME_ENTRY);
  private DefaultMutableTreeNode styleNode = new DefaultMutableTreeNode(STYLE_ENTRY);
  private DefaultMutableTreeNode advStyleNode = new DefaultMutableTreeNode(ADVANCEDSTYLE_ENTRY);
  private DefaultMutableTreeNode areaStyleNode = new DefaultMutableTreeNode(AREASTYLE_ENTRY);
  private DefaultMutableTreeNode colorStyleNode = new DefaultMutableTreeNode(COLORSTYLE_ENTRY);
  private DefaultMutableTreeNode lineStyleNode = new DefaultMutableTreeNode(LINESTYLE_ENTRY);
  private DefaultMutableTreeNode markerStyleNode = new DefaultMutableTreeNode(MARKERSTYLE_ENTRY);
  private DefaultMutableTreeNode textStyleNode = new DefaultMutableTreeNode(TEXTSTYLE_ENTRY);
  private DefaultMutableTreeNode ttfNode = new DefaultMutableTreeNode(TTFONT_ENTRY);

  /**
   * Set by setMetadata and checked by every add method; while it is null, every add returns null.
   */
  private MapViewerMetadata metadata = null;
  /**
   * May be null, in which case addStyle and addTTFont still update the metadata and the tree but
   * register nothing.
   */
  private StyleManager styleManager = null;
  private TreeEventManager eventManager = null;

  public MapViewerNavigator()
  {
    super();
    // The model is installed before the categories are attached, and a single reload at the end
    // hands the whole structure to the tree at once.
    setModel(treeModel);
    rootNode.add(mapNode);
    rootNode.add(cachedMapNode);
    rootNode.add(themeNode);
    // The order of these arrays is the order in which the groups appear on screen.
    DefaultMutableTreeNode[] themes = { annoThemeNode, customGeomThemeNode, geomThemeNode,
      georThemeNode, imageThemeNode, lrsThemeNode, netThemeNode, topoThemeNode, wfsThemeNode,
      wmsThemeNode, wmtsThemeNode };
    for (int i = 0; i < themes.length; i++)
      themeNode.add(themes[i]);
    rootNode.add(styleNode);
    DefaultMutableTreeNode[] styles = { advStyleNode, areaStyleNode, colorStyleNode,
      lineStyleNode, markerStyleNode, textStyleNode, ttfNode };
    for (int i = 0; i < styles.length; i++)
      styleNode.add(styles[i]);
    treeModel.reload();
    setCellRenderer(new NodeRenderer());
  }

  /**
   * The manager receives every mouse event of this tree.
   */
  public void setEventManager(TreeEventManager manager)
  {
    // The previous manager is detached first, so repeated calls never leave two managers receiving
    // the same click. Passing null only detaches, because AWT ignores null listeners.
    if (eventManager != null)
    {
      removeMouseListener(eventManager);
      removeMouseMotionListener(eventManager);
    }
    eventManager = manager;
    addMouseListener(manager);
    addMouseMotionListener(manager);
  }

  public DefaultTreeModel getTreeModel()
  {
    return treeModel;
  }

  public MapViewerMetadata getMapViewerMetadata()
  {
    return metadata;
  }

  public StyleManager getStyleManager()
  {
    return styleManager;
  }

  public void setStyleManager(StyleManager stymgr)
  {
    // Consulted only by addStyle and addTTFont; replacing it leaves nodes already in the tree
    // unchanged.
    styleManager = stymgr;
  }

  /**
   * Shows the items of the given metadata; null empties the navigator.
   */
  public void setMetadata(MapViewerMetadata meta)
  {
    metadata = meta;
    // Only the item groups are emptied. The category nodes and their order remain, so null
    // metadata leaves an empty skeleton instead of an empty tree.
    DefaultMutableTreeNode[] groups = getItemGroups();
    for (int i = 0; i < groups.length; i++)
      groups[i].removeAllChildren();
    if (meta != null)
    {
      // A group whose name array is null stays empty; see fill.
      fill(mapNode, meta.getBaseMaps());
      fill(cachedMapNode, meta.getCachedMaps());
      fill(annoThemeNode, meta.getAnnotationThemes());
      fill(customGeomThemeNode, meta.getCustomGeometryThemes());
      fill(geomThemeNode, meta.getGeometryThemes());
      fill(georThemeNode, meta.getGeoRasterThemes());
      fill(imageThemeNode, meta.getImageThemes());
      fill(lrsThemeNode, meta.getLrsThemes());
      fill(netThemeNode, meta.getNetworkThemes());
      fill(topoThemeNode, meta.getTopologyThemes());
      fill(wfsThemeNode, meta.getWfsThemes());
      fill(wmsThemeNode, meta.getWmsThemes());
      fill(wmtsThemeNode, meta.getWmtsThemes());
      fill(advStyleNode, meta.getAdvancedStyles());
      fill(areaStyleNode, meta.getAreaStyles());
      fill(colorStyleNode, meta.getColorStyles());
      fill(lineStyleNode, meta.getLineStyles());
      fill(markerStyleNode, meta.getMarkerStyles());
      fill(textStyleNode, meta.getTextStyles());
      fill(ttfNode, meta.getTTFonts());
    }
    // removeAllChildren and group.add send no model events, so this single reload is what makes
    // the tree redraw with the new items.
    treeModel.reload();
  }

  public void clearMetadata()
  {
    // After this, every add method returns null until new metadata is set.
    setMetadata(null);
  }

  public DefaultMutableTreeNode addBaseMap(String name)
  {
    // The metadata is updated first. When it is absent or its add returns false, null comes back
    // and the tree is untouched, so a node appears only for a name the metadata accepted. Every
    // theme add below follows the same pattern.
    if (metadata == null || !metadata.addBaseMap(name))
      return null;
    return addItem(mapNode, name);
  }

  public DefaultMutableTreeNode addCachedMap(String name)
  {
    if (metadata == null || !metadata.addCachedMap(name))
      return null;
    return addItem(cachedMapNode, name);
  }

  public DefaultMutableTreeNode addAnnotationTheme(String name)
  {
    if (metadata == null || !metadata.addAnnotationTheme(name))
      return null;
    return addItem(annoThemeNode, name);
  }

  public DefaultMutableTreeNode addCustomGeometryTheme(String name)
  {
    if (metadata == null || !metadata.addCustomGeometryTheme(name))
      return null;
    return addItem(customGeomThemeNode, name);
  }

  public DefaultMutableTreeNode addGeometryTheme(String name)
  {
    if (metadata == null || !metadata.addGeometryTheme(name))
      return null;
    return addItem(geomThemeNode, name);
  }

  public DefaultMutableTreeNode addGeoRasterTheme(String name)
  {
    if (metadata == null || !metadata.addGeoRasterTheme(name))
      return null;
    return addItem(georThemeNode, name);
  }

  public DefaultMutableTreeNode addImageTheme(String name)
  {
    if (metadata == null || !metadata.addImageTheme(name))
      return null;
    return addItem(imageThemeNode, name);
  }

  public DefaultMutableTreeNode addLrsTheme(String name)
  {
    if (metadata == null || !metadata.addLrsTheme(name))
      return null;
    return addItem(lrsThemeNode, name);
  }

  public DefaultMutableTreeNode addNetworkTheme(String name)
  {
    if (metadata == null || !metadata.addNetworkTheme(name))
      return null;
    return addItem(netThemeNode, name);
  }

  public DefaultMutableTreeNode addTopologyTheme(String name)
  {
    if (metadata == null || !metadata.addTopologyTheme(name))
      return null;
    return addItem(topoThemeNode, name);
  }

  public DefaultMutableTreeNode addWfsTheme(String name)
  {
    if (metadata == null || !metadata.addWfsTheme(name))
      return null;
    return addItem(wfsThemeNode, name);
  }

  public DefaultMutableTreeNode addWmsTheme(String name)
  {
    if (metadata == null || !metadata.addWmsTheme(name))
      return null;
    return addItem(wmsThemeNode, name);
  }

  public DefaultMutableTreeNode addWmtsTheme(String name)
  {
    if (metadata == null || !metadata.addWmtsTheme(name))
      return null;
    return addItem(wmtsThemeNode, name);
  }

  /**
   * Adds an advanced style name to the metadata and the tree; the style itself is registered
   * with the style manager by the caller.
   */
  public DefaultMutableTreeNode addAdvancedStyle(String name)
  {
    if (metadata == null || !metadata.addStyle(name, MapViewerMetadata.ADVANCED_STYLE))
      return null;
    return addItem(advStyleNode, name);
  }

  /**
   * Adds a style of the given type ("Advanced", "Area", "Color", "Line", "Marker" or "Text") to
   * the metadata, the user's styles in the style manager and the tree.
   */
  public DefaultMutableTreeNode addStyle(String user, String name, String type, Style style)
  {
    // The group is resolved before anything else, so an unknown type such as "Polygon" returns
    // null without touching the metadata. A type of "line", in any case, picks the Line group.
    DefaultMutableTreeNode group = getStyleGroup(type);
    if (group == null || metadata == null || !metadata.addStyle(name, type))
      return null;
    // The style manager is updated only after the metadata accepted the name. It is skipped when
    // the manager or the style is null, and then only the metadata and the tree change.
    if (styleManager != null && style != null)
      styleManager.addStyle(user, name, style);
    return addItem(group, name);
  }

  public DefaultMutableTreeNode addTTFont(String user, String name, TruetypeFont font)
  {
    // Fonts go into the metadata through addStyle under the TRUETYPE_FONT type, then into the
    // style manager the same way styles do.
    if (metadata == null || !metadata.addStyle(name, MapViewerMetadata.TRUETYPE_FONT))
      return null;
    if (styleManager != null && font != null)
      styleManager.addTTFont(user, name, font);
    return addItem(ttfNode, name);
  }

  /**
   * Redraws the node of a style whose definition changed.
   */
  public void refreshStyleNode(String name, String type)
  {
    // An unknown type gives a null group, which findItem turns into a null node, so the call does
    // nothing. Otherwise the node itself is kept and only its row is repainted.
    DefaultMutableTreeNode group = getStyleGroup(type);
    DefaultMutableTreeNode node = findItem(group, name);
    if (node != null)
      treeModel.nodeChanged(node);
  }

  public DefaultMutableTreeNode getBaseMapNode(String name)
  {
    // Every lookup goes through findItem, a case-insensitive search of one group's children that
    // returns the first match or null.
    return findItem(mapNode, name);
  }

  public DefaultMutableTreeNode getCachedMapNode(String name)
  {
    return findItem(cachedMapNode, name);
  }

  public DefaultMutableTreeNode getAnnotationThemeNode(String name)
  {
    return findItem(annoThemeNode, name);
  }

  public DefaultMutableTreeNode getCustomGeometryThemeNode(String name)
  {
    return findItem(customGeomThemeNode, name);
  }

  public DefaultMutableTreeNode getGeometryThemeNode(String name)
  {
    return findItem(geomThemeNode, name);
  }

  public DefaultMutableTreeNode getGeoRasterThemeNode(String name)
  {
    return findItem(georThemeNode, name);
  }

  public DefaultMutableTreeNode getImageThemeNode(String name)
  {
    return findItem(imageThemeNode, name);
  }

  public DefaultMutableTreeNode getNetworkThemeNode(String name)
  {
    return findItem(netThemeNode, name);
  }

  public DefaultMutableTreeNode getTopologyThemeNode(String name)
  {
    return findItem(topoThemeNode, name);
  }

  public DefaultMutableTreeNode getWfsThemeNode(String name)
  {
    return findItem(wfsThemeNode, name);
  }

  public DefaultMutableTreeNode getWmsThemeNode(String name)
  {
    return findItem(wmsThemeNode, name);
  }

  public DefaultMutableTreeNode getAdvancedStyleNode(String name)
  {
    return findItem(advStyleNode, name);
  }

  public DefaultMutableTreeNode getAreaStyleNode(String name)
  {
    return findItem(areaStyleNode, name);
  }

  public DefaultMutableTreeNode getColorStyleNode(String name)
  {
    return findItem(colorStyleNode, name);
  }

  public DefaultMutableTreeNode getLineStyleNode(String name)
  {
    return findItem(lineStyleNode, name);
  }

  public DefaultMutableTreeNode getMarkerStyleNode(String name)
  {
    return findItem(markerStyleNode, name);
  }

  public DefaultMutableTreeNode getTextStyleNode(String name)
  {
    return findItem(textStyleNode, name);
  }

  public DefaultMutableTreeNode getTTFNode(String name)
  {
    return findItem(ttfNode, name);
  }

  private DefaultMutableTreeNode[] getItemGroups()
  {
    // Lists every group that holds item nodes. The Themes and Styles folders are left out because
    // their children are the category groups, which removeAllChildren would delete.
    return new DefaultMutableTreeNode[] { mapNode, cachedMapNode, annoThemeNode,
      customGeomThemeNode, geomThemeNode, georThemeNode, imageThemeNode, lrsThemeNode,
      netThemeNode, topoThemeNode, wfsThemeNode, wmsThemeNode, wmtsThemeNode, advStyleNode,
      areaStyleNode, colorStyleNode, lineStyleNode, markerStyleNode, textStyleNode, ttfNode };
  }

  private DefaultMutableTreeNode getStyleGroup(String type)
  {
    if (type == null)
      return null;
    // The font group is not in this array, so its label can never match here; fonts are reached
    // only through the TRUETYPE_FONT type compared below.
    DefaultMutableTreeNode[] groups = { advStyleNode, areaStyleNode, colorStyleNode,
      lineStyleNode, markerStyleNode, textStyleNode };
    // Each group's label is compared ignoring case, so the type "MARKER" returns the Marker group.
    for (int i = 0; i < groups.length; i++)
      if (groups[i].toString().equalsIgnoreCase(type))
        return groups[i];
    if (type.equalsIgnoreCase(MapViewerMetadata.TRUETYPE_FONT))
      return ttfNode;
    return null;
  }

  private void fill(DefaultMutableTreeNode group, String[] names)
  {
    // A null array leaves the group empty.
    if (names == null)
      return;
    // The icon is looked up once per group and shared by all of its items.
    Icon icon = getItemIcon(group);
    // Setting allowsChildren to false makes each item a leaf with no expand handle. No model event
    // is sent here; the caller reloads afterwards.
    for (int i = 0; i < names.length; i++)
      group.add(new DefaultMutableTreeNode(new NodeInfo(names[i], icon), false));
  }

  private DefaultMutableTreeNode addItem(DefaultMutableTreeNode group, String name)
  {
    // The icon comes from the same getItemIcon rule that fill uses, so an added item looks like
    // the loaded ones.
    DefaultMutableTreeNode node =
      new DefaultMutableTreeNode(new NodeInfo(name, getItemIcon(group)), false);
    // insertNodeInto appends after the existing children and notifies the tree, unlike group.add
    // in fill, so no reload is needed.
    treeModel.insertNodeInto(node, group, group.getChildCount());
    // Scrolling to the path expands the group so the new node is visible, and selecting it makes
    // it the current item.
    TreePath path = new TreePath(node.getPath());
    scrollPathToVisible(path);
    setSelectionPath(path);
    return node;
  }

  private DefaultMutableTreeNode findItem(DefaultMutableTreeNode group, String name)
  {
    // A null group, such as getStyleGroup gives for an unknown type, or a null name yields null.
    if (group == null || name == null)
      return null;
    for (int i = 0; i < group.getChildCount(); i++)
    {
      // Every child of an item group is a DefaultMutableTreeNode, since fill and addItem are the
      // only places that create them.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)group.getChildAt(i);
      // An item node's toString is its NodeInfo value, so "WORLD_MAP" finds a node named
      // "world_map". When names repeat, the first one wins.
      if (node.toString().equalsIgnoreCase(name))
        return node;
    }
    return null;
  }

  private Icon getItemIcon(DefaultMutableTreeNode group)
  {
    // Groups not matched below, such as Tile Layers, keep this default icon.
    String name = "ora_mapItem.png";
    // Order matters here. The named theme groups are tested before the generic check on the Themes
    // parent. GeoRaster, Image, Network and Topology get their own icons. Annotation, Custom
    // Geometry, Geometry, LRS, WFS, WMS and WMTS all fall through to the geometry theme icon.
    if (group == mapNode)
      name = "basemap.png";
    else if (group == georThemeNode)
      name = "georaster_theme.png";
    else if (group == imageThemeNode)
      name = "image_theme.png";
    else if (group == netThemeNode)
      name = "network_theme.png";
    else if (group == topoThemeNode)
      name = "topology_theme.png";
    else if (group.getParent() == themeNode)
      name = "geometry_theme.png";
    else if (group == advStyleNode)
      name = "style_adv16.gif";
    else if (group == areaStyleNode)
      name = "style_area16.gif";
    else if (group == colorStyleNode)
      name = "style_color16.gif";
    else if (group == lineStyleNode)
      name = "style_line16.gif";
    else if (group == markerStyleNode)
      name = "style_marker16.gif";
    else if (group == textStyleNode)
      name = "style_text16.gif";
    else if (group == ttfNode)
      name = "font.png";
    return Icons.getIcon(name);
  }

  /**
   * Item nodes show their own icon; category nodes show folders.
   */
  static class NodeRenderer extends DefaultTreeCellRenderer
  {
    /**
     * Both folder icons are loaded once per renderer and reused for every category row.
     */
    private ImageIcon closedIcon = Icons.getIcon("folder_closed.png");
    private ImageIcon openedIcon = Icons.getIcon("folder_opened.png");

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus)
    {
      // The superclass call sets the label, colors and default icon first, so the icon set
      // afterwards takes precedence.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      Object obj = ((DefaultMutableTreeNode)value).getUserObject();
      // Category nodes hold plain strings, and an item whose icon is null also falls back to a
      // folder. The open folder is shown only while a node is expanded.
      if (obj instanceof NodeInfo && ((NodeInfo)obj).getIcon() != null)
        setIcon(((NodeInfo)obj).getIcon());
      else
        setIcon(expanded ? openedIcon : closedIcon);
      // The renderer returns itself, so one label component draws every row.
      return this;
    }
  }
}
