// Stand-in for the database driver's ROWID value (database stand-in on H2): H2's row key as text.
package oracle.sql;

public class ROWID extends Datum {
  private final String value;

  public ROWID(String value) {
    this.value = value;
  }

  public Object toJdbc() {
    return value;
  }

  public String toString() {
    return value;
  }
}
