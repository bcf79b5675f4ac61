/*
 * Builds a four-page wizard (welcome, image parameters, image attributes, summary) for defining an
 * image theme, opens it from the constructor, and writes the theme to the database when the user
 * finishes. The constructor stores the caller's data source, user, base table and theme names,
 * builds each page and registers each parameter panel as that page's validate listener. The class
 * listens to its own events: selecting the summary page builds an ImageThemeDefinition from both
 * panels and caches its XML in xmlDefinition. wizardFinished then inserts that cached XML, so the
 * summary page must have been shown before finishing.
 */
package oracle.mapviewer.builder.wizard.theme.image;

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
import oracle.mapviewer.builder.theme.definition.ImageThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;

public class ImageThemeWizard extends Wizard implements WizardListener {

  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Reassigned by the constructor to the page count minus two, so with the welcome, two parameter
   * and summary pages it becomes 4 - 2 = 2; being static, the value is shared by all instances.
   */
  public static int nbPages = 2;
  
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

  /**
   * icons
   */
  Icons icons = new Icons();

  /**
   * Resource directory for the wizard icons
   */
  private String resDir = "";

  WizardPage[] wizardPage = null;

  /**
   * Static, so the welcome page outlives one wizard: createWelcomePage reads the previous page's
   * skip flag before this field is replaced.
   */
  private static WelcomeWizardPage wwp = null;

  WizardPage iwpOne = null;

  WizardPage iwpTwo = null;

  WizardSummaryPage wsp = null;

  /**
   * data source name
   */
  private String dataSource = null;

  /**
   * owner
   */
  private String owner = null;

  /**
   * the existing theme names
   */
  private String[] existingThemes = null;

  /**
   * the user name in db
   */
  private String userName = null;

  /**
   * the spatial base table passed to the wizard
   */
  private String spatialTable = null;

  /**
   * the theme definition xml string
   */
  private String xmlDefinition = null;

  /**
   * the updating status
   */
  private boolean updating = false;

  /**
   * the static title of the wizard dialog
   */
  private final String staticTitle = MessagesBundle.getMessage("Define_image_theme");

  /**
   * mesage for title when updating theme
   */
  private final String updatingMessage = MessagesBundle.getMessage("Updating");

  /**
   * mesage for title when creating theme
   */
  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  /**
   * Created near the end of the constructor, after all pages exist; the title-setting code relies
   * on it being non-null once started is true.
   */
  WizardDialog wDialog = null;

  /**
   * indication that the wizard finished successfully
   */
  boolean successful = false;

  /**
   * indication that the wizard started
   */
  boolean started = false;

