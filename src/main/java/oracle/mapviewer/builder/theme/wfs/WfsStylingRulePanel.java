/*
 * Builds a Swing form for one WFS styling rule: a render style, a comma-separated attribute list,
 * an optional label column with its label style, and a key column. Callers supply the user,
 * StyleManager and attribute names, then read the entered values back through the getters. The
 * attrNames array is shared by the label list, the key list, the case-insensitive column matchers
 * and the attribute shuttle. User actions set the modified flag and call the inherited
 * fireStateChanged, while programmatic combo fills save and restore that flag so they do not count
 * as edits.
 */
package oracle.mapviewer.builder.theme.wfs;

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
 * JPanel for setup style rules for WFS.
 */
public class WfsStylingRulePanel extends ParameterPanel 
{
    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    /**
     * Select button in row 1 beside the attribute field; it opens the attribute shuttle, not a
     * style picker.
     */
    private JButton jButton1 = new JButton();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JLabel jLabel_Filler = new JLabel();
    /**
     * Label column list; editable so a name that is not in the list can be typed in.
     */
    private JComboBox jComboBox2 = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JTextField jTextField2 = new JTextField();
    /**
     * Select button in row 3 that opens the style picker for the label style field.
     */
    private JButton jButton2 = new JButton();
    /**
     * Both style Select buttons need this; while it is null they print a message and do nothing.
     */
    private StyleManager styMgr = null;
    private String dataSource = null, userName = null;
    private JLabel jLabel4 = new JLabel();
    private JTextField jTextField3 = new JTextField();
  
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Select button in row 0 beside the render style field; it opens the style picker, not the
     * attribute shuttle.
     */
    private JButton jButton4 = new JButton();
    /**
     * Attribute names, overwritten by both setLabelColumns and setKeyColumns; the source list for
     * the shuttle and for the matching in setLabelColumn and setKeyColumn. Null means no
     * attributes are known.
     */
    private String[] attrNames = null;
    /**
     * Set true only by user actions or setModified; programmatic setters and combo fills leave it
     * as it was.
     */
    private boolean modified = false;
    private JLabel keycolumnLabel = new JLabel();
    private JComboBox keycolumnCombo = new JComboBox();
    /**
     * Always the first entry of the key column list, and the selection used when setKeyColumn gets
     * null.
     */
    private String defaultKey = "fid";
    /**
     * Default Constructor
     */
    public WfsStylingRulePanel() 
    {
       // With all nulls the label list holds only "dummy", the key list only the default key, and
       // both style buttons stay inert until setStyleManager is called.
       this(null, null, null, null);
    }
    
    /**
     * Constructor
     * @param dsrc
     * @param user
     * @param stym
     */
    public WfsStylingRulePanel(String dsrc, String user, StyleManager stym)
    {
        this(dsrc, user, stym, null);
    }

    /**
     * Constructor
     * @param dsrc datasource name
     * @param user user name
     * @param stym style manager
     * @param attrList attribute names
     */
    public WfsStylingRulePanel(String dsrc, String user, StyleManager stym, String[] attrList)
    { 
        // Fields are assigned before jbInit because it builds both combo lists from attrNames.
        this.styMgr = stym;
        this.dataSource = dsrc;
        this.userName = user;
        this.attrNames = attrList;
      try 
      {
        jbInit();
      
      }
      catch(Exception e) 
      {
        // A failure during layout is only printed, leaving a partly built panel.
        e.printStackTrace();
      }
    }

    /**
     * Set data source
     * @param dsrc data source name
     */
    public void setDataSource(String dsrc)
    {
        this.dataSource = dsrc;
    }

    /**
     * Set user name
     * @param user user name
     */
    public void setUserName(String user)
    {
        this.userName = user;
    }

    /**
     * Set the style manager 
     * @param stm style manager
     */    
    public void setStyleManager(StyleManager stm)
    {
        this.styMgr = stm;
    }
    
