/*
 * parseXML and stringToGeometry each wrap every failure in an OMSException that carries the cause.
 * stringToGeometry reads the text with a new Jackson ObjectMapper and builds a JGeometry either
 * from sdo_point or from sdo_elem_info and sdo_ordinates.
 */
package oracle.lbs.foi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import oracle.mapviewer.share.OMSException;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.geometry.JGeometry;

import org.w3c.dom.Document;

/**
 * Helpers of the feature of interest (FOI) requests: XML parsing and geometries given as SDO JSON,
 * a JSON object with the SDO_GEOMETRY attributes, e.g.
 * {"sdo_gtype":2003,"sdo_srid":8307,"sdo_elem_info":[1,1003,1],"sdo_ordinates":[...]} or
 * {"sdo_gtype":2001,"sdo_srid":8307,"sdo_point":{"x":1,"y":2}}.
 */
public class foiUtil
{
  /**
   * Parses an XML string to a DOM document.
   * @throws OMSException if it is not well-formed XML
   */
  public static Document parseXML(String xml) throws OMSException
  {
    try
    {
      return XMLDOMParser.parseToDoc(xml);
    }
    catch (Exception e)
    {
      throw new OMSException("Failed to parse XML: " + e.getMessage(), e);
    }
  }

  /**
   * Returns the geometry of an SDO JSON string, or null for a null string.
   * @throws OMSException if the string is not an SDO JSON geometry
   */
  public static JGeometry stringToGeometry(String json) throws OMSException
  {
    if (json == null)
      return null;
    try
    {
      JsonNode node = new ObjectMapper().readTree(json);
      // A missing sdo_gtype makes get return null and throws here, which the catch turns into
      // OMSException; the same happens when x, y, the elem info or the ordinates are missing.
      int gtype = node.get("sdo_gtype").asInt();
      JsonNode sridNode = node.get("sdo_srid");
      // A missing or JSON-null sdo_srid becomes 0.
      int srid = (sridNode == null || sridNode.isNull()) ? 0 : sridNode.asInt();
      JsonNode point = node.get("sdo_point");
      JsonNode elemInfo = node.get("sdo_elem_info");
      // A point is used only when there is no element info or it is empty; gtype is then not used,
      // and a z picks the three-coordinate constructor. E.g. the 2001 sample gives a point at 1, 2
      // with SRID 8307.
      if (point != null && !point.isNull() && (elemInfo == null || elemInfo.size() == 0))
      {
        JsonNode z = point.get("z");
        if (z != null && !z.isNull())
          return new JGeometry(point.get("x").asDouble(), point.get("y").asDouble(),
                               z.asDouble(), srid);
        return new JGeometry(point.get("x").asDouble(), point.get("y").asDouble(), srid);
      }
      JsonNode ords = node.get("sdo_ordinates");
      int[] info = new int[elemInfo.size()];
      for (int i = 0; i < info.length; i++)
        info[i] = elemInfo.get(i).asInt();
      double[] ordinates = new double[ords.size()];
      for (int i = 0; i < ordinates.length; i++)
        ordinates[i] = ords.get(i).asDouble();
      // Otherwise the element info and ordinates are copied into arrays, e.g. [1,1003,1] into an
      // int[3], and passed on with gtype and SRID.
      return new JGeometry(gtype, srid, info, ordinates);
    }
    catch (Exception e)
    {
      throw new OMSException("Invalid SDO JSON geometry: " + json, e);
    }
  }
}
