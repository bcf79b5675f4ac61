/*
 * Runs a dialog wizard that collects the settings for a WMS map theme and stores the finished
 * theme definition in a data source. The constructor adds five pages in a fixed order: welcome,
 * three input panels and a summary. It then shows the dialog. Each page change reaches
 * wizardSelectionChanged, which carries data forward. Entering page two parses the capabilities
 * XML fetched on page one. Entering page three picks exception codes by WMS version. Entering the
 * summary builds the theme XML into xmlDefinition, which wizardFinished then writes to the
 * database. The static getCapabilitiesInfo finds the version, GetMap formats and GetMap URL by
 * plain string search, then uses a DOM parse to build the layer tree and the exception list.
 */
package oracle.mapviewer.builder.wizard.theme.wms;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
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
import oracle.mapviewer.builder.theme.definition.WMSThemeDefinition;
import oracle.mapviewer.builder.theme.wms.WmsCapabilitiesInfo;
import oracle.mapviewer.builder.theme.wms.WmsLayerInfo;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The wizard registers itself as its own listener, so this one instance receives the page-change,
 * finish and cancel events for the dialog it creates.
 */
public class WmsThemeWizard extends Wizard implements WizardListener {


// ---------------------------------------
// Public/Private/Protect fields
// ---------------------------------------


private static final Logger log =  LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

/**
 * Number of wizard's pages.
 */
public static int nbPages = 3;

/**
 * Icons: name of icon files.
 */
private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

/**
 * Icons viewer.
 */
Icons icons = new Icons();

/**
 * Base resource directory for icons.
 */
private String resDir = "";

/**
 * Interactive wizard pages.
 */
WizardPage [] wizardPage = null;

/**
 * Static, so it survives from one wizard instance to the next; createWelcomePage reads the
 * previous page's skip-next-time flag from it before replacing it, and the constructor uses that
 * flag to choose the starting page.
 */
private static WelcomeWizardPage wwp = null;

/**
 * The contents of these pages are cast back to WMSPanelOne, WMSPanelTwo and WMSPanelThree in the
 * listener methods, and they must sit at indexes 1 to 3 because wizardSelectionChanged dispatches
 * on the page index.
 */
WizardPage iwpOne = null;
WizardPage iwpTwo = null;
WizardPage iwpThree = null;

/**
 * The summary page's text is rebuilt each time page index 4 is entered.
 */
WizardSummaryPage wsp = null;


/**
 * Used both to look up existing theme names for page one and as the target of insertTheme when the
 * wizard finishes.
 */
private String dataSource = null;
/**
 * May be null; in that case createWizardPageOne fills it from the data source before building the
 * first panel.
 */
private String [] existingThemes = null;
/**
 * Stays null until the summary page has been entered; after that it holds the theme XML that
 * wizardFinished stores as the styling rules.
 */
private String xmlDefinition = null;
/**
 * Chooses between the updating and creating words in the welcome title, and its negation is passed
 * to setMustFinish.
 */
private boolean updating = false; // new themes only
private final  String staticTitle = MessagesBundle.getMessage("Define_wms_theme");
private final String updatingMessage = MessagesBundle.getMessage("Updating");
private final String creatingMessage = MessagesBundle.getMessage("Creating");

//  interactive wizard dialog
WizardDialog wDialog = null;

/**
 * Wizard successful flag.
 */
boolean successful = false;

/**
 * Name of user.
 */
private String userName = null;

/**
 * Reused for every visit to page two; getCapabilitiesInfo resets it before filling it, so each
 * visit replaces the previous results.
 */
private WmsCapabilitiesInfo capinfo = new WmsCapabilitiesInfo();



// ---------------------------------------
// Constructor(s)
// ---------------------------------------


/**
 * Constructs the wizard
 */
public WmsThemeWizard(String srcName, String user, String [] themeNames)
{
  /* required by wizards pages */
  dataSource = srcName;
  userName = user;
  existingThemes = themeNames;

  setPreferredSize(new Dimension(166,387));

  /* no image at the left side of wizard ..... to make room */
  BaseWizard.setImageWizardPageSupported(false);

  // Loads the shared wizard properties file and image folder from the classpath before any page is
  // added.
  loadWizardProperties
    ( WmsThemeWizard.class.getResource(
         "/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
         WmsThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));

  setDefaultWizardSize(2);

  /* disable visited and read links */
  setVisitedLinkEnabled (false);
  setAllLinksEnabled(false);


  /* tells wizard that catches listeners events */
  addWizardListener(this);


  /* add first page (i.e introduction) */
  wwp = createWelcomePage();
  // The order of the addPage calls fixes the page indexes 0 to 4 that wizardSelectionChanged
  // switches on.
  addPage(wwp);
  HelpUtils.setHelpID((JComponent) wwp.getContent(), "theme_wms_wizard");


  /* add interactive page one */
  iwpOne = createWizardPageOne();
  addPage(iwpOne);
  // The panel is registered as the validate listener of its own page, so it takes part when the
  // wizard validates that page.
  WMSPanelOne panelOne = (WMSPanelOne)iwpOne.getContent();
  iwpOne.addWizardValidateListener(panelOne);
  HelpUtils.setHelpID((JComponent) iwpOne.getContent(), "theme_wms_wizard");

  /* add interactive page two */
  iwpTwo = createWizardPageTwo();
  addPage(iwpTwo);
  WMSPanelTwo panelTwo = (WMSPanelTwo)iwpTwo.getContent();
  iwpTwo.addWizardValidateListener(panelTwo);
  HelpUtils.setHelpID((JComponent) iwpTwo.getContent(), "theme_wms_wizard");

  /* add interactive page three */
  iwpThree = createWizardPageThree();
  addPage(iwpThree);
  WMSPanelThree panelThree = (WMSPanelThree)iwpThree.getContent();
  iwpThree.addWizardValidateListener(panelThree);
  HelpUtils.setHelpID((JComponent) iwpThree.getContent(), "theme_wms_wizard");


  wsp = createSummaryPage();
  addPage(wsp);
  HelpUtils.setHelpID((JComponent) wsp.getContent(), "theme_wms_wizard");
  /* set wizardPage array */
  wizardPage = new WizardPage[] {wwp, iwpOne, iwpTwo, iwpThree, wsp};
  // Counts only the interactive pages: five pages minus the welcome and summary pages gives 3.
  nbPages = wizardPage.length - 2; // -2 static pages


  wDialog = createWizardDialog();
  wDialog.setTitle(staticTitle);
  // Set only after every page has been added, so any selection events fired during setup are
  // ignored by wizardSelectionChanged; the setCurrentPageIndex call below is handled and sets the
  // first title.
  started = true;
  // If the previous welcome page had skip-next-time checked, the wizard opens directly on index 1,
  // the first input page.
  if (wwp.isSkipNextTime() == false) {
      setCurrentPageIndex(0);  /* start at first page i.e welcome page */
  } else {
      setCurrentPageIndex(1);  /* start at second page i.e wms theme page, skip welcome page*/
  }
  // With updating false, true is passed here.
  setMustFinish(!updating);
  // Shows the dialog; the outcome is recorded in successful by wizardFinished, and callers read it
  // through isSuccessful.
  wDialog.runDialog();
}


// ---------------------------------------
// Public/Private/Protect Methods
// ---------------------------------------


