/*
 * Edits a color style made of an optional fill color, an optional stroke color and a stroke width,
 * using two checkbox option panels whose parameter panels supply the colors. A style comes in by
 * name from a data source's style cache, as a Style object, or as a black-on-black default, and
 * updateEditorItems pushes it into the panels and preview. getCurrentStyleObject builds a new
 * StyleColor from the panels on each call, and updateDB writes that result as a COLOR style by
 * insert or update. The modified state is true if the editor or any of its four sub-panels reports
 * a change.
 */
package oracle.mapviewer.builder.style.color;

import java.awt.Color;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.SimpleStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.style.ColorStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleTable;

/**
 * Style Editor for Color Styles.
 * The Color Style is stored in the ALL_SDO_STYLES table.
 *
 */
public class ColorEditor extends SimpleStyleEditor implements StyleEditor{

  private final static Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Obtained from getAttributePanel in jbInit and holds both option panels.
   */
  private AttributePanel optionsPanel = null;
  /**
   * The constructor string matches the name later passed to selectOptionPanel, while the visible
   * label is replaced with localized text in jbInit.
   */
  private CheckBoxOptionPanel fillOpPanel = new CheckBoxOptionPanel("Fill");
  private CheckBoxOptionPanel strokeOpPanel = new CheckBoxOptionPanel("Stroke");
  /**
   * Current style; getCurrentStyleObject replaces it with a new object on each call.
   */
  private StyleColor style = null;
  private String dataSource = null;
  private StyleTable styleTable = null;
  /**
   * Together with dataSource, must be non-null for getCurrentStyleObject to notify the style
   * manager.
   */
  private StyleCache styleCache = null;
  private StyleManager styleMgr = null;

  /**
  * class constructor.
  */
  public ColorEditor(StyleManager stymgr) {
    this.styleMgr = stymgr;
    // Exceptions from jbInit are printed and not rethrown, so construction always returns.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    optionsPanel = getAttributePanel();

    fillOpPanel.setText(MessagesBundle.getMessage("Label_fill"));
    fillOpPanel.addParameterPanel(new FillParameterPanel());
    optionsPanel.addOptionPanel(fillOpPanel);
    strokeOpPanel.setText(MessagesBundle.getMessage("Label_stroke"));
    strokeOpPanel.addParameterPanel(new StrokeParameterPanel());
    optionsPanel.addOptionPanel(strokeOpPanel);
    // The fill panel is selected first and its parameter panel is the one shown.
    optionsPanel.getOptionsPanel().selectOptionPanel("Fill");
    optionsPanel.setParameterPanel(fillOpPanel.getParameterPanel());
  }

  /**
   * The casts depend on the parameter panels added in jbInit; each listener goes to both option
   * panels, both parameter panels and the base editor.
   */
  public void addChangeListener(ChangeListener c) {
    if (c == null) return;
    fillOpPanel.addChangeListener(c);
    strokeOpPanel.addChangeListener(c);
    ((FillParameterPanel)fillOpPanel.getParameterPanel()).addChangeListener(c);
    ((StrokeParameterPanel)strokeOpPanel.getParameterPanel()).addChangeListener(c);
    super.addChangeListener(c);
  }

  /**
   * Removes every listener at every level, not just those added here.
   */
  public void removeChangeListeners() {
    fillOpPanel.removeChangeListeners();
    strokeOpPanel.removeChangeListeners();
    ((FillParameterPanel)fillOpPanel.getParameterPanel()).removeChangeListeners();
    ((StrokeParameterPanel)strokeOpPanel.getParameterPanel()).removeChangeListeners();
    super.removeChangeListeners();
  }

  private void styleInit(String sdovisDataSrc, String styleName)
    throws SQLException, DataException, OMSException {
    dataSource = sdovisDataSrc;
    styleTable = new AllStyleTable(sdovisDataSrc, "ALL_SDO_STYLES");
    // The cast throws if the named style is not a color style.
    style = (StyleColor) styleTable.getStyleObject(styleName);
  }

