/*
 * Loads the map builder's XML preferences file into a PreferencesData, pushes the settings it
 * finds into global state, and later writes them back through PreferencesWriter. The static
 * initializer fixes the file path once per class load; constructing an instance calls
 * loadPreferences at once. loadPreferences creates a default file when none exists; otherwise it
 * parses connections, proxy, SRS mappings, logging, timeout, spatial providers, SSL certificates
 * and language resources. Proxy, SRS mappings, providers, certificates and language resources also
 * go into GlobalContext, EPSG2SDO, SDataProviderMgr, SSLUtil or ClassPathUpdate as they are
 * parsed. After loading, setupPreferences registers stored connections on background threads and
 * opens the first one that works. loadConnection, the metadata-preference accessors and the two
 * savePreferences overloads all act on the same pData.
 */
package oracle.mapviewer.builder.preferences;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.PasswordPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.RegisterDataSourceThread;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.util.EPSG2SDO;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.ClassPathUpdate;
import oracle.sdovis.util.SSLUtil;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.security.ChecksumHelper;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MapBuilderPreferences {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Starts as a bare file name. The static initializer turns it into a full path, and
   * setPreferencesFileName can replace it before any later load or save.
   */
  static String strRepositoryFile = "oasmapbuilder.xml";
  /**
   * Null when the user.home property is missing or empty, or when the initializer throws.
   * getUserHome then returns null.
   */
  static String userHome = null;
  /**
   * The .mapbuilder folder under the user home. Cloud wallet folders are built beneath it. It is
   * set only by the static initializer.
   */
  private static String strMBHome = null;
  /**
   * Written into every saved file. It is also written when loadPreferences creates a new file.
   */
  static String prodVersion = "19.0.0.0";
  static {
    // Prefers an existing file directly in the home folder; otherwise it uses the .mapbuilder
    // folder. With home H, the path is H/oasmapbuilder.xml if that file exists, or else
    // H/.mapbuilder/oasmapbuilder.xml.
    try {
      userHome = System.getProperty("user.home");
      if (userHome != null && userHome.length() > 0) {
        strMBHome = userHome + File.separator + ".mapbuilder";

        File directory = new File(strMBHome);
        // Created so that the fallback preferences file and the wallet folders have a parent
        // directory.
        if (!directory.exists())
          directory.mkdir();

        strRepositoryFile = userHome + File.separator + strRepositoryFile;
        File fRepo = new File(strRepositoryFile);
        if (!fRepo.exists()) {
          strRepositoryFile = strMBHome + File.separator + fRepo.getName();
        }
      }
    } catch (Exception e) {
      e.printStackTrace(System.err);
      // strRepositoryFile keeps whatever value it held when the exception was thrown.
      userHome = null;
    }
  }
  /**
   * Holds everything parsed from the file. Every getter, pruning method and save below works on
   * this single object.
   */
  private PreferencesData pData = null;
  /**
   * True whenever loadPreferences did not throw, even when it returned false for an empty or
   * unparsable file.
   */
  private boolean ok = false;
  /**
   * When false, loading and both saves return true without touching the file, so pData stays
   * empty.
   */
  private boolean ioEnabled = true;

  public boolean ok() {
    return ok;
  }

  public String getProductVersion() {
    return prodVersion;
  }

  public static String getPreferencesFileName() {
    return strRepositoryFile;
  }

  /**
   * Takes effect at the next load or save, because those read this static field at each call.
   */
  public static void setPreferencesFileName(String pfile) {
    strRepositoryFile = pfile;
  }

  /**
   * Exceptions from loading are printed and only leave ok false.
   */
  public MapBuilderPreferences() {
    pData = new PreferencesData();
    try {
      loadPreferences();
      ok = true;
    } catch (Exception e) {
      e.printStackTrace(System.err);
    }
  }

  /**
   * Passing false gives an instance with empty data that never reads or writes the file.
   */
  public MapBuilderPreferences(boolean io) {
    pData = new PreferencesData();
    ioEnabled = io;
    try {
      loadPreferences();
      ok = true;
    } catch (Exception e) {
      e.printStackTrace(System.err);
    }

  }

  /**
   * Returns false for an empty or unparsable file and leaves pData untouched in that case. The two
   * built-in providers are registered only after a successful parse.
   */
  public boolean loadPreferences() throws IOException {
    if (!ioEnabled)
      return true;

    File f = new File(strRepositoryFile);
    // With no file, the current defaults (an empty pData plus the product version) are serialized
    // and written, so the next load finds a well-formed file. The method returns right after, so
    // nothing below runs on this first start.
    if (!f.exists()) {
      pData.setProductVersion(prodVersion);
      PreferencesWriter pw = new PreferencesWriter(pData);
      pw.writeAll();
      f.createNewFile();
      FileOutputStream fos = new FileOutputStream(f);
      // The bytes use the platform default charset, the same one the read path uses when it builds
      // the String from the file bytes.
      fos.write(pw.toString().getBytes());
      fos.close();
      log.info("Repository file created: " + strRepositoryFile);
      return true;
    }
    byte[] file = Util.readFile(strRepositoryFile);
    // A null result from Util.readFile is treated as an empty file.
    if (file == null) {
      log.warning("Preferences file is empty.");
      return false;
    }
    String ps = new String(file);
    XMLDOMParser parser = new XMLDOMParser();
    if (!parser.parse(ps)) {
      log.warning("Cannot parse the preferences file. File may be corrupted.");
      return false;
    }

    // Each parse step reads its own elements. The steps that push settings into global registries
    // (proxy, SRS mappings, providers, certificates, language resources) do so as they go, so a
    // later failure does not undo them.
    parseConnections(parser);
    parseWebProxy(parser);

    parseSRSMapping(parser);
    parseLogging(parser);
    parseTimeout(parser);
    parseSpatialProviders(parser);
    parseSslCertificates(parser);
    parseLanguageResources(parser);

    // add registered file data provider names
    ArrayList p = new ArrayList();
    String param = "filename";
    p.add(param);

    // These two file-based providers are registered on every successful load, whatever the file
    // holds. A failure is only logged, and they are not added to pData, so they are never written
    // back.
    String id = "shapefileSDP";
    String cls = "oracle.sdovis.ShapefileDataProvider";
    try {
      if (SDataProviderMgr.registerProvider(id, cls, null, null))
        log.finest("Spatial Data Provider registered: " + id);
    } catch (Exception e) {
      log.warning("Failure registering Spatial Data Provider: " + id);
    }
    String id1 = "ogrSDP";
    String cls1 = "oracle.sdovis.OGRDataProvider";
    try {
      if (SDataProviderMgr.registerProvider(id1, cls1, null, null))
        log.finest("Spatial Data Provider registered: " + id1);
    } catch (Exception e) {
      log.warning("Failure registering Spatial Data Provider: " + id1);
    }


    parser.close();
    return true;
  }

  /**
   * Builds <mbhome>/wallets/<dsName>/<user>.zip and creates the folder chain first. For example,
   * data source "ds1" and user "app" give .../wallets/ds1/app.zip. mkdirs reports failure through
   * its return value, so null comes back only when an exception is thrown.
   */
  public static String getCloudWalletZipRepository(String strDSName, String strDSUser) {
    String strPath = strMBHome + File.separator + "wallets" + File.separator + strDSName;
    File f = new File(strPath);
    try {
      if (!f.exists()) {
        f.mkdirs();
      }
    } catch (Exception e) {
      log.warning("Failed to create respository path at: " + strPath);

      return null;
    }

    String strCloudWalletZipFile = strPath + File.separator + strDSUser + ".zip";

    return strCloudWalletZipFile;
  }

  /**
   * Each root child whose name matches one of the three connection tags becomes one
   * ConnectionDescriptor in pData, followed by its style, theme, basemap and data-view
   * preferences. Other root children are ignored here.
   */
  private void parseConnections(XMLDOMParser parser) {
    boolean earlypreview = false;
    Node nv = parser.getElementNode(PreferencesWriter.dbProdVersionTag);
    // A file without the product-version element is read in the Early Access format. Connection
    // names then get "-" and the user appended, so name "db" with user "app" becomes "db-app".
    if (nv == null) {
      log.warning("Will migrate preferences file from Early Access version.");
      earlypreview = true;
    }

    Node rt = parser.getElementNode(PreferencesWriter.rootTag);
    ArrayList ndlist = null;
    if (rt != null)
      ndlist = XMLDOMParser.getRealChildNodes(rt);

    if (ndlist == null)
      return;

    for (int i = 0; i < ndlist.size(); i++) {
      int iParamType = -1;
      Node nd = (Node) ndlist.get(i);
      String ndname = nd.getNodeName();
      if ( ndname.equalsIgnoreCase(PreferencesWriter.dbUserTag) 
      || ndname.equalsIgnoreCase(PreferencesWriter.dbTnsUserTag) 
      || ndname.equalsIgnoreCase(PreferencesWriter.dbCustomStringUserTag)) {
        String name = XMLDOMParser.getAttribute(nd, "name");
        String user = XMLDOMParser.getAttribute(nd, "user");
        String passwd = XMLDOMParser.getAttribute(nd, "passwd");
        String host = XMLDOMParser.getAttribute(nd, "host");
        String port = XMLDOMParser.getAttribute(nd, "port");
        String sid = XMLDOMParser.getAttribute(nd, "sid");
        String tnsname = XMLDOMParser.getAttribute(nd, "tnsname");
        String customstring = XMLDOMParser.getAttribute(nd, "customstring");
        // Passwords of 32 or more characters are treated as encoded and passed through
        // ChecksumHelper.decAsc. Shorter ones are used exactly as written.
        if ( passwd != null && passwd.length() >= 32) // has been encoded
          passwd = ChecksumHelper.decAsc(passwd);

        String dbName = XMLDOMParser.getAttribute(nd, "product");
        String svcName = XMLDOMParser.getAttribute(nd, "servicename");
        
        String strHasCloudWallet = XMLDOMParser.getAttribute(nd, "hasCloudWallet");
        boolean bHasCloudWallet = false;
        String strFullWalletPath = null;
        String strCustomProxyHost = null;
        String strCustomProxyPort = null;

        // The wallet and proxy attributes are read only when hasCloudWallet has text. Any value
        // other than "true" (case-insensitive, per Boolean.parseBoolean) leaves the connection
        // non-cloud.
        if (strHasCloudWallet != null && strHasCloudWallet.trim().length() > 0) {
          bHasCloudWallet = Boolean.parseBoolean(strHasCloudWallet);
          strFullWalletPath = XMLDOMParser.getAttribute(nd, "walletZipFile");
          strCustomProxyHost = XMLDOMParser.getAttribute(nd, "customProxyHost");
          strCustomProxyPort = XMLDOMParser.getAttribute(nd, "customProxyPort");
        }

        // An sid written as "//name" is read as a service name. With sid "//svc1" and no
        // servicename, svcName becomes "svc1" and sid is cleared.
        if (svcName == null && sid != null && sid.indexOf("//") == 0) {
        	svcName = sid.substring(2);
        	sid = null;
        }

        if (earlypreview)
          name += "-" + user;
        // For custom-string connections whose string is stored in a child element instead of an
        // attribute, the element's first text child is trimmed and used.
        if ( ndname.equalsIgnoreCase(PreferencesWriter.dbCustomStringUserTag) && customstring == null) {
          Node csnd = XMLDOMParser.getSubElement(nd, PreferencesWriter.jdbcCustomString);
          if ( csnd != null && csnd.getFirstChild() != null ) {
            customstring = csnd.getFirstChild().getNodeValue();
            if (customstring != null) {
              customstring = customstring.trim();
              iParamType = CUSTOM_PARAMS;
            }
          }
        }
        
        String strCloudWalletZipFile = null;
        // The connection type is chosen by priority. A cloud wallet wins over everything else.
        // With no wallet and neither tnsname nor customstring, the type is BASIC. A tnsname gives
        // TNS, and otherwise a customstring gives CUSTOM.
        if (bHasCloudWallet) {
          strCloudWalletZipFile = strFullWalletPath;
          iParamType = CLOUD_PARAMS;
        } else {
          if (tnsname == null && customstring == null) {
            iParamType = BASIC_PARAMS;
          } else if (tnsname != null) {
            iParamType = TNS_PARAMS;
          } else {
            iParamType = CUSTOM_PARAMS;
          }
        }
        
        PreferencesData.ConnectionDescriptor dbu = null; 
        switch (iParamType) {
        case BASIC_PARAMS:
          // Each type calls a different addConnection overload. TNS and CUSTOM share one, with
          // whichever of tnsname and customstring is absent passed as null.
          dbu = pData.addConnection(name, user, passwd, host, sid, Integer.parseInt(port), dbName, svcName);
          break;
        case TNS_PARAMS:
        case CUSTOM_PARAMS:
          dbu = pData.addConnection(name, user, passwd, tnsname, customstring);
          break;
        case CLOUD_PARAMS:
        {
          // A missing or non-numeric proxy port becomes 0 instead of aborting the load.
          int iPort = 0;
          try {
            iPort = Integer.parseInt(strCustomProxyPort);
          } catch(NumberFormatException nfe) {
          }
          dbu = pData.addConnection(name, user, passwd, strCustomProxyHost, iPort, dbName, svcName, strCloudWalletZipFile);
          break;
        }
        default:
          break;
        }

        // An attribute that is present, even if empty, marks the password as stored. Only an
        // absent attribute leaves userPasswd null, which makes setupPreferences skip the
        // connection and loadConnection(String) prompt for a password.
        if (passwd != null) // can be "" as well
          dbu.storePassword = true;

        // parse prefs
        Node sptag = XMLDOMParser.getAnySubElement(nd, PreferencesWriter.stylePreferencesTag);
        if (sptag != null) {
          ArrayList sp = XMLDOMParser.getSubElements(sptag, PreferencesWriter.styleTag);
          if (sp != null) {
            for (int j = 0; j < sp.size(); j++) {
              Node snd = (Node) sp.get(j);
              String sname = XMLDOMParser.getAttribute(snd, "name");
              String background = XMLDOMParser.getAttribute(snd, "background");
              if (sname != null && background != null) {
                Color c = StyleUtils.getColor(background);
                if (c != null) {
                  PreferencesData.StylePreferences spref = new PreferencesData.StylePreferences();
                  spref.entityName = sname;
                  spref.background = c;
                  dbu.addStylePreferences(spref);
                }
              }
            }
          }
        }

        Node tptag = XMLDOMParser.getAnySubElement(nd, PreferencesWriter.themePreferencesTag);
        if (tptag != null) {
          ArrayList tp = XMLDOMParser.getSubElements(tptag, PreferencesWriter.themeTag);
          if (tp != null) {
            for (int j = 0; j < tp.size(); j++) {
              Node tnd = (Node) tp.get(j);
              // Theme entries that parseThemePreferences rejects (missing name, or non-numeric
              // center or size) are dropped without a message.
              PreferencesData.ThemePreferences tpref = parseThemePreferences(parser, tnd);
              if (tpref != null)
                dbu.addThemePreferences(tpref);
            }
          }
        }

        Node bptag = XMLDOMParser.getAnySubElement(nd, PreferencesWriter.basemapPreferencesTag);
        if (bptag != null) {
          ArrayList bp = XMLDOMParser.getSubElements(bptag, PreferencesWriter.basemapTag);
          if (bp != null) {
            for (int j = 0; j < bp.size(); j++) {
              Node bnd = (Node) bp.get(j);
              PreferencesData.ThemePreferences tpref = parseThemePreferences(parser, bnd);
              if (tpref != null) {
                // Basemaps reuse the theme parser and copy only the listed fields. fastLoading,
                // upsideDownLabels, snapToTileScale, tileResizeOption and currentThreads are not
                // carried over, and keepthemesorder is read only for basemaps.
                PreferencesData.BasemapPreferences bpref = new PreferencesData.BasemapPreferences();
                bpref.entityName = tpref.entityName;
                bpref.background = tpref.background;
                bpref.rotation = tpref.rotation;
                bpref.aa = tpref.aa;
                bpref.scaleBar = tpref.scaleBar;
                bpref.northArrow = tpref.northArrow;
                bpref.legend = tpref.legend;
                bpref.legendProfile = tpref.legendProfile;
                bpref.legendLocation = tpref.legendLocation;
                bpref.centerX = tpref.centerX;
                bpref.centerY = tpref.centerY;
                bpref.size = tpref.size;
                bpref.language = tpref.language;
                bpref.keepThemesOrder = false;
                
                String keepthemesorder = XMLDOMParser.getAttribute(bnd, "keepthemesorder");
                if ( keepthemesorder != null && keepthemesorder.trim().equalsIgnoreCase("true")) {
                  bpref.keepThemesOrder = true;
                }
                dbu.addBasemapPreferences(bpref);
              }
            }
          }
        }
        // Each view element yields a ViewData whose themes list is filled from its theme-data
        // children in file order.
        ArrayList svtag = XMLDOMParser.getSubElements(nd, PreferencesWriter.viewDataTag);
        if (svtag != null && svtag.size() > 0) {
          for (int j = 0; j < svtag.size(); j++) {
            Node svn = (Node) svtag.get(j);
            PreferencesData.ViewData vd = parseViewDataPreferences(parser, svn);
            if (vd != null) {
              ArrayList tdtag = XMLDOMParser.getSubElements(svn, PreferencesWriter.themeDataTag);
              if (tdtag != null && tdtag.size() > 0) {
                for (int k = 0; k < tdtag.size(); k++) {
                  Node tdn = (Node) tdtag.get(k);
                  PreferencesData.ThemeData td = parseThemeDataPreferences(parser, tdn);
                  if (td != null) {
                    vd.themes.add(td);
                  }
                }
              }
              dbu.addDataView(vd);
            }
          }

        }

      }
    }

  }

  /**
   * Provider elements are collected from the whole document. A provider is stored in pData only
   * after SDataProviderMgr accepts it, so a rejected one is left out of the next saved file. The
   * parameter Properties go into pData but are not passed to registerProvider.
   */
  private void parseSpatialProviders(XMLDOMParser parser) {
    NodeList nl = parser.getElementNodes(PreferencesWriter.sptproviderTag);
    for (int i = 0; i < nl.getLength(); i++) {
      Node nd = nl.item(i);
      String id = XMLDOMParser.getAttribute(nd, "id");
      String classname = XMLDOMParser.getAttribute(nd, "class");
      String jarfile = XMLDOMParser.getAttribute(nd, "jarfile");

      Properties p = new Properties();
      // register input parameters as well
      Node params = XMLDOMParser.getSubElement(nd, "parameters");
      if (params != null) {
        ArrayList ps = XMLDOMParser.getSubElements(params, "parameter");
        if (ps != null) {
          for (int k = 0; k < ps.size(); k++) {
            Node pn = (Node) ps.get(k);
            String key = XMLDOMParser.getAttribute(pn, "name");
            String val = XMLDOMParser.getAttribute(pn, "value");
            if (key != null && key.length() > 0) {
              p.put(key, val);
            }
          }
        }
      }
      if (!SDataProviderMgr.registerProvider(id, classname, jarfile, null)) {
        log.warning("Unable to register Spatial provider " + id);
      } else {
        pData.addSpatialProvider(id, classname, jarfile, p);
      }
    }
  }

  /**
   * The jar is added to the class path before the resource is recorded. Entries missing either
   * attribute, or whose jar cannot be added, stay out of pData and so out of the next save.
   */
  private void parseLanguageResources(XMLDOMParser parser) {
    NodeList nl = parser.getElementNodes(PreferencesWriter.langresourceTag);
    for (int i = 0; i < nl.getLength(); i++) {
      Node nd = nl.item(i);
      String classname = XMLDOMParser.getAttribute(nd, "class");
      String jarfile = XMLDOMParser.getAttribute(nd, "jarfile");
      if (classname == null || jarfile == null) {
        continue;
      }
      try {
        ClassPathUpdate.addFile(jarfile);
        log.info("Language resource " + classname + " has been registered.");
      } catch (Exception e) {
        log.warning("Unable to register language resource " + classname);
        continue;
      }
      pData.addLanguageResource(classname, jarfile);
    }
  }

  /**
   * The keystore is registered with SSLUtil first, and the certificate is recorded in pData only
   * when that succeeds. Failures are logged with their exception and skipped.
   */
  private void parseSslCertificates(XMLDOMParser parser) {
    NodeList nl = parser.getElementNodes(PreferencesWriter.sslcertificateTag);
    for (int i = 0; i < nl.getLength(); i++) {
      Node nd = nl.item(i);
      String hostName = XMLDOMParser.getAttribute(nd, "host");
      String keyStoreFile = XMLDOMParser.getAttribute(nd, "keystore_file");
      String key = XMLDOMParser.getAttribute(nd, "key");
      
      try {
        SSLUtil.addKeyStore(hostName, keyStoreFile, key);
        log.info("Registered a self-signed certificate for: " + hostName);
      } catch(Exception ex) {
        log.log(Level.WARNING, "Error registering a self-signed certificate for: " + hostName, ex);
        continue;
      }
      pData.addSslCertificate(hostName, keyStoreFile, key);
    }
  }

  /**
   * Without the webProxy element, the global proxy settings are left exactly as they were. With
   * it, the proxy is enabled only when both host and port have non-blank text, stored trimmed. The
   * system settings are refreshed either way.
   */
  private void parseWebProxy(XMLDOMParser parser) {
    Node nv = parser.getElementNode(PreferencesWriter.webProxyTag);
    if (nv == null)
      return;

    String proxyHost = XMLDOMParser.getAttribute(nv, "host");
    String proxyPort = XMLDOMParser.getAttribute(nv, "port");
    if (proxyHost != null && proxyHost.trim().length() > 0 && proxyPort != null && proxyPort.trim().length() > 0) {
      pData.setGlobalProxyHost(proxyHost.trim());
      pData.setGlobalProxyPort(proxyPort.trim());
      GlobalContext.useWebProxy(true);
      GlobalContext.setMapBuilderGlobalProxyHost(pData.getGlobalProxyHost());
      GlobalContext.setMapBuilderGlobalProxyPort(pData.getGlobalProxyPort());
    } else {
      GlobalContext.useWebProxy(false);
    }
    GlobalContext.updateSystemGlobalProxySettings();
  }

  /**
   * EPSG2SDO is reset to its built-in pairs and refilled from pData, so after loading it holds those
   * and the mappings read from the file. Srs elements are collected across the whole document, not
   * only inside the srsMapping element. They are read only when an srsMapping element is present.
   */
  private void parseSRSMapping(XMLDOMParser parser) {
    Node nv = parser.getElementNode(PreferencesWriter.srsMappingTag);
    if (nv == null)
      return;

    NodeList nl = parser.getElementNodes(PreferencesWriter.srsTag);
    for (int i = 0; i < nl.getLength(); i++) {
      Node nd = nl.item(i);
      String epsg = XMLDOMParser.getAttribute(nd, "epsg");
      String sdo = XMLDOMParser.getAttribute(nd, "sdo");
      // Entries missing either attribute are skipped.
      if (epsg != null && sdo != null)
        pData.addSRSMapping(epsg, sdo);
    }

    // re-initialize the srs mappings
    Hashtable hmap = pData.getSRSMapping();
    EPSG2SDO.resetMappings();
    if (hmap != null) {
      Enumeration e = hmap.keys();
      while (e.hasMoreElements()) {
        String epsg = (String) e.nextElement();
        String sdo = (String) hmap.get(epsg);
        EPSG2SDO.addSRSMapping(epsg, sdo);
      }
    }
  }

  /**
   * Stores the level text as written. This method only records it in pData.
   */
  private void parseLogging(XMLDOMParser parser) {
    Node nv = parser.getElementNode(PreferencesWriter.loggingTag);
    if (nv == null)
      return;
    String logLevel = XMLDOMParser.getAttribute(nv, "level");
    if (logLevel == null || logLevel.trim().length() <= 0)
      return;

    pData.setLoggingLevel(logLevel);
  }

  /**
   * Values under 20 are raised to 20, and anything that does not parse becomes "20": "5" gives
   * "20", "45" stays "45", and "abc" or " 45 " gives "20", since parseInt does not trim.
   */
  private void parseTimeout(XMLDOMParser parser) {
    Node nv = parser.getElementNode(PreferencesWriter.timeoutTag);
    if (nv == null)
      return;
    String timeout = XMLDOMParser.getAttribute(nv, "value");
    if (timeout == null || timeout.trim().length() <= 0) {
      return;
    }

    try {
      int time = Integer.parseInt(timeout);
      if (time < 20) {
        time = 20;
      }
      pData.setConnectionTimeout(String.valueOf(time));
    } catch (Exception e) {
      pData.setConnectionTimeout("20");
    }
  }

  /**
   * Writes only when the file already exists; otherwise it returns true without writing. Proxy
   * fields are first refreshed from GlobalContext, so proxy changes made while running replace
   * what was loaded.
   */
  public boolean savePreferences() throws IOException {
    if (!ioEnabled)
      return true;
    File f = new File(strRepositoryFile);
    if (f.exists()) {
      pData.setProductVersion(prodVersion);

      if (GlobalContext.useGlobalProxy()) {
        pData.setGlobalProxyHost(GlobalContext.getMapBuilderGlobalProxyHost());
        pData.setGlobalProxyPort(GlobalContext.getMapBuilderGlobalProxyPort());
      } else {
        pData.setGlobalProxyHost(null);
        pData.setGlobalProxyPort(null);
      }
      PreferencesWriter pw = new PreferencesWriter(pData);
      pw.writeAll();
      FileOutputStream fos = new FileOutputStream(f);
      fos.write(pw.toString().getBytes());
      fos.close();
      log.info("Preferences file saved: " + strRepositoryFile);
    }

    return true;
  }

  /**
   * Rewrites the file with the matching connection first (name and user compared
   * case-insensitively), then the rest in their original order: A,B,C with B last used gives
   * B,A,C. Returns false and writes nothing on a null argument, an empty list or no match. pData
   * itself keeps its order; a fresh PreferencesData receives the copied settings.
   */
  public boolean savePreferences(String lastConnection, String lastUser) throws IOException {
    if (!ioEnabled)
      return true;

    if (lastConnection == null || lastUser == null || pData == null)
      return false;

    List<PreferencesData.ConnectionDescriptor> dbs = pData.getDBs();
    if (dbs == null || dbs.size() == 0)
      return false;

    PreferencesData prefData = new PreferencesData();
    int index = -1;
    for (int i = 0; i < dbs.size(); i++) {
      PreferencesData.ConnectionDescriptor dbi = dbs.get(i);
      if (dbi.name.equalsIgnoreCase(lastConnection) && dbi.userName.equalsIgnoreCase(lastUser)) {
        index = i;
        prefData.addConnection(dbi);
        break;
      }
    }
    if (index == -1)
      return false;

    for (int i = 0; i < dbs.size(); i++) {
      if (i == index)
        continue;
      PreferencesData.ConnectionDescriptor dbi = dbs.get(i);
      prefData.addConnection(dbi);
    }


    File f = new File(strRepositoryFile);
    if (f.exists()) {
      prefData.setProductVersion(prodVersion);

      if (GlobalContext.useGlobalProxy()) {
        prefData.setGlobalProxyHost(GlobalContext.getMapBuilderGlobalProxyHost());
        prefData.setGlobalProxyPort(GlobalContext.getMapBuilderGlobalProxyPort());
      } else {
        prefData.setGlobalProxyHost(null);
        prefData.setGlobalProxyPort(null);
      }

      prefData.setSRSMapping(pData.getSRSMapping());
      prefData.setLoggingLevel(pData.getLoggingLevel());
      prefData.setConnectionTimeout(pData.getConnectionTimeout());
      prefData.setSpatialProviders(pData.getSpatialProviders());
      prefData.setSslCertificates(pData.getSslCertificates());
      prefData.setLanguageResources(pData.getLanguageResources());

      PreferencesWriter pw = new PreferencesWriter(prefData);
      pw.writeAll();
      FileOutputStream fos = new FileOutputStream(f);
      fos.write(pw.toString().getBytes());
      fos.close();
      log.info("Preferences file saved: " + strRepositoryFile);
    }
    return true;
  }

  /**
   * Names of connections that were not registered, either because registration failed or because
   * no password was stored. Cleared at the start of each setupPreferences run.
   */
  private Vector vectorDBList = new Vector();
  /**
   * Set through endSetup(boolean) while setupPreferences is waiting. Once true, every remaining
   * thread is checked with a timeout of 1.
   */
  private boolean endSetup = false;

  public void endSetup(boolean end) {
    endSetup = end;
  }

  /**
   * With load false, every connection name is just listed as not connected, and nothing is
   * registered. With load true, one RegisterDataSourceThread is started per connection that has a
   * password, so they all run at once. Each is then checked in turn, and the results are sorted
   * into valid names and invalid ones.
   */
  public void setupPreferences(boolean load) {
    boolean loaded = false;
    int index = -1;
    endSetup = false;
    vectorDBList.clear();

    Vector validDbs = new Vector();
    List<PreferencesData.ConnectionDescriptor> dbs = pData.getDBs();
    if (!load) {
      for (int i = 0; i < dbs.size(); i++) {
        PreferencesData.ConnectionDescriptor dbi = dbs.get(i);
        vectorDBList.add(dbs.get(i).name);
      }
      return;
    }

    GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    Vector threads = new Vector();
    for (int i = 0; i < dbs.size(); i++) {
      PreferencesData.ConnectionDescriptor dbi = dbs.get(i);
      if (dbi.userPasswd == null) {
        vectorDBList.add(dbi.name);
      } else {
        RegisterDataSourceThread regdsrc = null;
        if (dbi.tnsName != null) {
          regdsrc = new RegisterDataSourceThread(dbi.name, dbi.tnsName, dbi.userName, dbi.userPasswd);
        } else if (dbi.customString != null) {
          regdsrc = new RegisterDataSourceThread(dbi.name, dbi.customString, dbi.userName, dbi.userPasswd, dbi.dbName);
        } else {
          // Basic connections pass the service name with a "//" prefix in the SID slot.
          // parseConnections turns this same form back into svcName.
          regdsrc =
              new RegisterDataSourceThread(dbi.name, dbi.strDBHost, "" + dbi.iDBPort,
                  dbi.svcName != null ? "//" + dbi.svcName : dbi.strDBSID, dbi.userName,
                  dbi.userPasswd, dbi.dbName);
        }
        threads.add(regdsrc);
        regdsrc.start();
      }
    }
    int timeout = pData.getIntConnectionTimeout();
    // Same minimum of 20 that parseTimeout and verifyDataSourceRegister apply.
    if (timeout < 20)
      timeout = 20;

    Enumeration enumer = threads.elements();
    while (enumer.hasMoreElements()) {
      RegisterDataSourceThread tr = (RegisterDataSourceThread) enumer.nextElement();
      // if the user cancel the operation, and no timeout check
      if (endSetup)
        timeout = 1;
      tr.checkTimeout(timeout);
      String dsrc = tr.getDataSource();
      if (tr.isSuccess()) {
        GlobalContext.addToDataSourceListNames(dsrc);
        validDbs.add(dsrc);
      } else {
        vectorDBList.add(dsrc);
      }
    }
    threads.clear();
    GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());

    // Only validated connections are tried, in list order, so the connection that
    // savePreferences(String, String) moved to the front wins when it is valid.
    for (int i = 0; i < dbs.size(); i++) {
      if (validDbs.contains(dbs.get(i).name)) {
        log.info("Loading: " + dbs.get(i).name);
        PreferencesData.ConnectionDescriptor dbi = dbs.get(i);
        if (!loaded && loadConnection(dbi)) {
          loaded = true;
          index = i;
          break;
        }
      }
    }

    // index is set only together with loaded, so it points at the connection that was opened.
    if (dbs.size() > 0 && loaded) {
      String dsrc = dbs.get(index).name;
      GlobalContext.setDBConnection(dsrc);
      GlobalContext.updateGUIStatus(false);
    }
  }

  /**
   * Returns the live vector itself; removeFromInvalidDBs edits the same object.
   */
  public Vector getInvalidConnections() {
    return vectorDBList;
  }

  public static String getUserHome() {
    return userHome;
  }

  public PreferencesData getPrefData() {
    return pData;
  }

  /**
   * Registers the data source if needed, then hands it to GlobalContext. It never prompts, so the
   * descriptor's password is used as it stands.
   */
  public boolean loadConnection(PreferencesData.ConnectionDescriptor dbi) {
    if (dbi == null)
      return false;

    String dsrc = dbi.name;

    if (!verifyDataSourceRegister(dbi))
      return false;

    if (!GlobalContext.loadConnection(dsrc))
      return false;

    return true;
  }

  /**
   * Returns 0 when loaded, 1 when the password dialog is cancelled, and 2 when registration fails.
   * It returns -1 for a null or unknown name, or when GlobalContext refuses the load. Names match
   * case-insensitively, and the first match is used.
   */
  public int loadConnection(String dsrc) {
    if (dsrc == null)
      return -1;

    List<PreferencesData.ConnectionDescriptor> dbs = pData.getDBs();
    PreferencesData.ConnectionDescriptor dbi = null;
    for (int i = 0; i < dbs.size(); i++) {
      PreferencesData.ConnectionDescriptor dbitem = dbs.get(i);
      if (dsrc.equalsIgnoreCase(dbitem.name)) {
        dbi = dbitem;
        break;
      }
    }

    if (dbi == null) {
      log.warning("Preferences does not contain data source: " + dsrc);
      return -1;
    }

    // Kept so that a failed attempt with a typed password restores the descriptor to what was
    // loaded from the file.
    String prevPwd = dbi.userPasswd;
    boolean prevStorePwd = dbi.storePassword;

    if (dbi.userPasswd == null) {
      PasswordPanel pwdPanel = new PasswordPanel();
      pwdPanel.populateConnectionInfo(dbi);
      OlafDialog pwdDialog = new OlafDialog(MessagesBundle.getMessage("Enter_password"), pwdPanel);
      pwdDialog.setHelpTopic("connection");
      pwdDialog.setSize(370, 340);
      pwdDialog.setVisible(true);
      if (pwdDialog.isCancelled()) {
        pwdDialog.dispose();
        return 1;
      }

      dbi.userPasswd = pwdPanel.getPassword();
      dbi.storePassword = pwdPanel.isSavePasswordSelected();
      pwdDialog.dispose();
    }

    if (!verifyDataSourceRegister(dbi)) {
      dbi.userPasswd = prevPwd;
      dbi.storePassword = prevStorePwd;
      return 2;
    }

    if (!GlobalContext.loadConnection(dsrc))
      return -1;

    return 0;
  }

  /**
   * Returns the first case-insensitive name match, or null.
   */
  public PreferencesData.ConnectionDescriptor getConnectionParameters(String dsrc) {
    if (dsrc == null)
      return null;

    List<PreferencesData.ConnectionDescriptor> dbs = pData.getDBs();
    if (dbs == null)
      return null;

    for (int i = 0; i < dbs.size(); i++) {
      PreferencesData.ConnectionDescriptor dbitem = dbs.get(i);
      if (dsrc.equalsIgnoreCase(dbitem.name)) {
        return dbitem;
      }
    }

    return null;
  }

  public void removeFromInvalidDBs(String datasource) {
    if (datasource == null)
      return;
    vectorDBList.remove(datasource);
  }

  /**
   * Returns true at once when DSManager already holds a source of that name. Otherwise it
   * registers on a thread and waits for it. Cloud wallet connections get ten times the timeout, so
   * 20 becomes 200.
   */
  private boolean verifyDataSourceRegister(PreferencesData.ConnectionDescriptor dbi) {
    boolean status = true;
    if (dbi == null)
      return false;
    String dsrc = dbi.name;
    if (dsrc == null)
      return false;

    int timeout = pData.getIntConnectionTimeout();
    if (timeout < 20)
      timeout = 20;
    AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dsrc);

    if (adb == null) {
      RegisterDataSourceThread regdsrc = null;
      switch (dbi.iParamType) {
      case BASIC_PARAMS:
        String strServiceOrSID = null;
        
        // The service name wins over the SID when both are set, using the same "//" prefix as
        // setupPreferences.
        if (dbi.svcName != null) {
          strServiceOrSID = "//" + dbi.svcName;
        } else if (dbi.strDBSID != null) {
          strServiceOrSID = dbi.strDBSID;
        }
          
        regdsrc = new RegisterDataSourceThread(dsrc, dbi.strDBHost, "" + dbi.iDBPort, strServiceOrSID, 
            dbi.userName, dbi.userPasswd, dbi.dbName);
        break;
      case CUSTOM_PARAMS:
        regdsrc = new RegisterDataSourceThread(dsrc, dbi.customString, dbi.userName, dbi.userPasswd, dbi.dbName);
        break;
      case TNS_PARAMS:
        regdsrc = new RegisterDataSourceThread(dsrc, dbi.tnsName, dbi.userName, dbi.userPasswd);
        break;
      case CLOUD_PARAMS:
        regdsrc = new RegisterDataSourceThread(dbi.iParamType, dsrc, dbi.userName, dbi.userPasswd, dbi.strCustomProxyHost, 
            "" + dbi.iCustomProxyPort, dbi.svcName, dbi.strCloudWalletZipFile);
        break;
      default:
          break;
      }
      regdsrc.start();
      int tmpTimeout = timeout;
            if (dbi.iParamType == CLOUD_PARAMS) {
                tmpTimeout *= 10;
            }
      regdsrc.checkTimeout(tmpTimeout);
      if (regdsrc.isSuccess()) {
        status = true;
      } else {
        log.warning("Unable to register datasource " + dsrc);
        status = false;
      }
    }
    return status;
  }

  /**
   * Changes the static userHome shared by all instances. The file path and the .mapbuilder folder
   * set at class load are not recomputed.
   */
  public void setUserHome(String userHome) {
    MapBuilderPreferences.userHome = userHome;
  }

  /**
   * Returns null unless name, centerx, centery and size are all present and parse as doubles;
   * every other attribute has a default. Booleans that default to true change only on "false",
   * those that default to false change only on "true", and any other text keeps the default.
   */
  private PreferencesData.ThemePreferences parseThemePreferences(XMLDOMParser parser, Node tnd) {
    if (parser == null || tnd == null)
      return null;

    String sname = XMLDOMParser.getAttribute(tnd, "name");
    if (sname == null)
      return null;
    String centerx = XMLDOMParser.getAttribute(tnd, "centerx");
    double cx = parseDoubleNumber(centerx);
    if (Double.isNaN(cx))
      return null;
    String centery = XMLDOMParser.getAttribute(tnd, "centery");
    double cy = parseDoubleNumber(centery);
    if (Double.isNaN(cy))
      return null;
    String size = XMLDOMParser.getAttribute(tnd, "size");
    double height = parseDoubleNumber(size);
    if (Double.isNaN(height))
      return null;

    PreferencesData.ThemePreferences tpref = new PreferencesData.ThemePreferences();
    tpref.entityName = sname;
    tpref.centerX = cx;
    tpref.centerY = cy;
    tpref.size = height;

    // Fixed default used when the background attribute is absent or StyleUtils cannot read it.
    tpref.background = new Color(166, 202, 240);
    String background = XMLDOMParser.getAttribute(tnd, "background");
    Color c = StyleUtils.getColor(background);
    if (c != null) {
      tpref.background = c;
    }

    tpref.rotation = 0;
    String rotation = XMLDOMParser.getAttribute(tnd, "rotation");
    double angle = parseDoubleNumber(rotation);
    if (!Double.isNaN(angle))
      tpref.rotation = angle;

    tpref.aa = true;
    String aa = XMLDOMParser.getAttribute(tnd, "aa");
    if (aa != null && aa.trim().equalsIgnoreCase("false")) {
      tpref.aa = false;
    }

    tpref.scaleBar = true;
    String scalebar = XMLDOMParser.getAttribute(tnd, "scalebar");
    if (scalebar != null && scalebar.trim().equalsIgnoreCase("false")) {
      tpref.scaleBar = false;
    }

    tpref.northArrow = false;
    String northarrow = XMLDOMParser.getAttribute(tnd, "northarrow");
    if (northarrow != null && northarrow.trim().equalsIgnoreCase("true")) {
      tpref.northArrow = true;
    }

    tpref.fastLoading = true;
    String fastloading = XMLDOMParser.getAttribute(tnd, "fastloading");
    if (fastloading != null && fastloading.trim().equalsIgnoreCase("false")) {
      tpref.fastLoading = false;
    }

    tpref.upsideDownLabels = false;
    String upsideDownLabels = XMLDOMParser.getAttribute(tnd, "upside_down_labels");
    if (upsideDownLabels != null && upsideDownLabels.trim().equalsIgnoreCase("true")) {
      tpref.upsideDownLabels = true;
    }

    tpref.snapToTileScale = false;
    String snapToTileScale = XMLDOMParser.getAttribute(tnd, "snap_to_tile_scale");
    if (snapToTileScale != null && snapToTileScale.trim().equalsIgnoreCase("true")) {
      tpref.snapToTileScale = true;
    }

    tpref.tileResizeOption = "unbiased";
    String tileResizingOption = XMLDOMParser.getAttribute(tnd, "tile_resizing_option");
    if (tileResizingOption != null && tileResizingOption.trim().length() > 0) {
      tpref.tileResizeOption = tileResizingOption.trim();
    }

    // The default of 8 also applies when current_threads does not parse as an int.
    tpref.currentThreads = 8;
    String crthread = XMLDOMParser.getAttribute(tnd, "current_threads");
    if (crthread != null && crthread.trim().length() > 0) {
      try {
        tpref.currentThreads = Integer.parseInt(crthread.trim());
      } catch (Exception ex) {
        tpref.currentThreads = 8;
      }
    }

    // The legend profile and location are read only when legend is "true"; otherwise they keep
    // MEDIUM and SOUTH_WEST.
    tpref.legend = false;
    tpref.legendProfile = "MEDIUM";
    tpref.legendLocation = "SOUTH_WEST";
    String legend = XMLDOMParser.getAttribute(tnd, "legend");
    if (legend != null && legend.trim().equalsIgnoreCase("true")) {
      tpref.legend = true;
      String legendProfile = XMLDOMParser.getAttribute(tnd, "legend_profile");
      if (legendProfile != null)
        tpref.legendProfile = legendProfile;
      String legendLocation = XMLDOMParser.getAttribute(tnd, "legend_location");
      if (legendLocation != null)
        tpref.legendLocation = legendLocation;
    }

    tpref.language = null;
    String lang = XMLDOMParser.getAttribute(tnd, "language");
    if (lang != null && lang.trim().length() > 0) {
      tpref.language = lang.trim();
    }


    return tpref;
  }

  /**
   * NaN marks both a missing and an unparsable value. Double.parseDouble also accepts the text
   * "NaN", which callers therefore treat the same as an error.
   */
  private double parseDoubleNumber(String value) {
    if (value == null)
      return Double.NaN;
    try {
      double v = Double.parseDouble(value);
      return v;
    } catch (Exception ex) {
    }
    return Double.NaN;
  }

  /**
   * Looks the entry up by the upper-cased name, the same key form used for removal below, so
   * "Roads" and "ROADS" find the same entry.
   */
  public PreferencesData.StylePreferences getStylePreferences(String dsrc, String style) {
    if (dsrc == null || style == null || pData == null)
      return null;

    PreferencesData.ConnectionDescriptor dbu = pData.getDB(dsrc);
    if (dbu != null)
      return (PreferencesData.StylePreferences) dbu.stylePreferences.get(style.toUpperCase());
    return null;
  }

  public PreferencesData.ThemePreferences getThemePreferences(String dsrc, String theme) {
    if (dsrc == null || theme == null || pData == null)
      return null;

    PreferencesData.ConnectionDescriptor dbu = pData.getDB(dsrc);
    if (dbu != null)
      return (PreferencesData.ThemePreferences) dbu.themePreferences.get(theme.toUpperCase());
    return null;
  }

  public PreferencesData.BasemapPreferences getBasemapPreferences(String dsrc, String basemap) {
    if (dsrc == null || basemap == null || pData == null)
      return null;

    PreferencesData.ConnectionDescriptor dbu = pData.getDB(dsrc);
    if (dbu != null)
      return (PreferencesData.BasemapPreferences) dbu.basemapPreferences.get(basemap.toUpperCase());
    return null;
  }

  /**
   * Clears style, theme and basemap maps but keeps data views; clearSpatialViewPreferences handles
   * those.
   */
  public void clearAllMetadataPreferences(String dsrc) {
    if (dsrc == null || pData == null)
      return;

    PreferencesData.ConnectionDescriptor dbu = pData.getDB(dsrc);
    if (dbu != null) {
      dbu.stylePreferences.clear();
      dbu.themePreferences.clear();
      dbu.basemapPreferences.clear();
    }
  }

  /**
   * A metatype other than STYLE, THEME or BASEMAP (case-insensitive) changes nothing.
   */
  public void clearMetadataPreferences(String dsrc, String metatype, String metaname) {
    if (dsrc == null || metatype == null || metaname == null || pData == null)
      return;

    PreferencesData.ConnectionDescriptor dbu = pData.getDB(dsrc);
    if (dbu != null) {
      if (metatype.equalsIgnoreCase("STYLE")) {
        dbu.stylePreferences.remove(metaname.toUpperCase());
      } else if (metatype.equalsIgnoreCase("THEME")) {
        dbu.themePreferences.remove(metaname.toUpperCase());
      } else if (metatype.equalsIgnoreCase("BASEMAP")) {
        dbu.basemapPreferences.remove(metaname.toUpperCase());
      }
    }
  }

  /**
   * Drops this connection's preferences whose entity no longer appears in the metadata, comparing
   * upper-cased names. If the metadata lists no styles (null or empty), every style preference
   * goes; the same holds for themes and basemaps. Names are collected first and removed after each
   * walk, so an Enumeration is never read while its table changes.
   */
  public void validateMetadataPreferences(String dsrc, MapViewerMetadata metadata) {
    if (dsrc == null || metadata == null || pData == null)
      return;
    PreferencesData.ConnectionDescriptor dbu = pData.getDB(dsrc);
    if (dbu == null)
      return;
    Hashtable meta = new Hashtable();
    ArrayList delitems = new ArrayList();

    String[] styles = metadata.getStyles();
    if (styles != null && styles.length > 0) {
      for (int i = 0; i < styles.length; i++)
        meta.put(styles[i].toUpperCase(), styles[i]);
    }
    Enumeration e = dbu.stylePreferences.elements();
    while (e.hasMoreElements()) {
      PreferencesData.StylePreferences prefs = (PreferencesData.StylePreferences) e.nextElement();
      if (meta.get(prefs.entityName.toUpperCase()) == null)
        delitems.add(prefs.entityName);
    }
    if (delitems.size() > 0) {
      for (int i = 0; i < delitems.size(); i++) {
        String item = (String) delitems.get(i);
        dbu.stylePreferences.remove(item.toUpperCase());
      }
    }
    meta.clear();
    delitems.clear();


    String[] themes = metadata.getThemes();
    if (themes != null && themes.length > 0) {
      for (int i = 0; i < themes.length; i++)
        meta.put(themes[i].toUpperCase(), themes[i]);
    }
    Enumeration e1 = dbu.themePreferences.elements();
    while (e1.hasMoreElements()) {
      PreferencesData.ThemePreferences prefs = (PreferencesData.ThemePreferences) e1.nextElement();
      if (meta.get(prefs.entityName.toUpperCase()) == null)
        delitems.add(prefs.entityName);
    }
    if (delitems.size() > 0) {
      for (int i = 0; i < delitems.size(); i++) {
        String item = (String) delitems.get(i);
        dbu.themePreferences.remove(item.toUpperCase());
      }
    }
    meta.clear();
    delitems.clear();

    String[] basemaps = metadata.getBaseMaps();
    if (basemaps != null && basemaps.length > 0) {
      for (int i = 0; i < basemaps.length; i++)
        meta.put(basemaps[i].toUpperCase(), basemaps[i]);
    }
    Enumeration e2 = dbu.basemapPreferences.elements();
    while (e2.hasMoreElements()) {
      PreferencesData.BasemapPreferences prefs = (PreferencesData.BasemapPreferences) e2.nextElement();
      if (meta.get(prefs.entityName.toUpperCase()) == null)
        delitems.add(prefs.entityName);
    }
    if (delitems.size() > 0) {
      for (int i = 0; i < delitems.size(); i++) {
        String item = (String) delitems.get(i);
        dbu.basemapPreferences.remove(item.toUpperCase());
      }
    }
  }

  public PreferencesData.ViewData getSpatialViewPreferences(String dsrc, String view) {
    if (dsrc == null || view == null || pData == null)
      return null;

    PreferencesData.ConnectionDescriptor dbu = pData.getDB(dsrc);
    if (dbu != null)
      return dbu.getDataView(view);
    return null;
  }

  public PreferencesData.ViewData getSpatialViewPreferences(String dsrc, int viewIndex) {
    if (dsrc == null || pData == null)
      return null;

    PreferencesData.ConnectionDescriptor dbu = pData.getDB(dsrc);
    if (dbu != null)
      return dbu.getDataView(viewIndex);
    return null;
  }

  public void clearSpatialViewPreferences(String dsrc) {
    if (dsrc == null)
      return;

    PreferencesData.ConnectionDescriptor dbu = pData.getDB(dsrc);
    if (dbu != null)
      dbu.clearViewData();
  }

  /**
   * Unlike parseThemePreferences, a missing or bad center or size does not reject the view; the
   * value is stored as NaN. Only a missing name returns null, and the workspace defaults to LIVE.
   */
  private PreferencesData.ViewData parseViewDataPreferences(XMLDOMParser parser, Node tnd) {
    if (parser == null || tnd == null)
      return null;
    String sname = XMLDOMParser.getAttribute(tnd, "name");
    if (sname == null)
      return null;

    PreferencesData.ViewData vdpref = new PreferencesData.ViewData();
    vdpref.viewName = sname;

    String centerx = XMLDOMParser.getAttribute(tnd, "centerx");
    double cx = parseDoubleNumber(centerx);

    String centery = XMLDOMParser.getAttribute(tnd, "centery");
    double cy = parseDoubleNumber(centery);

    String size = XMLDOMParser.getAttribute(tnd, "size");
    double height = parseDoubleNumber(size);

    vdpref.centerX = cx;
    vdpref.centerY = cy;
    vdpref.size = height;

    vdpref.background = new Color(166, 202, 240);
    String background = XMLDOMParser.getAttribute(tnd, "background");
    Color c = StyleUtils.getColor(background);
    if (c != null) {
      vdpref.background = c;
    }

    vdpref.aa = true;
    String aa = XMLDOMParser.getAttribute(tnd, "aa");
    if (aa != null && aa.trim().equalsIgnoreCase("false")) {
      vdpref.aa = false;
    }

    vdpref.scaleBar = true;
    String scalebar = XMLDOMParser.getAttribute(tnd, "scalebar");
    if (scalebar != null && scalebar.trim().equalsIgnoreCase("false")) {
      vdpref.scaleBar = false;
    }

    vdpref.workspaceName = "LIVE";
    String workspace = XMLDOMParser.getAttribute(tnd, "workspace");
    if (workspace != null && workspace.trim().length() > 0) {
      vdpref.workspaceName = workspace.trim();
    }

    return vdpref;
  }

  /**
   * type, editable and shareBoundary are read only for themes that are not predefined. Every other
   * attribute apart from the six handled here (matched case-insensitively) is copied into
   * paramValues under its own name and value, so extra attributes survive a load.
   */
  private PreferencesData.ThemeData parseThemeDataPreferences(XMLDOMParser parser, Node td) {
    if (parser == null || td == null)
      return null;

    String sname = XMLDOMParser.getAttribute(td, "name");
    if (sname == null)
      return null;

    PreferencesData.ThemeData tdpref = new PreferencesData.ThemeData();

    tdpref.name = sname;

    tdpref.visible = true;
    String visible = XMLDOMParser.getAttribute(td, "visible");
    if (visible != null && visible.equalsIgnoreCase("false")) {
      tdpref.visible = false;
    }

    tdpref.predefined = false;
    String predefined = XMLDOMParser.getAttribute(td, "predefined");
    if (predefined != null && predefined.equalsIgnoreCase("true")) {
      tdpref.predefined = true;
    } else {
      tdpref.type = XMLDOMParser.getAttribute(td, "type");
      tdpref.editable = false;
      String editable = XMLDOMParser.getAttribute(td, "editable");
      if (editable != null && editable.equalsIgnoreCase("true")) {
        tdpref.editable = true;
      }
      tdpref.shareBoundary = false;
      String shrbd = XMLDOMParser.getAttribute(td, "shareBoundary");
      if (shrbd != null && shrbd.equalsIgnoreCase("true")) {
        tdpref.shareBoundary = true;
      }
    }

    NamedNodeMap map = td.getAttributes();
    if (map == null || map.getLength() == 0)
      return tdpref;

    for (int i = 0; i < map.getLength(); i++) {
      Node nd = map.item(i);
      String name = nd.getNodeName();
      if (name == null || name.length() == 0)
        continue;
      if (name.equalsIgnoreCase("name") || name.equalsIgnoreCase("predefined") || name.equalsIgnoreCase("type")
          || name.equalsIgnoreCase("editable") || name.equalsIgnoreCase("shareBoundary")
          || name.equalsIgnoreCase("visible"))
        continue;

      String value = nd.getNodeValue();
      tdpref.paramValues.put(name, value);
    }

    return tdpref;
  }

  /**
   * Connection type codes chosen in parseConnections and used in the switch in
   * verifyDataSourceRegister.
   */
  public static final int JAVADB_PARAMS = 0;
  public static final int BASIC_PARAMS = 1;
  public static final int CUSTOM_PARAMS = 2;
  public static final int TNS_PARAMS = 3;
  public static final int CLOUD_PARAMS = 10;

  public static String getMapBuilderHomeDir() {
    return strMBHome;
  }

  /**
   * Same folder that getCloudWalletZipRepository creates, returned with a trailing separator; this
   * method does not create it.
   */
  public static String getCloudWalletRepoDir(String strConnName) {
    if (strConnName == null || strConnName.trim().length() == 0) {
      log.warning("Data source name is not defined.");
      return null;
    }
    return strMBHome + File.separator + "wallets" + File.separator + strConnName + File.separator;
  }

  /**
   * Reads the preferences instance held by GlobalContext, not this class's own data; an unknown
   * name gives false.
   */
  public static boolean isThisCloudWalletDataSource(String strDS)  {
    PreferencesData.ConnectionDescriptor dbi = GlobalContext.getPreferences().getConnectionParameters(strDS);
    if (dbi == null) {
        return false;
    }

    return dbi.hasCloudWallet;
  }
}
