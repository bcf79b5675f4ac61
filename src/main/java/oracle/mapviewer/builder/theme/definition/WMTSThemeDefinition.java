/*
 * Holds the settings of a WMTS map theme and converts them to and from a styling_rules XML
 * document. setDefinition first lets the superclass read the shared parts, then parses the same
 * XML again and copies each non-blank child element, trimmed, into a field. getDefinition writes
 * those fields back as child elements between the scale ranges and the custom tags, so its output
 * can be fed back to setDefinition. Fields whose element is missing keep their current values, and
 * the setters change fields directly.
 */
package oracle.mapviewer.builder.theme.definition;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * Class to manage WMTS theme definition 
 **/
public class WMTSThemeDefinition extends ThemeDefinition {

	/**
	 * A null url means no service_url element is written.
	 */
	private String url=null;
	private String layerName=null;
	private String matrixSetId=null;
	/**
	 * Never null: setDefinition only assigns non-blank text and setVersion restores this default
	 * on null, so getDefinition always writes a version element.
	 */
	private String version = "1.0.0";
	private String imageFormat = "image/png";
	private String style = null;
	private String[] dimIDs = null;
	private String[] dimVals = null;
	private String username = null;
	private String password = null;
	/**
	 * NaN means unset; both corners must be numbers for either to be written.
	 */
	private double topLeftX = Double.NaN, topLeftY = Double.NaN;
	
	/**
	 * Constructs an uninitialized WMTS theme definition
	 */
	public WMTSThemeDefinition() {
		// These are inherited fields; themeType becomes the theme_type attribute in
		// getCommonAttributes.
		themedefType = "WMTS";
		themeType = "wmts";
	}

	/**
	 * Constructs a WMTS theme definition for specific base feature table/view
	 * And spatial column.
	 * 
	 * @param baseFeature base feature table/view name
	 * @param spatialColumn spatial column name
	 */
	public WMTSThemeDefinition(String baseFeature, String spatialColumn) {
		super(baseFeature, spatialColumn);
		themedefType = "WMTS";
		themeType = "wmts";
	}
	
