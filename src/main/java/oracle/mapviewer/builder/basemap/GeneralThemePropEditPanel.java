/*
 * Shows and edits the general settings of one map theme: data fetch size, request timeout,
 * labeling and geometry check boxes, opacity, pixel generalization, tile resizing, thread count
 * and feature limit. setMapThemeGeneralParameters copies values from the theme's decorator into
 * the widgets, and updateMapThemeDefinition parses the widgets back into a decorator, storing a
 * fixed default for any empty or unparsable entry. Every widget listener sets the shared modified
 * flag and calls fireStateChanged, so the owner can poll isModified or react to change events.
 * Loading values saves and restores the flag, so filling the panel from a theme does not by itself
 * leave it marked modified.
 */
package oracle.mapviewer.builder.basemap;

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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * General Theme properties editor panel (for labels, etc)
 *
 */
public class GeneralThemePropEditPanel extends ParameterPanel {
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JCheckBox jCheckBox_forcelabel = new JCheckBox();
  private JCheckBox jCheckBox_fastunpickle = new JCheckBox();
  private JCheckBox jCheckBox_simplifyshapes = new JCheckBox();
  private JComboBox jComboBox_transparency = new JComboBox<>();
  private JComboBox jComboBox_generalizedpixels = new JComboBox<>();
  /**
   * Single layout shared by all widgets: column 0 holds labels or left check boxes, column 1 holds
   * input fields or right check boxes.
   */
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Set true by any user edit and read through isModified. jbInit resets it after filling the
   * combos, and setMapThemeGeneralParameters restores its earlier value, because programmatic
   * combo changes also trigger the listeners.
   */
  private boolean modified = false;
  private JLabel jLabel6 = new JLabel();
  private JTextField jTextField_fetchSize = new JTextField();
  private JLabel timeoutLabel = new JLabel();
  private JTextField timeoutTxt = new JTextField();
  private JCheckBox jCheckBoxNRL = new JCheckBox();
  private JCheckBox jCheckBoxNakedPoint = new JCheckBox();
  private JCheckBox jCheckBoxUpsideDownLabels = new JCheckBox();
  private JCheckBox jCheckBoxSnapToTileScale = new JCheckBox();
  private JLabel tileresizingLabel = new JLabel();
  private JComboBox tileresizingCombo = new JComboBox<>();
  private JLabel currentthreadsLabel = new JLabel();
  private JTextField currentthreadsTxt = new JTextField();
  private JLabel maxfeatsLabel = new JLabel();
  private JTextField maxfeatsTxt = new JTextField();
  /**
   * Empty label placed in the last row with weighty 1.0 so it absorbs spare vertical space and
   * keeps the real rows packed at the top.
   */
  private JLabel labelFiller = new JLabel();
    
