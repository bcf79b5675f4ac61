/*
 * Runs a multi-page Swing wizard that collects the settings for a map tile layer and, on finish,
 * writes the layer's XML definition to the database through Methods. Before the insert it can also
 * create the auto-update log and MBR tables and base-table triggers. The constructor builds every
 * page up front but puts only one of two page sets into the sequence: the base-map set (pages two,
 * four, five) or the theme-based set (theme pages two, three, four). The welcome, first,
 * auto-update and summary pages are shared, and setUseThemesForTileLayer and
 * setUseBasemapForTileLayer swap the sets. Each page change goes to wizardSelectionChanged, which
 * picks a handler by useBaseMap; the handler resizes the dialog, passes values forward between
 * panels and, on the summary page, builds a CacheInstanceConfig whose XML is kept in
 * xmlDefinition. wizardFinished relies on that xmlDefinition and on themesArray, which are filled
 * when the summary and auto-update pages are shown.
 */
package oracle.mapviewer.builder.wizard.mapcache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WelcomeWizardPage;
import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.CoordinateSystem;
import oracle.lbs.mapcache.config.TileLayerTheme;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapcache.config.ZoomLevels;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.basemap.MapModel;
import oracle.mapviewer.builder.mapcache.MCThemes_MapCacheTheme;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.DSManager;

/**
 * Acts as its own WizardListener: the constructor registers this instance, so page changes and the
 * finish event come back to the methods below.
 */
