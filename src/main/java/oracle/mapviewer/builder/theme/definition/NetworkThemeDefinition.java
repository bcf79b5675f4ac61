/*
 * Holds the network-specific settings of a theme (network name and level) and converts them to and
 * from a styling_rules XML document. setDefinition lets the base class read the common parts of
 * the XML, then parses it again to pick up the two network attributes. getDefinition builds the
 * XML in this order: header, common and network attributes, info fields, scale ranges, one rule
 * element per StylingRule, then custom tags. Each rule is filled by getRuleFeatures and
 * getRuleLabel.
 */
package oracle.mapviewer.builder.theme.definition;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

public class NetworkThemeDefinition extends ThemeDefinition 
{
  /**
   * Both stay null until set. While null, getAttributes leaves the matching attribute out of the
   * root element.
   */
  private String networkName = null;
  private String networkLevel = null;
  
  public NetworkThemeDefinition()
  {
    super();
    this.themedefType = "NETWORK";
    this.themeType = "network";
  }
  
  public NetworkThemeDefinition( String baseTable, String idColumn )
  {
    super(baseTable, idColumn);
    this.themedefType = "NETWORK";
    this.themeType = "network";
  }
  
  /**
   * Returns false without reading anything here when the base class rejects the XML or the second
   * parse fails. An attribute that is missing or empty leaves the current field value as it was,
   * so it does not clear a value that was set earlier.
   */
  public boolean setDefinition( String xml )
  {
    if( !super.setDefinition(xml) )
      return false;
    
    XMLDOMParser parser = new XMLDOMParser();
    if( !parser.parse(xml) )
      return false;
    Node root = parser.getElementNode("styling_rules");
    String netName = XMLDOMParser.getAttribute(root, "network_name");
    if( netName != null && netName.length() > 0 )
    {
      this.networkName = netName;
    }

    String netLevel = XMLDOMParser.getAttribute(root, "network_level");
    if( netLevel != null && netLevel.length() > 0 )
    {
      this.networkLevel = netLevel;
    }    
    
    return true;
  }

  /**
   * Gives the network-specific attributes, each with a leading space, ready to append after
   * getCommonAttributes inside the root tag. Values go through XMLUtil.replaceXMLEntities. With
   * neither field set, the result is an empty string.
   */
  public String getAttributes()
  {
    String netAttr = "";
    if( networkName != null )
    {
      netAttr += " network_name=\"" +XMLUtil.replaceXMLEntities(networkName)+ "\"";
    }  
    if( networkLevel != null )
    {
      netAttr += " network_level=\"" +XMLUtil.replaceXMLEntities(networkLevel)+ "\"";
    }
    return netAttr;
  }
  
  /**
   * Unlike some other theme definitions, the rule elements here carry no attributes. Rules are
   * emitted in array order, so index i passed to the rule helpers always falls within range.
   */
  public String getDefinition( )
  {
    String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
      "<styling_rules" + getCommonAttributes() + getAttributes() + ">\n";
    
    xmlDef += getInfoFields();
    xmlDef += getScaleRanges();
    
    StylingRule[] rules = getStylingRules();
    if( rules != null )
    {
      for( int i=0; i<rules.length; i++ )
      {
        xmlDef += "  <rule>\n";
        xmlDef += getRuleFeatures(i);
        xmlDef += getRuleLabel(i);
        xmlDef += "  </rule>\n";
      }
    }
    
    xmlDef +=  getCustomTags();
    xmlDef += "</styling_rules>";
    
    return xmlDef;
  }
  
