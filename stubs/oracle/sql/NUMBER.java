// Stand-in for the database driver's NUMBER value (database stand-in on H2).
package oracle.sql;

import java.math.BigDecimal;

public class NUMBER extends Datum {
  private final BigDecimal value;

  public NUMBER(BigDecimal value) {
    this.value = value;
  }

  public NUMBER(int value) {
    this(BigDecimal.valueOf(value));
  }

  public NUMBER(long value) {
    this(BigDecimal.valueOf(value));
  }

  public NUMBER(double value) {
    this(BigDecimal.valueOf(value));
  }

  public Object toJdbc() {
    return value;
  }

  public BigDecimal bigDecimalValue() {
    return value;
  }

  public String toString() {
    return value.toString();
  }
}