   /**
    * Check if the any component of the panel is changed by user
    * @return true if anything changed
    */
    public boolean isModified()
    {
        return modified;
    }
    
   /**
    * Set the modified flag
    * @param flag  true for modified 
    */
    public void setModified(boolean flag)
    {
        this.modified = flag;
    }

    private void jbInit() {
        
      setLayout(gridBagLayout1);
      this.setSize(new Dimension(311, 144));
      this.setPreferredSize(new Dimension(250, 160));
      this.setMaximumSize(new Dimension(320, 200));
      this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Edit_style_rule")));
      jLabel1.setText(MessagesBundle.getMessage("Label_render_style"));
      // Initial sample contents, kept until setRenderStyle replaces them.
      jTextField1.setText("C.RED");
      jButton1.setText(MessagesBundle.getMessage("Button_select"));
      jButton1.addActionListener(new ActionListener()
         {
           public void actionPerformed(ActionEvent e)
           {
             jButton1_actionPerformed(e);
           }
         });
      jCheckBox1.setText(MessagesBundle.getMessage("Label_column"));
      jCheckBox1.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              jCheckBox1_actionPerformed(e);
          }
      });
      jLabel3.setText(MessagesBundle.getMessage("Label_label_style1"));
      jTextField2.setText("T.CITY NAME");
      jButton2.setText(MessagesBundle.getMessage("Button_select"));
      
      jButton2.addActionListener(new ActionListener()
         {
           public void actionPerformed(ActionEvent e)
           {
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
      
      
      // Grid: row 0 render style, row 1 attributes, row 2 label check box and column, row 3 label
      // style, row 4 key column. Only column 1 has horizontal weight, so the fields take extra
      // width while labels and buttons keep their size.
      add(jButton4, 
             
          new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
      
      
      add(jTextField3, 
             
          new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
      add(jLabel4, 
             
          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      add(jButton2, 
             
          new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
      
      
      add(jTextField2, 
             
          new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
      add(jLabel3, 
             
          new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      add(jComboBox2, 
             
          new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
      
      
      add(jCheckBox1, 
             
          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      add(jButton1, 
             
          new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
         
     add(jTextField1, 
         
         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
     add(jLabel1, 
         
         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(keycolumnLabel, 
             
          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));   
      add(keycolumnCombo,
             
          new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
     
      // The filler's vertical weight absorbs extra height so the rows stay packed at the top.
      this.add(jLabel_Filler, 
               new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));      
      
      // The combo listeners are already attached here, so these fills can fire the action
      // handlers; each fill method restores modified afterwards.
      setLabelColumns(attrNames);
      setKeyColumns(attrNames);
      // Example: attrNames {"FID","NAME"} with default "fid" gives items fid, FID, NAME, and this
      // call selects FID; with no case-insensitive match the first item added, the default key,
      // stays selected.
      setKeyColumn(defaultKey);
      // The check box starts unchecked, so the label controls start disabled.
      updateLabelBoxStatus();
      // keyTyped marks edits typed into the three text fields; setText from the setters and
      // pickers does not pass through here.
      jTextField1.addKeyListener(new KeyListener()
      {
          public void keyPressed(KeyEvent e) {}
          public void keyReleased(KeyEvent e) {}
          public void keyTyped(KeyEvent e) 
          {
            modified = true;
            WfsStylingRulePanel.this.fireStateChanged();
          }
      });
      jTextField2.addKeyListener(new KeyListener()
      {
          public void keyPressed(KeyEvent e) {}
          public void keyReleased(KeyEvent e) {}
          public void keyTyped(KeyEvent e) 
          {
            modified = true;
            WfsStylingRulePanel.this.fireStateChanged();
          }
      });
      jTextField3.addKeyListener(new KeyListener()
      {
          public void keyPressed(KeyEvent e) {}
          public void keyReleased(KeyEvent e) {}
          public void keyTyped(KeyEvent e) 
          {
            modified = true;
            WfsStylingRulePanel.this.fireStateChanged();
          }
      });
    }
    
    /**
     * Get the render style
     * @return render style text content
     */
    public String getRenderStyle()
    {
        // Blanks are trimmed, so an empty field gives an empty string rather than null.
        return jTextField1.getText().trim();
            
    }
    
    /**
     * Set the render style display content
     * @param style
     */
    public void setRenderStyle(String style)
    {
        // Null is shown as an empty field; like the other text setters it leaves modified
        // unchanged.
        if(style == null)
            jTextField1.setText("");
        else    
            jTextField1.setText(style);
    }
    
    /**
     * Get label column
     * @return  column name or null if not present
     */
    public String getLabelColumn()
    {
        // Null only for an empty list; otherwise the selected item, which may be a typed name or
        // "dummy".
        if(jComboBox2.getItemCount() < 1)
            return null;
        return jComboBox2.getSelectedItem().toString();
    }

    /**
     * Get key column
     * @return  column name or null if not present
     */
    public String getKeyColumn()
    {
        if(keycolumnCombo.getItemCount() < 1)
            return null;
        return keycolumnCombo.getSelectedItem().toString();
    }

    public boolean isLabelSelected()
    {
        // Reports the check box alone; the label column and style stay readable while it is off.
        return jCheckBox1.isSelected();
    }

    public void setLabelSelected(boolean sel)
    {
        // setSelected does not fire the check box's action listener, so enablement is refreshed
        // here and modified stays as it was.
        jCheckBox1.setSelected(sel);
        updateLabelBoxStatus();
    }

    public String getLabelStyle()
    {
        return jTextField2.getText().trim();
    }
    
    public void setLabelStyle(String style)
    {
        if(style == null)
            jTextField2.setText("");
        else    
            jTextField2.setText(style);
    }
    
    /**
     * Fills the label column list; a "dummy" entry is always appended.
     * @param columns
     */
    public void setLabelColumns(String[] columns)
    {
        int i = 0;
        // Removing and adding items can change the selection and fire jComboBox2's handler, which
        // sets modified; the saved value is put back at each exit.
        boolean oldmodified = modified;
        jComboBox2.removeAllItems();
        // Replaces the shared attrNames, which setKeyColumns also overwrites.
        this.attrNames = columns;
        if(columns == null)
        {
            jComboBox2.addItem("dummy");
            modified = oldmodified;
            return;
        }
        for(i = 0 ; i<columns.length; i++)
        {
            jComboBox2.addItem(columns[i]);
        }
        // Example: {NAME, POP} gives NAME, POP, dummy, with NAME selected as the first item added
        // to the empty list.
        jComboBox2.addItem("dummy");  
        modified = oldmodified;
    }
    /**
     * 
     * @param column
     */
    public void setLabelColumn(String column)
    {
        // Null or blank names are ignored and the selection is kept.
        if(column == null || column.trim().length() == 0)
            return;
        boolean oldmodified = modified;
        if(attrNames != null)
        {
            for(int i = 0 ; i<attrNames.length; i++)
            {
                // Matching ignores case but selects the spelling from attrNames, so "name" selects
                // "NAME".
                if(attrNames[i].equalsIgnoreCase(column))
                {
                    this.jComboBox2.setSelectedItem(attrNames[i]);
                    modified = oldmodified;
                    return;
                }
            }
        }
         
        // With no match the name is appended after the existing items, "dummy" included, and
        // selected.
        jComboBox2.addItem(column);
        jComboBox2.setSelectedItem(column);  
        modified = oldmodified; 
    }

    
    /**
     * Fills the key column list; the default key always comes first.
     * @param columns
     */
    public void setKeyColumns(String[] columns)
    {
        boolean oldmodified = modified;
        keycolumnCombo.removeAllItems();
        this.attrNames = columns;
        if(columns == null)
        {
            keycolumnCombo.addItem(defaultKey);
            modified = oldmodified;
            return;
        }
        // Added first, so it becomes the initial selection; a later setDefaultKeyColumn does not
        // rebuild this list.
        keycolumnCombo.addItem(defaultKey);
        for(int i = 0 ; i<columns.length; i++)
        {
            keycolumnCombo.addItem(columns[i]);
        }
        modified = oldmodified; 
    }
    
    /**
     * 
     * @param column
     */
    public void setKeyColumn(String column)
    {
        boolean oldmodified = modified;
        if(column == null)
        {
            // Null restores the default key.
            this.keycolumnCombo.setSelectedItem(defaultKey);
        }
        else
        {
            if(attrNames != null)
            {
                for(int i = 0 ; i<attrNames.length; i++)
                {
                    // Matching ignores case; with no match the current selection is kept, so
                    // setKeyColumn("GEOM") changes nothing when GEOM is not an attribute.
                    if(attrNames[i].equalsIgnoreCase(column))
                    {
                        this.keycolumnCombo.setSelectedItem(attrNames[i]);
                        modified = oldmodified;
                        return;
                    }
                }
            }
            
        }
        modified = oldmodified;
    }
    
    /**
     * 
     * @param key
     */
    public void setDefaultKeyColumn(String key)
    {
        // Null is ignored; the new key only affects later setKeyColumns and setKeyColumn(null)
        // calls.
        if(key != null)
            this.defaultKey = key;
    }
    
    /**
     * Get the comma separated attribute names
     * @return attribute names or null if none
     */
    public String[] getAttributeNames()
    {
        // A blank field yields null rather than an empty array; otherwise the trimmed text is
        // split on commas by Util.splitBy.
        if(this.jTextField3.getText().trim().length()>0)
        {
            ArrayList al = Util.splitBy(jTextField3.getText().trim(),",");
            return (String[])al.toArray(new String[al.size()]);
        }
        return null;
    }

    /**
     * 
     * @param attrs
     */
    public void setAttributeNames(String attrs)
    {
        if(attrs == null)
            jTextField3.setText("");
        else    
            jTextField3.setText(attrs);
    }
    
    private void jButton1_actionPerformed(ActionEvent e) 
    {
        String[] from = attrNames;
        if(from == null)
        {
            // Without known attributes the shuttle has nothing to offer, so only a warning is
            // shown.
            JOptionPane.showMessageDialog(this,MessagesBundle.getMessage("Empty_attribute_list"),MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
            return;
        }
        String colNames = jTextField3.getText();
        ArrayList al = Util.splitBy(colNames,",");
        String[] attrColumns = null;
        if(al == null || al.size() < 1)
        {
            attrColumns = null;
        }
        else
        {
            // Keeps only typed names equal to an attribute with case counting, once each, in typed
            // order; names matching nothing are dropped.
            String[] columnNames = (String[])al.toArray(new String[al.size()]);
            ArrayList validNames = new ArrayList();
            int i = 0;
            int k = 0;
      
            // Example: attrNames {A, B, C} and text "C,A,X" give validNames {C, A}.
            for(i = 0 ; i<columnNames.length; i++)
            {
                for(k = 0 ; k<from.length; k++)
                {
                   if(!from[k].equals(columnNames[i]))
                       continue;
                   else
                   {
                       if(validNames.contains(columnNames[i]))
                           break;
                       validNames.add(columnNames[i]);
                       break;
                   }
                }
            
            }
            if(validNames.size() > 0)
                
            {
                attrColumns = (String[])validNames.toArray(new String[validNames.size()]);
            }
            else
                attrColumns = null;
            
        }
        String[] to = attrColumns;
        // The available side gets the attributes not already chosen, compared ignoring case; in
        // the example remaining is {B}.
        if(to != null)
        {
            String[] remaining = new String[from.length - to.length];
            int i = 0;
            int j = 0;
            int k = 0;
            String v = null;
            boolean flag = false;
            for(i = 0; i<from.length; i++)
            {
                v = from[i];
                flag = false;
                for(j = 0; j<to.length; j++)
                {
                    if(v.equalsIgnoreCase(to[j]))
                       flag = true;
                }
        
                if(!flag)
                {
                   remaining[k++] = v;   
                }
            }
            from = remaining;
           
        }
        // With no valid typed names, to is null and every attribute starts on the available side.
        StringShuttlePanel shuttle = new StringShuttlePanel(from, to);
        OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Attribute_selection"),shuttle);
        editDialog.setHelpTopic("attribute_selection");
        editDialog.setSize(450, 320);
        editDialog.show();
        // The result is read right after show returns; on cancel the field keeps its text,
        // unmatched names included.
        if(!editDialog.isCancelled())
        {
            attrColumns = shuttle.getSelectedItems();
            // Chosen items are joined with commas and no spaces, so {C, A} becomes "C,A"; an empty
            // choice clears the field.
            if (attrColumns != null && attrColumns.length > 0)
            {
              String v = attrColumns[0];
              for (int i = 1; i < attrColumns.length; i++)
                v = v + "," + attrColumns[i];
              jTextField3.setText(v);
            }
            else
            {
                jTextField3.setText("");
            }
            // Any confirmation counts as an edit, even when the selection is unchanged.
            modified = true;
            fireStateChanged();
        }
        // Disposed on both the confirm and the cancel path.
        editDialog.dispose();
     }
  
  private void jButton2_actionPerformed(ActionEvent e)
  {
      if(this.styMgr == null)
      {
          System.out.println("Style manager is not defined.");
          return;
      }
      String oldstyle = jTextField2.getText();
      // The label style picker offers only text, marker and advanced style types.
      String [] styleFilter = {"TEXT", "MARKER", "ADVANCED"};
      String stylename= StylePickerUtil.callStylePicker(null, styMgr, this.userName, styleFilter);
      // Null from the picker means nothing was chosen, so the field keeps its value.
      if(stylename == null)
          return;
      this.jTextField2.setText(stylename);
      // Only a change ignoring case counts as an edit: replacing "T.CITY NAME" with "t.city name"
      // updates the field but leaves modified alone.
      if(!oldstyle.equalsIgnoreCase(stylename))
      {
          modified = true;
          fireStateChanged();
      }

  }
  
  private void jButton4_actionPerformed(ActionEvent e)
  {
      if(this.styMgr == null)
      {
          System.out.println("Style manager is not defined.");
          return;
      }
      String oldstyle = jTextField1.getText();
      // The render style picker offers color, area, line, marker and advanced style types; its
      // result goes to the row 0 field.
      String[] styleFilter = {"COLOR", "AREA", "LINE", "MARKER", "ADVANCED"};
      
      String stylename= StylePickerUtil.callStylePicker(null, styMgr, this.userName, styleFilter);
      if(stylename == null)
          return;
      this.jTextField1.setText(stylename);   
      // Same case-insensitive comparison as the label style picker decides whether modified is
      // set.
      if(!oldstyle.equalsIgnoreCase(stylename))
      {
          modified = true;
          fireStateChanged();
      }
  }
  
  private void jCheckBox1_actionPerformed(ActionEvent e)
  {
      // Listeners are notified before the label controls change their enabled state.
      modified = true;
      fireStateChanged();
      updateLabelBoxStatus();
  }
  
  private void updateLabelBoxStatus()
  {
      // The label column list, label style field and its Select button follow the check box
      // together; their values are kept while disabled.
      if(this.jCheckBox1.isSelected())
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
      // Fires for user picks and for selection changes caused by filling the list, which is why
      // the fill methods restore modified.
      modified = true;
      fireStateChanged();
  }
  private void keycolumnCombo_actionPerformed(ActionEvent e)
  {
      // Same as the label list: programmatic fills also reach this handler and rely on the fill
      // methods restoring modified.
      modified = true;
      fireStateChanged();
  }



}
