/*
 * Edits an annotation text theme by spreading its definition over five option panels (basic info,
 * styling rules, advanced, other properties, custom tags) inside the attribute panel inherited
 * from the superclass, and by reading those panels back into a definition. setTheme(dataSrc,
 * themeName) loads the stored theme model, supplies the column lists and the SRID, then hands off
 * to setTheme(name, def), which pushes the definition's values into the panels.
 * getCurrentThemeObject gathers the panel values into the shared themeDef, and updateDB writes
 * that through Methods.updateTheme once a change has been reported. Modified flags and change
 * listeners are passed on both to the sub-panels and to the superclass.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.util.ArrayList;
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
import oracle.mapviewer.builder.theme.definition.AnnotationTextThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

/**
 * This class displays a panel for editting properties
 * of annotation text themes.
 */
public class AnnotationTextThemeEditor extends SimpleThemeEditor implements ThemeEditor {
    // System logger object.
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * The attribute panel from the superclass; it is assigned in jbInit and holds every labelled
     * option panel.
     */
    private AttributePanel optionsPanel=null; // the panel showing the options.
    /**
     * The constructor string here is the same one jbInit passes to selectOptionPanel, so the two
     * must be changed together.
     */
    private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel("Basic Info");
    private LabelOptionPanel rulesOpPanel = new LabelOptionPanel("Styling Rules");
    private LabelOptionPanel advOpPanel = new LabelOptionPanel("Advanced");
    private LabelOptionPanel otherOpPanel = new LabelOptionPanel("Other Properties");
    private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");

    private AnnotationTextInfoParameterPanel infoPanel = new AnnotationTextInfoParameterPanel();
    private AnnotationTextStylingRulePanel rulesPanel = new AnnotationTextStylingRulePanel();
    private AnnotationTextAdvancedPanel advPanel = new AnnotationTextAdvancedPanel();
    private CustomTagsParameterPanel ctagsPanel = new CustomTagsParameterPanel();
    private MapThemePropEditPanel1 thpropPanel = new MapThemePropEditPanel1();

    /**
     * The definition being edited: setTheme assigns it, and getCurrentThemeObject creates it when
     * it is null and otherwise overwrites its fields in place.
     */
    AnnotationTextThemeDefinition themeDef=null;

    /**
     * Recorded only by setTheme(String, String) and used by updateDB, so it stays null if the
     * editor is filled only through setTheme(String, ThemeDefinition).
     */
    String dataSource=null;
    String[] attributeNames=null;
    StyleManager styManager=null;
    String userName=null;

