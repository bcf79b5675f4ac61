/*
 * Scans SQL text for binding variables in one left-to-right pass: bindingVariables collects their
 * names, and the two public methods turn that list into a count or an array.
 */
package oracle.mapviewer.share.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the map components.
 */
public class SharedUtils
{
  private SharedUtils()
  {
  }

  /**
   * Counts the binding variables (":1", ":name") of a SQL condition; a colon
   * inside a quoted literal, or not followed by a letter, digit or underscore,
   * is not one.
   */
  public static int countBindingVariables(String sql)
  {
    return bindingVariables(sql).size();
  }

  /** The names of the binding variables of a SQL condition, in order; null when it has none. */
  public static String[] getBindingVariablesNames(String sql)
  {
    List<String> names = bindingVariables(sql);
    // An empty result is reported as null rather than an empty array, while countBindingVariables
    // reports 0 for the same input.
    return names.isEmpty() ? null : names.toArray(new String[names.size()]);
  }

  private static List<String> bindingVariables(String sql)
  {
    List<String> names = new ArrayList<String>();
    // A null condition has no variables.
    if (sql == null)
      return names;
    boolean quoted = false;
    for (int i = 0; i < sql.length(); i++)
    {
      char c = sql.charAt(i);
      // Each quote flips the state, so a doubled quote inside a literal flips it twice and the
      // scan stays inside the literal.
      if (c == '\'')
        quoted = !quoted;
      else if (c == ':' && !quoted)
      {
        int end = i + 1;
        // Takes the longest run of letters, digits and underscores after the colon; for "a = :1
        // and b = ':x' and c = :name_2" the names are 1 and name_2.
        while (end < sql.length() &&
               (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_'))
          end++;
        if (end > i + 1)
        {
          names.add(sql.substring(i + 1, end));
          // Moves past the name so the loop resumes at the character after it.
          i = end - 1;
        }
      }
    }
    return names;
  }
}
