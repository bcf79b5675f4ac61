/*
 * Runs a wizard dialog that collects the settings for a bar chart style and then writes that
 * style, and optionally a predefined theme that uses it, through Methods. The constructor builds
 * six pages in order: a welcome page, four input panels and a summary page. It wires each input
 * panel as its page's validate listener, then creates and runs the dialog. As the user moves
 * between pages, wizardSelectionChanged retitles the dialog and copies the page-one attribute
 * choices into page three. When the summary page is selected it builds a BarChartStyle from the
 * panels and stores its XML in xmlDefinition. wizardFinished writes whatever definition that last
 * summary visit produced, so the summary step must run before finishing for a definition to exist.
 */
package oracle.mapviewer.builder.wizard.style.barchart;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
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
import oracle.mapviewer.builder.wizard.style.piechart.PCPanelOne;
import oracle.mapviewer.builder.wizard.style.piechart.PCPanelThree;
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.mapviewer.share.stylex.BarInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.BarChartStyle;

/**
 * Acts as its own WizardListener, so page changes and finish events arrive at the methods below.
 */
public class BarChartWizard extends Wizard implements WizardListener {

    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Count of input pages. The constructor recomputes it as the page count minus the welcome and
     * summary pages: 6 - 2 = 4. Being static, it is shared by every instance.
     */
    public static int nbPages = 4;

    /**
     * All six images are looked up with getResource relative to the Icons class, one per page
     * creator.
     */
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";

    Icons icons = new Icons();
    /**
     * Holds the pages in the same order they are added: welcome, the four input pages, then
     * summary.
     */
    WizardPage[] wizardPage = null;

    // wizard pages
    private static WelcomeWizardPage wwp = null;
    WizardPage iwpOne = null;
    WizardPage iwpTwo = null;
    WizardPage iwpThree = null;
    WizardPage iwpFour = null;
    WizardSummaryPage wsp = null;

    // Data source name
    private String dataSource = null;
    // Spatial table name
    private String spatialTable = null;
    // Table type (geometry/topology/annotation)
    private String tableType = null;
    // data base user name.
    private String userName = null;
    private StyleManager styleMgr = null;

    private String[] existingStyles = null;
    private String[] existingThemes = null;
    // XML definition
    private String xmlDefinition = null;

    /**
     * While false, the welcome title uses the creating message and setMustFinish(true) is applied.
     */
    private boolean updating = false;

    private final String staticTitle =
        MessagesBundle.getMessage("Define_barchart_style");
    private final String updatingMessage =
        MessagesBundle.getMessage("Updating");
    private final String creatingMessage =
        MessagesBundle.getMessage("Creating");

    WizardDialog wDialog = null;
    /**
     * Set only in wizardFinished from the style insert result, so it stays false when the wizard
     * is canceled. A theme write failure does not change it.
     */
    boolean successful = false;
    /**
     * Guards wizardSelectionChanged so that any selection events raised before the pages and
     * dialog exist are ignored. It is set true just before the first page is selected, so that
     * selection does retitle the dialog.
     */
    boolean started = false;

