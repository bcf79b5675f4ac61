/*
 * Mutable holder for the georeferencing values of one raster file: upper-left coordinates, cell
 * sizes, rotation, SRID and model location, plus a completeness flag. Each accessor only stores or
 * returns its field; nothing is checked or derived.
 */
package oracle.mapviewer.builder.util;

/**
 * GeoRasterSpatialParameters is used to record spatial parameters 
 * for georaster
 */
public class GeoRasterSpatialParameters {
   
  private double ulx = 0.0;
  private double uly = 0.0;
  private double cellx = 0.0;
  private double celly = 0.0;
  /**
   * Default SRID used until setSRID is called.
   */
  private long srid = 262148;
  private double rotx = 0.0;
  private double roty = 0.0;
  
  /**
   * Starts false and changes only through setFlag; the class never checks itself whether the
   * values were actually set.
   */
  boolean allset = false;
  /**
   * Default model location, used until setModelLocation replaces it with any string.
   */
  String modloc = "UPPERLEFT";
  String filename = null;
 
  
  /**
   * Only the file name and the flag are set here; every other field keeps its default.
   */
  public GeoRasterSpatialParameters(String fileName) {
      allset = false;
      filename = fileName;
  }
  
  public long getSRID(){
      return(srid);
  }
  
  public void setSRID(long value){
      srid = value;
  }
  
  public void setFlag(boolean flag){
      allset = flag;
  }
  
  public boolean getFlag(){
      return(allset);
  }
  
  public double getULX(){
      return(ulx);
  }
  
  public void setULX(double value){
      ulx = value;
  }
  
  public double getULY(){
      return(uly);
  }
  
  public void setULY(double value){
      uly = value;
  }
  
  public double getXResolution(){
      return(cellx);
  }
  
  public void setXResolution(double value){
      cellx = value;
  }
  
  public double getYResolution(){
      return(celly);
  }
  
  public void setYResolution(double value){
      celly = value;
  }
  
  public void setModelLocation(String location){
      modloc = location;
  }
  
  public String getModelLocation(){
      return(modloc);
  }
  
  public String getFileName(){
      return(filename);
  }
  
  public void setFileName(String fileName){
      filename = fileName;
  }
  
  public void setRotX(final double rotX) {
      rotx = rotX;
  }
  
  public void setRotY(final double rotY) {
      roty = rotY;
  }
  
  public double getRotX() { return rotx; }
  
  public double getRotY() { return roty; }
  
}
