/*
 * Turns presses on the map builder's navigator tree into operations on MapViewer metadata: base
 * maps, tile layers, themes, styles and TrueType fonts. processMousePressed classifies the pressed
 * node by its own text and by its parent's text, compared against MapViewerNavigator entry
 * constants. It then opens an editor on a left double-click or shows a prebuilt popup on a right
 * press. Popup items reach the *_actionPerformed handlers through listener fields, and the
 * handlers act on the current tree selection, which the right press updates first. Changes are
 * made in the database through Methods, then mirrored as needed in the tree, the metadata object,
 * open editor tabs, preferences and data-source caches.
 */
package oracle.mapviewer.builder;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;
import java.awt.event.ActionEvent;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.mapcache.MCTileLayerPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.appbuilder.ApplicationBuilderWizard;
import oracle.mapviewer.builder.wizard.basemap.BaseMapWizard;
import oracle.mapviewer.share.OMSException;
import java.awt.Cursor;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.DuplicatePanel;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.TextFieldPanel;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import java.util.ArrayList;
import oracle.mapviewer.builder.basemap.MapEditorImpl;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.MetadataValidationDialog;
import oracle.mapviewer.builder.util.MetadataValidationThread;
import oracle.mapviewer.builder.wizard.mapcache.MapCacheWizard;
import oracle.mapviewer.builder.wizard.mapcache.external.ExternalMapCacheWizard;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.truetypefont.TTFontEditor;
import oracle.mapviewer.builder.wizard.theme.annotation.AnnotationTextThemeWizard;
import oracle.mapviewer.builder.wizard.theme.customgeom.CustomGeomThemeWizard;
import oracle.mapviewer.builder.wizard.theme.geometry.GeometryThemeWizard;
import oracle.mapviewer.builder.wizard.theme.georaster.GeoRasterThemeWizard;
import oracle.mapviewer.builder.wizard.theme.image.ImageThemeWizard;
import oracle.mapviewer.builder.wizard.theme.lrs.LRSThemeWizard;
import oracle.mapviewer.builder.wizard.theme.network.NetworkThemeWizard;
import oracle.mapviewer.builder.wizard.theme.topology.TopologyThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wfs.WfsThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wms.WmsThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wmts.WmtsThemeWizard;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.builder.util.DuplicateThemePanel;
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
import java.awt.Color;
import oracle.mapviewer.builder.style.text.TextEditor;

/**
 * Event manager for the map builder's navigator tree. It registers itself with the pane, refreshes
 * the GUI status on every expand or collapse, and builds the per-node popup menus and their
 * actions.
 *
 * Handles navigator tree events in the map builder, such as duplicating,
 * deleting and renaming base maps, tile layers, themes and styles.
 *
 * Action handlers for the navigator tree: create, rename and validate tile layers and other
 * metadata, and open a base map in an editor tab.
 *
 * Handles navigator menu actions: each "new ... theme" action runs its wizard, adds the resulting
 * theme under the matching tree folder and opens it in an editor. There are also actions to open a
 * theme or TrueType font and to preview a theme.
 *
 * Class responsible for all user actions within the DB tree.
 *
 * Navigator tree handlers that open an editor tab, either for an existing theme or for a new
 * style. Each editor gets an EditorChangeListener on the editor tabbed pane.
 *
 * This class is responsible for Navigator menu actions.
 *
 * Builds the right-click popup menus for the theme, style and TTF category nodes and for single
 * theme and style nodes, and wires each item to one of the listener fields below. A Swing
 * component can have only one parent, so every popup gets its own Create and Validate item
 * instances even when they share text and listener.
 */
// Mouse handling and action handlers of the navigator tree: shows context
// menus and opens editors depending on the selected node.
public class MapViewerNavigatorEvents extends TreeEventManager
{
	/**
	 * Wires this manager into the tree in a fixed order: the pane goes to the superclass, the pane
	 * receives this instance as its event manager, an expansion listener is added, then the
	 * listeners are created and finally the popups are filled. getNavigatorTree later casts
	 * getTree() back to MapViewerNavigator, so the pane passed here is the type that cast expects.
	 */
	public MapViewerNavigatorEvents( MapViewerNavigator treePane )
	{
		super( treePane );
		
		// Hands this instance to the pane as its event manager, which is how the processMouse*
		// overrides below come to be called for presses on the tree.
		treePane.setEventManager( this );
		// Expanding or collapsing any folder refreshes the main window's GUI status with true,
		// while processMousePressed refreshes it with false on each press that lands on a node.
		// The main application is fetched from GlobalContext and cast to MapBuilder, so it must be
		// a MapBuilder or the cast fails.
		treePane.addTreeExpansionListener( new TreeExpansionListener()
		{

			public void treeCollapsed( TreeExpansionEvent e )
			{
				( (MapBuilder) GlobalContext.getMainApplication() ).updateGUIStatus( true );
			}

			public void treeExpanded( TreeExpansionEvent e )
			{
				( (MapBuilder) GlobalContext.getMainApplication() ).updateGUIStatus( true );
			}
			
		} );
		
		// The four listener factories run first because the menu builders below pass the listener
		// fields by value to addActionListener. createValidationActionListeners supplies
		// metadataValidate, which is shared by every Validate and Validate all item across all
		// five menu builders.
		createBaseMapActionListeners();
		createThemeActionListeners();
		createStyleActionListeners();
		createValidationActionListeners();
		
		// The five builders fill popups that already exist from field initialization.
		// createMapCacheMenuItems depends on the tile layer listeners, which are created by
		// createBaseMapActionListeners rather than by a factory of their own.
		createBaseMapMenuItems();
		createThemeMenuItems();
		createStyleMenuItems();
		createTTFMenuItems();
		createMapCacheMenuItems();
	}

	/**
	 * Each popup menu gets its own JMenuItem instances, even for the same action. A Swing
	 * component can sit in only one container at a time, so one item cannot be shared across
	 * popups.
	 *
	 * Popups named main... or ...Menu serve category nodes; the item... popups serve the children
	 * listed under a category.
	 *
	 * Popup shown for the base map category node. Its items are added in createBaseMapMenuItems.
	 */
	private JPopupMenu mainBaseMap = new JPopupMenu();
	/**
	 * Create and Validate all entries of mainBaseMap, bound to newBaseMap and metadataValidate;
	 * with the base map category node selected, validation covers all base maps listed in the
	 * metadata.
	 */
	private JMenuItem basemapNew = new JMenuItem(  );
	private JMenuItem basemapsValidate = new JMenuItem(  );
	/**
	 * Popup for a single base map node, that is a node whose parent text is MAP_ENTRY; its Open,
	 * Duplicate, Rename, Validate, Create tile layer, Preview, Copy XML and Delete items follow.
	 */
	private JPopupMenu itemBaseMap = new JPopupMenu();
	
	private JMenuItem basemapOpen = new JMenuItem();
	private JMenuItem basemapDuplicate = new JMenuItem();
	private JMenuItem basemapPreview = new JMenuItem();
	private JMenuItem basemapCopyXML = new JMenuItem();
	/**
	 * Each delete entry asks Icons for "delete.png" on its own. The base map, map cache, theme and
	 * style delete items all show that same image.
	 *
	 * Delete is the only base map item with an icon.
	 */
	private JMenuItem basemapDelete = new JMenuItem(Icons.getIcon("delete.png"));
	/**
	 * Creates a tile layer from the selected base map through newCacheMap, which hands only this
	 * one base map name to MapCacheWizard.
	 */
	private JMenuItem basemapCache = new JMenuItem();
	private JMenuItem basemapRename = new JMenuItem();
	private JMenuItem basemapValidate = new JMenuItem(  );
	
	/**
	 * Popup for the tile layer category node, offering internal creation, external creation and
	 * Validate all.
	 */
	private JPopupMenu mainMapCache = new JPopupMenu();
	
	private JMenuItem mapcacheNew = new JMenuItem(  );
	private JMenuItem mapcacheNewExternal = new JMenuItem(  );
	private JMenuItem mapcachesValidate = new JMenuItem(  );
	/**
	 * Popup for a single tile layer, a node whose parent text is CACHEDMAP_ENTRY: Open,
	 * Application builder, Rename, Validate and Delete.
	 */
	private JPopupMenu itemMapCache = new JPopupMenu();
	private JMenuItem mapcacheOpen = new JMenuItem();
	/**
	 * Launches ApplicationBuilderWizard for the selected tile layer through the buildApp listener.
	 */
	private JMenuItem appBuilder = new JMenuItem();	
	private JMenuItem mapcacheDelete = new JMenuItem(Icons.getIcon("delete.png"));
	private JMenuItem mapcacheRename = new JMenuItem();
	private JMenuItem mapcacheValidate = new JMenuItem(  );
	
	/**
	 * Popup for the theme root category node: a Create submenu listing all theme kinds, plus
	 * Validate all.
	 */
	private JPopupMenu mainTheme = new JPopupMenu();
	/**
	 * Submenu holding the eleven per-kind create items below; setThemeMenuStatus enables or
	 * disables those items by database type.
	 */
	private JMenu themesCreate = new JMenu();
	private JMenuItem themesValidate = new JMenuItem();
	private JMenuItem annothemeNew = new JMenuItem();
	private JMenuItem customgeomthemeNew = new JMenuItem();
	private JMenuItem geomthemeNew = new JMenuItem();
	private JMenuItem georthemeNew = new JMenuItem();
	private JMenuItem imgthemeNew = new JMenuItem();
	private JMenuItem lrsthemeNew = new JMenuItem();
	private JMenuItem netthemeNew = new JMenuItem();
	private JMenuItem topothemeNew = new JMenuItem();
	private JMenuItem wfsthemeNew = new JMenuItem();
	private JMenuItem wmsthemeNew = new JMenuItem();
	private JMenuItem wmtsthemeNew = new JMenuItem();
	
	/**
	 * Per-kind theme category popups. Each pairs a Create item, bound to the same listener as the
	 * matching Create submenu entry, with a Validate all item; the Create items are also toggled
	 * by setThemeMenuStatus.
	 */
	private JPopupMenu annothemeMenu = new JPopupMenu();
	private JMenuItem createAnnoTheme = new JMenuItem(  );
	private JMenuItem validateAnnoThemes = new JMenuItem(  );

	private JPopupMenu customgeomthemeMenu = new JPopupMenu();
	private JMenuItem createCustomGeomTheme = new JMenuItem(  );
	private JMenuItem validateCustomGeomThemes = new JMenuItem(  );

	private JPopupMenu geomthemeMenu = new JPopupMenu();
	private JMenuItem createGeomTheme = new JMenuItem(  );
	private JMenuItem validateGeomThemes = new JMenuItem(  );
	
	private JPopupMenu georthemeMenu = new JPopupMenu();
	private JMenuItem createGeorTheme = new JMenuItem(  );
	private JMenuItem validateGeorThemes = new JMenuItem(  );

	private JPopupMenu imgthemeMenu = new JPopupMenu();
	private JMenuItem createImgTheme = new JMenuItem(  );
	private JMenuItem validateImgThemes = new JMenuItem(  );
	
	private JPopupMenu lrsthemeMenu = new JPopupMenu();
	private JMenuItem createLrsTheme = new JMenuItem(  );
	private JMenuItem validateLrsThemes = new JMenuItem(  );
	
	private JPopupMenu netthemeMenu = new JPopupMenu();
	private JMenuItem createNetTheme = new JMenuItem(  );
	private JMenuItem validateNetThemes = new JMenuItem(  );
	
	private JPopupMenu topothemeMenu = new JPopupMenu();
	private JMenuItem createTopoTheme = new JMenuItem(  );
	private JMenuItem validateTopoThemes = new JMenuItem(  );

	private JPopupMenu wfsthemeMenu = new JPopupMenu();
	private JMenuItem createWfsTheme = new JMenuItem(  );
	private JMenuItem validateWfsThemes = new JMenuItem(  );

	private JPopupMenu wmsthemeMenu = new JPopupMenu();
	private JMenuItem createWmsTheme = new JMenuItem(  );
	private JMenuItem validateWmsThemes = new JMenuItem(  );
	
	private JPopupMenu wmtsthemeMenu = new JPopupMenu();
	private JMenuItem createWmtsTheme = new JMenuItem(  );
	private JMenuItem validateWmtsThemes = new JMenuItem(  );
	
	/**
	 * Popup for a single theme under any of the eleven theme category nodes.
	 */
	private JPopupMenu itemTheme = new JPopupMenu();
	private JMenuItem themeOpen = new JMenuItem();
	private JMenuItem themeDuplicate = new JMenuItem();
	private JMenuItem themePreview = new JMenuItem();
	private JMenuItem themeCopyXML = new JMenuItem();
	private JMenuItem themeDelete = new JMenuItem(Icons.getIcon("delete.png"));
	private JMenuItem themeRename = new JMenuItem();
	private JMenuItem themeValidate = new JMenuItem(  );

	/**
	 * Popup for the style root category: a Create submenu with area, color, line, marker, text and
	 * advanced entries, plus Validate all.
	 */
	private JPopupMenu mainStyle = new JPopupMenu();
	private JMenu stylesCreate = new JMenu(  );
	private JMenuItem stylesValidate = new JMenuItem(  );
	private JMenuItem advstyleNew = new JMenuItem(  );
	private JMenuItem areastyleNew = new JMenuItem(  );
	private JMenuItem colorstyleNew = new JMenuItem(  );
	private JMenuItem linestyleNew = new JMenuItem(  );
	private JMenuItem markerstyleNew = new JMenuItem(  );
	private JMenuItem textstyleNew = new JMenuItem(  );
	/**
	 * Per-kind style category popups, each with Create and Validate all; unlike the theme items,
	 * nothing toggles these by database type.
	 */
	private JPopupMenu advstyleMenu = new JPopupMenu();
	private JMenuItem createAdvStyle = new JMenuItem(  );
	private JMenuItem validateAdvStyles = new JMenuItem(  );
	private JPopupMenu areastyleMenu = new JPopupMenu();
	private JMenuItem createAreaStyle = new JMenuItem(  );
	private JMenuItem validateAreaStyles = new JMenuItem(  );
	private JPopupMenu colorstyleMenu = new JPopupMenu();
	private JMenuItem createColorStyle = new JMenuItem(  );
	private JMenuItem validateColorStyles = new JMenuItem(  );
	private JPopupMenu linestyleMenu = new JPopupMenu();
	private JMenuItem createLineStyle = new JMenuItem(  );
	private JMenuItem validateLineStyles = new JMenuItem(  );
	private JPopupMenu markerstyleMenu = new JPopupMenu();
	private JMenuItem createMarkerStyle = new JMenuItem(  );
	private JMenuItem validateMarkerStyles = new JMenuItem(  );
	private JPopupMenu textstyleMenu = new JPopupMenu();
	private JMenuItem createTextStyle = new JMenuItem(  );
	private JMenuItem validateTextStyles = new JMenuItem(  );

