/*
 * Loads a menu header from fnd_menus, by id or by name, together with its entries from
 * fnd_menu_entries, and caches the result in a shared static cache. Each getMenu overload caches a
 * zero- or one-element array under its own key, a Long id or the name string. A menu that does not
 * exist is therefore remembered as an empty array and answered as null without a query. A read
 * error returns null and caches nothing. Callers get a language-specific view through clone, which
 * shares the entry array and m_tl with the cached instance and then loads the translated name and
 * description for that language.
 */
package oracle.apps.fnd.functionSecurity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import oracle.apps.fnd.cache.AppsCache;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.driver.OraclePreparedStatement;

public class Menu {
  public static final String RCS_ID =
    "$Header: Menu.java 115.7 2002/02/04 23:07:48 devuser ship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.functionSecurity");

  private static final int MENU_CACHE_SIZE = 5000;
  /**
   * Values are Menu[] of length 0 or 1. Lookups by id and by name fill separate entries, so the
   * same menu can be stored twice.
   */
  private static AppsCache s_menuCache = new AppsCache(MENU_CACHE_SIZE);
  static {
    s_menuCache.setMaxSize(MENU_CACHE_SIZE);
  }

  private long m_menuID;
  private String m_menuName;
  private String m_type;
  private MenuEntry[] m_menuEntryArray;
  private TL m_tl;
  /**
   * This stays 0 on a cached instance, because only setLanguage sets it and setLanguage is reached
   * only through clone.
   */
  private int m_languageIndex;

  Menu(long menuID, String menuName, String type,
       MenuEntry[] menuEntryArray, TL tl) {
    m_menuID = menuID;
    m_menuName = menuName;
    m_type = type;
    m_menuEntryArray = menuEntryArray;
    m_tl = tl;
  }

  public long getMenuID() {
    return m_menuID;
  }

  public String getMenuName() {
    return m_menuName;
  }

  public String getType() {
    return m_type;
  }

  public String getUserMenuName() {
    return m_tl.getTL1(m_languageIndex);
  }

  public String getDescription() {
    return m_tl.getTL2(m_languageIndex);
  }

  MenuEntry[] getMenuEntryArray() {
    return m_menuEntryArray;
  }

  Menu clone(String language, int languageIndex, Connection conn) {
    // we can leave out cloning m_menuEntryArray because this array
    // is read only, not modified by any subsequent method.
    // in other words, if changes are desired, a new array must be
    // constructed rather than modifying an existing array.

    Menu menu =
      new Menu(m_menuID, m_menuName, m_type, m_menuEntryArray, m_tl);
    // The language is set on the copy, which leaves the cached instance's index untouched, while
    // both keep using the same m_tl object.
    menu.setLanguage(language, languageIndex, conn);
    return menu;
  }

  static Menu getMenu(long menuID, int languageCount,
                      Connection conn, WebAppsContext ctx) {
    Menu[] menuArray = (Menu[])s_menuCache.get(new Long(menuID), ctx);
    if (menuArray != null)
      return (menuArray.length == 1 ? menuArray[0] : null);

    String sql = "select menu_name, type from fnd_menus where menu_id = :1";
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    Menu menu = null;
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.VARCHAR, 30);
      stmt.defineColumnType(2, Types.VARCHAR, 30);
      stmt.setLong(1, menuID);
      rs = stmt.executeQuery();
      if (rs.next()) {
        String menuName = rs.getString(1);
        String type = rs.getString(2);
        MenuEntry[] menuEntryArray =
          getMenuEntryArray(menuID, languageCount, conn, ctx);
        // A failed entry read returns null before the cache put, so the next call retries instead
        // of caching a menu that has no entries.
        if (menuEntryArray == null)
          return null;
        menu = new Menu(menuID, menuName, type,
                        menuEntryArray, new TL(languageCount));
      }
    } catch (SQLException ex) {
      return null;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
      }
    }

    // No row matched the id, so the empty array is cached and later lookups of this id skip the
    // query.
    if (menu == null)
      menuArray = new Menu[0];
    else {
      menuArray = new Menu[1];
      menuArray[0] = menu;
    }
    s_menuCache.put(new Long(menuID), menuArray, ctx);

    return menu;
  }

  static Menu getMenu(String menuName, int languageCount,
                      Connection conn, WebAppsContext ctx) {
    Menu[] menuArray = (Menu[])s_menuCache.get(menuName, ctx);
    // This uses the same length-0-or-1 convention as the id lookup, with the name string as the
    // key.
    if (menuArray != null)
      return (menuArray.length == 1 ? menuArray[0] : null);

    String sql = "select menu_id, type from fnd_menus where menu_name = :1";
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    Menu menu = null;
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.NUMERIC);
      stmt.defineColumnType(2, Types.VARCHAR, 30);
      stmt.setString(1, menuName);
      rs = stmt.executeQuery();
      if (rs.next()) {
        long menuID = rs.getLong(1);
        String type = rs.getString(2);
        MenuEntry[] menuEntryArray =
          getMenuEntryArray(menuID, languageCount, conn, ctx);
        if (menuEntryArray == null)
          return null;
        menu = new Menu(menuID, menuName, type,
                        menuEntryArray, new TL(languageCount));
      }
    } catch (SQLException ex) {
      return null;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
      }
    }

    if (menu == null)
      menuArray = new Menu[0];
    else {
      menuArray = new Menu[1];
      menuArray[0] = menu;
    }
    // The result is cached under the name only, so a later getMenu by this menu's id misses and
    // queries again.
    s_menuCache.put(menuName, menuArray, ctx);

    return menu;
  }

  private static MenuEntry[] getMenuEntryArray(long menuID, int languageCount,
                                               Connection conn,
                                               WebAppsContext ctx) {
    // nvl maps a missing sub menu or function id to -1, which isMenu and isFunction treat as
    // absent. Ordering by entry_sequence fixes the order of the array.
    String sql = "select nvl(sub_menu_id,-1), nvl(function_id,-1), entry_sequence, grant_flag from fnd_menu_entries where menu_id = :1 order by entry_sequence";
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    Vector menuEntryVector = new Vector();
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.NUMERIC);
      stmt.defineColumnType(2, Types.NUMERIC);
      stmt.defineColumnType(3, Types.NUMERIC);
      stmt.defineColumnType(4, Types.VARCHAR, 1);
      stmt.setLong(1, menuID);
      rs = stmt.executeQuery();
      while (rs.next()) {
        long subMenuID = rs.getLong(1);
        long functionID = rs.getLong(2);
        long entrySequence = rs.getLong(3);
        String grantFlag = rs.getString(4);
        // Each entry gets its own TL instance, separate from the menu's, for its prompt and
        // description.
        MenuEntry menuEntry =
          new MenuEntry(menuID, subMenuID, functionID, entrySequence,
                        grantFlag, new TL(languageCount));
        menuEntryVector.addElement(menuEntry);
      }
    } catch (SQLException ex) {
      // null signals a read error. A menu with no entry rows yields an empty array instead, and
      // getMenu still builds the menu.
      return null;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
      }
    }

    MenuEntry[] menuEntryArray = new MenuEntry[menuEntryVector.size()];
    menuEntryVector.copyInto(menuEntryArray);
    return menuEntryArray;
  }

  private void setLanguage(String language, int languageIndex,
                           Connection conn) {
    // The index is set before the early return, so a copy whose language was already loaded still
    // reads that language's name.
    m_languageIndex = languageIndex;
    if (m_tl.containsLanguage(languageIndex))
      return;

    // putLanguage runs before the query whatever its outcome, and the SQLException below is
    // swallowed, so no failed or empty lookup is reported to the caller.
    m_tl.putLanguage(languageIndex);
    String sql = "select user_menu_name, description from fnd_menus_tl where menu_id = :1 and language = :2";
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.VARCHAR, 80);
      stmt.defineColumnType(2, Types.VARCHAR, 240);
      stmt.setLong(1, m_menuID);
      stmt.setString(2, language);
      rs = stmt.executeQuery();
      if (rs.next()) {
        m_tl.putTL1(languageIndex, rs.getString(1));
        m_tl.putTL2(languageIndex, rs.getString(2));
      }
    } catch (SQLException ex) {
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
      }
    }
  }
}
