/*
 * Edits pie-chart styles through two option panels, one for the pie parameters and one for the
 * stroke color. The editor either starts a fresh PieChartStyle or loads a named one from a data
 * source's style cache. getCurrentStyleObject rebuilds the style from the panels. The modified
 * flag and change listeners are fanned out to the editor and all four sub-panels. updateDB writes
 * the style definition to the database, inserting or updating depending on isDBstyle, and tells
 * the StyleManager. It succeeds only after setStyle or setDataSource has supplied a data source
 * name.
 */
package oracle.mapviewer.builder.style.advanced.piechart;

import java.awt.Color;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.EditorMouseMotionListener;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.color.StrokeParameterPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.PieChartStyle;

public class PieChartEditor extends AdvancedStyleEditor implements StyleEditor
{
  private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Replaced by beginNewStyle, setStyle, and every call to getCurrentStyleObject.
   */
  PieChartStyle style = null;
  /**
   * While null, updateDB logs a warning and writes nothing.
   */
  String dataSource = null;
  int selectedRow = -1;
  private EditorMouseMotionListener mouseListener = null;
  /**
   * Set only by a data source lookup; getCurrentStyleObject notifies the style manager only while
   * this is non-null.
   */
  private StyleCache styleCache = null;
  private StyleManager styleMgr = null;
  private AttributePanel optionsPanel = null;

  /**
   * The name passed here is the key that selectOptionPanel looks up in jbInit.
   */
  private LabelOptionPanel piechartOpPanel = new LabelOptionPanel("Piechart");
  private LabelOptionPanel strokeOpPanel = new LabelOptionPanel("Stroke");

  private PieChartParameterPanel piePanel = new PieChartParameterPanel();
  private StrokeParameterPanel   strokePanel = new StrokeParameterPanel();

  /**
   * Exceptions from jbInit are printed and swallowed, so the constructor always returns.
   */
  public PieChartEditor(StyleManager styleManager) {
    super();
    this.styleMgr = styleManager;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    optionsPanel = getAttributePanel();

    piechartOpPanel.setText(MessagesBundle.getMessage("Basic_pie"));
    piechartOpPanel.addParameterPanel(piePanel);

    strokeOpPanel.setText(MessagesBundle.getMessage("Stroke_color"));
    strokeOpPanel.addParameterPanel(strokePanel);
    // Width fields are hidden because setStyle and getCurrentStyleObject carry only the stroke
    // color.
    strokePanel.getStrokePanel().setWidthFieldsVisible(false);

    // add option panels  
    optionsPanel.addOptionPanel(piechartOpPanel);
    optionsPanel.addOptionPanel(strokeOpPanel);

    // select the pie chart options
    optionsPanel.getOptionsPanel().selectOptionPanel("Piechart");
    optionsPanel.setParameterPanel(piechartOpPanel.getParameterPanel());
  }

  /**
   * A null listener is ignored; otherwise it goes on both option panels, both parameter panels and
   * the base editor, so an edit in any of them reaches it.
   */
  public void addChangeListener(ChangeListener listener)
  {
    if (listener == null)
    {
      return;
    }
    piechartOpPanel.addChangeListener(listener);
    piePanel.addChangeListener(listener);
    strokeOpPanel.addChangeListener(listener);
    strokePanel.addChangeListener(listener);
    super.addChangeListener(listener);
  }

