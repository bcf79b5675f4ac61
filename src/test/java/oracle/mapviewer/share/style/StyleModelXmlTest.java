/*
 * Checks the style models' XML form. Most tests build a model, pass it through roundTrip (write
 * with toXMLString, parse with fromXMLString, require equality), and then inspect fields of the
 * parsed copy. Other tests parse hand-written definitions in the layouts the marker editor and the
 * style wizards produce. The last checks that malformed or unknown definitions raise OMSException.
 * equalRangesCoverLowestToHighest tests BucketSeries bucket setup directly and writes no XML.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;
import java.awt.Font;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.BucketStyleModel;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.mapviewer.share.stylex.RangedBucket;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Each kind of style model writes its XML definition and reads it back equal. */
public class StyleModelXmlTest
{
  /**
   * Returns the parsed copy, not the original, so callers check what actually survived writing and
   * reading.
   */
  private static StyleModel roundTrip(StyleModel m)
    throws OMSException
  {
    StyleModel back = StyleModel.fromXMLString(m.toXMLString());
    assertEquals(m, back);
    return back;
  }

  @Test
  public void colorStyle()
    throws Exception
  {
    ColorStyleModel m = new ColorStyleModel();
    // Alpha 150 is set so the check below shows translucency is kept, not just RGB.
    m.setFillColor(new Color(255, 0, 0, 150));
    m.setStrokeColor(Color.black);
    m.setStrokeWidth(1.5f);
    // The <, > and & must be escaped on writing and restored on reading.
    m.setDescription("red <fill> & black");
    ColorStyleModel back = (ColorStyleModel)roundTrip(m);
    assertEquals(new Color(255, 0, 0, 150), back.getFillColor());
    assertEquals("red <fill> & black", back.getDescription());
    // Type 1 is what a color style reads back as.
    assertEquals(1, back.getType());
  }

  @Test
  public void markerStyle()
    throws Exception
  {
    MarkerStyleModel m = new MarkerStyleModel();
    m.setMarkerType(MarkerStyleModel.MARKER_POLYGON);
    // Three x,y pairs forming the triangle 0,0 10,0 5,8.
    m.setVector(new double[] {0, 0, 10, 0, 5, 8});
    m.setVectorFillColor(Color.red);
    // A null stroke color must come back null rather than as a default color.
    m.setVectorStrokeColor(null);
    m.setMarkerSize(new SizeDefinition2D(12, 14, "px"));
    m.setLabelFont(new Font("Dialog", Font.BOLD, 10));
    m.setLabelFontSizeValue(10);
    m.setAnchorPoint(0.25, 0.75);
    MarkerStyleModel back = (MarkerStyleModel)roundTrip(m);
    assertArrayEquals(new double[] {0, 0, 10, 0, 5, 8}, back.getVector());
    assertNull(back.getVectorStrokeColor());
    assertTrue(back.getLabelFont().isBold());

    // A TrueType marker uses a font name and glyph code instead of a vector, and must keep its
    // marker type.
    MarkerStyleModel ttf = new MarkerStyleModel();
    ttf.setMarkerType(MarkerStyleModel.MARKER_TTF);
    ttf.setTruetypeFontName("ERS");
    ttf.setGlyphCharCode(65);
    assertEquals(MarkerStyleModel.MARKER_TTF, ((MarkerStyleModel)roundTrip(ttf)).getMarkerType());
  }

  @Test
  public void markerTemplateOfTheMarkerEditorReads()
    throws Exception
  {
    // The SVG is laid out as the marker editor's template, with an XML declaration, indentation
    // and an empty desc element.
    String star = "<?xml version=\"1.0\" standalone=\"yes\"?>\n  <svg width=\"1in\" height=\"1in\">\n  <desc/>\n"
      + "   <g class=\"marker\" style=\"stroke:#000000;fill:#FF0000;width:15;height:15;font-fill:#FF0000\">\n"
      + "     <polygon points=\"138.0,123.0,161.0,198.0,100.0,152.0\"/>\n   </g>\n  </svg>";
    MarkerStyleModel m = (MarkerStyleModel)StyleModel.fromXMLString(star);
    // fill:#FF0000 is read as the vector fill color, equal to Color.red, and width:15 as the
    // marker width.
    assertEquals(Color.red, m.getVectorFillColor());
    assertEquals(15.0, m.getMarkerWidth());
    // The polygon's three points give six ordinates.
    assertEquals(6, m.getVector().length);
    // The empty desc element gives a null description, not an empty string.
    assertNull(m.getDescription());
  }

