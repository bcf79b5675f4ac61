/*
 * Holds the map builder's in-memory preferences: a list of database connection descriptors, a
 * table mapping EPSG code strings to SDO SRID strings, proxy, logging-level and timeout text, and
 * arrays of spatial providers, language resources and SSL certificates. Callers fill it through
 * the add methods, query it through the contains and get methods, and shrink it through the delete
 * methods. The methods that change the connection list or the arrays are synchronized on this
 * object, while most getters are not. Each ConnectionDescriptor carries its own style, theme and
 * basemap preference tables and an ordered list of ViewData, each holding an ordered list of
 * ThemeData. Name lookups throughout compare ignoring case.
 */
package oracle.mapviewer.builder.preferences;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

import org.apache.commons.io.FileUtils;

/**
 * Getters such as getDBs, getSRSMapping and getSpatialProviders return the live field rather than
 * a copy, so changes made through the returned object show up here.
 */
public class PreferencesData {
    /**
     * Used only by deleteWalletDir, to report an unusable directory name or a failed delete.
     */
    private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * A preference defines several connections seen by the mapbuilder
     */
    List<ConnectionDescriptor> dbs = new ArrayList<>();

    /** product version */
    private String prodVersion = null;

    /**
     * Proxy settings
     */
    private String proxyHost = null;
    /**
     * Kept as text like the host; nothing parses or range-checks it when it is set.
     */
    private String proxyPort = null;

    /**
     * SRS mapping
     */
    Hashtable             srsMapping = new Hashtable();

    /**
     * Logging level of severity
     */
    String                logLevel = "info";

    /**
     * Connection timeout
     */
    String                connTimeout = "20";

    /**
     * Spatial data providers
     */
    SpatialProvider[]     sproviders = new SpatialProvider[0];

    /**
     * Language resources
     */
    LanguageResource[]    langresources = new LanguageResource[0];

    /**
     * SSL certificates
     */
   SslCertificate[]    certificates = new SslCertificate[0];

    /**
     * Null until setProductVersion is called.
     */
    public String getProductVersion() {
        return prodVersion;
    }


    public void setProductVersion(String version) {
        this.prodVersion = version;
    }

    /**
     * Stored apart from the per-connection proxy fields of ConnectionDescriptor; both global
     * values stay null until set.
     */
    public String getGlobalProxyHost() {
        return this.proxyHost;
    }

    public void setGlobalProxyHost(String host) {
        this.proxyHost = host;
    }

    public String getGlobalProxyPort() {
        return this.proxyPort;
    }

    public void setGlobalProxyPort(String port) {
        this.proxyPort = port;
    }

    /**
     * Returns the live table, whose keys and values are the strings stored by addSRSMapping.
     */
    public Hashtable getSRSMapping() {
        return srsMapping;
    }

    /**
     * Replaces the whole table. The add, remove and single-key get methods all dereference it, so
     * the new table must not be null.
     */
    public void setSRSMapping(Hashtable htab) {
        srsMapping = htab;
    }

    /**
     * Accepts the pair only when both strings parse as a Java int. The parsed numbers are
     * discarded and the original text is stored, so "4326" maps to "2000" as strings. Text such as
     * " 4326", "abc" or "3000000000" fails the parse, even though the local variable is a long,
     * and the table is left unchanged. An existing key has its value replaced. Returns false on
     * null or unparsable input.
     */
    public boolean addSRSMapping(String epsg, String sdo) {
        if (epsg == null || sdo == null)
            return false;
        try {
            long srid = Integer.parseInt(epsg);
            srid = Integer.parseInt(sdo);
        } catch (Exception e) {
            return false;
        }
        this.srsMapping.put(epsg, sdo);
        return true;
    }

    /**
     * Hashtable.remove throws on a null key, so a null argument is ignored instead.
     */
    public void removeSRSMapping(String epsg) {
        if (epsg == null)
            return;
        this.srsMapping.remove(epsg);
    }

    /**
     * Returns null for a null code or an unmapped one. The cast holds for entries added through
     * addSRSMapping, which stores only Strings.
     */
    public String getSRSMapping(String epsg) {
        if (epsg == null)
            return null;
        return (String)srsMapping.get(epsg);
    }

    /**
     * Defaults to "info"; the setter stores any text without checking it.
     */
    public String getLoggingLevel() {
        return this.logLevel;
    }

    public void setLoggingLevel(String level) {
        this.logLevel = level;
    }

    public String getConnectionTimeout() {
        return this.connTimeout;
    }

