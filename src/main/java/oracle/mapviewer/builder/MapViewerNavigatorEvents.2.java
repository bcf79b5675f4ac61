package oracle.mapviewer.builder;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.mapcache.MCTileLayerPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.appbuilder.ApplicationBuilderWizard;
import oracle.mapviewer.builder.wizard.basemap.BaseMapWizard;
import oracle.mapviewer.share.OMSException;

// Mouse handling and action handlers of the navigator tree: shows context
// menus and opens editors depending on the selected node.
public class MapViewerNavigatorEvents extends TreeEventManager {
	/**
	 * Popups named main... or ...Menu serve category nodes; the item... popups serve the children
	 * listed under a category.
	 */
	private JPopupMenu mainBaseMap = new JPopupMenu();

	private JPopupMenu itemBaseMap = new JPopupMenu();

	private JPopupMenu mainMapCache = new JPopupMenu();

	private JPopupMenu itemMapCache = new JPopupMenu();

	private JPopupMenu mainTheme = new JPopupMenu();

	private JPopupMenu annothemeMenu = new JPopupMenu();

	private JPopupMenu customgeomthemeMenu = new JPopupMenu();

	private JPopupMenu geomthemeMenu = new JPopupMenu();

	private JPopupMenu georthemeMenu = new JPopupMenu();

	private JPopupMenu imgthemeMenu = new JPopupMenu();

	private JPopupMenu lrsthemeMenu = new JPopupMenu();

	private JPopupMenu netthemeMenu = new JPopupMenu();

	private JPopupMenu topothemeMenu = new JPopupMenu();

	private JPopupMenu wfsthemeMenu = new JPopupMenu();

	private JPopupMenu wmsthemeMenu = new JPopupMenu();
	private JPopupMenu wmtsthemeMenu = new JPopupMenu();

	private JPopupMenu itemTheme = new JPopupMenu();

	private JPopupMenu mainStyle = new JPopupMenu();

	private JPopupMenu advstyleMenu = new JPopupMenu();

	private JPopupMenu areastyleMenu = new JPopupMenu();

	private JPopupMenu colorstyleMenu = new JPopupMenu();

	private JPopupMenu linestyleMenu = new JPopupMenu();

	private JPopupMenu markerstyleMenu = new JPopupMenu();

	private JPopupMenu textstyleMenu = new JPopupMenu();

	private JPopupMenu itemStyle = new JPopupMenu();

	private JPopupMenu mainTTF = new JPopupMenu();

	private ActionListener openMapCache = null;

