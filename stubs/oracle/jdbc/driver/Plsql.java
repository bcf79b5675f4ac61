// Part of the database stand-in on H2: runs the plain PL/SQL blocks the code sends (assignments, package calls, SQL, COMMIT) with the packages of Packages.
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Plsql implements InvocationHandler {
  private static final Pattern BLOCK = Pattern.compile("\\s*(?:DECLARE\\b(.*?))?\\bBEGIN\\b(.*)\\bEND\\s*;?\\s*",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  /** A field of a record in an index-by table: name(index).field := value. */
  private static final Pattern ELEMENT = Pattern.compile("(\\w+)\\s*\\(\\s*([^()]+?)\\s*\\)\\.(\\w+)\\s*:=\\s*(.+)", Pattern.DOTALL);
  private static final Pattern ASSIGN = Pattern.compile("(:?\\w+(?:\\.\\w+)?)\\s*:=\\s*(.+)", Pattern.DOTALL);
  /** A trigger's :new.column / :old.column, with object attributes after it. */
  private static final Pattern ROW_REF = Pattern.compile(":(NEW|OLD)\\.(\\w+)((?:\\.\\w+)*)", Pattern.CASE_INSENSITIVE);
  private static final Pattern CONTROL = Pattern.compile(
      "(?:(IF|ELSIF)\\s+(.+?)\\s+THEN\\b|(ELSE)\\b|(END\\s+IF)\\b)\\s*(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern CALL = Pattern.compile("([A-Za-z_][\\w$#]*(?:\\.[A-Za-z_][\\w$#]*)?)\\s*(?:\\((.*)\\))?",
      Pattern.DOTALL);
  private static final Pattern SELECT_INTO = Pattern.compile("SELECT\\s+(.+?)\\s+INTO\\s+(.+?)\\s+(FROM\\s+.+)",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern BIND = Pattern.compile("(?<![:\\w\"']):(\\d+|[A-Za-z_]\\w*)|\\?");

  private final Connection owner;
  private final Connection h2;
  private final String sql;
  private final String declarations;
  private final String body;
  /** Bind name -> parameter index (in order of first appearance, as the thin driver binds them). */
  private final Map<String, Integer> binds = new LinkedHashMap<>();
  private final Map<Integer, Object> values = new HashMap<>();
  private final Map<String, Object> locals = new HashMap<>();
  private boolean wasNull;
  /** SQL%ROWCOUNT: the rows the last INSERT/UPDATE/DELETE/MERGE of the block changed. */
  private int rowCount;
  /** A trigger's row: NEW.COLUMN and OLD.COLUMN -> value (null for a block sent by the code). */
  private final Map<String, Object> row;
  /** The ? binds met so far in this run (they bind in the order they are met). */
  private int questionMarks;

  private Plsql(Connection owner, Connection h2, String sql, Matcher m) {
    this.owner = owner;
    this.h2 = h2;
    this.sql = sql;
    this.declarations = m.group(1) == null ? "" : m.group(1);
    this.body = m.group(2);
    this.row = null;
    Matcher b = BIND.matcher(strip(sql));
    int q = 0;
    while (b.find()) {
      String name = b.group(1) == null ? "?" + (++q) : b.group(1).toUpperCase(Locale.ROOT);
      binds.putIfAbsent(name, binds.size() + 1);
    }
  }

  private Plsql(Connection h2, Matcher m, Map<String, Object> row) {
    this.owner = null;
    this.h2 = h2;
    this.sql = m.group();
    this.declarations = m.group(1) == null ? "" : m.group(1);
    this.body = m.group(2);
    this.row = row;
  }

  /** Runs a trigger's block: NEW.X and OLD.X of row are :new.x and :old.x (assigning :new.x changes row). */
  static void runTrigger(Connection h2, String block, Map<String, Object> row) throws SQLException {
    Matcher m = BLOCK.matcher(block);
    if (!m.matches())
      throw new SQLException("PLS-00103: not a PL/SQL block: " + block, "65000", 103);
    new Plsql(h2, m, row).run();
  }

  /** A callable statement for a PL/SQL block, or null when sql is no block. */
  static OracleCallableStatement statement(Connection owner, Connection h2, String sql) {
    Matcher m = BLOCK.matcher(sql);
    if (!m.matches())
      return null;
    return (OracleCallableStatement) Proxy.newProxyInstance(Plsql.class.getClassLoader(),
        new Class<?>[] { OracleCallableStatement.class }, new Plsql(owner, h2, sql, m));
  }

  /** The text with string literals blanked (so that binds and separators are found outside them). */
  private static String strip(String s) {
    StringBuilder b = new StringBuilder(s);
    boolean in = false;
    for (int i = 0; i < b.length(); i++) {
      if (b.charAt(i) == '\'')
        in = !in;
      else if (in)
        b.setCharAt(i, ' ');
    }
    return b.toString();
  }

  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
    if (m.isDefault())
      return InvocationHandler.invokeDefault(proxy, m, args);
    String name = m.getName();
    if (name.startsWith("set")) {
      // parameter values; statement settings (fetch size, time-out ...) do not apply to a block
      if (args != null && args.length >= 2 && args[0] instanceof Integer)
        values.put((Integer) args[0], name.equals("setNull") ? null : args[1]);
      return null;
    }
    switch (name) {
    // Registering an OUT parameter keeps no type here, unlike the Oracle driver, which converts
    // the value to the registered type; a getter receives whatever the block stored, converted
    // only by out.
    case "registerOutParameter":
    case "clearParameters":
      return null;
    case "execute":
      run();
      return false;
    case "executeUpdate":
      run();
      return 0;
    // Closing does nothing, and isClosed always answers false, whereas a JDBC statement reports
    // true after close and refuses further calls.
    case "close":
      return null;
    case "isClosed":
      return false;
    case "getConnection":
      return owner;
    case "wasNull":
      return wasNull;
    case "getUpdateCount":
      return -1;
    case "getResultSet":
      return null;
    case "getMoreResults":
      return false;
    case "toString":
      return sql;
    case "hashCode":
      return System.identityHashCode(proxy);
    case "equals":
      return proxy == args[0];
    default:
    }
    if (name.startsWith("get") && args != null && args.length == 1 && args[0] instanceof Integer)
      return out(name, values.get((Integer) args[0]));
    throw new SQLException("the database stand-in does not support " + name + " on a PL/SQL block");
  }

  private Object out(String getter, Object v) throws SQLException {
    wasNull = v == null;
    if (v instanceof String && getter.matches("get(Int|Long|Double)"))
      v = new BigDecimal(((String) v).trim()); // a VARCHAR2 OUT value read as a number
    switch (getter) {
    case "getString":
      return v == null ? null : v.toString();
    case "getInt":
      return v == null ? 0 : ((Number) v).intValue();
    case "getLong":
      return v == null ? 0L : ((Number) v).longValue();
    case "getDouble":
      return v == null ? 0d : ((Number) v).doubleValue();
    case "getBigDecimal":
      return v == null ? null : new BigDecimal(v.toString());
    case "getBoolean":
      return v != null && (v instanceof Boolean ? (Boolean) v : ((Number) v).intValue() != 0);
    default:
      return v;
    }
  }

  // ---------------------------------------------------------------- running the block

  private void run() throws SQLException {
    questionMarks = 0;
    for (String d : split(declarations, ';')) {
      String[] w = d.trim().split("\\s+");
      if (w.length > 0 && !w[0].isEmpty()) {
        // "name type := value" starts with the value, else null
        int init = strip(d).indexOf(":=");
        // The declared type is dropped, so a local takes any value it is given; Oracle converts
        // and length-checks the value of a typed variable, and that does not happen here.
        locals.put(w[0].toUpperCase(Locale.ROOT), init < 0 ? null : eval(d.substring(init + 2).trim()));
      }
    }
    // IF cond THEN / ELSIF cond THEN / ELSE / END IF become tokens of their own
    List<String[]> tokens = new ArrayList<>();
    for (String s : split(body, ';')) {
      s = s.trim();
      Matcher m = CONTROL.matcher(s);
      while (m.matches()) {
        String kind = m.group(1) != null ? m.group(1).toUpperCase(Locale.ROOT) : m.group(3) != null ? "ELSE" : "END IF";
        tokens.add(new String[] { kind, m.group(2) });
        s = m.group(5).trim();
        m = CONTROL.matcher(s);
      }
      if (!s.isEmpty())
        tokens.add(new String[] { "STATEMENT", s });
    }
    // A failing statement leaves in place the changes of the statements that ran before it,
    // whereas Oracle rolls a failed anonymous block back to where it began.
    run(tokens, 0, tokens.size());
  }

  /** Runs tokens [from, to): statements, and IF ... END IF with the branch whose condition holds. */
  private void run(List<String[]> tokens, int from, int to) throws SQLException {
    int i = from;
    while (i < to) {
      String[] t = tokens.get(i);
      if (!t[0].equals("IF")) {
        statement(t[1]);
        i++;
        continue;
      }
      // the branches of this IF: token indexes of its ELSIF/ELSE parts and of its END IF
      List<Integer> parts = new ArrayList<>();
      parts.add(i);
      int depth = 0, j = i + 1;
      for (; j < to; j++) {
        String k = tokens.get(j)[0];
        if (k.equals("IF"))
          depth++;
        else if (k.equals("END IF") && depth-- == 0)
          break;
        else if (depth == 0 && (k.equals("ELSIF") || k.equals("ELSE")))
          parts.add(j);
      }
      parts.add(j);
      for (int p = 0; p + 1 < parts.size(); p++) {
        String[] head = tokens.get(parts.get(p));
        if (head[0].equals("ELSE") || condition(head[1])) {
          run(tokens, parts.get(p) + 1, parts.get(p + 1));
          break;
        }
      }
      i = j + 1;
    }
  }

  private boolean condition(String c) throws SQLException {
    try (PreparedStatement ps = prepare("SELECT CASE WHEN " + c + " THEN 1 ELSE 0 END FROM DUAL"); ResultSet rs = ps.executeQuery()) {
      rs.next();
      return rs.getInt(1) == 1;
    }
  }

  private void statement(String s) throws SQLException {
    String upper = s.toUpperCase(Locale.ROOT);
    if (upper.equals("COMMIT")) {
      if (!h2.getAutoCommit())
        h2.commit();
      return;
    }
    if (upper.equals("ROLLBACK")) {
      if (!h2.getAutoCommit())
        h2.rollback();
      return;
    }
    if (upper.equals("NULL"))
      return;
    Matcher m = SELECT_INTO.matcher(s);
    if (m.matches()) {
      List<String> targets = split(m.group(2), ',');
      try (PreparedStatement ps = prepare("SELECT " + m.group(1) + " " + m.group(3)); ResultSet rs = ps.executeQuery()) {
        if (!rs.next())
          throw new SQLException("ORA-01403: no data found", "02000", 1403);
        // Only the first row is read: a query that gives several rows fills the targets from that
        // row, where PL/SQL raises ORA-01422 (too many rows).
        for (int i = 0; i < targets.size(); i++)
          assign(targets.get(i).trim(), rs.getObject(i + 1));
      }
      return;
    }
    if (upper.matches("(?s)(INSERT|UPDATE|DELETE|MERGE)\\b.*")) {
      try (PreparedStatement ps = prepare(s)) {
        rowCount = ps.executeUpdate();
      }
      return;
    }
    m = ELEMENT.matcher(s);
    if (m.matches()) {
      // the table is a map of index -> record (field -> value), in index order
      String name = m.group(1).toUpperCase(Locale.ROOT);
      @SuppressWarnings("unchecked")
      Map<BigDecimal, Map<String, Object>> table = (Map<BigDecimal, Map<String, Object>>) locals.get(name);
      if (table == null)
        locals.put(name, table = new java.util.TreeMap<>());
      table.computeIfAbsent(new BigDecimal(String.valueOf(eval(m.group(2)))), k -> new HashMap<>())
          .put(m.group(3).toUpperCase(Locale.ROOT), eval(m.group(4).trim()));
      return;
    }
    m = ASSIGN.matcher(s);
    if (m.matches()) {
      assign(m.group(1), eval(m.group(2).trim()));
      return;
    }
    m = CALL.matcher(s);
    if (m.matches() && Packages.has(m.group(1))) {
      call(m.group(1), m.group(2));
      return;
    }
    if (m.matches()) {
      // a procedure of the schema file (an H2 alias)
      try (PreparedStatement ps = prepare("CALL " + s)) {
        ps.execute();
        return;
      } catch (SQLException e) {
        throw new SQLException("PLS-00201: the database stand-in cannot run the PL/SQL statement: " + s, "65000", 201, e);
      }
    }
    // Unlike Oracle, no LOOP, CASE statement or EXCEPTION section is run as such; IF, ELSIF and
    // ELSE are the only control structures handled, and text matching none of the forms above ends
    // in this error.
    throw new SQLException("PLS-00201: the database stand-in cannot run the PL/SQL statement: " + s, "65000", 201);
  }

  private void assign(String target, Object value) throws SQLException {
    Matcher r = ROW_REF.matcher(target);
    if (row != null && r.matches()) {
      row.put(r.group(1).toUpperCase(Locale.ROOT) + "." + r.group(2).toUpperCase(Locale.ROOT), value);
    } else if (target.startsWith(":") || target.equals("?")) {
      values.put(bindIndex(target), value);
    } else {
      locals.put(target.toUpperCase(Locale.ROOT), value);
    }
  }

  private int bindIndex(String bind) throws SQLException {
    Integer i = binds.get(bind.equals("?") ? "?" + (++questionMarks) : bind.substring(1).toUpperCase(Locale.ROOT));
    if (i == null)
      throw new SQLException("ORA-01008: not all variables bound: " + bind);
    return i;
  }

  /** Calls a package subprogram; its OUT arguments (binds and locals) get what it put into its argument array. */
  private Object call(String name, String argText) throws SQLException {
    List<String> argList = argText == null ? List.of() : split(argText, ',');
    Object[] args = new Object[argList.size()];
    for (int i = 0; i < args.length; i++) {
      String a = argList.get(i).trim();
      int arrow = a.indexOf("=>");
      if (arrow > 0)
        a = a.substring(arrow + 2).trim();
      argList.set(i, a);
      args[i] = eval(a);
    }
    Object[] before = args.clone();
    Object result = Packages.call(name, h2, args);
    for (int i = 0; i < args.length; i++)
      if (args[i] != before[i] && isVariable(argList.get(i)))
        assign(argList.get(i), args[i]);
    return result;
  }

  private boolean isVariable(String a) {
    return a.startsWith(":") || locals.containsKey(a.toUpperCase(Locale.ROOT));
  }

  private Object eval(String e) throws SQLException {
    if (row != null && ROW_REF.matcher(e).matches())
      return rowValue(e);
    if (e.equals("?") || e.matches(":\\w+"))
      return values.get(bindIndex(e));
    String upper = e.toUpperCase(Locale.ROOT);
    if (locals.containsKey(upper))
      return locals.get(upper);
    if (upper.equals("NULL"))
      return null;
    if (upper.equals("SQL%ROWCOUNT"))
      return BigDecimal.valueOf(rowCount);
    if (e.matches("-?\\d+(\\.\\d+)?"))
      return new BigDecimal(e);
    if (e.matches("'([^']|'')*'"))
      return e.substring(1, e.length() - 1).replace("''", "'");
    Matcher m = CALL.matcher(e);
    if (m.matches() && Packages.has(m.group(1)))
      return call(m.group(1), m.group(2));
    try (PreparedStatement ps = prepare("SELECT " + e + " FROM DUAL"); ResultSet rs = ps.executeQuery()) {
      rs.next();
      return rs.getObject(1);
    }
  }

  private Object rowValue(String ref) throws SQLException {
    Matcher r = ROW_REF.matcher(ref);
    r.matches();
    Object v = row.get(r.group(1).toUpperCase(Locale.ROOT) + "." + r.group(2).toUpperCase(Locale.ROOT));
    for (String a : r.group(3).split("\\."))
      if (!a.isEmpty())
        v = SdoFunctions.attrObject(v, a);
    return v;
  }

  /** H2 SQL of a statement of the block: binds and locals become parameters with their values. */
  private PreparedStatement prepare(String s) throws SQLException {
    List<Object> params = new ArrayList<>();
    Matcher m = Pattern.compile(ROW_REF.pattern() + "|" + BIND.pattern() + "|\\b([A-Za-z_]\\w*)\\b",
        Pattern.CASE_INSENSITIVE).matcher(strip(s));
    int last = 0;
    StringBuilder text = new StringBuilder();
    while (m.find()) {
      String word = m.group(5);
      boolean rowRef = m.group(1) != null, bind = !rowRef && word == null;
      if (!rowRef && !bind && (!locals.containsKey(word.toUpperCase(Locale.ROOT))
          || m.start() > 0 && s.charAt(m.start() - 1) == '.'))
        continue; // a name after a dot is a column or an attribute, not a local
      text.append(s, last, m.start()).append('?');
      last = m.end();
      params.add(rowRef ? rowValue(m.group()) : bind ? values.get(bindIndex(m.group())) : locals.get(word.toUpperCase(Locale.ROOT)));
    }
    text.append(s.substring(last));
    PreparedStatement ps = h2.prepareStatement(SqlTranslator.translate(text.toString(), h2));
    for (int i = 0; i < params.size(); i++)
      ps.setObject(i + 1, params.get(i));
    return ps;
  }

  /** Splits at sep outside string literals and parentheses. */
  private static List<String> split(String s, char sep) {
    List<String> parts = new ArrayList<>();
    int depth = 0, start = 0;
    boolean in = false;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\'')
        in = !in;
      else if (!in && c == '(')
        depth++;
      else if (!in && c == ')')
        depth--;
      else if (!in && depth == 0 && c == sep) {
        parts.add(s.substring(start, i));
        start = i + 1;
      }
    }
    if (start < s.length() && !s.substring(start).trim().isEmpty())
      parts.add(s.substring(start));
    return parts;
  }
}
