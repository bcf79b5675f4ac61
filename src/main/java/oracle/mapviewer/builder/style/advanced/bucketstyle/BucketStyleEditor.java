/*
 * Edits a bucket style by joining a single "Buckets" option panel to its bucketing parameter
 * panel, which holds the bucket series itself. A new style starts from one of the begin methods,
 * which build a one-bucket BucketStyle and hand it to the parameter panel. An existing style is
 * loaded by name from a data source's style cache. In either case the type radio buttons are then
 * locked to the bucket kind the parameter panel reports. getCurrentStyleObject rebuilds the style
 * from the panel's series, and updateDB inserts or updates that definition as an ADVANCED style,
 * depending on isDBstyle.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.BucketStyleModel;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleTable;
import oracle.sdovis.stylex.BucketStyle;

/**
 * The editor for bucket styles. It holds a bucket type option panel and the
 * BucketingParameterPanel, which is used for setting the buckets.
 * "Ranged" buckets are buckets defined in user specified ranges, with no constraints
 * on how wide or narrow the ranges are. "Equal" buckets are buckets that have equal
 * value ranges. There are also "Collection" buckets, which simply list a series
 * of values.
 */
public class BucketStyleEditor extends AdvancedStyleEditor implements StyleEditor {
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	/**
	 * Data source name; updateDB writes nothing while it is null, and getCurrentStyleObject needs
	 * it to notify the style manager.
	 */
	private String dataSource = null;
	private StyleTable styleTable = null;
	/**
	 * Reassigned by every begin method, by setStyle, by getCurrentStyleObject and by updateDB.
	 */
	private BucketStyle style = null;
    /**
     * Cache of the current data source; while it is null, getCurrentStyleObject neither notifies
     * the style manager nor resolves style references.
     */
    private StyleCache styleCache = null;
    private StyleManager styleMgr = null;
	private AttributePanel optionsPanel = null;
	private BucketTypeOptionPanel bucketOpPanel = null;
	private BucketingParameterPanel bucketingPanel1 = null;
		
