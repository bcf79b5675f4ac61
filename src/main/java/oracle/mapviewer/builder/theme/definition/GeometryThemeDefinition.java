/*
 * Builds the XML text of a geometry theme's styling rules from the settings held by
 * ThemeDefinition. It adds no root attributes of its own. The constructors only set the definition
 * type, and getDefinition reads everything else through the inherited getters.
 */
package oracle.mapviewer.builder.theme.definition;

import oracle.sdovis.style.StylingRule;

/**
 * Theme definition for geometry themes: the common settings and the styling rules, with no
 * theme_type attribute.
 */
public class GeometryThemeDefinition extends ThemeDefinition
{
  public GeometryThemeDefinition()
  {
    super();
    // Set after the super call, so it overrides whatever the superclass constructor left in
    // themedefType.
    this.themedefType = GEOMETRY_TYPE;
  }

  public GeometryThemeDefinition(String baseTable, String spatialColumn)
  {
    super(baseTable, spatialColumn);
    this.themedefType = GEOMETRY_TYPE;
  }

  /**
   * Element order is info fields, scale ranges, rules, then custom tags.
   */
  public String getDefinition()
  {
    String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
      "<styling_rules" + getCommonAttributes() + ">\n";

    xmlDef += getInfoFields();
    xmlDef += getScaleRanges();

    StylingRule[] rules = getStylingRules();
    // With no rules, the root element holds only the info fields, scale ranges and custom tags.
    // Each index i is passed to the inherited rule getters, which build the attributes, features,
    // label and rendering of rule i.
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

    xmlDef += getCustomTags();
    xmlDef += "</styling_rules>";

    return xmlDef;
  }
}
