/*
 * Builds a horizontal toolbar of seven icon buttons for acting on a table row: add, edit, delete,
 * and moving the row to the top, up, down or to the bottom. Callers look up buttons by a
 * case-insensitive short name to attach listeners or reach a button directly. Whenever the
 * selection changes, callers pass the selected row index to setSelectedRow, which stores it and
 * enables or disables the buttons. The edit-mode flag only changes which buttons that method
 * enables.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * A panel, containing button controls of a row of table, such as
 * add, edit, delete, move to top, up, down and bottom.
 */
public class TableRowControlButtonsPanel extends JPanel {

  /**
   * The icons load once per panel instance, as the fields initialise, before the constructor body
   * runs, so the buttons below can be built from them.
   */
  private ImageIcon addIcon = Icons.getIcon("addnew.gif");
  private ImageIcon editIcon = Icons.getIcon("edit16.png");
  private ImageIcon delIcon = Icons.getIcon("deleterec.gif");
  private ImageIcon topIcon = Icons.getIcon("firstrec.gif");
  private ImageIcon upIcon = Icons.getIcon("prevrec.gif");
  private ImageIcon downIcon = Icons.getIcon("nextrec.gif");
  private ImageIcon endIcon = Icons.getIcon("lastrec.gif");

  private JButton jButton_addRow = new JButton(addIcon);
  private JButton jButton_editRow = new JButton(editIcon);
  private JButton jButton_deleteRow = new JButton(delIcon);
  private JButton jButton_move2Top = new JButton(topIcon);
  private JButton jButton_moveUp = new JButton(upIcon);
  private JButton jButton_moveDown = new JButton(downIcon);
  private JButton jButton_move2Bottom = new JButton(endIcon);

