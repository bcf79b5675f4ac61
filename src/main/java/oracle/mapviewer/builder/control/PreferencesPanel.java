/*
 * Edits connection preferences: a timeout, a logging level chosen from info or finest, and an
 * optional HTTP proxy host and port. The proxy fields are enabled only while the proxy checkbox is
 * checked. updateFieldsStatus applies that rule and runs at construction and on each click of the
 * checkbox. Getters and setters convert between the widgets and plain values, filling in the
 * defaults (20 for the timeout, and the initial proxy host and port) when input is missing.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * A panel for displaying connection preferences.
 */
public class PreferencesPanel extends JPanel
{
  private JLabel timeoutLabel = new JLabel();
  private JTextField timeoutTxt = new JTextField();
  private JLabel loggingLabel = new JLabel();
  private JComboBox loggingCombo = new JComboBox();
  private JCheckBox proxyBox = new JCheckBox();
  private JLabel proxyHostL = new JLabel();
  private JLabel proxyPortL = new JLabel();
  private JTextField proxyHostTF = new JTextField();
  private JTextField proxyPortTF = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public PreferencesPanel()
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
    this.setSize(new Dimension(305, 154));
    timeoutLabel.setText(MessagesBundle.getMessage("Label_connection_timeout"));
    // Same value getConnectionTimeout falls back to when the text cannot be read as a number.
    timeoutTxt.setText("20");
    timeoutTxt.setToolTipText(MessagesBundle.getMessage("Textfield_connection_timeout"));
    loggingLabel.setText(MessagesBundle.getMessage("Label_logging_level"));
    loggingCombo.addItem("info");
    loggingCombo.addItem("finest");
    proxyBox.setText(MessagesBundle.getMessage("Checkbox_use_httpproxy"));
    proxyBox.addActionListener(new ActionListener()
      {
       public void actionPerformed(ActionEvent e)
       {
         proxyBox_actionPerformed(e);
       }
      });
    proxyHostL.setText(MessagesBundle.getMessage("Label_host"));
    proxyPortL.setText(MessagesBundle.getMessage("Label_port"));
    proxyHostTF.setText("www-proxy.foo.com");
    proxyPortTF.setText("80");
    this.add(timeoutLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(timeoutTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(loggingLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(loggingCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(proxyBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
    // The proxy labels and fields share column 0 in rows 3 and 4. Each field spans two columns,
    // and its left inset of 70 keeps it to the right of its label, which is inset 25.
    this.add(proxyHostL, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
    this.add(proxyHostTF, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 70, 0, 10), 0, 0));
    this.add(proxyPortL, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 10, 0), 0, 0));
    this.add(proxyPortTF, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 70, 10, 10), 0, 0));
    // The checkbox starts unchecked, so the proxy fields start disabled.
    updateFieldsStatus();
  }


  /**
   * Determines if we use a proxy server for connection.
   */
  public boolean useProxyServer()
  {
    return proxyBox.isSelected();
  }

  /**
   * Toggles the use proxy server checkbox.
   */
  public void setProxyServerUse(boolean use)
  {
    // setSelected does not fire the action listener, so callers need to call updateFieldsStatus
    // afterwards for the proxy fields to follow the new state.
    proxyBox.setSelected(use);
  }

  /**
   * Retrieves the proxy server host.
   */
  public String getProxyHost()
  {
    return proxyHostTF.getText();
  }

  /**
   * Sets the proxy server host.
   * @param host proxy server host
   */
  public void setProxyHost(String host)
  {
    // Null restores the initial host text; any other value is trimmed, so " host " becomes "host".
    if(host == null) proxyHostTF.setText("www-proxy.foo.com");
    else proxyHostTF.setText(host.trim());
  }

  /**
   * Gets the port number of the proxy server.
   */
  public String getProxyPort()
  {
    return proxyPortTF.getText();
  }

  /**
   * Sets the proxy server port number.
   */
  public void setProxyPort(String port)
  {
    // Null restores the initial port 80; any other value is trimmed.
    if(port == null) proxyPortTF.setText("80");
    else proxyPortTF.setText(port.trim());
  }

  /**
   * Updates the proxy fields when the use proxy server checkbox is toggled.
   */
  private void proxyBox_actionPerformed(ActionEvent e)
  {
    updateFieldsStatus();
  }

  /**
   * Toggles the enabled status for proxy related text fields.
   */
  public void updateFieldsStatus()
  {
    if(proxyBox.isSelected())
    {
      proxyHostTF.setEnabled(true);
      proxyPortTF.setEnabled(true);
    }
    else
    {
      proxyHostTF.setEnabled(false);
      proxyPortTF.setEnabled(false);
    }
  }

  /**
   * Specifies the connection timeout.
   */
  public void setConnectionTimeout(int timeout)
  {
    // Formatted with the default locale, so 1500 may show as "1,500". getConnectionTimeout parses
    // with the same locale format and gets 1500 back.
    NumberFormat nf = NumberFormat.getInstance();
    timeoutTxt.setText(nf.format(timeout));
  }

  /**
   * Retrieves the connection timeout, or 20 if it is empty or not a number.
   */
  public int getConnectionTimeout()
  {
    String text = timeoutTxt.getText();
    if(text != null && text.length() != 0)
    {
      NumberFormat nf = NumberFormat.getInstance();
      try
      {
        // parse reads the longest leading number, so "30s" gives 30 and "2.7" gives 2 after
        // intValue. Text without a leading number throws and yields 20.
        int id = nf.parse(text).intValue();
        return id;
      }
      catch(Exception e)
      {
        return 20;
      }
    }
    return 20;
  }

  /**
   * Sets the logging level.
   */
  public void setLoggingLevel(String level)
  {
    if(level == null) return;
    // Lower-cased to match the items, so "FINEST" selects finest. A value not in this non-editable
    // list leaves the selection unchanged.
    loggingCombo.setSelectedItem(level.toLowerCase());
  }

  /**
   * Retrieves the logging level.
   */
  public String getLoggingLevel()
  {
    // The combo starts with info selected and no code here removes items, so there is a selection
    // to read.
    return loggingCombo.getSelectedItem().toString();
  }
}
