/*
 * Holds a WMS server's capabilities in public fields: the GetMap URL, version, formats, exceptions
 * and layer info; reset nulls the URL, version, formats and layers.
 */
package oracle.mapviewer.builder.theme.wms;

/**
 * Store Capabilities information of a WMS server.
 */
public class WmsCapabilitiesInfo
{
	  public String getmapURL = null;
	  public String version = null;
	  public String[] formats = null;
	  public String[] exceptions = null;
	  public WmsLayerInfo[] layersInfo = null;

	  public WmsCapabilitiesInfo()
	  {
	      
	  }
	  
	  public void reset() {
		  getmapURL = null;
		  version = null; 
		  formats = null;
		  layersInfo = null;
	  }
}
