/*
 * Edits how a virtual mosaic's rasters are put together, color balanced and which bands are shown.
 * It uses three check boxes, three combo boxes with fixed choices and six text fields. Any user
 * edit sets a modified flag and fires a state change through ParameterPanel, and setModified lets
 * the owner reset that flag. Numeric fields read as NaN when empty or unreadable and are written
 * back as empty when NaN, so "not given" survives a round trip.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The parameters of a virtual mosaic: how the rasters of its tables are put together (gaps,
 * NODATA, resolution filter, the rule for common points, resampling) and color balanced, and
 * the bands shown.
 */
public class VirtualMosaicParamPanel extends ParameterPanel
{
  /**
   * The combo setters upper-case their argument and select it only when it is one of these
   * strings. Any other value leaves the current choice unchanged, because a non-editable JComboBox
   * ignores items not in its list.
   */
  private static final String[] COMMON_POINT_RULES = { "TOP", "BOTTOM", "MIN", "MAX", "AVG" };
  private static final String[] RESAMPLING_MODES = { "NN", "BILINEAR", "BIQUADRATIC", "CUBIC",
    "AVERAGE4", "AVERAGE16" };
  private static final String[] COLOR_BALANCES = { "NONE", "LINEAR_STRETCH", "NORMALIZATION",
    "HISTOGRAM_MATCHING" };

  private boolean modified = false;
  private JCheckBox fillGapBox = new JCheckBox();
  private JCheckBox nodataBox = new JCheckBox();
  private JCheckBox resolutionFilterBox = new JCheckBox();
  private JComboBox commonPointCombo = new JComboBox(COMMON_POINT_RULES);
  private JComboBox resamplingCombo = new JComboBox(RESAMPLING_MODES);
  /**
   * Starts at "0.0", so getResamplingTolerance returns 0.0 until the field is edited. The other
   * numeric fields start empty and read as NaN.
   */
  private JTextField toleranceTxt = new JTextField("0.0");
  private JComboBox colorBalanceCombo = new JComboBox(COLOR_BALANCES);
  private JTextField lowStretchTxt = new JTextField();
  private JTextField highStretchTxt = new JTextField();
  private JTextField meanTxt = new JTextField();
  private JTextField stdDevTxt = new JTextField();
  private JTextField bandsTxt = new JTextField();

  public VirtualMosaicParamPanel()
  {
    super();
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
    setLayout(new GridBagLayout());
    fillGapBox.setText(MessagesBundle.getMessage("Checkbox_fill_gap"));
    nodataBox.setText(MessagesBundle.getMessage("Checkbox_include_nodata"));
    resolutionFilterBox.setText(MessagesBundle.getMessage("Checkbox_resolution_filter"));
    int row = 0;
    JCheckBox[] boxes = { fillGapBox, nodataBox, resolutionFilterBox };
    // The check boxes fill rows 0 to 2 across both columns. row keeps counting, so the label rows
    // start at 3.
    for (int i = 0; i < boxes.length; i++)
      add(boxes[i], new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    // labels[i] names fields[i], and one loop places both in the same row. The arrays must stay in
    // step, and the listener loop below walks the same fields array.
    String[] labels = { "Label_common_point_rule", "Label_resampling",
      "Label_resampling_tolerance", "Label_color_balance", "Label_low_value",
      "Label_high_value", "Label_mean", "Label_standard_deviation", "Label_bands" };
    Component[] fields = { commonPointCombo, resamplingCombo, toleranceTxt, colorBalanceCombo,
      lowStretchTxt, highStretchTxt, meanTxt, stdDevTxt, bandsTxt };
    for (int i = 0; i < labels.length; i++)
    {
      add(new JLabel(MessagesBundle.getMessage(labels[i])),
          new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      add(fields[i], new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    }
    // An empty label with weight 1.0 in both directions takes the leftover space, so the rows stay
    // packed at the top.
    add(new JLabel(), new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    ActionListener changed = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        changed();
      }
    };
    KeyAdapter typed = new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        changed();
      }
    };
    // Check boxes fire action events only on user clicks. setSelected from the setters does not
    // reach changed().
    for (int i = 0; i < boxes.length; i++)
      boxes[i].addActionListener(changed);
    for (int i = 0; i < fields.length; i++)
    {
      // Combos report through action listeners and text fields through keyReleased.
      // JComboBox.setSelectedItem fires action events whenever the item is among the choices, so
      // the combo setters also mark the panel modified.
      if (fields[i] instanceof JComboBox)
        ((JComboBox)fields[i]).addActionListener(changed);
      else
        fields[i].addKeyListener(typed);
    }
  }

