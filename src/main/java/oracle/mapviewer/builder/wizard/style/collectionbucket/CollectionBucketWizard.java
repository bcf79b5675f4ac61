/*
 * Defines a collection-bucket style, and optionally a predefined theme that uses it, through a
 * dialog with a welcome page, three input pages, a theme page and a summary page. The constructor
 * builds the pages and shows the dialog. wizardSelectionChanged then carries values forward each
 * time a page is entered: the base column from page one into page two, the column type and bucket
 * items from page two into page three, and on the summary page the XML definition taken from page
 * three's bucket table. wizardFinished writes that stored definition to the data source as an
 * ADVANCED style. If page four asks for a theme and the style write succeeded, it also writes a
 * theme whose styling rules are generated from page one's column and style name.
 */
package oracle.mapviewer.builder.wizard.style.collectionbucket;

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
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelThree;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.BucketStyle;

/**
 * The class registers itself as its own WizardListener, so page changes and the finish event
 * arrive at the methods below.
 */
public class CollectionBucketWizard extends Wizard implements WizardListener
{
  
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Static and rewritten by every constructor run to the page count minus the welcome and summary
   * pages: six pages give 4.
   */
  public static int nbPages = 4;
  // Left images of the wizard pages.
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  /**
   * All five images are looked up with getResource on the Icons class, so the file name is
   * resolved relative to that class's package.
   */
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

  Icons icons = new Icons();
  // Pointer to the individual pages of the wizard.
  WizardPage wizardPage[] = null;
   // Pointer to welcome wizard page.
  private static WelcomeWizardPage wwp = null;
 // Pointers to input wizard pages.
  WizardPage iwpOne = null;
  WizardPage iwpTwo = null;
  WizardPage iwpThree = null;
  WizardPage iwpFour = null;
  /**
   * Its description text is rebuilt every time page index 5 is entered.
   */
  WizardSummaryPage wsp = null;
  private String dataSource = null;
  private String spatialTable = null;
  private String userName = null;
  /**
   * Compared case-insensitively with "Topology Tables" and "Annotation Tables" to choose the
   * geometry column type, the theme panel mode and the styling rule form.
   */
  private String tableType = null;
  
  private StyleManager styManager=null;
  private String[] existingStyles = null;
  private String[] existingThemes = null;
  /**
   * Reset to null on each entry to the summary page and set there only when the bucket table
   * returns data; wizardFinished stores whatever value this field holds.
   */
  private String xmlDefinition = null;
  /**
   * Chooses between the updating and creating wording of the welcome title, and whether the wizard
   * must be finished.
   */
  private boolean updating=false;
  
  private final String staticTitle = MessagesBundle.getMessage(
          "Define_collectionbucket_style");
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  WizardDialog wDialog=null;
  /**
   * Set only in wizardFinished from the result of the style insert; a failed theme insert does not
   * change it.
   */
  boolean successful = false;
 
  private String[] colorStyles = null;
  /**
   * Stays false while pages are added and the dialog is created, so wizardSelectionChanged ignores
   * any events that arrive before wDialog and the pages exist.
   */
  boolean started = false;
  
