/*
 * Runs a Swing wizard that collects GeoRaster import settings over four panels, then loads a list
 * of image files into a GeoRaster table on a background thread. As the user moves between pages,
 * wizardSelectionChanged copies the file list from page two into pages three and four and rebuilds
 * the summary text. On finish, ImportImageThread creates tables, drops an existing spatial index,
 * and imports each file through either GeoRaster calls or GDAL with options parsed from generated
 * XML; it then writes metadata or rebuilds the index. The created flags, impimaStep, lastRasterId
 * and numberOfSuccess are shared with the cleanup methods, which undo only what that run left
 * behind.
 */
package oracle.mapviewer.builder.wizard.importimage;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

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
import oracle.mapviewer.builder.util.GeoRasterMethods;
import oracle.mapviewer.builder.util.GeoRasterSpatialParameters;
import oracle.mapviewer.builder.util.GeoRasterStorageParameters;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb.Batch;
import oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb.BlockingType;
import oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb.Command;
import oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb.CompressType;
import oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb.CoordlocationType;
import oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb.CreationOptionType;
import oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb.InterleaveType;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Acts as its own WizardListener, registered in the constructor, so the page-change and finish
 * callbacks below work on the pages and fields of this same instance.
 */
public class ImportImageWizard
  extends Wizard
  implements WizardListener
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Recomputed in the constructor as the page count minus the welcome and summary pages, so six
   * pages give 4. Being static, the value is shared by every instance of the class.
   */
  public static int nbPages = 2;
  /**
   * Compared with IIPanelOne.getProcessChoice() to pick the path: 0 runs the GeoRaster utility
   * calls, and 1 runs the GDAL import with generated creation options.
   */
  public final short GEORASTER_PROC = 0;
  public final short GDAL_PROC = 1;
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
  private String resDir = "";
  Icons icons = new Icons();
  WizardPage[] wizardPage = null;
  /**
   * Static, so a new wizard can read the skip-next-time choice from the previous wizard's welcome
   * page in createWelcomePage before the constructor replaces it with a new page.
   */
  private static WelcomeWizardPage wwp = null;
  WizardPage iwpOne = null;
  WizardPage iwpTwo = null;
  WizardPage iwpThree = null;
  WizardPage iwpFour = null;
  WizardSummaryPage wsp = null;
  private String dataSource = null;
  /**
   * Picks the updating or importing wording for the welcome title and is passed negated to
   * setMustFinish; nothing in this class assigns it after initialisation.
   */
  private boolean updating = false;
  private final String staticTitle = MessagesBundle.getMessage("Import_image");
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String importingMessage = MessagesBundle.getMessage("Importing");
  WizardDialog wDialog = null;
  /**
   * Set by wizardFinished. It becomes true when at least one image was imported, including runs
   * the user cancelled after some files had succeeded.
   */
  boolean successful = false;
  /**
   * Records what the current import run has done, so the cleanup methods can undo just those
   * steps. ImportImageThread clears these flags at its start and sets each one only after the
   * matching database call reports success.
   */
  boolean geortableCreated = false;
  boolean rdttableCreated = false;
  boolean indexDropped = false;
  boolean metaCreated = false;
  /**
   * filesToImport holds the length of page two's file list, and numberOfSuccess counts the files
   * that reached the success step. wizardFinished and both cleanup methods branch on
   * numberOfSuccess being below 1.
   */
  int filesToImport = 0;
  short processSelection = 0;
  String indexName = null;
  /**
   * newRasterId holds the id returned by the latest create or import call, where 0 signals
   * failure. lastRasterId is reset to -1 for each file and becomes positive only once a record
   * exists, so cleanup deletes a raster only when it is above 0.
   */
  double newRasterId = 0.0D;
  double lastRasterId = -1.0D;
  int numberOfSuccess = 0;
  /**
   * Index of the page shown before the current one. Page three uses it to save page four's current
   * selection when the user steps back from page four.
   */
  int prevPgNo = -1;
  /**
   * Ordered steps of one file's import. impimaStep holds the step reached for the current file,
   * and cleanup treats any value strictly between START and SUCCESS as a half-done raster. For
   * example, a cancel during georeferencing leaves step 3, so the raster with lastRasterId is
   * deleted.
   */
  private int IMPORT_STEP_START = 0;
  private int IMPORT_STEP_CREATE = 1;
  private int IMPORT_STEP_IMPORT = 2;
  private int IMPORT_STEP_GEOREFERENCE = 3;
  private int IMPORT_STEP_UPDATESPEXT = 4;
  private int IMPORT_STEP_PYRAMID = 5;
  private int IMPORT_STEP_SUCCESS = 6;
  private int impimaStep = this.IMPORT_STEP_START;
  /**
   * Union of the spatial extents of the rasters imported on the GeoRaster path. It is used as the
   * metadata bounds when a new table has a non-geodetic SRID, and it stays null if no extent was
   * read.
   */
  private Rectangle2D dataExtent = null;
  /**
   * Selection events that arrive before the constructor has built every page and the dialog are
   * ignored. The flag is set just before the first page is selected, so that selection is handled.
   */
  private boolean started = false;
  
  public ImportImageWizard(String srcName)
  {
    this.dataSource = srcName;
    
    setPreferredSize(new Dimension(166, 387));
    BaseWizard.setImageWizardPageSupported(false);
    
    // Loads the shared wizard properties and images from absolute classpath resources;
    // Class.getResource yields a null URL for any resource it cannot find.
    loadWizardProperties(ImportImageWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"), 
    
      ImportImageWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));
    
    setDefaultWizardSize(2);
    setVisitedLinkEnabled(false);
    setAllLinksEnabled(false);
    
    // Registered before the pages are added, so this instance receives every page-change and
    // finish event.
    addWizardListener(this);
    
    wwp = createWelcomePage();
    
    addPage(wwp);
    
    HelpUtils.setHelpID((JComponent)wwp.getContent(), "import_image");
    
    this.iwpOne = createWizardPageOne();
    addPage(this.iwpOne);
    // The panel is cast from the page content and added as that page's validate listener, so each
    // page's validation is handled by its own panel; the same pattern repeats for pages two to
    // four.
    IIPanelOne panelOne = (IIPanelOne)this.iwpOne.getContent();
    
    this.iwpOne.addWizardValidateListener(panelOne);
    
    HelpUtils.setHelpID((JComponent)this.iwpOne.getContent(), "import_image");
    
    this.iwpTwo = createWizardPageTwo();
    addPage(this.iwpTwo);
    IIPanelTwo panelTwo = (IIPanelTwo)this.iwpTwo.getContent();
    
    this.iwpTwo.addWizardValidateListener(panelTwo);
    
    HelpUtils.setHelpID((JComponent)this.iwpTwo.getContent(), "import_image");
    
    this.iwpThree = createWizardPageThree();
    addPage(this.iwpThree);
    IIPanelThree panelThree = (IIPanelThree)this.iwpThree.getContent();
    
    this.iwpThree.addWizardValidateListener(panelThree);
    
    HelpUtils.setHelpID((JComponent)this.iwpThree.getContent(), "import_image");
    
    this.iwpFour = createWizardPageFour();
    addPage(this.iwpFour);
    IIPanelFour panelFour = (IIPanelFour)this.iwpFour.getContent();
    
    this.iwpFour.addWizardValidateListener(panelFour);
    
    HelpUtils.setHelpID((JComponent)this.iwpFour.getContent(), "import_image");
    
    this.wsp = createSummaryPage();
    addPage(this.wsp);
    HelpUtils.setHelpID((JComponent)this.wsp.getContent(), "import_image");
    
    // Array order matches the order in which the pages were added, which is also the index order
    // that wizardSelectionChanged switches on: 0 is welcome, 1 to 4 are the panels, and 5 is the
    // summary.
    this.wizardPage = new WizardPage[] { wwp, this.iwpOne, this.iwpTwo, this.iwpThree, this.iwpFour, this.wsp };
    
    nbPages = this.wizardPage.length - 2;
    this.wDialog = createWizardDialog();
    this.wDialog.setTitle(this.staticTitle);
    
    this.started = true;
    // If the user chose last time to skip the welcome page, the wizard opens on page one instead
    // of page zero.
    if (!wwp.isSkipNextTime()) {
      setCurrentPageIndex(0);
    } else {
      setCurrentPageIndex(1);
    }
    setMustFinish(!this.updating);
    // The dialog is run last, after started is true and the first page is chosen, so every event
    // it raises finds all the pages and wDialog already set.
    this.wDialog.runDialog();
  }
  
  public boolean isSuccessful()
  {
    return this.successful;
  }
  
  public String getGeoRasterTableName()
  {
    // Reads the table name straight from page one's panel and returns null when that page has no
    // content.
    IIPanelOne panelOne = (IIPanelOne)this.iwpOne.getContent();
    if (panelOne == null) {
      return null;
    }
    return panelOne.getGeoRasterTable();
  }
  
  public void wizardApplyState(WizardEvent event) {}
  
  public void wizardCanceled(WizardEvent event) {}
  
  public void wizardFinished(WizardEvent event)
  {
    // Starts false. It becomes true only if at least one file was imported, whether or not the run
    // was cancelled.
    this.successful = false;
    
    IIPanelOne panelOne = (IIPanelOne)this.iwpOne.getContent();
    IIPanelTwo panelTwo = (IIPanelTwo)this.iwpTwo.getContent();
    IIPanelThree panelThree = (IIPanelThree)this.iwpThree.getContent();
    IIPanelFour panelFour = (IIPanelFour)this.iwpFour.getContent();
    
    // The import thread is started before the progress dialog is shown, and isCancelled is read
    // only after setVisible returns; the rest of the method therefore acts on whatever state the
    // thread left at that point.
    ProgressDialog dlg = new ProgressDialog();
    ImportImageThread impimg = new ImportImageThread(this.dataSource, dlg);
    impimg.start();
    dlg.setVisible(true);
    // Cancel path. endRun asks the import thread to stop at its next check. A second dialog, with
    // its Cancel button disabled, stays up until WaitImportImageThread finds the thread no longer
    // alive and hides it. Cleanup runs only after that dialog's setVisible returns.
    if (dlg.isCancelled())
    {
      log.info("Import wizard cancelled.\n# of images to import: " + this.filesToImport + "\n# of images imported: " + this.numberOfSuccess);
      impimg.endRun();
      
      log.warning("Stopping import thread...");
      ProgressDialog waitDlg = new ProgressDialog();
      WaitImportImageThread waitThread = new WaitImportImageThread(impimg, waitDlg);
      waitThread.start();
      waitDlg.disableCancelButton();
      waitDlg.setVisible(true);
      waitDlg.dispose();
      dlg.dispose();
      log.warning("Done");
      // Files imported before the cancel are kept, so a partly finished run still counts as
      // successful.
      if (this.numberOfSuccess > 0) {
        this.successful = true;
      }
      log.info("Cleanig GeoRaster table after canceling...");
      cleanGeoRasterAfterCancel();
      log.info("Done");
      return;
    }
    dlg.dispose();
    // A finished run with no imported file is rolled back. For example, three files that all
    // failed in a run that created both tables leave nothing behind, because cleanGeoRaster drops
    // both tables.
    if (this.numberOfSuccess < 1)
    {
      log.info("Cleaning GeoRaster table...");
      cleanGeoRaster();
      log.info("Done");
      return;
    }
    this.successful = true;
  }
  
  private void setTitle(int page, String step)
  {
    this.wDialog.setTitle(this.staticTitle + " - " + step);
  }
  
  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    if (!this.started) {
      return;
    }
    // The page index defaults to 0 if it can't be read, so a failed lookup is handled like a visit
    // to the welcome page.
    int pageNo = 0;
    try
    {
      pageNo = wEvent.getPage().getIndex();
    }
    catch (Exception e) {}
    String stepName = "";
    if (pageNo == 0)
    {
      this.wDialog.setTitle(this.staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
      this.prevPgNo = 0;
    }
    else if (pageNo == 1)
    {
      this.wDialog.setSize(new Dimension(600, 400));
      
      IIPanelOne panelOne = (IIPanelOne)this.iwpOne.getContent();
      
      stepName = MessagesBundle.getMessage("Georaster_table_parameters");
      setTitle(pageNo, stepName);
      this.prevPgNo = 1;
    }
    else if (pageNo == 2)
    {
      this.wDialog.setSize(new Dimension(600, 440));
      stepName = "Data Selection";
      setTitle(pageNo, stepName);
      this.prevPgNo = 2;
    }
    else if (pageNo == 3)
    {
      this.wDialog.setSize(new Dimension(600, 400));
      
      stepName = "Spatial Reference Parameters";
      setTitle(pageNo, stepName);
      
      IIPanelOne panelOne = (IIPanelOne)this.iwpOne.getContent();
      
      IIPanelTwo panelTwo = (IIPanelTwo)this.iwpTwo.getContent();
      
      IIPanelThree panelThree = (IIPanelThree)this.iwpThree.getContent();
      // Page three shows its GDAL-style fields for any process choice other than the GeoRaster
      // one.
      if (panelOne.getProcessChoice() == GEORASTER_PROC) {
        panelThree.setUIasGDAL(false);
      } else {
        panelThree.setUIasGDAL(true);
      }
      // When the user comes back from page four, that panel saves its currently selected file
      // before page three reloads its lists.
      if (this.prevPgNo == 4)
      {
        IIPanelFour panelFour = (IIPanelFour)this.iwpFour.getContent();
        panelFour.updateCurSel();
      }
      String[] imgfiles = panelTwo.getFileNames();
      
      // Page three receives the world file extension chosen on page two together with the file
      // list.
      panelThree.setWorldFileExtension(panelTwo.getWorldFileExtension());
      
      // On the first visit, page two's file list is handed to page three. On later visits, both
      // the earlier list and the current list are passed to mergeImageFiles, and the panel is then
      // reset to the current list, so page three follows files added or removed on page two.
      String[] oldimgfiles = panelThree.getImageFiles();
      if (oldimgfiles == null) {
        panelThree.setImageFiles(imgfiles);
      } else {
        panelThree.mergeImageFiles(oldimgfiles, imgfiles);
        panelThree.resetImageFiles(imgfiles);
      }
      // The first file is selected each time this page is entered.
      panelThree.setCurFile(0);
      // For an existing GeoRaster table, the SRID of the column's spatialextent is read. A nonzero
      // value, for example 4326, is set and fixed on page three. A result of 0, or a new table,
      // leaves the SRID unfixed.
      if (!panelOne.getNewGeoRasterTable())
      {
        int srid = Methods.getTableSrid(this.dataSource, panelOne.getGeoRasterTable(), 
          panelOne.getGeoRasterColumn() + ".spatialextent");
        if (srid != 0)
        {
          panelThree.setSRID(srid);
          panelThree.setFixedSRID(srid);
        }
        else
        {
          panelThree.setFixedSRID(0L);
        }
      }
      else
      {
        panelThree.setFixedSRID(0L);
      }
      stepName = "Spatial Reference Parameters";
      setTitle(pageNo, stepName);
      
      this.prevPgNo = 3;
    }
    else if (pageNo == 4)
    {
      this.wDialog.setSize(new Dimension(600, 400));
      
      stepName = MessagesBundle.getMessage("Georaster_storage_parameters");
      setTitle(pageNo, stepName);
      
      IIPanelTwo panelTwo = (IIPanelTwo)this.iwpTwo.getContent();
      
      IIPanelThree panelThree = (IIPanelThree)this.iwpThree.getContent();
      
      IIPanelFour panelFour = (IIPanelFour)this.iwpFour.getContent();
      
      // Saves page three's settings for its current file before page four copies the file list.
      panelThree.updateCurSel();
      
      String[] imgfiles = panelTwo.getFileNames();
      String[] oldimgfiles = panelFour.getImageFiles();
      // Unlike page three, page four merges an existing list without a following reset call.
      if (oldimgfiles == null) {
        panelFour.setImageFiles(imgfiles);
      } else {
        panelFour.mergeImageFiles(oldimgfiles, imgfiles);
      }
      panelFour.setCurFile(0);
      this.prevPgNo = 4;
    }
    else if (pageNo == 5)
    {
      this.wDialog.setSize(new Dimension(600, 400));
      
      IIPanelOne panelOne = (IIPanelOne)this.iwpOne.getContent();
      
      IIPanelTwo panelTwo = (IIPanelTwo)this.iwpTwo.getContent();
      
      IIPanelThree panelThree = (IIPanelThree)this.iwpThree.getContent();
      
      IIPanelFour panelFour = (IIPanelFour)this.iwpFour.getContent();
      
      // Saves page four's settings for its current file, so the summary below reflects them.
      panelFour.updateCurSel();
      
      String description = MessagesBundle.getMessage("Import_image_summary");
      // The summary names the process: choice 0 adds the GeoRaster utilities note, 1 adds the GDAL
      // note, and any other value adds neither.
      if (panelOne.getProcessChoice() == GEORASTER_PROC) {
        description = description + " (use GeoRaster import utilities) \n\n";
      } else if (panelOne.getProcessChoice() == GDAL_PROC) {
        description = description + " (use GDAL utilities)\n\n";
      }
      description = description + "GeoRaster table name: " + panelOne.getGeoRasterTable() + " (New = " + panelOne.getNewGeoRasterTable() + ")\n";
      description = description + "GeoRaster column name: " + panelOne.getGeoRasterColumn() + "\n";
      description = description + "Raster data table name: " + panelOne.getRasterTable() + " (New = " + panelOne.getNewRdtTable() + ")\n";
      if (panelOne.getIdColumn() == null) {
        description = description + "Id column: N/A\n";
      } else {
        description = description + "Id column: " + panelOne.getIdColumn() + "\n";
      }
      description = description + "\nFiles to be imported:\n";
      String[] files = panelTwo.getFileNames();
      // With no files, the method returns here; the summary text is left unchanged and the title
      // is not updated.
      if (files == null) {
        return;
      }
      String space2 = "    ";
      for (int i = 0; i < files.length; i++)
      {
        description = description + "\n[File " + (i + 1) + "]: " + files[i] + "\n";
        // Per-file parameters are read by position i, so the lists held by pages three and four
        // must keep the same order as page two's file names.
        GeoRasterSpatialParameters spatialp = panelThree.spatialParams.get(i);
        description = description + "Georeference Parameters:\n";
        description = description + space2 + "Spatial Reference ID (SRID): " + spatialp.getSRID() + "\n";
        // Model location, corner and resolutions are listed only when GDAL is not chosen, matching
        // the import thread, which applies them only on the GeoRaster path.
        if (panelOne.getProcessChoice() != GDAL_PROC)
        {
          description = description + space2 + "Model location: " + spatialp.getModelLocation() + "\n";
          description = description + space2 + "Top Left X coordinate: " + spatialp.getULX() + "\n";
          description = description + space2 + "Top Left Y coordinate: " + spatialp.getULY() + "\n";
          description = description + space2 + "X Resolution: " + spatialp.getXResolution() + "\n";
          description = description + space2 + "Y Resolution: " + spatialp.getYResolution() + "\n";
        }
        description = description + "Storage Parameters:\n";
        GeoRasterStorageParameters storagep = panelFour.storageParams.get(i);
        if (storagep.isBlockingSelected())
        {
          int blockRow = storagep.getRowBlockDimension();
          int blockColumn = storagep.getColumnBlockDimension();
          int blockBand = storagep.getBandBlockDimension();
          description = description + space2 + "Blocking Sizes:\n";
          description = description + space2 + "    Row dimension: " + blockRow + "\n";
          description = description + space2 + "    Column dimension: " + blockColumn + "\n";
          // A band block size of 0 or less is treated as unset and left out of the summary.
          if (blockBand > 0) {
            description = description + space2 + "    Band dimension: " + blockBand + "\n";
          }
          description = description + space2 + "    Apply optimal padding: " + 
            storagep.getOptimalPaddingFlag() + "\n";
        }
        else
        {
          description = description + space2 + "Blocking sizes: not defined.\n";
        }
        // Compression is listed unless the mode equals COMPRESSION_NONE, ignoring case.
        if (!storagep.getCompressionMode().equalsIgnoreCase(GeoRasterStorageParameters.COMPRESSION_NONE))
        {
          description = description + space2 + "Compression mode: " + storagep.getCompressionMode() + "\n";
          description = description + space2 + "Compression quality: " + storagep.getCompressionQuality() + "\n";
        }
        else
        {
          description = description + space2 + "Compression: not defined.\n";
        }
        description = description + space2 + "Build pyramid levels: " + storagep.getBuildPyramidFlag() + "\n";
        if (storagep.getBuildPyramidFlag())
        {
          int rlevel = storagep.getMaxPyramidLevel();
          // A maximum reduction level of 0 or less is shown as computed.
          if (rlevel > 0)
          {
            description = description + space2 + "Maximum reduction level: " + rlevel + "\n";
          }
          else
          {
            description = description + space2 + "Maximum reduction level: will be computed\n";
          }
          description = description + space2 + "Resampling mode: " + storagep.getPyramidResamplingMode() + "\n";
        }
        // The interleaving mode is read once from page four, not per file. On the GeoRaster path
        // it is labelled as ignored.
        if (panelOne.getProcessChoice() == GDAL_PROC) {
          description = description + space2 + "Interleaving mode: " + panelFour.getInterleavingMode() + "\n";
        } else {
          description = description + space2 + "Interleaving mode: " + panelFour.getInterleavingMode() +
            " (ignored as GeoRaster utility method does not support it).\n";
        }
      }
      this.wsp.setDescription(description);
      
      stepName = MessagesBundle.getMessage("Summary");
      this.wDialog.setTitle(this.staticTitle + " - " + stepName);
    }
  }
  
  private WelcomeWizardPage createWelcomePage()
  {
    // Carries the previous welcome page's skip-next-time choice into the new page. In the first
    // wizard wwp is null, so skip stays false.
    boolean skip = false;
    if (wwp != null) {
      skip = wwp.isSkipNextTime();
    }
    Image img = null;
    // resDir is empty, so the icon name is resolved relative to the package of the Icons class.
    ImageIcon icon = new ImageIcon(this.icons.getClass().getResource(this.resDir + "spatialdeveloper.gif"));
    img = icon.getImage();
    String welcomeTitle = (this.updating ? this.updatingMessage : this.importingMessage) + 
      " " + MessagesBundle.getMessage("Image");
    String welcomeDesc = MessagesBundle.getMessage("Importimage_welcome") + 
      "\n\n\n" + MessagesBundle.getMessage("Pressnext_tocontinue");
    
    WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
    
    wp.setSkipNextTime(skip);
    
    return wp;
  }
  
  private WizardPage createWizardPageOne()
  {
    // Pages one, three and four are built with the data source name; page two's panel takes no
    // arguments.
    IIPanelOne panel = new IIPanelOne(this.dataSource);
    String title = MessagesBundle.getMessage("Georaster_table_parameters");
    Image img = null;
    ImageIcon icon = new ImageIcon(this.icons.getClass().getResource(this.resDir + "spatialdeveloper.gif"));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    
    return iwp;
  }
  
  private WizardPage createWizardPageTwo()
  {
    IIPanelTwo panel = new IIPanelTwo();
    String title = MessagesBundle.getMessage("Data_selection");
    Image img = null;
    ImageIcon icon = new ImageIcon(this.icons.getClass().getResource(this.resDir + "spatialdeveloper.gif"));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    
    return iwp;
  }
  
  private WizardPage createWizardPageThree()
  {
    IIPanelThree panel = new IIPanelThree(this.dataSource);
    String title = MessagesBundle.getMessage("Image_file_parameters");
    Image img = null;
    ImageIcon icon = new ImageIcon(this.icons.getClass().getResource(this.resDir + "spatialdeveloper.gif"));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    
    return iwp;
  }
  
  private WizardPage createWizardPageFour()
  {
    IIPanelFour panel = new IIPanelFour(this.dataSource);
    String title = MessagesBundle.getMessage("Georaster_storage_parameters");
    Image img = null;
    ImageIcon icon = new ImageIcon(this.icons.getClass().getResource(this.resDir + "spatialdeveloper.gif"));
    img = icon.getImage();
    WizardPage iwp = new WizardPage(panel, title);
    
    return iwp;
  }
  
  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
    ImageIcon icon = new ImageIcon(this.icons.getClass().getResource(this.resDir + "spatialdeveloper.gif"));
    img = icon.getImage();
    String description = "";
    // The summary starts empty. wizardSelectionChanged fills in its text when page five is shown.
    WizardSummaryPage wsp = new WizardSummaryPage(description, img);
    
    return wsp;
  }
  
  private WizardDialog createWizardDialog()
  {
    // The dialog is owned by the main application window obtained from GlobalContext.
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
    
    return wdlg;
  }
  
  /**
   * Runs the import off the caller's thread and reports progress through the ProgressDialog passed
   * in. It writes its results into the outer wizard's shared fields, which wizardFinished and the
   * cleanup methods read after it ends.
   */
  private class ImportImageThread
    extends Thread
  {
    private String dataSource = null;
    private ProgressDialog pgrdlg = null;
    /**
     * Affine georeference values for the current file. They are filled only on the GeoRaster path
     * and passed to GeoRasterMethods.Georeference.
     */
    private double ulX = 0.0D;
    private double ulY = 0.0D;
    private double resX = 0.0D;
    private double resY = 0.0D;
    private double rotX = 0.0D;
    private double rotY = 0.0D;
    private String taskMessage = "";
    /**
     * Set through endRun from the wizard's side. run checks it before each step and returns at
     * once, leaving any half-done file for cleanup to remove.
     */
    private boolean endRun = false;
    
    public ImportImageThread(String datasource, ProgressDialog dlg)
    {
      this.dataSource = datasource;
      this.pgrdlg = dlg;
    }
    
    public void endRun()
    {
      this.endRun = true;
    }
    
    private boolean saveXMLToFile(String xmlPathName, String xml)
    {
      // Writes the string using the platform default charset. An IOException is only logged, and
      // the method returns true in both cases.
      try
      {
        FileOutputStream fostream = new FileOutputStream(xmlPathName);
        DataOutputStream out = new DataOutputStream(fostream);
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out));
        bw.write(xml);
        bw.close();
      }
      catch (IOException e)
      {
        ImportImageWizard.log.warning("Error in writing the xml file: " + xmlPathName);
      }
      return true;
    }
    
    private String readXMLFromFile(String xmlPathName)
    {
      // Appends a newline after every line read, so the result ends with a newline even if the
      // file did not. Read errors are logged and whatever was read so far is returned, which is an
      // empty string if the file can't be opened.
      String xml = "";
      try
      {
        FileInputStream fstream = new FileInputStream(xmlPathName);
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        
        String strLine;
        while ((strLine = br.readLine()) != null)
        {
          xml = xml + strLine + "\n";
        }
        br.close();
      }
      catch (Exception e)
      {
        ImportImageWizard.log.warning(e.getMessage());
      }
      ImportImageWizard.log.finest(xml);
      return xml;
    }
    
    private Vector<String> getOptionVectors(IIPanelOne panelOne, IIPanelTwo panelTwo, IIPanelThree panelThree, IIPanelFour panelFour, int fileNo, int georId)
    {
      // Turns the generated XML into GDAL creation options. generateXMLSummary builds a Batch
      // document, JAXB maps it onto the generated classes, and each option of each command becomes
      // a KEY=value string. For example, blocking with 512 rows and 256 columns gives
      // BLOCKYSIZE=512 and BLOCKXSIZE=256.
      Vector<String> optionVector = new Vector<String>();
      

      String xml = ImportImageWizard.this.generateXMLSummary(panelOne, panelTwo, panelThree, panelFour, fileNo, georId);
      Batch batch = null;
      try
      {
        JAXBContext jc = JAXBContext.newInstance("oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb");
        
        Unmarshaller unmarsh = jc.createUnmarshaller();
        
        StringBuffer xmlStr = new StringBuffer(xml);
        
        XMLInputFactory xif = XMLInputFactory.newFactory();
        // External entities are turned off on the StAX factory before the XML is parsed.
        xif.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
        // The text is converted to bytes with the platform default charset and then read back by
        // the stream reader.
        XMLStreamReader xsr = xif.createXMLStreamReader(new ByteArrayInputStream(xmlStr.toString().getBytes()));
        

        Object jaxbEl = unmarsh.unmarshal(xsr);
		batch = (Batch)jaxbEl;
        
        batch.getCommand().size();
        String strTmp = "";
        Command cmd = null;
        List<Command> list = batch.getCommand();
        
        Iterator<Command> it = list.iterator();
        while (it.hasNext())
        {
          cmd = it.next();
          
          cmd.getFormat();
          
          cmd.getTarget();
          
          cmd.getSource();
          
          CreationOptionType cot = cmd.getCreationOptionList();
          
          BigInteger blockBSize = cot.getBLOCKBSIZE();
          // BLOCKBSIZE, BLOCKING, INTERLEAVE, NBITS, COMPRESS and QUALITY are added only when
          // present, and BLOCKBSIZE only when above zero. The other five options are appended for
          // every command without a check.
          if ((blockBSize != null) && (blockBSize.intValue() > 0))
          {
            strTmp = "BLOCKBSIZE=" + blockBSize;
            optionVector.add(strTmp);
          }
          BlockingType bt = cot.getBLOCKING();
          if (bt != null)
          {
            strTmp = "BLOCKING=" + bt;
            optionVector.add(strTmp);
          }
          BigInteger blockXSize = cot.getBLOCKXSIZE();
          strTmp = "BLOCKXSIZE=" + blockXSize;
          optionVector.add(strTmp);
          
          BigInteger blockYSize = cot.getBLOCKYSIZE();
          strTmp = "BLOCKYSIZE=" + blockYSize;
          optionVector.add(strTmp);
          
          CoordlocationType clt = cot.getCOORDLOCATION();
          strTmp = "COORDLOCATION=" + clt;
          optionVector.add(strTmp);
          
          String strInsert = cot.getINSERT();
          strTmp = "INSERT=" + strInsert;
          optionVector.add(strTmp);
          
          InterleaveType ilt = cot.getINTERLEAVE();
          if (ilt != null)
          {
            strTmp = "INTERLEAVE=" + ilt;
            optionVector.add(strTmp);
          }
          BigInteger nbits = cot.getNBITS();
          if (nbits != null)
          {
            strTmp = "NBITS=" + nbits;
            optionVector.add(strTmp);
          }
          CompressType ct = cot.getCOMPRESS();
          if (ct != null)
          {
            strTmp = "COMPRESS=" + ct;
            optionVector.add(strTmp);
          }
          Integer quality = cot.getQUALITY();
          if (quality != null)
          {
            strTmp = "QUALITY=" + quality;
            optionVector.add(strTmp);
          }
          BigInteger gdalsrid = cot.getSRID();
          strTmp = "SRID=" + gdalsrid;
          optionVector.add(strTmp);
        }
        return optionVector;
      }
      catch (Exception e)
      {
        // Any parse or mapping failure is logged at finest level, and null is returned in place of
        // the list.
        ImportImageWizard.log.finest(e.getMessage());
      }
      return null;
    }
    
    public void run() {
      // Order per run: create the missing tables, drop the existing spatial index, and take each
      // file through its steps. Then either create metadata for a new table or rebuild the dropped
      // index.
      if (this.dataSource == null)
      {
        ImportImageWizard.log.warning("Unable to start import image thread: data source is null");
        
        return;
      }
      ImportImageWizard.log.info("ImportImageThread running thread: " + Thread.currentThread().getName());
      
      this.pgrdlg.setTitle(MessagesBundle.getFormattedMessage("importing_Image_title", ""));
      this.pgrdlg.setTaskMessage("Validating Parameters...");
      
      // Cleanup reads these flags after the thread ends, so they are cleared at the start of every
      // run.
      ImportImageWizard.this.geortableCreated = false;
      ImportImageWizard.this.rdttableCreated = false;
      ImportImageWizard.this.indexDropped = false;
      ImportImageWizard.this.indexName = null;
      ImportImageWizard.this.metaCreated = false;
      
      this.endRun = false;
      
      IIPanelOne panelOne = (IIPanelOne)ImportImageWizard.this.iwpOne.getContent();
      
      IIPanelTwo panelTwo = (IIPanelTwo)ImportImageWizard.this.iwpTwo.getContent();
      
      IIPanelThree panelThree = (IIPanelThree)ImportImageWizard.this.iwpThree.getContent();
      
      IIPanelFour panelFour = (IIPanelFour)ImportImageWizard.this.iwpFour.getContent();
      
      String georTable = panelOne.getGeoRasterTable();
      String georColumn = panelOne.getGeoRasterColumn();
      String rasterTable = panelOne.getRasterTable();
      int processChoice = panelOne.getProcessChoice();
      boolean newGeorTable = panelOne.getNewGeoRasterTable();
      boolean newRdtTable = panelOne.getNewRdtTable();
      
      long srid = panelThree.getSRID();
      
      String format = null;
      String[] filenames = null;
      filenames = panelTwo.getFileNames();
      // The format is upper-cased, then checked in lower case for .tif after position 0. For
      // example, GEOTIFF (*.TIF) becomes TIFF.
      format = panelTwo.getFormat().toUpperCase();
      if (format.toLowerCase().indexOf(".tif") > 0) {
        format = "TIFF";
      }
      if (newGeorTable)
      {
        this.pgrdlg.setTaskMessage(MessagesBundle.getMessage("Creating_georaster_table_task"));
        ImportImageWizard.log.info(MessagesBundle.getMessage("Creating_georaster_table_task"));
        // A failed table creation shows an error, cancels the progress dialog and ends the run.
        // geortableCreated stays false, so cleanup does not drop that table.
        if (!GeoRasterMethods.CreateGeoRasterTable(this.dataSource, georTable, panelOne.getIdColumn(), georColumn))
        {
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
            ErrorMessagesBundle.getMsg("MAPVIEWER-02201"), 
            MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
          
          this.pgrdlg.Cancel();
          return;
        }
        ImportImageWizard.this.geortableCreated = true;
      }
      if (newRdtTable)
      {
        this.pgrdlg.setTaskMessage(MessagesBundle.getMessage("Creating_rdt_table_task"));
        ImportImageWizard.log.info(MessagesBundle.getMessage("Creating_rdt_table_task"));
        // Same handling for the raster data table. A GeoRaster table created just before may
        // already be flagged for cleanup by then.
        if (!GeoRasterMethods.CreateRasterDataTable(this.dataSource, rasterTable))
        {
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
            ErrorMessagesBundle.getMsg("MAPVIEWER-02202"), 
            MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
          
          this.pgrdlg.Cancel();
          return;
        }
        ImportImageWizard.this.rdttableCreated = true;
      }
      // For an existing table, its spatial index on spatialextent is dropped before loading and
      // recreated at the end. If the drop fails, indexName is cleared so that no later code tries
      // to recreate it.
      if (!ImportImageWizard.this.geortableCreated)
      {
        ImportImageWizard.this.indexName = Methods.getSpatialIndex(this.dataSource, georTable, georColumn + ".spatialextent");
        if (ImportImageWizard.this.indexName != null) {
          if (Methods.dropIndex(this.dataSource, ImportImageWizard.this.indexName))
          {
            ImportImageWizard.this.indexDropped = true;
            ImportImageWizard.log.info("Original spatial index dropped.");
          }
          else
          {
            ImportImageWizard.this.indexName = null;
          }
        }
      }
      ImportImageWizard.this.filesToImport = filenames.length;
      ImportImageWizard.this.numberOfSuccess = 0;
      for (int i = 0; i < ImportImageWizard.this.filesToImport; i++)
      {
        // Each file starts at step START with no raster id, so a cancel before record creation
        // removes nothing.
        ImportImageWizard.this.impimaStep = ImportImageWizard.this.IMPORT_STEP_START;
        ImportImageWizard.this.lastRasterId = -1.0D;
        if (this.endRun) {
          return;
        }
        String filename = filenames[i];
        ImportImageWizard.log.info("Processing image: " + filename + "...");
        
        GeoRasterSpatialParameters spatialParams = panelThree.getSpatialParams(filename);
        
        // Takes the text after the last slash, or after the last backslash if there is no slash,
        // for the progress messages. For example, C:\img\a.tif gives a.tif.
        int index = filename.lastIndexOf("/");
        if (index == -1) {
          index = filename.lastIndexOf("\\");
        }
        String fileN = "";
        if (index == -1) {
          fileN = filename;
        } else {
          fileN = filename.substring(index + 1, filename.length());
        }
        if (processChoice == GEORASTER_PROC)
        {
          this.resX = spatialParams.getXResolution();
          this.resY = spatialParams.getYResolution();
          // When the spatial parameters' flag is false, the Y resolution is forced negative: 0.5
          // becomes -0.5, and -0.5 stays -0.5.
          if (!spatialParams.getFlag()) {
            this.resY = (-1.0D * Math.abs(this.resY));
          }
          this.ulX = spatialParams.getULX();
          this.ulY = spatialParams.getULY();
          
          this.rotX = spatialParams.getRotX();
          this.rotY = spatialParams.getRotY();
        }
        String info = "";
        
        this.taskMessage = MessagesBundle.getMessage("Importing_file_task");
        this.pgrdlg.setTaskMessage(this.taskMessage + " " + fileN + " [" + (i + 1) + " of " + ImportImageWizard.this.filesToImport + "]");
        
        info = info + "\n" + this.taskMessage;
        

        GeoRasterStorageParameters storageParams = panelFour.getStorageParameters(filename);
        
        ImportImageWizard.this.impimaStep = ImportImageWizard.this.IMPORT_STEP_CREATE;
        if (processChoice == GEORASTER_PROC)
        {
          // The GeoRaster path creates an empty record first. A returned id of 0 means failure,
          // and the file is skipped with its failure logged.
          if ((ImportImageWizard.this.newRasterId = GeoRasterMethods.CreateGeoRasterRecord(this.dataSource, georTable, georColumn, rasterTable, panelOne.getIdColumn())) == 0.0D)
          {
            info = info + "\n" + ErrorMessagesBundle.getMsg("MAPVIEWER-02203");
            ImportImageWizard.log.warning(info);
            continue;
          }
          // Kept so that later failures in this file and cleanup can delete this record.
          ImportImageWizard.this.lastRasterId = ImportImageWizard.this.newRasterId;
          info = info + "\nRaster ID created: " + ImportImageWizard.this.lastRasterId;
        }
        ImportImageWizard.this.impimaStep = ImportImageWizard.this.IMPORT_STEP_IMPORT;
        if (this.endRun) {
          return;
        }
        if (processChoice == GEORASTER_PROC)
        {
          // ImportImage returns the raster id, or 0 on failure. On failure, the record made in the
          // create step is deleted and the loop moves on to the next file.
          if ((ImportImageWizard.this.newRasterId = 
            GeoRasterMethods.ImportImage(this.dataSource, georTable, georColumn, rasterTable, filename, ImportImageWizard.this.newRasterId, storageParams)) == 0.0D)
          {
            info = info + "\n" + ErrorMessagesBundle.getMsg("MAPVIEWER-02204");
            ImportImageWizard.log.warning(info);
            GeoRasterMethods.DeleteGeoRaster(this.dataSource, georTable, georColumn, rasterTable, ImportImageWizard.this.lastRasterId);
            
            ImportImageWizard.log
              .warning("Deleting record for raster id: " + ImportImageWizard.this.lastRasterId);
            continue;
          }
        }
        else if (processChoice == GDAL_PROC)
        {
          // The GDAL path creates no record beforehand, so lastRasterId stays -1 and cleanup never
          // deletes by id for these files. Here georId is the next raster id, as on the GeoRaster
          // path, and it becomes the row id in the generated INSERT option.
          Vector<String> optionVector = getOptionVectors(panelOne, panelTwo, panelThree, panelFour, i, (int)GDALImport.getNextRasterID(this.dataSource, georTable, rasterTable));
          
          GDALImport gdalimp = new GDALImport(this.dataSource, georTable, georColumn, rasterTable, filename, optionVector);
          try
          {
            // The GDAL import also returns 0 on failure, in which case the file is skipped without
            // any delete.
            ImportImageWizard.this.newRasterId = gdalimp.GDALImport();
            if (ImportImageWizard.this.newRasterId == 0.0D)
            {
              info = info + "\n" + ErrorMessagesBundle.getMsg("MAPVIEWER-02204");
              ImportImageWizard.log.warning(info);
              continue;
            }
            gdalimp.getValidateInfo();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        ImportImageWizard.this.impimaStep = ImportImageWizard.this.IMPORT_STEP_GEOREFERENCE;
        if (this.endRun) {
          return;
        }
        if (processChoice == GEORASTER_PROC)
        {
          this.taskMessage = MessagesBundle.getMessage("Georeferencing_task");
          this.pgrdlg.setTaskMessage(this.taskMessage + " " + fileN + " [" + (i + 1) + " of " + ImportImageWizard.this.filesToImport + "]");
          
          info = info + "\n" + this.taskMessage;
          // A model location of UPPERLEFT, in any letter case, is passed as 1 and every other
          // value as 0. The SRID is cast to int.
          if (!GeoRasterMethods.Georeference(this.dataSource, georTable, georColumn, rasterTable, ImportImageWizard.this.newRasterId, (int)spatialParams.getSRID(), this.ulX, this.ulY, this.resX, this.resY, this.rotX, this.rotY, "UPPERLEFT".equalsIgnoreCase(spatialParams.getModelLocation()) ? 1 : 0))
          {
            info = info + "\n" + ErrorMessagesBundle.getMsg("MAPVIEWER-02205");
            ImportImageWizard.log.warning(info);
            GeoRasterMethods.DeleteGeoRaster(this.dataSource, georTable, georColumn, rasterTable, ImportImageWizard.this.lastRasterId);
            
            ImportImageWizard.log.warning("Deleting record for raster id: " + ImportImageWizard.this.newRasterId);
            continue;
          }
        }
        ImportImageWizard.this.impimaStep = ImportImageWizard.this.IMPORT_STEP_UPDATESPEXT;
        if (this.endRun) {
          return;
        }
        if (processChoice == GEORASTER_PROC)
        {
          this.taskMessage = MessagesBundle.getMessage("Updating_spatialextent_task");
          this.pgrdlg.setTaskMessage(this.taskMessage + " " + fileN + " [" + (i + 1) + " of " + ImportImageWizard.this.filesToImport + "]");
          
          info = info + "\n" + this.taskMessage;
          if (!GeoRasterMethods.UpdateSpatialExtent(this.dataSource, georTable, georColumn, rasterTable, ImportImageWizard.this.newRasterId))
          {
            info = info + "\n" + ErrorMessagesBundle.getMsg("MAPVIEWER-02206");
            ImportImageWizard.log.warning(info);
            GeoRasterMethods.DeleteGeoRaster(this.dataSource, georTable, georColumn, rasterTable, ImportImageWizard.this.lastRasterId);
            
            ImportImageWizard.log.warning("Deleting record for raster id: " + ImportImageWizard.this.newRasterId);
            continue;
          }
          Rectangle2D mbr = null;
          // The extent of each updated raster is merged into dataExtent. For example, [0,0,10,10]
          // joined with [5,5,20,20] gives [0,0,20,20].
          mbr = GeoRasterMethods.GetSpatialExtent(this.dataSource, georTable, georColumn, rasterTable, ImportImageWizard.this.newRasterId);
          if (mbr != null) {
            if (ImportImageWizard.this.dataExtent == null) {
              ImportImageWizard.this.dataExtent = mbr;
            } else {
              ImportImageWizard.this.dataExtent = ImportImageWizard.this.dataExtent.createUnion(mbr);
            }
          }
        }
        // Pyramid generation is decided by page four's flag for position i and always uses
        // lastRasterId.
        if (panelFour.isPyramidSelected(i))
        {
          if (this.endRun) {
            return;
          }
          this.taskMessage = MessagesBundle.getMessage("Generating_pyramids_task");
          this.pgrdlg.setTaskMessage(this.taskMessage + " " + fileN + " [" + (i + 1) + " of " + ImportImageWizard.this.filesToImport + "]");
          
          info = info + "\n" + this.taskMessage;
          if (processChoice == GDAL_PROC)
          {
            // The GDAL import creates the record itself, so the id is taken as one below the next
            // id. For example, a next id of 43 makes 42 the raster to build pyramids on and, if
            // that fails, to delete.
            double raster_id = GDALImport.getNextRasterID(this.dataSource, georTable, rasterTable);
            ImportImageWizard.this.lastRasterId = (raster_id - 1.0D);
          }
          ImportImageWizard.this.impimaStep = ImportImageWizard.this.IMPORT_STEP_PYRAMID;
          if (!GeoRasterMethods.GeneratePyramidLevels(this.dataSource, georTable, georColumn, rasterTable, ImportImageWizard.this.lastRasterId, storageParams.getMaxPyramidLevel(), storageParams.getPyramidResamplingMode()))
          {
            info = info + "\n" + ErrorMessagesBundle.getMsg("MAPVIEWER-02207");
            ImportImageWizard.log.warning(info);
            GeoRasterMethods.DeleteGeoRaster(this.dataSource, georTable, georColumn, rasterTable, ImportImageWizard.this.lastRasterId);
            
            ImportImageWizard.log.warning("Deleting record for raster id: " + ImportImageWizard.this.lastRasterId);
            continue;
          }
        }
        // Reaching SUCCESS keeps both cleanup methods from deleting this raster.
        ImportImageWizard.this.impimaStep = ImportImageWizard.this.IMPORT_STEP_SUCCESS;
        
        info = info + "\nSuccess.";
        ImportImageWizard.log.info(info);
        ImportImageWizard.this.numberOfSuccess += 1;
      }
      ImportImageWizard.log.info("# of images imported: " + ImportImageWizard.this.numberOfSuccess);
      // With no imported files, the dialog is hidden without any metadata or index work;
      // wizardFinished then calls cleanGeoRaster.
      if (ImportImageWizard.this.numberOfSuccess < 1)
      {
        this.pgrdlg.setVisible(false);
        return;
      }
      if (newGeorTable)
      {
        ImportImageWizard.this.metaCreated = false;
        
        // Metadata bounds for a new table. A geodetic SRID gets -180..180 and -90..90 with
        // tolerance 0.005. Otherwise the merged data extent is used with tolerance 5e-7, or 0..1
        // on both axes if no extent was read. The SRID is page three's single value, not a
        // per-file one.
        double llX = 0.0D;
        double llY = 0.0D;
        double urX = 1.0D;
        double urY = 1.0D;
        double tol = 5.E-7D;
        if (Methods.isGeodeticSRid(this.dataSource, (int)srid))
        {
          llX = -180.0D;
          urX = 180.0D;
          llY = -90.0D;
          urY = 90.0D;
          tol = 0.005D;
        }
        else if (ImportImageWizard.this.dataExtent != null)
        {
          llX = ImportImageWizard.this.dataExtent.getMinX();
          urX = ImportImageWizard.this.dataExtent.getMaxX();
          llY = ImportImageWizard.this.dataExtent.getMinY();
          urY = ImportImageWizard.this.dataExtent.getMaxY();
        }
        this.taskMessage = MessagesBundle.getMessage("Creating_metadata_task");
        this.pgrdlg.setTaskMessage(this.taskMessage);
        ImportImageWizard.log.info(this.taskMessage);
        if (!GeoRasterMethods.CreateMetadata(this.dataSource, georTable, georColumn, llX, llY, urX, urY, tol, (int)srid))
        {
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
            ErrorMessagesBundle.getMsg("MAPVIEWER-02209"), 
            MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
          
          this.pgrdlg.Cancel();
          return;
        }
        ImportImageWizard.this.metaCreated = true;
      }
      else if (ImportImageWizard.this.indexName != null)
      {
        // The index is rebuilt only if this run dropped it. A failure shows an error, but the run
        // still ends normally.
        if (ImportImageWizard.this.indexDropped)
        {
          this.taskMessage = MessagesBundle.getMessage("Recreating_spatialindex_task");
          this.pgrdlg.setTaskMessage(this.taskMessage);
          ImportImageWizard.log.info(this.taskMessage);
          if (!Methods.createSpatialIndex(this.dataSource, ImportImageWizard.this.indexName, georTable, georColumn + ".spatialextent"))
          {
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
              ErrorMessagesBundle.getMsg("MAPVIEWER-02210"), 
              MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
          }
        }
      }
      this.pgrdlg.setVisible(false);
      ImportImageWizard.log.info("Done. ");
    }
  }
  
  /**
   * Rolls back a run that finished without a cancel but imported nothing. A newly created
   * GeoRaster table is dropped, along with a new raster data table. Otherwise the half-done raster
   * is deleted, a new raster data table is dropped, and a dropped spatial index is recreated.
   */
  private void cleanGeoRaster()
  {
    IIPanelOne panelOne = (IIPanelOne)this.iwpOne.getContent();
    
    IIPanelTwo panelTwo = (IIPanelTwo)this.iwpTwo.getContent();
    
    String georTable = panelOne.getGeoRasterTable();
    String georColumn = panelOne.getGeoRasterColumn();
    String rasterTable = panelOne.getRasterTable();
    if (this.geortableCreated)
    {
      GeoRasterMethods.DropGeoRasterTable(this.dataSource, georTable, georColumn);
      if (this.rdttableCreated) {
        GeoRasterMethods.DropRdtTable(this.dataSource, rasterTable);
      }
    }
    else
    {
      // Only a raster stopped mid-import is removed. For example, lastRasterId 17 at step IMPORT
      // is deleted, while -1 (no record made for this file) or step SUCCESS leaves the table
      // alone.
      if ((this.lastRasterId > 0.0D) && (this.impimaStep > this.IMPORT_STEP_START) && (this.impimaStep < this.IMPORT_STEP_SUCCESS))
      {
        GeoRasterMethods.DeleteGeoRaster(this.dataSource, georTable, georColumn, rasterTable, this.lastRasterId);
      }
      if (this.rdttableCreated) {
        GeoRasterMethods.DropRdtTable(this.dataSource, rasterTable);
      }
      // indexName is non-null only when this run dropped the index, so only that index is rebuilt.
      if (this.indexName != null)
      {
        log.info(MessagesBundle.getMessage("Recreating_spatialindex_task"));
        if (!Methods.createSpatialIndex(this.dataSource, this.indexName, georTable, georColumn + ".spatialextent")) {
          log
            .warning("Error while recreating spatial index.\nData is not be ready for rendering.");
        }
      }
    }
  }
  
  /**
   * Undoes a cancelled run while keeping the files already imported. When nothing succeeded, it
   * drops what this run created. When some files succeeded, it deletes only the unfinished raster
   * and, for a new table, writes the metadata the thread did not reach.
   */
  private void cleanGeoRasterAfterCancel()
  {
    IIPanelOne panelOne = (IIPanelOne)this.iwpOne.getContent();
    
    IIPanelThree panelThree = (IIPanelThree)this.iwpThree.getContent();
    
    String georTable = panelOne.getGeoRasterTable();
    String georColumn = panelOne.getGeoRasterColumn();
    String rasterTable = panelOne.getRasterTable();
    if (this.geortableCreated)
    {
      if (this.numberOfSuccess < 1)
      {
        GeoRasterMethods.DropGeoRasterTable(this.dataSource, georTable, georColumn);
        if (this.rdttableCreated)
        {
          GeoRasterMethods.DropRdtTable(this.dataSource, rasterTable);
        }
      }
      else
      {
        if ((this.lastRasterId > 0.0D) && (this.impimaStep > this.IMPORT_STEP_START) && (this.impimaStep < this.IMPORT_STEP_SUCCESS))
        {
          GeoRasterMethods.DeleteGeoRaster(this.dataSource, georTable, georColumn, rasterTable, this.lastRasterId);
        }
        if (!this.metaCreated)
        {
          // Metadata uses the same bounds rules as the import thread: a geodetic SRID gets the
          // whole earth, otherwise the merged extent, or 0..1 when no extent was read.
          double llX = 0.0D;
          double llY = 0.0D;
          double urX = 1.0D;
          double urY = 1.0D;
          double tol = 5.E-7D;
          long srid = panelThree.getSRID();
          if (Methods.isGeodeticSRid(this.dataSource, (int)srid))
          {
            llX = -180.0D;
            urX = 180.0D;
            llY = -90.0D;
            urY = 90.0D;
            tol = 0.005D;
          }
          else if (this.dataExtent != null)
          {
            llX = this.dataExtent.getMinX();
            urX = this.dataExtent.getMaxX();
            llY = this.dataExtent.getMinY();
            urY = this.dataExtent.getMaxY();
          }
          log.info(MessagesBundle.getMessage("Creating_metadata_task"));
          if (!GeoRasterMethods.CreateMetadata(this.dataSource, georTable, georColumn, llX, llY, urX, urY, tol, (int)srid))
          {
            log.severe(ErrorMessagesBundle.getMsg("MAPVIEWER-02209") + 
              "\nUnable to create spatial extent metadata.\nData is not ready for rendering.");
          }
        }
      }
    }
    else
    {
      if ((this.lastRasterId > 0.0D) && (this.impimaStep > this.IMPORT_STEP_START) && (this.impimaStep < this.IMPORT_STEP_SUCCESS))
      {
        GeoRasterMethods.DeleteGeoRaster(this.dataSource, georTable, georColumn, rasterTable, this.lastRasterId);
      }
      // The raster data table is dropped only when this run created it and no file was imported
      // into it.
      if ((this.numberOfSuccess < 1) && (this.rdttableCreated)) {
        GeoRasterMethods.DropRdtTable(this.dataSource, rasterTable);
      }
      if (this.indexName != null)
      {
        log.info(MessagesBundle.getMessage("Recreating_spatialindex_task"));
        if (!Methods.createSpatialIndex(this.dataSource, this.indexName, georTable, georColumn + ".spatialextent"))
        {
          log.warning("Error while recreating spatial index.\nData may not be ready for rendering.");
        }
      }
    }
  }
  
  /**
   * Watches the import thread after a cancel and hides the wait dialog once that thread is no
   * longer alive, which lets wizardFinished go on to cleanup.
   */
  private class WaitImportImageThread
    extends Thread
  {
    private ProgressDialog pgrdlg = null;
    ImportImageWizard.ImportImageThread imgthread = null;
    
    public WaitImportImageThread(ImportImageWizard.ImportImageThread thread, ProgressDialog dlg)
    {
      this.imgthread = thread;
      this.pgrdlg = dlg;
    }
    
    public void run()
    {
      if ((this.imgthread != null) && (this.pgrdlg != null))
      {
        this.pgrdlg.setTitle("Abort Task");
        this.pgrdlg.setTaskMessage("Stopping import thread...");
        
        // Busy-wait until the import thread has terminated
        boolean loop = true;
        while (loop) {
          if ((this.imgthread == null) || 
            (!this.imgthread.isAlive())) {
            loop = false;
          }
        }
        // Hidden only after the loop ends, so the dialog stays up for as long as the import thread
        // is alive.
        this.pgrdlg.setVisible(false);
      }
    }
  }
  
  /**
   * Builds a one-command Batch document for the file at position fileNo in page two's list.
   * Blocking and compression come from page four's values for that file.
   */
  private String generateXMLSummary(IIPanelOne panelOne, IIPanelTwo panelTwo, IIPanelThree panelThree, IIPanelFour panelFour, int fileNo, int georId)
  {
    String result = null;
    String filename = null;
    String[] filenames = panelTwo.getFileNames();
    // fileNo indexes page two's file list, so it must be below that list's length. The storage and
    // spatial values are then looked up by that file name.
    filename = filenames[fileNo];
    result = "<Batch>\n";
    result = result + "\t<Command>\n";
    result = result + "\t\t<Source>" + filename + "</Source>\n";
    result = result + "\t\t<Format>georaster</Format>\n";
    result = result + "\t\t<Target>" + panelOne.getGeoRasterTable() + ", " + panelOne.getGeoRasterColumn() + "</Target>\n";
    result = result + "\t\t<CreationOptionList>\n";
    GeoRasterStorageParameters storage = panelFour.getStorageParameters(filename);
    if (storage.isBlockingSelected())
    {
      int blockBand = storage.getBandBlockDimension();
      if (blockBand > 0) {
        result = result + "\t\t\t<BLOCKBSIZE>" + blockBand + "</BLOCKBSIZE>\n";
      }
      int blockRow = storage.getRowBlockDimension();
      if (blockRow > 0) {
        // The row block size goes to BLOCKYSIZE and the column size to BLOCKXSIZE. Sizes of 0 or
        // less are left out.
        result = result + "\t\t\t<BLOCKYSIZE>" + blockRow + "</BLOCKYSIZE>\n";
      }
      int blockColumn = storage.getColumnBlockDimension();
      if (blockColumn > 0) {
        result = result + "\t\t\t<BLOCKXSIZE>" + blockColumn + "</BLOCKXSIZE>\n";
      }
      String strPaddingStr = null;
      // BLOCKING is written as OPTIMALPADDING when padding is chosen and YES otherwise. INTERLEAVE
      // is always BAND, and only when blocking is selected.
      if (storage.getOptimalPaddingFlag()) {
        strPaddingStr = "OPTIMALPADDING";
      } else {
        strPaddingStr = "YES";
      }
      result = result + "\t\t\t<BLOCKING>" + strPaddingStr + "</BLOCKING>\n";
      result = result + "\t\t\t<INTERLEAVE>BAND</INTERLEAVE>\n";
    }
    // Compression follows the compress flag, not the mode, and writes both the mode and the
    // quality.
    if (storage.getCompressFlag())
    {
      String strCompMode = storage.getCompressionMode();
      int quality = storage.getCompressionQuality();
      result = result + "\t\t\t<COMPRESS>" + strCompMode + "</COMPRESS>\n";
      result = result + "\t\t\t<QUALITY>" + quality + "</QUALITY>\n";
    }
    // The coordinate location comes from page three as a whole, while the SRID is the one stored
    // for this file.
    String strModelLoc = panelThree.getModelLocationString();
    result = result + "\t\t\t<COORDLOCATION>" + strModelLoc + "</COORDLOCATION>\n";
    long srid = panelThree.getSpatialParams(filename).getSRID();
    result = result + "\t\t\t<SRID>" + srid + "</SRID>\n";
    String strInsert = null;
    // For example, georId 42 and raster table RDT_1 give VALUES(42, SDO_GEOR.INIT('RDT_1')) as the
    // INSERT option.
    result = result + "\t\t\t<INSERT>VALUES(" + georId + ", SDO_GEOR.INIT('" + panelOne.getRasterTable() + "'))</INSERT>\n";
    result = result + "\t\t</CreationOptionList>\n";
    result = result + "\t</Command>\n";
    result = result + "</Batch>\n";
    log.finest("xml:\n" + result);
    return result;
  }
}
