package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Util;

/**
 * Modal dialog around a StylePickerPanel. After setVisible(true) returns, the caller reads
 * getClosedStatus() and then the selection.
 */
public class StylePickerDialog 
       extends JDialog 
{
  //===========================================//
  //  Object variables                         //
  //===========================================//
  private StyleManager   stymgr        = null;                          // the style manager 
  private String         userName      = null;                          // the name of the user selected
  private String []      styleFilter   = null;                          // list of style types to display only.
  /**
   * This default panel is replaced in the constructor.
   */
  private StylePickerPanel jPanel1         = new StylePickerPanel();        // the main panel of the dialog
  private JButton        jButton1      = new JButton();
  private JButton        jButton2      = new JButton();
  private JButton        jButton3      = new JButton();
  private boolean        statusOK      = false;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * <b>Constructor String[]</b>
   *<p>
   * Creates an StylePickerDialog object for a style manager, a user name
   * and a list of style types.
   *</p>
   */  
  public StylePickerDialog(
								 StyleManager stymgr, 
								 String userName, String [] styleTypes)
  {
    // User selection is enabled by default.
    this(stymgr, userName, styleTypes, true);
  }
  
  public StylePickerDialog(
      StyleManager      stymgr, 
      String            userName, 
      String []         styleTypes,
      boolean           canChangeUser)
  {
    this.stymgr = stymgr;
    this.userName = userName;
    this.styleFilter = styleTypes;
    
    // The panel must exist before jbInit(), which adds jPanel1 to the content pane. Building it
    // afterwards would lay out the default panel instead.
    jPanel1 = new StylePickerPanel(stymgr, userName, styleFilter);
    jPanel1.setUserSelectionEnabled(canChangeUser);
    
    try
    {
      jbInit();
	  // A null parent centers the dialog on the screen.
	  setLocationRelativeTo(null);
    }
    catch(Exception e)
    {
      // A layout failure is only printed, and the dialog is still created.
      e.printStackTrace();
    }
  }

  //===========================================//
  //  GUI related methods                      //
  //===========================================//

  /** 
   * This method is called from within the constructor to
   * initiate the form.
   */
  private  void jbInit() throws Exception 
  {
    this.getContentPane().setLayout(gridBagLayout1);
    this.setSize(new Dimension(467, 461));
    // Because the dialog is modal, setVisible(true) blocks until OK, Cancel or closing the window
    // hides it.
    this.setModal(true);
    this.setTitle(MessagesBundle.getMessage("Style_picker_dialog"));
    this.setBackground(new Color(125, 125, 125));
    jButton1.setText(MessagesBundle.getMessage("Help"));
	jButton1.setMnemonic(getMnemonic("Button_help_mnemonic"));
    jButton1.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            jButton1_actionPerformed(e);
          }
        });
    jButton2.setText(MessagesBundle.getMessage("Cancel"));
	jButton2.setMnemonic(getMnemonic("Button_cancel_mnemonic"));
    jButton2.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            jButton2_actionPerformed(e);
          }
        });
    jButton3.setText(MessagesBundle.getMessage("Ok"));
	jButton3.setMnemonic(getMnemonic("Button_ok_mnemonic"));
    jButton3.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            jButton3_actionPerformed(e);
          }
        });
    // Row 1 holds Help (column 0), OK (column 1) and Cancel (column 3). The 145 left inset pushes
    // OK away from Help.
    getContentPane().add(jButton3, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 145, 8, 0), 38, 2));
    getContentPane().add(jButton2, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
		,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 10, 8, 16), 30, 2));
    getContentPane().add(jButton1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 16, 8, 0), 27, 2));
    // The panel spans all four columns of row 0. Weights 1.0 give it all extra space, and the
    // negative padding shrinks its preferred size.
    getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), -270, -62));
    this.addWindowListener(new WindowAdapter()
    {
        public void windowClosing(WindowEvent e)
        {
          // Closing the window counts as Cancel.
          statusOK = false;
          setVisible(false);
        }
      });
      
  }
  
  private int getMnemonic(String item) {
	  return Util.getMnemonic(item);
  }
  
  public String getUserName()
  {
    return userName;
  }

  public void setUserSelectionEnabled(boolean enabled)
  {
    jPanel1.setUserSelectionEnabled(enabled);
  }
  
  public boolean getUserSelectionEnabled()
  {
    return jPanel1.getUserSelectionEnabled();
  }

  //===========================================//
  //  Event Listener Methods                   //
  //===========================================//
  
 
  /**
   * This method is invoked when the Help button
   * was pressed.
   * 
   * @param   e 
   *            an event instance.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
	  if(GlobalContext.getHelp() != null) 
	  {
	      if (GlobalContext.getHelp().getHelpProvider() != null)
	      {
    	         // The window is registered with help only when a help provider exists. OK and
    	         // Cancel unregister it under the same check.
    	         Help.registerClientWindow(this);
	      }
		  GlobalContext.getHelp().showTopic("style_picker");
	  }
  }
 

  /**
   * This method is called when the cancel button was
   * pressed.
   * 
   * @param   e 
   *            an event instance.
   */
  private void jButton2_actionPerformed(ActionEvent e)
  {
	  if (GlobalContext.getHelp() != null)
	  	if (GlobalContext.getHelp().getHelpProvider() != null)
		  Help.unregisterClientWindow(this);
      statusOK = false;
      setVisible(false);
  }

  /**
   * This method is called when the ok button was
   * pressed.
   * 
   * @param   e 
   *            an event instance.
   */
  private void jButton3_actionPerformed(ActionEvent e)
  {
	  if (GlobalContext.getHelp() != null)
		  if (GlobalContext.getHelp().getHelpProvider() != null)
			  Help.unregisterClientWindow(this);
	  // Set before hiding, because hiding returns control to the caller, which reads this flag at
	  // once.
	  statusOK = true; 
      setVisible(false);
  }
  
    //===========================================//
    //  public methods                           //
    //===========================================//


  /**
   * Returns true if the dialog was closed using the "ok"
   * button.
   * 
   * @return true if the dialog was closed using "ok", false
   *         if the dialog was closed using "cancel" or the 
   *         "cross" button.
   */
    public boolean getClosedStatus()
    {
      // False until OK is pressed, and reset to false by Cancel or by closing the window.
      return statusOK;
    }

    public void setTableData(String [] names, ImageIcon [] icons)
    {
      jPanel1.setTableData(names, icons);
    }

    public String  getSelectedUser()
    {
      return jPanel1.getSelectedUser();
    }
    
    public String  getSelectedStyle()
    {
      return jPanel1.getSelectedStyle();
    }
    
  public StyleTableModel getTableModel(){
    return jPanel1.getTableModel();
  }
  
  public JTable getTable(){
		return jPanel1.getTable();
  }
  
  public boolean setSelectedStyle(String user, String style, String type)
  {
    return jPanel1.setSelectedStyle(user, style, type);
  }
}
