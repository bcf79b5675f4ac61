/*
 * Builds the wizard page for a color-scheme style with base and stroke colors and one of two
 * bucket modes. In equal-range mode the low and high text fields are used. In ranged mode the rows
 * of a RangedBucketTableModel are used. The radio buttons share one listener that calls
 * updateItems, which enables only the inputs of the chosen mode. setBucketSelection also calls it,
 * because choosing a button from code fires no action event. wizardValidatePage checks only the
 * inputs of the active mode. getLowValue and getHighValue turn bad text into NaN.
 */
package oracle.mapviewer.builder.wizard.style.colorscheme;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RangedBucketTableModel;

/**
 * The values of a color scheme style: its base and stroke colors, and its buckets, either equal
 * ranges between a low and a high value, or the ranges of the bucket table.
 */
public class CSPanelTwo extends JPanel
  implements WizardValidateListener
{
  /**
   * The same model feeds jTable1 and getTableModel.
   */
  private RangedBucketTableModel tableModel = new RangedBucketTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  private JLabel baseColorLabel = new JLabel();
  private ColorPanel baseColorPanel = new ColorPanel();
  private JLabel strokeColorLabel = new JLabel();
  private ColorPanel strokeColorPanel = new ColorPanel();
  private JLabel bucketTypeLabel = new JLabel();
  /**
   * equalButton and rangedButton sit in one ButtonGroup, so exactly one is selected. In the
   * getters, any state other than equal counts as ranged.
   */
  private JRadioButton equalButton = new JRadioButton();
  private JRadioButton rangedButton = new JRadioButton();
  private JLabel lowLabel = new JLabel();
  private JTextField lowTxt = new JTextField();
  private JLabel highLabel = new JLabel();
  private JTextField highTxt = new JTextField();

  public CSPanelTwo()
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
    this.setLayout(new GridBagLayout());
    baseColorLabel.setText(MessagesBundle.getMessage("Base_color"));
    strokeColorLabel.setText(MessagesBundle.getMessage("Label_stroke_color"));
    bucketTypeLabel.setText(MessagesBundle.getMessage("Label_bucket_type"));
    equalButton.setText(MessagesBundle.getMessage("Label_equal_range"));
    rangedButton.setText(MessagesBundle.getMessage("Label_variable_range"));
    lowLabel.setText(MessagesBundle.getMessage("Label_low_value"));
    highLabel.setText(MessagesBundle.getMessage("Label_high_value"));
    baseColorPanel.setColor(Color.blue);
    strokeColorPanel.setColor(Color.black);
    ButtonGroup group = new ButtonGroup();
    group.add(equalButton);
    group.add(rangedButton);
    // Equal ranges are the starting mode.
    equalButton.setSelected(true);
    // A single listener serves both buttons, because either click only needs the enabled state
    // refreshed.
    ActionListener al = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateItems();
      }
    };
    equalButton.addActionListener(al);
    rangedButton.addActionListener(al);

    add(baseColorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(baseColorPanel, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(strokeColorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(strokeColorPanel, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(bucketTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    add(equalButton, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    // The inset of 30 indents the low and high rows under the equal-range button, since they
    // belong to that mode.
    add(lowLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
    add(lowTxt, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(highLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
    add(highTxt, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(rangedButton, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    // Spans all four columns and has the only vertical weight, so the bucket table fills the spare
    // height.
    add(scrollPane, new GridBagConstraints(0, 6, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
    // Sets the starting enabled state: the text fields on and the table off, since equal ranges is
    // selected.
    updateItems();
  }

  /**
   * Equal ranges need a low value below the high value; table buckets need at least one row.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    if (equalButton.isSelected())
    {
      // The low value is checked first, so a bad low value is reported even when the high value is
      // also bad.
      if (Double.isNaN(getLowValue()))
      {
        warn(event, MessagesBundle.getMessage("Numeric_low_value"));
        return;
      }
      // The high value must be strictly greater than the low one. For example, low 10 with high
      // 10, or low 10 with high 5, is rejected, while low 0 with high 100 passes. A NaN high value
      // is rejected as well.
      if (Double.isNaN(getHighValue()) || getHighValue() <= getLowValue())
      {
        warn(event, MessagesBundle.getMessage("Invalid_high_value"));
        return;
      }
    }
    else if (tableModel.getRowCount() < 1)
    {
      warn(event, MessagesBundle.getMessage("Undefined_bucket_items"));
      return;
    }
  }

  private void warn(WizardEvent event, String message)
  {
    // Cancelling the event after the dialog keeps the wizard on this page.
    JOptionPane.showMessageDialog(this, message, MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
    ((Cancelable)event).cancel();
  }

  /**
   * Only enables or disables the inputs. Values in the inactive mode are kept and are not cleared.
   */
  private void updateItems()
  {
    boolean equal = equalButton.isSelected();
    lowTxt.setEnabled(equal);
    highTxt.setEnabled(equal);
    jTable1.setEnabled(!equal);
  }

  /**
   * "EqualBucket" for equal ranges, "RangedBucket" for the table's buckets.
   */
  public String getBucketSelection()
  {
    return equalButton.isSelected() ? "EqualBucket" : "RangedBucket";
  }

  public void setBucketSelection(String type)
  {
    // The comparison ignores case. Any other string, including null, selects ranged mode.
    if ("EqualBucket".equalsIgnoreCase(type))
      equalButton.setSelected(true);
    else
      rangedButton.setSelected(true);
    // setSelected fires no action event, so the enabled state is refreshed here directly.
    updateItems();
  }

  /**
   * NaN when the text is no number.
   */
  public double getLowValue()
  {
    return parse(lowTxt.getText());
  }

  public void setLowValue(double value)
  {
    // String.valueOf writes a double with its decimal part, so 5 is shown as "5.0".
    lowTxt.setText(String.valueOf(value));
  }

  public double getHighValue()
  {
    return parse(highTxt.getText());
  }

  public void setHighValue(double value)
  {
    highTxt.setText(String.valueOf(value));
  }

  public Color getBaseColor()
  {
    return baseColorPanel.getColor();
  }

  public Color getStrokeColor()
  {
    return strokeColorPanel.getColor();
  }

  public RangedBucketTableModel getTableModel()
  {
    return tableModel;
  }

  /**
   * Commits the cell being edited to the table model.
   */
  public void forceTableEndEditing()
  {
    jTable1.editCellAt(-1, -1);
  }

  private static double parse(String text)
  {
    try
    {
      // Spaces around the number are trimmed, so " 12.5 " gives 12.5.
      return Double.parseDouble(text.trim());
    }
    catch (Exception e)
    {
      return Double.NaN;
    }
  }
}
