/*
 * Holds a name and an icon; toString returns the name, which DefaultMutableTreeNode uses as the
 * label and the navigator's lookups compare against.
 */
package oracle.mapviewer.builder.navigator;

import javax.swing.Icon;

/**
 * User object of a navigator item node: the item's name, shown as the node label, and its icon.
 */
public class NodeInfo
{
  private String value = null;
  private Icon icon = null;

  public NodeInfo(String value, Icon icon)
  {
    this.value = value;
    this.icon = icon;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public Icon getIcon()
  {
    return icon;
  }

  public String toString()
  {
    return value;
  }
}