  public void removeChangeListeners()
  {
    piechartOpPanel.removeChangeListeners();
    piePanel.removeChangeListeners();
    strokeOpPanel.removeChangeListeners();
    strokePanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  /**
   * The name is editable because the new style is not yet in the database; dataSource is left as
   * it was.
   */
  public void beginNewStyle() {
    this.style = new PieChartStyle();    
    setStyleName("V.New_PieChart_Style");
    setStyleDescription("a Pie Chart Style");
    setEditable(true);
    setStyleNameEditable(true);
  }
  
  /**
   * see:StyleEditor.setStyle()
   *
   * Looks the named style up in the style cache of the given data source
   * and loads it into the editor.
   */
  public void setStyle(String dataSrc, String styleName) {
  
    PieChartStyle chartStyle = null;
    StyleCache cache;

    // If the lookup throws, the cast fails or the style is absent, the editor is left unchanged
    // and dataSource and styleCache keep their old values.
    try {
      DataSourceI ds = DSManager.get(dataSrc);
      cache = ds.getStyleCache();
      chartStyle = (PieChartStyle)cache.get(styleName);
      if (chartStyle == null) {
        return;
      }
      this.styleCache = cache;
    }
    catch(Exception ex) {
      ex.printStackTrace();
      return;
    }
    this.dataSource = dataSrc;
    this.setStyle(styleName,chartStyle);
  }

  /**
   * Locks the name because the style already exists. styleObj must be a PieChartStyle whose model
   * is a PieChartStyleModel.
   */
  public void setStyle(String name, Style styleObj) {

    // Loading the panels marks them modified, so the prior flag is saved here and restored at the
    // end.
    boolean oldvalue = super.isModified();

    setStyleName(name);
    setStyleNameEditable(false);

    style = (PieChartStyle)styleObj;
    StyleModel model = style.getModel();

    setStyleDescription(model.getDescription());

    piePanel.setStyle(styleObj);
    Color strokeColor = ((PieChartStyleModel)model).getStrokeColor();
    strokePanel.getStrokePanel().getColorPanel().setColor(strokeColor);

    setModified(oldvalue); // setting the style above marks the editor modified
  }

  /**
   * Builds a new style from the pie panel rather than returning the stored one, then copies in the
   * stroke color with its opacity.
   */
  public Style getCurrentStyleObject() {

    style = piePanel.getPieChartStyle();
    
    if (style != null)
      ((PieChartStyleModel)style.getModel()).setStrokeColor(strokePanel.getStrokePanel().getColorPanel().getColorWithOpacity());

    // notify the style manager of the edit
    if (styleCache != null && dataSource != null && 
         this.isDBstyle() && style != null) {
      String[] info = Util.breakDownDataSrc(dataSource);    
      if (styleMgr != null)
        styleMgr.styleOnEdit(info[1],getStyleName(),style);
    }

    // Name and description come from the editor's own fields last, overriding anything the pie
    // panel set.
    if (style != null) {
      StyleModel model = style.getModel();    
      model.setName(getStyleName());
      model.setDescription(getStyleDescription().trim());
    }

    return style;
  }

  /**
   * True if any of the five parts reports a change.
   */
  public boolean isModified() {
    if (!super.isModified() && !piechartOpPanel.isModified() &&
        !piePanel.isModified() && !strokeOpPanel.isModified() && !strokePanel.isModified())
      return false;
    return true;
  }

  public void setModified(boolean modified) {
    super.setModified(modified);
    piechartOpPanel.setModified(modified);
    piePanel.setModified(modified);
    strokeOpPanel.setModified(modified);
    strokePanel.setModified(modified);
  }

  /**
   * Style change listeners are accepted but not kept.
   */
  public void addStyleChangeListener(StyleChangeListener listener) {
  }

  public void deleteStyleChangeListener(StyleChangeListener listener) {
  }

  /**
   * Saves this style into the database, inserting it if it is new
   * and updating it otherwise.
   */
  public Style updateDB() {

    // Each failed precondition below logs a warning and returns null without writing.
    if (dataSource == null) {
      log.warning("Error in updateDB: data source name is null.");
      return null;
    }
      
    style = (PieChartStyle)this.getCurrentStyleObject();
    if (style == null) {
      log.warning("Error in updateDB: current style is null.");
      return null;
    }
    
    String definition = style.getDefinition();
    if (definition == null) {
      log.warning("Error in updateDB: style definition is null.");
      return null;
    }
     
    boolean isDBstyle = this.isDBstyle();
    
    // The name is trimmed and upper-cased before the check; for example, " pie1 " is stored as
    // "PIE1".
    String styname = this.getStyleName().trim().toUpperCase();
    if (styname == null || styname.length() < 1) {
      log.warning("Error in UpdateDB: style name is null.");
      return null;
    }
    
    String desc = this.getStyleDescription().trim();
    boolean update = false;

    // break down data source
    String[] info = Util.breakDownDataSrc(dataSource);
    
    // A new style is inserted and its name locked on success; an existing one is updated, and the
    // style manager is given the new object.
    if (!isDBstyle) //does not exist
    {
      //"ADVANCED" is hardcoded as the type for advanced styles.
      update = Methods.insertStyle(dataSource,
                                   styname, "ADVANCED", desc,
                                   definition, null);
      if (update)
        this.setStyleNameEditable(false);
    } 
    else
    { //exists
      update = Methods.updateStyle(dataSource,
                     styname, "ADVANCED", desc,
                     definition, null);
      if (update && styleMgr != null) {
         styleMgr.updateStyle(info[1],styname,this.style);
      }
    }

    // On success, clears the modified flag on all five parts and shows the upper-cased name.
    if (update) { 
      this.setModified(false);
      this.setStyleName(styname); // to enforce upper case       
      log.info("Write of " + styname + " definition was successful.");
      return style;
    }
     
    log.info("Write of " + styname + " definition was not successful.");
    return null;
  }

  public String getDataSource() { return this.dataSource; }

  /**
   * A failed lookup leaves styleCache null, while a null name leaves the previous cache untouched.
   */
  public void setDataSource(String dataSrc) {
  
    this.dataSource = dataSrc;
    if (this.dataSource != null) {
      try {
        DataSourceI ds = DSManager.get(this.dataSource);
        this.styleCache = ds.getStyleCache();
      }
      catch(Exception ex)
      {
        this.styleCache = null;
      }                    
    }                     
  }
}
