/*
 * Listens to the chooser for directory and selection changes, drops the cached thumbnail on each
 * one, and builds a new thumbnail lazily in paintComponent. An image is read only while painting,
 * and only for files ImageFileFilter.isImage accepts. Larger images are scaled to fit a 90-pixel
 * square.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Accessory of a file chooser showing a thumbnail of the selected image file.
 */
public class ImageFilePreview extends JComponent implements PropertyChangeListener
{
  private static final int SIZE = 90;

  private ImageIcon thumbnail = null;
  private File file = null;

  public ImageFilePreview(JFileChooser fc)
  {
    // Room for a 90-pixel thumbnail plus a 5-pixel margin on each side.
    setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
    fc.addPropertyChangeListener(this);
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    String prop = e.getPropertyName();
    // A directory change clears the preview; a new selected file may itself be null.
    if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop))
      file = null;
    else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop))
      file = (File)e.getNewValue();
    else
      return;
    // Any directory or selection change drops the cached thumbnail, so the next paint loads the
    // new file; other properties returned above without a repaint.
    thumbnail = null;
    if (isShowing())
      repaint();
  }

  protected void paintComponent(Graphics g)
  {
    if (thumbnail == null && file != null && ImageFileFilter.isImage(file))
    {
      ImageIcon icon = new ImageIcon(file.getPath());
      if (icon.getIconWidth() > SIZE || icon.getIconHeight() > SIZE)
      {
        // The longer side is scaled to SIZE, and -1 keeps the aspect ratio: 300x150 becomes 90x45,
        // and 150x300 becomes 45x90.
        if (icon.getIconWidth() >= icon.getIconHeight())
          icon = new ImageIcon(icon.getImage().getScaledInstance(SIZE, -1, Image.SCALE_DEFAULT));
        else
          icon = new ImageIcon(icon.getImage().getScaledInstance(-1, SIZE, Image.SCALE_DEFAULT));
      }
      thumbnail = icon;
    }
    if (thumbnail != null)
    {
      // Centred, but never closer than 5 pixels to the left edge or above the top.
      int x = Math.max(5, getWidth() / 2 - thumbnail.getIconWidth() / 2);
      int y = Math.max(0, getHeight() / 2 - thumbnail.getIconHeight() / 2);
      thumbnail.paintIcon(this, g, x, y);
    }
  }
}