	/**
	 * Sets the definition of the WMTS theme. 
	 * Typically, if you use getDefinition to save a theme
	 * definition and then use setDefinition to load the theme
	 * definition back, the definition should stay unchanged. 
	 * 
	 * @param xml definition
	 * @return succeeded True if succeeded, false otherwise.
	 */
	public boolean setDefinition(String xml) {
		// If the superclass cannot read the XML, this returns false before any field of this class
		// is changed.
		if (!super.setDefinition(xml)) 
			return false;

		XMLDOMParser parser = new XMLDOMParser();
		if (!parser.parse(xml)) 
			return false;

		// Each lookup below reads one child of styling_rules; a missing element or blank text
		// leaves the matching field as it was.
		Node root = parser.getElementNode("styling_rules");
		Node node = XMLDOMParser.getSubElement(root, "service_url");
		if (node != null) {
		    String svurl = XMLDOMParser.getElementValue(node);
			if (svurl != null && svurl.trim().length() > 0)
			    url = svurl.trim();
		}
		node = XMLDOMParser.getSubElement(root, "user");
        if (node != null) {
            String user = XMLDOMParser.getElementValue(node);
            if (user != null && user.trim().length() > 0)
                username = user.trim();
        }
        node = XMLDOMParser.getSubElement(root, "password");
        if (node != null) {
            String pw = XMLDOMParser.getElementValue(node);
            if (pw != null && pw.trim().length() > 0)
                password = pw.trim();
        }
		node = XMLDOMParser.getSubElement(root, "layer");
		if (node != null) {
		    String layer = XMLDOMParser.getElementValue(node);
			if (layer != null && layer.trim().length() > 0) 
			    layerName = layer.trim();
		}
		node = XMLDOMParser.getSubElement(root, "matrix_set_id");
		if (node != null) {
		    String matrixSet = XMLDOMParser.getElementValue(node);
			if (matrixSet != null && matrixSet.trim().length() > 0) 
			    matrixSetId = matrixSet.trim();
		}
		node = XMLDOMParser.getSubElement(root, "version");
		if (node != null) {
		    String wmtsVersion = XMLDOMParser.getElementValue(node);
			if (wmtsVersion != null && wmtsVersion.trim().length() > 0) 
			    version = wmtsVersion.trim();
		}
		node = XMLDOMParser.getSubElement(root, "format");
		if (node != null) {
		    String format = XMLDOMParser.getElementValue(node);
			if (format != null && format.trim().length() > 0) 
			    imageFormat = format.trim();
		}
		node = XMLDOMParser.getSubElement(root, "style");
        if (node != null) {
            String sty = XMLDOMParser.getElementValue(node);
            if (sty != null && sty.trim().length() > 0) 
                style = sty.trim();
        }
		node = XMLDOMParser.getSubElement(root, "top_left_corner_x");
        if (node != null) {
            String topleftx = XMLDOMParser.getElementValue(node);
            // Text that is not a number sets the corner back to NaN; for example "abc" gives NaN
            // and getDefinition then omits both corner elements.
            if (topleftx != null && topleftx.trim().length() > 0) 
                try {
                    topLeftX = Double.parseDouble(topleftx.trim());
                } catch (Exception ex) {
                    topLeftX = Double.NaN;
                }
        }
		node = XMLDOMParser.getSubElement(root, "top_left_corner_y");
        if (node != null) {
            String toplefty = XMLDOMParser.getElementValue(node);
            if (toplefty != null && toplefty.trim().length() > 0) 
                try {
                    topLeftY = Double.parseDouble(toplefty.trim());
                } catch (Exception ex) {
                    topLeftY = Double.NaN;
                }
        }
        // Unlike the elements above, there is no blank check here: the text is split on commas and
        // each part trimmed, so "a, b" gives ["a","b"] and an empty element gives a one-item array
        // holding an empty string.
        node = XMLDOMParser.getSubElement(root, "dimension_ids");
        if (node != null) {
            String aParamValue = XMLDOMParser.getElementValue(node);
            String[] parts = aParamValue.split(",");
            this.dimIDs = new String[parts.length];
            for (int i=0; i<parts.length; i++)
                this.dimIDs[i] = parts[i].trim();
        }
        // Values are matched to dimension ids by position; getDefinition writes them only if both
        // arrays have the same length.
        node = XMLDOMParser.getSubElement(root, "dimension_values");
        if (node != null) {
            String aParamValue = XMLDOMParser.getElementValue(node);
            String[] parts = aParamValue.split(",");
            this.dimVals = new String[parts.length];
            for (int i=0; i<parts.length; i++)
                this.dimVals[i] = parts[i].trim();
        }        
		return true;
	}