  public boolean isSuccessful(){return successful;}

  /** Used when updating an existing theme; the name of the theme might change */
  public String getThemeName() {
      // Reads the name currently typed on page one, so a renamed theme reports its new name;
      // returns null if the page has no content.
      WMSPanelOne panelOne = (WMSPanelOne)iwpOne.getContent();
      if (panelOne == null)  return null;
      
      return panelOne.getName();
  }


  /* ---------- start implementation of WizardListener ---------------*/
  public void wizardApplyState(WizardEvent event) {
    //  do nothing
  }

  /**
   * Cancelling writes nothing and leaves successful at its initial false.
   */
  public void wizardCanceled(WizardEvent event) {
    // do nothing
  }

  /**
   * Stores xmlDefinition, which was built on the summary page, together with the name and
   * description from page one; the base table and geometry column are both "WMS", the same values
   * given to the WMSThemeDefinition built there.
   */
  public void wizardFinished(WizardEvent event) {
      WMSPanelOne panelOne = (WMSPanelOne)iwpOne.getContent();
      WMSPanelTwo panelTwo = (WMSPanelTwo)iwpTwo.getContent();
      WMSPanelThree panelThree = (WMSPanelThree)iwpThree.getContent();

      String name = panelOne.getName();
      String description = panelOne.getDescription();
      String baseTable ="WMS";
      String geomColumn = "WMS";
      String  stylingRules = xmlDefinition;

      log.info("Writing " + name + " definition into database...");
      // The boolean result is kept in successful so that the caller can query it after the dialog
      // closes.
      successful = oracle.mapviewer.builder.util.Methods.insertTheme(dataSource, name, description, baseTable, geomColumn, stylingRules);
      if (successful) {
          log.info("Write of " + name + " definition was successful.");
      } else {
          log.info("Write of " + name + " definition was not successful.");
          // On failure an error dialog is shown, parented to this wizard, with a bundled error
          // message.
          JOptionPane.showMessageDialog(this,
                                        ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                                        MessagesBundle.getMessage("Error_message"),
                                        JOptionPane.ERROR_MESSAGE);
      }

  }

