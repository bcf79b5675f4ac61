/*
 * Builds the preferences XML as text in one buffer. writeAll clears the buffer and appends, in a
 * fixed order, the product version, connections, spatial providers, language resources,
 * certificates, proxy, SRS mapping, logging level and timeout; every helper appends to the same
 * buffer. attr escapes each value and drops null ones, so unset optional fields are left out of
 * the output. toString returns what the last writeAll built, and an empty string before the first
 * call.
 */
package oracle.mapviewer.builder.preferences;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.spatial.security.ChecksumHelper;

/**
 * Writes the preferences (connections with their display preferences and spatial views, spatial
 * providers, language resources, certificates, web proxy, SRS mappings, logging level and
 * connection timeout) as the XML document that MapBuilderPreferences reads back.
 */
public class PreferencesWriter
{
  public static final String rootTag = "mapbuilder_preferences";
  public static final String dbProdVersionTag = "product_version";
  public static final String dbUserTag = "db_user";
  public static final String dbTnsUserTag = "db_tns_user";
  public static final String dbCustomStringUserTag = "db_custom_string_user";
  public static final String jdbcCustomString = "jdbc_custom_string";
  public static final String stylePreferencesTag = "style_preferences";
  public static final String styleTag = "style";
  public static final String themePreferencesTag = "theme_preferences";
  public static final String themeTag = "theme";
  public static final String basemapPreferencesTag = "basemap_preferences";
  public static final String basemapTag = "basemap";
  public static final String viewDataTag = "view_data";
  public static final String themeDataTag = "theme_data";
  public static final String sptproviderTag = "spatial_provider";
  public static final String langresourceTag = "language_resource";
  public static final String sslcertificateTag = "ssl_certificate";
  public static final String webProxyTag = "web_proxy";
  public static final String srsMappingTag = "srs_mapping";
  public static final String srsTag = "srs";
  public static final String loggingTag = "logging";
  public static final String timeoutTag = "connection_timeout";

  private PreferencesData pData = null;
  /**
   * Shared by all write methods; its contents are valid only after writeAll has run.
   */
  private StringBuffer xml = new StringBuffer();

  public PreferencesWriter(PreferencesData data)
  {
    pData = data;
  }

  /**
   * Builds the document; toString gives it.
   */
  public void writeAll()
  {
    // Clearing first means a second writeAll replaces the document instead of appending another
    // copy.
    xml.setLength(0);
    xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    xml.append("<").append(rootTag).append(">\n");
    xml.append("  <").append(dbProdVersionTag).append(attr("value", pData.getProductVersion()))
      .append("/>\n");
    writeConnections();
    writeSpatialProviders();
    writeLanguageResources();
    writeSslCertificates();
    // The proxy element is written only when both host and port are set.
    if (pData.getGlobalProxyHost() != null && pData.getGlobalProxyPort() != null)
      xml.append("  <").append(webProxyTag).append(attr("host", pData.getGlobalProxyHost()))
        .append(attr("port", pData.getGlobalProxyPort())).append("/>\n");
    writeSRSMapping();
    if (pData.getLoggingLevel() != null)
      xml.append("  <").append(loggingTag).append(attr("level", pData.getLoggingLevel()))
        .append("/>\n");
    if (pData.getConnectionTimeout() != null)
      xml.append("  <").append(timeoutTag).append(attr("value", pData.getConnectionTimeout()))
        .append("/>\n");
    xml.append("</").append(rootTag).append(">\n");
  }

  public String toString()
  {
    return xml.toString();
  }

