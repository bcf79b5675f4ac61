/*
 * First page of a wizard for a WFS theme: it collects the theme name, description, capabilities
 * URL, WFS version and optional user and password, then fetches the service's capabilities when
 * the page is validated. wizardValidatePage checks the input in a fixed order and registers the
 * capabilities URL with the authenticator when authentication is on. It then runs WFSInfoThread
 * while a ProgressDialog is shown, and afterwards registers the operation URLs. The thread writes
 * the WFScapabilities, featureSRS and featureAttributes fields, which the getters expose to later
 * pages. Capabilities and SRS tables are cached under the service URL with the version string
 * appended.
 */
package oracle.mapviewer.builder.wizard.theme.wfs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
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
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.util.WSAuthenticator;
import oracle.sdovis.util.WfsCapabilities;
import oracle.sdovis.util.WfsFeatureType;

/**
 * This is first panel inside Create WFS Theme wizard.
 * It is the right panel and asks user to enter name and description
 * of theme, and wfs capabilities URL.
 */
public class WTPanelOne extends JPanel implements WizardValidateListener
{
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	// data source for this theme
	private String datasource = null;
	
	// existing theme names
	private String[] themeNames = null;
	
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JLabel svurlLabel = new JLabel();

	private JTextField nameTxt = new JTextField();
	private JTextField descTxt = new JTextField();
	private JTextField svurlTxt = new JTextField();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private Hashtable featureAttributes = null;
	/**
	 * Maps feature type name to SRS name; set by WFSInfoThread and null after a failed fetch or
	 * when the service lists no feature types.
	 */
	private Hashtable featureSRS = null;
	/**
	 * Set by WFSInfoThread after a cache hit or successful read, reset to null on any failure;
	 * later pages read it through getWfsCapabilities.
	 */
	private WfsCapabilities WFScapabilities = null;
	private JLabel versionLabel = new JLabel();
	private JComboBox versionCombo = new JComboBox();
	/**
	 * When selected, the thread skips the capabilities cache lookup and drops the cached SRS table
	 * for the URL and version.
	 */
	private JCheckBox refreshBox = new JCheckBox();
	/**
	 * Enabled only while a version other than "1.0.0" is selected; it starts disabled to match the
	 * default version.
	 */
	private JCheckBox ignoreAxisOrderBox = new JCheckBox();

    // for user authentication
    private JCheckBox secCheckBox = new JCheckBox();
    private TitledPane secTitledPane = new TitledPane();
    private JPanel secPanel = new JPanel();
    private JTextField userTxt = new JTextField();
    private JPasswordField pwdTxt = new JPasswordField();

    /**
     * Constructor.
     * It sets the panel to accept user input for creating WFS theme.
     * @param dataSrc data source for this theme
     * @param existingThemes a list of existing theme names in current map
     * being edited.
     */
    public WTPanelOne(String dataSrc, String[] existingThemes)
    {
        datasource = dataSrc;
        themeNames = existingThemes;
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Disables the user and password fields to match the initially unselected checkbox; the
        // handler ignores its event argument, so null is accepted.
        secCheckBox_actionPerformed(null);
    }