  /**
   * Produces the static title, then " - ", then the step name; the page argument does not affect
   * the text.
   */
  private void setTitle( int page, String step) {
    wDialog.setTitle( staticTitle + " - " + step);
  }

  /**
   * Guards wizardSelectionChanged against events that arrive before the constructor has finished
   * adding pages.
   */
  boolean started = false;

  /**
   * Each page entry refreshes the dialog title and pulls the data the new page needs from the
   * earlier pages.
   */
  public void wizardSelectionChanged(WizardEvent wEvent) {
      if (!started) return;
      
      int pageNo = 0;
      try {
          // If the event carries no page or getIndex throws, pageNo stays 0 and the welcome title
          // is shown.
          pageNo = wEvent.getPage().getIndex();
      } catch (Exception e) {}

      String stepName = "";
      if (pageNo == 0) {
          // welcome page
          wDialog.setTitle( staticTitle + " - "+ MessagesBundle.getMessage("Welcome") );
      } else if (pageNo == 1) {
          // wms theme
          WMSPanelOne panelOne = (WMSPanelOne)iwpOne.getContent();
          stepName = MessagesBundle.getMessage("Wms_theme_parameters");
          setTitle(pageNo, stepName);
      } else if (pageNo == 2) {

          // wms basic
          WMSPanelOne panelOne = (WMSPanelOne)iwpOne.getContent();
          WMSPanelTwo panelTwo = (WMSPanelTwo)iwpTwo.getContent();
          WMSPanelThree panelThree = (WMSPanelThree)iwpThree.getContent();

          // A null response means no capabilities document was fetched, so the service URL,
          // layers, capabilities URL and formats are cleared; the version and axis-order flag are
          // still copied from page one.
          String capxml = panelOne.getCapabilitiesResponse();
          if (capxml==null) {
              // basic page
              panelTwo.getInfoPanel().setServiceUrl(null);
              panelTwo.getInfoPanel().setVersion(panelOne.getVersion());
              panelTwo.getInfoPanel().setIgnoreAxisOrderCheck(panelOne.getIgnoreAxisOrderCheck());
              panelTwo.getInfoPanel().setAvailableLayers(null);
              panelTwo.getInfoPanel().setCapabilitiesUrl(null);

              // advanced page
              panelThree.getAdvancedPanel().setFormats(null);

          } else {
              // basic page
              getCapabilitiesInfo(capxml, capinfo);
              // getCapabilitiesInfo has just refilled capinfo; the service URL is the GetMap href
              // found in the capabilities XML.
              panelTwo.getInfoPanel().setServiceUrl(capinfo.getmapURL);
              panelTwo.getInfoPanel().setVersion(panelOne.getVersion());
              panelTwo.getInfoPanel().setIgnoreAxisOrderCheck(panelOne.getIgnoreAxisOrderCheck());
              panelTwo.getInfoPanel().setAvailableLayers(capinfo.layersInfo);
              // The capabilities URL comes from page one, so it is the address that was queried,
              // not one read from the XML.
              panelTwo.getInfoPanel().setCapabilitiesUrl(panelOne.getCapabilitiesUrl());

              // advanced page
              panelThree.getAdvancedPanel().setFormats(capinfo.formats);
          }
          stepName = MessagesBundle.getMessage("Wms_basic_parameters");
          setTitle(pageNo, stepName);

      } else if (pageNo == 3) {
          // wms advanced
          WMSPanelTwo panelTwo = (WMSPanelTwo)iwpTwo.getContent();
          WMSPanelThree panelThree = (WMSPanelThree)iwpThree.getContent();

          // Only the exact version string "1.3.0" selects the short exception codes; a null or any
          // other version selects the MIME-type names.
          if (panelTwo.getInfoPanel().getVersion()!=null && panelTwo.getInfoPanel().getVersion().equals("1.3.0"))
              panelThree.getAdvancedPanel().setExceptions(new String[] {"XML", "INIMAGE", "BLANK"});
          else
              panelThree.getAdvancedPanel().setExceptions(new String[] {"application/vnd.ogc.se_xml", "application/vnd.ogc.se_inimage", "application/vnd.ogc.se_blank"});
          
          stepName = MessagesBundle.getMessage("Wms_advanced_parameters");
          setTitle(pageNo, stepName  );
      } else if (pageNo == 4) {
          
          // summary page
          WMSPanelOne panelOne = (WMSPanelOne)iwpOne.getContent();
          WMSPanelTwo panelTwo = (WMSPanelTwo)iwpTwo.getContent();
          WMSPanelThree panelThree = (WMSPanelThree)iwpThree.getContent();

          // Both base table and spatial column are "WMS", so the summary shows those values for
          // BASE_TABLE and GEOMETRY_COLUMN.
          WMSThemeDefinition theme = new WMSThemeDefinition("WMS", "WMS");

          theme.setDescription(panelOne.getDescription());
          theme.getWMSMapDefinition().setServerUrlPrefix(panelTwo.getInfoPanel().getServiceUrl());
          theme.getWMSMapDefinition().setLayers(panelTwo.getInfoPanel().getLayers());
          theme.getWMSMapDefinition().setSrs(panelTwo.getInfoPanel().getSRS());
          theme.getWMSMapDefinition().setWmtVersion(panelTwo.getInfoPanel().getVersion());
          // The version comes from page one; any string containing "1.3", such as "1.3.0", selects
          // the "xml" exception and passes the axis-order flag on.
          String version = panelOne.getVersion();
          if (version!=null && version.indexOf("1.3") > -1) {
            theme.getWMSMapDefinition().setExceptions("xml");
            theme.getWMSMapDefinition().setIgnoreAxisOrderCheck(panelOne.getIgnoreAxisOrderCheck());
          }
          else { 
              theme.getWMSMapDefinition().setExceptions("application/vnd.ogc.se_xml");
        }
        
          // Credentials go into the map definition only when page one has authentication turned
          // on.
          if ( panelOne.isAuthenticationEnabled() ) {
    
              theme.getWMSMapDefinition().setAuthentication( panelOne.getUser(), panelOne.getPassword() );   
              
        }

          theme.getWMSMapDefinition().setFormat(panelThree.getAdvancedPanel().getFormat());
          theme.getWMSMapDefinition().setBgColor(panelThree.getAdvancedPanel().getBackgroundColorHex());
          theme.getWMSMapDefinition().setTransparent(panelThree.getAdvancedPanel().isTransparent());
          theme.getWMSMapDefinition().setStyles(panelThree.getAdvancedPanel().getStyles());
          theme.getWMSMapDefinition().setVsps(panelThree.getAdvancedPanel().getVendorParameters());
          theme.getWMSMapDefinition().setCapabilitiesUrlPrefix(panelTwo.getInfoPanel().getCapabilitiesUrl());
          // This call sets the exceptions to the value chosen on the advanced page, after the
          // version-based value set just above.
          theme.getWMSMapDefinition().setExceptions(panelThree.getAdvancedPanel().getExceptions());

          /* get theme description for the final wizard's summary panel */
          String themedesc = MessagesBundle.getMessage("Theme_contents") + "\n";
          themedesc += "\nNAME: " + panelOne.getName();
          themedesc += "\nDESCRIPTON: " + panelOne.getDescription();
          themedesc += "\nBASE_TABLE: " + theme.getBaseTable();
          themedesc += "\nGEOMETRY_COLUMN: " + theme.getSpatialColumn();
          themedesc += "\nSTYLING_RULES:";

          // Cleared and rebuilt on every visit to the summary, so the stored XML always reflects
          // the panels' current values, including edits made after going back.
          xmlDefinition = null;
          if (theme != null){
              xmlDefinition     = theme.getDefinition();
              themedesc += "\n" + xmlDefinition;
          }
          // The summary shows name, description, base table, geometry column and the full theme
          // XML, one per line.
          wsp.setDescription(themedesc);

          stepName = MessagesBundle.getMessage("Summary");
          wDialog.setTitle( staticTitle + " - " + stepName);          
      }

  }

