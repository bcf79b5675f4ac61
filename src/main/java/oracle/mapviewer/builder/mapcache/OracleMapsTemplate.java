/*
 * Builds a standalone HTML page that displays a map cache tile layer through one of two JavaScript
 * map API templates. Callers first store the server, data source, cache name, API script location
 * and map center through the setters, then call getHtmlPage. That method checks the required
 * values and chooses the V1 or HTML5 show-map function by apiVersion. It then fills the #name#
 * placeholders with String.replace and joins the fixed markup fragments in page order.
 */
package oracle.mapviewer.builder.mapcache;

public class OracleMapsTemplate
{
  private String HTML_START =
    "<html>";
  private String HEAD_START =
    "<head>";

  private String META =
    "<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">";
  private String TITLE =
    "<TITLE>#title#</TITLE>";
  
  private String STYLE_SHEET =
    "<link rel=\"stylesheet\" type=\"text/css\" href=\"#stylesheet_file#\" />";
  private String ORACLEMAPS_SCRIPT =
    "<script language=\"Javascript\" src=\"#oramaps_file#\"></script>";
  private String SCRIPT_START =
    "<script language=javascript>";

  private String SCRIPT_END =
   "</script>";
  private String HEAD_END =
    "</head>";

  /**
   * The page calls showMap on load; that function comes from whichever template getHtmlPage puts
   * into the head script.
   */
  private String BODY_START =
    "<body onload=javascript:showMap();>";
  
  private String PAGE_HEADER = 
    "  <h3> #page_header# </h3>"; 
  private String MAP_DIV = 
    "  <div id=\"map\" style=\"left:0px; top:0px; width:100%; height:100%\"></div>";
  private String BODY_END = 
    "</body>";
  private String HTML_END =
    "</html>";
  
  
  /**
   * V1 template: #tilelayer# receives "datasource.cache" as one name, and #other_functions#
   * receives extra statements that run just before display().
   */
  private String SHOW_MAP_FUNCTION =
    "function showMap()\n"
  + "{ \n"
  + " var baseURL  = \"#mapviewer_server#\";\n"
  + " var mapCenterLon = #center_x#;\n"
  + " var mapCenterLat =  #center_y#;\n"
  + " var mapZoom      =  #zoom_level#;\n"
  + " var mpoint = MVSdoGeometry.createPoint(mapCenterLon,mapCenterLat,#srid#);\n"
  + " mapview = new MVMapView(document.getElementById(\"map\"), baseURL);\n"
  + " mapview.addMapTileLayer(new MVMapTileLayer(\"#tilelayer#\"));\n"
  + " mapview.setCenter(mpoint);\n"
  + " mapview.setZoomLevel(mapZoom);\n"
  + "#other_functions# mapview.display();\n"
  + "}";
  
  /**
   * V1 always puts this into #other_functions#, so a V1 page gets a west-side navigation panel.
   */
  private String NAVIGATION_PANEL_1 =
    " mapview.addNavigationPanel(\"WEST\");";
  private String NAVIGATION_PANEL_2 =
    "   navPan = new MVMapDecoration(new MVNavigationPanel(),0,0,null,null,4,4) ;\n"
  + "   mapview.addMapDecoration(navPan) ;\n";
  
  /**
   * HTML5 template: #mapviewer_server# occurs twice, once with "/jslib/v2" appended for the
   * resource path. The tile server URL is built in the script as baseURL + "/mcserver", and the
   * data source and tile layer fill separate placeholders.
   */
  private String V2_SHOW_MAP_FUNCTION = 
     "function showMap()\n"
   + "    {      \n"
   + "        OM.gv.setResourcePath(\"#mapviewer_server#/jslib/v2\");\n"
   + "        var baseURL  = \"#mapviewer_server#\";\n"
   + "        var mapCenterLon = #center_x#;\n"
   + "        var mapCenterLat =  #center_y#;\n"
   + "        var mapZoom      =  #zoom_level#;  \n"
   + "        var mpoint = new OM.geometry.Point(mapCenterLon,mapCenterLat,#srid#);\n"
   + "        var map = new OM.Map(\n"
   + "        document.getElementById('map'),\n"
   + "        {\n"
   + "            mapviewerURL: baseURL\n"
   + "        }) ;       \n"
   + "        var tileLayer = new OM.layer.TileLayer(\n"
   + "        \"tileLayer\", \n"
   + "        {\n"
   + "            dataSource:\"#datasource#\", \n"
   + "            tileLayer:\"#tilelayer#\", \n"
   + "            tileServerURL:baseURL+\"/mcserver\"\n"
   + "        });   \n"
   + "        map.addLayer(tileLayer) ;\n"
   + "        navigationPanelBar=new OM.control.NavigationPanelBar();\n"
   + "        navigationPanelBar.setStyle({backgroundColor:\"#FFFFFF\",buttonColor:\"#808080\",size:12});\n"
   + "        map.addMapDecoration(navigationPanelBar);\n"
   + "        map.setMapCenter(mpoint);\n"
   + "        map.setMapZoomLevel(mapZoom) ;\n"
   + "        map.init() ;\n"
   + "    }    ";
  
