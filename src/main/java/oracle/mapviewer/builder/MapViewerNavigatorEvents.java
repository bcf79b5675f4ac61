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

/**
 * Event manager for the map builder's navigator tree. It registers itself with the pane, refreshes
 * the GUI status on every expand or collapse, and builds the per-node popup menus and their
 * actions.
 */
public class MapViewerNavigatorEvents extends TreeEventManager
{
	public MapViewerNavigatorEvents( MapViewerNavigator treePane )
	{
		super( treePane );
		
		// Hands this manager to the pane before the constructor has finished. All field
		// initializers below have already run by this point, because Java runs them right after
		// super() returns.
		treePane.setEventManager( this );
		// Expanding or collapsing a node changes what is visible, so both events request the same
		// GUI status refresh. The cast assumes the main application is a MapBuilder; any other
		// type throws ClassCastException on the first expand or collapse.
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
		
		// Every ActionListener field starts as null. Any menu item that is bound to one of those
		// fields must therefore be wired after these four calls, not before.
		createBaseMapActionListeners();
		createThemeActionListeners();
		createStyleActionListeners();
		createValidationActionListeners();
		
		// The menu item and popup fields are already non-null here, because field initializers run
		// before this constructor body.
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
	 */
	private JPopupMenu mainBaseMap = new JPopupMenu();
	private JMenuItem basemapNew = new JMenuItem(  );
	private JMenuItem basemapsValidate = new JMenuItem(  );
	private JPopupMenu itemBaseMap = new JPopupMenu();
	
	private JMenuItem basemapOpen = new JMenuItem();
	private JMenuItem basemapDuplicate = new JMenuItem();
	private JMenuItem basemapPreview = new JMenuItem();
	private JMenuItem basemapCopyXML = new JMenuItem();
	/**
	 * Each delete entry asks Icons for "delete.png" on its own. The base map, map cache, theme and
	 * style delete items all show that same image.
	 */
	private JMenuItem basemapDelete = new JMenuItem(Icons.getIcon("delete.png"));
	private JMenuItem basemapCache = new JMenuItem();
	private JMenuItem basemapRename = new JMenuItem();
	private JMenuItem basemapValidate = new JMenuItem(  );
	
	private JPopupMenu mainMapCache = new JPopupMenu();
	
	private JMenuItem mapcacheNew = new JMenuItem(  );
	private JMenuItem mapcacheNewExternal = new JMenuItem(  );
	private JMenuItem mapcachesValidate = new JMenuItem(  );
	private JPopupMenu itemMapCache = new JPopupMenu();
	private JMenuItem mapcacheOpen = new JMenuItem();
	private JMenuItem appBuilder = new JMenuItem();	
	private JMenuItem mapcacheDelete = new JMenuItem(Icons.getIcon("delete.png"));
	private JMenuItem mapcacheRename = new JMenuItem();
	private JMenuItem mapcacheValidate = new JMenuItem(  );
	
	private JPopupMenu mainTheme = new JPopupMenu();
	/**
	 * A JMenu rather than a JMenuItem, so the theme create entries can be grouped under it as a
	 * submenu.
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
	
	private JPopupMenu itemTheme = new JPopupMenu();
	private JMenuItem themeOpen = new JMenuItem();
	private JMenuItem themeDuplicate = new JMenuItem();
	private JMenuItem themePreview = new JMenuItem();
	private JMenuItem themeCopyXML = new JMenuItem();
	private JMenuItem themeDelete = new JMenuItem(Icons.getIcon("delete.png"));
	private JMenuItem themeRename = new JMenuItem();
	private JMenuItem themeValidate = new JMenuItem(  );

	private JPopupMenu mainStyle = new JPopupMenu();
	/**
	 * A submenu, like themesCreate, that is meant to hold the per-type style create entries.
	 */
	private JMenu stylesCreate = new JMenu(  );
	private JMenuItem stylesValidate = new JMenuItem(  );
	private JMenuItem advstyleNew = new JMenuItem(  );
	private JMenuItem areastyleNew = new JMenuItem(  );
	private JMenuItem colorstyleNew = new JMenuItem(  );
	private JMenuItem linestyleNew = new JMenuItem(  );
	private JMenuItem markerstyleNew = new JMenuItem(  );
	private JMenuItem textstyleNew = new JMenuItem(  );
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

	private JPopupMenu itemStyle = new JPopupMenu();
	private JMenuItem styleOpen = new JMenuItem();
	private JMenuItem styleDuplicate = new JMenuItem();
	private JMenuItem styleCopyXML = new JMenuItem();
	private JMenuItem styleDelete = new JMenuItem(Icons.getIcon("delete.png"));
	private JMenuItem styleRename = new JMenuItem();
	private JMenuItem styleValidate = new JMenuItem(  );	
	
	private JPopupMenu mainTTF = new JPopupMenu();
	private JMenuItem ttfsValidate = new JMenuItem(  );
	
	/**
	 * Listener fields stay null until the create*ActionListeners methods called from the
	 * constructor assign them.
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

	/**
	 * Left empty so that dragging in the navigator has no effect.
	 */
	@Override
	public void processMouseDragged( MouseEvent e )
	{
	}

	/**
	 * Left empty, so pointer entry triggers nothing.
	 */
	@Override
	public void processMouseEntered( MouseEvent e )
	{
	}

	/**
	 * Left empty, so pointer exit triggers nothing.
	 */
	@Override
	public void processMouseExited( MouseEvent m )
	{
	}

	/**
	 * Left empty, so pointer movement over the tree triggers nothing.
	 */
	@Override
	public void processMouseMoved( MouseEvent e )
	{
	}
    
}