  @Test
  public void lineStyle()
    throws Exception
  {
    LineStyleModel m = new LineStyleModel();
    m.setFillColor(Color.blue);
    m.setLineWidth(3f);
    m.setCap(0);
    m.setJoin(2);
    m.setCenterLineColor(Color.white);
    m.setCenterLineWidth(1f);
    // The fractional dash value shows that floats are not rounded to whole numbers.
    m.setCenterLineDashPattern(new float[] {4f, 2.5f});
    m.setHashMarkEnabled(true);
    m.setHashMarkLength(6f);
    m.setWingColor(Color.black);
    m.setWingWidth(1f);
    m.setMarkerStyleName("M.ARROW");
    m.setMpMarkerStyles(new String[] {"M.A", "M.B"});
    m.setMpInterval(20f);
    LineStyleModel back = (LineStyleModel)roundTrip(m);
    assertArrayEquals(new float[] {4f, 2.5f}, back.getCenterLineDashPattern());
    // The style dependency lists the single marker style name first, then the along-the-line
    // marker styles in order.
    assertArrayEquals(new String[] {"M.ARROW", "M.A", "M.B"}, back.getStyleDependency());
  }

  @Test
  public void areaStyle()
    throws Exception
  {
    AreaStyleModel m = new AreaStyleModel();
    m.setFillColor(Color.green);
    m.setBorderStyleName("L.BORDER");
    // With a border width of 0, the border style name is still written and read back.
    m.setBorderWidth(0);
    AreaStyleModel back = (AreaStyleModel)roundTrip(m);
    assertEquals("L.BORDER", back.getBorderStyleName());
  }

  @Test
  public void textStyleKeepsItsHintsAsTheSameConstants()
    throws Exception
  {
    TextStyleModel m = new TextStyleModel();
    m.setFont(new Font("Serif", Font.ITALIC, 12));
    m.setForeground(Color.black);
    // The size 14 in pt is separate from the font's own size of 12.
    m.setFontSize(14, "pt");
    m.setHalo(2f, Color.white);
    m.setAutoTextWrap(true);
    m.setWrappingWidth(20);
    // Two hints under different keys, each read back by key below.
    m.setLabelingHint(LabelingHints.KEY_OPOINT_HALIGN, LabelingHints.VALUE_OPOINT_HALIGN_START);
    m.setLabelingHint(LabelingHints.KEY_LINE_VALIGN, LabelingHints.VALUE_LINE_VALIGN_BASELINE);
    TextStyleModel back = (TextStyleModel)roundTrip(m);
    // the text editor panels compare hint values with ==
    assertSame(LabelingHints.VALUE_OPOINT_HALIGN_START,
               back.getLabelingHint(LabelingHints.KEY_OPOINT_HALIGN));
    assertSame(LabelingHints.VALUE_LINE_VALIGN_BASELINE,
               back.getLabelingHint(LabelingHints.KEY_LINE_VALIGN));
    assertTrue(back.getFont().isItalic());
  }

  @Test
  public void rangedAndCollectionBucketStyle()
    throws Exception
  {
    BucketSeries bs = new BucketSeries();
    bs.setScheme(1);
    // Bucket 0 covers 0 to 100 and carries its own render style, plus a label with an ampersand
    // that must be escaped.
    RangedBucket rb = new RangedBucket("0", new Field(0.0), new Field(100.0));
    rb.setRenderStyleName("C.RED");
    rb.setBucketLabel("low & middle");
    bs.add(rb);
    // Bucket 1 has no upper bound, which must read back as null rather than as a number.
    bs.add(new RangedBucket("1", new Field(100.0), null));
    java.util.List<Field> members = new java.util.ArrayList<Field>();
    // Members created as integer fields come back holding Integer values, as checked for 9 below.
    members.add(Field.createField("7", "integer"));
    members.add(Field.createField("9", "integer"));
    CollectionBucket cb = new CollectionBucket("2", members);
    cb.setType("integer");
    cb.setDelimiter(";");
    bs.add(cb);
    // The series default comes back as the model's default style name.
    bs.setDefaultRenderStyleName("C.GRAY");
    BucketStyleModel model = new BucketStyleModel();
    model.setBucketSeries(bs);
    BucketStyleModel back = (BucketStyleModel)roundTrip(model);
    BucketSeries s = back.getBucketSeries();
    assertEquals(3, s.size());
    assertEquals(100.0, ((RangedBucket)s.getBucket(0)).getUpperBoundValue().getDouble());
    assertNull(((RangedBucket)s.getBucket(1)).getUpperBoundValue());
    assertEquals(Integer.valueOf(9), ((CollectionBucket)s.getBucket(2)).getMembersAsArray()[1].getValue());
    assertEquals("C.GRAY", back.getDefaultStyleName());
  }

