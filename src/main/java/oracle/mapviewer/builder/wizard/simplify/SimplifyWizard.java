/*
 * Runs a three-page wizard (welcome, parameters, summary) that writes simplified geometries of a
 * chosen table into a new table. The constructor builds the pages, registers itself as the wizard
 * listener and opens the dialog. wizardSelectionChanged sets the title for each page. On the
 * summary page it rebuilds the spatial source from JSPanelOne and writes a confirmation text with
 * follow-up SQL. wizardFinished then configures a TableGeomSimplifyTool from the same panel and
 * runs it on an ExportToolThread, while a ProgressDialogObserver shows the messages the tool
 * publishes.
 */
package oracle.mapviewer.builder.wizard.simplify;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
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
import oracle.sdovis.stream.SpatialSource;
import oracle.sdovis.stream.TableGeomSimplifyTool;

/**
 * A Simplify wizard to guide user to simplify geometries.
 * 
 */
public class SimplifyWizard extends Wizard implements WizardListener
{
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    
    /**
     * Static, so its value is shared by every instance; the constructor overwrites it each time a
     * wizard is built.
     */
    public static int           nbPages                 = 3;
    
    private static final String WIZARD_LEFT_IMAGE_01    = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02    = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03    = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04    = "spatialdeveloper.gif";
    
    Icons                       icons                   = new Icons();
    private String              resDir                  = "";
    
    WizardPage[]                wizardPage              = null;
    /**
     * Static so that a later wizard can read the skip-next-time choice made in an earlier one;
     * createWelcomePage and the constructor's choice of start page both rely on this.
     */
    private static WelcomeWizardPage wwp                = null;
    WizardPage                  iwpOne                  = null;
    WizardSummaryPage           wsp                = null;
    
    private String dataSource = null;
    private String[] geomTables = null;

    private boolean updating = false;

    private final String        staticTitle             = "Simplify Geometries";
    private final String        updatingMessage         = MessagesBundle.
                                                            getMessage("Updating");
    private final String        creatingMessage         = MessagesBundle.
                                                            getMessage("Creating");
    
    WizardDialog wDialog = null;
    private boolean             successful              = false;
    /**
     * Index of the last page handled by wizardSelectionChanged; it stays at -1 until the first
     * page is shown.
     */
    private int                 fromPage                = -1;
    /**
     * Guards wizardSelectionChanged so that selection events fired while pages are being added are
     * ignored.
     */
    private boolean started = false;
    
    public SimplifyWizard(String datasource, String[] geomTables)
    {
        super();
        
        this.dataSource = datasource;
        this.geomTables = geomTables;
        
        setPreferredSize(new Dimension(166, 387));
        
        BaseWizard.setImageWizardPageSupported(false);
        
        // Load resource bundle
        URL resURL = SimplifyWizard.class.
            getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties");
        URL imageURL = SimplifyWizard.class.
            getResource("/oracle/fmw/common/wizard/resources/images/");
        
        loadWizardProperties(resURL, imageURL);
        setDefaultWizardSize(2);
        setVisitedLinkEnabled(false);
        setAllLinksEnabled(false);
        addWizardListener(this);
        
        // Welcome page
        wwp = createWelcomePage();
        // createWelcomePage ran while wwp still held the previous wizard's page, so that page's
        // skip flag was copied before the field was replaced.
        addPage(wwp);

        HelpUtils.
                setHelpID((JComponent)wwp.getContent(),
                                  "simplify_wizard");
        
        // Data source/options panel
        iwpOne = this.createWizardPageOne();
        addPage(iwpOne);
        JSPanelOne panelOne = (JSPanelOne)iwpOne.getContent();
        // The parameters panel validates its own page before the wizard moves on.
        iwpOne.addWizardValidateListener(panelOne);
        
        HelpUtils.
                setHelpID((JComponent)iwpOne.getContent(),
                                  "simplify_wizard");
        
        wsp = this.createSummaryPage();
        addPage(wsp);
        
        HelpUtils.
                setHelpID((JComponent)wsp.getContent(),
                                  "simplify_wizard");

        wizardPage = new WizardPage[]{wwp, iwpOne, wsp};
        // Subtracting two from the three pages built here leaves nbPages at 1.
        nbPages = wizardPage.length - 2;

        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);
        // started must be true before setCurrentPageIndex, so that the resulting selection event
        // sets the dialog title.
        started = true;
        // Starts on the parameters page (index 1) when the welcome page is marked to be skipped.
        if(!wwp.isSkipNextTime())
            setCurrentPageIndex(0);
        else
            setCurrentPageIndex(1);
        setMustFinish(!updating);
        
