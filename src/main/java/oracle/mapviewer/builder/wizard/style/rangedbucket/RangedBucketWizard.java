package oracle.mapviewer.builder.wizard.style.rangedbucket;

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
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.BucketStyle;

/**
 * Ranged bucket style wizard
 *
 */
public class RangedBucketWizard extends Wizard implements WizardListener {

	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  public static int nbPages = 3;

  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

  Icons icons = new Icons();

  /* wizard pages */
  WizardPage[] wizardPage = null;
  /**
   * Static, so the welcome page of the previous wizard outlives it; createWelcomePage reads its
   * skip flag to carry "skip next time" into the next wizard.
   */
  private static WelcomeWizardPage wwp = null;
  WizardPage iwpOne = null;
  WizardPage iwpTwo = null;
  WizardPage iwpThree = null;
  WizardSummaryPage wsp = null;

  // Data source name
  private String dataSource = null;
  private String spatialTable = null;
  private String userName = null;
  private String tableType = null;
  private StyleManager styManager = null;
  private String[] existingStyles = null;
  private String[] existingThemes = null;
  private String xmlDefinition = null;

  private boolean updating = false;

  private final String staticTitle = MessagesBundle.getMessage("Define_rangedbucket_style");
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  WizardDialog wDialog = null;
  boolean successful = false;

    private String[] colorStyles = null;

  // True when wizard really start
  boolean started = false;

  /* Builds the wizard pages and runs the wizard dialog */
  public RangedBucketWizard(String srcName, String user, String baseTable,
                         StyleManager stymgr, String[] styleNames,
                         String[] themeNames, String tabletype, String[] colorStyles) {

    dataSource = srcName;
    spatialTable = baseTable;
    userName = user;
    styManager = stymgr;
    existingStyles = styleNames;
    existingThemes = themeNames;
    tableType = tabletype;
      this.colorStyles = colorStyles;

    // Preferred dimension of the wizard pages
    setPreferredSize(new Dimension(166, 387));

    /* For no image */
    BaseWizard.setImageWizardPageSupported(false);

    // Load wizard properties (setup the navigation options)
    loadWizardProperties(RangedBucketWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
    RangedBucketWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));

    // Select the default size for the Wizard
    setDefaultWizardSize(2);

    // Disable the "AllLinks" and "VisitedLinks" navigation options of the
    // Wizard
    setVisitedLinkEnabled(false);
    setAllLinksEnabled(false);


    // Add this component as listener to Wizard
    addWizardListener(this);

