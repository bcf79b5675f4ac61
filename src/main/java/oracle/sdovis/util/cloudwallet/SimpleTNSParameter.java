/*
 * Holds a final name and value pair; neither is checked, so either may be null.
 */
package oracle.sdovis.util.cloudwallet;

/**
 * A named parameter of a tnsnames.ora file.
 */
public class SimpleTNSParameter {

  private final String name;
  private final String value;

  public SimpleTNSParameter(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