  /**
   * Returns an empty string for a null rule array or an index outside 0..length-1. Otherwise it
   * always returns a features block, which may hold no elements if the rule has no link, node or
   * path style.
   */
  public String getRuleFeatures( int index )
  {
    StylingRule[] styleRules = getStylingRules();
    if( styleRules == null )
      return "";
    
    if( index <0 || index > (styleRules.length-1) )
      return "";
    String ruleFeat = "    <features>\n";
    
    String linkStyle = styleRules[index].getLinkStyle();
    if( linkStyle != null )
    {
      // For a pixel size the value is cast to int and has no unit, so 12.7 px becomes "12". Any
      // other unit keeps the full double followed by the unit string, for example 2.5 followed by
      // the unit text. The size is computed whenever a link style exists, but it is only written
      // when there is a direction style.
      String dirMarkerSize = String.valueOf((int)styleRules[index].getDirectionStyleSize().getValue());
      if(! styleRules[index].getDirectionStyleSize().isPixelUnit() )
        dirMarkerSize = String.valueOf(styleRules[index].getDirectionStyleSize().getValue())+
          styleRules[index].getDirectionStyleSize().getUnit();
      ruleFeat += "      <link style=\"" +XMLUtil.replaceXMLEntities(linkStyle)+ "\"";
      String directionStyle = styleRules[index].getDirectionStyle();
      String bidirectionStyle = styleRules[index].getBiDirectionStyle();
      // direction_position and direction_markersize are written only when at least one of the
      // direction styles is present. direction_multimarker is added only when its value is true.
      if( directionStyle != null || bidirectionStyle != null )
      {
        if( directionStyle != null )
        {
          ruleFeat += " direction_style=\"" +XMLUtil.replaceXMLEntities(directionStyle)+ "\"";
        }
        if( bidirectionStyle != null )
        {
          ruleFeat += " bidirection_style=\"" +XMLUtil.replaceXMLEntities(bidirectionStyle)+ "\"";
        }

        ruleFeat += " direction_position=\""+styleRules[index].getDirectionPosition() + "\""+
          " direction_markersize=\"" +dirMarkerSize+ "\"";

        boolean multimarkers = styleRules[index].hasMultipleDirectionMarkers();
        if( multimarkers )
          ruleFeat += " direction_multimarker=\"true\"";
      }
      
      ruleFeat += "></link>\n";
    }
    
    String nodeStyle = styleRules[index].getNodeStyle();
    if( nodeStyle != null )
    {
      String ndMarkerSize = String.valueOf((int)styleRules[index].getNodeStyleSize().getValue());
      if(! styleRules[index].getNodeStyleSize().isPixelUnit() )
        ndMarkerSize = String.valueOf(styleRules[index].getNodeStyleSize().getValue()) +
          styleRules[index].getNodeStyleSize().getUnit();
      
      ruleFeat += "      <node style=\"" +XMLUtil.replaceXMLEntities(nodeStyle)+ "\" markersize=\"" +
        ndMarkerSize+ "\"></node>\n";
    }
    
    String pathStyles = styleRules[index].getPathStyles();
    String pathIds = styleRules[index].getPathIds();
    // A path element needs styles; ids without styles are dropped.
    if( pathStyles != null )
    {
      ruleFeat += "      <path ";
      if( pathIds != null )
      {
        ruleFeat += " ids=\"" +XMLUtil.replaceXMLEntities(pathIds)+ "\"";
      }
      ruleFeat += " styles=\"" +XMLUtil.replaceXMLEntities(pathStyles)+ "\"></path>\n";
    }
    
    ruleFeat += "    </features>\n";
    return ruleFeat;
  }
  
  /**
   * Returns an empty string for a bad index or an unlabeled rule. Each of link, node and path is
   * written only when its label style is set. The column attribute is optional, and the element
   * text is the fixed " 1 ".
   */
  public String getRuleLabel( int index )
  {
    StylingRule[] styleRules = getStylingRules();
    if( styleRules == null )
      return "";
    
    if( index <0 || index > (styleRules.length-1) )
      return "";
    if( !styleRules[index].getLabeled() )
      return "";
    String ruleLabel = "    <label>\n";

    String linkLabelStyle = styleRules[index].getLinkLabelStyle();
    String linkLabelCol = styleRules[index].getLinkLabelColumn();
    if( linkLabelStyle != null )
    {
      ruleLabel += "      <link";
      if( linkLabelCol != null )
      {
        ruleLabel += " column=\"" +XMLUtil.replaceXMLEntities(linkLabelCol)+ "\"";
      }
      ruleLabel += " style=\"" +XMLUtil.replaceXMLEntities(linkLabelStyle)+ "\"> 1 </link>\n";
    }
    
    String nodeLabelStyle = styleRules[index].getNodeLabelStyle();
    String nodeLabelCol = styleRules[index].getNodeLabelColumn();
    if( nodeLabelStyle != null )
    {
      ruleLabel += "      <node";
      if( nodeLabelCol != null )
      {
        ruleLabel += " column=\"" +XMLUtil.replaceXMLEntities(nodeLabelCol)+ "\"";
      }
      ruleLabel += " style=\"" +XMLUtil.replaceXMLEntities(nodeLabelStyle)+ "\"> 1 </node>\n";
    }

    String pathLabelStyle = styleRules[index].getPathLabelStyle();
    String pathLabelCol = styleRules[index].getPathLabelColumn();
    if( pathLabelStyle != null )
    {
      ruleLabel += "      <path";
      if( pathLabelCol != null )
      {
        ruleLabel += " column=\"" +XMLUtil.replaceXMLEntities(pathLabelCol)+ "\"";
      }
      ruleLabel += " style=\"" +XMLUtil.replaceXMLEntities(pathLabelStyle)+ "\"> 1 </path>\n";
    }
    
    ruleLabel += "    </label>\n";
    return ruleLabel;
  }
  
  public String getNetworkName()
  {
    return this.networkName;
  }
  
  public void setNetworkName( String netname )
  {
    this.networkName = netname;
  }
  
  public String getNetworkLevel()
  {
    return this.networkLevel;
  }
  
  public void setNetworkLevel( String level )
  {
    this.networkLevel = level;
  }
}
