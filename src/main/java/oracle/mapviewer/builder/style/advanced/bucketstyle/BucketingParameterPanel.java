/*
 * Switches among three bucket editors held in a card layout, choosing the card from the buckets of
 * the style being shown. All later reads go to the panel on show. The kind field is the state
 * every getter consults, so setStyle must run before reading the buckets or the default style
 * name. Modified flags and change listeners are spread to all three panels, so an edit on any of
 * them counts.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.CardLayout;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.sdovis.stylex.BucketStyle;

/**
 * The buckets of a bucket based style: equal ranges, variable ranges or value collections,
 * each edited on its own panel; the style set decides which one shows.
 */
public class BucketingParameterPanel extends ParameterPanel
{
  /**
   * Card names passed to CardLayout. kind only ever holds one of these constants, so the ==
   * comparisons below compare identity.
   */
  private static final String EQUAL = "equal";
  private static final String RANGED = "ranged";
  private static final String COLLECTION = "collection";

  private CardLayout cardLayout = new CardLayout();
  private EqualIntervalBucketsPanel equalPanel = new EqualIntervalBucketsPanel();
  private RangedBucketsPanel rangedPanel = new RangedBucketsPanel();
  private CollectionBucketsPanel collectionPanel = new CollectionBucketsPanel();
  private String kind = EQUAL;

  public BucketingParameterPanel()
  {
    super();
    setLayout(cardLayout);
    add(equalPanel, EQUAL);
    add(rangedPanel, RANGED);
    add(collectionPanel, COLLECTION);
  }

  public void setStyleManager(StyleManager stymgr)
  {
    equalPanel.setStyleManager(stymgr);
    rangedPanel.setStyleManager(stymgr);
    collectionPanel.setStyleManager(stymgr);
  }

  /**
   * Shows the style's buckets on the panel of their kind: collection buckets, equal ranges
   * (the equal-ranges scheme) or variable ranges.
   */
  public void setStyle(BucketStyle style, String dataSource)
  {
    // Showing a style is no edit: the modified flag is put back at the end.
    boolean oldvalue = isModified();
    // A null style leaves series null, which falls through to the variable-ranges panel. For a
    // non-null style, the model is cast to AbstractBucketStyleModel.
    BucketSeries series = style == null ? null :
      ((AbstractBucketStyleModel)style.getModel()).getBucketSeries();
    // Only the first bucket is checked: a series that starts with a CollectionBucket is treated as
    // all collection buckets.
    if (series != null && series.size() > 0 && series.getBucket(0) instanceof CollectionBucket)
    {
      kind = COLLECTION;
      collectionPanel.setStyle(dataSource, style);
    }
    else if (series != null && series.getScheme() == BucketSeries.SCHEME_EQUAL_RANGES)
    {
      kind = EQUAL;
      equalPanel.setStyle(dataSource, style);
      // The equal-ranges panel also gets each bucket's render style name in order. Three buckets
      // give a three-element name list.
      String[] names = new String[series.size()];
      for (int i = 0; i < names.length; i++)
        names[i] = series.getBucket(i).getRenderStyleName();
      equalPanel.setStyleList(names);
    }
    else
    {
      kind = RANGED;
      rangedPanel.setStyle(dataSource, style);
    }
    // Brings the chosen card to the front after its panel has been filled.
    cardLayout.show(this, kind);
    setModified(oldvalue);
  }

  public boolean isEqualRangeBuckets()
  {
    return kind == EQUAL;
  }

  public boolean isRangedBuckets()
  {
    return kind == RANGED;
  }

  public boolean isCollectionBuckets()
  {
    return kind == COLLECTION;
  }

  public EqualIntervalBucketsPanel getEqualRangePanel()
  {
    return equalPanel;
  }

  public CollectionBucketsPanel getCollectionBucketPanel()
  {
    return collectionPanel;
  }

  /**
   * The buckets as the shown panel holds them.
   */
  public BucketSeries getBucketSeries()
  {
    // Depends on the kind set by the last setStyle call; before any call, it reads the
    // equal-ranges panel.
    if (kind == COLLECTION)
      return collectionPanel.getBucketSeries();
    if (kind == EQUAL)
      return equalPanel.getBucketSeries();
    return rangedPanel.getBucketSeries();
  }

  public String getDefaultStyleName()
  {
    if (kind == COLLECTION)
      return collectionPanel.getDefaultStyleName();
    if (kind == EQUAL)
      return equalPanel.getDefaultStyleName();
    return rangedPanel.getDefaultStyleName();
  }

  /**
   * True when any of the three panels is modified, including panels not on show.
   */
  public boolean isModified()
  {
    return equalPanel.isModified() || rangedPanel.isModified() || collectionPanel.isModified();
  }

  public void setModified(boolean value)
  {
    equalPanel.setModified(value);
    rangedPanel.setModified(value);
    collectionPanel.setModified(value);
  }

  public void addChangeListener(ChangeListener c)
  {
    if (c == null)
      return;
    equalPanel.addChangeListener(c);
    rangedPanel.addChangeListener(c);
    collectionPanel.addChangeListener(c);
    // The listener is registered on every child panel and on this panel too.
    super.addChangeListener(c);
  }

  public void removeChangeListeners()
  {
    equalPanel.removeChangeListeners();
    rangedPanel.removeChangeListeners();
    collectionPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
}