    /**
     * Stores the arguments, builds and wires every page, then runs the dialog as its last step.
     * Constructing the object is what shows the wizard. isSuccessful and the other result getters
     * reflect only what happened in wizardFinished. When styleNames or themeNames are null, the
     * page creators fetch them from the data source.
     */
    public BarChartWizard(String srcName, String user, String basetable,
                          StyleManager stymgr, String[] styleNames,
                          String[] themeNames, String tabletype) {

        dataSource = srcName;
        userName = user;
        styleMgr = stymgr;
        existingStyles = styleNames;
        existingThemes = themeNames;
        tableType = tabletype;
        spatialTable = basetable;

        setPreferredSize(new Dimension(166, 387));

        // A navigation panel side image is not used for this wizard.
        BaseWizard.setImageWizardPageSupported(false);

        // Load wizard specific properties, like navigation panel side image
        URL wizardPropertiesURL =
            BarChartWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties");
        URL wizardImageURL =
            BarChartWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/");
        // URL to the wizard properties and the navigation panel side images
        // root directory.
        loadWizardProperties(wizardPropertiesURL, wizardImageURL);

        setDefaultWizardSize(2);

        // Do not use a 'visited' style for links.
        setVisitedLinkEnabled(false);

        // Disable all links in the wizard.
        setAllLinksEnabled(false);

        // Registers this object before any page is added, so selection changes made through
        // setCurrentPageIndex below reach wizardSelectionChanged.
        addWizardListener(this);

        // First page of the wizard is an informative page.
        wwp = createWelcomePage();
        addPage(wwp);
        HelpUtils.setHelpID(((JComponent)wwp.getContent()),
                            "style_barchart_wizard");

        // Second page of the wizard use to get info from the user.
        iwpOne = createWizardPageOne();
        addPage(iwpOne);
        // The casts hold because createWizardPageOne wraps a PCPanelOne. The same pattern applies
        // to the panel types of the later pages.
        PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID(((JComponent)iwpOne.getContent()),
                            "style_barchart_wizard");

        // Third page of the wizard
        iwpTwo = createWizardPageTwo();
        addPage(iwpTwo);
        BCPanelTwo panelTwo = (BCPanelTwo)iwpTwo.getContent();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID(((JComponent)iwpTwo.getContent()),
                            "style_barchart_wizard");

        // Fourth page of the wizard
        iwpThree = createWizardPageThree();
        addPage(iwpThree);
        BCPanelThree panelThree = (BCPanelThree)iwpThree.getContent();
        iwpThree.addWizardValidateListener(panelThree);
        HelpUtils.setHelpID(((JComponent)iwpThree.getContent()),
                            "style_barchart_wizard");

        // Fifth page of the wizard
        iwpFour = createWizardPageFour();
        addPage(iwpFour);
        // Page four reuses the pie chart wizard's theme panel type, PCPanelThree, for the
        // predefined theme settings.
        PCPanelThree panelFour = (PCPanelThree)iwpFour.getContent();
        iwpFour.addWizardValidateListener(panelFour);
        HelpUtils.setHelpID(((JComponent)iwpFour.getContent()),
                            "style_barchart_wizard");

        // Sixth page is the summary page. No validation in this page
        wsp = createSummaryPage();
        addPage(wsp);
        HelpUtils.setHelpID(((JComponent)wsp.getContent()),
                            "style_barchart_wizard");

        wizardPage =
                new WizardPage[] {wwp, iwpOne, iwpTwo, iwpThree, iwpFour, wsp};

        // The page array holds 6 pages, so this sets nbPages to 4.
        nbPages = wizardPage.length - 2;

        // create the wizard Dialog instance for main application.
        wDialog = createWizardDialog();

        wDialog.setTitle(staticTitle);

        started = true;

        // A welcome page whose skip flag is set starts the wizard at index 1, the first input
        // page.
        if (!wwp.isSkipNextTime())
            setCurrentPageIndex(0);
        else
            setCurrentPageIndex(1);

        // The wizard must be finished rather than just closed unless it is updating.
        setMustFinish(!updating);

        // Runs last, so every page, listener and the dialog title exist before the user can
        // interact.
        wDialog.runDialog();
    }

    // Getter methods for the values from the wizard for the style
    public boolean isSuccessful() {
        return (successful);
    }

    /**
     * Upper-cases the name typed on page one, matching the name written by wizardFinished and
     * shown on the summary.
     */
    public String getStyleName() {

        PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
        String styleName = panelOne.getStyleName().toUpperCase();

        return styleName;
    }

    public PCPanelOne getPanelOne() {
        return (PCPanelOne)iwpOne.getContent();
    }

    public BCPanelTwo getPanelTwo() {
        return (BCPanelTwo)iwpTwo.getContent();
    }

    public BCPanelThree getPanelThree() {
        return (BCPanelThree)iwpThree.getContent();
    }

    public PCPanelThree getPanelFour() {
        return (PCPanelThree)iwpFour.getContent();
    }

    /**
     * Method returns the xml definition for creation of thememetadata style
     * @return xml definition as String object
     */

    public String getXMLDefinition() {
        return xmlDefinition;
    }

    public void wizardApplyState(WizardEvent event) {
    }

    public void wizardCanceled(WizardEvent event) {
        /* no state is maintained when canceled - nothing to be written */
    }

