/*
 * Serves theme lookups under /v1/themes as JSON: a list of themes for a data source or for one
 * basemap, a single theme's definition, or a theme's size or statistics. Each endpoint reads from
 * RealWorker.getConfig() or ThemeUtils, catches and prints its own exceptions, and then wraps
 * whatever result it holds with LocaleUtils.successToJson under the same code. Because of this,
 * errors reach the caller as an empty list, a message string or an empty node inside a success
 * response, not as an HTTP failure.
 */
package oracle.lbs.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.rest.util.LocaleUtils;
import oracle.lbs.rest_share.ThemeInfo;
import oracle.sdovis.BaseMap;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.theme.ThemeStatistics;
import oracle.sdovis.theme.ThemeUtils;

@Path("/v1/themes")
public class Theme
{


  /**
   * GET method
   * @param datasrc  String
   * @param basemap  String
   * @return String
   */
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String getThemesInBasemap(
                             @QueryParam("ds") String datasrc,
                             @QueryParam("basemap")String basemap,
                             @QueryParam("type") String type


  )
  {
    // Starts as an empty array, so a missing ds or a basemap value of "undefined" still serializes
    // as an empty items list.
    ThemeInfo themes[] = new ThemeInfo[0];


    try
    {


      if (datasrc != null)
      {
        if (basemap == null)
        {
          // With no basemap, every predefined theme of the data source is listed; each row holds
          // the name at index 0 and the type at index 1.
          String out[][] = RealWorker.getConfig().listPredefinedThemesType(datasrc,null);
          if (out == null)
            themes = new ThemeInfo[0];
          else
          {
            themes = new ThemeInfo[out.length];
            for (int x = 0;x < themes.length;x++)
            {
              themes[x] = new ThemeInfo();
              themes[x].setName(out[x][0]);
              themes[x].setType(out[x][1]);
            }
          }


          // code added to get themes in a basemap
        }
        else if (!basemap.equalsIgnoreCase("undefined"))
        {

          BasemapCache mCache = null;

          // Any cached entry for this basemap is dropped from the data source's cache before its
          // themes are read; if the data source is unknown, that step is skipped.
          DataSourceI ads = DSManager.get(datasrc);
          if (ads != null)
          {
            mCache = ads.getBasemapCache();
            if (mCache != null)
              mCache.remove(basemap);
          }

          BaseMap.PredefinedThemeDesc mapThemes[] = RealWorker.getConfig().getMapThemes(basemap, datasrc);
          themes = new ThemeInfo[mapThemes.length];
          for (int x = 0;x < themes.length;x++)
          {
            themes[x] = new ThemeInfo();
            // Only the name is set for basemap themes, so their type stays unset.
            themes[x].setName(mapThemes[x].getName());
          }
        }
      }


    }
    catch (Exception ex)
    {
      System.err.println(ex);
    }
    JsonNode jsonNode = null;
    ObjectMapper mapper = new ObjectMapper();
    try {
      // The array is serialized and parsed back into a tree so it can be nested under an "items"
      // key, e.g. two themes give {"items":[{...},{...}]}.
      String json = mapper.writeValueAsString(themes);
      jsonNode = mapper.readTree(json);
      jsonNode = mapper.createObjectNode().set("items", jsonNode);
    } catch (IOException e) {
      System.out.println("An issue occurred parsing the Json response.");
    }
    String response = LocaleUtils.successToJson("MAPVIEWER-09000", jsonNode);
    return response;

  }


  /**
   * GET method
   * @param datasrc  String
   * @param theme  String
   * @return String
   */
  @GET
  @Path("/{theme}")
  @Produces(MediaType.APPLICATION_JSON)
  public  String getThemeDefinition(
          @QueryParam("ds") String datasrc,
          @PathParam("theme") String theme
  )
  {

    String themeDefinition="";

    try
    {
      if ((datasrc != null) && (theme != null))
      {
        // The definition comes back as JSON text, which is parsed below; if ds or theme is
        // missing, the empty string is parsed instead.
        themeDefinition = RealWorker.getConfig().getThemeInfo(datasrc,theme,"json");
      }
    }
    catch (Exception ex)
    {
      System.err.println(ex);
    }
    ObjectMapper mapper = new ObjectMapper();
    JsonNode jsonNode = null;
    try {
      jsonNode =  mapper.readTree(themeDefinition);
    } catch (IOException e) {
      System.out.println("An issue occurred parsing the Json response.");
    }
    String response = LocaleUtils.successToJson("MAPVIEWER-09000",jsonNode);
    return response;
  }



  /**
   * GET method
   * @param datasrc  String
   * @param theme  String
   * @return String
   */
  @GET
  @Path("/properties/{theme}")
  @Produces(MediaType.APPLICATION_JSON)
  public  String getThemeProperties( @QueryParam("ds") String datasrc,
                                     @QueryParam("property")String property,
                                     @PathParam("theme") String theme
  )
  {

    Object jsonObj=null;

    try
    {
      if ((datasrc != null) && (theme != null) && (property != null))
      {
        // Both "size" and "statistics" call ThemeUtils.getStatistics, passing false for size and
        // true for statistics; "rows" and any other property yield a message string.
        if (property.equalsIgnoreCase("size") || property.equalsIgnoreCase("statistics"))
        {
          ThemeStatistics stats = new ThemeStatistics();


          if (property.equalsIgnoreCase("size"))
          {
            stats = ThemeUtils.getStatistics(theme, datasrc, false);
          }
          else
            stats = ThemeUtils.getStatistics(theme, datasrc, true);

          jsonObj = stats;
        }
        else if (property.equalsIgnoreCase("rows"))
        {
          String out = "Theme rows property not yet supported";
          jsonObj = out;
        }
        else
        {
          String out = "Invalid property [" + property + "]";
          jsonObj = out;
        }
      }
    }
    catch (Exception ex)
    {
      System.err.println(ex);
      // The exception message becomes the payload, so the caller still gets a success wrapper
      // carrying that text.
      String errorMsg = ex.getMessage();
      jsonObj=errorMsg;

    }

    ObjectMapper mapper = new ObjectMapper();
    // A ThemeStatistics bean becomes an object node, a String becomes a text node, and null stays
    // null when a parameter is missing.
    JsonNode jsonNode =  mapper.convertValue(jsonObj, JsonNode.class);
    String response =LocaleUtils.successToJson("MAPVIEWER-09000",jsonNode);


    return response;
  }
}
