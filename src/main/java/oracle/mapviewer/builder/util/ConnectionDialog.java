/*
 * Presents a modal list of saved connection names and lets the user load, add, remove, inspect or
 * edit one. Buttons that close it record which action ran in actionPerformed and whether it
 * succeeded in bStatus, and the caller reads both through getActionPerformed and getCloseStatus.
 * Callers fill the list with setDataSourceList and then addInvalidDataSources, because the first
 * clears the model while the second appends names and remembers them as invalid. Invalid names are
 * drawn in red, and Load and Edit are enabled only while such a name is selected. Persistent work
 * goes through GlobalContext and its preferences object, and editing rewrites the stored
 * connection descriptor in place and then saves preferences.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.DBConnectionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.share.util.LogFactory;

public class ConnectionDialog extends JDialog
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  public static int CANCEL_ACTION = 0; // user hits cancel button
  public static int LOAD_ACTION = 1; // user hits load button
  public static int ADD_ACTION = 2; // user hits add button
  public static int REMOVE_ACTION = 3; // user hits remove button
  /**
   * True only after an add, a load or a confirmed removal reports success; every cancel path
   * resets it to false.
   */
  private boolean bStatus = false;
  /**
   * Starts as CANCEL_ACTION, so closing without pressing any button reads as a cancel.
   */
  private int actionPerformed = CANCEL_ACTION;
  private JButton helpButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton addButton = new JButton();
  private DefaultListModel listModel = new DefaultListModel();
  private JList jListConnName = new JList(listModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jListConnName);
  private JButton loadButton = new JButton();
  private JButton removeButton = new JButton();
  private JButton detailsButton = new JButton();
  private JButton editButton = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  /**
   * Holds the names given to addInvalidDataSources; the renderer and updateButtonStatus compare
   * list entries against it by string equality.
   */
  private Vector invalidDbs = new Vector();
  /**
   * When true, the edit panel is limited to basic connections, which changes the tab index read
   * back after editing.
   */
  private boolean justBasicConnection = false;

  /**
   * The no-argument form has no owner; jbInit still makes the dialog modal.
   */
  public ConnectionDialog()
  {
    try
    {
      jbInit();
      // Passing null centres the dialog on the screen rather than on a parent.
      this.setLocationRelativeTo(null);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public ConnectionDialog(Frame parent)
  {
    // The empty title is replaced in jbInit.
    super(parent,"",true);
    try
    {
      jbInit();
      this.setLocationRelativeTo(null);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(gridBagLayout2);
    this.setSize(new Dimension(350, 223));
    this.setModal(true);
    this.setResizable(false);
    this.setTitle(MessagesBundle.getMessage("Loadaddremove_connections"));
    this.setBackground(new Color(125, 125, 125));
    loadButton.setText(MessagesBundle.getMessage("Button_load"));
    loadButton.setMnemonic(getMnemonic("Button_load_mnemonic"));
    loadButton.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        loadButton_actionPerformed(e);
      }
    });
    removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    removeButton.setMnemonic(getMnemonic("Button_remove_mnemonic"));
    removeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          removeButton_actionPerformed(e);
        }
      });
    detailsButton.setText(MessagesBundle.getMessage("Button_details"));
    detailsButton.setMnemonic(getMnemonic("Button_details_mnemonic"));
    detailsButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          detailsButton_actionPerformed(e);
        }
      });
    // Closing the window with the title-bar button is treated exactly like Cancel.
    this.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        bStatus = false;
        actionPerformed = CANCEL_ACTION;
        setVisible(false);
      }
    });
    helpButton.setText(MessagesBundle.getMessage("Button_help"));
    helpButton.setMnemonic(getMnemonic("Button_help_mnemonic"));
    helpButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          helpButton_actionPerformed(e);
        }
      });

    cancelButton.setText(MessagesBundle.getMessage("Button_cancel"));
    cancelButton.setMnemonic(getMnemonic("Button_cancel_mnemonic"));
    cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          closeButton_actionPerformed(e);
        }
      });

    addButton.setText(MessagesBundle.getMessage("Button_add"));
    addButton.setToolTipText(MessagesBundle.getMessage("Add_connection"));
    addButton.setMnemonic(getMnemonic("Button_add_mnemonic"));
    addButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          addButton_actionPerformed(e);
        }
      });


    // Single selection lets every handler act on exactly the one entry returned by
    // getSelectedIndex.
    jListConnName.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jListConnName.setCellRenderer(new MyCellRenderer());
    jListConnName.addListSelectionListener(
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          updateButtonStatus();
        }
      });
    
    editButton.setText(MessagesBundle.getMessage("Button_edit"));
    editButton.setMnemonic(getMnemonic("Button_edit_mnemonic"));
    editButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          editButton_actionPerformed(e);
        }
      });
    // The list spans columns 0 and 1, rows 0 to 4; action buttons stack in column 2 as load, add,
    // remove, edit and details in rows 0 to 4; help and cancel share row 5.
    this.getContentPane().add(removeButton,
                              new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
    this.getContentPane().add(detailsButton,
                              new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
    this.getContentPane().add(loadButton,
                              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
    // This is the only cell with non-zero weights, so the list takes all the extra space.
    this.getContentPane().add(jScrollPane1,
                              new GridBagConstraints(0, 0, 2, 5, 1.0, 1.0
                              ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 5), 0, 0));

    this.getContentPane().add(addButton,
                              new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
    this.getContentPane().add(cancelButton,
                              new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
    this.getContentPane().add(helpButton,
                              new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
    this.getContentPane().add(editButton,
                              new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));

   // The list is still empty here, so this call starts Load, Remove, Details and Edit disabled.
   updateButtonStatus();
  }
  
  private int getMnemonic(String item)
  {
    return Util.getMnemonic(item);
  }

  /**
   * Replaces all entries and selects the first one. A null array returns straight after clearing,
   * without the explicit button refresh at the end.
   */
  public void setDataSourceList(String datasources[])
  {
    DefaultListModel lmodel = (DefaultListModel)jListConnName.getModel();
    lmodel.clear();
    if (datasources == null)
      return;
    if (datasources.length > 0)
    {
      for (int i=0; i<datasources.length;i++)
      {
     	  lmodel.addElement(datasources[i]);
      }
      jListConnName.setSelectedIndex(0);
    }
    updateButtonStatus();
  }

  /**
   * Appends to the list without clearing it, but replaces the whole invalid set. Null leaves both
   * untouched. For example, setDataSourceList({"A"}) then addInvalidDataSources({"B"}) gives A and
   * B with B in red, and A selected, so Load is disabled.
   */
  public void addInvalidDataSources(String datasources[])
  {
    DefaultListModel lmodel = (DefaultListModel)jListConnName.getModel();
    if (datasources == null)
      return;
    invalidDbs.clear();
    if (datasources.length > 0)
    {
      for (int i=0; i<datasources.length;i++)
      {
        lmodel.addElement(datasources[i]);
        invalidDbs.add(datasources[i]);
      }
      jListConnName.setSelectedIndex(0);
    }
    updateButtonStatus();
  }
  public boolean getCloseStatus()
  {
    return bStatus;
  }
  
  public void useJustBasicConnection(boolean use)
  {
    justBasicConnection = use;
  }
  /**
   * Does nothing when no help object is set.
   */
  private void helpButton_actionPerformed(ActionEvent e)
  {
    if (GlobalContext.getHelp() == null)
      return;
    if (GlobalContext.getHelp().getHelpProvider() != null)
    {
      GlobalContext.getHelp().getHelpProvider();
      // The dialog is registered as a help client window only when a help provider exists.
      Help.registerClientWindow(this);
    }

    GlobalContext.getHelp().showTopic("edit_connection");
  }

  private void closeButton_actionPerformed(ActionEvent e)
  {
    bStatus = false;
    actionPerformed = CANCEL_ACTION;
    this.setVisible(false);
  }

  private void addButton_actionPerformed(ActionEvent e)
  {
    this.setVisible(false);
    // bStatus mirrors the result of GlobalContext.addConnection; this method does not change the
    // list.
    if (GlobalContext.addConnection())
      bStatus = true;
    else
      bStatus = false;
    actionPerformed = ADD_ACTION;
  }

  private void loadButton_actionPerformed(ActionEvent e)
  {
    int index = jListConnName.getSelectedIndex();
    if (index == -1)
      return;

    DefaultListModel lmodel = (DefaultListModel)jListConnName.getModel();
    String datasource = lmodel.getElementAt(index).toString();
    
    log.info("Loading data source: " + datasource + " ...");
    
    // Result codes follow the case comments below. Only success closes the dialog, so after a
    // cancel or an error the user stays on the list.
    int iResponse = GlobalContext.getPreferences().loadConnection(datasource);
    switch(iResponse)
    {
    case 0: // loaded
      bStatus = true;
      // Marks the name as loaded and drops it from the preferences' invalid set; the local
      // invalidDbs stays as it is.
      GlobalContext.addToDataSourceListNames(datasource);
      GlobalContext.getPreferences().removeFromInvalidDBs(datasource);
      log.info("Done.");
      this.setVisible(false);
      actionPerformed = LOAD_ACTION;
      return;
    case 1: // cancelled
      // A cancelled load leaves actionPerformed as it was and keeps the dialog open.
      bStatus = false;
      return;
    default:
     // The error box is owned by the main application window, not by this dialog.
     JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                   MessagesBundle.getFormattedMessage("unable_Toload_datasource", datasource),
                   MessagesBundle.getMessage("Error_message"), 
                   JOptionPane.ERROR_MESSAGE);
      bStatus = false;
      return;
    }
  }

  private void removeButton_actionPerformed(ActionEvent e)
  {
    // Hides the dialog before the confirmation, so the confirmation box is shown over a hidden
    // owner.
    this.setVisible(false);
    int index = jListConnName.getSelectedIndex();
    if (index == -1)
      return;

    DefaultListModel lmodel = (DefaultListModel)jListConnName.getModel();
    String strConnName = lmodel.getElementAt(index).toString();

    String message = MessagesBundle.getFormattedMessage("remove_Datasource_question", strConnName);
    int sel = JOptionPane.showConfirmDialog(
                     this,
                     message,
                     MessagesBundle.getMessage("Remove_datasource"),
                     JOptionPane.YES_NO_OPTION);
    // Closing the dialog or answering no leaves actionPerformed unchanged even though the dialog
    // is already hidden.
    if((sel == JOptionPane.CLOSED_OPTION)||(sel == JOptionPane.NO_OPTION))
      return;
    // Only answers other than closed or no reach this point.
    actionPerformed = REMOVE_ACTION;
    if(sel==JOptionPane.YES_OPTION)
    {
      if(GlobalContext.removeConnection(strConnName))
      {
        // Reads the selection again before removing the entry from the model, once GlobalContext
        // has accepted the removal.
        index = jListConnName.getSelectedIndex();
        lmodel.remove(index);
        bStatus = true;
      }
      else
        bStatus = false;  
    }
    else
      bStatus = false;  
  }
  
  /**
   * Details is enabled for any selection, valid or invalid. This builds one multi-line text from
   * the stored descriptor and shows it in an information box.
   */
  public void detailsButton_actionPerformed(ActionEvent e)
  {
    int index = jListConnName.getSelectedIndex();
    if (index == -1)
      return;

    DefaultListModel lmodel = (DefaultListModel)jListConnName.getModel();
    String strConnName = lmodel.getElementAt(index).toString();

    PreferencesData.ConnectionDescriptor dbi = 
      GlobalContext.getPreferences().getConnectionParameters(strConnName);
    if (dbi != null)
    { 
      String message =  MessagesBundle.getMessage("Label_connection_name") + " " + strConnName + "\n" +
                       MessagesBundle.getMessage("Label_user") + " " + dbi.userName + "\n";
      
      // Chooses the lines from the descriptor's stored iParamType; any other value shows only the
      // name and the user.
      switch(dbi.iParamType)
      {
        case 1: // host, port and service or SID
          message += MessagesBundle.getMessage("Label_host") + " " + dbi.strDBHost + "\n" +
                     MessagesBundle.getMessage("Label_port") + " " + dbi.iDBPort + "\n";
          // When a service name is present it is shown and the SID is not.
          if (dbi.svcName != null)
          {
            message += MessagesBundle.getMessage("Label_service") + " " + 
                       dbi.svcName + "\n";
          }
          else
          {
            message += MessagesBundle.getMessage("Label_sid") + " " + dbi.strDBSID + "\n";
          }
          break;

        case 2: // custom connection string
          message += MessagesBundle.getMessage("Label_custom_string") + " " + dbi.customString + "\n";
          break;

        case 10: // cloud wallet
          message += MessagesBundle.getMessage("Label_connection_adw_wallet_zip_file") + " " + dbi.strCloudWalletZipFile + "\n";
          message += MessagesBundle.getMessage("Label_service") + " " + dbi.svcName + "\n";
          
          // Proxy lines appear only when the host is non-null and the port is positive.
          if (dbi.strCustomProxyHost != null && dbi.iCustomProxyPort > 0)
          {
            message += MessagesBundle.getMessage("Label_custom_proxy_host") + " " + dbi.strCustomProxyHost + "\n";
            message += MessagesBundle.getMessage("Label_custom_proxy_port") + " " + dbi.iCustomProxyPort + "\n";
          }
          break;

        default:
          break;
      }
      JOptionPane.showMessageDialog(this, message,
                                 MessagesBundle.getMessage("Connection_parameters"),
                                 JOptionPane.INFORMATION_MESSAGE);
    }
    else
    {
      JOptionPane.showMessageDialog(this, 
                                 MessagesBundle.getFormattedMessage("unabletoget_Connection_parameters", strConnName),
                                 MessagesBundle.getMessage("Connection Parameters"), 
                                 JOptionPane.INFORMATION_MESSAGE);
    }
  }
  /**
   * Returns one of the four action constants; it stays CANCEL_ACTION unless a button changed it.
   */
  public int getActionPerformed()
  {
    return actionPerformed;
  }
  
  /**
   * One JLabel is reused for every cell. It must be opaque, or the background colour would not be
   * painted.
   */
  class MyCellRenderer extends JLabel implements ListCellRenderer {
    public MyCellRenderer() {
      setOpaque(true);
    }
    public Component getListCellRendererComponent(JList list,Object value,
                                                int index,boolean isSelected,
                                                boolean cellHasFocus)
    {
      this.setText(value.toString());
      this.setBackground(isSelected ? UIManager.getColor("Tree.selectionBackground") : Color.white);
      // Invalid names stay red even when selected, overriding the white text used for selected
      // entries.
      setForeground(invalidDbs.contains(value.toString()) ? Color.red : (isSelected ? Color.white : Color.black));
      return this;
    }
  }
  
  /**
   * Load and Edit are enabled only for invalid entries, while Remove and Details are enabled for
   * any selection; with no selection all four are disabled.
   */
  private void updateButtonStatus()
  {
    int index = jListConnName.getSelectedIndex();
    if (index == -1)
    {
      loadButton.setEnabled(false);
      removeButton.setEnabled(false);
      detailsButton.setEnabled(false);
      editButton.setEnabled(false);
    }
    else
    {
      DefaultListModel lmodel = (DefaultListModel)jListConnName.getModel();
      String datasource = lmodel.getElementAt(index).toString();
      
      if(invalidDbs.contains(datasource))
      {
        loadButton.setEnabled(true);
        editButton.setEnabled(true);
      }
      else
      {
        loadButton.setEnabled(false);
        editButton.setEnabled(false);
      }
      removeButton.setEnabled(true);
      detailsButton.setEnabled(true);
    }    
  }
  
  /**
   * Opens a connection panel filled from the stored descriptor and, if accepted, writes the fields
   * of the chosen tab back into that same descriptor.
   */
  private void editButton_actionPerformed(ActionEvent e)
  {
    int index = jListConnName.getSelectedIndex();
    if (index == -1)
      return;

    DefaultListModel lmodel = (DefaultListModel)jListConnName.getModel();
    String datasource = lmodel.getElementAt(index).toString();
    
    PreferencesData.ConnectionDescriptor dbi = 
                GlobalContext.getPreferences().getConnectionParameters(datasource);
    if (dbi == null)
      return;

    // 1 = basic, 2 = custom string, 3 = TNS name, 10 = cloud wallet
    int iParamType = -1;
    // A cloud wallet takes precedence over everything else, and a custom string over a TNS name;
    // for example, a descriptor with both customString and tnsName set is classified as 2.
    if(dbi.hasCloudWallet)
      iParamType = 10;
    else if(dbi.customString == null && dbi.tnsName == null)
      iParamType = 1;
    else if(dbi.customString != null)
      iParamType = 2;
    else if(dbi.tnsName != null)
      iParamType = 3;

    PreferencesData pfd = GlobalContext.getPreferences().getPrefData();
    
    // The panel is built with the connection timeout from the preferences.
    DBConnectionPanel connPanel = new DBConnectionPanel(pfd.getIntConnectionTimeout());
    
    // The stored database name is upper-cased, and "ORACLE" is used when none is stored.
    if (dbi.dbName != null)
      connPanel.setUniqueDataBase(dbi.dbName.toUpperCase());
    else
      connPanel.setUniqueDataBase("ORACLE");
    
    connPanel.editMode(true);
    connPanel.setConnectionName(datasource);
    connPanel.setUser(dbi.userName);
    connPanel.setPassword(dbi.userPasswd);
    connPanel.setSavePasswordSelected(dbi.storePassword);

    switch(iParamType)
    {
    case 1:
      connPanel.seDBtHost(dbi.strDBHost);
      connPanel.setDBPort(String.valueOf(dbi.iDBPort));
      
      // The basic radio choice is 1 for service and 0 for SID; if neither is set, no choice is
      // made.
      if (dbi.svcName != null)
      {
        connPanel.setServiceName(dbi.svcName);
        connPanel.setBasicButtonSelection(1); 
      }
      else if(dbi.strDBSID != null)
      {
        connPanel.setSID(dbi.strDBSID);
        connPanel.setBasicButtonSelection(0);
      }
      break;
      
    case 2:
      connPanel.setCustomString(dbi.customString);
      break;
    case 3:
      connPanel.setTNSName(dbi.tnsName);
      break;
    case 10:
      // A custom proxy is turned on only for a host that is not blank after trimming and a port of
      // at least 1.
      if (dbi.strCustomProxyHost != null && dbi.strCustomProxyHost.trim().length() != 0 && dbi.iCustomProxyPort >= 1) 
      {
        connPanel.setUseCustomProxy(true);
        connPanel.setCustomProxyHost(dbi.strCustomProxyHost);
        connPanel.setCustomProxyPort(String.valueOf(dbi.iCustomProxyPort));
      }
      else
      {
        connPanel.setUseCustomProxy(false);
      }
      connPanel.setWalletZipFile(dbi.strCloudWalletZipFile);
      connPanel.setCloudConnectionServiceName(dbi.svcName);
      break;
    default:
      break;
    }
    
    // A TNS name (type 3) selects no tab here, so the panel keeps its default tab.
    switch(iParamType)
    {
    case 1:
      connPanel.setSelectedTab(0);
      break;
    case 2:
      connPanel.setSelectedTab(1);
      break;
    case 10:
      connPanel.setSelectedTab(2);
      break;
    default:
      break;
    }
    
    if(justBasicConnection)
      connPanel.useJustBasicConnection();

    // The edit window has a fixed size of 400 by 470, and show blocks until it closes.
    OlafDialog connDialog = new OlafDialog(MessagesBundle.getMessage("Edit_connection"), connPanel);
    connDialog.setHelpTopic("connection");
    connDialog.setSize(400,470);
    connDialog.show();

    // Writes back only when the edit was accepted; the descriptor is the object returned by
    // getConnectionParameters, changed in place.
    if (!connDialog.isCancelled())
    {
      dbi.userName      = connPanel.getUser();
      dbi.userPasswd    = connPanel.getPassword();   
      dbi.storePassword = connPanel.isSavePasswordSelected();

      int iSel = connPanel.getSelectedTab();
      // Without the Advanced tab the Cloud Wallet tab sits at index 1.
      if (justBasicConnection && iSel == 1)
        iSel = 2;

      // tabs: 0 = basic, 1 = custom string, 2 = cloud wallet
      switch(iSel)
      {
      case 2:
        // With the proxy on, the host is always overwritten, but a port that is not a number, such
        // as "abc", leaves the earlier port.
        dbi.strCloudWalletZipFile = connPanel.getCloudWalletZipFile();
        dbi.svcName = connPanel.getCloudServiceName();
        if (connPanel.getUseCustomProxy())
        {
          dbi.strCustomProxyHost = connPanel.getCustomProxyHost();
          try
          {
             int port = Integer.valueOf(connPanel.getCustomProxyPort());
             
            dbi.iCustomProxyPort = port;
          }
          catch (NumberFormatException nfe)
          {
          }
        }
        else
        {
          // Turning the proxy off stores an empty host and port 0, which the check above treats as
          // no proxy when the dialog is opened again.
          dbi.strCustomProxyHost = "";
          dbi.iCustomProxyPort = 0;
        }
        break;
      case 0:
        // Clearing tnsName and customString lets the classification above treat the descriptor as
        // basic rather than as a custom string or a TNS name.
        dbi.strDBHost     = connPanel.getDBHost();
        dbi.strDBSID      = connPanel.getSID();
        dbi.svcName       = connPanel.getServiceName();

        dbi.tnsName = null;
        dbi.customString = null;
        try
        {
          // A port that is not a number leaves the earlier iDBPort unchanged.
          int port = Integer.valueOf(connPanel.getDBPort());
          dbi.iDBPort       = port; 
        }
        catch (NumberFormatException nfe)
        {
        }
        break;
      case 1:
        // Clears the host, SID, service and TNS fields and sets the port to 0, so only the custom
        // string describes the connection.
        dbi.strDBHost   = null;
        dbi.strDBSID    = null;
        dbi.svcName     = null;
        dbi.iDBPort     = 0;
        dbi.tnsName     = null;
        dbi.customString = connPanel.getCustomString();
        break;
      default:
        break;
      }
      
      try
      {
        // If saving fails, the edits stay in memory and no message is shown.
        GlobalContext.getPreferences().savePreferences();
      }
      catch (IOException ie)
      {
      }
    }
    // The edit window is disposed whether it was accepted or cancelled.
    connDialog.dispose();
  }
}
