/*
 * Keeps a per-host map of extra JKS key stores and, after each change, rebuilds one combined
 * X509TrustManager. Its socket factory is then installed as the JVM-wide HttpsURLConnection
 * default. A server chain is accepted when the default trust store or any registered store accepts
 * it. The host key only groups stores and is not compared with the server contacted. Changes are
 * synchronized, and only HTTPS connections opened after an install use the new factory.
 */
package oracle.sdovis.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust for the self-signed certificates of given hosts: each host's key store (JKS) is trusted
 * besides the default trusted certificates, for the HTTPS connections made from now on.
 */
public class SSLUtil {

  /**
   * Keyed by host; read by install to build one trust manager per stored key store.
   */
  private static final Hashtable<String, KeyStore> stores = new Hashtable<String, KeyStore>();

  private SSLUtil() {
  }

  public static synchronized void addKeyStore(String host, String keyStoreFile, String password)
    throws Exception {
    KeyStore ks = KeyStore.getInstance("JKS");
    try (InputStream in = new FileInputStream(keyStoreFile)) {
      // A null password loads the store without checking its integrity.
      ks.load(in, password == null ? null : password.toCharArray());
    }
    stores.put(host, ks);
    // Registering the same host again replaces its previous store before the rebuild.
    install();
  }

  public static synchronized void removeKeyStore(String host) {
    stores.remove(host);
    try {
      install();
    } catch (Exception e) {
      // install failures are rethrown unchecked; by then the store has already been removed from
      // the map.
      throw new IllegalStateException("Cannot reset the trusted certificates: " + e.getMessage(), e);
    }
  }

  private static X509TrustManager trustManager(KeyStore ks) throws Exception {
    // init with null gives the JVM's default trust store; with a KeyStore it trusts that store's
    // certificates.
    TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    f.init(ks);
    for (TrustManager t : f.getTrustManagers())
      if (t instanceof X509TrustManager)
        return (X509TrustManager) t;
    throw new IllegalStateException("No X509 trust manager");
  }

  private static void install() throws Exception {
    final ArrayList<X509TrustManager> managers = new ArrayList<X509TrustManager>();
    // The default manager is always first, and client-certificate checks use only it.
    managers.add(trustManager(null));
    for (KeyStore ks : stores.values())
      managers.add(trustManager(ks));
    X509TrustManager all = new X509TrustManager() {
      public void checkClientTrusted(X509Certificate[] chain, String auth) throws CertificateException {
        managers.get(0).checkClientTrusted(chain, auth);
      }

      public void checkServerTrusted(X509Certificate[] chain, String auth) throws CertificateException {
        // Tries each manager in order and returns at the first acceptance; when all reject, the
        // last rejection is rethrown.
        CertificateException last = null;
        for (X509TrustManager m : managers)
          try {
            m.checkServerTrusted(chain, auth);
            return;
          } catch (CertificateException e) {
            last = e;
          }
        throw last;
      }

      public X509Certificate[] getAcceptedIssuers() {
        ArrayList<X509Certificate> l = new ArrayList<X509Certificate>();
        // The union of all managers' issuers, duplicates included.
        for (X509TrustManager m : managers)
          for (X509Certificate c : m.getAcceptedIssuers())
            l.add(c);
        return l.toArray(new X509Certificate[0]);
      }
    };
    SSLContext ctx = SSLContext.getInstance("TLS");
    // Null key managers and a null random source leave the defaults in place.
    ctx.init(null, new TrustManager[] { all }, null);
    HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
  }
}
