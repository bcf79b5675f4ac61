/*
 * Edits a WFS theme through a panel-based option editor: it loads a stored theme, fills the
 * basic-info, styling-rule, advanced, other-property and custom-tag panels, and later rebuilds a
 * WFSThemeDefinition from those panels for saving. While loading, it reads the service's WFS
 * capabilities, using a shared cache keyed by service URL plus version. It registers any
 * credentials with the authenticator and derives the attribute and output-format choices offered
 * by the panels. The themeDef field carries the definition between loading, getCurrentThemeObject
 * and updateDB. Modified flags and change listeners are fanned out to every panel so the editor
 * acts as one unit.
 */
package oracle.mapviewer.builder.theme.wfs;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.basemap.MapThemePropEditPanel1;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WFSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.WSAuthenticator;
import oracle.sdovis.util.WfsCapabilities;
import oracle.sdovis.util.WfsFeatureType;

/**
 * This class implements the WFS theme editor
 */

public class WfsThemeEditor extends SimpleThemeEditor implements ThemeEditor {

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Assigned in jbInit from the base editor's attribute panel; each LabelOptionPanel below is
     * added to it as one selectable option.
     */
    private AttributePanel optionsPanel = null;
    /**
     * Each option panel wraps exactly one parameter panel from the fields below; their captions
     * are replaced with localized text in jbInit.
     */
    private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel("Basic Info");
    private LabelOptionPanel rulesOpPanel = new LabelOptionPanel("Styling Rules");
    private LabelOptionPanel advOpPanel = new LabelOptionPanel("Advanced");
    private LabelOptionPanel otherOpPanel= new LabelOptionPanel("Other Properties");
    private LabelOptionPanel ctagsOpPanel= new LabelOptionPanel("Custom Tags");
    /**
     * Parameter panels holding the editable values; each keeps its own modified flag and listener
     * list, which isModified, setModified and the listener methods visit one by one.
     */
    private WfsInfoParameterPanel infoPanel = new WfsInfoParameterPanel();
    private WfsStylingRulePanel rulesPanel = new WfsStylingRulePanel();
    private WfsAdvancedPanel advPanel = new WfsAdvancedPanel();
    private CustomTagsParameterPanel ctagsPanel= new CustomTagsParameterPanel();
    private MapThemePropEditPanel1 thpropPanel = new MapThemePropEditPanel1();

    /**
     * Definition being edited; set by setTheme, created on demand by getCurrentThemeObject, and
     * reused so the name set while loading survives later rebuilds.
     */
    WFSThemeDefinition themeDef = null;
    /**
     * Only set by setTheme(String, String); updateDB passes it to Methods.updateTheme.
     */
    String dataSource = null;
    String[] attributeNames = null;
    StyleManager styManager = null;
    String userName = null;

