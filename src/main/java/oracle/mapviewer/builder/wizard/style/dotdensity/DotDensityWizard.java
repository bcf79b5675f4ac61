/*
 * Runs a five-page wizard (welcome, dot density parameters, dot attributes, predefined theme,
 * summary) that defines a dot density style and can also define a theme using it. The constructor
 * builds and registers every page, then opens the dialog. Page changes go through
 * wizardSelectionChanged, which retitles the dialog; on the summary page it also builds the style
 * XML into xmlDefinition. wizardFinished writes that stored definition, so the XML used is the one
 * from the last summary visit. If the style write succeeds and a theme was requested, a theme is
 * written with styling rules from getStylingRuleDefinition.
 */
package oracle.mapviewer.builder.wizard.style.dotdensity;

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
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelThree;
import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.DotDensityStyle;

public class DotDensityWizard extends Wizard implements WizardListener
{  private static final Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Static and shared by all instances; the constructor resets it to the page count minus welcome
   * and summary, 5 - 2 = 3.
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
   * Static so that a later wizard can read the previous welcome page's skip flag in
   * createWelcomePage and honour the user's earlier choice.
   */
  private static WelcomeWizardPage wwp = null;
  WizardPage iwpOne = null;
  WizardPage iwpTwo = null;
  WizardPage iwpThree = null;
  WizardSummaryPage wsp = null;
  private String dataSource = null;
  private String spatialTable = null;
  private String userName = null;
  private String tableType = null; // used to get column types
  private StyleManager styManager = null;
  private String[] existingStyles = null;
  private String[] existingThemes = null;
  private String xmlDefinition = null;
  private boolean updating = false;
  private final String staticTitle = MessagesBundle.getMessage("Define_dotdensity_style");
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String creatingMessage = MessagesBundle.getMessage("Creating");
  WizardDialog wDialog = null;
  /**
   * Set only by wizardFinished from the style insert result; callers read it through isSuccessful
   * after the dialog closes.
   */
  boolean successful = false;
  /**
   * Guards wizardSelectionChanged, which would otherwise use wDialog before it exists while pages
   * are still being added.
   */
  boolean started = false;

