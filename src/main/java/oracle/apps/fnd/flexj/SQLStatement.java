/*
 * Turns SQL with bind variables into placeholder text at construction and keeps the variables in
 * their order. The statement is prepared lazily on the connection. Values are copied in from a map
 * of variables, then set on the statement by position. dispose closes the statement but keeps the
 * text and the connection, so the object can be used again.
 */
package oracle.apps.fnd.flexj;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.Map;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * SQL text with bind variables, and the statement prepared from it. The variables are replaced by
 * positional placeholders when the text is parsed; their values are set on the statement in
 * that order. The statement is prepared when first asked for and again after dispose.
 */
public class SQLStatement
{
  private String sql;
  private BindVariable[] bindVariables;
  private Connection connection;
  private PreparedStatement statement;

  public SQLStatement(String sql) throws BindVariableFormatException
  {
    // Without a connection the text is still parsed and its variables can be read, but
    // getPreparedStatement throws.
    this(sql, null);
  }

  public SQLStatement(String sql, Connection connection) throws BindVariableFormatException
  {
    ArrayList list = new ArrayList();
    this.sql = BindVariable.parseBindVariables(sql, list);
    this.bindVariables = (BindVariable[])list.toArray(new BindVariable[0]);
    this.connection = connection;
  }

  /** The text with placeholders. */
  public String getSQL()
  {
    return sql;
  }

  public BindVariable[] getBindVariables()
  {
    return bindVariables;
  }

  public PreparedStatement getPreparedStatement() throws SQLException
  {
    if (statement == null)
    {
      if (connection == null)
        throw new SQLException("No connection to prepare: " + sql);
      statement = connection.prepareStatement(sql);
    }
    return statement;
  }

  /**
   * Takes the value of each variable from the equal variable in map, where there is one.
   */
  public void setBindValues(Map map)
  {
    for (int i = 0; i < bindVariables.length; i++)
    {
      // The variable itself is the key, so an entry is found through BindVariable's equality.
      // Finding the very same instance copies nothing.
      Object other = map.get(bindVariables[i]);
      if (other instanceof BindVariable && other != bindVariables[i])
        bindVariables[i].setValue(((BindVariable)other).getValue());
    }
  }

  /**
   * Sets the values of the variables on the statement.
   */
  public void setBindValues() throws SQLException
  {
    PreparedStatement stmt = getPreparedStatement();
    for (int i = 0; i < bindVariables.length; i++)
    {
      String value = bindVariables[i].getValue();
      // JDBC parameters count from 1, so variable i goes to position i + 1. A null value is bound
      // as a VARCHAR null.
      if (value == null)
        stmt.setNull(i + 1, Types.VARCHAR);
      else
        stmt.setString(i + 1, value);
    }
  }

  /**
   * Closes the statement; it is prepared again when next needed.
   */
  public void dispose()
  {
    Utilities.closePreparedStatement(statement);
    // Clearing the reference makes the next getPreparedStatement prepare afresh on the same
    // connection.
    statement = null;
  }
}
