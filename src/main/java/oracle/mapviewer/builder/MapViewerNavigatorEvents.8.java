package oracle.mapviewer.builder;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.barchart.BarChartEditor;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketStyleEditor;
import oracle.mapviewer.builder.style.advanced.collectionstyle.CollectionStyleEditor;
import oracle.mapviewer.builder.style.advanced.colorscheme.ColorSchemeEditor;
import oracle.mapviewer.builder.style.advanced.dotdensity.DotDensityEditor;
import oracle.mapviewer.builder.style.advanced.heatmap.HeatMapEditor;
import oracle.mapviewer.builder.style.advanced.piechart.PieChartEditor;
import oracle.mapviewer.builder.style.advanced.piechart.VariablePieChartEditor;
import oracle.mapviewer.builder.style.advanced.variablemarker.VariableMarkerEditor;
import oracle.mapviewer.builder.style.area.AreaEditor;
import oracle.mapviewer.builder.style.color.ColorEditor;
import oracle.mapviewer.builder.style.line.LineEditor;
import oracle.mapviewer.builder.style.marker.MarkerEditor;
import oracle.mapviewer.builder.style.text.TextEditor;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.DuplicatePanel;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.OMSException;
import oracle.sdovis.style.Style;

/**
 * This class is responsible for Navigator menu actions.
 */
public class MapViewerNavigatorEvents extends TreeEventManager
{
  /**
   * This method is called when "New > Text Style" menu item
   * is selected.
   *
   * @param e
   */
  public void newTextStyle_actionPerformed(ActionEvent e)
  {
    // Check that metadata is available
    if (getNavigatorTree().getMapViewerMetadata() == null)
    {
      // Without metadata there is no data source or font list to give the editor, so stop with an
      // error.
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }

    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    EditorPanel edpane = new EditorPanel();
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    TextEditor editor = new TextEditor(stymgr);
    editor.setDataSource(dsrc);
    editor.setAvailableTTfs(getNavigatorTree().getMapViewerMetadata().getTTFonts());
    editor.beginNewStyle();
    edpane.setEditorComponent(editor);
    editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
    // Get the style text icon
    ImageIcon styleFolderIcon = Icons.getIcon("style_text16.gif");
    ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("T.New_Text_Style", styleFolderIcon, edpane, null);
  }

  /**
   * This method is called when "Open" menu item is selected. It opens a
   * tab pane displaying the selected style.
   *
   * @param e
   */
  public void openStyle_actionPerformed(ActionEvent e) throws OMSException
  {
    // First get the selected node.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    // With nothing selected, the action does nothing and shows no message.
    if (node == null)
    {
      return;
    }
    // The parent node tells which type of entry it is
    TreeNode parent = node.getParent();
    // A node without a parent, such as the root, cannot be classified, so it is ignored.
    if (parent == null)
    {
      return;
    }
    String advancedKind = parent.toString();
    // Only the true type font folder is handled apart; any other parent, including ones editStyle
    // does not know, goes to editStyle.
    if ( advancedKind.equals(getNavigatorTree().TTFONT_ENTRY))
    {
      // This a true type font entry
      editTTFont(node);
    }
    else
    {
      // This a style entry
      editStyle(node);
    }
  }