  /**
   * A null styleNames or themeNames is tolerated: the page factories then fetch the names from the
   * data source.
   */
  public CollectionBucketWizard(String srcName, String user, 
          String baseTable, 
          StyleManager stymgr, 
          String[] styleNames, 
          String[] themeNames,
          String  tabletype,
          String[] colorStyles)
  {
    dataSource = srcName;
    spatialTable = baseTable;
    userName = user;
    styManager = stymgr;
    existingStyles = styleNames;
    existingThemes = themeNames;
    tableType = tabletype;
    this.colorStyles=colorStyles; 

    // Set the preferred size for this wizard.
    setPreferredSize(new Dimension(166, 387));

    // This is a static call on BaseWizard, so the setting is not limited to this instance.
    BaseWizard.setImageWizardPageSupported(false);

    // Load the wizard properties from a properties file bundled with this 
    // application.
    loadWizardProperties(CollectionBucketWizard.class.getResource(
        "/oracle/fmw/common/wizard/resources/properties/" + 
                         "CommonWizardProperties.properties"), 
                         CollectionBucketWizard.class.getResource(
          "/oracle/fmw/common/wizard/resources/images/"));

    setDefaultWizardSize(2);
    setVisitedLinkEnabled(false);
    setAllLinksEnabled(false);
    
    // Register wizard listener.
    addWizardListener(this);
    
    // createWelcomePage reads the previous static wwp before this assignment replaces it, so the
    // skip-next-time choice carries over to later runs of this wizard in the same JVM.
    wwp = createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(), 
                        "style_collectionbucket_wizard");

    
    // Insert wizard page one.
    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    // The cast holds because createWizardPageOne wraps a CBPanelOne; the panel is registered to
    // take part in the validation of its own page.
    CBPanelOne panelOne = (CBPanelOne)iwpOne.getContent();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), 
                        "style_collectionbucket_wizard");
    
    // Insert wizard page Two.
    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getContent();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), 
                        "style_collectionbucket_wizard");

    // Insert wizard page Three.
    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    CBPanelThree panelThree = (CBPanelThree)iwpThree.getContent();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(), 
                        "style_collectionbucket_wizard");
    //insert wizard page Four(predefined theme)
    iwpFour = createWizardPageFour();
    addPage(iwpFour);
    // Page four reuses the theme panel of the ranged-bucket wizard rather than a collection-bucket
    // class.
    RBPanelThree panelFour = (RBPanelThree) iwpFour.getContent();
    iwpFour.addWizardValidateListener(panelFour);
    HelpUtils.setHelpID((JComponent)iwpFour.getContent(), 
                        "style_collectionbucket_wizard");

    // Insert the summary page.
    wsp = createSummaryPage();
    addPage(wsp);
    HelpUtils.setHelpID((JComponent)wsp.getContent(), 
                        "style_collectionbucket_wizard");

    // The array order matches the page indices 0 to 5 that wizardSelectionChanged switches on.
    wizardPage = new WizardPage[]{wwp, iwpOne, iwpTwo, 
                                  iwpThree, iwpFour, wsp};
    nbPages = wizardPage.length - 2;

    wDialog = createWizardDialog();
    
     // Set title and display this wizard.
    wDialog.setTitle(staticTitle);

    // Set before the first page is selected, so that selection already updates the dialog title.
    this.started = true;
    // determine initial page
    if (!wwp.isSkipNextTime())
        // Start the wizard show.
        setCurrentPageIndex(0);
      else
         setCurrentPageIndex(1);

   setMustFinish(!updating);
   
   wDialog.runDialog();
         
  } // end constructor
    
  public boolean isSuccessful() {
      return this.successful;
  }
  
   /**
    * Returns the name in upper case, so the default "V.newcbstyle" comes back as "V.NEWCBSTYLE",
    * the same form that is stored.
    */
   public String getStyleName()
  {
    CBPanelOne p1 = (CBPanelOne) iwpOne.getContent();    
    return p1.getStyleName().toUpperCase();
  }
  
   public CBPanelOne getPanelOne()
  {
    return (CBPanelOne) iwpOne.getContent();    
    
  }
  
  public CBPanelTwo getPanelTwo()
  {
    return (CBPanelTwo) iwpTwo.getContent();    
  }

  public CBPanelThree getPanelThree()
  {
    return (CBPanelThree) iwpThree.getContent();
  }
  
  public RBPanelThree getPanelFour()
  {
    return (RBPanelThree) iwpFour.getContent();
  }

  public String getXMLDefinition()
  {
    return this.xmlDefinition;
  }
  
  public void wizardApplyState(WizardEvent event)
  {
  }

  public void wizardCanceled(WizardEvent event)
  {
  }

  /**
   * The style insert runs first and the theme insert only after it succeeds. If the theme write
   * fails, the style stays stored and only an error dialog is shown.
   */
  public void wizardFinished(WizardEvent event)
  {
    CBPanelOne p1 = (CBPanelOne) iwpOne.getContent();    
    CBPanelTwo p2 = (CBPanelTwo) iwpTwo.getContent();
    CBPanelThree p3 = (CBPanelThree) iwpThree.getContent(); 
    RBPanelThree p4 = (RBPanelThree) iwpFour.getContent(); 

    String styleName = p1.getStyleName().toUpperCase();
    String type = "ADVANCED";
    String description = p1.getDescription();
    // This is the definition built when the summary page was last entered; it is null if the
    // bucket table returned no data.
    String definition = this.xmlDefinition;

    // Store the style definition in the data source.
    successful = Methods.insertStyle(dataSource, styleName, type, 
              description, definition, null);
    if  (successful)
    {
      log.info("Write of " + styleName + " definition was successful.");
      // Create attached theme
      if (p4.createTheme())
      {
          String themeName = p4.getThemeName().toUpperCase();
          String geomColumn = p4.getSpatialColumn();
          String baseTable = p1.getBaseTable().toUpperCase();
          String baseColumn = p1.getBaseColumn();
          
          // The rules refer to the style name written just above, which is why the theme is only
          // attempted after that write succeeded.
          String stylingRules = getStylingRuleDefinition();
          boolean thinsert = Methods.insertTheme(dataSource, themeName, 
            description, baseTable, geomColumn, stylingRules);
          if  (thinsert) {
            log.info("Write of " + themeName + " definition was successful.");
          }
          else {
            log.info("Write of " + themeName + " definition was not successful.");
            // Clears the theme flag on page four so that its state no longer requests the theme
            // that failed to be written.
            p4.setCreateTheme(false);            
            JOptionPane.showMessageDialog(this, 
              ErrorMessagesBundle.getMsg("MAPVIEWER-02052"), 
              MessagesBundle.getMessage("Error_message"),
              JOptionPane.ERROR_MESSAGE);         
          }
      }
    }
    else  {
      // Display message about failed write.
      log.info("Write of " + styleName + " definition was not successful.");
      JOptionPane.showMessageDialog(this, 
              ErrorMessagesBundle.getMsg("MAPVIEWER-02051"), 
              MessagesBundle.getMessage("Error_message"),
              JOptionPane.ERROR_MESSAGE);
     }
  }

