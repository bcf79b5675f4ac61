package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.builder.util.RegisterDataSourceThread;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.cloudwallet.CloudWalletHandler;
import oracle.sdovis.util.cloudwallet.SSOZipCloudWalletHandler;
import oracle.sdovis.util.cloudwallet.SimpleTNSParameter;
import oracle.sdovis.util.cloudwallet.TNSEntry;
import oracle.sdovis.util.cloudwallet.ZipUtils;

/**
 * This class builds the DB Connection panel, which includes Basic, Advanced
 * and Cloud Wallet tabs.
 *
 * The common fields are the data source name, user name and password.
 *
 * In the Basic Tab, the user can provide database host, port and
 * SID/Service Name.
 *
 * In the Advanced Tab, the user can provide a custom JDBC connection string.
 *
 * In the Cloud Wallet Tab, the user can pick a wallet zip file, select a
 * service name and optionally provide a custom proxy host and port.
 */
public class DBConnectionPanel extends JPanel {

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    // Basic Connection Parameter Panel UI Fields
    private JLabel jLabel_Title = new JLabel();
    private JLabel jLabelHost = new JLabel();
    private JTextField dbHostTxt = new JTextField();
    private JLabel jLabelPort = new JLabel();
    private JTextField dbPortTxt = new JTextField();
    private JLabel jLabelSID = new JLabel();
    private JTextField sidTxt = new JTextField();
    private JLabel jLabelDriver = new JLabel();
    private JComboBox driverComboBox = new JComboBox(new Object[] { "thin" });
    private JLabel jLabelUser = new JLabel();
    private JTextField userTxt = new JTextField();
    private JLabel jLabelPassword = new JLabel();
    private JPasswordField passwdTxt = new JPasswordField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabel_filler = new JLabel();

    // Custom proxy fields, shown on the Cloud Wallet tab
    private JCheckBox useCustomProxyBox = new JCheckBox();
    private JLabel jLabelCustomProxyHost = new JLabel();
    private JTextField customProxyHostTxt = new JTextField();
    private JLabel jLabelCustomProxyPort = new JLabel();
    private JTextField customProxyPortTxt = new JTextField();
    // Cloud Wallet related fields for OCI ADW/ATP
    private JLabel jLabelWalletZip = new JLabel();
    private JTextField walletZipTxt = new JTextField();
    private JLabel jLabelServiceCloudWallet = new JLabel();
    private JComboBox serviceComboBoxCloudWallet = new JComboBox();

    private JLabel jLabelConnName = new JLabel();
    private JTextField connNameTxt = new JTextField();

    private JButton testButton = new JButton();
    private JCheckBox savepwdBox = new JCheckBox();

    private int connTimeout = 20; // default connection timeout

    private JLabel dbtypeLabel = new JLabel();;
    private JComboBox dbtypeComboBox = new JComboBox();

    // Connection UI Tab Panels
    private JTabbedPane modeTabPanel = new JTabbedPane();
    private JPanel basicPanel = new JPanel();
    private JPanel tnsPanel = new JPanel();
    private JPanel advancedPanel = new JPanel();
    private JPanel cloudWalletPanel = new JPanel();

    private JButton selZipButton = new JButton();

    private JLabel customLabel = new JLabel();
    private JTextArea customArea = new JTextArea();
    private JScrollPane scrollArea = new JScrollPane(customArea);

    private JLabel tnsLabel = new JLabel();
    private JTextField tnsTxt = new JTextField();

    private JRadioButton sidButton = new JRadioButton();
    private JRadioButton svcButton = new JRadioButton();
    private ButtonGroup buttonGroup = new ButtonGroup();

    private JTextField svcTxt = new JTextField();
    private ArrayList<String> fileNames = new ArrayList<String>();
    private ArrayList<String> dirNames = new ArrayList<String>();

    private JLabel sellistLabel = new JLabel();
    private DefaultListModel selListModel = new DefaultListModel();
    private JList selList = new JList(selListModel);
    private JScrollPane scrollPane = new JScrollPane(selList);
    private JButton removeButton = new JButton();
    private JButton clearButton = new JButton();
    private JButton showfilesButton = new JButton();
    private JDialog filesDlg = null;

    private static final int iDlgWidth = 682;
    private static final int iDlgHeight = 630;

    // Tab Panels
    private static final int iPanelWidth = 600;
    private static final int iPanelHeight = 600;

    private String strRepoCloudWalletZipFile = null;

