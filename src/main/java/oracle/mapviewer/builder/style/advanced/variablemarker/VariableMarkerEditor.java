/*
 * Edits a variable marker style, built from a bucket series, a base marker style, a starting size
 * and an increment. A BaseMarkerParameterPanel and a bucketing parameter panel are shown as two
 * option panels of the inherited attribute panel. setStyle or beginRangedBucketVarMarkerStyle
 * fills the panels, getCurrentStyleObject rebuilds a VariableMarkerStyle from them, and updateDB
 * writes its definition through Methods. The data source string is shared by every step: it
 * supplies the style cache, and its second broken-down element serves as the user name for the
 * style manager.
 */
package oracle.mapviewer.builder.style.advanced.variablemarker;

import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketTypeOptionPanel;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketingParameterPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.stylex.AdvancedStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;

public class VariableMarkerEditor extends AdvancedStyleEditor implements StyleEditor
{
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
	
	private StyleManager styleMgr=null;
	/**
	 * User whose styles are searched for the base marker in getCurrentStyleObject.
	 */
	String userName=null;
	VariableMarkerStyle style=null;
	String dataSource=null;
	AllStyleTable styleTable=null;
	private StyleCache styleCache=null;
	private AttributePanel optionsPanel = null;
	private LabelOptionPanel bmOpPanel = new LabelOptionPanel("Base Marker");
	private BaseMarkerParameterPanel bmParamPanel = new BaseMarkerParameterPanel();
	private BucketTypeOptionPanel bucketOpPanel = new BucketTypeOptionPanel("Buckets");
	private BucketingParameterPanel bucketingPanel1=null;
	
	public VariableMarkerEditor(StyleManager stymgr,String user) 
  {
		styleMgr=stymgr;
		userName=user;
		bmParamPanel.setStyleManager(stymgr);
    try 
    {
      jbInit();
    }
    catch(Exception e) 
    {
			e.printStackTrace();
    }
  }
	
	private void jbInit() throws Exception
	{
    optionsPanel = getAttributePanel();
		bucketingPanel1=(BucketingParameterPanel)bucketOpPanel.getParameterPanel();
		bucketingPanel1.setStyleManager(styleMgr);
		bmOpPanel.setText(MessagesBundle.getMessage("Base_marker")); 
    bmOpPanel.addParameterPanel(bmParamPanel);
		optionsPanel.addOptionPanel(bmOpPanel);
		optionsPanel.addOptionPanel(bucketOpPanel);
		// Selects the base marker option by the same literal that was passed to its constructor,
		// and shows its parameter panel first.
		optionsPanel.getOptionsPanel().selectOptionPanel("Base Marker");
		optionsPanel.setParameterPanel(bmOpPanel.getParameterPanel());
	}
	
	public void addChangeListener(ChangeListener c)
  {
    if (c==null) return;
		// Registering c on every child lets an edit in either option panel reach it. A null
		// listener is ignored.
		bucketOpPanel.addChangeListener(c);
		bucketingPanel1.addChangeListener(c);
		bmParamPanel.addChangeListener(c);
    super.addChangeListener(c);
  }
  
  public void removeChangeListeners()
  {
		bucketOpPanel.removeChangeListeners();
		bucketingPanel1.removeChangeListeners();
		bmParamPanel.removeChangeListeners();
    super.removeChangeListeners();
  } 
	
	public void beginNewStyle()
	{
	}
	
