/*
 * Provides the Swing editor for color scheme styles, built from three option panels (base color,
 * stroke color and bucketing) placed into the inherited attribute panel. The begin methods each
 * build a new ColorSchemeStyle with default colors and one bucket and push it into the panels,
 * while setStyle loads an existing style from a data source's style cache. getCurrentStyleObject
 * works the other way, building a fresh ColorSchemeStyle from whatever the panels hold, and
 * updateDB writes that style's definition back by insert or update. The modified state is spread
 * over six flags that isModified and setModified treat as one. The constructor must finish jbInit
 * before any other method runs, since they all use the panels it wires up.
 */
package oracle.mapviewer.builder.style.advanced.colorscheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketTypeOptionPanel;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketingParameterPanel;
import oracle.mapviewer.builder.style.color.FillParameterPanel;
import oracle.mapviewer.builder.style.color.StrokeParameterPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.mapviewer.share.stylex.ColorSchemeStyleModel;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.ColorSchemeStyle;

/**
 * The advanced style editor for color scheme styles.
 */
public class ColorSchemeEditor extends AdvancedStyleEditor implements StyleEditor
{
	/**
	 * Used only by updateDB, to report why a write was refused and whether it succeeded.
	 */
	private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Holds the style being edited; getCurrentStyleObject and updateDB replace it with a newly
     * built instance on each call.
     */
    ColorSchemeStyle style = null;
    /**
     * Data source name; it can be null, in which case updateDB refuses to write and the bucketing
     * panel gets null from the begin methods.
     */
    String dataSource = null;
    AllStyleTable styleTable = null;
    /**
     * Set by setStyle(String, String) and setDataSource; getCurrentStyleObject notifies the style
     * manager only when this is non-null.
     */
    private StyleCache styleCache = null;
    private StyleManager styleMgr = null;
    private AttributePanel optionsPanel = null;
	/**
	 * The constructor text "Base Color" is the key that jbInit later passes to selectOptionPanel,
	 * so the two must stay in step.
	 */
	private LabelOptionPanel bcOpPanel = new LabelOptionPanel("Base Color");
	private CheckBoxOptionPanel scOpPanel = new CheckBoxOptionPanel("Stroke Color");
	private BucketTypeOptionPanel bucketOpPanel = new  BucketTypeOptionPanel("Buckets");
    /**
     * Not created here; jbInit takes it from bucketOpPanel's own parameter panel, so both refer to
     * one instance.
     */
    private BucketingParameterPanel bucketingPanel1 = null;
    /**
     * The same object that bcOpPanel returns from getParameterPanel, which other methods fetch
     * again through a cast.
     */
    private FillParameterPanel colorPanel = null;
    /**
     * The same object that scOpPanel returns from getParameterPanel.
     */
    private StrokeParameterPanel strokePanel = null;

