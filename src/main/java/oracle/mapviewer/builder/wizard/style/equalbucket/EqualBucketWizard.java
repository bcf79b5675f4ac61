/*
 * Runs a wizard that defines an equal-range bucket advanced style and can also create a predefined
 * theme that uses it. The constructor builds the welcome, parameter, bucket-value, theme and
 * summary pages and registers each data panel as its page's validate listener. It then opens the
 * dialog. As the user moves between pages, wizardSelectionChanged copies the range and bucket
 * count from page one into page two's table model. Selecting the summary page builds the XML style
 * definition into xmlDefinition. wizardFinished writes that stored definition and, on request, a
 * theme whose styling rule points at the style, so the summary page must have been shown before
 * finishing.
 */
package oracle.mapviewer.builder.wizard.style.equalbucket;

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

public class EqualBucketWizard extends Wizard implements WizardListener
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Static and public, so every instance shares it; the constructor sets it to the five pages
   * minus the welcome and summary pages, which gives 3.
   */
  public static int nbPages = 3;

  /**
   * Each of these constants names the same image file, which is resolved relative to the Icons
   * class.
   */
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

  Icons            icons           = new Icons();
  
  WizardPage[]           wizardPage            = null;
  
  /**
   * Static so the welcome page outlives one wizard; createWelcomePage reads the old page's skip
   * flag before replacing it, which carries the user's skip choice over to the next wizard.
   */
  private static WelcomeWizardPage wwp = null;

  // page one ------ range bucket parameters
  WizardPage iwpOne = null;
  // page two ------ range bucket values
  WizardPage iwpTwo = null;
  // page three ----- theme creation
  WizardPage iwpThree = null;
  // page four -----  summary
  WizardSummaryPage    wsp = null;
  
  private String dataSource = null;
  private String spatialTable = null;
  private String userName = null;
  private String tableType = null;
  private StyleManager styManager = null;
  private String[] existingStyles = null; // used for Style Name checking
  private String[] existingThemes = null; // used for Theme Name checking

  /**
   * Stays null until the summary page has been selected, and is rebuilt each time that page is
   * selected again.
   */
  private String xmlDefinition = null;

  /**
   * Chooses between the updating and creating wording of the welcome title, and is passed negated
   * to setMustFinish.
   */
  private boolean updating = false;
  private final String staticTitle = MessagesBundle.getMessage("Define_equalrangebucket_style");;
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  WizardDialog  wDialog = null;
  boolean successful = false;
  private String[] colorStyles = null;
  /**
   * Set only after wDialog exists, so selection events fired while pages are being added return
   * early instead of setting a title on a null dialog.
   */
  boolean started = false;

  public EqualBucketWizard(String srcName, String user, String baseTable,
                           StyleManager stymgr, String[] styleNames,
                           String[] themeNames, 
                           String tabletype, String[] colorStyles)
  {
    dataSource = srcName;
    spatialTable = baseTable;
    userName = user;
    styManager = stymgr;
    existingStyles = styleNames;
    existingThemes = themeNames;
    tableType = tabletype;
    this.colorStyles = colorStyles;
    this.setPreferredSize(new Dimension(166, 387));

    // set various Wizard look & feel settings
    BaseWizard.setImageWizardPageSupported(false);
    // Loads the shared wizard property file and image folder from the classpath to set the look of
    // the pages.
    loadWizardProperties(EqualBucketWizard.class.
                         getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                         EqualBucketWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
    setDefaultWizardSize(2);
    setVisitedLinkEnabled(false);
    this.setAllLinksEnabled(false);
    addWizardListener(this);

    wwp = createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(), "style_equalbucket_wizard");

    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    // Each panel is taken back from its page by casting the content, then registered as that
    // page's validate listener so it is consulted when the page is validated.
    RBPanelOne panelOne = (RBPanelOne)(iwpOne.getContent());
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "style_equalbucket_wizard");
    
    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    EBPanelTwo panelTwo = (EBPanelTwo)(iwpTwo.getContent());
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "style_equalbucket_wizard");

    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    RBPanelThree panelThree = (RBPanelThree)(iwpThree.getContent());
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "style_equalbucket_wizard");
    
    wsp = createSummaryPage();
    addPage(wsp);
    HelpUtils.setHelpID((JComponent)wsp.getContent(), "style_equalbucket_wizard");

    wizardPage =
        new WizardPage[] { wwp, iwpOne, iwpTwo, iwpThree, wsp };
    // Five pages minus welcome and summary leaves 3 data pages.
    nbPages = wizardPage.length-2;
    
    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);

    started = true;
    // Wizard Process Start ----- Create the dialog ----
    if (!wwp.isSkipNextTime())
      setCurrentPageIndex(0);
    else
      setCurrentPageIndex(1);

    this.setMustFinish(!updating);
    
    // Shown only as the last step, after every page, listener and the started flag are in place.
    wDialog.runDialog();
  }

  public boolean isSuccessful()
  {
    return successful;
  }

  /**
   * Upper-cased in the same way as the name written in wizardFinished and in the summary, so
   * callers see the stored name.
   */
  public String getStyleName()
  {
    RBPanelOne p1 = (RBPanelOne)iwpOne.getContent();
    return p1.getStyleName().toUpperCase();
  }

  public RBPanelOne getPanelOne()
  {
    return (RBPanelOne)iwpOne.getContent();
  }
  
  public EBPanelTwo getPanelTwo()
  {
    return (EBPanelTwo)iwpTwo.getContent();
  }

  public RBPanelThree getPanelThree()
  {
    return (RBPanelThree)iwpThree.getContent();
  }

  public String getXMLDefinition()
  {
    return xmlDefinition;
  }

  public void wizardApplyState(WizardEvent event)
  {
  }

  public void wizardCanceled(WizardEvent event)
  {
  }

  /**
   * The style is inserted first with type ADVANCED; the theme is attempted only if that insert
   * succeeds and the user asked for a theme. successful reflects only the style insert, so a
   * failed theme insert still leaves it true.
   */
  public void wizardFinished(WizardEvent event)
  {
    RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
    EBPanelTwo panelTwo = (EBPanelTwo)iwpTwo.getContent();
    RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();

    // ---- insert style -----------------
    String styleName = panelOne.getStyleName().toUpperCase();
    String type = "ADVANCED";
    String description = panelOne.getDescription();
    // This is the XML built when the summary page was last selected, not anything rebuilt at
    // finish time.
    String definition = xmlDefinition;
    successful = Methods.insertStyle(dataSource, styleName, type, description, definition, null);
    if (successful)
    {
      log.info("Write of "+styleName+" definition was successful.");
      // Insert Theme
      if (panelThree.createTheme())
      {
        String themeName = panelThree.getThemeName().toUpperCase();
        String geomColumn = panelThree.getSpatialColumn();
        String baseTable = panelOne.getBaseTable().toUpperCase();
        String baseColumn = panelOne.getBaseColumn();
        String stylingRules = getStylingRuleDefinition();
        boolean thinsert = Methods.insertTheme(dataSource, themeName,
                                               description, baseTable,
                                               geomColumn, stylingRules);
        if (thinsert)
          log.info("Write of "+themeName+" definition was successful.");
        else
        {
          log.info("Write of "+themeName+" definition was not successful.");
          // Clearing the flag lets callers that inspect panel three see that no theme was created.
          panelThree.setCreateTheme(false);
          JOptionPane.showMessageDialog(this,
              ErrorMessagesBundle.getMsg("MAPVIEWER-02052") ,
              oracle.mapviewer.builder.messages.MessagesBundle.getMessage("Error_message"),
              JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    else
    {
      log.info("Write of "+styleName+" definition was not successful.");
      JOptionPane.showMessageDialog(this,
          ErrorMessagesBundle.getMsg("MAPVIEWER-02051") ,
          oracle.mapviewer.builder.messages.MessagesBundle.getMessage("Error_message"),
          JOptionPane.ERROR_MESSAGE);
    }
  } // end of wizardFinished

  /**
   * The page argument is not used; only the step text is appended to the fixed title.
   */
  private void setTitle(int page, String step)
  {
    wDialog.setTitle(staticTitle + " - " + step);            
  }

  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    if (!started) return;
    
    // If the event has no page or getIndex throws, the exception is ignored and pageNo stays 0, so
    // the welcome title is shown.
    int pageNo = 0;
    try{
      pageNo = wEvent.getPage().getIndex();
    }catch(Exception e){}

    String stepName = "";
    if (pageNo == 0)  // Welcome screen
    {
      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));      
    }

    else if (pageNo == 1)  // Equal range bucket parameter
    {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
      stepName = MessagesBundle.getMessage("Equalrangedbucket_parameters");
      setTitle(pageNo, stepName);      
    }
//--------- Base Bucket ----------------------	
    else if (pageNo == 2)  // Bucket values
    {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
      EBPanelTwo panelTwo = (EBPanelTwo)iwpTwo.getContent();
      // Page two is reloaded every time it is selected, so any change to min, max or bucket count
      // on page one is carried through on the next visit.
      double min = panelOne.getMinValue();
      double max = panelOne.getMaxValue();
      panelTwo.setLowValue(min);
      panelTwo.setHighValue(max);
      // if we already have bucket/style ranges, preserve them
      String[] styleNames = panelOne.getBucketStyleNames();
      // run the equal range operation in the table model
      panelTwo.getTableModel().loadBucketData(min, max,
                                              panelOne.getNumberOfBuckets(),
                                              styleNames);
      stepName = MessagesBundle.getMessage("Equalrangebucket_values");
      setTitle(pageNo, stepName);      
    }
//--------- Theme Data Insertion ----------------------	
    else if (pageNo == 3)  // Theme creation
    {
      RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();
      stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
      setTitle(pageNo, stepName);      
    }
//--------- Summary page ----------------------	
    else if (pageNo == 4)
    {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
      EBPanelTwo panelTwo = (EBPanelTwo)iwpTwo.getContent();
      RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();
      String styledesc = MessagesBundle.getMessage("Style_contents")+"\n";
      styledesc += "\nNAME: "+ panelOne.getStyleName().toUpperCase();
      styledesc += "\nTYPE: ADVANCED";
      styledesc += "\nDESCRIPTION: "+ panelOne.getDescription();
      styledesc += "\nDEFINITION:";

      // Generate the XML definition
      xmlDefinition = null;;
      // Low and high come from panel two, which the user may have edited, while nbuckets comes
      // from panel one; for example low 0, high 100, 4 buckets and styles A,B,C,D give Buckets
      // low="0" high="100" nbuckets="4" styles="A,B,C,D".
      xmlDefinition = "<?xml version=\"1.0\" ?>\n<AdvancedStyle>\n  <BucketStyle>\n    <Buckets low=\""+panelTwo.getLowValue()+"\"";
      xmlDefinition += " high=\""+panelTwo.getHighValue()+"\"";
      xmlDefinition += " nbuckets=\""+panelOne.getNumberOfBuckets()+"\" ";
      // if all available styles were used, don't generate the styles attribute
      String[] styleNames = panelTwo.getTableModel().getStyleNames();
      // A null style list from the table model drops the styles attribute entirely and closes the
      // Buckets element right after nbuckets.
      if (styleNames != null)
      {
        // Joins the names with commas and no spaces, starting from the first entry.
        String styles = styleNames[0];
        for (int i=1; i<styleNames.length; i++)
          styles += ","+styleNames[i]; 
        xmlDefinition += "\n              styles=\""+styles+"\"/>\n";
      }
      else
        xmlDefinition += "/>\n";
      xmlDefinition += "  </BucketStyle>\n</AdvancedStyle>";
      styledesc += xmlDefinition;
      // The theme block in the summary uses the same getStylingRuleDefinition output that
      // wizardFinished later writes.
      if (panelThree.createTheme())  // user wants to insert or replace predefined theme
      {
        styledesc += "\n\nPredefined theme: "+panelThree.getThemeName();
        styledesc += "\nBase table: "+panelOne.getBaseTable().toUpperCase();
        styledesc += "\nSpatial column: "+panelThree.getSpatialColumn();
        styledesc += "\nStyling rule:";
        String stylingRules = getStylingRuleDefinition();
        styledesc += "\n"+stylingRules+"\n";
      }
      wsp.setDescription(styledesc);
      stepName = MessagesBundle.getMessage("Summary");
      wDialog.setTitle(staticTitle + " - " + stepName);      
    }
  }

  private WelcomeWizardPage createWelcomePage()
  {
    boolean skip = false;
    
    // Only the previous page's skip flag is kept; the new page's text is rebuilt each time.
    if (wwp != null)
      skip = wwp.isSkipNextTime();
    
    Image img = null;
    ImageIcon icon =
      new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    // With updating false the title uses the creating message followed by the style label.
    String welcomeTitle = (updating? updatingMessage : creatingMessage)+" "+
                          MessagesBundle.getMessage("Equalrangebucket_style");
    String welcomeDesc;
    welcomeDesc = MessagesBundle.getMessage("Equalrange_welcome");
    welcomeDesc += "\n\n\n"+MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle,
                                                  welcomeDesc);
    wp.setSkipNextTime(skip);

    return wp;
  }

  private WizardPage createWizardPageOne()
  {
    // Style names are fetched from the data source only when the caller passed none; the panel
    // uses them to check names.
    if (existingStyles == null)
      existingStyles = Methods.getStyleNames(dataSource);
    RBPanelOne panel = new RBPanelOne(dataSource, spatialTable, existingStyles, colorStyles);
    // The default name is shown in lower case but is stored upper-cased, as NEWRBSTYLE.
    panel.setStyleName("newrbstyle");
    panel.setBaseTable(spatialTable);
    // The NTILE option of the shared ranged-bucket panel is hidden because this wizard splits
    // ranges equally.
    panel.setNTILEvisible(false);
    
    // establish a list of numeric columns from the available atribute columns
    String[] names = Methods.getNumericColumns(dataSource, spatialTable);
    panel.setBaseColumns(names);

    String title = MessagesBundle.getMessage("Equalrangebucket_style");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardPage createWizardPageTwo()
  {
    // The style manager and user name go both to the constructor and to setStyleEditorParameters
    // before the panel is wrapped in its page.
    EBPanelTwo panel = new EBPanelTwo(styManager, userName);
    panel.setStyleEditorParameters(styManager, userName);
    String title = MessagesBundle.getMessage("Rangedbucket_values");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardPage createWizardPageThree()
  {
    // Theme names are fetched lazily, like the style names on page one, and are used for theme
    // name checking.
    if (existingThemes == null)
      existingThemes = Methods.getThemeNames(dataSource);

    // Get column names of datatype SDO_GEOMETRY
    String[] attrType = new String[1];
    // The geometry column type depends on the table kind: topology and annotation tables use their
    // own types, and any other table starts with SDO_GEOMETRY.
    if (tableType.equalsIgnoreCase("Topology Tables"))
      attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
    else if (tableType.equalsIgnoreCase("Annotation Tables"))
      attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
    else
    {
      attrType[0] = "MDSYS.SDO_GEOMETRY";
      Connection conn = null;
      // Any failure in the lookup or metadata read is ignored, so the type stays SDO_GEOMETRY; the
      // connection is closed in finally whether or not the check succeeds.
      try
      {
        AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
        conn = adb.getConnection();
        // A database whose product name does not contain ORACLE, checked case-insensitively, has
        // its geometry columns looked up as BLOB instead.
        if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") == -1)
          attrType[0] = "BLOB";
      }catch (Exception e)
      {
      }
      finally
      {
        if (conn != null)
          try{conn.close();}catch(Exception e){}
      }
    }
    String[] geomColumns = Methods.getAttributeNames(dataSource, spatialTable, attrType);
    RBPanelThree panel = new RBPanelThree(styManager, userName, existingThemes, geomColumns);
    // Topology tables switch the panel to topology mode and fill it with the topology model names
    // for this table; every other kind uses geometry mode.
    if (tableType != null &&
        tableType.equalsIgnoreCase("Topology Tables"))
    {
      panel.isTopologyData();
      // get topology names
      String[] toponames = Methods.getTopologyModelNames(dataSource, spatialTable);
      panel.setTopologyNames(toponames);
    }
    else
      panel.isGeometryData();

    String title = MessagesBundle.getMessage("Predefined_theme_parameters");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_05));
    img = icon.getImage();

    // Left empty here; wizardSelectionChanged fills the text each time the summary page is
    // selected.
    String description = "";
    return new WizardSummaryPage(description, img);
  }
  
  private WizardDialog createWizardDialog()
  {
    // The dialog is owned by the main application window taken from GlobalContext.
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
    return wdlg;
  }

  // capture the styling rule string based on user input
  private String getStylingRuleDefinition()
  {
    // Builds the styling-rule XML from the current panel values; for example base column POP and
    // style name newrbstyle produce a rule on column POP with features style NEWRBSTYLE. Topology
    // tables add theme_type="topology" and the topology name from panel three to the root element.
    RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
    RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();

    String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
    if (tableType != null  &&
        tableType.equalsIgnoreCase("Topology Tables"))
      stylingRules += "<styling_rules theme_type=\"topology\" topology_name=\""+panelThree.getTopologyName()+"\">\n";
    else
      stylingRules += "<styling_rules>\n";
    stylingRules += "  <rule column=\""+panelOne.getBaseColumn()+"\">\n";
    stylingRules += "    <features style=\""+panelOne.getStyleName().toUpperCase()+"\"/>\n";
    stylingRules += "  </rule>\n</styling_rules>";
    
    return stylingRules;
  }
}
