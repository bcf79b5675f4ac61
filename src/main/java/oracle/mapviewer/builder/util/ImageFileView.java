/*
 * Gives the chooser a type name for gif, jpg or jpeg, and png files; returning null lets the look
 * and feel's own view describe every other file.
 */
package oracle.mapviewer.builder.util;

import java.io.File;

import javax.swing.filechooser.FileView;

/**
 * Names the type of image files in a file chooser; the look and feel does the rest.
 */
public class ImageFileView extends FileView
{
  public String getTypeDescription(File f)
  {
    String extension = TTFontFileFilter.Utils.getExtension(f);
    if (extension == null)
      return null;
    // Exact lowercase match, as in ImageFileFilter.
    if (extension.equals("gif"))
      return "GIF Image";
    if (extension.equals("jpg") || extension.equals("jpeg"))
      return "JPEG Image";
    if (extension.equals("png"))
      return "PNG Image";
    return null;
  }
}
