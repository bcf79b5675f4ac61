/*
 * Builds and runs a six-page wizard dialog that defines a geometry theme and writes it into the
 * data source. The pages are welcome, theme parameters, feature style, label style, query
 * condition and summary. The constructor wraps each GT panel in a page, registers the panel as
 * that page's validator and opens the dialog. As the user moves between pages,
 * wizardSelectionChanged carries data forward: the base table from page one drives the attribute
 * names of pages two and three and the table name of page four, and entering the summary assembles
 * the styling-rule XML. wizardFinished inserts the theme with that XML, which stays null unless
 * the summary page was reached.
 */
package oracle.mapviewer.builder.wizard.theme.geometry;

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
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;

/**
 * This wizard can be used to create a geometry theme
 * 
 */
public class GeometryThemeWizard extends Wizard implements WizardListener {
    private final static Logger log = LogFactory.getLogger (LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Static and public. Every constructor run overwrites it with the page count minus the welcome
     * and summary pages (6 - 2 = 4).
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

    WizardPage[] wizardPage = null;

    /**
     * Static, so it is shared by every instance: createWelcomePage reads the skip-next-time choice
     * from the previous wizard's welcome page before replacing it.
     */
    private static WelcomeWizardPage wwp = null;

    WizardPage iwpOne = null;

    WizardPage iwpTwo = null;

    WizardPage iwpThree = null;

    WizardPage iwpFour = null;

    WizardSummaryPage wsp = null;

    private String dataSource = null;

    private String owner = null;

    private String spatialTable = null;

    private String userName = null;

    private StyleManager styManager = null;

    private String xmlDefinition = null;

    /**
     * ArrayList copy of attribNames handed to page three; it is rebuilt on each entry to page two.
     */
    private ArrayList attrNames = null;

    private String[] existingThemes = null;

    /**
     * Attribute names cached for lastTable.
     */
    private String[] attribNames = null;

    /**
     * Base table whose attribute names were last fetched. It lets repeated visits to page two skip
     * the database lookup.
     */
    private String lastTable = null;

    private boolean updating = false;

    private final String staticTitle = MessagesBundle.getMessage ("Define_geometry_theme");

    private final String updatingMessage = MessagesBundle.getMessage ("Updating");

    private final String creatingMessage = MessagesBundle.getMessage ("Creating");

    WizardDialog wDialog = null;

    /**
     * Set by wizardFinished from the insert result and exposed through isSuccessful.
     */
    boolean successful = false;

    /**
     * Set only after the dialog exists. Selection events fired while pages are being added are
     * ignored, because wDialog is still null then.
     */
    boolean started = false;

    public GeometryThemeWizard(String srcName, String user, String baseTable, StyleManager stymgr,
            String[] themeNames) {
        this.dataSource = srcName;
        this.spatialTable = baseTable;
        // Owner taken from a schema-qualified table name: "OWNER1.ROADS" gives "OWNER1". An
        // unqualified name leaves owner null, and page one then falls back to the user name.
        if (this.spatialTable != null) {
            int index = this.spatialTable.indexOf (".");
            if (index > -1)
                this.owner = this.spatialTable.substring (0, index);
        }
        this.userName = user;
        this.styManager = stymgr;
        this.existingThemes = themeNames;
        setPreferredSize (new java.awt.Dimension (166, 387));
        BaseWizard.setImageWizardPageSupported (false);
        loadWizardProperties (GeometryThemeWizard.class.getResource ("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"), GeometryThemeWizard.class.getResource ("/oracle/fmw/common/wizard/resources/images/"));
        setDefaultWizardSize (2);
        setVisitedLinkEnabled (false);
        setAllLinksEnabled (false);

        /* adding here a listener for the Wizard object */
        addWizardListener (this);
        /* adding the welcome page to the current wizard */
        wwp = createWelcomePage ();
        // Pages must be added in this order, because wizardSelectionChanged maps index 0 to
        // welcome through 5 to summary.
        addPage (wwp);
        HelpUtils.setHelpID ((javax.swing.JComponent)wwp.getContent (), "theme_geometry_wizard");

        /* add page One */
        iwpOne = createWizardPageOne ();
        addPage (iwpOne);
        // Each panel acts as its own page's validate listener.
        GTPanelOne panelOne = (GTPanelOne)iwpOne.getContent ();
        iwpOne.addWizardValidateListener (panelOne);

        HelpUtils.setHelpID ((javax.swing.JComponent)iwpOne.getContent (), "theme_geometry_wizard");

        /* add page Two */
        iwpTwo = createWizardPageTwo ();
        addPage (iwpTwo);
        GTPanelTwo panelTwo = (GTPanelTwo)iwpTwo.getContent ();
        iwpTwo.addWizardValidateListener (panelTwo);

        HelpUtils.setHelpID ((javax.swing.JComponent)iwpTwo.getContent (), "theme_geometry_wizard");

        /* add page Three */
        iwpThree = createWizardPageThree ();
        addPage (iwpThree);
        GTPanelThree panelThree = (GTPanelThree)iwpThree.getContent ();
        iwpThree.addWizardValidateListener (panelThree);

        HelpUtils.setHelpID ((javax.swing.JComponent)iwpThree.getContent (), "theme_geometry_wizard");

        /* add page Four */
        iwpFour = createWizardPageFour ();
        addPage (iwpFour);
        GTPanelFour panelFour = (GTPanelFour)iwpFour.getContent ();
        iwpFour.addWizardValidateListener (panelFour);

        HelpUtils.setHelpID ((javax.swing.JComponent)iwpFour.getContent (), "theme_geometry_wizard");
        /* add page Five--summary */
        wsp = createSummaryPage ();
        addPage (wsp);

        HelpUtils.setHelpID ((javax.swing.JComponent)wsp.getContent (), "theme_geometry_wizard");

        wizardPage =
                new WizardPage[] { wwp, iwpOne, iwpTwo, iwpThree, iwpFour, wsp };
        // 6 - 2 = 4; the welcome and summary pages are not counted.
        nbPages = wizardPage.length - 2;
        wDialog = createWizardDialog ();
        wDialog.setTitle (staticTitle);
        started = true;
        // Starts on page one when the user chose to skip the welcome page, a choice carried over
        // through the static wwp.
        if (!wwp.isSkipNextTime ())
            setCurrentPageIndex (0);
        else
            setCurrentPageIndex (1);

        setMustFinish (!updating);
        // The dialog is run only after every page, listener and help ID has been wired.
        wDialog.runDialog ();

    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Returns page one's theme name, or null if that page has no content panel.
     */
    public String getThemeName() {
        GTPanelOne p1 = (GTPanelOne)iwpOne.getContent ();
        if (p1 == null)
            return null;
        return p1.getName ();
    }

    public void wizardApplyState(WizardEvent event) {
    }

    public void wizardCanceled(WizardEvent event) {

    }

    /* called when the wizard dialog finishes */
    public void wizardFinished(WizardEvent event) {
        // Page one's fields are read at finish time. The styling rules come from xmlDefinition as
        // built on the last entry to the summary page.
        GTPanelOne panelOne = (GTPanelOne)iwpOne.getContent ();
        String name = panelOne.getName ();
        String description = panelOne.getDescription ();
        String baseTable = panelOne.getBaseTable ();
        String geomColumn = panelOne.getSpatialColumn ();
        String stylingRules = xmlDefinition;

        log.info ("Writing " + name + " definition into database...");
        // The insert result decides successful. On failure, an error dialog is also shown on top
        // of this wizard.
        successful =
                Methods.insertTheme (this.dataSource, name, description, baseTable, geomColumn,
                        stylingRules);

        if (successful)
            log.info ("Write of " + name + " definition was successful.");
        else {
            log.info ("Write of " + name + " definition was not successful.");
            JOptionPane.showMessageDialog (this,
                                           ErrorMessagesBundle.getMsg ("MAPVIEWER-02052"),
                                           MessagesBundle.getMessage ("Error_message"),
                                           JOptionPane.ERROR_MESSAGE);
        }
    }

    private void setTitle(int page, String step) {
        // The title is the fixed prefix plus the step name, for example "<prefix> - Summary".
        wDialog.setTitle (staticTitle + " - " + step);
    }

    /* called when the wizard dialog changes selection */
    public void wizardSelectionChanged(WizardEvent wEvent) {
        if (!started)
            return;

        // If the page index can't be read, pageNo stays 0 and the welcome title is shown.
        int pageNo = 0;
        try {
            pageNo = wEvent.getPage ().getIndex ();
        } catch (Exception e) {
        }

        String stepName = "";

        if (pageNo == 0)
            wDialog.setTitle (staticTitle + " - " + MessagesBundle.getMessage ("Welcome"));
        else if (pageNo == 1) {
            GTPanelOne panelOne = (GTPanelOne)iwpOne.getContent ();
            stepName = MessagesBundle.getMessage ("Theme_parameters");
            setTitle (pageNo, stepName);
        } else if (pageNo == 2) {
            GTPanelTwo panelTwo = (GTPanelTwo)iwpTwo.getContent ();
            GTPanelOne panelOne = (GTPanelOne)iwpOne.getContent ();
            panelOne.getSpatialColumn ();
            String baseTable = panelOne.getBaseTable ();

            // Attribute names are refetched only when the base table differs from the last one
            // fetched. Going back and forth without changing the table reuses the cache.
            if (lastTable == null || !lastTable.equals (baseTable)) {
                attribNames =
                        Methods.getNonComplexAttributeNames (this.dataSource, baseTable, true);
                lastTable = baseTable;
            }
            // Page two gets the array and page three gets a list copy; a null array leaves page
            // three with a null list.
            panelTwo.setAttributeNames (attribNames);

            if (attribNames != null) {
                attrNames = new ArrayList ();
                for (int i = 0; i < attribNames.length; i++)
                    attrNames.add (attribNames[i]);
            } else
                attrNames = null;

            GTPanelThree panelThree = (GTPanelThree)iwpThree.getContent ();
            panelThree.setAttributeNames (attrNames);

            stepName = MessagesBundle.getMessage ("Feature_style");
            setTitle (pageNo, stepName);
        } else if (pageNo == 3) {
            GTPanelThree panelThree = (GTPanelThree)iwpThree.getContent ();
            stepName = MessagesBundle.getMessage ("Label_style");
            setTitle (pageNo, stepName);
        } else if (pageNo == 4) {
            GTPanelOne panelOne = (GTPanelOne)iwpOne.getContent ();
            GTPanelFour panelFour = (GTPanelFour)iwpFour.getContent ();
            panelFour.setTableName (panelOne.getBaseTable ());
            // A dotted geometry column name (for example "A.B") needs a table alias. "mvtb" is
            // filled in only when the user has not set a non-blank alias.
            if (panelOne.getSpatialColumn ().indexOf (".") > -1 &&
                (panelFour.getTableAlias () == null ||
                 panelFour.getTableAlias ().trim ().isEmpty ()))
                panelFour.setTableAlias ("mvtb");

            stepName = MessagesBundle.getMessage ("Query_condition");
            setTitle (pageNo, stepName);
        } else if (pageNo == 5) {
            GTPanelOne panelOne = (GTPanelOne)iwpOne.getContent ();
            GTPanelTwo panelTwo = (GTPanelTwo)iwpTwo.getContent ();
            GTPanelThree panelThree = (GTPanelThree)iwpThree.getContent ();
            GTPanelFour panelFour = (GTPanelFour)iwpFour.getContent ();

            // Summary text: a heading followed by one "KEY: value" line per page-one field, then
            // the styling rules.
            String themedesc = MessagesBundle.getMessage ("Theme_contents") + "\n";
            themedesc += "\nNAME: " + panelOne.getName ();
            themedesc += "\nDESCRIPTION: " + panelOne.getDescription ();
            themedesc += "\nBASE_TABLE: " + panelOne.getBaseTable ();
            themedesc += "\nGEOMETRY_COLUMN: " + panelOne.getSpatialColumn ();
            themedesc += "\nSTYLING_RULES:";

            GeometryThemeDefinition theme =
                    Util.getGeometryThemeDefinition (panelTwo, panelThree, panelFour);
            // Reset on every entry to the summary, so edits made after going back are reflected
            // and a failed build leaves null rather than stale XML.
            this.xmlDefinition = null;
            if (theme != null) {
                this.xmlDefinition = theme.getDefinition ();
                themedesc = themedesc + "\n" + this.xmlDefinition;
            }
            wsp.setDescription (themedesc);

            stepName = MessagesBundle.getMessage ("Summary");
            wDialog.setTitle (staticTitle + " - " + stepName);
        }
    }

    private WelcomeWizardPage createWelcomePage() {
        boolean skip = false;
        // Keeps the skip flag of the previous static welcome page before a new page replaces it.
        if (wwp != null)
            skip = wwp.isSkipNextTime ();

        Image img = null;
        ImageIcon icon =
            new ImageIcon (icons.getClass ().getResource (resDir + WIZARD_LEFT_IMAGE_01));
        img = icon.getImage ();

        // The title prefix depends on the updating flag, which selects between the "Updating" and
        // "Creating" messages.
        String welcomeTitle =
            (updating ? updatingMessage : creatingMessage) + " " +
            MessagesBundle.getMessage ("Geometry_theme");
        String welcomeDesc =
            MessagesBundle.getMessage ("Geometry_welcome") + "\n\n\n" +
            MessagesBundle.getMessage ("Pressnext_tocontinue");
        WelcomeWizardPage wp = new WelcomeWizardPage (welcomeTitle, welcomeDesc);

        wp.setSkipNextTime (skip);
        return wp;
    }

    private WizardPage createWizardPageOne() {
        // Existing theme names are fetched from the data source only when the caller did not
        // supply them; page one receives them.
        if (existingThemes == null)
            existingThemes = Methods.getThemeNames (this.dataSource);
        GTPanelOne panel = new GTPanelOne (dataSource, userName, existingThemes);
        // When a base table was given, page one is locked to that single table and an upper-cased
        // owner, and base table updating is switched off before they are set. Otherwise it lists
        // every geometry table owner and preselects the current user.
        if (this.spatialTable != null) {
            String[] owners = new String[1];
            if (owner != null)
                owners[0] = owner.toUpperCase ();
            else
                owners[0] = userName.toUpperCase ();
            panel.updateBaseTables (false);
            panel.setOwners (owners);
            String[] tables = new String[1];
            tables[0] = this.spatialTable;
            panel.setBaseTables (tables);
        } else {
            String[] owners = Methods.getGeometryTableOwners (this.dataSource);
            panel.setOwners (owners);
            panel.setOwner (this.userName);
        }

        String title = MessagesBundle.getMessage ("Geometry_theme");
        Image img = null;
        ImageIcon icon =
            new ImageIcon (icons.getClass ().getResource (resDir + WIZARD_LEFT_IMAGE_02));
        img = icon.getImage ();

        WizardPage iwp = new WizardPage (panel, title);

        return iwp;
    }

    private WizardPage createWizardPageTwo() {
        // Created without attributes or a rule; attributes arrive when page two is first selected.
        GTPanelTwo panel = new GTPanelTwo (this.dataSource, this.styManager, userName, null, null);
        String title = MessagesBundle.getMessage ("Feature_style");
        Image img = null;
        ImageIcon icon =
            new ImageIcon (icons.getClass ().getResource (resDir + WIZARD_LEFT_IMAGE_03));
        img = icon.getImage ();

        WizardPage iwp = new WizardPage (panel, title);

        return iwp;
    }

    private WizardPage createWizardPageThree() {
        GTPanelThree panel =
            new GTPanelThree (this.dataSource, this.styManager, userName, attrNames, null, null);
        String title = MessagesBundle.getMessage ("Label_style");
        Image img = null;
        ImageIcon icon =
            new ImageIcon (icons.getClass ().getResource (resDir + WIZARD_LEFT_IMAGE_04));
        img = icon.getImage ();

        WizardPage iwp = new WizardPage (panel, title);

        return iwp;
    }

    private WizardPage createWizardPageFour() {
        // Starts with the constructor's table; setTableName replaces it with page one's choice
        // each time page four is entered.
        GTPanelFour panel = new GTPanelFour (this.dataSource, spatialTable, null);
        String title = MessagesBundle.getMessage ("Query_condition");
        Image img = null;
        ImageIcon icon =
            new ImageIcon (icons.getClass ().getResource (resDir + WIZARD_LEFT_IMAGE_05));
        img = icon.getImage ();

        WizardPage iwp = new WizardPage (panel, title);

        return iwp;
    }

    private WizardSummaryPage createSummaryPage() {
        Image img = null;
        ImageIcon icon =
            new ImageIcon (icons.getClass ().getResource (resDir + WIZARD_LEFT_IMAGE_06));
        img = icon.getImage ();

        String description = "";

        // Starts empty; the text is set on entry to page 5.
        return new WizardSummaryPage (description, img);
    }

    private WizardDialog createWizardDialog() {
        // The dialog is parented to the main application window.
        WizardDialog wdlg = new WizardDialog (this, GlobalContext.getMainApplication ());
        return wdlg;
    }
}
