/*
 * An editor for topology map themes that places five option panels inside the inherited attribute
 * panel. setTheme(dataSrc, themeName) loads the theme model, builds a TopologyThemeDefinition,
 * fills the info panel and the rule and label column choices, looks up the SRID, and then calls
 * setTheme(name, def) to fill the advanced, rules, custom tags and decorator panels.
 * getCurrentThemeObject later rebuilds the definition from the styling-rule model and the panels.
 * updateDB writes it back with the dataSource stored by the first setTheme, so that method must
 * run first. Modified-state and change-listener calls are passed to every sub-panel and to the
 * superclass.
 */
package oracle.mapviewer.builder.theme.topology;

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
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.theme.geometry.GeometryAdvancedParameterPanel;
import oracle.mapviewer.builder.theme.geometry.StylingRulesParameterPanel;
import oracle.mapviewer.builder.theme.geometry.VectorThemeAdvancedPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;

public class TopologyThemeEditor extends SimpleThemeEditor implements ThemeEditor {
	/**
	 * Used only to log whether updateDB's write succeeded.
	 */
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	private AttributePanel optionsPanel = null;

	/**
	 * The string given to this constructor is the same one later passed to selectOptionPanel to
	 * open this panel first.
	 */
	private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel("Basic Info");
	private LabelOptionPanel rulesOpPanel = new LabelOptionPanel("Styling Rules");
	private LabelOptionPanel advOpPanel = new LabelOptionPanel("Advanced");
	private LabelOptionPanel otherOpPanel = new LabelOptionPanel("Other Properties");
	private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");
	private TopologyInfoParameterPanel infoPanel = new TopologyInfoParameterPanel();
	private StylingRulesParameterPanel rulesPanel = new StylingRulesParameterPanel();
	private GeometryAdvancedParameterPanel advPanel = new GeometryAdvancedParameterPanel(null);
	private CustomTagsParameterPanel ctagsPanel = new CustomTagsParameterPanel();
	private MapThemePropEditPanel1 thpropPanel = new MapThemePropEditPanel1();
	/**
	 * The definition being edited. getCurrentThemeObject replaces it each time the rule model
	 * returns rules.
	 */
	TopologyThemeDefinition themeDef = null;
	String dataSource = null;
	StyleManager styManager = null;
	String userName = null;

	/**
	 * Assigned only when attribute lookup returns a non-null array. Otherwise it keeps the
	 * previous load's value, or null, and is then given to the advanced panel.
	 */
	String[] attributeNames = null;

	/**
	 * Sets the style manager and user on the styling-rules panel and limits it to a single rule
	 * before jbInit lays out the option panels.
	 */
	public TopologyThemeEditor(StyleManager stymgr, String user) {
		super();
		styManager = stymgr;
		userName = user;
		rulesPanel.getStylingRulesPanel().setStyleManager(stymgr);
		rulesPanel.getStylingRulesPanel().setUserName(user);
		rulesPanel.getStylingRulesPanel().allowMultipleRules(false);

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the option panels in display order: basic info, styling rules, advanced, other
	 * properties and custom tags. It selects basic info and shows its parameter panel, and turns
	 * off the general, workspace and SVG sections of the properties panel.
	 */
	private void jbInit() throws Exception {
		optionsPanel = this.getAttributePanel();

		baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
		baseinfoOpPanel.addParameterPanel(infoPanel);
		optionsPanel.addOptionPanel(baseinfoOpPanel);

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

		optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
		optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());

		thpropPanel.setBorderTitle(MessagesBundle.getMessage("Other_properties"));
		thpropPanel.enableGeneralPanel(false);
		thpropPanel.enableWorkspacePanel(false);
		thpropPanel.enableSvgPanel(false);
	}

	public void beginNewTheme() {
	}

