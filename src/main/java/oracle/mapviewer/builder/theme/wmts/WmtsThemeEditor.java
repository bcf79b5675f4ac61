/*
 * Edits one WMTS map theme through four option pages: basic info, advanced WMTS parameters,
 * general theme properties and custom tags. setTheme copies a WMTSThemeDefinition into these
 * panels. It first fetches the service's GetCapabilities document over HTTP, or takes it from a
 * shared cache keyed by URL plus version, so the advanced panel can offer the server's layers,
 * formats, styles and matrix sets. getCurrentThemeObject copies the panel state back into the same
 * definition object. updateDB writes that object to the data source only when some panel reports a
 * change. The modified flags and change listeners are fanned out to every sub-panel and the
 * superclass, so they act as one editor.
 */
package oracle.mapviewer.builder.theme.wmts;

import java.io.StringReader;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import oracle.lbs.wmts.v100.jaxb.Capabilities;
import oracle.lbs.wmts.v100.jaxb.ObjectFactory;
import oracle.mapviewer.builder.basemap.MapThemePropEditPanel1;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WMTSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.util.Util;

/**
 * Theme editor for WMTS themes.
 */

public class WmtsThemeEditor extends SimpleThemeEditor implements ThemeEditor {
  private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private AttributePanel optionsPanel = null;
  private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel("Basic Info");
  private LabelOptionPanel advOpPanel = new LabelOptionPanel("Advanced");
  private LabelOptionPanel otherOpPanel = new LabelOptionPanel("Other Properties");
  private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");

  private WmtsInfoParameterPanel infoPanel = new WmtsInfoParameterPanel();
  private WmtsAdvancedPanel advPanel = null;

  // parameter panel for custom tag
  private CustomTagsParameterPanel ctagsPanel = new CustomTagsParameterPanel();

  // theme property panel
  private MapThemePropEditPanel1 thpropPanel = new MapThemePropEditPanel1();

  /**
   * The definition being edited; setTheme replaces it, and getCurrentThemeObject creates it if it
   * is still null and then overwrites its fields in place on every call.
   */
  WMTSThemeDefinition themeDef = null;
  String dataSource = null;

  public WmtsThemeEditor(String dsrc) {
    super();
    dataSource = dsrc;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * advPanel is built here rather than in its field initializer because it needs dataSource, and
   * field initializers run before the constructor assigns it.
   */
  private void jbInit() throws Exception {
    this.advPanel = new WmtsAdvancedPanel(dataSource);
    advPanel.setBorderTitle(MessagesBundle.getMessage("Advanced_parameters"));
    optionsPanel = getAttributePanel();
    baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
    baseinfoOpPanel.addParameterPanel(infoPanel);
    optionsPanel.addOptionPanel(baseinfoOpPanel);

    advOpPanel.setText(MessagesBundle.getMessage("Advanced"));
    advOpPanel.addParameterPanel(this.advPanel);
    optionsPanel.addOptionPanel(advOpPanel);

    otherOpPanel.setText(MessagesBundle.getMessage("Other_properties"));
    otherOpPanel.addParameterPanel(this.thpropPanel);
    optionsPanel.addOptionPanel(otherOpPanel);

    ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
    ctagsOpPanel.addParameterPanel(ctagsPanel);
    optionsPanel.addOptionPanel(ctagsOpPanel);

    // The literal matches the string passed to baseinfoOpPanel's constructor, not the localized
    // text set later with setText.
    optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
    optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());

    // Disable some of the theme property panels
    thpropPanel.setBorderTitle(MessagesBundle.getMessage("Other_properties"));
    thpropPanel.enableGeneralPanel(false);
    thpropPanel.enableWorkspacePanel(false);
    thpropPanel.enableSvgPanel(false);
  }

  /**
   * Sets the editor into state for creating a new theme
   */
  @Override
  public void beginNewTheme() {
  }

