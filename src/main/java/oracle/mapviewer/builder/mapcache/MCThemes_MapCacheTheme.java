/*
 * Holds one map cache theme entry: a name plus a from and a to zoom level. The table model turns
 * its rows into these objects and back, and toString and toXMLString render the three fields as
 * text.
 */
package oracle.mapviewer.builder.mapcache;

public class MCThemes_MapCacheTheme
{
  public String name = null;
  /**
   * -1 marks an unset level; loading into the table skips -1, so the cell stays empty.
   */
  public int fromZoomLevel = -1;
  public int toZoomLevel = -1;
  
  public MCThemes_MapCacheTheme()
  {
    this.name = null;
    this.fromZoomLevel = -1;
    this.toZoomLevel = -1;
  }

  public MCThemes_MapCacheTheme(String _name, int fl, int tl)
  {
    this.name = _name;
    this.fromZoomLevel = fl;
    this.toZoomLevel = tl;
  }

  public String getName()
  {
    return name;
  }

  public int getFromZoomLevel()
  {
    return fromZoomLevel;
  }

  public int getToZoomLevel()
  {
    return toZoomLevel;
  }

  public void setName(String _name)
  {
    this.name = _name;
  }
  
  public void setFromZoomLevel(int n)
  {
    this.fromZoomLevel = n;
  }

  public void setToZoomLevel(int n)
  {
    this.toZoomLevel = n;  
  }
  
  public String toString()
  {
    return "theme_name=" + this.name + " fromZoomLevel=" + this.fromZoomLevel
            + " toZoomLevel=" + this.toZoomLevel;
  }
  
  public String toXMLString()
  {
    return "<theme name=\"" + this.name + 
            "\" fromZoomLevel=\"" + this.fromZoomLevel +
            "\" toZoomLevel=\"" + this.toZoomLevel + "\"";
  }
}
