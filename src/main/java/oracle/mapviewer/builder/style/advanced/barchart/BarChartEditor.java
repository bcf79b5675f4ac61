/*
 * Edits a bar chart style through three option panels: basic bar settings, a table of bar names
 * and colors, and an optional stroke color. The editor is loaded either by beginNewStyle or by
 * setStyle, which finds the style in the named data source's style cache and pushes its model into
 * the sub-panels without changing the modified flag. getCurrentStyleObject builds a fresh
 * BarChartStyle from the panels' current values. updateDB writes that style's definition through
 * Methods, as an insert or an update depending on isDBstyle. Change listeners and the modified
 * flag are passed on to the option and parameter panels, so edits made in them reach the
 * containing window.
 */
package oracle.mapviewer.builder.style.advanced.barchart;

import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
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
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.mapviewer.share.stylex.BarInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.BarChartStyle;

/*
 - Editor for BarChart style
*/

public class BarChartEditor extends AdvancedStyleEditor implements StyleEditor
{
  private final static Logger log =
      LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Holds the style last loaded or built; each call to getCurrentStyleObject replaces it with a
   * new object.
   */
  BarChartStyle     style = null;
  /**
   * Name passed to DSManager.get and Util.breakDownDataSrc; updateDB refuses to write while it is
   * null.
   */
  String            dataSource = null;
  int               selectedRow = -1;
  private EditorMouseMotionListener mouseListener = null;
  //style cache for the data source
  private StyleCache  styleCache = null;
  //StyleManager for this bar chart style editor
  private StyleManager styleMgr = null;
  //AttributePanel to display different panels
  private AttributePanel    optionsPanel = null;
  /**
   * The string given to each option panel is the key that selectOptionPanel uses, so "Barinfo"
   * must match the selection made at the end of jbInit.
   */
  private LabelOptionPanel barinfoOpPanel = new LabelOptionPanel("Barinfo");
  private LabelOptionPanel barchartOpPanel = new LabelOptionPanel("Barchart");
  private CheckBoxOptionPanel strokeOpPanel = new CheckBoxOptionPanel("Stroke");
  //parameter panels for various options
  private BarInfoParameterPanel barinfoPanel = new BarInfoParameterPanel();
  private BarChartParameterPanel barchartPanel = new BarChartParameterPanel();
  private StrokeParameterPanel strokePanel = new StrokeParameterPanel();

  /**
   * Errors from jbInit are printed and swallowed, so the constructor never throws and may leave
   * the editor partly built.
   */
  public BarChartEditor(StyleManager stymgr)
  {
    styleMgr = stymgr;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    // Each option panel pairs a labelled selector with its parameter panel, and they appear in the
    // order they are added here.
    optionsPanel = this.getAttributePanel();

    barinfoOpPanel.setText(
      MessagesBundle.getMessage("Basic_information"));
    barinfoOpPanel.addParameterPanel(barinfoPanel);
    optionsPanel.addOptionPanel(barinfoOpPanel);

    barchartOpPanel.setText(
      MessagesBundle.getMessage("Bar_items"));
    barchartOpPanel.addParameterPanel(barchartPanel);
    optionsPanel.addOptionPanel(barchartOpPanel);

    strokeOpPanel.setText(
      MessagesBundle.getMessage("Stroke_color"));
    strokeOpPanel.addParameterPanel(strokePanel);
    // Width fields are hidden because only the stroke color is copied into the model.
    strokePanel.getStrokePanel().setWidthFieldsVisible(false);
    optionsPanel.addOptionPanel(strokeOpPanel);

    //set the current visible panels
    optionsPanel.getOptionsPanel().selectOptionPanel("Barinfo");
    // Shows the basic information panel first, matching the option selected on the line above.
    optionsPanel.setParameterPanel(barinfoOpPanel.getParameterPanel());
  }

