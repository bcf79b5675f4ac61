/*
 * Edits a custom-geometry theme through labelled option sections (basic info, runtime parameters,
 * styling rules, advanced, other properties, custom tags) held in the attribute panel inherited
 * from SimpleThemeEditor. Loading runs setTheme(dataSrc, themeName) into setTheme(name, def),
 * which copies the definition into every panel. Saving runs updateDB into getCurrentThemeObject,
 * which copies the panels back into the same themeDef before its definition is written to
 * dataSource. The runtime parameter rows also feed getProviderAttributes, whose field names fill
 * the column choices, so parameters must be loaded before attributes are requested. Modified flags
 * and change listeners are fanned out to the panels.
 */
package oracle.mapviewer.builder.theme.customgeom;

import java.util.Properties;
import java.util.logging.Logger;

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
import oracle.mapviewer.builder.theme.definition.CustomGeomThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.style.StylingRule;

/**
 * This class is a ThemeEditor for the Custom Geometry class of themes.
 */
public class CustomGeomThemeEditor extends SimpleThemeEditor implements ThemeEditor
{
    /**
     * Container from the base editor that shows one option section at a time; assigned in jbInit,
     * so null until construction finishes.
     */
    private AttributePanel optionsPanel = null;
    /**
     * Each LabelOptionPanel wraps one parameter panel; jbInit replaces the constructor label with
     * a localized title, and the string "Basic Info" is passed again there when selecting the
     * first section.
     */
    private LabelOptionPanel baseinfoOpPanel =
        new LabelOptionPanel("Basic Info");
    private LabelOptionPanel runtimegeomOpPanel =
        new LabelOptionPanel("Runtime Parameters");
    private LabelOptionPanel rulesOpPanel =
        new LabelOptionPanel("Styling Rules");
    private LabelOptionPanel advOpPanel =
        new LabelOptionPanel("Advanced");
    private LabelOptionPanel otherOpPanel =
        new LabelOptionPanel("Other Properties");
    private LabelOptionPanel ctagsOpPanel =
        new LabelOptionPanel("Custom Tags");
    private CustomGeomInfoParameterPanel infoPanel =
        new CustomGeomInfoParameterPanel();
    /**
     * Rows here serve as the theme's runtime parameters and also as the properties handed to the
     * data provider when attribute columns are listed.
     */
    private CustomGeomParametersPanel runtimeparamsPanel =
        new CustomGeomParametersPanel(null);
    private CustomGeomStylingRulePanel rulesPanel =
        new CustomGeomStylingRulePanel();

    private CustomGeomAdvancedPanel advPanel = new CustomGeomAdvancedPanel();

    private CustomTagsParameterPanel ctagsPanel =
        new CustomTagsParameterPanel();
    private MapThemePropEditPanel1 thpropPanel =
        new MapThemePropEditPanel1();