    /**
     * Initialize GUI components.
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);
        setSize(new Dimension(471, 260));
        jLabel2.setText(MessagesBundle.getMessage("Label_name"));
        jLabel5.setText(MessagesBundle.getMessage("Label_description"));
        svurlLabel.setText(MessagesBundle.getMessage("Label_capabilities_url"));
        // Built-in default, replaced by the URL stored in GlobalContext by the last successful
        // pass through the URL check in wizardValidatePage.
        svurlTxt.setText("http://localhost:7001/SpatialWS-SpatialWS-context-root/xmlwfsservlet?");
        if (GlobalContext.getLastWfsCapabilitiesURL() != null)
            svurlTxt.setText(GlobalContext.getLastWfsCapabilitiesURL());
        nameTxt.setText("wfs_theme");
        versionLabel.setText(MessagesBundle.getMessage("Label_version"));
        versionCombo.addItem("1.0.0");
        versionCombo.addItem("1.1.0");
        // The selection is made before the listener is added, so no event fires; the axis-order
        // box stays disabled as set below, which fits "1.0.0".
        versionCombo.setSelectedIndex(0);
        versionCombo.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    versionCombo_actionPerformed(e);
                }
            });
        refreshBox.setText(MessagesBundle.getMessage("Checkbox_refresh_capabilities"));
        ignoreAxisOrderBox.setText(MessagesBundle.getMessage("Checkbox_ignore_axis_order_check"));
        ignoreAxisOrderBox.setEnabled(false);

        // security panel
        secPanel.setLayout(new GridBagLayout());
        secPanel.setSize(new Dimension(240, 100));
        secPanel.setPreferredSize(new Dimension(240, 10));
    	secPanel.add(new JLabel(MessagesBundle.getMessage("Label_user")),
            new GridBagConstraints(0, 0, 1, 1, 0.0 ,0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 55, 0, 0), 0, 0));
    	secPanel.add(userTxt,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));
    	secPanel.add(new JLabel(MessagesBundle.getMessage("Label_password")),
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 30, 0, 0), 0, 0));
    	secPanel.add(pwdTxt,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));
        // extra spaces
    	secPanel.add(new JLabel(),
            new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        secCheckBox.setText(MessagesBundle.getMessage("Checkbox_authentication"));
        // The checkbox is the pane's title, so authentication is switched on from the pane header
        // itself.
        secTitledPane.setTitle(secCheckBox);
        secTitledPane.setContent(secPanel);
        secCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                secCheckBox_actionPerformed(e);
            }
        });

        // Column 0 holds the right-aligned labels and column 1 the fields. Rows 0 to 5 are name,
        // description, URL, version, refresh and axis order, and row 6 is the security pane, which
        // spans both columns and takes the spare space (weights 1.0).
        this.add(descTxt,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 53, 1));
        this.add(nameTxt,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 5), 204, 1));
        this.add(svurlTxt,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 53, 1));
        this.add(jLabel5,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 0));
        this.add(jLabel2,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 0), 0, 0));
        this.add(svurlLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 0));
        this.add(versionLabel,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 0));
        this.add(versionCombo,
            new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 5), 50, 0));
        this.add(refreshBox,
            new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 5), 0, 0));
        this.add(ignoreAxisOrderBox,
            new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 5), 0, 0));
        this.add(secTitledPane,
            new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                new Insets(10, 10, 10, 10), 0, 0));
    }

    /**
     * Implement <code>WizardValidateListener</code> interface.
     * It
     *      validates the theme name, capabilities URL and authentication
     *      retrieves the WFS capabilities information.
     * @param event wizard event
     */
    public void wizardValidatePage(WizardEvent event)
    {
        // Checks run in order: non-blank name, name not already used, non-blank URL, credentials,
        // then the capabilities fetch. Each failure shows a warning, cancels the wizard event and
        // returns, so later checks do not run.
        if (nameTxt.getText().trim().length() < 1)
        {
            JOptionPane.showMessageDialog(this,
                MessagesBundle.getMessage("Undefined_theme_name"),
                MessagesBundle.getMessage("Warning_message"),
                JOptionPane.WARNING_MESSAGE);
            ((Cancelable) (event)).cancel();
            return;
        }
        else
        {
			if (themeNames != null)
            {
				// check whether the theme name exists
				for(int i=0; i<(themeNames.length); i++)
				{
					String name = themeNames[i];
					// Both sides are compared ignoring case and the entry is trimmed, so " roads "
					// is rejected when "Roads" exists.
					if (name.equalsIgnoreCase(nameTxt.getText().trim()))
					{
                        JOptionPane.showMessageDialog(this,
                            MessagesBundle.getFormattedMessage("format_Theme_exists", 
							    nameTxt.getText().trim()),
                            MessagesBundle.getMessage("Warning_message"),
                            JOptionPane.WARNING_MESSAGE);
                        ((Cancelable) (event)).cancel();
                        return;
					}
				}
			}
        }
        if (svurlTxt.getText().trim().length() < 1)
        {
            JOptionPane.showMessageDialog(this,
                MessagesBundle.getMessage("Undefined_service_url"),
                MessagesBundle.getMessage("Warning_message"),
                JOptionPane.WARNING_MESSAGE);
            ((Cancelable) (event)).cancel();
            return;
        }

        // Stored before the fetch, so the URL becomes the next default even if the fetch later
        // fails or is cancelled.
        GlobalContext.setLastWfsCapabilitiesURL(svurlTxt.getText().trim());

        // for user authentication
        WSAuthenticator authenticator = null;
        if ( isAuthenticationEnabled() )
        {
            String user = getUser();
            String pwd = getPassword();
            // getUser and getPassword return null for blank (after trim) values, so either one
            // left blank rejects the page.
            if (user == null || pwd == null)
            {
                JOptionPane.showMessageDialog(this,
                    MessagesBundle.getMessage("Undefined_authentication"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((Cancelable) (event)).cancel();
                return;
            }            
            String cap = svurlTxt.getText().trim();
            authenticator = WSAuthenticator.getInstance();
            // The capabilities URL gets the credentials before the thread issues its request; the
            // operation URLs are only known after the fetch and are added at the end.
            addProtectedURL(authenticator, cap);
        }

        ProgressDialog dlg = new ProgressDialog();
        WFSInfoThread wfsinfo = new WFSInfoThread(svurlTxt.getText().trim(),
            dlg);
        // The thread hides the dialog at the end of run() on success and on failure; the code
        // below reads the fields the thread set.
        wfsinfo.start();
        dlg.setVisible(true);
        // Cancelling the progress dialog cancels the page, so the user stays on it.
        if (dlg.isCancelled())
        {
            dlg.dispose();
            ((Cancelable) (event)).cancel();
            return;
        }
        else
        {
            dlg.dispose();
        }
        // A failed fetch leaves getWfsCapabilities null, and the page then passes only if the user
        // confirms.
        if (WFScapabilities == null)
        {
            String message = "Unable to get capabilities. Proceed to next wizard page?";
            int sel = JOptionPane.showConfirmDialog(this, message, "WFS Capabilities", JOptionPane.YES_NO_OPTION);
            if (sel != JOptionPane.YES_OPTION)
            {
                ((Cancelable) (event)).cancel();
                return;
            }
        }

        // The authenticator is non-null only when authentication is on and both credentials were
        // given.
        if (authenticator != null)
        {
            doCompleteAuthentication(authenticator);
        }
    }

    /**
     * Get theme name.
     * @return theme name
     */
    public String getName()
    {
        // Overrides Component.getName, so the component's name is the untrimmed theme-name text;
        // setName likewise writes the field, with null turned into an empty string.
        return nameTxt.getText();
    }

    /**
     * Set theme name
     * @param name theme name
     */
    public void setName(String name)
    {
        if (name != null)
            nameTxt.setText(name);
        else
            nameTxt.setText("");
    }

    /**
     * Get theme description.
     * @return theme description
     */
    public String getDescription()
    {
        return descTxt.getText();
    }

    /**
     * Set theme description
     * @param desc theme description
     */
    public void setDescription(String desc)
    {
        if (desc != null)
            descTxt.setText(desc);
        else
            descTxt.setText("");
    }

    /**
     * Get feature service URL
     * @return feature service URL
     */
    public String getServiceUrl()
    {
        return svurlTxt.getText();
    }

    /**
     * Set feature service URL
     * @param url feature service URL
     */
    public void setServiceUrl(String url)
    {
        if (url != null)
            svurlTxt.setText(url);
        else
            svurlTxt.setText("");
    }

    /**
     * Get feature attribute descriptions.
     *
     * @return a hashtable containing attributes 
     */
    public Hashtable getFeatureAttributes()
    {
        return featureAttributes;
    }

    /**
     * Get feature's SRS names.
     * The SRS names(String) are returned in a hashtable with
     * feature name as key and SRS name as value.
     *
     * @return a hashtable containing SRS names 
     */
    public Hashtable getFeatureSRS()
    {
        return featureSRS;
    }

    /**
     * Get WFS Capabilities object.
     * @return WFS Capabilities object, null after a failed fetch.
     */
    public WfsCapabilities getWfsCapabilities()
    {
        return WFScapabilities;
    }


    /**
     * Switching versions enables or disables the axis-order box.
     */
    private void versionCombo_actionPerformed(ActionEvent e)
    {
		updateIgnoreAxisOrderBoxStatus();
    }

    /*
     *  Thread for retrieving information about WFS server.
     */
    private class WFSInfoThread extends Thread
    {
        /**
         * Each validation creates a new thread, so this starts null every time and a cache miss or
         * refresh forces a read.
         */
        private WfsCapabilities capabilities = null;

        private String serviceUrl = null;
        private ProgressDialog pgrdlg = null;

        public WFSInfoThread(String url, ProgressDialog dlg)
        {
            this.serviceUrl = url;
            this.pgrdlg = dlg;
        }

        public void run()
        {
            if (serviceUrl == null) return;

            pgrdlg.setTitle(MessagesBundle.getMessage("Retrieve_wfs_info"));
            pgrdlg.setTaskMessage(
                MessagesBundle.getMessage("Wfs_getcapabilities_issued"));

            try
            {
                // first, get capabilities
                // look into cache to see whether it is already retrieved.
                CacheGroup cg = CacheMgr2.getGroup("WFS_URL",
					"WFS_CAPABILITIES");

                if (!refreshBox.isSelected()) // not refresh the cache
                {
                    if (cg != null)
                    {
                        capabilities = (WfsCapabilities) cg.get(
								serviceUrl+getVersion());
                    }
                }
                else  // refresh the local cache
                {
                    // Only the SRS table is dropped here; the cached capabilities entry is
                    // overwritten under the same key after a successful read.
                    GlobalContext.getWfsSRSCache().remove(serviceUrl+getVersion());
                }

                if (capabilities == null)
                {
                    capabilities = new WfsCapabilities();
                    // Only a successful read is cached. On a refresh it overwrites the old entry
                    // under the same key. A failed read ends in the catch below.
                    if (capabilities.readUsingHttpGet(serviceUrl, 0, getVersion()))
                    {
                        // The cache is built lazily on the first successful read: the manager is
                        // initialised if needed, then the subregion and group are created and
                        // fetched again.
                        if (cg == null)
                        {
                            if (!CacheMgr2.isReady())
                            {
                                CacheMgr2.init();
                            }
                            CacheMgr2.createSubRegion("WFS_URL");
                            CacheMgr2.createGroup(
								"WFS_URL", "WFS_CAPABILITIES");
                            cg = CacheMgr2.getGroup("WFS_URL",
								"WFS_CAPABILITIES");
                        }

                        if (cg != null)
                            cg.put(serviceUrl+getVersion(), capabilities, 0);
                    }
                    else
                        throw new IOException("Unable to read capabilities from " + serviceUrl);
                }
                else
                {
                    log.finest("Got capabilities from cache for url: "+
						serviceUrl + " , version " + getVersion());
                }

                // Published only after a cache hit or a successful read; the catch below resets it
                // otherwise.
                WFScapabilities = capabilities;

                // get feature SRS names, from cache or from capabilities
                featureSRS =
                    GlobalContext.getWfsSRS(
							serviceUrl+getVersion());
                if (featureSRS == null)
                {
                    Vector feats = capabilities.getFeatureTypes();
                    if (feats != null && feats.size() > 0)
                    {
                        featureSRS = new Hashtable();
                        for(int i=0; i<feats.size(); i++)
                        {
                            WfsFeatureType feat = (WfsFeatureType)feats.get(i);
                            String srsname = feat.getSRS();
                            if (srsname != null)
                                featureSRS.put(feat.getName(), srsname);
                        }
                        if (featureSRS.size() > 0)
                        {
                            GlobalContext.getWfsSRSCache().put(
                                serviceUrl+getVersion(), featureSRS);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Any exception, including the IOException for a failed read, clears all three
                // results, so getters return null.
                log.warning("Unable to get WFS information.");
                log.severe(e.getMessage());
                featureAttributes = null;
                WFScapabilities = null;
                featureSRS = null;
            }

            // Reached on both success and failure, which lets wizardValidatePage continue.
            pgrdlg.setVisible(false);
        }
    }

	public String getVersion()
	{
		// Returns "1.0.0" or "1.1.0", used both as the request version and as the cache key
		// suffix.
		return versionCombo.getSelectedItem().toString();
	}

    private void secCheckBox_actionPerformed(ActionEvent e)
    {
        // Only the enabled state changes; any text already typed is kept.
        if ( secCheckBox.isSelected() )  // enable user name, password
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
    public void setAuthentication(boolean selected)
    {
        secCheckBox.setSelected( selected );
    }

    /**
     * Returns null when authentication is off or the field is blank, otherwise the trimmed user
     * name.
     */
    public String getUser()
    {
        if ( !isAuthenticationEnabled() )
            return null;
        if ( userTxt.getText().trim().length() == 0 )
            return null;
        return userTxt.getText().trim();
    }

    public String getPassword()
    {
        if ( !isAuthenticationEnabled() )
            return null;
        // The password is trimmed like the user name, so surrounding spaces are dropped and an
        // all-blank password counts as none.
        String pwd = String.valueOf(pwdTxt.getPassword());
        if ( pwd == null || pwd.trim().length() == 0 )
            return null;
        return pwd.trim();
    }

    /**
     * Gives the describe-feature and get-feature URLs, for GET and POST, the same credentials;
     * null URLs are skipped by addProtectedURL.
     */
    private void doCompleteAuthentication(WSAuthenticator authenticator)
    {
        if ( isAuthenticationEnabled() && WFScapabilities != null)
        {
            String describeUrl_get =
                WFScapabilities.describeFeatureTypeGetURL();
            addProtectedURL(authenticator, describeUrl_get);

            String describeUrl_post =
                WFScapabilities.describeFeatureTypePostURL();
            addProtectedURL(authenticator, describeUrl_post);

            String getfeatureGetUrl =
                WFScapabilities.getFeatureGetURL();
            addProtectedURL(authenticator, getfeatureGetUrl);

            String getfeaturePostUrl =
                WFScapabilities.getFeaturePostURL();
            addProtectedURL(authenticator, getfeaturePostUrl);
        }
    }

    private void addProtectedURL(WSAuthenticator authenticator, String urlString)
    {
        if (authenticator == null || urlString == null)
            return;
        if (urlString.endsWith("?"))
        {
            authenticator.addProtectedURL(
                urlString.substring(0, urlString.length()-1),
                getUser(), getPassword());
        }
        else
        {
            authenticator.addProtectedURL(
                urlString, getUser(), getPassword());
        }
    }

    /**
     * Reports the selected state even while the box is disabled, e.g. when it was ticked under
     * "1.1.0" and the version was then set back to "1.0.0".
     */
    public boolean getIgnoreAxisOrderCheck()
	{
		return ignoreAxisOrderBox.isSelected();
	}

	private void updateIgnoreAxisOrderBoxStatus()
	{
		String version = getVersion();
		// Only the exact string "1.0.0" disables the box; any other version enables it.
		if (version.equals("1.0.0"))
		{
			ignoreAxisOrderBox.setEnabled(false);
		}
		else
		{
			ignoreAxisOrderBox.setEnabled(true);
		}
	}
}
