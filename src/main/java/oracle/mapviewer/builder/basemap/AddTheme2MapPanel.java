/*
 * Shows the themes stored in a data source's user_sdo_themes table as a Swing tree grouped by
 * theme type, and reports which tree labels the user selected. setupTree drives the flow:
 * loadThemeList queries the table over JDBC and reads each theme's type from a theme_type
 * attribute in its styling rules, then buildTree adds a fixed set of category nodes, drops names
 * passed in by the caller through pruneThemes, and places each remaining theme under its category.
 * The nodeIcon renderer picks each row's icon from its depth and its parent's label.
 * getSelectedThemes reads the selection back after setupTree has filled the tree.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class AddTheme2MapPanel extends JPanel 
{
  /**
   * Used only to warn about themes that are discarded because their styling rules are null.
   */
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Icons shared by every instance; the renderer picks among them by the category label of a
   * leaf's parent.
   */
  private static ImageIcon annotationThemeIcon  = Icons.getIcon( "font.png");
  private static ImageIcon customgeomThemeIcon = Icons.getIcon("ora_geomThemeItem.png");
  private static ImageIcon geometryThemeIcon = Icons.getIcon("geometry_theme.png");
  private static ImageIcon georasterThemeIcon = Icons.getIcon("georaster_theme.png");
  private static ImageIcon imageThemeIcon = Icons.getIcon("image_theme.png");
  private static ImageIcon networkThemeIcon = Icons.getIcon("network_theme.png");
  private static ImageIcon topologyThemeIcon = Icons.getIcon("topology_theme.png");
  private static ImageIcon wfsThemeIcon = Icons.getIcon("earth16.gif");
  private static ImageIcon wmsThemeIcon = Icons.getIcon("earth16.gif");

  /**
   * Folder icons for the root and category rows, chosen by whether the row is expanded.
   */
  private static ImageIcon closedfolderIcon = Icons.getIcon("folder_closed.png");
  private static ImageIcon openedfolderIcon = Icons.getIcon("folder_opened.png");

  /**
   * One theme row from the query; type keeps "GEOMETRY" when the styling rules carry no theme_type
   * attribute.
   */
  static class TD {
    public String name;
    public String type = "GEOMETRY";

    public TD() {
    }
  }

  /**
   * Exceptions from jbInit are only printed, so the panel can end up partly laid out; the tree
   * stays empty until setupTree is called.
   */
  public AddTheme2MapPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * These labels are both the user objects of the category nodes and the strings the renderer
   * compares against a leaf's parent label, so changing one changes both uses.
   */
  public static String ANNOTATIONTHEME_ENTRY = "Annotation Themes";
  public static String CUSTOMGEOMETRYTHEME_ENTRY = "Custom Geometry Themes";
  public static String GEOMETRYTHEME_ENTRY = "Geometry Themes";
  public static String IMAGETHEME_ENTRY = "Image Themes";
  public static String GEORASTERTHEME_ENTRY = "GeoRaster Themes";
  public static String LRSTHEME_ENTRY = "LRS Themes";
  public static String NETWORKTHEME_ENTRY = "Network Themes";
  public static String TOPOLOGYTHEME_ENTRY = "Topology Themes";
  public static String WFSTHEME_ENTRY = "Wfs Themes";
  public static String WMSTHEME_ENTRY = "Wms Themes";
  public static String WMTSTHEME_ENTRY = "Wmts Themes";

  private JLabel jLabel1 = new JLabel();

  /**
   * themeNode is the same object as rootNode and serves as the parent of every category node.
   */
  private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Available Themes");
  private DefaultMutableTreeNode themeNode = rootNode;
  /**
   * Category nodes stay null until buildTree creates them.
   */
  private DefaultMutableTreeNode annothemeNode = null;
  private DefaultMutableTreeNode customgeomthemeNode = null;
  private DefaultMutableTreeNode geomthemeNode = null;
  private DefaultMutableTreeNode imgthemeNode = null;
  private DefaultMutableTreeNode georthemeNode = null;
  private DefaultMutableTreeNode lrsthemeNode = null;
  private DefaultMutableTreeNode netthemeNode = null;
  private DefaultMutableTreeNode topothemeNode = null;
  private DefaultMutableTreeNode wfsthemeNode = null;
  private DefaultMutableTreeNode wmsthemeNode = null;
  private DefaultMutableTreeNode wmtsthemeNode = null;

  /**
   * Nodes are inserted through treeModel.insertNodeInto so the JTree is notified of each change.
   */
  private DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
  private JTree tree = new JTree(treeModel);
  private JScrollPane jScrollPane1 = new JScrollPane();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Row 0 holds the label; row 1 holds the scroll pane, which takes all extra space through
   * weights 1.0 and fill BOTH.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(300, 324));

    jLabel1.setText(MessagesBundle.getMessage("Label_select_themes"));

    jScrollPane1.getViewport().add(tree);

    nodeIcon renderer = new nodeIcon();
    jLabel1.setForeground(SystemColor.textHighlight);
    jLabel1.setFont(new Font("Tahoma", Font.BOLD, 11));
    tree.setCellRenderer(renderer);
    this.add(jScrollPane1,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
    this.add(jLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
  }

  /**
   * Returns the user object of the last node on each selected path, in selection-model order, so a
   * selected category or the root yields its label too; selecting leaf "ROADS" and "Geometry
   * Themes" gives {"ROADS", "Geometry Themes"}.
   */
  public String[] getSelectedThemes() {
    TreePath[] paths = tree.getSelectionModel().getSelectionPaths();
    // no selection yields a null path array
    if (paths == null) {
      return new String[0];
    }
    String[] s = new String[paths.length];
    for(int i = 0; i < paths.length; i++) {
      TreeNode node = (TreeNode)paths[i].getLastPathComponent();
      // The cast holds because every node in this tree is created with a String user object.
      s[i] = (String)((DefaultMutableTreeNode)node).getUserObject();
    }
    return s;
  }

  /**
   * A null result means loading failed; it is replaced by an empty list so the category nodes
   * still appear.
   */
  public void setupTree(String dataSrc, String[] incThemes) {
    ArrayList list = loadThemeList(dataSrc, incThemes);
    if (list == null)
      list = new ArrayList();
    buildTree(list, incThemes);
  }

  /**
   * Looks up the data source by name and returns its themes sorted by name; any exception,
   * including a failed cast to AbstractDBDataSource, is printed and null is returned.
   */
  public ArrayList loadThemeList(String dataSrc, String[] incThemes)
  {
    ArrayList themeNames = new ArrayList();
    Connection conn = null;
    Statement st = null;
    ResultSet  rs = null;
    // Attribute prefix searched for in each theme's styling rules text.
    String mark = "theme_type=\"";

    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSrc);
      conn = adb.getConnection();
      // On Oracle only the first 256 characters of styling_rules are fetched, so a theme_type
      // attribute placed later is not seen and the theme keeps the default type.
      String querystr = "select name, dbms_lob.substr(styling_rules, 256) def from user_sdo_themes order by name asc";
      boolean isOracleDB = true;
      // If the metadata call fails, isOracleDB stays true and the Oracle query is used.
      try {
        if(conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") < 0) {
          isOracleDB = false;
        }
      }
      catch(Exception e){
      }
      // Other databases read the whole styling_rules column without dbms_lob.
      if(!isOracleDB) {
        querystr = "select name, styling_rules from user_sdo_themes order by name asc";
      }
      st = conn.createStatement();
      rs = st.executeQuery(querystr);
      while (rs.next()) {
        TD t = new TD();
        t.name = rs.getString(1);
        String def = rs.getString(2);
        // A theme with null rules is skipped and does not appear in the tree.
        if (def == null) {
          log.warning("Theme [" + t.name + "] has null or empty styling rules. Discarded.");
          continue;
        }
        int idx = 0;
        int idx2 = 0;
        // Only a match after index 0 counts. Example: for def starting with <styling_rules
        // theme_type="network" the mark is at 15, the value starts at 27 and ends at the next
        // quote, giving "network"; with no closing quote idx2 is -1, substring throws, and the
        // whole load returns null.
        if ((idx = def.indexOf(mark)) > 0) {
          // theme def contains theme type.
          idx2 = def.indexOf('\"', idx + mark.length());
          t.type = def.substring(idx + mark.length(), idx2);
        }
        themeNames.add(t);
      }
      return themeNames;
    }

    catch (Exception ex)
    {
      ex.printStackTrace();
      return null;
    }
    finally {
      if (rs != null) {
          try {
              rs.close();
          } catch (Exception ignore) {
          }
      }

      if (st != null) {
          try {
              st.close();
          } catch (Exception ignore) {
          }
      }
      if (conn != null) {
          try {
              conn.close();
          } catch (Exception ignore) {
          }
      }
    }
  }
  
  /**
   * Appends eleven category nodes to the root in a fixed order on each call, then files each
   * unpruned theme under the category whose type matches case-insensitively; unrecognised types go
   * under Geometry Themes.
   */
  public void buildTree( ArrayList themes, String[] inMap)
  {
    annothemeNode = new DefaultMutableTreeNode(ANNOTATIONTHEME_ENTRY);
    treeModel.insertNodeInto(annothemeNode, themeNode, themeNode.getChildCount());
    
    customgeomthemeNode = new DefaultMutableTreeNode(CUSTOMGEOMETRYTHEME_ENTRY);
    treeModel.insertNodeInto(customgeomthemeNode, themeNode, themeNode.getChildCount());
    
    geomthemeNode = new DefaultMutableTreeNode(GEOMETRYTHEME_ENTRY);
    treeModel.insertNodeInto(geomthemeNode, themeNode, themeNode.getChildCount());
    
    georthemeNode = new DefaultMutableTreeNode(GEORASTERTHEME_ENTRY);
    treeModel.insertNodeInto(georthemeNode, themeNode, themeNode.getChildCount());
    
    imgthemeNode = new DefaultMutableTreeNode(IMAGETHEME_ENTRY);
    treeModel.insertNodeInto(imgthemeNode, themeNode, themeNode.getChildCount());
    
    lrsthemeNode = new DefaultMutableTreeNode(LRSTHEME_ENTRY);
    treeModel.insertNodeInto(lrsthemeNode, themeNode, themeNode.getChildCount());
    
    netthemeNode = new DefaultMutableTreeNode(NETWORKTHEME_ENTRY);
    treeModel.insertNodeInto(netthemeNode, themeNode, themeNode.getChildCount());
    
    topothemeNode = new DefaultMutableTreeNode(TOPOLOGYTHEME_ENTRY);
    treeModel.insertNodeInto(topothemeNode, themeNode, themeNode.getChildCount());
    
    wfsthemeNode = new DefaultMutableTreeNode(WFSTHEME_ENTRY);
    treeModel.insertNodeInto(wfsthemeNode, themeNode, themeNode.getChildCount());
    
    wmsthemeNode = new DefaultMutableTreeNode(WMSTHEME_ENTRY);
    treeModel.insertNodeInto(wmsthemeNode, themeNode, themeNode.getChildCount());
    
    wmtsthemeNode = new DefaultMutableTreeNode(WMTSTHEME_ENTRY);
    treeModel.insertNodeInto(wmtsthemeNode, themeNode, themeNode.getChildCount());
    
    // Pruning happens after the categories are added, so a category with no themes still shows as
    // an empty folder.
    themes = pruneThemes(themes, inMap);
    
    for (int i = 0; i < themes.size(); i++)
    {
      TD t = (TD)themes.get(i);
      String type = t.type;
      DefaultMutableTreeNode nd = new DefaultMutableTreeNode(t.name);

      if (MapViewerMetadata.GEOMETRY_THEME.equalsIgnoreCase(type))
        treeModel.insertNodeInto(nd, geomthemeNode, geomthemeNode.getChildCount());
      else if (MapViewerMetadata.GEORASTER_THEME.equalsIgnoreCase(type))
        treeModel.insertNodeInto(nd, georthemeNode, georthemeNode.getChildCount());
      else if (MapViewerMetadata.LRS_THEME.equalsIgnoreCase(type))
        treeModel.insertNodeInto(nd, lrsthemeNode, lrsthemeNode.getChildCount());
      else if (MapViewerMetadata.NETWORK_THEME.equalsIgnoreCase(type))
        treeModel.insertNodeInto(nd, netthemeNode, netthemeNode.getChildCount());
      else if (MapViewerMetadata.TOPOLOGY_THEME.equalsIgnoreCase(type))
        treeModel.insertNodeInto(nd, topothemeNode, topothemeNode.getChildCount());
      else if (MapViewerMetadata.IMAGE_THEME.equalsIgnoreCase(type))
        treeModel.insertNodeInto(nd, imgthemeNode, imgthemeNode.getChildCount());
      else if (MapViewerMetadata.WFS_THEME.equalsIgnoreCase(type))
        treeModel.insertNodeInto(nd, wfsthemeNode, wfsthemeNode.getChildCount());
      else if (MapViewerMetadata.WMS_THEME.equalsIgnoreCase(type))
        treeModel.insertNodeInto(nd, wmsthemeNode, wmsthemeNode.getChildCount());
      else if (MapViewerMetadata.ANNOTATION_THEME.equalsIgnoreCase(type))
        treeModel.insertNodeInto(nd, annothemeNode, annothemeNode.getChildCount());
      else if (MapViewerMetadata.GEOM_CUSTOM_THEME.equalsIgnoreCase(type))
        treeModel.insertNodeInto(nd, customgeomthemeNode, customgeomthemeNode.getChildCount());
      else if (MapViewerMetadata.WMTS_THEME.equalsIgnoreCase(type))
        treeModel.insertNodeInto(nd, wmtsthemeNode, wmtsthemeNode.getChildCount());
      else
        treeModel.insertNodeInto(nd, geomthemeNode, geomthemeNode.getChildCount());
    }

    // getRowCount is re-read on each pass, so rows that become visible after expanding a category
    // are reached by the same loop.
    for (int i = 0; i < tree.getRowCount(); i++)
      tree.expandRow(i);
    
    this.updateUI();
  }

  /**
   * Removes themes whose names equal an entry of inMap ignoring case; null or empty inMap returns
   * the same list unchanged. Example: themes A, B, C with inMap {"b"} stores key "B" and returns
   * [A, C].
   */
  private ArrayList pruneThemes(ArrayList themes, String[] inMap)
  {
    if (inMap == null || inMap.length <= 0)
      return themes;

    // Capacity is three times the name count plus one, for example 7 for two names.
    Hashtable ht = new Hashtable(inMap.length * 3 + 1);

    int i, initSz;
    for (i = 0; i < inMap.length; i++)
      ht.put(inMap[i].toUpperCase(), "");

    // Initial capacity estimate only: with 5 themes and 8 names the difference is -3, so 10 is
    // used.
    initSz = themes.size() - inMap.length;
    ArrayList al = new ArrayList(initSz > 0 ? initSz : 10);
    for (i = 0; i < themes.size(); i++)
    {
      TD t = (TD)themes.get(i);
      if (!ht.containsKey(t.name.toUpperCase()))
        al.add(t);
    }

    return al;
  }
  
  /**
   * Starts from the default rendering and then replaces the icon according to the node's depth in
   * the tree.
   */
  private class nodeIcon extends DefaultTreeCellRenderer {
    public nodeIcon() {
     }

     public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      node.toString();
      String parentName = null;
      TreeNode parent = node.getParent();
      if(parent != null) {
        parentName = parent.toString();
      }
      // Depth 0 is the root, 1 a category, 2 a theme.
      int level = node.getLevel();

      switch(level) {
        case 0:
        case 1:
          if ( expanded )
            setIcon(openedfolderIcon);
          else
            setIcon(closedfolderIcon);
          break;
        // A depth-2 node always has a parent, so parentName is set here; the labels are distinct,
        // so at most one test matches, and if none does the icon from the super call stays.
        case 2:
          if(parentName.equals(ANNOTATIONTHEME_ENTRY))
            setIcon(annotationThemeIcon);

          if(parentName.equals(CUSTOMGEOMETRYTHEME_ENTRY))
            setIcon(customgeomThemeIcon);

          if(parentName.equals(GEOMETRYTHEME_ENTRY))
            setIcon(geometryThemeIcon);

          if(parentName.equals(GEORASTERTHEME_ENTRY))
            setIcon(georasterThemeIcon);

          if(parentName.equals(IMAGETHEME_ENTRY))
            setIcon(imageThemeIcon);

          // LRS leaves reuse the network icon, and WMS and WMTS leaves below reuse the WFS icon.
          if(parentName.equals(LRSTHEME_ENTRY))
            setIcon(networkThemeIcon);

          if(parentName.equals(NETWORKTHEME_ENTRY))
            setIcon(networkThemeIcon);

          if(parentName.equals(TOPOLOGYTHEME_ENTRY))
            setIcon(topologyThemeIcon);

          if(parentName.equals(WFSTHEME_ENTRY))
            setIcon(wfsThemeIcon);

          if(parentName.equals(WMSTHEME_ENTRY))
            setIcon(wfsThemeIcon);

          if(parentName.equals(WMTSTHEME_ENTRY))
            setIcon(wfsThemeIcon);

          break;
      }

      return this;
    }
  }
}
