// Part of the database stand-in on H2: rewrites the Oracle constructs H2 cannot parse into H2 SQL before it is handed on.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SqlTranslator {
  /** The label of the row id column added to a SELECT ... FOR UPDATE (hidden from the caller). */
  static final String ROWID_LABEL = "STUB_ROWID$";

  private static final Pattern CREATE_USER = Pattern.compile(
      "\\s*(CREATE|ALTER)\\s+USER\\s+(\\w+)\\s+IDENTIFIED\\s+BY\\s+(?:\"([^\"]*)\"|(\\S+)).*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern SPATIAL_INDEX = Pattern.compile(
      "\\s*CREATE\\s+INDEX\\s+(\\w+)\\s+ON\\s+(\\w+)\\s*\\(\\s*([\\w.]+)\\s*\\)\\s*INDEXTYPE\\s+IS\\s+(?:MDSYS\\.)?SPATIAL_INDEX\\b.*",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern ADD_PRIMARY_KEY = Pattern.compile(
      "\\s*ALTER\\s+TABLE\\s+([\\w.$\"]+)\\s+ADD\\s+(?:CONSTRAINT\\s+\\w+\\s+)?PRIMARY\\s+KEY\\s*\\(([\\w\\s,$]+)\\)\\s*",
      Pattern.CASE_INSENSITIVE);
  private static final Pattern RASTER_TABLE = Pattern.compile(
      "\\s*CREATE\\s+TABLE\\s+([\\w.$\"]+)\\s+OF\\s+(?:MDSYS\\.)?SDO_RASTER\\s*\\(\\s*(PRIMARY\\s+KEY\\s*\\([^)]*\\))\\s*\\).*",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern DROP_INDEX = Pattern.compile("\\s*DROP\\s+INDEX\\s+(\\w+)(\\s+FORCE)?\\s*", Pattern.CASE_INSENSITIVE);
  private static final Pattern FOR_UPDATE = Pattern.compile(
      "(\\s*SELECT\\s+.*?)(\\s+FROM\\s+[\\w.\"$]+(?:\\s+(?!WHERE\\b)\\w+)?\\s+(?:WHERE\\s+.*\\s)?FOR\\s+UPDATE\\b.*)",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern CREATE_TRIGGER = Pattern.compile(
      "\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?TRIGGER\\s+(\\w+)\\s+(BEFORE|AFTER)\\s+(.+?)\\s+ON\\s+([\\w.$\"]+)\\s+"
          + "(?:REFERENCING\\s+(?:(?:NEW|OLD)\\s+AS\\s+\\w+\\s*)+)?(?:FOR\\s+EACH\\s+ROW\\s*)?(?:WHEN\\s*\\((.*?)\\)\\s*)?"
          + "((?:DECLARE|BEGIN)\\b.*)",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern PLSQL = Pattern.compile("\\s*(BEGIN|DECLARE|CREATE\\s+(OR\\s+REPLACE\\s+)?TRIGGER)\\b.*",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  /** FROM table SAMPLE [BLOCK] (percent) [SEED (n)]: the stand-in reads the whole table. */
  private static final Pattern SAMPLE = Pattern.compile(
      "(\\bFROM\\s+(?:[\\w$#]+|\"[^\"]+\")(?:\\.(?:[\\w$#]+|\"[^\"]+\"))?)\\s+SAMPLE\\s*(?:BLOCK\\s*)?\\(\\s*[\\d.]+\\s*\\)"
          + "(?:\\s*SEED\\s*\\(\\s*\\d+\\s*\\))?", Pattern.CASE_INSENSITIVE);
  private static final Pattern UNIQUE = Pattern.compile("\\bSELECT\\s+UNIQUE\\b", Pattern.CASE_INSENSITIVE);
  static final Pattern BIND = Pattern.compile("(?<![:\\w\"']):(\\d+|[A-Za-z_]\\w*)");
  private static final Pattern PACKAGE_CALL = Pattern.compile("\\b(?:MDSYS|SYS)\\s*\\.\\s*((?:SDO|DBMS)_\\w+)\\s*\\.\\s*(\\w+)\\s*\\(",
      Pattern.CASE_INSENSITIVE);
  /** UPDATE ... SET alias.column.attribute = bind or name (an attribute of an object column set). */
  private static final Pattern SET_ATTRIBUTE = Pattern.compile(
      "(\\s*UPDATE\\s.*?\\bSET\\s+)(\\w+\\.\\w+)\\.(\\w+)\\s*=\\s*(\\?|:\\w+|\\w+)(\\s+WHERE\\b.*|\\s*)",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern PATH = Pattern.compile("(?<![\\w.$\"])([A-Za-z_][\\w$]*(?:\\.[A-Za-z_][\\w$]*){2,})(?![\\w$(])");
  /** alias.column[.attribute...].getClobVal() (the text of an XMLType value as a CLOB). */
  private static final Pattern XML_CLOB = Pattern.compile(
      "(?<![\\w.$\"])([A-Za-z_][\\w$]*(?:\\.[A-Za-z_][\\w$]*)+)\\s*\\.\\s*getClobVal\\s*\\(\\s*\\)", Pattern.CASE_INSENSITIVE);

  private static final Pattern ROWID = Pattern.compile("(?<![\\w$\"])ROWID(?![\\w$])", Pattern.CASE_INSENSITIVE);
  private static final Pattern PACKAGE_FUNCTION = Pattern.compile(
      "(?<![\\w.$\"])([A-Za-z_]\\w*\\.[A-Za-z_]\\w*)(?![\\w$.]|\\s*\\()");
  /** SCHEMA.NAME of the stand-in's parameterless functions (package functions called without parentheses). */
  private static volatile Set<String> functions;

  /** Attribute name of the type catalogue -> NUM, STR or OBJ (the alias that reads it). */
  private static volatile Map<String, String> attributes;

  private SqlTranslator() {
  }

  static String translate(String sql, Connection h2) throws SQLException {
    Matcher m = CREATE_USER.matcher(sql);
    if (m.matches()) {
      String password = (m.group(3) != null ? m.group(3) : m.group(4)).replace("'", "''");
      // Every user created here becomes an H2 administrator, whereas Oracle's CREATE USER grants
      // no privileges at all. The ALTER form only sets the password.
      return m.group(1).equalsIgnoreCase("CREATE")
          ? "CREATE USER " + m.group(2) + " PASSWORD '" + password + "' ADMIN"
          : "ALTER USER " + m.group(2) + " SET PASSWORD '" + password + "'";
    }
    m = SPATIAL_INDEX.matcher(sql);
    // No index is built here: the statement only records the index in MDSYS.SDO_INDEX_TABLE,
    // whereas Oracle builds a spatial index over the column.
    if (m.matches())
      return "INSERT INTO MDSYS.SDO_INDEX_TABLE (SDO_INDEX_OWNER, INDEX_NAME, TABLE_NAME, COLUMN_NAME) VALUES (CURRENT_SCHEMA, '"
          + m.group(1).toUpperCase(Locale.ROOT) + "', '" + m.group(2).toUpperCase(Locale.ROOT) + "', '"
          + m.group(3).toUpperCase(Locale.ROOT) + "')";
    m = ADD_PRIMARY_KEY.matcher(sql);
    if (m.matches()) {
      // the key's columns become NOT NULL first, as the database does by itself
      StringBuilder b = new StringBuilder();
      for (String col : m.group(2).split(","))
        b.append("ALTER TABLE ").append(m.group(1)).append(" ALTER COLUMN ").append(col.trim()).append(" SET NOT NULL; ");
      return b.append(sql).toString();
    }
    m = RASTER_TABLE.matcher(sql);
    if (m.matches())
      // a raster data table: a table of SDO_RASTER objects is a table of its attributes
      return "CREATE TABLE " + m.group(1) + " (RASTERID NUMBER NOT NULL, PYRAMIDLEVEL NUMBER NOT NULL,"
          + " BANDBLOCKNUMBER NUMBER NOT NULL, ROWBLOCKNUMBER NUMBER NOT NULL, COLUMNBLOCKNUMBER NUMBER NOT NULL,"
          + " BLOCKMBR MDSYS.SDO_GEOMETRY, RASTERBLOCK BLOB, " + m.group(2) + ")";
    m = DROP_INDEX.matcher(sql);
    // FORCE is matched and has no effect here. Dropping an index recorded as spatial only deletes
    // its catalogue row.
    if (m.matches() && spatialIndex(h2, m.group(1).toUpperCase(Locale.ROOT)))
      return "DELETE FROM MDSYS.SDO_INDEX_TABLE WHERE SDO_INDEX_OWNER = CURRENT_SCHEMA AND INDEX_NAME = '"
          + m.group(1).toUpperCase(Locale.ROOT) + "'";
    m = CREATE_TRIGGER.matcher(sql);
    if (m.matches()) {
      // the PL/SQL is kept, and an H2 row trigger runs it (PlsqlTrigger)
      String name = m.group(1).toUpperCase(Locale.ROOT);
      // An OF column list is removed, so an UPDATE OF trigger here fires on an update of any
      // column, whereas Oracle fires it only when a listed column is updated.
      String events = m.group(3).toUpperCase(Locale.ROOT).replaceAll("\\s+OF\\s+[\\w\\s,]+?(?=\\s+OR\\b|$)", "")
          .replaceAll("\\s+OR\\s+", ", ");
      // The H2 trigger is always FOR EACH ROW, even when the Oracle text has no FOR EACH ROW. An
      // Oracle statement-level trigger therefore runs once per affected row here, instead of once
      // per statement.
      return "DELETE FROM MDSYS.STUB_TRIGGER_SOURCE WHERE TRIGGER_SCHEMA = CURRENT_SCHEMA AND TRIGGER_NAME = '" + name + "'; "
          + "INSERT INTO MDSYS.STUB_TRIGGER_SOURCE VALUES (CURRENT_SCHEMA, '" + name + "', "
          + (m.group(5) == null ? "NULL" : "'" + m.group(5).replace("'", "''") + "'") + ", '"
          + m.group(6).replace("'", "''") + "'); DROP TRIGGER IF EXISTS " + name + "; CREATE TRIGGER " + name + " "
          + m.group(2).toUpperCase(Locale.ROOT) + " " + events + " ON " + m.group(4)
          + " FOR EACH ROW CALL 'oracle.jdbc.driver.PlsqlTrigger'";
    }
    if (PLSQL.matcher(sql).matches())
      return sql;
    m = SET_ATTRIBUTE.matcher(sql);
    if (m.matches() && attributes(h2).containsKey(m.group(3).toUpperCase(Locale.ROOT)))
      sql = m.group(1) + m.group(2) + " = MDSYS.STUB_SET_ATTR(" + m.group(2) + ", '" + m.group(3).toUpperCase(Locale.ROOT)
          + "', " + m.group(4) + ")" + m.group(5);
    sql = SAMPLE.matcher(sql).replaceAll("$1");
    StringBuilder out = new StringBuilder();
    // only the text outside quotes is rewritten
    int i = 0;
    while (i < sql.length()) {
      char c = sql.charAt(i);
      if (c == '\'' || c == '"') {
        int end = sql.indexOf(c, i + 1);
        while (end > 0 && end + 1 < sql.length() && sql.charAt(end + 1) == c)
          end = sql.indexOf(c, end + 2);
        end = end < 0 ? sql.length() : end + 1;
        out.append(sql, i, end);
        i = end;
      } else {
        int next = i;
        while (next < sql.length() && sql.charAt(next) != '\'' && sql.charAt(next) != '"')
          next++;
        out.append(rewrite(sql.substring(i, next), h2));
        i = next;
      }
    }
    String result = connectBy(out.toString());
    if (result.contains("(+)"))
      result = outerJoins(result);
    m = FOR_UPDATE.matcher(result);
    if (m.matches() && !m.group(1).toUpperCase(Locale.ROOT).contains(" FROM "))
      result = m.group(1) + ", _ROWID_ AS " + ROWID_LABEL + m.group(2);
    return result;
  }

  /**
   * Only this one shape is rewritten: a plain column list over one table, joined by a single
   * equality with PRIOR. Oracle's other hierarchical features, such as LEVEL, SYS_CONNECT_BY_PATH
   * or ORDER SIBLINGS BY, are not translated.
   */
  private static final Pattern CONNECT_BY = Pattern.compile(
      "SELECT\\s+(\\w+(?:\\s*,\\s*\\w+)*)\\s+FROM\\s+([\\w.$]+)\\s+(?:WHERE\\s+([^()]*?)\\s+)?START\\s+WITH\\s+([^()]*?)"
          + "\\s+CONNECT\\s+BY\\s+(?:NOCYCLE\\s+)?(?:(\\w+)\\s*=\\s*PRIOR\\s+(\\w+)|PRIOR\\s+(\\w+)\\s*=\\s*(\\w+))",
      Pattern.CASE_INSENSITIVE);

  /** SELECT cols FROM t START WITH c CONNECT BY x = PRIOR y (plain columns) as a recursive query. */
  private static String connectBy(String sql) {
    Matcher m = CONNECT_BY.matcher(sql);
    StringBuilder out = new StringBuilder();
    while (m.find()) {
      String cols = m.group(1).replaceAll("\\s+", ""), table = m.group(2);
      String child = m.group(5) != null ? m.group(5) : m.group(8);
      String parent = m.group(5) != null ? m.group(6) : m.group(7);
      List<String> all = new ArrayList<>(Arrays.asList(cols.split(",")));
      if (all.stream().noneMatch(parent::equalsIgnoreCase))
        all.add(parent);
      String list = String.join(", ", all);
      StringBuilder childCols = new StringBuilder();
      for (String c : all)
        childCols.append(childCols.length() == 0 ? "" : ", ").append("T$.").append(c);
      // NOCYCLE is matched and then ignored, and the UNION ALL recursion has no stop at a loop in
      // the data, whereas Oracle stops at a cycle under NOCYCLE. The rows also come without
      // Oracle's depth-first hierarchical order.
      String cte = "WITH RECURSIVE CB$ (" + list + ") AS (SELECT " + list + " FROM " + table + " WHERE " + m.group(4)
          + " UNION ALL SELECT " + childCols + " FROM " + table + " T$, CB$ WHERE T$." + child + " = CB$." + parent
          + ") SELECT " + cols.replace(",", ", ") + " FROM CB$" + (m.group(3) == null ? "" : " WHERE " + m.group(3));
      m.appendReplacement(out, Matcher.quoteReplacement(cte));
    }
    m.appendTail(out);
    return out.toString();
  }

  /**
   * Outer joins written with (+): in the query level of each (+), the FROM items whose columns carry (+) become
   * LEFT JOINs on those conditions (the other items are cross joined, in their order).
   */
  private static String outerJoins(String sql) {
    int mark = sql.indexOf("(+)");
    while (mark >= 0) {
      int start = mark, depth = 0;
      while (start > 0 && !(sql.charAt(start - 1) == '(' && depth == 0)) {
        start--;
        char c = sql.charAt(start);
        if (c == ')')
          depth++;
        else if (c == '(')
          depth--;
      }
      int end = mark + 3;
      depth = 0;
      while (end < sql.length() && !(sql.charAt(end) == ')' && depth == 0)) {
        if (sql.charAt(end) == '(')
          depth++;
        else if (sql.charAt(end) == ')')
          depth--;
        end++;
      }
      String level = joinLevel(sql.substring(start, end));
      if (level == null)
        return sql;
      sql = sql.substring(0, start) + level + sql.substring(end);
      mark = sql.indexOf("(+)");
    }
    return sql;
  }

  private static final Pattern CLAUSE_END = Pattern.compile(
      "\\b(GROUP\\s+BY|ORDER\\s+BY|HAVING|UNION|MINUS|INTERSECT|FOR\\s+UPDATE)\\b", Pattern.CASE_INSENSITIVE);
  private static final Pattern MARKED = Pattern.compile("(\\w+)\\.\\w+\\s*\\(\\+\\)");

  /** One query level (no (+) in a nested level of it left to do): its (+) conditions as LEFT JOINs, or null. */
  private static String joinLevel(String q) {
    String top = blank(q);
    Matcher from = Pattern.compile("\\bFROM\\b", Pattern.CASE_INSENSITIVE).matcher(top);
    Matcher where = Pattern.compile("\\bWHERE\\b", Pattern.CASE_INSENSITIVE).matcher(top);
    if (!from.find() || !where.find(from.end()))
      return null;
    Matcher endM = CLAUSE_END.matcher(top);
    int end = endM.find(where.end()) ? endM.start() : q.length();
    List<String> items = splitTop(q.substring(from.end(), where.start()), top.substring(from.end(), where.start()), ",");
    List<String> conds = splitTop(q.substring(where.end(), end), top.substring(where.end(), end), "AND");
    Map<String, StringBuilder> joins = new LinkedHashMap<>();
    List<String> rest = new ArrayList<>();
    for (String c : conds) {
      Matcher mk = MARKED.matcher(c);
      if (mk.find()) {
        StringBuilder on = joins.computeIfAbsent(mk.group(1).toUpperCase(Locale.ROOT), k -> new StringBuilder());
        on.append(on.length() > 0 ? " AND " : "").append(c.replace("(+)", "").trim());
      } else {
        rest.add(c.trim());
      }
    }
    StringBuilder fromList = new StringBuilder();
    List<String> optional = new ArrayList<>();
    for (String item : items) {
      String[] words = item.trim().split("\\s+");
      String alias = words[words.length - 1].toUpperCase(Locale.ROOT);
      if (joins.containsKey(alias)) {
        optional.add(" LEFT JOIN " + item.trim() + " ON " + joins.get(alias));
      } else {
        fromList.append(fromList.length() == 0 ? " " : " CROSS JOIN ").append(item.trim());
      }
    }
    if (optional.size() != joins.size())
      return null;
    for (String o : optional)
      fromList.append(o);
    return q.substring(0, from.end()) + fromList + (rest.isEmpty() ? " " : " WHERE " + String.join(" AND ", rest) + " ")
        + q.substring(end);
  }

  /** The text with nested parentheses and string literals blanked, so that top-level words are found. */
  private static String blank(String s) {
    StringBuilder b = new StringBuilder(s);
    int depth = 0;
    boolean in = false;
    for (int i = 0; i < b.length(); i++) {
      char c = b.charAt(i);
      if (c == '\'')
        in = !in;
      else if (!in && c == '(')
        depth++;
      else if (!in && c == ')')
        depth--;
      if ((in || depth > 0) && !(c == '(' && depth == 1 && !in))
        b.setCharAt(i, ' ');
    }
    return b.toString();
  }

  /** Splits text at a separator (',' or the word AND) found at the top level of its blanked form. */
  private static List<String> splitTop(String text, String blanked, String sep) {
    List<String> parts = new ArrayList<>();
    Matcher m = Pattern.compile(sep.equals(",") ? "," : "\\bAND\\b", Pattern.CASE_INSENSITIVE).matcher(blanked);
    int last = 0;
    while (m.find()) {
      parts.add(text.substring(last, m.start()));
      last = m.end();
    }
    parts.add(text.substring(last));
    return parts;
  }

  private static String rewrite(String part, Connection h2) throws SQLException {
    part = BIND.matcher(part).replaceAll("?");
    part = UNIQUE.matcher(part).replaceAll("SELECT DISTINCT");
    // H2's _ROWID_ is a number, so row ids read through this rewrite are not Oracle's 18-character
    // encoded row ids.
    part = ROWID.matcher(part).replaceAll("_ROWID_");
    Set<String> fs = functions(h2);
    Matcher f = PACKAGE_FUNCTION.matcher(part);
    StringBuilder calls = new StringBuilder();
    while (f.find())
      f.appendReplacement(calls, Matcher.quoteReplacement(
          fs.contains(f.group(1).toUpperCase(Locale.ROOT)) ? f.group(1) + "()" : f.group(1)));
    f.appendTail(calls);
    part = calls.toString();
    part = PACKAGE_CALL.matcher(part).replaceAll("$1.$2(");
    Matcher x = XML_CLOB.matcher(part);
    StringBuilder xml = new StringBuilder();
    while (x.find())
      x.appendReplacement(xml, Matcher.quoteReplacement("MDSYS.STUB_XML_CLOB(" + attributePath(x.group(1), h2) + ")"));
    x.appendTail(xml);
    part = xml.toString();
    Matcher m = PATH.matcher(part);
    StringBuilder out = new StringBuilder();
    while (m.find())
      m.appendReplacement(out, Matcher.quoteReplacement(attributePath(m.group(1), h2)));
    m.appendTail(out);
    return out.toString();
  }

  /** a.b.ATTR[.ATTR...] (object attribute access) as calls of the attribute aliases; other paths unchanged. */
  private static String attributePath(String path, Connection h2) throws SQLException {
    String[] parts = path.split("\\.");
    Map<String, String> attrs = attributes(h2);
    int k = parts.length;
    while (k > 2 && attrs.containsKey(parts[k - 1].toUpperCase(Locale.ROOT)))
      k--;
    if (k == parts.length)
      return path;
    String expr = parts[0] + "." + parts[1];
    for (int i = 2; i < k; i++)
      expr += "." + parts[i];
    for (int i = k; i < parts.length; i++) {
      String a = parts[i].toUpperCase(Locale.ROOT);
      expr = "MDSYS.STUB_ATTR_" + attrs.get(a) + "(" + expr + ", '" + a + "')";
    }
    return expr;
  }

  private static Map<String, String> attributes(Connection h2) throws SQLException {
    Map<String, String> a = attributes;
    if (a != null)
      return a;
    a = new HashMap<>();
    try (Statement s = h2.createStatement();
         ResultSet rs = s.executeQuery("SELECT ATTR_NAME, ATTR_TYPE_NAME, ATTR_TYPE_OWNER FROM PUBLIC.ALL_TYPE_ATTRS")) {
      while (rs.next())
        a.put(rs.getString(1), rs.getString(3) != null ? "OBJ" : rs.getString(2).equals("NUMBER") ? "NUM" : "STR");
    }
    attributes = a;
    return a;
  }

  private static Set<String> functions(Connection h2) throws SQLException {
    Set<String> f = functions;
    if (f != null)
      return f;
    f = new HashSet<>();
    try (Statement s = h2.createStatement();
         ResultSet rs = s.executeQuery("SELECT R.ROUTINE_SCHEMA || '.' || R.ROUTINE_NAME FROM INFORMATION_SCHEMA.ROUTINES R"
             + " WHERE R.ROUTINE_TYPE = 'FUNCTION' AND NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.PARAMETERS P"
             + " WHERE P.SPECIFIC_SCHEMA = R.SPECIFIC_SCHEMA AND P.SPECIFIC_NAME = R.SPECIFIC_NAME)")) {
      while (rs.next())
        f.add(rs.getString(1));
    }
    functions = f;
    return f;
  }

  private static boolean spatialIndex(Connection h2, String name) throws SQLException {
    try (PreparedStatement ps = h2.prepareStatement(
        "SELECT 1 FROM MDSYS.SDO_INDEX_TABLE WHERE SDO_INDEX_OWNER = CURRENT_SCHEMA AND INDEX_NAME = ?")) {
      ps.setString(1, name);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next();
      }
    }
  }
}