	/**
	 * Gets the common theme attributes
	 * @return String 
	 */
	public String getCommonAttributes()
	{
		// Only theme_type is emitted; when themeType is null or blank the result is empty and the
		// root tag is written as plain <styling_rules>.
		String xmlAttr = "";

		if (themeType != null && themeType.trim().length() > 0)
			xmlAttr += (" theme_type=\"" + XMLUtil.replaceXMLEntities(themeType) + "\"");

		return xmlAttr;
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
		xmlDef += ("  <version> " + version + " </version>\n");
        if (url != null)
            xmlDef += ("  <service_url> " + XMLUtil.replaceXMLEntities(url) + " </service_url>\n");
        // Credentials are written only as a pair, so a username without a password is left out of
        // the output.
        if (this.username != null && this.password != null) {
            xmlDef += "  <user> " + XMLUtil.replaceXMLEntities(this.username) + " </user>\n";
            xmlDef += "  <password> " + XMLUtil.replaceXMLEntities(this.password) + " </password>\n";
        }
		
		if (layerName != null)
			xmlDef += ("  <layer> " +  XMLUtil.replaceXMLEntities(layerName) + " </layer>\n");
		if (matrixSetId != null)
			xmlDef += ("  <matrix_set_id> " + XMLUtil.replaceXMLEntities(matrixSetId) + " </matrix_set_id>\n");
        // Format and style are lowercased on output, so a saved "image/PNG" reloads as
        // "image/png".
        if (this.imageFormat != null)
            xmlDef += ("  <format> " + this.imageFormat.toLowerCase() + " </format>\n");
        if (this.style != null)
            xmlDef += ("  <style> " + this.style.toLowerCase() + " </style>\n");
        // Both corners are written or neither, matching the NaN rule set by setDefinition and the
        // setters.
        if (!Double.isNaN(this.topLeftX) && !Double.isNaN(this.topLeftY)) {
            xmlDef += ("  <top_left_corner_x> " + this.topLeftX + " </top_left_corner_x>\n");
            xmlDef += ("  <top_left_corner_y> " + this.topLeftY + " </top_left_corner_y>\n");
        }
        // Written only when both arrays are non-empty and of equal length; for ids ["a","b"] and
        // values ["1","2"] this yields "a,b" and "1,2".
        if (this.dimIDs != null && this.dimVals != null && this.dimIDs.length == this.dimVals.length && this.dimIDs.length > 0) {
            String ids = this.dimIDs[0];
            for (int i=1; i<this.dimIDs.length; i++)
                ids += ("," + this.dimIDs[i]);
            String values = this.dimVals[0];
            for (int i=1; i<this.dimVals.length; i++)
                values += ("," + this.dimVals[i]);
            xmlDef += ("  <dimension_ids> " + ids + " </dimension_ids>\n");
            xmlDef += ("  <dimension_values> " + values + " </dimension_values>\n");
        }
		// Custom tags come after every WMTS element, and the closing tag is appended last.
		xmlDef += getCustomTags();
		xmlDef += "</styling_rules>";
		return xmlDef;
	}

	/**
	 * Returns the raw, unescaped URL; escaping is applied only when getDefinition writes the XML.
	 */
	public String getServiceUrl() {
        return url;
    }

    public void setServiceUrl(String url) {
        this.url = url;
    }

    public String getMatrixSetId() {
		return matrixSetId;
	}

	public void setMatrixSetId(String msetid) {
		matrixSetId = msetid;
	}
	
	public String getVersion() {
        return version;
    }

    /**
     * Passing null restores the "1.0.0" default rather than storing null.
     */
    public void setVersion(String wmtsVersion) {
        if (wmtsVersion == null)
            version = "1.0.0";
        else
            version = wmtsVersion;
    }

    public String getLayer() {
		return layerName;
	}
	
	/**
	 * Returns the stored array itself, so changes made by the caller to its items show up in later
	 * getDefinition output.
	 */
	public String[] getDimIDs() {
	    return dimIDs;
	}
	
	/**
	 * Ids are written only when setDimVals holds an array of the same non-zero length.
	 */
	public void setDimIDs(String[] ids) {
	    dimIDs = ids;
	}
	
    public String[] getDimVals() {
        return dimVals;
    }
    
    public void setDimVals(String[] values) {
        dimVals = values;
    }

    public void setLayer(String layer) {
		layerName = layer;
	}

	public String getImageFormat() {
        return imageFormat;
    }

    /**
     * Passing null restores the "image/png" default.
     */
    public void setImageFormat(String format) {
        if (format == null)
            imageFormat = "image/png";
        else
            imageFormat = format;
    }
    
    public String getStyle() {
        return style;
    }

    /**
     * Stored as given; getDefinition lowercases it on output.
     */
    public void setStyle(String style) {
        this.style = style;
    }

    public double getTopLeftCornerX() {
        return topLeftX;
    }

    /**
     * Setting NaN here drops both corner elements from getDefinition output.
     */
    public void setTopLeftCornerX(double x) {
        topLeftX = x;
    }

    public double getTopLeftCornerY() {
        return topLeftY;
    }

    /**
     * The Y corner is written only when the X corner is also a number.
     */
    public void setTopLeftCornerY(double y) {
        topLeftY = y;
    }
}
