/*
 * Adds only the annotation type codes and an XML writer to ThemeDefinition. The root element
 * carries just the common attributes, and every rule is written through the inherited per-rule
 * helpers. There is no setDefinition override, so reading relies entirely on the base class.
 */
package oracle.mapviewer.builder.theme.definition;

import oracle.sdovis.style.StylingRule;

/**
 * Theme definition for annotation text themes: the common settings and the styling rules of an
 * annotation text table.
 */
public class AnnotationTextThemeDefinition extends ThemeDefinition
{
  public AnnotationTextThemeDefinition()
  {
    super();
    // Both constructors set the same two type values after the base constructor runs; keep them in
    // step.
    this.themedefType = ANNOTATION_TYPE;
    this.themeType = "annotation";
  }

  public AnnotationTextThemeDefinition(String baseTable, String spatialColumn)
  {
    super(baseTable, spatialColumn);
    this.themedefType = ANNOTATION_TYPE;
    this.themeType = "annotation";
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
    if (rules != null)
    {
      for (int i = 0; i < rules.length; i++)
      {
        // Each rule is written from its index: the opening tag with its attributes, then features,
        // label and rendering, then the closing tag.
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
