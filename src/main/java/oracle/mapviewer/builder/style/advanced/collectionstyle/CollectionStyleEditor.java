/*
 * Edits a collection style: an ordered list of member style names, each tied to a shape type, held
 * in an embedded CollectionStyleParameterPanel. Loading goes through setStyle(dataSrc, name),
 * which fetches the style from the data source's StyleCache via DSManager, configures the panel,
 * then fills the name, description and table. Saving goes through updateDB, which calls
 * getCurrentStyleObject to rebuild the style from the table, then inserts or updates its
 * definition depending on isDBstyle. The modified state combines this editor's flag with the
 * panel's flag.
 */
package oracle.mapviewer.builder.style.advanced.collectionstyle;

import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.EditorMouseMotionListener;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.CollectionStyle;

public class CollectionStyleEditor extends AdvancedStyleEditor implements StyleEditor {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Holds the style being shown. It is replaced by beginNewStyle, by setStyle and by every
     * getCurrentStyleObject call.
     */
    CollectionStyle style = null;

    // data source name, split with Util.breakDownDataSrc
    String dataSource = null;
    int selectedRow = -1;

    private EditorMouseMotionListener mouseListener = null;
    /**
     * Set only when a style loads or setDataSource resolves the cache. getCurrentStyleObject
     * notifies the style manager only while this is non-null.
     */
    private StyleCache styleCache = null;
    private StyleManager styleMgr = null;
    private AttributePanel optionsPanel = null;

    /**
     * The constructor text matches the name later passed to selectOptionPanel; the visible label
     * is replaced with a localized one in jbInit.
     */
    private LabelOptionPanel csOpPanel =
        new LabelOptionPanel("Collection Styles");
    private CollectionStyleParameterPanel csPanel =
        new CollectionStyleParameterPanel();

