/*
 * Swing form that edits the display settings of one map theme definition: feature and label scale
 * ranges, fetch size, request timeout, labeling and geometry flags, opacity, pixel generalization
 * and scale mode, plus two embedded sub-panels. setMapThemeDef copies values from the theme's
 * decorator into the widgets and hands the same theme to both sub-panels. getMapThemeDef parses
 * the widgets back into that decorator, using fixed defaults for blank or unparseable text, and
 * then lets the sub-panels write their own parts. Because getMapThemeDef writes into the theme
 * stored by setMapThemeDef, setMapThemeDef must be called first. A blank scale field stands for an
 * infinite bound.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MapThemePropEditPanel extends JPanel 
{
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  
  private JLabel lbMinScaleLabel = new JLabel();
  private JLabel lbMaxScaleLabel = new JLabel();

  private JCheckBox jCheckBox_forcelabel = new JCheckBox();
  private JCheckBox jCheckBox_fastunpickle = new JCheckBox();
  private JCheckBox jCheckBox_simplifyshapes = new JCheckBox();

  private JComboBox jComboBox_transparency = new JComboBox();
  private JComboBox jComboBox_generalizedpixels = new JComboBox();
  private JComboBox jComboBox_scalemode = new JComboBox();

  private JTextField jTextField_minScale = new JTextField();
  private JTextField jTextField_maxScale = new JTextField();
  private SVGThemePropEditPanel svgPanel = new SVGThemePropEditPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Theme last passed to setMapThemeDef. getMapThemeDef changes this object in place and returns
   * it, so the caller gets the same instance back, not a copy.
   */
  private MapThemeDefinition theme = null;
  private boolean modified = false;
  private WSThemePropEditPanel wsPanel = new WSThemePropEditPanel();
  private JLabel jLabel6 = new JLabel();
  private JTextField jTextField_fetchSize = new JTextField();
  private JLabel timeoutLabel = new JLabel();
  private JTextField timeoutTxt = new JTextField();
  private JCheckBox jCheckBoxNRL = new JCheckBox();
  private JTextField lbMinScaleTxt = new JTextField();
  private JTextField lbMaxScaleTxt = new JTextField();
  private JCheckBox jCheckBoxNakedPoint = new JCheckBox();

  /**
   * Any exception from jbInit is printed and swallowed, so a failed build still yields a panel,
   * possibly without some widgets.
   */
  public MapThemePropEditPanel() 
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
  /**
   * Component initialization.
   *
   * @throws java.lang.Exception
   */
  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    setSize(new Dimension(515, 521));

    this.jLabel1.setText(MessagesBundle.getMessage("Label_minimum_scale"));
    this.jLabel2.setText(MessagesBundle.getMessage("Label_maximum_scale"));
    this.jLabel3.setText(MessagesBundle.getMessage("Label_transparency"));
    this.jLabel4.setText(MessagesBundle.getMessage("Label_pixel_generalization"));
    this.jLabel5.setText(MessagesBundle.getMessage("Label_scale_mode"));
    this.jLabel6.setText(MessagesBundle.getMessage("Label_fetch_size"));
    // Placeholder fetch size shown until setMapThemeDef puts in the decorator's value. It differs
    // from the default of 100 that getMapThemeDef uses for blank input.
    this.jTextField_fetchSize.setText("10");
    this.jCheckBox_forcelabel.setText(MessagesBundle.getMessage("Label_force_labeling"));
    this.jCheckBox_forcelabel.setToolTipText(MessagesBundle.getMessage("Checkbox_alwayslabeled_tooltip"));
    this.jCheckBox_fastunpickle.setText(MessagesBundle.getMessage("Label_fast_geom_unpickling"));
    this.jCheckBox_simplifyshapes.setText(MessagesBundle.getMessage("Label_simplify_shapes"));
    // Editable, so the user can type an opacity that is not among the listed steps, and
    // setMapThemeDef can show a stored value such as "0.75" that has no list entry.
    this.jComboBox_transparency.setEditable(true);
    jComboBox_transparency.setToolTipText(MessagesBundle.getMessage("Textfield_transparency"));
    this.jComboBox_generalizedpixels.setEditable(true);
    // Only these two strings can be chosen. getScaleMode returns the selected one, and
    // setScaleMode upper-cases its input so lower-case mode names still match.
    this.jComboBox_scalemode.addItem("MAPVIEWER_NATIVE");
    this.jComboBox_scalemode.addItem("RATIO");
    this.timeoutLabel.setText(MessagesBundle.getMessage("Label_timeout_milliseconds"));
    this.timeoutTxt.setText("");
    this.jCheckBoxNRL.setText(MessagesBundle.getMessage("Checkbox_no_repetitive_labels"));
    this.jCheckBoxNRL.setToolTipText("if checked, features with same name will be labeled only once.");
    this.jCheckBoxNRL.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jCheckBoxNRL_actionPerformed(e);
        }
      });
    this.jCheckBoxNakedPoint.setText(MessagesBundle.getMessage("Checkbox_allow_naked_points"));
    this.jCheckBoxNakedPoint.setToolTipText("if un-checked, point features whose label does not fit will not be rendered.");
    this.jCheckBoxNakedPoint.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jCheckBoxNakedPoint_actionPerformed(e);
        }
      });
    
    // The sub-panels in rows 6 and 7 span both columns and carry weight 1.0 in each direction, so
    // they take all extra space when the panel grows.
    this.add(svgPanel,
      new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
 
    // The negative left inset pulls the scale fields 25 pixels toward the label column. The
    // internal padding of 120 widens each field beyond its preferred size.
    this.add(jTextField_maxScale,
      new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(5, -25, 0, 0), 120, 0));
    this.add(jTextField_minScale,
      new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, -25, 0, 0), 120, 0));
    // Several widgets share grid cell (1,3) and are kept apart only by their left insets: 20 for
    // fast unpickling, 180 for simplify shapes, 290 for the timeout label and 370 for its field.
    // Changing one inset can make them overlap.
    this.add(jCheckBox_fastunpickle,
      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(15, 20, 0, 0), 0, 0));
    this.add(jCheckBox_simplifyshapes,
      new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(15, 180, 0, 0), 0, 0));
    this.add(jLabel3,
      new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(15, 20, 0, 0), 0, 0));
    this.add(jLabel4,
      new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(15, 200, 0, 0), 0, 0));
    // Row 4 of column 1 works the same way: the transparency label and combo sit at insets 20 and
    // 100, the generalization label and combo at 200 and 290.
    this.add(jComboBox_transparency,
      new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(13, 100, 0, 0), 0, 0));
    this.add(jComboBox_generalizedpixels,
      new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(13, 290, 0, 0), 0, 0));
    this.add(timeoutLabel,
      new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(15, 290, 0, 0), 0, 0));
    this.add(timeoutTxt,
      new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(15, 370, 0, 0), 35, 0));
    this.add(jCheckBox_forcelabel,
      new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
    this.add(jLabel6,
      new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
    this.add(jTextField_fetchSize,
      new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(13, 60, 0, 0), 20, 0));
    this.add(jLabel2,
      new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(jLabel1,
      new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(wsPanel,
      new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel5,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(jComboBox_scalemode,
      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, -25, 0, 0), 0, 0));
    this.add(jCheckBoxNRL,
      new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
    this.add(jCheckBoxNakedPoint,
      new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 15, 10, 0), 0, 0));
    lbMaxScaleLabel.setText(MessagesBundle.getMessage("Label_maximum_scale1"));
    // The label-scale widgets share the cells of the feature min and max scale fields, offset to
    // inset 120 for the label and 240 for the text field.
    this.add(lbMaxScaleLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 120,
            0, 0), 0, 0));
    lbMinScaleLabel.setText(MessagesBundle.getMessage("Label_minimum_scale1"));
    this.add(lbMinScaleLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 120, 0,
            0), 0, 0));
    this.add(lbMaxScaleTxt,
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 240, 0, 0), 120, 0));
    this.add(lbMinScaleTxt,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 240, 0, 0), 120, 0));

    // Opacity steps run from 1.0 down to 0.1. They are strings, so setMapThemeDef's String.valueOf
    // of a float, for example "1.0", has to match one of them exactly to select it.
    this.jComboBox_transparency.addItem("1.0");
    this.jComboBox_transparency.addItem("0.9");
    this.jComboBox_transparency.addItem("0.8");
    this.jComboBox_transparency.addItem("0.7");
    this.jComboBox_transparency.addItem("0.6");
    this.jComboBox_transparency.addItem("0.5");
    this.jComboBox_transparency.addItem("0.4");
    this.jComboBox_transparency.addItem("0.3");
    this.jComboBox_transparency.addItem("0.2");
    this.jComboBox_transparency.addItem("0.1");
    this.jComboBox_transparency.setSelectedIndex(0);

    // Offers generalization thresholds 0 to 19 pixels. The combo is editable, so larger values can
    // still be typed.
    for (int i = 0; i < 20; i++)
    {
      this.jComboBox_generalizedpixels.addItem(String.valueOf(i));
    }

    this.jComboBox_generalizedpixels.setSelectedIndex(0);

  }
  
  public void setMapThemeDef(final MapThemeDefinition td)
  {
    this.theme = td;

    // NumberFormat uses the default locale, so values are shown with that locale's grouping and
    // decimal signs (in a US locale, 50000 shows as "50,000"). getMapThemeDef parses with the same
    // kind of format, so the text reads back to the same number.
    NumberFormat nf = NumberFormat.getInstance();

    double v = td.getThemeDecorator().getMaxScale();

    // An infinite bound is shown as an empty field. getMapThemeDef turns empty text back into an
    // infinite value, so a blank field keeps the unbounded value both ways.
    String s = Double.isInfinite(v) ? "" : ("" + nf.format(v));

    jTextField_maxScale.setText(s);

    v = td.getThemeDecorator().getMinScale();
    s = Double.isInfinite(v) ? "" : ("" + nf.format(v));

    jTextField_minScale.setText(s);
    
    v = td.getThemeDecorator().getLabelMaxScale();
    s = Double.isInfinite(v) ? "" : ("" + nf.format(v));

    lbMaxScaleTxt.setText(s);

    v = td.getThemeDecorator().getLabelMinScale();
    s = Double.isInfinite(v) ? "" : ("" + nf.format(v));

    lbMinScaleTxt.setText(s);

    int fetchSize = td.getThemeDecorator().getFetchSize();

    jTextField_fetchSize.setText(String.valueOf(fetchSize));

    long timeout = td.getThemeDecorator().getRequestTimeout();
    timeoutTxt.setText(String.valueOf(timeout));

    // check checkboxes
    jCheckBox_forcelabel.setSelected(td.getThemeDecorator().isLabelAlwaysOn());
    jCheckBox_fastunpickle.setSelected(td.getThemeDecorator()
        .isFastUnpickle());
    jCheckBox_simplifyshapes.setSelected(td.getThemeDecorator()
        .isSimplifiedShapes());

    // Float values are turned into strings to match the string items. For example, an opacity of
    // 0.5f becomes "0.5" and selects the sixth entry.
    jComboBox_transparency.setSelectedItem(String.valueOf(td
        .getThemeDecorator().getOpacity()));
    jComboBox_generalizedpixels.setSelectedItem(String.valueOf(td
        .getThemeDecorator().getMinimumFeatureSizePx()));
    // scaleType is read directly as a field. The scale-mode combo is not editable, so a value
    // other than the two listed modes leaves the current selection unchanged.
    jComboBox_scalemode.setSelectedItem(td.getThemeDecorator().scaleType);

    this.jCheckBoxNRL.setSelected(td.getThemeDecorator().noRepetitiveLabel);

    this.jCheckBoxNakedPoint.setSelected(td.getThemeDecorator().allowNakedPoints);

    // set svgPanel
    svgPanel.setMapThemeDef(td);
    // set wsPanel
    wsPanel.setMapThemeDefinition(td);
  }

  public MapThemeDefinition getMapThemeDef()
  {
    // Must not run before setMapThemeDef, because every write goes through the stored theme.
    NumberFormat nf = NumberFormat.getInstance();

    double d = 0d;
    String v = jTextField_minScale.getText();
    // The min scale falls back to positive infinity and the max scale to negative infinity, both
    // for empty text and for text NumberFormat cannot parse. These are the values setMapThemeDef
    // shows as blank. NumberFormat.parse reads only a leading number, so "5000x" is stored as
    // 5000.
    if (v != null && v.length() > 0)
    {
      try
      {
        d = nf.parse(v).doubleValue();
        theme.getThemeDecorator().setMinScale(d);
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setMinScale(Double.POSITIVE_INFINITY);
      }
    }
    else
    {
      theme.getThemeDecorator().setMinScale(Double.POSITIVE_INFINITY);
    }

    v = jTextField_maxScale.getText();
    if (v != null && v.length() > 0)
    {
      try
      {
        d = nf.parse(v).doubleValue();
        theme.getThemeDecorator().setMaxScale(d);
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setMaxScale(Double.NEGATIVE_INFINITY);
      }
    }
    else
    {
      theme.getThemeDecorator().setMaxScale(Double.NEGATIVE_INFINITY);
    }
    
    //set label min scale
    v = lbMinScaleTxt.getText();
    if (v != null && v.length() > 0)
    {
      try
      {
        d = nf.parse(v).doubleValue();
        theme.getThemeDecorator().setLabelMinScale(d);
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setLabelMinScale(Double.POSITIVE_INFINITY);
      }
    }
    else
    {
      theme.getThemeDecorator().setLabelMinScale(Double.POSITIVE_INFINITY);
    }
    
    //set label max scale
    v = lbMaxScaleTxt.getText();
    if (v != null && v.length() > 0)
    {
      try
      {
        d = nf.parse(v).doubleValue();
        theme.getThemeDecorator().setLabelMaxScale(d);
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setLabelMaxScale(Double.NEGATIVE_INFINITY);
      }
    }
    else
    {
      theme.getThemeDecorator().setLabelMaxScale(Double.NEGATIVE_INFINITY);
    }

    // Blank or unparseable text stores a fetch size of 100. Parsed text is cut to an int, so
    // "10.7" becomes 10.
    int fetchSize = 100;
    v = this.jTextField_fetchSize.getText();
    if (v != null && v.length() > 0)
    {
      try
      {
        fetchSize = nf.parse(v).intValue();
        theme.getThemeDecorator().setFetchSize(fetchSize);
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setFetchSize(100);
      }
    }
    else
    {
      theme.getThemeDecorator().setFetchSize(100);
    }

    long timeout = 0;
    v = this.timeoutTxt.getText();
    if (v != null && v.length() > 0)
    {
      try
      {
        timeout = nf.parse(v).longValue();
        // A zero or negative timeout is stored as 0, and so is blank or unparseable text. For
        // example, "-500" stores 0 while "2500" stores 2500.
        if (timeout > 0)
        {
          theme.getThemeDecorator().setRequestTimeout(timeout);
        }
        else
        {
          theme.getThemeDecorator().setRequestTimeout(0);
        }
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setRequestTimeout(0);
      }
    }
    else
    {
      theme.getThemeDecorator().setRequestTimeout(0);
    }
    // Stores the selected combo string as the scale type, either MAPVIEWER_NATIVE or RATIO.
    theme.getThemeDecorator().scaleType = getScaleMode();
    // set checkboxes
    theme.getThemeDecorator().setLabelAlwaysOn(
        jCheckBox_forcelabel.isSelected());
    theme.getThemeDecorator().noRepetitiveLabel = this.jCheckBoxNRL.isSelected();
    theme.getThemeDecorator().allowNakedPoints = this.jCheckBoxNakedPoint.isSelected();
    theme.getThemeDecorator().setFastUnpickle(
        jCheckBox_fastunpickle.isSelected());
    theme.getThemeDecorator().setSimplifiedShapes(
        jCheckBox_simplifyshapes.isSelected());
    float alpha = 1f;
    try
    {
      // The editable combo may hold any typed text. If Float.parseFloat fails, for example on
      // "half", opacity falls back to 1.
      alpha = Float.parseFloat(jComboBox_transparency.getSelectedItem()
          .toString());
      theme.getThemeDecorator().setOpacity(alpha);
    }
    catch (Exception e)
    {
      theme.getThemeDecorator().setOpacity(1f);
    }
    int genpix = 0;

    try
    {
      // Integer.parseInt takes no decimals or grouping, so "2.5" or "1,000" stores 0.
      genpix = Integer.parseInt(jComboBox_generalizedpixels
          .getSelectedItem().toString());
      theme.getThemeDecorator().setMinimumFeatureSizePx(genpix);
    }
    catch (Exception e)
    {
      theme.getThemeDecorator().setMinimumFeatureSizePx(0);
    }
    // The sub-panels write their fields after this panel's fields, into the same theme object.
    svgPanel.updateMapThemeDef(theme);
    wsPanel.updateMapThemeDefinition(theme);
    return theme;
  }

  public boolean isModified()
  {
    return true;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }

  /**
   * Returns the selected item's text. The combo is filled with two items in jbInit and is not
   * editable.
   */
  public String getScaleMode()
  {
    return this.jComboBox_scalemode.getSelectedItem().toString();
  }

  public void setScaleMode(String mode)
  {
    if (mode == null)
      return;
    // A null mode leaves the current selection unchanged. Upper-casing lets "ratio" select RATIO.
    jComboBox_scalemode.setSelectedItem(mode.toUpperCase());
  }

  private void jCheckBoxNRL_actionPerformed(ActionEvent e)
  {
  }
  private void jCheckBoxNakedPoint_actionPerformed(ActionEvent e)
  {
  }
}
