/*
 * Converts the builder's editable theme definitions into sdovis ThemeDefinition objects that the
 * renderer can draw. Each public static method takes one builder definition and a data source
 * name. It builds the matching sdovis definition through its constructor, copies description,
 * fetch size and type-specific settings, and then calls updateScaleRanges so the scale type and
 * render and label limits carry over. The only shared state is the static logger, so the
 * converters can be called in any order and from any caller. Several converters substitute "rowid"
 * when the builder definition has no key column.
 */
package oracle.mapviewer.builder.util;

import java.util.ArrayList;
import java.util.logging.Logger;

import oracle.mapviewer.builder.theme.definition.AnnotationTextThemeDefinition;
import oracle.mapviewer.builder.theme.definition.CustomGeomThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ImageThemeDefinition;
import oracle.mapviewer.builder.theme.definition.LRSThemeDefinition;
import oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WFSThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WMTSThemeDefinition;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;

/**
 * Static methods to convert MapBuilder's ThemeDefinition to MapViewer's
 * ThemeDefinition objects.
 *
 */
public class ToSdoVisThemeDefinition 
{
  // Logger
  private static final Logger log = LogFactory.getLogger(
    LogFactory.LoggerEnum.MAPBUILDER);
  
  /** toGeometryDefinition
   * 
   * convert MapBuilder's GeometryThemeDefinition to MapViewer's 
   * PredGeomThemeDefinition or DynGeomThemeDefinition based on whether
   * MapBuilder's theme has a query or not
   * @param    geomDef          MapBuilder's GeometryThemeDefinition object
   * @param    dataSource       data source name
   * @return                   MapViewer's ThemeDefinition object
   */
  public static ThemeDefinition toGeometryDefinition(
  GeometryThemeDefinition geomDef, String dataSource) 
  {
    // Only the predicate-based path ends by assigning this; the dynamic path returns its own
    // object directly from inside the loop.
    ThemeDefinition outDef = null;
    StylingRule[] styleRules = geomDef.getStylingRules();
    // geomDef is dereferenced before this check, so callers must pass a non-null definition. A
    // definition with no styling rules converts to null instead of to a theme.
    if(null == geomDef.getStylingRules()) return null; // No stylingRules at all
    // the first rule that has a complete SQL query yields a 
    // DynGeomThemeDefinition
    for (int i = 0; i < styleRules.length; i++) 
    {
      // Only the first rule with a complete SQL query is used, and any later rules are ignored.
      // For rules [A, B(query), C(query)], the dynamic theme takes B's query, feature style, label
      // column, label style and rendering rules.
      if (styleRules[i].isCompleteSQLQuery()) 
      {
        String query = styleRules[i].getFeatureCond();
        // Carries over the rule's pass-through flag, so the dynamic theme runs the query as the
        // rule says.
        boolean asis = styleRules[i].isQueryPassThrough();
        DynGeomThemeDefinition dgt = new DynGeomThemeDefinition(
          geomDef.getName(), dataSource, query, 
          geomDef.getSpatialColumn(), geomDef.getSrid());
        dgt.setPassthrough(asis);
        dgt.setFeatureStyleName(styleRules[i].getFeatureStyleName());
        dgt.setLabelColumn(styleRules[i].getLabelColumn());
        dgt.setLabelStyleName(styleRules[i].getLabelStyleName());
        dgt.setRenderingRules(styleRules[i].getRenderingRules());
        // identifiable attributes
        String[] identifiableColumns = geomDef.getIdentifiableColumns();
        String[] identifiableNames = geomDef.getIdentifiableNames();
        if (identifiableColumns != null) 
        {
          // One Field per identifiable column. Its display name is read from identifiableNames at
          // the same index, so that array is walked in step with the columns.
          Field[] attrs = new Field[identifiableColumns.length];
          for (int j = 0; j < attrs.length; j++) 
          {
            Field col = new Field("").setName(identifiableColumns[j]);
            col.setDisplayName(identifiableNames[j]);
            attrs[j] = col;
          }
          dgt.setIdentifiableColumns(attrs);
        }
        
        dgt.setDescription(geomDef.getDescription());
        dgt.setFetchSize(geomDef.getFetchSize());
        // The scale limits are copied last, after the dynamic theme is fully configured and just
        // before it is returned.
        updateScaleRanges(geomDef, dgt);
        
        return dgt;
      }
    }
        
    // if we got here, there were no queries in the style rules provided
    // so create a PredGeomtheme
    String keyColumn = "rowid";
    // The builder's key column is used when present; otherwise the predicate theme keys features
    // by "rowid".
    if (geomDef.getKeyColumn() != null) 
      keyColumn = geomDef.getKeyColumn();
    // Unlike the dynamic path, the predicate theme receives the whole styling-rule array, together
    // with base table, spatial column and SRID.
    PredGeomThemeDefinition pgt = new PredGeomThemeDefinition(
      geomDef.getName(), dataSource,  
      geomDef.getBaseTable(), geomDef.getSpatialColumn(), 
      keyColumn, geomDef.getStylingRules(), geomDef.getSrid());
    pgt.setDescription(geomDef.getDescription());
    pgt.setTableAlias(geomDef.getTableAlias());
    String cacheMode = geomDef.getCacheMode();
    int caching = 1; // normal
    if (cacheMode != null) 
    {
      // The cache-mode text is matched without regard to case. "all" only logs and keeps 1, "none"
      // gives 3, and null or any other text stays 1. For example, "ALL" gives 1, "None" gives 3,
      // and "full" gives 1.
      if (cacheMode.equalsIgnoreCase("all"))
      {
        log.info("Caching mode is ALL but using NORMAL for visualization " +
                 "in MapBuilder.");
      }
      else if (cacheMode.equalsIgnoreCase("none")) 
        caching = 3; // none
    }
    pgt.setCachingMode(caching);
    
    // identifiable attributes
    String[] identifiableColumns = geomDef.getIdentifiableColumns();
    String[] identifiableNames = geomDef.getIdentifiableNames();
    if (identifiableColumns != null) 
    {
      Field[] attrs = new Field[identifiableColumns.length];
      for (int j = 0; j < attrs.length; j++) 
      {
        Field col = new Field("").setName(identifiableColumns[j]);
        col.setDisplayName(identifiableNames[j]);
        attrs[j] = col;
      }
      pgt.setIdentifiableColumns(attrs);
    }    

    pgt.setFetchSize(geomDef.getFetchSize());
    
    // The resource class name is copied only on the predicate path; the dynamic theme returned
    // above never receives it.
    pgt.setResourceClassName(geomDef.getResourceClassName());

    updateScaleRanges(geomDef, pgt);
        
    outDef = pgt;
    
    return outDef;
  }