    public CollectionStyleEditor(StyleManager stymgr) {
        styleMgr = stymgr;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the table panel in a labeled option panel and registers it with the inherited
     * attribute panel. It then selects that option panel and hands over its parameter panel.
     */
    private void jbInit() throws Exception {

        //	initialize options panels
        optionsPanel = this.getAttributePanel();
        csOpPanel.setText(MessagesBundle.getMessage("Collection_styles"));
        csOpPanel.addParameterPanel(csPanel);
        optionsPanel.addOptionPanel(csOpPanel);
        optionsPanel.getOptionsPanel().selectOptionPanel("Collection Styles");
        optionsPanel.setParameterPanel(csOpPanel.getParameterPanel());
    }


    /**
     * The listener is registered on both sub-panels and on the base editor, so a change in any of
     * them reaches it. A null listener is ignored.
     */
    public void addChangeListener(ChangeListener c) {
        if (c == null)
            return;
        csOpPanel.addChangeListener(c);
        csPanel.addChangeListener(c);
        super.addChangeListener(c);
    }

    public void removeChangeListeners() {
        csOpPanel.removeChangeListeners();
        csPanel.removeChangeListeners();
        super.removeChangeListeners();
    }


    /**
     * Starts a new style with placeholder text and an editable name, since nothing is stored yet.
     * Modified is cleared so the placeholders do not count as edits.
     */
    public void beginNewStyle() {
        style = new CollectionStyle();
        setStyleName("V.New_CollectionStyle_Style");
        setStyleDescription("a Collection Style Style");
        setEditable(true);
        setStyleNameEditable(true);
        setModified(false);
    }

    /**
     * If the lookup fails or the style is missing, the method returns before changing dataSource
     * or styleCache. The second element from Util.breakDownDataSrc becomes the panel's user name.
     */
    public void setStyle(String dataSrc, String styleName) {
        CollectionStyle _style = null;

        DataSourceI ds;
        StyleCache sc;
        try {
            ds = DSManager.get(dataSrc);
            sc = ds.getStyleCache();
            // A style of another kind under this name throws ClassCastException here; it is caught
            // and printed, and the editor is left unchanged.
            _style = (CollectionStyle) sc.get(styleName);
            if (_style == null)
                return;
            styleCache = sc;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        dataSource = dataSrc;
        String[] info = Util.breakDownDataSrc(dataSource);
        csPanel.setUserName(info[1]);
        csPanel.setStyleManager(styleMgr);
        setStyle(styleName, _style);
    }

    /**
     * The modified flag is saved first and restored last, so filling the fields and the table does
     * not count as an edit. The name is locked because the style already exists.
     */
    public void setStyle(String name, Style sty) {
        boolean oldvalue = false;
        oldvalue = super.isModified();
        setStyleName(name);
        setStyleNameEditable(false);

        style = (CollectionStyle)sty;
        CollectionStyleModel model =
            (CollectionStyleModel)style.getModel();
        setStyleDescription(model.getDescription());
        csPanel.setStyle(sty);
        setModified(oldvalue);
    }

    /**
     * Always builds a fresh CollectionStyle from the table rows, so unsaved table edits are
     * included. If resolving against the cache throws, the trace is printed and the unresolved
     * style is still used. Finally the name and trimmed description from the editor fields are
     * written into its model.
     */
    public Style getCurrentStyleObject() {
        style = (CollectionStyle)csPanel.getCollectionStyle();

        // first update this style according to styleCache so that
        // the stylenames will appear in the model.
        try {
            DataSourceI ds = DSManager.get(dataSource);
            StyleCache sc = ds.getStyleCache();
            style.resolveStyles(sc, null);
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

        if (styleCache != null && dataSource != null) {
            // also update styleManager
            if (isDBstyle() && style != null) {
                String[] info = Util.breakDownDataSrc(dataSource);
                // The manager hears of the edit only when a cache was found, a data source is set,
                // the style is stored and a manager exists.
                if (styleMgr != null)
                    styleMgr.styleOnEdit(info[1], getStyleName(), style);
            }
        }

        // overwrite the name and description to sync with what's
        // displayed in StylePanel
        StyleModel model = style.getModel();

        // override the style name
        model.setName(getStyleName());

        // update styledescription
        model.setDescription(getStyleDescription().trim());
        return style;
    }

    /**
     * Returns true when either the editor's own flag or the table panel's flag is set.
     */
    public boolean isModified() {
        if (super.isModified() || csPanel.isModified())
            return true;
        return false;
    }

    /**
     * Both flags are set together, so a load or a successful save clears edits in the table too.
     */
    public void setModified(boolean v) {
        super.setModified(v);
        csPanel.setModified(v);
    }

    public void addStyleChangeListener(StyleChangeListener listener) {
    }

    public void deleteStyleChangeListener(StyleChangeListener listener) {
    }

    /**
     * Returns null without writing if the data source is unknown, the definition is null or the
     * name is blank. The name is trimmed and upper-cased: " my_style " becomes "MY_STYLE", which
     * is written back to the name field on success. A style not yet stored is inserted as type
     * "ADVANCED" and its name is locked. A stored one is updated and the style manager is told as
     * well.
     */
    public Style updateDB() {
        if (dataSource == null) {
            log.warning("Error in updateDB: data source name is null.");
            return null;
        }
        style = (CollectionStyle)this.getCurrentStyleObject();
        if (style == null) {
            log.warning("Error in updateDB: current style is null.");
            return null;
        }
        String definition =
            style.getDefinition();
        if (definition == null) {
            log.warning("Error in updateDB: style definition is null.");
            return null;
        }
        boolean isDBstyle = isDBstyle();
        String styname = (getStyleName().trim().toUpperCase());
        if (styname == null || styname.length() < 1) {
            log.warning("Error in UpdateDB: style name is null.");
            return null;
        }
        String desc =
            getStyleDescription().trim();
        boolean update = false;
        String[] info = Util.breakDownDataSrc(dataSource);
        if (isDBstyle == false) {
            update = Methods.insertStyle(dataSource, styname, "ADVANCED", desc,
                                         definition, null);
            if (update)
                setStyleNameEditable(false);
        } else {
            update = Methods.updateStyle(dataSource, styname, "ADVANCED", desc,
                                         definition, null);
            if (update && styleMgr != null) {
                styleMgr.updateStyle(info[1], styname, style);
            }
        }
        // Only a successful write clears the modified state and returns the style; any failure
        // returns null.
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
        return dataSource;
    }

    /**
     * If the cache lookup throws, styleCache becomes null, which later skips the manager
     * notification in getCurrentStyleObject. A null argument only clears the name; the cache and
     * the panel's user stay as they were.
     */
    public void setDataSource(String dataSrc) {
        dataSource = dataSrc;
        if (dataSource != null) {
            try {
                DataSourceI ds = DSManager.get(dataSource);
                styleCache = ds.getStyleCache();
            } catch (Exception ex) {
                styleCache = null;
            }
            String[] info = Util.breakDownDataSrc(dataSource);
            csPanel.setUserName(info[1]);
            csPanel.setStyleManager(styleMgr);
        }

    }
}
