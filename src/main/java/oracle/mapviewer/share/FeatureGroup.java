package oracle.mapviewer.share;

public class FeatureGroup
{
}
