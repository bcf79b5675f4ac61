/*
 * Asks for a password while showing read-only details of the connection it is for. A caller fills
 * the text area with populateConnectionInfo, then reads the entry back with getPassword and
 * isSavePasswordSelected.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;

/**
 * A panel for displaying password entry.
 */
public class PasswordPanel extends JPanel
{
  private JLabel jLabel1 = new JLabel();
  private JLabel passLabel = new JLabel();
  private JPasswordField passwdTxt = new JPasswordField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel_filler = new JLabel();
  private JTextArea connTArea = new JTextArea();
  private JScrollPane connPane = new JScrollPane(connTArea);
  private JCheckBox savepwdBox = new JCheckBox();

  public PasswordPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(316, 217));
    jLabel1.setText(MessagesBundle.getMessage("Label_password_text"));
    jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    passLabel.setText(MessagesBundle.getMessage("Label_password"));
    savepwdBox.setText(MessagesBundle.getMessage("Checkbox_save_password"));
    // The rows are the title spanning both columns, the connection summary, the password label and
    // field, and the save checkbox under the field in column 1.
    this.add(jLabel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 20), 107, 1));
    // This is the only cell with vertical weight, so the connection summary takes all extra
    // height.
    this.add(connPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                      ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    this.add(passLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(passwdTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
    this.add(savepwdBox, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 10, 10), 0, 0));

    // The summary is display only, so typing cannot change the connection details shown.
    connTArea.setEditable(false);
  }

  /**
   * Retrieves the entered password.
   */
  public String getPassword()
  {
    // Converts the field's char array into a String; an empty field gives an empty string.
    return String.valueOf(passwdTxt.getPassword());
  }

  /**
   * Retrieves the state of save password checkbox.
   */
  public boolean isSavePasswordSelected()
  {
    return savepwdBox.isSelected();
  }

  /**
   * Populates the text area according to dbConn parameters.
   */
  public void populateConnectionInfo(PreferencesData.ConnectionDescriptor dbConn)
  {
    // dbConn must not be null, since its fields are read here without a check. A null string field
    // is later appended as the text "null".
    String connTxt = dbConn.name;
    String hostTxt = dbConn.strDBHost;
    String portTxt = "" + dbConn.iDBPort;
    String sidTxt = dbConn.strDBSID;
    String serviceTxt = dbConn.svcName;
    String userTxt = dbConn.userName;
    String tnsnameTxt = dbConn.tnsName;
    String customstringTxt = dbConn.customString;
    String strCloudWalletZipFile = dbConn.strCloudWalletZipFile;
    int    iParamType = dbConn.iParamType;

    // setText replaces any earlier summary, so calling again for another connection does not stack
    // lines.
    connTArea.setText( "Connection name: " + connTxt);
    connTArea.append("\nUser: " + userTxt);
    connTArea.append("\nHost: " + hostTxt);
    connTArea.append("\nPort: " + portTxt);

    // Any iParamType other than these four types shows only the name, user, host and port.
    switch(iParamType)
    {
      case MapBuilderPreferences.CUSTOM_PARAMS: // custom connect string
        connTArea.append("\nCustom String: " + customstringTxt);
        break;
      case MapBuilderPreferences.BASIC_PARAMS: // service name, or SID if no service name is set
        // A non-null service name wins even when it is empty. The SID is shown only when the
        // service name is null, and nothing is added when both are null.
        if (serviceTxt != null)
        {
          connTArea.append("\nService: " + serviceTxt);
        }
        else
        if (sidTxt != null)
        {
          connTArea.append( "\nSID: " + sidTxt);
        }
        break;
      case MapBuilderPreferences.TNS_PARAMS: // TNS name
        connTArea.append("\nTNS name: " + tnsnameTxt);
        break;
      case MapBuilderPreferences.CLOUD_PARAMS: // cloud wallet
        connTArea.append("\nWallet: " + strCloudWalletZipFile);
        break;
      default:
        break;
    }
  }
}
