/*
 * Edits a marker map style in a Swing form built from five option panels (marker kind, label text,
 * size, anchor point and background fill) placed on the inherited attribute panel. Loading runs
 * from setStyle into updateEditorItems, which copies the style's MarkerStyleModel into the panels.
 * Saving runs the other way: getCurrentStyleObject builds a fresh StyleMarker from the panel
 * values, and updateDB writes its definition through Methods. The data source name and its style
 * cache are shared state, set by setStyle or setDataSource and used by the TrueType and SVG
 * branches and by updateDB. Change listeners and the modified flag are spread over every option
 * panel and its nested parameter panels.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.SimpleStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.color.FillParameterPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;

public class MarkerEditor extends SimpleStyleEditor implements StyleEditor
{
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  /**
   * Style cache of the current data source. It is set by setStyle(dsrc, name) or setDataSource, or
   * fetched from DSManager when a TrueType or SVG marker is built. It is needed for resolveStyles
   * and for the styleOnEdit notification.
   */
  private StyleCache styleCache = null;
  
  private Component lastAdded = null;

  /**
   * The style being edited; setStyle, beginNewStyle, getCurrentStyleObject and updateDB each
   * replace it. updateEditorItems does nothing while it is null.
   */
  StyleMarker style = null;
  /**
   * Data source name as given by the caller. Util.breakDownDataSrc splits it, and element 1 of the
   * result is what the style manager receives.
   */
  private String dataSource = null;
  
  private StyleManager styleMgr = null;

  // the following are option panels
  private AttributePanel optionsPanel = null;
  /**
   * The string given to each panel's constructor is its key; jbInit passes "Marker" to
   * selectOptionPanel so this panel opens first.
   */
  private MarkerTypeOptionPanel markerOpPanel = 
    new MarkerTypeOptionPanel("Marker");
  private MarkerSizeOptionPanel markerSzPanel =
    new MarkerSizeOptionPanel("MarkerSize"); 
  private MarkerTextStyleOptionPanel markerTextPanel = 
    new MarkerTextStyleOptionPanel("MarkerText");
  private AnchorPointOptionPanel markerAnchorPanel = 
    new AnchorPointOptionPanel("MarkerAchorPoint");
  /**
   * Its only parameter panel is the FillParameterPanel added in jbInit, and every cast to
   * FillParameterPanel below depends on that.
   */
  private CheckBoxOptionPanel bgOpPanel = 
    new CheckBoxOptionPanel("MarkerBackground");  

  /**
   * Any exception from jbInit is printed and swallowed, so construction does not throw even if the
   * form is only partly built.
   */
  public MarkerEditor(StyleManager stymgr)
  {
    this.styleMgr = stymgr;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The option panels are added in the order shown, then the Marker panel is selected and its
   * parameter panel installed. dataSource is still null at this point, so the TTF panel receives
   * null until setStyle or setDataSource supplies a name.
   */
  private void jbInit() throws Exception
  {
    optionsPanel = getAttributePanel();
    optionsPanel.addOptionPanel(markerOpPanel);
    optionsPanel.addOptionPanel(markerTextPanel);
    optionsPanel.addOptionPanel(markerSzPanel);
    optionsPanel.addOptionPanel(markerAnchorPanel);
    bgOpPanel.setText(MessagesBundle.getMessage("Marker_background"));
    bgOpPanel.addParameterPanel(new FillParameterPanel());
    optionsPanel.addOptionPanel(bgOpPanel);
    optionsPanel.getOptionsPanel().selectOptionPanel("Marker");
    this.setSize(new Dimension(677, 493));
    optionsPanel.setParameterPanel(markerOpPanel.getParameterPanel());
    markerOpPanel.getTTFPanel().setStyleMgr(this.styleMgr);
    markerOpPanel.getTTFPanel().setDataSource(this.dataSource);
    // When the image panel loads an image, the width and height reported by the event become the
    // marker size and the unit is cleared. For example, a 32 by 24 image sets the size fields to
    // 32.0 and 24.0.
    markerOpPanel.getImagePanel().getImagePanel().addImageLoadListener(new ImageLoadListener(){
      public void imageLoaded(ImageLoadEvent e) 
      {
        int w = e.getWidth();
        int h = e.getHeight();
        Size2DPanel ps = markerSzPanel.getSizeParamPanel(); 
        ps.setSize2D((double)w, (double)h);
        ps.setUnit(null);
      }     
    });
  }

  /**
   * A null listener is ignored. Otherwise the same listener is registered on the option panels and
   * separately on their nested parameter panels, so a change in either reaches it. This list
   * matches removeChangeListeners, and a new panel must be added to both.
   */
  public void addChangeListener(ChangeListener c)
  {
    if (c == null) return;
    markerOpPanel.addChangeListener(c);
    markerTextPanel.addChangeListener(c);
    markerTextPanel.getFontParamPanel().addChangeListener(c);
    markerSzPanel.getSizeParamPanel().addChangeListener(c);
    markerSzPanel.addChangeListener(c);
    markerOpPanel.getImagePanel().addChangeListener(c);
    markerOpPanel.getVectorPanel().addChangeListener(c);
    markerOpPanel.getTTFPanel().addChangeListener(c);
    markerOpPanel.getSVGPanel().addChangeListener(c);
    markerAnchorPanel.addChangeListener(c);
    markerAnchorPanel.getSizePanel().addChangeListener(c);
    bgOpPanel.addChangeListener(c);
    ((FillParameterPanel)bgOpPanel.getParameterPanel()).addChangeListener(c);
    super.addChangeListener(c);

  }

  /**
   * Mirrors addChangeListener panel for panel and clears every listener, not just one.
   */
  public void removeChangeListeners()
  {
    markerOpPanel.removeChangeListeners();
    markerTextPanel.removeChangeListeners();
    markerTextPanel.getFontParamPanel().removeChangeListeners();
    markerSzPanel.getSizeParamPanel().removeChangeListeners();
    markerSzPanel.removeChangeListeners();
    markerOpPanel.getImagePanel().removeChangeListeners();
    markerOpPanel.getVectorPanel().removeChangeListeners();
    markerOpPanel.getTTFPanel().removeChangeListeners();
    markerOpPanel.getSVGPanel().removeChangeListeners();
    markerAnchorPanel.removeChangeListeners();
    markerAnchorPanel.getSizePanel().removeChangeListeners();
    bgOpPanel.removeChangeListeners();
    ((FillParameterPanel)bgOpPanel.getParameterPanel()).removeChangeListeners();
    super.removeChangeListeners();
  }
  
  /**
   * Starts an unsaved marker from a fixed SVG definition with black stroke, red fill and a width
   * and height of 15, then shows it in the panels. If the StyleMarker constructor throws, style
   * keeps its previous value, and that is what updateEditorItems displays.
   */
  public void beginNewStyle()
  {

    String star = "<?xml version=\"1.0\" standalone=\"yes\"?>\n  "
                     + "<svg width=\"1in\" height=\"1in\">\n  "
                     + "<desc/>\n  "
                     + " <g class=\"marker\" style=\""
                     + "stroke:#000000;fill:#FF0000;width:15;height:15;font-fill:#FF0000\">\n  "
                     + "   <polygon points=\"138.0,123.0,161.0,198.0,100.0,152.0,38.0,198.0,"
                     + "61.0,123.0,0.0,76.0,76.0,76.0,100.0,0.0,123.0,76.0,199.0,76.0\"/>\n  "
                     + " </g>\n  "
                     + "</svg>";
    try
    {
      style = new StyleMarker(star);
    }
    catch (Exception e)
    {
    }

    // The name stays editable here, unlike after setStyle(dsrc, name), which makes it read-only.
    setStyleName("M.New_Marker_Style");
    setStyleDescription("a Marker Style");
    updateEditorItems();
    setEditable(true);
    setStyleNameEditable(true);
  }

  /**
   * The data source is stored only after the lookup. If the lookup or the cast to StyleMarker
   * fails, the method returns and the editor's style and data source are left unchanged.
   */
  public void setStyle(String dsrc, String styleName)
  {
    StyleMarker _style = null;
    String description = null;
    try
    {              
      // The TTF panel gets the new data source before the lookup, so it is updated even when the
      // lookup fails and the method returns early.
      markerOpPanel.getTTFPanel().setDataSource(dsrc);
      DataSourceI ds = DSManager.get(dsrc);
      StyleCache sc = ds.getStyleCache();
      _style = (StyleMarker) sc.get(styleName);
      this.styleCache = sc;
      dataSource = dsrc;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return;
    }
    // The name is made read-only only after a successful load.
    setStyle(styleName, _style);
    setStyleNameEditable(false);
  }

  /**
   * Accepts a null style: the name is set, the description is cleared, and updateEditorItems
   * returns at once, leaving the panels as they were. A non-null style must be a StyleMarker whose
   * model is a MarkerStyleModel, or the casts throw.
   */
  public void setStyle(String name, Style sty)
  {
    style = (StyleMarker) sty;
    MarkerStyleModel styleModel = style != null ? (MarkerStyleModel) style.getModel() : null;
    setStyleName(name);
    String description = null;
    if (style != null)
    {
      // A missing description is shown as an empty string rather than left at its previous text.
      description = styleModel.getDescription();
      if (description != null)
      {
        setStyleDescription(description);
      }
      else
      {
        setStyleDescription("");        
      }
    } 
    else
    {
      setStyleDescription("");        
    }      
    updateEditorItems();
  }

  /**
   * Copies the model into the panels. The modified flag is read first and restored at the end, so
   * loading a style is not counted as an edit even if the setters below mark panels as changed.
   * With no style set, the method returns before anything is touched.
   */
  public void updateEditorItems()
  {
    boolean oldvalue = super.isModified();    
    if (style == null)
    {
      return;
    }
    MarkerStyleModel styleModel = (MarkerStyleModel) style.getModel();
    
    // marker types: 5 = image, 6 = TrueType font, 7 = SVG, others are vector shapes
    if (styleModel.getMarkerType() == MarkerStyleModel.MARKER_IMAGE)
    {
      markerOpPanel.setAsImageMarker();
    }
    else if (styleModel.getMarkerType() == MarkerStyleModel.MARKER_TTF)
    {
      markerOpPanel.setAsTTFMarker();
    }
    else if (styleModel.getMarkerType() == MarkerStyleModel.MARKER_SVG)
    {
      markerOpPanel.setAsSVGMarker();
    }
    else
    {      
      markerOpPanel.setAsVectorMarker();
      markerOpPanel.setVectorMarkerShape(styleModel.getMarkerType());
    } 
    // The parameter panel is installed again after the marker kind is chosen, so the form shows
    // the editor for that kind.
    optionsPanel.setParameterPanel(markerOpPanel.getParameterPanel());
    setPreview(style);
    markerSzPanel.getSizeParamPanel().setXValue(styleModel.getMarkerWidth());
    markerSzPanel.getSizeParamPanel().setYValue(styleModel.getMarkerHeight());
    markerSzPanel.getSizeParamPanel().setUnit(styleModel.getMarkerSizeUnit());
    // The max size is loaded only when a unit is set that fails both equalsIgnoreCase tests and
    // the stored max is above zero. In every other case the checkbox and value keep their previous
    // state. For example, unit "m" with max 40 ticks the box and shows 40.
    if (styleModel.getMarkerSizeUnit() != null && 
        !styleModel.getMarkerSizeUnit().equalsIgnoreCase("px") && 
        !styleModel.getMarkerSizeUnit().equalsIgnoreCase("pt "))
    {
      if (styleModel.getMarkerMaxSize() > 0)
      {
        markerSzPanel.getSizeParamPanel().setMaxSizeChecked(true);
        markerSzPanel.getSizeParamPanel().setMaxSizeValue(styleModel.getMarkerMaxSize()); 
      }
    }
    Font fnt = styleModel.getLabelFont();
    // Label settings load only when the model has a font; without one, the text panel keeps its
    // previous values.
    if (fnt != null)
    {  
      markerTextPanel.getFontParamPanel().setStyleFont(fnt);
      markerTextPanel.getFontParamPanel().setStyleFontSize(styleModel.getLabelFontSizeValue());
      markerTextPanel.getFontParamPanel().setStyleFontSizeUnit(styleModel.getLabelFontSizeUnit());
      markerTextPanel.getFontParamPanel().setFontColor(styleModel.getLabelFontColor());
      // Pixel offsets come from the plain offset getters, and other units from the size-based
      // getters cast to float. The offset unit is set afterwards in both cases.
      if (styleModel.getLabelOffsetSize().isPixelUnit())
      {
        markerTextPanel.getFontParamPanel().setOffsetX(styleModel.getLabelOffsetX());
        markerTextPanel.getFontParamPanel().setOffsetY(styleModel.getLabelOffsetY());
      }
      else
      {
        markerTextPanel.getFontParamPanel().setOffsetX((float)styleModel.getLabelOffsetSizeX());
        markerTextPanel.getFontParamPanel().setOffsetY((float)styleModel.getLabelOffsetSizeY());
      }
      markerTextPanel.getFontParamPanel().setOffsetUnit(styleModel.getLabelOffsetUnit());
    } 
    // These branches test the panel state set at the top of the method, so exactly one marker kind
    // is loaded.
    if (markerOpPanel.isImageMarkerSelected())
    {
      byte[] raw = styleModel.getMarkerImageBinary();
      markerOpPanel.getImagePanel().getImagePanel().setRawImage(raw);
      String imageUrl = styleModel.getUrl();
      String imageUrlColumn = styleModel.getUrlColumn();
      // With neither a URL nor a URL column, the image is treated as embedded. Otherwise a fixed
      // URL takes precedence over the column when both are set.
      if (imageUrl == null && imageUrlColumn == null)
      {
        markerOpPanel.getImagePanel().setAsImageURL(false);
      }
      else
      {
        markerOpPanel.getImagePanel().setImageURL(imageUrl);
        markerOpPanel.getImagePanel().setURLColumn(imageUrlColumn);
        markerOpPanel.getImagePanel().setImageURLFormat(styleModel.getUrlMarkerImageFormat());
        markerOpPanel.getImagePanel().setAsImageURL(true);
        if (imageUrl != null)
          markerOpPanel.getImagePanel().setURLSelected(true);
        else
          markerOpPanel.getImagePanel().setURLColumnSelected(true);
      }
    }
    else if (markerOpPanel.isTTFMarkerSelected())
    {
      PanelTTFMarker ttfp = markerOpPanel.getTTFPanel();      
      ttfp.setTTFontName(styleModel.getTruetypeFontName());
      ttfp.setGlyphCode(styleModel.getGlyphCharCode());
      ttfp.setTTFColor(styleModel.getVectorFillColor());
      ttfp.refreshSymbol();      
    }
    else if (markerOpPanel.isSVGMarkerSelected())
    {
      PanelMarkerSVG svgp = markerOpPanel.getSVGPanel();
      try
      {
        // A failure while setting the SVG is logged as a warning, and loading of the anchor and
        // background still goes on.
        svgp.setRawSVG(styleModel.getRawSVGString());            
      }
      catch(Exception ex)
      {
        log.warning(ex.getMessage());
      }
    }
    else 
    {
      double[] coords =  styleModel.getVector();      
      markerOpPanel.getVectorPanel().setCoordinates(coords);
      // A missing stroke colour unticks stroke and resets it to black with width 1. A missing fill
      // unticks fill and resets it to red, so these values appear if the user ticks the option
      // again.
      if (styleModel.getVectorStrokeColor() != null)
      {
        markerOpPanel.getVectorPanel().setStrokeColorSelected(true);
        markerOpPanel.getVectorPanel().getStrokeColorPanel().getColorPanel().
            setColor(styleModel.getVectorStrokeColor());
        markerOpPanel.getVectorPanel().setStrokeWidth(styleModel.getVectorStrokeWidth());
      }
      else
      {
        markerOpPanel.getVectorPanel().setStrokeColorSelected(false);
        markerOpPanel.getVectorPanel().getStrokeColorPanel().getColorPanel().
            setColor(Color.black);
        markerOpPanel.getVectorPanel().setStrokeWidth(1);
      }
      if (styleModel.getVectorFillColor() != null)
      {
        markerOpPanel.getVectorPanel().setFillColorSelected(true);
        markerOpPanel.getVectorPanel().getFillColorPanel().getColorPanel().
            setColor(styleModel.getVectorFillColor());
      }
      else
      {
        markerOpPanel.getVectorPanel().setFillColorSelected(false);
        markerOpPanel.getVectorPanel().getFillColorPanel().getColorPanel().
            setColor(Color.red);        
      }
    }
    // The model must return at least two anchor values: index 0 is x and index 1 is y.
    double[] anchorPoint = styleModel.getAnchorPoint();
    markerAnchorPanel.getSizePanel().setSize2D(anchorPoint[0], anchorPoint[1]);
    
    // Background is ticked only when the model has a colour; when it is unticked, the fill panel
    // keeps its last colour.
    if (styleModel.getBackgroundColor() != null)
    {
      bgOpPanel.setSelected(true);
      ((FillParameterPanel)bgOpPanel.getParameterPanel()).getColorPanel().
          setColor(styleModel.getBackgroundColor());
    }
    else
    {
      bgOpPanel.setSelected(false);
    }
    setModified(oldvalue);    
  }

  /**
   * Builds a new StyleMarker from the panel values instead of editing the loaded one. It starts
   * from the same default definition as beginNewStyle, replaces the style field with it, and
   * overwrites the model fields from the form.
   */
  public Style getCurrentStyleObject()
  {
    String star = "<?xml version=\"1.0\" standalone=\"yes\"?>\n  "
                     + "<svg width=\"1in\" height=\"1in\">\n  "
                     + "<desc/>\n  "
                     + " <g class=\"marker\" style=\""
                     + "stroke:#000000;fill:#FF0000;width:15;height:15;font-fill:#FF0000\">\n  "
                     + "   <polygon points=\"138.0,123.0,161.0,198.0,100.0,152.0,38.0,198.0,"
                     + "61.0,123.0,0.0,76.0,76.0,76.0,100.0,0.0,123.0,76.0,199.0,76.0\"/>\n  "
                     + " </g>\n  "
                     + "</svg>";
    try
    {
      style = new StyleMarker(star);
    }
    catch (Exception e)
    {
    }
    
    MarkerStyleModel styleModel = (MarkerStyleModel) style.getModel();
    String desc = getStyleDescription().trim();
    styleModel.setDescription(desc);    
    styleModel.setMarkerSize(markerSzPanel.getSizeParamPanel().getSize2D());
    styleModel.setMarkerMaxSize(markerSzPanel.getSizeParamPanel().getMaxSizeValue());    
    
    // Label fields are copied only when a font is chosen; otherwise they stay as the default
    // definition set them.
    if (markerTextPanel.getFontParamPanel().getStyleFont() != null)
    {
      styleModel.setLabelFont(markerTextPanel.getFontParamPanel().getStyleFont());
      styleModel.setLabelFontSizeValue(markerTextPanel.getFontParamPanel().getStyleFontSize());
      styleModel.setLabelFontSizeUnit(markerTextPanel.getFontParamPanel().getStyleFontSizeUnit());
      styleModel.setLabelFontColor(markerTextPanel.getFontParamPanel().getFontColor());
      styleModel.setLabelOffsetSizeX(markerTextPanel.getFontParamPanel().getOffsetX());
      styleModel.setLabelOffsetSizeY(markerTextPanel.getFontParamPanel().getOffsetY());
      styleModel.setLabelOffsetUnit(markerTextPanel.getFontParamPanel().getOffsetUnit());
    }
    
      style.setMarkerShp(null);
      if (markerOpPanel.isImageMarkerSelected())
      {
        styleModel.setMarkerType(MarkerStyleModel.MARKER_IMAGE);
        // Embedded image without raw bytes: a warning is logged and the method returns early, so
        // the anchor, background, refresh, notification and naming steps below are skipped.
        if (markerOpPanel.getImagePanel().isImageUrlSelected() == false)
        {
          if (markerOpPanel.getImagePanel().getImagePanel().getRawImage() == null)
          {
            log.warning("There is no image loaded for this marker style!");
            return style;
          }
          styleModel.setMarkerImageBinary(markerOpPanel.getImagePanel().getImagePanel().getRawImage());
          styleModel.setUrl(null);
        }
        else
        {
          if (markerOpPanel.getImagePanel().isURLSelected())
          {
            String imageUrl = markerOpPanel.getImagePanel().getImageURL();
            // A null URL, or the name dummy.gif in any letter case, also ends the build early with
            // a warning.
            if (imageUrl == null || imageUrl.equalsIgnoreCase("dummy.gif"))
            {
              log.warning("There is no valid image URL for this marker style!");
              return style;
            }
            styleModel.setUrl(imageUrl);
            styleModel.setUrlColumn(null);
          }
          else
          {
            // A column-driven image clears the fixed URL. In both URL cases, any raw bytes still
            // loaded in the image panel are kept as well.
            String imageUrlColumn = markerOpPanel.getImagePanel().getURLColumn();
            styleModel.setUrl(null);
            styleModel.setUrlColumn(imageUrlColumn);
          }
          styleModel.setUrlMarkerImageFormat(markerOpPanel.getImagePanel().getImageURLFormat());
          if (markerOpPanel.getImagePanel().getImagePanel().getRawImage() != null)
          {
            styleModel.setMarkerImageBinary(markerOpPanel.getImagePanel().getImagePanel().getRawImage());            
          }
        }
      }
      else if (markerOpPanel.isVectorMarkerSelected())
      {
        styleModel.setMarkerType(markerOpPanel.getVectorPanel().getVectorMarkerType());
        styleModel.setVector(markerOpPanel.getVectorPanel().getCoordinates());
        // Stroke is saved only if it is ticked and the width is above zero. With stroke ticked but
        // width 0, the colour is saved as null and the width is not written.
        if (markerOpPanel.getVectorPanel().isStrokeColorSelected() && 
            markerOpPanel.getVectorPanel().getStrokeWidth() > 0)
        {
          styleModel.setVectorStrokeColor(markerOpPanel.getVectorPanel().
                                          getStrokeColorPanel().
                                          getColorPanel().
                                          getColorWithOpacity());
          styleModel.setVectorStrokeWidth(markerOpPanel.getVectorPanel().getStrokeWidth());
        }
        else
        {
          styleModel.setVectorStrokeColor(null);
        }
        if (markerOpPanel.getVectorPanel().isFillColorSelected())
        {
          styleModel.setVectorFillColor(markerOpPanel.getVectorPanel().
                                        getFillColorPanel().
                                        getColorPanel().
                                        getColorWithOpacity());
        }
        else
        {
          styleModel.setVectorFillColor(null);
        }
      }
      else if (this.markerOpPanel.isTTFMarkerSelected())
      {
        styleModel.setMarkerType(MarkerStyleModel.MARKER_TTF);
        styleModel.setTruetypeFontName(this.markerOpPanel.getTTFPanel().getTTFontName());
        styleModel.setGlyphCharCode(this.markerOpPanel.getTTFPanel().getGlyphCode()); 
        styleModel.setVectorFillColor(this.markerOpPanel.getTTFPanel().getTTFColor());        
        // TrueType markers are resolved against the style cache. The cache is fetched from
        // DSManager by data source name if setStyle or setDataSource did not set it; with no
        // cache, resolution is skipped.
        if (styleCache == null)
          styleCache = DSManager.getStyleCache(dataSource);
              
        if (styleCache != null)
          style.resolveStyles(styleCache, null);        
      }
    else if (this.markerOpPanel.isSVGMarkerSelected())
    {
      styleModel.setMarkerType(MarkerStyleModel.MARKER_SVG);      
      styleModel.setRawSVGString(this.markerOpPanel.getSVGPanel().getRawSVG());
      styleModel.setSVGNaturalSize(this.markerOpPanel.getSVGPanel().getSvgNaturalSize());
        
      // Same cache lookup and resolution as in the TrueType branch.
      if (styleCache == null)
        styleCache = DSManager.getStyleCache(dataSource);
              
      if (styleCache != null)
        style.resolveStyles(styleCache, null);
    }     
    
    // Each anchor value outside 0 to 1 is replaced by 0.5 independently; for example, (1.2, 0.3)
    // is saved as (0.5, 0.3).
    double anchorX = markerAnchorPanel.getSizePanel().getXValue();
    if (anchorX < 0 || anchorX > 1.0)
    {
      anchorX = 0.5;
    }
    double anchorY = markerAnchorPanel.getSizePanel().getYValue();
    if (anchorY < 0 || anchorY > 1.0)
    {
      anchorY = 0.5;
    }
    styleModel.setAnchorPoint(anchorX, anchorY);

    // An unticked background saves null, which clears any background colour on the model.
    Color bgColor = null;
    if (bgOpPanel.isSelected())
    {
      bgColor = ((FillParameterPanel)bgOpPanel.getParameterPanel()).
          getColorPanel().getColorWithOpacity();      
      
    }
    styleModel.setBackgroundColor(bgColor);
    
    style.refreshThis();
    // The style manager is told about the edit only when a cache and data source are set and the
    // style is a stored database style. It receives element 1 of the split data source name.
    if (styleCache != null && dataSource != null && isDBstyle())
    {
      if (style != null)
      {
        String[] info = Util.breakDownDataSrc(dataSource);
        if (styleMgr != null)
          styleMgr.styleOnEdit(info[1], getStyleName(), style);
      }
    }
    // The model's name is set last, after the refresh and the notification.
    styleModel.setName(getStyleName());
    return style;
  }

  /**
   * Style change listeners are not kept; both methods accept and ignore them.
   */
  public void addStyleChangeListener(StyleChangeListener listener)
  {
  }
  
  public void deleteStyleChangeListener(StyleChangeListener listener)
  {
  }  

  /**
     * Update the style definition inside the backing
     * database
     *
     * @return style if update successful, otherwise returns null
     */
    public Style updateDB()
    {
      // A data source is required. The style is then rebuilt from the panels, so the written
      // definition reflects the current form rather than the loaded style.
      if (dataSource == null)
      {
        log.warning("Error in UpdateDB: data source name is null.");
        return null;
      }
      
      style = (StyleMarker)getCurrentStyleObject();

      if (style == null)
      {
        log.warning("Error in UpdateDB: current style is null.");
        return null;
      }
      MarkerStyleModel styleModel = (MarkerStyleModel) style.getModel();
      String definition = style.getDefinition();
      
      if (definition == null)
      {
        log.warning("Error in UpdateDB: style definition is null.");
        return null;
      }
      
      boolean isDBstyle = isDBstyle();
      // The name is trimmed and upper-cased, and after a successful write the editor's name field
      // takes that form; for example, " my_marker " is stored as MY_MARKER.
      String styname = getStyleName().trim().toUpperCase();
      
      if (styname == null ||  styname.length() < 1)
      {
        log.warning("Error in UpdateDB: style name is null.");
        return null;
      }
      
      String desc = getStyleDescription().trim();
      boolean update = false;  
      String[] info = Util.breakDownDataSrc(dataSource);  
      byte[] rawImage = null;
      // Raw image bytes are sent with the definition only for image markers; other kinds pass
      // null.
      if (markerOpPanel.isImageMarkerSelected())
        rawImage = styleModel.getMarkerImageBinary();

      if (isDBstyle == false)
      {
        // Insert new style into database
        update = Methods.insertStyle(dataSource, styname, "MARKER", desc,
                                     definition, rawImage);

        //set so user cannot change style name
        if (update)
          setStyleNameEditable(false);
      }
      else // overwrite the existing style in the database
      {        
        // Both paths use the style kind MARKER. Only this path refreshes the style manager's copy,
        // under element 1 of the split data source name.
        update = Methods.updateStyle(dataSource, styname, "MARKER", desc,
                                     definition, rawImage);
        
        if (update && styleMgr != null)
          styleMgr.updateStyle(info[1], styname, style);
      }

      //update was OK, set modified to false
      if (update)
      {
        setModified(false);
        setStyleName(styname);
        log.info("Write of " + styname + " definition was successful.");
        return style;
      }
      else
      {
        // On failure nothing is reset, so isModified still reports the pending edits, and the
        // caller receives null.
        log.info("Write of " + styname + " definition was not successful.");
        return null;
      }
  }  

  public String getDataSource()
  {
    return dataSource;
  }

  /**
   * The name is stored even when the lookup fails; in that case the cache becomes null and the TTF
   * panel keeps its old data source. A null name leaves the cache unchanged.
   */
  public void setDataSource(String dataSrc)
  {
    dataSource = dataSrc;
    if (dataSource != null)
    {
      try
      {
        DataSourceI ds = DSManager.get(dataSource);
        styleCache = ds.getStyleCache();
        markerOpPanel.getTTFPanel().setDataSource(dataSrc);
      }
      catch (Exception ex)
      {
        styleCache = null;
      }
    }
  }
  
  /**
   * True when the editor itself, or any option panel or nested parameter panel, reports a change.
   * The list must stay in step with setModified and with the panels wired in addChangeListener.
   */
  public boolean isModified()
  {
    if (super.isModified() || markerSzPanel.isModified() ||
        markerTextPanel.isModified() ||
        markerSzPanel.getSizeParamPanel().isModified() || 
        markerOpPanel.isModified() || 
        markerOpPanel.getImagePanel().isModified() ||
        markerOpPanel.getImagePanel().getImagePanel().isModified() ||
        markerOpPanel.getVectorPanel().isModified() ||
        markerOpPanel.getTTFPanel().isModified() || 
        markerOpPanel.getSVGPanel().isModified() ||
        markerTextPanel.getFontParamPanel().isModified() ||
        markerAnchorPanel.isModified() ||
        markerAnchorPanel.getSizePanel().isModified() ||
        bgOpPanel.isModified() || 
        ((FillParameterPanel)bgOpPanel.getParameterPanel()).isModified())
    {
      return true;
    }
    else
      return false;    
  }
  
  /**
   * Pushes one flag to the editor and every panel. updateEditorItems uses it to restore the state
   * from before a load, and updateDB uses it to mark everything as saved.
   */
  public void setModified(boolean value)
  {
    super.setModified(value);
    markerSzPanel.setModified(value);
    markerSzPanel.getSizeParamPanel().setModified(value);
    markerTextPanel.setModified(value);
    markerTextPanel.getFontParamPanel().setModified(value);
    markerOpPanel.setModified(value);
    markerOpPanel.getImagePanel().setModified(value);
    markerOpPanel.getImagePanel().getImagePanel().setModified(value);
    markerOpPanel.getVectorPanel().setModified(value);
    markerOpPanel.getTTFPanel().setModified(value);
    markerOpPanel.getSVGPanel().setModified(value);
    markerAnchorPanel.setModified(value);
    markerAnchorPanel.getSizePanel().setModified(value);
    bgOpPanel.setModified(value);
    ((FillParameterPanel)bgOpPanel.getParameterPanel()).setModified(value);
  }
}
