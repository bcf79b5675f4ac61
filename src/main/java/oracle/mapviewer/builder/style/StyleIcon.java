package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleText;

/**
 * This is a style icon widget.
 * Its a canvas for drawing a style.
 */
public class StyleIcon implements Icon 
          
{
  private Color backColor = Color.white;           // The background color
  /**
   * A fixed 200x200 tile. paintIcon repeats it to cover icons larger than 200 pixels.
   */
  private Image    bg        = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);   
  int width;
  int height;
  Style style; // the style to draw in the icon
	  
  public StyleIcon(int w, int h)
  {
    width = w;
    height = h;
    buildBackgroundImage();
  }

  /**
   * Fills the tile once with backColor. paintIcon only copies it, so a color change needs this to
   * run again.
   */
  private void buildBackgroundImage()
  {
    int gap = 7;
    Graphics g = bg.getGraphics();

    g.setColor(backColor);
    g.fillRect(0, 0, 200, 200);
    
    g.dispose();
  }

  /**
   * Gets the background color of the icon.
   * @return The background color.
   */
  public Color getBackgroundColor()
  {
    return backColor;
  }
  
  /**
   * Sets the background color for the icon.
   * 
   * @param c The color for the background.
   */
  public void  setBackgroundColor(Color c)
  {
    // Null falls back to white.
    if (c == null)
      backColor = Color.white;
    else
      backColor = c;
	
    buildBackgroundImage(); // Rebuild the image.
  }
  
  public int getIconWidth() 
  {
    return width;
  }

  public int getIconHeight() 
  {
    return height;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) 
  {
    ((Graphics2D)g).setBackground(backColor);
    
     int sx, sy, w, h;
    // Tiles are drawn per 200 pixels plus one. Width 450 gives ix 0..2 with widths 200, 200 and
    // 50. Width 400 gives a third tile of width 0, which draws nothing.
    for ( int ix = 0; ix<((width/200)+1); ix++)
      for ( int iy = 0; iy<((height/200)+1); iy++)
      {
        // calculates the source rectangle params for the image.
        sx = x+(ix*200);
        sy = y+(iy*200);
        w = width-(200*ix);
        h = height-(200*iy);
        // Clips each tile to the icon's remaining size.
        if (w>200) w = 200;
        if (h>200) h = 200;
      
        g.drawImage(bg, sx, sy, w + sx, h + sy, 0, 0, w, h, c);
      }
      
     // Check if there's a style to draw
     if (style != null )
     {
       // The stroke is saved and put back after drawing, because the style may change it.
       Stroke st = ((Graphics2D)g).getStroke();
       
       Rectangle2D.Double rect = new Rectangle2D.Double();
       // Draw the style apply call in default. 15% margin
       rect.setRect(x+(width*0.15d),y+(height*0.15d),width*0.7d,height*0.7d);
       
       Object align = null;
       boolean alignSet = false;
       
       try
       {
         if ( style instanceof StyleText )
         {
           // For auto-wrapped text the alignment is set to left only while drawing. The finally
           // block puts back the previous value.
           if (((TextStyleModel)style.getModel()).isAutoTextWrap())
           {
             align = ((TextStyleModel)style.getModel()).getLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN);
             alignSet = true;
             ((TextStyleModel)style.getModel()).setLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN,
                    LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_LEFT);    
           }
           ((StyleText)style).drawString((Graphics2D)g, x+width*0.1f, y+height*0.6f, 0.0d, "Hello World!", style.convertToPixelSize(null));
         }
         else
           style.apply(null, (Graphics2D)g,rect,style.convertToPixelSize(null));
       }
       catch (Exception e)
       {
       }
       finally
       {
         if (alignSet)
           ((TextStyleModel)style.getModel()).setLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN, align);
       }
       
       ((Graphics2D)g).setStroke(st);
     }
  }

  /**
   * Gets the style to be displayed by this widget.
   * @return The style to be displayed.
   */
  public Style getStyle()
  {
    return style;
  }
  
  /**
   * Sets the style to be displayed by this widget.
   * @param s The style to be displayed.
   */
  public void setStyle(Style s)
  {
    style=s;
  }
  
  /**
   * Stand-alone demo: a 32x32 icon on a button, and the process exits when the window closes.
   */
  public static void main(String[] args){
    StyleIcon icon = new StyleIcon(32,32);

    JFrame f = new JFrame();
    JButton b = new JButton("An icon", icon);
    
    b.setVerticalTextPosition(AbstractButton.BOTTOM);
    b.setHorizontalTextPosition(AbstractButton.CENTER);

    f.getContentPane().add(b);
    f.setSize(300,300);
	f.pack();
    f.setVisible(true);
    f.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){
        System.exit(0);
      }
    });
    
  }
}
