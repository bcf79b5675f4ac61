/*
 * Holds the four image settings of an image theme and moves them to and from the root attributes
 * of its styling-rules XML. setDefinition lets ThemeDefinition read the shared parts first, then
 * parses the same XML again for image_column, image_format, image_resolution and image_unit.
 * getDefinition writes these back after the common attributes in the same start tag. Both
 * constructors fix themeType to "image".
 */
package oracle.mapviewer.builder.theme.definition;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * Theme definition for image themes: the column holding the images, their format and
 * resolution.
 */
public class ImageThemeDefinition extends ThemeDefinition
{
  private String imageColumn = null;
  private String imageFormat = null;
  private String imageResolution = null;
  private String imageResolutionUnit = null;

  public ImageThemeDefinition()
  {
    super();
    this.themedefType = IMAGE_TYPE;
    this.themeType = "image";
  }

  public ImageThemeDefinition(String baseTable, String spatialColumn)
  {
    super(baseTable, spatialColumn);
    this.themedefType = IMAGE_TYPE;
    this.themeType = "image";
  }

  public boolean setDefinition(String xml)
  {
    // A failure in the superclass parse returns false before any image field is touched.
    if (!super.setDefinition(xml))
      return false;
    XMLDOMParser parser = new XMLDOMParser();
    if (!parser.parse(xml))
      return false;
    Node root = parser.getElementNode("styling_rules");
    // All four fields are replaced together from the root element, so loading a definition
    // discards any values set earlier through the setters.
    imageColumn = XMLDOMParser.getAttribute(root, "image_column");
    imageFormat = XMLDOMParser.getAttribute(root, "image_format");
    imageResolution = XMLDOMParser.getAttribute(root, "image_resolution");
    imageResolutionUnit = XMLDOMParser.getAttribute(root, "image_unit");
    return true;
  }

  public String getAttributes()
  {
    // Null or blank settings are left out. Example: imageColumn "IMG", imageFormat " png " and the
    // rest null gives ` image_column="IMG" image_format="png"`.
    return attribute("image_column", imageColumn) + attribute("image_format", imageFormat) +
      attribute("image_resolution", imageResolution) +
      attribute("image_unit", imageResolutionUnit);
  }

  /**
   * Element order is info fields, scale ranges, rules, then custom tags.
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

    xmlDef += getCustomTags();
    xmlDef += "</styling_rules>";

    return xmlDef;
  }

  public String getImageColumn()
  {
    return imageColumn;
  }

  public void setImageColumn(String column)
  {
    imageColumn = column;
  }

  public String getImageFormat()
  {
    return imageFormat;
  }

  public void setImageFormat(String format)
  {
    imageFormat = format;
  }

  public String getImageResolution()
  {
    return imageResolution;
  }

  public void setImageResolution(String resolution)
  {
    imageResolution = resolution;
  }

  public String getImageResolutionUnit()
  {
    return imageResolutionUnit;
  }

  public void setImageResolutionUnit(String unit)
  {
    imageResolutionUnit = unit;
  }

  /**
   * An empty string for a null or blank value.
   */
  private static String attribute(String name, String value)
  {
    // Example: " png " is trimmed to "png" and yields ` image_format="png"`, while "   " yields
    // "". The leading space lets the results be concatenated directly. Entity replacement keeps
    // quotes or ampersands in a value from breaking the attribute.
    if (value == null || value.trim().length() == 0)
      return "";
    return " " + name + "=\"" + XMLUtil.replaceXMLEntities(value.trim()) + "\"";
  }
}
