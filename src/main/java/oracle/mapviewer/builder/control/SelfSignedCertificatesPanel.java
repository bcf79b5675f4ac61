/*
 * Builds a three-row form for a host, a certificate key and a keystore file path, and returns the
 * trimmed text of each field through getters. The select button opens a file chooser that starts
 * in the directory kept by GlobalContext and, on approval, stores the chooser's directory back
 * there, so the next chooser opens in the same place. The chosen path is written into the keystore
 * field, which stays editable, so the getter returns whatever the user last typed or picked.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.share.util.LogFactory;

/**
 * This is a panel which displays inputs for self-signed certificates.
 */
public class SelfSignedCertificatesPanel extends JPanel {
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JLabel hostLabel = new JLabel();
    private JLabel keyLabel = new JLabel();
    private JLabel jksfileLabel = new JLabel();
    private JTextField hostTxt = new JTextField();
    private JTextField keyTxt = new JTextField();
    private JTextField jksfileTxt = new JTextField();
    /**
     * Placed only in the keystore row, in column 2; its handler fills jksfileTxt.
     */
    private JButton fileButton = new JButton();

    /**
     * Create an instance of SelfSignedCertificatesPanel.
     */
    public SelfSignedCertificatesPanel() {
        // Any exception from building the layout is printed and swallowed, so the panel is still
        // constructed, possibly with some components missing.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize components of panel.
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout2);
        this.setSize(new Dimension(350, 83));
        hostLabel.setText(MessagesBundle.getMessage("Label_host"));
        keyLabel.setText(MessagesBundle.getMessage("Label_certificate_key"));
        jksfileLabel.setText(MessagesBundle.getMessage("Label_keystore_file"));
        fileButton.setText(MessagesBundle.getMessage("Button_select"));
        fileButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        fileButton_actionPerformed(e);
                    }
                });
        hostTxt.setToolTipText("For example: www.mapserver.example");
        // Labels sit in column 0 anchored EAST, so they right-align against the fields; the first
        // row has a top inset of 10 and the later rows 5.
        this.add(hostLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                        GridBagConstraints.NONE, new Insets(10, 10, 0,
                                                                            10), 0,
                                        0));
        this.add(keyLabel,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                        GridBagConstraints.NONE, new Insets(5, 10, 0,
                                                                            10), 0,
                                        0));
        this.add(jksfileLabel,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                        GridBagConstraints.NONE, new Insets(5, 10, 0,
                                                                            10), 0,
                                        0));
        // Fields in column 1 have weightx 1.0 and horizontal fill, so they take all extra width
        // when the panel widens, while the labels and the button keep their preferred size.
        this.add(hostTxt,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 5, 0, 10), 0, 0));
        this.add(keyTxt,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 10), 0, 0));
        this.add(jksfileTxt,
                 new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 10), 0, 0));
        this.add(fileButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(5, 5, 0, 10), 0, 0));
    }

    /**
     * Buttons click event handler.
     * This is click event of a file browse button.
     * @param e
     */
    private void fileButton_actionPerformed(ActionEvent e) {
        // Opens in the directory shared through GlobalContext.
        JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
        String[] filters = { "jks" };
        ExtensionFilter filter = new ExtensionFilter(filters);
        chooser.setFileFilter(filter);
        // Keeping the accept-all filter lets the user switch away from the jks filter and pick a
        // keystore with another extension.
        chooser.setAcceptAllFileFilterUsed(true);
        int returnVal = chooser.showOpenDialog(this);
        // Cancelling or closing the dialog returns something other than APPROVE_OPTION and leaves
        // both the field and the stored directory unchanged.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            log.info("Selected object: " + chooser.getSelectedFile().getPath());
            jksfileTxt.setText(chooser.getSelectedFile().getPath());
            // Saves the chooser's current directory, not the file, as the starting point for the
            // next chooser.
            GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
        }

    }

    /**
     * Get the input value of field Host.
     * @return
     */
    public String getHost() {
        // Trimming turns whitespace-only input into an empty string, so callers should test for
        // emptiness.
        return hostTxt.getText().trim();
    }

    /**
     * Get the input value of field Certificate Key.
     * @return
     */
    public String getCertificateKey() {
        return keyTxt.getText().trim();
    }

    /**
     * Get the input value of Keystore File.
     * @return
     */
    public String getKeystoreFile() {
        // Returns the path as typed or chosen; no check is made that the file exists.
        return jksfileTxt.getText().trim();
    }
}
