/*
 * Parses the SQL_VALIDATION text once when the object is built, removes the INTO list from the
 * query, and notes which selected column feeds :profile_option_value. validate then runs that
 * query on the given connection and scans the rows for the value. A failure to match or to query
 * pushes a message onto the context's error stack when a context is given.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * The validation of a profile option, from its SQL_VALIDATION text: SQL="SELECT ... INTO
 * :visible_option_value, :profile_option_value FROM ..." followed by other settings. A value is
 * valid when the query, without its INTO list, returns it in the column that goes into
 * :profile_option_value. A null value is always valid.
 */
class ProfileValidationObject
{
  /**
   * It is compared after trimming and upper-casing, so any case of the bind name in the INTO list
   * matches.
   */
  private static final String VALUE_BIND = ":PROFILE_OPTION_VALUE";

  private String mName;
  private String mQuery;
  /**
   * A 1-based JDBC column index, which is also the position of :profile_option_value in the INTO
   * list.
   */
  private int mValueColumn;

  /**
   * @throws IllegalArgumentException when the text holds no SQL="..." with an INTO list naming
   *         :profile_option_value
   */
  ProfileValidationObject(String pName, String pSqlValidation)
  {
    mName = pName;
    String sql = extractSql(pSqlValidation);
    String upper = sql.toUpperCase(Locale.ENGLISH);
    // Whole-word search, and FROM is looked for only after INTO, so a FROM inside the select list
    // is not taken.
    int into = indexOfWord(upper, "INTO", 0);
    int from = into < 0 ? -1 : indexOfWord(upper, "FROM", into);
    if (into < 0 || from < 0)
      throw new IllegalArgumentException("No INTO list in the validation of " + pName);
    // For "SELECT meaning, code INTO :visible_option_value, :profile_option_value FROM t", the
    // split gives two binds, and the second one sets mValueColumn to 2.
    String[] binds = sql.substring(into + 4, from).split(",");
    mValueColumn = -1;
    for (int i = 0; i < binds.length; i++)
    {
      // If the bind appears twice, the later position wins.
      if (binds[i].trim().toUpperCase(Locale.ENGLISH).equals(VALUE_BIND))
        mValueColumn = i + 1;
    }
    if (mValueColumn < 0)
      throw new IllegalArgumentException("No " + VALUE_BIND + " in the validation of " + pName);
    // The space keeps the select list apart from FROM, so the example above becomes "SELECT
    // meaning, code  FROM t".
    mQuery = sql.substring(0, into) + " " + sql.substring(from);
  }

  String getName()
  {
    return mName;
  }

  /**
   * True when pValue is one of the values the validation query returns.
   */
  boolean validate(String pValue, Connection pConn, AppsContext pCtx)
  {
    if (pValue == null)
      return true;
    // With no connection nothing can be checked, so the value is rejected and no message is
    // pushed.
    if (pConn == null)
      return false;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = pConn.prepareStatement(mQuery);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // The comparison is exact and case-sensitive, and a null column value never matches. The
        // first match returns at once.
        if (pValue.equals(rs.getString(mValueColumn)))
          return true;
      }
      // The message goes onto the stack only after every row has been read without a match.
      if (pCtx != null)
      {
        pCtx.getErrorStack().addMessage("FND", "PROFILES_INVALID_VALUE");
        pCtx.getErrorStack().addToken("PROFILE_NAME", mName);
        pCtx.getErrorStack().addToken("VALUE", pValue);
      }
      return false;
    }
    catch (SQLException e)
    {
      // A query failure counts as an invalid value, and it is reported with its stack trace.
      if (pCtx != null)
      {
        pCtx.getErrorStack().addMessage("FND", "PROFILES_BAD_QUICKPICK");
        pCtx.getErrorStack().addToken("PROFILE_NAME", mName);
        pCtx.getErrorStack().addStackTrace(e);
      }
      return false;
    }
    finally
    {
      // Errors on close are swallowed so they cannot replace the result already chosen.
      try
      {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      }
      catch (SQLException e)
      {
      }
    }
  }

  // The text between SQL=" and the next unescaped quote, with \" taken as a quote.
  private static String extractSql(String pText)
  {
    // The search ignores case, but the text is copied from the original so the SQL keeps its case;
    // start + 5 skips the five characters of SQL=".
    int start = pText.toUpperCase(Locale.ENGLISH).indexOf("SQL=\"");
    if (start < 0)
      throw new IllegalArgumentException("No SQL=\"...\" in " + pText);
    StringBuffer sb = new StringBuffer();
    for (int i = start + 5; i < pText.length(); i++)
    {
      char c = pText.charAt(i);
      // A backslash before a quote stands for a literal quote, so SQL="a \"b\"" gives a "b".
      if (c == '\\' && i + 1 < pText.length() && pText.charAt(i + 1) == '"')
      {
        sb.append('"');
        i++;
      }
      else if (c == '"')
        return sb.toString();
      else
        sb.append(c);
    }
    throw new IllegalArgumentException("Unterminated SQL=\"...\" in " + pText);
  }

  private static int indexOfWord(String pUpper, String pWord, int pFrom)
  {
    int at = pFrom;
    while ((at = pUpper.indexOf(pWord, at)) >= 0)
    {
      // A letter or digit on either side rejects the match, so POINTO and INTOX are not taken as
      // INTO; an underscore or any other character counts as a boundary.
      boolean before = at == 0 || !Character.isLetterOrDigit(pUpper.charAt(at - 1));
      int end = at + pWord.length();
      boolean after = end >= pUpper.length() || !Character.isLetterOrDigit(pUpper.charAt(end));
      if (before && after)
        return at;
      // Searching resumes after the rejected occurrence, so a later real keyword is still found.
      at = end;
    }
    return -1;
  }
}
