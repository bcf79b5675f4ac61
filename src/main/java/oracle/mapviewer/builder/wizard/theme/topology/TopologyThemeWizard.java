package oracle.mapviewer.builder.wizard.theme.topology;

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
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelFour;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelThree;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelTwo;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Wizard for defining a topology theme.
 * This could be the topology column of a table or a view of this column.
 */
public class TopologyThemeWizard extends Wizard implements WizardListener {

	/**
	 * Shared by every instance of this wizard.
	 */
	private static final Logger log = LogFactory.getLogger (LogFactory.LoggerEnum.MAPBUILDER);

	/*
	 * Total number of pages for this wizard
	 */
	public static int nbPages = 4;

	private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";

    Icons icons = new Icons();

	private String resDir = "";
	// Contains the wizard pages in order of display
	WizardPage[] wizardPage = null;

	/**
	 * Static so that a later wizard can read the "skip next time" choice made on the previous
	 * one's welcome page; see createWelcomePage.
	 */
	private static WelcomeWizardPage wwp = null; 
	WizardPage iwpOne = null;     
	WizardPage iwpTwo = null;
	WizardPage iwpThree = null;
	WizardPage iwpFour = null;
	WizardSummaryPage wsp = null;

	// Current data source
	private String dataSource = null;
	// Current owner
	private String owner = null;
	// Current spatial table
	private String spatialTable = null;
	// Current user name
	private String userName = null;
	// Existing topology themes
	private String [] existingThemes = null;
	// Style manager object
	private StyleManager styManager = null;
	// XML topology theme definition
	private String xmlDefinition = null;
	// Attribute names (all attributes)
	private ArrayList attrNames = null;
	// Attribute names
	private String [] attribNames = null;
	// Last base table whose attribute names were loaded
	private String lastTable = null;
	// Are we updating an existing theme?
	private boolean updating = false;

	private final String staticTitle = 
		MessagesBundle.getMessage ("Define_topology_theme");
	private final String updatingMessage = 
		MessagesBundle.getMessage ("Updating");
	private final String creatingMessage = 
		MessagesBundle.getMessage ("Creating");

	WizardDialog wDialog = null;
	boolean successful = false;
	boolean started = false;
	

	/**
	 * Builds all pages and then runs the modal dialog, so the constructor returns only after the
	 * wizard is closed. Callers read isSuccessful and getThemeName afterwards.
	 */
	public TopologyThemeWizard (String srcName, String user, String baseTable, 
						StyleManager stymgr, String [] themeNames) {

		// Initialize members
		dataSource = srcName;
		spatialTable = baseTable;

		// The owner is the text before the first dot: "MAP.ROADS" gives "MAP". With no dot, owner
		// stays null and page one falls back to the user name.
		if (spatialTable != null) {
			int index = spatialTable.indexOf (".");
			if (index > -1) {
				owner = spatialTable.substring(0, index);
			}
		}
		userName = user;
		existingThemes = themeNames;
		styManager = stymgr;

		// Wizard window dimensions
		this.setPreferredSize (new Dimension (166, 387));

		/*
		 * Wizard images in property file. If set to false,
		 * package images will be used. If set to true, images
		 * defined in property will be used
		 * @see BaseWizard.setImageWizardPageSupported
		 */
		BaseWizard.setImageWizardPageSupported (false);  

		// Load the Wizard property file
		this.loadWizardProperties
			(TopologyThemeWizard.class.getResource
			("/oracle/fmw/common/wizard/resources/properties/" + 
			 	"CommonWizardProperties.properties"),
			 TopologyThemeWizard.class.getResource(
			"/oracle/fmw/common/wizard/resources/images/"));

		// Configure size for modal dialog
		this.setDefaultWizardSize (2);
		this.setVisitedLinkEnabled (false);
		this.setAllLinksEnabled (false);

		// The listener is registered before any page exists. The started flag keeps
		// wizardSelectionChanged from acting on selection events fired while pages are being
		// added.
		this.addWizardListener (this);    

		// Wizard page creation
		wwp = createWelcomePage ();
		this.addPage (wwp);
		HelpUtils.setHelpID ((JComponent)wwp.getContent(), "theme_topology_wizard");

		iwpOne = createWizardPageOne ();
		this.addPage (iwpOne);
		TTPanelOne panelOne = (TTPanelOne)iwpOne.getContent();
		iwpOne.addWizardValidateListener (panelOne);
		HelpUtils.setHelpID ((JComponent)iwpOne.getContent(), "theme_topology_wizard");

		iwpTwo = createWizardPageTwo ();
		this.addPage (iwpTwo);
		GTPanelTwo panelTwo = (GTPanelTwo)iwpTwo.getContent();
		iwpTwo.addWizardValidateListener (panelTwo);
		HelpUtils.setHelpID ((JComponent)iwpTwo.getContent(), "theme_topology_wizard");

		iwpThree = createWizardPageThree ();
		this.addPage (iwpThree);  
		GTPanelThree panelThree = (GTPanelThree)iwpThree.getContent();
		iwpThree.addWizardValidateListener (panelThree);
		HelpUtils.setHelpID ((JComponent)iwpThree.getContent(), "theme_topology_wizard");

		iwpFour = createWizardPageFour ();
		this.addPage (iwpFour);  
		GTPanelFour panelFour = (GTPanelFour)iwpFour.getContent();
		iwpFour.addWizardValidateListener (panelFour);
		HelpUtils.setHelpID ((JComponent)iwpFour.getContent(), "theme_topology_wizard");

		wsp = createSummaryPage ();
		this.addPage (wsp);
		HelpUtils.setHelpID ((JComponent)wsp.getContent(), "theme_topology_wizard");
		
		// The index of each page here must match the page numbers tested in
		// wizardSelectionChanged.
		wizardPage = new WizardPage [] {
			wwp, iwpOne, iwpTwo, iwpThree, iwpFour, wsp };

		// Takes into account the welcome and summary pages
		nbPages = wizardPage.length - 2; 

		wDialog = createWizardDialog ();
		wDialog.setTitle (staticTitle);

		// Only from here on are selection events handled.
		started = true;

    // If the welcome page was marked to be skipped, start on the first real page.
    if (! wwp.isSkipNextTime ()) {
      setCurrentPageIndex (0);
    } else {
      setCurrentPageIndex (1);
    }
		
		// Finish stays unavailable until the user has reached the last page, unless updating.
		setMustFinish (updating ? false : true);

		// Display modal dialog
		wDialog.runDialog ();
	}

