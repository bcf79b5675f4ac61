/*
 * Runs a Swing wizard that collects the settings for a variable pie chart style and then writes
 * that style, and optionally a predefined theme, through Methods. The constructor adds a welcome
 * page, four content pages and a summary page in a fixed order, registers each content panel as
 * its page's validate listener, and runs the dialog as its last step. wizardSelectionChanged moves
 * data forward as pages are entered: the attributes chosen on the first content page feed the
 * slice and bucket pages, and entering the summary page builds the VariablePieChartStyle and
 * caches its XML in xmlDefinition. wizardFinished writes that cached XML, so finishing relies on
 * the summary page having been shown.
 */
package oracle.mapviewer.builder.wizard.style.piechart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.sql.Connection;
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
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;

/**
 *  Uses the wizard components from the widgets package to create a wizard 
 *  dialog. This class defines and controls the flow of wizard dialog.
 *
 **/
public class VariablePieChartWizard extends Wizard implements WizardListener
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    //number of pages without the welcome and the summary page
    public static int nbPages = 3;

    //defaults

    private static final String WIZARD_LEFT_IMAGE_01 ="spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 =
                                     "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 =
                                     "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04 =
                                     "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_05 =
                                     "spatialdeveloper.gif";
	
    Icons icons = new Icons();
    
    WizardPage[] wizardPage = null;

    /**
     * Being static, this field is shared by every instance, which lets createWelcomePage copy the
     * previous wizard's skip-next-time setting into a new welcome page.
     */
    private static WelcomeWizardPage wwp = null;
    WizardPage iwpOne = null;
    WizardPage iwpTwo = null;
    WizardPage iwpThree = null;
    WizardPage iwpFour = null;
    WizardSummaryPage wsp = null;

    private String dataSource = null;
    private String spatialTable = null;
    private String tableType = null;
    private String userName = null;

    private StyleManager styleMgr = null;
    /**
     * When this is null, createWizardPageOne loads the names from the data source; the panel on
     * that page receives the list.
     */
    private String[] existingStyles = null;
    /**
     * When this is null, createWizardPageFour loads the names from the data source before building
     * the theme panel.
     */
    private String[] existingThemes = null;
    /**
     * This is set only when the summary page is entered and a style can be built, and it keeps its
     * earlier value otherwise. wizardFinished stores it as the style definition.
     */
    private String xmlDefinition = null;

    /**
     * Picks the updating or creating wording for the welcome title, and through
     * setMustFinish(!updating) controls whether the wizard must be finished.
     */
    private boolean updating=false;

    private final String staticTitle = MessagesBundle.getMessage("Define_piechart_style");

    private final String updatingMessage = MessagesBundle.getMessage("Updating");

    private final String creatingMessage = MessagesBundle.getMessage("Creating");

    WizardDialog wDialog = null;
    /**
     * Holds the result of the style insert in wizardFinished; it stays false if the wizard is
     * cancelled.
     */
    boolean successful  = false;
    /**
     * Stays false until the dialog exists, so selection events fired while pages are being added
     * do not reach wDialog while it is still null.
     */
    boolean started = false;

    /**
     * Takes the data source, user, base table, style manager, known style and theme names and the
     * table type, builds every page, and then runs the dialog. Passing null for styleNames or
     * themeNames makes the page builders query the data source for them.
     */
    public VariablePieChartWizard(String srcName, String user,
                              String basetable, StyleManager stymgr, String[] styleNames,
                              String[] themeNames, String tabletype)
    {
        dataSource = srcName;
        userName = user;
        styleMgr = stymgr;
        existingStyles = styleNames;
        existingThemes = themeNames;
        tableType = tabletype;
        spatialTable = basetable;

        setPreferredSize(new Dimension(166, 387)); 

        //disable the images on the wizard panel
        BaseWizard.setImageWizardPageSupported(false);

        //set properties of wizard panel
        loadWizardProperties(VariablePieChartWizard.class.getResource("/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"), VariablePieChartWizard.class.getResource("/oracle/fmw/common/wizard/resources/images/"));

        final int paneFloating = 2;
        setDefaultWizardSize(paneFloating);
        setVisitedLinkEnabled(false);
        setAllLinksEnabled(false);

        //instantiate the wizard pages
        addWizardListener(this);
    
        // The listener is registered before any page is added, so selection changes during setup
        // reach wizardSelectionChanged and are dropped by the started check.
        wwp = createWelcomePage();
        addPage(wwp);	
	HelpUtils.setHelpID((JComponent) wwp.getContent(), "style_piechart_wizard");
        iwpOne = createWizardPageOne();
        addPage(iwpOne);
	// Each panel is cast to its concrete type here, and the getters and event handlers below
	// repeat those casts; a page's content and the cast must change together.
	PCPanelOne panelOne = (PCPanelOne) iwpOne.getContent();
        iwpOne.addWizardValidateListener(panelOne);

        HelpUtils.setHelpID((JComponent) iwpOne.getContent(), "style_piechart_wizard");

        iwpTwo = createWizardPageTwo();
	addPage(iwpTwo);
        VPCPanelTwo panelTwo = (VPCPanelTwo) iwpTwo.getContent();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent) iwpTwo.getContent(), "style_piechart_wizard");

        iwpThree = createWizardPageThree();
	addPage(iwpThree);	
        VPCPanelThree panelThree = (VPCPanelThree) iwpThree.getContent();
        iwpThree.addWizardValidateListener(panelThree);
        HelpUtils.setHelpID((JComponent) iwpThree.getContent(), "style_piechart_wizard");

        iwpFour = createWizardPageFour();
	addPage(iwpFour);
	// The fourth content page uses a PCPanelThree (theme parameters), not a VPC panel, and
	// getPanelFour returns that type.
	PCPanelThree panelFour = (PCPanelThree) iwpFour.getContent();
        iwpFour.addWizardValidateListener(panelFour);
        HelpUtils.setHelpID((JComponent) iwpFour.getContent(), "style_piechart_wizard");

	wsp = createSummaryPage();
	addPage(wsp);
	HelpUtils.setHelpID((JComponent) wsp.getContent(), "style_piechart_wizard");

        wizardPage = new WizardPage[]{ wwp, iwpOne, iwpTwo, iwpThree, iwpFour,
                                       wsp};

	// Recomputed from the array so it follows the real page list: 6 - 2 = 4.
	nbPages = wizardPage.length - 2;

        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);	
	// Set only after wDialog exists, which opens the guard in wizardSelectionChanged for the page
	// selection that follows.
	started = true;

	// When the welcome page's skip checkbox is set, paging starts on the first content page, at
	// index 1.
	if (!wwp.isSkipNextTime())
            setCurrentPageIndex(0); //start paging in from welcome page	
	else
            setCurrentPageIndex(1); //hide the welcome page if checkbox selected	

        setMustFinish(!updating);
        wDialog.runDialog();
    }

     public boolean isSuccessful()
     {
         return successful;
     }

     /**
      * Upper-cased in the same way wizardFinished does before the insert, so callers get the name
      * as it is stored.
      */
     public String getStyleName()
     {
         PCPanelOne p1 = (PCPanelOne)iwpOne.getContent();
         return p1.getStyleName().toUpperCase();
     }

     public PCPanelOne getPanelOne()
     {
         return (PCPanelOne)iwpOne.getContent();
     }

     public VPCPanelTwo getPanelTwo()
     {
         return (VPCPanelTwo)iwpTwo.getContent();
     }

     public VPCPanelThree getPanelThree()
     {
         return (VPCPanelThree)iwpThree.getContent();
     }

     public PCPanelThree getPanelFour()
     {
         return (PCPanelThree)iwpFour.getContent();
     }

      /**
       * Returns null until the summary page has built a style.
       */
      public String getXMLDefinition()
      {
         return xmlDefinition;
     }

    /***********************************************************************
     * Implementation of WizardListener
     **********************************************************************/

    public void wizardApplyState(WizardEvent event)
    {
        return;
    }

    public void wizardCanceled(WizardEvent event)
    {
    }

    /**
     * Stores the style and, if requested, the predefined theme.
     * 
     * @param event event
     */
    public void wizardFinished(WizardEvent event)
    {
        PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
        VPCPanelTwo panelTwo = (VPCPanelTwo)iwpTwo.getContent();
        PCPanelThree panelFour = (PCPanelThree)iwpFour.getContent();

        String styleName = panelOne.getStyleName().toUpperCase();
        String type = "ADVANCED";
        String description = panelOne.getDescription();
        String definition = xmlDefinition;

        successful = Methods.insertStyle(dataSource, styleName, type,
                          description, definition, null);

        if (successful)
        {
            log.info("Write of " + styleName + " definition was successful.");

            if (panelFour.createTheme())
            {
                String themeName = panelFour.getThemeName().toUpperCase();
                String geomColumn = panelFour.getSpatialColumn();
                String baseTable = panelOne.getBaseTable().toUpperCase();

                panelTwo.getPieChartPanel().getTableModel().getPieChartSliceNames();

                String stylingRules = getStylingRuleDefinition();

                boolean thinsert = Methods.insertTheme(dataSource, themeName, description,
                                                     baseTable, geomColumn, stylingRules);

                if (thinsert)
                {
                    log.info("Write of " + themeName + " definition was successful.");
                }
                else
                {
                    log.info("Write of " + themeName + " definition was not "
                                 + "successful.");
                    // Clears the create-theme choice after a failed theme insert, so the panel no
                    // longer reports a theme to create.
                    panelFour.setCreateTheme(false);

                    JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        else
        {
            log.info("Write of " + styleName + " definition was not "
                         + "successful.");

            JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02051"), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Only the step text goes into the title; the page argument is not used.
     */
    private void setTitle(int page, String step)
    {
        wDialog.setTitle(staticTitle + " - " + step);
    }

    /**
     * 
     * @param wEvent page
     */
    public void wizardSelectionChanged(WizardEvent wEvent)
    {
	if (!started)
            return;

        int pageNo = 0;
        try
        {
            // If the event carries no usable page, pageNo stays 0 and the welcome title is shown.
            pageNo = wEvent.getPage().getIndex();
        }
        catch(Exception e)
        {
        }

        String stepName = "";
	if (pageNo == 0)
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
        else if (pageNo == 1)
        {
            PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
            stepName = MessagesBundle.getMessage("Piechart_parameters");
            setTitle(pageNo, stepName);
        }
        else if (pageNo == 2)
        {
            PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
            VPCPanelTwo panelTwo = (VPCPanelTwo)iwpTwo.getContent();
            // Slices are re-sent each time this page is entered, so they follow any change to the
            // attribute selection on the first content page.
            panelTwo.setPieSlices(panelOne.getSelectedAttributes());
            
            stepName = MessagesBundle.getMessage("Piechart_slices");
            setTitle(pageNo, stepName);
        }
		else if (pageNo == 3)
        {
            PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
            VPCPanelThree panelThree = (VPCPanelThree)iwpThree.getContent();
            // As with the slices, the bucket page is refreshed with the current attribute
            // selection on every entry.
            panelThree.setAttributeColumns(panelOne.getSelectedAttributes());

            stepName = MessagesBundle.getMessage("Bucket_ranges");
            setTitle(pageNo, stepName);
        }    		
		else if (pageNo == 4)
        {
            stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
            setTitle(pageNo, stepName);
        }
		else if (pageNo == 5)
        {
            // Entering the summary page builds the style from the panels, caches its XML for
            // wizardFinished, and writes a text description of the style and optional theme into
            // the summary page.
            PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
            VPCPanelTwo panelTwo = (VPCPanelTwo)iwpTwo.getContent();
            VPCPanelThree panelThree = (VPCPanelThree)iwpThree.getContent();
            PCPanelThree panelFour = (PCPanelThree)iwpFour.getContent();

            String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";

            styledesc = styledesc + "\nNAME: " + panelOne.getStyleName().toUpperCase();
            styledesc = styledesc + "\nTYPE: ADVANCED";
            styledesc = styledesc + "\nDESCRIPTION: " + panelOne.getDescription();
            styledesc = styledesc + "\nDEFINITION:";

             String[] sliceNames = panelTwo.getPieChartPanel().getTableModel().getPieChartSliceNames();
             Color[] sliceColors = panelTwo.getPieChartPanel().getTableModel().getPieChartSliceColors();
        
             String attrNames = null;
             PieSliceInfo[] psi = new PieSliceInfo[sliceNames.length];
             // Pairs each slice name with the colour at the same index, so the colour array must
             // be at least as long as the name array.
             for (int i = 0; i < sliceNames.length; i++)
             {
                 psi[i] = new PieSliceInfo(sliceNames[i], sliceColors[i]);
                     if (i == 0)
                         attrNames = sliceNames[i];
                     else
                         attrNames = attrNames + "," + sliceNames[i];
                 
             }

            VariablePieChartStyle pieStyle = null;

            // With equal buckets the series comes from the low value, high value and bucket count;
            // any other selection takes the series from the bucket table model.
            if (panelThree.getBucketSelection().equalsIgnoreCase("EqualBucket"))
            {
                 BucketSeries bktseries = new BucketSeries();
                 bktseries.setupEqualRangedBuckets
                       (panelThree.getLowValue(), panelThree.getHighValue(), panelThree.getNumberOfBuckets());

                 // Radius and increment are cast to int for the style constructor, so any
                 // fractional part is dropped (12.7 becomes 12).
                 pieStyle = new VariablePieChartStyle(bktseries, psi,
                                        (int)panelTwo.getPieChartPanel().getStartPieRadius(),
                                        (int)panelTwo.getPieChartPanel().getIncrement());
             }
             else
             {
                 BucketStyle bs = panelThree.getTableModel().getBucketData();
                 // When the table model has no bucket data, pieStyle stays null, xmlDefinition
                 // keeps its earlier value, and no definition text is added to the summary.
                 if (bs != null)
                 {
                     BucketSeries bktseries =
                            ((AbstractBucketStyleModel)bs.getModel()).getBucketSeries();

                     pieStyle = new VariablePieChartStyle(bktseries, psi,
                                        (int)panelTwo.getPieChartPanel().getStartPieRadius(),
                                        (int)panelTwo.getPieChartPanel().getIncrement());
                 }
             }

             if (pieStyle != null)
             {
                 xmlDefinition = pieStyle.getDefinition();

                 styledesc = styledesc + "\n" + xmlDefinition;
             }

             if (panelFour.createTheme())
             {
                 styledesc = styledesc + "\n\nPredefined theme: " + panelFour.getThemeName();
                 styledesc = styledesc + "\nBase table: " + panelOne.getBaseTable().toUpperCase();
                 styledesc = styledesc + "\nSpatial column: " + panelFour.getSpatialColumn();
                 styledesc = styledesc + "\nStyling rule:";

                 // Uses the same helper as wizardFinished, so the summary shows the exact styling
                 // rules that will be stored.
                 String stylingRules = getStylingRuleDefinition();

                 styledesc = styledesc + "\n" + stylingRules + "\n";
             }

             wsp.setDescription(styledesc);

             stepName = MessagesBundle.getMessage("Summary");
             wDialog.setTitle(staticTitle + " - " + stepName);
         }
    }

    /***********************************************************************
     * Creates wizard pages.  
     **********************************************************************/

    private WelcomeWizardPage createWelcomePage()
    {
	// Copies the skip-next-time flag from the welcome page this class already holds, if there is
	// one, into the new page.
	boolean skip = false;
	if (wwp != null)
	    skip = wwp.isSkipNextTime();
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        String welcomeTitle = (updating?updatingMessage:creatingMessage)+" "+MessagesBundle.getMessage("Piechart_style");
        String welcomeDesc = MessagesBundle.getMessage("Piechart_welcome") + "\n\n\n" + MessagesBundle.getMessage("Pressnext_tocontinue");

        WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
	wp.setSkipNextTime(skip);
	return wp;
    }

    private WizardPage createWizardPageOne()
    {
        if (existingStyles == null)
        {
             existingStyles = Methods.getStyleNames(dataSource);
        }

	PCPanelOne panel = new PCPanelOne(existingStyles);
	// Proposes a default style name; the panel also receives existingStyles.
	panel.setStyleName("V.NEWPCSTYLE");
        // Only numeric columns of the base table are offered as pie slice attributes.
        String[] names = Methods.getNumericColumns(dataSource, spatialTable);
	panel.setAttributes(names);
	panel.setBaseTable(spatialTable);
	String title = MessagesBundle.getMessage("Piechart_style");
	Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);
	return iwp;
    }

    private WizardPage createWizardPageTwo()
    {
	VPCPanelTwo panel = new VPCPanelTwo();
	String title = MessagesBundle.getMessage("Edit_piechart");
	Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);
	return iwp;
    }

    private WizardPage createWizardPageThree()
    {
	VPCPanelThree panel = new VPCPanelThree(dataSource, spatialTable);
	String title = MessagesBundle.getMessage("Bucket_ranges");	
	Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);
	return iwp;
    }

    private WizardPage createWizardPageFour()
    {
	if (existingThemes == null)	
	{
	    existingThemes = Methods.getThemeNames(dataSource);
	}

        // Chooses the column type that marks geometry columns. Topology tables use
        // SDO_TOPO_GEOMETRY and annotation tables use ST_ANNOTATION_TEXT. Other tables use
        // SDO_GEOMETRY, or BLOB when the database product name does not contain ORACLE. tableType
        // must be non-null at this point.
        String[] attrType = new String[1];
	if (tableType.equalsIgnoreCase("Topology Tables"))		
	    attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
	else if (tableType.equalsIgnoreCase("Annotation Tables"))				
	    attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";	
	else
	{
	    attrType[0] = "MDSYS.SDO_GEOMETRY";
	
	    //check here to see if need to use BLOB
	    Connection conn = null;
	    try
	    {
		AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);			
		conn = adb.getConnection();
		// Upper-casing makes the match case-insensitive. Any exception, including a failed cast or
		// connection, leaves the type as SDO_GEOMETRY.
		if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") == -1)
		    attrType[0] = "BLOB";
	    }
	    catch(Exception e)
	    {
	    }
	    finally
	    {
		// The connection opened for the metadata check is closed whether or not the check
		// succeeded, and errors from close are ignored.
		if (conn != null)
				try
				{
					conn.close();
				}
				catch(Exception e)
				{
				}
	    }
	}

        // Only columns of the chosen type become choices for the theme's spatial column.
        String[] geomColumns = Methods.getAttributeNames(dataSource, spatialTable, attrType);
	PCPanelThree panel = new PCPanelThree(styleMgr,userName,
					       existingThemes, geomColumns);

        // For topology tables the panel switches to topology mode and receives the topology model
        // names for the base table, which getStylingRuleDefinition later reads back.
        if (tableType!=null && tableType.equalsIgnoreCase("Topology Tables"))
        {
	    panel.isTopologyData();
            String[] toponames = Methods.getTopologyModelNames(dataSource, spatialTable);
	    panel.setTopologyNames(toponames);
        }
        else
       	    panel.isGeometryData();

	String title = MessagesBundle.getMessage("Predefined_theme_parameters");	
	Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();

        WizardPage iwp = new WizardPage(panel, title);
	return iwp;
    }

    /**
     * Starts with an empty description, which wizardSelectionChanged fills in when the summary
     * page is entered.
     */
    private WizardSummaryPage createSummaryPage()
    {
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        String description = "";
        return new WizardSummaryPage(description, img);
    }

    private WizardDialog createWizardDialog()
    {
        // The dialog is created over the main application window that GlobalContext supplies.
        WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
	return wdlg;
    }

    /**
     * Builds the XML styling rules for the predefined theme. A single rule uses the comma-joined
     * slice names as its column, the theme panel's style for features, and the pie chart style
     * name as the label style on a constant 'dummy' column. With slices POP_A and POP_B, the rule
     * reads column="POP_A,POP_B".
     */
    private String getStylingRuleDefinition()
    {
         PCPanelOne panelOne = (PCPanelOne)iwpOne.getContent();
         VPCPanelTwo panelTwo = (VPCPanelTwo)iwpTwo.getContent();
         PCPanelThree panelFour = (PCPanelThree)iwpFour.getContent();
                        
         String[] sliceNames = panelTwo.getPieChartPanel().getTableModel().getPieChartSliceNames();
                 
         //all slice names, comma separated, form the styling rule column
         String attrNames = null;
         // Joins the names with commas and no spaces. With no slices, attrNames stays null and the
         // rule's column attribute holds the text null.
         for (int i = 0; i < sliceNames.length; i++)
         {
             if (i == 0)
                 attrNames = sliceNames[i];
             else
                 attrNames = attrNames + "," + sliceNames[i];
         }
                 
         String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
                 
         //add theme type if a topology table type
         if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
             stylingRules = stylingRules + "<styling_rules theme_type=\"topology\" topology_name=\"" +
                                 panelFour.getTopologyName() +
                                 "\">\n";
         else
             stylingRules = stylingRules + "<styling_rules>\n";

         stylingRules = stylingRules +
                 "  <rule column=\"" + attrNames + "\">\n" +
                 "    <features style=\"" + panelFour.getStyleNamePanel().getStyleName() + "\"/>\n" +
                 "    <label column=\"'dummy'\" style=\"" + panelOne.getStyleName().toUpperCase() + "\"> 1 </label>\n" +
                 "  </rule>\n" +
                 "</styling_rules>";

         return stylingRules;
     }
}