    /**
     * The style manager and user reach the rules panel before jbInit builds the layout; an
     * exception from jbInit is only printed, which leaves the editor partly built.
     */
    public AnnotationTextThemeEditor(StyleManager stymgr, String user) {
        super();
        this.styManager=stymgr;
        this.userName=user;
        this.rulesPanel.setStyleManager(stymgr);
        this.rulesPanel.setUserName(user);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the option panels in their display order, then selects the basic info entry and shows
     * its parameter panel so the editor opens on it; the other properties panel has its general,
     * workspace and SVG sections disabled.
     */
    private void jbInit() throws Exception {
        optionsPanel=this.getAttributePanel();
        // Basic Infomation panel.
        this.baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
        this.baseinfoOpPanel.addParameterPanel(infoPanel);
        this.optionsPanel.addOptionPanel(this.baseinfoOpPanel);
        // Styling rules panel.
        this.rulesOpPanel.setText(MessagesBundle.getMessage("Styling_rules"));
        this.rulesOpPanel.addParameterPanel(rulesPanel);
        this.optionsPanel.addOptionPanel(this.rulesOpPanel);
        // Advanced panel.
        this.advOpPanel.setText(MessagesBundle.getMessage("Advanced"));
        this.advOpPanel.addParameterPanel(advPanel);
        this.optionsPanel.addOptionPanel(this.advOpPanel);
        // Other panel.
        this.otherOpPanel.setText(MessagesBundle.getMessage("Other_properties"));
        this.otherOpPanel.addParameterPanel(this.thpropPanel);
        this.optionsPanel.addOptionPanel(this.otherOpPanel);
        // Custom tags panel.
        this.ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
        this.ctagsOpPanel.addParameterPanel(ctagsPanel);
        this.optionsPanel.addOptionPanel(this.ctagsOpPanel);
        this.optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
        this.optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
        // init theme property edit panel.
        this.thpropPanel.setBorderTitle(MessagesBundle.getMessage("Other_properties"));
        this.thpropPanel.enableGeneralPanel(false);
        this.thpropPanel.enableWorkspacePanel(false);
        this.thpropPanel.enableSvgPanel(false);
    }

    /**
     * Left empty; a new theme gets a blank definition from getCurrentThemeObject, which creates
     * one when themeDef is null.
     */
    public void beginNewTheme() {
    }

    /**
     * Loads an existing theme by data source and name; if no model is found it returns at once and
     * the panels keep their previous contents.
     */
    public void setTheme(String dataSrc, String themeName) {
        AnnotationTextThemeDefinition _theme = null;
        // first find the ThemeModel
        ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
        if (tmodel == null) return;

        // build the AnnotationTextThemeDefinition from the model
        _theme = new AnnotationTextThemeDefinition(tmodel.baseTable, tmodel.geometryColumn);
        if (tmodel.stylingRules != null)
            _theme.setDefinition(tmodel.stylingRules);
        if (tmodel.name!=null)
            this.setThemeName(tmodel.name);
        if (tmodel.description!=null)
            this.setThemeDescription(tmodel.description);
        // set information to the Basic Info panel
        this.infoPanel.setBaseTable(tmodel.baseTable);
        this.infoPanel.setAnnotationColumn(tmodel.geometryColumn);
        // get attribute columns
        ArrayList<String> alist = new ArrayList<String>();
        // The same non-complex attribute names serve as key columns for the rules panel and as
        // attribute columns for the advanced panel.
        String [] attrnames = Methods.getNonComplexAttributeNames(dataSrc, tmodel.baseTable, true);
        // get theme's srid
		if (_theme != null) {
			// The SRID is looked up on the base table using the spatial column with
			// ".PRIVATEENVELOPE" appended, so a column TEXTCOL is queried as
			// TEXTCOL.PRIVATEENVELOPE.
			int srid = Methods.getTableSrid(dataSrc, _theme.getBaseTable(),
					_theme.getSpatialColumn() + ".PRIVATEENVELOPE");
			_theme.setSrid(srid);
		}
        // for styling rules panel
        rulesPanel.setDataSource(dataSrc);
        rulesPanel.setKeyColumns(attrnames);
        //for advanced panel.
        advPanel.setAttributeColumns(attrnames);
        advPanel.setDataSource(dataSrc);
        // set the initial theme's properties
        dataSource = dataSrc;
        // The column lists and data source are in place before the panels are filled from the
        // definition, and the theme name is then made non-editable.
        setTheme(themeName, _theme);
        setThemeNameEditable(false);
    }

    /**
     * The cast means any ThemeDefinition other than an AnnotationTextThemeDefinition throws
     * ClassCastException; only the first styling rule is shown, and a null rule is passed when
     * there are none.
     */
    public void setTheme(String name, ThemeDefinition mdef) {
        themeDef=(AnnotationTextThemeDefinition)mdef;
        // set info to the rulesPanel panel.
        this.rulesPanel.setKeyColumn(this.themeDef.getKeyColumn());
        // set rules
        StylingRule rule=null;
        if (this.themeDef.getStylingRules()!=null && this.themeDef.getStylingRules().length>0)
            rule=this.themeDef.getStylingRules()[0];
        this.rulesPanel.setRuleParameters(rule);
        // set info to the advanced panel
        String[][] info  = null;
        // Identifiable columns and names are paired by index into rows of {column, name}: columns
        // [A, B] with names [a, b] give {{A, a}, {B, b}}, and the names array must be at least as
        // long as the columns; with no columns the panel gets null.
        String[] infoCol = this.themeDef.getIdentifiableColumns();
        if (infoCol != null && infoCol.length > 0) {
            info = new String[infoCol.length][];
            String[] infoName = this.themeDef.getIdentifiableNames();
            for (int i = 0; i < infoCol.length; i++) {
                String [] ic = {infoCol[i],infoName[i]};
                info[i] = ic;
            }
        }
        this.advPanel.setInfoColumns(info);
        this.advPanel.setFetchSize(this.themeDef.getFetchSize());
        // set custom tags.
        this.ctagsPanel.setCustomTags(this.themeDef.getCustomTagValues());
        // initialize theme property edit panel
        MapThemeDefinition td =new MapThemeDefinition();
        td.setThemeDecorator(this.themeDef.getThemeDecoratorParameters());
        this.thpropPanel.setMapThemeDef(td);
    }

    /**
     * Copies every panel value into themeDef, creating a blank definition if none was loaded, and
     * returns that same object, so updateDB and callers share it.
     */
    public ThemeDefinition getCurrentThemeObject() {
        if (themeDef == null) { // create new theme definition
            themeDef = new AnnotationTextThemeDefinition();
        }
        // get theme's name and description
        themeDef.setName(this.getThemeName());
        themeDef.setDescription(this.getThemeDescription());
        // get info from the Basic Info panel
        themeDef.setBaseTable(this.infoPanel.getBaseTable());
        themeDef.setSpatialColumn(this.infoPanel.getAnnotationColumn());
        themeDef.setKeyColumn(this.rulesPanel.getKeyColumn());
        // get info from the rulesPanel panel
        StylingRule rule = new StylingRule();
        String llStyle = this.rulesPanel.getLeaderLineStyle();
        rule.setFeatureStyleName(llStyle);
        String featureQuery = this.rulesPanel.getQueryCondition();
        // A null or blank query leaves the feature condition unset; otherwise it is trimmed, so "
        // x > 1 " becomes "x > 1".
        if (featureQuery==null || featureQuery.trim().length()==0)
            ;
        else {
            String condition = featureQuery.trim();
            rule.setFeatureCond(condition);
        }
        String[] attributes = this.rulesPanel.getAttributeNames();
        if (attributes!=null)
            rule.setAttributeColumns(attributes);
        rule.setIsQueryPassThrough(this.rulesPanel.isFilterSelected());
        rule.setIsSimpleRule(false);
        StylingRule[] rules = new StylingRule[1];
        rules[0] = rule;
        themeDef.setStylingRules(rules);
        // set info from the advanced panel.
        String[][] infoCols = this.advPanel.getInfoColumns();
        if (infoCols != null && infoCols.length > 0) {
            String[] ic = new String[infoCols.length];
            String[] in = new String[infoCols.length];
            for (int i = 0; i < ic.length; i++) {
                ic[i] = infoCols[i][0];
                in[i] = infoCols[i][1];
            }
            themeDef.setIdentifiableColumns(ic);
            themeDef.setIdentifiableNames(in);
        }
        else {
            themeDef.setIdentifiableColumns(null);
            themeDef.setIdentifiableNames(null);
        }
        // set fetch size.
        themeDef.setFetchSize(this.advPanel.getFetchSize());
        // set custom tags.
        themeDef.setCustomTags(this.ctagsPanel.getCustomTags());
        // set theme decorator parameters.
        themeDef.setThemeDecoratorParameters(this.thpropPanel.getMapThemeDef().getThemeDecorator());
        return themeDef;
    }

    /**
     * Reports a change if the superclass or any of the listed panels reports one.
     */
    public boolean isModified() {
        if (!super.isModified() &&
            !baseinfoOpPanel.isModified() &&
            !rulesOpPanel.isModified() &&
            !infoPanel.isModified() &&
            !rulesPanel.isModified() &&
            !advPanel.isModified() &&
            !ctagsPanel.isModified() &&
            !thpropPanel.isModified())
            return false;
        else
            return true;
    }

    public void setModified(boolean value) {
        super.setModified(value);
        baseinfoOpPanel.setModified(value);
        rulesOpPanel.setModified(value);
        infoPanel.setModified(value);
        rulesPanel.setModified(value);
        advPanel.setModified(value);
        ctagsPanel.setModified(value);
        thpropPanel.setModified(value);
    }

    /**
     * The panel values are gathered into themeDef before the modified check, so themeDef reflects
     * the panels even when nothing is written; when nothing is modified it returns false without
     * writing.
     */
    public boolean updateDB() {
        themeDef = (AnnotationTextThemeDefinition)getCurrentThemeObject();
        if (themeDef == null) return false;
        if (!isModified()) return false;
        // Name and description come from the editor's own fields, while table, column and
        // definition come from themeDef.
        boolean update = Methods.updateTheme(dataSource,
                                            getThemeName(),
                                            getThemeDescription(),
                                            themeDef.getBaseTable(),
                                            themeDef.getSpatialColumn(),
                                            themeDef.getDefinition());
        // On success the modified flags are cleared across the editor and its panels; on failure
        // they stay set.
        if (update) {
            log.info("Write of " + this.getThemeName() + " definition was successful.");
            this.setModified(false);
        }
        else
            log.info("Write of " + this.getThemeName() + " definition was not successful.");
        return update;
    }

    /**
     * A null listener is ignored; otherwise the same listener is registered on each sub-panel and
     * on the superclass, so a change in any of them reaches it.
     */
    public void addChangeListener(ChangeListener c) {
        if (c != null) {
            baseinfoOpPanel.addChangeListener(c);
            rulesOpPanel.addChangeListener(c);
            infoPanel.addChangeListener(c);
            rulesPanel.addChangeListener(c);
            advPanel.addChangeListener(c);
            ctagsPanel.addChangeListener(c);
            thpropPanel.addChangeListener(c);
            super.addChangeListener(c);
        }
    }
    /**
     * Clears listeners on the same panels addChangeListener registers with.
     */
    public void removeChangeListeners() {
        baseinfoOpPanel.removeChangeListeners();
        rulesOpPanel.removeChangeListeners();
        infoPanel.removeChangeListeners();
        rulesPanel.removeChangeListeners();
        advPanel.removeChangeListeners();
        ctagsPanel.removeChangeListeners();
        thpropPanel.removeChangeListeners();
        super.removeChangeListeners();
    }
}
