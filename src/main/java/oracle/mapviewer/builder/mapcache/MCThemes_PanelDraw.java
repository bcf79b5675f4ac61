/*
 * Shows a preview map of the selected tile-layer themes in a Swing panel and turns mouse, wheel
 * and toolbar input into render requests. Each request (refresh, zoom, box zoom, pan) runs as a
 * MapperThread that builds a new DBMapMaker on the data source, adds the selected themes whose
 * zoom range covers the current level, and renders either at the scale of that level around the
 * center-panel center or at full extent. The finished image goes back to the event thread through
 * UiUpdater. Center, zoomLevel, mapImage, the last rendered SRID and extent, and the binding
 * values are fields that the thread and the handlers share; currentAction keeps a second render
 * from starting while one runs. The panel also identifies features under a click or box,
 * highlights a chosen geometry, edits binding values for feature conditions, clears geometry
 * caches and records view preferences. The toolbar, center panel, themes panel and
 * bounds-and-scales panel must all be set before the first render.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.BindingParametersPanel;
import oracle.mapviewer.builder.control.LocalePanel;
import oracle.mapviewer.builder.control.SpatialPanel;
import oracle.mapviewer.builder.control.ThemeAttributesPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.TextFieldPanel;
import oracle.mapviewer.share.ArrayParameter;
import oracle.mapviewer.share.NorthArrow;
import oracle.mapviewer.share.ScaleBar;
import oracle.mapviewer.share.util.LogFactory;
import oracle.mapviewer.share.util.SharedUtils;
import oracle.sdovis.AnnotationTextTheme;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.CustomGeomTheme;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.DynamicGeometryTheme;
import oracle.sdovis.GeoRasterTheme;
import oracle.sdovis.ImageTheme;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LRSTheme;
import oracle.sdovis.Legend;
import oracle.sdovis.MapCacheTheme;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.VectorRenderer;
import oracle.sdovis.VisContext;
import oracle.sdovis.WFSTheme;
import oracle.sdovis.WMSMapTheme;
import oracle.sdovis.WMTSTheme;
import oracle.sdovis.XFViewPort;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.AnnotationTextThemeDefinition;
import oracle.sdovis.theme.CustomGeomThemeProducer;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.GeoRasterThemeDefinition;
import oracle.sdovis.theme.LRSThemeProducer;
import oracle.sdovis.theme.NetworkThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.TopologyThemeDefinition;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;

/////////////////////////////////////////////////////////////////////////////////
// Class Declaration
/////////////////////////////////////////////////////////////////////////////////

public class MCThemes_PanelDraw extends JPanel
{
  
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  
/////////////////////////////////////////////////////////////////////////////////
// 1b:Instance Variables
/////////////////////////////////////////////////////////////////////////////////

  protected Image mapImage = null;
  /**
   * Navigation toolbar; its current action decides what mouse events do. It must be set through
   * setToolPanel before setSpatialPanel is called or any render starts, since both use it without
   * a null check.
   */
  protected MCThemes_toolbarNavigation toolbar = null;
  /**
   * Center and zoom-level panel. mapRun reads the center text and selected level from it, and the
   * zoom handlers write the new level into it before a render starts.
   */
  protected MCThemes_PanelCenterXYZoom panelCenterXYZoom = null;
  /**
   * Map engine of the last render. mapRun replaces it with a new instance on every render, so
   * references to an older instance are not refreshed; it stays null when creation fails.
   */
  protected DBMapMaker mapMaker  = null;
  protected String dataSource = null;
  /**
   * Render thread that is running or ran last. Every entry point that starts a render returns
   * early while this exists and is not done.
   */
  protected MapperThread currentAction = null;
  /**
   * Set when a resize aborts a running render; UiUpdater clears it and starts a fresh render once
   * the aborted one has reported back.
   */
  private boolean rerunAfterResize = false;
   // Tile Layer SRID
  private int tlSRID = 0;
  
  /**
   * When set, the legend menu and legend overlay, the right-click binding menu, preference
   * tracking and the binding checks before zoom and pan are all switched off.
   */
  protected SpatialPanel sptPanel = null;

  //drag-zoom, pan
  protected int QWxl=0, QWxh=0, QWyl=0, QWyh=0;
  protected boolean boxQuery = false;
  private double ratioScale = -1;
  
  //current center
  protected double centerX = Double.NaN;
  protected double centerY = Double.NaN;
  /**
   * Index into the scale list of the bounds panel; -1 means no level, and initializeData then adds
   * every selected theme whatever its level range.
   */
  private int zoomLevel = -1;
  /**
   * Scale of zoomLevel, taken from the scale list by setMapScale; it keeps its previous value when
   * the level is out of range.
   */
  private double mapScale = -1;

  protected double zoomFactor = 1.5;
  protected GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * startDrag, startDragX/Y and lastDragX/Y track one press-drag-release gesture. lastDrag stays
   * -1 until the mouse moves, which keeps a release without motion from panning or erasing a
   * rectangle.
   */
  protected boolean startDrag = false;
  protected int startDragX = 0;
  protected int startDragY = 0;
  protected int lastDragX = -1;
  protected int lastDragY = -1;
  protected boolean inited = false;//meaning a display/render is done
  /**
   * Values for the binding variables of the feature conditions, in the order of rulesbdParNames.
   * They are consumed in that order across all rules when conditions are built for identify.
   */
  protected Object[] bindingParameters = null;
  /**
   * Number of binding variables counted in the current rules or query; zero disables editing and
   * makes editBindingParameters return true at once.
   */
  protected int rulesbdPar = 0;
  protected String[] rulesbdParNames = null;
  protected JPopupMenu bdparMenu = new JPopupMenu();
  protected JMenuItem edbdparItem = new JMenuItem();
  protected JMenuItem clearbdparItem = new JMenuItem();
  protected boolean canuseRatioScale = true;
  /**
   * Rotation passed to the vis context and shown in the status bar when non-zero; a full-extent
   * render resets it to 0.
   */
  protected double mapRotation = 0;
  /**
   * Thread count given to WMTS themes; it is changed through the concurrent-threads dialog and
   * saved with the theme preferences.
   */
  protected int currentThreads = 8; 
  protected Color backgroundColor = VisContext.DEFAULT_MAP_BACKGROUND;
  protected ImageIcon identifyIcon = Icons.getIcon("identify.gif");
  protected Point identifyPoint = null;
  protected String statusBarText = "";
  /**
   * When true, run leaves the current image on screen while the new one renders. Callers set it
   * just around their call to run, which is enough because run reads it before it returns.
   */
  protected boolean keepMapImage = false;
  protected PreviewChangeListener prvListener = new PreviewChangeListener();
  protected IdentifyChangeListener idListener = new IdentifyChangeListener();
  /**
   * Object chosen in the identify result panel. paintComponent draws it only when it is a
   * JGeometry, and while it is set the identify icon is not drawn.
   */
  protected Object geomTohighlight = null;
  /**
   * Translucent red (alpha 150) fill and stroke for highlighted lines and areas; the constructor
   * widens its stroke to 5.
   */
  protected StyleColor highlightColor = new StyleColor(  new Color(255,   0,   0, 150),
                                                         new Color(255,   0,   0, 150));
  /**
   * SVG star marker for highlighted points, built in the constructor.
   */
  protected StyleMarker highlightMarker = null;
  protected Hashtable<String, Boolean> loadMode = new Hashtable<String, Boolean>();
  protected String userLanguage = null;
  protected ActionListener stopListener = null;
  /**
   * When true, a render keeps the themes already on the map maker and adds the selected ones to
   * them, instead of starting from the selected themes alone.
   */
  protected boolean multiMetadataRendering = false;
  /**
   * Master SRID of the last render that had themes. Identify queries use it, and when the first
   * theme's SRID differs from it the last extent is converted from it.
   */
  protected int lastSRIDrendered = 0;
  /**
   * Query window of the last render, null when that render had no themes.
   */
  protected Rectangle2D lastDataMBR = null;
  /**
   * True while a render started by the previous or next button runs, so that render is not added
   * to the history again.
   */
  protected boolean prevnextAction = false;
  /**
   * Set by a render without a center; MapperThread then records that render in the history with a
   * NaN center and level -1.
   */
  protected boolean fullExtentRendering = false;
  protected JPopupMenu bmapthMenu = new JPopupMenu();
  protected JMenuItem rdscalesItem = new JMenuItem();
  protected JMenuItem lbscalesItem = new JMenuItem();
  protected JPanel metaEditorPanel = null;
  
  
  /**
   * Source of the selected themes; initializeData reads them on every render, so it must be set
   * before the first one.
   */
  MCThemes_PanelAllThemes panelAllThemes = null;
  /**
   * Source of the SRID, the zoom level count and the scale list; every render and every box zoom
   * read it.
   */
  MCThemes_PanelBoundsAndScales panelBoundsAndScales = null;
  
  public void setPanelAllThemes(MCThemes_PanelAllThemes _panelAllThemes)
  {
    panelAllThemes = _panelAllThemes;
  }
  
  public void setPanelBoundsAndScales(MCThemes_PanelBoundsAndScales p)
  {
    panelBoundsAndScales = p;
  }
  
/////////////////////////////////////////////////////////////////////////////////
// 2:Constructors
/////////////////////////////////////////////////////////////////////////////////

  public MCThemes_PanelDraw(String dataSource)
  {
    // Initialize any members
    this.dataSource = dataSource;


    // Highlighted lines and area outlines are drawn 5 units wide.
    highlightColor.setStrokeWidth(5);
    try{
      // Points are highlighted with this SVG star polygon in red, sized 15 by 15 in its style.
      this.highlightMarker = new StyleMarker("<?xml version=\"1.0\" standalone=\"yes\"?>\n"+
                                             "<svg width=\"1in\" height=\"1in\">\n"+
                                             "    <desc/>\n"+
                                             "    <g class=\"marker\" style=\"stroke:#FF0000;stroke-opacity:127;fill:#FF0000;fill-opacity:127;width:15;height:15;font-family:Dialog;font-size:12;font-fill:#FF0000\">\n"+
                                             "        <polygon points=\"138.0,123.0,161.0,198.0,100.0,152.0,38.0,198.0,61.0,123.0,0.0,76.0,76.0,76.0,100.0,0.0,123.0,76.0,199.0,76.0\"/>\n"+
                                             "  </g>\n"+
                                             "</svg>");
      // Without a data source no map maker is created here; setDataSource can create it later. A
      // failure in the marker, the map maker or jbInit is only printed; the later steps of the
      // block are then skipped, so the panel can be left without listeners and with mapMaker null.
      if( dataSource != null )
        mapMaker = new DBMapMaker(dataSource);
      // Initialize GUI
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
    // Dynamic layout is switched off for the whole toolkit, not just this panel: containers are
    // laid out once a resize ends rather than while it is dragged.
    getToolkit().setDynamicLayout(false);
  }


  private class ImageFilter {
    private ResImageFilter m_imageFilter = new ResImageFilter();

    public ImageFilter() {
    }


    public void setTransparentColor(int red, int green, int blue) {
      m_imageFilter.setTransparentColor(red, green, blue);
    }

    public java.awt.Image getFilteredImage(java.awt.Image img) {
      if (img == null)
        return null;
      ImageProducer ip = new FilteredImageSource(img.getSource(), m_imageFilter);
      return Toolkit.getDefaultToolkit().createImage(ip);
    }


    public class ResImageFilter extends RGBImageFilter {
      private int m_rgbMaskColor = 0;//100% transparent

      public ResImageFilter() {
      }


      public void setTransparentColor(int red, int green, int blue) {
        m_rgbMaskColor = (new Color(red, green, blue)).getRGB();
      }

      public int filterRGB(int x, int y, int rgb) {
        if (rgb == m_rgbMaskColor)
          return (0x00ffffff & rgb);
        return rgb;
      }
    }
  }


/////////////////////////////////////////////////////////////////////////////////
// 3:GUI Initializer
/////////////////////////////////////////////////////////////////////////////////

  private void jbInit() throws Exception
  {
    // The preview starts at 500 by 500 with a light blue background and a lowered etched border;
    // the border insets are subtracted from every device size and mouse position later on.
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(500, 500));
    this.setBackground(new Color(166, 202, 240));
    this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

    _mouseListener ml = new _mouseListener();
    // Resizes go to this_componentResized, which aborts a running render and renders again at the
    // new size.
    this.addComponentListener(new ComponentAdapter()
    {
        public void componentResized(ComponentEvent e)
        {
          this_componentResized(e);
        }
    });
    this.addMouseListener(ml);
    this.addMouseMotionListener(ml);

    _mouseWheelListener mwl = new _mouseWheelListener();
    this.addMouseWheelListener(mwl);
    // Editing is offered only when the rules have binding variables; confirmed values are pushed
    // to the first theme's producer at once, without starting a render.
    ActionListener editAction = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if(rulesbdPar == 0) return;
        if(editBindingParameters()) updateThemeBindingParameters();
      }
    };

    // Clearing drops every stored value; the next render or zoom with binding variables then opens
    // the editor again.
    ActionListener clearAction = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bindingParameters = null;
        clearbdparItem.setEnabled(false);
        updateThemeBindingParameters();
      }
    };

    // Both menu items start disabled; updateBindingParameters enables them when a rule or query
    // has binding variables.
    bdparMenu.add(edbdparItem);
    edbdparItem.setText(MessagesBundle.getMessage("Edit_binding_parameters"));
    edbdparItem.addActionListener(editAction);
    edbdparItem.setEnabled(false);
    bdparMenu.add(clearbdparItem);
    clearbdparItem.setText(MessagesBundle.getMessage("Clear_binding_parameters"));
    clearbdparItem.addActionListener(clearAction);
    clearbdparItem.setEnabled(false);
    
    bmapthMenu.add(rdscalesItem);
    rdscalesItem.setText(MessagesBundle.getMessage("Theme_render_scales"));
    bmapthMenu.add(lbscalesItem);
    lbscalesItem.setText(MessagesBundle.getMessage("Theme_render_scales"));

  }
  /**
   * Hand cursor while the pan tool is active, default otherwise; UiUpdater calls it to replace the
   * wait cursor after each render.
   */
  private void updateCursor(boolean panning)
  {
    if (panning)
      setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    else
      setCursor( Cursor.getDefaultCursor());
  }

