/*
 * Puts one SelectionTree in a scroll pane that fills an etched-border panel. The constructor
 * renames the tree's root, and callers use getSelectionTree to fill and query the tree.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * A panel for selection tree. 
 *
 */
public class SelectionTreePanel extends JPanel
{
  /**
   * The tree starts with the default root name; the constructor renames it, and a null rootName
   * keeps that default.
   */
  private SelectionTree tree = new SelectionTree(null);
  private JScrollPane treePanel = new JScrollPane(tree);
  private ImageIcon checkboxIcon = Icons.getIcon("checkbox.gif");
  private ImageIcon selcheckboxIcon = Icons.getIcon("selcheckbox.gif");

  public SelectionTreePanel(String rootName)
  {
    tree.setRootNodeName(rootName);
    // A layout failure is printed and not rethrown, so construction still completes.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Initialize the panel
   */
  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(163, 214));
    this.setPreferredSize(new Dimension(170, 200));
    this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    // Weights of 1.0 with BOTH fill make the scroll pane grow with the panel, inside 10-pixel
    // insets with 40 pixels of internal padding in each direction.
    this.add(treePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.BOTH,
                                               new Insets(10, 10, 10, 10), 40,
                                               40));
  }
  
  /**
   * Get the selection tree.
   * @return selection tree
   */
  public SelectionTree getSelectionTree()
  {
    return tree;
  }
}
