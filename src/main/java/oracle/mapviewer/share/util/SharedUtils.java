package oracle.mapviewer.share.util;

public class SharedUtils
{
}
