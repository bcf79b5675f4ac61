/*
 * Builds a form that a caller primes through the constructor and setters, then reads back through
 * typed getters. Text getters trim and map blank text to null; numeric getters parse leniently and
 * fall back to fixed defaults or NaN instead of throwing. Two checkboxes drive the enabled state
 * of their dependent fields through updateItems. updateItems also runs after every setter that
 * changes those boxes, because setting a selection in code fires no action event. Further setters
 * let the caller hide, disable or lock options that do not apply to what is being exported.
 */
package oracle.mapviewer.builder.control;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.sdovis.Theme;

/**
 * The parameters of exporting a theme's features to a JSON file: the file, the source and target
 * SRIDs, the extent (full, or the given bounds), the decimal precision, the workspace, whether
 * the geometries are simplified and by how much, and what the JSON holds.
 */
public class JSONexportPanel extends JPanel
{
  private JTextField fileTxt = new JTextField();
  private JButton fileButton = new JButton();
  private JTextField sourceSridTxt = new JTextField("0");
  private JTextField targetSridTxt = new JTextField("0");
  private JCheckBox fullExtentBox = new JCheckBox();
  private JTextField xminTxt = new JTextField();
  private JTextField yminTxt = new JTextField();
  private JTextField xmaxTxt = new JTextField();
  private JTextField ymaxTxt = new JTextField();
  private JTextField precisionTxt = new JTextField("6");
  private JTextField workspaceTxt = new JTextField();
  private JCheckBox simplifyBox = new JCheckBox();
  private JTextField thresholdTxt = new JTextField("0.0");
  private JCheckBox styleInfoBox = new JCheckBox();
  private JCheckBox labelBoxBox = new JCheckBox();
  private JCheckBox strictBox = new JCheckBox();

