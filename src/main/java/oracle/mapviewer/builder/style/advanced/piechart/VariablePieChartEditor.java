/*
 * Edits a variable pie chart style by placing three option panels (pie slices and radius,
 * bucketing, stroke color) in the inherited attribute panel and moving values between them and a
 * VariablePieChartStyle. A style comes in through beginRangedBucketVarPieChartStyle, which builds
 * a default, or through setStyle, which loads a named style from a data source's style cache; both
 * push it into the sub-panels. getCurrentStyleObject builds a new style from the panel values, and
 * updateDB uses it to insert or update the stored definition. Change listeners and the modified
 * flag are passed on to each sub-panel, so the editor behaves as one unit.
 */
package oracle.mapviewer.builder.style.advanced.piechart;

import java.awt.Color;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketTypeOptionPanel;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketingParameterPanel;
import oracle.mapviewer.builder.style.color.StrokeParameterPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.VariablePieChartStyle;

public class VariablePieChartEditor extends AdvancedStyleEditor implements StyleEditor{
    /**
     * Style last loaded or built; getCurrentStyleObject and updateDB replace it with a newly built
     * instance.
     */
    VariablePieChartStyle style = null;
    /**
     * Name of the data source; updateDB refuses to run while it is null, and setStyle(String,
     * Style) hands it to the bucketing panel.
     */
    String dataSource = null;
    int selectedRow = -1;
    
    /**
     * Cache of the current data source; only whether it is null is checked, as one condition for
     * the styleOnEdit notification.
     */
    private StyleCache styleCache =  null;
    private StyleManager styleMgr = null;
    
    private AttributePanel optionsPanel = null;
    
    private LabelOptionPanel piechartOpPanel = new LabelOptionPanel("Piechart");
    private VariablePieChartParameterPanel piePanel = new VariablePieChartParameterPanel();
    
    private BucketTypeOptionPanel bucketOpPanel = new BucketTypeOptionPanel("Buckets");
    /**
     * Taken from bucketOpPanel in jbInit rather than created here, so it stays null until jbInit
     * has run.
     */
    private BucketingParameterPanel bucketingPanel1 = null;
    
	private LabelOptionPanel strokeOpPanel = new LabelOptionPanel("Stroke");
    private StrokeParameterPanel strokePanel = new StrokeParameterPanel();
    
    public VariablePieChartEditor(StyleManager stymgr) {
        styleMgr = stymgr;
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        optionsPanel = getAttributePanel();
        // The bucketing panel is the one owned by the bucket option panel, so bucket edits and the
        // bucket type selector work on the same object.
        bucketingPanel1 = (BucketingParameterPanel)bucketOpPanel.getParameterPanel();
        bucketingPanel1.setStyleManager(styleMgr);
		piechartOpPanel.setText(MessagesBundle.getMessage("Label_pie_variable"));
		piechartOpPanel.addParameterPanel(piePanel);
        
		strokeOpPanel.setText(MessagesBundle.getMessage("Stroke_color"));
		strokeOpPanel.addParameterPanel(strokePanel);
		strokePanel.getStrokePanel().setWidthFieldsVisible(false);
		
        optionsPanel.addOptionPanel(piechartOpPanel);
        optionsPanel.addOptionPanel(bucketOpPanel);
		optionsPanel.addOptionPanel(strokeOpPanel);
        
        // Selects by the same key the pie chart option panel was constructed with and shows its
        // parameter panel, so the editor opens on the slices page.
        optionsPanel.getOptionsPanel().selectOptionPanel("Piechart");
        optionsPanel.setParameterPanel(piechartOpPanel.getParameterPanel());        
    }
    
    public void addChangeListener(ChangeListener c) {
        // Null listeners are ignored; otherwise the same listener goes to each sub-panel and the
        // base editor, so a change in any of them reaches it.
        if( c == null ) return;
        piechartOpPanel.addChangeListener(c);
        piePanel.addChangeListener(c);
        bucketOpPanel.addChangeListener(c);
        bucketingPanel1.addChangeListener(c);
		strokeOpPanel.addChangeListener(c);
        strokePanel.addChangeListener(c);
        
        super.addChangeListener(c);
    }
    
    public void removeChangeListeners() {
        piechartOpPanel.removeChangeListeners();
        piePanel.removeChangeListeners();
        bucketOpPanel.removeChangeListeners();
        bucketingPanel1.removeChangeListeners();
		strokeOpPanel.removeChangeListeners();
        strokePanel.removeChangeListeners();
        
        super.removeChangeListeners();
    }
    
