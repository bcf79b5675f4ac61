/*
 * Provides a Swing form, laid out in a GridBagLayout, for editing one styling rule: a render
 * style, a comma-separated attribute list, an optional label column with its label style, a key
 * column, a query condition and a flag to skip the spatial filter. Callers fill the form through
 * the setters and read it back through the getters. User edits set the modified flag and call
 * fireStateChanged so listeners see the change. The attrNames array is shared by both column
 * combos and the attribute shuttle dialog, and whichever of setLabelColumns or setKeyColumns runs
 * last replaces it. Programmatic updates to the combos save and restore the modified flag so they
 * are not counted as user edits.
 */
package oracle.mapviewer.builder.theme.customgeom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.sdovis.util.Util;

/**
 * Panel for editing a custom geometry styling rule.
 * 
 */
public class CustomGeomStylingRulePanel extends ParameterPanel
{
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private JButton jButton1 = new JButton();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JLabel jLabel_Filler = new JLabel();
  private JComboBox jComboBox2 = new JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField2 = new JTextField();
  private JButton jButton2 = new JButton();

  /**
   * Needed by the two style-picker buttons; while it is null those buttons print a message and do
   * nothing.
   */
  private StyleManager styMgr = null;
  private String dataSource = null;
  private String userName = null;
  private JLabel jLabel4 = new JLabel();
  private JTextField jTextField3 = new JTextField();
  private JLabel qconditionLabel = new JLabel();
  private JTextField qconditionTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JButton jButton4 = new JButton();
  private JCheckBox nosptfilterBox = new JCheckBox();

  /**
   * Known attribute names shared by the label combo, the key combo and the attribute shuttle; null
   * means no list is known, and the attribute Select button then only shows a warning.
   */
  private String[] attrNames = null;
  /**
   * Dirty flag that user edits set; callers read and reset it through isModified and setModified.
   */
  private boolean modified = false;
  private JLabel keycolumnLabel = new JLabel();
  private JComboBox keycolumnCombo = new JComboBox();
  /**
   * Placeholder entry always placed first in the key combo and selected when no key column is
   * given; changed only through setDefaultKeyColumn.
   */
  private String defaultKey = "N/A";

  /**
   * Default constructor
   */
  public CustomGeomStylingRulePanel()
  {
    // With all arguments null the label combo holds only the "dummy" entry and the key combo only
    // the default key.
    this(null, null, null, null);
  }

  /**
   * Construct a styling rule panel for the given data source, user and style manager.
   */
  public CustomGeomStylingRulePanel(String dsrc, String user, StyleManager stym)
  {
    this(dsrc, user, stym, null);
  }

