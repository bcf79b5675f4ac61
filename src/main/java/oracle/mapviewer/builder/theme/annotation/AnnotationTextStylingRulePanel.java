/*
 * A Swing form for one styling rule of an annotation text theme. It edits a leader-line style
 * name, a comma-separated list of attribute columns, a query condition, a key column and a
 * pass-through check box. setRuleParameters loads the text fields and check box from a
 * StylingRule, and the getters read them back, with text trimmed. Typing, the two Select buttons,
 * the check box and the key-column combo all set the shared modified flag and call the inherited
 * fireStateChanged. One column list, attrNames, feeds both the key-column combo and the attribute
 * shuttle dialog, so setKeyColumns must run before setKeyColumn can match a name.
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
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

/**
 * Styling Rule Panel for Annotation Text Theme
 */
public class AnnotationTextStylingRulePanel extends ParameterPanel
{

  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private JButton jButton1 = new JButton();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JLabel jLabel_Filler = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField2 = new JTextField();
  /**
   * Needed by the style-picker button; while it is null that button only prints a message.
   */
  private StyleManager styMgr = null;
  private String dataSource = null;
  private String userName = null;
  private JLabel jLabel4 = new JLabel();
  private JTextField jTextField3 = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JButton jButton4 = new JButton();
  /**
   * Column names offered in the key-column combo and in the attribute shuttle; setKeyColumns
   * replaces it.
   */
  private String[] attrNames = null;
  /**
   * Set by user edits and left unchanged by the programmatic setters that save and restore it;
   * callers clear it with setModified.
   */
  private boolean modified = false;
  private JLabel keycolumnLabel = new JLabel();
  private JComboBox keycolumnCombo = new JComboBox();

  /**
  * default constructor
  */
  public AnnotationTextStylingRulePanel()
  {
    this(null, null, null, null);
  }

  public AnnotationTextStylingRulePanel(String dsrc, String user, StyleManager stym)
  {
    this(dsrc, user, stym, null);
  }