    /**
     * The style is written first. The theme is attempted only if that write succeeded and page
     * four asks for a theme. For example, a successful style write followed by a failed theme
     * write leaves successful true, clears page four's create flag and shows the MAPVIEWER-02052
     * error.
     */
    public void wizardFinished(WizardEvent event) {
        PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
        PCPanelThree panelFour = (PCPanelThree)iwpFour.getContent();

        /****************/
        /* Write a Style*/
        /*******************/
        String styleName = panelOne.getStyleName().toUpperCase();
        // The same ADVANCED type is shown on the summary page, so the summary and the stored row
        // agree.
        String type = "ADVANCED";
        String description = panelOne.getDescription();
        // Comes from the most recent selection of the summary page. If that page was never
        // selected, this is still null.
        String definition = xmlDefinition;

        successful =
                Methods.insertStyle(dataSource, styleName, type, description,
                                    definition, null);

        if (successful) {
            log.info("Write of " + styleName + " definition was successful.");

            /*********************/
            /* Write a Theme*/
            /*********************/

            if (panelFour.createTheme()) {

                String themeName = panelFour.getThemeName().toUpperCase();
                String geomColumn = panelFour.getSpatialColumn();
                String baseTable = panelOne.getBaseTable().toUpperCase();
                // Rebuilt from the current panels, so it matches the rules shown on the summary
                // page unless the panels changed after that page was shown.
                String stylingRules = getStylingRuleDefinition();

                boolean thinsert =
                    Methods.insertTheme(dataSource, themeName, description,
                                        baseTable, geomColumn, stylingRules);

                if (thinsert)
                    log.info("Write of " + themeName +
                             " definition was successful.");
                else {
                    log.info("Write of " + themeName +
                             " definition was not successful.");
                    // Clearing the flag means a later read of panelFour.createTheme() reports that
                    // no theme was created.
                    panelFour.setCreateTheme(false);
                    JOptionPane.showMessageDialog(this,
                                                  ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                                                  MessagesBundle.getMessage("Error_message"),
                                                  JOptionPane.ERROR_MESSAGE);
                }

            }
        } else {
            log.info("Write of " + styleName +
                     " definition was not successful.");
            JOptionPane.showMessageDialog(this,
                                          ErrorMessagesBundle.getMsg("MAPVIEWER-02051"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Prefixes the step name with the fixed title, e.g. staticTitle + " - " + step.
     */
    private void setTitle(int page, String step) {
        wDialog.setTitle(staticTitle + " - " + step);
    }

    /**
     * Dispatches on the index of the newly selected page. Page 3 gets its bar names from page one,
     * and page 5 builds the style definition and the summary text. The other pages only change the
     * title.
     */
    public void wizardSelectionChanged(WizardEvent wEvent) {
        if (!started)
            return;

        int pageNo = 0;

        try {
            // If the event carries no usable page and this throws, pageNo stays 0 and the welcome
            // title is shown.
            pageNo = wEvent.getPage().getIndex();
        } catch (Exception e) {
        }
        ;
        String stepName = "";

        if (pageNo == 0)
            wDialog.setTitle(staticTitle +
                             " - " + MessagesBundle.getMessage("Welcome"));

        else if (pageNo == 1) {
            PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
            stepName = MessagesBundle.getMessage("Barchart_parameters");
            setTitle(pageNo, stepName);

        } else if (pageNo == 2) {

            BCPanelTwo panelTwo = (BCPanelTwo)iwpTwo.getContent();

            stepName = MessagesBundle.getMessage("Barchart_attributes");
            setTitle(pageNo, stepName);

        } else if (pageNo == 3) {

            PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
            BCPanelThree panelThree = (BCPanelThree)iwpThree.getContent();
            // Runs each time page three is entered, so attributes changed on page one are carried
            // into the bar list before the user edits bars.
            panelThree.setBarNames(panelOne.getSelectedAttributes());
            stepName = MessagesBundle.getMessage("Barchart_items");
            setTitle(pageNo, stepName);

        } else if (pageNo == 4) {

            stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
            setTitle(pageNo, stepName);

        } else if (pageNo == 5) {
            /***************************************************/
            /*Generate final style defintion and show summary  */
            /***************************************************/

            PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
            BCPanelTwo panelTwo = (BCPanelTwo)iwpTwo.getContent();
            BCPanelThree panelThree = (BCPanelThree)iwpThree.getContent();
            PCPanelThree panelFour = (PCPanelThree)iwpFour.getContent();

            String styledesc = MessagesBundle.getMessage("Style_contents") +
                "\n";

            styledesc =
                    styledesc + "\nNAME: " + panelOne.getStyleName().toUpperCase();
            styledesc = styledesc + "\nTYPE: ADVANCED";
            styledesc =
                    styledesc + "\nDESCRIPTION: " + panelOne.getDescription();
            styledesc = styledesc + "\nDEFINITION:";

            // Cleared before rebuilding, so the definition always comes from the panels as they
            // are now.
            xmlDefinition = null;

            // Any fractional part of the bar size is dropped by the (int) casts before it reaches
            // the model.
            int width = (int)panelTwo.getBarInfoPanel().getBarWidth();
            int height = (int)panelTwo.getBarInfoPanel().getBarHeight();
            BarChartStyle barstyle = new BarChartStyle();
            BarChartStyleModel model =
                (BarChartStyleModel)barstyle.getModel();

            model.setWidth(width);
            model.setHeight(height);
            BarInfo[] bars = panelThree.getBarChartPanel().getBarChartInfo();
            // A null or empty bar list leaves the new model with whatever bars it starts with.
            if (bars != null && bars.length > 0) {
                model.setBars(bars);
            }

            model.setShareScale(panelTwo.getBarInfoPanel().getShareScale());
            model.setShowXAxis(panelTwo.getBarInfoPanel().getShowAxis());
            // The minimum and maximum from page two are stored together as the chart's value
            // range.
            model.setMinMaxValues(panelTwo.getBarInfoPanel().getMinimumValue(),
                                  panelTwo.getBarInfoPanel().getMaximumValue());

            if (barstyle != null) {
                // Serializes the model into the style's XML. That text is both shown in the
                // summary and kept for wizardFinished and getXMLDefinition.
                xmlDefinition = barstyle.getDefinition();
                styledesc = styledesc + "\n" + xmlDefinition;
            }

            // predefined theme definition

            if (panelFour.createTheme()) {

                styledesc =
                        styledesc + "\n\nPredefined theme: " + panelFour.getThemeName();
                styledesc =
                        styledesc + "\nBase table: " + panelOne.getBaseTable().toUpperCase();
                styledesc =
                        styledesc + "\nSpatial column: " + panelFour.getSpatialColumn();
                styledesc = styledesc + "\nStyling rule:";

                String stylingRules = getStylingRuleDefinition();
                styledesc = styledesc + "\n" + stylingRules + "\n";
            }

            // The summary page is created with an empty description, and this is the only place
            // that fills it.
            wsp.setDescription(styledesc);
            stepName = MessagesBundle.getMessage("Summary");
            wDialog.setTitle(staticTitle + " - " + stepName);

        }
    }

    /**
     * wwp is static, so the skip choice made on an earlier wizard's welcome page is carried into
     * this new page.
     */
    private WelcomeWizardPage createWelcomePage() {
        boolean skip = false;

        if (wwp != null)
            skip = wwp.isSkipNextTime();

        // Load the wizard image
        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img =
 icon.getImage();

        // Picks the updating or creating wording, followed by the bar chart style label.
        String welcomeTitle =
            (updating ? updatingMessage : creatingMessage) + " " +
            MessagesBundle.getMessage("Barchart_style");
        String welcomeDesc =
            MessagesBundle.getMessage("Barchart_welcome") + "\n\n\n" +
            MessagesBundle.getMessage("Pressnext_tocontinue");

        WelcomeWizardPage wp =
            new WelcomeWizardPage(welcomeTitle, welcomeDesc);

        wp.setSkipNextTime(skip);
        return wp;
    }

    /**
     * When no style names were passed in, they are fetched from the data source before the panel
     * is built.
     */
    private WizardPage createWizardPageOne() {
        if (existingStyles == null)
            existingStyles = Methods.getStyleNames(dataSource);

        PCPanelOne panel = new PCPanelOne(existingStyles);
        panel.usedForBarChart(true);
        panel.setStyleName("V.NEWBCSTYLE");
        // Only numeric columns of the spatial table are offered as chart attributes.
        String[] names = Methods.getNumericColumns(dataSource, spatialTable);
        panel.setAttributes(names);
        panel.setBaseTable(spatialTable);

        String title = MessagesBundle.getMessage("Barchart_style");
        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
        img =
 icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);

        return iwp;
    }

    private WizardPage createWizardPageTwo() {
        BCPanelTwo panel = new BCPanelTwo();
        String title = MessagesBundle.getMessage("Barchart_attributes");
        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
        img =
 icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);

        return iwp;
    }

    private WizardPage createWizardPageThree() {
        BCPanelThree panel = new BCPanelThree();
        String title = MessagesBundle.getMessage("Barchart_items");
        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
        img =
 icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);

        return iwp;
    }

    /**
     * Picks the column type that holds the shapes from the table type. "Topology Tables" gives
     * SDO_TOPO_GEOMETRY and "Annotation Tables" gives ST_ANNOTATION_TEXT. Any other value,
     * including null, gives SDO_GEOMETRY, or BLOB when the database is not Oracle. The geometry
     * columns of that type are then listed on the panel.
     */
    private WizardPage createWizardPageFour() {
        if (existingThemes == null)
            existingThemes = Methods.getThemeNames(dataSource);

        String[] attrType = new String[1];

        if ("Topology Tables".equalsIgnoreCase(tableType))
            attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
        else if ("Annotation Tables".equalsIgnoreCase(tableType))
            attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
        else {
            attrType[0] = "MDSYS.SDO_GEOMETRY";
            // non-Oracle databases keep the geometry in a BLOB column
            Connection conn = null;
            // Any failure to get the data source, connection or metadata is swallowed and leaves
            // the type as SDO_GEOMETRY.
            try {
                AbstractDBDataSource adb =
                    (AbstractDBDataSource)DSManager.get(dataSource);
                conn = adb.getConnection();
                // The test ignores case. A product name that does not contain ORACLE anywhere
                // switches the type to BLOB.
                if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") ==
                    -1)
                    attrType[0] = "BLOB";
            } catch (Exception e) {
            } finally {
                // The connection opened for the product check is closed here whether or not the
                // check succeeded. Close errors are ignored.
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Lists the spatial table's columns of the chosen type, for the theme's spatial column
        // choice.
        String[] geomColumns =
            Methods.getAttributeNames(dataSource, spatialTable, attrType);
        PCPanelThree panel =
            new PCPanelThree(styleMgr, userName, existingThemes, geomColumns);

        // A null table type falls to the geometry branch. Topology data also loads the topology
        // model names for the table.
        if (tableType != null &&
            tableType.equalsIgnoreCase("Topology Tables")) {
            panel.isTopologyData();
            String[] toponames =
                Methods.getTopologyModelNames(dataSource, spatialTable);
            panel.setTopologyNames(toponames);
        } else {
            panel.isGeometryData();
        }

        String title =
            MessagesBundle.getMessage("Predefined_theme_parameters");
        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_05));
        img =
 icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);

