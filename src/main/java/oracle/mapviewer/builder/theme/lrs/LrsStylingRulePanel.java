/*
 * Builds an editing panel for one styling rule: a render style, a comma-separated attribute list,
 * an optional label column and label style, a query condition and a key column. The style buttons
 * open the style picker through the StyleManager, and the attribute button opens a shuttle dialog
 * fed from attrNames. The same attrNames array fills the label-column combo, so setLabelColumns
 * also decides what the attribute dialog offers. User edits set the shared modified flag and call
 * fireStateChanged, while the programmatic list setters save and restore that flag so refilling a
 * combo does not count as an edit.
 */
package oracle.mapviewer.builder.theme.lrs;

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

public class LrsStylingRulePanel extends ParameterPanel {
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
   * Used by both style buttons; while it is null they print a message and return without opening a
   * picker.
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
  /**
   * Candidate column names, shared by the label-column combo and the attribute selection dialog;
   * null means no list has been given.
   */
  private String[] attrNames = null;
  /**
   * Set by keystrokes, button picks and combo actions; the combo-filling setters restore its
   * previous value so their internal item changes are not reported as edits.
   */
  private boolean modified = false;

  private JLabel keyLabel = new JLabel();
  private JComboBox keyCombo = new JComboBox();
  /**
   * Placeholder kept at index 0 of keyCombo; getKeyColumn reports it as null.
   */
  private String defaultKey = "N/A";
  
  public LrsStylingRulePanel() {
    this(null,null,null,null);
  }

  public LrsStylingRulePanel(String dsrc,String user, StyleManager stym)
  {
    this(dsrc,user,stym,null);
  }