    // Must run before wwp is reassigned: createWelcomePage copies the skip flag from the static
    // wwp left by an earlier instance.
    wwp = createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(), "style_rangedbucket_wizard");

    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "style_rangedbucket_wizard");

    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    RBPanelTwo panelTwo = (RBPanelTwo)iwpTwo.getContent();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "style_rangedbucket_wizard");

    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "style_rangedbucket_wizard");

    wsp = createSummaryPage();
    addPage(wsp);
    HelpUtils.setHelpID((JComponent)wsp.getContent(), "style_rangedbucket_wizard");

    wizardPage = new WizardPage[] {wwp, iwpOne, iwpTwo, iwpThree, wsp};
    // Counts only the data pages. With five pages, nbPages is 5 - 2 = 3. Every new wizard
    // overwrites this shared static value.
    nbPages = wizardPage.length - 2; // First and last pages : don't count

    // Build and run the wizard
    wDialog = createWizardDialog();
    // started is set only after wDialog exists, because wizardSelectionChanged calls
    // wDialog.setTitle; any selection event before that point is ignored.
    wDialog.setTitle(staticTitle);

    // just starting now
    started = true;

    // Start at the right place
    if (wwp.isSkipNextTime() == false)
      setCurrentPageIndex(0);
    else
      setCurrentPageIndex(1); // Skip the welcome page

    // While updating is false, the user must reach Finish to complete the wizard.
    setMustFinish(!updating);

    wDialog.runDialog();

}

  // Get information about wizard running
  public boolean isSuccessful() { return successful; }

  // Get created/chosen fields
  public String getStyleName() {
      RBPanelOne p1 = (RBPanelOne)iwpOne.getContent();
      return p1.getStyleName().toUpperCase();
  }

  public RBPanelOne getPanelOne() {
      return ((RBPanelOne)iwpOne.getContent());
  }

  public RBPanelTwo getPanelTwo() {
      return ((RBPanelTwo)iwpTwo.getContent());
  }

  public RBPanelThree getPanelThree() {
      return ((RBPanelThree)iwpThree.getContent());
  }

  public String getXMLDefinition() { return xmlDefinition; }

  // ************************* WIZARD LISTENER EVENTS ***********************

  // Event when apply button is pressed
  @Override
  public void wizardApplyState(WizardEvent event) {
  }

  // Event when cancel button is pressed
  @Override
  public void wizardCanceled(WizardEvent event){
  }

  // Event when finish button is pressed
  @Override
  public void wizardFinished(WizardEvent event) {
    String definition = null;

    RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
    RBPanelTwo panelTwo = (RBPanelTwo)iwpTwo.getContent();
    RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();

    /* first create style from wizard contents */
    String styleName = panelOne.getStyleName().toUpperCase();
    // Matches the "TYPE: ADVANCED" line on the summary page.
    String type = "ADVANCED";
    String description = panelOne.getDescription();
    // The style is written before the theme, and the theme is attempted only when the style insert
    // succeeds, because the theme's styling rule refers to the style by name.
    successful = Methods.insertStyle(dataSource,styleName,type,description,xmlDefinition, null);
    if (successful) {
      log.info("Write of " + styleName + " definition was successful.");
      /* then create theme from wizard contents; only if 'create theme'
           checked */
      if (panelThree.createTheme()) {
        String themeName = panelThree.getThemeName().toUpperCase();
        String geomColumn = panelThree.getSpatialColumn();
        // Base table and theme name are also upper-cased before the insert, as on the summary
        // page.
        String baseTable = panelOne.getBaseTable().toUpperCase();
        String baseColumn = panelOne.getBaseColumn();

        /* - create xml definition; to be passed to theme creation */
        definition = getStylingRuleDefinition();
        boolean thinsert = Methods.insertTheme(dataSource,themeName,description,baseTable,geomColumn,definition);
        if (thinsert) {
          log.info("Write of " + themeName + " definition was successful.");
        }
        else {
          log.info("Write of " + themeName + " definition was not successful.");
          /* style was inserted successfully in database, but theme failed */
          panelThree.setCreateTheme(false);
          JOptionPane.showMessageDialog(this,ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),MessagesBundle.getMessage("Error_message"),JOptionPane.ERROR_MESSAGE);
        }
      } // end if create theme
    }
    else {
      log.info("Write of " + styleName + " definition was not successful.");
      JOptionPane.showMessageDialog(this,ErrorMessagesBundle.getMsg("MAPVIEWER-02051"),MessagesBundle.getMessage("Error_message"),JOptionPane.ERROR_MESSAGE);
    }
  }

  private void setTitle(int page, String step) {
    wDialog.setTitle(staticTitle + " - " + step);
  }

  // Event when page is changed
  @Override
  public void wizardSelectionChanged(WizardEvent wEvent) {
    int pageNo = 0;
    String stepName = "";

    // Don't treat it if not started
    if (! started)
      return;

    // Get page no
    try {
      // If the page index cannot be read, pageNo stays 0 and the welcome title is shown.
      pageNo = wEvent.getPage().getIndex();
    }
    catch (Exception e) { }

    /* when enter a new page */
    if (pageNo == 0) {
      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
    }
    else if (pageNo == 1) {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent() ;

      stepName = MessagesBundle.getMessage("Rangedbucket_parameters");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 2) {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent() ;
      RBPanelTwo panelTwo = (RBPanelTwo)iwpTwo.getContent();

      // Reloads the table from panel one's bucket style each time page two is entered. Page three
      // and the summary step write the edited bucket style back into panel one, so edits survive
      // moving back and forth.
      panelTwo.getTableModel().loadBucketData(panelOne.getBucketStyle());

      stepName = MessagesBundle.getMessage("Rangedbucket_values");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 3) {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
      RBPanelTwo panelTwo = (RBPanelTwo)iwpTwo.getContent();
      RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();
      // Commits any cell still being edited so the summary reads the edited value and not the old
      // one.
      panelTwo.forceTableEndEditing();
      BucketStyle edited = panelTwo.getTableModel().getBucketData();
      if (edited != null)
        panelOne.setBucketStyle(edited);
      
      stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 4) {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
      RBPanelTwo panelTwo = (RBPanelTwo)iwpTwo.getContent();
      RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();
      String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";
      styledesc += "\nNAME: " + panelOne.getStyleName().toUpperCase();
      styledesc += "\nTYPE: ADVANCED";
      styledesc += "\nDESCRIPTION: " + panelOne.getDescription();
      styledesc += "\nDEFINITION:";

      // Get XML definition - print - record
      xmlDefinition = null;
      BucketStyle bs = panelTwo.getTableModel().getBucketData();

      if (bs != null) {
        // The default style chosen on page two must be set before getDefinition so that it appears
        // in the XML.
        bs.setDefaultStyleName(panelTwo.getDefaultStyleName());  // Set default style in bucket style
        panelOne.setBucketStyle(bs);  // Set this bucket style in panel one
        xmlDefinition = bs.getDefinition();
        styledesc += "\n" + xmlDefinition;
      }

        /* if create theme checked */
      if (panelThree.createTheme()) {
          styledesc += "\n\nPredefined theme: " + panelThree.getThemeName();
          styledesc += "\nBase table: " + panelOne.getBaseTable().toUpperCase();
          styledesc += "\nSpatial column: " + panelThree.getSpatialColumn();
          styledesc += "\nStyling rule:";
          /* - create xml definition; to be passed to theme creation */
          String definition2 = getStylingRuleDefinition();
          styledesc += "\n" + definition2 + "\n";
      } // end if create theme

      wsp.setDescription(styledesc);
      stepName = MessagesBundle.getMessage("Summary");
      wDialog.setTitle(staticTitle + " - " + stepName);
    }
  }

  // Create the first page of the wizard
  private WelcomeWizardPage createWelcomePage() {
    boolean skip = false;
    // Save skip flag
    if (wwp != null)
      skip = wwp.isSkipNextTime();

    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    String welcomeTitle = ((updating) ? updatingMessage : creatingMessage) +
        " " + MessagesBundle.getMessage("Rangedbucket_style");
    String welcomeDesc = MessagesBundle.getMessage("Rangedbucket_welcome") + "\n\n\n" +
      MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);

    wp.setSkipNextTime(skip);
    return wp;
  }

  // Create the second page of the wizard
  private WizardPage createWizardPageOne() {
    // Information panel
    if (existingStyles == null)
      existingStyles = Methods.getStyleNames(dataSource);
    RBPanelOne panel = new RBPanelOne(dataSource, spatialTable, existingStyles, colorStyles);
    panel.setStyleName("newrbstyle");
    panel.setBaseTable(spatialTable);

    // Only numeric columns are offered as the base column, since bucket ranges compare numbers.
    String[] names = Methods.getNumericColumns(dataSource, spatialTable);
    panel.setBaseColumns(names);

    String title = MessagesBundle.getMessage("Rangedbucket_style");

    // Wizard page image
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();

    // Put the panel in the Wizard Page
    WizardPage iwp = new WizardPage(panel, title);

    return iwp;
  }

  // Create the third page of the wizard
  private WizardPage createWizardPageTwo() {
    // Information panel
    RBPanelTwo panel = new RBPanelTwo(styManager, userName);

    // pass params
    panel.setStyleEditorParameters(styManager, userName);

    String title = MessagesBundle.getMessage("Rangedbucket_values");

    // Wizard page image
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();

    // Put the panel in the Wizard Page
    WizardPage iwp = new WizardPage(panel, title);

    return iwp;
  }

  // Create the fourth page of the wizard
  private WizardPage createWizardPageThree() {
    // Information panel
    if (existingThemes == null)
      existingThemes = Methods.getThemeNames(dataSource);
    String[] attrType = new String[1];
    // Picks the column type that geometry columns are listed by: topology tables use
    // SDO_TOPO_GEOMETRY, annotation tables use ST_ANNOTATION_TEXT, and all other tables use
    // SDO_GEOMETRY.
    if ( tableType.equalsIgnoreCase("Topology Tables") )
      attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
    else if ( tableType.equalsIgnoreCase("Annotation Tables") )
      attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
    else {
      attrType[0] = "MDSYS.SDO_GEOMETRY";

      // determine which spatial geometry column to choose
      // based on database type
      Connection conn = null;

      try {
        AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
        conn = adb.getConnection();

        // Databases whose product name does not contain "ORACLE" keep geometry in BLOB columns. If
        // the lookup throws, the type stays SDO_GEOMETRY.
        if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") == -1) {
            attrType[0] = "BLOB";
          }
        }
        catch (Exception e) {
        }
        finally {
            // Closed in finally so the connection is released even when the metadata lookup fails.
            if (conn != null) try {conn.close();} catch (Exception e) {}
        }
    }

    String[] geomColumns = Methods.getAttributeNames(dataSource, spatialTable, attrType);
    RBPanelThree panel = new RBPanelThree(styManager, userName, existingThemes, geomColumns);
    // Specify if data is spatial or topological
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables") ) {
      panel.isTopologyData();
      String [] toponames = Methods.getTopologyModelNames(dataSource, spatialTable);
      panel.setTopologyNames(toponames);
    }
    else {
      panel.isGeometryData();
    }

    String title = MessagesBundle.getMessage("Predefined_theme_parameters");

    // Wizard page image
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();

    // Put the panel in the Wizard Page
    WizardPage iwp = new WizardPage(panel, title);

    return iwp;
  }

  // Create a summary page
  private WizardSummaryPage createSummaryPage() {
      // Wizard page image
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_05));
    img = icon.getImage();

    String description = "";

    // Create the summary page
    return new WizardSummaryPage(description, img);
  }

  // Create the wizard dialog
  private WizardDialog createWizardDialog() {
      // Create the Wizard
    WizardDialog wdlg  = new WizardDialog(this, GlobalContext.getMainApplication());

    return wdlg;
  }

  /* return xml definition of styling rule corresponding to this theme */
  private String getStylingRuleDefinition() {
    RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
    RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();

    /* - define : attribute for bucket definition */
    String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
    if ( tableType != null && tableType.equalsIgnoreCase("Topology Tables") )
      stylingRules += "<styling_rules theme_type=\"topology\" topology_name=\"" +
                 panelThree.getTopologyName() + "\">\n";
    else
      stylingRules += "<styling_rules>\n";

    stylingRules += "  <rule column=\"" + panelOne.getBaseColumn() + "\">\n" +
           "    <features style=\"" + panelOne.getStyleName().toUpperCase() + "\"/>\n" + "  </rule>\n" +
           "</styling_rules>";
    return stylingRules;
  }

}
