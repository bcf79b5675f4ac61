// Stand-in for the spatial library's GeoRaster loader: reads an image file with Java image I/O into a GeoRaster object's raster data table as one block, with metadata giving its size; storage parameters (blocking, compression) are not applied.
package oracle.spatial.georaster.rasterio;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.Datum;
import oracle.sql.STRUCT;
import oracle.xdb.XMLType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GeoRasterAdapter {
  private GeoRasterAdapter() {
  }

  /**
   * Loads the image file into the GeoRaster object geor (its raster data table and id) and
   * returns the object with the new metadata and a spatial extent in cell space.
   */
  public static STRUCT loadFromFile(String imageType, String imageFile, String worldFile, String headerFile,
      String storageParams, STRUCT geor, Connection conn) throws IOException, SQLException {
    // In this stub imageType, worldFile and headerFile are ignored, so the raster is never
    // georeferenced; the library's loader can read a world file to georeference the loaded raster.
    BufferedImage img = ImageIO.read(new File(imageFile));
    if (img == null)
      throw new IOException("Unsupported image format: " + imageFile);
    Datum[] a = geor.getOracleAttributes();
    String rdt = a[2] == null ? null : a[2].stringValue();
    if (rdt == null || a[3] == null)
      throw new SQLException("The GeoRaster object has no raster data table or raster id");
    long rasterId = a[3].longValue();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // Here the whole image is stored as one PNG-encoded block, whereas the library stores raster
    // blocks as cell values, compressed only when the storage parameters ask for it.
    ImageIO.write(img, "png", png);
    try (PreparedStatement ps = conn.prepareStatement("DELETE FROM " + rdt + " WHERE RASTERID = ?")) {
      ps.setLong(1, rasterId);
      ps.executeUpdate();
    }
    try (PreparedStatement ps = conn.prepareStatement("INSERT INTO " + rdt
        + " (RASTERID, PYRAMIDLEVEL, BANDBLOCKNUMBER, ROWBLOCKNUMBER, COLUMNBLOCKNUMBER, RASTERBLOCK)"
        + " VALUES (?, 0, 0, 0, 0, ?)")) {
      ps.setLong(1, rasterId);
      ps.setBytes(2, png.toByteArray());
      ps.executeUpdate();
    }
    int rows = img.getHeight(), cols = img.getWidth(), bands = img.getRaster().getNumBands();
    Document md = metadata(rows, cols, bands, img.getColorModel().getComponentSize(0));
    JGeometry extent = new JGeometry(2003, 0, new int[] { 1, 1003, 3 }, new double[] { 0, 0, rows - 1, cols - 1 });
    STRUCT ext = JGeometry.store(extent, conn, JGeometry.createDBDescriptors(conn));
    int rasterType = bands > 1 ? 21001 : 20001;
    return new STRUCT(geor.getDescriptor(), conn,
        new Object[] { rasterType, ext, rdt, rasterId, XMLType.createXML(conn, md) });
  }

  private static Document metadata(int rows, int cols, int bands, int bits) throws SQLException {
    try {
      Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = d.createElement("georasterMetadata");
      d.appendChild(root);
      Element info = add(d, root, "rasterInfo", null);
      add(d, info, "cellRepresentation", "UNDEFINED");
      add(d, info, "cellDepth", (bits <= 1 ? 1 : bits <= 8 ? 8 : 16) + "BIT_U");
      addDim(d, info, "ROW", rows);
      addDim(d, info, "COLUMN", cols);
      if (bands > 1)
        addDim(d, info, "BAND", bands);
      Element ult = add(d, info, "ULTCoordinate", null);
      add(d, ult, "row", "0");
      add(d, ult, "column", "0");
      Element blocking = add(d, info, "blocking", null);
      add(d, blocking, "type", "REGULAR");
      add(d, blocking, "totalRowBlocks", "1");
      add(d, blocking, "totalColumnBlocks", "1");
      add(d, blocking, "totalBandBlocks", "1");
      add(d, blocking, "rowBlockSize", String.valueOf(rows));
      add(d, blocking, "columnBlockSize", String.valueOf(cols));
      add(d, blocking, "bandBlockSize", String.valueOf(bands));
      add(d, info, "interleaving", "BIP");
      Element pyramid = add(d, info, "pyramid", null);
      add(d, pyramid, "type", "NONE");
      Element sri = add(d, root, "spatialReferenceInfo", null);
      add(d, sri, "isReferenced", "false");
      return d;
    } catch (ParserConfigurationException e) {
      throw new SQLException(e.getMessage(), e);
    }
  }

  private static void addDim(Document d, Element info, String type, int size) {
    Element e = add(d, info, "dimensionSize", null);
    e.setAttribute("type", type);
    add(d, e, "size", String.valueOf(size));
  }

  private static Element add(Document d, Element parent, String name, String text) {
    Element e = d.createElement(name);
    if (text != null)
      e.setTextContent(text);
    parent.appendChild(e);
    return e;
  }
}
