/*
 * Runs a multi-page export wizard that writes geometry tables from one data source to files, then
 * performs the export in a background thread. The constructor builds the welcome page, three input
 * pages and a summary page, registers itself as the wizard's listener and starts the dialog. As
 * the user moves between pages, wizardSelectionChanged fills each page from earlier pages'
 * choices. On finish, wizardFinished reads all three panels, runs an ExportThread behind a
 * progress dialog, and either stops the thread on cancel or reports how many tables succeeded. The
 * started flag keeps page-change handling off until every page and the dialog exist.
 */
package oracle.mapviewer.builder.wizard.export;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Hashtable;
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
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;

public class ExportWizard extends Wizard implements WizardListener {
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Static, so every instance shares it. The constructor resets it to wizardPage.length - 2,
     * which is 5 - 2 = 3 with the pages built here.
     */
    public static int nbPages = 2; // not counting the welcome and summary pages

    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

    private String resDir = "";
    Icons icons = new Icons();

    WizardPage[] wizardPage = null;
    /**
     * Static, so it outlives one wizard. createWelcomePage reads the previous instance's skip
     * choice from it before the field is replaced.
     */
    private static WelcomeWizardPage wwp = null;
    WizardPage iwpOne = null;
    WizardPage iwpTwo = null;
    WizardPage iwpThree = null;
    WizardSummaryPage wsp = null;

    private String dataSource = null;
    private String userName = null;
    /**
     * Picks the welcome title (updatingMessage or exportMessage) and is passed negated to
     * setMustFinish. No shown code changes it from false.
     */
    private boolean updating = false;
    private final String staticTitle =
        MessagesBundle.getMessage("Export_tables");
    private final String updatingMessage =
        MessagesBundle.getMessage("Updating");
    private final String exportMessage =
        MessagesBundle.getMessage("Export");
    WizardDialog wDialog = null;
    boolean successful = false;
    private String[] geomTables = null;
    
    /**
     * Becomes true only after all pages are added and the dialog is created. Until then, selection
     * events during addPage are ignored, because their handlers use iwpOne, iwpTwo, iwpThree, wsp
     * and wDialog.
     */
    boolean started = false;

    
    public ExportWizard(String srcName, String[] tableNames)
    {
        super();
        dataSource = srcName;
        
        if(srcName != null)
        {
            // The user name is the second element of the broken-down source string. If the result
            // is null or has fewer than two entries, userName stays null.
            String[] info = Util.breakDownDataSrc(srcName);
            
            if(info!=null && info.length>1)
            {
                userName = info[1];
            }
        }
        
        geomTables = tableNames;

        setPreferredSize(new Dimension(166, 387));
        
        BaseWizard.setImageWizardPageSupported(false);
        loadWizardProperties(ExportWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                             ExportWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));

        setDefaultWizardSize(2);
        setVisitedLinkEnabled(false);
        setAllLinksEnabled(false);
        addWizardListener(this);

        wwp = createWelcomePage();
        addPage(wwp);
        HelpUtils.setHelpID((JComponent)wwp.getContent(),
                            "export_format");
        
