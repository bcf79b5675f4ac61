/*
 * Builds the styled features for a network theme. prepareData checks the network definition, takes
 * a pooled connection and may switch it to a versioned workspace. It then works out the query
 * window in the theme SRID and the display scale, and runs the link, path, shortest-path or
 * within-cost, and node loads in that order. Link, path and node features go into one list;
 * direction markers go into a second list that is appended at the end. Fields such as dbVersion,
 * viewResX/viewResY, the sw* window, applyRotation and maxFeaturesToBePrepared are set early in
 * prepareData and read by the helpers, so those helpers depend on prepareData running first. The
 * finished list is wrapped in a LocalThemeDataProducer, and the query methods near the end
 * delegate to it.
 */
package oracle.sdovis.theme;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.util.LogFactory;
import oracle.mapviewer.share.util.SphereCG;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.MapMaker;
import oracle.sdovis.Proj;
import oracle.sdovis.RSBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.Link;
import oracle.spatial.network.MBR;
import oracle.spatial.network.Network;
import oracle.spatial.network.NetworkFactory;
import oracle.spatial.network.NetworkManager;
import oracle.spatial.network.Path;

/**
 * Implements ThemeDataProducer by doing all database work inside prepareData. The remaining
 * interface methods only read the LocalThemeDataProducer that prepareData leaves in features.
 */
public class NetworkThemeProducer implements ThemeDataProducer {

   private static Logger log     = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
   /**
    * Each loading loop calls Thread.yield after every 20th feature it counts, so a long fetch lets
    * other rendering threads run.
    */
   private static final int      YIELD_COUNT = 20;

   protected          Theme      owner;
   protected          NetworkThemeDefinition def;

   /**
    * Null until setStyledFeatures runs. The delegating getters return null, or 0 for size, in that
    * state.
    */
   LocalThemeDataProducer features;   // loaded features
   /**
    * Target SRID written into every sdo_cs.transform rewrite. prepareData copies it from the
    * master SRID before any query string is built.
    */
   int visSRID = 0;                     // SRID of data in the View
   /**
    * getFilter calls indexOf on this string, so prepareData must fill it before any rewrite that
    * appends a spatial filter.
    */
   String dbVersion = null; 
   /**
    * Device window width and height in pixels. getFilter divides the search window by these to get
    * map units per pixel.
    */
   double viewResX = Double.MIN_VALUE;
   double viewResY = Double.MIN_VALUE;
   /**
    * Search window whose centre is the pivot passed to Util.rotateGeometry. Every prepareData call
    * overwrites it before any geometry is loaded.
    */
   double swxl = Double.MIN_VALUE;
   double swxh = Double.MAX_VALUE;
   double swyl = Double.MIN_VALUE;
   double swyh = Double.MAX_VALUE;
   /**
    * Set to true only after Util.rotateMBR succeeds for a window MapMaker.isSpecial does not flag
    * and an angle within -360..360. Every loader checks it before rotating a geometry.
    */
   boolean applyRotation = false;
   /**
    * Zero or a negative value means no limit. Otherwise the link and node loops stop reading rows
    * once the shared counter reaches this value.
    */
   private long maxFeaturesToBePrepared = -1;

   public NetworkThemeProducer(Theme t) {
      // The cast requires the theme's definition to be a NetworkThemeDefinition; any other
      // definition fails here with a ClassCastException.
      owner = t;
      def = (NetworkThemeDefinition) t.getDefinition();
   }

   public Theme getTheme() {
      return owner;
   }

   public void destroy() {
   }

   public void abort() {
	  
   }

    public void setStyledFeatures(StyledFeatureI[] sfs)
    {
        // Replaces any earlier result with a fresh LocalThemeDataProducer, so features from a
        // previous call are never merged into the new set.
        features = new LocalThemeDataProducer(getTheme());
        features.setStyledFeatures(sfs);
    }
	