        return iwp;
    }

    /**
     * The image loaded here is passed to the summary page.
     */
    private WizardSummaryPage createSummaryPage() {
        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_06));
        img =
 icon.getImage();

        String description = "";
        return new WizardSummaryPage(description, img);
    }

    /**
     * The dialog is parented to the main application window from GlobalContext.
     */
    private WizardDialog createWizardDialog() {

        /* Create the wizard dialog */
        WizardDialog wdlg =
            new WizardDialog(this, GlobalContext.getMainApplication());

        return wdlg;
    }

    /**
     * Builds the theme's styling-rules XML by joining strings. The rule's column lists every bar
     * name, its features use the style chosen on page four, and its label uses the new bar chart
     * style with the constant column 'dummy'.
     */
    private String getStylingRuleDefinition() {
        String stylingRules = "";
        PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
        BCPanelThree panelThree = (BCPanelThree)iwpThree.getContent();

        PCPanelThree panelFour = (PCPanelThree)iwpFour.getContent();

        String[] sliceNames =
            panelThree.getBarChartPanel().getTableModel().getBarChartNames();

        String attrNames = null;

        // Joins the bar names with commas: A and B become "A,B". With no bar names, attrNames
        // stays null and the text null is written.
        for (int i = 0; i < sliceNames.length; i++) {
            if (i == 0)
                attrNames = sliceNames[i];
            else
                attrNames = attrNames + "," + sliceNames[i];
        }

        stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";

        // Topology themes add theme_type="topology" and the topology name chosen on page four to
        // the root element.
        if (tableType != null &&
            tableType.equalsIgnoreCase("Topology Tables"))
            stylingRules =
                    stylingRules + "<styling_rules theme_type=\"topology\" topology_name=\"" +
                    panelFour.getTopologyName() + "\">\n";
        else
            stylingRules = stylingRules + "<styling_rules>\n";

        stylingRules =
                stylingRules + "  <rule column=\"" + attrNames + "\">\n    <features style=\"" +
                panelFour.getStyleNamePanel().getStyleName() + "\"/>\n";

        // The label style is the upper-cased new style name, so the theme refers to the style that
        // wizardFinished writes under that same name.
        stylingRules =
                stylingRules + "    <label column=\"'dummy'\" style=\"" + panelOne.getStyleName().toUpperCase() +
                "\"> 1 </label>\n";

        stylingRules = stylingRules + "  </rule>\n" + "</styling_rules>";
        return stylingRules;
    }

}
