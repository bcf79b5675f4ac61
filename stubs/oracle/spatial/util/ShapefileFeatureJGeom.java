// Stand-in for the spatial library's shapefile feature helper: joins a shapefile's geometries with its dBASE records and names their table columns.
package oracle.spatial.util;

import java.io.IOException;
import java.util.Hashtable;

import oracle.spatial.geometry.JGeometry;

public class ShapefileFeatureJGeom {

  public ShapefileFeatureJGeom() {
  }

  private static boolean supported(byte type) {
    return type == 'C' || type == 'L' || type == 'D' || type == 'N' || type == 'F' || type == 'I';
  }

  /** Whether a numeric field holds whole numbers that fit an Integer. */
  private static boolean integral(DBFReaderJGeom dbf, int field) {
    byte t = dbf.getFieldType(field);
    return t == 'I' || ((t == 'N' || t == 'F') && dbf.getFieldDecimals(field) == 0 && dbf.getFieldLength(field) < 10);
  }

  /** Column definitions of a table for the shapefile: one column a supported field, then "geometry"; idName, when given, comes first. */
  public static String getRelSchema(DBFReaderJGeom dbf, String idName) {
    StringBuilder s = new StringBuilder();
    if (idName != null)
      s.append(idName).append(" NUMBER");
    for (int i = 0; i < dbf.numFields(); i++) {
      byte t = dbf.getFieldType(i);
      if (!supported(t))
        continue;
      if (s.length() > 0)
        s.append(", ");
      s.append(dbf.getFieldName(i).toLowerCase()).append(' ');
      switch (t) {
      case 'C':
      case 'L':
        s.append("VARCHAR2(").append(Math.max(1, dbf.getFieldLength(i))).append(')');
        break;
      case 'D':
        s.append("NUMBER(8)");
        break;
      case 'I':
        s.append("NUMBER(10)");
        break;
      default:
        if (integral(dbf, i))
          s.append("NUMBER(").append(dbf.getFieldLength(i)).append(')');
        else
          s.append("NUMBER");
      }
    }
    if (s.length() > 0)
      s.append(", ");
    s.append("geometry MDSYS.SDO_GEOMETRY");
    return s.toString();
  }

  /** Column names of the supported fields, in the order of getRelSchema. */
  public static String[] getOraFieldNames(DBFReaderJGeom dbf, byte[] fieldTypes, int numFields) {
    int n = 0;
    for (int i = 0; i < numFields; i++)
      if (supported(fieldTypes[i]))
        n++;
    String[] r = new String[n];
    for (int i = 0, j = 0; i < numFields; i++)
      if (supported(fieldTypes[i]))
        r[j++] = dbf.getFieldName(i).toLowerCase();
    return r;
  }

  /** Whether any record of a measured shapefile holds a defined measure. */
  public static boolean validateMvalue(ShapefileReaderJGeom sfh, int srid) {
    for (int i = 0; i < sfh.numRecords(); i++) {
      double[] m = sfh.getMeasures(i);
      if (m != null)
        for (double v : m)
          if (v > ShapefileReaderJGeom.NO_DATA)
            return true;
    }
    return false;
  }

  /**
   * Record i (0-based) as a table of column name to value (String, Integer or Double; a blank
   * field is an empty String) and "geometry" to its JGeometry (absent for a null shape).
   */
  public static Hashtable fromRecordToFeature(DBFReaderJGeom dbf, ShapefileReaderJGeom sfh, byte[] fieldTypes,
      int numFields, int i, int srid) throws IOException {
    Hashtable<String, Object> ht = new Hashtable<>();
    byte[] rec = dbf.getRecord(i);
    for (int f = 0; f < numFields; f++) {
      byte t = fieldTypes[f];
      if (!supported(t))
        continue;
      String name = dbf.getFieldName(f).toLowerCase();
      if (t == 'I') {
        byte[] b = dbf.getFieldBytes(rec, f);
        ht.put(name, (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24);
        continue;
      }
      String text = dbf.getFieldText(rec, f);
      Object value = text == null ? "" : text;
      if (text != null && t != 'C' && t != 'L') {
        try {
          if (t == 'D' || integral(dbf, f))
            value = Integer.valueOf(text);
          else
            value = Double.valueOf(text);
        } catch (NumberFormatException e) {
          value = "";
        }
      }
      ht.put(name, value);
    }
    JGeometry geom = sfh.getGeometry(i, srid, featureDims(sfh, srid));
    if (geom != null)
      ht.put("geometry", geom);
    return ht;
  }

  /** The geometry dimensions the import gives the file's table (measures kept only when some record defines one). */
  private static int featureDims(ShapefileReaderJGeom sfh, int srid) {
    if (sfh.featureDims >= 0)
      return sfh.featureDims;
    int type = sfh.getShpFileType();
    double maxM = sfh.headerMaxMeasure();
    boolean measured = type == 11 || type == 13 || type == 15 || type == 18 || type >= 21 && type <= 28;
    if (measured && !Double.isNaN(maxM) && sfh.getMinMeasure() == maxM && !validateMvalue(sfh, srid))
      maxM = Double.NaN;
    sfh.featureDims = ShapefileReaderJGeom.getShpDims(type, maxM);
    return sfh.featureDims;
  }
}