  private String apiVersion = null;
  private String mapviewerServer = null;
  private String dataSource = null; 
  private String mapCache = null;
  private String apiLocation = null;
  /**
   * NaN marks the center as unset, so getHtmlPage returns null until both setCenterX and
   * setCenterY have been called.
   */
  private double centerX = Double.NaN;
  private double centerY = Double.NaN;
  /**
   * Defaults used in the page when setSRID, setZoomLevel or setPageTitle are not called.
   */
  private long srid = 8307;
  private int zoomLevel = 4; 
  private String pageHeader = null;
  private String pageTitle = "Oracle Maps Sample Application";

  /**
   * Only "V1" or "HTML5", in any case, is kept; null or any other text becomes "HTML5". For
   * example, "v1" is stored as given and still selects the V1 template, because getHtmlPage
   * compares ignoring case.
   */
  public OracleMapsTemplate(String apiVersion)
  {
    if (apiVersion != null && (apiVersion.equalsIgnoreCase("V1") || apiVersion.equalsIgnoreCase("HTML5")))
      this.apiVersion = apiVersion;
    else
      this.apiVersion = "HTML5";
  }
  
  /**
   * Returns null when the server, data source, cache or API location is null, or when either
   * center coordinate is NaN. The title and header are optional.
   */
  public String getHtmlPage()
  {
    // check required parameters
    if ((this.mapviewerServer == null) || (this.dataSource == null)  || (this.mapCache == null) 
    || (this.apiLocation == null)|| Double.isNaN(this.centerX) || Double.isNaN(this.centerY))
    {
      return null;
    }
      
    String html = "";
    html += HTML_START + "\n";
    html += HEAD_START + "\n";
    html += META + "\n";
    // Setting the title to null leaves out the TITLE element entirely.
    if (this.pageTitle != null) 
      html += TITLE.replace("#title#", this.pageTitle) + "\n";
    // The map API script tag is written before the inline script that holds showMap.
    html += ORACLEMAPS_SCRIPT.replace("#oramaps_file#", this.apiLocation) + "\n";
    html += SCRIPT_START + "\n";
    String viewMap = "";
    if (this.apiVersion.equalsIgnoreCase("V1"))
    {
      viewMap = SHOW_MAP_FUNCTION;
      
      // String.replace swaps every occurrence of a placeholder, and values go in as given, with no
      // escaping for JavaScript or HTML.
      viewMap = viewMap.replace("#mapviewer_server#", this.mapviewerServer);
      // String.valueOf on a double always prints a decimal point, so a center x of 10 becomes
      // "10.0".
      viewMap = viewMap.replace("#center_x#", String.valueOf(this.centerX));
      viewMap = viewMap.replace("#center_y#", String.valueOf(this.centerY));
      viewMap = viewMap.replace("#zoom_level#", String.valueOf(this.zoomLevel));
      viewMap = viewMap.replace("#srid#", String.valueOf(this.srid));
      // A data source "ds" and cache "cache" give the single layer name "ds.cache".
      viewMap = viewMap.replace("#tilelayer#", this.dataSource + "." + this.mapCache);
  
     
        viewMap = viewMap.replace("#other_functions#", NAVIGATION_PANEL_1+"\n");
    }
    else
    {
      viewMap = V2_SHOW_MAP_FUNCTION;
      
      viewMap = viewMap.replace("#mapviewer_server#", this.mapviewerServer);
      viewMap = viewMap.replace("#center_x#", String.valueOf(this.centerX));
      viewMap = viewMap.replace("#center_y#", String.valueOf(this.centerY));
      viewMap = viewMap.replace("#zoom_level#", String.valueOf(this.zoomLevel));
      viewMap = viewMap.replace("#srid#", String.valueOf(this.srid));
      // Unlike V1, HTML5 keeps the data source and the cache name in two separate placeholders.
      viewMap = viewMap.replace("#datasource#", this.dataSource);
      viewMap = viewMap.replace("#tilelayer#", this.mapCache);
    }
    html += viewMap + "\n";
    html += SCRIPT_END + "\n";
    html += HEAD_END + "\n";
    html += BODY_START + "\n";
    if (this.pageHeader != null)
      html += PAGE_HEADER.replace("#page_header#", this.pageHeader);
    html += MAP_DIV + "\n";
    html += BODY_END + "\n";
    html += HTML_END;
    
    return html;
    
  }

  private String getThemeBasedFOI()
  {
    return "";
  }

  private String getNavigationPanel()
  {
    return "";
  }

  private String getScaleBar()
  {
    return "";
  }

  private String getCopyrightNotice()
  {
    return "";
  }

  /**
   * Setters only store the value, with no checks; each value takes effect on the next getHtmlPage
   * call.
   */
  public void setMapViewerServer(String server) { this.mapviewerServer = server; }
  public void setMapViewerDataSource(String dsrc) { this.dataSource = dsrc; }
  public void setMapCache(String mapcache) { this.mapCache = mapcache; }
  public void setJavaScriptAPI(String api) { this.apiLocation = api; }
  public void setCenterX(double x) { this.centerX = x; }
  public void setCenterY(double y) { this.centerY = y; }
  public void setSRID(long id) { this.srid = id; }
  public void setZoomLevel(int level) { this.zoomLevel = level; }
  public void setPageHeader(String header) { this.pageHeader = header; }
  public void setPageTitle(String title) { this.pageTitle = title; }
}