    public void beginNewStyle() {
    }
    
    /**
     * Sets up a new, unsaved style with defaults: start radius 5, increment 4, one red slice named
     * slice1, and one ranged bucket labeled 0 covering 0.0 to 100.0, with the bucket scheme set to
     * 1.
     */
    public void beginRangedBucketVarPieChartStyle() {
        setStyleName("V.New_RangedVarPieChart_Style");
        String description = "a ranged variable pie chart style";
        setStyleDescription(description);
        style = new VariablePieChartStyle();

        VariablePieChartStyleModel model = (VariablePieChartStyleModel)style.getModel();
        model.setStartRadius(5);
        model.setIncrement(4);
                
        PieSliceInfo psi[] = new PieSliceInfo[1];
        psi[0] = new PieSliceInfo("slice1", Color.red);

        model.setPieSlices(psi);
        
        BucketSeries bktseries = model.getBucketSeries();
        bktseries.setScheme(1);
        RangedBucket rb = new RangedBucket("0", new Field().setDouble(0.0), new Field().setDouble(100.0));
        bktseries.add(rb);
        // setStyle(String, Style) makes the name read-only, so it is made editable again for a
        // style that has no stored name yet.
        setStyle(getStyleName(), style);
        setStyleNameEditable(true);
        bucketingPanel1.setStyle(style, dataSource);
        setBucketType();
    }
    
    public void beginEqualBucketVarMarkerStyle() {
    }
    
    /**
     * Copies the bucketing panel's bucket kind onto the type selector, testing equal-range first,
     * then ranged, then collection; if none matches, the selector is left as it was.
     */
    private void setBucketType() {
        if(bucketingPanel1.isEqualRangeBuckets())
            bucketOpPanel.setAsEqualInterval();
        else 
            if(bucketingPanel1.isRangedBuckets())
                bucketOpPanel.setAsRangedInterval();
            else
                if(bucketingPanel1.isCollectionBuckets())
                    bucketOpPanel.setAsCollection();
        
    }
    
    /**
     * If the data source lookup throws, the cache has no such style, or the cached style is of
     * another class (the failed cast is caught), the method returns and the editor's style, data
     * source and cache stay unchanged.
     */
    public void setStyle(String dataSrc, String styleName) {
        VariablePieChartStyle _style  = null;
        try {
            DataSourceI ds = DSManager.get(dataSrc);
            StyleCache sc = ds.getStyleCache();
            _style = (VariablePieChartStyle)(sc.get(styleName));
            if (_style == null)
                return;
            styleCache = sc;
        } catch(Exception ex) {
            ex.printStackTrace();
            return;
        }
        
        // Assigned before setStyle(String, Style) because that call passes dataSource to the
        // bucketing panel.
        dataSource = dataSrc;
        
        setStyle(styleName, _style);
        setBucketType();
    }
    
    public void setStyle(String name, Style sty) {
        // Loading values into the sub-panels may mark them modified; the base flag is saved here
        // and restored at the end through setModified, which resets every sub-panel to it, so
        // loading alone does not count as an edit.
        boolean oldvalue = super.isModified();
        setStyleName(name);
        setStyleNameEditable(false);
        
        style = (VariablePieChartStyle)sty;
        
        StyleModel model = style.getModel();
        setStyleDescription(model.getDescription());
        piePanel.setStyle(sty);
       
        bucketingPanel1.setStyle(style, dataSource);
        
        Color strokeColor = ((VariablePieChartStyleModel)model).getStrokeColor();
		strokePanel.getStrokePanel().getColorPanel().setColor(strokeColor);
		
        setModified(oldvalue);
    }
    
