/*
 * Represents one typed attribute value as an int type code, the value as its Java object, and a
 * name. Values come in through the typed setters, each of which sets code and value together and
 * returns the field for chaining, or through createField, which parses text by type name. The code
 * indexes TYPE_NAMES, so getTypeName gives back a name that createField accepts; getDouble, equals
 * and toString read the stored value.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

import java.sql.Time;
import java.sql.Timestamp;

/**
 * A named, typed attribute value of a feature, or one member of a collection
 * bucket. The value is held as its Java object (String, Integer, Double, ...).
 */
public class Field implements Serializable
{
  /**
   * The codes run from 0 to 9 with no gaps because each one is the index of its name in
   * TYPE_NAMES; a new code needs its name added at that same position.
   */
  public static final int STRING = 0;
  public static final int INT = 1;
  public static final int DOUBLE = 2;
  public static final int FLOAT = 3;
  public static final int LONG = 4;
  public static final int SHORT = 5;
  public static final int CHAR = 6;
  public static final int DATE = 7;
  public static final int TIME = 8;
  public static final int TIMESTAMP = 9;

  /** The collection item type names, by type code. */
  static final String[] TYPE_NAMES = {"string", "integer", "double", "float", "long",
                                      "short", "char", "date", "time", "timestamp"};

  private String name;
  private String displayName;
  /**
   * A new field is a string field with a null value, so toString gives "" and getDouble gives NaN.
   */
  private int type = STRING;
  private Object value;

  public Field()
  {
  }

  public Field(String value)
  {
    this.type = STRING;
    this.value = value;
  }

  public Field(int value)
  {
    setInt(value);
  }

  public Field(double value)
  {
    setDouble(value);
  }

  /**
   * Makes a field of the given item type ("string", "integer", "int", "double",
   * "float", "long", "short", "char", "date", "time", "timestamp") from its
   * text. Dates are read in JDBC escape form (yyyy-mm-dd, hh:mm:ss,
   * yyyy-mm-dd hh:mm:ss[.f]). A null or unknown type gives a string field.
   */
  public static Field createField(String text, String type)
  {
    Field f = new Field();
    // Type names are trimmed and lowercased, so " Integer " and "int" both end up as "integer".
    String t = type == null ? "string" : type.trim().toLowerCase();
    if (t.equals("int"))
      t = "integer";
    // A null text gives a string field with a null value, whatever the type.
    if (text == null || t.equals("string"))
      return f.setString(text);
    String v = text.trim();
    // Numbers are parsed from the trimmed text; text such as "1.5" for "integer" throws
    // NumberFormatException out of this method.
    if (t.equals("integer"))
      return f.setInt(Integer.parseInt(v));
    if (t.equals("double"))
      return f.setDouble(Double.parseDouble(v));
    if (t.equals("float"))
      return f.setFloat(Float.parseFloat(v));
    if (t.equals("long"))
      return f.setLong(Long.parseLong(v));
    if (t.equals("short"))
      return f.setShort(Short.parseShort(v));
    if (t.equals("char"))
    {
      f.type = CHAR;
      // Uses the untrimmed text, so " x" gives the space character and "" gives a null value.
      f.value = text.length() > 0 ? Character.valueOf(text.charAt(0)) : null;
      return f;
    }
    if (t.equals("date"))
    {
      f.type = DATE;
      // Text that is not in the JDBC escape form makes valueOf throw IllegalArgumentException.
      f.value = java.sql.Date.valueOf(v);
      return f;
    }
    if (t.equals("time"))
    {
      f.type = TIME;
      f.value = Time.valueOf(v);
      return f;
    }
    if (t.equals("timestamp"))
    {
      f.type = TIMESTAMP;
      f.value = Timestamp.valueOf(v);
      return f;
    }
    // An unknown type name such as "blob" falls through to a string field holding the original,
    // untrimmed text.
    return f.setString(text);
  }

  public String getName()
  {
    return name;
  }

  public Field setName(String name)
  {
    this.name = name;
    return this;
  }

  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }

  /** The item type name of this field, as createField takes it. */
  public String getTypeName()
  {
    // For example, a field made by createField("5", "int") has code INT, which is 1, so this gives
    // "integer".
    return TYPE_NAMES[type];
  }

  public Object getValue()
  {
    return value;
  }

  public boolean isArray()
  {
    return false;
  }

  public Field setString(String v)
  {
    type = STRING;
    value = v;
    return this;
  }

  public Field setInt(int v)
  {
    type = INT;
    value = Integer.valueOf(v);
    return this;
  }

  public Field setDouble(double v)
  {
    type = DOUBLE;
    value = Double.valueOf(v);
    return this;
  }

  /** Sets a double value; a null leaves the field without a value. */
  public Field setDouble(Double v)
  {
    type = DOUBLE;
    value = v;
    return this;
  }

  public Field setFloat(float v)
  {
    type = FLOAT;
    value = Float.valueOf(v);
    return this;
  }

  public Field setLong(long v)
  {
    type = LONG;
    value = Long.valueOf(v);
    return this;
  }

  public Field setShort(short v)
  {
    type = SHORT;
    value = Short.valueOf(v);
    return this;
  }

  /** Sets a date value from milliseconds since the epoch. */
  public Field setDate(long millis)
  {
    type = DATE;
    value = new java.util.Date(millis);
    return this;
  }

  /** The value as a double: numbers as they are, text parsed, else NaN. */
  public double getDouble()
  {
    // java.sql Date, Time and Timestamp values are subclasses of java.util.Date, so they too give
    // milliseconds since the epoch.
    if (value instanceof Number)
      return ((Number)value).doubleValue();
    if (value instanceof java.util.Date)
      return ((java.util.Date)value).getTime();
    if (value != null)
    {
      try
      {
        return Double.parseDouble(value.toString().trim());
      }
      catch (NumberFormatException e)
      {
      }
    }
    return Double.NaN;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Field))
      return false;
    Field f = (Field)o;
    // The type code takes part, so Field(1) and Field(1.0) are not equal (INT against DOUBLE); the
    // display name is ignored.
    return type == f.type && (value == null ? f.value == null : value.equals(f.value)) &&
      (name == null ? f.name == null : name.equals(f.name));
  }

  public int hashCode()
  {
    // Uses only value and type, both of which equals compares, so equal fields hash alike;
    // Field(5) gives 5 * 31 + 1 = 156.
    return (value == null ? 0 : value.hashCode()) * 31 + type;
  }

  /** The value as text; empty when the field has no value. */
  public String toString()
  {
    return value == null ? "" : value.toString();
  }
}
