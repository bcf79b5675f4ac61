/*
 * Builds a tabbed Swing editor for a GeoRaster map theme and moves its settings back and forth
 * between a GeoRasterThemeDefinition and the tab panels. setTheme(dataSrc, themeName) loads the
 * theme through Methods and sets the panels up for either a plain or a virtual-mosaic raster. It
 * then passes the definition to setTheme(name, def), which calls fillEditorParameters to copy each
 * field into the panels. getCurrentThemeObject reads the panels back into the same shared
 * themeDef, and updateDB writes the resulting definition to the data source. The fields dataSource
 * and isVirtualMosaic must be set before the fill, because both the fill and the read-back branch
 * on them; the modified flags and change listeners are spread across the child panels.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.basemap.MapThemePropEditPanel1;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.VirtualMosaicParameters;

/**
 * Inherits the theme name and description fields, the attribute panel and the base modified flag
 * from SimpleThemeEditor, and adds the GeoRaster-specific tabs on top of them.
 */
public class GeoRasterThemeEditor extends SimpleThemeEditor implements ThemeEditor
{

    /**
     * Used only for info messages: the outcome of a database write and the fallback to the base
     * table SRID.
     */
    private static final Logger log                 = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Assigned in jbInit from the inherited attribute panel; each tab is added to it, and setTheme
     * removes the bitmap mask tab for virtual mosaic themes.
     */
    private AttributePanel      optionsPanel        = null;

    // Panels for the various tabs
    private LabelOptionPanel    baseinfoOpPanel     = new LabelOptionPanel("Basic Info");
    private LabelOptionPanel    typeOpPanel         = new LabelOptionPanel("Selection Type");
    private LabelOptionPanel    advOpPanel          = new LabelOptionPanel("Advanced");
    private LabelOptionPanel    otherOpPanel        = new LabelOptionPanel("Other Properties");
    private LabelOptionPanel    operOpPanel         = new LabelOptionPanel("Image Operations");
    private LabelOptionPanel    geommaskOpPanel     = new LabelOptionPanel("Polygon Masks");
    private LabelOptionPanel    maskOpPanel         = new LabelOptionPanel("Bitmap Masks");
    private LabelOptionPanel    ctagsOpPanel        = new LabelOptionPanel("Custom Tags");

    private GeoRasterInfoParameterPanel         infoPanel  = new GeoRasterInfoParameterPanel();
    private GeoRasterTypeParameterPanel         typePanel  = new GeoRasterTypeParameterPanel();
    private GeoRasterAdvancedParameterPanel     advPanel   = new GeoRasterAdvancedParameterPanel();
    /**
     * Left null until the constructor runs, because it needs the geometry table names passed to
     * the constructor.
     */
    private GeoRasterPolygonMaskPanel           pmaskPanel = null;
    private GeoRasterOperationsParameterPanel   operPanel  = new GeoRasterOperationsParameterPanel();
    private GeoRasterImageMaskPanel             maskPanel  = new GeoRasterImageMaskPanel();
    private CustomTagsParameterPanel            ctagsPanel = new CustomTagsParameterPanel();
    private MapThemePropEditPanel1              thpropPanel = new MapThemePropEditPanel1();

    /**
     * Both panels are always created and always take part in isModified, setModified and the
     * listener methods, but they are only shown when setTheme installs them in place of typePanel
     * and advPanel for a virtual mosaic.
     */
    private VirtualMosaicSelectPanel            vmselPanel    = new VirtualMosaicSelectPanel();
    private VirtualMosaicParamPanel             vmparamPanel  = new VirtualMosaicParamPanel();

    /**
     * The definition shared by fill and read-back; getCurrentThemeObject updates this object in
     * place rather than building a new one when it already exists.
     */
    GeoRasterThemeDefinition themeDef    = null;
    /**
     * Set only by setTheme(dataSrc, themeName); the metadata lookup in fillEditorParameters and
     * the write in updateDB both use it, so it stays null for an editor that was never loaded that
     * way.
     */
    String                   dataSource  = null;
    /**
     * Chooses between the plain raster path and the virtual mosaic path in both
     * fillEditorParameters and getCurrentThemeObject.
     */
    private boolean          isVirtualMosaic = false;
    
