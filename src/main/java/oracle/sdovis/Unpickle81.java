/*
 * Turns the serialized bytes of a stored geometry into a JSDOGeometry. The bytes are read as one
 * Java object under a class filter. A STRUCT is first loaded as a JGeometry, and either kind is
 * then recast. Null input gives null; any other object read raises an exception.
 */
package oracle.sdovis;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Reads a geometry from the bytes that the database returns for a geometry column: the stored
 * SDO_GEOMETRY object.
 */
public class Unpickle81 {

  /** The classes a stored geometry image is made of; any other class in the stream is refused. */
  private static final ObjectInputFilter GEOMETRY_CLASSES = ObjectInputFilter.Config.createFilter(
      "oracle.sql.*;oracle.spatial.geometry.JGeometry;oracle.sdovis.JSDOGeometry;java.lang.*;java.math.*;!*");

  private Unpickle81() {
  }

  public static JSDOGeometry unpickle(byte[] image) throws Exception {
    if (image == null)
      return null;
    Object o;
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(image))) {
      // The filter must be in place before readObject. A class outside the allowed patterns makes
      // the read fail with InvalidClassException.
      in.setObjectInputFilter(GEOMETRY_CLASSES);
      o = in.readObject();
    }
    if (o instanceof STRUCT)
      return JSDOGeometry.recast(JGeometry.load((STRUCT) o));
    if (o instanceof JGeometry)
      return JSDOGeometry.recast((JGeometry) o);
    // The message names the class that was read, or says null when the stream held a null.
    throw new IllegalArgumentException("Not a geometry image: " + (o == null ? "null" : o.getClass().getName()));
  }
}
