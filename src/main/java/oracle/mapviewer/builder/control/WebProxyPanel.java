/*
 * Small form where the user chooses whether to use an HTTP proxy and enters its host and port. The
 * host and port fields are enabled only while the checkbox is selected; updateFieldsStatus applies
 * this at construction and on every checkbox click. The setters only change the values shown, and
 * the getters return the field text.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class WebProxyPanel extends JPanel {
    private JCheckBox proxyBox = new JCheckBox();
    private JLabel proxyHostL = new JLabel();
    private JLabel proxyPortL = new JLabel();
    private JTextField proxyHostTF = new JTextField();
    private JTextField proxyPortTF = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public WebProxyPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(305, 106));
        proxyBox.setText(MessagesBundle.getMessage("Checkbox_use_httpproxy"));
        proxyBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                proxyBox_actionPerformed(e);
            }
        });
        proxyHostL.setText(MessagesBundle.getMessage("Label_host"));
        proxyPortL.setText(MessagesBundle.getMessage("Label_port"));

        // Starting values shown until a setter replaces them. With the checkbox initially clear,
        // these fields start disabled.
        proxyHostTF.setText("www-proxy.my-corp.com");
        proxyPortTF.setText("80");
        this.add(proxyBox,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 10, 0, 0), 0, 0));
        // Label and text field share grid column 0 on rows 1 and 2. The field spans two columns
        // with a 70-pixel left inset so it sits to the right of its label.
        this.add(proxyHostL,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 25, 0, 0), 0, 0));
        this.add(proxyHostTF,
                 new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 70, 0, 10), 0, 0));
        this.add(proxyPortL,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 25, 10, 0), 0, 0));
        this.add(proxyPortTF,
                 new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 70, 10, 10), 0, 0));

        updateFieldsStatus();
    }


    /**
     * Reads the checkbox directly; host and port are returned as typed whether or not this is
     * true.
     */
    public boolean useProxyServer() {
        return (proxyBox.isSelected());
    }

    /**
     * Selecting the checkbox in code fires no action event, so the fields' enabled state changes
     * only after updateFieldsStatus is called.
     */
    public void setProxyServerUse(boolean use) {
        proxyBox.setSelected(use);
    }

    public String getProxyHost() {
        return (proxyHostTF.getText());
    }

    /**
     * A null host resets the field to a fixed default host; any other value is shown trimmed of
     * surrounding blanks.
     */
    public void setProxyHost(String host) {
        if (host == null) {
            proxyHostTF.setText("www-proxy.corp.example");
        }
        else {
            proxyHostTF.setText(host.trim());
        }
    }

    public String getProxyPort() {
        return (proxyPortTF.getText());
    }

    /**
     * Null resets the port to 80; otherwise the value is trimmed and shown as text.
     */
    public void setProxyPort(String port) {
        if (port == null) {
            proxyPortTF.setText("80");
        }
        else {
            proxyPortTF.setText(port.trim());
        }
    }

    private void proxyBox_actionPerformed(ActionEvent e) {
        updateFieldsStatus();
    }

    /**
     * Public so that callers can bring the fields in line after setProxyServerUse.
     */
    public void updateFieldsStatus() {
        if (proxyBox.isSelected()) {
            proxyHostTF.setEnabled(true);
            proxyPortTF.setEnabled(true);
        }
        else {
            proxyHostTF.setEnabled(false);
            proxyPortTF.setEnabled(false);
        }
    }
}
