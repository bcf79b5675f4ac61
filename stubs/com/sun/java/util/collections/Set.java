// Stands in for com.sun.java.util.collections.Set (the old collections package), handing on to java.util.Set.
package com.sun.java.util.collections;

public interface Set<E> extends java.util.Set<E>
{
}
