/*
 * Edits a geometry theme through an option list with five sections: basic info, styling rules,
 * advanced, other properties and custom tags. setTheme(dataSrc, themeName) loads the stored theme
 * model, builds a geometry theme definition with its SRID, and fills the rule combo boxes and
 * attribute lists. It then delegates to setTheme(name, definition) to populate each panel.
 * getCurrentThemeObject rebuilds a definition from the rule model and the panels. updateDB writes
 * that definition back when anything has changed. Modified flags and change listeners are fanned
 * out to every panel.
 */
package oracle.mapviewer.builder.theme.geometry;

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
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;

public class GeometryThemeEditor extends SimpleThemeEditor implements
		ThemeEditor {
	private static final Logger log = LogFactory
			.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	private AttributePanel optionsPanel = null; 
	private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel
		("Basic Info");
	private LabelOptionPanel rulesOpPanel = new LabelOptionPanel
		("Styling Rules");
	private LabelOptionPanel advOpPanel = new LabelOptionPanel("Advanced");	
	private LabelOptionPanel otherOpPanel = new LabelOptionPanel
		("Other Properties");
	private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");
	private GeometryInfoParameterPanel infoPanel = new 
		GeometryInfoParameterPanel();
	private StylingRulesParameterPanel rulesPanel = new 
    	StylingRulesParameterPanel();
	/**
	 * Created with no data source; setTheme(dataSrc, themeName) supplies one later through
	 * setDataSource.
	 */
	private GeometryAdvancedParameterPanel advPanel = new
		GeometryAdvancedParameterPanel(null);
	private CustomTagsParameterPanel ctagsPanel = new 
		CustomTagsParameterPanel();
	private MapThemePropEditPanel1 thpropPanel = new MapThemePropEditPanel1();	
	
	/**
	 * Holds the definition last loaded by setTheme or rebuilt by getCurrentThemeObject. updateDB
	 * reads the base table, column and definition from it after rebuilding.
	 */
	GeometryThemeDefinition themeDef = null;
	String dataSource = null;
	/**
	 * Updated only when the attribute lookup in setTheme returns non-null; it is passed to the
	 * advanced panel as table attributes.
	 */
	String[] attributeNames = null;
	StyleManager styManager = null;
	String userName = null;

	public GeometryThemeEditor(StyleManager stymgr, String user) {
		this.styManager = stymgr;
		this.userName = user;		
		// The rules panel receives the style manager and user at construction, before any theme is
		// loaded.
		this.rulesPanel.getStylingRulesPanel().setStyleManager(stymgr);
		this.rulesPanel.getStylingRulesPanel().setUserName(user);			
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// Each labeled option panel wraps exactly one parameter panel and is registered with the
		// editor's attribute panel.
		optionsPanel = getAttributePanel();
		baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
		baseinfoOpPanel.addParameterPanel(this.infoPanel);
		optionsPanel.addOptionPanel(this.baseinfoOpPanel);
		rulesOpPanel.setText(MessagesBundle.getMessage("Styling_rules"));
		rulesOpPanel.addParameterPanel(this.rulesPanel);
		optionsPanel.addOptionPanel(this.rulesOpPanel);
		advOpPanel.setText(MessagesBundle.getMessage("Advanced"));		
		advOpPanel.addParameterPanel(this.advPanel);
		optionsPanel.addOptionPanel(this.advOpPanel);
		this.otherOpPanel.setText(MessagesBundle.getMessage("Other_properties"));
		this.otherOpPanel.addParameterPanel(thpropPanel);
		this.optionsPanel.addOptionPanel(this.otherOpPanel);
// Custom tags panel
		ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));		
		ctagsOpPanel.addParameterPanel(this.ctagsPanel);
		optionsPanel.addOptionPanel(this.ctagsOpPanel);
