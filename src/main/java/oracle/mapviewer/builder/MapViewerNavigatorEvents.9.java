package oracle.mapviewer.builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.OMSException;

public class MapViewerNavigatorEvents extends TreeEventManager {
  /**
   * Popup shown for the base map category node. Its items are added in createBaseMapMenuItems.
   */
  private JPopupMenu mainBaseMap = new JPopupMenu();
  private JMenuItem basemapNew = new JMenuItem();
  private JMenuItem basemapsValidate = new JMenuItem();
  /**
   * Popup shown for a single base map node.
   */
  private JPopupMenu itemBaseMap = new JPopupMenu();
  private JMenuItem basemapOpen = new JMenuItem();
  private JMenuItem basemapDuplicate = new JMenuItem();
  private JMenuItem basemapPreview = new JMenuItem();
  private JMenuItem basemapCopyXML = new JMenuItem();
  /**
   * Delete is the only base map item with an icon.
   */
  private JMenuItem basemapDelete = new JMenuItem(Icons.getIcon("delete.png"));
  private JMenuItem basemapCache = new JMenuItem();
  private JMenuItem basemapRename = new JMenuItem();
  private JMenuItem basemapValidate = new JMenuItem();

  /**
   * Popup shown for the tile layer category node. Its items are added in createMapCacheMenuItems.
   */
  private JPopupMenu mainMapCache = new JPopupMenu();
  private JMenuItem mapcacheNew = new JMenuItem();
  private JMenuItem mapcacheNewExternal = new JMenuItem();
  private JMenuItem mapcachesValidate = new JMenuItem();
  /**
   * Popup shown for a single tile layer node.
   */
  private JPopupMenu itemMapCache = new JPopupMenu();
  private JMenuItem mapcacheOpen = new JMenuItem();
  private JMenuItem appBuilder = new JMenuItem();
  private JMenuItem mapcacheDelete = new JMenuItem(Icons.getIcon("delete.png"));
  private JMenuItem mapcacheRename = new JMenuItem();
  private JMenuItem mapcacheValidate = new JMenuItem();

  /**
   * Listeners start as null and are set by the create*ActionListeners methods, which must run
   * before the menu items are wired.
   */
  private ActionListener metadataValidate = null;
  private ActionListener newBaseMap = null;
  private ActionListener openBaseMap = null;
  private ActionListener duplicateBaseMap = null;
  private ActionListener previewBaseMap = null;
  private ActionListener copyxmlBaseMap = null;
  private ActionListener deleteBaseMap = null;
  private ActionListener newCacheMap = null;
  private ActionListener renameBaseMap = null;
  private ActionListener newMapCache = null;
  private ActionListener openMapCache = null;
  private ActionListener buildApp = null;
  private ActionListener deleteMapCache = null;
  private ActionListener renameMapCache = null;
  private ActionListener newExternalMapCache = null;

  private ActionListener newAnnoTheme = null;
  private ActionListener newCustomGeomTheme = null;
  private ActionListener newGeomTheme = null;
  private ActionListener newGeorTheme = null;
  private ActionListener newLrsTheme = null;
  private ActionListener newImgTheme = null;
  private ActionListener newNetTheme = null;
  private ActionListener newTopoTheme = null;
  private ActionListener newWfsTheme = null;
  private ActionListener newWmsTheme = null;
  private ActionListener newWmtsTheme = null;
  private ActionListener openTheme = null;
  private ActionListener duplicateTheme = null;
  private ActionListener previewTheme = null;
  private ActionListener copyxmlTheme = null;
  private ActionListener deleteTheme = null;
  private ActionListener renameTheme = null;

  private ActionListener newAdvStyle = null;
  private ActionListener newAreaStyle = null;
  private ActionListener newColorStyle = null;
  private ActionListener newLineStyle = null;
  private ActionListener newMarkerStyle = null;
  private ActionListener newTextStyle = null;
  private ActionListener openStyle = null;
  private ActionListener duplicateStyle = null;
  private ActionListener copyxmlStyle = null;
  private ActionListener deleteStyle = null;
  private ActionListener renameStyle = null;

  public void deleteStyle_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;