  private void writeConnections()
  {
    List<PreferencesData.ConnectionDescriptor> dbs = pData.getDBs();
    if (dbs == null)
      return;
    for (int i = 0; i < dbs.size(); i++)
    {
      PreferencesData.ConnectionDescriptor dbi = dbs.get(i);
      // A cloud wallet connection always uses db_user, even when it also has a TNS name or custom
      // string; otherwise the custom string wins over the TNS name. For example, no wallet,
      // tnsName "ORCL" and a null customString give db_tns_user.
      String tag = dbUserTag;
      if (!dbi.hasCloudWallet && dbi.customString != null)
        tag = dbCustomStringUserTag;
      else if (!dbi.hasCloudWallet && dbi.tnsName != null)
        tag = dbTnsUserTag;

      xml.append("  <").append(tag).append(attr("name", dbi.name))
        .append(attr("user", dbi.userName));
      // The password is written only when storing is on and one exists, and then in the form
      // ChecksumHelper.encAsc returns, not as given.
      if (dbi.storePassword && dbi.userPasswd != null)
        xml.append(attr("passwd", ChecksumHelper.encAsc(dbi.userPasswd)));
      // Comparing references works because tag always holds one of the constants assigned above.
      if (tag == dbUserTag)
      {
        xml.append(attr("host", dbi.strDBHost)).append(attr("port", String.valueOf(dbi.iDBPort)))
          .append(attr("sid", dbi.strDBSID)).append(attr("servicename", dbi.svcName));
        // With a wallet the custom proxy port is written even when unset, as String.valueOf of the
        // int.
        if (dbi.hasCloudWallet)
          xml.append(attr("hasCloudWallet", "true"))
            .append(attr("walletZipFile", dbi.strCloudWalletZipFile))
            .append(attr("customProxyHost", dbi.strCustomProxyHost))
            .append(attr("customProxyPort", String.valueOf(dbi.iCustomProxyPort)));
      }
      else if (tag == dbTnsUserTag)
        xml.append(attr("tnsname", dbi.tnsName));
      // The product attribute is last, and the start tag is always closed, never self-closed,
      // because the connection always gets an end tag.
      xml.append(attr("product", dbi.dbName)).append(">\n");

      // The custom string goes in as escaped element text rather than an attribute.
      if (tag == dbCustomStringUserTag)
        xml.append("    <").append(jdbcCustomString).append(">")
          .append(XMLUtil.replaceXMLEntities(dbi.customString)).append("</")
          .append(jdbcCustomString).append(">\n");

      writeStylePreferences(dbi.stylePreferences);
      writeThemePreferences(themePreferencesTag, themeTag, dbi.themePreferences);
      writeThemePreferences(basemapPreferencesTag, basemapTag, dbi.basemapPreferences);
      // viewData is read without a null check, so each descriptor needs a list, possibly empty.
      for (int j = 0; j < dbi.viewData.size(); j++)
        writeViewData(dbi.viewData.get(j));

      xml.append("  </").append(tag).append(">\n");
    }
  }

  /**
   * Only the table's values are written; entries come out in Hashtable enumeration order, which is
   * unspecified.
   */
  private void writeStylePreferences(Hashtable prefs)
  {
    if (prefs == null || prefs.size() == 0)
      return;
    xml.append("    <").append(stylePreferencesTag).append(">\n");
    for (Enumeration e = prefs.elements(); e.hasMoreElements(); )
    {
      PreferencesData.StylePreferences sp = (PreferencesData.StylePreferences)e.nextElement();
      xml.append("      <").append(styleTag).append(attr("name", sp.entityName))
        .append(attr("background", StyleUtils.getHexadecimalString(sp.background)))
        .append("/>\n");
    }
    xml.append("    </").append(stylePreferencesTag).append(">\n");
  }

  /**
   * Shared by theme and basemap preferences, which differ only in tag names and the extra
   * keepthemesorder attribute.
   */
  private void writeThemePreferences(String groupTag, String tag, Hashtable prefs)
  {
    if (prefs == null || prefs.size() == 0)
      return;
    xml.append("    <").append(groupTag).append(">\n");
    for (Enumeration e = prefs.elements(); e.hasMoreElements(); )
    {
      PreferencesData.ThemePreferences tp = (PreferencesData.ThemePreferences)e.nextElement();
      xml.append("      <").append(tag).append(attr("name", tp.entityName))
        .append(attr("centerx", String.valueOf(tp.centerX)))
        .append(attr("centery", String.valueOf(tp.centerY)))
        .append(attr("size", String.valueOf(tp.size)))
        .append(attr("background", StyleUtils.getHexadecimalString(tp.background)))
        .append(attr("rotation", String.valueOf(tp.rotation)))
        .append(attr("aa", String.valueOf(tp.aa)))
        .append(attr("scalebar", String.valueOf(tp.scaleBar)))
        .append(attr("northarrow", String.valueOf(tp.northArrow)))
        .append(attr("fastloading", String.valueOf(tp.fastLoading)))
        .append(attr("upside_down_labels", String.valueOf(tp.upsideDownLabels)))
        .append(attr("snap_to_tile_scale", String.valueOf(tp.snapToTileScale)))
        .append(attr("tile_resizing_option", tp.tileResizeOption))
        .append(attr("current_threads", String.valueOf(tp.currentThreads)))
        .append(attr("legend", String.valueOf(tp.legend)))
        .append(attr("legend_profile", tp.legendProfile))
        .append(attr("legend_location", tp.legendLocation))
        .append(attr("language", tp.language));
      if (tp instanceof PreferencesData.BasemapPreferences)
        xml.append(attr("keepthemesorder",
                        String.valueOf(((PreferencesData.BasemapPreferences)tp).keepThemesOrder)));
      xml.append("/>\n");
    }
    xml.append("    </").append(groupTag).append(">\n");
  }

