/*
 * Wraps a Guava cache under a name and bounds its size; entries are stored and looked up by string
 * key.
 */
package oracle.sdovis.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

// This is just a wrapper of the guava cache

public class GeneralCache {
  String name;

  Cache<Object, Object> cache = null;

  GeneralCache(String name, int maxSize) {
    this.name = name;

    // A size of zero or less, or one above a million (for example 0 or 2000000), falls back to
    // 1000 entries.
    if( maxSize <= 0 || maxSize > (1000*1000))
      maxSize = 1000;

    cache = CacheBuilder.newBuilder()
            .maximumSize(maxSize)
            .build();
  }

  public Object get( String name ){
    return cache.getIfPresent( name );
  }

  public void put( String key, Object value ){
    cache.put( key, value );
  }

  public long size(){
    return cache.size();
  }
}
