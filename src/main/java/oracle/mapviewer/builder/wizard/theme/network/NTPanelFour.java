/*
 * Wizard page that shows a path-settings panel inside a titled pane whose title is a check box,
 * and passes path style, label and id values through get/set pairs to that panel. The check box
 * decides whether the inner panel's items are enabled: updateAttrStatus reads its state and calls
 * enableItems or disableItems. That method runs at construction, on a user click, from setPathShow
 * and after setIdValues. Null style arguments are replaced by fixed default style names before
 * they reach the inner panel.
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
import oracle.mapviewer.builder.theme.network.NetworkPathPanel;

public class NTPanelFour extends JPanel implements WizardValidateListener
{
  private StyleManager styManager = null;
  private String userName = null;
  private JCheckBox pathCheckBox = new JCheckBox();
  private TitledPane titlePane = new TitledPane();
  private NetworkPathPanel netPanel = null;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public NTPanelFour(StyleManager stymgr, String user)
  {
      styManager = stymgr;
      userName = user;
      // The inner panel must exist before jbInit, which installs it as the pane content and then,
      // through updateAttrStatus, enables or disables its items.
      netPanel = new NetworkPathPanel(stymgr, user);
      // Any exception from building the layout is only printed, so the constructor still returns a
      // page that may be partly built.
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
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(387, 287));
    pathCheckBox.setText(MessagesBundle.getMessage("Label_show_paths"));
    pathCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pathCheckBox_actionPerformed(e);
      }
    });
    titlePane.setContent(netPanel);
    // With the check box as the pane title, one control both labels the group and switches it on
    // or off.
    titlePane.setTitle(pathCheckBox);
    this.add(titlePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(10, 10, 10, 10), 0, 0));

    // A new JCheckBox starts unselected, so this leaves the inner items disabled until the box is
    // ticked.
    updateAttrStatus();
  }

  public void wizardValidatePage(WizardEvent event)
  { // Always give a green light - no errors to complain.
      return;
  }

  public boolean getPathShow()
  {
      return pathCheckBox.isSelected();
  }
  public void setPathShow(boolean value)
  {
      // setSelected does not fire an ActionEvent, so the click listener will not run here and the
      // enabled state has to be refreshed by hand.
      pathCheckBox.setSelected(value);
      updateAttrStatus();
  }

  public String getPathStyle()
  {
      return netPanel.getPathStyle();
  }
  public void setPathStyle(String style)
  {
      // A null style falls back to a fixed default style name rather than being passed on as null.
      if(style != null)
          netPanel.setPathStyle(style);  
      else
          netPanel.setPathStyle("L.PH");
  }

  public boolean getPathLabel()
  {
      return netPanel.getShowLabel();
  }
  public void setPathLabel(boolean value)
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

  private void pathCheckBox_actionPerformed(ActionEvent e)
  {
      updateAttrStatus();
  }

  private void updateAttrStatus()
  {
      // This is the only place that ties the inner panel's enabled state to the check box; the
      // style and label setters do not call it.
      if(pathCheckBox.isSelected())
          netPanel.enableItems();
      else
          netPanel.disableItems();
  }

  /**
  * Sets the path id values on the path panel and refreshes the
  * enabled state of its items.
  */
  public void setIdValues(String[] idVals)
  {
      netPanel.setIdValues(idVals);
      updateAttrStatus();
  }
  public String getSelectedPathId()
  {
      return netPanel.getSelectedPathId();
  }

  //==============================================================
  // Methods for defining path & label combo box list values

  public void setPathListValues(String[] values)
  {
      netPanel.setListValues(values);
  }

  /**
  * Returns the path/label list values of the path panel.
  */
  public Object[] getPathListValues()
  {
      return netPanel.getListValues();
  }
  //==============================================================

  /**
  * The number of path-id values.
  */
  public int getIdComboSize()
  {
      return netPanel.getIdComboSize();
  }
} /* Class */
