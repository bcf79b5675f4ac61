// Stands in for com.sun.java.util.collections.AbstractCollection (the old collections package), handing on to java.util.AbstractCollection.
package com.sun.java.util.collections;

/**
 * Extends java.util.AbstractCollection here, while the real class builds on the package's own
 * Collection type.
 */
public abstract class AbstractCollection<E> extends java.util.AbstractCollection<E>
{
  protected AbstractCollection()
  {
  }
}
