/*
 * Drives a modal-style wizard that builds an advanced pie chart style and, optionally, a
 * predefined theme that uses it. The constructor creates five pages in a fixed order (welcome,
 * chart parameters, slices, theme parameters, summary) and registers itself as the wizard
 * listener, so page changes and finishing come back through wizardSelectionChanged and
 * wizardFinished. Moving to the slices page seeds the slices from the attributes picked on page
 * one. Reaching the summary page builds the style XML into xmlDefinition, which wizardFinished
 * later writes, so the write depends on the summary page having been shown. The styling-rule XML
 * for the theme is built from all three panels' current values.
 */
package oracle.mapviewer.builder.wizard.style.piechart;

import java.awt.Color;
import java.awt.Dimension;
import java.sql.Connection;
import java.util.logging.Logger;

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
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.PieChartStyle;

/**
 * The wizard class for creating pie chart styles and the corresponding
 * predefined themes.
 */

public class PieChartWizard extends Wizard implements WizardListener {

	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
	
	/**
	 * Overwritten by every constructor run with the page count minus welcome and summary, giving 3
	 * for the five pages built here; being static, it is shared by all instances.
	 */
	public static int nbPages = 3;
  
	private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";


  Icons icons = new Icons();

	WizardPage[] wizardPage = null;

  /**
   * Static, so the welcome page of the previous wizard instance is still visible when a new one is
   * built; createWelcomePage reads it to carry over the skip-next-time choice.
   */
  private static WelcomeWizardPage wwp = null;
  WizardPage iwpOne = null;
  WizardPage iwpTwo = null;
  WizardPage iwpThree = null;
  WizardSummaryPage wsp = null;
	private String dataSource = null;
	private String spatialTable = null;
  private String tableType = null;
	private String userName = null;
	private StyleManager styleMgr = null;
	private String[] existingStyles = null;
	private String[] existingThemes = null;
  private String xmlDefinition = null;
  /**
   * Never assigned in this class, so the welcome title always uses the creating message and
   * setMustFinish always receives true.
   */
  private boolean updating = false;

  private final String staticTitle =
      MessagesBundle.getMessage( "Define_piechart_style" );
  private final String updatingMessage =
      MessagesBundle.getMessage( "Updating" );
  private final String creatingMessage =
      MessagesBundle.getMessage( "Creating" );

  WizardDialog wDialog = null;
  /**
   * Set only by wizardFinished from the style insert result; callers read it through isSuccessful
   * once the dialog has been dismissed.
   */
  boolean successful = false;
  /**
   * Guards wizardSelectionChanged so that any selection events fired while pages are added and the
   * dialog is built are ignored until construction is complete.
   */
  boolean started = false;

	/**
	 * Creates the wizard instance.
	 */
  public PieChartWizard(String srcName, String user, String basetable,
      StyleManager stymgr, String[] styleNames, String[] themeNames,
			String tabletype) {
    // Copies the caller's data source, user, style manager, cached name lists and table type
    // before any page is created, because the page factories read these fields.
    super();

  	dataSource = srcName;
  	userName = user;
  	styleMgr = stymgr;
  	existingStyles = styleNames;
  	existingThemes = themeNames;
    tableType = tabletype;
    spatialTable = basetable;

    setPreferredSize(new Dimension(166, 387));

    // -------- disable image wizard page feature -----------------------

    BaseWizard.setImageWizardPageSupported( false );

    loadWizardProperties(
    		PieChartWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
     		PieChartWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));


    setDefaultWizardSize(2);
    setVisitedLinkEnabled(false);
    setAllLinksEnabled(false);

