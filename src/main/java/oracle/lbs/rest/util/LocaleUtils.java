/*
 * Builds the JSON reply string of a successful REST call, pairing a result code with its message
 * from MSBundle and the call's data node.
 */
package oracle.lbs.rest.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import oracle.lbs.mapserver.core.MSBundle;

/**
 * Builds the JSON replies of the REST resources, with messages of the server's locale.
 */
public class LocaleUtils
{
  /**
   * Returns a success reply: {"success": true, "code": code, "message": the code's message,
   * "data": data}. A null data is written as JSON null.
   */
  public static String successToJson(String code, JsonNode data)
  {
    ObjectMapper mapper = new ObjectMapper();
    ObjectNode reply = mapper.createObjectNode();
    // ObjectNode keeps insertion order, so the keys are written as success, code, message, data.
    reply.put("success", true);
    reply.put("code", code);
    reply.put("message", MSBundle.getMsg(code));
    reply.set("data", data);
    try
    {
      return mapper.writeValueAsString(reply);
    }
    catch (Exception e)
    {
      // If serialization fails, the node's own text is returned instead, so a reply string always
      // comes back.
      return reply.toString();
    }
  }
}