    /**
     * Constructor
     */
    public WfsThemeEditor(StyleManager stymgr, String user) {

        // The rules panel gets the user and style manager before jbInit lays out the panels; any
        // layout exception is only printed, so the editor can end up partly built.
        styManager = stymgr;
        userName = user;
        rulesPanel.setUserName(user);
        rulesPanel.setStyleManager(stymgr);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches each parameter panel to its option panel, registers the five options in order, and
     * opens the editor on the basic-info option.
     */
    private void jbInit() throws Exception {

        // initialize options panel
        optionsPanel = getAttributePanel();

        //"Basic Info"
        baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
        baseinfoOpPanel.addParameterPanel(infoPanel);
        optionsPanel.addOptionPanel(baseinfoOpPanel);

        // "Styling Rules"
        rulesOpPanel.setText(MessagesBundle.getMessage("Styling_rules"));
        rulesOpPanel.addParameterPanel(rulesPanel);
        optionsPanel.addOptionPanel(rulesOpPanel);

        //"Advanced"
        advOpPanel.setText(MessagesBundle.getMessage("Advanced"));
        advOpPanel.addParameterPanel(advPanel);
        optionsPanel.addOptionPanel(advOpPanel);

        // "Other Properties"
        otherOpPanel.setText(MessagesBundle.getMessage("Other_properties"));
        otherOpPanel.addParameterPanel(thpropPanel);
        optionsPanel.addOptionPanel(otherOpPanel);

        // "Custom Tags"
        ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
        ctagsOpPanel.addParameterPanel(ctagsPanel);
        optionsPanel.addOptionPanel(ctagsOpPanel);

        // set options
        optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
        optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
        thpropPanel.setBorderTitle(MessagesBundle.getMessage("Other_properties"));
        // With the general, workspace and SVG parts disabled, this class only reads and writes the
        // theme decorator values through this panel.
        thpropPanel.enableGeneralPanel(false);
        thpropPanel.enableWorkspacePanel(false);
        thpropPanel.enableSvgPanel(false);
    }

    /**
     * Begin the theme definition.
     * @see <code>ThemeEditor</code>
     */
    public void beginNewTheme() {

    }

    /**
     * Sets theme for use with data source.
     * 
     * @param dataSrc the DB connection name
     *        
     * @param themeName the theme name
     * 
     * @see <code>ThemeEditor</code>
     */
    public void setTheme(String dataSrc, String themeName) {

        WFSThemeDefinition _theme = null;
        // A null model means no stored theme of that name exists for the data source; the editor
        // is then left as it was.
        ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);

        if (tmodel == null) {

            return;
        }

        // The stored styling rules definition is applied on top of a definition built from the
        // model's base table and geometry column.
        _theme = new WFSThemeDefinition(tmodel.baseTable, tmodel.geometryColumn);

        if (tmodel.stylingRules != null) {

            _theme.setDefinition(tmodel.stylingRules);
        }

        if (tmodel.name != null) {

            setThemeName(tmodel.name);
        }

        if (tmodel.description != null) {

            setThemeDescription(tmodel.description);
        }

        // Stored so updateDB later writes to the same data source the theme was read from.
        rulesPanel.setDataSource(dataSrc);
        dataSource = dataSrc;
        // Delegates to the other overload to fill the panels; the name is then locked because an
        // existing theme is being edited.
        setTheme(themeName, _theme);
        setThemeNameEditable(false);
    }

