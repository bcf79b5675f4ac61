/*
 * One node in a WMS layer tree: name, title, supported SRS names, a bounding box with its SRS, and
 * links to parent and children. The list getters return new arrays, or null when a list is empty,
 * and the adders ignore null.
 */
package oracle.mapviewer.builder.theme.wms;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class WmsLayerInfo {
  private String name = null;
  private String title = null;
  /**
   * Kept in insertion order; the parameter panel falls back to the first name when no bounding box
   * SRS is set.
   */
  private ArrayList<String> srsNames = new ArrayList<String>();
  private ArrayList<WmsLayerInfo> childLayers = new ArrayList<WmsLayerInfo>();
  private String bboxSRS = null;
  private Rectangle2D bbox = null;
  private WmsLayerInfo parentLayer = null;
  
  public WmsLayerInfo() {
    
  }
  
  public void setName(String nm) {
    name = nm;
  }
  
  public String getName() {
    return name;
  }
  
  public void setTitle(String tl) {
    title = tl;
  }
  
  public String getTitle() {
    return title;
  }
 
  public void addSRS(String srs) {
    if (srs != null) 
      srsNames.add(srs);
  }
  
  public String[] getSRSNames() {
    if (srsNames.size() == 0)
      return null;
    
    return srsNames.toArray((new String[srsNames.size()]));
  }
  
  /**
   * Does not set the child's parent; callers link back with setParentLayer.
   */
  public void addChildLayer(WmsLayerInfo layer) {
    if (layer != null) 
      childLayers.add(layer);
  }
  
  public WmsLayerInfo[] getChildLayers() {
    if (childLayers.size() == 0)
      return null;
    
    return childLayers.toArray((new WmsLayerInfo[childLayers.size()]));
  }
  
  /**
   * Looks only at direct children, ignoring case, and returns the first match.
   */
  public WmsLayerInfo getChildLayer(String name) {
    if (name == null || childLayers.size() == 0)
      return null;
    
    for (int i = 0; i < childLayers.size(); i++) {
      WmsLayerInfo wli = childLayers.get(i);
      if (name.equalsIgnoreCase(wli.getName()))
        return wli;
    }
    
    return null;
  }
  
  /**
   * Both name and title must match, ignoring case; a null argument gives null.
   */
  public WmsLayerInfo getChildLayer(String name, String title) {
    if (name == null || title == null || childLayers.size() == 0)
      return null;
    
    for (int i = 0; i < childLayers.size(); i++) {
      WmsLayerInfo wli = childLayers.get(i);
      if (name.equalsIgnoreCase(wli.getName()) && title.equalsIgnoreCase(wli.getTitle()))
        return wli;
    }
    
    return null;
  }
  
  public String getBoundingBoxSRS() {
    return bboxSRS;
  }
  
  public void setBoundingBoxSRS(String srs) {
    bboxSRS = srs;
  }
  
  public Rectangle2D getBoundingBox() {
    return bbox;
  }
  
  public void setBoundingBox(Rectangle2D box) {
    bbox = box;
  }
  
  public WmsLayerInfo getParentLayer() {
    return parentLayer;
  }
  
  public void setParentLayer(WmsLayerInfo parent) {
    parentLayer = parent;
  }
  
  /**
   * Falls back from name to title to an empty string, so a layer with neither still has text to
   * show.
   */
  public String toString() {
    if (name != null)
      return name;
    else if (title != null)
      return title;
    else
      return "";
  }
  
}
