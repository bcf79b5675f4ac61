/*
 * Lets the user build a TrueType-font marker from a font name, a glyph code and a fill color, and
 * shows a preview of the chosen glyph. The font name comes from the text field or from a style
 * picker. The glyph comes from a font viewer dialog. Both paths look the font up in the user
 * styles named by element 1 of the broken-down data source, so setDataSource must be called before
 * any selection or refresh. refreshSymbol draws the glyph centered in a GW x GH image on the
 * preview label. User edits set the modified flag and fire change events, and the color panel's
 * own modified state and listeners are merged with this panel's.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.style.UserStyles;
import oracle.mapviewer.builder.style.color.FillParameterPanel;
import oracle.mapviewer.builder.truetypefont.TTFontViewer;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.TruetypeFont;

public class PanelTTFMarker extends ParameterPanel
{
  /**
   * Shared render context with a null (identity) transform, antialiasing off and fractional
   * metrics on; it is used only to build the glyph outline that sizes and centers the preview.
   */
  static FontRenderContext frc = new FontRenderContext(null, false, true);
  /**
   * Preview image size in pixels; GH is also used as the font size, so a glyph roughly fills the
   * image.
   */
  static int GW = 52;
  static int GH = 52;

  private JLabel jLabel1 = new JLabel();
  private JTextField jTextFieldTTF = new JTextField();
  private JButton jButtonTTF = new JButton();
  private JLabel jLabelSymbol = new JLabel();
  private JButton jButtonSymbol = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabelFiller = new JLabel();
  /**
   * Split by Util.breakDownDataSrc; element 1 selects which user styles hold the TrueType fonts.
   */
  private String dataSource = null;
  /**
   * Only stored and returned here; every lookup in this class takes the style manager from
   * GlobalContext instead.
   */
  private StyleManager styleMgr = null;
  /**
   * Cast to char when rendering, so only the low 16 bits pick the glyph.
   */
  private int glyphCode = 0;
  /**
   * Created lazily on the first successful refresh and then reused, so each redraw must clear it
   * first.
   */
  private BufferedImage symImage = null;
  private ImageIcon symIcon = null;
  private FillParameterPanel fillColorPanel = new FillParameterPanel();
  boolean modified = false;
  private JLabel jLabel2 = new JLabel();

  public PanelTTFMarker()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Ttf_font_symbol")));
    this.setSize(new Dimension(380, 350));
    jLabel1.setText(MessagesBundle.getMessage("Label_truetype_font"));
    jTextFieldTTF.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jTextFieldTTF_actionPerformed(e);
        }
      });
    jButtonTTF.setText(MessagesBundle.getMessage("Button_select"));
    jButtonTTF.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonTTF_actionPerformed(e);
        }
      });
    jLabelSymbol.setText("");
    jLabelSymbol.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabelSymbol.setVerticalAlignment(SwingConstants.CENTER);
    jLabelSymbol.setHorizontalAlignment(SwingConstants.CENTER);
    fillColorPanel.setBorderTitle(MessagesBundle.getMessage("Label_symbol_color"));
    ColorPanel cp = fillColorPanel.getColorPanel();
    // The preview is redrawn on plain mouse movement over the color panel, not on drags, so a new
    // color shows once the pointer moves.
    cp.addMouseMotionListener(new MouseMotionListener()
    {
      public void mouseDragged(MouseEvent e)
      {
      }
      public void mouseMoved(MouseEvent e)
      {
        colorPanel_propertyChanged(e);
      }
    });
    jLabel2.setText(MessagesBundle.getMessage("Label_symbol"));
    jButtonSymbol.setText(MessagesBundle.getMessage("Button_select"));
    jButtonSymbol.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSymbol_actionPerformed(e);
      }
    });
    // Grid rows: 0 holds the font label, field and button; 1 holds the symbol caption; 2 holds the
    // two-column preview and its button; 3 holds the color panel; 4 holds a filler whose vertical
    // weight pushes everything up.
    this.add(jButtonSymbol, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 10, 10), 10, 0));
    this.add(jLabelSymbol, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                                                  , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 100));
    this.add(jButtonTTF, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 20, 0, 10), 10, 0));
    this.add(jTextFieldTTF, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 10, 0, 0), 0, 0));
    this.add(fillColorPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                                    , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    this.add(jLabelFiller, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
                                                  , GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
  }
  public void setTTFontName(String f)
  {
    jTextFieldTTF.setText(f);
  }
  public String getTTFontName()
  {
    return jTextFieldTTF.getText();
  }
  public void setTTFColor(Color c)
  {
    fillColorPanel.getColorPanel().setColor(c);
  }
  public Color getTTFColor()
  {
    return fillColorPanel.getColorPanel().getColor();
  }

  private void jButtonTTF_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc(dataSource);
    StyleManager styManager = GlobalContext.getMapViewerNavigator().getStyleManager();
    // The picker is limited to "TTF" styles and returns null when nothing is chosen, in which case
    // nothing changes; unlike pressing Enter in the field, this path does not redraw the preview.
    String style = StylePickerUtil.callStylePicker(null, styManager, info[1], new String[]{"TTF"}, true);
    if (style != null)
    {
      jTextFieldTTF.setText(style);
      modified = true;
      this.fireStateChanged();
    }
  }

  private void jTextFieldTTF_actionPerformed(ActionEvent e)
  {
    // Pressing Enter in the field marks the panel edited and redraws the preview with the typed
    // font name.
    modified = true;
    refreshSymbol();
    this.fireStateChanged();
  }

  private void jButtonSymbol_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc(dataSource);
    StyleManager styManager = GlobalContext.getMapViewerNavigator().getStyleManager();
    UserStyles us = styManager.getUserStyles(info[1]);

    TruetypeFont ttf = us.getTTFont(jTextFieldTTF.getText());
    // An unknown font name opens no dialog at all.
    if (ttf == null)
      return;
    // load the font from its raw data if it has not been created yet
    if (ttf.getFont() == null && ttf.getFontData() != null)
    {
      // If the bytes cannot be parsed, the error is swallowed and the font stays null, so the
      // viewer is given a null font.
      try
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(ttf.getFontData());
        Font font = Font.createFont(Font.TRUETYPE_FONT, bais);
        ttf.setFont(font);
      }
      catch (Exception ex)
      {
      }
    }
    TTFontViewer ttfv = new TTFontViewer();
    ttfv.setTTFont(ttf.getFont());
    // Preselects the current glyph so that reopening the dialog shows the previous choice.
    ttfv.getFontPanel().setSelectedGlyphCode(glyphCode);
    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Select_ttf_symbol"), ttfv);
    editDialog.setSize(550, 450);
    editDialog.show();
    // Only a confirmed choice replaces glyphCode, marks the panel edited and notifies listeners.
    if (!editDialog.isCancelled())
    {
      glyphCode = ttfv.getSelectedChar();
      modified = true;
      refreshSymbol();
      this.fireStateChanged();
    }
  }
  /**
   * Returns silently, keeping the old icon, when the name is empty, the font is not in the user
   * styles, or its data cannot be turned into a font.
   */
  public void refreshSymbol()
  {
    String ttfName = jTextFieldTTF.getText();
    if (ttfName == null || ttfName.length() == 0)
      return;
    String[] info = Util.breakDownDataSrc(dataSource);
    StyleManager styManager = GlobalContext.getMapViewerNavigator().getStyleManager();
    UserStyles us = styManager.getUserStyles(info[1]);

    TruetypeFont ttf = us.getTTFont(ttfName);
    if (ttf == null)
      return;

    // load the font from its raw data if it has not been created yet
    if (ttf.getFont() == null && ttf.getFontData() != null)
    {
      try
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(ttf.getFontData());
        ttf.setFont(Font.createFont(Font.TRUETYPE_FONT, bais));
      }
      catch (Exception ex)
      {
      }
    }
    if (ttf.getFont() == null)
      return;

    int fsize = GH;
    Font f = ttf.getFont().deriveFont((float) fsize);

    char [] cs = new char[1];
    cs[0] = (char) glyphCode;

    GlyphVector gv = f.createGlyphVector(frc, cs);
    // Outline bounds are in font units relative to the baseline, with negative y above it; they
    // drive the centering below.
    Shape shp = gv.getGlyphOutline(0);

    Rectangle2D mbrg = shp.getBounds2D();
    if (symImage == null)
      symImage = new BufferedImage(GW, GH, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = symImage.createGraphics(); 
    // A fully transparent background makes clearRect erase the reused image to alpha 0 instead of
    // painting an opaque fill.
    g2.setBackground(new Color(0, 0, 0, 0));
    g2.clearRect(0, 0, GW, GH);

    Color c = fillColorPanel.getColorPanel().getColor();
    g2.setColor(c);
    g2.setFont(f);
    // center the glyph outline inside the GW x GH image
    int dx = 0, dy = 0;
    
    // Horizontal offset centering the outline; for example, minX 4 and width 40 give (52-40)/2 - 4
    // + 0.5 = 2.5, truncated to 2, so the glyph spans x 6 to 46.
    dx = (int) (((float) GW - mbrg.getWidth() )/ 2.0 - mbrg.getMinX() + 0.5);
    // For a glyph rising above the baseline, for example minY -40 and height 44, dy = 52 - 40 - 4
    // + 0.5 = 8.5, truncated to 8, so the baseline lands at y 44 and the glyph spans y 4 to 48.
    if (mbrg.getMinY() < 0)
    {
      dy = (int) (GH - Math.abs(mbrg.getMinY()) - ((float) GH - mbrg.getHeight()) / 2.0 + 0.5);
    }
    else
    {
      dy = (int) (((float) GH - mbrg.getHeight())/2.0 - mbrg.getMinY() + 0.5);
    }
    g2.translate(dx, GH-dy);
    g2.drawString(Character.toString(cs[0]), 0, 0); 
    g2.dispose();

    // A new icon wraps the same reused image, so the label gets a fresh icon object on each
    // redraw.
    symIcon = new ImageIcon(symImage);
    jLabelSymbol.setText("");
    jLabelSymbol.setIcon(symIcon);
  }
  public void setDataSource(String dataSource)
  {
    this.dataSource = dataSource;
  }
  public String getDataSource()
  {
    return dataSource;
  }
  /**
   * Same effect as setTTFColor; both act on the color panel's color.
   */
  public void setSymbolColor(Color c)
  {
    fillColorPanel.getColorPanel().setColor(c);
  }
  public Color getSymbolColor()
  {
    return fillColorPanel.getColorPanel().getColor();
  }
  public void setStyleMgr(StyleManager styleMgr)
  {
    this.styleMgr = styleMgr;
  }
  public StyleManager getStyleMgr()
  {
    return styleMgr;
  }
  public void setGlyphCode(int glyphCode)
  {
    this.glyphCode = glyphCode;
  }
  public int getGlyphCode()
  {
    return glyphCode;
  }

  private void colorPanel_propertyChanged(MouseEvent e)
  {
    refreshSymbol();
  }
  public boolean isModified()
  {
    // Reports a change made either here or inside the color panel.
    return modified || fillColorPanel.isModified();
  }
  public void setModified(boolean value)
  {
    this.modified = value;
    fillColorPanel.setModified(value);
  }
  /**
   * A null listener is ignored; otherwise it is registered on the color panel as well, so color
   * edits reach it directly.
   */
  public void addChangeListener(ChangeListener c)
  {
    if (c == null)
      return;
    fillColorPanel.addChangeListener(c);
    super.addChangeListener(c);
  }
  public void removeChangeListeners()
  {
    fillColorPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
}