	/**
	 * Popup for a single style and also for a single TrueType font, since processMousePressed
	 * shows it for children of TTFONT_ENTRY; the handlers branch on that parent where fonts need
	 * different treatment.
	 */
	private JPopupMenu itemStyle = new JPopupMenu();
	private JMenuItem styleOpen = new JMenuItem();
	private JMenuItem styleDuplicate = new JMenuItem();
	private JMenuItem styleCopyXML = new JMenuItem();
	private JMenuItem styleDelete = new JMenuItem(Icons.getIcon("delete.png"));
	private JMenuItem styleRename = new JMenuItem();
	private JMenuItem styleValidate = new JMenuItem(  );	
	
	/**
	 * Popup for the TrueType font category; it holds only a Validate all item and no Create item.
	 */
	private JPopupMenu mainTTF = new JPopupMenu();
	private JMenuItem ttfsValidate = new JMenuItem(  );
	
	/**
	 * Listener fields stay null until the create*ActionListeners methods called from the
	 * constructor assign them.
	 *
	 * Listeners start as null and are set by the create*ActionListeners methods, which must run
	 * before the menu items are wired.
	 *
	 * These listeners start as null and are registered by reference when the create methods run.
	 * They must be assigned before those methods are called, because assigning a field later does
	 * not reach items that were already wired. Swing ignores a null listener, so such an item
	 * shows but does nothing when clicked.
	 */
	private ActionListener metadataValidate = null;
	private ActionListener newBaseMap = null;
	private ActionListener openBaseMap = null;
	private ActionListener duplicateBaseMap = null;
	private ActionListener previewBaseMap = null;
	private ActionListener copyxmlBaseMap = null;
	private ActionListener deleteBaseMap = null;
	/**
	 * Bound to basemapCache on a base map item and creates a tile layer from the selected base
	 * map. Not to be confused with newMapCache, which starts from the tile layer category and
	 * offers every base map.
	 */
	private ActionListener newCacheMap = null;
	private ActionListener renameBaseMap = null;
	private ActionListener newMapCache = null;
	private ActionListener openMapCache = null;
	private ActionListener buildApp = null;
	private ActionListener deleteMapCache = null;
	private ActionListener renameMapCache = null;
	/**
	 * Bound to the external tile layer item; its handler skips the base map and theme checks that
	 * newMapCache makes.
	 */
	private ActionListener newExternalMapCache = null;
	
	/**
	 * Theme creation listeners, each shared by a Create submenu entry and the Create item of the
	 * matching category popup.
	 */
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
	
	/**
	 * Listeners for the single-theme popup; the handlers behind them read the selected tree node,
	 * not the event.
	 */
	private ActionListener openTheme = null;
	private ActionListener duplicateTheme = null;
	private ActionListener previewTheme = null;
	private ActionListener copyxmlTheme = null;
	private ActionListener deleteTheme = null;
	private ActionListener renameTheme = null;
	
	/**
	 * Style creation listeners, shared in the same way between the style Create submenu and the
	 * per-kind style popups.
	 */
	private ActionListener newAdvStyle = null;
	private ActionListener newAreaStyle = null;
	private ActionListener newColorStyle = null;
	private ActionListener newLineStyle = null;
	private ActionListener newMarkerStyle = null;
	private ActionListener newTextStyle = null;

	/**
	 * Single-style listeners; openStyle, duplicateStyle and renameStyle wrap handlers that declare
	 * OMSException, and the wrapper discards that exception.
	 */
	private ActionListener openStyle = null;
	private ActionListener duplicateStyle = null;
	private ActionListener copyxmlStyle = null;
	private ActionListener deleteStyle = null;
	private ActionListener renameStyle = null;	

	/**
	 * Only presses are acted upon; drags, enter, exit, moves, releases and clicks are ignored.
	 * Popups therefore open on a right-button press, and editors open on the press that completes
	 * a double click.
	 */
	@Override
	public void processMouseDragged( MouseEvent e )
	{
	}

	@Override
	public void processMouseEntered( MouseEvent e )
	{
	}

	@Override
	public void processMouseExited( MouseEvent m )
	{
	}

	@Override
	public void processMouseMoved( MouseEvent e )
	{
	}