    /**
     * Builds a new style from the panel values instead of changing the loaded one, and returns
     * null when the slice table is empty. The constructor gets radius and increment truncated to
     * int (7.8 becomes 7), then the float values are set again on the model.
     */
    public Style getCurrentStyleObject() {
        BucketSeries bktseries = bucketingPanel1.getBucketSeries();
        float startRadius = piePanel.getStartPieRadius();
        float increment = piePanel.getIncrement();
        
        PieSliceInfo psi[] = piePanel.getPieSliceInfo();
        if(psi == null ) {
            System.out.println("At least one slice must be defined.");
            return null;
        }
        
        style = new VariablePieChartStyle(bktseries, psi, (int)startRadius, (int)increment);
        VariablePieChartStyleModel model = (VariablePieChartStyleModel)style.getModel();
        model.setStartRadius(startRadius);
        model.setIncrement(increment);
        model.setRadiusUnit(piePanel.getRadiusUnit());

		model.setStrokeColor(strokePanel.getStrokePanel().getColorPanel().getColorWithOpacity());
        
        // The style manager hears about the edit only for a style already stored in the database
        // and only when both cache and data source are known; info[1] is the second part of the
        // split data source name.
        if(styleCache != null && dataSource != null && isDBstyle()) {
            if(style != null) {
                String []info = Util.breakDownDataSrc(dataSource);
                if(styleMgr != null) 
                    styleMgr.styleOnEdit(info[1], getStyleName(), style);
            }
        }
        
        // Name and description are applied to the model after the edit notification.
        model.setName(getStyleName());
        model.setDescription(getStyleDescription().trim());
        
        return style;
    }
    
    /**
     * Reports a change if the base editor or any of the six sub-panels does.
     */
    public boolean isModified() {
        if(!super.isModified() && !piechartOpPanel.isModified() && !piePanel.isModified() &&
               !bucketOpPanel.isModified() && !bucketingPanel1.isModified() && !strokeOpPanel.isModified() && !strokePanel.isModified())
            return false;
        else
            return true;
     }
    
    /**
     * Sets one flag on the base editor and all sub-panels; false is used after a successful save,
     * and the saved value is used to restore state after loading.
     */
    public void setModified(boolean v) {
        super.setModified(v);
        piechartOpPanel.setModified(v);
        piePanel.setModified(v);
        bucketOpPanel.setModified(v);
        bucketingPanel1.setModified(v);
		strokeOpPanel.setModified(v);
        strokePanel.setModified(v);
    }

    public void addStyleChangeListener(StyleChangeListener listener) {
        
    }
    
    public void deleteStyleChangeListener(StyleChangeListener listener) {
        
    }
    
    /**
     * Rebuilds the style from the panels, checks data source, style and definition, then inserts
     * when the style is not yet a database style and otherwise updates it and notifies the style
     * manager. The name is trimmed and upper-cased first, so " myPie " is stored as "MYPIE" and
     * the editor takes that name on success; any failure returns null.
     */
    public Style updateDB() {
        if(dataSource == null) {
            System.out.println("Error in updateDB: data source name is null.");
            return null;
        }
        
        style = (VariablePieChartStyle)getCurrentStyleObject();
        if(style == null) {
            System.out.println("Error in updateDB: current style is null.");
            return null;
        }
        // Check style name and definition
        
        String definition = style.getDefinition();
        if(definition == null) {
            System.out.println("Error in updateDB: style definition is null.");
            return null;
        }
        
        boolean isDBstyle = isDBstyle();        
        String styname = getStyleName().trim().toUpperCase();
        // A name that is empty after trimming is rejected before anything is written.
        if(styname == null || styname.length() < 1) {
            System.out.println("Error in UpdateDB: style name is null.");
            return null;
        }
        
        String desc = getStyleDescription().trim();
        boolean update = false;
         
        String []info = Util.breakDownDataSrc(dataSource);
        if(!isDBstyle) {
            update = Methods.insertStyle(dataSource, styname, "ADVANCED", desc, definition, null);
            // After a first insert, the name becomes read-only, as it is for a loaded style.
            if(update) setStyleNameEditable(false);
        }
        else {
            update = Methods.updateStyle(dataSource, styname, "ADVANCED", desc, definition, null);
            if(update && styleMgr != null) 
                styleMgr.updateStyle(info[1], styname, style); 
        }
        
        if(update) {
            // Flags are cleared only on success, so a failed insert or update leaves the edits
            // marked as unsaved.
            setModified(false);
            setStyleName(styname);
            return style;
        }
        else 
            return null;  
    }
    
    public String getDataSource() {
        return dataSource;
    }

    /**
     * A failed lookup clears the cache; a null name leaves the previous cache in place.
     */
    public void setDataSource(String dataSrc) {
        dataSource = dataSrc;
        if(dataSource != null) {
            try {
                DataSourceI ds = DSManager.get(dataSource);
                styleCache = ds.getStyleCache();
            } catch(Exception ex) {
                styleCache = null;
            }
        }
    }
	
}
