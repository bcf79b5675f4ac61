/*
 * Shows the self-signed certificates stored in the Map Builder preferences as a list of host
 * names, with read-only fields for the selected entry's host, key and keystore file.
 * setCertificateList must be called first, because it stores the preferences object that the add,
 * remove and refresh paths read; until then the add button stays disabled. Adding runs a dialog
 * loop that validates input, registers the keystore through SSLUtil, then appends the entry to the
 * preferences and the list and saves. Removing unregisters the host, drops it from the list and
 * the preferences, and saves. updateUIfields keeps the buttons and detail fields in step with the
 * list selection.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.SSLUtil;

public class RegisterSSCertificatesPanel extends JPanel
{
  private static final Logger log = 
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private JButton addButton = new JButton();
  private DefaultListModel listModel = new DefaultListModel();
  /**
   * Holds host names in the same order as the preferences' certificate array, so a list index also
   * serves as an array index in updateUIfields.
   */
  private JList jList1 = new JList(listModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jList1);
  private JButton removeButton = new JButton();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel hostlistLabel = new JLabel();

  private JLabel hostLabel = new JLabel();
  private JLabel keyLabel = new JLabel();
  private JLabel jksfileLabel= new JLabel();
  private JTextField hostTxt = new JTextField();
  private JTextField keyTxt = new JTextField();
  private JTextField jksfileTxt = new JTextField();
  /**
   * Set only by setCertificateList and null until then, which is why updateUIfields disables the
   * add button while it is null.
   */
  private MapBuilderPreferences preferences = null;

  public RegisterSSCertificatesPanel()
  {
    try
    {
      // Any exception while building the UI is printed and the constructor still returns, possibly
      // with a partly built panel.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(350, 208));
    hostlistLabel.setText(MessagesBundle.getMessage("Hosts"));
    hostLabel.setText(MessagesBundle.getMessage("Label_host"));
    keyLabel.setText(MessagesBundle.getMessage("Label_certificate_key"));
    jksfileLabel.setText(MessagesBundle.getMessage("Label_keystore_file"));

    // The fields only mirror the selected entry, and removeButton_actionPerformed reads the key
    // and keystore file back from them.
    hostTxt.setEditable(false);
    keyTxt.setEditable(false);
    jksfileTxt.setEditable(false);
 

    removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    removeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          removeButton_actionPerformed(e);
        }
      });
    addButton.setText(MessagesBundle.getMessage("Button_add"));
    addButton.setToolTipText(MessagesBundle.getMessage("Add_connection"));
    addButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          addButton_actionPerformed(e);
        }
      });
    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Every selection change, including those caused by setSelectedIndex and by removing rows,
    // refreshes the buttons and detail fields.
    jList1.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        updateUIfields();
      }
    });



    this.add(hostlistLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0,
                                                                          10), 0, 0));

    this.add(removeButton,
             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0,
                                                                          10), 0, 0));
    // The list spans columns 0–1 and rows 1–4, beside the add button (row 1) and remove button
    // (row 2) in column 2; an ipady of 70 adds 70 pixels to its preferred height.
    this.add(jScrollPane1,
             new GridBagConstraints(0, 1, 2, 4, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 5), 0, 70));
    this.add(addButton,
              new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.NONE,
                                     new Insets(10, 5, 0, 10), 0, 0));
    this.add(hostLabel,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                GridBagConstraints.NONE, new Insets(10, 10, 0,
                                                                    10), 0, 0));
    this.add(keyLabel,
        new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.NONE, new Insets(5, 10, 0, 10),
                               0, 0));
    this.add(jksfileLabel,
         new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                GridBagConstraints.NONE, new Insets(5, 10, 0, 10),
                                0, 0));


    this.add(hostTxt,
         new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(10, 5, 0, 10), 0, 0));
    this.add(keyTxt,
         new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 0, 10), 0, 0));
    this.add(jksfileTxt,
         new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 0, 10), 0, 0));

    // At construction preferences is null and nothing is selected, so this disables both buttons
    // and blanks the fields.
    updateUIfields();
  }  

  /**
   * Replaces the list with the hosts from pref and selects the first, so the detail fields show
   * certificate 0. pref must be non-null. The model is cleared before any null check, so a pref
   * with no data or no certificate array leaves an empty list.
   */
  public void setCertificateList(MapBuilderPreferences pref)
  {
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    lmodel.clear();
    preferences=pref;
    PreferencesData prefData = pref.getPrefData();
    if(prefData == null)
        return;
    PreferencesData.SslCertificate[] certificates = 
      prefData.getSslCertificates();
    if( null == certificates)
      return;
    if (certificates.length > 0) 
    {
      for (int i = 0; i < certificates.length; i++) 
      {
        lmodel.addElement(certificates[i].host);
      }
      jList1.setSelectedIndex(0);
    }
    // Selecting index 0 already triggers the listener; this call also refreshes the panel when the
    // array is empty and nothing gets selected.
    updateUIfields();
  }


  /**
   * Shows the registration dialog until the user cancels or one certificate is registered. Each
   * invalid entry shows a warning and continues the loop, which shows the same dialog and panel
   * again. Checks run in order: host present, host not already listed, key present, keystore file
   * present, then SSLUtil registration. The preferences and the list change only after
   * registration succeeds.
   */
  private void
  addButton_actionPerformed(ActionEvent e)
  {
    SelfSignedCertificatesPanel cdataPanel = 
      new SelfSignedCertificatesPanel();
    OlafDialog cdpDialog = 
      new OlafDialog(MessagesBundle.getMessage("Register_selfsigned_certificates"),
                     cdataPanel);
    cdpDialog.setHelpTopic("register_selfsigned_scertificates");
    cdpDialog.setSize(480, 240);
    while(true)
    {
      cdpDialog.show();
      if( cdpDialog.isCancelled() == true )
        break;
      String host = cdataPanel.getHost();
      if( host == null || host.length() == 0 )
      {
        JOptionPane.showMessageDialog(this, 
                                      "Host name must be defined" ,
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        continue;
      }
      DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
      boolean duplicate = false;
      // The comparison ignores case, so "HostA" is rejected when "hosta" is already listed.
      for (int i = 0; i < lmodel.size(); i ++)
      {
        String id = lmodel.get(i).toString();
        if( id.equalsIgnoreCase(host))
        {
          JOptionPane.showMessageDialog(this, 
                                        "Host name already exists" ,
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
          duplicate = true;
          break;
        }
      }
      if (duplicate)
        continue;
      String key = cdataPanel.getCertificateKey();
      if(key==null || key.length() == 0)
      {
        JOptionPane.showMessageDialog(this, 
                                      "Certificate key must be defined" ,
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        continue;
      }

      String jksfile  = cdataPanel.getKeystoreFile();
      if(jksfile==null || jksfile.length() == 0)
      {
        JOptionPane.showMessageDialog(this, 
                                      "keystore file file must be defined" ,
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        continue;
      }
      try
      {
        // If this throws, the loop continues without touching the preferences or the list, so
        // nothing is recorded for a host that failed to register.
        SSLUtil.addKeyStore(host,jksfile, key);
        log.info("Registered a self-signed certificate for :" +host+".");
      }
      catch(Exception ex)
      {
        JOptionPane.showMessageDialog(this, 
                                      "Unable to register self-signed certificate." ,
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);

        continue;    
      }

      // preferences is non-null here because the add button is enabled only after
      // setCertificateList has stored it.
      PreferencesData prefData = preferences.getPrefData();
      prefData.addSslCertificate(host, jksfile, key);
      lmodel.addElement(host);
      // Selecting the new last row shows it in the detail fields through the listener, which
      // relies on the preferences array holding the new entry at that same last position.
      jList1.setSelectedIndex(lmodel.getSize()-1);
      // Save failures are ignored; the in-memory preferences and the list keep the new entry
      // either way.
      try { preferences.savePreferences(); } catch (Exception se){}
      updateUIfields();
      break;
    }
    // Runs after both cancel and success, since those are the only two ways out of the loop.
    cdpDialog.dispose();
  }
  /**
   * Removes the selected certificate after a yes/no confirmation. preferences is non-null here
   * because rows exist only after setCertificateList or a successful add. The key and keystore
   * file are read from the detail fields while they still show the selected entry, before the row
   * is removed; removal fires the selection listener, which rewrites those fields.
   */
  private void
  removeButton_actionPerformed(ActionEvent e)
  {
    int index = jList1.getSelectedIndex();
    if (index == -1) return;
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    String host = lmodel.getElementAt( index ).toString();
   
    String message = "Do you want to remove certificate for " + host + "?";
    int sel = 
      JOptionPane.showConfirmDialog(this, message, 
                                    "Remove Self-signed certificate", 
                                    JOptionPane.YES_NO_OPTION);
    // Closing the confirmation window counts as No.
    if( sel == JOptionPane.NO_OPTION || sel == JOptionPane.CLOSED_OPTION )
      return;
    if(sel == JOptionPane.YES_OPTION)
    {
      String key =  keyTxt.getText();
      String jksfile =jksfileTxt.getText();
        
      SSLUtil.removeKeyStore(host );
      index = jList1.getSelectedIndex();
      lmodel.remove(index);
      // After removal the selection moves to the first row, or to none when the list is empty, and
      // the listener refreshes or clears the fields to match.
      if (lmodel.size() > 0) 
      {
        jList1.setSelectedIndex(0);
      }
      PreferencesData prefData = preferences.getPrefData();
      prefData.deleteSslCertificate(host, jksfile, key );
      try { preferences.savePreferences(); } catch (Exception se){}
      updateUIfields();
    }
  }

  /**
   * Enables add only when preferences are set and remove only when a row is selected. With a
   * selection, it fills the detail fields from the certificate at the selected index; with no
   * selection, it clears them. With a selection but no preferences, data or array, it returns and
   * leaves the fields as they were.
   */
  private void updateUIfields()
  {
    if(  preferences == null )
    { 
      this.addButton.setEnabled(false);
    }
    else
    {
      this.addButton.setEnabled(true);
    }
    int index = jList1.getSelectedIndex();
    // Remove button is only enabled while a host is selected
    if(index == -1)
    {
      this.removeButton.setEnabled(false);
      this.hostTxt.setText("");
      this.keyTxt.setText("");
      this.jksfileTxt.setText("");
    }
    else
    {
      this.removeButton.setEnabled(true);
      if(  preferences == null )
        return;
      PreferencesData prefData = preferences.getPrefData();
      if(prefData != null)
      {
        PreferencesData.SslCertificate[] certificates = 
          prefData.getSslCertificates();
        if( null == certificates)
          return;
        this.hostTxt.setText(certificates[index].host);
        this.keyTxt.setText(certificates[index].key);
        this.jksfileTxt.setText(certificates[index].keystoreFile);
      }
    }
  }
}
