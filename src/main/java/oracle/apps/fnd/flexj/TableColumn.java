/*
 * Describes a table column by name, numeric type code and size, as used to build SQL and
 * length-only value sets.
 */
package oracle.apps.fnd.flexj;

/**
 * A column of a table: name, type (1 C, 2 D date, 6 N number, 8 U, 9 V varchar2) and size.
 */
public class TableColumn
{
  private String name;
  private int type;
  private int size;

  public TableColumn(String name, int type, int size)
  {
    this.name = name;
    this.type = type;
    this.size = size;
  }

  public String getName() { return name; }
  public int getType() { return type; }
  public int getSize() { return size; }
}