    // The listener is registered before pages are added, which is why the started flag is needed
    // to ignore early selection events.
    addWizardListener(this);
    wwp = createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((javax.swing.JComponent)wwp.getContent(),"style_piechart_wizard");

    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
    // Each content panel is also the validate listener of its own page, so the panel itself
    // decides whether the user may leave that page.
    iwpOne.addWizardValidateListener( panelOne );
    HelpUtils.setHelpID((javax.swing.JComponent)iwpOne.getContent(),"style_piechart_wizard");

    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    PCPanelTwo panelTwo = (PCPanelTwo)iwpTwo.getContent();
    iwpTwo.addWizardValidateListener( panelTwo );
    HelpUtils.setHelpID((javax.swing.JComponent)iwpTwo.getContent(),"style_piechart_wizard");

    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    PCPanelThree panelThree = (PCPanelThree)iwpThree.getContent();
    iwpThree.addWizardValidateListener( panelThree );
    HelpUtils.setHelpID((javax.swing.JComponent)iwpThree.getContent(),"style_piechart_wizard");

    wsp = createSummaryPage();
    addPage(wsp);
    HelpUtils.setHelpID((javax.swing.JComponent)wsp.getContent(),"style_piechart_wizard");

		// The array order fixes the indices 0 to 4 that wizardSelectionChanged switches on;
		// reordering pages here requires changing those branches too.
		wizardPage = new WizardPage[] {wwp, iwpOne, iwpTwo, iwpThree, wsp};

    nbPages = wizardPage.length-2;  // exclude welcome page and summary page

    wDialog = createWizardDialog();
    wDialog.setTitle( staticTitle );
    started = true;

    // When the earlier welcome page was marked skip-next-time, the wizard opens directly on the
    // chart parameters page at index 1.
    if (!wwp.isSkipNextTime())
    	setCurrentPageIndex(0);
    else
    setCurrentPageIndex(1);

    setMustFinish( !updating );
   
