/*
 * Builds the editor for a network theme's paths. A combo box of path ids, a style button and a
 * list of "id:style" entries let the user pair ids with line styles, and a check box with a second
 * style button controls the label. The list model holds the pairs, and getListIds and
 * getListStyles split it back into comma-joined strings. User actions such as add, remove, a label
 * check box change or a changed label style set the shared modified flag. Each then calls
 * mouseMoved(null) on every registered mouse-motion listener. Programmatic setters save and
 * restore the flag so that loading values does not count as an edit.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.sdovis.util.Util;

/**
 * This module creates a panel for Network path ID/Style/Label attributes
 */
public class NetworkPathPanel extends JPanel
{
	/**
	 * True once the user has changed something. Setters that raise handler side effects restore
	 * the earlier value.
	 */
	private boolean modified=false;
	
  private JLabel idLabel = new JLabel();
  private JComboBox idComboBox = new JComboBox();
  private JLabel styleLabel = new JLabel();
  private JButton pathstyButton = new JButton();
  private JButton addButton = new JButton();
  private JButton removeButton = new JButton();
  private JCheckBox pathlabelCheckBox = new JCheckBox();
  private JButton pathlabelButton = new JButton();
  /**
   * Each element is a String of the form "id:style". The code splits it at the first colon, so an
   * id must not contain one.
   */
  private DefaultListModel pathListModel = new DefaultListModel();
  private JList jList1 = new JList(pathListModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jList1);

  private StyleManager styManager=null;
  private String userName=null;
  private TitledPane labelPanel = new TitledPane();
  private JPanel idpathPanel = new JPanel();
  private TitledPane pathPanel = new TitledPane();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();

  /**
   * Constructor
   * @param stymgr Style manager
   * @param user   Map viewer user name
   */
  public NetworkPathPanel(StyleManager stymgr, String user)
  {
    styManager=stymgr;
    userName=user;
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
   * Intialization
   * @throws Exception Any exception
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout3);
    this.setSize(new Dimension(375, 243));

    idLabel.setText(MessagesBundle.getMessage("Label_id"));