  /**
   * -1 means no row is selected; getSelectedRow returns the stored value as it is.
   */
  private int selectedRow = -1;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Only setSelectedRow reads this flag, so changing it has no visible effect until setSelectedRow
   * is called again.
   */
  private boolean editMode = false;
  /**
   * constructor
   */
  public TableRowControlButtonsPanel(){
    // If initialisation throws, the stack trace is printed and the panel is kept, possibly with
    // only some buttons laid out or given tooltips.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Names are matched ignoring case, and "del" and "delete" both pick the delete button. For an
   * unknown or null name, a message is printed to standard error and the listener is not attached.
   */
  public void addActionListener(String button, ActionListener al){
    if("add".equalsIgnoreCase(button)){
      jButton_addRow.addActionListener(al);
    }else if("edit".equalsIgnoreCase(button)){
      jButton_editRow.addActionListener(al);
    }else if("del".equalsIgnoreCase(button) ||"delete".equalsIgnoreCase(button)){
      jButton_deleteRow.addActionListener(al);
    }else if("top".equalsIgnoreCase(button)){
      jButton_move2Top.addActionListener(al);
    }else if("bottom".equalsIgnoreCase(button)){
      jButton_move2Bottom.addActionListener(al);
    }else if("up".equalsIgnoreCase(button)){
      jButton_moveUp.addActionListener(al);
    }else if("down".equalsIgnoreCase(button)){
      jButton_moveDown.addActionListener(al);
    }else{
      System.err.println("Invalid button name.");
    }
  }

  /**
   * Uses the same names as addActionListener, but returns null for an unknown or null name instead
   * of printing a message.
   */
  public JButton getButton(String button){
    JButton btn = null;
    if("add".equalsIgnoreCase(button)){
      btn = jButton_addRow;
    }else if("edit".equalsIgnoreCase(button)){
      btn = jButton_editRow;
    }else if("del".equalsIgnoreCase(button) ||"delete".equalsIgnoreCase(button)){
      btn = jButton_deleteRow;
    }else if("top".equalsIgnoreCase(button)){
      btn = jButton_move2Top;
    }else if("bottom".equalsIgnoreCase(button)){
      btn = jButton_move2Bottom;
    }else if("up".equalsIgnoreCase(button)){
      btn = jButton_moveUp;
    }else if("down".equalsIgnoreCase(button)){
      btn = jButton_moveDown;
    }else{
      btn = null;
    }
    return btn;
  }

  /**
   * Call setSelectedRow afterwards so the buttons match the new mode.
   */
  public void setEditMode(boolean mode) {
    this.editMode = mode;
  }
  
  public void setEditButtonVisible(boolean visible) {
    this.jButton_editRow.setVisible(visible);
  }
  
  /**
   * verifies whether a row is selected and 
   * enable or disable the bottons accordingly
   * 
   * @param num -- the selected row ID [0 .. length-1]
   */
  public void setSelectedRow(int num){
    // The index is stored without a bounds check against the table's length.
    this.selectedRow = num;
    
    boolean active = true;
    // Any negative index counts as no selection, not just -1.
    if(num<0){
      active = false;
    }
    
    // In edit mode only the edit button can be enabled. For example, setSelectedRow(3) enables
    // edit, and setSelectedRow(-1) leaves every button disabled.
    if(editMode) {
    	 jButton_addRow.setEnabled(false);
	      jButton_editRow.setEnabled(active);
	      jButton_deleteRow.setEnabled(false);
	      jButton_move2Top.setEnabled(false);
	      jButton_move2Bottom.setEnabled(false);
	      jButton_moveUp.setEnabled(false);
	      jButton_moveDown.setEnabled(false);
    } else {
    	    // Add stays enabled even with no selection. For example, setSelectedRow(-1) here
    	    // leaves only add enabled.
    	    jButton_addRow.setEnabled(true);
    		jButton_editRow.setEnabled(active);
    		jButton_deleteRow.setEnabled(active);
    		jButton_move2Top.setEnabled(active);
    		jButton_move2Bottom.setEnabled(active);
    		jButton_moveUp.setEnabled(active);
    		jButton_moveDown.setEnabled(active);
    }
   
  }

  /**
  * get the selected row if it is available
  * 
  * @return the currently selected row [0 .. length-1]; -1 for none.
  */
  public int getSelectedRow(){
    return this.selectedRow;
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(291, 32));
    this.setPreferredSize(new Dimension(200, 40));
    // Runs before the buttons are added to the panel. Because editMode is still false here, the
    // panel starts with only the add button enabled.
    setSelectedRow(-1);

    
    // Every button gets the same 30x30 preferred size. Its tooltip text comes from a
    // MessagesBundle key.
    jButton_addRow.setPreferredSize(new Dimension(30,30));
    jButton_addRow.setToolTipText(MessagesBundle.getMessage("Button_addrow_tooltip"));

  
    jButton_editRow.setPreferredSize(new Dimension(30,30));
    jButton_editRow.setToolTipText(MessagesBundle.getMessage("Button_editrow_tooltip"));

    jButton_deleteRow.setPreferredSize(new Dimension(30,30));
    jButton_deleteRow.setToolTipText(MessagesBundle.getMessage("Button_deleterow_tooltip"));

    
    jButton_move2Top.setPreferredSize(new Dimension(30,30));
    jButton_move2Top.setToolTipText(MessagesBundle.getMessage("Button_moverowtop_tooltip"));

    
    jButton_moveUp.setPreferredSize(new Dimension(30,30));
    jButton_moveUp.setToolTipText(MessagesBundle.getMessage("Button_moverowup_tooltip"));
  
    jButton_moveDown.setPreferredSize(new Dimension(30,30));
    jButton_moveDown.setToolTipText(MessagesBundle.getMessage("Button_moverowdown_tooltip"));

    jButton_move2Bottom.setPreferredSize(new Dimension(30,30));
    jButton_move2Bottom.setToolTipText(MessagesBundle.getMessage("Button_moverowbottom_tooltip"));

    // The order of add calls does not fix the order on screen; gridx does. Left to right the
    // buttons are edit (0), add (1), delete (2), top (3), up (4), down (5), bottom (6).
    this.add(jButton_move2Bottom,
        new GridBagConstraints(6, 0, 1, 1, 0, 0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 0), 0, 0));
    this.add(jButton_moveDown,
        new GridBagConstraints(5, 0, 1, 1, 0, 0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 0), 0, 0));
    this.add(jButton_moveUp,
        new GridBagConstraints(4, 0, 1, 1, 0, 0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 0), 0, 0));
    // The 80-pixel left inset on the top button opens a gap between the add, edit and delete
    // buttons and the four move buttons.
    this.add(jButton_move2Top,
             new GridBagConstraints(3, 0, 1, 1, 0, 0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 80, 0, 0), 0, 0));
    this.add(jButton_deleteRow,
             new GridBagConstraints(2, 0, 1, 1, 0, 0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(jButton_editRow,
             new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(jButton_addRow,
             new GridBagConstraints(1, 0, 1, 1, 0, 0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
  }
}
