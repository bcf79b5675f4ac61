/*
 * Builds the first page of the WMS theme wizard, where the user enters a theme name, description,
 * capabilities URL, WMS version and optional credentials. When the wizard leaves the page,
 * wizardValidatePage checks these fields in order. If authentication is on, it registers the
 * credentials with WSAuthenticator and gets a session id. It then fetches the GetCapabilities
 * document on a background WMSCapabilitiesThread while a ProgressDialog is shown. Fetched
 * documents are kept in a CacheMgr2 group keyed by URL plus version, so the same pair later reuses
 * the cached text unless the refresh box is ticked. The resulting text is returned by
 * getCapabilitiesResponse for later use.
 */
package oracle.mapviewer.builder.wizard.theme.wms;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.wms.WmsCapabilitiesInfo;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.WSAuthenticator;

/**
 * The first panel used to set OGC WMS theme attributes.
 * 
 */
public class WMSPanelOne extends JPanel implements WizardValidateListener
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    private String datasource = null;

    /**
     * Names of existing themes; a new name equal to any of them, ignoring case, is rejected. A
     * null array skips that check.
     */
    private String[] themeNames = null;

    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel capurlLabel = new JLabel();
    private JTextField nameTxt = new JTextField();
    private JTextField descTxt = new JTextField();
    private JTextField capurlTxt = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel versionLabel = new JLabel();
    private JComboBox versionCombo = new JComboBox();
    /**
     * Last GetCapabilities text, set only by wizardValidatePage; null before validation and after
     * a cancelled or failed fetch.
     */
    private String capabilities = null;
    /**
     * Serves as the title of secTitledPane and, through secCheckBox_actionPerformed, enables or
     * disables the user and password fields.
     */
    private JCheckBox secCheckBox = new JCheckBox();
    private TitledPane secTitledPane = new TitledPane();
    private JPanel secPanel = new JPanel();
    private JTextField userTxt = new JTextField();
    private JPasswordField pwdTxt = new JPasswordField();
    /**
     * When ticked, the cache lookup is skipped so a fresh GetCapabilities request is made; the new
     * response is still stored afterwards.
     */
    private JCheckBox refreshBox = new JCheckBox();
    /**
     * Enabled only for versions other than 1.0.0, 1.1.0 and 1.1.1, as decided by
     * updateIgnoreAxisOrderBoxStatus.
     */
    private JCheckBox ignoreAxisOrderBox = new JCheckBox();

    public WMSPanelOne(String dataSrc, String[] existingThemes)
    {
        datasource = dataSrc;
        themeNames = existingThemes;
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Called with null to match the user and password fields to the initially unticked
        // authentication box, which disables them until it is ticked.
        secCheckBox_actionPerformed(null);
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(425, 246));
        jLabel2.setText(MessagesBundle.getMessage("Label_name"));
        jLabel5.setText(MessagesBundle.getMessage("Label_description"));
        capurlLabel.setText(MessagesBundle.getMessage("Label_capabilities_url"));
        capurlTxt.setText("http://localhost:7001/mapviewer/wms?");
        // The built-in default URL is replaced by the URL that wizardValidatePage last saved in
        // GlobalContext, if there is one.
        if (GlobalContext.getLastWmsCapabilitiesURL() != null)
        {
            capurlTxt.setText(GlobalContext.getLastWmsCapabilitiesURL());
        }
        nameTxt.setText("wms_theme");
        versionLabel.setText(MessagesBundle.getMessage("Label_version"));
        // add version 1.3
        versionCombo.addItem("1.0.0");
        versionCombo.addItem("1.1.0");
        versionCombo.addItem("1.1.1");
        versionCombo.addItem("1.3.0");
        // Index 2 selects 1.1.1, which matches the disabled starting state of ignoreAxisOrderBox.
        // The combo is editable, so getVersion can also return typed text.
        versionCombo.setSelectedIndex(2);
        versionCombo.setEditable(true);
        // Each version change re-evaluates whether the axis-order box may be used.
        versionCombo.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    versionCombo_actionPerformed(e);
                }
            });
        secPanel.setLayout(new GridBagLayout());
        secPanel.setSize(new Dimension(240, 100));
        secPanel.setPreferredSize(new Dimension(240, 10));

        secPanel.add(new JLabel(MessagesBundle.getMessage("Label_user")),
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(5, 55, 0, 0), 0, 0));
        secPanel.add(userTxt,
                     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        secPanel.add(new JLabel(MessagesBundle.getMessage("Label_password")),
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(5, 30, 0, 0), 0, 0));
        secPanel.add(pwdTxt,
                     new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        // Empty filler row with vertical weight 1.0 takes the spare height, keeping the user and
        // password rows at the top of secPanel.
        secPanel.add(new JLabel(),
                     new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));

        secCheckBox.setText(MessagesBundle.getMessage("Checkbox_authentication"));
        // The checkbox itself is the pane's title, so the toggle sits in the border of the
        // credentials group it controls.
        secTitledPane.setTitle(secCheckBox);
        secTitledPane.setContent(secPanel);
        secCheckBox.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    secCheckBox_actionPerformed(e);
                }
            });
        refreshBox.setText(MessagesBundle.getMessage("Checkbox_refresh_capabilities"));
        ignoreAxisOrderBox.setText(MessagesBundle.getMessage("Checkbox_ignore_axis_order_check"));
        // Disabled to match the default version 1.1.1; only a versionCombo action re-enables it.
        ignoreAxisOrderBox.setEnabled(false); // by default
        this.add(descTxt,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 10), 53, 1));
        // The horizontal padding of 204 gives the name field its width, which fixes the width of
        // column 1 for the fields below.
        this.add(nameTxt,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 5, 0, 10), 204, 1));
        this.add(capurlTxt,
                 new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 10), 53, 1));
        this.add(jLabel5,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));
        this.add(jLabel2,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));
        this.add(capurlLabel,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));
        this.add(versionLabel,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));
        this.add(versionCombo, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 50, 0));
        this.add(refreshBox, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        this.add(ignoreAxisOrderBox, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                            GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        // Row 6 spans both columns with both weights at 1.0, so the credentials pane absorbs any
        // extra space in the page.
        this.add(secTitledPane,
                 new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(10, 10, 10, 10), 0, 0));
    }

    /**
     * Runs when the wizard leaves the page. Each failed check shows a warning, cancels the event
     * so the page stays, and returns, which skips later checks and the network request. The order
     * is: name present, name not a duplicate, URL present, credentials complete, then capabilities
     * fetched or accepted as missing.
     */
    public void wizardValidatePage(WizardEvent event)
    {
        if (nameTxt.getText().trim().length() < 1)
        {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_theme_name"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        if (themeNames != null)
        {
            for (int i = 0; i < themeNames.length; i++)
            {
                String themeName = themeNames[i];
                // Compares the trimmed name ignoring case, so " WMS_Theme " clashes with an
                // existing "wms_theme".
                if (themeName.equalsIgnoreCase(nameTxt.getText().trim()))
                {
                    JOptionPane.showMessageDialog(this,
                                                  MessagesBundle.getFormattedMessage("format_Theme_exists",
                                                                                     nameTxt.getText().trim()),
                                                  MessagesBundle.getMessage("Warning_message"),
                                                  JOptionPane.WARNING_MESSAGE);
                    ((Cancelable)event).cancel();
                    return;
                }
            }
        }
        if (capurlTxt.getText().trim().length() == 0)
        {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_capabilities_url"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        // Saved before the credentials and capabilities steps, so the URL is remembered even if a
        // later step cancels the page.
        GlobalContext.setLastWmsCapabilitiesURL(capurlTxt.getText().trim());

        String jsessionID = null;
        if (isAuthenticationEnabled())
        {
            String user = getUser();
            String pwd = getPassword();
            // getUser and getPassword return null for blank input, so leaving either field empty
            // stops validation here.
            if (user == null || pwd == null)
            {
                JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_authentication"),
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;
            }

            String cap = capurlTxt.getText().trim();

            WSAuthenticator authenticator = WSAuthenticator.getInstance();
            if (cap.endsWith("?"))
            {
                authenticator.addProtectedURL(cap.substring(0, cap.length() - 1), user, pwd);
            }
            else
            {
                authenticator.addProtectedURL(cap, user, pwd);
            }

            // A non-null session id makes the worker thread read the response using that session
            // instead of a plain GET.
            jsessionID = Util.getJSessionID(cap, user, pwd);
        }

        // check capabilities
        capabilities = null;
        // Capabilities were reset just above, so an earlier visit's response never survives a
        // cancelled or failed fetch. The group may not exist yet because it is created after the
        // first successful fetch.
        CacheGroup cg = CacheMgr2.getGroup("WMS_URL", "WMS_CAPABILITIES");
        if (!refreshBox.isSelected() && cg != null)
        {
            capabilities = (String)cg.get(capurlTxt.getText().trim() + getVersion());
        }

        if (capabilities == null)
        {
            final ProgressDialog dlg = new ProgressDialog();

            WMSCapabilitiesThread wmsinfo =
                new WMSCapabilitiesThread(capurlTxt.getText().trim(), getVersion(), jsessionID, dlg);
            // The thread starts before the dialog is shown. It hides the dialog when the request
            // ends, and isCancelled tells a user cancel apart from a finished request.
            wmsinfo.start();
            dlg.setVisible(true);
            // After a cancel the page leaves with a null response only if the user answers yes.
            if (dlg.isCancelled())
            {
                capabilities = null;
                dlg.dispose();
                String message = "Capabilities request cancelled. Proceed to next wizard page?";
                int sel = JOptionPane.showConfirmDialog(this, message, "WMS Capabilities", JOptionPane.YES_NO_OPTION);
                if (sel != JOptionPane.YES_OPTION)
                {
                    ((Cancelable)event).cancel();
                    return;
                }
            }
            else
            {
                dlg.dispose();

                // getException holds the failure message. Answering yes continues with a null
                // response, which is not cached.
                if (wmsinfo.getException() != null)
                {
                    capabilities = null;
                    String message = "Unable to get capabilities. Proceed to next wizard page?";
                    int sel = JOptionPane.showConfirmDialog(this, message, "WMS Capabilities", JOptionPane.YES_NO_OPTION);
                    if (sel != JOptionPane.YES_OPTION)
                    {
                        ((Cancelable)event).cancel();
                        return;
                    }
                }
                else
                {
                    capabilities = wmsinfo.getResponse();

                    if (capabilities != null)
                    {
                        WmsCapabilitiesInfo capinfo = new WmsCapabilitiesInfo();
                        // Parses the text into capinfo. A response with no GetMap URL or no layers
                        // is logged in full, and the user is asked whether to go on.
                        WmsThemeWizard.getCapabilitiesInfo(capabilities, capinfo);
                        if (capinfo.getmapURL == null || capinfo.layersInfo == null ||
                            capinfo.layersInfo.length == 0)
                        {
                            log.warning("Capabilities response:\n" + capabilities);
                            int sel = JOptionPane.showConfirmDialog(this,
                                                                    "Unable to retrieve Map URL or layers from capabilities request.\nContinue?",
                                                                    MessagesBundle.getMessage("Warning_message"),
                                                                    JOptionPane.YES_NO_OPTION);
                            if (sel != JOptionPane.YES_OPTION)
                            {
                                ((Cancelable)event).cancel();
                                return;
                            }
                        }

                        // Also reached when the user accepted a response without layers, so that
                        // text is cached too. The group is created on first need, starting
                        // CacheMgr2 first if it is not ready.
                        if (cg == null)
                        {
                            if (!CacheMgr2.isReady())
                            {
                                CacheMgr2.init();
                            }

                            CacheMgr2.createSubRegion("WMS_URL");
                            CacheMgr2.createGroup("WMS_URL", "WMS_CAPABILITIES");
                            cg = CacheMgr2.getGroup("WMS_URL", "WMS_CAPABILITIES");
                        }

                        if (cg != null)
                        {
                            // Stored under the same key as the lookup, so the next validation with
                            // this URL and version uses it unless refresh is ticked.
                            cg.put(capurlTxt.getText().trim() + getVersion(), capabilities, 0L);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the untrimmed theme name text. Because it overrides Component.getName, the panel's
     * component name is this field's content.
     */
    public String getName()
    {
        return nameTxt.getText();
    }

    /**
     * A null name clears the field; the other setters below treat null the same way.
     */
    public void setName(String name)
    {
        if (name != null)
            nameTxt.setText(name);
        else
            nameTxt.setText("");
    }

    public String getDescription()
    {
        return descTxt.getText();
    }

    public void setDescription(String desc)
    {
        if (desc != null)
            descTxt.setText(desc);
        else
            descTxt.setText("");
    }

    public String getCapabilitiesUrl()
    {
        return capurlTxt.getText();
    }

    public void setCapabilitiesUrl(String url)
    {
        if (url != null)
            capurlTxt.setText(url);
        else
            capurlTxt.setText("");
    }

    /**
     * Null until wizardValidatePage has run, and null after a cancelled or failed fetch the user
     * chose to continue past.
     */
    public String getCapabilitiesResponse()
    {
        return capabilities;
    }

    private void versionCombo_actionPerformed(ActionEvent e)
    {
        updateIgnoreAxisOrderBoxStatus();
    }

    /**
     * Makes one GetCapabilities request off the calling thread and records either the response
     * text or the failure message. The page reads these after the progress dialog closes.
     */
    private class WMSCapabilitiesThread extends Thread
    {
        private String serviceUrl = null;
        private String response = null;
        private boolean completed = false;
        private ProgressDialog pgrdlg = null;
        /**
         * Used when the constructor receives a null version.
         */
        private String version = "1.1.1";
        private String exception = null;
        private String jsessionId = null;

        public WMSCapabilitiesThread(String url, String version, String sessionId, ProgressDialog dlg)
        {
            super();
            this.serviceUrl = url;
            pgrdlg = dlg;
            if (version != null)
            {
                this.version = version;
            }

            this.jsessionId = sessionId;
        }

        public void run()
        {
            if (serviceUrl == null)
            {
                response = null;
                return;
            }

            if (serviceUrl.lastIndexOf('?') > -1)
            {
                if (!(serviceUrl.endsWith("?") || serviceUrl.endsWith("&")))
                    serviceUrl += "&";
            }
            else if (!serviceUrl.endsWith("&"))
                serviceUrl += "?";

            serviceUrl +=
                    ("REQUEST=GetCapabilities&VERSION=" + version) + "&SERVICE=WMS";

            this.pgrdlg.setTitle("WMS Capabilities");
            this.pgrdlg.setTaskMessage("WMS GetCapabilities request issued...");
            this.completed = false;
            this.exception = null;
            try
            {
                log.info("WMS capabilities request:\n" + serviceUrl);

                // Without a session id a plain HTTP GET is made. With one, the raw bytes are read
                // using that session and decoded as UTF-8.
                if (jsessionId == null)
                    response = Util.issueHttpGetRequest(serviceUrl);
                else
                    response = new String(Util.readBinaryFromURL(serviceUrl, jsessionId), StandardCharsets.UTF_8);

            }
            catch (Exception e)
            {
                // Only the exception's message is kept; the response is reset to null so the page
                // sees no partial result.
                log.warning(e.getMessage());
                response = null;
                exception = e.getMessage();
            }

            // The dialog is hidden whether or not the request succeeded, which ends the wait in
            // wizardValidatePage.
            this.completed = true;
            pgrdlg.setVisible(false);
        }

        public boolean isCompleted()
        {
            return completed;
        }

        /**
         * Waits up to timeout milliseconds for the thread to finish; an interrupt ends the wait
         * without any report.
         */
        public void checkTimeout(long timeout)
        {
            try
            {
                this.join(timeout);
            }
            catch (InterruptedException ie)
            {
            }
        }

        public String getResponse()
        {
            return response;
        }

        public String getException()
        {
            return exception;
        }
    }

    /**
     * Returns the selected or typed version text. It is used both as the VERSION parameter and as
     * the suffix of the cache key.
     */
    public String getVersion()
    {
        return versionCombo.getSelectedItem().toString();
    }

    /**
     * Keeps the credential fields editable only while the authentication box is ticked.
     */
    private void secCheckBox_actionPerformed(ActionEvent e)
    {
        if (secCheckBox.isSelected())
        {
            userTxt.setEnabled(true);
            pwdTxt.setEnabled(true);
        }
        else
        {
            userTxt.setEnabled(false);
            pwdTxt.setEnabled(false);
        }
    }

    public boolean isAuthenticationEnabled()
    {
        return secCheckBox.isSelected();
    }

    /**
     * Sets only the checkbox state.
     */
    public void setAuthentication(boolean selected)
    {
        secCheckBox.setSelected(selected);
    }

    /**
     * Null when authentication is off or the field is blank; otherwise the trimmed user name.
     */
    public String getUser()
    {
        if (!isAuthenticationEnabled()) return null;
        if (userTxt.getText().trim().length() == 0) return null;
        return userTxt.getText().trim();
    }

    /**
     * Builds a String from the password characters. Returns null when authentication is off or the
     * text is blank, otherwise the trimmed password.
     */
    public String getPassword()
    {
        if (!isAuthenticationEnabled()) return null;
        String pwd = String.valueOf(pwdTxt.getPassword());
        if (pwd == null || pwd.trim().length() == 0) return null;
        return pwd.trim();
    }

    public boolean getIgnoreAxisOrderCheck()
    {
        return ignoreAxisOrderBox.isSelected();
    }

    /**
     * Any version other than the three listed, such as 1.3.0 or a typed value, enables the box;
     * the listed ones disable it.
     */
    private void updateIgnoreAxisOrderBoxStatus()
    {
        String version = getVersion();
        if (version.equals("1.0.0") || version.equals("1.1.0") ||
            version.equals("1.1.1"))
            ignoreAxisOrderBox.setEnabled(false);
        else
            ignoreAxisOrderBox.setEnabled(true);
    }
}
