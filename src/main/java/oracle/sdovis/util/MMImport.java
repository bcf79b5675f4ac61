/*
 * Reads an MMExport XML file with XMLDOMParser and, for each chosen kind, inserts every element of
 * that kind into the table given by MMExport.KINDS, all in one transaction. importRow checks for
 * an existing row by name and then either skips it or deletes it before inserting. It builds the
 * insert over the kind's columns, taking each value from a child element (base64 or text) or from
 * an attribute. When reporting is on, each row's outcome is logged to outputReport; this report
 * state is static and shared by all callers.
 */
package oracle.sdovis.util;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Imports map metadata from a file written by MMExport: each row is inserted, or replaces the
 * row of the same name when overwriting, or is skipped.
 */
public class MMImport {

  /**
   * Set before an import; importMetadata reads it to decide whether to start a fresh report.
   */
  private static boolean report;
  private static StringBuilder outputReport;

  private MMImport() {
  }

  /** Whether the next imports write a report of what they did. */
  public static void setOutputReport(boolean v) {
    report = v;
  }

  /** The report of the last import, or null when none was written. */
  public static String getOutputReport() {
    return outputReport == null ? null : outputReport.toString();
  }

  public static void importMetadata(String dataSource, String fileName, boolean styles, boolean themes,
                                    boolean basemaps, boolean tileLayers, boolean overwrite) throws Exception {
    // Each import replaces the previous report, or sets it to null when reporting is off.
    outputReport = report ? new StringBuilder() : null;
    XMLDOMParser parser = new XMLDOMParser();
    // The whole file is read as UTF-8, the encoding MMExport writes.
    if (!parser.parse(new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8)))
      throw new IllegalArgumentException("Not a metadata export file: " + fileName);
    boolean[] use = { tileLayers, basemaps, themes, styles };
    try (Connection conn = MMExport.connect(dataSource)) {
      boolean auto = conn.getAutoCommit();
      // With auto-commit off, the deletes and inserts of all kinds commit together; any exception
      // rolls everything back and is rethrown, and the caller's auto-commit mode is restored
      // either way.
      conn.setAutoCommit(false);
      try {
        // styles first, so that what names them finds them
        for (int k = MMExport.KINDS.length - 1; k >= 0; k--)
          if (use[k]) {
            NodeList nl = parser.getElementNodes(MMExport.KINDS[k][0]);
            for (int i = 0; i < nl.getLength(); i++)
              importRow(conn, MMExport.KINDS[k], (Element) nl.item(i), overwrite);
          }
        conn.commit();
      } catch (Exception e) {
        conn.rollback();
        throw e;
      } finally {
        conn.setAutoCommit(auto);
      }
    }
  }

  private static void importRow(Connection conn, String[] kind, Element e, boolean overwrite) throws SQLException {
    // A missing name attribute yields an empty string, which is then both looked up and inserted
    // as the name.
    String name = e.getAttribute("name");
    boolean exists;
    try (PreparedStatement ps = conn.prepareStatement("select count(*) from " + kind[1] + " where name = ?")) {
      ps.setString(1, name);
      ResultSet rs = ps.executeQuery();
      exists = rs.next() && rs.getInt(1) > 0;
    }
    String what = kind[0].replace('_', ' ') + " " + name;
    if (exists && !overwrite) {
      log(what + " exists: skipped.");
      return;
    }
    // Overwriting deletes and re-inserts, so columns absent from the file become null in the
    // replaced row.
    if (exists)
      try (PreparedStatement ps = conn.prepareStatement("delete from " + kind[1] + " where name = ?")) {
        ps.setString(1, name);
        ps.executeUpdate();
      }
    // Both lists start at KINDS index 2, so column i binds to parameter i - 1.
    StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
    for (int i = 2; i < kind.length; i++) {
      cols.append(i > 2 ? ", " : "").append(kind[i]);
      marks.append(i > 2 ? ", " : "").append('?');
    }
    try (PreparedStatement ps = conn.prepareStatement("insert into " + kind[1] + " (" + cols + ") values (" + marks + ")")) {
      for (int i = 2; i < kind.length; i++) {
        String col = kind[i].toLowerCase();
        Element child = XMLDOMParser.getSubElement(e, col);
        // Mirrors MMExport: a child element named by the lower-cased column takes precedence over
        // an attribute; base64 children are decoded to bytes, and other children are bound as
        // character streams.
        if (child != null && "base64".equals(child.getAttribute("encoding"))) {
          byte[] b = Base64.getDecoder().decode(child.getTextContent().trim());
          ps.setBinaryStream(i - 1, new ByteArrayInputStream(b), b.length);
        } else if (child != null)
          ps.setCharacterStream(i - 1, new StringReader(child.getTextContent()));
        else if (e.hasAttribute(col))
          ps.setString(i - 1, e.getAttribute(col));
        else
          ps.setNull(i - 1, java.sql.Types.VARCHAR);
      }
      ps.executeUpdate();
    }
    log(what + (exists ? " replaced." : " imported."));
  }

  private static void log(String line) {
    if (outputReport != null)
      outputReport.append(line).append('\n');
  }
}
