package oracle.lbs.mapcache;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import oracle.lbs.foi.FoiRequest;
import oracle.lbs.foi.foiUtil;
import oracle.lbs.mapcache.admin.AdminRequestStatus;
import oracle.lbs.mapcache.admin.TaskSchedule;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.CacheServerConfig;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapcache.theme.TiledTheme;
import oracle.lbs.mapcache.util.JSONGeometryUtil;
import oracle.lbs.mapcache.util.Util;
import oracle.lbs.mapcommon.MapDefinition;
import oracle.lbs.mapcommon.MapRequest;
import oracle.lbs.mapcommon.ThemeDescriptor;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.core.MapperConfig;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.lbs.mapserver.core.XMLHelper4Mapper;
import oracle.lbs.mapserver.oms;
import oracle.lbs.util.MPHttpServletRequest;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.geometry.JGeometry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents the general structure of a tile request against a Map
 * cache server. A map cache request can either be submitted in xml format, or
 * in plain text format, where name value pairs are used. Following
 * are example of various xml based cache request:
 *
 * <pre>
 * 1. Generate Client Config File:
 *    &lt;map_tile_server_admin_request&gt;
 *      &lt;generate_client_config_file data_source="MAPDATA"
 *                                   map_tile_layer="STREET"/&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 2. Refresh Tiles:
 *    &lt;map_tile_server_admin_request&gt;
 *      &lt;refresh_tiles data_source="MAPDATA"
 *           map_tile_layer="STREET" zoom_levels="2,3"
 *           bounding_box="-180 -90 180 90"/&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 *    &lt;map_tile_server_admin_request&gt;
 *      &lt;refresh_tiles data_source="MAPDATA"
 *           map_tile_layer="STREET" zoom_levels="2,3"
 *           bounding_polygon="-180 -90 0 0 180 90 -180 90 -180 -90"/&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 3. Prefetch Tiles:
 *    &lt;map_tile_server_admin_request&gt;
 *      &lt;prefetch_tiles data_source="MAPDATA"
 *             map_tile_layer="STREET" zoom_levels="2,3"
 *             bounding_box="-180 -90 180 90"/&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 4. Clear Tiles:
 *    &lt;map_tile_server_admin_request&gt;
 *      &lt;clear_tiles data_source="MAPDATA"
 *             map_tile_layer="STREET" zoom_levels="2,3"
 *             bounding_box="-180 -90 180 90"/&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 5. Restart Tile Server:
 *    &lt;map_tile_server_admin_request&gt;
 *      &lt;restart_tile_server/&gt;
 *      &lt;!-- &lt;restart_cache_server/&gt; --&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 6. Create Cache:
 *    &lt;map_tile_server_admin_request&gt;
 *      &lt;create_map_tile_layer data_source="MAPDATA"&gt;
 *         &lt;!-- &lt;cache_instance&gt; --&gt;  &lt;!-- old name --&gt;
 *         &lt;map_tile_layer name="STREET" &gt;
 *             &lt;cache_store location="$MAPVIEWER/street"/&gt;
 *             &lt;zoom_levels&gt;
 *                &lt;zoom_level number="2" tile_width="256" .../&gt;
 *                ...
 *             &lt;/zoom_levels&gt;
 *         &lt;/map_tile_layer&gt;       &lt;!-- &lt;/cache_instance&gt; --&gt;  &lt;!-- old name --&gt;
 *       &lt;/create_map_tile_layer&gt;  &lt;!-- &lt;/create_cache_instance&gt; --&gt;  &lt;!-- old name --&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 7. Redefine Cache:
 *    &lt;map_tile_server_admin_request&gt;
 *      &lt;redefine_map_tile_layer data_source="MAPDATA"&gt;
 *         &lt;!-- &lt;cache_instance&gt; --&gt;  &lt;!-- old name --&gt;
 *         &lt;map_tile_layer name="STREET" &gt;
 *             &lt;cache_store location="$MAPVIEWER/street"/&gt;
 *             &lt;zoom_levels&gt;
 *                &lt;zoom_level number="2" tile_width="256" .../&gt;
 *                ...
 *             &lt;/zoom_levels&gt;
 *         &lt;/map_tile_layer&gt;       &lt;!-- &lt;/cache_instance&gt; --&gt;  &lt;!-- old name --&gt;
 *      &lt;/redefine_map_tile_layer&gt; &lt;!-- &lt;/redefine_cache_instance&gt; --&gt;  &lt;!-- old name --&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 8. Cache Status:
 *    &lt;map_tile_server_admin_request&gt;
 *      &lt;get_status/&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 9. Get Admin Request Status
 *    &lt;map_tile_server_admin_request&gt;
 *       &lt;get_admin_request_status data_source="MAPDATA"
 *                                   map_tile_layer="STREET"
 *                                   requests_num="5" request_id="1003" /&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 10. Abort Admin Request
 *    &lt;map_tile_server_admin_request&gt;
 *       &lt;abort_admin_request request_id="1005" /&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 11. Get Client Config:
 *    &lt;map_tile_server_admin_request&gt;
 *        &lt;get_client_config data_source="MAPDATA"
 *                           map_tile_layer="STREET"
 *       [map_tile_layers="STREET,ROAD"]/&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 12. Remove Map Tile Layer:
 *    &lt;map_tile_server_admin_request&gt;
 *        &lt;remove_map_tile_layer data_source="MAPDATA" [map_tile_layer="STREET"]
 *                               [clean_disk="true"?] /&gt;
 *        &lt;!-- &lt;remove_cache_instance data_source="MAPDATA"
 *                                     [map_cache_name="STREET"]
 *                                     [clean_disk="true"?] /&gt; --&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 13. Take Map Tile Layer Offline:
 *    &lt;map_tile_server_admin_request&gt;
 *        &lt;take_map_tile_layer_offline data_source="MAPDATA"
 *                                     map_tile_layer="STREET"/&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 14. Bring Map Tile Layer Online:
 *    &lt;map_tile_server_admin_request&gt;
 *        &lt;bring_map_tile_layer_online data_source="MAPDATA"
 *                                     map_tile_layer="STREET"/&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *
 * 15. Tile Admin Task:
 *    &lt;map_tile_server_admin_request&gt;
 *        &lt;tile_admin_task operation="fetch_tiles" data_source="MAPDATA"
 *                         map_tile_layer="STREET" task_id="i"/&gt;
 *    &lt;/map_tile_server_admin_request&gt;
 *    operation is one of fetch_tiles, clear_tiles, refresh_tiles, export_tiles,
 *    abort_task, stop_task, resume_task, remove_task, restart_task,
 *    get_task_estimates or get_task_status.
 *</pre>
 *
 * <pre>Following are some plain text example of map cache request:
 *
 * 1. Get Tile (standard):
 *    request=gettile&datasource=MAPDATA&maptilelayer=street&zoomlevel=8
 *    &tx=1.2&ty=2.5&format=PNG_STREAM
 *
 *    or
 *    request=gettile&datasource=MAPDATA&maptilelayer=street&zoomlevel=8
 *    &mx=1&my=2&format=PNG_STREAM
 *
 * 2. Generate client config file:
 *    request=getconfig&datasource=MAPDATA&maptilelayer=street
 *              [&format=XML|JSON|OLD_JS|JS&callback_id=cid]
 *    note: (1) When callback_id is specified, format value is ignored.
 *          (2) if none of XML, JSON, OR OLD_JS is specified, then
 *              the output format is JS.
 *</pre>
 */
public class MapCacheRequest
{
  // Map Cache Request Type Helpers -------------------------------------
  public static final int REQUEST_GET_TILE = 0;
  public static final int REQUEST_GET_MAP = 1;
  public static final int REQUEST_CLEAR_CACHE = 2;
  public static final int REQUEST_REFRESH_CACHE = 3;
  public static final int REQUEST_FETCH_CACHE = 4;
  public static final int REQUEST_GENERATE_CONFIG = 5;
  public static final int REQUEST_RESTART_SERVER = 6;

  public static final int REQUEST_CREATE_CACHE_INSTANCE = 7;
  public static final int REQUEST_REDEFINE_CACHE_INSTANCE = 8;
  public static final int REQUEST_REMOVE_CACHE_INSTANCE = 9;

  public static final int REQUEST_GET_STATUS = 10;         // get cache status
  public static final int REQUEST_GET_ADMIN_REQUESTS_STATUS = 11; // get admin requests status
  public static final int REQUEST_GET_CLIENT_CONFIG = 12;
  //REQUEST_GET_TILE_URL will instruct the tile server to only return the url of the
  //requested tile and a flag indicating whether the tile is in the cache or not.
  public static final int REQUEST_GET_TILE_URL = 13;
  public static final int REQUEST_TAKE_OFFLINE = 14;
  public static final int REQUEST_BRING_ONLINE = 15;
  public static final int REQUEST_CS_TRANSFORM = 16;

  public static final int REQUEST_REMOVE_ADMIN_REQUEST = 18; // should remove the request from status persistency store
  public static final int REQUEST_RESUME_ADMIN_REQUEST = 19; // pick up a previously stopped request and run it
  public static final int REQUEST_STOP_ADMIN_REQUEST = 20; // stop a request and save its status so
                                                                                                                       //  that it will be runable at later time
  public static final int REQUEST_RESTART_ADMIN_REQUEST = 21; // delete a request and replace with the same config
  public static final int REQUEST_GET_ADMIN_REQUEST_ESTIMATES = 22; // get minimum, maximum, and average estimate
  public static final int REQUEST_GET_INFO_MESSAGES = 23; //getting Info Messages
  public static final int REQUEST_REGISTER_THEME = 24; //Register new Theme
  public static final int REQUEST_CREATE_THEME_CACHE = 25; //Create Cache with a Theme
  public static final int REQUEST_EXPORT_TILES = 26; //Export Tiles
  public static final int REQUEST_GET_UTFGRID = 27; //GetUTFGrid
  public static final int REQUEST_GET_UTFGRID_REST= 28; //GetTile in REST format with json encoding