    /**
     * Gives 0 for null or non-numeric text. For example, "20" gives 20 and "20s" gives 0, while
     * "-5" passes through as -5.
     */
    public int getIntConnectionTimeout() {
        if (connTimeout == null)
            return 0;
        try {
            return Integer.parseInt(connTimeout);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public void setConnectionTimeout(String timeout) {
        this.connTimeout = timeout;
    }

    /**
     * Builds a cloud-wallet descriptor, whose constructor sets hasCloudWallet and CLOUD_PARAMS,
     * and appends it. No existing entry is checked, so contains_CloudWallet must be called first
     * to avoid a duplicate. This overload takes (String, int) after the password, while the next
     * takes (String, String, int), and the compiler picks between them by those types.
     */
    public synchronized ConnectionDescriptor
        addConnection(String name, String user, String passwd,
                      String customProxyHost, int iCustomProxyPort,
                      String dbName, String serviceName, String strCloudWalletZipFile) {
        ConnectionDescriptor dbi =
            new ConnectionDescriptor(name, user, passwd, customProxyHost,iCustomProxyPort,
                                     dbName, serviceName, strCloudWalletZipFile);

        dbs.add(dbi);

        return dbi;
    }

    /**
     * Appends a host, SID and port descriptor typed BASIC_PARAMS. It is not checked against
     * existing entries; contains tests for an identical one.
     */
    public synchronized ConnectionDescriptor
        addConnection(String name, String user, String passwd,
                      String host, String sid, int port, String dbName, String serviceName) {
        ConnectionDescriptor dbi =
            new ConnectionDescriptor(name, user, passwd, host, sid, port, dbName, serviceName);
        dbs.add(dbi);

        return dbi;
    }


    /**
     * The constructor types the entry CUSTOM_PARAMS when customurl is non-null, otherwise
     * TNS_PARAMS when tnsname is non-null. When both are null, iParamType stays -1.
     */
    public synchronized ConnectionDescriptor
        addConnection(String name, String user, String passwd, String tnsname,
                      String customurl) {
        ConnectionDescriptor dbi =
            new ConnectionDescriptor(name, user, passwd, tnsname, customurl);

        dbs.add(dbi);

        return dbi;
    }


    /**
     * Uses the same constructor as the first addConnection overload and has the same effect.
     */
    public synchronized ConnectionDescriptor
        addConnection_CloudWallet(String name, String user, String passwd,
                                  String strCustomProxyHost, int iCustomProxyPort,
                                  String dbName, String serviceName, String strCloudWalletFile) {

        ConnectionDescriptor dbi =
            new ConnectionDescriptor(name, user, passwd, strCustomProxyHost, iCustomProxyPort,
                                     dbName, serviceName, strCloudWalletFile);

        dbs.add(dbi);

        return dbi;
    }


    /**
     * Null is ignored. The descriptor is stored by reference, so later changes the caller makes to
     * it are visible here.
     */
    public synchronized void addConnection(ConnectionDescriptor dbi) {
        if (dbi == null)
            return;
        dbs.add(dbi);
    }


    /**
     * Grows the array by one on every call and appends the new provider, which keeps insertion
     * order. Replacing the field means an array fetched earlier through getSpatialProviders still
     * holds the old contents. Duplicates are not rejected; containsSpatialProvider tests for one.
     */
    public synchronized SpatialProvider
        addSpatialProvider(String id, String classname, String jarfile,
                           Properties init) {
        SpatialProvider sprv =
            new SpatialProvider(id, classname, jarfile, init);

        // Example: with two providers, tmp has length 3, slots 0 and 1 are copied, and the new
        // provider goes into slot 2.
        SpatialProvider[] tmp =
            new SpatialProvider[sproviders.length + 1];

        for (int i = 0; i < sproviders.length; i++)
            tmp[i] = sproviders[i];
        tmp[sproviders.length] = sprv;
        sproviders = tmp;

        return sprv;
    }


    /**
     * Same copy-and-grow pattern as addSpatialProvider, without a duplicate check.
     */
    public synchronized LanguageResource
        addLanguageResource(String classname, String jarfile) {
        LanguageResource sprv =
            new LanguageResource(classname, jarfile);

        LanguageResource[] tmp =
            new LanguageResource[langresources.length + 1];

        for (int i = 0; i < langresources.length; i++)
            tmp[i] = langresources[i];
        tmp[langresources.length] = sprv;
        langresources = tmp;

        return sprv;
    }

    /**
     * Same copy-and-grow pattern; all three values are stored as given.
     */
    public synchronized SslCertificate
        addSslCertificate(String host, String keystoreFile, String key) {
        SslCertificate sslc =
            new SslCertificate(host, keystoreFile, key);

        SslCertificate[] tmp =
            new SslCertificate[certificates.length + 1];

        for (int i = 0; i < certificates.length; i++)
            tmp[i] = certificates[i];
        tmp[certificates.length] = sslc;
        certificates = tmp;

        return sslc;
    }

    /**
     * Matches user, host and SID ignoring case, and port exactly; the connection name is not
     * compared. Descriptors with a null host or SID, such as the TNS, custom and cloud kinds,
     * never match. A null user never matches, since equalsIgnoreCase(null) is false. Unlike
     * deleteDb, this removes no wallet directory.
     */
    public synchronized void deleteConnection(String user, String host,
                                              String sid, int port) {
        for (int i = 0; i < dbs.size(); i++) {
            ConnectionDescriptor dbi = dbs.get(i);
            if (dbi.userName.equalsIgnoreCase(user) &&
                dbi.strDBHost != null && dbi.strDBHost.equalsIgnoreCase(host) &&
                dbi.strDBSID != null && dbi.strDBSID.equalsIgnoreCase(sid) &&
                dbi.iDBPort == port) {
                // Stopping right after the removal deletes only the first match and avoids reading
                // past the shifted elements.
                dbs.remove(i);
                break;
            }
        }
    }


    /**
     * Works in two passes. The first pass nulls the first provider matching both id and class
     * name, and the second copies the survivors into an array one shorter. Example: [A, B, C] with
     * B matched becomes [A, null, C] and then [A, C].
     */
    public synchronized void deleteSpatialProvider(String id,
                                                   String classname) {
        boolean found = false;
        for (int i = 0; i < sproviders.length; i++) {
            SpatialProvider sprv = sproviders[i];
            if (sprv.id.equalsIgnoreCase(id) &&
                sprv.className.equalsIgnoreCase(classname)) {
                sproviders[i] = null;
                found = true;
                break;
            }
        }
        // Without this return, an empty array would ask for length -1 and throw
        // NegativeArraySizeException. A non-empty one would overflow tmp, because no slot was
        // nulled.
        if (!found)
            return;

        SpatialProvider[] tmp =
            new SpatialProvider[sproviders.length - 1];

        // k counts the kept entries. Exactly one slot was nulled above, so k ends at tmp.length.
        int k = 0;
        for (int i = 0; i < sproviders.length; i++) {
             SpatialProvider sprv = sproviders[i];
             if (sprv != null)
                 tmp[k++] = sprv;
        }
        sproviders = tmp;
    }


    /**
     * Matches on class name alone and removes only the first match. A class added twice needs two
     * calls.
     */
    public synchronized void deleteLanguageResource(String classname) {
        boolean found = false;
        for (int i = 0; i < langresources.length; i++) {
            LanguageResource sprv = langresources[i];
            if (sprv.className.equalsIgnoreCase(classname)) {
                langresources[i] = null;
                found = true;
                break;
            }
        }
        if (!found)
            return;

        LanguageResource[] tmp =
            new LanguageResource[langresources.length - 1];

        int k = 0;
        for (int i = 0; i < langresources.length; i++) {
             LanguageResource sprv = langresources[i];
             if (sprv != null)
                 tmp[k++] = sprv;
        }
        langresources = tmp;
    }

    /**
     * All three fields, the key included, must match ignoring case for the certificate to be
     * removed.
     */
    public synchronized void deleteSslCertificate(String host, String keystoreFile,
                                                   String key) {
        boolean found = false;
        for (int i = 0; i < certificates.length; i++) {
            SslCertificate sprv = certificates[i];
            if (sprv.host.equalsIgnoreCase(host) && sprv.keystoreFile.equalsIgnoreCase(keystoreFile) && sprv.key.equalsIgnoreCase(key)) {
                certificates[i] = null;
                found = true;
                break;
            }
        }
        if (!found)
            return;

        SslCertificate[] tmp =
            new SslCertificate[certificates.length - 1];

        int k = 0;
        for (int i = 0; i < certificates.length; i++) {
             SslCertificate sprv = certificates[i];
             if (sprv != null)
                 tmp[k++] = sprv;
        }
        certificates = tmp;
    }

    /**
     * Removes the first descriptor with this name. If MapBuilderPreferences reports the name as a
     * cloud wallet data source, its wallet directory is deleted first. A failed directory delete
     * is only logged, so the descriptor is removed either way.
     */
    public synchronized void deleteDb(String strConnName) {
        for (int i = 0; i < dbs.size(); i++) {
            ConnectionDescriptor dbi = dbs.get(i);
            if (dbi.name.equalsIgnoreCase(strConnName)) {

                if (MapBuilderPreferences.isThisCloudWalletDataSource(strConnName))
                    deleteWalletDir(strConnName);

                dbs.remove(i);
                return;
            }
        }
    }

    /**
     * Like deleteDb(String), but the user name must also match. The wallet directory is still
     * resolved from the connection name alone.
     */
    public synchronized void deleteDb(String strConnName, String user) {
        for (int i = 0; i < dbs.size(); i++) {
            ConnectionDescriptor dbi = dbs.get(i);
            if (dbi.name.equalsIgnoreCase(strConnName) && dbi.userName.equalsIgnoreCase(user)) {

                if (MapBuilderPreferences.isThisCloudWalletDataSource(strConnName))
                    deleteWalletDir(strConnName);

                dbs.remove(i);
                return;
            }
        }
    }

    /**
     * Resolves the directory through MapBuilderPreferences.getCloudWalletRepoDir. A null or blank
     * name only logs a warning. Otherwise the directory is deleted recursively with commons-io
     * FileUtils.deleteDirectory. An IOException is logged and not rethrown.
     */
    private void deleteWalletDir(String strConnName) {
        String strDirName = null;
        try {
            //delete repository
            strDirName = MapBuilderPreferences.getCloudWalletRepoDir(strConnName);

            // trim() makes a name of only spaces count as blank, so it never reaches
            // deleteDirectory.
            if (strDirName == null || strDirName.trim().length() <= 0)
                log.warning("wallet file directory was not valid: " + strDirName);
            else
                FileUtils.deleteDirectory(new java.io.File(strDirName));

        } catch (IOException f) {
            log.warning("Exception in deleting repository wallet file: " + strDirName + f.getMessage());
        }
    }

    /**
     * Null-tolerant comparison that ignores case. (null, null) gives true, (null, "x") gives
     * false, ("ORCL", "orcl") gives true, and ("ORCL", null) gives false.
     */
    private static boolean sameText(String stored, String given) {
        return stored == null ? given == null : stored.equalsIgnoreCase(given);
    }

    /**
     * Returns true at the first descriptor whose eight fields all equal the arguments. Port is
     * compared exactly, and every text comparison ignores case. SID, service name and database
     * name go through sameText, so a stored null matches only a null argument.
     */
    public synchronized boolean contains(String name, String user,
                                         String passwd, String host, String sid,
                                         int port, String dbName, String serviceName) {
        for (int i = 0; i < dbs.size(); i++)
            if (dbs.get(i).name.equalsIgnoreCase(name) &&
                dbs.get(i).userName.equalsIgnoreCase(user) &&
                dbs.get(i).userPasswd.equalsIgnoreCase(passwd) &&
                dbs.get(i).strDBHost.equalsIgnoreCase(host) &&
                sameText(dbs.get(i).strDBSID, sid) &&
                sameText(dbs.get(i).svcName, serviceName) &&
                dbs.get(i).iDBPort == port &&
                sameText(dbs.get(i).dbName, dbName))
                return true;

        return false;
    }

    /**
     * Here host and port are checked against the per-connection proxy fields, with the proxy host
     * going through sameText. The database name matches when both values are null or when the
     * stored value equals the argument ignoring case.
     */
    public synchronized boolean contains_CloudWallet(String name, String user,
                                                     String passwd, String host, int port,
                                                     String dbName, String serviceName, String strWalletZipFile) {


        for (int i = 0; i < dbs.size(); i++)
            if (dbs.get(i).name.equalsIgnoreCase(name) &&
                dbs.get(i).userName.equalsIgnoreCase(user) &&
                dbs.get(i).userPasswd.equalsIgnoreCase(passwd) &&
                sameText(dbs.get(i).strCustomProxyHost, host) &&
                dbs.get(i).svcName.equalsIgnoreCase(serviceName) &&
                dbs.get(i).strCloudWalletZipFile.equalsIgnoreCase(strWalletZipFile) &&
                dbs.get(i).iCustomProxyPort == port &&
                ((dbs.get(i).dbName == null &&
                  dbName == null) ||
                 dbs.get(i).dbName.equalsIgnoreCase(dbName)))
                return true;

        return false;

    }

    /**
     * The null check on tnsName skips basic and cloud descriptors before tnsName is compared.
     */
    public synchronized boolean
        containsTnsConn(String name, String user, String passwd,
                        String tnsname) {
        for (int i = 0; i < dbs.size(); i++)
            if (dbs.get(i).name.equalsIgnoreCase(name) &&
                dbs.get(i).userName.equalsIgnoreCase(user) &&
                dbs.get(i).userPasswd.equalsIgnoreCase(passwd) &&
                dbs.get(i).tnsName != null &&
                dbs.get(i).tnsName.equalsIgnoreCase(tnsname))
                return true;

        return false;
    }

    /**
     * Compares name, user, password and custom string, all ignoring case, and stops at the first
     * full match.
     */
    public synchronized boolean
        containsCustomConn(String name, String user, String passwd,
                           String customstring) {
        for (int i = 0; i < dbs.size(); i++)
            if (dbs.get(i).name.equalsIgnoreCase(name) &&
                dbs.get(i).userName.equalsIgnoreCase(user) &&
                dbs.get(i).userPasswd.equalsIgnoreCase(passwd) &&
                dbs.get(i).customString.equalsIgnoreCase(customstring))
                return true;

        return false;
    }


    /**
     * Requires both id and class name to match. getSpatialProvider matches on id alone, so two
     * providers sharing an id with different classes can both be added, and getSpatialProvider
     * returns the earlier one.
     */
    public synchronized boolean containsSpatialProvider(String id,
                                                        String classname) {
        for (int i = 0; i < sproviders.length; i++) {
            if (sproviders[i].id.equalsIgnoreCase(id) &&
                sproviders[i].className.equalsIgnoreCase(classname))
                return true;
        }
        return false;
    }


    /**
     * Returns the first provider whose id matches ignoring case, or null if none does.
     */
    public SpatialProvider getSpatialProvider(String id) {
        for (int i = 0; i < sproviders.length; i++) {
            if (sproviders[i].id.equalsIgnoreCase(id))
                return sproviders[i];
        }
        return null;
    }


    /**
     * Tests by class name ignoring case, the same key deleteLanguageResource and
     * getLanguageResource use.
     */
    public synchronized boolean containsLanguageResource(String classname) {
        for (int i = 0; i < langresources.length; i++) {
            if (langresources[i].className.equalsIgnoreCase(classname))
                return true;
        }
        return false;
    }

    /**
     * Returns the first resource whose class name matches, or null.
     */
    public LanguageResource getLanguageResource(String className) {
        for (int i = 0; i < langresources.length; i++) {
            if (langresources[i].className.equalsIgnoreCase(className))
                return langresources[i];
        }
        return null;
    }

    /**
     * Returns the live list. Adding or removing through it skips the synchronized methods of this
     * class.
     */
    public List<ConnectionDescriptor> getDBs() {
        return dbs;
    }

    /**
     * Returns the first descriptor whose name matches ignoring case, or null. The add methods
     * allow repeated names, and any later duplicates can be reached only through getDBs.
     */
    public ConnectionDescriptor getDB(String name) {
        for (int i = 0; i < dbs.size(); i++) {
            ConnectionDescriptor dbi = dbs.get(i);
            if (dbi.name.equalsIgnoreCase(name))
                return dbi;
        }

        return null;
    }

    /**
     * Returns the live array, which the add and delete methods replace with a new one rather than
     * resize.
     */
    public SpatialProvider[] getSpatialProviders() {
        return sproviders;
    }

    /**
     * Replaces the whole array. The add, delete and lookup methods read its length and each
     * element's fields, so the array and its entries must be non-null.
     */
    public void setSpatialProviders(SpatialProvider[] sprvs) {
        sproviders = sprvs;
    }

    /**
     * Returns the live array, like getSpatialProviders.
     */
    public LanguageResource[] getLanguageResources() {
        return langresources;
    }

    public void setLanguageResources(LanguageResource[] sprvs) {
        langresources = sprvs;
    }

    /**
     * Returns the live array, like getSpatialProviders.
     */
    public SslCertificate[] getSslCertificates() {
        return certificates;
    }

    public void setSslCertificates(SslCertificate[] sslc) {
        certificates = sslc;
    }


    /**
     * Which fields are filled depends on the constructor: host, SID and port for the basic kind;
     * proxy host, proxy port and wallet file for the cloud kind; tnsName or customString for the
     * third kind. iParamType records the kind using MapBuilderPreferences constants.
     */
    public static class ConnectionDescriptor {
        public String name = null;
        public String userName = null;
        public String userPasswd = null;
        public String strDBHost = null;
        public int iDBPort = 0;
        public String strDBSID = null;
        public String dbName = null;
        public String svcName = null;
        public String tnsName = null;
        public String customString = null;
        public String strCloudWalletZipFile = null;
        /**
         * Only the cloud constructor sets this to true.
         */
        public boolean hasCloudWallet = false;

        public String strCustomProxyHost = null;
        public int iCustomProxyPort = 0;

        /**
         * No constructor sets this, so it stays false until assigned directly.
         */
        public boolean storePassword = false;
        /**
         * Stays -1 only when the five-argument constructor receives both tnsname and customstring
         * as null.
         */
        public int iParamType = -1;

        /**
         * Each preference table is keyed by the upper-cased entity name, as the add and remove
         * methods below store and look it up.
         */
        public Hashtable stylePreferences = new Hashtable();
        public Hashtable themePreferences = new Hashtable();
        public Hashtable basemapPreferences = new Hashtable();

        /**
         * Order matters: setCurrentDataView moves the chosen view to index 0.
         */
        public Vector<ViewData> viewData = new Vector();

        /**
         * The proxy, wallet and cloud fields keep their defaults, so hasCloudWallet stays false.
         */
        public ConnectionDescriptor(String name, String user, String pwd,
                                    String host, String sid, int port,
                                    String dbName, String serviceName) {
            this.name = name;
            userName = user;
            userPasswd = pwd;
            strDBHost = host;
            strDBSID = sid;
            svcName = serviceName;
            iDBPort = port;
            this.dbName = dbName;
            tnsName = null;
            customString = null;
            iParamType = MapBuilderPreferences.BASIC_PARAMS;
        }

        /**
         * Host, SID and database port stay null and 0, so deleteConnection can never match a
         * descriptor built here.
         */
        public ConnectionDescriptor(String name, String user, String pwd,
                                    String strProxyHost, int iProxyPort,
                                    String dbName, String serviceName,
                                    String strCloudWalletFile) {
            this.name = name;
            userName = user;
            userPasswd = pwd;
            strCustomProxyHost = strProxyHost;
            iCustomProxyPort = iProxyPort;
            svcName = serviceName;
            this.dbName = dbName;
            strCloudWalletZipFile = strCloudWalletFile;
            hasCloudWallet = true;
            iParamType = MapBuilderPreferences.CLOUD_PARAMS;
        }

        /**
         * Host, SID, port and database name are cleared. The service name is not set and keeps its
         * default.
         */
        public ConnectionDescriptor(String n, String u, String p, String tnsname,
                                    String customstring) {
            name = n;
            userName = u;
            userPasswd = p;
            strDBHost = null;
            strDBSID = null;
            iDBPort = 0;
            dbName = null;
            tnsName = tnsname;
            customString = customstring;

            // The custom string takes precedence: with both values given, the type is
            // CUSTOM_PARAMS.
            if (customString != null)
                iParamType = MapBuilderPreferences.CUSTOM_PARAMS;
            else if (tnsName != null)
                iParamType = MapBuilderPreferences.TNS_PARAMS;
        }

        /**
         * Upper-casing the key puts "Roads" and "ROADS" in one slot, and a second add replaces the
         * first. Entries without an entity name are dropped, since there would be no key.
         */
        public synchronized void addStylePreferences(StylePreferences prefs) {
            if (prefs == null || prefs.entityName == null)
                return;
            stylePreferences.put(prefs.entityName.toUpperCase(), prefs);
        }

        /**
         * Upper-cases the argument to match the key form used by addStylePreferences.
         */
        public synchronized void removeStylePreferences(String name) {
            if (name == null)
                return;
            stylePreferences.remove(name.toUpperCase());
        }

        /**
         * Same keying as addStylePreferences, in the separate theme table.
         */
        public synchronized void addThemePreferences(ThemePreferences prefs) {
            if (prefs == null || prefs.entityName == null)
                return;
            themePreferences.put(prefs.entityName.toUpperCase(), prefs);
        }

        public synchronized void removeThemePreferences(String name) {
            if (name == null)
                return;
            themePreferences.remove(name.toUpperCase());
        }

        /**
         * BasemapPreferences is a ThemePreferences, but it is kept in its own table, apart from
         * themePreferences.
         */
        public synchronized void
            addBasemapPreferences(BasemapPreferences prefs) {
            if (prefs == null || prefs.entityName == null)
                return;
            basemapPreferences.put(prefs.entityName.toUpperCase(), prefs);
        }

        public synchronized void removeBasemapPreferences(String name) {
            if (name == null)
                return;
            basemapPreferences.remove(name.toUpperCase());
        }

        /**
         * Empties all three preference tables; the view list is left alone, and clearViewData
         * empties it.
         */
        public synchronized void clearPreferences() {
            stylePreferences.clear();
            themePreferences.clear();
            basemapPreferences.clear();
        }

        /**
         * Nulls are skipped, so the name searches below never meet a null element added through
         * this method.
         */
        public synchronized void addDataView(ViewData data) {
            if (data != null)
                viewData.add(data);
        }

        /**
         * Vector.add(index, element) throws ArrayIndexOutOfBoundsException for an index below 0 or
         * above size. An index equal to size appends.
         */
        public synchronized void addDataView(int index, ViewData data) {
            if (data != null)
                viewData.add(index, data);
        }

        /**
         * Moves the first view with a matching name to index 0 and keeps the others in their
         * relative order. Example: [A, B, C] with "c" becomes [C, A, B]. With fewer than two views
         * there is nothing to reorder. An unknown name leaves the list unchanged.
         */
        public synchronized void setCurrentDataView(String name) {
            if (name == null || viewData == null || viewData.size() < 2)
                return;
            ViewData vd = null;
            for (int i = 0; i < viewData.size(); i++) {
                String vname = viewData.get(i).viewName;
                if (vname != null && vname.equalsIgnoreCase(name)) {
                    vd = viewData.remove(i);
                    break;
                }
            }
            if (vd != null)
                viewData.add(0, vd);
        }

        /**
         * Removes only the first view with a matching name; an unknown name changes nothing.
         */
        public synchronized void removeDataView(String name) {
            if (name == null || viewData == null)
                return;
            ViewData vd = null;
            for (int i = 0; i < viewData.size(); i++) {
                String vname = viewData.get(i).viewName;
                if (vname != null && vname.equalsIgnoreCase(name)) {
                    vd = viewData.remove(i);
                    break;
                }
            }
        }

        /**
         * An out-of-range index is ignored rather than passed on to Vector.remove, which would
         * throw.
         */
        public synchronized void removeDataView(int index) {
            if (index < 0 || index >= viewData.size())
                return;
            viewData.remove(index);
        }

        public synchronized void clearViewData() {
            viewData.clear();
        }

        /**
         * Returns the first view whose name matches ignoring case; views without a name are
         * skipped.
         */
        public ViewData getDataView(String name) {
            if (name == null || viewData == null || viewData.size() == 0)
                return null;
            for (int i = 0; i < viewData.size(); i++) {
                String vname = viewData.get(i).viewName;
                if (vname != null && vname.equalsIgnoreCase(name))
                    return viewData.get(i);
            }
            return null;
        }

        /**
         * Returns null, rather than throwing, for an empty list or an index outside 0 to size-1.
         */
        public ViewData getDataView(int viewIndex) {
            if (viewData == null || viewData.size() == 0)
                return null;
            if (viewIndex < 0 || viewIndex >= viewData.size())
                return null;
            return viewData.get(viewIndex);
        }

        /**
         * Gives the same answer as getDataView(name) != null.
         */
        public boolean dataViewExists(String name) {
            if (name == null || viewData == null)
                return false;
            for (int i = 0; i < viewData.size(); i++) {
                ViewData vd = viewData.get(i);
                if (vd.viewName != null &&
                    vd.viewName.equalsIgnoreCase(name))
                    return true;
            }
            return false;
        }
    }


    /**
     * Plain holder. The initialization properties are kept by reference.
     */
    public static class SpatialProvider {
        public String id = null;
        public String className = null;
        public String jarFile = null;
        public Properties initParams = null;

        public SpatialProvider(String prvid, String prvclass, String prvjar,
                                Properties init) {
            id = prvid;
            className = prvclass;
            jarFile = prvjar;
            initParams = init;
        }
    }

    public static class LanguageResource {
        public String className = null;
        public String jarFile = null;

        public LanguageResource(String prvclass, String prvjar) {
            className = prvclass;
            jarFile = prvjar;
        }
    }

    /**
     * The background defaults to white until changed.
     */
    public static class StylePreferences {
        public String entityName = null;
        public Color background = Color.white;
    }

    /**
     * centerX, centerY and size start as NaN rather than 0, so an unset value can be told apart
     * with Double.isNaN.
     */
    public static class ThemePreferences {
        public String entityName = null;
        /**
         * Same default background as ViewData.
         */
        public Color background = new Color(166,202,240);
        public double rotation = 0.0;
        public boolean aa = true;
        public boolean scaleBar = true;
        public boolean northArrow = false;
        public boolean fastLoading = true;
        public boolean legend = false;
        public String legendProfile = "MEDIUM";
        public String legendLocation = "SOUTH_WEST";
        public double centerX = Double.NaN;
        public double centerY = Double.NaN;
        public double size = Double.NaN;
        public String language = null;
        public boolean upsideDownLabels = false;
        public boolean snapToTileScale = false;
        public String tileResizeOption = "unbiased";
        public int currentThreads = 8;
    }


    /**
     * Inherits every ThemePreferences default and adds one flag, false by default.
     */
    public static class BasemapPreferences extends ThemePreferences {
        public boolean keepThemesOrder = false;
    }

    /**
     * paramValues is a Hashtable, which rejects null keys and null values.
     */
    public static class ThemeData {
           public String name = null;
           public String type = null;
           public boolean editable = false;
           public boolean visible = true;
           public boolean predefined = false;
           public boolean shareBoundary = false;
           public Hashtable<String,String> paramValues = new Hashtable<String,String>();
    }

    /**
     * The workspace defaults to "LIVE". The order of themes is changed by moveThemeUp and
     * moveThemeDown.
     */
    public static class ViewData {
           public String viewName = null;
           public Color background = new Color(166, 202, 240);
           public boolean aa = true;
           public boolean scaleBar = true;
           public double centerX = Double.NaN;
           public double centerY = Double.NaN;
           public double size = Double.NaN;
           public String workspaceName = "LIVE";
           public Vector<ThemeData> themes = new Vector<ThemeData>();
           public boolean loaded = false;

           public ViewData() {
           }

           /**
            * Returns the first theme whose name matches ignoring case, skipping unnamed themes.
            */
           public ThemeData getThemeData(String name) {
                 if (name==null || themes==null || themes.size()==0)
                     return null;
                 for (int i=0; i<themes.size(); i++) {
                     ThemeData td = themes.get(i);
                     if (td.name!=null && td.name.equalsIgnoreCase(name))
                         return td;
                 }
                 return null;
           }

           public void removeThemeData(String name) {
                 if (name == null)
                     return;
                 for (int i=0; i<themes.size(); i++) {
                     ThemeData td = themes.get(i);
                     if (td.name.equalsIgnoreCase(name)) {
                         themes.remove(i);
                         return;
                     }
                 }
           }

           /**
            * Returns -1 for a null name or one not found. moveThemeUp and moveThemeDown rely on
            * this value.
            */
           public int getThemeIndex(String name) {
                 if (name == null)
                     return -1;
                 for (int i=0; i<themes.size(); i++) {
                     ThemeData td = themes.get(i);
                     if (td.name.equalsIgnoreCase(name))
                         return i;
                 }
                 return -1;
           }

           /**
            * index < 1 covers both not found (-1) and already first (0). Example: [A, B, C] with
            * "C" at 2 becomes [A, B] after the removal, then [A, C, B] after the insert at 1.
            */
           public void moveThemeUp(String name) {
                 int index = getThemeIndex(name);
                 if (index < 1)
                     return;
                 ThemeData t = themes.remove(index);
                 themes.insertElementAt(t,index-1);
           }

           /**
            * Returns early when the theme is not found or is already last. Example: [A, B, C] with
            * "A" at 0 becomes [B, C], then [B, A, C]. After the removal, index+1 is at most the
            * new size, so the insert stays in range.
            */
           public void moveThemeDown(String name) {
                 int index = getThemeIndex(name);
                 if (index==-1 || index==themes.size()-1)
                     return;
                 ThemeData t = themes.remove(index);
                 themes.insertElementAt(t,index+1);
           }

   }

   /**
    * deleteSslCertificate finds a certificate only when host, keystore file and key all match
    * ignoring case.
    */
   public static class SslCertificate {
        public String host = null;
        public String keystoreFile = null;
        public String key = null;

        public SslCertificate(String host,
                                String keystoreFile, String key) {
            this.host = host;
            this.keystoreFile = keystoreFile;
            this.key = key;
        }
    }

}
