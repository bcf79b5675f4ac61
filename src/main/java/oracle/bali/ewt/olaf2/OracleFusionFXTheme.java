/*
 * Supplies the OracleFusionFX colors and fonts to OracleTheme by overriding its color getters,
 * each returning one shared static ColorUIResource. addCustomEntriesToTable lets the parent fill
 * the UIDefaults table first, then adds entries for validation panes, split panes and wizard
 * titles. Fonts depend on the platform: on Windows both font methods start from the Windows look
 * and feel's Label.font with a Tahoma fallback, and elsewhere they use the logical Dialog font.
 */
package oracle.bali.ewt.olaf2;

import com.jgoodies.looks.LookUtils;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

/**
 * Fusion FX Theme
 */
public class OracleFusionFXTheme
  extends OracleTheme
{
  public String    getName()
  {
    return "OracleFusionFX";
  }

  @Override
  public void addCustomEntriesToTable
  (UIDefaults table)
  {
    // The parent runs first so that, for a key both set, this theme's value put below replaces the
    // parent's.
    super.addCustomEntriesToTable(table);

    // Keys and values alternate as putDefaults expects. Each key must match exactly the name the
    // reading component looks up.
    Object[] defaultsp =
    {
      "ValidationMessagePane.background"    , new ColorUIResource(245, 249, 250),
      "SplitPane.background"                , new ColorUIResource(235, 239, 245),
      "Wizard.TitleHaderFont"               , _getWizardTitleHeaderFont(),
      "Wizard.TitleHaderForeground"         , new ColorUIResource(0, 61, 91),
      "Wizard.TitleHaderAntiAliasing"       , Boolean.TRUE,
    };

    table.putDefaults(defaultsp);
  }


  public ColorUIResource getControl()
  {
    return _CONTROL;
  }

  public ColorUIResource getSystemTextColor()
  {
    return _SYSTEM_TEXT_COLOR;
  }

  public ColorUIResource getTitleTextColor()
  {
    return _TITLE_TEXT_COLOR;
  }

  public ColorUIResource getMenuSelectedBackground()
  { 
    return _MENU_SELECTED_BACKGROUND;
  }

  public ColorUIResource getMenuItemSelectedBackground()
  {
    return _MENU_ITEM_SELECTED_BACKGROUND;
  }
  
  public ColorUIResource getSeparatorBackground()
  { 
    return _SEPARATOR_BACKGROUND;
  }
  
  public ColorUIResource getWindowTitleForeground()
  { 
    return _WINDOW_TITLE_FOREGROUND;
  }
  
  public ColorUIResource getSimpleInternalFrameBackground()
  { 
    return _SIMPLE_INTERNAL_FRAME_BACKGROUND;
  }  
  
  public ColorUIResource getControlShadow()
  { 
    return _CONTROL_SHADOW;
  }
  
  public ColorUIResource getPrimaryControlHighlight()
  { 
    return _PRIMARY_CONTROL_HIGHLIGHT;
  }

  public ColorUIResource getMenuBackground()
  { 
    return _MENU_BACKGROUND;
  }
  
  public ColorUIResource getControlDarkShadow()
  { 
    return _CONTROL_DARK_SHADOW;
  } 
  
  public ColorUIResource getSimpleInternalFrameForeground()
  { 
    return _SIMPLE_INTERNAL_FRAME_FOREGROUND;
  } 

  @Override
  protected Font getFont0
  (int type)
  {
    if (LookUtils.IS_OS_WINDOWS)
    {
      // Retrieve the proper font
      WindowsLookAndFeel laf = new WindowsLookAndFeel();
      Font f = (Font)laf.getDefaults().get("Label.font");
      // If the font is null use a default
      if (f == null)
        f = new Font("Tahoma", Font.PLAIN, 11);

      // Except on low-resolution screens, the size becomes 12 pt whatever Windows reported. Low
      // resolution keeps the native size, or 11 pt for the Tahoma fallback.
      if (! LookUtils.IS_LOW_RESOLUTION)
        f = f.deriveFont(12f);

      return f;
    }
    else
    {
      // Example: low resolution gives Dialog 11 pt, otherwise Dialog 12 pt.
      int defaultSize = LookUtils.IS_LOW_RESOLUTION ? 11 : 12;
      return new Font("Dialog", Font.PLAIN, defaultSize);
    }
  }
  

  private Font _getWizardTitleHeaderFont()
  {
    if (LookUtils.IS_OS_WINDOWS)
    {
      // Retrieve the proper font
      WindowsLookAndFeel laf = new WindowsLookAndFeel();
      Font f = (Font)laf.getDefaults().get("Label.font");
      // Deriving from the Windows label font keeps its family and changes only the style and size,
      // bold 16 pt.
      if (f != null)
          f = f.deriveFont(Font.BOLD, 16f);
      else
          f = new Font("Tahoma", Font.BOLD, 16);

      return f;
    }
    else
    {
      return new Font("Dialog", Font.BOLD, 16);
    }
  }

  /**
   * These are ColorUIResource so Swing treats them as look-and-feel defaults that a later theme
   * may replace. The value (245, 249, 250) is reused for control, separator, menu background and
   * the validation pane.
   */
  private static final ColorUIResource _CONTROL                           = new ColorUIResource(245, 249, 250);
  private static final ColorUIResource _SYSTEM_TEXT_COLOR                 = new ColorUIResource(0, 0, 0);
  private static final ColorUIResource _TITLE_TEXT_COLOR                  = new ColorUIResource(13, 73, 136);
  private static final ColorUIResource _MENU_SELECTED_BACKGROUND          = new ColorUIResource(99, 111, 130);
  private static final ColorUIResource _MENU_ITEM_SELECTED_BACKGROUND     = new ColorUIResource(0, 174, 255);
  private static final ColorUIResource _SEPARATOR_BACKGROUND              = new ColorUIResource(245, 249, 250);
  private static final ColorUIResource _WINDOW_TITLE_FOREGROUND           = new ColorUIResource(0, 61, 91);
  private static final ColorUIResource _SIMPLE_INTERNAL_FRAME_BACKGROUND  = new ColorUIResource(255, 255, 255);
  private static final ColorUIResource _CONTROL_SHADOW                    = new ColorUIResource(190, 191, 192);
  private static final ColorUIResource _PRIMARY_CONTROL_HIGHLIGHT         = new ColorUIResource(62, 64, 61);
  private static final ColorUIResource _MENU_BACKGROUND                   = new ColorUIResource(245, 249, 250);
  private static final ColorUIResource _SIMPLE_INTERNAL_FRAME_FOREGROUND = new ColorUIResource(49, 106, 196);
  private static final ColorUIResource _CONTROL_DARK_SHADOW               = new ColorUIResource(170, 170, 170);
  
}