  //WMTS types
  public static final int WMTS_GET_CAPABILITIES_REQUEST = 30;
  public static final int WMTS_GET_TILE_REQUEST = 31;
  public static final int WMTS_GET_FEATUREINFO_REQUEST = 32;

  public static final int REQUEST_GET_TILE_REST = 33;

  // configuration output format helpers ---------------------------------
  public static final int CONFIG_FORMAT_JS = 0;
  public static final int CONFIG_FORMAT_XML = 1;
  public static final int CONFIG_FORMAT_JSON = 2;
  public static final int CONFIG_FORMAT_OLD_JS = 3;
  public static final int CONFIG_FORMAT_JS_CALLBACK = 4;

  // Geometry Format Helpers ---------------------
  public static final int GEOMETRY_FORMAT_SDO_JSON = 0;
  public static final int GEOMETRY_FORMAT_GEO_JSON = 1;


  // ---------------------------------------------------------------------
  // Class Attributes
  // ---------------------------------------------------------------------
  static Logger log =
      LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

  // ---------------------------------------------------------------------
  // General Request Attributes
  // ---------------------------------------------------------------------
  public int requestType = REQUEST_GET_TILE;

  // ---------------------------------------------------------------------
  // Get Tile Related Attributes
  // ---------------------------------------------------------------------
  /* Tile x coord (double) */
  public Double tileX = null;

  /** Tile y coord (double) */
  public Double tileY = null;

  /** Mesh x coord (long) */
  public Long meshX = null;

  /** Mesh y coord (long) */
  public Long meshY = null;

  /** Mesh y coord complement to top (long) */
  public Long meshY_Complement = null;

  /**
   * Map source (map tile layer) name. If there is a data source name
   * specified, then the map tile layer name looks like 'ds.tl' ('ds' is
   * the ds name, tl is the tile layer name), otherwise, the format is just
   * 'tl' (just tile layer name).
   */
  public String mapSourceName = null;  // including the theme name.

  /** zoom level; used by GetTile and GetMap  ZOOMLEVEL */
  public int zoomLevel = -1;

  /** Mesh Code for identifying the 4 meshes */
  public String meshCode = null;

  /** Data Source Name to identify which cache we are looking for  */
  public String dataSource = null;

  public long lastModified = -1;

  /** Expires time header that to be set */
  public double httpHeaderExpires = 0;

  /** image format, PNG stream by default */
  int imageFormat = 14;

  // ---------------------------------------------------------------------
  // cache management attributes
  // ---------------------------------------------------------------------
  /** Zoom levels (To separate levels by comma). */
  String zoomLevels = null;

  /** cache partition width (double) */
  double partitionWidth = -1;


  // ---------------------------------------------------------------------
  // Get Map Related Attributes
  // ---------------------------------------------------------------------
  // the following URLs are taken from the http request object
  String requestURL = null;
  String requestBaseURL = null;
  Double scale = null; // in map units, such as deg, m, etc.
  String srid = null;
  Shape bound = null;
  Double mapCenterX = null; // map center x
  Double mapCenterY = null;
  Integer mapImageWidth = null; // map image width
  Integer mapImageHeight = null;


  /** to store cache instance configuration (instead of name) */
  Element cacheInstanceXML = null;
  Document document = null;

  /* request id */
  int adminRequestNum = 10;
  boolean  cleanDisk = false;
  int adminRequestId = -1;
  boolean removeCachePermanently = false;

  // the following are for the "generate client config" request.
  String[] mapSourceList = null;
  int clientConfigFormat = CONFIG_FORMAT_XML;

  // the following are for the GetTileURL and CS Transform requests.
  JGeometry geometry = null;
  int geometryFormat = GEOMETRY_FORMAT_SDO_JSON;
  int dstSrid = -1; // srid for the transformed geometry

  /** keep a copy of the servlet request */
  public HttpServletRequest servletRequest = null;
  long ifLastModified = -1;

  /** callback id for the JS client config output; case sensitive */
  String jsCallBackId = null;

  AdminRequestStatus status = null;      // to hold status for a list of requests. Note, in order to do so,
                                         // the request must applies to more than one admin request.
  TaskSchedule schedule = null;

  // InfoMessages related tracers
  Locale locale = null;

  // New style theme caching
  FoiRequest foiRequest = null;
  String themeXML = null;
  String themeCacheCS = null;
  String themeCacheZoomLevels = null;

  String version = null;
  
  int utfGridContentType = 1;//default png

  // ---------------------------------------------------------------------
  // Construtor
  // ---------------------------------------------------------------------
  /**
   * Constructor
   * @param request servlet request object
   * @throws OMSException
   */


  public MapCacheRequest(MPHttpServletRequest request)
      throws OMSException
  {

    servletRequest = request.getOriginalRequest();
    // The callback id is read before any parsing, because setClientConfigFormat checks it to
    // switch the output to CONFIG_FORMAT_JS_CALLBACK.
    jsCallBackId = request.getParameter("callback_id");
    // handle jsCallBackId of a few spaces such as (space, space, space);
    if (jsCallBackId != null && jsCallBackId.trim().length() == 0)
      jsCallBackId = null;

    // Stored for XML requests as well; the name/value path sets it again from the same call.
    requestURL = request.getRequestURL().toString();

    // base URL built from the protocol, the local server name and port and the context path
    String protocol = requestURL.substring(0, requestURL.indexOf(':')).toLowerCase();
    if (protocol.indexOf("/") > 0)
      protocol = protocol.substring(0, protocol.indexOf("/")).toLowerCase();
    requestBaseURL = protocol + "://" + request.getServerName() + ":" +
             request.getServerPort() + request.getContextPath() + "/";





    // string_xml_request is a plain old parameter, so using the parameter API
    // is good enough.
    String xml = request.getParameter("xml_request");
    // A missing or blank xml_request selects the name/value style, which may also end up in the
    // REST path parser.
    if (xml == null || xml.trim().length() == 0)
    {
      /*----------------------------------------------------+
       |    initialize with name value pair parameters
       +----------------------------------------------------*/
      initializeNonXMLRequest(request);
    }
    else
    {
      /*----------------------------------------------------+
       |     initialize with xml based requests
       +----------------------------------------------------*/
      xml = xml.trim();

      /*---------------------------------+
       | validate the xml request
       +---------------------------------*/
      try
      {
        // Schema validation only logs its result. A failed validation, a missing schema or a parse
        // error here never stops the request, because initializeXMLRequest parses the string again
        // and raises its own error.
        Document xmlReqDoc = oms.parse(xml);
        MapperConfig mc = RealWorker.getConfig();
        byte[] xsd =
          (byte[]) mc.XSD_Store.get("mcadminreq.xsd");
        if (xsd != null && xsd.length > 0)
        {
          InputStream is = new ByteArrayInputStream(xsd);

          if (XMLDOMParser.validateXMLReq(xmlReqDoc, is))
          {
            log.finest("Passed validation against " +
                       "mcadminreq.xsd");
          }
          else
          {
            log.warning("Failed in validation against " +
                        "mcadminreq.xsd");
          }
        }
        else
        {
          log.warning("mcadminreq.xsd" + " was not loaded.");
        }
      }
      catch (Exception xsde)
      {
        log.warning("Failed to validate xml request: " +
                    xsde.getMessage());
      }

      initializeXMLRequest(xml.trim());
    }
  }

  /**
   * Builds an XML request with no servlet request behind it. The callback id stays null, so the
   * client config format is never JS_CALLBACK, and requestURL and requestBaseURL stay null.
   */
  public MapCacheRequest(String xml)
      throws OMSException
  {
    servletRequest = null;
    jsCallBackId = null;
    initializeXMLRequest(xml.trim());
  }

  /**
   * Every field keeps its default here; callers fill the request through the setters.
   */
  public MapCacheRequest()
  {

  }

  /**
   * Returns a XML representation of the cache request
   * @return a XML representation of the cache request.
   */
  public String toXMLString()
  {
    // An attribute is written only when it is set. A zoomLevel below 0 and a partitionWidth of 0
    // or less count as unset.
    StringBuffer sb = new StringBuffer(200);
    sb.append("<request type=\"" + getRequestTypeString() + "\"");
    if (dataSource != null)
      sb.append(" data_source=\"" + dataSource + "\"");
    if (mapSourceName != null)
      sb.append(" map_tile_layer=\"" + mapSourceName + "\"");
    if (zoomLevel >= 0)
      sb.append(" zoom_level=\"" + zoomLevel + "\"");
    if (zoomLevels != null)
      sb.append(" zoom_levels=\"" + zoomLevels + "\"");
    if (partitionWidth > 0)
      sb.append(" partition_width=\"" + partitionWidth + "\"");
    if (meshCode != null)
      sb.append(" mesh_code=\"" + meshCode + "\"");
    if (scale != null)
      sb.append(" scale=\"" + scale + "\"");
    if (tileX != null)
      sb.append(" tx=\"" + tileX + "\"");
    if (tileY != null)
      sb.append(" ty=\"" + tileY + "\"");
    if (meshX != null)
      sb.append(" mx=\"" + meshX + "\"");
    if (meshY != null)
      sb.append(" my=\"" + meshY + "\"");
    if (meshY_Complement != null)
      sb.append(" my_complement=\"" + meshY_Complement + "\"");
    if (bound != null)
      sb.append(" " + getBoundString());
    if (mapCenterX != null)
      sb.append(" cx=\"" + mapCenterX + "\"");
    if (mapCenterY != null)
      sb.append(" cy=\"" + mapCenterY + "\"");
    if (mapImageWidth != null)
      sb.append(" width=\"" + mapImageWidth + "\"");
    if (mapImageHeight != null)
      sb.append(" height=\"" + mapImageHeight + "\"");
    if (version != null )
      sb.append(" version=\"" + version + "\"");
    sb.append("/>");

    return sb.toString();
  }