	public boolean isSuccessful () {
		return successful;
	}
	
	public String getThemeName () {
		
    // Returns null rather than failing if page one has no content panel.
    TTPanelOne panelOne = (TTPanelOne)iwpOne.getContent();
    if (panelOne == null) {
  		return null;
    }
	
		return panelOne.getName ();
	}

	/**
	 * Wizard page state has been applied, but has not been fired yet.
	 * Listener can invalidate the current state, should an error be found.
	 * Also page validation can be done from panel instances.
	 * @param wEvent the Wizard event
	 */
	public void wizardApplyState (WizardEvent wEvent) {
	}
	/**
	 * Wizard has been canceled
	 * @param wEvent the Wizard event
	 */
	public void wizardCanceled (WizardEvent wEvent) {
	}
	/**
	 * Wizard is finished
	 * @param wEvent the Wizard event
	 */
	public void wizardFinished (WizardEvent wEvent) {

		// The styling rules come from xmlDefinition, which is built only when the summary page is
		// shown. Base table and column are taken from page one as entered, even when view
		// parameters are used.
		TTPanelOne panelOne = (TTPanelOne)iwpOne.getContent();

		String name = panelOne.getName ();
		String description = panelOne.getDescription ();
		String baseTable = panelOne.getBaseTable ();
		String geomColumn = panelOne.getTopologyColumn ();
		String stylingRules = xmlDefinition;

		log.info ("Writing " + name + " definition into database...");
		successful = Methods.insertTheme (dataSource, name, description, 
								baseTable, geomColumn, stylingRules);
		if (successful) {
			log.info ("Write of " + name + " definition was successful.");			
		} else {
			log.info ("Write of " + name + " definition was not successful.");			
			// On failure successful stays false and an error dialog is shown. The wizard does not
			// reopen.
			JOptionPane.showMessageDialog (this, 
						ErrorMessagesBundle.getMsg ("MAPVIEWER-02052"),
						MessagesBundle.getMessage ("Error_message"), 
						JOptionPane.ERROR_MESSAGE);
		}
	}

