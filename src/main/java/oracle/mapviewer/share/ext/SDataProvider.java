/*
 * Declares what a provider implements. The name lists let a caller build the Properties passed to
 * init and to the per-request calls (getAttributeList, getSpatialTables and buildSpatialIndex).
 * Success or failure of init and buildSpatialIndex comes back as a boolean rather than an
 * exception.
 */
package oracle.mapviewer.share.ext;

import java.util.Properties;

import oracle.mapviewer.share.Field;

/**
 * A spatial data provider plug-in: a class, registered by name (and jar),
 * that reads features from a source other than the database (a file, a
 * service) for custom geometry themes.
 */
public interface SDataProvider
{
  /** Starts the provider with its init properties; false when it cannot. */
  boolean init(Properties params);

  /** The names of the init parameters the provider takes. */
  String[] getInitParameterNames();

  /** The names of the parameters a theme passes on each request. */
  String[] getRuntimeParameterNames();

  /** A hint (example value) for a runtime parameter. */
  String getRuntimeParameterHintValue(String param);

  /** The attribute columns of the data the parameters name. */
  Field[] getAttributeList(Properties params);

  /** The parameters needed to list the spatial tables, or null. */
  String[] getParametersToQuerySpatialMetadata();

  /** The spatial tables (each a row of table and column information) the parameters name. */
  String[][] getSpatialTables(Properties params);

  /**
   * Returning false tells a caller that buildSpatialIndex is not worth calling for this provider.
   */
  boolean canBuildSpatialIndex();

  /** Builds a spatial index of the data; false when it fails. */
  boolean buildSpatialIndex(Properties params);
}
