/*
 * Rewrites flexfield and value-set SQL so that each bind reference becomes a numbered placeholder.
 * It collects one BindVariable per occurrence, of the kind the prefix selects, in the order the
 * placeholders are numbered. Quoted literals and comments are copied without change, so a colon
 * inside them is not a bind. Each variable later gets its value from setValue, or from the
 * session's profiles through resolve for the profile kind.
 */
package oracle.apps.fnd.flexj;

import com.sun.java.util.collections.ArrayList;

import oracle.apps.fnd.common.AppsContext;

/**
 * A bind variable of the SQL of a flexfield or value set. parseBindVariables finds them in SQL
 * text: :$FLEX$.$NAME$ (a value the flexfield code supplies), :$FLEX$.name[.ID|.VALUE|.MEANING]
 * (the value of the segment using value set name), :$PROFILES$.name (a profile of the session)
 * and plain :name. Two bind variables are equal when they are of the same kind and name.
 */
public class BindVariable
{
  /**
   * Values of kind; the $FLEX$ forms are built as FlexBindVariable or FlexInternalBindVariable
   * instead.
   */
  static final int PLAIN = 0;
  static final int PROFILE = 1;

  private String name;
  private int kind;
  /**
   * Null until setValue or resolve supplies a value.
   */
  private String value;

  BindVariable(String name, int kind)
  {
    this.name = name;
    this.kind = kind;
  }

  public String getName() { return name; }
  public String getValue() { return value; }
  public void setValue(String value) { this.value = value; }

  /**
   * Takes the value of the variable for segment: a profile variable reads the profile of the
   * segment's session; a plain variable keeps the value set on it.
   */
  public void resolve(Segment segment)
  {
    // A plain variable, or a profile variable with no context or profile store, keeps its current
    // value.
    if (kind == PROFILE && segment != null)
    {
      AppsContext ctx = segment.getAppsContext();
      if (ctx != null && ctx.getProfileStore() != null)
        value = ctx.getProfileStore().getProfile(name);
    }
  }

  public boolean equals(Object o)
  {
    // The exact class is compared, so a plain variable and a flex variable with the same name are
    // never equal.
    return o != null && o.getClass() == getClass() && ((BindVariable)o).kind == kind
           && ((BindVariable)o).name.equals(name);
  }

  public int hashCode()
  {
    // Built from the same class, name and kind that equals compares, so equal variables hash
    // alike.
    return getClass().hashCode() * 31 + name.hashCode() + kind;
  }

  public String toString()
  {
    return ":" + name;
  }

  /**
   * Replaces each bind variable of sql by a positional placeholder (:1, :2, ... counting the
   * variables in bindVariables) and adds the variable to bindVariables; quoted text and
   * comments are left alone.
   * @return the SQL text with placeholders
   */
  static String parseBindVariables(String sql, ArrayList bindVariables)
    throws BindVariableFormatException
  {
    if (sql == null)
      return null;
    StringBuffer out = new StringBuffer(sql.length());
    int i = 0;
    int n = sql.length();
    while (i < n)
    {
      char c = sql.charAt(i);
      // A literal is copied up to its closing quote, so 'a:b' yields no bind; an unclosed literal
      // runs to the end of the text.
      if (c == '\'')
      {
        int end = sql.indexOf('\'', i + 1);
        end = end < 0 ? n : end + 1;
        out.append(sql, i, end);
        i = end;
      }
      else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-')
      {
        // The comment is copied up to the newline, and the main loop then copies the newline
        // itself.
        int end = sql.indexOf('\n', i);
        end = end < 0 ? n : end;
        out.append(sql, i, end);
        i = end;
      }
      else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*')
      {
        // An unclosed block comment runs to the end of the text.
        int end = sql.indexOf("*/", i + 2);
        end = end < 0 ? n : end + 2;
        out.append(sql, i, end);
        i = end;
      }
      else if (c == ':' && i + 1 < n && isStart(sql.charAt(i + 1)))
      {
        int[] end = new int[1];
        BindVariable var = parse(sql, i + 1, end);
        bindVariables.add(var);
        // Numbering continues from the list's current size: if the list already holds 2 variables,
        // the first new placeholder is :3. A name that repeats gets a new entry and a new number.
        out.append(':').append(bindVariables.size());
        i = end[0];
      }
      else
      {
        out.append(c);
        i++;
      }
    }
    return out.toString();
  }

