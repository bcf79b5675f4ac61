/*
 * Reads the image behind an ORDSYS.ORDIMAGE value by looking up attributes of its SOURCE object by
 * name in the struct metadata. _source fetches that object and fails when it is absent; isLocal,
 * getBFILE and getDataInByteArray then read LOCAL, LOCALDATA, SRCTYPE, SRCLOCATION and SRCNAME
 * from it through _attribute, which throws when a name is not there.
 */
package oracle.ord.im;

import java.io.IOException;

import java.sql.Blob;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import oracle.sql.BFILE;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * A value of the database type ORDSYS.ORDIMAGE. Its SOURCE attribute (an ORDSOURCE object) holds
 * the image: in the database (LOCAL 1, the bytes in LOCALDATA) or in a file (SRCTYPE FILE,
 * SRCLOCATION the directory alias, SRCNAME the file name).
 */
public class OrdImage extends OrdObject
{
  public static ORADataFactory getORADataFactory()
  {
    return _factory;
  }

  /**
   * @return whether the image bytes are held in the database
   */
  public boolean isLocal() throws SQLException
  {
    STRUCT source = _source();
    Object local = _attribute(source, "LOCAL");
    // A numeric LOCAL decides; when LOCAL is null or not a number, the image counts as local only
    // if LOCALDATA is non-null.
    if (local instanceof Number)
      return ((Number)local).intValue() == 1;
    return _attribute(source, "LOCALDATA") != null;
  }

  /**
   * @return the file holding the image, or null when the image is not in a file
   */
  public BFILE getBFILE() throws SQLException
  {
    STRUCT source = _source();
    // A null SRCTYPE fails the case-insensitive match, so it also yields null.
    if (!"FILE".equalsIgnoreCase((String)_attribute(source, "SRCTYPE")))
      return null;
    // The BFILE is bound to the connection the source struct came from.
    return new BFILE(source.getJavaSqlConnection(), (String)_attribute(source, "SRCLOCATION"),
                     (String)_attribute(source, "SRCNAME"));
  }

  /**
   * @return the bytes of an image held in the database, or null when there are none
   */
  public byte[] getDataInByteArray() throws SQLException, IOException
  {
    Object data = _attribute(_source(), "LOCALDATA");
    if (data instanceof byte[])
      return (byte[])data;
    if (data instanceof Blob)
    {
      Blob blob = (Blob)data;
      // Blob positions start at 1, so this asks for the whole value from its first byte.
      return blob.getBytes(1, (int)blob.length());
    }
    return null;
  }

  OrdObject newObject()
  {
    return new OrdImage();
  }

  private STRUCT _source() throws SQLException
  {
    // SOURCE is read from the struct this object wraps; the cast fails if that attribute holds
    // something other than a STRUCT.
    STRUCT source = (STRUCT)_attribute(getStruct(), "SOURCE");
    if (source == null)
      throw new SQLException("ORDImage without a source");
    return source;
  }

  private static Object _attribute(STRUCT s, String name) throws SQLException
  {
    ResultSetMetaData md = s.getDescriptor().getMetaData();
    Object[] values = s.getAttributes();
    // Metadata columns are numbered from 1, hence i + 1 against the 0-based attribute array; names
    // match case-insensitively and the first match wins.
    for (int i = 0; i < values.length; i++)
      if (name.equalsIgnoreCase(md.getColumnName(i + 1)))
        return values[i];
    throw new SQLException(s.getSQLTypeName() + " has no attribute " + name);
  }

  private static final OrdImage _factory = new OrdImage();
}
