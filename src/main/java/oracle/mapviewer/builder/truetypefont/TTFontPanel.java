/*
 * Scrollable grid that draws every character a TrueType font can display and lets the user pick
 * one with the mouse. Loading a font or changing the point size recomputes the panel height from
 * the current width and repaints. paintComponent draws from a cached image, which paintGlyphs
 * rebuilds only when the size changes or forceRepaint is set. paintTTF lays out the characters in
 * rows and records one GlyphCell each, and clicks are hit-tested against those cells to set the
 * highlight. The raw font bytes are kept alongside for the caller to save.
 */
package oracle.mapviewer.builder.truetypefont;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JPanel;

import oracle.sdovis.util.Util;

public class TTFontPanel extends JPanel {
  //Cell used to displaying a character (glyph)
  public static class GlyphCell {
    /**
     * Clickable bounds of one character slot, in panel coordinates.
     */
    public Rectangle2D cell;
    public int code;
  } 
    
  /**
   * Semi-transparent yellow, filled over the selected cell.
   */
  final static Color HC = new Color(0xff, 0xff, 0, 0x7d);
  Font ttf;
  int nGlyphs = 0;
  /**
   * Character code set through setSelectedGlyphCode. It is -1 when unset, and a mouse click resets
   * it to -1.
   */
  int selectedGlyph = -1;
  int cols = 0;
  /**
   * Rebuilt by every paintTTF call, in drawing order.
   */
  ArrayList cells = new ArrayList(256);
  GlyphCell clickedCell = null;
  //The image to display all glyphs.
  BufferedImage image = null;
  boolean forceRepaint = false;
  byte[] fontData = null; //The data for the font file.
  
  //The font dimension for each glyph character.
  int GW = 80;
  int GH = 80;
  //Gap between glyphs.
  int GAP = 7;
  
  public TTFontPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The file is read twice: once to build the Font and once for the raw bytes kept in fontData. On
   * any failure only a message is printed.
   */
  public void setTTFont(String file) {
    this.ttf = null;
    try {
      FileInputStream fis =
        new FileInputStream(file);
      Font ttf = null;
      ttf = Font.createFont(Font.TRUETYPE_FONT, fis);
      fis.close();
      setTTFont(ttf);
      fontData = Util.readFile(file);
    }
    catch (Exception ex) {
      System.err.println("error loading true-type font: " + file);
    }
  }

  public void setTTFont(Font f) {
    ttf = f;
    // Resetting the pass counter lets updatePreferredSize run for the new font.
    count = 0;
    nGlyphs = (ttf==null ? 0 : ttf.getNumGlyphs());
    // With no width yet there is nothing to lay out; the first resize event does it instead.
    if (getWidth()>0) {
      forceRepaint = true;
      updatePreferredSize();
      repaint();
    }
  }
  
  public Font getTTFont() {
    return ttf;
  }
  
  public int getPointSize() {
    return GW;
  }
  
  public void setPointSize(int pt) {
    GW = pt;
    GH = pt;
    if (ttf!=null && getWidth()>0) {
      forceRepaint = true;
      count = 0;
      updatePreferredSize();
      repaint();
    }
  }
  
  /**
   * Static, so every TTFontPanel shares this one pass counter.
   */
  static int count=0;
  private void updatePreferredSize() {
    //resizing this panel triggers another resize event; stop after two passes
    count++;
    if (count>2) {
      count=0;
      return;
    }
    
    int w = getWidth();
    // Example with width 400, GW 24 and GAP 7: cols = 393/31 = 12, so 100 glyphs give rows =
    // 100/12+1 = 9 and h = 31*10 = 310.
    int cols = Math.max(1, (w-GAP)/(GW+GAP));
    int rows = nGlyphs / cols+1;
    int h = (GH+GAP)*(rows+1);
    // Setting the size fires componentResized, which calls back into this method; the pass limit
    // above ends that loop.
    this.setSize(w, h);
    setPreferredSize(new Dimension(w, h));
    revalidate();
  }
  
  public char getSelectedGlyphCode() {
    // Returns 0 when nothing is selected.
    return clickedCell!=null ? (char)clickedCell.code : 0;
  }
  
  /**
   * Searches only the cells from the last paint. If none match, clickedCell keeps its value, and
   * the next paint uses selectedGlyph.
   */
  public void setSelectedGlyphCode(int c) {
    selectedGlyph = c;
    for (int i=0; i<cells.size(); i++) {
      GlyphCell cell = (GlyphCell)cells.get(i);
      if (cell.code == c) {
        clickedCell = cell;
        break;
      }
    }
  }
  
