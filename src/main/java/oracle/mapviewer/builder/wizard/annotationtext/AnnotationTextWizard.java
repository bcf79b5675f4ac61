/*
 * Builds and runs a four-page wizard (welcome, annotation text parameters, metadata attributes,
 * summary) that gathers settings for generating annotation text from a geometry table in a data
 * source. The constructor stores the caller's table and theme lists, builds the pages, registers
 * this object as its own wizard listener, and runs the dialog as its last step. While the user
 * moves between pages, wizardSelectionChanged retitles the dialog and fills the summary text.
 * wizardFinished reads both panels, runs an AnnotationTextThread behind a progress dialog and
 * records success. Afterwards callers read isSuccessful and getAnnotationTextTable.
 */
package oracle.mapviewer.builder.wizard.annotationtext;

import java.awt.Dimension;
import java.awt.Image;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WelcomeWizardPage;
import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;

public class AnnotationTextWizard extends Wizard
                                 implements WizardListener {

    // debugging and tracing
    private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    
    /**
     * Count of the parameter pages, excluding the welcome and summary pages; the constructor sets
     * it to 4 - 2 = 2, and being static it is shared by every instance.
     */
    public static int nbPages = 2;

    /**
     * Left-image resource names, resolved relative to the Icons class by the page factory methods.
     */
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
    
    Icons icons = new Icons();
    
    WizardPage[] wizardPage = null;

    /**
     * Static so that a new wizard can read the previous instance's skip-next-time choice when it
     * builds its own welcome page.
     */
    private static WelcomeWizardPage wwp = null;
    WizardPage iwpOne = null;
    WizardPage iwpTwo = null;
    WizardSummaryPage wsp = null;

    private String dataSource = null;
    private String geomTable = null;
    private String[] atextTables = null;
    private String[] existingTables = null;
    private String[] existingThemes = null;

    /**
     * Chooses the "Updating" or "Creating" welcome title and drives setMustFinish; nothing shown
     * here sets it, so it stays false.
     */
    private boolean updating = false;

    private final String staticTitle = 
        MessagesBundle.getMessage("Create_annotation_text");

    private final String updatingMessage = 
        MessagesBundle.getMessage("Updating");

    private final String creatingMessage = 
        MessagesBundle.getMessage("Creating");

    WizardDialog wDialog = null;
    boolean successful = false;
    /**
     * Set only once every page and the dialog exist, so selection events fired while pages are
     * being added are ignored.
     */
    boolean started = false;
    
    
   public AnnotationTextWizard(String dsrcName, String geomTable, 
                               String[] atextTables, String[] existingTables,
                               String[] existingThemes)
    {
       this.dataSource = dsrcName;
       this.geomTable = geomTable;
       this.atextTables = atextTables;
       this.existingTables = existingTables;
       this.existingThemes = existingThemes;
        
       setPreferredSize(new Dimension(166, 387));

       // load properties file and create wizard dialog
       BaseWizard.setImageWizardPageSupported(false);

       // Loads the shared wizard properties and the image base folder from the classpath before
       // any page is created.
       loadWizardProperties(AnnotationTextWizard.class.getResource(
           "/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
           AnnotationTextWizard.class.getResource(
            "/oracle/fmw/common/wizard/resources/images/"));
       
       setDefaultWizardSize(2);
       setVisitedLinkEnabled(false);
       setAllLinksEnabled(false);
       addWizardListener(this);

       // createWelcomePage reads the old static wwp before this assignment replaces it, which
       // carries the skip flag over.
       wwp = createWelcomePage();
       addPage(wwp);
       
       HelpUtils.setHelpID((JComponent)wwp.getContent(),
                           "annotationtext_wizard");
       
       iwpOne = createWizardPageOne();
       addPage(iwpOne);
       
       // Registering panel one as a validate listener lets it veto leaving its page; panel two is
       // registered the same way below.
       ATXPanelOne panelOne = (ATXPanelOne)iwpOne.getContent();
       iwpOne.addWizardValidateListener(panelOne);

       HelpUtils.setHelpID((JComponent)iwpOne.getContent(),
                           "annotationtext_wizard");

       iwpTwo = createWizardPageTwo();
       addPage(iwpTwo);
      
       ATXPanelTwo panelTwo = (ATXPanelTwo)iwpTwo.getContent();
       iwpTwo.addWizardValidateListener(panelTwo);
 
       HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), 
                           "annotationtext_wizard");

       wsp = createSummaryPage();
       addPage(wsp);
       
       HelpUtils.setHelpID((JComponent)wsp.getContent(),
                             "annotationtext_wizard");

       wizardPage = new WizardPage[] { wwp, iwpOne, iwpTwo, wsp };

       // 4 pages minus welcome and summary gives 2.
       nbPages = wizardPage.length - 2;

       wDialog = createWizardDialog();
       wDialog.setTitle(staticTitle);    
       started = true;
       
       // When the user has chosen to skip the welcome page, the wizard opens directly on the first
       // parameter page (index 1).
       if (!(wwp.isSkipNextTime()))
          setCurrentPageIndex(0);
       else
          setCurrentPageIndex(1);

       // With updating false, this passes true.
       setMustFinish(!updating);
       wDialog.runDialog();
   }

    public boolean isSuccessful() {
        return successful;
    }
    
    /**
     * Returns panel one's table name in upper case, or null if page one has no content.
     */
    public String getAnnotationTextTable() {
        
        ATXPanelOne p1 = (ATXPanelOne)iwpOne.getContent();
        
        if( p1 == null )
            return null;
        
        return p1.getAnnotationTextTable().toUpperCase();
    }

    public void wizardApplyState(WizardEvent event) {
    }

    public void wizardCanceled(WizardEvent event) {
    }

    /**
     * Clears the success flag, collects the values from both panels and hands them to an
     * AnnotationTextThread, which reports into the progress dialog. If the user cancels, the
     * worker is told to end and a second dialog, with its cancel button disabled, stays up while
     * WaitAnnotationTextThread waits for the worker to exit. The method then returns with
     * successful still false.
     */
    public void wizardFinished(WizardEvent event) {
        successful = false;
        
        ATXPanelOne panelOne = (ATXPanelOne)iwpOne.getContent();
        ATXPanelTwo panelTwo = (ATXPanelTwo)iwpTwo.getContent();

        
        String geomColumn = panelOne.getGeometryColumn();
        String textColumn = panelOne.getTextColumn();
        String annotextTable = panelOne.getAnnotationTextTable();
        String annotextColumn = panelOne.getAnnotationTextColumn();
        String xmlAttributes = panelTwo.getMetadataAttributesPanel().getCurrentXML();
        double metaBaseScale = panelTwo.getMetadataMapBaseScale();
        
        ProgressDialog dlg = new ProgressDialog();
        AnnotationTextThread atextThread = new AnnotationTextThread(dataSource,
                                                                       geomTable,
                                                                       geomColumn,
                                                                       textColumn, 
                                                                       annotextTable,
                                                                       annotextColumn,
                                                                       xmlAttributes,
                                                                       metaBaseScale,
                                                                       dlg);

        atextThread.start();
        dlg.setVisible(true);
        // isCancelled is read once setVisible has returned.
        if( dlg.isCancelled() ) {
            log.info("Annotation text wizard cancelled.");
            atextThread.endRun();
            log.warning("Stopping annotation text thread...");

            ProgressDialog waitDlg = new ProgressDialog();
            WaitAnnotationTextThread waitThread = new WaitAnnotationTextThread(atextThread,waitDlg);
            waitThread.start();
            waitDlg.disableCancelButton();
            waitDlg.setVisible(true);

            waitDlg.dispose();
            log.warning("Done");
            
            dlg.dispose();
            return;
        }
        
        // A run that ends without cancellation counts as successful only if the thread reports
        // completion.
        if( atextThread.isCompleted() == true )
            successful = true;
        
        dlg.dispose();
    }

    /**
     * Produces a title such as "<title> - Summary"; the page argument is not used.
     */
    private void setTitle(int page, String step)
    {
        wDialog.setTitle(staticTitle + " - " + step);
    }

    public void wizardSelectionChanged(WizardEvent wEvent) {
        if (!started)
            return;
        
        int pageNo = 0;
        // If the event carries no page index, the exception is ignored and pageNo stays 0, so the
        // welcome title is shown.
        try {
           pageNo = wEvent.getPage().getIndex();
        }
        catch(Exception e) {}

        String stepName = "";
        String themedesc = "";

        if (pageNo == 0) {
            wDialog.setTitle(staticTitle + " - "
            + MessagesBundle.getMessage("Welcome"));
        }
        else if (pageNo == 1) {
            ATXPanelOne panelOne = (ATXPanelOne)iwpOne.getContent();
            stepName = MessagesBundle.getMessage("Annotation_text_parameters");
            setTitle(pageNo, stepName);
        }
        else if( pageNo == 2 ) {
            ATXPanelTwo panelTwo = (ATXPanelTwo)iwpTwo.getContent();
            stepName = MessagesBundle.getMessage("Metadata_attributes");
            setTitle(pageNo, stepName);
        }          
        else if (pageNo == 3) {
            ATXPanelOne panelOne = (ATXPanelOne)iwpOne.getContent();
            ATXPanelTwo panelTwo = (ATXPanelTwo)iwpTwo.getContent();

            // Every summary line starts with a newline, so the description begins with a blank
            // line.
            themedesc = themedesc + "\nGeometry table: " + panelOne.getGeometryTable();
            themedesc = themedesc + "\nGeometry column: " + panelOne.getGeometryColumn();
            themedesc = themedesc + "\nGeometry text column: " + panelOne.getTextColumn();
            themedesc = themedesc + "\nAnnotation text table: " + panelOne.getAnnotationTextTable();
            themedesc = themedesc + "\nAnnotation text column: " + panelOne.getAnnotationTextColumn();
            themedesc = themedesc + "\nMetadata text attributes: " + panelTwo.getMetadataAttributesPanel().getCurrentXML();
            // The base scale is listed only when it is not NaN.
            if( !Double.isNaN(panelTwo.getMetadataMapBaseScale()) )
                themedesc = themedesc + "\nMetadata map base scale: " + panelTwo.getMetadataMapBaseScale();
                
       
            wsp.setDescription(themedesc);
            stepName = MessagesBundle.getMessage("Summary");
            wDialog.setTitle(staticTitle + " - " + stepName);
        }
    }

    /**
     * The first wizard built in the JVM finds wwp null and starts with skip false.
     */
    private WelcomeWizardPage createWelcomePage() {
        
        boolean skip = false;
        if (wwp != null)
            skip = wwp.isSkipNextTime();
        
        Image img = null;
        ImageIcon icon = new ImageIcon(
           icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        
        String welcomeTitle = (updating ? updatingMessage : creatingMessage) + " " + 
                              MessagesBundle.getMessage("Annotation_texts");
        String welcomeDesc =
            MessagesBundle.getMessage("Annotation_text_welcome") + 
            "\n\n\n" + MessagesBundle.getMessage("Pressnext_tocontinue");
        WelcomeWizardPage wp =
            new WelcomeWizardPage(welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);

        return wp;
    }

    /**
     * Panel one receives the constructor's data source, geometry table and the three name arrays.
     */
    private WizardPage createWizardPageOne() {
        ATXPanelOne panel = new ATXPanelOne(dataSource, 
                                            geomTable, 
                                            atextTables, 
                                            existingTables,
                                            existingThemes);
        
        String title = MessagesBundle.getMessage("Annotation_text_parameters");
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
        img = icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);

        return iwp;
    }

    private WizardPage createWizardPageTwo() {
        ATXPanelTwo panel = new ATXPanelTwo();

        String title = MessagesBundle.getMessage("Metadata_attributes");
        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
        img = icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);

        return iwp;
    }
    
    /**
     * Starts with an empty description, which wizardSelectionChanged replaces whenever page 3 is
     * shown.
     */
    private WizardSummaryPage createSummaryPage() {
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
        img = icon.getImage();
        
        String description = "";
        
        return new WizardSummaryPage(description, img);
    }

    private WizardDialog createWizardDialog() {
        // Owned by the main application window taken from GlobalContext.
        WizardDialog wdlg =
            new WizardDialog(this, GlobalContext.getMainApplication());
        return wdlg;
    }
    
    /**
     * Keeps the wait dialog up while a cancelled AnnotationTextThread finishes, then hides it.
     */
    private class WaitAnnotationTextThread extends Thread {
        
        private ProgressDialog pgrdlg = null;
        AnnotationTextThread atextthread = null;
        
        public WaitAnnotationTextThread(AnnotationTextThread thread, ProgressDialog dlg) {
            atextthread = thread;
            pgrdlg = dlg;
        }
        
        public void run() {
            
            if( atextthread == null || pgrdlg == null )
                return;
            
            pgrdlg.setTitle("Abort Task");
            pgrdlg.setTaskMessage("Stopping annotation text thread...");
            
            boolean loop = true;
            // Checks isAlive over and over with no pause, and leaves the loop once the worker
            // thread has ended or is null.
            do {
                if( atextthread != null ) {
                    if( atextthread.isAlive() == false )
                        loop = false;
                } else {
                    loop = false;
                }
            } while( loop );
            
            pgrdlg.setVisible(false);
        }
    }
}
