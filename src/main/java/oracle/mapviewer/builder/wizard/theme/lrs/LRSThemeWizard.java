/*
 * Builds and runs a wizard dialog for defining an LRS theme, made of a welcome page, three input
 * panels and a summary page. The constructor creates the pages in order, registers each input
 * panel as its page's validate listener, then runs the dialog, with this class as its own
 * WizardListener. Page changes move data between the panels: entering the second panel loads
 * column names for the chosen base and join tables and passes their merged list to the third
 * panel. Entering the summary page builds the theme XML, which wizardFinished inserts into the
 * database.
 */
package oracle.mapviewer.builder.wizard.theme.lrs;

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
import oracle.mapviewer.builder.theme.definition.LRSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

/**
 * Starts LRS Theme wizard.
 *
 * The role of the LRSThemeWizard is to set the correct panels, add and set validate listeners on them, add them to the
 * wizard dialog, and run the wizard dialog.
 *
 */
public class LRSThemeWizard extends Wizard implements WizardListener {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Number of pages for the wizard (LRS theme does not have the image page)
   */
  public static int nbPages = 3;
  /**
   * Each page factory resolves one of these names, prefixed by resDir, through the resources of
   * the Icons class.
   */
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

  //Icons is used to be able to retrieve image ressource location
  Icons icons = new Icons();
  /**
   * With an empty prefix, Class.getResource resolves the image names relative to the package of
   * the Icons class.
   */
  private String resDir = "";

  /**
   * Array used to store all wizard pages that are used
   */
  WizardPage[] wizardPage = null;

  //All the pages of the wizard:
  /**
   * Welcome page
   */
  private static WelcomeWizardPage wwp = null;
  /**
   * First page
   */
  WizardPage iwpOne = null;
  /**
   * Second page
   */
  WizardPage iwpTwo = null;
  /**
   * Third page
   */
  WizardPage iwpThree = null;
 
  /**
   * Summary page
   */
  WizardSummaryPage wsp = null;

  /**
   * Data source name passed to every Methods lookup and to the final theme insert.
   */
  private String dataSource = null;
  /**
   * Schema part of a qualified table name given to the constructor; stays null when the name has
   * no dot.
   */
  private String owner = null;
  private String spatialTable = null;
  private String userName = null;
  private StyleManager styManager = null;
  private String xmlDefinition = null;

  /**
   * Merged column list for panel three: base table columns first, then join table columns not
   * already present; null when both lookups returned null.
   */
  private ArrayList attrNames = null;
  private String[] existingThemes = null;
  private String[] attribNames = null;
  private String[] joinAttribNames = null;
  /**
   * Tables whose columns are held in attribNames and joinAttribNames, so revisiting page two with
   * the same tables skips the database lookup.
   */
  private String lastTable = null;
  private String lastJoinTable = null;
  /**
   * Selects the welcome title wording and, through setMustFinish, whether the user must finish the
   * wizard.
   */
  private boolean updating = false;

  private final String staticTitle = MessagesBundle.getMessage("Define_lrs_theme");
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  /**
   * Wizard Dialog
   */
  WizardDialog wDialog = null;

  /**
   * Set only by wizardFinished from the result of the database insert.
   */
  boolean successful = false;
  /**
   * Becomes true after created
   */
  boolean started = false;

  /**
   * Creates LRS theme wizard
   * @param theSourceName the source name
   * @param theUserName user name
   * @param theTableName table name
   * @param theStyleManager style manager
   * @param theExistingThemeNames existing theme names
   */
  public LRSThemeWizard(String theSourceName, String theUserName, String theTableName,
                        StyleManager theStyleManager, String[] theExistingThemeNames) {
    // Everything below runs in a fixed order: pages must exist before the dialog is created, and
    // the dialog must exist before started is set and the dialog is run.
    dataSource = theSourceName;
    spatialTable = theTableName;
    if (spatialTable != null) {
      // Splits a qualified name at the first dot, e.g. "A.ROADS" gives owner "A"; "ROADS" leaves
      // owner null, and page one then uses the user name as owner.
      int index = spatialTable.indexOf(".");
      if (index > -1)
        owner = spatialTable.substring(0, index);
    }
    userName = theUserName;
    styManager = theStyleManager;
    existingThemes = theExistingThemeNames;
    setPreferredSize(new Dimension(166, 387));
    // Static setting of BaseWizard, applied before any page is added.
    BaseWizard.setImageWizardPageSupported(false);

    loadWizardProperties(LRSThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                         LRSThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));

    setDefaultWizardSize(2);
    setVisitedLinkEnabled(false);
    setAllLinksEnabled(false);

