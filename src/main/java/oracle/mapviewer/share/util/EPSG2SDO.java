package oracle.mapviewer.share.util;

public class EPSG2SDO
{
}