  /**
   * Construtor sets up the Wizard dialog.
   * @param srcName
   * @param user
   * @param baseTable
   * @param themeNames
   */
  public ImageThemeWizard(String srcName, String user, String baseTable, String[] themeNames) {

    dataSource = srcName;
    existingThemes = themeNames;
    spatialTable = baseTable;
    // Derives the owner from a schema-qualified table, e.g. "SCOTT.ROADS" gives index 5 and owner
    // "SCOTT"; an unqualified name leaves owner null.
    if (spatialTable != null) {
      int index = spatialTable.indexOf(".");
      if (index > -1)
        owner = spatialTable.substring(0, index);
    }
    userName = user;

    this.setPreferredSize(new Dimension(166, 387));

    BaseWizard.setImageWizardPageSupported(false);
    // Loads the shared wizard properties and image folder from the classpath.
    loadWizardProperties(ImageThemeWizard.class
            .getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"), ImageThemeWizard.class
            .getResource("/oracle/fmw/common/wizard/resources/images/"));

    // set default size
    setDefaultWizardSize(2);

    /* disable page tracking */
    setVisitedLinkEnabled(false);

    // intercept all the links
    setAllLinksEnabled(false);

    // Registered before the pages are added, so selection and finish events reach this object's
    // listener methods.
    addWizardListener(this);

    wwp = createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(), "theme_image_wizard");

    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    // The page content is the panel, which is cast back and registered as the page's validate
    // listener.
    ITPanelOne panelOne = (ITPanelOne)iwpOne.getContent();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "theme_image_wizard");

    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    ITPanelTwo panelTwo = (ITPanelTwo)iwpTwo.getContent();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "theme_image_wizard");

    wsp = createSummaryPage();
    addPage(wsp);
    HelpUtils.setHelpID((JComponent)wsp.getContent(), "theme_image_wizard");

    // Page order here fixes the indices 0 to 3 that wizardSelectionChanged switches on.
    wizardPage = new WizardPage[] { wwp, iwpOne, iwpTwo, wsp };

    nbPages = wizardPage.length - 2;

    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);
    // Set just before the first page is chosen; selection events seen earlier are ignored by
    // wizardSelectionChanged.
    started = true;
    // A welcome page marked skip-next-time (flag carried over from the previous instance) makes
    // the wizard open on the first parameter page.
    if (!wwp.isSkipNextTime())
      setCurrentPageIndex(0);
    else {
      setCurrentPageIndex(1);
    }
    // While updating is false this passes true.
    setMustFinish(!updating);
    wDialog.runDialog();
  }

  public boolean isSuccessful() {
    return successful;
  }
  /**
   * Returns null when the first page has no panel; otherwise the panel's name value.
   */
  public String getThemeName()
  {
    ITPanelOne p1 = (ITPanelOne)iwpOne.getContent();
    if (p1 == null)
      return null;
    return p1.getName();
  }
  /**
   * WizardListener
   */
  public void wizardApplyState(WizardEvent event) {
  }

  public void wizardCanceled(WizardEvent event) {
  }

  /**
   * Inserts the theme using the first page's values plus the XML cached when the summary page was
   * last shown; a false result from insertTheme leaves successful false and shows an error dialog.
   */
  public void wizardFinished(WizardEvent event) {
    ITPanelOne panelOne = (ITPanelOne)iwpOne.getContent();
    String name = panelOne.getName();
    String description = panelOne.getDescription();
    String baseTable = panelOne.getBaseTable();
    String geomColumn = panelOne.getMbrColumn();
    String stylingRules = xmlDefinition;

    // write the theme definition

    log.info("Writing " + name + " definition into database...");
    successful = Methods.insertTheme(dataSource, name, description, baseTable, geomColumn,
            stylingRules);
    if (successful)
      log.info("Write of " + name + " definition was successful.");
    else {
      log.info("Write of " + name + " definition was not successful.");
      JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
              MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
    }

  }

  /**
   * Sets the dialog title to the fixed title, " - ", then the step name.
   */
  private void setTitle(int page, String step) {
    wDialog.setTitle(staticTitle + " - " + step);
  }

  public void wizardSelectionChanged(WizardEvent wEvent) {

    // Skips events arriving before construction has reached the point where the dialog exists.
    if (!started)
      return;
    int pageNo = 0;
    try {
      // If the page index can't be read, pageNo stays 0 and the welcome title is used.
      pageNo = wEvent.getPage().getIndex();
    } catch (Exception e) {
    }
    String stepName = "";

    if (pageNo == 0) {
      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
    } else if (pageNo == 1) {
      ITPanelOne panelOne = (ITPanelOne)iwpOne.getContent();
      stepName = MessagesBundle.getMessage("Image_parameters");
      setTitle(pageNo, stepName);
    } else if (pageNo == 2) {
      ITPanelTwo panelTwo = (ITPanelTwo)iwpTwo.getContent();
      stepName = MessagesBundle.getMessage("Image_attributes");
      setTitle(pageNo, stepName);
    } else if (pageNo == 3) { // render the summary
                              // panel
      // get theme definition
      ITPanelOne panelOne = (ITPanelOne)iwpOne.getContent();
      ITPanelTwo panelTwo = (ITPanelTwo)iwpTwo.getContent();

      // Assembles the definition from both parameter pages: table, column, description and image
      // column from page one, and format, resolution unit and resolution from page two.
      ImageThemeDefinition theme = new ImageThemeDefinition(panelOne.getBaseTable(),
              panelOne.getMbrColumn());
      theme.setDescription(panelOne.getDescription());
      theme.setImageColumn(panelOne.getImageColumn());
      theme.setImageFormat(panelTwo.getImageFormat());
      theme.setImageResolutionUnit(panelTwo.getImageUnit());
      theme.setImageResolution(panelTwo.getImageResolution());

      String themedesc = MessagesBundle.getMessage("Theme_contents") + "\n";
      themedesc += "\nNAME: " + panelOne.getName();
      themedesc += "\nDESCRIPTON: " + panelOne.getDescription();
      themedesc += "\nBASE_TABLE: " + panelOne.getBaseTable();
      themedesc += "\nGEOMETRY_COLUMN: " + panelOne.getMbrColumn();
      themedesc += "\nSTYLING_RULES:";

      // Cleared and rebuilt each time the summary is shown, so going back, editing and returning
      // regenerates the XML that wizardFinished will insert.
      xmlDefinition = null;
      if (theme != null) {
        xmlDefinition = theme.getDefinition();
        themedesc += "\n" + xmlDefinition;
      }

      // The summary text lists name, description, base table, geometry column and the generated
      // styling XML.
      wsp.setDescription(themedesc);
      stepName = MessagesBundle.getMessage("Summary");
      wDialog.setTitle(staticTitle + " - " + stepName);
    }
  }

  /**
   * Creates the wizard welcome page
   * @return WelcomeWizardPage
   */
  private WelcomeWizardPage createWelcomePage() {

    // Copies the skip flag from the welcome page of an earlier wizard, if any, so the user's
    // choice persists.
    boolean skip = false;
    if (wwp != null)
      skip = wwp.isSkipNextTime();
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    // The title starts with the updating or the creating message depending on the updating flag.
    String welcomeTitle = ((updating) ? updatingMessage : creatingMessage) + " "
            + MessagesBundle.getMessage("Image_theme");
    String welcomeDesc = MessagesBundle.getMessage("Image_welcome") + "\n\n\n"
            + MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
    wp.setSkipNextTime(skip);
    return wp;
  }

  private WizardPage createWizardPageOne() {

    // Loads the theme names from the data source when the caller passed none, so the first page
    // can check for duplicate names.
    if (existingThemes == null)
      existingThemes = Methods.getThemeNames(dataSource);

    ITPanelOne panel = new ITPanelOne(dataSource, userName, existingThemes);

    // With a given base table, the panel is offered exactly one owner and one table: the owner
    // from the qualified name, or else the upper-cased user name.
    if (spatialTable != null) {
      String[] owners = new String[1];
      if (owner != null) {
        owners[0] = owner.toUpperCase();
      } else {
        owners[0] = userName.toUpperCase();
      }
      panel.updateBaseTables(false);
      panel.setOwners(owners);

      String[] tables = new String[1];
      tables[0] = spatialTable;
      panel.setBaseTables(tables);
    } else {
      // Without a given table, every geometry table owner of the data source is listed and the
      // user's own schema is preselected.
      String[] owners = Methods.getGeometryTableOwners(dataSource);
      panel.setOwners(owners);
      panel.setOwner(userName);
    }

    String title = MessagesBundle.getMessage("Image_theme");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardPage createWizardPageTwo() {
    ITPanelTwo panel = new ITPanelTwo();
    String title = MessagesBundle.getMessage("Image_attributes");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardSummaryPage createSummaryPage() {
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();
    // Starts empty; the text is filled in by wizardSelectionChanged when the summary page is
    // selected.
    String description = "";
    return new WizardSummaryPage(description, img);
  }

  private WizardDialog createWizardDialog() {
    // The dialog is parented to the main application window taken from the global context.
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
    return wdlg;
  }

}
