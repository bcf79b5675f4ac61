/*
 * Loads the images of an image theme and their bounding rectangles (MBRs) from the database for
 * one query window, and keeps them in two parallel arrays. prepareData opens a connection, maps
 * the window into the theme's SRID, checks the render scale limits and switches to the theme's
 * workspace. It then widens the window for rotation and picks one of two loaders. For an ad hoc
 * theme, the theme query is wrapped in a spatial filter and each row gives an image and a
 * geometry. For a predefined theme, a key/MBR query runs first, and each image is then taken from
 * a cache group or fetched by key with a second prepared statement. Afterwards the workspace is
 * reset to LIVE and the connection is released, and size, getDataMBR and destroy work on the
 * stored arrays.
 */
package oracle.sdovis.theme;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleResultSet;
import oracle.mapviewer.share.util.LogFactory;
import oracle.ord.im.OrdImage;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.MapMaker;
import oracle.sdovis.RSBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.Unpickle81;
import oracle.sdovis.VisContext;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.query.SDOBoxFilter;
import oracle.sdovis.util.EsapiUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.TopThemeQueries;
import oracle.sdovis.util.Util;
import oracle.sql.BFILE;
import oracle.sql.BLOB;

/**
 * Produces image data only, so every styled-feature and selection accessor returns null.
 */
public class ImageThemeProducer implements ThemeDataProducer {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  protected Theme owner;
  private ImageThemeDefinition def;
  /**
   * Raw image bytes; entry i belongs with mbrs[i]. Both arrays are replaced as a whole at the end
   * of each successful load.
   */
  private byte[][] images;
  /**
   * Each entry is {minX, minY, maxX, maxY}, in the master SRID when the theme SRID differed and
   * was converted.
   */
  private double[][] mbrs;
  /**
   * Per-key image fetch statement of a predefined theme. It is prepared at the start of
   * loadImagesFromDBCached and closed in that method's finally block, so loadImageBlock can use it
   * only during that loop.
   */
  private java.sql.PreparedStatement pstmt = null;
  /**
   * Key of the last row read by the key/MBR query; null until a predefined load has run.
   */
  private String currentKey = null;
  /**
   * Row limit read from the decorator at each prepareData call; zero or a negative value means no
   * limit.
   */
  private long maxFeaturesToBePrepared = -1;

  public ImageThemeProducer(Theme t) {
    this.owner = t;
    this.def = (ImageThemeDefinition) t.getDefinition();
    // Only a predefined theme needs the connection here, to find the cache sub-region, create its
    // image cache group and build the unfiltered key/MBR query. Any failure is rethrown as
    // IllegalArgumentException, and the connection is closed in the finally block either way.
    if (def.predefined) {
      Connection conn = null;
      try {
        conn = DSUtil.getDBConnection(def.getDataSourceName(), null);
        def.cacheSubRegionName = CacheMgr2.getSubRegionName(conn);
        CacheMgr2.createImageGroup(def.cacheSubRegionName, def.cacheGroupName);
        this.def.query = defineQuery(false);
      } catch (Exception ex) {
        log.severe(ex.getMessage());
        throw new IllegalArgumentException(ex.getMessage());
      } finally {
        if (conn != null) {
          try {
            DSUtil.closeDBConnection(conn, def.getDataSourceName());
          } catch (Exception e) {
            log.warning(e.getMessage());
          }
        }
      }

    }
  }

  public Theme getTheme() {
    return owner;
  }

  public int size() {
    return images == null ? 0 : images.length;
  }

  public void setStyledFeatures(StyledFeatureI[] sfs) {
  }