    wDialog.runDialog();
  }

  public boolean isSuccessful() {
    return successful;
  }

	public String getStyleName() {
		PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
		// Upper-cased here and in wizardFinished, so a typed name such as v.mystyle is stored and
		// reported as V.MYSTYLE.
		return panelOne.getStyleName().toUpperCase();
	}

  public PCPanelOne getPanelOne(){
    return (PCPanelOne)iwpOne.getContent();
  }

  public PCPanelTwo getPanelTwo ( )
  {
    return (PCPanelTwo)iwpTwo.getContent();
  }

  public PCPanelThree getPanelThree ( )
  {
    return (PCPanelThree)iwpThree.getContent();
  }

  public String getXMLDefinition ( )
  {
    return xmlDefinition;
  }

  public void wizardApplyState ( WizardEvent event )
  {
  }

  public void wizardCanceled ( WizardEvent event ) { }

  /**
   * Writes the style first and attempts the theme only if that insert succeeded and page three
   * asks for a theme; the XML written is the one cached when the summary page was last shown.
   */
  public void wizardFinished ( WizardEvent event )
  {
    PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
    PCPanelTwo panelTwo = (PCPanelTwo)iwpTwo.getContent();
    PCPanelThree panelThree = (PCPanelThree)iwpThree.getContent();

    String styleName = panelOne.getStyleName().toUpperCase();
    // The style record's type and description are reused for the theme insert below, so both rows
    // share one description.
    String type = "ADVANCED";
    String description = panelOne.getDescription();
    String definition = xmlDefinition;

    // The result becomes the successful flag, so a theme failure later does not make isSuccessful
    // return false.
    successful = Methods.insertStyle( dataSource,
                                      styleName,
                                      type,
                                      description,
                                      definition,
                                      null );
    if ( successful )
    {
      log.info("Write of " + styleName +" definition was successful.");

	  	if (panelThree.createTheme()) {
	  		String themeName = panelThree.getThemeName().toUpperCase();
	  	  String geomColumn = panelThree.getSpatialColumn();
	  	  String baseTable = panelOne.getBaseTable().toUpperCase();
	      panelTwo.getPieChartPanel ( ).getTableModel ( ).getPieChartSliceNames ( );
        // Rebuilt from the panels' current values rather than reused from the summary text.
        String stylingRules = getStylingRuleDefinition();

        boolean thinsert = Methods.insertTheme( dataSource,
                                                themeName,
                                                description,
                                                baseTable,
                                                geomColumn,
                                                stylingRules );
        if (thinsert) {
		      log.info("Write of " + themeName +" definition was successful.");
        }
        else {
		      log.info("Write of " + themeName +" definition was not successful.");
          // Clearing the theme choice lets later readers of page three see that no theme was
          // actually stored.
          panelThree.setCreateTheme(false);
          JOptionPane.showMessageDialog( this,
              ErrorMessagesBundle.getMsg( "MAPVIEWER-02052" ),
              MessagesBundle.getMessage( "Error_message" ),
              JOptionPane.ERROR_MESSAGE);
        }
	  	}
    }
    else {
		  log.info("Write of " + styleName +" definition was not successful.");
      JOptionPane.showMessageDialog( this,
          ErrorMessagesBundle.getMsg( "MAPVIEWER-02051" ),
          MessagesBundle.getMessage( "Error_message" ),
          JOptionPane.ERROR_MESSAGE);
    }
  }

	/**
	 * Only the step text affects the title; the result has the form "static title - step".
	 */
	private void setTitle( int page, String step ) {
		wDialog.setTitle( staticTitle+" - "+step );
	}

  public void wizardSelectionChanged ( WizardEvent wEvent )
  {
    if (!started)
    	return;

  	int pageNo = 0;
  	try {
  		// Any failure to read the index leaves pageNo at 0, which falls into the welcome branch
  		// below.
  		pageNo = wEvent.getPage().getIndex();
  	}
  	catch (Exception e) {}

  	String stepName = "";
    if ( pageNo == 0 )
    {
      wDialog.setTitle( staticTitle+" - "+MessagesBundle.getMessage( "Welcome" ) );
    }
    else if ( pageNo == 1 )
    {
      PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();

      stepName = MessagesBundle.getMessage( "Piechart_parameters" );
      setTitle( pageNo, stepName );
    }
    else if ( pageNo == 2 )
    {
      PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
      PCPanelTwo panelTwo = (PCPanelTwo)iwpTwo.getContent();
      // Runs every time page two is entered, so changing the attribute selection on page one and
      // coming back refreshes the slice list.
      panelTwo.setPieSlices(panelOne.getSelectedAttributes());

      stepName = MessagesBundle.getMessage( "Piechart_slices" );
      setTitle( pageNo, stepName );
    }
    else if ( pageNo == 3 )
    {
      stepName = MessagesBundle.getMessage( "Predefined_theme_parameters" );
      setTitle( pageNo, stepName );
    }
    else if ( pageNo == 4 )
    {
      PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
      PCPanelTwo panelTwo = (PCPanelTwo)iwpTwo.getContent();
      PCPanelThree panelThree = (PCPanelThree)iwpThree.getContent();

      String styledesc = MessagesBundle.getMessage( "Style_contents" ) + "\n";

      styledesc += "\nNAME: " + panelOne.getStyleName().toUpperCase();
      styledesc += "\nTYPE: " + "ADVANCED";
      styledesc += "\nDESCRIPTION: " + panelOne.getDescription();

      styledesc += "\nDEFINITION:";
      // Cleared before rebuilding so a stale definition from an earlier visit to the summary page
      // is never kept.
      xmlDefinition = null;
      String[] sliceNames =  panelTwo.getPieChartPanel ( ).getTableModel ( ).getPieChartSliceNames ( );
      Color[] sliceColors = panelTwo.getPieChartPanel ( ).getTableModel ( ).getPieChartSliceColors ( );
      String attrNames = null;
      // Slice names and colours are paired by index, so the colour array is read at every index of
      // the name array.
      PieSliceInfo[] psi = new PieSliceInfo[sliceNames.length];
      for ( int i = 0; i < sliceNames.length; i ++ )
      {
        psi[i] = new PieSliceInfo ( sliceNames[i], sliceColors[i] );
        if ( i == 0 )
        {
          attrNames = sliceNames[i];
        }
        else
        {
          attrNames += "," + sliceNames[i];
        }
      } // for i = 0 --> sliceNames.length

        // The radius is cast to int, so a fractional radius such as 25.7 is written as 25.
        PieChartStyle pieStyle =
          new PieChartStyle ( (int)panelTwo.getPieChartPanel ( ).getPieRadius(), psi );
      	if (pieStyle != null) {
          xmlDefinition = pieStyle.getDefinition ( );
          styledesc += "\n" + xmlDefinition;
        }

			// Theme details are appended only when page three asks for a theme, mirroring the
			// condition checked in wizardFinished.
			if (panelThree.createTheme()) {
        styledesc += "\n" + "\nPredefined theme: " + panelThree.getThemeName();
				styledesc += "\nBase table: " + panelOne.getBaseTable().toUpperCase();
				styledesc += "\nSpatial column: " + panelThree.getSpatialColumn();
  			styledesc += "\nStyling rule:";
        String stylingRules = getStylingRuleDefinition();
  			styledesc += "\n" + stylingRules + "\n";
			}

      wsp.setDescription ( styledesc );
      stepName = MessagesBundle.getMessage( "Summary" );
      wDialog.setTitle(staticTitle+" - "+stepName);
    }
  }

  private WelcomeWizardPage createWelcomePage() {
	// Defaults to not skipping when no earlier welcome page exists, as on the first wizard run.
	boolean skip = false;
	if (wwp!=null)
	  skip = wwp.isSkipNextTime();
    java.awt.Image img = null;
    javax.swing.ImageIcon icon = new javax.swing.ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();
	  // Title reads as the creating or updating word followed by the pie chart style label.
	  String welcomeTitle = (updating ? updatingMessage :
        creatingMessage)+" "+
										MessagesBundle.getMessage( "Piechart_style" );
	    String welcomeDesc =
        MessagesBundle.getMessage( "Piechart_welcome" ) +
        "\n\n\n"+
        MessagesBundle.getMessage( "Pressnext_tocontinue" );
    WelcomeWizardPage wp= new WelcomeWizardPage( welcomeTitle, welcomeDesc );
    wp.setSkipNextTime(skip);
    return wp;
  }

  private WizardPage createWizardPageOne() {
		// Style names are fetched from the data source only when the caller passed none; the list
		// is handed to the panel.
		if (this.existingStyles == null)
			existingStyles = Methods.getStyleNames( dataSource );

    PCPanelOne panel = new PCPanelOne(this.existingStyles);
    // Initial suggestion shown to the user; wizardFinished upper-cases whatever the user finally
    // enters.
    panel.setStyleName("V.NEWPCSTYLE");

    // Only numeric columns of the base table are offered as attributes, and these become the slice
    // candidates on page two.
    String[] names = Methods.getNumericColumns(dataSource, spatialTable);
    panel.setAttributes(names);
    panel.setBaseTable(spatialTable);

    String title = MessagesBundle.getMessage( "Piechart_style" );

    java.awt.Image img = null;
    javax.swing.ImageIcon icon = new javax.swing.ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardPage createWizardPageTwo( ) {
    PCPanelTwo panel = new PCPanelTwo( );
    String title = MessagesBundle.getMessage( "Edit_piechart" );

    java.awt.Image img = null;
    javax.swing.ImageIcon icon = new javax.swing.ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardPage createWizardPageThree() {
		// As with styles, existing theme names are fetched only when the caller supplied none.
		if (this.existingThemes == null)
			existingThemes = Methods.getThemeNames(dataSource);

  	// Holds the single column type used to find candidate geometry columns; table type matching
  	// ignores case.
  	String[] attrType = new String[1];
  	if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
  		attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
    else if (tableType != null && tableType.equalsIgnoreCase("Annotation Tables"))
      attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
  	else {
  		// Default for ordinary spatial tables; may be replaced below depending on the database
  		// product.
  		attrType[0] = "MDSYS.SDO_GEOMETRY";

  		Connection conn = null;
  		try {
  			// Oracle Database keeps the SDO_GEOMETRY column type
  			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
  			conn = adb.getConnection();
  			// Keeps SDO_GEOMETRY when the product name contains ORACLE in any case; any other
  			// product switches to BLOB.
  			if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") != -1)
  				;
  			else // other databases store geometry as BLOB
  				attrType[0] = "BLOB";
  		}
  		catch (Exception e) {}
  		finally {
  			// The connection is closed whether or not the lookup succeeded; if the lookup throws,
  			// the type stays SDO_GEOMETRY.
  			if (conn != null) {try {conn.close();} catch (Exception e) {}}
  		}
  	}
		// Columns of the base table whose type matches attrType become the spatial column choices
		// on page three.
		String[] geomColumns = Methods.getAttributeNames(dataSource, spatialTable, attrType);
    PCPanelThree panel = new PCPanelThree(styleMgr, userName, this.existingThemes, geomColumns);

    // Topology tables also need the topology model names, which the styling rule later reads back
    // through getTopologyName.
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables")) {
      panel.isTopologyData ( );
      String []toponames =
          Methods.getTopologyModelNames(dataSource, spatialTable);
      panel.setTopologyNames(toponames);
    }
    else {
      panel.isGeometryData ( );
    }
    String title = MessagesBundle.getMessage( "Predefined_theme_parameters" );

    java.awt.Image img = null;
    javax.swing.ImageIcon icon = new javax.swing.ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  private WizardSummaryPage createSummaryPage() {
    java.awt.Image img = null;
    javax.swing.ImageIcon icon = new javax.swing.ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_05));
    img = icon.getImage();

    String description = ""; 

    return new WizardSummaryPage( description, img );
  }

  private WizardDialog createWizardDialog() {
    // The dialog is parented to the application's main window from the global context.
    WizardDialog wdlg = new WizardDialog( this,
        GlobalContext.getMainApplication()
    		);
    return wdlg;
  }

  /**
   * Builds the theme's styling-rule XML from the slice names, the page three feature style and the
   * pie chart style name.
   */
  private String getStylingRuleDefinition ( )
  {
    PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
    PCPanelTwo panelTwo = (PCPanelTwo)iwpTwo.getContent();
    PCPanelThree panelThree = (PCPanelThree)iwpThree.getContent();
    String[] sliceNames =  panelTwo.getPieChartPanel ( ).getTableModel ( ).getPieChartSliceNames ( );
    String attrNames = null;
    // Joins the slice names with commas, e.g. POP_M and POP_F give POP_M,POP_F; with no slices
    // attrNames stays null and the concatenation below writes the text null.
    for ( int i = 0; i < sliceNames.length; i ++ )
    {
      if ( i == 0 ) attrNames = sliceNames[i];
      else attrNames += "," + sliceNames[i];
    } // for i = 0 --> sliceNames.length

    String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
    // Only topology tables get the theme_type and topology_name attributes; every other table type
    // gets a bare styling_rules element.
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
      stylingRules += "<styling_rules theme_type=\"topology\" topology_name=\"" +
          panelThree.getTopologyName() + "\"" +">\n";
    else
      stylingRules += "<styling_rules" +">\n";
    // The pie chart style is attached as the label style on a constant 'dummy' label column, while
    // the features are drawn with the style chosen on page three.
    stylingRules += "  <rule column=\"" + attrNames + "\">\n" +
        "    <features style=\"" +
        panelThree.getStyleNamePanel().getStyleName() + "\"/>\n" +
        "    <label column=\"'dummy'\" style=\"" +
        panelOne.getStyleName().toUpperCase() + "\">" +
        " 1 </label>\n  </rule>\n</styling_rules>";
      
	return stylingRules;
  }
}