public class MapCacheWizard extends Wizard implements WizardListener
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	/**
	 * Number of pages after the welcome page. It is static, so one value is shared by every wizard
	 * instance; the constructor sets it to 6 - 1 = 5 from the wizardPage array, and both mode
	 * switches set it to 5 again.
	 */
	public static int nbPages = 5;

  /**
   * Image names are resolved against the package of the Icons class because resDir is empty.
   */
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";

  Icons icons = new Icons();
  private String resDir = "";

  // Wizard steps
  WizardPage[] wizardPage = null;

  /**
   * Static so that a new wizard's createWelcomePage can read the skip-next-time choice left on the
   * previous instance's welcome page.
   */
  private static WelcomeWizardPage wwp = null;
  /**
   * Pages of the base-map sequence; iwpOne is also part of the theme-based sequence, where it
   * still supplies the name and description.
   */
  WizardPage iwpOne = null;
  WizardPage iwpTwo = null;
  WizardPage iwpFour = null;
  WizardPage iwpFive = null;
  WizardSummaryPage wsp = null;

  /**
   * Theme-based pages: p2 to p4 are built by the constructor but enter the sequence only through
   * setUseThemesForTileLayer, while p5, the auto-update page, is in both sequences.
   */
  WizardPage iwp_ThemesBased_p2 = null;
  WizardPage iwp_ThemesBased_p3 = null;
  WizardPage iwp_ThemesBased_p4 = null;
  WizardPage iwp_ThemesBased_p5 = null;
  /**
   * Kept so that createWizard_ThemesBased_p3 can give the theme page the same bounds-and-scales
   * panel that p2 shows.
   */
  MCThemes_PanelTwo panelMCThemes_P2 = null;
  MCThemes_PanelThree panelMCThemes_P3 = null;

  // Chunks of information needed for tile layer definition

  private String dataSource = null;
  /**
   * Starts as the first entry of the constructor's baseMaps; setUseBasemapForTileLayer replaces it
   * and setUseThemesForTileLayer sets it to null.
   */
  private String baseMap = null;
  private String[] allBaseMaps = null;
  /**
   * Theme names filled each time the auto-update page (index 5) is shown; createMCAURelatedObjects
   * maps them to base tables at finish.
   */
  private String[] themesArray = null;
  /**
   * Full XML of the tile layer, rebuilt each time the summary page (index 6) is shown;
   * wizardFinished stores it, and the auto-update table names are read from it.
   */
  private String xmlDefinition = null;
  /**
   * When null, the page-one factory loads the names from the data source; the result is then also
   * handed to the theme-based bounds page.
   */
  private String[] existingCaches = null;

  /**
   * Template names offered by the theme-based bounds page.
   */
  public final static String[] predefinedTemplate = {"WorldMercator", "GoogleMaps", "Google_quad", "Global_quad", "Global_pixel"};


  /**
   * Picks the active page set, the selection handler and the definition builder; true until
   * setUseThemesForTileLayer runs.
   */
  private boolean useBaseMap = true;
  /**
   * No shown method sets it; while it is false, the welcome title uses the creating message and
   * setMustFinish receives true.
   */
  private boolean updating = false;

  // Dialog properties
  private final String staticTitle = MessagesBundle.getMessage("Define_map_cache_instance");
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  WizardDialog wDialog = null;
  /**
   * Value returned by isSuccessful; each database step in createMCAURelatedObjects overwrites it,
   * and so does the final insert in wizardFinished, so it ends false when any of them fails.
   */
  boolean successful = false;

  /**
   * Largest dialog size seen so far, starting at 1000 by 800; only updateMaxDialogDimensions
   * changes it.
   */
  private int dlgmaxWidth = 1000;
  private int dlgmaxHeight = 800;

	/**
	 * Set just before the first setCurrentPageIndex, so selectionChanged_BasemapBased ignores any
	 * page event raised while pages are still being added and wDialog does not exist yet.
	 */
	boolean started = false;

  // define tile layer about a map
	public MapCacheWizard(String datasource, String[] baseMaps, ArrayList themeList, String[] cacheNames)
	{
		// baseMaps must hold at least one entry because its first element becomes the default base
		// map; themeList feeds the theme selection page, and cacheNames may be null.
		dataSource = datasource;
		baseMap = baseMaps[0];
		allBaseMaps = baseMaps;
		existingCaches = cacheNames;

		setPreferredSize(new Dimension(166, 387));
		// Image pages are turned off for BaseWizard before the shared wizard properties and images
		// are loaded from classpath resources.
		BaseWizard.setImageWizardPageSupported(false);
		loadWizardProperties(MapCacheWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                         MapCacheWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
		setDefaultWizardSize(2); // Will be reset per page

		setVisitedLinkEnabled(false);
		setAllLinksEnabled(false);

		// The listener is registered before any page is added; the started flag is what keeps
		// early events from reaching the handler body.
		addWizardListener(this);

		// The welcome page is added first so that index 0 means the welcome page in both selection
		// handlers.
		wwp = createWelcomePage();
		addPage(wwp);
      HelpUtils.setHelpID((JComponent)wwp.getContent(), "tilelayer_wizard");

		iwpOne = createWizardPageOne(baseMaps);
		addPage(iwpOne);
		// Each page's content panel is registered as that page's validate listener, so the panel
		// receives the validation events for its own page.
		MCPanelOne panelOne = (MCPanelOne)iwpOne.getContent();
		iwpOne.addWizardValidateListener(panelOne);
      HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "tilelayer_wizard");

		iwpTwo = createWizardPageTwo();
		addPage(iwpTwo);
		MCPanelTwo panelTwo = (MCPanelTwo)iwpTwo.getContent();
		iwpTwo.addWizardValidateListener(panelTwo);
      HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "tilelayer_wizard");

		iwpFour = createWizardPageFour();
		addPage(iwpFour);
		MCPanelFour panelFour = (MCPanelFour)iwpFour.getContent();
		iwpFour.addWizardValidateListener(panelFour);
      HelpUtils.setHelpID((JComponent)iwpFour.getContent(), "tilelayer_wizard");

		iwpFive = createWizardPageFive();
		addPage(iwpFive);
		MCPanelFive panelFive = (MCPanelFive)iwpFive.getContent();
		iwpFive.addWizardValidateListener(panelFive);
      HelpUtils.setHelpID((JComponent)iwpFive.getContent(), "tilelayer_wizard");

      // add wizard panels for building theme-based map cache
      iwp_ThemesBased_p2 = createWizard_ThemesBased_p2();
			// Theme pages p2 to p4 are built and wired here but not added;
			// setUseThemesForTileLayer inserts them later.
			MCThemes_PanelTwo panelTwo_Themes = (MCThemes_PanelTwo)iwp_ThemesBased_p2.getContent();
			iwp_ThemesBased_p2.addWizardValidateListener(panelTwo_Themes);
      HelpUtils.setHelpID((JComponent)iwp_ThemesBased_p2.getContent(), "tilelayer_wizard");

      // p3 must be built after p2 because it reuses panelMCThemes_P2's bounds-and-scales panel.
      iwp_ThemesBased_p3 = createWizard_ThemesBased_p3(themeList);
			MCThemes_PanelThree panelThree_Themes = (MCThemes_PanelThree)iwp_ThemesBased_p3.getContent();
			iwp_ThemesBased_p3.addWizardValidateListener(panelThree_Themes);
      HelpUtils.setHelpID((JComponent)iwp_ThemesBased_p3.getContent(), "tilelayer_wizard");

      iwp_ThemesBased_p4 = createWizard_ThemesBased_p4();
			MCThemes_PanelFour panelFour_Themes = (MCThemes_PanelFour)iwp_ThemesBased_p4.getContent();
			iwp_ThemesBased_p4.addWizardValidateListener(panelFour_Themes);
      HelpUtils.setHelpID((JComponent)iwp_ThemesBased_p4.getContent(), "tilelayer_wizard");

      iwp_ThemesBased_p5 = createWizard_ThemesBased_p5();
			MCThemes_PanelFive panelFive_Themes = (MCThemes_PanelFive)iwp_ThemesBased_p5.getContent();
			iwp_ThemesBased_p5.addWizardValidateListener(panelFive_Themes);
      HelpUtils.setHelpID((JComponent)iwp_ThemesBased_p5.getContent(), "tilelayer_wizard");
 			// Only the auto-update page of the theme set is added. This makes the initial sequence
 			// welcome, one, two, four, five, auto-update, summary, which are indices 0 to 6 as
 			// selectionChanged_BasemapBased expects.
 			addPage(iwp_ThemesBased_p5);

		wsp = createSummaryPage();
		addPage(wsp);
      HelpUtils.setHelpID((JComponent)wsp.getContent(), "tilelayer_wizard");

		// The array lists the welcome page, the base-map pages and the summary; in the shown code
		// it is used only to set nbPages.
		wizardPage = new WizardPage[] {wwp, iwpOne, iwpTwo, iwpFour, iwpFive, wsp};
		nbPages = wizardPage.length - 1;

		// The dialog is created only after all pages exist, and wDialog must be set before started
		// becomes true because the handlers resize it.
		wDialog = createWizardDialog();
		wDialog.setTitle(staticTitle);

		started = true;

		// The wizard starts on page one when the welcome page's skip flag is set; that flag can
		// carry over from an earlier instance through the static wwp.
		if ( !wwp.isSkipNextTime() )
		{
			setCurrentPageIndex(0);
		}
		else
		{
			setCurrentPageIndex(1);
		}

		setMustFinish(!updating);
		// The dialog is run from inside the constructor, so every field the handlers read has to
		// be set before this call.
		wDialog.runDialog();
	}



  /**
   * Becomes true only after wizardFinished's insert succeeds; wizardCanceled does not touch it.
   */
  public boolean isSuccessful()
  {
		return successful;
  }

  /**
   * Returns the name typed on page one, which starts as "TL"; null only when page one has no
   * content panel.
   */
  public String getMapCacheName()
  {
		MCPanelOne p1 = (MCPanelOne)iwpOne.getContent();
		if (p1 == null)
			return null;
		return p1.getBasicPanel().getName();
	}

  public void wizardApplyState(WizardEvent event)
  {
  }


  public void wizardCanceled(WizardEvent event)
  {
		boolean bcleanup = false;
	}


  /**
   * Creates the database objects for cache auto-update in a fixed order: name validation, dropping
   * existing objects, log table, MBR table, then one trigger per base table. xmlDefinition and
   * themesArray must already have been set by showing the summary and auto-update pages. It
   * returns false at the first failing step and true once every trigger is made.
   */
  private boolean createMCAURelatedObjects(String tlName)
  {
  	// retrieve the table names
  	String logtable = Methods.retrieveLogTable(xmlDefinition);
  	// Table names are read back from the XML built for the summary, so they match what is stored
  	// with the definition. Base tables are derived from themesArray, and duplicates are removed so
  	// that themes sharing one table lead to a single trigger pass for it.
  	String mbrtable = Methods.retrieveMBRTable(xmlDefinition);

  	// retrieve the tables involved in theme selections
  	String[] basetables = Methods.retrieveBasetables(dataSource, themesArray);

  	// there could be duplicates
  	basetables = Methods.removeDuplicates(basetables);

  	// validate name lengths
  	if (!Methods.validateAutoUpdateNames(dataSource, tlName, logtable, mbrtable, basetables))
		{
			log.warning("Failed in validating map cache auto-update related object names.");
     	return false;
		}

  	// drop related objects if they exist
  	Methods.dropMCAUTblSeqTrig(dataSource, tlName, logtable, mbrtable, basetables);

  	// create logtable
  	successful = Methods.createLogTable(dataSource, tlName, logtable);
  	// successful doubles as the step result, so a false here is also what isSuccessful later
  	// reports.
  	if (!successful)
		{
			log.warning("Failed to create logtable: " + logtable);
			return false;
		}
		else
		{
			log.info("Logtable created: " + logtable);
		}

  	// create mbrtable
  	successful = Methods.createMBRTable(dataSource, tlName, mbrtable);
  	if (!successful)
		{
			log.warning("Failed to create mbrtable: " + mbrtable);
			return false;
		}
		else
		{
			log.info("Logtable created: " + mbrtable);
		}

  	// create trigger for each basetable, one column for each basetable
  	if (basetables != null)
		{
  	  // A null base-table list goes to the else branch and counts as failure, while an empty array
  	  // creates no triggers and returns true.
  	  for (int i = 0; i < basetables.length; i++)
			{
	  		String[] sCols = Methods.getGeometryColumns(dataSource, basetables[i]);
	  		// Tables without a geometry column are skipped with a warning rather than failing;
	  		// when there are two or more columns, only sCols[0] gets the trigger.
	  		if (sCols == null || sCols.length == 0)
				{
					log.warning("Table " + basetables[i] + " does not havea geometry column.");
					continue;
				}
	  		if (sCols.length > 1)
				{
					log.warning("Table " + basetables[i] + " has more than one geometry column. Only one column is currently supported and the firsth one is used for map cache auto-update");
				}

	  		int tlSrid = -1;

        // The trigger SRID comes from the bounds page of the active mode: the base-map data panel,
        // whose value is cast to int, or the theme-based bounds panel.
        if (useBaseMap)
        {
	  		  MCPanelTwo p2 = (MCPanelTwo)iwpTwo.getContent();
					// get tile layer srid
					tlSrid = (int)p2.getDataPanel().getMapBounds().getSRID();
        }
        else
        {
	  		  MCThemes_PanelTwo p2_ThemesBased = (MCThemes_PanelTwo)iwp_ThemesBased_p2.getContent();
					// get tile layer srid
					tlSrid = p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getSRID();
        }

	  		// create trigger for this table
	  		successful = Methods.createBasetableTrigger(dataSource, tlName, logtable, basetables[i], sCols[0], tlSrid);
  			// A failed trigger stops the loop, so the remaining tables get no trigger and the
  			// method returns false.
  			if (!successful)
				{
					log.warning("Failed to create trigger for basetable: " + basetables[i]);
					return false;
				}
				else
				{
					log.info("Trigger created for basetable: " + basetables[i]);
				}
			}
		}
		else
		{
			log.warning("Failed to retrieve basetables.");
     	return false;
		}

		return true;
	}

  /**
   * Reads the name, description and base map from page one, runs the auto-update setup when it is
   * enabled, then inserts the definition held in xmlDefinition; the outcome is left in successful.
   */
  public void wizardFinished(WizardEvent event)
  {
  	// gather necessary information to perform write
  	// note actual write will only be performed under certain condition

  	MCPanelOne p1 = (MCPanelOne)iwpOne.getContent();
  	String tlName = p1.getBasicPanel().getName();
  	String description = p1.getBasicPanel().getDescription();
  	// When the layer is built from themes, an empty string rather than null is passed as the base
  	// map.
  	String baseMap = "";
  	if (p1.getBasicPanel().isUsingBaseMap())
    {
  	  baseMap = p1.getBasicPanel().getBasemap();
    }

  	// get mapcache autoupdate related objects
    MCThemes_PanelFive panelMCThemes_P5 = (MCThemes_PanelFive)iwp_ThemesBased_p5.getContent();
  	// The auto-update page is shared by both modes, so its enable flag is read whichever mode is
  	// active.
  	boolean enableMCAU = panelMCThemes_P5.getPanelMCAUTables().getEnableMCAU();
  	if (enableMCAU)
		{
  		// When the setup fails, the insert is skipped entirely, no definition is written and
  		// successful stays false.
  		if (!createMCAURelatedObjects(tlName))
			{
				log.warning("Failed in creating map cache auto-update objects");
	     	return;
			}
		}

		// write to database
  	log.info("Writing " + tlName + " definition into database...");
  	// Only the name, description, XML and base map vary with user input; the other arguments are
  	// fixed.
  	successful = Methods.insertMapCache(dataSource, tlName, description, null, "YES", "YES", xmlDefinition, baseMap, null);
  	if (successful)
		{
			log.info("Write " + tlName + " definition was successful.");
		}
		else
		{
			log.info("Write " + tlName + " definition failed.");

			// A failed insert is shown to the user in a dialog as well as logged, whereas a failed
			// auto-update setup above is only logged.
			JOptionPane.showMessageDialog(this,
										ErrorMessagesBundle.getMsg("MAPVIEWER-02053"),
				                 		MessagesBundle.getMessage("Error_message"),
				                		JOptionPane.ERROR_MESSAGE);
		}
  }

  /**
   * Sets the dialog title to the fixed wizard title followed by " - " and the step name.
   */
  private void setTitle(int page, String step)
  {
  		wDialog.setTitle(staticTitle + " - " + step);
  }

  /**
   * Handles page changes in base-map mode by page index, from 0 (welcome) to 6 (summary): each
   * case sizes and centres the dialog and sets the title, and some cases pass values forward from
   * earlier pages. Nothing happens until the constructor sets started.
   */
  private void selectionChanged_BasemapBased(WizardEvent wEvent)
  {
		if (!started)
			return;

		MCPanelOne p1 = null;
		MCPanelTwo p2 = null;
		MCPanelFour p4 = null;
		MCThemes_PanelFive p5_ThemesBased = null;

		int pageNo = 0;
		// If the event or its page cannot supply an index, the exception is swallowed and pageNo
		// stays 0, so the change is handled like the welcome page.
		try
		{
			pageNo = wEvent.getPage().getIndex();
		}
		catch (Exception e)
		{
		}

		String stepName = "";

		// The current size is recorded before the case below resizes the dialog, so the maximum
		// reflects the size the previous page was left at.
		updateMaxDialogDimensions();
		// This is the page already have default content (panel)
		switch (pageNo)
		{
			case 0:
			  // welcome page
				wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
				break;

			case 1:
				// basic definition
				wDialog.setSize(new Dimension(600, 400));
				// setLocationRelativeTo(null) centres the resized dialog on the screen.
				wDialog.setLocationRelativeTo(null);
					stepName = MessagesBundle.getMessage("Tile_layer_definition");
					setTitle(pageNo, stepName);
				break;

			case 2:
				// panel two
					wDialog.setSize(new Dimension(800, 700));
					wDialog.setLocationRelativeTo(null);
					p2 = (MCPanelTwo)iwpTwo.getContent();
					stepName = MessagesBundle.getMessage("Tile_layer_bounds_and_levels");
					setTitle(pageNo, stepName);
				  break;

      case 3:
      	// tile definition
      	p2 = (MCPanelTwo)iwpTwo.getContent();
        p4 = (MCPanelFour)iwpFour.getContent();

    			wDialog.setSize(new Dimension(600, 400));
          wDialog.setLocationRelativeTo(null);
          stepName = MessagesBundle.getMessage("Tile_storage_parameters");
					setTitle(pageNo, stepName);

      		// set ds and tile srid
      		int srid = (int)p2.getDataPanel().getMapBounds().getSRID();
      		// The tile page gets the data source and the SRID chosen on page two; reading the SRID
      		// on entry picks up any change made before moving on.
      		p4.getTilesInfoPanel().setDSAndSRID(dataSource, srid);

      		// update the mpu and dpi based on zoom levels
      		if (p2.getDataPanel().isPredefinedSelected())
					{
	      		// With a predefined choice, DPI and MPU come from the tile layer XML when the
	      		// tile-layer radio is selected and from the named template otherwise; without a
	      		// predefined choice, only MPU is recomputed.
	      		if (p2.getDataPanel().isTileLayerRadioSelected())
						{
	    				p4.getTilesInfoPanel().updateDPIandMPUfromTileLayerXml(p2.getDataPanel().getTileLayerXml());
						}
	      		else
						{
	    				p4.getTilesInfoPanel().updateDPIandMPUfromPredefined(p2.getDataPanel().getPredefinedName());
					 	}
				}
      		else
					{
	    			p4.getTilesInfoPanel().updateMPU();
					}

          break;

      case 4:

    			wDialog.setSize(new Dimension(600, 400));
          wDialog.setLocationRelativeTo(null);
          stepName = MessagesBundle.getMessage("Additional_render_parameters");
					setTitle(pageNo, stepName);
          break;

			case 5:
				// panel mcau
    			wDialog.setSize(new Dimension(800, 800));
    			wDialog.setLocationRelativeTo(null);

    			// retrieve themes information and give to this panel
					p1 = (MCPanelOne)iwpOne.getContent();
  				// Themes come from the base map chosen on page one; if none are found, the method
  				// returns early and leaves the auto-update page, themesArray and the title as they
  				// were.
  				String basemap = p1.getBasicPanel().getBasemap();
  				MapModel mapmodel = Methods.getMap(dataSource, basemap);
  				ArrayList<String> themesList = Methods.getThemeNamesFromBasemap(mapmodel);
  				if (themesList == null || themesList.size() == 0)
					{
						log.warning("No themes were retrieved from basemap definition.");
						return;
					}

  				// retrieve data panel tab for levels
          p2 = (MCPanelTwo)iwpTwo.getContent();
          srid = (int)p2.getDataPanel().getMapBounds().getSRID();
          // The level count, SRID and name are pushed into the auto-update page each time it is
          // shown, so edits on earlier pages are reflected there.
          int levels = p2.getDataPanel().getMapScales().getNumberOfLevels();

          // retrieve tile layer name
          String tlName = p1.getBasicPanel().getName();

          // give the info to the wizardpage for mcau
          p5_ThemesBased = (MCThemes_PanelFive)iwp_ThemesBased_p5.getContent();
          if (p5_ThemesBased == null)
					{
						log.warning("Failed to retrieve the wizard page for map cache auto update.");
						return;
					}

					// set up the mcau tables tab
					p5_ThemesBased.getPanelMCAUTables().populateLevels(levels);
					p5_ThemesBased.getPanelMCAUScripts().setTlName(tlName);
					p5_ThemesBased.getPanelMCAUScripts().setSRID(srid);

          // change mcau tables tab based on the new themes
          p5_ThemesBased.setThemesList_basemapbased(themesList);
					// A list of two theme names gives a two-element themesArray in the same order;
					// createMCAURelatedObjects turns these names into base tables at finish.
					themesArray = new String[themesList.size()];
  				for (int i = 0; i < themesList.size(); i++)
  				{
  					themesArray[i] = themesList.get(i);
  				}

  				stepName = MessagesBundle.getMessage("Title_mcau");
  				setTitle(pageNo, stepName);

					break;

			case 6:
				// summary page
				wDialog.setTitle(staticTitle + " - Summary");
				wDialog.setSize(new Dimension(900, 750));
				wDialog.setLocationRelativeTo(null);

				p1 = (MCPanelOne)iwpOne.getContent();
				String cachedesc = "Tile Layer contents:\n";
				cachedesc += "\nNAME: " + p1.getBasicPanel().getName();
				cachedesc += "\nDESCRIPTION: " + p1.getBasicPanel().getDescription();
				cachedesc += "\nBASE_MAP: " + p1.getBasicPanel().getBasemap();

				// The definition is rebuilt from the current panels on every visit, so the XML
				// stored at finish is the one built the last time the summary was shown.
				CacheInstanceConfig cache = getMapCacheDefinition_BasemapBased();
				xmlDefinition = cache.getFullXMLString();

				cachedesc += "\nDEFINITION:\n" + xmlDefinition;

	    	wsp.setDescription(cachedesc);

    		stepName = MessagesBundle.getMessage("Summary");
    		wDialog.setTitle(staticTitle + " - " + stepName);
			// Case 6 has no break and falls into the empty default, which does nothing.
			default:
		}
	}


  /**
   * Theme-based counterpart of the handler above, for the page order welcome, one, theme bounds,
   * theme selection, tile storage, auto-update, summary. It has no started check; it is reached
   * only after setUseThemesForTileLayer has cleared useBaseMap, when wDialog already exists.
   */
  private void selectionChanged_ThemesBased(WizardEvent wEvent)
  {
		MCPanelOne p1 = null;
		MCThemes_PanelTwo p2_ThemesBased = null;
		MCThemes_PanelThree p3_ThemesBased = null;
		MCThemes_PanelFour p4_ThemesBased = null;
		MCThemes_PanelFive p5_ThemesBased = null;

		int pageNo = 0;
		try
		{
			pageNo = wEvent.getPage().getIndex();
		}
		catch (Exception e)
		{
		}

		String stepName = "";

		updateMaxDialogDimensions();
		// This is the page already have default content (panel)
		switch (pageNo)
		{
			case 0:
			  // welcome page
				wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
				break;

			case 1:
				// basic definition
				wDialog.setSize(new Dimension(800, 600));
				wDialog.setLocationRelativeTo(null);
				stepName = MessagesBundle.getMessage("Tile_layer_definition");
				setTitle(pageNo, stepName);
				break;

			case 2:
				// panel two
                wDialog.setSize(new Dimension(800, 600));
                wDialog.setLocationRelativeTo(null);
					stepName = MessagesBundle.getMessage("Tile_layer_bounds_and_levels");
					setTitle(pageNo, stepName);
				  break;

      case 3:
      	// theme selection
        wDialog.setSize(new Dimension(1000, 800));
        wDialog.setLocationRelativeTo(null);
        stepName = MessagesBundle.getMessage("Select_themes_map_cache");
				setTitle(pageNo, stepName);

				p3_ThemesBased = (MCThemes_PanelThree)iwp_ThemesBased_p3.getContent();
				p2_ThemesBased = (MCThemes_PanelTwo)iwp_ThemesBased_p2.getContent();

				// tell the preview panel the number of levels
				if (p2_ThemesBased != null)
				{
					// The preview's zoom control receives the level count from the bounds page, so
					// the two pages agree on the number of levels.
					int levels = p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getZoomLevels();
					if (p3_ThemesBased != null)
					{
						p3_ThemesBased.getPanelPreview().getPanelTool().getPanelCenterAndZoomLevel().setNumberOfLevels(levels);
					}
				}

    		break;

      case 4:
      	// tile definition panel
    		wDialog.setSize(new Dimension(600, 400));
        wDialog.setLocationRelativeTo(null);

				p4_ThemesBased = (MCThemes_PanelFour)iwp_ThemesBased_p4.getContent();
        stepName = MessagesBundle.getMessage("Tile_storage_parameters");
				setTitle(pageNo, stepName);
				break;


			case 5:
				// panel mcau
    			wDialog.setSize(new Dimension(800, 800));
    			wDialog.setLocationRelativeTo(null);

    			// retrieve themes information and give to this panel
					p5_ThemesBased = (MCThemes_PanelFive)iwp_ThemesBased_p5.getContent();

  				// retrieve tile srid and zoom levels from panel two
          p2_ThemesBased = (MCThemes_PanelTwo)iwp_ThemesBased_p2.getContent();

          // retrieve tile layer name
          p1 = (MCPanelOne)iwpOne.getContent();

          // The level count, SRID and name are passed only when the bounds panel exists; the theme
          // list below is read either way.
          if (p2_ThemesBased != null)
					{
						int levels = p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getZoomLevels();
						int tlSrid = p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getSRID();
          	String tlName = p1.getBasicPanel().getName();

					  if (p5_ThemesBased != null)
						{
							p5_ThemesBased.getPanelMCAUTables().populateLevels(levels);
							p5_ThemesBased.getPanelMCAUScripts().setTlName(tlName);
							p5_ThemesBased.getPanelMCAUScripts().setSRID(tlSrid);
						}
					}

					stepName = MessagesBundle.getMessage("Title_mcau");
					setTitle(pageNo, stepName);

  				// retrieve the list of themes from the themes panel
					p3_ThemesBased = (MCThemes_PanelThree)iwp_ThemesBased_p3.getContent();
  				// The auto-update page receives the full theme objects, while themesArray keeps
  				// only their names for createMCAURelatedObjects.
  				ArrayList<MCThemes_MapCacheTheme> themesList = p3_ThemesBased.getMCThemes();
          // change mcau tables tab based on the new themes
          p5_ThemesBased.setThemesList_themesbased(themesList);
					themesArray = new String[themesList.size()];
  				for (int i = 0; i < themesList.size(); i++)
  				{
  					themesArray[i] = themesList.get(i).getName();
  				}
					break;

			case 6:
				// summary page
				wDialog.setTitle(staticTitle + " - Summary");
				wDialog.setSize(new Dimension(800, 600));
				wDialog.setLocationRelativeTo(null);

				p1 = (MCPanelOne)iwpOne.getContent();
				String strTLDef = "Tile Layer contents:\n";
				strTLDef += "\nNAME: " + p1.getBasicPanel().getName();
				strTLDef += "\nDESCRIPTION: " + p1.getBasicPanel().getDescription();
				// BASE_MAP is left blank in the summary text in this mode.
				strTLDef += "\nBASE_MAP: ";

				CacheInstanceConfig cache = getMapCacheDefinition_ThemesBased();
				xmlDefinition = cache.getFullXMLString();
				strTLDef += "\nDEFINITION:\n" + xmlDefinition;

	    	wsp.setDescription(strTLDef);

    			stepName = MessagesBundle.getMessage("Completed");
    			wDialog.setTitle(staticTitle + " - " + stepName);
			default:
		}
	}

  /**
   * Every page change is sent to the handler for the current mode, so the same index means
   * different pages: index 3 is tile storage with a base map but theme selection with themes.
   */
  public void wizardSelectionChanged(WizardEvent wEvent)
  {
  	if (useBaseMap)
		{
  		selectionChanged_BasemapBased(wEvent);
		}
  	else
		{
  		selectionChanged_ThemesBased(wEvent);
		}
	}


	// Main image & text
	private WelcomeWizardPage createWelcomePage()
	{
		// On first use wwp is null and skip starts false; after that, the previous welcome page's
		// choice carries over.
		boolean skip = false;
		if (wwp != null)
			skip = wwp.isSkipNextTime();

		Image img = null;
	  ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
		img = icon.getImage();

		// The welcome title is the updating or creating message followed by the tile-layer label.
		String welcomeTitle = (updating ? updatingMessage : creatingMessage) + " " + MessagesBundle.getMessage("Tile_layer");
		String welcomeDesc  = MessagesBundle.getMessage("Tile_layer_welcome") + "\n\n\n" +
							          MessagesBundle.getMessage("Pressnext_tocontinue");

		WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
		wp.setSkipNextTime(skip);

		return wp;
	}


	private WizardPage createWizardPageOne(String[] baseMaps)
	{
		// Cache names are fetched from the data source only when the caller passed none.
		if (existingCaches == null)
		{
			existingCaches = Methods.getMapCacheNames(dataSource);
		}

		String[] bmaps = null;
		// The panel gets its own copy of the base map array; a null input gives the panel null.
		if (baseMaps != null)
		{
			bmaps = new String[baseMaps.length];
			for (int i = 0; i < baseMaps.length; i++)
			{
				bmaps[i] = baseMaps[i];
			}
		}

		MCPanelOne panel = new MCPanelOne(dataSource, bmaps, existingCaches);
		// Default tile layer name, which getMapCacheName returns until the user changes it.
		panel.getBasicPanel().setName("TL");

		String title = MessagesBundle.getMessage("Tile_layer_definition");
		Image img = null;

		WizardPage iwp = new WizardPage(panel, title);
		panel.setMapCacheWizard(this);

		return iwp;
	}

  private WizardPage createWizard_ThemesBased_p2()
  {
  	panelMCThemes_P2 = new MCThemes_PanelTwo(dataSource, predefinedTemplate, existingCaches);

  	String title = MessagesBundle.getMessage("Tile_layer_bounds_zoom_level");
  	Image img = null;
  	WizardPage iwp = new WizardPage(panelMCThemes_P2, title);

  	return iwp;
	}

  private WizardPage createWizard_ThemesBased_p3(ArrayList themes)
  {
  	// The theme selection page shares its bounds-and-scales panel with the theme bounds page, so
  	// it needs panelMCThemes_P2 to exist already.
  	panelMCThemes_P3 = new MCThemes_PanelThree(dataSource, themes, panelMCThemes_P2.getPanelBoundsAndScales());
		panelMCThemes_P3.getPanelAllThemes().setName("TL");

		String title = MessagesBundle.getMessage("Tile_layer_themes_and_preview");
		Image img = null;
		WizardPage iwp = new WizardPage(panelMCThemes_P3, title);

  	return iwp;
	}

  private WizardPage createWizard_ThemesBased_p4()
  {
  	MCThemes_PanelFour panel = new MCThemes_PanelFour();

  	String title = MessagesBundle.getMessage("Tile_storage_parameters");
  	Image img = null;
  	WizardPage iwp = new WizardPage(panel, title);

  	return iwp;
	}

  private WizardPage createWizard_ThemesBased_p5()
  {
  	MCThemes_PanelFive panel = new MCThemes_PanelFive(dataSource);

  	String title = MessagesBundle.getMessage("Title_mcau");
  	Image img = null;
  	WizardPage iwp = new WizardPage(panel, title);

  	return iwp;
	}

	private WizardPage createWizardPageTwo()
	{
		// The panel is built with the base map current at construction, which is the first entry
		// of the constructor's list; setUseBasemapForTileLayer later passes a new name to its
		// preview.
		MCPanelTwo panel = new MCPanelTwo(dataSource, baseMap);

		String title = MessagesBundle.getMessage("Tile_layer_bounds_zoom_level");
		Image img = null;
		WizardPage iwp = new WizardPage(panel, title);

		return iwp;
	}

	private WizardPage createWizardPageFour()
	{
		MCPanelFour panel = new MCPanelFour();

		String title = MessagesBundle.getMessage("Tile_storage_parameters");
		Image img = null;
		ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
		img = icon.getImage();

		WizardPage iwp = new WizardPage(panel, title);

		return iwp;
	}

	private WizardPage createWizardPageFive()
	{
		MCPanelFive panel = new MCPanelFive();

		String title = MessagesBundle.getMessage("Additional_render_parameters");
		Image img = null;
		ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_05));
		img = icon.getImage();

		WizardPage iwp = new WizardPage(panel, title);

		return iwp;
	}


	// Summary Image & Text
	private WizardSummaryPage createSummaryPage()
	{
		Image img = null;
		String description = "";

		return new WizardSummaryPage(description, img);
	}

	private WizardDialog createWizardDialog()
	{
		WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());

		return wdlg;
	}


	// retrieve mapcache definition from all the panels using base map to define tile layer
	private CacheInstanceConfig getMapCacheDefinition_BasemapBased()
	{
		// Assembles a CacheInstanceConfig from page one (name, base map), page two (SRID, bounds,
		// scale table), page four (format, storage, tile size, DPI, MPU), page five (rendering)
		// and the auto-update page.
		MCPanelOne p1 = (MCPanelOne)iwpOne.getContent();
		MCPanelTwo p2 = (MCPanelTwo) iwpTwo.getContent();
		MCPanelFour p4 = (MCPanelFour) iwpFour.getContent();
		MCPanelFive p5 = (MCPanelFive) iwpFive.getContent();

	  MCThemes_PanelFive p5_ThemesBased = (MCThemes_PanelFive)iwp_ThemesBased_p5.getContent();


    CacheInstanceConfig cache = new CacheInstanceConfig();

		cache.setMapSourceName(p1.getBasicPanel().getName());

    // base map
    boolean bUseBaseMap = p1.getBasicPanel().isUsingBaseMap();
    cache.setUseBaseMap(bUseBaseMap);
    cache.setBaseMap(p1.getBasicPanel().getBasemap());

  	// image format codes: 14 PNG, 7 GIF, 22 JPEG, 26 PNG8
  	int imageFormat = 14;
  	// Any format other than GIF, JPEG or PNG8, compared ignoring case, keeps code 14; for example,
  	// "jpeg" gives 22.
  	String tileFormat = p4.getTilesInfoPanel().getTileFormat();
  	if (tileFormat.equalsIgnoreCase("GIF"))
  		imageFormat = 7;
  	else if (tileFormat.equalsIgnoreCase("JPEG"))
  		imageFormat = 22;
  	else if (tileFormat.equalsIgnoreCase("PNG8"))
  		imageFormat = 26;
  	cache.setImageFormat(imageFormat);

  	boolean isPersistentTiles = p4.getTilesInfoPanel().isPersistentTiles();
  	cache.setPersistentTiles(isPersistentTiles);

  	// render panel
  	cache.setAntiAliasOn(p5.getRenderPanel().isAntialiasing());
  	cache.setUTFGridFlag(p5.getRenderPanel().getUTFGridFlag());
  	if ( p5.getRenderPanel().getUTFGridFlag() )
  		cache.setUTFGridResolution((short) p5.getRenderPanel().getUTFGridResolution());
  	cache.setTransparent(p5.getRenderPanel().isTransparent());

  	try
  	{
  		// Integer.decode accepts forms such as "0xFF0000" or "#FF0000", both giving 16711680,
  		// which Color reads as RGB red. Text that cannot be decoded leaves the config's colour
  		// unchanged and nothing is logged.
  		String color = p5.getRenderPanel().getBackgroundColor();
  		Integer i = Integer.decode(color);
  		cache.setBackGroundColor(new Color(i.intValue()));
  	}
  	catch (Exception e)
  	{

  	}

  	try
		{
  		String color = p5.getRenderPanel().getOutOfDataBoundsColor();
  		Integer i = Integer.decode(color);
  		cache.setOutOfDataBoundsColor(new Color(i.intValue()));
		}
  	catch (Exception e)
		{

		}

  	// storage
  	cache.setXYZCache("" + p4.getTilesInfoPanel().useXYZStorageScheme());
  	// parseDouble is not inside a try, so a blank or non-numeric DPI or MPU aborts the whole
  	// definition with an exception.
  	cache.setTileLayerDPI(Double.parseDouble(p4.getTilesInfoPanel().getDPI()));
  	cache.setTileLayerMPU(Double.parseDouble(p4.getTilesInfoPanel().getMPU()));
  	cache.setDataSource(dataSource);
  	cache.setCacheRoot(p4.getTilesInfoPanel().getTileStorage());
  	cache.setTileImageWidth(p4.getTilesInfoPanel().getTileWidth());
  	cache.setTileImageHeight(p4.getTilesInfoPanel().getTileHeight());


  	// coord system
  	SRSCache sc = DSManager.getSRSCache(dataSource);
  	// The SRID and the page-two bounds form one coordinate system, which is shared by every zoom
  	// level below.
  	SRS srs = sc.get((int)p2.getDataPanel().getMapBounds().getSRID());
    CoordinateSystem coord = new CoordinateSystem(
                                (int)p2.getDataPanel().getMapBounds().getSRID(), srs,
                                p2.getDataPanel().getMapBounds().getXmin(),
                                p2.getDataPanel().getMapBounds().getXmax(),
                                p2.getDataPanel().getMapBounds().getYmin(),
                                p2.getDataPanel().getMapBounds().getYmax() );
    cache.setCoordinateSystem(coord);

    // levels
    ZoomLevels zlevels = new ZoomLevels();

  	// One level is made per row of the scale table, numbered from 0. A level whose pixels-per-unit
  	// computation throws is dropped silently, so the stored level numbers can skip values.
  	int nlevels = p2.getDataPanel().getMapScales() .getNumberOfLevelsFromTable();
		for (int i = 0; i < nlevels; i++)
	  {
			ZoomLevelDefinition level = new ZoomLevelDefinition();
			level.setLevel(i);
			// add name and scale for tiling levels
			level.setLevelName(p2.getDataPanel().getMapScales().getLevelNameFromTable(i));
			level.setScale(p2.getDataPanel().getMapScales().getScaleValueFromTable(i));
			level.setTileImageWidth(p4.getTilesInfoPanel().getTileWidth());
			level.setTileImageHeight(p4.getTilesInfoPanel().getTileHeight());
			try
			{
				level.computePixelsPerUnit(coord, p2.getDataPanel().getMapScales().getScaleValueFromTable(i), true,
	                                Double.parseDouble(p4.getTilesInfoPanel().getDPI()),
				                          Double.parseDouble(p4.getTilesInfoPanel().getMPU()));
				zlevels.addZoomLevel(level);
			}
			catch (Exception ex)
			{
			}

			// get mapcache autoupdate related objects
  		boolean enableMCAU = p5_ThemesBased.getPanelMCAUTables().getEnableMCAU();
  		// These settings sit inside the level loop, so they are written once per level with the
  		// same values; with zero levels they are not written at all.
  		if (enableMCAU)
			{
				String logTable = p5_ThemesBased.getPanelMCAUTables().getLogTable();
				String MBRTable = p5_ThemesBased.getPanelMCAUTables().getMBRTable();
				int batch = p5_ThemesBased.getPanelMCAUTables().getMBRBatch();
				int cap = p5_ThemesBased.getPanelMCAUTables().getMBRCap();
				int finestlevel = p5_ThemesBased.getPanelMCAUTables().getFinestLevel();

				cache.setDirtyTileAutoUpdateForThisLayer(true);
				cache.setDirtyLogTable(logTable);
				cache.setDirtyMBRTable(MBRTable);
				cache.setDirtyTileCapForLogtable(cap);
				cache.setDirtyTileBatchSizeForRefresh(batch);
				cache.setDirtyFinestRefreshLevel(finestlevel);
			}
			else
			{
				cache.setDirtyTileAutoUpdateForThisLayer(false);
			}
	  }

    cache.setZoomLevels(zlevels);

		return cache;
	}

	// retrieve mapcache definition from all the panels using themes to define tile layer
	private CacheInstanceConfig getMapCacheDefinition_ThemesBased()
	{
		// Theme-based counterpart of the builder above. Tile format, storage and rendering come
		// from theme page four; bounds, scales, DPI and MPU from theme page two; and the theme
		// list with each theme's zoom range from theme page three.
		MCPanelOne p1 = (MCPanelOne)iwpOne.getContent();
		MCThemes_PanelTwo p2_ThemesBased = (MCThemes_PanelTwo)iwp_ThemesBased_p2.getContent();
		MCThemes_PanelThree p3_ThemesBased = (MCThemes_PanelThree) iwp_ThemesBased_p3.getContent();
		MCThemes_PanelFour p4_ThemesBased = (MCThemes_PanelFour) iwp_ThemesBased_p4.getContent();
		MCThemes_PanelFive p5_ThemesBased = (MCThemes_PanelFive)iwp_ThemesBased_p5.getContent();

    CacheInstanceConfig cache = new CacheInstanceConfig();

		cache.setMapSourceName(p1.getBasicPanel().getName());

    // never using a base map in this context
    boolean bUseBaseMap = p1.getBasicPanel().isUsingBaseMap();
    cache.setUseBaseMap(bUseBaseMap);
    cache.setBaseMap(null);

  	// image format codes: 14 PNG, 7 GIF, 22 JPEG, 26 PNG8
  	int imageFormat = 14;
  	String tileFormat = p4_ThemesBased.getTileInfoPanel().getTileFormat();
  	if (tileFormat.equalsIgnoreCase("GIF"))
  		imageFormat = 7;
  	else if (tileFormat.equalsIgnoreCase("JPEG"))
  		imageFormat = 22;
  	else if (tileFormat.equalsIgnoreCase("PNG8"))
  		imageFormat = 26;
  	cache.setImageFormat(imageFormat);

		boolean isPersistentTiles = p4_ThemesBased.getTileInfoPanel().isPersistentTiles();
		cache.setPersistentTiles(isPersistentTiles);

		// Each selected theme becomes a TileLayerTheme carrying its name and its from and to zoom
		// levels.
		ArrayList<MCThemes_MapCacheTheme> themelist = p3_ThemesBased.getMCThemes();
		ArrayList<TileLayerTheme> tlThemeList = new ArrayList<TileLayerTheme>(themelist.size());
		for( int i = 0; i < themelist.size(); i++ )
		{
			MCThemes_MapCacheTheme mcTheme = themelist.get(i);
			tlThemeList.add( new TileLayerTheme(mcTheme.getName(), 
                                          mcTheme.getFromZoomLevel(), 
                                          mcTheme.getToZoomLevel()));
		}
		cache.setThemeList(tlThemeList);

  	// render panel
  	cache.setAntiAliasOn(p4_ThemesBased.getRenderingInfoPanel().isAntialiasing());
  	cache.setUTFGridFlag(p4_ThemesBased.getRenderingInfoPanel().getUTFGridFlag());
  	if ( p4_ThemesBased.getRenderingInfoPanel().getUTFGridFlag() )
  		cache.setUTFGridResolution((short) p4_ThemesBased.getRenderingInfoPanel().getUTFGridResolution());
  	cache.setTransparent(p4_ThemesBased.getRenderingInfoPanel().isTransparent());

  	try
  	{
  		String color = p4_ThemesBased.getRenderingInfoPanel().getBackgroundColor();
  		Integer i = Integer.decode(color);
  		cache.setBackGroundColor(new Color(i.intValue()));
  	}
  	catch (Exception e)
  	{
  		// A colour that cannot be decoded is logged here, unlike in the base-map builder.
  		log.warning("Failed in setting background color");
  	}

  	try
		{
  		String color = p4_ThemesBased.getRenderingInfoPanel().getOutOfDataBoundsColor();
  		Integer i = Integer.decode(color);
  		cache.setOutOfDataBoundsColor(new Color(i.intValue()));
		}
  	catch (Exception e)
		{
  		log.warning("Failed in setting out-of-data-bounds color");
		}


  	// storage
  	cache.setXYZCache("" + p4_ThemesBased.getTileInfoPanel().useXYZStorageScheme());

  	p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds();
  	p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getDPI();

  	// DPI and MPU are taken as numbers from the bounds panel, so no text parsing is involved in
  	// this mode.
  	cache.setTileLayerDPI(p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getDPI());
  	cache.setTileLayerMPU(p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getMPU());
  	cache.setDataSource(dataSource);
  	cache.setCacheRoot(p4_ThemesBased.getTileInfoPanel().getTileStorage());
  	cache.setTileImageWidth(p4_ThemesBased.getTileInfoPanel().getTileWidth());
  	cache.setTileImageHeight(p4_ThemesBased.getTileInfoPanel().getTileHeight());


  	// coord system
  	SRSCache sc = DSManager.getSRSCache(dataSource);
  	SRS srs = sc.get(p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getSRID());

    CoordinateSystem coord = new CoordinateSystem( p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getSRID(), srs,
    		p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getXMin(),
    		p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getXMax(),
    		p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getYMin(),
    		p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getYMax() );

    cache.setCoordinateSystem(coord);

    // levels
    ZoomLevels zlevels = new ZoomLevels();

  	// Levels follow the same rule as in the base-map builder: one per table row, and any level
  	// whose computation throws is dropped.
  	int nlevels = p2_ThemesBased.getPanelBoundsAndScales().getPanelScales().getNumberOfLevelsFromTable();
		for (int i = 0; i < nlevels; i++)
	  {
			ZoomLevelDefinition level = new ZoomLevelDefinition();
			level.setLevel(i);

			// add name and scale for tiling levels
			level.setLevelName(p2_ThemesBased.getPanelBoundsAndScales().getPanelScales().getLevelNameFromTable(i));
			level.setScale(p2_ThemesBased.getPanelBoundsAndScales().getPanelScales().getScaleValueFromTable(i));
			level.setTileImageWidth(p4_ThemesBased.getTileInfoPanel().getTileWidth());
			level.setTileImageHeight(p4_ThemesBased.getTileInfoPanel().getTileHeight());
			try
			{

				level.computePixelsPerUnit(coord, p2_ThemesBased.getPanelBoundsAndScales().getPanelScales().getScaleValueFromTable(i), true,
	                                p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getDPI(),
				                          p2_ThemesBased.getPanelBoundsAndScales().getPanelBounds().getMPU());

				zlevels.addZoomLevel(level);
			}
			catch (Exception ex)
			{
			}
	  }

    cache.setZoomLevels(zlevels);

		// get mapcache autoupdate related objects
  	boolean enableMCAU = p5_ThemesBased.getPanelMCAUTables().getEnableMCAU();
  	// The auto-update settings are applied once after the levels, so they are written even when
  	// there are no levels.
  	if (enableMCAU)
		{
			String logTable = p5_ThemesBased.getPanelMCAUTables().getLogTable();
			String MBRTable = p5_ThemesBased.getPanelMCAUTables().getMBRTable();
			int batch = p5_ThemesBased.getPanelMCAUTables().getMBRBatch();
			int cap = p5_ThemesBased.getPanelMCAUTables().getMBRCap();
			int finestlevel = p5_ThemesBased.getPanelMCAUTables().getFinestLevel();

			cache.setDirtyTileAutoUpdateForThisLayer(true);
			cache.setDirtyLogTable(logTable);
			cache.setDirtyMBRTable(MBRTable);
			cache.setDirtyTileCapForLogtable(cap);
			cache.setDirtyTileBatchSizeForRefresh(batch);
			cache.setDirtyFinestRefreshLevel(finestlevel);
		}
		else
		{
			cache.setDirtyTileAutoUpdateForThisLayer(false);
		}

		return cache;
	}



  /**
   * Only ever raises the stored maximum; for example, a 900 by 900 dialog leaves the width at 1000
   * and lifts the height to 900.
   */
  private void updateMaxDialogDimensions()
  {
  			int w = wDialog.getWidth();
  			int h = wDialog.getHeight();

  			if (dlgmaxWidth < w)
					dlgmaxWidth = w;

  			if (dlgmaxHeight < h)
					dlgmaxHeight = h;
  }


  /**
   * Switches to the theme-based page set; a call made while already in theme mode does nothing, so
   * pages are never added twice.
   */
  public void setUseThemesForTileLayer()
  {
  	if (useBaseMap)
		{
	  	// The theme pages are placed by iwpFive before that page is removed, giving welcome, one,
	  	// theme bounds, theme selection, theme storage, auto-update, summary, which is the order
	  	// selectionChanged_ThemesBased expects.
	  	addPage(iwp_ThemesBased_p2, iwpFive);
	  	addPage(iwp_ThemesBased_p3, iwpFive);
	  	addPage(iwp_ThemesBased_p4, iwpFive);

	  	removePage(iwpTwo);
	  	removePage(iwpFour);
	  	removePage(iwpFive);

	  	// The count stays 5 because three pages replace three.
	  	nbPages = 5;

  		useBaseMap = false;
  		// The base map is cleared so that no base map is kept while in theme mode.
  		baseMap = null;
		}
	}

  /**
   * Switches back to the base-map pages only when theme mode is active, placing them by theme page
   * four before the theme pages are removed; the base map name is set in either case.
   */
  public void setUseBasemapForTileLayer(String _basemap)
  {
  	if (!useBaseMap)
  	{
	 		addPage(iwpTwo, iwp_ThemesBased_p4);
	  	addPage(iwpFour, iwp_ThemesBased_p4);
	  	addPage(iwpFive, iwp_ThemesBased_p4);

	  	removePage(iwp_ThemesBased_p2);
      removePage(iwp_ThemesBased_p3);
      removePage(iwp_ThemesBased_p4);

			nbPages = 5;

  		useBaseMap = true;
  	}

    // set the basemap name
    MCPanelTwo panelTwo = (MCPanelTwo) iwpTwo.getContent();
    // The new name also goes to page two's coverage preview, so that preview follows the base map
    // chosen on page one.
    baseMap = _basemap;
    panelTwo.getDataPanel().getPreviewPanel().getMapCoveragePanel().setBaseMapName(baseMap);
  }
}
