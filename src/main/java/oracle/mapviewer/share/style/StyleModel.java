/*
 * Base for every style kind. Holds the name, description and properties all kinds share, and
 * converts a model to its XML definition and back. toXMLString writes either the svg/desc/g layout
 * or, for advanced kinds, an AdvancedStyle wrapper; props become the style attribute, and the
 * subclass's writeContent supplies the inner elements. fromXMLString parses the text, finds the
 * element that names the kind, builds the matching subclass through createModel, then fills the
 * description and props and calls readContent last. equals and hashCode both work on the generated
 * definition, so state that toXMLString does not write has no effect on them.
 */
package oracle.mapviewer.share.style;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.mapviewer.share.stylex.BucketStyleModel;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.mapviewer.share.stylex.ColorSchemeStyleModel;
import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * What a style holds, as its editors set it, and its XML definition (the
 * DEFINITION column of the styles table):
 * <pre>
 * &lt;?xml version="1.0" standalone="yes"?&gt;
 * &lt;svg width="1in" height="1in"&gt;
 * &lt;desc&gt;description&lt;/desc&gt;
 * &lt;g class="marker" style="stroke:#000000;fill:#FF0000;width:15;height:15"&gt;
 *   ... elements of the style kind ...
 * &lt;/g&gt;
 * &lt;/svg&gt;
 * </pre>
 * The class of the g element names the kind of style; its style attribute
 * holds the style's properties. An advanced style is written
 * &lt;AdvancedStyle&gt;&lt;BucketStyle style="..."&gt;...&lt;/BucketStyle&gt;&lt;/AdvancedStyle&gt;,
 * its element naming its kind.
 */
public abstract class StyleModel implements Serializable
{
  /**
   * getType returns these codes; 9 switches toXMLString to the AdvancedStyle layout.
   */
  public static final int TYPE_COLOR = 1;
  public static final int TYPE_MARKER = 2;
  public static final int TYPE_LINE = 3;
  public static final int TYPE_AREA = 4;
  public static final int TYPE_TEXT = 5;
  public static final int TYPE_ADVANCED = 9;

  /** The properties of the style's g element. */
  protected final Props props = new Props();
  /**
   * The name is not written into the definition, so two models that differ only in name are equal.
   */
  private String name;
  private String description;

  /** The style type code: 1 color, 2 marker, 3 line, 4 area, 5 text, 9 advanced. */
  public abstract int getType();

  /** The class attribute of the g element of this kind of style. */
  protected abstract String getStyleClass();

  /** Writes the elements inside the g element. */
  protected void writeContent(StringBuilder sb)
  {
  }

  /** Reads the elements inside the g element. */
  protected void readContent(Element g)
    throws OMSException
  {
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * The names of the styles (and TrueType fonts) this style draws with, in
   * the order it names them; empty when it names none.
   */
  public String[] getStyleDependency()
  {
    // A LinkedHashSet keeps the order in which names were first added and drops duplicates. Null
    // is removed after the subclasses add their names, so they may add unset names.
    LinkedHashSet<String> names = new LinkedHashSet<String>();
    addStyleDependencies(names);
    names.remove(null);
    return names.toArray(new String[names.size()]);
  }

  /** Adds the names of the styles this style draws with. */
  protected void addStyleDependencies(Collection<String> names)
  {
  }

  /** The XML definition of the style. */
  public String toXMLString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("<?xml version=\"1.0\" standalone=\"yes\"?>\n");
    // advancedTag gives null for a class missing from ADVANCED_TAGS, in which case even an
    // advanced type is written in the svg layout.
    String tag = getType() == TYPE_ADVANCED ? advancedTag(getStyleClass(), false) : null;
    if (tag != null)
    {
      // An advanced style is an AdvancedStyle element holding the element of its kind.
      sb.append("<AdvancedStyle>\n<").append(tag);
      // The advanced layout has no g element; properties go on the kind's element, and desc
      // follows that element and is written only when set.
      if (!props.isEmpty())
        sb.append(" style=\"").append(XMLUtil.replaceXMLEntities(props.toCss())).append('"');
      sb.append(">\n");
      writeContent(sb);
      sb.append("</").append(tag).append(">\n");
      if (description != null)
        sb.append("<desc>").append(XMLUtil.replaceXMLEntities(description)).append("</desc>\n");
      sb.append("</AdvancedStyle>\n");
      return sb.toString();
    }
    sb.append("<svg width=\"1in\" height=\"1in\">\n");
    // In the svg layout an absent description still produces an empty desc element.
    if (description == null)
      sb.append("<desc/>\n");
    else
      sb.append("<desc>").append(XMLUtil.replaceXMLEntities(description)).append("</desc>\n");
    sb.append("<g class=\"").append(getStyleClass()).append('"');
    if (!props.isEmpty())
      sb.append(" style=\"").append(XMLUtil.replaceXMLEntities(props.toCss())).append('"');
    // The content is built on its own first so that an empty result can close g as <g .../>
    // instead of an open and close pair.
    StringBuilder content = new StringBuilder();
    writeContent(content);
    if (content.length() == 0)
      sb.append("/>\n");
    else
      sb.append(">\n").append(content).append("</g>\n");
    sb.append("</svg>\n");
    return sb.toString();
  }

