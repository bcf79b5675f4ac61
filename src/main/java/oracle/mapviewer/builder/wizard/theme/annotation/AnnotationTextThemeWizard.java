/*
 * Builds and runs a four-page wizard (welcome, theme parameters, feature style, summary) that
 * defines an annotation text theme and writes it to the database. The constructor adds the pages,
 * sets the start page and runs the dialog. Page changes arrive in wizardSelectionChanged. On
 * entering the feature style page it loads the chosen base table's column names. On entering the
 * summary page it builds a single styling rule from the feature style page and stores its XML in
 * xmlDefinition. wizardFinished then inserts that XML together with the page one fields and
 * records the outcome in successful.
 */
package oracle.mapviewer.builder.wizard.theme.annotation;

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
import oracle.mapviewer.builder.theme.definition.AnnotationTextThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

public class AnnotationTextThemeWizard extends Wizard implements WizardListener {
    
    // Error Messages Logger
    private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    
    /**
     * Public and static, so every instance shares it; the constructor overwrites it with the page
     * count minus two, which gives 4 - 2 = 2.
     */
    public static int nbPages = 4;
    
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";
    
    /**
     * Serves only as the anchor class for getResource, so image names are resolved relative to
     * that class's package, because resDir is empty.
     */
    Icons icons = new Icons();
    private String resDir = "";
    
    WizardPage[] wizardPage = null;
    
    /**
     * Static, so it outlives each wizard; createWelcomePage copies the previous instance's
     * skip-next-time choice into the new page.
     */
    private static WelcomeWizardPage wwp = null;
    WizardPage                       iwpOne = null;
    WizardPage                       iwpTwo = null;
    WizardSummaryPage                wsp = null;

    private String dataSource = null;
    private String owner = null;
    private String spatialTable = null;
    private String userName = null;
    private StyleManager styManager = null;
    private String xmlDefinition = null;
    /**
     * A list copy of attribNames, rebuilt on every entry to the feature style page and set to null
     * when no columns were found.
     */
    private ArrayList attrNames = null;       
    private String[] existingThemes = null;
    
    private String[] attribNames = null;    
    /**
     * The base table whose columns are cached in attribNames; the columns are fetched again only
     * when page one names a different table.
     */
    private String lastTable = null;
    /**
     * Picks the welcome title (updating or creating) and is passed, negated, to setMustFinish.
     */
    private boolean updating = false;
    
    private final String staticTitle = MessagesBundle.getMessage("Define_annotation_theme");  
    
    private final String updatingMessage = MessagesBundle.getMessage("Updating");
    private final String creatingMessage = MessagesBundle.getMessage("Creating");
    
    WizardDialog wDialog = null;  
    
    boolean successful = false;
    boolean started = false;

    
    /**
     * baseTable may be a qualified name: for "SCOTT.ROADS" the owner becomes "SCOTT". For "ROADS"
     * there is no dot, so owner stays null and page one falls back to the user name.
     */
    public AnnotationTextThemeWizard (String srcName, String user, String baseTable, StyleManager stymgr, String[] themeNames ) {
        
        this.dataSource = srcName;
        this.spatialTable = baseTable;
        if (spatialTable != null) {
        	int index = spatialTable.indexOf(".");
        	if (index > -1) {
        		owner = spatialTable.substring(0, index);
        	}
        }
        this.userName = user;
        this.styManager = stymgr;
        this.existingThemes = themeNames;
        this.setPreferredSize(new Dimension(166, 387));
        
        BaseWizard.setImageWizardPageSupported(false);
        this.loadWizardProperties(AnnotationTextThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"), 
                AnnotationTextThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
        this.setDefaultWizardSize(2);
        
        this.setVisitedLinkEnabled(false);
        this.setAllLinksEnabled(false);
        
        this.addWizardListener(this);
        
        // Pages must be added in this order, because wizardSelectionChanged identifies each page
        // by its index (0 welcome, 1 parameters, 2 style, 3 summary).
        wwp = createWelcomePage();
        this.addPage(wwp);
        HelpUtils.setHelpID((JComponent) wwp.getContent(),"theme_annotation_wizard");
        
        iwpOne = createWizardPageOne();
        addPage(iwpOne);     
        ATPanelOne panelOne = (ATPanelOne) iwpOne.getContent();

        // The panel is registered as the page's validate listener, so it checks its own input
        // before the wizard leaves the page.
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent) iwpOne.getContent(),"theme_annotation_wizard");
        