  /**
   * The attribute list fills both column combos during jbInit; any exception thrown while building
   * the components is printed, and the panel is kept.
   */
  public CustomGeomStylingRulePanel(
    String dsrc,
    String user,
    StyleManager stym,
    String[] attrList)
  {
    styMgr = stym;
    dataSource = dsrc;
    userName = user;
    attrNames = attrList;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setDataSource(String dsrc)
  {
    dataSource = dsrc;
  }

  public void setUserName(String user)
  {
    userName = user;
  }

  public void setStyleManager(StyleManager stm)
  {
    styMgr = stm;
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean flag)
  {
    modified = flag;
  }

  /**
   * Component initialization
   */
  private void jbInit()
  {
    setLayout(gridBagLayout1);
    setSize(new Dimension(311, 200));
    setPreferredSize(new Dimension(250, 200));
    setMaximumSize(new Dimension(320, 200));
    setBorder(BorderFactory.createTitledBorder(
          MessagesBundle.getMessage("Edit_style_rule")));
    jLabel1.setText(MessagesBundle.getMessage("Label_render_style"));
    jTextField1.setText("C.RED");
    jButton1.setText(MessagesBundle.getMessage("Button_select"));
    jButton1.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton1_actionPerformed(e);
        }
      });
    jCheckBox1.setText(MessagesBundle.getMessage("Label_column"));
    jCheckBox1.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jCheckBox1_actionPerformed(e);
        }
      });
    jLabel3.setText(MessagesBundle.getMessage("Label_label_style1"));
    jTextField2.setText("T.CITY NAME");
    jButton2.setText(MessagesBundle.getMessage("Button_select"));
    jButton2.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton2_actionPerformed(e);
        }
      });
    jLabel4.setText(MessagesBundle.getMessage("Label_attributes1"));
    jButton4.setText(MessagesBundle.getMessage("Button_select"));
    jButton4.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton4_actionPerformed(e);
        }
      });
    jComboBox2.setEditable(true);
    jComboBox2.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jComboBox2_actionPerformed(e);
        }
      });
    keycolumnLabel.setText(MessagesBundle.getMessage("Label_key_column"));
    keycolumnCombo.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          keycolumnCombo_actionPerformed(e);
        }
      });
    qconditionLabel.setText(MessagesBundle.getMessage("Label_query_condition"));
    nosptfilterBox.setText(MessagesBundle.getMessage("Label_no_spatial_filter"));
    nosptfilterBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          nosptfilterBox_actionPerformed(e);
        }
      });
    // Grid columns are 0 for labels, 1 for editors (they take the horizontal weight) and 2 for
    // Select buttons; jButton4 sits on row 0 beside the render style field, and jButton1 on row 1
    // beside the attribute field.
    add(jButton4,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
                               GridBagConstraints.NONE, 
                               new Insets(5, 5, 0, 5), 0, 0));
    add(jTextField3,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                               GridBagConstraints.HORIZONTAL, 
                               new Insets(5, 10, 0, 0), 0, 0));
    add(jLabel4,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                               0, 0));
    add(jButton2,
        new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
                               GridBagConstraints.NONE, 
                               new Insets(5, 5, 0, 5), 0, 0));
    add(jTextField2,
        new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                               GridBagConstraints.HORIZONTAL, 
                               new Insets(5, 10, 0, 0), 0, 0));
    add(jLabel3,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                               0, 0));
    add(jComboBox2,
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                               GridBagConstraints.HORIZONTAL, 
                               new Insets(5, 10, 0, 0), 0, 0));
    add(jCheckBox1,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                               0, 0));
    add(jButton1,
        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
                               GridBagConstraints.NONE, 
                               new Insets(5, 5, 0, 5), 0, 0));
    add(jTextField1,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                               GridBagConstraints.HORIZONTAL, 
                               new Insets(5, 10, 0, 0), 0, 0));
    add(jLabel1,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                               0, 0));
    add(keycolumnLabel,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                               0, 0));
    add(keycolumnCombo,
        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                               GridBagConstraints.HORIZONTAL, 
                               new Insets(5, 10, 0, 0), 0, 0));
    add(qconditionLabel,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                               0, 0));
    add(qconditionTxt,
        new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                               GridBagConstraints.HORIZONTAL, 
                               new Insets(5, 10, 0, 0), 0, 0));
    // Has no label cell, so it sits in the editor column under the query condition.
    add(nosptfilterBox,
        new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                               GridBagConstraints.HORIZONTAL, 
                               new Insets(5, 10, 0, 0), 0, 0));
    // The only component with vertical weight, so it soaks up extra height and keeps rows 0 to 6
    // packed at the top.
    add(jLabel_Filler,
        new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                               0, 0));

    // setKeyColumns runs second and reassigns attrNames to the same array, so both combos and the
    // shuttle start from the constructor's list.
    setLabelColumns(attrNames);
    setKeyColumns(attrNames);
    setKeyColumn(defaultKey);
    // The label check box starts unchecked, so this disables the label column, label style field
    // and its Select button until it is ticked.
    updateLabelBoxStatus();
    // keyTyped fires only for keys that produce a character, so arrow or modifier keys do not mark
    // the form modified.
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

    jTextField2.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e) {}

        public void keyReleased(KeyEvent e) {}

        public void keyTyped(KeyEvent e)
        {
          modified = true;
          fireStateChanged();
        }
      });

    jTextField3.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e) {}

        public void keyReleased(KeyEvent e) {}

        public void keyTyped(KeyEvent e)
        {
          modified = true;
          fireStateChanged();
        }
      });

    qconditionTxt.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e) {}

        public void keyReleased(KeyEvent e) {}

        public void keyTyped(KeyEvent e)
        {
          modified = true;
          fireStateChanged();
        }
      });
  }

  /**
   * Get the render style specified in the styling panel.
   * 
   * @return the style name
   * @see StyleManager
   */
  public String getRenderStyle()
  {
    return jTextField1.getText().trim();
  }

  /**
   * Set the initial display for the render style.
   */
  public void setRenderStyle(String style)
  {
    if (style == null)
      jTextField1.setText("");
    else
      jTextField1.setText(style);
  }

  /**
   * Get the selected column in the label column pick list.
   * 
   * @return the label column name
   */
  public String getLabelColumn()
  {
    // The combo is editable, so the result may be typed text rather than a listed column.
    if (jComboBox2.getItemCount() < 1)
      return null;
    return jComboBox2.getSelectedItem().toString();
  }

  public String getKeyColumn()
  {
    if (keycolumnCombo.getItemCount() < 1)
      return null;
    return keycolumnCombo.getSelectedItem().toString();
  }

  /**
   * Return the selection status of the label column.
   * 
   * @return <code>true</code> the column selected; otherwise
   *         <code>false</code> not selected
   */
  public boolean isLabelSelected()
  {
    return jCheckBox1.isSelected();
  }

  /**
   * Set the label column selection .
   */
  public void setLabelSelected(boolean sel)
  {
    jCheckBox1.setSelected(sel);
    updateLabelBoxStatus();
  }

  /**
   * Return the label style name
   */
  public String getLabelStyle()
  {
    return jTextField2.getText().trim();
  }

  /**
   * Set the initial display for the label style.
   */
  public void setLabelStyle(String style)
  {
    if (style == null)
      jTextField2.setText("");
    else
      jTextField2.setText(style);
  }

  /**
   * Also replaces the shared attrNames, which setLabelColumn and the attribute shuttle then use.
   */
  public void setLabelColumns(String[] columns)
  {
    boolean oldmodified = modified;
    // removeAllItems and addItem can fire combo action events that set modified through
    // jComboBox2_actionPerformed; restoring oldmodified undoes that, though listeners have already
    // been notified.
    jComboBox2.removeAllItems();
    attrNames = columns;
    if (columns == null)
    {
      jComboBox2.addItem("dummy");
      modified = oldmodified;
      return;
    }
    for (int i = 0; i < columns.length; ++i)
    {
      jComboBox2.addItem(columns[i]);
    }
    // A trailing "dummy" entry is appended in both branches, so after this call the combo is never
    // empty and getLabelColumn does not return null.
    jComboBox2.addItem("dummy");
    modified = oldmodified;
  }

  public void setLabelColumn(String column)
  {
    // set the target column to be the selected item in the combo box
    if (column == null || column.trim().length() == 0)
      return;
    boolean oldmodified = modified;
    if (attrNames != null)
    {
      for (int i = 0; i < attrNames.length; ++i)
      {
        // The match ignores case but selects the stored spelling, e.g. "name" selects "NAME"; a
        // column not in the list is appended below and selected so it still shows.
        if (attrNames[i].equalsIgnoreCase(column))
        {
          jComboBox2.setSelectedItem(attrNames[i]);
          modified = oldmodified;
          return;
        }
      }
    }
    jComboBox2.addItem(column);
    jComboBox2.setSelectedItem(column);
    modified = oldmodified;
  }

  // key column setup method
  public void setKeyColumns(String[] columns)
  {
    boolean oldmodified = modified;
    // Reassigns attrNames as well, so setKeyColumn and the shuttle use whichever list was set
    // last.
    keycolumnCombo.removeAllItems();
    attrNames = columns;
    if (columns == null)
    {
      keycolumnCombo.addItem(defaultKey);
      modified = oldmodified;
      return;
    }
    // defaultKey always comes first, so in a default combo model it becomes the selected item when
    // nothing else is chosen.
    keycolumnCombo.addItem(defaultKey);
    for (int i = 0; i < columns.length; ++i)
    {
      keycolumnCombo.addItem(columns[i]);
    }
    modified = oldmodified;
  }

  public void setKeyColumn(String column)
  {
    boolean oldmodified = modified;
    // Null selects the default key; a name not found in attrNames leaves the current selection as
    // it is, unlike setLabelColumn, which adds it.
    if (column == null)
    {
      keycolumnCombo.setSelectedItem(defaultKey);
    }
    else if (attrNames != null)
    {
      for (int i = 0; i < attrNames.length; ++i)
      {
        if (attrNames[i].equalsIgnoreCase(column))
        {
          keycolumnCombo.setSelectedItem(attrNames[i]);
          modified = oldmodified;
          return;
        }
      }
    }
    modified = oldmodified;
  }

  /**
   * Null is ignored; the new value only affects later calls to setKeyColumns and setKeyColumn, not
   * entries already in the combo.
   */
  public void setDefaultKeyColumn(String key)
  {
    if (key != null)
      defaultKey = key;
  }

  /**
   * Returns null for blank text; otherwise the trimmed text is split on commas by Util.splitBy.
   */
  public String[] getAttributeNames()
  {
    if (jTextField3.getText().trim().length() > 0)
    {
      ArrayList al = Util.splitBy(jTextField3.getText().trim(), ",");
      return (String[])al.toArray(new String[al.size()]);
    }
    else
    {
      return null;
    }
  }

  public void setAttributeNames(String attrs)
  {
    if (attrs == null)
      jTextField3.setText("");
    else
      jTextField3.setText(attrs);
  }

  /**
   * Opens a shuttle dialog for the attribute list: the left side holds known attributes not yet
   * chosen, and the right side holds typed names that are known attributes.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    String[] from = attrNames;
    if (from == null)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Empty_attribute_list"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    String colNames = jTextField3.getText();
    ArrayList al = Util.splitBy(colNames, ",");
    String[] attrColumns = null;
    if (al == null || al.size() < 1)
      attrColumns = null;
    else
    {
      String[] columnNames = (String[])al.toArray(new String[al.size()]);
      // keep only the typed names that are known attributes, without duplicates
      ArrayList validNames = new ArrayList();
      for (int i = 0; i < columnNames.length; i++)
      {
        for (int k = 0; k < from.length; k++)
        {
          if (from[k].equals(columnNames[i]))
          {
            if (!validNames.contains(columnNames[i]))
              validNames.add(columnNames[i]);
            break;
          }
        }
      }
      if (validNames.size() > 0)
      {
        attrColumns = (String[])validNames.toArray(new String[validNames.size()]);
      }
      else
        attrColumns = null;
    }
    // Example: from = {A,B,C,D} and the field text "B,C,B" give to = {B,C}, so filtered has 4 - 2
    // = 2 slots and becomes {A,D}.
    String[] to = attrColumns;
    if (to != null)
    {
      // the available list excludes the already selected attributes
      String[] filtered = new String[from.length - to.length];
      int k = 0;
      for (int i = 0; i < from.length; i++)
      {
        String v = from[i];
        boolean flag = false;
        for (int j = 0; j < to.length; j++)
        {
          if (v.equalsIgnoreCase(to[j]))
            flag = true;
        }
        if (!flag)
          filtered[k++] = v;
      }
      from = filtered;

    }
    StringShuttlePanel shuttle = new StringShuttlePanel(from, to);
    OlafDialog editDialog =
      new OlafDialog(MessagesBundle.getMessage("Attribute_selection"), shuttle);
    editDialog.setHelpTopic("attribute_selection");
    editDialog.setSize(450, 320);
    editDialog.show();
    // Unless the dialog reports cancellation, the shuttle's selection replaces the field text,
    // joined by commas (e.g. {A,C} becomes "A,C"); an empty selection clears it, and either way
    // the form is marked modified.
    if (!editDialog.isCancelled())
    {
      attrColumns = shuttle.getSelectedItems();
      if (attrColumns != null && attrColumns.length > 0)
      {
        String v = attrColumns[0];
        for (int i = 1; i < attrColumns.length; i++)
        {
          v += ("," + attrColumns[i]);
        }
        jTextField3.setText(v);
      }
      else
      {
        jTextField3.setText("");
      }
      modified = true;
      fireStateChanged();
    }
    editDialog.dispose();
  }

  /**
   * Label-style picker, limited to text, marker and advanced styles; passing null as the first
   * argument gives the picker no parent component.
   */
  private void jButton2_actionPerformed(ActionEvent e)
  {
    if (styMgr == null)
    {
      System.out.println("Style manager is not defined.");
      return;
    }
    String oldstyle = jTextField2.getText();
    String[] styleFilter = { "TEXT", "MARKER", "ADVANCED" };
    String stylename =
      StylePickerUtil.callStylePicker(null, styMgr, userName, styleFilter);
    if (stylename == null)
      return;
    jTextField2.setText(stylename);
    // Only a change ignoring case counts as an edit, so picking "t.city" over "T.CITY" leaves
    // modified unchanged.
    if (!oldstyle.equalsIgnoreCase(stylename))
    {
      modified = true;
      fireStateChanged();
    }
  }

  /**
   * Render-style picker for the field on row 0, allowing color, area, line, marker and advanced
   * styles.
   */
  private void jButton4_actionPerformed(ActionEvent e)
  {
    if (styMgr == null)
    {
      System.out.println("Style manager is not defined.");
      return;
    }
    String oldstyle = jTextField1.getText();
    String[] styleFilter =
    { "COLOR", "AREA", "LINE", "MARKER", "ADVANCED" };
    String stylename =
      StylePickerUtil.callStylePicker(null, styMgr, userName, styleFilter);
    if (stylename == null)
      return;
    jTextField1.setText(stylename);
    if (!oldstyle.equalsIgnoreCase(stylename))
    {
      modified = true;
      fireStateChanged();
    }
  }

  /**
   * Toggling the label check box counts as an edit and then enables or disables the label controls
   * to match.
   */
  private void jCheckBox1_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
    updateLabelBoxStatus();
  }

  /**
   * Called both from the check box handler and from setLabelSelected, so programmatic selection
   * also updates which controls are enabled.
   */
  private void updateLabelBoxStatus()
  {
    if (jCheckBox1.isSelected())
    {
      jComboBox2.setEnabled(true);
      jTextField2.setEnabled(true);
      jButton2.setEnabled(true);
    }
    else
    {
      jComboBox2.setEnabled(false);
      jTextField2.setEnabled(false);
      jButton2.setEnabled(false);
    }
  }

  /**
   * Also fires when setLabelColumns or setLabelColumn change items; those callers restore the
   * previous modified value afterwards.
   */
  private void jComboBox2_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  private void keycolumnCombo_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  public void setQueryCondition(String condition)
  {
    if (condition == null)
      qconditionTxt.setText("");
    else
      qconditionTxt.setText(condition);
  }

  /**
   * Blank or whitespace-only text is returned as null so callers can treat it as "no condition".
   */
  public String getQueryCondition()
  {
    String cond = qconditionTxt.getText();
    if (cond == null || cond.trim().length() == 0)
      return null;
    return cond.trim();
  }

  /**
   * Hides rather than disables the row; text already entered is kept and still returned by
   * getQueryCondition.
   */
  public void enableQueryCondition(boolean enabled)
  {
    qconditionLabel.setVisible(enabled);
    qconditionTxt.setVisible(enabled);
  }

  public boolean getIgnoreSpatialFilter()
  {
    return nosptfilterBox.isSelected();
  }

  /**
   * Unlike the check box handler, setting the box this way does not mark the form modified.
   */
  public void setIgnoreSpatialFilter(boolean asis)
  {
    nosptfilterBox.setSelected(asis);
  }

  private void nosptfilterBox_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }
}
