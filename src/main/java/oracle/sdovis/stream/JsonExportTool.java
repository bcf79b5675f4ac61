package oracle.sdovis.stream;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import oracle.lbs.util.GeometrySimplifier;
import oracle.mapviewer.share.FeatureGroup;
import oracle.mapviewer.share.SimpleFeatureI;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;

/**
 * Exports the features of a spatial source to a GeoJSON file, reporting its progress to its
 * observers.
 */
public class JsonExportTool extends Observable {

  private SpatialSource source;
  private String masterDataSource;
  private Rectangle2D mbr;
  private String outputFile;
  private int targetSRID;
  private String workspace;
  private boolean strict = true;
  private boolean simplify;
  private double simplifyPercent;
  private int precision = -1;
  private boolean includeLabelBox;
  private volatile boolean stopped;

  public void setSpatialSource(SpatialSource s) { source = s; }
  public void setMasterDataSource(String ds) { masterDataSource = ds; }
  /** The window of the features to export; null for all. */
  public void setMBR(Rectangle2D r) { mbr = r; }
  public void setOutputFile(String f) { outputFile = f; }
  /** The SRID to convert the geometries to; 0 keeps them as they are. */
  public void setTargetSRID(int srid) { targetSRID = srid; }
  public void setWorkspace(String w) { workspace = w; }
  public void setStrictFormat(boolean v) { strict = v; }
  public void setSimplifyShapes(boolean v) { simplify = v; }
  public void setSimplifyPercent(double v) { simplifyPercent = v; }
  /** Decimals kept in the coordinates; negative keeps them all. */
  public void setDecimalPrecision(int v) { precision = v; }
  public void setIncludeLabelBox(boolean v) { includeLabelBox = v; }

  public void stopExport() {
    stopped = true;
  }

  private void report(String msg) {
    setChanged();
    notifyObservers(msg);
  }

  /** Reads, converts, simplifies and writes the features; stops early when asked to. */
  public void export() throws Exception {
    report("Reading features ...");
    FeatureGroup fg = source.getFeatures(mbr);
    fg.setWorkspace(workspace);
    int srid = source.getSRID();
    if (stopped)
      return;
    if (targetSRID > 0 && srid > 0 && targetSRID != srid && masterDataSource != null) {
      report("Converting " + fg.getFeatures().size() + " features to SRID " + targetSRID + " ...");
      for (SimpleFeatureI f : fg.getFeatures())
        f.setGeometry(Util.processSRIDConversion(masterDataSource, f.getGeometry(), targetSRID));
      fg.setSrid(targetSRID);
      srid = targetSRID;
    }
    if (stopped)
      return;
    if (simplify && simplifyPercent > 0) {
      report("Simplifying features ...");
      SRSCache sc = masterDataSource == null ? null : DSManager.getSRSCache(masterDataSource);
      SRS srs = sc == null ? null : sc.get(srid);
      List<SimpleFeatureI> simplified = new GeometrySimplifier(fg).applySimplification(
        simplifyPercent, GeometrySimplifier.THRESHOLD_PERCENT, srs);
      FeatureGroup s = new FeatureGroup(fg.getName());
      s.setSrid(fg.getSrid());
      for (SimpleFeatureI f : new ArrayList<SimpleFeatureI>(simplified))
        s.addFeature(f);
      fg = s;
    }
    if (stopped)
      return;
    report("Writing " + fg.getFeatures().size() + " features ...");
    StringBuilder sb = new StringBuilder(1024 * 128);
    GeoJsonUtils2.featureGroup2GeoJson(fg, sb, precision, false, includeLabelBox, true, strict);
    try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(outputFile)), StandardCharsets.UTF_8)) {
      w.write(sb.toString());
    }
    report("Done.");
  }
}
