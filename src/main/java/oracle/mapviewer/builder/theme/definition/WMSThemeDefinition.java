package oracle.mapviewer.builder.theme.definition;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.ThemeTable;
import oracle.sdovis.theme.WMSMapThemeDefinition;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.security.ChecksumHelper;

/**
 * Class to manage WMS theme definition 
 **/
public class WMSThemeDefinition extends ThemeDefinition{

	private WMSMapThemeDefinition tdef = new WMSMapThemeDefinition();
			
	/**
	 * Constructs an uninitialized WMS theme definition
	 */
	public WMSThemeDefinition() {
   	 	// The no-arg constructor passes "WMS" as both the base feature and the spatial column.
   	 	super ( "WMS", "WMS");
	    themedefType = "WMS";
		themeType = "wms";
    }

	/**
	 * Constructs a WMS theme definition for specific base feature table/view
	 * And spatial column.
	 * 
	 * @param baseFeature base feature table/view name
	 * @param spatialColumn spatial column name
	 */
	public WMSThemeDefinition(String baseFeature, String spatialColumn) {
		super(baseFeature, spatialColumn);
		themedefType = "WMS";
		themeType = "wms";
	}
	
	/**
	 * set the theme name
	 * 
	 * @param name
	 */
	public void setName(String name) {
		super.setName(name);
		// This keeps the embedded WMS definition's name in step with the theme name. The null
		// check is needed because setDefinition reassigns tdef.
		if (tdef != null)
			tdef.setName(name);
	}

	/**
	 * Sets the definition of the WMS theme. 
	 * Typically, if you use getDefinition to save a theme
	 * definition and then use setDefinition to load the theme
	 * definition back, the definition should stay unchanged. 
	 * 
	 * @param xml definition
	 * @return succeeded True if succeeded, false otherwise.
	 */
	public boolean setDefinition(String xml) {
		// The base class must accept the XML first. On any false return, tdef keeps its previous
		// value.
		if (!super.setDefinition(xml)) 
			return false;

		XMLDOMParser parser = new XMLDOMParser();
		if (!parser.parse(xml)) 
			return false;
		// tdef is replaced with what ThemeTable builds from the parsed document under the current
		// theme name.
		tdef = ThemeTable.getWMSThemeDefinition(this.getName(), parser);
		return true;
	}

	/**
	 * Gets the theme definition
	 * 
	 * @return String the theme definition
	 */
	public String getDefinition() {
		String xmlDef;
		xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
		xmlDef = xmlDef
				+ "<styling_rules"
				+ this.getCommonAttributes() + ">\n";
		xmlDef += getScaleRanges();
		
		// With no tdef, the output has only the common attributes, scale ranges and custom tags.
		if (tdef != null) {
		    String serviceURL = tdef.getServerUrlPrefix();
		    if (serviceURL != null)
		        xmlDef += "  <service_url> " + XMLUtil.replaceXMLEntities(serviceURL) + " </service_url>\n";
		    if (tdef.hasAuthentication()) {
		        String user = tdef.getUserName();
		        xmlDef += "  <user> " + XMLUtil.replaceXMLEntities(user) + " </user>\n";
		        // The password is written through ChecksumHelper.encAsc, unlike the user name,
		        // which is only entity-escaped.
		        String pwd = ChecksumHelper.encAsc(tdef.getPassword());
		        xmlDef += "  <password> " + pwd + " </password>\n";
		    }
		    String [] layers = tdef.getLayers();
		    if (layers != null && layers.length > 0) {
		        // Layers are joined with commas and are not entity-escaped. For example, {"a","b"}
		        // gives "<layers> a,b </layers>".
		        xmlDef += "  <layers> " + layers[0];
		        for (int i=1; i<layers.length; i++)
		            xmlDef += ("," + layers[i]);
		        xmlDef += " </layers>\n";
		    }
		    String version = tdef.getWmtVersion();
		    if (version != null)
		        xmlDef += "  <version> " + version + " </version>\n";    
		    String srs = tdef.getSrs();
		    if (srs != null)
		        xmlDef += "  <srs> " + XMLUtil.replaceXMLEntities(srs) + " </srs>\n";    
		    String format = tdef.getFormat();
		    if (format != null)
		        xmlDef += "  <format> " + format.toLowerCase() + " </format>\n";    
		    String bgcolor = tdef.getBgColor();
		    if (bgcolor != null)
	            xmlDef += "  <bgcolor> " + bgcolor + " </bgcolor>\n";    
		    // Transparent is always written, as either true or false.
		    if (tdef.isTransparent())
	            xmlDef += "  <transparent> true </transparent>\n";   
		    else
		        xmlDef += "  <transparent> false </transparent>\n";   
		    String[] styles = tdef.getStyles();
		    if (styles != null && styles.length > 0) {
                xmlDef += "  <styles> " + styles[0];
                for (int i=1; i<styles.length; i++)
                    xmlDef += ("," + styles[i]);
                xmlDef += " </styles>\n";
            }
		    String exceptions = tdef.getExceptions();
		    // Exceptions equal to "application/vnd.ogc.se_xml" or "XML" (any case) are left out.
		    // Only other formats get an explicit element.
		    if (exceptions != null &&
		        !exceptions.equalsIgnoreCase("application/vnd.ogc.se_xml") &&
		        !exceptions.equalsIgnoreCase("XML"))
		        xmlDef += "  <exceptions> " + exceptions + " </exceptions>\n";
		    String [][] vsps = tdef.getVsps();
		    // vsps holds two parallel rows: vsps[0] has the names and vsps[1] has the values at
		    // the same index. The pair count comes from vsps[0].length.
		    if (vsps != null && vsps[0].length > 0) {
		        xmlDef += "  <vendor_specific_parameters>\n";
		        for(int i=0; i<vsps[0].length; i++) {
		            xmlDef += "    <vsp>\n";
		            xmlDef += ("      <name> " + vsps[0][i] + " </name>\n");
		            xmlDef += ("      <value> " + vsps[1][i] + " </value>\n");
		            xmlDef += "    </vsp>\n";
		        }
                xmlDef += "  </vendor_specific_parameters>\n";
		    }
		    String capabilitiesURL = tdef.getCapabilitiesUrlPrefix();
		    if (capabilitiesURL != null)
		        xmlDef += ("  <capabilities_url> " + XMLUtil.replaceXMLEntities(capabilitiesURL) + " </capabilities_url>\n");
		    boolean ignoreAxisOrderCheck = tdef.getIgnoreAxisOrderCheck();
		    // The axis-order tag is written only when the flag is set and the version is known and
		    // is not 1.0.0, 1.1.0 or 1.1.1. With any of those versions, or with no version, the
		    // flag is dropped from the output.
		    if (ignoreAxisOrderCheck == true && version != null && !version.equals("1.0.0") && !version.equals("1.1.0") && !version.equals("1.1.1"))
		        xmlDef += "  <ignore_axis_order_check> true </ignore_axis_order_check>\n";
		}
		xmlDef += getCustomTags();
		xmlDef += "</styling_rules>";
		return xmlDef;
	}
	
	/**
	 * Get the WMS map definition for the WMS theme
	 * 
	 * @return definition WMSMapThemedefinition or null if no definition been associated
	 */
	public WMSMapThemeDefinition getWMSMapDefinition() {
		return tdef;
	}
}
