package oracle.mapviewer.builder.control;

/**
 * The look of the builder's tabbed panes: tabs with close marks.
 */
public class CustomTabPaneUI extends CloseTabPaneUI
{
}