   /**
    * Returns the number of prepared features. It returns 0 when the definition is incomplete, the
    * category is not SPATIAL, the window cannot be converted, no SRS exists for a ratio scale, the
    * scale is outside the theme limits, or nothing was collected. Connection and query failures
    * surface as DataException.
    */
   public int prepareData(Rectangle2D queryWin, VisContext vc)
   throws DataException {

        ///////////////////////////////////////////////////////////////////////////////////////
		// check network definition - support 'SDO_GEOMETRY','LRS_GEOMETRY' and 'TOPO_GEOMETRY'
		///////////////////////////////////////////////////////////////////////////////////////
	    if (def.getNetworkCategory() == null)
		{
			// A missing category or geometry type goes through vc.processDataError. No connection
			// is open yet, so these exits need no cleanup.
			vc.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01043"));
			return 0;
		}
		else if (def.getGeometryType() == null) 
		{
			vc.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01044"));
			return 0;
        }
        else if (!def.getNetworkCategory().equals("SPATIAL"))
        {
			// A category other than SPATIAL is only logged as a warning and is not reported as a
			// data error.
			log.warning("Only 'SPATIAL' networks of type 'SDO_GEOMETRY', 'LRS_GEOMETRY', or 'TOPO_GEOMETRY' are supported.");
			return 0;
        }
        
		///////////////////////////////////////////
		// get connection to data source
		///////////////////////////////////////////
		Connection conn = null;
        try {
			// Any connection failure becomes a DataException with a fixed message; the cause is
			// not attached.
			conn = DSUtil.getDBConnection(def.getDataSourceName(),vc);
        }
        catch (Exception e) {
            throw new DataException("Cannot obtain a connection to database.");
        }
        
        ///////////////////////////////////////////
        // set workspace
        ///////////////////////////////////////////
        if (getTheme().getDecorator().getWorkspaceName() != null) {
			// A workspace date takes priority over a saved point, and with neither set the plain
			// workspace is entered. The cleanup blocks further down switch the connection back to
			// LIVE before handing it to the pool.
			try {
				if (getTheme().getDecorator().getWorkspaceName() != null) {
					if (getTheme().getDecorator().getWorkspaceDate() != null) {
						Util.gotoWorkspaceDate(conn, getTheme().getDecorator().getWorkspaceName(),
											   getTheme().getDecorator().getWorkspaceDate(), 
											   getTheme().getDecorator().getWorkspaceDateFormat(),
											   getTheme().getDecorator().getWorkspaceDateNlsParam(),
											   getTheme().getDecorator().isWorkspaceDateTsWtz());
					}
					else if (getTheme().getDecorator().getWorkspaceSavedPoint() != null) {
						Util.gotoWorkspaceSavedPoint(conn, getTheme().getDecorator().getWorkspaceName(),
											   getTheme().getDecorator().getWorkspaceSavedPoint());
					}
					else {
						Util.gotoWorkspace(conn, getTheme().getDecorator().getWorkspaceName());
					}
				}
			}
			catch (Exception e) {
				// The message names the workspace and whichever of date or saved point was
				// requested. The connection goes back to the pool before the DataException is
				// thrown.
				String err = "Cannot go to workspace " + getTheme().getDecorator().getWorkspaceName();
				if (getTheme().getDecorator().getWorkspaceDate() != null)
					err = err + ", Date " + getTheme().getDecorator().getWorkspaceDate();
				else if (getTheme().getDecorator().getWorkspaceSavedPoint() != null)
					err = err + ", Saved Point " + getTheme().getDecorator().getWorkspaceSavedPoint();
			    log.log(Level.SEVERE,err,e);
				try {
					if (conn != null) {
						DSUtil.closeDBConnection(conn,def.getDataSourceName());
					}
                }
                catch (Exception ex) {
                }
                throw new DataException(err);
            }
		}

		//////////////////////////////////////////////
		// save the SRID of the spatial data in the View
		// used as the target SRID of transformations in the queries
		//////////////////////////////////////////////
		visSRID = vc.getMasterSRID();

		ResultSet rs = null;
		PreparedStatement stmt = null;

		// geometries
		int cnt=0;
		// featureSet gathers links, paths, shortest-path output and nodes. markerSet holds
		// direction markers and is copied onto the end of featureSet after the connection is
		// released.
		ArrayList featureSet = new ArrayList(128);
        ArrayList markerSet = new ArrayList(128);

		// if this theme has a different projection to the base map
		// do conversion
		SRSCache sc = DSManager.getSRSCache(def.getDataSourceName());
		// SRS of the theme's own SRID. Its geodetic flag later changes the spatial filter and the
		// window rounding. A missing SRS with a positive SRID is only logged, and isGeodetic stays
		// false.
		SRS  srs = sc.get(def.getSrid());
		boolean isGeodetic = false;
		String unit = null;
		if (srs != null) {
			isGeodetic = srs.isGeodetic();
			unit = srs.getUnit();
		} else if (def.getSrid() > 0) {
					log.warning("cannot locate an SRS object for srid: " + def.getSrid());
		}
		// xl..yh start as the query window in master coordinates and may be replaced below by the
		// same window in theme coordinates. xi/xf/yi/yf keep the untouched master window for the
		// scale factor and the rotation pivot.
		double xl = queryWin.getMinX();
		double yl = queryWin.getMinY();
		double xh = queryWin.getMaxX();
		double yh = queryWin.getMaxY();

		boolean transformSRid = false;

		double xi = xl, xf = xh;
		double yi = yl, yf = yh;

		double masterScale=vc.getCurrentScale();
		// Labels are switched back on for every call because the label scale check further down
		// can turn them off for one request.
		getTheme().setShowLabels(true);
		// Both SRIDs are known and differ. Query geometries must then be transformed to the master
		// SRID, and the window must be converted to the theme SRID for the spatial filter.
		if ((vc.getMasterSRID() > 0) &&
			(def.getSrid() > 0) &&
			(def.getSrid() != vc.getMasterSRID()) ) {

			// predefined
            if (def.isPredefined()) {
                // Predefined themes get link and node cache groups for the master SRID, so
                // transformed geometries are cached apart from untransformed ones.
                def.createLinkCacheGroup(vc.getMasterSRID());
                def.createNodeCacheGroup(vc.getMasterSRID());
            }
            
			// convert the given MBR from the master to the theme SRS
            if (masterScale == Double.POSITIVE_INFINITY ||
                masterScale == Double.NEGATIVE_INFINITY) {
                // unrestricted scales, ignore.
                transformSRid = true;

            } else {
                
                // Util.convertMBR takes and returns the window as xmin, ymin, xmax, ymax, and uses
                // the open connection for the conversion.
                double[] inmbr = new double[4];
                inmbr[0] = xl;
                inmbr[1] = yl;
                inmbr[2] = xh;
                inmbr[3] = yh;
                double[] outmbr = Util.convertMBR(inmbr,vc.getMasterSRID(), 
                                                  def.getSrid(), conn);
                // A failed conversion ends the request with MAPVIEWER-01024. Before that, the
                // workspace is reset to LIVE and the connection is returned.
                if (outmbr == null) {
                    if (getTheme().getDecorator().getWorkspaceName() != null) {    
                        try {
                            Util.gotoWorkspace(conn, "LIVE");
                        }
                        catch (Exception ex) {
                            log.warning(ex.getMessage());
                        }
                    }
                    try {
                        if (conn != null) {
                            DSUtil.closeDBConnection(conn,def.getDataSourceName());
                        }
                    }
                    catch (Exception e) {
                        log.warning(e.getMessage());
                    }
                    vc.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01024"));
                    return 0;
                }
                xl = outmbr[0];
                yl = outmbr[1];
                xh = outmbr[2];
                yh = outmbr[3];
                transformSRid = true;
            }
            
            
		}
		// Scale checks run only for a bounded current scale. With an infinite scale, every theme
		// and label limit is skipped and all data in the window is loaded.
		if (masterScale != Double.POSITIVE_INFINITY &&
            masterScale != Double.NEGATIVE_INFINITY ) {
			// Check for scale settings
			double factor = Math.abs(yh - yl)/Math.abs(yf - yi);
			log.finest("[Master scale] " + masterScale + " [Scale factor for theme " + getTheme().getName() + "] " + factor);
			double scale = masterScale * factor;

			// Check if it is ratio scale
			if ("RATIO".equals(getTheme().getScaleType())) {
				double centerx, centery;
				// With differing SRIDs, the master SRS and the master window centre are used, and
				// factor is reset to 1. The ratio is then computed from the unscaled master scale
				// in master coordinates.
				if ((vc.getMasterSRID() > 0) &&
					(def.getSrid() > 0) &&
					(def.getSrid() != vc.getMasterSRID()) ) {
					
					srs = sc.get(vc.getMasterSRID());					
					centerx = (xi + xf)/2;
					centery = (yi + yf)/2;
					factor = 1;
				} else {
					centerx = (xl + xh)/2;
					centery = (yl + yh)/2;				
				}
                // geodetic tile requests use the center of the projection
                if (vc.isTileRequest() && srs != null && srs.isGeodetic()) {
                    centerx = 0;
                    centery = 0;
                }
				// Without an SRS no ratio scale can be computed. The request ends with
				// MAPVIEWER-01025 after the workspace reset and the connection return.
				if (srs == null) {
					if (getTheme().getDecorator().getWorkspaceName() != null) {    
						try {
							Util.gotoWorkspace(conn, "LIVE");
						}
						catch (Exception e) {
						}
					}
					try {
						if (conn != null) {
							DSUtil.closeDBConnection(conn,def.getDataSourceName());
						}
					}
					catch (Exception e) {
						log.warning(e.getMessage());
					}

					vc.processDataError(null, log, RSBundle.getMsg("MAPVIEWER-01025"));
					return 0;
				}

				// The ratio scale is rounded to a whole number before it is compared with the
				// theme limits. For example, 12345.6 becomes 12346.
				scale = Math.round(srs.getRatioScale(masterScale*factor, new Point2D.Double(centerx, centery)));
				log.finer("Ratio scale to compare: " + scale);
			}
			
			// Check for theme display scale limits
			if (!getTheme().withinRenderScaleLimits(scale)) {
			// view scale is not within the ranges.
			   log.warning("Scale definition for theme " + getTheme().getName() + " is out of range.");
				// The scale is outside the theme's render limits, so nothing is loaded. The method
				// returns 0 after the usual workspace reset and connection return.
				if (getTheme().getDecorator().getWorkspaceName() != null) {    
					try {
						Util.gotoWorkspace(conn, "LIVE");
					}
					catch (Exception e) {
						log.warning(e.getMessage());
					}
				}
				try {
					if (conn != null) {
						DSUtil.closeDBConnection(conn,def.getDataSourceName());
					}
				}
				catch (Exception e) {
					log.warning(e.getMessage());
				}
				return 0;
			}		
				
			// Check for label display scale limits
			if (!getTheme().withinLabelScaleLimits(scale)) {
			// view scale is not within the label ranges.
				log.info("Label Scale definition for theme " + getTheme().getName() + " is out of range. Labels will not be rendered.");
				// Only labels are suppressed here; link, path and node features still load for
				// this request.
				getTheme().setShowLabels(false);
			}
		}

		// for a geodetic theme whose search window is at least 2 and
		// less than 120 degrees wide, take off the fraction part of
		// the left corner of the window
        boolean workaround = (isGeodetic && ((xh - xl) >= 2) && ((xh - xl) < 120));
		if (workaround) {
		  // For example, xl 12.7 with xh 20 gives a width of 7.3, which lies inside [2, 120). xl
		  // becomes 12.0, widening the search window to the left.
		  xl = Math.floor(xl);
		  log.finest("ptvpxfmfxed: xl=" + xl);
		}

		// The device pixel size and the database version are captured here because getFilter reads
		// these fields when the queries are rewritten below.
		Proj proj = vc.getProjection();
        viewResX = vc.getDeviceWindow().getWidth(); 
        viewResY = vc.getDeviceWindow().getHeight();
		dbVersion = Util.getDBVersion(conn);
        log.finest("[ " + def.getName() + " ]:  " + xl + "," + yl + "," + xh + "," + yh);
		///////////////////////////////////////////////////////////////////////
		//  construct the queries
		///////////////////////////////////////////////////////////////////////

     	//---------------------
		// link geometries
		//---------------------    
		swxl = xl;
		// The search window starts as the theme-coordinate window. Rotation may enlarge it, and an
		// SRID change resets it to the master window.
		swxh = xh;
		swyl = yl;
		swyh = yh;
		applyRotation = false;
		// Rotation is dropped for a window MapMaker.isSpecial flags, and for angles outside
		// -360..360. In both cases applyRotation stays false.
		if (MapMaker.isSpecial(xl, yl, xh, yh) && vc.getRotation() != 0.0) {
  		    log.warning("Rotation is currently ignored for full extent.");
		} else if (vc.getRotation() != 0.0 && !MapMaker.isSpecial(xl, yl, xh, yh)) {
			if ((vc.getRotation() < -360.0) || (vc.getRotation() > 360.0)) {
			    log.warning("Rotation value must be in between -360 to 360 degrees. ignored");
			} else {
		      // Taking the min and max of the rotated bounds and the original bounds makes the
		      // search window cover both rectangles, so features that rotate into view are also
		      // fetched. A null result from Util.rotateMBR leaves rotation off.
		      double[] rmbr = Util.rotateMBR(xl, yl, xh, yh, vc.getRotation());
			  if (rmbr != null) {
			    xl = Math.min(rmbr[0], xl);
			    yl = Math.min(rmbr[1], yl);
			    xh = Math.max(rmbr[2], xh);
			    yh = Math.max(rmbr[3], yh);
		  	    log.finest("Rotation angle: " + vc.getRotation());
		  	    log.finest("Search window for rotation: " + xl + "," + yl + "," + xh + "," + yh);
			    applyRotation = true;
			    swxl = xl;
			    swxh = xh;
			    swyl = yl;
			    swyh = yh;
			  } else {
  		         log.info("Rotated MBR is null. Rotation ignored.");
			  }
			}
		}
		// The queries already transform geometries to the master SRID before rotation, so with a
		// transform the rotation pivot is the untouched master window.
		if (transformSRid) {
			swxl = xi;
			swxh = xf;
			swyl = yi;
			swyh = yf;
		}
		// The limit is read once per request and shared by the link and node loops through the
		// running count cnt.
		maxFeaturesToBePrepared = getTheme().getDecorator().getMaxFeaturesToBePrepared();
		log.finest("Max features to be prepared: " + maxFeaturesToBePrepared);
		// Link loading depends on the geometry type. SDO links run the rewritten link query. LRS
		// links use the direction query, which falls back to the plain link query when no labels
		// or markers are configured. TOPO links are delegated to the topology theme's producer.
		if (def.getLinkQuery() != null)
		{
			// rewrite query if necessary
			String linkq = null;
			try {
				if (def.getGeometryType().equals("SDO_GEOMETRY")) {
					linkq = rewriteLinkQuery(transformSRid, xl, yl, xh, yh, isGeodetic);
					if (linkq != null)
					{
						log.finest("[Geometry Network link query]:  " + linkq);
						cnt = processGeomLinkQuery(conn,linkq,featureSet,markerSet,cnt,proj,vc,transformSRid,xl,yl,xh,yh);
					}
				} 
				else if (def.getGeometryType().equals("LRS_GEOMETRY")) {
					linkq = getLRSDirectionQuery(transformSRid, xl, yl, xh, yh, isGeodetic);
					if (linkq != null) {
						log.finest("[LRS Network link query]:  " + linkq);
						// processLRSLinkQuery cuts every link out of its LRS geometry by measure,
						// which labels and markers need. Without labels or markers, the whole LRS
						// geometry is drawn through processGeomLinkQuery instead.
						if ((def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null) || def.getDirectionStyle() != null || def.getBiDirectionStyle() != null) { 
							cnt = processLRSLinkQuery(conn,linkq,featureSet,markerSet,cnt,proj,vc,transformSRid);
						} else {
							cnt = processGeomLinkQuery(conn,linkq,featureSet,markerSet,cnt,proj,vc,transformSRid,xl,yl,xh,yh);
						}
					}
				}
				else if (def.getGeometryType().equals("TOPO_GEOMETRY")) {
					// The topology producer appends link features straight into featureSet.
					// Direction markers are then derived from those features' geometries.
					if (def.getLinkTopologyTheme() != null) {
						TopologyThemeProducer prod = (TopologyThemeProducer) def.getLinkTopologyTheme().getProducer();
						cnt = prod.processPredefinedQuery(conn,transformSRid,xl,yl,xh,yh,featureSet,proj,isGeodetic,cnt,vc);
					    if (featureSet.size() > 0 && (def.getDirectionStyle() != null || def.getBiDirectionStyle() != null)) {
						// create direction markers
					       int dirMarkerSize = getMarkerSize(def.getDirectionStyleSize(), vc);
						   // featureSet holds only topology links at this point, because link
						   // loading is the first step that fills it.
						   for (int i=0; i<featureSet.size();i++) {
							  StyledFeatureI sf = (StyledFeatureI) featureSet.get(i);
							  String bidir = "";
							  // The flag comes from the feature attribute named bidirected.
							  // Without that attribute, bidir stays empty and every link takes the
							  // one-way direction style.
							  if (def.hasBidirectionAttribute()) {
	                              Field bf = Util.getField("bidirected", sf.getAttributes());
								  if (bf != null && bf.getValue() != null) {
									  bidir = bf.getValue().toString();
								  }
						      }
							  // DirectionStyle applies to links not flagged Y and BiDirectionStyle
							  // to those flagged Y. UNDIRECTED networks get no markers, and
							  // getLinkDirection must not be null here.
							  if (((def.getDirectionStyle() != null && 
							      !bidir.equalsIgnoreCase("Y")) || 
							      (def.getBiDirectionStyle() != null && 
							      bidir.equalsIgnoreCase("Y"))) && (!(def.getLinkDirection().equalsIgnoreCase("UNDIRECTED")))) {
							      createDirectionMarkerFeature(sf, vc, markerSet, dirMarkerSize, bidir);
							   				
					          }
				           }
						}
					}
				}
        		    }
			catch (Exception e) {
				// Any link failure switches back to LIVE and returns the connection before the
				// cause is wrapped in a DataException.
				if (getTheme().getDecorator().getWorkspaceName() != null) {    
					try {
						Util.gotoWorkspace(conn, "LIVE");
					}
					catch (Exception ex) {
						log.warning(ex.getMessage());
					}
				}

                try
                {
                    if (conn != null)
                    {
                        DSUtil.closeDBConnection(conn,def.getDataSourceName());
                    }
                }
                catch (Exception ex)
                {
                    log.warning(ex.getMessage());
                }
				throw new DataException(e);
			}
		}
        
		//-------------------------------------
		// path geometries
		//-------------------------------------
		if (def.getPathQueries() != null) {
			// Each non-null path query yields at most one joined line feature. pathStyles and
			// idPaths are indexed in step with pathQuery, so all three arrays must be at least as
			// long.
			String[] pathQuery = def.getPathQueries();
			int[]    idPaths = def.getPathIds();
			for (int i=0; i<pathQuery.length;i++) {
				if (pathQuery[i] != null) {
					String pathq = rewritePathQuery(i,transformSRid, xl, yl, xh, yh, isGeodetic);
					log.finest("[Network path query][path_id=" + idPaths[i] + "] " + pathq);
					try {
						String[] pathStyles = def.getPathStyles();
						// The label column follows the rows the path readers expect. LRS rows
						// carry geometry, link_id, start and end measure before the label, so it
						// is column 5. SDO and TOPO rows carry geometry then label, so it is
						// column 2. A value of 0 reads no label.
						int labelcolumn=0;
                        if (def.getPathLabelStyle() != null && def.getPathLabelColumn() != null) {
							if (!def.getGeometryType().equals("SDO_GEOMETRY") && !def.getGeometryType().equals("TOPO_GEOMETRY")) {
								labelcolumn = 5;
							}
							else {
								labelcolumn = 2;
							}
						}
						// Any geometry type other than SDO or TOPO goes through the LRS reader,
						// which trims each row by measure before joining.
						if (!def.getGeometryType().equals("SDO_GEOMETRY") && !def.getGeometryType().equals("TOPO_GEOMETRY")) {
							cnt = processLRSPathQuery(conn,pathq,pathStyles[i],def.getPathLabelStyle(),labelcolumn,featureSet,cnt,proj,vc);
						}
						else {
							cnt = processPathQuery(conn,pathq,pathStyles[i],def.getPathLabelStyle(),labelcolumn,featureSet,cnt,proj,vc);
						}
                    }
                    catch (Exception e) {
                        if (getTheme().getDecorator().getWorkspaceName() != null) {    
                            try {
                                Util.gotoWorkspace(conn, "LIVE");
                            }
                            catch (Exception ex) {
                                log.warning(ex.getMessage());
                            }
                        }
                        try
                        {
                            if (conn != null)
                            {
                                DSUtil.closeDBConnection(conn,def.getDataSourceName());
                            }
                        }
                        catch (Exception ex)
                        {
                            log.warning(ex.getMessage());
                        }
                        throw new DataException(e);
                    }
                }
            }
		}
        
		//-------------------------------------
		// shortest path
		//-------------------------------------
		if (def.getShortestPathAlgorithm() != null 
                && (def.getShortestPathAlgorithm().equalsIgnoreCase("DIJKSTRA") || def.getShortestPathAlgorithm().equalsIgnoreCase("ASEARCH"))) 
		{
			// Shortest path runs only for DIJKSTRA or ASEARCH, compared case-insensitively. At
			// full extent the network is read without an MBR; otherwise the search window becomes
			// the MBR passed to the analysis.
			double[] ordinates = null;
			if (isFullExtent(def.getASIS(), xl, yl, xh, yh)) {
			   ordinates =  runShortestPathAnalysis(conn,null);
            }
			else {
                double[] low = new double[2];
                low[0] = xl;
                low[1] = yl;
                double[] high = new double[2];
                high[0] = xh;
                high[1] = yh;
				MBR mbr = NetworkFactory.createMBR(low,high);
			   ordinates = runShortestPathAnalysis(conn,mbr);
            }
			
            if (ordinates != null) {
                // The path ordinates come back in the theme SRID and are turned into a
                // two-dimensional line string.
                JSDOGeometry geom = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(ordinates,2,def.getSrid()));
				if (transformSRid) {
					String srid = "NULL";
					if (def.getSrid() != 0) {
						srid = String.valueOf(def.getSrid());
					}

					// The line is written out as an SDO_GEOMETRY literal: gtype 2002 with element
					// info 1, 2, 1, a line of straight segments. It is then transformed to the
					// master SRID by a one-row query on dual. For example, ordinates {1, 2, 3, 4}
					// give SDO_ORDINATE_ARRAY(1.0,2.0,3.0,4.0), and SRID 0 is written as NULL.
					String geomstr = "MDSYS.SDO_GEOMETRY(2002, "+srid+", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 2, 1), MDSYS.SDO_ORDINATE_ARRAY(";
					for (int k = 0; k < ordinates.length; k++) {
						if (k > 0)
							geomstr += "," + ordinates[k];
						else 
							geomstr += ordinates[k];
					}
					geomstr += "))";

					String transfSRid = "select sdo_cs.transform(" + geomstr + "," + vc.getMasterSRID() +") from dual";					
					try {
						stmt = conn.prepareStatement(transfSRid);
						rs = stmt.executeQuery();
                        boolean unpickle = getTheme().getDecorator().isFastUnpickle();
						geom = JDBCUtil.loadGeometry(rs, 1, unpickle);
                    }
                    catch (Exception e) {
                        log.warning(e.getMessage());
                        if (getTheme().getDecorator().getWorkspaceName() != null) {    
                            try {
                                Util.gotoWorkspace(conn, "LIVE");
                            }
                            catch (Exception ex) {
                                log.warning(ex.getMessage());
                            }
                        }
                        try {
                            if (conn != null) {
                                DSUtil.closeDBConnection(conn,def.getDataSourceName());
                            }
                        }
                        catch (Exception ex) {
                            log.warning(ex.getMessage());
                        }
                        throw new DataException(e);
                    }
                    finally {
                        try {
                            if (rs != null) {
                                rs.close();
                            }
                        }
                        catch (Exception ex) {
                            log.warning(ex.getMessage());
                        }
                        try {
                            if (stmt != null) {
                                stmt.close();
                            }
                        }
                        catch (Exception ex) {
                            log.warning(ex.getMessage());
                        }
                    }
                }

                StyledFeatureI sf = getNewStyledFeatureInstance();
                boolean usegeom=true;
                {
                    // A path containing the projection's opposite point is dropped. Otherwise it
                    // is rotated, shifted and projected the same way as the rows read by the
                    // queries.
                    Proj.P2 p = (proj != null) ? proj.getOpposite() : null;
                    if (p != null && geom.pointInPolygon(p.x, p.y)) {
                        usegeom=false;
                    } else {
                         if (applyRotation) {
                           JGeometry geomRot = Util.rotateGeometry(geom, (swxl + swxh)/2.0, (swyl + swyh)/2.0, vc.getRotation());
	      	               if (geomRot != null) 
	  	                      geom = JSDOGeometry.recast(geomRot);
                         }
                         geom = vc.getSrs().shift(geom, vc.getQueryWindow()); 
                         if (geom != null && proj != null) {
                             geom = SRS.proj(geom, proj, 0);
                         }
                    }
                } 
                // cnt is advanced so the yield cadence and later limits count the path.
                if (usegeom && geom != null) {
                    sf.setGeometry(geom);
                    sf.setDataSource(def.getDataSourceName());
                    sf.setFeatureStyleName(def.getShortestPathStyle());
                    featureSet.add(sf);
                    cnt++;
                    //yield to other threads
                    if (cnt % YIELD_COUNT == 0)
                    {
                        Thread.currentThread();
                        Thread.yield();
                    }
                }

           	}


			// Display a marker for shortest path start node
			if (def.getShortestPathStartStyle() != null) {
				// SDO start and end nodes are read with getStyleNodeQuery and styled through
				// processQuery. LRS nodes are placed on their LRS geometry by getLRSNodeGeometry.
				// TOPO networks get no node markers in this branch.
				try {
					if (def.getGeometryType().equals("SDO_GEOMETRY")) {
						String styquery = getStyleNodeQuery(transformSRid, def.getShortestPathStartNode());
						if (styquery != null) {
							log.finest("[Start node style query]:  " + styquery);
							cnt = processQuery(conn,styquery,def.getShortestPathStartStyle(),null,0,featureSet,cnt,proj,vc);
						}
					}
					else if (def.getGeometryType().equals("LRS_GEOMETRY")) {
						JSDOGeometry ndgeom = getLRSNodeGeometry(conn, transformSRid, def.getShortestPathStartNode(), proj, vc);
						if (ndgeom != null) {
							StyledFeatureI sf = getNewStyledFeatureInstance();
							sf.setGeometry(ndgeom);
							sf.setFeatureStyleName(def.getShortestPathStartStyle()); 
							sf.setDataSource(def.getDataSourceName());
							featureSet.add(sf);
						}
					}
                }
                catch (Exception e) {
                    if (getTheme().getDecorator().getWorkspaceName() != null) {    
                        try {
                            Util.gotoWorkspace(conn, "LIVE");
                        }
                        catch (Exception ex) {
                            log.warning(ex.getMessage());
                        }
                    }
                    try {
                        if (conn != null) {
							DSUtil.closeDBConnection(conn,def.getDataSourceName());
                        }
                    }
                    catch (Exception ex) {
                        log.warning(ex.getMessage());
                    }
                    throw new DataException(e);
                }
            }

			// Display a marker for shortest path end node
			if (def.getShortestPathEndStyle() != null) {
				try {
					if (def.getGeometryType().equals("SDO_GEOMETRY")) {
						String styquery = getStyleNodeQuery(transformSRid, def.getShortestPathEndNode());
						if (styquery != null) {
							log.finest("[End node style query]:  " + styquery);
							cnt = processQuery(conn,styquery,def.getShortestPathEndStyle(),null,0,featureSet,cnt,proj,vc);
						}
					}
					else if (def.getGeometryType().equals("LRS_GEOMETRY")) {
						JSDOGeometry ndgeom = getLRSNodeGeometry(conn, transformSRid, def.getShortestPathEndNode(), proj, vc);
						if (ndgeom != null) {
							StyledFeatureI sf = getNewStyledFeatureInstance();
							sf.setGeometry(ndgeom);
							sf.setFeatureStyleName(def.getShortestPathEndStyle());	
							sf.setDataSource(def.getDataSourceName());
							featureSet.add(sf);
						}
					}
				}
				catch (Exception e) {
                    if (getTheme().getDecorator().getWorkspaceName() != null) {    
                        try {
                            Util.gotoWorkspace(conn, "LIVE");
                        }
                        catch (Exception ex) {
                            log.warning(ex.getMessage());
                        }
                    }
                    try {
                        if (conn != null) {
							DSUtil.closeDBConnection(conn,def.getDataSourceName());
						}
                    }
                    catch (Exception ex) {
                        log.warning(ex.getMessage());
                    }
                    throw new DataException(e);
                }
			}
		}

