/*
 * The base for classes that map a data-source table row by row onto their own fields. A subclass
 * runs a statement with query, steps through the rows with next, which calls its updateLocalData
 * for each row, and finishes with closeQuery. The constructor records the data source's user,
 * upper-cased, when the source is a database source. Subclasses supply the id and the insert,
 * update and delete operations, together with their statement setup.
 */
package oracle.sdovis.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;

/**
 * A metadata table of a data source, read row by row into the fields of a subclass.
 */
public abstract class DBTable {

  protected String mDataSource;
  protected String mTableName;
  /**
   * Stays null for a data source that is not a database source or that has no user.
   */
  protected String mUser;
  /**
   * The connection of the current query; closeQuery closes it and clears it.
   */
  protected Connection mConnection;
  protected ResultSet mResultSet;

  protected DBTable(String dataSource, String tableName) {
    mDataSource = dataSource;
    mTableName = tableName;
    DataSourceI ds = DSManager.get(dataSource);
    if (ds instanceof AbstractDBDataSource && ((AbstractDBDataSource) ds).getUser() != null)
      mUser = ((AbstractDBDataSource) ds).getUser().toUpperCase();
  }

  public abstract int getId() throws SQLException;

  public abstract int update() throws SQLException;

  public abstract int insert() throws SQLException;

  public abstract int delete() throws SQLException;

  protected abstract void initDeleteStatement() throws SQLException;

  protected abstract void initInsertStatement() throws SQLException;

  protected abstract void initUpdateStatement() throws SQLException;

  /** Copies the current row of mResultSet into the subclass's fields. */
  protected abstract void updateLocalData() throws SQLException;

  /** Runs the statement; its rows are then read with next(). */
  protected void query(PreparedStatement stmt) throws SQLException {
    mResultSet = stmt.executeQuery();
  }

  /** Moves to the next row and reads it; false when there is none. */
  protected boolean next() throws SQLException {
    // Also returns false when no query has run yet.
    if (mResultSet == null || !mResultSet.next())
      return false;
    updateLocalData();
    return true;
  }

  /** Closes the rows and the connection of the last query. */
  protected void closeQuery() throws SQLException {
    try {
      if (mResultSet != null)
        mResultSet.close();
    } finally {
      // The fields are cleared in finally, so a failing close of the result set still resets them.
      mResultSet = null;
      if (mConnection != null) {
        Connection c = mConnection;
        // The field is cleared before close, so a failing close leaves no stale reference and a
        // second closeQuery does nothing.
        mConnection = null;
        c.close();
      }
    }
  }
}
