package oracle.mapviewer.builder.wizard.style.colorscheme;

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
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.builder.wizard.style.collectionbucket.CBPanelOne;
import oracle.mapviewer.builder.wizard.style.collectionbucket.CBPanelThree;
import oracle.mapviewer.builder.wizard.style.collectionbucket.CBPanelTwo;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelThree;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.ColorSchemeStyleModel;
import oracle.mapviewer.share.util.LogFactory;

/**
 * A wizard for step-by-step definition of new color scheme styles.
 *
 */
public class ColorSchemeCBWizard extends Wizard implements WizardListener {

  /**
   * The logger.
   */
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
  * The default number of wizard pages.
  */
  public static int nbPages = 4;

  /**
  * The name of the wizard image.
  */
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";

  /**
   * The name of the class icon.
   */
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";

  /**
   * The name of the class icon.
   */
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";

  /**
   * The name of the class icon.
   */
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

  /**
   * The name of the class icon.
   */
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

  /**
   * A list of all icons.
   */
  Icons icons = new Icons();

  /**
   * The wizard pages.
   */
  WizardPage[] wizardPage = null;

  /**
   * The welcome page.
   */
  private static WelcomeWizardPage wwp = null;

  /**
   * The first page of the wizard.
   */
  WizardPage iwpOne = null;

  /**
  * The second page of the wizard.
  */
  WizardPage iwpTwo = null;

  /**
   * The third page of the wizard.
   */
  WizardPage iwpThree = null;

  /**
   * The fourth page of the wizard.
   */
  WizardPage iwpFour = null;

  /**
   * The summary page of the wizard.
   */
  WizardSummaryPage wsp = null;

  
  /**
   * The datasource connection.
   */
  private String dataSource = null;

  /**
   * The current spatialTable.
   */
  private String spatialTable = null;

  /**
   * The current user name.
   */
  private String userName = null;

  /**
   * The spatial table type (geometry, topology or annotation).
   */
  private String tableType = null;

  /**
   * The styles and themes manager.
   */
  private StyleManager styManager = null;

  /**
   * The existing style names.
   */
  private String[] existingStyles = null;

  /**
   * The existing theme names.
   */
  private String[] existingThemes = null;

  /**
   * The definition of the generated style.
   */
  private String xmlDefinition = null;

  /**
   * boolean indicating if we are updating an existing style
   */
  private boolean updating = false;

  /**
   * The wizard dialog title.
   */
  private final String staticTitle = MessagesBundle.getMessage("Define_colorscheme_style");

  /**
   * The 'Updating' message.
   */
  private final String updatingMessage = MessagesBundle.getMessage("Updating");

  /**
   * The 'Creating' message.
   */
  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  /**
   * The wizard dialog.
   */
  WizardDialog wDialog = null;

  /**
   * Is the operation successful?
   */
  boolean successful = false;

  /**
   * Has wizard been started?
   */
  boolean started = false;

