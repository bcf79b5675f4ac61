/*
 * Binds one WMTS layer. It extends the data set base, so it inherits the identifier, and adds its
 * styles, formats, dimensions and links to tile matrix sets. Each list getter creates its list on
 * first access and returns the live list, so a layer with no Dimension elements yields an empty
 * list rather than null. Entries keep document order.
 */
package oracle.lbs.wmts.v100.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * wmts:LayerType: a layer with its styles, formats, dimensions and tile matrix set links.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LayerType")
public class LayerType extends DatasetDescriptionSummaryBaseType
{
  @XmlElement(name = "Style", required = true)
  protected List<Style> style;

  @XmlElement(name = "Format", required = true)
  protected List<String> format;

  @XmlElement(name = "Dimension")
  protected List<Dimension> dimension;

  @XmlElement(name = "TileMatrixSetLink", required = true)
  protected List<TileMatrixSetLink> tileMatrixSetLink;

  public List<Style> getStyle()
  {
    if (style == null)
      style = new ArrayList<Style>();
    return style;
  }

  public List<String> getFormat()
  {
    if (format == null)
      format = new ArrayList<String>();
    return format;
  }

  public List<Dimension> getDimension()
  {
    if (dimension == null)
      dimension = new ArrayList<Dimension>();
    return dimension;
  }

  public List<TileMatrixSetLink> getTileMatrixSetLink()
  {
    if (tileMatrixSetLink == null)
      tileMatrixSetLink = new ArrayList<TileMatrixSetLink>();
    return tileMatrixSetLink;
  }
}
