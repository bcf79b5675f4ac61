/*
 * Holds a marker style and converts its shape to and from the elements inside the g element of its
 * XML definition. Size, colors, label font, label offset, anchor and background live in the
 * inherited props and reach the g element's style attribute through StyleModel.toXMLString. The
 * shape kind, coordinates, image source, glyph and SVG text are plain fields that writeContent
 * writes as one child element. readContent chooses the kind from the first matching child it
 * finds, trying the vector tags first, then image, ttfSymbol and svgSymbol. Neither method writes
 * or reads the image bytes.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;
import java.awt.Font;

import java.util.Collection;

import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.SizeDefinition2D;

import org.w3c.dom.Element;

/**
 * A marker style: a vector shape (polygon, polyline, circle or rectangle), an
 * image, a TrueType glyph or an SVG drawing, drawn at a size, with an anchor
 * point, a background and the font of labels drawn beside it. The image
 * itself is kept in the style's IMAGE column, not in the definition.
 */
public class MarkerStyleModel extends StyleModel
{
  /**
   * The class attribute value of the g element; StyleModel.createModel matches it to build this
   * model when reading a definition.
   */
  static final String CLASS = "marker";

  /**
   * Kind codes; 1 to 4 also index VECTOR_TAGS and bound the loops in writeContent and readContent,
   * so their values and order matter.
   */
  public static final int MARKER_POLYGON = 1;
  public static final int MARKER_POLYLINE = 2;
  public static final int MARKER_CIRCLE = 3;
  public static final int MARKER_RECTANGLE = 4;
  public static final int MARKER_IMAGE = 5;
  public static final int MARKER_TTF = 6;
  public static final int MARKER_SVG = 7;

  /**
   * A new model is a polygon until setMarkerType or readContent changes it.
   */
  private int markerType = MARKER_POLYGON;
  private double[] vector;
  /**
   * Only the getter and setter touch this field; it is not part of the generated definition, so it
   * does not affect equals either.
   */
  private byte[] markerImageBinary;
  private String url;
  private String urlColumn;
  private String urlMarkerImageFormat;
  private String truetypeFontName;
  /**
   * Stays 0 unless set, and readContent also gives 0 when charCode is absent.
   */
  private int glyphCharCode;
  private String rawSVGString;
  /**
   * Written as natural_size only when not null.
   */
  private double[] svgNaturalSize;

