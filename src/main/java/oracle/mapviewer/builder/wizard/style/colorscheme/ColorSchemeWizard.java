/*
 * Runs a five-page wizard that collects the parameters of a color scheme style, builds its XML
 * definition, writes it to the data source and can also write a predefined theme that uses it. The
 * constructor builds the pages, registers this object as its own wizard listener, then runs the
 * dialog. As the user moves between pages, wizardSelectionChanged copies state between the panels.
 * Page two is loaded from panel one's value range and bucket style, page three pushes edited
 * buckets back, and page four composes xmlDefinition and the summary text. wizardFinished then
 * stores whatever xmlDefinition the last visit to the summary page produced.
 */
package oracle.mapviewer.builder.wizard.style.colorscheme;

import java.awt.Dimension;
import java.awt.Image;
import java.sql.Connection;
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
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelOne;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelThree;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.BucketStyle;

/**
 * The ColorSchemeWizard class in a Bali wizard that is used to help the user creates an 
 * colorscheme styling rules in the database.
 */
public class ColorSchemeWizard extends Wizard implements WizardListener {
    private static final Logger log = LogFactory.getLogger (LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Public and static, so it is shared by every instance; the constructor resets it to the page
     * count minus the welcome and summary pages (5 - 2 = 3).
     */
    public static int nbPages = 3;
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
    Icons icons = new Icons();
    WizardPage [] wizardPage = null;

    /**
     * Static so that createWelcomePage can read the skip flag left by a previously built wizard
     * and carry it into the new welcome page.
     */
    private static WelcomeWizardPage wwp = null;
    WizardPage iwpOne = null;
    WizardPage iwpTwo = null;
    WizardPage iwpThree = null;
    WizardSummaryPage wsp = null;

    private String dataSource = null;
    private String spatialTable = null;
    private String userName = null;
    private String tableType = null;
    private StyleManager styManager = null;
    private String[] existingStyles = null;
    private String[] existingThemes = null;
    private String xmlDefinition = null;
    /**
     * Selects the welcome title (updating versus creating) and, through setMustFinish, whether the
     * user must reach Finish.
     */
    private boolean updating = false;

    private final String staticTitle = MessagesBundle.getMessage("Define_colorscheme_style");
    private final String updatingMessage = MessagesBundle.getMessage("Updating");
    private final String creatingMessage = MessagesBundle.getMessage("Creating");

    WizardDialog wDialog = null;

    boolean successful = false;

    /**
     * Initial bucket mode handed to page two; the constructor switches it to "RangedBucket" and
     * createWizardPageOne hides the NTILE option only for "EqualBucket".
     */
    String bktType = "EqualBucket";
    /**
     * Ensures the initial bucket mode is pushed into page two on the first visit only, so a later
     * user choice is not overwritten when returning to that page.
     */
    boolean firstCheckType = true;
    /**
     * Set only after wDialog exists; until then wizardSelectionChanged returns at once, because
     * every branch there uses wDialog.
     */
    boolean started = false;

    /**
     * Construct an ColorSchemeWizard.
     **/
    public ColorSchemeWizard (String srcName, String user, String baseTable, StyleManager stymgr, String[] styleNames,
                              String[] themeNames, String tabletype, String bucketType) {

        dataSource = srcName;
        spatialTable = baseTable;
        userName = user;
        styManager = stymgr; 
        existingStyles = styleNames;
        existingThemes = themeNames;
        tableType = tabletype;

        // For example, "variable ranged bucket" matches case-insensitively and selects
        // "RangedBucket"; null or any other text keeps "EqualBucket".
        if (bucketType != null && bucketType.equalsIgnoreCase("Variable Ranged Bucket"))
	        bktType = "RangedBucket";
        setPreferredSize (new Dimension(166, 387));
        BaseWizard.setImageWizardPageSupported (false);
        loadWizardProperties(ColorSchemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"), 
                   ColorSchemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
        setDefaultWizardSize (2);
        setVisitedLinkEnabled (false);
        setAllLinksEnabled (false);

        // Registered before any page is added, so selection and finish events from all pages reach
        // this object.
        addWizardListener (this);
        wwp = createWelcomePage();
        addPage (wwp);
        HelpUtils.setHelpID((JComponent)wwp.getContent(),"style_colorscheme_wizard");

        iwpOne = createWizardPageOne();
        addPage(iwpOne);
        // The casts depend on createWizardPageOne/Two/Three wrapping exactly RBPanelOne,
        // CSPanelTwo and RBPanelThree; each panel also validates its own page.
        RBPanelOne panelOne = (RBPanelOne) iwpOne.getContent();
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(),"style_colorscheme_wizard");

        iwpTwo = createWizardPageTwo();
        addPage(iwpTwo);
        CSPanelTwo panelTwo = (CSPanelTwo) iwpTwo.getContent();
        iwpTwo.addWizardValidateListener (panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(),"style_colorscheme_wizard");

        iwpThree = createWizardPageThree();
        addPage(iwpThree);
        RBPanelThree panelThree = (RBPanelThree) iwpThree.getContent();
        iwpThree.addWizardValidateListener(panelThree);
        HelpUtils.setHelpID((JComponent)iwpThree.getContent(),"style_colorscheme_wizard");

        wsp = createSummaryPage();
        addPage(wsp);
        HelpUtils.setHelpID((JComponent)wsp.getContent(),"style_colorscheme_wizard");

        // Order matches the page indexes tested in wizardSelectionChanged: 0 welcome, 1
        // parameters, 2 values, 3 theme, 4 summary.
        wizardPage = new WizardPage[] {wwp, iwpOne,iwpTwo, iwpThree, wsp};
        nbPages = wizardPage.length - 2;

        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);
        started = true;

        // Starts on page 1 when the user has asked to skip the welcome page.
        if(!wwp.isSkipNextTime()) setCurrentPageIndex(0);
        else setCurrentPageIndex(1);

        setMustFinish(!updating);
        wDialog.runDialog();
    
    } // ColorSchemeWizard