  // ---------------------------------------------------------------------
  // Public Methods
  // ---------------------------------------------------------------------
  /**
   * Parses a XML string to a DOM document. The XML string can be
   * a look alike XML string.
   * @param xmlReq XML request string.
   * @return Document a DOM document.
   * @exception Exception
   */
  private Document parse(String xmlReq)
      throws Exception
  {
    // Every XML path in this class parses through here, so each document is cleaned the same way
    // before it is searched.
    Document doc = XMLDOMParser.parseToDoc(xmlReq);
    XMLDOMParser.cleanDoc(doc);
    return doc;
  }


  /**
   * Initializes the map request with an xml based request.
   * @param xmlReq a xml request string.
   * @exception OMSException
   */
  public void initializeXMLRequest(String xmlReq) throws OMSException
  {
    try
    {
      // The root is looked up under its current name first, then under the older
      // map_cache_admin_request, then as wmts_request. getElementsByTagName searches the whole
      // tree, and only the first match is used.
      Document doc = parse(xmlReq);
      NodeList nl =
          doc.getElementsByTagName("map_tile_server_admin_request");
      if (nl == null || nl.getLength() == 0)
      {
        // test "map_cache_admin_request"
        nl = doc.getElementsByTagName("map_cache_admin_request");

        if (nl == null || nl.getLength() == 0)
        {
          //validation for WMTS request starts here.
          nl = doc.getElementsByTagName("wmts_request");

          if (nl != null && nl.getLength() != 0) {
            // WMTS requests return here, before the data source defaults and upper-casing below.
            // Their names are read later by convertToNativeGetMap.
            initializeWMTSRequest(xmlReq);
            return;
          } else {
            //map_tile_server_admin_request and map_cache_admin_request is required.
            throw new OMSException(MSBundle.getMsg("MAPVIEWER-06049"));
          }
        }
      }

      // Each operation has a current element name and an older alias. The first branch that
      // matches wins, so when several operation children are present, only the earliest one in
      // this chain is used.
      Element elem = (Element) nl.item(0);
      if (getChildByName(elem, "create_map_tile_layer") != null)
      {
        requestType = REQUEST_CREATE_CACHE_INSTANCE;
        elem = getChildByName(elem, "create_map_tile_layer");
        dataSource = getString(elem.getAttribute("data_source"));
        // try map_tile_layer, then cache_instance
        cacheInstanceXML = getChildByName(elem, "map_tile_layer");
        // For create and redefine, the only error raised here is a missing layer definition. The
        // current-name branches prefer map_tile_layer, and the alias branches prefer
        // cache_instance.
        if (cacheInstanceXML == null)
        {
          cacheInstanceXML = getChildByName(elem, "cache_instance");
        }
        if (cacheInstanceXML == null)
        {
          throw new OMSException(MSBundle.getMsg("MAPVIEWER-06050"));
        }
      }
      else if (getChildByName(elem, "create_cache_instance") != null)
      {
        requestType = REQUEST_CREATE_CACHE_INSTANCE;
        elem = getChildByName(elem, "create_cache_instance");
        dataSource = getString(elem.getAttribute("data_source"));
        // try cache_instance
        cacheInstanceXML = getChildByName(elem, "cache_instance");
        if (cacheInstanceXML == null)
        {
          cacheInstanceXML = getChildByName(elem, "map_tile_layer");
        }
        if (cacheInstanceXML == null)
        {
          throw new OMSException(MSBundle.getMsg("MAPVIEWER-06050"));
        }
      }
      else if (getChildByName(elem, "redefine_map_tile_layer") != null)
      {
        elem = getChildByName(elem, "redefine_map_tile_layer");
        requestType = REQUEST_REDEFINE_CACHE_INSTANCE;
        dataSource = getString(elem.getAttribute("data_source"));
        // try map_tile_layer, then cache_instance
        cacheInstanceXML = getChildByName(elem, "map_tile_layer");
        if (cacheInstanceXML == null)
        {
          cacheInstanceXML = getChildByName(elem, "cache_instance");
        }
        if (cacheInstanceXML == null)
        {
          throw new OMSException(MSBundle.getMsg("MAPVIEWER-06050"));
        }
      }
      else if (getChildByName(elem, "redefine_cache_instance") != null)
      {
        elem = getChildByName(elem, "redefine_cache_instance");
        requestType = REQUEST_REDEFINE_CACHE_INSTANCE;
        dataSource = getString(elem.getAttribute("data_source"));
        cacheInstanceXML = getChildByName(elem, "cache_instance");
        if (cacheInstanceXML == null)
        {
          cacheInstanceXML = getChildByName(elem, "map_tile_layer");
        }
        if (cacheInstanceXML == null)
        {
          throw new OMSException(MSBundle.getMsg("MAPVIEWER-06050"));
        }
      }
      else if (getChildByName(elem, "remove_map_tile_layer") != null)
      {
        requestType = REQUEST_REMOVE_CACHE_INSTANCE;
        elem = getChildByName(elem, "remove_map_tile_layer");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_tile_layer"));
        // Only the exact text "true" (after trimming) turns these flags on. "TRUE" or "yes" leaves
        // them false.
        cleanDisk = "true".equals(getString(elem.getAttribute("clean_disk")));
        removeCachePermanently =
            "true".equals(getString(elem.getAttribute("remove_permanently")));
      }
      else if (getChildByName(elem, "remove_cache_instance") != null)
      {
        requestType = REQUEST_REMOVE_CACHE_INSTANCE;
        elem = getChildByName(elem, "remove_cache_instance");
        dataSource = getString(elem.getAttribute("data_source"));
        // The alias elements read the layer name from map_cache_name instead of map_tile_layer.
        mapSourceName = getString(elem.getAttribute("map_cache_name"));
        cleanDisk = "true".equals(getString(elem.getAttribute("clean_disk")));
        removeCachePermanently =
            "true".equals(getString(elem.getAttribute("remove_permanently")));
      }
      else if (getChildByName(elem, "get_status") != null ||
               getChildByName(elem, "get_cache_status") != null)
      {
        requestType = REQUEST_GET_STATUS;
      }
      else if (getChildByName(elem, "generate_client_config_file") != null)
      {
        //generate config xml file
        requestType = REQUEST_GENERATE_CONFIG;
        elem = getChildByName(elem, "generate_client_config_file");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_tile_layer"));
      }
      else if (getChildByName(elem, "refresh_tiles") != null)
      {
        requestType = REQUEST_REFRESH_CACHE;
        elem = getChildByName(elem, "refresh_tiles");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_tile_layer"));
        zoomLevels = getString(elem.getAttribute("zoom_levels"));
        // partition_width is optional. A missing or non-numeric value leaves -1, and
        // getPartitionWidth then derives the width from the bound.
        try
        {
          partitionWidth =
              Double.parseDouble(elem.getAttribute("partition_width"));
        }
        catch (Exception ex)
        {}
        // setBound uses bounding_box when it is given and falls back to bounding_polygon.
        setBound(elem);

      }
      else if (getChildByName(elem, "refresh_cache") != null)
      {
        requestType = REQUEST_REFRESH_CACHE;
        elem = getChildByName(elem, "refresh_cache");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_cache_name"));
        zoomLevels = getString(elem.getAttribute("zoom_levels"));
        try
        {
          partitionWidth = Double.parseDouble(elem.getAttribute("partition_width"));
        } catch (Exception ex)
        {
        }
        setBound(elem);
      }
      else if (getChildByName(elem, "prefetch_tiles") != null)
      {
        requestType = REQUEST_FETCH_CACHE;
        elem = getChildByName(elem, "prefetch_tiles");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_tile_layer"));
        zoomLevels = getString(elem.getAttribute("zoom_levels"));
        try
        {
          partitionWidth =
              Double.parseDouble(elem.getAttribute("partition_width"));
        }
        catch (Exception ex)
        {}
        setBound(elem);

      }
      else if (getChildByName(elem, "prefetch_cache") != null)
      {
        requestType = REQUEST_FETCH_CACHE;
        elem = getChildByName(elem, "prefetch_cache");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_cache_name"));
        zoomLevels = getString(elem.getAttribute("zoom_levels"));
        try
        {
          partitionWidth = Double.parseDouble(elem.getAttribute("partition_width"));
        } catch (Exception ex)
        {}
        setBound(elem);
      }
      else if (getChildByName(elem, "export_tiles") != null)
      {
        // export_tiles reads the layer only from map_cache_name.
        requestType = REQUEST_EXPORT_TILES;
        elem = getChildByName(elem, "export_tiles");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_cache_name"));
        zoomLevels = getString(elem.getAttribute("zoom_levels"));
        try
        {
          partitionWidth = Double.parseDouble(elem.getAttribute("partition_width"));
        } catch (Exception ex)
        {}
        setBound(elem);
      }
      else if (getChildByName(elem, "clear_tiles") != null)
      {
        // Clear requests never read partition_width.
        requestType = REQUEST_CLEAR_CACHE;
        elem = getChildByName(elem, "clear_tiles");
        dataSource = getString(elem.getAttribute("data_source"));

        mapSourceName = getString(elem.getAttribute("map_tile_layer"));
        zoomLevels = getString(elem.getAttribute("zoom_levels"));
        setBound(elem);
      }
      else if (getChildByName(elem, "clear_cache") != null)
      {
        requestType = REQUEST_CLEAR_CACHE;
        elem = getChildByName(elem, "clear_cache");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_cache_name"));
        zoomLevels = getString(elem.getAttribute("zoom_levels"));
        setBound(elem);
      }
      else if (getChildByName(elem, "get_admin_request_status") != null)
      {
        elem = getChildByName(elem, "get_admin_request_status");
        requestType = REQUEST_GET_ADMIN_REQUESTS_STATUS;
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_tile_layer"));

        try
        {
          // A missing or malformed requests_num keeps the default of 10; request_id likewise stays
          // -1.
          adminRequestNum = Integer.parseInt(elem.getAttribute("requests_num"));
        }
        catch (Exception ex)
        { // use the default, 10.
          ;
        }
        try
        {
          adminRequestId = Integer.parseInt(elem.getAttribute("request_id"));
        }
        catch (Exception ex)
        { // not specifying is not an error.
          ;
        }
      }
      else if (getChildByName(elem, "abort_admin_request") != null)
      {
        elem = getChildByName(elem, "abort_admin_request");
        // data source and map source name are not needed in this case.
        requestType = REQUEST_STOP_ADMIN_REQUEST; // abort is handled as stop
        try
        {
          adminRequestId = Integer.parseInt(elem.getAttribute("request_id"));
        }
        catch (Exception ex)
        { // not specifying is not an error.
          ;
        }
      }
      else if (getChildByName(elem, "restart_tile_server") != null)
      {
        requestType = REQUEST_RESTART_SERVER;
      }
      else if (getChildByName(elem, "restart_cache_server") != null)
      {
        // for backward compatible, must keep this one.
        requestType = REQUEST_RESTART_SERVER;
      }
      else if (getChildByName(elem, "get_client_config") != null)
      {
        requestType = REQUEST_GET_CLIENT_CONFIG;
        // setMapSourceList takes the parent element and finds get_client_config itself. The two
        // calls after it receive the child directly.
        setMapSourceList(elem);
        setClientConfigFormat(getChildByName(elem, "get_client_config"));
        logApplicationID(getChildByName(elem, "get_client_config"));
      }
      else if (getChildByName(elem, "take_map_tile_layer_offline") != null)
      {
        requestType = REQUEST_TAKE_OFFLINE;
        elem = getChildByName(elem, "take_map_tile_layer_offline");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_tile_layer"));
      }
      else if (getChildByName(elem, "take_cache_offline") != null)
      {
        requestType = REQUEST_TAKE_OFFLINE;
        elem = getChildByName(elem, "take_cache_offline");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_cache_name"));
      }
      else if (getChildByName(elem, "bring_map_tile_layer_online") != null)
      {
        requestType = REQUEST_BRING_ONLINE;
        elem = getChildByName(elem, "bring_map_tile_layer_online");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_tile_layer"));
      }
      else if (getChildByName(elem, "bring_cache_online") != null)
      {
        requestType = REQUEST_BRING_ONLINE;
        elem = getChildByName(elem, "bring_cache_online");
        dataSource = getString(elem.getAttribute("data_source"));
        mapSourceName = getString(elem.getAttribute("map_cache_name"));
      }
      else if (getChildByName(elem, "tile_admin_task") != null)
      {
        elem = getChildByName(elem, "tile_admin_task");
        // Operation names compare case-insensitively. An unknown or missing operation returns
        // before any attribute is read, so requestType keeps its earlier value.
        String operation = getString(elem.getAttribute("operation"));
        if ("fetch_tiles".equalsIgnoreCase(operation))
        {
          requestType = REQUEST_FETCH_CACHE;
        }
        else if ("clear_tiles".equalsIgnoreCase(operation))
        {
          requestType = REQUEST_CLEAR_CACHE;
        }
        else if ("refresh_tiles".equalsIgnoreCase(operation))
        {
          requestType = REQUEST_REFRESH_CACHE;
        }
        else if ("abort_task".equalsIgnoreCase(operation))
        {
          requestType = REQUEST_STOP_ADMIN_REQUEST;
        }
        else if ("stop_task".equalsIgnoreCase(operation))
        {
          requestType = REQUEST_STOP_ADMIN_REQUEST;
        }
        else if ("resume_task".equalsIgnoreCase(operation))
        {
          requestType = REQUEST_RESUME_ADMIN_REQUEST;
        }
        else if ("remove_task".equalsIgnoreCase(operation))
        {
          requestType = REQUEST_REMOVE_ADMIN_REQUEST;
        }
        else if ("restart_task".equalsIgnoreCase(operation))
        {
          requestType = REQUEST_RESTART_ADMIN_REQUEST;
        }
        else if ("get_task_estimates".equalsIgnoreCase(operation))
        {
          requestType = REQUEST_GET_ADMIN_REQUEST_ESTIMATES;
        }
        else if ("get_task_status".equalsIgnoreCase(operation))
        {
          requestType = REQUEST_GET_ADMIN_REQUESTS_STATUS;
        } else if ("export_tiles".equalsIgnoreCase(operation))
        {
          requestType = REQUEST_EXPORT_TILES;
      } else {
        return;
      }

        dataSource = getString(elem.getAttribute("data_source"));

        // map_cache_name first; map_tile_layer is used when it is missing.
        mapSourceName = getString(elem.getAttribute("map_cache_name"));
        if (mapSourceName == null || mapSourceName.length() == 0)
          mapSourceName = getString(elem.getAttribute("map_tile_layer"));
        zoomLevels = getString(elem.getAttribute("zoom_levels"));

        try
        {
          partitionWidth =
              Double.parseDouble(elem.getAttribute("partition_width"));
        }
        catch (Exception ex)
        {}
        setBound(elem);



        // Only the first schedule child is used.
        List scnl = XMLDOMParser.getSubElements(elem, "schedule");
        if (scnl != null && scnl.size() > 0)
        {
          schedule = new TaskSchedule( (Element) scnl.get(0));
        }

        try
        {
          // task_id fills adminRequestId; a missing or malformed id leaves -1.
          adminRequestId = Integer.parseInt(elem.getAttribute("task_id"));
        } catch (Exception ex)
        {
        }
      } else
      {
        // Reached when the root has none of the known operation children. Like every failure in
        // this method, it is rewrapped as 06052 below.
        throw new OMSException(MSBundle.getMsg("MAPVIEWER-06051"));
      }
      //validate data source here
      if (mapSourceName != null) {
        // A qualified name is split only when no data_source was given. For example,
        // "MAPDATA.STREET" gives MAPDATA and STREET, while with a data_source present a dotted
        // name stays whole.
        if (dataSource == null) {
          dataSource = getDSFromMapSourceName(mapSourceName);
          mapSourceName = getNameFromMapSourceName(mapSourceName);
        }
      }

      //TODO   themes should not be here so this function should be refactored
      if (dataSource == null &&
          !TiledTheme.isValidThemeCacheName(mapSourceName)) {
        // The configured default data source fills in only for names that TiledTheme does not
        // accept as theme cache names.
        if (RealWorker.getConfig().getDefaultDataSource() != null) {
          dataSource = RealWorker.getConfig().getDefaultDataSource().name;
        }
      };
      // make sure ds and tilelayer names are upper case
      if (dataSource != null)
      {
        // Names are upper-cased after the split, so both halves are normalized: "mapdata.street"
        // becomes MAPDATA and STREET.
        dataSource = dataSource.toUpperCase();
      }
      if (mapSourceName != null)
      {
        mapSourceName = mapSourceName.toUpperCase();
      }
      // A client config request that names a single layer and no list gets a one-entry list
      // holding the qualified name, such as "MAPDATA.STREET".
      if (requestType == REQUEST_GET_CLIENT_CONFIG &&
          (mapSourceList == null || mapSourceList.length == 0))
      {
        if (mapSourceName != null)
        {
          mapSourceList = new String[1];
          mapSourceList[0] = dataSource + "." + mapSourceName;
        }
      }

    }
    catch (Exception e)
    {
      // Every failure in this method, including the OMSExceptions thrown above, leaves as 06052,
      // with the original kept as the cause.
      throw new OMSException(MSBundle.getMsg("MAPVIEWER-06052"), e);
    }
  }


