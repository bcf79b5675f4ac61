/*
 * Builds and runs a four-step dialog that defines a GeoRaster map theme and stores it in a data
 * source. The constructor creates a welcome page, three input panels and a summary page in a fixed
 * order, then shows the dialog. The class listens to its own events: each time a page is selected,
 * wizardSelectionChanged fills that page from the answers on earlier pages. On the summary page it
 * builds a GeoRasterThemeDefinition and caches its XML in xmlDefinition. wizardFinished later
 * writes that cached XML, together with page one's name and table, through Methods.insertTheme and
 * records the outcome for isSuccessful.
 */
package oracle.mapviewer.builder.wizard.theme.georaster;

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
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.theme.georaster.VirtualMosaicParamPanel;
import oracle.mapviewer.builder.theme.georaster.VirtualMosaicTableModel;
import oracle.mapviewer.builder.theme.georaster.VirtualMosaicTablesPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.VirtualMosaicParameters;

public class GeoRasterThemeWizard extends Wizard implements WizardListener{
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Public and static, so every instance shares it; the constructor resets it to the number of
     * input pages, which is 5 pages minus welcome and summary, or 3.
     */
    public static int nbPages = 3;

  /**
   * All five page images name the same file, and each is loaded relative to the Icons class
   * because resDir is empty.
   */
  private final static String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private final static String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private final static String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private final static String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private final static String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
  
  Icons icons = new Icons();
    // relative path to the icons directory
    private String resDir = "";

    // An array that will hold all pages of the wizard
    WizardPage[] wizardPage =null;

    /**
     * Static, so the welcome page from a previous wizard survives into the next one;
     * createWelcomePage reads its skip flag before replacing it.
     */
    private static WelcomeWizardPage wwp=null;

    /** used to define the properties **/
    WizardPage iwpOne = null;

    WizardPage iwpTwo = null;

    WizardPage iwpThree = null;
    
    WizardSummaryPage wsp = null;

    private String dataSource=null;
    private String owner=null;
    private String userName=null;
    private String[] existingThemes=null;
    private String spatialTable = null;
    /**
     * Cached XML of the theme, set only when the summary page is prepared and read by
     * wizardFinished, so finishing writes the definition built on the last visit to that page.
     */
    private String xmlDefinition = null;

    // the following is a flag for updating themes
    private boolean updating = false;
    /**
     * Base dialog title; setTitle and the welcome and summary branches append " - " and a
     * page-specific action to it.
     */
    private final String staticTitle = MessagesBundle.getMessage("Define_georaster_theme");
    private final String updatingMessage = MessagesBundle.getMessage("Updating");
    private final String creatingMessage = MessagesBundle.getMessage("Creating");
    WizardDialog wDialog=null;
    /**
     * Result of the last database write, exposed through isSuccessful; it stays false if the
     * wizard is cancelled.
     */
    boolean successful=false;
    /**
     * Table:column pairs for virtual mosaics, fetched from the data source on the first visit to
     * page two in mosaic mode and reused on later visits.
     */
    String [] vmTablesAndColumns=null;
    /**
     * Guards wizardSelectionChanged so that selection events fired while pages are still being
     * added are ignored; it is set just before the first page is chosen.
     */
    boolean started=false;
		/**
         * Ctor for the wizard
         * @param srcName the data source name
         * @param user the user name
         * @param baseTable the base table, optionally prefixed with its owner
         * @param themeNames the existing theme names, or null to look them up
         */

