/*
 * Edits a network theme through a set of option panels for basic info, links, nodes, paths, other
 * properties and custom tags, all registered with the inherited attribute panel. setTheme(dataSrc,
 * name) loads the theme model, seeds the path list and SRID, then setTheme(name, def) stores the
 * definition and fillEditorParameters copies it into the panels. getCurrentThemeObject goes the
 * other way, building a fresh definition with a single styling rule from the panel values.
 * updateDB writes that definition back when anything is modified. Modification flags and change
 * listeners are passed on to every child panel as well as the inherited editor.
 */
package oracle.mapviewer.builder.theme.network;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.basemap.MapThemePropEditPanel1;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

public class NetworkThemeEditor extends SimpleThemeEditor implements ThemeEditor 
{
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
	private AttributePanel optionsPanel = null;
	private LabelOptionPanel baseinfoPanel = new LabelOptionPanel("Basic Info");
	private CheckBoxOptionPanel linksPanel = new CheckBoxOptionPanel("Links");
	private CheckBoxOptionPanel nodesPanel = new CheckBoxOptionPanel("Nodes");
	private CheckBoxOptionPanel pathsPanel = new CheckBoxOptionPanel("Paths");
	private LabelOptionPanel otherOpPanel = new LabelOptionPanel("Other Properties");
	private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");
	private NetworkInfoParameterPanel netInfoPanel = new NetworkInfoParameterPanel();

	private MapThemePropEditPanel1 thpropPanel = new MapThemePropEditPanel1();

	/**
	 * Built in the constructor because they need the style manager and user name; jbInit runs
	 * after that, so it adds these panels rather than nulls.
	 */
	private NetworkLinkParameterPanel netLinkPanel = null;
	private NetworkNodeParameterPanel netNodePanel = null;
	private NetworkPathParameterPanel netPathPanel = null;
	private CustomTagsParameterPanel ctagsPanel = new CustomTagsParameterPanel();

	/**
	 * Holds the definition last loaded or built; getCurrentThemeObject and updateDB overwrite it
	 * each time they run.
	 */
	NetworkThemeDefinition themeDef = null;
  /**
   * Set only by setTheme(String, String); updateDB passes it to the theme write, so a definition
   * set through setTheme(String, ThemeDefinition) alone is written with whatever value was there
   * before, possibly null.
   */
  String dataSource = null;

	/**
	 * SRID read from the base table on load and copied into each rebuilt definition, since no
	 * panel edits it.
	 */
	private int themeSrid = 0;
	StyleManager styManager = null;
  String userName = null;

