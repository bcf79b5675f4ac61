/*
 * Edits a text style for map labels: it fills a set of option and parameter panels from a
 * StyleText and its TextStyleModel, and builds a new StyleText back from those panels. A style is
 * loaded with setStyle or started with beginNewStyle, and both pass through updateEditorItems to
 * push model values into the panels. getCurrentStyleObject reads the panels into a fresh style,
 * and updateDB writes that style's definition to the data source, inserting it or updating it
 * depending on isDBstyle. The data source name and its style cache are shared state that setStyle
 * and setDataSource set, and that resolving, saving and style-manager updates rely on.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.SimpleStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleText;

/**
 * Text simple style editor
 * 
 */
public class TextEditor extends SimpleStyleEditor implements StyleEditor
{
  // logger
  private static final Logger log=LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Current style; getCurrentStyleObject and updateDB replace it with a new object built from the
   * panels each time they run.
   */
  StyleText style = null;
  /**
   * Data source name; it stays null until setStyle or setDataSource succeeds, and updateDB refuses
   * to write while it is null.
   */
  private String dataSource = null;
  private JLabel jLabelFiller = new JLabel();
  /**
   * Cache of the current data source, used to resolve the style before display and, when set,
   * required before style-manager edits are reported.
   */
  private StyleCache styleCache = null;
  private StyleManager styleMgr = null;
  private AttributePanel optionsPanel = null;
  private LabelOptionPanel textOpPanel = new LabelOptionPanel("Text");
  private CheckBoxOptionPanel haloOpPanel = new CheckBoxOptionPanel("Halo");
  private CheckBoxOptionPanel stickyOpPanel = new CheckBoxOptionPanel("Sticky");
  private CheckBoxOptionPanel allowOverlapOpPanel = new CheckBoxOptionPanel("Allow Overlap");
  private LabelOptionPanel mtlineOpPanel = new LabelOptionPanel("Multiline");

