package oracle.mapviewer.builder.wizard.theme.wmts;

import java.awt.Dimension;
import java.awt.Image;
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
import oracle.mapviewer.builder.theme.definition.WMTSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;

/**
 * WMTS Theme Wizard class.
 */
public class WmtsThemeWizard extends Wizard implements WizardListener {

    /** Log file variable. */
    private static final Logger log = LogFactory
            .getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    // WIZARD PAGES
    /** Wizard pages number. */
    public static int nbPages = 2;
    /** Left image name. */
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    /** Left image name. */
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    /** Left image name. */
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    /** Left image name. */
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

    // IMAGES
    /** icons variable. */
    Icons icons = new Icons();
    /** Resources directory variable. */
    private String resDir = "";

    /** Wizard pages variable. */
    WizardPage[] wizardPage = null;
    /** Welcome Wizard Page. */
    private static WelcomeWizardPage wwp = null;
    /** Wizard Pane One. */
    WizardPage iwpOne = null;
    /** Wizard Pane Two. */
    WizardPage iwpTwo = null;
    /** Wizard Summary Page. */
    WizardSummaryPage wsp = null;

    /** Data source name. */
    private String dataSource = null;
    /** Theme Names list. */
    private String[] existingThemes = null;
    /** Spatial table variable. */
    private String spatialTable = null;
    /** xmlDefinition variable. */
    private String xmlDefinition = null;

    /** Updating variable. */
    private boolean updating = false;

    /** static Title variable. */
    private final String staticTitle = MessagesBundle
            .getMessage("Define_wmts_theme");

    /** Updating message variable. */
    private final String updatingMessage = MessagesBundle
            .getMessage("Updating");

    /** Creating message variable. */
    private final String creatingMessage = MessagesBundle
            .getMessage("Creating");

    /** Wizard dialog. */
    WizardDialog wDialog = null;
    /** Wizard success. */
    boolean successful = false;

    /** connection userName. */
    private String userName = null;

    /** Started variable. */
    boolean started = false;