  //Paint all glyphs of the truetype font in the image.
  public void paintTTF(Graphics2D g2, int w, int h) {
    g2.setBackground(Color.white);
    g2.clearRect(0,0,w,h);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    FontRenderContext frc = new FontRenderContext(null, false, true);
    char [] cs = new char[1];
    int sx = GAP;
    // drawString places text at its baseline, so the first row's baseline sits one cell height
    // plus a gap down.
    int sy = GH+GAP;
    int gx,gy;
    cols = Math.max(1, (w-GAP)/(GW+GAP));
    int gc=0;
    cells.clear();
    
    //keep the previously selected glyph selected after repainting
    int selectedChar = clickedCell==null ? 0 : clickedCell.code;
    // A clicked cell takes precedence over a code set by setSelectedGlyphCode.
    if (selectedChar==0 && selectedGlyph>=0) selectedChar=selectedGlyph;
    clickedCell = null;
    
    AffineTransform atf = g2.getTransform();
    //save font color
    Font bkfont = g2.getFont();
    Color bkcolor = g2.getColor();
    // Scaling the font to GW points makes each glyph roughly fill its cell.
    Font ttfd = ttf.deriveFont((float)GW);
    g2.setFont(ttfd); 
    g2.setColor(Color.blue); //glyph font color
    // Scans every char value up to 0xFFFF and keeps only those the font can display, so the cells
    // pack without gaps.
    for (int i=0; i<0x10000; i++) {
      char c = (char)i;
      if (!ttfd.canDisplay(c)) continue;
      
      g2.setTransform(atf); //restore the original transform
      cs[0] = c;
      //Display the char
      gx = sx+(GAP+GW)*(gc%cols);
      gy = sy+(GAP+GH)*(gc/cols);
      g2.drawString(Character.toString((char)i), gx, gy);
      gc++;
          
      //GlyphCell
      GlyphCell cell = new GlyphCell();
      // Box around the slot: it starts half a gap left of gx and one cell height plus half a gap
      // above the baseline, and spans one cell plus one gap each way.
      cell.cell = new Rectangle2D.Double(gx-GAP/2,gy-GAP/2-GH,GW+GAP,GH+GAP);
      cell.code = c;
      cells.add(cell);
      
      if (selectedChar!=0 && selectedChar == c)  {
        clickedCell = cell;
      }
    }
    g2.setFont(bkfont);
    g2.setColor(bkcolor);
  }
    
  //Paint the image for the first time, or any resize event occurs.
  private void paintGlyphs(int w, int h) {
    if (ttf==null) return;
    
    Graphics2D g2 = null;
    
    // Reuses the cached image unless the panel size changed or a font or size change set
    // forceRepaint.
    if (!forceRepaint && image!=null && 
        image.getWidth()==w && image.getHeight() == h) return;
      
    if (image!=null) image.flush();
    image = null;
    image= new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    g2 = image.createGraphics();
    paintTTF(g2, w, h);
    g2.dispose();
    
    forceRepaint = false;
  }
  
  protected void paintComponent(Graphics g) {
    if (ttf==null) return;
    Graphics2D g2 = (Graphics2D) g;
    
    int w = getWidth();
    int h = getHeight();
    if (w==0 && h==0) return;
    
    paintGlyphs(w, h);
    g2.drawImage(image, 0, 0, null);
    
    // The highlight is drawn over the image on every paint, so a new selection repaints without
    // rebuilding the image.
    if (clickedCell!=null) {
      g2.setColor(HC);
      g2.fill(clickedCell.cell);
    }
  }

  private void jbInit() throws Exception {
    setLayout(null);
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(final MouseEvent e) {
        this_mouseClicked(e);
      }
    });
    addComponentListener(new ComponentAdapter() {
      public void componentResized(final ComponentEvent e) {
        this_componentResized(e);
      }
    });
  }
  
  /**
   * Multi-line summary of a Font's family, names, glyph count and size, one item per line.
   */
  public static String getFontInfo(Font f) {
    StringBuffer sb = new StringBuffer(1024);
    sb.append("family="+f.getFamily()+"\n");
    sb.append("font name="+f.getFontName()+"\n");
    sb.append("missing glyph code="+f.getMissingGlyphCode()+"\n");
    sb.append("name="+f.getName()+"\n");
    sb.append("num glyphs="+f.getNumGlyphs()+"\n");
    sb.append("ps name="+f.getPSName()+"\n");
    sb.append("size="+f.getSize() + ", size2D="+f.getSize2D()+"\n");
    return sb.toString();
  }
  
  private void this_componentResized(ComponentEvent e) {
    updatePreferredSize();
    repaint();
  }
 
  public void setFontData(byte[] fontData) {
    this.fontData = fontData;
  }
  
  public byte[] getFontData() {
    return this.fontData;
  }

  /**
   * The first cell containing the point wins. A click outside every cell clears the selection.
   */
  private void this_mouseClicked(MouseEvent e) {
    int x = e.getX();
    int y = e.getY();
    for (int i=0; i<cells.size(); i++) {
      GlyphCell cell = (GlyphCell)cells.get(i);
      if (cell.cell.contains(x, y)) {
        count=0;
        clickedCell = cell;
        selectedGlyph=-1;
        repaint();
        return;
      } 
    }
    clickedCell = null;
    repaint();
 }

}
