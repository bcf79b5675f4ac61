// Stands in for com.sun.java.util.collections.Map (the old collections package), handing on to java.util.Map.
package com.sun.java.util.collections;

public interface Map<K, V> extends java.util.Map<K, V>
{
}
