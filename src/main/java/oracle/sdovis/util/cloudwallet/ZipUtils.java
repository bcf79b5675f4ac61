/*
 * Copies the file entries of a zip archive into one flat directory and keeps only each entry's
 * file name. The name filter and the overwrite policy both apply to that bare name, never to the
 * path inside the zip.
 */
package oracle.sdovis.util.cloudwallet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Expands zip files.
 */
public class ZipUtils {

  /** What to do with a file that already exists. */
  public enum OverwritePolicy {
    OVERWRITE_FILE,
    KEEP_FILE,
    FAIL
  }

  private ZipUtils() {
  }

  /**
   * Writes the named entries of the zip (all when names is null) into the directory;
   * createDir makes the directory when it is missing.
   */
  public static void expandZip(File zip, File dir, Collection<String> names, boolean createDir,
                               OverwritePolicy policy) throws IOException {
    if (!dir.exists()) {
      // mkdirs is tried only when createDir is set, so a missing directory with createDir false
      // fails before the zip is opened.
      if (!createDir || !dir.mkdirs())
        throw new IOException("Cannot create directory " + dir);
    }
    try (ZipFile zf = new ZipFile(zip)) {
      Enumeration<? extends ZipEntry> en = zf.entries();
      while (en.hasMoreElements()) {
        ZipEntry e = en.nextElement();
        // Folders are dropped, so entries a/x and b/x both land on dir/x, and the second meets the
        // first under the overwrite policy: it replaces it, is skipped, or throws, leaving the
        // earlier copies on disk.
        String name = new File(e.getName()).getName();
        if (e.isDirectory() || (names != null && !names.contains(name)))
          continue;
        File out = new File(dir, name);
        if (out.exists()) {
          if (policy == OverwritePolicy.KEEP_FILE)
            continue;
          if (policy == OverwritePolicy.FAIL)
            throw new IOException("File exists: " + out);
        }
        try (InputStream in = zf.getInputStream(e)) {
          // REPLACE_EXISTING is what lets OVERWRITE_FILE replace a file; under the other two
          // policies an existing file has already been skipped or refused above.
          Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }
}
