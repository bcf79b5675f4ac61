package oracle.mapviewer.builder.wizard.shapefile;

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
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;

/**
 * This class displays the wizard to import shapefiles in a database in the spatial tables definition.
 * It includes the following panels:
 * 1. import files parameters panels 
 * 2. load parameters panels
 * 3. theme parameters panel
 * 4. summary panels
 */

public class ImportShapefileWizard
      extends Wizard
      implements WizardListener {
  private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
     * Wizard pages number
     */
  public static int    nbPages                  = 2;

  private static final String WIZARD_LEFT_IMAGE_01          = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_02          = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_03          = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_04          = "spatialdeveloper.gif";

  private String              resDir                       = "";
  Icons                       icons                        = new Icons();
  WizardPage[]                wizardPage                   = null;
  private static WelcomeWizardPage wwp                         = null;
  WizardPage                  iwpOne                       = null;
  WizardPage                  iwpTwo                       = null;
  WizardPage                  iwpThree                     = null;
  WizardSummaryPage           wsp                          = null;

  private String              dataSource                   = null;
  private String              userName                     = null;
  private String[]            themeNames                   = null;
  private StyleManager        styleManager                 = null;

  private boolean             updating                     = false;

  private final String        staticTitle                 = MessagesBundle.getMessage(
      "Import_shapefile");
  
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String importingMessage = MessagesBundle.getMessage("Importing");
  
  WizardDialog                wDialog                      = null;

  boolean                     successful                   = false;
  boolean                     themeCreated                 = false;
  private String[]            usedTables                   = null;

  boolean started = false;

  /**
      * Constructor for the wizard
      * @param srcName String, the data source information
      * @param stymgr StyleManager the StyleManager
      */

  public ImportShapefileWizard(String srcName,
                      StyleManager stymgr) {
    dataSource = srcName;
    styleManager = stymgr;

    if (srcName != null) {
      // The user name is the second element of the broken-down data source. It stays null if
      // srcName is null or splits into fewer than two parts, and it is passed to panel three.
      String[] info = Util.breakDownDataSrc(srcName);
      if ((info != null) && (info.length > 1)) {
        this.userName = info[1];
      }
    }

    this.setPreferredSize(new Dimension(166, 387));

    BaseWizard.setImageWizardPageSupported(false);
    loadWizardProperties(ImportShapefileWizard.class.getResource(
        "/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                         ImportShapefileWizard.class.getResource(
        "/oracle/fmw/common/wizard/resources/images/"));

    this.setDefaultWizardSize(2);

    this.setVisitedLinkEnabled(false);
    this.setAllLinksEnabled(false);

    this.addWizardListener(this);

    // Create the first pages
    
    wwp = createWelcomePage();
    this.addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(),
                        "import_shapefile");    
    
    iwpOne = createWizardPageOne();
    this.addPage(iwpOne);   
    ISPanelOne panelOne = (ISPanelOne) iwpOne.getContent();
    // Each panel is registered as the validate listener of its own page, so it is called when that
    // page is validated.
    iwpOne.addWizardValidateListener(panelOne); 
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(),
                        "import_shapefile");

    iwpTwo = createWizardPageTwo();
    this.addPage(iwpTwo);
    ISPanelTwo panelTwo = (ISPanelTwo) iwpTwo.getContent();
    iwpTwo.addWizardValidateListener(panelTwo); 
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(),
                        "import_shapefile");

    iwpThree = createWizardPageThree();
    this.addPage(iwpThree);
    ISPanelThree panelThree = (ISPanelThree) iwpThree.getContent();
    iwpThree.addWizardValidateListener(panelThree); 
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(),
                        "import_shapefile");

    // Create the summary page
    wsp = createSummaryPage();
    this.addPage(wsp);    
    HelpUtils.setHelpID((JComponent)wsp.getContent(),
                        "import_shapefile");

    /**
     * Add the wizard pages (WizardPage instances) in display order.
     */
    wizardPage = new WizardPage[]{wwp, iwpOne, iwpTwo ,iwpThree, wsp};
    
    // Set nbPages with the number of IP panels
    nbPages = wizardPage.length - 2;

    // Create the dialog & start the wizard
    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);
    started = true;

    // The page flag comes from the static wwp, which createWelcomePage seeds from the previous
    // wizard's page, so "skip next time" carries over between wizards in the same JVM. Index 1 is
    // the data selection page.
    if(!wwp.isSkipNextTime())
      this.setCurrentPageIndex(0);
    else
      this.setCurrentPageIndex(1);
    
    // updating is only ever false here, so must-finish is always on and the welcome title uses the
    // importing message.
    this.setMustFinish(!updating);
    wDialog.runDialog();
  }

  /**
   * Tells if the process was successfull.
   * @return true if processed successfully
   */
  public boolean isSuccessful() {
    return successful;
  }

  /**
   * This is true only after the theme definition insert succeeded in wizardFinished.
   */
  public boolean themeCreated() {
    return themeCreated;
  }
  
  /**
   * Return Geometry table name (only for single file import)
   * @return Geomery table name
   */
  public String getGeometryTableName(){
    // This returns null when several files are imported, because only the single-file panel has a
    // table name.
    ISPanelOne panelOne = (ISPanelOne) iwpOne.getContent();
    if ( panelOne.isSingleFile() ) {
      return panelOne.getSingleFilePanel().getTableName();
    }              
    else {
      return null;
    }
  }

  /**
   * Returns the geometry column created for all imported shapefiles
   * @return Geometry column name
   */
  public String getGeometryColumn(){
    ISPanelOne panelOne = (ISPanelOne) iwpOne.getContent();
    if ( panelOne.isSingleFile() ) {
      return panelOne.getSingleFilePanel().getGeometryColumn();
    }              
    else {
      return panelOne.getMultipleFilesPanel().getGeometryColumn();
    }
  }
  
  
  /**
   * Returns the theme created (only for single file import) 
   * @return Theme name
   */
  public String getThemeName(){
    ISPanelThree panelThree = (ISPanelThree) iwpThree.getContent();
    // This returns the name as typed, not the upper-cased name stored by wizardFinished.
    if ( panelThree == null )
      return null;
    else    
      return panelThree.getThemeName();
  }  
    
    
  /**
   * Call when the content of the page need to be refreshed  
   * @param event WizardEvent
   */
  public void wizardApplyState(WizardEvent event) {    
  }
  
  /**
   * Called when the cancel button is pressed.
   * @param event WizardEvent
   */
  public void wizardCanceled(WizardEvent event) {}

  
  /**
   * Returns the string array that contains the names of the used tables
   * @return String[] used tables
   */
  public String[] getUsedTables(){
    // This is null until finish, and stays null after a cancel that used no tables.
    return usedTables;
  }
  
  /**
   * Called when the finish button is pressed.
   *
   * @param event WizardEvent
   */
  public void wizardFinished(WizardEvent event) {

    // Results are reset first, so a repeated finish never reports tables or a theme from an
    // earlier run.
    this.successful = false;
    this.usedTables = null;
    themeCreated = false;
        
    // Get the panels and the data to be used to update the database
    ISPanelOne panelOne = (ISPanelOne) iwpOne.getContent();
    ISPanelTwo panelTwo = (ISPanelTwo) iwpTwo.getContent();
    ISPanelThree panelThree = (ISPanelThree) iwpThree.getContent();
        
    String table = panelOne.getTableName();
    String column= panelOne.getGeometryColumn();
    String[] filenames = panelOne.getFileNames();
    long srid = panelTwo.getSRID();
    boolean appendAttrExt = panelTwo.appendExtensionToColumnNames();
    boolean appendRecords = panelTwo.appendRecords();
    boolean buildIndexes = panelTwo.updateSpatialIndex();
   
    ProgressDialog dlg = new ProgressDialog();
    // The new-table flag always comes from the single-file panel, even when several files are
    // imported.
    ImportShapefileThread impshp = new ImportShapefileThread(dataSource,table,panelOne.getSingleFilePanel().isNewTable(),
                                                             column,filenames,srid,appendAttrExt,appendRecords,buildIndexes,dlg );
    // The thread is started before the progress dialog is shown. The code below expects setVisible
    // to return only after that dialog is closed, either by the import or by cancel.
    impshp.start();

    dlg.setVisible(true);

    // User cancel the import thread
    if ( dlg.isCancelled() )
    {
      this.log.info("Shapefile import wizard cancelled.");
      // endRun only asks the import to stop and the thread may still be running. The wait thread
      // below hides waitDlg once the import thread is no longer alive.
      impshp.endRun();
      this.log.warning("Stopping import thread...");
      
      // Wait for thread to terminate
      ProgressDialog waitDlg = new ProgressDialog();
      WaitImportShapefileThread waitThread = new WaitImportShapefileThread(impshp,waitDlg);
      waitThread.start();
      // The wait cannot itself be cancelled, so the wizard never returns while the import thread
      // is still running.
      waitDlg.disableCancelButton();
      waitDlg.setVisible(true);
      waitDlg.dispose();
      
      this.log.warning("Done");
      // Some tables have already been created, so the "done" flag is still set
      if ( impshp.numberOfUsedTables() > 0 )
      {
        this.usedTables = impshp.getUsedTables();
        this.successful = true;
      }      
      dlg.dispose();
      return;
    }
    dlg.dispose();      
    
    // A partial import only raises a warning. usedTables and successful are still set below, for
    // example "Imported 2 of 3 shapefiles."
    if ( impshp.getNumberOfFiles() != impshp.getNumberOfSuccess() )
    {
      JOptionPane.showMessageDialog(this,"Not all shapefiles have been imported.\n"+
          "Imported "+impshp.getNumberOfSuccess()+" of "+impshp.getNumberOfFiles()+" shapefiles.\nSee log for additional details.",
          MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
    }
            
    this.usedTables = impshp.getUsedTables();
    this.successful = true;
              
    // Creates the predefined theme (for single file)
    if ( panelOne.isSingleFile() && panelThree.createTheme() == true )
    {
      // The theme name is stored in upper case whatever the user typed. getThemeName still returns
      // the typed form.
      String themeName = panelThree.getThemeName().toUpperCase();
      String stylingRules = getStylingRuleDefinition();   
      boolean thinsert = Methods.insertTheme(dataSource, themeName,"from shapefile",
                                             table,column,stylingRules);
      if ( thinsert )
      {
        this.log.info("Write of "+themeName+" definition was successful.");
        themeCreated = true;
      }
      else
      {
        this.log.info("Write of "+themeName+" definition was not successful.");
        // Theme not created
        JOptionPane.showMessageDialog(this,ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
          MessagesBundle.getMessage("Error_message"),JOptionPane.ERROR_MESSAGE);
      }
    }      
  }
  
  private void setTitle(int page, String step) {
    // The page argument is not used. The title is staticTitle, a dash and the step name.
    this.wDialog.setTitle(this.staticTitle + " - " + step);
  }    
   
  /**
   * Called when the wizard page changes.
   *
   * @param wEvent WizardEvent
   */
  public void wizardSelectionChanged(WizardEvent wEvent) {      
    
    // Page-change events can arrive while pages are being added, before wDialog exists; handling
    // starts only once the dialog is built, which includes the event from setCurrentPageIndex.
    if ( !started ) return;
   
    int pageNo = 0;
    
    try{     
      // If the page index cannot be read, pageNo stays 0 and the welcome title is shown.
      pageNo = wEvent.getPage().getIndex();
    } catch (Exception e) { }
    
    String stepName = "";

    //----------------------------------------------------------------------------      
    // wwp = Welcome page    
    if ( pageNo == 0 ) {
      this.wDialog.setTitle(this.staticTitle+" - "+
                            MessagesBundle.getMessage("Welcome"));
    }             
    //----------------------------------------------------------------------------      
    // iwpOne = Import files paremeters Panel
    else if ( pageNo == 1 ) {        
        // Each page sets its own dialog size. The data selection page is taller than the others.
        this.wDialog.setSize(new Dimension(600,500));
        ISPanelOne panelOne = (ISPanelOne) iwpOne.getContent();
        stepName = "Data Selection";
        this.setTitle(pageNo, stepName);         
    }
    //----------------------------------------------------------------------------      
    // iwpTwo = Additionnal Parameters Panel
    else if ( pageNo == 2) {      
      this.wDialog.setSize(new Dimension(600,400));

      ISPanelOne panelOne = (ISPanelOne) iwpOne.getContent();
      
      ISPanelTwo panelTwo = (ISPanelTwo) iwpTwo.getContent();
      stepName = "Additional Parameters";
      this.setTitle(pageNo, stepName); 
      
      if ( panelOne.isSingleFile() )
      {
        // Set the shapefile name
        panelTwo.setShapefileName(panelOne.getFileNames()[0]);
        
        // Single file SRID must be taken from table SRID
        // only if table already exists AND data will be appended
        if ( panelOne.getSingleFilePanel().isNewTable() == true)
        {
          panelTwo.enableExtensionCheck(true);        // Extension checkbox activated
          panelTwo.enableAppendCheck(false);          // Append checkbox disabled
        }
        else
        {
          // Enable extension
          panelTwo.enableExtensionCheck(true);        // Extension checkbox activated
          
          // Data will be appended to the existing table
          panelTwo.enableAppendCheck(true);           // Append checkbox activated
          panelTwo.setAppendCheck();                  // Append checkbox checked
          
          // Retrieves the SRID
          int srid = Methods.getTableSrid(dataSource,panelOne.getTableName(),
                                          panelOne.getGeometryColumn());
          panelTwo.setSRID(srid);
        }              
      }
      else
      {                                     
        panelTwo.setShapefileName(null);            // No shapefile name to set
        panelTwo.enableExtensionCheck(true);        // Extension checkbox activated
        panelTwo.enableAppendCheck(true);           // Append checkbox activated
        panelTwo.setAppendCheck();                  // Append checkbox checked
      }
    }
    //----------------------------------------------------------------------------         
    // iwpThree = Predefined theme Panel
    else if ( pageNo == 3) {      
      this.wDialog.setSize(new Dimension(600,400));
      ISPanelOne panelOne = (ISPanelOne) iwpOne.getContent();
      ISPanelThree panelThree = (ISPanelThree) iwpThree.getContent();
      stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
      this.setTitle(pageNo, stepName);        
      
      // Theme creation is enabled only if we load one shapefile
      if ( panelOne.isSingleFile() )
        panelThree.enableThemeCreation(true);
      else
        panelThree.enableThemeCreation(false);
    }        
    //----------------------------------------------------------------------------      
    // wsp = Summary page     
    else if ( pageNo == 4) {
      this.wDialog.setSize(new Dimension(600,400));
      String description = "";
      
      // Get panels and data and set the page
      ISPanelOne panelOne = (ISPanelOne) iwpOne.getContent();
      ISPanelTwo panelTwo = (ISPanelTwo) iwpTwo.getContent();
      ISPanelThree panelThree = (ISPanelThree) iwpThree.getContent();
        
      description = MessagesBundle.getMessage("Import_shapefile_summary")+"\n\n";
      description = description + "File(s) to import:\n";
      
      String files[] = panelOne.getFileNames();
      // A null or empty file list simply leaves the file section of the summary empty.
      if ( files != null && files.length > 0 )
      {
        for( int i = 0 ; i < files.length ; i++)
        {
          description = description + files[i] +"\n";
        }
      }
  
      if(panelOne.isSingleFile() == true)
      {                
        description = description + "Geometry table name: "
        + panelOne.getTableName() + "\n";
      }        
  
      description = description + "Geometry column name: "
        + panelOne.getGeometryColumn() + "\n";
  
      description = description + "Spatial Reference ID (SRID): "
      + panelTwo.getSRID() + "\n";
      
      if ( panelTwo.appendExtensionToColumnNames() == true )
        description = description + "Add \"_mb\" to column names: true\n";

      if ( panelTwo.appendRecords() == true )
        description = description + "Append records if table exists: true\n";

      description = description + "Spatial indexes will be created/updated? " + panelTwo.updateSpatialIndex()+"\n";
      // Without spatial indexes the summary adds a warning explaining how to create them later.
      if ( panelTwo.updateSpatialIndex() == false )
      {
        description += "\nWARNING: Spatial indexes will not be created/updated.\n"+
          "To perfom zoom operations on the imported data, the spatial indexes \n"+
          "must be created (go to Spatial Tables tree, select the geometry table node,\n"+
          "and access the menu item for spatial indexes).";
      }        
          
      if ( panelThree.createTheme() == true )
      {
        description += "\n\nPredefined theme: "+panelThree.getThemeName();
        description += "\nSpatial column: "+panelOne.getGeometryColumn();
        description += "\nStyling rule:";
        
        // Gets the style to apply to the theme  
        String stylingRules = getStylingRuleDefinition(); 
        description += "\n"+stylingRules+"\n";        
      }              
      
      this.wsp.setDescription(description);
      stepName = MessagesBundle.getMessage("Summary");
      this.wDialog.setTitle(this.staticTitle + " - " + stepName);
    }
    
  }
    
  /**
   * Creates and returns the welcome wizard page.  
   * If a previous welcome page is specified that is not null, then its
   * skip-next-time setting is used.
   * @return WelcomeWizardPage
   */
  private WelcomeWizardPage createWelcomePage() {
    boolean skip = false;

    // wwp is static, so on entry it still holds the welcome page of an earlier wizard instance, or
    // null on the first run; only its skip flag is reused.
    if (this.wwp != null) {
      skip = this.wwp.isSkipNextTime();
    }

    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(this.resDir +
        WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    // The welcome title joins the updating or importing message with the shapefile label.
    String welcomeTitle = (this.updating ? updatingMessage : importingMessage)  +" "+MessagesBundle.getMessage("Shapefile");
    String welcomeDesc  = MessagesBundle.getMessage("Importshapefile_welcome")  + "\n\n\n" +
        MessagesBundle.getMessage("Pressnext_tocontinue");

    WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
    wp.setSkipNextTime(skip);
    return wp;
  }

  
  /**
   * Creates the import files parameters panels.
   * @return WizardPage    
   */
  private WizardPage createWizardPageOne() {
    ISPanelOne panel = new ISPanelOne(this.dataSource);
    String title = MessagesBundle.getMessage("Geometry_table_parameters");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(this.resDir +
        WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }
 

  /**
   * Creates the Parameter panel -returns a wizard page containing the panel.
   * @return WizardPage
   */
  private WizardPage createWizardPageTwo() {
    ISPanelTwo panel = new ISPanelTwo(this.dataSource);
    String title = MessagesBundle.getMessage("Geometry_table_parameters");
    Image img = null;   
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(this.resDir +
        WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }
  
  
  /**
   * Creates a the predefined theme page
   * @return WizardPage
   */
  private WizardPage createWizardPageThree() {  
    // Theme names are read from the data source once, when the wizard is built, and passed to
    // panel three.
    this.themeNames = Methods.getThemeNames(this.dataSource);    
    ISPanelThree panel = new ISPanelThree(this.styleManager,this.userName,this.themeNames);
    String title = MessagesBundle.getMessage("Predefined_theme_parameters");
    Image img = null;   
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(this.resDir +
        WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }
  
  
  /**
   * Creates and returns a WizardPagePanel (summary page) to be added to the wizard.
   * @return WizardSummaryPage
   */
  private WizardSummaryPage createSummaryPage() {
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(this.resDir +
        WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();
    String description = "";
    return new WizardSummaryPage (description, img);
  }
  
  
  /**
   * Creates and returns the wizard dialog.
   * @return WizardDialog
   */
  private WizardDialog createWizardDialog() {
    // The wizard dialog is parented to the main application window.
    WizardDialog wdlg = new WizardDialog(this,
                                         GlobalContext.getMainApplication());
    return wdlg;
  }
  
  /**
   * Build the styling rules definition for the predefined theme 
   * @return String
   */
  private String getStylingRuleDefinition()
  {
    ISPanelThree panelThree = (ISPanelThree) iwpThree.getContent();
    
    String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
    stylingRules = stylingRules + "<styling_rules>\n";
    // The chosen style name becomes the only rule, e.g. style "S1" gives <features style="S1"/>
    // inside one <rule>.
    stylingRules = stylingRules + "  <rule>\n    <features style=\""+panelThree.getStyleNamePanel().getStyleName()+"\"/>\n  </rule>\n</styling_rules>";
    return stylingRules;
  }
  
  //----------------------------------------------  
  // Internal thread class 
  
  private class WaitImportShapefileThread extends Thread
  {
    
    /**
     * This thread hides the given progress dialog once the import thread has ended, letting the
     * blocked setVisible call in wizardFinished return.
     */
    private ProgressDialog        pgrdlg                = null;
    ImportShapefileThread shapethread = null;
    
    public WaitImportShapefileThread(ImportShapefileThread thread,ProgressDialog dlg)
    {
      this.shapethread = thread;
      this.pgrdlg = dlg;
    }
  
    public void run()
    {
      // With either reference missing the dialog is never hidden by this thread.
      if ( shapethread == null || pgrdlg == null ) return;
      
      pgrdlg.setTitle("Abort Task");
      pgrdlg.setTaskMessage("Stopping import thread...");
      boolean loop = true;      
      while ( loop )
      {
        // The loop keeps checking until the import thread is no longer alive.
        if ( shapethread != null && shapethread.isAlive() ) continue;
        loop = false;
      }
      
      pgrdlg.setVisible(false);
    }    
  }    

}
