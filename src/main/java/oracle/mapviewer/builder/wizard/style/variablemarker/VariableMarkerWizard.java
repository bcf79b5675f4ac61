/*
 * Collects the settings for a variable-marker style in a Swing wizard built on the Bali EWT
 * framework, then writes that style, and optionally a predefined theme, through Methods. The
 * constructor builds five pages (welcome, three step panels, summary), wires itself as the wizard
 * listener and runs the dialog. As pages are entered, wizardSelectionChanged moves bucket data
 * between panel one and panel two's table model. On the summary page it builds xmlDefinition by
 * renaming the bucket style's XML element. wizardFinished reads xmlDefinition, so the definition
 * it writes is the one built when the summary page was last shown.
 */
package oracle.mapviewer.builder.wizard.style.variablemarker;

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
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.BucketStyle;

public class VariableMarkerWizard extends Wizard implements WizardListener
{
  private static final Logger   log        = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Counts only the step pages, not the welcome or summary page; the constructor resets it to 3
   * (five pages minus two), and because it is static every instance shares the value.
   */
  public static int             nbPages                = 3;
  private static final String   WIZARD_LEFT_IMAGE_01   = "spatialdeveloper.gif";
  private static final String   WIZARD_LEFT_IMAGE_02   = "spatialdeveloper.gif";
  private static final String   WIZARD_LEFT_IMAGE_03   = "spatialdeveloper.gif";
  private static final String   WIZARD_LEFT_IMAGE_04   = "spatialdeveloper.gif";
  private static final String   WIZARD_LEFT_IMAGE_05   = "spatialdeveloper.gif";

  Icons                         icons                  = new Icons();

  WizardPage[]                  wizardPage             = null;
  /**
   * Static, so a later wizard sees the previous instance's welcome page; createWelcomePage reads
   * its skip-next-time flag before replacing it.
   */
  private static WelcomeWizardPage wwp                    = null;
  WizardPage                    iwpOne                 = null;
  WizardPage                    iwpTwo                 = null;
  WizardPage                    iwpThree               = null;
  WizardSummaryPage             wsp                    = null;

  private String                dataSource             = null;
  private String                spatialTable           = null;
  private String                userName               = null;
  private StyleManager          styManager             = null;
  private String[]              existingStyles         = null;
  private String[]              existingThemes         = null;
  private String                tableType              = null;
  /**
   * Null until the summary page is shown; rebuilt on each visit to that page and written as the
   * style definition on finish.
   */
  private String                xmlDefinition          = null;
  /**
   * Never set to true in the shown code, so the welcome title always uses the creating message and
   * setMustFinish always receives true.
   */
  private boolean               updating               = false;

  private final String          staticTitle            = MessagesBundle.getMessage("Define_variablemarker_style");
  private final String          updatingMessage        = MessagesBundle.getMessage("Updating");
  private final String          creatingMessage        = MessagesBundle.getMessage("Creating");

  WizardDialog                  wDialog                = null;
  boolean                       successful             = false;
  /**
   * Guards wizardSelectionChanged so selection events fired while pages are still being added are
   * ignored.
   */
  boolean                       started                = false;
  

  public VariableMarkerWizard(String srcName, String user, String baseTable, StyleManager stymgr, String []styleNames, String[]themeNames, String tabletype)
  {
    dataSource     = srcName;
    spatialTable   = baseTable;
    userName       = user;
    styManager     = stymgr;
    existingStyles = styleNames;
    existingThemes = themeNames;
    tableType      = tabletype;

    this.setPreferredSize(new Dimension(166, 387));
    BaseWizard.setImageWizardPageSupported(false);

    loadWizardProperties(VariableMarkerWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                      VariableMarkerWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
    
    setDefaultWizardSize(2);
    
    setVisitedLinkEnabled(false);
    setAllLinksEnabled(false);
    addWizardListener(this);
    
    wwp=createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(), "style_variablemarker_wizard");
    
    iwpOne=createWizardPageOne();
    addPage(iwpOne);
    // The page content must be an RBPanelOne; registering it as validate listener lets the panel
    // take part in page validation, and the same is done for the other two step panels.
    RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "style_variablemarker_wizard");
    
