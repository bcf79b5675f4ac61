/*
 * Writes rows of the map metadata tables to an XML file under a <metadata> root, one element per
 * row, named after its kind. KINDS gives each kind's element, table and exported columns and is
 * indexed by the TILE_LAYERS to STYLES constants. Each public entry point opens a DSManager
 * connection and a UTF-8 writer and calls writeRows for each kind. writeRows runs the query and
 * hands each result set to writeResult. The name-list variant can first widen its name sets by
 * following references in stored definitions through column and addRefs, and MMImport reads the
 * format back using the same KINDS.
 */
package oracle.sdovis.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;

/**
 * Exports the map metadata of a data source (styles, themes, base maps, tile layers) to an XML
 * file that MMImport reads: one element per row, one attribute or child per column.
 */
public class MMExport {

  /** The metadata kinds: element name, table and its columns. */
  static final String[][] KINDS = {
    { "tile_layer", "USER_SDO_CACHED_MAPS", "NAME", "DESCRIPTION", "TILES_TABLE", "IS_ONLINE",
      "IS_INTERNAL", "DEFINITION", "BASE_MAP", "MAP_ADAPTER" },
    { "map", "USER_SDO_MAPS", "NAME", "DESCRIPTION", "DEFINITION" },
    { "theme", "USER_SDO_THEMES", "NAME", "DESCRIPTION", "BASE_TABLE", "GEOMETRY_COLUMN", "STYLING_RULES" },
    { "style", "USER_SDO_STYLES", "NAME", "TYPE", "DESCRIPTION", "DEFINITION", "IMAGE" }
  };

  /**
   * These index KINDS and every per-kind array, so use[] and the name sets must be built in this
   * same order.
   */
  static final int TILE_LAYERS = 0, MAPS = 1, THEMES = 2, STYLES = 3;

  /**
   * Matches any attribute whose name begins with "style", such as style or styleName, and captures
   * its quoted value.
   */
  private static final Pattern STYLE_REF = Pattern.compile("style\\w*\\s*=\\s*\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);

  private MMExport() {
  }

  /** Exports every row of the chosen kinds. */
  public static void exportMetadata(String dataSource, String fileName, boolean styles, boolean themes,
                                    boolean basemaps, boolean tileLayers) throws Exception {
    // Built in KINDS order (tile layers, maps, themes, styles), not in parameter order.
    boolean[] use = { tileLayers, basemaps, themes, styles };
    try (Connection conn = connect(dataSource); Writer w = open(fileName)) {
      for (int k = 0; k < KINDS.length; k++)
        if (use[k])
          writeRows(conn, w, k, null);
      // Writes only the closing root tag; try-with-resources then closes and flushes the writer.
      close(w);
    }
  }

  /**
   * Exports the named rows; with dependencies, also the base maps of the tile layers, the
   * themes of the base maps and the styles that the themes and styles name.
   */
  public static void exportMetadata(String dataSource, String fileName, String[] tileLayers,
                                    String[] basemaps, String[] themes, String[] styles,
                                    boolean dependencies) throws Exception {
    try (Connection conn = connect(dataSource); Writer w = open(fileName)) {
      // One ordered, duplicate-free set per kind in KINDS order; names are upper-cased, and the
      // later name = ? lookups match them exactly.
      ArrayList<LinkedHashSet<String>> names = new ArrayList<LinkedHashSet<String>>();
      for (String[] a : new String[][] { tileLayers, basemaps, themes, styles }) {
        LinkedHashSet<String> s = new LinkedHashSet<String>();
        if (a != null)
          for (String n : a)
            s.add(n.toUpperCase());
        names.add(s);
      }
      if (dependencies) {
        // Dependencies flow downward in one pass: tile layers add their BASE_MAP, then every map,
        // given or added, adds the themes in its definition, then every theme adds the styles in
        // its styling rules.
        for (String tl : names.get(TILE_LAYERS)) {
          String bm = column(conn, TILE_LAYERS, tl, "BASE_MAP");
          if (bm != null)
            names.get(MAPS).add(bm.toUpperCase());
        }
        // Captures the name attribute of each <theme ...> element in the map definition.
        for (String m : names.get(MAPS))
          addRefs(column(conn, MAPS, m, "DEFINITION"), Pattern.compile("<theme[^>]*name\\s*=\\s*\"([^\"]+)\""),
                  names.get(THEMES));
        for (String t : names.get(THEMES))
          addRefs(column(conn, THEMES, t, "STYLING_RULES"), STYLE_REF, names.get(STYLES));
        // Styles can name other styles, so a work list follows them transitively; a name is queued
        // only when add returns true, which ends cycles such as A naming B and B naming A.
        ArrayList<String> todo = new ArrayList<String>(names.get(STYLES));
        while (!todo.isEmpty()) {
          LinkedHashSet<String> refs = new LinkedHashSet<String>();
          // A style missing from the table gives null from column, and addRefs then adds nothing.
          addRefs(column(conn, STYLES, todo.remove(0), "DEFINITION"), STYLE_REF, refs);
          for (String r : refs)
            if (names.get(STYLES).add(r))
              todo.add(r);
        }
      }
      // Every kind is passed along, but a kind with an empty set writes nothing because writeRows
      // loops over no names.
      for (int k = 0; k < KINDS.length; k++)
        writeRows(conn, w, k, names.get(k));
      close(w);
    }
  }

  /** Writes the named tile layers, themes and styles to prefix+CACHED_MAPS.xml, THEMES.xml and STYLES.xml. */
  public static void exportMetadataToXML(String dataSource, String prefix, String[] tileLayers,
                                         String[] themes, String[] styles) throws Exception {
    try (Connection conn = connect(dataSource)) {
      // Each entry holds a kind index, a file suffix and the requested names; each kind gets its
      // own file with its own root element, and maps are not exported here.
      Object[][] parts = { { TILE_LAYERS, "CACHED_MAPS.xml", tileLayers }, { THEMES, "THEMES.xml", themes },
                           { STYLES, "STYLES.xml", styles } };
      for (Object[] p : parts) {
        LinkedHashSet<String> s = new LinkedHashSet<String>();
        if (p[2] != null)
          for (String n : (String[]) p[2])
            s.add(n.toUpperCase());
        // A null name array gives an empty set, so the file is still created and holds only the
        // root element.
        try (Writer w = open(prefix + p[1])) {
          writeRows(conn, w, (Integer) p[0], s);
          close(w);
        }
      }
    }
  }

  /**
   * Shared with MMImport; the caller owns the returned connection and must close it.
   */
  static Connection connect(String dataSource) throws SQLException {
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null)
      throw new SQLException("Data source not found: " + dataSource);
    return ds.getConnection();
  }

