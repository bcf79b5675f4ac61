/*
 * Edits the anchor point of a marker through a Size2DPanel with separate X and Y fields. The unit
 * and maximum-size controls are hidden, and both values start at 0.5. An icon sits below the
 * fields, and an empty label takes up any extra height. The modified flag changes only through
 * setModified. Change listeners pass to the superclass, and null is dropped first.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * AnchorPointParameterPanel defines a parameter panel which is used to edit
 * the anchor point of a marker.
 */
public class AnchorPointParameterPanel extends ParameterPanel
{
  /**
   * Only setModified writes this flag; nothing in this class sets it when the anchor fields are
   * edited.
   */
  private boolean  modified           = false;

  private Size2DPanel    anchorPanel = new Size2DPanel();
  private JLabel jLabelVFiller = new JLabel();
  private JLabel jLabel2 = new JLabel();
  /**
   * Static, so the icon is loaded once when the class is initialized and shared by every instance.
   */
  static ImageIcon icon = Icons.getIcon("marker_anchor_point.png");
  private GridBagLayout gridBagLayout = new GridBagLayout();
  /**
   * Constructor
   */
  public AnchorPointParameterPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout);
    this.setSize(new Dimension(387, 355));
    this.setPreferredSize(new Dimension(360, 300));
    this.setBorder(BorderFactory.createTitledBorder(
        MessagesBundle.getMessage("Marker_anchor_point")));
    jLabel2.setText("");
    jLabel2.setIcon(icon);
    anchorPanel.setLabels(MessagesBundle.getMessage("Label_anchor_x"), MessagesBundle.getMessage("Label_anchor_y"));
    // With the unit, max-size checkbox and max-size field hidden, only the two anchor value fields
    // and their labels remain visible.
    anchorPanel.setUnitVisible(false);
    anchorPanel.setCheckboxMaxSizeVisible(false);
    anchorPanel.setMaxSizeTextFieldVisible(false);
    // Both anchor values default to 0.5 until a caller sets others through getSizePanel.
    anchorPanel.setSize2D(0.5, 0.5);
    
    this.add(anchorPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10,
            10), 0, 0));
    // weightx 1.0 on the icon row lets the single column widen, while fill NONE keeps the icon at
    // its own size, anchored west.
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    // weighty 1.0 on this empty label absorbs all extra height, so the anchor fields and icon stay
    // packed at the top.
    this.add(jLabelVFiller,  new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Indicates whether any parameter has been modified
   */
  public boolean isModified()
  {
      return this.modified;
  }
  
  public Size2DPanel getSizePanel()
  {
    return this.anchorPanel;
  }

  public void setModified(boolean value)
  {
    this.modified = value;
  }

  /**
   * Notifies that a state change has occurred to this listener
   */
  public void addChangeListener(ChangeListener c)
  {
      // A null listener is ignored here and never reaches the superclass.
      if (c != null)
    super.addChangeListener(c);
  }
  
  /**
   * Removes all the change listeners added to this parameter panel.
   */
  public void removeChangeListeners()
  {
    // Clears only the listeners held by the superclass; anchorPanel gets no listeners from this
    // class.
    super.removeChangeListeners();
  }
}
