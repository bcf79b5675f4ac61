/*
 * Holds the settings of a theme that reads features from a WFS service: service URL, SRS, feature
 * ids, version, output format, user credentials and an axis-order flag. It maps them to and from
 * attributes of the styling_rules root element. setDefinition lets the base class read the common
 * parts, then parses the XML again for these attributes. getDefinition combines a narrowed set of
 * common attributes with getAttributes and the rule, label and custom-tag sections. Defaults are
 * left out on output, so reading and writing keeps documents short.
 */
package oracle.mapviewer.builder.theme.definition;

import java.util.ArrayList;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.security.ChecksumHelper;

import org.w3c.dom.Node;

public class WFSThemeDefinition extends ThemeDefinition
{
  private String url = null;
  private String[] featureIds = null;
  private String srs = null;
  /**
   * Both defaults match the values getAttributes skips. A setting left at its default therefore
   * produces no attribute.
   */
  private String version = "1.0.0";
  private String outputFormat = "GML2";

  private String authUser = null;
  private String authPwd = null;
  private boolean ignoreAxisOrderCheck = false;

  public WFSThemeDefinition()
  {
    super();
    this.themedefType = "WFS";
    this.themeType = "wfs";
  }

  public WFSThemeDefinition( String baseFeature, String geomColumn )
  {
    super(baseFeature, geomColumn);
    this.themedefType = "WFS";
    this.themeType = "wfs";
  }

  public boolean setDefinition( String xml )
  {
    if( !super.setDefinition(xml) )
      return false;

    XMLDOMParser parser = new XMLDOMParser();
    if( !parser.parse(xml) )
      return false;
    Node root = parser.getElementNode("styling_rules");
    String svurl = XMLDOMParser.getAttribute(root, "service_url");
    if( svurl != null && svurl.trim().length() > 0 )
    {
      this.url = svurl.trim();
    }

    String srsname = XMLDOMParser.getAttribute(root, "srs");
    if( srsname != null && srsname.trim().length() > 0 )
    {
      this.srs = srsname.trim();
    }

    String featids = XMLDOMParser.getAttribute(root, "feature_ids");
    if( featids != null && featids.trim().length() > 0 )
    {
      if( (featids != null) && (featids.trim().length() > 0) )
      {
        // The ids are split on commas and stored as an array. getAttributes and
        // getFeatureIdsAsString join them back with commas, with no spaces added.
        ArrayList idList = Util.splitBy(featids.trim(), ",");
        this.featureIds = (String[]) idList.toArray(new String[idList.size()]);
      }
    }
    String wfsVersion = XMLDOMParser.getAttribute(root, "version");
    if( wfsVersion != null && wfsVersion.trim().length() > 0 )
    {
      this.version = wfsVersion.trim();
    }
    String outFormat = XMLDOMParser.getAttribute(root, "format");
    if( outFormat != null && outFormat.trim().length() > 0 )
    {
      this.outputFormat = outFormat.trim();
    }

    String user = XMLDOMParser.getAttribute(root, "user");
    if( user != null )
    {
      this.authUser = user;
    }

    // A password attribute of 32 or more characters is passed through ChecksumHelper.decAsc before
    // it is stored; shorter values are stored as read. An empty user or password attribute is
    // still stored, unlike the other attributes, which need non-blank text.
    String pwd = XMLDOMParser.getAttribute(root, "password");
    if( pwd != null )
    {
      if( pwd.length() >= 32 )
        this.authPwd = ChecksumHelper.decAsc( pwd );
      else
        this.authPwd = pwd;
    }

    String igAxisOrder = XMLDOMParser.getAttribute(root, "ignore_axis_order_check");
    if( igAxisOrder != null && igAxisOrder.trim().length() > 0
        && igAxisOrder.trim().equalsIgnoreCase("true") )
    {
      this.ignoreAxisOrderCheck = true;
    }

    return true;
  }

