// Stand-in for the maker's shared collections: an array whose contents cannot change, compared element by element in order.
package oracle.bali.share.collection;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public class ImmutableArray
{
  public ImmutableArray()
  {
    _items = new Object[0];
  }

  public ImmutableArray(Object[] array)
  {
    _items = (array == null) ? new Object[0] : array.clone();
  }

  public ImmutableArray(Enumeration e)
  {
    _items = Collections.list(e).toArray();
  }

  public ImmutableArray(Vector v)
  {
    _items = v.toArray();
  }

  public int size()
  {
    return _items.length;
  }

  public Object get(int index)
  {
    return _items[index];
  }

  public boolean equals(Object o)
  {
    return (o instanceof ImmutableArray) && equals((ImmutableArray)o);
  }

  public boolean equals(ImmutableArray a)
  {
    return (a != null) && Arrays.equals(_items, a._items);
  }

  public int hashCode()
  {
    return Arrays.hashCode(_items);
  }

  private final Object[] _items;
}