        public GeoRasterThemeWizard(String srcName,  String user, String baseTable, String[] themeNames) {
            // data members to be used elsewhere
        		dataSource = srcName;
        		existingThemes = themeNames;
        		spatialTable = baseTable;
        		if (spatialTable != null)
        		{
        			// The owner is whatever precedes the first dot, so "SCOTT.IMAGES" gives index
        			// 5 and owner "SCOTT"; a table without a dot leaves owner null, and page one
        			// then falls back to the user name.
        			int	index = spatialTable.indexOf(".");
        			if (index > -1)
        				owner = spatialTable.substring(0,index);
        		}
        		userName = user;
            // default size for wizard pages is too small, let's enlarge it
            setPreferredSize(new Dimension(166, 387));

            // image wizard pages are not supported
            BaseWizard.setImageWizardPageSupported(false);

            // build wizard pages
	         loadWizardProperties(GeoRasterThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
	                               GeoRasterThemeWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/")
	         );
            setDefaultWizardSize(2);

            setVisitedLinkEnabled(false);
            setAllLinksEnabled(false);
            
            // The wizard is its own listener, so page preparation and the final write both happen
            // in this class's callbacks.
            addWizardListener(this);

            // try to add a welcome page
            wwp = createWelcomePage();
            // Pages must be added in this order, because wizardSelectionChanged identifies pages
            // only by their index: 0 welcome, 1 to 3 input, 4 summary.
            addPage(wwp);        
            HelpUtils.setHelpID((JComponent)wwp.getContent(),"theme_georaster_wizard");
            
            // try to add pages to the wizard
            iwpOne = createWizardPageOne();
            addPage(iwpOne);        
            // the panel validates its page
            GRTPanelOne panelOne = (GRTPanelOne) iwpOne.getContent();
            // Each input panel acts as the validator for its own page, so it can block navigation
            // while its fields are invalid.
            iwpOne.addWizardValidateListener(panelOne);
            HelpUtils.setHelpID((JComponent)iwpOne.getContent(),"theme_georaster_wizard");

            iwpTwo = createWizardPageTwo();
            addPage(iwpTwo);        
            // the panel validates its page
            GRTPanelTwo panelTwo = (GRTPanelTwo) iwpTwo.getContent();
            iwpTwo.addWizardValidateListener(panelTwo);
            HelpUtils.setHelpID((JComponent)iwpTwo.getContent(),"theme_georaster_wizard");

            iwpThree = createWizardPageThree();
            addPage(iwpThree);        
            // the panel validates its page
            GRTPanelThree panelThree = (GRTPanelThree) iwpThree.getContent();
            iwpThree.addWizardValidateListener(panelThree);
            HelpUtils.setHelpID((JComponent)iwpThree.getContent(),"theme_georaster_wizard");

            wsp = createSummaryPage();
            addPage(wsp);        
            HelpUtils.setHelpID((JComponent)wsp.getContent(),"theme_georaster_wizard");
            
            // create array of wizard pages
            wizardPage = new WizardPage[] { wwp, iwpOne, iwpTwo, iwpThree, wsp };

            // With five pages this gives 3, the number of input pages without welcome and summary.
            nbPages = wizardPage.length - 2;
            wDialog = createWizardDialog();
            wDialog.setTitle(staticTitle);
            
            // From here on selection events are handled, so the setCurrentPageIndex call below
            // already triggers the first page's preparation and title.
            started=true;
        		// Honours the welcome page's "skip next time" flag, which is carried over from the
        		// previous instance through the static wwp, by starting on page one instead.
        		if (!wwp.isSkipNextTime())
        			setCurrentPageIndex(0);
        		else
        			setCurrentPageIndex(1);
        		// While updating is false, this passes true to setMustFinish.
        		setMustFinish(!updating);
        		wDialog.runDialog();

        } // constructor

        
        public boolean isSuccessful()
        {
        	return successful;        	
        }
        
        public String getThemeName()
        {
        	// Reads the name currently typed on page one, whether or not the wizard was finished.
        	GRTPanelOne p1 = (GRTPanelOne)iwpOne.getContent();
        	if (p1 == null)
        		return null;
        	else
        		return p1.getName();
                	
        }

        @Override
        public void wizardApplyState(WizardEvent event) {
        }

        @Override
        public void wizardCanceled(WizardEvent event) {
        }

