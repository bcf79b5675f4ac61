package oracle.mapviewer.share.ext;

public interface SDataProvider
{
}
