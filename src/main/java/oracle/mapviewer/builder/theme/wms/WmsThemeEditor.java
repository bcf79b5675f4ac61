/*
 * Swing editor for one WMS map theme. It lays out four option panels, loads a stored theme
 * definition into them and reads the panels back into that definition before writing it to the
 * theme's data source. While loading, it fetches the service's GetCapabilities document, or reuses
 * a cached copy keyed by URL prefix plus version, to fill the choices for layers, formats and
 * exceptions. The editor shares two fields: themeDef, which is edited in place, and dataSource,
 * which is set only by setTheme(String, String) and used by updateDB. The modified flag combines
 * the editor's flag with its sub-panels' flags; setTheme restores the flag's earlier value so that
 * loading a theme does not count as an edit.
 */
package oracle.mapviewer.builder.theme.wms;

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
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WMSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.theme.wms.WmsThemeWizard;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.util.HttpGetThread;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.WSAuthenticator;

/**
 * The attribute panel, theme name and description, modified flag and change listeners are
 * inherited from SimpleThemeEditor; the overrides below extend the flag and the listeners to this
 * editor's own sub-panels.
 */
public class WmsThemeEditor extends SimpleThemeEditor implements ThemeEditor {
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Stays null until jbInit runs, when it receives the inherited attribute panel.
     */
    private AttributePanel optionsPanel = null;
    /**
     * Each option label wraps one parameter panel; jbInit replaces these constructor captions with
     * localized text.
     */
    private LabelOptionPanel baseinfoOpPanel =
        new LabelOptionPanel("Basic Info");
    private LabelOptionPanel advOpPanel =
        new LabelOptionPanel("Advanced");
    private LabelOptionPanel otherOpPanel =
        new LabelOptionPanel("Other Properties");
    private LabelOptionPanel ctagsOpPanel =
        new LabelOptionPanel("Custom Tags");
    private WmsInfoParameterPanel infoPanel = new WmsInfoParameterPanel();
    private WmsAdvancedPanel advPanel = new WmsAdvancedPanel();
    private CustomTagsParameterPanel ctagsPanel =
        new CustomTagsParameterPanel();
    private MapThemePropEditPanel1 thpropPanel =
        new MapThemePropEditPanel1();

    /**
     * Package-private and replaced by either setTheme overload; getCurrentThemeObject creates one
     * when it is still null.
     */
    WMSThemeDefinition themeDef = null;
    /**
     * Stays null when a theme arrives only through setTheme(String, ThemeDefinition), and updateDB
     * then passes null as the data source.
     */
    String dataSource = null;

    /**
     * Layout errors are printed and swallowed, so construction always completes, even if some
     * panels were not attached.
     */
    public WmsThemeEditor() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the four option labels in the order basic info, advanced, other properties, custom
     * tags, then selects basic info and shows its parameter panel, so the editor opens on that
     * page.
     */
    private void jbInit() throws Exception {
        optionsPanel = getAttributePanel();
        baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
        baseinfoOpPanel.addParameterPanel(infoPanel);
        optionsPanel.addOptionPanel(baseinfoOpPanel);
        advOpPanel.setText(MessagesBundle.getMessage("Advanced"));
        advOpPanel.addParameterPanel(advPanel);
        optionsPanel.addOptionPanel(advOpPanel);
        otherOpPanel.setText(MessagesBundle.getMessage("Other_properties"));
        otherOpPanel.addParameterPanel(thpropPanel);
        optionsPanel.addOptionPanel(otherOpPanel);
        ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
        ctagsOpPanel.addParameterPanel(ctagsPanel);
        optionsPanel.addOptionPanel(ctagsOpPanel);
        optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
        optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());

