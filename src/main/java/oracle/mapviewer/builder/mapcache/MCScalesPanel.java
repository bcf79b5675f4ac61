package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.lbs.mapcache.util.Util;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Panel for editing the zoom level scales of a map cache.
 */
public class MCScalesPanel extends ParameterPanel
{
  private JLabel numlevelsLabel = new JLabel();
  private JButton addlevelButton = new JButton();
  private JButton previewButton = new JButton();
  private JTextField minscaleField = new JTextField();
  private JButton dellevelButton = new JButton();
  private JButton minscaleButton = new JButton();
  private JButton maxscaleButton = new JButton();

  private PreviewPanel preview = null;
  private JLabel maxscaleLabel = new JLabel();
  private JTextField maxscaleField = new JTextField();
  private JButton numlevelsButton = new JButton();
  private JLabel minscaleLabel = new JLabel();
  private JButton tbscaleButton = new JButton();
  private ScalesTableModel tableModel = new ScalesTableModel();
  private JTextField numlevelsField = new JTextField();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  private JLabel labelFiller = new JLabel();


  private boolean modified = false;
  private int     selectedRow = -1;

  public MCScalesPanel()
  {
    try
    {
      // Errors during layout are only printed, so the panel can end up partly built.
      jbInit();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(new GridBagLayout());
    setSize(new Dimension(515, 196));
    setPreferredSize(new Dimension(500, 200));
    minscaleLabel.setText(MessagesBundle.getMessage("Label_least_detail_scale"));

    maxscaleLabel.setText(MessagesBundle.getMessage("Label_most_detail_scale"));
    numlevelsLabel.setText(MessagesBundle.getMessage("Label_number_zoom_levels"));

    minscaleButton.setText(MessagesBundle.getMessage("Button_from_map"));
    minscaleButton.addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent e)
       {
         minscaleButton_actionPerformed(e);
       }
     });

    maxscaleButton.setText(MessagesBundle.getMessage("Button_from_map"));
    maxscaleButton.addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent e)
       {
         maxscaleButton_actionPerformed(e);
       }
     });

    numlevelsButton.setText(MessagesBundle.getMessage("Button_generate"));
    numlevelsButton.addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent e)
       {
         numlevelsButton_actionPerformed(e);
       }
     });

    tbscaleButton.setText(MessagesBundle.getMessage("Button_update_scale_from_map"));
    tbscaleButton.addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent e)
       {
         tbscaleButton_actionPerformed(e);
       }
     });

    addlevelButton.setText(MessagesBundle.getMessage("Button_add_level"));
    addlevelButton.addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent e)
       {
         addlevelButton_actionPerformed(e);
       }
     });

    dellevelButton.setText(MessagesBundle.getMessage("Button_remove_level"));
    dellevelButton.addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent e)
       {
         dellevelButton_actionPerformed(e);
       }
     });

    previewButton.setText(MessagesBundle.getMessage("Button_preview"));
    previewButton.addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent e)
       {
         previewButton_actionPerformed(e);
       }
     });

     minscaleField.setToolTipText(MessagesBundle.getMessage("Textfield_mapcache_minscale"));
     maxscaleField.setToolTipText(MessagesBundle.getMessage("Textfield_mapcache_maxscale"));
     numlevelsField.setToolTipText(MessagesBundle.getMessage("Textfield_mapcache_zoomlevels"));

     add(minscaleLabel,
         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
     add(minscaleField,
         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
     add(minscaleButton,
         new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
     add(maxscaleLabel,
         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
     add(maxscaleField,
         new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
     add(maxscaleButton,
         new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
     add(numlevelsLabel,
         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
     add(numlevelsField,
         new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));

     add(numlevelsButton,
         new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
     add(scrollPane,
         new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0
         ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
     // tbscaleButton, previewButton and addlevelButton share cell (1,4). They are kept apart by
     // previewButton's 115-pixel left inset and addlevelButton's EAST anchor, so changing those
     // values can make them overlap.
     add(tbscaleButton,
         new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
     add(previewButton,
         new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 115, 0, 0), 0, 0));
     add(addlevelButton,
         new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
     add(dellevelButton,
         new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));

    addKeyListener(minscaleField);
    addKeyListener(maxscaleField);
    addKeyListener(numlevelsField);

    // Matches the default of 10 that getNumberOfLevels returns for empty or unparsable input.
    setNumberOfLevels(10);

    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {

              //Ignore extra messages.
              if (e.getValueIsAdjusting()) return;

              // Every selection change, including those made by setRowSelectionInterval, updates
              // selectedRow here. Row -1 means no selection.
              selectedRow = jTable1.getSelectedRow();
              updateTableButtonsState();
          }
      });

    // No row is selected yet, so the table-dependent buttons start disabled.
    updateTableButtonsState();

  } //end jbInit

  /**
   * Sets the minimum scale value (i.e. the least-detail scale) in its text field.
   *
   * @param scale The least-detail scale of the cache zoom range.
   */
  public void setMinimumScale(double scale)
  {
    // The default NumberFormat rounds to at most three fraction digits, so the field can hold less
    // precision than the scale passed in. For example, 1128.4994140384706 shows as 1,128.499 in a
    // US locale, and getMinimumScale then returns 1128.499. The table keeps the exact value.
    NumberFormat nf = NumberFormat.getInstance();
    minscaleField.setText(nf.format(scale));
  }

  /**
   * Returns the minimum scale information (i.e. least detail scale).
   *
   * @return the minimum scale value. The value is <code>Double.NaN</code>
   * if the scale value text is invalid.
   */
  public double getMinimumScale()
  {
    String text = minscaleField.getText();
    return getDoubleValue(text);
  }

  /**
   * Sets the maximum scale value (i.e. the most-detail scale) of the cache zoom range.
   *
   * @param scale The most detail scale of the cache zoom range.
   */
  public void setMaximumScale(double scale)
  {
    NumberFormat nf = NumberFormat.getInstance();
    maxscaleField.setText(nf.format(scale));
  }

  /**
   * Returns the maximum scale information (i.e. most detail scale).
   *
   * @return the maximum scale value. The value is <code>Double.NaN</code>
   * if the scale value text is invalid.
   */
  public double getMaximumScale()
  {
    String text = maxscaleField.getText();
    return getDoubleValue(text);
  }

  /**
   * Sets the number of zoom levels.
   *
   * @param nlevels Number of zoom levels.
   */
  public void setNumberOfLevels(int nlevels)
  {
    NumberFormat nf = NumberFormat.getInstance();
    numlevelsField.setText(nf.format(nlevels));
  }

  /**
   * Returns the number of zoom levels.
   *
   * @return the number of levels of the zoom range. The method returns
   * 10 if the user input is invalid.
   */
  public int getNumberOfLevels()
  {
    String text = numlevelsField.getText();
    if (text == null || text.length() == 0)
      return 10;

    // NumberFormat.parse reads only the leading number in the default locale. In a US locale,
    // "12abc" gives 12, "3.7" gives 3 through intValue, and "1,000" gives 1000. Zero and negative
    // counts are returned as they are; numlevelsButton_actionPerformed rejects values below 1.
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      int parsedLevels = nf.parse(text).intValue();
      return parsedLevels;
    }
    catch( Exception e)
    {
      return 10;
    }
  }

  private double getDoubleValue(String text)
  {
    if( (text == null) || (text.length() == 0) )
      return Double.NaN;

    // Parses in the default locale, matching the format used by setMinimumScale and
    // setMaximumScale. Only text with no leading number yields NaN.
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      double parsedScale = nf.parse(text).doubleValue();
      return parsedScale;
    }
    catch( Exception e)
    {
      return Double.NaN;
    }
  }

  /**
   * Adds the key listener for the text/numberfield.
   *
   * @param field
   */
  private void addKeyListener(JTextField field)
  {
    field.addKeyListener( new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {
        }

        public void keyReleased(KeyEvent e)
        {
        }

        // keyTyped marks typed edits only. Programmatic setText calls do not reach this listener,
        // so the methods that set fields programmatically set modified and fire the change
        // themselves.
        public void keyTyped(KeyEvent e)
        {
          modified = true;
          fireStateChanged();
        }
      });
  }

  /**
   * Called when the user clicks the button to get the least-detailed zoom
   * level scale from the current map.
   *
   * @param e
   */
  private void minscaleButton_actionPerformed(ActionEvent e)
  {
    if( preview == null)
      return;

    long scale = preview.getDrawPanel().getCurrentRatioScale();
    setMinimumScale(scale);
    modified = true;
    fireStateChanged();
  }

  /**
   * Called when the user clicks the button to get the most-detailed zoom
   * level scale from the current map.
   *
   * @param e
   */
  private void maxscaleButton_actionPerformed(ActionEvent e)
  {
    if( preview == null)
      return;

    long scale = preview.getDrawPanel().getCurrentRatioScale();
    setMaximumScale(scale);
    modified = true;
    fireStateChanged();
  }

  /**
   * Called when the user clicks the button to generate the zoom level scale
   * information in the List.
   *
   * @param e
   */
  private void numlevelsButton_actionPerformed(ActionEvent e)
  {
     int nlevels = getNumberOfLevels();
     if( nlevels < 1)
     {
       JOptionPane.showMessageDialog(this,  MessagesBundle.getMessage("Invalid_zoom_levels"),
          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
       return;
     }
     double minScale = getMinimumScale();
     if (Double.isNaN(minScale))
     {
        JOptionPane.showMessageDialog(this,  MessagesBundle.getMessage("Invalid_least_detail_scale"),
           MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        return;
     }
     double maxScale = getMaximumScale();
     if (Double.isNaN(maxScale))
     {
        JOptionPane.showMessageDialog(this,  MessagesBundle.getMessage("Invalid_most_detail_scale"),
           MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        return;
     }

     // All three inputs are validated before this question, so invalid input never clears the
     // table. The confirmation is asked only when there are rows to lose.
     if( tableModel.getRowCount() > 0)
     {
       String message = MessagesBundle.getMessage("table_zoomlevels_question");
       int sel = JOptionPane.showConfirmDialog(this, message,
          MessagesBundle.getMessage("Build_scale_ranges"), JOptionPane.YES_NO_OPTION);
       if( sel != JOptionPane.YES_OPTION)
         return;
     }
     tableModel.clearData();

     // After this step the local minScale is the smaller number, and the least-detail field shows
     // the larger one. For example, fields 1000 (min) and 5e8 (max) go to the else branch, which
     // rewrites the fields as 5e8 and 1000 while the locals stay 1000 and 5e8. Fields 5e8 and 1000
     // swap only the locals. Either way calcScaleSeries receives (smaller, larger).
     if( minScale > maxScale)
     {
        double tmp = minScale;
        minScale = maxScale;
        maxScale = tmp;
     }
     else
     {
       // swaps the min/max scale fields
       setMinimumScale(maxScale);
       setMaximumScale(minScale);
     }

     double[] scales = Util.calcScaleSeries(minScale, maxScale, nlevels);
     // This loop relies on the returned array having at least nlevels entries.
     for (int i = 0; i < nlevels; i++)
     {
        tableModel.addRecord("level" + i, scales[i]);
     }

     // Row 0 exists here because nlevels is at least 1.
     jTable1.setRowSelectionInterval(0,0);
     updateTableButtonsState();

     modified = true;
     fireStateChanged();
  }

  /**
   * Called when the user clicks the button to update the zoom level scale
   * information in the List from the current map.
   *
   * @param e
   */
  private void tbscaleButton_actionPerformed(ActionEvent e)
  {
    if( preview == null)
      return;

    long scale = preview.getDrawPanel().getCurrentRatioScale();
    // Writes into the selected row. The button is disabled by updateTableButtonsState while no row
    // is selected.
    tableModel.setValueAt( new Double(scale), selectedRow, 1);
    modified = true;
    fireStateChanged();
  }

  /**
   * Called when the user clicks the button to add a zoom level scale
   * information in the List.
   *
   * @param e
   */
  private void addlevelButton_actionPerformed(ActionEvent e)
  {
    if( tableModel.getRowCount() == 0)
    {
      tableModel.addRecord("level0", null);
      jTable1.setRowSelectionInterval(0,0);
      selectedRow = 0;
    }
    else
    {
      int row = selectedRow;
      if( row < 0)
      {
        tableModel.addRecord("level" + tableModel.getRowCount(), null);
        jTable1.setRowSelectionInterval(tableModel.getRowCount()-1, tableModel.getRowCount()-1);
        selectedRow = tableModel.getRowCount() - 1;
      }
      else
      {
        // Inserts an empty (null) level after the selected row, then rebuilds the table so the
        // names stay "level" plus index. For example, rows [a, b, c] with row 0 selected become
        // [a, null, b, c], named level0 to level3.
        Double[] scales = new Double[tableModel.getRowCount() +1];
        for( int i=0; i<=row; i++)
          scales[i] = (Double) tableModel.getValueAt(i, 1);

        scales[row +1] = null;

        for( int i=row+1; i<tableModel.getRowCount(); i++)
          scales[i+1] = (Double) tableModel.getValueAt(i, 1);

        // re-create the list
        tableModel.clearData();

        for( int i=0; i<scales.length; i++)
          tableModel.addRecord("level" + i, scales[i]);

        jTable1.setRowSelectionInterval(tableModel.getRowCount()-1, tableModel.getRowCount()-1);
        selectedRow = tableModel.getRowCount() - 1;
      }
    }

    modified = true;
    fireStateChanged();
  }

  /**
   * Called when the user clicks the button to remove a zoom level scale
   * information in the List.
   *
   * @param e
   */
  private void dellevelButton_actionPerformed(ActionEvent e)
  {
    int row = selectedRow;
    if( row < 0)
      return;

    tableModel.removeRecord(selectedRow);

    if( tableModel.getRowCount() == 0)
    {
      // With the table empty, updateTableButtonsState below disables the buttons that need a
      // selected row.
      selectedRow = -1;
    }
    else
    {
      // When the last row was removed, the rows before it already carry matching names, so only
      // the selection moves back by one.
      if( tableModel.getRowCount() == row)
      {
        jTable1.setRowSelectionInterval(row-1, row-1);
        selectedRow = row - 1;
      }
      else
      {
        // Renames the rows that moved up so each name matches its index. Removing row 1 of 4
        // renames the old rows 2 and 3 to level1 and level2.
        for (int i = row; i < tableModel.getRowCount(); i++)
        {
          tableModel.setValueAt("level" + i, i, 0);
        }

        jTable1.setRowSelectionInterval(row, row);
        selectedRow = row;
      }
    }

    updateTableButtonsState();

    modified = true;
    fireStateChanged();
  }

  /**
   * Sets the preview panel to be associated with this panel.
   *
   * @param prvPanel The panel providing the MapViewer UI for the user
   * to interact with.
   */
  public void setPreviewPanel(PreviewPanel prvPanel)
  {
    preview = prvPanel;
  }

  /**
   * Returns the number of levels from the List.
   *
   * @return number of levels in the List.
   */
  public int getNumberOfLevelsFromTable()
  {
    return tableModel.getRowCount();
  }

  /**
   * Returns the level name from the List.
   *
   * @param row The row in the List (from 0)
   *
   * @return The level name.
   */
  public String getLevelNameFromTable(int row)
  {
    return (String) tableModel.getValueAt(row, 0);
  }

  /**
   * Returns the scale value from the List.
   *
   * @param row The row in the List (from 0)
   *
   * @return The scale value, or Double.NaN if the value was not set.
   */
  public double getScaleValueFromTable(int row)
  {
    // Levels added without a scale hold null, which is reported as NaN.
    Double value =  (Double) tableModel.getValueAt(row, 1);
    if( value == null)
      return Double.NaN;
    return value.doubleValue();
  }

  /**
   * Enables the update, preview and remove buttons only while a row is selected.
   */
  private void updateTableButtonsState()
  {
    if( selectedRow < 0)
    {
      tbscaleButton.setEnabled(false);
      previewButton.setEnabled(false);
      dellevelButton.setEnabled(false);
    }
    else
    {
      tbscaleButton.setEnabled(true);
      previewButton.setEnabled(true);
      dellevelButton.setEnabled(true);
    }
  }

  /**
   * Returns the scale values in the table.
   *
   * @return the list of scale values in top down order, the first scale value for zoom level 0, etc.
   */
  public Double[] getScaleValues()
  {
    // Returns null for an empty table. Entries are null for levels added by the add-level button
    // and never given a scale.
    if( tableModel.getRowCount() < 1)
      return null;

    Double[] scales = new Double[tableModel.getRowCount()];
    for( int i=0; i<tableModel.getRowCount(); i++)
    {
      scales[i] = (Double) tableModel.getValueAt(i, 1);
    }

    return scales;
  }

  /**
   * Called when the user clicks the button to preview the zoom level scale.
   *
   * @param e
   */
  private void previewButton_actionPerformed(ActionEvent e)
  {
    if( preview == null || selectedRow < 0)
      return;

    // Only the first two entries are used: they are passed with the selected scale to
    // setCenterSize.
    double[] size =    preview.getMapCoveragePanel().getCenterSize();
    if( (size == null) || (size.length < 2) )
    {
     JOptionPane.showMessageDialog(this,  MessagesBundle.getMessage("Invalid_center_values"),
          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    double scale = Double.NaN;
    try
    {
       Double value = (Double) tableModel.getValueAt(selectedRow, 1);
       if( value != null)
         scale = value.doubleValue();

       // Rows created by the add-level button hold null, which leaves scale as NaN, so they are
       // rejected here along with zero or negative scales.
       if( Double.isNaN(scale) || scale <= 0)
       {
         JOptionPane.showMessageDialog(this,  MessagesBundle.getFormattedMessage("invalid_scale_level","" + selectedRow),
            MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        return;
      }
    }
    catch( Exception ex)
    {
      JOptionPane.showMessageDialog(this,  MessagesBundle.getFormattedMessage("invalid_scale_level","" + selectedRow),
          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    preview.getMapCoveragePanel().setCenterSize(size[0], size[1], scale);
    preview.getDrawPanel().run();
  }

  /**
   * Enables or disables the UI elements of this panel.
   *
   * @param enable <code>true</code> to enable the UI, <code>false</code> to disabled the
   * UI elements.
   */
  public void enableUIelements(boolean enable)
  {
    minscaleField.setEnabled( enable);
    maxscaleField.setEnabled( enable);
    numlevelsField.setEnabled( enable);
    jTable1.setEnabled(enable);
    minscaleButton.setEnabled( enable);
    maxscaleButton.setEnabled( enable);
    numlevelsButton.setEnabled( enable);
    tbscaleButton.setEnabled( enable);
    addlevelButton.setEnabled( enable);
    dellevelButton.setEnabled( enable);
  }

  /**
   * Sets the scale values for the standard WORLD_MERCATOR tiling scheme.
   * The first zoom level is the zoom level 0.
   */
  public void setWorldMercatorValues()
  {
    // Each value is half the one before it, such as 2.958e8 to 1.479e8. The 19 entries give levels
    // 0 to 18.
    double[] scales  = new double[]{2.9582935039370084E8,
                                    1.4791467519685042E8,
                                    7.395733759842521E7,
                                    3.6978668799212605E7,
                                    1.8489334399606302E7,
                                    9244667.199803151,
                                    4622333.599901576,
                                    2311166.799950788,
                                    1155583.399975394,
                                    577791.699987697,
                                    288895.8499938485,
                                    144447.92499692424,
                                    72223.96249846212,
                                    36111.98124923106,
                                    18055.99062461553,
                                    9027.995312307765,
                                    4513.997656153882,
                                    2256.998828076941,
                                    1128.4994140384706
                                  };

    // The least-detail (minimum) scale is the first and largest entry, and the most-detail
    // (maximum) scale is the last and smallest.
    double max_scale = 1128.4994140384706;
    double min_scale = 2.9582935039370084E8;

    // set global scale data
    setMinimumScale(min_scale);
    setMaximumScale(max_scale);
    setNumberOfLevels(scales.length);
    tableModel.clearData();
    for (int i = 0; i < scales.length; i++)
    {
      tableModel.addRecord("level" + i, scales[i]);
    }
    // mark this change so that the listener can be notified
    modified = true;
    fireStateChanged();
  }

  /**
   * Sets the scale values for the standard GOOGLE_MAPS tiling scheme.
   * The first zoom level is the zoom level 0.
   */
  public void setGoogleMapsCompatibleValues()
  {
    // Shares one scale table with setGoogleCRS84QuadValues and setGlobalCRS84PixelValues.
    setGlobalScales();
  }

  /**
   * Sets the scale values for the standard GOOGLE_CRS84_QUAD tiling scheme.
   * The first zoom level is the zoom level 0.
   */
  public void setGoogleCRS84QuadValues()
  {
    setGlobalScales();
  }

  /**
   * Sets the global CRS84 tiling scheme.
   * The first zoom level is the zoom level 0.
   */
  public void setGlobalCRS84ScaleValues()
  {
    // These steps follow a 5-2.5-1 pattern per power of ten. The 21 entries give levels 0 to 20.
    double[] scales  = new double[]{ 5.0E8,
                                     2.5E8,
                                     1.0E8,
                                     5.0E7,
                                     2.5E7,
                                     1.0E7,
                                     5000000.0,
                                     2500000.0,
                                     1000000.0,
                                     500000.0,
                                     250000.0,
                                     100000.0,
                                     50000.0,
                                       25000.0,
                                       10000.0,
                                       5000.0,
                                       2500.0,
                                       1000.0,
                                       500.0,
                                       250.0,
                                       100.0
                                  };

    double max_scale = 100.0;
    double min_scale = 5.0E8;

    // set global scale data
    setMinimumScale(min_scale);
    setMaximumScale(max_scale);
    setNumberOfLevels(scales.length);
    tableModel.clearData();
    for (int i = 0; i < scales.length; i++)
    {
      tableModel.addRecord("level" + i, scales[i]);
    }
    // mark this change so that the listener can be notified
    modified = true;
    fireStateChanged();
  }

  /**
   * Sets the global CRS84 pixel tiling scheme.
   * The first zoom level is the zoom level 0.
   */
  public void setGlobalCRS84PixelValues()
  {
   setGlobalScales();
  }

  private void setGlobalScales()
  {
     // Each value is half the one before it. The 19 entries give levels 0 to 18.
     double[] scales  = new double[]{5.590822640287178E8,
                                     2.795411320143589E8,
                                     1.3977056600717944E8,
                                     6.988528300358972E7,
                                     3.494264150179486E7,
                                     1.747132075089743E7,
                                     8735660.375448715,
                                     4.3678301877243575E6,
                                     2.1839150938621787E6,
                                     1091957.5469310894,
                                     545978.7734655447,
                                     272989.38673277234,
                                     136494.69336638617,
                                     68247.34668319309,
                                     34123.67334159654,
                                     17061.83667079827,
                                     8530.918335399136,
                                     4265.459167699568,
                                     2132.729583849784
                                    };

    double max_scale = 2132.729583849784;
    double min_scale = 5.590822640287178E8;

    // set global scale data
    setMinimumScale(min_scale);
    setMaximumScale(max_scale);
    setNumberOfLevels(scales.length);
    tableModel.clearData();
    for (int i = 0; i < scales.length; i++)
    {
      tableModel.addRecord("level" + i, scales[i]);
    }
    // mark this change so that the listener can be notified
    modified = true;
    fireStateChanged();
  }

  /**
   * Sets the panel values from a cache definition.
   *
   * @param   xml cache definition
   */
  public void setFromXml(String xml)
  {
    if( xml == null)
      return;

    double minScale = Double.NaN;
    double maxScale = Double.NaN;
    int    zoomLevels = 0;

    // get the zoom level info
    int zlevelsIndex = xml.indexOf("<zoom_levels");
    if( zlevelsIndex > -1)
    {
      // Get the number of zoom levels
      String strLevels = "";
      // The offset 8 is the length of levels=" and 11 is the length of min_scale=" and
      // max_scale=". Each search starts at the zoom_levels tag.
      int start = xml.indexOf("levels=\"", zlevelsIndex);
      // A missing or unparsable levels attribute leaves strLevels empty, so parseInt fails, levels
      // stays 0 and null is returned. If the tag itself is absent, setFromXml never sets the
      // scales, so the NaN check above has already returned null.
      int end = -1;
      if( start > -1)
      {
        end = xml.indexOf("\"", start+8);
         if( end > -1)
          strLevels = xml.substring(start + 8, end);
      }

      try
      {
        // Parse failures are ignored, so each field keeps its previous text. zoomLevels stays 0 in
        // that case, extractScales returns null, and the table is left unchanged.
        zoomLevels = Integer.parseInt(strLevels);
        setNumberOfLevels(zoomLevels);
      }
      catch(Exception ex)
      {
      }

      // Get the min_scale
      String strMinScale = "";
      start = xml.indexOf("min_scale=\"", zlevelsIndex);
      if( start > -1)
      {
        end = xml.indexOf("\"", start+11);
         if( end > -1)

          strMinScale = xml.substring(start + 11, end);
      }

      try
      {
        minScale = Double.parseDouble(strMinScale);
        // The XML min_scale holds the smallest denominator, which is the most detailed level, so
        // it goes into the most-detail field. In the presets, the least-detail field likewise
        // holds the largest value, such as 5.0E8.
        setMaximumScale(minScale);
      }
      catch(Exception ex)
      {
      }

      // Get the max_scale
      String strMaxScale = "";
      start = xml.indexOf("max_scale=\"", zlevelsIndex);
      if( start > -1)
      {
        end = xml.indexOf("\"", start+11);
         if( end > -1)

          strMaxScale = xml.substring(start + 11, end);
      }

      try
      {
        maxScale = Double.parseDouble(strMaxScale);
        // The XML max_scale, the largest denominator, becomes the least-detail scale.
        setMinimumScale(maxScale);
      }
      catch(Exception ex)
      {
      }
    }

    // The table is replaced only when scales were found or computed. modified is still set and the
    // change fired even when nothing was replaced.
    double[] scales = extractScales(xml, minScale, maxScale, zoomLevels);
    if( scales != null && scales.length > 0)
    {
      // The zoom level records are replaced
      tableModel.clearData();
      for (int i = 0; i < scales.length; i++)
      {
        tableModel.addRecord("level" + i, scales[i]);
      }
    }

     // mark this change so that the listener can be notified
      modified = true;
      fireStateChanged();
    }

  /**
   * Extracts the scale info from the cache template.
   *
   * @param xml The cache definition source.
   * @param min_scale  The minimum scale in this source.
   * @param max_scale  The maximum scale in this source.
   * @param numLevels  The number of levels in this scale.
   *
   * @return the list of scale values extracted from the source. Returns <code>null</code> if there is no valid scale values found.
   */
  private double[] extractScales(String xml, double min_scale, double max_scale, int numLevels)
  {
    if( (xml == null)||Double.isNaN(min_scale)||Double.isNaN(max_scale)|| (numLevels < 1))
      return null;

    double[] scales = null;

    // optimistic assumption...
    boolean succeed = true;

    // Is there any zoom levels defined in the XML?
    int zlevelsIndex = xml.indexOf("<zoom_levels");
    if( zlevelsIndex > -1)
    {
      // Get the number of zoom levels
      String strLevels = "";
      // Skips the 12 characters of "<zoom_levels" before looking for the levels attribute.
      int start = xml.indexOf("levels=\"", zlevelsIndex +12 );
      int end = -1;
      if( start > -1)
      {
        end = xml.indexOf("\"", start+8);
        if( end <= -1)
        {
          return scales;
        }
        strLevels = xml.substring(start + 8, end);
      }

      int levels = 0;
      try
      {
        levels = Integer.parseInt(strLevels);
      }
      catch(Exception ex)
      {
      }
      if( levels <= 0)
        return scales;

      scales = new double[levels];

      int i = 0;
      // Continues searching after the levels attribute value.
      start = end;
      while( i < levels)
      {
        // Get the zoomlevel tag
        start = xml.indexOf("<zoom_level ",  start);
        if( start < 0)
        {
          succeed = false;
          break;
        }

        // Get the scale value
        start = xml.indexOf("scale=\"", start);
        if( start > -1)
        {
          String scaleText = "";
          end = xml.indexOf("\"", start + 7);
          if( end > -1)
          {
            scaleText = xml.substring(start + 7, end);
            scales[i] = Double.parseDouble(scaleText);
            start = end;
            i++;
            continue;
          }
          else
          {
            succeed = false;
            break;
          }
        }
        else
        {
          succeed = false;
          break;
        }
      }  // end while
    } // end if

    // If there are fewer zoom_level tags than the levels attribute promises, or a scale attribute
    // is not closed, the values parsed so far are dropped. The whole series is then computed from
    // min_scale, max_scale and numLevels.
    if( !succeed)
    {
      scales = Util.calcScaleSeries(min_scale, max_scale, numLevels);
    }

    return scales;
  }
}
