package oracle.mapviewer.builder.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Observable;
import java.util.logging.Logger;

import oracle.mapviewer.builder.basemap.MapModel;
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.mapcache.MapCacheModel;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.stylex.HeatMapStyle;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.NodeList;

/**
 * Utility class to check MapBuilder metadata: styles, base maps, themes and tile layers.
 */
public class MetadataValidationTool 
extends Observable
{
  private final static Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private String dataSource = null;

  /**
   * Each validation map is keyed by the uppercased name, so "Roads" and "ROADS" share one cached
   * result. Entries stay until clearCache(), so later calls for the same name return the stored
   * descriptor without checking again.
   */
  private Hashtable<String, MetadataValidationDescriptor> stylesValidation =
    new Hashtable<String, MetadataValidationDescriptor>();
  
  private Hashtable<String, MetadataValidationDescriptor> themesValidation =
    new Hashtable<String, MetadataValidationDescriptor>();
  
  private Hashtable<String, MetadataValidationDescriptor> bmapsValidation =
    new Hashtable<String, MetadataValidationDescriptor>();
  
  private Hashtable<String, MetadataValidationDescriptor> tlayersValidation =
    new Hashtable<String, MetadataValidationDescriptor>();

  /**
   * Definitions fetched from the data source, keyed by uppercased name, so each base map or theme
   * is read at most once per cache lifetime.
   */
  private Hashtable<String, MapModel> mapModels =
    new Hashtable<String, MapModel>();
    
  private Hashtable<String, ThemeModel> themeModels =
    new Hashtable<String, ThemeModel>();

  /**
   * Set by stopProcessing() and cleared at the start of validateMetadata(). It is only polled
   * between items in the list loops and between themes or styles inside validateBasemap() and
   * validateTheme().
   */
  private boolean stopProcessing = false;

  /**
   * Create a tool object to validate tile layers, base maps, themes and styles to see if
   * their definitions are valid and no reference to any missing metadata. Please see 
   * documents of MetadataValidationDescriptor for result format, which is also the
   * object notified by the tool to its observers.
   *   
   * @param  dsrc  data source
   */
  public MetadataValidationTool(String dsrc)
  {
    dataSource = dsrc;
  }

  /**
   * Clear local cache in the tool.
   */
  public void clearCache()
  {
    stylesValidation.clear();
    themesValidation.clear();
    bmapsValidation.clear();
    tlayersValidation.clear();
    mapModels.clear();
    themeModels.clear();
  }
  
  /**
   * Validate all metadata in the data source.  This is a wrapper function for 
   * {@link #validateMetadata(String[], String[], String[], String[])} method.
   * 
   * @return  array of MetadataValidationDescriptor for tile layers, base maps, themes 
   *          and styles
   */
  public MetadataValidationDescriptor[] validateAll()
  {
    // With no data source nothing can be listed, so null is returned rather than an empty array.
    if (dataSource == null)
      return null;

    // clear cache
    clearCache();
    // The caches are cleared first so a full run re-reads every definition instead of reusing
    // results from an earlier run.
    stopProcessing = false;
    
    // get all metadata
    String[] tileLayers = Methods.getMapCacheNames(dataSource);
    String[] baseMaps = Methods.getMapNames(dataSource);
    String[] themes = Methods.getThemeNames(dataSource);
    String[] styles = Methods.getStyleNames(dataSource);
    
    // validate metadata
    MetadataValidationDescriptor[] mvd =
      validateMetadata(tileLayers, baseMaps, themes, styles);
    
    return mvd;
  }
  
  /**
   * Validate metadata defined in the data source.  If stop{@link #stopProcessing()} function is 
   * called while the cycle is validating basemaps, the result will not have themes or styles
   * related to the basemaps but only the ones which are processed before the stop request made.
   * Similar to validateBaseMaps function, if stopProcessing() is called during validating themes,
   * the result will not have styles because it will not be validated.
   * 
   * @param  tileLayers  tile layer names
   * @param  baseMaps  basemap names
   * @param  themes  theme names
   * @param  styles  style names
   * @return  array of MetadataValidationDescriptor for tile layers, base maps, themes 
   *          and styles
   */
  public MetadataValidationDescriptor[] validateMetadata(
    String[] tileLayers, String[] baseMaps, String[] themes, String[] styles)
  {
    if (dataSource == null)
      return null;
  
    // A previous cancel would otherwise end this run at once. The caches are not cleared here, so
    // names already checked in this tool's lifetime keep their cached results.
    stopProcessing = false;
    
    ArrayList<MetadataValidationDescriptor> mvd = 
     new ArrayList<MetadataValidationDescriptor>();
    
    broadcastObject("Validating metadata ...");

    // Order matters: tile layers validate their base maps, base maps validate their themes, and
    // themes validate their styles. Later lists then mostly hit the caches filled by earlier ones,
    // and each cached descriptor is still broadcast again.
    MetadataValidationDescriptor[] validate;
    
    // tile layers
    validate = validateTileLayers(tileLayers);
    if (validate != null && validate.length > 0)
    {
      for (int i = 0; i < validate.length; i++)
        mvd.add(validate[i]);
    }
    
    // base maps
    broadcastObject("Base maps ...");
    validate = validateBaseMaps(baseMaps);
    if (validate != null && validate.length > 0)
    {
      for (int i = 0; i < validate.length; i++)
        mvd.add(validate[i]);
    }

    // themes
    broadcastObject("Themes ...");
    validate = validateThemes(themes);
    if (validate != null && validate.length > 0)
    {
      for (int i = 0; i < validate.length; i++)
        mvd.add(validate[i]);
    }

    // styles
    broadcastObject("Styles ...");
    validate = validateStyles(styles);
    if (validate != null && validate.length > 0)
    {
      for (int i = 0; i < validate.length; i++)
        mvd.add(validate[i]);
    }

    // These totals feed only the final status message; they do not affect the returned array.
    int countTrue = 0;
    int countFalse = 0;
    int countIndeterminate = 0;
    if (mvd.size() > 0)
    {
      for (int i = 0; i < mvd.size(); i++)
      {
        MetadataValidationDescriptor desc = mvd.get(i);
        String validation = desc.getValidation();
        // A null flag or "?" counts as not checked. Any other value besides "true" or "false" also
        // counts as not checked.
        if (validation != null && !validation.equalsIgnoreCase("?"))
        {
          if (validation.equalsIgnoreCase("true"))
            countTrue++;
          else if (validation.equalsIgnoreCase("false"))
            countFalse++;
          else 
            countIndeterminate++;
        }
        else
          countIndeterminate++;
      }
    }
    
    broadcastObject(
      "Done. [ true=" + countTrue + ", false=" + countFalse +
      ", not checked=" + countIndeterminate + " ]");
        
    // An empty overall result is returned as null, not as a zero-length array, so callers must
    // check for null.
    if (mvd.size() == 0)
      return null;
    else
      return mvd.toArray(new MetadataValidationDescriptor[mvd.size()]);
  }
  
  /**
   * Validate list of tile layers and return the results.
   * 
   * @param  tileLayers  tile layer names
   * @return  array of MetadataValidationDescriptor descriptors
   */
  public MetadataValidationDescriptor[] validateTileLayers(String[] tileLayers)
  {
    ArrayList<MetadataValidationDescriptor> mvd = 
      new ArrayList<MetadataValidationDescriptor>();

    if (tileLayers != null && tileLayers.length > 0)
    {
      // A stop request takes effect only between items. The item in progress finishes, or cancels
      // itself inside validateBasemap()/validateTheme().
      for (int i = 0; i < tileLayers.length && !stopProcessing; i++)
      {
        broadcastObject("Tile layer [" + tileLayers[i] + "] ...");
        
        MetadataValidationDescriptor validate = 
          validateTileLayer(tileLayers[i]);
        if (validate != null)
        {
          mvd.add(validate);
          broadcastObject(validate);
        }
      }
    }
        
    if (mvd.size() == 0)
      return null;
    else
      return mvd.toArray(new MetadataValidationDescriptor[mvd.size()]);
  }
  
  /**
   * Validate list of base maps and return the results.
   * 
   * @param  basemaps  base map names
   * @return  array of MetadataValidationDescriptor descriptors
   */
  public MetadataValidationDescriptor[] validateBaseMaps(String[] basemaps)
  {
    ArrayList<MetadataValidationDescriptor> mvd = 
      new ArrayList<MetadataValidationDescriptor>();

    if (basemaps != null && basemaps.length > 0)
    {
      for (int i = 0; i < basemaps.length && !stopProcessing; i++)
      {
        broadcastObject("Base map [" + basemaps[i] + "] ...");
        
        MetadataValidationDescriptor validate = 
          validateBasemap(basemaps[i]);
        if (validate != null)
        {
          mvd.add(validate);
          broadcastObject(validate);
        }
      }
    }
    
    if (mvd.size() == 0)
      return null;
    else
      return mvd.toArray(new MetadataValidationDescriptor[mvd.size()]);
  }
  
  /**
   * Validate list of themes and return results in array of MetadataValidationDescriptor descriptors
   * 
   * @param  themes  theme names
   * @return  array of MetadataValidationDescriptor descriptors
   */
  public MetadataValidationDescriptor[] validateThemes(String[] themes)
  {
    ArrayList<MetadataValidationDescriptor> mvd = 
      new ArrayList<MetadataValidationDescriptor>();

    if (themes != null && themes.length > 0)
    {
      for (int i = 0; i < themes.length && !stopProcessing; i++)
      {
        broadcastObject("Theme [" + themes[i] + "] ...");
        
        MetadataValidationDescriptor validate = 
          validateTheme(themes[i]);
        if (validate != null)
        {
          mvd.add(validate);
          broadcastObject(validate);
        }
      }
    }
    
    if (mvd.size() == 0)
      return null;
    else
      return mvd.toArray(new MetadataValidationDescriptor[mvd.size()]);
  }

  /**
   * Validate list of styles and return results in array of MetadataValidationDescriptor descriptors
   * 
   * @param  styles  style names
   * @return  array of MetadataValidationDescriptor descriptors
   */
  public MetadataValidationDescriptor[] validateStyles(String[] styles)
  {
    ArrayList<MetadataValidationDescriptor> mvd = 
      new ArrayList<MetadataValidationDescriptor>();
    
    if (styles != null && styles.length > 0)
    {
      for (int i = 0; i < styles.length && !stopProcessing; i++)
      {
        broadcastObject("Style [" + styles[i] + "] ...");
        
        MetadataValidationDescriptor validate = 
          validateStyle(styles[i]);
        if (validate != null)
        {
          mvd.add(validate);
          broadcastObject(validate);
        }
      }
    }
    
    if (mvd.size() == 0)
      return null;
    else
      return mvd.toArray(new MetadataValidationDescriptor[mvd.size()]);
  }

  /**
   * Validate definition of a tile layer and return the results. The check includes basemap,
   * themes in the tile layer and other styles themes used in basemaps referenced. 
   * 
   * @param  tileLayer  tile layer name to be validated
   * @return  MetadataValidationDescriptor object with the result. 
   */
  public MetadataValidationDescriptor validateTileLayer(String tileLayer)
  {
    MetadataValidationDescriptor result = null;

    // A null name skips the cache lookup and falls through to a fresh '?' result that is never
    // cached.
    if (tileLayer != null)
      result = tlayersValidation.get(tileLayer.toUpperCase());
    
    // if not in cache, check and save the result
    if (result == null)
    {
      result = new MetadataValidationDescriptor();
      result.setType(MetadataValidationDescriptor.TYPE_TILELAYER);
      
      if (tileLayer == null)
      {
        result.setValidation("?");
        result.setMessage("Tile layer [" + tileLayer + "]: unable to validate.");
      }
      else
      {
        result.setName(tileLayer);

        // This result is returned without caching, so a later call with a data source set still
        // performs the check.
        if (dataSource == null)
        {
          result.setValidation("?");
          result.setMessage(
              "Tile layer [" + tileLayer + "]: unable to validate, null data source.");
          return result;
        }
        else
        {
          MapCacheModel tileModel = Methods.getMapCache(dataSource, tileLayer);
          if (tileModel == null)
          {
            result.setValidation("false");
            result.setMessage("Tile layer [" + tileLayer + "]: not found.");
          }
          else
          {
            // parse definition
            if (!parseXML(tileModel.definition))
            {
              result.setValidation("false");
              result.setMessage(
                "Tile layer [" + tileLayer + "]: unable to parse definition.");
              return result;
            }
            else
            {
              // Only tile layers whose isInternal is "YES" (any case) are checked. Every other
              // tile layer is reported as '?'.
              if (tileModel.isInternal.equalsIgnoreCase("YES"))
              {
                if (tileModel.basemap != null && tileModel.basemap.length() > 0)
                {
                  // validate basemap
                  broadcastObject(
                    "Tile layer [" + tileLayer + "], Base Map [" + tileModel.basemap + "] ...");
                  MetadataValidationDescriptor bv = validateBasemap(tileModel.basemap);
                  if (bv.getValidation().equalsIgnoreCase("true"))
                  {
                    result.setValidation("true");
                    result.setMessage("Tile layer [" + tileLayer + "]: OK.");
                  }
                  else
                  {
                    // The base map's own flag is passed through, so a cancelled or unverifiable
                    // base map gives '?' here, not "false".
                    result.setValidation(bv.getValidation());
                    result.setMessage("Tile layer [" + tileLayer + "]: " + bv.getMessage());
                  }
                }
                else
                {
                  // base map is null, get themes in the tile layer and check them
                  // in conjunction with styles depending on. 
                  String[] themes = Methods.retrieveThemes(tileModel.definition);
                  if (themes == null || themes.length <= 0)
                  {
                    // it's possible that a user doesn't use theme
                    log.warning("No themes were found in tile layer definition.");
                  }
                  else
                  {
                    boolean validFlag = true;
                    // Unlike validateBasemap(), this loop does not stop at the first bad theme and
                    // ignores stop requests. Any theme result other than "true", including '?',
                    // makes the tile layer "false".
                    for (int i = 0; i < themes.length; i++)
                    {
                      // check theme
                      MetadataValidationDescriptor bv = validateTheme(themes[i]);
                      if (!bv.getValidation().equalsIgnoreCase("true"))
                      {
                        log.warning(
                            "Tile layer's theme: " + themes[i] +  " failed in validation.");  
                        validFlag = false;
                      }
                    }
                    
                    if (!validFlag)
                    {
                      result.setValidation("false");
                      result.setMessage(
                          "Tile layer [" + tileLayer + "]:  failed in validation due to an invalid theme.");
                    }
                    else
                    {
                      result.setValidation("true");
                      result.setMessage("Tile layer [" + tileLayer + "]: OK.");              
                    }
                  }
                }                   
              }
              else
              {
                result.setValidation("?");
                result.setMessage("Tile layer [" + tileLayer + "]: external, not verified.");
              }
            }
          }
        }
        // Every outcome reached here is cached under the uppercased name, including "not found"
        // and parse failures.
        tlayersValidation.put(tileLayer.toUpperCase(), result);
      }
    }
    
    return result;
  }
  
  /**
   * Validate definition of a base map and return the results. The check includes all
   * themes in the base map and other styles used in themes referenced. If the
   * validation is requested to stop (see stopProcessing) while this function is running,
   * the validation process will exit normally and return result with a '?' validation flag.
   * 
   * @param  basemap  base map name to be validated
   * @return  MetadataValidationDescriptor object with the result.
   * @see #stopProcessing()
   */
  public MetadataValidationDescriptor validateBasemap(String basemap)
  {
    MetadataValidationDescriptor result = null;

    if (basemap != null)
      result = bmapsValidation.get(basemap.toUpperCase());
    
    // if not in cache, check and save the result
    if (result == null)
    {
      result = new MetadataValidationDescriptor();
      result.setType(MetadataValidationDescriptor.TYPE_BASEMAP);
      
      if (basemap == null)
      {
        result.setValidation("?");
        result.setMessage("Base map [" + basemap + "]: unable to validate.");
      }
      else
      {
        result.setName(basemap);

        if (dataSource == null)
        {
          result.setValidation("?");
          result.setMessage(
              "Base map [" + basemap + "]: unable to validate, null data source.");
          return result;
        }
        else
        {
          // The model cache is checked before going to the data source. A model found in the data
          // source is stored below, even if its definition later fails to parse.
          MapModel mapModel = mapModels.get(basemap.toUpperCase());
          if (mapModel == null)
            mapModel = Methods.getMap(dataSource, basemap);
          
          if (mapModel == null)
          {
            result.setValidation("false");
            result.setMessage("Base map [" + basemap + "]: not found.");
          }
          else
          {
            // found the base map, save it in local cache
            mapModels.put(basemap.toUpperCase(),  mapModel);
            
            // parse definition
            if (!parseXML(mapModel.definition))
            {
              result.setValidation("false");
              result.setMessage(
                "Base map [" + basemap + "]: unable to parse definition.");
            }
            else
            {
              // get themes in the base map
              String[] themes = getBasemapThemes(mapModel.definition);
              // A null theme list means the definition could not be read, which is reported as
              // "false". An empty list means a base map with no themes, which ends up "true"
              // because checkedAll stays set.
              if (themes != null)
              {
                // checkedAll is cleared both on a cancel and on the first theme that is not
                // "true". In either case the remaining themes are skipped, and the result already
                // set is kept.
                boolean checkedAll = true;
                for (int i = 0; i < themes.length; i++)
                {
                  // check if this validation is requested to stop from a higher level thread
                  if (stopProcessing)
                  {
                    result.setValidation("?");
                    result.setMessage("Base map [" + basemap + "]: validation cancelled.");
                    checkedAll = false;
                    break;
                  }
                  
                  // check theme
                  broadcastObject("Base map [" + basemap + "], Theme [" + themes[i] + "] ...");
                  MetadataValidationDescriptor rs = validateTheme(themes[i]);
                  if (!rs.getValidation().equalsIgnoreCase("true"))
                  {
                    result.setValidation(rs.getValidation());
                    result.setMessage("Base map [" + basemap + "]: " + rs.getMessage());
                    checkedAll = false;
                    break;
                  }
                }
                if (checkedAll)
                {
                  result.setValidation("true");
                  result.setMessage("Base map [" + basemap + "]: OK.");
                }
              }
              else
              {
                result.setValidation("false");
                result.setMessage("Base map [" + basemap + "]: unable to get theme names.");
              }
            }
          }
        }
        // Cancelled '?' results are cached like any other result, so repeat calls return them
        // until clearCache().
        bmapsValidation.put(basemap.toUpperCase(), result);
      }
    }
    
    return result;
  }
    
  /**
   * Validate definition of a theme and return the results. The check includes style in
   * the theme and other styles used in styling rules of the theme, if any.
   * 
   * @param  theme  theme name to be validated
   * @return  MetadataValidationDescriptor object with the result.
   */
  public MetadataValidationDescriptor validateTheme(String theme)
  {
    MetadataValidationDescriptor result = null;
    
    if (theme != null)
      result = themesValidation.get(theme.toUpperCase());
    
    // if not in cache, check and save the result
    if (result == null)
    {
      result = new MetadataValidationDescriptor();
      result.setType(MetadataValidationDescriptor.TYPE_THEME);
      
      if (theme == null)
      {
        result.setValidation("?");
        result.setMessage("Theme [" + theme + "]: unable to validate.");
      }
      else
      {
        result.setName(theme);

        if (dataSource == null)
        {
          result.setValidation("?");
          result.setMessage(
              "Theme [" + theme + "]: unable to validate, null data source.");
          return result;
        }
        else
        {
          // Same two-level lookup as base maps: the local model cache first, then the data source.
          ThemeModel themeModel = themeModels.get(theme.toUpperCase());
          if (themeModel == null)
            themeModel = Methods.getTheme(dataSource, theme);
          
          if (themeModel == null)
          {
            result.setValidation("false");
            result.setMessage("Theme [" + theme + "]: not found.");
          }
          else
          {
            // found the theme, save it in local cache
            themeModels.put(theme.toUpperCase(), themeModel);
            
            // parse definition
            if (!parseXML(themeModel.stylingRules))
            {
              result.setValidation("false");
              result.setMessage(
                "Theme [" + theme + "]: unable to parse styling rules.");
            }
            else
            {
              // get all styles in the theme and check each of them
              boolean checkedAll = true;
              // Names come back uppercased, without duplicates, and without cross-schema names, so
              // each style is validated once per theme. An empty array gives "true".
              String[] styles = getThemeStyles(themeModel.stylingRules);
              if (styles != null)
              {
                for (int i = 0; i < styles.length; i++)
                {
                  // check if this validation is requested to stop from a higher level thread
                  if (stopProcessing)
                  {
                    result.setValidation("?");
                    result.setMessage("Theme [" + theme + "]: validation cancelled.");
                    checkedAll = false;
                    break;
                  }
                  
                  // check style in the theme
                  broadcastObject("Theme [" + theme + "], Style [" + styles[i] + "] ...");
                  MetadataValidationDescriptor rs = validateStyle(styles[i]);
                  if (!rs.getValidation().equalsIgnoreCase("true"))
                  {
                    result.setValidation(rs.getValidation());
                    result.setMessage("Theme [" + theme + "]: " + rs.getMessage());
                    checkedAll = false;
                    break;
                  }
                }
                if (checkedAll)
                {
                  result.setValidation("true");
                  result.setMessage("Theme [" + theme + "]: OK.");
                }
              }
              else
              {
                result.setValidation("false");
                result.setMessage("Theme [" + theme + "]: unable to get theme styles.");
              }
            }
          }
        }
        // Cached under the uppercased name whatever the outcome, including a cancelled '?'.
        themesValidation.put(theme.toUpperCase(), result);
      }
    }
    
    return result;
  }

  /**
   * Validate definition of a style. The check includes styles used in its style
   * definition.
   * 
   * @param  style  style name to be validated
   * 
   * @return  MetadataValidationDescriptor object with the result.
   */
  public MetadataValidationDescriptor validateStyle(String style)
  {
    MetadataValidationDescriptor result = null;
    
    if (style != null)
      result = stylesValidation.get(style.toUpperCase());
    
    // if not in cache, check and save the result
    if (result == null)
    {
      result = new MetadataValidationDescriptor();
      result.setType(MetadataValidationDescriptor.TYPE_STYLE);
      
      if (style == null)
      {
        result.setValidation("?");
        result.setMessage("Style [" + style + "]: unable to validate.");
      }
      else
      {
        result.setName(style);

        if (dataSource == null)
        {
          result.setValidation("?");
          result.setMessage(
              "Style [" + style + "]: unable to validate, null data source.");
          return result;
        }
        else
        {
          // cross schema meta data is not checked
          if (style.indexOf(":") > -1)
          {
            result.setValidation("?");
            result.setMessage("Style [" + style + "]: cross schema metadata is not checked.");
            stylesValidation.put(style.toUpperCase(), result);
            return result;          
          }
          
          // The data source is looked up at call time. If it is missing, or has no style cache,
          // the '?' result is not cached, so a later call can still succeed.
          AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
          if (adb == null)
          {
            result.setValidation("?");
            result.setMessage("Style [" + style + "]: data source not found.");
            return result;
          }
          StyleCache styCache = adb.getStyleCache();
          if (styCache == null)
          {
            result.setValidation("?");
            result.setMessage("Style [" + style + "]: data source style cache not found.");
            return result;
          }
          
          // get style/font from the style cache
          Style sty = styCache.get(style);
          if (sty == null)
          {
            TruetypeFont ttf = styCache.getFont(style);
            if (ttf == null)
            {
              result.setValidation("false");
              result.setMessage("Style [" + style + "]: not found.");
            }
            else
            {
              // A font counts as valid only when its data is present.
              if (ttf.getFontData() == null)
              {
                result.setValidation("false");
                result.setMessage(
                  "Truetype font [" + style + "]: font data is null.");
              }
              else
              {
                result.setValidation("true");
                result.setMessage("Truetype font [" + style + "]: OK.");
              }
            }
          }
          else
          {
            // parse style definition
            if (!parseXML(sty.getModel().toXMLString()))
            {
              result.setValidation("false");
              result.setMessage(
                "Style [" + style + "]: unable to parse definition.");
            }
            else
            {
              // if this is heat map and a container theme is defined, validate the theme
              if (sty instanceof HeatMapStyle)
              {
                String theme = ((HeatMapStyleModel) sty.getModel()).getContainerThemeName();
                if (theme != null)
                {
                  broadcastObject("Style [" + style + "], Theme [" + theme + "] ...");
                  
                  MetadataValidationDescriptor rs = validateTheme(theme);
                  if (!rs.getValidation().equalsIgnoreCase("true"))
                  {
                    result.setValidation(rs.getValidation());
                    result.setMessage("Style [" + style + "]: " + rs.getMessage());
                    stylesValidation.put(style.toUpperCase(), result);
                    return result;
                  }
                }
              }

              // check all styles this style depends on
              String[] depStyles = sty.getModel().getStyleDependency();
              if (depStyles == null || depStyles.length == 0)
              {
                result.setValidation("true");
                result.setMessage("Style [" + style + "]: OK.");
              }
              else
              {
                boolean checkedAll = true;
                for (int i = 0; i < depStyles.length; i++)
                {
                  broadcastObject("Style [" + style + "], Style [" + depStyles[i] + "] ...");

                  MetadataValidationDescriptor rs = validateStyle(depStyles[i]);
                  if (!rs.getValidation().equalsIgnoreCase("true"))
                  {
                    result.setValidation(rs.getValidation());
                    result.setMessage("Style [" + style + "]: " + rs.getMessage());
                    checkedAll = false;
                    break;
                  }
                }
                if (checkedAll)
                {
                  result.setValidation("true");
                  result.setMessage("Style [" + style + "]: OK.");
                }
              }
            }
          }
        }
        stylesValidation.put(style.toUpperCase(), result);              
      }
    }

    return result;
  }
  
  /**
   * Parse a string in XML format and return true if it is parsable, false otherwise.
   * 
   * @param  xml  string containing xml definition
   * @return  true if definition is parsable, false otherwise.
   */
  private boolean parseXML(String xml)
  {
    // A missing definition counts as unparsable, which every caller reports as "false".
    if (xml == null)
      return false;
    
    XMLDOMParser parser = new XMLDOMParser();
    return parser.parse(xml);
  }
  
  /**
   * Return all themes in a base map.
   * 
   * @param  basemapXmlDef  XML definition of the basemap
   * @return  theme names in the base map, or null if the definition is null
   */
  private String[] getBasemapThemes(String basemapXmlDef)
  {
    ArrayList<String> themes = new ArrayList<String>();
    if (basemapXmlDef == null)
      return null;

    MapDefinition mapDef = new MapDefinition(basemapXmlDef);
    if (mapDef == null)
      return null;

    for (int i = 0; i < mapDef.getNumberOfThemes(); i++)
      themes.add(mapDef.getTheme(i).getName());

    // An empty array rather than null, so a base map without themes is told apart from an
    // unreadable definition.
    if (themes.size() == 0)
      return new String[0];
    
    return themes.toArray(new String[themes.size()]);
  }

  /**
   * Return all style names, uppercased, used in a theme. 
   * This is to get all styles needed to successfully render the theme.
   * 
   * @param  themeSRxml  stylingRules column of theme metadata
   * 
   * @return  all style names used in the theme definition
   */
  private String[] getThemeStyles(String themeSRxml)
  {
    ArrayList<String> styles = new ArrayList<String>();
    
    if (themeSRxml == null)
      return null;
        
    int idx = 0, idx2 = 0, i = 0;
    // Matching is done on an uppercased copy, so attribute and tag names match in any case and the
    // extracted style names are uppercase.
    String themeDef = themeSRxml.toUpperCase();

    // extract styles definition in each rule
    idx = themeDef.indexOf("STYLE=\"");
    while (idx > 0)
    {
      // "STYLE=\"" is 7 characters long, so the name starts at idx+7. For example, in
      // ...STYLE="C.RED"..., with idx pointing at S, the name runs from idx+7 up to the next
      // quote.
      idx2 = themeDef.indexOf("\"", idx + 8);
      String style = themeDef.substring(idx + 7, idx2);
      if (style != null && style.length() > 0 && !(style.indexOf(":") > -1))
      {
        if (!styles.contains(style.toUpperCase()))        
          styles.add(style.toUpperCase());
        i++;
      }
      
      // The text is cut just past the closing quote so the next indexOf finds the following
      // occurrence. This also moves every later search forward.
      themeDef = themeDef.substring(idx2 + 1);             
      idx = themeDef.indexOf("STYLE=\"");
    }

    // extract styles from rendering styles definition
    idx = themeDef.indexOf("<RENDERING");
    String renderingDef = themeDef;
    if (idx > 0)
    {
      // "<STYLE NAME=\"" is 13 characters long, hence idx+13 for the start of the name.
      idx = themeDef.indexOf("<STYLE NAME=\"");
      while (idx > 0)
      {
        idx2 = themeDef.indexOf("\"", idx + 14);
        String style = themeDef.substring(idx + 13, idx2);
        if (style != null && style.length() > 0)
        {
          // style names in cross schema is not validated
          if (!(style.indexOf(":") > -1))
          {
            if (!styles.contains(style.toUpperCase()))        
              styles.add(style.toUpperCase());
            i++;
          }
        }
        
        themeDef = themeDef.substring(idx2 + 1);
        idx = themeDef.indexOf("<STYLE NAME=\"");
      }    

      // extract substyle names from rendering styles definition
      themeDef = renderingDef;
      idx = themeDef.indexOf("<SUBSTYLE NAME=\"");
      while (idx > 0)
      {
        idx2 = themeDef.indexOf("\"", idx + 17);
        String style = themeDef.substring(idx + 16, idx2);
        if (style != null && style.length() > 0)
        {
          // style names in cross schema is not validated
          if (!(style.indexOf(":") > -1))
          {
            if (!styles.contains(style.toUpperCase()))        
              styles.add(style.toUpperCase());
            i++;
          }
        }
        
        themeDef = themeDef.substring(idx2 + 1);
        idx = themeDef.indexOf("<SUBSTYLE NAME=\"");
      }    
    }
      
    if (styles.size() == 0)
      return new String[0];
    else
      return styles.toArray(new String[styles.size()]);
  }
  
  /**
   * Broadcast an object with the method 'setChanged' (from Observable), followed by the 
   * method 'notifyObservers' by passing the object. 
   * 
   * @param  object  MetadataValidationDescriptor result or a message
   */
  private void broadcastObject(Object object)
  {
    // Observable ignores notifyObservers() unless setChanged() was called first. Observers run
    // synchronously on the validating thread, so a slow observer slows the validation.
    setChanged();
    notifyObservers(object);    
  }
  
  /**
   * Stop currently running validation process
   */
  public void stopProcessing()
  {
    // This only sets the flag. The running validation notices it at its next check, finishes what
    // it is doing, and marks unfinished base maps or themes with '?'.
    this.stopProcessing = true;
  }
  
  public ArrayList<String> getThemeAttributes(ThemeModel themeModel)
  {
    if (themeModel == null)
      return null;

    String baseTable = themeModel.baseTable;
    String geomColumn = themeModel.geometryColumn;
    String rules = themeModel.stylingRules;
    if (rules == null)
      return null;
        
    XMLDOMParser parser = new XMLDOMParser();
    if (!parser.parse(rules))
      return null;

    ArrayList<String> attributes = new ArrayList<String>();
    NodeList nl = parser.getElementNodes("rule");
    if (nl.getLength() > 0)
    {
      for (int i = 0; i < nl.getLength(); i++)
      {
        new StylingRule(baseTable, geomColumn, parser, nl.item(i));
      }
    }
    
    if (attributes.size() == 0)
      return null;
    
    return attributes;
  }
}
// end of class MetadataValidationTool