  /*
   * Adds the specified ChangeListener to the listener list.
   */
  public void addChangeListener(ChangeListener c)
  {
    // A null listener is ignored instead of being registered with every panel.
    if (c == null)
      return;

    // Registering on both the option panels and the parameter panels means a toggle or a value
    // edit in either one notifies c.
    barinfoOpPanel.addChangeListener(c);
    barinfoPanel.addChangeListener(c);
    barchartOpPanel.addChangeListener(c);
    barchartPanel.addChangeListener(c);
    strokeOpPanel.addChangeListener(c);
    strokePanel.addChangeListener(c);

    super.addChangeListener(c);
  }

  /*
   * Removes all the change listeners on the listener list
   */
  public void removeChangeListeners()
  {
    // Mirrors addChangeListener panel by panel, then clears the editor's own list.
    barinfoOpPanel.removeChangeListeners();
    barinfoPanel.removeChangeListeners();
    barchartOpPanel.removeChangeListeners();
    barchartPanel.removeChangeListeners();
    strokeOpPanel.removeChangeListeners();
    strokePanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  /*
    This method is called when user wants to create a brand new style.
    It's supposed to set up default style specific information into the UI.
   */
  public void beginNewStyle()
  {
    // Only the style object and the name and description fields are reset here; the sub-panels
    // keep whatever they already show.
    style = new BarChartStyle();
    setStyleName("V.New_BarChart_Style");
    setStyleDescription("a Bar Chart Style");
    setEditable(true);
    setStyleNameEditable(true);

  }

  /*
    This method is called when user wants to edit an existing style.
    It is supposed to get the style from the underlying data source
    and display it in the UI.
   */
  public void setStyle(String dataSrc, String styleName)
  {
    BarChartStyle _style = null;
    try
    {
      // The lookup and the cast sit inside the try, so an unknown data source or a style of
      // another type prints the trace and leaves the editor unchanged.
      DataSourceI ds = DSManager.get(dataSrc);
      StyleCache  sc = ds.getStyleCache();
      _style = (BarChartStyle)sc.get(styleName);
      // A missing style returns before styleCache or dataSource is touched.
      if (_style == null)
        return;
      styleCache = sc;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return;
    }
    dataSource = dataSrc;
    setStyle(styleName, _style);
  }

  public void setStyle(String name,  Style sty)
  {
    // Filling the panels can mark them modified, so the flag saved here is restored at the end and
    // loading alone does not make the editor dirty.
    boolean oldvalue = super.isModified();

    setStyleName(name);
    // An existing style keeps its name; only beginNewStyle allows the name to be edited.
    setStyleNameEditable(false);
    style = (BarChartStyle)sty;

    BarChartStyleModel model = (BarChartStyleModel)style.getModel();
    setStyleDescription(model.getDescription());
    this.barinfoPanel.setStyle(style);
    this.barchartPanel.setStyle(sty);
    //stroke color
    if (model.getStrokeColor() != null)
    {
      // A stored stroke color turns the stroke option on and shows that color; otherwise the
      // option is turned off and the color panel keeps its previous color.
      strokeOpPanel.setSelected(true);
      strokePanel.getStrokePanel().getColorPanel().setColor(
        model.getStrokeColor());
    }
    else
    {
      strokeOpPanel.setSelected(false);
    }

    setModified(oldvalue);
  }

  /*
    This method is called when we want to get the up to date style from
    the UI.
   */
  public Style getCurrentStyleObject()
  {
    // Every call builds a new BarChartStyle from the panels, so a style object returned earlier
    // does not change with later edits.
    float  width = barinfoPanel.getBarWidth();
    float  height = barinfoPanel.getBarHeight();
    String unit = barinfoPanel.getBarSizeUnit();
    style = new BarChartStyle();
    BarChartStyleModel model = (BarChartStyleModel)style.getModel();

    model.setWidth(width);
    model.setHeight(height);
    model.setSizeUnit(unit);

    // getBarChartInfo returns null for an empty table, in which case setBars is skipped and the
    // new model keeps its default bars.
    BarInfo[] bars = barchartPanel.getBarChartInfo();
    if (bars != null && bars.length > 0)
      model.setBars(bars);

    model.setShareScale(barinfoPanel.getShareScale());
    model.setShowXAxis(barinfoPanel.getShowAxis());
    model.setMinMaxValues(barinfoPanel.getMinimumValue(),
        barinfoPanel.getMaximumValue());

    //stroke color
    if (strokeOpPanel.isSelected())
    {
      // The stroke color is copied only while the stroke option is checked; otherwise the new
      // model keeps its default.
      model.setStrokeColor(
        strokePanel.getStrokePanel().getColorPanel().getColorWithOpacity());
    }

    //update styleCache on-the-fly
    if (styleCache != null && dataSource != null && this.isDBstyle() &&
        style != null)
    {
      // Runs only for a style already stored, with a known cache and data source; the second
      // element of the split data source name is what styleMgr receives.
      String[] info = Util.breakDownDataSrc(dataSource);
      if (styleMgr != null)
        styleMgr.styleOnEdit(info[1], getStyleName(), style);
    }

    model.setName(getStyleName());
    model.setDescription(getStyleDescription().trim());
    return style;
  }

  public boolean isModified()
  {
    if(super.isModified() ||
      barinfoPanel.isModified() ||
      barchartPanel.isModified()||
      strokeOpPanel.isModified()||
      strokePanel.isModified())
      return true;
    return false;
  }

  public void setModified(boolean v)
  {
    super.setModified(v);
    barinfoPanel.setModified(v);
    barchartPanel.setModified(v);
    strokeOpPanel.setModified(v);
    strokePanel.setModified(v);
  }

  public void addStyleChangeListener(StyleChangeListener listener)
  {
  }

  public void deleteStyleChangeListener(StyleChangeListener listener)
  {
  }

  /*
    This method updates the style definition in underlying data source.
   */
  public Style updateDB()
  {
    if (dataSource == null)
    {
      log.warning("Error in updateDB: data source name is null.");
      return null;
    }
    style = (BarChartStyle)getCurrentStyleObject();
    if (style == null)
    {
      log.warning("Error in updateDB: current style is null.");
      return null;
    }

    String definition = style.getDefinition();
    if (definition == null)
    {
      log.warning("Error in updateDB: style definition is null.");
      return null;
    }
    boolean isDBstyle = this.isDBstyle();

    // The name is trimmed and upper-cased before writing, so " my_bars " is stored as "MY_BARS",
    // and that form becomes the editor's name on success.
    String styname = getStyleName().trim().toUpperCase();
    if (styname == null || styname.length() < 1)
    {
      log.warning("Error in UpdateDB: style name is null.");
      return  null;
    }
    String desc = getStyleDescription().trim();
    boolean update = false;
    String[] info = Util.breakDownDataSrc(dataSource);
    // A style that is not yet stored is inserted with type "ADVANCED" and its name locked
    // afterwards; a stored one is updated, and styleMgr is then given the new style object.
    if (!isDBstyle)
    {
      update = Methods.insertStyle(dataSource, styname,
        "ADVANCED", desc, definition, null);

      if (update)
        setStyleNameEditable(false);
    }
    else
    {
      update = Methods.updateStyle(dataSource, styname,
        "ADVANCED", desc, definition, null);
      if (update && styleMgr != null)
        styleMgr.updateStyle(info[1], styname, style);
    }

    // On success all modified flags are cleared and the written style is returned; on failure the
    // result is logged and null is returned.
    if (update)
    {
      setModified(false);
      setStyleName(styname);
      log.info("Write of " + styname + " definition was successful.");
      return style;
    }
    else
    {
      log.info("Write of " + styname + " definition was not successful.");
    }
    return null;
  }
  public String getDataSource()
  {
    return dataSource;
  }

  /**
   * A null name leaves the previous styleCache in place; a failed lookup sets it to null, which
   * turns off the styleOnEdit call in getCurrentStyleObject.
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
      }catch (Exception ex)
      {
        styleCache = null;
      }
    }
  }
}
