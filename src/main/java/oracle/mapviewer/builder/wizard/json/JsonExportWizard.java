/*
 * Runs a modal wizard that exports spatial data to JSON, with pages for welcome, source
 * definition, attribute selection, export parameters and a summary. wizardSelectionChanged carries
 * state forward as the user moves between pages. Entering page 2 builds a SpatialSource from the
 * first panel and hands it to the second and third panels. Entering page 3 writes the chosen
 * attributes and key into that source and seeds the parameter panel, and entering page 4 writes
 * the source SRID back and builds the summary text. On Finish, wizardFinished copies every panel
 * setting into a JsonExportTool and runs it on a worker thread while a progress dialog shows the
 * tool's messages.
 */
package oracle.mapviewer.builder.wizard.json;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.Observable;
import java.util.Observer;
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
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.stream.CustomSource;
import oracle.sdovis.stream.JsonExportTool;
import oracle.sdovis.stream.SpatialSource;

/**
 * JsonExportWizard implements the functionality of the JSON export tool.
 * 
 * @see JsonExportTool
 */
public class JsonExportWizard extends Wizard
                              implements WizardListener 
{
    /**
     * Shared logger; the worker thread uses it to report a start failure or an export exception.
     */
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Public and static, so it is shared by every wizard instance. The constructor overwrites it
     * with the page count minus the welcome and summary pages: 5 - 2 = 3.
     */
    public static int nbPages = 3;
    /**
     * The four image names are the same file. Each page factory loads one of them, but only the
     * summary page receives the loaded image.
     */
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";    
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";    
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";    
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";    

    // ---------------------------------------------------------------
    Icons icons = new Icons(); 
    /**
     * Prefix for the icon lookup. A name without a leading slash is resolved relative to the
     * package of the Icons class, so an empty prefix looks for the image in that package.
     */
    private String resDir = "";

    /**
     * Pages in wizard index order; the index is the pageNo tested in wizardSelectionChanged.
     */
    WizardPage[] wizardPage =null;
    /**
     * Static, so the welcome page of one wizard outlives it. The next wizard's createWelcomePage
     * reads its skip flag, and the user's "skip next time" choice therefore carries over to later
     * runs.
     */
    private static WelcomeWizardPage wwp = null;
    WizardPage iwpOne = null;    
    WizardPage iwpTwo = null;    
    WizardPage iwpThree = null;    
    WizardSummaryPage wsp = null;

    /**
     * Master data source name. When it is null, entering page 3 disables target SRID,
     * simplification and workspace, and forces the target SRID to 0.
     */
    private String dataSource = null;
    private String [] geomTables = null;
    private boolean updating = false;
    
    private final String staticTitle = MessagesBundle.getMessage("Export_to_json");    
    private final String updatingMessage = MessagesBundle.getMessage("Updating");    
    private final String creatingMessage = MessagesBundle.getMessage("Creating");
    WizardDialog wDialog = null;
    
    private boolean successful = false;
    
    /**
     * Index of the page shown before the current selection change, or -1 before the first change.
     * Page 2 checks it to tell whether the user came back from page 3.
     */
    private int fromPage = -1;
    /**
     * Until this is true, wizardSelectionChanged returns at once, so selection events raised while
     * pages are being added are ignored. It is set just before the first page is chosen so that
     * choice is handled.
     */
    private boolean started = false;    
        
    /**
     * Builds every page and listener, then opens the dialog. geomTables is passed only to the
     * first panel.
     */
    public JsonExportWizard(String datasource, String [] geomTables) {
        dataSource = datasource;
        this.geomTables = geomTables;
        
        setPreferredSize(new Dimension(166, 387));        
        BaseWizard.setImageWizardPageSupported(false);
        loadWizardProperties(JsonExportWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                             JsonExportWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
        setDefaultWizardSize(2);
        setVisitedLinkEnabled(false);
        setAllLinksEnabled(false);
        // The wizard is its own listener, so finish and page changes arrive at the methods below.
        this.addWizardListener(this);

        this.wwp = createWelcomePage();
        this.addPage(wwp);
        HelpUtils.setHelpID((JComponent)wwp.getContent(), "json_wizard");

        iwpOne = createWizardPageOne();
        addPage(iwpOne);
        // The casts rely on each factory wrapping the matching panel class. Registering a panel as
        // a validate listener lets it cancel a move off its page, as JSPanelTwo does when the key
        // attribute is not among the selected ones.
        JSPanelOne panelOne = (JSPanelOne)iwpOne.getContent();
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "json_wizard");
	    
        iwpTwo = createWizardPageTwo();
        addPage(iwpTwo);
        JSPanelTwo panelTwo = (JSPanelTwo)iwpTwo.getContent();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "json_wizard");

        iwpThree = createWizardPageThree();
        addPage(iwpThree);
        JSPanelThree panelThree = (JSPanelThree)iwpThree.getContent();
        iwpThree.addWizardValidateListener(panelThree);
        HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "json_wizard");

        wsp = createSummaryPage();
        addPage(wsp);
        HelpUtils.setHelpID((JComponent)wsp.getContent(), "json_wizard");

        // The order must match the pageNo values 0 to 4 used in wizardSelectionChanged.
        wizardPage = new WizardPage[]{wwp, iwpOne,iwpTwo, iwpThree, wsp};
        nbPages = wizardPage.length - 2;

        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);

        started = true;
                
        // When a previous run checked "skip next time", the wizard opens on page 1 instead of the
        // welcome page.
        if (! wwp.isSkipNextTime()) 
            setCurrentPageIndex(0);
        else 
            setCurrentPageIndex(1);

        this.setMustFinish(! updating);
        // Called last, after every page and listener is in place.
        wDialog.runDialog(); 
    }

    /**
     * Return true if the wizard finished successfully, false otherwise.
     * @return true if the wizard finished successfully, false otherwise.
     */ 
    public boolean isSuccessful() {
        return this.successful;
    }
    
    public void wizardApplyState(WizardEvent wizardEvent) {
        
    }
    public void wizardCanceled(WizardEvent wizardEvent) {
        
    }
    
    /**
     * Called when the Finish button is clicked.
     * Use the ExportTool to export the spatial data in the JSON format.
     * @param wizardEvent
     */
    public void wizardFinished(WizardEvent wizardEvent) {
        JSPanelOne panelOne = (JSPanelOne)iwpOne.getContent();
        JSPanelTwo panelTwo = (JSPanelTwo)iwpTwo.getContent();
        JSPanelThree panelThree = (JSPanelThree)iwpThree.getContent();
        
        JsonExportTool exportTool = new JsonExportTool();
        exportTool.setSpatialSource(panelTwo.getSpatialSource());
        exportTool.setMasterDataSource(this.dataSource);

        // All four bounds are read, but they are used only when full extent is off. For example,
        // xmin=10, ymin=20, xmax=25, ymax=30 gives a rectangle at (10,20) with width 15 and height
        // 10.
        double xmin = panelThree.getJSONPanel().getXMinValue();
        double ymin = panelThree.getJSONPanel().getYMinValue();
        double xmax = panelThree.getJSONPanel().getXMaxValue();
        double ymax = panelThree.getJSONPanel().getYMaxValue();
        if (panelThree.getJSONPanel().isFullExtent()) {
            // A null MBR is how full extent is passed to the tool.
            exportTool.setMBR(null);
        } else {
            Rectangle2D mbr = new Rectangle2D.Double(xmin, ymin, xmax - xmin, ymax - ymin);
            exportTool.setMBR(mbr);
        }

        exportTool.setOutputFile(panelThree.getJSONPanel().getOutputFile());
        
        //Target SRID for geometry transformation
        exportTool.setTargetSRID(panelThree.getJSONPanel().getTargetSRID());

        exportTool.setWorkspace(panelThree.getJSONPanel().getWorkspace());
        exportTool.setStrictFormat(panelThree.getJSONPanel().isStrictJSONformat());

        //Simplified Geometry
        exportTool.setSimplifyShapes(panelThree.getJSONPanel().isSimplify());
        // The threshold is a percentage; the summary page shows it with a "%" suffix.
        exportTool.setSimplifyPercent(panelThree.getJSONPanel().getSimplifyThreshold());

        //Support Smaller Format (truncate the precision of coordinate numbers)
        exportTool.setDecimalPrecision(panelThree.getJSONPanel().getDecimalPrecision());

        exportTool.setIncludeLabelBox(panelThree.getJSONPanel().isIncludeLabelBox());

        //Create a progress dialog
        ProgressDialogObserver dlg = new ProgressDialogObserver();

        //Create the thread object
        //The thread is used to start the JsonExportTool
        ExportToolThread expThread = new ExportToolThread(exportTool, dlg);
        // The export runs off the calling thread so that the modal setVisible below can block
        // while progress messages arrive. The thread's finally block hides the dialog, and that is
        // what makes setVisible return.
        expThread.start();
        //This call is modal
        dlg.setVisible(true);
        //This executes if the user clicks on Cancel in the progress dialog
        if (dlg.isCancelled()) {
            // Reached when the user cancelled in the progress dialog; the tool is asked to stop,
            // and any error stored by the thread is not reported.
            exportTool.stopExport();
            dlg.dispose();
            log.warning("Done");    
            return;
        } else {
            dlg.dispose();
            // The worker thread stores its exception in this field, which is volatile so the value
            // is visible here once the dialog has closed.
            if (expThread.error != null) {
                // String.valueOf prints "null" instead of failing when the exception has no
                // message.
                JOptionPane.showMessageDialog(wDialog, String.valueOf(expThread.error.getMessage()),
                                              staticTitle, JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Appends the step name to the fixed title.
     */
    private void setTitle(int page, String step) {
        wDialog.setTitle(staticTitle + " - " + step);
    }
    
    public void wizardSelectionChanged(WizardEvent wEvent) {
        if (!started) return;
        
        // If reading the page index throws, pageNo stays 0 and the welcome title is shown.
        int pageNo = 0;
        try {
            pageNo = wEvent.getPage().getIndex();
        }
        catch (Exception ex) {
            
        }
        String stepName ="";

        if (pageNo == 0) {
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
        } else if (pageNo == 1) {
            stepName = MessagesBundle.getMessage("Define_spatial_source");
            setTitle(pageNo, stepName);    
        } else if (pageNo == 2) {
            JSPanelOne panelOne = (JSPanelOne)iwpOne.getContent();
            JSPanelTwo panelTwo = (JSPanelTwo)iwpTwo.getContent();
            JSPanelThree panelThree = (JSPanelThree)iwpThree.getContent();
            //The below condition prevents the recreation of the SpatialSource object
            if (fromPage != 3) { //if the user is not coming back from the export parameters page
                // setSpatialSource on the second panel resets its key combo to N/A plus the source
                // attributes and reloads its shuttle lists. The fromPage check above stops that
                // reset from wiping the user's choices when they step back from page 3.
                panelTwo.setSpatialSource(panelOne.buildSource());
                panelThree.setSpatialSource(panelTwo.getSpatialSource());
            }        
      
            stepName = MessagesBundle.getMessage("Select_attributes");
            setTitle(pageNo, stepName);    
        } else if (pageNo == 3) { 
            JSPanelOne panelOne = (JSPanelOne)iwpOne.getContent();
            JSPanelTwo panelTwo = (JSPanelTwo)iwpTwo.getContent();
            JSPanelThree panelThree = (JSPanelThree)iwpThree.getContent();
            
            SpatialSource sptSrc = panelTwo.getSpatialSource();
            String[] attrs = panelTwo.getSelectedAttributes();
            // Pushes the shuttle selection into the source, so the tool exports only those
            // attributes.
            sptSrc.setSelectedAttributes(attrs);

            String keyattr = panelTwo.getKeyAttribute();
            // N/A becomes a null keyattr property, which clears any key set on an earlier visit.
            if (keyattr != null && !keyattr.equals("N/A"))
                sptSrc.updateProperty("keyattr", panelTwo.getKeyAttribute());
            else
                sptSrc.updateProperty("keyattr", null);

            // Source and target SRID both start at the data's SRID, so by default no
            // transformation happens. The extent becomes the data MBR, and full extent is selected
            // again on every visit.
            int srid = sptSrc.getSRID();
            panelThree.setSourceSRID(srid);
            panelThree.setTargetSRID(srid);
            Rectangle2D rect = sptSrc.getSpatialExtent();
            panelThree.setDataMBR(rect);
            panelThree.getJSONPanel().setThemeParamsVisible(false);
            panelThree.getJSONPanel().setStyleInfoBoxEnabled(false);
            panelThree.getJSONPanel().setFullExtent();

            if (this.dataSource != null) {
                panelThree.getJSONPanel().setTargetSRIDParamsEnabled(true);
                panelThree.getJSONPanel().setSimplificationEnabled(true);
                // The workspace field is enabled only when the source picked on page one is the
                // master data source.
                if (this.dataSource.equals(panelOne.getSelectedSource()))
                    panelThree.getJSONPanel().setWorkspaceTxtEnabled(true);
                else
                    panelThree.getJSONPanel().setWorkspaceTxtEnabled(false);
            } else {
                //No master data source: no transformation, simplification or workspace
                panelThree.setTargetSRID(0);
                panelThree.getJSONPanel().setTargetSRIDParamsEnabled(false);
                panelThree.getJSONPanel().setSimplificationEnabled(false);
                panelThree.getJSONPanel().setWorkspaceTxtEnabled(false);                
            }

            // The source SRID can be edited only for a CustomSource; for other sources the value
            // read from the source is kept.
            if (sptSrc instanceof CustomSource)
                panelThree.getJSONPanel().setSourceSRIDEditable(true);
            else 
                panelThree.getJSONPanel().setSourceSRIDEditable(false);
            
            stepName = MessagesBundle.getMessage("Export_parameters");
            setTitle(pageNo, stepName);    
        } else if (pageNo == 4) {
            JSPanelOne panelOne = (JSPanelOne)iwpOne.getContent();
            JSPanelTwo panelTwo = (JSPanelTwo)iwpTwo.getContent();
            JSPanelThree panelThree = (JSPanelThree)iwpThree.getContent();

            SpatialSource sptSrc = panelTwo.getSpatialSource();
            // Writes the possibly edited source SRID back as text; for example, 8307 becomes
            // "8307".
            sptSrc.updateProperty("srid", "" + panelThree.getJSONPanel().getSourceSRID());

            // Each part of the summary ends with "\n", except the optional simplify line, which
            // comes last.
            String description = MessagesBundle.getMessage("Button_json_export_tooltip") + "\n";
            description = description + MessagesBundle.getMessage("Label_data_source") + " " + panelOne.getSelectedSource() + "\n";
            description = description + MessagesBundle.getMessage("Label_output_file") + " " + panelThree.getJSONPanel().getOutputFile() + "\n";
            if (panelThree.getJSONPanel().isFullExtent()) {
                description = description + MessagesBundle.getMessage("Checkbox_full_extent") + ": true" + "\n";
            } else {
                description = description + "MBR: [Xmin=" + panelThree.getJSONPanel().getXMinValue() + "] [Ymin=" + panelThree.getJSONPanel().getYMinValue() + "] [Xmax=" + panelThree.getJSONPanel().getXMaxValue() + "] [Ymax=" + panelThree.getJSONPanel().getYMaxValue() + "]" + "\n";    
            }
            description = description + MessagesBundle.getMessage("Label_source_srid") + " " + panelThree.getJSONPanel().getSourceSRID() + "\n";
            if (panelThree.getJSONPanel().getTargetSRID() > 0)
                description = description + MessagesBundle.getMessage("Label_target_srid") + " " + panelThree.getJSONPanel().getTargetSRID() + "\n";
            description = description + MessagesBundle.getMessage("Checkbox_include_label_box") + ": " + panelThree.getJSONPanel().isIncludeLabelBox() + "\n";
            if (panelThree.getJSONPanel().isSimplify()) {
                description = description + MessagesBundle.getMessage("Label_simplify_shapes") + ": " + panelThree.getJSONPanel().getSimplifyThreshold() + "%";
            }
            wsp.setDescription(description);

            stepName = MessagesBundle.getMessage("Summary");
            wDialog.setTitle(staticTitle + " - " + stepName);
        }
        // Recorded after every branch, including indexes outside 0 to 4, so the next call knows
        // which page was left.
        fromPage = pageNo;
    }

    /**
     * The new welcome page inherits the skip flag from the page left by an earlier wizard, if
     * there is one.
     */
    private WelcomeWizardPage createWelcomePage() {
        boolean skip = false;
        if (this.wwp != null)
            skip = wwp.isSkipNextTime();
        
        Image img = null;
        // Looks the image up next to the Icons class.
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + this.WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        
        String welcomeTitle = MessagesBundle.getMessage("Export_to_json");
        String welcomeDesc = MessagesBundle.getMessage("Json_export_welcome") + "\n\n\n" + 
            MessagesBundle.getMessage("Pressnext_tocontinue");
        
        WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);
        return wp;
    }

    private WizardPage createWizardPageOne() {
        // The first panel receives the master data source and the geometry tables to choose from.
        JSPanelOne panel = new JSPanelOne(this.dataSource, this.geomTables);
        String title = MessagesBundle.getMessage("Define_spatial_source");
        
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + this.WIZARD_LEFT_IMAGE_02));
        img = icon.getImage();
        
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    }
    
    private WizardPage createWizardPageTwo() {
        // The second panel starts with empty lists; they are filled when page 2 is entered.
        JSPanelTwo panel = new JSPanelTwo(this.dataSource);
        String title = MessagesBundle.getMessage("Select_attributes");
        
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + this.WIZARD_LEFT_IMAGE_03));
        img = icon.getImage();
        
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    }

    private WizardPage createWizardPageThree() {
        // The third panel starts with default parameters; page 3 seeds them from the spatial
        // source each time it is entered.
        JSPanelThree panel = new JSPanelThree(this.dataSource);
        String title = MessagesBundle.getMessage("Export_parameters");
        
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + this.WIZARD_LEFT_IMAGE_04));
        img = icon.getImage();
        
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    }

    private WizardSummaryPage createSummaryPage() {   
        Image img = null;
        // The summary starts with an empty description, which wizardSelectionChanged fills in when
        // page 4 is entered.
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + this.WIZARD_LEFT_IMAGE_02));
        img = icon.getImage();
        
        String description = "";
        return new WizardSummaryPage(description, img);
    }
    
    private WizardDialog createWizardDialog() {
        // The dialog is owned by the main application window.
        WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());

        return wdlg;
    }
    
    /**
     * This class implements the ProgressDialog and Observer interfaces 
     * and is used when exporting spatial data to a JSON file
     * 
     * @see ProgressDialog
     * @see Observer
     */
    public class ProgressDialogObserver extends ProgressDialog implements Observer {
        /**
         * Receives each message the export tool sends to its observers. Null arguments are
         * ignored, and anything else is shown as the current task via toString.
         */
        public void update(Observable o, Object arg) {
            if (arg == null)
                return;
            setTaskMessage(arg.toString());
        }
    }
    
    /**
     * Creates a new thread used for exporting spatial data in the JSON format using the JsonExportTool class.
     * @see JsonExportTool
     */
    private class ExportToolThread extends Thread {
        private ProgressDialogObserver pgrdlg = null;
        private JsonExportTool exportTool = null;
        /**
         * Written by run and read by wizardFinished on another thread, hence volatile.
         */
        private volatile Exception error = null;
        
        public ExportToolThread(JsonExportTool tool, ProgressDialogObserver dlg) {
            super();
            this.exportTool = tool;
            this.pgrdlg = dlg;
        }
        
        public void run() {
            // With a null tool or dialog nothing runs and the dialog is not hidden by this thread.
            if (this.exportTool == null || this.pgrdlg == null) {
                log.warning("Unable to start JSON export thread: export tool or progress dialog is null");    
                return;   
            }
            log.finest("ExportToolThread running thread: " + Thread.currentThread().getName());    
            
            //This is how we attach the progress dialog to the exportTool.
            //Every time the exportTool notifies the observers of a new message,
            //the observer's update method will be called (pgrdlg.update(...))
            this.exportTool.addObserver(pgrdlg);
            // The dialog title is set from the worker thread before the export begins.
            pgrdlg.setTitle(MessagesBundle.getMessage("Button_json_export_tooltip"));
            try {
                // Export failures are logged and kept for wizardFinished to report. The finally
                // block still closes the dialog.
                this.exportTool.export();
            } catch (Exception ex) {
                log.severe(ex.getMessage());
                this.error = ex;
            } finally {
                // Detaching and hiding happen in finally, so the modal wait in wizardFinished ends
                // whether the export succeeds, fails or is stopped.
                this.exportTool.deleteObserver(pgrdlg);
                //Hide the progress dialog once the export has ended
                pgrdlg.setVisible(false);
            }
        }
    }
}