  /* ---------- end implementation of WizardListener ---------------*/

  private WelcomeWizardPage createWelcomePage() {
      // Carries the skip-next-time choice of the previous welcome page, held in the static field,
      // into the new page.
      boolean skip = false;
      if (wwp!=null)
        skip = wwp.isSkipNextTime(); 
      Image img = null;
      // The icon path is resDir plus the file name, resolved against the Icons class; resDir is
      // empty, so the name alone is resolved.
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
      img = icon.getImage();
      String welcomeTitle = (updating) ? updatingMessage : creatingMessage;
      welcomeTitle = welcomeTitle + " " + MessagesBundle.getMessage("Wms_theme");     
      String welcomeDesc = MessagesBundle.getMessage("Wms_welcome") + "\n\n\n" + MessagesBundle.getMessage("Pressnext_tocontinue");
      WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
      wp.setSkipNextTime(skip);
      return wp;
    }

  private WizardPage createWizardPageOne () {
       
        // Theme names are fetched from the data source only when the constructor was given null.
        if ( existingThemes == null )
        {
            existingThemes = Methods.getThemeNames(dataSource);
        }
        
        WMSPanelOne panel = new WMSPanelOne( dataSource, existingThemes );
                
        String title = MessagesBundle.getMessage("Wms_theme");
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    }


