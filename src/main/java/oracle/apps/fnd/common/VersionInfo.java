/*
 * Keeps a map, shared by the whole process, from package to file name to header text. Classes fill
 * it through recordClassVersion and callers read it through getClassVersion.
 */
package oracle.apps.fnd.common;

import java.util.Hashtable;

/**
 * Keeps the version header of each class that records itself when it is loaded, per package.
 */
public class VersionInfo
{
  /**
   * Maps a package name to a Hashtable that maps a file name to a full header.
   */
  private static final Hashtable s_versions = new Hashtable();

  /**
   * Records the RCS header of a class under its package.
   * @param pRcsId the class's RCS header
   * @param pPackage the package the class belongs to
   * @return true once recorded
   */
  public static boolean recordClassVersion(String pRcsId, String pPackage)
  {
    if (pRcsId == null)
      return false;
    // Get-or-create and put happen under one lock, so two classes of a new package cannot each
    // create a separate inner table.
    synchronized (s_versions)
    {
      // String.valueOf stores a null package under the key "null", and getClassVersion maps null
      // the same way.
      Hashtable pkg = (Hashtable) s_versions.get(String.valueOf(pPackage));
      if (pkg == null)
      {
        pkg = new Hashtable();
        s_versions.put(String.valueOf(pPackage), pkg);
      }
      // A later header for the same file name replaces the earlier one.
      pkg.put(fileName(pRcsId), pRcsId);
    }
    return true;
  }

  /**
   * Returns the recorded header of a file of a package, or null.
   */
  public static String getClassVersion(String pPackage, String pFileName)
  {
    // Read without the outer lock; each Hashtable call is synchronized on its own.
    Hashtable pkg = (Hashtable) s_versions.get(String.valueOf(pPackage));
    return pkg == null ? null : (String) pkg.get(pFileName);
  }

  // "$Header: AppsContext.java 115.100 ..." gives "AppsContext.java"
  private static String fileName(String pRcsId)
  {
    String s = pRcsId.trim();
    if (s.startsWith("$Header:"))
      s = s.substring(8).trim();
    int sp = s.indexOf(' ');
    return sp < 0 ? s : s.substring(0, sp);
  }
}
