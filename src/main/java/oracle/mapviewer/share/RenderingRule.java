/*
 * Holds one rendering rule's settings. Column arrays are stored as given. The scale bounds start
 * as NaN to mean unbounded, and the substyle's change property starts at FILL_COLOR_CHANGE. Label
 * properties live in a map where a missing entry means the property is unset.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

import java.util.HashMap;
import java.util.Map;

/**
 * One rendering rule of a theme styling rule: the style drawn, the columns
 * that feed it, the scale range it applies in, an optional substyle whose
 * columns change one property of it, and label properties.
 */
public class RenderingRule implements Serializable
{
  /**
   * Names used as keys in the label property map.
   */
  public static final String LABEL_ALWAYS_ON_PROPERTY = "label_always_on";
  public static final String NO_REPETITIVE_LABEL_PROPERTY = "no_repetitive_label";
  public static final String UPSIDE_DOWN_LABELS_PROPERTY = "upside_down_labels";
  public static final String ALLOW_NAKED_POINTS_PROPERTY = "allow_naked_points";

  /** The property of a style that a substyle can change. */
  public static final String FILL_COLOR_CHANGE = "FILL_COLOR";

  /**
   * Private, so the only copy handed out is the clone from getChangePropertyNames.
   */
  private static final String[] CHANGE_PROPERTY_NAMES = {FILL_COLOR_CHANGE};

  private String styleName;
  private String[] styleColumns;
  /**
   * NaN marks a missing bound; a caller testing a scale must check isNaN first, because every
   * comparison with NaN is false.
   */
  private double minScale = Double.NaN;
  private double maxScale = Double.NaN;
  private String subStyleName;
  private String[] subStyleColumns;
  /**
   * Not checked against getChangePropertyNames when set, so any text can be stored.
   */
  private String subStyleChangeProperty = FILL_COLOR_CHANGE;
  private Map<String, String> labelProperties = new HashMap<String, String>();

  public RenderingRule()
  {
  }

  /** The style properties a substyle may change. */
  public static String[] getChangePropertyNames()
  {
    // Returns a fresh copy on each call, so changing the returned array does not change the list
    // that later calls return.
    return CHANGE_PROPERTY_NAMES.clone();
  }

  public String getStyleName()
  {
    return styleName;
  }

  public void setStyleName(String styleName)
  {
    this.styleName = styleName;
  }

  public String[] getStyleColumns()
  {
    return styleColumns;
  }

  public void setStyleColumns(String[] styleColumns)
  {
    // Kept by reference, so later edits to the caller's array show here.
    this.styleColumns = styleColumns;
  }

  /** The smallest scale the rule applies at, NaN when unbounded. */
  public double getMinScale()
  {
    return minScale;
  }

  public void setMinScale(double minScale)
  {
    this.minScale = minScale;
  }

  /** The largest scale the rule applies at, NaN when unbounded. */
  public double getMaxScale()
  {
    return maxScale;
  }

  public void setMaxScale(double maxScale)
  {
    this.maxScale = maxScale;
  }

  public String getSubStyleName()
  {
    return subStyleName;
  }

  public void setSubStyleName(String subStyleName)
  {
    this.subStyleName = subStyleName;
  }

  public String[] getSubStyleColumns()
  {
    return subStyleColumns;
  }

  public void setSubStyleColumns(String[] subStyleColumns)
  {
    this.subStyleColumns = subStyleColumns;
  }

  public String getSubStyleChangeProperty()
  {
    return subStyleChangeProperty;
  }

  public void setSubStyleChangeProperty(String subStyleChangeProperty)
  {
    this.subStyleChangeProperty = subStyleChangeProperty;
  }

  /** The value of a label property, null when it is not set. */
  public String getLabelProperty(String name)
  {
    // Gives null both for a name that was never set and for one removed with a null value.
    return labelProperties.get(name);
  }

  /** Sets a label property; a null value removes it. */
  public void setLabelProperty(String name, String value)
  {
    // Removing instead of storing null keeps the map free of null values.
    if (value == null)
      labelProperties.remove(name);
    else
      labelProperties.put(name, value);
  }
}