  /**
   * Loads the named theme from the data source and initializes the editor
   * with it. Does nothing if the theme does not exist.
   */
  @Override
  public void setTheme(String dataSrc, String themeName) {
    WMTSThemeDefinition _theme = null;
    // Returns early when no theme of that name exists, leaving the editor's current state
    // unchanged.
    ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
    if (tmodel == null) {
      // Theme does not exist
      return;
    }

    // Only base table, geometry column, styling rules, name and description come from the stored
    // model. Everything WMTS-specific is expected to be read from the definition by the overload
    // below.
    _theme = new WMTSThemeDefinition(tmodel.baseTable, tmodel.geometryColumn);
    if (tmodel.stylingRules != null) {
      _theme.setDefinition(tmodel.stylingRules);
    }
    if (tmodel.name != null) {
      this.setThemeName(tmodel.name);
    }
    if (tmodel.description != null) {
      this.setThemeDescription(tmodel.description);
    }
    dataSource = dataSrc;
    this.setTheme(themeName, _theme);
    // An existing theme is being edited, so its name is locked against renaming.
    this.setThemeNameEditable(false);
  }

  /**
   * Initializes the editor for the given theme. Does nothing if no theme is
   * given.
   */
  public void setTheme(String name, ThemeDefinition mdef) {
    // A null definition passes the cast and returns early. A definition of another theme type
    // throws ClassCastException here.
    themeDef = (WMTSThemeDefinition) mdef;
    if (themeDef == null) {
      // no theme given
      return;
    }
    themeDef.setName(name);
    // Both fields are filled with the literal "DUMMY". getCurrentThemeObject later copies these
    // field values back into the definition's base table and spatial column.
    infoPanel.setBaseTable("DUMMY");
    infoPanel.setGeometryColumn("DUMMY");
    infoPanel.setServiceUrl(themeDef.getServiceUrl());
    infoPanel.setVersion(themeDef.getVersion());
    Capabilities wmtscap = null;
    try {
      // The cache key is the service URL concatenated directly with the version string. Two
      // different URL/version pairs could therefore only share an entry if their concatenations
      // happen to match.
      CacheGroup cg = CacheMgr2.getGroup("WMTS_URL", "WMTS_CAPABILITIES");
      if (cg != null) {
        wmtscap = (Capabilities) cg.get(themeDef.getServiceUrl() 
                                        + themeDef.getVersion());
      }
      if (wmtscap == null) {
        // Adds a separator before the query: a URL containing "?" gets "&" unless it already ends
        // in "?" or "&", and a URL without "?" gets "?" unless it ends in "&". A null service URL
        // fails at lastIndexOf and ends in the catch below.
        String getreq = themeDef.getServiceUrl();
        if (getreq.lastIndexOf('?') > -1) {
          if (getreq.endsWith("?") || getreq.endsWith("&")) {
            // no need to add char
          } else {
            getreq += "&";
          }
        } else {
          // not containing "?" yet
          if (getreq.endsWith("&")) {
            // should not happen, but won't add "?"
          } else {
            getreq += "?";
          }
        }
        getreq += "SERVICE=WMTS&VERSION=" + themeDef.getVersion() + 
          "&REQUEST=GetCapabilities";

        log.info("GetCapabilities request: " + getreq);
        // The GetCapabilities response is read fully into a string before it is parsed.
        String result = Util.issueHttpGetRequest(getreq);

        // The JAXB context is created from the package with ObjectFactory's class loader, so the
        // generated WMTS classes are found even when the context class loader differs.
        ClassLoader cl = ObjectFactory.class.getClassLoader();
        JAXBContext jc = JAXBContext.newInstance("oracle.lbs.wmts.v100.jaxb", cl);
        Unmarshaller unmarsh = jc.createUnmarshaller();
        StringBuffer xmlStr = new StringBuffer(result);
        XMLInputFactory xif = XMLInputFactory.newFactory();
        // Turns off external entity resolution for the StAX reader that parses the server's
        // response.
        xif.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
        XMLStreamReader xsr = xif.createXMLStreamReader(new StringReader(xmlStr.toString()));
        Object jaxbEl = unmarsh.unmarshal(xsr);

        wmtscap = (Capabilities)jaxbEl;
        if (wmtscap != null) {
          // The first successful fetch creates the cache, its sub-region and its group if they do
          // not exist yet, then looks the group up again for the put.
          if (cg == null) {
            if (!CacheMgr2.isReady()) {
              CacheMgr2.init();
            }
            CacheMgr2.createSubRegion("WMTS_URL");
            CacheMgr2.createGroup("WMTS_URL", "WMTS_CAPABILITIES");
            cg = CacheMgr2.getGroup("WMTS_URL", "WMTS_CAPABILITIES");
          }
          if (cg != null) {
            cg.put(themeDef.getServiceUrl() + themeDef.getVersion(), wmtscap, 
                   0L);
          }
        }
      } else {
        log.finest("Got capabilities from cache for url: " + 
                   themeDef.getServiceUrl() + " , version " + 
                   themeDef.getVersion());
      }
    }
    catch (Exception e) {
      log.warning("Unable to get WMTS information.");
      log.severe(e.getMessage());
    }
    advPanel.setWMTSCapabilities(wmtscap);
    // Without capabilities, each advanced choice list gets a one-element array holding the saved
    // value. That way the selections made just below still find their entry.
    if (wmtscap == null) {
      if (themeDef.getLayer() != null) {
        String[] lys = new String[1];
        lys[0] = themeDef.getLayer();
        advPanel.setLayerNames(lys);
      }
      if (themeDef.getImageFormat() != null) {
        String[] fmts = new String[1];
        fmts[0] = themeDef.getImageFormat();
        advPanel.setFormats(fmts);
      }
      if (themeDef.getStyle() != null) {
        String[] stys = new String[1];
        stys[0] = themeDef.getStyle();
        advPanel.setStyles(stys);
      }
      if (themeDef.getMatrixSetId() != null) {
        String[] mtxid = new String[1];
        mtxid[0] = themeDef.getMatrixSetId();
        advPanel.setMatrixSetIdentifiers(mtxid);
      }
    }
    advPanel.setLayerName(themeDef.getLayer());
    advPanel.setFormat(themeDef.getImageFormat());
    advPanel.setStyle(themeDef.getStyle());
    advPanel.setMatrixSetIdentifier(themeDef.getMatrixSetId());
    // The top-left override counts as set only when both coordinates are numbers. If either is
    // NaN, the override checkbox is cleared and neither coordinate is pushed.
    if (Double.isNaN(themeDef.getTopLeftCornerX()) || 
        Double.isNaN(themeDef.getTopLeftCornerY())) {
      advPanel.setTopLeftOverwriteSelected(false);
    } else {
      advPanel.setTopLeftOverwriteSelected(true);
      advPanel.setTopLeftCornerX(themeDef.getTopLeftCornerX());
      advPanel.setTopLeftCornerY(themeDef.getTopLeftCornerY());
    }
    // The dimension table is shown only when the definition has dimension IDs. The values are
    // passed alongside and not checked here.
    if (themeDef.getDimIDs() != null) {
      advPanel.setDimensionsVisible(true);
      advPanel.setDimensions(themeDef.getDimIDs(), themeDef.getDimVals());
    } else {
      advPanel.setDimensionsVisible(false);
    }

    // The theme property panel works on a MapThemeDefinition, so a fresh one carries only the
    // decorator parameters across.
    MapThemeDefinition td = new MapThemeDefinition();
    td.setThemeDecorator(themeDef.getThemeDecoratorParameters());
    thpropPanel.setMapThemeDef(td);
    ctagsPanel.setCustomTags(themeDef.getCustomTagValues());

    // Runs last so that filling the panels above does not leave the editor flagged as changed.
    setModified(false);
  }