  /**
   * This method is responsible to open, in a new tab, the selected
   * node corresponding to a style.
   *
   * @param node the selected node (representing a style).
   */
  public void editStyle(DefaultMutableTreeNode node) throws OMSException
  {
    if (node == null)
    {
      return;
    }
    // The parent node tells which type of style it is
    TreeNode parent = node.getParent();
    if (parent == null)
    {
      return;
    }
    // Get the data source and the account the current node is associated to.
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    // The second element of the broken-down data source string is used as the account name, so the
    // result must have at least two entries.
    String[] info = Util.breakDownDataSrc(datasource);
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String userName = info[1];
    EditorPanel edpane = new EditorPanel();
    Object nodeInfo = node.getUserObject();
 // Get the previewing background color for the selected node.
    Color prvBackground = null;
    // Preferences are keyed by data source and style name. With none stored, the background stays
    // null and the editor gets null.
    PreferencesData.StylePreferences stpref =
        GlobalContext.getPreferences().getStylePreferences(datasource, nodeInfo.
        toString());
    if (stpref != null)
    {
      prvBackground = stpref.background;
    }
    // Get the icon and the editor for the selected node
    ImageIcon styleIcon = null;
    // From here on, every return must reset the cursor first, as the branches at the null style
    // type and the unknown parent do; otherwise the wait cursor stays on.
    GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));

    String advancedKind = parent.toString();
    // Advanced styles share one parent folder, so the concrete kind is looked up by style name in
    // the data source; every other parent label maps directly to one editor.
    if ( advancedKind.equals(getNavigatorTree().ADVANCEDSTYLE_ENTRY))
    {
      String styType = Methods.getAdvancedStyleType(datasource, nodeInfo.toString());
      if (styType == null)
      {
        // If for some reason we cannot retrieve the style type, show a message.
        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
        showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02103"));
        return;
      }
      // This is the generic advanced icon. Every recognised kind below replaces it, so it stays
      // only when no branch matches.
      styleIcon = Icons.getIcon("style_adv16.gif");
      // Get the advanced style editor accordingly
      if ( styType.equalsIgnoreCase(MapViewerMetadata.EQUALBUCKET_STYLE)
          || styType.equalsIgnoreCase(MapViewerMetadata.RANGEDBUCKET_STYLE)
          || styType.equalsIgnoreCase(MapViewerMetadata.COLLECTIONBUCKET_STYLE))
      {
        BucketStyleEditor editor = new BucketStyleEditor(stymgr);
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        // Collection buckets use the same editor as equal and ranged buckets and differ only in
        // their icon.
        if ( styType.equalsIgnoreCase(MapViewerMetadata.COLLECTIONBUCKET_STYLE))
        {
          styleIcon = Icons.getIcon("style_collbucket.gif");
        }
        else
        {
          styleIcon = Icons.getIcon("style_bucket.gif");
        }
      }
      else if ( styType.equalsIgnoreCase(
          MapViewerMetadata.EQUALCOLORSCHEME_STYLE) ||
          styType.equalsIgnoreCase(
          MapViewerMetadata.RANGEDCOLORSCHEME_STYLE))
      {
        ColorSchemeEditor editor = new ColorSchemeEditor(stymgr);
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        styleIcon = Icons.getIcon("style_colorscheme.gif");
      }
      else if ( styType.equalsIgnoreCase(MapViewerMetadata.VARIABLEMARKER_STYLE))
      {
        // This is the only editor that also takes the account name.
        VariableMarkerEditor editor = new VariableMarkerEditor(stymgr, userName);
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        styleIcon = Icons.getIcon("style_varmarker.gif");
      }
      else if ( styType.equalsIgnoreCase(MapViewerMetadata.VARIABLEPIECHART_STYLE))
      {
        VariablePieChartEditor editor = new VariablePieChartEditor(stymgr);
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        styleIcon = Icons.getIcon("style_piechart.gif");
      }
      else if ( styType.equalsIgnoreCase(MapViewerMetadata.PIECHART_STYLE))
      {
        PieChartEditor editor = new PieChartEditor(stymgr);
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        styleIcon = Icons.getIcon("style_piechart.gif");
      }
      else if ( styType.equalsIgnoreCase(MapViewerMetadata.BARCHART_STYLE))
      {
        BarChartEditor editor = new BarChartEditor(stymgr);
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        styleIcon = Icons.getIcon("style_barchart.gif");
      }
      else if ( styType.equalsIgnoreCase(MapViewerMetadata.DOTDENSITY_STYLE))
      {
        DotDensityEditor editor = new DotDensityEditor(stymgr);
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        styleIcon = Icons.getIcon("style_dotdensity.gif");
      }
      else if ( styType.equalsIgnoreCase(MapViewerMetadata.COLLECTION_STYLE))
      {
        CollectionStyleEditor editor = new CollectionStyleEditor(stymgr);
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        styleIcon = Icons.getIcon("style_collstyle.gif");
      }
      else if ( styType.equalsIgnoreCase(MapViewerMetadata.HEATMAP_STYLE))
      {
        // Heat maps also get the whole metadata object, not only the style manager.
        HeatMapEditor editor = new HeatMapEditor(stymgr, getNavigatorTree().
            getMapViewerMetadata());
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        styleIcon = Icons.getIcon("style_heatmap.png");
      }
      else
      {
        showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02100"));
      }
    }
    else
    {
      String areaKind = parent.toString();
      if ( areaKind.equals(getNavigatorTree().AREASTYLE_ENTRY))
      {
        // This a area entry
        styleIcon = Icons.getIcon("style_area16.gif");
        AreaEditor editor = new AreaEditor(stymgr);
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      }
      else
      {
        String colorKind = parent.toString();
        if ( colorKind.equals(getNavigatorTree().COLORSTYLE_ENTRY))
        {
          //This a color entry
          styleIcon = Icons.getIcon("style_color16.gif");
          ColorEditor editor = new ColorEditor(stymgr);
          editor.setPreviewBackground(prvBackground);
          editor.setStyle(datasource, nodeInfo.toString());
          edpane.setEditorComponent(editor);
          editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        }
        else
        {
          String lineKind = parent.toString();
          if ( lineKind.equals(getNavigatorTree().LINESTYLE_ENTRY))
          {
            // This a line style entry
            styleIcon = Icons.getIcon("style_line16.gif");
            LineEditor editor = new LineEditor(stymgr);
            editor.setPreviewBackground(prvBackground);
            editor.setStyle(datasource, nodeInfo.toString());
            edpane.setEditorComponent(editor);
            editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
          }
          else
          {
            String markerKind = parent.toString();
            if ( markerKind.equals(getNavigatorTree().MARKERSTYLE_ENTRY))
            {
              // This a marker style entry
              styleIcon = Icons.getIcon("style_marker16.gif");
              MarkerEditor editor = new MarkerEditor(stymgr);
              editor.setPreviewBackground(prvBackground);
              editor.setStyle(datasource, nodeInfo.toString());
              edpane.setEditorComponent(editor);
              editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
            }
            else
            {
              String textKind = parent.toString();
              if ( textKind.equals(getNavigatorTree().TEXTSTYLE_ENTRY))
              {
                // This a text style entry
                styleIcon = Icons.getIcon("style_text16.gif");
                TextEditor editor = new TextEditor(stymgr);
                editor.setPreviewBackground(prvBackground);
                // The font list is given before the style is loaded, in the same order
                // newTextStyle uses before beginNewStyle.
                editor.setAvailableTTfs(getNavigatorTree().getMapViewerMetadata().getTTFonts());
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);
                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
              }
              else
              {
                // Unknown style type
                GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
                JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage(
                    "Invalid_style_type"));
                return;
              }
            }
          }
        }
      }
    }
    // The user object must be a NodeInfo, or this cast throws; its value becomes the tab title,
    // while the tooltip is the node's path in the tree.
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ( (MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(), styleIcon, edpane, toolTip);
    // Set the cursor back
    GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
  }

  /**
   * This method is called when the user wants to duplicate one style.
   *
   * @param e
   */
  public void duplicateStyle_actionPerformed(ActionEvent e) throws OMSException
  {
    // First get the selected node.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
    {
      return;
    }
    // The parent node tells which type of style it is
    TreeNode parent = node.getParent();
    if (parent == null)
    {
      return;
    }

    // Show the duplicating panel
    DuplicatePanel dupPanel = new DuplicatePanel();
    dupPanel.setDatabaseNames( ( (MapBuilder)GlobalContext.getMainApplication()).getDatabaseNames());
    // The target starts as the current data source, which is the same-account case handled below.
    dupPanel.setTargetDatabase(getNavigatorTree().getMapViewerMetadata().getDataSource());
    String title = MessagesBundle.getMessage("Duplicate_style");
    String advancedKind = parent.toString();
    // Only the dialog title tells fonts apart from styles; the copy itself goes through the same
    // duplicateStyle call.
    if (advancedKind.equals(getNavigatorTree().TTFONT_ENTRY))
    {
      title = MessagesBundle.getMessage("Duplicate_truetypefont");
    }
    OlafDialog dupDialog = new OlafDialog(title, dupPanel);
    dupDialog.setHelpTopic("duplicate_metadata");
    dupDialog.setSize(280, 190);
    dupDialog.show();
    // isCancelled is read right after show returns, and the entered name and target are read from
    // the panel only when it is false.
    if (!dupDialog.isCancelled())
    {
      String name = dupPanel.getDuplicateName();
      // A null name is reported with the empty-name message and nothing is copied.
      if (name == null)
      {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage(
            "Empty_duplicate_name"));
      }
      else
      {
        GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // Get the data source and the account the current node is associated to.
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        String[] info = Util.breakDownDataSrc(dsrc);
        String userName = info[1];
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        // The target database
        String targetDsrc = dupPanel.getTargetDatabase();
        // Get the style type
        String styleType = null;
        // Maps the parent label to the type code passed to addStyle. If no label matches,
        // styleType stays null.
        String areaKind = parent.toString();
        if ( areaKind.equals(getNavigatorTree().ADVANCEDSTYLE_ENTRY))
        {
          styleType = "ADVANCED";
        }
        else
        {
          String colorKind = parent.toString();
          if ( colorKind.equals(getNavigatorTree().AREASTYLE_ENTRY))
          {
            styleType = "AREA";
          }
          else
          {
            String lineKind = parent.toString();
            if ( lineKind.equals(getNavigatorTree().COLORSTYLE_ENTRY))
            {
              styleType = "COLOR";
            }
            else
            {
              String markerKind = parent.toString();
              if ( markerKind.equals(getNavigatorTree().LINESTYLE_ENTRY))
              {
                styleType = "LINE";
              }
              else
              {
                String textKind = parent.toString();
                if ( textKind.equals(getNavigatorTree().MARKERSTYLE_ENTRY))
                {
                  styleType = "MARKER";
                }
                else
                {
                  String ttfKind = parent.toString();
                  if ( ttfKind.equals(getNavigatorTree().TEXTSTYLE_ENTRY))
                  {
                    styleType = "TEXT";
                  }
                  else
                  {
                    String fontKind = parent.toString();
                    if ( fontKind.equals(getNavigatorTree().TTFONT_ENTRY))
                    {
                      styleType = "TTF";
                    }
                  }
                }
              }
            }
          }
        }

        // If the same account and the name is the same,
        // No duplicating, just give warning message
        if (dsrc.equalsIgnoreCase(targetDsrc) &&
            node.toString().equalsIgnoreCase(name))
        {
          // The value 2 is JOptionPane.WARNING_MESSAGE.
          JOptionPane.showMessageDialog( (MapBuilder)
              GlobalContext.getMainApplication(),
              MessagesBundle.getMessage("Same_duplicate_name"),
              MessagesBundle.getMessage("Warning_message"), 2);
        }
        // The duplicating happens here
        else if (Methods.duplicateStyle(dsrc, node.toString(), targetDsrc,
                                        name))
        {
          // Duplicate style succeeds
          // Add the duplicate style to the tree
          if (dsrc.equalsIgnoreCase(targetDsrc))
          {
            // The new tree node gets the source style's definition. When there is no style
            // manager, null is passed.
            Style style = null;
            if (stymgr != null)
            {
              style = stymgr.getUserStyle(userName,
                  node.toString());
            }
            // The name is upper-cased here and in both target updates, so the tree and the
            // managers all hold the same form.
            DefaultMutableTreeNode newStyle =
                getNavigatorTree().addStyle(userName, name.toUpperCase(),
                                            styleType, style);
            // Open the node representing the style being duplicated
            if (newStyle != null)
            {
              // The copy is opened in a new tab. editStyle sets and resets the cursor itself
              // before the reset below.
              editStyle(newStyle);
            }
          }
          else
          {
            // Get connection and metadata for target database
            DBConnection dbconn = ((MapBuilder)GlobalContext.getMainApplication()).getDBConnection(targetDsrc);
            if (dbconn != null)
            {
              dbconn.getMapViewerMetadata().addStyle(name.toUpperCase(), styleType);
              // Update style manager for target
              StyleManager stm = (StyleManager)
                  ( (MapBuilder)GlobalContext.getMainApplication()).
                  getStyleManagers().
                  get(targetDsrc);
              if (stm != null)
              {
                // The account comes from the target data source, not from the source style's data
                // source.
                String[] tginfo = Util.breakDownDataSrc(targetDsrc);
                String username = tginfo[1];
                stm.addStyle(username, name.toUpperCase(),
                    styleType);
              }
            }
          }
        }
        else
        {
          JOptionPane.showMessageDialog( (MapBuilder)
                                        GlobalContext.getMainApplication(),
                                        ErrorMessagesBundle.getMsg(
              "MAPVIEWER-02054"), MessagesBundle.getMessage("Error_message"),
                                        JOptionPane.ERROR_MESSAGE);
        }

        // Set the cursor back
        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
      }
    }
    // Runs on every normal path, whether cancelled, rejected or copied.
    dupDialog.dispose();
  }

  /**
   * This method is called when the user wants to copy a style as XML. The
   * functionality of this method has not been implemented yet.
   *
   * @param e
   */
  public void copyxmlStyle_actionPerformed(ActionEvent e)
  {
    // First get the selected node.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
    {
      return;
    }
    // Only a warning is shown; no XML is produced.
    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
    MessagesBundle.getMessage("Copy_xml_not_implemented"),
    MessagesBundle.getMessage("Warning_message"), 2);
  }

}