    public boolean isSuccessful()
    {
        return successful;
    } // isSuccessful

    /**
     * Style names are stored in upper case, so this matches the name passed to insertStyle in
     * wizardFinished.
     */
    public String getStyleName() {
	RBPanelOne p1 = (RBPanelOne)iwpOne.getContent();
	return p1.getStyleName().toUpperCase();
    } // getStyleName

    public RBPanelOne getPanelOne() {
        return ((RBPanelOne)iwpOne.getContent());
    } 
   
    public CSPanelTwo getPanelTwo() {
        return ((CSPanelTwo)iwpTwo.getContent());
    } 

    public RBPanelThree getPanelThree() {
        return ((RBPanelThree)iwpThree.getContent());
    } 
  
    public String getXMLDefinition()
    {
        return xmlDefinition;
    } // getXMLDefinition

    public void wizardApplyState (WizardEvent event) {
    } // wizardApplyState
    
    public void wizardCanceled (WizardEvent event)
    {
    } // wizardCanceled

    /**
     * Writes the style first and attempts the theme only when the style write succeeded;
     * successful reflects the style write alone, and a theme failure does not change it.
     */
    public void wizardFinished (WizardEvent event) {

        RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
        CSPanelTwo panelTwo = (CSPanelTwo)iwpTwo.getContent();
        RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();

        String styleName = panelOne.getStyleName().toUpperCase();
        String type = "ADVANCED";
        String description = panelOne.getDescription();
        // Uses the definition built on the last visit to the summary page; if that page built
        // none, this is null.
        String definition = xmlDefinition;
        successful = Methods.insertStyle(dataSource, styleName, type, description, 
                          definition, null);

        if (successful) {
            log.info("Write of " + styleName + 
            	" definition was successful.");

            if (panelThree.createTheme()) {
                String themeName = panelThree.getThemeName().toUpperCase();
                String geomColumn = panelThree.getSpatialColumn();
                String baseTable = panelOne.getBaseTable().toUpperCase();
                String baseColumn = panelOne.getBaseColumn(); 
                String stylingRules = getStylingRuleDefinition();
                boolean thinsert = Methods.insertTheme(dataSource, themeName, description, 
            		baseTable, geomColumn, stylingRules);
            	if (thinsert) {
                    log.info("Write of " + themeName + 
            		" definition was successful.");
                }    
            	else {
                    log.info("Write of " + themeName + 
            		" definition was not successful.");
                    // Clearing the flag records that no theme exists, so later reads of panelThree
                    // do not report a theme that was never written.
                    panelThree.setCreateTheme(false); 
                    JOptionPane.showMessageDialog(
            		this,
            		ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
            		MessagesBundle.getMessage("Error_message"),
            		JOptionPane.ERROR_MESSAGE);
                }
            } 
        } 
        else {
            log.info("Write of " + styleName + 
           	" definition was not successful.");
            JOptionPane.showMessageDialog(
                this,
                ErrorMessagesBundle.getMsg("MAPVIEWER-02051"),
                MessagesBundle.getMessage("Error_message"),
                JOptionPane.ERROR_MESSAGE);
        }
    } // wizardFinished