  /**
   * Any exception from building the components is printed and swallowed, so the panel can be left
   * partly built.
   */
  public LrsStylingRulePanel(String dsrc,String user, StyleManager stym, String[] attrList) {
    styMgr = stym;
    dataSource = dsrc;
    userName = user;
    attrNames = attrList;
    try {
      jbInit();
    }
    catch(Exception e) {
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

  public void setStyleManager(StyleManager stm) {
    styMgr = stm;
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean flag) {
    modified = flag;
  }

  /**
   * Lays out six rows in a three-column grid (label, stretching field, optional button) plus a
   * filler row whose vertical weight of 1.0 takes the spare height and keeps the rows at the top.
   */
  private void jbInit() {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(311, 200));
    this.setPreferredSize(new Dimension(250, 200));
    this.setMaximumSize(new Dimension(320, 200));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Edit_style_rule")));

    jLabel1.setText(MessagesBundle.getMessage("Label_render_style"));
    jTextField1.setText("C.RED");
    jButton1.setText(MessagesBundle.getMessage("Button_select"));
    jButton1.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jCheckBox1.setText(MessagesBundle.getMessage("Label_column"));
    jCheckBox1.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox1_actionPerformed(e);
      }
    });
    jLabel3.setText(MessagesBundle.getMessage("Label_label_style1"));
    jTextField2.setText("T.CITY NAME");

    jButton2.setText(MessagesBundle.getMessage("Button_select"));
    jButton2.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });

    jLabel4.setText(MessagesBundle.getMessage("Label_attributes1"));
    jButton4.setText(MessagesBundle.getMessage("Button_select"));
    jButton4.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton4_actionPerformed(e);
      }
    });

    // Editable, so a label column not in the list can be typed or set in.
    jComboBox2.setEditable(true);
    
    jComboBox2.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jComboBox2_actionPerformed(e);
      }
    });
    qconditionLabel.setText(MessagesBundle.getMessage("Label_query_condition"));
    keyLabel.setText(MessagesBundle.getMessage("Label_key_column"));
    keyCombo.setEditable(true);
    keyCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        keyCombo_actionPerformed(e);
      }
    });
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jTextField1,                      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    // Sits beside the render-style field and opens the render-style picker.
    this.add(jButton4,            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(jLabel4,            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jTextField3,                      new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    // Sits beside the attribute field and opens the attribute selection dialog.
    this.add(jButton1,            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(jCheckBox1,                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jComboBox2,                       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3,             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jTextField2,                       new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jButton2,            new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(qconditionLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(qconditionTxt,                       new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(keyLabel,      new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(keyCombo,                         new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel_Filler, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

    // The check box starts unselected, so updateLabelBoxStatus leaves the label column, label
    // style field and its button disabled.
    setLabelColumns(attrNames);
    updateLabelBoxStatus();

    // Only typed keys mark the panel modified; setText calls from the setters fire no key events
    // and leave the flag alone.
    jTextField1.addKeyListener(new KeyListener(){
      public void keyPressed(KeyEvent e) {

      }

      public void keyReleased(KeyEvent e) {

      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    jTextField2.addKeyListener(new KeyListener(){
      public void keyPressed(KeyEvent e) {

      }

      public void keyReleased(KeyEvent e) {

      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    jTextField3.addKeyListener(new KeyListener(){
      public void keyPressed(KeyEvent e) {

      }

      public void keyReleased(KeyEvent e) {

      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    qconditionTxt.addKeyListener(new KeyListener(){
      public void keyPressed(KeyEvent e) {

      }

      public void keyReleased(KeyEvent e) {

      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
   }

  /**
   * Returns the trimmed text, so an empty field gives "" rather than null.
   */
  public String getRenderStyle()
  {
    return jTextField1.getText().trim();
  }

  /**
   * Null is shown as an empty field and does not change the modified flag.
   */
  public void setRenderStyle(String style) {
    if (style == null)
      jTextField1.setText("");
    else
      jTextField1.setText(style);
  }

  /**
   * Returns the combo's selected value even when the check box is off, so callers should check
   * isLabelSelected.
   */
  public String getLabelColumn()
  {
    if (jComboBox2.getItemCount() < 1)
      return null;
    return jComboBox2.getSelectedItem().toString();
  }

  public boolean isLabelSelected()
  {
    return jCheckBox1.isSelected();
  }

  /**
   * Re-applies the enabled state because setSelected does not run the check box action listener.
   */
  public void setLabelSelected(boolean sel)
  {
    jCheckBox1.setSelected(sel);
    updateLabelBoxStatus();
  }

  public String getLabelStyle()
  {
    return jTextField2.getText().trim();
  }

  public void setLabelStyle(String style) {
    if (style == null)
      jTextField2.setText("");
    else
      jTextField2.setText(style);
  }

  /**
   * Removing and adding items changes the combo's selection, which fires its action listener and
   * sets modified; saving and restoring the flag undoes that. The list always ends with a literal
   * "dummy" entry, even for null input.
   */
  public void setLabelColumns(String[] columns)
  {
    boolean oldmodified = modified;
    jComboBox2.removeAllItems();
    attrNames = columns;
    if (columns == null)
    {
      jComboBox2.addItem("dummy");
      modified = oldmodified;
      return;
    }

    for (int i = 0; i < columns.length; i++)
    {
      jComboBox2.addItem(columns[i]);
    }
    jComboBox2.addItem("dummy");
    modified = oldmodified;
  }

  /**
   * A case-insensitive match selects the list's own spelling; for example, with attrNames {"CITY"}
   * a call with "city" selects "CITY". With no match the value is appended and selected. Null or
   * blank input leaves the selection as it is.
   */
  public void setLabelColumn(String column)
  {
    if (column==null || column.trim().length() == 0)
      return;
    boolean oldmodified = modified;

    if (attrNames != null) {
      for (int i = 0; i < attrNames.length; i++) {
        if (attrNames[i].equalsIgnoreCase(column)) {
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

  /**
   * The placeholder always goes first, then every column except any named rowid in any case; for
   * example {"ROWID","ID"} gives [N/A, ID] with the default placeholder.
   */
  public void setKeyColumns(String[] columns)
  {
    boolean oldmodified = modified;
    keyCombo.removeAllItems();
    keyCombo.addItem(defaultKey); 
    if (columns == null)
    {
      modified = oldmodified;
      return;
    }

    for (int i = 0; i < columns.length; i++)
    {
      if (!columns[i].equalsIgnoreCase("rowid"))
        keyCombo.addItem(columns[i]);
    }
    modified = oldmodified;
  }

  /**
   * Null or rowid select the placeholder; other keys are upper-cased before selecting, so they
   * match only list entries already in upper case, and since the combo is editable a key not in
   * the list still becomes the selected value.
   */
  public void setKeyColumn(String key)
  {
    if (key==null || key.equalsIgnoreCase("rowid"))
      keyCombo.setSelectedItem(defaultKey);
    else
      keyCombo.setSelectedItem(key.toUpperCase());
  }

  /**
   * Index 0 is the placeholder, so it reads as no key; a typed value not in the list has index -1
   * and is returned as its text.
   */
  public String getKeyColumn()
  {
    if (keyCombo.getItemCount() == 0)
      return null;
    if (keyCombo.getSelectedIndex() == 0)
      return null;
    return keyCombo.getSelectedItem().toString();
  }
  /**
   * Changes only the value used by later setKeyColumns calls; an existing placeholder entry in the
   * combo stays as it is. Null is ignored.
   */
  public void setDefaultKeyColumn(String key)
  {
    if (key != null)
      defaultKey = key;
  }

  /**
   * Splits the trimmed field on commas; a blank field returns null instead of an empty array.
   */
  public String[] getAttributeNames() {
    if (jTextField3.getText().trim().length() > 0) {
      ArrayList al = Util.splitBy(jTextField3.getText().trim(),",");

      return (String[])al.toArray(new String[al.size()]);
    }
    return null;
  }

  public void setAttributeNames(String attrs) {
    if (attrs == null) jTextField3.setText("");
    else jTextField3.setText(attrs);
  }

   /**
    * Fills the shuttle dialog from attrNames: the left side gets the names not already chosen and
    * the right side the names in the field. Without attrNames it only shows a warning.
    */
   private void jButton1_actionPerformed(ActionEvent e)
   {

     String from[] = attrNames;
     if (from == null) {
       JOptionPane.showMessageDialog(this,MessagesBundle.getMessage("Empty_attribute_list"),
                                     MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
       return;
     }

     String colNames = jTextField3.getText();
     String attrColumns[] = null;
     ArrayList al = Util.splitBy(colNames,",");

     if (al == null || al.size() < 1)
       attrColumns = null;
     else
     {
       String[] columnNames = (String[])al.toArray(new String[al.size()]);
       ArrayList validNames = new ArrayList();

       // Keeps only entered names that match an attrNames entry ignoring case, upper-cased and
       // without repeats; for example, with attrNames {"ID","NAME","POP"} and text "name,POP,xyz"
       // the chosen list is {"NAME","POP"}.
       for (int i = 0; i < columnNames.length; i ++) {
         for (int k = 0; k < from.length; k ++) {
           if (from[k].equalsIgnoreCase(columnNames[i])) {
             if (!validNames.contains( columnNames[i].toUpperCase()))
               validNames.add(columnNames[i].toUpperCase());
             break;
           }
         }

       }
       if (validNames.size() > 0) {
         attrColumns = (String[]) validNames.toArray(new String[validNames.size()]);
       } else
         attrColumns = null;

     }

     String to[] = attrColumns;
     int i, j, k;
     // Removes the chosen names from the available side; in the example above the available list
     // becomes {"ID"}, sized 3 minus 2.
     if (to != null) {
       String newlist[] = new String[from.length-to.length];
       for (i = 0, k = 0; i< from.length; i++) {
         String v = from[i];
         boolean flag = false;
         for (j = 0; j < to.length; j++) {
           if (v.equalsIgnoreCase(to[j]))
           {
             flag = true;
           }
         }
         if (!flag)
           newlist[k++] = v;
       }
       from = newlist;
     }
     StringShuttlePanel shuttle = new StringShuttlePanel(from, to);

     OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Attribute_selection"),shuttle);
     editDialog.setHelpTopic("attribute_selection");
     editDialog.setSize(450, 320);
     editDialog.show();
     // On OK the selections are joined with commas, or the field is cleared when none remain, and
     // the panel is marked modified; on cancel the field keeps its text. The dialog is disposed
     // either way.
     if (!editDialog.isCancelled()) {
       attrColumns = shuttle.getSelectedItems();
       if (attrColumns != null && attrColumns.length > 0) {
         String v = attrColumns[0];
         for (i = 1; i< attrColumns.length; i++)
           v += ("," + attrColumns[i]);
         jTextField3.setText(v);
       }
       else
         jTextField3.setText("");
       modified = true;
       fireStateChanged();
     }
     editDialog.dispose();
   }

   /**
    * Picks a label style restricted to text, marker and advanced types; a null result means no
    * pick and leaves the field as it is.
    */
   private void jButton2_actionPerformed(ActionEvent e)
   {
     if (styMgr == null)
     {
       System.out.println("Style manager is not defined.");
       return;
     }
     String oldstyle = jTextField2.getText();
     String[] styleFilter = {"TEXT", "MARKER", "ADVANCED"};

     String stylename = StylePickerUtil.callStylePicker(null, styMgr, userName, styleFilter);

     if (stylename == null)
       return;
     jTextField2.setText(stylename);
     // The picked name is always written, but the panel is only marked modified when it differs
     // from the old text ignoring case.
     if (!oldstyle.equalsIgnoreCase(stylename))
     {
       modified = true;
       fireStateChanged();
     }
   }

  /**
   * Picks the render style into the first text field, restricted to color, area, line, marker and
   * advanced types, with the same no-pick and case-insensitive change rules as the label style
   * button.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
    if (styMgr == null)
    {
      System.out.println("Style manager is not defined.");
      return;
    }
    String oldstyle = jTextField1.getText();
    String[] styleFilter = {"COLOR", "AREA", "LINE", "MARKER","ADVANCED"};

    String stylename = StylePickerUtil.callStylePicker(null, styMgr, userName, styleFilter);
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
    * Toggling the check box counts as an edit and also switches the label controls on or off.
    */
   private void jCheckBox1_actionPerformed(ActionEvent e)
   {
      modified = true;
      fireStateChanged();
     updateLabelBoxStatus();
   }

   /**
    * The label column combo, label style field and its picker button are enabled exactly when the
    * check box is selected.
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


   /**
    * Null is shown as an empty field and does not change the modified flag.
    */
   public void setQueryCondition(String condition)
   {
     if (condition == null)
       qconditionTxt.setText("");
     else
       qconditionTxt.setText(condition);
   }

   /**
    * Returns the trimmed condition, or null when the field is blank.
    */
   public String getQueryCondition()
   {
     String cond = qconditionTxt.getText();
     if (cond == null || cond.trim().length() == 0)
       return null;
     return cond.trim();
   }

   /**
    * Hides the label and field instead of disabling them, so the grid closes up the row when they
    * are off.
    */
   public void enableQueryCondition(boolean enabled)
   {
     qconditionLabel.setVisible(enabled);
     qconditionTxt.setVisible(enabled);
   }

   /**
    * Also runs when setKeyColumns or setKeyColumn change the selection; setKeyColumns restores the
    * flag afterwards, setKeyColumn does not.
    */
   private void keyCombo_actionPerformed(ActionEvent e)
   {
     modified = true;
     fireStateChanged();
   }
}
