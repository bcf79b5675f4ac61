package oracle.mapviewer.share;

public class MVThemeMetadata
{
}
