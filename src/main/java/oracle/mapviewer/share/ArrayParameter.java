/*
 * Pairs a SQL collection type name with its element values for binding, and keeps one descriptor
 * cache that every instance shares.
 */
package oracle.mapviewer.share;

import java.util.Hashtable;

/**
 * A binding parameter whose value is an array of a SQL collection type (for
 * example NUM_LIST with {"1","2"}), bound as a SQL ARRAY.
 */
public class ArrayParameter
{
  /** The array descriptors already made, keyed "dataSource:TYPE". */
  private static final Hashtable descriptorTable = new Hashtable();

  private final String typeName;
  private final Object value;
  private String dataSource;

  public ArrayParameter(String typeName, Object value)
  {
    this.typeName = typeName;
    // The value is kept as passed, so later changes to the caller's array show through getValue.
    this.value = value;
  }

  public static Hashtable getDescriptorTable()
  {
    // Returns the shared static table itself, so entries put by one caller are seen by all;
    // Hashtable synchronizes each single call, not sequences of calls.
    return descriptorTable;
  }

  /** The SQL collection type name. */
  public String getTypeName()
  {
    return typeName;
  }

  /** The elements, usually a String[]. */
  public Object getValue()
  {
    return value;
  }

  /** The data source whose descriptors are cached; null when none is named. */
  public String getDataSource()
  {
    return dataSource;
  }
}
