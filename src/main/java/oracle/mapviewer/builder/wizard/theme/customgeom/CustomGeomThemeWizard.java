/*
 * Runs a Swing wizard that collects a custom geometry theme and stores its definition in the
 * database. The constructor builds five pages in order (welcome, three input panels and a
 * summary), registers itself as their listener, then opens the dialog. wizardSelectionChanged
 * moves data forward as the user moves through the pages: it passes the provider from page one to
 * page two, loads provider attribute names into page three, and, on the summary page, builds the
 * XML definition kept in xmlDefinition. wizardFinished can build a spatial index on a worker
 * thread first, then inserts the theme using the xmlDefinition the summary page last produced.
 */
package oracle.mapviewer.builder.wizard.theme.customgeom;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Properties;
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
import oracle.mapviewer.builder.theme.definition.CustomGeomThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.style.StylingRule;

public class CustomGeomThemeWizard
    extends Wizard implements WizardListener
{
    private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Public and static, so all instances share it; the constructor resets it to the number of
     * input pages, which excludes the welcome and summary pages.
     */
    public static int nbPages = 3;

    /** first left image logo **/
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    /** next left image logo **/
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    /** next left image logo **/
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    /** next left image logo **/
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
    /** next left image logo **/
    private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

    Icons icons = new Icons();
    private String resDir = "";

    WizardPage[] wizardPage = null;
    /**
     * Static so that a later wizard can read the skip-next-time choice made on the previous
     * wizard's welcome page (see createWelcomePage).
     */
    private static WelcomeWizardPage wwp = null;
    WizardPage iwpOne = null;
    WizardPage iwpTwo = null;
    WizardPage iwpThree = null;
    WizardSummaryPage wsp = null;

    // dialog data
    private String dataSource = null;
    /**
     * Theme names supplied by the caller; when null, createWizardPageOne fetches them from the
     * data source.
     */
    private String[] existingThemes = null;
    private String spatialTable = null;
    /**
     * Set only when the summary page (index 4) is selected and read by wizardFinished, so
     * finishing inserts whatever the last summary visit produced.
     */
    private String xmlDefinition = null;

    /**
     * Picks the welcome title wording and, through setMustFinish, whether the wizard must be
     * finished.
     */
    private boolean updating = false;

    // dialog strings
    private final String staticTitle = MessagesBundle.getMessage("Define_custom_geom_theme");
    private final String updatingMessage = MessagesBundle.getMessage("Updating");
    private final String creatingMessage = MessagesBundle.getMessage("Creating");

    WizardDialog wDialog = null;

    /**
     * Result of the database insert in wizardFinished; it stays false until then.
     */
    boolean successful = false;
    private String userName = null;
    private StyleManager stmgr = null;
    /**
     * Index of the previously selected page, so page three can tell whether the user came back
     * from the summary page.
     */
    private int lastPage = -1;
    /**
     * Makes wizardSelectionChanged ignore events until every page and wDialog exist, because the
     * handler uses both.
     */
    private boolean started = false;

    /**
     * Builds every page and the dialog, then runs it. The caller reads isSuccessful and
     * getThemeName afterwards.
     */
    public CustomGeomThemeWizard(String srcName, String user,
                                 StyleManager  stymgr, String[] themeNames)
    {
        super();
        this.dataSource = srcName;
        this.userName = user;
        this.existingThemes = themeNames;
        this.stmgr = stymgr;
        setPreferredSize(new Dimension(166, 387));

        setImageWizardPageSupported(false);
        // Loads the shared wizard properties and image directory from the classpath.
        loadWizardProperties(CustomGeomThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                             CustomGeomThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
        setDefaultWizardSize(2);
        setVisitedLinkEnabled(false);
        setAllLinksEnabled(false);

        addWizardListener(this);

        // Assigned before the new page replaces the static field, so createWelcomePage still sees
        // the previous instance's welcome page.
        wwp = createWelcomePage();
        addPage(wwp);
        HelpUtils.setHelpID((JComponent)wwp.getContent(), "theme_customgeom_wizard");

        iwpOne = createWizardPageOne();
        addPage(iwpOne);
        CGPanelOne panelOne = (CGPanelOne)iwpOne.getContent();
        // Each content panel listens to its own page's validate events. Pages two and three are
        // wired the same way.
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "theme_customgeom_wizard");

        iwpTwo = createWizardPageTwo();
        addPage(iwpTwo);
        CGPanelTwo panelTwo = (CGPanelTwo)iwpTwo.getContent();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "theme_customgeom_wizard");

        iwpThree = createWizardPageThree();
        addPage(iwpThree);
        CGPanelThree panelThree = (CGPanelThree)iwpThree.getContent();
        iwpThree.addWizardValidateListener(panelThree);
        HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "theme_customgeom_wizard");

        wsp = createSummaryPage();
        addPage(wsp);
        HelpUtils.setHelpID((JComponent)wsp.getContent(), "theme_customgeom_wizard");

        wizardPage = new WizardPage[]{wwp, iwpOne, iwpTwo, iwpThree, wsp};
        // With five pages this gives 5 - 2 = 3.
        nbPages = wizardPage.length - 2;


        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);

        // Set before the first setCurrentPageIndex so that the initial selection event already
        // updates the dialog title.
        started = true;

        // When the user ticked skip-next-time on an earlier wizard, the wizard opens directly on
        // the first input page.
        if (!wwp.isSkipNextTime())
        {
            setCurrentPageIndex(0);
        }
        else
        {
            setCurrentPageIndex(1);
        }

        setMustFinish(!updating);
        wDialog.runDialog();
    }

    /**
     * True only after wizardFinished ran and Methods.insertTheme reported success.
     */
    public boolean isSuccessful()
    {
        return successful;
    }

    /**
     * Reads the name typed on page one, whether or not the wizard finished.
     */
    public String getThemeName()
    {
        CGPanelOne p1 = (CGPanelOne)iwpOne.getContent();
        if (p1 == null)
            return null;
        return p1.getName();
    }

    //======================================
    // begin WizardListener implementation
    //======================================

    public void wizardApplyState(WizardEvent event)
    {
    }

    public void wizardCanceled(WizardEvent event)
    {
    }

    /**
     * Optionally builds the provider's spatial index, then writes the theme row. The styling rules
     * are the XML built when the summary page was shown. The base table and geometry column are
     * fixed strings.
     */
    public void wizardFinished(WizardEvent event)
    {
        CGPanelOne panelOne = (CGPanelOne)iwpOne.getContent();
        CGPanelTwo panelTwo = (CGPanelTwo)iwpTwo.getContent();
        CGPanelThree panelThree = (CGPanelThree)iwpThree.getContent();

        String name = panelOne.getName();
        String description = panelOne.getDescription();
        String baseTable = "CUSTOM_TABLE";
        String geomColumn = "GEOMETRY";
        String stylingRules = xmlDefinition;

        // Build spatial index
        if (panelTwo.buildSpatialIndex())
        {
            log.info("Building spatial index...");
            ProgressDialog dlg = new ProgressDialog();
            dlg.disableCancelButton();
            BuildSpatialIndexThread bdsindex = new BuildSpatialIndexThread(dlg);
            bdsindex.start();
            dlg.setVisible(true);
            dlg.dispose();
            log.info("Done spatial index.");
        }

        log.info("Writing " + name + " definition into database...");
        // Runs after the index step whatever its outcome, because buildSpatialIndex only logs its
        // failures.
        successful = Methods.insertTheme(dataSource, name, description, baseTable,
                                         geomColumn, stylingRules);
        if (successful)
            log.info("Write of " + name + " definition was successful.");
        else
        {
            log.info("Write of " + name + " definition was not successful.");
            // A failed insert is reported with the bundled message MAPVIEWER-02052, and successful
            // stays false.
            JOptionPane.showMessageDialog(this,
                                          ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    // This method sets the wizard window title with format:
    // STATIC TITLE - stepName
    private void setTitle(int page, String step)
    {
        wDialog.setTitle(staticTitle + " - " + step);
    }

    /**
     * Adjusts the title for the selected page and prepares the next page from the earlier ones.
     * Indexes are 0 welcome, 1 to 3 input panels, 4 summary.
     */
    public void wizardSelectionChanged(WizardEvent wEvent)
    {
        if (!started)
            return;

        int pageNo = 0;
        try
        {
            // If the index cannot be read, pageNo stays 0 and the welcome title is shown.
            pageNo = wEvent.getPage().getIndex();
        }
        catch (Exception e)
        {
            // ignore
        }
        String stepName = "";

        if (pageNo == 0)
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
        else if (pageNo == 1)
        {
            CGPanelOne panelOne = (CGPanelOne)iwpOne.getContent();
            stepName = MessagesBundle.getMessage("Custom_geometry_theme_parameters");
            setTitle(pageNo, stepName);
        }
        else if (pageNo == 2)
        {
            CGPanelOne panelOne = (CGPanelOne)iwpOne.getContent();
            CGPanelTwo panelTwo = (CGPanelTwo)iwpTwo.getContent();
            // Done every time page two is shown, so changing the provider on page one and coming
            // forward again reaches page two.
            panelTwo.setProvider(panelOne.getSpatialDataProvider());

            stepName = MessagesBundle.getMessage("Custom_geometry_attributes");
            setTitle(pageNo, stepName);
        }
        else if (pageNo == 3)
        {
            CGPanelOne panelOne = (CGPanelOne)iwpOne.getContent();
            CGPanelThree panelThree = (CGPanelThree)iwpThree.getContent();
            // Coming back from the summary keeps the columns already chosen. Any other arrival
            // reloads them from the provider, and the list may be null when the provider cannot be
            // loaded.
            if (lastPage != 4)
            {
                String[] names = getProviderAttributes();
                panelThree.getStylingRulePanel().setLabelColumns(names);
                panelThree.getStylingRulePanel().setKeyColumns(names);
            }

            // Providers are compared without regard to case, so "SHAPEFILESDP" also turns the
            // query condition off.
            if ((panelOne.getSpatialDataProvider() != null) &&
                (panelOne.getSpatialDataProvider().equalsIgnoreCase("shapefileSDP")))
            {
                // shapefileSDP does not support query condition
                panelThree.getStylingRulePanel().enableQueryCondition(false);
            }
            else
            {
                panelThree.getStylingRulePanel().enableQueryCondition(true);
            }

            stepName = MessagesBundle.getMessage("Styling_rules");
            setTitle(pageNo, stepName);
        }
        else if (pageNo == 4)
        {
            CGPanelOne panelOne = (CGPanelOne)iwpOne.getContent();
            CGPanelTwo panelTwo = (CGPanelTwo)iwpTwo.getContent();
            CGPanelThree panelThree = (CGPanelThree)iwpThree.getContent();
            // Assembles the full theme definition from all three panels so it can be shown and
            // later inserted.
            CustomGeomThemeDefinition theme =
                new CustomGeomThemeDefinition("CUSTOM_DATA", "GEOMETRY");
            theme.setDescription(panelOne.getDescription());
            theme.setSrid(panelTwo.getSRID());
            theme.setProviderId(panelOne.getSpatialDataProvider());
            theme.setKeyColumn(panelThree.getStylingRulePanel().getKeyColumn());

            // One runtime parameter per row on page two. The encrypted flag is set only when the
            // row gives one.
            for (int i = 0; i < panelTwo.getRowCount(); i++)
            {
                theme.addRuntimeParameter(panelTwo.getParameterName(i),
                                          panelTwo.getParameterValue(i));
                Boolean encrypted = panelTwo.getParameterEncrypted(i);
                if (encrypted != null)
                    theme.setParameterEncrypted(panelTwo.getParameterName(i), encrypted);
            }

            // The theme always carries exactly one styling rule, built from page three.
            StylingRule rule = getStylingRule();
            StylingRule[] rules = new StylingRule[1];
            rules[0] = rule;
            theme.setStylingRules(rules);
            String themedesc = MessagesBundle.getMessage("Theme_contents") + "\n";
            themedesc +=
                    "\nNAME: " + panelOne.getName();
            themedesc +=
                    "\nDESCRIPTON: " + panelOne.getDescription();
            themedesc +=
                    "\nBASE_TABLE: " + theme.getBaseTable();
            themedesc +=
                    "\nGEOMETRY_COLUMN: " + theme.getSpatialColumn();
            themedesc +=
                    "\nSTYLING_RULES:";

            // The definition is rebuilt on each summary visit, so edits made after going back are
            // picked up.
            xmlDefinition = null;
            if (theme != null)
            {
                xmlDefinition = theme.getDefinition();
                themedesc +=
                        "\n" + xmlDefinition;
            }
            // A fixed English reminder is appended after the XML.
            themedesc +=
                    "\n\n" +
                    "/***************/\n" +
                    "REMINDER: If some of the parameters defines a file path,\n" +
                    "when using this theme with MapViewer this file path may not be\n" +
                    "accessible to MapViewer service.\n" +
                    "In this case most likely the provider may have an initialization parameter \n" +
                    "that defines a default data directory.\n" +
                    "This default directory can be defined on MapViewer's configuration file,\n" +
                    "when registering the spatial data provider.\n" +
                    "See MapViewer's documentation for additional information.\n" +
                    "/***************/";

            wsp.setDescription(themedesc);

            stepName = MessagesBundle.getMessage("Summary");
            wDialog.setTitle(staticTitle + " - " + stepName);
        }

        // Updated for every page index, including ones no branch handles.
        lastPage = pageNo;
    }

    //======================================
    // end WizardListener implementation
    //======================================

    //======================================
    // private methods
    //======================================
    private WelcomeWizardPage createWelcomePage()
    {
        // Carries the skip-next-time choice over from the previous welcome page. On the first
        // wizard wwp is null, so it starts unchecked.
        boolean skip = false;
        if (wwp != null)
            skip = wwp.isSkipNextTime();

        Image img = null;
        // With resDir empty, the relative name resolves against the package of the Icons class.
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();

        // Joins the creating or updating message with the theme label, for example "<Creating>
        // <Custom_geometry_theme>".
        String welcomeTitle =
            (updating ? updatingMessage : creatingMessage) + " " +
            MessagesBundle.getMessage("Custom_geometry_theme");
        String welcomeDesc =
            MessagesBundle.getMessage("Customgeometry_welcome") + "\n\n\n" +
            MessagesBundle.getMessage("Pressnext_tocontinue");

        WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle,
                                                     welcomeDesc);
        wp.setSkipNextTime(skip);

        return wp;
    }

    private WizardPage createWizardPageOne()
    {
        // Fetched only once. The list is kept in the field and handed to page one.
        if (existingThemes == null)
            existingThemes = Methods.getThemeNames(dataSource);

        CGPanelOne panel = new CGPanelOne(dataSource, existingThemes);

        String title = MessagesBundle.getMessage("Custom_geometry_theme");
        Image img = null;

        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
        img = icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);

        return iwp;
    }

    private WizardPage createWizardPageTwo()
    {
        // The panel starts without a provider; wizardSelectionChanged sets it each time page two
        // is shown.
        CGPanelTwo panel = new CGPanelTwo(dataSource, null);

        String title = MessagesBundle.getMessage("Custom_geometry_theme_parameters");
        Image img = null;

        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03));
        img = icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);

        return iwp;
    }

     private WizardPage createWizardPageThree()
    {
        // The styling-rule panel gets "N/A" as its default key column, plus the data source, user
        // name and style manager it needs.
        CGPanelThree panel = new CGPanelThree();
        panel.getStylingRulePanel().setDefaultKeyColumn("N/A");
        panel.getStylingRulePanel().setDataSource(dataSource);
        panel.getStylingRulePanel().setUserName(userName);
        panel.getStylingRulePanel().setStyleManager(stmgr);

        String title = MessagesBundle.getMessage("Styling_rules");
        Image img = null;

        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
        img = icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);

        return iwp;
    }

    private WizardSummaryPage createSummaryPage()
    {
        Image img = null;

        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_05));
        img = icon.getImage();

        // The summary starts empty and is filled in when page 4 is selected.
        String description = "";
        return new WizardSummaryPage(description, img);
    }

    private WizardDialog createWizardDialog()
    {
        // The dialog is owned by the main application window from GlobalContext.
        WizardDialog wdlg =
            new WizardDialog(this, GlobalContext.getMainApplication());
        return wdlg;
    }

    /**
     * Looks up the class of the provider chosen on page one, creates it by reflection, initialises
     * it with the parameters from page two and returns its attribute names. It returns null when
     * the class name is unknown, init fails, the list is null or any exception is thrown.
     */
    private String[] getProviderAttributes()
    {
        CGPanelOne panelOne = (CGPanelOne)iwpOne.getContent();
        CGPanelTwo panelTwo = (CGPanelTwo)iwpTwo.getContent();

        String className =
            SDataProviderMgr.getProviderClassName(panelOne.getSpatialDataProvider());
        if (className == null)
        {
            log.warning("Unable to find data provider class for provider " + panelOne.getSpatialDataProvider());
            return null;
        }

        try
        {
            // Needs a public no-argument constructor; any failure here ends in the catch block.
            Class c = Class.forName(className);
            SDataProvider dataProvider = (SDataProvider)c.newInstance();
            Properties prop = new Properties();
            // Names and values are trimmed, and rows with a blank name or value are left out. For
            // example, (" dir ", " x ") becomes dir=x, and (" dir ", "  ") is skipped.
            for (int i = 0; i < panelTwo.getRowCount(); i++)
            {
                String pname = panelTwo.getParameterName(i);
                String value = panelTwo.getParameterValue(i);
                if (pname != null && pname.trim().length() > 0 &&
                    value != null && value.trim().length() > 0)
                    prop.put(pname.trim(), value.trim());
            }
            // A provider that rejects its parameters gives no attribute list, so page three gets
            // null columns.
            if (!dataProvider.init(prop))
            {
                log.warning("Unable to initialize data provider. Review provider parameters.");
                return null;
            }

            Field[] fields = dataProvider.getAttributeList(prop);

            if (fields == null)
                return null;

            // Keeps the provider's field order, so the label and key column lists follow that
            // order.
            String[] names = new String[fields.length];
            for (int i = 0; i < fields.length; i++)
                names[i] = fields[i].getName();
            return names;
        }
        catch (Exception e)
        {
            log.warning("Unable to create data provider instance for class " + className);
            return null;
        }
    }

    /**
     * Builds the single rule from page three: the feature style, any attribute columns, the label
     * settings when labelling is selected, the query condition and the spatial-filter flag. It
     * returns null only if page three has no content.
     */
    private StylingRule getStylingRule()
    {
        CGPanelThree panelThree = (CGPanelThree)iwpThree.getContent();

        if (panelThree == null)
            return null;

        StylingRule rule = new StylingRule();
        rule.setFeatureStyleName(panelThree.getStylingRulePanel().getRenderStyle());

        String[] attributes =  panelThree.getStylingRulePanel().getAttributeNames();
        if (attributes != null)
            rule.setAttributeColumns(attributes);

        if (panelThree.getStylingRulePanel().isLabelSelected())
        {
            rule.setLabelStyleName(panelThree.getStylingRulePanel().getLabelStyle());
            String labelFunction;
            // The label function is always the constant "1".
            labelFunction = "1";
            rule.setLabelFunction(labelFunction);
            rule.setLabeled(true);
            rule.setLabelColumn(panelThree.getStylingRulePanel().getLabelColumn());
        }
        else
            rule.setLabeled(false);
        rule.setIsSimpleRule(false);
        rule.setFeatureCond(panelThree.getStylingRulePanel().getQueryCondition());
        rule.setIsQueryPassThrough(panelThree.getStylingRulePanel().getIgnoreSpatialFilter());
        return rule;
    }

    /**
     * Runs buildSpatialIndex off the caller's thread and hides the progress dialog once it
     * returns, which lets wizardFinished continue.
     */
    private class BuildSpatialIndexThread extends Thread
    {
        private ProgressDialog pgrdlg = null;

        public BuildSpatialIndexThread(ProgressDialog dlg)
        {
            pgrdlg = dlg;
        }

        public void run()
        {
            pgrdlg.setTitle("Spatial Index");
            pgrdlg.setTaskMessage("Building spatial index...");
            buildSpatialIndex();
            pgrdlg.setVisible(false);
        }
    }

    /**
     * Sets up the provider the same way getProviderAttributes does, then asks it to build its
     * index with the same properties. Every failure is only logged, and the caller is not told of
     * it.
     */
    private void buildSpatialIndex()
    {
        CGPanelOne panelOne = (CGPanelOne)iwpOne.getContent();
        CGPanelTwo panelTwo = (CGPanelTwo)iwpTwo.getContent();

        String className =
            SDataProviderMgr.getProviderClassName(panelOne.getSpatialDataProvider());
        if (className == null)
        {
            log.warning("Unable to find data provider class for provider " + panelOne.getSpatialDataProvider());
            return;
        }

        try
        {
            Class c = Class.forName(className);
            SDataProvider dataProvider = (SDataProvider)c.newInstance();
            Properties prop = new Properties();
            for (int i = 0; i < panelTwo.getRowCount(); i++)
            {
                String pname = panelTwo.getParameterName(i);
                String value = panelTwo.getParameterValue(i);
                if (pname != null && pname.trim().length() > 0 &&
                    value != null && value.trim().length() > 0)
                    prop.put(pname.trim(), value.trim());
            }
            // If the provider rejects its parameters, no index is built and the insert still goes
            // ahead.
            if (!dataProvider.init(prop))
            {
                log.warning("Unable to initialize data provider. Review table parameters.");
                return;
            }
            log.finest("Calling SDataProvider buildSpatialIndex method.");
            dataProvider.buildSpatialIndex(prop);
        }
        catch (Exception e)
        {
            log.warning("Operation to create Rtree in disk was not performed.");
            // The stack trace goes to standard error as well as the warning log.
            e.printStackTrace();
        }
    }
}