  /** toImageDefinition
   * 
   * convert MapBuilder's ImageThemeDefinition object to MapViewer's 
   * MapViewer's ImageThemeDefinition object 
   * @param    imgDef           MapBuilder's ImageThemeDefinition object
   * @param    dataSource       data source name
   * @return                   MapViewer's ThemeDefinition object
   */
  public static ThemeDefinition toImageDefinition(
  ImageThemeDefinition imgDef, String dataSource) 
  {
    // A null builder definition yields null instead of an exception.
    if (imgDef == null)
      return null;
    
    String keyColumn = "rowid";
    if (imgDef.getKeyColumn() != null) 
      keyColumn = imgDef.getKeyColumn();
    // The sdovis image theme is named by its full package because the builder's
    // ImageThemeDefinition is imported under the same simple name.
    oracle.sdovis.theme.ImageThemeDefinition outDef = 
      new oracle.sdovis.theme.ImageThemeDefinition(
      imgDef.getName(), dataSource, 
      imgDef.getBaseTable(), imgDef.getSpatialColumn(), 
       keyColumn, imgDef.getImageColumn(), imgDef.getImageFormat(),
       imgDef.getStylingRules(), imgDef.getSrid());
    // sometimes the image resolution is not set (MapBuilder allows that)
    if (imgDef.getImageResolutionUnit() != null) 
    {
      // The resolution text is parsed as a double. If it is null or non-numeric, the parse throws
      // and the exception is swallowed, so the theme is built without a resolution instead of
      // failing.
      try 
      {
        outDef.setImageResolution(imgDef.getImageResolutionUnit(),
          Double.parseDouble(imgDef.getImageResolution()));
      } 
      catch (Exception e) {}
    }
    outDef.setDescription(imgDef.getDescription());  
    outDef.setFetchSize(imgDef.getFetchSize());
    
   
    // Scale limits are applied after the image-specific settings, as in the other converters.
    updateScaleRanges(imgDef, outDef);
    
    return outDef;
  }

