/*
 * Runs a seven-page Swing wizard that collects settings for a map web page, fills an HTML template
 * chosen on the first content page with them, and writes the result to a file. The constructor
 * builds a welcome page, five panel pages and a summary page, registers each panel as its page's
 * validator and opens the dialog. As pages are entered, wizardSelectionChanged moves data between
 * panels: index 2 loads the map cache definition for the chosen tile layer and keeps the template,
 * and index 5 seeds the centre, SRID and zoom from that definition. buildWebPage picks the classic
 * or HTML5 builder; both cut the template at fixed text markers. The summary page shows the
 * result, and finishing writes it to disk.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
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

/**
 * The wizard registers itself as its own listener in the constructor, so page changes and the
 * finish event come back to this class.
 */
public class ApplicationBuilderWizard extends Wizard implements WizardListener
{

   private static final Logger log = LogFactory.getLogger (LogFactory.LoggerEnum.MAPBUILDER);

   /**
    * Starts at 5 and is reset in every constructor to the page count minus the welcome and summary
    * pages (7 - 2 = 5), so it counts only the content pages.
    */
   public static int nbPages = 5;

   /**
    * All six names point to the same image, loaded from the package of the Icons class with resDir
    * ("") as prefix.
    */
   private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
   private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
   private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
   private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
   private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
   private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";

   Icons icons = new Icons ();
   private String resDir = "";

   WizardPage[] wizardPage = null;

   /**
    * Static, so it outlives one wizard: createWelcomePage reads the previous instance's skip flag
    * before replacing it, which carries the "skip next time" choice across wizards in the same
    * JVM.
    */
   private static WelcomeWizardPage wwp = null;
   WizardPage iwpOne = null;
   WizardPage iwpTwo = null;
   WizardPage iwpThree = null;
   WizardPage iwpFour = null;
   WizardPage iwpFive = null;
   WizardSummaryPage wsp = null;

   /**
    * Data source name used to list map caches for page one and to fetch the chosen cache's XML
    * definition.
    */
   private String dataSource = null;
   private String userName = null;
   /**
    * Cache definition XML for the tile layer picked on page one. It is null until page index 2 is
    * entered, and setPanelFiveCoords and getZoomLevels then fall back to doing nothing or
    * returning 10.
    */
   private String xmlDefinition = null;
   /**
    * When the caller passes null, createWizardPageOne fills this from the data source.
    */
   private String[] existingCaches = null;
   private String[] existingThemes = null;

   StyleManager styManager = null;

   /**
    * Only read in the shown code. With its initial false, the welcome title uses the "Creating"
    * text and setMustFinish(true) is applied.
    */
   private boolean updating = false;
   private final String staticTitle = MessagesBundle.getMessage("Application_builder") ;
   private final String updatingMessage = MessagesBundle.getMessage("Updating") ;
   private final String creatingMessage = MessagesBundle.getMessage("Creating") ;

   WizardDialog wDialog = null;
   boolean successful = false;
   /**
    * Empty until page index 2 is entered. Both builders slice this string, so buildWebPage only
    * gives useful output after that page has been shown.
    */
   private String templateHTML = "";
   /**
    * Stops setPanelFiveCoords from running again when page five is revisited, so values the user
    * edits there are kept.
    */
   private boolean fiveFirst = true;
   /**
    * Stays false until all pages and the dialog exist, so wizardSelectionChanged ignores any
    * selection event that arrives before the panels and wDialog are ready.
    */
   private boolean started = false;

   /**
    * Builds every page and opens the dialog as its last step. Page order here fixes the indexes 0
    * to 6 that wizardSelectionChanged switches on.
    */
   public ApplicationBuilderWizard(String srcName, String user, String[] cacheNames, String[] themes, 
                                   StyleManager stymgr)
   {
      dataSource = srcName;
      styManager = stymgr;
      userName = user;
      existingCaches = cacheNames;      
      existingThemes = themes;
      // Preferred size of 166 x 387 pixels for the wizard component.
      setPreferredSize (new Dimension (166, 387));      
      BaseWizard.setImageWizardPageSupported (false);
   
      // Both resources are absolute classpath paths. If either is absent, getResource returns null
      // for it.
      loadWizardProperties (ApplicationBuilderWizard.class.getResource ("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                            ApplicationBuilderWizard.class.getResource ("/oracle/fmw/common/wizard/resources/images/"));
      setDefaultWizardSize (2);

      //  remove links to the right pane
      setVisitedLinkEnabled (false);
      setAllLinksEnabled (false);

      // add  wizard listener
      addWizardListener (this);
   
      wwp = createWelcomePage ();
      addPage (wwp);
      HelpUtils.setHelpID((JComponent)wwp.getContent(), "appbuilder_wizard"); 

      iwpOne = createWizardPageOne ();
      addPage (iwpOne);
      // The content cast to ABPanelOne is the panel passed to the page in createWizardPageOne.
      // Registering it as the page's validate listener lets the panel receive that page's
      // validation events. Pages two to five repeat this pattern.
      ABPanelOne panelOne = (ABPanelOne)iwpOne.getContent();
      iwpOne.addWizardValidateListener(panelOne);
      HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "appbuilder_wizard"); 

      iwpTwo = createWizardPageTwo ();
      addPage (iwpTwo);
      ABPanelTwo panelTwo = (ABPanelTwo)iwpTwo.getContent();
      iwpTwo.addWizardValidateListener(panelTwo);
      HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "appbuilder_wizard"); 
	  
      iwpThree = createWizardPageThree ();
      addPage (iwpThree);
      ABPanelThree panelThree = (ABPanelThree)iwpThree.getContent();
      iwpThree.addWizardValidateListener(panelThree);
      HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "appbuilder_wizard"); 
      
