/*
 * Style editor for heat map styles that puts a basic parameter panel and the advanced panel under
 * two option sections, then writes the result to a data source. A style enters through
 * beginNewStyle, through setStyle with a data source and name looked up in that source's style
 * cache, or through setStyle with a style object. getCurrentStyleObject takes the style from the
 * basic panel and copies the name, description and advanced options into its model, and updateDB
 * then inserts or updates the definition through Methods. Change listeners and the modified flag
 * are passed to all four sub-panels, so an edit in any of them marks the editor modified.
 */
package oracle.mapviewer.builder.style.advanced.heatmap;

import java.awt.Color;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.HeatMapStyle;

public class HeatMapEditor extends AdvancedStyleEditor implements StyleEditor
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Replaced by the basic panel's style on every getCurrentStyleObject call.
   */
  HeatMapStyle style           = null;
  String       dataSource      = null;
  int          selectedRow     = -1;
  /**
   * Filled by setStyle(dataSrc, name) or setDataSource. getCurrentStyleObject notifies styleMgr
   * only when this field and dataSource are both non-null.
   */
  private StyleCache styleCache = null;
  private StyleManager styleMgr = null;
  private AttributePanel optionsPanel= null;
  /**
   * The same "Heatmap" string is passed to selectOptionPanel in jbInit.
   */
  private LabelOptionPanel heatmapOpPanel = new LabelOptionPanel("Heatmap");
  private HeatMapParameterPanel heatmapPanel = new HeatMapParameterPanel();
  // For Advanced Options segment
  private LabelOptionPanel advOptionPanel = new LabelOptionPanel("Advanced Options");
  private HMParameterAdvPanel advParamPanel = new HMParameterAdvPanel();  

  public HeatMapEditor(StyleManager stymgr, MapViewerMetadata mvMeta)
  {
    super();
    this.styleMgr = stymgr;
    this.heatmapPanel.setMetadata(mvMeta);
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
    optionsPanel = getAttributePanel();

    heatmapOpPanel.setText(MessagesBundle.getMessage("Label_heatmap_basic"));
    heatmapOpPanel.addParameterPanel(heatmapPanel);

    // Advanced option segment
    advOptionPanel.setText(MessagesBundle.getMessage("Advanced_options"));
    advOptionPanel.addParameterPanel(this.advParamPanel);

    this.optionsPanel.addOptionPanel(heatmapOpPanel);
    this.optionsPanel.addOptionPanel(advOptionPanel);    

    // Opens with the basic section selected and its parameter panel displayed.
    optionsPanel.getOptionsPanel().selectOptionPanel("Heatmap");
    optionsPanel.setParameterPanel(heatmapOpPanel.getParameterPanel());
  }
  public void addChangeListener(ChangeListener c)
  {
    // A null listener is dropped before it reaches any panel.
    if (c == null)
    {
      return;
    }
    heatmapOpPanel.addChangeListener(c);
    heatmapPanel.addChangeListener(c);
    advOptionPanel.addChangeListener(c);
    advParamPanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  public void removeChangeListeners()
  {
    heatmapOpPanel.removeChangeListeners();
    heatmapPanel.removeChangeListeners();
    advOptionPanel.removeChangeListeners();
    advParamPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  public void beginNewStyle()
  {
    HeatMapStyleModel hmModel = new HeatMapStyleModel();
    this.style = new HeatMapStyle(hmModel);
    // A new style starts with a two-stop gradient from white to blue.
    Color[] colors = {Color.white, Color.blue};
    hmModel.setColorStops(colors);
    // Only the basic panel receives the new style, so advParamPanel keeps whatever values it
    // showed before.
    heatmapPanel.setStyle(style);
    setStyleName("V.New_HeatMap_Style");
    setStyleDescription("a Heat Map Style");
    setEditable(true);
    setStyleNameEditable(true);
  }

  public void setStyle(String dataSrc, String styleName)
  {
    HeatMapStyle _style = null;
    try
    {
      DataSourceI ds = DSManager.get(dataSrc);
      StyleCache sc = ds.getStyleCache();
      // If the cached style is not a HeatMapStyle, the cast fails and is caught below, and the
      // editor is left as it was.
      _style = (HeatMapStyle)sc.get(styleName);
      // An unknown name returns quietly, and dataSource and styleCache keep their earlier values.
      if (_style == null)
        return;
      this.styleCache = sc;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return;
    }
    // dataSource is recorded only after the lookup succeeds.
    dataSource = dataSrc;
    setStyle(styleName, _style);
  }

  public void setStyle(String name, Style sty)
  {
    // Super's flag is saved here and written to the editor and all four sub-panels at the end, so
    // filling in the fields does not count as an edit. If it was false, every panel ends false
    // even when a setter below set its flag.
    boolean oldvalue = super.isModified();
    setStyleName(name);
    setStyleNameEditable(false); //only from database
    this.style = (HeatMapStyle)sty;
    StyleModel model = this.style.getModel();
    setStyleDescription(model.getDescription());
    heatmapPanel.setStyle(sty);
    advParamPanel.setStyle(sty);   

    setModified(oldvalue);
  }

  public Style getCurrentStyleObject()
  {
    // The style object comes from the basic panel, and the advanced options are copied onto its
    // model further down.
    this.style = heatmapPanel.getHeatMapStyle();
    // styleMgr hears about the edit only for a database style with a known source and cache, and
    // it receives the second element of Util.breakDownDataSrc's result.
    if (this.styleCache != null && this.dataSource != null &&
        isDBstyle() && this.style != null)
    {
      String[] info = Util.breakDownDataSrc(this.dataSource);
      if (styleMgr != null)
      {
        styleMgr.styleOnEdit(info[1], getStyleName(), this.style);
      }
    }
    StyleModel model = this.style.getModel();
    model.setName(getStyleName());

    model.setDescription(getStyleDescription().trim());
    // Associate advanced options into style model
    ((HeatMapStyleModel)model).setGlobalCellValueRangeEnforced(advParamPanel.isEnableGlobalRange());
    ((HeatMapStyleModel)model).setMaxPointsInSpotlight(advParamPanel.getMaxPointsWithinRadius());    

    return this.style;
  }

  public boolean isModified()
  {
    // The editor is modified if any one of the five flags is set.
    if (!super.isModified() && !heatmapOpPanel.isModified() && !heatmapPanel.isModified() &&
        !advOptionPanel.isModified() && !advParamPanel.isModified())
    {
      return false;
    }
    return true;
  }

  public void setModified(boolean v)
  {
    super.setModified(v);
    heatmapOpPanel.setModified(v);
    heatmapPanel.setModified(v);
    advOptionPanel.setModified(v);
    advParamPanel.setModified(v);
  }

  public void addStyleChangeListener(StyleChangeListener listener)
  {
  }

  public void deleteStyleChangeListener(StyleChangeListener listener)
  {
  }

  public Style updateDB()
  {
    if (this.dataSource == null)
    {
      log.warning("Error in updateDB: data source name is null.");
      return null;
    }
    // The panels are pushed into the model before the definition is read, so the written
    // definition includes the current unsaved edits.
    style = (HeatMapStyle)getCurrentStyleObject();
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

    // A style not yet in the database is inserted. An existing one is updated, and the new object
    // is passed to styleMgr.
    boolean isDBstyle = isDBstyle();
    // Names are written trimmed and upper case; for example " myHeat " is stored as "MYHEAT".
    String styname = getStyleName().trim().toUpperCase();
    if (styname == null || styname.length() < 1)
    {
      log.warning("Error in UpdateDB: style name is null.");
      return null;
    }
    String desc = getStyleDescription().trim();
    boolean update = false;
    String[] info = Util.breakDownDataSrc(this.dataSource);
    if (!isDBstyle) //local
    {
      update = Methods.insertStyle(this.dataSource, styname, "ADVANCED",
                                   desc, definition, null);
      if (update)
      {
        // Once inserted, the style exists in the database, so its name is locked.
        setStyleNameEditable(false);
      }
    }
    else
    {
      update = Methods.updateStyle(this.dataSource, styname, "ADVANCED",
                                   desc, definition, null);
      if (update && styleMgr != null)
      {
        styleMgr.updateStyle(info[1], styname, style);
      }
    }
    if (update)
    {
      // On success every modified flag is cleared and the displayed name switches to the stored
      // upper-case form.
      setModified(false);
      setStyleName(styname); //upper-case
      log.info("Write of " + styname + " definition was successful.");
      return style;
    }
    // On failure the flags and the displayed name are left as they were, and the caller gets null.
    log.info("Write of " + styname + " definition was not successful.");
    return null;
  }

  public String getDataSource()
  {
    return dataSource;
  }

  public void setDataSource(String dataSrc)
  {
    this.dataSource = dataSrc;
    // A null source leaves styleCache at its earlier value.
    if (this.dataSource != null)
    {
      try
      {
        DataSourceI ds = DSManager.get(this.dataSource);
        this.styleCache = ds.getStyleCache();
      }
      catch (Exception ex)
      {
        // A failed lookup clears the cache, which turns off the styleMgr notification in
        // getCurrentStyleObject.
        styleCache = null;
      }
    }
  }
}
