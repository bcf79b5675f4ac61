// Stand-in for the map server (a web application on an application server) that the builder sends its
// /mapadmin and /omserver requests to: list_data_sources, list_tile_layers and metadata_changed, answered
// from the database stand-in. It draws no maps or tiles.
package oracle.lbs.mapserver;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves the data sources it is started with (each a name, and the SID, user and password of a
 * database stand-in) under http://localhost:PORT/mapviewer. A request is the XML of the form parameter
 * xml_request, in the query or a form body. /mapadmin asks for the admin user and password (basic
 * authentication).
 */
public class MapServer
{
  /** Data source name (upper case) to {name, SID, user, password}. */
  private final Map<String, String[]> dataSources = new LinkedHashMap<>();
  private final String adminUser;
  private final String adminPassword;
  private HttpServer server;

  public MapServer(String adminUser, String adminPassword)
  {
    this.adminUser = adminUser;
    this.adminPassword = adminPassword;
  }

  public void addDataSource(String name, String sid, String user, String password)
  {
    dataSources.put(name.toUpperCase(), new String[] { name, sid, user, password });
  }

  /** Starts serving on the port (0: a free one). */
  public void start(int port) throws IOException
  {
    server = HttpServer.create(new InetSocketAddress(port), 0);
    server.createContext("/mapviewer/mapadmin", ex -> handle(ex, true)).setAuthenticator(
        new BasicAuthenticator("mapadmin")
        {
          public boolean checkCredentials(String user, String password)
          {
            return adminUser.equals(user) && adminPassword.equals(password);
          }
        });
    server.createContext("/mapviewer/omserver", ex -> handle(ex, false));
    server.start();
  }

  public int getPort()
  {
    return server.getAddress().getPort();
  }

  public void stop()
  {
    server.stop(0);
  }

