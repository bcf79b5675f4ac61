/*
 * Previews rendered maps in a Swing panel for a single theme definition, a base map definition, or
 * a theme or base map named in the coverage panel, and lets the user zoom, pan, identify features,
 * rotate, recolor and export GeoJSON. Toolbar and mouse actions all go through run, zoomIn,
 * zoomOut, zoomBox or pan, which refuse to start while currentAction is still running and
 * otherwise launch a MapperThread. That thread rebuilds or reconfigures the shared DBMapMaker,
 * renders into mapImage, and hands cursor, repaint and error handling to UiUpdater on the event
 * thread. Binding parameter values for styling-rule conditions are counted from the rules, edited
 * in a dialog and pushed to the first theme's producer before rendering. The toolbar and coverage
 * panel must be set through setToolPanel and setMapRequestPanel before most actions, since many
 * methods dereference them without checks.
 */
package oracle.mapviewer.builder.control;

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
import java.awt.geom.Rectangle2D;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.lbs.util.GeometrySimplifier;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.basemap.MapEditorImpl;
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.theme.definition.CustomGeomThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ImageThemeDefinition;
import oracle.mapviewer.builder.theme.definition.LRSThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WFSThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WMSThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WMTSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.TextFieldPanel;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.mapviewer.share.ArrayParameter;
import oracle.mapviewer.share.FeatureDescriptor;
import oracle.mapviewer.share.FeatureGroup;
import oracle.mapviewer.share.MVThemeMetadata;
import oracle.mapviewer.share.NorthArrow;
import oracle.mapviewer.share.ScaleBar;
import oracle.mapviewer.share.SimpleFeatureI;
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
import oracle.sdovis.NetworkTheme;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.ThemeTable;
import oracle.sdovis.TopologyTheme;
import oracle.sdovis.VectorRenderer;
import oracle.sdovis.VisContext;
import oracle.sdovis.WFSTheme;
import oracle.sdovis.WMSMapTheme;
import oracle.sdovis.WMTSTheme;
import oracle.sdovis.XFViewPort;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.stream.GeoJsonUtils2;
import oracle.sdovis.stream.GeometryFeaturePump;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.AnnotationTextThemeDefinition;
import oracle.sdovis.theme.AnnotationTextThemeProducer;
import oracle.sdovis.theme.CustomGeomThemeProducer;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.DynGeomThemeProducer;
import oracle.sdovis.theme.GeoRasterThemeDefinition;
import oracle.sdovis.theme.GeoRasterThemeProducer;
import oracle.sdovis.theme.LRSThemeProducer;
import oracle.sdovis.theme.NetworkThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeProducer;
import oracle.sdovis.theme.TopologyThemeDefinition;
import oracle.sdovis.theme.WMSMapThemeDefinition;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;