	/**
	 * If no theme model is found, the method returns early and leaves every panel and field
	 * unchanged.
	 */
	public void setTheme(String dataSrc, String themeName) {
		TopologyThemeDefinition _theme = null;
		ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
		if (tmodel == null) {
			return;
		}
		// The topology name, view and view column shown below are read from _theme after
		// setDefinition has run with the model's styling rules.
		_theme = new TopologyThemeDefinition(tmodel.baseTable, tmodel.geometryColumn);
		if (tmodel.stylingRules != null) {
			_theme.setDefinition(tmodel.stylingRules);
		}
		if (tmodel.name != null) {
			setThemeName(tmodel.name);
		}
		if (tmodel.description != null) {
			setThemeDescription(tmodel.description);
		}

		infoPanel.setBaseTable(tmodel.baseTable);
		infoPanel.setTopologyColumn(tmodel.geometryColumn);
		if (_theme.getTopologyName() != null) {
			infoPanel.setTopologyName(_theme.getTopologyName());
		} else {
			infoPanel.setTopologyName("");
		}
		// The view replaces the base table only when both the view and the view column are
		// non-blank after trimming. For example, view " V1 " with column "C" makes the attribute
		// lookup and rule panel use "V1". Otherwise the view rows are hidden and the base table is
		// used.
		String basetable = tmodel.baseTable;
		if (_theme.getView() != null && _theme.getView().trim().length() > 0 && _theme.getViewColumn() != null
				&& _theme.getViewColumn().trim().length() > 0) {
			basetable = _theme.getView().trim();
			infoPanel.setViewName(basetable);
			infoPanel.setViewColumnName(_theme.getViewColumn().trim());
			infoPanel.setVisibleViewParameters(true);
		} else {
			infoPanel.setVisibleViewParameters(false);
		}
		// Both choice lists start with fixed entries and then get the attributes in lookup order.
		// For attributes [A, B], the rule list is ["", "*", "A", "B"] and the label list is ["",
		// "'dummy'", "*", "A", "B"].
		ArrayList ruleColumns = new ArrayList();
		ruleColumns.add("");
		ruleColumns.add("*");
		ArrayList labelColumns = new ArrayList();
		labelColumns.add("");
		labelColumns.add("\'dummy\'");
		labelColumns.add("*");

		ArrayList attrNames = new ArrayList();
		String[] attrnames = Methods.getNonComplexAttributeNames(dataSrc, basetable, false);
		// When attribute lookup returns null, the rules panel is not set up again and keeps the
		// choices, data source, user and base table from earlier.
		if (attrnames != null) {
			for (int i = 0; i < attrnames.length; i++) {
				ruleColumns.add(attrnames[i]);
				labelColumns.add(attrnames[i]);
				attrNames.add(attrnames[i]);
			}
			rulesPanel.getStylingRulesPanel().setRuleComboBoxValues(ruleColumns);
			rulesPanel.getStylingRulesPanel().setLabelComboBoxValues(labelColumns);
			rulesPanel.getStylingRulesPanel().setDataSource(dataSrc);
			rulesPanel.getStylingRulesPanel().setUserName(userName);
			rulesPanel.getStylingRulesPanel().setBaseTable(basetable);
			rulesPanel.getStylingRulesPanel().setAttributeNames(attrNames);
			attributeNames = attrnames;
		}

		if (_theme != null) {
			// The SRID is looked up from the definition's base table and spatial column, not from
			// the view.
			int srid = Methods.getTableSrid(dataSrc, _theme.getBaseTable(), _theme.getSpatialColumn());
			_theme.setSrid(srid);
		}

		// Stored here because updateDB writes to this data source.
		dataSource = dataSrc;
		advPanel.setDataSource(dataSource);
		setTheme(themeName, (ThemeDefinition) _theme);
		setThemeNameEditable(false);
	}

	/**
	 * mdef must be a TopologyThemeDefinition, or the cast throws ClassCastException.
	 */
	public void setTheme(String name, ThemeDefinition mdef) {
		themeDef = (TopologyThemeDefinition) mdef;

		// Pairs each identifiable column with the name at the same index. For example, columns
		// [ID, NM] and names [Id, Name] give [[ID, Id], [NM, Name]]. The names array needs at
		// least as many entries as the columns array. With no columns, info stays null.
		String[][] info = (String[][]) null;
		String[] infoCol = themeDef.getIdentifiableColumns();
		if (infoCol != null && infoCol.length > 0) {
			info = new String[infoCol.length][];
			String[] infoName = themeDef.getIdentifiableNames();
			for (int i = 0; i < infoCol.length; i++) {
				String[] ic = { infoCol[i], infoName[i] };
				info[i] = ic;
			}
		}

		advPanel.getAdvancedPanel().setProperties(themeDef.getKeyColumn(), themeDef.getCacheMode(),
				themeDef.getTableAlias(), themeDef.getHighlightStyleName(), themeDef.getFetchSize(),
				themeDef.getResourceClassName(), info);

		advPanel.getAdvancedPanel().setTableAttributes(attributeNames);
		rulesPanel.getStylingRulesPanel().getStylingRuleModel().loadRuleData(themeDef);

		ctagsPanel.setCustomTags(themeDef.getCustomTagValues());

		// A fresh MapThemeDefinition that carries only the decorator parameters is what the
		// properties panel receives.
		MapThemeDefinition td = new MapThemeDefinition();
		td.setThemeDecorator(themeDef.getThemeDecoratorParameters());
		thpropPanel.setMapThemeDef(td);
	}

