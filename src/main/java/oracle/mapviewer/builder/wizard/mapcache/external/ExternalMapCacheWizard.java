/*
 * Drives a four-page wizard (welcome, definition, properties, summary) that defines an external
 * map tile layer and writes it to a data source through Methods.insertMapCache. The class listens
 * to its own wizard events. On a forward move, wizardSelectionChanged fills the property page with
 * defaults for the type chosen on the definition page. On the summary page it builds the XML
 * definition from both panels with getTileLayerDefinition. wizardFinished writes that stored XML
 * under the upper-cased name, records the outcome in successful and shows an error dialog on
 * failure. The constructor builds every page and opens the dialog as its final step.
 */
package oracle.mapviewer.builder.wizard.mapcache.external;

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
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Acts as its own WizardListener. Pages are kept in fields so the callbacks can reach each panel
 * by casting the page content.
 */
public class ExternalMapCacheWizard  extends Wizard implements WizardListener
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  /**
   * Static and public; the constructor overwrites it with the number of pages after the welcome
   * page, which is 3 for the four pages it builds.
   */
  public static int nbPages = 5;


  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";
  Icons icons = new Icons();
  private String resDir = "";

  WizardPage[] wizardPage = null;

  /**
   * Static, so it outlives one wizard: createWelcomePage copies the earlier instance's
   * skip-next-time flag into the new page, and the constructor reads it to choose the start page.
   */
  private static WelcomeWizardPage wwp = null;
  WizardPage iwpOne = null;
  WizardPage iwpTwo = null;
  
  WizardPage iwpFour = null;
  WizardPage iwpFive = null;
  WizardSummaryPage wsp = null;

  WizardPage iwp_ThemesBased_p2 = null;
  WizardPage iwp_ThemesBased_p3 = null;
  WizardPage iwp_ThemesBased_p4 = null;
  WizardPage iwp_ThemesBased_p5 = null;

  private String dataSource = null;
  /**
   * Set only when the summary page is selected; wizardFinished writes exactly this string.
   */
  private String xmlDefinition = null;
  /**
   * Names handed in by the caller; when null, createWizardPageOne fetches them from the data
   * source.
   */
  private String[] existingCaches = null;

  private boolean updating = false;

  private final String staticTitle = MessagesBundle.getMessage("Define_map_cache_instance");
  
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  WizardDialog wDialog = null;
  /**
   * False until wizardFinished stores the result of the insert.
   */
  boolean successful = false;

  /**
   * Index of the previously selected page, -1 before any selection; lets the properties page tell
   * a forward move from a return.
   */
  private int lastVisitedPage = -1;

  /**
   * Builds and registers the pages in display order, then opens the dialog last, so every field is
   * set before any wizard event is handled.
   */
  public ExternalMapCacheWizard(String datasource, String[] cacheNames)
  {
    dataSource = datasource;
    existingCaches = cacheNames;
    
    setPreferredSize(new Dimension(166, 387));
    BaseWizard.setImageWizardPageSupported(false);
    loadWizardProperties(ExternalMapCacheWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                         ExternalMapCacheWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
    setDefaultWizardSize(2);
    setVisitedLinkEnabled(false);
    setAllLinksEnabled(false);
    addWizardListener(this);

    wwp = createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(), "tilelayer_wizard");

    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    
    // Each content panel is also the validate listener of its own page, so it receives that page's
    // validation events.
    EMCPanelOne panelOne = (EMCPanelOne)iwpOne.getContent();
    iwpOne.addWizardValidateListener(panelOne);
    
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "tilelayer_wizard");
    
    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    EMCPanelTwo panelTwo = (EMCPanelTwo)iwpTwo.getContent();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "tilelayer_wizard");


    wsp =  createSummaryPage();
    addPage(wsp);
    HelpUtils.setHelpID((JComponent)wsp.getContent(), "tilelayer_wizard");
    
    // Order matches the indices 0 to 3 tested in wizardSelectionChanged.
    wizardPage = new WizardPage[] { wwp, iwpOne, iwpTwo, wsp };

   
    nbPages = wizardPage.length-1;
    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);

    // The field initializer kept started false while pages were added, so earlier selection events
    // were ignored. From here on, including the setCurrentPageIndex call below, they retitle the
    // dialog.
    started = true;
    // If skip was ticked on an earlier run, the wizard starts at index 1, the definition page.
    if (!wwp.isSkipNextTime())
    { setCurrentPageIndex(0);
    }
     else
     { setCurrentPageIndex(1); //starting at Step 1
     }


    setMustFinish(!updating);
    wDialog.runDialog();


  }


  /**
   * Reports the outcome of the last wizardFinished call; false if it never ran.
   */
  public boolean isSuccessful()
  { return successful;
  }


  /**
   * Returns the name as typed, not the upper-cased form that wizardFinished writes, or null when
   * the first page has no content.
   */
  public String getMapCacheName()
  { 

    EMCPanelOne panelOne = (EMCPanelOne)iwpOne.getContent();
    if (panelOne == null) 
      return null;

    return panelOne.getName();

  }


  public void wizardApplyState(WizardEvent wEvent)
  {

  }


  public void wizardCanceled(WizardEvent wEvent)
  {

  }


  /**
   * Sends the upper-cased name, the description from the first panel and the XML stored on the
   * summary page, with fixed YES and NO flags and null for the other arguments; the boolean result
   * becomes successful.
   */
  public void wizardFinished(WizardEvent wEvent)
  {
    EMCPanelOne panelOne = (EMCPanelOne)iwpOne.getContent();
    String tlName = panelOne.getName().toUpperCase();
    String description = panelOne.getDescription();

    log.info("Writing "+tlName+" definition into database...");


    successful = Methods.insertMapCache(dataSource,
                                     tlName,
                                     description,
                                     null, 
                                     "YES",
                                     "NO",
                                     xmlDefinition,
                                     null,
                                     null);


    if (successful)
    { log.info("Write "+tlName+" definition was successful.");
    }
    else
    {   log.info("Write "+tlName+" definition failed.");
      // On failure the error dialog is parented to this wizard and successful stays false.
      JOptionPane.showMessageDialog(this, 
                                      ErrorMessagesBundle.getMsg ( "MAPVIEWER-02053"),
                                      MessagesBundle.getMessage("Error_message"), 
                                      JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Titles read as the fixed title, a dash, then the step name.
   */
  private void setTitle(int page, String step)
    {
      wDialog.setTitle(staticTitle+" - "+step);
    }

  boolean started = false;
  /**
   * Retitles the dialog for the page now shown and prepares that page. If reading the page index
   * throws, pageNo stays 0 and the welcome title is used.
   */
  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    if (!started) 
      return;

    int pageNo = 0;
    try
    {
     pageNo = wEvent.getPage().getIndex();
    }
    catch(Exception e) {}

    String stepName = "";
    if (pageNo == 0)
    { wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Welcome"));
    }
    else if (pageNo == 1)
    {
      stepName = MessagesBundle.getMessage("Tile_layer_definition");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 2)
    {
      EMCPanelOne panelOne = (EMCPanelOne)iwpOne.getContent();
      EMCPanelTwo panelTwo = (EMCPanelTwo)iwpTwo.getContent();
      
      // Initialize Table of Property Names if we are coming from the previous step
      if (lastVisitedPage < pageNo)
      {
        String[] propNames = panelOne.getDefaultPropertyNames(panelOne.getTileLayerType());
        String[] propValues = new String[propNames.length];
        for(int i=0; i<propNames.length; i++)
        {
          propValues[i] = panelOne.getDefaultPropertyValue(panelOne.getTileLayerType(),
                                                           propNames[i]);
        }

        panelTwo.setProperties(propNames,propValues);
      }

      // Runs on every visit, so the panel gets the current type even when the table was kept.
      panelTwo.setMapCacheType(panelOne.getTileLayerType());
      
      stepName = MessagesBundle.getMessage("Tile_layer_properties");
      setTitle(pageNo, stepName);
    }
    else if (pageNo == 3)
    {
      EMCPanelOne panelOne = (EMCPanelOne)iwpOne.getContent();
      EMCPanelTwo panelTwo = (EMCPanelTwo)iwpTwo.getContent();
      // Commits any cell still being edited, so getTileLayerDefinition reads its value.
      panelTwo.forceTableEndEditing();
      
      String themedesc = MessagesBundle.getMessage("Tile_layer_contents")+"\n";
      themedesc += "\nNAME: "+panelOne.getName();

      themedesc += "\nDESCRIPTON: "+panelOne.getDescription();
      
      String tlDef = getTileLayerDefinition();
      
      // Reset before building, so a null result leaves an empty definition rather than one from an
      // earlier visit.
      xmlDefinition = "";
      if (tlDef != null)
      {
        xmlDefinition = tlDef;
        themedesc += "\n"+xmlDefinition;
      }


      
      // The summary shows a heading, the name, the description and then the full XML.
      wsp.setDescription(themedesc);

      stepName = MessagesBundle.getMessage("Summary");
      wDialog.setTitle(staticTitle+" - "+stepName);
    }

    // Recorded last, so the page-2 test above compares against the page just left, not the one
    // entered.
    lastVisitedPage = pageNo;
  }



  // welcome page
  private WelcomeWizardPage createWelcomePage()
  {
    // The skip flag is carried over from the static welcome page of an earlier wizard; for the
    // first wizard it is false.
    boolean skip = false;
    if (wwp != null)
    { skip = wwp.isSkipNextTime();
    }

    Image img = null;

    // With resDir empty, the file name resolves relative to the package of the Icons class.
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    // The title begins with the updating or creating word, depending on the updating field.
    String welcomeTitle = (updating?updatingMessage:creatingMessage)+" "+ MessagesBundle.getMessage("Tile_layer");
    String welcomeDesc = MessagesBundle.getMessage("Tile_layer_welcome")+"\n\n\n"+
                         MessagesBundle.getMessage("Pressnext_tocontinue");

    WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
    wp.setSkipNextTime(skip);

    return wp;
  }

  private WizardPage createWizardPageOne() 
  {
    // Ensures the panel always gets a list, either from the caller or from the data source.
    if (existingCaches == null)
     existingCaches = Methods.getMapCacheNames(dataSource);

    EMCPanelOne panel = new EMCPanelOne(dataSource, existingCaches);
    String title = MessagesBundle.getMessage("Tile_layer_definition");

    Image img = null;

    WizardPage iwp = new WizardPage(panel, title);

    return iwp;
  }


  private WizardPage createWizardPageTwo()
  {
    EMCPanelTwo panel = new EMCPanelTwo();
    String title = MessagesBundle.getMessage("Tile_layer_properties");
    Image img = null;


    WizardPage iwp = new WizardPage(panel, title);

    return iwp;
  }

  private WizardSummaryPage createSummaryPage() 
  {
    Image img = null;
    String description = "";

    return new WizardSummaryPage(description, img);
  }


  private WizardDialog createWizardDialog()
  {
    // The dialog's parent is the application's main window, taken from GlobalContext.
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
    return wdlg;
  }

  private String getTileLayerDefinition()
  {
    EMCPanelOne panelOne = (EMCPanelOne)iwpOne.getContent();
    EMCPanelTwo panelTwo = (EMCPanelTwo)iwpTwo.getContent();

    String tlName = panelOne.getName();
    String tlType = panelOne.getTileLayerType();

    String builtin_tile_layer = "";
    String url = "";
    String copyright = "";

    if(tlType.equals(EMCPanelOne.ORACLE_TYPE))
    {
      builtin_tile_layer = "mapviewer";
      url = "https://elocation.oracle.com/mapviewer/mcserver/";
      copyright = "<copyright><![CDATA[\u00a9 2012 Oracle Corp; Data \u00a9 2010 NAVTEQ]]></copyright>\n";
    }
    else if(tlType.equals(EMCPanelOne.GOOGLE_TYPE))
    {
      builtin_tile_layer = "google";
    }
    else if(tlType.equals(EMCPanelOne.HERE_TYPE))
    {
      builtin_tile_layer = "here";
    }
    else if(tlType.equals(EMCPanelOne.OPENSTREET_TYPE))
    {
      builtin_tile_layer = "openstreetmap";
    }

    String[] propNames = panelTwo.getPropertyNames();
    String[] propValues = panelTwo.getPropertyValues();

    String properties = "    <properties>\n";
    // Rows are written only when both arrays exist and have equal length; otherwise the properties
    // element is empty. Each name and value passes through XMLUtil.replaceXMLEntities before being
    // quoted.
    if(propNames != null && propValues != null && propNames.length==propValues.length)
    {
      for(int i=0; i<propNames.length; i++)
      {
        properties = properties + "      <property name=\"" + XMLUtil.replaceXMLEntities(propNames[i]) + "\" value=\"" + XMLUtil.replaceXMLEntities(propValues[i]) + "\"/>\n";
      }
    }
    properties = properties + "    </properties>";



    String external_map_source = "  <external_map_source url=\"" +url+
    "\" builtin_tile_layer=\"" + builtin_tile_layer + "\">\n";
    external_map_source += properties + "\n  </external_map_source>";

    // The same extent and 256 by 256 tiles are used for every type.
    String coordinate_system = "  <coordinate_system srid=\"3857\" minX=\"-20037508\" minY=\"-20037508\" maxX=\"20037508\" maxY=\"20037508\"/>";
    String tile_image = "  <tile_image width=\"256\" height=\"256\"/>";
  
    String image_format = " image_format=\"PNG\"";
    
    // Defines nineteen levels, 0 to 18, each tile width half the one before: 20037508 at level 0
    // and 10018754 at level 1, down to 76.43702697753906 at level 18, which is also
    // min_tile_width.
    String zoom_levels = "  <zoom_levels levels=\"19\" min_scale=\"1128.4994140384706\" max_scale=\"295829350.39370084\" " +
    "min_tile_width=\"76.43702697753906\" max_tile_width=\"20037508\">\n"+
    "    <zoom_level level=\"0\" tile_width=\"20037508\" tile_height=\"20037508\"></zoom_level>\n"+
    "    <zoom_level level=\"1\" tile_width=\"10018754\" tile_height=\"10018754\"></zoom_level>\n"+
    "    <zoom_level level=\"2\" tile_width=\"5009377\" tile_height=\"5009377\"></zoom_level>\n"+
    "    <zoom_level level=\"3\" tile_width=\"2504688.5\" tile_height=\"2504688.5\"></zoom_level>\n"+
    "    <zoom_level level=\"4\" tile_width=\"1252344.25\" tile_height=\"1252344.25\"></zoom_level>\n"+
    "    <zoom_level level=\"5\" tile_width=\"626172.125\" tile_height=\"626172.125\"></zoom_level>\n"+
    "    <zoom_level level=\"6\" tile_width=\"313086.0625\" tile_height=\"313086.0625\"></zoom_level>\n"+
    "    <zoom_level level=\"7\" tile_width=\"156543.03125\" tile_height=\"156543.03125\"></zoom_level>\n"+
    "    <zoom_level level=\"8\" tile_width=\"78271.515625\" tile_height=\"78271.515625\"></zoom_level>\n"+
    "    <zoom_level level=\"9\" tile_width=\"39135.7578125\" tile_height=\"39135.7578125\"></zoom_level>\n"+
    "    <zoom_level level=\"10\" tile_width=\"19567.87890625\" tile_height=\"19567.87890625\"></zoom_level>\n"+
    "    <zoom_level level=\"11\" tile_width=\"9783.939453125\" tile_height=\"9783.939453125\"></zoom_level>\n"+
    "    <zoom_level level=\"12\" tile_width=\"4891.9697265625\" tile_height=\"4891.9697265625\"></zoom_level>\n"+
    "    <zoom_level level=\"13\" tile_width=\"2445.98486328125\" tile_height=\"2445.98486328125\"></zoom_level>\n"+
    "    <zoom_level level=\"14\" tile_width=\"1222.992431640625\" tile_height=\"1222.992431640625\"></zoom_level>\n"+
    "    <zoom_level level=\"15\" tile_width=\"611.4962158203125\" tile_height=\"611.4962158203125\"></zoom_level>\n"+
    "    <zoom_level level=\"16\" tile_width=\"305.74810791015625\" tile_height=\"305.74810791015625\"></zoom_level>\n"+
    "    <zoom_level level=\"17\" tile_width=\"152.87405395507812\" tile_height=\"152.87405395507812\"></zoom_level>\n"+
    "    <zoom_level level=\"18\" tile_width=\"76.43702697753906\" tile_height=\"76.43702697753906\"></zoom_level>\n"+
    "  </zoom_levels>";
    
    
    // For this type the levels start one step wider, at 4.0075016E7, twice the default level 0,
    // and end at 152.87405395507812. The image_format attribute is also dropped from the root
    // element.
    if(tlType.equals(EMCPanelOne.OPENSTREET_TYPE))
    {
      zoom_levels = "   <zoom_levels levels=\"19\" " +
      "min_tile_width=\"152.87405395507812\" max_tile_width=\"4.0075016E7\">                                                                  \n"+
      "      <zoom_level level=\"0\" tile_width=\"4.0075016E7\" tile_height=\"4.0075016E7\"/>\n"+
      "      <zoom_level level=\"1\" tile_width=\"2.0037508E7\" tile_height=\"2.0037508E7\"/>\n"+
      "      <zoom_level level=\"2\" tile_width=\"1.0018754E7\" tile_height=\"1.0018754E7\"/>\n"+
      "      <zoom_level level=\"3\" tile_width=\"5009377.0\" tile_height=\"5009377.0\"/>\n"+
      "      <zoom_level level=\"4\" tile_width=\"2504688.5\" tile_height=\"2504688.5\"/>\n"+
      "      <zoom_level level=\"5\" tile_width=\"1252344.25\" tile_height=\"1252344.25\"/>\n"+
      "      <zoom_level level=\"6\" tile_width=\"626172.125\" tile_height=\"626172.125\"/>\n"+
      "      <zoom_level level=\"7\" tile_width=\"313086.0625\" tile_height=\"313086.0625\"/>\n"+
      "      <zoom_level level=\"8\" tile_width=\"156543.03125\" tile_height=\"156543.03125\"/>\n"+
      "      <zoom_level level=\"9\" tile_width=\"78271.515625\" tile_height=\"78271.515625\"/>\n"+
      "      <zoom_level level=\"10\" tile_width=\"39135.7578125\" tile_height=\"39135.7578125\"/>\n"+
      "      <zoom_level level=\"11\" tile_width=\"19567.87890625\" tile_height=\"19567.87890625\"/>\n"+
      "      <zoom_level level=\"12\" tile_width=\"9783.939453125\" tile_height=\"9783.939453125\"/>\n"+
      "      <zoom_level level=\"13\" tile_width=\"4891.9697265625\" tile_height=\"4891.9697265625\"/>\n"+
      "      <zoom_level level=\"14\" tile_width=\"2445.98486328125\" tile_height=\"2445.98486328125\"/>\n"+
      "      <zoom_level level=\"15\" tile_width=\"1222.992431640625\" tile_height=\"1222.992431640625\"/>\n"+
      "      <zoom_level level=\"16\" tile_width=\"611.4962158203125\" tile_height=\"611.4962158203125\"/>\n"+
      "      <zoom_level level=\"17\" tile_width=\"305.74810791015625\" tile_height=\"305.74810791015625\"/>\n"+
      "      <zoom_level level=\"18\" tile_width=\"152.87405395507812\" tile_height=\"152.87405395507812\"/>\n"+
      "   </zoom_levels>";
      
      image_format = "";
    }
    
    // For example, the name roads with the default format gives a root tag of map_tile_layer with
    // name ROADS and image_format PNG.
    String map_tile_layer = "<map_tile_layer name=\"" +
      tlName.toUpperCase() +"\""+image_format+">\n" +
                     copyright +
                     external_map_source+"\n"+
                     coordinate_system+"\n" +
                     tile_image+"\n" +
                     zoom_levels +"\n" +
                     "</map_tile_layer>";

    // The declaration says UTF-8, but only text is returned; no encoding is applied here.
    String tlDef = "<?xml version = '1.0' encoding = 'UTF-8'?>\n" +
              map_tile_layer;

    return tlDef;
  }
}