  private void handle(HttpExchange ex, boolean admin) throws IOException
  {
    String reply;
    try
    {
      String xml = param(ex.getRequestURI().getRawQuery());
      if (xml == null)
        xml = param(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      if (xml == null)
        throw new Exception("no xml_request parameter");
      Element req = firstChild(DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
      String kind = req == null ? "" : req.getTagName();
      System.out.println(ex.getRequestURI().getPath() + ": " + kind);
      if (kind.equals("list_data_sources"))
        reply = listDataSources();
      else if (kind.equals("list_tile_layers"))
        reply = listTileLayers(req.getAttribute("data_source"));
      else if (kind.equals("metadata_changed") && admin)
        reply = metadataChanged(req);
      else
        throw new Exception("unsupported request: " + kind);
    }
    catch (Exception e)
    {
      System.out.println("error: " + e.getMessage());
      reply = "<oms_error>" + esc(String.valueOf(e.getMessage())) + "</oms_error>";
    }
    byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + reply).getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
    ex.sendResponseHeaders(200, b.length);
    try (OutputStream os = ex.getResponseBody())
    {
      os.write(b);
    }
  }

  private String listDataSources()
  {
    StringBuilder sb = new StringBuilder("<non_map_response>\n<map_data_source_list succeed=\"true\">\n");
    for (String[] ds : dataSources.values())
      sb.append("<map_data_source name=\"").append(esc(ds[0])).append("\" host=\"localhost\" sid=\"")
        .append(esc(ds[1])).append("\" port=\"1521\" user=\"").append(esc(ds[2])).append("\"/>\n");
    return sb.append("</map_data_source_list>\n</non_map_response>").toString();
  }

  /** The data source's tile layers: the rows of its USER_SDO_CACHED_MAPS, with the SRID of each definition. */
  private String listTileLayers(String dsName) throws Exception
  {
    StringBuilder sb = new StringBuilder("<non_map_response>\n<tile_layer_list data_source=\"")
        .append(esc(dsName)).append("\" succeed=\"true\">\n");
    try (Connection conn = connect(dsName); Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("SELECT NAME, DEFINITION FROM USER_SDO_CACHED_MAPS ORDER BY NAME"))
    {
      while (rs.next())
      {
        String srid = null;
        try
        {
          NodeList cs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
              rs.getString(2).getBytes(StandardCharsets.UTF_8))).getElementsByTagName("coordinate_system");
          if (cs.getLength() > 0)
            srid = ((Element)cs.item(0)).getAttribute("srid");
        }
        catch (Exception e)
        {
          // a definition that does not parse gives no SRID
        }
        sb.append("<tile_layer name=\"").append(esc(rs.getString(1))).append('"')
          .append(srid == null || srid.isEmpty() ? "" : " srid=\"" + esc(srid) + "\"").append("/>\n");
      }
    }
    return sb.append("</tile_layer_list>\n</non_map_response>").toString();
  }

  /**
   * The metadata of a schema changed: the server keeps no metadata cache and no tiles, so once the data
   * source and the schema are found it only answers success.
   */
  private String metadataChanged(Element req) throws Exception
  {
    String dsName = req.getAttribute("data_source");
    String schema = req.getAttribute("schema");
    try (Connection conn = connect(dsName);
         PreparedStatement ps = conn.prepareStatement("SELECT 1 FROM ALL_USERS WHERE USERNAME = ?"))
    {
      ps.setString(1, schema.toUpperCase());
      try (ResultSet rs = ps.executeQuery())
      {
        if (!rs.next())
          throw new Exception("schema " + schema + " not found in data source " + dsName);
      }
    }
    NodeList bmaps = req.getElementsByTagName("affected_basemap");
    for (int i = 0; i < bmaps.getLength(); i++)
      System.out.println("tiles of base map " + bmaps.item(i).getTextContent() + " cleared (none are kept)");
    return "<non_map_response>\n<metadata_changed data_source=\"" + esc(dsName) + "\" schema=\"" + esc(schema)
           + "\" succeed=\"true\"/>\n</non_map_response>";
  }

  private Connection connect(String dsName) throws Exception
  {
    String[] ds = dataSources.get(String.valueOf(dsName).toUpperCase());
    if (ds == null)
      throw new Exception("data source " + dsName + " not found");
    Class.forName("oracle.jdbc.driver.OracleDriver");
    return DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + ds[1], ds[2], ds[3]);
  }

  private static String param(String form) throws Exception
  {
    if (form != null)
      for (String p : form.split("&"))
        if (p.startsWith("xml_request="))
          return URLDecoder.decode(p.substring(12), "UTF-8");
    return null;
  }

  private static Element firstChild(Element e)
  {
    for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        return (Element)n;
    return null;
  }

  private static String esc(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }

  /**
   * Usage: MapServer PORT ADMIN_USER/ADMIN_PASSWORD NAME=USER/PASSWORD@SID ...
   */
  public static void main(String[] args) throws Exception
  {
    if (args.length < 3 || args[1].indexOf('/') < 0)
    {
      System.err.println("usage: MapServer PORT ADMIN_USER/ADMIN_PASSWORD NAME=USER/PASSWORD@SID ...");
      System.exit(1);
    }
    int slash = args[1].indexOf('/');
    MapServer ms = new MapServer(args[1].substring(0, slash), args[1].substring(slash + 1));
    for (int i = 2; i < args.length; i++)
    {
      String a = args[i];
      int eq = a.indexOf('='), sl = a.indexOf('/', eq), at = a.lastIndexOf('@');
      if (eq < 1 || sl < 0 || at < sl)
      {
        System.err.println("bad data source (NAME=USER/PASSWORD@SID): " + a);
        System.exit(1);
      }
      ms.addDataSource(a.substring(0, eq), a.substring(at + 1), a.substring(eq + 1, sl), a.substring(sl + 1, at));
    }
    ms.start(Integer.parseInt(args[0]));
    System.out.println("Map server stand-in at http://localhost:" + ms.getPort() + "/mapviewer");
  }
}