  /**
   * Returns the theme object corresponding to the state of the editor.
   */
  public ThemeDefinition getCurrentThemeObject() {
    // Only on this path does the definition get built from the info panel. setTheme normally
    // supplies it first.
    if (themeDef == null) {
      themeDef = 
              new WMTSThemeDefinition(infoPanel.getBaseTable(), infoPanel.getGeometryColumn());
    }
    themeDef.setBaseTable(infoPanel.getBaseTable());
    themeDef.setSpatialColumn(infoPanel.getGeometryColumn());
    themeDef.setServiceUrl(infoPanel.getServiceUrl());
    themeDef.setVersion(infoPanel.getVersion());
    themeDef.setLayer(advPanel.getLayerName());
    themeDef.setStyle(advPanel.getStyle());
    themeDef.setImageFormat(advPanel.getFormat());
    themeDef.setTopLeftCornerX(advPanel.getTopLeftCornerX());
    themeDef.setTopLeftCornerY(advPanel.getTopLeftCornerY());
    themeDef.setMatrixSetId(advPanel.getMatrixSetIdentifier());
    // Called before the dimension IDs and values are read from the advanced panel.
    advPanel.forceTableEndEditing();
    themeDef.setDimIDs(advPanel.getDimensionsIds());
    themeDef.setDimVals(advPanel.getDimensionsValues());

    themeDef.setCustomTags(this.ctagsPanel.getCustomTags());

    // The Theme Property panel
    themeDef.setThemeDecoratorParameters(this.thpropPanel.getMapThemeDef()
                                         .getThemeDecorator());
    return themeDef;
  }

