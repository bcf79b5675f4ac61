/*
 * Runs a wizard that collects the settings for a new spatial topology on a welcome page, two input
 * panels and a summary page, then builds that topology in the database on a worker thread. The
 * constructor adds the pages, opens the dialog and calls runDialog, and dialog events come back
 * through this object's WizardListener methods. When the user finishes, wizardFinished starts
 * BuildTopologyThread behind a progress dialog. The worker reads both panels, creates the topology
 * and its layer tables, and fills them from the geometry table. On cancel, the worker is told to
 * stop and a second dialog waits until it has ended.
 */
package oracle.mapviewer.builder.wizard.model.topology;

import java.awt.Dimension;
import java.awt.Image;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WelcomeWizardPage;
import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.AbstractThread;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.SdoTopoMethods;
import oracle.mapviewer.builder.util.TopoGeometryLayer;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.spatial.type.TopoMapWrapper;

/**
 * Implements the topology creation wizard.
 */
public class BuildTopologyWizard extends Wizard implements WizardListener {

  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Static, so every instance shares it. The constructor sets it to the page count minus two. With
   * the four pages added there it becomes 2, the number of input pages between welcome and
   * summary.
   */
  public static int nbPages = 2;
  private final static String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private final static String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private final static String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private final static String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  
  Icons icons=new Icons();
  private String resDir="";

  WizardPage[] wizardPage = null;
  
  /**
   * Static so that createWelcomePage can read the skip-next-time choice made in an earlier wizard.
   * On the first construction it is still null, so skip starts false.
   */
  private static WelcomeWizardPage wwp = null;
  
  WizardPage iwpOne = null;
  WizardPage iwpTwo = null;
  WizardSummaryPage wsp = null;

  private String dataSource = null;
  private String owner = null;
  private String[] existingTopologies = null;
  private String userName = null;
  private String spatialTable = null;
  private String xmlDefinition = null;
  /**
   * Picks the welcome title (updating or creating) and is passed negated to setMustFinish. It
   * starts false.
   */
  private boolean updating = false;
  private final String staticTitle = "Topology Build";
  
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String creatingMessage = MessagesBundle.getMessage("Creating");
  
  WizardDialog wDialog = null;

  /**
   * Set by wizardFinished, and true only when the worker reached the end of its run.
   */
  boolean successful = false;
  /**
   * Stays false until every page and the dialog exist, so wizardSelectionChanged ignores selection
   * events fired while the constructor is still adding pages and wDialog may still be null.
   */
  boolean started = false;

  public BuildTopologyWizard(String srcName, String user, String baseTable,
                             String[] topoNames) {
    dataSource = srcName;
    existingTopologies = topoNames;
    spatialTable = baseTable;
    // The owner is the text before the first dot of a qualified table name. For example,
    // "GIS.ROADS" gives "GIS". A name with no dot leaves owner null.
    if (spatialTable != null) {
      int index = spatialTable.indexOf(".");
      if (index > -1)
        owner = spatialTable.substring(0, index);
    }
    userName = user;
    setPreferredSize(new Dimension(166, 387));
    BaseWizard.setImageWizardPageSupported(false);

    loadWizardProperties(BuildTopologyWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                         BuildTopologyWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));

    setDefaultWizardSize(2);
    setVisitedLinkEnabled(false);
    setAllLinksEnabled(false);

    addWizardListener(this);

    // The welcome page must be created before wwp is replaced, because createWelcomePage reads the
    // old static wwp to carry its skip flag over.
    wwp = createWelcomePage();
    addPage(wwp);
    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    // The page content is cast to the panel type that createWizardPageOne placed in it. The panel
    // is registered as the page's validate listener so it can check its own input.
    BTPanelOne panelOne = (BTPanelOne)iwpOne.getContent();
    iwpOne.addWizardValidateListener(panelOne);
    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    BTPanelTwo panelTwo = (BTPanelTwo)iwpTwo.getContent();
    iwpTwo.addWizardValidateListener(panelTwo);
    wsp = createSummaryPage();
    addPage(wsp);

    // The array order gives the page indexes that wizardSelectionChanged switches on: 0 welcome, 1
    // parameters, 2 tables, 3 summary.
    wizardPage =
        new WizardPage[] { wwp, iwpOne, iwpTwo, wsp };