        iwpOne = createWizardPageOne();
        addPage(iwpOne);
        // Each page's content must be the matching EFPanel type or this cast throws. The panel
        // itself is registered for the page's validate events.
        EFPanelOne panelOne = (EFPanelOne)iwpOne.getContent();
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(),
                            "export_format");
        
        iwpTwo = createWizardPageTwo();
        addPage(iwpTwo);
        EFPanelTwo panelTwo = (EFPanelTwo)iwpTwo.getContent();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(),
                            "export_format");

        iwpThree = createWizardPageThree();
        addPage(iwpThree);
        EFPanelThree panelThree = (EFPanelThree)iwpThree.getContent();
        iwpThree.addWizardValidateListener(panelThree);
        HelpUtils.setHelpID((JComponent)iwpThree.getContent(),
                            "export_format");
        
        wsp = createSummaryPage();
        addPage(wsp);
        HelpUtils.setHelpID((JComponent)wsp.getContent(),
                            "export_format");
        
        // The array order matches the page indices tested in wizardSelectionChanged: 0 welcome, 1
        // table selection, 2 column selection, 3 output parameters, 4 summary.
        wizardPage =
            new WizardPage[] { wwp, iwpOne, iwpTwo, iwpThree, wsp };

        nbPages = wizardPage.length - 2;
        
        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);

        // Set before choosing the first page, so that selection runs the title logic in
        // wizardSelectionChanged.
        started = true;

        // If the welcome page's skip box was already ticked (copied from the previous wizard in
        // createWelcomePage), the wizard opens on page one at index 1.
        if (!wwp.isSkipNextTime())
            setCurrentPageIndex(0);
        else
            setCurrentPageIndex(1);
        
        setMustFinish(!updating);     
        wDialog.runDialog();
    }

    public boolean isSuccessful() {
        return successful;
    }
    
    public void wizardApplyState(WizardEvent event) {
    }

    public void wizardCanceled(WizardEvent event) {
    }

    /**
     * Reads the rows from page two and the output settings from page three, then starts the export
     * thread before showing the progress dialog. The dialog it shows is the one the thread was
     * given.
     */
    public void wizardFinished(WizardEvent event) {

        // Reset on every finish. No shown path sets it back to true.
        successful = false;
        EFPanelOne panelOne = (EFPanelOne)iwpOne.getContent();
        EFPanelTwo panelTwo = (EFPanelTwo)iwpTwo.getContent();
        EFPanelThree panelThree = (EFPanelThree)iwpThree.getContent();
        
        ExportRowInfo[] data = panelTwo.getAllData();
        String outDir = panelThree.getOutputDirectory();
        String outFormat = panelThree.getOutputFormat();
        boolean overwrite = panelThree.overwriteFiles();
        
        ProgressDialog dlg = new ProgressDialog();
        ExportThread expthd =
            new ExportThread(dataSource, outFormat, data, outDir, overwrite,
                             dlg);
        // The thread is started before the dialog is shown, so work is already under way while
        // setVisible(true) blocks.
        expthd.start();
        dlg.setVisible(true);
        
        // Wait until the "Cancel" button is clicked or the thread finishes
        if(dlg.isCancelled())
        {
            log.info("Export wizard cancelled.");
            // Asks the export thread to end. A second dialog with its cancel button disabled then
            // stays up until WaitExportThread sees the export thread die and hides it.
            expthd.endRun();
            log.warning("Stopping export thread...");
            ProgressDialog waitDlg = new ProgressDialog();
            WaitExportThread waitThread =
                new WaitExportThread(expthd, waitDlg);
            // Started before waitDlg is shown, so the watcher is already running while
            // waitDlg.setVisible(true) blocks.
            waitThread.start();            
            waitDlg.disableCancelButton();
            waitDlg.setVisible(true);
            waitDlg.dispose();
            log.warning("Done");            
            dlg.dispose();
            // After a cancel, the result check is skipped and no warning is shown.
            return;
        }
        else
            dlg.dispose();

        // All done, check results
        if(expthd.getNumberOfTables() != expthd.getNumberOfSuccess())
        {
            JOptionPane.showMessageDialog
                (this,
                 ("Not all tables have been exported.\n" +
                   "Exported " + expthd.getNumberOfSuccess() + " of " +
                   expthd.getNumberOfTables() + " tables.\n" +
                  "See log for additional details."),
                 MessagesBundle.getMessage("Warning_message"),
                 JOptionPane.WARNING_MESSAGE);
        }
    }  

    /**
     * Builds the dialog title as the static title, " - ", then the step name, e.g. "<title> -
     * Output Parameters".
     */
    private void setTitle(int page, String step)
    {
        wDialog.setTitle(staticTitle + " - " + step);
    }
    
    /**
     * Updates the dialog title for the newly shown page and prepares that page's contents from
     * earlier pages.
     */
    public void wizardSelectionChanged(WizardEvent wEvent) {

        if(!started)
            return;

        // If getPage or getIndex throws, pageNo stays 0 and the welcome title is shown.
        int pageNo = 0;
        
        try {
            pageNo = wEvent.getPage().getIndex();
        } catch(Exception e) {}

        String stepName = "";
        
        if(pageNo == 0)
        {
            wDialog.setTitle(staticTitle + " - " +
                             MessagesBundle.getMessage("Welcome"));
        }
        else if(pageNo == 1)
        {
            stepName = "Geometry Table Selection";
            setTitle(pageNo, stepName);
        }
        else if(pageNo == 2)
        {
            EFPanelOne panelOne = (EFPanelOne)iwpOne.getContent();
            EFPanelTwo panelTwo = (EFPanelTwo)iwpTwo.getContent();
            // Cleared on every entry to page two, so going back and forward rebuilds the rows
            // instead of adding duplicates.
            panelTwo.clearData();

            String[] tables = panelOne.getTableNames();
            
            if((tables != null) && (tables.length > 0))
            {
                // The result is keyed by upper-case table name, so a selected table "roads" is
                // looked up as "ROADS". A table with no registered columns gets no row, and each
                // row preselects the first column found.
                Hashtable<String, String[]> tbcolumns =
                    Methods.getRegisteredGeometryColumns(dataSource, tables);

                if(tbcolumns != null)
                {
                    for(int i=0; i<tables.length; i++)
                    {
                        String[] columns = tbcolumns.get(tables[i].toUpperCase());

                        if(columns != null && columns.length > 0)
                            panelTwo.addData(tables[i], columns, columns[0]);
                    }                    
                }

                // Select first row
                panelTwo.selectRow(0);                
            }
            
            stepName = "Spatial Column Selection";
            setTitle(pageNo, stepName);
        }
        else if(pageNo == 3)
        {
            EFPanelThree panelThree = (EFPanelThree)iwpThree.getContent();

            // Every entry to page three resets the output directory to the last-used directory,
            // when one is recorded.
            if(GlobalContext.getLastDirectory() != null)
            {
                panelThree.
                    setOutputDirectory(GlobalContext.getLastDirectory().getPath());
            }
            
            stepName = "Output Parameters";
            setTitle(pageNo, stepName);            
        }
        else if(pageNo == 4)
        {
            EFPanelOne panelOne = (EFPanelOne)iwpOne.getContent();
            EFPanelTwo panelTwo = (EFPanelTwo)iwpTwo.getContent();
            EFPanelThree panelThree = (EFPanelThree)iwpThree.getContent();
            
            // Each table appears as "table:column" on its own line, e.g. "ROADS:GEOM", followed by
            // the directory, format and overwrite flag from page three.
            String description = MessagesBundle.getMessage("Export_format_summary") + "\n\n";

            description += "Tables(s) to export:\n";

            int numTables = panelTwo.getNumberOfTables();
            
            if(numTables > 0)
            {
                for(int i=0; i < numTables; i++)
                {
                    description +=
                    panelTwo.getGeometryTable(i) + ":" +
                    panelTwo.getGeometryColumn(i) + "\n";
                }
            }

            description += "\n";
            String directory = panelThree.getOutputDirectory();
            description += "Output directory: " + directory + "\n";
            String format = panelThree.getOutputFormat();
            description += "Output format: " + format + "\n";
            description += "Overwrite existing files: " +
                panelThree.overwriteFiles() + "\n";
            
            wsp.setDescription(description);
            stepName = MessagesBundle.getMessage("Summary");
            wDialog.setTitle(staticTitle + " - " + stepName);
        }
    }

    /**
     * Carries the skip-next-time flag from the previous welcome page, if any, into the new page.
     * Returns a page titled by the updating flag.
     */
    private WelcomeWizardPage createWelcomePage() {
        boolean skip = false;
        if (wwp != null)
            skip = wwp.isSkipNextTime();

        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(resDir + 
                                                       WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        String welcomeTitle = updating ? updatingMessage : exportMessage;
        String welcomeDesc =
            MessagesBundle.getMessage("Exportformat_welcome") + "\n\n\n" +
            MessagesBundle.getMessage("Pressnext_tocontinue");
        
        WelcomeWizardPage wp =
            new WelcomeWizardPage(welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);
        return wp;
    }

    /**
     * Page one's panel receives the data source and the table names passed to the constructor.
     * Page two later reads getTableNames from this panel.
     */
    private WizardPage createWizardPageOne() {
        EFPanelOne panel = new EFPanelOne(dataSource, geomTables);
        String title = MessagesBundle.getMessage("Geometry_table_selection");

        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(resDir + 
                                                       WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    }

    private WizardPage createWizardPageTwo() {
        EFPanelTwo panel = new EFPanelTwo();
        String title = MessagesBundle.getMessage("Geometry_column_selection");

        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(resDir + 
                                                       WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    }

    private WizardPage createWizardPageThree() {
        EFPanelThree panel = new EFPanelThree();
        String title = MessagesBundle.getMessage("Output_parameters");

        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(resDir + 
                                                       WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    }
    
    /**
     * The summary starts with an empty description. wizardSelectionChanged fills it in each time
     * page 4 is reached.
     */
    private WizardSummaryPage createSummaryPage() {
        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(resDir + 
                                                       WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        String description = "";
        return new WizardSummaryPage(description, img);        
    }

    /**
     * The dialog is owned by the main application window from GlobalContext.
     */
    private WizardDialog createWizardDialog() {
        
        WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
        return wdlg;
    }

    
    /**
     * Watches an ExportThread that has been told to end, and hides the given dialog once that
     * thread is no longer alive. Hiding the dialog lets the blocked setVisible(true) in
     * wizardFinished return.
     */
    private class WaitExportThread extends Thread
    {
        private ProgressDialog pgrdlg = null;
        ExportThread expthread = null;
        
        public WaitExportThread(ExportThread thread, ProgressDialog dlg)
        {
            expthread = thread;
            pgrdlg = dlg;
        }
        
        public void run()
        {
            // With a null thread or dialog it returns at once, without touching the dialog.
            if((expthread == null) || (pgrdlg == null))
                return;

            // Block until the export thread dies
            pgrdlg.setTitle("Abort Task");
            pgrdlg.setTaskMessage("Stopping export thread...");
            
            boolean loop = true;
            // Re-checks isAlive in a loop with no pause until the export thread has ended.
            while(loop)
            {
                if((expthread != null) && expthread.isAlive())
                    continue;
                else
                    loop = false;                
            }
            
            // Hiding the dialog is what unblocks wizardFinished.
            pgrdlg.setVisible(false);            
        }
    }
    
}
