/*
 * A Swing panel for editing the items of a collection bucket: their value type, the delimiter, a
 * keep-whitespace flag and the item list itself. setCollectionBucket fills the controls from a
 * CollectionBucket, and the getters read them back; getItems turns every list entry into a Field
 * of the currently selected type. Every edit (a typed delimiter key, a type or checkbox change, or
 * an add, update or remove) sets the shared modified flag, which callers read with isModified and
 * clear with setModified. A list selection listener keeps the remove and update controls enabled
 * only when they have something to act on.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.CollectionBucket;

public class CollectionItemsPanel extends JPanel
{
    private DefaultListModel itemsListModel = new DefaultListModel();
    private JList itemsList = new JList(itemsListModel);
    private JScrollPane itemsPanel = new JScrollPane(itemsList);
    private JTextField jTextField_delimiter = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JComboBox jComboBox_types = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JCheckBox jCheckBox_keepWS = new JCheckBox();
    /**
     * Set to true by each edit handler and only ever cleared through setModified, so it records
     * whether anything changed since the caller last reset it.
     */
    private boolean modified = false;
    /**
     * The type combo's choices, all lower case; setCollectionBucket lowercases the bucket's type
     * so that it can match one of these entries.
     */
    static String[] types = {"string", "integer", "double", "float", "long",
                            "short", "char", "date","time", "timestamp"
    };
    private JButton addItemButton = new JButton();
    private JButton updateItemButton = new JButton();
    private JButton removeItemButton = new JButton();
    private JTextField addItemTxt = new JTextField();
    private JTextField updateItemTxt = new JTextField();
    
    public CollectionItemsPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setCollectionBucket(CollectionBucket cb)
    {
        // A bucket with no delimiter shows the comma that getDelimiter also falls back to.
        jTextField_delimiter.setText(cb.getDelimiter() == null ? "," : cb.getDelimiter());
        Field[] members = cb.getMembersAsArray();
 
        // Clearing first means loading a second bucket replaces the list rather than appending to
        // it.
        itemsListModel.clear();
        for (int i = 0; i < members.length-1; i++)
            itemsListModel.addElement(members[i].getValue().toString());
        
        // Guards the empty-array case, where members.length-1 would index -1.
        if (members.length > 0)
          itemsListModel.addElement(members[members.length-1]);
        jCheckBox_keepWS.setSelected(cb.getKeepWhiteSpace());
        String type = cb.getType();
        // A null type is shown as "string"; lowercasing lets "INT" become "int" and then be mapped
        // to "integer".
        type = (type == null? "string" : type.toLowerCase());
        if (type.equalsIgnoreCase("int"))
            type = "integer";
        jComboBox_types.setSelectedItem(type);
    }

    public boolean keepWhiteSpace()
    {
        return jCheckBox_keepWS.isSelected();
    }

    /**
     * Returns only the first character of the delimiter field; with an empty field getText(0, 1)
     * throws, and the method falls back to a comma.
     */
    public String getDelimiter()
    {
        try {
          return jTextField_delimiter.getText(0, 1);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
        return ",";
    }
    
    public String getItemType()
    {
        return (String)jComboBox_types.getSelectedItem();
    }
    
    /**
     * Returns null rather than an empty collection when the list has no entries. Each entry's text
     * is converted with Field.createField using the type selected now, so changing the type
     * changes how every item is built.
     */
    public Collection getItems()
    {
        if (itemsListModel.getSize() == 0)
           return null;
        String type = getItemType();
        ArrayList members = new ArrayList(itemsListModel.getSize());
        for (int i = 0; i < itemsListModel.getSize(); i++)
        {
           Field f = Field.createField(itemsListModel.getElementAt(i).toString(), type);
           members.add(f);
        }
        return members;
    }

    /**
     * Builds the grid: row 0 holds the type, row 1 the delimiter and whitespace checkbox, row 2
     * the list label, and row 3 the list plus all item controls.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(353, 216));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Items")));

        jTextField_delimiter.setText(",");
        jTextField_delimiter.setToolTipText(MessagesBundle.getMessage("Textfield_delimiter_tooltip"));

        jLabel3.setText(MessagesBundle.getMessage("Label_delimiter"));

        jLabel1.setText(MessagesBundle.getMessage("Label_collection_items"));


        jComboBox_types.setModel(new DefaultComboBoxModel(types));
        jComboBox_types.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jComboBox1_actionPerformed(e);
            }
        });
        jLabel2.setText(MessagesBundle.getMessage("Label_item_type"));
        jCheckBox_keepWS.setText(MessagesBundle.getMessage("Label_white_spaces"));
        jCheckBox_keepWS.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBox_keepWS_actionPerformed(e);
            }
        });
        // Any selection change re-evaluates which item buttons are usable and refreshes the update
        // text field.
        itemsList.addListSelectionListener(new ListSelectionListener ()
        {
          public void valueChanged(ListSelectionEvent e) 
          {
            checkItemValueButtons();
          }
        });
        addItemButton.setText(MessagesBundle.getMessage("Button_add"));
        addItemButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addItemButton_actionPerformed(e);
            }
        });
        removeItemButton.setText(MessagesBundle.getMessage("Button_remove"));
        removeItemButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeItemButton_actionPerformed(e);
            }
        });
        updateItemButton.setText(MessagesBundle.getMessage("Button_update"));
        updateItemButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateItemButton_actionPerformed(e);
            }
        });
        addItemTxt.setToolTipText(MessagesBundle.getMessage("Textfield_item_name_to_add"));
        updateItemTxt.setToolTipText(MessagesBundle.getMessage("Textfield_item_name_to_update"));
        this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,10,0,10), 0, 0));
        this.add(jComboBox_types, new GridBagConstraints(1, 0, 2, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,10), 0, 0));
        this.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,10,0,10), 0, 0));
        this.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,10,0,10), 0, 0));
        this.add(jTextField_delimiter, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,0,0,0), 20, 0));
        this.add(itemsPanel,  new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,10,10,5), 0, 0));
        this.add(jCheckBox_keepWS, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,0,10), 0, 0));
  
        // The five item controls share grid cell (2,3) and are kept apart only by their insets:
        // add sits 60 px from the bottom, update 35 px, and remove is pushed down by a 75 px top
        // inset. The text fields start 80 px in so that they sit to the right of their buttons.
        this.add(addItemButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,13,60,5), 0, 0));
        this.add(addItemTxt, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,80,60,5), 20, 0));
        this.add(updateItemButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,5,35,5), 0, 0));
        this.add(updateItemTxt, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,80,35,5), 20, 0));
        this.add(removeItemButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(75,5,10,5), 0, 0));
        // Only keyTyped marks the panel modified, so just key presses in the delimiter field count
        // as a change there.
        jTextField_delimiter.addKeyListener(new KeyListener() 
        {
          public void keyPressed(KeyEvent e) {}
          public void keyReleased(KeyEvent e) {}
          public void keyTyped(KeyEvent e) 
          {
             modified = true; 
          }
        });
        // Nothing is selected yet, so this call starts the remove and update controls disabled.
        checkItemValueButtons();
    }

    private void jComboBox1_actionPerformed(ActionEvent e)
    {
        modified = true;
    }

    private void jCheckBox_keepWS_actionPerformed(ActionEvent e)
    {
        modified = true;
    }

    public boolean isModified()
    {
        return modified;
    }
    
    public void setModified(boolean value)
    {
        modified = value;
    }

    /**
     * Blank or whitespace-only input is ignored; otherwise the trimmed text is appended to the end
     * of the list.
     */
    private void addItemButton_actionPerformed(ActionEvent e)
    {
      String item = addItemTxt.getText().trim();
      if (item.length() == 0)
        return;
      modified = true;
      itemsListModel.addElement(item);      
    }

    private void removeItemButton_actionPerformed(ActionEvent e)
    {
      // Each selected value is removed by equality through removeElement, which takes the first
      // matching entry in the model.
      Object[] items = itemsList.getSelectedValues();  
      if (items == null || items.length == 0)
        return;
      for (int i=0; i < items.length; i++)
        itemsListModel.removeElement(items[i]);
      modified = true;
    }

    /**
     * Replaces the selected entry with the trimmed text. Inserting at the selected index shifts
     * the old entry down one place, and removeElement then drops the first entry equal to it. For
     * example, with [a, b, c], b selected and "x" typed, the list becomes [a, x, b, c] and then
     * [a, x, c].
     */
    private void updateItemButton_actionPerformed(ActionEvent e)
    {
      String item = updateItemTxt.getText().trim();
      if (item.length() == 0)
        return;
      int row = itemsList.getSelectedIndex();
      Object[] items = itemsList.getSelectedValues();  
      if (items == null || items.length == 0)
        return;
      itemsListModel.insertElementAt(item, row);
      itemsListModel.removeElement(items[0]);
      modified = true;
    }
    
    /**
     * With one selected entry, update is enabled and its text field is pre-filled with that entry;
     * with several, only remove is enabled; with none, all three controls are disabled.
     */
    private void checkItemValueButtons()
    {
      Object[] items = itemsList.getSelectedValues(); 
      if (items != null && items.length != 0)
      {
        removeItemButton.setEnabled(true);
        if (items.length == 1)
        {
          updateItemButton.setEnabled(true);
          updateItemTxt.setText(items[0].toString());
          updateItemTxt.setEnabled(true);
        }
        else
        {
          updateItemButton.setEnabled(false);
          updateItemTxt.setEnabled(false);
        } 
      }
      else
      {
        removeItemButton.setEnabled(false);
        updateItemButton.setEnabled(false);
        updateItemTxt.setEnabled(false);
      }  
    }
    
}
