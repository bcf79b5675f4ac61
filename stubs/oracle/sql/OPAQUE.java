// Stand-in for the database driver's opaque value (database stand-in on H2): a named SQL type with its bytes.
package oracle.sql;

public class OPAQUE extends Datum {
  private final String typeName;
  private final byte[] bytes;

  protected OPAQUE(String typeName, byte[] bytes) {
    this.typeName = typeName;
    this.bytes = bytes;
  }

  public String getSQLTypeName() {
    return typeName;
  }

  public byte[] getBytesValue() {
    return bytes.clone();
  }

  public Object toJdbc() {
    return this;
  }
}