  private WizardPage createWizardPageTwo () {
        WMSPanelTwo panel = new WMSPanelTwo();
        // Version and authentication controls are removed from page two because those values are
        // entered on page one, and the version is copied over when page two is entered.
        panel.getInfoPanel().removeVersionUI();
        panel.getInfoPanel().removeAuthenticationPanel();
        String title = MessagesBundle.getMessage("Wms_attributes");
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
        img = icon.getImage();
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    }

    private WizardPage createWizardPageThree(){
          WMSPanelThree panel = new WMSPanelThree();
          String title = MessagesBundle.getMessage("Wms_advanced_parameters");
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
        String description = "";
        return new WizardSummaryPage(description, img);
    }

   private WizardDialog createWizardDialog() {
        // The dialog is owned by the main application window from GlobalContext.
        WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
        
        return wdlg;
    }

    /* ---------- start implementation of Utility  ---------------*/
  private StylingRule getStylingRule() {
        return null;
  }

    /**
     * Returns at once, leaving capinfo untouched, when either argument is null; otherwise capinfo
     * is reset and refilled.
     */
    public static void getCapabilitiesInfo(String xml, WmsCapabilitiesInfo capinfo){
        
        if (xml==null)
            return;
        if (capinfo==null)
            return;

        capinfo.reset();
        
        // Get version
		int capabIndex = xml.indexOf("Capabilities");
        String version = null;
		// The version is the first version="…" attribute after the first occurrence of
		// "Capabilities"; 9 is the length of version=", so for <WMS_Capabilities version="1.3.0"
		// the result is "1.3.0".
		if (capabIndex > -1) { 
			int vindex = xml.indexOf("version=\"", capabIndex);
			if (vindex > -1) { 				
				int vend = xml.indexOf("\"", vindex+9);
				if (vend > -1) {
					version = xml.substring(vindex+9, vend);
				}
			}
		}
        
        // get formats
        String startTag = "<Format>";
        String endTag = "</Format>";
        // Work with the GetMap section only
        ArrayList formats = new ArrayList();
        String format;
        String getMapUrl=null;
        final String GetMapStartTag = "<GetMap>";
        final String GetMapEndTag = "</GetMap>";
        // Formats are collected only from the GetMap request section, so Format tags elsewhere in
        // the document, such as under GetCapabilities, are not mixed in.
        int getmapIdxStart = xml.indexOf(GetMapStartTag);
        int getmapIdxEnd;
        if (getmapIdxStart!=-1) {
            int findex = -1;
            getmapIdxEnd = xml.indexOf(GetMapEndTag);
            int fromIndex = getmapIdxStart;
            int ftend;
            // Takes each <Format> tag that starts at or before the </GetMap> index; for
            // <GetMap><Format>image/png</Format> it adds "image/png", cutting from findex plus the
            // 8-character start tag up to the end tag.
            while((findex = xml.indexOf(startTag, fromIndex)) != -1 && findex <= getmapIdxEnd) {
              ftend = xml.indexOf(endTag, findex);
              if(ftend != -1) {
                  format = xml.substring(findex+startTag.length(), ftend);
                  formats.add(format);
              }
              // The next search starts at this closing tag, so the same Format is not read twice.
              fromIndex = ftend;
            }

            //get base url
            String dcptypeTag = "<DCPType>";
            final String hrefStr = "href=\"";
            // The GetMap URL is the first href attribute after the first <Get> after the first
            // <DCPType> that follows <GetMap>; 6 is the length of href=".
            int dcptypeIdx = xml.indexOf(dcptypeTag, getmapIdxStart);
            if (dcptypeIdx > 0) {
                String getTag = "<Get>";
                int getIdx = xml.indexOf(getTag,dcptypeIdx);
                if (getIdx > 0) {
                    int hrefIdx = xml.indexOf(hrefStr, getIdx);
                    if (hrefIdx > 0) {
                        int endIdx = xml.indexOf("\"", hrefIdx+6);
                        if (endIdx > 0) {
                            getMapUrl = xml.substring(hrefIdx+6, endIdx);
                            if (getMapUrl !=null) {
                                // Undoes XML escaping of ampersands, so "x?a=1&amp;b=2" becomes
                                // "x?a=1&b=2".
                                getMapUrl = getMapUrl.replaceAll("&amp;", "&");
                            }
                        }
                    }
                }
            }
        }

        // get layers and exceptions
        ArrayList exceptions, layers;
        exceptions = new ArrayList();
        layers = new ArrayList();
        // Layers and exception formats come from a real DOM parse, using the version found above
        // to choose the WMS 1.3 or older tag names.
        getWmsLayersAndExceptions(xml,version, layers, exceptions);
        
        // put into data structure
        capinfo.version = version;
        capinfo.getmapURL = getMapUrl;

        // Empty lists are stored as null, not as empty arrays, so consumers such as setFormats
        // receive null when nothing was found.
        if (formats!=null && formats.size()>0) {
            capinfo.formats = (String[])formats.toArray(new String[formats.size()]);
        } else {
            capinfo.formats = null;
        }
        if (exceptions!=null && exceptions.size()>0) {
            capinfo.exceptions = (String[])exceptions.toArray(new String[exceptions.size()]);
        } else {
            capinfo.exceptions = null;
        }
        if (layers!=null && layers.size()>0) {
            capinfo.layersInfo = (WmsLayerInfo[])layers.toArray(new WmsLayerInfo[layers.size()]);
        } else {
            capinfo.layersInfo = null;
        }
        


    }

    
    // -----------------------------------------------------
    // private methods
    // -----------------------------------------------------
    
