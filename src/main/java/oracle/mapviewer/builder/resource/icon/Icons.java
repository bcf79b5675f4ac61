/*
 * Loads an image resource that sits relative to this class and wraps it as a Swing icon.
 */
package oracle.mapviewer.builder.resource.icon;

import javax.swing.ImageIcon;

public class Icons
{
  public Icons()
  {
    super();
  }

  /**
   * The name is resolved by Class.getResource, so a name without a leading slash is looked up next
   * to this class, for example "x.gif" in the same package folder.
   */
  public static ImageIcon getIcon( String name )
  {
     return new ImageIcon(Icons.class.getResource(name));
  }

}