  /**
  * constructor
  *
  * @param dsrc   data source string
  * @param user   user name (default user name)
  * @param stym   style manager
  * @param attrList   attribute column names
  */
  public AnnotationTextStylingRulePanel(String dsrc, String user, StyleManager stym, String[] attrList)
  {
    styMgr = stym;
    dataSource = dsrc;
    userName = user;
    attrNames = attrList;

    // Any exception from building the components is only printed, so the panel is still created,
    // possibly half-built.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // updates data source
  public void setDataSource(String dsrc)
  {
    dataSource = dsrc;
  }

  // update user name
  public void setUserName(String user)
  {
    userName = user;
  }

  // updates style manager
  public void setStyleManager(StyleManager stm)
  {
    styMgr = stm;
  }

  // gets modified flag
  public boolean isModified()
  {
    return modified;
  }

  // sets modified flag
  public void setModified(boolean flag)
  {
    modified = flag;
  }

  // sets up components
  private void jbInit()
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(311, 159));
    this.setPreferredSize(new Dimension(250, 160));
    this.setMaximumSize(new Dimension(320, 200));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Edit_style_rule")));
    jLabel1.setText(MessagesBundle.getMessage("Label_leaderline_style"));
    jTextField1.setText("L.PH");
    jButton1.setText(MessagesBundle.getMessage("Button_select"));
    jButton1.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });

    jCheckBox1.setText(MessagesBundle.getMessage("Checkbox_asis"));
    jCheckBox1.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox1_actionPerformed(e);
      }
    });
    jLabel3.setText(MessagesBundle.getMessage("Label_query_condition"));
    jTextField2.setText("");

    jLabel4.setText(MessagesBundle.getMessage("Label_attributes1"));

    jButton4.setText(MessagesBundle.getMessage("Button_select"));
    jButton4.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton4_actionPerformed(e);
      }
    });

    keycolumnLabel.setText(MessagesBundle.getMessage("Label_key_column"));

    keycolumnCombo.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        keycolumnCombo_actionPerformed(e);
      }
    });

    // Grid rows: 0 leader-line style with its Select button (jButton4), 1 attributes with its
    // Select button (jButton1), 2 query condition, 3 key-column combo, 4 check box, 5 filler.
    this.add(jButton4, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(jTextField3, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

    this.add(jTextField2, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

    this.add(jCheckBox1, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jButton1, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(jTextField1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(keycolumnLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(keycolumnCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    // The filler's weighty of 1.0 takes all spare vertical space, which keeps the rows above it
    // packed at the top.
    this.add(jLabel_Filler, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

    // Fills the combo with "rowid" followed by any constructor columns; "rowid" is the first item
    // added, so it becomes the selection.
    setKeyColumns(attrNames);
    // setKeyColumn only selects names found in attrNames; when "rowid" is not among them, the
    // selection stays on the "rowid" item added above.
    setKeyColumn("rowid");
    jTextField1.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e)
      {}

      public void keyReleased(KeyEvent e)
      {}

      // keyTyped fires for each character typed, so any typing in this field counts as a change.
      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });

    jTextField2.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e)
      {}

      public void keyReleased(KeyEvent e)
      {}

      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });

    jTextField3.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e)
      {}

      public void keyReleased(KeyEvent e)
      {}

      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });

  }

  /**
  * gets label leaderlineStyle
  *
  * @return leaderlineStyle
  */
  public String getLeaderLineStyle()
  {
    return jTextField1.getText().trim();
  }

  /**
  * sets label leaderlineStyle
  *
  * @param style   leaderlineStyle
  */
  public void setLeaderLineStyle(String style)
  {
    if (style == null)
    {
      jTextField1.setText("");
    }
    else
    {
      jTextField1.setText(style);
    }
  }

  /**
  * gets query condition
  *
  * @return query condition
  */
  public String getQueryCondition()
  {
    return jTextField2.getText().trim();
  }

  /**
  * sets query condition
  *
  * @param cond   query condition
  */
  public void setQueryCondition(String cond)
  {
    if (cond == null)
    {
      jTextField2.setText("");
    }
    else
    {
      jTextField2.setText(cond);
    }
  }

  /**
  * gets key column for annotation text theme
  *
  * @return key column
  */
  public String getKeyColumn()
  {
    // An empty combo gives null. After setKeyColumns has run, the combo always holds at least
    // "rowid".
    if (keycolumnCombo.getItemCount() < 1)
    {
      return null;
    }

    return keycolumnCombo.getSelectedItem().toString();
  }

  /**
  * get filter selected flag
  *
  * @return filter selected
  */
  public boolean isFilterSelected()
  {
    return jCheckBox1.isSelected();
  }

  /**
  * set filter selected
  *
  * @param sel   filter selected
  */
  public void setFilterSelected(boolean sel)
  {
    jCheckBox1.setSelected(sel);
  }

  /**
  * sets key column option list
  *
  * @param columns   attribute option list
  */
  public void setKeyColumns(String[] columns)
  {
    // removeAllItems and addItem can change the selection and so trigger the combo's action
    // listener, which sets modified. Restoring the saved value keeps this refresh from counting as
    // a user edit, though listeners may already have been notified.
    boolean oldmodified = modified;

    keycolumnCombo.removeAllItems();
    attrNames = columns;
    if (columns == null)
    {
      keycolumnCombo.addItem("rowid");
      modified = oldmodified;
      return;
    }

    // "rowid" always comes first, so it stays selectable whatever columns are given.
    keycolumnCombo.addItem("rowid");
    for (int i = 0; i < columns.length; i++)
    {
      keycolumnCombo.addItem(columns[i]);
    }
    modified = oldmodified;
  }

  /**
  * sets selected key column
  *
  * @param column   key column name
  */
  public void setKeyColumn(String column)
  {
    // Saved for the same reason as in setKeyColumns: setSelectedItem can trigger the combo
    // listener.
    boolean oldmodified = modified;
    if (column == null)
    {
      keycolumnCombo.setSelectedItem("rowid");
    }
    else
    {
      // Matching ignores case but selects the stored spelling. For example, "NAME" selects "name".
      // A name not in attrNames leaves the current selection unchanged.
      if (attrNames != null)
      {
        for (int i = 0; i < attrNames.length; i++)
        {
          if (attrNames[i].equalsIgnoreCase(column))
          {
            keycolumnCombo.setSelectedItem(attrNames[i]);
            modified = oldmodified;
            return;
          }
        }
      }
    }
    modified = oldmodified;
  }

  /**
  * gets attribute column names
  *
  * @return attribute column names
  */
  public String[] getAttributeNames()
  {
    // Text that is blank after trimming gives null rather than an empty array; otherwise
    // Util.splitBy breaks it at commas.
    if (jTextField3.getText().trim().length() > 0)
    {
      ArrayList al = Util.splitBy(jTextField3.getText().trim(), ",");
      return (String[])al.toArray(new String[al.size()]);
    }

    return null;
  }

  /**
  * sets attribute column names
  *
  */
  public void setAttributeNames(String attrs)
  {
    if (attrs == null)
    {
      jTextField3.setText("");
    }
    else
    {
      jTextField3.setText(attrs);
    }
  }

  /**
   * Handler for the Select button next to the attributes field. It opens a shuttle dialog whose
   * left list holds attrNames minus the columns already chosen in the field. If attrNames is null,
   * the button does nothing.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    String[] from = attrNames;
    if (from == null)
    {
      return;
    }

    String colNames = jTextField3.getText();

    String[] attrColumns = null;
    // Keeps only typed names that exactly match a known column, each once, in typed order. For
    // example, with attrNames {A,B,C} and text "B,X,B", the first B is added, X matches nothing,
    // and the second B is found already present, so validNames is [B].
    ArrayList al = Util.splitBy(colNames, ",");
    if ((al == null) || (al.size() < 1))
    {
      attrColumns = null;
    }
    else
    {
      String[] columnNames = (String[])al.toArray(new String[al.size()]);
      ArrayList validNames = new ArrayList();

      boolean found = false;
      for (int i = 0; i < columnNames.length; i++)
      {
        int k = 0;
        found = false;
        while (!found && (k < from.length))
        {
          if (from[k].equals(columnNames[i]))
          {
            if (!validNames.contains(columnNames[i]))
            {
              validNames.add(columnNames[i]);
              break;
            }
            found = true;
          }
          k++;
        }
      }

      if (validNames.size() > 0)
      {
        attrColumns = (String[])validNames.toArray(new String[validNames.size()]);
      }
      else
      {
        attrColumns = null;
      }
    }

    String[] to = attrColumns;
    if (to != null)
    {
      // The left list is sized as all columns minus the chosen ones. Here matching ignores case.
      // Continuing the example, from becomes {A,C} and to stays {B}.
      String[] _f = new String[from.length - to.length];
      int k = 0;
      for (int i = 0; i < from.length; i++)
      {
        String v = from[i];
        boolean flag = false;

        for (int j = 0; j < to.length; j++)
        {
          if (v.equalsIgnoreCase(to[j]))
          {
            flag = true;
          }
        }

        if (!flag)
        {
          _f[k++] = v;
        }
      }
      from = _f;
    }

    StringShuttlePanel shuttle = new StringShuttlePanel(from, to);
    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Attribute_selection"), shuttle);
    editDialog.setHelpTopic("attribute_selection");
    editDialog.setSize(450, 320);
    // The dialog is shown and then checked for cancellation; cancelling leaves the field and the
    // modified flag as they were.
    editDialog.show();

    if (!editDialog.isCancelled())
    {
      attrColumns = shuttle.getSelectedItems();

      if ((attrColumns == null) || (attrColumns.length <= 0))
      {
        jTextField3.setText("");
      }
      else
      {
        // Joins the chosen names with commas and no spaces. For example, {A,C} becomes "A,C",
        // which is the same form getAttributeNames splits again.
        String v = attrColumns[0];
        for (int i = 1; i < attrColumns.length; i++)
        {
          v = v + "," + attrColumns[i];
        }
        jTextField3.setText(v);
      }

      modified = true;
      fireStateChanged();
    }

    editDialog.dispose();
  }

  /**
   * Handler for the Select button next to the leader-line style field. It asks the style picker
   * for a style name for this user.
   */
  private void jButton4_actionPerformed(ActionEvent e)
  {
    if (styMgr == null)
    {
      System.out.println("Style manager is not defined.");
      return;
    }

    String oldstyle = jTextField1.getText();

    // Passed to the picker as a filter of style types.
    String[] styleFilter = new String[] {
            "LINE", "COLOR", "ADVANCED"
    };
    String stylename = StylePickerUtil.callStylePicker(null, styMgr,
            userName, styleFilter);
    // A null result from the picker leaves the field untouched.
    if (stylename == null)
    {
      return;
    }

    jTextField1.setText(stylename);
    // The chosen name is always written to the field, but a name equal to the old one apart from
    // case is not counted as a change. For example, "l1" replaced by "L1" does not set modified.
    if (!oldstyle.equalsIgnoreCase(stylename))
    {
      modified = true;
      fireStateChanged();
    }
  }

  private void jCheckBox1_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  /**
   * Also reached when the combo's selection changes in code, which is why the programmatic setters
   * save and restore modified.
   */
  private void keycolumnCombo_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  /**
  * sets rule parameters
  *
  * @param rule   styling rule
  */
  public void setRuleParameters(StylingRule rule)
  {
    // A null rule changes nothing.
    if (rule == null)
    {
      return;
    }

    // Loading a rule is not a user edit, so the flag is put back afterwards. This method does not
    // set the key column; callers use setKeyColumns and setKeyColumn for that.
    boolean oldmodified = modified;

    String leaderlineStyle = rule.getFeatureStyleName();
    setLeaderLineStyle(leaderlineStyle);

    String attrs = rule.getAttributeColumns();
    setAttributeNames(attrs);

    String qcond = rule.getFeatureCond();
    setQueryCondition(qcond);

    // The check box stands for the rule's query pass-through setting, which isFilterSelected
    // reports back.
    boolean usefilter = rule.isQueryPassThrough();
    setFilterSelected(usefilter);

    modified = oldmodified;
  }

}
