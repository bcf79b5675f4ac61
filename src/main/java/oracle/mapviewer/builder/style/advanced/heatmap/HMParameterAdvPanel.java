/*
 * Swing panel for the advanced heat map settings: a checkbox for enforcing the global cell value
 * range, and a text field for the maximum point count. setStyle copies both values from a
 * HeatMapStyleModel into the widgets, and the getters read them back as a boolean and a double. A
 * checkbox click or a typed key sets the modified flag and calls fireStateChanged, so listeners
 * registered on the ParameterPanel learn of user edits. The flag stays set until setModified
 * clears it.
 */
package oracle.mapviewer.builder.style.advanced.heatmap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.sdovis.style.Style;

public class HMParameterAdvPanel extends ParameterPanel
{
  /**
   * Set by checkbox clicks and by typed keys. setStyle leaves it unchanged, so loading a style
   * does not clear an earlier edit.
   */
  boolean modified = false;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JCheckBox jCheckBox1;
  private JLabel jLabel1;
  private JTextField jTextField1;
  private JLabel jLabelFiller = new JLabel();
  private JLabel jLabelVFiller = new JLabel();

  public HMParameterAdvPanel()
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
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Advanced_options")));
    this.setSize(new Dimension(294, 106));
    this.setPreferredSize(new Dimension(266, 106));
	jLabel1 = new JLabel(MessagesBundle.getMessage("Label_max_records"));
	jCheckBox1 = new JCheckBox();
    jTextField1 = new JTextField();
	jCheckBox1.setText(MessagesBundle.getMessage("Checkbox_enable_global_range"));
	jCheckBox1.addActionListener(new java.awt.event.ActionListener()
	{
      public void actionPerformed(ActionEvent e)
	  {
          jCheckBox1_actionPerformed(e);
        }
	});
	// Text put in through setText produces no key events, so filling the field from a style does
	// not mark the panel modified.
	jTextField1.addKeyListener(new KeyListener()
	{
		public void keyPressed(KeyEvent e) {}
		public void keyReleased(KeyEvent e) {}
		public void keyTyped(KeyEvent e)
		{
          modified = true;
          fireStateChanged();
        }
    });
    // The text field sits in column 1 next to its label in row 1, and the 70 pixels of internal
    // padding widen it beyond its empty preferred width.
    add(jTextField1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 70, 0));
    add(jCheckBox1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 15), 0, 0));
    add(jLabel1,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    // This row-2 filler has weighty 1.0 and takes all spare height, so the checkbox and field rows
    // stay at the top.
    add(jLabelFiller, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    // This column-2 filler has weightx 1.0 and absorbs extra width, so columns 0 and 1 keep their
    // preferred widths at the left.
    add(jLabelVFiller,  new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  public void setStyle(Style style)
  {
    HeatMapStyleModel bean = (HeatMapStyleModel)style.getModel();
    jCheckBox1.setSelected(bean.isGlobalCellValueRangeEnforced());
    double maxPts = bean.getMaxPointsInSpotlight();
    // Shown through the "#.##" pattern, so at most two decimals appear; for example 1234.567
    // displays as 1234.57.
    jTextField1.setText(NF.format(maxPts));
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    this.modified = value;
  }

  private void jCheckBox1_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  /**
   * Empty text yields 0. Any other text goes to Double.parseDouble, then to NF in the display
   * locale, and yields 0 when neither reads it as a number.
   */
  public double getMaxPointsWithinRadius()
  {
    String txt = jTextField1.getText();
    if (txt == null || txt.length() == 0)
      return 0;
    try
    {
      // Double.parseDouble is tried first and accepts "." and exponent forms such as "1e3" in any
      // locale. NF.parse handles the locale's own separator, such as "2,5" in a comma locale, and
      // it reads only the leading number, so "12abc" yields 12.
      return Double.parseDouble(txt);
    }
    catch (NumberFormatException nfe)
    {
      try
      {
        return NF.parse(txt.trim()).doubleValue();
      }
      catch (ParseException pe)
      {
        return 0;
      }
    }
  }

  /**
   * The pattern drops trailing zeros and rounds half-even to two places: 5.0 shows as "5" and
   * 0.125 as "0.12". One instance is shared by every panel.
   */
  static NumberFormat NF = new DecimalFormat("#.##"); 
  public void setMaxPointsWithinRadius(double maxPointsWithinRadius)
  {
    jTextField1.setText("" + NF.format(maxPointsWithinRadius));
  }

  public boolean isEnableGlobalRange()
  {
    // Reads the live checkbox, not the model, so it reflects edits not yet saved.
    return jCheckBox1.isSelected();
  }
  public void setEnableGlobalRange(boolean enableGlobalRange)
  {
    jCheckBox1.setSelected(enableGlobalRange);
  }
}
