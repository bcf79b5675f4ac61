// Stands in for com.sun.java.util.collections.HashSet (the old collections package), handing on to java.util.HashSet.
package com.sun.java.util.collections;

import java.util.Iterator;

/**
 * Returns java.util iterators here, unlike the real class's own Iterator type.
 */
public class HashSet<E> extends AbstractCollection<E> implements Set<E>
{
  private final java.util.HashSet<E> set;

  public HashSet()
  {
    set = new java.util.HashSet<E>();
  }

  public Iterator<E> iterator() { return set.iterator(); }
  public int size() { return set.size(); }
  public boolean add(E e) { return set.add(e); }
  public boolean remove(Object o) { return set.remove(o); }
  public boolean contains(Object o) { return set.contains(o); }
  public void clear() { set.clear(); }
  public boolean equals(Object o) { return set.equals(o); }
  public int hashCode() { return set.hashCode(); }
}