	/**
	 * Returns null, leaving themeDef as it was, when the rule model gives no "TOPOLOGY" rules.
	 * Otherwise themeDef becomes the new object. Cache mode, key column, table alias and fetch
	 * size are first copied from the old definition and then overwritten by the advanced panel.
	 * SRID and view parameters come only from the old definition.
	 */
	public ThemeDefinition getCurrentThemeObject() {
		TopologyThemeDefinition oldtheme = themeDef;
		TopologyThemeDefinition newtheme = (TopologyThemeDefinition) rulesPanel.getStylingRulesPanel()
				.getStylingRuleModel().getThemeRules("TOPOLOGY");
		if (newtheme != null) {
			themeDef = newtheme;
			themeDef.setName(this.getThemeName());
			themeDef.setDescription(this.getThemeDescription());

			themeDef.setBaseTable(infoPanel.getBaseTable());
			themeDef.setSpatialColumn(infoPanel.getTopologyColumn());
			themeDef.setTopologyName(infoPanel.getTopologyName());

			if (oldtheme != null) {
				themeDef.setKeyColumn(oldtheme.getKeyColumn());
				themeDef.setCacheMode(oldtheme.getCacheMode());
				themeDef.setTableAlias(oldtheme.getTableAlias());
				themeDef.setIdentifiableColumns(oldtheme.getIdentifiableColumns());
				themeDef.setIdentifiableNames(oldtheme.getIdentifiableNames());
				themeDef.setSrid(oldtheme.getSrid());
				themeDef.setViewParameters(oldtheme.getView(), oldtheme.getViewColumn());
				themeDef.setFetchSize(oldtheme.getFetchSize());
			}
			oldtheme = null;
			VectorThemeAdvancedPanel vp = advPanel.getAdvancedPanel();
			themeDef.setCacheMode(vp.getCachingMode());
			themeDef.setKeyColumn(vp.getKeyColumn());
			themeDef.setTableAlias(vp.getTableAlias());
			themeDef.setHighlightStyleName(vp.getHighlightStyle());
			themeDef.setFetchSize(vp.getFetchSize());

			String[][] infoCols = vp.getInfoColumns();

			// Splits the advanced panel's rows back into parallel arrays, so [[ID, Id]] gives
			// columns [ID] and names [Id]. A null or empty result sets both to null.
			if (infoCols != null && infoCols.length > 0) {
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
			themeDef.setThemeDecoratorParameters(thpropPanel.getMapThemeDef().getThemeDecorator());

			return themeDef;
		}
		return null;
	}

	/**
	 * True if the superclass or any of the eight tracked sub-panels reports a change.
	 */
	public boolean isModified() {
		if (!super.isModified() && !baseinfoOpPanel.isModified() && !rulesOpPanel.isModified()
				&& !advOpPanel.isModified() && !infoPanel.isModified() && !rulesPanel.isModified()
				&& !advPanel.isModified() && !ctagsPanel.isModified() && !thpropPanel.isModified()) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the same value on the superclass and on every panel that isModified checks.
	 */
	public void setModified(boolean value) {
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
	 * Returns false both when there are no rules and when nothing changed; neither case writes
	 * anything. With rules, themeDef is still replaced first.
	 */
	public boolean updateDB() {
		if (getCurrentThemeObject() == null) {
			return false;
		}
		if (!isModified()) {
			return false;
		}
		// Only the name, description, base table, spatial column and definition text are passed to
		// the write.
		boolean update = Methods.updateTheme(dataSource, getThemeName(), getThemeDescription(), themeDef.getBaseTable(),
				themeDef.getSpatialColumn(), themeDef.getDefinition());
		if (update) {
			log.info("Write of " + getThemeName() + " definition was successful.");
			// After a successful write, every modified flag is cleared, so isModified stays false
			// until the next edit.
			setModified(false);
		} else {
			log.info("Write of " + getThemeName() + " definition was not successful.");
		}
		return update;
	}

	/**
	 * A null listener is ignored. Any other listener is added to every sub-panel and to the
	 * superclass, so a change in any part of the editor reaches it.
	 */
	public void addChangeListener(ChangeListener c) {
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
	 * Removes listeners from the same panels that addChangeListener registers with.
	 */
	public void removeChangeListeners() {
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
}
