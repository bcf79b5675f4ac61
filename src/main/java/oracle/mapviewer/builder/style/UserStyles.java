/*
 * Holds what is known of one database user's styles. Names and types can be recorded before the
 * styles load; loaded styles come later with their icons. TrueType fonts are kept in a separate
 * map. Every key is upper-cased both when stored and when looked up, so names match regardless of
 * case. A style cache for the connection mirrors the loaded styles so that other styles can
 * resolve them. While a style is in the edited list, the cache holds its edited form instead, and
 * addStyle leaves that entry alone until removeFromStyleEditedList restores the stored form.
 */
package oracle.mapviewer.builder.style;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.StyleCache;
import oracle.sdovis.style.Style;

/**
 * The styles and TrueType fonts of one database user, with their icons, the cache the user's
 * styles resolve their references in, and the list of styles being edited.
 * Style names are kept in upper case.
 */
public class UserStyles
{
  private String connectionName = null;
  private String userName = null;

  /**
   * Holds loaded styles only. styleTypes also holds names recorded before loading, so a name can
   * be in styleTypes and absent here.
   */
  private Hashtable<String, Style> styles = new Hashtable<String, Style>();
  private Hashtable<String, ImageIcon> icons = new Hashtable<String, ImageIcon>();
  private Hashtable<String, String> styleTypes = new Hashtable<String, String>();
  private Hashtable<String, TruetypeFont> fonts = new Hashtable<String, TruetypeFont>();
  /**
   * An entry here takes precedence in styleCache over the entry of the same name in styles.
   */
  private Hashtable<String, Style> editedStyles = new Hashtable<String, Style>();
  /**
   * Load status for each upper-cased type, kept apart from the user-wide loadStatus.
   */
  private Hashtable<String, Integer> typeLoadStatus = new Hashtable<String, Integer>();
  private int loadStatus = 0;
  private StyleCache styleCache = null;

  public UserStyles(String connectionName, String userName)
  {
    this.connectionName = connectionName;
    this.userName = userName;
    styleCache = new StyleCache(connectionName);
  }

  public String getUserName()
  {
    return userName;
  }

  /**
   * The cache in which the user's styles resolve the styles they use; a style being edited is
   * found there in its edited form.
   */
  public StyleCache getStyleCache()
  {
    return styleCache;
  }

  /**
   * 0 not loaded, 2 loading, 3 loaded.
   */
  public void setStyleLoadStatus(int status)
  {
    loadStatus = status;
  }

  public void setStyleLoadStatus(String type, int status)
  {
    if (type != null)
      typeLoadStatus.put(type.toUpperCase(), status);
  }

  /**
   * Records a style name and its type (AREA, COLOR, LINE, MARKER, TEXT or ADVANCED) before the
   * style itself is loaded.
   */
  public void addStyleName(String name, String type)
  {
    if (name != null && type != null)
      styleTypes.put(name.toUpperCase(), type.toUpperCase());
  }

  public void addStyleNames(String[] names, String type)
  {
    if (names == null)
      return;
    for (int i = 0; i < names.length; i++)
      addStyleName(names[i], type);
  }

  public void addStyle(String name, Style style, ImageIcon icon)
  {
    if (name == null || style == null)
      return;
    String key = name.toUpperCase();
    styles.put(key, style);
    if (icon != null)
      icons.put(key, icon);
    // A type recorded earlier by addStyleName wins over the type derived from the style.
    if (!styleTypes.containsKey(key))
    {
      String type = Util.getStyleType(style);
      if (type != null)
        styleTypes.put(key, type.toUpperCase());
    }
    // The cache is skipped while the style is being edited, so the edited form stays visible. The
    // stored form goes back in on removeFromStyleEditedList.
    if (!editedStyles.containsKey(key))
      styleCache.put(key, style);
  }