  /**
   * Returns the string value for a string. If the string has zero length,
   * returns null. Otherwise returns the string.
   * @param str the string value
   * @return the string value of the input string.
   */
  public static String getString(String str)
  {
    // Blank and whitespace-only values become null, so an absent DOM attribute (returned as "")
    // and an empty one are treated alike.
    if (str == null || str.trim().length() == 0)
    {
      return null;
    }
    return str.trim();
  }

  // ---------------------------------------------------------------------
  // Private Methods
  // ---------------------------------------------------------------------
  /**
   * Returns the child XML element with the specified name.
   * @param elem XML element
   * @param name name of the child element.
   * @return XML element obtained.
   */
  private Element getChildByName(Element elem, String name)
  {
    return XMLDOMParser.getSubElement(elem, name);
  }

  /**
   * Fields are read from the end of the path: the last segment up to its first dot goes to meshX,
   * the one before it to meshY_Complement, then the zoom, the layer and the data source. For
   * "/mapviewer/tilestache/MAPDATA/STREET/8/3/5.png" this gives meshX 5, meshY_Complement 3 and
   * zoom 8. Names from the path are not upper-cased or defaulted, and validateRequest is not run.
   */
  private void retrieveRESTEncoding(String[] ar, int reqType ) {

    try
    {
      String fname = ar[ar.length - 1]; // last is image file name
      // A file name without a dot throws here, which leaves meshX null and the image format
      // unchanged.
      String strX = fname.substring(0,fname.indexOf('.'));
      meshX = new Long(strX);
      String strFormat = fname.substring(fname.indexOf('.')+1,fname.length());

      if( reqType == REQUEST_GET_TILE_REST){
          if( strFormat != null )
          {
            imageFormat = Util.getImageFormat(strFormat);
          } else
          {
            log.warning("No image format was retrieved, PNG format is assigned");
            imageFormat = 14; // PNG stream
          }
      } else if (reqType == REQUEST_GET_UTFGRID_REST){
         utfGridContentType = 0; // json
      } else {
          log.warning("Request type is unknown.");
      }
    } catch (Exception e)
    {}

    // Each part is parsed in its own try, so a bad segment leaves only its own field unset.
    try
    {
      String strtmp = ar[ar.length - 2];
      meshY_Complement = new Long(strtmp);// complement to top
    } catch (Exception e) {}
    try
    {
      String strtmp = ar[ar.length - 3];
      // The zoom is either a plain integer or an adjusted form such as "8p2" (10) or "8m" (7).
      if (isInteger(strtmp,10)) {
        zoomLevel = new Integer(strtmp);
      } else {
          zoomLevel = getAdjustedZoom(strtmp);
      }
    } catch (Exception e) {}
    // The caller checked for at least 7 segments, so these indexes from the end exist.
    mapSourceName = ar[ar.length - 4]; // maptilerlayer name
    //this is the schema name
    dataSource = ar[ar.length - 5]; // schema name

  }

