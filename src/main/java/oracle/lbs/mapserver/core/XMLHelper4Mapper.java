/*
 * Turns a theme element of an XML map request into a ThemeDescriptor added to the request's map
 * definition, creating that definition when the request has none yet.
 */
package oracle.lbs.mapserver.core;

import oracle.lbs.mapcommon.MapDefinition;
import oracle.lbs.mapcommon.MapRequest;
import oracle.lbs.mapcommon.ThemeDescriptor;

import org.w3c.dom.Element;

/**
 * Reads the XML elements of map requests into the request objects.
 */
public class XMLHelper4Mapper
{
  /**
   * Adds the theme named by a theme element to the request's map definition. A theme element
   * without a name is skipped.
   * @param elem the theme element
   * @param request the map request, with a map definition
   */
  public static void parseTheme(Element elem, MapRequest request)
  {
    if (elem == null)
      return;
    String name = elem.getAttribute("name");
    // DOM getAttribute gives an empty string for a missing attribute, so a missing, empty or blank
    // name all skip the element; a name such as " roads " is stored trimmed as "roads".
    if (name == null || name.trim().length() == 0)
      return;
    MapDefinition mapDef = request.getMapDefinition();
    if (mapDef == null)
    {
      mapDef = new MapDefinition();
      request.setMapDefinition(mapDef);
    }
    ThemeDescriptor td = new ThemeDescriptor();
    td.name = name.trim();
    mapDef.addTheme(td);
  }
}