  /* isModified returns true if there have been modifications to the theme
   */
  public boolean isModified() {
    // True if the superclass, any option page or any parameter panel reports a change.
    if (super.isModified() || baseinfoOpPanel.isModified() || 
        advOpPanel.isModified() || advPanel.isModified() || 
        infoPanel.isModified() || ctagsPanel.isModified() || 
        thpropPanel.isModified()) {
      return true;
    }
    return false;
  }

  /**
   * Pushes the same value to the superclass and every panel that isModified consults.
   */
  public void setModified(boolean value) {
    super.setModified(value);
    baseinfoOpPanel.setModified(value);
    advOpPanel.setModified(value);
    infoPanel.setModified(value);
    advPanel.setModified(value);
    ctagsPanel.setModified(value);
    thpropPanel.setModified(value);
  }

  public boolean updateDB() {
    boolean update = false;
    // getCurrentThemeObject runs first, so the definition is refreshed from the panels even when
    // nothing is written.
    themeDef = (WMTSThemeDefinition) this.getCurrentThemeObject();
    if (themeDef == null) {
      return false;
    }
    if (!this.isModified()) {
      return false;
    }
    // Besides the name and description, only the base table, spatial column and the definition
    // returned by getDefinition are passed to the write.
    update = 
        Methods.updateTheme(dataSource, this.getThemeName(), 
                            this.getThemeDescription(), 
                            themeDef.getBaseTable(), 
                            themeDef.getSpatialColumn(), 
                            themeDef.getDefinition());
    if (update) {
      log.info("Write of " + this.getThemeName() + 
               " definition was successful.");
      // The flags are cleared only after a successful write, so a failed write keeps the editor
      // marked as changed.
      setModified(false);
    } else {
      log.info("Write of " + this.getThemeName() + 
               " definition was not successful.");
    }
    return update;
  }

  public void addChangeListener(ChangeListener c) {
    // A null listener is ignored. Otherwise the same listener is registered on every panel and on
    // the superclass, so a change anywhere reaches it.
    if (c != null) {
      baseinfoOpPanel.addChangeListener(c);
      advOpPanel.addChangeListener(c);
      infoPanel.addChangeListener(c);
      advPanel.addChangeListener(c);
      ctagsPanel.addChangeListener(c);
      thpropPanel.addChangeListener(c);
      super.addChangeListener(c);
    }
  }

  /**
   * Clears listeners from the same set of panels that addChangeListener registers on.
   */
  public void removeChangeListeners() {
    baseinfoOpPanel.removeChangeListeners();
    advOpPanel.removeChangeListeners();
    infoPanel.removeChangeListeners();
    advPanel.removeChangeListeners();
    ctagsPanel.removeChangeListeners();
    thpropPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
}