  /**
   * Parses a zoom level of the form "NpK" (N plus K) or "NmK" (N minus K);
   * the offset K defaults to 1.
   */
  private static int getAdjustedZoom(String zoomStr) {
      int idx = -1;
      int offset = 1;
      int zoom = -1;
      boolean isPlus = false;

      // A 'p' counts only after the first character. Otherwise the position of 'm' is used, and
      // when neither is present, the substring below throws to the caller, which keeps the old
      // zoom.
      idx = zoomStr.indexOf("p");
      if (idx > 0) {
          isPlus = true;
      } else {
        idx = zoomStr.indexOf("m");
      }

      // The offset may itself be negative: "8p-1" gives 7.
      zoom = Integer.parseInt(zoomStr.substring(0, idx));
      String offsetStr = zoomStr.substring(idx+1);

      if (!offsetStr.isEmpty()) {
          try {
              offset = Integer.parseInt(offsetStr);
          } catch (IndexOutOfBoundsException e) {}
      }

      return isPlus? zoom+offset : zoom -offset;

  }

  /**
   * Accepts an optional leading '-' followed by digits of the radix; an empty string or a lone "-"
   * is rejected. There is no range check, so a value too large for an int passes here and fails in
   * the caller's parse, which is caught.
   */
  private static boolean isInteger( String s, int radix ) {
      if( s.isEmpty() ) return false;
      for( int i = 0; i < s.length(); i++ ) {
          if( i == 0 && s.charAt(i) == '-' ) {
              if( s.length() == 1 ) return false;
              else continue;
          }
          if( Character.digit(s.charAt(i),radix) < 0 ) return false;
      }
      return true;
  }

  /**
   * Initializes the map request with a name value pair based request.
   * @param request
   * @exception OMSException
   */
  private void initializeNonXMLRequest(MPHttpServletRequest request)throws OMSException
  {
    // A null request only logs, and all fields keep their defaults.
    if (request == null)
    {
      log.warning("Map cache request is empty.");
      return;
    }
    // for setIfModifiedSince from proxy
    ifLastModified = request.getDateHeader( "If-Modified-Since" );


    // The presence of the "request" parameter selects the name/value style; without it, the URI is
    // parsed as a REST path.
    String requestVal = request.getParameter("request");
    if (requestVal != null)  // older style name value pair cache requests.
    {
      // A value that setRequestType does not recognize leaves requestType unchanged, which is
      // REQUEST_GET_TILE for a fresh object.
      setRequestType(requestVal);

      // come up with some variables differently
      if (requestType == REQUEST_GET_UTFGRID)
      {
        // if format paramter is specified as JSON (or not at all), then json is to be returned
        // otherwise assume image based encoding is specified and return the image utf grid
        String tmp = request.getParameter("format");
        // A missing format, or JSON, gives content type 0; any other format value gives 1.
        if( tmp != null && !tmp.equalsIgnoreCase("JSON") ) {
            utfGridContentType = 1; // png
        } else{
          utfGridContentType = 0; //return json format utf grid
        }

      }  else

      // theme registration and info messages are handled here and return early
      if (requestType == REQUEST_REGISTER_THEME)
    {
      // Theme registration and info messages return before the data source default and validation.
      foiRequest = new FoiRequest(request);
      themeCacheCS =  request.getParameter("cs");
      themeCacheZoomLevels =  request.getParameter("zl");
      return;
    }
    else if(requestType == REQUEST_GET_INFO_MESSAGES)
    {
      String language  = request.getParameter("language");
      String country = request.getParameter("country");
      if(language != null && language.trim().length() == 0)
      language = null;

      if(country != null && country.trim().length() == 0)
      country = null;

      // Blank language and country count as absent. A country without a language is ignored, and
      // the request's own locale is used instead.
      if(language != null)
      {
      if(country != null)
        locale = new Locale(language, country);
        else
        locale = new Locale(language);
      }
      else
      {
         locale = request.getLocale();
      }
      return;
    }
      
      // mapcache is used when maptilelayer is missing or empty.
      mapSourceName = request.getParameter("maptilelayer");

      if( mapSourceName == null || mapSourceName.length() == 0 )
        mapSourceName = request.getParameter("mapcache"); // alias for maptilelayer
      dataSource = request.getParameter("datasource");

      requestURL = request.getRequestURL().toString();

      if (mapSourceName != null &&
          mapSourceName.trim().length() == 0)
        mapSourceName = null;
      // For these types the layer parameter may list several names separated by ';' or ','.
      // "MAPDATA.STREET;MAPDATA.ROAD" gives two entries, while mapSourceName keeps the whole
      // string.
      if ((requestType == REQUEST_GET_CLIENT_CONFIG || requestType == REQUEST_GET_TILE
          ||requestType == REQUEST_GET_UTFGRID) && mapSourceName != null )
      {
        StringTokenizer st = new StringTokenizer(mapSourceName, ";,");
        int count = st.countTokens();
        if (count > 0)
        {
          mapSourceList = new String[count];
          for (int i = 0; i < count; i++)
            mapSourceList[i] = st.nextToken().trim();
        }
      }
      if (requestType == REQUEST_GET_CLIENT_CONFIG)
      {
        // output format: xml, json, old js, or js for any other name.
        setClientConfigFormat(request.getParameter("format"));
        // Client config returns before the image format, coordinates, data source default and
        // validation.
        return ; // for get client config, handled in a separated path
      }

      imageFormat = Util.getImageFormat(request.getParameter("format"));
      try
      {
        // A missing or malformed zoomlevel stays -1, and validateRequest then requires a scale.
        zoomLevel = Integer.parseInt(request.getParameter("zoomlevel"));
      }
      catch (Exception ex)
      {}
      meshCode = request.getParameter("meshcode");
      if (meshCode != null && meshCode.trim().length() == 0)
        meshCode = null;
      setBoundingBox(request.getParameter("bbox"));
      try
      {
        // A missing parameter throws on trim and a malformed number throws on parse; either way
        // the field stays null.
        scale = new Double(request.getParameter("scale").trim());
      }
      catch (Exception ex)
      {}
      try
      {
        tileX = new Double(request.getParameter("tx").trim());
      }
      catch (Exception ex)
      {}
      try
      {
        tileY = new Double(request.getParameter("ty").trim());
      }
      catch (Exception ex)
      {}
      try
      {
        meshX = new Long(request.getParameter("mx").trim());
      }
      catch (Exception ex)
      {}
      try
      {
        meshY = new Long(request.getParameter("my").trim());
      }
      catch (Exception ex)
      {}
      try
      {
        mapCenterX = new Double(request.getParameter("cx").trim());
      }
      catch (Exception ex)
      {}
      try
      {
        mapCenterY = new Double(request.getParameter("cy").trim());
      }
      catch (Exception ex)
      {}
      try
      {
        mapImageWidth = new Integer(request.getParameter("width").trim());
      }
      catch (Exception ex)
      {}
      try
      {
        mapImageHeight = new Integer(request.getParameter("height").trim());
      }
      catch (Exception ex)
      {}
      if (requestType == REQUEST_CS_TRANSFORM)
      {
        String geomStr = request.getParameter("geometry");
        // gformat=geojson selects the GeoJSON parser even when no geometry is given; otherwise the
        // SDO JSON parser runs only when a geometry is present.
        if ("geojson".equalsIgnoreCase(
            request.getParameter("gformat")))
        {
          geometry = JSONGeometryUtil.stringToGeometry(geomStr);
          geometryFormat = GEOMETRY_FORMAT_GEO_JSON;
        }
        else if (geomStr != null)
        {
          geometry = foiUtil.stringToGeometry( geomStr);
          geometryFormat = GEOMETRY_FORMAT_SDO_JSON;
        }
        if (geometry != null)
        {
          // source srid;
          try
          {
            // The source srid is applied only when it is positive. Both srids are read only when a
            // geometry was parsed, and dstSrid stays -1 when missing.
            int srcSrid = Integer.parseInt(request.getParameter("srcsrid"));
            if (srcSrid > 0)
              geometry.setSRID(srcSrid);
          }
          catch (Exception ex)
          {}
          // target srid
          try
          {
            dstSrid = Integer.parseInt(request.getParameter("dstsrid"));
          }
          catch (Exception ex)
          {}
        }
      }

      if (mapSourceName != null)
      {
        // Same split rule as the XML path: "MAPDATA.STREET" is divided only when no datasource
        // parameter was given.
        if (dataSource == null)
        {
        dataSource = getDSFromMapSourceName(mapSourceName);
          mapSourceName = getNameFromMapSourceName(mapSourceName);
      }
      }

      // Unlike the XML path, names here are not upper-cased, and theme cache names also receive
      // the default data source.
      if (dataSource == null) {
        dataSource = RealWorker.getConfig().getDefaultDataSource().name;
      };
      // Validation covers only this name/value path and the WMTS conversion.
      validateRequest();
    }
    else
    {
      /*
       HTTP Request format example for tile request:
       http://localhost:8888/mapviewer/tilestache/SCHEMANAME/tilelayername/ZOOMLEVEL/meshX/meshYofTopLeft.IMAGEFORMAT
       HTTP Request format example for json request:
       http://localhost:8888/mapviewer/tilestache/SCHEMANAME/tilelayername/ZOOMLEVEL/meshX/meshYofTopLeft.json
       */
      String uri = request.getRequestURI();
      // need to pull from the last ( context [mapviewer] , tilestache, z,x,y.img
      // SCHEMANAME/tilelayername/ZOOMLEVEL/meshX/meshYofTopLeft.IMAGEFORMAT is fixed, stop  it there.
      String[] ar = uri.split("/");
      // Splitting a URI that starts with '/' yields an empty first element.
      // "/mapviewer/tilestache/MAPDATA/STREET/8/3/5.png" gives 8 elements, and 7 is the least that
      // still leaves the five trailing segments.
      if (ar.length < 7) { // try this as at a minimum on RES tile request comes in
        log.warning("Not enough parameters for the REST request. URI is: "

                    + uri);
        return ;
      }
      int pos = uri.lastIndexOf('.');

      // Only a ".json" suffix, in any case, selects the UTF grid; every other suffix, or none, is
      // a tile.
      if( pos > 0 && "json".equalsIgnoreCase( uri.substring(pos + 1) ) ) //if it ends with .json it should be GetUTFGrid
        requestType = REQUEST_GET_UTFGRID_REST;
      else {
        requestType=REQUEST_GET_TILE_REST; //if url finishes with (for example).png it should be GetTile
      }

      retrieveRESTEncoding(ar, requestType );

    }
  }


