/*
 * Accepts directories and files whose name ends in .ttf or .otf, in any case, so a file chooser
 * shows only font files and lets the user browse folders.
 */
package oracle.mapviewer.builder.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and TrueType font files (.ttf, .otf) in a file chooser.
 */
public class TTFontFileFilter extends FileFilter
{
  public boolean accept(File f)
  {
    if (f.isDirectory())
      return true;
    String extension = Utils.getExtension(f);
    return extension != null && (extension.equals("ttf") || extension.equals("otf"));
  }

  public String getDescription()
  {
    return "Truetype Fonts (*.ttf, *.otf)";
  }

  public static class Utils
  {
    /**
     * The lower-case extension of the file's name, or null when it has none.
     */
    public static String getExtension(File f)
    {
      String s = f.getName();
      int i = s.lastIndexOf('.');
      // i > 0 ignores a leading dot, so ".ttf" has no extension, and the upper bound rejects a
      // trailing dot; "Arial.TTF" gives "ttf", which accept matches.
      if (i > 0 && i < s.length() - 1)
        return s.substring(i + 1).toLowerCase();
      return null;
    }
  }
}