  private void writeViewData(PreferencesData.ViewData vd)
  {
    xml.append("    <").append(viewDataTag).append(attr("name", vd.viewName))
      .append(attr("centerx", String.valueOf(vd.centerX)))
      .append(attr("centery", String.valueOf(vd.centerY)))
      .append(attr("size", String.valueOf(vd.size)))
      .append(attr("background", StyleUtils.getHexadecimalString(vd.background)))
      .append(attr("aa", String.valueOf(vd.aa)))
      .append(attr("scalebar", String.valueOf(vd.scaleBar)))
      .append(attr("workspace", vd.workspaceName)).append(">\n");
    for (int i = 0; i < vd.themes.size(); i++)
    {
      PreferencesData.ThemeData td = vd.themes.get(i);
      xml.append("      <").append(themeDataTag).append(attr("name", td.name))
        .append(attr("visible", String.valueOf(td.visible)));
      // A predefined theme carries only predefined="true"; the others carry their type, editable
      // and shareBoundary instead.
      if (td.predefined)
        xml.append(attr("predefined", "true"));
      else
        xml.append(attr("type", td.type)).append(attr("editable", String.valueOf(td.editable)))
          .append(attr("shareBoundary", String.valueOf(td.shareBoundary)));
      // Each parameter becomes an attribute named by its key. Only the value is escaped, so keys
      // must already be valid attribute names that differ from those written above.
      for (Enumeration e = td.paramValues.keys(); e.hasMoreElements(); )
      {
        String name = (String)e.nextElement();
        xml.append(attr(name, td.paramValues.get(name)));
      }
      xml.append("/>\n");
    }
    xml.append("    </").append(viewDataTag).append(">\n");
  }

  private void writeSpatialProviders()
  {
    PreferencesData.SpatialProvider[] sprvs = pData.getSpatialProviders();
    // A null array writes nothing, and null entries are skipped.
    for (int i = 0; sprvs != null && i < sprvs.length; i++)
    {
      PreferencesData.SpatialProvider sp = sprvs[i];
      if (sp == null)
        continue;
      xml.append("  <").append(sptproviderTag).append(attr("id", sp.id))
        .append(attr("class", sp.className)).append(attr("jarfile", sp.jarFile)).append(">\n");
      // The parameters block is left out when there are no parameters; a null value makes attr
      // drop the value attribute.
      if (sp.initParams != null && sp.initParams.size() > 0)
      {
        xml.append("    <parameters>\n");
        for (Enumeration e = sp.initParams.keys(); e.hasMoreElements(); )
        {
          String key = e.nextElement().toString();
          Object value = sp.initParams.get(key);
          xml.append("      <parameter").append(attr("name", key))
            .append(attr("value", value == null ? null : value.toString())).append("/>\n");
        }
        xml.append("    </parameters>\n");
      }
      xml.append("  </").append(sptproviderTag).append(">\n");
    }
  }

  private void writeLanguageResources()
  {
    PreferencesData.LanguageResource[] res = pData.getLanguageResources();
    for (int i = 0; res != null && i < res.length; i++)
    {
      if (res[i] == null)
        continue;
      xml.append("  <").append(langresourceTag).append(attr("class", res[i].className))
        .append(attr("jarfile", res[i].jarFile)).append("/>\n");
    }
  }

  private void writeSslCertificates()
  {
    PreferencesData.SslCertificate[] certs = pData.getSslCertificates();
    for (int i = 0; certs != null && i < certs.length; i++)
    {
      if (certs[i] == null)
        continue;
      xml.append("  <").append(sslcertificateTag).append(attr("host", certs[i].host))
        .append(attr("keystore_file", certs[i].keystoreFile)).append(attr("key", certs[i].key))
        .append("/>\n");
    }
  }

  private void writeSRSMapping()
  {
    // Maps EPSG codes (keys) to SDO ids (values), one srs element per entry; nothing is written
    // for a null or empty map.
    Hashtable map = pData.getSRSMapping();
    if (map == null || map.size() == 0)
      return;
    xml.append("  <").append(srsMappingTag).append(">\n");
    for (Enumeration e = map.keys(); e.hasMoreElements(); )
    {
      String epsg = e.nextElement().toString();
      xml.append("    <").append(srsTag).append(attr("epsg", epsg))
        .append(attr("sdo", map.get(epsg).toString())).append("/>\n");
    }
    xml.append("  </").append(srsMappingTag).append(">\n");
  }

  /**
   * An attribute written before an element's end; nothing for a null value.
   */
  private static String attr(String name, String value)
  {
    if (value == null)
      return "";
    return " " + name + "=\"" + XMLUtil.replaceXMLEntities(value) + "\"";
  }
}
