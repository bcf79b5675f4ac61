/*
 * Holds a custom geometry theme's provider id and its ordered runtime parameters on top of
 * ThemeDefinition's common settings. setDefinition first lets the base class read the shared
 * parts, then parses the same XML again for the provider_id attribute and the parameter elements.
 * getDefinition writes these back in the same element and attribute form. Encrypted flags live in
 * a separate set keyed by parameter name, which is why clearParameters empties both collections
 * together.
 */
package oracle.mapviewer.builder.theme.definition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * Theme definition for custom geometry themes: the spatial data provider that reads the features
 * and the runtime parameters handed to it, each one possibly marked as encrypted.
 */
public class CustomGeomThemeDefinition extends ThemeDefinition
{
  private String providerId = null;
  /**
   * LinkedHashMap keeps insertion order, so names, arrays and XML all follow the order in which
   * parameters were added. Re-adding a name replaces its value but keeps its first position.
   */
  private LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
  /**
   * Only membership matters: for a name in parameters, membership adds encrypted="true" to the
   * written element.
   */
  private Set<String> encryptedParameters = new HashSet<String>();

  public CustomGeomThemeDefinition()
  {
    super();
    this.themedefType = GEOM_CUSTOM_TYPE;
    this.themeType = "geom_custom";
  }

  public CustomGeomThemeDefinition(String baseTable, String spatialColumn)
  {
    super(baseTable, spatialColumn);
    this.themedefType = GEOM_CUSTOM_TYPE;
    this.themeType = "geom_custom";
  }

  public boolean setDefinition(String xml)
  {
    // A failure in the base class returns before any field here is touched.
    if (!super.setDefinition(xml))
      return false;

    XMLDOMParser parser = new XMLDOMParser();
    if (!parser.parse(xml))
      return false;
    // providerId becomes null when the attribute is absent.
    Node root = parser.getElementNode("styling_rules");
    providerId = XMLDOMParser.getAttribute(root, "provider_id");
    // Old parameters and flags are dropped first, so a reload does not merge with the previous
    // definition.
    clearParameters();
    Node params = parser.getElementNode("parameters");
    if (params != null)
    {
      ArrayList<Node> list = XMLDOMParser.getSubElements(params, "parameter");
      for (int i = 0; i < list.size(); i++)
      {
        String name = XMLDOMParser.getAttribute(list.get(i), "name");
        // Blank names are skipped. Names are trimmed before storing, so " a " and "a" share one
        // entry and the later value wins.
        if (name == null || name.trim().length() == 0)
          continue;
        addRuntimeParameter(name.trim(), XMLDOMParser.getAttribute(list.get(i), "value"));
        // Only the word true, in any case, marks the name as encrypted. Anything else, including a
        // missing attribute, unmarks it.
        setParameterEncrypted(name.trim(),
                              "true".equalsIgnoreCase(
                                XMLDOMParser.getAttribute(list.get(i), "encrypted")));
      }
    }
    return true;
  }

  public String getAttributes()
  {
    // A null or blank id adds no attribute; otherwise the id is trimmed and XML escaped.
    if (providerId == null || providerId.trim().length() == 0)
      return "";
    return " provider_id=\"" + XMLUtil.replaceXMLEntities(providerId.trim()) + "\"";
  }

  /**
   * Element order is info fields, scale ranges, rules, runtime parameters, then custom tags.
   */
  public String getDefinition()
  {
    String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
      "<styling_rules" + getCommonAttributes() + getAttributes() + ">\n";

    xmlDef += getInfoFields();
    xmlDef += getScaleRanges();

    StylingRule[] rules = getStylingRules();
    if (rules != null)
    {
      for (int i = 0; i < rules.length; i++)
      {
        xmlDef += "  <rule" + getRuleAttributes(i) + ">\n";
        xmlDef += getRuleFeatures(i);
        xmlDef += getRuleLabel(i);
        xmlDef += getRuleRendering(i);
        xmlDef += "  </rule>\n";
      }
    }

    // The parameters block is left out when there are none. A null value is written as an empty
    // string, so name "user" with no value and the encrypted flag gives value="" encrypted="true".
    if (parameters.size() > 0)
    {
      xmlDef += "  <parameters>\n";
      for (String name : parameters.keySet())
      {
        String value = parameters.get(name);
        xmlDef += "    <parameter name=\"" + XMLUtil.replaceXMLEntities(name) + "\" value=\"" +
          XMLUtil.replaceXMLEntities(value == null ? "" : value) + "\"" +
          (encryptedParameters.contains(name) ? " encrypted=\"true\"" : "") + "/>\n";
      }
      xmlDef += "  </parameters>\n";
    }

    xmlDef += getCustomTags();
    xmlDef += "</styling_rules>";

    return xmlDef;
  }

  public String getProviderId()
  {
    return providerId;
  }

  public void setProviderId(String id)
  {
    providerId = id;
  }

  /**
   * A null name is ignored; a null value is stored as is.
   */
  public void addRuntimeParameter(String name, String value)
  {
    if (name != null)
      parameters.put(name, value);
  }

  public void clearParameters()
  {
    parameters.clear();
    encryptedParameters.clear();
  }

  /**
   * The parameter names in the order they were added, or null when there are none.
   */
  public String[] getRuntimeParameterNames()
  {
    if (parameters.size() == 0)
      return null;
    // Builds a new array on each call, in insertion order.
    return parameters.keySet().toArray(new String[parameters.size()]);
  }

  public String getRuntimeParameterValue(String name)
  {
    return parameters.get(name);
  }

  /**
   * Name and value pairs, or null when there are none.
   */
  public String[][] getRuntimeParameters()
  {
    if (parameters.size() == 0)
      return null;
    // One row per parameter, holding name then value; the value may be null.
    String[][] params = new String[parameters.size()][2];
    int i = 0;
    for (String name : parameters.keySet())
    {
      params[i][0] = name;
      params[i][1] = parameters.get(name);
      i++;
    }
    return params;
  }

  public boolean isEncryptedParameter(String name)
  {
    return encryptedParameters.contains(name);
  }

  /**
   * Accepts any name, whether or not a value has been added for it.
   */
  public void setParameterEncrypted(String name, boolean encrypted)
  {
    if (encrypted)
      encryptedParameters.add(name);
    else
      encryptedParameters.remove(name);
  }
}
