/*
 * Base for styles defined by a bucket series. writeContent saves the series as a Buckets element
 * in one of two forms: a compact equal-range form holding low, high, nbuckets and a comma list of
 * render styles, or a list of RangedBucket and CollectionBucket elements. readContent parses
 * either form into a new BucketSeries. It assigns that series only after parsing completes, so an
 * exception leaves the previous series in place. addStyleDependencies reports every bucket's
 * render and label style plus the two default styles.
 */
package oracle.mapviewer.share.stylex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.style.StyleModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An advanced style that sorts features into the buckets of a bucket series
 * by a value. Its definition holds the series as
 * <pre>
 * &lt;Buckets scheme="1" default_style="..." default_label_style="..."&gt;
 *   &lt;RangedBucket seq="0" label="..." low="0" high="10" render_style="..." label_style="..."/&gt;
 *   &lt;CollectionBucket seq="1" type="string" delimiter="," keep_white_space="false" render_style="..."&gt;a,b&lt;/CollectionBucket&gt;
 * &lt;/Buckets&gt;
 * </pre>
 * (an equal range series is written as low, high, nbuckets and the buckets' styles on the
 * Buckets element, without bucket elements).
 */
public abstract class AbstractBucketStyleModel extends StyleModel
{
  private BucketSeries bucketSeries;

  protected AbstractBucketStyleModel()
  {
    // Starts with an empty series using the individual scheme, so default-style accessors have a
    // series to work on.
    this(new BucketSeries());
  }

  protected AbstractBucketStyleModel(BucketSeries bucketSeries)
  {
    this.bucketSeries = bucketSeries;
  }

  public int getType()
  {
    return TYPE_ADVANCED;
  }

  public BucketSeries getBucketSeries()
  {
    return bucketSeries;
  }

  public void setBucketSeries(BucketSeries bucketSeries)
  {
    this.bucketSeries = bucketSeries;
  }

  /** The style of values in no bucket (the series' default render style). */
  public String getDefaultStyleName()
  {
    return getBucketSeries().getDefaultRenderStyleName();
  }

  public void setDefaultStyleName(String name)
  {
    getBucketSeries().setDefaultRenderStyleName(name);
  }

  protected void addStyleDependencies(Collection<String> names)
  {
    // A null series adds nothing; null style names inside the series are added as they are.
    if (bucketSeries == null)
      return;
    for (int i = 0; i < bucketSeries.size(); i++)
    {
      names.add(bucketSeries.getBucket(i).getRenderStyleName());
      names.add(bucketSeries.getBucket(i).getLabelStyleName());
    }
    names.add(bucketSeries.getDefaultRenderStyleName());
    names.add(bucketSeries.getDefaultLabelStyleName());
  }

  protected void writeContent(StringBuilder sb)
  {
    BucketSeries bs = bucketSeries;
    if (bs == null)
      return;
    sb.append("<Buckets");
    attr(sb, "scheme", bs.getScheme());
    attr(sb, "default_style", bs.getDefaultRenderStyleName());
    attr(sb, "default_label_style", bs.getDefaultLabelStyleName());
    // The bounds are written whenever they are set, even for the individual scheme, and
    // readContent restores them through setEqualRange.
    if (!Double.isNaN(bs.getEqualRangedMinValue()))
      attr(sb, "low", bs.getEqualRangedMinValue());
    if (!Double.isNaN(bs.getEqualRangedMaxValue()))
      attr(sb, "high", bs.getEqualRangedMaxValue());
    // The compact form is used only for the equal-ranges scheme with both bounds set. Bucket
    // bounds, labels and label styles are not written here, because reading rebuilds the buckets
    // from low, high and nbuckets. For example, two buckets styled A and none give nbuckets="2"
    // styles="A,".
    if (bs.getScheme() == BucketSeries.SCHEME_EQUAL_RANGES &&
        !Double.isNaN(bs.getEqualRangedMinValue()) && !Double.isNaN(bs.getEqualRangedMaxValue()))
    {
      attr(sb, "nbuckets", bs.size());
      StringBuilder styles = new StringBuilder();
      for (int i = 0; i < bs.size(); i++)
        styles.append(i > 0 ? "," : "").append(
          bs.getBucket(i).getRenderStyleName() == null ? "" : bs.getBucket(i).getRenderStyleName());
      // With no buckets, no styles attribute is written.
      if (bs.size() > 0)
        attr(sb, "styles", styles);
      sb.append("/>\n");
      return;
    }
    sb.append(">\n");
    for (int i = 0; i < bs.size(); i++)
    {
      Bucket b = bs.getBucket(i);
      // Every bucket that is not a RangedBucket is written as a CollectionBucket.
      if (b instanceof RangedBucket)
      {
        RangedBucket rb = (RangedBucket)b;
        sb.append("<RangedBucket");
        writeBucketAttrs(sb, b);
        writeBound(sb, "low", rb.getLowerBoundValue());
        writeBound(sb, "high", rb.getUpperBoundValue());
        sb.append("/>\n");
      }
      else
      {
        CollectionBucket cb = (CollectionBucket)b;
        sb.append("<CollectionBucket");
        writeBucketAttrs(sb, b);
        attr(sb, "type", cb.getType());
        attr(sb, "delimiter", cb.getDelimiter());
        attr(sb, "keep_white_space", cb.getKeepWhiteSpace());
        sb.append('>');
        // Members are joined with the bucket's delimiter, or "," when it is null, and the joined
        // text is escaped as a whole; members a and b with delimiter ";" give "a;b".
        String del = cb.getDelimiter() == null ? "," : cb.getDelimiter();
        Field[] members = cb.getMembersAsArray();
        StringBuilder text = new StringBuilder();
        for (int k = 0; k < members.length; k++)
        {
          if (k > 0)
            text.append(del);
          text.append(members[k].getValue());
        }
        sb.append(XMLUtil.replaceXMLEntities(text.toString()));
        sb.append("</CollectionBucket>\n");
      }
    }
    sb.append("</Buckets>\n");
  }