  @SuppressWarnings("deprecation")
  public int prepareData(Rectangle2D queryWin, VisContext vc) throws DataException {
    int numimages = 0;
    // try to obtain query window first.
    double xl = queryWin.getMinX(), yl = queryWin.getMinY(),
        xh = queryWin.getMaxX(), yh = queryWin.getMaxY();
    boolean fullExtent = false;
    // An infinite bound on any side means full extent, which later drops the spatial filter from
    // the query.
    if (xl == Double.NEGATIVE_INFINITY || yl == Double.NEGATIVE_INFINITY
        || xh == Double.POSITIVE_INFINITY
        || yh == Double.POSITIVE_INFINITY)
      fullExtent = true;
    Connection conn = null;
    // open database connection
    try {
      conn = DSUtil.getDBConnection(def.getDataSourceName(), vc);
    } catch (Exception e) {
      throw new DataException("cannot obtain a connection to database.");
    }

    // keep the original window for RATIO scale type
    double xi = xl, xf = xh, yi = yl, yf = yh;
    double masterScale = vc.getCurrentScale();
    // Conversion is needed only when both SRIDs are positive and different and the current scale
    // is finite.
    if (vc.getMasterSRID() > 0 && def.getSrid() > 0 && def.getSrid() != vc.getMasterSRID()
        && masterScale != Double.POSITIVE_INFINITY && masterScale != Double.NEGATIVE_INFINITY) {
      // SRID conversion will be necessary.
      double[] inmbr = new double[4];
      inmbr[0] = xl;
      inmbr[1] = yl;
      inmbr[2] = xh;
      inmbr[3] = yh;

      @SuppressWarnings("deprecation")
      double[] outmbr = Util.convertMBR(inmbr, vc.getMasterSRID(), def.getSrid(), conn);
      if (outmbr == null) {
        try {
          if (conn != null)
            DSUtil.closeDBConnection(conn, def.getDataSourceName());
        } catch (Exception ex) {
          log.warning(ex.getMessage());
        }
        vc.processDataError(null, log, "Conversion of SRIDs returned null.");
        return 0;
      }
      xl = outmbr[0];
      yl = outmbr[1];
      xh = outmbr[2];
      yh = outmbr[3];
    }
    //masterScaleCheck
    SRSCache sc = null;
    SRS srs = null;
    if (masterScale != Double.POSITIVE_INFINITY && masterScale != Double.NEGATIVE_INFINITY) {
      // The ratio of the window height in theme units to its height in master units turns the
      // master scale into a theme scale. For example, a height of 10 that becomes 1000 after
      // conversion gives factor 100, and master scale 5 becomes 500. Without conversion the factor
      // is 1.
      double factor = Math.abs((yh - yl)) / Math.abs((yf - yi));
      log.finer("[Master scale] " + masterScale + " [Scale factor for theme " + getTheme().getName() + "] " + factor);
      double scale = masterScale * factor;
      // In RATIO mode the scale compared against the limits is a ratio scale measured by the SRS
      // at the window center. When the SRIDs differ, the master SRS, the original center and
      // factor 1 are used instead.
      if ("RATIO".equals(getTheme().getScaleType())) {
        sc = DSManager.getSRSCache(def.getDataSourceName());
        srs = sc.get(def.getSrid());
        double centerx, centery;
        if (vc.getMasterSRID() > 0 && def.getSrid() > 0 && def.getSrid() != vc.getMasterSRID()) {
          srs = sc.get(vc.getMasterSRID());
          centerx = (xi + xf) / 2;
          centery = (yi + yf) / 2;
          factor = 1.0D;// no scaling as if on fullextent
        } else {
          centerx = (xl + xh) / 2;
          centery = (yl + yh) / 2;
        }
        // Tile requests in a geodetic SRS measure the ratio scale at the origin rather than at the
        // window center.
        if (vc.isTileRequest() && srs != null && srs.isGeodetic()) {
          centerx = 0;
          centery = 0;
        }
        if (srs == null) {
          try {
            if (conn != null)
              DSUtil.closeDBConnection(conn, def.getDataSourceName());
          } catch (Exception ex) {
            log.warning(ex.getMessage());
          }
          vc.processDataError(null, log, "Theme must have SRS when using ratio scale mode.");
          return 0;
        } else {
          scale = Math.round(srs.getRatioScale(
              masterScale * factor,
              new Point2D.Double(centerx, centery)));
          log.finer("Ratio scale to compare: " + scale);
        }

      }
      // A theme outside its scale limits is skipped quietly: only a warning is logged, and no data
      // error is reported.
      if (!getTheme().withinRenderScaleLimits(scale)) {
        log.warning("Scale definition for theme " + getTheme().getName() + " is out of range.");
        try {
          if (conn != null)
            DSUtil.closeDBConnection(conn, def.getDataSourceName());
        } catch (Exception ex) {
          log.warning(ex.getMessage());
        }
        return 0;
      }
    }

    // switch to the theme's workspace explicitly
    if (this.getTheme().getDecorator().getWorkspaceName() != null) {
      try {
        if (this.getTheme().getDecorator().getWorkspaceName() != null) {
          if (this.getTheme().getDecorator().getWorkspaceDate() != null) {
            Util.gotoWorkspaceDate(conn,
                this.getTheme().getDecorator().getWorkspaceName(),
                this.getTheme().getDecorator().getWorkspaceDate(),
                this.getTheme().getDecorator().getWorkspaceDateFormat(),
                this.getTheme().getDecorator().getWorkspaceDateNlsParam(),
                this.getTheme().getDecorator().isWorkspaceDateTsWtz());
          } else if (this.getTheme().getDecorator().getWorkspaceSavedPoint() != null) {
            Util.gotoWorkspaceSavedPoint(conn,
                this.getTheme().getDecorator().getWorkspaceName(),
                this.getTheme().getDecorator().getWorkspaceSavedPoint());
          } else {
            Util.gotoWorkspace(conn,
                this.getTheme().getDecorator().getWorkspaceName());
          }
        }
      } catch (Exception e) {
        String err = "Cannot go to workspace " + this.getTheme().getDecorator().getWorkspaceName();
        if (this.getTheme().getDecorator().getWorkspaceDate() != null) {
          err += ", Date " + this.getTheme().getDecorator().getWorkspaceDate();
        } else if (this.getTheme().getDecorator().getWorkspaceSavedPoint() != null) {
          err += ", Saved Point " + this.getTheme().getDecorator().getWorkspaceSavedPoint();
        }
        try {
          if (conn != null)
            DSUtil.closeDBConnection(conn, def.getDataSourceName());
        } catch (Exception ex) {
          log.warning(ex.getMessage());
        }
        vc.processDataError(e, log, err);
        return 0;
      }

    }
    try {
      this.maxFeaturesToBePrepared = owner.getDecorator().getMaxFeaturesToBePrepared();
      log.finest("Max features to be prepared: " + maxFeaturesToBePrepared);
      // rotation
      if (!def.passThrough) {
        // Rotation is ignored for pass-through themes, for special (full-extent) windows and for
        // angles outside ±360 degrees.
        if (MapMaker.isSpecial(xl, yl, xh, yh) && vc.getRotation() != 0) {
          log.warning("Rotation is currently ignored for full extent.");
        } else if (vc.getRotation() != 0 && !MapMaker.isSpecial(xl, yl, xh, yh)) {
          if (vc.getRotation() < -360 || vc.getRotation() > 360) {
            log.warning("Rotation value must be in between -360 to 360 degrees. ignored");
          } else {
            // The search window is grown to the union of itself and the rotated window, so images
            // in the corners of a rotated map are still fetched.
            double[] rmbr = Util.rotateMBR(xl, yl, xh, yh, vc.getRotation());
            if (rmbr != null) {
              xl = Math.min(rmbr[0], xl);
              yl = Math.min(rmbr[1], yl);
              xh = Math.max(rmbr[2], xh);
              yh = Math.max(rmbr[3], yh);
              log.finest("Rotation angle: " + vc.getRotation());
              log.finest("Search window for rotation: " + xl + "," + yl + "," + xh + "," + yh);
            } else
              log.info("Rotated MBR is null. Rotation ignored.");
          }
        }
      }
      // non-predefined theme: filter the query by the window
      if (!def.predefined) {
        // A zero-size rectangle at the min corner, grown to the max corner, gives the widened
        // window as a Rectangle2D.
        Rectangle2D.Double winQuery = new Rectangle2D.Double(xl, yl, 0, 0);
        winQuery.add(xh, yh);
        String qry = rewriteQuery(winQuery, fullExtent);
        // Returning here still runs the finally block, so the workspace reset and the connection
        // release still happen.
        if (!Util.isQueryAllowed(qry)) {
          vc.processDataError(null, log, "Invalid query!");
          return 0;
        }
        log.info("[ImageTheme] query:  " + qry);
        numimages = loadImagesFromDB(qry, xl, yl, xh, yh, conn, vc);
      }
      // predefined data handled specially.
      else {
        // redefine query
        def.query = defineQuery(fullExtent);
        numimages = loadImagesFromDBCached(xl, yl, xh, yh, conn, vc, fullExtent);
      }
    } catch (Exception e) {
      // Errors from either loader are reported through the context, and the call then reports 0
      // images.
      vc.processDataError(e, log, null);
      numimages = 0;
    } finally {
      // redefine workspace to LIVE
      try {
        // The connection is put back in the LIVE workspace before release, so it does not keep the
        // theme's workspace after release.
        if (this.getTheme().getDecorator().getWorkspaceName() != null) {
          Util.gotoWorkspace(conn, "LIVE");
        }
      } catch (Exception ex) {
        log.warning(ex.getMessage());
      }
      // release connection
      try {
        if (conn != null) {
          DSUtil.closeDBConnection(conn, def.getDataSourceName());
        }
      } catch (Exception ex) {
        log.warning(ex.getMessage());
      }

    }
    return numimages;
  }

