// Stand-in for the database driver's CHAR value (database stand-in on H2).
package oracle.sql;

public class CHAR extends Datum {
  public static final CharacterSet DEFAULT_CHARSET = new CharacterSet("UTF8");

  private final String value;

  /**
   * The character set argument is ignored and the Java string is kept as it is, unlike the
   * driver's CHAR, which holds the text as bytes in that character set.
   */
  public CHAR(String value, CharacterSet charset) {
    this.value = value;
  }

  public Object toJdbc() {
    return value;
  }

  public String toString() {
    return value;
  }
}