  /**
   * Reads an XML definition into a model of the kind its g element names.
   * @throws OMSException when the text is not well formed XML, has no svg
   * root with a g element, or names an unknown kind of style
   */
  public static StyleModel fromXMLString(String xml)
    throws OMSException
  {
    // parse throws on null text, malformed text or a wrong root, so svg is never null here.
    Element svg = parse(xml);
    Element g = null;
    String cls = null;
    if ("AdvancedStyle".equals(svg.getTagName()))
    {
      // The first child element that is not desc becomes the style element, and the loop stops
      // there; text and comment nodes are skipped.
      for (Node n = svg.getFirstChild(); n != null && g == null; n = n.getNextSibling())
      {
        if (n instanceof Element && !"desc".equals(((Element)n).getTagName()))
        {
          g = (Element)n;
          // Maps the element name back to its class, for example BucketStyle to
          // BucketStyleModel.CLASS; an unknown name gives null.
          cls = advancedTag(g.getTagName(), true);
        }
      }
      if (g == null)
        throw new OMSException("Advanced style definition has no style element.");
      if (cls == null)
        throw new OMSException("Unknown advanced style: " + g.getTagName());
    }
    else
    {
      g = child(svg, "g");
      if (g == null)
        throw new OMSException("Style definition has no g element.");
      // DOM getAttribute returns an empty string when class is missing; createModel then returns
      // null, which becomes an error.
      cls = g.getAttribute("class");
    }
    StyleModel model = createModel(cls);
    if (model == null)
      throw new OMSException("Unknown style class: " + cls);
    // desc is looked up directly under the root in both layouts; empty text leaves description
    // null, so a written <desc/> reads back as null.
    Element desc = child(svg, "desc");
    if (desc != null && desc.getTextContent().length() > 0)
      model.description = desc.getTextContent();
    // Properties are filled before readContent runs.
    model.props.readCss(g.getAttribute("style"));
    // For an advanced kind, every other attribute of the element is copied into props as well,
    // replacing a style entry of the same name.
    if (model.getType() == TYPE_ADVANCED)
    {
      // Attributes of an advanced style's element (such as basecolor) are properties too.
      org.w3c.dom.NamedNodeMap attrs = g.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++)
        if (!"style".equals(attrs.item(i).getNodeName()))
          model.props.str(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
    }
    // Runtime failures inside readContent, such as NumberFormatException from bad numbers, are
    // rethrown as OMSException naming the class.
    try
    {
      model.readContent(g);
    }
    catch (RuntimeException e)
    {
      throw new OMSException("Malformed " + cls + " style definition: " + e.getMessage(), e);
    }
    return model;
  }

  private static StyleModel createModel(String cls)
  {
    // A switch on a null String throws NullPointerException; here cls comes either from
    // getAttribute or from an advancedTag result already checked for null, so it is never null.
    switch (cls)
    {
      case ColorStyleModel.CLASS: return new ColorStyleModel();
      case MarkerStyleModel.CLASS: return new MarkerStyleModel();
      case LineStyleModel.CLASS: return new LineStyleModel();
      case AreaStyleModel.CLASS: return new AreaStyleModel();
      case TextStyleModel.CLASS: return new TextStyleModel();
      case BucketStyleModel.CLASS: return new BucketStyleModel();
      case ColorSchemeStyleModel.CLASS: return new ColorSchemeStyleModel();
      case VariableMarkerStyleModel.CLASS: return new VariableMarkerStyleModel();
      case PieChartStyleModel.CLASS: return new PieChartStyleModel();
      case VariablePieChartStyleModel.CLASS: return new VariablePieChartStyleModel();
      case BarChartStyleModel.CLASS: return new BarChartStyleModel();
      case HeatMapStyleModel.CLASS: return new HeatMapStyleModel();
      case DotDensityStyleModel.CLASS: return new DotDensityStyleModel();
      case CollectionStyleModel.CLASS: return new CollectionStyleModel();
      // An unknown class gives null, which fromXMLString turns into an OMSException.
      default: return null;
    }
  }