  /** toGeoRasterDefinition
   * 
   * convert MapBuilder's GeoRasterThemeDefinition to MapViewer's 
   * GeoRasterThemeDefinition object 
   * @param    georDef          MapBuilder's GeoRasterThemeDefinition object
   * @param    dataSource       data source name
   * @return                   MapViewer's ThemeDefinition object
   */
  public static ThemeDefinition toGeoRasterDefinition(
  GeoRasterThemeDefinition georDef, String dataSource)
  {
    if (georDef == null)
      return null;
    

    oracle.sdovis.theme.GeoRasterThemeDefinition outDef = null;
    // The starting -1 is always overwritten by one of the two branches below, before the
    // polygon-mask SRID may override it again.
    int srid = -1;
    // virtual mosaic
    if (georDef.isVirtualMosaic()) 
    {
      // A virtual mosaic is built from the mosaic parameters, and its SRID is taken from those
      // parameters rather than from the theme. Bands are set afterwards, while the non-mosaic
      // constructor receives bands and styling rules directly.
      outDef = new oracle.sdovis.theme.GeoRasterThemeDefinition(
        georDef.getName(), dataSource, 
        georDef.getBaseTable(), georDef.getSpatialColumn(),  
        georDef.getVirtualMosaicParameters());  
      srid = georDef.getVirtualMosaicParameters().getSrid();
      outDef.setBands(georDef.getRasterBands());
    }
    // not virtual mosaic
    else 
    {
      // A non-mosaic raster needs a key column; "rowid" is used when the builder has none.
      String keyColumn = "rowid";
      if (georDef.getKeyColumn() != null) 
        keyColumn = georDef.getKeyColumn();  
      outDef = new oracle.sdovis.theme.GeoRasterThemeDefinition(
        georDef.getName(), dataSource, 
        georDef.getBaseTable(), georDef.getSpatialColumn(), 
        keyColumn, georDef.getRasterTable(), georDef.getRasterId(), 
        georDef.getRasterPyramid(), 
         georDef.getRasterBands(), georDef.getStylingRules(), 
         georDef.getSrid());
      srid = georDef.getSrid();
    }
    
    // polygon mask
    String polyMaskSRID = georDef.getPolygonMaskSRID();
    // An explicit mask SRID replaces the SRID chosen above. If it cannot be parsed, the fallback
    // is the theme's own SRID, even for a mosaic. For example, "8307" gives 8307, and "abc" gives
    // georDef.getSrid().
    if (polyMaskSRID != null) 
    {
      try 
      {
        srid = Integer.parseInt(polyMaskSRID);
      }
      catch (Exception ex) 
      {
        srid = georDef.getSrid();
      }
    }
    
    String polyMask = georDef.getPolygonMask();
    // Inline mask text must be longer than one character after trimming. It is split on commas and
    // each piece is parsed as a double. For example, "0,0,10,0,10,10" becomes six coordinates; if
    // any piece fails to parse, no inline mask is set.
    if (polyMask != null && polyMask.trim().length()>1) 
    {
      ArrayList pts = oracle.sdovis.util.Util.splitBy(polyMask, ",");
      double[] coords = new double[pts.size()];
      boolean validcoords = true;
      for (int i = 0; i < pts.size(); i++) 
      {
        try 
        {
          coords[i] = Double.parseDouble((String)pts.get(i));
        } 
        catch (Exception ex) 
        {
          validcoords = false;
          break;
        }
      }
      if (validcoords) 
          outDef.setPolygonMask(coords, srid);  
    } 
    else 
    {
      // The table-based mask is considered only when no usable inline mask text exists, and only
      // if both the table and its geometry column are set. The query condition and the two join
      // columns are passed as they are.
      if (georDef.getPolygonMaskTable() != null 
      && georDef.getPolygonMaskGeometryColumn() != null) 
      {
        outDef.setPolygonMaskFromTable(
          georDef.getPolygonMaskTable(), 
          georDef.getPolygonMaskGeometryColumn(), 
          georDef.getPolygonmaskQueryCondition(), 
          georDef.getPolygonMaskGeometryJoinColumn(), 
      	  georDef.getPolygonMaskGeoRasterJoinColumn());
      } 
    }
    // image processing
    outDef.setImageProcess(georDef.getOperationNames(), 
      georDef.getOperationParameters());
    // The global-statistics flag is set alongside the operation names and parameters just passed
    // to setImageProcess.
    outDef.setImageProcessUseGlobalStatistics(
      georDef.getOperationUseGlobalStatistics());    

    // bitmap masks
    outDef.setBitmapMasks(georDef.getBitmapMasks());
    outDef.setDescription(georDef.getDescription());
    outDef.setFetchSize(georDef.getFetchSize());				

    // The NODATA transparency flag and the alpha band are copied directly from the builder
    // definition.
    outDef.setNODATATransparent(georDef.isNODATATransparent());

    outDef.setAlphaBand(georDef.getAlphaBand());
    
    updateScaleRanges(georDef, outDef);
    
    // Reprojection mode, the reprojection-result filter and the interpolation hint are copied
    // straight through after the scale limits.
    outDef.setReprojectionMode(georDef.getReprojectionMode());
    outDef.setFilterReprojectionResult(
      georDef.getFilterReprojectionResult());
    outDef.setRenderInterpolationHint(georDef.getRenderInterpolationHint());
    
    return outDef;
  }