    /**
     * The page argument does not affect the result; the title is always the static title, a dash
     * and the step name.
     */
    private void setTitle(int page, String step) {
        wDialog.setTitle(staticTitle + " - " + step );
    } // setTitle

    public void wizardSelectionChanged (WizardEvent wEvent) {

        if (!started)
            return;
        int pageNo= 0;
       try {
            // If the event carries no page or the lookup throws, pageNo stays 0 and the welcome
            // title is shown.
            pageNo = wEvent.getPage().getIndex();
        } catch (Exception ex) {}

         String stepName = "";
    
        if (pageNo == 0) {
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
        }
        else if (pageNo == 1) { 
            RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
            stepName = MessagesBundle.getMessage("Colorscheme_parameters");
            setTitle(pageNo,stepName);
        }
        else if (pageNo == 2) {
            RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
            CSPanelTwo panelTwo = (CSPanelTwo)iwpTwo.getContent();
            if (firstCheckType) { // apply the initial bucket type only once
                panelTwo.setBucketSelection(bktType);
                firstCheckType = false;
            }
            // Page two is refreshed on every visit from panel one, so a changed column range or
            // bucket style on page one is reflected here.
            panelTwo.setLowValue(panelOne.getMinValue());
            panelTwo.setHighValue(panelOne.getMaxValue());
            panelTwo.getTableModel().loadBucketData(panelOne.getBucketStyle());
            stepName = MessagesBundle.getMessage("Colorscheme_values");
            setTitle(pageNo,stepName);
        }
        else if (pageNo == 3) {
            RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
            CSPanelTwo panelTwo = (CSPanelTwo)iwpTwo.getContent();
            RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();
            // Commits any cell still being edited in the bucket table; without it the last typed
            // value would be missing from getBucketData.
            panelTwo.forceTableEndEditing();
            BucketStyle edited = panelTwo.getTableModel().getBucketData();
            // Equal buckets are derived from low, high and the bucket count, so only ranged bucket
            // edits are copied back into panel one.
            if (edited != null && !panelTwo.getBucketSelection().equalsIgnoreCase("EqualBucket"))
                panelOne.setBucketStyle(edited);
            stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
            setTitle(pageNo,stepName);
        }
        else if (pageNo == 4) {
            RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
	        CSPanelTwo panelTwo = (CSPanelTwo)iwpTwo.getContent();
	        RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();

	        String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";
	        styledesc += "\nNAME: " + panelOne.getStyleName().toUpperCase();
	       	styledesc += "\nTYPE: ADVANCED";
	       	styledesc += "\nDESCRIPTION: " + panelOne.getDescription(); 
            styledesc += "\nDEFINITION:";

            // Reset on every visit so a definition from an earlier pass is not reused; in ranged
            // mode it stays null when the table yields no bucket data.
            xmlDefinition = null;
            if (panelTwo.getBucketSelection().equalsIgnoreCase("EqualBucket")) {

                // Equal mode writes a single Buckets element; for example low 0, high 100 and 5
                // buckets give a Buckets element with those three attribute values inside a
                // ColorSchemeStyle carrying the hex base and stroke colors.
                xmlDefinition = "<?xml version=\"1.0\" ?>\n" +
                    "<AdvancedStyle>\n" +
                    "  <ColorSchemeStyle basecolor=\"" 
                    + oracle.mapviewer.builder.util.Util.toHexadecimal(panelTwo.getBaseColor()) 
                    + "\" strokecolor=\"" 
                    + oracle.mapviewer.builder.util.Util.toHexadecimal(panelTwo.getStrokeColor())  
                    + "\">\n" +
                    "    <Buckets low=\"" + panelTwo.getLowValue() + "\" high=\"" 
                    + panelTwo.getHighValue() + "\" nbuckets=\"" 
                    + panelOne.getNumberOfBuckets() + "\"/>\n" +
                    "  </ColorSchemeStyle>\n" +
                    "</AdvancedStyle>";
                styledesc += "\n" + xmlDefinition;
            }
            else {
                // Ranged mode starts from the bucket style's own XML and also stores the buckets
                // back into panel one.
                BucketStyle bs = panelTwo.getTableModel().getBucketData();
                if(bs != null) {
                    panelOne.setBucketStyle(bs);
                    xmlDefinition = bs.getDefinition();
                    // replace BucketStyle with Colorscheme tag;
                    String attr = "ColorSchemeStyle basecolor=\"" + oracle.mapviewer.builder.util.Util.toHexadecimal(panelTwo.getBaseColor()) + 
                      "\" strokecolor=\"" + oracle.mapviewer.builder.util.Util.toHexadecimal(panelTwo.getStrokeColor()) + "\"";
                    // The first match of "BucketStyle" is taken as the opening tag name and
                    // replaced with the ColorSchemeStyle name plus its two color attributes; the
                    // second call then renames the first closing tag, so a definition shaped like
                    // BucketStyle open and close tags becomes a ColorSchemeStyle element.
                    xmlDefinition = xmlDefinition.replaceFirst("BucketStyle", attr);
                    xmlDefinition = xmlDefinition.replaceFirst("/BucketStyle", "/ColorSchemeStyle");
                    styledesc += "\n" + xmlDefinition;
                }
            }

            // THEME
            if (panelThree.createTheme()) {
	       	    // The theme part of the summary uses the same getStylingRuleDefinition that
	       	    // wizardFinished later writes, so the preview matches the stored rules.
	       	    styledesc += "\n\nPredefined theme: " +
                       panelThree.getThemeName();
      	       	styledesc += "\nBase table: " + 
                       panelOne.getBaseTable().toUpperCase();
      	       	styledesc += "\nSpatial column: " + 
                       panelThree.getSpatialColumn();
	       	    styledesc += "\nStyling rule:";
                String stylingRules = getStylingRuleDefinition();
                styledesc += "\n" + stylingRules + "\n";
            }

	        // The summary page is created with an empty description and is filled only here.
	        wsp.setDescription(styledesc);

            stepName = MessagesBundle.getMessage("Summary");
            wDialog.setTitle(staticTitle + " - " + stepName);
        }
    } // wizardSelectionChanged