        iwpTwo = createWizardPageTwo();
        this.addPage(iwpTwo);
        ATPanelTwo panelTwo = (ATPanelTwo) iwpTwo.getContent();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent) iwpTwo.getContent(),"theme_annotation_wizard");
        
        wsp = createSummaryPage();
        this.addPage(wsp);
        HelpUtils.setHelpID((JComponent) wsp.getContent(),"theme_annotation_wizard");
        
        wizardPage = new WizardPage[4];
        wizardPage[0] = wwp;
        wizardPage[1] = iwpOne;
        wizardPage[2] = iwpTwo;
        wizardPage[3] = wsp;
 
        nbPages = wizardPage.length-2;
        
        // The dialog must exist before a current page is set, because the selection handler calls
        // wDialog.setTitle.
        wDialog = this.createWizardDialog();
        wDialog.setTitle(staticTitle);
        
        // Set only now, so selection events fired while pages were being added are ignored by
        // wizardSelectionChanged.
        started = true;
        // When the welcome page carries a skip-next-time flag from an earlier instance, the wizard
        // opens directly on the parameters page.
        if (!wwp.isSkipNextTime())
            this.setCurrentPageIndex(0);
        else
            this.setCurrentPageIndex(1);
        
        this.setMustFinish(!updating);
        wDialog.runDialog();
        
    }
    
    public boolean isSuccessful() {
    	return this.successful;
    }
    
    /**
     * Reads the name typed on page one and returns null if that page has no content panel.
     */
    public String getThemeName() {
		ATPanelOne p1 = (ATPanelOne) iwpOne.getContent();
		if (p1 == null)
			return null;
		return p1.getName();
    }

	public void wizardApplyState(WizardEvent event) {
	}	

	/**
	 * This is the method called when the user cancels the wizard
	 * @param event This is the object containing the event report            */
	    
	public void wizardCanceled(WizardEvent event) {
	}
	    
	/**
	 * This is the method called when the user clicks on Finish button
	 * @param event This is the object containing the event report            */
	public void wizardFinished(WizardEvent event) {

		// The styling rules come from xmlDefinition, which is filled only when the summary page is
		// entered. If that page was never shown, null is passed on.
		ATPanelOne panelOne = (ATPanelOne) iwpOne.getContent();
        String name = panelOne.getName();
        String description = panelOne.getDescription();
        String baseTable = panelOne.getBaseTable();
        String geomColumn = panelOne.getSpatialColumn();
        String stylingRules = xmlDefinition;
        
        log.info("Writing " + name + " definition into database...");
        
        // On failure the user gets an error dialog, and isSuccessful later reports false.
        this.successful = Methods.insertTheme(dataSource,name,description,baseTable,geomColumn,stylingRules);
        if (successful) {
        	log.info("Write of " + name + " definition was successful.");
        } else {
        	log.info("Write of " + name + " definition was not successful.");
        	JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"), 
        			MessagesBundle.getMessage("Error_message"),
                    JOptionPane.ERROR_MESSAGE);
        }
	}	    

    /**
     * Builds the title as "<static title> - <step>"; only the step text is used.
     */
    private void setTitle(int page, String step) {
        wDialog.setTitle(staticTitle + " - " + step);
    }
	    
	public void wizardSelectionChanged(WizardEvent wEvent) {

		if (!started)
			return;
		    
		    int pageNo = 0;    
		    String stepName = "";
		    
		    // If the event has no readable page, the exception is swallowed and pageNo stays 0, so
		    // the welcome title is shown.
		    try {
		        pageNo = wEvent.getPage().getIndex();
		    } catch(Exception exc) {} // 0
		    
		    if (pageNo == 0) {
		        wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
		    }                   
		    // upon entry in step 1: "Basic Parameters"
		    else if (pageNo == 1 ) {
		        ATPanelOne panelOne = (ATPanelOne) iwpOne.getContent();
		        stepName = MessagesBundle.getMessage("Theme_parameters");                
		        setTitle(pageNo, stepName);
		    }
		    // upon entry in step 2: "Feature Style"
		    else if (pageNo == 2) {
		        ATPanelTwo panelTwo = (ATPanelTwo) iwpTwo.getContent();
		        ATPanelOne panelOne = (ATPanelOne) iwpOne.getContent();
		        
		        String baseTable = panelOne.getBaseTable();
		        // send known columns to panelTwo when entering step 2
		        
		        if ( (lastTable == null) || (!lastTable.equals(baseTable)) ) {
		        	attribNames = Methods.getNonComplexAttributeNames(dataSource, baseTable,true);
		        	lastTable = baseTable;
		        }
		        
		        // The panel receives the array even when it is null, so it can clear its column
		        // choices.
		        panelTwo.setTableColumns(attribNames);
		        
		        if (attribNames != null) {
		        	attrNames = new ArrayList();
			        for (int i=0; i<attribNames.length; i++)
			            attrNames.add(attribNames[i]);
		        }
		        else {
		            attrNames = null;
		        }
		        
		        stepName = MessagesBundle.getMessage("Feature_style");
		        setTitle(pageNo, stepName);
		    }
		    // upon entry in step 3: "Summary"
		    else if (pageNo == 3) {
		        ATPanelOne panelOne = (ATPanelOne) iwpOne.getContent();
		        
		        String themedesc = MessagesBundle.getMessage("Theme_contents") + "\n";
                themedesc += "\nNAME: "+ panelOne.getName();
                themedesc += "\nDESCRIPTON: "+ panelOne.getDescription();
                themedesc += "\nBASE_TABLE: "+ panelOne.getBaseTable();
                themedesc += "\nGEOMETRY_COLUMN: "+ panelOne.getSpatialColumn();
                themedesc += "\nSTYLING_RULES:";
		        
		        // The definition is rebuilt on every summary entry, so changes made after going
		        // back to the style page are picked up. Resetting xmlDefinition to null first
		        // keeps stale XML out when no definition is produced.
		        AnnotationTextThemeDefinition theme = this.getThemeDefinition();	
		        xmlDefinition = null;
		        if (theme != null) {
		        	xmlDefinition = theme.getDefinition();
		        	themedesc += "\n"+xmlDefinition;
		        }
		        wsp.setDescription(themedesc);
		        stepName = MessagesBundle.getMessage("Summary");                
		        wDialog.setTitle(staticTitle + " - " + stepName);
		    }  
		}

	    /**
	     * This method creates the WelcomeWizardPage
	     * 
	     * @return WelcomeWizardPage            */
	
	private WelcomeWizardPage createWelcomePage() {

		// Keeps the skip-next-time flag of the previous static welcome page, if one exists, so the
		// user's choice carries over to a new wizard.
		boolean skip = false;
		if (wwp != null)
			skip = wwp.isSkipNextTime();
		
		Image img = null;
		ImageIcon icon =
		    new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
		img = icon.getImage();
		
		// For example, when not updating, the title is the "Creating" message followed by the
		// "Annotation_theme" message.
		String welcomeTitle = ( updating ? updatingMessage : creatingMessage ) + " " + MessagesBundle.getMessage("Annotation_theme");
		String welcomeDesc =  MessagesBundle.getMessage("Annotation_welcome") + "\n\n\n" +
		        MessagesBundle.getMessage("Pressnext_tocontinue"); 
		WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);
		return wp;
	}
	
	 /**
	 * This method creates the WizardPage for the BasicInformation panel
	 * 
	 * @return WizardPage            */
	    
	private WizardPage createWizardPageOne() {
		
		// Theme names are loaded from the data source only when the caller passed none; the panel
		// receives them either way.
		if (existingThemes == null)
	    	existingThemes = Methods.getThemeNames(dataSource);
	    ATPanelOne panel = new ATPanelOne(dataSource,userName, existingThemes);
	    // With a given table, the owner list holds a single upper-cased owner, taken from the
	    // table prefix or else the user name, and the base table list holds only that table. Base
	    // table updating is switched off before these lists are set.
	    if (spatialTable != null) {
	    	String[] owners = new String[1];
	    	if (owner != null)
	    		owners[0] = owner.toUpperCase();
	    	else
	    		owners[0] = userName.toUpperCase();
	    	panel.updateBaseTables(false);
        	panel.setOwners(owners);
        	String[] tables = new String[1];
        	tables[0] = spatialTable;
            panel.setBaseTables(tables);
	    }
	    else {
	    	// Without a given table, every owner that has annotation text tables is offered and
	    	// the current user is preselected.
	    	String[] owners = Methods.getAnnotationTextTableOwners(dataSource);            	
        	panel.setOwners(owners);
        	panel.setOwner(userName);		    	
	    }
	    
		String title = MessagesBundle.getMessage("Annotation_theme");
		Image img = null;
	    ImageIcon icon =
	        new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
	    img = icon.getImage();

	    WizardPage iwp = new WizardPage(panel,title);

	    return iwp;
            }
	    
	    