  /** toNetworkDefinition
   * 
   * convert MapBuilder's NetworkThemeDefinition to MapViewer's 
   * NetworkThemeDefinition object 
   * @param    netDef           MapBuilder's NetworkThemeDefinition object
   * @param    dataSource       data source name
   * @return                   MapViewer's ThemeDefinition object
   */
  public static ThemeDefinition toNetworkDefinition(
  NetworkThemeDefinition netDef, String dataSource) 
  {
    if (netDef == null) return null;
    
    // The network level is stored as text. Null, empty or non-numeric text gives level 1. For
    // example, "2" gives 2, and "two" falls back to 1.
    String networkLevel = netDef.getNetworkLevel();
  	int netLevel = 1;
    if (networkLevel != null && networkLevel.length() > 0) 
    {
      try 
      {
        netLevel = Integer.parseInt(networkLevel);
      } 
      catch (Exception e) 
      {
        netLevel = 1;
      }
    }
    String cacheMode = netDef.getCacheMode();
    // network themes always use normal caching here
    int caching = 1;
    // The network theme is built in one constructor call from the network name, the parsed level,
    // the styling rules, the SRID and the caching value.
    oracle.sdovis.theme.NetworkThemeDefinition outDef = 
      new oracle.sdovis.theme.NetworkThemeDefinition(
      netDef.getName(), dataSource, netDef.getNetworkName(), 
      netLevel, netDef.getStylingRules(), netDef.getSrid(), caching);
     
    outDef.setDescription(netDef.getDescription());
    outDef.setFetchSize(netDef.getFetchSize());
    
    updateScaleRanges(netDef, outDef);
    
    return outDef;
  }


  /** toTopologyDefinition
   * 
   * convert MapBuilder's TopologyThemeDefinition to MapViewer's 
   * TopologyThemeDefinition object 
   * @param    topDef           MapBuilder's TopologyThemeDefinition object
   * @param    dataSource       data source name
   * @return                   MapViewer's ThemeDefinition object
   */
  public static ThemeDefinition toTopologyDefinition(
  TopologyThemeDefinition topDef, String dataSource) 
  {
    if (topDef == null) return null;
    
    oracle.sdovis.theme.TopologyThemeDefinition outDef = null;
    
    // Non-debug themes map the cache mode fully: "all" gives 2 and "none" gives 3, ignoring case,
    // and anything else gives 1. Unlike the geometry converter, "all" is honoured here.
    if (topDef.isDebugMode() == false) 
    {
      String cacheMode = topDef.getCacheMode();
      int caching = 1; // normal
      if (cacheMode != null) 
      {
        if (cacheMode.equalsIgnoreCase("all")) 
          caching = 2; // all
        else if (cacheMode.equalsIgnoreCase("none")) 
          caching = 3; // none
      }        
      String keyColumn = "rowid";
      if (topDef.getKeyColumn() != null) 
        keyColumn = topDef.getKeyColumn();
      outDef = new oracle.sdovis.theme.TopologyThemeDefinition(
        topDef.getName(), dataSource, 
        topDef.getTopologyName(), topDef.getBaseTable(), 
        topDef.getSpatialColumn(), keyColumn, 
        topDef.getStylingRules(), topDef.getSrid(), caching);
      // View parameters are applied only to non-debug topology themes.
      outDef.setTopoViewParameters(topDef.getView(), topDef.getViewColumn());
    } 
    else 
    {
      StylingRule[] rules = topDef.getStylingRules();
      // Debug mode draws from the first styling rule alone, so a null or empty rule array converts
      // to null.
      if (rules == null || rules.length < 1) return null;
      // The SRID is passed as text in debug mode. The direction-style size is cast to int, which
      // truncates: 7.9 becomes 7.
      outDef = new oracle.sdovis.theme.TopologyThemeDefinition(
        topDef.getName(), dataSource, String.valueOf(topDef.getSrid()), 
        topDef.getTopologyName(), null, 
        rules[0].getLinkStyle(), rules[0].getDirectionStyle(), 
        (int)(rules[0].getDirectionStyleSize().getValue()), 
        rules[0].getLinkLabelStyle(), 
        rules[0].getNodeStyle(), rules[0].getNodeLabelStyle(), 
        rules[0].getPathStyles(), rules[0].getPathLabelStyle(), false);
    }
    
    // Both branches meet here, so description, fetch size and scale limits are set the same way
    // for normal and debug topology themes.
    outDef.setDescription(topDef.getDescription());
    outDef.setFetchSize(topDef.getFetchSize());
    updateScaleRanges(topDef, outDef);
    
    return outDef;
  }


