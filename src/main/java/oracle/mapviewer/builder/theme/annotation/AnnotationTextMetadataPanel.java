/*
 * Shows and edits the annotation-text metadata (map base scale, text expression and text
 * attributes) of one column in a table of a data source. The constructor fills the column combo
 * from Methods and loads the selected column's metadata. Picking a different column loads that
 * column's values, and first offers to save any unsaved edits. The modified state combines this
 * panel's own flag, set by typing in two fields or by choosing a column, with the attribute
 * subpanel's flag. A save writes to the column in lastSelected, refreshes cached annotation text
 * theme definitions for that table and column, and notifies an optional ChangeListener.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.AttributeSelectionDialog;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.theme.AnnotationTextThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;

public class AnnotationTextMetadataPanel extends JPanel
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Set by keystrokes in the scale and expression fields and by the column chooser. Text set by
   * code leaves it unchanged, so values loaded from metadata do not count as edits.
   */
  private boolean modified = false;
  /**
   * Fixed by the constructor. If this or baseTable is null, the combo handler only clears the
   * fields.
   */
  private String dataSource = null;
  private String baseTable = null;
  private JLabel mbscaleLabel = new JLabel();
  private JTextField mbscaleTxt = new JTextField();
  private JLabel textexpLabel = new JLabel();
  private JTextField textexpTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();
  private JLabel textattrLabel = new JLabel();
  private AnnotationTextMetadataAttrsPanel textattrPanel =
    new AnnotationTextMetadataAttrsPanel(null);
  private JLabel basetableLabel = new JLabel();
  private JLabel basecolumnLabel = new JLabel();
  private JTextField basetableTxt = new JTextField();
  private JComboBox basecolumnCombo = new JComboBox();
  private JButton updateMetadata = new JButton();
  private JButton tableColumns = new JButton();
  /**
   * The column whose metadata is on screen, or null before the first load. Saves write to this
   * column, not to the combo's current item.
   */
  private String lastSelected = null;
  private ChangeListener changeLst = null;

  public AnnotationTextMetadataPanel(String dsrc, String table)
  {
    dataSource = dsrc;
    baseTable = table;
    // Layout errors are printed and construction goes on, so the panel may be incomplete but still
    // usable.
    try { jbInit(); } catch(Exception e) { e.printStackTrace(); }

    if (dsrc != null && table != null)
    {
      basetableTxt.setText(table);
      String[] columns = Methods.getAnnotationTextColumns(dataSource, baseTable);
      if (columns != null)
      {
        for (int i=0; i<columns.length; i++)
          basecolumnCombo.addItem(columns[i]);
        // Called directly so the selected column's metadata is loaded. If the combo's own event
        // already loaded it, the lastSelected check makes this call return at once.
        basecolumnCombo_actionPerformed(null);
      }
    }
  } // end of constructor

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(381, 410));
    this.setPreferredSize(new Dimension(275, 335));

    //
    // GUI for Base Table
    //
    basetableLabel.setText(MessagesBundle.getMessage("Label_base_table"));
    this.add(basetableLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 0), 0, 0));
    // Read-only because the table is fixed for the life of the panel.
    basetableTxt.setEditable(false);

    //
    // GUI for Base Column
    //
    basecolumnCombo.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          basecolumnCombo_actionPerformed(e);
        }
      });
    this.add(basetableTxt,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 0), 0, 0));
    basecolumnLabel.setText(MessagesBundle.getMessage("Label_annotation_column"));
    this.add(basecolumnLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(basecolumnCombo,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 0), 0, 0));

    //
    // GUI for Map Base Scale
    //
    mbscaleLabel.setText(MessagesBundle.getMessage("Label_map_basescale"));
    this.add(mbscaleLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(mbscaleTxt,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 0), 0, 0));

    //
    // GUI for Text Expression
    //
    textexpLabel.setText(MessagesBundle.getMessage("Label_text_expression"));
    this.add(textexpLabel,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(textexpTxt,
             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 0), 0, 0));

    //
    // GUI for Text Attributes
    //
    textattrLabel.setText(MessagesBundle.getMessage("Label_text_attributes"));
    this.add(textattrLabel,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 5, 0, 0), 0, 0));
    // Spans three columns and two rows, and takes all spare space through its 1.0 weights.
    this.add(textattrPanel,
             new GridBagConstraints(0, 5, 3, 2, 1.0, 1.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 5, 0, 0), 0, 0));

    //
    // Set up buttons
    //
    updateMetadata.setText(MessagesBundle.getMessage("Button_update_metadata"));
    updateMetadata.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          updateMetadata_actionPerformed(e);
        }
      });
    this.add(updateMetadata,
             new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 5, 0, 0), 0, 0));
    tableColumns.setText(MessagesBundle.getMessage("Button_table_column"));
    tableColumns.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          tableColumns_actionPerformed(e);
        }
      });
    // Placed in column 2 of row 3, beside the text expression field it fills in.
    this.add(tableColumns,
             new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 10), 0, 0));

    //
    // Add key listener to monitor metadata modification status.
    //
    mbscaleTxt.addKeyListener(
      new KeyListener()
      {
        public void keyPressed(KeyEvent e) {}
        public void keyReleased(KeyEvent e) {}
        // Only typed keys mark the panel modified; programmatic setText does not.
        public void keyTyped(KeyEvent e)
        {
          modified = true;
        }
      });

    textexpTxt.addKeyListener(
      new KeyListener()
      {
        public void keyPressed(KeyEvent e) {}
        public void keyReleased(KeyEvent e) {}
        public void keyTyped(KeyEvent e)
        {
          modified = true;
        }
      });
  } // end of jbInit()

  /**
   * True if either this panel or the attribute subpanel has unsaved changes.
   */
  public boolean isModified()
  {
    if (modified || textattrPanel.isModified()) return true;
    return false;
  } // end of isModified()

  /**
   * Sets both flags together, so after a load or save neither part still reports old edits.
   */
  public void setModified(boolean value)
  {
    modified = value;
    textattrPanel.setModified(value);
  } // end of setModified()

  /**
   * Negative scales are shown as "0". Other values use the default-locale format, for example
   * 12500 becomes "12,500" in a US locale, and fractions are rounded to three digits.
   */
  public void setMapBaseScale(double scale)
  {
    NumberFormat nf = NumberFormat.getInstance();
    if (scale < 0)
      mbscaleTxt.setText("0");
    else
      mbscaleTxt.setText(nf.format(scale));
  } // end of setMapBaseScale()

  /**
   * Returns 0 for empty, unparsable or negative text. NumberFormat.parse reads a leading number,
   * so "12,500" gives 12500 and "40x" gives 40.
   */
  public double getMapBaseScale()
  {
    String text = mbscaleTxt.getText();
    if (text == null || text.length() == 0)
      return 0;

    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      double scale = nf.parse(text).doubleValue();
      if (scale < 0) return 0;

      return scale;
    }
    catch (Exception e)
    {
    }
    return 0;
  } // end of getMapBaseScale()
  
  public String getExpression()
  {
    return textexpTxt.getText();
  } // end of getExpression()
  
  public void setExpression(String expr)
  {
    if (expr == null)
      textexpTxt.setText("");
    else
      textexpTxt.setText(expr);
  } // end of setExpression()

  public AnnotationTextMetadataAttrsPanel getMetadataAttributesPanel()
  {
    return textattrPanel;
  } // end of getMetadataAttributesPanel()

  public String getBaseTable()
  {
    return baseTable;
  } // end of getBaseTable()

  public String getBaseColumn()
  {
    // An empty combo yields null rather than failing on a null selection.
    if (basecolumnCombo.getItemCount() < 1) return null;
    return basecolumnCombo.getSelectedItem().toString();
  } // end of getBaseColumn()

  /**
   * Loads metadata for the combo's selected column. It guards against switching away from unsaved
   * edits, and restores the old selection if the user's save fails.
   */
  private void basecolumnCombo_actionPerformed(ActionEvent e)
  {
    // With no source, table or columns there is nothing to look up, so the fields are cleared.
    if (dataSource == null || baseTable == null || 
        basecolumnCombo.getItemCount() == 0)
    {
      setMapBaseScale(0);
      setExpression("");
      textattrPanel.updateUI(null);
      return;
    }

    // Reselecting the column already shown, compared case-insensitively, does nothing and keeps
    // any edits.
    if (lastSelected != null &&
        lastSelected.equalsIgnoreCase(basecolumnCombo.getSelectedItem().toString()))
      return;

    // Asks only when a column was already loaded and something changed; the edits belong to
    // lastSelected.
    if (lastSelected != null && isModified())
    {
      String message = MessagesBundle.getFormattedMessage(
                             "update_annotext_metadata", baseTable, lastSelected);
      int sel = JOptionPane.showConfirmDialog(this, message,
                          MessagesBundle.getMessage("Save_metadata"), 
                          JOptionPane.YES_NO_OPTION);
      // Any answer other than No or closing the dialog is taken as Yes.
      if (sel != JOptionPane.NO_OPTION && sel != JOptionPane.CLOSED_OPTION)
      {
        // When the save fails, the combo is set back to lastSelected. The event this fires returns
        // early at the same-column check, and the edits stay on screen.
        if (updateMetadata_actionPerformed(null) == false)
        {
          basecolumnCombo.setSelectedItem(lastSelected);
          return;
        }
      }
    } // endif

    // The returned array holds the base scale text at index 0, the expression at 1, and the text
    // attributes for the subpanel at 2. Null clears the fields.
    String[] attrs = Methods.getAnnotationTextTableMetadata(
       dataSource, baseTable, basecolumnCombo.getSelectedItem().toString());
    if (attrs == null)
    {
      setMapBaseScale(0);
      setExpression("");
      textattrPanel.updateUI(null);
    }
    else
    {
      setMapBaseScale(Double.parseDouble(attrs[0]));
      setExpression(attrs[1]);
      textattrPanel.updateUI(attrs[2]);
    }

    // Recorded only after a successful load; the modified flags are then cleared because the
    // loaded values are not edits.
    lastSelected = basecolumnCombo.getSelectedItem().toString();
    setModified(false);
  } // end of basecolumnCombo_actionPerformed()

  //
  // Save the annotation text metadata of the selected column
  //
  public boolean updateMetadata()
  {
    // Public entry for callers outside the panel. It returns true when nothing was modified, after
    // showing a warning.
    return updateMetadata_actionPerformed(null);
  } // end of updateMetadata()

  /**
   * Returns false when the scale text is not a number or the store rejects the update, so a
   * pending column switch is undone.
   */
  private boolean updateMetadata_actionPerformed(ActionEvent e)
  {
    if (isModified() == false)
    {
      log.info("Annotation text metadata has not been modified.");
      JOptionPane.showMessageDialog(this,
        MessagesBundle.getMessage("Annotation_metadata_notmodified"),
        MessagesBundle.getMessage("Warning_message"),
        JOptionPane.WARNING_MESSAGE);
      return true;
    }

    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      // Validation only; empty text fails here. The value actually saved comes from
      // getMapBaseScale, which turns negatives into 0.
      nf.parse(mbscaleTxt.getText()).doubleValue();
    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(this,
        MessagesBundle.getMessage("Numeric_mapbase_scale"),
        MessagesBundle.getMessage("Warning_message"),
        JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // Writes to lastSelected. During a column switch the combo already shows the new column, but
    // these edits belong to the old one.
    boolean update = Methods.updateUserAnnotationTextMetadata(
      dataSource, baseTable, lastSelected, getMapBaseScale(),
      getExpression(), textattrPanel.getCurrentXML());
    if (update)
    {
      log.info("Update of annotation text metadata for table " +
               baseTable + " and column " + lastSelected + " was successful.");
      setModified(false);

      //
      // Refresh the theme metadata
      //
      String[] themes = Methods.getThemeNames(
                   dataSource, baseTable, lastSelected);
      if (themes != null && themes.length > 0)
      {
        ThemeCache tCache = null;
        DataSourceI ads = DSManager.get(dataSource);
        tCache = ads.getThemeCache();
        if (tCache != null)
        {
          for (int i=0; i<themes.length; i++)
          {
            ThemeDefinition td = tCache.getThemeDefinition(themes[i]);
            // Only annotation text definitions are refreshed; themes missing from the cache or of
            // other kinds are skipped.
            if (td != null && td instanceof AnnotationTextThemeDefinition)
            {
              ((AnnotationTextThemeDefinition)td).refreshMetadata();
            }
          }
        }
      }
      // The listener gets a null event, so it must not read the event's source.
      if (changeLst != null)
        changeLst.stateChanged(null);

      return true;
    }

    // Shown under the error title, but with the warning icon.
    JOptionPane.showMessageDialog(this,
      MessagesBundle.getFormattedMessage(
        "unabletoupdate_annotext_metadata", baseTable, lastSelected),
      MessagesBundle.getMessage("Error_message"),
      JOptionPane.WARNING_MESSAGE);
    return false;
  } // end of updateMetadata_actionPerformed

  /**
   * Lets the user pick one attribute of the base table to become the text expression. The current
   * expression is preselected.
   */
  private void tableColumns_actionPerformed(ActionEvent e)
  {
    String[] allAttributes = 
          Methods.getNonComplexAttributeNames(dataSource, getBaseTable(), false);
    // If the attribute lookup returns null, no dialog opens.
    if (allAttributes == null) return;

    AttributeSelectionDialog attrdlg = new AttributeSelectionDialog();
    attrdlg.setAttributes(allAttributes);
    attrdlg.setSingleSelection(true);

    String expr = getExpression();
    if (expr != null)
    {
      String[] attr = new String[1];
      attr[0] = expr;
      attrdlg.setSelectedAttributes(attr);
    }

    attrdlg.setVisible(true);
    // The expression changes only when getCloseStatus is true and at least one attribute came
    // back.
    if (attrdlg.getCloseStatus())
    {
      String[] sel = attrdlg.getSelectedAttributes();
      if (sel != null)
      {
        if (sel.length > 0)
        {
          setExpression(sel[0]);
          // Set by hand because setExpression does not fire the key listener that normally marks
          // edits.
          modified = true;
        }
      }
    }
  } // end of tableColumns_actionPerformed()

  /**
   * One listener is kept; a later call replaces it and null removes it. It fires after each
   * successful save.
   */
  public void setChangeListener(ChangeListener chl)
  {
    changeLst = chl;
  } // end of setChangeListener()
} // end of class AnnotationTextMetadataPanel
