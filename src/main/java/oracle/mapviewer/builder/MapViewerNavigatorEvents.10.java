package oracle.mapviewer.builder;
import java.awt.event.ActionListener;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * Builds the right-click popup menus for the theme, style and TTF category nodes and for single
 * theme and style nodes, and wires each item to one of the listener fields below. A Swing
 * component can have only one parent, so every popup gets its own Create and Validate item
 * instances even when they share text and listener.
 */
public class MapViewerNavigatorEvents extends TreeEventManager
{
    private JPopupMenu mainTheme = new JPopupMenu();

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
    private JMenuItem createAnnoTheme = new JMenuItem();
    private JMenuItem validateAnnoThemes = new JMenuItem();
    
    private JPopupMenu customgeomthemeMenu = new JPopupMenu();
    private JMenuItem createCustomGeomTheme = new JMenuItem();
    private JMenuItem validateCustomGeomThemes = new JMenuItem();

    private JPopupMenu geomthemeMenu = new JPopupMenu();
    private JMenuItem createGeomTheme = new JMenuItem();
    private JMenuItem validateGeomThemes = new JMenuItem();

    private JPopupMenu georthemeMenu = new JPopupMenu();
    private JMenuItem createGeorTheme = new JMenuItem();
    private JMenuItem validateGeorThemes = new JMenuItem();
    
    private JPopupMenu imgthemeMenu = new JPopupMenu();
    private JMenuItem createImgTheme = new JMenuItem();
    private JMenuItem validateImgThemes = new JMenuItem();
       
    private JPopupMenu lrsthemeMenu = new JPopupMenu();
    private JMenuItem createLrsTheme = new JMenuItem();
    private JMenuItem validateLrsThemes = new JMenuItem();
    
    private JPopupMenu netthemeMenu = new JPopupMenu();
    private JMenuItem createNetTheme = new JMenuItem();
    private JMenuItem validateNetThemes = new JMenuItem();
        
    private JPopupMenu topothemeMenu = new JPopupMenu();
    private JMenuItem createTopoTheme = new JMenuItem();
    private JMenuItem validateTopoThemes = new JMenuItem();

    private JPopupMenu wfsthemeMenu = new JPopupMenu();
    private JMenuItem createWfsTheme = new JMenuItem();
    private JMenuItem validateWfsThemes = new JMenuItem();
    
    private JPopupMenu wmsthemeMenu = new JPopupMenu();
    private JMenuItem createWmsTheme = new JMenuItem();
    private JMenuItem validateWmsThemes = new JMenuItem();
    
    private JPopupMenu wmtsthemeMenu = new JPopupMenu();
    private JMenuItem createWmtsTheme = new JMenuItem();
    private JMenuItem validateWmtsThemes = new JMenuItem();

    private JPopupMenu itemTheme = new JPopupMenu();
    private JMenuItem themeOpen = new JMenuItem();
    private JMenuItem themeDuplicate = new JMenuItem();
    private JMenuItem themePreview = new JMenuItem();
    private JMenuItem themeCopyXML = new JMenuItem();
    private JMenuItem themeDelete = new JMenuItem(Icons.getIcon("delete.png"));
    private JMenuItem themeRename = new JMenuItem();
    private JMenuItem themeValidate = new JMenuItem();

    private JPopupMenu mainStyle = new JPopupMenu();

    private JMenu stylesCreate = new JMenu();
    private JMenuItem stylesValidate = new JMenuItem();

    private JMenuItem advstyleNew = new JMenuItem();
    private JMenuItem areastyleNew = new JMenuItem();
    private JMenuItem colorstyleNew = new JMenuItem();
    private JMenuItem linestyleNew = new JMenuItem();
    private JMenuItem markerstyleNew = new JMenuItem();
    private JMenuItem textstyleNew = new JMenuItem();

    private JPopupMenu advstyleMenu = new JPopupMenu();

    /**
     * These listeners start as null and are registered by reference when the create methods run.
     * They must be assigned before those methods are called, because assigning a field later does
     * not reach items that were already wired. Swing ignores a null listener, so such an item
     * shows but does nothing when clicked.
     */
    private ActionListener metadataValidate = null;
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

    /**
     * Manage Theme category pop-up menu items.
     **/
    private void createThemeMenuItems()
    {
        this.mainTheme.add(this.themesCreate);
        this.themesCreate.setText(MessagesBundle.getMessage("Create"));

        this.mainTheme.add(this.themesValidate);
        this.themesValidate.setText(MessagesBundle.getMessage("Validate_all"));
        // The same metadataValidate listener is shared by every Validate and Validate all item in
        // this class, so one listener object handles all of them.
        this.themesValidate.addActionListener(this.metadataValidate);

        // Items appear in the order they are added, so this order is the order shown in the Create
        // submenu.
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
        
        // Each theme category node has its own popup with only Create and Validate all. Create
        // reuses the listener of the matching entry in the Create submenu, so both menus start the
        // same action.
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

        // This popup is for a single theme node. Separators split it into three groups: open,
        // duplicate, rename and validate; then preview and copy XML; then delete on its own.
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
        // Copy XML starts disabled. It stays greyed out until something enables it.
        this.themeCopyXML.setEnabled(false);

        this.itemTheme.addSeparator();

        // Delete was built with an icon, and setText keeps that icon next to the label.
        this.itemTheme.add(this.themeDelete);
        this.themeDelete.setText(MessagesBundle.getMessage("Delete"));
        this.themeDelete.addActionListener(this.deleteTheme);
    }

    /**
     * Manage Style category pop-up menu items.
     **/
    private void createStyleMenuItems()
    {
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

        // The advanced style entry is added last, so it sits at the bottom of the Create submenu
        // after the basic style kinds.
        this.stylesCreate.add(this.advstyleNew);
        this.advstyleNew.setText(MessagesBundle.getMessage("Advanced_style"));
        this.advstyleNew.addActionListener(this.newAdvStyle);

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

        // The single style popup has no Preview entry, so the two separators enclose only Copy
        // XML.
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
        // Like Copy XML for themes, this item starts disabled.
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
        if (message == null)
            return;

        // showMessageDialog blocks the calling thread until the user dismisses the dialog.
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
        if (message == null)
            return;

        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      message,
                                      MessagesBundle.getMessage("Error_message"),
                                      JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Enables the theme creation items for the given database type. Null or any value other than
     * JAVADB (compared without regard to case) enables every theme type. For JAVADB only custom
     * geometry and geometry themes stay enabled. Validate items are never touched here.
     */
    public void setThemeMenuStatus(String dbType) {
    	  if (dbType!=null && dbType.equalsIgnoreCase("JAVADB")) {
          	// The Create submenu items and the per-category create items are switched in two
          	// parallel lists. A new theme type must be added to both lists in both branches, or
          	// the two menus will disagree.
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
          	// Every item is set back to enabled explicitly, so switching from JAVADB to another
          	// type undoes the restrictions from the branch above.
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