	private void setTitle (int page, String step) {
		wDialog.setTitle (staticTitle + " - " + step);
	}
	/**
	 * notifies that a page is selected in the Wizard.
	 * @param wEvent the Wizard event
	 */
	public void wizardSelectionChanged (WizardEvent wEvent) {
	
		if (! started) {
			return;
		}

		int pageNo = 0;
		// If the index cannot be read, pageNo stays 0 and the welcome title is shown.
		try {
			pageNo = wEvent.getPage().getIndex();
		} catch (Exception e) {
		}

		String stepName = "";

		if (pageNo == 0) {
			wDialog.setTitle (staticTitle + " - " + 
				MessagesBundle.getMessage ("Welcome"));

		} else if (pageNo == 1) {

			TTPanelOne panelOne = (TTPanelOne)iwpOne.getContent();
			stepName = MessagesBundle.getMessage ("Topology_parameters");
			setTitle (pageNo, stepName);

		} else if (pageNo == 2) {

			GTPanelTwo panelTwo = (GTPanelTwo)iwpTwo.getContent();
			TTPanelOne panelOne = (TTPanelOne)iwpOne.getContent();

			String topoColumn = panelOne.getTopologyColumn ();
			String baseTable = panelOne.getBaseTable ();

			// When view parameters are chosen, the view and its column replace the base table and
			// topology column.
			if (panelOne.useViewParameters ()) {
				topoColumn = panelOne.getViewColumn ();
				baseTable = panelOne.getViewName ();
			}

			// Attribute names are queried only when the table or view differs from the one last
			// loaded, so going back and forth does not query again.
			if (lastTable == null || ! lastTable.equals (baseTable)) {
				attribNames = Methods.getNonComplexAttributeNames (
										dataSource, baseTable, false);
				lastTable = baseTable;
			}
			panelTwo.setAttributeNames (attribNames);

			// Page three takes a list rather than an array. A null result is passed on as null.
			if (attribNames != null) {
				attrNames = new ArrayList ();
				for (int i = 0; i < attribNames.length; i++) {
					attrNames.add (attribNames [i]);
				}
			} else {
				attrNames = null;
			}
			GTPanelThree panelThree = 
						(GTPanelThree)iwpThree.getContent();
			panelThree.setAttributeNames (attrNames);

			stepName = MessagesBundle.getMessage ("Feature_style");
			setTitle (pageNo, stepName);

		} else if (pageNo == 3) {

			GTPanelThree panelThree = (GTPanelThree)iwpThree.getContent();
			stepName = MessagesBundle.getMessage ("Label_style");
			setTitle (pageNo, stepName);

		} else if (pageNo == 4) {

			TTPanelOne panelOne = (TTPanelOne)iwpOne.getContent();
			GTPanelFour panelFour = (GTPanelFour)iwpFour.getContent();
			panelFour.setTableName(panelOne.getBaseTable ());

			// The view name, when used, overrides the table name set just above.
			if (panelOne.useViewParameters ()) {
				panelFour.setTableName(panelOne.getViewName ());
			}

			stepName = MessagesBundle.getMessage ("Query_condition");
			setTitle (pageNo, stepName);

		} else if (pageNo == 5) {

			// Builds the summary text and stores the XML definition that wizardFinished writes.
			TTPanelOne panelOne = (TTPanelOne)iwpOne.getContent();
			GTPanelTwo panelTwo = (GTPanelTwo)iwpTwo.getContent();
			GTPanelThree panelThree = (GTPanelThree)iwpThree.getContent();
			GTPanelFour panelFour = (GTPanelFour)iwpFour.getContent();

			String themedesc = 
				MessagesBundle.getMessage ("Theme_contents") + "\n";
			themedesc += ("\nNAME: " + panelOne.getName ());
			themedesc += ("\nDESCRIPTON: " + panelOne.getDescription ());
			themedesc += ("\nBASE_TABLE: " + panelOne.getBaseTable ());
			themedesc += ("\nGEOMETRY_COLUMN: " + panelOne.getTopologyColumn ());
			themedesc += "\nSTYLING_RULES:";
		
			TopologyThemeDefinition theme = 
				Util.getTopologyThemeDefinition (panelTwo, panelThree, panelFour);

			if (panelOne.useViewParameters ()) {
				theme.setViewParameters (panelOne.getViewName().trim(), 
							panelOne.getViewColumn().trim());
			}

			// Cleared first so that a failed build leaves no definition from an earlier visit.
			xmlDefinition = null;
			if (theme != null) {
				theme.setTopologyName (panelOne.getTopologyName ());
				xmlDefinition = theme.getDefinition ();
				themedesc += ("\n" + xmlDefinition);
			}
			wsp.setDescription (themedesc);

			stepName = MessagesBundle.getMessage ("Summary");
			wDialog.setTitle (staticTitle + " - " + stepName);
		}
	}

	private WelcomeWizardPage createWelcomePage () { 

		boolean skip = false;

		// On a later wizard the previous welcome page's skip choice is carried over.
		if (wwp != null) {    // Not first call
			skip = wwp.isSkipNextTime ();
		}

		Image img = null; 

		// With an empty resDir the image name is resolved relative to the package of the Icons
		// class.
		ImageIcon icon = 
			new ImageIcon (
				icons.getClass().getResource (resDir + WIZARD_LEFT_IMAGE_01));

		img = icon.getImage ();

		String welcomeTitle = (updating ? updatingMessage : creatingMessage) + 
			" " + MessagesBundle.getMessage ("Topology_theme");

		String welcomeDesc = MessagesBundle.getMessage ("Topology_welcome") + 
		"\n\n" + "\n" + MessagesBundle.getMessage ("Pressnext_tocontinue");

		WelcomeWizardPage wp = new WelcomeWizardPage (welcomeTitle, welcomeDesc);
		wp.setSkipNextTime (skip);
				
		return wp;
  }

