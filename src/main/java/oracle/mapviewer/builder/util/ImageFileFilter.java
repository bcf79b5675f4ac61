/*
 * Decides image files by extension alone. isImage is shared with ImageFilePreview, so the chooser
 * lists exactly the files the preview will load.
 */
package oracle.mapviewer.builder.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and the image files that the builder reads (gif, jpeg, png) in a file
 * chooser.
 */
public class ImageFileFilter extends FileFilter
{
  public boolean accept(File f)
  {
    if (f.isDirectory())
      return true;
    return isImage(f);
  }

  public String getDescription()
  {
    return "Images (*.gif, *.jpg, *.jpeg, *.png)";
  }

  static boolean isImage(File f)
  {
    String extension = TTFontFileFilter.Utils.getExtension(f);
    // Compared with equals, so only the exact lowercase spellings match; "jpg" and "jpeg" are both
    // taken.
    return extension != null && (extension.equals("gif") || extension.equals("jpg") ||
                                 extension.equals("jpeg") || extension.equals("png"));
  }
}