    iwpTwo=createWizardPageTwo();
    addPage(iwpTwo);
    VMPanelTwo panelTwo = (VMPanelTwo)iwpTwo.getContent();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "style_variablemarker_wizard");
    
    iwpThree=createWizardPageThree();
    addPage(iwpThree);
    VMPanelThree panelThree = (VMPanelThree)iwpThree.getContent();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "style_variablemarker_wizard");
    
    wsp=createSummaryPage();
    addPage(wsp);
    HelpUtils.setHelpID((JComponent)wsp.getContent(), "style_variablemarker_wizard");
    
    // Page order here matches the indexes 0 to 4 that wizardSelectionChanged switches on.
    wizardPage = new WizardPage[] {wwp, iwpOne, iwpTwo, iwpThree, wsp};
    nbPages = wizardPage.length - 2;
    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);
    
    // Set just before the first page is selected, so that selection is handled and sets the dialog
    // title.
    started = true;
    // When the welcome page carries the skip flag, the wizard opens directly on step one at index
    // 1.
    if(wwp.isSkipNextTime() == false)
      setCurrentPageIndex(0);
    else
      setCurrentPageIndex(1);
    
    setMustFinish(! updating);
    
    // The dialog is run from inside the constructor, so every page and field it relies on must
    // already be built at this point.
    wDialog.runDialog();

  }


  public boolean isSuccessful()
  {
    return this.successful;
  }

  public String getStyleName()
  {
    RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
    // Upper-cased the same way as the name written in wizardFinished and shown on the summary
    // page.
    return panelOne.getStyleName().toUpperCase();
  }

  public RBPanelOne getPanelOne()
  {
    return (RBPanelOne)iwpOne.getContent();
  }

  public VMPanelTwo getPanelTwo()
  {
    return (VMPanelTwo)iwpTwo.getContent();
  }

  public VMPanelThree getPanelThree()
  {
    return (VMPanelThree)iwpThree.getContent();
  }
  
  /**
   * Null if the summary page was never reached or panel two had no bucket data at its last visit.
   */
  public String getXMLDefinition()
  {
    return xmlDefinition;
  }

  @Override
  public void wizardApplyState(WizardEvent event)
  {
  }

  @Override
  public void wizardCanceled(WizardEvent event)
  {
  }

  @Override
  public void wizardFinished(WizardEvent event)
  {
    boolean thinsert=false;

    RBPanelOne panelOne   = (RBPanelOne)iwpOne.getContent();
    VMPanelTwo panelTwo   = (VMPanelTwo)iwpTwo.getContent();
    VMPanelThree panelThree = (VMPanelThree)iwpThree.getContent();
    
    String styleName = panelOne.getStyleName().toUpperCase();
    String type="ADVANCED"; 
    String description=panelOne.getDescription();
    // Whatever the summary page built last, possibly null.
    String definition=xmlDefinition;

    successful = Methods.insertStyle(dataSource,styleName,type,description,definition,null);

    if  ( successful )
    {
      log.info("Write of "+styleName+" definition was successful.");
      // The page-three flag decides whether a theme is written; its styling rules come from
      // getStylingRuleDefinition, keyed on the page-one base column.
      if ( panelThree.createTheme() )
      {
        String themeName  = panelThree.getThemeName().toUpperCase();
        String geomColumn = panelThree.getSpatialColumn();
        String renderStyle = panelThree.getRenderStyle();
        String baseTable   = panelOne.getBaseTable().toUpperCase();
        String baseColumn  = panelOne.getBaseColumn();

        
        String stylingRules = getStylingRuleDefinition();

        thinsert = Methods.insertTheme(dataSource,themeName,description,baseTable,geomColumn,stylingRules);
        if ( thinsert )
         {
           log.info("Write of "+themeName+" definition was successful.");
         }
         else
         {
           log.info("Write of "+themeName+" definition was not successful.");
           // Clears the page-three theme flag after the failed write so that panel no longer
           // reports a theme to create.
           panelThree.setCreateTheme(false);
           JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
         }
      } 
    } 
    else
    {
      log.info("Write of "+styleName+" definition was not successful.");
      // Style write failed, so no theme is attempted; the user gets an error dialog.
      JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02051"), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Title format is the fixed wizard title, a dash, then the step name.
   */
  private void setTitle(int page, String step)
  {
    wDialog.setTitle(staticTitle + " - " + step);
  }

  @Override
  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    if (! started)
    {
      return;
    }
    
    int pageNo=0;
    try
    {
      // If the event page or its index cannot be read, pageNo stays 0 and the welcome title is
      // shown.
      pageNo=wEvent.getPage().getIndex();
    }
    catch (Exception e)
    {
    }

    String stepName="";
    
    if (pageNo == 0) // Welcome
    {
      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
    }
    else if (pageNo == 1) // Step 1
    {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
      stepName = MessagesBundle.getMessage("Variablemarker_parameters");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 2) // Step 2
    {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
      VMPanelTwo panelTwo = (VMPanelTwo)iwpTwo.getContent();
      // Each time step two is entered the table is reloaded from panel one's bucket style, so any
      // bucket changes made on step one appear in the table.
      panelTwo.getTableModel().loadBucketData(panelOne.getBucketStyle());
      stepName = MessagesBundle.getMessage("Variablemarker_values");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 3) // Step 3 
    {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
      VMPanelTwo panelTwo = (VMPanelTwo)iwpTwo.getContent();
      VMPanelThree panelThree = (VMPanelThree)iwpThree.getContent();
      // Commits a cell still being edited so its value is in the model before getBucketData reads
      // it; without this the last typed value would be lost.
      panelTwo.forceTableEndEditing();
      BucketStyle edited = panelTwo.getTableModel().getBucketData();
      // Copies the edited buckets back to panel one, so returning to step two reloads the edited
      // values rather than the earlier ones.
      if (edited != null)
        panelOne.setBucketStyle(edited);
      stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 4) // Step 4
    {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
      VMPanelTwo panelTwo = (VMPanelTwo)iwpTwo.getContent();
      VMPanelThree panelThree = (VMPanelThree)iwpThree.getContent();

      // Builds the plain-text summary shown on the last page, listing name, type, description and
      // the generated definition.
      String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";

      styledesc = styledesc + "\nNAME: " + panelOne.getStyleName().toUpperCase();
      styledesc = styledesc + "\nTYPE: ADVANCED";
      styledesc = styledesc + "\nDESCRIPTION: " + panelOne.getDescription(); 
      styledesc = styledesc + "\nDEFINITION:";


      // Cleared first so a definition from an earlier visit is not kept when the table now returns
      // no bucket data.
      xmlDefinition = null;

      BucketStyle bs = panelTwo.getTableModel().getBucketData();
      if (bs != null)
      {
        // Keeps panel one in step with the table, as on step three.
        panelOne.setBucketStyle(bs);
        xmlDefinition = bs.getDefinition();
        String basemarker = panelTwo.getBaseMarker(); 
        int size = panelTwo.getInitialSize();
        int inc = panelTwo.getIncrementSize();
        String attr = "VariableMarkerStyle basemarker=\"" + basemarker+"\" startsize=\"" + size + "\" increment=\"" + inc + "\"";
        // Each replaceFirst renames only its first match: if the definition holds
        // <BucketStyle>...</BucketStyle>, with base marker M1, start size 10 and increment 4 the
        // opening tag becomes <VariableMarkerStyle basemarker="M1" startsize="10" increment="4">
        // and the next call turns the closing tag into </VariableMarkerStyle>.
        xmlDefinition = xmlDefinition.replaceFirst("BucketStyle", attr); 
        xmlDefinition = xmlDefinition.replaceFirst("/BucketStyle", "/VariableMarkerStyle"); 

        styledesc = styledesc + "\n" + xmlDefinition;
      }
        
      // Theme details are listed only when page three asks for a theme, using the same rule
      // builder as wizardFinished so the summary shows the rules that will be written.
      if (panelThree.createTheme() )
      {
        styledesc = styledesc + "\n\nPredefined theme: " + panelThree.getThemeName();
        styledesc = styledesc + "\nBase table: " + panelOne.getBaseTable().toUpperCase();
        styledesc = styledesc + "\nSpatial column: " + panelThree.getSpatialColumn();
        styledesc = styledesc + "\nStyling rules:";
        String stylingRules = getStylingRuleDefinition();
        styledesc = styledesc + "\n" + stylingRules + "\n";
      }
      
      wsp.setDescription(styledesc);

      stepName = MessagesBundle.getMessage("Summary");
      wDialog.setTitle(staticTitle + " - " + stepName);

    }
  }


  private WelcomeWizardPage createWelcomePage()
  {
    boolean skip = false;
    // On first use wwp is null and skip stays false; otherwise the previous welcome page's choice
    // is carried into the new page.
    if (wwp != null) skip = wwp.isSkipNextTime(); 

    Image img = null; 
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(VariableMarkerWizard.WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    // Title prefix picks the updating or creating message from the updating field.
    String welcomeTitle = (this.updating ? this.updatingMessage:this.creatingMessage) + " " + MessagesBundle.getMessage("Variablemarker_style");
    String welcomeDesc = MessagesBundle.getMessage("Variablemarker_welcome")+"\n\n\n"+
                         MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
    wp.setSkipNextTime(skip);

    return wp;
  }


  private WizardPage createWizardPageOne()
  {
    // Style names are fetched from the data source only when the caller passed none.
    if(existingStyles == null)
      existingStyles = Methods.getStyleNames(dataSource);

    RBPanelOne panel = new RBPanelOne(dataSource, spatialTable, existingStyles, null);
    // Default style name offered to the user; wizardFinished and the summary upper-case it.
    panel.setStyleName("newvmstyle");
    panel.setBaseTable(spatialTable);
    // Only numeric columns of the base table are offered as the base column.
    String []names = Methods.getNumericColumns(dataSource, spatialTable);
    panel.setBaseColumns(names);

     
    String title = MessagesBundle.getMessage("Variablemarker_style");
    Image img = null; 
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(VariableMarkerWizard.WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardPage createWizardPageTwo()
  {
    VMPanelTwo panel = new VMPanelTwo(styManager,userName);
    String title = MessagesBundle.getMessage("Variablemarker_values");
    Image img = null; 
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(VariableMarkerWizard.WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardPage createWizardPageThree()
  {
    // Theme names are fetched from the data source only when the caller passed none.
    if(existingThemes == null)
      existingThemes = Methods.getThemeNames(dataSource);

    // Picks the one attribute type whose columns are offered as spatial columns: topology tables,
    // annotation tables, otherwise geometry.
    String attrType[] = new String[1];
    if (tableType.equalsIgnoreCase("Topology Tables"))
      attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
    else if (tableType.equalsIgnoreCase("Annotation Tables"))
      attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
    else
    {
      attrType[0] = "MDSYS.SDO_GEOMETRY";

      //check if other spatial types are supported
      Connection conn = null;
      // Any failure in the data source lookup or metadata read leaves the geometry type in place;
      // the connection is closed in finally and close errors are ignored.
      try
      {
        AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);                 
        conn = adb.getConnection();
        // outside Oracle, only BLOB columns are offered
        if(conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") == -1)
          attrType[0] = "BLOB";
      }
      catch(Exception e){}
      finally
      {
        if(conn != null)
          try{conn.close();}catch(Exception e){}
      }
    }

    // Only columns of the chosen type are offered on page three.
    String []geomColumns = Methods.getAttributeNames(dataSource, spatialTable, attrType);

    VMPanelThree panel = new VMPanelThree(styManager,userName,existingThemes,geomColumns);
    // For topology tables the panel is switched to topology mode and given the topology model
    // names for the base table.
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables")  )
    {
      panel.isTopologyData();
      String[] toponames=Methods.getTopologyModelNames(dataSource, spatialTable);
      panel.setTopologyNames(toponames);
    }
    else
      panel.isGeometryData();
    
    String title = MessagesBundle.getMessage("Predefined_theme_parameters");
    Image img = null; 
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(VariableMarkerWizard.WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardSummaryPage createSummaryPage()
  {
    Image img = null; 
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(VariableMarkerWizard.WIZARD_LEFT_IMAGE_05));
    img = icon.getImage();

    // Left empty here; wizardSelectionChanged fills it when the summary page is entered.
    String description = "";

    WizardSummaryPage wp = new WizardSummaryPage(description, img);
    return wp;
  }

  private WizardDialog createWizardDialog()
  {
    
    // The dialog is owned by the main application window from GlobalContext.
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
    return wdlg;
  }


  /**
   * Builds the theme's styling-rule XML from page-one and page-three settings. In label mode,
   * features are drawn with the page-three render style and the new style is applied through a
   * label element with a fixed column expression and text 1; otherwise features are drawn directly
   * with the new style. Both forms use the page-one base column as the rule column.
   */
  private String getStylingRuleDefinition()
  {
     RBPanelOne panelOne = (RBPanelOne)iwpOne.getContent();
     VMPanelTwo panelTwo = (VMPanelTwo)iwpTwo.getContent();
     VMPanelThree panelThree = (VMPanelThree)iwpThree.getContent();

     String renderStyle = panelThree.getRenderStyle();
     String baseColumn  = panelOne.getBaseColumn();

     // Plain root element; replaced below for topology tables by one carrying theme_type and the
     // page-three topology name.
     String rules = "<styling_rules>\n";
     
     if (tableType != null && tableType.equalsIgnoreCase("Topology Tables")  )
     {
       rules = "<styling_rules theme_type=\"topology\" topology_name=\"" + panelThree.getTopologyName() + "\">\n";
     }

     String stylingRules = "";

     // Both branches end with the same closing tag, so only the rule body and the opening root
     // element differ between the cases.
     if ( panelThree.renderMarkerAsLabel() )
     {

        stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
                    rules +
                    "  <rule column=\""+baseColumn+"\">\n"+
                    "    <features style=\"" + renderStyle + "\"/>\n"+
                    "    <label column=\"'dummy' dummy\" style=\"" + panelOne.getStyleName().toUpperCase() + "\"> 1 </label>\n"+
                    "  </rule>\n" +
                    "</styling_rules>";
      }
      else
      {
        stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n"+
                    rules +
                    "  <rule column=\"" + panelOne.getBaseColumn() + "\">\n"+
                    "    <features style=\"" + panelOne.getStyleName().toUpperCase() + "\"/>\n"+
                    "  </rule>\n" +
                    "</styling_rules>";
      }

     // Returned as one XML string; wizardFinished passes it to Methods.insertTheme and the summary
     // page shows it as text.
     return stylingRules;
     
  }
 
}
