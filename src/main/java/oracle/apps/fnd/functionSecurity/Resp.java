/*
 * Loads a responsibility from fnd_responsibility joined to fnd_application, either by numeric id
 * and application id or by key and application short name. Its function and menu exclusion rules
 * come from fnd_resp_functions. Results go into one shared static cache as zero- or one-element
 * arrays under a tab-joined key, so an unknown responsibility is cached as empty and returned as
 * null. Any read error returns null and caches nothing. Callers get a language-specific copy
 * through clone, which shares the exclusion table and m_tl and loads the translated name and
 * description. isFunctionExcluded and isMenuExcluded then test membership in the rule set.
 */
package oracle.apps.fnd.functionSecurity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

import oracle.apps.fnd.cache.AppsCache;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.driver.OraclePreparedStatement;

public class Resp {
  public static final String RCS_ID =
    "$Header: Resp.java 115.5 2002/05/21 20:13:02 devuser ship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.functionSecurity");

  private static final int RESP_CACHE_SIZE = 1000;
  /**
   * A responsibility loaded by ids is stored under "id\tapplId", and one loaded by key is stored
   * under "key\tshortName".
   */
  private static AppsCache s_respCache = new AppsCache(RESP_CACHE_SIZE);
  static {
    s_respCache.setMaxSize(RESP_CACHE_SIZE);
  }

  private long m_respID;
  private String m_respKey;
  private long m_respApplID;
  private String m_applShortName;
  private long m_menuID;
  private Hashtable m_exclusionRules; // table keys are STRING\tNUMBER
  private TL m_tl;
  /**
   * This is 0 on the cached instance, because only setLanguage sets it and setLanguage is reached
   * only through clone.
   */
  private int m_languageIndex;

  Resp(long respID, String respKey, long respApplID, String applShortName,
    long menuID, Hashtable exclusionRules, TL tl) {
    m_respID = respID;
    m_respKey = respKey;
    m_respApplID = respApplID;
    m_applShortName = applShortName;
    m_menuID = menuID;
    m_exclusionRules = exclusionRules;
    m_tl = tl;
  }

  public long getRespID() {
    return m_respID;
  }

  public String getRespKey() {
    return m_respKey;
  }

  public long getRespApplID() {
    return m_respApplID;
  }

  public String getApplShortName() {
    return m_applShortName;
  }

  public long getMenuID() {
    return m_menuID;
  }

  public String getRespName() {
    return m_tl.getTL1(m_languageIndex);
  }

  public String getDescription() {
    return m_tl.getTL2(m_languageIndex);
  }

  Resp clone(String language, int languageIndex, Connection conn) {
    // we can leave out cloning m_exclusionRules because this table is read
    // only, its contents are not modified by any subsequent method.
    // in other words, changes to a Resp's exclusion rules (if desired) will
    // require reconstructing the Resp object.

    Resp resp = new Resp(m_respID, m_respKey, m_respApplID, m_applShortName,
      m_menuID, m_exclusionRules, m_tl);
    // The copy gets the language, so the cached instance's index is never changed by a caller.
    resp.setLanguage(language, languageIndex, conn);
    return resp;
  }

  boolean isFunctionExcluded(long functionID) {
    // This matches rules stored with rule type F: function 123 looks up "F\t123".
    String key = new StringBuffer("F\t").append(functionID).toString();
    return m_exclusionRules.containsKey(key);
  }

  boolean isMenuExcluded(long menuID) {
    // This is the same test for rule type M: menu 45 looks up "M\t45".
    String key = new StringBuffer("M\t").append(menuID).toString();
    return m_exclusionRules.containsKey(key);
  }

  static Resp getResp(long respID, long respApplID, int languageCount,
    Connection conn, WebAppsContext ctx) {
    // The key is built from the two numbers: respID 50 and respApplID 1 give "50\t1".
    String key = new StringBuffer(String.valueOf(respID)).append("\t").
      append(respApplID).toString();
    Resp[] respArray = (Resp[])s_respCache.get(key, ctx);
    if (respArray != null) {
      // A cached empty array marks a pair that was already found missing.
      return (respArray.length == 1 ? respArray[0] : null);
    }

    String sql = "select resp.responsibility_key, appl.application_short_name, resp.menu_id from fnd_responsibility resp, fnd_application appl where resp.responsibility_id = :1 and resp.application_id = :2 and resp.application_id = appl.application_id";
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    Resp resp = null;
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.VARCHAR, 30);
      stmt.defineColumnType(2, Types.VARCHAR, 50);
      stmt.defineColumnType(3, Types.NUMERIC);
      stmt.setLong(1, respID);
      stmt.setLong(2, respApplID);
      rs = stmt.executeQuery();
      if (rs.next()) {
        String respKey = rs.getString(1);
        String applShortName = rs.getString(2);
        long menuID = rs.getLong(3);
        // The rules are read while the header ResultSet is still open. A null return means the
        // rules read failed, and the whole lookup then returns null without caching.
        Hashtable exclusionRules = getExclusionRules(respID, respApplID, conn);
        if (exclusionRules == null)
          return null;
        resp = new Resp(respID, respKey, respApplID, applShortName,
          menuID, exclusionRules, new TL(languageCount));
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

    // No row matched, so the empty array is cached and repeat lookups skip the query.
    if (resp == null)
      respArray = new Resp[0];
    else {
      respArray = new Resp[1];
      respArray[0] = resp;
    }
    s_respCache.put(key, respArray, ctx);

    return resp;
  }

  static Resp getResp(String respKey, String applShortName, int languageCount,
    Connection conn, WebAppsContext ctx) {
    // A null key or short name becomes the text "null" in the cache key.
    String key = new StringBuffer(String.valueOf(respKey)).append("\t").
      append(applShortName).toString();
    Resp[] respArray = (Resp[])s_respCache.get(key, ctx);
    if (respArray != null) {
      return (respArray.length == 1 ? respArray[0] : null);
    }

    // The join on application_id ties the short name to the responsibility's own application.
    String sql = "select resp.responsibility_id, resp.application_id, resp.menu_id from fnd_responsibility resp, fnd_application appl where resp.responsibility_key = :1 and appl.application_short_name = :2 and resp.application_id = appl.application_id";
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    Resp resp = null;
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.NUMERIC);
      stmt.defineColumnType(2, Types.NUMERIC);
      stmt.defineColumnType(3, Types.NUMERIC);
      stmt.setString(1, respKey);
      stmt.setString(2, applShortName);
      rs = stmt.executeQuery();
      if (rs.next()) {
        long respID = rs.getLong(1);
        long respApplID = rs.getLong(2);
        long menuID = rs.getLong(3);
        // The rules are fetched with the ids just read, because the rule query filters on
        // responsibility_id and application_id.
        Hashtable exclusionRules = getExclusionRules(respID, respApplID, conn);
        if (exclusionRules == null)
          return null;
        resp = new Resp(respID, respKey, respApplID, applShortName,
          menuID, exclusionRules, new TL(languageCount));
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

    if (resp == null)
      respArray = new Resp[0];
    else {
      respArray = new Resp[1];
      respArray[0] = resp;
    }
    s_respCache.put(key, respArray, ctx);

    return resp;
  }

  /**
   * Returns the rules as a set: each key maps to itself and only containsKey reads it. Duplicate
   * rows collapse into one entry. A responsibility with no rules gets an empty table; a read error
   * gives null.
   */
  static Hashtable getExclusionRules(long respID, long respApplID,
    Connection conn) {
    String sql =
      "select action_id, rule_type from fnd_resp_functions where responsibility_id = :1 and application_id = :2";
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    Hashtable exclusionRules = new Hashtable();
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.NUMERIC);
      stmt.defineColumnType(2, Types.VARCHAR, 1);
      stmt.setLong(1, respID);
      stmt.setLong(2, respApplID);
      rs = stmt.executeQuery();
      while (rs.next()) {
        long actionID = rs.getLong(1);
        String ruleType = rs.getString(2);
        // The key is the rule type, a tab, then the action id: type F with action 123 gives
        // "F\t123". A null type gives "null\t123", which neither exclusion check looks up.
        String key = new StringBuffer(String.valueOf(ruleType)).append("\t").
          append(actionID).toString();
        exclusionRules.put(key, key);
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
    return exclusionRules;
  }

  private void setLanguage(String language, int languageIndex,
    Connection conn) {
    m_languageIndex = languageIndex;
    // The index is set before this check, so a language that is already loaded is still used by
    // the getters.
    if (m_tl.containsLanguage(languageIndex))
      return;

    // putLanguage runs before the query whatever its outcome, and the SQLException below is
    // swallowed, so setLanguage never reports a failed or empty lookup to the caller.
    m_tl.putLanguage(languageIndex);
    String sql = "select responsibility_name, description from fnd_responsibility_tl where responsibility_id = :1 and application_id = :2 and language = :3";
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.VARCHAR, 100);
      stmt.defineColumnType(2, Types.VARCHAR, 240);
      stmt.setLong(1, m_respID);
      stmt.setLong(2, m_respApplID);
      stmt.setString(3, language);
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
