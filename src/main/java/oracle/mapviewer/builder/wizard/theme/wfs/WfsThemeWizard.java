/*
 * Builds and runs a four-page wizard (welcome, WFS parameters, WFS attributes, summary) that
 * defines a WFS theme and writes it to the data source through Methods.insertTheme. The
 * constructor creates every page, registers the two input panels as validate listeners of their
 * pages, creates the dialog and runs it. As pages are selected, wizardSelectionChanged passes the
 * WFS version and capabilities from the first panel to the second. On the summary page it
 * assembles a WFSThemeDefinition whose XML is kept in xmlDefinition. wizardFinished then stores
 * that XML together with the name, description, feature and geometry column read from the panels.
 */
package oracle.mapviewer.builder.wizard.theme.wfs;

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
import oracle.mapviewer.builder.theme.definition.WFSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

/**
 * Wizard used to create WFS themes
 * 
 */
public class WfsThemeWizard extends Wizard implements WizardListener
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Public and static, so it is shared by all instances. The constructor sets it to the page count
   * minus the welcome and summary pages, which is 4 - 2 = 2 for the pages built here.
   */
  public static int nbPages = 2;

  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

  Icons icons = new Icons();

  private String resDir = "";

  WizardPage[] wizardPage = null;
  /**
   * Static so the welcome page's skip-next-time choice carries over to the next wizard instance.
   * createWelcomePage copies it from the previous page before this field is replaced.
   */
  private static WelcomeWizardPage wwp = null;

  WizardPage iwpOne = null;

  WizardPage iwpTwo = null;

  WizardSummaryPage wsp = null;

  private String dataSource = null;

  private String[] existingThemes = null;

  private String spatialTable = null;

  /**
   * XML of the theme definition, built when the summary page is selected. wizardFinished stores
   * exactly this value, so it is null until the summary page has been shown.
   */
  private String xmlDefinition = null;

  private boolean updating = false;

  private final String staticTitle = MessagesBundle.getMessage("Define_wfs_theme");

  private final String updatingMessage = MessagesBundle.getMessage("Updating");

  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  WizardDialog wDialog = null;

  boolean successful = false;

  private String userName = null;

  private StyleManager stmgr = null;

  /**
   * Selection change events are ignored until the wizard pages and dialog
   * have been built.
   */
  boolean started = false;

  public WfsThemeWizard(String srcName, String user, StyleManager stymgr,
                        String[] themeNames)
  {
    dataSource = srcName;
    userName = user;
    existingThemes = themeNames;
    stmgr=stymgr;

    setPreferredSize(new Dimension(166, 387));

    BaseWizard.setImageWizardPageSupported(false);
    loadWizardProperties(WfsThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                         WfsThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
    setDefaultWizardSize(2);
    setVisitedLinkEnabled(false);
    setAllLinksEnabled(false);

    addWizardListener(this);

    wwp = createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((JComponent) wwp.getContent(), "theme_wfs_wizard");

    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    // The page content is the panel itself. Registering it as the page's validate listener lets
    // the panel take part in validating that page.
    WTPanelOne panelOne = (WTPanelOne) iwpOne.getContent();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent) iwpOne.getContent(), "theme_wfs_wizard");

    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    WTPanelTwo panelTwo = (WTPanelTwo) iwpTwo.getContent();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent) iwpTwo.getContent(), "theme_wfs_wizard");

    wsp = createSummaryPage();
    addPage(wsp);
    HelpUtils.setHelpID((JComponent) wsp.getContent(), "theme_wfs_wizard");

    wizardPage = new WizardPage[]
    { wwp, iwpOne, iwpTwo, wsp };

    nbPages = wizardPage.length - 2;

    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);
    
    // Set only after wDialog exists, because wizardSelectionChanged writes the dialog title.
    // Selection events raised while pages were being added are dropped.
    started=true;
    
    // Starts on the welcome page unless the user chose to skip it, in which case it opens on the
    // parameters page at index 1.
    if (!wwp.isSkipNextTime())
      setCurrentPageIndex(0);
    else
      setCurrentPageIndex(1);
    setMustFinish(!updating);
    wDialog.runDialog();
    
  }

  public boolean isSuccessful()
  {
    return successful;
  }

  public String getThemeName()
  {
    // Returns null when the first page has no content; otherwise returns the name entered in the
    // first panel.
    WTPanelOne p1 = (WTPanelOne) iwpOne.getContent();
    if (p1 == null)
      return null;
    return p1.getName();
  }

  public void wizardApplyState(WizardEvent event)
  {
  }

  public void wizardCanceled(WizardEvent event)
  {
  }

  /**
   * The styling rules come from xmlDefinition, which was set when the summary page was last
   * selected, not from the current panel state.
   */
  public void wizardFinished(WizardEvent event)
  {
    WTPanelOne panelOne = (WTPanelOne) iwpOne.getContent();
    WTPanelTwo panelTwo = (WTPanelTwo) iwpTwo.getContent();

    String name = panelOne.getName();
    String description = panelOne.getDescription();
    String baseTable = panelTwo.getFeatureName();
    String geomColumn = panelTwo.getSpatialColumn();
    String stylingRules = xmlDefinition;
    log.info("Writing "+name+" definition into database...");
    
    // insertTheme reports success as a boolean. On false the user sees an error dialog and
    // isSuccessful keeps returning false.
    successful = Methods.insertTheme(dataSource, name, description, baseTable, geomColumn,
                            stylingRules);
    if (successful)
      log.info("Write of "+name+" definition was successful.");
    else
    {
      log.info("Write of "+name+" definition was not successful.");
      JOptionPane.showMessageDialog(this,ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
               MessagesBundle.getMessage("Error_message"),JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * The page argument is not used; the title is the fixed wizard title followed by the step name.
   */
  private void setTitle(int page, String step)
  {
    wDialog.setTitle(staticTitle+" - "+step);
  }
  
  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    if (!started)
      return;
    
    // If the event has no page or getIndex throws, pageNo stays 0 and the welcome title is shown.
    int pageNo = 0;
    try
    {
      pageNo = wEvent.getPage().getIndex();
    }
    catch (Exception e)
    {
    }
    String stepName="";
    if (pageNo == 0)
      wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Welcome"));
    else if (pageNo == 1)
    {
      WTPanelOne panelOne = (WTPanelOne) iwpOne.getContent();
      stepName= MessagesBundle.getMessage("Wfs_theme_parameters");
      setTitle(pageNo,stepName);
      
    }
    else if (pageNo == 2)
    {
      // Runs each time the attributes page is entered, so a service changed on the first page
      // reaches the second panel on the next visit.
      WTPanelOne panelOne = (WTPanelOne) iwpOne.getContent();
      WTPanelTwo panelTwo = (WTPanelTwo) iwpTwo.getContent();
      panelTwo.setWFSversion(panelOne.getVersion());
      panelTwo.setWfsCapabilities(panelOne.getWfsCapabilities());
      stepName = MessagesBundle.getMessage("Wfs_attributes");
      setTitle(pageNo,stepName);
    }
    // Update  summary description
    else if (pageNo == 3)
    {
      WTPanelOne panelOne = (WTPanelOne) iwpOne.getContent();
      WTPanelTwo panelTwo = (WTPanelTwo) iwpTwo.getContent();
      
      WFSThemeDefinition theme = new WFSThemeDefinition(
          panelTwo.getFeatureName(),
          panelTwo.getSpatialColumn());
      theme.setDescription(panelOne.getDescription());
      theme.setServiceUrl(panelOne.getServiceUrl());
      theme.setVersion(panelOne.getVersion());
      theme.setOutputFormat(panelTwo.getOutputFormat());
      // getFeatureSRS maps feature names to SRS values, and the selected feature's entry is used.
      // When the map is null the SRS is left unset.
      if(panelOne.getFeatureSRS() != null)
        theme.setSRS((String) panelOne.getFeatureSRS().get(panelTwo.getFeatureName()));
      if(panelOne.isAuthenticationEnabled()) {
        theme.setAuthentication(panelOne.getUser(), panelOne.getPassword());
      }
      // The axis-order option is passed on only for versions other than "1.0.0". For example,
      // "1.1.0" receives it and "1.0.0" does not.
      if(!theme.getVersion().equals("1.0.0")) {
        theme.setIgnoreAxisOrderCheck(panelOne.getIgnoreAxisOrderCheck());
      } 
      
      // The theme gets exactly one styling rule, built from the second panel by getStylingRule.
      StylingRule rule = getStylingRule();
      StylingRule[] rules = new StylingRule[1];
      rules[0] = rule;
      theme.setStylingRules(rules);
      
      String themedesc = MessagesBundle.getMessage("Theme_contents")+"\n";
      themedesc += "\nNAME: "+panelOne.getName();
      themedesc += "\nDESCRIPTON: "+panelOne.getDescription();
      themedesc += "\nBASE_TABLE: "+panelTwo.getFeatureName();
      themedesc += "\nGEOMETRY_COLUMN: "+panelTwo.getSpatialColumn();
      themedesc += "\nSTYLING_RULES:";
      // Reset before rebuilding so that a value from an earlier summary visit is not kept.
      xmlDefinition = null;
      if (theme != null)
      {
        xmlDefinition = theme.getDefinition();
        themedesc+= "\n" + xmlDefinition;
      }
      wsp.setDescription(themedesc);
      stepName = MessagesBundle.getMessage("Summary");
      wDialog.setTitle(staticTitle+" - "+stepName);
    }
  }

  private WelcomeWizardPage createWelcomePage()
  {
    Image img = null;
    boolean skip=false;
    // Takes the skip flag from the welcome page of an earlier instance, which the static field
    // still holds.
    if (wwp!=null)
      skip=wwp.isSkipNextTime();
    // Loaded relative to the Icons class from resDir plus the file name. The image is not passed
    // to the welcome page.
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir
        + WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();
    
    final String wizardTitle = (updating ? updatingMessage : creatingMessage)+ " "+ MessagesBundle.getMessage("Wfs_theme");
    String full = MessagesBundle.getMessage("Wfs_welcome");
    String info = "\n\n\n" +MessagesBundle.getMessage("Pressnext_tocontinue");
    
    String welcomeDesc = full + info;
    WelcomeWizardPage wp = new WelcomeWizardPage(wizardTitle, welcomeDesc);
    wp.setSkipNextTime(skip);
    return wp;
  }

  private WizardPage createWizardPageOne()
  {
    // Obtain existing theme names
    if (existingThemes == null)
      existingThemes = Methods.getThemeNames(dataSource);

    // Receives the theme names given to the constructor or, when none were given, the names read
    // from the data source.
    WTPanelOne panel = new WTPanelOne(dataSource, existingThemes);
    String title=MessagesBundle.getMessage("Wfs_theme");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir
        + WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardPage createWizardPageTwo()
  {
    WTPanelTwo panel = new WTPanelTwo(dataSource, userName,stmgr);
    String title=MessagesBundle.getMessage("Wfs_attributes");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir
        + WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir
        + WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();
    String description = "";
    // Starts empty; wizardSelectionChanged fills in the description when the summary page is
    // selected.
    return new WizardSummaryPage(description, img);
  }

  @SuppressWarnings("deprecation")
  private WizardDialog createWizardDialog()
  {
    // The dialog's owner is the main application window taken from GlobalContext.
    WizardDialog wdlg = new WizardDialog(this, GlobalContext
        .getMainApplication());
    return wdlg;
  }

  /**
   * Gets the styling rule for this theme wizard based on wizard panel two.
   */
  private StylingRule getStylingRule() {
    WTPanelTwo panelTwo = (WTPanelTwo)iwpTwo.getContent();
    // Returns null when the second page has no content, so the summary's single rule is then null.
    if(panelTwo == null)
      return null;
    
    StylingRule rule = new StylingRule();
    
    // Render style    
    rule.setFeatureStyleName(panelTwo.getRenderStyle());
    
    // Attribute columns
    String[] attributes = panelTwo.getAttributeNames();
    // Attribute columns are set only when the panel returns some; null leaves the rule unchanged.
    if(attributes != null)
      rule.setAttributeColumns(attributes);
    
    // Labeling options
    if(panelTwo.isLabelSelected()) {
      rule.setLabelStyleName(panelTwo.getLabelStyle());
      // Labeling combines the fixed label function "1" with the label style and label column
      // chosen in the panel.
      String labelFunction = "1";
      rule.setLabelFunction(labelFunction );
      rule.setLabeled(true);

      rule.setLabelColumn(panelTwo.getLabelColumn());
    }
    else {
      rule.setLabeled(false);
    }
    // The rule is marked non-simple in both the labeled and unlabeled cases.
    rule.setIsSimpleRule(false); 
    return rule;
  }

}