  /**
   * Overrides the inherited version to emit only theme_type and key_column. key_column is left out
   * when the key is blank or equals "fid" in any case, so a theme keyed on fid writes no key
   * attribute.
   */
  public String getCommonAttributes()
  {
    String xmlAttr = "";

    if( this.themeType != null && this.themeType.trim().length() >0 )
    {
      xmlAttr += " theme_type=\"" +XMLUtil.replaceXMLEntities(this.themeType)+ "\"";
    }

    String key = this.getKeyColumn();
    if( key != null && key.trim().length() >0 &&
        !key.trim().equalsIgnoreCase("fid") )
    {
      xmlAttr += " key_column=\"" +XMLUtil.replaceXMLEntities(key)+ "\"";
    }
    return xmlAttr;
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
        xmlDef += "  </rule>\n";
      }
    }
    xmlDef +=  getCustomTags();
    xmlDef += "</styling_rules>";

    return xmlDef;
  }

  /**
   * The order of output is version, format, service_url, srs, feature_ids, credentials, then the
   * axis flag. Version "1.0.0" and format "GML2" are left out because setDefinition restores them
   * as defaults.
   */
  public String getAttributes()
  {
    String wfsAttr = "";

    if( this.version != null && !this.version.equals("1.0.0") )
    {
      wfsAttr += " version=\"" +XMLUtil.replaceXMLEntities(this.version)+ "\"";
    }
    if( this.outputFormat != null && !this.outputFormat.equals("GML2") )
    {
      wfsAttr += " format=\"" +XMLUtil.replaceXMLEntities(this.outputFormat)+ "\"";
    }

    if( url != null )
    {
      wfsAttr += " service_url=\"" +XMLUtil.replaceXMLEntities(url)+ "\"";
    }
    if( srs != null )
    {
      wfsAttr += " srs=\"" +XMLUtil.replaceXMLEntities(srs)+ "\"";
    }
    if( featureIds != null && featureIds.length > 0 )
    {
      String featids = "" + featureIds[0];
      for( int i=1; i<featureIds.length; i++ )
      {
        featids += ","+featureIds[i];
      }
      wfsAttr += " feature_ids=\"" +XMLUtil.replaceXMLEntities(featids)+ "\"";
    }
    // Credentials are written only as a pair. The stored password goes through
    // ChecksumHelper.encAsc and is written without entity replacement, while the user is escaped.
    if( this.authUser != null && this.authPwd != null )
    {
      wfsAttr += " user=\"" +XMLUtil.replaceXMLEntities(this.authUser)+ "\"";
      String pwd = ChecksumHelper.encAsc( this.authPwd );
      wfsAttr += " password=\"" +pwd+ "\"";
    }
    // The flag is written only for versions other than "1.0.0". With the default version a true
    // flag is dropped, and it reads back as false.
    if( this.ignoreAxisOrderCheck && this.version != null
        && !this.version.equals("1.0.0") )
    {
      wfsAttr += " ignore_axis_order_check=\"true\"";
    }
    return wfsAttr;
  }

  public String getServiceUrl()
  {
    return this.url;
  }

  public void setServiceUrl( String url )
  {
    this.url = url;
  }

  public String getSRS()
  {
    return this.srs;
  }

  public void setSRS( String srs )
  {
    this.srs = srs;
  }

  public String[] getFeatureIds()
  {
    return this.featureIds;
  }

  public void setFeatureIds( String[] fids )
  {
    this.featureIds = fids;
  }

  /**
   * Returns null rather than an empty string when there are no ids, for example ["a","b"] gives
   * "a,b".
   */
  public String getFeatureIdsAsString()
  {
    if( featureIds != null && featureIds.length != 0 )
    {
      String featids = "" + featureIds[0];
      for( int i=1; i<featureIds.length; i++ )
      {
        featids += ","+featureIds[i];
      }
      return featids;
    }
    return null;
  }

  public String getVersion()
  {
    return this.version;
  }

  /**
   * A null argument resets to the default "1.0.0" instead of storing null.
   */
  public void setVersion( String wfsVersion )
  {
    if( wfsVersion == null )
      this.version = "1.0.0";
    else
      this.version = wfsVersion;
  }

  public String getOutputFormat()
  {
    return this.outputFormat;
  }

  public void setOutputFormat( String format )
  {
    if( format == null )
      this.outputFormat = "GML2";
    else
      this.outputFormat = format;
  }

  /**
   * True only when both the user and the password are non-null, the same condition getAttributes
   * uses to write them.
   */
  public boolean hasAuthentication()
  {
    if( this.authUser != null && this.authPwd != null )
      return true;
    else
      return false;
  }

  public void setAuthentication( String user, String pwd )
  {
    this.authUser = user;
    this.authPwd = pwd;
  }

  public String getUserAuthentication()
  {
    return this.authUser;
  }

  public String getPasswordAuthentication()
  {
    return this.authPwd;
  }

  public boolean getIgnoreAxisOrderCheck()
  {
    return this.ignoreAxisOrderCheck;
  }

  public void setIgnoreAxisOrderCheck( boolean ignore )
  {
    this.ignoreAxisOrderCheck = ignore;
  }
}