		//-------------------------------------
		// within cost
		//-------------------------------------
		if (def.getShortestPathAlgorithm() != null && def.getShortestPathAlgorithm().equalsIgnoreCase("WITHINCOST")) 
		{
			// The within-cost analysis gathers the link ids of every path
			// NetworkManager.withinCost returns and draws those links with the shortest path
			// style. A null id list makes both query builders return null, so nothing is drawn.
			int ids[] = null;
			if (isFullExtent(def.getASIS(), xl, yl, xh, yh)) {
			   ids =  runWithinCostAnalysis(conn,null);
            }
			else {
                double[] low = new double[2];
                low[0] = xl;
                low[1] = yl;
                double[] high = new double[2];
                high[0] = xh;
                high[1] = yh;
				MBR mbr = NetworkFactory.createMBR(low,high);
			   ids = runWithinCostAnalysis(conn,mbr);
            }

			if (def.getGeometryType().equals("SDO_GEOMETRY")) {
				String spquery = rewriteSpatialQuery(transformSRid, ids);
				if (spquery != null) {
					log.finest("[Within Cost path query]:  " + spquery);
					try {
						cnt = processQuery(conn,spquery,def.getShortestPathStyle(),null,0,featureSet,cnt,proj,vc);
					} catch (Exception e) {
						if (getTheme().getDecorator().getWorkspaceName() != null) {    
							try {
								Util.gotoWorkspace(conn, "LIVE");
							}
							catch (Exception ex) {
								log.warning(ex.getMessage());
							}
						}

                        try
                        {
                            if (conn != null)
                            {
								DSUtil.closeDBConnection(conn,def.getDataSourceName());
							}
                        }
                        catch (Exception ex)
                        {
                            log.warning(ex.getMessage());
                        }
                        throw new DataException(e);
                    }
				}
			}
			else if (def.getGeometryType().equals("LRS_GEOMETRY")) 
			{

				// The rows are ordered by geom_id. Consecutive links on the same LRS geometry
				// therefore reuse the previous geometry, already rotated and shifted, instead of
				// loading it again.
				String lrsquery = getLRSLinkQuery(transformSRid, ids);
				if (lrsquery != null)
				{
                    try
                    {
						stmt = conn.prepareStatement(lrsquery);
						stmt.setFetchSize(owner.getFetchSize());
						log.finer("Fetch size: " + stmt.getFetchSize());
                        rs = stmt.executeQuery();
					
						int last_geomid = 0;
						JSDOGeometry last_geom = null;	
                        while (rs.next())
                        {
                            JSDOGeometry geom = null;
                            double start_measure = -9999.0;
                            double end_measure = -9999.0;
                            int link_id = 0;
                            int geom_id = 0;

                            // Column layout of getLRSLinkQuery: geometry, link_id, geom_id,
                            // start_measure, end_measure.
                            link_id = rs.getInt(2);
                            geom_id = rs.getInt(3);
                            start_measure = rs.getDouble(4);
                            end_measure = rs.getDouble(5);

                            if (geom_id == last_geomid)
                            {
                                geom = last_geom;
                            }
							else 
							{
                                boolean unpickle = getTheme().getDecorator().isFastUnpickle();
		                        geom = JDBCUtil.loadGeometry(rs, 1, unpickle);
                            }

							if (geom == null)
							  continue;

							// If rotation is applied
  	                        if (geom_id != last_geomid && applyRotation) {
	                            // A reused geometry was rotated when it was first loaded, so
	                            // rotation runs only when a new geom_id arrives.
	                            JGeometry geomRot = Util.rotateGeometry(geom, (swxl + swxh)/2.0, (swyl + swyh)/2.0, vc.getRotation());
	      	                    if (geomRot == null) {
		                          continue;
		                        } else {
		                          geom = JSDOGeometry.recast(geomRot);
		                          if (geom == null) 
		                             continue;
                                }
                            }
                            geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                            if (geom == null) {
                                continue;
                            }
							
							// The geometry is remembered after rotation and shift but before
							// projection. Projection is therefore repeated for each link that
							// reuses it.
							last_geomid = geom_id;
							last_geom = geom;

							if (proj != null)
							{
								Proj.P2 p = proj.getOpposite();
								if (geom.pointInPolygon(p.x, p.y))
									  continue;
                                geom = SRS.proj(geom, proj, 0);
                                if (geom == null) {
                                    continue;
                                }
							}

							// getLRSLink keeps the part between the link's start and end measures.
							// A measure that is not reached on the geometry returns null, and the
							// row is skipped.
							Vector linkPoints = getLRSLink(geom, start_measure, end_measure);
							if (linkPoints == null)
								continue;
							int size = linkPoints.size();
							double[] finallink = new double[size*2];
							for (int j=0; j<size;j++) {
								Point2D pt = (Point2D) linkPoints.get(j);
								finallink[2*j] = pt.getX();
								finallink[2*j+1] = pt.getY();
							}
							StyledFeatureI sf = getNewStyledFeatureInstance();
							JSDOGeometry sfgeom = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(finallink, 2, def.getSrid()));
							sf.setGeometry(sfgeom);
                            sf.setDataSource(def.getDataSourceName());
							sf.setFeatureStyleName(def.getShortestPathStyle()); 
							featureSet.add(sf);
						}
					}
					catch(Exception e)
                    {
                        log.warning(e.getMessage());
                        if (getTheme().getDecorator().getWorkspaceName() != null)
                        {    
                            try
                            {
                                Util.gotoWorkspace(conn, "LIVE");
                            }
                            catch (Exception ex)
                            {
                                log.warning(ex.getMessage());
                            }
                        }
                        try
                        {
                            if (conn != null)
                            {
                                DSUtil.closeDBConnection(conn,def.getDataSourceName());
                            }
                        }
                        catch (Exception ex)
                        {
                            log.warning(ex.getMessage());
                        }
                        throw new DataException(e);
                    }
                    finally
                    {
                        try
                        {
                            if (rs != null)
                            {
                                rs.close();
                            }
                        }
                        catch (Exception ex)
                        {
                            log.warning(ex.getMessage());
                        }
                        try
                        {
                            if (stmt != null)
                            {
                                stmt.close();
                            }
                        }
                        catch (Exception ex)
                        {
                            log.warning(ex.getMessage());
                        }
                    }
                }
            }