/**
 * The page argument is not used; the title is always the static title, " - ", and the step name.
 */
private void setTitle(int page, String step)
{
   wDialog.setTitle(staticTitle+" - "+step);
} 
  
  /**
   * Each page is filled from the earlier pages every time it is entered, going forward or back, so
   * changes made on an earlier page reach the later ones when they are revisited.
   */
  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    if (!this.started) return;
    int pageNo=0;
    try
    {
      // If the event has no page or reading the index fails, pageNo stays 0 and the welcome title
      // is shown.
      pageNo = wEvent.getPage().getIndex(); 
    }  catch (Exception e) {} 
    
    
    String stepName="";
    if (pageNo==0)
    {
      wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Welcome"));
    }
    else if (pageNo == 1) 
    {
      CBPanelOne p1 = (CBPanelOne) iwpOne.getContent();
      stepName = MessagesBundle.getMessage("Collectionbucket_parameters");
      setTitle(pageNo,stepName);
    }
    else if  (pageNo == 2)
    {
      CBPanelOne p1 = (CBPanelOne) iwpOne.getContent();    
      CBPanelTwo p2 = (CBPanelTwo) iwpTwo.getContent();
      // The column chosen on page one is used both as page two's base column and as its base
      // attribute.
      p2.setBaseColumn(p1.getBaseColumn());
      p2.setBaseAttribute(p1.getBaseColumn());
      stepName = MessagesBundle.getMessage("Collectionbucket_values");
      setTitle(pageNo,stepName);
    }
    else if  (pageNo == 3)
    {
      
      CBPanelOne p1 = (CBPanelOne) iwpOne.getContent();    
      CBPanelTwo p2 = (CBPanelTwo) iwpTwo.getContent();
      CBPanelThree p3 = (CBPanelThree) iwpThree.getContent(); 

      // The collection type is set on the table model first, and then the bucket items from page
      // two are handed to page three.
      p3.getTableModel().setCollectionType(p2.getColumnType());
      p3.setBucketItems(p2.getBucketItems());
      stepName = MessagesBundle.getMessage("Collectionbucket_styles");
      setTitle(pageNo,stepName);
    }    
      else if  (pageNo == 4)
    {
      CBPanelThree p3 = (CBPanelThree) iwpThree.getContent(); 
      RBPanelThree p4 = (RBPanelThree)iwpFour.getContent();              
      // Make sure that the last cell's edition is committed
      p3.forceTableEndEditing();   
      stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
      setTitle(pageNo,stepName);
    }
      else if  (pageNo == 5)
    {    
      CBPanelOne p1 = (CBPanelOne) iwpOne.getContent();    
      CBPanelTwo p2 = (CBPanelTwo) iwpTwo.getContent();
      CBPanelThree p3 = (CBPanelThree) iwpThree.getContent(); 
      RBPanelThree p4 = (RBPanelThree)iwpFour.getContent();      
    
      // Builds plain text for the summary page: name, type, description and the XML definition,
      // followed by the theme details when a theme is requested.
      String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";
      styledesc += "\nNAME: " + p1.getStyleName().toUpperCase();
      styledesc += "\nTYPE: ADVANCED";
      styledesc += "\nDESCRIPTION: " + p1.getDescription();
      styledesc += "\nDEFINITION:";
            
      this.xmlDefinition = null;
      
      BucketStyle bs = p3.getTableModel().getBucketData();
      
      if (bs!=null)
      {
        String defaultStyleName = p3.getDefaultStyleName();
        // Null, blank and the literal text "null" in any case all mean no default style. For
        // example "  " or "NULL" becomes null, while "C.RED" is kept as given.
        if ((defaultStyleName==null ) || (defaultStyleName.trim().length()==0) 
          || defaultStyleName.equalsIgnoreCase("null"))
          bs.setDefaultStyleName(null);
        else 
          bs.setDefaultStyleName(defaultStyleName);
        // The same XML is stored for wizardFinished and shown in the summary, so the user sees
        // exactly what will be written.
        xmlDefinition = bs.getDefinition();
        styledesc += "\n" + xmlDefinition;
      }
      
      // Uses the same getStylingRuleDefinition that wizardFinished later uses, so the rules shown
      // here match the ones written.
      if  (p4.createTheme()) {
          styledesc += "\n\nPredefined theme: " + p4.getThemeName();
          styledesc += "\nBase table: " + p1.getBaseTable().toUpperCase();
          styledesc += "\nSpatial column: " + p4.getSpatialColumn();
          styledesc += "\nStyling rule:";
          String stylingRules = getStylingRuleDefinition();
          styledesc = styledesc + "\n" + stylingRules + "\n";
      }
          
      wsp.setDescription(styledesc);  
      stepName = MessagesBundle.getMessage("Summary");
      wDialog.setTitle(staticTitle + " - " + stepName);      
    }
  } // end of method
  
   /**
   * Creates the  WelcomeWizardPage.  
   */
  private WelcomeWizardPage createWelcomePage()
  {
    // Create a new WelcomeWizardPage.
    boolean skip = false;
    // Reads the flag from the welcome page of an earlier run; on the first run wwp is null and
    // skip stays false.
    if  (wwp != null) skip = wwp.isSkipNextTime();
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().
          getResource(WIZARD_LEFT_IMAGE_01));
    
    img = icon.getImage();

    // The title is the creating or updating word, a space, then the localised style label.
    String welcomeTitle = (updating?updatingMessage:creatingMessage)+" "+
            MessagesBundle.getMessage("Collectionbucket_style");
    String welcomeDesc = MessagesBundle.getMessage("Collectionbucket_welcome")+
            "\n\n\n"+MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);    
    wp.setSkipNextTime(skip);

    // Return the wizard page.
    return wp;
  }
  // createWelcomePage()

  
  /**
   * Creates the first input wizard page for this wizard.  
   */
  private WizardPage createWizardPageOne()
  {
    // Create the first styling panel to use in this wizard page.
    if (existingStyles==null)
       existingStyles = Methods.getStyleNames(dataSource);
    // When the caller passed null, the style names are fetched once and cached in existingStyles
    // before the panel is built.
    CBPanelOne panel = new CBPanelOne(dataSource, 
                spatialTable, existingStyles);
    // The default style name that the user starts from on page one.
    panel.setStyleName("V.newcbstyle");
    panel.setBaseTable(spatialTable);
    // Only numeric and character columns of the table are offered as base columns.
    String[] names = Methods.getNumericAndCharColumns(dataSource, 
             spatialTable);
    panel.setBaseColumns(names);   
    String title = MessagesBundle.getMessage("Collectionbucket_style");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().
          getResource(WIZARD_LEFT_IMAGE_02));

    img = icon.getImage();
    // Create a new WizardPage.
   WizardPage iwp = new WizardPage(panel, title);                         
    // Return this wizard page.
    return iwp;                                     
  }
  // createWizardPageOne()


  /**
   * Creates the second input wizard page for this wizard.  
   */
  private WizardPage createWizardPageTwo()
  {
    // Create the second sample panel to use in this wizard page.
    CBPanelTwo panel =  new CBPanelTwo(dataSource, spatialTable, 
                    userName);
    String title = MessagesBundle.getMessage("Collectionbucket_values");
    // Get the left image.
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().
          getResource(WIZARD_LEFT_IMAGE_03));

    img = icon.getImage();
    // Create a new WizardPage.
    WizardPage iwp = new WizardPage(panel, title);                                    
    // Return this wizard page.
    return iwp;                                     
  }
  // createWizardPageTwo()

  /**
   * Creates the wizard page for this wizard.  
   */
  private WizardPage createWizardPageThree()
  {
    // The style manager and user name are passed both to the constructor and through
    // setStyleEditorParameters.
    CBPanelThree panel = new CBPanelThree(dataSource, styManager, userName, colorStyles);
    panel.setStyleEditorParameters(styManager, userName);
    
    String title = MessagesBundle.getMessage("Collectionbucket_styles");

    // Get the left image.
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().
          getResource(WIZARD_LEFT_IMAGE_04));

    img = icon.getImage();
    // Create a new WizardPage.
    WizardPage iwp = new WizardPage(panel, title);
    // Return this wizard page.
    return iwp;                                     
  }
  // createWizardPageThree()

  /**
   * Creates the wizard page for this wizard.  
   */
  
  private WizardPage createWizardPageFour()
  {
    // Theme names are fetched from the data source only when the caller passed none, then cached
    // in the field.
    if (existingThemes == null)
       existingThemes = Methods.getThemeNames(dataSource);
    // A one-element type filter: topology and annotation tables use fixed geometry type names.
    // Other tables default to the standard geometry type, which switches to "BLOB" when the
    // connection's database product name does not contain the vendor string checked below.
    String[] attrType = new String[1];
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables")) {
        attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
    }
    else if (tableType != null && tableType.equalsIgnoreCase("Annotation Tables")) {
        attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
    }
    else {
        attrType[0] = "MDSYS.SDO_GEOMETRY";
        
        Connection conn = null;
        try
        {
            // A data source that is not database-backed, or any failure while reading the
            // metadata, lands in the empty catch and keeps the default geometry type.
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();            
            if (conn.getMetaData().
                         getDatabaseProductName().toUpperCase().indexOf("ORACLE") == -1)
               attrType[0] = "BLOB";
              
        }  catch (Exception e)
           {} 
        finally
        {
          // The connection is closed in finally, whether or not the product check succeeded.
          if (conn != null) 
          {
            try 
            {
              conn.close();
            } catch (Exception e) {}
          }
        }
    }
    // Only columns whose type matches attrType are offered as spatial columns on the theme page.
    String[] geomColumns = Methods.getAttributeNames(dataSource,
           spatialTable, attrType);
                
    RBPanelThree panel = new RBPanelThree(styManager, userName, 
      existingThemes, geomColumns);
    // Topology tables also put the panel in topology mode and load the table's topology model
    // names, which getStylingRuleDefinition later reads back.
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables")) {
        panel.isTopologyData();
        String[] toponames = Methods.getTopologyModelNames(dataSource,
           spatialTable);
        panel.setTopologyNames(toponames);
    }
    else panel.isGeometryData();
  

    
    String title = MessagesBundle.getMessage("Predefined_theme_parameters");

    // Get the left image.
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().
          getResource(WIZARD_LEFT_IMAGE_04));

    img = icon.getImage();
    // Create a new WizardPage.
    WizardPage iwp = new WizardPage(panel, title);        
    
    // Return this wizard page.
    return iwp;                                     
  }
  // createWizardPageFour()

 /**
   * Creates the summary wizard page for this wizard.  
   */
  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().
          getResource(WIZARD_LEFT_IMAGE_05));

    img = icon.getImage();
    
    String description = "";
    // The summary starts empty; wizardSelectionChanged fills it when page 5 is entered.
    return new WizardSummaryPage(description, img);
  }
  // createSummaryPage()