    /**
     * Creates a default instance.
     *@param stymgr The style manager the editor will use to modify in memory
     * style objects
     */
    public ColorSchemeEditor(StyleManager stymgr)
    {
        super();
         styleMgr=stymgr;
        // If jbInit throws, the trace is printed and construction still completes, so panel fields
        // set after the failing step stay null.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Initializes user interface.
     */
    private void jbInit() throws Exception
    {

        optionsPanel = this.getAttributePanel();

		// The cast depends on BucketTypeOptionPanel supplying a BucketingParameterPanel; any other
		// type would throw here and end jbInit early.
		bucketingPanel1 =(BucketingParameterPanel) bucketOpPanel.getParameterPanel();
        // The bucketing panel needs the style manager before any style is handed to it.
        bucketingPanel1.setStyleManager(styleMgr);

        /*************************************
         * Base color parameters Panel
         */
		bcOpPanel.setText(MessagesBundle.getMessage("Base_color"));
        // Builds the base color panel, gives it a localized border title and registers it under
        // the base color option.
        colorPanel = new FillParameterPanel();
		colorPanel.setBorderTitle(MessagesBundle.getMessage(
                "Base_color"));
		bcOpPanel.addParameterPanel(colorPanel);
		optionsPanel.addOptionPanel(bcOpPanel);


        /*************************************
         * Stroke color parameters Panel
         */
		scOpPanel.setText(MessagesBundle.getMessage(
                "Stroke_color"));
        // Builds the stroke panel the same way, under a checkbox option whose selection later
        // decides whether the style has a stroke at all.
        strokePanel = new StrokeParameterPanel();
		strokePanel.setBorderTitle(MessagesBundle.getMessage(
                "Stroke_color"));
		scOpPanel.addParameterPanel(strokePanel);
		optionsPanel.addOptionPanel(scOpPanel);

        /*************************************
         * Bucketing parameters Panel
         */

		optionsPanel.addOptionPanel(bucketOpPanel);

        // Starts the editor with the base color option selected and its parameter panel shown.
        optionsPanel.getOptionsPanel().selectOptionPanel("Base Color");
		optionsPanel.setParameterPanel(bcOpPanel.getParameterPanel());
    }

    /**
     * To add change listners
     * @param l Listener
     */
	public void addChangeListener(ChangeListener l)
	{
        // Null listeners are ignored; any other listener goes onto every sub panel and the
        // superclass, so an edit in any of them reaches it.
        if (l==null) return;
		bcOpPanel.addChangeListener(l);
		scOpPanel.addChangeListener(l);
        colorPanel.addChangeListener(l);
		strokePanel.addChangeListener(l);
		bucketingPanel1.addChangeListener(l);
		super.addChangeListener(l);
	}

    /**
     * To remove change listners
     */
	public void removeChangeListeners()
	{
		// Clears every listener on each panel, not just those added through addChangeListener.
		bcOpPanel.removeChangeListeners();
		scOpPanel.removeChangeListeners();
        colorPanel.removeChangeListeners();
		strokePanel.removeChangeListeners();
		bucketingPanel1.removeChangeListeners();
		super.removeChangeListeners();
	}

    /**
     * For creating new styles.
     */

	public void beginNewStyle()
	{
	}

	/**
	 * Syncs the bucket type selector with the kind of series the bucketing panel now holds,
	 * checking equal range, then ranged, then collection; if none match, the selector keeps its
	 * old setting. It must run after bucketingPanel1.setStyle.
	 */
	private void setBucketType()
 	{
		if(bucketingPanel1.isEqualRangeBuckets())	bucketOpPanel.setAsEqualInterval();
		else if(bucketingPanel1.isRangedBuckets())	bucketOpPanel.setAsRangedInterval();
        else if (bucketingPanel1.isCollectionBuckets()) bucketOpPanel.setAsCollection();
	}

    /**
     * For creating ranged bucket scheme style
     */

    public void beginRangedBucketColorSchemeStyle()
    {
        // Default name and description for a new ranged style; setStyleName comes first so the new
        // style has a name before it exists.
        setStyleName("V.New_RangedColorScheme_Style");
        String description = "a ranged bucket color scheme style";
        setStyleDescription(description);

        // Red fill with black stroke and a single ranged bucket labelled "0" covering 0.0 to
        // 100.0.
        style = new  ColorSchemeStyle();
        style.setBaseColor(Color.red);
        style.setStrokeColor(Color.black);
        BucketSeries bktseries = ((ColorSchemeStyleModel) style.getModel()).getBucketSeries();
        bktseries.setScheme(1);
        RangedBucket rb = new RangedBucket("0", new Field(0.0), new Field(100.0));
        bktseries.add(rb);
        // This local shadows the colorPanel field, but both refer to the same FillParameterPanel's
        // color panel.
        ColorPanel colorPanel = ((FillParameterPanel) bcOpPanel.
                                  getParameterPanel()).getColorPanel();
        ColorPanel strokePanel =
                ((StrokeParameterPanel)scOpPanel.getParameterPanel()).getStrokePanel().getColorPanel();
        colorPanel.setColor(style.getBaseColor());
        strokePanel.setColor(style.getStrokeColor());
        // The bucketing panel receives the style only after its bucket series is filled, so it
        // shows the one bucket.
        bucketingPanel1.setStyle(style, dataSource);

		// The stroke option is turned on because the new style has a black stroke color.
		scOpPanel.setSelected(true);
		setBucketType();
        // Cleared last, so the setup changes above are not counted as user edits.
        setModified(false);
    }

    /**
     * For creating equal range scheme style
     */

    public void beginEqualBucketColorSchemeStyle()
    {
        setStyleName("V.New_EqualColorScheme_Style");
        String description = "an equal range color scheme style";
        setStyleDescription(description);

        style = new ColorSchemeStyle();
        style.setBaseColor(Color.red);
        style.setStrokeColor(Color.black);
        BucketSeries bktseries = ((ColorSchemeStyleModel) style.getModel()).getBucketSeries();
        // The series is split evenly over 0.0 to 100.0 before the scheme is set.
        bktseries.setupEqualRangedBuckets(0.0, 100.0, 1);
        bktseries.setScheme(2);

        ColorPanel colorPanel = ((FillParameterPanel)bcOpPanel.getParameterPanel()).getColorPanel();
        ColorPanel strokePanel =
                ((StrokeParameterPanel)scOpPanel.getParameterPanel()).getStrokePanel().getColorPanel();
        colorPanel.setColor(style.getBaseColor());
        strokePanel.setColor(style.getStrokeColor());
        bucketingPanel1.setStyle(style, dataSource);
        // The equal range panel's bounds are set explicitly after setStyle so they show the same
        // 0.0 to 100.0 range as the series.
        bucketingPanel1.getEqualRangePanel().setLowestValue(0.0);
        bucketingPanel1.getEqualRangePanel().setHighestValue(100.0);

        scOpPanel.setSelected(true);
		setBucketType();
        setModified(false);
    }

    /**
     * for creating collection scheme style
     */

    public void beginCollectionBucketColorSchemeStyle()
    {
        setStyleName("V.New_ColllectionColorScheme_Style");
        String description = "a colllection bucket color scheme style";
        setStyleDescription(description);

        style = new ColorSchemeStyle();
        style.setBaseColor(Color.red);
        style.setStrokeColor(Color.black);
        BucketSeries bktseries = ((ColorSchemeStyleModel) style.getModel()).getBucketSeries();
        bktseries.setScheme(1);
        // One collection bucket labelled "0" whose only value is the field "col1".
        ArrayList al = new ArrayList();
        al.add( new Field("col1"));
        CollectionBucket cb = new CollectionBucket("0",al);
        bktseries.add(cb);
        ColorPanel colorPanel = ((FillParameterPanel) bcOpPanel.
                                  getParameterPanel()).getColorPanel();
        ColorPanel strokePanel =
                ((StrokeParameterPanel)scOpPanel.getParameterPanel()).getStrokePanel().getColorPanel();
        colorPanel.setColor(style.getBaseColor());
        strokePanel.setColor(style.getStrokeColor());
        bucketingPanel1.setStyle(style, dataSource);
        // Applied after setStyle so the style handed over does not reset it.
        bucketingPanel1.getCollectionBucketPanel().setUseRenderStyle(false);
        scOpPanel.setSelected(true);

		setBucketType();
        setModified(false);
    }

    /**
     * To set the advanced style
     * @param dataSrc data source name
     * @param styleName style name
     */
    public void setStyle(String dataSrc, String styleName)
    {
        BucketStyle _style = null;
        String  description = null;

        // If the lookup or the cast throws, the method returns with nothing changed. styleCache
        // and dataSource are replaced only on success.
        try
        {
            DataSourceI ds= DSManager.get(dataSrc);
            StyleCache sc= ds.getStyleCache();

			_style = (ColorSchemeStyle) sc.get(styleName);

            styleCache = sc;
            dataSource = dataSrc;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }

        setStyle(styleName, _style);
        // A style loaded from a data source is already stored, so its name is locked.
        this.setStyleNameEditable(false);
    }

    /**
     * To set the advanced style
     * @param name Name of the style
     * @param sty Style
     *
     */
    public void setStyle(String name, Style sty)
    {

    	// Saved so that filling the panels below leaves the modified flag as it was before
    	// loading.
    	boolean oldvalue = super.isModified();

		// A Style that is not a ColorSchemeStyle throws ClassCastException here; null passes
		// through.
		style = (ColorSchemeStyle)sty;

        this.setStyleName(name);
        // With a null style only the name and an empty description are applied; the panels keep
        // their previous values.
        if(sty!=null)
        {
            StyleModel model = style.getModel();
            if (model != null && model.getDescription()!=null)
                this.setStyleDescription(model.getDescription());
            else
                this.setStyleDescription("");
        }
        else
        {
            this.setStyleDescription("");
            setModified(oldvalue);
            return;
        }

        ColorPanel colorPanel = ((FillParameterPanel) bcOpPanel.
                                  getParameterPanel()).getColorPanel();
        ColorPanel strokePanel =
                ((StrokeParameterPanel)scOpPanel.getParameterPanel()).getStrokePanel().getColorPanel();
        colorPanel.setColor(style.getBaseColor());

        // A null stroke color means no stroke: the panel resets to black at width 1.0 and the
        // option is unselected, so getCurrentStyleObject will again produce a null stroke.
        if(style.getStrokeColor()!=null)
        {
            strokePanel.setColor(style.getStrokeColor());
            ((StrokeParameterPanel)scOpPanel.getParameterPanel()).
                    getStrokePanel().setStrokeWidth( ((ColorSchemeStyleModel)sty.getModel()).getStrokeWidth());
            scOpPanel.setSelected(true);
        }
        else
        {
            strokePanel.setColor(Color.black);
            ((StrokeParameterPanel)scOpPanel.getParameterPanel()).
                    getStrokePanel().setStrokeWidth(1.0F);
            scOpPanel.setSelected(false);
        }


		// The bucketing panel is loaded before setBucketType so the selector matches the loaded
		// series.
		bucketingPanel1.setStyle(style, dataSource);
		setBucketType();

		setModified(oldvalue);
	}

    /**
     * Gets current style
     * @return Returns the current style object
     */
    public Style getCurrentStyleObject()
    {
        // The style is rebuilt from panel state, not edited in place: the bucket series, base
        // color with opacity, stroke color only when the stroke option is selected, and the stroke
        // width, which is read even when the stroke is off.
        BucketSeries bktseries = bucketingPanel1.getBucketSeries();

        ColorPanel colorPanel = ((FillParameterPanel)bcOpPanel.getParameterPanel()).getColorPanel();
        ColorPanel strokePanel = ((StrokeParameterPanel)scOpPanel.getParameterPanel()).getStrokePanel().getColorPanel();

        Color stroke = null;
        if (scOpPanel.isSelected())
            stroke = strokePanel.getColorWithOpacity();
        float strokeWidth = ((StrokeParameterPanel)scOpPanel.getParameterPanel()).
                getStrokePanel().getStrokeWidth();

        style = new ColorSchemeStyle(bktseries,
                colorPanel.getColorWithOpacity(),
                stroke,
                strokeWidth);

		// A default style name is copied only when the bucketing panel has one.
		if(bucketingPanel1.getDefaultStyleName() != null)
		{
			style.setDefaultStyleName(bucketingPanel1.getDefaultStyleName());
		}

		// Only a style that is already stored and has a known data source is reported to the style
		// manager as being edited, keyed by element 1 of the split data source name.
		if(styleCache !=null && dataSource!=null && isDBstyle() && style!=null)
		{
			String[] info = Util.breakDownDataSrc(dataSource);
			if (styleMgr != null)
				styleMgr.styleOnEdit(info[1], getStyleName(), style);
		}

        //set the style's name and description
        StyleModel model = style.getModel();
        // Name and description go onto the model last; the description is trimmed, so "  roads "
        // is stored as "roads".
        model.setName(getStyleName());
        model.setDescription(getStyleDescription().trim());

        return style;
    }

    /**
     * Whether the editor is modified
     * @return true if modified; otherwize false
     */
    public boolean isModified()
    {
    	// The editor counts as modified if any one of the six flags is set.
    	if(!super.isModified()
    		&& !bcOpPanel.isModified()
    		&& !scOpPanel.isModified()
    		&& !bucketingPanel1.isModified()
    		&& !((FillParameterPanel)bcOpPanel.getParameterPanel()).getColorPanel().isModified()
    		&& !((StrokeParameterPanel)scOpPanel.getParameterPanel()).getStrokePanel().isModified())
    		return false;
    	else
    		return true;
    }

    /**
     * To set if the editor is moified to given state
     * @param v: the state.
     */
	public void setModified(boolean v)
	{
		// Sets the same six flags that isModified reads, so the two methods stay in step.
		super.setModified(v);
		bcOpPanel.setModified(v);
		scOpPanel.setModified(v);
		bucketingPanel1.setModified(v);
		((FillParameterPanel)bcOpPanel.getParameterPanel()).getColorPanel().setModified(v);
		((StrokeParameterPanel)scOpPanel.getParameterPanel()).getStrokePanel().setModified(v);
	}

    /**
     * Do not support StyleChangeListener interface. This method does nothing.
     * @param listener the style change listener
     */
    public void addStyleChangeListener(StyleChangeListener listener)
    {

    }

    /**
     * Do not support StyleChangeListener interface. This method does nothing.
     * @param listener the style change listener
     */
    public void deleteStyleChangeListener(StyleChangeListener listener)
    {
    }

    /**
     * Writes the current style to the data source.
     * @return the written style, or null if the write failed
     */
    public Style updateDB()
    {

        // Each precondition that fails logs a warning and returns null without touching the data
        // source.
        if(dataSource==null)
        {
			log.warning(
                    "Error in updateDB: data source name is null.");
            return null;
        }

		// Building the current style may also notify the style manager through
		// getCurrentStyleObject.
		style = (ColorSchemeStyle)getCurrentStyleObject();
        if (style==null)
        {
			log.warning(
                    "Error in updateDB: current style is null.");
            return null;
        }

        String definition = style.getDefinition();

        if (definition==null)
        {
			log.warning(
                    "Error in updateDB: style definition is null.");
            return null;
        }

        boolean isDBstyle = isDBstyle();

        // The stored name is trimmed and upper cased, so " my_style " is written as "MY_STYLE"; on
        // success this form is also set back into the editor.
        String styname = getStyleName().trim().toUpperCase();
        if (styname==null || styname.length()<1)
        {
			log.warning(
                    "Error in UpdateDB: style name is null.");
            return null;
        }

        String desc = getStyleDescription().trim();

        boolean update = false;

        // Element 1 of the split data source name is the key passed to the style manager.
        String[] info = Util.breakDownDataSrc(dataSource);
        // A style not yet stored is inserted as type "ADVANCED" and its name is locked on success;
        // a stored one is updated, and the manager's in-memory copy refreshed.
        if (!isDBstyle)
        {
            //insert style
			update = Methods.insertStyle(dataSource, styname, "ADVANCED",
							desc, definition,null);

            if (update)
				this.setStyleNameEditable(false);
        }
        else
        {
            //update style
			update = Methods.updateStyle(dataSource, styname, "ADVANCED",
					desc, definition,null);
            if (update && styleMgr!=null)
                styleMgr.updateStyle(info[1], styname, style);
        }

        // On success the modified flags are cleared and the style is returned; on failure only an
        // info message is logged and null returned.
        if (update)
        {
            setModified(false);
            this.setStyleName(styname);
			log.info(
                    "Write of " + styname + " definition was successful.");
            return style;
        }
        else
        {
			log.info(
                    "Write of " +
                    styname + " definition was not successful.");
            return null;
        }
    }

    /**
     * Getting the data source name
     * @return data Source name
     */
    public String getDataSource()
    {
        return dataSource;
    }

    /**
     * Setting the data source name
     * @param dataSrc data source name
     */
    public void setDataSource(String dataSrc)
    {
        // The style cache is looked up again whenever a name is given, and set to null if the
        // lookup throws; a null name leaves the old cache in place.
        dataSource = dataSrc;
        if (dataSource != null)
        {
            try
            {
                DataSourceI ds = DSManager.get(dataSource);
                styleCache = ds.getStyleCache();
            }
            catch (Exception ex)
            {
                styleCache = null;
            }
        }
    }
}
