/*
 * Reads styles from, and inserts styles into, a styles table, using connections from the data
 * source that DSManager holds under the given name. insert writes the row assembled by the
 * setters. getStyleObject selects by name through the whereClause and bind hooks, which
 * AllStyleTable overrides together, and builds a Style from the row's TYPE, DEFINITION and IMAGE
 * through StyleFactory. Each call opens its own connection and closes it before returning.
 */
package oracle.sdovis.style;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.mapviewer.share.style.StyleModel;
import oracle.sdovis.StyleFactory;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;

/**
 * The styles table of a data source (USER_SDO_STYLES: NAME, TYPE, DESCRIPTION, DEFINITION,
 * IMAGE): reads styles from it and inserts the row set on this object.
 */
public class StyleTable {

  protected final String dataSource;
  protected final String tableName;

  private String name;
  private String type;
  private String description;
  private StringBuffer definition;
  private byte[] image;

  public StyleTable(String dataSource, String tableName) {
    this.dataSource = dataSource;
    this.tableName = tableName;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDefinition(StringBuffer definition) {
    this.definition = definition;
  }

  public void setImage(byte[] image) {
    this.image = image;
  }

  protected Connection getConnection() throws SQLException {
    DataSourceI ds = DSManager.get(dataSource);
    // getStyleObject turns this exception into a null result.
    if (ds == null)
      throw new SQLException("Unknown data source: " + dataSource);
    return ds.getConnection();
  }

  /** Inserts the row set on this object. */
  public void insert() throws SQLException {
    Connection conn = getConnection();
    try {
      PreparedStatement ps = conn.prepareStatement("insert into " + tableName +
        " (name, type, description, definition, image) values (?, ?, ?, ?, ?)");
      ps.setString(1, name);
      ps.setString(2, type);
      ps.setString(3, description);
      // A null definition is stored as empty text.
      ps.setCharacterStream(4, new StringReader(definition == null ? "" : definition.toString()));
      if (image == null)
        ps.setNull(5, java.sql.Types.BLOB);
      else
        ps.setBinaryStream(5, new ByteArrayInputStream(image), image.length);
      ps.executeUpdate();
      ps.close();
      // A commit is issued only when auto-commit is off; the connection is closed in every case.
      if (!conn.getAutoCommit())
        conn.commit();
    } finally {
      conn.close();
    }
  }

  /** The WHERE clause that finds a style by its name (upper case). */
  protected String whereClause(String styleName) {
    // Must use exactly as many placeholders as bind fills.
    return " where name = ?";
  }

  protected void bind(PreparedStatement ps, String styleName) throws SQLException {
    // Upper-cased before binding, so "roads" finds a row named ROADS.
    ps.setString(1, styleName.toUpperCase());
  }

  /** The style of the given name, or null when there is none or it can't be read. */
  public Style getStyleObject(String styleName) {
    if (styleName == null)
      return null;
    try {
      Connection conn = getConnection();
      try {
        PreparedStatement ps = conn.prepareStatement("select type, definition, image, description from " +
                                                     tableName + whereClause(styleName));
        bind(ps, styleName);
        ResultSet rs = ps.executeQuery();
        Style s = null;
        // Only the first matching row is used; no row leaves the result null.
        if (rs.next())
          s = StyleFactory.createStyleObject(typeCode(rs.getString(1)), readClob(rs.getClob(2)),
                                             readBlob(rs.getBlob(3)));
        // A definition without a desc of its own takes the row's DESCRIPTION.
        if (s != null && s.getModel().getDescription() == null)
          s.getModel().setDescription(rs.getString(4));
        rs.close();
        ps.close();
        if (s != null)
          s.getModel().setName(styleName.toUpperCase());
        return s;
      } finally {
        conn.close();
      }
    } catch (SQLException e) {
      // Any SQL failure gives null, the same result as a style that does not exist.
      return null;
    }
  }

  /** The type code of a TYPE column value, as StyleFactory takes it. */
  public static int typeCode(String type) {
    if (type == null)
      return 0;
    // The match ignores case; TTF maps to 99, and an unknown or null type maps to 0.
    switch (type.toUpperCase()) {
      case "COLOR": return StyleModel.TYPE_COLOR;
      case "MARKER": return StyleModel.TYPE_MARKER;
      case "LINE": return StyleModel.TYPE_LINE;
      case "AREA": return StyleModel.TYPE_AREA;
      case "TEXT": return StyleModel.TYPE_TEXT;
      case "ADVANCED": return StyleModel.TYPE_ADVANCED;
      case "TTF": return 99;
      default: return 0;
    }
  }

  static String readClob(Clob c) throws SQLException {
    // Reads the whole CLOB; its length is cast to int.
    return c == null ? null : c.getSubString(1, (int) c.length());
  }

  static byte[] readBlob(Blob b) throws SQLException {
    // A BLOB of 4 bytes or fewer counts as having no image.
    return b == null || b.length() <= 4 ? null : b.getBytes(1, (int) b.length());
  }
}