  private static void writeBucketAttrs(StringBuilder sb, Bucket b)
  {
    attr(sb, "seq", b.getName());
    attr(sb, "label", b.getBucketLabel());
    attr(sb, "render_style", b.getRenderStyleName());
    attr(sb, "label_style", b.getLabelStyleName());
  }

  private static void writeBound(StringBuilder sb, String name, Field f)
  {
    // A missing bound writes nothing, and readBound later returns null for it.
    if (f == null || f.getValue() == null)
      return;
    attr(sb, name, f.getValue());
    // The type attribute is written only for non-double bounds, matching readBound's default of
    // "double".
    if (!"double".equals(f.getTypeName()))
      attr(sb, name + "_type", f.getTypeName());
  }

  protected void readContent(Element g)
    throws OMSException
  {
    Element e = child(g, "Buckets");
    if (e == null)
      throw new OMSException("Bucket style definition has no buckets element.");
    BucketSeries bs = new BucketSeries();
    String low = attr(e, "low");
    String high = attr(e, "high");
    // The equal range is recorded whenever both bounds are present, even when buckets are then
    // read one by one.
    if (low != null && high != null)
      bs.setEqualRange(Double.parseDouble(low), Double.parseDouble(high));
    String scheme = attr(e, "scheme");
    // A non-numeric scheme throws NumberFormatException rather than OMSException; the current
    // series stays unchanged.
    if (scheme != null)
      bs.setScheme(Integer.parseInt(scheme.trim()));
    bs.setDefaultRenderStyleName(attr(e, "default_style"));
    bs.setDefaultLabelStyleName(attr(e, "default_label_style"));
    String nbuckets = attr(e, "nbuckets");
    // nbuckets counts only together with low and high. The buckets are then regenerated and the
    // scheme is forced to equal ranges, whatever the scheme attribute says.
    if (nbuckets != null && low != null && high != null)
    {
      bs.setupEqualRangedBuckets(Double.parseDouble(low), Double.parseDouble(high),
                                 Integer.parseInt(nbuckets.trim()));
      bs.setScheme(BucketSeries.SCHEME_EQUAL_RANGES);
      String styles = attr(e, "styles");
      // A limit of -1 keeps trailing empty entries, so "A," gives two names. Blank entries become
      // null style names; names beyond the bucket count are ignored, and buckets without a name
      // keep a null style.
      String[] names = styles == null ? new String[0] : styles.split(",", -1);
      for (int i = 0; i < bs.size() && i < names.length; i++)
        bs.getBucket(i).setRenderStyleName(names[i].trim().length() == 0 ? null : names[i].trim());
      bucketSeries = bs;
      return;
    }
    // Only element children are read, in document order, which becomes the bucket order.
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element))
        continue;
      Element be = (Element)n;
      Bucket b;
      if (be.getTagName().equals("RangedBucket"))
      {
        b = new RangedBucket(attr(be, "seq"), readBound(be, "low"), readBound(be, "high"));
      }
      else if (be.getTagName().equals("CollectionBucket"))
      {
        String type = attr(be, "type");
        String delimiter = attr(be, "delimiter");
        boolean keep = Boolean.parseBoolean(attr(be, "keep_white_space"));
        // An empty text gives a bucket with no members.
        String text = be.getTextContent();
        List<Field> members = new ArrayList<Field>();
        if (text.length() > 0)
        {
          String del = delimiter == null ? "," : delimiter;
          // Pattern.quote makes the delimiter literal, so "|" or "." split as written. The -1
          // limit keeps a trailing empty item, so "a,b," yields three members.
          for (String item : text.split(Pattern.quote(del), -1))
          {
            String v = keep ? item : item.trim();
            // An item starting with "#DEFAULT#", in any case, becomes a plain "#DEFAULT#" field;
            // other items are created with the bucket's type.
            members.add(v.toUpperCase().startsWith("#DEFAULT#") ? new Field("#DEFAULT#") :
                        Field.createField(v, type));
          }
        }
        CollectionBucket cb = new CollectionBucket(attr(be, "seq"), members);
        cb.setType(type);
        cb.setDelimiter(delimiter);
        cb.setKeepWhiteSpace(keep);
        b = cb;
      }
      else
        throw new OMSException("Unknown bucket element: " + be.getTagName());
      b.setBucketLabel(attr(be, "label"));
      b.setRenderStyleName(attr(be, "render_style"));
      b.setLabelStyleName(attr(be, "label_style"));
      bs.add(b);
    }
    bucketSeries = bs;
  }

  private static Field readBound(Element e, String name)
  {
    String v = attr(e, name);
    if (v == null)
      return null;
    String type = attr(e, name + "_type");
    // With no type attribute the bound is read as a double, matching writeBound.
    return Field.createField(v, type == null ? "double" : type);
  }
}
