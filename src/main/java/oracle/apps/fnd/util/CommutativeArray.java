package oracle.apps.fnd.util;

import java.util.Enumeration;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.bali.share.collection.ImmutableArray;

/* **
 *  This class extends ImmutableArray. It performs a NON ORDER-SENSITIVE
 *  comparison so that
 *
 *  CommutativeArray {"String1", "String2", "String3", "String4"}
 *
 *  matches against
 *
 *  ImmutableArray {"String3", "String1", "String4", "String2"}
 *
 */

public class CommutativeArray extends ImmutableArray
{

  public final static String RCS_ID =
     "$Header: CommutativeArray.java 115.5 2000/06/21 02:03:39 bdev ship $";

  public final static boolean RCS_ID_RECORDED =
     VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.util");


  public CommutativeArray()
  {
    super();
  }


  public CommutativeArray(Object[] array)
  {
    super(array);
  }


  public CommutativeArray(Enumeration e)
  {
    super(e);
  }


  public CommutativeArray(Vector v)
  {
    super(v);
  }


  /**
   *  Generate a hash code that is the same for any order sequence of
   *  the same objects.
   */

  public int hashCode()
  {
   // The hash is computed once and then reused, which relies on the contents never changing.
   if (isHashed)
     return hashCode;

   isHashed = true;

   hashCode = 0x1;

   for (int i = 0; i < this.size(); i++)
   {
     Object element = this.get(i);
     // XOR does not depend on order: {x, y} gives 1^hx^hy, the same as {y, x} giving 1^hy^hx. Null
     // elements add nothing.
     hashCode ^= (element == null) ? 0 : element.hashCode();
   }

   return hashCode;
  }
  private boolean isHashed = false;
  private int hashCode = 0x1;


  /**
   *  A NON order-sensitive boolean compare of ImmutableArray objects.
   */

  public boolean equals(ImmutableArray a)
  {
    // Arrays of different sizes never match, which also makes the modulo below safe.
    if (a.size() != this.size())
      return false;

    boolean[] used = new boolean[this.size()];

    for (int i = 0; i < this.size(); i++)
    {
      boolean found = false;

      for (int j = 0; j < this.size() && !found; j++)
      {
        // Scans the not yet matched elements of a, starting at the same position i and wrapping round.
        int k = (i + j) % this.size();
        if (!used[k] && this.get(i).equals(a.get(k)))
        {
          used[k] = true;
          found = true;
        }
      }

      if (!found)
        return false;
    }

    return true;
  }

}