    /**
     * WMTSThemeWizard Constructor.
     * 
     * @param srcName
     *            data source name
     * @param user
     *            connection user Name
     * @param themeNames
     *            list of theme names
     */
    public WmtsThemeWizard(String srcName, String user, String[] themeNames) {
        // The constructor builds every page and then runs the dialog at its end, so every field it
        // uses must be set first. isSuccessful and getThemeName describe the run only after the
        // constructor returns.
        dataSource = srcName;
        userName = user;
        existingThemes = themeNames;
        this.setPreferredSize(new Dimension(166, 387));
        // This is a static setter, so it applies to every BaseWizard, not only to this one.
        BaseWizard
                .setImageWizardPageSupported(false);
        loadWizardProperties(
                WmtsThemeWizard.class
                        .getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                WmtsThemeWizard.class
                        .getResource("/oracle/fmw/common/wizard/resources/images/"));
        setDefaultWizardSize(2);
        setVisitedLinkEnabled(false);
        setAllLinksEnabled(false);
        addWizardListener(this);

        // Create the welcome page.
        wwp = createWelcomePage();
        // Add the welcome page.
        addPage(wwp);
        HelpUtils.setHelpID((JComponent) wwp.getContent(), "theme_wmts_wizard");

        // Create the Wizard Page One
        iwpOne = createWizardPageOne();
        // Add the Wizard page One
        addPage(iwpOne);
        // The cast holds only because createWizardPageOne wraps a WMTSPanelOne. The panel is
        // registered to validate its own page.
        WMTSPanelOne panelOne = (WMTSPanelOne) iwpOne.getContent();
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent) iwpOne.getContent(), "theme_wmts_wizard");

        // Create the Wizard Page Two
        iwpTwo = createWizardPageTwo();
        // Add the Wizard page Two
        addPage(iwpTwo);
        WMTSPanelTwo panelTwo = (WMTSPanelTwo) iwpTwo.getContent();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent) iwpTwo.getContent(), "theme_wmts_wizard");

        // Create the Wizard Page Three (Summary)
        wsp = createSummaryPage();
        // Add the Wizard Page Three
        addPage(wsp);
        HelpUtils.setHelpID((JComponent) wsp.getContent(), "theme_wmts_wizard");

        // The array order matches the page indexes handled in wizardSelectionChanged: 0 welcome, 1
        // and 2 input panels, 3 summary.
        wizardPage = new WizardPage[] { wwp, iwpOne, iwpTwo, wsp };

        // This counts only the input pages: 4 pages minus welcome and summary gives 2. The field
        // is static, so all wizard instances share it.
        nbPages = wizardPage.length - 2;

        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);
        // wizardSelectionChanged ignores every event fired before this is true. It is set before
        // the start page is chosen so that this selection does update the title.
        started = true;

        // Skipping the welcome page starts the wizard at index 1, page one.
        if (!wwp.isSkipNextTime()) {
            setCurrentPageIndex(0);
        } else {
            setCurrentPageIndex(1);
        }

        // updating is never set to true in this class, so this passes true.
        setMustFinish(!updating);
        wDialog.runDialog();

    }

    /**
     * Return true if this wizard was run successfully.
     * 
     * @return true if wizard was run successfully
     */
    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Get new Theme name.
     * 
     * @return theme name
     */
    public String getThemeName() {
        // Returns null when page one has no content panel.
        WMTSPanelOne p1 = (WMTSPanelOne) iwpOne.getContent();
        if (p1 == null) {
            return null;
        }
        return p1.getName();
    }

    /**
     * Wizard event listener.
     * 
     * @param event
     *            the event
     */
    @Override
    public void wizardApplyState(WizardEvent event) {
    }

    /**
     * Wizard event listener.
     * 
     * @param event
     *            the event
     */
    @Override
    public void wizardCanceled(WizardEvent event) {
    }

    /**
     * Wizard: user has clicked the 'Finish' button.
     * 
     * @param event
     *            the event
     */
    @Override
    public void wizardFinished(WizardEvent event) {
        // get objects input by the user.
        WMTSPanelOne panelOne = (WMTSPanelOne) iwpOne.getContent();
        WMTSPanelTwo panelTwo = (WMTSPanelTwo) iwpTwo.getContent();
        String name = panelOne.getName();
        String description = panelOne.getDescription();
        String baseTable = panelTwo.getLayerName();
        // Matches the placeholder base table and spatial column given to WMTSThemeDefinition on
        // the summary page.
        String geomColumn = "DUMMY";
        // xmlDefinition is filled only when the summary page is selected, so it holds the
        // definition from the latest summary visit, or null if there was none.
        String stylingRules = xmlDefinition;

        log.info("Writing " + name + " definition into database...");
        /** wmts theme insertion into metadata table */
        successful = Methods.insertTheme(dataSource, name, description,
                baseTable, geomColumn, stylingRules);
        // successful keeps the insert result. On failure the user gets an error dialog and
        // isSuccessful returns false.
        if (successful) {
            log.info("Write of " + name + " definition was successful.");
        } else {
            log.info("Write of " + name + " definition was not successful.");
            JOptionPane
                    .showMessageDialog(this,
                            ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                            MessagesBundle.getMessage("Error_message"),
                            JOptionPane.ERROR_MESSAGE);
        }
    }

    private void setTitle(int page, String step) {
        // The title is the static wizard title followed by the step name.
        wDialog.setTitle(staticTitle + " - " + step);
    }

    /**
     * Wizard: defines what is done when the user changes the selection.
     * 
     * @param wEvent
     *            event
     */
    @Override
    public void wizardSelectionChanged(WizardEvent wEvent) {
        if (!started)
            return;
        int pageNo = 0;
        try {
            // If the page index cannot be read, pageNo stays 0 and the welcome title is shown.
            pageNo = wEvent.getPage().getIndex();
        } catch (Exception e) {
        }

        String stepName = "";
        if (pageNo == 0) {
            wDialog.setTitle(staticTitle + " - "
                    + MessagesBundle.getMessage("Welcome"));

        } else if (pageNo == 1) {
            WMTSPanelOne panelOne = (WMTSPanelOne) iwpOne.getContent();
            stepName = MessagesBundle.getMessage("Wmts_theme_parameters");
            setTitle(pageNo, stepName);

        } else if (pageNo == 2) {

            WMTSPanelOne panelOne = (WMTSPanelOne) iwpOne.getContent();
            WMTSPanelTwo panelTwo = (WMTSPanelTwo) iwpTwo.getContent();
            // Page two works from the capabilities fetched on page one. This is redone on every
            // visit, so a change made on page one reaches page two.
            panelTwo.setWMTSCapabilities(panelOne.getWMTSCapabilities());
            stepName = MessagesBundle.getMessage("Wmts_attributes");
            setTitle(pageNo, stepName);

        } else if (pageNo == 3) {

            WMTSPanelOne panelOne = (WMTSPanelOne) iwpOne.getContent();
            WMTSPanelTwo panelTwo = (WMTSPanelTwo) iwpTwo.getContent();

            // Commits any table cell still being edited, so the getters below read the typed
            // values.
            panelTwo.forceTableEndEditing();

            // The two DUMMY arguments are placeholders. They show up as BASE_TABLE and
            // GEOMETRY_COLUMN in the summary.
            WMTSThemeDefinition theme = new WMTSThemeDefinition("DUMMY", "DUMMY");
            theme.setDescription(panelOne.getDescription());
            theme.setServiceUrl(panelOne.getServiceUrl());
            theme.setLayer(panelTwo.getLayerName());
            theme.setVersion(panelOne.getVersion());
            theme.setImageFormat(panelTwo.getFormat());
            theme.setStyle(panelTwo.getStyle());
            theme.setMatrixSetId(panelTwo.getMatrixSetIdentifier());
            theme.setTopLeftCornerX(panelTwo.getTopLeftCornerX());
            theme.setTopLeftCornerY(panelTwo.getTopLeftCornerY());
            theme.setDimIDs(panelTwo.getDimensionsIds());
            theme.setDimVals(panelTwo.getDimensionsValues());

            String themedesc = MessagesBundle.getMessage("Theme_contents")
                    + "\n";
            themedesc = themedesc + "\nNAME: " + panelOne.getName();
            themedesc = themedesc + "\nDESCRIPTON: "
                    + panelOne.getDescription();
            themedesc = themedesc + "\nBASE_TABLE: " + theme.getBaseTable();
            themedesc = themedesc + "\nGEOMETRY_COLUMN: "
                    + theme.getSpatialColumn();
            themedesc = themedesc + "\nSTYLING_RULES:";
            // The definition is rebuilt from the current panel values on every summary visit, so
            // Finish stores the one the user last saw.
            xmlDefinition = null;
            if (theme != null) {
                xmlDefinition = theme.getDefinition();
                themedesc = themedesc + "\n" + xmlDefinition;
            }
            wsp.setDescription(themedesc);

            stepName = MessagesBundle.getMessage("Summary");
            wDialog.setTitle(staticTitle + " - " + stepName);

        }
    }

    /**
     * Create welcome page.
     * 
     * @return welcome page instance
     */
    private WelcomeWizardPage createWelcomePage() {
        boolean skip = false;
        // wwp is static, so the skip choice from an earlier wizard run carries over. On the first
        // run it is false.
        if (wwp != null) {
            skip = wwp.isSkipNextTime();
        }

        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir
                + WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        String welcomeTitle = (updating ? updatingMessage : creatingMessage)
                + " " + MessagesBundle.getMessage("Wmts_theme");

        String welcomeDesc = MessagesBundle.getMessage("Wmts_welcome")
                + "\n\n\n" + MessagesBundle.getMessage("Pressnext_tocontinue");

        WelcomeWizardPage wp = new WelcomeWizardPage(
                welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);
        return wp;
    }

    /**
     * Create Wizard Page One.
     * 
     * @return Wizard page One instance
     */
    private WizardPage createWizardPageOne() {
        if (existingThemes == null) {
            // Theme names are fetched from the data source only when the caller passed none.
            existingThemes = Methods.getThemeNames(dataSource);
        }
        WMTSPanelOne panel = new WMTSPanelOne(dataSource, existingThemes);

        // NLS-ENABLED
        String title = MessagesBundle.getMessage("Wmts_theme");

        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir
                + WIZARD_LEFT_IMAGE_02));
        img = icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    }

    /**
     * Create Wizard Page Two.
     * 
     * @return Wizard page Two instance
     */
    private WizardPage createWizardPageTwo() {
        WMTSPanelTwo panel = new WMTSPanelTwo(dataSource);
        // NLS-ENABLED
        String title = MessagesBundle.getMessage("Wmts_attributes");

        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir
                + WIZARD_LEFT_IMAGE_03));
        img = icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    }

    /**
     * Create Wizard Summary Page.
     * 
     * @return Wizard summary page instance
     */
    private WizardSummaryPage createSummaryPage() {
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir
                + WIZARD_LEFT_IMAGE_04));
        img = icon.getImage();
        String description = "";

        // The description starts empty; wizardSelectionChanged fills it in when page 3 is
        // selected.
        return new WizardSummaryPage(
                description, img);
    }

    /**
     * Creates a new WizardDialog object.
     * 
     * @return User Theme Wizard Dialog instance
     */
    private WizardDialog createWizardDialog() {
        // The dialog is owned by the main application window.
        WizardDialog wdlg = new WizardDialog(this,
                GlobalContext.getMainApplication());
        return wdlg;
    }
}
