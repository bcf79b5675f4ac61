/*
 * addFile appends a jar to one shared URLClassLoader whose parent is this class's own loader, and
 * makes it the calling thread's context loader. Other threads reach the added jars only through
 * getClassLoader. The loader is never replaced, so added jars accumulate for the life of the
 * class.
 */
package oracle.sdovis.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Makes the classes of jar files added at run time loadable: the jars go to one class loader,
 * which becomes the context class loader of the calling thread.
 */
public class ClassPathUpdate {

  private static Loader loader = new Loader(ClassPathUpdate.class.getClassLoader());

  private ClassPathUpdate() {
  }

  /**
   * Exists only to expose URLClassLoader's protected addURL to addFile.
   */
  private static class Loader extends URLClassLoader {
    Loader(ClassLoader parent) {
      super(new URL[0], parent);
    }

    void add(URL url) {
      addURL(url);
    }
  }

  public static synchronized void addFile(String file) throws IOException {
    File f = new File(file);
    // A missing path is rejected before the loader is touched.
    if (!f.exists())
      throw new IOException("File not found: " + file);
    loader.add(f.toURI().toURL());
    // Only the calling thread's context loader changes; other threads keep theirs.
    Thread.currentThread().setContextClassLoader(loader);
  }

  /** The class loader that sees the added jars. */
  public static ClassLoader getClassLoader() {
    return loader;
  }
}
