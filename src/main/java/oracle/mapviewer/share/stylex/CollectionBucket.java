/*
 * A bucket defined by a list of member values, fixed when it is constructed. The type, delimiter
 * and whitespace flag only guide how the bucket style reads and writes the members' text; they
 * default to "string", "," and trimming.
 */
package oracle.mapviewer.share.stylex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.mapviewer.share.Field;

/**
 * A bucket of a set of values (its members). In the definition the members
 * are written as one text, split by the delimiter; the type names how each
 * member is read ("string", "integer", "double", ...), and white space around
 * members is kept or trimmed.
 */
public class CollectionBucket extends Bucket
{
  private final List<Field> members = new ArrayList<Field>();
  private String type = "string";
  private String delimiter = ",";
  private boolean keepWhiteSpace = false;

  /**
   * The members are copied into the bucket's own list, so later changes to the argument do not
   * affect it. Each element is cast to Field, and a null collection gives no members.
   */
  public CollectionBucket(String name, Collection members)
  {
    super(name);
    if (members != null)
    {
      for (Object m : members)
        this.members.add((Field)m);
    }
  }

  public Field[] getMembersAsArray()
  {
    // A new array on every call; the Field objects in it are shared with the bucket.
    return members.toArray(new Field[members.size()]);
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public String getDelimiter()
  {
    return delimiter;
  }

  public void setDelimiter(String delimiter)
  {
    this.delimiter = delimiter;
  }

  public boolean getKeepWhiteSpace()
  {
    return keepWhiteSpace;
  }

  public void setKeepWhiteSpace(boolean keep)
  {
    keepWhiteSpace = keep;
  }
}