  @Test
  public void advancedStylesAreTheAdvancedStyleDefinitionsTheWizardsWrite()
    throws Exception
  {
    // as the equal bucket wizard writes it
    BucketStyleModel eq = (BucketStyleModel)StyleModel.fromXMLString(
      "<?xml version=\"1.0\" ?>\n<AdvancedStyle>\n  <BucketStyle>\n    <Buckets low=\"0.0\" high=\"90.0\""
      + " nbuckets=\"3\" \n              styles=\"C.A,C.B,C.C\"/>\n  </BucketStyle>\n</AdvancedStyle>");
    // low 0, high 90 and nbuckets 3 give buckets 30 wide: 0 to 30, 30 to 60 and 60 to 90. They
    // take C.A, C.B and C.C from styles in order, so bucket 1 is C.B and bucket 2 starts at 60.
    assertEquals(3, eq.getBucketSeries().size());
    assertEquals("C.B", eq.getBucketSeries().getBucket(1).getRenderStyleName());
    assertEquals(60.0, ((RangedBucket)eq.getBucketSeries().getBucket(2)).getLowerBoundValue().getDouble());
    // The round trip keeps the AdvancedStyle root, so the written form stays in the wizards'
    // layout.
    assertTrue(roundTrip(eq).toXMLString().contains("<AdvancedStyle>"));

    // the color scheme wizard renames a bucket style's element and adds its colors
    BucketSeries bs = new BucketSeries();
    bs.add(new RangedBucket("0", new Field(0.0), new Field(5.0)));
    BucketStyleModel b = new BucketStyleModel();
    b.setBucketSeries(bs);
    // The first replaceFirst renames the first BucketStyle and adds the color attributes; the
    // second renames the first /BucketStyle. The same buckets then sit inside a ColorSchemeStyle
    // element.
    String xml = b.toXMLString().replaceFirst("BucketStyle", "ColorSchemeStyle basecolor=\"#FF0000\" strokecolor=\"#000000\"")
      .replaceFirst("/BucketStyle", "/ColorSchemeStyle");
    oracle.mapviewer.share.stylex.ColorSchemeStyleModel cs =
      (oracle.mapviewer.share.stylex.ColorSchemeStyleModel)StyleModel.fromXMLString(xml);
    // basecolor #FF0000 is read as Color.red.
    assertEquals(Color.red, cs.getBaseColor());
    assertEquals(1, cs.getBucketSeries().size());
  }

  @Test
  public void equalRangesCoverLowestToHighest()
  {
    BucketSeries bs = new BucketSeries();
    // 0 to 1 in three buckets; the test checks only the two ends and that neighbors share a bound,
    // not the exact thirds.
    bs.setupEqualRangedBuckets(0.0, 1.0, 3);
    assertEquals(3, bs.size());
    RangedBucket first = (RangedBucket)bs.getBucket(0);
    RangedBucket last = (RangedBucket)bs.getBucket(2);
    assertEquals(0.0, first.getLowerBoundValue().getDouble());
    assertEquals(((RangedBucket)bs.getBucket(1)).getLowerBoundValue().getDouble(),
                 first.getUpperBoundValue().getDouble());
    assertEquals(1.0, last.getUpperBoundValue().getDouble());
  }

  @Test
  public void malformedDefinitionIsRejected()
  {
    // Each of these must raise OMSException rather than return a model: an unclosed tag, an
    // unknown g class, and a marker with a style but no shape.
    assertThrows(OMSException.class, () -> StyleModel.fromXMLString("<svg><g class=\"color\""));
    assertThrows(OMSException.class,
                 () -> StyleModel.fromXMLString("<svg><g class=\"nosuchkind\"/></svg>"));
    assertThrows(OMSException.class,
                 () -> StyleModel.fromXMLString("<svg><g class=\"marker\" style=\"fill:#FF0000\"/></svg>"));
  }
}