			// Display a marker for shortest path start node
			if (def.getShortestPathStartStyle() != null) {
				// Only the start node marker is drawn in the within-cost branch.
				try {
					if (def.getGeometryType().equals("SDO_GEOMETRY")) {
						String styquery = getStyleNodeQuery(transformSRid, def.getShortestPathStartNode());
						if (styquery != null) {
							log.finest("[Start node style query]:  " + styquery);
							cnt = processQuery(conn,styquery,def.getShortestPathStartStyle(),null,0,featureSet,cnt,proj,vc);
						}
					}
					else if (def.getGeometryType().equals("LRS_GEOMETRY")) {
						JSDOGeometry ndgeom = getLRSNodeGeometry(conn, transformSRid, def.getShortestPathStartNode(), proj, vc);
						if (ndgeom != null) {
							StyledFeatureI sf = getNewStyledFeatureInstance();
							sf.setGeometry(ndgeom);
							sf.setFeatureStyleName(def.getShortestPathStartStyle());
							sf.setDataSource(def.getDataSourceName());
							featureSet.add(sf);
						}
					}
                }
                catch (Exception e) {
                    if (getTheme().getDecorator().getWorkspaceName() != null) {    
                        try {
                            Util.gotoWorkspace(conn, "LIVE");
                        }
                        catch (Exception ex) {
                            log.warning(ex.getMessage());
                        }
                    }
                    try {
                        if (conn != null) {
							DSUtil.closeDBConnection(conn,def.getDataSourceName());
                        }
                    }
                    catch (Exception ex) {
                        log.warning(ex.getMessage());
                    }
                    throw new DataException(e);
                }
            }
        }

		//-------------------------------------
		// Node geometries
		//-------------------------------------
		if (def.getNodeQuery() != null) {
			
		// Get the size of node definition
		StyledFeatureI sf;
        // Node marker size in pixels, computed once from the node style size and applied to every
        // node feature.
        int ndMarkerSize = getMarkerSize(def.getNodeStyleSize(), vc);
		try  {
			if (def.getGeometryType().equals("TOPO_GEOMETRY")) 
			{
				// Only features appended by this call, from index numFeat on, get the node marker
				// size; earlier links and paths keep theirs.
				if (def.getNodeTopologyTheme() != null) {
					TopologyThemeProducer prod = (TopologyThemeProducer) def.getNodeTopologyTheme().getProducer();
					int numFeat = featureSet.size();
					cnt = prod.processPredefinedQuery(conn,transformSRid,xl,yl,xh,yh,featureSet,proj,isGeodetic,cnt,vc);
                    if (featureSet.size() > numFeat) {
					  // set node marker size
					  for (int i=numFeat;i<featureSet.size();i++) {
						  sf = (StyledFeatureI)featureSet.get(i);
						  sf.setMarkerStyleSize(ndMarkerSize);
				      }
					}
				}
			}
			else {

				// TOPO types never reach this branch, so rewriteNodeQuery sees only SDO or LRS
				// here.
				String nodeq = rewriteNodeQuery(transformSRid, xl, yl, xh, yh, isGeodetic);

					log.finest("[Network node query]:  " + nodeq);
					stmt = conn.prepareStatement(nodeq);
					stmt.setFetchSize(owner.getFetchSize());
					log.finer("Fetch size: " + stmt.getFetchSize());
						
					rs = stmt.executeQuery();
					String key = null;
					String cacheKey = null;
					
					// Predefined LRS nodes share the link cache group, because their geometry
					// comes from the LRS geometry column. A transform switches to the group
					// created for the master SRID.
					String cacheGroup = null;
					if  (def.isPredefined()) {
						if  (def.getGeometryType().equals("SDO_GEOMETRY")) {
							cacheGroup = def.getNodeCacheGroup();
							if (transformSRid) {
								cacheGroup = def.getNodeCacheGroup(vc.getMasterSRID());
							}
						}
						else if (def.getGeometryType().equals("LRS_GEOMETRY")) {
							cacheGroup = def.getLinkCacheGroup();
							if (transformSRid) {
								cacheGroup = def.getLinkCacheGroup(vc.getMasterSRID());
							}
						}
					}
			
                    // For SDO nodes, geom_id stays 0 while last_geomid stays -999, so every row
                    // loads its own geometry. Only LRS rows reuse the previous one.
                    int geom_id = 0;
					int last_geomid = -999;
					JSDOGeometry last_geom = null;	
	    			// cnt carries over from the link and path stages, so a limit already reached
	    			// there stops node loading before the first row.
	    			while (rs.next() && (maxFeaturesToBePrepared <= 0 || cnt < maxFeaturesToBePrepared))
	    			{
				
						JSDOGeometry geom = null;
						double lrs_measure = 0.0;
						String nodelabel = null;
						// Non-predefined rows put the geometry first. For LRS, it is followed by
						// measure, geom_id and the optional label; for SDO, by the optional label.
						// Predefined rows start with a key column, which shifts every other column
						// right by one.
						if  (!def.isPredefined()) {
							if  (def.getGeometryType().equals("LRS_GEOMETRY")) {
			  					lrs_measure = rs.getDouble(2);
								geom_id = rs.getInt(3);
								if (def.getNodeLabelStyle() != null && def.getNodeLabelColumn() != null) {
									nodelabel = rs.getString(4);
								}
							}
							else {
								if (def.getNodeLabelStyle() != null && def.getNodeLabelColumn() != null) {
									nodelabel = rs.getString(2);
								}
							}
							if (last_geomid == geom_id)
							{
								geom = last_geom;
							}
							else
							{
			                      boolean unpickle = getTheme().getDecorator().isFastUnpickle();
		                          geom = JDBCUtil.loadGeometry(rs, 1, unpickle);
							}
						} else {
							key = rs.getString(1);
							cacheKey = key;
							if (transformSRid) {
								// The master SRID is appended to the key, so a row's transformed
								// geometry gets its own cache entry. For example, key R1 with SRID
								// 2000 becomes R12000.
								cacheKey = key + vc.getMasterSRID();
							}
							if  (def.getGeometryType().equals("LRS_GEOMETRY")) {
			  					lrs_measure = rs.getDouble(3);
								geom_id = rs.getInt(4);
								if (def.getNodeLabelStyle() != null && def.getNodeLabelColumn() != null) {
									nodelabel = rs.getString(5);
								}
							}
							else {
								if (def.getNodeLabelStyle() != null && def.getNodeLabelColumn() != null) {
									nodelabel = rs.getString(3);
								}
							}
							if (def.getGeometryType().equals("LRS_GEOMETRY") && 
							    last_geomid == geom_id)
							{
								geom = last_geom;
							}
							else
							{
							// On a cache miss, loadGeom reads column 2, matching the predefined
							// layout where column 1 holds the key.
							CacheGroup cg = CacheMgr2.getGroup(def.getCacheSubRegion(), cacheGroup);
							geom = loadGeom(cg, rs, cacheKey, false);
                            }
						}
						
						// If rotation is applied
	                    if (applyRotation && (
							(def.getGeometryType().equals("LRS_GEOMETRY") && geom_id != last_geomid) ||
							(!def.getGeometryType().equals("LRS_GEOMETRY")))) {
                          // For LRS nodes, rotation runs only on a new geom_id, because a reused
                          // geometry is already rotated. SDO nodes are rotated on every row.
                          JGeometry geomRot = Util.rotateGeometry(geom, (swxl + swxh)/2.0, (swyl + swyh)/2.0, vc.getRotation());
                          if (geomRot == null) {
                              continue;
                          } else {
                              geom = JSDOGeometry.recast(geomRot);
                              if (geom == null) 
                                 continue;
                          }
                        }						
						
						if (geom == null)
						  continue;
                        geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                        if (geom == null) {
                            continue;
                        }
                        
						// Only LRS rows remember their geometry for reuse, stored after rotation
						// and shift.
						if  (def.getGeometryType().equals("LRS_GEOMETRY")) {
						   last_geomid = geom_id;
						   last_geom = geom;
						}

						sf = getNewStyledFeatureInstance();
	                    // A geometry containing the projection's opposite point is skipped, and so
	                    // is one that SRS.proj turns into null.
	                    if (proj != null) {
                            Proj.P2 p = proj.getOpposite();
							if (geom.pointInPolygon(p.x, p.y))
								continue;
                            geom = SRS.proj(geom, proj, 0);
                            if (geom == null) {
                                continue;
                            }						
		    		    }
						
						if  (def.getGeometryType().equals("SDO_GEOMETRY")) {
							sf.setGeometry(geom);
                            sf.setDataSource(def.getDataSourceName());
							sf.setFeatureStyleName(def.getNodeStyle()); 
							// set node marker size
							sf.setMarkerStyleSize(ndMarkerSize);
							if (nodelabel != null) {
								sf.setLabel(nodelabel);
								sf.setLabelStyleName(def.getNodeLabelStyle());
							}
							featureSet.add(sf);
                            cnt++;
                            //yield to other threads
                            if (cnt % YIELD_COUNT == 0)
                            {
                                Thread.currentThread();
                                Thread.yield();
                            }
						}
						else if  (def.getGeometryType().equals("LRS_GEOMETRY")) {
							// LRS ordinates are x, y, measure triples: coords[2] is the first
							// measure and the last element is the final measure. Nodes whose
							// measure lies outside that range produce no feature.
							double[] coords = geom.getOrdinatesArray();
							double min_measure = coords[2];
							double max_measure = coords[coords.length -1];
							if (lrs_measure < min_measure || lrs_measure > max_measure) {
								continue;
							} else {
								double[] newPt = new double[2];
								// The node lands on the first vertex whose measure equals
								// lrs_measure. Otherwise, at the first vertex with a larger
								// measure, it takes the point Util.getLinePoint returns for
								// lrs_measure / max_measure over the 2D vertices. For example,
								// with measures 0, 50 and 100, a node at 50 takes vertex 1
								// directly, and a node at 25 uses ratio 0.25.
								for (int j3=0; j3<(coords.length/3); j3++) {
									if (coords[3*(j3)+2] == lrs_measure) 
									{
										newPt[0] = coords[3*(j3)];
										newPt[1] = coords[3*(j3)+1];
										break;
									}
									else if ((coords[3*(j3)+2] > lrs_measure))
									{
										double pos = lrs_measure/max_measure;
										double[] bicoords = new double[(coords.length/3)*2];
										for (int k3=0; k3<(coords.length/3);k3++) {
											bicoords[2*k3]=coords[3*k3];
											bicoords[2*k3+1]=coords[3*k3+1];
										}
										Point2D pt = Util.getLinePoint(bicoords,pos);
										newPt[0] = pt.getX();
										newPt[1] = pt.getY();
										break;
									}
								}
								JSDOGeometry ptgeom = JSDOGeometry.recast(JSDOGeometry.createPoint(newPt,2,def.getSrid()));
								StyledFeatureI sfpt = getNewStyledFeatureInstance();
								sfpt.setGeometry(ptgeom);
                                sfpt.setDataSource(def.getDataSourceName());
								sfpt.setFeatureStyleName(def.getNodeStyle());
							    // set node marker size
							    sfpt.setMarkerStyleSize(ndMarkerSize);
								if (nodelabel != null) {
									sfpt.setLabel(nodelabel);
									sfpt.setLabelStyleName(def.getNodeLabelStyle());
								}
								featureSet.add(sfpt);
								cnt++;
								// yield to other threads
								if (cnt % YIELD_COUNT == 0) 
								{
									Thread.currentThread();
									Thread.yield();
								}
							}
						}
					}
                }

                // Subclass hooks can add new nodes for a special window or edited nodes within the
                // window rectangle; here they do nothing.
                if (MapMaker.isSpecial(xl, yl, xh, yh)) {
                   loadNewNodes(featureSet);
                }
                else {
                   Rectangle2D rc = new Rectangle2D.Double(xl, yl, xh-xl, yh-yl);
                   loadEditNodes(rc, featureSet);
                }
            }
			catch(Exception e) {
				log.warning(e.getMessage());
				if (getTheme().getDecorator().getWorkspaceName() != null) {    
					try {
						Util.gotoWorkspace(conn, "LIVE");
					}
					catch (Exception ex) {
						log.warning(ex.getMessage());
					}
				}
				try {
					if (conn != null) {
						DSUtil.closeDBConnection(conn,def.getDataSourceName());
					}
				}
				catch (Exception ex) {
					log.warning(ex.getMessage());
				}
				throw new DataException(e);
            }
			finally {
				try {
					if (rs != null) {
						rs.close();
					}
				}
				catch (Exception ex) {
					log.warning(ex.getMessage());
				}
				try {
					if (stmt != null) {
						stmt.close();
					}
				}
				catch (Exception ex) {
					log.warning(ex.getMessage());
				}
			}
		}
        
		// go back to LIVE workspace
		if (getTheme().getDecorator().getWorkspaceName() != null) {    
			try {
				Util.gotoWorkspace(conn, "LIVE");
			}
			catch (Exception ex) {
				log.warning(ex.getMessage());
			}
		}

		// return conn to pool
		try {
			if (conn != null) {
				DSUtil.closeDBConnection(conn,def.getDataSourceName());
			}
		}
		catch (Exception ex) {
			log.warning(ex.getMessage());
		}
        
		// append the marker features after the other features
		for ( int m=0; m<markerSet.size();m++) {
			featureSet.add(markerSet.get(m));
		}
		// With nothing collected, the method returns 0 without calling setStyledFeatures.
		if (featureSet.size() <= 0) {
			return 0;
		}
		// The ArrayList overload wraps the list in a new LocalThemeDataProducer. The returned
		// count is that producer's size, which includes the markers.
		setStyledFeatures(featureSet);
        featureSet = null;
        return features.size();
    }
    
    
    /**
     * Prepare features from a simple query with geometry and label columns
     * @param conn the connection
     * @param query the query
     * @param style the feature style
     * @param labelStyle the label style
     * @param labelColumn the label column
     * @param featSet the existing feature set
     * @param numFeat the number of features prepared so far
     * @return new numFeat after adding the new features
     * @throws DataException if there is an exception occurring in creating feature.
     */
    private int processQuery(Connection conn, String query, String style, String labelStyle, int labelColumn,
                             ArrayList featSet, int numFeat, Proj proj, VisContext vc) throws DataException
    {
        // The caller owns the connection: this method closes only its own statement and result
        // set, and on failure it only logs and rethrows.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int totfeat = numFeat;
        
        try
		{
			stmt = conn.prepareStatement(query);
			stmt.setFetchSize(owner.getFetchSize());
			log.finer("[ " + def.getName() + " ] Fetch size: " + stmt.getFetchSize());
			rs = stmt.executeQuery();
		
			while (rs.next())
			{
				JSDOGeometry geom = null;
				String labelvalue = null;

			    boolean unpickle = getTheme().getDecorator().isFastUnpickle();
		        // Column 1 holds the geometry. Rows that come back null, or turn null through
		        // rotation, shift or projection, are skipped without being counted.
		        geom = JDBCUtil.loadGeometry(rs, 1, unpickle);
				if (geom == null)
				  continue;
					
				// If rotation is applied
                if (applyRotation) {
                    JGeometry geomRot = Util.rotateGeometry(geom, (swxl + swxh)/2.0, (swyl + swyh)/2.0, vc.getRotation());
                    if (geomRot == null) {
                        continue;
                    } else {
                        geom = JSDOGeometry.recast(geomRot);
                        if (geom == null) 
                            continue;
                    }
                }
                geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                if (geom == null) {
                    continue;
                }


				if (proj != null)
				{
					Proj.P2 p = proj.getOpposite();
					if (geom.pointInPolygon(p.x, p.y))
							continue;
                    geom = SRS.proj(geom, proj, 0);
                    if (geom == null) {
                        continue;
                    }
                }

				// A labelColumn of 0 reads no label, so the feature gets no label style either.
				if (labelColumn > 0)
					labelvalue = rs.getString(labelColumn);
				
					StyledFeatureI sf = getNewStyledFeatureInstance();
					sf.setGeometry(geom);
					sf.setFeatureStyleName(style); 
                    sf.setDataSource(def.getDataSourceName());
					if (labelvalue != null) 
					{
						sf.setLabel(labelvalue);
						sf.setLabelStyleName(labelStyle);
					}
					featSet.add(sf);
					// totfeat continues from numFeat, so the yield cadence and the returned count
					// run on from earlier stages.
					totfeat++;
					//yield to other threads
					if (totfeat % YIELD_COUNT == 0)
					{
						Thread.currentThread();
						Thread.yield();
					}
				}
            }
			catch(Exception e)
            {
                log.warning(e.getMessage());
                throw new DataException(e);
            }
            finally
            {
                try
                {
                    if (rs != null)
                    {
                        rs.close();
                    }
                }
                catch (Exception ex)
                {
                    log.warning(ex.getMessage());
                }
                try
                {
                    if (stmt != null)
                    {
                        stmt.close();
                    }
                }
                catch (Exception ex)
                {
                    log.warning(ex.getMessage());
                }
            }
		return totfeat;
    }
	
	/**
	 * Prepare a single path feature by joining the line geometries returned by a query
	 * @param conn the connection
	 * @param query the query
	 * @param style the feature style
	 * @param labelStyle the label style
	 * @param labelColumn the label column
	 * @param featSet the existing feature set
	 * @param numFeat the number of features prepared so far
	 * @return new numFeat after adding the new features
	 * @throws DataException if there is an exception occurring in creating feature.
	 */
	private int processPathQuery(Connection conn, String query, String style, String labelStyle, int labelColumn,
		                         ArrayList featSet, int numFeat, Proj proj, VisContext vc) throws DataException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int totfeat = numFeat;

        try
		{
			stmt = conn.prepareStatement(query);
			stmt.setFetchSize(owner.getFetchSize());
			log.finer("[ " + def.getName() + " ] Fetch size: " + stmt.getFetchSize());
			rs = stmt.executeQuery();
			
			// finalcoords accumulates the joined path across all rows. Only the first non-null
			// label is kept, because later rows are read only while labelvalue is still null.
			double[] finalcoords=null;
			String labelvalue=null;
			while (rs.next()) 
            {
				JSDOGeometry geom = null;

			    boolean unpickle = getTheme().getDecorator().isFastUnpickle();
		        geom = JDBCUtil.loadGeometry(rs, 1, unpickle);
				if (geom == null)
				  continue;

				// If rotation is applied
                if (applyRotation) {
                    JGeometry geomRot = Util.rotateGeometry(geom, (swxl + swxh)/2.0, (swyl + swyh)/2.0, vc.getRotation());
                    if (geomRot == null) {
                        continue;
                    } else {
                        geom = JSDOGeometry.recast(geomRot);
                        if (geom == null) 
                            continue;
                    }
                }
                geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                if (geom == null) {
                    continue;
                }


				if (proj != null)
				{
					Proj.P2 p = proj.getOpposite();
					if (geom.pointInPolygon(p.x, p.y))
					   continue;
					else 
					   geom = SRS.proj(geom, proj, 0);
                }

				if (labelColumn > 0 && labelvalue == null)
					labelvalue = rs.getString(labelColumn);

				// Every row after the first drops its first vertex, two ordinates, because the
				// join treats it as the previous row's end point. For example, [0,0,1,1] followed
				// by [1,1,2,2] joins to [0,0,1,1,2,2].
				if (finalcoords==null)
				   finalcoords = geom.getOrdinatesArray();
				else
				{
					double[] nextcoords = geom.getOrdinatesArray();
					double[] temp = new double[finalcoords.length];
					System.arraycopy(finalcoords,0,temp,0,finalcoords.length); 
					finalcoords = null;
					finalcoords = new double[temp.length+nextcoords.length-2];
					System.arraycopy(temp,0,finalcoords,0,temp.length); 
					for (int k=2; k<nextcoords.length; k++) {
						finalcoords[temp.length+k-2] = nextcoords[k];
					}
				}
			}
			if (finalcoords != null) {
				// For a labelled path whose first x is greater than its last x, coordinate pairs
				// are swapped between the front and the back of the array, with i stepping by two
				// ordinates.
				if (labelvalue != null) {
					if (finalcoords[0] > finalcoords[finalcoords.length-2] ) {
						int size = finalcoords.length;
						for (int i=0; i<(size-2)/2;i=i+2) {
							double temp_x = finalcoords[i];
							double temp_y = finalcoords[i+1];
							finalcoords[i] = finalcoords[size-2-i];
							finalcoords[i+1] = finalcoords[size-1-i];
							finalcoords[size-2-i] = temp_x;
							finalcoords[size-1-i] = temp_y;
						}
					}
				}
				// The whole query becomes one line feature in the theme SRID, so a path with no
				// usable rows adds nothing and leaves the count unchanged.
				JSDOGeometry geo = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(finalcoords,2,def.getSrid()));

				StyledFeatureI sf = getNewStyledFeatureInstance();
				sf.setGeometry(geo);
				sf.setFeatureStyleName(style); 
				sf.setDataSource(def.getDataSourceName());
				if (labelvalue != null) 
				{
					sf.setLabel(labelvalue);
					sf.setLabelStyleName(labelStyle);
				}
				featSet.add(sf);
				totfeat++;
				//yield to other threads
				if (totfeat % YIELD_COUNT == 0)
				{
					Thread.currentThread();
					Thread.yield();
				}
			}
		}
		catch(Exception e)
		{
			log.warning(e.getMessage());
			throw new DataException(e);
		}
		finally 
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (Exception ex)
			{
				log.warning(ex.getMessage());
			}
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (Exception ex)
			{
				log.warning(ex.getMessage());
			}
		}

             return totfeat;
	}

	/**
	 * Joins like processPathQuery, but first cuts each row to its start and end measures with
	 * getLRSLink, and reverses the points when link_id is not positive. Rows are geometry,
	 * link_id, start measure, end measure and an optional label.
	 */
	private int processLRSPathQuery(Connection conn, String query, String style, String labelStyle, int labelColumn,
		                         ArrayList featSet, int numFeat, Proj proj, VisContext vc) throws DataException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int totfeat = numFeat;

        try
		{
			stmt = conn.prepareStatement(query);
			stmt.setFetchSize(owner.getFetchSize());
			log.finer("[ " + def.getName() + " ] Fetch size: " + stmt.getFetchSize());
			rs = stmt.executeQuery();
			
			double[] finalcoords=null;
			String labelvalue=null;
			while (rs.next()) 
            {
				JSDOGeometry geom = null;

			    boolean unpickle = getTheme().getDecorator().isFastUnpickle();
		        geom = JDBCUtil.loadGeometry(rs, 1, unpickle);
				if (geom == null)
				  continue;

				// If rotation is applied
                if (applyRotation) {
                    JGeometry geomRot = Util.rotateGeometry(geom, (swxl + swxh)/2.0, (swyl + swyh)/2.0, vc.getRotation());
                    if (geomRot == null) {
                        continue;
                    } else {
                        geom = JSDOGeometry.recast(geomRot);
                        if (geom == null) 
                            continue;
                    }
                }
                geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                if (geom == null) {
                    continue;
                }


				if (proj != null)
				{
					Proj.P2 p = proj.getOpposite();
					if (geom.pointInPolygon(p.x, p.y))
					   continue;
					else
					{   
						geom = SRS.proj(geom, proj, 0);
						if (geom == null) {
						    continue;
						}
                    }
				}

				// Rows that reach this point have passed rotation, shift and projection, so the
				// measure lookup below works on projected ordinates.
				int link_id = rs.getInt(2);
				double start_measure = rs.getDouble(3);
				double end_measure = rs.getDouble(4);

				if (labelColumn > 0 && labelvalue == null)
					labelvalue = rs.getString(labelColumn);

				Vector linkPoints = getLRSLink(geom, start_measure, end_measure);
				if (linkPoints == null)
					continue;

				int size = linkPoints.size();
				double[] finallink = new double[size*2];
				// A positive link_id keeps the measure order; zero or a negative id reverses the
				// points. For example, points A, B, C become C, B, A.
				if (link_id > 0) {
					for (int j=0; j<size;j++) {
						Point2D pt = (Point2D) linkPoints.get(j);
				   		finallink[2*j] = pt.getX();
						finallink[2*j+1] = pt.getY();
					}
				} else {
					int k = 0;
					for (int j=size-1; j>=0;j--) {
						Point2D pt = (Point2D) linkPoints.get(j);
				   		finallink[2*k] = pt.getX();
						finallink[2*k+1] = pt.getY();
						k++;
					}
				}

				// The first trimmed link is copied whole. Each later one drops its first point
				// when appended, as in processPathQuery.
				if (finalcoords==null)
				{
				   finalcoords = new double[size*2];
				   System.arraycopy(finallink,0,finalcoords,0,finallink.length);
				   
				}
				else
				{
					double[] temp = new double[finalcoords.length];
					System.arraycopy(finalcoords,0,temp,0,finalcoords.length); 
					finalcoords = null;
					finalcoords = new double[temp.length+finallink.length-2];
					System.arraycopy(temp,0,finalcoords,0,temp.length); 
					for (int k=2; k<finallink.length; k++) {
						finalcoords[temp.length+k-2] = finallink[k];
					}
				}
			}
			if (finalcoords != null) {
				if (labelvalue != null) {
					if (finalcoords[0] > finalcoords[finalcoords.length-2] ) {
						int size = finalcoords.length;
						for (int i=0; i<(size-2)/2;i=i+2) {
							double temp_x = finalcoords[i];
							double temp_y = finalcoords[i+1];
							finalcoords[i] = finalcoords[size-2-i];
							finalcoords[i+1] = finalcoords[size-1-i];
							finalcoords[size-2-i] = temp_x;
							finalcoords[size-1-i] = temp_y;
						}
					}
				}
				JSDOGeometry geo = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(finalcoords,2,def.getSrid()));

				StyledFeatureI sf = getNewStyledFeatureInstance();
				sf.setGeometry(geo);
				sf.setFeatureStyleName(style); 
				sf.setDataSource(def.getDataSourceName());
				if (labelvalue != null) 
				{
					sf.setLabel(labelvalue);
					sf.setLabelStyleName(labelStyle);
				}
				featSet.add(sf);
				totfeat++;
				//yield to other threads
				if (totfeat % YIELD_COUNT == 0)
				{
					Thread.currentThread();
					Thread.yield();
				}
			}
		}
		catch(Exception e)
		{
			log.warning(e.getMessage());
			throw new DataException(e);
		}
		finally 
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (Exception ex)
			{
				log.warning(ex.getMessage());
			}
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (Exception ex)
			{
				log.warning(ex.getMessage());
			}
		}

             return totfeat;
	}

	/**
	 * Returns null when there is no link query, or for geometry types other than SDO and LRS. TOPO
	 * links are never built from this string.
	 */
	private String rewriteLinkQuery(boolean transformSRID, double xl, double yl, double xh, double yh, boolean isGeodetic)
	{
		if (def.getLinkQuery() == null) {
			return null;
		}
		String querystr = null;
		String linkQuery = def.getLinkQuery();
		String linkGeomColumn = null;
		if (def.getGeometryType().equals("SDO_GEOMETRY")) {
			linkGeomColumn = def.getLinkGeometryColumn();
		}
		else if (def.getGeometryType().equals("LRS_GEOMETRY")) {
			linkGeomColumn = def.getLRSGeometryColumn();
		} 
		else {
			return null;
		}
		// replaceFirst rewrites the first match of the column name, treated as a regular
		// expression, and aliases the result back to the same name. For example, select GEOM, NAME
		// from LINKS becomes select sdo_cs.transform(GEOM,4326) GEOM, NAME from LINKS. The
		// geometry column must therefore be the first text in the query that matches its name.
		if (transformSRID) {
			String tochange = linkGeomColumn;
			String changeto = "sdo_cs.transform("+linkGeomColumn+","+visSRID+") "+linkGeomColumn;
			querystr = linkQuery.replaceFirst(tochange,changeto);
		} else {
			querystr = linkQuery;
		}
		// Full extent, meaning an ASIS pass-through or an unbounded window, sends the query
		// without any spatial filter.
		if (isFullExtent(def.getASIS(), xl, yl, xh, yh)) {
			return (querystr);
        }
        // The filter is appended with its own WHERE, so the stored link query must not already
        // contain one.
        String filter = getFilter(linkGeomColumn, def.getSrid(),xl,yl,xh,yh,def.is9i(),isGeodetic);
		return (querystr + " WHERE " + filter);
	}

	/**
	 * Mirrors rewriteLinkQuery for the node query, using the node geometry column for SDO and the
	 * LRS geometry column for LRS.
	 */
	private String rewriteNodeQuery(boolean transformSRID, double xl, double yl, double xh, double yh, boolean isGeodetic)
	{
		if (def.getNodeQuery() == null) {
			return null;
		}
		String querystr = null;
		String nodeQuery = def.getNodeQuery();
		String nodeGeomColumn = null;
		if (def.getGeometryType().equals("SDO_GEOMETRY")) {
			nodeGeomColumn = def.getNodeGeometryColumn();
		}
		else if (def.getGeometryType().equals("LRS_GEOMETRY")) {
			nodeGeomColumn = def.getLRSGeometryColumn();
		} 
		else {
			return null;
		}
		if (transformSRID) {
			String tochange = nodeGeomColumn;
			String changeto = "sdo_cs.transform("+nodeGeomColumn+","+visSRID+") "+nodeGeomColumn;
			querystr = nodeQuery.replaceFirst(tochange,changeto);
		} else {
			querystr = nodeQuery;
		}
		if (isFullExtent(def.getASIS(), xl, yl, xh, yh)) {
			return (querystr);
		}
		String filter = getFilter(nodeGeomColumn, def.getSrid(),xl,yl,xh,yh,def.is9i(),isGeodetic);
		return (querystr + " WHERE " + filter);
	}


	private String rewritePathQuery(int index, boolean transformSRID, double xl, double yl, double xh, double yh, boolean isGeodetic)
	{
		String[] pathQuery = def.getPathQueries();
		// Path queries get only the transform rewrite and never a spatial filter, so the whole
		// path is fetched whatever the window is.
		if ((pathQuery != null) && (pathQuery[index] == null)) {
			return null;
		}
		String querystr = null;
		String pathGeomColumn = null;
		if (def.getGeometryType().equals("SDO_GEOMETRY")) {
			pathGeomColumn = def.getLinkGeometryColumn();
		}
		else if (def.getGeometryType().equals("LRS_GEOMETRY")) {
			pathGeomColumn = def.getLRSGeometryColumn();
		} 
		else if (def.getGeometryType().equals("TOPO_GEOMETRY")) {
			pathGeomColumn = def.getPathGeometryColumn();
		}
		else {
			return null;
		}
		
		if (transformSRID) {
			// SDO paths with labels look for the column qualified by the link table name, instead
			// of the bare column name, when inserting the transform.
			if (def.getGeometryType().equals("SDO_GEOMETRY") && (def.getPathLabelColumn() != null && def.getPathLabelStyle() != null)) {
				String tochange = def.getLinkTableName()+"."+pathGeomColumn;
				String changeto = "sdo_cs.transform("+pathGeomColumn+","+visSRID+") "+pathGeomColumn;
				querystr = pathQuery[index].replaceFirst(tochange,changeto);
			}
			else {
				String tochange = pathGeomColumn;
				String changeto = "sdo_cs.transform("+pathGeomColumn+","+visSRID+") "+pathGeomColumn;
				querystr = pathQuery[index].replaceFirst(tochange,changeto);
			}
		} else {
			querystr = pathQuery[index];
		}

		return (querystr);
	}
    

	/**
	 * Builds a select of link geometries for the given ids, or returns null for a null id list.
	 */
	private String rewriteSpatialQuery(boolean transformSRID, int[] ids)
	{
		if (ids ==null)
			return null;
		// Tables are qualified with the network owner's schema only when the connection user
		// differs from the owner, compared case-insensitively.
		String tbSchema = "";
		if (def.getConnectionUser() != null 
					&& def.getNetworkOwner() != null 
					&& (!def.getConnectionUser().equalsIgnoreCase(def.getNetworkOwner())))
		{
			tbSchema = def.getNetworkOwner()+".";
		}
		String querystr = null;
		String linkGeomColumn = def.getLinkGeometryColumn();
		String linkTableName = def.getLinkTableName();
		
		// For example, ids {4, 7, 9} produce where link_id in (4,7,9).
		String inquery = "select " + linkGeomColumn + " from " + tbSchema + linkTableName + " where link_id in ("; 
        for (int j = 0; j< ids.length; j++) 
		{
			if (j == 0) {
				inquery += ids[j];
			} else {
				inquery += "," + ids[j];
			}
		}
		inquery += ")";			
		querystr = inquery;

		if (transformSRID) {
			String tochange = linkGeomColumn;
			String changeto = "sdo_cs.transform("+linkGeomColumn+","+visSRID+") "+linkGeomColumn;
			querystr = inquery.replaceFirst(tochange,changeto);			
		}
		return (querystr);		
	}

	/**
	 * Builds the LRS link query by joining the LRS geometry table to the link table on geom_id.
	 * The column order is rowid (predefined themes only), geometry, link_id, geom_id,
	 * start_measure, end_measure, the optional label and the optional bidirected flag, matching
	 * the indexes processLRSLinkQuery reads. Ordering by geom_id keeps the links of one geometry
	 * adjacent, so the loaded geometry can be reused.
	 */
	private String getLRSDirectionQuery(boolean transformSRID, double xl, double yl, double xh, double yh, boolean isGeodetic)
	{
		String lrsquery = null;
		if (!def.getGeometryType().equals("LRS_GEOMETRY")) {
			return null;
		}
		
		String tbSchema = "";
		if (def.getConnectionUser() != null 
					&& def.getNetworkOwner() != null 
					&& (!def.getConnectionUser().equalsIgnoreCase(def.getNetworkOwner())))
		{
			tbSchema = def.getNetworkOwner()+".";
		}
		
		if ((def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null) || def.getDirectionStyle() != null || def.getBiDirectionStyle() != null) {
			String bidirAttr = "";
			if (def.hasBidirectionAttribute()) {
			    bidirAttr = ", bidirected";
		    }
			String lrsTableName = def.getLRSTableName();
			String lrsGeomColumn = def.getLRSGeometryColumn();
			String linkTableName = def.getLinkTableName();
			if (!def.isPredefined()) {
				if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null) { 
					lrsquery = "select " + lrsGeomColumn + ", link_id, " + tbSchema+lrsTableName + ".geom_id, start_measure, end_measure, " + tbSchema+linkTableName+"." + def.getLinkLabelColumn() + bidirAttr + " from " + tbSchema+lrsTableName + " inner join "+ tbSchema+linkTableName + " on " + tbSchema+lrsTableName + ".geom_id = " + tbSchema+linkTableName + ".geom_id";
				} else {
					lrsquery = "select " + lrsGeomColumn + ", link_id, " + tbSchema+lrsTableName + ".geom_id, start_measure, end_measure " + bidirAttr + " from " + tbSchema+lrsTableName + " inner join "+ tbSchema+linkTableName + " on " + tbSchema+lrsTableName + ".geom_id = " + tbSchema+linkTableName + ".geom_id";
				}
			} else {
				if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null) { 
					lrsquery = "select " + tbSchema+lrsTableName+".rowid, "+ lrsGeomColumn + ", link_id, " + tbSchema+lrsTableName + ".geom_id, start_measure, end_measure, " + tbSchema+linkTableName+"." + def.getLinkLabelColumn() + bidirAttr + " from " + tbSchema+lrsTableName + " inner join "+ tbSchema+linkTableName + " on " + tbSchema+lrsTableName + ".geom_id = " + tbSchema+linkTableName + ".geom_id";
				} else {
					lrsquery = "select " + tbSchema+lrsTableName+".rowid, "+ lrsGeomColumn + ", link_id, " + tbSchema+lrsTableName + ".geom_id, start_measure, end_measure " + bidirAttr + " from " + tbSchema+lrsTableName + " inner join "+ tbSchema+linkTableName + " on " + tbSchema+lrsTableName + ".geom_id = " + tbSchema+linkTableName + ".geom_id";
				}
			}


			String querystr = null;

			if (transformSRID) {
				String tochange = lrsGeomColumn;
				String changeto = "sdo_cs.transform("+lrsGeomColumn+","+visSRID+") "+lrsGeomColumn;
				querystr = lrsquery.replaceFirst(tochange,changeto);
			} else {
				querystr = lrsquery;
			}

			if (isFullExtent(def.getASIS(), xl, yl, xh, yh)) {
				return (querystr+ " order by " + tbSchema+lrsTableName + ".geom_id");
			}
			String filter = getFilter(lrsGeomColumn, def.getSrid(),xl,yl,xh,yh,def.is9i(),isGeodetic);
			return (querystr + " WHERE " + filter + " order by " + tbSchema+lrsTableName + ".geom_id");
		} else {
		    // Without labels or direction styles, the plain link query is used and its rows go to
		    // processGeomLinkQuery.
		    return rewriteLinkQuery(transformSRID, xl, yl, xh, yh, isGeodetic);
		}
	}

	/**
	 * LRS counterpart of rewriteSpatialQuery for within-cost results. It uses the same join
	 * without the label or bidirected columns, is limited to the given link ids and is ordered by
	 * geom_id for geometry reuse.
	 */
	private String getLRSLinkQuery(boolean transformSRID, int[] ids)
	{
		String lrsquery = null;
		if (!def.getGeometryType().equals("LRS_GEOMETRY") || ids == null) {
			return null;
		}
		
		String tbSchema = "";
		if (def.getConnectionUser() != null 
					&& def.getNetworkOwner() != null 
					&& (!def.getConnectionUser().equalsIgnoreCase(def.getNetworkOwner())))
		{
			tbSchema = def.getNetworkOwner()+".";
		}
		
			String lrsTableName = def.getLRSTableName();
			String lrsGeomColumn = def.getLRSGeometryColumn();
			String linkTableName = def.getLinkTableName();
			lrsquery = "select " + lrsGeomColumn + ", link_id, " + tbSchema+lrsTableName + ".geom_id, start_measure, end_measure from " + tbSchema+lrsTableName + " inner join "+ tbSchema+linkTableName + " on " + tbSchema+lrsTableName + ".geom_id = " + tbSchema+linkTableName + ".geom_id";
			String querystr = null;

			if (transformSRID) {
				String tochange = lrsGeomColumn;
				String changeto = "sdo_cs.transform("+lrsGeomColumn+","+visSRID+") "+lrsGeomColumn;
				querystr = lrsquery.replaceFirst(tochange,changeto);
			} else {
				querystr = lrsquery;
			}
			querystr = querystr + " where link_id in (";
			for (int j=0;j<ids.length;j++) {
				if (j==0)
					querystr += ids[j];
				else
					querystr += "," + ids[j];
			}
			querystr += ")";

			return (querystr + " order by " + tbSchema+lrsTableName + ".geom_id");
	}

	/**
	 * Builds an SDO_FILTER condition whose window is an optimized rectangle (element info 1, 1003,
	 * 3) running from (xl, yl) to (xh, yh).
	 */
	final String getFilter(String spatialColumn, int srid, double xl, double yl, double xh, double yh, boolean is9i, boolean geodetic) 
	{
		StringBuffer sb=new StringBuffer(256);

		String params = "'querytype=WINDOW'";

        // A min_resolution parameter is added only when a minimum feature size in pixels is set
        // and the version string matches one of the listed releases or Util.is11gOrAfter accepts
        // it.
        if (getTheme().getDecorator().getMinimumFeatureSizePx() > 0
         && (dbVersion.indexOf(" 10.2") > 0 
         || dbVersion.indexOf(" 10.1.0.3") > 0
         || dbVersion.indexOf(" 10.1.0.4") > 0
         || Util.is11gOrAfter(dbVersion)))
        {
          //compute minimum size of a pixel on the device in the X or Y axis.
          double resx = (xh - xl) / viewResX;
          double resy = (yh - yl) / viewResY;
      	  // For example, a window 1000 units wide over 500 pixels and 800 units tall over 400
      	  // pixels gives 2 units per pixel on both axes. With a minimum feature size of 3 pixels,
      	  // res is 6, and params becomes 'min_resolution=6.0 querytype=WINDOW'.
      	  double res = Math.min(resx, resy) * getTheme().getDecorator().getMinimumFeatureSizePx();

          if (geodetic)
          {
              //convert from degrees to meters.
              double earthRadius = 6378137.0;
              // π times 6378137 divided by 180 is about 111319.5 metres per degree, so 0.001
              // degrees becomes about 111.3 metres.
              res = res * ((Math.PI*earthRadius)/180);
          }
          params = "'min_resolution=" + res + " querytype=WINDOW'";
        }

		// With the 9i flag and a geodetic theme, the window is built with SRID 0 and wrapped in
		// MDSYS.SDO_CS.VIEWPORT_TRANSFORM to the theme SRID before filtering.
		if (is9i && geodetic) {
			sb.append("MDSYS.SDO_FILTER(" + spatialColumn + ", ");
			sb.append("MDSYS.SDO_CS.VIEWPORT_TRANSFORM(");
			sb.append("MDSYS.SDO_GEOMETRY( 2003, 0, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
					   xl + "," + yl + "," + xh + "," + yh + ")), " + srid + " ), "+params+") = 'TRUE'");
			return sb.toString();
		}
	
		sb.append("MDSYS.SDO_FILTER(" + spatialColumn + ", MDSYS.SDO_GEOMETRY(2003, ");
		// SRID 0 is written as NULL in the window geometry.
		if (srid == 0) {
			sb.append("NULL");
		} else {
			sb.append(srid);
		}

		sb.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
					xl + "," + yl + "," + xh + "," + yh + ")), "+params+") = 'TRUE'");

		return sb.toString();
	}

	/**
	 * Returns the path line's ordinates, or null when the start and end nodes coincide, the
	 * network cannot be read, the algorithm throws, or no path is found. The path's link ids are
	 * stored in the definition, and null is stored when the algorithm finds no path.
	 */
	private double[] runShortestPathAnalysis(Connection conn, MBR mbr)
	{
		int[] spIDS = null;
	    int spStartNode = def.getShortestPathStartNode();
	    int spEndNode = def.getShortestPathEndNode();
		if (spStartNode == spEndNode) {
			log.severe("Start Node ("+spStartNode+") and End Node ("+spEndNode+") must be different.");
			return null;
		}

		Network network = null;
		try {
  		    log.finest("SP: Calling NetworkManager.readNetwork to load network data.");
			long t1 = System.currentTimeMillis();
	        // mbr is null at full extent and is otherwise the search window, and it is passed
	        // unchanged to NetworkManager.readNetwork.
	        network = NetworkManager.readNetwork(conn, def.getNetworkName(), mbr, false);
			long t2 = System.currentTimeMillis();
			log.finest("Time spent loading network (mbr:" + ((mbr != null)?mbr.toString():"null")+ "): " + (t2 - t1) + " ms");
  		    log.finest("network: #nodes=" + network.getNoOfNodes() + ", #links=" + network.getNoOfLinks());
	  	    log.finest("End of NetworkManager.readNetwork call.");
	    }
		catch (Exception ex) {
			log.severe(ex.getMessage());
			return null;
		}

		Path path = null;
		Link[] linkArray = null;
        double[] ordinates = null;
		try {
	  	    log.finest("Calling NetworkManager Shortest Path Algorithm");
			// Any name other than DIJKSTRA runs A*. prepareData calls this method only for
			// DIJKSTRA or ASEARCH.
			if (def.getShortestPathAlgorithm().equalsIgnoreCase("DIJKSTRA")) {
			    path = NetworkManager.shortestPathDijkstra(network,spStartNode,spEndNode);
		    } else {
			    path = NetworkManager.shortestPathAStar(network,spStartNode,spEndNode);
			}
        }
		catch (Exception ex) {
			log.severe(ex.getMessage());
			return null;
        }  
	   	log.finest("End of Shortest Path Algorithm.");
		if (path != null) {
		   linkArray = path.getLinkArray();
           spIDS = new int[linkArray.length];
           for (int i=0;i<linkArray.length;i++) {
               spIDS[i] = linkArray[i].getID();
		   }

		   // The path geometry must be computed before getGeometry can supply its ordinates.
		   path.computeGeometry(0);
		   JGeometry geomd = path.getGeometry();
		   ordinates = geomd.getOrdinatesArray();
		} else {
		   log.warning("Result of Shortest Path algorithm is null." );
    	}

		def.setShortestPathIds(spIDS);
		return ordinates;
	}

	/**
	 * Returns the distinct link ids on the paths NetworkManager.withinCost finds from the start
	 * node within the configured cost. It returns null when the network read or the analysis
	 * throws, and the ids are stored in the definition.
	 */
	private int[] runWithinCostAnalysis(Connection conn, MBR mbr)
	{
		int[] spIDS = null;
        Path[] pathArray = null;
	    Link[] linkArray = null;

		Network network = null;
		try {
  		    log.finest("WC: Calling NetworkManager.readNetwork to load network data.");
			long t1 = System.currentTimeMillis();
	        network = NetworkManager.readNetwork(conn, def.getNetworkName(), mbr, false);
			long t2 = System.currentTimeMillis();
			log.finest("Time spent loading network (mbr:" + ((mbr != null)?mbr.toString():"null")+ "): " + (t2 - t1) + " ms");
  		    log.finest("network: #nodes=" + network.getNoOfNodes() + ", #links=" + network.getNoOfLinks());
	    }
		catch (Exception ex) {
			log.severe(ex.getMessage());
			return null;
		}

		int spStartNode = def.getShortestPathStartNode();
		double spCost = def.getShortestPathCost();
	
		try {
	  	    log.finest("Calling NetworkManager.withinCost method.");
			pathArray = NetworkManager.withinCost(network,spStartNode,spCost);
        }
		catch (Exception ex) {
			log.severe(ex.getMessage());
			return null;
        }  
	   	log.finest("End of NetworkManager.withinCost call.");
		if (pathArray != null) {
	
	        // Ids are collected as strings in a Hashtable so each link appears once. For example,
	        // paths over links [1, 2] and [2, 3] yield {1, 2, 3}.
	        Hashtable numbers = new Hashtable();
	        for (int j=0; j<pathArray.length; j++) {
	           linkArray = pathArray[j].getLinkArray();
				for (int i=0; i<linkArray.length;i++)  {
					if (!numbers.containsKey(String.valueOf(linkArray[i].getID()))) {
						String value = String.valueOf(linkArray[i].getID());
						numbers.put(value, value);
					}
				}	                  
	        }

	        // Hashtable iteration order is unspecified, so the returned ids follow no particular
	        // order.
	        Object ids[] = numbers.values().toArray();
	        spIDS = new int[ids.length];
	        for (int k=0; k<ids.length;k++) {
				spIDS[k] = Integer.parseInt(ids[k].toString());
			}
	    }

		def.setShortestPathIds(spIDS);
		return spIDS;
	}


	/**
	 * Single-node query by node_id, with the same schema qualification and transform rewrite as
	 * the other builders.
	 */
	private String getStyleNodeQuery(boolean transformSrid, int nodeid) {

		String tbSchema = "";
		if (def.getConnectionUser() != null 
			&& def.getNetworkOwner() != null 
			&& (!def.getConnectionUser().equalsIgnoreCase(def.getNetworkOwner())))
		{
			tbSchema = def.getNetworkOwner()+".";
        }
		String nodeGeomColumn = def.getNodeGeometryColumn();
		String nodeTableName = def.getNodeTableName();
		String query = "select " + nodeGeomColumn + " from " + tbSchema+nodeTableName + " where node_id = " + nodeid;
		String querystr = query;
		if (transformSrid) {
			String tochange = nodeGeomColumn;
			String changeto = "sdo_cs.transform("+nodeGeomColumn+","+visSRID+") "+nodeGeomColumn;
			querystr = query.replaceFirst(tochange,changeto);
		}
		return querystr;
	}

	/**
	 * Places an LRS node as a point on its LRS geometry, using the node's measure. Returns null
	 * for other geometry types, for a node without a row, for a geometry dropped during rotation,
	 * shift or projection, or for a measure beyond the last vertex.
	 */
	private JSDOGeometry getLRSNodeGeometry(Connection conn, boolean transformSrid, int nodeid, Proj proj, VisContext vc) throws DataException
	{
		if (!def.getGeometryType().equals("LRS_GEOMETRY")) {
			return null;
		}

		String tbSchema = "";
		if (def.getConnectionUser() != null 
			&& def.getNetworkOwner() != null 
			&& (!def.getConnectionUser().equalsIgnoreCase(def.getNetworkOwner())))
		{
			tbSchema = def.getNetworkOwner()+".";
        }
		String lrsGeomColumn = def.getLRSGeometryColumn();
		String lrsTableName = def.getLRSTableName();
		String nodeTableName = def.getNodeTableName();
		String query = "select " + lrsGeomColumn + ", measure from " + tbSchema+lrsTableName + " inner join " + tbSchema+nodeTableName + " on " + tbSchema+lrsTableName + ".geom_id = " + tbSchema+nodeTableName + ".geom_id where node_id = " + nodeid;
		String querystr = query;
		if (transformSrid) {
			String tochange = lrsGeomColumn;
			String changeto = "sdo_cs.transform("+lrsGeomColumn+","+visSRID+") "+lrsGeomColumn;
			querystr = query.replaceFirst(tochange,changeto);
		}

		PreparedStatement stmt = null;
		ResultSet rs = null;

	    try
		{
			stmt = conn.prepareStatement(querystr);
			stmt.setFetchSize(owner.getFetchSize());
			log.finer("[ " + def.getName() + " ] Fetch size: " + stmt.getFetchSize());
			rs = stmt.executeQuery();
		
			// Only the first row is used; any further rows for the same node are ignored.
			if (rs.next())
			{
				JSDOGeometry geom = null;
			    boolean unpickle = getTheme().getDecorator().isFastUnpickle();
		        geom = JDBCUtil.loadGeometry(rs, 1, unpickle);
					
				double measure = rs.getDouble(2);

				// validgeom turns false when the geometry contains the projection's opposite
				// point, or when a rotation, shift or projection step yields null.
				boolean validgeom = true;
				if (geom != null) {
					{
						Proj.P2 p = (proj != null) ? proj.getOpposite() : null;
						if (p != null && geom.pointInPolygon(p.x, p.y))
							   validgeom = false;
						else {
                            //  rotation 
                            if (applyRotation) {
                              JGeometry geomRot = Util.rotateGeometry(geom, (swxl + swxh)/2.0, (swyl + swyh)/2.0, vc.getRotation());
        	                  if (geomRot == null) {
		                         validgeom = false;
		                      } else {
		                         geom = JSDOGeometry.recast(geomRot);
		                         if (geom == null) 
		                             validgeom = false;
		                      }
                            }
                            geom = vc.getSrs().shift(geom, vc.getQueryWindow());
                            if (geom == null) {
                                validgeom = false;
                            }
							if (proj != null)
								geom = SRS.proj(geom, proj, 0);
                            if (geom == null) {
                                validgeom = false;
                            }
						}
                    }
                }

				if (validgeom && geom != null) {
					double[] coords = geom.getOrdinatesArray();
					double max_measure = coords[coords.length -1];
					double[] newPt = null;
					// Same placement rule as the LRS node loop in prepareData: an exact vertex
					// match, or the Util.getLinePoint result for measure / max_measure at the
					// first larger vertex. If every vertex measure is smaller, newPt stays null.
					for (int j3=0; j3<(coords.length/3); j3++) {
						if (coords[3*(j3)+2] == measure) 
						{
							newPt = new double[2];
							newPt[0] = coords[3*(j3)];
							newPt[1] = coords[3*(j3)+1];
							break;
						}
						else if ((coords[3*(j3)+2] > measure))
						{
							double pos = measure/max_measure;
							double[] bicoords = new double[(coords.length/3)*2];
							for (int k3=0; k3<(coords.length/3);k3++) {
								bicoords[2*k3]=coords[3*k3];
								bicoords[2*k3+1]=coords[3*k3+1];
							}
							Point2D pt = Util.getLinePoint(bicoords,pos);
							newPt = new double[2];
							newPt[0] = pt.getX();
							newPt[1] = pt.getY();
							break;
						}
					}
					if (newPt != null) {
						JSDOGeometry ptgeom = JSDOGeometry.recast(JSDOGeometry.createPoint(newPt,2,def.getSrid()));
						return ptgeom;
					}
				}
			}
			return null;
		}
		catch(Exception e)
        {
            log.warning(e.getMessage());
            throw new DataException(e);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (Exception ex)
            {
                log.warning(ex.getMessage());
            }
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception ex)
            {
                log.warning(ex.getMessage());
            }
        }
	}

	/**
	 * Returns the points of an LRS geometry between two measures, or null when either measure is
	 * never reached. The input ordinates are x, y, measure triples.
	 */
	private Vector getLRSLink(JSDOGeometry lrsgeom, double start_measure, double end_measure)
	{
	  Vector linkPoints = new Vector(10);
	  double[] coords = lrsgeom.getOrdinatesArray();
	  double min_measure = coords[2];
	  double max_measure = coords[coords.length -1];
	  int start_idx = -1;
	  int end_idx = -1;

	  // bicoords drops the measures so Util.getLinePoint can work on plain x, y pairs.
	  double[] bicoords = new double[(coords.length/3)*2];
	  for (int j=0; j<(coords.length/3);j++) {
	  	 bicoords[2*j]=coords[3*j];
	  	 bicoords[2*j+1]=coords[3*j+1];
	  }

	  // For example, with vertex measures 0, 10, 20, 30, start 5 and end 25: vertex 1 (measure 10)
	  // adds the point for ratio 5/30 and then itself as an intermediate point, vertex 2 is added,
	  // and vertex 3 adds the point for ratio 25/30, giving four points.
	  for (int i=0; i<(coords.length/3);i++) {
		if (start_idx == -1) 
		{
			if (coords[3*i+2] == start_measure) 
			{
				start_idx = i;
				Point2D newPt = new Point2D.Double();
				newPt.setLocation(coords[3*i],coords[3*i+1]);
				linkPoints.add(newPt);
			}
			else if ((coords[3*i+2] > start_measure)) 
			{
				double pos = start_measure/max_measure;
				Point2D newPt = Util.getLinePoint(bicoords,pos);
				linkPoints.add(newPt);
				start_idx = i;
			}
		}
		if (end_idx == -1)
		{
			if (coords[3*i+2] == end_measure)
			{
				end_idx = i;
				Point2D newPt = new Point2D.Double();
				newPt.setLocation(coords[3*i],coords[3*i+1]);
				linkPoints.add(newPt);
			}
			else if ((coords[3*i+2] > end_measure))
			{
				double pos = end_measure/max_measure;
				Point2D newPt = Util.getLinePoint(bicoords,pos);
				linkPoints.add(newPt);
				end_idx = i;
			}
			//Add Intermediate points 
			else if (coords[3*i+2] != start_measure && start_idx != -1)
			{
				// Vertices between the start and the end are added only after the start is found,
				// and never when the vertex measure equals the start measure.
				Point2D newPt = new Point2D.Double();
				newPt.setLocation(coords[3*i],coords[3*i+1]);
				linkPoints.add(newPt);
			}
		}
		// The walk stops as soon as both ends are found, so vertices past the end measure are
		// never visited.
		if (start_idx > -1 && end_idx > -1) {
			break;
		}
	  }

	  if (start_idx != -1 && end_idx != -1) 
	  {
		return linkPoints;
	  } else {
		return null;
	  }
	}

    /**
     * Replaces any previous result, like the array overload, and wraps the list in a new
     * LocalThemeDataProducer.
     */
    public void setStyledFeatures(ArrayList sfs)
    {
        features = new LocalThemeDataProducer(getTheme());
        features.setStyledFeatures(sfs);
    }

    /**
     * Forwards to the prepared features. Before any data is set, this method does nothing.
     */
    public void postPreparation(VisContext iv)
    {
        if (features != null)
            features.postPreparation(iv);
    }

    /**
     * Counts every prepared feature, direction markers included, since markers sit in the same
     * list.
     */
    public int size()
    {
        if (features != null)
            return features.size();
        else
            return 0;
    }
    
    //////////////////////////////////////////////////////////
    //
    // methods that are delegated to the java theme
    // containing the prepared features
	public StyledFeatureI[] getStyledFeatures()
	{
	   if (features != null) 
		 return features.getStyledFeatures();
	   else
	     return null;
	}

	/**
	 * Window selection, single-feature access, selection as a theme and the data MBR all work on
	 * the prepared list and return null before it exists.
	 */
	public StyledFeatureI[] getSelectedFeatures(Rectangle2D window)
	{
		if (features == null)
		  return null;
	    return features.getSelectedFeatures(window);
	}

	public StyledFeatureI getStyledFeature(int idx)
	{
	    if (features == null)
		  return null;
		return features.getStyledFeature(idx);
	}

	public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D window, String name)
	{
		if (features == null)
		  return null;
	    return features.getSelectedFeaturesAsTheme(window, name);
	}
	
    public double[] getDataMBR()
    {
        if (features == null)
            return null;
        return features.getDataMBR();

    }
    //
    //////////////////////////////////////////////////////////

	private int processGeomLinkQuery(Connection conn, String query, ArrayList featSet, ArrayList markerSet, int numFeat,
		                             Proj proj, VisContext vc, boolean transformSRid, double xl, double yl, double xh, double yh)
		throws DataException
	{
		// Reads link rows from SDO queries, and from LRS queries with no labels or markers, into
		// link features and direction markers. Rows hold the geometry, an optional label and an
		// optional bidirected flag. Predefined themes prepend a key column and take the geometry
		// from the cache or from column 2.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int cnt = numFeat;

		try
		{
			// The direction marker size in pixels is computed once per query and reused for every
			// marker and for the length test below.
			int dirMarkerSize = getMarkerSize(def.getDirectionStyleSize(), vc);
			String key = null;
			String cacheKey = null;
			String cacheGroup = null;
			if (def.isPredefined()) {
				cacheGroup = def.getLinkCacheGroup();
				if (transformSRid) {
					cacheGroup = def.getLinkCacheGroup(vc.getMasterSRID());
				}
			}
			stmt = conn.prepareStatement(query);
			stmt.setFetchSize(owner.getFetchSize());
			log.finer("[ " + def.getName() + " ] Fetch size: " + stmt.getFetchSize());
			rs = stmt.executeQuery();

			// The loop ends either when the rows run out or when the shared count reaches the
			// positive limit.
			while (rs.next() && (maxFeaturesToBePrepared <= 0 || cnt < maxFeaturesToBePrepared))
			{
				String bidir = "";
				JSDOGeometry geom = null;
				if (!def.isPredefined()) {
					boolean unpickle = getTheme().getDecorator().isFastUnpickle();
					geom = JDBCUtil.loadGeometry(rs, 1, unpickle);
					// The bidirected flag follows the label when a label is configured: column 3
					// rather than 2, or 4 rather than 3 for predefined themes.
					if (def.hasBidirectionAttribute()) {
						if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null)
							bidir = rs.getString(3);
						else
							bidir = rs.getString(2);
					}
				} else {
					// Column 1 is the cache key. With a transform, the master SRID is appended,
					// matching the SRID-specific cache group chosen above.
					key = rs.getString(1);
					cacheKey = key;
					if (transformSRid) {
						cacheKey = key + vc.getMasterSRID();
					}
					CacheGroup cg = CacheMgr2.getGroup(def.getCacheSubRegion(), cacheGroup);
					geom = loadGeom(cg, rs, cacheKey, false);
					if (def.hasBidirectionAttribute()) {
						if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null)
							bidir = rs.getString(4);
						else
							bidir = rs.getString(3);
					}
				}
				if (geom == null)
					continue;

				// If rotation is applied
				if (applyRotation) {
					JGeometry geomRot = Util.rotateGeometry(geom, (swxl + swxh)/2.0, (swyl + swyh)/2.0, vc.getRotation());
					if (geomRot == null) {
						continue;
					} else {
						geom = JSDOGeometry.recast(geomRot);
						if (geom == null)
							continue;
					}
				}
				// The shift result replaces the geometry; a null result drops the row before any
				// label is read.
				geom = vc.getSrs().shift(geom, vc.getQueryWindow());
				if (geom == null) {
					continue;
				}

				String linklabel = null;
				if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null) {
					if (def.isPredefined())
						linklabel = rs.getString(3);
					else
						linklabel = rs.getString(2);
				}

				// The feature instance is created before the projection check, so a row skipped
				// there simply discards it.
				StyledFeatureI sf = getNewStyledFeatureInstance();
				if (proj != null) {
					Proj.P2 p = proj.getOpposite();
					if (geom.pointInPolygon(p.x, p.y))
						continue;
					geom = SRS.proj(geom, proj, 0);
					if (geom == null) {
						continue;
					}
				}

				// A labelled line whose first x exceeds its last x is rebuilt with its points in
				// reverse order, so it runs left to right. For example, [10,0, 5,1, 0,2] becomes
				// [0,2, 5,1, 10,0].
				if (linklabel != null) {
					// orient the labeled line from left to right
					double[] coords = geom.getOrdinatesArray();
					int size = coords.length;
					double[] finalcoords = new double[size];
					JSDOGeometry geor = geom;
					if (coords[0] > coords[size-2]) {
						for (int k=0; k<coords.length; k=k+2) {
							finalcoords[k] = coords[coords.length-1-k-1];
							finalcoords[k+1] = coords[coords.length-1-k];
						}
						geor = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(finalcoords,2,def.getSrid()));
					}
					sf.setLabel(linklabel);
					sf.setLabelStyleName(def.getLinkLabelStyle());
					sf.setGeometry(geor);
				} else {
					sf.setGeometry(geom);
				}
				sf.setFeatureStyleName(def.getLinkStyle());
				sf.setDataSource(def.getDataSourceName());
				featSet.add(sf);
				cnt++;
				//yield to other threads
				if (cnt % YIELD_COUNT == 0)
				{
					Thread.currentThread();
					Thread.yield();
				}

				// direction markers
				if (((def.getDirectionStyle() != null && !bidir.equalsIgnoreCase("Y")) ||
				     (def.getBiDirectionStyle() != null && bidir.equalsIgnoreCase("Y"))) &&
				    !def.getLinkDirection().equalsIgnoreCase("UNDIRECTED") &&
				    !def.getGeometryType().equals("LRS_GEOMETRY")) {
					// Lines with fewer than two vertices get no marker. The continue skips only
					// the marker step here, because the link feature is already added.
					double[] coords = geom.getOrdinatesArray();
					if (coords.length < 4)
						continue;
					double masterScale = vc.getCurrentScale();
					boolean accept = false;
					double length = 0;
					double dirlength = 0;
					if (masterScale != Double.POSITIVE_INFINITY &&
					    masterScale != Double.NEGATIVE_INFINITY) {
						double dpi = vc.getDPI();
						// dirlength is the marker size converted to map length: for example, 12
						// pixels at 96 dpi is 0.125 inch, which at a scale of 8000 gives 1000.
						dirlength = (dirMarkerSize/dpi) * masterScale;
						double x1 = coords[0];
						double y1 = coords[1];
						double x2 = coords[2];
						double y2 = coords[3];
						double dist = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
						// A marker is accepted when 60% of the first segment holds it. Otherwise
						// the whole line length is summed and checked against the same 60%. For
						// example, a first segment of 1000 fails (600 < 1000), but a total length
						// of 2000 passes (1200 ≥ 1000).
						if (0.6*dist >= dirlength) {
							accept = true;
						} else {
							for (int k=2; k<coords.length; k=k+2) {
								x2 = coords[k];
								y2 = coords[k+1];
								length += Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
								x1 = x2;
								y1 = y2;
							}
						}
					} else {
						accept = true;
					}
					if (accept || dirlength <= 0.6*length) {
						// Markers sit at multiples of the direction position while the position
						// stays strictly between 0 and 1. For example, 0.25 gives markers at 0.25,
						// 0.5 and 0.75 when multiple markers are enabled. A position of 0 or of 1
						// or more gives no marker.
						for (double dirpos = def.getLinkDirectionPosition(); dirpos > 0 && dirpos < 1; dirpos += def.getLinkDirectionPosition()) {
							Point2D pt = Util.getLinePoint(coords, dirpos);
							if (pt != null) {
								double[] newPt = new double[2];
								newPt[0] = pt.getX();
								newPt[1] = pt.getY();

								// The marker is oriented along the segment that holds its
								// position, using that segment's dx and dy.
								double[] segpoints = Util.getLineSegment(coords, dirpos);
								double dx = segpoints[2] - segpoints[0];
								double dy = segpoints[3] - segpoints[1];

								JSDOGeometry ptgeom = JSDOGeometry.recast(JSDOGeometry.createPoint(newPt,2,def.getSrid()));
								StyledFeatureI sfpt = getNewStyledFeatureInstance();
								sfpt.setGeometry(ptgeom);
								sfpt.setDataSource(def.getDataSourceName());
								if (!bidir.equalsIgnoreCase("Y"))
									sfpt.setFeatureStyleName(def.getDirectionStyle());
								else
									sfpt.setFeatureStyleName(def.getBiDirectionStyle());
								sfpt.setMarkerStyleSize(dirMarkerSize);
								sfpt.setMarkerStyleOrientation(dx,dy,0);
								markerSet.add(sfpt);
							}
							if (!def.hasMultipleDirectionMarkers()) {
								break;
							}
						}
					}
				}
			}

			// Subclass hooks can add new links for a special window or edited links within the
			// window rectangle; here they do nothing.
			if (MapMaker.isSpecial(xl, yl, xh, yh)) {
				loadNewLinks(featSet);
			}
			else {
				Rectangle2D rc = new Rectangle2D.Double(xl, yl, xh-xl, yh-yl);
				loadEditLinks(rc, featSet);
			}
		}
		catch(Exception e)
		{
			// This method returns the connection to the pool itself before rethrowing, without
			// switching the workspace back to LIVE.
			log.warning(e.getMessage());
			try {
				if (conn != null) {
					DSUtil.closeDBConnection(conn,def.getDataSourceName());
				}
			}
			catch (Exception ex) {
				log.warning(ex.getMessage());
			}
			throw new DataException(e);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (Exception ex)
			{
				log.warning(ex.getMessage());
			}
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (Exception ex)
			{
				log.warning(ex.getMessage());
			}
		}
		return cnt;
	}

	private int processLRSLinkQuery(Connection conn, String query, ArrayList featSet, ArrayList markerSet, int numFeat,
		                            Proj proj, VisContext vc, boolean transformSRid) throws DataException
	{
		// Reads LRS direction-query rows, cuts each link out of its LRS geometry by measure, and
		// emits the link line plus any direction markers. Row columns follow getLRSDirectionQuery,
		// shifted by one when a rowid comes first for predefined themes.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int cnt = numFeat;

		try
		{
			int dirMarkerSize = getMarkerSize(def.getDirectionStyleSize(), vc);
			stmt = conn.prepareStatement(query);
			stmt.setFetchSize(owner.getFetchSize());
			log.finer("[ " + def.getName() + " ] Fetch size: " + stmt.getFetchSize());
			rs = stmt.executeQuery();

			String key = null;
			String cacheKey = null;
			String cacheGroup = null;
			if (def.isPredefined()) {
				cacheGroup = def.getLinkCacheGroup();
				if (transformSRid) {
					cacheGroup = def.getLinkCacheGroup(vc.getMasterSRID());
				}
			}

			// last_geomid and last_geom carry the most recently loaded geometry across rows, so
			// links sharing a geom_id skip reloading and rotation.
			int last_geomid = 0;
			JSDOGeometry last_geom = null;
			// The same shared count and limit as the other loaders decide when reading stops.
			while (rs.next() && (maxFeaturesToBePrepared <= 0 || cnt < maxFeaturesToBePrepared))
			{
				String bidir = "";
				JSDOGeometry geom = null;
				double start_measure = -9999.0;
				double end_measure = -9999.0;
				int link_id = 0;
				int geom_id = 0;
				String linklabel = null;
				// Non-predefined layout: geometry, link_id, geom_id, start, end, optional label in
				// column 6, then bidirected in 6 or 7.
				if (!def.isPredefined()) {
					link_id = rs.getInt(2);
					geom_id = rs.getInt(3);
					start_measure = rs.getDouble(4);
					end_measure = rs.getDouble(5);
					if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null) {
						linklabel = rs.getString(6);
					}
					if (geom_id == last_geomid) {
						geom = last_geom;
					} else {
						boolean unpickle = getTheme().getDecorator().isFastUnpickle();
						geom = JDBCUtil.loadGeometry(rs, 1, unpickle);
					}
					if (def.hasBidirectionAttribute()) {
						if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null)
							bidir = rs.getString(7);
						else
							bidir = rs.getString(6);
					}
				} else {
					// Predefined layout: rowid key, geometry, link_id, geom_id, start, end,
					// optional label in column 7, then bidirected in 7 or 8.
					key = rs.getString(1);
					cacheKey = key;
					if (transformSRid) {
						cacheKey = key + vc.getMasterSRID();
					}
					link_id = rs.getInt(3);
					geom_id = rs.getInt(4);
					start_measure = rs.getDouble(5);
					end_measure = rs.getDouble(6);
					if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null) {
						linklabel = rs.getString(7);
					}
					if (geom_id == last_geomid) {
						geom = last_geom;
					} else {
						int cachingMode = def.getCachingMode();
						// CACHING_NONE or an active workspace bypasses the geometry cache.
						// Versioned data must be read from the database each time. On a miss the
						// geometry from column 2 is stored with its size.
						if (cachingMode != ThemeDefinition.CACHING_NONE && getTheme().getDecorator().getWorkspaceName() == null) {
							CacheGroup cg = CacheMgr2.getGroup(def.getCacheSubRegion(), cacheGroup);
							if (cg != null)
								geom = (JSDOGeometry) cg.get(cacheKey);
							if (geom == null) {
								geom = JDBCUtil.loadGeometry(rs, 2, false);
								if (geom != null && cg != null)
									cg.put(cacheKey, geom, geom.getSize());
							}
						} else {
							geom = JDBCUtil.loadGeometry(rs, 2, false);
						}
					}
					if (def.hasBidirectionAttribute()) {
						if (def.getLinkLabelStyle() != null && def.getLinkLabelColumn() != null)
							bidir = rs.getString(8);
						else
							bidir = rs.getString(7);
					}
				}
				if (geom == null)
					continue;

				// If rotation is applied
				if (geom_id != last_geomid && applyRotation) {
					// Only a newly loaded geometry is rotated, because a reused one was stored
					// after its own rotation.
					JGeometry geomRot = Util.rotateGeometry(geom, (swxl + swxh)/2.0, (swyl + swyh)/2.0, vc.getRotation());
					if (geomRot == null) {
						continue;
					} else {
						geom = JSDOGeometry.recast(geomRot);
						if (geom == null)
							continue;
					}
				}
				geom = vc.getSrs().shift(geom, vc.getQueryWindow());
				if (geom == null) {
					continue;
				}

				// The geometry is stored after rotation and shift but before projection, so each
				// link that reuses it projects it again.
				last_geomid = geom_id;
				last_geom = geom;

				if (proj != null) {
					Proj.P2 p = proj.getOpposite();
					if (geom.pointInPolygon(p.x, p.y))
						continue;
					geom = SRS.proj(geom, proj, 0);
					if (geom == null) {
						continue;
					}
				}

				// A null result means a measure is not reached on this geometry, and the link is
				// skipped.
				Vector linkPoints = getLRSLink(geom, start_measure, end_measure);
				if (linkPoints == null)
					continue;

				int size = linkPoints.size();
				double[] finallink = new double[size*2];
				// A positive link_id keeps the measure order; zero or a negative id reverses the
				// points before markers and the label orientation use them.
				if (link_id > 0) {
					for (int j=0; j<size;j++) {
						Point2D pt = (Point2D) linkPoints.get(j);
						finallink[2*j] = pt.getX();
						finallink[2*j+1] = pt.getY();
					}
				} else {
					int k = 0;
					for (int j=size-1; j>=0;j--) {
						Point2D pt = (Point2D) linkPoints.get(j);
						finallink[2*k] = pt.getX();
						finallink[2*k+1] = pt.getY();
						k++;
					}
				}

				// direction markers
				if (((def.getDirectionStyle() != null && !bidir.equalsIgnoreCase("Y")) ||
				     (def.getBiDirectionStyle() != null && bidir.equalsIgnoreCase("Y"))) &&
				    !def.getLinkDirection().equalsIgnoreCase("UNDIRECTED")) {
					// With fewer than two points the row is skipped entirely, because the link
					// feature is built after this marker step.
					if (finallink.length < 4)
						continue;
					double masterScale = vc.getCurrentScale();
					boolean accept = false;
					double length = 0;
					double dirlength = 0;
					if (masterScale != Double.POSITIVE_INFINITY &&
					    masterScale != Double.NEGATIVE_INFINITY) {
						double dpi = vc.getDPI();
						// Same marker length test as processGeomLinkQuery, applied to the trimmed
						// link rather than the whole LRS geometry.
						dirlength = (dirMarkerSize/dpi) * masterScale;
						double x1 = finallink[0];
						double y1 = finallink[1];
						double x2 = finallink[2];
						double y2 = finallink[3];
						double dist = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
						if (0.6*dist >= dirlength) {
							accept = true;
						} else {
							for (int k=2; k<finallink.length; k=k+2) {
								x2 = finallink[k];
								y2 = finallink[k+1];
								length += Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
								x1 = x2;
								y1 = y2;
							}
						}
					} else {
						accept = true;
					}
					if (accept || dirlength <= 0.6*length) {
						// Same marker placement loop as processGeomLinkQuery: multiples of the
						// direction position strictly inside 0..1, stopping after one unless
						// multiple markers are enabled.
						for (double dirpos = def.getLinkDirectionPosition(); dirpos > 0 && dirpos < 1; dirpos += def.getLinkDirectionPosition()) {
							Point2D pt = Util.getLinePoint(finallink, dirpos);
							if (pt != null) {
								double[] segpoints = Util.getLineSegment(finallink, dirpos);
								double dx = segpoints[2] - segpoints[0];
								double dy = segpoints[3] - segpoints[1];
								double[] dirPt = new double[2];
								dirPt[0] = pt.getX();
								dirPt[1] = pt.getY();
								JSDOGeometry ptdir = JSDOGeometry.recast(JSDOGeometry.createPoint(dirPt,2,def.getSrid()));
								StyledFeatureI sfdir = getNewStyledFeatureInstance();
								sfdir.setGeometry(ptdir);
								sfdir.setDataSource(def.getDataSourceName());
								if (!bidir.equalsIgnoreCase("Y"))
									sfdir.setFeatureStyleName(def.getDirectionStyle());
								else
									sfdir.setFeatureStyleName(def.getBiDirectionStyle());
								sfdir.setMarkerStyleSize(dirMarkerSize);
								sfdir.setMarkerStyleOrientation(dx,dy,0);
								markerSet.add(sfdir);
							}
							if (!def.hasMultipleDirectionMarkers()) {
								break;
							}
						}
					}
				}

				JSDOGeometry geor = null;
				StyledFeatureI sf = getNewStyledFeatureInstance();
				if (linklabel != null) {
					// orient the labeled line from left to right
					int length = finallink.length;
					double[] finalcoords = new double[length];
					// For a label, points are reversed when the first x exceeds the last x, so the
					// label reads left to right. Unlabelled links keep the order chosen by
					// link_id.
					if (finallink[0] > finallink[length-2]) {
						for (int k=0; k<finallink.length; k=k+2) {
							finalcoords[k] = finallink[length-1-k-1];
							finalcoords[k+1] = finallink[length-1-k];
						}
						geor = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(finalcoords,2,def.getSrid()));
					} else {
						geor = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(finallink,2,def.getSrid()));
					}
					sf.setLabel(linklabel);
					sf.setLabelStyleName(def.getLinkLabelStyle());
					sf.setGeometry(geor);
				} else {
					geor = JSDOGeometry.recast(JSDOGeometry.createLinearLineString(finallink,2,def.getSrid()));
				}
				sf.setGeometry(geor);
				sf.setFeatureStyleName(def.getLinkStyle());
				sf.setDataSource(def.getDataSourceName());
				featSet.add(sf);
				cnt++;
				//yield to other threads
				if (cnt % YIELD_COUNT == 0)
				{
					Thread.currentThread();
					Thread.yield();
				}
			}
		}
		catch(Exception e)
		{
			log.warning(e.getMessage());
			throw new DataException(e);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (Exception ex)
			{
				log.warning(ex.getMessage());
			}
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (Exception ex)
			{
				log.warning(ex.getMessage());
			}
		}
		return cnt;
	}

	/**
	 * True for an ASIS pass-through or when any bound is infinite or NaN. The query rewrites then
	 * add no spatial filter, and the network analyses read without an MBR.
	 */
	private boolean isFullExtent(boolean passThrough, double xl, double yl, double xh, double yh)
	{
		boolean fullExtent = false;
		if (passThrough || Double.isInfinite(xl) || Double.isNaN(xl) ||
	 	  Double.isInfinite(yl) || Double.isNaN(yl) || Double.isInfinite(xh) || Double.isNaN(xh) ||
	  	  Double.isInfinite(yh) || Double.isNaN(yh)) {
			fullExtent = true;
	    }
	    return fullExtent;
	}

	/**
	 * Every feature in this class is created through this method, so a subclass overriding it
	 * changes the type used for links, paths, nodes and markers alike.
	 */
	public StyledFeatureI getNewStyledFeatureInstance()
	{
		return new StyledFeature();
	}

	// marker size in pixels; 8 when it cannot be computed
	private int getMarkerSize(SizeDefinition size, VisContext vc)
	{
		// A size in pixel units is used directly, truncated to an int.
		if (size != null && size.isPixelUnit()) {
			return (int) size.getValue();
		}
		// Other units need a bounded query window with a non-zero width or height, so that a
		// map-to-pixel ratio exists.
		if (size != null && vc != null &&
		    !Util.isFullExtent(vc.getQueryWindow().getMinX(), vc.getQueryWindow().getMinY(),
		                       vc.getQueryWindow().getMaxX(), vc.getQueryWindow().getMaxY()) &&
		    (vc.getQueryWindow().getWidth() != 0 || vc.getQueryWindow().getHeight() != 0)) {
			Rectangle2D devW = vc.getDeviceWindow();
			Rectangle2D queW = vc.getQueryWindow();
			// For example, a query window 1000 units tall over 500 pixels gives 2 units per pixel.
			// A size of 20 with a conversion factor of 1 then gives 20 / 2 + 0.5 = 10.5, truncated
			// to 10 pixels.
			double pixelY = queW.getHeight() / devW.getHeight();
			Double convFactor = SRS.getDistanceConversionFactor(size.getUnit());
			if (convFactor == null) {
				return 8;
			}
			double mkheight = size.getValue() * convFactor;
			// For a geodetic view, the converted height first passes through
			// SphereCG.convertRadius at (0, 0) before it is divided by the pixel height.
			if (vc.getSrs() != null && vc.getSrs().isGeodetic()) {
				double dgh = SphereCG.convertRadius(0, 0, mkheight);
				return (int) (dgh / pixelY + 0.5);
			}
			return (int) (mkheight / pixelY + 0.5);
		}
		return 8;
	}

	/**
	 * Reads column 2, the geometry column in the predefined row layouts where column 1 holds the
	 * cache key.
	 */
	protected JSDOGeometry loadGeom(ResultSet rs, boolean unpickler) throws Exception
	{
		return JDBCUtil.loadGeometry(rs, 2, unpickler);
	}

	// uses the geometry cache unless caching is off or a workspace is set
	protected JSDOGeometry loadGeom(CacheGroup cg, ResultSet rs, String cacheKey, boolean unpickler) throws Exception
	{
		JSDOGeometry geom = null;
		// The cache is consulted only when caching is on, a group exists and no workspace is set.
		// On a miss, the loaded geometry is stored under the key with its own size, and a null
		// geometry is never cached.
		if (def.getCachingMode() != ThemeDefinition.CACHING_NONE && cg != null && getTheme().getDecorator().getWorkspaceName() == null) {
			geom = (JSDOGeometry) cg.get(cacheKey);
			if (geom == null) {
				geom = loadGeom(rs, unpickler);
				if (geom != null) {
					cg.put(cacheKey, geom, geom.getSize());
				}
			}
		} else {
			geom = loadGeom(rs, unpickler);
		}
		return geom;
	}

	// hooks for subclasses to add new or edited links and nodes
	protected void loadNewLinks(ArrayList featVector) {
	}

	protected void loadNewNodes(ArrayList featVector) {
	}

	protected void loadEditLinks(Rectangle2D mbr, ArrayList featVector) {
	}

	protected void loadEditNodes(Rectangle2D mbr, ArrayList featVector) {
	}

    /**
     * Applies the same length test and marker placement as the link readers to an already built
     * feature, which is used for topology links. A null argument, a missing geometry or a line
     * with fewer than two vertices yields no marker.
     */
    private void createDirectionMarkerFeature(StyledFeatureI sf, VisContext vc, ArrayList markerSet, int dirMarkerSize, String bidir) {
	    if (sf == null || vc == null || markerSet == null) {
		    return;
		}
	    JSDOGeometry geom = sf.getGeometry();
		if (geom == null) {
		    return; 
		}
        // The marker position is computed from the feature's final coordinates, so the marker
        // follows whatever transform, rotation or projection produced them.
        double[] coords = geom.getOrdinatesArray();
		if (coords == null || coords.length < 4) {
		    return;
		}
		double masterScale=vc.getCurrentScale();
		boolean accept = false;
		double length = 0;
		double dirlength  = 0;
		if (masterScale != Double.POSITIVE_INFINITY &&
		    masterScale != Double.NEGATIVE_INFINITY ) {

		   double dpi = vc.getDPI();
		   // dirMarkerSize is an int divided by the double dpi, so the division keeps its
		   // fraction. For example, 12 / 96 = 0.125.
		   dirlength = (dirMarkerSize/dpi) * masterScale;

		   double x1 = coords[0];
		   double y1 = coords[1];
		   double x2 = coords[2];
		   double y2 = coords[3];
		   double dist = java.lang.Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		   if (0.6*dist >= dirlength) {
		       accept = true;
		   } else {
		      for (int k=2; k<coords.length; k=k+2)
		      {
			      x2 = coords[k];
			      y2 = coords[k+1];
			      length += java.lang.Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
			      x1 = x2;
			      y1 = y2;
		      }
		   }
	    } else {
		    accept = true;
		}
	    if (accept || dirlength <= 0.6*length) {
		    // The while loop matches the for loops in the link readers: it steps by the direction
		    // position and stops after the first marker unless multiple markers are enabled.
		    double dirpos = def.getLinkDirectionPosition();
		    while (dirpos > 0 && dirpos < 1) {
		        Point2D pt = Util.getLinePoint(coords, dirpos);
		        if (pt != null) {
			       double[] newPt = new double[2];
			       newPt[0] = pt.getX();
			       newPt[1] = pt.getY();

			       double[] segpoints = Util.getLineSegment(coords, dirpos);
				   double dx = segpoints[2] - segpoints[0];
				   double dy = segpoints[3] - segpoints[1];

			       JSDOGeometry ptgeom = JSDOGeometry.recast(JSDOGeometry.createPoint(newPt,2,def.getSrid()));
				   StyledFeatureI sfpt = getNewStyledFeatureInstance();
				   sfpt.setGeometry(ptgeom);
                   sfpt.setDataSource(def.getDataSourceName());
				   if (bidir.equalsIgnoreCase("Y") == false)
				     sfpt.setFeatureStyleName(def.getDirectionStyle());
				   else
			         sfpt.setFeatureStyleName(def.getBiDirectionStyle());
			       sfpt.setMarkerStyleSize(dirMarkerSize);
				   sfpt.setMarkerStyleOrientation(dx,dy,0);
			       markerSet.add(sfpt);
			    }
		        if (def.hasMultipleDirectionMarkers()) {
			        dirpos = dirpos +  def.getLinkDirectionPosition();
				} else {
			        break;
				}
	         }
	     }
	}
}
