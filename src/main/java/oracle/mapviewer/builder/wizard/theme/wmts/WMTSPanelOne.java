/*
 * Builds the first page of the WMTS theme wizard, which takes a theme name, description,
 * capabilities URL, version and optional credentials. When the page is validated, the fields are
 * checked in order. Any credentials are registered with WSAuthenticator. A WMTSInfoThread then
 * fetches the capabilities in the background while a ProgressDialog is shown. The worker checks a
 * CacheMgr2 group keyed by URL plus version unless the refresh box is ticked. Otherwise it builds
 * a GetCapabilities request, unmarshals the reply with JAXB and caches it. The worker writes its
 * result into the shared WMTScapabilities field, which the validation code reads once the dialog
 * has closed.
 */
package oracle.mapviewer.builder.wizard.theme.wmts;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.lbs.wmts.v100.jaxb.Capabilities;
import oracle.lbs.wmts.v100.jaxb.ObjectFactory;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.WSAuthenticator;

/**
 * First panel in the WMTS Theme creation dialog.
 */
public class WMTSPanelOne extends JPanel implements WizardValidateListener {

  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private String datasource = null;
  private String[] themeNames = null;
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel svurlLabel = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField descTxt = new JTextField();
  private JTextField svurlTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Written from the worker thread and read on the Swing thread after the progress dialog closes;
   * it is not otherwise synchronized.
   */
  private Capabilities WMTScapabilities = null;
  private JLabel versionLabel = new JLabel();
  private JComboBox versionCombo = new JComboBox();
  private JCheckBox refreshBox = new JCheckBox();
  private JCheckBox secCheckBox = new JCheckBox();
  private TitledPane secTitledPane = new TitledPane();
  private JPanel secPanel = new JPanel();
  private JTextField userTxt = new JTextField();
  private JPasswordField pwdTxt = new JPasswordField();

  /**
   * existingThemes may be null, which turns off the duplicate-name check. A layout failure in
   * jbInit is printed, not rethrown, so the panel can end up partly built.
   */
  public WMTSPanelOne(String dataSrc, String[] existingThemes) {
    super();
    datasource = dataSrc;
    themeNames = existingThemes;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A null event is enough because the handler only reads the checkbox. The box starts
    // unchecked, so the user and password fields start disabled.
    secCheckBox_actionPerformed(null);
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(471, 295));
    jLabel2.setText(MessagesBundle.getMessage("Label_name"));
    jLabel5.setText(MessagesBundle.getMessage("Label_description"));
    svurlLabel.setText(MessagesBundle.getMessage("Label_capabilities_url"));
    svurlTxt.setText("http://localhost:7001/mapviewer/wmts?");

    // Replaces the built-in default with the URL that wizardValidatePage last stored in
    // GlobalContext, so a later run of the wizard starts from the last URL the user submitted.
    if (GlobalContext.getLastWmtsCapabilitiesURL() != null) {
      svurlTxt.setText(GlobalContext.getLastWmtsCapabilitiesURL());
    }

    nameTxt.setText("wmts_theme");
    versionLabel.setText(MessagesBundle.getMessage("Label_version"));
    // This is the only entry, so getVersion always returns it. It appears in both the request URL
    // and the cache key.
    versionCombo.addItem("1.0.0");
    versionCombo.setSelectedIndex(0);

    secPanel.setLayout(new GridBagLayout());
    secPanel.setSize(new Dimension(240, 100));
    secPanel.setPreferredSize(new Dimension(240, 10));