        // The dialog opens last, after all pages, listeners and the start page are in place.
        wDialog.runDialog();
    }
    
    public boolean isSuccessful()
    {
        return successful;
    }
    
    public void wizardApplyState(WizardEvent event)
    {
    }
    
    public void wizardCanceled(WizardEvent event)
    {
    }

    /**
     * Builds the target name from the source table name, an underscore, the percentage and SIMP,
     * keeps only the last 28 characters and upper-cases the result. For example, table counties at
     * 50 gives COUNTIES_50SIMP, and a 35-character result loses its first 7 characters. The
     * summary and the tool both call this method, so they show and use the same name.
     */
    private String getNewTableName(SpatialSource ss, int percentage)
    {
        String name = ss.getProperty("geomtable") + "_" + percentage + "SIMP";
        if (name.length() > 28)
          name = name.substring(name.length() - 28);
        
        return name.toUpperCase();
    }
    
    /**
     * Always returns SIMPLE, whatever the source; the summary SQL and the tool both use it as the
     * geometry column of the new table.
     */
    private String getNewColumnName(SpatialSource ss)
    {
        return "SIMPLE";
    }
    
    /**
     * Reads the panel's current spatial source and percentage, configures the simplify tool and
     * runs it on a background thread while the progress dialog is shown. The source was rebuilt by
     * wizardSelectionChanged when the summary page was selected.
     */
    public void wizardFinished(WizardEvent event)
    {
        JSPanelOne panel = (JSPanelOne)iwpOne.getContent();
        TableGeomSimplifyTool simplifyTool = new TableGeomSimplifyTool();
        
        /*
         * Set up spatial source
         */
        SpatialSource ss = panel.getSpatialSource();
        // Only ROWID is selected, which matches the ROW_ID column that the summary's UPDATE
        // statement joins on.
        ss.setSelectedAttributes(new String[] { "ROWID" });

        simplifyTool.setSpatialSource(ss);
        
        /*
         * Set simplify percentage
         */
        int percentage = panel.getSimplifyPercentage();
        simplifyTool.setSimplifyPercentage(percentage);

        /*
         * Set up master data source
         */
        simplifyTool.setMasterDataSource(dataSource);

        /*
         * Set MBR.
         */
        simplifyTool.setMBR(null); // MBR is not defined in the wizard.
      
        /*
         * Set new table name and new column name
         */
        simplifyTool.setNewTableName(getNewTableName(ss, percentage));
        simplifyTool.setNewColumnName(getNewColumnName(ss));


        /*
         * Run the simplification in a separate thread
         */

        ProgressDialogObserver dlg = new ProgressDialogObserver();

        ExportToolThread expThread = new ExportToolThread(simplifyTool, dlg);
        // The thread starts before the dialog is shown, and it hides the dialog in its finally
        // block once simplify returns or throws.
        expThread.start();

        // Show the progress dialog
        dlg.setVisible(true);
        // When the dialog reports a cancel, the tool is asked to stop before the dialog is
        // disposed.
        if (dlg.isCancelled()) {
            // Canceled by user
            simplifyTool.stopSimplify();
            dlg.dispose();
            log.warning("Done");
            return;
        }
        
        dlg.dispose();
}

    /**
     * Sets the dialog title to the fixed title, a dash and the step name.
     */
    private void setTitle(int page, String step)
    {
        wDialog.setTitle(staticTitle+" - "+step);
    }

    public void wizardSelectionChanged(WizardEvent wEvent)
    {
        if (!started) return;
        
        int pageNo = 0;
        String stepName = "";
        // If the event has no page or the lookup fails, pageNo stays 0 and the welcome title is
        // shown.
        try {
          pageNo = wEvent.getPage().getIndex();
        } catch(Exception ignore) {}
        
        if (pageNo == 0) {
          wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Welcome"));
        } else if (pageNo == 1) {
          stepName = MessagesBundle.getMessage("Define_simplify_params");
          this.setTitle(pageNo, stepName);
          JSPanelOne content = (JSPanelOne)iwpOne.getContent();

        } else {
          // Any index other than 0 and 1 is treated as the summary page, which is index 2 here.
          JSPanelOne panel = (JSPanelOne)iwpOne.getContent();
          
          // Rebuilds the spatial source from the panel's current choices, so the summary and a
          // later wizardFinished see the same table and percentage.
          panel.setSpatialSource(panel.buildSource());
          SpatialSource sptSrc = panel.getSpatialSource();
          int percentage = panel.getSimplifyPercentage();
          String newTableName = getNewTableName(sptSrc, percentage);
          String newColumnName = getNewColumnName(sptSrc);

          String origTableName = sptSrc.getProperty("geomtable").toUpperCase();
          String origColumnName = sptSrc.getProperty("geomcolumn").toUpperCase();

          // The text lists the source and target names, then SQL that registers metadata for the
          // new table, indexes its new column, and copies the simplified geometries back by
          // joining a.rowid to b.row_id while skipping null results.
          String summary = "Please confirm the below details:";
          summary += "\n\nTable name: " + origTableName;
          summary += "\nGeometry Column: " + origColumnName;
          summary += "\nPercentage of points to be removed: " + percentage;
          summary += "\nSimplified geometries will be saved in: " + newTableName + " (ROW_ID, " + newColumnName + ")\n"; 
          summary += "\n----------------------------------------------------------------------";
          summary += "\nYou may want to copy these SQL statements for your convenience, ";
          summary += "\nsuch as to see how the simplified geometries look on a map.";
          summary += "\n----------------------------------------------------------------------";
          summary += "\n\nTo create SDO Metadata for the new table:";
          summary += "\n\n  INSERT into USER_SDO_GEOM_METADATA select '" + newTableName + "',\n '" + newColumnName + "', diminfo, srid from USER_SDO_GEOM_METADATA where \n table_name='" + origTableName + "' and  column_name='" + origColumnName + "' ";
          summary += "\n\nTo create Spatial index on the new table:";
          summary += "\n\n  CREATE INDEX " + newTableName + " ON " + newTableName + "(" + newColumnName + ") \n  indextype is MDSYS.SPATIAL_INDEX";
          summary += "\n\nTo update the original geometries with the simplified ones:";
          summary += "\n****  Caution: Backup your original table first!  **** ";
          summary += "\n\n  UPDATE (select a." + origColumnName +  " geom1, b." + newColumnName + " geom2 from " + origTableName + " a, " + newTableName + " b where a.rowid=b.row_id and b." + newColumnName + " is not null)\n  SET geom1 = geom2  ;";
          summary += "\n  commit;";
          
          wsp.setDescription(summary);
          stepName = MessagesBundle.getMessage("Summary");
          wDialog.setTitle(staticTitle+" - "+stepName);
        }
        fromPage = pageNo;
    }

    private WelcomeWizardPage createWelcomePage()
    {
        // Copies the skip flag from the welcome page of an earlier wizard held in the static wwp;
        // on the first run it stays false.
        boolean skip = false;
        if(wwp != null)
            skip = wwp.isSkipNextTime();
  
        // Get image icon
        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();

        String welcomeTitle = MessagesBundle.getMessage("Simplify_geoms");
        String welcomeDesc = MessagesBundle.getMessage("Simplify_welcome") +
                "\n\n\n" +
                MessagesBundle.getMessage("Pressnext_tocontinue");

        WelcomeWizardPage wp =
            new WelcomeWizardPage(welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);
        
        return wp;
    }
    
    /**
     * Wraps a JSPanelOne, built from the data source and the table list, in a page titled with the
     * parameters step.
     */
    private WizardPage createWizardPageOne()
    {
        /* Data source/options wizard page */
        JSPanelOne panel = new JSPanelOne(dataSource, geomTables);
        
        String title = MessagesBundle.getMessage("Define_simplify_params");
        
        // Get image icon
        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
        img = icon.getImage();
        
        WizardPage iwp = new WizardPage(panel, title);
        return iwp;
    }
  
    private WizardSummaryPage createSummaryPage()
    {
        // Get image icon
        Image img = null;
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
        img = icon.getImage();
        String description = "";
        // The summary starts with empty text; wizardSelectionChanged fills it each time the
        // summary page is selected.
        return new WizardSummaryPage(description, img);
    }

    private WizardDialog createWizardDialog()
    {
        // The dialog's owner comes from GlobalContext.getMainApplication.
        WizardDialog wdlg = new WizardDialog(this,
             GlobalContext.getMainApplication());
        return wdlg;
    }
    
    /**
     * Receives progress notifications from the simplify tool; the string form of each non-null
     * argument becomes the task message, and null arguments are ignored.
     */
    public class ProgressDialogObserver extends ProgressDialog implements Observer {

        /* (non-Javadoc)
         * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
         */
        public void update(Observable o, Object arg) {
            if (arg == null)
                return;

            setTaskMessage(arg.toString());
        }

    }

    /**
     * Runs TableGeomSimplifyTool.simplify off the calling thread and keeps the progress dialog
     * attached to the tool for the whole run.
     */
    private class ExportToolThread extends Thread {
        private ProgressDialogObserver     pgrdlg   = null;
        private TableGeomSimplifyTool                 simplifyTool  = null;

        public ExportToolThread(TableGeomSimplifyTool tool, ProgressDialogObserver dlg) {
            simplifyTool = tool;
            pgrdlg = dlg;
        }

        public void run() {
            // If either reference is missing, nothing runs and this thread does not hide the
            // dialog.
            if (simplifyTool == null || pgrdlg == null) {
                log.
                        warning("Unable to start Geometry simplification thread: "+
                                        "Simplify tool or progress dialog is null");
                return;
            }
            log.finest("Geometry simplification running thread: " +
                                        Thread.currentThread().getName());

            // The dialog is registered before simplify, so every message published during the run
            // reaches it.
            simplifyTool.addObserver(pgrdlg);
            pgrdlg.setTitle(MessagesBundle.getMessage("Button_geom_simplification_tooltip"));

            try {
                // Failures are logged as severe rather than rethrown, so the thread ends normally.
                simplifyTool.simplify();
            } catch (Exception ex) {
                log.
                        log(Level.SEVERE,
                            "Unable to complete the simplification process!", ex);
            } finally {
                // This runs on success and on exception, detaching the dialog and hiding it so it
                // closes whether simplify returns or throws.
                simplifyTool.deleteObserver(pgrdlg);
                pgrdlg.setVisible(false);
            }
        }
    }

}