    nbPages = wizardPage.length - 2;
    wDialog = createWizardDialog();
    wDialog.setTitle("Topology Build");
    started = true;
    // If the user chose to skip the welcome page last time, the wizard opens on the parameters
    // page.
    if (!wwp.isSkipNextTime())
      this.setCurrentPageIndex(0);
    else
      this.setCurrentPageIndex(1);
    this.setMustFinish(!updating);
    wDialog.runDialog();
  }

  public boolean isSuccessful() {
    return successful;
  }

  public String getTopologyName() {
    BTPanelOne p1 = (BTPanelOne)iwpOne.getContent();
    return p1.getTopology();
  }
  
  /**
   * The base feature table always comes first, followed by the hierarchy tables in level order.
   * For example, hierarchy tables {COUNTIES, STATES} give {base, COUNTIES, STATES}. With no
   * hierarchy, the result has one element.
   */
  public String[] getFeatureTableNames() {
    BTPanelTwo p2 = (BTPanelTwo)iwpTwo.getContent();
    String[] tables = null;
    String[] hierTables = p2.getHierarchyTables();
    if (hierTables != null) {
      tables = new String[hierTables.length+1];
      tables[0] = p2.getTopologyTable();
      for (int i=0; i < hierTables.length; i++)
        tables[(i+1)] = hierTables[i];
    } else {
      tables = new String[1];
      tables[0] = p2.getTopologyTable();
    }
    return tables;
  }


  public void wizardApplyState(WizardEvent event) {
  }

  public void wizardCanceled(WizardEvent event) {
  }

  /**
   * successful is reset first so a failed or cancelled run cannot keep a value from an earlier
   * one. The worker hides dlg when it ends, and the cancel check below reads the dialog's state
   * after setVisible returns.
   */
  public void wizardFinished(WizardEvent event) {
    successful = false;
    ProgressDialog dlg = new ProgressDialog();
    BuildTopologyThread btthread = 
      new BuildTopologyThread(dataSource, dlg);
    btthread.start();
    dlg.setVisible(true);
    // On cancel, endRun raises the worker's stop flag and stops feature creation. The wait
    // dialog's cancel button is disabled so the user cannot leave it, and WaitBuildTopologyThread
    // hides it once the worker thread is no longer alive. Only then are both dialogs disposed.
    if (dlg.isCancelled()) {
      log.info("Topology build wizard cancelled.");
      btthread.endRun();
      log.warning("Stopping build topology thread...");
      ProgressDialog waitDlg = new ProgressDialog();
      WaitBuildTopologyThread waitThread = new 
        WaitBuildTopologyThread(btthread, waitDlg);
      waitThread.start();
      waitDlg.disableCancelButton();
      waitDlg.setVisible(true);
      waitDlg.dispose();
      dlg.dispose();
      log.info("Done.");
      return;
    }
    dlg.dispose();
    // isCompleted reflects the worker's completed flag, which is set only after the topology map
    // has been committed.
    if (btthread.isCompleted())
      successful = true;
  }


   /**
    * The title is always the fixed wizard name followed by the step text.
    */
   private void setTitle(int page, String step) {
    wDialog.setTitle("Topology Build" + " - " + step);
  }

  /**
   * The dialog title is rebuilt for the newly selected page. When the page moves to the tables or
   * summary step, the later panel is also refreshed from the earlier one.
   */
  public void wizardSelectionChanged(WizardEvent wEvent) {
    if (!started)
      return;
    
    int pageNo = 0;
    try {
      // If the page index cannot be read, pageNo stays 0 and the welcome title is shown.
      pageNo = wEvent.getPage().getIndex();
    } catch (Exception e) {
    }

   String stepName = "";
    if (pageNo == 0) {
      wDialog.setTitle("Topology Build" + " - " + 
                       MessagesBundle.getMessage("Welcome"));
    } else if (pageNo == 1) {
      BTPanelOne p1 = (BTPanelOne)iwpOne.getContent();
      stepName = "Topology Parameters";
      setTitle(pageNo, stepName);
    } else if (pageNo == 2) {
      BTPanelOne p1 = (BTPanelOne)iwpOne.getContent();
      BTPanelTwo p2 = (BTPanelTwo)iwpTwo.getContent();
      stepName = "Topology Tables";
      // The base-table attributes are copied from page one into page two every time page two is
      // shown, so edits made after going back to page one reach the table choices.
      p2.setAttributes(p1.getAttributes());
      setTitle(pageNo, stepName);
    } else if (pageNo == 3) {
      BTPanelOne p1 = (BTPanelOne)iwpOne.getContent();
      BTPanelTwo p2 = (BTPanelTwo)iwpTwo.getContent();
      String topo_description = "Topology Description\n\n";
      topo_description += "Geometry table: " + p1.getGeometryTable() + 
                          "\n";
      topo_description += "Geometry Column" + p1.getGeometryColumn() + 
                          "\n";
      topo_description += "Table attributes: " + p1.getAttributes() + 
                          "\n";
      topo_description += "Topology Name: " + p1.getTopology() + "\n";
      topo_description += "Align edges: " + p1.alignEdges() + "\n\n";
      topo_description += "Topology Layer:\n";
      topo_description += "Feature Table: " + p2.getTopologyTable() + "\n";
      topo_description += "Feature Column: " + p2.getTopologyFeatureColumn() + "\n";
      topo_description += "Feature Type: " + p2.getTopologyType() + "\n";
      String[] hierLayers = p2.getHierarchyTables();
      String[] hierAttrs = p2.getHierarchyAttributes();
      // Hierarchy tables and group attributes are paired by index, so they are listed only when
      // both arrays exist and have the same length. For example, {COUNTIES} with {STATE_ID} prints
      // "Level 1: Table=COUNTIES Group Attribute=STATE_ID".
      if (hierLayers != null && hierAttrs != null &&
          hierLayers.length == hierAttrs.length) {
        topo_description += "\nHierachy Layers:\n";
        for (int i=0; i < hierLayers.length; i++) 
          topo_description += "\nLevel " + (i+1) + ": Table=" + hierLayers[i] + 
                              " Group Attribute=" + hierAttrs[i];
      }
      wsp.setDescription(topo_description);
      stepName = MessagesBundle.getMessage("Summary");
      wDialog.setTitle("Topology Build" + " - " +
                       stepName);
    }
  }

  /**
   * The welcome title reads either the updating or the creating message followed by " Topology".
   * The skip flag is copied from the previous static page if there is one.
   */
  private WelcomeWizardPage createWelcomePage() {
    boolean skip = false;
    if (wwp != null)
      skip = wwp.isSkipNextTime();

    Image img = null;
    ImageIcon icon = 
        new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    String welcomeTitle = (updating? updatingMessage : creatingMessage);
    welcomeTitle += " Topology";
    String welcomeDesc =
      "This wizard will help you to create a spatial Topology from a geometry table.\n\n\n" +
      MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp = new WelcomeWizardPage (welcomeTitle, welcomeDesc);
    
    wp.setSkipNextTime(skip);
    return wp;
  }

  private WizardPage createWizardPageOne() {
    // Existing topology names are queried from the data source only when the caller passed none.
    // The result is kept in the field and handed to page one.
    if (existingTopologies == null)
      existingTopologies = Methods.getTopologyModelNames(dataSource);
    BTPanelOne panel =  new BTPanelOne(dataSource, spatialTable, existingTopologies);
    String title = "Topology Build ...";
     Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();
    WizardPage iwp = new WizardPage (panel, "Topology Build ...");
    return iwp;
  }

  private WizardPage createWizardPageTwo() {
    BTPanelTwo panel = new BTPanelTwo(dataSource);
    String title = "Topology Table";
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();
    WizardPage iwp = new WizardPage (panel, "Topology Table");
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
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
    return wdlg;
  }

  /**
   * This does nothing when either argument is null, so it can be called before a connection or
   * name exists.
   */
  private void clearTopology(Connection conn, String topology) {
    if (conn == null || topology == null)
      return;
    SdoTopoMethods.dropTopology(conn, topology);
  }
  
  /**
   * Polls until the build thread is no longer alive, then hides the wait dialog. Hiding that
   * dialog lets wizardFinished dispose both dialogs and return.
   */
  private class WaitBuildTopologyThread extends Thread {
    private ProgressDialog pgrdlg = null;
    BuildTopologyThread btthread = null;
    public WaitBuildTopologyThread(BuildTopologyThread thread, ProgressDialog dlg) {
      btthread = thread;
      pgrdlg = dlg;
    }
    public void run() {
      if (btthread == null || pgrdlg == null)
        return;
      pgrdlg.setTitle("Abort Task");
      pgrdlg.setTaskMessage("Stopping build tpology thread...");
      boolean loop = true;
      while (loop) {
        if (btthread != null && btthread.isAlive())
          continue;
        loop = false;
      }
      pgrdlg.setVisible(false);
    }
  }

  
  /**
   * pgrdlg, completed and endRun are not declared here or in the outer class, so they come from
   * AbstractThread. The constructor writes the data source into the outer wizard's field, which
   * run then reads.
   */
  private class BuildTopologyThread extends AbstractThread {
    public BuildTopologyThread(String datasource, ProgressDialog dlg) {
      dataSource = datasource; 
      pgrdlg = dlg;
    }
    
    /**
     * Besides raising the inherited stop flag, this tells SdoTopoMethods to stop creating
     * features, so a populate call that is in progress can return early.
     */
    public void endRun() {
      super.endRun();
      SdoTopoMethods.stopFeatureCreation(true);
    }
    
    public void run() {      
      if (dataSource == null) {
        log.warning("Unable to start import image thread: data source is null");
        return;
      }
      log.info("Build Topology Thread running thread: " + 
                         Thread.currentThread().getName());
      BTPanelOne p1 = (BTPanelOne)iwpOne.getContent();
      BTPanelTwo p2 = (BTPanelTwo)iwpTwo.getContent();
      Connection conn = null;
      pgrdlg.setTitle("Building Topology " + p1.getTopology());
    
      boolean loaded = false;
      // The flags are reset at the start of each run, so a thread object reports only the outcome
      // of this build.
      completed = false;
      endRun = false;
      boolean dropTopo = false;
    
      // The stop request that endRun may have left set from an earlier cancelled build is cleared,
      // otherwise population would stop at once.
      SdoTopoMethods.stopFeatureCreation(false);

      PreferencesData.ConnectionDescriptor dbi = 
        GlobalContext.getPreferences().getConnectionParameters(dataSource);
      if (dbi == null) {
        log.warning("Unable to get connection parameters.");
        pgrdlg.setVisible(false);
        return;
      }
      
      try {
        pgrdlg.setTaskMessage("Getting connection...");
        // The thin-driver URL has the form host:port:SID, for example
        // "jdbc:oracle:thin:@dbhost:1521:orcl".
        String url =
          "jdbc:oracle:thin:@" + dbi.strDBHost + ":" + dbi.iDBPort + ":" +
          dbi.strDBSID;
        conn = 
            TopoMapWrapper.getConnection(url, dbi.userName, dbi.userPasswd);
      
     
        pgrdlg.setTaskMessage("Creating topology...");
        String topology = p1.getTopology();
        int srid = Methods.getTableSrid(dataSource,
                                       p1.getGeometryTable(), 
                                       p1.getGeometryColumn());
        double tolerance = p1.getTolerance();
        Vector<TopoGeometryLayer> layers = new Vector<TopoGeometryLayer>();
        // Maps each column name to its SQL type as reported by page one. The feature column is
        // added with type SDO_TOPO_GEOMETRY.
        Hashtable<String,String> baseColumns = new Hashtable<String,String>();
        String[] colNames = p2.getBaseAttributes();
        for (int i=0; i < colNames.length; i++) {
          String type = p1.getAttributeType(colNames[i]);
          baseColumns.put(colNames[i], type);
        }
        baseColumns.put(p2.getTopologyFeatureColumn(), "SDO_TOPO_GEOMETRY");
        TopoGeometryLayer baseTP = 
          new TopoGeometryLayer(p2.getTopologyTable(), 
                                p2.getTopologyFeatureColumn(),
                                p2.getTopologyType());
        baseTP.setSrid(srid);
        // The base layer has id 1. Hierarchy table i gets id i+2 and child id i+1, so each level
        // is built on the one before it. With two hierarchy tables, the ids are 2 and 3 and the
        // child ids are 1 and 2.
        baseTP.setLayerId(1);
        baseTP.setTopoTableColumns(baseColumns);
        layers.add(baseTP);
        String[] hierTables = p2.getHierarchyTables();
        if (hierTables != null && hierTables.length > 0) {
          String[] hierAttrs = p2.getHierarchyAttributes();
          for (int i=0; i < hierTables.length; i++) {
            // Each hierarchy table carries its own group attribute plus those of every higher
            // level. For attributes {COUNTY, STATE}, the level-1 table gets COUNTY and STATE, and
            // the level-2 table gets STATE only.
            Hashtable<String,String> stcolumns = new Hashtable<String,String>();
            String type = p1.getAttributeType(hierAttrs[i]);
            stcolumns.put(hierAttrs[i], type);
            for (int j=(i+1); j < hierTables.length; j++) {
              type = p1.getAttributeType(hierAttrs[j]);
              stcolumns.put(hierAttrs[j], type);
            }
            stcolumns.put(p2.getTopologyFeatureColumn(), "SDO_TOPO_GEOMETRY");
            TopoGeometryLayer tpL = 
              new TopoGeometryLayer(hierTables[i], 
                                    p2.getTopologyFeatureColumn(), 
                                    p2.getTopologyType());
            tpL.setSrid(srid);
            tpL.setLayerId(1 + (i+1));
            tpL.setChildLayerId(i+1);
            tpL.setTopoTableColumns(stcolumns);
            layers.add(tpL);
          }
        }
        // When creation fails, dropTopo is still false, so the finally block drops nothing.
        if (!SdoTopoMethods.createTopology(conn, topology, tolerance, srid, layers)) {
          log.warning("Unable to create topology " + topology);
          pgrdlg.setVisible(false);
          return;
        }
        TopoMapWrapper.createTopoMap(topology, "tm1");
        TopoMapWrapper.loadTopoMap("tm1", "TRUE");
        // loaded makes the finally block drop the "tm1" topology map if any later step leaves
        // early or throws.
        loaded = true;
      
        // Every base attribute is mapped to the column of the same name in the feature table.
        Hashtable<String,String> geomtopoMap = new Hashtable<String,String>();
        String[] gtNames = p2.getBaseAttributes();
        for (int i=0; i < gtNames.length; i++)
          geomtopoMap.put(gtNames[i], gtNames[i]);
        // Cancellation is checked between steps. Once the topology exists, a cancel sets dropTopo
        // so the finally block removes the partly built topology.
        if (endRun) {
          dropTopo = true;
          return;
        }
        pgrdlg.setTaskMessage("Populating feature table [" + 
                              baseTP.getTopoTable() + "]...");
        if (!SdoTopoMethods.populateTopoLayer(conn, 
                                              topology, 
                                              p1.getGeometryTable(), 
                                              p1.getGeometryColumn(), 
                                              baseTP, 
                                              geomtopoMap, 
                                              this)) {
          log.warning("Creation of topo geometry layer " + 
                      p1.getGeometryTable() + " was aborted or generated an error.");
          dropTopo = true;
          pgrdlg.setVisible(false);
          return;
        }
        if (hierTables != null && hierTables.length > 0) {
          // layers[i] is filled from layers[i-1], its child, which matches the child ids set
          // above. Every column of the parent table except its topology column is used as a
          // grouping key under the same name.
          for (int i=1; i < layers.size(); i++) {
            TopoGeometryLayer tpL = layers.get(i);
            TopoGeometryLayer tpChild = layers.get(i-1);
            String[] tpattrs = tpL.getTopoTableColumns();
            Hashtable<String,String> childToParentKeysMap = 
              new Hashtable<String,String>();
            for (int j=0; j < tpattrs.length; j++) {
              if (!tpattrs[j].equalsIgnoreCase(tpL.getTopoColumn()))
                 childToParentKeysMap.put(tpattrs[j], tpattrs[j]);
            }
            if (endRun) {
              dropTopo = true;
              return;
            }
           pgrdlg.setTaskMessage("Populating feature table [" + 
                                tpL.getTopoTable() + "]...");
            if (!SdoTopoMethods.populateParentTopoLayer(conn, 
                                                        topology, 
                                                        tpL,
                                                        tpChild, 
                                                        childToParentKeysMap, 
                                                        this)) {
              log.warning("Creation of topo geometry layer " + 
                          tpL.getTopoTable() + " was aborted or generated an error.");
              dropTopo = true;
              pgrdlg.setVisible(false);
              return;
            }
          }
        }
       
        // After committing and dropping the map, loaded is cleared so the finally block does not
        // drop "tm1" a second time.
        TopoMapWrapper.commitTopoMap();
        TopoMapWrapper.dropTopoMap("tm1");
        loaded = false;
      } catch (Exception ex) {
        log.severe("BuildTopologyThread exception:\n" + ex.getMessage());
        // The error message is shown over the progress dialog. The method then returns without
        // setting completed, so wizardFinished reports failure.
        JOptionPane.showMessageDialog(pgrdlg, ex.getMessage(),
                                      MessagesBundle.getMessage("Error_message"), 
                                      JOptionPane.ERROR_MESSAGE);
        pgrdlg.setVisible(false);
        return;
      } finally {
        // Cleanup runs in this order: drop the map, drop the topology if requested, then close the
        // connection. dropTopology needs the connection, so it runs before the close.
        if (loaded)
          try {TopoMapWrapper.dropTopoMap("tm1");}catch(Exception e){}
        if (dropTopo)
          SdoTopoMethods.dropTopology(conn, p1.getTopology());
        if (conn != null)
          try { conn.close(); } catch (Exception e) {}
      }
      // This point is reached only when no step returned early or threw, which is what isCompleted
      // reports.
      completed = true;
      log.info("Done. ");
      pgrdlg.setVisible(false);
    }
  }
}