/**
 * Creates the wizard dialog for this wizard.
 */
  private WizardDialog createWizardDialog()
  {
    // The dialog is parented to the main application window taken from GlobalContext.
    WizardDialog wdlg = new WizardDialog(this,
            GlobalContext.getMainApplication());
    return wdlg;
  }
  
  /**
   * Builds an XML document with one rule that maps page one's base column to the upper-cased style
   * name. Topology tables add theme_type="topology" and the topology name chosen on page four. For
   * example, column POP and style V.NEWCBSTYLE give a rule element with column="POP" that holds a
   * features element with style="V.NEWCBSTYLE".
   */
  private String getStylingRuleDefinition() {
      
      CBPanelOne p1 = (CBPanelOne) iwpOne.getContent();
      RBPanelThree p3 = (RBPanelThree)iwpFour.getContent();    
      String stylingRules;
      stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
      if (tableType != null && tableType.equalsIgnoreCase("Topology Tables")) {
          stylingRules += "<styling_rules theme_type=\"topology\" topology_name=\"" +
            p3.getTopologyName() + "\">\n";
      }
      else stylingRules += "<styling_rules>\n";
      stylingRules += "  <rule column=\""+p1.getBaseColumn()+"\">\n" + 
            "    <features style=\""+p1.getStyleName().toUpperCase()+"\"/>\n" +
            "  </rule>\n</styling_rules>";
      return stylingRules;
  }
    
}
