/*
 * Wizard page for node display settings: a node panel sits inside a titled pane whose title is a
 * check box. Get/set pairs pass node style, marker size, label flag and label style to that panel.
 * Ticking or unticking the box runs updateAttrStatus, which enables or disables the panel's items,
 * and setNodeShow does the same when the state is set in code. Null string arguments fall back to
 * fixed defaults; for example, a null marker size becomes "8".
 */
package oracle.mapviewer.builder.wizard.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.network.NetworkNodePanel;

public class NTPanelThree extends JPanel implements WizardValidateListener
{
  private StyleManager styManager = null;
  private String userName = null;
  private JCheckBox nodeCheckBox = new JCheckBox();
  private TitledPane titlePane = new TitledPane();
  private NetworkNodePanel netPanel = null;
  private GridBagLayout gridBagLayout2 = new GridBagLayout();

  public NTPanelThree(StyleManager stymgr, String user)
  {
      styManager = stymgr;
      userName = user;
      // The panel is created before jbInit because jbInit places it in the pane and
      // updateAttrStatus calls into it.
      netPanel = new NetworkNodePanel(stymgr, user);
      try
      {
          jbInit();
      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(339, 221));
    nodeCheckBox.setText(MessagesBundle.getMessage("Label_show_nodes"));
    nodeCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        nodeCheckBox_actionPerformed(e);
      }
    });
    titlePane.setContent(netPanel);
    titlePane.setTitle(nodeCheckBox);
    this.add(titlePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(10, 10, 10, 10), 0, 0));

    // The box starts unselected, so the node items begin disabled.
    updateAttrStatus();
  }

  public void wizardValidatePage(WizardEvent event)
  { // Always give a green light - no errors to complain.
      return;
  }

  public boolean getNodeShow()
  {
      return nodeCheckBox.isSelected();
  }
  public void setNodeShow(boolean value)
  {
      nodeCheckBox.setSelected(value);
      // This call is needed because setSelected fires no ActionEvent, so the click listener does
      // not run.
      updateAttrStatus();
  }

  public String getNodeStyle()
  {
      return netPanel.getNodeStyle();
  }
  public void setNodeStyle(String style)
  {
      if(style != null)
          netPanel.setNodeStyle(style);
      else
          netPanel.setNodeStyle("M.CIRCLE");
  }

  public String getMarkerSize()
  {
      return netPanel.getMarkerSize();
  }
  /**
   * The size is kept as a string, and only null is replaced; an empty or non-numeric string is
   * passed on unchanged.
   */
  public void setMarkerSize(String size)
  {
      if(size != null)
          netPanel.setMarkerSize(size);
      else
          netPanel.setMarkerSize("8");
  }

  public boolean getNodeLabel()
  {
      return netPanel.getShowLabel();
  }
  public void setNodeLabel(boolean value)
  {
      netPanel.setShowLabel(value);
  }

  public String getLabelStyle()
  {
      return netPanel.getLabelStyle();
  }
  public void setLabelStyle(String style)
  {
      if(style != null)
          netPanel.setLabelStyle(style);
      else
          netPanel.setLabelStyle("T.PARK NAME");
  }

  private void nodeCheckBox_actionPerformed(ActionEvent e)
  {
      updateAttrStatus();
  }

  /**
   * This runs at construction, on each click and from setNodeShow; the other setters leave the
   * enabled state alone.
   */
  private void updateAttrStatus()
  {
      if(nodeCheckBox.isSelected())
          netPanel.enableItems();
      else
          netPanel.disableItems();
  }

}
