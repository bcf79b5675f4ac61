/*
 * Paints an 18-point sample of the font file selected in a file chooser. The constructor registers
 * with the chooser, and propertyChange then reloads the font whenever the selection or directory
 * changes before asking for a repaint. paintComponent draws from that cached font and paints
 * nothing while it is null.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Accessory of a file chooser showing a sample of the selected TrueType font file.
 */
public class TTFontFilePreview extends JComponent implements PropertyChangeListener
{
  private File file = null;
  private Font font = null;

  public TTFontFilePreview(JFileChooser fc)
  {
    setPreferredSize(new Dimension(140, 100));
    // Registering here means every later selection or directory change reaches propertyChange.
    fc.addPropertyChangeListener(this);
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    String prop = e.getPropertyName();
    if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop))
      file = null;
    else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop))
      file = (File)e.getNewValue();
    else
      return;
    // Cleared before loading so a skipped or failed load never leaves the previous file's font on
    // show.
    font = null;
    // isFile is needed because the filter also accepts directories.
    if (file != null && new TTFontFileFilter().accept(file) && file.isFile())
    {
      try
      {
        font = Font.createFont(Font.TRUETYPE_FONT, file).deriveFont(18f);
      }
      catch (Exception ex)
      {
        // An unreadable or invalid font file just shows an empty preview.
        font = null;
      }
    }
    repaint();
  }

  protected void paintComponent(Graphics g)
  {
    if (font == null)
      return;
    g.setFont(font);
    g.setColor(getForeground());
    g.drawString("AaBbCc", 8, 40);
    g.drawString("12345", 8, 70);
  }
}