    /**
     * Constructor with specified database connection timeout
     * 
     * @param timeout
     *            connection timeout, used only if greater than the default
     */
    public DBConnectionPanel(int timeout) {
        // A timeout of 20 or less keeps the default of 20.
        if (timeout > 20) {
            connTimeout = timeout;
        }
        try {
            // Any exception from building the widgets is printed, and the constructor still
            // returns.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build Java UI Swing widgets
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        setSize(new Dimension(iDlgWidth, iDlgHeight));

        // Build the UI widgets
        jLabel_Title.setText(MessagesBundle.getMessage("Label_connection_text"));
        jLabel_Title.setFont(new Font("Dialog", Font.BOLD, 14));

        jLabelUser.setText(MessagesBundle.getMessage("Label_user"));
        jLabelPassword.setText(MessagesBundle.getMessage("Label_password"));
        savepwdBox.setText(MessagesBundle.getMessage("Checkbox_save_password"));
        useCustomProxyBox.setText(MessagesBundle.getMessage("Checkbox_use_custom_proxy"));
        // The box starts checked, and the proxy fields start enabled to match, since JTextField is
        // enabled by default.
        useCustomProxyBox.setSelected(true);
        useCustomProxyBox.addActionListener(e -> useCustomProxyBox_actionPerformed(e));

        jLabelConnName.setText(MessagesBundle.getMessage("Label_connection_name"));
        testButton.setText(MessagesBundle.getMessage("Button_test_connection"));
        testButton.addActionListener(e -> testConnectionButton_actionPerformed(e));

        // The tooltip states the no-space rule that validateConnectionName enforces.
        connNameTxt.setToolTipText(MessagesBundle.getMessage("No_blank_character"));
        dbtypeLabel.setText(MessagesBundle.getMessage("Label_database"));

        dbtypeComboBox.addItem("ORACLE");
        dbtypeComboBox.setSelectedIndex(0);

        initBasicPanel();
    }

    /**
     * Initalize the Basic Panel and other Connection Tab Panels
     */
    private void initBasicPanel() {
        // Build each Tab panel first
        buildBasicPanel();
        buildTNSPanel();
        buildAdvancedPanel();
        buildCloudWalletPanel();

        // Add the common widgets
        this.add(jLabel_Title, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(15, 10, 0, 20), 107, 1));
        this.add(dbtypeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
        this.add(dbtypeComboBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 10), 0, 0));

        this.add(jLabelConnName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(connNameTxt, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));

        this.add(jLabelUser, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(userTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));

        this.add(jLabelPassword, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(passwdTxt, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));

