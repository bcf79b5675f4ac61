/*
 * Base of the buckets in a series: a name fixed at construction, a label, render and label style
 * names, and a render style object resolved from the name. That object is transient, so after
 * serialization it is null and must be resolved again from the name.
 */
package oracle.mapviewer.share.stylex;

import java.io.Serializable;

/**
 * One bucket of a bucket series: the features whose value falls in it are
 * drawn with its render style and labeled with its label style.
 */
public abstract class Bucket implements Serializable
{
  /**
   * Written and read as the seq attribute of a bucket element.
   */
  private String name;
  private String bucketLabel;
  private String renderStyleName;
  private String labelStyleName;
  private transient Object renderStyle;

  protected Bucket(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public String getBucketLabel()
  {
    return bucketLabel;
  }

  public void setBucketLabel(String label)
  {
    bucketLabel = label;
  }

  public String getRenderStyleName()
  {
    return renderStyleName;
  }

  public void setRenderStyleName(String name)
  {
    renderStyleName = name;
  }

  public String getLabelStyleName()
  {
    return labelStyleName;
  }

  public void setLabelStyleName(String name)
  {
    labelStyleName = name;
  }

  /**
   * The render style (an oracle.sdovis.style.Style) resolved from its name,
   * or null while unresolved.
   */
  public Object getRenderStyle()
  {
    return renderStyle;
  }

  public void setRenderStyle(Object style)
  {
    renderStyle = style;
  }
}
