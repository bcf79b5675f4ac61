/*
 * Holds one row of a menu, which points to a sub menu, a function or both. It loads its prompt and
 * description from fnd_menu_entries_tl the first time they are asked for in each language index.
 * getPrompt and getDescription both go through translate, which queries only when m_tl does not
 * yet contain that index. Menu clones share one entry array, so translations loaded here serve
 * every clone of the same menu.
 */
package oracle.apps.fnd.functionSecurity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OraclePreparedStatement;

class MenuEntry {
  public static final String RCS_ID =
    "$Header: MenuEntry.java 115.4 2002/02/04 22:14:31 devuser ship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.functionSecurity");

  private long m_menuID;
  private long m_subMenuID;
  private long m_functionID;
  private long m_entrySequence;
  private String m_grantFlag;
  private TL m_tl;

  MenuEntry(long menuID, long subMenuID, long functionID,
                   long entrySequence, String grantFlag, TL tl) {
    m_menuID = menuID;
    m_subMenuID = subMenuID;
    m_functionID = functionID;
    m_entrySequence = entrySequence;
    m_grantFlag = grantFlag;
    m_tl = tl;
  }

  long getMenuID() {
    return m_menuID;
  }

  long getSubMenuID() {
    return m_subMenuID;
  }

  long getFunctionID() {
    return m_functionID;
  }

  long getEntrySequence() {
    return m_entrySequence;
  }

  String getGrantFlag() {
    return m_grantFlag;
  }

  // a missing sub menu id is loaded as -1
  boolean isMenu() {
    // A zero id also counts as absent, and an entry with both ids positive answers true to both
    // checks.
    return (m_subMenuID > 0);
  }

  // a missing function id is loaded as -1
  boolean isFunction() {
    return (m_functionID > 0);
  }

  /**
   * translate runs first, so the first call for a language costs one query on conn.
   */
  String getPrompt(String language, int languageIndex, Connection conn) {
    translate(language, languageIndex, conn);
    return m_tl.getTL1(languageIndex);
  }

  String getDescription(String language, int languageIndex, Connection conn) {
    translate(language, languageIndex, conn);
    return m_tl.getTL2(languageIndex);
  }

  private void translate(String language, int languageIndex, Connection conn) {
    if (m_tl.containsLanguage(languageIndex))
       return;

    m_tl.putLanguage(languageIndex);
    // Rows are matched by menu id and entry sequence, the pair that this entry was loaded with.
    String sql = "select prompt, description from fnd_menu_entries_tl where menu_id = :1 and entry_sequence = :2 and language = :3";
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.VARCHAR, 60);
      stmt.defineColumnType(2, Types.VARCHAR, 240);
      stmt.setLong(1, m_menuID);
      stmt.setLong(2, m_entrySequence);
      stmt.setString(3, language);
      rs = stmt.executeQuery();
      // If no row exists for the language, nothing is stored, and the getters read whatever m_tl
      // holds for that index.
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