/**
 * @return WizardPage            */

	 private WizardPage createWizardPageTwo() {

	     // The style manager is passed in, so the panel can offer the styles it supplies.
	     ATPanelTwo panel = new ATPanelTwo(dataSource, userName, styManager);
	     String title = MessagesBundle.getMessage("Feature_style");
	     Image img = null;

	      ImageIcon icon =
	        new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
	      img = icon.getImage();

	     WizardPage iwp = new WizardPage(panel,title);

	     return iwp;
	 }
	 
	 /**
	 * This method creates the final WizardSummaryPage for this wizard
	 * 
	 * @return WizardSummaryPage */
	    
	    private WizardSummaryPage createSummaryPage() {
	        
	        Image img = null;
	        
	        ImageIcon icon =
	            new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03));
	        img = icon.getImage();
	        // The summary page starts empty; wizardSelectionChanged fills in its text when page 3
	        // is entered.
	        String description = "";
	        
	        return new WizardSummaryPage(description, img);
	    }
	    

	    /**
	     * This method creates the WizardDialog containing all the wizard pages.
	     * 
	     * @return WizardDialog            */
	    
	    private WizardDialog createWizardDialog() {
	        // The dialog is parented to the main application window returned by GlobalContext.
	        WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
	        return wdlg;
	    }
	    
	    /**
	     * Builds a definition with exactly one rule that uses the leader line style as its feature
	     * style. A query condition is trimmed ("  POP > 1000 " becomes "POP > 1000"), and a blank
	     * or null condition is left out. Attribute columns are set only when the panel returns a
	     * non-null array, and the rule is marked as not simple.
	     */
	    private AnnotationTextThemeDefinition getThemeDefinition() {
	        	    	
	    	ATPanelTwo panelTwo = (ATPanelTwo) iwpTwo.getContent();
	        
	        AnnotationTextThemeDefinition themeDef = new AnnotationTextThemeDefinition();
	        StylingRule rule = new StylingRule();
	        
	        String llStyle = panelTwo.getLeaderLineStyle();
	        rule.setFeatureStyleName(llStyle);
	        // the next piece of code will work only for a single rule
	        
	        String featureQuery = panelTwo.getQueryCondition();
	        if (featureQuery != null && featureQuery.trim().length()!=0)  {
	            String condition = featureQuery.trim();            
	            rule.setFeatureCond(condition);
	        }
	        
	        String[] attributes = panelTwo.getAttributeNames();
	        if (attributes != null)
	            rule.setAttributeColumns(attributes);
	        
	        rule.setIsSimpleRule(false);
	        
	        // The one-rule array matches the single panel of settings; the definition holds no
	        // other rules.
	        StylingRule[] rules = new StylingRule[1];
		    rules[0] = rule;
		    
		    themeDef.setStylingRules(rules);
		    
	        return themeDef;
	    }
	    
	}