	@Override
	public void processMousePressed(MouseEvent e) {
		// Dispatch uses the physical button and the click count rather than
		// MouseEvent.isPopupTrigger: BUTTON3 shows popups, and BUTTON1 with getClickCount() equal
		// to 2 opens editors.
		int button = e.getButton();
		// A press on empty tree space resolves to no path and is ignored, so no popup appears
		// there and the GUI status is not refreshed.
		TreePath mousePath = getTree().getPathForLocation(e.getX(),
				e.getY());
		if (mousePath == null) {
			return;
		}

		// A right press moves the selection to the pressed node because most popup handlers read
		// getLastSelectedPathComponent. The one exception is a press on a node already inside a
		// multi-selection, where the selection is kept.
		if ((button == MouseEvent.BUTTON3)
				&& (shouldChangeTreeSelection(e))) {
			getTree().setSelectionPath(mousePath);
		}
		DefaultMutableTreeNode node;

		// The tree is built from DefaultMutableTreeNode. Classification below compares node and
		// parent text with equals against the MapViewerNavigator entry constants.
		node = (DefaultMutableTreeNode) mousePath.getLastPathComponent();
		if (node == null) {
			return;
		}
		Object obj = node.getUserObject();
		int level = node.getLevel();

		// parentname decides item-level actions, for a node that lives under a category, while
		// node.toString() decides category-level popups. For the root, parent is null, so only the
		// category checks can match it.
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

		// The GUI status refresh runs before any dispatch, so it also happens for presses that end
		// up matching no case.
		MapBuilder app = (MapBuilder) GlobalContext
				.getMainApplication();
		app.updateGUIStatus(false);
		// begin to process
		// 1. edit (double click - leftsense) style node
		if ((parentname != null) && (button == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
			// A left double-click on a node whose parent is one of the six style categories opens
			// the style editor; an OMSException from editStyle ends the press without a message.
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
				try {
					editStyle(node);
				} catch (OMSException e1) {
					return;
				}
				return;
			}
		}
		// 2. edit (double click - leftsense) theme node
		if ((parentname != null) && (button == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
			// The same gesture on a child of any of the eleven theme categories opens that theme's
			// editor.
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
		if ((parentname != null) && (button == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
			// A double-click on a base map item opens the map editor together with its preview.
			if (parentname
					.equals(MapViewerNavigator.MAP_ENTRY)) {
				editMap(node);
				return;
			}
		}
		// 4. edit (double click - leftsense) ttfont node
		if ((parentname != null) && (button == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
			// A double-click on a font item opens the TrueType font editor.
			if (parentname
					.equals(MapViewerNavigator.TTFONT_ENTRY)) {
				editTTFont(node);
				return;
			}
		}
		// 5. edit (double click - leftsense) cached map node
		if ((parentname != null) && (button == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
			// A double-click on a tile layer item calls the action handler with a null event. That
			// handler reads the tree selection rather than this node, so it opens whichever layer
			// is selected.
			if (parentname
					.equals(MapViewerNavigator.CACHEDMAP_ENTRY)) {
				openMapCache_actionPerformed(null);
				return;
			}
		}
		// 3. show (rightsense) base map popup
		if ((parentname != null) && (button == MouseEvent.BUTTON3)) {
			// Right-press dispatch: item popups are matched by parent text and category popups by
			// the node's own text. The first match shows its popup at the press point and returns.
			if (parentname
					.equals(MapViewerNavigator.MAP_ENTRY)) {
				itemBaseMap.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		// 4. show (rightsense) main base map popup
		if (button == MouseEvent.BUTTON3) {
			// Right press on the base map category node itself.
			String s = node.toString();
			if (s.equals(MapViewerNavigator.MAP_ENTRY)) {
				mainBaseMap.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		// 5. show (rightsense) main cached map popup
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.CACHEDMAP_ENTRY)) {
				mainMapCache.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		// 6. show (rightsense) cached map popup
		if ((parentname != null) && (button == MouseEvent.BUTTON3)) {
			if (parentname
					.equals(MapViewerNavigator.CACHEDMAP_ENTRY)) {
				itemMapCache.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		// 7.1 show (rightsense) item theme popup
		if ((parentname != null) && (button == MouseEvent.BUTTON3)) {
			// Any child of a theme category gets the shared single-theme popup.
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
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			// Each theme category node has its own popup, matched on the node's text. These checks
			// come after the item check, so a theme whose own name equals a category entry still
			// gets the single-theme popup, because its parent matched first.
			if (s.equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY)) {
				annothemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY)) {
				customgeomthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY)) {
				geomthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.GEORASTERTHEME_ENTRY)) {
				georthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.IMAGETHEME_ENTRY)) {
				imgthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.LRSTHEME_ENTRY)) {
				lrsthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.NETWORKTHEME_ENTRY)) {
				netthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY)) {
				topothemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.WFSTHEME_ENTRY)) {
				wfsthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.WMSTHEME_ENTRY)) {
				wmsthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.WMTSTHEME_ENTRY)) {
				wmtsthemeMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}

		// 7.3
		if (button == MouseEvent.BUTTON3) {
			// The theme root category, which sits above the eleven per-kind categories.
			String s = node.toString();
			if (s.equals(MapViewerNavigator.THEME_ENTRY)) {
				mainTheme.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		// 8. show (rightsense) item style popup
		if ((parentname != null) && (button == MouseEvent.BUTTON3)) {
			// Children of the six style categories and of the TrueType font category all share
			// itemStyle.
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

		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			// The per-kind style category popups follow, then the style root, and then the font
			// category.
			if (s.equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY)) {
				advstyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.AREASTYLE_ENTRY)) {
				areastyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.COLORSTYLE_ENTRY)) {
				colorstyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.LINESTYLE_ENTRY)) {
				linestyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.MARKERSTYLE_ENTRY)) {
				markerstyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.TEXTSTYLE_ENTRY)) {
				textstyleMenu.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}

		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			if (s.equals(MapViewerNavigator.STYLE_ENTRY)) {
				mainStyle.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}

		if (button == MouseEvent.BUTTON3) {
			String s = node.toString();
			// The font category is tested last; a right press that matches none of the cases shows
			// nothing.
			if (s.equals(MapViewerNavigator.TTFONT_ENTRY)) {
				mainTTF.show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
	}

	/**
	 * Casts the superclass tree to MapViewerNavigator. Handlers use it for the metadata, the style
	 * manager, and the add helpers that insert new nodes under their categories.
	 */
	public MapViewerNavigator getNavigatorTree() {
		return (MapViewerNavigator) getTree();
	}

	@Override
	public void processMouseReleased(MouseEvent e) {
	}

	@Override
	public void processMouseClicked(MouseEvent e) {
	}

	/**
	 * Runs BaseMapWizard against the current data source and, on success, adds the new map under
	 * the base map category and opens it in an editor.
	 */
	public void newBaseMap_actionPerformed(ActionEvent e) {
		// Without loaded metadata there is no data source to create into, so the handler shows the
		// MAPVIEWER-02000 error and stops.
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
		// The wizard receives the data source and the names of the existing base maps.
		BaseMapWizard bmwizard = new BaseMapWizard(dsrc, basemapNames);
		if (bmwizard.isSuccessful()) {
			String mapName = bmwizard.getMapName();
			// Tree names are upper-cased, so a wizard name "roads" becomes the node "ROADS". A
			// null return from addBaseMap skips opening the editor.
			DefaultMutableTreeNode newMap = getNavigatorTree().addBaseMap(
					mapName.toUpperCase());
			if (newMap != null) {
				editMap(newMap);
			}
		}
	}

	/**
	 * Opens a stand-alone preview tab for the selected base map. It is separate from the editor
	 * tab that editMap builds with its own PreviewPanel.
	 */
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
		// An empty theme name makes the preview request the base map only; previewTheme does the
		// reverse, with an empty base map.
		preview.setMapRequestBaseMap(node.toString());
		preview.setMapRequestTheme("");
		NodeInfo ni = (NodeInfo) node.getUserObject();
		String toolTip = getNodePath(node);
		// The tab is titled "Preview_" plus the node value; deleteBaseMap and renameBaseMap close
		// a tab titled "Preview_" plus the node text when they remove or rename the map.
		ImageIcon previewIcon = Icons.getIcon("preview.png");
		((MapBuilder) GlobalContext.getMainApplication())
				.addToDataPanel("Preview_" + ni.getValue(),
						previewIcon, preview, toolTip);
	}

	/**
	 * Menu counterpart of the base map double-click; with nothing selected it does nothing.
	 */
	public void openBaseMap_actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree()
				.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		editMap(node);
	}

	/**
	 * Opens the selected tile layer. It is reached from the popup and also, with a null event,
	 * from a double-click.
	 */
	public void openMapCache_actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree()
				.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		openMapCache(node.toString());
	}

	/**
	 * Shows the definition dialog for one tile layer name; a null name is ignored.
	 */
	public void openMapCache(String mapcache) {
		if (mapcache == null) {
			return;
		}
		// The panel is loaded with the stored definition, read through
		// Methods.getMapCacheDefinition, and with the MapViewer server and data source currently
		// held in GlobalContext.
		MCTileLayerPanel tilePanel = new MCTileLayerPanel(mapcache);
		String definition = Methods.getMapCacheDefinition(getNavigatorTree()
				.getMapViewerMetadata().getDataSource(), mapcache);
		tilePanel.setDefinition(definition);
		tilePanel.setMapViewerServer(GlobalContext.getMapViewerServer());
		tilePanel
				.setMapViewerDataSource(GlobalContext.getMapViewerDataSource());
		// The dialog is 600 by 560 pixels and uses the help topic tilelayer_info.
		OlafDialog tileDialog = new OlafDialog("Tile Layer Definition",
				tilePanel);
		tileDialog.setHelpTopic("tilelayer_info");
		tileDialog.setSize(600, 560);
		tileDialog.setAsCloseSelection(true);
		tileDialog.show();
		if (!tileDialog.isCancelled()) {
		}
		// After the dialog returns, the panel's server and data source are copied back into
		// GlobalContext whether or not it was cancelled, so the next tile layer dialog starts from
		// these values.
		GlobalContext.setMapViewerServer(tilePanel.getMapViewerServer());
		GlobalContext.setMapViewerDataSource(tilePanel
				.getMapViewerDataSource());
		// dispose runs on every path past the null check and releases the dialog.
		tileDialog.dispose();
	}

	/**
	 * Gathers candidate themes for ApplicationBuilderWizard from four metadata lists and passes
	 * the selected tile layer as a one-element array.
	 */
	public void buildApp_actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree()
				.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		String dsrc = getNavigatorTree().getMapViewerMetadata()
				.getDataSource();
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
		// The combined array is sized from the non-null lists. For example, 3 geometry, 0 custom,
		// no WFS list and 2 WMS themes give numthemes 5, with the geometry names at indexes 0 to 2
		// and the WMS names at 3 and 4.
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
		// With no themes at all, existingThemes stays null; the copy loops below then add nothing,
		// because each list is either null or empty.
		if (numthemes > 0) {
			// if theme length is zero, keep this un-initialized
			existingThemes = new String[numthemes];
		}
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
		// The user name is the second element returned by Util.breakDownDataSrc for the data
		// source string, the same way the theme and style handlers obtain it.
		String[] info = Util.breakDownDataSrc(dsrc);
		String userName = info[1];
		StyleManager stymgr = getNavigatorTree().getStyleManager();
		// The wizard is constructed and not kept; this handler does nothing with its outcome.
		new ApplicationBuilderWizard(
				dsrc, userName, mapcacheNames, existingThemes, stymgr);
	}

  /**
   * Handles duplicating the selected basemap
   *
   * @param e Action event.
   */
  public void duplicateBaseMap_actionPerformed(ActionEvent e) {
    // duplicate metadata name
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;

    // DuplicatePanel lists the main application's database names and preselects the current data
    // source as the target, so the copy can go into another database.
    DuplicatePanel dupPanel = new DuplicatePanel();
    dupPanel.setDatabaseNames(((MapBuilder)GlobalContext.getMainApplication()).getDatabaseNames());
    dupPanel.setTargetDatabase(getNavigatorTree().getMapViewerMetadata().getDataSource());
    OlafDialog dupDialog =
      new OlafDialog(MessagesBundle.getMessage("Duplicate_basemap"),
                     dupPanel);
    dupDialog.setHelpTopic("duplicate_metadata");
    dupDialog.setSize(280, 190);
    dupDialog.show();

    // Cancel skips straight to dispose; a null duplicate name shows Empty_duplicate_name and
    // copies nothing.
    if (!dupDialog.isCancelled()) {
      String name = dupPanel.getDuplicateName();
      if (name == null) {
        JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                      MessagesBundle.getMessage("Empty_duplicate_name"));
      } else {
        // The wait cursor covers the duplicate call and is reset after all three outcomes below.
        GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        String targetDsrc = dupPanel.getTargetDatabase();
        // Copying to the same data source under the same name, compared ignoring case, is refused
        // with a warning. For example, source "ROADS" and name "roads" in the same database copy
        // nothing.
        if (dsrc.equalsIgnoreCase(targetDsrc) && node.toString().equalsIgnoreCase(name)) {
          JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                        MessagesBundle.getMessage("Same_duplicate_name"),
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
        }
        else if (Methods.duplicateBaseMap(dsrc, node.toString(), targetDsrc, name)) {
          // Same database: the copy appears in the current tree as an upper-cased node and opens
          // in an editor. Other database: only that connection's metadata learns the name, and
          // only if the main application has a connection to it.
          if (dsrc.equalsIgnoreCase(targetDsrc)) {
            // add a tree node for the new map and open it for editing
            DefaultMutableTreeNode newMap =
                  getNavigatorTree().addBaseMap(name.toUpperCase());
            if (newMap != null)
              this.editMap(newMap);
          }
          else {
            // register the new map in the target database's metadata
            DBConnection dbconn =
                ((MapBuilder)GlobalContext.getMainApplication()).getDBConnection(targetDsrc);
            if (dbconn != null) {
              MapViewerMetadata mvmd = dbconn.getMapViewerMetadata();
              // The name is added here as typed, while the same-database branch upper-cases it for
              // the tree.
              mvmd.addBaseMap(name);
            }
          }
        }
        else {
          JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                        ErrorMessagesBundle.getMsg("MAPVIEWER-02054"),
                                        MessagesBundle.getMessage("Error_message"),
                                        JOptionPane.ERROR_MESSAGE);
        }

        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
      }
    }
    // Reached after cancel, after an empty name and after every duplicate outcome.
    dupDialog.dispose();
  }


  /**
   * Handles the copy-as-XML action for the selected basemap. The feature is
   * not implemented; only a warning is shown.
   *
   * @param e Action event.
   */
  public void copyxmlBaseMap_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;

    // Copy XML is not available: the handler only warns, and the Copy XML menu items are disabled
    // when the menus are built.
    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                  MessagesBundle.getMessage("Copy_xml_not_implemented"),
                                  MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
  }


  /**
   * Handles deleting the selected basemap
   *
   * @param e Action event.
   */
  public void deleteBaseMap_actionPerformed(ActionEvent e) {
    // delete basemap definition
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    // Asks for confirmation with the node name formatted into delete_Basemap_question.
    String message =
      MessagesBundle.getFormattedMessage("delete_Basemap_question",
                                         node.toString());
    int sel =
      JOptionPane.showConfirmDialog(GlobalContext.getMainApplication(),
                                    message, "Delete Basemap",
                                    JOptionPane.YES_NO_OPTION);
    // Only an explicit Yes continues; No or closing the dialog leaves everything untouched.
    if (sel == JOptionPane.CLOSED_OPTION || sel != JOptionPane.YES_OPTION)
      return;

    String datasource =
        getNavigatorTree().getMapViewerMetadata().getDataSource();
    // The database delete comes first. Only on success are the tree node, its editor and preview
    // tabs, the metadata entry, the stored BASEMAP preferences and the data source's basemap cache
    // entry removed. On failure the MAPVIEWER-02055 error appears and nothing local changes.
    if (Methods.deleteBaseMap(datasource, node.toString())) {
      ((DefaultTreeModel)this.getTree().getModel()).removeNodeFromParent(node);
      ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
      ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel("Preview_" +
          node.toString());
      // node.toString() is still usable after removeNodeFromParent, because it reads the node's
      // user object and the removal leaves that object intact.
      getNavigatorTree().getMapViewerMetadata().deleteBaseMap(node.toString());
      GlobalContext.getPreferences().clearMetadataPreferences(datasource,
          "BASEMAP", node.toString());

      // delete from cache
      AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(datasource);
      if(ads != null) {
        BasemapCache bCache = ads.getBasemapCache();
        if(bCache != null) bCache.remove(node.toString());
      }
    } else {
      JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                    ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * Handles deleting the selected cached map
   *
   * @param e Action event.
   */
  public void deleteMapCache_actionPerformed(ActionEvent e) {
    // delete mapcache definition
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    // Follows the same confirm-then-delete flow as base maps, but on success only the tree node
    // and the metadata entry are updated here.
    String message =
      MessagesBundle.getFormattedMessage("delete_Tilelayer_question",
                                         node.toString());
    int sel =
      JOptionPane.showConfirmDialog(GlobalContext.getMainApplication(),
                                    message, "Delete Tile Layer",
                                    JOptionPane.YES_NO_OPTION);
    if (sel == JOptionPane.CLOSED_OPTION || sel != JOptionPane.YES_OPTION)
      return;

    String datasource =
        getNavigatorTree().getMapViewerMetadata().getDataSource();
    if (Methods.deleteMapCache(datasource, node.toString())) {
      // remove from tree
      ((DefaultTreeModel)this.getTree().getModel()).removeNodeFromParent(node);
      // remove from metadata
      getNavigatorTree().getMapViewerMetadata().deleteCachedMap(node.toString());
    } else {
      JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                    ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * Handles renaming the selected basemap
   *
   * @param e Action event.
   */
  public void renameBaseMap_actionPerformed(ActionEvent e) {
    // rename metadata name
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    // A base map whose editor holds unsaved edits cannot be renamed; the user gets
    // basemap_is_modified and no dialog opens.
    if (((MapBuilder)GlobalContext.getMainApplication()).isMetadataModified(node.toString(), "basemap")) {
      this.showWarningMessage(MessagesBundle.getFormattedMessage("basemap_is_modified",
                                                                 node.toString()));
      return;
    }

    TextFieldPanel tfPanel =
      new TextFieldPanel(MessagesBundle.getMessage("Label_base_map"));
    OlafDialog renDialog =
      new OlafDialog(MessagesBundle.getMessage("Rename_metadata") + " " +
                     node.toString(), tfPanel);
    renDialog.setSize(300, 140);
    renDialog.show();

    if (!renDialog.isCancelled()) {
      String value = tfPanel.getTextFieldValue();
      // Rename proceeds only for a non-blank value that differs from the current name ignoring
      // case. For example, "Roads" for node "ROADS" is ignored. " roads " passes this test and is
      // then stopped by the name check below, which trims it and finds "ROADS".
      if (value != null && value.trim().length() > 0 &&
          !value.equalsIgnoreCase(node.toString())) {
        // check if an existing metadata is using this name
        String[] bmaps = getNavigatorTree().getMapViewerMetadata().getBaseMaps();
        // The existing-name scan is case-insensitive over all base maps; a match warns, disposes
        // the dialog and returns.
        if (bmaps != null && bmaps.length > 0) {
          for (int i = 0; i < bmaps.length; i++) {
            if (bmaps[i].equalsIgnoreCase(value.trim())) {
              this.showWarningMessage(MessagesBundle.getFormattedMessage("format_Basemap_exists",
                                                                         bmaps[i]));
              renDialog.dispose();
              return;
            }
          }
        }

        // check if a metadata is opened for editing
        boolean isOpened = ((MapBuilder)GlobalContext.getMainApplication()).isMetadataEditorOpened(node.toString(),
                                               "basemap");

        // duplicate to a new basemap
        String datasource =
            getNavigatorTree().getMapViewerMetadata().getDataSource();
        // Rename is a copy under the upper-cased new name followed by deleting the old map. If the
        // copy fails, nothing has been deleted yet and the user sees unable_Torename_basemap.
        // isOpened was read before the old tab is closed below, because afterwards it would no
        // longer see the editor; it decides whether the renamed map reopens.
        if (!Methods.duplicateBaseMap(datasource, node.toString(), datasource,
                                      value.trim().toUpperCase())) {
          this.showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_basemap",
                                                                   node.toString()));
          renDialog.dispose();
          return;
        }

        // delete the old basemap
        Methods.deleteBaseMap(datasource, node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel("Preview_" +
            node.toString());

        //update metadata
        getNavigatorTree().getMapViewerMetadata().deleteBaseMap(node.toString());
        // The metadata swaps the old name for the new upper-cased one; for example "OLD_MAP" goes
        // out and "NEW_MAP" comes in.
        getNavigatorTree().getMapViewerMetadata().addBaseMap(value.trim().toUpperCase());

        // remove from cache
        AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(datasource);
        // Only the old name is evicted from the basemap cache.
        if(ads != null) {
          BasemapCache bCache = ads.getBasemapCache();
          if(bCache != null) bCache.remove(node.toString());
        }

        // refresh the node
        NodeInfo ni = (NodeInfo)node.getUserObject();
        // The same tree node is renamed in place by changing its NodeInfo value and notifying the
        // model, so its position in the tree stays as it was. If its editor was open, editMap
        // opens a fresh tab under the new name.
        ni.setValue(value.trim().toUpperCase());
        getNavigatorTree().getTreeModel().nodeChanged(node);
        if (isOpened)
          this.editMap(node);
      }
    }
    renDialog.dispose();
  }


  /**
   * Handles renaming the selected theme
   *
   * @param e Action event.
   */
  public void renameTheme_actionPerformed(ActionEvent e) {
    // rename metadata name
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    // Theme rename needs the parent category to know which metadata list holds the theme; a node
    // without a parent is ignored.
    TreeNode parent = node.getParent();
    if (parent == null)
      return;
    // Unsaved theme edits block the rename with theme_is_modified before any dialog is shown.
    if (((MapBuilder)GlobalContext.getMainApplication()).isMetadataModified(node.toString(), "theme")) {
      this.showWarningMessage(MessagesBundle.getFormattedMessage("theme_is_modified",
                                                                 node.toString()));
      return;
    }

    TextFieldPanel tfPanel =
      new TextFieldPanel(MessagesBundle.getMessage("Label_theme"));
    OlafDialog renDialog =
      new OlafDialog(MessagesBundle.getMessage("Rename_metadata") + " " +
                     node.toString(), tfPanel);
    renDialog.setSize(300, 140);
    renDialog.show();

    if (!renDialog.isCancelled()) {
      String value = tfPanel.getTextFieldValue();
      if (value != null && value.trim().length() > 0 &&
          !value.equalsIgnoreCase(node.toString())) {
        // check if an existing metadata is using this name
        String[] themes = getNavigatorTree().getMapViewerMetadata().getThemes();
        // The new name is checked case-insensitively against the getThemes list; a match warns,
        // disposes the dialog and returns.
        if (themes != null && themes.length > 0) {
          for (int i = 0; i < themes.length; i++) {
            if (themes[i].equalsIgnoreCase(value.trim())) {
              this.showWarningMessage(MessagesBundle.getFormattedMessage("format_Theme_exists",
                                                                         themes[i]));
              renDialog.dispose();
              return;
            }
          }
        }

        // check if a metadata is opened for editing
        boolean isOpened = ((MapBuilder)GlobalContext.getMainApplication()).isMetadataEditorOpened(node.toString(),
                                               "theme");

        // duplicate to a new theme
        String datasource =
            getNavigatorTree().getMapViewerMetadata().getDataSource();
        // The copy passes null for the base table and base column arguments, which
        // duplicateTheme_actionPerformed fills from its panel. If the copy fails, nothing is
        // deleted and unable_Torename_theme is shown.
        if (!Methods.duplicateTheme(datasource, node.toString(), datasource,
                                    value.trim().toUpperCase(), null, null)) {
          this.showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_theme",
                                                                   node.toString()));
          renDialog.dispose();
          return;
        }

        // delete the old theme
        Methods.deleteTheme(datasource, node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel("Preview_" +
            node.toString());

        // update metadata
        String thType = null;
        // The parent text picks the metadata theme type. Geometry themes, and any parent not
        // listed, fall through to GEOMETRY_THEME. The constants are read through the metadata
        // instance but are the same static MapViewerMetadata fields that
        // deleteTheme_actionPerformed names through the class.
        if (parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
          thType = getNavigatorTree().getMapViewerMetadata().ANNOTATION_THEME;
        else if (parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
          thType = getNavigatorTree().getMapViewerMetadata().GEOM_CUSTOM_THEME;
        else if (parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
          thType = getNavigatorTree().getMapViewerMetadata().IMAGE_THEME;
        else if (parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
           thType = getNavigatorTree().getMapViewerMetadata().GEORASTER_THEME;
        else if (parent.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY))
          thType = getNavigatorTree().getMapViewerMetadata().LRS_THEME;
        else if (parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
          thType = getNavigatorTree().getMapViewerMetadata().TOPOLOGY_THEME;
        else if (parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
          thType = getNavigatorTree().getMapViewerMetadata().NETWORK_THEME;
        else if (parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY))
          thType = getNavigatorTree().getMapViewerMetadata().WFS_THEME;
        else if (parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY))
          thType = getNavigatorTree().getMapViewerMetadata().WMS_THEME;
        else if (parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY))
            thType = getNavigatorTree().getMapViewerMetadata().WMTS_THEME;
        else
          thType = getNavigatorTree().getMapViewerMetadata().GEOMETRY_THEME;
        // Delete and add use the same type, so the entry moves to the new upper-cased name within
        // its own kind.
        getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(),
                                                                                    thType);
        getNavigatorTree().getMapViewerMetadata().addTheme(value.trim().toUpperCase(),
                                                                                 thType);
        // remove from cache
        AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(datasource);
        // The data source's theme cache drops the entry under the old name, if both the data
        // source and the cache exist.
        if(ads != null) {
          ThemeCache tCache = ads.getThemeCache();
          if(tCache != null) tCache.remove(node.toString());
        }

        // refresh the node
        NodeInfo ni = (NodeInfo)node.getUserObject();
        // The node is renamed in place, and the theme editor reopens if it was open before the
        // rename.
        ni.setValue(value.trim().toUpperCase());
        getNavigatorTree().getTreeModel().nodeChanged(node);
        if (isOpened)
          this.editTheme(node);
      }
    }
    renDialog.dispose();
  }


  /**
   * Handles renaming the selected style
   *
   * @param e Action event.
   */
  public void renameStyle_actionPerformed(ActionEvent e) throws OMSException{
    // rename metadata name
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    // As for themes, the parent category decides the metadata type; a parentless node is ignored.
    TreeNode parent = node.getParent();
    if (parent == null)
      return;
    // Unsaved edits block the rename with style_is_modified.
    if (((MapBuilder)GlobalContext.getMainApplication()).isMetadataModified(node.toString(), "style")) {
      this.showWarningMessage(MessagesBundle.getFormattedMessage("style_is_modified",
                                                                 node.toString()));
      return;
    }

    TextFieldPanel tfPanel =
      new TextFieldPanel(MessagesBundle.getMessage("Label_style"));
    OlafDialog renDialog =
      new OlafDialog(MessagesBundle.getMessage("Rename_metadata") + " " +
                     node.toString(), tfPanel);
    renDialog.setSize(300, 140);
    renDialog.show();

    if (!renDialog.isCancelled()) {
      String value = tfPanel.getTextFieldValue();
      if (value != null && value.trim().length() > 0 &&
          !value.equalsIgnoreCase(node.toString())) {
        // check if an existing style (normal or truetype) is using this name
        String[] styles = getNavigatorTree().getMapViewerMetadata().getStyles();
        // Styles and TrueType fonts share one name check: the new name must match neither list,
        // ignoring case, and a clash in either list reports format_Style_exists.
        if (styles != null && styles.length > 0) {
          for (int i = 0; i < styles.length; i++) {
            if (styles[i].equalsIgnoreCase(value.trim())) {
              this.showWarningMessage(MessagesBundle.getFormattedMessage("format_Style_exists",
                                                                         styles[i]));
              renDialog.dispose();
              return;
            }
          }
        }
        String[] ttfs = getNavigatorTree().getMapViewerMetadata().getTTFonts();
        if (ttfs != null && ttfs.length > 0) {
          for (int i = 0; i < ttfs.length; i++) {
            if (ttfs[i].equalsIgnoreCase(value.trim())) {
              this.showWarningMessage(MessagesBundle.getFormattedMessage("format_Style_exists",
                                                                         ttfs[i]));
              renDialog.dispose();
              return;
            }
          }
        }

        // check if a metadata is opened for editing
        boolean isOpened = ((MapBuilder)GlobalContext.getMainApplication()).isMetadataEditorOpened(node.toString(),
                                               "style");

        // duplicate to a new style
        String datasource =
            getNavigatorTree().getMapViewerMetadata().getDataSource();
        // Copy first, then delete; a failed copy leaves the old style in place and shows
        // unable_Torename_style. Only the editor tab is closed here, with no "Preview_" tab
        // lookup.
        if (!Methods.duplicateStyle(datasource, node.toString(), datasource,
                                    value.trim().toUpperCase())) {
          this.showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_style",
                                                                   node.toString()));
          renDialog.dispose();
          return;
        }

        // delete the old style
        Methods.deleteStyle(datasource, node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());

        // update metadata
        String type = null;
        // The type comes from the parent category. Unlike themes there is no default branch, so a
        // parent not listed leaves type null for the metadata calls.
        if (parent.toString().equals(MapViewerNavigator.AREASTYLE_ENTRY))
          type = getNavigatorTree().getMapViewerMetadata().AREA_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.COLORSTYLE_ENTRY))
          type = getNavigatorTree().getMapViewerMetadata().COLOR_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.LINESTYLE_ENTRY))
          type = getNavigatorTree().getMapViewerMetadata().LINE_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.MARKERSTYLE_ENTRY))
          type = getNavigatorTree().getMapViewerMetadata().MARKER_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.TEXTSTYLE_ENTRY))
          type = getNavigatorTree().getMapViewerMetadata().TEXT_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY))
          type = getNavigatorTree().getMapViewerMetadata().ADVANCED_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.TTFONT_ENTRY))
          type = getNavigatorTree().getMapViewerMetadata().TRUETYPE_FONT;
        getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                                                    type);
        getNavigatorTree().getMapViewerMetadata().addStyle(value.trim().toUpperCase(),
                                                                                 type);
        // replace the old style in the style manager with the renamed one from the cache
        String[] info = Util.breakDownDataSrc(datasource);
        // The style manager entry under the old name is removed. The renamed style is then read
        // from the data source's StyleCache and registered under the new name. Any failure in that
        // lookup is swallowed, and the manager simply lacks the new entry.
        String userName = info[1];

        StyleManager stymgr = getNavigatorTree().getStyleManager();
        stymgr.deleteUserStyle(userName, node.toString());
        Style sty = null;
        try {
          DataSourceI ds = DSManager.get(datasource);
          StyleCache sc = ds.getStyleCache();
          sty = sc.get(value.trim().toUpperCase());
          stymgr.addStyle(userName, value.trim().toUpperCase(), sty);
        } catch (Exception ex) {
          sty = null;
        }

        // refresh the node
        NodeInfo ni = (NodeInfo)node.getUserObject();
        ni.setValue(value.trim().toUpperCase());
        getNavigatorTree().getTreeModel().nodeChanged(node);
        // Fonts reopen in the TrueType font editor and everything else in editStyle, which may
        // throw the OMSException this method declares.
        if (isOpened) {
          if (parent.toString().equals(MapViewerNavigator.TTFONT_ENTRY))
            this.editTTFont(node);
          else
            this.editStyle(node);
        }
      }
    }
    renDialog.dispose();
  }

    // --------------------------------------------------------
    // Methods for manipulating tile layers
    // --------------------------------------------------------
    public void renameMapCache_actionPerformed(ActionEvent e)
    {
        // Tile layer rename follows the same copy, delete and rename-in-place steps, with no
        // unsaved-edit check, no editor reopening and no cache or preference update.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
        if (node == null)
          return;
        TextFieldPanel tfPanel = new TextFieldPanel(MessagesBundle.getMessage("Label_tile_layer"));
        OlafDialog renDialog = new OlafDialog(MessagesBundle.getMessage("Rename_metadata") + " " + node.toString(), tfPanel);
        renDialog.setSize(300, 140);
        renDialog.show();
        if (!renDialog.isCancelled())
        {
          String value = tfPanel.getTextFieldValue();
          if (value != null && value.trim().length() > 0 && !value.equalsIgnoreCase(node.toString()))
          {
            // before renaming, make sure do not have duplicated tile layer name
            String [] layers = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
            // Names are compared case-insensitively against every cached map, so "Tiles" collides
            // with "TILES".
            if (layers != null && layers.length > 0)
            {
              for (int i = 0; i < layers.length; i++)
                if (layers[i].equalsIgnoreCase(value.trim()))
                {
                  showWarningMessage(MessagesBundle.getFormattedMessage("format_Tilelayer_exists", layers[i]));
                  renDialog.dispose();
                  return;
                }
            }
            // The copy uses the same data source as both source and target; a failed copy shows
            // unable_Torename_tilelayer and leaves the old layer.
            String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
            // Copy tile layer cache table to a new one and drop it
            if (!Methods.duplicateMapCache(datasource, node.toString(), datasource, value.trim().toUpperCase()))
            {
              showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_tilelayer", node.toString()));
              renDialog.dispose();
              return;
            }
            // After the old layer is deleted, the metadata swaps the old name for the new
            // upper-cased one, and the node text changes in place.
            Methods.deleteMapCache(datasource, node.toString());
            getNavigatorTree().getMapViewerMetadata().deleteCachedMap(node.toString());
            getNavigatorTree().getMapViewerMetadata().addCachedMap(value.trim().toUpperCase());
            NodeInfo ni = (NodeInfo)node.getUserObject();
            ni.setValue(value.trim().toUpperCase());
            getNavigatorTree().getTreeModel().nodeChanged(node);
          }
        }
        renDialog.dispose();
    }

    public void newMapCache_actionPerformed(ActionEvent e)
    {
      // Internal tile layers need loaded metadata, at least one theme and, ideally, base maps.
      if (getNavigatorTree().getMapViewerMetadata() == null)
      {
        showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
        return;
      }
      // A missing base map list only warns and continues, whereas a missing theme list warns and
      // stops before the wizard.
      String basemaps[] = getNavigatorTree().getMapViewerMetadata().getBaseMaps();
      if (basemaps == null || basemaps.length == 0)
        showWarningMessage(MessagesBundle.getMessage("No_base_maps"));
      String [] themes = getNavigatorTree().getMapViewerMetadata().getThemes();
      if (themes == null || themes.length == 0)
      {
        showWarningMessage(MessagesBundle.getMessage("No_themes"));
        return;
      }
      String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String [] mapcacheNames = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
      // The theme array is copied into an ArrayList sized to its length, the form in which
      // MapCacheWizard takes the themes.
      ArrayList<String> themelist = new ArrayList<String>(themes.length);
      for (int i = 0; i < themes.length; i++)
        themelist.add(themes[i]);
      // The wizard receives every base map, the theme list and the existing tile layer names.
      MapCacheWizard bmwizard = new MapCacheWizard(dsrc, basemaps, themelist, mapcacheNames);
      if (bmwizard.isSuccessful())
      {
        String mapName = bmwizard.getMapCacheName();
        // On success the upper-cased layer is added to the tree, and its definition dialog opens
        // through openMapCache.
        DefaultMutableTreeNode newMap = getNavigatorTree().addCachedMap(mapName.toUpperCase());
        if (newMap != null)
          openMapCache(mapName.toUpperCase());
      }
    }

    /**
     * External tile layers need only the data source and the existing layer names; base maps and
     * themes are neither checked nor passed.
     */
    public void newExternalMapCache_actionPerformed(ActionEvent e)
    {
      if (getNavigatorTree().getMapViewerMetadata() == null)
      {
        showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
        return;
      }
      String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String [] mapcacheNames = getNavigatorTree().getMapViewerMetadata().getCachedMaps();

      ExternalMapCacheWizard emcwizard = new ExternalMapCacheWizard(dsrc, mapcacheNames);
      if (emcwizard.isSuccessful())
      {
        String mapName = emcwizard.getMapCacheName();
        DefaultMutableTreeNode newMap = getNavigatorTree().addCachedMap(mapName.toUpperCase());
        if (newMap != null)
          openMapCache(mapName.toUpperCase());
      }
    }

    /**
     * Creates a tile layer from the selected base map. nodeNames holds only that map, for example
     * ["ROADS"], whereas newMapCache passes every base map.
     */
    public void newCacheMap_actionPerformed(ActionEvent e)
    {
      if (getNavigatorTree().getMapViewerMetadata() == null)
      {
        showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
        return;
      }
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
      if (node == null)
        return;
      String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String [] mapcacheNames = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
      String [] themes = getNavigatorTree().getMapViewerMetadata().getThemes();
      String [] nodeNames = new String [1];
      nodeNames [0] = node.toString();
      ArrayList<String> themelist = new ArrayList<String>(themes.length);
      for (int i = 0; i < themes.length; i++)
        themelist.add(themes[i]);
      MapCacheWizard bmwizard = new MapCacheWizard(dsrc, nodeNames, themelist, mapcacheNames);
      if (bmwizard.isSuccessful())
      {
        String mapName = bmwizard.getMapCacheName();
        DefaultMutableTreeNode newMap = getNavigatorTree().addCachedMap(mapName.toUpperCase());
        if (newMap != null)
          openMapCache(mapName.toUpperCase());
      }
    }

    /**
     * Builds up to four name arrays from the selected node: tile layers, base maps, themes and
     * styles. It hands them to a MetadataValidationThread that reports into a
     * MetadataValidationDialog.
     */
    public void metadataValidate_actionPerformed(ActionEvent e)
    {
      if (getNavigatorTree().getMapViewerMetadata() == null)
      {
        showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
        return;
      }
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
      if (node == null)
        return;
      // Validation needs the parent's text; the root node itself has no parent and is ignored.
      TreeNode parent = node.getParent();
      if (parent == null)
        return;
      
      String [] tileLayers = null;
      String [] baseMaps = null;
      String [] themes = null;
      String [] styles = null;
      
      // A single item yields a one-element array of its own kind, and TrueType fonts count as
      // styles, so font "MY_FONT" gives styles = ["MY_FONT"] with the rest null. A category under
      // the root takes every name of its kind from the metadata. A style or theme subcategory
      // takes only its kind's list.
      if (parent.toString().equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.AREASTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.COLORSTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.LINESTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.MARKERSTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.TEXTSTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.TTFONT_ENTRY) )
        styles = new String [] {node.toString()};
      else if (parent.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY) )
        themes = new String [] {node.toString()};
      else if (parent.toString().equals(MapViewerNavigator.MAP_ENTRY))
        baseMaps = new String [] {node.toString()};
      else if (parent.toString().equals(MapViewerNavigator.CACHEDMAP_ENTRY))
        tileLayers = new String [] {node.toString()};
      else if (parent.toString().equals(MapViewerNavigator.ROOT_ENTRY))
      {
        // A category node directly under the root was selected
        if (node.toString().equals(MapViewerNavigator.STYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getStyles();
        else if (node.toString().equals(MapViewerNavigator.THEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getThemes();
        else if (node.toString().equals(MapViewerNavigator.MAP_ENTRY))
          baseMaps = getNavigatorTree().getMapViewerMetadata().getBaseMaps();
        else if (node.toString().equals(MapViewerNavigator.CACHEDMAP_ENTRY))
          tileLayers = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
        else if (node.toString().equals(MapViewerNavigator.TTFONT_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getTTFonts();
      }
      else if (parent.toString().equals(MapViewerNavigator.STYLE_ENTRY))
      {
        // A style category node was selected
        if (node.toString().equals(MapViewerNavigator.AREASTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getAreaStyles();
        else if (node.toString().equals(MapViewerNavigator.COLORSTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getColorStyles();
        else if (node.toString().equals(MapViewerNavigator.LINESTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getLineStyles();
        else if (node.toString().equals(MapViewerNavigator.MARKERSTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getMarkerStyles();
        else if (node.toString().equals(MapViewerNavigator.TEXTSTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getTextStyles();
        else if (node.toString().equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getAdvancedStyles();
      }
      else if (parent.toString().equals(MapViewerNavigator.THEME_ENTRY))
      {
        // A theme category node was selected
        if (node.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getGeometryThemes();
        else if (node.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getAnnotationThemes();
        else if (node.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getCustomGeometryThemes();
        else if (node.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getImageThemes();
        else if (node.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getGeoRasterThemes();
        else if (node.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY))
            themes = getNavigatorTree().getMapViewerMetadata().getLrsThemes();
        else if (node.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getTopologyThemes();
         else if (node.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getNetworkThemes();
        else if(node.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY)){
          themes = getNavigatorTree().getMapViewerMetadata().getWfsThemes();
        } else if(node.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY)){
          themes = getNavigatorTree().getMapViewerMetadata().getWmsThemes();
        } else if(node.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY)){
          themes = getNavigatorTree().getMapViewerMetadata().getWmtsThemes();
        }
      }
      
      // If nothing was chosen, for instance a node under a parent not listed or a getter returning
      // null, the No_metadata_to_validate warning appears instead of an empty run.
      if (tileLayers == null && baseMaps == null && themes == null && styles == null)
      {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("No_metadata_to_validate"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        return;
      }
      // The dialog is given the main window, the data source and the metadata object.
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      MetadataValidationDialog dlg = new MetadataValidationDialog(GlobalContext.getMainApplication(), datasource, getNavigatorTree().getMapViewerMetadata());
      // The thread is started before the dialog is made visible, and the dialog is disposed once
      // setVisible returns.
      MetadataValidationThread mvThread = new MetadataValidationThread(dlg, tileLayers, baseMaps, themes, styles);
      mvThread.start();
      dlg.setVisible(true);
      dlg.dispose();
    }

    /**
     * Opens a base map in a new editor tab whose EditorPanel pairs a MapEditorImpl with a
     * PreviewPanel. The preview's draw panel is linked back to the editor and loaded with the
     * saved basemap preferences.
     */
    public void editMap(DefaultMutableTreeNode node)
    {
      // The wait cursor is restored at the end of the method.
      GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      EditorPanel edpane = new EditorPanel();
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      MapEditorImpl editor = new MapEditorImpl();
      editor.setMap(datasource, node.toString());
      edpane.setEditorComponent(editor);
      // The change listener is bound to the global editor tabbed pane, the arrangement every
      // editor in this class uses.
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

      // The preview requests this base map with an empty theme.
      PreviewPanel preview = new PreviewPanel(datasource);
      preview.setDataSource(datasource);
      preview.setMapRequestBaseMap(node.toString());
      preview.setMapRequestTheme("");
      edpane.setPreviewPanel(preview);
      preview.getDrawPanel().setMetaEditorPanel(editor);
      // Preferences are looked up by data source and map name.
      PreferencesData.BasemapPreferences bpref = GlobalContext.getPreferences().getBasemapPreferences(datasource, node.toString());
      preview.getDrawPanel().setBasemapPreferences(bpref);
      // The tab title is the NodeInfo value and its tooltip is the node's path from getNodePath,
      // for example "/A/B/ROADS".
      NodeInfo ni = (NodeInfo)node.getUserObject();
      String toolTip = getNodePath(node);
      ImageIcon mapFolderIcon = Icons.getIcon("basemap.png");
      ((MapBuilder)(GlobalContext.getMainApplication())).addToDataPanel(ni.getValue(), mapFolderIcon, edpane, toolTip);
      GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
    }


  /**
   * 
   * create a new annotation text theme
   * 
   */
  public void newAnnoTheme_actionPerformed(ActionEvent e) {
    // All eleven new-theme handlers share one pattern. Each requires loaded metadata, derives the
    // user name, runs its kind's wizard with the existing theme names, and on success adds the
    // upper-cased theme under its category and opens editTheme.
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    // The user name is the second element of the broken-down data source string.
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    // Annotation, geometry, GeoRaster, image, LRS, network and topology wizards take an extra null
    // argument after the user name. Custom geometry, WFS, WMS and WMTS wizards do not. GeoRaster,
    // image, WMS and WMTS wizards take no StyleManager.
    AnnotationTextThemeWizard annowizard =
        new AnnotationTextThemeWizard(datasource, userName, null, stymgr, themeNames);
    if (annowizard.isSuccessful()) {
      String themeName = annowizard.getThemeName();
      // A null node from the add helper skips the editor.
      DefaultMutableTreeNode newTheme = getNavigatorTree().addAnnotationTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new custom geometry theme
   * 
   */
  public void newCustomGeomTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    CustomGeomThemeWizard cgeomwizard = new CustomGeomThemeWizard(datasource, userName, stymgr, themeNames);
    if (cgeomwizard.isSuccessful()) {
      String themeName = cgeomwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addCustomGeometryTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new geometry theme
   * 
   */
  public void newGeomTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    GeometryThemeWizard geomwizard = new GeometryThemeWizard(datasource, userName, null, stymgr, themeNames);
    if (geomwizard.isSuccessful()) {
      String themeName = geomwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addGeometryTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new Georaster theme
   * 
   */
  public void newGeorTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    // GeoRaster themes are offered only when the connection reports the GeoRaster metadata view;
    // otherwise a warning appears before any wizard opens.
    DBConnection dbconn = GlobalContext.getDBConnection(datasource);
    boolean georView = dbconn.getDBSpatialTables().isGeorasterViewPresent();
    if (!georView) {
      showWarningMessage(MessagesBundle.getMessage("Metadata_view_georaster_not_present"));
      return;
    }
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    GeoRasterThemeWizard georwizard = new GeoRasterThemeWizard(datasource, userName, null, themeNames);
    if (georwizard.isSuccessful()) {
      String themeName = georwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addGeoRasterTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new image theme
   * 
   */
  public void newImgTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    ImageThemeWizard imgwizard = new ImageThemeWizard(datasource, userName, null, themeNames);
    if (imgwizard.isSuccessful()) {
      String themeName = imgwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addImageTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new lrs theme
   * 
   */
  public void newLrsTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    LRSThemeWizard lrswizard = new LRSThemeWizard(datasource, userName, null, stymgr, themeNames);
    if (lrswizard.isSuccessful()) {
      String themeName = lrswizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addLrsTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new network theme
   * 
   */
  public void newNetTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    DBConnection dbconn = GlobalContext.getDBConnection(datasource);
    // Network themes require the network view, checked through getDBSpatialModels rather than
    // getDBSpatialTables.
    boolean netView = dbconn.getDBSpatialModels().isNetworkViewPresent();
    if (!netView) {
      showWarningMessage(MessagesBundle.getMessage("Metadata_view_network_not_present"));
      return;
    }
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    NetworkThemeWizard netwizard = new NetworkThemeWizard(datasource, userName, null, stymgr, themeNames);
    if (netwizard.isSuccessful()) {
      String themeName = netwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addNetworkTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new topology theme
   * 
   */
  public void newTopoTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    DBConnection dbconn = GlobalContext.getDBConnection(datasource);
    // The topology check goes through getDBSpatialTables, like the GeoRaster one.
    boolean topoView = dbconn.getDBSpatialTables().isTopologyViewPresent();
    if (!topoView) {
      showWarningMessage(MessagesBundle.getMessage("Metadata_view_topology_not_present"));
      return;
    }
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    TopologyThemeWizard topowizard = new TopologyThemeWizard(datasource, userName, null, stymgr, themeNames);
    if (topowizard.isSuccessful()) {
      String themeName = topowizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addTopologyTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new wfs theme
   * 
   */
  public void newWfsTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    WfsThemeWizard wfswizard = new WfsThemeWizard(datasource, userName, stymgr, themeNames);
    if (wfswizard.isSuccessful()) {
      String themeName = wfswizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addWfsTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new wms theme
   * 
   */
  public void newWmsTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    // The WMS and WMTS wizards receive neither a StyleManager nor a null placeholder.
    WmsThemeWizard wmswizard = new WmsThemeWizard(datasource, userName, themeNames);
    if (wmswizard.isSuccessful()) {
      String themeName = wmswizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addWmsTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new wmts theme
   * 
   */
  public void newWmtsTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    WmtsThemeWizard wmtswizard = new WmtsThemeWizard(datasource, userName, themeNames);
    if (wmtswizard.isSuccessful()) {
      String themeName = wmtswizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addWmtsTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * open/edit a theme definition
   * 
   */
  public void openTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    // Same action as a double-click on a theme item.
    editTheme(node);
  }

  /**
   * 
   * open/edit a TrueType Font
   * 
   */
  public void editTTFont(DefaultMutableTreeNode node) {
    // Opens a TrueType font in an editor tab with no preview panel, and locks the font name
    // against editing.
    GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    EditorPanel edpane = new EditorPanel();
    final String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    final StyleManager stymgr = getNavigatorTree().getStyleManager();
    String fontName = node.toString();
    // The style cache for the data source is fetched from DSManager by data source name.
    final StyleCache sc = DSManager.getStyleCache(datasource);
    try {
      // The font is evicted from the cache before being read back with getFont, so the editor
      // works on whatever the cache yields after that eviction.
      sc.removeFont(fontName);
      final TruetypeFont font = sc.getFont(fontName);
      TTFontEditor fontEditor = new TTFontEditor(stymgr);
      fontEditor.setDataSource(datasource);
      fontEditor.setTTFont(font);
      fontEditor.setName(font.getName());
      fontEditor.setDescription(font.getDescription());
      fontEditor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      edpane.setEditorComponent(fontEditor);
      // With the name locked, renaming goes through the Rename item, which checks the new name
      // against both styles and fonts.
      fontEditor.setNameEditable(false);
      NodeInfo ni = (NodeInfo) node.getUserObject();
      String toolTip = getNodePath(node);
      final ImageIcon fontFolderIcon = Icons.getIcon("font.png");
      ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(), fontFolderIcon, edpane, toolTip);
    }
    catch (Exception ex) {
      // Any failure, including a missing font, is printed to standard error and no tab is added;
      // the cursor is still reset below.
      ex.printStackTrace(System.err);
    }
    GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
  }

  /**
   * 
   * preview the selected theme
   * 
   */
  public void previewTheme_actionPerformed(ActionEvent e) {
    // Opens a stand-alone preview tab for the selected theme; WMS and WMTS themes get
    // Option_not_available instead.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    TreeNode parent = node.getParent();
    if (parent == null) {
      return;
    }
    String parentName = parent.toString();
    if (!parentName.equals(getNavigatorTree().WMSTHEME_ENTRY)) {
      String parentNameWmts = parent.toString();
      if (!parentNameWmts.equals(getNavigatorTree().WMTSTHEME_ENTRY)) {
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        PreviewPanel preview = new PreviewPanel(dsrc);
        preview.setDataSource(dsrc);
        preview.setMapRequestTheme(node.toString());
        preview.setMapRequestBaseMap("");
        // The theme definition is read through Methods.getTheme. For geometry and GeoRaster themes
        // that have styling rules, the rules are parsed into the matching definition class and
        // their binding parameters go to the draw panel. Other kinds preview without that step.
        ThemeModel tmodel = Methods.getTheme(dsrc, node.toString());
        if (tmodel != null) {
          if (tmodel.stylingRules != null) {
            String parentNameGeometry = parent.toString();
            if (parentNameGeometry.equals(getNavigatorTree().GEOMETRYTHEME_ENTRY)) {
              GeometryThemeDefinition geometryDefinition = new GeometryThemeDefinition();
              geometryDefinition.setDefinition(tmodel.stylingRules);
              preview.getDrawPanel().updateBindingParameters(geometryDefinition.getStylingRules());
            } else {
              String parentNameGeoRaster = parent.toString();
              if (parentNameGeoRaster.equals(getNavigatorTree().GEORASTERTHEME_ENTRY)) {
                GeoRasterThemeDefinition georasterDefinition = new GeoRasterThemeDefinition();
                georasterDefinition.setDefinition(tmodel.stylingRules);
                preview.getDrawPanel().updateBindingParameters(georasterDefinition.getStylingRules());
              }
            }
          }
        }
        // The tab is titled "Preview_" plus the node value; deleteTheme and renameTheme close a
        // tab titled "Preview_" plus the node text.
        NodeInfo ni = (NodeInfo) node.getUserObject();
        String toolTip = getNodePath(node);
        ImageIcon previewIcon = Icons.getIcon("preview.png");
        ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel("Preview_" + ni.getValue(), previewIcon,
            preview, toolTip);
      } else {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
            MessagesBundle.getMessage("Option_not_available"), MessagesBundle.getMessage("Warning_message"),
            JOptionPane.WARNING_MESSAGE);
      }
    } else {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("Option_not_available"),
          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
    }

  }

  /// Event management
  /**
   * Listener for menu item Duplicate Theme
   * @param e ActionEvent
   */
  public void duplicateTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null) return;
    TreeNode parent = node.getParent();
    if (parent == null) return;

    // The source theme model is read first and given to DuplicateThemePanel along with the
    // category text and the spatial tables navigator. The panel returns a target database, a name,
    // a base table and a base column.
    ThemeModel model = Methods.getTheme(
      getNavigatorTree().getMapViewerMetadata().getDataSource(), node.toString());

    DuplicateThemePanel dupPanel = new DuplicateThemePanel(
        parent.toString(), model, GlobalContext.getDBTabbedPane().getSpatialTablesNavigator());
    OlafDialog dupDialog = new OlafDialog(MessagesBundle.getMessage("Duplicate_theme"), dupPanel);
    dupDialog.setHelpTopic("duplicate_metadata");
    dupDialog.setSize(280, 210);
    dupDialog.show();

    if (!dupDialog.isCancelled()) {
      String name = dupPanel.getDuplicateName();
      if (name == null) {
        JOptionPane.showMessageDialog(
          GlobalContext.getMainApplication(),
          MessagesBundle.getMessage("Empty_duplicate_name"));
      } else {
        GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        String targetDsrc = dupPanel.getTargetDatabase();
        String baseTable = dupPanel.getBaseTable();
        String baseColumn = dupPanel.getBaseColumn();
        // Same-database copies under the same name are refused, compared ignoring case.
        if (dsrc.equalsIgnoreCase(targetDsrc) && node.toString().equalsIgnoreCase(name)) {
          JOptionPane.showMessageDialog(
            (MapBuilder)GlobalContext.getMainApplication(),
            MessagesBundle.getMessage("Same_duplicate_name"),
            MessagesBundle.getMessage("Warning_message"),
            JOptionPane.WARNING_MESSAGE);
        } else if (Methods.duplicateTheme (dsrc, node.toString(), targetDsrc, name, baseTable, baseColumn)) {
          // In the same database, the new node goes under the category matching the source theme's
          // parent. A parent matching none of the eleven entries adds nothing and opens no editor.
          if (dsrc.equalsIgnoreCase(targetDsrc)) {
            // same database-- add it to the connected database tree
            DefaultMutableTreeNode newTheme = null;

            if (parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
              newTheme = getNavigatorTree().addAnnotationTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
              newTheme = getNavigatorTree().addCustomGeometryTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY))
              newTheme = getNavigatorTree().addGeometryTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
              newTheme = getNavigatorTree().addImageTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
              newTheme = getNavigatorTree().addGeoRasterTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY))
              newTheme = getNavigatorTree().addLrsTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
              newTheme = getNavigatorTree().addTopologyTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
              newTheme = getNavigatorTree().addNetworkTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY))
              newTheme = getNavigatorTree().addWfsTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY))
              newTheme = getNavigatorTree().addWmsTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY))
              newTheme = getNavigatorTree().addWmtsTheme(name.toUpperCase());

            if (newTheme != null) {
              editTheme(newTheme);
            }
          }
          else {
            // other database-- add it to the target connection's metadata
            DBConnection dbconn = ((MapBuilder)GlobalContext.getMainApplication()).getDBConnection(targetDsrc);

            // In another database, only that connection's metadata is updated, under the same kind
            // and upper-cased name; without a connection nothing is recorded.
            if (dbconn != null) {
              if (parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addAnnotationTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addCustomGeometryTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addGeometryTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
                dbconn.getMapViewerMetadata().addImageTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addGeoRasterTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addLrsTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addTopologyTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addNetworkTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addWfsTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addWmsTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addWmtsTheme(name.toUpperCase());
            }
          }
        }
        else {
          JOptionPane.showMessageDialog(
            (MapBuilder)GlobalContext.getMainApplication(),
            ErrorMessagesBundle.getMsg("MAPVIEWER-02054"),
            MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
        }
        // The cursor is reset after every outcome once a name was given, and the dialog is
        // disposed in all cases.
        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
      }
    }
    dupDialog.dispose();
  }


  /**
   * Listener for the menu item Copy XML
   * @param e ActionEvent
   */
  public void copyxmlTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null) return;

    // Not implemented yet
    JOptionPane.showMessageDialog(
      GlobalContext.getMainApplication(),
      MessagesBundle.getMessage("Copy_xml_not_implemented"),
      MessagesBundle.getMessage("Warning_message"),
      JOptionPane.WARNING_MESSAGE);
  }


  /**
   * Listener for the menu item Delete theme
   * @param e ActionEvent
   */
  public void deleteTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null) return;

    String message = MessagesBundle.getFormattedMessage("delete_Theme_question",node.toString());
    int sel = JOptionPane.showConfirmDialog(
      GlobalContext.getMainApplication(),
      message,
      MessagesBundle.getMessage("Delete_theme"),
      JOptionPane.YES_NO_OPTION);
    // A closed dialog ends the handler here, and a No falls past the Yes check below, so neither
    // changes anything.
    if (sel == JOptionPane.CLOSED_OPTION) return;

    if (sel == JOptionPane.YES_OPTION) {
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      if (Methods.deleteTheme (datasource, node.toString())) {
        // The parent is read before removeNodeFromParent, because removing a node through
        // DefaultTreeModel clears its parent link, and the type lookup below would then find none.
        TreeNode parent = node.getParent();
        // remove the theme from the tree
        ((DefaultTreeModel)getTree().getModel()).removeNodeFromParent(node);
        // make sure there isn't an open editor panel with the same theme name
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel("Preview_"+node.toString());
        // If there was a parent--remove the theme from the metadata
        if (parent != null) {
          // Find the theme type from the parent entry
          if (parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.ANNOTATION_THEME);
          else if (parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.GEOM_CUSTOM_THEME);
          else if (parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.IMAGE_THEME);
          else if (parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.GEORASTER_THEME);
          else if (parent.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.LRS_THEME);
          else if (parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.TOPOLOGY_THEME);
          else if (parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.NETWORK_THEME);
          else if (parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.WFS_THEME);
          else if (parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.WMS_THEME);
          else if (parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.WMTS_THEME);
          else
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.GEOMETRY_THEME);
        }

        // remove any preferences entry
        GlobalContext.getPreferences().clearMetadataPreferences(datasource, "THEME", node.toString());
        
        // Also flush theme from ThemeCache associated with this data source if any exist.
        AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(datasource);
        // After the metadata and the THEME preferences, the theme is evicted from the data
        // source's ThemeCache when both exist.
        if (ads != null) {
          ThemeCache tCache = ads.getThemeCache();
          if (tCache != null) { // always check if cache exists
            tCache.remove(node.toString());
          }
        }
      }
      else {
        JOptionPane.showMessageDialog(
          (MapBuilder)GlobalContext.getMainApplication(),
          ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
          MessagesBundle.getMessage("Error_message"),
          JOptionPane.ERROR_MESSAGE);
      }
    }
  }


  /**
   * Builds an editor tab for one theme. The parent category picks the editor class and the tab
   * icon, every kind gets a PreviewPanel for the theme alone, and the draw panel gets the saved
   * theme preferences.
   */
  public void editTheme(DefaultMutableTreeNode node)
  {
    if (node == null)
      return;

    // Data source, user name and style manager are gathered before the null-parent check, and the
    // wait cursor is set only after it, so that early return leaves the cursor unchanged.
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info =  Util.breakDownDataSrc(datasource);
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String userName = info[1];
    EditorPanel edpane =  new EditorPanel();

    DefaultMutableTreeNode sourceNode = node;
    TreeNode parent = sourceNode.getParent();

    if (parent == null)
      return;

    GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));

    ImageIcon itemIcon = null;
    // The comparisons are exact equals against the category constants; a parent matching none of
    // the ten listed entries, geometry included, gets GeometryThemeEditor.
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
      // Image and WMS editors take no constructor arguments, GeoRaster takes the geometry tables
      // known for the data source, and WMTS takes the data source; the others take the style
      // manager and user name.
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
      GeometryThemeEditor editor =
        new GeometryThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon = Icons.getIcon("geometry_theme.png");
    }

    // The preview shows this theme with an empty base map.
    PreviewPanel preview = new PreviewPanel(datasource);
    preview.setDataSource(datasource);
    preview.setMapRequestTheme(node.toString());
    preview.setMapRequestBaseMap("");
    edpane.setPreviewPanel(preview);

    PreferencesData.ThemePreferences tpref = GlobalContext.getPreferences().getThemePreferences(datasource, node.toString());
    preview.getDrawPanel().setThemePreferences(tpref);

    // Tab title and tooltip come from the NodeInfo value and the node path, as for base maps.
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(), itemIcon, edpane, toolTip);

    GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Asks NewAdvStylePanel for an advanced style type and, for bucket and color scheme styles, a
   * bucket variant; it then opens a new-style editor tab with a fixed title for that choice.
   */
  public void newAdvStyle_actionPerformed( ActionEvent e )
  {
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
    if (!advDialog.isCancelled())
    {
      StyleManager stymgr = getNavigatorTree().getStyleManager();


      ImageIcon styleFolderIcon = Icons.getIcon("style_adv16.gif");
      // Type and variant are matched as exact strings. For example, type "Bucket" with "Variable
      // Ranged Bucket" calls beginRangedBucketStyle and opens the tab "V.New_RangedBucket_Style".
      String type = advstylePanel.getStyleType();
      String bucketType = advstylePanel.getBucketType();

      String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
      if (type.equals("Bucket"))
      {
        EditorPanel edpane = new EditorPanel();
        BucketStyleEditor editor = new BucketStyleEditor(stymgr);
        editor.setDataSource(dsrc);

        if (bucketType.equals("Equal Ranged Bucket"))
        {
          // For bucket, color scheme, variable marker and variable pie chart styles, the tab is
          // added before setEditorComponent fills the EditorPanel; the tab holds the same panel
          // instance that receives the editor afterwards.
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
        // The variable marker editor is the only one here given the user name.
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
        // Pie chart, bar chart, dot density, collection and heat map editors call beginNewStyle
        // before setDataSource and are placed in their panel before the tab is added.
        EditorPanel edpane = new EditorPanel();
        PieChartEditor editor = new PieChartEditor(stymgr);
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
        // The heat map editor also receives the metadata object.
        HeatMapEditor editor = new HeatMapEditor(stymgr, getNavigatorTree().getMapViewerMetadata());
        editor.beginNewStyle();
        editor.setDataSource(dsrc);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("V.New_HeatMap_Style", styleFolderIcon, edpane, null);
      }
    }
    // A cancelled selection dialog opens nothing; dispose runs either way.
    advDialog.dispose();
  }

  /**
   * The area, color, line and marker creation handlers share one shape. Each checks the metadata,
   * starts a new style, sets the data source, wraps the editor in an EditorPanel with the change
   * listener, and adds a tab with a fixed title, an icon and no tooltip.
   */
  public void newAreaStyle_actionPerformed( ActionEvent e )
  {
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
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }

    String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
    EditorPanel edpane = new EditorPanel();
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    TextEditor editor = new TextEditor(stymgr);
    // The text editor gets the data source and the list of TrueType fonts before beginNewStyle,
    // whereas the area, color, line and marker editors begin first.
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
    if (node == null)
    {
      return;
    }
    // The parent node tells which type of entry it is
    TreeNode parent = node.getParent();
    if (parent == null)
    {
      return;
    }
    // Font items live under TTFONT_ENTRY and open in the font editor; anything else goes to
    // editStyle, whose OMSException passes to the caller.
    String advancedKind = parent.toString();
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
    // Opens a style in an editor tab. The parent category picks the editor, and advanced styles
    // are further split by the type stored in the database.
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
    String[] info = Util.breakDownDataSrc(datasource);
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String userName = info[1];
    EditorPanel edpane = new EditorPanel();
    // The user object's text serves as the style name for preferences and for loading.
    Object nodeInfo = node.getUserObject();
 // Get the previewing background color for the selected node.
    Color prvBackground = null;
    // The preview background comes from the saved style preferences, looked up by data source and
    // name. Without preferences it stays null and is handed to the editor as null.
    PreferencesData.StylePreferences stpref =
        GlobalContext.getPreferences().getStylePreferences(datasource, nodeInfo.
        toString());
    if (stpref != null)
    {
      prvBackground = stpref.background;
    }
    // Get the icon and the editor for the selected node
    ImageIcon styleIcon = null;
    // From here on, each early return first restores the default cursor.
    GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));

    String advancedKind = parent.toString();
    if ( advancedKind.equals(getNavigatorTree().ADVANCEDSTYLE_ENTRY))
    {
      // Advanced styles are told apart by Methods.getAdvancedStyleType; a null result shows
      // MAPVIEWER-02103 and opens nothing.
      String styType = Methods.getAdvancedStyleType(datasource, nodeInfo.toString());
      if (styType == null)
      {
        // If for some reason we cannot retrieve the style type, show a message.
        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
        showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02103"));
        return;
      }
      styleIcon = Icons.getIcon("style_adv16.gif");
      // Get the advanced style editor accordingly
      if ( styType.equalsIgnoreCase(MapViewerMetadata.EQUALBUCKET_STYLE)
          || styType.equalsIgnoreCase(MapViewerMetadata.RANGEDBUCKET_STYLE)
          || styType.equalsIgnoreCase(MapViewerMetadata.COLLECTIONBUCKET_STYLE))
      {
        // Equal, ranged and collection bucket styles share BucketStyleEditor; only the icon sets
        // collection buckets apart from the other two.
        BucketStyleEditor editor = new BucketStyleEditor(stymgr);
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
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
        // Equal and ranged color schemes share ColorSchemeEditor. Variable and plain pie charts
        // below use different editors but the same icon.
        ColorSchemeEditor editor = new ColorSchemeEditor(stymgr);
        editor.setPreviewBackground(prvBackground);
        editor.setStyle(datasource, nodeInfo.toString());
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        styleIcon = Icons.getIcon("style_colorscheme.gif");
      }
      else if ( styType.equalsIgnoreCase(MapViewerMetadata.VARIABLEMARKER_STYLE))
      {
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
        // Heat maps also need the metadata object.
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
      // Simple styles are matched one category at a time by parent text: area, color, line,
      // marker, then text. Each editor gets the preview background before setStyle loads the
      // style.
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
                // The text editor receives the TrueType font list before setStyle.
                editor.setAvailableTTfs(getNavigatorTree().getMapViewerMetadata().getTTFonts());
                editor.setStyle(datasource, nodeInfo.toString());
                edpane.setEditorComponent(editor);
                editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
              }
              else
              {
                // Unknown style type
                GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
                // A parent matching no style category shows Invalid_style_type and opens no tab.
                JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage(
                    "Invalid_style_type"));
                return;
              }
            }
          }
        }
      }
    }
    // Tab title and tooltip come from the NodeInfo value and the node path.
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
    dupPanel.setTargetDatabase(getNavigatorTree().getMapViewerMetadata().getDataSource());
    String title = MessagesBundle.getMessage("Duplicate_style");
    String advancedKind = parent.toString();
    if (advancedKind.equals(getNavigatorTree().TTFONT_ENTRY))
    {
      title = MessagesBundle.getMessage("Duplicate_truetypefont");
    }
    OlafDialog dupDialog = new OlafDialog(title, dupPanel);
    dupDialog.setHelpTopic("duplicate_metadata");
    dupDialog.setSize(280, 190);
    dupDialog.show();
    if (!dupDialog.isCancelled())
    {
      String name = dupPanel.getDuplicateName();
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
        // styleType is a fixed code taken from the parent category: ADVANCED, AREA, COLOR, LINE,
        // MARKER, TEXT or TTF, and it stays null for any other parent. deleteStyle passes the same
        // codes to the metadata.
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
          JOptionPane.showMessageDialog( (MapBuilder)
              GlobalContext.getMainApplication(),
              MessagesBundle.getMessage("Same_duplicate_name"),
              MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        }
        // The duplicating happens here
        else if (Methods.duplicateStyle(dsrc, node.toString(), targetDsrc,
                                        name))
        {
          // Duplicate style succeeds
          // Add the duplicate style to the tree
          if (dsrc.equalsIgnoreCase(targetDsrc))
          {
            // In the same database, the style object registered under the source name is looked up
            // and added to the tree with the new upper-cased name and the type code, then opened
            // in editStyle. If there is no style manager, a null style is passed.
            Style style = null;
            if (stymgr != null)
            {
              style = stymgr.getUserStyle(userName,
                  node.toString());
            }
            DefaultMutableTreeNode newStyle =
                getNavigatorTree().addStyle(userName, name.toUpperCase(),
                                            styleType, style);
            // Open the node representing the style being duplicated
            if (newStyle != null)
            {
              editStyle(newStyle);
            }
          }
          else
          {
            // Get connection and metadata for target database
            DBConnection dbconn = ((MapBuilder)GlobalContext.getMainApplication()).getDBConnection(targetDsrc);
            // In another database, the target's metadata gets the name and type. The target's
            // StyleManager, looked up in the main application's map by data source name, gets the
            // name under the user name taken from the target data source string.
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
    // Like the base map and theme versions, this only warns that Copy XML is not implemented.
    if (node == null)
    {
      return;
    }
    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
    MessagesBundle.getMessage("Copy_xml_not_implemented"),
    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
  }

  public void deleteStyle_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;

    // The parent selects the confirmation wording: fonts use delete_Truetypefont_question with the
    // title Delete_truetypefont, and other styles use the style messages.
    TreeNode parent = node.getParent();
    String message =
      MessagesBundle.getFormattedMessage("delete_Style_question",
                                         node.toString());
    String title = MessagesBundle.getMessage("Delete_style");
    String s = parent.toString();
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
    // Only an explicit Yes continues.
    if (sel == JOptionPane.CLOSED_OPTION || sel != JOptionPane.YES_OPTION) {
      return;
    }

    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String[] info = Util.breakDownDataSrc(datasource);
      String userName = info[1];
      // On a successful database delete, the style leaves the style manager, the tree, any open
      // editor tab, the metadata list for its type code and the stored STYLE preferences. On
      // failure the MAPVIEWER-02055 error shows and nothing local changes.
      if (Methods.deleteStyle(datasource, node.toString())) {
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        stymgr.deleteUserStyle(userName, node.toString());
        ( (DefaultTreeModel)getTree().getModel()).removeNodeFromParent(node);

        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
        // parent was captured before the node was removed from the model, which clears the node's
        // parent link.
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
   * Builds a slash-separated path for tab tooltips from the node's ancestors, skipping the root.
   * For example, root > A > B > C gives "/A/B/C", a bare root gives "" and a null node gives null.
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
   * Decides whether a right press should replace the selection. With zero or one selected node it
   * does. With several, it does only when the pressed node lies outside them: with X and Y
   * selected, a right press on Y keeps both, and one on Z selects Z alone.
   */
  private boolean shouldChangeTreeSelection(MouseEvent e) {
    if (getTree().getSelectionCount() <= 1)
      return true;

    // getPathForLocation is not null-checked here; processMousePressed calls this only after
    // confirming a path exists at the press point.
    DefaultMutableTreeNode mouseNode =
      (DefaultMutableTreeNode)getTree().getPathForLocation(e.getX(),
        e.getY()).getLastPathComponent();
    TreePath[] paths = getTree().getSelectionPaths();
    // Nodes are compared by identity, so only the very node instance already in the selection
    // keeps it.
    for (int i = 0; i < paths.length; i++) {
      DefaultMutableTreeNode selNode =
        (DefaultMutableTreeNode)paths[i].getLastPathComponent();
      if (mouseNode == selNode) {
        return false;
      }
    }

    return true;
  }

  /**
   * Creates the single validation listener shared by all Validate and Validate all items.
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
   * Each listener is an anonymous class that forwards its event to the matching *_actionPerformed
   * method, so menu items reach the handlers through these fields. The tile layer listeners are
   * created here as well.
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
   * Theme listeners forward in the same way; the last six serve the single-theme popup.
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
   * Style listeners; three of them call handlers that declare OMSException.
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
            // An OMSException from the handler is caught and dropped here, so the menu action ends
            // without a message.
            try {
              openStyle_actionPerformed(e);
            } catch (OMSException e1) {
            }
          }
        };
    duplicateStyle =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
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
            try {
              renameStyle_actionPerformed(e);
            } catch (OMSException e1) {
            }
          }
        };    
  }

  
  /**
   * Each item is added to its popup, labelled from MessagesBundle and bound to a listener field
   * that must already be set; the order of the add calls is the order shown in the popup.
   */
  private void createBaseMapMenuItems() {
    mainBaseMap.add(basemapNew);
    basemapNew.setText(MessagesBundle.getMessage("Create"));
    basemapNew.addActionListener(newBaseMap);
    mainBaseMap.add(basemapsValidate);
    basemapsValidate.setText(MessagesBundle.getMessage("Validate_all"));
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

    itemBaseMap.add(basemapCache);
    basemapCache.setText(MessagesBundle.getMessage("Create_tile_layer"));
    basemapCache.addActionListener(newCacheMap);

    // Separators split the item popup into edit actions, then preview and copy, then delete.
    itemBaseMap.addSeparator();
    itemBaseMap.add(basemapPreview);
    basemapPreview.setText(MessagesBundle.getMessage("Preview"));
    basemapPreview.addActionListener(previewBaseMap);
    itemBaseMap.add(basemapCopyXML);
    basemapCopyXML.setText(MessagesBundle.getMessage("Copy_xml"));
    basemapCopyXML.addActionListener(copyxmlBaseMap);
    // Copy XML is shown but disabled.
    basemapCopyXML.setEnabled(false);

    itemBaseMap.addSeparator();
    itemBaseMap.add(basemapDelete);
    basemapDelete.setText(MessagesBundle.getMessage("Delete"));
    basemapDelete.addActionListener(deleteBaseMap);
  }

  /**
   * Tile layer popups: the category popup creates internal or external layers, and the item popup
   * opens, builds an application, renames, validates and deletes.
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

    /**
     * Manage Theme category pop-up menu items.
     **/
    private void createThemeMenuItems()
    {
        // The theme category popup holds the themesCreate submenu; the per-kind items added to it
        // are the same JMenuItem fields that setThemeMenuStatus toggles.
        this.mainTheme.add(this.themesCreate);
        this.themesCreate.setText(MessagesBundle.getMessage("Create"));

        this.mainTheme.add(this.themesValidate);
        this.themesValidate.setText(MessagesBundle.getMessage("Validate_all"));
        this.themesValidate.addActionListener(this.metadataValidate);

        this.themesCreate.add(this.annothemeNew);
        this.annothemeNew.setText(MessagesBundle.getMessage("Annotation_theme"));
        this.annothemeNew.addActionListener(this.newAnnoTheme);
        
        this.themesCreate.add(this.customgeomthemeNew);
        this.customgeomthemeNew.setText(MessagesBundle.getMessage("Custom_geometry_theme"));
        this.customgeomthemeNew.addActionListener(this.newCustomGeomTheme);

        this.themesCreate.add(this.geomthemeNew);
        this.geomthemeNew.setText(MessagesBundle.getMessage("Geometry_theme"));
        this.geomthemeNew.addActionListener(this.newGeomTheme);

        this.themesCreate.add(this.georthemeNew);
        this.georthemeNew.setText(MessagesBundle.getMessage("Georaster_theme"));
        this.georthemeNew.addActionListener(this.newGeorTheme);
        
        this.themesCreate.add(this.imgthemeNew);
        this.imgthemeNew.setText(MessagesBundle.getMessage("Image_theme"));
        this.imgthemeNew.addActionListener(this.newImgTheme);
       
        this.themesCreate.add(this.lrsthemeNew);
        this.lrsthemeNew.setText(MessagesBundle.getMessage("Lrs_theme"));
        this.lrsthemeNew.addActionListener(this.newLrsTheme);

        this.themesCreate.add(this.netthemeNew);
        this.netthemeNew.setText(MessagesBundle.getMessage("Network_theme"));
        this.netthemeNew.addActionListener(this.newNetTheme);

        this.themesCreate.add(this.topothemeNew);
        this.topothemeNew.setText(MessagesBundle.getMessage("Topology_theme"));
        this.topothemeNew.addActionListener(this.newTopoTheme);

        this.themesCreate.add(this.wfsthemeNew);
        this.wfsthemeNew.setText(MessagesBundle.getMessage("Wfs_theme"));
        this.wfsthemeNew.addActionListener(this.newWfsTheme);

        this.themesCreate.add(this.wmsthemeNew);
        this.wmsthemeNew.setText(MessagesBundle.getMessage("Wms_theme"));
        this.wmsthemeNew.addActionListener(this.newWmsTheme);
        
        this.themesCreate.add(this.wmtsthemeNew);
        this.wmtsthemeNew.setText(MessagesBundle.getMessage("Wmts_theme"));
        this.wmtsthemeNew.addActionListener(this.newWmtsTheme);
        
        // Each per-kind theme category popup gets its own Create and Validate all items, bound to
        // the same listeners as the submenu entries.
        this.annothemeMenu.add(this.createAnnoTheme);
        this.createAnnoTheme.setText(MessagesBundle.getMessage("Create"));
        this.createAnnoTheme.addActionListener(this.newAnnoTheme);

        this.annothemeMenu.add(this.validateAnnoThemes);
        this.validateAnnoThemes.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateAnnoThemes.addActionListener(this.metadataValidate);

        this.customgeomthemeMenu.add(this.createCustomGeomTheme);
        this.createCustomGeomTheme.setText(MessagesBundle.getMessage("Create"));
        this.createCustomGeomTheme.addActionListener(this.newCustomGeomTheme);

        this.customgeomthemeMenu.add(this.validateCustomGeomThemes);
        this.validateCustomGeomThemes.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateCustomGeomThemes.addActionListener(this.metadataValidate);
        
        this.geomthemeMenu.add(this.createGeomTheme);
        this.createGeomTheme.setText(MessagesBundle.getMessage("Create"));
        this.createGeomTheme.addActionListener(this.newGeomTheme);

        this.geomthemeMenu.add(this.validateGeomThemes);
        this.validateGeomThemes.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateGeomThemes.addActionListener(this.metadataValidate);

        this.georthemeMenu.add(this.createGeorTheme);
        this.createGeorTheme.setText(MessagesBundle.getMessage("Create"));
        this.createGeorTheme.addActionListener(this.newGeorTheme);

        this.georthemeMenu.add(this.validateGeorThemes);
        this.validateGeorThemes.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateGeorThemes.addActionListener(this.metadataValidate);
        
        this.imgthemeMenu.add(this.createImgTheme);
        this.createImgTheme.setText(MessagesBundle.getMessage("Create"));
        this.createImgTheme.addActionListener(this.newImgTheme);

        this.imgthemeMenu.add(this.validateImgThemes);
        this.validateImgThemes.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateImgThemes.addActionListener(this.metadataValidate);
        
        this.lrsthemeMenu.add(this.createLrsTheme);
        this.createLrsTheme.setText(MessagesBundle.getMessage("Create"));
        this.createLrsTheme.addActionListener(this.newLrsTheme);

        this.lrsthemeMenu.add(this.validateLrsThemes);
        this.validateLrsThemes.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateLrsThemes.addActionListener(this.metadataValidate);
        
        this.netthemeMenu.add(this.createNetTheme);
        this.createNetTheme.setText(MessagesBundle.getMessage("Create"));
        this.createNetTheme.addActionListener(this.newNetTheme);

        this.netthemeMenu.add(this.validateNetThemes);
        this.validateNetThemes.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateNetThemes.addActionListener(this.metadataValidate);

        this.topothemeMenu.add(this.createTopoTheme);
        this.createTopoTheme.setText(MessagesBundle.getMessage("Create"));
        this.createTopoTheme.addActionListener(this.newTopoTheme);

        this.topothemeMenu.add(this.validateTopoThemes);
        this.validateTopoThemes.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateTopoThemes.addActionListener(this.metadataValidate);

        this.wfsthemeMenu.add(this.createWfsTheme);
        this.createWfsTheme.setText(MessagesBundle.getMessage("Create"));
        this.createWfsTheme.addActionListener(this.newWfsTheme);

        this.wfsthemeMenu.add(this.validateWfsThemes);
        this.validateWfsThemes.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateWfsThemes.addActionListener(this.metadataValidate);

        this.wmsthemeMenu.add(this.createWmsTheme);
        this.createWmsTheme.setText(MessagesBundle.getMessage("Create"));
        this.createWmsTheme.addActionListener(this.newWmsTheme);

        this.wmsthemeMenu.add(this.validateWmsThemes);
        this.validateWmsThemes.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateWmsThemes.addActionListener(this.metadataValidate);
        
        this.wmtsthemeMenu.add(this.createWmtsTheme);
        this.createWmtsTheme.setText(MessagesBundle.getMessage("Create"));
        this.createWmtsTheme.addActionListener(this.newWmtsTheme);
        
        this.wmtsthemeMenu.add(this.validateWmtsThemes);
        this.validateWmtsThemes.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateWmtsThemes.addActionListener(this.metadataValidate);

        // The single-theme popup is grouped by separators like the base map one, and its Copy XML
        // item is disabled.
        this.itemTheme.add(this.themeOpen);
        this.themeOpen.setText(MessagesBundle.getMessage("Open"));
        this.themeOpen.addActionListener(this.openTheme);

        this.itemTheme.add(this.themeDuplicate);
        this.themeDuplicate.setText(MessagesBundle.getMessage("Duplicate"));
        this.themeDuplicate.addActionListener(this.duplicateTheme);

        this.itemTheme.add(this.themeRename);
        this.themeRename.setText(MessagesBundle.getMessage("Rename_metadata"));
        this.themeRename.addActionListener(this.renameTheme);

        this.itemTheme.add(this.themeValidate);
        this.themeValidate.setText(MessagesBundle.getMessage("Validate"));
        this.themeValidate.addActionListener(this.metadataValidate);

        this.itemTheme.addSeparator();

        this.itemTheme.add(this.themePreview);
        this.themePreview.setText(MessagesBundle.getMessage("Preview"));
        this.themePreview.addActionListener(this.previewTheme);

        this.itemTheme.add(this.themeCopyXML);
        this.themeCopyXML.setText(MessagesBundle.getMessage("Copy_xml"));
        this.themeCopyXML.addActionListener(this.copyxmlTheme);
        this.themeCopyXML.setEnabled(false);

        this.itemTheme.addSeparator();

        this.itemTheme.add(this.themeDelete);
        this.themeDelete.setText(MessagesBundle.getMessage("Delete"));
        this.themeDelete.addActionListener(this.deleteTheme);
    }

    /**
     * Manage Style category pop-up menu items.
     **/
    private void createStyleMenuItems()
    {
        // Style category popup; the Create submenu lists area, color, line, marker and text before
        // advanced.
        this.mainStyle.add(this.stylesCreate);
        this.stylesCreate.setText(MessagesBundle.getMessage("Create"));

        this.mainStyle.add(this.stylesValidate);
        this.stylesValidate.setText(MessagesBundle.getMessage("Validate_all"));
        this.stylesValidate.addActionListener(this.metadataValidate);

        this.stylesCreate.add(this.areastyleNew);
        this.areastyleNew.setText(MessagesBundle.getMessage("Area_style"));
        this.areastyleNew.addActionListener(this.newAreaStyle);

        this.stylesCreate.add(this.colorstyleNew);
        this.colorstyleNew.setText(MessagesBundle.getMessage("Color_style"));
        this.colorstyleNew.addActionListener(this.newColorStyle);

        this.stylesCreate.add(this.linestyleNew);
        this.linestyleNew.setText(MessagesBundle.getMessage("Line_style"));
        this.linestyleNew.addActionListener(this.newLineStyle);

        this.stylesCreate.add(this.markerstyleNew);
        this.markerstyleNew.setText(MessagesBundle.getMessage("Marker_style"));
        this.markerstyleNew.addActionListener(this.newMarkerStyle);

        this.stylesCreate.add(this.textstyleNew);
        this.textstyleNew.setText(MessagesBundle.getMessage("Text_style"));
        this.textstyleNew.addActionListener(this.newTextStyle);

        this.stylesCreate.add(this.advstyleNew);
        this.advstyleNew.setText(MessagesBundle.getMessage("Advanced_style"));
        this.advstyleNew.addActionListener(this.newAdvStyle);

        // Per-kind style popups, each with its own Create and Validate all items.
        this.advstyleMenu.add(this.createAdvStyle);
        this.createAdvStyle.setText(MessagesBundle.getMessage("Create"));
        this.createAdvStyle.addActionListener(this.newAdvStyle);

        this.advstyleMenu.add(this.validateAdvStyles);
        this.validateAdvStyles.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateAdvStyles.addActionListener(this.metadataValidate);

        this.areastyleMenu.add(this.createAreaStyle);
        this.createAreaStyle.setText(MessagesBundle.getMessage("Create"));
        this.createAreaStyle.addActionListener(this.newAreaStyle);

        this.areastyleMenu.add(this.validateAreaStyles);
        this.validateAreaStyles.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateAreaStyles.addActionListener(this.metadataValidate);

        this.colorstyleMenu.add(this.createColorStyle);
        this.createColorStyle.setText(MessagesBundle.getMessage("Create"));
        this.createColorStyle.addActionListener(this.newColorStyle);

        this.colorstyleMenu.add(this.validateColorStyles);
        this.validateColorStyles.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateColorStyles.addActionListener(this.metadataValidate);

        this.linestyleMenu.add(this.createLineStyle);
        this.createLineStyle.setText(MessagesBundle.getMessage("Create"));
        this.createLineStyle.addActionListener(this.newLineStyle);

        this.linestyleMenu.add(this.validateLineStyles);
        this.validateLineStyles.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateLineStyles.addActionListener(this.metadataValidate);

        this.markerstyleMenu.add(this.createMarkerStyle);
        this.createMarkerStyle.setText(MessagesBundle.getMessage("Create"));
        this.createMarkerStyle.addActionListener(this.newMarkerStyle);

        this.markerstyleMenu.add(this.validateMarkerStyles);
        this.validateMarkerStyles.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateMarkerStyles.addActionListener(this.metadataValidate);

        this.textstyleMenu.add(this.createTextStyle);
        this.createTextStyle.setText(MessagesBundle.getMessage("Create"));
        this.createTextStyle.addActionListener(this.newTextStyle);

        this.textstyleMenu.add(this.validateTextStyles);
        this.validateTextStyles.setText(MessagesBundle.getMessage("Validate_all"));
        this.validateTextStyles.addActionListener(this.metadataValidate);

        // Single-style popup, also shown for font items; unlike the theme popup it has no Preview
        // item.
        this.itemStyle.add(this.styleOpen);
        this.styleOpen.setText(MessagesBundle.getMessage("Open"));
        this.styleOpen.addActionListener(this.openStyle);

        this.itemStyle.add(this.styleDuplicate);
        this.styleDuplicate.setText(MessagesBundle.getMessage("Duplicate"));
        this.styleDuplicate.addActionListener(this.duplicateStyle);

        this.itemStyle.add(this.styleRename);
        this.styleRename.setText(MessagesBundle.getMessage("Rename_metadata"));
        this.styleRename.addActionListener(this.renameStyle);

        this.itemStyle.add(this.styleValidate);
        this.styleValidate.setText(MessagesBundle.getMessage("Validate"));
        this.styleValidate.addActionListener(this.metadataValidate);

        this.itemStyle.addSeparator();

        this.itemStyle.add(this.styleCopyXML);
        this.styleCopyXML.setText(MessagesBundle.getMessage("Copy_xml"));
        this.styleCopyXML.addActionListener(this.copyxmlStyle);
        this.styleCopyXML.setEnabled(false);

        this.itemStyle.addSeparator();

        this.itemStyle.add(this.styleDelete);
        this.styleDelete.setText(MessagesBundle.getMessage("Delete"));
        this.styleDelete.addActionListener(this.deleteStyle);
    }

    /**
     * Manage TTF category pop-up menu items.
     **/
    private void createTTFMenuItems()
    {
        // The font category popup holds only Validate all.
        this.mainTTF.add(this.ttfsValidate);
        this.ttfsValidate.setText(MessagesBundle.getMessage("Validate_all"));
        this.ttfsValidate.addActionListener(this.metadataValidate);
    }

    /**
     * Display a warning message.
     *
     * @param message message
     */
    private void showWarningMessage(String message)
    {
        // A null message is skipped without a dialog; otherwise a warning dialog titled
        // Warning_message opens over the main application.
        if (message == null)
            return;

        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      message,
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Display an error message.
     *
     * @param message message
     */
    private void showErrorMessage(String message)
    {
        // A null message is skipped; otherwise an error dialog titled Error_message opens over the
        // main application.
        if (message == null)
            return;

        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      message,
                                      MessagesBundle.getMessage("Error_message"),
                                      JOptionPane.ERROR_MESSAGE);
    }

    
    /**
     * Enables theme creation entries by database type. For "JAVADB", matched ignoring case, only
     * custom geometry and geometry themes can be created; any other value, including null, enables
     * all eleven kinds. Both the Create submenu items and the per-category Create items are set,
     * so the two routes agree.
     */
    public void setThemeMenuStatus(String dbType) {
    	  if (dbType!=null && dbType.equalsIgnoreCase("JAVADB")) {
          	this.annothemeNew.setEnabled(false);
          	this.customgeomthemeNew.setEnabled(true);
          	this.geomthemeNew.setEnabled(true);
          	this.georthemeNew.setEnabled(false);
          	this.imgthemeNew.setEnabled(false);
          	this.lrsthemeNew.setEnabled(false);
          	this.netthemeNew.setEnabled(false);
          	this.topothemeNew.setEnabled(false);
          	this.wfsthemeNew.setEnabled(false);
          	this.wmsthemeNew.setEnabled(false);
          	this.wmtsthemeNew.setEnabled(false);
              
          	this.createAnnoTheme.setEnabled(false);
          	this.createCustomGeomTheme.setEnabled(true);
          	this.createGeomTheme.setEnabled(true);
          	this.createGeorTheme.setEnabled(false);
          	this.createImgTheme.setEnabled(false);
          	this.createLrsTheme.setEnabled(false);
          	this.createNetTheme.setEnabled(false);
          	this.createTopoTheme.setEnabled(false);
          	this.createWfsTheme.setEnabled(false);
          	this.createWmsTheme.setEnabled(false);
          	this.createWmtsTheme.setEnabled(false);
          }else {
          	this.annothemeNew.setEnabled(true);
          	this.customgeomthemeNew.setEnabled(true);
          	this.geomthemeNew.setEnabled(true);
          	this.georthemeNew.setEnabled(true);
          	this.imgthemeNew.setEnabled(true);
          	this.lrsthemeNew.setEnabled(true);
          	this.netthemeNew.setEnabled(true);
          	this.topothemeNew.setEnabled(true);
          	this.wfsthemeNew.setEnabled(true);
          	this.wmsthemeNew.setEnabled(true);
          	this.wmtsthemeNew.setEnabled(true);
              
          	this.createAnnoTheme.setEnabled(true);
          	this.createCustomGeomTheme.setEnabled(true);
          	this.createGeomTheme.setEnabled(true);
          	this.createGeorTheme.setEnabled(true);
          	this.createImgTheme.setEnabled(true);
          	this.createLrsTheme.setEnabled(true);
          	this.createNetTheme.setEnabled(true);
          	this.createTopoTheme.setEnabled(true);
          	this.createWfsTheme.setEnabled(true);
          	this.createWmsTheme.setEnabled(true);
          	this.createWmtsTheme.setEnabled(true);
          }
    }
    
}
