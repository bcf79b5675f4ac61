/*
 * Runs a four-page dialog that defines a base map: a welcome page, a name and description page, a
 * theme page and a summary page. The constructor builds every page, makes each content panel its
 * own page's validate listener, registers itself for wizard events and then runs the dialog.
 * Selecting the summary page builds its text and caches the XML map definition. Finishing writes
 * the name, description and cached definition to the data source and keeps the outcome for
 * isSuccessful.
 */
package oracle.mapviewer.builder.wizard.basemap;

import java.awt.Dimension;
import java.awt.Image;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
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
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class BaseMapWizard extends Wizard implements WizardListener
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Wizard Constants
     */
    public static int nbPages = 2;
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
    /**
     * Wizard's Instance fields
     */
    Icons icons = new Icons();
    WizardPage wizardPage[] = null;
    /**
     * Static, so a previous wizard's welcome page is still here when the next wizard starts;
     * createWelcomePage reads its skip-next-time choice from it.
     */
    private static WelcomeWizardPage wwp = null;
    WizardPage iwpOne = null;
    WizardPage iwpTwo = null;
    WizardSummaryPage wsp = null;
    private String dataSource = null;
    private String [] existingMaps = null;
    /**
     * Filled when the summary page is selected and read by wizardFinished; it stays null if that
     * page is never shown.
     */
    private String xmlDefinition = null;
    /**
     * Only ever false in this class, so titles read as creating and setMustFinish receives true.
     */
    private boolean updating = false;
    private final String staticTitle = 
                         MessagesBundle.getMessage("Define_basemap");
    private final String updatingMessage =
                         MessagesBundle.getMessage("Updating");
    private final String creatingMessage =
                         MessagesBundle.getMessage("Creating");
    WizardDialog wDialog = null;
    /**
     * Result of the database write in wizardFinished; false until the wizard finishes.
     */
    boolean successful = false;
    /**
     * Set only after the dialog exists, so wizardSelectionChanged ignores selection events fired
     * while pages are added instead of using a null wDialog.
     */
    boolean started = false;

    /*************************************************************************
     *
     * Wizard Creation Methods
     *
     ************************************************************************/

    public BaseMapWizard(String srcName, String [] mapNames)
    {
        // The page builders below read dataSource and existingMaps, so these fields are set first.
        dataSource = srcName;
        existingMaps = mapNames;

        setPreferredSize(new java.awt.Dimension(166, 387));

        // To set to false: so set own image (only via code)
        BaseWizard.setImageWizardPageSupported(false);
        // Load Wizard skin
        this.loadWizardProperties(BaseMapWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                BaseMapWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));

        // Add the welcome page

        this.setDefaultWizardSize(2);
        this.setVisitedLinkEnabled(false);
        this.setAllLinksEnabled(false);
        this.addWizardListener(this);  // 'this' as the listener of events
        // The field is static even though it is assigned through this. createWelcomePage reads the
        // old value before this line replaces it.
        this.wwp = this.createWelcomePage();
        this.addPage(wwp);
        HelpUtils.setHelpID((javax.swing.JComponent)wwp.getContent(),
                            "basemap_wizard");

        // Add the name and description page
        this.iwpOne = this.createWizardPageOne();
        this.addPage(iwpOne);
        // Each content panel validates its own page when the user tries to leave it.
        BMPanelOne panelOne = (BMPanelOne)iwpOne.getContent();
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((javax.swing.JComponent)iwpOne.getContent(),
                            "basemap_wizard");

        // Add the themes page
        this.iwpTwo = this.createWizardPageTwo();
        this.addPage(iwpTwo);
        BMPanelTwo panelTwo = (BMPanelTwo)iwpTwo.getContent();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((javax.swing.JComponent)iwpTwo.getContent(),
                            "basemap_wizard");

        this.wsp = this.createSummaryPage();
        this.addPage(wsp);
        HelpUtils.setHelpID((javax.swing.JComponent)wsp.getContent(),
                            "basemap_wizard");

        this.wizardPage = new WizardPage[] {wwp, iwpOne, iwpTwo, wsp};
        // Four pages minus welcome and summary gives 2.
        nbPages = wizardPage.length - 2;

        this.wDialog = this.createWizardDialog();
        this.wDialog.setTitle(staticTitle);
        this.wDialog.setSize(new Dimension(480, 400));

        // From here on, selection events update the dialog title, including for the starting page
        // chosen below.
        started = true;

        // A user who chose to skip the welcome page starts on the name page.
        if (!wwp.isSkipNextTime()) {
            setCurrentPageIndex(0);                 //for welcome page
        }
        else {
            setCurrentPageIndex(1);                 //for wizardpageone
        }

        this.setMustFinish(!updating);

        // The session runs from here; callers read the outcome through isSuccessful and
        // getMapName.
        this.wDialog.runDialog();
    }

    public boolean isSuccessful()
    {
        return(successful);
    }

    public String getMapName()
    {
        oracle.mapviewer.builder.wizard.basemap.BMPanelOne p1 =
            (oracle.mapviewer.builder.wizard.basemap.BMPanelOne)iwpOne.getContent();

        if (p1 == null)
        {
            return(null);
        }

        // Returns the raw text of the name field.
        return(p1.getName());
    }

    /*************************************************************************
     *
     * Wizard PageChangeListener Methods
     *
     ************************************************************************/

    @Override
    public void wizardApplyState(WizardEvent event)
    {
    }

    /*************************************************************************
     *
     * Wizard FinishListener Methods
     *
     ************************************************************************/
    public void wizardCanceled(WizardEvent event)
    {
    }

    public void wizardFinished(WizardEvent event)
    {
        BMPanelOne p1 = (BMPanelOne)iwpOne.getContent();
        String name = p1.getName();
        String description = p1.getDescription();
        // Taken from the cache filled on the summary page, not rebuilt here.
        String definition = this.xmlDefinition;

        // The outcome is stored so callers can check isSuccessful after the dialog.
        successful = Methods.insertBaseMap(dataSource, name, description, definition);

        if (successful)
            log.info("Write of " + name + " definition was successful.");
        else
        {
            log.info("Write of " + name + " definition was not successful.");
            JOptionPane.showMessageDialog(this,
                        ErrorMessagesBundle.getMsg("MAPVIEWER-02050"),
                        MessagesBundle.getMessage("Error_message"),
                        JOptionPane.ERROR_MESSAGE);
        }
    }

    private void setTitle(int page, String step)
    {
        // The page index is not used; only the step name is added to the fixed title.
        wDialog.setTitle(staticTitle + " - " + step);
    }

    /*************************************************************************
     *
     * Wizard SelectionChangeListener Methods
     *
     ************************************************************************/
    public void wizardSelectionChanged(WizardEvent wEvent)
    {
        if (!started) {
            return;
        }

        int pageNo = 0;

        try {
            // If the page or its index cannot be read, pageNo stays 0 and the welcome title is
            // shown.
            pageNo = wEvent.getPage ().getIndex ();
        }
        catch (Exception e) {
        }


        String stepName = "";
        if (pageNo == 0)
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));

        else if(pageNo == 1)
        {
            oracle.mapviewer.builder.wizard.basemap.BMPanelOne p1 =
                (oracle.mapviewer.builder.wizard.basemap.BMPanelOne)iwpOne.getContent();

            stepName = MessagesBundle.getMessage("Base_map_parameters");
            setTitle(pageNo, stepName);
        }
        else if(pageNo == 2)
        {
            oracle.mapviewer.builder.wizard.basemap.BMPanelTwo p2 =
                (oracle.mapviewer.builder.wizard.basemap.BMPanelTwo)iwpTwo.getContent();

            stepName = MessagesBundle.getMessage("Base_map_themes");
            setTitle(pageNo, stepName);
        }

        else if(pageNo == 3)
        {
            oracle.mapviewer.builder.wizard.basemap.BMPanelOne p1 =
                (oracle.mapviewer.builder.wizard.basemap.BMPanelOne)iwpOne.getContent();

            oracle.mapviewer.builder.wizard.basemap.BMPanelTwo p2 =
                (oracle.mapviewer.builder.wizard.basemap.BMPanelTwo)iwpTwo.getContent();

            // Ends any cell edit still open in the theme table, so a value being typed is included
            // in the definition read below.
            p2.getBaseMapPanel().forceTableEndEditing();

            String themedesc = MessagesBundle.getMessage("Base_map_contents")+"\n";
            themedesc += "\nNAME: " + p1.getName();
            themedesc += "\nDESCRIPTON: " + p1.getDescription();
            MapDefinition mapDef =
                p2.getMapDefinition();
            // Reset on each visit, so an earlier definition is replaced. It stays empty when the
            // panel returns no definition.
            this.xmlDefinition = "";
            if (mapDef != null)
            {
                xmlDefinition = mapDef.getDefinition();
                themedesc += "\n" + xmlDefinition;
            }
            wsp.setDescription(themedesc);
            stepName = MessagesBundle.getMessage("Summary");
            wDialog.setTitle(staticTitle + " - " + stepName);
        }
    }

    /*************************************************************************
     *
     * Wizard Pages Creation Methods
     *
     ************************************************************************/

    private WelcomeWizardPage createWelcomePage()
    {
        boolean skip = false;

        // Carries the skip choice over from an earlier wizard's welcome page, which survives
        // because wwp is static.
        if (this.wwp != null)
            skip = this.wwp.isSkipNextTime();

        Image img = null;
        javax.swing.ImageIcon icon;

        icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img  = icon.getImage();

        String welcomeTitle = (updating ? updatingMessage : creatingMessage) +
            " " +MessagesBundle.getMessage("Base_map_definition");
        String welcomeDesc = MessagesBundle.getMessage("Basemap_welcome")+"\n\n\n" +
                             MessagesBundle.getMessage("Pressnext_tocontinue");

        WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);

        return(wp);
    }

    private WizardPage createWizardPageOne()
    {
        // When no list was supplied, existing names are fetched from the data source for the
        // duplicate check on page one.
        if (existingMaps == null)
            existingMaps = Methods.getMapNames(dataSource);
        BMPanelOne panel = new BMPanelOne(this.dataSource, existingMaps);

        String title = MessagesBundle.getMessage("Base_map_definition");
        Image img = null;
        javax.swing.ImageIcon icon;

        icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
        img  = icon.getImage();

        WizardPage iwp = new WizardPage(panel , title);
        return(iwp);
    }

    private WizardPage createWizardPageTwo()
    {
        java.util.ArrayList themes = new java.util.ArrayList();
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        String querystr = null;

        try
        {
            // The name must refer to a registered database source; if it does not, the lookup or
            // cast fails and the catch below handles it.
            AbstractDBDataSource adb =
                (AbstractDBDataSource)DSManager.get(this.dataSource);
            conn = adb.getConnection();
            // Theme names come from the user's theme metadata view, sorted by name.
            querystr =
                 "select name from user_sdo_themes order by name";
            st = conn.createStatement();
            rs = st.executeQuery(querystr);
            while(rs.next())
            {
                themes.add(rs.getString(1));
            }
        }
        catch(Exception ex)
        {
            log.info("Query: " + querystr);
            log.warning("Exception in CreateWizardPageTwo: " + ex.getMessage());
            // On any failure the panel receives null instead of a partial list.
            themes = null;
        } finally {
            // Closed in reverse order of opening; each close error is ignored, so the remaining
            // closes still run.
            if(rs != null) {
                try {rs.close();} catch(Exception ed) {}
            }
            if(st != null) {
                try {st.close();} catch(Exception ed) {}
            }
            if(conn != null) {
                try {conn.close();} catch(Exception ed) {}
            }
        }

        BMPanelTwo panel = new BMPanelTwo(themes);

        String title = MessagesBundle.getMessage("Base_map_themes");
        Image img = null;
        javax.swing.ImageIcon icon;

        icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
        img  = icon.getImage();

        WizardPage iwp = new WizardPage(panel , title);

        return(iwp);
    }

    private WizardSummaryPage createSummaryPage()
    {
        String description = "";
        Image img = null;
        javax.swing.ImageIcon icon;

        icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
        img = icon.getImage();

        return(new WizardSummaryPage(description, img));
    }

    private WizardDialog createWizardDialog()
    {
        // The dialog is owned by the main application window taken from GlobalContext.
        WizardDialog wdlg =
            new WizardDialog(this, GlobalContext.getMainApplication());

        return(wdlg);
    }

}