      iwpFour = createWizardPageFour ();
      addPage (iwpFour);
      ABPanelFour panelFour = (ABPanelFour)iwpFour.getContent();
      iwpFour.addWizardValidateListener(panelFour);
      HelpUtils.setHelpID((JComponent)iwpFour.getContent(), "appbuilder_wizard"); 

      iwpFive = createWizardPageFive ();
      addPage (iwpFive);
      ABPanelFive panelFive = (ABPanelFive)iwpFive.getContent();
      iwpFive.addWizardValidateListener(panelFive);
      HelpUtils.setHelpID((JComponent)iwpFive.getContent(), "appbuilder_wizard"); 

      wsp = createSummaryPage ();
      addPage (wsp);
      HelpUtils.setHelpID((JComponent)wsp.getContent(), "appbuilder_wizard"); 

      // Order matches the add order, so wizardPage[i] is the page with index i.
      wizardPage = new WizardPage[] {wwp, iwpOne, iwpTwo, iwpThree, iwpFour, iwpFive, wsp};

      // 7 pages - 2 = 5, recomputed here so the static value matches the pages actually built.
      nbPages = wizardPage.length - 2;
           
      //  create a wizard dialog
      wDialog = createWizardDialog ();
      wDialog.setTitle (staticTitle);

      // Set before setCurrentPageIndex so the selection event for the first shown page is handled
      // and sets the dialog title.
      started = true;
      // When the welcome page carries the skip flag (inherited through the static wwp), the wizard
      // opens on page one, index 1.
      if(!wwp.isSkipNextTime())
      {
        // Set the first page to be shown initially.
        setCurrentPageIndex(0);
      }
      else
        setCurrentPageIndex(1);

