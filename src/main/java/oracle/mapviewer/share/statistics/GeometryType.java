/*
 * Lists the geometry kinds a column can hold, with Unknown for columns that no other constant
 * fits.
 */
package oracle.mapviewer.share.statistics;

/**
 * The kind of geometries a geometry column holds.
 */
public enum GeometryType
{
  Unknown, Point, LineString, Polygon, MultiPoint, MultiLineString, MultiPolygon
}