  /**
   * Create an empty Color Style
   */
  public void beginNewStyle() {
    // Both colors are non-null, so updateEditorItems will check both the fill and stroke boxes.
    StyleColor style = new StyleColor(Color.black, Color.black);
    this.style = style;
    setStyleName("C.New_Color_Style");
    setStyleDescription("a Color Style");
    updateEditorItems();
    // The name stays editable because the style is not yet stored.
    setEditable(true);
    setStyleNameEditable(true);
  }


  /**
  * Initialize the editor with a style from existing sources.
  */
  public void setStyle(String dsrc, String styleName) {
    StyleColor _style=null;
    String description=null;

    try {
      // The data source and the style cache change only when the lookup below succeeds.
      DataSourceI ds = DSManager.get(dsrc);
      StyleCache sc = ds.getStyleCache();
      // A non-color style makes the cast throw; the catch then returns with the editor and its
      // data source unchanged.
      _style = (StyleColor)sc.get(styleName);
      styleCache = sc;
      dataSource = dsrc;
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    // A null result is allowed; the name is still set, the description becomes empty and
    // updateEditorItems returns early.
    setStyle(styleName, _style);
    setStyleNameEditable(false);
  }
  /**
   * Initialize the editor with an existing StyleColor object
   * @param name  Name of this StyleColor object
   * @param style the StyleColor object used to initialize this Editor
   */
  public void setStyle(String name, Style style) {
    this.style = (StyleColor)style;
    // The name is upper-cased, and a null name throws.
    setStyleName(name.toUpperCase());
    if (style != null) {
      ColorStyleModel styleModel = (ColorStyleModel)style.getModel();
      String description = styleModel.getDescription();
      if (description != null) setStyleDescription(description);
      else setStyleDescription("");
    }
    else setStyleDescription("");
    updateEditorItems();
  }


  /**
   * Update all the items related with current Style
   */
  private void updateEditorItems() {
    // Only the base editor's flag is captured, and setModified at the end applies it to all
    // panels, clearing sub-panel changes when the base flag was false.
    boolean oldvalue = super.isModified();
    if (style==null) return;
    optionsPanel.getOptionsPanel().setStyle(style);
    // Each checkbox reflects whether the style has that color, so a fill-only style leaves stroke
    // unchecked.
    if (style.getFillColor() != null) {
        fillOpPanel.setSelected(true);
    }
    else fillOpPanel.setSelected(false);
    if (style.getStrokeColor() != null) strokeOpPanel.setSelected(true);
    else strokeOpPanel.setSelected(false);
    setPreview(style);
    setModified(oldvalue);
   }

  /**
  * Get the Style generated by this editor.
  */
  public Style getCurrentStyleObject() {
    Color stroke = null, fill = null;

    // An unchecked panel leaves its color null in the built style.
    if (strokeOpPanel.isSelected())
        stroke = ((StrokeParameterPanel)strokeOpPanel.
                  getParameterPanel()).getStrokePanel().
                  getColorPanel().getColorWithOpacity();

   if (fillOpPanel.isSelected())
        fill = ((FillParameterPanel)fillOpPanel.
                getParameterPanel()).getColorPanel().
                getColorWithOpacity();

    // The width is read even when stroke is unchecked; a width of 0 with a red stroke checked
    // gives a fill-only style whose width is 0.
    float width = getStrokeWidth();
    if (width <= 0) stroke = null;
    // A new object on every call, so styles returned earlier are not changed by later edits.
    style = new StyleColor(fill, stroke);
    ColorStyleModel styleModel = (ColorStyleModel)style.getModel();
    style.setStrokeWidth(width);
    String desc = getStyleDescription().trim();
    styleModel.setDescription(desc);
    // The manager is told only for a style already in the database with a known data source and
    // style cache.
    if (styleCache != null && dataSource != null &&
        isDBstyle() && style != null) {
      String[] info = Util.breakDownDataSrc(dataSource);
      if (styleMgr != null)
        styleMgr.styleOnEdit(info[1], getStyleName(), style);
    }
    // The name is set after the manager notification.
    styleModel.setName(getStyleName());
    return style;
  }

  /**
  * Return whether or not there are any unsaved changes to the style.
  */
  public boolean isModified() {
    // do any sub-panels have any unsaved settings?
    if (!super.isModified() &&
        !fillOpPanel.isModified() &&
        !strokeOpPanel.isModified() &&
        !((FillParameterPanel)
            fillOpPanel.getParameterPanel()).isModified() &&
        !((StrokeParameterPanel)
            strokeOpPanel.getParameterPanel()).isModified())
        return false;
    else return true;
  }

  /**
  * Set modified of this editor's panels to the specified value
  */
  public void setModified(boolean v){
    // Propagates the same flag to the base editor and all four sub-panels.
    super.setModified(v);
    fillOpPanel.setModified(v);
    strokeOpPanel.setModified(v);
    ((FillParameterPanel)fillOpPanel.
      getParameterPanel()).setModified(v);
    ((StrokeParameterPanel)strokeOpPanel.
      getParameterPanel()).setModified(v);
  }

  /**
   * Comes from the stroke panel whether or not stroke is checked.
   */
  public float getStrokeWidth() {
    return((StrokeParameterPanel)strokeOpPanel.
            getParameterPanel()).getStrokePanel().
            getStrokeWidth();
  }

  /**
   * Style change listeners are accepted and ignored.
   */
  public void addStyleChangeListener(StyleChangeListener l) {}
  public void deleteStyleChangeListener(StyleChangeListener l) {}

    /**
    * update or add current style to DB.
    */
  public Style updateDB(){
    // A style cannot be saved until a data source is set.
    if ( dataSource == null ) {
      log.warning("Error in UpdateDB: data source name is null.");
      return null;
    }

    // Also sends the style-manager notification done in getCurrentStyleObject.
    style = (StyleColor)getCurrentStyleObject();
    if (style == null) {
       log.warning("Error in UpdateDB: current style is null.");
       return null;
    }
    String definition = style.getDefinition();
    if (definition == null) {
      log.warning("Error in UpdateDB: style definition is null.");
      return null;
    }
    boolean isDBstyle = isDBstyle();
    // The name is trimmed and upper-cased before saving, so " red_fill " is stored as "RED_FILL";
    // an empty result is rejected.
    String styname = getStyleName().trim().toUpperCase();
    if (styname == null  || styname.length() < 1)  {
      log.warning("Error in UpdateDB: style name is null.");
      return null;
    }
    String desc = getStyleDescription().trim();
    boolean update = false;
    String[] info = Util.breakDownDataSrc(dataSource);
    // A style not yet in the database is inserted, otherwise updated and the style manager is told
    // of the new definition.
    if (!isDBstyle) {
      update = Methods.insertStyle(dataSource,styname,"COLOR",desc,definition, null);
      if (update){
        // once inserted, the style name can no longer be changed
        setStyleNameEditable(false);
      }
    }
    else {
      update = Methods.updateStyle(dataSource,styname,"COLOR",desc,definition,null);
      if (update && styleMgr!=null)
              styleMgr.updateStyle(info[1], styname, style);
    }

    if (update) {
      // On success every panel is marked unmodified and the editor shows the normalized name.
      setModified(false);
      setStyleName(styname);
      log.info("Write of " + styname +" definition was successful.");
      return style;
    } else {
      log.info("Write of " + styname +" definition was not successful.");
      return null;
    }
  }
  public String getDataSource() {
    return dataSource;
  }

  public void setDataSource(String dataSrc) {
    dataSource = dataSrc;
    // A null source leaves the previous style cache in place.
    if (dataSource != null) {
      try {
        DataSourceI ds = DSManager.get(dataSource);
        styleCache = ds.getStyleCache();
      } catch (Exception ex) {
        // A failed lookup clears the cache, which stops style-manager notification in
        // getCurrentStyleObject.
        styleCache = null;
      }
    }
  }
}