	public void beginRangedBucketVarMarkerStyle()
	{
		setStyleName("V.New_RangedVariableMarker_Style");
		String description = "a ranged variable marker style";
		setStyleDescription(description);
		style = new VariableMarkerStyle();
		VariableMarkerStyleModel model=(VariableMarkerStyleModel)style.getModel();
		// New styles default to start size 7, increment 3 and a single ranged bucket ("0", 0.0 to
		// 100.0). Scheme 1 is set on the series as is.
		model.setStartSize(7);
		model.setIncrement(3);
		BucketSeries bktseries= model.getBucketSeries();
		bktseries.setScheme(1);
		RangedBucket rb=new RangedBucket("0",new Field(0.0),new Field(100.0));
		bktseries.add(rb);
		bmParamPanel.setBaseMarkerStyle(style.getBaseMarkerName());
		bmParamPanel.setBaseMarkerStartSize(model.getStartSize());
		bmParamPanel.setBaseMarkerIncrement(model.getIncrement());
		bmParamPanel.setDataSource(dataSource);
		bucketingPanel1.setStyle(style,dataSource);
		setBucketType();
	}
	
	public void beginEqualBucketVarMarkerStyle()
	{
	}
	
	private void setBucketType()
	{
		// The first matching kind wins. When the bucketing panel reports none of the three, the
		// option panel keeps its previous type.
		if (bucketingPanel1.isEqualRangeBuckets()) bucketOpPanel.setAsEqualInterval();
		else if (bucketingPanel1.isRangedBuckets()) bucketOpPanel.setAsRangedInterval();
		else if (bucketingPanel1.isCollectionBuckets()) bucketOpPanel.setAsCollection();
	}

	public void setStyle(String dataSrc, String styleName)
	{
		AdvancedStyle _style=null;
		String description=null;
		// The parameter panel gets the new source even if the lookup below fails. In that case the
		// dataSource field and the style cache keep their old values.
		bmParamPanel.setDataSource(dataSrc);
		try
		{
      DataSourceI ds=DSManager.get(dataSrc);
      StyleCache sc=ds.getStyleCache();
      // A cached style of another type throws ClassCastException here. It is caught below, and the
      // editor is left unchanged apart from the panel's data source.
      _style=(VariableMarkerStyle)sc.get(styleName);
      styleCache=sc;
		}
		catch (Exception ex)
		{
            ex.printStackTrace();
			return;
		}		
		dataSource=dataSrc;
		setStyle(styleName, _style);	
		setBucketType();
	}

	public void setStyle(String name,Style sty)
	{
    // Loading pushes values into the child panels, which can set their dirty flags. The inherited
    // flag is saved first and restored with setModified at the end, which returns every panel to
    // that state.
    boolean oldvalue=super.isModified();
		style=(VariableMarkerStyle)sty;
		setStyleName(name);
		setStyleNameEditable(false);
		if (sty!=null)
		{
			VariableMarkerStyleModel model=(VariableMarkerStyleModel)sty.getModel();
			if(model!=null && model.getDescription()!=null)
				setStyleDescription(model.getDescription());
			else
				setStyleDescription("");		
			bmParamPanel.setBaseMarkerStyle(style.getBaseMarkerName());
			bmParamPanel.setBaseMarkerStartSize((float)model.getDoubleStartSize());
			bmParamPanel.setBaseMarkerIncrement((float)model.getDoubleIncrement());
			bmParamPanel.setSizesUnit(model.getSizesUnit());
			bucketingPanel1.setStyle(style, dataSource);			
		}
		else
		{
			setStyleDescription("");
		}
    setModified(oldvalue);
	}

