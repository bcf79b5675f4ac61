/*
 * Opens the zip archive once and keeps that ZipFile open until close is called. The constructor
 * can check that the two required entries exist, and getTnsNames reads one entry whole as UTF-8
 * text. Entries are matched on the last part of their path, ignoring case, so a file inside a
 * folder of the zip still counts.
 */
package oracle.sdovis.util.cloudwallet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A wallet zip file with an auto-login (SSO) wallet.
 */
public class SSOZipCloudWalletHandler extends CloudWalletHandler {

  /** The files of the wallet zip that a client uses. */
  public static final List<String> INCLUDED_SSO_FILES = Collections.unmodifiableList(Arrays.asList(
    "cwallet.sso", "ewallet.p12", "keystore.jks", "truststore.jks", "ojdbc.properties",
    "sqlnet.ora", "tnsnames.ora"));

  private final ZipFile zip;

  SSOZipCloudWalletHandler(File file, boolean verify) throws IOException {
    zip = new ZipFile(file);
    if (verify)
      for (String name : new String[] { "cwallet.sso", "tnsnames.ora" })
        if (entry(name) == null) {
          // The archive is closed here because a constructor that throws leaves no object whose
          // close could be called later.
          zip.close();
          throw new IOException("Wallet file missing: " + name);
        }
  }

  private ZipEntry entry(String name) {
    // Returns the first match in the zip's entry order, so if two folders hold the same file name
    // the earlier one wins; null means no entry matched.
    return zip.stream().filter(e -> new File(e.getName()).getName().equalsIgnoreCase(name))
              .findFirst().orElse(null);
  }

  protected String getTnsNames() throws IOException {
    ZipEntry e = entry("tnsnames.ora");
    if (e == null)
      throw new IOException("No tnsnames.ora in the wallet");
    try (InputStream in = zip.getInputStream(e)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
  }

  public void close() throws IOException {
    zip.close();
  }
}
