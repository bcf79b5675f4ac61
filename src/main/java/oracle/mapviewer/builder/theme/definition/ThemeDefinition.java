/*
 * Parses a theme's styling-rules XML into fields and writes those fields back out as XML
 * fragments. setDefinition first resets the parsed state to defaults, then reads the styling_rules
 * root attributes, the field entries, one StylingRule per rule element, the custom tags and the
 * scale ranges. The fragment getters (common attributes, hidden info, per-rule attributes,
 * features, rendering and label, custom tags, scale ranges) each return a piece of markup, and a
 * caller joins them into a full definition. Base table and spatial column should be set before
 * setDefinition, because each StylingRule is built from them. The scale fields treat positive
 * infinity (minimums) and negative infinity (maximums) as "unset", and getScaleRanges tests for
 * exactly those values.
 */
package oracle.mapviewer.builder.theme.definition;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class contains the definition of a theme in
 * Mapviewer styling rules format.
 */
public class ThemeDefinition
{
    //theme types
    public static final String UNDEFINED_TYPE = "UNDEFINED";
    /**
     * isKnownType accepts only eight of these constants, case-insensitively; LRS, WMS and WMTS are
     * not among them.
     */
    public static final String GEOMETRY_TYPE = "GEOMETRY";
    public static final String IMAGE_TYPE = "IMAGE";
    public static final String GEORASTER_TYPE = "GEORASTER";
    public static final String LRS_TYPE = "LRS";
    public static final String NETWORK_TYPE = "NETWORK";
    public static final String TOPOLOGY_TYPE = "TOPOLOGY";
    public static final String WFS_TYPE = "WFS";
    public static final String ANNOTATION_TYPE = "ANNOTATION";
    public static final String GEOM_CUSTOM_TYPE = "GEOM_CUSTOM";
    public static final String WMS_TYPE = "WMS";
    public static final String WMTS_TYPE = "WMTS";

    /**
     * Only this initializer assigns this field in this class; getType returns it. It is separate
     * from themeType, which holds the parsed theme_type attribute.
     */
    public String themedefType = UNDEFINED_TYPE;

    private String name = null;

    private String baseTable = null;
    private String spatialColumn = null;
    private String description = null;
    private int srid = 0;
    /**
     * Holds the theme_type attribute read by setDefinition. getCommonAttributes writes it back
     * only when it is non-blank.
     */
    public String themeType = null;

    private String keyColumn = null;
    private String cacheMode = null;
    private String tableAlias = null;    
    /**
     * Parallel to identifiableNames: entry i of each comes from the same field element.
     * getInfoFields writes nothing if the two lengths differ.
     */
    private String[] identifiableColumns = null;
    private String[] identifiableNames = null;
    private StylingRule[] styleRules = null;
    /**
     * Maps tag name to tag value. Both are trimmed when parsed, and getCustomTags casts both to
     * String, so only String entries should be stored.
     */
    private Hashtable customTags = new Hashtable();
    private String highlightStyleName = null;
    /**
     * A value of 100 means the default: getCommonAttributes leaves fetch_size out when it equals
     * 100, and setFetchSize falls back to 100 for sizes below 1.
     */
    private int fetchSize=100;
    private String resourceClassName = null;

    /**
     * "MAPVIEWER_NATIVE" is the default mode; getScaleRanges writes a mode element only for any
     * other value, compared case-insensitively.
     */
    private String scaleType = "MAPVIEWER_NATIVE";
    /**
     * An infinite minimum or maximum means no limit was given. getScaleRanges omits each one that
     * still holds its sentinel, and returns nothing when all four do.
     */
    private double minRenderScale =Double.POSITIVE_INFINITY;
    private double maxRenderScale =Double.NEGATIVE_INFINITY;    
    private double minLabelScale =Double.POSITIVE_INFINITY;
    private double maxLabelScale =Double.NEGATIVE_INFINITY;

    public ThemeDefinition()
    {
    }