  /**
   * Make sure get tile, get map and get utfgrid requests contains enough information
   * need other request types?
   * @throws OMSException
   */
  private void validateRequest() throws OMSException {
      //If we have a normal map request (GetTile, GetUTFGrid , GetMap), then the following parameters
      //need to be available otherwise we have to throw and OMSException
      //No zoomlevel or the scale is specified,
      //then we cannot proceed
      if ((requestType == REQUEST_GET_TILE) || (requestType == REQUEST_GET_UTFGRID)) {

          // Tiles and grids need a zoom or a scale, plus a mesh code, a tx/ty pair or an mx/my
          // pair.
          if (zoomLevel < 0 && scale == null)
              throw new OMSException(MSBundle.getMsg("MAPVIEWER-06053"));
          if (meshCode == null &&
              (tileX == null || tileY == null) &&
              (meshX == null || meshY == null))
              throw new OMSException(MSBundle.getMsg("MAPVIEWER-06054"));
      } else if (requestType == REQUEST_GET_MAP) {
          if (zoomLevel < 0 && scale == null)
              throw new OMSException(MSBundle.getMsg("MAPVIEWER-06053"));
          // A map needs a center with an image size, or a rectangular bound. A polygon bound does
          // not count, because boundingBoxIsNull treats every non-rectangle as absent.
          if ((mapCenterX == null || mapCenterY == null ||
               mapImageWidth == null || mapImageHeight == null) && boundingBoxIsNull())
              throw new OMSException(MSBundle.getMsg("MAPVIEWER-06055"));
      }
  }

  /**
   * Set the request type according to the string value.
   * @param rtype the request type in string.
   */
  private void setRequestType(String rtype)
  {
    // The short codes "rt" and "ctc" are matched like the full names. Any other non-null value
    // leaves requestType as it was.
    if (rtype == null)
    {
      requestType = -1; // error, unknown request.
    }
    else if (rtype.equalsIgnoreCase("gettile"))
    {
      requestType = REQUEST_GET_TILE;
    }
    else if( rtype.equalsIgnoreCase("getutfgrid") )
    {
      requestType = REQUEST_GET_UTFGRID;
    }
    else if (rtype.equalsIgnoreCase("getmap"))
    {
      requestType = REQUEST_GET_MAP;
    }
    else if (rtype.equalsIgnoreCase("gettileurl"))
    {
      requestType = REQUEST_GET_TILE_URL;
    }
    else if (rtype.equalsIgnoreCase("getconfig"))
    {
      requestType = REQUEST_GET_CLIENT_CONFIG;
    }
    else if (rtype.equalsIgnoreCase("cstransform"))
    {
      requestType = REQUEST_CS_TRANSFORM;
    } else if (rtype.equalsIgnoreCase("getinfomsgs"))
    {
      requestType = REQUEST_GET_INFO_MESSAGES;
    }
    else if (rtype.equalsIgnoreCase("rt") ) //Register Theme
    {
      requestType = REQUEST_REGISTER_THEME;
    }
    else if (rtype.equalsIgnoreCase("ctc") ) //Create Theme Cache
    {
      requestType = REQUEST_CREATE_THEME_CACHE;
    }
  }


  /**
   * Get bonding box from a string of 4 numbers separated by space or comma.
   * Example:
   * "-180 -20 30 40"
   * "-180, -20, 30, 40"
   * If any error happened, the bound field is not initialized. So it is
   * also OK if the input string is null.
   * @param ords string representation of bounding box.
   */
  public void setBoundingBox(String ords)
  {
    if (ords == null || ords.trim().length() == 0)
      return;
    StringTokenizer st = new StringTokenizer(ords, ", ");
    // Space and comma both separate values, so "-180, -20, 30, 40" also yields 4 tokens. Any other
    // count is ignored without a log, and bound is left as it was.
    if (st.countTokens() == 4)
    {
      try
      {
        String t = st.nextToken();
        double x1 = Double.parseDouble(t);
        t = st.nextToken();
        double y1 = Double.parseDouble(t);
        t = st.nextToken();
        double x2 = Double.parseDouble(t);
        t = st.nextToken();
        double y2 = Double.parseDouble(t);
        // make sure that x1, y1 are bottom left corner and x2, y2 are upper right corner.
        if (x1 > x2)
        {
          // Corners given in any order are normalized: "30 40 -180 -20" gives x -180, y -20, width
          // 210, height 60.
          double tmp = x1;
          x1 = x2;
          x2 = tmp;
        }
        if (y1 > y2)
        {
          double tmp = y1;
          y1 = y2;
          y2 = tmp;
        }
        // now set bound
        bound = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
      }
      catch (Exception e)
      {
        log.warning(MSBundle.getMsg("MAPVIEWER-06056") + "(" + ords +
                    ")");
      }
    }
  }




  /**
   * Sets the bound from the bounding_box attribute, or from the
   * bounding_polygon attribute when no bounding box is given.
   * @param elem
   */
  public void setBound(Element elem)
  {

    // getAttribute returns "" for an absent attribute, so the polygon is consulted only when
    // bounding_box is missing or blank.
    String ords = elem.getAttribute("bounding_box");
    if (ords != null && ords.trim().length() > 0)
      setBoundingBox(ords);
    else
    {
      ords = elem.getAttribute("bounding_polygon");
      setBoundingPolygon(ords);
    }
  }

  /**
   * Returns the request type in string.
   * @return the request type in string.
   */
  public String getRequestTypeString()
  {
    // Types without a case here, such as the tile URL, admin task, export and REST types, report
    // "unknown request type" in toXMLString.
    switch (requestType)
    {
      case REQUEST_GET_TILE:
        return "get_tile";
      case REQUEST_GET_MAP:
        return "get_map";
      case REQUEST_CLEAR_CACHE:
        return "clear_tiles";
      case REQUEST_REFRESH_CACHE:
        return "refresh_tiles";
      case REQUEST_FETCH_CACHE:
        return "prefetch_tiles";
      case REQUEST_GENERATE_CONFIG:
        return "generate_config";
      case REQUEST_RESTART_SERVER:
        return "restart_tile_server";
      case REQUEST_CREATE_CACHE_INSTANCE:
        return "create_map_tile_layer";
      case REQUEST_REDEFINE_CACHE_INSTANCE:
        return "redefine_map_tile_layer";
      case REQUEST_REMOVE_CACHE_INSTANCE:
        return "remove_map_tile_layer";
      case REQUEST_GET_STATUS:
        return "get_status";
      case REQUEST_GET_CLIENT_CONFIG:
        return "get_config";
      case REQUEST_CS_TRANSFORM:
        return "cs_transform";
        case REQUEST_GET_INFO_MESSAGES:
          return "get_info_messages";
      case REQUEST_REGISTER_THEME:
        return "register_theme";
      case REQUEST_CREATE_THEME_CACHE:
          return "create_theme_cache";
      case REQUEST_GET_UTFGRID:
              return "get_utfgrid";
      case WMTS_GET_CAPABILITIES_REQUEST:
        return "wmts_get_capabilities";
      case WMTS_GET_FEATUREINFO_REQUEST:
        return "wmts_get_featureinfo";
      case WMTS_GET_TILE_REQUEST:
        return "wmts_get_tile";
      default:
        return "unknown request type";
    }
  }