public class DrawPanel extends JPanel
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  /**
   * Last rendered map image, drawn at the panel's inset origin; null shows the start-up hint text
   * instead. run() clears it unless keepMapImage is set, and the MapperThread replaces it only
   * when its render was not aborted.
   */
  protected Image mapImage = null;
  protected MapNavigationToolBar toolPane = null;
  protected MapCoveragePanel mreqPane = null;
  protected DBMapMaker mapMaker = null;
  protected String dataSource = null;
  /**
   * The most recent MapperThread. Each MapperThread stores itself here in its constructor, and
   * every entry point checks isDone() on it, so only one render runs at a time.
   */
  protected MapperThread currentAction = null;
  protected MapDefinition mapDef = null;
  protected ThemeDefinition themeDef = null;
  /**
   * Set when the panel sits inside a theme editor. Non-null turns off the legend, binding
   * parameter handling and the JSON export button, and the editor receives each theme built here.
   */
  protected SpatialPanel sptPanel = null;
  /**
   * Pixel corners of the query box drawn by drawBox; the corners may be given in either order.
   */
  protected int QWxl = 0, QWxh = 0, QWyl = 0, QWyh = 0;
  protected boolean boxQuery = false;
  /**
   * Center and height in data units of the view, parsed from the coverage panel before each run
   * and refreshed from the map maker after each render. NaN means unknown, which makes mapRun
   * render the full extent.
   */
  protected double centerX = Double.NaN, centerY = Double.NaN, drawSize =
    Double.NaN;
  /**
   * Factor by which zoomIn divides and zoomOut multiplies the view height for each zoom step.
   */
  protected double zoomFactor = 1.5;
  protected GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Drag state: startDrag is set by mousePressed only for the zoombox, pan and identify tools;
   * lastDrag values of -1 mean no drag event has arrived yet.
   */
  protected boolean startDrag = false;
  protected int startDragX = 0, startDragY = 0, lastDragX = -1, lastDragY =
    -1;
  /**
   * True once a full render has succeeded; gates the wheel, resize, status bar and several
   * dialogs, and is reset when the theme or map definition is cleared.
   */
  protected boolean inited = false;
  /**
   * Values for the bind variables in the styling-rule conditions, in the order the variables occur
   * across the rules; null when none have been entered.
   */
  protected Object[] bindingParameters = null;
  /**
   * Number of bind variables counted in the current rules; 0 disables the edit menu item and skips
   * every parameter prompt.
   */
  protected int rulesbdPar = 0;
  /**
   * Variable names in the same order as bindingParameters, used to label the rows of the parameter
   * dialog.
   */
  protected String[] rulesbdParNames = null;
  protected JPopupMenu bdparMenu = new JPopupMenu();
  protected JMenuItem edbdparItem = new JMenuItem();
  protected JMenuItem clearbdparItem = new JMenuItem();
  /**
   * False when the last render produced a view height but no ratio scale, so size mode 1 (ratio
   * scale) must then be refused.
   */
  protected boolean canuseRatioScale = true;
  /**
   * Map rotation applied to the vis context on every setup; the status bar shows it in degrees,
   * and a full-extent render resets it to 0.
   */
  protected double mapRotation = 0;
  /**
   * Concurrent thread count handed to WMTS themes in setupThemeGeometryLoading and saved in the
   * theme preferences.
   */
  protected int currentThreads = 8;
  protected Color backgroundColor = VisContext.DEFAULT_MAP_BACKGROUND;
  protected ImageIcon identifyIcon = Icons.getIcon("identify.gif");
  protected Point identifyPoint = null;
  protected String statusBarText = "";
  /**
   * When true, run() keeps the current image on screen instead of clearing it; the dialogs set it
   * only around their call to run().
   */
  protected boolean keepMapImage = false;
  protected PreviewChangeListener prvListener =
    new PreviewChangeListener();
  protected IdentifyChangeListener idListener =
    new IdentifyChangeListener();
  /**
   * Geometry chosen in the identify dialog, painted in the highlight style only when it is a
   * JGeometry; cleared when the dialog closes.
   */
  protected Object geomTohighlight = null;
  /**
   * Semi-transparent red stroke and fill used to highlight line and polygon geometries; the
   * constructor widens the stroke to 5.
   */
  protected StyleColor highlightColor =
    new StyleColor(new Color(255, 0, 0, 150), new Color(255, 0, 0, 150));
  /**
   * Marker used instead of highlightColor for point and multipoint geometries, built from inline
   * SVG in the constructor.
   */
  protected StyleMarker highlightMarker = null;
  /**
   * Features drawn over the rendered map in their own styles, such as a simplification preview.
   * Null draws none.
   */
  protected Vector overlayFeatures = null;
  //theme names (upper case) whose geometries must not use fast unpickling
  protected java.util.Hashtable<String, Boolean> loadMode =
    new Hashtable<String, Boolean>();
  /**
   * Language and country passed to the vis context as the user language; null until chosen or
   * restored from preferences.
   */
  protected String userLanguage = null;
  /**
   * Stop-button listener of the running MapperThread, or null when no render runs; abortRendering
   * fires it.
   */
  protected ActionListener stopListener = null;
  /**
   * When true, mapRun carries the previous map maker's themes into the new one, and initializeData
   * does not remove them.
   */
  protected boolean multiMetadataRendering = false;
  /**
   * Master SRID of the last finished render. Zoom, pan and identify use it to convert the current
   * window into the first theme's SRID when the two differ.
   */
  protected int lastSRIDrendered = 0;
  /**
   * Query window of the last finished render, in units of lastSRIDrendered.
   */
  protected Rectangle2D lastDataMBR = null;
  /**
   * Set by the previous and next buttons so the render they start is not added to the navigation
   * history again.
   */
  protected boolean prevnextAction = false;
  /**
   * Set while mapRun renders the full extent; the history then records an area with NaN center and
   * size.
   */
  protected boolean fullExtentRendering = false;
  protected JPopupMenu bmapthMenu = new JPopupMenu();
  protected JMenuItem rdscalesItem = new JMenuItem();
  protected JMenuItem lbscalesItem = new JMenuItem();
  protected ActionListener rdscalesAction = null;
  protected ActionListener lbscalesAction = null;
  protected JPanel metaEditorPanel = null;
  /**
   * Pan drag feedback: renderMovingImg sets these and the next paintComponent draws the image
   * shifted by the pointer's distance from the press point, then clears the flag.
   */
  protected boolean isRenderMoving = false;
  protected int renderMovingX = -1;
  protected int renderMovingY = -1;
  /**
   * Rubber-band rectangle of a zoombox or identify drag in panel coordinates; isDragRect asks the
   * next paint to draw it once.
   */
  protected Rectangle dragRect = null;
  protected boolean isDragRect = false;
  /**
   * Set when a resize aborts a running render; UiUpdater then calls run() again once that render
   * has ended.
   */
  private boolean rerunAfterResize = false;

  /**
   * Wraps an RGB filter that makes pixels of one chosen color fully transparent; getFilteredImage
   * returns a new image produced through that filter, or null for a null image.
   */
  private class ImageFilter
  {
    private ResImageFilter m_imageFilter;

    public ImageFilter()
    {
      m_imageFilter = new ResImageFilter(); // for masking and filtering the image
    }

    public void setTransparentColor(int red, int green, int blue)
    {
      m_imageFilter.setTransparentColor(red, green, blue);
    }

    public Image getFilteredImage(Image img)
    {
      if (img == null)
        return null;
      ImageProducer ip =
          new FilteredImageSource(img.getSource(), m_imageFilter);
      return Toolkit.getDefaultToolkit().createImage(ip);
    }

    /**
     * filterRGB keeps the RGB bits and clears the alpha byte of exact matches. Example: with the
     * mask set to red, opaque 0xFFFF0000 becomes 0x00FF0000, fully transparent, while 0xFFFE0000
     * passes unchanged.
     */
    public class ResImageFilter extends RGBImageFilter
    {
      /**
       * RGB mask color used to mask transparent pixel
       */
      private int m_rgbMaskColor;

      public void setTransparentColor(int red, int green, int blue)
      {
        // getRGB includes an opaque alpha byte, so only fully opaque pixels of this color can
        // match in filterRGB.
        m_rgbMaskColor = new Color(red, green, blue).getRGB();
      }

      /**
       * Set the pixel transparent if the pixel RGB value matches with the mask, otherwise keep it unchanged
       */
      public int filterRGB(int x, int y, int rgb)
      {
        // Masking with 0xffffff zeroes the top eight alpha bits and keeps red, green and blue.
        if (rgb == m_rgbMaskColor)
          return (0xffffff & rgb);
        else
          return rgb;
      }

    }
  }

  /**
   * Builds the highlight marker, creates a DBMapMaker only when a data source name is given, and
   * wires listeners and menus through jbInit; any failure is printed and leaves the panel partly
   * set up.
   */
  public DrawPanel(String dataSource)
  {
    this.dataSource = dataSource;
    highlightColor.setStrokeWidth(5.0F);
    try
    {
      // Inline SVG marker with red stroke and fill at opacity 127 and a 15 by 15 size, used for
      // highlighting point geometries.
      String content =
        "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
        "<svg width=\"1in\" height=\"1in\">\n" +
        "    <desc/>\n" +
        "    <g class=\"marker\" style=\"stroke:#FF0000;stroke-opacity:127;fill:#FF0000;fill-opacity:127;width:15;height:15;font-family:Dialog;font-size:12;font-fill:#FF0000\">\n" +
        "        <polygon points=\"138.0,123.0,161.0,198.0,100.0,152.0,38.0,198.0,61.0,123.0,0.0,76.0,76.0,76.0,100.0,0.0,123.0,76.0,199.0,76.0\"/>\n" +
        "  </g>\n" + "</svg>";
      highlightMarker = new StyleMarker(content);
      if (dataSource != null)
        mapMaker = new DBMapMaker(dataSource);

      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // With dynamic layout off the toolkit does not lay containers out during an interactive window
    // resize, so this panel is resized, and this_componentResized re-renders, when the resize ends
    // rather than for each intermediate size.
    getToolkit().setDynamicLayout(false);
  }

  /**
   * Sets the panel look, routes resize, mouse, motion and wheel events to the handlers below, and
   * builds two popup menus: one to edit or clear binding parameters and one to manage the render
   * or label scales of base map themes. Both binding parameter items start disabled until
   * updateBindingParameters enables them.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(500, 500));
    this.setBackground(new Color(166, 202, 240));
    this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    _mouseListener ml = new _mouseListener();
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

    ActionListener editAction = new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // Without counted bind variables there is nothing to edit.
          if (rulesbdPar == 0)
            return;
          // The new values reach the first theme's producer only when the dialog was confirmed.
          boolean edit = editBindingParameters();
          if (edit)
            updateThemeBindingParameters();
        }
      };
    ActionListener clearAction = new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // Clearing also pushes null to the producer, so the next render has no values and
          // prompts again if the rules still need them.
          bindingParameters = null;
          clearbdparItem.setEnabled(false);
          updateThemeBindingParameters();
        }
      };
    bdparMenu.add(edbdparItem);
    edbdparItem.setText(MessagesBundle.getMessage("Edit_binding_parameters"));
    edbdparItem.addActionListener(editAction);
    edbdparItem.setEnabled(false);
    bdparMenu.add(clearbdparItem);
    clearbdparItem.setText(MessagesBundle.getMessage("Clear_binding_parameters"));
    clearbdparItem.addActionListener(clearAction);
    clearbdparItem.setEnabled(false);

    rdscalesAction = new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          manageThemeScales(ThemesScalesPanel.THEME_RENDER_SCALE);
        }
      };

    lbscalesAction = new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          manageThemeScales(ThemesScalesPanel.THEME_LABEL_SCALE);
        }
      };

    bmapthMenu.add(rdscalesItem);
    rdscalesItem.setText(MessagesBundle.getMessage("Theme_render_scales"));
    rdscalesItem.addActionListener(rdscalesAction);
    bmapthMenu.add(lbscalesItem);
    lbscalesItem.setText(MessagesBundle.getMessage("Theme_label_scales"));
    lbscalesItem.addActionListener(lbscalesAction);
  }

  /**
   * Hand cursor while the pan tool is active, default cursor otherwise; called whenever a toolbar
   * button fires and after each render.
   */
  private void updateCursor(boolean panning)
  {
    if (panning)
    {
      this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    else
    {
      this.setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Stores the data source name and creates a DBMapMaker the first time a non-null name arrives.
   * An existing map maker is kept even if the name changes, and creation errors are ignored.
   */
  public void setDataSource(String dsrc)
  {
    dataSource = dsrc;
    if (dataSource != null)
      try
      {
        if (mapMaker == null)
          mapMaker = new DBMapMaker(dataSource);
      }
      catch (Exception e)
      {
      }
  }

  /**
   * Stores the base map definition. After a render has happened, a null definition disables the
   * toolbar until the next successful render, while a new definition replaces the map maker's
   * themes at once, one predefined theme per map theme at its own index; themes that fail to load
   * are skipped. Before the first render, initializeData loads the themes instead.
   */
  public void setMapDefinition(MapDefinition map)
  {
    mapDef = map;
    if (mapDef == null && this.inited)
    {
      this.inited = false;
      toolPane.setButtonsEnabled(false);
    }
    else if (mapDef != null && this.inited)
    {
      mapMaker.removeAllThemes();

      for (int i = 0; i < mapDef.getNumberOfThemes(); i++)
      {
        MapThemeDefinition theme = mapDef.getTheme(i);

        try
        {
          addPredefinedTheme(mapMaker, theme, i);
        }
        catch (Exception e)
        {
        }
      }

      // The first theme may be a GeoRaster theme whose SRID must be read from its raster metadata
      // before rendering.
      checkFirstThemeSRID();
    }

    // Called unconditionally, so toolPane must already be set.
    toolPane.usedWithBasemap(true);
  }

  /**
   * Stores a single theme definition for preview. JSON export is offered only for GEOMETRY themes
   * outside a theme editor. After a first render the map maker is emptied and the newly built
   * theme added at once; tile layer data is enabled only for WMTS themes.
   */
  public void setThemeDefinition(ThemeDefinition theme)
  {
    themeDef = theme;
    if(themeDef != null && theme.getType().equalsIgnoreCase("GEOMETRY") && sptPanel == null)
      toolPane.setJsonButtonVisible(true);
    else
      toolPane.setJsonButtonVisible(false);
    if (themeDef == null && this.inited)
    {
      this.inited = false;
      toolPane.setButtonsEnabled(false);
    }
    else if (themeDef != null && this.inited)
    {
      mapMaker.removeAllThemes();
      Theme sdovistheme = buildSDOVISTheme();
      if (theme != null)
      {
        mapMaker.addTheme(sdovistheme);
        if (sptPanel != null)    //sptPanel handles themes in theme editors
        {
          sptPanel.setSDOVISTheme(sdovistheme);
        }
      }
    }
    // Outside theme editors the bind variable count comes from the new rules, which also enables
    // or disables the binding parameter menu items.
    if (themeDef != null && sptPanel == null)
      rulesbdPar = updateBindingParameters(themeDef.getStylingRules());
    else
      rulesbdPar = 0;
    toolPane.usedWithBasemap(false);
    //tile layer data menu is enabled only for WMTS themes
    if (theme instanceof WMTSThemeDefinition)
    {
      toolPane.setTileLayerDataEnabled(true);
    }
    else
      toolPane.setTileLayerDataEnabled(false);
  }

  /**
   * Records whether this theme may use fast unpickling before storing it. The key is the
   * upper-cased theme name, and buildSDOVISTheme turns fast unpickling off for names stored with
   * true.
   */
  public void setThemeDefinition(ThemeDefinition theme, boolean fastUnpickle)
  {
    if (fastUnpickle)
      loadMode.remove(theme.getName().toUpperCase());
    else
      loadMode.put(theme.getName().toUpperCase(), new Boolean(true));
    setThemeDefinition(theme);
  }

  /**
   * A null panel means a standalone preview that offers the legend menu; inside a theme editor the
   * menu is disabled, matching setupMapMaker, which adds no legend there.
   */
  public void setSpatialPanel(SpatialPanel panel)
  {
    sptPanel = panel;

    if (sptPanel == null)
    {
      toolPane.enableLegendMenu();
    }
    else
    {
      toolPane.disableLegendMenu();
    }
  }

  /**
   * Connects every toolbar command to this panel: refresh and zoom-all, previous and next history,
   * cursor updates, cache clearing, rotation, background color, language, thread count and JSON
   * export. It must run before any method that uses toolPane.
   */
  public void setToolPanel(MapNavigationToolBar tpane)
  {
    toolPane = tpane;
    toolPane.addActionListener4Button("refresh", new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // Size mode 1 treats the coverage size as a ratio scale. If the last render could not
          // compute one, the user is warned and the mode falls back to 0 instead of rendering.
          if (mreqPane != null && mreqPane.getSizeMode() == 1 && !canuseRatioScale)
          {
            JOptionPane.showMessageDialog(toolPane,
                                          MessagesBundle.getMessage("Cannot_use_ratio_scale"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            mreqPane.setSizeMode(0);
            return;
          }
          run();
        }
      });

    toolPane.addActionListener4Button("zoomall", new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          if (mreqPane != null && mreqPane.getSizeMode() == 1 && !canuseRatioScale)
          {
            JOptionPane.showMessageDialog(toolPane,
                                          MessagesBundle.getMessage("Cannot_use_ratio_scale"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            mreqPane.setSizeMode(0);
            return;
          }

          // When the cleared fields no longer parse as numbers, mapRun sets center and size to NaN
          // and renders the full extent.
          toolPane.getCoveragePane().clear();
          run();
        }
      });

    toolPane.getPreviousNextCoveragePanel().getPreviousButton().
      addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          if (!toolPane.getPreviousNextCoveragePanel().hasValidArea())
            return;
          // Marks this render as history navigation so the MapperThread does not record the
          // restored area as a new entry.
          prevnextAction = true;
          toolPane.getPreviousNextCoveragePanel().prev();
          // The stored entry says whether its size is a ratio scale, so the size mode is restored
          // first and then its center and size are copied into the coverage panel.
          if (toolPane.getPreviousNextCoveragePanel().isScaleSize())
            mreqPane.setSizeMode(1);
          else
            mreqPane.setSizeMode(0);

          toolPane.getCoveragePane().
            setCenterSize(toolPane.getPreviousNextCoveragePanel().
                          getCenterX(),
                          toolPane.getPreviousNextCoveragePanel().
                          getCenterY(),
                          toolPane.getPreviousNextCoveragePanel().
                          getAreaSize());
          run();
        }
      });

    toolPane.getPreviousNextCoveragePanel().getNextButton().
      addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          if (!toolPane.getPreviousNextCoveragePanel().hasValidArea())
            return;
          prevnextAction = true;
          toolPane.getPreviousNextCoveragePanel().next();
          if (toolPane.getPreviousNextCoveragePanel().isScaleSize())
            mreqPane.setSizeMode(1);
          else
            mreqPane.setSizeMode(0);

          toolPane.getCoveragePane().
            setCenterSize(toolPane.getPreviousNextCoveragePanel().getCenterX(),
                          toolPane.getPreviousNextCoveragePanel().getCenterY(),
                          toolPane.getPreviousNextCoveragePanel().
                          getAreaSize());
          run();
        }
      });

    // Runs for every toolbar button; the hand cursor appears only when the pressed button's
    // command is pan.
    toolPane.addActionListenerToAllButtons(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          updateCursor("pan".equals(e.getActionCommand()));
        }
      });

    ActionListener al = new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          clearCachedGeometries();
        }
      };

    toolPane.addClearCachedGeometryAction(al);

    // Map rotation
    ActionListener ar =
      new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent _e)
        {
          getRotationAngle();
        }
      };
    toolPane.addRotateGeometryAction(ar);

    // Map background color
    ActionListener bgc =
      new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent _e)
        {
          getBackgroundColor();
        }
      };
    toolPane.addBackgroundColorAction(bgc);

    // Language resource
    ActionListener lr =
      new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent _e)
        {
          getLanguageResource();
        }
      };
    toolPane.addLanguageResourceAction(lr);

    // Concurrent threads
    ActionListener ct =
      new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent _e)
        {
          getConcurrentThreads();
        }
      };
    toolPane.addConcurrentThreadAction(ct);

    // Exports the first theme's features as GeoJSON. It needs a predefined geometry theme and a
    // map maker with themes, whose current query window prefills the export bounds.
    toolPane.addActionListener4Button("jsonexport", new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          if(themeDef == null)
            return;
          // Only the first theme of the map maker is exported.
          Theme th = mapMaker.getTheme(0);
          if(th == null) {
            log.warning("Theme is null.");
            return;
          }
          if(!(th instanceof PredefinedGeometryTheme)){
            log.warning("Theme is not of predefined type.");
            return;
          }
          Rectangle2D rect = getDataMBR();
          if(rect == null) {
            log.warning("Render some data before trying to export to JSON.");
            return ;
          }
          JSONexportPanel jsonPanel = new JSONexportPanel(dataSource, th);
          jsonPanel.setXMinValue(rect.getMinX());
          jsonPanel.setYMinValue(rect.getMinY());
          jsonPanel.setXMaxValue(rect.getMaxX());
          jsonPanel.setYMaxValue(rect.getMaxY());
          OlafDialog jsonDialog = new OlafDialog(MessagesBundle.
                                                               getMessage("Export_to_json"),
                                                               jsonPanel);
          jsonDialog.setHelpTopic("json_wizard");
          jsonDialog.setSize(460, 380);
          boolean processed = false;
          // Loops until the export succeeds or the export dialog is cancelled: declining to
          // overwrite, an export error or cancelling the progress dialog all show the export
          // dialog again with its entries kept.
          do {
            jsonDialog.show();
            if (!jsonDialog.isCancelled()) {
              if (jsonPanel.getOutputFile() != null) {
                File f = new File(jsonPanel.getOutputFile());
                if (f.exists()) {
                  String message = MessagesBundle.getFormattedMessage("overwrite_file_question", jsonPanel.getOutputFile());
                  int sel = JOptionPane.showConfirmDialog(GlobalContext.getMainApplication(), message,MessagesBundle.getMessage("Overwrite_file"), JOptionPane.YES_NO_OPTION);
                  // continue jumps to the loop test with processed still false, so the export
                  // dialog reopens.
                  if (sel == JOptionPane.NO_OPTION || sel == JOptionPane.CLOSED_OPTION)
                    continue;
                }
              }
              ProgressDialog dlg = new ProgressDialog();
              JsonExportThread expThread = new JsonExportThread(dataSource, jsonPanel, th, dlg);
              expThread.start();
              dlg.setVisible(true);
              // Cancelling only sets the thread's stop flag; the thread checks it between stages,
              // so the stage in progress still finishes.
              if(dlg.isCancelled()){
                expThread.stopExport();
                dlg.dispose();
                log.warning("JSON export operation cancelled.");
              }else {
                dlg.dispose();
                if(expThread.getErrorMessage() != null)
                  JOptionPane.showMessageDialog(null, expThread.getErrorMessage(),MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
                else {
                  jsonDialog.dispose();
                  processed = true;
                }
              }
            }else {
              jsonDialog.dispose();
              processed = true;
            }
          }while (!processed);
        }
      });  
      
      
  }

  /**
   * Asks for the WMTS concurrent thread count and re-renders with it while keeping the current
   * image on screen. Text that does not parse as an integer leaves the count unchanged, e.g. "abc"
   * keeps the previous 8.
   */
  private void getConcurrentThreads()
  {
    if (!inited)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Display_image_first"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    TextFieldPanel txtValuePanel = new TextFieldPanel(MessagesBundle.getMessage("Label_concurrent_threads"));
    txtValuePanel.setTextFieldValue("" + currentThreads);
    OlafDialog ctDialog = new OlafDialog(MessagesBundle.getMessage("Concurrent_threads"), txtValuePanel);
    ctDialog.setHelpTopic("tile_data_preview");
    ctDialog.setSize(300, 160);
    ctDialog.show();
    if (!ctDialog.isCancelled())
    {
      String value = txtValuePanel.getTextFieldValue();
      int curconcurThreads = currentThreads;
      try
      {
        currentThreads = Integer.parseInt(value);
      }
      catch (Exception e)
      {
        currentThreads = curconcurThreads;
      }
      ctDialog.dispose();
      // run() reads keepMapImage before it returns and before the thread starts rendering, so
      // resetting it right after does not affect this render.
      keepMapImage = true;
      run();
      keepMapImage = false;
    }
    else
      ctDialog.dispose();
  }

  /**
   * Asks for a rotation angle and re-renders with it. Refused before the first render and when any
   * theme is a map cache theme.
   */
  private void getRotationAngle()
  {
    if (!inited)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Display_image_first"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    if (mapMaker != null)
    {
      Vector themes = mapMaker.getThemes();
      if (themes != null)
      {
        for (int i = 0; i < themes.size(); i++)
        {
          Theme t = (Theme)themes.get(i);
          if (t instanceof MapCacheTheme)
          {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Tile_layer_rotation_unsupported"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
          }
        }
      }
    }
    RotationPanel panel = new RotationPanel();
    // The dialog shows the current angle truncated to an integer, e.g. 12.7 shows as 12.
    panel.setAngle(String.valueOf((int)mapRotation));
    OlafDialog rotationDialog = new OlafDialog(MessagesBundle.
                                               getMessage("Map_rotation_angle"),
                                               panel);
    rotationDialog.setHelpTopic("data_preview");
    rotationDialog.setSize(300, 160);
    rotationDialog.show();
    if (!rotationDialog.isCancelled())
    {
      String angle = panel.getAngle();
      // Stored as a double and applied by setupMapMaker on the next render; the menu item shows
      // the text as entered.
      mapRotation = Double.parseDouble(angle);
      toolPane.setRotationMenuItemText(angle);
      rotationDialog.dispose();
      keepMapImage = true;
      run();
      keepMapImage = false;
    }
    else
      rotationDialog.dispose();
  }

  /**
   * Lets the user pick a background color starting from the current one; the chooser returns null
   * on cancel and nothing changes. Unlike the other dialogs this one also works before the first
   * render, and setupMapMaker applies the color.
   */
  private void getBackgroundColor()
  {
    Color c = null;
    Color fc = backgroundColor;
    c = JColorChooser.showDialog(this,
                                 MessagesBundle.getMessage("Choose_background_color"),
                                 fc);
    if (c != null)
    {
      backgroundColor = c;
      keepMapImage = true;
      run();
      keepMapImage = false;
    }
  }

  /**
   * Lets the user choose the language and country passed to the vis context, then re-renders with
   * the current image kept on screen; refused before the first render.
   */
  private void getLanguageResource()
  {
    if (!inited)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Display_image_first"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    LocalePanel panel = new LocalePanel(null, userLanguage);
    OlafDialog lrDialog = new OlafDialog(MessagesBundle.
                                         getMessage("Language_resources"),
                                         panel);
    lrDialog.setHelpTopic("register_langresources");
    lrDialog.setSize(300, 160);
    lrDialog.show();
    if (!lrDialog.isCancelled())
    {
      userLanguage = panel.getLanguageAndCountry();
      lrDialog.dispose();
      keepMapImage = true;
      run();
      keepMapImage = false;
    }
    else
      lrDialog.dispose();
  }

  public void setMapRequestPanel(MapCoveragePanel mrpane)
  {
    mreqPane = mrpane;
  }

  /**
   * Sets the features drawn over the map from the next paint on. Null removes them.
   */
  public void setOverlayFeatures(Vector features)
  {
    overlayFeatures = features;
  }

  public MapCoveragePanel getMapRequestPanel()
  {
    return mreqPane;
  }

  public MapNavigationToolBar getToolPanel()
  {
    return toolPane;
  }

  /**
   * Get the current map maker.
   */
  public DBMapMaker getMapMaker()
  {
    return mapMaker;
  }

  /**
   * Records the pointer position for pan feedback and schedules a repaint; paintComponent then
   * draws the image shifted by the drag offset.
   */
  private void renderMovingImg(Graphics g, int x, int y)
  {
    isRenderMoving = true;
    renderMovingX = x;
    renderMovingY = y;
    repaint();
  }

  /**
   * Asks the next paint to draw the current dragRect over the image.
   */
  private void renderDragRectangle()
  {
    isDragRect = true;
    repaint();
  }

  /**
   * Paints in one of three modes: the shifted image during a pan drag, the image plus an XOR
   * rectangle during a box drag, or the normal view. The normal view draws the image or two hint
   * lines, the overlay features, and then either the highlighted identify geometry or the identify
   * marker icon. Both drag modes return early, so overlays and highlights are hidden while
   * dragging.
   */
  @Override
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Insets insets = getInsets();

    if (isRenderMoving)
    {
      //from Pan action from mouse event: renders moved image
      int offx = renderMovingX - startDragX;
      int offy = renderMovingY - startDragY;
      // Example: pressing at (100,100) and moving to (130,90) draws the image 30 px to the right
      // and 10 px up.
      if (mapImage != null)
        g.drawImage(mapImage, insets.left+offx, insets.top+offy,
                    mapImage.getWidth(null), mapImage.getHeight(null), null);
      // Reset so that a repaint from any other cause draws the unshifted view again.
      isRenderMoving = false;
      return;    
    }
    else if (isDragRect)
    {
      //from mouse drag event: renders red rectangle for unrendered zoom in area
      if (dragRect == null)
        return;
      if (mapImage != null)
        g.drawImage(mapImage, insets.left, insets.top,
                    mapImage.getWidth(null), mapImage.getHeight(null), null);
      g.setColor(Color.red);
      // In XOR mode, drawing the same rectangle twice restores the pixels underneath it.
      g.setXORMode(Color.white);
      g.drawRect(dragRect.x, dragRect.y, dragRect.width, dragRect.height);
      isDragRect = false;
      return;
    }

    if (mapImage == null)
    {
      g.setColor(Color.white);
      g.setFont(new Font("Sans Serif", Font.PLAIN, 16));
      g.drawString(MessagesBundle.getMessage("Preview_start"), 60, 60);
      g.drawString(MessagesBundle.getMessage("Preview_largedata"), 60, 80);
    }
    else
    {
      if (mapImage != null)
        g.drawImage(mapImage, insets.left, insets.top,
                    mapImage.getWidth(null), mapImage.getHeight(null), null);
    }

    // Overlay features are drawn in their own styles with the current vis context, so they follow
    // the last render's viewport; they appear only over an image.
    if (overlayFeatures != null && mapImage != null && mapMaker != null)
    {
      for (int i = 0; i < overlayFeatures.size(); i++)
        VectorRenderer.renderStyledFeature( (Graphics2D) g,
          (StyledFeature) overlayFeatures.get(i), mapMaker.getVisContext());
    }

    if (geomTohighlight != null && mapMaker != null)
    {
      if (geomTohighlight instanceof JGeometry)
      {
        JSDOGeometry jsdogeom = null;
        // The highlight geometry is converted to the map's SRID only when both SRIDs are positive,
        // differ, and neither is 999999 or 262148; otherwise it is drawn as it is. A failed
        // conversion draws no highlight.
        int msrid = getDataSRID();
        int gsrid = ((JGeometry)geomTohighlight).getSRID();
        if (msrid > 0 && gsrid > 0 && msrid != gsrid && !(msrid == 999999 || msrid == 262148) && !(gsrid == 999999 || gsrid == 262148))
        {
          try
          {
            JGeometry gg = Util.processSRIDConversion(dataSource, (JGeometry)geomTohighlight, msrid);
            jsdogeom = JSDOGeometry.recast(gg);
          }
          catch (Exception e)
          {
            jsdogeom = null;
          }
        }
        else
        {
          jsdogeom = JSDOGeometry.recast((JGeometry)geomTohighlight);
        }
        if (jsdogeom != null)
        {
          // Shifted relative to the current query window by the map's SRS; a null result means
          // nothing is drawn.
          jsdogeom = mapMaker.getVisContext().getSrs().shift(jsdogeom,
            mapMaker.getVisContext().getQueryWindow());
          if (jsdogeom != null)
          {
            // The renderer may change the stroke, so the previous one is restored afterwards for
            // later drawing on this Graphics.
            Stroke back = ( (Graphics2D) g).getStroke();
            StyledFeature feat = new StyledFeature();
            feat.setGeometry(jsdogeom);
            feat.setDataSource(dataSource);
            // Points and multipoints get the marker; every other geometry type gets the thick
            // highlight stroke.
            if( ( (JGeometry) geomTohighlight).getType() != JGeometry.GTYPE_POINT &&
               ( (JGeometry) geomTohighlight).getType() !=
               JGeometry.GTYPE_MULTIPOINT)
            {
              feat.setFeatureStyle(highlightColor);
            }
            else
            {
              feat.setFeatureStyle(highlightMarker);
            }
            VectorRenderer.renderStyledFeature( (Graphics2D) g,
              feat, mapMaker.getVisContext());
            ( (Graphics2D) g).setStroke(back);
          }
        }
      }
    }
    else if (identifyPoint != null)
    {
      // Centers the icon on the clicked point, shifted by the border insets; e.g. a 16 by 16 icon
      // at (100,50) with 2 px insets is painted at (94,44).
      identifyIcon.paintIcon(this, g,
                             (int) (identifyPoint.getX() -
                                    identifyIcon.getIconWidth() /
                                    2 + insets.left),
                             (int) (identifyPoint.getY() -
                                    identifyIcon.getIconHeight() /
                                    2 + insets.top));
    }
  }

  /**
   * Draws a blue cross centered on (x,y), each arm reaching 7 pixels out, so each line is 15
   * pixels long.
   */
  public void drawCross(Graphics g, int x, int y)
  {
    g.setColor(Color.blue);
    g.drawLine(x, y - 7, x, y + 7);
    g.drawLine(x - 7, y, x + 7, y);
  }

  /**
   * Sets the center and height directly; the next mapRun or updateCenterAndSize overwrites them.
   */
  public void setCenterAndSize(double x, double y, double size)
  {
    centerX = x;
    centerY = y;
    drawSize = size;
  }

  public void setZoomFactor(double factor)
  {
    zoomFactor = factor;
  }

  /**
   * Draws the QW box in yellow XOR mode straight onto the screen, ordering the corners so either
   * diagonal works, and skips it when the top-left corner would be negative. Example: QWxl 50,
   * QWxh 10, QWyl 5, QWyh 40 draws from (10,5) with size 40 by 35.
   */
  private void drawBox()
  {
    int x1 = (QWxl < QWxh) ? QWxl : QWxh,
      y1 = (QWyl < QWyh) ? QWyl : QWyh;
    int x2 = (QWxl < QWxh) ? QWxh : QWxl,
      y2 = (QWyl < QWyh) ? QWyh : QWyl;
    if (x1 < 0 || y1 < 0)
    {
      return;
    }
    Graphics g = getGraphics();
    g.setXORMode(Color.yellow);
    g.drawRect(x1, y1, x2 - x1, y2 - y1);
    g.setPaintMode();
  }

  /**
   * Starts a full render from the coverage panel's center and size. Clearing mapImage first makes
   * the panel show the hint text until the thread stores the new image, unless keepMapImage asks
   * to keep the current one.
   */
  public void run()
  {
    // do nothing if there is a thread running.
    if (currentAction != null && currentAction.isDone() == false)
      return;
    if (!keepMapImage)
      mapImage = null;
    boxQuery = false;
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // The MapperThread constructor stores itself as currentAction, so another call before the
    // thread finishes returns at the check above.
    MapperThread mt = new MapperThread("run");
    mt.start();
  }

  public void zoomIn(int x, int y)
  {
    zoomIn(x, y, 1);
  }

  /**
   * Zooms in around pixel (x,y) by zoomFactor raised to zoomTimes. Needs a rendered image and a
   * non-zero view height; otherwise a warning dialog is shown and nothing starts.
   */
  public void zoomIn(int x, int y, int zoomTimes)
  {
    // do nothing if there is a thread running.
    if (currentAction != null && currentAction.isDone() == false)
      return;
    if (mapImage == null)
    {
      javax.swing.JOptionPane.showMessageDialog(this,
                                                MessagesBundle.
                                                getMessage("Display_image_first"),
                                                MessagesBundle.
                                                getMessage("Warning_message"),
                                                javax.swing.JOptionPane.
                                                WARNING_MESSAGE);
      return;
    }
    if (drawSize == 0)
    {
      javax.swing.JOptionPane.showMessageDialog(this,
                                                MessagesBundle.
                                                getMessage("Zero_view_height"),
                                                MessagesBundle.
                                                getMessage("Warning_message"),
                                                javax.swing.JOptionPane.
                                                WARNING_MESSAGE);
      return;
    }

    boxQuery = false;
    // The device size is refreshed from the panel so the new image matches the current panel size.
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
   * Zooms out around pixel (x,y) by zoomFactor raised to zoomTimes, with the same checks as
   * zoomIn.
   */
  public void zoomOut(int x, int y, int zoomTimes)
  {
    // do nothing if there is a thread running.
    if (currentAction != null && currentAction.isDone() == false)
      return;
    if (mapImage == null)
    {
      javax.swing.JOptionPane.showMessageDialog(this,
                                                MessagesBundle.
                                                getMessage("Display_image_first"),
                                                MessagesBundle.
                                                getMessage("Warning_message"),
                                                javax.swing.JOptionPane.
                                                WARNING_MESSAGE);
      return;
    }
    if (drawSize == 0)
    {
      javax.swing.JOptionPane.showMessageDialog(this,
                                                MessagesBundle.
                                                getMessage("Zero_view_height"),
                                                MessagesBundle.
                                                getMessage("Warning_message"),
                                                javax.swing.JOptionPane.
                                                WARNING_MESSAGE);
      return;
    }

    boxQuery = false;
    updateViewSize();
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    MapperThread mt = new MapperThread("zoomout");
    mt.setXY(x, y);
    mt.setZoomTimes(zoomTimes);
    mt.start();
  }

  /**
   * Zooms to a pixel box whose corners are already ordered, x1 <= x2 and y1 <= y2. A box with zero
   * width or height, such as a plain click, is ignored without a message.
   */
  private void zoomBox(int x1, int y1, int x2, int y2)
  {
    if (currentAction != null && currentAction.isDone() == false)
      return;
    if (mapImage == null)
    {
      javax.swing.JOptionPane.showMessageDialog(this,
                                                MessagesBundle.
                                                getMessage("Display_image_first"),
                                                MessagesBundle.
                                                getMessage("Warning_message"),
                                                javax.swing.JOptionPane.
                                                WARNING_MESSAGE);
      return;
    }

    if (y2 - y1 == 0 || x2 - x1 == 0)
    {
      return;
    }
    if (drawSize == 0)
    {
      javax.swing.JOptionPane.showMessageDialog(this,
                                                MessagesBundle.
                                                getMessage("Zero_view_height"),
                                                MessagesBundle.
                                                getMessage("Warning_message"),
                                                javax.swing.JOptionPane.
                                                WARNING_MESSAGE);
      return;
    }

    boxQuery = false;
    updateViewSize();
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    MapperThread mt = new MapperThread("zoombox");
    mt.setBox(x1, y1, x2, y2);
    mt.start();
  }

  /**
   * Recenters the map on pixel (x,y). On a zero view height it also repaints, so the unshifted
   * image returns after a pan drag.
   */
  public void pan(int x, int y)
  {
    if (currentAction != null && currentAction.isDone() == false)
      return;
    if (mapImage == null)
    {
      javax.swing.JOptionPane.showMessageDialog(this,
                                                MessagesBundle.
                                                getMessage("Display_image_first"),
                                                MessagesBundle.
                                                getMessage("Warning_message"),
                                                javax.swing.JOptionPane.
                                                WARNING_MESSAGE);
      return;
    }
    if (drawSize == 0)
    {
      javax.swing.JOptionPane.showMessageDialog(this,
                                                MessagesBundle.
                                                getMessage("Zero_view_height"),
                                                MessagesBundle.
                                                getMessage("Warning_message"),
                                                javax.swing.JOptionPane.
                                                WARNING_MESSAGE);
      repaint();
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
   * Finds features near pixel (x,y) in each queryable theme and shows their attributes in a dialog
   * whose selection highlights geometries through idListener. The tolerance is given in pixels and
   * turned into data units with the current resolution; each theme type supplies its own table,
   * spatial column and rule conditions to an any-interact query. Image, GeoRaster, WFS and map
   * cache themes are skipped, and JAVADB data sources are refused.
   */
  private void identify(int x, int y, int searchTolX, int searchTolY)
  {
    geomTohighlight = null;
    if (mapMaker == null)
      return;

    String dbType = DSManager.getDataSourceType(dataSource);
    if (dbType != null && dbType.equalsIgnoreCase("JAVADB"))
    {
      JOptionPane.showMessageDialog(this.toolPane, "Identify operation not yet supported for javaDB connection.", MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    Vector themes = mapMaker.getThemes();

    if (themes == null || themes.size() == 0)
    {
      log.warning("Unable to perform identify. Theme list is empty.");
      return;
    }

    // Query attributes in the SRID of the last rendering.
    int vcSrid = mapMaker.getVisContext().getMasterSRID();
    if (vcSrid != lastSRIDrendered)
      vcSrid = lastSRIDrendered;

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The marker icon is painted at the clicked point while the queries run and removed when the
    // dialog closes.
    identifyPoint = new Point(x, y);
    repaint();
    log.info("Identifying features...");
    ThemeAttributesPanel themesPanel = new ThemeAttributesPanel();
    themesPanel.setChangeListener(idListener);

    int[] in = new int[2];
    in[0] = x;
    in[1] = y;
    double[] out = new double[2];
    // Converts the clicked pixel into data coordinates in out[0] and out[1].
    mapMaker.inverse(in, out);
    // Data units per pixel: a query window 1000 units wide on a 500 px device gives resx 2, so a 3
    // px tolerance becomes 6 data units.
    double resx = mapMaker.getQueryWindow().getWidth() /
      mapMaker.getDeviceWidth();
    double resy = mapMaker.getQueryWindow().getHeight() /
      mapMaker.getDeviceHeight();

    // Themes are added to the dialog from the last in the list to the first.
    for (int i = themes.size() - 1; i >= 0; i--)
    {
      Theme th = (Theme)themes.get(i);
      if (th instanceof ImageTheme || th instanceof GeoRasterTheme || th instanceof WFSTheme || th instanceof MapCacheTheme)
      {
        log.warning("Theme [" + th.getName() + "] ignored on identify operation.");
        continue;
      }
      boolean topology = false;
      boolean network = false;
      String networkOwner = "";
      String basetable = null;
      String spatialcolumn = null;
      String[] queryConditions = null;

      if (th instanceof PredefinedGeometryTheme)
      {
        basetable = ( (PredGeomThemeDefinition)th.getDefinition()).getBaseTable();
        spatialcolumn = ( (PredGeomThemeDefinition)th.getDefinition()).getGeomColumn();
        StylingRule[] rules = ( (PredGeomThemeDefinition)th.getDefinition()).
          getStylingRules();
        if (rules != null && rules.length > 0)
        {
          // The rules' feature conditions restrict the query, with bind variables replaced by the
          // entered values.
          queryConditions = getQueryConditionsForIdentify(rules);
        }
      }
      else if (th instanceof DynamicGeometryTheme)
      {
        spatialcolumn = ( (DynGeomThemeDefinition)th.getDefinition()).
          getSpatialColumn();
        // Without a spatial column a dynamic theme's query cannot be searched spatially, so the
        // theme is skipped.
        if (spatialcolumn == null)
        {
          log.warning("Theme [" + th.getName() +
                      "] ignored on identify operation. Spatial column is null.");
          continue;
        }
      }
      else if (th instanceof TopologyTheme)
      {
        if ( ( (TopologyThemeDefinition)th.getDefinition()).getDebugTheme())
        {
          log.warning("Topology Theme [" + th.getName() + "] is debug mode. Ignored on identify operation.");
          continue;
        }
        basetable = ( (TopologyThemeDefinition)th.getDefinition()).
          getFeatureTable();
        spatialcolumn = ( (TopologyThemeDefinition)th.getDefinition()).
          getTopoGeometryColumn();
        topology = true;
        StylingRule[] rules = ( (TopologyThemeDefinition)th.getDefinition()).
          getStylingRules();
        if (rules != null && rules.length > 0)
        {
          java.util.ArrayList conditions = new java.util.ArrayList();
          // Only the first rule's condition is used for topology themes, and bind variables in it
          // are not replaced.
          for (int j = 0; j < 1; j++)
          {
            String cond = rules[j].getFeatureCond();
            if (cond != null)
              conditions.add(cond);
          }
          if (conditions.size() > 0)
          {
            queryConditions = (String[])conditions.toArray(new String[conditions.size()]);
          }
        }
      }
      else if (th instanceof NetworkTheme)
      {
        network = true;
        String netOwner = ( (NetworkThemeDefinition)th.getDefinition()).
          getNetworkOwner();
        String userNet = Methods.getDataSourceUser(mapMaker.getVisContext().
          getMasterDataSourceName());
        // Network tables are qualified with the owner only when the data source user is another
        // user; e.g. owner NET seen from user APP gives the prefix "NET.".
        if (userNet != null && !userNet.equalsIgnoreCase(netOwner))
          networkOwner = netOwner + ".";
      }
      else if (th instanceof AnnotationTextTheme)
      {
        basetable = ( (AnnotationTextThemeDefinition)th.getDefinition()).
          getBaseTable();
        // The envelope attribute of the annotation text column is searched as the spatial column.
        spatialcolumn = ( (AnnotationTextThemeDefinition)th.getDefinition()).
          getTextColumn() + ".privateenvelope";
        StylingRule[] rules = ( (AnnotationTextThemeDefinition)th.getDefinition()).
          getStylingRules();
        if (rules != null && rules.length > 0)
        {
          queryConditions = getQueryConditionsForIdentify(rules);
        }
      }

      // Only themes whose producer holds styled features from the last render are queried.
      StyledFeatureI[] feats = th.getProducer().getStyledFeatures();
      if (feats != null && feats.length > 0)
      {
        if (! (network))
        {
          java.util.ArrayList attributeNames = new java.util.ArrayList();
          Vector attributeValues = new Vector();
          Vector geometryValues = new Vector();
          if (th instanceof DynamicGeometryTheme)
          {
            DynGeomThemeDefinition gdef = (DynGeomThemeDefinition)( (DynamicGeometryTheme)
              th).getDefinition();
            // The double negation adds the theme only when the query found something and returned
            // both names and values; dynamic themes query their own SQL instead of a base table.
            if (! ( !Methods.getAttributesAndValuesForAnyInteract(
              mapMaker.getVisContext().getMasterDataSourceName(),
              gdef.getQuery(), spatialcolumn, out[0],
              out[1], resx * searchTolX, resy * searchTolY, vcSrid,
              attributeNames, attributeValues, geometryValues,
              th.getDecorator().getWorkspaceName()) || attributeNames.size() == 0 ||
              attributeValues.size() == 0))
              themesPanel.addThemeData(th.getName(), (String[])attributeNames.
                                       toArray(new String[attributeNames.size()]),
                                       attributeValues, geometryValues);
          }
          else
          {
            if (! ( !Methods.getAttributesAndValuesForAnyInteract(
              mapMaker.getVisContext().getMasterDataSourceName(),
              basetable, spatialcolumn, out[0],
              out[1], resx * searchTolX, resy * searchTolY, vcSrid,
              queryConditions,
              attributeNames, attributeValues, geometryValues, topology, th.getDecorator().getWorkspaceName()) ||
              attributeNames.size() == 0 || attributeValues.size() == 0))
              themesPanel.addThemeData(th.getName(), (String[])attributeNames.
                                       toArray(new String[attributeNames.size()]),
                                       attributeValues, geometryValues);
          }
        }
        else
        {
          // Links and nodes are queried separately, each only when the theme defines a style for
          // it, and appear as two dialog entries with (Link) and (Node) suffixes.
          if ( ( (NetworkThemeDefinition)th.getDefinition()).getLinkStyle() != null)
          {
            java.util.ArrayList attributeNames = new java.util.ArrayList();
            Vector attributeValues = new Vector();
            Vector geometryValues = new Vector();
            boolean found = Methods.getAttributesAndValuesForAnyInteract(
              mapMaker.getVisContext().getMasterDataSourceName(),
              networkOwner + ( (NetworkThemeDefinition)th.getDefinition()).
              getLinkTableName(),
              ( (NetworkThemeDefinition)th.getDefinition()).
              getLinkGeometryColumn(), out[0],
              out[1], resx * searchTolX, resy * searchTolY, vcSrid,
              null,
              attributeNames, attributeValues, geometryValues, false, th.getDecorator().getWorkspaceName());
            if (found)
            {
              if (attributeNames.size() == 0 || attributeValues.size() == 0)
                continue;
              themesPanel.addThemeData(th.getName() + " (Link)",
                                       (String[])attributeNames.
                                       toArray(new String[attributeNames.size()]),
                                       attributeValues, geometryValues);
            }
          }
          if ( ( (NetworkThemeDefinition)th.getDefinition()).getNodeStyle() !=
              null)
          {
            java.util.ArrayList attributeNames = new java.util.ArrayList();
            Vector attributeValues = new Vector();
            Vector geometryValues = new Vector();
            boolean found = Methods.getAttributesAndValuesForAnyInteract(
              mapMaker.getVisContext().getMasterDataSourceName(),
              networkOwner + ( (NetworkThemeDefinition)th.getDefinition()).
              getNodeTableName(),
              ( (NetworkThemeDefinition)th.getDefinition()).
              getNodeGeometryColumn(), out[0],
              out[1], resx * searchTolX, resy * searchTolY, vcSrid,
              null,
              attributeNames, attributeValues, geometryValues, false, th.getDecorator().getWorkspaceName());
            if (found && attributeNames.size() != 0 &&
                attributeValues.size() != 0)
              themesPanel.addThemeData(th.getName() + " (Node)",
                                       (String[])attributeNames.
                                       toArray(new String[attributeNames.size()]),
                                       attributeValues, geometryValues);
          }
        }
      }
    }
    log.info("Done with identifying features.");
    setCursor(Cursor.getDefaultCursor());
    // Nothing matched: the message lists which theme kinds are searched, and the marker and
    // highlight are cleared.
    if (themesPanel.getNumberOfThemes() == 0)
    {
      JOptionPane.showMessageDialog(toolPane,
                                    "No features found. " +
                                    "Selection applies to:\n" +
                                    "Predefined Geometry themes (no full query defined),\n" +
                                    "Dynamic Geometry themes (with spatial column defined),\n" +
                                    "Topology themes (not in debug mode),\n" +
                                    "Network themes (links and nodes),\n" +
                                    "Annotation Text themes.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      identifyPoint = null;
      geomTohighlight = null;
      repaint();
      return;
    }

    OlafDialog themesDialog = new OlafDialog(MessagesBundle.
                                             getMessage("Theme_attributes"),
                                             themesPanel);
    themesDialog.setHelpTopic("data_preview");
    themesDialog.setSize(360, 460);
    themesDialog.setAsCloseSelection(true);
    themesDialog.showLeftAligned();
    if (!themesDialog.isCancelled())
    { }
    // The marker and highlight last only as long as the dialog; both are cleared once it returns.
    identifyPoint = null;
    geomTohighlight = null;
    themesDialog.dispose();
    repaint();
  }

  /**
   * Collects each rule's trimmed feature condition and, when binding values exist, replaces its
   * bind variables with quoted literals. Values are consumed in order across all rules through
   * updbv, the order getBindingParameterNames lists them. Example: "NAME = :1 AND POP > :2" with
   * values O'Hara and 5 gives "NAME = 'O''Hara' AND POP > '5'". Returns null when no rule has a
   * condition.
   */
  private String[] getQueryConditionsForIdentify(StylingRule[] rules)
  {
    if (rules == null || rules.length < 1)
      return null;

    int updbv = 0;
    java.util.ArrayList conditions = new java.util.ArrayList();
    for (int j = 0; j < rules.length; j++)
    {
      String cond = rules[j].getFeatureCond();
      if (cond != null)
      {
        cond = cond.trim();
        if (bindingParameters != null)
        {
          int count = SharedUtils.countBindingVariables(cond);
          if (count > 0)
          {
            // binding variables are replaced by quoted literals; quotes in values are doubled
            String changedcondition = "";
            int bvstart = -1;
            int bvend = -1;
            int curpos = 0;
            for (int k = 0; k < count; k++)
            {
              // A variable starts at a colon and ends at the next space; the text between the
              // previous variable and this one is copied unchanged.
              bvstart = cond.indexOf(":", curpos);
              if (bvstart <= -1)
                continue;
              bvend = cond.indexOf(" ", bvstart);
              if (bvend > -1)
              {
                changedcondition += cond.substring(curpos, bvstart);
                // An array value becomes TYPE('a','b'), e.g. a MY_LIST parameter holding a and b
                // becomes MY_LIST('a','b'); single quotes inside values are doubled.
                if (bindingParameters[updbv] instanceof ArrayParameter)
                {
                  Object obj = ( (ArrayParameter)bindingParameters[updbv]).
                    getValue();
                  if (obj instanceof String[])
                  {
                    String[] values = (String[])obj;
                    String value = ( (ArrayParameter)bindingParameters[updbv]).
                      getTypeName() + "(";
                    for (int l = 0; l < values.length; l++)
                    {
                      if (l > 0)
                        value += ",";
                      value += "'" + String.valueOf(values[l]).replace("'", "''") + "'";
                    }
                    value += ")";
                    changedcondition += value;
                  }
                }
                else
                  changedcondition += "'" + bindingParameters[updbv].toString().replace("'", "''") +
                      "'";
                curpos = bvend;
                // After the last variable, the rest of the condition is appended.
                if (k == count - 1)
                  changedcondition +=
                      cond.substring(bvend,
                                     cond.length());
                updbv++;
                continue;
              }
              // A variable with no space after it is treated as the last one: the value replaces
              // it and the text from the next closing parenthesis on is kept, e.g. "ID IN (:ids)"
              // with value 7 becomes "ID IN ('7')".
              changedcondition += cond.substring(curpos, bvstart);
              if (bindingParameters[updbv] instanceof ArrayParameter)
              {
                Object obj = ( (ArrayParameter)bindingParameters[updbv]).
                  getValue();
                if (obj instanceof String[])
                {
                  String[] values = (String[])obj;
                  String value = ( (ArrayParameter)bindingParameters[updbv]).
                    getTypeName() + "(";
                  for (int l = 0; l < values.length; l++)
                  {
                    if (l > 0)
                      value += ",";
                    value += "'" + String.valueOf(values[l]).replace("'", "''") + "'";
                  }
                  value += ")";
                  changedcondition += value;
                }
              }
              else
                changedcondition += "'" + bindingParameters[updbv].toString().replace("'", "''") +
                    "'";
              bvend = cond.indexOf(")", bvstart);
              if (bvend > -1)
                changedcondition += cond.substring(bvend, cond.length());
              updbv++;
              break;
            }
            cond = changedcondition;
          }
        }
        conditions.add(cond);
      }
    }
    if (conditions.size() > 0)
    {
      return (String[])conditions.toArray(new String[conditions.size()]);
    }
    else
    {
      return null;
    }
  }

  /**
   * Returns the map maker's query window, the data area of the last render; null without a map
   * maker or without themes.
   */
  public Rectangle2D getDataMBR()
  {
    if (mapMaker == null)
      return null;

    if (hasThemes())
    {
      Rectangle2D rect = this.mapMaker.getQueryWindow();
      return rect;
    }
    else
    {
      return null;
    }
  }

  /**
   * Master SRID of the vis context, or 0 without a map maker.
   */
  public int getDataSRID()
  {
    if (mapMaker == null)
      return 0;

    return mapMaker.getVisContext().getMasterSRID();
  }

  /**
   * Ratio scale of the last render, computed by the SRS from the map scale at the map center, or
   * without a center when none is known, then rounded; e.g. 24999.6 returns 25000. Returns -1
   * without an SRS or when the SRS cannot compute one.
   */
  public long getCurrentRatioScale()
  {
    if (mapMaker == null || mapMaker.getSRS() == null)
      return -1L;

    double rscale = -1;
    double sc = this.mapMaker.getVisContext().getLastMapScale();
    java.awt.geom.Point2D p = mapMaker.getCenter();
    if (p != null)
      rscale = mapMaker.getSRS().getRatioScale(sc, p);
    else
      rscale = mapMaker.getSRS().getRatioScale(sc, null);

    if (rscale != -1)
      return Math.round(rscale);
    else
      return -1L;
  }

  /**
   * After a render, copies the map maker's center and query window height into centerX, centerY
   * and drawSize and into the coverage panel, together with the ratio scale. Outside theme editors
   * it also reports the view as preferences: theme preferences for a theme, base map preferences
   * for a map definition, or the first view data entry of the connection otherwise. It also
   * decides canuseRatioScale.
   */
  private void updateCenterAndSize()
  {
    if (this.mapMaker == null)
      return;

    DBMapMaker dmk = null;
    if (hasThemes())
      dmk = this.mapMaker;
    if (dmk == null)
      return;

    java.awt.geom.Point2D p = dmk.getCenter();
    if (p != null)
    {
      centerX = p.getX();
      centerY = p.getY();
      drawSize = dmk.getQueryWindow().getHeight();

      if (mreqPane != null && sptPanel == null)
      {
        PreferencesData.ThemePreferences tpref =
            new PreferencesData.ThemePreferences();
        tpref.background = this.backgroundColor;
        tpref.rotation = this.mapRotation;
        tpref.aa = this.toolPane.isAAOn();
        tpref.scaleBar = this.toolPane.showScaleBar();
        tpref.northArrow = this.toolPane.showNorthArrow();
        tpref.legend = this.toolPane.showLegend();
        tpref.legendProfile = this.toolPane.getLegendProfile();
        tpref.legendLocation = this.toolPane.getLegendLocation();
        tpref.fastLoading = this.toolPane.fastGeometryLoading();
        tpref.upsideDownLabels = this.toolPane.upsideDownLabels();
        tpref.centerX = centerX;
        tpref.centerY = centerY;
        tpref.size = drawSize;
        tpref.language = userLanguage;
        tpref.snapToTileScale = toolPane.getSnapToTileScale();
        tpref.tileResizeOption = toolPane.getTileResizingOption();
        tpref.currentThreads = currentThreads;

        if (themeDef != null)
        {
          tpref.entityName = themeDef.getName();
          // The ChangeEvent source carries the preferences object to prvListener.
          prvListener.stateChanged(new ChangeEvent(tpref));
        }
        else if (mapDef != null)
        {
          PreferencesData.BasemapPreferences bpref =
              new PreferencesData.BasemapPreferences();
          bpref.entityName = mreqPane.getBaseMapName();
          bpref.background = tpref.background;
          bpref.rotation = tpref.rotation;
          bpref.aa = tpref.aa;
          bpref.scaleBar = tpref.scaleBar;
          bpref.northArrow = tpref.northArrow;
          bpref.legend = tpref.legend;
          bpref.legendProfile = tpref.legendProfile;
          bpref.legendLocation = tpref.legendLocation;
          bpref.centerX = tpref.centerX;
          bpref.centerY = tpref.centerY;
          bpref.size = tpref.size;
          bpref.keepThemesOrder = this.toolPane.keepThemesOrder();
          bpref.language = tpref.language;
          prvListener.stateChanged(new ChangeEvent(bpref));
        }
        else
        {
          // Update the view data of the connection preferences

          if (hasThemes())
          {
            MapBuilderPreferences mprefs = GlobalContext.getPreferences();
            PreferencesData pdata = mprefs.getPrefData();
            PreferencesData.ConnectionDescriptor dbu =
                pdata.getDB(dataSource);

            // Only an existing first view entry is updated; none is created here.
            if (dbu.viewData.size() > 0)
            {
              PreferencesData.ViewData vd =
                  dbu.viewData.
                  get(0);

              vd.background = tpref.background;
              vd.aa = tpref.aa;
              vd.scaleBar = tpref.scaleBar;
              vd.centerX = tpref.centerX;
              vd.centerY = tpref.centerY;
              vd.size = tpref.size;
            }

          }
        }
      }
    }
    else
    {
      // No center means nothing was rendered, so the coverage panel receives NaN values.
      centerX = Double.NaN;
      centerY = Double.NaN;
      drawSize = Double.NaN;
    }

    if (mreqPane != null)
    {
      mreqPane.setCenterSize(centerX, centerY, drawSize);
      mreqPane.setDataHeight(drawSize);
      mreqPane.setRatioScale(Double.NaN);
      double sc = dmk.getVisContext().getLastMapScale();
      double rscale = -1;
      if (!Double.isNaN(drawSize) && dmk.getSRS() != null)
      {

        if (p != null)
          rscale = dmk.getSRS().getRatioScale(sc, p);
        else
          rscale = dmk.getSRS().getRatioScale(sc, null);

        if (rscale != -1)
          mreqPane.setRatioScale(rscale);
      }

      // In ratio mode the coverage size shows the ratio scale. Otherwise the mode returns to 0,
      // and ratio mode is refused later only when a view height exists but no ratio scale could be
      // computed; e.g. an SRS returning -1 for a 500 unit high view sets canuseRatioScale to
      // false.
      if (rscale != -1 && mreqPane.getSizeMode() == 1)
      {
        mreqPane.setCenterSize(centerX, centerY, rscale);
        canuseRatioScale = true;
      }
      else
      {
        mreqPane.setSizeMode(0);
        if (!Double.isNaN(drawSize) && rscale == -1)
          canuseRatioScale = false;
        else
          canuseRatioScale = true;
      }
    }
  }


  /*============================ mouse events ====================================== */

  class _mouseWheelListener implements MouseWheelListener
  {
    /**
     * Zooms by one step around the pointer: negative rotation, away from the user, zooms in and
     * any other value zooms out; coordinates are made relative to the inner area by subtracting
     * the insets.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
      if (!inited)
        return;

      Insets is = ( (JPanel)e.getComponent()).getInsets();
      int x = e.getX() - is.left;
      int y = e.getY() - is.top;
      int notches = e.getWheelRotation();
      if (notches < 0)
      {
        zoomIn(x, y);
      }
      else
      {
        zoomOut(x, y);
      }
    }
  }

  /**
   * Handles clicks, presses, drags and releases according to the toolbar's current action name,
   * and keeps the status bar coordinate readout current.
   */
  class _mouseListener extends MouseAdapter implements MouseMotionListener
  {
    public _mouseListener()
    {
    }

    /**
     * Appends the data coordinates under the pointer to the last scale text. Any part from "
     * (" on is replaced, so coordinates do not pile up; e.g. "Scale 1000     (X: 1) (Y: 2)"
     * becomes "Scale 1000     (X: 5) (Y: 6)".
     */
    private void updateStatusBar(MouseEvent e)
    {
      if (GlobalContext.getStatusBar() == null || mapMaker == null ||
          !inited)
        return;

      if (!hasThemes())
        return;

      DBMapMaker dmp = mapMaker;
      int[] dc = new int[2];
      Insets is = ( (JPanel)e.getComponent()).getInsets();
      dc[0] = e.getX() - is.left;
      dc[1] = e.getY() - is.top;
      double[] dataC = new double[2];
      // No readout when the pixel cannot be converted to data coordinates.
      if (!dmp.inverse(dc, dataC))
        return;

      NumberFormat nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits(6);

      String text = statusBarText;
      int index = text.indexOf("     (");
      if (index == -1)
      {
        text += "     (X: " + nf.format(dataC[0]) + ") (Y: " +
            nf.format(dataC[1]) +
            ")";
      }
      else
      {
        text = text.substring(0, index) + "     (X: " +
            nf.format(dataC[0]) +
            ") (Y: " + nf.format(dataC[1]) + ")";
      }

      GlobalContext.getStatusBar().setText(text);

    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
      updateStatusBar(e);
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
      updateStatusBar(e);
      // Drag feedback only follows a press that started a drag tool in mousePressed.
      if (startDrag)
      {
        String action = toolPane.getCurrentAction();
        if ("zoombox".equalsIgnoreCase(action) ||
            "identify".equalsIgnoreCase(action))
        {
          int x = java.lang.Math.min(startDragX, e.getX());
          int y = java.lang.Math.min(startDragY, e.getY());
          dragRect = new Rectangle(x, y, Math.abs(e.getX() - startDragX), Math.abs(e.getY() - startDragY));
          renderDragRectangle();
        }
        else if ("pan".equalsIgnoreCase(action))
        {
          Graphics g = null;
          // The first drag event only records its position; shifted drawing starts with the
          // second.
          if (lastDragX >= 0 && lastDragY >= 0)
          {
            renderMovingImg(g, e.getX(), e.getY());
          }

        }

        lastDragX = e.getX();
        lastDragY = e.getY();
      }
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {

    }

    @Override
    public void mouseExited(MouseEvent e)
    {

    }

    @Override
    public void mousePressed(MouseEvent e)
    {
      int button = e.getButton();

      // The right button opens the binding parameter menu when parameters can be edited or exist,
      // otherwise the scale menu for a rendered base map; neither case starts a drag.
      if (button == MouseEvent.BUTTON3 && sptPanel == null &&
          (edbdparItem.isEnabled() || bindingParameters != null))
      {
        bdparMenu.show(e.getComponent(), e.getX(), e.getY());
        return;
      }
      
      if (button == MouseEvent.BUTTON3 && mapDef != null && inited)
      {
        bmapthMenu.show(e.getComponent(), e.getX(), e.getY());
        return;
      }

      String action = toolPane.getCurrentAction();

      if (action == null)
        return;

      // Only these three tools track a drag; the other tools act in mouseClicked.
      if (action.equals("zoombox") ||
          action.equals("pan") ||
          action.equals("identify"))
      {
        startDrag = true;
        startDragX = e.getX();
        startDragY = e.getY();
        lastDragX = -1;
        lastDragY = -1;
      }
      else
      {
        startDrag = false;
      }

    }

    /** if data dragged (from pan or zoombox or identify boxquery),
        restore map image to original, recompute pan/zoombox box, or rectangle extent from mouse coordinates
        then requery data with the dragged paramaters.
    */
    @Override
    public void mouseReleased(MouseEvent e)
    {
      if (startDrag)
      {
        startDrag = false;
        String action = toolPane.getCurrentAction();

        if (!"zoombox".equalsIgnoreCase(action) &&
            !"identify".equalsIgnoreCase(action))
        {
          if ("pan".equalsIgnoreCase(action))
          {
            Graphics g = getGraphics();
            renderMovingImg(g, e.getX(), e.getY());
            g.dispose();

            Insets is = ((JPanel)e.getComponent()).getInsets();
            int offx = e.getX() - startDragX;
            int offy = e.getY() - startDragY;
            int currentWidth = getWidth() - is.left - is.right;
            int currentHeight = getHeight() - is.top - is.bottom;
            // The new center in pixels is the panel center moved opposite to the drag. Example:
            // inner width 496 with 2 px insets gives center x 250; a drag 50 px to the right gives
            // x 200, so the map moves right with the pointer.
            int x = (is.left + currentWidth / 2) - offx;
            int y = (is.top + currentHeight / 2) - offy;
            pan(x, y);
          }
          return;
        }

        Graphics2D g = null;
        // Drawing the last rectangle again in XOR mode removes the rubber band left on screen by
        // the drag.
        if (lastDragX >= 0 && lastDragY >= 0)
        {
          g = (Graphics2D)getGraphics();
          g.setColor(Color.red);
          g.setXORMode(Color.white);
          int   x   =   java.lang.Math.min(startDragX,   lastDragX);
          int   y   =   java.lang.Math.min(startDragY,   lastDragY);
          g.drawRect(x,   y,   Math.abs(lastDragX-startDragX),
                     Math.abs(lastDragY-startDragY));
          g.dispose();
        }

        if ("zoombox".equalsIgnoreCase(action))
        {
          // Corners are ordered so a drag in any direction gives x1 <= x2 and y1 <= y2.
          zoomBox(java.lang.Math.min(startDragX, e.getX()),
                  java.lang.Math.min(startDragY, e.getY()),
                  java.lang.Math.max(startDragX, e.getX()),
                  java.lang.Math.max(startDragY, e.getY()));

        }
        else
        {
          Insets is = ((JPanel)e.getComponent()).getInsets();
          // Identify by box: the box center is the search point and half its size the tolerance in
          // pixels. Example: a drag from x 100 to 140 with left inset 2 gives mdx 118 and sx 20; a
          // zero-width drag gives 0, which becomes 3 px.
          int mdx = ( (java.lang.Math.min(startDragX, e.getX()) +
                       java.lang.Math.max(startDragX, e.getX()))) / 2 -
              is.left;
          int mdy =
              ( (java.lang.Math.min(startDragY, e.getY()) +
                 java.lang.Math.max(startDragY, e.getY()))) / 2 -
              is.top;
          int sx = mdx - ( (java.lang.Math.min(startDragX, e.getX()) -
                            is.left));
          int sy =
              mdy - ( (java.lang.Math.min(startDragY, e.getY()) - is.top));
          if (sx <= 0)
            sx = 3;
          if (sy <= 0)
            sy = 3;
          identify(mdx, mdy, sx, sy);
        }

      }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
      if (toolPane == null)
        return;

      String action = toolPane.getCurrentAction();
      if (action == null)
        return;

      Insets is = ( (JPanel)e.getComponent()).getInsets();
      int x = e.getX() - is.left;
      int y = e.getY() - is.top;

      boxQuery = false;

      if (action.equals("zoomin"))
      {
        zoomIn(x, y);
      }
      else if (action.equals("zoomout"))
      {
        zoomOut(x, y);
      }
      else if (action.equals("pan"))
      {
        pan(x, y);
      }
      else if (action.equals("identify"))
      {
        boxQuery = false;
        identify(x, y, 3, 3);
      }
      else if (!checkDerivedActions(x, y, action))
      {
        // checkDerivedActions returned false for a tool this class does not handle, so no repaint
        // follows.
        return;
      }

      repaint();
    } //mouseClicked
  } //mouse events

  /**
   * Hook for extra click tools; returns true when the action was handled. This class handles none.
   */
  protected boolean checkDerivedActions(int x, int y, String act)
  {
    return false;
  }

  /**
   * Marks every theme unprepared so the next render prepares it again, and destroys the producers
   * of map cache themes; needs both a map maker and a coverage panel.
   */
  private void unprepareThemes()
  {
    if (mapMaker == null || mreqPane == null)
      return;

    Vector themes = null;

    if (this.mapMaker != null)
    {
      themes = mapMaker.getThemes();
      if (themes != null)
      {
        for (int i = 0; i < themes.size(); i++)
        {
          Theme t = (Theme)themes.get(i);
          t.getDecorator().setPrepared(false);
          if (t instanceof MapCacheTheme)
          {
            ( (MapCacheTheme)t).getProducer().destroy();
          }
        }
      }
    }

  }

  /**
   * Adds a predefined theme by name at position idx, read from the master data source and using
   * the map definition's decorator, which also carries the min and max scales manageThemeScales
   * edits.
   */
  public static void addPredefinedTheme(DBMapMaker mm, MapThemeDefinition theme,
                                        int idx) throws Exception
  {
    mm.addPredefinedTheme(theme.getName(),mm.getVisContext().getMasterDataSourceName(),idx,theme.getThemeDecorator(), null, null);

  }

  /**
   * Empties the geometry caches of every theme in the map maker.
   */
  public void clearCachedGeometries()
  {
    if (mapMaker == null)
      return;
    Vector themes = null;
    log.info("Start of cache cleaning...");
    if (this.mapMaker != null)
    {
      themes = mapMaker.getThemes();
      clearCachedGeometries(themes);
    }
    log.info("End of cache cleaning.");
  }

  /**
   * For predefined geometry, network and topology themes, clears the main cache group plus every
   * group recorded in the theme's SRID cache, then empties that record; GeoRaster themes clear
   * their object cache. Groups are looked up by sub-region and name, and missing groups are
   * skipped. Network and topology caches are cleared only for predefined themes.
   */
  private void clearCachedGeometries(Vector themes)
  {

    if (themes == null || themes.size() == 0)
      return;

    String cacheGroup = null;
    String cacheSubRegion = null;
    CacheGroup cg = null;
    for (int i = 0; i < themes.size(); i++)
    {
      Theme t = (Theme)themes.get(i);
      oracle.sdovis.theme.ThemeDefinition td = t.getDefinition();
      if (td instanceof oracle.sdovis.theme.PredGeomThemeDefinition)
      {
        PredGeomThemeDefinition pt =
          (oracle.sdovis.theme.PredGeomThemeDefinition)td;
        cacheGroup = pt.getCacheGroupName();
        cacheSubRegion = pt.getCacheSubRegionName();

        cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
        if (cg != null)
        {
          cg.clear();
          log.finest("Geometry cache " + cacheGroup + " is empty.");
        }
        if (pt.getSRidCache().size() > 0)
        {
          java.util.Enumeration el = pt.getSRidCache().elements();
          while (el.hasMoreElements())
          {
            cacheGroup = el.nextElement().toString();
            cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
            if (cg != null)
            {
              cg.clear();
              log.finest("Geometry cache " + cacheGroup + " is empty.");
            }
          }
          pt.getSRidCache().clear();
        }
      }
      else if (td instanceof NetworkThemeDefinition)
      {
        NetworkThemeDefinition nt =
          (NetworkThemeDefinition)td;
        cacheSubRegion = nt.getCacheSubRegion();
        if (nt.isPredefined())
        {
          cacheGroup = nt.getLinkCacheGroup();
          cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
          if (cg != null)
          {
            cg.clear();
            log.finest("Network cache " + cacheGroup + " is empty.");
          }
          if (nt.getLinkSRidCache().size() > 0)
          {
            java.util.Enumeration el = nt.getLinkSRidCache().elements();
            while (el.hasMoreElements())
            {
              cacheGroup = el.nextElement().toString();
              cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
              if (cg != null)
              {
                cg.clear();
                log.finest("Nwtwork cache " + cacheGroup + " is empty.");
              }
            }
            nt.getLinkSRidCache().clear();
          }
          cacheGroup = nt.getNodeCacheGroup();
          cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
          if (cg != null)
          {
            cg.clear();
            log.finest("Network cache " + cacheGroup + " is empty.");
          }
          if (nt.getNodeSRidCache().size() > 0)
          {
            java.util.Enumeration el = nt.getNodeSRidCache().elements();
            while (el.hasMoreElements())
            {
              cacheGroup = el.nextElement().toString();
              cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
              if (cg != null)
              {
                cg.clear();
                log.finest("Network cache " + cacheGroup + " is empty.");
              }
            }
            nt.getNodeSRidCache().clear();
          }
        }
      }
      else if (td instanceof TopologyThemeDefinition)
      {
        TopologyThemeDefinition tp =
          (TopologyThemeDefinition)td;
        if (tp.isPredefined())
        {
          cacheGroup = tp.getCacheEdgeGroup();
          cacheSubRegion = tp.getCacheSubRegion();
          cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
          if (cg != null)
          {
            cg.clear();
            log.finest("Topology cache " + cacheGroup + " is empty.");
          }
          if (tp.getSRidEdgeCache().size() > 0)
          {
            java.util.Enumeration el = tp.getSRidEdgeCache().elements();
            while (el.hasMoreElements())
            {
              cacheGroup = el.nextElement().toString();
              cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
              if (cg != null)
              {
                cg.clear();
                log.finest("Topology cache " + cacheGroup + " is empty.");
              }
            }
            tp.getSRidEdgeCache().clear();
          }
          cacheGroup = tp.getCacheNodeGroup();
          cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
          if (cg != null)
          {
            cg.clear();
            log.finest("Topology cache " + cacheGroup + " is empty.");
          }
          if (tp.getSRidNodeCache().size() > 0)
          {
            java.util.Enumeration el = tp.getSRidNodeCache().elements();
            while (el.hasMoreElements())
            {
              cacheGroup = el.nextElement().toString();
              cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
              if (cg != null)
              {
                cg.clear();
                log.finest("Topology cache " + cacheGroup + " is empty.");
              }
            }
            tp.getSRidNodeCache().clear();
          }
        }
      }
      else if (td instanceof GeoRasterThemeDefinition)
      {
        GeoRasterThemeDefinition tp =
          (GeoRasterThemeDefinition)td;
        tp.clearObjectCache();
      }
    }
  }

  /**
   * Loads the themes to render, in priority order: the base map definition, the single theme
   * definition, a base map name and finally a theme name from the coverage panel. Returns false
   * only when the map maker or coverage panel is missing or the user cancels a needed binding
   * parameter dialog; mapRun then stops without rendering.
   */
  protected boolean initializeData()
  {
    if (mapMaker == null || mreqPane == null)
      return false;

    Vector themes = null;

    // In multi-metadata mode the themes carried over by mapRun stay.
    if (!multiMetadataRendering)
      mapMaker.removeAllThemes();
    unprepareThemes();

    if (mapDef != null)
    {
      // Definitions are preloaded only before the first successful render.
      if (!this.inited)
      {
        // pull in all theme definitions of this base map first
        log.info("Pre loading map theme definitions ...");
        preLoadThemeDefinitionsForMap();
        log.info("End of map theme definitions loading.");
      }

      for (int i = 0; i < mapDef.getNumberOfThemes(); i++)
      {
        MapThemeDefinition theme = mapDef.getTheme(i);

        try
        {
          addPredefinedTheme(mapMaker, theme, i);
        }
        catch (Exception e)
        {
        }
      }

      checkFirstThemeSRID();
      return true;
    }

    if (themeDef != null)
    {
      Theme theme = buildSDOVISTheme();
      if (theme != null)
      {
        mapMaker.addTheme(theme);
        if (sptPanel != null)    //sptPanel handles themes in theme editors
        {
          sptPanel.setSDOVISTheme(theme);
        }
        else
        {
          // The dialog opens when the rules need values and fewer are stored than variables
          // counted, e.g. 3 counted and 2 stored.
          if ( (rulesbdPar > 0 && bindingParameters == null) ||
              (rulesbdPar > 0 && bindingParameters != null &&
               bindingParameters.length < rulesbdPar))
          {
            boolean edit = editBindingParameters();
            if(!edit)
              return false;
          }
          updateThemeBindingParameters();
        }
      }
      return true;
    }

    // A base map or theme named in the coverage panel is used when no definition was given; load
    // errors are ignored and whatever was added is rendered.
    String basemap = mreqPane.getBaseMapName();
    if (basemap != null && basemap.trim().length() > 0)
    {
      try
      {
        mapMaker.addPredefinedMap(basemap);
      }
      catch (Exception e)
      {
      }

      checkFirstThemeSRID();
      return true;
    }

    String theme = mreqPane.getThemeName();
    if (theme != null && theme.trim().length() > 0)
    {
      try
      {
        mapMaker.addPredefinedTheme(theme);
        checkFirstThemeSRID();
        if ( (rulesbdPar > 0 && bindingParameters == null) ||
            (rulesbdPar > 0 && bindingParameters != null &&
             bindingParameters.length < rulesbdPar))
        {
          boolean edit = editBindingParameters();
          if(!edit)
            return false;
        }
        updateThemeBindingParameters();
      }
      catch (Exception e)
      {
      }
    }
    return true;
  }

  /**
   * Converts the builder's theme definition into a renderable theme of the matching kind. Anything
   * not matched by the specific checks is treated as a geometry theme and becomes predefined or
   * dynamic depending on the converted definition. A theme stored in loadMode with true gets fast
   * unpickling turned off. Returns null without a theme definition.
   */
  public Theme buildSDOVISTheme()
  {
    if (themeDef == null)
      return null;

    Theme theme = null;
    oracle.sdovis.theme.ThemeDefinition themeDefSdoVis = null;

    if (themeDef instanceof WMTSThemeDefinition)
    {
      themeDefSdoVis = ToSdoVisThemeDefinition.toWmtsDefinition((WMTSThemeDefinition)themeDef, dataSource);
      theme = new WMTSTheme((oracle.sdovis.theme.WMTSThemeDefinition)themeDefSdoVis);
    }
    else if (themeDef instanceof ImageThemeDefinition)
    {
      themeDefSdoVis = ToSdoVisThemeDefinition.toImageDefinition((ImageThemeDefinition)themeDef, dataSource);
      theme = new ImageTheme((oracle.sdovis.theme.ImageThemeDefinition)themeDefSdoVis);
    }
    else if (themeDef instanceof oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition)
    {
      themeDefSdoVis = ToSdoVisThemeDefinition.toGeoRasterDefinition(
        (oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition)themeDef, dataSource);
      theme = new GeoRasterTheme((GeoRasterThemeDefinition)themeDefSdoVis);
    }
    else if (themeDef instanceof oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition)
    {
      themeDefSdoVis = ToSdoVisThemeDefinition.toNetworkDefinition(
        (oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition)themeDef, dataSource);
      theme = new NetworkTheme( (NetworkThemeDefinition)themeDefSdoVis);
    }
    else if (themeDef instanceof oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition)
    {
      themeDefSdoVis = ToSdoVisThemeDefinition.toTopologyDefinition(
        (oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition)themeDef, dataSource);
      theme = new TopologyTheme( (TopologyThemeDefinition)themeDefSdoVis);
      if ( ( (TopologyThemeDefinition)themeDefSdoVis).getDebugTheme())
        theme.getDecorator().setLabelAlwaysOn(true);
    }
    else if (themeDef instanceof WFSThemeDefinition)
    {
      themeDefSdoVis = ToSdoVisThemeDefinition.toWfsDefinition((WFSThemeDefinition)themeDef, dataSource);
      theme = new WFSTheme((oracle.sdovis.theme.WFSThemeDefinition)themeDefSdoVis);
    }
    else if (themeDef instanceof oracle.mapviewer.builder.theme.definition.AnnotationTextThemeDefinition)
    {
      themeDefSdoVis = ToSdoVisThemeDefinition.toAnnotationTextDefinition(
        (oracle.mapviewer.builder.theme.definition.AnnotationTextThemeDefinition)themeDef, dataSource);
      theme = new AnnotationTextTheme( (AnnotationTextThemeDefinition)themeDefSdoVis);
    }
    else if (themeDef instanceof CustomGeomThemeDefinition)
    {
      themeDefSdoVis = ToSdoVisThemeDefinition.toCustomGeomDefinition((CustomGeomThemeDefinition)themeDef, dataSource);
      theme = new CustomGeomTheme((oracle.sdovis.theme.CustomGeomThemeDefinition)themeDefSdoVis);
    }
    else if (themeDef instanceof WMSThemeDefinition)
    {
      themeDefSdoVis = ( (WMSThemeDefinition)themeDef).getWMSMapDefinition();
      theme =
        new WMSMapTheme( (WMSMapThemeDefinition)themeDefSdoVis);
      // The WMS definition is used as it is, so the data source is set on the theme itself.
      theme.setDataSourceName(dataSource);
    }
    else if(themeDef instanceof LRSThemeDefinition)
    {
      themeDefSdoVis = ToSdoVisThemeDefinition.toLrsDefinition((LRSThemeDefinition)themeDef, dataSource);
      theme = new LRSTheme((oracle.sdovis.theme.LRSThemeDefinition)themeDefSdoVis);
    }
    else
    {
      themeDefSdoVis = ToSdoVisThemeDefinition.toGeometryDefinition((GeometryThemeDefinition)themeDef, dataSource);
      if (themeDefSdoVis instanceof PredGeomThemeDefinition)
      {
        theme = new PredefinedGeometryTheme(
          (PredGeomThemeDefinition)themeDefSdoVis);
        if (this.mapMaker != null) // regardless if it's a subregion or not, set it
        {
          ((PredGeomThemeDefinition)themeDefSdoVis).setCacheSubRegionName(this.mapMaker.getCacheSubRegionName());
        }
      }

      else
        theme = new DynamicGeometryTheme(
          (DynGeomThemeDefinition)themeDefSdoVis);
    }

    Boolean lm = loadMode.get(themeDef.getName().toUpperCase());
    if (lm != null && lm.booleanValue())
    {
      theme.getDecorator().setFastUnpickle(false);
    }

    return theme;
  }

  /**
   * Pushes bindingParameters, possibly null, to the producer of the first theme. Applies only to a
   * standalone single theme, not to theme editors or base maps; theme kinds other than the six
   * handled here receive nothing.
   */
  private void updateThemeBindingParameters()
  {
    String basemap = mreqPane.getBaseMapName();
    if (sptPanel != null || mapDef != null || (basemap != null &&
        basemap.trim().length() > 0))
      return;

    if (mapMaker == null || mapMaker.getNumThemes() <= 0)
      return;

    Theme theme = mapMaker.getTheme(0);
    if (theme == null)
      return;

    if (theme instanceof PredefinedGeometryTheme)
    {
      ( (PredGeomThemeProducer)( (PredefinedGeometryTheme)theme).getProducer()).
        setBindingParameters(bindingParameters);
    }
    else if (theme instanceof DynamicGeometryTheme)
    {
      ( (DynGeomThemeProducer)( (DynamicGeometryTheme)theme).getProducer()).
        setBindingParameters(bindingParameters);
    }
    else if (theme instanceof GeoRasterTheme)
    {
      ( (GeoRasterThemeProducer)( (GeoRasterTheme)theme).getProducer()).
        setBindingParameters(bindingParameters);
    }
    else if (theme instanceof AnnotationTextTheme)
    {
      ( (AnnotationTextThemeProducer)( (AnnotationTextTheme)theme).
       getProducer()).setBindingParameters(
        bindingParameters);
    }
    else if (theme instanceof CustomGeomTheme)
    {
      ( (CustomGeomThemeProducer)( (CustomGeomTheme)theme).getProducer()).
        setBindingParameters(bindingParameters);
    }
    else if (theme instanceof LRSTheme)
    {
      ( (LRSThemeProducer)( (LRSTheme)theme).getProducer()).
        setBindingParameters(bindingParameters);
    }
  }

  /**
   * Total bind variables across all rule conditions, e.g. two rules with one and two variables
   * give 3; rules without a condition count 0.
   */
  private int countBindingParameters(StylingRule[] rules)
  {
    if (rules == null)
      return 0;
    int count = 0;
    for (int i = 0; i < rules.length; i++)
    {
      if (rules[i].getFeatureCond() == null)
        continue;
      count += SharedUtils.countBindingVariables(rules[i].getFeatureCond());
    }
    return count;
  }

  /**
   * Bind variable names in the same rule order as countBindingParameters, so index i names the
   * i-th value; null when there are none.
   */
  private String[] getBindingParameterNames(StylingRule[] rules)
  {
    if (rules == null)
      return null;

    java.util.ArrayList<String> names = new java.util.ArrayList<String> ();
    for (int i = 0; i < rules.length; i++)
    {
      if (rules[i].getFeatureCond() == null)
        continue;
      String[] ns = SharedUtils.getBindingVariablesNames(rules[i].
        getFeatureCond());
      if (ns == null)
        continue;
      for (int j = 0; j < ns.length; j++)
      {
        names.add(ns[j]);
      }
    }
    if (names.size() == 0)
      return null;
    return names.toArray(new String[names.size()]);
  }

  /**
   * Get the number of binding parameters
   */
  public int updateBindingParameters(StylingRule[] rules)
  {
    // Besides counting, enables editing when variables exist and clearing only when values are
    // stored; with no variables the stored values are dropped.
    int count = countBindingParameters(rules);
    if (count > 0)
    {
      edbdparItem.setEnabled(true);
      if (bindingParameters != null && bindingParameters.length > 0)
      {
        clearbdparItem.setEnabled(true);
      }
      else
      {
        clearbdparItem.setEnabled(false);
      }
    }
    else
    {
      this.bindingParameters = null;
      edbdparItem.setEnabled(false);
      clearbdparItem.setEnabled(false);
    }

    this.rulesbdPar = count;
    this.rulesbdParNames = getBindingParameterNames(rules);

    return count;
  }

  /**
   * Get the number of binding parameters by SQL Predicate
   */
  public int updateBindingParameters(String text)
  {
    // Counts the variables of a single SQL predicate; unlike the rules version it leaves
    // rulesbdParNames unchanged, and a null text sets the count to 0 without touching the menu
    // items.
    if (text == null)
    {
      this.rulesbdPar = 0;
      return 0;
    }

    int count = SharedUtils.countBindingVariables(text);

    if (count > 0)
    {
      edbdparItem.setEnabled(true);
      if (bindingParameters != null && bindingParameters.length > 0)
      {
        clearbdparItem.setEnabled(true);
      }
      else
      {
        clearbdparItem.setEnabled(false);
      }
    }
    else
    {
      this.bindingParameters = null;
      edbdparItem.setEnabled(false);
      clearbdparItem.setEnabled(false);
    }

    this.rulesbdPar = count;

    return count;
  }

  /**
   * Get the object's type in string
   * @return
   * String
   */
  private String getObjectType(Object obj)
  {
    // Returns the type name under which editBindingParameters shows a stored value, matching the
    // names getBindingParameter parses; array parameters report their own type name.
    if (obj == null)
      return null;
    if (obj instanceof String)
      return "String";
    else if (obj instanceof Integer)
      return "Integer";
    else if (obj instanceof Double)
      return "Double";
    else if (obj instanceof Float)
      return "Float";
    else if (obj instanceof Long)
      return "Long";
    else if (obj instanceof Short)
      return "Short";
    else if (obj instanceof Byte)
      return "Byte";
    else if (obj instanceof BigDecimal)
      return "BigDecimal";
    else if (obj instanceof ArrayParameter)
      return ((ArrayParameter)obj).getTypeName();
    else
      return null;
  }

  /**
   * Get the binding parameter, parse the value by the type provided
   * @return
   * Object
   */
  private Object getBindingParameter(String value, String type)
  {
    // Parses a dialog value into the Java type named by type, compared case-insensitively. Numeric
    // values that fail to parse become 0 with a warning, e.g. "12a" as Integer gives 0. Any other
    // type name is taken as an array type: the value is split on commas and wrapped with the
    // upper-cased type, e.g. "a,b" with type num_list gives NUM_LIST holding a and b.
    if (value == null || type == null)
      return null;

    if (type.equalsIgnoreCase("String"))
    {
      String obj = new String(value);
      return obj;
    }
    else if (type.equalsIgnoreCase("Integer"))
    {
      int v = 0;
      try
      {
        v = Integer.parseInt(value);
      }
      catch (Exception e)
      {
        log.warning("Unable to parse binding parameter " + value +
                    " to Integer type. Using 0.");
        v = 0;
      }

      Integer obj = new Integer(v);
      return obj;
    }
    else if (type.equalsIgnoreCase("Double"))
    {
      double v = 0;
      try
      {
        v = Double.parseDouble(value);
      }
      catch (Exception e)
      {
        log.warning("Unable to parse binding parameter " + value +
                    " to Double type. Using 0.");
        v = 0;
      }
      Double obj = new Double(v);
      return obj;
    }
    else if (type.equalsIgnoreCase("Float"))
    {
      float v = 0;
      try
      {
        v = Float.parseFloat(value);
      }
      catch (Exception e)
      {
        log.warning("Unable to parse binding parameter " + value +
                    " to Float type. Using 0.");
        v = 0;
      }
      Float obj = new Float(v);
      return obj;
    }
    else if (type.equalsIgnoreCase("Long"))
    {
      long v = 0;
      try
      {
        v = Long.parseLong(value);
      }
      catch (Exception e)
      {
        log.warning("Unable to parse binding parameter " + value +
                    " to Long type. Using 0.");
        v = 0;
      }
      Long obj = new Long(v);
      return obj;
    }
    else if (type.equalsIgnoreCase("Short"))
    {
      short v = 0;
      try
      {
        v = Short.parseShort(value);
      }
      catch (Exception e)
      {
        log.warning("Unable to parse binding parameter " + value +
                    " to Short type. Using 0.");
        v = 0;
      }
      Short obj = new Short(v);
      return obj;
    }
    else if (type.equalsIgnoreCase("BigDecimal"))
    {
      double v = 0;
      try
      {
        v = Double.parseDouble(value);
      }
      catch (Exception e)
      {
        log.warning("Unable to parse binding parameter " + value +
                    " to BigDecimal type. Using 0.");
        v = 0;
      }
      BigDecimal obj = new BigDecimal(v);
      return obj;
    }
    else
    {
      // any other type is taken as an array type with comma separated values
      if (type != null)
      {
        java.util.ArrayList elems = Util.splitBy(value, ",");
        if (elems == null || elems.size() == 0)
          return null;
        String[] values = new String[elems.size()];
        for (int k = 0; k < elems.size(); k++)
          values[k] = (String)elems.get(k);
        ArrayParameter arrvalues = new ArrayParameter(type.toUpperCase(), values);
        return arrvalues;
      }
      else
      {
        return null;
      }
    }
  }

  /**
   * Device size is the panel minus its border insets, e.g. a 500 by 400 panel with 2 px insets
   * gives 496 by 396.
   */
  private void updateViewSize()
  {
    if (mapMaker == null)
      return;
    Insets insets = getInsets();
    int currentWidth = this.getWidth() - insets.left - insets.right;
    int currentHeight = this.getHeight() - insets.top - insets.bottom;
    mapMaker.setDeviceSize(0, 0, currentWidth, currentHeight);
  }

  // Update the center and viewsize based on last data SRID rendered to current SRID being used
  private void updateCenterAndSizeForCurrentSRID()
  {
    if (mapMaker == null)
      return;

    // Nothing to convert before the first render or when the last SRID was 999999 or 262148.
    if (lastSRIDrendered == 0 || lastSRIDrendered == 999999 || lastSRIDrendered == 262148)
      return;

    int vcSRID = 0;
    if (hasThemes())
      vcSRID = mapMaker.getTheme(0).getSRID();

    if (vcSRID != 0 && vcSRID != lastSRIDrendered && lastSRIDrendered != 0 && !(lastSRIDrendered == 999999 || lastSRIDrendered == 262148))
    {
      Rectangle2D rect = lastDataMBR;
      if (rect != null)
      {
        Rectangle2D outRect = Methods.convertRectangleSRID(dataSource, rect, lastSRIDrendered, vcSRID);
        if (outRect != null)
        {
          // Example: a converted window from (0,0) to (10,20) gives center (5,10) and height 20;
          // in ratio mode the coverage keeps its ratio scale and only the center changes.
          double cx = outRect.getMinX() + (outRect.getMaxX() - outRect.getMinX()) / 2.0;
          double cy = outRect.getMinY() + (outRect.getMaxY() - outRect.getMinY()) / 2.0;
          double sz = outRect.getMaxY() - outRect.getMinY();
          if (mreqPane != null)
          {
            if (mreqPane.getSizeMode() == 1)
              mreqPane.setCenterSize(cx, cy, mreqPane.getRatioScale());
            else
              mreqPane.setCenterSize(cx, cy, sz);
          }
        }
      }
    }
  }

  /**
   * Converts a window of the given center and size from lastSRIDrendered into the first theme's
   * SRID and returns center x, center y and height. Returns null when no conversion applies or it
   * fails, and callers then keep their own values.
   */
  private double[] convertCenterAndWCheightForCurrentSRID(double cx, double cy, double WCwidth, double WCheight)
  {
    if (mapMaker == null)
      return null;

    if (lastSRIDrendered == 0 || lastSRIDrendered == 999999 || lastSRIDrendered == 262148)
      return null;

    int vcSRID = 0;
    if (hasThemes())
      vcSRID = mapMaker.getTheme(0).getSRID();
    if (vcSRID != 0 && vcSRID != lastSRIDrendered && lastSRIDrendered != 0 && !(lastSRIDrendered == 999999 || lastSRIDrendered == 262148))
    {
      Rectangle2D rect = new Rectangle2D.Double(cx - WCwidth / 2.0, cy - WCheight / 2.0, WCwidth, WCheight);
      if (rect != null)
      {
        Rectangle2D outRect = Methods.convertRectangleSRID(dataSource, rect, lastSRIDrendered, vcSRID);
        if (outRect != null)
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

  /**
   * A resize aborts a running render and asks UiUpdater to render again once it ends; the run()
   * below then returns at once because that render is not done yet. Ratio size mode is dropped
   * when the last render had no ratio scale.
   */
  private void this_componentResized(ComponentEvent e)
  {
    if (currentAction != null && currentAction.isDone() == false)
    {
      currentAction.setAbort();
      rerunAfterResize = true;
    }

    if (!inited)
      return;

    if (mreqPane != null && mreqPane.getSizeMode() == 1 && !canuseRatioScale)
    {
      mreqPane.setSizeMode(0);
    }

    run();
  }


  /**
   * Runs on the event thread after each MapperThread: restores the cursor, repaints and refreshes
   * center and size on success, shows the error otherwise, and starts the render a resize asked
   * for. An aborted render without error only resets the cursor.
   */
  public class UiUpdater implements Runnable
  {
    boolean aborted = false;
    Exception ex = null;

    public UiUpdater(Exception e, boolean aborted)
    {
      this.aborted = aborted;
      ex = e;
    }

    @Override
    public void run()
    {
      updateCursor("pan".equals(toolPane.getCurrentAction()));
      if (ex == null && !aborted)
      {
        repaint();
        updateCenterAndSize();
      }
      else if (ex != null)
      {
        JOptionPane.showMessageDialog(toolPane,
                                      ex.getMessage(),
                                      MessagesBundle.getMessage("Error_message"),
                                      JOptionPane.ERROR_MESSAGE);
      }
      if (rerunAfterResize)
      {
        rerunAfterResize = false;
        if (inited)
          DrawPanel.this.run();
      }
    }
  }

  /**
   * Single entry point for configuring the map maker before each render.
   */
  private void setupMapMakers()
  {
    setupMapMaker();
  }

  /**
   * Copies the display options into the map maker before each render: antialiasing, theme order, a
   * scale bar and north arrow when shown, rotation, background, language and a legend. A base map
   * that asks to keep its themes' order overrides the toolbar setting. Bounding themes are reset
   * here; mapRun sets them again for a full-extent base map render.
   */
  private void setupMapMaker()
  {
    if (mapMaker == null)
      return;
    mapMaker.setAntiAliasing(toolPane.isAAOn());
    mapMaker.getVisContext().setKeepThemesOrder(toolPane.keepThemesOrder());
    if(mapDef != null && mapDef.getKeepThemesOrder())
      mapMaker.getVisContext().setKeepThemesOrder(true);
    mapMaker.getVisContext().setBoundingThemes(null, 0.05f, true);
    if (toolPane.showScaleBar())
    {
      ScaleBar bar = new ScaleBar();
      bar.setMode("DUAL_MODES");
      bar.setLabelHaloSize(2.5f);
      mapMaker.getVisContext().setScaleBar(bar);
    }
    else
      mapMaker.getVisContext().setScaleBar(null);

    if (toolPane.showNorthArrow())
    {
      NorthArrow na = new NorthArrow();
      na.setStyle("m.image41_bw");
      na.setLocation(30, 30);
      na.setSize(16, 32);
      mapMaker.getVisContext().setNorthArrow(na);
    }
    else
      mapMaker.getVisContext().setNorthArrow(null);
    mapMaker.getVisContext().setRotation(mapRotation);
    mapMaker.setBackgroundColor(backgroundColor);
    mapMaker.getVisContext().setUserLanguage(userLanguage);

    // The legend is removed first so turning it off in the toolbar takes effect; theme editors
    // never get one.
    mapMaker.setLegend(null);
    if (toolPane.showLegend() && sptPanel == null) //no legend for theme editors
    {
      Legend legend = new Legend();
      legend.setBackground(new Color(255, 255, 255, 50));
      legend.setBorderColor(new Color(255, 0, 0, 50));
      legend.setProfile(toolPane.getLegendProfileCode());
      legend.setPositionHint(toolPane.getLegendLocation());
      mapMaker.setLegend(legend);
    }
  }

  /**
   * Applies the toolbar's fast loading and upside-down label settings to each theme in the map
   * maker, plus tile options and the thread count to WMTS themes. Skipped for base maps.
   */
  private void setupThemeGeometryLoading()
  {
    if (mapMaker == null)
      return;

    //setup predefined geometry theme loading mode
    if (mapDef != null || (mreqPane != null && mreqPane.getBaseMapName() != null &&
        mreqPane.getBaseMapName().trim().length() > 0))
      return;
    if (mapMaker != null)
    {
      Vector themes = mapMaker.getThemes();
      if (themes != null)
      {
        for (int i = 0; i < themes.size(); i++)
        {
          Theme t = (Theme)themes.get(i);
          t.getDecorator().setFastUnpickle(toolPane.fastGeometryLoading());
          t.getDecorator().setUpsideDownLabels(toolPane.upsideDownLabels());
          if (t instanceof WMTSTheme)    // tile options for WMTS themes
          {
            ((WMTSTheme)t).setSnapToTileScale(toolPane.getSnapToTileScale());
            ((WMTSTheme)t).setTileResizingOption(toolPane.getTileResizingOption());
            ((WMTSTheme)t).setCurrentThreads(currentThreads);
          }
        }
      }
    }
  }

  /**
   * Stops the running render through the same listener as the stop button; does nothing when no
   * render runs.
   */
  public void abortRendering()
  {
    if (stopListener == null)
      return;

    stopListener.actionPerformed(null);
  }

  /**
   * Background thread performing one navigation action against the map maker: run, zoomin,
   * zoomout, zoombox or pan. It restores the previous viewport on abort or failure, updates the
   * status bar and navigation history on success, and hands the outcome to UiUpdater on the event
   * thread.
   */
  public class MapperThread extends Thread
  {
    String action = "run";
    Exception exception = null;
    boolean aborted = false;
    /**
     * Pixel arguments: a point in x and y, or a box whose second corner is x2 and y2.
     */
    int x, y, x2, y2, zoomTimes = 1;
    boolean done = false;

    /**
     * An aborted thread counts as done only once its run() has finished, so a new action does not
     * start while it is still unwinding. A resize renders again when the aborted thread ends.
     */
    public boolean isDone()
    {
      return done;
    }

    /**
     * Storing itself as currentAction before start means a second action is refused from the
     * moment this one is created.
     */
    public MapperThread(String action)
    {
      this.action = action;
      currentAction = this;
    }

    /**
     * Asks the map maker to interrupt rendering; the action methods then skip storing the image
     * and run() restores the viewport.
     */
    public void setAbort()
    {
      aborted = true;
      if (mapMaker != null)
        mapMaker.setInterrupted(true);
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

    @Override
    public void run()
    {
      // The stop button is enabled and JSON export disabled for the length of the render; finally
      // reverses both.
      toolPane.setButtonEnabled("stop", true);
      toolPane.setButtonEnabled("jsonexport", false);
      ActionListener al = new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            setAbort();
            toolPane.setButtonEnabled("stop", false);
          }
        };

      XFViewPort vp = null;
      //if there is something wrong when Rendering, reset the viewport to previous one
      try
      {
        // The clone keeps the old viewport even if rendering changes the original; a failure
        // leaves vp null.
        vp = (XFViewPort)mapMaker.getVisContext().getViewportTransform().clone();
      }
      catch (Exception e)
      {}

      // The stop button is wired to this thread only while it runs; finally removes the listener
      // again.
      toolPane.addActionListener4Button("stop", al);
      stopListener = al;
      try
      {
        if ("run".equalsIgnoreCase(action))
        {
          mapRun();
        }
        else if ("zoomin".equalsIgnoreCase(action))
        {
          mapZoomIn(x, y);
        }
        else if ("zoomout".equalsIgnoreCase(action))
        {
          mapZoomOut(x, y);
        }
        else if ("zoombox".equalsIgnoreCase(action))
        {
          mapZoomBox(x, y, x2, y2);
        }
        else if ("pan".equalsIgnoreCase(action))
        {
          mapPan(x, y);
        }
        // An abort restores the old viewport so the next zoom or pan starts from the previous
        // view.
        if (aborted && mapMaker != null)
          mapMaker.getVisContext().setViewportTransform(vp);
        else if (!aborted && mapMaker != null)
        {
          //update status bar with ratio and measured scales
          DBMapMaker dmk = mapMaker;
          double rscale = -1;
          double sc = dmk.getVisContext().getLastMapScale();
          if (GlobalContext.getStatusBar() != null)
          {
            NumberFormat nf = NumberFormat.getInstance();
            String mapviewerScale = MessagesBundle.
                getMessage("Label_mapviewer_scale") +
                " " + nf.format(sc);
            String ratioScale = "";
            if (dmk.getSRS() != null)
            {
              rscale = -1;
              java.awt.geom.Point2D p = dmk.getCenter();
              if (p != null)
                rscale = dmk.getSRS().getRatioScale(sc, p);
              else
                rscale = dmk.getSRS().getRatioScale(sc, null);
              // The status line holds the map scale, the ratio formatted as 1:N, e.g. 1:25,000 in
              // an English locale, and the rotation when it is not 0; statusBarText keeps it as
              // the base for pointer coordinates.
              if (rscale != -1)
                ratioScale = "   " +
                    MessagesBundle.getMessage("Label_ratio_scale") +
                    " 1:" +
                    nf.format(Math.round(rscale));
            }

            String maprotation = "";
            if (mapRotation != 0)
            {
              maprotation = "  " +
                  MessagesBundle.getMessage("Label_map_rotation") + " " +
                  nf.format(mapRotation) + " " +
                  MessagesBundle.getMessage("Degrees");
            }

            GlobalContext.getStatusBar().
                setText(mapviewerScale + ratioScale + maprotation);
            statusBarText = mapviewerScale + ratioScale + maprotation;
          }

          java.awt.geom.Point2D pt = dmk.getCenter();
          // History entry: full-extent renders store NaNs, ratio mode stores the ratio scale with
          // a flag, and other renders store the query window height.
          if (!prevnextAction && pt != null)
          {
            if (fullExtentRendering)
              toolPane.getPreviousNextCoveragePanel().
                  addArea(Double.NaN, Double.NaN, Double.NaN, false);
            else
            {
              double cx = pt.getX();
              double cy = pt.getY();
              double aSize = dmk.getQueryWindow().getHeight();
              if (rscale != -1 &&
                  mreqPane.getSizeMode() == 1)
                toolPane.getPreviousNextCoveragePanel().addArea(cx, cy, rscale, true);
              else
                toolPane.getPreviousNextCoveragePanel().addArea(cx, cy, aSize, false);
            }
          }
        }
      }
      catch (Exception e)
      {
        this.exception = e;
        log.severe("Exception during visualization: " + e.getMessage());
        e.printStackTrace(System.err);
        if (mapMaker != null)
          mapMaker.getVisContext().setViewportTransform(vp);
      }
      finally
      {
        // Runs for every outcome: releases the stop button, records the SRID and query window just
        // rendered for later conversions, and clears the one-shot full-extent and history flags.
        toolPane.removeActionListener("stop", al);
        toolPane.setButtonEnabled("stop", false);
        toolPane.setButtonEnabled("jsonexport", true);
        stopListener = null;
        // done becomes true before UiUpdater is queued, so its rerun after a resize is not refused
        // by the busy check.
        done = true;
        if(mapMaker != null && hasThemes())
          lastSRIDrendered = mapMaker.getVisContext().getMasterSRID();
        lastDataMBR = getDataMBR();
        fullExtentRendering = false;
        prevnextAction = false;
      }

      // After each render the producers of GeoRaster themes are destroyed.
      if (mapMaker != null)
      {
        Vector ths = mapMaker.getThemes();
        if (ths != null)
        {
          for (int tt = 0; tt < ths.size(); tt++)
          {
            Theme th = (Theme)ths.get(tt);
            if (th instanceof GeoRasterTheme)
            {
              th.getProducer().destroy();
            }
          }
        }
      }

      // Swing components must be touched on the event thread, so the result goes through
      // invokeLater.
      SwingUtilities.invokeLater(new UiUpdater(exception, aborted));
    }

    /**
     * Render the image based on data center and size.
     * throws Exception
     */
    private void mapRun() throws Exception
    {
      // Each run starts from a new map maker on the data source with master SRID 0; in
      // multi-metadata mode the old themes are carried over. If creation fails the map maker is
      // left null and the error is reported.
      try
      {
        java.util.Vector currentThemes = null;

        if(multiMetadataRendering && mapMaker != null)
          currentThemes = mapMaker.getThemes();
        mapMaker = new DBMapMaker(dataSource);
        mapMaker.setMasterDataSource(dataSource);
        mapMaker.setMasterSRID(0);
        if(currentThemes != null)
          mapMaker.setThemes(currentThemes);
        setupMapMakers();
      }
      catch (Exception ex)
      {
        mapMaker = null;
        exception = ex;
        return;
      }

      updateViewSize();
      // If the data SRID changed since the last render, the coverage center and size are converted
      // first so they are read in the new SRID.
      updateCenterAndSizeForCurrentSRID();
      String xcenter = mreqPane.getCenterX(),
          ycenter = mreqPane.getCenterY(),
          vsize = mreqPane.getViewSize();

      NumberFormat nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits(6);
      // Fields that do not parse give NaN for all three values, which selects the full-extent
      // branch below.
      try
      {
        centerX = nf.parse(xcenter).doubleValue();
        centerY = nf.parse(ycenter).doubleValue();
        drawSize = nf.parse(vsize).doubleValue();
      }
      catch (Exception e)
      {
        centerX = Double.NaN;
        centerY = Double.NaN;
        drawSize = Double.NaN;
      }

      if (!initializeData())
      {
        log.warning("Visualization cancelled.");
        return;
      }

      setupThemeGeometryLoading();

      Image img = null, edimg = null;
      try
      {
        // Full extent: WMS, map cache and WMTS themes need an explicit center and size, so the
        // user is warned instead. For a base map the first theme bounds the extent, and rotation
        // is reset to 0 for this render.
        if (Double.isNaN(centerX) || Double.isNaN(centerY) ||
            Double.isNaN(drawSize))
        {
          Theme first = null;
          if(hasThemes())
            first = mapMaker.getTheme(0);
          if (first != null && (first instanceof WMSMapTheme || first instanceof MapCacheTheme) || first instanceof WMTSTheme)
          {
            JOptionPane.showMessageDialog(toolPane,
                                          MessagesBundle.getMessage("Wms_center_size"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
          }

          if ( ( (mapDef != null) ||
                ((mreqPane.getBaseMapName() != null) &&
                 (mreqPane.getBaseMapName().trim().length() >
                  0))) && (mapMaker.getThemes() != null) &&
              (mapMaker.getThemes().size() > 0))
          {
            String[] boundingtheme = new String[1];
            boundingtheme[0] = mapMaker.getTheme(0).getName();
            mapMaker.getVisContext().setBoundingThemes(boundingtheme, 0.05f,
              true);
          }

          mapRotation = 0;
          toolPane.setRotationMenuItemText(String.valueOf((int)mapRotation));
          fullExtentRendering = true;
          mapMaker.getVisContext().setRotation(mapRotation);
          if(hasThemes())
            img = mapMaker.renderMap();
        }
        else if (mreqPane != null &&
                 mreqPane.getSizeMode() == 1)
        {
          // Size mode 1 renders at the ratio scale held in drawSize, rounded to a whole number,
          // e.g. 24999.6 becomes 25000.
          if(hasThemes())
            img = mapMaker.renderMapWithScale(centerX, centerY,
                                              Math.round(drawSize));
        }
        else
          if(hasThemes())
            img = mapMaker.renderMap(centerX, centerY, drawSize);

        // An aborted render stores nothing and leaves inited unchanged; a successful one enables
        // the toolbar.
        if (!aborted)
        {
          mapImage = img;
          toolPane.setButtonsEnabled(true);
          inited = true;
          checkDerivedButtons(aborted);
        }
      }
      catch (Exception exp)
      {
        // The error is kept for UiUpdater to report, and the image is cleared.
        this.exception = exp;
        mapImage = null;
      }
    }

    /**
     * Zoom the map in based on the center point (xc,yc) and specified zoom times
     * throws Exception
     */
    public void mapZoomIn(int x, int y) throws Exception
    {
      if (!checkBindingParametersForCurrentTheme())
      {
        log.warning("Visualization cancelled");
        return;
      }
      unprepareThemes();
      Image img = null, edimg = null;
      try
      {
        DBMapMaker dmp = mapMaker;
        int[] dc = new int[2];
        dc[0] = x;
        dc[1] = y;
        double[] dataC = new double[2];
        // The clicked pixel becomes the new center; it is converted with the current viewport
        // before setupMapMakers changes anything.
        if (dmp.inverse(dc, dataC) == false)
        {
          log.severe("cannot find ground coordinate for: " + x + "," + y);
          return;
        }

        setupMapMakers();
        setupThemeGeometryLoading();
        double WCheight = dmp.getQueryWindow().getHeight();
        double[] values = convertCenterAndWCheightForCurrentSRID(dataC[0],
          dataC[1], dmp.getQueryWindow().getWidth(), dmp.getQueryWindow().getHeight());
        if (values != null)
        {
          dataC[0] = values[0];
          dataC[1] = values[1];
          WCheight = values[2];
        }

        // Example: a view 1000 units high with zoomFactor 1.5 and zoomTimes 2 renders at 1000 /
        // 2.25, about 444 units.
        if (hasThemes())
        {
          img = mapMaker.renderMap(dataC[0],
                                   dataC[1],
                                   WCheight / Math.pow(zoomFactor, zoomTimes));
        }
        if (!aborted)
        {
          mapImage = img;
        }
      }
      catch (Exception exp)
      {
        throw exp;
      }
    }

    /**
     * Zoom the map out based on the center point (xc,yc) and specified zoom times
     * throws Exception
     */
    public void mapZoomOut(int x, int y) throws Exception
    {
      if (!checkBindingParametersForCurrentTheme())
      {
        log.warning("Visualization cancelled");
        return;
      }
      unprepareThemes();
      Image img = null, edimg = null;
      try
      {
        setupMapMakers();
        setupThemeGeometryLoading();

        int vcSRID = 0;
        if(hasThemes())
          vcSRID = mapMaker.getTheme(0).getSRID();
        // When the first theme's SRID differs from the one last rendered, the window around the
        // pointer is converted into that SRID and rendered taller by the zoom factor, e.g. 400
        // becomes 600 for one step of 1.5; otherwise the map maker zooms out around (x,y) itself.
        if (vcSRID != 0 && vcSRID != lastSRIDrendered && lastSRIDrendered != 0 && 
          !(lastSRIDrendered == 999999 || lastSRIDrendered == 262148))
        {
          DBMapMaker dmp = mapMaker;
          int[] dc = new int[2];
          dc[0] = x;
          dc[1] = y;
          double[] dataC = new double[2];
          if (dmp.inverse(dc, dataC) == false)
          {
            log.severe("cannot find ground coordinate for: " + x + "," + y);
            return;
          }

          double WCwidth = dmp.getQueryWindow().getWidth();
          double WCheight = dmp.getQueryWindow().getHeight();
          Rectangle2D rect = new Rectangle2D.Double(dataC[0] - WCwidth / 2.0, dataC[1] - WCheight / 2.0, WCwidth, WCheight);
          Rectangle2D outRect = Methods.convertRectangleSRID(dataSource, rect, lastSRIDrendered, vcSRID);
          if (outRect != null)
          {
            dataC[0] = outRect.getCenterX();
            dataC[1] = outRect.getCenterY();
            WCheight = outRect.getHeight();
            if(hasThemes())
              img = mapMaker.renderMap(dataC[0], dataC[1], WCheight * Math.pow(zoomFactor, zoomTimes));
          }
          else
          {
            log.warning("Unable to convert current window SRID [" + lastSRIDrendered + "] to SRID [" + vcSRID + "]");
          }
        }
        else
        {
          if(hasThemes())
            img = mapMaker.zoomOut(Math.pow(zoomFactor, zoomTimes), x, y);
        }

        if (!aborted)
        {
          mapImage = img;
        }

      }
      catch (Exception exp)
      {
        throw exp;
      }
    }

    /**
     * Zoom in the map by selecting a rectangle on it.
     * The coordinates of the rectangle is give as x1=[0,deviceWidth],y1=[0,deviceHeight]
     * throws Exception
     */
    public void mapZoomBox(int x1, int y1, int x2, int y2) throws Exception
    {
      if (!checkBindingParametersForCurrentTheme())
      {
        log.warning("Visualization cancelled");
        return;
      }
      unprepareThemes();
      Image img = null, edimg = null;
      try
      {
        DBMapMaker dmp = mapMaker;
        int[] dc = new int[2];
        // The box center becomes the new center, and the new height keeps the box's share of the
        // panel height, e.g. 1000 units times 100 px / 500 px gives 200 units.
        dc[0] = (x1 + x2) / 2;
        dc[1] = (y1 + y2) / 2;
        double[] dataC = new double[2];
        if (dmp.inverse(dc, dataC) == false)
        {
          log.severe("cannot find ground coordinate for: " + x1 + "," + y1);
          return;
        }

        setupMapMakers();
        setupThemeGeometryLoading();
        double WCheight = dmp.getQueryWindow().getHeight();
        double[] values = convertCenterAndWCheightForCurrentSRID(dataC[0],
          dataC[1], dmp.getQueryWindow().getWidth(), dmp.getQueryWindow().getHeight());
        if (values != null)
        {
          dataC[0] = values[0];
          dataC[1] = values[1];
          WCheight = values[2];
        }
        if (hasThemes())
        {
          img =
              mapMaker.renderMap(dataC[0], dataC[1],
                                 WCheight *
                                 ( (double)(y2 - y1) /
                                 mapMaker.getDeviceHeight()));
        }
        if (!aborted)
        {
          mapImage = img;
        }

      }
      catch (Exception exp)
      {
        throw exp;
      }
    }

    /**
     * Panning the map.
     * The coordinates are viewport coordinates, starting at (0,0).
     * throws Exception
     */
    public void mapPan(int x, int y) throws Exception
    {
      if (!checkBindingParametersForCurrentTheme())
      {
        log.warning("Visualization cancelled");
        return;
      }
      unprepareThemes();
      Image img = null, edimg = null;
      try
      {
        setupMapMakers();
        setupThemeGeometryLoading();

        int vcSRID = 0;
        if(hasThemes())
          vcSRID = mapMaker.getTheme(0).getSRID();
        // With a changed SRID the window centered on (x,y) is converted and rendered at the
        // converted height; otherwise the map maker pans to (x,y) directly.
        if (vcSRID != 0 && vcSRID != lastSRIDrendered && lastSRIDrendered != 0 &&
          !(lastSRIDrendered == 999999 || lastSRIDrendered == 262148))
        {
          DBMapMaker dmp = mapMaker;
          int[] dc = new int[2];
          dc[0] = x;
          dc[1] = y;
          double[] dataC = new double[2];
          if (dmp.inverse(dc, dataC) == false)
          {
            log.severe("cannot find ground coordinate for: " + x + "," + y);
            return;
          }

          double WCwidth = dmp.getQueryWindow().getWidth();
          double WCheight = dmp.getQueryWindow().getHeight();
          Rectangle2D rect = new Rectangle2D.Double(dataC[0] - WCwidth / 2.0, dataC[1] - WCheight / 2.0, WCwidth, WCheight);
          Rectangle2D outRect = Methods.convertRectangleSRID(dataSource, rect, lastSRIDrendered, vcSRID);
          if (outRect != null)
          {
            dataC[0] = outRect.getCenterX();
            dataC[1] = outRect.getCenterY();
            WCheight = outRect.getHeight();
            if(hasThemes())
              img = mapMaker.renderMap(dataC[0], dataC[1], WCheight);
          }
          else
          {
            log.warning("Unable to convert current window SRID [" + lastSRIDrendered + "] to SRID [" + vcSRID + "]");
          }
        }
        else
        {
          if(hasThemes())
            img = mapMaker.pan(x, y);
        }

        if(! aborted) mapImage = img;

      } catch(Exception exp){
        throw exp;
      }
    }
  }

  /**
   * Hook called after each successful full render with the abort flag; this class does nothing
   * with it.
   */
  protected void checkDerivedButtons(boolean abort)
  {}

  /**
   * Edit the binding parameters for the current theme
   * @return
   * false if the dialog was cancelled, else true
   */
  public boolean editBindingParameters()
  {
    // No variables means nothing to ask, which counts as confirmed.
    if (this.rulesbdPar == 0)
      return true;
    BindingParametersPanel bdparPanel = new BindingParametersPanel();
    // User-defined SQL types of the data source are offered as array parameter types.
    if (mapMaker != null && mapMaker.getMasterDataSource() != null)
    {
      String[] sqlTypes = Methods.getUserSQLTypeNames(mapMaker.
          getMasterDataSource());
      bdparPanel.addUserSQLTypes(sqlTypes);
    }
    if (bindingParameters != null)
    {
      // Stored values fill the rows in order; the loop stops at rulesbdPar even when more values
      // are stored, and values of an unknown type get no row.
      for (int i = 0; i < bindingParameters.length && i != rulesbdPar; i++)
      {
        String type = getObjectType(bindingParameters[i]);
        if (type != null)
        {
          if (bindingParameters[i] instanceof ArrayParameter)
          {
            Object obj = ( (ArrayParameter)bindingParameters[i]).
                getValue();
            if (obj instanceof String[])
            {
              String[] values = (String[])obj;
              String value = "";
              for (int k = 0; k < values.length; k++)
              {
                if (k > 0)
                  value += ",";
                value += values[k];
              }

              bdparPanel.addTableRow(rulesbdParNames[i], value, type);
            }
          }
          else
            bdparPanel.addTableRow(rulesbdParNames[i],
                                   bindingParameters[i].toString(), type);
        }
      }
      // Variables beyond the stored values get blank String rows, e.g. 3 variables and 2 values
      // add one blank row for the third name.
      int diff = rulesbdPar - bindingParameters.length;
      if (diff > 0)
      {
        for (int i = 0; i < diff; i++)
          bdparPanel.addTableRow(rulesbdParNames[bindingParameters.length + i],
                                 "", "String");
      }
    }
    else
    {
      for (int i = 0; i < rulesbdPar; i++)
        bdparPanel.addTableRow(rulesbdParNames[i], "", "String");
    }
    OlafDialog bdparDialog = new OlafDialog(MessagesBundle.
                                            getMessage("Edit_binding_parameters"),
                                            bdparPanel);
    bdparDialog.setHelpTopic("data_preview");
    bdparDialog.setSize(400, 250);
    bdparDialog.show();
    if (!bdparDialog.isCancelled())
    {
      // Ends any cell edit still in progress so its text is part of the values read next.
      bdparPanel.forceTableEndEditing();
      bindingParameters = new Object[this.rulesbdPar];
      String[] values = bdparPanel.getParamValues();
      String[] types = bdparPanel.getParamTypes();
      // Missing or mismatched lists leave no parameters stored, but the dialog still counts as
      // confirmed.
      if (values == null || types == null || values.length != types.length)
      {
        bindingParameters = null;
        clearbdparItem.setEnabled(false);
      }
      else
      {
        for (int i = 0; i < values.length; i++)
        {
          Object obj = getBindingParameter(values[i], types[i]);
          bindingParameters[i] = obj;
        }
        clearbdparItem.setEnabled(true);
      }
      bdparDialog.dispose();
      return true;
    }
    bdparDialog.dispose();
    return false;
  }

  /**
   * Before zoom and pan renders, prompts for missing binding values of a standalone theme and
   * pushes them to its producer. Returns false only when that prompt is cancelled; theme editors
   * and base maps pass without a check.
   */
  private boolean checkBindingParametersForCurrentTheme()
  {
    String basemap = mreqPane.getBaseMapName();
    if (sptPanel != null || mapDef != null || (basemap != null &&
        basemap.trim().length() > 0))
      return true;
    String theme = mreqPane.getThemeName();
    if ( (this.themeDef != null) || (theme != null && theme.trim().length() > 0))
    {
      if ( (rulesbdPar > 0 && bindingParameters == null) ||
          (rulesbdPar > 0 && bindingParameters != null &&
           bindingParameters.length < rulesbdPar))
      {
        boolean edit = editBindingParameters();
        if(!edit)
          return false;
      }
    }
    updateThemeBindingParameters();

    return true;
  }

  /**
   * If the first theme is a GeoRaster theme, read its SRID from the raster
   * metadata and set it on the theme definition.
   */
  private void checkFirstThemeSRID()
  {
    if (mapMaker == null)
      return;

    if (mapMaker.getThemes() == null || mapMaker.getThemes().size() == 0)
      return;

    Theme t = mapMaker.getTheme(0);
    if (t instanceof GeoRasterTheme)
    {
      String metadata = null;
      GeoRasterThemeDefinition tdef =

        ( (GeoRasterThemeDefinition)t.getDefinition());
      // Virtual mosaic themes are left as they are.
      if (tdef.isVirtualMosaicTheme())
        return;
      // With a raster id the metadata of that raster is read; otherwise it is looked up with the
      // styling rule's condition, which may be null.
      if (tdef.getRasterId() != null)
        metadata = Methods.getGeoRasterMetadata(dataSource, tdef.getBaseTable(),
                                                tdef.getGeoRasterColumn(),
                                                Double.parseDouble(tdef.
                                                  getRasterId()),
                                                tdef.getRasterTable());
      else
      {
        String ruleCondition = (tdef.getStylingRule() == null) ? null : tdef.getStylingRule().getFeatureCond();
        metadata = Methods.getGeoRasterMetadata(dataSource, tdef.getBaseTable(), tdef.getGeoRasterColumn(), ruleCondition);
      }
      if (metadata != null)
      {
        int index = metadata.indexOf("<SRID>");
        if (index > -1)
        {
          int end = metadata.indexOf("</SRID>");
          if (end > -1)
          {
            // Takes the text between the tags; 6 is the length of "<SRID>", so "<SRID>4326</SRID>"
            // gives 4326. A non-numeric value leaves the SRID unchanged.
            String sridtxt = metadata.substring(index + 6, end);
            try
            {
              int srid = Integer.parseInt(sridtxt);
              tdef.setSrid(srid);
            }
            catch (Exception e)
            {

            }
          }
        }
      }
    }
  }

  /**
   * Restores saved preview settings for a theme into this panel and the toolbar: background,
   * rotation with NaN becoming 0, display options, legend, language when set, tile options and
   * thread count. Center and size go to the coverage panel with size mode 0, that is as a data
   * height.
   */
  public void setThemePreferences(PreferencesData.ThemePreferences tpref)
  {
    if (tpref == null)
      return;
    this.backgroundColor = tpref.background;
    if (!java.lang.Double.isNaN(tpref.rotation))
      this.mapRotation = tpref.rotation;
    else
      this.mapRotation = 0;
    toolPane.setRotationMenuItemText(String.valueOf(mapRotation));
    toolPane.setAAOn(tpref.aa);
    toolPane.setShowScaleBar(tpref.scaleBar);
    toolPane.setShowNorthArrow(tpref.northArrow);
    toolPane.setFastGeometryLoading(tpref.fastLoading);
    toolPane.setUpsideDownLabels(tpref.upsideDownLabels);

    double cx = tpref.centerX,
        cy = tpref.centerY,
        size = tpref.size;
    if (cx != Double.NaN && cy != Double.NaN && size != Double.NaN)
    {
      toolPane.getCoveragePane().setSizeMode(0);
      toolPane.getCoveragePane().setCenterSize(cx, cy, size);
    }

    toolPane.setShowLegend(tpref.legend);
    toolPane.setLegendProfile(tpref.legendProfile);
    toolPane.setLegendLocation(tpref.legendLocation);

    if (tpref.language != null)
      this.userLanguage = tpref.language;

    toolPane.setSnapToTileScale(tpref.snapToTileScale);
    toolPane.setTileResizingOption(tpref.tileResizeOption);
    this.currentThreads = tpref.currentThreads;
  }

  /**
   * Set the basemap preferences
   */
  public void setBasemapPreferences(PreferencesData.BasemapPreferences bpref)
  {
    if (bpref == null)
      return;
    // Restores the same settings as setThemePreferences plus the keep-themes-order flag; no tile
    // options or thread count are taken from base map preferences.
    this.backgroundColor = bpref.background;
    if (!java.lang.Double.isNaN(bpref.rotation))
      this.mapRotation = bpref.rotation;
    else
      this.mapRotation = 0;
    toolPane.setRotationMenuItemText(String.valueOf(mapRotation));
    toolPane.setAAOn(bpref.aa);
    toolPane.setShowScaleBar(bpref.scaleBar);
    toolPane.setShowNorthArrow(bpref.northArrow);
    toolPane.setKeepThemesOrder(bpref.keepThemesOrder);
    toolPane.setFastGeometryLoading(bpref.fastLoading);
    toolPane.setUpsideDownLabels(bpref.upsideDownLabels);

    double cx = bpref.centerX,
        cy = bpref.centerY,
        size = bpref.size;
    if (cx != Double.NaN && cy != Double.NaN && size != Double.NaN)
    {
      toolPane.getCoveragePane().setSizeMode(0);
      toolPane.getCoveragePane().setCenterSize(cx, cy, size);
    }

    toolPane.setShowLegend(bpref.legend);
    toolPane.setLegendProfile(bpref.legendProfile);
    toolPane.setLegendLocation(bpref.legendLocation);

    if (bpref.language != null)
      this.userLanguage = bpref.language;
  }

  /**
   * Set the themes without rendering.
   */
  public void setThemes(Theme[] themes, int masterSrid)
  {
    if (this.mapMaker == null)
      return;

    // All existing themes are removed one by one from the front before the new ones are added; a
    // null or empty array leaves the map maker empty.
    while (this.mapMaker.getThemes() != null &&
           this.mapMaker.getThemes().size() > 0)
    {
      this.mapMaker.removeTheme(0);
    }

    if (themes == null || themes.length == 0)
      return;

    for (int i = 0; i < themes.length; i++)
    {
      this.mapMaker.addTheme(themes[i]);
      // Predefined geometry themes are put into the map maker's cache sub-region.
      if (themes[i].getDefinition() instanceof PredGeomThemeDefinition)
        ( (PredGeomThemeDefinition)themes[i].getDefinition()).
            setCacheSubRegionName(this.mapMaker.getCacheSubRegionName());
    }
    // The master SRID is set only when at least one theme was added.
    this.mapMaker.getVisContext().setMasterSRID(masterSrid);
  }

  /**
   * Add a new Theme without rendering.
   * Use themes retreived from getThemes().
   */
  public void addTheme(Theme theme)
  {
    if (theme == null || this.mapMaker == null)
      return;

    this.mapMaker.addTheme(theme);
    if (theme.getDefinition() instanceof PredGeomThemeDefinition)
      ( (PredGeomThemeDefinition)theme.getDefinition()).
          setCacheSubRegionName(this.mapMaker.getCacheSubRegionName());
  }

  /**
   * Add a new Theme at specified index without rendering.
   * Use themes retreived from getThemes().
   */
  public void addTheme(Theme theme, int index)
  {
    if (theme == null || this.mapMaker == null || index < 0)
      return;

    this.mapMaker.addTheme(theme, index);
    if (theme.getDefinition() instanceof PredGeomThemeDefinition)
      ( (PredGeomThemeDefinition)theme.getDefinition()).
          setCacheSubRegionName(this.mapMaker.getCacheSubRegionName());
  }

  /**
   * Remove the theme with the specified name from the current rendering set.
   */
  public void removeTheme(String theme)
  {
    if (theme == null || this.mapMaker == null)
      return;

    Vector themes = this.mapMaker.getThemes();
    if (themes == null)
      return;

    int index = -1;
    for (int i = 0; i < themes.size(); i++)
    {
      Theme th = (Theme)themes.get(i);
      // Only the first case-insensitive match is removed.
      if (th.getName().equalsIgnoreCase(theme))
      {
        index = i;
        break;
      }
    }

    if (index > -1)
      this.mapMaker.removeTheme(index);
  }

  /**
   * Return the theme with the specified name from the rendering set.
   */
  public Theme getTheme(String theme)
  {
    if (theme == null || this.mapMaker == null)
      return null;
    return this.mapMaker.getTheme(theme);
  }

  public boolean hasThemes()
  {
    if (this.mapMaker != null && this.mapMaker.getThemes() != null &&
        this.mapMaker.getThemes().size() > 0)
      return true;
    return false;
  }

  public void setMultiMetadataRendering(boolean multi)
  {
    multiMetadataRendering = multi;
  }

  public boolean isMultiMetadataRendering()
  {
    return multiMetadataRendering;
  }

  /**
   * Resets the panel to its starting state: no themes, no image, not initialized, no identify
   * marker or highlight.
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
    if (this.mapMaker != null)
    {
      while (this.mapMaker.getThemes() != null &&
             this.mapMaker.getThemes().size() > 0)
      {
        this.mapMaker.removeTheme(0);
      }
      mapImage = null;
    }
  }

  /**
   * Besides scheduling a repaint, fills the inner area with the background color at once through
   * getGraphics, which returns null while the panel is not displayable.
   */
  public void clearDrawingArea()
  {
    mapImage = null;
    repaint();

    Insets insets = getInsets();
    int currentWidth = getWidth() - insets.left - insets.right;
    int currentHeight = getHeight() - insets.top - insets.bottom;

    Graphics g = getGraphics();
    if (g != null)
    {
      g.setColor(backgroundColor);
      g.fillRect(insets.left, insets.top, currentWidth, currentHeight);
      g.dispose();
    }
  }

  public void setMetaEditorPanel(JPanel edPanel)
  {
    this.metaEditorPanel = edPanel;
  }

  /**
   * Case-insensitive lookup of a theme in the map definition; null when none matches. Requires
   * mapDef to be set.
   */
  private MapThemeDefinition findMapTheme(String name)
  {
    for (int j = 0; j < mapDef.getNumberOfThemes(); j++)
      if (mapDef.getTheme(j).getName().equalsIgnoreCase(name))
        return mapDef.getTheme(j);
    return null;
  }

  /**
   * Opens the scale dialog for the render or label scales of the rendered base map. All themes
   * with scale limits must share one scale type, which becomes the dialog's mode. On OK the limits
   * now on the themes' decorators are copied into the map definition, the map re-renders and the
   * editor is marked modified; on cancel the saved originals are written back.
   */
  private void manageThemeScales(String featureScaleType)
  {
    if (this.mapDef == null || this.mapMaker == null)
      return;

    Vector themes = this.mapMaker.getThemes();
    if (themes == null || themes.size() == 0)
      return;
    String scaleMode = ThemesScalesPanel.RATIO_SCALE_MODE;
    String baseScale = null;
    for (int i = 0; i < themes.size(); i++)
    {
      Theme t = (Theme)themes.get(i);
      if (featureScaleType.equalsIgnoreCase(ThemesScalesPanel.
                                            THEME_RENDER_SCALE))
      {
        // A theme with min +infinity and max -infinity has no limits and takes no part in the
        // check.
        if (t.getMinRenderScale() == Double.POSITIVE_INFINITY &&
            t.getMaxRenderScale() == Double.NEGATIVE_INFINITY)
          continue;
      }
      else
      {
        if (t.getMinLabelScale() == Double.POSITIVE_INFINITY &&
            t.getMaxLabelScale() == Double.NEGATIVE_INFINITY)
          continue;
      }
      if (baseScale == null)
        baseScale = t.getScaleType();
      else
      {
        if (!baseScale.equalsIgnoreCase(t.getScaleType()))
        {
          JOptionPane.showMessageDialog(toolPane,
                                        MessagesBundle.getMessage("All themes must have the same scale mode."),
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
          return;
        }
      }
    }

    // If no theme has limits, baseScale is still null here, and so is the mode passed on.
    scaleMode = baseScale;
    java.util.Hashtable<String, Double> minscales =
      new java.util.Hashtable<String, Double> ();
    java.util.Hashtable<String, Double> maxscales =
      new java.util.Hashtable<String, Double> ();

    for (int i = 0; i < themes.size(); i++)
    {
      Theme t = (Theme)themes.get(i);
      double minscale = Double.POSITIVE_INFINITY;
      double maxscale = Double.NEGATIVE_INFINITY;
      if (featureScaleType.equalsIgnoreCase(ThemesScalesPanel.
                                            THEME_RENDER_SCALE))
      {
        minscale = t.getDecorator().getMinScale();
        maxscale = t.getDecorator().getMaxScale();
      }
      else
      {
        minscale = t.getDecorator().getLabelMinScale();
        maxscale = t.getDecorator().getLabelMaxScale();
      }
      minscales.put(t.getName(), new Double(minscale));
      maxscales.put(t.getName(), new Double(maxscale));
    }

    // The scale shown in the dialog is the ratio scale when one could be computed, else the map
    // scale of the last render.
    double scale = -1;
    if (canuseRatioScale)
      scale = getCurrentRatioScale();
    else
      scale = mapMaker.getVisContext().getLastMapScale();
    ThemesScalesPanel thscPanel = new ThemesScalesPanel(dataSource, themes,
      scaleMode, featureScaleType, scale);
    OlafDialog scthDialog = new OlafDialog(MessagesBundle.
                                           getMessage("Theme_scales"),
                                           thscPanel);
    scthDialog.setSize(300, 420);
    scthDialog.show();
    if (!scthDialog.isCancelled())
    {
      // Scales are copied back to the map theme definition with the same name.
      for (int i = 0; i < themes.size(); i++)
      {
        Theme t = (Theme)themes.get(i);
        MapThemeDefinition mtd = findMapTheme(t.getName());
        if (mtd == null)
          continue;
        if (featureScaleType.equalsIgnoreCase(ThemesScalesPanel.
                                              THEME_RENDER_SCALE))
        {
          mtd.getThemeDecorator().setMinScale(t.getDecorator().getMinScale());
          mtd.getThemeDecorator().setMaxScale(t.getDecorator().getMaxScale());
        }
        else
        {
          mtd.getThemeDecorator().setLabelMinScale(t.getDecorator().
            getLabelMinScale());
          mtd.getThemeDecorator().setLabelMaxScale(t.getDecorator().
            getLabelMaxScale());
        }
      }
      run();

      if (metaEditorPanel != null && metaEditorPanel instanceof MapEditorImpl)
      {
        ( (MapEditorImpl)metaEditorPanel).setModified(true);
        ( (MapEditorImpl)metaEditorPanel).fireStateChanged();
      }
    }
    else
    {
      for (int i = 0; i < themes.size(); i++)
      {
        Theme t = (Theme)themes.get(i);
        double minscale = minscales.get(t.getName()).doubleValue();
        double maxscale = maxscales.get(t.getName()).doubleValue();
        if (featureScaleType.equalsIgnoreCase(ThemesScalesPanel.
                                              THEME_RENDER_SCALE))
        {
          t.getDecorator().setMinScale(minscale);
          t.getDecorator().setMaxScale(maxscale);
        }
        else
        {
          t.getDecorator().setLabelMinScale(minscale);
          t.getDecorator().setLabelMaxScale(maxscale);
        }
      }
    }
    scthDialog.dispose();
  }

  /**
   * Fetches in one metadata call the definitions of the base map's themes that are missing from
   * the data source's theme cache, and stores the definitions built for geometry-type themes in
   * that cache.
   */
  private void preLoadThemeDefinitionsForMap()
  {
    if (this.mapDef == null || this.mapDef.getNumberOfThemes() == 0 ||
        dataSource == null)
      return;

    DataSourceI ds = DSManager.get(dataSource);
    ThemeCache tCache = ds.getThemeCache();
    if (tCache == null)
      return;
    java.util.ArrayList<String> tnames = new java.util.ArrayList<String>();
    for (int i = 0; i < this.mapDef.getNumberOfThemes(); i++)
    {
      MapThemeDefinition theme = mapDef.getTheme(i);

      oracle.sdovis.theme.ThemeDefinition def = tCache.getThemeDefinition(theme.getName());
      // Names are upper-cased for the metadata call; definitions already cached are not fetched
      // again.
      if (def == null)
        tnames.add(theme.getName().toUpperCase());
    }
    if (tnames.size() == 0)
      return;
    String[] values = tnames.toArray(new String[tnames.size()]);

    MVThemeMetadata[] themeMeta = DSUtil.getThemesMetadata(dataSource, values);
    if (themeMeta == null || themeMeta.length == 0)
      return;
    for (int i = 0; i < themeMeta.length; i++)
    {
      MVThemeMetadata meta = themeMeta[i];
      if (meta == null || meta.getType() == null)
        continue;
      if (!meta.getType().equalsIgnoreCase(MVThemeMetadata.GEOMETRY_TYPE))
        continue;
      oracle.sdovis.theme.ThemeDefinition td =
        ( (ThemeTable)tCache.getThemeStore()).
        getThemeDefinition(meta.getName(), meta.getDescription(), meta.
                           getBaseTable(),
                           meta.getSpatialColumn(), new
                           StringBuffer(meta.getStylingRules()), meta.getSRID());
      if (td != null)
      {
        tCache.putThemeDefinition(meta.getName(), td);
      }
    }
  }

  /**
   * Loads the JVM's available locales while a progress dialog shows, then hides the dialog;
   * getLocales returns null until run has finished.
   */
  private class LoadLocalesThread extends Thread
  {
    private ProgressDialog pgrdlg = null;
    Locale[] locales = null;

    public LoadLocalesThread(ProgressDialog dlg)
    {
      pgrdlg = dlg;
    }

    public void run()
    {
      if (pgrdlg == null)
        return;
      pgrdlg.setTitle("Load Available Locales");
      pgrdlg.setTaskMessage("Loading JVM Locales...");
      locales = java.util.Locale.getAvailableLocales();
      pgrdlg.setVisible(false);
    }

    public Locale[] getLocales()
    {
      return locales;
    }
  }

  /**
   * Receives the geometry selected in the identify dialog as the event source and repaints to
   * highlight it; a null event or source clears the highlight without a repaint.
   */
  public class IdentifyChangeListener implements ChangeListener
  {
    @Override
    public void stateChanged(ChangeEvent e)
    {
      geomTohighlight = null;
      if (e == null)
        return;
      Object obj = e.getSource();
      if (obj == null)
        return;
      geomTohighlight = obj;
      repaint();
    }
  }
  
  /**
   * Exports a predefined geometry theme's features inside a window to a GeoJSON file: converts the
   * window to the target SRID, loads features with a GeometryFeaturePump, optionally simplifies
   * them, serializes them and writes the file. Errors and cancellation are reported through
   * errorMessage.
   */
  private class JsonExportThread extends Thread
  {
    private String dataSource = null;
    private Theme theme = null;
    private JSONexportPanel jsonPanel = null;
    private ProgressDialog pgrdlg = null;
    private String errorMessage = null;
    /**
     * Set by stopExport from the event thread and checked between the export stages.
     */
    private boolean stop = false;

    public JsonExportThread(String datasource, JSONexportPanel panel1, Theme th, ProgressDialog dlg)
    {
      dataSource = datasource;
      theme = th;
      jsonPanel = panel1;
      pgrdlg = dlg;
    }

    public void run()
    {
      this.errorMessage = null;
      this.stop = false;
      if (dataSource == null || theme == null || pgrdlg == null)
      {
        log.warning("Unable to start JSON export thread: data source, theme, json panel or progress dialog is null");
        return;
      }
      log.finest("JsonExportThread running thread: "+Thread.currentThread().getName());
      if(jsonPanel.getOutputFile() == null)
      {
        log.warning("Output file name is null.");
        this.errorMessage = "Output file name is null.";
        pgrdlg.setVisible(false);
        return;
      }
      
      pgrdlg.setTitle(MessagesBundle.getMessage("Button_json_export_tooltip"));
      VisContext vc = new VisContext();
      vc.setMasterDataSourceName(dataSource);
      int sourceSRID = jsonPanel.getSourceSRID();
      int targetSRID = jsonPanel.getTargetSRID();
      // A target SRID of 0 or less means the source SRID is used, e.g. target 0 with source 2000
      // exports in 2000.
      if(targetSRID <= 0)
      {
        log.warning("Invalid target SRID value. Assuming source SRID.");
        targetSRID = sourceSRID;
      }
      vc.setMasterSRID(targetSRID);

      double minx = jsonPanel.getXMinValue();
      double miny = jsonPanel.getYMinValue();
      double maxx = jsonPanel.getXMaxValue();
      double maxy = jsonPanel.getYMaxValue();

      // Full extent replaces the bounds with infinities; otherwise any NaN bound is rejected.
      if(jsonPanel.isFullExtent())
      {
        minx = Double.NEGATIVE_INFINITY;
        miny = Double.NEGATIVE_INFINITY;
        maxx = Double.POSITIVE_INFINITY;
        maxy = Double.POSITIVE_INFINITY;
      }else {
          if(Double.isNaN(minx) || Double.isNaN(miny) || Double.isNaN(maxx) || Double.isNaN(maxy))
          {
            this.errorMessage =MessagesBundle.getMessage("Invalid_coordinate");
            pgrdlg.setVisible(false);
            return;
          }

          // The bounds are in the source SRID and are converted through a database connection only
          // when both SRIDs are positive and differ; a null conversion keeps the bounds
          // unconverted with a warning. The connection is closed in every case.
          if(sourceSRID > 0 && targetSRID > 0 && sourceSRID != targetSRID)
          {
            double[] mbr = new double[4];
            mbr[0] = minx;
            mbr[1] = miny;
            mbr[2] = maxx;
            mbr[3] = maxy;
            Connection conn = null;
            try
            {
              conn = DSUtil.getDBConnection(dataSource, null);
              double[] outmbr = Util.convertMBR(mbr, sourceSRID, targetSRID, conn);
              if(outmbr != null)
              {
                minx = outmbr[0];
                miny = outmbr[1];
                maxx = outmbr[2];
                maxy = outmbr[3];
              }else
                log.warning("Unable to convert MBR from SRID ["+sourceSRID+"] to SRID ["+targetSRID+"]");
            }catch (Exception ec)
            {
              this.errorMessage = ec.getMessage();
              pgrdlg.setVisible(false);
              return;
            }finally
            {
              if(conn != null)
              {
                try
                {
                  DSUtil.closeDBConnection(conn, dataSource);
                }catch (Exception ec) {}
              }
            }
          }
      }
      
      if(stop)
      {
        log.warning("Json export cancelled.");
        this.errorMessage = "Json export cancelled.";
        pgrdlg.setVisible(false);
        return;
      }

      // Example: bounds (10,20) to (30,50) give a rectangle at (10,20) that is 20 wide and 30
      // high.
      Rectangle2D inRect = new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
      vc.setQueryWindow(inRect);
      GeometryFeaturePump pump = new GeometryFeaturePump(theme, vc, inRect);
      pgrdlg.setTaskMessage("Starting preparation of features ...");
      log.info("Starting preparation of features ...");
      // The pump runs in its own thread and is joined, so a cancel is seen only after loading has
      // finished.
      pump.start();
      try
      {
        pump.join();
      }catch (InterruptedException ex)
      {
        log.warning(ex.getMessage());
        this.errorMessage = ex.getMessage();
        pgrdlg.setVisible(false);
        return;
      }
      log.info("End of features preparation.");
      pgrdlg.setTaskMessage("End of features preparation.");
      FeatureGroup features = pump.getFeatures();
      if(pump.isSuccessful())
      {
        log.info(""+features.getFeatures().size()+" features prepared.");
        pgrdlg.setTaskMessage(""+features.getFeatures().size()+" features prepared.");
        StringBuilder sb = new StringBuilder(1024 * 128);
        int precision = jsonPanel.getDecimalPrecision();
        boolean includeStyleInfo = jsonPanel.isIncludeStyleInfo();
        boolean includeLabelBox = jsonPanel.isIncludeLabelBox();
        boolean strictFlag = jsonPanel.isStrictJSONformat();
        // The key, base table and geometry column of the predefined definition are set on the
        // group for the output.
        features.setIdAttribute(((PredGeomThemeDefinition)pump.getTheme().getDefinition()).getKeyColumn());
        features.setBaseTable(((PredGeomThemeDefinition)pump.getTheme().getDefinition()).getBaseTable());
        features.setSpatialAttribute(((PredGeomThemeDefinition)pump.getTheme().getDefinition()).getGeomColumn());
        features.setSpatialType("geometry");
        features.setWorkspace(jsonPanel.getWorkspace());
        if(jsonPanel.isSimplify())
        {
          if(stop)
          {
            log.warning("Json export cancelled.");
            this.errorMessage = "Json export cancelled.";
            pgrdlg.setVisible(false);
            return;
          }
          log.info("Simplifying features ...");
          pgrdlg.setTaskMessage("Simplifying features ...");
          GeometrySimplifier simp = new GeometrySimplifier(features);
          SRSCache sc = DSManager.getSRSCache(this.dataSource);
          SRS srs = sc.get(features.getSrid());
          // Simplification returns a new feature list, which is put into a new group with the old
          // name and feature type.
          List<SimpleFeatureI> featureList = simp.applySimplification(jsonPanel.getSimplifyThreshold(), 2,srs);
          String n = features.getName();
          FeatureDescriptor d = features.getType();
          features = new FeatureGroup(n);
          features.setType(d);
          for(SimpleFeatureI feat:featureList)
          {
            features.addFeature(feat);
          }
        }
        if(stop)
        {
          log.warning("Json export cancelled.");
          this.errorMessage = "Json export cancelled.";
          pgrdlg.setVisible(false);
          return;
        }
        log.info("Generating JSON features ...");
        pgrdlg.setTaskMessage("Generating JSON features ...");
        GeoJsonUtils2.featureGroup2GeoJson(features, sb, precision, includeStyleInfo, includeLabelBox,true,strictFlag);
        log.info("Writing JSON file");
        pgrdlg.setTaskMessage("Writing JSON file");
        FileWriter fw = null;
        try {
           String str = sb.toString();
           File newTextFile = new File(jsonPanel.getOutputFile());
           fw = new FileWriter(newTextFile);
           // The whole document is built in memory first and written in one call; an I/O error
           // becomes the error message.
           fw.write(str);
           fw.close();
        } catch (IOException iox) 
        {
           this.errorMessage = iox.getMessage();
           pgrdlg.setVisible(false);
           return;
        }finally 
        {
            if (fw != null) {
              try {
                 fw.close();
              } catch (Exception ex)
              {
                
              }
           }
        }

      }
      else
        this.errorMessage = "Unable to prepare features.";
      pgrdlg.setVisible(false);
      log.info("Done. ");
    }    
    
    public void stopExport()
    {
      this.stop = true;
    }
    
    public String getErrorMessage()
    {
      return this.errorMessage;
    }    
  }  

}
