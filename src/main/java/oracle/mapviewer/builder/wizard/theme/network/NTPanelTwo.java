/*
 * Wizard page for link display settings: a link panel sits inside a titled pane headed by a check
 * box. Get/set pairs pass to the inner panel the link style, the direction-marker flag, style,
 * position and size, and the label flag and style. Each null string is replaced by a fixed
 * default. Through updateAttrStatus, the check box's state decides whether the panel's items are
 * enabled. Both the click listener and setLinkShow run that method, while the other setters leave
 * the enabled state alone.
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
import oracle.mapviewer.builder.theme.network.NetworkLinkPanel;

public class NTPanelTwo extends JPanel implements WizardValidateListener
{
  private StyleManager styManager = null;
  private String userName = null;
  private JCheckBox linkCheckBox = new JCheckBox();
  private TitledPane titlePane = new TitledPane();
  private NetworkLinkPanel netPanel = null;
  private GridBagLayout gridBagLayout2 = new GridBagLayout();

  public NTPanelTwo(StyleManager stymgr, String user)
  {
      styManager = stymgr;
      userName = user;
      // The panel is built ahead of jbInit, which sets it as the pane content and then enables or
      // disables it.
      netPanel = new NetworkLinkPanel(stymgr, user);
      try
      {
          jbInit();
      }
      catch(Exception e)
      {
          // Layout failures are only printed, so the constructor still returns a page.
          e.printStackTrace();
      }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(292, 280));
    linkCheckBox.setText(MessagesBundle.getMessage("Label_show_links"));
    linkCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        linkCheckBox_actionPerformed(e);
      }
    });
    titlePane.setContent(netPanel);
    titlePane.setTitle(linkCheckBox);
    // The pane takes one cell with weights 1.0 and BOTH fill, so it takes all the space inside the
    // 10-pixel margin.
    this.add(titlePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(10, 10, 10, 10), 0, 0));

    // A fresh check box is unselected, so the link items start disabled.
    updateAttrStatus();
  }

  public void wizardValidatePage(WizardEvent event)
  { // Always give a green light - no errors to complain.
      return;
  }

  public boolean getLinkShow()
  {
      return linkCheckBox.isSelected();
  }
  public void setLinkShow(boolean value)
  {
      linkCheckBox.setSelected(value);
      // setSelected raises no ActionEvent, so the enabled state is applied here directly.
      updateAttrStatus();
  }

  public String getLinkStyle()
  {
      return netPanel.getLinkStyle();
  }
  public void setLinkStyle(String style)
  {
      if(style != null)
          netPanel.setLinkStyle(style);
      else
          netPanel.setLinkStyle("C.RED");
  }

  public boolean getLinkMarker()
  {
      return netPanel.getShowDirectionMarker();
  }
  /**
   * This only passes the flag on; it does not depend on whether links are shown.
   */
  public void setLinkMarker(boolean value)
  {
      netPanel.setShowDirectionMarker(value);
  }

  public String getDirectionMarkerStyle()
  {
      return netPanel.getDirectionStyle();
  }
  public void setDirectionMarkerStyle(String style)
  {
      if(style != null)
          netPanel.setDirectionStyle(style);
      else
          netPanel.setDirectionStyle("M.IMAGE105_BW");
  }

  public String getDirectionMarkerPosition()
  {
      return netPanel.getDirectionPosition();
  }
  /**
   * The position is a string: null becomes "0.75", and anything else, including empty text, is
   * passed on unchanged.
   */
  public void setDirectionMarkerPosition(String position)
  {
      if(position != null)
          netPanel.setDirectionPosition(position);  
      else
          netPanel.setDirectionPosition("0.75");
  }

  public String getDirectionMarkerSize()
  {
      return netPanel.getDirectionMarkerSize();
  }
  public void setDirectionMarkerSize(String size)
  {
      if(size != null)
          netPanel.setDirectionMarkerSize(size);
      else
          netPanel.setDirectionMarkerSize("8");
  }

  public boolean getLinkLabel()
  {
      return netPanel.getShowLabel();
  }
  public void setLinkLabel(boolean value)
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

  private void linkCheckBox_actionPerformed(ActionEvent e)
  {
      updateAttrStatus();
  }

  private void updateAttrStatus()
  {
      // This runs at construction, on each click of the box and from setLinkShow.
      if(linkCheckBox.isSelected())
          netPanel.enableItems();
      else
          netPanel.disableItems();
  }

}
