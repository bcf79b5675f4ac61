// Stands in for com.sun.java.util.collections.ArrayList (the old collections package), handing on to java.util.ArrayList.
package com.sun.java.util.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Implements java.util's List and returns java.util iterators here, where the real class uses the
 * package's own List and Iterator types; only the no-argument constructor exists.
 */
public class ArrayList<E> extends AbstractCollection<E> implements List<E>, RandomAccess
{
  private final java.util.ArrayList<E> list;

  public ArrayList()
  {
    list = new java.util.ArrayList<E>();
  }

  public Iterator<E> iterator() { return list.iterator(); }
  public int size() { return list.size(); }
  public boolean add(E e) { return list.add(e); }
  public boolean remove(Object o) { return list.remove(o); }
  public boolean contains(Object o) { return list.contains(o); }
  public void clear() { list.clear(); }
  public Object[] toArray() { return list.toArray(); }
  public <T> T[] toArray(T[] a) { return list.toArray(a); }
  public E get(int index) { return list.get(index); }
  public E set(int index, E element) { return list.set(index, element); }
  public void add(int index, E element) { list.add(index, element); }
  public E remove(int index) { return list.remove(index); }
  public int indexOf(Object o) { return list.indexOf(o); }
  public int lastIndexOf(Object o) { return list.lastIndexOf(o); }
  public boolean addAll(int index, Collection<? extends E> c) { return list.addAll(index, c); }
  public ListIterator<E> listIterator() { return list.listIterator(); }
  public ListIterator<E> listIterator(int index) { return list.listIterator(index); }
  public List<E> subList(int fromIndex, int toIndex) { return list.subList(fromIndex, toIndex); }
  public boolean equals(Object o) { return list.equals(o); }
  public int hashCode() { return list.hashCode(); }
}