  /**
   * Constructor.
   */
  public ColorSchemeCBWizard(String srcName, String user, String baseTable, StyleManager stymgr, String[] styleNames, String[] themeNames, String tabletype) {
    super();

    dataSource = srcName;
    spatialTable = baseTable;
    userName = user;
    styManager = stymgr;
    existingStyles = styleNames;
    existingThemes = themeNames;
    tableType = tabletype;

    setPreferredSize(new Dimension(166, 387));
    // This is a static setting, so it applies to every BaseWizard, not just this one.
    BaseWizard.setImageWizardPageSupported(false);
    
    loadWizardProperties(ColorSchemeCBWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"), ColorSchemeCBWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
    setDefaultWizardSize(2);

    setVisitedLinkEnabled(false);
    setAllLinksEnabled(false);

    addWizardListener(this);

    // The welcome page is held in a static field, so createWelcomePage must run before this
    // assignment: it reads the previous instance's skip-next-time flag and carries it into the new
    // page.
    wwp = createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(), "style_colorscheme_wizard");

    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    CBPanelOne panelOne = (CBPanelOne)iwpOne.getContent();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "style_colorscheme_wizard");

    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getContent();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "style_colorscheme_wizard");

    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    CSCBPanelThree panelThree = (CSCBPanelThree)iwpThree.getContent();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "style_colorscheme_wizard");

    iwpFour = createWizardPageFour();
    addPage(iwpFour);
    // The fourth page reuses the ranged-bucket theme panel for the predefined theme.
    RBPanelThree panelFour = (RBPanelThree)iwpFour.getContent();
    iwpFour.addWizardValidateListener(panelFour);
    HelpUtils.setHelpID((JComponent)iwpFour.getContent(), "style_colorscheme_wizard");

    wsp = createSummaryPage();
    addPage(wsp);
    HelpUtils.setHelpID((JComponent)wsp.getContent(), "style_colorscheme_wizard");

    wizardPage = new WizardPage[] { wwp, iwpOne, iwpTwo, iwpThree, iwpFour, wsp };
    // number of pages without the welcome and summary pages
    nbPages = wizardPage.length - 2;

    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);
    // Set only after the dialog exists, because wizardSelectionChanged calls wDialog.setTitle.
    // Selection events fired while pages are added are ignored, but the setCurrentPageIndex call
    // below already updates the title.
    started = true;

    // Starts at page one (index 1) when the user chose to skip the welcome page.
    if (!wwp.isSkipNextTime())
      setCurrentPageIndex(0);
    else
      setCurrentPageIndex(1);

    // Finishing is required unless an existing style is being updated.
    setMustFinish(!this.updating);

    // run wizard
    wDialog.runDialog();
  }

  /**
   * Get status of performed operation (successful?).
   *
   * @return Is the operation successful?
   */
  public boolean isSuccessful() {
    return successful;
  }

  /**
  * Get name of the generated style.
  *
  * @return The style name (upper case)
  */
  public String getStyleName() {
    CBPanelOne p1 = (CBPanelOne)iwpOne.getContent();
    // Returned upper-cased, the same form that wizardFinished inserts.
    return p1.getStyleName().toUpperCase();
  }

  /**
  * Get the panel of the first page (this method is used to share information via the panel).
  *
  * @return The CBPanelOne.
  */
  public CBPanelOne getPanelOne() {
    return (CBPanelOne)iwpOne.getContent();
  }

  /**
   * Get the panel of the second page (this method is used to share information via the panel).
   *
   * @return The CBPanelTwo.
   */
  public CBPanelTwo getPanelTwo() {
    return (CBPanelTwo)iwpTwo.getContent();
  }

  /**
   * Get the panel of the third page (this method is used to share information via the panel).
   *
   * @return The CBPanelThree.
   */
  public CBPanelThree getPanelThree() {
    return (CBPanelThree)iwpThree.getContent();
  }

  /**
   * Get the panel of the fourth page (this method is used to share information via the panel).
   *
   * @return The RBPanelThree.
   */
  public RBPanelThree getPanelFour() {
    return (RBPanelThree)iwpFour.getContent();
  }

  /**
  * Get the definition of the generated style.
  *
  * @return XMLDefinition The style definition in XML format
  */
  public String getXMLDefinition() {
    return xmlDefinition;
  }

  /**
   * Called when Apply button is pressed; does nothing.
   *
   * @param event the wizard event.
   */
  @Override
  public void wizardApplyState(WizardEvent event){

  }

  /**
   * Called when cancel is pressed.
   *
   * @param event the wizard event.
   */
  @Override
  public void wizardCanceled(WizardEvent event){
    // nothing done
  }

  /**
   * Insert the new style and, if requested, the predefined theme when finish is pressed.
   *
   * @param event the wizard event.
   */
  @Override
  public void wizardFinished(WizardEvent event){
    CBPanelOne panelOne = (CBPanelOne)iwpOne.getContent();
    CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getContent();
    CSCBPanelThree panelThree = (CSCBPanelThree)iwpThree.getContent();
    RBPanelThree panelFour = (RBPanelThree)iwpFour.getContent();

    // style parameters
    String styleName = panelOne.getStyleName().toUpperCase();
    // Always ADVANCED, matching the TYPE line shown on the summary page.
    String type = "ADVANCED";
    String description = panelOne.getDescription();
    // xmlDefinition is built only when the summary page (index 5) is selected. It stays null if
    // that page was never shown or if the bucket data was null there.
    String definition = xmlDefinition;

    // create style in repository
    successful = Methods.insertStyle(dataSource, styleName, type, description, definition, null);
    // The theme is attempted only after the style insert succeeds, since its styling rule names
    // that style.
    if (successful) {
      // style creation was successful
      log.info("Write of " + styleName + " definition was successful.");

      // create theme if needed
      if (panelFour.createTheme()) {
        // theme parameters
        String themeName = panelFour.getThemeName().toUpperCase();
        String geomColumn = panelFour.getSpatialColumn();
        String baseTable = panelOne.getBaseTable().toUpperCase();
        String baseColumn = panelOne.getBaseColumn();
        String stylingRules = getStylingRuleDefinition();

        // The theme uses the same description as the style.
        boolean thinsert = Methods.insertTheme(dataSource, themeName, description, baseTable, geomColumn, stylingRules);

        if (thinsert) {
          log.info("Write of " + themeName + " definition was successful.");
        }
        else {
          log.info("Write of " + themeName + " definition was not successful.");
          // Clears the create-theme choice after a failed theme insert. The style itself has
          // already been written.
          panelFour.setCreateTheme(false);
          // display error message box
          JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    else {
      log.info("Write of " + styleName + " definition was not successful.");
      // display error message box
      JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02051"), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
    }

  }

  /**
   * Set wizard dialog title.
   *
   * @param page The page index
   * @param step The page name
   */
  private void setTitle(int page, String step) {
    // The page index is not used. The title is the fixed wizard title, a dash and the step name.
    wDialog.setTitle(staticTitle + " - " + step);
  }

  /**
   * Save attributes values and add item when page changes.
   *
   * @param wEvent the wizard event.
   */
  @Override
  public void wizardSelectionChanged(WizardEvent wEvent){

    // do nothing when the wizard dialog is initialized
    if (!started)
      return;

    int pageNo = 0;

    try {
      // If the page or its index cannot be read, pageNo stays 0 and the welcome title is shown.
      pageNo = wEvent.getPage().getIndex();
    }
    catch (Exception e) {
    }

    String stepName = "";

    // These indexes follow the order of the wizardPage array: 0 welcome, 1 to 4 the pages, 5
    // summary.
    if (pageNo == 0) {
      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
    }
    else if (pageNo == 1) {
      CBPanelOne panelOne = (CBPanelOne)iwpOne.getContent();
      stepName = MessagesBundle.getMessage("Colorscheme_parameters");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 2) {
      CBPanelOne panelOne = (CBPanelOne)iwpOne.getContent();
      CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getContent();
      // Copied from page one every time page two is entered, so a changed base column is picked up
      // after going back.
      panelTwo.setBaseColumn(panelOne.getBaseColumn());
      panelTwo.setBaseAttribute(panelOne.getBaseColumn());
      stepName = MessagesBundle.getMessage("Collectionbucket_values");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 3) {
      CBPanelOne panelOne = (CBPanelOne)iwpOne.getContent();
      CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getContent();
      CSCBPanelThree panelThree = (CSCBPanelThree)iwpThree.getContent();
      // The collection type is set before the bucket items are passed in, so the table model
      // already has the column type of page two when the items arrive.
      panelThree.getTableModel().setCollectionType(panelTwo.getColumnType());
      panelThree.setBucketItems(panelTwo.getBucketItems());
      stepName = MessagesBundle.getMessage("Colorscheme_values");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 4) {
      CSCBPanelThree panelThree = (CSCBPanelThree)iwpThree.getContent();
      RBPanelThree panelFour = (RBPanelThree)iwpFour.getContent();
      // force stop table editing
      panelThree.forceTableEndEditing();

      stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 5) {
      CBPanelOne panelOne = (CBPanelOne)iwpOne.getContent();
      CSCBPanelThree panelThree = (CSCBPanelThree)iwpThree.getContent();
      RBPanelThree panelFour = (RBPanelThree)iwpFour.getContent();

      // get description
      String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";
      // The summary shows the name upper-cased, as it will be stored.
      styledesc += "\nNAME: " + panelOne.getStyleName().toUpperCase();
      styledesc += "\nTYPE: ADVANCED";
      styledesc += "\nDESCRIPTION: " + panelOne.getDescription();
      styledesc += "\nDEFINITION:";
      // generate xml definition and add to style description
      xmlDefinition = null;
      BucketSeries bs = panelThree.getTableModel().getBucketData();
      if (bs != null) {
        // check if default render style is defined
        String defaultStyle = panelThree.getDefaultStyleName();
        // A default render style is set only when the name is non-null and not blank.
        if (defaultStyle != null && defaultStyle.trim().length() > 0) {
          bs.setDefaultRenderStyleName(defaultStyle);
        }
        ColorSchemeStyleModel csm = new ColorSchemeStyleModel(bs);
        // set base color and stroke color
        csm.setBaseColor(panelThree.getBaseColor());
        csm.setStrokeColor(panelThree.getStrokeColor());
        xmlDefinition = csm.toXMLString();
        styledesc+= "\n" + xmlDefinition;
      }
      // predefined theme description
      if (panelFour.createTheme()) {
        // The theme name is shown as entered, although wizardFinished inserts it upper-cased.
        styledesc += "\n\nPredefined theme: " + panelFour.getThemeName();
        styledesc += "\nBase table: " + panelOne.getBaseTable().toUpperCase();
        styledesc += "\nSpatial column: " + panelFour.getSpatialColumn();
        // generate styling rule definition and add to theme description
        styledesc += "\nStyling rule:";
        String stylingRules = getStylingRuleDefinition();
        styledesc += "\n" + stylingRules + "\n";
      }

      wsp.setDescription(styledesc);
      stepName = MessagesBundle.getMessage("Summary");
      wDialog.setTitle(staticTitle + " - " + stepName);
    }
  }

  /**
   * Create the introduction page.
   */
  private WelcomeWizardPage createWelcomePage() {
    // Keeps the skip choice from an earlier wizard's welcome page, if there was one.
    boolean skip = false;
    if (wwp != null)
      skip = wwp.isSkipNextTime();

    Image img = null;

    // load resource icon as image
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    // define and create the welcome page
    String welcomeTitle = (this.updating ? updatingMessage : creatingMessage) + " " +
                          MessagesBundle.getMessage("Colorscheme_style");
    String welcomeDesc = MessagesBundle.getMessage("Colorscheme_welcome") +
                         "\n\n\n" +
                         MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
    wp.setSkipNextTime(skip);
    return wp;
  }

  /**
   * Create the first wizard page: general style properties.
   */
  private WizardPage createWizardPageOne() {

    // ensure that existing style names are loaded
    if (existingStyles == null)
      existingStyles = Methods.getStyleNames(dataSource);

    CBPanelOne panel = new CBPanelOne(dataSource, spatialTable, existingStyles);
    // default style name
    panel.setStyleName("V.newcscbstyle");
    // default table
    panel.setBaseTable(spatialTable);

    // get columns collection
    String[] names = Methods.getNumericAndCharColumns(dataSource, spatialTable);
    panel.setBaseColumns(names);

    String title = MessagesBundle.getMessage("Colorscheme_style");
    Image img = null;
    // load resource icon as image
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  /**
   * Create the second wizard page: collection bucket attributes.
   */
  private WizardPage createWizardPageTwo() {

    CBPanelTwo panel = new CBPanelTwo(dataSource, spatialTable, userName);
    String title = MessagesBundle.getMessage("Colorscheme_values");
    Image img = null;
    // load resource icon as image
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  /**
   * Create the third wizard page: style attributes.
   */
  private WizardPage createWizardPageThree() {

    CSCBPanelThree panel = new CSCBPanelThree(dataSource, styManager, userName);

    String title = MessagesBundle.getMessage("Colorscheme_values");
    Image img = null;
    // load resource icon as image
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }


  /**
   * Create the fourth wizard page: predefined theme properties.
   */
  private WizardPage createWizardPageFour() {

    // get names of existing themes
    if (existingThemes == null)
      existingThemes = Methods.getThemeNames(dataSource);

    // get the names of spatial columns
    String[] attrType = new String[1];
    // The spatial column type depends on tableType, compared ignoring case. A null or unrecognised
    // value falls back to MDSYS.SDO_GEOMETRY.
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables")) {
      attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
    }
    else if (tableType != null && tableType.equalsIgnoreCase("Annotation Tables")) {
      attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
    }
    else {
      attrType[0] = "MDSYS.SDO_GEOMETRY";
    }
    String[] geomColumns = Methods.getAttributeNames(dataSource, spatialTable, attrType);

    // existingThemes is fetched from the data source above when the caller passes null.
    RBPanelThree panel = new RBPanelThree(styManager, userName, existingThemes, geomColumns);
    // defines type of selected table : table with geometry column or topology table
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables")) {
      // Topology model names are fetched only for topology tables. All other tables are marked as
      // geometry data.
      panel.isTopologyData();
      String[] toponames = Methods.getTopologyModelNames(dataSource, spatialTable);
      panel.setTopologyNames(toponames);
    }
    else {
      panel.isGeometryData();
    }

    String title = MessagesBundle.getMessage("Predefined_theme_parameters");
    Image img = null;
    // load resource icon as image
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_05));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }


  /**
   * Create the last wizard page : summary.
   */
  private WizardSummaryPage createSummaryPage() {
    Image img = null;
    // load resource icon as image
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_05));
    img = icon.getImage();
    String description = "";
    return new WizardSummaryPage(description, img);

  }

  /**
   * Create the wizard dialog.
   */
  private WizardDialog createWizardDialog() {
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
    return wdlg;
  }

  /**
   * Get  the styling rule definition associated to the predefined theme.
   *
   * @return The definition in XML format
   */
  private String getStylingRuleDefinition() {
    CBPanelOne panelOne = (CBPanelOne)iwpOne.getContent();
    RBPanelThree panelThree = (RBPanelThree)iwpFour.getContent();
    // generate styling rule meta-data
    String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
    // For topology tables the root element also carries theme_type="topology" and the chosen
    // topology name. Otherwise it has no attributes.
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables")) {
      stylingRules += "<styling_rules theme_type=\"topology\" topology_name=\"" + panelThree.getTopologyName() + "\">\n";
    }
    else {
      stylingRules += "<styling_rules>\n";
    }
    // The style name is inserted upper-cased, as wizardFinished stores it. For example, base
    // column POP and style V.newcscbstyle give <rule column="POP"> with <features
    // style="V.NEWCSCBSTYLE"/>.
    stylingRules += "  <rule column=\"" + panelOne.getBaseColumn() + "\">\n    <features style=\"" + panelOne.getStyleName().toUpperCase() + "\"/>\n  </rule>\n</styling_rules>";
    return stylingRules;
  }
}