  private TextParameterPanel textPanel = new TextParameterPanel();
  private HaloParameterPanel stkPanel = new HaloParameterPanel();
  private MultiLineParameterPanel mtlinePanel = new MultiLineParameterPanel();
  private LabelOptionPanel opointOptionPanel = new LabelOptionPanel("Oriented Point");
  private OPointParameterPanel opointPanel = new OPointParameterPanel();
  private LabelOptionPanel pathTxtOptionPanel = new LabelOptionPanel("Path Labeling");
  private PathTextParameterPanel pTextPanel = new PathTextParameterPanel();
  // constructor
  public TextEditor(StyleManager stymgr){
    // Exceptions from building the panels are printed, not rethrown, so construction always
    // completes even if some panels were not added.
    super();
    styleMgr = stymgr;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  // init components
  private void jbInit() throws Exception{
    // The order in which option panels are added here is the order they appear in the attribute
    // panel.
    optionsPanel = getAttributePanel();
    textOpPanel.setText(MessagesBundle.getMessage("Text"));
    textOpPanel.addParameterPanel(textPanel);
    optionsPanel.addOptionPanel(textOpPanel);

    haloOpPanel.setText(MessagesBundle.getMessage("Halo"));
    stkPanel.setBorderTitle(MessagesBundle.getMessage("Halo"));
    // Halo color defaults to white until a style or setHalo supplies one.
    stkPanel.getColorPanel().setColor(Color.white);
    haloOpPanel.addParameterPanel(stkPanel);
    optionsPanel.addOptionPanel(haloOpPanel);

    stickyOpPanel.setText(MessagesBundle.getMessage("Sticky"));
    // Sticky and allow-overlap are checkbox-only options, so they get an empty parameter panel.
    stickyOpPanel.addParameterPanel(new ParameterPanel());
    optionsPanel.addOptionPanel(stickyOpPanel);

    mtlineOpPanel.setText(MessagesBundle.getMessage("Multiline"));
    mtlineOpPanel.addParameterPanel(mtlinePanel);
    optionsPanel.addOptionPanel(mtlineOpPanel);

    opointOptionPanel.setText(MessagesBundle.getMessage("Oriented_point_hints"));
    opointOptionPanel.addParameterPanel(opointPanel);
    optionsPanel.addOptionPanel(opointOptionPanel);

    pathTxtOptionPanel.setText(MessagesBundle.getMessage("Path_labeling"));
    pathTxtOptionPanel.addParameterPanel(pTextPanel);
    optionsPanel.addOptionPanel(pathTxtOptionPanel);

    allowOverlapOpPanel.setText(MessagesBundle.getMessage("Allow_overlap"));
    allowOverlapOpPanel.addParameterPanel(new ParameterPanel());
    optionsPanel.addOptionPanel(allowOverlapOpPanel);

    // Starts with the Text option selected and its parameter panel shown; the text panel's offset
    // fields are switched off for this style type.
    optionsPanel.getOptionsPanel().selectOptionPanel("Text");
    this.setSize(new Dimension(502, 373));
    optionsPanel.setParameterPanel(textOpPanel.getParameterPanel());
    textPanel.enableOffsetPanel(false);
  }

  /**
   * add a ChangeListener.
   *
   * @param c ChangeListerner
   */
  public void addChangeListener(ChangeListener c){
    // A null listener is ignored; otherwise the same listener is registered on every panel and the
    // base editor, so any edit fires it.
    if (c==null) return;
    //Attribute panel listener
    textOpPanel.addChangeListener(c);
    textPanel.addChangeListener(c);
    haloOpPanel.addChangeListener(c);
    stkPanel.addChangeListener(c);
    stickyOpPanel.addChangeListener(c);
    allowOverlapOpPanel.addChangeListener(c);
    mtlineOpPanel.addChangeListener(c);
    mtlinePanel.addChangeListener(c);
    opointPanel.addChangeListener(c);
    pTextPanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  /**
   * Remove all ChangeListeners.
   */
  public void removeChangeListeners(){
    //Remove all events attached to the components
    textOpPanel.removeChangeListeners();
    textPanel.removeChangeListeners();
    haloOpPanel.removeChangeListeners();
    stkPanel.removeChangeListeners();
    stickyOpPanel.removeChangeListeners();
    allowOverlapOpPanel.removeChangeListeners();
    mtlineOpPanel.removeChangeListeners();
    mtlinePanel.removeChangeListeners();
    opointPanel.removeChangeListeners();
    pTextPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  /**
   * Set halo. Can be turned off by setHalo(0, ...).
   *
   * @param halo float halo size.
   * @param c the halo color.
   */
  public void setHalo(float halo, Color c)
  {
    // halo 0 or below unchecks the halo option but still stores the width and color; for example,
    // setHalo(2, red) checks it with width 2.
    HaloParameterPanel stkPanel = (HaloParameterPanel) haloOpPanel.getParameterPanel();
    haloOpPanel.setSelected(halo>0);
    stkPanel.setHaloWidth(halo);
    stkPanel.getColorPanel().setColor(c);
  }

  /**
   *  Initialize editor for new style registration
   */
  public void beginNewStyle(){
    // Defaults for a new style are an 18 pt plain Serif font in black; updateEditorItems then
    // copies them into the panels.
    style = new StyleText(new Font("Serif", Font.PLAIN, 18),Color.BLACK,-1);
    setStyleName("T.New_Text_Style");
    setStyleDescription("a Text Style");
    setStyleNameEditable(true);
    updateEditorItems();
    setEditable(true);
  }

  /**
   * set current style (with name) as <code>styleName</code> in data source
   * as <code>dataSrc</code>.
   * @param dataSrc the data source.
   * @param styleName the style name.
   */
  public void setStyle(String dataSrc, String styleName){
    StyleText _style = null;
    String description = null;
    try{
      DataSourceI ds = DSManager.get(dataSrc);
      StyleCache sc = ds.getStyleCache();
      // A style that is not a StyleText throws ClassCastException here. It is caught, and the
      // method returns without changing the editor or its data source.
      _style = (StyleText)sc.get(styleName);
      // Cache and data source are stored only after the cast succeeds, so a failed lookup leaves
      // the previous ones in place.
      this.styleCache = sc;
      this.dataSource = dataSrc;
      this.textPanel.setStyleCache(sc);
    }catch(Exception ex){
      ex.printStackTrace();
      return;
    }
    setStyle(styleName, _style);
    // A style loaded from a data source already exists there, so its name is locked against
    // editing.
    setStyleNameEditable(false);
  }

  /**
   * set a <code>Style</code> as current style with name as <i>name</i>.
   * @param name the specified style name.
   * @param sty the specified style.
   */
  public void setStyle(String name, Style sty){
    String description = null;
    // With a null style only the name and an empty description change; updateEditorItems returns
    // early and the panels keep their previous values.
    style = (StyleText)sty;
    TextStyleModel styleModel = style != null ? (TextStyleModel) style.getModel() : null;
    this.setStyleName(name);
    if (style!=null){
      description = styleModel.getDescription();
      if (description!=null)
        setStyleDescription(description);
      else
        setStyleDescription("");
    }else{
      setStyleDescription("");
    }
    updateEditorItems();
  }

  /**
   * update items of current style.
   */
  private void updateEditorItems(){
    // The modified state is captured before panels are filled and restored at the end, so loading
    // a style does not by itself count as an edit.
    boolean oldvalue = super.isModified();
    if (style==null) return;
    // Resolving against the cache must happen before the model is read.
    if (styleCache!=null) style.resolveStyles(styleCache, null);
    TextStyleModel styleModel = (TextStyleModel)style.getModel();
    if (style.getFont()!=null){
      textPanel.setStyleFont(style.getFont());
    }
    textPanel.setStyleFontSize(styleModel.getFontSizeValue());
    textPanel.setStyleFontSizeUnit(styleModel.getFontSizeUnit());
    textPanel.setStyleMinFontSize(styleModel.getMinFontSize());
    if(styleModel.getEmbeddedTTFont()!=null){
      textPanel.setEmbeddedTTF(true);
      textPanel.setStyleFontText(styleModel.getEmbeddedTTFont());
    }
    textPanel.setLetterSpacing(styleModel.getLetterSpacing());
    if (style.getColor()!=null)textPanel.getColorPanel().setColor(style.getColor());
    if(styleModel.getBackground()!=null)
    {
      textPanel.setBackgroundColorSelected(true);
      textPanel.getBackgroundColorPanel().setColor(styleModel.getBackground());
    } else {
      textPanel.setBackgroundColorSelected(false);
    }
    float haloSize = styleModel.getHaloWidth();
    // Halo is shown as on when the width is at least 1 in pixel units, or at least 0 in other
    // units. For example, a width of 0.5 pixels turns it off and resets the width to 0, while a
    // width of 0.5 in a non-pixel unit keeps it on.
    if(( haloSize>=1 &&styleModel.getHaloSize().isPixelUnit())||(haloSize >=0 && !styleModel.getHaloSize().isPixelUnit()))
    {
      haloOpPanel.setSelected(true);
      stkPanel.setHaloWidth(haloSize);
      stkPanel.setHaloWidthUnit(styleModel.getHaloWidthUnit());
      stkPanel.getColorPanel().setColor(styleModel.getHaloColor());
    }
    else
    {
      haloOpPanel.setSelected(false);
      stkPanel.setHaloWidth(0.0f);
      stkPanel.setHaloWidthUnit(null);
    }
    boolean sticky = styleModel.isSticky();
    stickyOpPanel.setSelected(sticky);

    boolean bAllowOverlap = styleModel.getAllowOverlap();
    allowOverlapOpPanel.setSelected(bAllowOverlap);

    boolean honorNewL = styleModel.isHonorNewline();
    mtlinePanel.setHonorNewLine(honorNewL);
    boolean autoWrap = styleModel.isAutoTextWrap();
    mtlinePanel.setAutoWrap(autoWrap);
    int wrapSize = styleModel.getWrappingWidth();
    mtlinePanel.setWrapSize(wrapSize);

    Object alignText = styleModel.getLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN);
    mtlinePanel.setTextAlignment(alignText);
    mtlinePanel.setMultilineSpacing(styleModel.getMultilineSpacing());

    // Both the oriented-point and path-labeling panels read from the same labeling-hints object of
    // the model.
    opointPanel.setLabelingHints(styleModel.getLabelingHints());
    opointPanel.setApplyHintsSimplePoints(styleModel.getApplyOPointsHintsToSimplePoints());

    pTextPanel.setLabelingHints(styleModel.getLabelingHints());
    pTextPanel.setSmartPathFollowing(styleModel.isSmartPathFollowing());
    pTextPanel.setStraightLineLabeling(styleModel.isStraightLineLabeling());
    pTextPanel.setPathLabelingOffset(styleModel.getPathLabelingOffset());
    if(styleModel.getTextDecoration()!=null)
    {
      textPanel.setTextDecoration(styleModel.getTextDecoration());
    }
    setPreview(style);
    setModified(oldvalue);
  }

  /**
   * return the current style defined in the editor
   * @return the current style defined in the editor
   */
  public Style getCurrentStyleObject(){
    // Builds a new style from the font and color with opacity in the text panel; it does not edit
    // the loaded style in place.
    style = new StyleText(textPanel.getStyleFont(),textPanel.getColorPanel().getColorWithOpacity(), -1);
    TextStyleModel styleModel = (TextStyleModel) style.getModel();
    if(textPanel.isEmbeddedTTF())
    {
      styleModel.setEmbeddedTTFont(textPanel.getStyleFontText());
    }
    styleModel.setFontSize(textPanel.getStyleFontSize(),textPanel.getStyleFontSizeUnit());
    styleModel.setMinFontSize(textPanel.getStyleMinFontSize());
    String desc = getStyleDescription().trim();
    styleModel.setDescription(desc);
    if(haloOpPanel.isSelected()){
      styleModel.setHalo(stkPanel.getHaloWidth(), stkPanel.getColorPanel().getColorWithOpacity());
      styleModel.setHaloWidthUnit(stkPanel.getHaloWidthUnit());
    }
    else{
      // An unchecked halo is written as width 0 with white.
      styleModel.setHalo(0.0f, Color.white);
    }
    styleModel.setSticky(stickyOpPanel.isSelected());

    styleModel.setAllowOverlap(allowOverlapOpPanel.isSelected());

    styleModel.setLetterSpacing(textPanel.getLetterSpacing());
    styleModel.setTextDecoration(textPanel.getTextDecoration());
    boolean honorNewL = mtlinePanel.getHonorNewLine();
    styleModel.setHonorNewline(honorNewL);
    boolean autoWrap = mtlinePanel.getAutoWrap();
    styleModel.setAutoTextWrap(autoWrap);
    int wrapSize = mtlinePanel.getWrapSize();
    styleModel.setWrappingWidth(wrapSize);

    Object alignText = mtlinePanel.getTextAlignment();
    styleModel.setLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN, alignText);
    styleModel.setMultilineSpacing(mtlinePanel.getMultilineSpacing());

    LabelingHints opointHints = opointPanel.getLabelingHints();
    // Hints from the oriented-point panel and then the path panel are added into the model's hint
    // set, rather than replacing it.
    styleModel.getLabelingHints().add(opointHints);
    styleModel.setApplyOPointsHintsToSimplePoints(opointPanel.getApplyHintsSimplePoints());

    styleModel.setSmartPathFollowing(pTextPanel.getSmartPathFollowing());
    styleModel.setStraightLineLabeling(pTextPanel.getStraightLineLabeling());
    styleModel.setPathLabelingOffset(pTextPanel.getPathLabelingOffset());
    LabelingHints pathTxtHints = pTextPanel.getLabelingHints();
    styleModel.getLabelingHints().add(pathTxtHints);

    // Background is written only when its checkbox is selected; otherwise the new model keeps
    // whatever background StyleText gives it.
    if (textPanel.isBackgroundColorSelected()) {
      styleModel.setBackground(textPanel.getBackgroundColorPanel().getColorWithOpacity());
    }
    //Update style cache in memory.
    if (styleCache != null && dataSource != null && isDBstyle() && style != null){
      String info[] = Util.breakDownDataSrc(dataSource);
      if (styleMgr != null){
        styleMgr.styleOnEdit(info[1], getStyleName(), style);
      }
    }
    // The name is set last, from the editor's name field.
    styleModel.setName(getStyleName());
    return (Style)style;
  }

  public boolean isModified(){
    // The editor counts as modified if the base editor or any listed panel reports a change.
    if (super.isModified() || textOpPanel.isModified() || haloOpPanel.isModified() ||
    textPanel.isModified() || stkPanel.isModified() || stickyOpPanel.isModified() ||
    mtlinePanel.isModified() || opointPanel.isModified() || pTextPanel.isModified()||allowOverlapOpPanel.isModified())
      return true;
    else
      return false;
  }

  public void setModified(boolean v){
    // Propagates one flag to the base editor and every listed panel; after a save,
    // setModified(false) clears them all together.
    super.setModified(v);
    textOpPanel.setModified(v);
    haloOpPanel.setModified(v);
    textPanel.setModified(v);
    stkPanel.setModified(v);
    stickyOpPanel.setModified(v);
    allowOverlapOpPanel.setModified(v);
    mtlinePanel.setModified(v);
    opointPanel.setModified(v);
    pTextPanel.setModified(v);
  }

  public void addStyleChangeListener(StyleChangeListener listener){
  }

  public void deleteStyleChangeListener(StyleChangeListener listener){
  }

  /**
   * Update current style to the data source.
   * @return Style the changed or inserted current style, or null, if failed.
   */
  public Style updateDB(){
    // Each precondition is checked in turn, and the first one that fails logs a warning and
    // returns null without writing.
    if (dataSource == null){
      log.warning("Error in UpdateDB: data source name is null.");
      return null;
    }
    this.style = (StyleText)getCurrentStyleObject();
    if (style == null){
      log.warning("Error in UpdateDB: current style is null.");
      return null;
    }
    String definition = style.getDefinition();
    if (definition == null){
      log.warning("Error in UpdateDB: style definition is null.");
      return null;
    }
    boolean isDBstyle = isDBstyle();
    // The stored name is trimmed and upper-cased; for example, " road_label " becomes
    // "ROAD_LABEL".
    String styname = getStyleName().trim().toUpperCase();
    if (styname == null || styname.length()<1){
      log.warning("Error in UpdateDB: style name is null.");
      return null;
    }
    String desc = getStyleDescription().trim();
    boolean update = false;
    String[] info = Util.breakDownDataSrc(dataSource);
    // New styles are inserted as type TEXT and their name is then locked. Existing styles are
    // updated, and on success the style manager also receives the new style.
    if (!isDBstyle){
      update = Methods.insertStyle(dataSource, styname, "TEXT",
                                   desc, definition, null);
      if (update)
        this.setStyleNameEditable(false);
    }else{
      update = Methods.updateStyle(dataSource, styname, "TEXT",
                                   desc, definition, null);
      if (update && styleMgr!=null)
        styleMgr.updateStyle(info[1], styname, style);
    }
    if (update){
      // On success the modified flags are cleared and the name field shows the normalized name
      // that was stored.
      this.setModified(false);
      this.setStyleName(styname);
      log.info("Write of "+ styname + " definition was successful.");
      return (Style)style;
    }
    log.info("Write of "+ styname + " definition was not successful.");
    return null;
  }

  /**
   * get the current data source.
   * @return the current data source.
   */
  public String getDataSource(){
    return this.dataSource;
  }

  /**
   * set data source.
   * @param dataSrc the data source.
   */
  public void setDataSource(String dataSrc){
    this.dataSource = dataSrc;
    // A null name leaves the cache unchanged. A lookup failure sets the cache to null, and that
    // null is also passed to the text panel.
    if (dataSource!=null){
      try{
        DataSourceI ds = DSManager.get(this.dataSource);
        this.styleCache = ds.getStyleCache();
      }catch(Exception ex){
        this.styleCache = null;
      }
      textPanel.setStyleCache(this.styleCache);
    }
  }

  /**
   * This method is used to set the values of the combo box containing the
   * Embeddable Fonts
   * @param ttfs
   */
  public void setAvailableTTfs(String[] ttfs)
  {
    // Supplies the embeddable TrueType font names that the text panel offers.
    textPanel.setAvailableTTFs(ttfs);
  }

}
