/*
 * Holds the topology-specific settings of a theme: the topology name, a debug flag and an optional
 * view name and column. It reads them from a styling_rules XML document and writes them back to
 * one. setDefinition first lets the base class read the common parts, then parses the XML again
 * for the root attributes and the topo_view_info element. getDefinition writes rules with
 * attributes and rendering sections, and adds topo_view_info only when both view values are set.
 */
package oracle.mapviewer.builder.theme.definition;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TopologyThemeDefinition extends ThemeDefinition 
{
  private String topologyName = null;
  /**
   * setDefinition can only turn this on. Only setDebugMode turns it off.
   */
  private boolean isDebug = false;
  
  // topo_view_info
  private String viewName = null;
  private String viewColumnName = null;
  
  public TopologyThemeDefinition()
  {
    super();
    this.themedefType = "TOPOLOGY";
    this.themeType = "topology";
  }
  
  public TopologyThemeDefinition( String baseTable, String idColumn )
  {
    super(baseTable, idColumn);
    this.themedefType = "TOPOLOGY";
    this.themeType = "topology";
  }
  
  /**
   * A failed base read or a failed second parse returns false before any topology field changes. A
   * missing or empty topology_name keeps the previous name.
   */
  public boolean setDefinition( String xml )
  {
    if( !super.setDefinition(xml) )
      return false;
    
    XMLDOMParser parser = new XMLDOMParser();
    if( !parser.parse(xml) )
      return false;
    Node root = parser.getElementNode("styling_rules");
    String topology = XMLDOMParser.getAttribute(root, "topology_name");
    if( topology != null && topology.length() > 0 )
    {
      this.topologyName = topology;
    }

    // The match ignores case and surrounding spaces, so " Debug " turns debug mode on.
    String debug = XMLDOMParser.getAttribute(root, "mode");
    if( debug != null && debug.trim().length() >0 
        && debug.trim().equalsIgnoreCase("debug") )
    {
      this.isDebug = true;
    }    

    // Only the first child node of each element is read, which is normally its text. Text that is
    // only whitespace leaves the stored value unchanged; any other text is stored trimmed.
    Node viewNode = parser.getElementNode("topo_view_info");
    if( viewNode != null )
    {
      String vname = null;
      String vcolumn = null;
      
      Node viewNameNode = parser.getElementNode("topo_view_name");
      if( viewNameNode != null )
      {
        NodeList children = viewNameNode.getChildNodes();
        if( children != null && children.getLength() > 0 )
        {
          vname = children.item(0).getNodeValue();
          if( vname != null && vname.trim().length() < 1 )
            vname = null;
          else
            this.viewName = vname.trim();
        }
      }
      Node viewColumnNode = parser.getElementNode("topo_view_column_name");
      if( viewColumnNode != null )
      {
        NodeList children = viewColumnNode.getChildNodes();
        if( children != null && children.getLength() > 0 )
        {
          vcolumn = children.item(0).getNodeValue();
          if( vcolumn != null && vcolumn.trim().length() < 1 )
            vcolumn = null;
          else
            this.viewColumnName = vcolumn.trim();
        }
      }
    }
    return true;
  }
  
  public boolean isDebugMode()
  {
    return this.isDebug;
  }
  
  public void setDebugMode( boolean value )
  {
    this.isDebug = value;
  }
  
  public String getAttributes()
  {
    String topoAttr = "";
    if( topologyName != null )
    {
      topoAttr += " topology_name=\"" +XMLUtil.replaceXMLEntities(topologyName)+ "\"";
    }
    if( this.isDebug )
    {
      topoAttr +=  " mode=\"debug\"";
    }
    return topoAttr;
  }
  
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
        xmlDef += "  <rule" + getRuleAttributes(i)+ ">\n";
        xmlDef += getRuleFeatures(i);
        xmlDef += getRuleLabel(i);
        xmlDef += getRuleRendering(i);
        xmlDef += "  </rule>\n";
      }
    }
    
    // Topo view info
    if( this.viewName != null && this.viewColumnName != null )
    {
      xmlDef += "  <topo_view_info>\n";
      xmlDef += "    <topo_view_name> " + XMLUtil.replaceXMLEntities(this.viewName) + " </topo_view_name>\n";
      xmlDef += "    <topo_view_column_name> " + XMLUtil.replaceXMLEntities(this.viewColumnName) + " </topo_view_column_name>\n";
      xmlDef += "  </topo_view_info>\n";
    }
    
    xmlDef +=  getCustomTags();
    xmlDef += "</styling_rules>";
    
    return xmlDef;
  }
  
  public String getTopologyName()
  {
    return this.topologyName;
  }
  
  public void setTopologyName( String topology )
  {
    this.topologyName = topology;
  }
  
  public String getView()
  {
    return this.viewName;
  }
  
  public String getViewColumn()
  {
    return this.viewColumnName;
  }
  
  public void setViewParameters( String view, String column )
  {
    this.viewName = view;
    this.viewColumnName = column;
  }
}