  public GeneralThemePropEditPanel() {
    super();
    // An exception while building the widgets is only printed, so the panel is still constructed
    // but may be missing widgets or listeners.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * create UI widgets
   * @throws Exception
   */
  private void jbInit() throws Exception {
    // Fixed 340x260 size. Rows are set by the GridBagConstraints below, not by the order of the
    // add calls.
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(340, 260));
    this.setPreferredSize(new Dimension(340, 260));
    this.setBorder(BorderFactory.createTitledBorder(""));

    jLabel3.setText(MessagesBundle.getMessage("Label_transparency"));
    jLabel4.setText(MessagesBundle.getMessage("Label_pixel_generalization"));
    jLabel6.setText(MessagesBundle.getMessage("Label_fetch_size"));
    // Starts at 100, the same value updateMapThemeDefinition stores when this field is empty,
    // invalid or not positive.
    jTextField_fetchSize.setText(String.valueOf(100));
    // Only typed keys mark the panel modified. setText during loading fires no key events.
    // keyTyped runs before the character is inserted, so listeners of fireStateChanged still see
    // the previous text.
    jTextField_fetchSize.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }
      public void keyReleased(KeyEvent e) {
      }
      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
    jCheckBox_forcelabel.setText(MessagesBundle.getMessage("Label_force_labeling"));
    jCheckBox_forcelabel.setToolTipText(MessagesBundle.getMessage("Checkbox_alwayslabeled_tooltip"));
    jCheckBox_forcelabel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox_forcelabel_actionPerformed(e);
      }
    });
    jCheckBox_fastunpickle.setText(MessagesBundle.getMessage("Label_fast_geom_unpickling"));
    jCheckBox_fastunpickle.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox_fastunpickle_actionPerformed(e);
      }
    });
    // Editable so that opacities outside the preset list can be entered. updateMapThemeDefinition
    // parses whatever text is selected or typed.
    jComboBox_transparency.setEditable(true);
    jComboBox_transparency.setToolTipText(MessagesBundle.getMessage("Textfield_transparency"));
    jComboBox_transparency.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jComboBox_transparency_actionPerformed(e);
      }
    });
    jCheckBox_simplifyshapes.setText(MessagesBundle.getMessage("Label_simplify_shapes"));
    jCheckBox_simplifyshapes.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox_simplifyshapes_actionPerformed(e);
      }
    });
    timeoutLabel.setText(MessagesBundle.getMessage("Label_timeout_milliseconds"));
    // Starts empty, which updateMapThemeDefinition turns into a timeout of 0.
    timeoutTxt.setText("");
    timeoutTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
    jCheckBoxNRL.setText(MessagesBundle.getMessage("Checkbox_no_repetitive_labels"));
    jCheckBoxNRL.setToolTipText(MessagesBundle.getMessage("Checkbox_no_repetitive_labels_tooltip"));
    jCheckBoxNRL.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxNRL_actionPerformed(e);
      }
    });
    jCheckBoxNakedPoint.setText(MessagesBundle.getMessage("Checkbox_allow_naked_points"));
    jCheckBoxNakedPoint.setToolTipText(MessagesBundle.getMessage("Checkbox_allow_naked_points_tooltip"));
    jCheckBoxNakedPoint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxNakedPoint_actionPerformed(e);
      }
    });
    jComboBox_generalizedpixels.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jComboBox_generalizedpixels_actionPerformed(e);
      }
    });
    jCheckBoxUpsideDownLabels.setText(MessagesBundle.getMessage("Checkbox_upside_down_labels"));
    jCheckBoxUpsideDownLabels.setToolTipText(MessagesBundle.getMessage("Checkbox_upside_down_labels_tooltip"));
    jCheckBoxUpsideDownLabels.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxUpsideDownLabels_actionPerformed(e);
      }
    });
    jCheckBoxSnapToTileScale.setText(MessagesBundle.getMessage("Checkbox_snap_to_tile_scale"));
    jCheckBoxSnapToTileScale.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxSnapToTileScale_actionPerformed(e);
      }
    });
    tileresizingLabel.setText(MessagesBundle.getMessage("Label_tile_resizing"));
    tileresizingCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tileresizingCombo_actionPerformed(e);
      }
    });
    // Items are lowercase, and setMapThemeGeneralParameters lowercases the decorator's option
    // before selecting it so the strings match. The first addItem selects that item and fires the
    // listener already attached above, which is why modified is reset at the end of jbInit.
    tileresizingCombo.addItem("unbiased".toLowerCase());
    tileresizingCombo.addItem("contract_biased".toLowerCase());
    tileresizingCombo.addItem("expand_biased".toLowerCase());
    currentthreadsLabel.setText(MessagesBundle.getMessage("Label_current_threads"));
    currentthreadsTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    maxfeatsLabel.setText(MessagesBundle.getMessage("Label_max_features1"));
    // Starts at -1, the value updateMapThemeDefinition also stores for empty, invalid or
    // non-positive input.
    maxfeatsTxt.setText("-1");
    maxfeatsTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
    // Rows 0 to 3 hold check boxes, two per row except row 3. Rows 4 to 10 pair an east-aligned
    // label with a field. Row 11 is the filler.
    this.add(jCheckBox_fastunpickle, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jCheckBox_simplifyshapes, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jCheckBoxUpsideDownLabels, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
      , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jCheckBoxSnapToTileScale, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
      , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
      , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jComboBox_transparency, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 50), 0, 0));
    this.add(jComboBox_generalizedpixels, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
      , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 50), 0, 0));
    this.add(timeoutLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
      , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(timeoutTxt, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 50), 0, 0));
    this.add(jCheckBox_forcelabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel6, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
      , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    // The only constraint with weightx 1.0, so column 1 takes all extra horizontal width. The
    // 50-pixel right inset leaves a margin after each field.
    this.add(jTextField_fetchSize, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
      , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 50), 0, 0));
    this.add(jCheckBoxNRL, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
      , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jCheckBoxNakedPoint, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(tileresizingLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(tileresizingCombo, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 50), 0, 0));
    this.add(currentthreadsLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(currentthreadsTxt, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 50), 0, 0));
    this.add(maxfeatsLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(maxfeatsTxt, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 50), 0, 0));
    this.add(labelFiller, new GridBagConstraints(0, 11, 1, 1, 0.0, 1.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    // Preset opacities from 1.0 down to 0.1 in steps of 0.1. Strings are used so they can match
    // String.valueOf of the decorator value when loading.
    jComboBox_transparency.addItem("1.0");
    jComboBox_transparency.addItem("0.9");
    jComboBox_transparency.addItem("0.8");
    jComboBox_transparency.addItem("0.7");
    jComboBox_transparency.addItem("0.6");
    jComboBox_transparency.addItem("0.5");
    jComboBox_transparency.addItem("0.4");
    jComboBox_transparency.addItem("0.3");
    jComboBox_transparency.addItem("0.2");
    jComboBox_transparency.addItem("0.1");
    jComboBox_transparency.setSelectedIndex(0);
    // Offers generalization values 0 to 19. The combo is not editable, so a loaded value outside
    // this range cannot be selected and the previous selection stays.
    for (int i = 0; i < 20; i++) {
      jComboBox_generalizedpixels.addItem(String.valueOf(i));
    }
    jComboBox_generalizedpixels.setSelectedIndex(0);
    // Clears the flag that the addItem and setSelectedIndex calls above set through their action
    // listeners, so a freshly built panel reports no changes.
    modified = false;
  }

  /**
   * set theme parameter values that belong to this panel
   * @param td the theme definition.
   */
  public void setMapThemeGeneralParameters(MapThemeDefinition td) {
    // Saved because the setSelectedItem calls below fire the combo listeners, which set modified
    // to true and call fireStateChanged. Text fields and check boxes changed here fire no
    // listeners.
    boolean oldmodified = modified;
    int fetchSize = td.getThemeDecorator().getFetchSize();
    jTextField_fetchSize.setText(String.valueOf(fetchSize));
    
    long timeout = td.getThemeDecorator().getRequestTimeout();
    timeoutTxt.setText(String.valueOf(timeout));

    jCheckBox_forcelabel.setSelected(td.getThemeDecorator().isLabelAlwaysOn());
    jCheckBox_fastunpickle.setSelected(td.getThemeDecorator().isFastUnpickle());
    jCheckBox_simplifyshapes.setSelected(td.getThemeDecorator().isSimplifiedShapes());
    // The transparency combo is editable, so a value missing from the list, for example 0.75, is
    // still shown as the selected text. An exact match such as 0.5 selects the preset.
    jComboBox_transparency.setSelectedItem(String.valueOf(td.getThemeDecorator().getOpacity()));
    // For a value outside 0 to 19, this non-editable combo keeps its current item, and that item
    // is what updateMapThemeDefinition later writes back.
    jComboBox_generalizedpixels.setSelectedItem(
      String.valueOf(td.getThemeDecorator().getMinimumFeatureSizePx()));
    
    // These three settings are public decorator fields read directly, not through getters.
    // updateMapThemeDefinition writes the first two the same way.
    jCheckBoxNRL.setSelected(td.getThemeDecorator().noRepetitiveLabel);
    jCheckBoxNakedPoint.setSelected(td.getThemeDecorator().allowNakedPoints);
    jCheckBoxUpsideDownLabels.setSelected(td.getThemeDecorator().upsideDownLabels);
    jCheckBoxSnapToTileScale.setSelected(td.getThemeDecorator().getSnapToTileScale());
    tileresizingCombo.setSelectedItem(
          td.getThemeDecorator().getTileResizingOption().toLowerCase());
    currentthreadsTxt.setText(String.valueOf(td.getThemeDecorator().getCurrentThreads()));
    maxfeatsTxt.setText(String.valueOf(td.getThemeDecorator().getMaxFeaturesToBePrepared()));
    // Restores the flag from before loading, undoing the change made by the combo listeners.
    modified = oldmodified;
  }

  /**
   * update the theme definition from the values in this panel.
   * @param theme the theme definition to be updated.
   */
  public void updateMapThemeDefinition(MapThemeDefinition theme) {
    int currentThreads;
    
    // A null theme leaves everything unchanged, even if the panel holds edits.
    if (theme == null) {
      return;
    }
    // Locale-default format: parse reads the leading number and ignores trailing text. With a US
    // locale "1,000" gives 1000 and "12abc" gives 12. Text with no leading number, such as "abc",
    // throws and reaches the catch.
    NumberFormat nf = NumberFormat.getInstance();
    int fetchSize = 100;
    String v = jTextField_fetchSize.getText();
    if (v != null && v.length() > 0) {
      try {
        // intValue truncates, so "2.7" becomes 2. A result of 0 or a negative number falls to the
        // else branch and stores 100.
        fetchSize = nf.parse(v).intValue();
        if (fetchSize > 0) {
          theme.getThemeDecorator().setFetchSize(fetchSize);
        } else {
          theme.getThemeDecorator().setFetchSize(100);
        }
      } catch (Exception e) {
        theme.getThemeDecorator().setFetchSize(100);
      }
    } else {
      theme.getThemeDecorator().setFetchSize(100);
    }
    
    // Any positive parsed value is stored. Empty, unparsable, zero or negative input all store 0L.
    long timeout = 0L;
    v = timeoutTxt.getText();
    if (v != null && v.length() > 0) {
      try {
        timeout = nf.parse(v).longValue();
        if (timeout > 0) {
          theme.getThemeDecorator().setRequestTimeout(timeout);
        } else {
          theme.getThemeDecorator().setRequestTimeout(0L);
        }
      } catch (Exception e) {
        theme.getThemeDecorator().setRequestTimeout(0L);
      }
    } else {
      theme.getThemeDecorator().setRequestTimeout(0L);
    }
    
    // Each check box is copied straight into the decorator, whether or not the user changed it.
    boolean checkbox_value = jCheckBox_forcelabel.isSelected();
    theme.getThemeDecorator().setLabelAlwaysOn(checkbox_value);
    
    theme.getThemeDecorator().noRepetitiveLabel = jCheckBoxNRL.isSelected();
    theme.getThemeDecorator().allowNakedPoints = jCheckBoxNakedPoint.isSelected();

    checkbox_value = jCheckBox_fastunpickle.isSelected();
    theme.getThemeDecorator().setFastUnpickle(checkbox_value);

    checkbox_value = jCheckBox_simplifyshapes.isSelected();
    theme.getThemeDecorator().setSimplifiedShapes(checkbox_value);

    theme.getThemeDecorator().setUpsideDownLabels(jCheckBoxUpsideDownLabels.isSelected());
    
    float alpha = 1.0f;
    try {
      // The selected item may be a preset or typed text. For example "0.35" stores 0.35f, while
      // "abc" or a null selection throws and stores 1.0f.
      alpha = Float.parseFloat(jComboBox_transparency.getSelectedItem().toString());
      theme.getThemeDecorator().setOpacity(alpha);
    } catch (Exception e) {
      theme.getThemeDecorator().setOpacity(1.0f);
    }
    int genpix = 0;
    try {
      // Any parse failure stores 0, the first item of the list.
      genpix = Integer.parseInt(jComboBox_generalizedpixels.getSelectedItem().toString());
      theme.getThemeDecorator().setMinimumFeatureSizePx(genpix);
    } catch (Exception e) {
      theme.getThemeDecorator().setMinimumFeatureSizePx(0);
    }
    theme.getThemeDecorator().setSnapToTileScale(jCheckBoxSnapToTileScale.isSelected());
    // Stores one of the three lowercase items. The combo always has a selection because jbInit
    // fills it.
    theme.getThemeDecorator().setTileResizingOption(tileresizingCombo.getSelectedItem().toString());
    // Unlike the other numeric fields, this uses Integer.parseInt. Grouping separators or
    // surrounding spaces make it fall back to 8, while zero or negative numbers are stored as
    // typed.
    currentThreads = 8;
    try {
      currentThreads = Integer.parseInt(currentthreadsTxt.getText());
      theme.getThemeDecorator().setCurrentThreads(currentThreads);
    } catch (Exception e) {
      theme.getThemeDecorator().setCurrentThreads(8);
    }
    // Same pattern as the fetch size, but with -1 as the fallback. "500" stores 500, while "0",
    // "-7", empty or unparsable text store -1.
    long maxfeatures = -1;
    v = maxfeatsTxt.getText();
    if (v != null && v.length() > 0) {
      try {
        maxfeatures = nf.parse(v).longValue();
        if (maxfeatures > 0) {
          theme.getThemeDecorator().setMaxFeaturesToBePrepared(maxfeatures);
        } else {
          theme.getThemeDecorator().setMaxFeaturesToBePrepared(-1);
        }
      } catch (Exception e) {
        theme.getThemeDecorator().setMaxFeaturesToBePrepared(-1);
      }
    } else {
      theme.getThemeDecorator().setMaxFeaturesToBePrepared(-1);
    }
  }

  /* (non-Javadoc)
   * @see oracle.mapviewer.builder.control.ParameterPanel#isModified()
   */
  @Override
  public boolean isModified() {
    return this.modified;
  }

  /* (non-Javadoc)
   * @see oracle.mapviewer.builder.control.ParameterPanel#setModified(boolean)
   */
  @Override
  public void setModified(boolean modified) {
    // Lets the owner clear the flag, for example after saving, or set it, without firing a state
    // change.
    this.modified = modified;
  }

  // following are event handlers for UI widgets

  private void jCheckBoxNRL_actionPerformed(ActionEvent e) {
    // Each handler in this group marks the panel modified and notifies listeners. Check box
    // handlers run only on user clicks, while the combo handlers also run on programmatic
    // selection.
    modified = true;
    fireStateChanged();
  }
  
  private void jCheckBoxNakedPoint_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }
    
  private void jCheckBox_forcelabel_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  private void jCheckBox_fastunpickle_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }
  
  private void jCheckBox_simplifyshapes_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  /**
   * Also runs when setMapThemeGeneralParameters or jbInit selects an item, which is why both of
   * them restore or reset the modified flag afterwards.
   */
  private void jComboBox_generalizedpixels_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  private void jComboBox_transparency_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }
  
  private void jCheckBoxUpsideDownLabels_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  private void jCheckBoxSnapToTileScale_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  /**
   * Fires for the addItem calls in jbInit as well as for user choices. The flag this sets during
   * construction is cleared at the end of jbInit.
   */
  private void tileresizingCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }
}
