/*
 * Fills the spatial data provider contract for shapefiles, but only attribute listing does real
 * work. It opens the dBASE table named by the filename runtime parameter and maps each column type
 * to a numeric or text Field. init always succeeds, there are no init parameters, and spatial
 * metadata, table listing and index building report nothing or unsupported.
 */
package oracle.sdovis;

import java.io.IOException;
import java.util.Properties;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.spatial.util.DBFReaderJGeom;

/**
 * The spatial data provider of shapefiles (registered as shapefileSDP): a theme names the
 * shapefile with its "filename" parameter (the path without extension).
 */
public class ShapefileDataProvider implements SDataProvider {

  public ShapefileDataProvider() {
  }

  public boolean init(Properties params) {
    return true;
  }

  public String[] getInitParameterNames() {
    return new String[0];
  }

  public String[] getRuntimeParameterNames() {
    return new String[] { "filename" };
  }

  public String getRuntimeParameterHintValue(String param) {
    return "filename".equals(param) ? "/path/to/shapefile (without .shp)" : null;
  }

  /** The columns of the shapefile's dBASE table: N and F columns as numbers, others as text. */
  public Field[] getAttributeList(Properties params) {
    // Without a filename parameter there is nothing to open, so the result is null, the same as
    // for an unreadable file.
    String name = params == null ? null : params.getProperty("filename");
    if (name == null)
      return null;
    try {
      DBFReaderJGeom dbf = new DBFReaderJGeom(name);
      try {
        Field[] fields = new Field[dbf.numFields()];
        for (int i = 0; i < fields.length; i++) {
          char t = (char) dbf.getFieldType(i);
          // Field(0.0) and Field("") act as typed prototypes: the kind of value marks the column
          // as numeric or text. For example, a C column becomes text.
          Field f = t == 'N' || t == 'F' ? new Field(0.0) : new Field("");
          fields[i] = f.setName(dbf.getFieldName(i));
        }
        return fields;
      } finally {
        // Closes the table both on success and when reading the column descriptions throws.
        dbf.closeDBF();
      }
    } catch (IOException e) {
      return null;
    }
  }

  public String[] getParametersToQuerySpatialMetadata() {
    return null;
  }

  public String[][] getSpatialTables(Properties params) {
    return null;
  }

  public boolean canBuildSpatialIndex() {
    return false;
  }

  public boolean buildSpatialIndex(Properties params) {
    return false;
  }
}
