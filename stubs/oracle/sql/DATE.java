// Stand-in for the database driver's DATE value (database stand-in on H2): a date attribute of an object in its SQL form.
package oracle.sql;

import java.sql.Timestamp;

public class DATE extends Datum {
  private final Timestamp value;

  public DATE(Timestamp value) {
    this.value = value;
  }

  public Object toJdbc() {
    return value;
  }

  public String toString() {
    return value.toString();
  }
}