  /**
   * Set the map tile layer (or cache) names to be retrieved for
   * cache client configuration.
   * @param elem the xml element for the request.
   */
  private void setMapSourceList(Element elem)
  {
    elem = getChildByName(elem, "get_client_config");
    dataSource = getString(elem.getAttribute("data_source"));
    mapSourceName = getString(elem.getAttribute("map_tile_layer"));
    if (mapSourceName == null || mapSourceName.length() == 0)
      mapSourceName = getString(elem.getAttribute("map_cache"));   // same as map_tile_layer

    // map_tile_layers takes precedence over map_cache_names. Entries are neither upper-cased nor
    // split, and an empty attribute leaves the list null so the single-layer fallback can fill it.
    String mapSources = elem.getAttribute("map_tile_layers");

    if (mapSources == null || mapSources.length() == 0)
      mapSources = elem.getAttribute("map_cache_names"); // same as map_tile_layers

    if (mapSources != null )
    {
      StringTokenizer st = new StringTokenizer(mapSources, ";,");
      int count = st.countTokens();
      if (count > 0)
      {
        mapSourceList = new String[count];
        for (int i = 0; i < count; i++)
          mapSourceList[i] = st.nextToken().trim();
      }
    }
  }

  /**
   * Set the configuration output format according to a string value.
   * @param format configuration output format.
   */
  private void setClientConfigFormat(String format)
  {
    if ("XML".equalsIgnoreCase(format))
      clientConfigFormat = CONFIG_FORMAT_XML;
    else if ("JSON".equalsIgnoreCase(format))
      clientConfigFormat = CONFIG_FORMAT_JSON;
    else if ("OLD_JS".equalsIgnoreCase(format))
      clientConfigFormat = CONFIG_FORMAT_OLD_JS;
    else
      clientConfigFormat = CONFIG_FORMAT_JS;
    // A callback id overrides any format given, including XML and JSON.
    if( jsCallBackId != null ) {
       clientConfigFormat = CONFIG_FORMAT_JS_CALLBACK;
    }
  }

  /**
   * Set configuration output format based on xml element.
   * @param elem xml element for configuration request.
   */
  private void setClientConfigFormat(Element elem)
  {
    String cformat = elem.getAttribute("format");
    setClientConfigFormat(cformat);
  }

  /**
   * Log application id for the cache client in the request
   * @param elem xml element for cache client request.
   */
  private void logApplicationID(Element elem)
  {
    String id = elem.getAttribute("applicationID");
    if (id != null && id.trim().length() > 0){
      log.info("Application ID: " + id);
    }
  }

  /**
   * Set the map request type.
   * @param _requestType
   */
  public void set_requestType(int _requestType)
  {
    this.requestType = _requestType;
  }

  /**
   * Get the request type.
   * @return _requestType
   */
  public int getRequestType()
  {
    return this.requestType;
  }


  // ---------------------------------------------------------------------
  // Accessor Methods
  // ---------------------------------------------------------------------
  public void setMapSourceName(String mapSourceName)
  {
    this.mapSourceName = mapSourceName;
  }

  public String getMapSourceName()
  {
    return mapSourceName;
  }

  public void setImageFormat(int imageFormat)
  {
    this.imageFormat = imageFormat;
  }

  public int getImageFormat()
  {
    return imageFormat;
  }

  public void setZoomLevel(int zoomLevel)
  {
    this.zoomLevel = zoomLevel;
  }

  public int getUTFGridContentType(){
    return utfGridContentType;
  }

  public int getZoomLevel()
  {
    return zoomLevel;
  }

  public void setZoomLevels(String zoomLevels)
  {
    this.zoomLevels = zoomLevels;
  }

  public String getZoomLevels()
  {
    return zoomLevels;
  }

  public long getMeshYComplement() {
    return meshY_Complement;
  }

  public void setMeshX(long mx) {
    this.meshX = mx;
  }

  public void setMeshY(long my) {
    this.meshY = my;
  }

  public double getPartitionWidth()
  {
    // Without an explicit width, it is derived from the integer rectangle that encloses the bound
    // and then cached. For x from -10.5 to 20.2 the enclosing rectangle spans -11 to 21, giving
    // 32. With no bound, 0 is returned and nothing is cached.
    if (this.partitionWidth <= 0)
    {
      if (bound == null)
      {
        log.severe(MSBundle.getMsg("MAPVIEWER-04029"));
        return 0;
      }
      double minx = bound.getBounds().getMinX();
      double maxx = bound.getBounds().getMaxX();
      this.partitionWidth = maxx - minx;
    }
    return this.partitionWidth;
  }

  public void setDataSource(String dataSource)
  {
    this.dataSource = dataSource;
  }

  public String getDataSource()
  {
    return dataSource;
  }

  public void setSrid(String srid)
  {
    this.srid = srid;
  }

  public String getSrid()
  {
    return srid;
  }

  public void set_boundingBox(Rectangle2D _boundingBox)
  {
    this.bound = _boundingBox;
  }

  public Shape getBound()
  {
    return this.bound;
  }

  public void setMapImageWidth(Integer mapImageWidth)
  {
    this.mapImageWidth = mapImageWidth;
  }

  public Integer getMapImageWidth()
  {
    return this.mapImageWidth;
  }

  public void setMapImageHeight(Integer mapImageHeight)
  {
    this.mapImageHeight = mapImageHeight;
  }

  public Integer getMapImageHeight()
  {
    return this.mapImageHeight;
  }

  /**
   * Get map tile layer name from map source name that is in
   * the format of 'dataSourceName.tileLayerName'.
   * @param style map source name.
   * @return tile layer name.
   */
  public static String getNameFromMapSourceName(String style)
  {
    if (style != null)
    {
      // Only the first dot splits: "A.B.C" gives the name "B.C" and the data source "A". Without a
      // dot, the whole string is the name and the data source is null.
      int idx = style.indexOf(".");
      if (idx < 0)
      {
        return style;
      }
      else
      {
        return style.substring(idx + 1);
      }
    }
    return null;
  }

  /**
   * Get data source name from map source name that is in
   * the format of 'dataSourceName.tileLayerName'.
   * @param style map source name.
   * @return data source name
   */
  public static String getDSFromMapSourceName(String style)
  {
    if (style != null)
    {
      int idx = style.indexOf(".");
      if (idx < 0)
      {
        return null;
      }
      else
      {
        return style.substring(0, idx);
      }
    }
    return null;
  }

  /**
   * Set the admin request status
   * @param status Admin request status.
   */
  public void setStatus(AdminRequestStatus status)
  {
    this.status = status;
  }

  /**
   * Returns admin request status for the cache client
   * which was set by setStatus(AdminRequestStatus status).
   * @return admin request status.
   */
  public AdminRequestStatus getStatus()
  {
    return this.status;
  }

  public TaskSchedule getSchedule()
  {
    return schedule;
  }

  public String[] getTileLayerList()
  {
    return mapSourceList;
  }


  /**
   * The MapRequest is used to extract rendering style information
   * from the FOIRequest.
   * @return
   * @throws OMSException
   */
  public MapRequest getMapRequestForTiledTheme() throws OMSException
  {
    // foiRequest is set only by the register theme path of the name/value request.
    String theme = foiRequest.theme;

    if (theme == null)
    {
      return null;
    }

    Document doc = foiUtil.parseXML(foiRequest.getThemeXML());

    // Only the first theme element of the theme XML is parsed.
    NodeList nl = doc.getElementsByTagName("theme");
    Element elem = (Element) nl.item(0);

    MapRequest request = new MapRequest();
    request.setImageFormat(29); // PNG proxy

    // construct a MapDefinition from db structure
      MapDefinition mapDef = new MapDefinition();
      mapDef.setMapDataSource(foiRequest.dataSource);
      mapDef.setTitle("");
      request.setMapDefinition(mapDef);

      // parse the loaded theme
    XMLHelper4Mapper.parseTheme( elem , request );

    // If a new bind value is specified as parameter, then update
    // current bind values:
    ThemeDescriptor themes[] = request.getMapDefinition().getThemes();
    // Returns null when the parsed definition yields no theme.
    if ( themes.length < 1 ) {
      return null;
    }

    // Binding parameters go to the first theme only.
    Object themeParameters[] = foiRequest.parameters;
    if (themeParameters != null && themeParameters.length > 0)
    {
      (themes[0]).bindingParameters = themeParameters;
    }

    // set here for first one always ?
    request.setDynamicStyles(foiRequest.dynamicStyles);
    request.setAntiAliasing(true);
    // setup IsTTileRequest to true to avoid all drawings if not related to the
    // layer. Else, always get the complete image even during a pan
    request.setIsTileRequest(true);
    request.setBgTransparent(true);

    String themesStr = null;
    try {
      themesStr = XMLDOMParser.printNode(elem);
    } catch (Exception e) {
      log.warning(e.getMessage());
    }
    // As a side effect, themeXML holds the parsed theme wrapped in a themes element.
    themeXML = "<themes>"+themesStr+"</themes>";

    return request;
  }

