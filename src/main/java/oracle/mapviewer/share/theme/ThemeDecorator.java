/*
 * Holds, as plain fields with getters and setters, the per-theme settings a base map applies, with
 * their defaults set where they are declared. Nothing is checked or derived: each setter stores
 * its value as given and each getter returns it, so ranges and consistency between settings are up
 * to the callers. Being Serializable, the object carries every field with it when serialized,
 * public ones included.
 */
package oracle.mapviewer.share.theme;

import java.io.Serializable;

/**
 * The settings a base map gives one of its themes (the attributes of a
 * theme element of a base map definition): scale ranges, labeling, fetching,
 * timeouts, opacity, workspace and tiling options. Unset scales are
 * +infinity (min) and -infinity (max).
 */
public class ThemeDecorator implements Serializable
{
  /** "RATIO" for ratio scales; null for the default scale mode. */
  public String scaleType;
  /**
   * These three flags and scaleType are public, so they can be changed directly as well as through
   * their accessors, and a direct write shows in the getters.
   */
  public boolean noRepetitiveLabel = false;
  public boolean allowNakedPoints = true;
  public boolean upsideDownLabels = false;

  /**
   * The infinities mark an unset scale; code reading these must tell them apart from real scales,
   * for example with Double.isInfinite.
   */
  private double minScale = Double.POSITIVE_INFINITY;
  private double maxScale = Double.NEGATIVE_INFINITY;
  /**
   * Label scales use the same unset values as the theme scales but are kept apart from them, so
   * setting one pair leaves the other unset.
   */
  private double labelMinScale = Double.POSITIVE_INFINITY;
  private double labelMaxScale = Double.NEGATIVE_INFINITY;
  /**
   * Null until set; the array is stored and returned by reference, so changes to it by either side
   * are shared.
   */
  private String[] infoColumns;
  private boolean labelAlwaysOn = false;
  private boolean fastUnpickle = true;
  private boolean clickable = false;
  private boolean reorientLines = true;
  private double minDistBetweenPoints = 0.5;
  private int minimumFeatureSizePx = 0;
  private int fetchSize = 100;
  /**
   * Stored as a long and returned as given; 0 is the starting value.
   */
  private long requestTimeout = 0;
  private float opacity = 1;
  private boolean simplifiedShapes = true;
  private String workspaceName;
  private String workspaceSavedPoint;
  private String workspaceDate;
  private String workspaceDateFormat = "mmddyyyyhh24miss";
  private String workspaceDateNlsParam;
  private boolean workspaceDateTsWtz = false;
  private boolean snapToTileScale = false;
  private String tileResizingOption = "unbiased";
  /**
   * setCurrentThreads accepts any int, zero and negatives included.
   */
  private int currentThreads = 8;
  private long maxFeaturesToBePrepared = 0;
  private boolean prepared = false;

  public ThemeDecorator()
  {
  }

  public String getScaleType()
  {
    // Returns the same field that is public, so a direct write to scaleType shows here.
    return scaleType;
  }

  public void setScaleType(String scaleType)
  {
    this.scaleType = scaleType;
  }

  public double getMinScale()
  {
    return minScale;
  }

  public void setMinScale(double minScale)
  {
    // No check keeps minScale and maxScale in any order; each is stored as given, infinities
    // included.
    this.minScale = minScale;
  }

  public double getMaxScale()
  {
    return maxScale;
  }

  public void setMaxScale(double maxScale)
  {
    this.maxScale = maxScale;
  }

  public double getLabelMinScale()
  {
    return labelMinScale;
  }

  public void setLabelMinScale(double labelMinScale)
  {
    // Independent of setMinScale: changing the theme scale range leaves the label range as it was.
    this.labelMinScale = labelMinScale;
  }

  public double getLabelMaxScale()
  {
    return labelMaxScale;
  }

  public void setLabelMaxScale(double labelMaxScale)
  {
    this.labelMaxScale = labelMaxScale;
  }

  public String[] getInfoColumns()
  {
    return infoColumns;
  }

  public void setInfoColumns(String[] infoColumns)
  {
    // The caller's array is kept, not copied.
    this.infoColumns = infoColumns;
  }

  public boolean isLabelAlwaysOn()
  {
    return labelAlwaysOn;
  }

  public void setLabelAlwaysOn(boolean labelAlwaysOn)
  {
    this.labelAlwaysOn = labelAlwaysOn;
  }

  public boolean isFastUnpickle()
  {
    return fastUnpickle;
  }

