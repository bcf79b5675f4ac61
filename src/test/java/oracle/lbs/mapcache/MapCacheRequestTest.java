/*
 * Checks how MapCacheRequest parses tile requests from servlet parameters, from REST-style tile
 * paths and from admin XML, and how a WMTS GetTile is turned into a native get-map request against
 * a server configuration. Servlet requests are built by request, a dynamic proxy of
 * HttpServletRequest wrapped in MPHttpServletRequest. params pairs its arguments into keys and
 * values.
 */
package oracle.lbs.mapcache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.CacheServerConfig;
import oracle.lbs.mapcache.config.CoordinateSystem;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapcache.config.ZoomLevels;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.util.MPHttpServletRequest;
import oracle.mapviewer.share.OMSException;

import org.junit.jupiter.api.Test;

public class MapCacheRequestTest
{
  /** A servlet request with these parameters and this URI, answering as a server at localhost. */
  static MPHttpServletRequest request(String uri, Map<String, String> params)
  {
    // Only the methods listed in the switch give answers; every other method returns null. A
    // method with a primitive result that is not listed would therefore throw when unboxed.
    HttpServletRequest r = (HttpServletRequest) Proxy.newProxyInstance(
      MapCacheRequestTest.class.getClassLoader(), new Class[] { HttpServletRequest.class },
      (proxy, m, args) -> {
        switch (m.getName())
        {
          case "getParameter": return params.get((String) args[0]);
          case "getParameterNames": return Collections.enumeration(params.keySet());
          case "getRequestURI": return uri;
          case "getRequestURL": return new StringBuffer("http://localhost:8080" + uri);
          case "getProtocol": return "HTTP/1.1";
          case "getServerName": return "localhost";
          case "getServerPort": return 8080;
          case "getContextPath": return "/mapviewer";
          // A value of -1 means the header is absent, as getDateHeader defines.
          case "getDateHeader": return -1L;
          default: return null;
        }
      });
    return new MPHttpServletRequest(r);
  }

  static Map<String, String> params(String... kv)
  {
    Map<String, String> p = new HashMap<String, String>();
    // Reads the arguments in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
    // on the last key, and a repeated key keeps its last value.
    for (int i = 0; i < kv.length; i += 2)
      p.put(kv[i], kv[i + 1]);
    return p;
  }

  @Test
  public void parsesGetTileParameters() throws Exception
  {
    // maptilelayer mapdata.street is split at the dot into data source mapdata and map source
    // street, both kept in the case they were given.
    MapCacheRequest req = new MapCacheRequest(request("/mapviewer/mcserver",
      params("request", "gettile", "maptilelayer", "mapdata.street", "zoomlevel", "8",
             "mx", "1", "my", "2", "format", "PNG8")));
    assertEquals(MapCacheRequest.REQUEST_GET_TILE, req.getRequestType());
    assertEquals("mapdata", req.getDataSource());
    assertEquals("street", req.getMapSourceName());
    assertEquals(8, req.getZoomLevel());
    assertEquals(1L, req.meshX.longValue());
    assertEquals(2L, req.meshY.longValue());
    assertEquals(26, req.getImageFormat());
    assertEquals("http://localhost:8080/mapviewer/", req.getRequestBaseURL());
  }

  @Test
  public void tileWithoutZoomOrScaleIsRefused()
  {
    // With neither zoomlevel nor a scale, the constructor throws, and the message is that of
    // MAPVIEWER-06053.
    OMSException e = assertThrows(OMSException.class, () -> new MapCacheRequest(
      request("/mapviewer/mcserver", params("request", "gettile", "datasource", "MAPDATA",
                                            "maptilelayer", "street", "mx", "1", "my", "2"))));
    assertEquals(MSBundle.getMsg("MAPVIEWER-06053"), e.getMessage());
  }

  @Test
  public void parsesRestTilePath() throws Exception
  {
    // After tilestache the path gives the data source, the map source, 8p2, 3 and 5.jpg. The test
    // expects zoom level 10, mesh x 5, 3 from getMeshYComplement, and a format taken from the jpg
    // extension.
    MapCacheRequest req = new MapCacheRequest(
      request("/mapviewer/tilestache/MAPDATA/STREET/8p2/3/5.jpg", params()));
    assertEquals(MapCacheRequest.REQUEST_GET_TILE_REST, req.getRequestType());
    assertEquals("MAPDATA", req.getDataSource());
    assertEquals("STREET", req.getMapSourceName());
    assertEquals(10, req.getZoomLevel());
    assertEquals(5L, req.meshX.longValue());
    assertEquals(3L, req.getMeshYComplement());
    assertEquals(22, req.getImageFormat());
  }

