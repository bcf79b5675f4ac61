// Stands in for com.sun.java.util.collections.HashMap (the old collections package), handing on to java.util.HashMap.
package com.sun.java.util.collections;

/**
 * Only the capacity constructor exists here; the real class also has a no-argument one.
 */
public class HashMap<K, V> extends java.util.HashMap<K, V> implements Map<K, V>
{
  public HashMap(int initialCapacity)
  {
    super(initialCapacity);
  }
}
