/*
 * Holds one TrueType font style: its name, description, raw font file bytes and a Font object made
 * from them. These are plain fields without checks. The Font is transient, so after
 * deserialization getFont returns null until setFont is called again; nothing here builds it from
 * the bytes.
 */
package oracle.mapviewer.share.style;

import java.awt.Font;

import java.io.Serializable;

import oracle.mapviewer.share.XMLUtil;

/**
 * A TrueType font stored as a style (type TTF): its name, description, the
 * font file's bytes (kept in the IMAGE column) and the font made from them.
 * Marker styles draw glyphs of it by name.
 */
public class TruetypeFont implements Serializable
{
  private String name;
  private String description;
  private byte[] fontData;
  /**
   * Not serialized; only the bytes travel with the object.
   */
  private transient Font font;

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

  public byte[] getFontData()
  {
    return fontData;
  }

  public void setFontData(byte[] fontData)
  {
    this.fontData = fontData;
  }

  public Font getFont()
  {
    return font;
  }

  public void setFont(Font font)
  {
    this.font = font;
  }

  /** The definition of the font style; the font itself is in the IMAGE column. */
  public String toXMLString()
  {
    // The XML carries only the escaped description and an empty g element of class truetype_font;
    // neither the name nor the font bytes appear in it. A null description gives an empty desc
    // element.
    return "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
      "<svg width=\"1in\" height=\"1in\">\n" +
      (description == null ? "<desc></desc>\n" :
       "<desc>" + XMLUtil.replaceXMLEntities(description) + "</desc>\n") +
      "<g class=\"truetype_font\" />\n" +
      "</svg>\n";
  }
}
