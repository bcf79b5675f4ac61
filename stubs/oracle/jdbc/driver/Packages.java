// Part of the database stand-in on H2: the server-side PL/SQL packages the code calls (applications session, profiles, messages, server registry, flexfield server), in Java over the schema's tables; session values are H2 session variables.
package oracle.jdbc.driver;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;

public final class Packages {
  /** A package subprogram: gets its arguments, may put OUT values into them, returns a function's value. */
  interface Subprogram {
    Object call(Connection h2, Object[] args) throws SQLException;
  }

  private static final Map<String, Subprogram> SUBPROGRAMS = new HashMap<>();
  private static final String[] NLS = { "NLS_LANGUAGE", "NLS_DATE_FORMAT", "NLS_DATE_LANGUAGE", "NLS_NUMERIC_CHARACTERS",
      "NLS_SORT", "NLS_TERRITORY" };

  static {
    SUBPROGRAMS.put("SDO_GEOR.GENERATEPYRAMID", (c, a) -> {
      a[0] = SdoFunctions.generatePyramid(c, (oracle.sql.STRUCT) a[0], a.length > 1 ? (String) a[1] : null);
      return null;
    });
    SUBPROGRAMS.put("SDO_GEOR.GEOREFERENCE", (c, a) -> {
      a[0] = SdoFunctions.georeference(c, (oracle.sql.STRUCT) a[0], (Number) a[1], (Number) a[2], (oracle.sql.ARRAY) a[3],
          (oracle.sql.ARRAY) a[4]);
      return null;
    });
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
      // the names put in this session, one a line (for GET_ALL_TABLE_VALUES)
      String names = (String) query(c, "SELECT @FND_PROFILE_TABLE");
      String name = a[0].toString().toUpperCase(Locale.ROOT);
      if (names == null || !("\n" + names).contains("\n" + name + "\n"))
        set(c, "FND_PROFILE_TABLE", (names == null ? "" : names) + name + "\n");
      return null;
    });
    // GET_TABLE_VALUE(name): the value PUT in this session (null when none)
    SUBPROGRAMS.put("FND_PROFILE.GET_TABLE_VALUE", (c, a) -> query(c, "SELECT @" + profileVariable((String) a[0])));
    // GET_ALL_TABLE_VALUES(delimiter): name, delimiter, value, delimiter ... of every value PUT in this session
    SUBPROGRAMS.put("FND_PROFILE.GET_ALL_TABLE_VALUES", (c, a) -> {
      String names = (String) query(c, "SELECT @FND_PROFILE_TABLE");
      StringBuilder all = new StringBuilder();
      for (String name : names == null ? new String[0] : names.split("\n")) {
        Object v = query(c, "SELECT @" + profileVariable(name));
        all.append(name).append(a[0]).append(v == null ? "" : v).append(a[0]);
      }
      return all.toString();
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
    // a lookup type's security group: the session's, where the type is defined in it, else the standard one (0)
    SUBPROGRAMS.put("FND_GLOBAL.LOOKUP_SECURITY_GROUP", (c, a) -> {
      BigDecimal group = globalId(c, "SECURITY_GROUP_ID");
      return group.signum() > 0 && query(c, "SELECT 1 FROM FND_LOOKUP_TYPES WHERE LOOKUP_TYPE = ?"
          + " AND VIEW_APPLICATION_ID = ? AND SECURITY_GROUP_ID = ?", a[0], a[1], group) != null ? group : BigDecimal.ZERO;
    });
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
    // the session's current message, encoded (application, NUL, name, NUL, then flag, token, value triples):
    // SET_ENCODED sets it, GET_ENCODED hands it over and clears it, PARSE_ENCODED gives its application and name
    SUBPROGRAMS.put("FND_MESSAGE.SET_ENCODED", (c, a) -> {
      set(c, "FND_MESSAGE_ENCODED", a[0]);
      return null;
    });
    SUBPROGRAMS.put("FND_MESSAGE.GET_ENCODED", (c, a) -> {
      Object m = query(c, "SELECT @FND_MESSAGE_ENCODED");
      set(c, "FND_MESSAGE_ENCODED", null);
      return m;
    });
    SUBPROGRAMS.put("FND_MESSAGE.PARSE_ENCODED", (c, a) -> {
      String[] parts = a[0] == null ? new String[0] : a[0].toString().split("\u0000", -1);
      a[1] = parts.length > 0 ? parts[0] : null;
      a[2] = parts.length > 1 ? parts[1] : null;
      return null;
    });
    SUBPROGRAMS.put("FND_MSG_PUB.G_FIRST", (c, a) -> BigDecimal.valueOf(-1));
    SUBPROGRAMS.put("FND_MSG_PUB.RESET", (c, a) -> null);
    SUBPROGRAMS.put("FND_MSG_PUB.GET", (c, a) -> null);
    SUBPROGRAMS.put("FND_FLEX_SERVER.DO_DYNAMIC_INSERT_FOR_JAVA", Packages::dynamicInsert);
    SUBPROGRAMS.put("FND_FLEX_SERVER.CHECK_VALUE_SECURITY", Packages::valueSecurity);
    SUBPROGRAMS.put("SDO_TOPO.CREATE_TOPOLOGY", Packages::createTopology);
    SUBPROGRAMS.put("SDO_TOPO.ADD_TOPO_GEOMETRY_LAYER", Packages::addTopoGeometryLayer);
    SUBPROGRAMS.put("SDO_TOPO.INITIALIZE_METADATA", Packages::initializeMetadata);
    SUBPROGRAMS.put("SDO_TOPO.DELETE_TOPO_GEOMETRY_LAYER", Packages::deleteTopoGeometryLayer);
    SUBPROGRAMS.put("SDO_TOPO.DROP_TOPOLOGY", Packages::dropTopology);
    WebPackages.register(SUBPROGRAMS);
  }

  // ---------------------------------------------------------------- FND_FLEX_SERVER: key flexfield combinations, value security

  /**
   * DO_DYNAMIC_INSERT_FOR_JAVA(application id, flexfield code, structure, table, delimiter, segment count, validation
   * date, start date, end date, insert SQL, its binds, select SQL, its binds, OUT id, OUT encoded error): the id the
   * select finds, else the insert adds the combination with the next id of the flexfield's id column. The binds come
   * one a line (:I1, :I2 ... of the insert, :S1, :S2 ... of the select); :CCID and the dates are the insert's others.
   */
  private static Object dynamicInsert(Connection c, Object[] a) throws SQLException {
    Map<String, Object> binds = new HashMap<>();
    lines(binds, "I", a[10]);
    lines(binds, "S", a[12]);
    Object id = named(c, (String) a[11], binds);
    if (id == null) {
      String column = simpleName((String) query(c,
          "SELECT UNIQUE_ID_COLUMN_NAME FROM FND_ID_FLEXS WHERE APPLICATION_ID = ? AND ID_FLEX_CODE = ?", a[0], a[1]));
      binds.put("CCID", id = query(c, "SELECT NVL(MAX(" + column + "), 0) + 1 FROM " + simpleName((String) a[3])));
      binds.put("START_DATE_ACTIVE", a[7]);
      binds.put("END_DATE_ACTIVE", a[8]);
      named(c, (String) a[9], binds);
    }
    a[13] = id;
    return null;
  }

  private static void lines(Map<String, Object> binds, String prefix, Object text) {
    String[] values = text == null ? new String[0] : text.toString().split("\n");
    for (int i = 0; i < values.length; i++)
      binds.put(prefix + (i + 1), values[i]);
  }

  /** Runs a query (its first value, or null) or a change, with the values of its :NAME binds. */
  private static Object named(Connection c, String sql, Map<String, Object> binds) throws SQLException {
    List<Object> params = new ArrayList<>();
    Matcher m = SqlTranslator.BIND.matcher(sql);
    StringBuilder b = new StringBuilder();
    while (m.find()) {
      params.add(binds.get(m.group(1).toUpperCase(Locale.ROOT)));
      m.appendReplacement(b, "?");
    }
    m.appendTail(b);
    return sql.trim().toUpperCase(Locale.ROOT).startsWith("SELECT") ? query(c, b.toString(), params.toArray())
        : update(c, b.toString(), params.toArray());
  }

  /**
   * CHECK_VALUE_SECURITY(mode, value set id, parent value, value, responsibility application id, responsibility id,
   * OUT status, OUT message): SECURED when a rule the responsibility uses on the value set (for any parent value or
   * this one) has an exclude line whose range holds the value, or no include line whose range does; else NOT-SECURED.
   */
  private static Object valueSecurity(Connection c, Object[] a) throws SQLException {
    Comparator<String> order = "N".equals(query(c, "SELECT FORMAT_TYPE FROM FND_FLEX_VALUE_SETS WHERE FLEX_VALUE_SET_ID = ?",
        a[1])) ? Comparator.comparing(BigDecimal::new) : Comparator.naturalOrder();
    String value = (String) a[3];
    // rule -> { an exclude line holds the value, an include line holds it }
    Map<Object, boolean[]> rules = new LinkedHashMap<>();
    try (PreparedStatement ps = c.prepareStatement("SELECT U.FLEX_VALUE_RULE_ID, L.INCLUDE_EXCLUDE_INDICATOR,"
        + " L.FLEX_VALUE_LOW, L.FLEX_VALUE_HIGH FROM FND_FLEX_VALUE_RULE_USAGES U LEFT JOIN FND_FLEX_VALUE_RULE_LINES L"
        + " ON L.FLEX_VALUE_RULE_ID = U.FLEX_VALUE_RULE_ID WHERE U.FLEX_VALUE_SET_ID = ? AND U.APPLICATION_ID = ?"
        + " AND U.RESPONSIBILITY_ID = ? AND (U.PARENT_FLEX_VALUE_LOW IS NULL OR U.PARENT_FLEX_VALUE_LOW = ?)")) {
      Object[] params = { a[1], a[4], a[5], a[2] };
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          boolean[] holds = rules.computeIfAbsent(rs.getObject(1), k -> new boolean[2]);
          String low = rs.getString(3), high = rs.getString(4);
          if (rs.getString(2) != null && (low == null || order.compare(low, value) <= 0)
              && (high == null || order.compare(value, high) <= 0))
            holds[rs.getString(2).equals("E") ? 0 : 1] = true;
        }
      }
    }
    Object rule = rules.entrySet().stream().filter(e -> e.getValue()[0] || !e.getValue()[1]).map(Map.Entry::getKey)
        .findFirst().orElse(null);
    a[6] = rule == null ? "NOT-SECURED" : "SECURED";
    a[7] = rule == null ? null : "Security rule " + rule + " does not allow the value " + value;
    return null;
  }

  /** FND_FLEX_SERVER.GET_CONCATENATED_VALUE(delimiter, count, value 1 ...): the first count values joined by the delimiter. */
  public static String concatenatedValue(String delimiter, int count, String... values) {
    StringJoiner joined = new StringJoiner(delimiter);
    for (int i = 0; i < count; i++)
      joined.add(values[i] == null ? "" : values[i]);
    return joined.toString();
  }

  // ---------------------------------------------------------------- SDO_TOPO: a topology's tables and metadata

  private static final String[][] TOPOLOGY_TABLES = {
      { "NODE$", "NODE_ID NUMBER PRIMARY KEY, EDGE_ID NUMBER, FACE_ID NUMBER, GEOMETRY MDSYS.SDO_GEOMETRY" },
      { "EDGE$", "EDGE_ID NUMBER PRIMARY KEY, START_NODE_ID NUMBER, END_NODE_ID NUMBER, NEXT_LEFT_EDGE_ID NUMBER,"
          + " PREV_LEFT_EDGE_ID NUMBER, NEXT_RIGHT_EDGE_ID NUMBER, PREV_RIGHT_EDGE_ID NUMBER, LEFT_FACE_ID NUMBER,"
          + " RIGHT_FACE_ID NUMBER, GEOMETRY MDSYS.SDO_GEOMETRY" },
      { "FACE$", "FACE_ID NUMBER PRIMARY KEY, BOUNDARY_EDGE_ID NUMBER, ISLAND_EDGE_ID_LIST MDSYS.SDO_LIST_TYPE,"
          + " ISLAND_NODE_ID_LIST MDSYS.SDO_LIST_TYPE, MBR_GEOMETRY MDSYS.SDO_GEOMETRY" },
      { "RELATION$", "TG_LAYER_ID NUMBER, TG_ID NUMBER, TOPO_ID NUMBER, TOPO_TYPE NUMBER, TOPO_ATTRIBUTE VARCHAR2(100)" } };
  private static final String[] TOPOLOGY_SEQUENCES = { "NODE_S", "EDGE_S", "FACE_S" };

  private static String upper(Object name) {
    return name == null ? null : name.toString().trim().toUpperCase(Locale.ROOT);
  }

  /** CREATE_TOPOLOGY(name, tolerance, srid): the node, edge, face and relation tables, sequences, the universe face. */
  private static Object createTopology(Connection c, Object[] a) throws SQLException {
    String t = simpleName(upper(a[0]));
    if (query(c, "SELECT 1 FROM USER_SDO_TOPO_METADATA WHERE TOPOLOGY = ?", t) != null)
      throw new SQLException("ORA-29273: topology " + t + " already exists", "42000", 29273);
    for (String[] table : TOPOLOGY_TABLES)
      update(c, "CREATE TABLE " + t + "_" + table[0] + " (" + table[1] + ")");
    for (String seq : TOPOLOGY_SEQUENCES)
      update(c, "CREATE SEQUENCE " + t + "_" + seq + " START WITH 1");
    update(c, "INSERT INTO " + t + "_FACE$ (FACE_ID) VALUES (-1)");
    Object id = query(c, "SELECT NVL(MAX(TOPOLOGY_ID), 0) + 1 FROM ALL_SDO_TOPO_METADATA");
    return update(c, "INSERT INTO USER_SDO_TOPO_METADATA (TOPOLOGY, TOPOLOGY_ID, TOLERANCE, SRID, NODE_SEQUENCE,"
        + " EDGE_SEQUENCE, FACE_SEQUENCE) VALUES (?, ?, ?, ?, ?, ?, ?)", t, id, a[1], a.length > 2 ? a[2] : null,
        t + "_NODE_S", t + "_EDGE_S", t + "_FACE_S");
  }

  /** ADD_TOPO_GEOMETRY_LAYER(topology, table, column, type [, storage, child layer id]): a feature layer's metadata row. */
  private static Object addTopoGeometryLayer(Connection c, Object[] a) throws SQLException {
    String t = upper(a[0]);
    if (query(c, "SELECT 1 FROM USER_SDO_TOPO_METADATA WHERE TOPOLOGY = ?", t) == null)
      throw new SQLException("ORA-29273: topology " + t + " does not exist", "42000", 29273);
    Object layerId = query(c, "SELECT NVL(MAX(TG_LAYER_ID), 0) + 1 FROM USER_SDO_TOPO_METADATA WHERE TOPOLOGY = ?", t);
    Object child = a.length > 5 ? a[5] : null;
    Object level = child == null ? BigDecimal.ZERO
        : query(c, "SELECT TG_LAYER_LEVEL + 1 FROM USER_SDO_TOPO_METADATA WHERE TOPOLOGY = ? AND TG_LAYER_ID = ?", t, child);
    String tgSequence = t + "_TG_S" + layerId;
    update(c, "CREATE SEQUENCE " + simpleName(tgSequence) + " START WITH 1");
    update(c, "INSERT INTO USER_SDO_TOPO_METADATA (TOPOLOGY, TOPOLOGY_ID, TOLERANCE, SRID, TABLE_SCHEMA,"
        + " TABLE_NAME, COLUMN_NAME, TG_LAYER_ID, TG_LAYER_TYPE, TG_LAYER_LEVEL, CHILD_LAYER_ID, NODE_SEQUENCE,"
        + " EDGE_SEQUENCE, FACE_SEQUENCE, TG_SEQUENCE) SELECT TOPOLOGY, TOPOLOGY_ID, TOLERANCE, SRID, CURRENT_SCHEMA,"
        + " ?, ?, ?, ?, ?, ?, NODE_SEQUENCE, EDGE_SEQUENCE, FACE_SEQUENCE, ? FROM USER_SDO_TOPO_METADATA"
        + " WHERE TOPOLOGY = ? FETCH FIRST 1 ROW ONLY", upper(a[1]), upper(a[2]), layerId, upper(a[3]), level, child,
        tgSequence, t);
    // the topology's row without a layer gives way to its first layer
    return update(c, "DELETE FROM USER_SDO_TOPO_METADATA WHERE TOPOLOGY = ? AND TG_LAYER_ID IS NULL", t);
  }

  /** DELETE_TOPO_GEOMETRY_LAYER(topology, table, column): the layer's row; the last layer leaves the topology's row. */
  private static Object deleteTopoGeometryLayer(Connection c, Object[] a) throws SQLException {
    String t = upper(a[0]);
    Object layers = query(c, "SELECT COUNT(*) FROM USER_SDO_TOPO_METADATA WHERE TOPOLOGY = ?", t);
    if (((Number) layers).intValue() > 1)
      return update(c, "DELETE FROM USER_SDO_TOPO_METADATA WHERE TOPOLOGY = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?",
          t, upper(a[1]), upper(a[2]));
    return update(c, "UPDATE USER_SDO_TOPO_METADATA SET TABLE_SCHEMA = NULL, TABLE_NAME = NULL, COLUMN_NAME = NULL,"
        + " TG_LAYER_ID = NULL, TG_LAYER_TYPE = NULL, TG_LAYER_LEVEL = NULL, CHILD_LAYER_ID = NULL, TG_SEQUENCE = NULL"
        + " WHERE TOPOLOGY = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?", t, upper(a[1]), upper(a[2]));
  }

  /** INITIALIZE_METADATA(topology): the sequences go on after the largest ids in the tables. */
  private static Object initializeMetadata(Connection c, Object[] a) throws SQLException {
    String t = simpleName(upper(a[0]));
    String[][] ids = { { "NODE_S", "NODE_ID", "NODE$" }, { "EDGE_S", "EDGE_ID", "EDGE$" }, { "FACE_S", "FACE_ID", "FACE$" } };
    for (String[] id : ids) {
      Object next = query(c, "SELECT NVL(MAX(" + id[1] + "), 0) + 1 FROM " + t + "_" + id[2]);
      update(c, "ALTER SEQUENCE " + t + "_" + id[0] + " RESTART WITH " + Math.max(1, ((Number) next).longValue()));
    }
    return null;
  }

  /** DROP_TOPOLOGY(topology): its tables, sequences and metadata. */
  private static Object dropTopology(Connection c, Object[] a) throws SQLException {
    String t = simpleName(upper(a[0]));
    if (query(c, "SELECT 1 FROM USER_SDO_TOPO_METADATA WHERE TOPOLOGY = ? AND TG_LAYER_ID IS NOT NULL", t) != null)
      throw new SQLException("ORA-29273: topology " + t + " still has feature layers", "42000", 29273);
    for (String[] table : TOPOLOGY_TABLES)
      update(c, "DROP TABLE IF EXISTS " + t + "_" + table[0]);
    for (String seq : TOPOLOGY_SEQUENCES)
      update(c, "DROP SEQUENCE IF EXISTS " + t + "_" + seq);
    return update(c, "DELETE FROM USER_SDO_TOPO_METADATA WHERE TOPOLOGY = ?", t);
  }

  private static String simpleName(String name) throws SQLException {
    return SdoFunctions.simpleSqlName(name);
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
    // before APPS_INITIALIZE: no user, responsibility or login (-1), the standard security group (0)
    return v != null ? new BigDecimal(v.toString()) : BigDecimal.valueOf(id.equals("SECURITY_GROUP_ID") ? 0 : -1);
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

  static Object query(Connection c, String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getObject(1) : null;
      }
    }
  }

  static Object update(Connection c, String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      ps.executeUpdate();
    }
    return null;
  }

  static void set(Connection c, String variable, Object value) throws SQLException {
    update(c, "SET @" + variable + " = ?", value);
  }

  static String nls(Connection c, String parameter) throws SQLException {
    Object v = query(c, "SELECT @FND_" + parameter);
    return v != null ? v.toString()
        : (String) query(c, "SELECT \"VALUE\" FROM NLS_SESSION_PARAMETERS WHERE PARAMETER = ?", parameter);
  }

  private static Object message(Connection c, String column, Object[] a) throws SQLException {
    return query(c, "SELECT M." + column + " FROM FND_NEW_MESSAGES M, FND_APPLICATION A"
        + " WHERE M.APPLICATION_ID = A.APPLICATION_ID AND A.APPLICATION_SHORT_NAME = ? AND M.MESSAGE_NAME = ?"
        + " AND M.LANGUAGE_CODE = ?", a[0], a[1], langCode(c));
  }

  /** The language code of the session's NLS language (USERENV('LANG')). */
  static String langCode(Connection c) throws SQLException {
    return (String) query(c, "SELECT LANGUAGE_CODE FROM FND_LANGUAGES WHERE NLS_LANGUAGE = ?", nls(c, "NLS_LANGUAGE"));
  }

  private static String profileVariable(String name) {
    return "FND_PROFILE_" + name.toUpperCase(Locale.ROOT).replaceAll("\\W", "_");
  }

  /** A profile's value for the session: a value PUT in the session, else user, responsibility, application, site. */
  static String profile(Connection c, String name) throws SQLException {
    Object put = query(c, "SELECT @" + profileVariable(name));
    if (put != null)
      return put.toString();
    return profile(c, name, globalId(c, "USER_ID"), globalId(c, "RESP_ID"), globalId(c, "RESP_APPL_ID"));
  }

  /** A profile's value for a user and responsibility: user, responsibility, application, site level. */
  static String profile(Connection c, String name, Object user, Object resp, Object respAppl) throws SQLException {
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