        // Disables the general, workspace and SVG sections of the other-properties panel; setTheme
        // fills it only with theme decorator parameters.
        thpropPanel.setBorderTitle(MessagesBundle.getMessage("Other_properties"));
        thpropPanel.enableGeneralPanel(false);
        thpropPanel.enableWorkspacePanel(false);
        thpropPanel.enableSvgPanel(false);
    }

    /**
     * The body is empty; getCurrentThemeObject supplies a default definition when no theme has
     * been loaded.
     */
    public void beginNewTheme() {

   }

    /**
     * Returns without changing anything when the lookup finds no theme. Otherwise it builds a
     * definition from the stored base table and geometry column, copies in the styling rules, name
     * and description, then delegates to the other overload.
     */
    public void setTheme(String dataSrc, String themeName) {
        WMSThemeDefinition theme = null;
        ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
          if (tmodel == null)
              return;
          theme = new WMSThemeDefinition(tmodel.baseTable, tmodel.geometryColumn);
          theme.setName(themeName);
          if (tmodel.stylingRules != null)
              theme.setDefinition(tmodel.stylingRules);
        if (tmodel.name != null)
            this.setThemeName(tmodel.name);
        if (tmodel.description != null)
            this.setThemeDescription(tmodel.description);
        // Set before delegating so that updateDB later writes back to the same source.
        this.dataSource = dataSrc;
          setTheme(themeName, theme);
        // The name identifies the stored theme that updateDB writes to, so it cannot be edited
        // once a theme is loaded.
        setThemeNameEditable(false);
    }

    /**
     * A definition that is not a WMSThemeDefinition throws ClassCastException; null sets themeDef
     * to null and returns before any panel is touched.
     */
    public void setTheme(String name,  ThemeDefinition mdef) {
        String jsessionId = null;
        themeDef = (WMSThemeDefinition)mdef;
        if (themeDef == null)
            return;
        // The panel setters below may raise modified flags, so the current state is saved here and
        // restored at the end.
        boolean oldvalue = super.isModified();
        themeDef.setName(name);
        // Capabilities are fetched only when a capabilities URL prefix is set; otherwise the lists
        // of available layers, formats and exceptions are left as they were.
        if (themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix() != null) {
            String capabilities = null,getreq;
            HttpGetThread getThread = null;
            // The cache key is the prefix followed directly by the version, for example prefix "P"
            // and version "1.3.0" give "P1.3.0"; the same key is used when storing below.
            CacheGroup cg = CacheMgr2.getGroup("WMS_URL", "WMS_CAPABILITIES");
            if (cg != null)
                capabilities =
                    (String)cg.get(themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix() +
                                   themeDef.getWMSMapDefinition().getWmtVersion());
            // On a cache hit the cached XML is parsed and the panels are filled without any
            // network request.
            if (capabilities != null) {
                WmsCapabilitiesInfo capinfo = new  WmsCapabilitiesInfo();
                WmsThemeWizard.getCapabilitiesInfo(capabilities, capinfo);
                infoPanel.setAvailableLayers(capinfo.layersInfo);
                advPanel.setFormats(capinfo.formats);
                advPanel.setExceptions(capinfo.exceptions);
            }
            else {
                // Registers the credentials with WSAuthenticator for the capabilities URL, with
                // one trailing '?' removed, and gets a session id to send with the request.
                if (themeDef.getWMSMapDefinition().hasAuthentication()) {
                    String user = themeDef.getWMSMapDefinition().getUserName();
                    String pwd = themeDef.getWMSMapDefinition().getPassword();

                    String cap = themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix();
                    if (cap != null) {
                        WSAuthenticator authenticator =
                                WSAuthenticator.getInstance();
                        if (cap.endsWith("?")) {
                            authenticator.addProtectedURL(cap.substring(0,
                                    cap.length() - 1), user, pwd);
                    } else
                            authenticator.addProtectedURL(cap, user, pwd);
                    }

                    jsessionId = Util.getJSessionID(cap, user, pwd);
                }

                // Builds the query separator: "a/wms" becomes "a/wms?", "a/wms?x=1" becomes
                // "a/wms?x=1&", and "a/wms?" or "a/wms?x=1&" stay as they are; a prefix with no
                // '?' that ends in '&' is left unchanged.
                getreq = themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix();
                if (getreq.lastIndexOf('?') > -1) {
                    if (!getreq.endsWith("?") && !getreq.endsWith("&"))
                        getreq += "&";
                } else {
                    if (!getreq.endsWith("&"))
                        getreq += "?";
                }
                getreq += "REQUEST=GetCapabilities&VERSION=" +
                                 themeDef.getWMSMapDefinition().getWmtVersion() +
                                 "&SERVICE=WMS";

                try {
                    log.info("WMS Capabilities request issued to get layers and format information...\n" + getreq);

                    // The request runs on its own thread, and checkTimeout waits up to 60000 ms;
                    // if the thread has not completed, only a warning is logged and nothing is
                    // cached.
                    getThread = new HttpGetThread(getreq, jsessionId);
                    getThread.start();
                    getThread.checkTimeout(60000L); // 60 second timeout for capabilities request

                    if (getThread.isCompleted()) {
                        capabilities = getThread.getResponse();

                        // Fills the layer, format and exception choices from the fresh response,
                        // just as on a cache hit.
                        WmsCapabilitiesInfo capinfo = new  WmsCapabilitiesInfo();
                        WmsThemeWizard.getCapabilitiesInfo(capabilities, capinfo);
                        infoPanel.setAvailableLayers(capinfo.layersInfo);
                        advPanel.setFormats(capinfo.formats);
                        advPanel.setExceptions(capinfo.exceptions);

                        if (capabilities != null) {
                            // If the group did not exist at lookup time, the cache manager is
                            // initialized if needed, the region and group are created and the
                            // group is fetched again, so that later loads of the same prefix and
                            // version hit the cache.
                            if (cg==null) {
                                if (!CacheMgr2.isReady())
                                    CacheMgr2.init();
                                CacheMgr2.createSubRegion("WMS_URL");
                                CacheMgr2.createGroup("WMS_URL", "WMS_CAPABILITIES");
                                cg = CacheMgr2.getGroup("WMS_URL", "WMS_CAPABILITIES");
                            }
                            if (cg!=null)
                                cg.put(themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix() +
                                    themeDef.getWMSMapDefinition().getWmtVersion(), capabilities, 0L);
                        }
                    }
                    else {
                        log.warning("Unable to get capabilities information.\nResponse did not return in 30 seconds, or capabilities URL is not correct.\nLayers selection will not be available.");
                    }
            } catch (Exception e) {
                log.warning(e.getMessage());
            } finally {
                    log.info("Done with WMS capabilities request.");
                getThread = null;
                }
            }
        }

        // Runs whatever the outcome of the capabilities step, so the panels always show the
        // definition's own values.
        infoPanel.setServiceUrl(themeDef.getWMSMapDefinition().getServerUrlPrefix());
        infoPanel.setLayers(themeDef.getWMSMapDefinition().getLayers());
        infoPanel.setSRS(themeDef.getWMSMapDefinition().getSrs());
        infoPanel.setVersion(themeDef.getWMSMapDefinition().getWmtVersion());
        infoPanel.setIgnoreAxisOrderCheck(themeDef.getWMSMapDefinition().getIgnoreAxisOrderCheck());
        infoPanel.setCapabilitiesUrl(themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix());
        // Without authentication the user and password are cleared, so values left over from a
        // previously loaded theme do not remain.
        if (themeDef.getWMSMapDefinition().hasAuthentication()) {
            infoPanel.setAuthentication(true);
            infoPanel.setUser(themeDef.getWMSMapDefinition().getUserName());
            infoPanel.setPassword(themeDef.getWMSMapDefinition().getPassword());
        } else {
            infoPanel.setAuthentication(false);
            infoPanel.setUser(null);
            infoPanel.setPassword(null);
        }

        // The stored format is lower-cased before it is selected, so "IMAGE/PNG" is passed as
        // "image/png".
        advPanel.setFormat(themeDef.getWMSMapDefinition().getFormat().
                                 toLowerCase());
        advPanel.setExceptions(themeDef.getWMSMapDefinition().getExceptions());
        advPanel.setBackgroundColor(themeDef.getWMSMapDefinition().getBgColor());
        advPanel.setTransparent(themeDef.getWMSMapDefinition().isTransparent());
        advPanel.setStyles(themeDef.getWMSMapDefinition().getStyles());
        advPanel.setVendorParameters(themeDef.getWMSMapDefinition().getVsps());
        
        ctagsPanel.setCustomTags(themeDef.getCustomTagValues());

        // The other-properties panel edits a MapThemeDefinition; this fresh one carries only the
        // theme decorator parameters.
        MapThemeDefinition td = new MapThemeDefinition();
        td.setThemeDecorator(themeDef.getThemeDecoratorParameters());
        thpropPanel.setMapThemeDef(td);

        this.setModified(oldvalue);
    }

    /**
     * Copies every panel value into themeDef, creating a definition with base table and column
     * "WMS" when none exists, and returns that same object. As a side effect it registers
     * credentials with WSAuthenticator.
     */
    public ThemeDefinition getCurrentThemeObject() {
        if (themeDef == null)
            themeDef = new WMSThemeDefinition("WMS", "WMS");

        themeDef.getWMSMapDefinition().
            setServerUrlPrefix(infoPanel.getServiceUrl());
        themeDef.getWMSMapDefinition().
            setLayers(infoPanel.getLayers());
        themeDef.getWMSMapDefinition().
            setSrs(infoPanel.getSRS());
        themeDef.getWMSMapDefinition().
            setWmtVersion(infoPanel.getVersion());
        themeDef.getWMSMapDefinition().
            setCapabilitiesUrlPrefix(infoPanel.getCapabilitiesUrl());
        themeDef.getWMSMapDefinition().
            setIgnoreAxisOrderCheck(infoPanel.getIgnoreAxisOrderCheck());
        // With authentication on, the credentials are stored in the definition and registered for
        // both the service URL and the capabilities URL, each with one trailing '?' removed; with
        // it off, the stored credentials are set to null.
        if (infoPanel.isAuthenticationEnabled()) {
            themeDef.getWMSMapDefinition().setAuthentication(infoPanel.getUser(),
                infoPanel.getPassword());
            WSAuthenticator authenticator = WSAuthenticator.getInstance();
            if (infoPanel.getServiceUrl().endsWith("?")) {
                authenticator.addProtectedURL(infoPanel.getServiceUrl().substring(0,
                      infoPanel.getServiceUrl().length() - 1), infoPanel.getUser(),
                      infoPanel.getPassword());
            } else
                authenticator.addProtectedURL(infoPanel.getServiceUrl(),
                      infoPanel.getUser(), infoPanel.getPassword());
            if (infoPanel.getCapabilitiesUrl() != null) {
                if (infoPanel.getCapabilitiesUrl().endsWith("?")) {
                    authenticator.addProtectedURL(infoPanel.getCapabilitiesUrl().substring(0,
                        infoPanel.getCapabilitiesUrl().length() - 1), infoPanel.getUser(),
                        infoPanel.getPassword());
                } else
                    authenticator.addProtectedURL(infoPanel.getCapabilitiesUrl(),
                        infoPanel.getUser(), infoPanel.getPassword());
            }

        } else
            themeDef.getWMSMapDefinition().setAuthentication(null, null);

        themeDef.getWMSMapDefinition().
            setFormat(advPanel.getFormat());
        themeDef.getWMSMapDefinition().
            setExceptions(advPanel.getExceptions());

        // The background color is stored as the hex string the advanced panel produces.
        themeDef.getWMSMapDefinition().
            setBgColor(advPanel.getBackgroundColorHex());

        themeDef.getWMSMapDefinition().
            setTransparent(advPanel.isTransparent());

        themeDef.getWMSMapDefinition().
            setStyles(advPanel.getStyles());
        themeDef.getWMSMapDefinition().
            setVsps(advPanel.getVendorParameters());
        themeDef.setCustomTags(ctagsPanel.getCustomTags());
        // Reads the decorator back from the panel's MapThemeDef, the counterpart of the
        // MapThemeDefinition built in setTheme.
        themeDef.setThemeDecoratorParameters(thpropPanel.getMapThemeDef().getThemeDecorator());

        return themeDef;
    }

    /**
     * Returns true if the inherited flag or any of the six listed components reports a change.
     */
    public boolean isModified() {
        if ((!super.isModified()) && (!baseinfoOpPanel.isModified()) &&
            (!advOpPanel.isModified()) && (!advPanel.isModified()) &&
            (!infoPanel.isModified()) && (!ctagsPanel.isModified()) &&
            (!thpropPanel.isModified()))
            return false;
        else
            return true;
    }

    /**
     * Pushes the same value to the editor and its six components; updateDB passes false after a
     * successful write, and setTheme uses it to restore the saved state.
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

    /**
     * Collects the current panel values first and returns false, without writing, if nothing is
     * modified. It then writes the name, description, base table, spatial column and definition to
     * dataSource. Modified flags are cleared only on success, so after a failed write the changes
     * stay pending.
     */
    public boolean updateDB() {
        boolean update = false;

        themeDef = (WMSThemeDefinition)getCurrentThemeObject();
        if (themeDef == null)
            return false;

        if (!isModified())
            return false;
        
        update = Methods.updateTheme(dataSource, getThemeName(), getThemeDescription(), themeDef.getBaseTable(), themeDef.getSpatialColumn(), themeDef.getDefinition());

        if (update) {
            log.info("Write of " + getThemeName() + " definition was successful.");
            setModified(false);
        }
        else {
            log.info("Write of " + getThemeName() + " definition was not successful.");
        }

        return update;
    }

    /**
     * A null listener is ignored; otherwise the same listener is registered on every sub-panel and
     * on the editor, so an edit anywhere reaches it.
     */
    public void addChangeListener(ChangeListener c) {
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
     * Removes all listeners from the same six components and then from the editor, mirroring
     * addChangeListener.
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