    secPanel.add(new JLabel(MessagesBundle.getMessage("Label_user")),
                 new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 55, 0, 0), 0, 0));
    secPanel.add(userTxt,
                 new GridBagConstraints(1, 0, 1, 1, 1, 0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 0), 0, 0));
    secPanel.add(new JLabel(MessagesBundle.getMessage("Label_password")),
                 new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 30, 0, 0), 0, 0));
    secPanel.add(pwdTxt,
                 new GridBagConstraints(1, 1, 1, 1, 1, 0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 0), 0, 0));
    // This empty label in row 2 has weighty 1, so it takes all spare height and keeps the user and
    // password rows at the top of the pane.
    secPanel.add(new JLabel(),
                 new GridBagConstraints(0, 2, 1, 1, 0, 1,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));

    secCheckBox.setText(MessagesBundle.getMessage("Checkbox_authentication"));
    // The checkbox serves as the pane's title, so ticking it in the header enables the credential
    // fields in the pane body.
    secTitledPane.setTitle(secCheckBox);
    secTitledPane.setContent(secPanel);
    secCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        secCheckBox_actionPerformed(e);
      }
    });

    refreshBox.setText(MessagesBundle.getMessage("Checkbox_refresh_capabilities"));

    // Main grid rows: 0 name, 1 description, 2 URL, 3 version, 4 refresh box, 5 the authentication
    // pane, which spans both columns and takes the spare space.
    this.add(descTxt,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 53, 1));
    this.add(nameTxt,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 204, 1));
    this.add(svurlTxt,
                    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 53, 1));
    this.add(jLabel5,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(svurlLabel,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(versionLabel,
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(versionCombo,
                    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 50, 0));
    this.add(refreshBox,
                    new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(secTitledPane,
                    new GridBagConstraints(0, 5, 2, 1, 1, 1
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10,10,10,10), 0, 0));

  }

  /**
   * Checks run in order and stop at the first failure. Each failure shows a warning and cancels
   * the event so the wizard stays on this page; failed capabilities do so only if the user declines
   * to go on. The event must implement Cancelable.
   */
  public void wizardValidatePage(WizardEvent event) {

    // The text is trimmed first, so a name made only of spaces counts as empty.
    if ((nameTxt.getText().trim()).length() < 1) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_theme_name"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }

    // Do theme name existence verification
    if (themeNames != null) {
      for (int i=0; i<themeNames.length; i++) {
        String themeName = themeNames[i];
        // The comparison ignores case, so "Roads" is rejected when "ROADS" already exists.
        if (themeName.equalsIgnoreCase(nameTxt.getText().trim())) {
          JOptionPane.showMessageDialog(this,
                                        MessagesBundle.getFormattedMessage("format_Theme_exists", nameTxt.getText().trim()),
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
          ((Cancelable) event).cancel();
          return;
        }
      }
    }

    if ((svurlTxt.getText().trim()).length() < 1) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_service_url"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }

    // The URL is saved before the credential and connection checks, so it is kept even when those
    // checks later block the page.
    GlobalContext.setLastWmtsCapabilitiesURL(svurlTxt.getText().trim());

    String user = null;
    String pwd = null;
    if (isAuthenticationEnabled()) {
      user = getUser();
      pwd = getPassword();
      // Blank input comes back as null from getUser and getPassword, so credentials made only of
      // spaces are rejected here.
      if (user == null || pwd == null) {
        JOptionPane.showMessageDialog(this,
                                      MessagesBundle.getMessage("Undefined_authentication"),
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        ((Cancelable) event).cancel();
        return;
      }
      String cap = svurlTxt.getText().trim();
      // If the ending character is '?', clip it.
      WSAuthenticator authenticator = WSAuthenticator.getInstance();
      // The URL is registered without a trailing '?', so an entry ending in "wmts?" is stored as
      // ending in "wmts". Any other URL is stored as typed.
      if (cap.endsWith("?")) {
        authenticator.addProtectedURL(cap.substring(0, cap.length()-1), user, pwd);
      } else {
        authenticator.addProtectedURL(cap, user, pwd);
      }
    }

    // Verify that we can connect to the service and retrieve the capabilities.
    ProgressDialog dlg = new ProgressDialog();
    WMTSInfoThread wmtsinfo = new WMTSInfoThread(svurlTxt.getText().trim(), dlg);
    // The thread is started before the dialog is shown so the fetch runs while the dialog is up.
    // Once past its null check, the worker hides the dialog on both success and failure.
    wmtsinfo.start();

    // Display the progress dialog.
    dlg.setVisible(true);

    // A cancelled dialog blocks the page. A failed fetch leaves getWMTSCapabilities null, and
    // the page then passes only if the user confirms.
    if (dlg.isCancelled()) {
      // Cancelling here does not interrupt the worker, which can still write WMTScapabilities and
      // the cache afterwards.
      dlg.dispose();
      ((Cancelable) event).cancel();
      return;
    }
    dlg.dispose();
    if (WMTScapabilities == null) {
      String message = "Unable to get capabilities. Proceed to next wizard page?";
      int sel = JOptionPane.showConfirmDialog(this, message, "WMTS Capabilities", JOptionPane.YES_NO_OPTION);
      // Closing the confirm box returns CLOSED_OPTION, which is not YES_OPTION, so it blocks the
      // page the same way No does.
      if (sel != JOptionPane.YES_OPTION) {
        ((Cancelable) event).cancel();
        return;
      }
    }


  }

  public String getName() {
    // Returns the raw field text, without the trimming that wizardValidatePage applies.
    return (nameTxt.getText());
  }

  public void setName(String name) {
    if (name != null) {
      nameTxt.setText(name);
    } else {
      nameTxt.setText("");
    }
  }

  public String getDescription() {
    return (descTxt.getText());
  }

  public void setDescription(String desc) {
    if (desc != null) {
      descTxt.setText(desc);
    } else {
      descTxt.setText("");
    }
  }

  /**
   * Returns the raw text, which may carry spaces or a trailing '?'. The worker is given the
   * trimmed form.
   */
  public String getServiceUrl() {
    return (svurlTxt.getText());
  }

  public void setServiceUrl(String url) {
    if (url != null) {
      svurlTxt.setText(url);
    } else {
      svurlTxt.setText("");
    }
  }

  /**
   * Written by the worker thread; null until a fetch or cache lookup succeeds, and again after a
   * failed fetch.
   */
  public Capabilities getWMTSCapabilities() {
    return (WMTScapabilities);
  }


  /**
   * A thread class to issue the HTTP request to the WMTS service
   */
  private class WMTSInfoThread extends Thread {

    private Capabilities capabilities = null;
    private String serviceUrl = null;
    private ProgressDialog pgrdlg = null;
    /**
     * Holds the query pairs taken from the user's URL, minus service, request and version, to be
     * appended to the GetCapabilities request. It stays null when there are none.
     */
    private Map<String, String> authenKVPs = null;

    /**
     * Constructor
     *
     * @param url the url of the WMTS service
     * @param dlg the Progress dialog to use
     */
    public WMTSInfoThread(String url, ProgressDialog dlg) {
      super();
      serviceUrl = url;
      pgrdlg = dlg;
    }


    /**
     * Issues the request to the WMTS server and populates the
     * capabilities attribute.
     *
     * The result is stored in the CacheMgr2.
     */
    public void run() {
      String cUrl = null;
      boolean KVPEncoding = true;

      if (serviceUrl == null)
        return;

      // Set the title
      pgrdlg.setTitle(MessagesBundle.getMessage("Retrieve_wmts_info"));

      // Set the message
      pgrdlg.setTaskMessage(MessagesBundle.getMessage("Wmts_getcapabilities_issued"));

      try {
        // The group can be null before the first successful fetch, which creates it below.
        CacheGroup cg = CacheMgr2.getGroup("WMTS_URL", "WMTS_CAPABILITIES");
        if (!refreshBox.isSelected() && cg != null) {
          // The key is the URL followed directly by the version: "…/wmts?" with "1.0.0" gives
          // "…/wmts?1.0.0". A ticked refresh box skips this lookup, and the fresh result then
          // replaces the cached entry.
          capabilities = (Capabilities) cg.get(serviceUrl+getVersion());
        }

        String getreq = serviceUrl;
        if (capabilities == null) {
          // A URL ending in ".xml", in any case, is fetched as written with no parameters added.
          if (!getreq.trim().toLowerCase().endsWith(".xml") ) {

            // Extract the existing key-value pairs first, removing request, version, and service key-value pairs.
            int pos = getreq.indexOf('?');
            // This is the text after the first '?'. It is null when there is no '?', and then the
            // loop below does not run.
            String tmpStr = (pos == -1? null : getreq.substring(pos+1));
            // Parsing continues only while more than three non-blank characters remain, so a
            // leftover such as "x=1" is not parsed.
            while (tmpStr != null && tmpStr.trim().length() > 3) {
              int equalSymbolPos = tmpStr.indexOf('=');
              int ampersandSymbolPos = tmpStr.indexOf('&');
              // When no '&' remains, the current pair runs to the end of the text.
              if (ampersandSymbolPos == -1) {
                ampersandSymbolPos = tmpStr.length();
              }
              // A parameter without a value, such as "flag" in "flag&k=v", is skipped.
              if (equalSymbolPos > ampersandSymbolPos) {
                tmpStr = tmpStr.substring(ampersandSymbolPos + 1);
                continue;
              }
              // If no '=' is left in the remaining text, parsing stops.
              if (equalSymbolPos > -1) {
                String tmpName = tmpStr.substring(0, equalSymbolPos);
                String tmpValue = tmpStr.substring(equalSymbolPos+1, ampersandSymbolPos);

                // Names are compared without case, so "REQUEST=GetTile" is dropped and replaced by
                // the request built below. Other pairs keep their values exactly as typed, and
                // when a name repeats, the last value wins.
                if (!tmpName.equalsIgnoreCase("service") &&
                    !tmpName.equalsIgnoreCase("request") &&
                    !tmpName.equalsIgnoreCase("version")) {
                  if (authenKVPs==null) {
                    authenKVPs = new HashMap<String, String>();
                  }
                  authenKVPs.put(tmpName, tmpValue);
                }

                // The pair just read ended at the end of the text, so there is nothing more to
                // parse.
                if (ampersandSymbolPos >= tmpStr.length()) {
                  tmpStr = null;
                  break;
                }
                tmpStr = tmpStr.substring(ampersandSymbolPos + 1,
                                          tmpStr.length());
              } else {
                // No further key-value pairs
                break;
              }
            }

            // The base is kept up to and including '?', or a '?' is added. For example,
            // "…/wmts?request=GetTile&key=abc" becomes
            // "…/wmts?service=WMTS&version=1.0.0&request=GetCapabilities&key=abc".
            pos = getreq.indexOf("?");
            if (pos > -1) {
              getreq = getreq.substring(0, pos+1);
            } else {
              getreq = getreq + "?";
            }
            KVPEncoding = true;

            cUrl = getreq + "service=WMTS&version="+ getVersion() +"&request=GetCapabilities";

            if (authenKVPs != null && authenKVPs.size() > 0) {
              String authenParams = "";
              // Pairs are appended in HashMap iteration order, which need not match their order in
              // the typed URL.
              for (Map.Entry<String, String> kvp : authenKVPs.entrySet()) {
                if (authenParams.length() > 0) {
                  authenParams += "&";
                }
                authenParams += kvp.getKey() + "=" + kvp.getValue();
              }
              if (authenParams != null) {
                cUrl += ("&" + authenParams);
              }
            }
          } else {
            cUrl = getreq.trim();
            KVPEncoding = false;
          }

          log.info("GetCapabilities request: " + cUrl);
          String result;
          long t0 = System.currentTimeMillis();
          // Any exception from here to the cache step is handled by the catch below, which clears
          // WMTScapabilities.
          result = Util.issueHttpGetRequest(cUrl);
          long t1 = System.currentTimeMillis();
          // The division is in whole seconds, so a fetch that takes less than one second logs 0.
          log.finer("Time spent on getting capabilities xml document from WMTS server: " + ((t1 - t0)/1000) + " sec.");

          // instantiate a JAXBContext
          ClassLoader cl = ObjectFactory.class.getClassLoader();
           // The context is built for the JAXB package using the class loader of that package's
           // own ObjectFactory.
           JAXBContext jc  = JAXBContext.newInstance("oracle.lbs.wmts.v100.jaxb", cl);
           Unmarshaller unmarsh = jc.createUnmarshaller();
         
           t0 = System.currentTimeMillis();
           StringBuffer xmlStr = new StringBuffer(result);
           XMLInputFactory xif = XMLInputFactory.newFactory();
           // With external entity support turned off, the parser does not load outside resources
           // that the response refers to.
           xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,false);
           // The text is handed to the reader as characters, so it is not encoded again.
           XMLStreamReader xsr = xif.createXMLStreamReader(new StringReader(xmlStr.toString()));                
           Object jaxbEl = unmarsh.unmarshal(xsr);
           // If the document's root is not Capabilities, the cast throws, and the catch below
           // handles it.
           capabilities = (Capabilities) jaxbEl;
           t1 = System.currentTimeMillis();
           log.finer("Time spent on processing capabilities xml document: " + ((t1 - t0)/1000) + " sec.");

           if (capabilities != null) {
             // The first successful fetch creates the region and group, initializing CacheMgr2
             // first only if it is not yet ready.
             if (cg == null) {
               if (!CacheMgr2.isReady())
                 CacheMgr2.init();
               CacheMgr2.createSubRegion("WMTS_URL");
               CacheMgr2.createGroup("WMTS_URL", "WMTS_CAPABILITIES");
               cg = CacheMgr2.getGroup("WMTS_URL", "WMTS_CAPABILITIES");
             }
             if (cg != null) {
               // The entry is stored under the same URL-plus-version key that the lookup above
               // uses.
               cg.put(serviceUrl+getVersion(),capabilities, 0L);
             }
           }
         } else {
           log.finest("Got capabilities from cache for url: " +
                      serviceUrl + " , version " + getVersion());
         }
         // This single assignment serves both the cached result and the freshly fetched one.
         WMTScapabilities = capabilities;
       }
       catch (Exception e) {
         log.warning("Unable to get WMTS information.");
         log.log(Level.SEVERE, e.getMessage(), e);
         // Clearing the field stops a result from an earlier success from surviving a later
         // failure.
         WMTScapabilities = null;
       }

       // Hiding the dialog signals the end of the work. The validation code reads WMTScapabilities
       // once the dialog is no longer shown.
       pgrdlg.setVisible(false);

     }

   }

   public String  getVersion() {
       // jbInit leaves "1.0.0" selected, so the selection is not null here.
       return versionCombo.getSelectedItem().toString();
   }

   private void secCheckBox_actionPerformed(ActionEvent e) {
     if (secCheckBox.isSelected()) {
       userTxt.setEnabled(true);
       pwdTxt.setEnabled(true);
     }
     else {
       userTxt.setEnabled(false);
       pwdTxt.setEnabled(false);
     }
   }

   public boolean isAuthenticationEnabled() {
     return secCheckBox.isSelected();
   }

   public void setAuthentication(boolean selected) {
     secCheckBox.setSelected(selected);
   }

   public String getUser() {
     // Returns null when authentication is off or the field is blank. Otherwise the value is
     // trimmed.
     if (!isAuthenticationEnabled()) {
       return null;
     }
     if (userTxt.getText().trim().length() == 0) {
       return null;
     }
     return userTxt.getText().trim();
   }

   public String getPassword() {
     if (!isAuthenticationEnabled()) {
       return null;
     }
     // Leading and trailing spaces are removed, so " pw " is returned as "pw", and a password made
     // only of spaces gives null.
     String pwd = String.valueOf(pwdTxt.getPassword());
     if (pwd == null || pwd.trim().length() == 0) {
       return null;
     }
     return pwd.trim();
   }
 }