  /**
   * Copies the arguments into fields before any page is built, because the page factories read
   * them. It then adds the pages in index order, creates the dialog and runs it.
   */
  public DotDensityWizard(String srcName,
                          String user,
                          String baseTable,
                          oracle.mapviewer.builder.style.StyleManager stymgr,
                          String[] styleNames,
                          String[] themeNames,
                          String tabletype)
  {
    dataSource = srcName;
    spatialTable = baseTable;
    userName = user;
    styManager = stymgr;
    existingStyles = styleNames;
    existingThemes = themeNames;
    tableType = tabletype;
    setPreferredSize(new Dimension(166, 387));
    BaseWizard.setImageWizardPageSupported(false);
    loadWizardProperties(
            DotDensityWizard.class.getResource(
                    "/oracle/fmw/common/wizard/resources/properties/CommonWizardProperties.properties"),
                    DotDensityWizard.class.getResource(
            "/oracle/fmw/common/wizard/resources/images/"));
    setDefaultWizardSize(2);
    setVisitedLinkEnabled(false);
    setAllLinksEnabled(false);

    addWizardListener(this);
    // createWelcomePage reads the old static wwp before this assignment replaces it, so this order
    // keeps the skip flag.
    wwp = createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(), "style_dotdensity_wizard");

    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    DDPanelOne panelOne = (DDPanelOne)iwpOne.getContent();
    // Registering each content panel as a validate listener lets the panel check its own input
    // when the user leaves that page.
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "style_dotdensity_wizard");

    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    DDPanelTwo panelTwo = (DDPanelTwo)iwpTwo.getContent();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "style_dotdensity_wizard");

    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "style_dotdensity_wizard");
    
    wsp = createSummaryPage();
    addPage(wsp);
    HelpUtils.setHelpID((JComponent)wsp.getContent(), "style_dotdensity_wizard");

    // The order here matches the indices 0 to 4 tested in wizardSelectionChanged.
    wizardPage = new WizardPage[] {wwp, iwpOne, iwpTwo, iwpThree, wsp};
    nbPages = wizardPage.length - 2;

    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);
    // Set only once wDialog exists, so selection events from earlier setup are ignored.
    started = true;

    // With skip set, the dialog opens on index 1, the first parameters page, instead of the
    // welcome page.
    if (wwp.isSkipNextTime() == false)
      setCurrentPageIndex(0);
    else
      setCurrentPageIndex(1);
    // updating is false here, so true is passed.
    setMustFinish(!updating);
    wDialog.runDialog();
  }

  public boolean isSuccessful() {return successful;}

  /**
   * Upper-cased the same way as the name written by wizardFinished and used in the styling rule.
   */
  public String getStyleName()
  {
    DDPanelOne p1 = (DDPanelOne)iwpOne.getContent();
    return (p1.getStyleName().toUpperCase());
  }

  public DDPanelOne getPanelOne() {return (DDPanelOne)iwpOne.getContent();}

  public DDPanelTwo getPanelTwo() {return (DDPanelTwo)iwpTwo.getContent();}

  public RBPanelThree getPanelThree() {return (RBPanelThree)iwpThree.getContent();}

  public String getXMLDefinition() {return xmlDefinition;}

  public void wizardApplyState(WizardEvent event)
  {
  }

  public void wizardCanceled(WizardEvent event)
  {
  }

  /**
   * Saves the style first, then the theme only if the style write succeeded and the theme page
   * asked for one. Each failure is logged and shown in an error dialog.
   */
  public void wizardFinished(WizardEvent event)
  {
    DDPanelOne panelOne = (DDPanelOne)iwpOne.getContent();
    DDPanelTwo panelTwo = (DDPanelTwo)iwpTwo.getContent();
    RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();
    String styleName = panelOne.getStyleName().toUpperCase();
    // Fixed type, matching the TYPE line shown on the summary page.
    String type = "ADVANCED";
    String description = panelOne.getDescription();
    // Set by the summary branch of wizardSelectionChanged, not rebuilt here.
    String definition = xmlDefinition;
    successful = Methods.insertStyle(dataSource,
                          styleName,
                          type,
                          description,
                          definition,
                          null /*comments*/);
    if (successful)
    {
        log.info("Write of " + styleName + " definition was successful.");
        if (panelThree.createTheme())
        {
          String themeName = panelThree.getThemeName().toUpperCase();
          String geomColumn = panelThree.getSpatialColumn();
          String baseTable = panelOne.getBaseTable().toUpperCase();
          String baseColumn = panelOne.getBaseColumn();
          // The rules name the upper-cased style just inserted, so the theme depends on that style
          // existing.
          String stylingRules = getStylingRuleDefinition();
          boolean thinsert = Methods.insertTheme(
                 dataSource,
                 themeName,
                 description,
                 baseTable,
                 geomColumn,
                 stylingRules);
              if (thinsert)
              {
                 log.info("Write of " + themeName + " definition was successful.");
              }
              else
              {
                 log.info("Write of " + themeName + " definition was not successful.");
                 // Clears the panel's theme flag so later reads of createTheme report that no
                 // theme exists.
                 panelThree.setCreateTheme(false);
                 JOptionPane.showMessageDialog(this,
  				    oracle.mapviewer.builder.messages.ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
  				    oracle.mapviewer.builder.messages.MessagesBundle.getMessage("Error_message"),
  				    JOptionPane.ERROR_MESSAGE);
              }
      }
    }
    else
    {   log.info("Write of " + styleName + " definition was not successful.");
        JOptionPane.showMessageDialog(this,
  	      oracle.mapviewer.builder.messages.ErrorMessagesBundle.getMsg("MAPVIEWER-02051"),
  	      oracle.mapviewer.builder.messages.MessagesBundle.getMessage("Error_message"),
  	      JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Only step is used; the title becomes the fixed wizard title, a dash and the step name.
   */
  private void setTitle(int page, String step)
  {
    wDialog.setTitle(staticTitle + " - " + step);
  }

	/**
	 * Maps the new page index to a title. Index 4 also builds the summary text and the style XML
	 * from the current panel values.
	 */
	public void wizardSelectionChanged(WizardEvent wEvent)
  {
	  if (started == false)
	    return;
	  else
	  {
	    int pageNo = 0;
	    // If the page or index cannot be read, pageNo stays 0 and the welcome title is shown.
	    try
	    {
	      pageNo = wEvent.getPage().getIndex();
	    }
	    catch (Exception e) {}

	    String stepName = "";
	    if(pageNo == 0)
	    {
		    wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
		}
	    else if (pageNo == 1)
	    {
	      DDPanelOne panelOne = (DDPanelOne)iwpOne.getContent();
        stepName = MessagesBundle.getMessage("Dotdensity_parameters");
        setTitle(pageNo, stepName);
	    }
	    else if (pageNo == 2)
	    {
	      DDPanelOne panelOne = (DDPanelOne)iwpOne.getContent();
	      DDPanelTwo panelTwo = (DDPanelTwo)iwpTwo.getContent();
        stepName = MessagesBundle.getMessage("Dotdensity_attributes");
        setTitle(pageNo, stepName);
	    }
	    else if (pageNo == 3)
	    {
	      RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();
        stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
        setTitle(pageNo, stepName);
	    }
	    else if (pageNo == 4)
	    {
	      DDPanelOne panelOne = (DDPanelOne)iwpOne.getContent();
	      DDPanelTwo panelTwo = (DDPanelTwo)iwpTwo.getContent();
	      RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();
        String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";
        styledesc += "\nNAME: " + panelOne.getStyleName().toUpperCase();
        styledesc += "\nTYPE: " + "ADVANCED";
        styledesc += "\nDESCRIPTION: " + panelOne.getDescription();
        styledesc += "\nDEFINITION:";
        // Cleared and regenerated on every summary visit, so edits made after going back are
        // picked up.
        xmlDefinition = null;
        DotDensityStyle dds = new DotDensityStyle();
        DotDensityStyleModel model = (DotDensityStyleModel)dds.getModel();
        // Only width, height and an optional marker style name are copied into the model; the
        // casts drop any fractional part if the panel returns floating values.
        model.setDotWidth((int)panelTwo.getDotWidth());
        model.setDotHeight((int)panelTwo.getDotHeight());
        String styname = panelTwo.getStyleName();
        // A blank or whitespace-only name leaves the model's marker style unset; otherwise the
        // trimmed name is used.
        if (styname != null && styname.trim().length() > 0)
          model.setMarkerStyleName(styname.trim());
        if (dds != null)
        {
          xmlDefinition = dds.getDefinition();
          styledesc += "\n" + xmlDefinition;
        }

        // The theme section appears only when the theme page requests a theme and uses the same
        // rule builder as wizardFinished.
        if (panelThree.createTheme())
        {
          styledesc += "\n\nPredefined theme: " + panelThree.getThemeName();
          styledesc += "\nBase table: " + panelOne.getBaseTable().toUpperCase();
          styledesc += "\nSpatial column: " + panelThree.getSpatialColumn();
          styledesc += "\nStyling rule:";
          String stylingRules = getStylingRuleDefinition();
          styledesc += "\n" + stylingRules + "\n";
        }

        wsp.setDescription(styledesc);
        stepName = MessagesBundle.getMessage("Summary");
        wDialog.setTitle(staticTitle + " - " + stepName);
	    }

	  }

  } //wizardselectionchanged


  /**
   * Carries the skip flag over from any previous static welcome page. The title uses the creating
   * or updating text depending on the updating field.
   */
  private WelcomeWizardPage createWelcomePage()
  {
    boolean skip = false;
    if (wwp != null)
      skip = wwp.isSkipNextTime(); 
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    String welcomeTitle = ((updating) ? updatingMessage : creatingMessage) + " " +
                          MessagesBundle.getMessage("Dotdensity_style");
    String welcomeDesc = MessagesBundle.getMessage("Dotdensity_welcome") +
                         "\n\n\n" + MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp = new WelcomeWizardPage(welcomeTitle, welcomeDesc);
    wp.setSkipNextTime(skip);
    return wp;
  }

  //Dot density style parameters panel
  private WizardPage createWizardPageOne()
  {
    // Style names are fetched from the data source only when the caller did not pass them.
    if (existingStyles == null)
      existingStyles = Methods.getStyleNames(dataSource);
    
    DDPanelOne panel = new DDPanelOne(dataSource, spatialTable, existingStyles);
    // Default name shown to the user; the upper-cased form of whatever is entered becomes the
    // stored style name.
    panel.setStyleName("V.newddstyle");
  	panel.setBaseTable(spatialTable);
  	// Only numeric columns are offered, since the styling rule divides the chosen column by the
  	// dot value.
  	String[] names = Methods.getNumericColumns(dataSource, spatialTable);
  	panel.setBaseColumns(names);
    String title = MessagesBundle.getMessage("Dotdensity_style");

    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  //Dot density attributes panel
  private WizardPage createWizardPageTwo()
  {
    DDPanelTwo panel = new DDPanelTwo(styManager, userName);
    String title = MessagesBundle.getMessage("Dotdensity_attributes") ;

    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  //Predefined theme panel
  private WizardPage createWizardPageThree()
  {
    // Theme names are fetched only when none were supplied, as with style names on page one.
    if (existingThemes == null)
      existingThemes = Methods.getThemeNames(dataSource);

    //Column type used to list the spatial columns of the table
    String[] attrType = new String[1];
    // The table type picks the SQL column type used to list candidate spatial columns. For
    // example, "Topology Tables" lists SDO_TOPO_GEOMETRY columns.
    if ("Topology Tables".equalsIgnoreCase(tableType))
      attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
    else if ("Annotation Tables".equalsIgnoreCase(tableType))
      attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
    else
    {
      attrType[0] = "MDSYS.SDO_GEOMETRY";
      //Non-Oracle databases hold the geometries in BLOB columns
      Connection conn = null;
      // Any failure here, such as the data source not being an AbstractDBDataSource or the
      // connection failing, keeps SDO_GEOMETRY. The finally block closes any connection that was
      // opened.
      try
      {
      	AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      	conn = adb.getConnection();
      	if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") == -1)
      	  attrType[0] = "BLOB";
      }
      catch (Exception e) {}
      finally
      {
	      if (conn != null)
	        try {conn.close();} catch (Exception e) {}
      }
    }
    String[] geomColumns = Methods.getAttributeNames(dataSource, spatialTable, attrType);
    RBPanelThree panel= new RBPanelThree(styManager, userName, existingThemes, geomColumns);

    // Topology tables also load topology model names, which getStylingRuleDefinition later puts
    // into the rule header.
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
    {
      panel.isTopologyData();
      String[] toponames = Methods.getTopologyModelNames(dataSource, spatialTable);
      panel.setTopologyNames(toponames);
    }
    else
      panel.isGeometryData();

    String title = MessagesBundle.getMessage("Predefined_theme_parameters");

    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();

    WizardPage iwp = new WizardPage(panel, title);
    return iwp;
  }

  /**
   * Starts with an empty description, which the summary branch of wizardSelectionChanged fills in.
   */
  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();
    String description = "";
    WizardSummaryPage wsp = new WizardSummaryPage(description, img);
    return (wsp);
  }


  /**
   * The dialog is owned by the main application window taken from GlobalContext.
   */
  private WizardDialog createWizardDialog()
  {
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
    return (wdlg);
  } //createwizarddialog


  /**
   * Builds theme styling rule XML with one rule whose column expression is the base column divided
   * by the dot value. For example, base column POP, dot value 1000 and style name v.dd give
   * column="POP/1000" and features style="V.DD". Topology tables add theme_type and topology_name
   * attributes to the root element.
   */
  private String getStylingRuleDefinition()
  {
    DDPanelOne panelOne = (DDPanelOne)iwpOne.getContent();
    RBPanelThree panelThree = (RBPanelThree)iwpThree.getContent();
    String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
      stylingRules += "<styling_rules theme_type=\"topology\" topology_name=\"" +
                       panelThree.getTopologyName() + "\">\n";
    else
      stylingRules += "<styling_rules>\n";
    
    // The dot value is appended as the divisor of the column expression, so a dot value of 500
    // yields "/500".
    String dot = "/" + panelOne.getDotValue();
        stylingRules += "  <rule column=\"" + panelOne.getBaseColumn() + dot + "\">\n" +
                    "    <features style=\"" + panelOne.getStyleName().toUpperCase() + "\"/>\n" +
                    "  </rule>\n</styling_rules>";
    return stylingRules;
  }
}
