/*
 * Edits a line style through one attribute panel that holds four option panels (overall, center
 * line, wing line and marker pattern), each paired with a parameter panel. Loading runs from the
 * data source's style cache into setStyle(name, style), which resolves the overall marker by name
 * and then calls updateEditorItems to copy model values into the panels. Saving goes the other
 * way: getCurrentStyleObject builds a fresh StyleLine from whatever the panels hold, and updateDB
 * turns it into a definition and inserts or updates it through Methods. The style, data source,
 * style cache and style manager fields are shared by all these paths, and change listeners and
 * modified flags are spread across the editor and all eight panels.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.SimpleStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;

public class LineEditor extends SimpleStyleEditor
        implements StyleEditor
{
    private final static Logger log =
                    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    // line part constants
    static final int LINE_CENTER = 0;
    static final int LINE_WING = 1;

    /**
     * Filled in by jbInit from the inherited getAttributePanel; it stays null if the constructor
     * is not run to that point.
     */
    private AttributePanel optionsPanel = null;
    /**
     * A label panel rather than a check box, so the overall line has no on/off switch. jbInit
     * later selects the option panel by this same constructor string, while the visible text is
     * replaced with a localized message.
     */
    private LabelOptionPanel baseOpPanel = new LabelOptionPanel("Overall Line");;
    /**
     * In getCurrentStyleObject, the state of this check box and the two below it decides whether
     * the matching parameter panel's values are copied into the new style or cleared.
     */
    private CheckBoxOptionPanel centerOpPanel = new CheckBoxOptionPanel("Center Line");
    private CheckBoxOptionPanel wingOpPanel = new CheckBoxOptionPanel("Wing Line");
    private CheckBoxOptionPanel markerPatternOpPanel = new CheckBoxOptionPanel("Marker Pattern");

    private BaseLineParameterPanel basePanel = new BaseLineParameterPanel();;
    private CenterLineParameterPanel centerPanel = new CenterLineParameterPanel();
    private WingLineParameterPanel wingPanel = new WingLineParameterPanel();
    private MarkerPatternParameterPanel mpPanel =
        new MarkerPatternParameterPanel();

    /**
     * Replaced by a new StyleLine on every call to getCurrentStyleObject, so it does not stay the
     * same object that setStyle loaded.
     */
    private StyleLine style = null;
    /**
     * Split by Util.breakDownDataSrc wherever a marker style is looked up, and element 1 of the
     * result is the key passed to the style manager.
     */
    private String dataSource = null;
    /**
     * Only assigned after a successful DSManager lookup, and in the shown code it is only tested
     * for non-null before styleOnEdit.
     */
    private StyleCache styleCache = null;
    private StyleManager styleMgr = null;

    /**
     * The marker pattern panel gets the manager here and the base panel gets it inside jbInit, so
     * both have it before any style is shown. If jbInit throws, the trace is printed and the
     * editor is left partly built.
     */
    public LineEditor(StyleManager stymgr)
    {
        styleMgr = stymgr;
        mpPanel.setStyleManager(stymgr);
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        optionsPanel = getAttributePanel();

        //overall line

        baseOpPanel.setText(MessagesBundle.getMessage("Label_overall_line"));
        basePanel.setStyleManager(styleMgr);
        baseOpPanel.addParameterPanel(basePanel);
        optionsPanel.addOptionPanel(baseOpPanel);

        // center line
        centerOpPanel.setText(MessagesBundle.getMessage("Label_center_line"));
        centerOpPanel.addParameterPanel(centerPanel);
        optionsPanel.addOptionPanel(centerOpPanel);

        // wing line
        wingOpPanel.setText(MessagesBundle.getMessage("Label_wing_line"));
        wingOpPanel.addParameterPanel(wingPanel);
        optionsPanel.addOptionPanel(wingOpPanel);

        // marker pattern line
        markerPatternOpPanel.setText(MessagesBundle.getMessage("Label_marker_pattern"));
        markerPatternOpPanel.addParameterPanel(mpPanel);
        optionsPanel.addOptionPanel(markerPatternOpPanel);

        // Opens the editor on the overall line, so its parameter panel is the one shown first.
        optionsPanel.getOptionsPanel().selectOptionPanel("Overall Line");
        optionsPanel.setParameterPanel(baseOpPanel.getParameterPanel());
    }

    /** Add ChangeListener to capture style change in all option and
     *  parameter panels.
     */
    @Override
    public void addChangeListener(ChangeListener c)
    {
        // A null listener is dropped here, so none of the panels or the superclass ever receive
        // it.
        if (c == null) return;
        baseOpPanel.addChangeListener(c);
        centerOpPanel.addChangeListener(c);
        wingOpPanel.addChangeListener(c);

        basePanel.addChangeListener(c);
        centerPanel.addChangeListener(c);
        wingPanel.addChangeListener(c);
        markerPatternOpPanel.addChangeListener(c);
        mpPanel.addChangeListener(c);
        super.addChangeListener(c);
    }


    /**
     * removes all change listeners.
     *
     */
    @Override
    public void removeChangeListeners()
    {
        // Clears every listener on every panel, not just one listener, which matches
        // addChangeListener having registered each listener on all of them.
        baseOpPanel.removeChangeListeners();
        centerOpPanel.removeChangeListeners();
        wingOpPanel.removeChangeListeners();

        basePanel.removeChangeListeners();
        centerPanel.removeChangeListeners();
        wingPanel.removeChangeListeners();
        markerPatternOpPanel.removeChangeListeners();
        mpPanel.removeChangeListeners();
        super.removeChangeListeners();
    }


    @Override
    public void beginNewStyle()
    {
        // A new style starts out black with an overall width of 1.0, and the center and wing
        // colours are also black, so those panels show a usable colour if they are switched on.
        style = new StyleLine();
        LineStyleModel styleModel = (LineStyleModel) style.getModel();
        style.setOverallStyle(Color.black, 1.0F, 1, 1);
        styleModel.setCenterLineColor(Color.black);
        styleModel.setWingColor(Color.black);
        setStyleName("L.New_Line_Style");
        setStyleDescription("a Line Style");
        setEditable(true);
        setStyleNameEditable(true);
        // Copies the defaults into the panels. Because updateEditorItems restores the earlier
        // modified flag, loading the defaults is not counted as a user edit.
        updateEditorItems();
        setPreview(style);
    }

    @Override
    public void setStyle(String dataSrc, String styleName)
    {
        StyleLine _style = null;
        String description = null;

        try
        {
            // If the lookup throws, the method returns and the current style, panels and data
            // source stay as they were.
            DataSourceI ds = DSManager.get(dataSrc);
            StyleCache sc = ds.getStyleCache();

            // If the cached entry is not a StyleLine, the cast throws and the catch returns early.
            // A missing name gives null, and setStyle then clears only the description.
            _style = (StyleLine) sc.get(styleName);
            styleCache = sc;
            this.dataSource = dataSrc;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return;
        }

        mpPanel.setDataSource(dataSrc);
        setStyle(styleName, _style);
        // A style loaded from a data source keeps its name fixed, unlike a style started with
        // beginNewStyle.
        setStyleNameEditable(false);
    }

    @Override
    public void setStyle(String name, Style sty)
    {
        style = (StyleLine)sty;
        setStyleName(name);

        if (style != null)
        {
            LineStyleModel styleModel = (LineStyleModel) style.getModel();
            String description = styleModel.getDescription();
            if(description != null)
            {
                setStyleDescription(description);
            }
            else
            {
                setStyleDescription("");
            }

            // The model stores only the marker's name, so the live marker object is fetched from
            // the style manager. With no manager, the marker is set to null.
            if(styleModel.getMarkerStyleName() != null)
            {
                String[] info = Util.breakDownDataSrc(dataSource);
                StyleMarker markerStyle = null;
                if(styleMgr != null)
                {
                    markerStyle = (StyleMarker)styleMgr.getUserStyle(info[1],
                                      styleModel.getMarkerStyleName());
                }
                style.setMarkerStyle(markerStyle);
            }
        }
        else
        {
            setStyleDescription("");
        }
        // With a null style, updateEditorItems returns at once, so the panels keep whatever they
        // showed before.
        updateEditorItems();
    }

    private void updateEditorItems()
    {
        // Saved before the panel setters run and put back at the end, so filling the panels from a
        // stored style leaves the editor's modified state as it was.
        boolean oldvalue = super.isModified();

        if (style == null)
        {
            return;
        }

        LineStyleModel styleModel = (LineStyleModel) style.getModel();

        basePanel.setDataSource(dataSource);
        basePanel.setStyle(style);

        // Hash marks are drawn on the center line, so either a center line or enabled hash marks
        // turns the center option on.
        centerOpPanel.setSelected(style.hasCenterLine() ||
                                  styleModel.isHashMarkEnabled());
        centerPanel.setStyle(style);

        // The wing option needs both a parallel line and a wing colour; a parallel line with a
        // null colour shows as off.
        wingOpPanel.setSelected(style.hasParallelLine() &&
                                styleModel.getWingColor() != null);
        wingPanel.setStyle(style);

        //setup marker pattern

        mpPanel.setStartingOffset(styleModel.getMpStartingOffset());
        mpPanel.setStartingOffsetUnit(styleModel.getMpStartingOffsetUnit());
        mpPanel.setInterval(styleModel.getMpInterval());
        mpPanel.setIntervalUnit(styleModel.getMpIntervalUnit());

        // The size section is ticked when either dimension is positive. For example, width 0 and
        // height 12 ticks it, while the -1 and -1 that getCurrentStyleObject writes for an
        // unticked section reads back as unticked.
        if((styleModel.getMpMarkerWidth() > 0.0)
           || (styleModel.getMpMarkerHeight() > 0.0))
        {
            mpPanel.setSizeTitleSelected(true);
        }
        else
        {
            mpPanel.setSizeTitleSelected(false);
        }

        mpPanel.setMarkerWidth(styleModel.getMpMarkerWidth());
        mpPanel.setMarkerHeight(styleModel.getMpMarkerHeight());
        mpPanel.setMarkerSizeUnit(styleModel.getMpMarkerUnit());
        mpPanel.setMarkerMaxSizeInPx(styleModel.getMpMarkerMaxSizeInPx());

        String[] mkpatterns = styleModel.getMpMarkerStyles();
        // With no marker names, setMarkerStyles is skipped, so the panel keeps the list it had
        // before and only the check box is cleared.
        if (mkpatterns != null && mkpatterns.length != 0)
        {
            markerPatternOpPanel.setSelected(true);
            mpPanel.setMarkerStyles(mkpatterns);
        }
        else
        {
            markerPatternOpPanel.setSelected(false);
        }

        setPreview(style);
        setModified(oldvalue);
    }

    /***************************************************************************
     *  return the StyleLine object
     *
     **************************************************************************/
    @Override
    public Style getCurrentStyleObject()
    {
        // set overall information
        style = new StyleLine();
        LineStyleModel styleModel = (LineStyleModel)style.getModel();
        String desc = getStyleDescription().trim();
        styleModel.setDescription(desc);
        // Unticked center or wing options give null here, and the code below then clears those
        // parts of the new style.
        BaseLineParameterPanel.lineOverallStyle overall =
                        basePanel.getOverallStyle();
        LineModel center =
                        (centerOpPanel.isSelected() ? centerPanel.getLineModel() : null);
        LineModel wing = (wingOpPanel.isSelected() ? wingPanel.getLineModel() : null);

        if (overall != null)
        {
            style.setOverallStyle(overall.overallColor, overall.overallWidth,
                        overall.endCapStyle, overall.joinStyle);
            styleModel.setLineWidthUnit(overall.overallWidthUnit);
            styleModel.setMarkerStyleName(overall.markerStyleName);
            styleModel.setMarkerWidth(overall.markerWidth);
            styleModel.setMarkerHeight(overall.markerHeight);
            styleModel.setMarkerSizeUnit(overall.markerUnit);
            styleModel.setMarkerMaxSizeInPx(overall.markerMaxSizeInPx);
            styleModel.setMarkerPosition(overall.markerPosition);
            styleModel.setMultipleMarker(overall.multiMarker);
            styleModel.setMultipleMarkerPosition(overall.multiMarkerPosition);
            styleModel.setCased(overall.cased);

            // The overall marker is resolved by name the same way as in setStyle, so the preview
            // and the saved object carry the live marker and not only its name.
            if(overall.markerStyleName != null)
            {
                String[] info = Util.breakDownDataSrc(dataSource);
                StyleMarker markerStyle = null;
                if(styleMgr != null)
                {
                    markerStyle = (StyleMarker)styleMgr.getUserStyle(info[1],
                                                         overall.markerStyleName);
                }
                style.setMarkerStyle(markerStyle);
            }
        }
        // A center line is written only when it is ticked and its width is above zero. A ticked
        // center line with width 0 is cleared, and its hash-mark settings are not applied.
        if (center != null && center.width > 0.0)
        {
            style.setCenterLineStyle(center.color, center.width,
                                     LineModel.stringToDash(center.dash), 0.0F);
            styleModel.setCenterLineWidthUnit(center.widthUnit);
            styleModel.setCenterLineDashPatternUnit(center.dashUnit);

            if (center.fence != null)
            {
                // Hash marks use a fixed line width of 1.0; only their colour, height, gap and
                // unit come from the fence settings.
                style.setHashMarkStyle(center.fence.color, 1.0f, center.fence.height,
                center.fence.gap);
                styleModel.setHashMarkUnit(center.fence.unit);
                styleModel.setHashMarkEnabled(true);
            }
            else
            {
                styleModel.setHashMarkEnabled(false);
            }
        }
        else
        {
            style.setCenterLineStyle(null, 0.0F, null, 0.0F);
        }

        // The wing line follows the same rule as the center line: it must be ticked and have a
        // width above zero, or the parallel line is cleared.
        if (wing != null && wing.width > 0.0)
        {
            style.setParallelLineStyle(wing.color, wing.width,
                                       LineModel.stringToDash(wing.dash), 0.0F);
            styleModel.setWingWidthUnit(wing.widthUnit);
            styleModel.setWingDashPatternUnit(wing.dashUnit);
        }
        else
        {
            style.setParallelLineStyle(null, 0.0F, null, 0.0F);
        }

        if (markerPatternOpPanel.isSelected() &&
            mpPanel.getMarkerStyles() != null)
        {
            styleModel.setMpInterval(mpPanel.getInterval());
            styleModel.setMpIntervalUnit(mpPanel.getIntervalUnit());
            styleModel.setMpStartingOffset(mpPanel.getStartingOffset());
            styleModel.setMpStartingOffsetUnit(mpPanel.getStartingOffsetUnit());

            // An unticked size section is stored as width and height -1 with no unit.
            // updateEditorItems reads that back as unticked, since neither value is positive.
            if (mpPanel.isSizeTitleSelected() == true)
            {
                styleModel.setMpMarkerWidth(mpPanel.getMarkerWidth());
                styleModel.setMpMarkerHeight(mpPanel.getMarkerHeight());
                styleModel.setMpMarkerUnit(mpPanel.getMarkerSizeUnit());
            }
            else
            {
                styleModel.setMpMarkerWidth(-1.0);
                styleModel.setMpMarkerHeight(-1.0);
                styleModel.setMpMarkerUnit(null);
            }

            styleModel.setMpMarkerStyles(mpPanel.getMarkerStyles());
            if(styleMgr != null)
            {
                String[] info = Util.breakDownDataSrc(dataSource);
                // The lookup is all-or-nothing. For names {A, B} where B is not found, the whole
                // array becomes null and the style gets no pattern markers at all. With no style
                // manager, setMarkerPatternStyles is not called.
                StyleMarker[] mkptts = new StyleMarker[mpPanel.getMarkerStyles().length];
                for(int k = 0; k <mpPanel.getMarkerStyles().length;k++)
                {
                    mkptts[k] = (StyleMarker)styleMgr.getUserStyle(info[1],
                                              mpPanel.getMarkerStyles()[k]);
                    if(mkptts[k] == null)
                    {
                        mkptts = null;
                        break;
                    }
                }
                style.setMarkerPatternStyles(mkptts);
            }
        }
        else
        {
            // Clearing the names here means that an unticked pattern, or one with no marker list,
            // is not saved with the style.
            styleModel.setMpMarkerStyles((String[])null);
        }

        // The style manager is told about the edit only for styles already stored in the database
        // and only when the data source and its cache are known.
        if(styleCache != null && dataSource != null &&
           isDBstyle() && style != null)
        {
            String[] info = Util.breakDownDataSrc(dataSource);
            if(styleMgr != null)
            {
                styleMgr.styleOnEdit(info[1],getStyleName(),style);
            }
        }

        // Set last, so the model carries the name shown in the editor at the time of the call.
        styleModel.setName(getStyleName());
        return style;
    }

    @Override
    public boolean isModified()
    {
        // The editor counts as modified if the superclass or any one of the eight panels reports a
        // change.
        if(!super.isModified() &&
           !baseOpPanel.isModified() &&
           !centerOpPanel.isModified() &&
           !wingOpPanel.isModified() &&
           !basePanel.isModified() &&
           !centerPanel.isModified() &&
           !wingPanel.isModified() &&
           !markerPatternOpPanel.isModified() &&
           !mpPanel.isModified())
        {
            return false;
        }
        return true;
    }

    @Override
    public void setModified(boolean v)
    {
        // Sets the same flag on the superclass and all eight panels, so isModified reports false
        // right after setModified(false).
        super.setModified(v);
        baseOpPanel.setModified(v);
        centerOpPanel.setModified(v);
        wingOpPanel.setModified(v);

        basePanel.setModified(v);
        centerPanel.setModified(v);
        wingPanel.setModified(v);
        markerPatternOpPanel.setModified(v);
        mpPanel.setModified(v);
    }

    /**
     * Style change listeners are not kept by this editor; registering or removing one has no
     * effect.
     */
    @Override
    public void addStyleChangeListener(StyleChangeListener listener)
    {
        /// do nothing
    }

    @Override
    public void deleteStyleChangeListener(StyleChangeListener listener)
    {
         // do nothing
    }

    private void refreshButton_actionPerformed(ActionEvent e)
    {
        setPreview((StyleLine)getCurrentStyleObject());
    }

    @Override
    public Style updateDB()
    {
        // Each precondition that fails logs a warning and returns null before anything is written.
        if (dataSource == null)
        {
            log.warning("Error in UpdateDB: data source name is null.");
            return null;
        }

        // Rebuilding from the panels also replaces the style field and may call styleOnEdit as a
        // side effect.
        style = (StyleLine)getCurrentStyleObject();
        if (style == null)
        {
            log.warning("Error in UpdateDB: current style is null.");
            return null;
        }

        String definition = style.getDefinition();
        if (definition == null)
        {
            log.warning("Error in UpdateDB: style definition is null.");
            return null;
        }

        // Let's check if we need to do an insert or update
        boolean isDBstyle = isDBstyle();
        // The name is trimmed and upper-cased, so " l.road " is stored as "L.ROAD". A blank name
        // trims to an empty string and is rejected by the length check.
        String styname = getStyleName().trim().toUpperCase();
        if (styname == null || styname.length() < 1)
        {
            log.warning("Error in UpdateDB: style name is null.");
            return null;
        }

        String desc = getStyleDescription().trim();
        boolean update = false;

        String[] info = Util.breakDownDataSrc(dataSource);
        // Whether to insert or update depends on isDBstyle. After a successful insert the name is
        // locked, so later saves of this style cannot rename it.
        if (!isDBstyle)
        {
            update = Methods.insertStyle(dataSource, styname,
                                       "LINE", desc, definition, null);
            if(update == true)
            {
                setStyleNameEditable(false);
            }
        }
        else
        {
            update = Methods.updateStyle(dataSource, styname,
                                   "LINE", desc, definition, null);
            // After a successful database update, the style manager's copy is replaced with the
            // new object so that later lookups by name see it.
            if(update == true && styleMgr != null)
            {
                styleMgr.updateStyle(info[1],styname, style);
            }
        }

        if (update)
        {
            setModified(false);
            // On success, the editor shows the upper-cased name that was actually written.
            setStyleName(styname);
            log.info("Write of " + styname + " definition was successful.");
        }
        else
        {
            log.info("Write of " + styname + " definition was not successful.");
            return null;
        }
        // Returns the style that was written. Any earlier failure, including a failed insert or
        // update, has already returned null.
        return style;
    }

    @Override
    public String getDataSource()
    {
        return dataSource;
    }

    @Override
    public void setDataSource(String dataSrc)
    {
        dataSource = dataSrc;
        // The base and marker pattern panels get the new data source at once, since both are given
        // a data source for their own use.
        basePanel.setDataSource(dataSrc);
        mpPanel.setDataSource(dataSrc);
        // A null data source leaves the previous style cache in place. A failed lookup sets the
        // cache to null, which stops getCurrentStyleObject from calling styleOnEdit.
        if (dataSource != null)
        {
            try
            {
                DataSourceI ds = DSManager.get(dataSource);
                StyleCache sc = ds.getStyleCache();

                styleCache = sc;
            }
            catch (Exception ex)
            {
                styleCache = null;
            }
        }
    }
}