      // finishing is required unless updating
      setMustFinish(!updating);
      // Showing the dialog is the last step. Every page and panel must exist before it runs
      // because the listener callbacks read them.
      wDialog.runDialog();
   }

   /**
    * True only after wizardFinished has written a non-empty page to the file. It stays false on
    * cancel, on a write failure or when the page is empty.
    */
   public boolean isSuccessful()
   {
      return successful;
   }

   public void wizardApplyState(WizardEvent event) { }

   public void wizardCanceled(WizardEvent event) { }

   /**
    * Called when the user finishes. It copies the server and data source back into GlobalContext
    * first, so they are stored even if the write below fails. It then builds the page and writes
    * it to the file named on page five.
    */
   public void wizardFinished(WizardEvent event)
   {
      ABPanelOne panelOne = (ABPanelOne)iwpOne.getContent();
      ABPanelFive panelFive = (ABPanelFive)iwpFive.getContent();

      // set MapViewer Server and Datasource from page five
      GlobalContext.setMapViewerServer(panelFive.getMapViewerServer()); 
      GlobalContext.setMapViewerDataSource(panelFive.getMapViewerDataSource());
      
      String filename = panelFive.getFileToSave();
      String page = buildWebPage();
      // A null or empty result skips the write and shows an error, and successful stays false.
      if(page != null && page.length() > 0)
      {
         File tempFile = null;
         FileWriter fwriter = null;
         try
         {
            tempFile = new File(filename);
            fwriter = new FileWriter(tempFile);
            fwriter.write(page);
            fwriter.close();
         }
         catch(IOException ex)
         {
            // On any write or open failure the message is logged, an error dialog is shown, and
            // the method returns before successful is set.
            log.severe(ex.getMessage());
            JOptionPane.showMessageDialog(this, ErrorMessagesBundle.
                  getMsg("MAPVIEWER-02105"), 
                  MessagesBundle.getMessage("Error_message"), 
                  JOptionPane.ERROR_MESSAGE);
            return;
         }
         log.info("HTML file ("+filename+") "+" write was successful.");
         // Reached only after write and close both completed without an IOException.
         successful = true;
      }
      else
      {
         JOptionPane.showMessageDialog(this, "Unable to generate html page.", 
                   MessagesBundle.getMessage("Error_message"), 
                   JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Resolves a name against this class through Class.getResource. A leading "/" means the
    * classpath root, and the result is null when nothing is found.
    */
   private static URL getFile(String name)
   {
       URL url = ApplicationBuilderWizard.class.getResource(name);
       return url;
   }

   /**
    * Sets the dialog title to the fixed title, " - ", and the step name. Only step is used to
    * build the title.
    */
   private void setTitle(int page, String step)
   {
      wDialog.setTitle (staticTitle+ " - " + step) ;
   }

   /**
    * Sets the dialog title for the page being entered and, for some pages, prepares panels from
    * earlier choices. Index 2 needs page one's tile layer and API, index 5 needs the definition
    * loaded at index 2, and index 6 needs every panel.
    */
   public void wizardSelectionChanged (WizardEvent wEvent)
   {
      if(!started)
        return;

      int pageNo = 0;
      // If the event has no page or the lookup throws, pageNo stays 0 and the welcome title is
      // shown.
      try { pageNo = wEvent.getPage().getIndex (); }
      catch(Exception ex) { }
      String stepName = "";
   
      if(pageNo == 0)
        wDialog.setTitle (staticTitle+ " - " + MessagesBundle.getMessage("Welcome"));
      else if(pageNo == 1)
      {
        stepName = MessagesBundle.getMessage("Web_page_parameters");
        setTitle(pageNo, stepName);
      }
      else if(pageNo == 2)
      {
        ABPanelOne panelOne = (ABPanelOne)iwpOne.getContent();
        ABPanelTwo panelTwo = (ABPanelTwo)iwpTwo.getContent();
        ABPanelThree panelThree = (ABPanelThree)iwpThree.getContent();
        // Fetches the cache definition for the tile layer now chosen on page one. It runs on every
        // entry to index 2, so going back and changing the layer refreshes it.
        xmlDefinition = Methods.getMapCacheDefinition(dataSource, panelOne.getTileLayer());
        // Must follow the line above, because getZoomLevels parses xmlDefinition. Example: a
        // definition with levels="19" gives panel three 19 levels, and no definition gives 10.
        panelThree.setZoomLevels(getZoomLevels());
        // The template is taken when page index 2 is entered. Both page builders read this copy,
        // not the panel.
        templateHTML = panelOne.getTemplateHTML();
        // The API name is matched exactly against "HTML5". Any other value sets up the classic
        // (non-HTML5) mode on panel two, and panel three gets the same choice at index 3.
        if(panelOne.getAPI().equals("HTML5"))
          panelTwo.forHtml5(true);
        else
          panelTwo.forHtml5(false);
        stepName = MessagesBundle.getMessage("Map_controls");
        setTitle(pageNo, stepName);
      }
      else if(pageNo == 3)
      {
        ABPanelOne panelOne = (ABPanelOne)iwpOne.getContent();
        ABPanelThree panelThree = (ABPanelThree)iwpThree.getContent();
        if(panelOne.getAPI().equals("HTML5"))
          panelThree.forHtml5(true);
        else
          panelThree.forHtml5(false);
        stepName = MessagesBundle.getMessage("Select_foi_themes");
        setTitle(pageNo, stepName);
      }
      else if(pageNo == 4)
      {
        stepName = MessagesBundle.getMessage("Select_styles_for_legend");
        setTitle(pageNo, stepName);
      }
      else if(pageNo == 5)
      {
        // initialize the coordinates only the first time page five is shown
        if(fiveFirst)
          setPanelFiveCoords();
        fiveFirst = false;
        stepName = "Additional Application Parameters";
        setTitle(pageNo, stepName);
      }
      else if(pageNo == 6)
      {
        ABPanelOne panelOne = (ABPanelOne)iwpOne.getContent();
        wDialog.setTitle (staticTitle+ " - Summary") ;
        // Builds the full page from the current panel values and shows it as the summary
        // description, so the summary previews exactly what wizardFinished will write.
        String html = buildWebPage();
        wsp.setDescription(html);
        stepName = MessagesBundle.getMessage("Summary");
        wDialog.setTitle (staticTitle+ " - " + stepName) ;
      }
   }

   /**
    * The title and description come from the message bundle. The skip flag is copied from the
    * previous static welcome page when there is one, so a new page keeps the user's earlier
    * choice.
    */
   private WelcomeWizardPage createWelcomePage ()
   { 
      boolean skip = false;
      if (wwp != null)
        skip = wwp.isSkipNextTime();

      Image img = null;

      ImageIcon icon = new ImageIcon (icons.getClass ().getResource(resDir + WIZARD_LEFT_IMAGE_01) );
      img = icon.getImage ();
            
      String welcomeTitle = (updating ? updatingMessage : creatingMessage) + " " + 
                            MessagesBundle.getMessage("Oracle_maps_application") ;

      String welcomeDesc = MessagesBundle.getMessage("Applicationbuilder_welcome") + "\n\n\n" + 
                           MessagesBundle.getMessage("Pressnext_tocontinue");

      WelcomeWizardPage wp = new WelcomeWizardPage (welcomeTitle, welcomeDesc);
      wp.setSkipNextTime (skip);
      

      return wp;
   }

   private WizardPage createWizardPageOne ()
   {
      // if necessary, get list of map caches as strings
      if(existingCaches == null)
        existingCaches = Methods.getMapCacheNames(dataSource);

      ABPanelOne panel = new ABPanelOne(existingCaches);

      String title = MessagesBundle.getMessage("Web_page_parameters");

      Image img = null;

      ImageIcon icon = new ImageIcon (icons.getClass ().getResource(resDir + WIZARD_LEFT_IMAGE_02) );
      img = icon.getImage ();

      WizardPage iwp = new WizardPage (panel, title);
      return iwp;
   }

   private WizardPage createWizardPageTwo()
   {
      // Page two shares the style manager and user name with page four.
      ABPanelTwo panel = new ABPanelTwo(styManager, userName);

       String title = MessagesBundle.getMessage("Map_controls");

       Image img = null;

       ImageIcon icon = new ImageIcon (icons.getClass ().getResource(resDir + WIZARD_LEFT_IMAGE_03) );
       img = icon.getImage ();

       WizardPage iwp = new WizardPage (panel, title);
       return iwp;
   }

   private WizardPage createWizardPageThree()
   {
      // The theme list passed by the caller goes to panel three unchanged. It may be null.
      ABPanelThree panel = new ABPanelThree(existingThemes);
      
      String title = MessagesBundle.getMessage("Select_foi_themes");

	  Image img = null;

      ImageIcon icon = new ImageIcon (icons.getClass ().getResource(resDir + WIZARD_LEFT_IMAGE_04) );
      img = icon.getImage ();

      WizardPage iwp = new WizardPage (panel, title);
      return iwp;
   }

   
   private WizardPage createWizardPageFour()
   {
      ABPanelFour panel = new ABPanelFour(styManager, userName);

      String title = MessagesBundle.getMessage("Select_styles_for_legend");
         
      Image img = null;

      ImageIcon icon = new ImageIcon (icons.getClass ().getResource(resDir + WIZARD_LEFT_IMAGE_05) );
      img = icon.getImage ();

      WizardPage iwp = new WizardPage (panel, title);
      return iwp;
   }
   
   /**
    * Page five gets a reference back to this wizard. Its server and data source fields start from
    * GlobalContext, and wizardFinished writes them back there.
    */
   private WizardPage createWizardPageFive()
   {
      ABPanelFive panel = new ABPanelFive();
      panel.setWizard(this);
      panel.setMapViewerServer(GlobalContext.getMapViewerServer());
      panel.setMapViewerDataSource(GlobalContext.getMapViewerDataSource());
      String title = MessagesBundle.getMessage("Additional_application_parameters");
         
      Image img = null;

      ImageIcon icon = new ImageIcon (icons.getClass ().getResource(resDir + WIZARD_LEFT_IMAGE_06) );
      img = icon.getImage ();

      WizardPage iwp = new WizardPage (panel, title);
      return iwp;
   }

   /**
    * The summary description starts empty. wizardSelectionChanged fills it with the generated HTML
    * when index 6 is entered.
    */
   private WizardSummaryPage createSummaryPage()
   {
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
      img = icon.getImage();
      String description = "";
      return new WizardSummaryPage(description, img);
   }

   /**
    * The dialog's parent is the main application from GlobalContext.
    */
   private WizardDialog createWizardDialog()
   {
      WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
      return wdlg;
   }

   /**
    * Chooses the builder by page one's API. Exactly "HTML5" gives buildHTML5page, and any other
    * value gives buildHTMLpage.
    */
   public String buildWebPage()
   {
      ABPanelOne panelOne = (ABPanelOne)iwpOne.getContent();
      if(panelOne.getAPI().equals("HTML5"))
        return buildHTML5page();
      else
        return buildHTMLpage();
   }

   public String buildHTMLpage()
   {
      ABPanelOne panelOne = (ABPanelOne)iwpOne.getContent();
      ABPanelTwo panelTwo = (ABPanelTwo)iwpTwo.getContent();
      ABPanelThree panelThree = (ABPanelThree)iwpThree.getContent();
      ABPanelFour panelFour = (ABPanelFour)iwpFour.getContent();
      ABPanelFive panelFive = (ABPanelFive)iwpFive.getContent();
      
      String pageTitle = panelOne.getPageTitle();
      String pageHeader = panelOne.getPageHeader();
      String tileLayer = panelOne.getTileLayer();
      int mapHeight = panelOne.getMapHeight();
      String naviLocation = panelTwo.getNavigationPanelLocation();
      boolean overMap = panelTwo.isOverviewMapSelected();
      boolean scaleBar = panelTwo.isScaleBarSelected();
      
      boolean copyrNote = panelTwo.isCopyrightNoteSelected();
      String copyright = panelTwo.getCopyrightNote();
      String mtLineStyle = panelTwo.getMeasureToolLineStyle();
      String[] foiThemes = panelThree.getFOIthemes();
      
      int legendItems = panelFour.getTableModel().getRowCount();
      String server = panelFive.getMapViewerServer();
      String datasource = panelFive.getMapViewerDataSource();
      double cx = panelFive.getCenterX();
      double cy = panelFive.getCenterY();
      int zoomLevel = panelFive.getZoomLevel();
      int srid = panelFive.getSrid();
      
      // get template to place everything in
      int index = templateHTML.indexOf("('#navipanel_position#');");
      // Placeholders are replaced only in the text taken so far. Blocks appended later get their
      // own replace calls where needed.
      String html = templateHTML.substring(0, index+25);
      html = html.replace("#app_title#", pageTitle);
      html = html.replace("#oraclemaps_api#", 
                          (server + "/fsmc/jslib/oraclemaps.js"));
      html = html.replace("#mapviewer_server#", server);
      html = html.replace("#center_x#", String.valueOf(cx));
      html = html.replace("#center_y#", String.valueOf(cy));
      html = html.replace("#zoom_level#", String.valueOf(zoomLevel));
      // A SRID of zero or less falls back to the fixed default 8307.
      if(srid <= 0)
        srid = 8307;
      html = html.replace("#srid#", String.valueOf(srid));
      html = html.replace("#mapviewer_dsrc#", datasource);
      html = html.replace("#tile_layer#", tileLayer);
      html = html.replace("#navipanel_position#", naviLocation);
      
      // add FOI themes 
      int indexend = templateHTML.indexOf("addThemeBasedFOI();");
      
      if(foiThemes != null && foiThemes.length > 0)
      {
        // The FOI block runs from one character past the header marker (index+26) to the end of
        // "addThemeBasedFOI();".
        html = html+"\n"+templateHTML.substring(index+26, indexend+19)+"\n";
      }
      
      // add copyright note 
      if(copyrNote)
      {
         index = indexend+20;
         indexend = templateHTML.indexOf("(md1);");
         html = html+"    "+templateHTML.substring(index, indexend+6)+"\n";
         html = html.replace("#copyright_text#", copyright);
      }
      
      // add scale bar and/or over map
      if(scaleBar)
      {
        index = templateHTML.indexOf("(md1);");
        indexend = templateHTML.indexOf("(scaleBar);");
        // Scale bar block: one character past "(md1);" (index+7) through "(scaleBar);" (11
        // characters).
        html = html+"    "+templateHTML.substring(index+7, indexend+11)+"\n";
      }
      if(overMap)
      {
        index = templateHTML.indexOf("(scaleBar);");
        indexend = templateHTML.indexOf("(ovcontainer);");
        html = html+"    "+templateHTML.substring(index+12, indexend+14)+"\n";
        // The overview block is appended after the first server replacement, so its own
        // #mapviewer_server# placeholders are filled here.
        html = html.replace("#mapviewer_server#", server);
      }
      
      // add map click functions
      index = templateHTML.indexOf("(ovcontainer);");
      indexend = templateHTML.indexOf("distanceTool.setRenderingStyle", index);
      indexend = templateHTML.indexOf("}", indexend);
      html = html+"    "+templateHTML.substring(index+15, indexend+1)+"\n";
      
      // add theme foi visibilities
      if(foiThemes != null && foiThemes.length > 0)
      {
        // The per-theme template runs from "var themebasedfoi" through
        // "(themebasedfoi#theme_number#);" (30 characters). The text between the click functions
        // and it is copied once.
        int foithstart = templateHTML.indexOf("var themebasedfoi");
        html = html+templateHTML.substring(indexend+2, foithstart);
        int foithend = templateHTML.indexOf("(themebasedfoi#theme_number#);");
        String foitmp = templateHTML.substring(foithstart, foithend+30);
        // Each theme gets a numbered copy of the declaration, then optional zoom setters read from
        // panel three's table row (column 1 min visible, 2 max visible, 3 min clickable, 4 max
        // whole image).
        int maxZoomLevels = getZoomLevels();
        for(int i=1;i <= foiThemes.length;i++)
        {
           if (i > 1)
             html = html + "\n    ";
           String tmp = foitmp;
           tmp = tmp.replaceAll("#theme_number#", String.valueOf(i));
           tmp = tmp.replace("#mapviewer_dsrc#", datasource);
           tmp = tmp.replace("#theme_name#", foiThemes[i - 1]);
           html = html + tmp;
           Integer minvisLevel = (Integer)panelThree.getTableModel().
                                                     getValueAt(i-1,1);
           // Emitted only for 0 < level < maxZoomLevels. With 10 levels, a minimum of 3 gives
           // setMinVisibleZoomLevel(3), while 0 or 10 emits nothing.
           if(minvisLevel != null && minvisLevel > 0 && minvisLevel < maxZoomLevels)
             html = html + "\n    themebasedfoi"+i+".setMinVisibleZoomLevel("+
                          (int)minvisLevel+");";
           Integer maxvisLevel = (Integer)panelThree.getTableModel().
                                                     getValueAt(i-1,2);
           // Emitted only for 0 <= level < maxZoomLevels - 1, so the top level is skipped. With 10
           // levels, 8 is written and 9 is not.
           if(maxvisLevel != null && maxvisLevel < (maxZoomLevels-1) && maxvisLevel > -1)
             html = html + "\n    themebasedfoi"+i+".setMaxVisibleZoomLevel("+
                          (int)maxvisLevel+");";
           Integer minclickLevel = (Integer)panelThree.getTableModel().
                                                     getValueAt(i-1,3);
           // Same range as the minimum visible level: 0 < level < maxZoomLevels.
           if(minclickLevel != null && minclickLevel > 0 && minclickLevel < maxZoomLevels)
             html = html + "\n    themebasedfoi"+i+".setMinClickableZoomLevel("+
                          (int)minclickLevel+");";
           Integer maximgLevel = (Integer)panelThree.getTableModel().
                                                     getValueAt(i-1,4);
           // Accepted for 0 <= level < maxZoomLevels. With 10 levels, 0 to 9 are written.
           if(maximgLevel != null && maximgLevel > -1 && maximgLevel < maxZoomLevels)
             html = html + "\n    themebasedfoi"+i+".setMaxWholeImageLevel("+
                          (int)maximgLevel+");";
        }
        // Closes the function that the template's per-theme block sits in. The copied text resumes
        // after the first "}" following that block.
        html = html+"\n   }\n";
        int foivisstart = templateHTML.indexOf("}", foithstart)+1;
        int foivisend = templateHTML.indexOf("</script>", foivisstart);
        html = html+"   "+templateHTML.substring(foivisstart, foivisend);
      }
      // When themes exist, this </script> is the one the visibility copy stopped at, so it is not
      // copied twice. Without themes, the text between the click functions and </script> is
      // dropped. The copy stops just after the next "<tr>".
      index = templateHTML.indexOf("</script>", indexend);
      indexend = templateHTML.indexOf("<tr>", index);
      html = html+templateHTML.substring(index, indexend+4)+"\n";
      html = html.replace("#page_header#", pageHeader);
      
      // set the map height 
      html = html.replace("#map_height#", String.valueOf(mapHeight));
      
      // if there are foi themes or legend items
      if((foiThemes != null && foiThemes.length != 0) || legendItems >= 1)
      {
        index = templateHTML.indexOf("<td width=\"20%\">");
        indexend = templateHTML.indexOf("<form>", index);
        html = html+"    "+templateHTML.substring(index, indexend+6);
        
        // if there are foi themes, add checkboxes for them
        if(foiThemes != null && foiThemes.length > 0)
        {
          // Copies the form text up to and including the first "<br/>", then repeats the checkbox
          // template from "<INPUT TYPE=" through "#theme_label#" (13 characters) once per theme,
          // numbered from 1.
          index = templateHTML.indexOf("<br/>", indexend);
          html = html+templateHTML.substring(indexend+6,index+5)+"\n";
          int cbxstart = templateHTML.indexOf("<INPUT TYPE=", index);
          int cbxend = templateHTML.indexOf("#theme_label#", cbxstart);
          String cbxtmp = templateHTML.substring(cbxstart, cbxend+13);
          for(int i=1;i <= foiThemes.length;i++)
          {
           if(i > 1)
              html = html+"\n";
           String tmp = cbxtmp;
           tmp = tmp.replaceAll("#theme_number#", String.valueOf(i));
           tmp = tmp.replace("#theme_label#", foiThemes[i-1]);
           html = html+"      "+tmp;
          }
          if(legendItems > 0)
            html = html+"\n      <br/>\n      <br/>";
        }
        
        // add style legend table
        if(legendItems > 0)
        {
          // The legend table is found by searching from "</head>", past the first "<INPUT TYPE="
          // (the checkbox template), to "<font face=" and through "border=1>". Its first
          // "<tr>...</tr>" row then serves as the row template.
          index = templateHTML.indexOf("</head>");
          index = templateHTML.indexOf("<INPUT TYPE=", index);
          index = templateHTML.indexOf("<font face=", index);
          indexend = templateHTML.indexOf("border=1>", index);
          html = html+"\n      "+templateHTML.substring(index, indexend+9);
          index = templateHTML.indexOf("<tr>", indexend);
          indexend = templateHTML.indexOf("</tr>", index);
          String lgtmp = templateHTML.substring(index, indexend+5);
          LegendTableModel ltm = panelFour.getTableModel();
          for(int i=0;i < legendItems;i++)
          {
            String style = (String)ltm.getValueAt(i,0);
            String label = (String)ltm.getValueAt(i,1);
            Integer width = (Integer)ltm.getValueAt(i,2);
            Integer height = (Integer)ltm.getValueAt(i,3);
            String tmp = lgtmp;
            // Columns 0 to 3 of the legend table give style, label, width and height. Example:
            // style "S1", width 20, height 10 and data source "ds1" give server +
            // "/omserver?sty=S1&w=20&h=10&ds=ds1".
            String lg_http = server+"/omserver?sty="+style+"&w="+((int)width)+
                             "&h="+((int)height)+"&ds="+datasource;
            // Every space in the whole URL, including the server and data source, becomes "+".
            lg_http = lg_http.replaceAll(" ", "+");
            tmp = tmp.replace("#legend_http#", lg_http);
            tmp = tmp.replace("#legend_label#", label);
            html = html+"\n           "+tmp;
          }
          // The search starts after the row template, so it finds that table's "</table>" (8
          // characters), and everything from "</form>" to the end of the template follows.
          indexend = templateHTML.indexOf("</table>", indexend);
          html = html+"\n         "+templateHTML.substring(indexend, indexend+8);
        }
        index = templateHTML.indexOf("</form>", indexend);
        html = html+"\n     "+templateHTML.substring(index, 
                                                templateHTML.length());
      }
      else
      {
        index = templateHTML.indexOf("<td width=\"80%\">");
        html = html+"     "+templateHTML.substring(index, templateHTML.length());
        // This replaces every "80%" in the text built so far, not only the cell width, so the map
        // cell widens to 100% when there is no side column.
        html = html.replace("80%", "100%");
      }
      
      // determine toolbar offset 
      float tbaroffx = (float)0.04;
      // The toolbar x offset is 0.04 by default and 0.90 when the navigation panel is on the west
      // side (case-insensitive).
      if(naviLocation.equalsIgnoreCase("WEST"))
          tbaroffx = (float)0.90;
      html = html.replace("#tbar_offx#", String.valueOf(tbaroffx));
      
      // determine measure tool line style
      html = html.replace("#redline_line#", datasource+"."+mtLineStyle);
      
      return html;
   }
   
   /**
    * Follows the same block-slicing plan as buildHTMLpage with HTML5 markers. It adds no toolbar
    * offset or measure-line substitution, and it joins min and max visibility into one range call.
    */
   public String buildHTML5page()
   {
      ABPanelOne panelOne = (ABPanelOne)iwpOne.getContent();
      ABPanelTwo panelTwo = (ABPanelTwo)iwpTwo.getContent();
      ABPanelThree panelThree = (ABPanelThree)iwpThree.getContent();
      ABPanelFour panelFour = (ABPanelFour)iwpFour.getContent();
      ABPanelFive panelFive = (ABPanelFive)iwpFive.getContent();
      
      String pageTitle = panelOne.getPageTitle();
      String pageHeader = panelOne.getPageHeader();
      String tileLayer = panelOne.getTileLayer();
      int mapHeight = panelOne.getMapHeight();
      String naviLocation = panelTwo.getNavigationPanelLocation();
      boolean overMap = panelTwo.isOverviewMapSelected();
      boolean scaleBar = panelTwo.isScaleBarSelected();
      boolean copyrNote = panelTwo.isCopyrightNoteSelected();
      String copyright = panelTwo.getCopyrightNote();
      panelTwo.getMeasureToolLineStyle();
      String[] foiThemes = panelThree.getFOIthemes();
      int legendItems = panelFour.getTableModel().getRowCount();
      String server = panelFive.getMapViewerServer();
      String datasource = panelFive.getMapViewerDataSource();
      double cx = panelFive.getCenterX();
      double cy = panelFive.getCenterY();
      int zoomLevel = panelFive.getZoomLevel();
      int srid = panelFive.getSrid();
      
      // get template to place everything in
      int index = templateHTML.indexOf("(navigationPanelBar);");
      String html = templateHTML.substring(0, index+21);
      html = html.replace("#app_title#", pageTitle);
      html = html.replace("#oraclemaps_api#", 
                          (server + "/jslib/v2/oraclemapsv2.js"));
      html = html.replace("#mapviewer_server#", server);
      html = html.replace("#center_x#", String.valueOf(cx));
      html = html.replace("#center_y#", String.valueOf(cy));
      html = html.replace("#zoom_level#", String.valueOf(zoomLevel));
      if(srid <= 0)
        srid = 8307;
      html = html.replace("#srid#", String.valueOf(srid));
      html = html.replace("#mapviewer_dsrc#", datasource);
      html = html.replace("#tile_layer#", tileLayer);
      // Only an exact "EAST" gives position "1". Every other value, including lower case, gives
      // "3".
      if(naviLocation.equals("EAST"))
        html = html.replace("#navipanel_position#", "1");
      else
        html = html.replace("#navipanel_position#", "3");
      
      // add FOI themes 
      int indexend = templateHTML.indexOf("addThemeBasedFOI();");
      
      if(foiThemes != null && foiThemes.length > 0)
      {
        html = html+"\n"+templateHTML.substring(index+22, indexend+19)+"\n";
      }
      
      // add copyright note 
      if(copyrNote)
      {
         index = indexend+20;
         indexend = templateHTML.indexOf("(copyright);");
         html = html+"    "+templateHTML.substring(index, indexend+12)+"\n";
         html = html.replace("#copyright_text#", copyright);
      }
      
      // add scale bar and/or over map
      if(scaleBar)
      {
        index = templateHTML.indexOf("(copyright);");
        indexend = templateHTML.indexOf("(mapScaleBar);");
        html = html+"    "+templateHTML.substring(index+13, indexend+14)+"\n";
      }
      if(overMap)
      {
        index = templateHTML.indexOf("(mapScaleBar);");
        indexend = templateHTML.indexOf("(overMapOptions);");
        html = html+"    "+templateHTML.substring(index+15, indexend+17)+"\n";
      }
      
      // add map click functions
      index = templateHTML.indexOf("(overMapOptions);");
      // The click functions start right at the end of "(overMapOptions);" and end at the first "}"
      // after "(toolbar);".
      indexend = templateHTML.indexOf("(toolbar);", index);
      indexend = templateHTML.indexOf("}", indexend);
      html = html+"    "+templateHTML.substring(index+17, indexend+1)+"\n";
      
      // add theme foi visibilities
      if(foiThemes != null && foiThemes.length > 0)
      {
        // The per-theme template runs from "var layer#theme_number#" through
        // "(layer#theme_number#);" (22 characters).
        int foithstart = templateHTML.indexOf("var layer#theme_number#");
        html = html+templateHTML.substring(indexend+2, foithstart);
        int foithend = templateHTML.indexOf("(layer#theme_number#);");
        String foitmp = templateHTML.substring(foithstart, foithend+22);
        int maxZoomLevels = getZoomLevels();
        for(int i=1;i <= foiThemes.length;i++)
        {
           if (i > 1)
             html = html + "\n    ";
           String tmp = foitmp;
           tmp = tmp.replaceAll("#theme_number#", String.valueOf(i));
           tmp = tmp.replace("#mapviewer_dsrc#", datasource);
           tmp = tmp.replace("#theme_name#", foiThemes[i - 1]);
           html = html + tmp;
           Integer minvisLevel = (Integer)panelThree.getTableModel().
                                                     getValueAt(i-1,1);
           Integer maxvisLevel = (Integer)panelThree.getTableModel().
                                                     getValueAt(i-1,2);
           // Only table columns 1 and 2 are used. One setZoomLevelRange call is written when
           // either is set, and the missing side takes its default.
           if(minvisLevel != null || maxvisLevel != null)
           {
             int minLevel = 0;
             // Out-of-range values are reset instead of dropped. With 10 levels, min null and max
             // 12 give (0,10), and min 4 and max null give (4,10).
             int maxLevel = maxZoomLevels;
             if(minvisLevel != null)
             {
               minLevel = (int)minvisLevel;
               if(minLevel < 0 || minLevel > maxZoomLevels)
                 minLevel = 0;
             }
             if(maxvisLevel != null)
             {
               maxLevel = (int)maxvisLevel;
               if(maxLevel < 0 || maxLevel > maxZoomLevels)
                 maxLevel = maxZoomLevels;
             }
             html = html + "\n    layer"+i+".setZoomLevelRange("+
                          minLevel+","+maxLevel+");";
           }
        }
        html = html+"\n   }\n";
        // Unlike the classic builder, the search for the closing "}" starts after the whole
        // per-theme template.
        int foivisstart = templateHTML.indexOf("}", foithend+22)+1;
        int foivisend = templateHTML.indexOf("</script>", foivisstart);
        html = html+"   "+templateHTML.substring(foivisstart, foivisend);
      }
      index = templateHTML.indexOf("</script>", indexend);
      indexend = templateHTML.indexOf("<tr>", index);
      html = html+templateHTML.substring(index, indexend+4)+"\n";
      html = html.replace("#page_header#", pageHeader);
      
      // set the map height 
      html = html.replace("#map_height#", String.valueOf(mapHeight));
      
      // if there are foi themes or legend items
      if((foiThemes != null && foiThemes.length != 0) || legendItems >= 1)
      {
        index = templateHTML.indexOf("<td width=\"20%\">");
        indexend = templateHTML.indexOf("<form>", index);
        html = html+"    "+templateHTML.substring(index, indexend+6);
        
        // if there are foi themes, add checkboxes for them
        if(foiThemes != null && foiThemes.length > 0)
        {
          index = templateHTML.indexOf("<br/>", indexend);
          html = html+templateHTML.substring(indexend+6,index+5)+"\n";
          int cbxstart = templateHTML.indexOf("<INPUT TYPE=", index);
          int cbxend = templateHTML.indexOf("#theme_label#", cbxstart);
          String cbxtmp = templateHTML.substring(cbxstart, cbxend+13);
          for(int i=1;i <= foiThemes.length;i++)
          {
           if(i > 1)
              html = html+"\n";
           String tmp = cbxtmp;
           tmp = tmp.replaceAll("#theme_number#", String.valueOf(i));
           tmp = tmp.replace("#theme_label#", foiThemes[i-1]);
           html = html+"      "+tmp;
          }
          if(legendItems > 0)
            html = html+"\n      <br/>\n      <br/>";
        }
        
        // add style legend table
        if(legendItems > 0)
        {
          index = templateHTML.indexOf("</head>");
          index = templateHTML.indexOf("<INPUT TYPE=", index);
          index = templateHTML.indexOf("<font face=", index);
          indexend = templateHTML.indexOf("border=1>", index);
          html = html+"\n      "+templateHTML.substring(index, indexend+9);
          index = templateHTML.indexOf("<tr>", indexend);
          indexend = templateHTML.indexOf("</tr>", index);
          String lgtmp = templateHTML.substring(index, indexend+5);
          LegendTableModel ltm = panelFour.getTableModel();
          for(int i=0;i < legendItems;i++)
          {
            String style = (String)ltm.getValueAt(i,0);
            String label = (String)ltm.getValueAt(i,1);
            Integer width = (Integer)ltm.getValueAt(i,2);
            Integer height = (Integer)ltm.getValueAt(i,3);
            String tmp = lgtmp;
            String lg_http = server+"/omserver?sty="+style+"&w="+((int)width)+
                             "&h="+((int)height)+"&ds="+datasource;
            lg_http = lg_http.replaceAll(" ", "+");
            tmp = tmp.replace("#legend_http#", lg_http);
            tmp = tmp.replace("#legend_label#", label);
            html = html+"\n           "+tmp;
          }
          indexend = templateHTML.indexOf("</table>", indexend);
          html = html+"\n         "+templateHTML.substring(indexend, indexend+8);
        }
        index = templateHTML.indexOf("</form>", indexend);
        html = html+"\n     "+templateHTML.substring(index, 
                                                templateHTML.length());
      }
      else
      {
        index = templateHTML.indexOf("<td width=\"80%\">");
        html = html+"     "+templateHTML.substring(index, templateHTML.length());
        // As in the classic builder, every "80%" in the text built so far becomes "100%".
        html = html.replace("80%", "100%");
      }
      
      return html;
   }

   /**
    * Seeds page five from the cache definition by plain text search, with no XML parsing. It does
    * nothing when no definition was loaded.
    */
   private void setPanelFiveCoords()
   {
      ABPanelFive panelFive = (ABPanelFive)iwpFive.getContent();
      if(xmlDefinition == null)
        return;
      // Each attribute is searched from the first "<coordinate_system" onward. A missing attribute
      // leaves an empty string, which fails to parse below.
      int coordIndex = xmlDefinition.indexOf("<coordinate_system");
      if(coordIndex > -1)
      {
        String sid = "";
        int sridStart = xmlDefinition.indexOf("srid=\"",coordIndex);
        if(sridStart > -1)
        {
          int sridEnd = xmlDefinition.indexOf("\"", sridStart+6);
          if(sridEnd > -1)
            sid = xmlDefinition.substring(sridStart+6,sridEnd);
        }
        String minX = "";
        int minXindexStart = xmlDefinition.indexOf("minX=\"",coordIndex);
        if(minXindexStart > -1)
        {
          int minXindexEnd = xmlDefinition.indexOf("\"",minXindexStart+6);
          if(minXindexEnd > -1)
            minX = xmlDefinition.substring(minXindexStart+6,minXindexEnd);
        }
        String maxX = "";
        int maxXindexStart = xmlDefinition.indexOf("maxX=\"",coordIndex);
        if(maxXindexStart > -1)
        {
          int maxXindexEnd = xmlDefinition.indexOf("\"",maxXindexStart+6);
          if(maxXindexEnd > -1)
            maxX = xmlDefinition.substring(maxXindexStart+6,maxXindexEnd);
        }
        String minY = "";
        int minYindexStart = xmlDefinition.indexOf("minY=\"",coordIndex);
        if(minYindexStart > -1)
        {
          int minYindexEnd = xmlDefinition.indexOf("\"",minYindexStart+6);
          if(minYindexEnd > -1)
            minY = xmlDefinition.substring(minYindexStart+6,minYindexEnd);
        }
        String maxY = "";
        int maxYindexStart = xmlDefinition.indexOf("maxY=\"",coordIndex);
        if(maxYindexStart > -1)
        {
          int maxYindexEnd = xmlDefinition.indexOf("\"",maxYindexStart+6);
          if(maxYindexEnd > -1)
            maxY = xmlDefinition.substring(maxYindexStart+6,maxYindexEnd);
        }
        // The setters run only after all five values have parsed, so one bad value leaves page
        // five unchanged. Example: minX -180, maxX 180, minY -90 and maxY 90 give centre (0, 0).
        try
        {
          double xmin = Double.parseDouble(minX);
          double xmax = Double.parseDouble(maxX);
          double ymin = Double.parseDouble(minY);
          double ymax = Double.parseDouble(maxY);
          int srid = Integer.parseInt(sid);
          panelFive.setSrid(srid);
          panelFive.setCenterX((xmin+xmax)/2);
          panelFive.setCenterY((ymin+ymax)/2);
        }
        catch(Exception ex) { }
      }
      // The starting zoom is the middle level, found by integer division. levels="19" gives
      // (19-1)/2 = 9, and levels="10" gives 4. A failed parse leaves the zoom unchanged.
      int zlevelsIndex = xmlDefinition.indexOf("<zoom_levels");
      if(zlevelsIndex > -1)
      {
        String levels = "";
        int levelsStart = xmlDefinition.indexOf("levels=\"",zlevelsIndex);
        if(levelsStart > -1)
        {
          int levelsEnd = xmlDefinition.indexOf("\"", levelsStart+8);
          if(levelsEnd > -1)
            levels = xmlDefinition.substring(levelsStart+8,levelsEnd);
        }
        try
        {
          int level = Integer.parseInt(levels);
          panelFive.setZoomLevel((level-1)/2);
        }
        catch(Exception ex) { }
      }
   }
   
   /**
    * Returns the number of zoom levels from the levels attribute after "<zoom_levels". With no
    * definition, no element, no attribute or an unparsable value, it returns 10.
    */
   private int getZoomLevels()
   {
      int level = 10;
      if(xmlDefinition == null)
        return level;
      int zlevelsIndex = xmlDefinition.indexOf("<zoom_levels");
      if(zlevelsIndex > -1)
      {
        String levels = "";
        int levelsStart = xmlDefinition.indexOf("levels=\"",zlevelsIndex);
        if(levelsStart > -1)
        {
          int levelsEnd = xmlDefinition.indexOf("\"", levelsStart+8);
          if(levelsEnd > -1)
            levels = xmlDefinition.substring(levelsStart+8,levelsEnd);
        }
        try
        {
          level = Integer.parseInt(levels);
        }
        catch(Exception ex) { level = 10; }
      }
      return level;
   }
}
