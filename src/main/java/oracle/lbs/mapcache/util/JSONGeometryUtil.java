/*
 * Parses GeoJSON text with Jackson into a map and converts that map to a JGeometry.
 */
package oracle.lbs.mapcache.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import oracle.mapviewer.share.OMSException;
import oracle.sdovis.stream.GeoJson2GeometryUtils;
import oracle.spatial.geometry.JGeometry;

/**
 * Reads GeoJSON geometries.
 */
public class JSONGeometryUtil
{
  /**
   * Returns the geometry of a GeoJSON geometry object, with no SRID, or null for a null string.
   * @throws OMSException if the string is not a GeoJSON geometry
   */
  public static JGeometry stringToGeometry(String geojson) throws OMSException
  {
    if (geojson == null)
      return null;
    try
    {
      // Jackson reads the text as a JSON object; an array or a plain value fails here and is
      // reported below.
      Map<String, Object> map = new ObjectMapper().readValue(geojson, Map.class);
      // SRID 0 is passed to the conversion.
      return GeoJson2GeometryUtils.JsonToSDOGeometry(map, 0);
    }
    catch (Exception e)
    {
      // Any parse or conversion failure is wrapped with the input text and the original cause.
      throw new OMSException("Invalid GeoJSON geometry: " + geojson, e);
    }
  }
}
