package oracle.mapviewer.builder;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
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
import oracle.mapviewer.builder.theme.annotation.AnnotationTextThemeEditor;
import oracle.mapviewer.builder.theme.customgeom.CustomGeomThemeEditor;
import oracle.mapviewer.builder.theme.geometry.GeometryThemeEditor;
import oracle.mapviewer.builder.theme.georaster.GeoRasterThemeEditor;
import oracle.mapviewer.builder.theme.image.ImageThemeEditor;
import oracle.mapviewer.builder.theme.lrs.LrsThemeEditor;
import oracle.mapviewer.builder.theme.network.NetworkThemeEditor;
import oracle.mapviewer.builder.theme.topology.TopologyThemeEditor;
import oracle.mapviewer.builder.theme.wfs.WfsThemeEditor;
import oracle.mapviewer.builder.theme.wms.WmsThemeEditor;
import oracle.mapviewer.builder.theme.wmts.WmtsThemeEditor;
import oracle.mapviewer.builder.util.NewAdvStylePanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;

/**
 * Navigator tree handlers that open an editor tab, either for an existing theme or for a new
 * style. Each editor gets an EditorChangeListener on the editor tabbed pane.
 */
public class MapViewerNavigatorEvents extends TreeEventManager 
{

  /**
   * Opens an editor tab for the theme held by node. The parent node's text chooses the editor
   * class. The node's own text is the theme name used by the editor, the preview and the
   * preferences lookup.
   */
  public void editTheme(DefaultMutableTreeNode node)
  {
    // A null node opens nothing.
    if (node == null)
      return;

    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info =  Util.breakDownDataSrc(datasource);
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    // The second element of the broken-down data source is passed to the editors as the user name,
    // so breakDownDataSrc must return at least two elements for any data source that reaches here.
    String userName = info[1];
    EditorPanel edpane =  new EditorPanel();

    DefaultMutableTreeNode sourceNode = (DefaultMutableTreeNode)node;
    TreeNode parent = sourceNode.getParent();

    // A node with no parent, such as the tree root, has no category to choose an editor from, so
    // nothing opens.
    if (parent == null)
      return;

    // The wait cursor is set only after both early returns, so neither of them leaves it showing.
    // It is restored at the end of this method.
    GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));

    ImageIcon itemIcon = null;
    // Categories are matched by exact string equality between the parent's toString and the
    // navigator's entry constants.
    if (parent.toString().equals(getNavigatorTree().ANNOTATIONTHEME_ENTRY))
    {
      AnnotationTextThemeEditor editor =
        new AnnotationTextThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);

      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

      itemIcon = Icons.getIcon("font.png");
    }
    else if (parent.toString().equals(getNavigatorTree().CUSTOMGEOMETRYTHEME_ENTRY))
    {
      CustomGeomThemeEditor editor =
        new CustomGeomThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

      itemIcon = Icons.getIcon("ora_geomThemeItem.png");
    }
    else if (parent.toString().equals(getNavigatorTree().IMAGETHEME_ENTRY))
    {
      // The image and WMS editors take no style manager or user name. The GeoRaster editor takes
      // the data source's geometry tables, and the WMTS editor takes the data source itself.
      ImageThemeEditor editor =
        new ImageThemeEditor();
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("image_theme.png");
    }

    else if (parent.toString().equals(getNavigatorTree().GEORASTERTHEME_ENTRY))
    {
      GeoRasterThemeEditor editor =
	      new  GeoRasterThemeEditor(GlobalContext.getDataSourceGeometryTables(datasource));
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane ()));
      itemIcon = Icons.getIcon("georaster_theme.png");
    }
    else if (parent.toString().equals(getNavigatorTree().LRSTHEME_ENTRY))
    {
      LrsThemeEditor editor =
        new LrsThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);

      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane ()));
      itemIcon = Icons.getIcon("network_theme.png");
    }
    else if (parent.toString().equals(getNavigatorTree().TOPOLOGYTHEME_ENTRY))
    {
      TopologyThemeEditor editor =
        new TopologyThemeEditor (stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);

      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("topology_theme.png");
    }
    else if (parent.toString().equals(getNavigatorTree().NETWORKTHEME_ENTRY))
    {
      NetworkThemeEditor editor =
        new NetworkThemeEditor (stymgr,userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("network_theme.png");
    }
    else if (parent.toString().equals(getNavigatorTree().WFSTHEME_ENTRY))
    {
      WfsThemeEditor editor =
        new WfsThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);

      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("earth16.gif");
    }
    else if (parent.toString().equals(getNavigatorTree().WMSTHEME_ENTRY))
    {
      WmsThemeEditor editor =
        new WmsThemeEditor();
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);

      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("earth16.gif");
    }

    else if (parent.toString().equals(getNavigatorTree().WMTSTHEME_ENTRY))
    {
        WmtsThemeEditor editor =
          new WmtsThemeEditor(datasource);
        editor.setTheme(datasource, node.toString());
        edpane.setEditorComponent(editor);

        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        itemIcon = Icons.getIcon("earth16.gif");
    }

    else
    {
      // Any parent that matches none of the entries above opens a geometry theme editor, not only
      // the geometry category.
      GeometryThemeEditor editor =
        new GeometryThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("geometry_theme.png");
    }

    // The preview is bound to the same data source and theme name as the editor.
    PreviewPanel preview = new PreviewPanel(datasource);
    preview.setDataSource(datasource);
    preview.setMapRequestTheme(node.toString());
    preview.setMapRequestBaseMap("");
    edpane.setPreviewPanel(preview);

    // Preferences are looked up by the data source and theme name pair and handed to the preview's
    // draw panel.
    PreferencesData.ThemePreferences tpref = GlobalContext.getPreferences().getThemePreferences(datasource, node.toString());
    preview.getDrawPanel().setThemePreferences(tpref);

    // The node's user object must be a NodeInfo. Its value becomes the tab title and the node's
    // path becomes the tooltip.
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(), itemIcon, edpane, toolTip);

    GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Asks for an advanced style type in a dialog, then opens an editor tab for a new style of that
   * type. Nothing opens when the dialog is cancelled.
   */
  public void newAdvStyle_actionPerformed( ActionEvent e )
  {
    // Without loaded metadata there is no data source for the new style, so an error is shown and
    // no dialog opens.
    if (getNavigatorTree().getMapViewerMetadata() == null)
    {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }

    NewAdvStylePanel advstylePanel = new NewAdvStylePanel();
    OlafDialog advDialog = new OlafDialog(MessagesBundle.getMessage("Select_advanced_style"),
                                          advstylePanel);
    advDialog.setSize(400, 420);
    advDialog.show();
    // The choice is read only after show() returns. A cancelled dialog goes straight to dispose.
    if (!advDialog.isCancelled())
    {
      StyleManager stymgr = getNavigatorTree().getStyleManager();


      ImageIcon styleFolderIcon = Icons.getIcon("style_adv16.gif");
      String type = advstylePanel.getStyleType();
      String bucketType = advstylePanel.getBucketType();

      String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
      // Type and bucket type are compared by exact, case-sensitive equality with the names the
      // panel returns. A type that matches no branch opens no editor.
      if (type.equals("Bucket"))
      {
        EditorPanel edpane = new EditorPanel();
        BucketStyleEditor editor = new BucketStyleEditor(stymgr);
        editor.setDataSource(dsrc);

        // In the Bucket and ColorScheme branches the tab is added before the editor component is
        // set on the panel. If the bucket type matches none of the three names, the editor is
        // built but no tab is added.
        if (bucketType.equals("Equal Ranged Bucket"))
        {
          editor.beginEqualBucketStyle();
          ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_EqualBucket_Style", styleFolderIcon, edpane, null);
        }
        else if (bucketType.equals("Variable Ranged Bucket"))
        {
          editor.beginRangedBucketStyle();
          ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_RangedBucket_Style", styleFolderIcon, edpane, null);
        }
        else if (bucketType.equals("Collection Bucket"))
        {
          editor.beginCollectionBucketStyle();
          ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_CollectionBucket_Style", styleFolderIcon, edpane, null);
        }
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      }
      else if (type.equals("ColorScheme"))
      {
        EditorPanel edpane = new EditorPanel();
        ColorSchemeEditor editor = new ColorSchemeEditor(stymgr);
        editor.setDataSource(dsrc);

        if (bucketType.equals("Equal Ranged Bucket"))
        {
          editor.beginEqualBucketColorSchemeStyle();
          ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_EqualColorScheme_Style", styleFolderIcon, edpane, null);
        }
        else if (bucketType.equals("Variable Ranged Bucket"))
        {
          editor.beginRangedBucketColorSchemeStyle();
          ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_RangedColorScheme_Style", styleFolderIcon, edpane, null);
        }
        else if (bucketType.equals("Collection Bucket"))  {
          editor.beginCollectionBucketColorSchemeStyle();
          ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_ColllectionColorScheme_Style", styleFolderIcon, edpane, null);
        }
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      }
      else if (type.equals("VariableMarker"))
      {
        // The variable marker editor also needs the user name, taken from the second element of
        // the broken-down data source as in editTheme.
        String[] info =  Util.breakDownDataSrc(dsrc);
        String userName = info[1];
        EditorPanel edpane = new EditorPanel();
        VariableMarkerEditor editor = new VariableMarkerEditor(stymgr, userName);
        editor.setDataSource(dsrc);
        editor.beginRangedBucketVarMarkerStyle();
        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_RangedVariableMarker_Style", styleFolderIcon, edpane, null);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      }
      else if (type.equals("VariablePieChart"))
      {
        String[] info =  Util.breakDownDataSrc(dsrc);
        String userName = info[1];
        EditorPanel edpane = new EditorPanel();
        VariablePieChartEditor editor = new VariablePieChartEditor(stymgr);
        editor.setDataSource(dsrc);
        editor.beginRangedBucketVarPieChartStyle();
        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_RangedVarPieChart_Style", styleFolderIcon, edpane, null);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      }
      else if (type.equals("PieChart"))
      {
        EditorPanel edpane = new EditorPanel();
        PieChartEditor editor = new PieChartEditor(stymgr);
        // For the chart, dot density, collection and heat map styles, the new style is begun
        // before the data source is set. This is the reverse of the bucket, color scheme and
        // variable branches.
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_PieChart_Style", styleFolderIcon, edpane, null);
      }
      else if (type.equals("BarChart"))
      {
        EditorPanel edpane = new EditorPanel();
        BarChartEditor editor = new BarChartEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_BarChart_Style", styleFolderIcon, edpane, null);
      }
      else if (type.equals("DotDensity"))
      {
        EditorPanel edpane = new EditorPanel();
        DotDensityEditor editor = new DotDensityEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_DotDensity_Style", styleFolderIcon, edpane, null);
      }
      else if (type.equals("Collection"))
      {
        EditorPanel edpane = new EditorPanel();
        CollectionStyleEditor editor = new CollectionStyleEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_CollectionStyle_Style", styleFolderIcon, edpane, null);
      }
      else if (type.equals("HeatMap"))
      {
        EditorPanel edpane = new EditorPanel();
        // The heat map editor is the only one here that also receives the navigator's metadata.
        HeatMapEditor editor = new HeatMapEditor(stymgr, getNavigatorTree().getMapViewerMetadata());
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_HeatMap_Style", styleFolderIcon, edpane, null);
      }
    }
    // The dialog is disposed on both the cancel and the accept path, after any editor tab has been
    // added.
    advDialog.dispose();
  }

  /**
   * Opens an editor tab for a new area style. The color, line and marker handlers below follow the
   * same steps with their own editor, icon and tab title.
   */
  public void newAreaStyle_actionPerformed( ActionEvent e )
  {
    // The data source is read from the metadata below, so without metadata an error is shown and
    // no editor opens.
    if (getNavigatorTree().getMapViewerMetadata() == null)
    {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }

    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    EditorPanel edpane = new EditorPanel();
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    AreaEditor editor = new AreaEditor(stymgr);
    editor.beginNewStyle();
    editor.setDataSource(dsrc);
    edpane.setEditorComponent(editor);
    editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

    ImageIcon styleFolderIcon = Icons.getIcon("style_area16.gif");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("A.New_Area_Style", styleFolderIcon, edpane, null);
  }

  public void newColorStyle_actionPerformed( ActionEvent e )
  {
    if (getNavigatorTree().getMapViewerMetadata() == null)
    {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }

    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    EditorPanel edpane = new EditorPanel();
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    ColorEditor editor = new ColorEditor(stymgr);
    editor.beginNewStyle();
    editor.setDataSource(dsrc);
    edpane.setEditorComponent(editor);
    editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

    ImageIcon styleFolderIcon = Icons.getIcon("style_color16.gif");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("C.New_Color_Style", styleFolderIcon, edpane, null);
  }

  public void newLineStyle_actionPerformed( ActionEvent e )
  {
    if (getNavigatorTree().getMapViewerMetadata() == null)
    {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }

    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    EditorPanel edpane = new EditorPanel();
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    LineEditor editor = new LineEditor(stymgr);
    editor.beginNewStyle();
    editor.setDataSource(dsrc);
    edpane.setEditorComponent(editor);
    editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

    ImageIcon styleFolderIcon = Icons.getIcon("style_line16.gif");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("L.New_Line_Style", styleFolderIcon, edpane, null);
  }

  public void newMarkerStyle_actionPerformed( ActionEvent e )
  {
    if (getNavigatorTree().getMapViewerMetadata() == null)
    {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }

    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    EditorPanel edpane = new EditorPanel();
    StyleManager stymgr = getNavigatorTree().getStyleManager();

    MarkerEditor editor = new MarkerEditor(stymgr);
    editor.beginNewStyle();
    editor.setDataSource(dsrc);
    edpane.setEditorComponent(editor);
    editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

    ImageIcon styleFolderIcon = Icons.getIcon("style_marker16.gif");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("M.New_Marker_Style", styleFolderIcon, edpane, null);
  }
}
