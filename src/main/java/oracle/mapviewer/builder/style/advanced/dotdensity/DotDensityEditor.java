/*
 * Edits a dot-density style through two option panels: one for dot width, height and unit, and one
 * for the name of the marker style. setStyle pushes a stored style from a data source's style
 * cache into these panels. getCurrentStyleObject builds a fresh DotDensityStyle from the panel
 * values. updateDB writes that style's definition back through Methods, inserting it when it is
 * not yet a database style and updating it otherwise. The modified flag and change listeners are
 * spread across the editor and both parameter panels.
 */
package oracle.mapviewer.builder.style.advanced.dotdensity;

import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.DotDensityStyle;

public class DotDensityEditor extends AdvancedStyleEditor implements
	StyleEditor {
      private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    DotDensityStyle style = null;    
	String dataSource = null;
    AllStyleTable styleTable = null;
    private StyleCache styleCache = null;
      
    private StyleManager styleMgr = null;
   
    private AttributePanel optionsPanel = null;
    private LabelOptionPanel dsOpPanel = new LabelOptionPanel("Dot Size");
    private LabelOptionPanel msOpPanel = new LabelOptionPanel("Marker Style");
    private DotDensitySizeParameterPanel ddsizePanel = new DotDensitySizeParameterPanel();
    private DotDensityMarkerParameterPanel ddmarkerPanel = new DotDensityMarkerParameterPanel();

    public DotDensityEditor(StyleManager stymgr) {
       this.styleMgr = stymgr;
     
       ddmarkerPanel.getStyleNamePanel().setStyleManager(stymgr);
       
	   try {
			jbInit();
	   } catch (Exception e) {
		    e.printStackTrace();
	   }
    }

    private void jbInit() throws Exception {
     
      optionsPanel = getAttributePanel();
      dsOpPanel.setText(MessagesBundle.getMessage("Dot_size"));   
      dsOpPanel.addParameterPanel(ddsizePanel);
      optionsPanel.addOptionPanel(dsOpPanel); 
      
      
      msOpPanel.setText(MessagesBundle.getMessage("Marker_style"));   
      msOpPanel.addParameterPanel(ddmarkerPanel);
      optionsPanel.addOptionPanel(msOpPanel); 

      // The selection uses the same "Dot Size" literal given to dsOpPanel's constructor, not the
      // localized text set on it.
      optionsPanel.getOptionsPanel().selectOptionPanel("Dot Size"); 
      optionsPanel.setParameterPanel(dsOpPanel.getParameterPanel());
    }

    /**
     * A null listener is ignored. Registering the listener on every sub-panel lets an edit in any
     * of them reach it.
     */
    public void addChangeListener(ChangeListener c) {
           if(c == null) return;
           dsOpPanel.addChangeListener(c);
           msOpPanel.addChangeListener(c);
           ddsizePanel.addChangeListener(c);
           ddmarkerPanel.addChangeListener(c);
           super.addChangeListener(c);
     }
      
      
     public void removeChangeListeners() {
           dsOpPanel.removeChangeListeners();
           msOpPanel.removeChangeListeners();
           ddsizePanel.removeChangeListeners();
           ddmarkerPanel.removeChangeListeners();
           super.removeChangeListeners();    
     }
    
    public void beginNewStyle() {
    style = new DotDensityStyle();

    setStyleName("V.New_DotDensity_Style");
    setStyleDescription("a Dot Density Style");
    setEditable(true);
    setStyleNameEditable(true);
  }
   
  /**
   * The user part of the data source name, info[1], goes to the marker style panel.
   */
  public void setStyle(String dataSrc, String styleName) {
    
    DotDensityStyle _style = null;
    
    if (dataSrc != null) {
	    String[] info= Util.breakDownDataSrc(dataSrc);
	    ddmarkerPanel.getStyleNamePanel().setUserName(info[1]);
    }
    // If the lookup fails, the method returns without changing the displayed style or dataSource.
    try {
      DataSourceI ds = DSManager.get(dataSrc);
      StyleCache sc = ds.getStyleCache();
      _style = (DotDensityStyle) sc.get(styleName);
      styleCache = sc;
      dataSource = dataSrc;
      } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    setStyle(styleName, _style);
    // The name is locked because the style was loaded by this name from the data source.
    setStyleNameEditable(false);
  }
  
  
   public void setStyle(String  name, Style sty) {
     // Saves the modified flag and restores it at the end, so loading values into the panels does
     // not count as a user edit.
     boolean oldvalue = super.isModified();

     style = (DotDensityStyle)sty;
     setStyleName(name);
     if (sty!= null)
     {
    	StyleModel model = style.getModel();
	    if((model != null) && (model.getDescription() != null) )
	         setStyleDescription(model.getDescription());
	    else
	        setStyleDescription("");
     } else
     {
    	 setStyleDescription("");
     }
     
     
     if (sty != null) {
     DotDensityStyleModel model = (DotDensityStyleModel)sty.getModel();
     ddsizePanel.setDotWidth((float)model.getDoubleDotWidth());
     ddsizePanel.setDotHeight((float)model.getDoubleDotHeight());
     ddsizePanel.setDotUnit(model.getDotUnit());
     
     ddmarkerPanel.getStyleNamePanel().setStyleName(model.getMarkerStyleName());
     }
     
     setModified(oldvalue);
     
    
   }
   
   /**
    * Each call replaces the style field with a new object built from the current panel values. A
    * blank marker name is left unset.
    */
   public Style getCurrentStyleObject() {
     style = new DotDensityStyle();
     DotDensityStyleModel model =(DotDensityStyleModel) style.getModel();
     
     model.setDotWidth(ddsizePanel.getDotWidth());
     model.setDotHeight(ddsizePanel.getDotHeight());
     model.setDotUnit(ddsizePanel.getDotUnit());
     
     String styname = ddmarkerPanel.getStyleNamePanel().getStyleName();
     if(styname != null && styname.trim().length() > 0){
	     model.setMarkerStyleName(styname.trim());
	     try {
	         DataSourceI ds = DSManager.get(dataSource);
	         StyleCache sc = ds.getStyleCache();
	         // Resolves the marker reference against the data source's style cache. Failures are
	         // printed and the unresolved style is still returned.
	         style.resolveStyles(sc, null);
	     } catch (Exception e) {
	       e.printStackTrace(System.err);
	     }
     }
     
     // Only for a style already stored in the database: the style manager is told of the
     // in-progress edit under the user name from the data source.
     if(styleCache != null && dataSource != null && isDBstyle() && style != null) 
     {
    	 String[] info= Util.breakDownDataSrc(dataSource);
    	 if (styleMgr != null)
    		 styleMgr.styleOnEdit(info[1], getStyleName(), style);
     }
     
     model.setName(getStyleName());
     model.setDescription(getStyleDescription().trim() );
     return style;
   }
  
   
    /**
     * Reports true if the editor or either parameter panel has been modified.
     */
    public boolean isModified() {
        if (!super.isModified() && !ddsizePanel.isModified() && !ddmarkerPanel.isModified())
          return false;
    
        return true;
    }

    public void setModified(boolean v) {
    	super.setModified(v);
    	ddsizePanel.setModified(v);
    	ddmarkerPanel.setModified(v);
    }

    public void addStyleChangeListener(StyleChangeListener listener) {
    }

    public void deleteStyleChangeListener(StyleChangeListener listener) {
    }
  
   
    /**
     * Checks run in this order: data source, current style, definition, then name. Each failed
     * check logs a warning and returns null before anything is written. Calling this rebuilds the
     * style through getCurrentStyleObject.
     */
    public Style updateDB() {
   
   	  if(dataSource == null ) {
        log.warning("Error in updateDB: data source name is null.");
        return null;
      }
	  
      style = (DotDensityStyle)getCurrentStyleObject();
      if (style == null) {
          log.warning("Error in updateDB: current style is null.");
          return null;
      }

	  String definition = style.getDefinition();
	 
	  if(definition == null) {
    	  log.warning("Error in updateDB: style definition is null.");
          return null;
      }

   	  boolean isDBstyle = isDBstyle();
    
   	  // The stored name is upper-cased, so "my_style" is written as "MY_STYLE".
   	  String styname = getStyleName().trim().toUpperCase();
	
   	  if(styname == null || styname.length() < 1) {

  		log.warning("Error in UpdateDB: style name is null.");
    	return null;
    
   	  }
     
   	String desc = getStyleDescription().trim();
   	boolean update = false;

   	String[] info= Util.breakDownDataSrc(dataSource);

   	// A new style is inserted and its name then locked. A stored style is updated and the style
   	// manager refreshed.
   	if(!isDBstyle) {
   		update = Methods.insertStyle(dataSource , styname, "ADVANCED", desc, definition, null);
   		if(update)
   			setStyleNameEditable(false); 
   	}
   	else {
   		update = Methods.updateStyle(dataSource , styname, "ADVANCED", desc, definition, null);
   		if(update) {
   			if(styleMgr !=null)
   				styleMgr.updateStyle(info[1], styname, style);
   		}
   	
   	}
   	// On success the modified flags clear and the editor takes the upper-cased name.
   	if( update ) {
   		setModified(false);
   		setStyleName(styname);

   		log.info("Write of " + styname + " definition was successful.");
   		return style;
   	}
   	else {
   		log.info("Write of " + styname + " definition was not successful.");  	
   		return null;
   	}
     
   }

	public String getDataSource() {
		return dataSource;
	}
	
	/**
	 * If the data source lookup fails, styleCache is set to null rather than keeping an older
	 * cache.
	 */
	public void setDataSource(String dataSrc) {
		dataSource = dataSrc;
		if( dataSource != null)
	    {
	    	try {
		         DataSourceI ds = DSManager.get(dataSource);
		         styleCache = ds.getStyleCache();
		         
		  	} catch (Exception ex) {
		  		styleCache = null;
		  	}

		    String[] info= Util.breakDownDataSrc(dataSource);
		    ddmarkerPanel.getStyleNamePanel().setUserName(info[1]);
	    }
		
	}

}
