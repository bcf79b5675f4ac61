/*
 * Builds and runs a Swing wizard that collects the settings for a network map theme and stores the
 * theme in the database. The constructor splits an owner prefix off the network name, adds a
 * welcome page, four panel pages and a summary page in that order, and registers each panel as its
 * own page's validate listener before running the dialog. Each page change goes through
 * wizardSelectionChanged, which retitles the dialog, reloads path ids on page four when page one's
 * network has changed, and on the summary page turns all panel choices into styling-rule XML kept
 * in xmlDefinition. wizardFinished then inserts that XML together with page one's fields and
 * records the outcome in successful.
 */
package oracle.mapviewer.builder.wizard.theme.network;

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
import oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

/**
 * The wizard listens to its own events, so page changes and finishing are handled by the methods
 * below.
 */
public class NetworkThemeWizard extends Wizard implements WizardListener{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Static, so every instance shares it; the constructor resets it to the page array length
     * minus two, giving 4 panel pages once the welcome and summary pages are left out.
     */
    public static int     nbPages = 4;
    /**
     * All six page images name the same file and are looked up relative to the Icons class with
     * resDir, an empty string, as prefix.
     */
    private static final String WIZARD_LEFT_IMAGE_01  = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02  = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03  = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04  = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_05  = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_06  = "spatialdeveloper.gif";

    Icons icons = new Icons();
    
    private String      resDir  = "";

    WizardPage[]        wizardPage = null; 
   
    /**
     * Static, so createWelcomePage can read the skip flag of a page built by an earlier wizard and
     * carry it into the new one.
     */
    private static WelcomeWizardPage wwp            = null; 
    WizardPage          iwpOne    = null; 
    WizardPage          iwpTwo    = null; 
    WizardPage          iwpThree  = null;
    WizardPage          iwpFour   = null;
    
    WizardSummaryPage   wsp       = null;
    
    private String dataSource   = null;
    private String networkName  = null;
    private String owner        = null;
    private String userName     = null;
    private String[] existingThemes=null;
    private StyleManager styManager = null;
    private String xmlDefinition    = null;
    // Network whose path ids were last loaded into page four.
    private String pathIdsNetwork   = null;
    
    /**
     * While false, the welcome title uses the creating message and setMustFinish receives true.
     */
    private boolean updating    = false;
    
    private final String staticTitle     = MessagesBundle.getMessage("Define_network_theme");
    private final String updatingMessage = MessagesBundle.getMessage("Updating");
    private final String creatingMessage = MessagesBundle.getMessage("Creating");
    
    WizardDialog            wDialog = null;
    /**
     * Set only by wizardFinished; stays false when the wizard is cancelled or the insert fails.
     */
    boolean successful              = false;

    /**
     * Keeps wizardSelectionChanged from retitling while pages are still being added; it turns true
     * just before the first page is selected.
     */
    boolean started        = false;
    
    /**
     * Creates a new instance of NetworkThemeWizard
     */
    public NetworkThemeWizard(String srcName, String user, String network, StyleManager stymgr, String[] themeNames){
        dataSource = srcName;
        networkName = network;
        if(networkName != null){
            // A qualified name such as "GIS.ROADS" yields owner "GIS"; without a dot the owner
            // stays null and page one falls back to the user name.
            int index = networkName.indexOf(".");
            if(index > -1){
                owner = networkName.substring(0, index);
            }
        }
        userName = user;
        existingThemes = themeNames;
        styManager = stymgr;
        
        setPreferredSize(new Dimension(166, 387));
        // Left-side page images are switched off, which fits the page images being loaded but
        // never shown on the panel pages.
        BaseWizard.setImageWizardPageSupported(false);
        // Wizard Look and Feel
        loadWizardProperties(NetworkThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"), 
                              NetworkThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
        setDefaultWizardSize(2);
        setVisitedLinkEnabled(false);
        setAllLinksEnabled(false);

        // Add listeners to all wizard page and to the Wizard container
        addWizardListener(this);
        // createWelcomePage reads the previous static wwp before it is replaced here.
        wwp = createWelcomePage();
        addPage(wwp);
        HelpUtils.setHelpID((JComponent)wwp.getContent(), "theme_network_wizard");
        iwpOne = createWizardPageOne();
        addPage(iwpOne);
        // Each page's content must be the matching panel class, or these casts throw
        // ClassCastException.
        NTPanelOne panelOne = (NTPanelOne)iwpOne.getContent();
        // The panel itself validates its page's input when the wizard asks for validation.
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "theme_network_wizard");
        
        iwpTwo = createWizardPageTwo();
        addPage(iwpTwo);
        NTPanelTwo panelTwo = (NTPanelTwo)iwpTwo.getContent();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "theme_network_wizard");
        