        this.add(savepwdBox, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));

        appendTabsPanels();
    }

    /**
     * Append the Tab panels for the Connection Parameter Panel Area
     */
    private void appendTabsPanels() {
        // Build the Tabs Interface
        modeTabPanel.add(MessagesBundle.getMessage("Basic"), basicPanel);
        modeTabPanel.add(MessagesBundle.getMessage("Advanced"), advancedPanel);
        modeTabPanel.add(MessagesBundle.getMessage("Label_cloudwallet_tab_caption"), cloudWalletPanel);

        // Weights of 1.0 let the tabs take all extra space when the panel is resized.
        this.add(modeTabPanel, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
        // testButton was already added to cloudWalletPanel. A Swing component has only one parent,
        // so this later add moves it into this panel.
        this.add(testButton, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
    }

    /**
     * Build Basic Panel UI Form
     */
    private void buildBasicPanel() {
        // Build Basic Panel UI form
        basicPanel.setLayout(new GridBagLayout());
        basicPanel.setSize(new Dimension(iPanelWidth, iPanelHeight));

        jLabelHost.setText(MessagesBundle.getMessage("Label_host"));
        dbHostTxt.setText("localhost");
        jLabelPort.setText(MessagesBundle.getMessage("Label_port"));
        dbPortTxt.setText("1521");
        jLabelSID.setText(MessagesBundle.getMessage("Label_sid"));
        jLabelDriver.setText(MessagesBundle.getMessage("Label_driver"));

        sidButton.setText(MessagesBundle.getMessage("Label_sid"));
        svcButton.setText(MessagesBundle.getMessage("Label_service_name"));

        buttonGroup.add(sidButton);
        buttonGroup.add(svcButton);
        sidButton.setSelected(false);
        sidButton.setEnabled(true);
        sidTxt.setEnabled(false);
        svcButton.setSelected(true);
        svcTxt.setEnabled(true);

        sidButton.addActionListener(e -> sidButton_actionPerformed(e));
        svcButton.addActionListener(e -> svcButton_actionPerformed(e));

        basicPanel.add(jLabelHost, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        basicPanel.add(dbHostTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
        basicPanel.add(jLabelPort, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        basicPanel.add(dbPortTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        basicPanel.add(sidButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        basicPanel.add(sidTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        basicPanel.add(svcButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        basicPanel.add(svcTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        basicPanel.add(jLabelDriver, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        basicPanel.add(driverComboBox, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        // The filler takes all extra vertical space and keeps the form rows at the top.
        basicPanel.add(jLabel_filler, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        // The driver row keeps its grid cells but is not shown.
        jLabelDriver.setVisible(false);
        driverComboBox.setVisible(false);
    }

    /**
     * Build TNS Panel UI Form
     */
    private void buildTNSPanel() {
        // Build TNS Panel UI form
        tnsPanel.setLayout(new GridBagLayout());
        tnsPanel.setSize(new Dimension(iPanelWidth, iPanelHeight));
        tnsLabel.setText(MessagesBundle.getMessage("Label_connect_identifier"));
        tnsPanel.add(tnsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        tnsPanel.add(tnsTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
        // The empty label takes all extra vertical space and keeps the field at the top.
        tnsPanel.add(new JLabel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Build Advanced Panel UI Form
     */
    private void buildAdvancedPanel() {
        // Build Advanced Panel UI form
        advancedPanel.setLayout(new GridBagLayout());
        advancedPanel.setSize(new Dimension(iPanelWidth, iPanelHeight));
        customLabel.setText(MessagesBundle.getMessage("Jdbc_custom_string"));
        advancedPanel.add(customLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        advancedPanel.add(scrollArea, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }

    /**
     * Build Cloud Wallet ADW/ATP Panel UI Form
     */
    private void buildCloudWalletPanel() {
        // Build Cloud Wallet Panel UI form
        cloudWalletPanel.setLayout(new GridBagLayout());
        cloudWalletPanel.setSize(new Dimension(iPanelWidth, iPanelHeight));

        jLabelWalletZip.setText(MessagesBundle.getMessage("Label_connection_adw_wallet_zip_file"));

        // Repeats the Basic tab default of service name mode. sidTxt stays disabled and svcTxt
        // stays enabled.
        sidTxt.setEnabled(false);
        svcButton.setSelected(true);
        svcTxt.setEnabled(true);

        jLabelCustomProxyHost.setText(MessagesBundle.getMessage("Label_custom_proxy_host"));
        jLabelCustomProxyPort.setText(MessagesBundle.getMessage("Label_custom_proxy_port"));

        jLabelServiceCloudWallet.setText(MessagesBundle.getMessage("Label_service_name"));

        // The path can be set only through the chooser or setWalletZipFile, not by typing.
        walletZipTxt.setEnabled(false);

        selZipButton.setText("...");
        selZipButton.addActionListener(e -> selButtonWalletZip_actionPerformed(e));

        // row++ sits on the last component of each row, so the next row starts one line lower.
        int row = 0;
        cloudWalletPanel.add(jLabelWalletZip,
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 10, 0, 0), 0, 0));
        cloudWalletPanel.add(walletZipTxt,
                new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 0, 10), 0, 0));
        cloudWalletPanel.add(selZipButton,
                new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 10), 0, 0));

        cloudWalletPanel.add(jLabelServiceCloudWallet,
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 10, 0, 0), 0, 0));
        cloudWalletPanel.add(serviceComboBoxCloudWallet,
                new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 0, 10), 0, 0));

        // buildCloudWalletPanel runs before appendTabsPanels, which adds testButton again. This
        // placement holds only until that call.
        cloudWalletPanel.add(testButton,
                new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, 0, 10, 0), 0, 0));

        cloudWalletPanel.add(useCustomProxyBox, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
        cloudWalletPanel.add(jLabelCustomProxyHost,
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 10, 0, 0), 0, 0));
        cloudWalletPanel.add(customProxyHostTxt,
                new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 0, 10), 0, 0));
        cloudWalletPanel.add(jLabelCustomProxyPort,
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 10, 0, 0), 0, 0));
        cloudWalletPanel.add(customProxyPortTxt,
                new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 0, 10), 0, 0));
    }

    /**
     * 
     * @return trimmed connection name, which is the data source name
     */
    public String getConnectionName() {
        String txt = connNameTxt.getText();
        if (txt != null) {
            return txt.trim();
        }
        return null;
    }

    /**
     * 
     * @param name
     *            connection name to be set
     */
    public void setConnectionName(String name) {
        if (name == null) {
            connNameTxt.setText("");
        } else {
            connNameTxt.setText(name);
        }
    }

    /**
     * If the Service Name button is selected, returns "//" followed by the
     * service name; otherwise returns the SID text.
     *
     * @return database SID name
     */
    public String getSID() {
        // Check which radio button is selected?
        if (svcButton.isSelected()) {
            return "//" + getServiceName();
        }

        // In SID mode the trimmed SID text is returned without the "//" prefix.
        String txt = sidTxt.getText();
        if (txt != null) {
            return txt.trim();
        }
        return null;
    }

    /**
     * Set SID information to the basic connection text field
     *
     * @param sid
     *            string
     */
    public void setSID(String sid) {
        if (sid == null) {
            sidTxt.setText("");
        } else {
            sidTxt.setText(sid);
        }
    }

    /**
     * 
     * @return database host
     */
    public String getDBHost() {
        String txt = dbHostTxt.getText();
        if (txt != null) {
            return txt.trim();
        }
        return null;
    }

    /**
     * Set the database host information to the basic connection text field
     *
     * @param host
     *            name
     */
    public void seDBtHost(String host) {
        if (host == null) {
            dbHostTxt.setText("");
        } else {
            dbHostTxt.setText(host);
        }
    }

    /**
     * Get database user name.
     *
     * @return user name
     */
    public String getUser() {
        String txt = userTxt.getText();
        if (txt != null) {
            return txt.trim();
        }
        return null;
    }

    /**
     * Set user name to the user text field.
     *
     * @param user
     *            name
     */
    public void setUser(String user) {
        if (user == null) {
            userTxt.setText("");
        } else {
            userTxt.setText(user);
        }
    }

    /**
     * Get password
     *
     * @return password as a string
     */
    public String getPassword() {
        // String.valueOf on the char array gives "" for an empty field and never null.
        return String.valueOf(passwdTxt.getPassword());
    }

    /**
     * Set password to the password field
     *
     * @param pwd
     *            password string
     */
    public void setPassword(String pwd) {
        if (pwd == null) {
            passwdTxt.setText("");
        } else {
            passwdTxt.setText(pwd);
        }
    }

    /**
     * Get the driver type selected from the Basic Panel Combo Box widget.
     *
     * @return String value, currently always "thin".
     */
    public String getDriver() {
        // The combo box holds only "thin" and is hidden, so the user cannot change this value.
        return (String) driverComboBox.getSelectedItem();
    }

    /**
     * Get database port.
     *
     * @return port number
     */
    public String getDBPort() {
        String txt = dbPortTxt.getText();
        if (txt != null) {
            return txt.trim();
        }
        return null;
    }

    /**
     * Set the basic database port to the basic connection text field
     *
     * @param port
     *            number
     */
    public void setDBPort(String port) {
        if (port == null) {
            dbPortTxt.setText("");
        } else {
            dbPortTxt.setText(port);
        }
    }

    /**
     * Get the custom proxy flag.
     *
     * @return true|false
     */
    public boolean getUseCustomProxy() {
        return useCustomProxyBox.isSelected();
    }

    /**
     * Set (true or false) whether a custom proxy is used
     * 
     * @param b
     */
    public void setUseCustomProxy(boolean b) {
        // setSelected fires no ActionEvent, so useCustomProxyBox_actionPerformed does not run and
        // the proxy fields keep their current enabled state.
        useCustomProxyBox.setSelected(b);
    }

    /**
     * Get custom proxy port
     * 
     * @return proxy port number in string
     */
    public String getCustomProxyPort() {
        String txt = customProxyPortTxt.getText();
        if (txt != null) {
            return txt.trim();
        }
        return null;
    }

    /**
     * Set custom proxy port
     * 
     * @param port
     *            number in string
     */
    public void setCustomProxyPort(String port) {
        if (port == null) {
            customProxyPortTxt.setText("");
        } else {
            customProxyPortTxt.setText(port);
        }
    }

    /**
     * Get the custom proxy host
     * 
     * @return proxy host name
     */
    public String getCustomProxyHost() {
        String txt = customProxyHostTxt.getText();
        if (txt != null) {
            return txt.trim();
        }
        return null;
    }

    /**
     * Set the custom proxy host
     */
    public void setCustomProxyHost(String host) {
        if (host == null) {
            customProxyHostTxt.setText("");
        } else {
            customProxyHostTxt.setText(host);
        }
    }

    /**
     * Set Cloud Wallet access zip file to the UI text field. The stored file is also the wallet
     * that registerDataSource uses until another zip file is picked in this panel.
     *
     * @param zipfile
     *            name string
     */
    public void setWalletZipFile(String zipfile) {
        strRepoCloudWalletZipFile = zipfile;
        if (zipfile == null) {
            walletZipTxt.setText("");
        } else {
            walletZipTxt.setText(zipfile);
        }
    }

    /**
     * Confirm that a connection name is provided for the Connection Panel.
     *
     * @return true if the Connection Name field is valid, defined.
     */
    private boolean validateConnectionName() {
        String strName = getConnectionName();
        if ((strName == null) || (strName.trim().length() < 1)) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_connection_name"),
                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Spaces are checked after trimming, so " conn " is accepted and "my conn" is rejected.
        // Only the space character is checked, not tabs.
        if (strName.trim().indexOf(" ") > -1) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_connection_name"),
                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Validate user name
     *
     * @return true if it is valid
     */
    private boolean validateUserName() {
        String strName = getUser();
        if ((strName == null) || (strName.trim().length() < 1)) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_user_name"),
                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Same rule as the connection name: leading and trailing spaces are trimmed, and an inner
        // space is rejected.
        if (strName.trim().indexOf(" ") > -1) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_user_name"),
                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Validate the optional custom proxy input for the Cloud Wallet Tab.
     *
     * @return True, if the input is valid.
     */
    private boolean validateCustomProxy() {
        // When the box is checked, host and port must both be non-blank. The port is not checked
        // for being numeric.
        if (getUseCustomProxy() && ((getCustomProxyHost() == null) || (getCustomProxyHost().trim().length() < 1)
                || (getCustomProxyPort() == null) || (getCustomProxyPort().trim().length() < 1))) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_custom_proxy"),
                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Test this connection's validity.
     *
     * @param e
     *            action event
     */
    private void testConnectionButton_actionPerformed(ActionEvent e) {
        // Validate the input first
        // - Name, user name and custom proxy input
        if (!validateConnectionName()) {
            return;
        }
        if (!validateUserName()) {
            return;
        }

        // the proxy UI is only used for ADW/ATP Cloud Wallet only
        int iTabIdx = getSelectedTab();
        // The Cloud Wallet tab is found by its panel, since its index shifts when the Advanced
        // tab is removed. The proxy fields are checked only on that tab.
        if ((modeTabPanel.getSelectedComponent() == cloudWalletPanel) && (!validateCustomProxy())) { // OCI Cloud Wallet ADW/ATP Tab
            return;
        }

        String dsrc = null;

        try {
            // This is the same trimmed name that registerDataSource reads.
            dsrc = connNameTxt.getText().trim();
            // Register the data source.
            if (!registerDataSource(true)) {
                JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02001"),
                        MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dsrc);
            // The connection is opened only when a data source with the plain name is already
            // registered. Otherwise the success message rests on the temporary registration alone.
            if (adb != null) { // This data source exists now
                Connection c = adb.getConnection();
                // The test connection is committed and then closed.
                c.commit();
                c.close();
            }

            JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("is_Valid_connection", dsrc),
                    MessagesBundle.getMessage("Information_message"), JOptionPane.INFORMATION_MESSAGE);

        } catch (HeadlessException ex) {
            JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02001"),
                    MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02001"),
                    MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * This method is called when the use custom proxy check box is toggled.
     *
     * @param e
     */
    private void useCustomProxyBox_actionPerformed(ActionEvent e) {
        boolean b = useCustomProxyBox.isSelected();
        customProxyHostTxt.setEnabled(b);
        customProxyPortTxt.setEnabled(b);
    }

    /**
     * Register the data source described by this panel. If bDeleteConn is
     * true, a temporary copy is registered and removed afterwards.
     *
     * @param bDeleteConn
     *            true to register a temporary data source only
     * @return true if it is successfully registered
     */
    public boolean registerDataSource(boolean bDeleteConn) {
        boolean bSuccess = false;

        String strConnName = connNameTxt.getText().trim();
        AbstractDBDataSource adb = null;

        // When the name is already registered, this returns true without comparing the stored
        // parameters with the ones now in the panel.
        if (!bDeleteConn) {
            adb = (AbstractDBDataSource) DSManager.get(strConnName);
            // its already exists, so we won't need any operation here
            if (adb != null) {
                return true;
            }
        } else {
            // A test run registers under the typed name plus "TEMP_DSRC", so a data source already
            // registered under the plain name is not replaced. For example, "mydb" is tested as
            // "mydbTEMP_DSRC".
            strConnName = connNameTxt.getText().trim() + "TEMP_DSRC";
        }

        // use separate thread to handle the connection timeout.
        RegisterDataSourceThread registerConnThread = null;

        // Tab modes map to parameter types as 0 Basic to 1, 1 Advanced to 2, and 2 Cloud Wallet
        // to 10. The Cloud Wallet tab is always mode 2, whatever its current index.
        int tabMode = modeTabPanel.getSelectedIndex();
        if (modeTabPanel.getSelectedComponent() == cloudWalletPanel) {
            tabMode = 2;
        }
        int iParamType = -1;

        // Get the common parameters
        String host = getDBHost();
        String port = getDBPort();
        String user = getUser();
        String pw = getPassword();
        String db = getDatabase();

        // With Service Name selected, sid becomes "//" plus the service name, the same value
        // getSID returns in that case. For example, "orclpdb" gives "//orclpdb", and a blank
        // service name gives "//".
        String sid = getSID();
        if (svcButton.isSelected()) {
            sid = "//" + getServiceName();
        }

        switch (tabMode) {
            case 0: // basic
                iParamType = MapBuilderPreferences.BASIC_PARAMS;
                // The Basic tab passes host, port and sid. The sid is either a bare SID or "//"
                // plus the service name.
                registerConnThread = new RegisterDataSourceThread(strConnName, host, port, sid, user, pw, db);
                break;

            case 1: // advanced
                iParamType = MapBuilderPreferences.CUSTOM_PARAMS;
                // The Advanced tab uses only the custom string with user, password and database.
                // Host, port and SID are ignored.
                registerConnThread = new RegisterDataSourceThread(strConnName, getCustomString(), user, pw, db);
                break;

            case 2: // Cloud Wallet ADW ATP
                iParamType = MapBuilderPreferences.CLOUD_PARAMS;
                // The cloud tab connects with the repository copy of the wallet, not the path
                // shown in walletZipTxt. Before a zip file is picked in this panel, it is the file
                // given to setWalletZipFile.
                registerConnThread = new RegisterDataSourceThread(iParamType, strConnName, user, pw, // Basic Connection Parameters
                        getCustomProxyHost(), getCustomProxyPort(), // Custom Proxy
                        getCloudServiceName(), getCloudWalletZipFileFromRepository());
                break;

            // Any tab index other than 0, 1 or 2 returns false without starting a thread.
            default: // unsupported tab
                log.warning("DB Connection parameter type invalid or not supported");
                return bSuccess;
        }

        // Start the thread; cloud wallet connections get a longer timeout
        int tmpTimeout = connTimeout;
        // Cloud wallet connections wait ten times longer. With the default of 20 the limit becomes
        // 200.
        if (iParamType == MapBuilderPreferences.CLOUD_PARAMS) {
            tmpTimeout *= 10;
        }
        registerConnThread.start();
        // isSuccess is read only after checkTimeout returns, so the result reflects whatever the
        // thread reached within tmpTimeout.
        registerConnThread.checkTimeout(tmpTimeout);

        if (registerConnThread.isSuccess()) {
            bSuccess = true;
        } else {
            bSuccess = false;
        }

        // The temporary data source is removed whether or not registration succeeded, so a test
        // never leaves an entry behind in DSManager.
        if (bDeleteConn) {
            DSManager.remove(strConnName);
        }
        return bSuccess;
    }

    /**
     * Decide if user has selected the "Save Password" check box
     *
     * @return true if it is selected
     */
    public boolean isSavePasswordSelected() {
        return savepwdBox.isSelected();
    }

    /**
     * Set the "Save Password" check box selection to true or false.
     *
     * @param save
     *            true or false
     */
    public void setSavePasswordSelected(boolean save) {
        savepwdBox.setSelected(save);
    }

    /**
     * Decide whether user uses custom proxy.
     *
     * @return true if it uses
     */
    public boolean isUseCustomProxySelected() {
        return useCustomProxyBox.isSelected();
    }

    /**
     * Set if user uses custom proxy.
     *
     */
    public void setUseCustomProxySelected(boolean b) {
        useCustomProxyBox.setSelected(b);
    }

    /**
     * Set edit mode. If true, it is edit mode; otherwise it is NOT in edit mode
     *
     * @param mode
     *            true|false
     */
    public void editMode(boolean mode) {
        // In edit mode the name is read-only, because it is the key under which DSManager stores
        // the data source.
        if (mode) {
            connNameTxt.setEditable(false);
        } else {
            connNameTxt.setEditable(true);
        }
    }

    /**
     * Remove the Advanced tab when more than one tab is present
     */
    public void useJustBasicConnection() {
        int count = modeTabPanel.getTabCount();
        if (count > 1) {
            modeTabPanel.remove(advancedPanel);
        }
    }

    /**
     * Get the selected database
     *
     * @return database name as a string
     */
    public String getDatabase() {
        return dbtypeComboBox.getSelectedItem().toString();
    }

    /**
     * Set selected DB item
     *
     * @param db
     *            database name
     */
    public void setDataBase(String db) {
        dbtypeComboBox.setSelectedItem(db);
    }

    /**
     * Set the unique database to the UI widget
     *
     * @param db
     *            database name
     */
    public void setUniqueDataBase(String db) {
        // After removeAllItems, the first item added to an empty combo box becomes selected, so
        // getDatabase returns db.
        dbtypeComboBox.removeAllItems();
        dbtypeComboBox.addItem(db);
    }

    /**
     * Get TNS name string, available for TNS Panel only
     *
     * @return TNS name as a string
     */
    public String getTNSName() {
        String txt = tnsTxt.getText();
        if (txt != null) {
            return txt.trim();
        }
        return null;
    }

    /**
     * Set TNS name, available for TNS Panel only
     *
     * @param tnsname
     *            name
     */
    public void setTNSName(String tnsname) {
        if (tnsname == null) {
            tnsTxt.setText("");
        } else {
            tnsTxt.setText(tnsname);
        }
    }

    /**
     * Set custom string
     *
     * @param custom
     *            string
     */
    public void setCustomString(String custom) {
        // Advanced Connection Tab Panel
        if (custom == null) {
            customArea.setText("");
        } else {
            customArea.setText(custom);
        }
        // Moves the caret to the start so the beginning of a long connection string is visible.
        customArea.setCaretPosition(0);
    }

    /**
     * Get custom string
     *
     * @return custom string
     */
    public String getCustomString() {
        String txt = customArea.getText();
        if (txt != null) {
            return txt.trim();
        }
        return null;
    }

    /**
     * 
     * @return selected tab index
     */
    public int getSelectedTab() {
        return modeTabPanel.getSelectedIndex();
    }

    /**
     * Set selected tab with specified index
     *
     * @param index
     *            selected
     */
    public void setSelectedTab(int index) {
        modeTabPanel.setSelectedIndex(index);
    }

    /**
     * Get service name string for Basic Connection Panel
     *
     * @return service name as a string
     */
    public String getServiceName() {
        // Returns null while SID is selected, so callers must check the radio buttons before using
        // this value.
        if (svcButton.isSelected()) {
            String txt = svcTxt.getText();
            if (txt != null) {
                return txt.trim();
            }
            return null;
        }
        return null;
    }

    /**
     * Set service name string for Basic Connection Panel
     *
     * @param serviceName
     *            as a string
     */
    public void setServiceName(String serviceName) {
        if (serviceName == null) {
            svcTxt.setText("");
        } else {
            svcTxt.setText(serviceName);
        }
    }

    /**
     * Get the selected service name from the Cloud Wallet ADW/ATP panel
     * 
     * @return service name
     */
    public String getCloudServiceName() {
        String serviceName = (String) serviceComboBoxCloudWallet.getSelectedItem();
        return (serviceName);
    }

    /**
     * Load the Cloud Wallet service names and select the given one
     *
     * @param strCloudServiceName
     *            service name to select
     */
    public void setCloudConnectionServiceName(String strCloudServiceName) {
        // We need to have zipfile and connName for this
        String zf = getCloudWalletZipFile();
        // This reads the path from walletZipTxt, not from the repository copy used when a file is
        // picked.
        List listServiceNames = populateServiceComboBox(zf);
        // A service is selected only when the wallet yields at least one name and
        // strCloudServiceName is not blank. The name is trimmed before matching.
        if ((listServiceNames != null) && (listServiceNames.size() > 0)
                && ((strCloudServiceName != null) && (strCloudServiceName.trim().length() > 0))) {
            // Sync with the data source
            highlightServiceName(listServiceNames, strCloudServiceName.trim());
        }
    }

    /**
     * Get Cloud OCI Wallet zip file string.
     *
     * @return zip file name fullpath as a string
     */
    public String getCloudWalletZipFile() {
        String txt = walletZipTxt.getText();
        if (txt != null) {
            return txt.trim();
        }
        return null;
    }

    /**
     * Get the repository copy of the Cloud OCI Wallet zip file, or the file given to
     * setWalletZipFile when none has been picked in this panel.
     *
     * @return zip file name fullpath as a string
     */
    public String getCloudWalletZipFileFromRepository() {
        return strRepoCloudWalletZipFile;
    }

    // METHODS BELOW ARE FOR CLASS UTILITIES

    /**
     * Enable and disable SID text based on whether the SID selection is picked.
     *
     * @param e
     */
    private void sidButton_actionPerformed(ActionEvent e) {
        sidTxt.setEnabled(true);
        svcTxt.setEnabled(false);
    }

    /**
     * Disable and enable SID text based on whether the service name selection
     * is picked.
     *
     * @param e
     */
    private void svcButton_actionPerformed(ActionEvent e) {
        sidTxt.setEnabled(false);
        svcTxt.setEnabled(true);
    }

    /**
     * Select the SID (0) or service name (1) radio button.
     *
     * @param index
     */
    public void setBasicButtonSelection(int index) {
        if (index == 0) {
            sidButton.setSelected(true);
            // setSelected fires no ActionEvent, so the handler is called directly to sync the text
            // fields. The handlers ignore their event, so null is accepted.
            sidButton_actionPerformed(null);
        } else if (index == 1) {
            svcButton.setSelected(true);
            svcButton_actionPerformed(null);
        }
    }

    /**
     * Pick Cloud Wallet Zip File.
     *
     * @param e
     */
    private void selButtonWalletZip_actionPerformed(ActionEvent e) {
        // Here we must have Connection Name and User before picking a Zip file.
        if (!validateConnectionName()) {
            return;
        }
        if (!validateUserName()) {
            return;
        }

        // The chooser opens in the last used directory, which is updated after a file is approved.
        JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());

        String[] filters = new String[] { "zip" };

        ExtensionFilter filter = new ExtensionFilter(filters);
        // With single selection, getSelectedFile below gives the one chosen file.
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileFilter(filter);
        // only files can be seleced.
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // add the first selected file name to the list
            File[] files = chooser.getSelectedFiles();
            ArrayList<String> names = new ArrayList<String>();

            if (files != null && files.length > 0) {
                names.add(files[0].getPath());
            }
            String strZipFile = chooser.getSelectedFile().getPath();

            // duplicate the zip file into the repo dir
            try {
                // The repository location depends on the connection name and user. This is why
                // both are validated before the chooser opens.
                strRepoCloudWalletZipFile = MapBuilderPreferences
                        .getCloudWalletZipRepository(getConnectionName(), getUser());
                if (strRepoCloudWalletZipFile == null) {
                    throw new Exception("Failed to get cloud wallet respository.");
                }
                boolean bOverwrite = true;
                // duplicate the cloud zip file into the repo run time dir.
                Util.copy(new File(strZipFile), new File(strRepoCloudWalletZipFile), bOverwrite);
            } catch (Exception ex) {
                log.warning(ex.getMessage());
            }

            walletZipTxt.setText(strZipFile);
            GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
            // Service names are read from the repository copy. walletZipTxt still shows the file
            // the user picked.
            populateServiceComboBox(strRepoCloudWalletZipFile);
        }
    }

    /**
     * Get services names from the Cloud OCI ATP ADW Zip handler.
     * 
     * @param strZipFile
     *            wallet zip file
     * @param strUnzipDir
     *            directory the zip file is expanded into
     * @return sorted service names, or null on failure
     */
    private List getCloudWalletServiceList(String strZipFile, String strUnzipDir) {
        List<TNSEntry> services;
        Object[] serviceNames;

        try {
            // expand the zip file
            ZipUtils.expandZip(new File(strZipFile), new File(strUnzipDir), SSOZipCloudWalletHandler.INCLUDED_SSO_FILES,
                    true, ZipUtils.OverwritePolicy.OVERWRITE_FILE);

            services = null;
            serviceNames = null;

        } catch (IOException e) {
            log.warning("Failed to expand the zip file: " + strZipFile);
            return null;
        }

        // Service names are read from the zip file itself, not from the expanded directory. Any
        // failure here returns null, the same as a failed expansion.
        try (CloudWalletHandler cloudWalletHandler = CloudWalletHandler.fromZip(new File(strZipFile), false)) {
            services = cloudWalletHandler.getServices();
            serviceNames = services.stream().map(SimpleTNSParameter::getName).toArray();

        } catch (Exception e) {
            return null;
        }

        List<String> listSN = new ArrayList<String>();

        for (Object service : serviceNames) {
            String str = (String) service;
            listSN.add(str);
        }

        // Sort the list of services names
        Collections.sort(listSN);

        return listSN;
    }

    /**
     * Add the service names found in the wallet zip file to the service combo
     * box.
     *
     * @param strWalletZipFile
     *            wallet zip file
     * @return service names, or null if unavailable
     */
    private final List populateServiceComboBox(String strWalletZipFile) {

        String strConnName = getConnectionName();

        // The expansion directory is keyed by connection name, so both the wallet path and the
        // name must be non-blank.
        if ((strWalletZipFile == null) || (strWalletZipFile.trim().length() == 0)
                || (strConnName == null) || (strConnName.trim().length() == 0)) {
            log.info("Wallet zip file or data source name must be defined first.");
            return null;
        }

        List serviceNames = null;

        // build the service name list from the cloud wallet zip file
        String destinationDirectory = MapBuilderPreferences.getCloudWalletRepoDir(strConnName);
        serviceNames = getCloudWalletServiceList(strWalletZipFile, destinationDirectory);

        // add the service names to the combo box
        if (serviceNames != null) {
            // Earlier entries are cleared so the combo box holds exactly this list.
            serviceComboBoxCloudWallet.removeAllItems();
            for (Object service : serviceNames) {
                String str = (String) service;
                serviceComboBoxCloudWallet.addItem(str);
            }
        }

        return serviceNames;
    }

    /**
     * Select the given service name in the combo box, or the first entry if
     * it is not found.
     */
    private void highlightServiceName(List serviceNames, String strServiceName) {
        if ((serviceNames == null) || (serviceNames.size() == 0) || (strServiceName == null)
                || (strServiceName.trim().length() == 0)) {
            return;
        }

        // Find the index whose string matches
        int idx = 0, cnt = 0;
        // The position in serviceNames is used as the combo box index, so the combo box must hold
        // the same names in the same order starting at 0. A name that is not found leaves idx at
        // 0, which selects the first entry.
        for (Object service : serviceNames) {
            String str = (String) service;
            if (strServiceName.equals(str)) {
                idx = cnt;
                break;
            } else {
                cnt++;
            }
        }

        serviceComboBoxCloudWallet.setSelectedIndex(idx);
    }
}
