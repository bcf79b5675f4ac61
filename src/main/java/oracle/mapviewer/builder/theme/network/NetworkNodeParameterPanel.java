/*
 * Wraps a NetworkNodePanel, forwarding its settings and turning its mouseMoved calls into state
 * changes of this panel. The marker size is kept as a number in the wrapped panel and its unit
 * here.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.share.SizeDefinition;

/**
 * The node options of the network theme editor: the wizard's node panel, with the marker size
 * given with its unit.
 */
public class NetworkNodeParameterPanel extends ParameterPanel
{
  private NetworkNodePanel nodePanel = null;
  /**
   * Unit of the last size loaded, paired again with the panel's number in getMarkerSizeWithUnit.
   */
  private String markerSizeUnit = "px";

  public NetworkNodeParameterPanel(StyleManager stymgr, String user)
  {
    nodePanel = new NetworkNodePanel(stymgr, user);
    setLayout(new BorderLayout());
    add(nodePanel, BorderLayout.CENTER);
    nodePanel.addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseMoved(MouseEvent e)
      {
        fireStateChanged();
      }
    });
  }

  public boolean isModified()
  {
    // All modification state lives in the wrapped panel.
    return nodePanel.isModified();
  }

  public void setModified(boolean value)
  {
    nodePanel.setModified(value);
  }

  public String getNodeStyle()
  {
    return nodePanel.getNodeStyle();
  }

  public void setNodeStyle(String style)
  {
    nodePanel.setNodeStyle(style);
  }

  /**
   * The marker size, in the unit it was loaded with (pixels by default).
   */
  public SizeDefinition getMarkerSizeWithUnit()
  {
    return new SizeDefinition(Integer.parseInt(nodePanel.getMarkerSize()), markerSizeUnit);
  }

  public void setMarkerSize(SizeDefinition size)
  {
    markerSizeUnit = size == null ? "px" : size.getUnit();
    // A null size shows 8 in pixels. Otherwise the value is cast to int, so a size of 10 em shows
    // "10" in the panel and keeps em here.
    nodePanel.setMarkerSize(size == null ? "8" : String.valueOf((int)size.getValue()));
  }

  public boolean getShowLabel()
  {
    return nodePanel.getShowLabel();
  }

  public void setShowLabel(boolean show)
  {
    nodePanel.setShowLabel(show);
  }

  public String getLabelStyle()
  {
    return nodePanel.getLabelStyle();
  }

  public void setLabelStyle(String style)
  {
    nodePanel.setLabelStyle(style);
  }
}