  private static Writer open(String fileName) throws IOException {
    // Creates or truncates the file and writes the prolog and opening root tag, so close must run
    // before the writer closes for the XML to be well formed.
    Writer w = new OutputStreamWriter(new FileOutputStream(new File(fileName)), StandardCharsets.UTF_8);
    w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<metadata>\n");
    return w;
  }

  private static void close(Writer w) throws IOException {
    w.write("</metadata>\n");
  }

  private static void addRefs(String text, Pattern p, LinkedHashSet<String> into) {
    if (text == null)
      return;
    Matcher m = p.matcher(text);
    while (m.find()) {
      // Trims and upper-cases the name, then drops a prefix ending at the first colon when that
      // colon is not at index 0. For example, "scott:c.red" becomes "C.RED", while ":X" keeps its
      // colon.
      String n = m.group(1).trim().toUpperCase();
      if (n.indexOf(':') > 0)
        n = n.substring(n.indexOf(':') + 1);
      into.add(n);
    }
  }

  private static String column(Connection conn, int kind, String name, String column) throws SQLException {
    // Gives the column's value for the first row with that name, or null when no row has the name
    // or the value is null.
    try (PreparedStatement ps = conn.prepareStatement("select " + column + " from " + KINDS[kind][1] + " where name = ?")) {
      ps.setString(1, name);
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        return null;
      Object o = rs.getObject(1);
      // A CLOB value is read whole; the int cast limits the read to 2^31-1 characters.
      return o instanceof Clob ? ((Clob) o).getSubString(1, (int) ((Clob) o).length()) : rs.getString(1);
    }
  }

  /** Writes the rows of a kind: all of them when names is null, else the named ones. */
  private static void writeRows(Connection conn, Writer w, int kind, LinkedHashSet<String> names)
    throws SQLException, IOException {
    String[] k = KINDS[kind];
    StringBuilder cols = new StringBuilder();
    // Columns start at KINDS index 2; for map this gives "NAME, DESCRIPTION, DEFINITION".
    for (int i = 2; i < k.length; i++)
      cols.append(i > 2 ? ", " : "").append(k[i]);
    // Without names, all rows are read once, ordered by name. With names, one statement is reused
    // per name, so the output follows set order: requested names first, then discovered ones.
    String sql = "select " + cols + " from " + k[1] + (names == null ? " order by name" : " where name = ?");
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      if (names == null)
        writeResult(ps.executeQuery(), w, k[0]);
      else
        for (String n : names) {
          ps.setString(1, n);
          writeResult(ps.executeQuery(), w, k[0]);
        }
    }
  }

  private static void writeResult(ResultSet rs, Writer w, String element) throws SQLException, IOException {
    ResultSetMetaData md = rs.getMetaData();
    while (rs.next()) {
      StringBuilder attrs = new StringBuilder(), body = new StringBuilder();
      // Column names are lower-cased into attribute and element names, and MMImport looks them up
      // the same way.
      for (int c = 1; c <= md.getColumnCount(); c++) {
        String col = md.getColumnName(c).toLowerCase();
        int t = md.getColumnType(c);
        // Binary columns become base64 child elements; a null or empty blob writes no element at
        // all.
        if (t == Types.BLOB || t == Types.VARBINARY || t == Types.BINARY || t == Types.LONGVARBINARY) {
          Blob b = rs.getBlob(c);
          if (b != null && b.length() > 0)
            body.append("  <").append(col).append(" encoding=\"base64\">")
                .append(Base64.getEncoder().encodeToString(b.getBytes(1, (int) b.length())))
                .append("</").append(col).append(">\n");
        } else if (t == Types.CLOB || t == Types.NCLOB) {
          Clob cl = rs.getClob(c);
          // CLOBs become escaped child elements, so long multi-line text is kept as element
          // content.
          if (cl != null)
            body.append("  <").append(col).append(">").append(escape(cl.getSubString(1, (int) cl.length())))
                .append("</").append(col).append(">\n");
        } else {
          // All other types are read as strings into attributes; null values are left out.
          String v = rs.getString(c);
          if (v != null)
            attrs.append(' ').append(col).append("=\"").append(escape(v)).append('"');
        }
      }
      // A row with no children still gets separate start and end tags, each on its own line.
      w.write(" <" + element + attrs + ">\n" + body + " </" + element + ">\n");
    }
    // Closed here because callers pass executeQuery results straight in without keeping them.
    rs.close();
  }

  /**
   * & is replaced first, so the & of the entities added afterwards is not escaped again;
   * apostrophes stay as they are because attributes are double-quoted.
   */
  static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