  /**
   * Replaces a style the user holds; false when the user holds no style of that name.
   */
  public boolean updateStyle(String name, Style style, ImageIcon icon)
  {
    // The existence check makes this an update only: a new name is refused rather than added.
    if (name == null || style == null || !styles.containsKey(name.toUpperCase()))
      return false;
    addStyle(name, style, icon);
    return true;
  }

  public void deleteStyle(String name)
  {
    if (name == null)
      return;
    String key = name.toUpperCase();
    styles.remove(key);
    icons.remove(key);
    styleTypes.remove(key);
    editedStyles.remove(key);
    styleCache.remove(key);
  }

  /**
   * The style of the given name; a style recorded by name only is read from the database.
   */
  public Style getStyle(String name)
  {
    if (name == null)
      return null;
    String key = name.toUpperCase();
    Style style = styles.get(key);
    // A name known only by its type falls back to the style cache. A name absent from styleTypes
    // returns null without touching the cache.
    if (style == null && styleTypes.containsKey(key))
      style = styleCache.get(key);
    return style;
  }

  public ImageIcon getIcon(String name)
  {
    return name == null ? null : icons.get(name.toUpperCase());
  }

  /**
   * The style's icon at half size, for tree nodes.
   */
  public ImageIcon getSmallIcon(String name)
  {
    ImageIcon icon = getIcon(name);
    if (icon == null)
      return null;
    // Halving rounds down and never drops below 1 pixel. A 21x15 icon becomes 10x7, and a 1x1 icon
    // stays 1x1.
    int w = Math.max(1, icon.getIconWidth() / 2);
    int h = Math.max(1, icon.getIconHeight() / 2);
    return new ImageIcon(icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
  }

  /**
   * The names of the user's styles of the given types (all when null), sorted.
   */
  public String[] getStyleNames(String[] types)
  {
    ArrayList<String> names = new ArrayList<String>();
    // Walks every recorded name, including names not loaded yet, so styles registered only through
    // addStyleName are listed too.
    for (String name : styleTypes.keySet())
    {
      if (types == null)
        names.add(name);
      else
        for (int i = 0; i < types.length; i++)
          if (types[i] != null && types[i].equalsIgnoreCase(styleTypes.get(name)))
            names.add(name);
    }
    // TrueType fonts are kept apart from the styles; they are listed under the type TTF.
    for (int i = 0; types != null && i < types.length; i++)
      if ("TTF".equalsIgnoreCase(types[i]))
        names.addAll(fonts.keySet());
    // Font names are sorted together with style names, so TTF entries are interleaved by name
    // rather than appended at the end.
    Collections.sort(names);
    return names.toArray(new String[names.size()]);
  }

  public String getStyleType(String name)
  {
    return name == null ? null : styleTypes.get(name.toUpperCase());
  }

  public void addTTFont(String name, TruetypeFont font)
  {
    if (name != null && font != null)
      fonts.put(name.toUpperCase(), font);
  }

  public TruetypeFont getTTFont(String name)
  {
    return name == null ? null : fonts.get(name.toUpperCase());
  }

  /**
   * From now on the style cache gives the edited form of the style (NAME, or OWNER:NAME for
   * another user's style).
   */
  public boolean addToStyleEditedList(String name, Style style)
  {
    if (name == null || style == null)
      return false;
    String key = name.toUpperCase();
    editedStyles.put(key, style);
    styleCache.put(key, style);
    return true;
  }

  /**
   * The style cache gives the stored form of the style again.
   */
  public boolean removeFromStyleEditedList(String name)
  {
    if (name == null)
      return false;
    String key = name.toUpperCase();
    // Only a name actually in the edited list is restored. Any other name returns false and leaves
    // the cache untouched.
    if (editedStyles.remove(key) == null)
      return false;
    // A stored style is put back into the cache. A style that was only ever edited, never added,
    // is removed from the cache.
    Style stored = styles.get(key);
    if (stored != null)
      styleCache.put(key, stored);
    else
      styleCache.remove(key);
    return true;
  }
}