  private String getBoundString()
  {
      return " bound=\"" + Util.getOrdinates(bound) + "\"";
  }

  private boolean boundingBoxIsNull()
  {
      if (bound == null)
          return true;
      // Any bound other than Rectangle2D.Double counts as absent here, including polygons built by
      // setBoundingPolygon.
      if ((bound instanceof Rectangle2D.Double) == false)
          return true;
      return false;
  }

  private void setBoundingPolygon(String ords)
  {
    if (ords == null || ords.trim().length() == 0)
      return;
    // Values are read as x,y pairs of floats. A pair that fails to parse is logged and dropped,
    // and an odd trailing value ends the loop the same way.
    StringTokenizer st = new StringTokenizer(ords, ", ");
    GeneralPath polyPath = new GeneralPath();
    boolean started = false;
    float sx = 0f, sy = 0f; // The starting x & y coordinate.
    float x = 0f, y = 0f;
    while(st.hasMoreTokens())
    {
      try
      {
        String t = st.nextToken();
        x = Float.parseFloat(t);
        t = st.nextToken();
        y = Float.parseFloat(t);
        if(!started)
        {
          polyPath.moveTo(x,y);
          // Record the starting coordinates.
          sx = x;
          sy = y;
          started = true;
        } else {
          polyPath.lineTo(x,y);
        }
      }
      catch (Exception e)
      {
        log.warning(MSBundle.getMsg("MAPVIEWER-06056") + "(" + ords +
                    ")");
      }
    }
    // The path is always closed, so a ring does not need to repeat its first point, though the
    // class comment's example does.
    polyPath.closePath(); // polygon must be closed.
    // now set bound
    bound = polyPath;
  }

  // !!!! WMTS support
  private void initializeWMTSRequest(String xmlReq) throws OMSException
  {
    Document doc = null;
    try
    {
      doc = parse(xmlReq);
    }
    catch (Exception e)
    {
      throw new OMSException("Error in parsing WMTS request");
    }
    NodeList nl =
        doc.getElementsByTagName("wmts_request");
    Element elem = (Element) nl.item(0);
    // Only the request type is read here. The rest of a WMTS request is read by
    // convertToNativeGetMap from the servlet parameter.
    String s = getString(elem.getAttribute("request"));
    if (s.equalsIgnoreCase("GetTile"))
    {
      requestType = WMTS_GET_TILE_REQUEST;
    }
    else if (s.equalsIgnoreCase("GetCapabilities"))
    {
      requestType = WMTS_GET_CAPABILITIES_REQUEST;
    }
    else if (s.equalsIgnoreCase("GetFeatureInfo"))
    {
      requestType = WMTS_GET_FEATUREINFO_REQUEST;
    }
    else
    {
      // An unsupported type leaves requestType unchanged.
      log.finest("request type [" + s + "] is not supported.");
      return; //Wrong request type.
    }

  }

  private ZoomLevelDefinition getZoomLevelDef(MapCacheServer server, String ds,
                                               String tilelayer, int zoomLevel)
  {
      ZoomLevelDefinition zld = null; //matching zoom level definition
      CacheServerConfig config = server.getCacheServerConfig();
      if (config == null)
      {
          log.warning("Failed to get a CacheServerConfig instance.");
          return null;
      }
      CacheInstanceConfig cfgList[] = config.getCacheConfigList();
      if (cfgList != null)
      {
          for (int i = 0; i < cfgList.length; i++)
          {
              CacheInstanceConfig insConfig = cfgList[i];
              // The first configuration whose data source and layer match, ignoring case, supplies
              // the zoom level. When none matches, null is returned.
              if (insConfig != null && insConfig.dataSource.equalsIgnoreCase(ds) &&
                  insConfig.mapSourceName.equalsIgnoreCase(tilelayer))
              {
                  zld = insConfig.zoomLevels.getZoomLevel(zoomLevel);
                  break;
              }

          }
      }
      return zld;
  }

  private boolean isAccessibleToWMTSService(MapCacheServer server, String ds, String tileLayer)
  {
    CacheServerConfig config = server.getCacheServerConfig();
    if (config == null)
    {
      log.warning("Failed to retrieve CacheServerConfig instance.");
      return false;
    }
    CacheInstanceConfig cfgList[] = config.getCacheConfigList();
    if (cfgList != null)
    {
      for (int i = 0; i < cfgList.length; i++)
      {
        CacheInstanceConfig insConfig = cfgList[i];
        // A layer that is not found counts as inaccessible.
        if (insConfig != null && insConfig.dataSource.equalsIgnoreCase(ds) &&
            insConfig.mapSourceName.equalsIgnoreCase(tileLayer))
        {
          return insConfig.getVisibilityToWMTSServer();
        }
      }
    }
    log.warning("Failed to locate tile layer: " + tileLayer + "in data source: " + ds);
    return false;
  }

  /**
   * convert wmts:getTile request to regular getMap request
   */
  public void convertToNativeGetMap(MapCacheServer server, MPHttpServletRequest request ) throws OMSException {
     requestType = REQUEST_GET_MAP;
     // The WMTS XML is parsed again from the servlet request rather than reused from
     // initializeWMTSRequest.
     String wmtsReq = request.getParameter("xml_request");
     Document doc = null;
     try
     {
       doc = parse(wmtsReq);
     }
     catch (Exception e)
     {
       throw new OMSException("Error in parsing WMTS request");
     }
     NodeList nl =
         doc.getElementsByTagName("wmts_request");
     Element elem = (Element) nl.item(0);

     // Any version other than 1.0.0, including a missing one, is replaced with 1.0.0.
     String s = getString(elem.getAttribute("version"));
     if( s != null && s.equalsIgnoreCase("1.0.0") )
         version = s;
     else {
       log.warning("Version was not specified, 1.0.0 is assigned");
         version = "1.0.0";
    }

     s = getString(elem.getAttribute("tileMatrix"));
     // tileMatrix must have exactly five ':'-separated parts; the first, second and fifth give the
     // data source, the layer and the zoom.
     String[] sl = s.split(":");
     if (sl.length != 5)
     {
         log.severe(MSBundle.getMsg("MAPVIEWER-04030"));
         throw new OMSException("tileMatrix id cannot be interpreted.");
     }

     // Retrieve ds name, tl name, and zoom level from tileMatrix string
     dataSource = sl[0];
     // These names are used as given: not upper-cased and not split at dots.
     mapSourceName = sl[1];
     if (!isAccessibleToWMTSService(server, dataSource, mapSourceName)){
         throw new OMSException("Trying to access non-accessible tile layers from request: "+
                                 wmtsReq);
     }

     zoomLevel = Integer.parseInt(sl[4]);
     ZoomLevelDefinition zld = getZoomLevelDef(server, dataSource, mapSourceName, zoomLevel);

     // Without a zoom definition the method returns before the center is set and before
     // validation.
     if (zld == null) {
         log.warning("Failed to get ZoomLevelDefinition instance.");
         return;
     }

     // The tile grid starts at the top-left corner, with rows counting downward. The map is one
     // tile image in size and centered on the tile. With minX -180, maxY 90, 45-unit tiles, column
     // 2 and row 1, the center is (-67.5, 22.5).
     double topleft_x = zld.coordinateSystem.minX;
     double topleft_y = zld.coordinateSystem.maxY;
     mapImageWidth = zld.tileImageWidth;
     mapImageHeight = zld.tileImageHeight;

     // Convert wmtsTileX and wmtsTileY to meshX and meshY
     long wmtsTileY = Integer.parseInt(getString(elem.getAttribute("tileRow")));
     long wmtsTileX =  Integer.parseInt(getString(elem.getAttribute("tileCol")));

     if( ( wmtsTileX <0 || wmtsTileX> zld.maxMeshX)
         ||(wmtsTileY <0 || wmtsTileY> zld.maxMeshY) )
     {
         log.severe(MSBundle.getMsg("MAPVIEWER-04031"));
         throw new OMSException("TileRow or TileCol out of range.");
     }

     // Compute mapCenterX and mapCenterY in order to convert to regular getMap  request
     mapCenterX = topleft_x + zld.tileWidth*(wmtsTileX+0.5);
     mapCenterY = topleft_y - zld.tileHeight*(wmtsTileY+0.5);

     // Passes because the zoom, center and image size are all set above.
     validateRequest();
 }

  public void setCacheInstanceXML(Element cacheInstanceXML )
  {
     this.cacheInstanceXML = cacheInstanceXML;
  }

  public Element getCacheInstanceXML()
  {
    return cacheInstanceXML;
  }

  public void setDocument(Document document )
  {
    this.document = document;
  }

  public Document getDocument()
  {
    return document;
  }

  /**
   * Return full URI for the requested resource.
   * see HttpServletRequest.getRequestURL.toString in JavaDoc
   *
   * @return full URI of the requesting resource
   */
  public String getRequestURL()
  {
      return requestURL;
  }

  /**
   * Building the base webapp URL
   * @return base URL for the resource (tileserver context) https://localhost:443/mapviewer/
   */
  public String getRequestBaseURL()
  {
    return requestBaseURL;
  }

  public void setRequestBaseURL( String value )
  {
    requestBaseURL = value;
  }



}