  public void setFastUnpickle(boolean fastUnpickle)
  {
    this.fastUnpickle = fastUnpickle;
  }

  public boolean isClickable()
  {
    return clickable;
  }

  public void setClickable(boolean clickable)
  {
    this.clickable = clickable;
  }

  public boolean isReorientLines()
  {
    return reorientLines;
  }

  public void setReorientLines(boolean reorientLines)
  {
    this.reorientLines = reorientLines;
  }

  public boolean getUpsideDownLabels()
  {
    return upsideDownLabels;
  }

  public void setUpsideDownLabels(boolean upsideDownLabels)
  {
    this.upsideDownLabels = upsideDownLabels;
  }

  public double getMinDistBetweenPoints()
  {
    return minDistBetweenPoints;
  }

  public void setMinDistBetweenPoints(double minDistBetweenPoints)
  {
    this.minDistBetweenPoints = minDistBetweenPoints;
  }

  public int getMinimumFeatureSizePx()
  {
    return minimumFeatureSizePx;
  }

  public void setMinimumFeatureSizePx(int minimumFeatureSizePx)
  {
    this.minimumFeatureSizePx = minimumFeatureSizePx;
  }

  public int getFetchSize()
  {
    return fetchSize;
  }

  public void setFetchSize(int fetchSize)
  {
    // Stored without a check, so zero or a negative fetch size is kept as given.
    this.fetchSize = fetchSize;
  }

  public long getRequestTimeout()
  {
    return requestTimeout;
  }

  public void setRequestTimeout(long requestTimeout)
  {
    this.requestTimeout = requestTimeout;
  }

  public float getOpacity()
  {
    return opacity;
  }

  public void setOpacity(float opacity)
  {
    // Stored as given, with no clamping of the value.
    this.opacity = opacity;
  }

  public boolean isSimplifiedShapes()
  {
    return simplifiedShapes;
  }

  public void setSimplifiedShapes(boolean simplifiedShapes)
  {
    this.simplifiedShapes = simplifiedShapes;
  }

  public String getWorkspaceName()
  {
    return workspaceName;
  }

  public void setWorkspaceName(String workspaceName)
  {
    // The workspace name, saved point and date fields are independent; setting one does not clear
    // the others.
    this.workspaceName = workspaceName;
  }

  public String getWorkspaceSavedPoint()
  {
    return workspaceSavedPoint;
  }

  public void setWorkspaceSavedPoint(String workspaceSavedPoint)
  {
    this.workspaceSavedPoint = workspaceSavedPoint;
  }

  public String getWorkspaceDate()
  {
    return workspaceDate;
  }

  public void setWorkspaceDate(String workspaceDate)
  {
    this.workspaceDate = workspaceDate;
  }

  public String getWorkspaceDateFormat()
  {
    return workspaceDateFormat;
  }

  public void setWorkspaceDateFormat(String workspaceDateFormat)
  {
    // Replaces the default format string; null is accepted and stored.
    this.workspaceDateFormat = workspaceDateFormat;
  }

  public String getWorkspaceDateNlsParam()
  {
    return workspaceDateNlsParam;
  }

  public void setWorkspaceDateNlsParam(String workspaceDateNlsParam)
  {
    this.workspaceDateNlsParam = workspaceDateNlsParam;
  }

  public boolean isWorkspaceDateTsWtz()
  {
    return workspaceDateTsWtz;
  }

  public void setWorkspaceDateTsWtz(boolean workspaceDateTsWtz)
  {
    this.workspaceDateTsWtz = workspaceDateTsWtz;
  }

  public boolean getSnapToTileScale()
  {
    return snapToTileScale;
  }

  public void setSnapToTileScale(boolean snapToTileScale)
  {
    this.snapToTileScale = snapToTileScale;
  }

  public String getTileResizingOption()
  {
    return tileResizingOption;
  }

  public void setTileResizingOption(String tileResizingOption)
  {
    // Any string is stored, including null in place of the default option.
    this.tileResizingOption = tileResizingOption;
  }

  public int getCurrentThreads()
  {
    return currentThreads;
  }

  public void setCurrentThreads(int currentThreads)
  {
    this.currentThreads = currentThreads;
  }

  public long getMaxFeaturesToBePrepared()
  {
    return maxFeaturesToBePrepared;
  }

  public void setMaxFeaturesToBePrepared(long maxFeaturesToBePrepared)
  {
    this.maxFeaturesToBePrepared = maxFeaturesToBePrepared;
  }

  public void setPrepared(boolean prepared)
  {
    this.prepared = prepared;
  }
}
