// Part of the database stand-in on H2: the applications' web-session, lookup, currency, data security and preference packages (ICX_SEC, ICX_CALL, FND_SIGNON, FND_LOOKUP_VALUES_PKG, FND_LOOKUP_TYPES_PKG, FND_CURRENCY, FND_DATA_SECURITY, FND_FUNCTION, FND_PREFERENCE), in Java over the schema's tables.
package oracle.jdbc.driver;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class WebPackages {
  private static final SecureRandom RANDOM = new SecureRandom();
  /** ICX_SEC.GETID keys (ICX_SEC.PV_x = index + 1): the session's value each one gives. */
  private static final String[][] SESSION_VALUES = { { "PV_SESSION_ID", "SESSION_ID" }, { "PV_USER_ID", "USER_ID" },
      { "PV_USERNAME", null }, { "PV_RESPONSIBILITY_ID", "RESPONSIBILITY_ID" },
      { "PV_RESP_APPL_ID", "RESPONSIBILITY_APPLICATION_ID" }, { "PV_SECURITY_GROUP_ID", "SECURITY_GROUP_ID" },
      { "PV_ORG_ID", "ORG_ID" }, { "PV_FUNCTION_ID", "FUNCTION_ID" }, { "PV_LANGUAGE_CODE", "LANGUAGE_CODE" } };
  /** The NLS columns of ICX_SESSIONS, in the order VALIDATESESSIONPRIVATE returns them, and their NLS parameters. */
  private static final String[][] NLS = { { "NLS_LANGUAGE", "NLS_LANGUAGE" }, { "DATE_FORMAT_MASK", "NLS_DATE_FORMAT" },
      { "NLS_DATE_LANGUAGE", "NLS_DATE_LANGUAGE" }, { "NLS_NUMERIC_CHARACTERS", "NLS_NUMERIC_CHARACTERS" },
      { "NLS_SORT", "NLS_SORT" }, { "NLS_TERRITORY", "NLS_TERRITORY" } };

  private WebPackages() {
  }

  static void register(Map<String, Packages.Subprogram> p) {
    p.put("ICX_SEC.CREATESESSION", WebPackages::createSession);
    p.put("ICX_SEC.VALIDATESESSIONPRIVATE", WebPackages::validateSession);
    p.put("ICX_SEC.CHECK_SESSION", (c, a) -> status(c, session(c, id(c, a[0])), true));
    p.put("ICX_SEC.CREATETRANSACTION", WebPackages::createTransaction);
    p.put("ICX_SEC.G_LANGUAGE_CODE", (c, a) -> Packages.query(c, "SELECT @ICX_SEC_G_LANGUAGE_CODE"));
    p.put("ICX_SEC.G_MENU_ID", (c, a) -> Packages.query(c, "SELECT @ICX_SEC_G_MENU_ID"));
    p.put("ICX_SEC.GETSESSIONATTRIBUTEVALUE", (c, a) -> Packages.query(c,
        "SELECT \"VALUE\" FROM ICX_SESSION_ATTRIBUTES WHERE NAME = ? AND SESSION_ID = ?", a[0], a[1]));
    p.put("ICX_SEC.PUTSESSIONATTRIBUTEVALUE", (c, a) -> commit(c, Packages.update(c,
        "MERGE INTO ICX_SESSION_ATTRIBUTES (NAME, \"VALUE\", SESSION_ID) KEY (SESSION_ID, NAME) VALUES (?, ?, ?)",
        a[0], a[1], a[2])));
    for (int i = 0; i < SESSION_VALUES.length; i++) {
      BigDecimal key = BigDecimal.valueOf(i + 1);
      p.put("ICX_SEC." + SESSION_VALUES[i][0], (c, a) -> key);
    }
    p.put("ICX_SEC.GETID", WebPackages::getId);
    p.put("ICX_SEC.GETSESSIONCOOKIENAME", (c, a) -> {
      Object name = Packages.query(c, "SELECT SESSION_COOKIE_NAME FROM ICX_PARAMETERS FETCH FIRST 1 ROW ONLY");
      return name != null ? name : Packages.databaseId(c);
    });
    // UPDATESESSIONCONTEXT(application, responsibility, security group, session)
    p.put("ICX_SEC.UPDATESESSIONCONTEXT", (c, a) -> {
      if (count(c, "UPDATE ICX_SESSIONS SET RESPONSIBILITY_APPLICATION_ID = ?, RESPONSIBILITY_ID = ?,"
          + " SECURITY_GROUP_ID = ? WHERE SESSION_ID = ?", a[0], a[1], a[2], a[3]) == 0)
        throw noSession(a[3]);
      return commit(c, null);
    });
    // SET_SESSION_NLS(session, NLS language, date format, language code, date language, numeric characters, sort, territory)
    p.put("ICX_SEC.SET_SESSION_NLS", (c, a) -> {
      if (count(c, "UPDATE ICX_SESSIONS SET NLS_LANGUAGE = ?, DATE_FORMAT_MASK = ?, LANGUAGE_CODE = ?,"
          + " NLS_DATE_LANGUAGE = ?, NLS_NUMERIC_CHARACTERS = ?, NLS_SORT = ?, NLS_TERRITORY = ? WHERE SESSION_ID = ?",
          a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[0]) == 0)
        throw noSession(a[0]);
      return commit(c, null);
    });
    p.put("ICX_SEC.DISABLEUSERSESSION", (c, a) -> {
      boolean done = count(c, "UPDATE ICX_SESSIONS SET DISABLED_FLAG = 'Y' WHERE SESSION_ID = ?", a[0]) > 0;
      count(c, "UPDATE ICX_TRANSACTIONS SET DISABLED_FLAG = 'Y' WHERE SESSION_ID = ?", a[0]);
      commit(c, null);
      return done;
    });
    p.put("ICX_SEC.CREATERFURL", WebPackages::createRfUrl);
    // RECREATEURL(session, user name): the sign-on page of the web agent, for the user to start a new session
    p.put("ICX_SEC.RECREATEURL", (c, a) -> {
      Map<String, Object> s = session(c, id(c, a[0]));
      String agent = s == null ? null : Packages.profile(c, "APPS_WEB_AGENT", s.get("USER_ID"),
          s.get("RESPONSIBILITY_ID"), s.get("RESPONSIBILITY_APPLICATION_ID"));
      if (agent == null)
        return null;
      return (agent.endsWith("/") ? agent : agent + "/") + "oraclemypage.home"
          + (a[1] == null ? "" : "?username=" + java.net.URLEncoder.encode(a[1].toString(), StandardCharsets.UTF_8));
    });
    p.put("ICX_CALL.ENCRYPT3", (c, a) -> a[0] == null ? null : encrypt(c, a[0].toString()));
    p.put("ICX_CALL.DECRYPT3", (c, a) -> a[0] == null ? null : decrypt(c, a[0].toString()));
    p.put("FND_SIGNON.NEW_AOLJ_SESSION", WebPackages::newAoljSession);
    p.put("FND_LOOKUP_VALUES_PKG.INSERT_ROW", WebPackages::insertLookupValue);
    // DELETE_ROW(type, security group, view application, code): the code in every language
    p.put("FND_LOOKUP_VALUES_PKG.DELETE_ROW", (c, a) -> deleted(count(c, "DELETE FROM FND_LOOKUP_VALUES WHERE LOOKUP_TYPE = ?"
        + " AND SECURITY_GROUP_ID = ? AND VIEW_APPLICATION_ID = ? AND LOOKUP_CODE = ?", a[0], a[1], a[2], a[3])));
    // INSERT_ROW(OUT row id, type, security group, view application, application, customization level, meaning,
    // description, creation date, created by, last update date, last updated by, last update login)
    p.put("FND_LOOKUP_TYPES_PKG.INSERT_ROW", (c, a) -> {
      Packages.update(c, "INSERT INTO FND_LOOKUP_TYPES (LOOKUP_TYPE, SECURITY_GROUP_ID, VIEW_APPLICATION_ID,"
          + " APPLICATION_ID, CUSTOMIZATION_LEVEL, MEANING, DESCRIPTION, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE,"
          + " LAST_UPDATED_BY, LAST_UPDATE_LOGIN) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
          java.util.Arrays.copyOfRange(a, 1, 13));
      // The row id handed back is H2's numeric _ROWID_ as text, not a row id in Oracle's encoded
      // form.
      a[0] = String.valueOf(Packages.query(c, "SELECT _ROWID_ FROM FND_LOOKUP_TYPES WHERE LOOKUP_TYPE = ?"
          + " AND SECURITY_GROUP_ID = ? AND VIEW_APPLICATION_ID = ?", a[1], a[2], a[3]));
      return null;
    });
    // DELETE_ROW(type, security group, view application)
    p.put("FND_LOOKUP_TYPES_PKG.DELETE_ROW", (c, a) -> deleted(count(c, "DELETE FROM FND_LOOKUP_TYPES WHERE LOOKUP_TYPE = ?"
        + " AND SECURITY_GROUP_ID = ? AND VIEW_APPLICATION_ID = ?", a[0], a[1], a[2])));
    // GET_INFO(currency, OUT precision, OUT extended precision, OUT minimum accountable unit)
    p.put("FND_CURRENCY.GET_INFO", (c, a) -> {
      Map<String, Object> cur = currency(c, a[0]);
      a[1] = cur.get("PRECISION");
      a[2] = cur.get("EXTENDED_PRECISION");
      a[3] = cur.get("MINIMUM_ACCOUNTABLE_UNIT");
      return null;
    });
    p.put("FND_CURRENCY.GET_FORMAT_MASK", WebPackages::formatMask);
    // SAVE_CHANGES(user, module, table of (name, value, action I insert / U update / D delete)): the user's preferences
    p.put("FND_PREFERENCE.SAVE_CHANGES", (c, a) -> {
      @SuppressWarnings("unchecked")
      Map<?, Map<String, Object>> changes = a[2] == null ? Map.of() : (Map<?, Map<String, Object>>) a[2];
      for (Map<String, Object> change : changes.values()) {
        if ("D".equals(change.get("ACTION")))
          Packages.update(c, "DELETE FROM FND_USER_PREFERENCES WHERE USER_NAME = ? AND MODULE_NAME = ?"
              + " AND PREFERENCE_NAME = ?", a[0], a[1], change.get("NAME"));
        else
          Packages.update(c, "MERGE INTO FND_USER_PREFERENCES (USER_NAME, MODULE_NAME, PREFERENCE_NAME, PREFERENCE_VALUE)"
              + " KEY (USER_NAME, MODULE_NAME, PREFERENCE_NAME) VALUES (?, ?, ?, ?)", a[0], a[1], change.get("NAME"),
              change.get("VALUE"));
      }
      return null;
    });
    // GET_MENUS(api version, object, instance keys 1-5, user, OUT status, OUT menus): the menus granted on the instance
    p.put("FND_DATA_SECURITY.GET_MENUS", (c, a) -> {
      java.util.List<Object> menus = new java.util.ArrayList<>();
      try (PreparedStatement ps = grantedMenus(c, "SELECT DISTINCT G.MENU_ID", a[1], a, 2, a[7]);
          ResultSet rs = ps.executeQuery()) {
        while (rs.next())
          menus.add(rs.getBigDecimal(1));
      }
      a[8] = "T";
      a[9] = new oracle.sql.ARRAY(oracle.sql.ArrayDescriptor.createDescriptor("FND_TABLE_OF_NUMBER", c), c, menus.toArray());
      return null;
    });
    // TEST_INSTANCE(function, object, instance keys 1-5, user): whether a menu granted on the instance holds the function
    p.put("FND_FUNCTION.TEST_INSTANCE", (c, a) -> {
      try (PreparedStatement ps = grantedMenus(c, "SELECT 1", a[1], a, 2, a[7]);
          ResultSet rs = ps.executeQuery()) {
        return rs.next();
      }
    });
  }

  /**
   * The grants in force for a user (GLOBAL, the user, the user's roles) on an object's instance (object null: functions
   * granted whatever the object), in the responsibility and security group of the session; with TEST_INSTANCE's
   * function (a[0]) among the menu's functions when select is SELECT 1.
   */
  private static PreparedStatement grantedMenus(Connection c, String select, Object object, Object[] a, int keys,
      Object user) throws SQLException {
    Object userName = user != null ? user
        : Packages.query(c, "SELECT USER_NAME FROM FND_USER WHERE USER_ID = ?", Packages.globalId(c, "USER_ID"));
    Object objectId = object == null ? BigDecimal.valueOf(-1)
        : Packages.query(c, "SELECT OBJECT_ID FROM FND_OBJECTS WHERE OBJ_NAME = ?", object);
    boolean function = select.equals("SELECT 1");
    StringBuilder sql = new StringBuilder(select).append(" FROM FND_GRANTS G")
        .append(function ? ", FND_COMPILED_MENU_FUNCTIONS M, FND_FORM_FUNCTIONS F" : "")
        .append(" WHERE G.OBJECT_ID = ? AND (G.START_DATE IS NULL OR G.START_DATE <= SYSDATE)")
        .append(" AND (G.END_DATE IS NULL OR G.END_DATE >= SYSDATE) AND (G.GRANTEE_TYPE = 'GLOBAL'")
        .append(" OR (G.GRANTEE_TYPE = 'USER' AND G.GRANTEE_KEY = ?) OR (G.GRANTEE_TYPE = 'GROUP' AND G.GRANTEE_KEY IN")
        .append(" (SELECT ROLE_NAME FROM WF_USER_ROLES WHERE USER_NAME = ?)))")
        .append(" AND G.CTX_RESP_ID IN (-1, ?) AND G.CTX_RESP_APPL_ID IN (-1, ?) AND G.CTX_SECGRP_ID IN (-1, ?)")
        .append(" AND (G.INSTANCE_TYPE = 'GLOBAL' OR (G.INSTANCE_TYPE = 'INSTANCE'");
    for (int i = 1; i <= 5; i++)
      sql.append(" AND (G.INSTANCE_PK").append(i).append("_VALUE IS NULL OR G.INSTANCE_PK").append(i).append("_VALUE = ?)");
    sql.append(" AND G.INSTANCE_PK1_VALUE IS NOT NULL))");
    if (function)
      sql.append(" AND M.MENU_ID = G.MENU_ID AND M.GRANT_FLAG = 'Y' AND F.FUNCTION_ID = M.FUNCTION_ID AND F.FUNCTION_NAME = ?");
    PreparedStatement ps = c.prepareStatement(sql.toString());
    Object[] params = { objectId, userName, userName, Packages.globalId(c, "RESP_ID"), Packages.globalId(c, "RESP_APPL_ID"),
        Packages.globalId(c, "SECURITY_GROUP_ID"), a[keys], a[keys + 1], a[keys + 2], a[keys + 3], a[keys + 4], a[0] };
    for (int i = 0; i < (function ? params.length : params.length - 1); i++)
      ps.setObject(i + 1, params[i]);
    return ps;
  }

  // ---------------------------------------------------------------- lookups and currencies

  /**
   * FND_LOOKUP_VALUES_PKG.INSERT_ROW(OUT row id, type, security group, view application, code, tag, attribute category,
   * attributes 1-4, enabled flag, start date, end date, territory, attributes 5-15, meaning, description, creation date,
   * created by, last update date, last updated by, last update login): the code in every installed language.
   */
  private static Object insertLookupValue(Connection c, Object[] a) throws SQLException {
    StringBuilder attributes = new StringBuilder();
    for (int i = 1; i <= 15; i++)
      attributes.append(", ATTRIBUTE").append(i);
    Object[] values = new Object[32];
    int[] from = { 1, 2, 3, 4, 5, 6, 11, 12, 13, 14, 26, 27, 28, 29, 30, 31, 32 };
    for (int i = 0; i < from.length; i++)
      values[i] = a[from[i]];
    System.arraycopy(a, 7, values, from.length, 4);
    System.arraycopy(a, 15, values, from.length + 4, 11);
    Packages.update(c, "INSERT INTO FND_LOOKUP_VALUES (LOOKUP_TYPE, SECURITY_GROUP_ID, VIEW_APPLICATION_ID, LOOKUP_CODE,"
        + " TAG, ATTRIBUTE_CATEGORY, ENABLED_FLAG, START_DATE_ACTIVE, END_DATE_ACTIVE, TERRITORY_CODE, MEANING, DESCRIPTION,"
        + " CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY, LAST_UPDATE_LOGIN" + attributes
        + ", LANGUAGE, SOURCE_LANG) SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
        + " ?, ?, ?, ?, ?, LANGUAGE_CODE, 'US' FROM FND_LANGUAGES WHERE INSTALLED_FLAG IN ('I', 'B')", values);
    // The row id returned is that of the 'US' row only, because SOURCE_LANG is fixed to 'US' here,
    // whereas the usual table handler records the session's language as the source language.
    a[0] = String.valueOf(Packages.query(c, "SELECT _ROWID_ FROM FND_LOOKUP_VALUES WHERE LOOKUP_TYPE = ?"
        + " AND SECURITY_GROUP_ID = ? AND VIEW_APPLICATION_ID = ? AND LOOKUP_CODE = ? AND LANGUAGE = 'US'",
        a[1], a[2], a[3], a[4]));
    return null;
  }

  private static Object deleted(int rows) throws SQLException {
    if (rows == 0)
      throw new SQLException("ORA-01403: no data found", "02000", 1403);
    return null;
  }

  private static Map<String, Object> currency(Connection c, Object code) throws SQLException {
    Map<String, Object> cur = row(c, "SELECT PRECISION, EXTENDED_PRECISION, MINIMUM_ACCOUNTABLE_UNIT FROM FND_CURRENCIES"
        + " WHERE CURRENCY_CODE = ?", code);
    if (cur == null)
      throw new SQLException("ORA-01403: no data found: no currency " + code, "02000", 1403);
    return cur;
  }

  /**
   * GET_FORMAT_MASK(currency, field length): a number format of that length, FM, digits (grouped with G when the
   * CURRENCY:THOUSANDS_SEPARATOR profile is Y), then D and the currency's precision in digits.
   */
  private static Object formatMask(Connection c, Object[] a) throws SQLException {
    Number precision = (Number) currency(c, a[0]).get("PRECISION");
    int decimals = precision == null ? 0 : precision.intValue();
    boolean groups = "Y".equals(Packages.profile(c, "CURRENCY:THOUSANDS_SEPARATOR"));
    int width = ((Number) a[1]).intValue() - 2 - (decimals > 0 ? decimals + 1 : 0);
    StringBuilder mask = new StringBuilder("0");
    for (int digits = 1; mask.length() < width; ) {
      if (groups && digits % 3 == 0 && mask.length() + 1 < width) {
        mask.insert(0, 'G');
        digits = 0;
      }
      mask.insert(0, '9');
      digits++;
    }
    if (decimals > 0)
      mask.append('D').append("0".repeat(decimals));
    return "FM" + mask;
  }

  // ---------------------------------------------------------------- sessions

  /** CREATESESSION(user id, mode): a new session of an active user, in the NLS settings now in force; its id. */
  private static Object createSession(Connection c, Object[] a) throws SQLException {
    if (Packages.query(c, "SELECT USER_ID FROM FND_USER WHERE USER_ID = ? AND (END_DATE IS NULL OR END_DATE > SYSDATE)",
        a[0]) == null)
      throw new SQLException("ORA-20001: no active user " + a[0], "72000", 20001);
    Object id = Packages.query(c, "SELECT NEXT VALUE FOR ICX_SESSIONS_S");
    Object[] nls = new Object[NLS.length];
    for (int i = 0; i < NLS.length; i++)
      nls[i] = Packages.nls(c, NLS[i][1]);
    Object language = Packages.query(c, "SELECT LANGUAGE_CODE FROM FND_LANGUAGES WHERE NLS_LANGUAGE = ?", nls[0]);
    Packages.update(c, "INSERT INTO ICX_SESSIONS (SESSION_ID, USER_ID, SECURITY_GROUP_ID, MODE_CODE, LANGUAGE_CODE,"
        + " NLS_LANGUAGE, DATE_FORMAT_MASK, NLS_DATE_LANGUAGE, NLS_NUMERIC_CHARACTERS, NLS_SORT, NLS_TERRITORY,"
        + " DISABLED_FLAG, FIRST_CONNECT, LAST_CONNECT, COUNTER, LIMIT_TIME, LIMIT_CONNECTS)"
        + " VALUES (?, ?, 0, ?, ?, ?, ?, ?, ?, ?, ?, 'N', SYSDATE, SYSDATE, 0, ?, ?)", id, a[0],
        a.length > 1 ? a[1] : null, language, nls[0], nls[1], nls[2], nls[3], nls[4], nls[5],
        number(Packages.profile(c, "ICX_LIMIT_TIME", a[0], null, null)),
        number(Packages.profile(c, "ICX_LIMIT_CONNECT", a[0], null, null)));
    return commit(c, id);
  }

  /**
   * VALIDATESESSIONPRIVATE(session cookie or id, 8 unused, check expiry 'Y'/'N', transaction (encrypted or id) [, OUT
   * session id, transaction id, user, responsibility, application, security group, language code, the 6 NLS values]):
   * true when the session exists, is enabled, has not expired (when asked) and holds the transaction (when given).
   */
  private static Object validateSession(Connection c, Object[] a) throws SQLException {
    Long id = id(c, a[0]);
    Map<String, Object> s = session(c, id);
    if (!"VALID".equals(status(c, s, a.length > 9 && "Y".equals(a[9]))))
      return false;
    Long transaction = null;
    if (a.length > 10 && a[10] != null) {
      transaction = id(c, a[10]);
      if (count(c, "UPDATE ICX_TRANSACTIONS SET LAST_CONNECT = SYSDATE WHERE TRANSACTION_ID = ? AND SESSION_ID = ?"
          + " AND DISABLED_FLAG = 'N'", transaction, id) == 0)
        return false;
    }
    // a request (checked for expiry) keeps the session alive; a check without expiry does not prolong it
    if (a.length > 9 && "Y".equals(a[9]))
      Packages.update(c, "UPDATE ICX_SESSIONS SET LAST_CONNECT = SYSDATE, COUNTER = NVL(COUNTER, 0) + 1"
          + " WHERE SESSION_ID = ?", id);
    commit(c, null);
    if (a.length >= 24) {
      Object[] out = { id, transaction == null ? -1L : transaction, s.get("USER_ID"), s.get("RESPONSIBILITY_ID"),
          s.get("RESPONSIBILITY_APPLICATION_ID"), s.get("SECURITY_GROUP_ID"), s.get("LANGUAGE_CODE") };
      System.arraycopy(out, 0, a, 11, out.length);
      for (int i = 0; i < NLS.length; i++)
        a[18 + i] = s.get(NLS[i][0]);
    }
    return true;
  }

  /** VALID, or INVALID (no such session, or disabled), or EXPIRED (when asked: idle too long, too old, too many hits). */
  private static String status(Connection c, Map<String, Object> s, boolean checkExpiry) throws SQLException {
    if (s == null || "Y".equals(s.get("DISABLED_FLAG")))
      return "INVALID";
    if (!checkExpiry)
      return "VALID";
    long now = System.currentTimeMillis();
    Double timeout = number(Packages.profile(c, "ICX_SESSION_TIMEOUT", s.get("USER_ID"), s.get("RESPONSIBILITY_ID"),
        s.get("RESPONSIBILITY_APPLICATION_ID")));
    Timestamp last = (Timestamp) s.get("LAST_CONNECT"), first = (Timestamp) s.get("FIRST_CONNECT");
    if (timeout != null && last != null && last.getTime() + timeout * 60_000 < now)
      return "EXPIRED";
    Number hours = (Number) s.get("LIMIT_TIME"), hits = (Number) s.get("LIMIT_CONNECTS"), counter = (Number) s.get("COUNTER");
    if (hours != null && first != null && first.getTime() + hours.doubleValue() * 3_600_000 < now)
      return "EXPIRED";
    if (hits != null && counter != null && counter.longValue() >= hits.longValue())
      return "EXPIRED";
    return "VALID";
  }

  /**
   * CREATETRANSACTION(session [, application, responsibility, security group, menu, function, function type, page]): a
   * transaction of a valid session (the session's responsibility where none is given); sets G_LANGUAGE_CODE and G_MENU_ID.
   */
  private static Object createTransaction(Connection c, Object[] a) throws SQLException {
    Map<String, Object> s = session(c, id(c, a[0]));
    if (!"VALID".equals(status(c, s, false)))
      throw noSession(a[0]);
    Object appl = arg(a, 1, s.get("RESPONSIBILITY_APPLICATION_ID")), resp = arg(a, 2, s.get("RESPONSIBILITY_ID"));
    Object menu = arg(a, 4, Packages.query(c,
        "SELECT MENU_ID FROM FND_RESPONSIBILITY WHERE APPLICATION_ID = ? AND RESPONSIBILITY_ID = ?", appl, resp));
    Object id = Packages.query(c, "SELECT NEXT VALUE FOR ICX_TRANSACTIONS_S");
    Packages.update(c, "INSERT INTO ICX_TRANSACTIONS (TRANSACTION_ID, SESSION_ID, RESPONSIBILITY_APPLICATION_ID,"
        + " RESPONSIBILITY_ID, SECURITY_GROUP_ID, MENU_ID, FUNCTION_ID, FUNCTION_TYPE, DISABLED_FLAG, FIRST_CONNECT,"
        + " LAST_CONNECT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'N', SYSDATE, SYSDATE)", id, s.get("SESSION_ID"), appl, resp,
        arg(a, 3, s.get("SECURITY_GROUP_ID")), menu, arg(a, 5, null), arg(a, 6, null));
    Packages.set(c, "ICX_SEC_G_LANGUAGE_CODE", s.get("LANGUAGE_CODE"));
    Packages.set(c, "ICX_SEC_G_MENU_ID", menu);
    return commit(c, id);
  }

  /** GETID(key, unused, session): the session's value that ICX_SEC.PV_x names. */
  private static Object getId(Connection c, Object[] a) throws SQLException {
    int key = ((Number) a[0]).intValue() - 1;
    Map<String, Object> s = session(c, id(c, a[2]));
    if (s == null || key < 0 || key >= SESSION_VALUES.length)
      return null;
    Object v = SESSION_VALUES[key][1] != null ? s.get(SESSION_VALUES[key][1])
        : Packages.query(c, "SELECT USER_NAME FROM FND_USER WHERE USER_ID = ?", s.get("USER_ID"));
    return v == null ? null : v.toString();
  }

  /**
   * CREATERFURL(function, application, responsibility, security group, session): the URL that runs a PL/SQL (web agent)
   * function in a new transaction of the session; null without a web agent.
   */
  private static Object createRfUrl(Connection c, Object[] a) throws SQLException {
    Map<String, Object> s = session(c, id(c, a[4]));
    if (s == null)
      throw noSession(a[4]);
    Map<String, Object> f = row(c, "SELECT TYPE, WEB_HTML_CALL FROM FND_FORM_FUNCTIONS WHERE FUNCTION_ID = ?", a[0]);
    if (f == null)
      throw new SQLException("ORA-20001: no function " + a[0], "72000", 20001);
    String agent = Packages.profile(c, "APPS_WEB_AGENT", s.get("USER_ID"), a[2], a[1]);
    if (agent == null)
      return null;
    Object transaction = createTransaction(c, new Object[] { a[4], a[1], a[2], a[3], null, a[0], f.get("TYPE"), null });
    String call = f.get("WEB_HTML_CALL") == null ? "" : f.get("WEB_HTML_CALL").toString();
    return (agent.endsWith("/") ? agent : agent + "/") + call + (call.contains("?") ? "&" : "?") + "transaction_id="
        + encrypt(c, transaction.toString());
  }

  /** FND_SIGNON.NEW_AOLJ_SESSION(user, OUT login id, OUT password expired 'Y'/'N'): records a sign-on of the user. */
  private static Object newAoljSession(Connection c, Object[] a) throws SQLException {
    Map<String, Object> u = row(c, "SELECT PASSWORD_DATE, PASSWORD_LIFESPAN_DAYS, PASSWORD_ACCESSES_LEFT FROM FND_USER"
        + " WHERE USER_ID = ?", a[0]);
    if (u == null)
      throw new SQLException("ORA-20001: no user " + a[0], "72000", 20001);
    Timestamp changed = (Timestamp) u.get("PASSWORD_DATE");
    Number days = (Number) u.get("PASSWORD_LIFESPAN_DAYS"), left = (Number) u.get("PASSWORD_ACCESSES_LEFT");
    boolean expired = (days != null && changed != null
        && changed.getTime() + days.doubleValue() * 86_400_000 < System.currentTimeMillis())
        || (left != null && left.longValue() <= 0);
    Object login = Packages.query(c, "SELECT NEXT VALUE FOR FND_LOGINS_S");
    Packages.update(c, "INSERT INTO FND_LOGINS (LOGIN_ID, USER_ID, START_TIME, LOGIN_TYPE) VALUES (?, ?, SYSDATE, 'AOLJ')",
        login, a[0]);
    Packages.update(c, "UPDATE FND_USER SET LAST_LOGON_DATE = SYSDATE, PASSWORD_ACCESSES_LEFT = CASE WHEN"
        + " PASSWORD_ACCESSES_LEFT > 0 THEN PASSWORD_ACCESSES_LEFT - 1 ELSE PASSWORD_ACCESSES_LEFT END WHERE USER_ID = ?", a[0]);
    Packages.set(c, "FND_LOGIN_ID", login);
    a[1] = login;
    a[2] = expired ? "Y" : "N";
    return commit(c, null);
  }

  // ---------------------------------------------------------------- ICX_CALL: reversible encryption of ids

  /** AES-GCM under the database's own key (made on first use), as hex: a random nonce, then the sealed text. */
  private static String encrypt(Connection c, String text) throws SQLException {
    try {
      byte[] nonce = new byte[12];
      RANDOM.nextBytes(nonce);
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, key(c), new GCMParameterSpec(128, nonce));
      byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
      return HexFormat.of().withUpperCase().formatHex(ByteBuffer.allocate(12 + sealed.length).put(nonce).put(sealed).array());
    } catch (GeneralSecurityException e) {
      throw new SQLException("ORA-28239: encryption failed", "72000", 28239, e);
    }
  }

  private static String decrypt(Connection c, String hex) throws SQLException {
    try {
      byte[] all = HexFormat.of().parseHex(hex.trim());
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, key(c), new GCMParameterSpec(128, all, 0, 12));
      return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      throw new SQLException("ORA-28817: the value does not decrypt", "72000", 28817, e);
    }
  }

  private static SecretKeySpec key(Connection c) throws SQLException {
    Object key = Packages.query(c, "SELECT ENCRYPTION_KEY FROM ICX_PARAMETERS WHERE ENCRYPTION_KEY IS NOT NULL");
    if (key == null) {
      byte[] k = new byte[16];
      RANDOM.nextBytes(k);
      if (count(c, "UPDATE ICX_PARAMETERS SET ENCRYPTION_KEY = ?", HexFormat.of().formatHex(k)) == 0)
        Packages.update(c, "INSERT INTO ICX_PARAMETERS (ENCRYPTION_KEY) VALUES (?)", HexFormat.of().formatHex(k));
      commit(c, null);
      key = Packages.query(c, "SELECT ENCRYPTION_KEY FROM ICX_PARAMETERS WHERE ENCRYPTION_KEY IS NOT NULL");
    }
    return new SecretKeySpec(HexFormat.of().parseHex(key.toString()), "AES");
  }

  // ---------------------------------------------------------------- helpers

  /** A session or transaction id given as a number or encrypted (ICX_CALL.ENCRYPT3); null when it does not decrypt. */
  private static Long id(Connection c, Object v) throws SQLException {
    if (v == null || v instanceof Number)
      return v == null ? null : ((Number) v).longValue();
    try {
      return Long.valueOf(decrypt(c, v.toString()).trim());
    } catch (SQLException | NumberFormatException e) {
      return null;
    }
  }

  private static Map<String, Object> session(Connection c, Long id) throws SQLException {
    return id == null ? null : row(c, "SELECT * FROM ICX_SESSIONS WHERE SESSION_ID = ?", id);
  }

  private static Map<String, Object> row(Connection c, String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next())
          return null;
        ResultSetMetaData md = rs.getMetaData();
        Map<String, Object> row = new HashMap<>();
        for (int i = 1; i <= md.getColumnCount(); i++) {
          int type = md.getColumnType(i);
          boolean date = type == Types.DATE || type == Types.TIMESTAMP || type == Types.TIMESTAMP_WITH_TIMEZONE;
          row.put(md.getColumnLabel(i).toUpperCase(Locale.ROOT), date ? rs.getTimestamp(i) : rs.getObject(i));
        }
        return row;
      }
    }
  }

  private static int count(Connection c, String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      return ps.executeUpdate();
    }
  }

  /** The session tables are shared by every connection of the web tier: their changes are committed at once. */
  private static Object commit(Connection c, Object result) throws SQLException {
    if (!c.getAutoCommit())
      c.commit();
    return result;
  }

  private static Object arg(Object[] a, int i, Object otherwise) {
    return a.length > i && a[i] != null ? a[i] : otherwise;
  }

  private static Double number(Object v) {
    try {
      return v == null ? null : Double.valueOf(v.toString().trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private static SQLException noSession(Object id) {
    return new SQLException("ORA-20001: no valid session " + id, "72000", 20001);
  }
}