    idComboBox.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jComboBox1_actionPerformed(e);
      }
    });

    styleLabel.setText(MessagesBundle.getMessage("Label_style"));

    // The button's text is itself the current path style name, read back by getPathStyle and by
    // addButton_actionPerformed.
    pathstyButton.setText("L.PH");
    pathstyButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
    pathstyButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pathstyButton_actionPerformed(e);
      }
    });

    addButton.setText(MessagesBundle.getMessage("Button_add"));
    addButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addButton_actionPerformed(e);
      }
    });

    removeButton.setText(MessagesBundle.getMessage("Button_remove"));

    removeButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeButton_actionPerformed(e);
      }
    });

    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane1.setMinimumSize(new Dimension(150, 100));

    labelPanel.setBorder(BorderFactory.createTitledBorder(""));

    pathlabelCheckBox.setText(MessagesBundle.getMessage("Label_show_label"));
    pathlabelCheckBox.setBounds(new Rectangle(45, 135, 85, 20));
    pathlabelCheckBox.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pathlabelCheckBox_actionPerformed(e);
      }
    });

    pathlabelButton.setText("T.PARK NAME");
    pathlabelButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
    pathlabelButton.setBounds(new Rectangle(140, 155, 110, 20));
    pathlabelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pathlabelButton_actionPerformed(e);
      }
    });

    // The label style button is the content of labelPanel and the check box is its title.
    labelPanel.setContent(pathlabelButton);
    labelPanel.setTitle(pathlabelCheckBox);

    idpathPanel.setLayout(gridBagLayout1);

    pathPanel.setBorder(BorderFactory.createTitledBorder(""));
    pathPanel.setContent(idpathPanel);
    pathPanel.setTitle(new JLabel(MessagesBundle.getMessage("Label_paths_styles")));
    pathPanel.setLayout(gridBagLayout2);

    // The list fills column 0 across rows 0 to 4; the id row, style row, add row and remove row
    // sit in columns 1 and up.
    idpathPanel.add(jScrollPane1,
      new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(10, 9, 4, 0), 0, 0));
    idpathPanel.add(removeButton,
      new GridBagConstraints(3, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(5, 10, 4, 0), 14, 2));
    idpathPanel.add(addButton,
      new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 19, 2));
    idpathPanel.add(pathstyButton,
      new GridBagConstraints(3, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 70, 2));
    idpathPanel.add(styleLabel,
      new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 2, 1));
    idpathPanel.add(idComboBox,
      new GridBagConstraints(3, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 9), 146, 0));
    idpathPanel.add(idLabel,
      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 1, 1));
    this.add(pathPanel,
      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 5));
    this.add(labelPanel,
      new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 238, 13));
    // Runs the check box handler once so the label button's enabled state matches the unchecked
    // box. The handler sets modified, so it is cleared again straight after.
    this.pathlabelCheckBox_actionPerformed(null);
    this.modified=false;
  }

  public TitledPane getLabelPanel()
  {
    return labelPanel;
  }

  public JPanel getIdPathPanel()
  {
    return idpathPanel;
  }

  public TitledPane getPathPanel()
  {
    return pathPanel;
  }
  public int getIdComboSize()
  {
    return idComboBox.getItemCount();
  }

  /**
   * Replaces all combo items. A null array leaves the combo empty. The modified flag is restored
   * whatever the combo's listener did.
   */
  public void setIdValues(String[] ids)
  {
    boolean oldvalue=modified;
    idComboBox.removeAllItems();

    if (ids==null)
    {
      modified=oldvalue;
      return;
    }
    for (int i=0;i<ids.length;i++)
    {
      idComboBox.addItem(ids[i]);
    }
    this.modified=oldvalue;
  }

  /**
   * Returns null when the combo has no items, rather than the selected item.
   */
  public String getSelectedPathId()
  {
    if(idComboBox.getItemCount()<1)
      return null;
    return (String)idComboBox.getSelectedItem();
  }

  /**
   * Rebuilds the list by pairing the i-th piece of pathIds with the i-th piece of pathStyles, each
   * split by Util.splitBy on ",". It then shows the first style on the style button. If either
   * argument is null the list is left empty.
   */
  public void setListValues(String pathIds, String pathStyles)
  {
    boolean oldvalue=modified;
    DefaultListModel lmodel =(DefaultListModel)jList1.getModel();
    lmodel.clear();

    if((pathStyles==null)||(pathIds==null))  
    {
      modified=oldvalue;
      return;
    }

    ArrayList alIds=Util.splitBy(pathIds,",");
    String[] Ids =(String[]) alIds.toArray(new String[alIds.size()]);
    ArrayList alStyles=Util.splitBy(pathStyles,",");
    String[] styleNames=(String[])alStyles.toArray(new String[alStyles.size()]);

    for (int i=0; i<Ids.length;i++)
    {      
      lmodel.addElement(Ids[i]+":"+styleNames[i]);
    }
    pathstyButton.setText(styleNames[0]);
    this.modified=oldvalue;
  }

  /**
   * Loads entries as given, so each value must already be in "id:style" form for the id and style
   * getters to parse it.
   */
  public void setListValues(String[] values)
  {
    boolean oldvalue=modified;
    DefaultListModel lmodel =(DefaultListModel)jList1.getModel();
    lmodel.clear();
    if(values!=null)
    {  	  
      for (int i=0;i<values.length;i++)
      {
        lmodel.addElement(values[i]);
      }
    }
    this.modified=oldvalue;
  }

  public Object[] getListValues()
  {
    DefaultListModel lmodel =(DefaultListModel)jList1.getModel();
    Object[] elem=lmodel.toArray();

    return elem;
  }

  /**
   * Joins the part before the first colon of each entry with commas. For example, entries "3:A"
   * and "7:B" give "3,7", and an empty list gives "".
   */
  public String getListIds()
  {
    DefaultListModel lmodel =(DefaultListModel)jList1.getModel();
    Object[] elem=lmodel.toArray();
    String ids="";

    if(elem!=null)
    {
      for(int i=0;i<elem.length;i++)
      {
        String item=(String)elem[i];
        int idx=item.indexOf(":");
        String id=item.substring(0,idx);
        if(i==0)
          ids=id;
        else
          ids=ids+","+id;
      }
      return ids;
    }
    return null;
  }

  /**
   * Same walk as getListIds but keeps the part after the first colon. Entries "3:A" and "7:B" give
   * "A,B".
   */
  public String getListStyles()
  {
    DefaultListModel lmodel =(DefaultListModel)jList1.getModel();
    Object[] elem=lmodel.toArray();
    String styles="";

    if(elem!=null)
    {
      for(int i=0;i<elem.length;i++)
      {
        String item=(String)elem[i];
        int idx=item.indexOf(":");
        String style=item.substring(idx+1,item.length());
        if(i==0)
          styles=style;
        else
          styles=styles+","+style;
      }
      return styles;
    }
    return null;
  }

  public String getPathStyle()
  {
    return pathstyButton.getText();
  }

  public void setPathStyle(String style)
  {
    pathstyButton.setText(style);
  }

  public String getLabelStyle()
  {
    return pathlabelButton.getText();
  }

  public void setLabelStyle(String style)
  {
    pathlabelButton.setText(style);
  }

  public boolean getShowLabel()
  {
    return pathlabelCheckBox.isSelected();
  }

  /**
   * Setting the box and running its handler keeps the label button's enabled state in step. The
   * flag is restored because the handler always sets modified.
   */
  public void setShowLabel(boolean status)
  {
    boolean oldvalue=modified;
    pathlabelCheckBox.setSelected(status);
    this.pathlabelCheckBox_actionPerformed(null);
    this.modified=oldvalue;
  }

  public void disableItems()
  {
    idComboBox.setEnabled(false);
    pathstyButton.setEnabled(false);
    addButton.setEnabled(false);
    removeButton.setEnabled(false);
    jList1.setEnabled(false);
    pathlabelCheckBox.setEnabled(false);
    pathlabelButton.setEnabled(false);
  }

  /**
   * The label button is not enabled directly. The check box handler enables it only when the box
   * is checked.
   */
  public void enableItems()
  {
    boolean oldvalue=modified;
    idComboBox.setEnabled(true);
    pathstyButton.setEnabled(true);
    addButton.setEnabled(true);
    removeButton.setEnabled(true);
    jList1.setEnabled(true);
    pathlabelCheckBox.setEnabled(true);
    pathlabelCheckBox_actionPerformed(null);
    this.modified=oldvalue;
  }

  /**
   * Called with a null event from code as well as by clicks, so it must not use its argument.
   */
  private void pathlabelCheckBox_actionPerformed(ActionEvent e)
  {
    if(pathlabelCheckBox.isSelected())
      pathlabelButton.setEnabled(true);
    else
      pathlabelButton.setEnabled(false);
    this.modified=true;
    // Tells every mouse-motion listener that the panel changed.
    checkMouseMotionListeners(); 
  }

  private void pathstyButton_actionPerformed(ActionEvent e)
  {
    String curName=pathstyButton.getText();
    String[]styleFilter={"Color","Line"};
    // The picker is handed the button itself. This panel does not track whether the path style
    // changed, so choosing a path style does not set modified.
    StylePickerUtil.callStylePicker(pathstyButton,styManager,userName,styleFilter);
  }

  private void pathlabelButton_actionPerformed(ActionEvent e)
  {
    String oldvalue=pathlabelButton.getText();
    String[]styleFilter={"Text"};
    StylePickerUtil.callStylePicker(pathlabelButton,styManager,userName,styleFilter);
    // Compares the name before and after the picker, ignoring case; only a different name marks
    // the panel modified.
    if(!oldvalue.equalsIgnoreCase(pathlabelButton.getText()))
    {
      this.modified=true;
      checkMouseMotionListeners(); 
    }
  }

  /**
   * When the id selection changes, shows the style of the first list entry whose id matches,
   * ignoring case. If none matches, the button keeps its current style.
   */
  private void jComboBox1_actionPerformed(ActionEvent e)
  {
    if(idComboBox.getSelectedIndex()<0)
      return;
    String selitem=(String)idComboBox.getSelectedItem();

    DefaultListModel lmodel =(DefaultListModel)jList1.getModel();

    for(int i=0;i<lmodel.size();i++)
    {
      String value=(String)lmodel.get(i);
      int index=value.indexOf(":");
      String id=value.substring(0,index);      

      // Matching ignores case, so ids "a1" and "A1" count as the same path here and in
      // addButton_actionPerformed.
      if(id.equalsIgnoreCase(selitem))
      {
        String name=value.substring(index+1,value.length());
        pathstyButton.setText(name); 
        break;
      }
    }
  }

  /**
   * Adds the selected id paired with the style button's text. It warns and does nothing when the
   * combo is empty or the id is already listed, so each id appears at most once, ignoring case.
   */
  private void addButton_actionPerformed(ActionEvent e)
  {
    if(idComboBox.getItemCount()<1)
    {
      JOptionPane.showMessageDialog(this, 
        MessagesBundle.getMessage("No_pathid_toadd"),
        MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);    	
      return;
    }

    String selitem=(String)idComboBox.getSelectedItem();
    DefaultListModel lmodel =(DefaultListModel)jList1.getModel();

    for(int i=0;i<lmodel.size();i++)
    {
      String value=(String)lmodel.get(i);
      int index=value.indexOf(":");
      String id=value.substring(0,index);
      if(id.equalsIgnoreCase(selitem))
      {
        JOptionPane.showMessageDialog(this, 
          MessagesBundle.getFormattedMessage("id_Path_exists", id),
          MessagesBundle.getMessage("Warning_message"),
            JOptionPane.WARNING_MESSAGE);
        return;
      }
    } 
    lmodel.addElement(selitem+":"+pathstyButton.getText());
    this.modified=true;
    checkMouseMotionListeners(); 
  }

  /**
   * Removes the single selected entry. It warns and returns when the list is empty or nothing is
   * selected.
   */
  private void removeButton_actionPerformed(ActionEvent e)
  { 
    DefaultListModel lmodel =(DefaultListModel)jList1.getModel();

    if(lmodel.size()<1)
    {
      JOptionPane.showMessageDialog(this, 
        MessagesBundle.getMessage("Empty_path_list"),
        MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
      return; 
    } 

    int index=jList1.getSelectedIndex();
    if(index==-1)
    {
      JOptionPane.showMessageDialog(this, 
        MessagesBundle.getMessage("Path_not_selected"),
        MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
      return;
    }  
    else    
    {
      lmodel.remove(index);
      this.modified=true;
      checkMouseMotionListeners(); 
    }
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    this.modified = value;
  }

  /**
   * Calls mouseMoved with a null event on each registered mouse-motion listener, so any listener
   * added to this panel must accept a null event.
   */
  private void checkMouseMotionListeners()
  {
    MouseMotionListener[] mmotion = getMouseMotionListeners();
    if(mmotion!=null)
    {
      for (int i = 0; i < mmotion.length; i++)
      {
        mmotion[i].mouseMoved(null);
      }
    }
  }
}