  @Test
  public void parsesAdminRequest() throws Exception
  {
    MapCacheRequest req = new MapCacheRequest(
      "<map_tile_server_admin_request><refresh_tiles map_tile_layer=\"mapdata.street\" " +
      "zoom_levels=\"2,3\" bounding_box=\"30 40 -180 -20\"/></map_tile_server_admin_request>");
    assertEquals(MapCacheRequest.REQUEST_REFRESH_CACHE, req.getRequestType());
    assertEquals("MAPDATA", req.getDataSource());
    assertEquals("STREET", req.getMapSourceName());
    assertEquals("2,3", req.getZoomLevels());
    // The two corners 30 40 and -180 -20 are normalized: minimum x -180, minimum y -20, width 30 -
    // (-180) = 210, height 40 - (-20) = 60. toXMLString writes the minimum corner first.
    assertEquals(new Rectangle2D.Double(-180, -20, 210, 60), req.getBound());
    assertTrue(req.toXMLString().contains(" bound=\"-180.0 -20.0 30.0 40.0\""));

    // A root element other than map_tile_server_admin_request is refused.
    assertThrows(OMSException.class, () -> new MapCacheRequest("<other_request/>"));
  }

  @Test
  public void convertsWmtsGetTileToMapOfTheTile() throws Exception
  {
    // level 2 of a lon/lat layer: 256 pixel tiles 45 degrees wide (8 columns, 4 rows)
    CacheInstanceConfig layer = new CacheInstanceConfig();
    layer.setDataSource("MAPDATA");
    layer.setMapSourceName("STREET");
    CoordinateSystem cs = new CoordinateSystem(8307, null, -180, 180, -90, 90);
    ZoomLevelDefinition level = new ZoomLevelDefinition();
    level.setLevel(2);
    // The scale is the map units per pixel, 45/256, multiplied by pixels per metre at 96 dpi,
    // 96/0.0254.
    level.computePixelsPerUnit(cs, 45.0 / 256 * 96 / 0.0254, true, 96, 1);
    ZoomLevels levels = new ZoomLevels();
    levels.addZoomLevel(level);
    layer.setZoomLevels(levels);
    MapCacheServer server =
      new MapCacheServer(new CacheServerConfig(new CacheInstanceConfig[] { layer }));

    // tileMatrix gives the data source, the map source, the EPSG code and the level; the row and
    // column count from the top left.
    MPHttpServletRequest http = request("/mapviewer/wmts", params("xml_request",
      "<wmts_request request=\"GetTile\" version=\"1.0.0\" tileMatrix=\"MAPDATA:STREET:EPSG:4326:2\" " +
      "tileRow=\"1\" tileCol=\"2\"/>"));
    MapCacheRequest req = new MapCacheRequest(http);
    assertEquals(MapCacheRequest.WMTS_GET_TILE_REQUEST, req.getRequestType());
    // Converts the request to a get-map request for exactly that tile. Column 2 spans -90 to -45
    // and row 1 from the top spans 45 to 0, giving a centre of (-67.5, 22.5) and a 256 pixel
    // image.
    req.convertToNativeGetMap(server, http);
    assertEquals(MapCacheRequest.REQUEST_GET_MAP, req.getRequestType());
    assertEquals(-67.5, req.mapCenterX, 1e-9);
    assertEquals(22.5, req.mapCenterY, 1e-9);
    assertEquals(256, req.getMapImageWidth().intValue());

    // Column 8 lies past the last column index, 7, at this level, so the conversion throws.
    MPHttpServletRequest outside = request("/mapviewer/wmts", params("xml_request",
      "<wmts_request request=\"GetTile\" tileMatrix=\"MAPDATA:STREET:EPSG:4326:2\" " +
      "tileRow=\"1\" tileCol=\"8\"/>"));
    assertThrows(OMSException.class,
                 () -> new MapCacheRequest(outside).convertToNativeGetMap(server, outside));
  }
}
