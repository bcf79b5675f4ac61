// Stand-in for the database driver's character set (database stand-in on H2): strings stay Java strings.
package oracle.sql;

import java.io.Serializable;

public class CharacterSet implements Serializable {
  private final String name;

  CharacterSet(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
