// Part of the database stand-in on H2: the server-side PL/SQL packages the code calls (applications session, profiles, messages, server registry), in Java over the schema's tables; session values are H2 session variables.
package oracle.jdbc.driver;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;

public final class Packages {
  /** A package subprogram: gets its arguments, may put OUT values into them, returns a function's value. */
  interface Subprogram {
    Object call(Connection h2, Object[] args) throws SQLException;
  }

  private static final Map<String, Subprogram> SUBPROGRAMS = new HashMap<>();
  private static final String[] NLS = { "NLS_LANGUAGE", "NLS_DATE_FORMAT", "NLS_DATE_LANGUAGE", "NLS_NUMERIC_CHARACTERS",
      "NLS_SORT", "NLS_TERRITORY" };

  static {
    SUBPROGRAMS.put("FND_WEB_CONFIG.DATABASE_ID", (c, a) -> databaseId(c));
    SUBPROGRAMS.put("FND_APP_SERVER_PKG.CREATE_SERVER_ID", (c, a) -> {
      byte[] id = new byte[16];
      new SecureRandom().nextBytes(id);
      return HexFormat.of().withUpperCase().formatHex(id);
    });
    SUBPROGRAMS.put("FND_APP_SERVER_PKG.INSERT_SERVER", (c, a) -> update(c,
        "INSERT INTO FND_APPLICATION_SERVERS (SERVER_ID, SERVER_ADDRESS, DESCRIPTION, CREATION_DATE, LAST_UPDATE_DATE)"
            + " VALUES (?, ?, ?, SYSDATE, SYSDATE)", a[0], a[1], a[2]));
    SUBPROGRAMS.put("FND_APP_SERVER_PKG.UPDATE_SERVER", (c, a) -> update(c,
        "UPDATE FND_APPLICATION_SERVERS SET SERVER_ID = ?, DESCRIPTION = NVL(?, DESCRIPTION), LAST_UPDATE_DATE = SYSDATE"
            + " WHERE SERVER_ADDRESS = ?", a[0], a[2], a[1]));
    SUBPROGRAMS.put("FND_APP_SERVER_PKG.DELETE_SERVER", (c, a) -> update(c,
        "DELETE FROM FND_APPLICATION_SERVERS WHERE SERVER_ADDRESS = ?", a[0]));
    // the authentication mode is kept as the server id of the row with address '*'
    SUBPROGRAMS.put("FND_APP_SERVER_PKG.AUTHENTICATE", (c, a) -> update(c,
        "MERGE INTO FND_APPLICATION_SERVERS (SERVER_ID, SERVER_ADDRESS, DESCRIPTION, LAST_UPDATE_DATE) KEY (SERVER_ADDRESS)"
            + " VALUES (?, '*', 'authentication mode', SYSDATE)", a[0]));
    SUBPROGRAMS.put("FND_PROFILE.GET", (c, a) -> {
      a[1] = profile(c, (String) a[0]);
      return null;
    });
    SUBPROGRAMS.put("FND_PROFILE.VALUE", (c, a) -> profile(c, (String) a[0]));
    SUBPROGRAMS.put("FND_PROFILE.PUT", (c, a) -> {
      set(c, profileVariable((String) a[0]), a[1]);
      return null;
    });
    SUBPROGRAMS.put("FND_SECURITY_PKG.FND_ENCRYPTED_PWD", (c, a) -> {
      try (PreparedStatement ps = c.prepareStatement(
          "SELECT USER_ID, ENCRYPTED_FOUNDATION_PASSWORD FROM FND_USER WHERE UPPER(USER_NAME) = UPPER(?)")) {
        ps.setObject(1, a[0]);
        try (ResultSet rs = ps.executeQuery()) {
          if (!rs.next())
            throw new SQLException("ORA-01403: no data found: no user " + a[0], "02000", 1403);
          a[2] = rs.getBigDecimal(1);
          a[3] = rs.getString(2);
        }
      }
      return null;
    });
    SUBPROGRAMS.put("FND_GLOBAL.APPS_INITIALIZE", (c, a) -> {
      String[] ids = { "USER_ID", "RESP_ID", "RESP_APPL_ID", "SECURITY_GROUP_ID" };
      for (int i = 0; i < a.length && i < ids.length; i++)
        if (a[i] != null && ((Number) a[i]).intValue() != -1)
          set(c, "FND_" + ids[i], new BigDecimal(a[i].toString()));
      return null;
    });
    for (String id : new String[] { "USER_ID", "RESP_ID", "RESP_APPL_ID", "SECURITY_GROUP_ID", "LOGIN_ID" })
      SUBPROGRAMS.put("FND_GLOBAL." + id, (c, a) -> globalId(c, id));
    // every lookup type is in the standard security group
    SUBPROGRAMS.put("FND_GLOBAL.LOOKUP_SECURITY_GROUP", (c, a) -> BigDecimal.ZERO);
    SUBPROGRAMS.put("FND_AOLJ_UTIL.SET_NLS_CONTEXT", (c, a) -> {
      for (int i = 0; i < NLS.length; i++) {
        if (a[i] != null)
          set(c, "FND_" + NLS[i], a[i]);
        a[6 + i] = nls(c, NLS[i]);
      }
      a[12] = "UTF8";
      return null;
    });
    SUBPROGRAMS.put("FND_MESSAGE.GET_STRING", (c, a) -> message(c, "MESSAGE_TEXT", a));
    SUBPROGRAMS.put("FND_MESSAGE.GET_NUMBER", (c, a) -> message(c, "MESSAGE_NUMBER", a));
    // the database-side message stack: nothing is put on it here, so it reads empty
    SUBPROGRAMS.put("FND_MESSAGE.GET_ENCODED", (c, a) -> null);
    SUBPROGRAMS.put("FND_MSG_PUB.G_FIRST", (c, a) -> BigDecimal.valueOf(-1));
    SUBPROGRAMS.put("FND_MSG_PUB.RESET", (c, a) -> null);
    SUBPROGRAMS.put("FND_MSG_PUB.GET", (c, a) -> null);
  }

