/*
 * Stacks option panels in one column with GridBagLayout and highlights the one picked by name.
 * addOptionPanel puts each panel in the row the filler label holds and moves the filler one row
 * down, so the filler stays the last child and the lowest row. selectOptionPanel and setStyle rely
 * on this: they skip the last child and cast every other child to OptionPanel. The filler's
 * vertical weight of 1.0 takes all spare height, which keeps the panels packed at the top.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import oracle.sdovis.style.Style;

public class OptionsPanel extends JPanel
{

  private AttributePanel attrPanel = null;
  /**
   * Background and foreground that selectOptionPanel gives the selected panel; unselected panels
   * get this panel's background and black text.
   */
  Color cs = new Color( 214, 223, 248 );
  Color ts = Color.black;

  private JLabel label_Filler = new JLabel();

  public OptionsPanel()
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

  private void jbInit()
  {
    this.setLayout( new GridBagLayout() );
    this.setSize( new Dimension( 110, 300 ) );
    this.setMaximumSize( new Dimension( 180, 300 ) );
    this.setMinimumSize( new Dimension( 100, 100 ) );
    this.setBorder( BorderFactory.createTitledBorder("") );

    // The filler starts alone in row 0, so the first panel added takes row 0.
    this.add( label_Filler, new GridBagConstraints( 0, 0, 1, 1, 0.0, 1.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 0), 0, 0));
  }

  public void setAttributePanel(AttributePanel op)
  {
    attrPanel = op;
  }

  public AttributePanel getAttributePanel()
  {
    return attrPanel;
  }

  // adds an optionspanel to the options container
  public void addOptionPanel(OptionPanel panel)
  {
    if(panel == null) return;
    int totcomp = 0;

    Component comp[] = this.getComponents();
    if(comp != null)
    {
      totcomp = ((GridBagLayout)this.getLayout()).getConstraints( label_Filler ).gridy; // filler label always sits in the row below the last panel
    }
    // Removing and re-adding the filler makes it the last child again, which the loops below
    // depend on. Example: with panels in rows 0 and 1 the filler is at row 2, so the new panel
    // goes to row 2 and the filler moves to row 3.
    this.remove( label_Filler );
    this.add( panel,new GridBagConstraints(0, totcomp, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 0), 0, 0));

    this.add( label_Filler, new GridBagConstraints( 0, totcomp+1, 1, 1, 0.0, 1.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 0), 0, 0));
  }

  // makes the selected optionpanel active, with a hilited background and
  // activates the panel.
  public void selectOptionPanel(String name)
  {
    Component comp[] = this.getComponents();
    if(comp != null)
    {
      // Stops one short of the end to skip the filler. Each panel whose name matches gets the
      // raised bevel and is activated, and all others are deactivated, so panels sharing a name
      // would all be active. A null name throws NullPointerException at equals.
      for(int i=0;i<comp.length-1;i++)
      {
        OptionPanel op = (OptionPanel)comp[i];
        if(name.equals(op.getName()))
        {
          op.setBackground(cs);
          op.setComponentsForeground(ts);
          op.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

          op.setActive( true );
        }
        else
        {
          op.setBackground(this.getBackground());
          op.setComponentsForeground(Color.black);
          op.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

          op.setActive( false );
        }
      }
    }
  }

  // sets the style of this panel's child optionpanels
  public void setStyle(Style style)
  {
    Component comp[] = this.getComponents();
    if(comp != null)
    {
      for(int i=0;i<comp.length-1;i++)
      {
        ((OptionPanel)comp[i]).setStyle(style);
      }
    }
  }


  public void removeOptionPanel(OptionPanel comp)
  {

    if(comp == null) return;

    this.remove(comp);
  }
}