  public void postPreparation(VisContext vc) {
  }

  public StyledFeatureI getStyledFeature(int idx) {
    return null;
  }


  /**
   * Union of all image MBRs, or null when none are loaded. The first MBR seeds a zero-size
   * rectangle at its min corner, and each max corner and each later min corner are then added. For
   * example, {0,0,2,2} and {1,-1,3,1} give {0,-1,3,2}.
   */
  public double[] getDataMBR() {
    if (this.mbrs == null || this.mbrs.length == 0)
      return null;
    Rectangle2D r2d = null;
    for (int i = 0; i < this.mbrs.length; i++) {
      double[] mbr = this.mbrs[i];
      if (r2d == null) {
        r2d = new Rectangle2D.Double(mbr[0], mbr[1], 0, 0);
      } else {
        r2d.add(mbr[0], mbr[1]);
      }
      r2d.add(mbr[2], mbr[3]);
    }
    double[] res = new double[4];
    res[0] = r2d.getMinX();
    res[1] = r2d.getMinY();
    res[2] = r2d.getMaxX();
    res[3] = r2d.getMaxY();
    return res;
  }

  public StyledFeatureI[] getStyledFeatures() {
    return null;
  }

  public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D window, String name) {
    return null;
  }

  public StyledFeatureI[] getSelectedFeatures(Rectangle2D window) {
    return null;
  }

  /**
   * Returns the field itself, so changes made by the caller affect this producer.
   */
  public byte[][] getImages() {
    return images;
  }

  public void setImages(byte[][] imgs) {
    this.images = imgs;
  }

  public double[][] getMBRs() {
    return this.mbrs;
  }

  public void setImageMBRs(double[][] mbrs) {
    this.mbrs = mbrs;
  }

  /**
   * Drops every image and MBR reference, and closes the fetch statement of a predefined theme.
   * Close failures are only logged.
   */
  @SuppressWarnings("deprecation")
  public void destroy() {
    if (this.images != null) {
      for (int i = 0; i < images.length; i++) {
        images[i] = null;
      }
    }
    if (this.mbrs != null) {
      for (int i = 0; i < mbrs.length; i++) {
        mbrs[i] = null;
      }
    }
    this.images = null;
    this.mbrs = null;
    // release image fetch stmt cursor
    try {
      if (def.predefined && pstmt != null) {
        pstmt.close();
      }
    } catch (Exception ex) {
      log.warning(ex.getMessage());
    }

  }

  public void abort() {

  }

  /**
   * Column 1 must hold the image (a BLOB or ORDImage type) and column 2 the MBR geometry. Rows
   * with a null image or geometry are skipped and not counted. Any exception is logged and yields
   * 0; the caller resets the workspace and closes the connection.
   */
  private int loadImagesFromDB(String qry,
      double x1, double y1, double x2, double y2,
      java.sql.Connection conn,
      VisContext vc) throws java.sql.SQLException, java.io.IOException {
    java.sql.PreparedStatement stmt = null;
    java.sql.ResultSet rs = null;

    Vector images_ = new Vector(3);
    Vector mbrs_ = new Vector(3);
    long t1 = 0, t2 = 0;
    try {
      // The query is canonicalized before it is prepared.
      qry = EsapiUtil.canonicalize(qry, true);
      stmt = conn.prepareStatement(qry);
      stmt.setFetchSize(owner.getFetchSize());
      log.finer("Fetch size: " + stmt.getFetchSize());
      t1 = System.currentTimeMillis();
      rs = stmt.executeQuery();
      t2 = System.currentTimeMillis();

      // get image cursor
      java.sql.ResultSetMetaData meta = rs.getMetaData();
      // The type of column 1 is matched by name: any type whose name contains BLOB or ORDIMAGE is
      // accepted. Any other type ends the load with 0 images.
      String columnType = meta.getColumnTypeName(1);
      if (columnType.toUpperCase().indexOf("BLOB") < 0 && columnType.toUpperCase().indexOf("ORDIMAGE") < 0) {
        log.severe(RSBundle.getMsg("MAPVIEWER-01042"));
        return 0;
      }

      while (rs.next()) {
        // The limit counts only rows already accepted, so rows skipped for a null image or
        // geometry do not use it up.
        if (this.maxFeaturesToBePrepared > 0 && mbrs_.size() >= this.maxFeaturesToBePrepared)
          break;
        BLOB blob = null;
        OrdImage imageProxy = null;

        if ((columnType.toUpperCase().indexOf("ORDIMAGE")) > -1) {
          imageProxy = (OrdImage) ((OracleResultSet) rs).getORAData(1, OrdImage.getORADataFactory());
          if (imageProxy == null) {
            log.finest("Image column is null for current row.");
            continue;
          }
        } else {
          blob = JDBCUtil.safeCastBLOB(((OracleResultSet) rs).getBlob(1));
          if (blob == null) {
            log.finest("Image column is null for current row.");
            continue;
          }
        }

        // Check if Geometry is null

        JSDOGeometry geom = null;
        // Fast unpickle decodes the raw bytes of column 2 itself; otherwise the geometry goes
        // through the JDBC geometry loader. A decoding failure is logged and leaves geom null, so
        // the row is skipped below.
        if (getTheme().getDecorator().isFastUnpickle()) {
          byte[] bytes = ((OracleResultSet) rs).getBytes(2);
          try {
            geom = Unpickle81.unpickle(bytes);
          } catch (Exception ex) {
            log.severe(ex.getMessage());
          }
        } else {
          try {
            geom = JDBCUtil.loadGeometry(rs, 2, false);
          } catch (Exception ex) {
            log.log(Level.WARNING, "cannot load geometry due to exception.", ex);
          }
        }

        if (geom == null) {
          log.finest("Null MBR geometry for current row.");
          continue;
        }
        // The image bytes are read only after the geometry is known to be present, so the two
        // vectors always grow together.
        if ((columnType.toUpperCase().indexOf("ORDIMAGE")) > -1) {
          byte[] data = null;
          // A non-local image lives in a BFILE: the file is opened, exactly its length in bytes is
          // read, and the stream and file are then closed.
          if (!imageProxy.isLocal()) {
            oracle.sql.BFILE bfile = imageProxy.getBFILE();
            long length = bfile.length();
            bfile.open();
            java.io.InputStream in = bfile.getBinaryStream();
            data = in.readNBytes((int) length);
            in.close();
            bfile.close();
          } else {
            data = imageProxy.getDataInByteArray();
          }
          images_.add(data);
        } else {
          images_.add(readBLOB(blob));
          // clear BLOB reference
          blob = null;
        }

        // Each MBR is converted from the theme SRID to the master SRID, so stored MBRs share the
        // map's coordinates.
        if (vc.getMasterSRID() > 0 &&
            def.getSrid() > 0 &&
            def.getSrid() != vc.getMasterSRID()) {
          // SRID conversion will be necessary.
          @SuppressWarnings("deprecation")
          double[] outmbr = Util.convertMBR(
              geom.getMBR(),
              def.getSrid(),
              vc.getMasterSRID(),
              conn
          );
          mbrs_.add(outmbr);
        } else
          mbrs_.add(geom.getMBR());
      }

      // Both vectors hold one entry per accepted row, so copying them by the same index keeps
      // images[i] paired with mbrs[i].
      images = new byte[images_.size()][];
      mbrs = new double[mbrs_.size()][];
      for (int i = 0; i < images.length; i++) {
        images[i] = (byte[]) images_.get(i);
        mbrs[i] = (double[]) mbrs_.get(i);
      }
      // make sure all image references are removed
      images_.clear();
      images_ = null;
      mbrs_.clear();
      mbrs_ = null;
      long t3 = System.currentTimeMillis();
      log.info("[ " + def.name + " ] sql exec time: " + (t2 - t1) + "ms, loading time for " + images.length + " images: " + (t3 - t2) + "ms.");
      // Records the total time, from query start to load end, among the slowest theme queries.
      TopThemeQueries.add(
          t3 - t1,
          getTheme().getName(),
          getTheme().getDataSourceName(),
          qry, "Image objects loaded = " + images.length
      );
      return images.length;
    } catch (Exception ee) {
      log.severe(ee.getMessage());
      images_.clear();
      images_ = null;
      mbrs_.clear();
      mbrs_ = null;

      return 0;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
          // ignored
        }

      if (stmt != null)
        try {
          stmt.close();
        } catch (Exception e) {
          // ignored
        }
    }
  }

  /**
   * Reads keys and MBR geometries from the key/MBR query, and takes each key's image from the
   * cache group, or else from the database, caching it afterwards. Unlike loadImagesFromDB, it
   * does not catch exceptions; they reach prepareData.
   */
  int loadImagesFromDBCached(double x1, double y1, double x2, double y2,
      java.sql.Connection conn,
      VisContext vc,
      boolean fullExtent) throws java.sql.SQLException, java.io.IOException {
    java.sql.PreparedStatement ps = null;
    java.sql.ResultSet rs = null;

    Vector images_ = new Vector(3);
    Vector mbrs_ = new Vector(3);

    long t1 = 0, t2 = 0;
    try {
      // prepare the image fetch statement
      pstmt = prepareImageFetchStmt(conn);
      // must use here to filter geom against original window !
      String q = def.getImageQuery();
      q = EsapiUtil.canonicalize(q, true);
      log.finest("[ImageTheme p] query=" + q);
      ps = conn.prepareStatement(q);
      // A rule's pass-through setting overrides the definition's.
      boolean asis = this.def.passThrough;
      if (def.mSRule != null)
        asis = def.mSRule.isQueryPassThrough();
      // When the query is filtered, the window is bound as parameters 1 to 4 in min x, min y, max
      // x, max y order. With pass-through or full extent, nothing is bound.
      if (!asis && !fullExtent) {
        ps.setDouble(1, x1);
        ps.setDouble(2, y1);
        ps.setDouble(3, x2);
        ps.setDouble(4, y2);
      }

      pstmt.setFetchSize(owner.getFetchSize());
      ps.setFetchSize(owner.getFetchSize());
      log.finer("Fetch size: " + ps.getFetchSize());
      t1 = System.currentTimeMillis();
      rs = ps.executeQuery();
      t2 = System.currentTimeMillis();

      // The group is created again in case it no longer exists. If the lookup still yields null,
      // every image is fetched from the database and nothing is cached.
      CacheMgr2.createImageGroup(def.cacheSubRegionName, def.cacheGroupName);
      CacheGroup cg = CacheMgr2.getGroup(def.cacheSubRegionName, def.cacheGroupName);
      while (rs.next()) {
        if (this.maxFeaturesToBePrepared > 0 && mbrs_.size() >= this.maxFeaturesToBePrepared)
          break;
        // handle case where the key is null
        currentKey = rs.getString(1);
        // Rows with a null or empty key are skipped without counting toward the limit.
        if (currentKey != null && currentKey.length() != 0) {

          // get from cache group or load block
          byte[] img = (cg != null) ? (byte[]) cg.get(currentKey) : null;
          if (img == null) {
            img = loadImageBlock(currentKey);
            // cache it
            if (img != null && cg != null)
              cg.put(currentKey, img, img.length);
          }
          // A key whose image cannot be loaded is skipped, so images and MBRs stay paired.
          if (img == null) {
            log.warning("cannot load image for key: " + currentKey);
            continue;
          }

          JSDOGeometry geom = null;
          if (getTheme().getDecorator().isFastUnpickle()) {

            // non faulting geometry
            byte[] bytes = ((OracleResultSet) rs).getBytes(2);
            try {
              geom = Unpickle81.unpickle(bytes);
            } catch (Exception ex) {
              log.severe(ex.getMessage());
            }
          } else {
            try {
              geom = JDBCUtil.loadGeometry(rs, 2, false);
            } catch (Exception ex) {
              log.severe(ex.getMessage());
            }
          }
          if (geom == null) {
            log.warning("null geometry in the current image row.");
            continue;
          }
          // The image is added only after its geometry is known, keeping index i aligned in both
          // vectors.
          images_.add(img);
          if (vc.getMasterSRID() > 0 &&
              def.getSrid() > 0 &&
              def.getSrid() != vc.getMasterSRID()) {
            // SRID conversion will be necessary.
            @SuppressWarnings("deprecation")
            double[] outmbr = Util.convertMBR(
                geom.getMBR(),
                def.getSrid(),
                vc.getMasterSRID(),
                conn
            );

            mbrs_.add(outmbr);
          } else
            mbrs_.add(geom.getMBR());

        } else {
          log.finest("Key column value is empty for current row");
        }
      }

      images = new byte[images_.size()][];
      mbrs = new double[mbrs_.size()][];
      for (int i = 0; i < images.length; i++) {
        images[i] = (byte[]) images_.get(i);
        mbrs[i] = (double[]) mbrs_.get(i);
      }
      // release objects back to GC
      // make sure all image references are removed
      images_.clear();
      images_ = null;
      mbrs_.clear();
      mbrs_ = null;
      long t3 = System.currentTimeMillis();
      log.info("[ " + def.name + " ] sql exec time: " + (t2 - t1) + "ms, loading time for " + images.length + " images: " + (t3 - t2) + "ms.");
      TopThemeQueries.add(
          t3 - t1,
          getTheme().getName(),
          getTheme().getDataSourceName(),
          def.getImageQuery(), "Image objects loaded = " + images.length
      );
      return images.length;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
          // ignored
        }
      if (ps != null)
        try {
          ps.close();
        } catch (Exception e) {
          // ignored
        }
      // Closing the fetch statement here means getImageFetchStmt returns a closed statement after
      // the load.
      if (pstmt != null)
        try {
          pstmt.close();
        } catch (Exception e) {
          // ignored
        }
    }
  }

  /**
   * Reads the whole BLOB in one call, starting at the 1-based first byte. A null BLOB gives null,
   * and the length is narrowed to int.
   */
  public static byte[] readBLOB(oracle.sql.BLOB blob) throws java.sql.SQLException,
      java.io.IOException {
    if (blob == null)
      return null;
    long len = blob.length();

    return blob.getBytes(1, (int) len);

  }

  /**
   * Wraps the theme query as an inline view filtered by the window. For example, "SELECT img, mbr
   * FROM t" becomes "SELECT * FROM ( SELECT img, mbr FROM t ) WHERE MDSYS.SDO_FILTER(mbr, …) =
   * 'TRUE'". Pass-through or full extent returns the query unchanged.
   */
  protected String rewriteQuery(Rectangle2D queryWin, boolean fullExtent) {
    double xl = queryWin.getMinX(), yl = queryWin.getMinY(),
        xh = queryWin.getMaxX(), yh = queryWin.getMaxY();
    if (!def.passThrough && !fullExtent) {
      String filter = getFilter(def.imageColumn, def.mbrColumn, def.getSrid(), xl, yl, xh, yh, def.is9i());
      return "SELECT * FROM ( " + def.query + " ) WHERE " + filter;
    } else
      return def.query;
  }

  /**
   * Builds an SDO_FILTER window predicate on the MBR column. The window is a rectangle given by
   * two corners, with element info (1, 1003, 3), and the coordinates are written as Java double
   * text.
   */
  final String getFilter(String imageColumn, String mbrColumn, int srid, double xl, double yl, double xh, double yh, boolean is9i) {
    StringBuffer sb = new StringBuffer(256);
    boolean geodetic = Util.isGeodetic(srid);

    // For a geodetic SRID with is9i set, the rectangle is built with SRID 0 and passed through
    // VIEWPORT_TRANSFORM with the theme SRID.
    if (is9i && geodetic) {
      sb.append("MDSYS.SDO_FILTER(" + mbrColumn + ", ");
      sb.append("MDSYS.SDO_CS.VIEWPORT_TRANSFORM(");

      // inner geometry
      sb.append("MDSYS.SDO_GEOMETRY( 2003, 0, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
          xl + "," + yl + "," + xh + "," + yh
          + ")), " + srid + " ), 'querytype=WINDOW') = 'TRUE'");

      return sb.toString();
    } else {
      sb.append("MDSYS.SDO_FILTER(" + mbrColumn + ", MDSYS.SDO_GEOMETRY(2003, ");
      // SRID 0 is written as NULL, leaving the rectangle without a coordinate system.
      if (srid == 0)
        sb.append("NULL");
      else
        sb.append(srid);
      sb.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
          xl + "," + yl + "," + xh + "," + yh
          + ")), 'querytype=WINDOW') = 'TRUE'");

      return sb.toString();
    }
  }

  /**
   * Defines the key/MBR query of a predefined image theme.
   *
   * @return the query selecting key and MBR columns from the base table
   */
  private String defineQuery(boolean fullExtent) {
    // The box filter predicate is added only when one exists and the query is neither pass-through
    // nor full extent, and the rule's feature condition is ANDed after it. For example, key ID,
    // MBR column G, table T and condition X>1 give "SELECT ID, G  FROM T WHERE <filter> AND X>1".
    // Without the filter, only "WHERE X>1" is appended.
    String filter = SDOBoxFilter.getGenericFilterPredicate(def.mbrColumn, def.srid, def.is9i, null);
    String subQuery = "SELECT " + def.mKeyColumn + ", " + def.mbrColumn + "  FROM " + def.mBaseTable;
    String cond = (def.mSRule != null) ? def.mSRule.getFeatureCond() : null;
    boolean asis = this.def.passThrough;
    if (def.mSRule != null)
      asis = def.mSRule.isQueryPassThrough();

    if (filter != null && !asis && !fullExtent) {
      subQuery += " WHERE " + filter;
      if (cond != null)
        subQuery += " AND " + cond;
    } else if (cond != null)
      subQuery += " WHERE " + cond;

    return subQuery;
  }


  public java.sql.PreparedStatement prepareImageFetchStmt(java.sql.Connection conn)
      throws java.sql.SQLException {
    // Selects the image column of one row by key, with the key bound as the single parameter.
    return conn.prepareStatement("select " + def.imageColumn + " FROM " + def.mBaseTable + " WHERE " + def.mKeyColumn + "=?");
  }


  public java.sql.PreparedStatement getImageFetchStmt() {
    return this.pstmt;
  }

  public String getCurrentKey() {
    return this.currentKey;
  }

  /**
   * Fetches the image for one key with the shared fetch statement, using only the first row. It
   * returns null when no row matches, when the image is null, or on any exception, which is
   * logged.
   */
  private byte[] loadImageBlock(String key) {
    OracleResultSet ors = null;
    try {
      PreparedStatement ps = getImageFetchStmt();
      ps.setString(1, key);
      ors = (OracleResultSet) ps.executeQuery();
      ResultSetMetaData meta = ors.getMetaData();
      String columnType = meta.getColumnTypeName(1);

      if (!ors.next())
        return null;
      // ORDImage values are read like the loader reads them, either from their BFILE or from
      // in-row data; anything else is read as a BLOB.
      if ((columnType.toUpperCase().indexOf("ORDIMAGE")) > -1) {
        OrdImage imageProxy =
            (OrdImage) (ors.getORAData(1, OrdImage.getORADataFactory()));

        if (imageProxy == null) {
          // null image
          return null;
        }
        byte[] data = null;

        if (!imageProxy.isLocal()) {
          BFILE bfile = imageProxy.getBFILE();
          long length = bfile.length();
          bfile.open();
          InputStream in = bfile.getBinaryStream();
          data = in.readNBytes((int) length);
          in.close();
          bfile.close();
        } else {
          data = imageProxy.getDataInByteArray();
        }
        return data;
      } else {
        BLOB blob = JDBCUtil.safeCastBLOB(ors.getBlob(1));
        return readBLOB(blob);

      }
    } catch (Exception e) {
      log.severe(e.getMessage());
      return null;
    }

  }

  public StyledFeatureI getNewStyledFeatureInstance() {
    return null;
  }
}