  /** The element names of the advanced styles' kinds, after their classes. */
  private static final String[][] ADVANCED_TAGS = {
    { BucketStyleModel.CLASS, "BucketStyle" },
    { ColorSchemeStyleModel.CLASS, "ColorSchemeStyle" },
    { VariableMarkerStyleModel.CLASS, "VariableMarkerStyle" },
    { PieChartStyleModel.CLASS, "PieChartStyle" },
    { VariablePieChartStyleModel.CLASS, "VariablePieChartStyle" },
    { BarChartStyleModel.CLASS, "BarChartStyle" },
    { HeatMapStyleModel.CLASS, "HeatMapStyle" },
    { DotDensityStyleModel.CLASS, "DotDensityStyle" },
    { CollectionStyleModel.CLASS, "CollectionStyle" } };

  /** The element name of an advanced style's class, or (byTag) the class of an element name. */
  private static String advancedTag(String name, boolean byTag)
  {
    // A linear search in either direction: with byTag false it matches column 0 (class) and
    // returns column 1 (element name); with true it does the reverse.
    for (int i = 0; i < ADVANCED_TAGS.length; i++)
      if (ADVANCED_TAGS[i][byTag ? 1 : 0].equals(name))
        return ADVANCED_TAGS[i][byTag ? 0 : 1];
    return null;
  }

  /** The root element (svg, or AdvancedStyle for an advanced style) of a definition. */
  static Element parse(String xml)
    throws OMSException
  {
    if (xml == null)
      throw new OMSException("Style definition is null.");
    Document doc;
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      // Entity references are not expanded, and the feature below makes any DOCTYPE declaration a
      // parse failure. If the parser does not support the feature, setFeature throws and every
      // definition is reported as malformed.
      f.setExpandEntityReferences(false);
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder b = f.newDocumentBuilder();
      // Fatal errors are rethrown so they reach the catch below; errors and warnings fall to
      // DefaultHandler, which ignores them.
      b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()
        {
          public void fatalError(org.xml.sax.SAXParseException e)
            throws org.xml.sax.SAXException
          {
            throw e;
          }
        });
      // Trimming removes leading whitespace, which would make the XML declaration illegal; the
      // text is handed to the parser as UTF-8 bytes.
      doc = b.parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
    }
    catch (Exception e)
    {
      throw new OMSException("Malformed style definition: " + e.getMessage(), e);
    }
    Element root = doc.getDocumentElement();
    // Only these two root names are accepted; the caller tells them apart by tag name.
    if (!"svg".equals(root.getTagName()) && !"AdvancedStyle".equals(root.getTagName()))
      throw new OMSException("Style definition has no svg root element.");
    return root;
  }

  /** The first child element of the given name, or null. */
  protected static Element child(Element parent, String tag)
  {
    // Searches direct children only, not deeper descendants; the first match wins.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && ((Element)n).getTagName().equals(tag))
        return (Element)n;
    }
    return null;
  }

  /** The child elements of the given name, in order. */
  protected static List<Element> children(Element parent, String tag)
  {
    List<Element> list = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && ((Element)n).getTagName().equals(tag))
        list.add((Element)n);
    }
    return list;
  }

  /** The attribute's value, or null when the element does not have it. */
  protected static String attr(Element e, String name)
  {
    // Tells a missing attribute (null) from an empty one (""), which getAttribute alone cannot.
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  /** Appends name="value" (escaped) when the value is not null. */
  protected static void attr(StringBuilder sb, String name, Object value)
  {
    // The value is written through toString, so Integer 65 gives 65 and Double 5.0 gives 5.0.
    if (value != null)
      sb.append(' ').append(name).append("=\"").append(
        XMLUtil.replaceXMLEntities(value.toString())).append('"');
  }

  /** Two models are equal when they are of one kind and have the same definition. */
  public boolean equals(Object o)
  {
    // Compares whole generated definitions, so fields a subclass does not write, such as a
    // marker's image bytes, are ignored. The exact class check keeps different kinds unequal even
    // when their XML matches.
    return o != null && o.getClass() == getClass() &&
      toXMLString().equals(((StyleModel)o).toXMLString());
  }

  public int hashCode()
  {
    // Matches equals, but rebuilds the whole definition on every call.
    return toXMLString().hashCode();
  }
}