    private static void getWmsLayersAndExceptions( String xml, String version, ArrayList<WmsLayerInfo> layers, ArrayList exceptionNames) {

        // Defaults are the root and reference-system tags used before WMS 1.3; any version
        // containing "1.3" switches to WMS_Capabilities and CRS.
        String wmsTag = "WMT_MS_Capabilities";
        String srsTag = "SRS";
        if( xml == null ) {
            return;
        }
        if (version!=null && version.indexOf("1.3") > -1) {
            // use "WMS_Capabilities.1.3.0"
            wmsTag = "WMS_Capabilities";
            srsTag = "CRS";
        }
        
        try {
            // Any exception during parsing or traversal is logged as a warning; whatever was
            // already added to the two lists is kept.
            final Document theXMLDoc = oracle.sdovis.util.XMLDOMParser.parseToDoc(xml);

            NodeList nl;
          nl = theXMLDoc.getElementsByTagName(wmsTag);
         // Only the first matching root element is read, and only its Capability child.
         if (nl != null && nl.getLength() > 0) {
          final String capTag = "Capability";
          final Node cap = oracle.sdovis.util.XMLDOMParser.getSubElement(nl.item(0), capTag);
            if (cap != null) {
                final String layerName = "Layer";
                Node rootLayer = XMLDOMParser.getSubElement(cap, layerName);

                if (rootLayer!=null) {
                    // The Layer element returned here is passed with no parent, so it is added to
                    // the list and its nested layers hang beneath it as children.
                    processLayersWithName(rootLayer, null, layers, srsTag);
                }

                // get exceptions 
                Node exceptions = XMLDOMParser.getSubElement(cap, "Exception");
                if (exceptions!=null) {
                    final String formatTag = "Format";
                    final ArrayList<Node> excs = oracle.sdovis.util.XMLDOMParser.getSubElements(exceptions, formatTag);
                    if ( (excs!=null) && (excs.size()>0) ) {
                        for (int i = 0; i < excs.size(); i++) {
                            Node fmt = excs.get(i);
                            // Each exception format is the text of the first child of a Format
                            // element inside the Exception section.
                            exceptionNames.add(fmt.getFirstChild().getNodeValue());
                        }
                    }
                }
            }
          } 
        }
        catch (Exception ex)
        {
            log.warning("Exception: " + ex.getMessage());
        }
      
    }