	/**
	 * Theme names are fetched from the data source only if the caller supplied none.
	 */
	private WizardPage createWizardPageOne () {
		// Create an instance of your TTPanelOne class
		if (existingThemes == null) {
			existingThemes = Methods.getThemeNames (dataSource);
		}
		TTPanelOne panel = 
			new TTPanelOne (dataSource, userName, existingThemes);

		// With a preset table, the owner and base table lists are each reduced to that single
		// entry. The owner is upper-cased, using the user name when the table name has no owner
		// prefix.
		if (spatialTable != null) {
			String [] owners = new String [1];
			if (owner != null) {
				owners [0] = owner.toUpperCase ();
			} else {
				owners [0] = userName.toUpperCase ();
			}
			panel.updateBaseTables (false);
			panel.setOwners (owners);

			String [] tables = new String [1];
			tables [0] = spatialTable;
			panel.setBaseTables (tables);
		} else {
			// Owners for table radio button
			String [] owners = Methods.getTopologyTableOwners (dataSource);			
			panel.setOwners (owners);
			panel.setOwner (userName);
		}

		String [] views = Methods.getUserViews (dataSource, userName);
		panel.setViewNames (views);

		// 	Create a title for page one
		String title = 
			MessagesBundle.getMessage ("Topology_theme");

		// Load the page image
		Image img = null; 

		ImageIcon icon = 
			new ImageIcon (icons.getClass().getResource (
				resDir + WIZARD_LEFT_IMAGE_01));

		img = icon.getImage ();

		// Use a WizardPage to show your panel
		WizardPage iwp = new WizardPage (panel, title);

		return iwp;
	}
    
	private WizardPage createWizardPageTwo () {
		// Create an instance of your GTPanelTwo class
		GTPanelTwo panel = 
			new GTPanelTwo (dataSource, styManager, userName, null, null);

		// 	Create a title for page two
		String title = 
			MessagesBundle.getMessage ("Feature_style");

		// Load the page image
		Image img = null; 

		ImageIcon icon = 
			new ImageIcon (icons.getClass().getResource (
				resDir + WIZARD_LEFT_IMAGE_01));

		img = icon.getImage ();

		// Use a WizardPage to show your panel
		WizardPage iwp = new WizardPage (panel, title);

		return iwp;
	}

	/**
	 * attrNames is normally still null when this page is built. The real names are supplied when
	 * page two is selected.
	 */
	private WizardPage createWizardPageThree () {
		// Create an instance of your GTPanelThree class
		GTPanelThree panel = 
			new GTPanelThree (dataSource, styManager, userName,
							attrNames, null, null);

		// 	Create a title for page three
		String title = 
			MessagesBundle.getMessage ("Label_style");

		// Load the page image
		Image img = null; 

		ImageIcon icon = 
			new ImageIcon (icons.getClass().getResource (
				resDir + WIZARD_LEFT_IMAGE_01));

		img = icon.getImage ();

		// Use a WizardPage to show your panel
		WizardPage iwp = new WizardPage (panel, title);

		return iwp;
	}

	private WizardPage createWizardPageFour () {
		// Create an instance of your GTPanelFour class
		GTPanelFour panel = new GTPanelFour (dataSource, spatialTable, null);

		// 	Create a title for page four
		String title = 
			MessagesBundle.getMessage ("Query_condition");

		// Load the page image
		Image img = null; 

		ImageIcon icon = 
			new ImageIcon (icons.getClass().getResource (
							resDir + WIZARD_LEFT_IMAGE_01));

		img = icon.getImage ();

		// Use a WizardPage to show your panel
		WizardPage iwp = new WizardPage (panel, title);

		return iwp;
	}

	private WizardSummaryPage createSummaryPage () {
		Image img = null;

		ImageIcon icon = new ImageIcon (icons.getClass().getResource (resDir + WIZARD_LEFT_IMAGE_01));

		img = icon.getImage ();

		String description = "";
		return new WizardSummaryPage(description, img);
	}
  
	private WizardDialog createWizardDialog() {
		WizardDialog wdlg = new  WizardDialog ((Wizard)this, 
										 GlobalContext.getMainApplication());

		return wdlg;
	}
}
