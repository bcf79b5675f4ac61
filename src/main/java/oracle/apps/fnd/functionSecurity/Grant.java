/*
 * Reads the global grants (instance_type GLOBAL, object_id -1) of one grantee type and optional
 * key from fnd_grants and returns them as an array of read-only Grant values. getGrantArray first
 * looks in a shared static cache keyed by type and key. On a miss it queries the table, builds one
 * Grant per distinct row, and caches the array only if the whole read succeeded. Empty results are
 * cached too, so a grantee with no grants is not queried again.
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

class Grant {
  public static final String RCS_ID =
    "$Header: Grant.java 115.5 2002/06/24 19:40:02 devuser ship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.functionSecurity");

  private static final int GRANT_CACHE_SIZE = 1000;
  /**
   * Shared by every caller of getGrantArray; it holds Grant[] values keyed by the tab-joined type
   * and key, and only non-null arrays are put into it.
   */
  private static AppsCache s_grantCache = new AppsCache(GRANT_CACHE_SIZE);
  static {
    s_grantCache.setMaxSize(GRANT_CACHE_SIZE);
  }

  private String m_granteeType;
  private String m_granteeKey;
  private long m_menuID;
  private long m_ctxRespID;
  private long m_ctxRespApplID;
  private long m_ctxOrgID;
  private long m_ctxSecGrpID;

  Grant(String granteeType, String granteeKey, long menuID,
        long ctxRespID, long ctxRespApplID, long ctxOrgID, long ctxSecGrpID) {
    m_granteeType = granteeType;
    m_granteeKey = granteeKey;
    m_menuID = menuID;
    m_ctxRespID = ctxRespID;
    m_ctxRespApplID = ctxRespApplID;
    m_ctxOrgID = ctxOrgID;
    m_ctxSecGrpID = ctxSecGrpID;
  }

  String getGranteeType() {
    return m_granteeType;
  }

  String getGranteeKey() {
    return m_granteeKey;
  }

  long getMenuID() {
    return m_menuID;
  }

  long getCtxRespID() {
    return m_ctxRespID;
  }

  long getCtxRespApplID() {
    return m_ctxRespApplID;
  }

  long getCtxOrgID() {
    return m_ctxOrgID;
  }

  long getCtxSecGrpID() {
    return m_ctxSecGrpID;
  }

  static Grant[] getGrantArray(String granteeType, String granteeKey,
                               Connection conn, WebAppsContext ctx) {
    // The type and key are joined with a tab: type "GROUP" with key "G1" gives "GROUP\tG1", and a
    // null key is appended as the text "null".
    String key = new StringBuffer(String.valueOf(granteeType)).append("\t").
                                               append(granteeKey).
                                               toString();
    Grant[] grantArray = (Grant[])s_grantCache.get(key, ctx);
    if (grantArray != null)
      return grantArray;

    String sql;
    // With no key, the query drops the grantee_key filter and binds only :1, so it returns the
    // global grants of every key of that type.
    if (granteeKey == null)
      sql = "select distinct menu_id, ctx_resp_id, ctx_resp_appl_id, ctx_org_id, ctx_secgrp_id from fnd_grants where grantee_type = :1 and instance_type = 'GLOBAL' and object_id = -1";
    else
      sql = "select distinct menu_id, ctx_resp_id, ctx_resp_appl_id, ctx_org_id, ctx_secgrp_id from fnd_grants where grantee_type = :1 and grantee_key = :2 and instance_type = 'GLOBAL' and object_id = -1";

    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    Vector grantVector = new Vector();
    boolean readFailed = false;
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.NUMERIC);
      stmt.defineColumnType(2, Types.NUMERIC);
      stmt.defineColumnType(3, Types.NUMERIC);
      stmt.defineColumnType(4, Types.NUMERIC);
      stmt.defineColumnType(5, Types.NUMERIC);
      stmt.setString(1, granteeType);
      if (granteeKey != null)
        stmt.setString(2, granteeKey);
      rs = stmt.executeQuery();
      while (rs.next()) {
        // getLong returns 0 for a SQL NULL, so an empty id or context column arrives here as 0.
        long menuID = rs.getLong(1);
        long ctxRespID = rs.getLong(2);
        long ctxRespApplID = rs.getLong(3);
        long ctxOrgID = rs.getLong(4);
        long ctxSecGrpID = rs.getLong(5);
        Grant grant = new Grant(granteeType, granteeKey, menuID,
                                ctxRespID, ctxRespApplID, ctxOrgID, ctxSecGrpID);
        grantVector.addElement(grant);
      }
    } catch (SQLException ex) {
      // Rows read before the error are still returned, but the flag keeps this partial array out
      // of the cache, so the next call queries again.
      readFailed = true;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
      }
    }

    grantArray = new Grant[grantVector.size()];
    grantVector.copyInto(grantArray);
    if (!readFailed)
      s_grantCache.put(key, grantArray, ctx);
    return grantArray;
  }
}