        iwpThree = createWizardPageThree();
        addPage(iwpThree);
        NTPanelThree panelThree = (NTPanelThree)iwpThree.getContent();
        iwpThree.addWizardValidateListener(panelThree);
        HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "theme_network_wizard");
        
        iwpFour = createWizardPageFour();
        addPage(iwpFour);
        NTPanelFour panelFour = (NTPanelFour)iwpFour.getContent();
        iwpFour.addWizardValidateListener(panelFour);
        HelpUtils.setHelpID((JComponent)iwpFour.getContent(), "theme_network_wizard");
        
        wsp = createSummaryPage();
        addPage(wsp);
        HelpUtils.setHelpID((JComponent)wsp.getContent(), "theme_network_wizard");
        
        // Array order matches page indexes 0 to 5, which wizardSelectionChanged relies on when it
        // picks a branch by index.
        wizardPage = new WizardPage[] {wwp, iwpOne, iwpTwo, iwpThree, iwpFour, wsp};
        nbPages = wizardPage.length - 2;
        
        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);
        started = true;
        // When the user chose to skip the welcome page, the wizard opens on page one, index 1.
        if(wwp.isSkipNextTime() == false){
            setCurrentPageIndex(0);
        }
        else{
            setCurrentPageIndex(1);
        }
        // Requires the user to pass through to Finish whenever a theme is being created rather
        // than updated.
        setMustFinish( (updating == true) ? false : true);
        
        wDialog.runDialog();
    }

    public boolean isSuccessful()
    {
        return successful;
    }
    
    public String getThemeName()
    {
        // Returns the name currently typed on page one, or null when the page has no content.
        NTPanelOne p1 = (NTPanelOne)iwpOne.getContent();
        if (p1==null)
            return null;
        return p1.getName();
    }
    
    
    /*************************  WizardListener implementation ********************************/
    public void wizardApplyState(WizardEvent event)
    {
    }
    
    public void wizardCanceled(WizardEvent event)
    {
    }
    
    /**
     * Saves the theme from page one's fields and the XML built on the summary page.
     */
    public void wizardFinished(WizardEvent event)
    {
      NTPanelOne panelOne = (NTPanelOne)iwpOne.getContent();
      String name = panelOne.getName();
      String description = panelOne.getDescription();
      String baseTable = panelOne.getBaseTable();
      String geomColumn = panelOne.getGeometryColumn();
      // Filled only when the summary page (index 5) is selected; if it never was, null is passed
      // as the styling rules.
      String stylingRules = xmlDefinition;
      
      log.info("Writing " + name + " definition into database...");
                  
      // The insert result decides both the log line and whether an error dialog appears.
      successful = Methods.insertTheme(dataSource, name, description, baseTable, geomColumn, stylingRules);      
      if(successful){
          log.info("Write of " + name + " definition was successful.");
      }
      else{
          log.info("Write of " + name + " definition was not successful.");  
          // The dialog is parented to the wizard, so it appears over it.
          JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"), 
                            MessagesBundle.getMessage("Error_message"), 
                                        JOptionPane.ERROR_MESSAGE);
      }
    }

    /**
     * Sets the title to staticTitle, " - " and step; the page argument does not change the result.
     */
    private void setTitle(int page, String step){
      wDialog.setTitle(staticTitle + " - " + step);
      return;
    }

    /**
     * Runs on every page change; branches by page index, using the same order as the wizardPage
     * array.
     */
    public void wizardSelectionChanged(WizardEvent wEvent)
    {
        if(!started){
            return;
        }
        int pageNo = 0;
        
        // If the event carries no page and the call throws, pageNo stays 0 and the welcome title
        // is shown.
        try{
           pageNo = wEvent.getPage().getIndex();
        }
        catch(Exception ex){}
          
        String stepName = "";            // window title = staticTitle + " - " + stepName
        
        if(pageNo == 0){
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
        }
        if(pageNo == 1){
          // The panel fetched here feeds nothing; only the step name and title are set for pages
          // one to three.
          NTPanelOne panelOne = (NTPanelOne)iwpOne.getContent();
         
          stepName = MessagesBundle.getMessage("Network_parameters");
          setTitle(pageNo, stepName);
        }
        if(pageNo == 2){
          NTPanelTwo panelTwo = (NTPanelTwo)iwpTwo.getContent();
          
          stepName = MessagesBundle.getMessage("Network_link_attributes");
          setTitle(pageNo, stepName);
        }
        if(pageNo == 3){
          NTPanelThree panelThree = (NTPanelThree)iwpThree.getContent();
          
          stepName = MessagesBundle.getMessage("Network_node_attributes");
          setTitle(pageNo, stepName);
        }
        if(pageNo == 4){
          NTPanelOne panelOne = (NTPanelOne)iwpOne.getContent();
          NTPanelFour panelFour = (NTPanelFour)iwpFour.getContent();

          // Path ids are fetched for the network chosen on page one while the combo is empty or
          // when that network differs from the one the loaded ids belong to; paths chosen for
          // another network are then dropped.
          String currentNetwork = panelOne.getNetworkName();
          if(panelFour.getIdComboSize() == 0 || pathIdsNetwork == null
              || !pathIdsNetwork.equals(currentNetwork)){
              String[] ids = Methods.getNetworkPathIds(dataSource, currentNetwork);
              panelFour.setIdValues(ids);
              panelFour.setPathListValues(null);
              // Remembering the network means coming back to page four with the same network keeps
              // the user's chosen paths.
              pathIdsNetwork = currentNetwork;
          }
          
          stepName = MessagesBundle.getMessage("Network_path_attributes");
          setTitle(pageNo, stepName);
        }
        if(pageNo == 5){
          NTPanelOne panelOne = (NTPanelOne)iwpOne.getContent();
          NTPanelTwo panelTwo = (NTPanelTwo)iwpTwo.getContent();
          NTPanelThree panelThree = (NTPanelThree)iwpThree.getContent();
          NTPanelFour panelFour = (NTPanelFour)iwpFour.getContent();
            
          // summary information
          NetworkThemeDefinition themeDef = new NetworkThemeDefinition();
          themeDef.setNetworkName(panelOne.getNetworkName());
          themeDef.setNetworkLevel(String.valueOf(panelOne.getNetworkLevel()));
          
          // When links, nodes and paths are all hidden, no styling rule is set and the definition
          // carries only network name and level.
          if(panelTwo.getLinkShow() 
              || panelThree.getNodeShow()
              || panelFour.getPathShow()){
              
              // A single rule carries the link, node and path settings together.
              StylingRule sr[] = new StylingRule[1];
              sr[0] = new StylingRule();
              if(panelTwo.getLinkShow()){
                  sr[0].setLinkStyle(panelTwo.getLinkStyle());
               
                  if(panelTwo.getLinkMarker()){
                      sr[0].setDirectionStyle(panelTwo.getDirectionMarkerStyle());
                      // Position and size are parsed from panel text; non-numeric input throws
                      // NumberFormatException from this listener.
                      sr[0].setDirectionPosition(Double.parseDouble(panelTwo.getDirectionMarkerPosition()));
                      sr[0].setDirectionStyleSize(Integer.parseInt(panelTwo.getDirectionMarkerSize()));
                  }
              
                  if(panelTwo.getLinkLabel()){
                    sr[0].setLinkLabelStyle(panelTwo.getLabelStyle());
                    // Labels use fixed column names: link_id here, node_id and path_id below.
                    sr[0].setLinkLabelColumn("link_id");
                    sr[0].setLabeled(true);
                  }
              }
              if(panelThree.getNodeShow()){
                  sr[0].setNodeStyle(panelThree.getNodeStyle());
                  // Marker size is parsed as an int; non-numeric text throws
                  // NumberFormatException.
                  sr[0].setNodeStyleSize(Integer.parseInt(panelThree.getMarkerSize()));
                  if(panelThree.getNodeLabel()){
                    sr[0].setNodeLabelStyle(panelThree.getLabelStyle());
                    sr[0].setNodeLabelColumn("node_id");
                    sr[0].setLabeled(true);
                  }
              }
              if(panelFour.getPathShow()){
                  // A null list means no paths were chosen, so no path ids or styles are written.
                  Object[] elem = panelFour.getPathListValues();
                  if(elem != null){
                      String ids = "";
                      String styles = "";
                      for(int i=0; i< elem.length; i++){
                          // Each entry is id and style split at the first colon, so "12:S1" and
                          // "15:S2" give ids "12,15" and styles "S1,S2"; an entry without a colon
                          // makes substring throw.
                          String item = (String)elem[i];
                          int idx = item.indexOf(":");
                          String id = item.substring(0, idx);
                          String style = item.substring(idx+1, item.length());
                          if(i ==0){
                              ids = id;
                              styles = style;
                          }
                          else{
                              ids = ids + "," + id;
                              styles = styles + "," + style;
                          }
                      }
                      // Both lists are set only when neither joined string is blank.
                      if(ids.trim().length() > 0 && styles.trim().length() > 0){
                        sr[0].setPathIds(ids);
                        sr[0].setPathStyles(styles);
                      }
                  }
                  
                  // The path label is applied even when no path ids were chosen, as long as paths
                  // are shown.
                  if(panelFour.getPathLabel()){
                    sr[0].setPathLabelStyle(panelFour.getLabelStyle());
                    sr[0].setPathLabelColumn("path_id");
                    sr[0].setLabeled(true);
                  }
              }
                  themeDef.setStylingRules(sr);
          } 
          
          // The summary text lists page one's fields, then the generated XML under the styling
          // rules heading.
          String themedesc = MessagesBundle.getMessage("Theme_contents") + "\n";
          themedesc = themedesc + "\nNAME: " + panelOne.getName();
          themedesc = themedesc + "\nDESCRIPTON: " + panelOne.getDescription();
          themedesc = themedesc + "\nBASE_TABLE: " + panelOne.getBaseTable();
          themedesc = themedesc + "\nGEOMETRY_COLUMN: " + panelOne.getGeometryColumn();
          themedesc = themedesc + "\nSTYLING_RULES:";
          // Cleared first so a stale definition from an earlier visit can't reach wizardFinished.
          xmlDefinition = null;
          if(themeDef != null){
            xmlDefinition = themeDef.getDefinition();
            themedesc = themedesc + "\n" + xmlDefinition;
          }
          
          // Shows the assembled text on the summary page.
          wsp.setDescription(themedesc);
          
          stepName = MessagesBundle.getMessage("Summary");
          wDialog.setTitle(staticTitle + " - " + stepName); 
        }
    }
    

    // Wizard Page construction
    private WelcomeWizardPage createWelcomePage() {
        // Keeps the skip choice of any earlier welcome page; the first wizard starts with false.
        boolean skip = false;
        if(wwp != null){
            skip = wwp.isSkipNextTime();
        }

       Image img = null;
       ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
       img = icon.getImage();
       
       // The title says updating or creating depending on the updating flag.
       String welcomeTitle = ((updating == true) ? updatingMessage : creatingMessage) + " " 
                                    + MessagesBundle.getMessage("Network_theme");
       
       String welcomeDesc = MessagesBundle.getMessage("Network_welcome") + "\n\n\n"
                            + MessagesBundle.getMessage("Pressnext_tocontinue");
       WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle,
                                           welcomeDesc);
       wp.setSkipNextTime(skip);
       return wp;
    } 

    private WizardPage createWizardPageOne()
    {
        // load the existing theme names if none were supplied
        if(existingThemes == null){
            // The loaded names are kept in the field and handed to page one's panel.
            existingThemes = Methods.getThemeNames(dataSource);
        }
        
        NTPanelOne panel = new NTPanelOne(dataSource, userName, existingThemes);
        
        // With a network given up front, page one offers just that owner and network, in
        // one-element arrays.
        if(networkName != null){
            String[] owners = new String[1];
            if(owner != null){
                // Owner from the network prefix, uppercased; otherwise the user name, uppercased,
                // which throws if userName is null.
                owners[0] = owner.toUpperCase();
            }
            else{
                owners[0] = userName.toUpperCase();
            }
            // Network updating is switched off before the fixed lists are set.
            panel.updateNetworks(false);
            panel.setOwners(owners);
            String[] networks = new String[1];
            networks[0] = networkName;
            panel.setNetworkNames(networks);
        }
        else{
            // With no network given, every network owner of the data source is listed and the
            // current user is preselected.
            String[] owners = Methods.getNetworkOwners(dataSource);
            panel.setOwners(owners);
            panel.setOwner(userName);
        }
        
        String title     = MessagesBundle.getMessage("Network_theme");
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
        img = icon.getImage();        
        // The page wraps the panel; wizardSelectionChanged later reads the panel back through
        // getContent.
        WizardPage iwp   = new WizardPage( panel, title);
        return iwp;
    } 
    
    private WizardPage createWizardPageTwo()
    {
        // Pages two to four share the style manager, so their style choices come from the same
        // source.
        NTPanelTwo panel = new NTPanelTwo(styManager, userName);
        String title     = MessagesBundle.getMessage("Network_link_attributes");
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03));
        img = icon.getImage();        
        WizardPage iwp   = new WizardPage( panel, title);
        return iwp;
    } 
    
    private WizardPage createWizardPageThree()
    {
        NTPanelThree panel = new NTPanelThree(styManager, userName);
        String title     = MessagesBundle.getMessage("Network_node_attributes");
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
        img = icon.getImage();        
        WizardPage iwp   = new WizardPage( panel, title);
        return iwp;
    } 
    
    private WizardPage createWizardPageFour()
    {
        NTPanelFour panel = new NTPanelFour(styManager, userName);
        String[] ids = null;
        // Path ids are preloaded only for a network given up front; pathIdsNetwork is recorded so
        // entering page four with that network unchanged does not fetch them again.
        if(networkName != null){
            ids = Methods.getNetworkPathIds(dataSource, networkName);
            pathIdsNetwork = networkName;
        }
        // Receives null when no network was given, leaving the reload on entering page four to
        // fill it.
        panel.setIdValues(ids);
        String title     = MessagesBundle.getMessage("Network_path_attributes");
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_05));
        img = icon.getImage();        
        WizardPage iwp   = new WizardPage( panel, title);
        return iwp;
    } 
    
    // Wizard Page construction
    private WizardSummaryPage createSummaryPage() {
       Image img = null;
       ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_06));
       img = icon.getImage();
       String description = "";
       // Starts with an empty description; the summary branch of wizardSelectionChanged fills it
       // in.
       return new WizardSummaryPage(description, img);
    } 
    
    private WizardDialog createWizardDialog() {
       // The dialog is owned by the main application window and wraps this wizard.
       WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
       return wdlg;
    }

}
