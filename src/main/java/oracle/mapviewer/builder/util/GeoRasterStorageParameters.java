/*
 * Mutable holder for the storage options of a raster load: pyramid level and resampling,
 * interleaving, block sizes, padding, compression mode and quality, a few on/off flags and a file
 * name. Every setter stores its value as given, with no range or membership check, so any string
 * or number is kept. The public string constants list the mode values, and they also serve as the
 * defaults for the mode fields.
 */
package oracle.mapviewer.builder.util;

/**
 * GeoRasterStorageParameters is used to record storage parameters 
 * for georaster
 */
public class GeoRasterStorageParameters {
   
  /**
   * The resampling constants are plain non-final strings; setPyramidResamplingMode accepts any
   * string, not just these.
   */
  public static String RESAMPLING_NN = "NN";             // nearest neighbour
  public static String RESAMPLING_BILINEAR = "BILINEAR"; // bilinear
  public static String RESAMPLING_AVERAGE4 = "AVERAGE4";
  public static String RESAMPLING_AVERAGE16 = "AVERAGE16";
  public static String RESAMPLING_CUBIC = "CUBIC";       // cubic  
  /**
   * Stays -1 until setMaxPyramidLevel is called; the class gives the value no meaning of its own.
   */
  private int maxPyramidLevel= -1;
  private String resamplingMode = RESAMPLING_NN;
    
  /**
   * Interleaving constants, with BIP as the default mode.
   */
  public static String INTERLEAVING_BIP = "BIP";    // band-interleaved by pixel
  public static String INTERLEAVING_BIL = "BIL";    // band-interleaved by row
  public static String INTERLEAVING_BSQ = "BSQ";    // band sequential
  private String interleavingMode = INTERLEAVING_BIP;
  
  /**
   * Default blocks are 512 rows by 512 columns by 1 band; the setters accept any int, including
   * zero or negative values.
   */
  private int rowBlockDimension = 512;
  private int columnBlockDimension = 512;  
  private int bandBlockDimension = 1;
  private boolean optimalPadding = false;
  
  /**
   * Compression constants; compression defaults to NONE.
   */
  public static String COMPRESSION_NONE = "NONE";         // none
  public static String COMPRESSION_DEFLATE = "DEFLATE";
  public static String COMPRESSION_JPEG_B = "JPEG-B";
  public static String COMPRESSION_JPEG_F = "JPEG-F";
  private String compressionMode = COMPRESSION_NONE;
  /**
   * Default quality is 75; no range is enforced.
   */
  private int compressionQuality = 75;
  
  /**
   * Blocking and pyramid building start on, and compression starts off.
   */
  private boolean blockingFlag = true;
  private boolean buildPyramidFlag = true;
  
  private boolean compressFlag = false;
  
  String filename =null;
  
  
  public GeoRasterStorageParameters(String fileName) {
      filename = fileName;
  }
  
  /**
   * Leaves the file name null until setFileName is called.
   */
  public GeoRasterStorageParameters() {
	  
  }
  
  public int getMaxPyramidLevel() {
	  return maxPyramidLevel;
  }
  
  public void setMaxPyramidLevel(int level) {	  
	  maxPyramidLevel = level;
  }
  
  public String getPyramidResamplingMode(){
      return(resamplingMode);
  }
  
  /**
   * The mode is stored without any check against the constants.
   */
  public void setPyramidResamplingMode(String mode){
      resamplingMode = mode;
  }
  
  public String getInterleavingMode(){
      return(interleavingMode);
  }
  
  public void setInterleavingMode(String mode){
      interleavingMode = mode;
  }
  
  public int getRowBlockDimension(){
      return(rowBlockDimension);
  }
  
  public void setRowBlockDimension(int dimension){
      rowBlockDimension = dimension;
  }

  public int getColumnBlockDimension(){
      return(columnBlockDimension);
  }
  
  public void setColumnBlockDimension(int dimension){
      columnBlockDimension = dimension;
  }

  public int getBandBlockDimension(){
      return(bandBlockDimension);
  }

  public void setBandBlockDimension(int dimension){
      bandBlockDimension = dimension;
  }
  
  public boolean getOptimalPaddingFlag(){
      return(optimalPadding);
  }
  
  public void setOptimalPaddingFlag(boolean padding){
      optimalPadding = padding;
  }
  
  public String getCompressionMode(){
      return(compressionMode);
  }
  
  /**
   * Stored separately from compressFlag; neither setter changes the other field.
   */
  public void setCompressionMode(String mode){
      compressionMode = mode;
  }
  
  public int getCompressionQuality(){
      return(compressionQuality);
  }
  
  public void setCompressionQuality(int quality){
      compressionQuality = quality;
  }
  
  public boolean isBlockingSelected(){
      return(blockingFlag);
  }
  
  public void setBlockingFlag(boolean flag){
      blockingFlag = flag;
  }
  
  public boolean getBuildPyramidFlag(){
      return(buildPyramidFlag);
  }
  
  public void setBuildPyramidFlag(boolean flag){
      buildPyramidFlag = flag;
  }
  
  public String getFileName(){
      return(filename);
  }
  
  public void setFileName(String fileName){
      filename = fileName;
  }
  
  public boolean getCompressFlag(){
      return(compressFlag);
  }
  
  /**
   * Independent of compressionMode; setting one never changes the other.
   */
  public void setCompressFlag(boolean flag){
      compressFlag = flag ;
  }
  
}
