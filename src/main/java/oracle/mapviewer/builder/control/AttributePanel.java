/*
 * Arranges two scroll panes side by side. The left pane holds an OptionsPanel list of option
 * panels; the right pane shows whichever parameter panel is set. The left pane takes 0.2 of any
 * extra width and the right pane 0.8, and both fill their cells. Adding or removing option panels
 * is passed on to the OptionsPanel, which also gets a reference back to this panel.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class AttributePanel  extends JPanel 
{  
  private OptionsPanel jPanel1 = new OptionsPanel();
  private JScrollPane optionPane = new JScrollPane(jPanel1);

  private JPanel parameterPanel = new JPanel();
  private JScrollPane paramscrollPane = new JScrollPane(parameterPanel);  

  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  
  /**
   * jbInit installs an "Attribute Options" border. A non-null title replaces it afterwards; a null
   * title keeps the default.
   */
  public AttributePanel(String borderTitle)
  {
    super();
    try
    {
      jbInit();
      if(borderTitle!=null)    
        this.setBorder(BorderFactory.createTitledBorder(borderTitle));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() 
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(435, 267));
    this.setMaximumSize(new Dimension(530, 400));
    this.setBorder(BorderFactory.createTitledBorder(
            "Attribute Options"));
    parameterPanel.setBorder(BorderFactory.createTitledBorder(""));
    
    optionPane.setMaximumSize(new Dimension(180, 500));
    optionPane.setMinimumSize(new Dimension(150, 150));
    paramscrollPane.setMaximumSize(new Dimension(350, 400));
    paramscrollPane.setMinimumSize(new Dimension(150, 200));
    paramscrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    optionPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    this.add(paramscrollPane, new GridBagConstraints(1, 0, 1, 1, 0.8, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 10, 5), 0, 0));
    this.add(optionPane, new GridBagConstraints(0, 0, 1, 1, 0.2, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 10, 5), 0, 0));
    // Gives the options panel a reference to this panel, so it can call back into it, for example
    // through setParameterPanel.
    jPanel1.setAttributePanel(this);
  }
  
  public void addOptionPanel(OptionPanel panel)
  {
    // Null is ignored, so callers need no null check.
    if(panel==null)
      return;
    
    jPanel1.addOptionPanel(panel);
    
  }
  public void removeOptionPanel(OptionPanel panel)
  {
    if(panel==null)
      return;
    
    jPanel1.removeOptionPanel(panel);
  }
  
  public OptionsPanel getOptionsPanel()
  {
    return jPanel1;
  }

  /**
   * A null panel is ignored and the current parameter panel stays visible. Otherwise the new panel
   * replaces the scroll pane's view.
   */
  public void setParameterPanel(JPanel panel)
  {
    if(panel==null)
      return;
    
    paramscrollPane.setViewportView(panel);
  }
}