	public Style getCurrentStyleObject()
	{
		BucketSeries bktseries=bucketingPanel1.getBucketSeries();
		// The base marker is looked up among the user's styles by its upper-cased name. If it is
		// not found, null is returned and no style is built.
		StyleMarker baseMarker = (StyleMarker)styleMgr.getUserStyle(userName,bmParamPanel.getBaseMarkerStyle().toUpperCase());
		if (baseMarker==null)
		{
			log.warning("basemarker is null!!");
			return null;
		}
    // The constructor receives the sizes truncated to int, e.g. 7.6 becomes 7. The model is then
    // given the full float values and the unit from the panel.
    style = new VariableMarkerStyle(bktseries,baseMarker,(int) bmParamPanel.getBaseMarkerStartSize(),(int)bmParamPanel.getBaseMarkerIncrement());
		StyleModel model=style.getModel();
		style.setBaseMarkerName(bmParamPanel.getBaseMarkerStyle());
		((VariableMarkerStyleModel)model).setStartSize(bmParamPanel.getBaseMarkerStartSize());
		((VariableMarkerStyleModel)model).setIncrement(bmParamPanel.getBaseMarkerIncrement());
		((VariableMarkerStyleModel)model).setSizesUnit(bmParamPanel.getSizesUnit());
		// The style manager is told of the edit only when a style cache and a data source are set
		// and isDBstyle() is true.
		if (styleCache!=null && dataSource!=null && isDBstyle() && style!=null)
		{
			String[] info=Util.breakDownDataSrc(dataSource);
			if (styleMgr!=null) styleMgr.styleOnEdit(info[1],getStyleName(),style);
		}
		// Name and description are set last, with the description trimmed, e.g. "  roads " becomes
		// "roads".
		model.setName(getStyleName());
    model.setDescription(getStyleDescription().trim());
		return style;
	}
	
	public boolean isModified()
	{
    if (!super.isModified() && !bucketOpPanel.isModified()&& !bucketingPanel1.isModified()&& !bmParamPanel.isModified()) return false;
    else return true;
	}

	public void setModified(boolean v)
  {
    super.setModified(v);
		bucketOpPanel.setModified(v);
		bucketingPanel1.setModified(v);
		bmParamPanel.setModified(v);
  }
	
	public void addStyleChangeListener(StyleChangeListener listener)
	{
	}

	public void deleteStyleChangeListener(StyleChangeListener listener)
	{
	}

  public Style updateDB()
  {
    if (dataSource==null)
    {
      log.warning("Error in updateDB: data source name is null.");                                                                                       
      return null;
    }
	  style=(VariableMarkerStyle)getCurrentStyleObject(); 
    if (style==null)
    {
      log.warning("Error in updateDB: current style is null.");  
      return null;
    }
	 
	String definition=style.getDefinition(); 
    if (definition==null)
    {
      log.warning("Error in updateDB: style definition is null.");
      return null;
    }
		
		boolean isDBstyle=isDBstyle();
    // The name is stored trimmed and upper-cased, e.g. " v.pop " becomes "V.POP", and after a
    // successful write the editor shows that form.
    String styname=getStyleName().trim().toUpperCase();
    if (styname==null || styname.length()<1)
    {
      log.warning("Error in UpdateDB: style name is null.");
      return null;
    }
    String desc=getStyleDescription().trim();
    boolean update=false;
		String[] info=Util.breakDownDataSrc(dataSource);
    // A style not yet in the database is inserted as type ADVANCED, and its name is then locked.
    // An existing one is updated, and the style manager is given the new object.
    if (!isDBstyle)
    {
      update=Methods.insertStyle(dataSource,styname,"ADVANCED",desc,definition,null);
      if (update)
      {
        setStyleNameEditable(false);
      }
    }    
    else
    {
      update=Methods.updateStyle(dataSource,styname,"ADVANCED",desc,definition,null);    		
			if (update && styleMgr!=null)
			{
				styleMgr.updateStyle(info[1],styname,style);
			}
    }
        
    if (update)
    {
      // On success, clearing the dirty flag cascades to all child panels. On failure the flags are
      // left as they are and null is returned.
      setModified(false);
      setStyleName(styname);
      log.info("Write of "+styname+" definition was successful.");
      return style;
    }
    else
    {
      log.info("Write of "+styname+" definition was not successful.");
      return null;
    }
  }
	
	public String getDataSource()
	{
		return dataSource;
	}
	
	public void setDataSource(String dataSrc)
	{
		dataSource=dataSrc;
		if (dataSource!=null)
		{
			try
			{
				DataSourceI ds=DSManager.get(dataSource);
				styleCache=ds.getStyleCache();
			}
			catch (Exception e)
			{
				// Any failure to reach the data source's style cache leaves styleCache null. That
				// turns off the style manager notification in getCurrentStyleObject.
				styleCache=null;
			}
		}
	}
}
