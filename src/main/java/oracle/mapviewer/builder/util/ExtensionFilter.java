/*
 * Accepts a file when its extension, as TTFontFileFilter.Utils.getExtension returns it, equals one
 * of the given extensions with case ignored. Directories always pass, so the chooser can still be
 * navigated.
 */
package oracle.mapviewer.builder.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and the files with one of the given extensions in a file chooser.
 */
public class ExtensionFilter extends FileFilter
{
  private String[] extensions = null;

  public ExtensionFilter(String[] extensions)
  {
    this.extensions = extensions;
  }

  public boolean accept(File f)
  {
    if (f.isDirectory())
      return true;
    String extension = TTFontFileFilter.Utils.getExtension(f);
    // A file with no extension, or a filter built with null, leaves only directories shown.
    if (extension == null || extensions == null)
      return false;
    for (int i = 0; i < extensions.length; i++)
      if (extensions[i].equalsIgnoreCase(extension))
        return true;
    return false;
  }

  public String getDescription()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; extensions != null && i < extensions.length; i++)
    {
      if (i > 0)
        sb.append(", ");
      // Example: {"xml", "txt"} gives "*.xml, *.txt", and a null array gives "".
      sb.append("*.").append(extensions[i]);
    }
    return sb.toString();
  }
}
