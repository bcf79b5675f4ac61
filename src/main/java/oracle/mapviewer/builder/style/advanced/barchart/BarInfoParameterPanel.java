/*
 * Edits the general settings of a bar chart style. An embedded Size2DPanel holds the bar width,
 * height and size unit. Two check boxes set shared scale and x-axis display, and two text fields
 * hold optional minimum and maximum values. setStyle loads these from a BarChartStyle's model, and
 * callers read them back through the getters. Typing in either field or clicking either box sets
 * the modified flag and fires a state change; listeners are registered on both this panel and the
 * size panel, and isModified combines both flags.
 */
package oracle.mapviewer.builder.style.advanced.barchart;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.BarChartStyle;

public class BarInfoParameterPanel extends ParameterPanel
{
   /**
    * Covers only this panel's own controls; the size panel keeps its own flag.
    */
   boolean modified = false;
   int selectedRow = -1;
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   private JLabel label_Filler = new JLabel();
   private Size2DPanel sizePanel = new Size2DPanel();
   private JCheckBox jCheckBox1 = new JCheckBox();
   private JCheckBox jCheckBox3 = new JCheckBox();
   private JLabel jLabel2 = new JLabel();
   private JLabel jLabel4 = new JLabel();
   private JTextField jTextField1 = new JTextField();
   private JTextField jTextField2 = new JTextField();

