/*
 * Provides a Swing file-chooser FileView that gives files whose extension is ttf or otf a font
 * icon and a type label. The extension comes from TTFontFileFilter.Utils.getExtension. Name,
 * description and traversability return null, so the look and feel's own view supplies them. Files
 * with any other extension, or none, get an empty type label and a null icon.
 */
package oracle.mapviewer.builder.util;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import oracle.mapviewer.builder.resource.icon.Icons;

public class TTFontFileView extends FileView 
{
	
  /**
   * Both icons are loaded once in the constructor and then reused by getIcon for every matching
   * file.
   */
  ImageIcon ttfIcon = null;
  ImageIcon otfIcon = null;

  public TTFontFileView() 
  {
    ttfIcon = Icons.getIcon("font.png");
    otfIcon = Icons.getIcon("font.png");
  }

  public String getName(File f) 
  {
    return null; //let the L&F FileView figure this out
  }

  public String getDescription(File f) 
  {
    return null; //let the L&F FileView figure this out
  }

  public Boolean isTraversable(File f) 
  {
    return null; //let the L&F FileView figure this out
  }

  /**
   * Returns an empty string, not null, for unmatched files, so the chooser shows a blank type for
   * them.
   */
  public String getTypeDescription(File f) 
  {
    String extension = TTFontFileFilter.Utils.getExtension(f);
    String type = "";

    if(extension != null) 
    {
      if (extension.equals("ttf"))
      {
        type = "Truetype Font";
      }
      else if (extension.equals("otf"))
      {
        type = "Truetype Font";
      }
    }
    return type;
  }

  public Icon getIcon(File f) 
  {
    String extension = TTFontFileFilter.Utils.getExtension(f);
    Icon icon = null;

    if(extension != null) 
    {
      if(extension.equals("ttf")) 
      {
        icon = ttfIcon;
      } 
      else if(extension.equals("otf")) 
      {
        icon = otfIcon;
      } 
    }
    return icon;
  }
}