    private WelcomeWizardPage createWelcomePage() {
        boolean skip = false;
        // Reads the static page from any earlier wizard, so "skip next time" survives across
        // wizard openings.
        if(wwp != null) skip = wwp.isSkipNextTime();

        Image img = null;
        ImageIcon icon =
                    new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));

        img = icon.getImage();

        String welcomeTitle = (updating ? updatingMessage : creatingMessage) + " "
            + MessagesBundle.getMessage("Colorscheme_style");

        String welcomeDesc = MessagesBundle.getMessage("Colorscheme_welcome") + 
            "\n\n\n" + MessagesBundle.getMessage("Pressnext_tocontinue"); 
        WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);
        return wp;
    } // createWelcomePage

    private WizardPage createWizardPageOne () {
        // Style names are fetched from the data source only when the caller passed none; panel one
        // receives them as the existing style names.
        if (existingStyles == null) 
            existingStyles = Methods.getStyleNames(dataSource);
        RBPanelOne panel = new RBPanelOne(dataSource, spatialTable, existingStyles, null);
        // Default style name offered to the user; it is upper-cased wherever it is used.
        panel.setStyleName("newcsstyle");
        panel.setBaseTable(spatialTable);
        if (bktType.equals("EqualBucket"))
            panel.setNTILEvisible(false);
        // Only numeric columns of the base table are offered as the base column, since buckets are
        // ranges of numeric values.
        String [] names =  Methods.getNumericColumns(dataSource, spatialTable);
        panel.setBaseColumns(names);

        String title = MessagesBundle.getMessage("Colorscheme_style");

        Image img = null;
        ImageIcon icon =
                    new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));

        img = icon.getImage();
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    } // createWizardPageOne

    private WizardPage createWizardPageTwo () {

        CSPanelTwo panel = new CSPanelTwo();
        String title = MessagesBundle.getMessage("Colorscheme_values");
 
        Image img = null;
        ImageIcon icon =
                    new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));

        img = icon.getImage();
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    } // createWizardPageTwo

    private WizardPage createWizardPageThree () {

    	// Theme names are fetched only when the caller passed none.
    	if (existingThemes == null) 
            existingThemes = Methods.getThemeNames(dataSource);

        // The geometry column type depends on the table type; for ordinary tables a connection is
        // opened to check the database product name, and any name without "ORACLE" switches the
        // type to BLOB.
        String [] attrType = new String[1];
        if ("Topology Tables".equalsIgnoreCase(tableType))
            attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
        else if ("Annotation Tables".equalsIgnoreCase(tableType))
            attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
        else {
            attrType[0] = "MDSYS.SDO_GEOMETRY";
            Connection conn = null;
            try {
                AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
    	        conn = adb.getConnection();
                if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") == -1)
                    attrType[0] = "BLOB";
            } catch (Exception ex) {} finally {
                // The connection obtained only for the metadata check is closed here, whether or
                // not the check succeeded.
                if(conn != null) try { conn.close(); } catch(Exception ex) { }
            } 
        }

        String [] geomColumns = Methods.getAttributeNames(dataSource, 
            spatialTable, attrType);

        RBPanelThree panel = new RBPanelThree(styManager, userName, 
            existingThemes, geomColumns);

        // Topology tables also need the topology model names, which the styling rules later
        // reference through getTopologyName.
        if (tableType != null && 
            tableType.equalsIgnoreCase("Topology Tables")) {
            panel.isTopologyData();
            String[] toponames = 
                Methods.getTopologyModelNames(dataSource, spatialTable);
            panel.setTopologyNames(toponames);
        }
        else
            panel.isGeometryData();

        String title = MessagesBundle.getMessage("Predefined_theme_parameters");
        Image img = null;
        ImageIcon icon =
                    new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));

        img = icon.getImage();
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    } // createWizardPageThree

    private WizardSummaryPage createSummaryPage() {

        Image img = null;
        ImageIcon icon =
                    new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_05));

        img = icon.getImage();

        String description = "";

        return new WizardSummaryPage(description, img);
    } // createSummaryPage


    private WizardDialog createWizardDialog() {  
        // The dialog is parented to the main application window and wraps this wizard; the
        // constructor then titles and runs it.
        WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
        return wdlg;
    } // createWizardDialog

    /**
     * Builds the theme's styling rules linking the chosen base column to the new style; for
     * example base column POP and style newcsstyle give a rule with column POP and features style
     * NEWCSSTYLE. Topology tables add theme_type and topology_name attributes on the root element.
     */
    private String getStylingRuleDefinition() {
        RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
        RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();

        String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
            if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
                stylingRules += "<styling_rules theme_type=\"topology\" topology_name=\""
                    + panelThree.getTopologyName()
                    + "\">\n";		
            else
                stylingRules += "<styling_rules>\n";
        stylingRules += "  <rule column=\"" + panelOne.getBaseColumn() + "\">\n"
                    + "    <features style=\"" + panelOne.getStyleName().toUpperCase() + "\"/>\n"
                    + "  </rule>\n"
                    + "</styling_rules>";
        return stylingRules;
    
    } // getStylingRuleDefinition
}