   /**
    * A failure while building the controls is printed, and the panel is still returned.
    */
   public BarInfoParameterPanel()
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
      this.setSize(new Dimension(199, 221));
      sizePanel.setLabels(MessagesBundle.getMessage("Label_bar_width"),
                          MessagesBundle.getMessage("Label_bar_height"));
      // Default bar size of 45 by 20 until a style is loaded.
      sizePanel.setXValue(45);
      sizePanel.setYValue(20);
      this.add(sizePanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                         , GridBagConstraints.WEST, GridBagConstraints.NONE
                                         , new Insets(10, 10, 0, 0), 0, 0));

      // The filler in row 6 takes all the vertical weight, which pushes the controls to the top;
      // grid row 1 is left empty.
      this.add(label_Filler, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(0, 0, 0, 0), 0, 0));
      this.add(jCheckBox1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                                  0, 0));
      this.add(jCheckBox3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                                  0, 0));
      this.add(jLabel2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                               GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0,
                                               0));
      this.add(jLabel4, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                               GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0,
                                               0));
      // Fill is NONE, so the ipadx of 40 is what widens the value fields beyond their preferred
      // width.
      this.add(jTextField1, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                                   40, 0));
      this.add(jTextField2, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                                   40, 0));

      jCheckBox1.setText(MessagesBundle.getMessage("Label_bar_sharescale"));
      jCheckBox1.setSelected(true);
      jCheckBox1.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            { jCheckBox1_actionPerformed(e); }
         });

      jCheckBox3.setText(MessagesBundle.getMessage("Label_bar_showxaxis"));
      jCheckBox3.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            { jCheckBox3_actionPerformed(e); }
         });

      jLabel2.setText(MessagesBundle.getMessage("Label_minimum_value"));
      jLabel4.setText(MessagesBundle.getMessage("Label_maximum_value"));
      this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_bar_info")));

      // Only keyTyped marks the panel modified; presses and releases do nothing.
      jTextField1.addKeyListener(new KeyListener() {
         public void keyPressed(KeyEvent e)
         {;}
         public void keyReleased(KeyEvent e)
         {;}
         public void keyTyped(KeyEvent e)
         {
            modified = true;
            fireStateChanged();
         }
      });

      jTextField2.addKeyListener(new KeyListener() {
         public void keyPressed(KeyEvent e)
         {;}
         public void keyReleased(KeyEvent e)
         {;}
         public void keyTyped(KeyEvent e)
         {
            modified = true;
            fireStateChanged();
         }
      });

      // Clears the flag so the newly built panel starts out unmodified.
      modified = false;
   }


   public boolean isModified()
   {
      if (modified || sizePanel.isModified())
         return true;
      else
         return false;
   }


   /**
    * Resets both this panel's flag and the size panel's.
    */
   public void setModified(boolean v)
   {
      modified = v;
      sizePanel.setModified(v);
   }


   public void setBarWidth(float width)
   {
      sizePanel.setXValue(width);
   }


   public float getBarWidth()
   {
      return (float) sizePanel.getXValue();
   }


   public void setBarHeight(float height)
   {
      sizePanel.setYValue(height);
   }


   public float getBarHeight()
   {
      return (float) sizePanel.getYValue();
   }


   public void setBarSizeUnit(String unit)
   {
      sizePanel.setUnit(unit);
   }


   public String getBarSizeUnit()
   {
      return sizePanel.getUnit();
   }


   public boolean getShareScale()
   {
      return jCheckBox1.isSelected();
   }


   public void setShareScale(boolean value)
   {
      jCheckBox1.setSelected(value);
   }


   /**
    * Reads the x-axis check box set by setShowXAxis.
    */
   public boolean getShowAxis()
   {
      return jCheckBox3.isSelected();
   }


   public void setShowXAxis(boolean value)
   {
      jCheckBox3.setSelected(value);
   }


   /**
    * Parses with the default locale's number format; empty or unparsable text gives NaN, meaning
    * no minimum. NumberFormat.parse reads a leading number and ignores the rest, so "12abc" yields
    * 12.
    */
   public double getMinimumValue()
   {
      double value = Double.NaN;
      NumberFormat nf = NumberFormat.getInstance();
      try {
         value = nf.parse(jTextField1.getText()).doubleValue();
      } catch (Exception e) {
         value = Double.NaN;
      }
      return value;
   }


   /**
    * NaN empties the field, the inverse of getMinimumValue, so a missing bound survives a round
    * trip.
    */
   public void setMinimumValue(double value)
   {
      if(Double.isNaN(value))
         jTextField1.setText("");
      else {
         NumberFormat nf = NumberFormat.getInstance();
         jTextField1.setText(nf.format(value));
      }
   }


   /**
    * Same rules as getMinimumValue: empty or unparsable text gives NaN.
    */
   public double getMaximumValue()
   {
      double value = Double.NaN;
      NumberFormat nf = NumberFormat.getInstance();
      try {
         value = nf.parse(jTextField2.getText()).doubleValue();
      } catch (Exception e) {
         value = Double.NaN;
      }
      return value;
   }


   public void setMaximumValue(double value)
   {
      if(Double.isNaN(value))
         jTextField2.setText("");
      else {
         NumberFormat nf = NumberFormat.getInstance();
         jTextField2.setText(nf.format(value));
      }
   }

   /**
    * Null and any style that is not a BarChartStyle are ignored. This panel's modified flag is
    * saved and restored around the loading, so filling in stored values does not count as a user
    * edit.
    */
   public void setStyle(Style style)
   {
      boolean oldvalue = modified;
      if (style == null)
         return;
      if (!(style instanceof BarChartStyle))
         return;
      BarChartStyleModel model = (BarChartStyleModel) style.getModel();
      setBarWidth((float)model.getDoubleWidth());
      setBarHeight((float)model.getDoubleHeight());
      setBarSizeUnit(model.getSizeUnit());
      setShareScale(model.isShareScale());
      setShowXAxis(model.isShowXAxis());
      setMinimumValue(model.getMinValue());
      setMaximumValue(model.getMaxValue());
      modified = oldvalue;
   }


   /**
    * Either check box marks the panel modified and notifies listeners at once.
    */
   private void jCheckBox1_actionPerformed(ActionEvent e)
   {
      modified = true;
      fireStateChanged();
   }


   private void jCheckBox3_actionPerformed(ActionEvent e)
   {
      modified = true;
      fireStateChanged();
   }


   /**
    * Null is ignored; the listener also goes to the size panel, so width, height and unit edits
    * reach it along with this panel's own events.
    */
   public void addChangeListener(ChangeListener c)
   {
      if (c==null) return;

      sizePanel.addChangeListener(c);

      super.addChangeListener(c);
   }


   /**
    * Clears listeners on both the size panel and this panel, matching addChangeListener.
    */
   public void removeChangeListeners()
   {
      sizePanel.removeChangeListeners();
      super.removeChangeListeners();
   }


   /**
    * Affects only the size panel's unit control.
    */
   public void setBarSizeUnitEnabled(boolean edit)
   {
      sizePanel.setUnitEnabled(edit);
   }
}
