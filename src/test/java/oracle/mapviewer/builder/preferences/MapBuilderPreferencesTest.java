/*
 * Writes preferences to a file under the TempDir and reads them back through a new
 * MapBuilderPreferences instance. The round trip covers connections by host and by TNS name, SRS
 * mappings, the connection timeout, spatial providers, SSL certificates and language resources.
 * The file name is set statically before each instance is made, and each later instance reads the
 * file the earlier one saved. A further test shows that loading pushes saved SRS pairs into
 * EPSG2SDO. The last test switches the global web proxy on and off and checks the system
 * properties.
 */
package oracle.mapviewer.builder.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.FileOutputStream;
import java.io.OutputStream;

import java.nio.file.Path;

import java.security.KeyStore;

import java.util.Properties;
import java.util.jar.JarOutputStream;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.share.util.EPSG2SDO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preferences job: what the Tools dialogs record (connections, SRS mappings, timeout, spatial
 * providers, certificates, language resources) is saved to the preferences file and read back.
 */
public class MapBuilderPreferencesTest
{
  @TempDir
  Path dir;

  @Test
  public void savedPreferencesReloadIntoANewSession() throws Exception
  {
    // The file name is static state read by the constructor, so it has to be set before any
    // instance is created; each test gives it its own file.
    MapBuilderPreferences.setPreferencesFileName(dir.resolve("oasmapbuilder.xml").toString());
    MapBuilderPreferences prefs = new MapBuilderPreferences();   // first run writes the file
    PreferencesData pd = prefs.getPrefData();
    PreferencesData.ConnectionDescriptor db =
      new PreferencesData.ConnectionDescriptor("demo", "mvdemo", "secret", "dbhost", "orcl", 1522, null, null);
    // With storePassword set, the password is saved, and the read-back below expects "secret".
    db.storePassword = true;
    pd.addConnection(db);
    pd.addSRSMapping("3857", "3785");
    // The timeout is stored as the string "35" and read back as the int 35.
    pd.setConnectionTimeout("35");
    Properties init = new Properties();
    init.put("dir", "/data");
    // the files that the registrations load again on reading
    String jar = dir.resolve("provider.jar").toString();
    // Opening and closing a JarOutputStream at once leaves an empty but well-formed jar archive.
    new JarOutputStream(new FileOutputStream(jar)).close();
    String jks = dir.resolve("maps.jks").toString();
    // An empty keystore: loading it with null creates it, and it is stored under the same password
    // that is passed to addSslCertificate below.
    KeyStore ks = KeyStore.getInstance("JKS");
    ks.load(null, null);
    try (OutputStream out = new FileOutputStream(jks))
    {
      ks.store(out, "changeit".toCharArray());
    }
    pd.addSpatialProvider("shp", "oracle.sdovis.ShapefileDataProvider", jar, init);
    pd.addSslCertificate("maps.example.com", jks, "changeit");
    pd.addLanguageResource("my.Resources", jar);
    prefs.savePreferences();

    // A second instance made with the file name still set reads what savePreferences wrote.
    PreferencesData read = new MapBuilderPreferences().getPrefData();
    PreferencesData.ConnectionDescriptor rdb = read.getDB("demo");
    assertNotNull(rdb);
    assertEquals("mvdemo", rdb.userName);
    assertEquals("secret", rdb.userPasswd);
    assertEquals("dbhost", rdb.strDBHost);
    assertEquals(1522, rdb.iDBPort);
    assertEquals("orcl", rdb.strDBSID);
    assertEquals("3785", read.getSRSMapping("3857"));
    assertEquals(35, read.getIntConnectionTimeout());
    // Index 0 holds the only provider that was added.
    PreferencesData.SpatialProvider p = read.getSpatialProviders()[0];
    assertEquals("shp", p.id);
    assertEquals("oracle.sdovis.ShapefileDataProvider", p.className);
    assertEquals(jar, p.jarFile);
    assertEquals("/data", p.initParams.getProperty("dir"));
    PreferencesData.SslCertificate c = read.getSslCertificates()[0];
    assertEquals("maps.example.com", c.host);
    assertEquals(jks, c.keystoreFile);
    assertEquals("changeit", c.key);
    assertEquals("my.Resources", read.getLanguageResources()[0].className);
  }

  @Test
  public void savedTnsConnectionReloads() throws Exception
  {
    MapBuilderPreferences.setPreferencesFileName(dir.resolve("tns.xml").toString());
    MapBuilderPreferences prefs = new MapBuilderPreferences();
    // The TNS variant of addConnection returns the descriptor, and storePassword is set on it
    // before saving so the password "tiger" survives.
    prefs.getPrefData().addConnection("sales", "scott", "tiger", "SALESDB", null).storePassword = true;
    prefs.savePreferences();

    PreferencesData.ConnectionDescriptor rdb = new MapBuilderPreferences().getPrefData().getDB("sales");
    assertNotNull(rdb);
    assertEquals("SALESDB", rdb.tnsName);
    assertEquals("tiger", rdb.userPasswd);
  }

  @Test
  public void startMapsBuiltInAndSavedSrsPairs() throws Exception
  {
    MapBuilderPreferences.setPreferencesFileName(dir.resolve("srs.xml").toString());
    MapBuilderPreferences prefs = new MapBuilderPreferences();
    prefs.getPrefData().addSRSMapping("3857", "3785");
    prefs.savePreferences();

    // Only constructing a new instance loads the file; the EPSG2SDO checks that follow depend on
    // that load. The pair for 4326 comes without being saved, and the pair for 3857 comes from the
    // file.
    new MapBuilderPreferences();
    assertEquals("8307", EPSG2SDO.EPSGtoSDO("4326"));
    assertEquals("3785", EPSG2SDO.EPSGtoSDO("3857"));
  }

  @Test
  public void webProxyTurnedOffInPreferencesIsNoLongerUsed()
  {
    GlobalContext.setMapBuilderGlobalProxyHost("proxy.example.com");
    GlobalContext.setMapBuilderGlobalProxyPort("8080");
    GlobalContext.useWebProxy(true);
    // updateSystemGlobalProxySettings copies the GlobalContext proxy values into the JVM system
    // properties.
    GlobalContext.updateSystemGlobalProxySettings();
    assertEquals("proxy.example.com", System.getProperty("proxyHost"));

    GlobalContext.useWebProxy(false);
    GlobalContext.updateSystemGlobalProxySettings();
    // Turning the proxy off and updating removes both proxyHost and proxyPort, not just one of
    // them.
    assertNull(System.getProperty("proxyHost"));
    assertNull(System.getProperty("proxyPort"));
  }
}
