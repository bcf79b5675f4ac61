package oracle.mapviewer.share.theme;

public class ThemeDecorator
{
}