  /** toWfsDefinition
   * 
   * convert MapBuilder's WFSThemeDefinition to MapViewer's 
   * WFSThemeDefinition object 
   * @param    wfsDef           MapBuilder's WFSThemeDefinition object
   * @param    dataSource       data source name
   * @return                   MapViewer's ThemeDefinition object
   */
  public static ThemeDefinition toWfsDefinition(
  WFSThemeDefinition wfsDef, String dataSource) 
  {
    // wfsDef is dereferenced without a null check, and a definition with no styling rules converts
    // to null.
    StylingRule[] styleRules = wfsDef.getStylingRules();
    if(null == wfsDef.getStylingRules()) return null; // No stylingRules at all
    
    oracle.sdovis.theme.WFSThemeDefinition wfstd =
      new oracle.sdovis.theme.WFSThemeDefinition(
      wfsDef.getName(), dataSource, wfsDef.getServiceUrl(), 
      wfsDef.getSRS(), wfsDef.getBaseTable(), wfsDef.getSpatialColumn(), 
      wfsDef.getStylingRules(), wfsDef.getFeatureIds(), 
       wfsDef.getKeyColumn());
    wfstd.setDescription(wfsDef.getDescription());    
    wfstd.setVersion(wfsDef.getVersion(), true);
    wfstd.setOutputFormat(wfsDef.getOutputFormat());
    // The user name and password are handed to the sdovis theme for the WFS service to use.
    wfstd.setAuthentication(
      wfsDef.getUserAuthentication(),wfsDef.getPasswordAuthentication());
    // Whether axis-order checking is skipped is copied from the builder definition.
    wfstd.setIgnoreAxisOrderCheck(wfsDef.getIgnoreAxisOrderCheck());
    updateScaleRanges(wfsDef, wfstd);
    
    return wfstd;
  }
  

  /** toAnnotationTextDefinition
   * 
   * convert MapBuilder's AnnotationTextThemeDefinition to MapViewer's
   * AnnotationTextThemeDefinition
   * @param    antDef           MapBuilder's AnnotationTextThemeDefinition object
   * @param    dataSource       data source name
   * @return                   MapViewer's ThemeDefinition object
   */
  public static ThemeDefinition toAnnotationTextDefinition(
  AnnotationTextThemeDefinition antDef, String dataSource) 
  {
    if (antDef == null)
      return null;
    
    String keyColumn = "rowid";
    if (antDef.getKeyColumn() != null) 
      keyColumn = antDef.getKeyColumn();
    oracle.sdovis.theme.AnnotationTextThemeDefinition 
      outDef = new oracle.sdovis.theme.AnnotationTextThemeDefinition(
      antDef.getName(), dataSource, 
      antDef.getBaseTable(), antDef.getSpatialColumn(), keyColumn,
       antDef.getStylingRules(), antDef.getSrid());
       
    outDef.setDescription(antDef.getDescription());  
    outDef.setFetchSize(antDef.getFetchSize());
    
   
    updateScaleRanges(antDef, outDef);
    
    return outDef;
  }


