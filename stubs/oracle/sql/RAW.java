// Stand-in for the database driver's RAW value (database stand-in on H2).
package oracle.sql;

public class RAW extends Datum {
  private final byte[] value;

  public RAW(byte[] value) {
    this.value = value;
  }

  public Object toJdbc() {
    return value;
  }
}
