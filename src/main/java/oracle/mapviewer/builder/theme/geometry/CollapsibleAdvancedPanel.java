/*
 * A titled pane whose title is an "Advanced" button that switches its body between an empty filler
 * label and a panel supplied by the caller. setContentPane only stores the panel. The panel is
 * shown only on a later click that finds the pane collapsed. The button shows the down icon while
 * the filler is displayed and the up icon while the panel is displayed.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.resource.icon.Icons;

public class CollapsibleAdvancedPanel extends TitledPane
{
  private JPanel contentPanel = null;
  private BorderLayout borderLayout1 = new BorderLayout();
  private static ImageIcon upIcon = Icons.getIcon("up16.png");
  private static ImageIcon downIcon = Icons.getIcon("down16.png");
  private JButton jButton_advanced = new JButton("Advanced",downIcon);
  private JLabel  jLabel_filler = new JLabel("");
  /**
   * Starts true to match the filler shown by jbInit, and is flipped on every click.
   */
  boolean collapsed = true;

  public CollapsibleAdvancedPanel()
  {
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
    this.setLayout(borderLayout1);
    this.setSize(new Dimension(459, 141));
    jButton_advanced.setToolTipText("expand or collapse advanced properties panel");
    jButton_advanced.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
          jButton_advanced_actionPerformed(e);
        }
      });
    setTitle(jButton_advanced);
    setContent(jLabel_filler);
  }

  public void setContentPane(JPanel panel)
  {
    // The displayed content does not change here. If the pane is already expanded, the old panel
    // stays visible until the pane is collapsed and expanded again.
    contentPanel = panel;
  }

  public JPanel getContentPane()
  {
    return contentPanel;
  }

  private void jButton_advanced_actionPerformed(ActionEvent e)
  {
    // With no content panel, the click takes the else branch and shows the filler again, but the
    // flag still flips. Once a panel has been set, it appears on the first click that finds
    // collapsed true.
    if (collapsed && contentPanel != null)
    {
       jButton_advanced.setIcon(upIcon);
       setContent(contentPanel);
    }
    else
    {
       jButton_advanced.setIcon(downIcon);
       setContent(jLabel_filler);
    }
    // The body component has just been replaced, so the layout must be redone for the new
    // content's size to show.
    revalidate();
    collapsed = !collapsed;
  }
}