// custom tags panel - end

		optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
		// Basic info is selected first, and its parameter panel is shown to match.
		optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());

		this.thpropPanel.setBorderTitle(MessagesBundle.getMessage(
			"Other_properties"));
		// Only the remaining parts of the properties panel stay enabled, which setTheme fills with
		// the theme decorator parameters.
		this.thpropPanel.enableGeneralPanel(false);
		this.thpropPanel.enableWorkspacePanel(false);
		this.thpropPanel.enableSvgPanel(false);
	}

	public void beginNewTheme() {

	}

	/**
	 * If no theme model is found, the method returns without changing anything in the editor.
	 */
	public void setTheme(String dataSrc, String themeName) {
		GeometryThemeDefinition _theme = null;
		ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
		if (tmodel == null) 
			return;

		_theme = new GeometryThemeDefinition(tmodel.baseTable, tmodel. 
			geometryColumn);

		if (tmodel.stylingRules != null)
			_theme.setDefinition(tmodel.stylingRules);
		
		if (tmodel.name != null)
			setThemeName(tmodel.name);
		
		if (tmodel.description != null)
			setThemeDescription(tmodel.description);		

		infoPanel.setBaseTable(tmodel.baseTable);
		infoPanel.setGeometryColumn(tmodel.geometryColumn);

		// The rule list starts with "" and "*", and the label list with "", "'dummy'" and "*";
		// attribute names are appended to both. For attributes NAME and POP, the rule list is ["",
		// "*", NAME, POP] and the label list is ["", "'dummy'", "*", NAME, POP].
		ArrayList ruleColumns = new ArrayList();
		ruleColumns.add("");
		ruleColumns.add("*");

		ArrayList labelColumns = new ArrayList();
		labelColumns.add("");
		labelColumns.add("'dummy'");
		labelColumns.add("*");

		ArrayList attrNames = new ArrayList();
		String[] attrnames = Methods.getNonComplexAttributeNames(dataSrc, 
			tmodel.baseTable, true);
		// When the attribute lookup returns null, the rules panel keeps its previous combo values,
		// data source, base table and attributes, and attributeNames keeps its previous value.
		if (attrnames != null) {
			for (int i = 0; i < attrnames.length; i++) {
				ruleColumns.add(attrnames[i]);
				labelColumns.add(attrnames[i]);
				attrNames.add(attrnames[i]);
			}
	
			rulesPanel.getStylingRulesPanel().setRuleComboBoxValues(ruleColumns);
			rulesPanel.getStylingRulesPanel().setLabelComboBoxValues(labelColumns);
			rulesPanel.getStylingRulesPanel().setDataSource(dataSrc);
			rulesPanel.getStylingRulesPanel().setUserName(this.userName);
			rulesPanel.getStylingRulesPanel().setBaseTable(_theme.getBaseTable());
			rulesPanel.getStylingRulesPanel().setAttributeNames(attrNames);
			attributeNames = attrnames;
		}

		if (_theme != null) {
			// The SRID is read from the table's spatial column and stored on the definition;
			// getCurrentThemeObject later carries it over into the rebuilt definition.
			int srid = Methods.getTableSrid(dataSrc, _theme.getBaseTable(),
					_theme.getSpatialColumn());
			_theme.setSrid(srid);
		}			
		
		this.dataSource = dataSrc;
		advPanel.setDataSource(this.dataSource);

		// The loaded theme's name is then locked, so this path edits an existing theme rather than
		// renaming it.
		setTheme(themeName, _theme);
		setThemeNameEditable(false);		
	}

	public void setTheme(String name, ThemeDefinition mdef) {
		// The cast throws ClassCastException for any definition that is not a geometry theme
		// definition.
		this.themeDef = (GeometryThemeDefinition) mdef;		

		String[][] info = (String[][])null;
		String[] infoCol = themeDef.getIdentifiableColumns();
		// Pairs each identifiable column with its display name into rows of {column, name};
		// infoName must be at least as long as infoCol. For example, columns [A, B] and names [Na,
		// Nb] give [[A, Na], [B, Nb]]. With no columns, info stays null.
		if (infoCol != null && infoCol.length > 0) {
			info = new String[infoCol.length][];
			String[] infoName = themeDef.getIdentifiableNames();
			for (int i = 0; i < infoCol.length; i++) {
				String[] ic = {infoCol[i], infoName[i]};
				info[i] = ic;
			}
		}

		this.advPanel.getAdvancedPanel().setProperties(themeDef.getKeyColumn(),
		   themeDef.getCacheMode(),
		   themeDef.getTableAlias(), themeDef.getHighlightStyleName(), 
				themeDef.getFetchSize(),
		   themeDef.getResourceClassName(), info);
		this.advPanel.getAdvancedPanel().setTableAttributes(attributeNames);

		rulesPanel.getStylingRulesPanel().getStylingRuleModel().
			loadRuleData(themeDef);
		this.ctagsPanel.setCustomTags(themeDef.getCustomTagValues()); 
		// Only the decorator parameters reach the properties panel, carried in an otherwise empty
		// map theme definition.
		MapThemeDefinition td = new MapThemeDefinition();
		td.setThemeDecorator(themeDef.getThemeDecoratorParameters());
		this.thpropPanel.setMapThemeDef(td);
	}

	/**
	 * Returns null and leaves themeDef unchanged when the rule model yields no definition.
	 * Otherwise the rebuilt definition replaces themeDef immediately, even if it is never saved.
	 */
	public ThemeDefinition getCurrentThemeObject() {
		GeometryThemeDefinition oldtheme = this.themeDef;		
		GeometryThemeDefinition newtheme = (GeometryThemeDefinition)
    	rulesPanel.getStylingRulesPanel().getStylingRuleModel().
    	getThemeRules("GEOMETRY");

		if (newtheme != null) {
			themeDef = newtheme;

			themeDef.setName(getThemeName());
			themeDef.setDescription(getThemeDescription());
			themeDef.setBaseTable(infoPanel.getBaseTable());
			themeDef.setSpatialColumn(infoPanel.getGeometryColumn());
			// Of the values copied from the old definition, all except the SRID are overwritten
			// below from the advanced panel. The SRID is therefore the only one that survives.
			if (oldtheme != null) {
				themeDef.setKeyColumn(oldtheme.getKeyColumn());
				themeDef.setCacheMode(oldtheme.getCacheMode());
				themeDef.setTableAlias(oldtheme.getTableAlias());
				themeDef.setIdentifiableColumns(oldtheme.getIdentifiableColumns());
				themeDef.setIdentifiableNames(oldtheme.getIdentifiableNames());
				themeDef.setSrid(oldtheme.getSrid());
				themeDef.setFetchSize(oldtheme.getFetchSize());
			}
			oldtheme = null;			

	// get HighLightStyleName, keyColumn, cacheMode, tableAlias,
	// identifiableColumns, identifiableNames:
			VectorThemeAdvancedPanel vp = advPanel.getAdvancedPanel();
			themeDef.setCacheMode(vp.getCachingMode());
			themeDef.setKeyColumn(vp.getKeyColumn());
			themeDef.setTableAlias(vp.getTableAlias());
			themeDef.setHighlightStyleName(vp.getHighlightStyle());
			themeDef.setFetchSize(vp.getFetchSize());
			themeDef.setResourceClassName(vp.getResourceClassName());
			// Splits the {column, name} rows back into parallel arrays. A null or empty table
			// clears both arrays on the definition.
			String[][] infoCols = vp.getInfoColumns();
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
// get custom tags & theme properties
			this.themeDef.setCustomTags(this.ctagsPanel.getCustomTags());
			themeDef.setThemeDecoratorParameters(this.thpropPanel.getMapThemeDef().getThemeDecorator());
			return themeDef;
		}
		else
			return null;		
	}

	public boolean isModified() {
		// True as soon as the editor itself, any option panel or any parameter panel reports a
		// change.
		if (!super.isModified() && !baseinfoOpPanel.isModified()
				&& !rulesOpPanel.isModified() && !advOpPanel.isModified()		
				&& !this.infoPanel.isModified() && !this.rulesPanel.isModified()
				&& !this.advPanel.isModified() && !this.ctagsPanel.isModified()
				&& !this.thpropPanel.isModified())
			return false;
		return true;
	}

	public void setModified(boolean value) {
		super.setModified(value);
		baseinfoOpPanel.setModified(value);
		rulesOpPanel.setModified(value);
		advOpPanel.setModified(value);
		this.infoPanel.setModified(value);
		this.rulesPanel.setModified(value);
		this.advPanel.setModified(value);
		this.ctagsPanel.setModified(value);
		this.thpropPanel.setModified(value);		
	}

	/**
	 * The definition is rebuilt before the modified check, so themeDef reflects the panels even
	 * when nothing is written. The result is false if there are no rules, nothing has changed, or
	 * the write fails. Only a successful write clears the modified flags, so after a failure a
	 * later call can retry.
	 */
	public boolean updateDB() {
		boolean update = false;

		if (getCurrentThemeObject() == null)
			return false;
		if (!isModified())
			return false;

		update = Methods.updateTheme(dataSource, getThemeName(), 
				getThemeDescription(), themeDef.getBaseTable(), 
				themeDef.getSpatialColumn(), themeDef.getDefinition());

		if (update) {
			log.info("Write of "+ this.getThemeName() + " definition was successful.");
			setModified(false);
		}
		else
			log.info("Write of "+ this.getThemeName() + " definition was not successful.");
		
		return update;
	}
	
	public void addChangeListener(ChangeListener c) {
		// A null listener is ignored. A non-null one is attached to every panel and to the
		// superclass, so a change anywhere in the editor reaches it.
		if (c != null) {
			this.baseinfoOpPanel.addChangeListener(c);
			this.rulesOpPanel.addChangeListener(c);
			this.advOpPanel.addChangeListener(c);
			this.infoPanel.addChangeListener(c);
			this.rulesPanel.addChangeListener(c);
			this.advPanel.addChangeListener(c);
			this.ctagsPanel.addChangeListener(c);
			this.thpropPanel.addChangeListener(c);
			super.addChangeListener(c);
		}
	}

	/**
	 * Removes every listener from every panel and the superclass, not only those added through
	 * addChangeListener.
	 */
	public void removeChangeListeners() {
		baseinfoOpPanel.removeChangeListeners();
		rulesOpPanel.removeChangeListeners();
		advOpPanel.removeChangeListeners();
		this.infoPanel.removeChangeListeners();
		this.rulesPanel.removeChangeListeners();
		this.advPanel.removeChangeListeners();
		this.ctagsPanel.removeChangeListeners();
		this.thpropPanel.removeChangeListeners();
		super.removeChangeListeners();
	}
}