  /** toCustomGeomDefinition
   * 
   * convert MapBuilder's CustomGeomThemeDefinition to MapViewer's 
   * CustomGeomThemeDefinition 
   * @param    cgeomDef         CustomGeomThemeDefinition object
   * @param    dataSource       data source name      
   * @return                   MapViewer's ThemeDefinition object
   */
  public static ThemeDefinition toCustomGeomDefinition(
  CustomGeomThemeDefinition cgeomDef, String dataSource) 
  {
    if (cgeomDef == null)
      return null;
   
    oracle.sdovis.theme.CustomGeomThemeDefinition outDef = 
      new oracle.sdovis.theme.CustomGeomThemeDefinition(
      cgeomDef.getName(), cgeomDef.getProviderId(), 
      cgeomDef.getRuntimeParameters(), cgeomDef.getSrid(), 
       cgeomDef.getStylingRules(), cgeomDef.getKeyColumn());
    // The data source is set after construction because this constructor takes a provider id and
    // runtime parameters instead.
    outDef.setDataSourceName(dataSource);
    outDef.setDescription(cgeomDef.getDescription());  
    updateScaleRanges(cgeomDef, outDef);
    
    return outDef;
  }

  /**
   * Builds a WMTS tile theme from service URL, version, style, layer, image format, matrix set and
   * the dimension id and value arrays, then sets the top-left corner coordinates separately.
   */
  public static ThemeDefinition toWmtsDefinition(
  WMTSThemeDefinition wmtsDef, String dataSource) 
  {
    oracle.sdovis.theme.WMTSThemeDefinition wmtstd =
      new oracle.sdovis.theme.WMTSThemeDefinition(
      wmtsDef.getName(), dataSource, wmtsDef.getServiceUrl(), 
      wmtsDef.getVersion(), wmtsDef.getStyle(), wmtsDef.getLayer(), 
      wmtsDef.getImageFormat(), wmtsDef.getMatrixSetId(), 
      wmtsDef.getDimIDs(),wmtsDef.getDimVals());
    wmtstd.setTopLeftCornerX(wmtsDef.getTopLeftCornerX());
    wmtstd.setTopLeftCornerY(wmtsDef.getTopLeftCornerY());
    updateScaleRanges(wmtsDef, wmtstd);
    
    return wmtstd;
  }
  
  
  /** toLrsDefinition
   * 
   * convert MapBuilder's LRSThemeDefinition to MapViewer's
   * LRSThemeDefinition
   * @param    lrsDef          LRSThemeDefinition object
   * @param    dataSource      data source name
   * @return                   MapViewer's ThemeDefinition object
   */
  public static ThemeDefinition toLrsDefinition(
  LRSThemeDefinition lrsDef, String dataSource) 
  {
    if (lrsDef == null)
      return null;
    
    // The LRS key column is passed exactly as stored, with no "rowid" substitution, along with the
    // join table, the start and end measures and both link columns.
    oracle.sdovis.theme.LRSThemeDefinition td = 
      new oracle.sdovis.theme.LRSThemeDefinition(
      lrsDef.getName(), dataSource, lrsDef.getBaseTable(), 
      lrsDef.getSpatialColumn(), lrsDef.getKeyColumn(), 
      lrsDef.getJoinTable(), lrsDef.getStartMeasure(), lrsDef.getEndMeasure(),
      lrsDef.getLRSTableLink(), lrsDef.getJoinTableLink(),
      lrsDef.getSrid(), lrsDef.getStylingRules());
    
    updateScaleRanges(lrsDef, td);
    
    return td;
  }


/****************************************************************************/
  
  /** updateScaleRanges
   */
  private static 
    void updateScaleRanges(oracle.mapviewer.builder.theme.definition.ThemeDefinition mbth,
                           oracle.sdovis.theme.ThemeDefinition sdoth)
  {
    // Every converter calls this after building its output. If either side is null nothing is
    // copied, and otherwise the scale type and the min/max render and label scales are copied one
    // for one.
    if (mbth == null || sdoth == null) return;

    sdoth.setScaleType(mbth.getScaleType());
    sdoth.setMinRenderScale(mbth.getMinRenderScale());
    sdoth.setMaxRenderScale(mbth.getMaxRenderScale());
    sdoth.setMinLabelScale(mbth.getMinLabelScale());
    sdoth.setMaxLabelScale(mbth.getMaxLabelScale());
  }

}