  public int getType()
  {
    return TYPE_MARKER;
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  /** 1 polygon, 2 polyline, 3 circle, 4 rectangle, 5 image, 6 TrueType glyph, 7 SVG. */
  public int getMarkerType()
  {
    return markerType;
  }

  public void setMarkerType(int type)
  {
    markerType = type;
  }

  /** The coordinates of a vector shape (x1,y1,x2,y2,...; a circle has its radius). */
  public double[] getVector()
  {
    return vector;
  }

  public void setVector(double[] coords)
  {
    vector = coords;
  }

  public Color getVectorFillColor()
  {
    return props.color("fill");
  }

  public void setVectorFillColor(Color c)
  {
    props.color("fill", c);
  }

  public Color getVectorStrokeColor()
  {
    return props.color("stroke");
  }

  public void setVectorStrokeColor(Color c)
  {
    props.color("stroke", c);
  }

  public float getVectorStrokeWidth()
  {
    // Gives 1 both when stroke-width is unset and when its text is not a number, because
    // Props.getNum falls back to the default in both cases.
    return (float)props.getNum("stroke-width", 1.0);
  }

  public void setVectorStrokeWidth(float width)
  {
    props.setNum("stroke-width", width);
  }

  public double getMarkerWidth()
  {
    // Gives 0 until a size has been set.
    return props.getNum("width", 0);
  }

  public double getMarkerHeight()
  {
    return props.getNum("height", 0);
  }

  /** The unit of the marker size; null means pixels. */
  public String getMarkerSizeUnit()
  {
    return props.str("size-unit");
  }

  public void setMarkerSize(SizeDefinition2D size)
  {
    // Width, height and unit are stored as three separate properties; a null unit removes
    // size-unit.
    props.setNum("width", size.getX());
    props.setNum("height", size.getY());
    props.str("size-unit", size.getUnit());
  }

  /** The largest size in pixels of a marker sized in ground units; 0 for none. */
  public int getMarkerMaxSize()
  {
    // Props.integer truncates, so a stored 20.7 reads back as 20.
    return props.integer("max-size", 0);
  }

  public void setMarkerMaxSize(int max)
  {
    // Zero or a negative value removes the property instead of storing it, so it reads back as 0.
    if (max > 0)
      props.setNum("max-size", max);
    else
      props.str("max-size", null);
  }

  public Font getLabelFont()
  {
    String family = props.str("font-family");
    if (family == null)
      return null;
    // The style bits combine, so bold and italic give Font.BOLD | Font.ITALIC.
    int style = Font.PLAIN;
    if ("bold".equalsIgnoreCase(props.str("font-weight")))
      style |= Font.BOLD;
    if ("italic".equalsIgnoreCase(props.str("font-style")))
      style |= Font.ITALIC;
    // The point size is font-size rounded, so 10.5 gives 11, and an unset size gives 12.
    return new Font(family, style, Math.round(getLabelFontSizeValue()));
  }

  public void setLabelFont(Font font)
  {
    // A null font clears family, weight and style but keeps font-size, font-size-unit and
    // font-fill.
    if (font == null)
    {
      props.str("font-family", null);
      props.str("font-weight", null);
      props.str("font-style", null);
      return;
    }
    // Only family, bold and italic are stored; the font's point size is not, so it must be set
    // through setLabelFontSizeValue.
    props.str("font-family", font.getFamily());
    props.str("font-weight", font.isBold() ? "bold" : null);
    props.str("font-style", font.isItalic() ? "italic" : null);
  }

  public float getLabelFontSizeValue()
  {
    return (float)props.getNum("font-size", 12);
  }

  public void setLabelFontSizeValue(float size)
  {
    props.setNum("font-size", size);
  }

  public String getLabelFontSizeUnit()
  {
    return props.str("font-size-unit");
  }

  public void setLabelFontSizeUnit(String unit)
  {
    props.str("font-size-unit", unit);
  }

  public Color getLabelFontColor()
  {
    return props.color("font-fill");
  }

  public void setLabelFontColor(Color c)
  {
    props.color("font-fill", c);
  }

  public SizeDefinition2D getLabelOffsetSize()
  {
    // A new object is built on each call from the three stored properties, so changing it leaves
    // the model unchanged.
    return new SizeDefinition2D(getLabelOffsetSizeX(), getLabelOffsetSizeY(),
                                getLabelOffsetUnit());
  }

  public double getLabelOffsetSizeX()
  {
    return props.getNum("label-offset-x", 0);
  }

  public double getLabelOffsetSizeY()
  {
    return props.getNum("label-offset-y", 0);
  }

  /** The label offset in pixels (the offset of a label sized in pixels). */
  public float getLabelOffsetX()
  {
    // The stored value is only narrowed to float; no unit conversion happens.
    return (float)getLabelOffsetSizeX();
  }

  public float getLabelOffsetY()
  {
    return (float)getLabelOffsetSizeY();
  }

  public void setLabelOffsetSizeX(float x)
  {
    props.setNum("label-offset-x", x);
  }

  public void setLabelOffsetSizeY(float y)
  {
    props.setNum("label-offset-y", y);
  }

  public String getLabelOffsetUnit()
  {
    return props.str("label-offset-unit");
  }

  public void setLabelOffsetUnit(String unit)
  {
    props.str("label-offset-unit", unit);
  }

  /** The anchor point as fractions (0 to 1) of the width and height; the centre by default. */
  public double[] getAnchorPoint()
  {
    // Builds a new {x, y} array on each call; each coordinate is 0.5 when unset.
    return new double[] {props.getNum("anchor-x", 0.5), props.getNum("anchor-y", 0.5)};
  }

  public void setAnchorPoint(double x, double y)
  {
    props.setNum("anchor-x", x);
    props.setNum("anchor-y", y);
  }

  public Color getBackgroundColor()
  {
    return props.color("background");
  }

  public void setBackgroundColor(Color c)
  {
    props.color("background", c);
  }

  public byte[] getMarkerImageBinary()
  {
    return markerImageBinary;
  }

  public void setMarkerImageBinary(byte[] image)
  {
    markerImageBinary = image;
  }

  /** The URL an image marker is loaded from, or null. */
  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  /** The column holding the URL of each feature's image marker, or null. */
  public String getUrlColumn()
  {
    return urlColumn;
  }

  public void setUrlColumn(String column)
  {
    urlColumn = column;
  }

  public String getUrlMarkerImageFormat()
  {
    return urlMarkerImageFormat;
  }

  public void setUrlMarkerImageFormat(String format)
  {
    urlMarkerImageFormat = format;
  }

  public String getTruetypeFontName()
  {
    return truetypeFontName;
  }

  public void setTruetypeFontName(String name)
  {
    truetypeFontName = name;
  }

  public int getGlyphCharCode()
  {
    return glyphCharCode;
  }

  public void setGlyphCharCode(int code)
  {
    glyphCharCode = code;
  }

  public String getRawSVGString()
  {
    return rawSVGString;
  }

  public void setRawSVGString(String svg)
  {
    rawSVGString = svg;
  }

  public void setSVGNaturalSize(double[] size)
  {
    svgNaturalSize = size;
  }

  protected void addStyleDependencies(Collection<String> names)
  {
    // Only a TrueType marker names anything, its font name; getStyleDependency drops it if it is
    // null.
    if (markerType == MARKER_TTF)
      names.add(truetypeFontName);
  }

  /**
   * Slot 0 is unused so that MARKER_POLYGON (1) maps to polygon and MARKER_RECTANGLE (4) to rect.
   */
  private static final String[] VECTOR_TAGS = {null, "polygon", "polyline", "circle", "rect"};

  protected void writeContent(StringBuilder sb)
  {
    // Each of the kinds 1 to 7 writes exactly one element; any other code writes nothing, and
    // toXMLString then closes g as an empty element.
    if (markerType >= MARKER_POLYGON && markerType <= MARKER_RECTANGLE)
    {
      sb.append('<').append(VECTOR_TAGS[markerType]);
      if (vector != null)
      {
        // A circle with a single number is written as its radius, r="5.0"; any other circle vector
        // is written as points. readContent checks for r first, so this round-trips.
        if (markerType == MARKER_CIRCLE && vector.length == 1)
          attr(sb, "r", vector[0]);
        else
          attr(sb, "points", Props.joinNumbers(vector));
      }
      sb.append("/>\n");
    }
    else if (markerType == MARKER_IMAGE)
    {
      sb.append("<image");
      // attr skips null values, so an unset format, href or href_column is left out.
      attr(sb, "format", urlMarkerImageFormat);
      attr(sb, "href", url);
      attr(sb, "href_column", urlColumn);
      sb.append("/>\n");
    }
    else if (markerType == MARKER_TTF)
    {
      sb.append("<ttfSymbol");
      attr(sb, "fontName", truetypeFontName);
      // charCode is always written, as a decimal number, because the boxed int is never null.
      attr(sb, "charCode", glyphCharCode);
      sb.append("/>\n");
    }
    else if (markerType == MARKER_SVG)
    {
      sb.append("<svgSymbol");
      if (svgNaturalSize != null)
        attr(sb, "natural_size", Props.joinNumbers(svgNaturalSize));
      attr(sb, "content", rawSVGString);
      sb.append("/>\n");
    }
  }

  protected void readContent(Element g)
    throws OMSException
  {
    // Tags are tried in code order and the first one present wins, so a g holding both polygon and
    // circle reads as a polygon. Each return stops the search before the later kinds are checked.
    for (int t = MARKER_POLYGON; t <= MARKER_RECTANGLE; t++)
    {
      Element e = child(g, VECTOR_TAGS[t]);
      if (e != null)
      {
        markerType = t;
        String r = attr(e, "r");
        // An r attribute becomes a one-element vector; otherwise points is parsed, and a missing
        // points attribute leaves vector null. Text that is not a number throws
        // NumberFormatException, which fromXMLString reports as a malformed definition.
        vector = r != null ? new double[] {Double.parseDouble(r)} :
          Props.parseNumbers(attr(e, "points"));
        return;
      }
    }
    Element e = child(g, "image");
    if (e != null)
    {
      markerType = MARKER_IMAGE;
      urlMarkerImageFormat = attr(e, "format");
      url = attr(e, "href");
      urlColumn = attr(e, "href_column");
      return;
    }
    e = child(g, "ttfSymbol");
    if (e != null)
    {
      markerType = MARKER_TTF;
      truetypeFontName = attr(e, "fontName");
      String code = attr(e, "charCode");
      // Surrounding whitespace is trimmed before parsing; a missing attribute gives 0.
      glyphCharCode = code == null ? 0 : Integer.parseInt(code.trim());
      return;
    }
    e = child(g, "svgSymbol");
    if (e != null)
    {
      markerType = MARKER_SVG;
      // Becomes null when natural_size is absent, so writeContent leaves it out again.
      svgNaturalSize = Props.parseNumbers(attr(e, "natural_size"));
      rawSVGString = attr(e, "content");
      return;
    }
    // Reached only when g holds none of the seven marker elements.
    throw new OMSException("Marker style definition has no marker shape.");
  }
}
