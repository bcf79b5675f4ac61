/*
 * A collection style whose members are held in three parallel lists: names, shapes and resolved
 * style objects. addStyle appends to all three, so one index refers to one member across them.
 * Only names and shapes are saved; readContent adds members with null style objects.
 */
package oracle.mapviewer.share.stylex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.mapviewer.share.style.StyleModel;

import org.w3c.dom.Element;

/**
 * A collection style: member styles, each named
 * (&lt;style name="..." shape="polygon|line|point"/&gt;) and applied to the
 * features of its shape, or of every shape when it names none.
 */
public class CollectionStyleModel extends StyleModel
{
  public static final String CLASS = "collection";

  private final List<String> styleNames = new ArrayList<String>();
  private final List<String> styleShapes = new ArrayList<String>();
  /**
   * The resolved objects are neither written nor read.
   */
  private final List<Object> styles = new ArrayList<Object>();

  public int getType()
  {
    return TYPE_ADVANCED;
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  /**
   * Adds a member style by name, with the style object (an
   * oracle.sdovis.style.Style) when it is already resolved (else null) and the shape it applies to (null for every shape).
   */
  public void addStyle(String name, Object style, String shape)
  {
    styleNames.add(name);
    styles.add(style);
    styleShapes.add(shape);
  }

  public int getNumberOfStyles()
  {
    return styleNames.size();
  }

  public String getStyleName(int i)
  {
    return styleNames.get(i);
  }

  public String getStyleShape(int i)
  {
    return styleShapes.get(i);
  }

  protected void addStyleDependencies(Collection<String> names)
  {
    // Every member name is added, including duplicates and nulls.
    names.addAll(styleNames);
  }

  protected void writeContent(StringBuilder sb)
  {
    for (int i = 0; i < styleNames.size(); i++)
    {
      sb.append("<style");
      attr(sb, "name", styleNames.get(i));
      attr(sb, "shape", styleShapes.get(i));
      sb.append("/>\n");
    }
  }

  protected void readContent(Element g)
  {
    // Members are appended to any already held; the lists are not cleared first.
    for (Element e : children(g, "style"))
      addStyle(attr(e, "name"), null, attr(e, "shape"));
  }
}