  private void changed()
  {
    // The flag is set before fireStateChanged, so a listener calling isModified already sees true.
    modified = true;
    fireStateChanged();
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }

  public boolean getFillGap()
  {
    return fillGapBox.isSelected();
  }

  public void setFillGap(boolean value)
  {
    fillGapBox.setSelected(value);
  }

  public boolean getNODATA()
  {
    return nodataBox.isSelected();
  }

  public void setNODATA(boolean value)
  {
    nodataBox.setSelected(value);
  }

  public boolean getResolutionFilter()
  {
    return resolutionFilterBox.isSelected();
  }

  public void setResolutionFilter(boolean value)
  {
    resolutionFilterBox.setSelected(value);
  }

  public String getCommonPointRule()
  {
    return (String)commonPointCombo.getSelectedItem();
  }

  public void setCommonPointRule(String rule)
  {
    // Null is ignored. Example: "bilinear" is upper-cased and selects "BILINEAR".
    if (rule != null)
      commonPointCombo.setSelectedItem(rule.toUpperCase());
  }

  public String getResamplingMode()
  {
    return (String)resamplingCombo.getSelectedItem();
  }

  public void setResamplingMode(String mode)
  {
    if (mode != null)
      resamplingCombo.setSelectedItem(mode.toUpperCase());
  }

  public double getResamplingTolerance()
  {
    // Example: " 0.5 " gives 0.5, and "abc" or "" gives NaN.
    return parse(toleranceTxt.getText());
  }

  public void setResamplingTolerance(double value)
  {
    // NaN writes an empty field, the reverse of parse.
    toleranceTxt.setText(format(value));
  }

  public String getColorBalance()
  {
    return (String)colorBalanceCombo.getSelectedItem();
  }

  public void setColorBalance(String balance)
  {
    if (balance != null)
      colorBalanceCombo.setSelectedItem(balance.toUpperCase());
  }

  /**
   * NaN when not given.
   */
  public double getLowLinearStretch()
  {
    return parse(lowStretchTxt.getText());
  }

  public void setLowLinearStretch(double value)
  {
    lowStretchTxt.setText(format(value));
  }

  public double getHighLinearStretch()
  {
    return parse(highStretchTxt.getText());
  }

  public void setHighLinearStretch(double value)
  {
    highStretchTxt.setText(format(value));
  }

  public double getMean()
  {
    return parse(meanTxt.getText());
  }

  public void setMean(double value)
  {
    meanTxt.setText(format(value));
  }

  public double getStandardDeviation()
  {
    return parse(stdDevTxt.getText());
  }

  public void setStandardDeviation(double value)
  {
    stdDevTxt.setText(format(value));
  }

  public String getBands()
  {
    // Returned as typed, with no trimming or checking.
    return bandsTxt.getText();
  }

  public void setBands(String bands)
  {
    bandsTxt.setText(bands);
  }

  /**
   * Any failure, including NumberFormatException on blank text, maps to NaN. Callers must test
   * with Double.isNaN, because NaN never equals itself.
   */
  private static double parse(String text)
  {
    try
    {
      return Double.parseDouble(text.trim());
    }
    catch (Exception e)
    {
      return Double.NaN;
    }
  }

  private static String format(double value)
  {
    // String.valueOf turns 3 into "3.0", so a whole value comes back with ".0".
    return Double.isNaN(value) ? "" : String.valueOf(value);
  }
}