	@Override
	public void processMousePressed(MouseEvent e) {
		int button = e.getButton();
		TreePath mousePath = getTree().getPathForLocation(e.getX(),
				e.getY());
		// A press on empty space below or beside the rows does nothing.
		if (mousePath == null) {
			return;
		}

		// A right press moves the selection to the node under the pointer first. The popup actions
		// read getLastSelectedPathComponent(), so without this they would act on whatever was
		// selected before.
		if ((button == MouseEvent.BUTTON3)
				&& (shouldChangeTreeSelection(e))) {
			getTree().setSelectionPath(mousePath);
		}
		DefaultMutableTreeNode node;

		// Assumes every tree node is a DefaultMutableTreeNode.
		node = (DefaultMutableTreeNode) mousePath.getLastPathComponent();
		if (node == null) {
			return;
		}
		Object obj = node.getUserObject();
		int level = node.getLevel();

		// parentnameparent is derived here but not used by any of the checks below.
		TreeNode parent = node.getParent();
		String parentname = null;
		String parentnameparent = null;
		if (parent != null) {
			parentname = parent.toString();
			TreeNode parentparent = parent.getParent();

			if (parentparent != null) {
				parentnameparent = parentparent.toString();
			}
		}

		// Assumes the main application is a MapBuilder. The status update runs for every press
		// that lands on a node, before any branch is chosen.
		MapBuilder app = (MapBuilder) GlobalContext
				.getMainApplication();
		app.updateGUIStatus(false);
		// begin to process
		// 1. edit (double click - leftsense) style node
		if ((parentname != null) && (button == 1) && (e.getClickCount() == 2)) {
			if ((parentname
					.equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.AREASTYLE_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.COLORSTYLE_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.LINESTYLE_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.MARKERSTYLE_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.TEXTSTYLE_ENTRY))) {
				// Whether or not editStyle throws OMSException, the press ends here. The exception
				// is dropped without a message.
				try {
					editStyle(node);
				} catch (OMSException e1) {
					return;
				}
				return;
			}
		}
		// 2. edit (double click - leftsense) theme node
		if ((parentname != null) && (button == 1) && (e.getClickCount() == 2)) {
			if ((parentname
					.equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.IMAGETHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.LRSTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.WFSTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.WMSTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.WMTSTHEME_ENTRY))) {
				editTheme(node);
				return;
			}
		}
		// 3. edit (double click - leftsense) base map node
		if ((parentname != null) && (button == 1) && (e.getClickCount() == 2)) {
			if (parentname
					.equals(MapViewerNavigator.MAP_ENTRY)) {
				editMap(node);
				return;
			}
		}
		// 4. edit (double click - leftsense) ttfont node
		if ((parentname != null) && (button == 1) && (e.getClickCount() == 2)) {
			if (parentname
					.equals(MapViewerNavigator.TTFONT_ENTRY)) {
				editTTFont(node);
				return;
			}
		}
		// 5. edit (double click - leftsense) cached map node
		if ((parentname != null) && (button == 1) && (e.getClickCount() == 2)) {
			if (parentname
					.equals(MapViewerNavigator.CACHEDMAP_ENTRY)) {
				// Passes no node. The cache that opens is the tree's last selected node, not
				// necessarily the node that was pressed.
				openMapCache_actionPerformed(null);
				return;
			}
		}
		// 3. show (rightsense) base map popup
		if ((parentname != null) && (button == 3)) {
			if (parentname
					.equals(MapViewerNavigator.MAP_ENTRY)) {
				itemBaseMap.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		// 4. show (rightsense) main base map popup
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.MAP_ENTRY)) {
				mainBaseMap.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		// 5. show (rightsense) main cached map popup
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.CACHEDMAP_ENTRY)) {
				mainMapCache.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		// 6. show (rightsense) cached map popup
		if ((parentname != null) && (button == 3)) {
			if (parentname
					.equals(MapViewerNavigator.CACHEDMAP_ENTRY)) {
				itemMapCache.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		// 7.1 show (rightsense) item theme popup
		if ((parentname != null) && (button == 3)) {
			if ((parentname
					.equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.IMAGETHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.LRSTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.WFSTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.WMSTHEME_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.WMTSTHEME_ENTRY))) {
				itemTheme.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}

		// 7.2 show (rightsense) feature theme popup
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY)) {
				annothemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY)) {
				customgeomthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY)) {
				geomthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.GEORASTERTHEME_ENTRY)) {
				georthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.IMAGETHEME_ENTRY)) {
				imgthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.LRSTHEME_ENTRY)) {
				lrsthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.NETWORKTHEME_ENTRY)) {
				netthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY)) {
				topothemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.WFSTHEME_ENTRY)) {
				wfsthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.WMSTHEME_ENTRY)) {
				wmsthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.WMTSTHEME_ENTRY)) {
				wmtsthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}

		// 7.3
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.THEME_ENTRY)) {
				mainTheme.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		// 8. show (rightsense) item style popup
		if ((parentname != null) && (button == 3)) {
			if ((parentname
					.equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.AREASTYLE_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.COLORSTYLE_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.LINESTYLE_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.MARKERSTYLE_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.TEXTSTYLE_ENTRY))
					|| (parentname
							.equals(MapViewerNavigator.TTFONT_ENTRY))) {
				itemStyle.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}

		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY)) {
				advstyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.AREASTYLE_ENTRY)) {
				areastyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.COLORSTYLE_ENTRY)) {
				colorstyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.LINESTYLE_ENTRY)) {
				linestyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.MARKERSTYLE_ENTRY)) {
				markerstyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.TEXTSTYLE_ENTRY)) {
				textstyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}

		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.STYLE_ENTRY)) {
				mainStyle.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}

		if (button == 3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.TTFONT_ENTRY)) {
				mainTTF.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
	}

	/**
	 * Assumes the tree this manager is attached to is a MapViewerNavigator.
	 */
	public MapViewerNavigator getNavigatorTree() {
		return (MapViewerNavigator) getTree();
	}

	/**
	 * Intentionally empty, because processMousePressed does all the work.
	 */
	@Override
	public void processMouseReleased(MouseEvent e) {
	}

	@Override
	public void processMouseClicked(MouseEvent e) {
	}

	public void newBaseMap_actionPerformed(ActionEvent e) {
		// Without loaded metadata there is no data source to build against. The user sees error
		// MAPVIEWER-02000 instead of the wizard.
		if (getNavigatorTree().getMapViewerMetadata() == null) {
			String errMsg = ErrorMessagesBundle
					.getMsg("MAPVIEWER-02000");
			showErrorMessage(errMsg);
			return;
		}
		String dsrc = getNavigatorTree().getMapViewerMetadata()
				.getDataSource();
		String[] basemapNames = getNavigatorTree().getMapViewerMetadata()
				.getBaseMaps();
		BaseMapWizard bmwizard = new BaseMapWizard(dsrc, basemapNames);
		// Only a successful wizard adds a node. The map name is upper-cased before it is added. If
		// addBaseMap returns null, no editor is opened.
		if (bmwizard.isSuccessful()) {
			String mapName = bmwizard.getMapName();
			DefaultMutableTreeNode newMap = getNavigatorTree().addBaseMap(
					mapName.toUpperCase());
			if (newMap != null) {
				editMap(newMap);
			}
		}
	}

	public void previewBaseMap_actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree()
				.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		String dsrc = getNavigatorTree().getMapViewerMetadata()
				.getDataSource();
		PreviewPanel preview = new PreviewPanel(dsrc);
		preview.setDataSource(dsrc);
		preview.setMapRequestBaseMap(node.toString());
		// An empty theme name means the preview request renders only the base map.
		preview.setMapRequestTheme("");
		// Assumes the selected node's user object is a NodeInfo. Its value names the data panel
		// tab, e.g. a value of ROADS gives "Preview_ROADS".
		NodeInfo ni = (NodeInfo) node.getUserObject();
		String toolTip = getNodePath(node);
		ImageIcon previewIcon = Icons.getIcon("preview.png");
		((MapBuilder) GlobalContext.getMainApplication())
				.addToDataPanel("Preview_" + ni.getValue(),
						previewIcon, preview, toolTip);
	}

	public void openBaseMap_actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree()
				.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		editMap(node);
	}

	public void openMapCache_actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree()
				.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		openMapCache(node.toString());
	}

	/**
	 * A null name opens nothing.
	 */
	public void openMapCache(String mapcache) {
		if (mapcache == null) {
			return;
		}
		MCTileLayerPanel tilePanel = new MCTileLayerPanel(mapcache);
		String definition = Methods.getMapCacheDefinition(getNavigatorTree()
				.getMapViewerMetadata().getDataSource(), mapcache);
		tilePanel.setDefinition(definition);
		tilePanel.setMapViewerServer(GlobalContext.getMapViewerServer());
		tilePanel
				.setMapViewerDataSource(GlobalContext.getMapViewerDataSource());
		OlafDialog tileDialog = new OlafDialog("Tile Layer Definition",
				tilePanel);
		tileDialog.setHelpTopic("tilelayer_info");
		// Fixed dialog size: 600 wide by 560 high.
		tileDialog.setSize(600, 560);
		tileDialog.setAsCloseSelection(true);
		tileDialog.show();
		if (!tileDialog.isCancelled()) {
		}
		// The server and data source chosen in the panel are copied back to GlobalContext whether
		// the dialog was cancelled or not. The dialog is disposed only after they are read.
		GlobalContext.setMapViewerServer(tilePanel.getMapViewerServer());
		GlobalContext.setMapViewerDataSource(tilePanel
				.getMapViewerDataSource());
		tileDialog.dispose();
	}

	public void buildApp_actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree()
				.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		String dsrc = getNavigatorTree().getMapViewerMetadata()
				.getDataSource();
		// Only the selected node's name is passed to the wizard as a map cache, in a one-element
		// array.
		String mapcacheNames[] = new String[1];
		mapcacheNames[0] = node.toString();
		String geomThemes[] = getNavigatorTree().getMapViewerMetadata()
				.getGeometryThemes();
		String customThemes[] = getNavigatorTree().getMapViewerMetadata()
				.getCustomGeometryThemes();
		String[] wfsThemes = getNavigatorTree().getMapViewerMetadata()
				.getWfsThemes();
		String[] wmsThemes = getNavigatorTree().getMapViewerMetadata()
				.getWmsThemes();
		// Counts only the theme lists that are not null. For example, 2 geometry themes, no custom
		// list, 1 WFS theme and 0 WMS themes give numthemes 3.
		int numthemes = 0;
		String[] existingThemes = null;
		if (geomThemes != null)
			numthemes = geomThemes.length;
		if (customThemes != null)
			numthemes += customThemes.length;
		if (wfsThemes != null)
			numthemes += wfsThemes.length;
		if (wmsThemes != null)
			numthemes += wmsThemes.length;
		// When there are no themes at all, existingThemes stays null and the wizard receives null
		// rather than an empty array.
		if (numthemes > 0) {
			// if theme length is zero, keep this un-initialized
			existingThemes = new String[numthemes];
		}
		// index carries on across the four loops. The themes are concatenated in the order
		// geometry, custom, WFS, WMS, and existingThemes is sized exactly for them.
		int index = 0;
		if (geomThemes != null) {
			for (int i = 0; i < geomThemes.length; i++) {
				existingThemes[index] = geomThemes[i];
				index++;
			}
		}
		if (customThemes != null) {
			for (int i = 0; i < customThemes.length; i++) {
				existingThemes[index] = customThemes[i];
				index++;
			}
		}
		if (wfsThemes != null) {
			for (int i = 0; i < wfsThemes.length; i++) {
				existingThemes[index] = wfsThemes[i];
				index++;
			}
		}
		if (wmsThemes != null) {
			for (int i = 0; i < wmsThemes.length; i++) {
				existingThemes[index] = wmsThemes[i];
				index++;
			}
		}
		// Element 1 of the split data source is used as the user name.
		String[] info = Util.breakDownDataSrc(dsrc);
		String userName = info[1];
		StyleManager stymgr = getNavigatorTree().getStyleManager();
		// The wizard is built for its side effects; no reference to it is kept.
		new ApplicationBuilderWizard(
				dsrc, userName, mapcacheNames, existingThemes, stymgr);
	}
}
