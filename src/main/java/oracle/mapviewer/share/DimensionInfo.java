package oracle.mapviewer.share;

public class DimensionInfo
{
}
