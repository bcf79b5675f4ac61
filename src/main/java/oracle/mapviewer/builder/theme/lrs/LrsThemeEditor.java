/*
 * Edits an LRS theme through five labeled option panels (basic info, styling rules, advanced,
 * other properties, custom tags), each wrapping one parameter panel inside the inherited attribute
 * panel. Loading starts at setTheme(dataSrc, themeName), which builds an LRSThemeDefinition from
 * the stored theme model and hands it to setTheme(name, def) to fill the panels.
 * getCurrentThemeObject copies panel values back into that same definition, and updateDB writes it
 * out. The dataSource field is assigned only by the data-source overload of setTheme, yet the
 * other setTheme and updateDB read it, so that overload should run first. Modified flags and
 * change listeners are fanned out to the panels and the superclass.
 */
package oracle.mapviewer.builder.theme.lrs;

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
import oracle.mapviewer.builder.theme.definition.LRSThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.geometry.StylingRulesParameterPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

public class LrsThemeEditor extends SimpleThemeEditor implements
		ThemeEditor 
{
	/**
	 * Used only by updateDB to log whether the write succeeded.
	 */
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	/**
	 * Taken from the superclass in jbInit; every option panel is added to it.
	 */
	private AttributePanel optionsPanel = null;
	/**
	 * "Basic Info" is also the string jbInit passes to selectOptionPanel, while setText later
	 * replaces the shown label with a localized message.
	 */
	private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel("Basic Info");
	private LabelOptionPanel rulesOpPanel = new LabelOptionPanel("Styling Rules");
	private LabelOptionPanel advOpPanel = new LabelOptionPanel("Advanced");
	private LabelOptionPanel otherOpPanel = new LabelOptionPanel("Other Properties");
	private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");

	private LrsInfoParameterPanel infoPanel = new LrsInfoParameterPanel();
	private StylingRulesParameterPanel rulesPanel = new StylingRulesParameterPanel();
	private LrsAdvancedPanel advPanel = new LrsAdvancedPanel();
	
	private CustomTagsParameterPanel ctagsPanel = new CustomTagsParameterPanel();
	private MapThemePropEditPanel1 thpropPanel = new MapThemePropEditPanel1();
	
	/**
	 * The definition being edited: replaced by setTheme(name, def), created on demand by
	 * getCurrentThemeObject, and changed in place rather than copied.
	 */
	LRSThemeDefinition themeDef = null;
	String dataSource = null;
	/**
	 * Holds the merged base and join column list from the last setTheme call that found at least
	 * one column.
	 */
	String[] attributeNames = null;
	
	StyleManager styManager = null;
	String userName = null;
	
	/**
	 * The style manager and user name go to the styling rules panel before the layout is built. An
	 * exception from jbInit is printed and not rethrown, so construction still completes.
	 */
	public LrsThemeEditor(StyleManager stymgr, String user)
	{
		styManager = stymgr;
		userName = user;
		rulesPanel.getStylingRulesPanel().setStyleManager(stymgr);
		rulesPanel.getStylingRulesPanel().setUserName(user);
		 
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each option panel gets a localized label and one parameter panel, then joins the attribute
	 * panel. Afterwards basic info is selected and its parameter panel shown. The other-properties
	 * panel has its general, workspace and SVG sections disabled.
	 */
	private void jbInit() throws Exception
	{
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
	

	/**
	 * Does nothing, so no panel or field is reset here.
	 */
	public void beginNewTheme()
	{

	}


	/**
	 * Returns without changing anything if no theme model exists for this data source and name.
	 * The SRID is looked up from the base table and geometry column. Name and description
	 * overwrite the editor's values only when non-null.
	 */
	public void setTheme(String dataSrc, String themeName)
    {
		LRSThemeDefinition _theme = null;
		ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
		if(tmodel == null)
			return;

		// create a theme definition from the theme model
		_theme = new LRSThemeDefinition(tmodel.baseTable,
				tmodel.geometryColumn);
		if (tmodel.stylingRules != null)
			_theme.setDefinition(tmodel.stylingRules);

		if(_theme != null)
		{
			int srid = Methods.getTableSrid(dataSrc, _theme.getBaseTable(),_theme.getSpatialColumn());
			_theme.setSrid(srid);
		}

		if(tmodel.name != null)
			setThemeName(tmodel.name);
		if(tmodel.description != null)
			setThemeDescription(tmodel.description);

		infoPanel.setBaseTable(tmodel.baseTable);
		infoPanel.setGeometryColumn(tmodel.geometryColumn);
		
		advPanel.setDataSource(dataSrc);
		dataSource = dataSrc;
		
		// Passes the requested themeName, not tmodel.name, so the definition is named as
		// requested. The name field then becomes read-only.
		setTheme(themeName, _theme);
		this.setThemeNameEditable(false);
    }
	
	/**
	 * mdef must be an LRSThemeDefinition or the cast throws; a null stores null and returns. The
	 * modified state is saved first and restored at the end, so loading does not count as a user
	 * edit.
	 */
	public void setTheme(String name, ThemeDefinition mdef)
	{
		themeDef = (LRSThemeDefinition) mdef;
		if(themeDef == null)
			return;

		boolean oldModified = isModified();
		String[] bstbAttrs = null;
		String[] jtbAttrs = null;
		
		themeDef.setName(name);
		infoPanel.setBaseTable(themeDef.getBaseTable());
	    infoPanel.setGeometryColumn(themeDef.getSpatialColumn());
		if(themeDef.getBaseTable() != null)
		{
			// The base table's simple columns feed the base-link combo and, further down, the
			// merged attribute list.
			bstbAttrs = Methods.getNonComplexAttributeNames(dataSource, themeDef.getBaseTable(), false);
			infoPanel.setBaseTableColumns(bstbAttrs);
			infoPanel.setBaseTableLinkColumn(themeDef.getLRSTableLink());
		}

		infoPanel.setJoinTable(themeDef.getJoinTable());
		if(themeDef.getJoinTable() != null)
		{
			jtbAttrs = Methods.getNonComplexAttributeNames(dataSource, themeDef.getJoinTable(), false);
			infoPanel.setJoinTableColumns(jtbAttrs);
			infoPanel.setJoinTableLinkColumn(themeDef.getJoinTableLink());
			// All three measure choices are offered from the join table's columns.
			infoPanel.setMeasureColumns(jtbAttrs);
			infoPanel.setFromMeasureColumns(jtbAttrs);
			infoPanel.setToMeasureColumns(jtbAttrs);
			
			String startMeasure = themeDef.getStartMeasure();
			String endMeasure = themeDef.getEndMeasure();
			String measure = themeDef.getMeasure();
			
			// Two measure columns are used only when both are set and differ ignoring case. For
			// example, start "M1" and end "m1" fall to the else branch with type 0, and all three
			// combos then show getMeasure().
			if(startMeasure != null && endMeasure != null && 
					startMeasure.equalsIgnoreCase(endMeasure) == false)
			{
				infoPanel.setMeasureColumn(startMeasure);
				infoPanel.setFromMeasureColumn(startMeasure);
				infoPanel.setToMeasureColumn(endMeasure);
				// distinct start and end measures
				infoPanel.setFeatureType(1);
			}
			else 
			{
				infoPanel.setMeasureColumn(measure);
				infoPanel.setFromMeasureColumn(measure);
				infoPanel.setToMeasureColumn(measure);
				// single measure
				infoPanel.setFeatureType(0);
			}
		}
	    
	    // Merges base columns, then join columns not already present (case-sensitive match). Base
	    // {ID, NAME} plus join {ID, MEAS} gives {ID, NAME, MEAS}.
	    ArrayList<String> attrs = new ArrayList<String>();
	    String[] attrNames = null;

	    
	    if(bstbAttrs != null)
	    {
		    for (int i = 0; i < bstbAttrs.length; i++)
			    attrs.add(bstbAttrs[i]);
	    }
	    
	    if(jtbAttrs != null)
	    {
		    for (int i = 0; i < jtbAttrs.length; i++)
		    {
		    	if(!attrs.contains(jtbAttrs[i]))
				    attrs.add(jtbAttrs[i]);
		    }
	    }
	    
        // With no columns, attrNames stays null: the rule panel keeps its old values, while the
        // key column and advanced panels receive null.
        if (attrs.size() > 0) 
        	attrNames = attrs.toArray(new String[attrs.size()]);
        if (attrNames != null) 
        {
        	rulesPanel.getStylingRulesPanel().setRuleComboBoxValues(attrs);
        	rulesPanel.getStylingRulesPanel().setLabelComboBoxValues(attrs);
        	rulesPanel.getStylingRulesPanel().setDataSource(dataSource);
        	rulesPanel.getStylingRulesPanel().setUserName(userName);

        	rulesPanel.getStylingRulesPanel().setBaseTable(themeDef.getBaseTable());
        	rulesPanel.getStylingRulesPanel().setAttributeNames(attrs);
        	attributeNames = attrNames;
        }

		infoPanel.setKeyColumns(attrNames);
		infoPanel.setKeyColumn(themeDef.getKeyColumn());
		
		rulesPanel.getStylingRulesPanel().getStylingRuleModel().loadRuleData(themeDef);
		rulesPanel.getStylingRulesPanel().setThemeType("LRS");
		
		advPanel.setAttributeColumns(attrNames);
		
		String[][] info = (String[][]) null;
		String[] infoCol = themeDef.getIdentifiableColumns();
		
		// Each row pairs column i with identifiable name i, so the names array is indexed by the
		// same position as the columns.
		if(infoCol != null && infoCol.length > 0)
		{
			info = new String[infoCol.length][];
			String[] infoName = themeDef.getIdentifiableNames();
			for(int i = 0 ; i < infoCol.length; i++)
			{
				String[] ic = {infoCol[i],infoName[i]};
				info[i] = ic;
			}
		}
		advPanel.setInfoColumns(info);
		
		ctagsPanel.setCustomTags(themeDef.getCustomTagValues());
		// A fresh MapThemeDefinition carries only the decorator parameters into the
		// other-properties panel.
		MapThemeDefinition td = new MapThemeDefinition();
	    
		td.setThemeDecorator(themeDef.getThemeDecoratorParameters());
		thpropPanel.setMapThemeDef(td);
		
		setModified(oldModified);
	}
	
	/**
	 * Copies every panel back into themeDef and returns it. If nothing was loaded, a new
	 * definition is built from the panel's base table and geometry column. A definition passed to
	 * setTheme is thus changed in place.
	 */
	public ThemeDefinition getCurrentThemeObject()
	{
		if(themeDef == null)
			themeDef =  new LRSThemeDefinition(infoPanel.getBaseTable(),  infoPanel.getGeometryColumn());
			
		themeDef.setBaseTable(infoPanel.getBaseTable());
		themeDef.setSpatialColumn( infoPanel.getGeometryColumn());
	
		themeDef.setLRSTableLink( infoPanel.getBaseTableLinkColumn());
		themeDef.setJoinTable( infoPanel.getJoinTable());
		themeDef.setJoinTableLink(infoPanel.getJoinTableLinkColumn());
		
		String startMeasure = infoPanel.getFromMeasureColumn();
		String endMeasure = infoPanel.getToMeasureColumn(); 
		String measure = infoPanel.getMeasureColumn();
	
		// feature type 0: single measure column
		if(infoPanel.getFeatureType() == 0)
		{
			themeDef.setStartMeasure(measure);
			themeDef.setEndMeasure(measure);
			themeDef.setMeasure(measure);
		}
		else 
		{
			themeDef.setStartMeasure(startMeasure);
			themeDef.setEndMeasure(endMeasure);
			themeDef.setMeasure(null);
		}
		themeDef.setKeyColumn(infoPanel.getKeyColumn());
		
		StylingRule[] rules = rulesPanel.getStylingRulesPanel().getStylingRuleModel().getStylingRules();
		themeDef.setStylingRules(rules);
		
		// Splits the two-column rows back into parallel column and name arrays; a null or empty
		// table clears both.
		String[][] infoCols = advPanel.getInfoColumns();
		if(infoCols != null && infoCols.length > 0)
		{
		    String[] ic = new String[infoCols.length];
		    String[] in = new String[infoCols.length];

		    for(int i = 0; i < ic.length; i++)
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
	
		themeDef.setCustomTags(ctagsPanel.getCustomTags());
		themeDef.setThemeDecoratorParameters(thpropPanel.getMapThemeDef().getThemeDecorator());
		
		return themeDef;
	}

	public boolean isModified()
	{
		// True if the superclass or any of the listed panels reports a change.
		if(super.isModified() || baseinfoOpPanel.isModified() || 
				rulesOpPanel.isModified() || rulesPanel.isModified() ||
				infoPanel.isModified() || 
				advOpPanel.isModified() || advPanel.isModified() ||
				ctagsPanel.isModified() || 
				thpropPanel.isModified())
			return true;
		return false;
	}

	/**
	 * Clears or sets the flag on the superclass and each panel together, as setTheme and updateDB
	 * need.
	 */
	public void setModified(boolean value)
	{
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
	 * Returns false without writing when nothing is modified. The theme name, description, base
	 * table, spatial column and definition text are sent. Success clears all modified flags, so an
	 * immediate second call returns false.
	 */
	public boolean updateDB()
	{
		themeDef = (LRSThemeDefinition) getCurrentThemeObject();
		if(themeDef == null)
			return false;
		if(isModified() == false)
			return false;
		
		boolean update = Methods.updateTheme(dataSource, getThemeName(), getThemeDescription(), 
				themeDef.getBaseTable(), themeDef.getSpatialColumn(), themeDef.getDefinition());
		if (update) 
		{
			log.info("Write of " + getThemeName()+ " definition was successful.");
			this.setModified(false);
		} 
		else
			log.info("Write of " + getThemeName() +" definition was not successful.");
		return update;
	}
	
	/**
	 * A null listener is ignored; otherwise the same listener is registered on each panel and on
	 * the superclass.
	 */
	public void addChangeListener(ChangeListener c) 
	{
		if(c != null)
		{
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
	 * Removes all listeners from the same panels that addChangeListener registers on, then from
	 * the superclass.
	 */
	public void removeChangeListeners() 
	{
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
