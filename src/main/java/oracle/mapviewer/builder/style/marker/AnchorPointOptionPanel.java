/*
 * Builds the clickable header row for the anchor-point section of the marker editor: one localized
 * label laid out by GridBagLayout above nothing else. The option panel creates a single
 * AnchorPointParameterPanel along with itself and hands it out through getParameterPanel. Its
 * Size2DPanel, which holds the X and Y anchor values, is also reachable directly through
 * getSizePanel.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * AnchorPointOptionPanel defines a OptionPanel that is used to represent the
 * "Anchor Point" section.
 */
public class AnchorPointOptionPanel extends OptionPanel
{
  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private AnchorPointParameterPanel paramPanel = new AnchorPointParameterPanel();

  /**
   * Constructor
   * @param name
   */
  public AnchorPointOptionPanel(String name)
  {
    super(name);
    
    // Passing this requires OptionPanel to implement MouseListener, so the panel receives its own
    // mouse events.
    super.addMouseListener(this);
    
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
  {
    this.setLayout(gridBagLayout1);
    // Preferred width 120 equals the minimum width, so a layout that honours preferred sizes gives
    // this row its smallest width.
    this.setSize(new Dimension(140, 30));
    this.setPreferredSize(new Dimension(120, 30));
    this.setMaximumSize(new Dimension(180, 40));
    this.setMinimumSize(new Dimension(120, 25));
    jLabel1.setText(MessagesBundle.getMessage("Marker_anchor_point"));
    // The label spans three grid columns and has weightx 1.0, so it takes the row's spare width;
    // the insets leave 5 px above and 10 px on the left.
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH, new Insets(5,
                                                                        10,
                                                                        0,
                                                                        0),
                                    0, 0));
  }

  /**
   * The same panel instance, created with this object, is returned on every call, so all callers
   * share its state.
   */
  public JPanel getParameterPanel()
  {
    return this.paramPanel;
  }
  
  public Size2DPanel getSizePanel()
  {
    return this.paramPanel.getSizePanel();
  }

}