    /**
     * Builds one WmsLayerInfo per Layer element, attaches it to its parent or to the top-level
     * list, reads its reference systems and bounding box, then recurses into nested Layer
     * elements.
     */
    private static void processLayersWithName(Node layer, WmsLayerInfo parentLayer, ArrayList<WmsLayerInfo> layers, String srsTag) {
        
        if (layer==null) return;
        WmsLayerInfo wmsly = null;
        
        // name
        String name = null;
        final String nameTag = "Name";
        final Node nameNode = XMLDOMParser.getSubElement(layer, nameTag);
        // The name stays null when the element is missing or empty, yet the layer is still
        // recorded, so unnamed grouping layers keep their place in the tree.
        if (nameNode!=null) 
            if (nameNode.getFirstChild() != null)
                name = nameNode.getFirstChild().getNodeValue();

        // title 
        String title = null;
        final String titleTag = "Title";
        final Node titleNode = XMLDOMParser.getSubElement(layer, titleTag);
        if (titleNode!=null) 
            if (titleNode.getFirstChild() != null)
                title = titleNode.getFirstChild().getNodeValue();

        // save layer info
           wmsly = new WmsLayerInfo();
           wmsly.setName(name);
           wmsly.setTitle(title);
           // Only a layer without a parent goes into the list; nested layers are reachable only
           // through their parent's children.
           if (parentLayer==null) {
               // top layer
               layers.add(wmsly);
           } else {
               // nested layer
               wmsly.setParentLayer(parentLayer);
               parentLayer.addChildLayer(wmsly);
           }
        
        /* get SRS list */
        ArrayList lysrsNodes = XMLDOMParser.getSubElements(layer, srsTag);
        // Each SRS or CRS element with text is added; empty elements are skipped.
        if ( (lysrsNodes!=null) && (lysrsNodes.size()>0)) {
            for (int i=0; i<lysrsNodes.size(); i++) {
                Node n = (Node)lysrsNodes.get(i);
                if (n.getFirstChild() != null) {
                    wmsly.addSRS(n.getFirstChild().getNodeValue());
                }
                
            }
        }
        
        /* get bounding box */
        final String bboxTag = "BoundingBox";
        // Only the first BoundingBox element is read, and its reference-system attribute has the
        // same name as the element tag, SRS or CRS.
        final Node bboxNode = XMLDOMParser.getSubElement(layer, bboxTag);
        if ( (bboxNode!=null) ) {
            final NamedNodeMap map = bboxNode.getAttributes();

            //get bbox srs value
            final Node bboxSrs = map.getNamedItem(srsTag);
            // Without that attribute no bounding box or box SRS is recorded for the layer.
            if (bboxSrs!=null) { 
                wmsly.setBoundingBoxSRS(bboxSrs.getNodeValue());
                    double xmin=Double.NaN, xmax=Double.NaN, ymin=Double.NaN, ymax=Double.NaN;
                    // get xmin
                    final Node xminNode = map.getNamedItem("minx");
                    if (xminNode != null) {
                        // A value that does not parse as a double becomes NaN, which blocks the
                        // box from being saved.
                        try { xmin = Double.parseDouble(xminNode.getNodeValue()); } 
                        catch (Exception ex) { xmin = Double.NaN; }
                    }
                    // get ymin
                    final Node yminNode = map.getNamedItem("miny");
                    if (yminNode != null) {
                        try { ymin = Double.parseDouble(yminNode.getNodeValue()); } 
                        catch (Exception ex) { ymin = Double.NaN; }
                    }
                    // get xmax
                    final Node xmaxNode = map.getNamedItem("maxx");
                    if (xmaxNode != null) {
                        try { xmax = Double.parseDouble(xmaxNode.getNodeValue()); } 
                        catch (Exception ex) { xmax = Double.NaN; }
                    }
                    // get ymax
                    final Node ymaxNode = map.getNamedItem("maxy");
                    if (ymaxNode != null) {
                        try { ymax = Double.parseDouble(ymaxNode.getNodeValue()); } 
                        catch (Exception ex) { ymax = Double.NaN; }
                    }
                    // save
                    if (!Double.isNaN(xmin) && !Double.isNaN(ymin) && !Double.isNaN(xmax) && !Double.isNaN(ymax)) {
                        final Rectangle2D box = new Rectangle2D.Double(xmin, ymin, xmax-xmin, ymax-ymin);
                        wmsly.setBoundingBox(box);
                    }
            }

        }

        /* recurse into nested layers */
        final ArrayList lys = XMLDOMParser.getSubElements(layer, "Layer");
        if ((lys!=null) && (lys.size()>0) ) {
            for (int i = 0; i < lys.size(); i++) {
                final Node child = (Node)lys.get(i);
                processLayersWithName(child, wmsly, layers, srsTag);
            }
        }
    }

}
