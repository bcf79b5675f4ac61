/*
 * Holds an annotation text value, an envelope geometry plus an ordered list of elements, and
 * converts it to and from database object values. getDBDescriptors builds one array with all the
 * descriptors that store needs. store turns each element and the envelope into STRUCTs, with
 * geometries stored through JGeometry, and load reads the same attribute positions back.
 */
package oracle.sdovis.text;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

/**
 * An annotation text value (ST_ANNOTATION_TEXT): an envelope and a list of text elements.
 */
public class AnnotationText {

  private static final String TEXT_TYPE = "MDSYS.ST_ANNOTATION_TEXT";
  private static final String ELEMENT_TYPE = "MDSYS.ST_ANNOTATIONTEXTELEMENT";
  private static final String ELEMENTS_TYPE = "MDSYS.ST_ANNOT_TEXTELEMENT_ARRAY";

  private JGeometry envelope;
  private final ArrayList<AnnotationTextElement> elements = new ArrayList<AnnotationTextElement>();

  public AnnotationText() {
  }

  public void setEnvelope(JGeometry envelope) {
    this.envelope = envelope;
  }

  public void addElement(AnnotationTextElement e) {
    elements.add(e);
  }

  /** The type descriptors that store needs: text, element, element array, then the geometry's. */
  public static Object[] getDBDescriptors(Connection conn) throws SQLException {
    // store depends on this layout and takes every entry from index 3 on as geometry descriptors,
    // however many JGeometry returns.
    Object[] g = JGeometry.createDBDescriptors(conn);
    Object[] d = new Object[3 + g.length];
    d[0] = StructDescriptor.createDescriptor(TEXT_TYPE, conn);
    d[1] = StructDescriptor.createDescriptor(ELEMENT_TYPE, conn);
    d[2] = ArrayDescriptor.createDescriptor(ELEMENTS_TYPE, conn);
    System.arraycopy(g, 0, d, 3, g.length);
    return d;
  }

  /** The value as an ST_ANNOTATION_TEXT object, with descriptors from getDBDescriptors. */
  public STRUCT store(Connection conn, Object[] descs) throws SQLException {
    Object[] g = new Object[descs.length - 3];
    System.arraycopy(descs, 3, g, 0, g.length);
    STRUCT[] elems = new STRUCT[elements.size()];
    for (int i = 0; i < elems.length; i++) {
      AnnotationTextElement e = elements.get(i);
      // Attributes are given in the order load reads them: text, location, leader line and text
      // attributes; a null location or leader line is stored as a null object.
      elems[i] = new STRUCT((StructDescriptor) descs[1], conn, new Object[] {
        e.getValue(), geom(e.getLocation(), conn, g), geom(e.getLeaderLine(), conn, g),
        e.getTextAttributes() });
    }
    // An empty element list still gives an ARRAY of length zero, not null.
    return new STRUCT((StructDescriptor) descs[0], conn, new Object[] {
      geom(envelope, conn, g), new ARRAY((ArrayDescriptor) descs[2], conn, elems) });
  }

  private static STRUCT geom(JGeometry geom, Connection conn, Object[] descs) throws SQLException {
    return geom == null ? null : JGeometry.store(geom, conn, descs);
  }

  /** Reads an ST_ANNOTATION_TEXT object; null for a null value. */
  public static AnnotationText load(STRUCT st) throws SQLException {
    if (st == null)
      return null;
    Datum[] a = st.getOracleAttributes();
    AnnotationText t = new AnnotationText();
    t.envelope = JGeometry.load((STRUCT) a[0]);
    // A null element array leaves the list empty.
    if (a[1] != null)
      for (Datum d : ((ARRAY) a[1]).getOracleArray()) {
        Datum[] e = ((STRUCT) d).getOracleAttributes();
        // Null text or null attributes stay null and are not converted.
        t.elements.add(new AnnotationTextElement(e[0] == null ? null : e[0].stringValue(),
                                                 JGeometry.load((STRUCT) e[1]),
                                                 JGeometry.load((STRUCT) e[2]),
                                                 e[3] == null ? null : e[3].stringValue()));
      }
    return t;
  }
}