    /**
     * Sets the WFS theme.
     * 
     * @param name the theme name
     *         
     * @param mdef the theme definition
     * 
     * @see <code>ThemeEditor</code>
     */
    public void setTheme(String name, ThemeDefinition mdef) {

        // The cast fails for a non-WFS definition; a null definition returns early and leaves all
        // panels unchanged.
        themeDef = (WFSThemeDefinition)mdef;

        if (themeDef == null) {

            return;
        }

        themeDef.setName(name);  
        infoPanel.setBaseTable(themeDef.getBaseTable());
        infoPanel.setGeometryColumn(themeDef.getSpatialColumn());
        infoPanel.setServiceUrl(themeDef.getServiceUrl());
        infoPanel.setVersion(themeDef.getVersion());

        String[] attrNames = null;
        String[] outFormats = null;
        WfsFeatureType wfsfeat = null;
        WSAuthenticator authenticator = null;
        String user = null;
        String pwd = null;

        // Fetches feature type metadata, preferring cached capabilities keyed by service URL
        // concatenated with version, for example URL "svc/wfs" and version "1.0.0" give the key
        // "svc/wfs1.0.0".
        if (attrNames == null) {

            try {

                WfsCapabilities wfscap = null;

                // The group is missing until the first successful read creates it below, so a null
                // here simply forces a fresh read.
                CacheGroup cg = CacheMgr2.getGroup("WFS_URL", "WFS_CAPABILITIES");

                if (cg != null) {

                    wfscap = (WfsCapabilities)cg.get(themeDef.getServiceUrl() + themeDef.getVersion());
                }

                if (wfscap == null) {

                    // create auth first
                    if (themeDef.hasAuthentication()) {

                        // Credentials are registered for the capabilities URL before the request
                        // is made, so the read itself can authenticate.
                        user = themeDef.getUserAuthentication();
                        pwd = themeDef.getPasswordAuthentication();

                        String cap = themeDef.getServiceUrl();

                        if (cap != null) {

                            authenticator = WSAuthenticator.getInstance();
                            addProtectedURL(authenticator, cap, user, pwd);
                        }

                    }

                    wfscap = new WfsCapabilities();

                    // A failed read clears wfscap, so nothing is cached and the warning dialog
                    // below is shown.
                    if (!wfscap.readUsingHttpGet(themeDef.getServiceUrl(), 20000, themeDef.getVersion())) {

                        wfscap = null;

                    } else {

                        // On first use the cache manager, sub-region and group are created in that
                        // order, then the group is fetched again so the result can be stored.
                        if (cg == null) {

                            if (!CacheMgr2.isReady()) {

                                CacheMgr2.init();
                            }

                            CacheMgr2.createSubRegion("WFS_URL");
                            CacheMgr2.createGroup("WFS_URL", "WFS_CAPABILITIES");
                            cg = CacheMgr2.getGroup("WFS_URL", "WFS_CAPABILITIES");
                        }

                        if (cg != null) {

                            cg.put(themeDef.getServiceUrl() + themeDef.getVersion(), wfscap, 0);
                        }

                        // The authenticator is only set on this fresh-read path, so on a cache hit
                        // no further URLs are registered here.
                        if (themeDef.hasAuthentication() && (authenticator != null)) {

                            doCompleteAuthentication(authenticator, wfscap, user, pwd);
                        }

                    }

                }

                if (wfscap != null) {

                    // The feature type is found by the theme's base table name; if none matches,
                    // attribute names and output formats stay null.
                    wfsfeat = wfscap.getFeatureType(themeDef.getBaseTable());

                    if (wfsfeat != null) {

                        // Missing attribute types mean the feature description has not been read
                        // yet; the GET endpoint is preferred over POST, and with neither the
                        // attribute list stays null.
                        if (wfsfeat.getAttributeTypes() == null) {

                            String descfeatGet = wfscap.describeFeatureTypeGetURL();
                            String descfeatPost = wfscap.describeFeatureTypePostURL();

                            if (descfeatGet != null) {

                                wfsfeat.readAttributesWithTypesUsingHttpGet(descfeatGet, 20000, themeDef.getVersion());
                                attrNames = wfsfeat.getAttributeNames();

                            } else if (descfeatPost != null) {

                                wfsfeat.readAttributesWithTypesUsingHttpPost(descfeatPost, 20000, themeDef.getVersion());
                                attrNames = wfsfeat.getAttributeNames();

                            } else {

                                log.warning("Null describe feature type URLs.");
                            }

                        } else {

                            attrNames = wfsfeat.getAttributeNames();
                        }

                        // Output formats are taken from the feature type whether or not attributes
                        // were read.
                        outFormats = wfsfeat.getOutputFormats();
                    }

                } else {

                    // The dialog is modal and parented to this editor; loading continues
                    // afterwards with an empty attribute list.
                    log.severe("Unable to read capabilities for theme URL: " + themeDef.getServiceUrl());
                    JOptionPane.showMessageDialog(this, "Unable to read capabilities for theme URL:\n" + themeDef.getServiceUrl() +
                                                  ".\nYou may need to change the theme Capabilities URL value.\nAttribute list will not be populated", MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                }
            } catch (Exception e) {

                // Any failure during lookup is only logged; the panels below are still filled,
                // just without attribute names.
                log.severe("Unable to get feature type information.");
                log.severe("Exception: " + e.getMessage());
                attrNames = null;
            }
        }

        // Removes geometry attributes from the choices, for example attributes {ID, NAME, GEOM}
        // with geometry {GEOM} become {ID, NAME}.
        if (wfsfeat != null) {

            String[] geomAttrs = wfsfeat.getGeometryAttributes();

            if ((geomAttrs != null) && geomAttrs.length > 0) {

                if ((attrNames != null) && (attrNames.length > 0)) {

                    ArrayList aNames = new ArrayList();

                    for (int i = 0; i < attrNames.length; i++) {

                        boolean isGeom = false;

                        for (int j = 0; j < geomAttrs.length; j++) {

                            if (attrNames[i].equals(geomAttrs[j])) {

                                isGeom = true;
                                break;
                            }
                        }

                        if (!isGeom) {

                            aNames.add(attrNames[i]);
                        }
                    }

                    // If every attribute is a geometry, the filtered list is empty and the
                    // unfiltered list is kept instead.
                    if (aNames.size() > 0) {

                        attrNames = (String[])aNames.toArray(new String[aNames.size()]);
                    }

                }

            }

        }

        // The list of formats is set before the selected format so the selection can be matched
        // against it.
        infoPanel.setOutputFormats(outFormats);
        infoPanel.setOutputFormat(themeDef.getOutputFormat());

        // add/remove authentication;
        if (themeDef.hasAuthentication()) {

            // Credentials are shown when present and cleared to null otherwise, so values from a
            // previously loaded theme do not linger.
            infoPanel.setAuthentication(true);
            infoPanel.setUser(themeDef.getUserAuthentication());
            infoPanel.setPassword(themeDef.getPasswordAuthentication());

        } else {

            infoPanel.setAuthentication(false);
            infoPanel.setUser(null);
            infoPanel.setPassword(null);
        }

        infoPanel.setIgnoreAxisOrderCheck(themeDef.getIgnoreAxisOrderCheck());

        // The same filtered attribute list feeds the label, key and attribute choices.
        rulesPanel.setLabelColumns(attrNames);
        rulesPanel.setKeyColumns(attrNames);
        rulesPanel.setKeyColumn(themeDef.getKeyColumn());
        advPanel.setAttributeColumns(attrNames);

        StylingRule[] rules = themeDef.getStylingRules();

        if ((rules != null) && (rules.length > 0)) {

            // Only the first rule is edited; getCurrentThemeObject writes back a single rule.
            StylingRule rule = rules[0];
            rulesPanel.setRenderStyle(rule.getFeatureStyleName());

            // Labeling shows as selected only when the rule is labeled and has both a label column
            // and a label style; otherwise the style is still loaded but the column is not.
            if (rule.getLabeled() && 
                    (rule.getLabelColumn() != null) && 
                    (rule.getLabelStyleName() != null)) {

                rulesPanel.setLabelSelected(true);
                rulesPanel.setLabelStyle(rule.getLabelStyleName());
                rulesPanel.setLabelColumn(rule.getLabelColumn());

            } else {

                rulesPanel.setLabelSelected(false);
                rulesPanel.setLabelStyle(rule.getLabelStyleName());
            }

            if (rule.getAttributeColumns() != null) {

                rulesPanel.setAttributeNames(rule.getAttributeColumns());

            } else {

                // The String overload is used with an empty string when the rule lists no
                // attribute columns.
                rulesPanel.setAttributeNames("");
            }

            if (rule.getFeatureCond() != null) {

                advPanel.setQueryCondition(rule.getFeatureCond());
            }

        }

        // Feature IDs and query condition are two exclusive modes; the presence of stored IDs
        // picks the IDs mode.
        if (themeDef.getFeatureIds() != null) {

            advPanel.setAsFeatureIds();
            advPanel.setFeatureIds(themeDef.getFeatureIdsAsString());

        } else {

            advPanel.setAsQueryCondition();
        }

        String[][] info = (String[][])null;

        String[] infoCol = themeDef.getIdentifiableColumns();

        if ((infoCol != null) && (infoCol.length > 0)) {

            // Pairs each identifiable column with its display name, for example columns {NAME,
            // POP} and names {Name, Population} give {{NAME, Name}, {POP, Population}}; the names
            // array must be at least as long as the columns array.
            info = new String[infoCol.length][];

            String[] infoName = themeDef.getIdentifiableNames();

            for (int i = 0; i < infoCol.length; i++) {

                String[] ic = new String[] { infoCol[i], infoName[i] };
                info[i] = ic;
            }

        }

        // Passed as null when the theme has no identifiable columns.
        advPanel.setInfoColumns(info);

        ctagsPanel.setCustomTags(themeDef.getCustomTagValues());

        // The decorator parameters are wrapped in a new MapThemeDefinition because the property
        // panel works on that type.
        MapThemeDefinition td = new MapThemeDefinition();
        td.setThemeDecorator(themeDef.getThemeDecoratorParameters());
        thpropPanel.setMapThemeDef(td);

        // Clears every flag after loading, so filling the panels does not count as a user edit.
        setModified(false);
        
        // If the stored output format is not accepted by the info panel, the panel is marked
        // modified so isModified reports a change and updateDB will write.
        if(!infoPanel.validatedOutputFormat(themeDef.getOutputFormat())) {
            
            infoPanel.setModified(true);
        }
        
    }

    /**
     * Builds the theme definition object.
     * 
     * @see <code>ThemeEditor</code>
     */
    public ThemeDefinition getCurrentThemeObject() {

        // A definition is created only when none was loaded; otherwise the loaded one is updated
        // in place.
        if (themeDef == null) themeDef = new WFSThemeDefinition(infoPanel.getBaseTable(),
                                                                infoPanel.getGeometryColumn());

        themeDef.setBaseTable(infoPanel.getBaseTable());
        themeDef.setSpatialColumn(infoPanel.getGeometryColumn());
        themeDef.setServiceUrl(infoPanel.getServiceUrl());
        themeDef.setVersion(infoPanel.getVersion());
        themeDef.setOutputFormat(infoPanel.getOutputFormat());
        themeDef.setIgnoreAxisOrderCheck(infoPanel.getIgnoreAxisOrderCheck());

        // Credentials are set to null pairs when authentication is turned off in the panel.
        if (infoPanel.isAuthenticationEnabled()) {

            themeDef.setAuthentication(infoPanel.getUser(), infoPanel.getPassword());

        } else {

            themeDef.setAuthentication(null, null);
        }

        themeDef.setKeyColumn(rulesPanel.getKeyColumn());

        // A new rule is built on every call from the current panel values.
        StylingRule rule = new StylingRule();
        rule.setFeatureStyleName(rulesPanel.getRenderStyle());

        String[] attributes = rulesPanel.getAttributeNames();

        if (attributes != null) {

            rule.setAttributeColumns(attributes);
        }

        String featureQuery = advPanel.getQueryCondition();

        // Blank or whitespace-only conditions are not stored; others are stored trimmed.
        if ((featureQuery != null) && (featureQuery.trim().length() != 0)) {

            String condition = featureQuery.trim();
            rule.setFeatureCond(condition);
        }

        if (rulesPanel.isLabelSelected()) {

            rule.setLabelStyleName(rulesPanel.getLabelStyle());

            // The label function is always "1" when labeling is selected.
            String labelFunction = "1";
            rule.setLabelFunction(labelFunction);
            rule.setLabeled(true);
            rule.setLabelColumn(rulesPanel.getLabelColumn());

        } else {

            rule.setLabeled(false);
        }

        // always save simple rule to false
        rule.setIsSimpleRule(false);

        // The rule is stored before the feature-ID handling, but the same object is kept, so
        // clearing its condition below still changes the stored rule.
        StylingRule[] rules = new StylingRule[1];
        rules[0] = rule;
        themeDef.setStylingRules(rules);

        if (advPanel.isFeatureIds()) {

            rule.setFeatureCond(null);

            String fids = advPanel.getFeatureIds();

            // The ID text is split on commas, for example "f.1,f.2" gives {"f.1", "f.2"}; blank
            // text leaves the definition's previous feature IDs as they were.
            if ((fids != null) && (fids.trim().length() > 0)) {

                ArrayList al = Util.splitBy(fids.trim(), ",");

                themeDef.setFeatureIds((String[])al.toArray(new String[al.size()]));
            }

        } else {

            themeDef.setFeatureIds(null);
        }

        String[][] infoCols = advPanel.getInfoColumns();

        if ((infoCols != null) && (infoCols.length > 0)) {

            // Splits the panel's [column, name] pairs back into the two parallel arrays that
            // setTheme combined.
            String[] ic = new String[infoCols.length];
            String[] in = new String[infoCols.length];

            for (int i = 0; i < ic.length; i++) {

                ic[i] = infoCols[i][0];
                in[i] = infoCols[i][1];
            }

            themeDef.setIdentifiableColumns(ic);
            themeDef.setIdentifiableNames(in);

        } else {

            themeDef.setIdentifiableColumns(null);
            themeDef.setIdentifiableNames(null);
        }

        themeDef.setCustomTags(ctagsPanel.getCustomTags());

        // Decorator values are read back through the same MapThemeDefinition wrapper used when
        // loading.
        themeDef.setThemeDecoratorParameters(thpropPanel.getMapThemeDef().getThemeDecorator());

        return themeDef;
    }

    /**
     * Returns true if theme or any panel was modified; otherwise returns false.
     * @see <code>ThemeEditor</code>
     */
    public boolean isModified() {

        // The editor counts as changed if the base state or any listed panel is changed.
        if (super.isModified() || 
            baseinfoOpPanel.isModified() || 
            rulesOpPanel.isModified() || 
            advOpPanel.isModified() || 
            advPanel.isModified() || 
            infoPanel.isModified() || 
            rulesPanel.isModified() || 
            ctagsPanel.isModified() || 
            thpropPanel.isModified()) {

            return true;
        }

        return false;
    }

    /**
     * Marks modified. 
     * @param value 
     * @see <code>ThemeEditor</code>
     */
    public void setModified(boolean value) {

        // Applies the same flag to the base editor and each panel; setTheme and a successful
        // updateDB use false.
        super.setModified(value);
        baseinfoOpPanel.setModified(value);
        rulesOpPanel.setModified(value);
        advOpPanel.setModified(value);
        infoPanel.setModified(value);
        rulesPanel.setModified(value);
        advPanel.setModified(value);
        ctagsPanel.setModified(value);
        thpropPanel.setModified(value);
    }

    /**
     * Updates the theme in the DB.
     * @return true if the update was successful.
     * @see <code>ThemeEditor</code>
     */
    public boolean updateDB() {

        // Panel values are copied into themeDef on every call, even when nothing is then written.
        themeDef = (WFSThemeDefinition)getCurrentThemeObject();

        if (themeDef == null) {

            return false;
        }

        // check whether theme is modified
        if (!isModified()) {

            // Returns false when nothing changed, the same result the caller sees for a failed
            // write.
            return false;
        }

        // Writes the name, description, base table, spatial column and serialized definition under
        // the data source recorded by setTheme(String, String).
        boolean update = Methods.updateTheme(dataSource, getThemeName(), getThemeDescription(), 
                                             themeDef.getBaseTable(), themeDef.getSpatialColumn(), 
                                             themeDef.getDefinition());

        if (update) {

            log.info("Write of " + getThemeName() + " definition was successful.");
            // Flags are cleared only after a successful write, so a failed write leaves the edits
            // pending.
            setModified(false);

        } else {

            log.info("Write of " + getThemeName() + " definition was not successful.");
        }

        return update;
    }

    /**
     * Add the change listener to all editor panels.
     * @param c the change listener
     */
    public void addChangeListener(ChangeListener c) {

        // A null listener is ignored; otherwise the same listener is added to each panel and to
        // the base editor.
        if (c != null) {

            baseinfoOpPanel.addChangeListener(c);
            rulesOpPanel.addChangeListener(c);
            advOpPanel.addChangeListener(c);
            infoPanel.addChangeListener(c);
            rulesPanel.addChangeListener(c);
            advPanel.addChangeListener(c);
            ctagsPanel.addChangeListener(c);
            thpropPanel.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    /**
     * Remove all change listeners for all editor panels.
     */
    public void removeChangeListeners() {

        // Clears listeners on the same panels that addChangeListener registers with, then on the
        // base editor.
        baseinfoOpPanel.removeChangeListeners();
        rulesOpPanel.removeChangeListeners();
        advOpPanel.removeChangeListeners();
        infoPanel.removeChangeListeners();
        rulesPanel.removeChangeListeners();
        advPanel.removeChangeListeners();
        ctagsPanel.removeChangeListeners();
        thpropPanel.removeChangeListeners();
        super.removeChangeListeners();
    }

    /**
     * After capabilities are read, the DescribeFeatureType and GetFeature endpoints for both GET
     * and POST get the same credentials as the capabilities URL; null endpoints are skipped by
     * addProtectedURL.
     */
    private void doCompleteAuthentication(WSAuthenticator authenticator, WfsCapabilities cap, String user, 
                                          String pwd) {

        if ((authenticator != null) && (cap != null)) {

            String describeUrl_get = cap.describeFeatureTypeGetURL();
            addProtectedURL(authenticator, describeUrl_get, user, pwd);

            String describeUrl_post = cap.describeFeatureTypePostURL();
            addProtectedURL(authenticator, describeUrl_post, user, pwd);

            String getfeatureGetUrl = cap.getFeatureGetURL();
            addProtectedURL(authenticator, getfeatureGetUrl, user, pwd);

            String getfeaturePostUrl = cap.getFeaturePostURL();
            addProtectedURL(authenticator, getfeaturePostUrl, user, pwd);
        }

    }

    /**
     * Registers one URL with the authenticator, dropping a single trailing '?', so a URL ending in
     * "wfs?" is registered as ending in "wfs"; null URLs or a null authenticator do nothing.
     */
    private void addProtectedURL(WSAuthenticator authenticator, String urlString, String user, 
                                 String pwd) {

        if ((authenticator != null) && (urlString != null)) {

            if (urlString.endsWith("?")) {

                // remove trailing '?'
                authenticator.addProtectedURL(urlString.substring(0, urlString.length() - 1), user, pwd);

            } else {

                authenticator.addProtectedURL(urlString, user, pwd);
            }

        }

    }

}