  public NetworkThemeEditor(StyleManager stymgr, String user)
  {
		styManager = stymgr;
    userName = user;
		netLinkPanel = new NetworkLinkParameterPanel(stymgr, user);
		netNodePanel = new NetworkNodeParameterPanel(stymgr, user);
		netPathPanel = new NetworkPathParameterPanel(stymgr, user);
    // A layout failure is printed and swallowed, so the editor is still constructed.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

	private void jbInit() throws Exception {
		optionsPanel = getAttributePanel();

		baseinfoPanel.setText(MessagesBundle.getMessage("Basic_information"));
		baseinfoPanel.addParameterPanel(netInfoPanel);
		optionsPanel.addOptionPanel(baseinfoPanel);

		linksPanel.setText(MessagesBundle.getMessage("Links"));
		linksPanel.addParameterPanel(netLinkPanel);
		optionsPanel.addOptionPanel(linksPanel);

		nodesPanel.setText(MessagesBundle.getMessage("Nodes"));
		nodesPanel.addParameterPanel(netNodePanel);
		optionsPanel.addOptionPanel(nodesPanel);

		pathsPanel.setText(MessagesBundle.getMessage("Paths"));
		pathsPanel.addParameterPanel(netPathPanel);
		optionsPanel.addOptionPanel(pathsPanel);

		otherOpPanel.setText(MessagesBundle.getMessage("Other_properties"));
		otherOpPanel.addParameterPanel(thpropPanel);
		optionsPanel.addOptionPanel(otherOpPanel);

		ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
		ctagsOpPanel.addParameterPanel(ctagsPanel);
		optionsPanel.addOptionPanel(ctagsOpPanel);

    // Selection is by the title given in the field initializer, not the localized text set above,
    // and the basic info parameters are shown first.
    optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
		optionsPanel.setParameterPanel(baseinfoPanel.getParameterPanel());
		thpropPanel.setBorderTitle(MessagesBundle.getMessage("Other_properties"));
		// Only the decorator part of the property panel is used; its general, workspace and SVG
		// parts are disabled.
		thpropPanel.enableGeneralPanel(false);
		thpropPanel.enableWorkspacePanel(false);
		thpropPanel.enableSvgPanel(false);
	}

	public void beginNewTheme() {}

  public void setTheme(String dataSrc, String themeName)
  {
    NetworkThemeDefinition _theme = null;
    // Returns without changes when no theme model is found, leaving the editor's current content
    // in place.
    ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
    if (tmodel == null) return;
    _theme =
           new NetworkThemeDefinition(tmodel.baseTable,
                                      tmodel.geometryColumn);
    if (tmodel.stylingRules != null)
      _theme.setDefinition(tmodel.stylingRules);
    if (tmodel.description != null)
      _theme.setDescription(tmodel.description);

    // The network name is read from the definition just built from the model's styling rules, and
    // is used to look up the network's path ids.
    String netName = _theme.getNetworkName();
    String[] ids = Methods.getNetworkPathIds(dataSrc, netName);
    if (ids != null) {
      // Each known path of the network is added to the path panel before fillEditorParameters
      // restores the saved path styles.
      for (int i = 0; i < ids.length; i++)
        netPathPanel.addPath(ids[i], null, false);
    }
		if (_theme != null) {
			int srid = Methods.getTableSrid(dataSrc, _theme.getBaseTable(),
																			_theme.getSpatialColumn());
			_theme.setSrid(srid);
			themeSrid = srid;
		}

    dataSource = dataSrc;

    setTheme(themeName, (ThemeDefinition)_theme);
    // The name is locked once the theme comes from the data source.
    setThemeNameEditable(false);
  }

	public void setTheme(String name, ThemeDefinition mdef) {
		// A definition of another type throws ClassCastException here; null clears themeDef and
		// leaves the panels unchanged.
		themeDef = (NetworkThemeDefinition) mdef;
		if (themeDef == null)
			return;
		if (name != null)
			themeDef.setName(name);
		fillEditorParameters();
	}

	public ThemeDefinition getCurrentThemeObject() {
		// A new definition is built on each call rather than editing the loaded one, so only what
		// the panels and themeSrid supply is carried over.
		themeDef =
			new NetworkThemeDefinition(netInfoPanel.getBaseTable(),
																 netInfoPanel.getGeometryColumn());
		themeDef.setName(getThemeName());
		themeDef.setDescription(getThemeDescription());
		themeDef.setNetworkName(netInfoPanel.getNetworkName());
		themeDef.setNetworkLevel(netInfoPanel.getNetworkLevel());
		themeDef.setFetchSize(netInfoPanel.getFetchSize());
		themeDef.setSrid(themeSrid);

		// With no category checked, the early return skips the steps below, so the result has no
		// styling rules, custom tags or decorator parameters.
		if (!linksPanel.isSelected() && !nodesPanel.isSelected() &&
				!pathsPanel.isSelected())
			return themeDef;

		// One rule holds links, nodes and paths together; fillEditorParameters reads back only
		// rules[0].
		StylingRule[] rules = new StylingRule[1];
		rules[0] = new StylingRule();

		if (linksPanel.isSelected()) {
			rules[0].setLinkStyle(netLinkPanel.getLinkStyle());

			// Direction marker settings are written only when the marker is shown; blank style
			// text is skipped so the rule keeps its own value.
			if (netLinkPanel.getShowDirectionMarker()) {
				String dirstyle = netLinkPanel.getDirectionStyle();
				if (dirstyle != null && dirstyle.trim().length() > 0)
					rules[0].setDirectionStyle(netLinkPanel.getDirectionStyle().trim());

				String bidirstyle = netLinkPanel.getBiDirectionStyle();
				if (bidirstyle != null && bidirstyle.trim().length() > 0)
					rules[0].setBiDirectionStyle(netLinkPanel.getBiDirectionStyle().
																			 trim());

				// A position text that is not a number makes parseDouble throw
				// NumberFormatException out of this method.
				rules[0].setDirectionPosition(
						Double.parseDouble(netLinkPanel.getDirectionPosition()));

				rules[0].setDirectionStyleSize(netLinkPanel.getDirectionMarkerSize());

				rules[0].setMultipleDirectionMarkers(netLinkPanel.
																						 getMultipleMarkers());
			}

			if (netLinkPanel.getShowLabel()) {
				rules[0].setLinkLabelStyle(netLinkPanel.getLabelStyle());
				// Labels use fixed id columns, link_id here and node_id and path_id below; any
				// labelled category sets the rule's labeled flag.
				rules[0].setLinkLabelColumn("link_id");
				rules[0].setLabeled(true);
			}
		}

		if (nodesPanel.isSelected()) {
			rules[0].setNodeStyle(netNodePanel.getNodeStyle());
			rules[0].setNodeStyleSize(netNodePanel.getMarkerSizeWithUnit());

			if (netNodePanel.getShowLabel()) {
				rules[0].setNodeLabelStyle(netNodePanel.getLabelStyle());
				rules[0].setNodeLabelColumn("node_id");
				rules[0].setLabeled(true);
			}
		}

		if (pathsPanel.isSelected()) {
			// Visible ids and styles become comma-joined lists in matching order, e.g. ids
			// {"3","7","9"} give "3,7,9"; fillEditorParameters splits them back on commas.
			String[] ids = netPathPanel.getVisibleIds();
			if (ids != null) {
				String idstr = ids[0];
				for (int i = 1; i < ids.length; i++)
					idstr += ("," + ids[i]);
				rules[0].setPathIds(idstr);
			} else
				rules[0].setPathIds(null);

			String[] styles = netPathPanel.getVisibleStyles();
			if (styles != null) {
				String stystr = styles[0];
				for (int i = 1; i < styles.length; i++)
					stystr += ("," + styles[i]);
				rules[0].setPathStyles(stystr);
			} else
				rules[0].setPathStyles(null);

			if (netPathPanel.getShowLabel()) {
				rules[0].setPathLabelStyle(netPathPanel.getLabelStyle());
				rules[0].setPathLabelColumn("path_id");
				rules[0].setLabeled(true);
			}
		}
		themeDef.setStylingRules(rules);

		themeDef.setCustomTags(ctagsPanel.getCustomTags());
		// Only the decorator parameters are taken from the property panel's definition.
		themeDef.setThemeDecoratorParameters(thpropPanel.getMapThemeDef().
																				 getThemeDecorator());
		return themeDef;
	}

	public boolean isModified() {
		// Checks the inherited flag first, then each panel, returning true at the first one
		// modified.
		if (super.isModified())
			return true;
		if (baseinfoPanel.isModified())
			return true;
		if (netInfoPanel.isModified())
			return true;
		if (linksPanel.isModified())
			return true;
		if (nodesPanel.isModified())
			return true;
		if (pathsPanel.isModified())
			return true;
		if (netLinkPanel.isModified())
			return true;
		if (netNodePanel.isModified())
			return true;
		if (netPathPanel.isModified())
			return true;

		if (ctagsPanel.isModified())
			return true;

		if (thpropPanel.isModified())
			return true;

		return false;
	}

	public void setModified(boolean value) {
		// Pushes the same flag to every panel, so clearing after a save or load resets all the
		// children together.
		super.setModified(value);
		baseinfoPanel.setModified(value);
		netInfoPanel.setModified(value);
		linksPanel.setModified(value);
		nodesPanel.setModified(value);
		pathsPanel.setModified(value);
		netLinkPanel.setModified(value);
		netNodePanel.setModified(value);
		netPathPanel.setModified(value);
		ctagsPanel.setModified(value);
		thpropPanel.setModified(value);
	}

	private void
	fillEditorParameters() {
		if (themeDef == null)
			return; // no theme is set
		// Saved because the setters below can mark panels modified; the final
		// setModified(oldvalue) spreads this value to every panel, so loading counts as an edit
		// only if the editor was already modified.
		boolean oldvalue = super.isModified();

		if (themeDef.getName() != null)
			setThemeName(themeDef.getName());
		if (themeDef.getDescription() != null)
			setThemeDescription(themeDef.getDescription());
		else
			setThemeDescription("");

		netInfoPanel.setBaseTable(themeDef.getBaseTable());
		netInfoPanel.setGeometryColumn(themeDef.getSpatialColumn());
		netInfoPanel.setFetchSize(themeDef.getFetchSize());
		if (themeDef.getNetworkName() != null)
			netInfoPanel.setNetworkName(themeDef.getNetworkName());
		else netInfoPanel.setNetworkName("");
		if (themeDef.getNetworkLevel() != null)
			netInfoPanel.setNetworkLevel(themeDef.getNetworkLevel());
		else netInfoPanel.setNetworkLevel("1");
		// Set parameters for the styling rule
		StylingRule[] rules = themeDef.getStylingRules();
		// A category is checked only when its style is present; otherwise the panel gets a
		// fallback style name so it offers a choice if checked later.
		if (rules != null) {
			String linkStyle = rules[0].getLinkStyle();
			if (linkStyle != null) {
				linksPanel.setSelected(true);
				netLinkPanel.setLinkStyle(linkStyle);
			} else {
				linksPanel.setSelected(false);
				netLinkPanel.setLinkStyle("C.RED");
			}

			String nodeStyle = rules[0].getNodeStyle();
			if (nodeStyle != null) {
				nodesPanel.setSelected(true);
				netNodePanel.setNodeStyle(nodeStyle);
			} else {
				nodesPanel.setSelected(false);
				netNodePanel.setNodeStyle("M.CIRCLE");
			}

			String pathStyles = rules[0].getPathStyles();
			String pathIds = rules[0].getPathIds();

			// Paths are checked only when both the id list and the style list are present.
			if (pathStyles != null && pathIds != null) {
				pathsPanel.setSelected(true);
				// Both comma lists are turned into arrays and paired by position, e.g. "3,7" with
				// "L.A,L.B" pairs 3 with L.A.
				ArrayList idPaths = Util.splitBy(pathIds, ",");
				String[] ids = null;
				ids = (String[])idPaths.toArray(new String[idPaths.size()]);
				ArrayList alStyles = Util.splitBy(pathStyles, ",");
				String[] styleNames = null;
				styleNames = (String[])alStyles.toArray(new String[alStyles.size()]);
				netPathPanel.setPathStyles(ids, styleNames);
			} else {
				pathsPanel.setSelected(false);
			}

			if (rules[0].getPathLabelStyle() != null) {
				netPathPanel.setLabelStyle(rules[0].getPathLabelStyle());
				netPathPanel.setShowLabel(true);
			} else {
				// Path and node labels fall back to a default text style and are hidden when the
				// rule has none.
				netPathPanel.setLabelStyle("T.PARK NAME");
				netPathPanel.setShowLabel(false);
			}
			String dirStyle = rules[0].getDirectionStyle();
			if (dirStyle != null) {
				netLinkPanel.setDirectionStyle(dirStyle);
			} else {
				// A default direction style is filled in even when absent, but the marker stays
				// hidden unless a direction or bidirection style exists.
				netLinkPanel.setDirectionStyle("M.IMAGE105_BW");
			}
			String bidirStyle = rules[0].getBiDirectionStyle();
			if (bidirStyle != null) {
				netLinkPanel.setBiDirectionStyle(bidirStyle);
			} else
				netLinkPanel.setBiDirectionStyle("");
			if (dirStyle == null && bidirStyle == null) {
				netLinkPanel.setShowDirectionMarker(false);
			} else {
				netLinkPanel.setShowDirectionMarker(true);
			}
			// The position is stored as a double and shown as text, e.g. 0.5 becomes "0.5", which
			// getCurrentThemeObject parses back.
			netLinkPanel.setDirectionPosition(String.valueOf(rules[0].getDirectionPosition()));
			netLinkPanel.setDirectionMarkerSize(rules[0].getDirectionStyleSize());
			netLinkPanel.setMultipleMarkers(rules[0].hasMultipleDirectionMarkers());

			String lklabel = rules[0].getLinkLabelStyle();
			if (lklabel != null) {
				netLinkPanel.setShowLabel(true);
				netLinkPanel.setLabelStyle(lklabel);
			} else {
				netLinkPanel.setShowLabel(false);
			}
			netNodePanel.setMarkerSize(rules[0].getNodeStyleSize());
			if (rules[0].getNodeLabelStyle() != null) {
				netNodePanel.setShowLabel(true);
				netNodePanel.setLabelStyle(rules[0].getNodeLabelStyle());
			} else {
				netNodePanel.setShowLabel(false);
				netNodePanel.setLabelStyle("T.PARK NAME");
			}
		} else {
			// With no rules all categories are unchecked and the sub-panels keep their previous
			// values.
			linksPanel.setSelected(false);
			nodesPanel.setSelected(false);
			pathsPanel.setSelected(false);
		}

		ctagsPanel.setCustomTags(themeDef.getCustomTagValues());

		// The decorator is wrapped in a fresh MapThemeDefinition because the property panel takes
		// that type.
		MapThemeDefinition td = new MapThemeDefinition();
		td.setThemeDecorator(themeDef.getThemeDecoratorParameters());
		thpropPanel.setMapThemeDef(td);
		updatePanelItemsStatus();
		setModified(oldvalue);
	}

	private void updatePanelItemsStatus() {}

	public boolean updateDB() {
		// The definition is rebuilt from the panels before the modification check, so themeDef
		// matches the panels even when nothing is written.
		themeDef = (NetworkThemeDefinition)getCurrentThemeObject();
		boolean update = false;
		if (themeDef == null)
			return update;
		// Returns false without writing when no panel is modified.
		if (!isModified()) {
			return update;
		}
		// Name and description come from the editor fields; styling is sent as the definition's
		// text built from the rule set above.
		update = Methods.updateTheme(dataSource, getThemeName(),
																 getThemeDescription(),
																 themeDef.getBaseTable()
																 , themeDef.getSpatialColumn()
																 , themeDef.getDefinition());
		if (update) {
			log.info("Write of " + getThemeName() +
										 " definition was successful.");
			// Flags are cleared only after a successful write, so a failed write leaves the editor
			// marked modified.
			setModified(false);
		} else log.info("Write of " + getThemeName() +
									" definition was not successful.");
		return update;
	}

	public void addChangeListener(ChangeListener c) {
		// A null listener is ignored; otherwise it is registered on every child panel and the base
		// editor, so an edit in any of them notifies it.
		if (c != null) {
			baseinfoPanel.addChangeListener(c);
			netInfoPanel.addChangeListener(c);
			linksPanel.addChangeListener(c);
			nodesPanel.addChangeListener(c);
			pathsPanel.addChangeListener(c);
			netLinkPanel.addChangeListener(c);
			netNodePanel.addChangeListener(c);
			netPathPanel.addChangeListener(c);
			ctagsPanel.addChangeListener(c);
			thpropPanel.addChangeListener(c);
			super.addChangeListener(c);
		}
	}

	public void removeChangeListeners() {
		// Removes listeners from the same set of panels that addChangeListener registers on, then
		// from the base editor.
		baseinfoPanel.removeChangeListeners();
		netInfoPanel.removeChangeListeners();
		linksPanel.removeChangeListeners();
		nodesPanel.removeChangeListeners();
		pathsPanel.removeChangeListeners();
		netLinkPanel.removeChangeListeners();
		netNodePanel.removeChangeListeners();
		netPathPanel.removeChangeListeners();
		ctagsPanel.removeChangeListeners();
		thpropPanel.removeChangeListeners();
		super.removeChangeListeners();
	}
}
