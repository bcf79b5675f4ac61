package oracle.mapviewer.share;

public class SpatialTableMetadata
{
}
