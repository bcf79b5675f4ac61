/*
 * Builds one radio button per advanced style type in a button group, with the bucket combo beside
 * the first button. Every button click runs updateBucketCombo, which enables the combo only for
 * the bucket and color scheme types. Callers read the choice through getStyleType and
 * getBucketType.
 */
package oracle.mapviewer.builder.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks which kind of advanced style to create; bucket and color scheme styles also take the
 * kind of their buckets.
 */
public class NewAdvStylePanel extends JPanel
{
  /**
   * Button order follows this array, and getStyleType maps a selected button back through the same
   * index, so these strings are also the values returned.
   */
  private static final String[] STYLE_TYPES = { "Bucket", "ColorScheme", "VariableMarker",
    "DotDensity", "BarChart", "PieChart", "VariablePieChart", "Collection", "HeatMap" };
  private static final String[] BUCKET_TYPES = { "Equal Ranged Bucket", "Variable Ranged Bucket",
    "Collection Bucket" };

  /**
   * Filled in the constructor, one button per entry in STYLE_TYPES.
   */
  private JRadioButton[] typeButtons = new JRadioButton[STYLE_TYPES.length];
  private JComboBox bucketCombo = new JComboBox(BUCKET_TYPES);

  public NewAdvStylePanel()
  {
    super(new GridBagLayout());
    ButtonGroup group = new ButtonGroup();
    ActionListener al = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateBucketCombo();
      }
    };
    for (int i = 0; i < STYLE_TYPES.length; i++)
    {
      typeButtons[i] = new JRadioButton(STYLE_TYPES[i]);
      typeButtons[i].addActionListener(al);
      group.add(typeButtons[i]);
      // Buttons fill rows 0 to 8 of column 0.
      add(typeButtons[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(2, 10, 2, 10), 0, 0));
      // The combo sits in row 0, column 1, next to the "Bucket" button.
      if (i == 0)
        add(bucketCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(2, 10, 2, 10), 0, 0));
    }
    // setSelected fires no action event, so updateBucketCombo is called directly to set the
    // combo's first state, which is enabled because "Bucket" is selected.
    typeButtons[0].setSelected(true);
    updateBucketCombo();
  }

  /**
   * One of "Bucket", "ColorScheme", "VariableMarker", "DotDensity", "BarChart", "PieChart",
   * "VariablePieChart", "Collection" or "HeatMap".
   */
  public String getStyleType()
  {
    for (int i = 0; i < typeButtons.length; i++)
      if (typeButtons[i].isSelected())
        return STYLE_TYPES[i];
    // Fallback for when no button is selected.
    return STYLE_TYPES[0];
  }

  /**
   * "Equal Ranged Bucket", "Variable Ranged Bucket" or "Collection Bucket".
   */
  public String getBucketType()
  {
    // Returns the combo's choice even while the combo is disabled, so it only has meaning when the
    // style type is "Bucket" or "ColorScheme".
    return (String)bucketCombo.getSelectedItem();
  }

  private void updateBucketCombo()
  {
    String type = getStyleType();
    // Compares against the STYLE_TYPES strings, so renaming an entry there needs the same change
    // here.
    bucketCombo.setEnabled(type.equals("Bucket") || type.equals("ColorScheme"));
  }
}
