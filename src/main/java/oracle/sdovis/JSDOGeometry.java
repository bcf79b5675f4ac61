/*
 * Extends the spatial library's JGeometry with ways to build a geometry from a database
 * SDO_GEOMETRY struct, a binary image, a box, or an existing JGeometry. It also adds
 * point-in-polygon tests, per-element bounding boxes and handling for shapes that cross the 180
 * degree meridian. Loaders read the struct attributes or unpickle the bytes, drop elements of
 * etype 0, and build the object through the superclass constructors. The shape methods share the
 * inherited gtype, dim, elemInfo, ordinates and cached mbr fields; unwrapAt180 edits ordinates in
 * place and then rebuilds mbr. Custom serialization writes the inherited fields in a fixed order
 * that readObject must mirror.
 */
package oracle.sdovis;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class JSDOGeometry extends JGeometry implements Cloneable, Serializable {

  static final long serialVersionUID = -4792272186565640701L;
  
  private final static java.util.logging.Logger log = oracle.mapviewer.share.util.LogFactory.getLogger(oracle.mapviewer.share.util.LogFactory.LoggerEnum.SDOVIS);

  /**
   * Reported by LoadedAndReoriented; it is not part of the serialized form, so a deserialized copy
   * holds false.
   */
  boolean reoriented = false;
  protected JSDOGeometry(int gtype, int srid) {
    super(gtype, srid);
  }

  public JSDOGeometry(int gtype, int srid, double x, double y, double z,
          int[] elemInfo, double[] ordinates) {
    super(gtype, srid, x, y, z, elemInfo, ordinates);
  }

  public JSDOGeometry(int gtype, int srid, int[] elemInfo, double[] ordinates) {
    super(gtype, srid, elemInfo, ordinates);
  }

  public JSDOGeometry(double x, double y, int srid) {
    super(x, y, srid);
  }

  public JSDOGeometry(double x, double y, double z, int srid) {
    super(x, y, z, srid);
  }

  /**
   * a convenient constructor that creates a rectangle polygon from 4 double
   * values.
   * 
   * @param minX -
   *          minimum X
   * @param minY -
   *          minimum Y
   * @param maxX -
   *          maximum X
   * @param maxY -
   *          maximum Y
   */
  public JSDOGeometry(double minX, double minY, double maxX, double maxY, int srid) {
    super(minX, minY, maxX, maxY, srid);
  }

  public Object clone() {
    JSDOGeometry geom = (JSDOGeometry) super.clone();
    return geom;
  }

    public static JSDOGeometry recast(JGeometry geom) {
        if (geom == null)
            return null;
        // A missing label point becomes three NaNs, the same marker loadFromDB uses for an absent
        // SDO_POINT.
        double[] lp = geom.getLabelPointXYZ();
        if (lp == null)
            lp = new double[] { Double.NaN, Double.NaN, Double.NaN };
        int gt = geom.getType();
        int dim = geom.getDimensions();
        int lrm = geom.getLRMDimension();
        // Rebuilds the full four-digit type from its parts; for example dimension 2, LRM dimension
        // 0 and simple type 3 give 2003.
        int gtype = dim * 1000 + lrm * 100 + gt;
        JSDOGeometry ng = new JSDOGeometry(gtype, geom.getSRID(), lp[0], lp[1], lp[2],
                                           geom.getElemInfo(), geom.getOrdinatesArray());
        return ng;
    }
    
    public static JSDOGeometry setOrientation(JSDOGeometry geom, double orientX, double orientY) {
        if (geom == null)
            return null;
        // Only points gain an orientation; any other type comes back as the same object, not a
        // copy.
        int gt = geom.getType();
        if(gt != JGeometry.GTYPE_POINT)
            return geom;
        
        int dim = geom.getDimensions();
        int lrm = geom.getLRMDimension();
        int gtype = dim * 1000 + lrm * 100 + gt;
        
        double[] lp = geom.getLabelPointXYZ();
        // Two element triplets: the first covers the point at ordinate 1, and the second starts at
        // ordinate 3, where the orientation pair is placed below; getJavaPoint recognises this
        // layout by its second triplet ending in 1, 0.
        int[] etype =new int[]{1,1,1,3,1,0};
        double[] ords = new double[4];
        // Prefers the stored point coordinates; otherwise takes the first two ordinates, so such a
        // point must hold at least two.
        if(lp != null) {
            ords[0] = lp[0];
            ords[1] = lp[1];
        } else {
            double[] coords = geom.getOrdinatesArray();
            ords[0] =coords[0];
            ords[1] =coords[1];
           
        }
        // The orientation vector follows the location, giving ordinates {x, y, orientX, orientY}.
        ords[2] = orientX;
        ords[3] = orientY;
        return new JSDOGeometry(gtype, geom.getSRID(), etype, ords);
    }

    /**
     * Builds a rectangle in a geodetic system after checking the srid against the database; each
     * check throws DataException, so an object is returned only if all of them pass.
     */
    public JSDOGeometry(double minX, double minY, double maxX, double maxY, int innerouter, int srid, Connection conn)
            throws DataException, SQLException {
        super(3, srid);
            PreparedStatement ps = null;
            ResultSet rs = null;
            
            try {
          
              // check if srid are in view: geodetic_srids
                String geodetic = " SELECT count(*) from mdsys.geodetic_srids where srid = ?";
              ps = conn.prepareStatement(geodetic);
              ps.setInt(1, srid);
              rs = ps.executeQuery();
              rs.next();
              int cnt = rs.getInt(1);
              if (cnt == 0)
                throw new DataException("an srid exists in geodetic_srids view is required.");      
            } finally {
              if (rs != null)
                rs.close();
              if (ps != null)
                ps.close();
            }
            // check if other params are legit.
            // innerouter can only be 1003 or 2003
            if (innerouter != 1003 && innerouter != 2003)
              throw new DataException("an SDO_ETYPE value of 1003 or 2003 is required.");
            // for minY must less than maxY
            if (minY > maxY)
              throw new DataException("minY must be less than maxY.");    
            
            // finally create the element_info and ordinates array
            elemInfo = new int[3];
            // Element info is one triplet starting at ordinate 1 with the caller's 1003 or 2003
            // type; the ordinates are the minimum corner followed by the maximum, e.g. {0, 0, 10,
            // 5}.
            elemInfo[0] = 1;
            elemInfo[1] = innerouter;
            elemInfo[2] = 5;
            ordinates = new double[4];
            ordinates[0] = minX;
            ordinates[1] = minY;
            ordinates[2] = maxX;
            ordinates[3] = maxY;
    }
  
  
  public boolean LoadedAndReoriented() {
  	return reoriented;
  }
  

  
  private void transformCoords(AffineTransform xfm)
  {
    
  }
    /**
     * Loads a geometry from a database SDO_GEOMETRY struct.
     * 
     * @param st - the SDO_GEOMETRY struct
     * @throws SQLException - an error occurred
     * @return JSDOGeometry - the corresponding java object.
     */
    public static final JSDOGeometry loadFromDB(STRUCT st) throws SQLException {
        if (st == null)
            return null;

        // SDO_GEOMETRY attributes arrive in the order type, srid, point, element info, ordinates,
        // and are indexed that way below.
        Datum[] attrs = st.getOracleAttributes();

        // attribute 0 - type
        int gtype = (attrs[0] != null) ? attrs[0].intValue() : 0;

        // attribute 1 - srid
        int srid = (attrs[1] != null) ? attrs[1].intValue() : 0;

        int[] einfo = null;
        double[] coords = null;

        // attribute 2 - point
        STRUCT dbpoint = (STRUCT) attrs[2];
        // NaN marks an absent point; x and y are taken only when both are present, while z is read
        // on its own.
        double x = Double.NaN, y = Double.NaN, z = Double.NaN;
        if (dbpoint != null) {
            Datum[] xyz = dbpoint.getOracleAttributes();
            if (xyz[0] != null && xyz[1] != null) {
                x = xyz[0].doubleValue();
                y = xyz[1].doubleValue();
            }
            if (xyz[2] != null) {
                z = xyz[2].doubleValue();
            }
        }

        // attribute 3 - element info
        einfo = (attrs[3] != null) ? ((oracle.sql.ARRAY) attrs[3]).getIntArray() : null;

        // attribute 4 - ordinates
        coords = (attrs[4] != null) ? ((oracle.sql.ARRAY) attrs[4]).getDoubleArray() : null;

        // When both arrays exist they define the shape, and the point fields are still passed
        // along.
        if ((coords != null) && (einfo != null)) {
            // elements with etype 0 are dropped
            boolean flag = nonOracleETypeExists(einfo);

            if(!flag) {
                return new JSDOGeometry(gtype, srid, x, y, z, einfo, coords);
            } else
                return removeEType0(gtype, srid, x, y, z, einfo, coords);
        }
        else if (!Double.isNaN(x) && !Double.isNaN(y)) {
            if (!Double.isNaN(z))
                return new JSDOGeometry(x, y, z, srid);
            return new JSDOGeometry(x, y, srid);
        }
        else
            return null;
    }

    /**
     * Tests whether the element info array contains an element with etype 0.
     *
     * @param ea int[]
     * @throws SQLException if an ordinate starting offset is less than 1
     * @return boolean
     */
    public static boolean nonOracleETypeExists(int[] ea) throws SQLException {

        if(ea == null || ea.length == 0) {
            return false;
        }

        // Walks whole triplets only, so values past a multiple of 3 are ignored; it stops at the
        // first etype 0, so offsets after that element are not checked.
        for(int i=0; i<ea.length/3; i++) {
            if(ea[3*i] < 1) {
                throw new SQLException("Ordinate Starting Offset could not be less than 1");
            }
            else if(ea[3*i + 1] == 0) {
                // etype 0 present
                return true;
            }
        }
        return false;
    }
    /**
     * Builds a geometry without the elements of etype 0 and their ordinates.
     * @param gtype int
     * @param srid int
     * @param x double
     * @param y double
     * @param z double
     * @param einfo int[]
     * @param coords double[]
     * @throws SQLException
     * @return JSDOGeometry
     */
    public static JSDOGeometry removeEType0(int gtype,int srid, double x, double y, double z,
                                          int[] einfo, double[] coords) throws
            SQLException {
            // Scratch arrays sized to the inputs, the most that can survive; they are trimmed to
            // the counts actually used at the end.
            int[] new_einfo_tmp = new int[einfo.length];
            double[] new_coords_tmp = new double[coords.length];
            //elem_counter parse einfo
            int i = 0, j = 0, counter_ei = 0, counter_ords = 0, ignored_coords = 0;
            int start_ords = 0, end_ords = 0;
            // Example: einfo {1,2,1, 5,0,0, 9,2,1} with 12 ordinates keeps ordinates 0-3 at offset
            // 1, drops 4-7 (ignored_coords becomes 4), and copies 8-11 with offset 9-4=5, giving
            // {1,2,1, 5,2,1} and 8 ordinates.
            for (i = 0; i < einfo.length / 3; i++) {
                if (einfo[3 * i] < 1) {
                    throw new SQLException("Ordinate Starting Offset could not be less than 1");
                }

                if (einfo[3 * i + 1] == 0) {
                    //does not copy etype to new_einfo
                    start_ords = einfo[3 * i] - 1;
                    // An element ends just before the next triplet's 1-based offset, hence -2 for
                    // a 0-based end index; the last element runs to the end of coords.
                    if (3 * (i + 1) <= einfo.length - 1) {
                        end_ords = einfo[3 * (i + 1)] - 2;
                    }
                    else {
                        end_ords = coords.length - 1;
                    }
                    ignored_coords +=  end_ords - start_ords + 1;
                }
                else {
                    start_ords = einfo[3 * i] - 1;
                    if (3 * (i + 1) <= einfo.length - 1) {
                        end_ords = einfo[3 * (i + 1)] - 2;
                    }
                    else {
                        end_ords = coords.length - 1;
                    }
                    //copy ordinates
                    for (j = start_ords; j <= end_ords; j++) {
                        new_coords_tmp[counter_ords] = coords[j];
                        counter_ords++;
                    }
                    //copy einfo(offset-ignored coords), new etype
                    new_einfo_tmp[counter_ei] = einfo[3 * i] - ignored_coords;
                    counter_ei++;
                    // The etype and interpretation values are copied unchanged.
                    for (j = 1; j < 3; j++) {
                        new_einfo_tmp[counter_ei] = einfo[3 * i + j];
                        counter_ei++;
                    }

                }
            }
            int[] new_einfo = new int[counter_ei];
            double[] new_coords = new double[counter_ords];
            System.arraycopy(new_einfo_tmp, 0, new_einfo, 0, counter_ei);
            System.arraycopy(new_coords_tmp, 0, new_coords, 0, counter_ords);


            return new JSDOGeometry(gtype, srid, x, y, z, new_einfo, new_coords);
        }


  static final JGeometry loadAndReorient(STRUCT st) throws SQLException
  {
    JSDOGeometry geom = JSDOGeometry.loadFromDB(st);
    
    return geom;
  }

  /**
   * Returns a JSDOGeometry object from the Oracle binary representation.
   * 
   * @param image -
   *          binary image of Geometry object.
   * @throws Exception
   * @return JSDOGeometry object, or null if the image is missing or too short.
   */
  public final static JSDOGeometry loadFromDB(byte[] image) throws Exception {
    // Images shorter than 8 bytes are treated as no geometry rather than passed to the unpickler.
    if (image == null || image.length < 8) {
      return null;
    }
    return Unpickle81.unpickle(image);
  }

  /**
   * loads a JSDOGeometry from a binary image and reorients if necessary.
   * @throws Exception
   * @param image - binary image of the Geometry object.
   * @return a JSDOGeometry object.
   */
  public final static JSDOGeometry loadAndReorient(byte[] image) throws
          Exception {
    JSDOGeometry geom = JSDOGeometry.loadFromDB(image);
    if (geom == null)
      return null;
    // Other types, and curves with circular arcs, are returned exactly as loaded.
    if ((geom.gtype == JGeometry.GTYPE_CURVE || geom.gtype == JGeometry.GTYPE_MULTICURVE || geom.gtype ==
        JGeometry.GTYPE_COLLECTION) && !geom.hasCircularArcs())
      geom.reOrientCurves(); //only works for linear objects.
    
    return geom;
  }
  
  /**
   * The field order here is the stream format: readObject must read the same fields with the same
   * types in this order, or every later value is misread.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws IOException 
  {
    out.writeInt(gtype);
    out.writeInt(linfo);
    out.writeInt(srid);
    out.writeDouble(x);
    out.writeDouble(y);
    out.writeDouble(z);
    out.writeObject(elemInfo);
    out.writeObject(ordinates);
    out.writeInt(dim);
    out.writeObject(mbr);
  }
  
  private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // Mirrors writeObject field for field.
    gtype = in.readInt();
    linfo = in.readInt();
    srid = in.readInt();
    x = in.readDouble();
    y = in.readDouble();
    z = in.readDouble();
    elemInfo = (int[])in.readObject();
    ordinates = (double[])in.readObject();
    dim = in.readInt();
    	mbr = (double[])in.readObject();
  }
  
  public long getSize() {
  	// Estimates memory as a 40-byte base plus 4 bytes per element-info int and 8 per ordinate;
  	// e.g. 3 ints and 4 ordinates give 40+12+32=84.
  	return 40 + (elemInfo == null ? 0 : 4*elemInfo.length) + 
  		        		 (ordinates == null ? 0 : 8*ordinates.length);
  }
  
  
  public boolean pointInPolygon(double x, double y)
  {
    // only polygon geometries can contain a point
    if (gtype != JGeometry.GTYPE_POLYGON &&
    		gtype != JGeometry.GTYPE_MULTIPOLYGON)
      return false;
  	
    // getMBR fills the cached mbr, and the code reads min x, min y at 0 and 1 and max x, max y at
    // dim and dim+1; points outside that box are rejected before any ring is walked.
    getMBR();
  	if (x < mbr[0] || x > mbr[dim] || y < mbr[1] || y > mbr[dim + 1])
  		return false;
  	
    
    // ray casting over each element's ring
    int i = 0, j = 0;
    boolean c = false;
    boolean inside = false;
    double xi = 0, yi = 0, xj = 0, yj = 0;
    ElementIterator eit = new ElementIterator(this);
    while (eit.next())
    {
      int offset = eit.ord_offset;
      int npol = eit.nCoord;
      int etype = eit.original_etype;
        try {
    	  i = 0; j = npol - 1;
      	  // Even-odd test: j starts at the last vertex so the first edge closes the ring, and c
      	  // flips each time a rightward horizontal ray from (x, y) crosses edge j-i. The half-open
      	  // y test counts a shared vertex once and skips horizontal edges, so yj - yi is never 0
      	  // in the division.
      	  for (i = 0; i < npol; j = i++) {
      		  	// Vertices are dim ordinates apart, starting at the element's ord_offset.
      		  	xi = ordinates[offset + i*dim];
      		  	yi = ordinates[offset + i*dim + 1];
                  xj = ordinates[offset + j*dim];
                  yj = ordinates[offset + j*dim+1];

                  if (((yi <= y && y < yj) ||
                                  (yj <= y && y < yi)) &&
             	      (x < ((xj - xi)*(y - yi)/(yj - yi) + xi)))
                  	c = !c;
      	  }
        }
        catch (Error e)
        {
        	return false;
        }
        // An exterior element (1003 or 3) with odd parity is a hit unless a following interior
        // element (2003) also contains the point. Parity is cleared before the next element.
        if (etype == 1003 || etype == 3) {
        	if (inside)
        		return true;
        	inside = c;
        } else if (c && etype == 2003)
        	inside = false;
        c = false;
    }
    // Covers the last exterior element, which has no following exterior to trigger the early
    // return.
    return inside;
  }
  
  public String toString()
  {
    String s = "JSDOGeometry (gtype=" + gtype + ", dim=" + dim + ", srid=" + srid;
    return s;
  }

  /**
   * Tests whether an object crosses the ante meridian, 180 degrees, on a round
   * earth.
   */
  boolean crossing180() {
	    // Only curve and polygon types can cross; points and collections return false.
	    if (gtype != JGeometry.GTYPE_CURVE &&
	    	gtype != JGeometry.GTYPE_POLYGON &&
	    	gtype != JGeometry.GTYPE_MULTICURVE &&
	    	gtype != JGeometry.GTYPE_MULTIPOLYGON)
	        return false;
	    getMBR();
	    // Reads the box as min x, min y, max x, max y at indexes 0-3; x from -170 to 170 spans 340
	    // degrees and counts as crossing when max y is above -60, while -10 to 10 does not.
	    return mbr[0] < 0 && mbr[2] > 0 && mbr[2] - mbr[0] > 180 && mbr[3] > -60;
	  }
  
  /**
   * Writes one element's x,y bounds into the caller's array at 0-3, leaving the cached mbr alone;
   * for an oriented multipoint the stride widens by getOrientMultiPointOffset(), and with nCoord 0
   * the bounds stay at the infinities.
   */
  void elemMBR(int offset, int nCoord, double[] mbr) {
	    
	    int orient_offset = 0;
	      if (isOrientedMultiPoint())
	      {
	      	orient_offset = getOrientMultiPointOffset();
	      }
	      
	      double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
	      double x, y;
	      double minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
	      for (int i = 0; i < nCoord; i++) {
	        x = ordinates[offset + i*(dim + orient_offset)];
	        y = ordinates[offset + i*(dim + orient_offset) + 1];

	        if (minX > x)
	          minX = x;
	        if (maxX < x)
	          maxX = x;
	        if (minY > y)
	          minY = y;
	        if (maxY < y)
	          maxY = y;
	      }
	      mbr[0] = minX;
	      mbr[1] = minY;
	      mbr[2] = maxX;
	      mbr[3] = maxY;
	    
	  }
  
  boolean elemCrossing180(int offset, int nCoord, double[] embr) {
	    // Same test as crossing180, applied to the element's own box held in embr.
	    elemMBR(offset, nCoord, embr);
	    return embr[0] < 0 && embr[2] > 0 && embr[2] - embr[0] > 180 && embr[3] > -60;
	}
  
  /**
   * Moves each crossing element onto 0-360 longitude in place by adding 360 to its negative x
   * values, e.g. -170 becomes 190, so a shape spanning the meridian becomes contiguous; elements
   * that do not cross keep their values.
   */
  public boolean unwrapAt180() {
      double[] _mbr = new double[4];
      
      boolean flag = false;
      int orient_offset = 0;
      if (isOrientedMultiPoint())
      {
      	orient_offset = getOrientMultiPointOffset();
      }
      ElementIterator eit = new ElementIterator(this);
      while (eit.next()) 
      {
          // skip elements of kind 2 and 4
          if (eit.eitpr == 2 || eit.eitpr == 4)
          	continue;
          
          int offset = eit.ord_offset;
          if (!elemCrossing180(offset, eit.nCoord, _mbr))
        	  continue;
          for (int i = 0; i < eit.nCoord; i++)
          {
        	  flag = true;
        	  if (ordinates[offset + i*(dim + orient_offset)] < 0)
        	  {
        		  ordinates[offset + i*(dim + orient_offset)] += 360;
        	  }
          }
      }
      // The cached box no longer matches the shifted ordinates, so it is dropped and rebuilt; the
      // result tells whether any crossing element with coordinates was visited.
      if (flag)
      {
    	  mbr = null;
    	  getMBR();
      }
      return flag;
  }

  boolean _elemCrossing180(int offset, int nCoord, double[] embr) {
	    elemMBR(offset, nCoord, embr);
	    // After unwrapAt180 a crossing element has max x beyond 180, which is exactly what this
	    // tests.
	    return embr[2] > 180;
  }
  
  private void splitAt180()
  {
	  double[] _mbr = new double[4];
      ElementIterator eit = new ElementIterator(this);
      while (eit.next()) 
      {
          // skip elements of kind 2 and 4
          if (eit.eitpr == 2 || eit.eitpr == 4)
          	continue;
          
          int offset = eit.ord_offset;
          int nCoord = eit.nCoord;
          if (!_elemCrossing180(offset, nCoord, _mbr))
        	  continue;
      }
  }

  private void elemSplitAt180(double[] in, int offset, int nCoord, int etype) {
      double X = 180;

      // look for transitions, ignoring vertices on the line
      double x1 = in[offset];
      double y1 = in[offset + 1];
      double x2 = in[offset + dim];  // k + 1 * dim
      double y2 = in[offset + dim + 1];
      double x3 = in[offset + (dim + dim)];
      double y3 = in[offset + (dim + dim) + 1];
      boolean clockwise = orientation(x1, y1, x2, y2, x3, y3) < 0;
      CoordArray left = new CoordArray(nCoord / 2);
      CoordArray right = new CoordArray(nCoord / 2);
      for (int i = 1; i < nCoord - 1; i++) {
          if (i > 1) {
              x1 = x2;
              y1 = y2;
              x2 = in[offset + dim * i];
              y2 = in[offset + dim * i + 1];
          }
          // A vertex exactly on 180 goes into both halves.
          if (x1 == X) {
              left.add(x1, y1);
              right.add(x1, y1);
          }
          else if (x1 < X && x2 <= X) {
              left.add(x1, y1);
          }
          else if (x1 > X && x2 >= X) {
              right.add(x1, y1);
          }
          else {
              // Negative x values move onto 0-360 before the slope so both ends lie on one scale;
              // e.g. (170,10) to (190,20) gives m = (10-20)/(170-190) = 0.5 and yi = 20 +
              // (180-190)*0.5 = 15.
              double sx = x1 < 0 ? x1 + 360 : x1;
              double ex = x2 < 0 ? x2 + 360 : x2;
              double m = (y1 - y2) / (sx - ex);
              double xi = X, yi = (y1 == y2) ? y1 : y2 + (X - ex) * m;
              // don't create extra nodes for exact ante-meridian vertex
              if (x1 < X && x2 > X) {
                  left.add(x1, y1);
                  left.add(xi, yi);
                  right.add(xi, yi);
                  // draw a connector
                  left.add(Double.NaN, Double.NaN);
              }
              else if (x1 > X && x2 < X) {
                  right.add(x1, y1);
                  left.add(xi, yi);
                  right.add(xi, yi);
                  // draw a connector
                  right.add(Double.NaN, Double.NaN);
              }
          }
      }

      // polygon element types end in 3
      if (etype % 10 == 3) {
          closeLeftClips(left, clockwise, X);
          closeRightClips(right, clockwise, X);
      }
  }

  private void closeLeftClips(CoordArray a, boolean clockwise, double X) {
      // Strips the NaN connector markers, advancing i only when nothing was removed, since a
      // removal shifts the later entries down; then closes the ring by repeating the first
      // coordinate when the last one differs.
      for (int i = 0; i < a.getNumCoords();) {
          double x = a.getX(i);
          if (Double.isNaN(x))
              a.remove(i);
          else
              i++;
      }
      // close the ring
      if (a.getX(0) != a.getLastX() || a.getY(0) != a.getLastY())
          a.add(a.getX(0), a.getY(0));
  }

  private void closeRightClips(CoordArray a, boolean clockwise, double X) {
      // Right-side pieces are closed the same way as left-side ones.
      closeLeftClips(a, clockwise, X);
  }
  
  
  
  
  public Point2D getJavaPoint() {
	  	// Non-point geometries give the centre of their box, e.g. a 2D box from (0,0) to (10,4)
	  	// gives (5,2).
	  	if (gtype != JGeometry.GTYPE_POINT) {
		  double[] mbr = super.getMBR();
		  return new Point2D.Double((mbr[0] + mbr[dim]) / 2 , (mbr[1] + mbr[dim + 1]) / 2);
	  	}
	  	
	    // Points are resolved in this order: the stored x,y; then a single triplet or the oriented
	    // layout from setOrientation, both using the first two ordinates; then the box's minimum
	    // corner.
	    if (!Double.isNaN(x) && !Double.isNaN(y)) 
	      return new Point2D.Double(x, y);
	    else if (elemInfo != null && elemInfo.length == 3)
	      return new Point2D.Double(ordinates[0], ordinates[1]);
	    else if (elemInfo != null && elemInfo.length == 6 && elemInfo[4] == 1 && elemInfo[5] == 0)
	      return new Point2D.Double(ordinates[0], ordinates[1]);
	    else if (elemInfo == null)
	      return null;
	    double[] mbr = getMBR();
	    if (mbr != null)
	      return new Point2D.Double(mbr[0], mbr[1]);
	    else
	      return null;
	  }
}