        @Override
        public void wizardFinished(WizardEvent event) {
        	// Table, column, name and description come from page one, but the definition XML comes
        	// from the cache filled when the summary page was last shown.
        	GRTPanelOne p = (GRTPanelOne)iwpOne.getContent();
        	String name = p.getName();
        	String desc = p.getDescription();
        	String baseTable = p.getBaseTable();
        	String geomColumn = p.getGeoRasterColumn();
        	String defnxml = xmlDefinition;
        	log.info("Writing "+name+" definition into database...");
  			// The returned flag is kept for isSuccessful; on failure the user also sees the
  			// localized error MAPVIEWER-02052 in a modal dialog.
  			successful = Methods.insertTheme(dataSource, name, desc, baseTable, geomColumn, defnxml);
  			if (successful)
        		log.info("Write of "+name+" definition was successful.");
  			else
  			{
  				log.info("Write of "+name+" definition was not successful.");
  				JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"), MessagesBundle.getMessage("Error_message"),
					        		              JOptionPane.ERROR_MESSAGE);	        			

  			}
        }
        
       	/**
       	 * Produces titles such as "<title> - <action>"; the page number plays no part in the text.
       	 */
       	private void setTitle(int pageno, String action)
        { 
        	wDialog.setTitle(staticTitle+" - "+action);
        }

        @Override
        public void wizardSelectionChanged(WizardEvent wEvent) {
       	 // If reading the page index throws, pageNo stays 0 and only the welcome title is set.
       	 int pageNo = 0;
       	 if (!started)
    		 return;
         	try {
         		pageNo  = wEvent.getPage().getIndex();
         	}
         	catch (Exception e)
         	{
         	}
         
         	String action = "";
         	
         	if (pageNo == 0)
         	{
         		wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Welcome"));
         	}
         	else if (pageNo == 1) // prepare for the first page
        	{
        		// initialize the 1st page
        		GRTPanelOne p = (GRTPanelOne)iwpOne.getContent();
				action=MessagesBundle.getMessage("Georaster_parameters");
    			setTitle(pageNo, action);
        	}
        	else if (pageNo == 2) // prepare for the second page
        	{
        		GRTPanelTwo panelTwo = (GRTPanelTwo)iwpTwo.getContent();

            GRTPanelOne panelOne = (GRTPanelOne)iwpOne.getContent();
            String geoRasterTable = panelOne.getBaseTable();
            String geoRasterColumn = panelOne.getGeoRasterColumn();
            // Page two always gets the table and column currently chosen on page one, so going
            // back and changing them is picked up on the next visit.
            panelTwo.setBaseTableParameters(dataSource, geoRasterTable, geoRasterColumn);

        		panelTwo.setAsVirtualMosaic(panelOne.isVirtualMosaic());
        		// if single GeoRaster theme we need to get all the raster_ids and rasterTable pairs
        		if (!panelOne.isVirtualMosaic())
        		{
        			// For a single GeoRaster the id and raster-table pairs are queried again on
        			// every visit, since page one's table may have changed.
        			String [] idrdts = Methods.getGeoRasterIdRasterTablePairs(dataSource, geoRasterTable, geoRasterColumn);
        			panelTwo.setGeoRasterIds(idrdts);    
        		}        		
        		else  
        		{
        			// initialize the table model for the SDO_GR_Table_RDT parameter
        			VirtualMosaicTableModel tbModel = panelTwo.getVirtualMosaicPanel().getTableModel();
        			// The mosaic table is reset on each visit, so its first row is always the
        			// page-one source, for example "IMAGES:RASTER", with -1 and a null condition;
        			// rows added on an earlier visit are discarded.
        			tbModel.clearRows();
        			tbModel.addRow(-1, geoRasterTable+":"+geoRasterColumn, null);
        			// The list of candidate GeoRaster tables is fetched only once per wizard,
        			// which avoids repeating the database query on each return to this page.
        			if (vmTablesAndColumns == null)
        			{
        				vmTablesAndColumns = Methods.getGeoRasterTableColumnPairs(dataSource);
        				panelTwo.getVirtualMosaicPanel().setTablesAndColumns(vmTablesAndColumns);
        			}
        			// The world SRID is taken from the text between the first "<SRID>" and the
        			// first "</SRID>" in the metadata; "<SRID>4326</SRID>" yields
        			// substring(index+6, end), which is "4326".
        			String metadata = Methods.getGeoRasterMetadata(dataSource, geoRasterTable, geoRasterColumn, null);
        			// retrieve the world SRID and set
        			if (metadata != null)
        			{
        				int index = metadata.indexOf("<SRID>");
         				if (index > -1)
        				{
        					int end = metadata.indexOf("</SRID>");
        					if (end > -1)
        					{
        						String sridtxt = metadata.substring(index+6, end);
        						try
        						{
                    int srid = Integer.parseInt(sridtxt);
                    panelTwo.getVirtualMosaicPanel().setSRID(srid);
        						}
        						catch (Exception e)
        						{
        							// When the text between the tags is not an integer, the mosaic
        							// panel gets 8307 instead. A missing tag or null metadata
        							// leaves the panel's SRID unchanged.
        							panelTwo.getVirtualMosaicPanel().setSRID(8307);
        						}
        								
        					}
        				}
        			}
        			
        		}
  				action=MessagesBundle.getMessage("Georaster_selection");
					setTitle(pageNo, action);
        	}
        	else if (pageNo == 3) // prepare for the third page
        	{
        		GRTPanelThree panelThree = (GRTPanelThree)iwpThree.getContent();
            GRTPanelOne panelOne = (GRTPanelOne)iwpOne.getContent();
            GRTPanelTwo panelTwo = (GRTPanelTwo)iwpTwo.getContent();
            // Page three switches between its single-raster and mosaic layouts based on page one's
            // choice.
            panelThree.setAsVirtualMosaic(panelOne.isVirtualMosaic());
      	    if (panelOne.isVirtualMosaic())
    	    {
    	    	// sync up the contents of the table with the model
    	    	panelTwo.getVirtualMosaicPanel().endTableEdit();
    	    }
    	    else
    	    {
          	String geoRasterTable = panelOne.getBaseTable();
          	String geoRasterColumn = panelOne.getGeoRasterColumn();
        		int maxPyramidLevel = 25;
        		// For a single raster the pyramid choice is offered up to a fixed maximum of 25
        		// levels.
        		panelThree.setPyramidLevels(maxPyramidLevel);
    	    }
  				action=MessagesBundle.getMessage("Georaster_parameters");
					setTitle(pageNo, action);
        	}
        	else if (pageNo == 4) // prepare for the last page
        	{
            GRTPanelOne panelOne = (GRTPanelOne)iwpOne.getContent();
            GRTPanelTwo panelTwo = (GRTPanelTwo)iwpTwo.getContent();
            GRTPanelThree panelThree = (GRTPanelThree)iwpThree.getContent();

      	    // The definition is rebuilt from scratch on every visit to the summary page, so it
      	    // always reflects the current state of all three panels.
      	    GeoRasterThemeDefinition theme = new GeoRasterThemeDefinition(panelOne.getBaseTable(), panelOne.getGeoRasterColumn());
      	    theme.setDescription(panelOne.getDescription());
      	    
      	    int selection = panelTwo.getSelectedButton();
      	    // Choice 1 on page two binds the theme to one raster: a blank id is not set at all,
      	    // and a blank table name is stored as null.
      	    if (selection == 1)
      	    {
      	    	String georid = panelTwo.getGeoRasterId();
      	    	if (georid != null && georid.trim().length() > 0)
              theme.setRasterId(georid);
      	    	String rdtName = panelTwo.getRasterTableName();
      	    	if (rdtName == null || rdtName.trim().length() == 0)
      	    		rdtName = null;
            theme.setRasterTable(rdtName);
      	    }
      	    else
      	    {
               
              // Otherwise a non-blank query condition becomes the theme's only styling rule,
              // marked as not simple, with the page's as-is flag controlling query pass-through.
              if (panelTwo.getQueryCondition().trim().length() > 0)
              {
              	StylingRule[] rules = new StylingRule[1];
              	rules[0]= new StylingRule();
              	theme.setStylingRules(rules);
              	rules[0].setIsSimpleRule(false);              	
              	String condition = panelTwo.getQueryCondition().trim();
              	// Angle brackets are escaped as XML entities so the condition can sit inside the
              	// definition XML; "ID < 5" becomes "ID &lt; 5".
              	condition = condition.replaceAll("<", "&lt;");
              	condition = condition.replaceAll(">", "&gt;");
                rules[0].setFeatureCond(condition);              	
                rules[0].setIsQueryPassThrough(panelTwo.getAsis());
              }
      	    }
      	    
    	    	String pyramid = panelThree.getPyramidLevel();
    	    	// A blank pyramid level, or the literal text "null" in any case, is stored as null
    	    	// and not as a string.
    	    	if (pyramid != null && (pyramid.trim().length() == 0 || pyramid.trim().equalsIgnoreCase("null")))
    	    		pyramid =null;
          	theme.setRasterPyramid(pyramid);
      	    	String bands = panelThree.getBands();
      	    	if (bands.trim().length() == 0)
      	    		bands = null;
      	    theme.setRasterBands(bands);
      	    // A negative alpha band means none was chosen, so the theme's alpha band is left
      	    // unset.
      	    if (panelThree.getAlphaBand() > -1)
      	    	theme.setAlphaBand(panelThree.getAlphaBand());
      	    theme.setNODATATransparent(panelThree.isNODATATransparent());
      	    theme.setFetchSize(panelThree.getFetchSize());
            theme.setReprojectionMode(panelThree.getReprojectionMode());
            theme.setFilterReprojectionResult(panelThree.getFilterReprojectionResult());
            theme.setRenderInterpolationHint(panelThree.getRenderInterpolationHint());
      	    if (panelOne.isVirtualMosaic())
      	    {
      	    	// Mosaic themes drop any styling rule set above; the tables and conditions below
      	    	// take over the filtering.
      	    	theme.setStylingRules(null);        	    	
      	    	theme.setAsVirtualMosaic(true);
      	    	VirtualMosaicParameters vmParams = theme.getVirtualMosaicParameters();
        			vmParams.setSrid(panelTwo.getVirtualMosaicPanel().getSRID());
        			// parse and set sdo_grtable_rdt param
        			VirtualMosaicTablesPanel vmTablePanel = panelTwo.getVirtualMosaicPanel();
        			String[] tableAndColumns = vmTablePanel.getTableModel().getTableColumnNames();
        			String[] queryConditions = vmTablePanel.getTableModel().getQueryConditions();
        			// Each model row holds "TABLE:COLUMN" and is split at the first colon. The
        			// loop runs over the model's row count and pairs each row with the query
        			// condition at the same index.
        			for (int i=0; i<vmTablePanel.getTableModel().getRowCount(); i++)
        			{
        				int index = tableAndColumns[i].indexOf(":");
        				String tb = tableAndColumns[i].substring(0, index);
        				String col = tableAndColumns[i].substring(index+1);
        				vmParams.addTable(tb, col, queryConditions[i]);
        			}
        			VirtualMosaicParamPanel vmParamPanel = panelThree.getVirtualMosaicPanel();
        			vmParams.setApplyResolutionFilter(vmParamPanel.getResolutionFilter());
        			vmParams.setFillGap(vmParamPanel.getFillGap());
        			vmParams.setIncludeNODATA(vmParamPanel.getNODATA());
        			vmParams.setCommonPointRule(vmParamPanel.getCommonPointRule());
        			vmParams.setResamplingMode(vmParamPanel.getResamplingMode());
        			vmParams.setResamplingTolerance(vmParamPanel.getResamplingTolerance());
        			vmParams.setColorBalance(vmParamPanel.getColorBalance());
        			vmParams.setMinStretchValue(vmParamPanel.getLowLinearStretch());
        			vmParams.setMaxStretchValue(vmParamPanel.getHighLinearStretch());
        			vmParams.setMean(vmParamPanel.getMean());
        			vmParams.setStandardDeviation(vmParamPanel.getStandardDeviation());
        			
        			// For mosaics the band list from page three's mosaic panel replaces the one
        			// set earlier, and blank again means null.
        			bands = vmParamPanel.getBands();
        			if (bands.trim().length() == 0)
        				bands = null;
        			theme.setRasterBands(bands);
      	    }
      	    
     				String themedesc = MessagesBundle.getMessage("Theme_contents")+"\n";
     				themedesc += "\nNAME: "+panelOne.getName();
     				themedesc += "\nDESCRIPTON: "+panelOne.getDescription();
     				themedesc += "\nBASE_TABLE: "+panelOne.getBaseTable();
     				themedesc += "\nGEOMETRY_COLUMN: "+panelOne.getGeoRasterColumn();
     				themedesc += "\nSTYLING_RULES:";
        		// The cached XML is replaced here on every visit, which is what wizardFinished
        		// later writes.
        		xmlDefinition=null;
        		if (theme != null)
        		{
        			xmlDefinition = theme.getDefinition();    	        
        			themedesc += "\n"+xmlDefinition;
        		}
            // The summary shows the page-one fields followed by the full definition XML under the
            // styling-rules heading.
            wsp.setDescription(themedesc);
  				action=MessagesBundle.getMessage("Summary");
  				wDialog.setTitle(staticTitle+" - "+action);
        	}
        }

        
        /**
         * Creates a welcome page
         * @return the welcome page
         */
        private WelcomeWizardPage createWelcomePage() {
        	boolean skip=false;
        	// Keeps the previous welcome page's skip flag, so a user's choice to skip the welcome
        	// page persists across wizard instances.
        	if (wwp != null)
        		skip = wwp.isSkipNextTime();

        	Image img = null;
        	ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+ WIZARD_LEFT_IMAGE_01));

        	img = icon.getImage();
        	// The title starts with the "Updating" or "Creating" text depending on updating.
        	String welcomeTitle = (updating?updatingMessage:creatingMessage) + " "+MessagesBundle.getMessage("Georaster_theme");
        	String welcomeDesc = MessagesBundle.getMessage("Georaster_welcome")+"\n\n\n"+MessagesBundle.getMessage("Pressnext_tocontinue");
        	WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
        	wp.setSkipNextTime(skip);
        	return wp;
        }

        private WizardPage createWizardPageOne() {
        	// When the caller passes no theme names, they are loaded from the data source; page
        	// one receives them together with the data source and user.
        	if ( existingThemes == null)
        	{
        		existingThemes = Methods.getThemeNames(dataSource);            
        	}
        	
        	GRTPanelOne panel = new GRTPanelOne(dataSource, userName, existingThemes);
        	// With a given base table, the owner and table lists are each narrowed to that single
        	// choice. The owner is the one parsed in the constructor, upper-cased, or else the
        	// upper-cased user name.
        	if ( spatialTable != null)
        	{
        		String[] owners = new String[1];
        		if (owner != null)
        			owners[0] = owner.toUpperCase();
        		else
        			owners[0] = userName.toUpperCase();

        		// Called with false before the table list is fixed to the caller's base table.
        		panel.updateBaseTables(false);
        		panel.setOwners(owners);
        		String[] tables = new String[1];
        		tables[0] = spatialTable;
        		panel.setBaseTables(tables);
        	}
        	else
        	{
               // Without a given table, every GeoRaster table owner in the data source is offered,
               // with the user name preselected.
               String [] owners = Methods.getGeoRasterTableOwners(dataSource);
               panel.setOwners(owners);
               panel.setOwner(userName);
        	}
        	
        	String title = MessagesBundle.getMessage("Georaster_theme");
        	Image img = null;

        	ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_02));

        	img = icon.getImage();
        	// Page one's panel becomes the page content, which is why later code casts
        	// getContent() back to GRTPanelOne.
        	WizardPage iwp = new WizardPage(panel, title);
        	return iwp;
        } // createWizardPageOne


        private WizardPage createWizardPageTwo() {
        	// The panel starts empty; wizardSelectionChanged fills it with page one's table,
        	// column and mode when page two is shown.
        	GRTPanelTwo panel = new GRTPanelTwo();
        	String title = MessagesBundle.getMessage("Georaster_attributes");
        	Image img = null;
        	
        	ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_03));
        	

        	img = icon.getImage();
        	WizardPage iwp = new WizardPage(panel, title);
        	return iwp;
        } // createWizardPageTwo

        private WizardPage createWizardPageThree() {
        	// The panel starts empty; its mode and pyramid range are set when page three is
        	// selected.
        	GRTPanelThree panel = new GRTPanelThree();
        	String title = MessagesBundle.getMessage("Georaster_parameters");
        	Image img = null;

        	ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_04));
        	

        	img = icon.getImage();
        	WizardPage iwp = new WizardPage(panel, title);
        	return iwp;
        } // createWizardPageThree


        private WizardSummaryPage createSummaryPage() {
            Image img = null;

            ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_05));
            
            img = icon.getImage();
					 	 	// The summary starts empty and gets its text only when page four is
					 	 	// prepared.
					 	 	String description = "";
        	return new WizardSummaryPage(description, img);
        } // createSummaryPage

        private WizardDialog createWizardDialog() {
        	// The dialog is owned by the main application window from GlobalContext; the
        	// constructor titles it and runs it.
        	WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
        	return wdlg;
        }
}