  /**
   * The polygon mask panel is built before jbInit because jbInit adds it to a tab; any exception
   * from jbInit is only printed, and construction still completes.
   */
  public GeoRasterThemeEditor(String[] geomTables)
  {
      pmaskPanel = new GeoRasterPolygonMaskPanel(geomTables);
      try {
          jbInit();
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

    /**
     * Adds the eight tabs in the order they appear, each wrapping one parameter panel under a
     * localized title. It then shows the basic info tab first and turns off the parts of the theme
     * properties panel that do not apply here.
     */
    private void jbInit() throws Exception {
        // add tabs
        optionsPanel = getAttributePanel();
        baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
        baseinfoOpPanel.addParameterPanel(infoPanel);
        optionsPanel.addOptionPanel(baseinfoOpPanel);

        typeOpPanel.setText(MessagesBundle.getMessage("Selection_type"));
        typeOpPanel.addParameterPanel(typePanel);
        optionsPanel.addOptionPanel(typeOpPanel);

        advOpPanel.setText(MessagesBundle.getMessage("Advanced"));
        advOpPanel.addParameterPanel(advPanel);
        optionsPanel.addOptionPanel(advOpPanel);

        otherOpPanel.setText(MessagesBundle.getMessage("Other_properties"));
        otherOpPanel.addParameterPanel(thpropPanel);
        optionsPanel.addOptionPanel(otherOpPanel);

        operOpPanel.setText(MessagesBundle.getMessage("Image_operations"));
        operOpPanel.addParameterPanel(operPanel);
        optionsPanel.addOptionPanel(operOpPanel);
      
        geommaskOpPanel.setText(MessagesBundle.getMessage("Polygon_masks"));
        geommaskOpPanel.addParameterPanel(pmaskPanel);
        optionsPanel.addOptionPanel(geommaskOpPanel);
      
        maskOpPanel.setText(MessagesBundle.getMessage("Bitmap_masks"));
        maskOpPanel.addParameterPanel(maskPanel);
        optionsPanel.addOptionPanel(maskOpPanel);

        ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
        ctagsOpPanel.addParameterPanel(ctagsPanel);
        optionsPanel.addOptionPanel(ctagsOpPanel);

        // Selects the tab by the name given to its constructor rather than by the localized text
        // set above, and shows that tab's parameter panel.
        optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
        optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());

        // Only the remaining parts of the theme properties panel stay enabled;
        // getCurrentThemeObject reads the theme decorator from it.
        thpropPanel.setBorderTitle(MessagesBundle.getMessage("Other_properties"));
        thpropPanel.enableGeneralPanel(false);     // disable theme name and description
        thpropPanel.enableWorkspacePanel(false);   // disable workspace name and security
        thpropPanel.enableSvgPanel(false);         // disable SVG options
    }

  /**
   * Does nothing: no panel is reset and themeDef keeps whatever it held before.
   */
  @Override
  public void beginNewTheme()
  {
      return;
  }

    /**
     * This function is called to populate the fields of the displayed theme
     * definition from the database
     **/
    @Override
    public void setTheme(String dataSrc, String themeName) {

        // Saved so that filling the panels, which fires their change events, does not leave the
        // editor marked as modified; it is restored at the end.
        boolean oldModified = isModified();
        GeoRasterThemeDefinition  _theme = null;

        // If no theme is found, the method returns before any panel or field is touched.
        ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
        if (tmodel == null) {
            return;
        }

        _theme = new GeoRasterThemeDefinition(tmodel.baseTable,
                tmodel.geometryColumn);

        // The styling rules carry the theme's definition; the fill later treats a non-null rule
        // array as the attribute selection type.
        if (tmodel.stylingRules != null) {
            _theme.setDefinition(tmodel.stylingRules);
        }

        if (tmodel.description != null) {
            _theme.setDescription(tmodel.description);
        }

        // Stays null for a virtual mosaic, so the type and mask panels receive no id/table pairs
        // in that case.
        String idrdts[] = null;
        if(!_theme.isVirtualMosaic()) {
           idrdts = Methods.getGeoRasterIdRasterTablePairs(dataSrc, 
                          _theme.getBaseTable(), 
                          _theme.getSpatialColumn());
        }
        typePanel.getGeoRasterTypePanel().setGeoRasterIds(idrdts);
        maskPanel.setDataSource(dataSrc);
        maskPanel.setGeoRasterIdRdts(idrdts);
        maskPanel.setImageMasks(_theme.getBitmapMasks());

        // use the geo raster table name's owner only if it is qualified
        int idx = tmodel.baseTable.indexOf(".");
        // For a qualified name such as "geo.imgs", idx is 3 and the owner "geo" is passed to the
        // mask panel; an unqualified name leaves the owner unset.
        if( idx > -1) {
          maskPanel.setRdtTableOwner(tmodel.baseTable.substring(0,idx));
        }

        // A fixed value of 25 is handed to the advanced panel, whatever the raster contains.
        int maxPyramidLevel = 25;
        advPanel.getGeoRasterAdvancedPanel().setPyramidLevels(maxPyramidLevel);

        if (_theme != null) {
            // Reads the SRID of the spatial extent, e.g. column "raster" becomes
            // "raster.spatialextent". fillEditorParameters may later replace it with the SRID from
            // the raster metadata.
            int srid = Methods.getTableSrid(dataSrc, _theme.getBaseTable(),
                    _theme.getSpatialColumn() + ".spatialextent");
            _theme.setSrid(srid);
        }

        // Must be set before the two-argument setTheme below, because fillEditorParameters uses it
        // for the metadata query.
        dataSource = dataSrc;
        // set data source for polygon mask panel
        pmaskPanel.getTablePanel().setDataSources(dataSrc, _theme.getBaseTable());
        // set theme name and definition to panel
        if(_theme.isVirtualMosaic()) {
            // Set before fillEditorParameters runs so that the fill takes the mosaic branch. The
            // selection and advanced tabs are switched to the mosaic panels, the table list is
            // loaded, and the polygon mask link panel and bitmap mask tab are removed.
            isVirtualMosaic = true;
            typeOpPanel.setOnlyParameterPanel(vmselPanel);
            advOpPanel.setOnlyParameterPanel(vmparamPanel);
            vmselPanel.getTablesPanel().setTablesAndColumns(
                                    Methods.getGeoRasterTableColumnPairs(dataSource));
            pmaskPanel.getTablePanel().removeLinkPanel();
            optionsPanel.removeOptionPanel(maskOpPanel);
        } else {
            isVirtualMosaic = false;
        }
        // Fills every panel from the definition; the name is locked afterwards so that updateDB
        // writes to the same theme.
        setTheme(themeName, _theme);
        setThemeNameEditable(false); // don't allow theme name to change
        // Restores the flag saved at the start, undoing any modification recorded while the panels
        // were filled.
        setModified(oldModified);
    }

    /**
     * This function is called to pass the theme definition and theme name
     **/
    @Override
    public void setTheme(String name, ThemeDefinition mdef) {
        // A definition of another type causes a ClassCastException here. A null definition clears
        // themeDef and returns without touching the panels.
        themeDef = (GeoRasterThemeDefinition)mdef;
        if (themeDef == null)
            return;

        if (name != null)
            themeDef.setName(name);

        fillEditorParameters();
    }

  @Override
  public ThemeDefinition getCurrentThemeObject()
  {
      // With no definition yet, a new one is built from the basic info panel; otherwise base table
      // and column are overwritten on the existing object so that fields not shown in the panels
      // are kept.
      if (themeDef == null)
          themeDef = new GeoRasterThemeDefinition(infoPanel.getBaseTable(),
                  infoPanel.getGeoRasterColumn());
      else {
          themeDef.setBaseTable(infoPanel.getBaseTable());
          themeDef.setSpatialColumn(infoPanel.getGeoRasterColumn());
      }

      // A blank name leaves any existing name in place, while a blank description is stored as an
      // empty string.
      if (getThemeName().trim().length() > 0)
          themeDef.setName(getThemeName().trim());

      if (getThemeDescription().trim().length() > 0)
          themeDef.setDescription(getThemeDescription().trim());
      else
          themeDef.setDescription("");

      // Theme Type = raster id
      if (typePanel.getGeoRasterTypePanel().getSelectedButton() == 1) {
          // Selection button 1 means selection by raster id. A blank id, or any other button,
          // clears the id so that a stale value does not survive a change of mode.
          String rasterid = typePanel.getGeoRasterTypePanel().getGeoRasterId();
          if (rasterid != null && rasterid.trim().length() > 0)
              themeDef.setRasterId(rasterid.trim());
          else
              themeDef.setRasterId(null);
      } else
          themeDef.setRasterId(null);

      // Theme Type = raster table
      if (typePanel.getGeoRasterTypePanel().getSelectedButton() == 1
              && typePanel.getGeoRasterTypePanel().getRasterTableSelection()) {
          // The raster table is kept only when raster id mode is active and its checkbox is
          // ticked; otherwise it is cleared.
          String rasterTable = typePanel.getGeoRasterTypePanel().getRasterTableName();
          if (rasterTable != null && rasterTable.trim().length() > 0)
              themeDef.setRasterTable(rasterTable.trim());
          else
              themeDef.setRasterTable(null);
      } else
          themeDef.setRasterTable(null);

      // Pyramid level
      String pyramidLevel = advPanel.getGeoRasterAdvancedPanel().getPyramidLevel();
      // The text "null" in any letter case is treated as no pyramid level; fillEditorParameters
      // writes that same text when the definition has none.
      if (pyramidLevel != null && !pyramidLevel.equalsIgnoreCase("null"))
          themeDef.setRasterPyramid(pyramidLevel.trim());
      else
          themeDef.setRasterPyramid(null);

      // Band subset
      String bands = advPanel.getGeoRasterAdvancedPanel().getBands();
      // Blank band text clears the subset. For a virtual mosaic this value is replaced later by
      // the bands from the mosaic panel.
      if (bands != null && bands.trim().length() > 0)
          themeDef.setRasterBands(bands.trim());
      else
          themeDef.setRasterBands(null);

      // Coordinate and table masks exclude each other: coordinate mode clears the table
      // parameters, and table mode clears the coordinate mask. Join columns are stored only when
      // their checkbox is on.
      if (pmaskPanel.isCoordSelection()) {
          String pmask = null;
          pmask = pmaskPanel.getCoordsPanel().getPolygonMask();
          if (pmask != null && pmask.trim().length() > 0)
              themeDef.setPolygonMask(pmask.trim());
          else
              themeDef.setPolygonMask(null);
          themeDef.clearPolygonMaskTableParameters();
      } else {
          themeDef.setPolygonMask(null);
          themeDef.setPolygonMaskTable(pmaskPanel.getTablePanel().getMaskTable());
          themeDef.setPolygonMaskGeometryColumn(pmaskPanel.getTablePanel().getMaskColumn());
          themeDef.setPolygonMaskQueryCondition(pmaskPanel.getTablePanel().getQueryCondition());
          if(pmaskPanel.getTablePanel().useJoinColumns()) {
            themeDef.setPolygonMaskGeometryJoinColumn(pmaskPanel.getTablePanel().getJoinGeomColumn());
            themeDef.setPolygonMaskGeoRasterJoinColumn(pmaskPanel.getTablePanel().getJoinGeorColumn());
          } else {
            themeDef.setPolygonMaskGeometryJoinColumn(null);
            themeDef.setPolygonMaskGeoRasterJoinColumn(null);
          }
      }
      // The mask SRID is taken from the coordinates panel in both modes.
      themeDef.setPolygonMaskSRID(pmaskPanel.getCoordsPanel().getPolygonMaskSRID());

      // Fetch size
      themeDef.setFetchSize(advPanel.getGeoRasterAdvancedPanel().getFetchSize());

      // Only the first rule is read or changed; any further rules in the array stay as they were.
      StylingRule[] rules = themeDef.getStylingRules();
      boolean asis = typePanel.getGeoRasterTypePanel().getAsis();
      String condition = typePanel.getGeoRasterTypePanel().getQueryCondition();

      // Theme Type = attribute
      if (typePanel.getGeoRasterTypePanel().getSelectedButton() == 2
              && condition != null && condition.trim().length() > 0) {
          // In attribute mode (button 2) with a non-blank condition, a one-element rule array is
          // created when none exists and marked as not simple before the condition and
          // pass-through flag are set.
          if (rules == null) {
              rules = new StylingRule[1];
              rules[0] = new StylingRule();
              themeDef.setStylingRules(rules);

          }

          rules[0].setIsSimpleRule(false);
          rules[0].setFeatureCond(condition.trim());
          rules[0].setIsQueryPassThrough(asis);
      } else if (rules != null) {
          // Without an attribute condition, an existing first rule loses its condition but still
          // takes the current pass-through flag; with no rules, nothing is created.
          rules[0].setFeatureCond(null);
          rules[0].setIsQueryPassThrough(asis);
      }

      // Operations
      if (operPanel.getOperationNames() != null) {
          // The names, parameters and global statistics flag are set together, and all three are
          // cleared when the panel has no operations.
          themeDef.setOperationNames(operPanel.getOperationNames());
          themeDef.setOperationParameters(operPanel.getOperationParameters());
          themeDef.setOperationUseGlobalStatistics(operPanel.isUseGlobalStatsSelected());
      } else {
          themeDef.setOperationNames(null);
          themeDef.setOperationParameters(null);
          themeDef.setOperationUseGlobalStatistics(false);
      }

      // Custom tags
      themeDef.setCustomTags(ctagsPanel.getCustomTags());

      // Bitmap Masks
      themeDef.setBitmapMasks(maskPanel.getImageMasks());

      // Advanced options
      themeDef.setNODATATransparent(advPanel.getGeoRasterAdvancedPanel().isNODATATransparent());
      themeDef.setAlphaBand(advPanel.getGeoRasterAdvancedPanel().getAlphaBand());

      // Reprojection options
      themeDef.setReprojectionMode(advPanel.getGeoRasterAdvancedPanel().getReprojectionMode());
      themeDef.setFilterReprojectionResult(advPanel.getGeoRasterAdvancedPanel().isFilterReprojectionSelected());

      // add render interpolation if specified
      themeDef.setRenderInterpolationHint(advPanel.getGeoRasterAdvancedPanel().getRenderInterpolationHint());

      //Theme decorator parameters
      themeDef.setThemeDecoratorParameters(thpropPanel.getMapThemeDef().getThemeDecorator());

      //Virtual Mosaic parameters
      if(isVirtualMosaic) {
        // The mosaic table list is rebuilt from the panel each time, since existing tables are
        // cleared first.
        themeDef.setAsVirtualMosaic(true);
        VirtualMosaicParameters vmParams = themeDef.getVirtualMosaicParameters();
        // remove existing tables
        vmParams.clearTables();
        // set tables
        if(vmselPanel.getSelectedButton() == 1) {
          // In table mode (button 1) the SQL is cleared so that only the table list applies.
          vmParams.setSQL(null);
          int numtb = vmselPanel.getTablesPanel().getTableModel().getRowCount();
          String[] tbcol = vmselPanel.getTablesPanel().getTableModel().getTableColumnNames();
          String[] tbcond = vmselPanel.getTablesPanel().getTableModel().getQueryConditions();
          for (int i = 0; i < numtb; i++) {
            // Each row holds "table:column" split at its first colon, e.g. "imgs:raster" gives
            // table "imgs" and column "raster". Rows without a colon are skipped, and a blank
            // condition is stored as null.
            int index = tbcol[i].indexOf(":");
            if (index != -1) {
              String cond = null;
              if(tbcond != null && tbcond[i] != null && tbcond[i].trim().length() > 0)
                cond = tbcond[i].trim();
              vmParams.addTable(tbcol[i].substring(0,index), tbcol[i].substring(index+1), cond);
            }
          }
        } else { // selection by sql
          // In SQL mode the table list stays empty after the clear above, and only the SQL text is
          // stored.
          vmParams.setSQL(vmselPanel.getSQL());
        }
        // set srid
        vmParams.setSrid(vmselPanel.getSrid());
        // set virtual mosaic parameters
        vmParams.setFillGap(vmparamPanel.getFillGap());
        vmParams.setIncludeNODATA(vmparamPanel.getNODATA());
        vmParams.setApplyResolutionFilter(vmparamPanel.getResolutionFilter());
        vmParams.setCommonPointRule(vmparamPanel.getCommonPointRule());
        vmParams.setResamplingMode(vmparamPanel.getResamplingMode());
        vmParams.setResamplingTolerance(vmparamPanel.getResamplingTolerance());
        vmParams.setColorBalance(vmparamPanel.getColorBalance());
        vmParams.setMinStretchValue(vmparamPanel.getLowLinearStretch());
        vmParams.setMaxStretchValue(vmparamPanel.getHighLinearStretch());
        vmParams.setMean(vmparamPanel.getMean());
        vmParams.setStandardDeviation(vmparamPanel.getStandardDeviation());
        // set raster bands, it is set in vmparamPanel
        bands = vmparamPanel.getBands();
        // For a mosaic, the band subset from the mosaic panel overwrites the one taken earlier
        // from the advanced panel.
        if (bands != null && bands.trim().length() > 0)
          themeDef.setRasterBands(bands.trim());
        else
          themeDef.setRasterBands(null);
      }
      return themeDef;
  }

  @Override
  public boolean isModified()
  {
      // Returns true as soon as the base editor or any of the listed tab or parameter panels
      // reports a change; the mosaic panels are checked even when they are not shown.
      if(super.isModified() ||
              baseinfoOpPanel.isModified() ||
              typeOpPanel.isModified() ||
              advOpPanel.isModified() ||
              infoPanel.isModified() ||
              typePanel.isModified() ||
              advPanel.isModified() ||
              operPanel.isModified() ||
              geommaskOpPanel.isModified() ||
              pmaskPanel.isModified() ||
              maskOpPanel.isModified() ||
              maskPanel.isModified() ||
              ctagsPanel.isModified()||
              thpropPanel.isModified() ||
              vmselPanel.isModified()  ||
              vmparamPanel.isModified()) {
          return true;
      }
      return false;
  }

  @Override
  public void setModified(boolean value)
  {
      // Pushes the same flag to the base editor and to each listed panel, so that after a
      // successful write or a restored load the editor reports no changes.
      super.setModified(value);
      baseinfoOpPanel.setModified(value);
      typeOpPanel.setModified(value);
      advOpPanel.setModified(value);
      infoPanel.setModified(value);
      typePanel.setModified(value);
      advPanel.setModified(value);
      operPanel.setModified(value);
      pmaskPanel.setModified(value);
      maskPanel.setModified(value);
      ctagsPanel.setModified(value);
      thpropPanel.setModified(value);
      vmselPanel.setModified(value);
      vmparamPanel.setModified(value);
      return;
  }

    /**
     * Copies themeDef into the panels in the same groups that getCurrentThemeObject reads back, so
     * a fill followed by a read keeps the values. It also queries raster metadata for the SRID,
     * which needs dataSource to be set.
     */
    private void fillEditorParameters()
    {
      if (themeDef == null)
        return;
      
      // A null name leaves the name field unchanged, while a null description empties the
      // description field.
      if(themeDef.getName() != null) { setThemeName(themeDef.getName());}

      if(themeDef.getDescription() != null) {
          setThemeDescription(themeDef.getDescription());
      } else {
          setThemeDescription("");
      }

      infoPanel.setBaseTable(themeDef.getBaseTable());
      infoPanel.setGeoRasterColumn(themeDef.getSpatialColumn());

      // With both an id and a raster table, they are combined as "id:table", e.g. "12:rdt_1",
      // which the type and mask panels select as one entry. An id without a table is set on its
      // own.
      if(themeDef.getRasterId() != null) {
          String rasterTable = themeDef.getRasterTable();
          if( rasterTable != null ) {
              String id = themeDef.getRasterId() + ":" + rasterTable;
              typePanel.getGeoRasterTypePanel().setGeoRasterIdWithRasterTable(id);
              maskPanel.setGeoRasterIdRdt(id);
          } else {
              typePanel.getGeoRasterTypePanel().setGeoRasterId(themeDef.getRasterId());
          }
      }

      // The raster table checkbox mirrors whether a table is stored, independent of the id.
      if( themeDef.getRasterTable() != null ) {
              typePanel.getGeoRasterTypePanel().setRasterTableSelection(true);
      } else
              typePanel.getGeoRasterTypePanel().setRasterTableSelection(false);

      // Pyramid level
      if(themeDef.getRasterPyramid() != null) {
          // A missing level is written as the text "null", which getCurrentThemeObject turns back
          // into no level.
          advPanel.getGeoRasterAdvancedPanel().setPyramidLevel(themeDef.getRasterPyramid());
      } else {
          advPanel.getGeoRasterAdvancedPanel().setPyramidLevel("null");
      }

      // Band subset
      if(themeDef.getRasterBands() != null) {
          advPanel.getGeoRasterAdvancedPanel().setBands(themeDef.getRasterBands());
      } else {
          advPanel.getGeoRasterAdvancedPanel().setBands("");
      }

      // Polygon mask
      if (themeDef.getPolygonMask() != null) {
          // A stored coordinate mask wins over any mask table settings.
          pmaskPanel.setCoordSelection();
          pmaskPanel.getCoordsPanel().setPolygonMask(themeDef.getPolygonMask());
      } else {
          // The table mode is selected only when both the mask table and its geometry column are
          // present; otherwise the panel falls back to coordinate mode with an empty mask.
          pmaskPanel.getCoordsPanel().setPolygonMask("");
          if (themeDef.getPolygonMaskTable() != null && themeDef.getPolygonMaskGeometryColumn() != null) {
              pmaskPanel.setTableSelection();
              pmaskPanel.getTablePanel().setMaskTable(themeDef.getPolygonMaskTable());
              pmaskPanel.getTablePanel().setMaskColumn(themeDef.getPolygonMaskGeometryColumn());
              pmaskPanel.getTablePanel().setQueryCondition(themeDef.getPolygonmaskQueryCondition());
              if(themeDef.hasPolygonMaskJoinColumns()) {
                  pmaskPanel.getTablePanel().setJoinColumnsBox(true);
                  pmaskPanel.getTablePanel().setJoinGeomColumn(themeDef.getPolygonMaskGeometryJoinColumn());
                  pmaskPanel.getTablePanel().setJoinGeorColumn(themeDef.getPolygonMaskGeoRasterJoinColumn());
              } else {
                  pmaskPanel.getTablePanel().setJoinColumnsBox(false);
              }
          } else {
              pmaskPanel.setCoordSelection();
          }
      }

      // Polygon mask srid
      if (themeDef.getPolygonMaskSRID() != null) {
          pmaskPanel.getCoordsPanel().setPolygonMaskSRID(themeDef.getPolygonMaskSRID());
      } else {
          pmaskPanel.getCoordsPanel().setPolygonMaskSRID("");
      }

      // Fetch size
      advPanel.getGeoRasterAdvancedPanel().setFetchSize(themeDef.getFetchSize());

      // Advanced options
      advPanel.getGeoRasterAdvancedPanel().setNODATATransparent(themeDef.isNODATATransparent());
      advPanel.getGeoRasterAdvancedPanel().setAlphaBand(themeDef.getAlphaBand());
      advPanel.getGeoRasterAdvancedPanel().setReprojectionMode(
        themeDef.getReprojectionMode());
      advPanel.getGeoRasterAdvancedPanel().setFilterReprojectionSelected(
        themeDef.getFilterReprojectionResult());
      advPanel.getGeoRasterAdvancedPanel().setRenderInterpolationHint(
        themeDef.getRenderInterpolationHint());

      // Attribute, query pass through
      StylingRule[] rules = themeDef.getStylingRules();
      // Any stored rule selects attribute mode (button 2), even when a raster id is also present.
      // Its condition and pass-through flag are shown, with an empty condition when it is null.
      if (rules != null) {
          if(rules[0].getFeatureCond() != null) {
              typePanel.getGeoRasterTypePanel().setQueryCondition(rules[0].getFeatureCond());
          } else {
              typePanel.getGeoRasterTypePanel().setQueryCondition("");
          }
          if(rules[0].isQueryPassThrough()) {
              typePanel.getGeoRasterTypePanel().setAsis(true);
          } else {
              typePanel.getGeoRasterTypePanel().setAsis(false);
          }
          typePanel.getGeoRasterTypePanel().setSelectedButton(2);
      } else {
          typePanel.getGeoRasterTypePanel().setQueryCondition("");
          typePanel.getGeoRasterTypePanel().setAsis(false);
          // Without rules, a raster id selects id mode (button 1); otherwise attribute mode with
          // an empty condition.
          if(themeDef.getRasterId() != null)
              typePanel.getGeoRasterTypePanel().setSelectedButton(1);
          else
              typePanel.getGeoRasterTypePanel().setSelectedButton(2);
      }

      // get srid from the theme's raster id or from the attribute query condition
      if (!isVirtualMosaic) {
          // Skipped for a virtual mosaic, which keeps the SRID taken from the base table.
          String metadata = null;
          if( themeDef.getRasterId() != null ) {
              // The stored raster id is parsed as a double, so it must be numeric text or a
              // NumberFormatException propagates out of the fill.
              metadata = Methods.getGeoRasterMetadata(dataSource,
                   themeDef.getBaseTable(), 
                   themeDef.getSpatialColumn(),
                   java.lang.Double.parseDouble(themeDef.getRasterId()),
                   themeDef.getRasterTable());
          } else {
              metadata = Methods.getGeoRasterMetadata(dataSource,
                   themeDef.getBaseTable(), 
                   themeDef.getSpatialColumn(),
                   typePanel.getGeoRasterTypePanel().getQueryCondition());
          }
          if (metadata != null) {
             // Takes the text between "<SRID>" and "</SRID>", skipping the six characters of the
             // opening tag, e.g. "<SRID>4326</SRID>" gives 4326. Missing tags or text that does
             // not parse leave the SRID unchanged.
             int index = metadata.indexOf("<SRID>");
             if (index > -1) {
                  int end = metadata.indexOf("</SRID>");
                  if (end > -1) {
                    String sridtxt = metadata.substring(index + 6, end);
                    try {
                        int srid = Integer.parseInt(sridtxt);
                        themeDef.setSrid(srid);
                    } catch (Exception e) { 
                   } // srids are not set if we get an 
                     // exception
                }
              }
          } else {
             // Without metadata, the SRID read from the base table in setTheme stays in use.
             log.info("Using base table SRID " + themeDef.getSrid() + " for theme definition.");
          }
      }

      // Operations
      boolean useGlobalStats = themeDef.getOperationUseGlobalStatistics();
      operPanel.setUseGlobalStats(useGlobalStats);
      // Each stored name is mapped to its display label; names with no label are skipped and do
      // not appear in the panel.
      String[] opNames = themeDef.getOperationNames();
      Hashtable opParams = themeDef.getOperationParameters();

      if (opNames != null) {
          for (int l = 0; l < opNames.length; l++) {
              String opName = getOperationNameAlias(opNames[l]);
              if (opName != null) {
                  if (opParams == null) {
                      operPanel.addOperation(opName, null);
                  } else {
                      // The parameters are looked up by the stored name, not by the label; a
                      // missing or empty table adds the operation without parameters.
                      Hashtable params = (Hashtable) opParams.get(opNames[l]);
                      if (params == null || params.size() < 1) {
                          operPanel.addOperation(opName, null);
                      } else {
                          // The keys and values are joined into one string of the form
                          // key=value;key=value, with a semicolon only between entries.
                          String[] paramkeys = new String[params.size()];
                          int i = 0;
                          Enumeration e = params.keys();
                          while (e.hasMoreElements()) {
                              paramkeys[i] = (String) e.nextElement();
                              i++;
                          }
                          Object[] values = (params.values()).toArray();
                          String opparams = "";
                          for (int k = 0; k < params.size(); k++) {
                              if (k > 0)
                                  opparams += ";";
                              opparams += paramkeys[k] + "=" + values[k].toString();
                          }
                          operPanel.addOperation(opName, opparams);
                      }
                  }
              }
          }
      }

      // Custom tags
      ctagsPanel.setCustomTags(themeDef.getCustomTagValues());

      //Theme properties - theme decorator
      MapThemeDefinition td = new MapThemeDefinition();
      // The panel receives a fresh MapThemeDefinition that carries only the theme decorator, which
      // is the only part getCurrentThemeObject reads back.
      td.setThemeDecorator(themeDef.getThemeDecoratorParameters());
      thpropPanel.setMapThemeDef(td);
      
      // Virtual Mosaic properties
      if(isVirtualMosaic) {
        // Stored SQL selects SQL mode (button 2), otherwise table mode (button 1); the SQL text is
        // set in both cases.
        VirtualMosaicParameters vmParams = themeDef.getVirtualMosaicParameters();
        // set tables
        if(vmParams.getSQL() != null)
          vmselPanel.setSelectedButton(2);
        else
          vmselPanel.setSelectedButton(1);
        vmselPanel.setSQL(vmParams.getSQL());
        // Each stored table is added as a "table:column" row with its condition, the same format
        // that getCurrentThemeObject splits at the colon.
        int numtb = vmParams.getNumberOfTables();
        for(int i=0; i<numtb; i++) {
          String tb = vmParams.getTable(i);
          String col = vmParams.getTableColumn(i);
          String cond = vmParams.getTableCondition(i);
          vmselPanel.getTablesPanel().getTableModel().addRow(-1, tb + ":" + col, cond);
        }
        // set srid
        vmselPanel.setSrid(vmParams.getSrid());
        // set virtual mosaic parameters
        vmparamPanel.setFillGap(vmParams.getFillGap());
        vmparamPanel.setNODATA(vmParams.getIncludeNODATA());
        vmparamPanel.setResolutionFilter(vmParams.getApplyResolutionFilter());
        vmparamPanel.setCommonPointRule(vmParams.getCommonPointRule());
        vmparamPanel.setResamplingMode(vmParams.getResamplingMode());
        vmparamPanel.setResamplingTolerance(vmParams.getResamplingTolerance());
        vmparamPanel.setColorBalance(vmParams.getColorBalance());
        vmparamPanel.setLowLinearStretch(vmParams.getMinStretchValue());
        vmparamPanel.setHighLinearStretch(vmParams.getMaxStretchValue());
        vmparamPanel.setMean(vmParams.getMean());
        vmparamPanel.setStandardDeviation(vmParams.getStandardDeviation());
        // set raster bands
        if(themeDef.getRasterBands() != null) {
          // For a mosaic the band subset is shown in the mosaic panel as well as in the advanced
          // panel.
          vmparamPanel.setBands(themeDef.getRasterBands());
        } else {
          vmparamPanel.setBands("");
        }
      }
      return;
  }

  @Override
  public boolean updateDB()
  {
      // The panels are always read into themeDef first; nothing is written when nothing is
      // modified, and false is returned in that case as it is for a failed write.
      themeDef = (GeoRasterThemeDefinition) getCurrentThemeObject();
      if (themeDef == null)
          return false;

      if (!isModified())
          return false;

      boolean update =  Methods.updateTheme(dataSource, 
                        getThemeName(), 
                        getThemeDescription(),
                        themeDef.getBaseTable(), 
                        themeDef.getSpatialColumn(), 
                        themeDef.getDefinition());
      // log sucess/failure
      if(update) {
        // Only a successful write clears the modified flags, so after a failure the editor still
        // reports its changes.
        log.info("Write of " + getThemeName() + " definition was successful.");
        setModified(false);
      } else {
        log.info("Write of " + getThemeName() + " definition was not successful.");
      }
      return update;
  }

    /**
     * Matches the stored operation names in any letter case and returns the label used by the
     * operations panel; any other name, or null, gives null, which the fill uses to skip the
     * operation.
     */
    private String getOperationNameAlias(String opName)
    {
        if (opName == null)
            return null;

        if (opName.equalsIgnoreCase("normalize")) {
            return "Normalize";
        } else if (opName.equalsIgnoreCase("equalize")) {
            return "Equalize";
        } else if (opName.equalsIgnoreCase("linearstretch")) {
            return "Linear stretch";
        } else if (opName.equalsIgnoreCase("piecewiselinearstretch")) {
            return "Piecewise linear stretch";
        } else if (opName.equalsIgnoreCase("brightness")) {
            return "Brightness";
        } else if (opName.equalsIgnoreCase("contrast")) {
            return "Contrast";
        } else if (opName.equalsIgnoreCase("changethreshold")) {
            return "Change threshold";
        }

        return null;
    }

  @Override
  public void addChangeListener(ChangeListener c)
  {
      // A null listener is ignored. Otherwise it is registered on the listed tab and parameter
      // panels, the mosaic table panel and the base editor; the other-properties, polygon mask,
      // bitmap mask and custom tags tab wrappers are not included.
      if (c != null) {
          baseinfoOpPanel.addChangeListener(c);
          typeOpPanel.addChangeListener(c);
          advOpPanel.addChangeListener(c);
          operOpPanel.addChangeListener(c);
          infoPanel.addChangeListener(c);
          typePanel.addChangeListener(c);
          advPanel.addChangeListener(c);
          operPanel.addChangeListener(c);
          pmaskPanel.addChangeListener(c);
          maskPanel.addChangeListener(c);
          ctagsPanel.addChangeListener(c);
          thpropPanel.addChangeListener(c);
          vmselPanel.addChangeListener(c);
          vmselPanel.getTablesPanel().addChangeListener(c);
          vmparamPanel.addChangeListener(c);
          super.addChangeListener(c);
      }
  }

  @Override
  public void removeChangeListeners()
  {
      // Clears listeners on the same set of panels that addChangeListener registers with, ending
      // with the base editor.
      baseinfoOpPanel.removeChangeListeners();
      typeOpPanel.removeChangeListeners();
      advOpPanel.removeChangeListeners();
      operOpPanel.removeChangeListeners();
      infoPanel.removeChangeListeners();
      typePanel.removeChangeListeners();
      advPanel.removeChangeListeners();
      operPanel.removeChangeListeners();
      pmaskPanel.removeChangeListeners();
      maskPanel.removeChangeListeners();
      ctagsPanel.removeChangeListeners();
      thpropPanel.removeChangeListeners();
      vmselPanel.removeChangeListeners();
      vmselPanel.getTablesPanel().removeChangeListeners();
      vmparamPanel.removeChangeListeners();
      super.removeChangeListeners();
  }

}
