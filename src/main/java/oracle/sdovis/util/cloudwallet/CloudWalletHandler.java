/*
 * Reads the net services of a database connection wallet. Subclasses supply the tnsnames.ora text,
 * getServices turns it into TNSEntry objects through parseTnsNames, and fromZip chooses the
 * zip-file implementation. The parser first strips comments line by line, then scans NAME = (...)
 * blocks by counting parentheses.
 */
package oracle.sdovis.util.cloudwallet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A cloud database wallet: the files that a client needs to connect, and the net services of
 * its tnsnames.ora.
 */
public abstract class CloudWalletHandler implements AutoCloseable {

  /** The handler of a wallet zip file; verify checks that the wallet's files are all there. */
  public static CloudWalletHandler fromZip(File zip, boolean verify) throws IOException {
    return new SSOZipCloudWalletHandler(zip, verify);
  }

  /** The text of the wallet's tnsnames.ora. */
  protected abstract String getTnsNames() throws IOException;

  /** The net services of the wallet, in file order. */
  public List<TNSEntry> getServices() throws IOException {
    return parseTnsNames(getTnsNames());
  }

  /** The entries NAME = (DESCRIPTION ...) of a tnsnames.ora text; comments start with #. */
  static List<TNSEntry> parseTnsNames(String text) {
    List<TNSEntry> list = new ArrayList<TNSEntry>();
    StringBuilder clean = new StringBuilder();
    for (String line : text.split("\\r?\\n")) {
      int hash = line.indexOf('#');
      clean.append(hash >= 0 ? line.substring(0, hash) : line).append('\n');
    }
    String s = clean.toString();
    int i = 0, n = s.length();
    while (i < n) {
      // For "db1 = (A=(B=1))\n db2 = (C=2)", the first pass takes the name "db1" and the
      // description "(A=(B=1))", then continues from just after the closing parenthesis.
      int eq = s.indexOf('=', i);
      if (eq < 0)
        break;
      String name = s.substring(i, eq).trim();
      int j = eq + 1, depth = 0;
      boolean started = false;
      while (j < n) {
        char c = s.charAt(j);
        if (c == '(') {
          depth++;
          started = true;
        } else if (c == ')') {
          depth--;
        }
        j++;
        // The scan stops only after at least one "(" has opened and every one has closed, so "="
        // signs inside the block belong to the description. With no "(" the scan runs to the end
        // of the text.
        if (started && depth == 0)
          break;
      }
      if (name.length() > 0)
        list.add(new TNSEntry(name, s.substring(eq + 1, j).trim()));
      i = j;
    }
    return list;
  }
}
