/*
 * Builds and runs a wizard dialog that edits one styling rule through three geometry-theme panels
 * (feature style, label style, query condition) and a summary page. The constructor stores its
 * inputs, creates each page with its panel registered as that page's validate listener, then
 * creates the dialog, selects the first page and calls runDialog. wizardSelectionChanged retitles
 * the dialog from the page index and, on the summary page, rebuilds the rule's XML for display.
 * wizardFinished rebuilds the theme from the same three panels through Util and stores its first
 * styling rule, which callers read through getModifiedStylingRule and isSuccessful.
 */
package oracle.mapviewer.builder.wizard.edit.stylingrule;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelFour;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelThree;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelTwo;
import oracle.sdovis.style.StylingRule;

public class EditStylingRuleWizard extends Wizard implements WizardListener {
	/**
	 * Static, so it is shared by every instance; the constructor overwrites it with the page count
	 * minus the summary page (4 - 1 = 3).
	 */
	public static int nbPages = 3;
	private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";

	Icons icons = new Icons();
	private String resDir = "";
	
	WizardPage[] wizardPage = null;
	WizardPage iwpTwo = null;
	WizardPage iwpThree = null;
	WizardPage iwpFour = null;
	
	WizardSummaryPage wsp = null;
	
	private String dataSource = null;
	private String spatialTable = null;
	private String userName = null;
	private StyleManager styManager = null;
	private StylingRule styleRule = null;
	// the modified styling rule
	private StylingRule outRule = null;
    private String xmlDefinition = null;
	
	private ArrayList attrNames = null;
	
	private boolean updating = false;

	private final String staticTitle = MessagesBundle.getMessage("Edit_style_rule");
	WizardDialog wDialog = null;

	/**
	 * Set by wizardFinished only after a styling rule was obtained.
	 */
	boolean successful = false;
	/**
	 * Gates wizardSelectionChanged: selection events before this is set are ignored, because
	 * setTitle dereferences wDialog, which stays null until createWizardDialog runs.
	 */
	boolean started = false;
	
	// constructor
	public EditStylingRuleWizard(String srcName, String user, String baseTable, StyleManager stymgr, ArrayList attributes, StylingRule rule) {
		dataSource = srcName;
		spatialTable = baseTable;
		userName = user;
		styManager = stymgr;
		attrNames = attributes;
		styleRule = rule;
		
		setPreferredSize(new Dimension(166, 387));

		// Called on the class, not on this instance.
		BaseWizard.setImageWizardPageSupported(false);
		
		// Loads the shared wizard properties file and the base directory for wizard images from
		// the classpath.
		loadWizardProperties(EditStylingRuleWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"), EditStylingRuleWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));

		setDefaultWizardSize(2);
		setVisitedLinkEnabled(false);
		setAllLinksEnabled(false);
		addWizardListener(this);

		// Pages are added in the order that fixes their indices 0 to 3, which
		// wizardSelectionChanged matches on; each panel is also registered as its page's validate
		// listener, so it can veto leaving the page.
		iwpTwo = createWizardPageTwo();
		addPage(iwpTwo);
		GTPanelTwo panelTwo = (GTPanelTwo)iwpTwo.getContent();
		iwpTwo.addWizardValidateListener(panelTwo);
	    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "theme_geometry_wizard");

	    iwpThree = createWizardPageThree();
		addPage(iwpThree);
		GTPanelThree panelThree = (GTPanelThree)iwpThree.getContent();
		iwpThree.addWizardValidateListener(panelThree);
	    HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "theme_geometry_wizard");

	    iwpFour = createWizardPageFour();
		addPage(iwpFour);
		GTPanelFour panelFour = (GTPanelFour)iwpFour.getContent();
		iwpFour.addWizardValidateListener(panelFour);
	    HelpUtils.setHelpID((JComponent)iwpFour.getContent(), "theme_geometry_wizard");

	    wsp = createSummaryPage();
		addPage(wsp);
	    HelpUtils.setHelpID((JComponent)wsp.getContent(), "theme_geometry_wizard");
	    
		wizardPage = new WizardPage[] {iwpTwo, iwpThree, iwpFour, wsp };
	    nbPages = wizardPage.length-1;
	    