  private static boolean isStart(char c)
  {
    // Digits can start a name, so ":1" becomes a plain variable named "1"; '#' may appear inside a
    // name but may not start one.
    return Character.isLetterOrDigit(c) || c == '$' || c == '"' || c == '_';
  }

  private static boolean isPart(char c)
  {
    return Character.isLetterOrDigit(c) || c == '$' || c == '_' || c == '#';
  }

  // Reads one name at pos: "quoted" or a run of name characters.
  private static String name(String sql, int pos, int[] end) throws BindVariableFormatException
  {
    // The quotes are dropped and the case inside them is kept.
    if (pos < sql.length() && sql.charAt(pos) == '"')
    {
      int close = sql.indexOf('"', pos + 1);
      if (close < 0)
        throw new BindVariableFormatException(sql.substring(pos));
      end[0] = close + 1;
      return sql.substring(pos + 1, close);
    }
    int e = pos;
    while (e < sql.length() && isPart(sql.charAt(e)))
      e++;
    // With no name characters, the error text is taken from the colon up to 20 characters further.
    if (e == pos)
      throw new BindVariableFormatException(sql.substring(Math.max(pos - 1, 0),
                                                          Math.min(pos + 20, sql.length())));
    end[0] = e;
    return sql.substring(pos, e);
  }

  private static BindVariable parse(String sql, int pos, int[] end)
    throws BindVariableFormatException
  {
    String first = name(sql, pos, end);
    String upper = first.toUpperCase();
    boolean flex = upper.equals("$FLEX$");
    boolean profiles = upper.equals("$PROFILES$");
    if (!flex && !profiles)
      return new BindVariable(first, PLAIN);
    // $FLEX$ or $PROFILES$ must be followed by a dot and a second name.
    if (end[0] >= sql.length() || sql.charAt(end[0]) != '.')
      throw new BindVariableFormatException(sql.substring(pos - 1, end[0]));
    String second = name(sql, end[0] + 1, end);
    // ":$PROFILES$.USER_ID" gives a profile variable named USER_ID.
    if (profiles)
      return new BindVariable(strip(second), PROFILE);
    // A second name wrapped in $, as in ":$FLEX$.$NAME$", gives an internal variable named NAME.
    if (second.length() > 1 && second.startsWith("$") && second.endsWith("$"))
      return new FlexInternalBindVariable(strip(second));
    // With no suffix the segment's ID is bound.
    int output = FlexBindVariable.ID;
    // A dot that ends the text is not read as a suffix and is left for the main loop to copy.
    if (end[0] + 1 < sql.length() && sql.charAt(end[0]) == '.')
    {
      int[] end2 = new int[1];
      // Read into end2 so that end moves past the suffix only once the suffix is accepted.
      // ":$FLEX$.VS.MEANING" gives FlexBindVariable("VS", MEANING).
      String suffix = name(sql, end[0] + 1, end2).toUpperCase();
      int o = suffix.equals("ID") ? FlexBindVariable.ID
              : suffix.equals("VALUE") ? FlexBindVariable.VALUE
              : suffix.equals("MEANING") ? FlexBindVariable.MEANING : 0;
      // Any suffix other than ID, VALUE or MEANING is rejected.
      if (o == 0)
        throw new BindVariableFormatException(sql.substring(pos - 1, end2[0]));
      output = o;
      end[0] = end2[0];
    }
    return new FlexBindVariable(second, output);
  }

  private static String strip(String s)
  {
    // Strips only when both ends are $, and a lone "$" is left as it is.
    if (s.length() > 1 && s.startsWith("$") && s.endsWith("$"))
      return s.substring(1, s.length() - 1);
    return s;
  }
}