    /**
     * Definition being edited; set by setTheme and filled from the panels by
     * getCurrentThemeObject, which creates it when still null.
     */
    CustomGeomThemeDefinition themeDef = null;
    /**
     * Data source name used by updateDB; set only by setTheme(dataSrc, themeName).
     */
    String dataSource = null;
    String[] attributeNames = null;
    StyleManager styManager = null;
    String userName = null;

    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);


    /**
     * Constructor
     * @param stymgr style manager
     * @param user user name
     */
    public CustomGeomThemeEditor(StyleManager stymgr, String user)
    {
        super();
        styManager = stymgr;
        userName = user;
        // User and style manager reach the rules panel before jbInit lays it out.
        rulesPanel.setUserName(user);
        rulesPanel.setStyleManager(stymgr);
        // Layout failures are printed, not thrown, so a caller still gets an editor even if some
        // sections were not added.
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
        // setup options panel
        optionsPanel = getAttributePanel();
        // Sections are added in display order; each gets its localized title, then its content
        // panel.
        baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
        baseinfoOpPanel.addParameterPanel(infoPanel);
        optionsPanel.addOptionPanel(baseinfoOpPanel);
        runtimegeomOpPanel.setText(MessagesBundle.getMessage("Runtime_parameters"));
        runtimegeomOpPanel.addParameterPanel(runtimeparamsPanel);
        optionsPanel.addOptionPanel(runtimegeomOpPanel);
        rulesOpPanel.setText(MessagesBundle.getMessage("Styling_rules"));
        rulesOpPanel.addParameterPanel(rulesPanel);
        optionsPanel.addOptionPanel(rulesOpPanel);
        advOpPanel.setText(MessagesBundle.getMessage("Advanced"));
        advOpPanel.addParameterPanel(advPanel);
        optionsPanel.addOptionPanel(advOpPanel);
        otherOpPanel.setText(MessagesBundle.getMessage("Other_properties"));
        otherOpPanel.addParameterPanel(thpropPanel);
        optionsPanel.addOptionPanel(otherOpPanel);
        ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
        ctagsOpPanel.addParameterPanel(ctagsPanel);
        optionsPanel.addOptionPanel(ctagsOpPanel);
        // Opens on the basic-info section, both selected in the option list and shown as the
        // current parameter panel.
        optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
        optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
        rulesPanel.setDefaultKeyColumn("N/A");
        // The runtime-parameter panel is given the rules and advanced panels it works with.
        runtimeparamsPanel.setStylingRulePanel(rulesPanel);
        runtimeparamsPanel.setAdvancedPanel(advPanel);
        thpropPanel.setBorderTitle(MessagesBundle.getMessage("Other_properties"));
        // The general, workspace and SVG parts of the properties panel are switched off here.
        thpropPanel.enableGeneralPanel(false);
        thpropPanel.enableWorkspacePanel(false);
        thpropPanel.enableSvgPanel(false);


    }

    public void beginNewTheme()
    {
    }

    /**
     * Loads a stored theme by name from a data source and shows it.
     */
    public void setTheme(String dataSrc,
                         String themeName)
    {
        CustomGeomThemeDefinition _theme = null;
        ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
        // Unknown theme: returns without touching any panel or dataSource.
        if (tmodel == null)
            return;
        // A fresh definition is built from the stored base table and geometry column, then the
        // stored styling rules are loaded into it; the provider id read below comes from that
        // definition.
        _theme = new CustomGeomThemeDefinition(tmodel.baseTable,
                                               tmodel.geometryColumn);
        if (tmodel.stylingRules != null)
        {
            _theme.setDefinition(tmodel.stylingRules);
        }
        if (tmodel.name != null)
            setThemeName(tmodel.name);
        if (tmodel.description != null)
            setThemeDescription(tmodel.description);

        infoPanel.setBaseTable(tmodel.baseTable);
        infoPanel.setGeometryColumn(tmodel.geometryColumn);
        infoPanel.setProvider(_theme.getProviderId());
        runtimeparamsPanel.setProvider(_theme.getProviderId());
        rulesPanel.setDataSource(dataSrc);
        advPanel.setDataSource(dataSrc);
        // Kept for updateDB, which writes back to this same data source.
        dataSource = dataSrc;
        // Delegates panel filling to the other overload, then locks the name field.
        setTheme(themeName, _theme);
        setThemeNameEditable(false);
    }

    /**
     * Shows a definition in every panel; it must be a CustomGeomThemeDefinition or the cast fails,
     * and a null definition leaves the panels as they were with themeDef null.
     */
    public void setTheme(String name,
                         ThemeDefinition mdef)
    {
        themeDef = (CustomGeomThemeDefinition) mdef;
        if (themeDef == null)
            return;
        themeDef.setName(name);
        infoPanel.setBaseTable(themeDef.getBaseTable());
        infoPanel.setGeometryColumn(themeDef.getSpatialColumn());
        infoPanel.setProvider(themeDef.getProviderId());

        // update panels...
        String[] paramNames = themeDef.getRuntimeParameterNames();

        // Rows are replaced only when the definition lists parameter names; a parameter with no
        // value shows an empty value and is never marked encrypted.
        if (paramNames != null)
        {
            runtimeparamsPanel.clearData();
            for (int i = 0; i < paramNames.length; i++)
            {
                String paramValue =
                    themeDef.getRuntimeParameterValue(paramNames[i]);
                if (paramValue == null)
                {
                    runtimeparamsPanel.addRecord(paramNames[i],
                                                 "", new Boolean(false));
                }
                else
                {
                    runtimeparamsPanel.addRecord(paramNames[i], paramValue,
                                                 new Boolean(themeDef.isEncryptedParameter(paramNames[i])));
                }
            }
        }
        // Must run after the parameter rows are filled, since the provider is asked for its
        // attributes with those rows as properties; the same names feed the label, key and
        // advanced attribute choices.
        String[] attrNames = getProviderAttributes(themeDef.getProviderId());

        rulesPanel.setLabelColumns(attrNames);
        rulesPanel.setKeyColumns(attrNames);
        rulesPanel.setKeyColumn(themeDef.getKeyColumn());

        advPanel.setAttributeColumns(attrNames);

        // Only the first styling rule is shown, and only when there is at least one.
        StylingRule[] rules = themeDef.getStylingRules();
        if (rules != null && rules.length > 0)
        {
            StylingRule rule = rules[0];
            rulesPanel.setRenderStyle(rule.getFeatureStyleName());
            // Labeling is shown as on only when the rule is labeled and has both a label column
            // and a label style; otherwise the style is still shown but the checkbox is cleared.
            if ((rule.getLabeled()) && (rule.getLabelColumn() != null) &&
                (rule.getLabelStyleName() != null))
            {
                rulesPanel.setLabelSelected(true);
                rulesPanel.setLabelStyle(rule.getLabelStyleName());
                rulesPanel.setLabelColumn(rule.getLabelColumn());
            }
            else
            {
                rulesPanel.setLabelSelected(false);
                rulesPanel.setLabelStyle(rule.getLabelStyleName());
            }
            // Null attribute lists and conditions are shown as empty text.
            if (rule.getAttributeColumns() != null)
                rulesPanel.setAttributeNames(rule.getAttributeColumns());
            else
                rulesPanel.setAttributeNames("");
            if (rule.getFeatureCond() != null)
                rulesPanel.setQueryCondition(rule.getFeatureCond());
            else
                rulesPanel.setQueryCondition("");
            rulesPanel.setIgnoreSpatialFilter(rule.isQueryPassThrough());
        }

        // A provider id equal to shapefileSDP, in any letter case, turns the query condition field
        // off.
        if (themeDef.getProviderId() != null &&
            themeDef.getProviderId().equalsIgnoreCase("shapefileSDP"))
        {
            rulesPanel.enableQueryCondition(false);
        }

        // Identify columns and display names are paired by index, e.g. columns {NAME, POP} with
        // names {Name, Population} give {{NAME, Name}, {POP, Population}}; with no columns info
        // stays null.
        String[][] info = (String[][]) null;
        String[] infoCol = themeDef.getIdentifiableColumns();
        if (infoCol != null && infoCol.length > 0)
        {
            info = new String[infoCol.length][];
            String[] infoName = themeDef.getIdentifiableNames();
            for (int i = 0; i < infoCol.length; i++)
            {
                String[] ic =
                {
                    infoCol[i], infoName[i]
                };
                info[i] = ic;
            }
        }
        advPanel.setInfoColumns(info);
        advPanel.setSRID(themeDef.getSrid());
        ctagsPanel.setCustomTags(themeDef.getCustomTagValues());
        // The decorator settings are wrapped in a new MapThemeDefinition because the properties
        // panel edits that type.
        MapThemeDefinition td = new MapThemeDefinition();
        td.setThemeDecorator(themeDef.getThemeDecoratorParameters());
        thpropPanel.setMapThemeDef(td);
    }

    /**
     * Copies every panel back into themeDef and returns it, creating the definition from the
     * basic-info base table and geometry column when none was loaded; the same object is updated
     * on each call.
     */
    public ThemeDefinition getCurrentThemeObject()
    {

        if (themeDef == null)
        {
            themeDef = new CustomGeomThemeDefinition(infoPanel.getBaseTable(),
                    infoPanel.getGeometryColumn());
        }
        themeDef.setBaseTable(infoPanel.getBaseTable());
        themeDef.setSpatialColumn(infoPanel.getGeometryColumn());
        themeDef.setProviderId(infoPanel.getProvider());
        themeDef.setKeyColumn(rulesPanel.getKeyColumn());
        // Parameters are cleared and rebuilt from the table rows, so deleted rows disappear;
        // encryption is set only for rows whose flag is non-null.
        themeDef.clearParameters();

        int rows = runtimeparamsPanel.getRowCount();
        if (rows > 0)
        {
            for (int i = 0; i < rows; i++)
            {
                themeDef.addRuntimeParameter(runtimeparamsPanel.getParameterName(i),
                                             runtimeparamsPanel.getParameterValue(i));
                Boolean encrypted = runtimeparamsPanel.getParameterEncrypted(i);
                if (encrypted != null)
                {
                    themeDef.setParameterEncrypted(runtimeparamsPanel.getParameterName(i),
                                                   encrypted);
                }
            }
        }

        // get styling rules
        StylingRule rule = new StylingRule();
        // Exactly one rule is written, replacing any rules the definition held, including extra
        // ones loaded by setTheme.
        rule.setFeatureStyleName(rulesPanel.getRenderStyle());
        String[] attributes = rulesPanel.getAttributeNames();
        if (attributes != null)
            rule.setAttributeColumns(attributes);
        // A labeled rule gets the chosen label style and column and the fixed label function "1";
        // an unlabeled rule gets no label style.
        if (rulesPanel.isLabelSelected())
        {
            rule.setLabelStyleName(rulesPanel.getLabelStyle());
            String labelFunction = "1";
            rule.setLabelFunction(labelFunction);
            rule.setLabeled(true);
            rule.setLabelColumn(rulesPanel.getLabelColumn());
        }
        else
            rule.setLabeled(false);

        // The rule is always marked non-simple; a null query condition leaves the condition unset
        // rather than empty.
        rule.setIsSimpleRule(false);
        if (rulesPanel.getQueryCondition() != null)
            rule.setFeatureCond(rulesPanel.getQueryCondition());
        rule.setIsQueryPassThrough(rulesPanel.getIgnoreSpatialFilter());
        StylingRule[] rules = new StylingRule[1];
        rules[0] = rule;
        themeDef.setStylingRules(rules);

        // Splits the advanced panel's {column, name} pairs into two parallel arrays; a null or
        // empty table clears both.
        String[][] infoCols = advPanel.getInfoColumns();
        if (infoCols != null && infoCols.length > 0)
        {
            String[] ic = new String[infoCols.length];
            String[] in = new String[infoCols.length];
            for (int i = 0; i < ic.length; i++)
            {
                ic[i] = infoCols[i][0];
                in[i] = infoCols[i][1];
            }
            themeDef.setIdentifiableColumns(ic);
            themeDef.setIdentifiableNames(in);
        }
        else
        {
            themeDef.setIdentifiableColumns(null);
            themeDef.setIdentifiableNames(null);
        }
        themeDef.setSrid(advPanel.getSRID());
        themeDef.setCustomTags(ctagsPanel.getCustomTags());
        themeDef.setThemeDecoratorParameters(thpropPanel.getMapThemeDef().
                                             getThemeDecorator());
        return themeDef;
    }


    /**
     * True when the base editor or any of the panels consulted here reports a change.
     */
    public boolean isModified()
    {
        if (!super.isModified() && !baseinfoOpPanel.isModified() &&
            !rulesOpPanel.isModified() && !rulesPanel.isModified() &&
            !runtimeparamsPanel.isModified() && !advOpPanel.isModified() &&
            !advPanel.isModified() && !ctagsPanel.isModified() &&
            !thpropPanel.isModified())
            return false;
        else
            return true;
    }

    /**
     * Pushes the flag to the base editor and the panels, e.g. setModified(false) after a save
     * clears every one of them.
     */
    public void setModified(boolean value)
    {
        super.setModified(value);
        baseinfoOpPanel.setModified(value);
        rulesOpPanel.setModified(value);
        advOpPanel.setModified(value);
        runtimeparamsPanel.setModified(value);
        rulesPanel.setModified(value);
        advPanel.setModified(value);
        ctagsPanel.setModified(value);
        thpropPanel.setModified(value);
    }

    /**
     * Writes the current panel state to dataSource under the current theme name; returns true only
     * when something was modified and the write succeeded.
     */
    public boolean updateDB()
    {
        // Syncs themeDef from the panels before checking for changes, so the definition is rebuilt
        // even when nothing is written.
        themeDef = (CustomGeomThemeDefinition) getCurrentThemeObject();
        if (themeDef == null)
            return false;
        if (isModified())
        {
            boolean update =
                Methods.updateTheme(dataSource, getThemeName(),
                                    getThemeDescription(),
                                    themeDef.getBaseTable(),
                                    themeDef.getSpatialColumn(),
                                    themeDef.getDefinition());
            if (update)
            {
                log.info("Write of " + getThemeName() +
                         " definition was successful.");
                // Flags are cleared only after a successful write, so a failed save stays marked
                // as modified and can be retried.
                setModified(false);
            }
            else
            {
                log.info("Write of " + getThemeName() +
                         " definition was not successful.");
            }
            return update;
        }
        return false;
    }

    /**
     * A null listener is ignored; otherwise the same listener is registered on each panel and on
     * the base editor, so an edit anywhere notifies it.
     */
    public void addChangeListener(ChangeListener c)
    {
        if (c != null)
        {
            baseinfoOpPanel.addChangeListener(c);
            rulesOpPanel.addChangeListener(c);
            advOpPanel.addChangeListener(c);
            runtimeparamsPanel.addChangeListener(c);
            rulesPanel.addChangeListener(c);
            advPanel.addChangeListener(c);
            ctagsPanel.addChangeListener(c);
            thpropPanel.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    public void removeChangeListeners()
    {
        baseinfoOpPanel.removeChangeListeners();
        rulesOpPanel.removeChangeListeners();
        advOpPanel.removeChangeListeners();
        runtimeparamsPanel.removeChangeListeners();
        rulesPanel.removeChangeListeners();
        advPanel.removeChangeListeners();
        ctagsPanel.removeChangeListeners();
        thpropPanel.removeChangeListeners();
        super.removeChangeListeners();
    }

    /**
     * Lists the field names a data provider reports, or null when the id is null, no provider
     * instance is returned, or it returns no fields.
     */
    private String[] getProviderAttributes(String providerId)
    {
        if (providerId == null)
        {
            return null;
        }
        // construct properties of the provider
        Properties prop = new Properties();
        // Builds provider properties from the parameter rows, trimming both sides and skipping
        // rows with a blank name or value; e.g. rows (" url ", " x ") and ("user", "") give just
        // url=x, and a repeated name keeps the later value.
        for (int i = 0; i < runtimeparamsPanel.getRowCount(); i++)
        {
            String pname = runtimeparamsPanel.getParameterName(i);
            String value = runtimeparamsPanel.getParameterValue(i);
            if (pname != null && pname.trim().length() > 0
                && value != null && value.trim().length() > 0)
            {
                prop.put(pname.trim(), value.trim());
            }
        }
        // get provider instance
        SDataProvider dataProvider =
            SDataProviderMgr.getProviderInstance(providerId);
        if (dataProvider == null)
        {
            return null;
        }
        // get field list
        Field[] fields = dataProvider.getAttributeList(prop);
        if (fields == null)
        {
            return null;
        }
        // fill the array with field names
        String[] names = new String[fields.length];
        // Names keep the provider's field order.
        for (int i = 0; i < fields.length; i++)
        {
            names[i] = fields[i].getName();
        }
        return names;
    }
}