    /**
     * The option panel must exist before jbInit runs, because jbInit reads its parameter panel; a
     * failure in jbInit is only printed.
     */
    public BucketStyleEditor(StyleManager stymgr) {
        bucketOpPanel = new BucketTypeOptionPanel("Buckets");
        styleMgr = stymgr;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace(); 
        }
    }

    /**
     * The option panel is registered and then selected under the same "Buckets" name, so the two
     * strings must match the one the constructor passes.
     */
    private void jbInit() throws Exception {
    	optionsPanel = getAttributePanel();
    	bucketingPanel1 = (BucketingParameterPanel)bucketOpPanel.getParameterPanel();
        bucketingPanel1.setStyleManager(styleMgr);
        optionsPanel.addOptionPanel(bucketOpPanel);
        optionsPanel.getOptionsPanel().selectOptionPanel("Buckets");
        optionsPanel.setParameterPanel(bucketOpPanel.getParameterPanel());
    }

    /**
     * Listen to all concerned components that might trigger a change 
     * to this style editor
     * @param c the change listener
     */
    public void addChangeListener(ChangeListener c) {
    	if (c == null) return;
        // The same listener goes to the type panel, the bucketing panel and the base editor, so a
        // change in any of them reaches it.
        bucketOpPanel.addChangeListener(c);
        bucketingPanel1.addChangeListener(c);
    	super.addChangeListener(c);
    }

    /**
     * Clears listeners on the same three targets that addChangeListener registers with.
     */
    public void removeChangeListeners() {
        bucketOpPanel.removeChangeListeners();
        bucketingPanel1.removeChangeListeners();
        super.removeChangeListeners();
    }
            
    public void beginNewStyle() {
    	String description = "a bucket style";
    }
    
    /**
     * Starts a ranged style with scheme 1 and one bucket from 0 to 100 drawn with C.RED; the panel
     * must receive the style before setBucketType, which reads the bucket kind back from the
     * panel.
     */
    public void beginRangedBucketStyle() {
    	setStyleName("V.New_RangedBucket_Style"); 
    	String description = "a ranged bucket style";
        setStyleDescription(description);
    	style = new BucketStyle();
    	BucketSeries bktseries = ((BucketStyleModel)style.getModel()).getBucketSeries();
    	bktseries.setScheme(1);
    	RangedBucket rb = new RangedBucket("0", new Field(0.0), new Field(100.0));
    	rb.setRenderStyleName("C.RED");
    	bktseries.add(rb);
    	bucketingPanel1.setStyle(style, dataSource);
    	setBucketType();
    }

    /**
     * Starts an equal-range style: the series is asked for equal ranges over 0.0 to 100.0, and
     * bucket 0 is then given C.RED, so that call must leave at least one bucket.
     */
    public void beginEqualBucketStyle() {
    	setStyleName("V.New_EqualBucket_Style"); 
    	String description = "an equal range bucket style";
        setStyleDescription(description);
    	style = new BucketStyle();
    	BucketSeries bktseries = ((BucketStyleModel)style.getModel()).getBucketSeries(); 
    	bktseries.setupEqualRangedBuckets(0.0, 100.0, 1);
    	bktseries.getBucket(0).setRenderStyleName("C.RED");
    	bktseries.setScheme(2);
    	bucketingPanel1.setStyle(style, dataSource);
    	// The range fields are set after setStyle so that they show the same 0 to 100 bounds the
    	// series was built with.
    	bucketingPanel1.getEqualRangePanel().setLowestValue(0.0);
    	bucketingPanel1.getEqualRangePanel().setHighestValue(100.0);
    	setBucketType();    	
    }

    /**
     * Starts a collection style with scheme 1 and one bucket whose value list holds the single
     * field "col1", drawn with C.RED.
     */
    public void beginCollectionBucketStyle() {
    	setStyleName("V.New_CollectionBucket_Style"); 
    	String description = "a collection bucket style";
        setStyleDescription(description);
    	style = new BucketStyle();
    	BucketSeries bktseries = ((BucketStyleModel)style.getModel()).getBucketSeries();
    	bktseries.setScheme(1);
        ArrayList fieldList = new ArrayList();
        fieldList.add(new Field("col1"));
    	CollectionBucket cb = new CollectionBucket("0", fieldList);
    	cb.setRenderStyleName("C.RED");
    	bktseries.add(cb);
    	bucketingPanel1.setStyle(style, dataSource);
    	setBucketType();    	
    }

    /**
     * The cache and data source are kept only once a style is found, and the name field is then
     * locked because an existing style is being edited.
     */
    public void setStyle(String dataSrc, String styleName) {
		BucketStyle loadedStyle = null;
		String description = null;

		try {
			DataSourceI ds = DSManager.get(dataSrc);
			StyleCache sc = ds.getStyleCache();
			// A style that is not a BucketStyle throws here and is caught. The editor's current
			// style, cache and data source are then left unchanged.
			loadedStyle = (BucketStyle) sc.get(styleName);
			// An unknown name leaves the editor exactly as it was.
			if (loadedStyle == null)
				return;
			styleCache = sc;
			this.dataSource = dataSrc;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		// Now we got the style
		setStyle(styleName, loadedStyle);
		setStyleNameEditable(false);
	}

    /**
     * Shows the style under its upper-cased name, so "my_style" becomes "MY_STYLE", and passes it
     * to the parameter panel together with the current data source.
     */
    public void setStyle(String name, Style newStyle) {
    	style = (BucketStyle) newStyle;
    	setStyleName(name.toUpperCase());
		StyleModel model = style.getModel();
		// A missing description is shown as an empty one
		if (model != null) {
			if (model.getDescription() != null) {
				setStyleDescription(model.getDescription());
			} else {
				setStyleDescription("");
			}
		} else {
			setStyleDescription("");
		}
		bucketingPanel1.setStyle(style, dataSource);
    	setBucketType();    	
	}

    /**
     * Equal range is checked first, then ranged, then collection; the first match selects its
     * button and disables the others, and if none match the buttons stay as they were.
     */
    private void setBucketType() {
    	if (bucketingPanel1.isEqualRangeBuckets())
    		bucketOpPanel.setAsEqualInterval();
    	else if (bucketingPanel1.isRangedBuckets())
    		bucketOpPanel.setAsRangedInterval();
    	else if (bucketingPanel1.isCollectionBuckets())
    		bucketOpPanel.setAsCollection();
    }
    
    /**
     * Builds a fresh style from the panel's series, or returns null if the panel has none. For a
     * database style it notifies the style manager, keyed by element 1 of breakDownDataSrc and the
     * upper-cased name. For a user style it instead resolves references against the cache.
     */
    public Style getCurrentStyleObject() {
		BucketSeries bktseries = bucketingPanel1.getBucketSeries();
		if (bktseries == null) return null;
		style = new BucketStyle(bktseries);
		if (styleCache != null && dataSource != null &&
			isDBstyle() && style != null) {
			String info[] = Util.breakDownDataSrc(dataSource);
			if (styleMgr != null)
				styleMgr.styleOnEdit(info[1], getStyleName().toUpperCase(), style);
		} else if (!isDBstyle() && styleCache != null) {
        	// for a user defined style, resolve ALL style references
        	style.resolveStyles(styleCache, null);
		}
		// The name and trimmed description are copied from the editor fields onto the new model
		// after the branch above.
		StyleModel model = style.getModel();
		model.setName(getStyleName());
		model.setDescription(getStyleDescription().trim());
		return style;
	}

	/**
	 * Reports a change if either the base editor or the bucketing panel has one.
	 */
	public boolean isModified() {
		if (!super.isModified() && !bucketingPanel1.isModified())
			return false;
		else 
			return true;
	}
	
	/**
	 * Sets the flag on both sources that isModified reads, so after a save both report unmodified.
	 */
	public void setModified(boolean modified) {
		super.setModified(modified);
		bucketingPanel1.setModified(modified);
	}
    
	// Style change listeners are not supported by this editor.
    public void addStyleChangeListener(StyleChangeListener listener) {
    }

    public void deleteStyleChangeListener(StyleChangeListener listener) {
    }

    /**
     * Logs and returns null when the data source, style, definition or name is missing, or when
     * the write fails. For a database style, the rebuild through getCurrentStyleObject notifies
     * the manager before the write is tried.
     */
    public Style updateDB() {
        if (dataSource == null) {
	    	log.warning("Error in updateDB: data source name is null.");
	    	return null;
        }
        style = (BucketStyle) getCurrentStyleObject();
	    if (style == null) {
	    	log.warning("Error in updateDB: current style is null.");
	    	return null;
	    }
        String definition = style.getDefinition();
        if (definition == null) {
	    	log.warning("Error in updateDB: style definition is null.");
	    	return null;
        }

		boolean isDBstyle = isDBstyle();
		String styname = getStyleName().trim().toUpperCase();
		if (styname == null || styname.length() < 1) {
	        log.warning("Error in UpdateDB: style name is null."); 
	        return null;
		}
	    String desc = getStyleDescription().trim();
		boolean update = false;
	    String info[] = Util.breakDownDataSrc(dataSource);

		// A new style is inserted and its name then locked, since the stored name identifies it;
		// an existing one is updated and the manager's copy is replaced.
		if (!isDBstyle) {
	        // create new style tuple in the database
	        update = Methods.insertStyle(dataSource, styname,
	        		"ADVANCED", desc, definition, null);
			if (update) {
				setStyleNameEditable(false);
            }	
		} else {
	        // Updating an existing style in database
	        update = Methods.updateStyle(dataSource, styname,
	        		"ADVANCED", desc, definition, null);
	        if (update && styleMgr != null) {
	            styleMgr.updateStyle(info[1], styname, style);
	        }
		}
		
		// On success the modified flags are cleared and the name field shows the trimmed,
		// upper-cased name that was stored.
		if (update) {
			setModified(false);
			setStyleName(styname);
			log.info("Write of " + styname + " definition was successful.");
			return style;
		} else {
			log.info("Write of " + styname + " definition was not successful.");
			return null;
		}
    }
    
    public String getDataSource() {
		return this.dataSource;
	}
	
    /**
     * A failed lookup leaves the name set but the cache null, while a null name keeps whatever
     * cache was there before.
     */
    public void setDataSource(String dataSrc) {
    	this.dataSource = dataSrc;
    	if (dataSource != null) {
	        try {
	            DataSourceI ds = DSManager.get(dataSource);
	            styleCache = ds.getStyleCache();
	        } catch(Exception ex) {
                styleCache = null;
	        }
    	}
	}
}