	    // The dialog must exist before setSelectedPage, since started is true from here on and a
	    // selection event then calls setTitle on wDialog.
	    wDialog = createWizardDialog();
	    wDialog.setTitle(staticTitle);
	    started = true;
	    setSelectedPage(iwpTwo);
		if(updating)
			setMustFinish(false);
		else
			setMustFinish(true);
	    // The dialog is run from inside the constructor, so the wizard is shown as soon as it is
	    // constructed.
	    wDialog.runDialog();
	}
	
	// Public Methods
	public boolean isSuccessful() {
		return successful;
	}

    // return the modified styling rule
	public StylingRule getModifiedStylingRule() {
		return outRule;
	}
	
	public void wizardApplyState(WizardEvent event) {
	}
	
	public void wizardCanceled(WizardEvent event) {
	}
	
	/**
	 * outRule is cleared first, so a theme or rule array that comes back null leaves it null and
	 * successful unchanged; only the rule at index 0 is kept.
	 */
	public void wizardFinished(WizardEvent event) {
		GTPanelTwo panelTwo = (GTPanelTwo)iwpTwo.getContent();
		GTPanelThree panelThree = (GTPanelThree)iwpThree.getContent();
		GTPanelFour panelFour = (GTPanelFour)iwpFour.getContent();

		outRule = null;
		GeometryThemeDefinition theme = Util.getGeometryThemeDefinition(panelTwo, panelThree, panelFour);if (theme == null) return;
		StylingRule[] rules = theme.getStylingRules();
		if (rules == null) return;
		outRule = rules[0];
		
		successful = true;
    }
	
	/**
	 * Appends the step name after " - " to the fixed title; the page argument does not affect the
	 * result.
	 */
	private void setTitle(int page, String step) {
		wDialog.setTitle(staticTitle + " - " + step);
	}

	/**
	 * If the page index cannot be read, pageNo stays 0 and the first step's title is shown.
	 */
	public void wizardSelectionChanged(WizardEvent wEvent) {
		if (!started) return;
        int pageNo = 0;
        try {
        	pageNo = wEvent.getPage().getIndex();
        }
        catch (Exception e) {}
        String stepName = "";
        if (pageNo == 0) {
        	GTPanelTwo panelTwo = (GTPanelTwo)iwpTwo.getContent();
            stepName = MessagesBundle.getMessage("Feature_style");
        	setTitle(pageNo, stepName);
	    }
        else if (pageNo == 1) {
		    GTPanelThree panelThree = (GTPanelThree)iwpThree.getContent();
		    stepName = MessagesBundle.getMessage("Label_style");
	        setTitle(pageNo, stepName);
        }
	    else if (pageNo == 2) {
        	GTPanelFour panelFour = (GTPanelFour)iwpFour.getContent();
            stepName = MessagesBundle.getMessage("Query_condition");
        	setTitle(pageNo, stepName);
	    }
	    else if (pageNo == 3) {
        	GTPanelTwo panelTwo = (GTPanelTwo)iwpTwo.getContent();
    	    GTPanelThree panelThree = (GTPanelThree)iwpThree.getContent();
	    	GTPanelFour panelFour = (GTPanelFour)iwpFour.getContent();
	    	String themedesc = MessagesBundle.getMessage("Rule_definition")+"\n";
	    	GeometryThemeDefinition theme = Util.getGeometryThemeDefinition(panelTwo, panelThree, panelFour);
		    xmlDefinition = null;
		    if(theme != null) {
		    	xmlDefinition = theme.getDefinition();
		    	int start = xmlDefinition.indexOf("<rule");
		    	int end = xmlDefinition.indexOf("</styling");
		    	themedesc = themedesc +"\n" + xmlDefinition.substring(start, end);
		    }
		    wsp.setDescription(themedesc);
            stepName = MessagesBundle.getMessage("Summary");
        	wDialog.setTitle(staticTitle + " - " + stepName);
	    }
	}

	/**
	 * The feature style panel is seeded with the rule being edited and the attribute names.
	 */
	private WizardPage createWizardPageTwo() {
		GTPanelTwo panel = new GTPanelTwo(dataSource, styManager, userName, attrNames, styleRule);
	    String title = MessagesBundle.getMessage("Feature_style");
	    Image img = null;
	    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
	    img = icon.getImage();
	    WizardPage iwp = new WizardPage(panel, title);
	    return iwp;
	}
	
	/**
	 * The label style panel receives null as its fifth argument, along with the same source, user,
	 * attributes and rule.
	 */
	private WizardPage createWizardPageThree() {
		GTPanelThree panel = new GTPanelThree(dataSource, styManager, userName, attrNames, null, styleRule);
	    String title = MessagesBundle.getMessage("Label_style");
	    Image img = null;
	    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03));
	    img = icon.getImage();
	    WizardPage iwp = new WizardPage(panel, title);
	    return iwp;
	}

	/**
	 * The query condition panel needs the base table in addition to the source and rule.
	 */
	private WizardPage createWizardPageFour() {
		GTPanelFour panel = new GTPanelFour(dataSource, spatialTable, styleRule);
	    String title = MessagesBundle.getMessage("Query_condition");
	    Image img = null;
	    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
	    img = icon.getImage();
	    WizardPage iwp = new WizardPage(panel, title);
	    return iwp;
	}
	
	/**
	 * The description starts empty and is filled each time the summary page (index 3) is selected.
	 */
	private WizardSummaryPage createSummaryPage() {
	    Image img = null;
	    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_05));
	    img = icon.getImage();
	    String description = "";
	    return new WizardSummaryPage(description, img);
	}

	/**
	 * The dialog is owned by the main application window taken from GlobalContext.
	 */
	private WizardDialog createWizardDialog() {
		WizardDialog wdlg = new WizardDialog(this, GlobalContext
				.getMainApplication());
		return wdlg;
	}

	
}
