/*
 * Represents a field whose value is an array of a SQL collection type, carrying the type name and
 * the elements and turning the elements into text for binding.
 */
package oracle.mapviewer.share;

/**
 * A field whose value is an array of a SQL collection type; it is bound as
 * that type with its elements as text.
 */
public class FieldArray extends Field
{
  private final String sqlFieldType;
  private final Object[] values;

  public FieldArray(String sqlFieldType, Object[] values)
  {
    this.sqlFieldType = sqlFieldType;
    // The array is kept by reference; getValue returns it as is instead of the inherited value,
    // which stays null.
    this.values = values;
  }

  public boolean isArray()
  {
    return true;
  }

  public Object getValue()
  {
    return values;
  }

  /** The SQL collection type name. */
  public String getSQLfieldType()
  {
    return sqlFieldType;
  }

  /** The elements as text (null elements stay null). */
  public String[] toStringArray()
  {
    if (values == null)
      return null;
    String[] s = new String[values.length];
    // Each element becomes its toString text, so {1, null, "a"} gives {"1", null, "a"}.
    for (int i = 0; i < values.length; i++)
      s[i] = values[i] == null ? null : values[i].toString();
    return s;
  }
}
