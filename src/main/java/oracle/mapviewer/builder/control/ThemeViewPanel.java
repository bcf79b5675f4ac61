package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

import oracle.mapviewer.builder.util.SelectionBoxListener;
import oracle.mapviewer.share.ScaleBar;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;

/**
*  This panel displays the rendered data and facilitates navigation and identify
*/
public class ThemeViewPanel 
       extends JPanel 
{
  //logger
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  //map maker to fetch and render spatial data
  private DBMapMaker mapMaker = null;
  
  //connection string for the mapMaker
  private String dataSource = null;
  
  //current map image
  private Image mapImage = null;
  
  //base theme
  private Theme baseTheme = null;
  
  //highlight theme
  private Theme highliteTheme = null;
  
  //select theme
  private Theme selectTheme = null;
  
  //geometries of the highlight theme
  private JSDOGeometry [] highliteGeoms = null;
  
  //geometries of the select theme
  private JSDOGeometry [] selectGeoms = null;
  
  //highlight style of the highlite theme
  private Style highliteStyle = new StyleColor(Color.red, Color.red); // default color
  
  //default style of the base theme
  private Style defaultStyle = new StyleColor(Color.blue, Color.blue); // default color
  
  //style of the selection theme
  private Style selectStyle = new StyleColor(Color.yellow, Color.yellow); // default color
  
  //name of the current active action (one of the action constants below)
  private String action = null;
  
  //Actions that the panel handles with the mouse
  public static final String IDENTIFY = "identify";
  public static final String ZOOMIN = "zoomin";
  public static final String ZOOMOUT = "zoomout";
  public static final String ZOOMBOX = "zoombox";
  public static final String PAN = "pan";
  //will be true when the mouse is dragged
  private boolean startDrag = false;  
  //drag start X point in terms of device coordinate
  private int startDragX = 0;       
  //drag start Y point in terms of device coordinate
  private int startDragY = 0;                 
  //Last drag location in terms of device coordinate
  private int lastDragX = -1;
  //Last drag location in terms of device coordinate
  private int lastDragY = -1;           

  //listener which processes map box
  private SelectionBoxListener boxListener = null;
  
  
  public ThemeViewPanel() 
  {
    try 
    {
      jbInit();
    } 
    catch(Exception e) 
    {
      e.printStackTrace();
    }
  }

  /**
   * Initialization of gui elements
   */
  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(500, 500));
    this.setPreferredSize(new Dimension(500, 500));
    setBackground(new Color(166, 202, 240));
    Border blackline = BorderFactory.createLineBorder(Color.black);
    this.setBorder(BorderFactory.createTitledBorder(blackline, "Drawing Area"));
    this.addComponentListener(
      new java.awt.event.ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          this_componentResized(e);
        }
      });
      
    //add mouse listeners
    _mouseListener mouseListener = new _mouseListener();
    this.addMouseListener(mouseListener);
    this.addMouseMotionListener(mouseListener);    
  }
  
  
  /**
   * Sets the box listener which processes map boxes
   * @param box box listener
   */
  public void setBoxSelectionListener(SelectionBoxListener box)
  {
    boxListener = box;
  }
  
  /**
   * Handle resize of the panel
   * @param e component event
   */
  private void this_componentResized(ComponentEvent e) 
  {
    if (mapMaker == null)
      return;
    
    //if there are no themes, just clear the paint area
    if (mapMaker.getThemes() == null || mapMaker.getThemes().size() == 0)
    {
      // With no themes there is nothing to redraw, so only the old image is dropped.
      clearPaintArea();
      return;
    }
    
    //keep the same window visible
    Rectangle2D mbr = mapMaker.getQueryWindow();
    // Re-rendering with the same centre and height keeps the same area in view at the new panel
    // size. Before any query window exists, the default window is rendered.
    if (mbr == null)
    {
      renderData(Double.NaN, Double.NaN, Double.NaN);
    }
    else
      renderData(mbr.getCenterX(), mbr.getCenterY(), mbr.getHeight());
  }
  
  /**
   * Renders moving image on Graphics g at position (x,y).
   * Used by pan action
   * @param g graphics to draw image on
   * @param x x position
   * @param y y position
   */
  private void renderMovingImg(Graphics g, int x, int y)
  {
    // Erases the whole panel first, so the strip uncovered by the moved image shows the
    // background.
    super.paintComponent(g);  //erase the display area
    
    Insets insets = this.getInsets();
    int currentWidth = this.getWidth() - insets.left - insets.right;
    int currentHeight = this.getHeight() - insets.top - insets.bottom;
    // Offset of the drag from its start. Pressing at x=100 and now being at x=140 draws the image
    // 40 pixels to the right.
    int offx = x - startDragX;
    int offy = y - startDragY;
    
    if (mapImage != null)
      g.drawImage(mapImage, insets.left + offx, insets.top + offy,
              mapImage.getWidth(null), mapImage.getHeight(null), null);
  }
  
  
  /**
   * Initialize map maker with given data source
   * @param dsrc connection string of the data source
   */
  public void initMapMaker(String dsrc) throws Exception
  {
    // A null data source throws before any field changes.
    if (dsrc == null)
      throw new Exception("Unable to initialize map makers. Data source name must be defined.");
  
    dataSource = dsrc;
    
    mapMaker = new DBMapMaker(dsrc);
    mapMaker.setAntiAliasing(true);
    //hard-code scale bar
    ScaleBar bar = new ScaleBar();
    bar.setMode("DUAL_MODES");
    bar.setLabelHaloSize(2.5f);
    
    mapMaker.getVisContext().setScaleBar(bar);
  }
  
  
  /**
   *  Get the base theme. The base theme is the one which is normally rendered
   * @return base theme
   */
  public Theme getBaseTheme()
  {
    return baseTheme;
  }
  
  
  /**
   * Set the base theme
   */
  public void setBaseTheme(Theme theme)
  {
    //clear old base theme, if one exist
    this.removeThemesFromMapMaker();
    // The map maker is emptied before the field changes. The new theme reaches it only through
    // renderData.
    baseTheme = theme;
  
    if (theme == null)
      return;
    
    // Points a predicate-geometry theme at the map maker's cache subregion. This needs
    // initMapMaker to have run first.
    if (theme.getDefinition() instanceof PredGeomThemeDefinition)
      ((PredGeomThemeDefinition)theme.getDefinition()).setCacheSubRegionName(mapMaker.getCacheSubRegionName());
  }//end setBaseTheme
  
    
  /**
   *  Set the highlight theme 
   * @param theme
   */
  public void setHighlightTheme(Theme theme)
  {
    //clear old highlite theme, if one exist
    this.removeThemesFromMapMaker();
    this.highliteTheme = theme;
  
    if (theme == null)
      return;
    
    // Same cache subregion binding as for the base theme.
    if (theme.getDefinition() instanceof PredGeomThemeDefinition)
      ((PredGeomThemeDefinition)theme.getDefinition()).setCacheSubRegionName(mapMaker.getCacheSubRegionName());
  }//end setHighlightTheme
  
  //setSelectTheme
  public void setSelectTheme(Theme theme)
  {
    //clear old select theme, if one exist
    removeThemesFromMapMaker();
    selectTheme = theme;
      
    if (theme == null)
      return;
    
    // Same cache subregion binding as for the base theme.
    if (theme.getDefinition() instanceof PredGeomThemeDefinition)
      ((PredGeomThemeDefinition)theme.getDefinition()).setCacheSubRegionName(mapMaker.getCacheSubRegionName());
  }//end setSelectTheme
  
  
  /**
   * Clear cached geometries for the current base them
   */
  public void clearBaseThemeCachedGeometries()
  {
    if (baseTheme == null)
      return;
 
    ThemeDefinition td = baseTheme.getDefinition();
    if (td instanceof PredGeomThemeDefinition)
    {
      PredGeomThemeDefinition pt = (PredGeomThemeDefinition)td;
      String cacheGroup = pt.getCacheGroupName();
      String cacheSubRegion = pt.getCacheSubRegionName();
      CacheGroup cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
      // A null group means nothing is cached under that name, so it is skipped.
      if (cg != null)
        cg.clear();
      //clear cache for all srids
      if (pt.getSRidCache().size() > 0)
      {
        // Each entry of the SRID cache is used, through its string form, as a further cache group
        // name in the same subregion. All of them are cleared and the list is emptied, so a later
        // call does not look them up again.
        Enumeration el = pt.getSRidCache().elements();
        while (el.hasMoreElements())
        {
          cacheGroup = el.nextElement().toString();
          cg = CacheMgr2.getGroup(cacheSubRegion, cacheGroup);
          if (cg != null)
            cg.clear();
        }
        pt.getSRidCache().clear();
      }
    }
  }
  
  /**
   * Re-render map
   */
  public void refresh()
  {
    //keep the same window visible
    Rectangle2D mbr = mapMaker.getQueryWindow();
    if (mbr == null)
      renderData(Double.NaN, Double.NaN, Double.NaN);
    else
      renderData(mbr.getCenterX(), mbr.getCenterY(), mbr.getHeight());
  }
  
  
  /**
   * Remove all themes from mapMaker 
   */
  private void removeThemesFromMapMaker()
  {
    if(mapMaker == null)
      return;
    
    // Always removes index 0 until the list is empty, so no index shifts past the end. A null list
    // counts as empty.
    while (mapMaker.getThemes() != null && mapMaker.getThemes().size() > 0)
      mapMaker.removeTheme(0);
  }
  
  
  /**
   * Renders all themes in the mapMaker
   * The paint area must not contain any other previously painted canvas (like annotations)
   * as this method resets the drawing area.
   */
  public void renderData()
  {
    renderData(Double.NaN, Double.NaN, Double.NaN);
  }
  
  /**
   * Renders mapMaker themes in the supplied location
   * @param centerX center x coordinate (if NaN, the window will not be moved)
   * @param centerY center y coordinate (if NaN, the window will not be moved)
   * @param size vertical size of the locator box
   */
  public void renderData(double centerX, double centerY, double size)
  {
    if(mapMaker == null)
      return;
    
    // Cleared first so that a failed render leaves no previous map behind.
    mapImage = null;
    //re-add the current themes to the map maker
    this.removeThemesFromMapMaker();
    if (baseTheme != null)
    {
      mapMaker.addTheme(baseTheme);
    }
    if (highliteTheme != null)
    {
      mapMaker.addTheme(highliteTheme);
    }
    if (selectTheme != null)
    {
      mapMaker.addTheme(selectTheme);
    }

    //if there are no themes to render, just return
    if (mapMaker.getThemes() == null || mapMaker.getThemes().size() == 0)
    {
      return;
    } 
    
    //prepare for rendering by unsetting prepared flag of all themes
    this.unprepareThemes();
    
    Insets insets = this.getInsets();
    int currentWidth = this.getWidth() - insets.left - insets.right;
    int currentHeight = this.getHeight() - insets.top - insets.bottom;
    // The device size excludes the border insets, matching paintComponent, which draws the image
    // at the inset origin.
    mapMaker.setDeviceSize(0.0, 0.0, currentWidth, currentHeight);
    try
    {
      // Any NaN argument renders the current window instead of recentring it.
      if (Double.isNaN(centerX) || Double.isNaN(centerY) || Double.isNaN(size))
        mapImage = mapMaker.renderMap();
      else
        mapImage = mapMaker.renderMap(centerX, centerY, size);
    }
    catch(Exception ex)
    {
      mapImage = null;
    }
    this.repaint();
  }
  

  /**
   * Unset prepared flag of all themes in this map maker
   */
  public void unprepareThemes()
  {
    if(mapMaker == null)
      return;
    
    //prepare for rendering by unsetting prepared flag of all themes
    Vector themes = mapMaker.getThemes();
    if (themes != null)
      for (int i=0; i<themes.size(); i++)
      {
        Theme t = (Theme)themes.get(i);
        // Called before each render, zoom and pan, so no theme stays marked prepared from an
        // earlier window.
        t.getDecorator().setPrepared(false);
      }
  }
  
  /**
   * Prepares given data for rendering
   * @param theme theme which data to prepare
   * @param mbr map window to prepare data for
   */
  public void prepareTheme(Theme theme, Rectangle2D mbr)
  {
    if(theme == null || mapMaker == null)
      return;
    
    if (theme.getDefinition() instanceof PredGeomThemeDefinition)
      ((PredGeomThemeDefinition)theme.getDefinition()).setCacheSubRegionName(mapMaker.getCacheSubRegionName());
    
    Insets insets = this.getInsets();
    int currentWidth = this.getWidth() - insets.left - insets.right;
    int currentHeight = this.getHeight() - insets.top - insets.bottom;
    mapMaker.setDeviceSize(0.0, 0.0, currentWidth, currentHeight);
    try
    {
      // The device size is set first so the data is prepared for the current panel size. Failures
      // are logged and not rethrown.
      theme.prepareData(mbr, mapMaker.getVisContext());
    }
    catch(Exception ex)
    {
      log.warning("Exception when preparing theme:\n"+ex.getMessage());
    }
  }
  
  
  /**
   * Draws map image
   */
  public void paintComponent(Graphics g) 
  {
    super.paintComponent(g);  //erase the display area

    Insets insets = this.getInsets();
    int currentWidth = this.getWidth() - insets.left - insets.right;
    int currentHeight = this.getHeight() - insets.top - insets.bottom;
    if (mapImage != null)
      g.drawImage(mapImage, insets.left, insets.top,
                mapImage.getWidth(null), mapImage.getHeight(null), null);
  }
  
  
  /**
   * Clear panel and reset it, to allow for development of new data
   */
  public void clearPaintArea()
  {
    mapImage = null;
    repaint();
  }
  
  
  /**
   * Set highliter geometries
   * @param geoms highliter geometries
   */
  public void setHighliteGeometries(JSDOGeometry [] geoms)
  {
    //clear old highlite theme, if one exist
    this.removeThemesFromMapMaker();
    
    highliteGeoms = geoms;
    
    //create styled features
    Vector<StyledFeature> features = new Vector<StyledFeature>();
    // A null or empty array removes the highlight theme. Null entries are skipped, so an array
    // holding only nulls yields a theme with no features.
    if (highliteGeoms != null && highliteGeoms.length > 0)
    {
      for (int i=0; i<highliteGeoms.length; i++)
      {
        if (highliteGeoms[i] != null)
        {
          StyledFeature feat = new StyledFeature();
          // Needs initMapMaker to have run before non-empty geometries are passed.
          feat.setDataSource(mapMaker.getMasterDataSource());
          feat.setGeometry(highliteGeoms[i]);
          
          if (highliteStyle != null)
            feat.setFeatureStyle(highliteStyle);
          else
            feat.setFeatureStyle(defaultStyle);
          features.add(feat);
        }
      }
      highliteTheme = new LocalTheme("highlite_theme", features);
    }
    else
      highliteTheme = null;
  }
  
  /**
   * Set selection geometries
   * @param geoms selected geometries
   */
  public void setSelectGeometries(JSDOGeometry [] geoms)
  {
    //clear old select theme, if one exist
    this.removeThemesFromMapMaker();
    
    selectGeoms = geoms;
    
    //create styled features
    Vector<StyledFeature> features = new Vector<StyledFeature>();
    // Same rules as for highlight geometries: null or empty clears the select theme, and null
    // entries are skipped.
    if (selectGeoms != null && selectGeoms.length > 0)
    {
      for (int i=0; i<selectGeoms.length; i++)
      {
        if (selectGeoms[i] != null)
        {
          StyledFeature feat = new StyledFeature();
          feat.setDataSource(mapMaker.getMasterDataSource());
          feat.setGeometry(selectGeoms[i]);
          feat.setFeatureStyle(selectStyle);
          features.add(feat);
        }
      }
      selectTheme = new LocalTheme("select_theme", features);
    }
    else
      selectTheme = null;
  }
  
  
  /**
   *  Get highliter theme
   * @return highliter theme
   */
  public Theme getHighliteTheme()
  {
    return highliteTheme;
  }
  
  
  /**
   * Set highliter style
   * @param style style
   */
  public void setHighliteStyle(String style)
  {
    //set highlight style. If null, default style will be used
    if (style == null || mapMaker == null)
      return;
    
    // Ignored when the name is null or before initMapMaker. The looked-up style is only applied to
    // features built later by setHighliteGeometries; existing highlight features keep their style.
    highliteStyle = mapMaker.getStyleWithName(style);
    return;
  }
  
  /**
   * Set highliter style
   * @param style style
   */
  public void setHighliteStyle(Style style)
  {
    //set highlight style. If null, default style will be used
    if (style == null)
      return;
    
    // A null style returns above and keeps the current one.
    highliteStyle = style;
    
    // Restyles the features already in the highlight theme, so the new style shows at the next
    // render without rebuilding the theme.
    if (highliteTheme != null)
    {
      StyledFeatureI [] features = highliteTheme.getStyledFeatures();
      for (int i=0; i<features.length; i++)
      {
        StyledFeatureI feat = features[i];
        
        if (highliteStyle != null)
          feat.setFeatureStyle(highliteStyle);
        else
          feat.setFeatureStyle(defaultStyle);
      }
    }//end if highliter theme
    return;
  }//end setHighliteStyle
  
  
  /**
   * Set default style of this map
   * @param style new style
   */
  public void setDefaultStyle(Style style)
  {
    //set default style
    if (style == null)
      return;

    defaultStyle = style;
  }
  
  /**
   * Get default style of this map
   * @return default style
   */
  public Style getDefaultStyle()
  {
    return defaultStyle;
  }
  
  
  /**
   * Get selection style
   * @return style for selected objects
   */
  public Style getSelectionStyle()
  {
    return selectStyle;
  }
    
  
  /**
   * Get map area of the underlying map maker
   * @return map area
   */
  public Rectangle2D getMapArea()
  {
    // Returns null until initMapMaker has run.
    if (mapMaker == null)
      return null;
    
    Rectangle2D area = mapMaker.getQueryWindow();
    return area; 
  }
  
  
  /**
   * Get current map image
   * @return image of the map
   */
  public Image getMapImage()
  {
    return mapImage;
  }
  
  
  /**
   * Set current button action (as a label mainly)
   * @param action button action
   */
  public void setAction(String action)
  {
    this.action = action;
  }
  
  /**
   * Transforms device point to WC array
   * @param x x
   * @param y y
   * @return wc
   */
  private double [] getWC(int x, int y)
  {
    if (mapMaker == null)
      return null;
    
    int [] dc = new int[2];
    dc[0] = x;
    dc[1] = y;
    double [] dataC = new double[2];
    if (!mapMaker.inverse(dc, dataC))
      return null;
    
    return dataC;
  }
  
  /**
   * Listens to mouse and actinos mouse events
   */
  class _mouseListener extends MouseAdapter implements MouseMotionListener 
  {
    //mouse in motion
    public void mouseMoved(MouseEvent e)
    {
    }
    
    //mouse dragged
    public void mouseDragged(MouseEvent e)
    {
      // Only tracks drags armed in mousePressed.
      if (!startDrag)
        return;
      
      if ("zoombox".equalsIgnoreCase(action) ||
          "identify".equalsIgnoreCase(action))
      {
        Graphics2D g2 = null;
        //delete previously drawn box
        if (lastDragX >= 0 && lastDragY >= 0)
        {
          // In XOR mode, drawing the same rectangle a second time restores the pixels under it.
          // Redrawing the previous box here therefore erases it before the new box is drawn.
          g2 = (Graphics2D)getGraphics();
          g2.setColor(Color.red);
          g2.setXORMode(Color.white);
          int x = Math.min(startDragX, lastDragX);
          int y = Math.min(startDragY, lastDragY);
          g2.drawRect(x, y,
                      Math.abs(lastDragX - startDragX), Math.abs(lastDragY - startDragY));
        }//end if deleting previous box is needed
        
        //draw new box
        if (g2 == null)
          g2 = (Graphics2D)getGraphics();
        
        g2.setColor(Color.red);
        g2.setXORMode(Color.white);
        int x = Math.min(startDragX, e.getX());
        int y = Math.min(startDragY, e.getY());
        g2.drawRect(x, y, 
                    Math.abs(e.getX() - startDragX), Math.abs(e.getY() - startDragY));
        g2.dispose();
      }//end if action is rubber band
      else if ("pan".equalsIgnoreCase(action))
      {
         //move the map image with the mouse
          Graphics g2 = null;
          
          // The first drag event only records its position.
          if (lastDragX >= 0 && lastDragY >= 0)
          {
            g2 = ThemeViewPanel.this.getGraphics();
            renderMovingImg(g2, e.getX(), e.getY());
            g2.dispose();
          }
      }
      
      lastDragX = e.getX();
      lastDragY = e.getY();
    }
    
    //mouse entered
    public void mouseEntered(MouseEvent e)
    {
    }
    
    //mouse exited
    public void mouseExited(MouseEvent e)
    {
    }
    
    //mouse pressed
    public void mousePressed(MouseEvent e)
    {
      e.getButton();
      
      if (action == null)
        return;
      
      //start of rubber band action - note the point
      if (action.equals(ZOOMBOX) || action.equals(IDENTIFY) || action.equals(PAN))
      {
        startDrag = true;
        startDragX = e.getX();
        startDragY = e.getY();
        // -1 marks that nothing has been drawn yet. The first drag event erases no box, and pan
        // does not move the image until a later event.
        lastDragX = -1;
        lastDragY = -1;
      }
      else//anything else
      {
        // Other actions disable dragging, so drag and release are ignored and only mouseClicked
        // acts.
        startDrag = false;
        startDragX = -1;
        startDragY = -1;
        lastDragX = -1;
        lastDragY = -1;            
      }
    }//end mousePressed
    
    
    /**
     * Finish rubber band or pan action
     */
    public void mouseReleased(MouseEvent e)
    {
      if (!startDrag)
        return;
      
      startDrag = false;
      if ("zoombox".equalsIgnoreCase(action) ||
          "identify".equalsIgnoreCase(action))
      {
        Graphics2D g2 = null;
        
        //did user make her mind
        if (lastDragX < 0 || lastDragY < 0)
          return;
            
        //delete previously drawn box
        g2 = (Graphics2D)getGraphics();
        g2.setColor(Color.red);
        g2.setXORMode(Color.white);
        int x = Math.min(startDragX, lastDragX);
        int y = Math.min(startDragY, lastDragY);
        g2.drawRect(x, y,
                    Math.abs(lastDragX - startDragX), Math.abs(lastDragY - startDragY));     
        g2.dispose();
        
        Insets is = ((JPanel)e.getComponent()).getInsets();
        
        //zoom or identify
        if ("zoombox".equalsIgnoreCase(action))
        {
          //pan map so that area centre becomes point center
          int [] dc = new int [2];
          // Centre of the dragged box, shifted by the insets because the map maker's device area
          // starts inside the border. A drag from x=100 to x=300 with a left inset of 5 gives
          // (100+300)/2-5 = 195.
          dc[0] = (Math.min(startDragX, e.getX()) + Math.max(startDragX, e.getX()))/2 - is.left;
          dc[1] = (Math.min(startDragY, e.getY()) + Math.max(startDragY, e.getY()))/2 - is.top;
          double [] dataC = new double[2];
          if (!mapMaker.inverse(dc, dataC))
          {
            return;
          } 
          double WCheight = mapMaker.getQueryWindow().getHeight();
          // The new window height scales the current height by the share of the device height that
          // the box covers. A 1000 unit window, a 100 pixel high box and a 500 pixel device give
          // 1000*100/500 = 200. Only the box height is used; its width does not affect the zoom.
          renderData(dataC[0], dataC[1], WCheight *
                    ((Math.max(startDragY, e.getY()) - Math.min(startDragY, e.getY()))/
                    (double)mapMaker.getDeviceHeight()));
        }//end if zooming map
        else
        {
          if (boxListener != null)
          {
            int [] llDC = new int [2];
            llDC[0] = Math.min(startDragX, e.getX()) - is.left;
            // Device Y grows downward, so the lower-left corner takes the larger Y and the
            // upper-right corner below takes the smaller one.
            llDC[1] = Math.max(startDragY, e.getY()) - is.top;
            double [] llWC = new double[2];
            // If either corner fails to transform, the box is dropped and the listener is not
            // called.
            if (!mapMaker.inverse(llDC, llWC))
              return;
            int [] urDC = new int [2];
            urDC[0] = Math.max(startDragX, e.getX()) - is.left;
            urDC[1] = Math.min(startDragY, e.getY()) - is.top;
            double [] urWC = new double[2];
            if (!mapMaker.inverse(urDC, urWC))
              return;
            boxListener.processBox(new Rectangle2D.Double(llWC[0], llWC[1], urWC[0] - llWC[0], urWC[1] - llWC[1]),
                                   e.isShiftDown());
          }
        }
      }//end if IDENTIFY or ZOOMBOX
      else if ("pan".equalsIgnoreCase(action))
      {
        //paint dragged image
        Graphics g = getGraphics();
        renderMovingImg(g, e.getX(), e.getY());
        g.dispose();
        
        Insets is = ((JPanel)e.getComponent()).getInsets();
        int offx = e.getX() - startDragX;
        int offy = e.getY() - startDragY;

        int currentWidth = ThemeViewPanel.this.getWidth() - is.left - is.right;
        int currentHeight = ThemeViewPanel.this.getHeight() - is.top - is.bottom;
        // Device point that becomes the new centre: the panel centre moved opposite to the drag. A
        // 500 pixel wide panel with no insets, dragged 50 pixels right, gives x = 250-50 = 200, so
        // the map content follows the mouse.
        int x = currentWidth/2 - offx;
        int y = currentHeight/2 - offy;
       
        try
        {
          unprepareThemes();
          mapImage = mapMaker.pan(x, y);
          repaint();
        }
        catch(Exception ex)
        {
          // A failed pan leaves no map image.
          mapImage = null;
        }
      }
    }//end mouseReleased
  
    //mouse clicked
    public void mouseClicked(MouseEvent e) 
    {
      // Only the left button acts.
      if (e.getButton() != MouseEvent.BUTTON1)
        return;
      
      if (mapMaker == null)
        return;
      
      if (action == null)
        return;
      
      //get device coord of the clicked point inside the insets
      Insets is = ((JPanel)e.getComponent()).getInsets();
      // Click position relative to the map area inside the border, which is the device space the
      // map maker was sized to.
      int x = e.getX() - is.left;
      int y = e.getY() - is.top;
  
      try
      {
        //zoom in
        if (action.equals(ZOOMIN) || action.equals(IDENTIFY))
        {
          //transform clicked point to world coordinates
          int [] dc = new int [2];
          dc[0] = x;
          dc[1] = y;
          double [] dataC = new double[2];
          if (!mapMaker.inverse(dc, dataC))
            return;
          
          if (action.equals(ZOOMIN))
          {
            double WCheight = mapMaker.getQueryWindow().getHeight();
            // Zooms in around the clicked point by shrinking the window height by 1.5, e.g. from
            // 900 to 600.
            renderData(dataC[0], dataC[1], WCheight/1.5);
          }
          else//identify
          {
            if (boxListener != null)
            {
              // World units per device pixel. The identify box is 6 pixels square around the
              // click. A 1000 unit high window on a 500 pixel high device gives pixel = 2 and a 12
              // by 12 unit box.
              double pixel = 
                mapMaker.getQueryWindow().getHeight()/(double)mapMaker.getDeviceHeight();
              Rectangle2D rect = new Rectangle2D.Double(dataC[0] - 3*pixel, dataC[1] - 3*pixel,
                                                        6*pixel, 6*pixel);
              boxListener.processBox(rect, e.isShiftDown());
            }
          }
        }//end if zoom in
        else if (action.equals(ZOOMOUT))//zoom out
        {
            unprepareThemes();
            // Uses the same factor of 1.5 as zoom in, passing the clicked point measured inside
            // the insets.
            mapImage = mapMaker.zoomOut(1.5, x, y);
        }//end if zoom out
        else if (action.equals(PAN))//pan 
        {
            unprepareThemes();
            mapImage = mapMaker.pan(x, y);
        }//end if pan
        else
          return;
      }
      catch(Exception ex)
      {
        // Any failure leaves a blank panel after the repaint below.
        mapImage = null;
      }
      repaint();
    }//end mouseClicked
  }//end _mouseListener  
}//end ThemeViewPanel