/////////////////////////////////////////////////////////////////////////////////
// 4:Getters and Setters
/////////////////////////////////////////////////////////////////////////////////

  public void setDataSource(String dsrc)
  {
    dataSource = dsrc;
    // A map maker is created only when none exists yet, and a creation error is ignored, leaving
    // mapMaker null. An existing map maker is not replaced, but mapRun builds a new one from
    // dataSource on each render anyway.
    if( dataSource != null ){
        try{
          if( mapMaker == null )  
            mapMaker = new DBMapMaker(dataSource);
        }catch(Exception e){}
    }
  }

  /**
   * toolbar must already be set. With a spatial panel the legend menu is disabled and
   * setupMapMaker adds no legend.
   */
  public void setSpatialPanel(SpatialPanel panel)
  {
    sptPanel = panel;
    if( sptPanel == null )
      toolbar.enableLegendMenu( );
    else
      toolbar.disableLegendMenu( );
  }

  /**
   * Wires toolbar buttons and menu actions to this panel. Call it before setSpatialPanel and
   * before any render, as both use toolbar.
   */
  public void setToolPanel(MCThemes_toolbarNavigation tpane)
  {
    toolbar = tpane;

    // Adding ActionListeners to some of the buttons
    ActionListener al = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          run();
        }
    };

    // Refresh re-renders with the center and level now in the center panel.
    toolbar.addActionListener4Button("refresh", al);
    
    ActionListener allzactionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // In size mode 1 (ratio scale) a zoom-all is refused when ratio scales cannot be used: a
          // warning is shown, the mode goes back to 0 and nothing renders. Otherwise the toolbar's
          // center-and-level panel is cleared before rendering.
          if( panelCenterXYZoom != null && panelCenterXYZoom.getSizeMode() == 1 && !canuseRatioScale )
          {
            javax.swing.JOptionPane.showMessageDialog(toolbar,
                                 MessagesBundle.getMessage("Cannot_use_ratio_scale"),
                                 MessagesBundle.getMessage("Warning_message"),
                                 javax.swing.JOptionPane.WARNING_MESSAGE);
            panelCenterXYZoom.setSizeMode(0);
            return;
          }
          else{
          toolbar.getPanelCenterAndZoomLevel().clear();
                                 run();}
        }
    };

    toolbar.addActionListener4Button("zoomall", allzactionListener);
    
    toolbar.getPanelPreviousNextCoverage().getPreviousButton()
           .addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent ae) {
                  // Previous and next do nothing without a stored area. They move in the history,
                  // copy its center and level into the toolbar panel, and flag the render so
                  // MapperThread does not record it in the history again.
                  if( !toolbar.getPanelPreviousNextCoverage().hasValidArea() )
                    return;
                  prevnextAction = true;
                  toolbar.getPanelPreviousNextCoverage().prev();
                  toolbar.getPanelCenterAndZoomLevel().setCenter(toolbar.getPanelPreviousNextCoverage().getCenterX(), toolbar.getPanelPreviousNextCoverage().getCenterY());
                  toolbar.getPanelCenterAndZoomLevel().setSelectedLevel(toolbar.getPanelPreviousNextCoverage().getZoomLevel());
                  run();
                 }
           });
    
    toolbar.getPanelPreviousNextCoverage().getNextButton()
           .addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent ae) {
                  if( !toolbar.getPanelPreviousNextCoverage().hasValidArea() )
                   return;
                  prevnextAction = true;
                  toolbar.getPanelPreviousNextCoverage().next();
                  toolbar.getPanelCenterAndZoomLevel().setCenter(toolbar.getPanelPreviousNextCoverage().getCenterX(), toolbar.getPanelPreviousNextCoverage().getCenterY());
                  toolbar.getPanelCenterAndZoomLevel().setSelectedLevel(toolbar.getPanelPreviousNextCoverage().getZoomLevel());
                  run();
                 }
           });

    // Add an action listener to all buttons
    ActionListener allactionListener = new ActionListener() {
        // Every toolbar button press updates the cursor: hand for the pan command, default for any
        // other.
        public void actionPerformed(ActionEvent ae) {
          MCThemes_toolbarNavigation toolbar = MCThemes_PanelDraw.this.toolbar;
          boolean panning = "pan".equals(ae.getActionCommand());
          updateCursor(panning);
        }
    };

    toolbar.addActionListenerToAllButtons(allactionListener);
    ActionListener al1 = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Clearing cached geometries empties the geometry, network and topology caches of the
          // current themes; the map is not re-rendered.
          clearCachedGeometries();
        }
    };
    toolbar.addClearCachedGeometryAction(al1);
    
    ActionListener ar = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          getRotationAngle();
        }
    };
    toolbar.addRotateGeometryAction(ar);

    ActionListener bgc = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          getBackgroundColor();
        }
    };
    toolbar.addBackgroundColorAction(bgc);
    
    ActionListener lr = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          getLanguageResource();
        }
    };
    toolbar.addLanguageResourceAction(lr);
    
    ActionListener ct = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          getConcurrentThreads();
        }
    };
    toolbar.addConcurrentThreadAction(ct);
  }
  
  /**
   * Obtain user-supplied number of concurrent threads
   */
  private void getConcurrentThreads(){
    // The dialog is refused until a render has completed.
    if (inited == false){
      javax.swing.JOptionPane.showMessageDialog(this,
                               MessagesBundle.getMessage("Display_image_first"),
                               MessagesBundle.getMessage("Warning_message"),
                               javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }
    TextFieldPanel txtValuePanel = new TextFieldPanel(MessagesBundle.getMessage("Label_concurrent_threads"));
    txtValuePanel.setTextFieldValue(currentThreads + "");
    OlafDialog ctDialog = new OlafDialog(MessagesBundle.getMessage("Concurrent_threads"), txtValuePanel);
    ctDialog.setHelpTopic("tile_data_preview");
    ctDialog.setSize(300,160);
    ctDialog.show();
    if(!ctDialog.isCancelled()){
      String value = txtValuePanel.getTextFieldValue();
      int curconcurThreads = currentThreads;
      // Input that is not an integer keeps the previous count; any integer, including 0 or a
      // negative one, is stored as typed.
      try {
        currentThreads = Integer.parseInt(value);
      }
      catch (Exception e) {
        currentThreads = curconcurThreads;
      }
      ctDialog.dispose();
      // Re-render with the old image kept on screen; the flag can be reset right away because run
      // reads it before it returns.
      keepMapImage = true;
      run();
      keepMapImage = false;
    }
    else{
      ctDialog.dispose();
    }
  }
  
  /**
   * Warns that map rotation is not supported when a tile layer theme is shown
   */
  private void getRotationAngle(){
    if (inited == false){
      javax.swing.JOptionPane.showMessageDialog(this,
                               MessagesBundle.getMessage("Display_image_first"),
                               MessagesBundle.getMessage("Warning_message"),
                               javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    // Without a MapCacheTheme among the current themes the method returns without a dialog and
    // without changing mapRotation.
    if( mapMaker != null )
    {
      Vector themes = mapMaker.getThemes();
      if( themes != null )
      {
        for( int i=0; i<themes.size(); i++ )
        {
          Theme t = (Theme)themes.get(i);
          if( t instanceof MapCacheTheme )
          {
            javax.swing.JOptionPane.showMessageDialog(this,
                                 MessagesBundle.getMessage("Tile_layer_rotation_unsupported"),
                                 MessagesBundle.getMessage("Warning_message"),
                                 javax.swing.JOptionPane.WARNING_MESSAGE);
            return;
          }
        }
      }
    }
  }

  /**
   * Obtain user-supplied background color for the map image
   */
  private void getBackgroundColor(){
    Color c = null;
    Color fc = backgroundColor;
    // The chooser opens on the current color and returns null on cancel, which leaves the color
    // and map unchanged. A chosen color starts a render that keeps the old image until the new one
    // arrives; no first render is required here.
    c = javax.swing.JColorChooser.showDialog(this, MessagesBundle.getMessage("Choose_background_color"), fc);
    if( c != null ){
      backgroundColor = c;
      keepMapImage = true;
      run();
      keepMapImage = false;
    }
  }
  
  /**
   * Obtain user-supplied language resource for the map image
   */
  private void getLanguageResource(){
    if( !inited )
    {
      javax.swing.JOptionPane.showMessageDialog(this,
                               MessagesBundle.getMessage("Display_image_first"),
                               MessagesBundle.getMessage("Warning_message"),
                               javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }
    // The panel starts from the current language; on OK its language-and-country string is stored,
    // setupMapMaker passes it to the vis context, and the map re-renders.
    LocalePanel panel = new LocalePanel(null, userLanguage);
    OlafDialog lrDialog = new OlafDialog(MessagesBundle.getMessage("Language_resources"), panel);
    lrDialog.setHelpTopic("register_langresources");
    lrDialog.setSize(300,160);
    lrDialog.show();
    if(!lrDialog.isCancelled()){
      userLanguage = panel.getLanguageAndCountry();
      lrDialog.dispose();
      keepMapImage = true;
      run();
      keepMapImage = false;
    }
    else
      lrDialog.dispose();
  }
  
  /** Set the map request panel*/
  public void setMapRequestPanel(MCThemes_PanelCenterXYZoom mrpane)
  {
    this.panelCenterXYZoom = mrpane;
  } // end setMapRequestPanel

  /** Get the map request panel*/
  public MCThemes_PanelCenterXYZoom getMapRequestPanel(){
    return panelCenterXYZoom;
  } // end getMapRequestPanel

  /** Get the tool panel*/
  public MCThemes_toolbarNavigation getToolPanel(){
    return toolbar;
  } // end getToolPanel

  public DBMapMaker getMapMaker(){
    return mapMaker;
  }

/////////////////////////////////////////////////////////////////////////////////
// 5:Other Methods
/////////////////////////////////////////////////////////////////////////////////

  protected boolean isRenderMoving = false;
  protected int renderMovingX = -1;
  protected int renderMovingY = -1;

  /**
   * Records where the pan drag now is and asks for a repaint; paintComponent then draws the old
   * image shifted by the drag offset.
   */
  private void renderMovingImg(Graphics g, int x, int y){
    isRenderMoving = true;
    renderMovingX = x;
    renderMovingY = y;
    this.repaint();
  }

  /**
   * Rectangle being dragged for box zoom or identify, in panel coordinates with corners
   * normalized.
   */
  protected Rectangle dragRect = null;
  protected boolean isDragRect = false;
  /**
   * Flags the next paint to draw the image plus the drag rectangle.
   */
  private void renderDragRectangle(){
    isDragRect = true;
    this.repaint();
  }

  /**
   * Paints in one of three modes. A pan drag draws the old image shifted by the offset from the
   * press point; a box drag draws the image and the rectangle in XOR mode; otherwise the image, or
   * a start message when there is none, is drawn, then either the highlighted geometry or the
   * identify icon. The first two modes reset their flag, so each drag step needs its own repaint.
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Insets insets = this.getInsets();

    if( isRenderMoving )
    {
        // Example: a press at (100,100) with the pointer now at (130,90) draws the image 30 pixels
        // right and 10 pixels up.
        int offx = renderMovingX - startDragX;
        int offy = renderMovingY - startDragY;

        if( mapImage != null ) {
            g.drawImage(mapImage, insets.left+offx, insets.top+offy,
                            mapImage.getWidth(null),
                mapImage.getHeight(null),
                            null);
        }
        isRenderMoving = false;
        return;
    }
    if( isDragRect )
    {
        if(dragRect == null)
            return;
        if( mapImage != null && mapImage != null ) {
            g.drawImage(mapImage, insets.left, insets.top,
                            mapImage.getWidth(null),
                mapImage.getHeight(null),
                            null);
        }
        g.setColor(Color.red);
        g.setXORMode(Color.white);
        g.drawRect(dragRect.x, dragRect.y, dragRect.width, dragRect.height);
        isDragRect = false;
        return;
    }

    if( mapImage != null ) {
          if( mapImage != null )
      g.drawImage(mapImage, insets.left, insets.top,
                        mapImage.getWidth(null),
                        mapImage.getHeight(null),
                        null);
    }else{
      // Before the first render the panel shows two hint lines in white at a fixed spot.
      g.setColor(Color.white);
      g.setFont( new Font("Sans Serif", Font.PLAIN, 16) );
      g.drawString( MessagesBundle.getMessage("Preview_start"), 60, 60 );
      g.drawString( MessagesBundle.getMessage("Preview_largedata"), 60, 80 );
    }
    if( geomTohighlight != null && this.mapMaker != null  )
    {
        if( geomTohighlight instanceof JGeometry )
        {
          JSDOGeometry jsdogeom = null;
          // The geometry is converted to the map SRID only when both SRIDs are positive, differ,
          // and neither is 999999 or 262148; otherwise it is used as is. A failed conversion skips
          // the highlight.
          int msrid = getDataSRID();
          int gsrid = ((JGeometry)geomTohighlight).getSRID();
          if( msrid >0 && gsrid > 0 && msrid != gsrid && msrid != 999999 && msrid != 262148 && gsrid != 999999 && gsrid != 262148 )
          {
            try{
              JGeometry gg = Util.processSRIDConversion(dataSource, (JGeometry)geomTohighlight, msrid);
              jsdogeom = JSDOGeometry.recast(gg);
            }catch( Exception e ){ jsdogeom = null; }
          }
          else
            jsdogeom = JSDOGeometry.recast((JGeometry)geomTohighlight);
          if( jsdogeom != null ){
            // Change the coordinate system.
            // Shift the geometry from the user coordinate system
            // to the device coordinate system.
            jsdogeom = this.mapMaker.getVisContext().getSrs().shift(jsdogeom,   // JSDOGeometry to change the coordiante system to
                    this.mapMaker.getVisContext().getQueryWindow());   // the new coordinate system (in the user system)
            if( jsdogeom != null ) {
              // The stroke is saved before rendering and restored after it, so later drawing on
              // this Graphics uses the original stroke.
              Stroke back = ((Graphics2D)g).getStroke();
              StyledFeature feat = new StyledFeature();
              feat.setGeometry( jsdogeom );
              feat.setDataSource( this.dataSource );
              // Points and multipoints use the star marker. All other types use the translucent
              // red fill and stroke.
              if( ((JGeometry)geomTohighlight).getType() == JGeometry.GTYPE_POINT || ((JGeometry)geomTohighlight).getType() == JGeometry.GTYPE_MULTIPOINT )
                feat.setFeatureStyle( highlightMarker );
              else
                feat.setFeatureStyle( highlightColor );
              VectorRenderer.renderStyledFeature((Graphics2D)g, feat, this.mapMaker.getVisContext() );
              ((Graphics2D)g).setStroke( back );
            }
          }
        }
    }else if( identifyPoint != null ){
      // The identify icon is centered on the identified pixel, shifted by the border insets
      // because identify points are stored without them.
      this.identifyIcon.paintIcon(this, g, (int)(identifyPoint.getX()-this.identifyIcon.getIconWidth()/2+insets.left), (int)(identifyPoint.getY()-this.identifyIcon.getIconHeight()/2+insets.top));
    }
  }

  /**
   * Draws a 15-pixel blue cross centered on (x, y).
   */
  public void drawCross(Graphics g, int x, int y)
  {
    g.setColor(Color.blue);
    g.drawLine(x, y-7, x, y+7);
    g.drawLine(x-7, y, x+7, y);
  }

  /**
   * Only stores the center; no render starts, and mapRun overwrites it with the center parsed from
   * the center panel.
   */
  public void setCenter(double x, double y)
  {
    centerX = x;
    centerY = y;
  }

  /**
   * Stores the level without rendering; mapRun replaces it with the level selected in the center
   * panel.
   */
  public void setZoomLevel(int level)
  {
    zoomLevel = level;
  }

  public void setZoomFactor(double factor)
  {
    zoomFactor = factor;
  }

  private void drawBox()
  {
    int x1=(QWxl < QWxh) ? QWxl : QWxh;
    int y1=(QWyl < QWyh) ? QWyl : QWyh;
    int x2=(QWxl < QWxh) ? QWxh : QWxl;
    int y2=(QWyl < QWyh) ? QWyh : QWyl;
    if(x1>=0 && y1>=0){
      Graphics g = getGraphics();
      g.setXORMode(Color.yellow);
      g.drawRect(x1, y1, x2-x1, y2-y1);
      g.setPaintMode();
    }
  }

  /**
   * Starts a full render from the center and level in the center panel, and does nothing while
   * another render runs. Unless keepMapImage is set, the image is dropped first, so paints show
   * the start message until the new image arrives. The wait cursor stays until UiUpdater resets
   * it.
   */
  public void run()
  {
    if (currentAction != null && !currentAction.isDone())
      return;
    if (keepMapImage == false)
      mapImage = null;
    boxQuery = false;
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
    MapperThread mt = new MapperThread("run");
    mt.start();
  }




  public void zoomIn(int x, int y)
  {
    zoomIn(x, y, 1);
  }

  /**
   * Moves one level deeper and renders centered on the given pixel, measured from the inner edge
   * of the border. It needs a shown image and a level above the deepest; the new level goes into
   * the center panel before the thread starts, because mapRun reads it from there.
   */
  public void zoomIn(int x, int y, int zoomTimes)
  {
    if (currentAction != null && !currentAction.isDone())
      return;
    if (mapImage == null) {
      javax.swing.JOptionPane.showMessageDialog(this,
                               MessagesBundle.getMessage("Display_image_first"),
                               MessagesBundle.getMessage("Warning_message"),
                               javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }
    // Example: with 10 levels, level 9 is the deepest and zooming in from it is refused.
    if (zoomLevel == panelCenterXYZoom.getNumberOfLevels() - 1) {
      javax.swing.JOptionPane.showMessageDialog(this,
                               MessagesBundle.getMessage("Cannot_zoom_in"),
                               MessagesBundle.getMessage("Warning_message"),
                               javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }

    zoomLevel ++;
    panelCenterXYZoom.setSelectedLevel(zoomLevel);
    boxQuery = false;
    // The current map maker gets the current panel size before the thread converts the pixel with
    // it.
    updateViewSize();
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
    MapperThread mt = new MapperThread("zoomin");
    mt.setXY(x, y);
    mt.setZoomTimes(zoomTimes);
    mt.start();
  }

  public void zoomOut(int x, int y)
  {
    zoomOut(x, y, 1);
  }

  /**
   * Same as zoomIn but one level up; at level 0 it is refused. The given pixel becomes the new
   * center.
   */
  public void zoomOut(int x, int y, int zoomTimes)
  {
    if (currentAction != null && !currentAction.isDone())
      return;
    if (mapImage == null) {
      javax.swing.JOptionPane.showMessageDialog(this,
                               MessagesBundle.getMessage("Display_image_first"),
                               MessagesBundle.getMessage("Warning_message"),
                               javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }
    if (zoomLevel == 0) {
      javax.swing.JOptionPane.showMessageDialog(this,
                               MessagesBundle.getMessage("Cannot_zoom_out"),
                               MessagesBundle.getMessage("Warning_message"),
                               javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }

    zoomLevel --;
    panelCenterXYZoom.setSelectedLevel(zoomLevel);
    boxQuery = false;
    updateViewSize();
      setCursor(new Cursor(Cursor.WAIT_CURSOR));

    MapperThread mt = new MapperThread("zoomout");
    mt.setXY(x, y);
    mt.setZoomTimes(zoomTimes);
    mt.start();
  }

  /**
   * Zooms so the dragged box fills the view as closely as the fixed levels allow, centered on the
   * box. Boxes with zero width or height are ignored, and at the deepest level it is refused.
   */
  private void zoomBox(int x1, int y1, int x2, int y2)
  {
    if (currentAction != null && !currentAction.isDone())
      return;
    if (mapImage == null) {
      javax.swing.JOptionPane.showMessageDialog(this,
                               MessagesBundle.getMessage("Display_image_first"),
                               MessagesBundle.getMessage("Warning_message"),
                               javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }
    if ( y2-y1 == 0 ) return;
    if ( x2-x1 == 0 ) return;

    if (zoomLevel == panelCenterXYZoom.getNumberOfLevels() - 1) {
      javax.swing.JOptionPane.showMessageDialog(this,
                               MessagesBundle.getMessage("Cannot_zoom_in"),
                               MessagesBundle.getMessage("Warning_message"),
                               javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }

    // The deepest level whose scale still shows the box height is taken. Example: a 100-pixel box
    // on a 500-pixel view at 1:50000 needs 1:10000 or more, so of the levels 1:40000, 1:20000,
    // 1:10000 and 1:5000 the one of 1:10000 is taken.
    double boxScale = mapMaker.getSRS().getRatioScale(mapMaker.getVisContext().getLastMapScale(),
                        mapMaker.getCenter()) * (y2 - y1) / mapMaker.getDeviceHeight();
    Double[] scales = panelBoundsAndScales.getPanelScales().getScaleValues();
    // The walk expects the scale list to go from large to small scales; a null list leaves level
    // 0.
    zoomLevel = 0;
    while (scales != null && zoomLevel < scales.length - 1 && scales[zoomLevel + 1] >= boxScale)
      zoomLevel ++;
    panelCenterXYZoom.setSelectedLevel(zoomLevel);
    boxQuery = false;
    updateViewSize();
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
    MapperThread mt = new MapperThread("zoombox");
    mt.setBox(x1, y1, x2, y2);
    mt.start();
  }

  /**
   * Re-centers on the given pixel at the current level. Clicks pass coordinates without insets; a
   * drag release passes the mirrored point computed in mouseReleased.
   */
  public void pan(int x, int y)
  {
    if (currentAction != null && !currentAction.isDone()) {
      return;
    }
    if (mapImage == null) {
      javax.swing.JOptionPane.showMessageDialog(this,
                               MessagesBundle.getMessage("Display_image_first"),
                               MessagesBundle.getMessage("Warning_message"),
                               javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }

    boxQuery = false;
    updateViewSize();
      setCursor(new Cursor(Cursor.WAIT_CURSOR));

    MapperThread mt = new MapperThread("pan");
    mt.setXY(x, y);
    mt.start();
  }





  /**
   * The identify method will pull all of theme a feature information at the specified screen coordinates
   *
   **/
private void identify(int x, int y, int searchTolX, int searchTolY) {
    // Clearing the highlight first keeps a geometry of an earlier identify from being drawn during
    // this one.
    geomTohighlight = null;
    if( mapMaker == null )
      return;

    // Identify is refused for JavaDB data sources.
    String dbType = DSManager.getDataSourceType(dataSource);
    if( dbType != null && dbType.equalsIgnoreCase("JAVADB") )
    {
      javax.swing.JOptionPane.showMessageDialog(toolbar,
      "Identify operation not yet supported for javaDB connection.",
      MessagesBundle.getMessage("Warning_message"),
      javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }


    Vector themes = mapMaker.getThemes();
    if (themes == null || themes.size() == 0) {
      log.warning("Unable to perform identify. Theme list is empty.");
      return;
    }

    int vcSrid = mapMaker.getVisContext().getMasterSRID();
    // The query therefore always uses the SRID of the last completed render, the system in which
    // the current image was drawn.
    if( vcSrid != lastSRIDrendered )
    {
      vcSrid = lastSRIDrendered;
    }

      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // identifyPoint is cleared again after the result dialog closes or when nothing is found.
    identifyPoint = new Point(x,y);
    repaint();

    log.info("Identifying features...");
    ThemeAttributesPanel themesPanel = new ThemeAttributesPanel ( );
    themesPanel.setChangeListener( idListener );
    // Acquire ground coordinates of the identified point
    int[] in = new int[2];
    in[0]=x;
    in[1]=y;
    double[] out = new double[ 2 ];
    // The pixel is converted to ground coordinates with the transform of the last render.
    mapMaker.inverse(in,out);
    // Find the resolution which will be used for the interaction
    double resx =  mapMaker.getQueryWindow().getWidth() /  mapMaker.getDeviceWidth();
    double resy =  mapMaker.getQueryWindow().getHeight() /  mapMaker.getDeviceHeight();
    // Query each theme, topmost first
    for(int i=themes.size()-1; i>=0; i--) {
      Theme th = (Theme) themes.get(i);
        // Image, GeoRaster, WFS and tile themes are skipped with a log warning.
        if(th instanceof ImageTheme || th instanceof GeoRasterTheme || th instanceof WFSTheme || th instanceof MapCacheTheme) {
          log.warning( "Theme ["+th.getName()+"] ignored on identify operation." );
          continue;
        }
      boolean topology = false;
      boolean network = false;

      String networkOwner = "";
      String basetable = null;
      String spatialcolumn = null;
      String[] queryConditions = null;

      // Each theme type supplies the table, spatial column and conditions to query. Predefined
      // geometry uses its base table and the rule conditions with binding values filled in.
      if( th instanceof oracle.sdovis.PredefinedGeometryTheme )
      {
        basetable = ((PredGeomThemeDefinition)th.getDefinition()).getBaseTable();
        spatialcolumn = ((PredGeomThemeDefinition)th.getDefinition()).getGeomColumn();

        StylingRule[] rules = ((PredGeomThemeDefinition)th.getDefinition()).getStylingRules();

        if( rules != null && rules.length > 0 )
          queryConditions = getQueryConditionsForIdentify(rules);
      }
      else if( th instanceof oracle.sdovis.DynamicGeometryTheme )
      {
        // Dynamic themes are queried through their own SQL query and are skipped without a spatial
        // column.
        spatialcolumn = ((DynGeomThemeDefinition)th.getDefinition()).getSpatialColumn();
        if( spatialcolumn == null )
        {
          log.warning( "Theme ["+th.getName()+"] ignored on identify operation. Spatial column is null." );
          continue;
        }
      }
      else if( th instanceof oracle.sdovis.TopologyTheme ) {
        if( ((TopologyThemeDefinition)th.getDefinition()).getDebugTheme() )
        {
          log.warning( "Topology Theme ["+th.getName()+"] is debug mode. Ignored on identify operation." );
          continue;
        }
        // Topology themes use the feature table and topo geometry column; only the first rule's
        // feature condition is used, and it is passed without binding values filled in.
        basetable       = ((TopologyThemeDefinition)th.getDefinition()).getFeatureTable();
        spatialcolumn   = ((TopologyThemeDefinition)th.getDefinition()).getTopoGeometryColumn();

        topology = true;

        StylingRule[] rules = ((TopologyThemeDefinition)th.getDefinition()).getStylingRules();

        if (rules != null && rules.length > 0) {
          ArrayList conditions = new ArrayList();
          //only feature conditions for now
          for (int j = 0; j < 1; j++) {
            String cond = rules[j].getFeatureCond();
            if (cond != null) {
              conditions.add(cond);
            }
          }
          if (conditions.size() > 0) {
            queryConditions = (String[]) conditions.toArray(new String[conditions.size()]);
          }
        }

      }
      else if( th instanceof oracle.sdovis.NetworkTheme ) {
        network = true;
        // Network tables get the owner and a dot as prefix when the connected user is another
        // user, compared without case.
        String netOwner = ((NetworkThemeDefinition)th.getDefinition()).getNetworkOwner();
        String userNet = Methods.getDataSourceUser( mapMaker.getVisContext().getMasterDataSourceName() );
        if( userNet != null && !userNet.equalsIgnoreCase(netOwner) )
          networkOwner = netOwner + ".";
      }
      else if( th instanceof oracle.sdovis.AnnotationTextTheme ) {
        basetable = ((AnnotationTextThemeDefinition)th.getDefinition()).getBaseTable();
        // The spatial column is the privateenvelope attribute of the text column.
        spatialcolumn = ((AnnotationTextThemeDefinition)th.getDefinition()).getTextColumn()+".privateenvelope";

        StylingRule[] rules = ((AnnotationTextThemeDefinition)th.getDefinition()).getStylingRules ();

        if (rules != null && rules.length > 0)
          queryConditions = getQueryConditionsForIdentify(rules);
      }

      // Only themes that produced styled features in the last render are queried.
      StyledFeatureI[] feats = th.getProducer().getStyledFeatures();
      if( feats != null && feats.length > 0 )
      {
        if( !network )
        {
          ArrayList attributeNames = new ArrayList();
          Vector attributeValues = new Vector();
          Vector geometryValues = new Vector();
          if( th instanceof oracle.sdovis.DynamicGeometryTheme )
          {
            DynGeomThemeDefinition gdef = (DynGeomThemeDefinition)((DynamicGeometryTheme)th).getDefinition();
            if( Methods.getAttributesAndValuesForAnyInteract(mapMaker.getVisContext().getMasterDataSourceName(), gdef.getQuery(), spatialcolumn, out[0], out[1], resx*searchTolX, resy*searchTolY, vcSrid, attributeNames, attributeValues, geometryValues, th.getDecorator().getWorkspaceName()) )
            {
              // A theme is listed only when the query succeeded and returned both names and
              // values.
              if( attributeNames.size() != 0 && attributeValues.size() != 0 )
                themesPanel.addThemeData( th.getName(), (String[]) attributeNames.toArray(new String[attributeNames.size()]), attributeValues, geometryValues );
            }
          } else {
            if( Methods.getAttributesAndValuesForAnyInteract(mapMaker.getVisContext().getMasterDataSourceName(), basetable, spatialcolumn, out[0], out[1], resx*searchTolX, resy*searchTolY, vcSrid, queryConditions, attributeNames, attributeValues, geometryValues, topology, th.getDecorator().getWorkspaceName()) )
            {
              if( attributeNames.size() != 0 && attributeValues.size() != 0 )
                themesPanel.addThemeData( th.getName(), (String[]) attributeNames.toArray(new String[attributeNames.size()]), attributeValues, geometryValues );
            }
          }
        }
        else
        {
          if( ((NetworkThemeDefinition)th.getDefinition()).getLinkStyle() != null )
          {
            ArrayList attributeNames = new ArrayList();
            Vector attributeValues = new Vector();
            Vector geometryValues = new Vector();
            // Links and nodes are queried separately and listed as "(Link)" and "(Node)" entries;
            // network queries pass no conditions and no topology flag.
            if( Methods.getAttributesAndValuesForAnyInteract(mapMaker.getVisContext().getMasterDataSourceName(), networkOwner+((NetworkThemeDefinition)th.getDefinition()).getLinkTableName(), ((NetworkThemeDefinition)th.getDefinition()).getLinkGeometryColumn(), out[0], out[1], resx*searchTolX, resy*searchTolY, vcSrid, null, attributeNames, attributeValues, geometryValues, false, th.getDecorator().getWorkspaceName()) )
            {
              if( attributeNames.size() == 0 || attributeValues.size() == 0 )
                continue;
              themesPanel.addThemeData( th.getName()+" (Link)", (String[]) attributeNames.toArray(new String[attributeNames.size()]), attributeValues, geometryValues );
            }
          }
          if( ((NetworkThemeDefinition)th.getDefinition()).getNodeStyle() != null )
          {
            ArrayList attributeNames = new ArrayList();
            Vector attributeValues = new Vector();
            Vector geometryValues = new Vector();
            if( Methods.getAttributesAndValuesForAnyInteract(mapMaker.getVisContext().getMasterDataSourceName(), networkOwner+((NetworkThemeDefinition)th.getDefinition()).getNodeTableName(), ((NetworkThemeDefinition)th.getDefinition()).getNodeGeometryColumn(), out[0], out[1], resx*searchTolX, resy*searchTolY, vcSrid, null, attributeNames, attributeValues, geometryValues, false, th.getDecorator().getWorkspaceName()) )
            {
              if( attributeNames.size() != 0 && attributeValues.size() != 0 )
              {
                themesPanel.addThemeData( th.getName()+" (Node)", (String[]) attributeNames.toArray(new String[attributeNames.size()]), attributeValues, geometryValues );
              }
            }
          }
        }
      }
    }

    log.info("Done with identifying features.");
      setCursor(Cursor.getDefaultCursor());

    // With no hits a message lists the supported theme kinds, and the icon and highlight are
    // removed.
    if( themesPanel.getNumberOfThemes() == 0 ) {
      javax.swing.JOptionPane.showMessageDialog(toolbar,
      "No features found. Selection applies to:\n"+
        "Predefined Geometry themes (no full query defined),\n" +
        "Dynamic Geometry themes (with spatial column defined),\n" +
        "Topology themes (not in debug mode),\n" +
        "Network themes (links and nodes),\n" +
        "Annotation Text themes.",
      MessagesBundle.getMessage("Warning_message"),
      javax.swing.JOptionPane.WARNING_MESSAGE);
      identifyPoint = null;
      geomTohighlight = null;
      repaint();
      return;
    }

    OlafDialog themesDialog = new OlafDialog(MessagesBundle.getMessage("Theme_attributes"), themesPanel);
    themesDialog.setHelpTopic( "data_preview" );

    themesDialog.setSize(360, 460);
    // Once the result dialog returns, the icon and the highlight are cleared, so a highlight lasts
    // only while the dialog is up.
    themesDialog.setAsCloseSelection(true);
    themesDialog.showLeftAligned();
    if (!themesDialog.isCancelled()) {
    }
    identifyPoint = null;
    geomTohighlight = null;
    themesDialog.dispose();
    repaint();
  }

  /**
   * Collects the trimmed feature condition of each rule, with binding variables replaced by
   * literal values when bindingParameters is set; returns null when no rule has a condition. The
   * value index runs on across rules, so the values must follow the order of
   * getBindingParameterNames.
   */
  private String[] getQueryConditionsForIdentify (StylingRule[] rules)
  {
    if (rules == null || rules.length < 1)
    {
      return null;
    }
    else
    {
      int updbv = 0;
      ArrayList conditions = new ArrayList ();
      //only feature conditions
      for (int j = 0; j < rules.length; j++)
      {
        String cond = rules[j].getFeatureCond ();
        if (cond != null)
        {
          cond = cond.trim ();

          if( bindingParameters != null )
          {
            int count = SharedUtils.countBindingVariables(cond);
            if( count > 0 )
            {
              // Replace each binding variable with its value; quotes inside values are doubled so they stay literals
              String changedcondition = "";
              int bvstart = -1;
              int bvend = -1;
              int curpos = 0;

              for( int k=0; k<count; k++ )
              {
                // Each variable starts at a colon and ends at the next space; the text from the
                // previous end up to the colon is copied and the variable is replaced by its
                // value. Example: "A = :1 AND B = :2" with values x and y becomes "A = 'x' AND B =
                // 'y'".
                bvstart = cond.indexOf(":", curpos);
                if( bvstart > -1 ){
                  bvend = cond.indexOf(" ", bvstart);
                  if( bvend > -1 )
                  {
                    changedcondition = changedcondition + cond.substring(curpos, bvstart);
                    // Array values become TypeName('a','b'); an array value not held as String[]
                    // adds nothing in place of the variable.
                    if( bindingParameters[updbv] instanceof ArrayParameter ){
                      Object obj = ((ArrayParameter)bindingParameters[updbv]).getValue();
                      if( obj instanceof String[] )
                      {
                        String[] values = (String[])obj;
                        String value = ((ArrayParameter)bindingParameters[updbv]).getTypeName() + "(";
                        for( int l=0; l<values.length; l++ )
                        {
                          if( l > 0 )
                            value = value + ",";
                          value = value + "'" + String.valueOf(values[l]).replace("'", "''") + "'";
                        }
                        value = value + ")";
                        changedcondition = changedcondition + value;
                      }
                    }
                    else
                      changedcondition = changedcondition + "'" + bindingParameters[updbv].toString().replace("'", "''") + "'";
                    // The scan resumes at the space after the variable; after the last variable
                    // the rest of the condition is appended.
                    curpos = bvend;
                    updbv ++;
                    if( k == count-1 ){
                      changedcondition = changedcondition + cond.substring(bvend, cond.length());
                    }
                  }else{
                    // No space after the variable means it ends the text or is closed by a
                    // parenthesis: the rest from the first ")" after it is appended and the scan
                    // stops. Example: "ID IN (:1)" with the value 5 becomes "ID IN ('5')".
                    changedcondition = changedcondition + cond.substring(curpos, bvstart);
                    if( bindingParameters[updbv] instanceof ArrayParameter ){
                      Object obj = ((ArrayParameter)bindingParameters[updbv]).getValue();
                      if( obj instanceof String[] )
                      {
                        String[] values = (String[])obj;
                        String value = ((ArrayParameter)bindingParameters[updbv]).getTypeName() + "(";
                        for( int l=0; l<values.length; l++ )
                        {
                          if( l > 0 )
                            value = value + ",";
                          value = value + "'" + String.valueOf(values[l]).replace("'", "''") + "'";
                        }
                        value = value + ")";
                        changedcondition = changedcondition + value;
                      }
                    }
                    else
                      changedcondition = changedcondition + "'" + bindingParameters[updbv].toString().replace("'", "''") + "'";
                    bvend = cond.indexOf(")", bvstart);
                    if( bvend > -1 )
                      changedcondition = changedcondition + cond.substring(bvend, cond.length());
                    updbv ++;
                    break;
                  }
                }
              }
              cond = changedcondition;
            }
          }

          conditions.add (cond);
        }
      }

      if (conditions.size() > 0)
      {
        return (String[]) conditions.toArray (new String[conditions.size()]);
      }
    }
    return null;
  }


  /**
   * Query window of the current map maker, or null without a map maker or without themes;
   * MapperThread stores it as lastDataMBR after each render.
   */
  public Rectangle2D getDataMBR()
  {
    if( mapMaker == null )
      return null;

    DBMapMaker dmk = null;
    if( hasThemes() )
      dmk = mapMaker;

    if( dmk == null )
      return null;

    return dmk.getQueryWindow();
  }

  /**
   * Master SRID of the map maker, 0 without one; paintComponent compares it with a highlighted
   * geometry's SRID.
   */
  public int getDataSRID()
  {
    if( mapMaker == null )
      return 0;
    else
      return mapMaker.getVisContext().getMasterSRID();
  }

  /**
   * Ratio scale of the last render at the map center, rounded; -1 without an SRS or when the SRS
   * gives -1. Example: 24999.6 becomes 25000.
   */
  public long getCurrentRatioScale()
  {
    if( mapMaker == null || mapMaker.getSRS() == null )
      return -1;
    double rscale = -1;

    double sc = mapMaker.getVisContext().getLastMapScale();
    Point2D p = mapMaker.getCenter();

    if( p != null )
      rscale = mapMaker.getSRS().getRatioScale(sc, p);
    else
      rscale = mapMaker.getSRS().getRatioScale(sc, null);
    if( rscale != -1 )
      return Math.round(rscale);
    else
      return -1;
  }

  /*
   * The updateCenter method will update the center and query window related variables
   */
  private void updateCenterAndSize()
  {
    // Runs on the event thread after a successful render and does nothing without a map maker or
    // themes.
    if( mapMaker == null )
      return;
    DBMapMaker dmk = null;
    if( hasThemes() )
      dmk = mapMaker;

    if( dmk == null )
    {
      log.warning("No themes selected.");
      return;
    }
    // The center of the rendered map is copied back to the fields and the center panel, so the
    // panel shows where a click or full-extent render ended up.
    Point2D p = dmk.getCenter();
    if( p != null ) {
      centerX = p.getX();
      centerY = p.getY();

      // Outside spatial-panel mode the view settings are collected as theme preferences;
      // background, antialiasing, scale bar, center and level are copied into the first view entry
      // saved for this data source when one exists.
      if( panelCenterXYZoom != null && sptPanel == null )
      {
          PreferencesData.ThemePreferences tpref = new PreferencesData.ThemePreferences();

          tpref.background = this.backgroundColor;
          tpref.rotation = this.mapRotation;
          tpref.aa = toolbar.isAAOn();
          tpref.scaleBar = toolbar.showScaleBar();
          tpref.northArrow = toolbar.showNorthArrow();
          tpref.legend = toolbar.showLegend();
          tpref.legendProfile = toolbar.getLegendProfile();
          tpref.legendLocation = toolbar.getLegendLocation();
          tpref.fastLoading = toolbar.fastGeometryLoading();
          tpref.upsideDownLabels = toolbar.upsideDownLabels();

          tpref.centerX = centerX;
          tpref.centerY = centerY;
          tpref.size = zoomLevel;

          tpref.language = userLanguage;
          tpref.snapToTileScale = toolbar.getSnapToTileScale();
          tpref.tileResizeOption = toolbar.getTileResizingOption();
          tpref.currentThreads = currentThreads;
          
          if( this.hasThemes() )
          {
              MapBuilderPreferences mprefs =  GlobalContext.getPreferences();
              PreferencesData pdata = mprefs.getPrefData();
              PreferencesData.ConnectionDescriptor dbu = pdata.getDB( this.dataSource );
              if( dbu.viewData.size() > 0 )
              {
                  PreferencesData.ViewData vd = dbu.viewData.get(0);
                  vd.background = tpref.background;
                  vd.aa = tpref.aa;
                  vd.scaleBar = tpref.scaleBar;
                  vd.centerX = tpref.centerX;
                  vd.centerY = tpref.centerY;
                  vd.size = tpref.size;
              }
          }
      }
    } else {
      // Without a center the level is reset to -1 as well, and the panel gets the NaN center and
      // level -1.
      centerX = Double.NaN;
      centerY = Double.NaN;
      zoomLevel = -1;
    }
    if( panelCenterXYZoom != null )
    {
      panelCenterXYZoom.setCenter(centerX, centerY);
      panelCenterXYZoom.setSelectedLevel(zoomLevel);
    }
  }

/////////////////////////////////////////////////////////////////////////////////
// 8:Innerclass Objects
/////////////////////////////////////////////////////////////////////////////////

  class _mouseWheelListener implements MouseWheelListener
  {
    /**
     * Ignored until a render has completed. Wheel up (negative rotation) zooms in one level at the
     * pointer and wheel down zooms out; each event moves one level whatever its notch count, and
     * events during a render are dropped by the busy check.
     */
    public void mouseWheelMoved(MouseWheelEvent e)
    {
      if (inited==false)
        return;

      Insets is = ((JPanel)e.getComponent()).getInsets();
      int x = e.getX() - is.left;
      int y = e.getY() - is.top;
      int notches = e.getWheelRotation();
      if (notches < 0) {
        zoomIn(x, y);
      } else {
        zoomOut(x, y);
      }
    }
  }

  class _mouseListener extends MouseAdapter
    implements MouseMotionListener
  {

    /**
     * Appends the ground coordinates under the pointer to the scale text of the last render.
     * Everything from the marker "     (" on is replaced, so coordinates do not pile up. Example:
     * "Scale 5,000" becomes "Scale 5,000     (X: 12.5) (Y: 40)". Nothing changes when the pixel
     * cannot be converted.
     */
    private void updateStatusBar(MouseEvent e) {
      if( GlobalContext.getStatusBar( ) != null && mapMaker != null && inited )
      {
        if( !hasThemes() )
          return;
        DBMapMaker dmp = mapMaker;
        Insets is = ((JPanel)e.getComponent()).getInsets();
        int[] dc = new int[2];
        dc[0] = e.getX() - is.left;
        dc[1] = e.getY() - is.top;
        double[] dataC = new double[2];
        if( !dmp.inverse(dc, dataC) )
        {
          return;
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(6);
        String text = statusBarText;
        int index = text.indexOf("     (");
        if( index == -1 )
          text = text + "     (X: "+nf.format(dataC[0]) +
                        ") (Y: "+nf.format(dataC[1])+")";
        else
          text = text.substring(0, index) + "     (X: "+nf.format(dataC[0]) +
                        ") (Y: "+nf.format(dataC[1])+")";
        GlobalContext.getStatusBar( ).setText( text );
      }
    }

    public void mouseMoved(MouseEvent e)
    {
      updateStatusBar(e);
    }
    public void mouseDragged(MouseEvent e)
    {
      Graphics2D g2 = null;
      updateStatusBar(e);
      // During a drag the box tools redraw the rubber rectangle and the pan tool shifts the image;
      // lastDrag is recorded after each motion, so the first pan motion draws nothing.
      if(startDrag) {
        String action = toolbar.getCurrentAction();
        if( "zoombox".equalsIgnoreCase(action) || "identify".equalsIgnoreCase(action) ) {
          // GET COORDINATES:
          int x=Math.min(startDragX, e.getX());
          // The rectangle is normalized so dragging up or left still gives a positive width and
          // height.
          int y=Math.min(startDragY, e.getY());
          dragRect = new Rectangle(x, y, Math.abs(e.getX()-startDragX), Math.abs(e.getY()-startDragY));
          renderDragRectangle();
        } else if("pan".equalsIgnoreCase(action)) {
          if(lastDragX>=0 && lastDragY>=0) {
            renderMovingImg(g2, e.getX(), e.getY());
          }
        }
        lastDragX=e.getX();
        lastDragY=e.getY();
      }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * The right button opens the binding menu when values can be edited or cleared, outside
     * spatial-panel mode. Only the box zoom, pan and identify tools start a drag.
     */
    public void mousePressed(MouseEvent e)
    {
      int button = e.getButton();
      if( button == MouseEvent.BUTTON3 && sptPanel == null && (edbdparItem.isEnabled() || bindingParameters != null) )
      {
            bdparMenu.show( e.getComponent(), e.getX(), e.getY() );
            return;
      }
      String action = toolbar.getCurrentAction();
      if(action == null)
        return;
      if(action.equals( "zoombox" ) || action.equals( "pan" ) || action.equals( "identify" ) ) {
        startDrag = true;
        startDragX=e.getX();
        startDragY=e.getY();
        // Resetting lastDrag marks a press without motion, so mouseReleased will neither pan nor
        // erase a rectangle for it.
        lastDragX=-1;
        lastDragY=-1;
      } else
        startDrag = false;
    }

    /**
     * Ends a drag: box zoom zooms to the box, identify queries the box center with half the box
     * size as tolerance, and pan renders with a center mirrored from the drag offset.
     */
    public void mouseReleased(MouseEvent e)
    {
      if(startDrag) {
        startDrag= false;
        Graphics2D g2 = null;
        String action = toolbar.getCurrentAction();
        if( "zoombox".equalsIgnoreCase(action) || "identify".equalsIgnoreCase(action) )
        {
          if(lastDragX>=0 && lastDragY>=0) {
            // - clear the last drawn rolling rectangle (XOR mode drawing):
            g2 = (Graphics2D)getGraphics();
            g2.setColor( java.awt.Color.red );
            g2.setXORMode( java.awt.Color.white );
            int x=Math.min(startDragX, lastDragX);
            int y=Math.min(startDragY, lastDragY);
            g2.drawRect(x, y, Math.abs(lastDragX-startDragX), Math.abs(lastDragY-startDragY));
            // Release any allocated resources(!!!):
            g2.dispose();
          }

          // The box goes to zoomBox in raw panel coordinates, smaller corner first.
          if( "zoombox".equalsIgnoreCase(action) )
            zoomBox( Math.min(startDragX, e.getX()), Math.min(startDragY, e.getY()), Math.max(startDragX, e.getX()), Math.max(startDragY, e.getY()) );
          else
          {
            Insets is = ((JPanel)e.getComponent()).getInsets();
            // Example: a drag from (100,50) to (140,90) with 2-pixel insets gives center (118,68)
            // and tolerances of 20 pixels; a tolerance of 0 from a box without width or height
            // becomes 3.
            int mdx = (Math.min(startDragX, e.getX()) + Math.max(startDragX, e.getX())) / 2 - is.left;
            int mdy = (Math.min(startDragY, e.getY()) + Math.max(startDragY, e.getY())) / 2 - is.top;
            int sx = mdx - (Math.min(startDragX, e.getX()) - is.left);
            int sy = mdy - (Math.min(startDragY, e.getY()) - is.top);
            if( sx <= 0 )
              sx = 3;
            if( sy <= 0 )
              sy = 3;
            identify(mdx, mdy, sx, sy);//when drag rectangle released
          }
        } else if("pan".equalsIgnoreCase(action) && lastDragX>=0 && lastDragY>=0) {
          Graphics g = getGraphics();
          renderMovingImg(g, e.getX(), e.getY());
          g.dispose();

          // Compute mouse shift from host canvas center:
          Insets is = ((JPanel)e.getComponent()).getInsets();
          // The new center is the view center moved against the drag. Example: a 496-pixel wide
          // view with a 2-pixel inset dragged 100 pixels right gives x = 2 + 248 - 100 = 150, so
          // the ground point at 150 becomes the center and the map moves 100 pixels right.
          int offx = e.getX() - startDragX;
          int offy = e.getY() - startDragY;
          int currentWidth = getWidth() - is.left - is.right;
          int currentHeight = getHeight() - is.top - is.bottom;
          int x = is.left + currentWidth/2 - offx;
          int y = is.top + currentHeight/2 - offy;
          pan(x, y);
        }
      }
    }

    /**
     * Single-click tools act on the pixel inside the border: zoom in or out one level, pan to it,
     * or identify with a 3-pixel tolerance. Unknown tools go to checkDerivedActions and, if not
     * handled, end without a repaint. AWT sends clicks only when the mouse did not move between
     * press and release, so drags are left to mouseReleased.
     */
    public void mouseClicked(MouseEvent e)
    {
      if( toolbar == null )
        return;
      String action = toolbar.getCurrentAction();
      if(action == null)
        return;
      Insets is = ((JPanel)e.getComponent()).getInsets();
            int x = e.getX() - is.left;
            int y = e.getY() - is.top;
            boxQuery = false;

            if( action.equals("zoomin") )
                zoomIn(x, y);
            else if( action.equals("zoomout") )
                zoomOut(x, y);
            else if( action.equals("pan") )
                pan(x, y);
            else if( action.equals("identify") )
            {
                boxQuery = false;
                identify(x, y, 3, 3);
            }
            else if( !checkDerivedActions(x, y, action) )
                return;
          repaint();
    }
  }

  /**
   * Derived classes can implement this method to add other tools' actions.
   * @param x the mouse click x coordinate
   * @param y the mouse click y coordinate
   * @param act the action to apply
   * @return true if the action is recognized or false otherwise.
   */
  protected boolean checkDerivedActions(int x, int y, String act) {return false;}


  /**
   * Marks every theme as not prepared so the next render prepares it again, and destroys tile
   * theme producers. It does nothing unless both the map maker and the center panel are set.
   */
  private void unprepareThemes()
  {
      if( mapMaker == null || panelCenterXYZoom == null )
        return;

      Vector themes = null;
      if( mapMaker != null ) {
        themes = mapMaker.getThemes();

      if (themes != null)
      {

        for( int i=0; i<themes.size(); i++ )
        {
          Theme t = (Theme)themes.get(i);
          t.getDecorator().setPrepared( false );
          if( t instanceof oracle.sdovis.MapCacheTheme )
            ((MapCacheTheme)t).getProducer().destroy();
        }
      }
    }
  }

  /**
   * Adds the named predefined theme at position idx, on the master data source and with the
   * definition's decorator.
   */
  public static void addPredefinedTheme(DBMapMaker mm, MapThemeDefinition theme, int idx)
     throws Exception
  {
     mm.addPredefinedTheme(theme.getName(), mm.getVisContext().getMasterDataSourceName(),
                           idx, theme.getThemeDecorator(), null, null);
  }

  /**
   * Clears the geometry caches of every current theme; the image stays as it is until the next
   * render.
   */
  public void clearCachedGeometries()
  {
      if( mapMaker == null )
      return;
      Vector themes = null;
      log.info("Start of cache cleaning...");
      if( mapMaker != null ) {
     themes = mapMaker.getThemes();
     clearCachedGeometries(themes);
      }
      log.info("End of cache cleaning.");
  }

  /**
   * For predefined geometry themes and for predefined network and topology themes, the main cache
   * groups and every group recorded per SRID are cleared, then the SRID lists are emptied. Groups
   * that CacheMgr2 does not return are skipped.
   */
  private void clearCachedGeometries(Vector themes)
  {
    if( themes == null || themes.size() == 0 ) {
      return;
    }

    String cacheGroup = null;
    String cacheSubRegion = null;
    CacheGroup cg = null;

    for (int i = 0; i < themes.size(); i++) {
      Theme t = (Theme) themes.get(i);
      ThemeDefinition td = t.getDefinition();
      if( td instanceof PredGeomThemeDefinition )
      {
        PredGeomThemeDefinition pt = (PredGeomThemeDefinition)td;
        cacheGroup = pt.getCacheGroupName();
        cacheSubRegion = pt.getCacheSubRegionName();
        cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
        if( cg != null )
        {
          cg.clear();
          log.finest("Geometry cache "+cacheGroup + " is empty.");
        }
        // Each entry of the SRID list, as text, is a further cache group name in the same
        // sub-region.
        if( pt.getSRidCache().size() > 0 )
        {
          java.util.Enumeration el = pt.getSRidCache().elements();
          while( el.hasMoreElements() )
          {
            cacheGroup = el.nextElement().toString();
            cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
            if( cg != null )
            {
              cg.clear();
              log.finest("Geometry cache "+cacheGroup + " is empty.");
            }
          }
          pt.getSRidCache().clear();
        }
      }else if( td instanceof NetworkThemeDefinition ) {
        NetworkThemeDefinition nt = (NetworkThemeDefinition)td;
        cacheSubRegion = nt.getCacheSubRegion();
        // Network themes that are not predefined are skipped.
        if (nt.isPredefined ()) {
                cacheGroup = nt.getLinkCacheGroup();
          cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
          if( cg != null )
          {
            cg.clear();
            log.finest("Network cache "+cacheGroup + " is empty.");
          }
          if( nt.getLinkSRidCache().size() > 0 )
          {
            java.util.Enumeration el = nt.getLinkSRidCache().elements();
            while( el.hasMoreElements() )
            {
              cacheGroup = el.nextElement().toString();
              cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
              if( cg != null )
              {
                cg.clear();
                log.finest("Nwtwork cache "+cacheGroup + " is empty.");
              }
            }
            nt.getLinkSRidCache().clear();
          }

          cacheGroup = nt.getNodeCacheGroup();
          cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
          if( cg != null )
          {
            cg.clear();
            log.finest("Network cache "+cacheGroup + " is empty.");
          }
          if( nt.getNodeSRidCache().size() > 0 )
          {
            java.util.Enumeration el = nt.getNodeSRidCache().elements();
            while( el.hasMoreElements() )
            {
              cacheGroup = el.nextElement().toString();
              cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
              if( cg != null )
              {
                cg.clear();
                log.finest("Network cache "+cacheGroup + " is empty.");
              }
            }
            nt.getNodeSRidCache().clear();
          }
               }
      }
      else if (td instanceof TopologyThemeDefinition) {
        TopologyThemeDefinition tp = (TopologyThemeDefinition)td;
        if (tp.isPredefined ())
              {
          cacheGroup = tp.getCacheEdgeGroup();
          cacheSubRegion = tp.getCacheSubRegion ();
          cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
          if( cg != null )
          {
            cg.clear();
            log.finest("Topology cache "+cacheGroup + " is empty.");
          }
          if( tp.getSRidEdgeCache().size() > 0 )
          {
            java.util.Enumeration el = tp.getSRidEdgeCache().elements();
            while( el.hasMoreElements() )
            {
              cacheGroup = el.nextElement().toString();
              cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
              if( cg != null )
              {
                cg.clear();
                log.finest("Topology cache "+cacheGroup + " is empty.");
              }
            }
            tp.getSRidEdgeCache().clear();
          }

          cacheGroup = tp.getCacheNodeGroup();
          cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
          if( cg != null )
          {
            cg.clear();
            log.finest("Topology cache "+cacheGroup + " is empty.");
          }
          if( tp.getSRidNodeCache().size() > 0 )
          {
            java.util.Enumeration el = tp.getSRidNodeCache().elements();
            while( el.hasMoreElements() )
            {
              cacheGroup = el.nextElement().toString();
              cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
              if( cg != null )
              {
                cg.clear();
                log.finest("Topology cache "+cacheGroup + " is empty.");
              }
            }
            tp.getSRidNodeCache().clear();
          }
        }
      }
    }
  }

  /**
   * Rebuilds the theme list for a render: removes themes unless multi-metadata rendering is on,
   * unprepares the rest, then adds each selected theme whose level range covers zoomLevel. Returns
   * false when the map maker or center panel is missing or the binding dialog is cancelled, and
   * mapRun then stops.
   */
  protected boolean initializeData() {
      if( mapMaker == null || panelCenterXYZoom == null )
        return false;
      Vector themes = null;
      if( !multiMetadataRendering )
        mapMaker.removeAllThemes();
      unprepareThemes();

      MCThemes_PanelSelectedThemes panelTheme = null;
      ArrayList<MCThemes_MapCacheTheme> selectedThemes = null;
      panelTheme = panelAllThemes.getPanelSelectedThemes();
      if(panelTheme != null)
        selectedThemes = panelTheme.getThemeData();
      
      int zoomLevels = panelBoundsAndScales.getPanelBounds().getZoomLevels();
      
      if( selectedThemes != null && selectedThemes.size()>0 )
      {
        for( int i=0; i<selectedThemes.size(); i++ )
        {
          MCThemes_MapCacheTheme themeCur = selectedThemes.get(i);
          String name = themeCur.getName();
          int flevel = themeCur.getFromZoomLevel();
          int tlevel = themeCur.getToZoomLevel();
          
          // A missing bound means open: from -1 is level 0 and to -1 is the last level. Example:
          // with 10 levels, a theme from 2 to -1 is added at levels 2 to 9; at level -1 every
          // selected theme is added.
          if( flevel == -1 )
            flevel = 0;
          if( tlevel == -1 )
            tlevel = zoomLevels-1;
          if( zoomLevel == -1 || (zoomLevel>=flevel && zoomLevel<=tlevel) )
          {
            try
            {
              // A theme that fails to be added is skipped silently, together with its binding
              // checks.
              mapMaker.addPredefinedTheme( name );
              checkFirstThemeSRID();
              // Binding values are requested when none are stored or when fewer are stored than
              // the rules need.
              if ((rulesbdPar > 0 && bindingParameters == null) || ((rulesbdPar > 0 && bindingParameters != null) &&
                  (bindingParameters.length < rulesbdPar))) {
                boolean edit = editBindingParameters ();
                if (!edit)
                  return false;
              }

              updateThemeBindingParameters ();
            }
            catch (Exception e)
            {
            }
          }
        }
      }
      return true;
  }

  /**
   * Pushes bindingParameters to the producer of the first theme only; theme types not listed here
   * get nothing.
   */
  private void updateThemeBindingParameters()
  {
      if( mapMaker != null && mapMaker.getNumThemes() > 0 )
      {
          Theme theme = mapMaker.getTheme(0);
          if( theme != null )
          {
              if( theme instanceof oracle.sdovis.PredefinedGeometryTheme )
                ((oracle.sdovis.theme.PredGeomThemeProducer)((PredefinedGeometryTheme)theme).getProducer()).setBindingParameters(bindingParameters);
              else if( theme instanceof oracle.sdovis.DynamicGeometryTheme )
                ((oracle.sdovis.theme.DynGeomThemeProducer)((DynamicGeometryTheme)theme).getProducer()).setBindingParameters(bindingParameters);
              else if( theme instanceof oracle.sdovis.GeoRasterTheme )
                ((oracle.sdovis.theme.GeoRasterThemeProducer)((GeoRasterTheme)theme).getProducer()).setBindingParameters(bindingParameters);
              else if( theme instanceof oracle.sdovis.AnnotationTextTheme )
                      ((oracle.sdovis.theme.AnnotationTextThemeProducer)((AnnotationTextTheme)theme).getProducer()).setBindingParameters(bindingParameters);
              else if (theme instanceof CustomGeomTheme)
                      ((CustomGeomThemeProducer)((CustomGeomTheme)theme).getProducer()).setBindingParameters(bindingParameters);
              else if (theme instanceof LRSTheme)
                      ((LRSThemeProducer)((LRSTheme)theme).getProducer()).setBindingParameters(bindingParameters);
          }
      }
  }

  /**
   * Sums the binding variables of every rule's feature condition; rules without one add 0.
   */
  private int countBindingParameters(StylingRule[] rules)
  {
      if( rules == null )
        return 0;
      int count = 0;
      for( int i=0; i<rules.length; i++ )
      {
          if( rules[i].getFeatureCond() == null )
            continue;
          count += SharedUtils.countBindingVariables(rules[i].getFeatureCond());
      }
      return count;
  }

  /**
   * Names in rule order, the same order in which getQueryConditionsForIdentify consumes values;
   * null when there are none.
   */
  private String[] getBindingParameterNames(StylingRule[] rules)
  {
      if( rules == null )
        return null;
      ArrayList<String> names = new ArrayList<String>();
      for( int i=0; i<rules.length; i++ )
      {
          if( rules[i].getFeatureCond() == null )
            continue;
          String[] ns = SharedUtils.getBindingVariablesNames(rules[i].getFeatureCond());
          if( ns != null )
          {
              for( int j=0; j<ns.length; j++ )
                names.add(ns[j]);
          }
      }
      if( names.size()==0 )
        return null;
      return names.toArray(new String[names.size()]);
  }

  /**
   * Sets the binding state from the rules of the theme being previewed: the count, the names and
   * the menu items. With no variables the stored values are discarded. Returns the count.
   */
  public int updateBindingParameters(StylingRule[] rules)
  {
    int count = countBindingParameters(rules);
    if( count > 0 )
    {
      edbdparItem.setEnabled(true);
      if( bindingParameters != null && bindingParameters.length > 0 )
        clearbdparItem.setEnabled(true);
      else
        clearbdparItem.setEnabled(false);
    }else{
      bindingParameters = null;
      edbdparItem.setEnabled(false);
      clearbdparItem.setEnabled(false);
    }
    rulesbdPar = count;
    rulesbdParNames = getBindingParameterNames(rules);

    return count;
  }

  /**
   * Same as the rule version for a query text. A null text only sets the count to 0; stored
   * values, names and menu items keep their state.
   */
  public int updateBindingParameters(String text)
  {
    if( text == null )
    {
      rulesbdPar = 0;
      return 0;
    }
    int count = SharedUtils.countBindingVariables(text);
    if( count > 0 )
    {
      edbdparItem.setEnabled(true);
      if( bindingParameters != null && bindingParameters.length > 0 )
        clearbdparItem.setEnabled(true);
      else
        clearbdparItem.setEnabled(false);
    }else{
      bindingParameters = null;
      edbdparItem.setEnabled(false);
      clearbdparItem.setEnabled(false);
    }
    rulesbdPar = count;
    rulesbdParNames = SharedUtils.getBindingVariablesNames(text);
    return count;
  }


  /**
   * The type names match those getBindingParameter accepts, so a stored value shows in the editor
   * with its type and is read back the same way. Arrays report their SQL type name; other classes
   * give null and are left out of the editor.
   */
  private String getObjectType(Object obj)
  {
      if( obj == null )
        return null;
      if( obj instanceof String )
        return "String";
      else if( obj instanceof Integer )
        return "Integer";
      else if( obj instanceof Double )
        return "Double";
      else if( obj instanceof Float )
        return "Float";
      else if( obj instanceof Long )
        return "Long";
      else if( obj instanceof Short )
        return "Short";
      else if( obj instanceof Byte )
        return "Byte";
      else if( obj instanceof BigDecimal )
        return "BigDecimal";
      else if( obj instanceof ArrayParameter )
              return ((ArrayParameter)obj).getTypeName();
      else return null;
  }

  /**
   * Converts the editor's text and type into a parameter object. Unparsable numbers log a warning
   * and become 0, and BigDecimal goes through double. Any other type name is taken as an array
   * type: the text is split by Util.splitBy on commas and wrapped with the upper-cased type name.
   * A null text or type gives null.
   */
  private Object getBindingParameter(String value, String type)
  {
      if( value == null || type == null )
        return null;
      if( type.equalsIgnoreCase("String") )
      {
        String obj = new String(value);
        return obj;
      }
      else if( type.equalsIgnoreCase("Integer") )
      {
        int v = 0;
        try{
          v = Integer.parseInt(value);
        }catch( Exception e ){
          log.warning("Unable to parse binding parameter "+value+" to Integer type. Using 0.");
          v = 0;
        }
        Integer obj = new Integer(v);
        return obj;
      }
      else if( type.equalsIgnoreCase("Double") )
      {
        double v = 0;
        try{
          v = Double.parseDouble(value);
        }catch( Exception e ){
          log.warning("Unable to parse binding parameter "+value+" to Double type. Using 0.");
          v = 0;
        }
        Double obj = new Double(v);
        return obj;
      }
      else if( type.equalsIgnoreCase("Float") )
      {
        float v = 0;
        try{
          v = Float.parseFloat(value);
        }catch( Exception e ){
          log.warning("Unable to parse binding parameter "+value+" to Float type. Using 0.");
          v = 0;
        }
        Float obj = new Float(v);
        return obj;
      }
      else if( type.equalsIgnoreCase("Long") )
      {
        long v = 0;
        try{
          v = Long.parseLong(value);
        }catch( Exception e ){
          log.warning("Unable to parse binding parameter "+value+" to Long type. Using 0.");
          v = 0;
        }
        Long obj = new Long(v);
        return obj;
      }
      else if( type.equalsIgnoreCase("Short") )
      {
        short v = 0;
        try{
          v = Short.parseShort(value);
        }catch( Exception e ){
          log.warning("Unable to parse binding parameter "+value+" to Short type. Using 0.");
          v = 0;
        }
        Short obj = new Short(v);
        return obj;
      }
      else if( type.equalsIgnoreCase("BigDecimal") )
      {
        double v = 0;
        try{
          v = Double.parseDouble(value);
        }catch( Exception e ){
          log.warning("Unable to parse binding parameter "+value+" to BigDecimal type. Using 0.");
          v = 0;
        }
        // new BigDecimal(double) keeps the exact binary value, so "0.1" becomes
        // 0.1000000000000000055511151231257827021181583404541015625.
        BigDecimal obj = new BigDecimal(v);
        return obj;
     } else if (type != null) {
       //ARRAY binding parameter
       ArrayList elems = Util.splitBy(value, ",");
       // An empty split gives null rather than an empty array.
       if (elems == null || elems.size() == 0)
         return null;
       String[] values = new String[elems.size()];
       for (int k = 0; k < elems.size(); k++)
         values[k] = (String) elems.get(k);
       ArrayParameter arrvalues = new ArrayParameter(type.toUpperCase(),
           values);
       return arrvalues;
     } else
       return null;
  }

  /**
   * The device size is the panel size minus its border insets. Example: 500 by 500 with 2-pixel
   * insets gives 496 by 496.
   */
  private void updateViewSize()
  {
    if( mapMaker == null )
      return;
    Insets insets = this.getInsets();
    int currentWidth = getWidth() - insets.left - insets.right;
    int currentHeight = getHeight() - insets.top - insets.bottom;
    mapMaker.setDeviceSize( 0, 0, currentWidth, currentHeight );
  }

  /**
   * When the first theme's SRID differs from the one last rendered, the last extent is converted
   * to the new SRID and its center placed in the center panel, so the next render stays on the
   * same area. Nothing happens without a last SRID, or when it is 0, 999999 or 262148. Example: a
   * converted extent from x 10 to x 30 gives center x 20.
   */
  private void updateCenterAndSizeForCurrentSRID()
  {
    if( mapMaker == null )
      return;
    if( lastSRIDrendered == 0 || lastSRIDrendered == 999999 || lastSRIDrendered == 262148 )
      return;
    int vcSRID = 0;
    if( hasThemes() )
      vcSRID = mapMaker.getTheme(0).getSRID();
    if( vcSRID != 0 && vcSRID != lastSRIDrendered && lastSRIDrendered != 0 && lastSRIDrendered != 999999 && lastSRIDrendered != 262148 )
    {
      Rectangle2D rect = this.lastDataMBR;
      if( rect != null )
      {
        Rectangle2D outRect = Methods.convertRectangleSRID(dataSource, rect, lastSRIDrendered, vcSRID);
        if( outRect != null )
        {
          double cx = outRect.getMinX() + (outRect.getMaxX()-outRect.getMinX())/2;
          double cy = outRect.getMinY() + (outRect.getMaxY()-outRect.getMinY())/2;
          double sz = outRect.getMaxY()-outRect.getMinY();
          if( this.panelCenterXYZoom != null )
          {
            if( this.panelCenterXYZoom.getSizeMode() == 1 )
            {
              this.panelCenterXYZoom.setCenter(cx, cy);
              this.panelCenterXYZoom.setSelectedLevel(zoomLevel);
            }else{
              this.panelCenterXYZoom.setCenter(cx, cy);
              this.panelCenterXYZoom.setSelectedLevel(zoomLevel);
            }
          }
        }
      }
    }
  }

  private double[] convertCenterAndWCheightForCurrentSRID(double cx, double cy, double WCwidth, double WCheight)
  {
    if( mapMaker == null )
      return null;
    if( lastSRIDrendered == 0 || lastSRIDrendered == 999999 || lastSRIDrendered == 262148 )
      return null;
    int vcSRID = 0;
    if( hasThemes() )
      vcSRID = mapMaker.getTheme(0).getSRID();
    if( vcSRID != 0 && vcSRID != lastSRIDrendered && lastSRIDrendered != 0 && lastSRIDrendered != 999999 && lastSRIDrendered != 262148 )
    {
      Rectangle2D rect = new Rectangle2D.Double( cx-WCwidth/2, cy-WCheight/2, WCwidth, WCheight );
      if( rect != null )
      {
        Rectangle2D outRect = Methods.convertRectangleSRID(dataSource, rect, lastSRIDrendered, vcSRID);
        if( outRect != null )
        {
          double[] values = new double[3];
          values[0] = outRect.getCenterX();
          values[1] = outRect.getCenterY();
          values[2] = outRect.getHeight();
          return values;
        }
      }
    }
    return null;
  }

  //We need to resize our _basemap_ properly
  private void this_componentResized(ComponentEvent e)
  {
    // A running render is aborted and renders again when it ends. A re-render happens only after a
    // first render.
    if (currentAction != null && !currentAction.isDone())
    {
      currentAction.setAbort();
      rerunAfterResize = true;
    }
    if (inited) {
      // Size mode 1 (ratio scale) falls back to mode 0 when ratio scales cannot be used.
      if( this.panelCenterXYZoom != null && this.panelCenterXYZoom.getSizeMode() == 1 && !canuseRatioScale )
        this.panelCenterXYZoom.setSizeMode(0);
      run();
    }
  }


  /**
   * Finishes a render on the event thread: resets the cursor, repaints and syncs the center on
   * success, shows the error on failure, and starts the render a resize asked for. An abort
   * without an error shows nothing.
   */
  public class UiUpdater implements Runnable
  {
    boolean aborted = false;
    Exception ex = null;

    public UiUpdater(Exception e, boolean aborted)
    {
      this.aborted = aborted;
      this.ex = e;
    }

    public void run()
    {
        // The cursor is reset first, whether the render succeeded, failed or was aborted.
        MCThemes_PanelDraw.this.updateCursor("pan".equals(toolbar.getCurrentAction()));

      if (ex == null && !aborted) {
        repaint();

        updateCenterAndSize();
      }
      else {
        if (ex != null)
          javax.swing.JOptionPane.showMessageDialog(toolbar, ex.getMessage(),
                                 MessagesBundle.getMessage("Error_message"),
                                 javax.swing.JOptionPane.ERROR_MESSAGE);



      }
      // The resize re-render happens only after a first render; the flag is cleared before it, so
      // it runs once.
      if (rerunAfterResize)
      {
        rerunAfterResize = false;
        if (inited)
          MCThemes_PanelDraw.this.run();
      }
    }

  }

  /**
   * Copies toolbar options into the map maker: antialiasing, theme order, scale bar, north arrow,
   * rotation, background and language, and resets bounding themes to none with 0.05f. The legend
   * is removed first and added back only when enabled and no spatial panel is set, so turning it
   * off takes effect.
   */
  private void setupMapMaker()
  {
    if( mapMaker == null )
      return;
    //push antialiasing to the mapMaker
    mapMaker.setAntiAliasing(toolbar.isAAOn());
    mapMaker.getVisContext().setKeepThemesOrder ( toolbar.keepThemesOrder() );
    mapMaker.getVisContext().setBoundingThemes(null, 0.05f, true);
    if( toolbar.showScaleBar() )
    {
      ScaleBar bar = new ScaleBar();
      bar.setMode ("DUAL_MODES");
      bar.setLabelHaloSize (2.5f);
      mapMaker.getVisContext().setScaleBar(bar);
    }else
      mapMaker.getVisContext().setScaleBar(null);
    if( toolbar.showNorthArrow() )
    {
      NorthArrow na = new NorthArrow();
      na.setStyle("m.image41_bw");
      // The north arrow is placed at (30,30) with size 16 by 32.
      na.setLocation(30, 30);
      na.setSize(16, 32);
      mapMaker.getVisContext().setNorthArrow(na);
    }else
      mapMaker.getVisContext().setNorthArrow(null);
    mapMaker.getVisContext( ).setRotation( mapRotation );
    mapMaker.setBackgroundColor( backgroundColor );
    mapMaker.getVisContext( ).setUserLanguage( userLanguage );
    mapMaker.setLegend( null );
    if( toolbar.showLegend() && sptPanel == null )
    {
        Legend legend = new Legend();
        legend.setBackground(new Color(255,255,255,50));
        legend.setBorderColor(new Color(255,0,0, 50));
        legend.setProfile( toolbar.getLegendProfileCode() );
        legend.setPositionHint( toolbar.getLegendLocation() );
        mapMaker.setLegend( legend );
    }
  }

  /**
   * Applies fast geometry loading and label orientation to every theme, and tile scale snapping,
   * the resize option and the thread count to WMTS themes. It is skipped when the center panel
   * names a base map.
   */
  private void setupThemeGeometryLoading()
  {
    if( mapMaker == null )
      return;
    if( panelCenterXYZoom!=null && panelCenterXYZoom.getBaseMapName() != null && panelCenterXYZoom.getBaseMapName().trim().length()>0 )
      return;

    if( mapMaker != null ) {
      Vector themes = mapMaker.getThemes();
      if( themes != null )
      {
        for( int i=0; i<themes.size(); i++ )
        {
          Theme t = (Theme)themes.get(i);
          t.getDecorator().setFastUnpickle( toolbar.fastGeometryLoading() );
          t.getDecorator().setUpsideDownLabels( toolbar.upsideDownLabels() );
          if( t instanceof WMTSTheme ){//Should set them ONLY for WMTSTheme
            ((WMTSTheme)t).setSnapToTileScale(toolbar.getSnapToTileScale());
            ((WMTSTheme)t).setTileResizingOption(toolbar.getTileResizingOption());
            ((WMTSTheme)t).setCurrentThreads(currentThreads);
          }
        }
      }
     }
  }

  /**
   * Acts like the stop button, and works only while a render thread has registered its stop
   * listener.
   */
  public void abortRendering(){
    if( this.stopListener == null )
      return;
    this.stopListener.actionPerformed(null);
  }

  /**
   * Each instance performs one render. The constructor registers it as currentAction, so the busy
   * checks see it even before start(). isDone becomes true only once its run() has finished.
   */
  public class MapperThread extends Thread
  {
    /**
     * Set through the setters before start(): x and y are the target pixel, x2 and y2 the far
     * corner of a zoom box.
     */
    String action = "run";
    Exception exception = null;
    boolean aborted = false;
    int x, y, x2, y2;
    int zoomTimes = 1;
    /**
     * Written by the render thread and read by other threads; it is set in finally, so a failed
     * render also ends the busy state.
     */
    boolean done = false;

    public boolean isDone()
    {
      return done;
    }

    public MapperThread(String action)
    {
      this.action = action;
      currentAction = this;
    }

    /**
     * Marks the render aborted and interrupts the map maker; the thread then restores the old
     * viewport and keeps the old image.
     */
    public void setAbort()
    {
      aborted = true;
      if( mapMaker != null )
      {
          mapMaker.setInterrupted(true);
      }
    }

    public void setXY(int x, int y)
    {
      this.x = x;
      this.y = y;
    }

    public void setBox(int x1, int y1, int x2, int y2)
    {
      x = x1;
      y = y1;
      this.x2 = x2;
      this.y2 = y2;
    }

    public void setZoomTimes(int times)
    {
      zoomTimes = times;
    }

    /**
     * The stop button is enabled and listened to before work starts, and the viewport transform is
     * cloned so an abort or error can restore it. Cleanup in finally marks the thread done and
     * records the rendered SRID and extent before the UI is updated.
     */
    public void run()
    {

      toolbar.setButtonEnabled( "stop", true );
      ActionListener al = new ActionListener() {
       public void actionPerformed(ActionEvent e) {
          setAbort();
          toolbar.setButtonEnabled( "stop", false );
       }
      };

      oracle.sdovis.XFViewPort vp = null;
      try{
        // A clone failure leaves vp null.
        vp = (XFViewPort)mapMaker.getVisContext().getViewportTransform().clone();
      }catch( Exception e1 ){}
      toolbar.addActionListener4Button( "stop", al);
      stopListener = al;
      try {
         // obtain client predefined SRID
         int _srid = panelBoundsAndScales.getPanelBounds().getSRID();
         tlSRID = _srid;

         if("run".equalsIgnoreCase(action)) {
           mapRun();
         } else if("zoomin".equalsIgnoreCase(action)) {
           mapZoomIn(x, y);
         } else if("zoomout".equalsIgnoreCase(action)) {
           mapZoomOut(x, y);
         } else if("zoombox".equalsIgnoreCase(action)) {
           // Box zoom renders centered on the box middle at the level zoomBox chose. Example: box
           // (100,50)-(140,90) centers on pixel (120,70).
           mapZoomIn((x + x2) / 2, (y + y2) / 2);
         } else if("pan".equalsIgnoreCase(action)) {
           mapPan(x, y);
         }
         if( aborted && mapMaker != null )
         {
           mapMaker.getVisContext().setViewportTransform(vp);
         }else if( mapMaker != null ){

         DBMapMaker dmk = mapMaker;
         // The status bar gets the map scale, the ratio scale at the center, and the rotation when
         // non-zero; the text is kept so updateStatusBar can append pointer coordinates to it.
         double rscale = -1;
         double sc = dmk.getVisContext().getLastMapScale();
         if( GlobalContext.getStatusBar( ) != null )
         {
           NumberFormat nf = NumberFormat.getInstance();
           String mapviewerScale = MessagesBundle.getMessage("Label_mapviewer_scale")+" "+nf.format(sc);
           String ratioScale = "";
           if( dmk.getSRS() != null )
           {
             rscale = -1;
             Point2D p = dmk.getCenter();
             if( p != null )
               rscale = dmk.getSRS().getRatioScale(sc, p);
             else
               rscale = dmk.getSRS().getRatioScale(sc, null);
             if( rscale != -1 )
               ratioScale = "   "+MessagesBundle.getMessage("Label_ratio_scale")+" 1:"+nf.format(Math.round(rscale));
           }

           String maprotation = "";
           if( mapRotation != 0 )
             maprotation = "  "+MessagesBundle.getMessage("Label_map_rotation")+" "+nf.format(mapRotation)+" "+MessagesBundle.getMessage("Degrees");
           GlobalContext.getStatusBar( ).setText( mapviewerScale+ratioScale+maprotation );
           statusBarText = mapviewerScale+ratioScale+maprotation;
         }

         Point2D pt = dmk.getCenter();
         // Every render except one from previous or next adds its center and level to the history;
         // a full-extent render adds NaN and -1.
         if( !prevnextAction && pt != null )
         {
           if( fullExtentRendering )
              toolbar.getPanelPreviousNextCoverage().addArea( Double.NaN, Double.NaN, -1 );
           else{
             double cx = pt.getX();
             double cy = pt.getY();
             toolbar.getPanelPreviousNextCoverage().addArea(cx, cy, zoomLevel );
           }
         }
       }
      } catch (Exception e1) {
        exception = e1;
        log.severe("Exception during visualization: " + e1.getMessage());
        e1.printStackTrace(System.err);
        if( mapMaker != null )
          mapMaker.getVisContext().setViewportTransform(vp);
      } finally {
        toolbar.removeActionListener( "stop", al );

        toolbar.setButtonEnabled( "stop", false );
          stopListener = null;

        done = true;
        // Only a render that left themes on the map updates lastSRIDrendered; lastDataMBR becomes
        // null without themes.
        if( mapMaker != null && hasThemes() )
          lastSRIDrendered = mapMaker.getVisContext().getMasterSRID();

        lastDataMBR = getDataMBR();
        fullExtentRendering = false;
        prevnextAction = false;
      }

      // GeoRaster producers are destroyed after every render.
      if( mapMaker != null )
      {
          Vector ths = mapMaker.getThemes();
          if( ths != null )
          {
              for( int tt=0; tt<ths.size(); tt++ )
              {
                  Theme th = (Theme)ths.get(tt);
                  if( th instanceof GeoRasterTheme )
                    th.getProducer().destroy();
              }
          }
      }
        // UI work goes to the event thread, after done is already true.
        SwingUtilities.invokeLater(new UiUpdater(exception, aborted));
    }

    /**
     * Each render starts from a new map maker on dataSource with master SRID tlSRID; with
     * multi-metadata rendering the previous themes move to it. If creating it fails, mapMaker
     * becomes null and the error is reported.
     */
    private void mapRun() throws Exception
    {
          try {
            Vector currentThemes = null;
            // keep the current themes for multi metadata rendering
            if( multiMetadataRendering && mapMaker != null )
              currentThemes = mapMaker.getThemes();
            mapMaker = new DBMapMaker(dataSource);
            mapMaker.setMasterDataSource(dataSource);
            mapMaker.setMasterSRID(tlSRID);
            if( currentThemes != null )
              mapMaker.setThemes(currentThemes);
            setupMapMaker();
          } catch( Exception ex ) {
              mapMaker = null;
              exception = ex;
              return;
          }

      // The device size and, when the SRID changed, the panel center are updated before the center
      // panel is read.
      updateViewSize();
      updateCenterAndSizeForCurrentSRID();

      String xcenter = panelCenterXYZoom.getCenterX();
      String ycenter = panelCenterXYZoom.getCenterY();
      int level = panelCenterXYZoom.getSelectedZoomLevel();
      // Parsing uses the default locale's number format. Text that does not parse, such as an
      // empty field, leaves no center and level -1, which selects the full-extent branch below.
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits(6);
      try
      {
          centerX = nf.parse(xcenter).doubleValue();
          centerY = nf.parse(ycenter).doubleValue();
          zoomLevel = level;
          setMapScale();
      }catch( Exception e ){
          centerX = Double.NaN;
          centerY = Double.NaN;
          zoomLevel = -1;
      }

      if( !initializeData() )
      {
          log.warning("Visualization cancelled.");
          return;
      }
      setupThemeGeometryLoading();

      Image img = null;
      Image edimg = null;
      try
      {
        // With a parsed center the map is rendered at the level's scale, rounded to a whole
        // number. Example: level 1 with scales 50000 and 25000 gives renderMapWithScale(cx, cy,
        // 25000).
        if (!Double.isNaN(centerX) &&
            !Double.isNaN(centerY) &&
            !Double.isNaN(zoomLevel)) {
          if( this.hasThemes() )
            img = mapMaker.renderMapWithScale(centerX,
                                              centerY,
                                              Math.round(mapScale));
        }
        else
        {
          Theme first = null;
          if( hasThemes() )
            first = mapMaker.getTheme(0);

          // When the first theme is a WMS, tile layer or WMTS theme, rendering without a center is
          // refused with a warning and nothing renders.
          if( first != null && (first instanceof WMSMapTheme  || first instanceof MapCacheTheme )||
              first instanceof WMTSTheme ) {
            javax.swing.JOptionPane.showMessageDialog(toolbar,
                                     MessagesBundle.getMessage("Wms_center_size"),
                                     MessagesBundle.getMessage("Warning_message"),
                                     javax.swing.JOptionPane.WARNING_MESSAGE);
            return;
          }

          // with a base map, only the first theme defines the full extent
          if( panelCenterXYZoom.getBaseMapName() != null && panelCenterXYZoom.getBaseMapName().trim().length() > 0 &&
              mapMaker.getThemes() != null && mapMaker.getThemes().size() > 0 )
          {
            String[] boundingtheme = new String[1];
            boundingtheme[0] = mapMaker.getTheme(0).getName();
            mapMaker.getVisContext().setBoundingThemes(boundingtheme, 0.05f, true);
          }
          // A full-extent render resets rotation to 0 and updates the rotation menu text.
          mapRotation = 0;
          toolbar.setRotationMenuItemText( "0" );
          fullExtentRendering = true;
          mapMaker.getVisContext( ).setRotation( mapRotation );
          if( this.hasThemes() )
          img = mapMaker.renderMap();
        }

      // An aborted render keeps the previous image; otherwise the image is stored and inited
      // becomes true, which unlocks the wheel, identify option dialogs and further zooms.
      if( !aborted )
      {
        mapImage = img;
        toolbar.setButtonsEnabled(true);
        inited = true;
      }
      }
      catch(Exception exp)
      {exception = exp;
       // A failed render clears the image and reports the error through UiUpdater.
       mapImage = null;return;
      }
    }

    private boolean hasThemes()
    {
      return MCThemes_PanelDraw.this.hasThemes();
    }

    /**
     * Example: scales 50000, 25000, 12500 and level 1 give 25000; level 3 or -1 logs a warning and
     * mapScale keeps its previous value.
     */
    private void setMapScale()
    {
      if( zoomLevel >= 0 )
      {
        MCThemes_PanelScales panelScales = panelBoundsAndScales.getPanelScales();
        Double[] scales = panelScales.getScaleValues();
        if( scales == null ) {
          log.warning("Scales have not bee set.");
          return;
        } else {
          if( zoomLevel > scales.length-1 )
            log.warning("Zoom level is out of range: "+zoomLevel);
          else
            mapScale = scales[zoomLevel];
        }
      } else {
        log.warning("Zoom level is out of range: "+zoomLevel);
      }
    }

    /**
     * The clicked pixel, converted with the current transform, becomes the new center. mapRun then
     * renders at the level zoomIn or zoomBox already placed in the panel. Cancelling the
     * binding-parameter dialog ends the action without rendering.
     */
    public void mapZoomIn(int x, int y) throws Exception{
        if( !checkBindingParametersForCurrentTheme() )
        {
            log.warning("Visualization cancelled");
            return;
        }
        // unprepareThemes and setupMapMaker act on the old map maker; the pixel must be converted
        // with its transform before mapRun replaces it.
        unprepareThemes();
        Image img = null;
        Image edimg = null;
        try {
      setupMapMaker();

      setupThemeGeometryLoading();

        int[] dc = new int[2];
                dc[0] = x;
                dc[1] = y;
        double[] dataC = new double[2];
                if(!mapMaker.inverse(dc, dataC)) {
                    log.severe( "cannot find ground coordinate for: "+x+","+y );
          return;
                }
        panelCenterXYZoom.setCenter(dataC[0], dataC[1] );

        mapRun();
        } catch(Exception exp) {
              throw exp;
        }
    }


    /**
     * Same steps as mapZoomIn; zoomOut has already placed the shallower level in the center panel.
     */
    public void mapZoomOut(int x, int y) throws Exception{
        if( !checkBindingParametersForCurrentTheme() )
        {
            log.warning("Visualization cancelled");
            return;
        }
        unprepareThemes();
        Image img = null;
        Image edimg = null;
        try {
      setupMapMaker();

      setupThemeGeometryLoading();

                int[] dc = new int[2];
                dc[0] = x;
                dc[1] = y;

        double[] dataC = new double[2];
                if(!mapMaker.inverse(dc, dataC)) {
                    log.severe( "cannot find ground coordinate for: "+x+","+y );
          return;
                }
        panelCenterXYZoom.setCenter(dataC[0], dataC[1] );

        mapRun();
        } catch(Exception exp) {
                throw exp;
        }
    }

    /**
     * Same steps as mapZoomIn at the unchanged level: the given pixel becomes the new center.
     */
    public void mapPan(int x, int y) throws Exception{
        if( !checkBindingParametersForCurrentTheme() )
        {
            log.warning("Visualization cancelled");
            return;
        }
        unprepareThemes();
        Image img = null;
        Image edimg = null;
        try {
      setupMapMaker();

      setupThemeGeometryLoading();

                    int[] dc = new int[2];
                    dc[0] = x;
                    dc[1] = y;

                    double[] dataC = new double[2];
                    if(!mapMaker.inverse(dc, dataC)) {
                      log.severe( "cannot find ground coordinate for: "+x+","+y );
            return;
                    }
          panelCenterXYZoom.setCenter(dataC[0], dataC[1] );

                    mapRun();
        } catch(Exception exp) {
                throw exp;
        }
    }
  }

  /**
   * Opens the binding editor with a row per variable: stored values fill the first rows with their
   * types, missing rows are blank String rows. On OK a new array of exactly rulesbdPar values
   * replaces the old one; when the editor's values and types differ in length, the values are
   * dropped instead. Returns true on OK or with no variables, false on cancel.
   */
  public boolean editBindingParameters(){
    if(rulesbdPar == 0) return true;
    BindingParametersPanel bdparPanel = new BindingParametersPanel( );

    // add the user-defined SQL types
    if( mapMaker != null && mapMaker.getMasterDataSource() != null )
    {
      // User-defined SQL types of the master data source are offered as extra parameter types;
      // picking one makes getBindingParameter build an array parameter.
      String[] sqlTypes = Methods.getUserSQLTypeNames( mapMaker.getMasterDataSource() );
      bdparPanel.addUserSQLTypes( sqlTypes );
    }

    if(bindingParameters != null)
    {
      // rulesbdParNames is indexed alongside, so it must hold at least rulesbdPar names;
      // updateBindingParameters sets both together. Stored values beyond rulesbdPar are not shown.
      for(int i=0; i<bindingParameters.length && i != rulesbdPar; i++)
      {
        String type = getObjectType(bindingParameters[i]);
        if( type != null )
        {
                    if( bindingParameters[i] instanceof ArrayParameter ) {
                        Object obj = ((ArrayParameter)bindingParameters[i]).getValue();
                        if( obj instanceof String[] )
            {
                            String[] values = (String[])obj;
                            String value = "";
                            for( int k=0; k<values.length; k++ )
                            {
                                if( k > 0 )
                                    value = value + ",";
                                value = value + values[k];
                            }
                            bdparPanel.addTableRow(rulesbdParNames[i],value, type);
                        }
                    }
                    else
                        bdparPanel.addTableRow(rulesbdParNames[i], bindingParameters[i].toString(), type);
        }
      }
      // Example: 3 variables and 1 stored value add two blank rows for the second and third names.
      int diff = rulesbdPar-bindingParameters.length;
      if(diff>0)
            {
        for(int i=0; i<diff; i++)
          bdparPanel.addTableRow(rulesbdParNames[bindingParameters.length+i], "", "String");
      }
    }else{
      for(int i=0; i<rulesbdPar; i++)
        bdparPanel.addTableRow(rulesbdParNames[i], "", "String");
    }

    OlafDialog bdparDialog = new OlafDialog(MessagesBundle.getMessage("Edit_binding_parameters"), bdparPanel);
    bdparDialog.setHelpTopic( "data_preview" );
    bdparDialog.setSize(400, 250);
    bdparDialog.show();

    if(!bdparDialog.isCancelled()){
      // Ending table editing first makes a cell still being typed part of the values.
      bdparPanel.forceTableEndEditing();
      bindingParameters = new Object[rulesbdPar];
      String[] values = bdparPanel.getParamValues();
      String[] types = bdparPanel.getParamTypes();
      if(values != null && types != null && values.length == types.length)
            {
        for(int i=0; i<values.length; i++)
        {
          Object obj = getBindingParameter(values[i], types[i]);
          bindingParameters[i] = obj;
        }
        clearbdparItem.setEnabled(true);
      }else{
        bindingParameters = null;
        clearbdparItem.setEnabled(false);
      }
      bdparDialog.dispose();

      return true;
    }
    bdparDialog.dispose();
    return false;
  }

    /**
     * Used before zoom and pan. Without a spatial panel or base map, missing or too few binding
     * values open the editor when the center panel names a theme; cancel returns false and the
     * action stops. The values are then pushed to the first theme. With a spatial panel or base
     * map it returns true without changes.
     */
    private boolean checkBindingParametersForCurrentTheme()
    {
        String basemap = this.panelCenterXYZoom.getBaseMapName( );
        if( this.sptPanel == null && (basemap == null || basemap.trim( ).length() <= 0) )
        {
            String theme = this.panelCenterXYZoom.getThemeName();
            if( theme != null && theme.trim().length() > 0 )
            {
                if ((rulesbdPar > 0 && bindingParameters == null) || ((rulesbdPar > 0 && bindingParameters != null) &&
                    (bindingParameters.length < rulesbdPar))) {
                    boolean edit = editBindingParameters ();
                    if (!edit)
                        return false;
                }
            }

            updateThemeBindingParameters ();
            return true;
        }
        return true;
    }

    /**
     * When the first theme is GeoRaster, its metadata is read and the definition's SRID set from
     * the text between <SRID> and </SRID>; index+6 skips the six characters of the opening tag, so
     * "<SRID>4326</SRID>" gives 4326. Metadata is looked up by raster id when one is set, else by
     * the rule's feature condition. A missing tag or non-numeric text leaves the SRID unchanged.
     */
    private void checkFirstThemeSRID()
    {
        if( mapMaker == null )
            return;
        if( mapMaker.getThemes() == null || mapMaker.getThemes().size() == 0 )
            return;
        Theme t = mapMaker.getTheme(0);
        if( t instanceof GeoRasterTheme )
        {
            String metadata = null;
            GeoRasterThemeDefinition tdef = (GeoRasterThemeDefinition)t.getDefinition();
            if( tdef.getRasterId() != null )
            {
                metadata = Methods.getGeoRasterMetadata(dataSource, tdef.getBaseTable(), tdef.getGeoRasterColumn(), Double.parseDouble(tdef.getRasterId()), tdef.getRasterTable());
            }else{
                String ruleCondition = (tdef.getStylingRule() != null ? tdef.getStylingRule().getFeatureCond() : null);
                metadata = Methods.getGeoRasterMetadata(dataSource, tdef.getBaseTable(), tdef.getGeoRasterColumn(), ruleCondition);
            }
            if(metadata != null){
                int index = metadata.indexOf("<SRID>");
                if( index > -1 )
                {
                    int end = metadata.indexOf("</SRID>");
                    if( end > -1 )
                    {
                        String sridtxt = metadata.substring(index+6, end);
                        try{
                            int srid = Integer.parseInt(sridtxt);
                            ((GeoRasterThemeDefinition)t.getDefinition()).setSrid(srid);
                        }catch( Exception e ){}
                    }
                }
            }
        }
    }

    /**
     * Restores saved view options into the toolbar and fields; nothing renders here. A NaN
     * rotation becomes 0. The center is applied only when center and size are all non-NaN, and
     * level 1 is then selected whatever size was saved. A null language keeps the current one.
     */
    public void setThemePreferences( PreferencesData.ThemePreferences tpref )
    {
        if( tpref == null )
        return;
        this.backgroundColor = tpref.background;
        if( !Double.isNaN(tpref.rotation) ){
            this.mapRotation = tpref.rotation;
        }else{
            this.mapRotation = 0;
        }
        this.toolbar.setRotationMenuItemText( String.valueOf( mapRotation ) );

        this.toolbar.setAAOn( tpref.aa );
        this.toolbar.setShowScaleBar( tpref.scaleBar  );
        this.toolbar.setShowNorthArrow( tpref.northArrow );

        this.toolbar.setFastGeometryLoading( tpref.fastLoading );
        this.toolbar.setUpsideDownLabels( tpref.upsideDownLabels );

        double cx = tpref.centerX;
        double cy = tpref.centerY;
        double size = tpref.size;
        if( !Double.isNaN(cx) && !Double.isNaN(cy) && !Double.isNaN(size) )
        {
            this.toolbar.getPanelCenterAndZoomLevel().setCenter( cx, cy );
            this.toolbar.getPanelCenterAndZoomLevel().setSelectedLevel(1);
        }
        this.toolbar.setShowLegend( tpref.legend );
        this.toolbar.setLegendProfile(tpref.legendProfile);
        this.toolbar.setLegendLocation(tpref.legendLocation);
        if( tpref.language != null )
          this.userLanguage = tpref.language;
        this.toolbar.setSnapToTileScale(tpref.snapToTileScale);
        this.toolbar.setTileResizingOption(tpref.tileResizeOption);
        this.currentThreads = tpref.currentThreads;
    }

    /**
     * Like setThemePreferences, plus the theme order; tile options and the thread count are not
     * read from base map preferences.
     */
    public void setBasemapPreferences( PreferencesData.BasemapPreferences bpref )
    {
        if( bpref == null )
        return;
        this.backgroundColor = bpref.background;
        if( !Double.isNaN(bpref.rotation) ){
            this.mapRotation = bpref.rotation;
        }else{
            this.mapRotation = 0;
        }
        this.toolbar.setRotationMenuItemText( String.valueOf( mapRotation ) );
        this.toolbar.setAAOn( bpref.aa );
        this.toolbar.setShowScaleBar( bpref.scaleBar  );
        this.toolbar.setShowNorthArrow( bpref.northArrow );
        this.toolbar.setKeepThemesOrder( bpref.keepThemesOrder );
        this.toolbar.setFastGeometryLoading( bpref.fastLoading );
        this.toolbar.setUpsideDownLabels( bpref.upsideDownLabels );

        double cx = bpref.centerX;
        double cy = bpref.centerY;
        double size = bpref.size;
        if( !Double.isNaN(cx) && !Double.isNaN(cy) && !Double.isNaN(size) )
        {
            this.toolbar.getPanelCenterAndZoomLevel().setCenter( cx, cy );
            this.toolbar.getPanelCenterAndZoomLevel().setSelectedLevel(1);
        }
        this.toolbar.setShowLegend( bpref.legend );
        this.toolbar.setLegendProfile(bpref.legendProfile);
        this.toolbar.setLegendLocation(bpref.legendLocation);
        if( bpref.language != null )
          this.userLanguage = bpref.language;
    }

    /**
     * Replaces all themes and sets the master SRID. Predefined geometry definitions get the map
     * maker's cache sub-region, which clearCachedGeometries later uses to find their caches. A
     * null or empty array leaves the map without themes and the SRID unchanged. As mapRun builds a
     * new map maker, these themes outlast a render only with multi-metadata rendering.
     */
    public void setThemes(Theme[] themes, int masterSrid)
    {
        if( mapMaker == null )
            return;
        while( mapMaker.getThemes() != null && mapMaker.getThemes().size() > 0 )
        {
            mapMaker.removeTheme(0);
        }
        if( themes == null || themes.length == 0 )
            return;
        for( int i=0; i<themes.length; i++ )
        {
          mapMaker.addTheme(themes[i]);
          if( themes[i].getDefinition() instanceof PredGeomThemeDefinition )
            ((PredGeomThemeDefinition)themes[i].getDefinition()).setCacheSubRegionName(mapMaker.getCacheSubRegionName());
        }
        mapMaker.getVisContext().setMasterSRID(masterSrid);
    }

    /**
     * Appends a theme and ties predefined geometry to the map maker's cache sub-region; nothing
     * happens without a map maker.
     */
    public void addTheme(Theme theme)
    {
        if( theme == null || mapMaker == null )
            return;
        mapMaker.addTheme(theme);
        if( theme.getDefinition() instanceof PredGeomThemeDefinition )
          ((PredGeomThemeDefinition)theme.getDefinition()).setCacheSubRegionName(mapMaker.getCacheSubRegionName());
    }

    /**
     * Inserts at index; a negative index is ignored.
     */
    public void addTheme(Theme theme, int index)
    {
        if( theme == null || mapMaker == null || index < 0 )
            return;
        mapMaker.addTheme(theme, index);
        if( theme.getDefinition() instanceof PredGeomThemeDefinition )
          ((PredGeomThemeDefinition)theme.getDefinition()).setCacheSubRegionName(mapMaker.getCacheSubRegionName());
    }

    /**
     * Removes only the first theme whose name matches, ignoring case.
     */
    public void removeTheme(String theme)
    {
        if( theme == null || mapMaker == null )
            return;
       Vector themes = mapMaker.getThemes();
       if( themes == null )
         return;
       int index = -1;
       for( int i=0; i<themes.size(); i++ )
       {
            Theme th = (Theme)themes.get(i);
            if( th.getName().equalsIgnoreCase(theme) )
            {
                index = i;break;
            }
       }
       if( index > -1 )
        mapMaker.removeTheme(index);
    }

    public Theme getTheme(String theme)
    {
        if( theme == null || mapMaker == null )
            return null;
        return mapMaker.getTheme( theme );
    }

    public boolean hasThemes()
    {
      if( mapMaker != null && mapMaker.getThemes()!=null && mapMaker.getThemes().size() > 0)
        return true;
      return false;
    }

    public void setMultiMetadataRendering(boolean multi)
    {
        this.multiMetadataRendering = multi;
    }

    public boolean isMultiMetadataRendering()
    {
        return this.multiMetadataRendering;
    }

    /**
     * Returns the panel to its state before any render: themes removed, inited false so zoom,
     * wheel and the option dialogs are refused, icon and highlight gone, drawing area cleared.
     */
    public void clean()
    {
        clearAllThemes();
        inited = false;
        keepMapImage = false;
        identifyPoint = null;
        geomTohighlight = null;
        clearDrawingArea();
    }

    public void clearAllThemes()
    {
        if( mapMaker != null )
        {
            while( mapMaker.getThemes() != null && mapMaker.getThemes().size() > 0 )
                mapMaker.removeTheme(0);
            mapImage = null;
        }
    }

    /**
     * repaint only queues a paint, so the area is also filled at once with the background color;
     * the queued paint then shows the start message, since the image is null.
     */
    public void clearDrawingArea()
    {
      mapImage = null;
      this.repaint();
      Insets insets = this.getInsets();
      int currentWidth = getWidth() - insets.left - insets.right;
      int currentHeight = getHeight() - insets.top - insets.bottom;
      Graphics g = getGraphics();
      if( g != null )
      {
        g.setColor( backgroundColor );
        g.fillRect( insets.left, insets.top, currentWidth, currentHeight );
        g.dispose();
      }
    }

  public void setMetaEditorPanel(JPanel edPanel )
  {
    this.metaEditorPanel = edPanel;
  }

  private class LoadLocalesThread extends Thread{
    private ProgressDialog pgrdlg = null;
    Locale[] locales = null;
    public LoadLocalesThread(ProgressDialog dlg){
      pgrdlg = dlg;
    }

    public void run(){
      if( pgrdlg == null )
        return;
      pgrdlg.setTitle("Load Available Locales");
      pgrdlg.setTaskMessage("Loading JVM Locales...");
      locales = Locale.getAvailableLocales();

      pgrdlg.setVisible(false);

    }

    public Locale[] getLocales(){
      return locales;
    }
  }

  /**
   * Receives the geometry chosen in the identify result panel as the event source and repaints to
   * highlight it; a null event or source clears the highlight without repainting.
   */
  public class IdentifyChangeListener implements ChangeListener
  {
       public IdentifyChangeListener(){}
       public void stateChanged(ChangeEvent e)
       {
        geomTohighlight = null;
        if( e == null )
                return;
            Object obj = e.getSource();
            if( obj == null )
            return;
            geomTohighlight = obj;
        repaint();
       }
  }

  /**
   * Saves style, base map or theme preferences sent as the event source into the entry of the
   * navigator's current data source, returning quietly when any link of that chain is missing;
   * other source types are ignored.
   */
  public class PreviewChangeListener implements ChangeListener
  {
      public PreviewChangeListener()
      {
      }
      public void stateChanged(ChangeEvent e)
      {
          if( e == null )
              return;
          Object obj = e.getSource();
          if( obj == null )
              return;

          String datasource = GlobalContext.getMapViewerNavigator( ).getMapViewerMetadata( ).getDataSource( );
        if( datasource == null )
          return;
          MapBuilderPreferences mprefs =  GlobalContext.getPreferences();
          PreferencesData pdata = mprefs.getPrefData();
          if( pdata == null )
              return;
          PreferencesData.ConnectionDescriptor dbu = pdata.getDB(datasource);
          if( dbu == null )
            return;
          if( obj instanceof PreferencesData.StylePreferences )
              dbu.addStylePreferences(  (PreferencesData.StylePreferences)obj );
          else if( obj instanceof PreferencesData.BasemapPreferences )
              dbu.addBasemapPreferences( (PreferencesData.BasemapPreferences)obj );
          else if( obj instanceof PreferencesData.ThemePreferences )
              dbu.addThemePreferences( (PreferencesData.ThemePreferences)obj );
      }
  }


}
