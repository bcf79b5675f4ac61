// Stand-in for the maker's look and feel: the base of its colour and font themes, built on the JGoodies Plastic theme.
package oracle.bali.ewt.olaf2;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;

import com.jgoodies.looks.plastic.PlasticTheme;

public class OracleTheme extends PlasticTheme
{
  public static final int CONTROL_FONT = 0;
  public static final int SYSTEM_FONT = 1;
  public static final int USER_FONT = 2;
  public static final int MENU_FONT = 3;
  public static final int WINDOW_TITLE_FONT = 4;
  public static final int SUB_FONT = 5;

  public String getName()
  {
    return "Olaf";
  }

  public FontUIResource getControlTextFont()
  {
    return _font(CONTROL_FONT);
  }

  public FontUIResource getSystemTextFont()
  {
    return _font(SYSTEM_FONT);
  }

  public FontUIResource getUserTextFont()
  {
    return _font(USER_FONT);
  }

  public FontUIResource getMenuTextFont()
  {
    return _font(MENU_FONT);
  }

  public FontUIResource getWindowTitleFont()
  {
    return _font(WINDOW_TITLE_FONT);
  }

  public FontUIResource getSubTextFont()
  {
    return _font(SUB_FONT);
  }

  /**
   * The font of one kind of text (one of the *_FONT constants); window titles are drawn bold and
   * sub texts two points smaller.
   */
  protected Font getFont0(int type)
  {
    return new Font("Dialog", Font.PLAIN, 12);
  }

  private FontUIResource _font(int type)
  {
    if (_fonts[type] == null)
    {
      Font f = getFont0(type);
      if (type == WINDOW_TITLE_FONT)
        f = f.deriveFont(Font.BOLD);
      else if (type == SUB_FONT)
        f = f.deriveFont(f.getSize2D() - 2f);
      _fonts[type] = new FontUIResource(f);
    }
    return _fonts[type];
  }

  private final FontUIResource[] _fonts = new FontUIResource[6];
}