    // The parent is read before the node is removed from the model, because removal detaches the
    // node and its parent could no longer be reached for the category checks below.
    TreeNode parent = node.getParent();
    String message =
      MessagesBundle.getFormattedMessage("delete_Style_question",
                                         node.toString());
    String title = MessagesBundle.getMessage("Delete_style");
    String s = parent.toString();
    // A style under the TrueType font category gets font wording in the confirmation, though the
    // steps that follow are the same.
    if (s.equals(getNavigatorTree().TTFONT_ENTRY)) {
      message =
          MessagesBundle.getFormattedMessage("delete_Truetypefont_question",
                                             node.toString());
        title =
            MessagesBundle.getMessage("Delete_truetypefont");
    }
    int sel = JOptionPane.showConfirmDialog(GlobalContext.getMainApplication(),
                                            message, title,
                                            JOptionPane.YES_NO_OPTION);
    // Only an explicit Yes goes on; closing the dialog or answering No leaves everything
    // unchanged.
    if (sel == JOptionPane.CLOSED_OPTION || sel != JOptionPane.YES_OPTION) {
      return;
    }

    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      // The second element of the split data source is taken as the user name that owns the style
      // in the style manager.
      String[] info = Util.breakDownDataSrc(datasource);
      String userName = info[1];
      // The style is deleted in the database first. Only if that succeeds are the style manager,
      // tree, open editor, metadata and preferences updated, so a failure leaves the navigator as
      // it was.
      if (Methods.deleteStyle(datasource, node.toString())) {
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        stymgr.deleteUserStyle(userName, node.toString());
        ( (DefaultTreeModel)getTree().getModel()).removeNodeFromParent(node);

        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
        // The parent's label decides the style type code for the metadata. A parent label that
        // matches none of these entries skips the metadata update, but the other cleanup steps
        // still run.
        if (parent != null) {
          if (parent.toString().equals(getNavigatorTree().ADVANCEDSTYLE_ENTRY)) {
            getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(), "ADVANCED");
          }
          else if (parent.toString().equals(getNavigatorTree().AREASTYLE_ENTRY)) {
            getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(), "AREA");
          }
          else if (parent.toString().equals(getNavigatorTree().COLORSTYLE_ENTRY)) {
            getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(), "COLOR");
          }
          else if (parent.toString().equals(getNavigatorTree().LINESTYLE_ENTRY)) {
            getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(), "LINE");
          }
          else if (parent.toString().equals(getNavigatorTree().MARKERSTYLE_ENTRY)) {
            getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(), "MARKER");
          }
          else if (parent.toString().equals(getNavigatorTree().TEXTSTYLE_ENTRY)) {
            getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(), "TEXT");
          }
          else if (parent.toString().equals(getNavigatorTree().TTFONT_ENTRY)) {
            getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(), "TTF");
          }
        }

        // Stored preferences for this style are keyed by data source, the kind "STYLE" and the
        // style name.
        GlobalContext.getPreferences().clearMetadataPreferences(datasource,"STYLE", node.toString());
      }
      else {
        JOptionPane.showMessageDialog( (MapBuilder)GlobalContext.
                                      getMainApplication(),
                                      ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
                                      MessagesBundle.getMessage("Error_message"),
                                      JOptionPane.ERROR_MESSAGE);
      }
  }

  /**
   * Builds a slash-separated path from the node's labels, leaving out the root. For root > Styles
   * > Area > Foo the result is "/Styles/Area/Foo". The root alone gives an empty string, and a
   * null node gives null.
   */
  private String getNodePath(DefaultMutableTreeNode node) {
    if (node == null)
      return null;

    String path = "";
    TreeNode[] tnode = node.getPath();
    for (int i = 1; i<tnode.length; i++) {
      path += "/" + tnode[i].toString();
    }

    return path;
  }

  /**
   * Decides whether a mouse press should replace the tree selection. With one or no selected node
   * it always does. With several selected, a press on one of them keeps the whole set so a popup
   * action applies to all of them.
   */
  private boolean shouldChangeTreeSelection(MouseEvent e) {
    if (getTree().getSelectionCount() <= 1)
      return true;

    // Expects the event location to be over a tree row, because the path found there is used
    // directly.
    DefaultMutableTreeNode mouseNode =
      (DefaultMutableTreeNode)getTree().getPathForLocation(e.getX(),
        e.getY()).getLastPathComponent();
    TreePath[] paths = getTree().getSelectionPaths();
    for (int i = 0; i < paths.length; i++) {
      DefaultMutableTreeNode selNode =
        (DefaultMutableTreeNode)paths[i].getLastPathComponent();
      // Nodes are compared by identity, so two nodes with equal labels still count as different.
      if (mouseNode == selNode) {
        return false;
      }
    }

    return true;
  }

  /**
   * One listener serves every Validate and Validate-all item on both the base map and tile layer
   * menus. It must exist before the menu items are built, because the items take whatever listener
   * reference is present at that moment.
   */
  private void createValidationActionListeners()
  {
    metadataValidate =
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          metadataValidate_actionPerformed(e);
        }
      };
    
  }
  
  /**
   * Holds the base map and tile layer listeners together. All of them must be created before
   * createBaseMapMenuItems and createMapCacheMenuItems run, or those items get no action.
   */
  private void createBaseMapActionListeners() 
  {
    newBaseMap =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newBaseMap_actionPerformed(e);
          }
        };
    openBaseMap =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            openBaseMap_actionPerformed(e);
          }
        };
    duplicateBaseMap =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            duplicateBaseMap_actionPerformed(e);
          }
        };
    previewBaseMap =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            previewBaseMap_actionPerformed(e);
          }
        };
    copyxmlBaseMap =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            copyxmlBaseMap_actionPerformed(e);
          }
        };
    deleteBaseMap =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            deleteBaseMap_actionPerformed(e);
          }
        };
    newCacheMap =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newCacheMap_actionPerformed(e);
          }
        };
    openMapCache =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            openMapCache_actionPerformed(e);
          }
        };
    buildApp =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            buildApp_actionPerformed(e);
          }
        };
    deleteMapCache =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            deleteMapCache_actionPerformed(e);
          }
        };
    newMapCache =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newMapCache_actionPerformed(e);
          }
        };
    newExternalMapCache =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newExternalMapCache_actionPerformed(e);
          }
        };
    renameBaseMap =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            renameBaseMap_actionPerformed(e);
          }
        };
    renameMapCache =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            renameMapCache_actionPerformed(e);
          }
        };
  }
  
  /**
   * Each listener only forwards to the matching theme handler method, so renaming a handler means
   * changing the call here.
   */
  private void createThemeActionListeners(){
    newAnnoTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newAnnoTheme_actionPerformed(e);
          }
        };
    newCustomGeomTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newCustomGeomTheme_actionPerformed(e);
          }
        };
    newGeomTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newGeomTheme_actionPerformed(e);
          }
        };
    newGeorTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newGeorTheme_actionPerformed(e);
          }
        };
    newLrsTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newLrsTheme_actionPerformed(e);
          }
        };
    newImgTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newImgTheme_actionPerformed(e);
          }
        };
    newNetTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newNetTheme_actionPerformed(e);
          }
        };
    newTopoTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newTopoTheme_actionPerformed(e);
          }
        };
    newWfsTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newWfsTheme_actionPerformed(e);
          }
        };
    newWmsTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newWmsTheme_actionPerformed(e);
          }
        };
    newWmtsTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newWmtsTheme_actionPerformed(e);
          }
        };
    openTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            openTheme_actionPerformed(e);
          }
        };
    duplicateTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            duplicateTheme_actionPerformed(e);
          }
        };
    previewTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            previewTheme_actionPerformed(e);
          }
        };
    copyxmlTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            copyxmlTheme_actionPerformed(e);
          }
        };
    deleteTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            deleteTheme_actionPerformed(e);
          }
        };
    renameTheme =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            renameTheme_actionPerformed(e);
          }
        };
    
  }
  
  /**
   * Style listeners only forward to the style handlers. Open, duplicate and rename can throw
   * OMSException, and a listener cannot pass a checked exception on.
   */
  private void createStyleActionListeners() {
    newAdvStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newAdvStyle_actionPerformed(e);
          }
        };
    newAreaStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newAreaStyle_actionPerformed(e);
          }
        };
    newColorStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newColorStyle_actionPerformed(e);
          }
        };
    newLineStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newLineStyle_actionPerformed(e);
          }
        };
    newMarkerStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newMarkerStyle_actionPerformed(e);
          }
        };
    newTextStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            newTextStyle_actionPerformed(e);
          }
        };
    openStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // An OMSException stops the open here and this listener shows no message for it.
            try {
              openStyle_actionPerformed(e);
            } catch (OMSException e1) {
            }
          }
        };
    duplicateStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // An OMSException stops the duplicate here and this listener shows no message for it.
            try {
              duplicateStyle_actionPerformed(e);
            } catch (OMSException e1) {
            }
          }
        };
    copyxmlStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            copyxmlStyle_actionPerformed(e);
          }
        };
    deleteStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            deleteStyle_actionPerformed(e);
          }
        };
    renameStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // An OMSException stops the rename here and this listener shows no message for it.
            try {
              renameStyle_actionPerformed(e);
            } catch (OMSException e1) {
            }
          }
        };    
  }
  
  /**
   * Fills two popups: mainBaseMap for the base map category node and itemBaseMap for a single base
   * map. The order of add calls and separators is the order the user sees.
   */
  private void createBaseMapMenuItems() {
    mainBaseMap.add(basemapNew);
    basemapNew.setText(MessagesBundle.getMessage("Create"));
    basemapNew.addActionListener(newBaseMap);
    mainBaseMap.add(basemapsValidate);
    basemapsValidate.setText(MessagesBundle.getMessage("Validate_all"));
    // Validate-all and single Validate share one listener, so the handler has to tell the cases
    // apart from the tree selection rather than from the menu item.
    basemapsValidate.addActionListener(metadataValidate);

    itemBaseMap.add(basemapOpen);
    basemapOpen.setText(MessagesBundle.getMessage("Open"));
    basemapOpen.addActionListener(openBaseMap);
    itemBaseMap.add(basemapDuplicate);
    basemapDuplicate.setText(MessagesBundle.getMessage("Duplicate"));
    basemapDuplicate.addActionListener(duplicateBaseMap);
    itemBaseMap.add(basemapRename);
    basemapRename.setText(MessagesBundle.getMessage("Rename_metadata"));
    basemapRename.addActionListener(renameBaseMap);

    itemBaseMap.add(basemapValidate);
    basemapValidate.setText(MessagesBundle.getMessage("Validate"));
    basemapValidate.addActionListener(metadataValidate);

    // A tile layer can be started straight from a base map, in addition to the tile layer category
    // menu.
    itemBaseMap.add(basemapCache);
    basemapCache.setText(MessagesBundle.getMessage("Create_tile_layer"));
    basemapCache.addActionListener(newCacheMap);

    itemBaseMap.addSeparator();
    itemBaseMap.add(basemapPreview);
    basemapPreview.setText(MessagesBundle.getMessage("Preview"));
    basemapPreview.addActionListener(previewBaseMap);
    itemBaseMap.add(basemapCopyXML);
    basemapCopyXML.setText(MessagesBundle.getMessage("Copy_xml"));
    basemapCopyXML.addActionListener(copyxmlBaseMap);
    // Copy XML is created disabled and stays that way unless some other code enables it.
    basemapCopyXML.setEnabled(false);

    // The separator keeps Delete apart from the other actions.
    itemBaseMap.addSeparator();
    itemBaseMap.add(basemapDelete);
    basemapDelete.setText(MessagesBundle.getMessage("Delete"));
    basemapDelete.addActionListener(deleteBaseMap);
  }

  /**
   * Fills mainMapCache for the tile layer category node and itemMapCache for a single tile layer.
   * Internal and external creation use separate listeners.
   */
  private void createMapCacheMenuItems() {
    mainMapCache.add(mapcacheNew);
    mapcacheNew.setText(MessagesBundle.getMessage("Create_internal_tile_layer"));
    mapcacheNew.addActionListener(newMapCache);
    mainMapCache.add(mapcacheNewExternal);
    mapcacheNewExternal.setText(MessagesBundle.getMessage("Create_external_tile_layer"));
    mapcacheNewExternal.addActionListener(newExternalMapCache);
    mainMapCache.add(mapcachesValidate);
    mapcachesValidate.setText(MessagesBundle.getMessage("Validate_all"));
    mapcachesValidate.addActionListener(metadataValidate);

    itemMapCache.add(mapcacheOpen);
    mapcacheOpen.setText(MessagesBundle.getMessage("Open"));
    mapcacheOpen.addActionListener(openMapCache);
    // The application builder entry appears only on single tile layer items, not on the category.
    itemMapCache.add(appBuilder);
    appBuilder.setText(MessagesBundle.getMessage("Application_builder"));
    appBuilder.addActionListener(buildApp);
    itemMapCache.add(mapcacheRename);
    mapcacheRename.setText(MessagesBundle.getMessage("Rename_metadata"));
    mapcacheRename.addActionListener(renameMapCache);
    itemMapCache.add(mapcacheValidate); 
    mapcacheValidate.setText(MessagesBundle.getMessage("Validate"));
    mapcacheValidate.addActionListener(metadataValidate);

    itemMapCache.addSeparator();
    itemMapCache.add(mapcacheDelete);
    mapcacheDelete.setText(MessagesBundle.getMessage("Delete"));
    mapcacheDelete.addActionListener(deleteMapCache);
  }

  
}