    // Registered before the pages are added, so selection events can arrive early;
    // wizardSelectionChanged ignores them until started is true.
    addWizardListener(this);
    wwp = createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(),"theme_lrs_wizard");
    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    // Each input panel is registered as the validate listener of the page that holds it.
    LRSPanelOne panelOne = (LRSPanelOne)iwpOne.getContent();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(),"theme_lrs_wizard");
    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    LRSPanelTwo panelTwo = (LRSPanelTwo)iwpTwo.getContent();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(),"theme_lrs_wizard");
    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    LRSPanelThree panelThree = (LRSPanelThree)iwpThree.getContent();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(),"theme_lrs_wizard");
    wsp = createSummaryPage();
    addPage(wsp);
    HelpUtils.setHelpID((JComponent)wsp.getContent(),"theme_lrs_wizard");

    // Array positions 0 to 4 match the page indexes handled in wizardSelectionChanged.
    wizardPage = new WizardPage[] {
      wwp, iwpOne, iwpTwo, iwpThree, wsp };
    // Counts only the input pages: 5 pages minus welcome and summary gives 3.
    nbPages = wizardPage.length - 2;
    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);
    // From here on, selection events update titles and panel contents.
    started = true;
    // A welcome page marked skip-next-time opens the wizard on the first input panel at index 1.
    if (!wwp.isSkipNextTime())
      setCurrentPageIndex(0);
    else
      setCurrentPageIndex(1); // Skip welcome page
    setMustFinish(!updating);
    // Shows the dialog; finishing it leads to wizardFinished, which sets the successful flag.
    wDialog.runDialog();
  }

  /**
   * Returns true if the wizard finished successfully
   * @return true if the wizard finished successfully
   */
  public boolean isSuccessful() {
    return successful;
  }
  
  /**
   * Returns theme name.
   * @return theme name.
   */
  public String getThemeName(){
    // Reads the name entered on panel one, whether or not the wizard was finished.
    LRSPanelOne panelOne = (LRSPanelOne) iwpOne.getContent();
    if (panelOne == null)
      return null;
    else
      return panelOne.getName();
  }
  
  public void wizardApplyState(WizardEvent wEvent) {}

  /**
   * Called when the user cancels the wizard; nothing to do.
   * @param wEvent WizardEvent
   */
  public void wizardCanceled(WizardEvent wEvent) {
  }

  /**
   * When user finishes wizard, a new theme is created in the database.
   * @param wEvent WizardEvent
   */
  public void wizardFinished(WizardEvent wEvent) {
    // The base fields come from panel one; join table, link and measure settings reach the
    // database only inside xmlDefinition, which was built when the summary page was last shown.
    LRSPanelOne panelOne = (LRSPanelOne) iwpOne.getContent();
    String themeName = panelOne.getName();
    String description = panelOne.getDescription();
    String baseTable = panelOne.getBaseTable();
    String geometryColumn = panelOne.getSpatialColumn();
    String stylingRules = xmlDefinition;
    log.info("Writing " + themeName + " definition into database...");
    // successful takes the insert result, so isSuccessful reports false after a failed write.
    successful = Methods.insertTheme(dataSource, themeName, description, baseTable, geometryColumn, stylingRules);
    if (successful)
      log.info("Write of " + themeName + " definition was successful.");
    else {
      log.info("Write of " + themeName + " definition was not successful.");
      // On failure the user sees an error dialog parented to this wizard, in addition to the log
      // entry.
      JOptionPane.showMessageDialog(this,ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),MessagesBundle.getMessage("Error_message"),JOptionPane.ERROR_MESSAGE);
    }
  }

  private void setTitle (int pageIndex, String s) {
    // Titles follow the pattern static title, " - ", step name; the page index does not change the
    // text.
    wDialog.setTitle( staticTitle + " - " + s);
  }

  /**
   * Updates the dialog title and the page contents once a page is selected.
   * @param wEvent WizardEvent
   */
  public void wizardSelectionChanged(WizardEvent wEvent) {
    // Ignores events raised while the constructor is still adding pages and building the dialog.
    if (!started)
      return;

    int pageNo = 0;
    try {
      // If the event carries no usable page, pageNo stays 0 and the welcome title is shown.
      pageNo = wEvent.getPage().getIndex();
    } catch (Exception ex) {
    }
    String stepName = "";

    if (pageNo == 0) {
      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
    } else if (pageNo == 1) {
      LRSPanelOne panelOne = (LRSPanelOne) iwpOne.getContent();
      stepName = MessagesBundle.getMessage("Theme_parameters");
      setTitle(pageNo, stepName);
    } else if (pageNo == 2) {
      LRSPanelTwo panelTwo = (LRSPanelTwo) iwpTwo.getContent();
      LRSPanelOne panelOne = (LRSPanelOne) iwpOne.getContent();
      String baseTable = panelOne.getBaseTable();
      // Columns are fetched again only when the table differs from the last lookup, e.g. going
      // back to page one and returning with the same base table reuses attribNames.
      if (lastTable == null || !lastTable.equals(baseTable)) {
        attribNames = Methods.getNonComplexAttributeNames(dataSource,baseTable,false);
        lastTable = baseTable;
      }
      panelTwo.setBaseTableColumns(attribNames);
      String joinTable = panelOne.getJoinTable();
      if (lastJoinTable == null || !lastJoinTable.equals(joinTable)) {
        joinAttribNames = Methods.getNonComplexAttributeNames(dataSource,joinTable,false);
        lastJoinTable = joinTable;
      }
      panelTwo.setJoinTableColumns(joinAttribNames);
      // The join table columns fill all three measure lists as well as the join link list.
      panelTwo.setMeasureColumns(joinAttribNames);
      panelTwo.setFromMeasureColumns(joinAttribNames);
      panelTwo.setToMeasureColumns(joinAttribNames);

      // Example merge: base {ID, NAME} and join {ID, M} give {ID, NAME, M}; duplicates are found
      // with case-sensitive equals.
      if (attribNames==null && joinAttribNames==null)
        attrNames = null;
      else{
        attrNames = new ArrayList();
        if (attribNames!=null){
          for (int i=0;i<attribNames.length;i++)
            attrNames.add(attribNames[i]);
        }
        if (joinAttribNames!=null){
          for (int i=0;i<joinAttribNames.length;i++){
            if (!attrNames.contains(joinAttribNames[i]))
              attrNames.add(joinAttribNames[i]);
          }
        }
      }

      LRSPanelThree panelThree = (LRSPanelThree) iwpThree.getContent();
      if (attrNames==null) {
        // With no columns at all, panel three's attribute, label and key lists are cleared with
        // null.
        panelThree.setAttributeNames((String[])null);
        panelThree.setLabelColumns(null);
        panelThree.setKeyColumns(null);
      } else{
        String[] atnames = (String[])attrNames.toArray(new String[attrNames.size()]);
        panelThree.setAttributeNames(atnames);
        panelThree.setLabelColumns(atnames);
        panelThree.setKeyColumns(atnames);
      }

      stepName = MessagesBundle.getMessage("Join_parameters");
      setTitle(pageNo, stepName);
    } else if (pageNo == 3) {
      LRSPanelThree panelThree = (LRSPanelThree) iwpThree.getContent();
      stepName = MessagesBundle.getMessage("Styling_rules");
      setTitle(pageNo, stepName);
    } else if (pageNo == 4) {
      LRSPanelOne panelOne = (LRSPanelOne) iwpOne.getContent();
      LRSPanelTwo panelTwo = (LRSPanelTwo) iwpTwo.getContent();
      LRSPanelThree panelThree = (LRSPanelThree) iwpThree.getContent();
      // set description for summary page
      String themedesc = MessagesBundle.getMessage("Theme_contents") + "\n";
      // Plain-text header of the summary; the XML definition is appended below it.
      themedesc = themedesc + "\nNAME: " + panelOne.getName();
      themedesc = themedesc + "\nDESCRIPTON: " + panelOne.getDescription();
      themedesc = themedesc + "\nBASE_TABLE: " + panelOne.getBaseTable();
      themedesc = themedesc + "\nGEOMETRY_COLUMN: " + panelOne.getSpatialColumn();
      themedesc = themedesc + "\nSTYLING_RULES:";
      // create theme
      LRSThemeDefinition theme = new LRSThemeDefinition();
      theme.setBaseTable(panelOne.getBaseTable());
      theme.setSpatialColumn(panelOne.getSpatialColumn());
      theme.setJoinTable(panelOne.getJoinTable());
      theme.setLRSTableLink(panelTwo.getBaseTableLinkColumn());
      theme.setJoinTableLink(panelTwo.getJoinTableLinkColumn());
      // Feature type 0 uses one measure column as measure, start and end; any other type takes
      // from and to columns, and sets the measure only when both are equal ignoring case, e.g.
      // "M1" and "m1" give measure "m1".
      int featureType = panelTwo.getFeatureType();
      if (featureType == 0) {
        theme.setMeasure(panelTwo.getMeasureColumn());
        theme.setStartMeasure(panelTwo.getMeasureColumn());
        theme.setEndMeasure(panelTwo.getMeasureColumn());
      } else{
        theme.setStartMeasure(panelTwo.getFromMeasureColumn());
        theme.setEndMeasure(panelTwo.getToMeasureColumn());
        if (panelTwo.getFromMeasureColumn() != null && panelTwo.getToMeasureColumn() != null &&
            panelTwo.getFromMeasureColumn().equalsIgnoreCase(panelTwo.getToMeasureColumn()))
          theme.setMeasure(panelTwo.getToMeasureColumn());
        else
          theme.setMeasure(null);
      }
      theme.setKeyColumn(panelThree.getKeyColumn());
      // The theme always gets exactly one styling rule, built from panel three.
      StylingRule rule = new StylingRule();
      rule.setFeatureStyleName(panelThree.getRenderStyle());
      String[] attributes = panelThree.getAttributeNames();
      if (attributes != null)
        rule.setAttributeColumns(attributes);
      // Label style, function and column are set only when labelling is selected; otherwise the
      // rule is just marked unlabelled.
      if (panelThree.isLabelSelected()) {
        rule.setLabelStyleName(panelThree.getLabelStyle());
        String labelFunction = "1"; //FIXME: if you have labels...put in function select panel.
        rule.setLabelFunction(labelFunction);
        rule.setLabeled(true);
        rule.setLabelColumn(panelThree.getLabelColumn());
      } else
        rule.setLabeled(false);
      rule.setIsSimpleRule(false);
      //add query condition to the rule if necessary
      if( panelThree.getQueryCondition() != null ){
        rule.setFeatureCond(panelThree.getQueryCondition());
      }

      StylingRule[] rules = new StylingRule[1];
      rules[0] = rule;
      theme.setStylingRules(rules);
      // Rebuilt each time the summary is shown, so finishing uses the choices made on the latest
      // pass through the pages.
      xmlDefinition = null;
      if (theme != null) {
        xmlDefinition = theme.getDefinition();
        themedesc = themedesc + "\n" + xmlDefinition;
      }
      wsp.setDescription(themedesc);
      // set title for summary page
      stepName = MessagesBundle.getMessage("Summary");
      wDialog.setTitle(staticTitle + " - " + stepName);
    }
  }

  /**
   * Creates the welcome page of the wizard.
   * @return WelcomeWizardPage
   */
  private WelcomeWizardPage createWelcomePage() {
    boolean skip = false;
    // wwp is static, so it may still hold the page of an earlier wizard; its skip flag carries
    // over to the new page.
    if (wwp != null) skip = wwp.isSkipNextTime();
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();
    // The title is "Updating" or "Creating" text followed by the LRS theme label, chosen by the
    // updating flag.
    String welcomeTitle = (updating ? updatingMessage : creatingMessage) + " " + MessagesBundle.getMessage("Lrs_theme");
    String welcomeDesc = MessagesBundle.getMessage("Lrs_welcome")+ "\n\n\n" + MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
    wp.setSkipNextTime(skip);
    return wp;
  }

  private WizardPage createWizardPageOne() {
    // Theme names are queried from the data source only when the caller passed none.
    if (existingThemes == null)
      existingThemes = Methods.getThemeNames( dataSource );
    LRSPanelOne panel = new LRSPanelOne(dataSource, userName, existingThemes);
    // With a table given, the owner list holds just its upper-cased owner (or the user name) and
    // the base table list holds just that table, with base table updates turned off before both
    // are set.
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
    } else {
      // Without a table, the owner list holds every owner returned for geometry tables, with the
      // user name selected.
      String[] owners = Methods.getGeometryTableOwners(dataSource);
      panel.setOwners(owners);
      panel.setOwner(userName);
    }
    // Join tables are refreshed after owners and base tables are set.
    panel.updateJoinTables();
    String title = MessagesBundle.getMessage("Lrs_theme");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardPage createWizardPageTwo(){
    LRSPanelTwo panel = new LRSPanelTwo();
    String title = MessagesBundle.getMessage("Join_parameters");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardPage createWizardPageThree() {
    LRSPanelThree panel = new LRSPanelThree(dataSource, userName, styManager);
    String title = MessagesBundle.getMessage("Styling_rules");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardSummaryPage createSummaryPage() {
    Image img = null;
    // Of all the pages, only the summary page is given the left image.
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_05));
    img = icon.getImage();
    String description = "";
    // Starts with an empty description; wizardSelectionChanged fills it in when page 4 is entered.
    return new WizardSummaryPage(description, img);
  }

  private WizardDialog createWizardDialog() {
    // The dialog is parented to the main application window from GlobalContext.
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
    return wdlg;
  }
}