    /**
     * Both values are passed to every StylingRule that setDefinition builds, so they must be set
     * before parsing for the rules to see them.
     */
    public ThemeDefinition(String baseTable, String spatialColumn)
    {
        this.baseTable = baseTable;
        this.spatialColumn = spatialColumn;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getSrid()
    {
        return srid;
    }

    public void setSrid(int srid)
    {
        this.srid = srid;
    }

    public String getType()
    {
        return themedefType;
    }


    public String getTableAlias()
    {
        return tableAlias;
    }

    public void setTableAlias(String alias)
    {
        tableAlias=alias;    
    }



    /**
     * Returns false for null XML without touching any state. Otherwise it clears the parsed fields
     * before parsing, so a later parse failure or a missing root leaves the defaults rather than
     * the earlier definition. Once the root is found the result is true, even when single values
     * fail to parse. Name, description, srid, base table and spatial column are not changed here.
     */
    public boolean setDefinition(String xml)
    {
        if(xml==null) return false;
        
        //reset theme definition parameters to the default values
        resetDefinition();
        
        // resetDefinition has already run at this point, so returning false below leaves every
        // parsed field at its default.
        XMLDOMParser parser = new XMLDOMParser();
        
        // Parse definition
        if(!parser.parse(xml)) 
        {
            return false;
        }
            
        // Every attribute read below comes from this root element. Without it nothing is parsed
        // and the method reports failure.
        Node root = parser.getElementNode("styling_rules");        
        if(root == null) 
        {
            System.out.println("Styling Rules definition not found.");
            return false;
        }
        
        // The resource bundle class name is the text of a resource_bundle child. It stays null
        // when that child is absent.
        Node rb = XMLDOMParser.getSubElement(root,"resource_bundle");
        if(rb != null) 
        {
            resourceClassName = XMLDOMParser.getElementValue(rb);
        }
        
        // Empty attributes are skipped, so the field keeps the null that resetDefinition set.
        // key_column and caching are tested for emptiness but not trimmed.
        String type = XMLDOMParser.getAttribute(root,"theme_type");
        if((type!=null) && (type.length()>0))
        {
            themeType = type;
        }

        String v = XMLDOMParser.getAttribute(root,"key_column");        
        if((v!=null) && (v.length()>0)) 
        {
            keyColumn = v;
        }

        v = XMLDOMParser.getAttribute(root,"caching");
        if((v!=null) && (v.length()>0)) 
        {
            cacheMode = v;
        }
        
        // table_alias and highlight_style are trimmed, and whitespace-only values count as
        // missing. For example, " T1 " becomes "T1".
        v = XMLDOMParser.getAttribute(root,"table_alias");
        if((v!=null) && (v.trim().length()>0)) 
        {
            tableAlias = v.trim();
        }

        v = XMLDOMParser.getAttribute(root,"highlight_style");
        if((v!=null) && (v.trim().length()>0)) 
        {
            highlightStyleName = v.trim();
        }        
                
        // The blank check uses the trimmed text, but the untrimmed text is parsed. So " 50" fails
        // Integer.parseInt and falls back to 100, while "0" or "-5" are stored as given, unlike
        // setFetchSize.
        v= XMLDOMParser.getAttribute(root,"fetch_size");
        if((v!=null) && (v.trim().length()>0)) 
        {
        	try
        	{
        		fetchSize=Integer.parseInt(v);
        	}catch(Exception e){fetchSize=100;}
        }        
        
        //info
        root = parser.getElementNode("info");
        // Each field element fills the same index of both arrays. The arrays are only replaced
        // when at least one field exists; otherwise they stay null from the reset.
        NodeList nl = parser.getElementNodes("field");   
        if(nl.getLength()>0) 
        {
            identifiableColumns=new String[nl.getLength()];
            identifiableNames=new String[nl.getLength()];
            
            for(int i=0; i<nl.getLength();i++) 
            {
                Node nd = nl.item(i);

                identifiableColumns[i]=
                    XMLDOMParser.getAttribute(nd,"column");
                identifiableNames[i]=
                    XMLDOMParser.getAttribute(nd,"name");

                // A missing or empty name falls back to the column. For example, <field
                // column="CITY"/> yields column CITY and name CITY.
                if((identifiableNames[i]==null) ||
                    (identifiableNames[i].length()==0))
                    identifiableNames[i]=identifiableColumns[i];
            }
        }         
        
        //StylingRules
        nl=parser.getElementNodes("rule");        
        if(nl.getLength()>0) 
        {
            // Rules are kept in document order. The index into this array is the index that
            // getRuleAttributes, getRuleFeatures, getRuleRendering and getRuleLabel expect.
            styleRules = new StylingRule[nl.getLength()];
            for(int i=0; i<nl.getLength();i++) 
            {
                styleRules[i] = 
                    new StylingRule(baseTable,spatialColumn,parser,
                            nl.item(i));
            }
        }
        
        //custom tags
        Node tags = parser.getElementNode("custom_tags");
        if(tags!=null) 
        {
            // Tag elements are searched only when a custom_tags element exists. Within each tag,
            // children named name or value are matched case-insensitively.
            NodeList tagList=parser.getElementNodes("tag");
            if((tagList!=null) && (tagList.getLength()>0)) 
            {
                for(int i=0; i<tagList.getLength();i++) 
                {
                    Node tag = tagList.item(i);

                    NodeList tagChildren = tag.getChildNodes();
                    if(tagChildren!=null) 
                    {

                        String tagName=null;
                        String tagValue=null;

                        for(int j=0;j<tagChildren.getLength();j++) 
                        {                        
                            Node tgc = tagChildren.item(j);

                            if((tgc!=null) &&
                                tgc.getNodeName().equalsIgnoreCase("name")) 
                            {
                                // Only the first child node's value is read. If several name
                                // children appear, the last one wins, and text that is only
                                // whitespace counts as absent.
                                tagName=(tgc.getFirstChild()!=null)?
                                    tgc.getFirstChild().getNodeValue():null;
                                if((tagName!=null) && (tagName.trim().length()<1))
                                    tagName=null;
                            } 
                            else if 
                                    ((tgc!=null) &&                                
                                    tgc.getNodeName().equalsIgnoreCase("value")) 
                            {
                                tagValue=(tgc.getFirstChild()!=null)?
                                    tgc.getFirstChild().getNodeValue():null;
                                if((tagValue!=null) && (tagValue.trim().length()<1))
                                    tagValue=null;
                            }
                        }

                        // A tag is stored only when it has both a name and a value. A repeated
                        // name replaces the earlier value, since the key is the same.
                        if((tagName!=null) && (tagValue!=null)) 
                        {
                            customTags.put(tagName.trim(),tagValue.trim());
                        }
                    }                
                }
            }  
        }

        // scale ranges
        Node scaleRanges = parser.getElementNode("scale_ranges");        
        // The mode text is copied as given. Each of the four scale limits is parsed separately,
        // and a missing or unparsable limit keeps its infinity sentinel.
        if(scaleRanges!=null)
        {                            
            Node mode = XMLDOMParser.getSubElement(scaleRanges, "mode");
            if(mode!=null) 
            {
                String md = XMLDOMParser.getElementValue(mode);
                if(md != null)
                {
                    //just set the scale type to whatever is in the definition
                    scaleType = md;
                }
            } 

            Node minrscale = 
                XMLDOMParser.getSubElement(scaleRanges, "min_rendering_scale");
            if(minrscale!=null) 
            {
                String val = XMLDOMParser.getElementValue(minrscale);
                if(val != null)
                {
                    try
                    {                    
                        // For example, "50000" sets 50000.0, while "abc" throws, is ignored, and
                        // leaves positive infinity, so the limit is still treated as unset.
                        minRenderScale = Double.parseDouble(val);
                    } catch (Exception e) {}
                }
            }

            Node maxrscale = 
                XMLDOMParser.getSubElement(scaleRanges, "max_rendering_scale");
            if(maxrscale!=null) 
            {
                String val = XMLDOMParser.getElementValue(maxrscale);
                if(val != null)
                {
                    try
                    {                    
                        maxRenderScale = Double.parseDouble(val);
                        
                    } catch (Exception e) {}
                }
            }

            Node minlscale = 
                XMLDOMParser.getSubElement(scaleRanges, "min_labeling_scale");
            if(minlscale!=null) 
            {
                String val = XMLDOMParser.getElementValue(minlscale);
                if(val != null)
                {
                    try
                    {                    
                        minLabelScale = Double.parseDouble(val);
                    } catch (Exception e) {}
                }
            }

            Node maxlscale = 
                XMLDOMParser.getSubElement(scaleRanges, "max_labeling_scale");
            if(maxlscale!=null) 
            {
                String val = XMLDOMParser.getElementValue(maxlscale);
                if(val != null)
                {
                    try
                    {                    
                        maxLabelScale = Double.parseDouble(val);
                    } catch (Exception e) {}
                }
            }
            
        }
        
        return true;
    }

    /**
     * Always returns null; a full definition has to be assembled from the fragment getters
     * instead.
     */
    public String getDefinition()
    {
        return null;
    }

    /**
     * Reads only the theme_type attribute of the styling_rules root, with a fresh parser, and
     * leaves every instance field untouched. Returns null when parsing fails, the root is missing,
     * or the attribute is absent or empty.
     */
    public static String getThemeType(String xml) 
    {
        XMLDOMParser parser = new XMLDOMParser();
        
        if(!parser.parse(xml)) 
        {
            return null;
        }
            
        Node root = parser.getElementNode("styling_rules");        
        if(root == null) 
        {
            System.out.println("Styling Rules definition not found.");
            return null;
        }
        
        String type = XMLDOMParser.getAttribute(root,"theme_type");
        if((type==null) || (type.length()<1)) 
        {
            return null;
        }
        return type;
    
    }
    
    public String getThemeTypeAttribute()
    {
        return themeType;
    }

    public void setThemeTypeAttribute(String themetype)
    {
        themeType = themetype;        
    }

    /**
     * Compares the upper-cased type, so "geometry" and "Geometry" both return true, while "WMS"
     * returns false. A null type throws NullPointerException at the first toUpperCase call.
     */
    public boolean isKnownType(String type)
    {
        if(
             type.toUpperCase().equals(GEOMETRY_TYPE) ||
             type.toUpperCase().equals(IMAGE_TYPE) ||
             type.toUpperCase().equals(GEORASTER_TYPE) ||
             type.toUpperCase().equals(TOPOLOGY_TYPE) ||
             type.toUpperCase().equals(NETWORK_TYPE) ||
             type.toUpperCase().equals(WFS_TYPE) ||
             type.toUpperCase().equals(ANNOTATION_TYPE) ||
             type.toUpperCase().equals(GEOM_CUSTOM_TYPE)
          ) return true;
        else return false;        
    }

    /**
     * Restores every field that setDefinition parses, including the custom tags, which are cleared
     * in place. The name, description, srid, base table, spatial column and themedefType are left
     * as they are.
     */
    public void resetDefinition()
    {     
        keyColumn = null;
        cacheMode = null;
        tableAlias = null;
        identifiableColumns = null;
        identifiableNames = null;
        themeType = null;
        styleRules = null;
        customTags.clear();
        highlightStyleName = null;
        fetchSize=100;
        resourceClassName = null;
        
        scaleType = "MAPVIEWER_NATIVE";
        minRenderScale =Double.POSITIVE_INFINITY;
        maxRenderScale =Double.NEGATIVE_INFINITY;    
        minLabelScale =Double.POSITIVE_INFINITY;
        maxLabelScale =Double.NEGATIVE_INFINITY;
    }

    public String getBaseTable()
    {
        return baseTable;
    }

    public void setBaseTable(String table)
    {
        baseTable = table;
    }

    public String getSpatialColumn()
    {
        return spatialColumn;
    }

    public void setSpatialColumn(String column)
    {
        spatialColumn = column;        
    }

    public String getKeyColumn()
    {
        return keyColumn;
    }

    public void setKeyColumn(String key)
    {
        keyColumn = key;
    }

    public String getCacheMode()
    {
        return cacheMode;
    }

    public void setCacheMode(String mode)
    {
        cacheMode = mode;
    }

    public StylingRule[] getStylingRules()
    {
        return styleRules;
    }

    public void setStylingRules(StylingRule[] rules)
    {
        styleRules = rules;
    }

    public String[] getIdentifiableColumns()
    {
        return identifiableColumns;
    }

    public void setIdentifiableColumns(String[] columns)
    {
        identifiableColumns = columns;
    }
    
    public String[] getIdentifiableNames()
    {
        return identifiableNames;
    }

    public void setIdentifiableNames(String[] names)
    {
        identifiableNames = names;
    }

    /**
     * Builds a space-prefixed attribute list and leaves out defaults: a key column of rowid (any
     * case), caching of normal, and a fetch size of 100 or below 1. For example, key "ID", caching
     * "NORMAL" and fetch size 200 give ` key_column="ID" fetch_size="200"`. Values are escaped
     * with replaceXMLEntities; alias and highlight style are trimmed first.
     */
    public String getCommonAttributes()
    {
        String xmlAttr = "";

        if(themeType!=null && (themeType.trim().length()>0)) 
        {
            xmlAttr= xmlAttr + " theme_type=\"" 
                + XMLUtil.replaceXMLEntities(themeType) + "\"";    
        }        

        String key = getKeyColumn();
        if((key != null) &&
            (key.trim().length()>0)&&!key.trim().equalsIgnoreCase("rowid")) 
        {
            xmlAttr= xmlAttr + " key_column=\"" 
                + XMLUtil.replaceXMLEntities(key) + "\"";    
        }

        String caching = getCacheMode();
        if((caching != null) &&
            (caching.trim().length()>0) &&
            (!caching.trim().equalsIgnoreCase("normal"))) 
        {
            xmlAttr= xmlAttr + " caching=\"" 
                + XMLUtil.replaceXMLEntities(caching) + "\"";    
        }

        String alias = getTableAlias();
        if((alias != null) && (alias.trim().length()>0)) 
        {
            xmlAttr= xmlAttr + " table_alias=\"" 
                + XMLUtil.replaceXMLEntities(alias.trim()) + "\"";    
        }
        
        String hlStyle = getHighlightStyleName();
        if((hlStyle != null) && (hlStyle.trim().length()>0)) 
        {
            xmlAttr= xmlAttr + " highlight_style=\"" 
                + XMLUtil.replaceXMLEntities(hlStyle.trim()) + "\"";    
        }

        int ftsize=getFetchSize();
        if(ftsize >0 && ftsize!=100) 
        {
            xmlAttr = xmlAttr + " fetch_size=\"" + ftsize + "\"";
        }

        return xmlAttr;
    }  

    /**
     * Returns an empty string unless both arrays exist and have the same length. Otherwise it
     * writes a hidden_info block with one field element per index, escaping both column and name.
     */
    public String getInfoFields()
    {
        String infoFields = "";

        if((identifiableColumns==null) ||
            (identifiableNames==null) ||
            (identifiableColumns.length!=identifiableNames.length))
            return infoFields;

        infoFields = infoFields + "  <hidden_info>"+ "\n";
        for(int i=0; i<identifiableNames.length; i++) 
        {
            infoFields = infoFields + "    <field column=\"" 
                + XMLUtil.replaceXMLEntities(identifiableColumns[i]) 
	            + "\" name=\"" 
                + XMLUtil.replaceXMLEntities(identifiableNames[i])
	            + "\"" + "/>" + "\n";
        }
        
        infoFields = infoFields + "  </hidden_info>"+ "\n";
        
        return infoFields;
    }  
    
    
	/**
	 * Returns an empty string for missing rules or an index outside 0..length-1. A star column
	 * writes column="*"; otherwise the columns are escaped and comma-joined, so {A,B} gives `
	 * column="A,B"`. sort_order is written only together with order_by.
	 */
	public String getRuleAttributes(int index)
	{
        if(styleRules==null) return "";
        if((index<0)||(index>styleRules.length-1)) return "";
        
        String ruleAttr = "";

        if(styleRules[index].getStarColumn()) 
        {
            ruleAttr = ruleAttr + " column=\"*\"";
        } 
        else 
        {
            String[] attr=styleRules[index].getAttributeColumnsAsArray();                    

            if((attr!=null) && (attr.length>0)) 
            {
                ruleAttr = ruleAttr + " column=\"" 
                    + XMLUtil.replaceXMLEntities(attr[0]);
                
                for(int i=1;i<attr.length; i++) 
                {
                    ruleAttr = ruleAttr + "," 
                        + XMLUtil.replaceXMLEntities(attr[i]);        
                }
                ruleAttr = ruleAttr + "\"";
            }            
        }
        
        String orderBy=styleRules[index].getOrderByColumns();
        if(orderBy!=null) 
        {
            ruleAttr = ruleAttr + " order_by=\"" 
                + XMLUtil.replaceXMLEntities(orderBy) + "\"";        
            String sortOrder=styleRules[index].getSortOrder();
            if(sortOrder!=null) 
            {
                ruleAttr = ruleAttr + " sort_order=\"" 
                    + XMLUtil.replaceXMLEntities(sortOrder) + "\"";        
            }
        }

        return ruleAttr;
	}    
    
	/**
	 * The asis flag is written only when true. The style attribute appears only when the rule has
	 * no rendering rules (null or empty). The escaped feature condition is placed between the
	 * opening and closing features tags, padded with spaces.
	 */
	public String getRuleFeatures(int index) 
    {
        if(styleRules==null) return "";
        if((index<0)||(index>styleRules.length-1)) return "";
    
        String ruleFeat="    <features";

        boolean asis=styleRules[index].isQueryPassThrough();
        if(asis) 
        {
            ruleFeat = ruleFeat + " asis=\"true\"";
        }
            
        String styleName=styleRules[index].getFeatureStyleName();
        if((styleName!=null) && 
            ((styleRules[index].getRenderingRules()==null) ||
                (styleRules[index].getRenderingRules().length==0))) 
        {
            ruleFeat = ruleFeat + " style=\"" +
                XMLUtil.replaceXMLEntities(styleName) + "\"";
        }
                
        ruleFeat = ruleFeat + ">";

        String featCondition=styleRules[index].getFeatureCond();
        if(featCondition!=null) 
        {
            String str = XMLUtil.replaceXMLEntities(featCondition);
            ruleFeat = ruleFeat + " " + str;
        }        

        ruleFeat = ruleFeat + " </features>" + "\n";
        
        return ruleFeat;
    }
        
	/**
	 * Builds a rendering block with one style element per rendering rule whose style name is
	 * non-null; rules without a style name are skipped entirely. Value columns are comma-joined
	 * like rule columns. A null rendering-rule array yields an empty string, while an empty array
	 * yields an empty rendering block.
	 */
	public String getRuleRendering(int index) 
    {
        if(styleRules==null) return "";
        if((index<0)||(index>styleRules.length-1)) return "";

        if(styleRules[index].getRenderingRules()==null) return "";
        
        RenderingRule[] rrules = styleRules[index].getRenderingRules();    
        
        String ruleRender = "    <rendering>" + "\n";

        for(int i=0; i<rrules.length; i++) 
        {
            String renderSty = rrules[i].getStyleName();

            if(renderSty!=null) 
            {
                ruleRender = ruleRender + "     <style name=\"" + 
                    XMLUtil.replaceXMLEntities(renderSty) + "\"";

                if(rrules[i].getStyleColumns()!=null) 
                {
                    String[] columns = rrules[i].getStyleColumns();

                    if(columns.length>0) 
                    {
                        ruleRender = ruleRender + 
                            " value_columns=\"" 
                            + XMLUtil.replaceXMLEntities(columns[0]);            

                        for(int k=1; k<columns.length; k++) 
                        {
                            ruleRender = ruleRender + "," 
                                + XMLUtil.replaceXMLEntities(columns[k]);
                        }
                        ruleRender = ruleRender + "\"";
                    }
                }
                
                // NaN means "no limit". Scale attributes are written when at least one limit is
                // set, and scale_mode="RATIO" is always added with them. For example, min 1000 and
                // max NaN give ` min_scale="1000.0" scale_mode="RATIO"`.
                if(!(Double.isNaN(rrules[i].getMinScale())&&
                        Double.isNaN(rrules[i].getMaxScale()))) 
                {
                    if(!Double.isNaN(rrules[i].getMinScale())) 
                    {
                        ruleRender = ruleRender + 
                            " min_scale=\"" + rrules[i].getMinScale() 
                                + "\"";
                    }
                    if(!Double.isNaN(rrules[i].getMaxScale())) 
                    {
                        ruleRender = ruleRender + 
                            " max_scale=\"" + rrules[i].getMaxScale() 
                                + "\"";
                    }
                    ruleRender = ruleRender + " scale_mode=\"RATIO\"";
                }

                boolean hasLabelProperties = false;

                String label_always_on = rrules[i].getLabelProperty(RenderingRule.LABEL_ALWAYS_ON_PROPERTY);  
                String no_repetitive_label = rrules[i].getLabelProperty(RenderingRule.NO_REPETITIVE_LABEL_PROPERTY);  
                String upside_down_labels = rrules[i].getLabelProperty(RenderingRule.UPSIDE_DOWN_LABELS_PROPERTY);  
                String allow_naked_points = rrules[i].getLabelProperty(RenderingRule.ALLOW_NAKED_POINTS_PROPERTY);  

                // Any non-null label property closes the style start tag here and adds a single
                // self-closed label element. Label property values are written without escaping.
                if ( (label_always_on != null) ||
                     (no_repetitive_label != null) ||
                     (upside_down_labels != null) ||
                     (allow_naked_points != null) )
                {
                     hasLabelProperties = true;       
                     ruleRender = ruleRender + ">\n";
                     ruleRender = ruleRender + "      <label ";
                     if (label_always_on != null) 
                     {
                          ruleRender = ruleRender + " label_always_on=\"" + label_always_on + "\"";
                     }
                     if (no_repetitive_label != null) 
                     {
                          ruleRender = ruleRender + " no_repetitive_label=\"" + no_repetitive_label + "\"";
                     }
                     if (upside_down_labels != null) 
                     {
                          ruleRender = ruleRender + " upside_down_labels=\"" + upside_down_labels + "\"";
                     }
                     if (allow_naked_points != null) 
                     {
                          ruleRender = ruleRender + " allow_naked_points=\"" + allow_naked_points + "\"";
                     }
                     ruleRender = ruleRender + "/>\n";
                }

                String subSty = rrules[i].getSubStyleName();

                // The closing form depends on what was already written. Without a substyle, the
                // style ends with "/>" if the start tag is still open, or with </style> if a label
                // element closed it.
                if((subSty==null) && (rrules[i].getSubStyleColumns()==null)) 
                {
                    if(!hasLabelProperties)
                    {
                       ruleRender = ruleRender + "/>\n";
                    }
                    else
                    {
                       ruleRender = ruleRender + "     </style>\n";
                    }

                } 
                else 
                {                      
                    // The start tag is closed here only if the label step did not already close
                    // it, so ">" is never written twice.
                    if (!hasLabelProperties) 
                    {
                       ruleRender = ruleRender + ">\n";

                    }
                    ruleRender = ruleRender + "      <substyle ";
                    if(subSty!=null) 
                    {
                        ruleRender = ruleRender + " name=\"" 
                            + XMLUtil.replaceXMLEntities(subSty) + "\"";
                    }
                    if(rrules[i].getSubStyleColumns()!=null) 
                    {
                        String[] columns = rrules[i].getSubStyleColumns();
                        if(columns.length>0) 
                        {
                            ruleRender = ruleRender + " value_columns=\""
                                + XMLUtil.replaceXMLEntities(columns[0]);
                            for(int k=1;k<columns.length;k++) 
                            {
                                ruleRender = ruleRender + "," 
                                    + XMLUtil.replaceXMLEntities(columns[k]);                            
                            }
                            ruleRender = ruleRender + "\"";
                            
                        }
                    }
      
                    // The changes attribute is always written, even when the change property is
                    // null, in which case it holds the text "null".
                    ruleRender = ruleRender + " changes=\"" +
                        rrules[i].getSubStyleChangeProperty() + "\"/>\n"; 
                    ruleRender = ruleRender + "     </style>\n";
                 }
            }
        }
        
        ruleRender = ruleRender + "    </rendering>" + "\n";
        
        return ruleRender;
    }

	/**
	 * Returns an empty string for missing rules, a bad index, or an unlabeled rule. A numeric
	 * label function of zero or less, such as "0" or "-1", also yields nothing. A non-numeric
	 * function like "NAME" is written out, because the parse exception is swallowed.
	 */
	public String getRuleLabel(int index) 
    {
        if(styleRules==null) return "";
        if((index<0)||(index>styleRules.length-1)) return "";

        if(!styleRules[index].getLabeled()) return "";
                    
        //a numeric label function that is not positive produces no label
        double v=0;
        try 
        {
            v=Double.parseDouble(styleRules[index].getLabelFunction());
            if(v<=0)
            {
                return "";
            }
        } catch(Exception e){}
        
        // A null label function also throws in parseDouble, and that exception is swallowed above,
        // so this check is what returns an empty string for it.
        if(styleRules[index].getLabelFunction()==null) return "";
        

        String ruleLabel = "    <label";

        String labelCol = styleRules[index].getLabelColumn();
        if(labelCol!=null) 
        {
            ruleLabel = ruleLabel + 
                " column=\""+  XMLUtil.replaceXMLEntities(labelCol) + "\"";
        }

        String labelStyle=styleRules[index].getLabelStyleName();
        if(labelStyle!=null) 
        {
            ruleLabel = ruleLabel + " style=\"" + 
                XMLUtil.replaceXMLEntities(labelStyle) + "\"";
        }
        ruleLabel = ruleLabel + ">";
        
        String labelFunc=styleRules[index].getLabelFunction();
        if(labelFunc!=null) 
        {
            ruleLabel = ruleLabel + " " + 
                XMLUtil.replaceXMLEntities(labelFunc);
        }
        
        ruleLabel = ruleLabel + " </label>" + "\n";
        
        return ruleLabel;
        
    }
        
    /**
     * Copies keys and values into two arrays in separate passes and pairs them by position. Names
     * are written without escaping, and values are wrapped in CDATA. The spaces padding each name
     * and value are removed again by the trim in setDefinition when the output is parsed back.
     */
    public String getCustomTags()
    {
        if(customTags.size()==0) return "";
        
        String[] tagkeys = new String[customTags.size()];
        String[] tagvalues = new String[customTags.size()];
        
        int i=0;
        Enumeration e = customTags.keys();
        while(e.hasMoreElements()) 
        {
            tagkeys[i] = (String)e.nextElement();
            i++;
        }

        i=0;
        Enumeration e1 = customTags.elements();
        while(e1.hasMoreElements()) 
        {
            tagvalues[i] = (String)e1.nextElement();
            i++;
        }

        String tags = "  <custom_tags>\n";

        for(i=0; i<customTags.size();i++) 
        {
          tags = tags + "    <tag>\n";
          tags = tags + "      <name> " + tagkeys[i] + " </name>\n";
          tags = tags + "      <value> <![CDATA[ " + tagvalues[i] + " ]]> </value>\n";
          tags = tags + "    </tag>\n";
        }
                
        tags = tags + "  </custom_tags>\n";
        
        return tags;
    }

    /**
     * Returns the live table, so changes made through it change this definition directly.
     */
    public Hashtable getCustomTagValues()
    {
        return customTags;
    }


    /**
     * Lookup uses the exact key, so it is case-sensitive, even though setDefinition matches the
     * name and value element names case-insensitively.
     */
    public String getCustomTag(String tag)
    {
        if(tag==null) return null;
        if(customTags.size()==0) return null;
        
        return (String)customTags.get(tag);        
    }

    /**
     * Null names or values are ignored rather than stored, since Hashtable rejects null keys and
     * values.
     */
    public void addCustomTag(String tag, String value)
    {
        if((tag==null)||(value==null)) return;
        customTags.put(tag, value);        
    }

    public void removeCustomTag(String tag)
    {
        if(tag==null) return;
        customTags.remove(tag);
    }
    
    public int getNumberOfCustomtags()
    {
        return customTags.size();    
    }

    public void clearCustomTags()
    {
        customTags.clear();
    }
        
    /**
     * A null argument clears the current table. Otherwise the caller's table is used by reference,
     * not copied, so a later resetDefinition or clearCustomTags empties the caller's table too.
     */
    public void setCustomTags(Hashtable tags)
    {
        if(tags==null) 
        {
            customTags.clear();
        }
        else 
        {
            customTags = tags;    
        }
    }    

    public void setHighlightStyleName(String highlightStyleName)
    {
        this.highlightStyleName=highlightStyleName;
    }

    public String getHighlightStyleName()
    {
        return highlightStyleName;
    }

    public int getFetchSize()
    {
        return fetchSize;
    }    

    /**
     * Sizes below 1 fall back to the default of 100. For example, 0 gives 100 and 250 stays 250.
     */
    public void setFetchSize(int size)
    {
        if(size<1) 
        {
            fetchSize=100;
        } 
        else 
        {
            fetchSize=size;
        }
    }

    public void setResourceClassName(String resourceClassName)
    {
        this.resourceClassName = resourceClassName;
    }

    public String getResourceClassName()
    {
        return resourceClassName;
    }

    public String getScaleType()
    {
        return scaleType;
    }
    
    public double getMinRenderScale()
    {
        return minRenderScale;
    }

    public double getMaxRenderScale()
    {
        return maxRenderScale;
    }

    public double getMinLabelScale()
    {
        return minLabelScale;        
    }

    public double getMaxLabelScale()
    {
        return maxLabelScale;
    }
    
    /**
     * Returns an empty string when all four limits still hold their sentinels, so a non-native
     * mode without any limit is not written. Otherwise each limit that is set gets its own
     * element; for example, only minRenderScale 5000 gives a block holding min_rendering_scale
     * 5000.0.
     */
    public String getScaleRanges()
    {
        if(
            minRenderScale == Double.POSITIVE_INFINITY && 
            maxRenderScale == Double.NEGATIVE_INFINITY &&
            minLabelScale == Double.POSITIVE_INFINITY &&
            maxLabelScale == Double.NEGATIVE_INFINITY
        ) return "";

        String sc = "  <scale_ranges>\n";
        if(!scaleType.equalsIgnoreCase("MAPVIEWER_NATIVE")) 
        {
            sc = sc + "     <mode> "+scaleType+" </mode>\n";
        }
        
        if(minRenderScale != Double.POSITIVE_INFINITY) 
        {
            sc = sc + "     <min_rendering_scale> "+
                minRenderScale+
                " </min_rendering_scale>\n";
        }

        if(maxRenderScale!=Double.NEGATIVE_INFINITY) 
        {
            sc = sc + "     <max_rendering_scale> "+
                maxRenderScale+
                " </max_rendering_scale>\n";
        }        

        if(minLabelScale!=Double.POSITIVE_INFINITY) 
        {
            sc = sc + "     <min_labeling_scale> "+
                minLabelScale+
                " </min_labeling_scale>\n";
        }        

        if(maxLabelScale!=Double.NEGATIVE_INFINITY) 
        {
            sc = sc + "     <max_labeling_scale> "+
                maxLabelScale+
                " </max_labeling_scale>\n";
        }         
        
        sc = sc + "  </scale_ranges>\n";
        
        return sc;
    }
    
    /**
     * Copies the mode and all four limits into a new ThemeDecorator, infinity sentinels included,
     * so the receiver sees unset limits as infinities.
     */
    public ThemeDecorator getThemeDecoratorParameters()
    {
        ThemeDecorator tdecor = new ThemeDecorator();
        tdecor.setScaleType(scaleType);
        tdecor.setMinScale(minRenderScale);
        tdecor.setMaxScale(maxRenderScale);
        tdecor.setLabelMinScale(minLabelScale);
        tdecor.setLabelMaxScale(maxLabelScale);
        
        return tdecor;
    }

    /**
     * A null decorator is ignored. Otherwise the mode and all four limits are overwritten with the
     * decorator's values as given, including a null mode, which getScaleRanges would fail on when
     * it compares the mode.
     */
    public void setThemeDecoratorParameters(ThemeDecorator tdecor)
    {
        if(tdecor == null) return;
        scaleType = tdecor.getScaleType();
        minRenderScale = tdecor.getMinScale();
        maxRenderScale = tdecor.getMaxScale();
        minLabelScale = tdecor.getLabelMinScale();
        maxLabelScale = tdecor.getLabelMaxScale();
    }

}