  private Packages() {
  }

  static boolean has(String name) {
    return SUBPROGRAMS.containsKey(name.toUpperCase(Locale.ROOT));
  }

  static Object call(String name, Connection h2, Object[] args) throws SQLException {
    return SUBPROGRAMS.get(name.toUpperCase(Locale.ROOT)).call(h2, args);
  }

  // ---------------------------------------------------------------- as H2 aliases for SQL (schema.sql)

  public static String databaseId(Connection c) throws SQLException {
    return (String) query(c, "SELECT DATABASE()");
  }

  public static BigDecimal lookupSecurityGroup(Connection c, String lookupType, BigDecimal viewApplicationId)
      throws SQLException {
    return (BigDecimal) call("FND_GLOBAL.LOOKUP_SECURITY_GROUP", c, new Object[] { lookupType, viewApplicationId });
  }

  public static BigDecimal globalId(Connection c, String id) throws SQLException {
    Object v = query(c, "SELECT @FND_" + id);
    return v == null ? BigDecimal.valueOf(-1) : new BigDecimal(v.toString());
  }

  /** FND_DATE: dates in the canonical text form YYYY/MM/DD HH24:MI:SS. */
  private static final java.time.format.DateTimeFormatter CANONICAL_DATE =
      java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

  public static java.sql.Timestamp canonicalToDate(String canonical) {
    if (canonical == null)
      return null;
    String s = canonical.trim();
    if (s.length() == 10)
      s += " 00:00:00";
    return java.sql.Timestamp.valueOf(java.time.LocalDateTime.parse(s, CANONICAL_DATE));
  }

  public static String dateToCanonical(java.sql.Timestamp date) {
    return date == null ? null : date.toLocalDateTime().format(CANONICAL_DATE);
  }

  /** FND_NUMBER: numbers in the canonical text form, '.' the decimal separator. */
  public static BigDecimal canonicalToNumber(String canonical) {
    return canonical == null ? null : new BigDecimal(canonical.trim());
  }

  public static String numberToCanonical(BigDecimal number) {
    return number == null ? null : number.stripTrailingZeros().toPlainString();
  }

  // ---------------------------------------------------------------- helpers

  private static Object query(Connection c, String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getObject(1) : null;
      }
    }
  }

  private static Object update(Connection c, String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      ps.executeUpdate();
    }
    return null;
  }

  private static void set(Connection c, String variable, Object value) throws SQLException {
    update(c, "SET @" + variable + " = ?", value);
  }

  private static String nls(Connection c, String parameter) throws SQLException {
    Object v = query(c, "SELECT @FND_" + parameter);
    return v != null ? v.toString()
        : (String) query(c, "SELECT \"VALUE\" FROM NLS_SESSION_PARAMETERS WHERE PARAMETER = ?", parameter);
  }

  private static Object message(Connection c, String column, Object[] a) throws SQLException {
    return query(c, "SELECT M." + column + " FROM FND_NEW_MESSAGES M, FND_APPLICATION A"
        + " WHERE M.APPLICATION_ID = A.APPLICATION_ID AND A.APPLICATION_SHORT_NAME = ? AND M.MESSAGE_NAME = ?"
        + " AND M.LANGUAGE_CODE = 'US'", a[0], a[1]);
  }

  private static String profileVariable(String name) {
    return "FND_PROFILE_" + name.toUpperCase(Locale.ROOT).replaceAll("\\W", "_");
  }

  /** A profile's value for the session: a value PUT in the session, else user, responsibility, application, site. */
  private static String profile(Connection c, String name) throws SQLException {
    Object put = query(c, "SELECT @" + profileVariable(name));
    if (put != null)
      return put.toString();
    BigDecimal user = globalId(c, "USER_ID"), resp = globalId(c, "RESP_ID"), respAppl = globalId(c, "RESP_APPL_ID");
    Object v = query(c, "SELECT V.PROFILE_OPTION_VALUE FROM FND_PROFILE_OPTIONS O, FND_PROFILE_OPTION_VALUES V"
        + " WHERE O.PROFILE_OPTION_NAME = ? AND V.APPLICATION_ID = O.APPLICATION_ID"
        + " AND V.PROFILE_OPTION_ID = O.PROFILE_OPTION_ID AND V.PROFILE_OPTION_VALUE IS NOT NULL"
        + " AND ((V.LEVEL_ID = 10004 AND V.LEVEL_VALUE = ?)"
        + " OR (V.LEVEL_ID = 10003 AND V.LEVEL_VALUE = ? AND V.LEVEL_VALUE_APPLICATION_ID = ?)"
        + " OR (V.LEVEL_ID = 10002 AND V.LEVEL_VALUE = ?) OR (V.LEVEL_ID = 10001 AND V.LEVEL_VALUE = 0))"
        + " ORDER BY V.LEVEL_ID DESC FETCH FIRST 1 ROW ONLY", name.toUpperCase(Locale.ROOT), user, resp, respAppl, respAppl);
    return v == null ? null : v.toString();
  }
}
