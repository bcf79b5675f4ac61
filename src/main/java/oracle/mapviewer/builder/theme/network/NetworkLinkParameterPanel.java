/*
 * Wraps a NetworkLinkPanel and adds a bidirection marker style chooser and a multiple-markers
 * check box below it. Most getters and setters pass straight through to the wrapped panel. Changes
 * from any of the three parts reach listeners as state changes of this panel through
 * fireStateChanged. Modification tracking is split: the local flag covers the style chooser and
 * the check box, the wrapped panel tracks its own edits, and isModified joins the two. Marker
 * sizes are held as a bare number in the wrapped panel, while this class keeps their unit.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.share.SizeDefinition;

/**
 * The link options of the network theme editor: the wizard's link panel, with the marker of
 * links running both ways, multiple direction markers, and the marker size given with its unit.
 */
public class NetworkLinkParameterPanel extends ParameterPanel
{
  /**
   * Set only by the style chooser and check box listeners; edits inside linkPanel are tracked by
   * linkPanel itself.
   */
  private boolean modified = false;
  private NetworkLinkPanel linkPanel = null;
  private StyleNamePanel bidirStylePanel = null;
  private JCheckBox multipleBox = new JCheckBox();
  /**
   * Unit of the last size loaded through setDirectionMarkerSize, since linkPanel holds only the
   * number.
   */
  private String markerSizeUnit = "px";

  public NetworkLinkParameterPanel(StyleManager stymgr, String user)
  {
    linkPanel = new NetworkLinkPanel(stymgr, user);
    bidirStylePanel = new StyleNamePanel(stymgr, user, new String[] { "Marker" });
    setLayout(new GridBagLayout());
    bidirStylePanel.setLabelText(MessagesBundle.getMessage("Label_bidirection_style"));
    multipleBox.setText(MessagesBundle.getMessage("Label_multiple_markers"));
    add(linkPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(bidirStylePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(multipleBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
    // An empty label with weight 1.0 in both directions takes all spare space, which keeps the
    // three rows packed at the top.
    add(new JLabel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Forwards the wrapped panel's mouseMoved calls as state changes without touching modified,
    // because isModified asks linkPanel directly.
    linkPanel.addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseMoved(MouseEvent e)
      {
        fireStateChanged();
      }
    });
    bidirStylePanel.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });
    // ActionEvents come from user clicks and not from setSelected, so setMultipleMarkers does not
    // mark the panel modified.
    multipleBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });
  }

  public boolean isModified()
  {
    return modified || linkPanel.isModified();
  }

  public void setModified(boolean value)
  {
    modified = value;
    linkPanel.setModified(value);
  }

  public String getLinkStyle()
  {
    return linkPanel.getLinkStyle();
  }

  public void setLinkStyle(String style)
  {
    linkPanel.setLinkStyle(style);
  }

  public boolean getShowDirectionMarker()
  {
    return linkPanel.getShowDirectionMarker();
  }

  public void setShowDirectionMarker(boolean show)
  {
    linkPanel.setShowDirectionMarker(show);
  }

  public String getDirectionStyle()
  {
    return linkPanel.getDirectionStyle();
  }

  public void setDirectionStyle(String style)
  {
    linkPanel.setDirectionStyle(style);
  }

  public String getBiDirectionStyle()
  {
    return bidirStylePanel.getStyleName();
  }

  public void setBiDirectionStyle(String style)
  {
    bidirStylePanel.setStyleName(style);
  }

  public String getDirectionPosition()
  {
    return linkPanel.getDirectionPosition();
  }

  public void setDirectionPosition(String position)
  {
    linkPanel.setDirectionPosition(position);
  }

  /**
   * The direction marker's size, in the unit it was loaded with (pixels by default).
   */
  public SizeDefinition getDirectionMarkerSize()
  {
    // Rebuilds the size from the panel's text and the remembered unit; text that is not an integer
    // makes parseInt throw NumberFormatException.
    return new SizeDefinition(Integer.parseInt(linkPanel.getDirectionMarkerSize()), markerSizeUnit);
  }

  public void setDirectionMarkerSize(SizeDefinition size)
  {
    // A null size resets the unit to pixels. Otherwise, loading 12 with unit pt leaves "12" in the
    // panel and "pt" here, so the getter gives 12 pt back. The cast to int drops any fraction.
    markerSizeUnit = size == null ? "px" : size.getUnit();
    linkPanel.setDirectionMarkerSize(size == null ? null :
                                     String.valueOf((int)size.getValue()));
  }

  public boolean getMultipleMarkers()
  {
    return multipleBox.isSelected();
  }

  public void setMultipleMarkers(boolean multiple)
  {
    multipleBox.setSelected(multiple);
  }

  public boolean getShowLabel()
  {
    return linkPanel.getShowLabel();
  }

  public void setShowLabel(boolean show)
  {
    linkPanel.setShowLabel(show);
  }

  public String getLabelStyle()
  {
    return linkPanel.getLabelStyle();
  }

  public void setLabelStyle(String style)
  {
    linkPanel.setLabelStyle(style);
  }
}
