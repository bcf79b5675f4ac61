/*
 * Edits an image theme through option panels for basic info, format, advanced query, other
 * properties and custom tags, all added to the inherited attribute panel. setTheme builds an
 * ImageThemeDefinition from a stored theme model, and fillEditorParameters copies its values into
 * the sub-panels. getCurrentThemeObject reads the panels back into that same definition object.
 * Modified flags and change listeners are passed on to the sub-panels and the superclass, so an
 * edit in any of them marks the editor modified. updateDB gathers the panel values and writes the
 * theme only when something changed, clearing the flags on success.
 */
package oracle.mapviewer.builder.theme.image;

import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.basemap.MapThemePropEditPanel1;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.ImageThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.georaster.GeoRasterQueryPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

/**
 * Image theme editor component. 
 */
public class ImageThemeEditor
    extends SimpleThemeEditor
    implements ThemeEditor
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private AttributePanel optionsPanel = null;
  private LabelOptionPanel baseinfoOpPanel =
    new LabelOptionPanel("Basic Info");
  private LabelOptionPanel formatOpPanel =
    new LabelOptionPanel("Format");  
  private LabelOptionPanel queryOpPanel =
    new LabelOptionPanel("Advanced");  
  private LabelOptionPanel otherOpPanel =
    new LabelOptionPanel("Other Properties");  
  private LabelOptionPanel ctagsOpPanel =
    new LabelOptionPanel("Custom Tags");
  private ImageInfoParameterPanel infoPanel =
    new ImageInfoParameterPanel();
  private ImageFormatParameterPanel formatPanel =
    new ImageFormatParameterPanel();
  /**
   * Taken from advPanel in jbInit; both getCurrentThemeObject and fillEditorParameters dereference
   * it, so it must be set before either runs.
   */
  private GeoRasterQueryPanel queryPanel = null;  
  private ImageAdvancedPanel advPanel =
    new ImageAdvancedPanel();
  private CustomTagsParameterPanel ctagsPanel =
    new CustomTagsParameterPanel();
  private MapThemePropEditPanel1 thpropPanel =
    new MapThemePropEditPanel1();

  /**
   * The definition being edited: replaced by setTheme, created on demand by getCurrentThemeObject,
   * and mutated in place afterwards.
   */
  ImageThemeDefinition themeDef = null;
  /**
   * Set only by setTheme(String, String); updateDB writes to this data source.
   */
  String dataSource = null;
  boolean modified = false;
  
  public ImageThemeEditor()
  {
    super();
    try
    {
      // Exceptions are printed rather than rethrown, so a failure here leaves a partly built
      // editor.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    optionsPanel = this.getAttributePanel();
    baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
    baseinfoOpPanel.addParameterPanel(infoPanel);
    optionsPanel.addOptionPanel(baseinfoOpPanel);
    
    formatOpPanel.setText(MessagesBundle.getMessage("Format"));
    formatOpPanel.addParameterPanel(formatPanel);
    optionsPanel.addOptionPanel(formatOpPanel);  

    queryOpPanel.setText(MessagesBundle.getMessage("Advanced"));
    queryOpPanel.addParameterPanel(advPanel);
    // The query sub-panel belongs to the advanced panel, so it must be fetched after advPanel is
    // added to its option panel.
    queryPanel = advPanel.getQueryPanel();
    optionsPanel.addOptionPanel(queryOpPanel);
    
    otherOpPanel.setText(MessagesBundle.getMessage("Other_properties"));
    otherOpPanel.addParameterPanel(thpropPanel);
    optionsPanel.addOptionPanel(otherOpPanel);
    
    ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
    ctagsOpPanel.addParameterPanel(ctagsPanel);
    optionsPanel.addOptionPanel(ctagsOpPanel);
    
    // Starts on the basic-info option and shows its parameter panel, so the selection and the
    // visible panel match.
    optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
    optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
    
    thpropPanel.setBorderTitle(MessagesBundle.getMessage("Other_properties"));
    // Only the theme decorator of this panel is used: it is filled through setMapThemeDef and read
    // back through getMapThemeDef.
    thpropPanel.enableGeneralPanel(false);
    thpropPanel.enableWorkspacePanel(false);
    thpropPanel.enableSvgPanel(false);
  }

  public void beginNewTheme()
  {
  }
  
  /**
   * Returns without changing anything when the data source has no such theme. Otherwise it builds
   * a fresh definition from the model's base table and geometry column, copies the styling rules
   * and description when present, and looks up the SRID of that table column.
   */
  public void setTheme(String dataSrc, String themeName)
  {
    ImageThemeDefinition _theme= null;
    ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
    
    if (tmodel == null)
      return;
    
    _theme = new ImageThemeDefinition(tmodel.baseTable,tmodel.geometryColumn);
    
    if (tmodel.stylingRules!= null)
      _theme.setDefinition(tmodel.stylingRules);
    if (tmodel.description!= null)
      _theme.setDescription(tmodel.description);

    if (_theme != null)
    {
      int srid = Methods.getTableSrid(dataSrc, _theme.getBaseTable(), _theme.getSpatialColumn());
      _theme.setSrid(srid);
    }
    // Recorded before delegating so that updateDB later writes back to the same data source.
    dataSource = dataSrc;
    setTheme(themeName, _theme);
    // The theme already exists under this name, so the name field is locked.
    setThemeNameEditable(false);
  }

  /**
   * Throws ClassCastException for a definition that is not an image theme. A null definition
   * clears themeDef and leaves the panels as they are; a non-null name overrides the name stored
   * in the definition.
   */
  public void setTheme(String name, ThemeDefinition mdef)
  {
    themeDef = (ImageThemeDefinition)mdef;
    if (themeDef == null)
      return;
    if (name != null)
      themeDef.setName(name);
    fillEditorParameters();
  }

  /**
   * Returns the same themeDef instance, updated from the panels. Blank name, image column, format,
   * unit or resolution fields keep the earlier values, but a blank description is stored as "".
   */
  public ThemeDefinition getCurrentThemeObject()
  {
    if (themeDef == null)
      themeDef = new ImageThemeDefinition(infoPanel.getBaseTable(),infoPanel.getMBRColumn());
    else
    {
      themeDef.setBaseTable(infoPanel.getBaseTable());
      themeDef.setSpatialColumn(infoPanel.getMBRColumn());
    }
    if (getThemeName().trim().length() > 0)
      themeDef.setName(getThemeName().trim());

    if (getThemeDescription().trim().length() > 0)
      themeDef.setDescription(getThemeDescription().trim());
    else
      themeDef.setDescription("");

    if (infoPanel.getImageColumn().trim().length() > 0)
      themeDef.setImageColumn(infoPanel.getImageColumn().trim());

    if (formatPanel.getImageFormat().trim().length() > 0)
      themeDef.setImageFormat(formatPanel.getImageFormat().trim());
    if (formatPanel.getImageUnit().trim().length() > 0)
      themeDef.setImageResolutionUnit(formatPanel.getImageUnit().trim());
    if (formatPanel.getImageResolution().trim().length() > 0)
      themeDef.setImageResolution(formatPanel.getImageResolution().trim());

    StylingRule []rules = themeDef.getStylingRules();
    boolean asis = queryPanel.getAsis();
    String condition = queryPanel.getQueryCondition();
    // A non-blank condition goes into the first styling rule, which is created as a one-element
    // array if none exists and marked non-simple. For example, " x > 1 " is stored as "x > 1".
    if (condition != null && condition.trim().length() > 0)
    {
      if (rules == null)
      {
        rules = new StylingRule[1];
        rules[0] = new StylingRule();
        themeDef.setStylingRules(rules);
      }
      rules[0].setIsSimpleRule(false);
      rules[0].setFeatureCond(condition.trim());
      rules[0].setIsQueryPassThrough(asis);
    }
    else if (rules != null)
    {
      rules[0].setFeatureCond(null);
      rules[0].setIsQueryPassThrough(asis);
    }

    themeDef.setFetchSize(advPanel.getFetchSize());
    themeDef.setCustomTags( ctagsPanel.getCustomTags());

    themeDef.setThemeDecoratorParameters(thpropPanel.getMapThemeDef().getThemeDecorator());
    return themeDef;
  }

  /**
   * True as soon as the superclass or any of the listed panels reports a change.
   */
  public boolean isModified()
  {
    if (super.isModified() ||
        baseinfoOpPanel.isModified() ||
        formatOpPanel.isModified() ||
        infoPanel.isModified() ||
        formatPanel.isModified() ||
        queryOpPanel.isModified() ||
        advPanel.isModified() ||
        ctagsPanel.isModified() ||
        thpropPanel.isModified())
      return true;
    return false;
  }
  
  /**
   * Pushes the same value to the superclass and each listed panel, so that a later isModified
   * agrees with it.
   */
  public void setModified( boolean value)
  {
    super.setModified(value);
    baseinfoOpPanel.setModified(value);
    formatOpPanel.setModified(value);
    infoPanel.setModified(value);
    formatPanel.setModified(value);
    queryOpPanel.setModified(value);
    advPanel.setModified(value);
    ctagsPanel.setModified(value);
    thpropPanel.setModified(value);
  }

  // fill in the panel with values from the theme object
  private void fillEditorParameters()
  {
    // The superclass flag is saved before the panels are filled and restored at the end, so
    // loading a theme does not count as an edit.
    boolean oldvalue = super.isModified();
    if (themeDef == null)
      return;
    if (themeDef.getName() != null)
      setThemeName(themeDef.getName());
    if (themeDef.getDescription() != null)
      setThemeDescription(themeDef.getDescription());
    else
      setThemeDescription("");
    
    infoPanel.setBaseTable(themeDef.getBaseTable());
    infoPanel.setMBRColumn(themeDef.getSpatialColumn());
    
    if (themeDef.getImageColumn() != null)
      infoPanel.setImageColumn(themeDef.getImageColumn());
    else
      infoPanel.setImageColumn("");
    // A theme with no format shows "JPEG". Reading the panels back without an edit then stores
    // "JPEG" in the definition.
    if (themeDef.getImageFormat() != null)
      formatPanel.setImageFormat(themeDef.getImageFormat());
    else
      formatPanel.setImageFormat("JPEG");
    if (themeDef.getImageResolutionUnit() != null)
      formatPanel.setImageUnit(themeDef.getImageResolutionUnit());
    else
      formatPanel.setImageUnit(null);
    if (themeDef.getImageResolution() != null)
      formatPanel.setImageResolution(themeDef.getImageResolution());
    else
      formatPanel.setImageResolution("");

    StylingRule []rules = themeDef.getStylingRules();
    // Only the first styling rule feeds the query panel, matching how getCurrentThemeObject writes
    // it.
    if (rules != null)
    {
      if (rules[0].getFeatureCond() != null)
        queryPanel.setQueryCondition(rules[0].getFeatureCond());
      else
        queryPanel.setQueryCondition("");
      if (rules[0].isQueryPassThrough())
        queryPanel.setAsis(true);
      else
        queryPanel.setAsis(false);
      
    }
    else
    {
      queryPanel.setQueryCondition("");
      queryPanel.setAsis(false);
    }

    advPanel.setFetchSize(themeDef.getFetchSize());

    ctagsPanel.setCustomTags(themeDef.getCustomTagValues());

    // A fresh MapThemeDefinition wraps only the decorator parameters for the properties panel.
    MapThemeDefinition td = new MapThemeDefinition();
    td.setThemeDecorator(themeDef.getThemeDecoratorParameters());
    thpropPanel.setMapThemeDef(td);

    this.setModified(oldvalue);
  } // fillEditorParameters

  // save the theme in db
  public boolean updateDB()
  {
    // Panel values are collected first, so the definition is current even when nothing is written.
    // An unmodified editor returns false without touching the database.
    themeDef = (ImageThemeDefinition)getCurrentThemeObject();
    if (themeDef == null)
      return false;
    if (!isModified())
      return false;
    
    boolean update = Methods.updateTheme(dataSource, getThemeName(), getThemeDescription(),
                   themeDef.getBaseTable(), themeDef.getSpatialColumn(), 
                   themeDef.getDefinition());
    // A failed write keeps the modified flags, so the same changes can be written again later.
    if (update)
    {
       log.info("Write of "+getThemeName()+" definition was successful.");
       setModified(false);
    }
    else
    {
       log.info("Write of "+getThemeName()+" definition was not successful.");
    }
    return update;
  }

  // register the listeners for the theme editor components
  public void addChangeListener(ChangeListener c)
  {
    // A null listener is ignored. A non-null listener is added to the option panels, the parameter
    // panels and the superclass.
    if (c != null)
    {
      baseinfoOpPanel.addChangeListener(c);
      formatOpPanel.addChangeListener(c);
      queryOpPanel.addChangeListener(c);
      
      infoPanel.addChangeListener(c);
      formatPanel.addChangeListener(c);
      advPanel.addChangeListener(c);
      ctagsPanel.addChangeListener(c);
      thpropPanel.addChangeListener(c);
  
      super.addChangeListener(c);
    }
  }

  // remove all registered listeners from the theme editor components
  public void removeChangeListeners()
  {
    // Removes every registered listener from these components, not just those added through
    // addChangeListener.
    baseinfoOpPanel.removeChangeListeners();
    formatOpPanel.removeChangeListeners();
    queryOpPanel.removeChangeListeners();
    infoPanel.removeChangeListeners();
    formatPanel.removeChangeListeners();
    advPanel.removeChangeListeners();
    ctagsPanel.removeChangeListeners();
    thpropPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
}
