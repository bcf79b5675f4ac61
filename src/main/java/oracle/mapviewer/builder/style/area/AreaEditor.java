/*
 * Edits an area style by loading a StyleArea from a data source's style cache, or starting a new
 * one, and copying its model's fill color, pattern image and border settings into a pattern option
 * panel and a border option panel. getCurrentStyleObject works the other way: it builds a fresh
 * StyleArea from whatever those panels hold now. Change listeners and modified flags are spread
 * across the same six sub-panels plus the superclass, so an edit in any of them marks the whole
 * editor modified. updateDB builds the current style and either inserts it or updates it through
 * Methods, depending on isDBstyle. setStyle(dataSrc, name) or setDataSource must run first,
 * because named borders and updateDB both read the stored data source.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Color;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.SimpleStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.color.StrokeParameterPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.AreaStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleTable;

/** Style editor for area style.  
 */
public class AreaEditor
    extends SimpleStyleEditor implements StyleEditor {
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);  
  /**
   * The style currently shown; getCurrentStyleObject and updateDB replace it with a newly built
   * StyleArea on every call.
   */
  StyleArea style = null;
  /**
   * Null until setStyle(dataSrc, ...) succeeds or setDataSource is called; while it is null,
   * updateDB refuses to write.
   */
  String dataSource = null;
  StyleTable styleTable = null;
  /**
   * Cache of the current data source; it must be non-null, along with dataSource, before
   * getCurrentStyleObject notifies the style manager of an edit.
   */
  private StyleCache styleCache = null;
  private StyleManager styleMgr = null;
  
  private  AttributePanel optionsPanel=null;
  /**
   * The titles given to these two panels are the names that jbInit passes to selectOptionPanel.
   */
  private  AreaPatternOptionPanel  areaptOpPanel = new AreaPatternOptionPanel( "Area Pattern" );
  private  AreaBorderOptionPanel  areabdOpPanel = new AreaBorderOptionPanel("Area Border" );

  /**
   * The border panel's style-name panel receives the manager before jbInit runs; any exception
   * from jbInit is printed, and the editor is still constructed.
   */
  public AreaEditor( StyleManager stymgr) {
    this.styleMgr = stymgr;
    this.areabdOpPanel.getAreaBorderParameterPanel().getStyleNamePanel().setStyleManager(stymgr);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds both option panels to the superclass's attribute panel and shows the pattern panel first;
   * "Area Pattern" must match the title given to areaptOpPanel.
   */
  private void jbInit() throws Exception {
    this.optionsPanel =  this.getAttributePanel();
     optionsPanel.addOptionPanel(areaptOpPanel); 
     optionsPanel.addOptionPanel(areabdOpPanel); 
     optionsPanel.getOptionsPanel().selectOptionPanel("Area Pattern");
     optionsPanel.setParameterPanel(areaptOpPanel.getParameterPanel());
  }

  @Override
public void addChangeListener(ChangeListener c) {
    if (c == null)
      return;
     this.areaptOpPanel.addChangeListener(c);
     this.areabdOpPanel.addChangeListener(c);
     this.areaptOpPanel.getAreaPatternParameterPanel().addChangeListener(c);
     this.areaptOpPanel.getFillParameterPanel().addChangeListener(c);
     this.areabdOpPanel.getAreaBorderParameterPanel().addChangeListener(c);
     this.areabdOpPanel.getSimpleLinePanel().addChangeListener(c);
     
    super.addChangeListener(c);
  }
  
  @Override
public void removeChangeListeners(){
     this.areaptOpPanel.removeChangeListeners();
     this.areabdOpPanel.removeChangeListeners();
     this.areaptOpPanel.getAreaPatternParameterPanel().removeChangeListeners();
     this.areaptOpPanel.getFillParameterPanel().removeChangeListeners();
     this.areabdOpPanel.getAreaBorderParameterPanel().removeChangeListeners();
     this.areabdOpPanel.getSimpleLinePanel().removeChangeListeners();
     
    super.removeChangeListeners();
  }

  @Override
public void beginNewStyle() {
    this.style= new StyleArea();
    AreaStyleModel styleModel= (AreaStyleModel) this.style.getModel();
    styleModel.setFillColor(Color.red);
    styleModel.setBorderColor(Color.black);
    setStyleName("A.New_Area_Style");
    setStyleDescription("an Area Style");
    this.updateEditorItems();
    setEditable(true);
    setStyleNameEditable(true);
  }

  @Override
public void setStyle(String dataSrc, String styleName) {
    StyleArea _style = null;
    String description = null;
    // Element 1 of the split data source name becomes the user name of the border style-name
    // panel, even if the lookup below fails.
    if( dataSrc!=null){
                String[] info = Util.breakDownDataSrc(dataSrc);
                this.areabdOpPanel.getAreaBorderParameterPanel().getStyleNamePanel().setUserName(info[1]);     
    }
    
    // If the lookup or cast fails, the method returns with the old style and dataSource kept.
    try {
      DataSourceI ds = DSManager.get(dataSrc);
      StyleCache sc=ds.getStyleCache();
      // A cached style that is not a StyleArea throws here and is caught below; a null result
      // reaches setStyle, which then shows only the name with an empty description.
      _style = (StyleArea)sc.get(styleName);
      this.styleCache=sc;
      this.dataSource=dataSrc;
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    setStyle(styleName, _style);
    setStyleNameEditable(false);
  }

  @Override
public void setStyle(String name, Style sty) {
    style = (StyleArea)sty;
    AreaStyleModel styleModel= style != null ? (AreaStyleModel) style.getModel() : null;
    setStyleName(name.toUpperCase());
    if (style != null) {
      String description=styleModel.getDescription();
      if (description != null)
        setStyleDescription(description);
      else
      setStyleDescription("");
    } else
      setStyleDescription("");

    updateEditorItems();
  }

  private void updateEditorItems() {
    // The modified state is read before the panels are filled and restored at the end, so loading
    // a style does not by itself leave the editor marked modified.
    boolean oldvalue = super.isModified();
    if (style == null)
      return;
    AreaStyleModel styleModel=(AreaStyleModel) style.getModel();
    String lineSty = styleModel.getBorderStyleName();
    Color strokeC = styleModel.getBorderColor();
    Color fillC = styleModel.getFillColor();
    float strokeWidth = styleModel.getBorderWidth();
    this.areabdOpPanel.setHasBorder(true);
    // Border choice in order of priority: a non-empty line style name wins, then a basic border
    // when the color is non-null and the width is at least 0, and otherwise no border. For
    // example, name "", color black and width 1 give a basic border of width 1.
    if( lineSty!=null && lineSty.length()>0 ){
        this.areabdOpPanel.getAreaBorderParameterPanel().getStyleNamePanel().setStyleName(lineSty);
    }
    else{
    if ( strokeC!=null && strokeWidth>=0  ) {
      this.areabdOpPanel.setBasicBorder();
      StrokeParameterPanel stpanel=this.areabdOpPanel.getSimpleLinePanel();
      stpanel.getStrokePanel().getColorPanel().setColor(strokeC);
      stpanel.getStrokePanel().setStrokeWidth(strokeWidth);
      }
    else
        this.areabdOpPanel.setHasBorder(false);
    }
    
    if ( fillC!=null ) {
      ColorPanel cp=this.areaptOpPanel.getFillParameterPanel().getColorPanel();
      cp.setColor(fillC);
    }
    
    // A pattern image selects image mode; without one, color mode is chosen even when the fill
    // color is null.
    if (styleModel.getFillPatternImage()!=null) {
      this.areaptOpPanel.getAreaPatternParameterPanel().setRawImage(styleModel.getFillPatternImage());
      this.areaptOpPanel.getAreaPatternParameterPanel().setRepeatFills(styleModel.isRepeatFillPattern());
      this.areaptOpPanel.setAsFillPattern();
    } else {
      this.areaptOpPanel.setAsFillColor();
    } 
   
    // Shows the parameter panel that matches the mode chosen above.
    optionsPanel.setParameterPanel(areaptOpPanel.getParameterPanel() );
    
    this.setPreview(style);
    this.setModified(oldvalue);
  }    
  
  /** get the style object constructed with the latest values */
  @Override
public Style getCurrentStyleObject() {
      // A new StyleArea is built on each call rather than editing the one that was loaded, so only
      // values read from the panels end up in it.
      this.style=new StyleArea();
	  String desc=this.getStyleDescription().trim();
      AreaStyleModel styleModel=(AreaStyleModel) style.getModel();
      styleModel.setDescription(desc);
	  
      
      if( this.areabdOpPanel.hasBorder() ){
          // Basic border: color with opacity and width from the stroke panel, no style name, and
          // the stroke is rebuilt from those values.
          if( this.areabdOpPanel.isBasicBorder()){
              StrokeParameterPanel stpanel=this.areabdOpPanel.getSimpleLinePanel();
              Color c = stpanel.getStrokePanel().getColorPanel().getColorWithOpacity();
              float w = stpanel.getStrokePanel().getStrokeWidth();
              styleModel.setBorderColor(c);
              styleModel.setBorderWidth(w);
              styleModel.setBorderStyleName(null);
              style.refreshBorderStroke();
          }
          else{
              // Named border: color null and width 0, with the name taken from the panel. The
              // style is resolved against the data source's cache to load the border line style;
              // any failure is printed and the name stays set.
              styleModel.setBorderColor(null);
              styleModel.setBorderWidth(0);
              AreaBorderParameterPanel areaParam=this.areabdOpPanel.getAreaBorderParameterPanel();
              styleModel.setBorderStyleName(areaParam.getStyleNamePanel().getStyleName());
              try{
                  DataSourceI ds=DSManager.get(this.dataSource);
                  StyleCache sc=ds.getStyleCache();
                  style.resolveStyles( sc, null);
                  style.getBorderLineStyle();
              }catch(Exception e){ e.printStackTrace(System.err); }
          }
      }
      else{
          // No border: width 0 and no line style name.
          styleModel.setBorderWidth(0);
          style.refreshBorderStroke();
          styleModel.setBorderStyleName(null);
          styleModel.setBorderStyleName(null);
      }
      
      // Color mode sets the fill only when the panel returns a color. Image mode sets the pattern
      // only when an image has been loaded; otherwise neither fill is set.
      if( !this.areaptOpPanel.isImagePattern() ){
         ColorPanel cp=this.areaptOpPanel.getFillParameterPanel().getColorPanel();
         Color fillC = cp.getColorWithOpacity();
		 if ( fillC != null ) {
        	styleModel.setFillColor(fillC);
      	}
      }
      else if ( this.areaptOpPanel.getAreaPatternParameterPanel().getRawImage()!=null ){
          styleModel.setAreaStyleType(2);
          styleModel.setFillPatternImage( this.areaptOpPanel.getAreaPatternParameterPanel().getRawImage() );
          styleModel.setRepeatFillPattern( this.areaptOpPanel.getAreaPatternParameterPanel().getRepeatFills() );
      	  style.refreshFillPattern();
      }
      
      // The style manager hears about an edit in progress only for styles already stored in the
      // database, with a known cache and data source.
      if (this.styleCache!=null && this.dataSource != null && this.isDBstyle() ) {
        if (this.style != null){
          String[] info = Util.breakDownDataSrc(this.dataSource);
          if( this.styleMgr!=null)
              this.styleMgr.styleOnEdit(info[1], this.getStyleName(), this.style);
        }
     }
      
      // The name is set last, from the editor's name field.
      styleModel.setName(getStyleName());
      return style;
  }

  @Override
  public boolean isModified() {
    // Reports modified when the superclass or any of the six sub-panels does.
    if (!super.isModified() && 
                !this.areaptOpPanel.isModified() &&
                !this.areabdOpPanel.isModified()&&
                !this.areaptOpPanel.getAreaPatternParameterPanel().isModified()&&
                !this.areaptOpPanel.getFillParameterPanel().isModified() &&
                !this.areabdOpPanel.getAreaBorderParameterPanel().isModified() &&
                !this.areabdOpPanel.getSimpleLinePanel().isModified())
      return false;
    return true;
  }

  @Override
  public void setModified(boolean v) {
    // Sets the same flag on the superclass and all six sub-panels, keeping them consistent with
    // isModified.
    super.setModified(v);
        this.areaptOpPanel.setModified(v);
        this.areabdOpPanel.setModified(v);
        this.areaptOpPanel.getAreaPatternParameterPanel().setModified(v);
        this.areaptOpPanel.getFillParameterPanel().setModified(v);
        this.areabdOpPanel.getAreaBorderParameterPanel().setModified(v);
        this.areabdOpPanel.getSimpleLinePanel().setModified(v);
  }
  
  @Override
  public void addStyleChangeListener(StyleChangeListener listener){
  
  }
  
  @Override
  public void deleteStyleChangeListener(StyleChangeListener listener){
  
  }

  @Override
  public Style updateDB() {
    // The style is written only after these checks pass in order: data source, current style,
    // definition, then name.
    if (this.dataSource == null) {
      log.warning("Error in UpdateDB: data source name is null.");
      return null;
    }
    
    style=(StyleArea)getCurrentStyleObject();
    
    if (style == null) {
      log.warning("Error in UpdateDB: current style is null.");
      return null;
    }
        
    AreaStyleModel styleModel=(AreaStyleModel) style.getModel();
    
    String definition=this.style.getDefinition();
    if( definition==null ){
      log.warning("Error in UpdateDB: style definition is null.");
        return null;
    }
        
    boolean isDBstyle = this.isDBstyle();
    // Trimmed and upper-cased, so "  my_area " is written as "MY_AREA" and a blank name becomes
    // empty and is rejected below.
    String styname = this.getStyleName().trim().toUpperCase();

    if (styname == null || styname.length() < 1) {
      log.warning("Error in UpdateDB: style name is null.");
      return null;
    }

    
    String desc = this.getStyleDescription().trim();
    boolean update = false;
    String[] info = Util.breakDownDataSrc(this.dataSource);
    // A style not yet in the database is inserted as type "AREA" together with its pattern image
    // bytes, and its name is locked on success. An existing one is updated, and the style manager
    // is told on success.
    if (!isDBstyle) {
      update = Methods.insertStyle(this.dataSource, styname, "AREA", desc, definition,
                                       styleModel.getFillPatternImage());
      if (update){
          this.setStyleNameEditable(false);
      }
      
    } else {
      update = Methods.updateStyle(this.dataSource, styname, "AREA", desc, definition,
                                       styleModel.getFillPatternImage());
       if (update && this.styleMgr!=null) {
         this.styleMgr.updateStyle(info[1], styname,  this.style);
       }
    }
    if (!update) {
       log.info("Write of " + styname + " definition was not successful.");
       return null;
    }
    else {
      // On success the modified flags are cleared and the editor shows the upper-cased name that
      // was written.
      this.setModified(false);
      this.setStyleName(styname);
      log.info("Write of " + styname + " definition was successful.");
      return this.style;
    }
  }
    
  @Override
  public String getDataSource() {
    return this.dataSource;
  }
    
  @Override
  public void setDataSource(String dataSrc) {
    // Stores the name and, when it is non-null, refreshes the user name and the style cache. A
    // failed lookup leaves the cache null; a null name keeps the previous cache.
    this.dataSource = dataSrc;
    if( this.dataSource!=null){
                String[] info = Util.breakDownDataSrc(this.dataSource);
                this.areabdOpPanel.getAreaBorderParameterPanel().getStyleNamePanel().setUserName(info[1]);  
                try{
                    DataSourceI ds=DSManager.get(this.dataSource);
                    this.styleCache=ds.getStyleCache();
                }catch( Exception ex){
                    this.styleCache=null;
                }                
    }
  }

}
