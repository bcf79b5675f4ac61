package oracle.mapviewer.builder.basemap;

import oracle.mapviewer.share.XMLUtil;

/**
 * mapping of the MV_MAP table
 *
 */
public class MapModel {

    /**
     * name of the base map
     */
    public String name = "";
    
    /**
     * description of the base map (optional)
     */
    public String description = "";
    
    /**
     * definition of the base map in xml
     */
    public String definition = null;

    /*
     * One element of a map file
     * 
     * <basemap>
     * <name>APAC_2_LAYERS</name>
     * <description>2 layers</description>
     * <definition><![CDATA[<MAP_DEFINITION>
     * <MAP_BOUNDARY_MAX> 0.000000 50.000000 30.000000 0.000000</MAP_BOUNDARY_MAX><CS_TRANSFORMATION_TOLERANCE> 0.010000</CS_TRANSFORMATION_TOLERANCE>
     * </MAP_DEFINITION> ]]></definition>
     * </basemap>
     */
    public String toXmlFileFormat() {
        StringBuffer sb = new StringBuffer(1024);
        sb.append("    <basemap>\n"); 
        // name must not be null; it is upper-cased, as in getCurrentMapModel.
        sb.append("        <name>" + XMLUtil.replaceXMLEntities(this.name.toUpperCase()) + "</name>\n");
        // Name and description are XML-escaped; definition must hold no "]]>". A null definition
        // prints as "null".
        sb.append("        <description>" + XMLUtil.replaceXMLEntities(this.description) + "</description>\n");
        sb.append("        <definition><![CDATA[" + this.definition +
                  "]]></definition>\n");
        sb.append("    </basemap>\n");

        return sb.toString();
    }

}
