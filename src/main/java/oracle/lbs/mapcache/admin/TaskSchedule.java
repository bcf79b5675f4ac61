/*
 * Copies every attribute of a schedule element into a name-to-value table, one entry per
 * attribute, when the schedule is built.
 */
package oracle.lbs.mapcache.admin;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The schedule of a tile admin task, as given by the attributes of its schedule element.
 */
public class TaskSchedule
{
  /**
   * Keyed by attribute name; the order of the element's attributes is not kept.
   */
  Hashtable<String, String> settings = new Hashtable<String, String>();

  public TaskSchedule(Element elem)
  {
    NamedNodeMap attrs = elem.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++)
    {
      Node a = attrs.item(i);
      settings.put(a.getNodeName(), a.getNodeValue());
    }
  }
}