  /**
   * The theme, when given, sets the source and target SRID.
   */
  public JSONexportPanel(String dataSource, Theme theme)
  {
    // This runs after the field initializers, so the SRID fields already exist; both SRIDs start
    // at the theme's SRID.
    if (theme != null)
    {
      setSourceSRID(theme.getSRID());
      setTargetSRID(theme.getSRID());
    }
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
    fileButton.setText(MessagesBundle.getMessage("Button_browse"));
    fullExtentBox.setText(MessagesBundle.getMessage("Checkbox_full_extent"));
    simplifyBox.setText(MessagesBundle.getMessage("Checkbox_simplify_geometries"));
    styleInfoBox.setText(MessagesBundle.getMessage("Checkbox_include_style_info"));
    labelBoxBox.setText(MessagesBundle.getMessage("Checkbox_include_label_box"));
    strictBox.setText(MessagesBundle.getMessage("Checkbox_strict_json"));
    // Rows are numbered in placement order: file 0, SRIDs 1 and 2, full extent 3, bounds 4 to 7,
    // precision 8, workspace 9, simplify with its threshold 10, and the three flag boxes 11 to 13.
    int row = 0;
    row = addRow(row, "Label_output_file", fileTxt, fileButton);
    row = addRow(row, "Label_source_srid", sourceSridTxt, null);
    row = addRow(row, "Label_target_srid", targetSridTxt, null);
    // Full-width checkboxes span all three columns and take no weight.
    add(fullExtentBox, new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    row = addRow(row, "Label_x_min", xminTxt, null);
    row = addRow(row, "Label_y_min", yminTxt, null);
    row = addRow(row, "Label_x_max", xmaxTxt, null);
    row = addRow(row, "Label_y_max", ymaxTxt, null);
    row = addRow(row, "Label_decimal_precision", precisionTxt, null);
    row = addRow(row, "Label_workspace_name", workspaceTxt, null);
    // With no label, the checkbox sits unstretched in column 0 and the threshold field in column 2
    // takes the stretch.
    row = addRow(row, null, simplifyBox, thresholdTxt);
    JCheckBox[] boxes = { styleInfoBox, labelBoxBox, strictBox };
    for (int i = 0; i < boxes.length; i++)
      add(boxes[i], new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));

    fileButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The chooser opens in the directory remembered by GlobalContext and, on approval, stores
        // its current directory back for the next chooser.
        JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
        chooser.setFileFilter(new ExtensionFilter(new String[] { "json" }));
        if (chooser.showSaveDialog(JSONexportPanel.this) == JFileChooser.APPROVE_OPTION)
        {
          fileTxt.setText(chooser.getSelectedFile().getPath());
          GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
        }
      }
    });
    ActionListener update = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateItems();
      }
    };
    fullExtentBox.addActionListener(update);
    simplifyBox.addActionListener(update);
    // Syncs the enabled states with the initial selections: the bounds are enabled because full
    // extent starts unchecked, and the threshold is disabled because simplify starts unchecked.
    updateItems();
  }

  /**
   * Places one row and returns the next row index. With a label, the label takes column 0 and the
   * field takes column 1, also spanning column 2 when there is no extra component, and the field
   * absorbs horizontal space. Without a label, the field sits unstretched in column 0 and the
   * extra component stretches in column 2.
   */
  private int addRow(int row, String label, Component field, Component extra)
  {
    if (label != null)
      add(new JLabel(MessagesBundle.getMessage(label)),
          new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(field, new GridBagConstraints(label == null ? 0 : 1, row, extra == null ? 2 : 1, 1,
                                      label == null ? 0.0 : 1.0, 0.0, GridBagConstraints.WEST,
                                      label == null ? GridBagConstraints.NONE :
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(5, 10, 0, 10), 0, 0));
    if (extra != null)
      add(extra, new GridBagConstraints(2, row, 1, 1, label == null ? 1.0 : 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        label == null ? GridBagConstraints.HORIZONTAL :
                                        GridBagConstraints.NONE,
                                        new Insets(5, 0, 0, 10), 0, 0));
    return row + 1;
  }

  private void updateItems()
  {
    // The bounds are editable only while the extent is not full, and the threshold only while
    // simplification is on.
    boolean bounds = !fullExtentBox.isSelected();
    xminTxt.setEnabled(bounds);
    yminTxt.setEnabled(bounds);
    xmaxTxt.setEnabled(bounds);
    ymaxTxt.setEnabled(bounds);
    thresholdTxt.setEnabled(simplifyBox.isSelected());
  }

  /**
   * Null when no file is given.
   */
  public String getOutputFile()
  {
    String file = fileTxt.getText().trim();
    return file.length() == 0 ? null : file;
  }

  public int getSourceSRID()
  {
    return parseInt(sourceSridTxt.getText(), 0);
  }

  public void setSourceSRID(int srid)
  {
    sourceSridTxt.setText(String.valueOf(srid));
  }

  public int getTargetSRID()
  {
    return parseInt(targetSridTxt.getText(), 0);
  }

  public void setTargetSRID(int srid)
  {
    targetSridTxt.setText(String.valueOf(srid));
  }

  public boolean isFullExtent()
  {
    return fullExtentBox.isSelected();
  }

  public void setFullExtent()
  {
    fullExtentBox.setSelected(true);
    // setSelected fires no action event, so the dependent fields are updated here by hand.
    updateItems();
  }

  public double getXMinValue()
  {
    // NaN when the text is blank or not a number; callers must test with Double.isNaN, since NaN
    // never equals itself.
    return parseDouble(xminTxt.getText());
  }

  public void setXMinValue(double value)
  {
    xminTxt.setText(String.valueOf(value));
  }

  public double getYMinValue()
  {
    return parseDouble(yminTxt.getText());
  }

  public void setYMinValue(double value)
  {
    yminTxt.setText(String.valueOf(value));
  }

  public double getXMaxValue()
  {
    return parseDouble(xmaxTxt.getText());
  }

  public void setXMaxValue(double value)
  {
    xmaxTxt.setText(String.valueOf(value));
  }

  public double getYMaxValue()
  {
    return parseDouble(ymaxTxt.getText());
  }

  public void setYMaxValue(double value)
  {
    ymaxTxt.setText(String.valueOf(value));
  }

  /**
   * The number of decimals of the coordinates written, 6 when the text is no number.
   */
  public int getDecimalPrecision()
  {
    return parseInt(precisionTxt.getText(), 6);
  }

  /**
   * Null when no workspace is given.
   */
  public String getWorkspace()
  {
    String ws = workspaceTxt.getText().trim();
    return ws.length() == 0 ? null : ws;
  }

  public boolean isSimplify()
  {
    return simplifyBox.isSelected();
  }

  public double getSimplifyThreshold()
  {
    double t = parseDouble(thresholdTxt.getText());
    // A blank or invalid threshold reads 0.0 rather than NaN.
    return Double.isNaN(t) ? 0.0 : t;
  }

  public boolean isIncludeStyleInfo()
  {
    return styleInfoBox.isSelected();
  }

  public boolean isIncludeLabelBox()
  {
    return labelBoxBox.isSelected();
  }

  public boolean isStrictJSONformat()
  {
    return strictBox.isSelected();
  }

  /**
   * Trims, then parses; any exception, including one from null or out-of-range text, yields the
   * default, so "abc" in the precision field gives 6.
   */
  private static int parseInt(String text, int defaultValue)
  {
    try
    {
      return Integer.parseInt(text.trim());
    }
    catch (Exception e)
    {
      return defaultValue;
    }
  }

  private static double parseDouble(String text)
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

  /**
   * Shows or hides what only a theme's export has: its style information and label boxes.
   */
  public void setThemeParamsVisible(boolean visible)
  {
    styleInfoBox.setVisible(visible);
    labelBoxBox.setVisible(visible);
  }

  public void setStyleInfoBoxEnabled(boolean enabled)
  {
    styleInfoBox.setEnabled(enabled);
    // Unselecting the box too keeps a disabled box from still reporting true through
    // isIncludeStyleInfo.
    if (!enabled)
      styleInfoBox.setSelected(false);
  }

  public void setSourceSRIDEditable(boolean editable)
  {
    sourceSridTxt.setEditable(editable);
  }

  public void setTargetSRIDParamsEnabled(boolean enabled)
  {
    targetSridTxt.setEnabled(enabled);
  }

  public void setSimplificationEnabled(boolean enabled)
  {
    simplifyBox.setEnabled(enabled);
    // Clearing the selection and rerunning updateItems also disables the threshold field.
    if (!enabled)
      simplifyBox.setSelected(false);
    updateItems();
  }

  public void setWorkspaceTxtEnabled(boolean enabled)
  {
    workspaceTxt.setEnabled(enabled);
  }
}
